package com.drasalor.lago.lfc.export.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper that holds only repeated ConfigField elements and has no attributes of its own.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "configField" })
@XmlRootElement(name = "FieldConfig")
public class FieldConfig {

	@XmlElement(name = "ConfigField")
	protected List<ConfigField> configField;

	/**
	 * Gets the value of the configField property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the configField property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getConfigField().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link ConfigField }
	 * 
	 * 
	 */
	public List<ConfigField> getConfigField() {
		// An unmarshalled FieldConfig without ConfigField children can leave the field null. This
		// getter hides that case by returning an empty, live list.
		if (configField == null) {
			configField = new ArrayList<ConfigField>();
		}
		return this.configField;
	}

}
