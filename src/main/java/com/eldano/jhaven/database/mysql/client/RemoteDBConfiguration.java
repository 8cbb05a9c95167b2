package com.eldano.jhaven.database.mysql.client;

import org.ifmc.qms.database.IDatabaseConfiguration;

/**
 * Configuration of the app database: schema, port and account come from RemoteDBParams.
 */
public class RemoteDBConfiguration extends RemoteDBParams implements IDatabaseConfiguration {
}
