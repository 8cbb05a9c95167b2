package org.ifmc.qms.database.mysql.client;

import org.ifmc.qms.util.PropertiesUtil;

/**
 * Stand-in for the framework's connection parameters: the server's host and account come from
 * the settings DB_HOST, DB_USER and DB_PASSWORD, by default this machine's local server.
 */
public class RemoteDBParams {

	public String getHost() {
		return PropertiesUtil.getProperty("DB_HOST", "localhost");
	}

	public String getUser() {
		return PropertiesUtil.getProperty("DB_USER", "root");
	}

	public String getPassword() {
		return PropertiesUtil.getProperty("DB_PASSWORD", "");
	}
}
