/*
 * Builds an XmlDatabaseInitializer on the given connection and bundle and initializes it for the
 * app perspective id. Any Throwable is rethrown as a DatabaseInitializationException whose message
 * names the application.
 */
package com.eldano.jhaven.database.mysql.client;

import com.eldano.jhaven.app.APPPlugin;

import java.sql.Connection;

import org.ifmc.qms.database.DatabaseInitializationException;
import org.ifmc.qms.database.util.XmlDatabaseInitializer;
import org.osgi.framework.Bundle;

/**
 * Handles initialization of the APP MySQL database.
 * 
 */
public class RemoteDBInitializer {

	public void initialize(Connection con, Bundle bundle) throws DatabaseInitializationException {
		try {
			XmlDatabaseInitializer initializer = new XmlDatabaseInitializer(con, bundle);
			initializer.initialize("com.eldano.jhaven.app.perspective");
		} catch(Throwable t) {
			throw new DatabaseInitializationException("Failed to initialize the "+APPPlugin.appName()+" MySQL database", t);
		}
	}
}	// End RemoteDBInitializer
