package com.eldano.jhaven.database.mysql.client;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.update.core.BaseInstallHandler;
import org.eclipse.update.core.IFeatureContentConsumer;

/** 
 *  This is an implementation of eclipse's Optional Handler
 */
public class InstallHandler extends BaseInstallHandler {
	
	/** 
	 *  This is an override of eclipse's Optional Handler
	 * 
	 */
	@Override
	public void installInitiated() throws CoreException {
		// Delegates unchanged to BaseInstallHandler, so the default install steps apply.
		super.installInitiated();
	}
	
	/** 
	 *  This is an override of eclipse's Optional Handler
	 * 
	 */
	@Override
	public void completeInstall(IFeatureContentConsumer consumer) throws CoreException {
		// Also delegates unchanged, so no extra work runs when the install completes.
		super.completeInstall(consumer);
	}
}
