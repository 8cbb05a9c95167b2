package org.ifmc.qms.exception;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.statushandlers.StatusManager;

/**
 * Stand-in for the framework's exception handler: logs the exception through the workbench's
 * status manager, which also shows it when asked to.
 */
public class ExceptionHandler {

	public static void handleException(Throwable t, boolean show) {
		StatusManager.getManager().handle(new Status(IStatus.ERROR, "org.ifmc.qms", String.valueOf(t.getMessage()), t),
				show ? StatusManager.LOG | StatusManager.SHOW : StatusManager.LOG);
	}
}
