package com.eldano.jhaven.app.exception;

/**
 * The application's exception handler; it hands each exception on to the framework's handler.
 */
public class ExceptionHandler {

	public static void handleException(Exception e, boolean showDialog) {
		org.ifmc.qms.exception.ExceptionHandler.handleException(e, showDialog);
	}
}
