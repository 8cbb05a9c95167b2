/*
 * Checks backup, restore and the archive location of the app database through the UI, on the
 * display's thread. archive() starts a backup while a timer finds the result dialog, reads its
 * message by reflection and closes it. activate gives dialogs an active shell where no window
 * manager does. Every test shares the archive location setting, so each test that sets it puts it
 * back to empty.
 */
package com.eldano.jhaven.tests;

import static com.eldano.jhaven.tests.TestApplication.PERSPECTIVE;
import static com.eldano.jhaven.tests.TestApplication.check;
import static com.eldano.jhaven.tests.TestApplication.database;
import static com.eldano.jhaven.tests.TestApplication.sql;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.eclipse.jface.dialogs.IconAndMessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.ifmc.qms.database.DatabasePlugin;
import org.ifmc.qms.session.SessionManager;
import org.ifmc.qms.util.PropertiesUtil;

import com.eldano.jhaven.database.mysql.client.actions.ChangeArchiveFileLocationAction;
import com.eldano.jhaven.database.mysql.client.utils.CartDatabaseBackupUtil;
import com.eldano.jhaven.database.mysql.client.utils.NationalizationMessages;

/**
 * Backing up and restoring, the backup folder and the messages.
 */
public class BackupTest {
	private static final String LOCATION = CartDatabaseBackupUtil.USER_DEFINED_ARCHIVE_LOCATION;

	public void testBackupThenRestoreBringsTheRowBack() throws Exception {
		// The row holds 'kept' when the archive is taken, so each restore is judged by that value
		// coming back.
		sql("INSERT INTO application_property (name, value) VALUES ('NOTE', 'kept')");
		check(NationalizationMessages.getString("DatabaseBackup.successful.text").equals(archive()), "the success dialog");
		sql("UPDATE application_property SET value = 'changed' WHERE name = 'NOTE'");
		// 0 means the newest archive of the perspective was rebuilt.
		check(database().restoreDatabase(PERSPECTIVE) == 0, "restored the newest archive");
		check("kept".equals(sql("SELECT value FROM application_property WHERE name = 'NOTE'")), "the row is back");
		sql("UPDATE application_property SET value = 'changed' WHERE name = 'NOTE'");
		// Restores by file name rather than by type, using the first name the folder lists.
		database().restoreBackup(new File(CartDatabaseBackupUtil.getArchiveFolderLocation()).list()[0]);
		check("kept".equals(sql("SELECT value FROM application_property WHERE name = 'NOTE'")), "the named archive restored");
	}

	public void testBackupToAFolderThatCannotBeWrittenFails() throws Exception {
		// A regular file as the archive location cannot hold archives, so the backup has to end in
		// the failure dialog.
		File file = File.createTempFile("backup", ".txt");
		PropertiesUtil.setProperty(LOCATION, file.getPath());
		try {
			check(NationalizationMessages.getString("DatabaseBackup.unsuccessful.text").equals(archive()), "the failure dialog");
		} finally {
			// Empty brings back the default folder for the tests that follow.
			PropertiesUtil.setProperty(LOCATION, "");
			file.delete();
		}
	}

	public void testChangeLocationIsForAdministratorsOnly() {
		// Every attribute is null, so isAdmin is not "true" and the action must leave the setting
		// empty.
		SessionManager.newInstance().setCurrentSession(name -> null);
		new ChangeArchiveFileLocationAction().run(null);
		check(PropertiesUtil.getProperty(LOCATION, "").isEmpty(), "the location stays");
	}

	public void testAdministratorStoresTheChosenWritableFolder() throws Exception {
		SessionManager.newInstance().setCurrentSession(name -> "isAdmin".equals(name) ? "true" : null);
		// With the setting empty this is the default folder, the value that Enter in the folder
		// dialog must end up storing.
		String backup = CartDatabaseBackupUtil.getArchiveFolderLocation();
		// The write probe must go into the chosen folder, not beside it.
		File parent = new File(backup).getParentFile();
		// Only the parent is made read-only, so a probe inside the chosen folder still succeeds;
		// the finally block makes the parent writable again.
		parent.setWritable(false);
		// The action returns when its dialog closes, with its shell still open.
		Display display = Display.getCurrent();
		Shell shell = new Shell(display);
		activate(shell);
		// Every second, while the shell is open and nothing is stored, posts Enter, at most ten
		// times. After that, or once the setting is stored, the next tick disposes the shell.
		display.timerExec(1000, new Runnable() {
			private int tries;

			@Override
			public void run() {
				if (!shell.isDisposed() && PropertiesUtil.getProperty(LOCATION, "").isEmpty() && tries++ < 10) {
					// Enter chooses the folder that the dialog opened at.
					Event key = new Event();
					key.type = SWT.KeyDown;
					key.keyCode = SWT.CR;
					display.post(key);
					key.type = SWT.KeyUp;
					display.post(key);
					display.timerExec(1000, this);
				} else {
					shell.dispose();
				}
			}
		});
		try {
			new ChangeArchiveFileLocationAction().run(null);
			// Only a later tick or the finally block disposes the shell, so finding it still open
			// shows that run returned when its dialog closed.
			check(!shell.isDisposed(), "the action returned");
		} finally {
			shell.dispose();
			parent.setWritable(true);
			// Makes the workbench window's shell active again for the tests that follow.
			activate(PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell());
		}
		check(backup.equals(PropertiesUtil.getProperty(LOCATION, "")), "the chosen folder is stored");
		PropertiesUtil.setProperty(LOCATION, "");
	}

	public void testArchiveFolderIsCreatedWhenMissing() throws Exception {
		// Two missing levels under a fresh temporary folder, so reading the location must create
		// the whole path.
		File folder = new File(Files.createTempDirectory("backups").toFile(), "new/folder");
		PropertiesUtil.setProperty(LOCATION, folder.getPath());
		try {
			check(folder.getPath().equals(CartDatabaseBackupUtil.getArchiveFolderLocation()) && folder.isDirectory(), "the stored folder, created");
		} finally {
			PropertiesUtil.setProperty(LOCATION, "");
		}
		// With the setting cleared, the location falls back to the database project's backup
		// folder, which must also exist afterwards.
		File backup = DatabasePlugin.getDatabaseProject().getLocation().append("backup").toFile();
		check(backup.getPath().equals(CartDatabaseBackupUtil.getArchiveFolderLocation()) && backup.isDirectory(), "else the project's backup");
	}

	public void testUnknownMessageKey() {
		// An unknown key comes back wrapped in "!" instead of failing.
		check("!no.such.key!".equals(NationalizationMessages.getString("no.such.key")), "!key!");
	}

	/**
	 * Backs up and returns the result dialog's text, closing the dialog.
	 */
	private static String archive() throws Exception {
		Display display = Display.getCurrent();
		activate(PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell());
		// setAccessible lets this class read the dialog's message field, which it cannot reach
		// otherwise.
		Field message = IconAndMessageDialog.class.getDeclaredField("message");
		message.setAccessible(true);
		// A one-element array lets the timer's anonymous class hand the text back to this method.
		String[] text = new String[1];
		// Polls every 100 ms for the shell of an IconAndMessageDialog titled "Database Backup",
		// copies its message and closes it so the backup can go on. Until that shell is found, the
		// timer reschedules itself.
		display.timerExec(100, new Runnable() {
			@Override
			public void run() {
				for (Shell shell : display.getShells()) {
					if (shell.getData() instanceof IconAndMessageDialog && "Database Backup".equals(shell.getText())) {
						try {
							text[0] = (String)message.get(shell.getData());
						} catch (IllegalAccessException e) {
							throw new IllegalStateException(e);
						}
						shell.close();
						return;
					}
				}
				display.timerExec(100, this);
			}
		});
		database().archiveDatabase();
		// Null when the timer never found the dialog before the backup returned.
		return text[0];
	}

	/**
	 * Without a window manager a closed dialog leaves no shell active: makes this one active.
	 */
	private static void activate(Shell shell) {
		shell.open();
		shell.forceActive();
		// Dispatches queued events until none is left, so the open and the activation are handled
		// before the caller goes on.
		while (shell.getDisplay().readAndDispatch()) {
		}
	}
}
