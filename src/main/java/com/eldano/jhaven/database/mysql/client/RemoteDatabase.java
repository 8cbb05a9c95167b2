/*
 * A MySQL database for the jhaven app that creates its schema on first run or applies newer
 * upgrade scripts, restores backups and archives the database behind a progress dialog. The field
 * con is shared: initializeDatabaseStructure opens it, and runStatements and executeScript run SQL
 * through it, so they only work while that method holds it open. The configuration is built lazily
 * and dropped by stopDatabase.
 */
package com.eldano.jhaven.database.mysql.client;

import com.eldano.jhaven.database.mysql.client.utils.NationalizationMessages;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.ifmc.qms.database.DatabaseInitializationException;
import org.ifmc.qms.database.DatabaseModelUtils;
import org.ifmc.qms.database.IDataBaseBackupUtil;
import org.ifmc.qms.database.IDatabaseConfiguration;
import org.ifmc.qms.database.model.database.Database;
import org.ifmc.qms.database.model.database.Script;
import org.ifmc.qms.database.model.database.Upgrade;
import org.ifmc.qms.database.mysql.client.DatabaseBackupUtil;
import org.ifmc.qms.exception.ExceptionHandler;
import org.ifmc.qms.session.ISession;
import org.ifmc.qms.session.SessionManager;
import org.ifmc.qms.util.LogUtils;
import org.ifmc.qms.util.PropertiesUtil;
import org.osgi.framework.Bundle;
import org.osgi.framework.Version;

public class RemoteDatabase extends org.ifmc.qms.database.mysql.client.RemoteDatabase {
	/**
	 * One backup helper per instance, used by both restore methods and by archiveDatabase.
	 */
	private DatabaseBackupUtil du;
	
	/**
	 * Built on first getConfiguration call and reset by stopDatabase;
	 * getCurrentConfiguredDatabaseVersion reads this field directly.
	 */
	private IDatabaseConfiguration config;

	/**
	 * Connection used by executeScript; it is assigned and disposed within
	 * initializeDatabaseStructure.
	 */
	private Connection con = null;

	public RemoteDatabase() {
		du = new DatabaseBackupUtil();
	}

	public String getPerspective() {
		return "com.eldano.jhaven.app.perspective";
	}

	/**
	 * Restore LASER database from a specified backup in the Backup Manager.
	 * 
	 * @param archiveName
	 */
	public void restoreBackup(String archiveName) {
		du.restore(archiveName, getConfiguration());
	}

	/**
	 * Returns the database configuration.
	 *
	 * @see org.ifmc.qms.database.ITextDatabase#getConfiguration()
	 */
	public IDatabaseConfiguration getConfiguration() {
		if(config == null) {
			config = new RemoteDBConfiguration();
		}
		return config;
	}

	/**
	 * Creates the application schema if it is missing, otherwise runs any pending upgrade scripts.
	 *
	 */
	public void initializeDatabaseStructure() {
		// Skips all work when the stored DATABASE_VERSION equals the application version and both
		// are non-blank, e.g. both "2.1.0"; a blank stored value always proceeds.
		String lastInitializedVersion = PropertiesUtil.getProperty("DATABASE_VERSION", "");
		String productVersion = DatabaseBackupUtil.getApplicationVersion();
		if (StringUtils.isNotBlank(productVersion) && StringUtils.isNotBlank(lastInitializedVersion) && productVersion.equals(lastInitializedVersion)) {
			return;
		}
		con = null;
		Connection structureCon = null;
		boolean lockHeld = false;

		try {
			// Connects to the "mysql" schema so the application schema can be checked and created
			// even when it does not exist yet.
			con = createConnection("mysql");
				getLock(con, "LASER_APP_LOCK");
				// lockHeld is set only after getLock returns, so the finally block releases only a
				// lock that was actually taken.
				lockHeld = true;
				/*
				 * If schema not present then create schema and structure (this is a new installation).
				 */
				String schema = getConfiguration().getSchema();
				if(! databaseExists(con, schema)) {
					createDatabase(con, schema);
					// A second connection from the no-argument createConnection is handed to the
					// XML initializer, separate from con.
					structureCon = createConnection();
					Bundle bundle = Platform.getBundle(Activator.PLUGIN_ID);
					new RemoteDBInitializer().initialize(structureCon, bundle);
					productVersion = DatabaseBackupUtil.getApplicationVersion();
				}
				else {
					Database database = DatabaseModelUtils.getDatabase("com.eldano.jhaven.app.perspective");
					String newDbVersion = database.getInitializationOrUpgrade().getCurrentAppVersion();
					Version newVersionObj = new Version(newDbVersion);

					//If application captured version is unknown, use the current one
					if(StringUtils.isBlank(productVersion)) {
						// A blank application version is replaced by the model's version, so that
						// value is what gets stored as DATABASE_VERSION.
						productVersion = newDbVersion;
					}

					//Version recorded in the existing schema
					String currentOrPreviousDBVersion = getCurrentConfiguredDatabaseVersion(con);
					Version oldVersionObj = new Version(currentOrPreviousDBVersion);
					//Run every upgrade newer than the recorded version
					if(newVersionObj.compareTo(oldVersionObj) > 0) {
						// Upgrade scripts run on con, so it is switched to the application schema.
						con.setCatalog(schema);
						for (Upgrade upgrade : database.getUpgrade()) {
							Version upgradeToVersionObj = new Version(upgrade.getVersion());
							if (upgradeToVersionObj.compareTo(oldVersionObj) > 0) {
								for (Script upgradeFile : upgrade.getUpgradeFile()) {
									List<String> statements = DatabaseModelUtils.loadSQLResource(upgradeFile.getLocation()).getStatement();
									// After a failed statement runStatements runs the rest of the
									// script, then throws: later scripts wait for the next start.
									runStatements(statements);
								}
							}
						}
					}
				}
				// Reached only when nothing above threw, so after a failure the old value remains
				// and the next call checks the schema again.
				PropertiesUtil.setProperty("DATABASE_VERSION", productVersion);
		}
		catch(DatabaseInitializationException die) {
			LogUtils.log("Unable to initialize database creation or upgrade.", Activator.PLUGIN_ID, die);
			ExceptionHandler.handleException(die, true);
		}
		catch(Throwable t) {
			LogUtils.log("Unable to create or update database.", Activator.PLUGIN_ID, t);
			ExceptionHandler.handleException(t, true);
		}
		finally {
			// The lock is released on con before con is disposed, because the lock was taken on
			// that connection; structureCon is closed first.
			dispose(structureCon);
			if(lockHeld) {
				releaseLock(con, "LASER_APP_LOCK");
			}
			dispose(con);
		}
	}

	/**
	 * Restore the database.
	 *
	 */
	public int restoreDatabase(String type) {
		// Returns the backup helper's int result unchanged.
		return du.restore(getConfiguration(), type);
	}

	public void archiveDatabase() {
		ISession session = SessionManager.newInstance().getCurrentSession();
		// True only when the session attribute equals "true", ignoring case; the dialogs then use
		// type NONE instead of INFORMATION.
		boolean enable508features = session != null
				&& StringUtils.equalsIgnoreCase(
					(String)session.getAttribute("enable508features"),
					Boolean.TRUE.toString());

		final Shell activeShell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
		Cursor waitCursor = new Cursor(activeShell.getDisplay(), SWT.CURSOR_WAIT);
		Cursor currentCursor = activeShell.getCursor();
		// The previous cursor is restored after dialog.run returns, including after either catch
		// block.
		activeShell.setCursor(waitCursor);

		ProgressMonitorDialog dialog = new ProgressMonitorDialog(activeShell);
		// The Cancel button is disabled, so the canceled branches below depend on the monitor
		// being canceled in some other way.
		dialog.setCancelable(false);

		try {
			// The first argument forks the runnable onto a non-UI thread, which is why the message
			// dialogs are opened through syncExec.
			dialog.run(true, true, new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InterruptedException {
					monitor.beginTask(NationalizationMessages.getString("DatabaseBackup.monitor.label"), IProgressMonitor.UNKNOWN);
					monitor.setTaskName(NationalizationMessages.getString("DatabaseBackup.monitor.label"));
					
					final IDataBaseBackupUtil.ReturnVal rc = du.archiveDatabase(getPerspective());

					// syncExec blocks the worker thread until the user closes the dialog.
					Display.getDefault().syncExec(new Runnable() {
						@Override
						public void run() {
							if(dialog.getProgressMonitor().isCanceled()) {
								MessageDialog cd = new MessageDialog(
										dialog.getShell(), 
										NationalizationMessages.getString("DatabaseBackup.dialog.title"), 
										null, 
										NationalizationMessages.getString("DatabaseBackup.canceled.text"),
										(enable508features ? MessageDialog.NONE : MessageDialog.INFORMATION),
												new String[]{NationalizationMessages.getString("DatabaseBackup.dialog.button.label.ok")}, 0);
								cd.open();
							} else {
								// S7ZIPPROCESSFAIL and every other non-SUCCESS value both show the
								// unsuccessful text; only SUCCESS shows the successful text.
								if(rc == IDataBaseBackupUtil.ReturnVal.S7ZIPPROCESSFAIL) {
									MessageDialog md = new MessageDialog(
											dialog.getShell(), 
											NationalizationMessages.getString("DatabaseBackup.dialog.title"), 
											null, 
											NationalizationMessages.getString("DatabaseBackup.unsuccessful.text"),
											(enable508features ? MessageDialog.NONE : MessageDialog.INFORMATION),
													new String[]{NationalizationMessages.getString("DatabaseBackup.dialog.button.label.ok")}, 0);
									md.open();
								} else {
									MessageDialog md = new MessageDialog(
											dialog.getShell(), 
											NationalizationMessages.getString("DatabaseBackup.dialog.title"), 
											null, 
											(rc == IDataBaseBackupUtil.ReturnVal.SUCCESS ? NationalizationMessages.getString("DatabaseBackup.successful.text") : NationalizationMessages.getString("DatabaseBackup.unsuccessful.text")),
											(enable508features ? MessageDialog.NONE : MessageDialog.INFORMATION),
													new String[]{NationalizationMessages.getString("DatabaseBackup.dialog.button.label.ok")}, 0);
									md.open();
								}
							}
						}
					});
					
					monitor.worked(1);
					monitor.done();
					if(monitor.isCanceled()) {
						// dialog.run rethrows this InterruptedException, so it lands in the
						// generic catch below, which prints the stack trace.
						throw new InterruptedException("LASER backup canceled.");
					}
				}
			});
		} catch (InvocationTargetException e) {
			// Exceptions thrown inside the runnable arrive wrapped, so the cause is what gets
			// reported.
			ExceptionHandler.handleException(e.getCause(), true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		waitCursor.dispose();
		activeShell.setCursor(currentCursor);
	}

	/**
	 * Stops the database. If the database is not started, this method does
	 * nothing.
	 *
	 */
	@Override
	public synchronized void stopDatabase() {
		super.stopDatabase();
		// Clearing config makes the next getConfiguration build a fresh configuration after a
		// restart.
		config = null;
	}

	/**
	 * Returns the version recorded in the schema's application_property table,
	 * or null if no version is recorded.
	 * 
	 * @param con
	 * @return the recorded version, or null
	 */
	protected String getCurrentConfiguredDatabaseVersion(Connection con) throws SQLException {
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		try {
			// The schema name is spliced into the SQL in backticks; config must already be set,
			// which initializeDatabaseStructure ensures by calling getConfiguration before this
			// method.
			preparedStatement = con.prepareStatement("SELECT value FROM `" + config.getSchema() + "`.`application_property` where `name` = 'VERSION'");
			resultSet = preparedStatement.executeQuery();
			if (resultSet.next()) {
				return resultSet.getString(1);
			}

			return null;
		}
		finally {
			// The result set is closed before its statement, and this also happens when the query
			// throws.
			dispose(resultSet);
			dispose(preparedStatement);
		}
	}
	
	/**
	 * Statements run one by one on the current con. A failure is logged and reported, and the
	 * remaining statements still run; then a DatabaseInitializationException is thrown.
	 */
	public void runStatements(List<String> statements) throws DatabaseInitializationException {
		// Only the last failure is kept as the cause. Example: of three statements, if the second
		// fails, the third still runs and the exception wraps the second's error.
		Exception failure = null;
		for (String statement : statements) {
			try {
				executeScript(statement.trim());
				LogUtils.log("Statement ran successfully.", Activator.PLUGIN_ID);
			} catch (Exception ex) {
				LogUtils.log("Statement failed.", Activator.PLUGIN_ID);
				ExceptionHandler.handleException(ex, false);
				failure = ex;
			}
		}
		if (failure != null) {
			throw new DatabaseInitializationException("An upgrade statement failed.", failure);
		}
	}

	/**
	 * Execute a single SQL statement on the current connection.
	 * @param sqlScript SQL statement to execute
	 * @throws Exception
	 */
	private void executeScript(String sqlScript)
	throws Exception {
		Statement statement = null;
		try {
			// Uses the shared con field, so this works only while initializeDatabaseStructure
			// holds the connection open.
			statement = con.createStatement();
			// The full SQL text is logged before it runs, so a failed statement can be found in
			// the log.
			LogUtils.log(sqlScript.trim(), Activator.PLUGIN_ID);
			statement.executeUpdate(sqlScript);
		}
		finally {
			if (statement != null) {
				statement.close();
			}
		}
	}

} // End RemoteDatabase
