package com.drasalor.lago.lfc.mobile.schema;

import jakarta.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface in the com.drasalor.lago.lfc.mobile.schema package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package: com.drasalor.lago.lfc.mobile.schema
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link Media }
	 * 
	 */
	public Media createMedia() {
		// When a JAXBContext is built from the package name, this registry is how the classes are
		// found. A new schema class should get a create method here so it is registered that way.
		return new Media();
	}

	/**
	 * Create an instance of {@link Variant }
	 * 
	 */
	public Variant createVariant() {
		return new Variant();
	}

	/**
	 * Create an instance of {@link Property }
	 * 
	 */
	public Property createProperty() {
		return new Property();
	}

	/**
	 * Create an instance of {@link Coord }
	 * 
	 */
	public Coord createCoord() {
		return new Coord();
	}

	/**
	 * Create an instance of {@link Article }
	 * 
	 */
	public Article createArticle() {
		return new Article();
	}

	/**
	 * Create an instance of {@link Asset }
	 * 
	 */
	public Asset createAsset() {
		return new Asset();
	}

	/**
	 * Create an instance of {@link Element }
	 * 
	 */
	public Element createElement() {
		return new Element();
	}

	/**
	 * Create an instance of {@link Section }
	 * 
	 */
	public Section createSection() {
		return new Section();
	}

	/**
	 * Create an instance of {@link Media.Variants }
	 * 
	 */
	public Media.Variants createMediaVariants() {
		// Nested static classes are created through their outer class name. Media is the only root
		// element; these wrappers appear only inside it.
		return new Media.Variants();
	}

	/**
	 * Create an instance of {@link Page }
	 * 
	 */
	public Page createPage() {
		return new Page();
	}

	/**
	 * Create an instance of {@link Media.ElementList }
	 * 
	 */
	public Media.ElementList createMediaElementList() {
		return new Media.ElementList();
	}
	
}
