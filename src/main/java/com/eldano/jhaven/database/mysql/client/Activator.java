/*
 * An OSGi plug-in activator that, on bundle start, launches an embedded MySQL server from a folder
 * beside the workspace and shuts it down again on stop. Non-client installs are the only ones that
 * start the server. The static mysqldResource holds that server between startMySQL and stopMySQL.
 * The class also loads product.xml from the workspace root through EMF and looks up products in it
 * by name.
 */
package com.eldano.jhaven.database.mysql.client;

import com.eldano.jhaven.database.mysql.client.utils.MySqlUpgrader;
import com.mysql.management.MysqldResource;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.ifmc.qms.exception.ExceptionHandler;
import org.ifmc.qms.product.DocumentRoot;
import org.ifmc.qms.product.Product;
import org.ifmc.qms.product.Products;
import org.ifmc.qms.topic.util.DataModelUtil;
import org.ifmc.qms.util.LogUtils;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Version;

public class Activator extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "com.eldano.jhaven.database.mysql.client";

	/**
	 * Holds the server started by startMySQL; it stays null on client installs or when the
	 * workspace path is blank, and then stopMySQL does nothing.
	 */
	private static MysqldResource mysqldResource = null;
	private static Activator plugin;

	/**
	 * The constructor
	 */
	public Activator() {
		// Set when the bundle is constructed and cleared in stop, so getDefault returns null after
		// the bundle stops.
		plugin = this;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// super.start runs first; an exception from startDatabase propagates out, so the bundle
		// fails to start.
		startMySQL();
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		stopMySQL();
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
	}
	/**
	 * Start MySQL Database.
	 */
	public static void startMySQL() {
		// A client install uses a remote server, so the local server is started only when isClient
		// is false.
		if (! DataModelUtil.isClient()) {
			// Start database
			String base = ResourcesPlugin.getWorkspace().getRoot().getLocation().toFile().getAbsolutePath();
			if((base != null) && (base.trim().length() > 0)) {
				if(!base.endsWith(File.separator)) {
					base += File.separator;
				}
				// Example: a workspace root of /w/ws gives a data directory of
				// /w/ws/../mysql/data/ and a server directory of /w/ws/../mysql/bin/temp/.
				base = base + ".." + File.separator + "mysql" + File.separator;
				String data = base + "data" + File.separator;
				// The data path has to be taken before base is extended with bin, or it would end
				// up under bin.
				base = base + "bin" + File.separator;
				File mysqlDirFile = new File(base + "temp" + File.separator);
				File dataDirFile = new File(data);
				// The port comes from this package's RemoteDBParams subclass, which returns 3610.
				RemoteDBParams parms = new RemoteDBParams();
				mysqldResource = startDatabase(mysqlDirFile, dataDirFile, parms.getPort(), null, null);
			}
		}
	}
	
	/**
	 * Starts the server under the name "mysqld-process", passing only the port option, and throws
	 * RuntimeException if it is not running afterwards.
	 */
	public static MysqldResource startDatabase(File databaseDir, File dataDir, int port, String userName, String password) {
		MysqldResource mysqldResource = new MysqldResource(databaseDir, dataDir);
		Map<String, String> databaseOptions = new HashMap<String, String>();
		databaseOptions.put("port", Integer.toString(port));
        mysqldResource.start("mysqld-process", databaseOptions);
        if (! mysqldResource.isRunning()) {
            throw new RuntimeException("MySQL did not start.");
        }
        
        String mysqlVersionStr = mysqldResource.getVersion();
        // Only the leading numbers of the server string are compared, so a suffix such as the
        // "a" of 5.0.51a is dropped before it is parsed as an OSGi Version.
        Version installedMysqlVersion = new Version(mysqlVersionStr.replaceAll("[^0-9.].*", ""));
        MySqlUpgrader mysqlUpgrader = new MySqlUpgrader();
        Version upgradeMysqlVersion = new Version(mysqlUpgrader.getVersion());
        upgradeMysqlVersion.compareTo(installedMysqlVersion);

        LogUtils.log("MySQL is running.", PLUGIN_ID);
        return mysqldResource;
	}

	/**
	 * Stop MySQL Database.
	 */
	public static void stopMySQL() {
		if(mysqldResource != null) {
			mysqldResource.shutdown();
			// Success is logged only when the shutdown leaves the server stopped; otherwise
			// nothing is logged.
			if(! mysqldResource.isRunning()) {
				LogUtils.log("MySQL has shutdown.", PLUGIN_ID);
			}
		}
	}

	/**
	 * Retrieve and return Products object, or null if none exists.
	 *
	 * @return Products
	 */
	public static Products getProducts() {
		// Returns null when product.xml is missing, when loading throws, or when the file has no
		// contents; otherwise it returns the Products of the first root object.
		Resource productResource = null;
		ResourceSet resourceset = new ResourceSetImpl();

		String projectPath = ResourcesPlugin.getWorkspace().getRoot().getLocation().toFile().getAbsolutePath();
		File productFile = new File(projectPath + File.separator + "product.xml");
		if(productFile.exists()) {
			try {
				productResource = resourceset.getResource(URI.createFileURI(productFile.toString()), true);
			} catch (Exception e) {
				// The failure is reported as non-fatal, and productResource stays null, so the
				// check below returns null.
				ExceptionHandler.handleException(e, false);
			}
			if(productResource == null) {
				return null;
			}

			EList<EObject> contents = productResource.getContents();
			if(contents.isEmpty()) {
				return null;
			}
			// The first content object is assumed to be a DocumentRoot; anything else raises
			// ClassCastException.
			DocumentRoot root = (DocumentRoot)contents.get(0);
			return root.getProducts();
		} else {
			return null;
		}
	}

	/**
	 * Retrieve and return Product object based on name, or null if none exists.
	 *
	 * @return Product
	 */
	public static Product getProduct(String productName) {
		Products products = getProducts();
		if(products == null) {
			return null;
		}
		
		List<Product> listOfProducts = products.getProduct();
		// Linear search that returns the first product whose name equals productName exactly
		// (case-sensitive); a null productName matches nothing.
		for(Product product : listOfProducts) {
			if(product.getName().equals(productName)) {
				return product;
			}
		}
		
		return null;
	}
}	// End Activator
