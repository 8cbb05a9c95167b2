package org.ifmc.qms.product;

import org.eclipse.emf.ecore.impl.EObjectImpl;

/**
 * Stand-in for the framework's root of product.xml.
 */
public class DocumentRoot extends EObjectImpl {

	public Products getProducts() {
		return (Products)ProductPackage.get(this, "products");
	}
}
