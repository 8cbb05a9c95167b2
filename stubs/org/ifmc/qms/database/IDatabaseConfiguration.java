package org.ifmc.qms.database;

/**
 * Stand-in for the framework's database configuration: where the server is and which schema.
 */
public interface IDatabaseConfiguration {

	String getHost();

	int getPort();

	String getUser();

	String getPassword();

	String getSchema();
}
