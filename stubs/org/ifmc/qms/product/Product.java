package org.ifmc.qms.product;

import org.eclipse.emf.ecore.impl.EObjectImpl;

/**
 * Stand-in for the framework's product.
 */
public class Product extends EObjectImpl {

	public String getName() {
		return (String)ProductPackage.get(this, "name");
	}
}
