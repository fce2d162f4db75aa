package com.drasalor.lago.lfc.export.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * The root element name is lowercase "ul", unlike the capitalised names in the rest of this
 * package.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = "li")
@XmlRootElement(name = "ul")
public class Ul {

	/**
	 * Without XmlElement, the element name defaults to the field name "li", so renaming this field
	 * changes the XML.
	 */
	protected List<Li> li;

	/**
	 * Gets the value of the li property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot.
	 * Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
	 * for the li property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getLi().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link Li }
	 *
	 *
	 */
	public List<Li> getLi() {
		// The list is created lazily, so this never returns null. An empty list writes no li
		// elements.
		if (li == null) {
			li = new ArrayList<>();
		}
		return this.li;
	}

}
