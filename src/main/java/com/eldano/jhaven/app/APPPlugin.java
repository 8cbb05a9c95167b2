package com.eldano.jhaven.app;

/**
 * Names the application in the messages of its plug-ins.
 */
public class APPPlugin {

	public static String appName() {
		return "APP";
	}
}
