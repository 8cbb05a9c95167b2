/*
 * Exercises the schema upgrade and the database stop through RemoteDatabase. It uses
 * TestApplication's sql helper to set the VERSION row and the DATABASE_VERSION property beforehand
 * and to read them back afterwards. The runner calls the tests in name order on one shared
 * database, so each test sees the state that the earlier ones left.
 */
package com.eldano.jhaven.tests;

import static com.eldano.jhaven.tests.TestApplication.check;
import static com.eldano.jhaven.tests.TestApplication.database;
import static com.eldano.jhaven.tests.TestApplication.sql;

import java.sql.SQLException;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.ifmc.qms.database.IDatabaseConfiguration;
import org.ifmc.qms.util.PropertiesUtil;

/**
 * Upgrading the schema, and stopping the database.
 */
public class DatabaseTest {

	/**
	 * Dropping backup_history and rewinding to 1.0.0 gives the upgrade real work to do.
	 * IS_FREE_LOCK returns 1 only once no session holds LASER_APP_LOCK.
	 */
	public void testUpgradeFromThePreviousVersion() throws Exception {
		sql("DROP TABLE backup_history");
		recordVersion("1.0.0");
		database().initializeDatabaseStructure();
		check("1.1.0".equals(version()), "the upgrade recorded 1.1.0");
		check(sql("SHOW TABLES LIKE 'backup_history'") != null, "the upgrade created its table");
		check("1".equals(sql("SELECT IS_FREE_LOCK('LASER_APP_LOCK')")), "the lock was released");
		check("1.1.0".equals(PropertiesUtil.getProperty("DATABASE_VERSION", "")), "DATABASE_VERSION stored");
	}

	public void testFailedStatementDoesNotStopTheRest() throws Exception {
		// The table is there already, so the upgrade's CREATE TABLE fails.
		recordVersion("1.0.0");
		// errorsLoggedBy collects the ERROR statuses logged during the call, so the SQLException
		// is expected to turn up among them.
		List<IStatus> errors = TestApplication.errorsLoggedBy(() -> database().initializeDatabaseStructure());
		check(errors.stream().anyMatch(status -> status.getException() instanceof SQLException), "the failure was handed on");
		check("1.1.0".equals(version()), "the statement after the failed one ran");
		check(PropertiesUtil.getProperty("DATABASE_VERSION", "").isEmpty(), "DATABASE_VERSION not stored");
	}

	public void testUpToDateDoesNothing() throws Exception {
		// With DATABASE_VERSION already at 1.1.0, the upgrade is expected to be skipped even
		// though the row says 1.0.0. The last line puts the row back for later tests.
		PropertiesUtil.setProperty("DATABASE_VERSION", "1.1.0");
		sql("UPDATE application_property SET value = '1.0.0' WHERE name = 'VERSION'");
		database().initializeDatabaseStructure();
		check("1.0.0".equals(version()), "no upgrade ran");
		sql("UPDATE application_property SET value = '1.1.0' WHERE name = 'VERSION'");
	}

	public void testStopDatabaseDropsTheConfiguration() {
		IDatabaseConfiguration configuration = database().getConfiguration();
		database().stopDatabase();
		// sql() reads database().getConfiguration() on each call, so the tests that follow connect
		// through this fresh configuration.
		check(database().getConfiguration() != configuration, "a new configuration");
		check("jhaven_app".equals(database().getConfiguration().getSchema()), "of the app's schema");
	}

	private static void recordVersion(String version) throws SQLException {
		sql("UPDATE application_property SET value = ? WHERE name = 'VERSION'", version);
		// Clearing DATABASE_VERSION keeps the up-to-date check shown in testUpToDateDoesNothing
		// from skipping the upgrade.
		PropertiesUtil.setProperty("DATABASE_VERSION", "");
	}

	private static String version() throws SQLException {
		return sql("SELECT value FROM application_property WHERE name = 'VERSION'");
	}
}
