/*
 * Stops the plug-in's bundle, as the last test, and expects its mysqld to refuse connections on
 * port 3610.
 */
package com.eldano.jhaven.tests;

import static com.eldano.jhaven.tests.TestApplication.check;

import java.net.ConnectException;
import java.net.Socket;

import org.eclipse.core.runtime.Platform;

import com.eldano.jhaven.database.mysql.client.Activator;

/**
 * The stop, run last: stopping the plug-in shuts its mysqld down.
 */
public class StopTest {

	public void testStoppingThePluginShutsMysqldDown() throws Exception {
		TestApplication.skipOnClient();
		Platform.getBundle(Activator.PLUGIN_ID).stop();
		try {
			new Socket("localhost", 3610).close();
			// check throws AssertionError, which the ConnectException handler does not catch, so a
			// server that still answers fails the test.
			check(false, "mysqld still answers on 3610");
		} catch (ConnectException expected) {
		}
	}
}
