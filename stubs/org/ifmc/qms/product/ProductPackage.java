package org.ifmc.qms.product;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

/**
 * Stand-in for the framework's product model: an EMF package, built when first used, whose
 * DocumentRoot holds Products, which hold each Product with its name.
 */
public class ProductPackage {
	public static final EPackage eINSTANCE = EcoreFactory.eINSTANCE.createEPackage();
	static final EClass DOCUMENT_ROOT = type("DocumentRoot");
	static final EClass PRODUCTS = type("Products");
	static final EClass PRODUCT = type("Product");

	static {
		eINSTANCE.setName("product");
		eINSTANCE.setNsPrefix("product");
		eINSTANCE.setNsURI("http://www.ifmc.org/qms/product");
		feature(DOCUMENT_ROOT, EcoreFactory.eINSTANCE.createEReference(), "products", PRODUCTS, 1);
		feature(PRODUCTS, EcoreFactory.eINSTANCE.createEReference(), "product", PRODUCT, -1);
		feature(PRODUCT, EcoreFactory.eINSTANCE.createEAttribute(), "name", EcorePackage.Literals.ESTRING, 1);
		eINSTANCE.setEFactoryInstance(new EFactoryImpl() {
			@Override
			public EObject create(EClass eClass) {
				EObjectImpl object = eClass == DOCUMENT_ROOT ? new DocumentRoot() : eClass == PRODUCTS ? new Products() : new Product();
				object.eSetClass(eClass);
				return object;
			}
		});
	}

	private static EClass type(String name) {
		EClass eClass = EcoreFactory.eINSTANCE.createEClass();
		eClass.setName(name);
		eINSTANCE.getEClassifiers().add(eClass);
		return eClass;
	}

	private static void feature(EClass owner, EStructuralFeature feature, String name, EClassifier type, int upperBound) {
		feature.setName(name);
		feature.setEType(type);
		feature.setUpperBound(upperBound);
		if (feature instanceof EReference) {
			((EReference)feature).setContainment(true);
		}
		owner.getEStructuralFeatures().add(feature);
	}

	static Object get(EObject object, String feature) {
		return object.eGet(object.eClass().getEStructuralFeature(feature));
	}
}
