package org.ifmc.qms.database.model.database;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;

/**
 * Stand-in for the framework's database definition: a database element of the extension point
 * org.ifmc.qms.database, with its current version, creation file and upgrades.
 */
public class Database {
	private final IConfigurationElement element;

	public Database(IConfigurationElement element) {
		this.element = element;
	}

	/**
	 * The part that defines a new database: the stand-in keeps it in the same element.
	 */
	public Database getInitializationOrUpgrade() {
		return this;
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

	public List<Upgrade> getUpgrade() {
		List<Upgrade> upgrades = new ArrayList<Upgrade>();
		for (IConfigurationElement upgrade : element.getChildren("upgrade")) {
			upgrades.add(new Upgrade(upgrade));
		}
		return upgrades;
	}
}
