/*
 * Checks the state that startup left, before any other test changes it: a local mysqld listening
 * on port 3610 with its data directory beside the workspace, and a schema created at version
 * 1.1.0.
 */
package com.eldano.jhaven.tests;

import static com.eldano.jhaven.tests.TestApplication.check;
import static com.eldano.jhaven.tests.TestApplication.sql;

import java.io.File;
import java.net.Socket;

import org.eclipse.core.resources.ResourcesPlugin;
import org.ifmc.qms.util.PropertiesUtil;

/**
 * The start: the framework started the plug-in, which launched mysqld, and created the schema.
 */
public class StartTest {

	public void testMysqldRunsOnItsPortWithDataBesideTheWorkspace() throws Exception {
		TestApplication.skipOnClient();
		// When nothing listens on 3610, the connect throws and so fails the test. The socket
		// itself is not used.
		new Socket("localhost", 3610).close();
		File data = ResourcesPlugin.getWorkspace().getRoot().getLocation().append("../mysql/data").toFile();
		check(new File(data, "jhaven_app").isDirectory(), "the schema's files lie in " + data);
	}

	public void testNewInstallCreatesTheSchema() throws Exception {
		check("1.1.0".equals(sql("SELECT value FROM application_property WHERE name = 'VERSION'")), "VERSION row");
		check(sql("SHOW TABLES LIKE 'backup_history'") != null, "the current version's tables");
		check("1.1.0".equals(PropertiesUtil.getProperty("DATABASE_VERSION", "")), "DATABASE_VERSION stored");
	}
}
