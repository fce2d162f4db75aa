package com.drasalor.lago.lfc.masterdataimport.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CMXMLFieldSetting complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="CMXMLFieldSetting">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="Enabled" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="Name" use="required" type="{CMCatalogs}CMXMLFieldSettingName" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CMXMLFieldSetting")
public class CMXMLFieldSetting {

    /**
     * A primitive boolean, so an element lacking Enabled reads as false unless a schema enforces
     * the required attribute. That case cannot be told apart from Enabled="false". Marshalling
     * always writes the attribute.
     */
    @XmlAttribute(name = "Enabled", required = true)
    protected boolean enabled;
    /**
     * Null when Name is absent from unvalidated input. A list of settings can hold several entries
     * with the same name.
     */
    @XmlAttribute(name = "Name", required = true)
    protected CMXMLFieldSettingName name;

    /**
     * Gets the value of the enabled property.
     * 
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Sets the value of the enabled property.
     * 
     */
    public void setEnabled(boolean value) {
        this.enabled = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link CMXMLFieldSettingName }
     *     
     */
    public CMXMLFieldSettingName getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link CMXMLFieldSettingName }
     *     
     */
    public void setName(CMXMLFieldSettingName value) {
        this.name = value;
    }

}
