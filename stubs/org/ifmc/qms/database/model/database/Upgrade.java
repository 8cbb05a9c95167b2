package org.ifmc.qms.database.model.database;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * Stand-in for the framework's upgrade of a database to a version, by its SQL files.
 */
public class Upgrade {
	private final IConfigurationElement element;

	Upgrade(IConfigurationElement element) {
		this.element = element;
	}

	public String getVersion() {
		return element.getAttribute("version");
	}

	public List<Script> getUpgradeFile() {
		List<Script> scripts = new ArrayList<Script>();
		for (IConfigurationElement file : element.getChildren("upgradeFile")) {
			scripts.add(new Script(Platform.getBundle(element.getContributor().getName()).getEntry(file.getAttribute("location")).toString()));
		}
		return scripts;
	}
}
