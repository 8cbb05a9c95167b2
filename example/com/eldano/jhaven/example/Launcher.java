package com.eldano.jhaven.example;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.eclipse.core.runtime.adaptor.EclipseStarter;

/**
 * Example host: starts Equinox with every bundle of target/lib and runs the application given as
 * the first argument, by default the example's, in the workspace given by -Dworkspace.
 */
public class Launcher {

	public static void main(String[] args) throws Exception {
		File lib = new File("target/lib").getAbsoluteFile();
		StringBuilder bundles = new StringBuilder();
		for (File jar : lib.listFiles()) {
			String name = jar.getName();
			// The update manager's bundle no longer resolves: the plug-in uses it as a library.
			if (name.startsWith("core-3.2.100")) {
				continue;
			}
			try (JarFile jarFile = new JarFile(jar)) {
				Manifest manifest = jarFile.getManifest();
				if (manifest == null || manifest.getMainAttributes().getValue("Bundle-SymbolicName") == null) {
					continue;
				}
			}
			bundles.append(",reference:file:").append(jar)
					.append(name.matches("org\\.(eclipse\\.equinox\\.(common|event)|apache\\.felix\\.scr)-.*") ? "@2:start"
							: name.matches("org\\.eclipse\\.core\\.(runtime|resources)-.*") ? "@start" : "");
		}
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("osgi.bundles", bundles.substring(1));
		properties.put("osgi.instance.area", new File(System.getProperty("workspace", "workspace")).getAbsolutePath());
		properties.put("osgi.configuration.area", new File("target/configuration").getAbsolutePath());
		properties.put("osgi.clean", "true");
		properties.put("eclipse.consoleLog", "true");
		properties.put("eclipse.application", args.length > 0 ? args[0] : "com.eldano.jhaven.example.application");
		properties.put("jhaven.lib", lib.getPath());
		properties.put("APPLICATION_VERSION", "1.1.0");
		EclipseStarter.setInitialProperties(properties);
		Object result = EclipseStarter.run(new String[0], null);
		System.exit(result == null ? 1 : result instanceof Integer ? (Integer)result : 0);
	}
}
