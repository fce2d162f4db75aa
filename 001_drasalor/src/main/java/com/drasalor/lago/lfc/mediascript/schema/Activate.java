package com.drasalor.lago.lfc.mediascript.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Binding is by field, so the getters and setters play no part in mapping; activate holds a single
 * identify child.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
			"identify"
									})
@XmlRootElement(name = "activate")
public class Activate {

	// Required only in the schema sense; a null identify is left out when marshalling unless a
	// schema is set.
	@XmlElement(required = true)
	protected Identify identify;
	
	/**
	 * Gets the value of the identify property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link Identify }
	 *     
	 */
	public Identify getIdentify() {
		return identify;
	}

	/**
	 * Sets the value of the identify property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link Identify }
	 *     
	 */
	public void setIdentify(Identify value) {
		this.identify = value;
	}
}
