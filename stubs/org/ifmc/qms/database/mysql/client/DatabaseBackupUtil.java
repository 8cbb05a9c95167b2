package org.ifmc.qms.database.mysql.client;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.lang.StringUtils;
import org.ifmc.qms.database.DatabasePlugin;
import org.ifmc.qms.database.IDataBaseBackupUtil;
import org.ifmc.qms.database.IDatabaseConfiguration;
import org.ifmc.qms.util.LogUtils;
import org.ifmc.qms.util.PropertiesUtil;

/**
 * Stand-in for the framework's backup utility. An archive, "perspective-time.gz" in the backup
 * folder, holds each table of the schema: its name, its CREATE TABLE statement and its rows.
 */
public class DatabaseBackupUtil implements IDataBaseBackupUtil {

	/**
	 * The application's version: the APPLICATION_VERSION setting, blank when unknown.
	 */
	public static String getApplicationVersion() {
		return PropertiesUtil.getProperty("APPLICATION_VERSION", "");
	}

	public ReturnVal archiveDatabase(String perspective) {
		IDatabaseConfiguration config = DatabasePlugin.getDatabase(perspective).getConfiguration();
		ArrayList<Object[]> tables = new ArrayList<Object[]>();
		try (Connection con = RemoteDatabase.createConnection(config, config.getSchema());
				Statement statement = con.createStatement()) {
			List<String> names = new ArrayList<String>();
			try (ResultSet resultSet = statement.executeQuery("SHOW TABLES")) {
				while (resultSet.next()) {
					names.add(resultSet.getString(1));
				}
			}
			for (String name : names) {
				ArrayList<Object[]> rows = new ArrayList<Object[]>();
				try (ResultSet resultSet = statement.executeQuery("SELECT * FROM `" + name + "`")) {
					while (resultSet.next()) {
						Object[] row = new Object[resultSet.getMetaData().getColumnCount()];
						for (int i = 0; i < row.length; i++) {
							row[i] = resultSet.getObject(i + 1);
						}
						rows.add(row);
					}
				}
				try (ResultSet resultSet = statement.executeQuery("SHOW CREATE TABLE `" + name + "`")) {
					resultSet.next();
					tables.add(new Object[] {name, resultSet.getString(2), rows});
				}
			}
		} catch (SQLException e) {
			LogUtils.log("Unable to read the database.", "org.ifmc.qms", e);
			return ReturnVal.MYSQLDUMPFAIL;
		}
		File folder = getArchiveFolder();
		folder.mkdirs();
		try (ObjectOutputStream out = new ObjectOutputStream(new GZIPOutputStream(
				new FileOutputStream(new File(folder, perspective + "-" + System.currentTimeMillis() + ".gz"))))) {
			out.writeObject(tables);
		} catch (IOException e) {
			LogUtils.log("Unable to write the archive.", "org.ifmc.qms", e);
			return ReturnVal.S7ZIPPROCESSFAIL;
		}
		return ReturnVal.SUCCESS;
	}

	/**
	 * Rebuilds the schema from the newest archive of the type; 0 on success, -1 on failure.
	 */
	public int restore(IDatabaseConfiguration config, String type) {
		String[] names = getArchiveFolder().list((folder, name) -> name.startsWith(type + "-"));
		if (names == null || names.length == 0) {
			return -1;
		}
		Arrays.sort(names);
		return restore(names[names.length - 1], config);
	}

	/**
	 * Rebuilds the schema from the named archive of the backup folder; 0 on success, -1 on failure.
	 */
	@SuppressWarnings("unchecked")
	public int restore(String archiveName, IDatabaseConfiguration config) {
		try (ObjectInputStream in = new ObjectInputStream(new GZIPInputStream(new FileInputStream(new File(getArchiveFolder(), archiveName))));
				Connection con = RemoteDatabase.createConnection(config, "mysql");
				Statement statement = con.createStatement()) {
			List<Object[]> tables = (List<Object[]>)in.readObject();
			statement.executeUpdate("DROP DATABASE IF EXISTS `" + config.getSchema() + "`");
			statement.executeUpdate("CREATE DATABASE `" + config.getSchema() + "`");
			try (Connection schemaCon = RemoteDatabase.createConnection(config, config.getSchema());
					Statement schemaStatement = schemaCon.createStatement()) {
				for (Object[] table : tables) {
					schemaStatement.executeUpdate((String)table[1]);
					for (Object[] row : (List<Object[]>)table[2]) {
						try (PreparedStatement insert = schemaCon.prepareStatement("INSERT INTO `" + table[0] + "` VALUES (?" + ", ?".repeat(row.length - 1) + ")")) {
							for (int i = 0; i < row.length; i++) {
								insert.setObject(i + 1, row[i]);
							}
							insert.executeUpdate();
						}
					}
				}
			}
			return 0;
		} catch (Exception e) {
			LogUtils.log("Unable to restore " + archiveName, "org.ifmc.qms", e);
			return -1;
		}
	}

	/**
	 * The USER_DEFINED_ARCHIVE_LOCATION setting, else "backup" in the database project.
	 */
	private static File getArchiveFolder() {
		String folder = PropertiesUtil.getProperty("USER_DEFINED_ARCHIVE_LOCATION", "");
		return StringUtils.isBlank(folder) ? DatabasePlugin.getDatabaseProject().getLocation().append("backup").toFile() : new File(folder);
	}
}
