package org.ifmc.qms.database;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.ifmc.qms.database.model.database.Database;
import org.ifmc.qms.database.model.database.Script;

/**
 * Stand-in for the framework's database definitions: read from the extension point
 * org.ifmc.qms.database.
 */
public class DatabaseModelUtils {

	/**
	 * The definition of the perspective's database, or null when none is declared.
	 */
	public static Database getDatabase(String perspective) {
		for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor("org.ifmc.qms.database")) {
			if (perspective.equals(element.getAttribute("perspective"))) {
				return new Database(element);
			}
		}
		return null;
	}

	/**
	 * The SQL script at the URL location.
	 */
	public static Script loadSQLResource(String location) {
		return new Script(location);
	}
}
