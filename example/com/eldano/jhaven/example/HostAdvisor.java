package com.eldano.jhaven.example;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.ifmc.qms.database.DatabasePlugin;
import org.ifmc.qms.exception.ExceptionHandler;
import org.ifmc.qms.session.SessionManager;

/**
 * Example host's part of the framework: after the window opens it logs in, with the session's
 * attributes taken from the system properties "session.NAME", and creates or upgrades the
 * declared databases; it stops them before the workbench closes and saves the workspace after.
 * It is also the app perspective, which shows no editor area.
 */
public class HostAdvisor extends WorkbenchAdvisor implements IPerspectiveFactory {

	@Override
	public String getInitialWindowPerspectiveId() {
		return "com.eldano.jhaven.app.perspective";
	}

	@Override
	public void postStartup() {
		SessionManager.newInstance().setCurrentSession(name -> System.getProperty("session." + name));
		DatabasePlugin.initializeDatabases();
	}

	@Override
	public boolean preShutdown() {
		DatabasePlugin.stopDatabases();
		return true;
	}

	@Override
	public void postShutdown() {
		try {
			ResourcesPlugin.getWorkspace().save(true, null);
		} catch (CoreException e) {
			ExceptionHandler.handleException(e, false);
		}
	}

	@Override
	public void createInitialLayout(IPageLayout layout) {
		layout.setEditorAreaVisible(false);
	}
}
