/*
 * JAXB root element for a catalog type, bound by field access: child elements VariantTypes,
 * PropertyTypes, PropertyTypeCategories, Channels and Catalog in the propOrder sequence, plus Id
 * and Name attributes. Each child is held as one wrapper object, and a null field leaves that
 * element out when writing. The getters return the stored reference and create nothing, unlike the
 * list getters of wrappers such as Channels.
 */
package com.drasalor.lago.lfc.export411.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * The catalog type of the export with its variant types, property types, property type categories, channels and the exported catalog.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "variantTypes", "propertyTypes", "propertyTypeCategories", "channels", "catalog" })
@XmlRootElement(name = "CatalogType")
public class CatalogType {

	// propOrder fixes the order these children are written in; renaming a field without changing
	// its propOrder entry makes building the JAXB context fail.
	@XmlElement(name = "VariantTypes")
	protected VariantTypes variantTypes;
	@XmlElement(name = "PropertyTypes")
	protected PropertyTypes propertyTypes;
	@XmlElement(name = "PropertyTypeCategories")
	protected PropertyTypeCategories propertyTypeCategories;
	@XmlElement(name = "Channels")
	protected Channels channels;
	// Holds the nested Catalog element, whose own children follow the order set in the Catalog
	// class.
	@XmlElement(name = "Catalog")
	protected Catalog catalog;
	// Id here is a plain attribute, not an @XmlID, so IDREF attributes cannot resolve to a catalog
	// type.
	@XmlAttribute(name = "Id")
	protected String id;
	@XmlAttribute(name = "Name")
	protected String name;

	public VariantTypes getVariantTypes() {
		return variantTypes;
	}

	public void setVariantTypes(VariantTypes value) {
		this.variantTypes = value;
	}

	public PropertyTypes getPropertyTypes() {
		return propertyTypes;
	}

	public void setPropertyTypes(PropertyTypes value) {
		this.propertyTypes = value;
	}

	public PropertyTypeCategories getPropertyTypeCategories() {
		return propertyTypeCategories;
	}

	public void setPropertyTypeCategories(PropertyTypeCategories value) {
		this.propertyTypeCategories = value;
	}

	public Channels getChannels() {
		return channels;
	}

	public void setChannels(Channels value) {
		this.channels = value;
	}

	public Catalog getCatalog() {
		return catalog;
	}

	public void setCatalog(Catalog value) {
		this.catalog = value;
	}

	public String getId() {
		return id;
	}

	public void setId(String value) {
		this.id = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}
}
