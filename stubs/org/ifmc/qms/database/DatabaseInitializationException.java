package org.ifmc.qms.database;

/**
 * Stand-in for the framework's failure to create or upgrade a database.
 */
public class DatabaseInitializationException extends Exception {
	private static final long serialVersionUID = 1L;

	public DatabaseInitializationException(String message, Throwable cause) {
		super(message, cause);
	}
}
