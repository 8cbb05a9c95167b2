package com.eldano.jhaven.database.mysql.client;

public class RemoteDBParams extends org.ifmc.qms.database.mysql.client.RemoteDBParams {
	public RemoteDBParams() {
		super();
	}

	/**
	 * Return the schema name.
	 * 
	 * @return the schema name
	 */
	public String getSchema() {
		return "jhaven_app";
	}

	public int getPort() {
		// Port that Activator.startMySQL starts the local server on.
		return 3610;
	}
} // end RemoteDBParams
