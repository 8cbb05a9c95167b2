/*
 * Equinox entry point: creates the SWT display, runs the workbench with HostAdvisor until it
 * exits, and disposes the display even when the workbench throws. The result is always EXIT_OK.
 */
package com.eldano.jhaven.example;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * Example host: one workbench window in the app perspective.
 */
public class HostApplication implements IApplication {

	@Override
	public Object start(IApplicationContext context) {
		Display display = PlatformUI.createDisplay();
		try {
			PlatformUI.createAndRunWorkbench(display, new HostAdvisor());
			return EXIT_OK;
		} finally {
			display.dispose();
		}
	}

	@Override
	public void stop() {
	}
}
