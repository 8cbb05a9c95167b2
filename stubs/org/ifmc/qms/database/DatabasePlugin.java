package org.ifmc.qms.database;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.ifmc.qms.database.mysql.client.RemoteDatabase;
import org.ifmc.qms.exception.ExceptionHandler;

/**
 * Stand-in for the framework's database plug-in: creates the databases that plug-ins declare at
 * the extension point org.ifmc.qms.database, and holds the workspace project of their files.
 */
public class DatabasePlugin {
	private static final Map<String, RemoteDatabase> DATABASES = new LinkedHashMap<String, RemoteDatabase>();

	/**
	 * Creates each declared database, which starts its plug-in, and creates or upgrades its structure.
	 */
	public static void initializeDatabases() {
		for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor("org.ifmc.qms.database")) {
			try {
				RemoteDatabase database = (RemoteDatabase)element.createExecutableExtension("class");
				DATABASES.put(element.getAttribute("perspective"), database);
				database.initializeDatabaseStructure();
			} catch (CoreException e) {
				ExceptionHandler.handleException(e, true);
			}
		}
	}

	public static RemoteDatabase getDatabase(String perspective) {
		return DATABASES.get(perspective);
	}

	public static void stopDatabases() {
		for (RemoteDatabase database : DATABASES.values()) {
			database.stopDatabase();
		}
	}

	/**
	 * The project "database" of the workspace, created and opened when needed.
	 */
	public static IProject getDatabaseProject() {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("database");
		try {
			if (!project.exists()) {
				project.create(null);
			}
			project.open(null);
		} catch (CoreException e) {
			throw new IllegalStateException(e);
		}
		return project;
	}
}
