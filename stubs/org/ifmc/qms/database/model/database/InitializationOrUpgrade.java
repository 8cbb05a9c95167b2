package org.ifmc.qms.database.model.database;

import org.eclipse.core.runtime.IConfigurationElement;

/**
 * Stand-in for the framework's definition of a new database: its version and creation file.
 */
public class InitializationOrUpgrade {
	private final IConfigurationElement element;

	InitializationOrUpgrade(IConfigurationElement element) {
		this.element = element;
	}

	public String getCurrentAppVersion() {
		return element.getAttribute("currentAppVersion");
	}

	/**
	 * Path of the creation SQL in the declaring bundle.
	 */
	public String getCreationFile() {
		return element.getAttribute("creationFile");
	}
}
