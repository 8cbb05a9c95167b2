package org.ifmc.qms.util;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

/**
 * Stand-in for the framework's logging: writes to the Eclipse log, as an error when a Throwable
 * is given.
 */
public class LogUtils {

	public static void log(String message, String pluginId) {
		log(message, pluginId, null);
	}

	public static void log(String message, String pluginId, Throwable t) {
		Platform.getLog(LogUtils.class).log(new Status(t == null ? IStatus.INFO : IStatus.ERROR, pluginId, message, t));
	}
}
