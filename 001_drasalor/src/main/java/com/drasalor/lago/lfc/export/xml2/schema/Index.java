package com.drasalor.lago.lfc.export.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds repeated IndexVariant elements in list order. It has no attributes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "indexVariant" })
@XmlRootElement(name = "Index")
public class Index {

	@XmlElement(name = "IndexVariant")
	protected List<IndexVariant> indexVariant;

	/**
	 * Gets the value of the indexVariant property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the indexVariant property.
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
	 * Objects of the following type(s) are allowed in the list
	 * {@link IndexVariant }
	 * 
	 * 
	 */
	public List<IndexVariant> getIndexVariant() {
		// Returns the live list, creating an empty one on first call, so an unmarshalled Index
		// without variants still yields a non-null list.
		if (indexVariant == null) {
			indexVariant = new ArrayList<IndexVariant>();
		}
		return this.indexVariant;
	}

}
