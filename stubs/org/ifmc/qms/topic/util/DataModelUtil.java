package org.ifmc.qms.topic.util;

import org.ifmc.qms.util.PropertiesUtil;

/**
 * Stand-in for the framework's data model helpers.
 */
public class DataModelUtil {

	/**
	 * A client install uses a database server elsewhere and runs none of its own: the CLIENT setting.
	 */
	public static boolean isClient() {
		return Boolean.parseBoolean(PropertiesUtil.getProperty("CLIENT", "false"));
	}
}
