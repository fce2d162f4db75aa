package com.drasalor.lago.lfc.mediascript.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Binding is by field; inactivate holds one identify child and nothing else.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
			"identify"
									})
@XmlRootElement(name = "inactivate")
public class Inactivate {

	// Required only for schema purposes; a null identify is omitted when marshalling without a
	// schema.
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
