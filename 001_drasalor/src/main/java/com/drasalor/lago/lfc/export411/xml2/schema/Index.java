package com.drasalor.lago.lfc.export411.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Java-Klasse für anonymous complex type.
 * 
 * <p>
 * Das folgende Schemafragment gibt den erwarteten Content an, der in dieser Klasse enthalten ist.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}IndexVariant" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"indexVariant"})
@XmlRootElement(name = "Index")
public class Index {

	// The schema needs at least one IndexVariant, since minOccurs is left at its default of 1.
	// Nothing here enforces that, and an empty list writes an Index element with no children.
	@XmlElement(name = "IndexVariant")
	protected List<IndexVariant> indexVariant;

	/**
	 * Gets the value of the indexVariant property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the indexVariant property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getIndexVariant().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link IndexVariant }
	 * 
	 * 
	 * @return The value of the indexVariant property.
	 */
	public List<IndexVariant> getIndexVariant() {
		// Lazy creation means callers never see null. They fill the list through this getter
		// because the property has no setter.
		if (indexVariant == null) {
			indexVariant = new ArrayList<>();
		}
		return this.indexVariant;
	}

}
