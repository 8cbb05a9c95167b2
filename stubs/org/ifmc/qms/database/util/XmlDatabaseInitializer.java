package org.ifmc.qms.database.util;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.ifmc.qms.database.DatabaseModelUtils;
import org.osgi.framework.Bundle;

/**
 * Stand-in for the framework's initializer: runs the creation SQL of a perspective's database
 * definition, found in the given bundle, on the connection.
 */
public class XmlDatabaseInitializer {
	private final Connection con;
	private final Bundle bundle;

	public XmlDatabaseInitializer(Connection con, Bundle bundle) {
		this.con = con;
		this.bundle = bundle;
	}

	public void initialize(String perspective) throws IOException, SQLException {
		String creationFile = DatabaseModelUtils.getDatabase(perspective).getInitializationOrUpgrade().getCreationFile();
		try (Statement statement = con.createStatement()) {
			for (String sql : DatabaseModelUtils.loadSQLResource(bundle.getEntry(creationFile).toString()).getStatement()) {
				statement.executeUpdate(sql);
			}
		}
	}
}
