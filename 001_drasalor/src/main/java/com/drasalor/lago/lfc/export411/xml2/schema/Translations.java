package com.drasalor.lago.lfc.export411.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = "translation")
@XmlRootElement(name = "Translations")
public class Translations {

	/**
	 * The required flag only affects the schema. An empty list marshals no Translation elements at
	 * all.
	 */
	@XmlElement(name = "Translation", required = true)
	protected List<Translation> translation;

	/**
	 * Gets the value of the translation property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot.
	 * Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
	 * for the translation property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getTranslation().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link Translation }
	 *
	 *
	 */
	public List<Translation> getTranslation() {
		// The list is created on first access, so callers always get a live, non-null list to add
		// to.
		if (translation == null) {
			translation = new ArrayList<>();
		}
		return this.translation;
	}

}
