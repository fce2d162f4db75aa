package com.drasalor.lago.lfc.export.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = "variantType")
@XmlRootElement(name = "VariantTypes")
public class VariantTypes {

	/**
	 * VariantType elements are optional. An empty list writes none, and each entry's Id becomes a
	 * target for IDREF attributes.
	 */
	@XmlElement(name = "VariantType")
	protected List<VariantType> variantType;

	/**
	 * Gets the value of the variantType property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot.
	 * Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
	 * for the variantType property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getVariantType().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link VariantType }
	 *
	 *
	 */
	public List<VariantType> getVariantType() {
		// The list is created on first access, so this never returns null and changes to it go
		// straight into the object.
		if (variantType == null) {
			variantType = new ArrayList<>();
		}
		return this.variantType;
	}

}
