package com.eldano.jhaven.tests;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Comparator;

import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.ifmc.qms.database.DatabasePlugin;
import org.ifmc.qms.database.IDatabaseConfiguration;
import org.ifmc.qms.topic.util.DataModelUtil;

import com.eldano.jhaven.database.mysql.client.RemoteDatabase;
import com.eldano.jhaven.example.HostAdvisor;

/**
 * Runs the tests in the example host's workbench once it has started, then closes it. A test is a
 * public method named test*, run in name order; UnsupportedOperationException skips it.
 */
public class TestApplication implements IApplication {
	static final String PERSPECTIVE = "com.eldano.jhaven.app.perspective";
	private int passed, failed, skipped;

	@Override
	public Object start(IApplicationContext context) {
		Display display = PlatformUI.createDisplay();
		PlatformUI.createAndRunWorkbench(display, new HostAdvisor() {
			@Override
			public void postStartup() {
				super.postStartup();
				display.asyncExec(() -> {
					run(StartTest.class, DatabaseTest.class, BackupTest.class, ProductTest.class, StopTest.class);
					PlatformUI.getWorkbench().close();
				});
			}
		});
		display.dispose();
		System.out.println(passed + " passed, " + failed + " failed" + (skipped > 0 ? ", " + skipped + " skipped" : ""));
		return failed == 0 ? EXIT_OK : 1;
	}

	private void run(Class<?>... classes) {
		for (Class<?> testClass : classes) {
			Method[] methods = testClass.getDeclaredMethods();
			Arrays.sort(methods, Comparator.comparing(Method::getName));
			for (Method method : methods) {
				String name = testClass.getSimpleName() + "." + method.getName();
				try {
					if (method.getName().startsWith("test")) {
						method.invoke(testClass.getDeclaredConstructor().newInstance());
						passed++;
						System.out.println("passed: " + name);
					}
				} catch (InvocationTargetException e) {
					if (e.getCause() instanceof UnsupportedOperationException) {
						skipped++;
						System.out.println("skipped: " + name + ": " + e.getCause().getMessage());
					} else {
						failed++;
						System.out.println("FAILED: " + name);
						e.getCause().printStackTrace(System.out);
					}
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	/**
	 * Skips the running test on a client install, which runs no mysqld of its own.
	 */
	static void skipOnClient() {
		if (DataModelUtil.isClient()) {
			throw new UnsupportedOperationException("a client install runs no local mysqld (MXJ ships one for x86_64 Linux only)");
		}
	}

	/**
	 * Fails the running test when the condition is false.
	 */
	static void check(boolean condition, String what) {
		if (!condition) {
			throw new AssertionError(what);
		}
	}

	/**
	 * Runs SQL with its parameters on the app's schema; a query gives the first column of its
	 * first row, or null.
	 */
	static String sql(String statement, Object... parameters) throws SQLException {
		IDatabaseConfiguration config = database().getConfiguration();
		try (Connection con = RemoteDatabase.createConnection(config, config.getSchema());
				PreparedStatement prepared = con.prepareStatement(statement)) {
			for (int i = 0; i < parameters.length; i++) {
				prepared.setObject(i + 1, parameters[i]);
			}
			if (!prepared.execute()) {
				return null;
			}
			try (ResultSet resultSet = prepared.getResultSet()) {
				return resultSet.next() ? resultSet.getString(1) : null;
			}
		}
	}

	/**
	 * The app's database, as the framework created it at the start.
	 */
	static RemoteDatabase database() {
		return (RemoteDatabase)DatabasePlugin.getDatabase(PERSPECTIVE);
	}

	/**
	 * The ERROR statuses logged while the job runs.
	 */
	static List<IStatus> errorsLoggedBy(Runnable job) {
		List<IStatus> errors = new ArrayList<IStatus>();
		ILogListener listener = (status, plugin) -> {
			if (status.getSeverity() == IStatus.ERROR) {
				errors.add(status);
			}
		};
		Platform.addLogListener(listener);
		try {
			job.run();
		} finally {
			Platform.removeLogListener(listener);
		}
		return errors;
	}

	@Override
	public void stop() {
	}
}
