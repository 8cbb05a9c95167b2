package org.ifmc.qms.util;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.service.prefs.BackingStoreException;

/**
 * Stand-in for the framework's settings: kept in the workspace's preferences, so they last across
 * starts. A Java system property of the same name gives the default.
 */
public class PropertiesUtil {
	private static final IEclipsePreferences PREFERENCES = InstanceScope.INSTANCE.getNode("org.ifmc.qms");

	public static String getProperty(String key, String defaultValue) {
		return PREFERENCES.get(key, System.getProperty(key, defaultValue));
	}

	public static void setProperty(String key, String value) {
		PREFERENCES.put(key, value);
		try {
			PREFERENCES.flush();
		} catch (BackingStoreException e) {
			LogUtils.log("Unable to store " + key, "org.ifmc.qms", e);
		}
	}
}
