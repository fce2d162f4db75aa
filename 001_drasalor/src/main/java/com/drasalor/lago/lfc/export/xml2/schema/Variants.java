package com.drasalor.lago.lfc.export.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper holding the Variant elements of the catalog in document order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "variant" })
@XmlRootElement(name = "Variants")
public class Variants {

	@XmlElement(name = "Variant")
	protected List<Variant> variant;

	/**
	 * Returns the live list, never null; changes to it change this object.
	 */
	public List<Variant> getVariant() {
		if (variant == null) {
			variant = new ArrayList<Variant>();
		}
		return this.variant;
	}
}
