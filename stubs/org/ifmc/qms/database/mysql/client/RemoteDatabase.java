package org.ifmc.qms.database.mysql.client;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import org.ifmc.qms.database.IDatabaseConfiguration;
import org.ifmc.qms.util.LogUtils;

/**
 * Stand-in for the framework's MySQL database: JDBC connections to the configured server, named
 * locks and schemas.
 */
public abstract class RemoteDatabase {

	public abstract IDatabaseConfiguration getConfiguration();

	public abstract void initializeDatabaseStructure();

	public abstract void archiveDatabase();

	public abstract int restoreDatabase(String type);

	/**
	 * Opens a connection to the configured server, on the given schema.
	 */
	public static Connection createConnection(IDatabaseConfiguration config, String schema) throws SQLException {
		Properties properties = new Properties();
		properties.put("user", config.getUser());
		properties.put("password", config.getPassword());
		return new com.mysql.jdbc.Driver().connect("jdbc:mysql://" + config.getHost() + ":" + config.getPort() + "/" + schema, properties);
	}

	protected Connection createConnection(String schema) throws SQLException {
		return createConnection(getConfiguration(), schema);
	}

	protected Connection createConnection() throws SQLException {
		return createConnection(getConfiguration().getSchema());
	}

	/**
	 * Waits up to a minute for the named lock.
	 */
	protected void getLock(Connection con, String name) throws SQLException {
		if (!"1".equals(query(con, "SELECT GET_LOCK(?, 60)", name))) {
			throw new SQLException("Lock " + name + " not obtained.");
		}
	}

	protected void releaseLock(Connection con, String name) {
		try {
			query(con, "SELECT RELEASE_LOCK(?)", name);
		} catch (SQLException e) {
			LogUtils.log("Lock " + name + " not released.", "org.ifmc.qms", e);
		}
	}

	protected boolean databaseExists(Connection con, String schema) throws SQLException {
		return query(con, "SELECT SCHEMA_NAME FROM information_schema.SCHEMATA WHERE SCHEMA_NAME = ?", schema) != null;
	}

	protected void createDatabase(Connection con, String schema) throws SQLException {
		try (Statement statement = con.createStatement()) {
			statement.executeUpdate("CREATE DATABASE `" + schema + "`");
		}
	}

	/**
	 * Closes a Connection, Statement or ResultSet; null is ignored.
	 */
	protected void dispose(AutoCloseable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (Exception e) {
			LogUtils.log("Unable to close.", "org.ifmc.qms", e);
		}
	}

	/**
	 * The server runs apart from this object and connections are closed after each use, so
	 * stopping holds nothing to release here.
	 */
	public synchronized void stopDatabase() {
	}

	private static String query(Connection con, String sql, String parameter) throws SQLException {
		try (PreparedStatement statement = con.prepareStatement(sql)) {
			statement.setString(1, parameter);
			try (ResultSet resultSet = statement.executeQuery()) {
				return resultSet.next() ? resultSet.getString(1) : null;
			}
		}
	}
}
