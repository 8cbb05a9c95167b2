/*
 * Writes product.xml into the workspace root and checks three things: that Activator.getProducts
 * parses it, that getProduct finds products by name, and that a missing or unparsable file yields
 * null. The tests run in name order, so the missing-file test deletes the file before the products
 * test writes it. The install-handler test only checks that its hooks run without throwing.
 */
package com.eldano.jhaven.tests;

import static com.eldano.jhaven.tests.TestApplication.check;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.update.core.Feature;
import org.eclipse.update.core.IInstallHandler;

import com.eldano.jhaven.database.mysql.client.Activator;
import com.eldano.jhaven.database.mysql.client.InstallHandler;

/**
 * Products from the workspace's product.xml, and the install handler.
 */
public class ProductTest {
	/**
	 * Each test runs on a new instance, so each one resolves this path afresh against the
	 * workspace root.
	 */
	private final File file = ResourcesPlugin.getWorkspace().getRoot().getLocation().append("product.xml").toFile();

	public void testProductsAreReadAndFoundByName() throws Exception {
		Files.writeString(file.toPath(), "<product:DocumentRoot xmlns:product=\"http://www.ifmc.org/qms/product\">"
				+ "<products><product name=\"Alpha\"/><product name=\"Beta\"/></products></product:DocumentRoot>");
		check(Activator.getProducts().getProduct().size() == 2, "both products");
		check("Alpha".equals(Activator.getProduct("Alpha").getName()) && "Beta".equals(Activator.getProduct("Beta").getName()), "each by name");
		check(Activator.getProduct("Gamma") == null, "null for an unknown name");
	}

	public void testMissingOrMalformedFileGivesNull() throws Exception {
		file.delete();
		check(Activator.getProducts() == null, "null for a missing file");
		Files.writeString(file.toPath(), "not xml");
		// The malformed file must both yield null and log at least one ERROR status.
		check(TestApplication.errorsLoggedBy(() -> check(Activator.getProducts() == null, "null for a malformed file")).size() > 0,
				"the failure was handed on");
		file.delete();
	}

	public void testInstallHooksRun() throws Exception {
		InstallHandler handler = new InstallHandler();
		// The test passes when none of the three hooks throws. A bare Feature and the two null
		// arguments are all that the handler is given.
		handler.initialize(IInstallHandler.HANDLER_ACTION_INSTALL, new Feature(), null, null);
		handler.installInitiated();
		handler.completeInstall(null);
	}
}
