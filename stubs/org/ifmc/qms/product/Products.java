package org.ifmc.qms.product;

import java.util.List;

import org.eclipse.emf.ecore.impl.EObjectImpl;

/**
 * Stand-in for the framework's list of products.
 */
public class Products extends EObjectImpl {

	@SuppressWarnings("unchecked")
	public List<Product> getProduct() {
		return (List<Product>)ProductPackage.get(this, "product");
	}
}
