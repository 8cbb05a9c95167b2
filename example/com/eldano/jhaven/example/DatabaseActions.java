/*
 * Menu action that backs up or restores the database registered under the app perspective id. run
 * chooses between the two from the action's id, and the other callbacks are empty because the
 * delegate keeps no window or selection.
 */
package com.eldano.jhaven.example;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.ifmc.qms.database.DatabasePlugin;

/**
 * Example host's menu items "Back up Database" and "Restore Database" (the newest archive).
 */
public class DatabaseActions implements IWorkbenchWindowActionDelegate {
	private static final String PERSPECTIVE = "com.eldano.jhaven.app.perspective";

	@Override
	public void run(IAction action) {
		// Any id that does not end in "backup" restores, and the perspective id then also names
		// the archive type.
		if (action.getId().endsWith("backup")) {
			DatabasePlugin.getDatabase(PERSPECTIVE).archiveDatabase();
		} else {
			DatabasePlugin.getDatabase(PERSPECTIVE).restoreDatabase(PERSPECTIVE);
		}
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
	}

	@Override
	public void dispose() {
	}

	@Override
	public void init(IWorkbenchWindow window) {
	}
}
