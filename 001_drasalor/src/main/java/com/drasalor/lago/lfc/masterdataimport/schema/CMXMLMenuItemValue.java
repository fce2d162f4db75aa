package com.drasalor.lago.lfc.masterdataimport.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CMXMLMenuItemValue complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="CMXMLMenuItemValue">
 *   &lt;complexContent>
 *     &lt;extension base="{CMCatalogs}CMXMLValue">
 *       &lt;attribute name="VariantType" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CMXMLMenuItemValue")
public class CMXMLMenuItemValue
    extends CMXMLValue
{

    /**
     * Adds only the optional VariantType attribute to what CMXMLValue already binds. It is null
     * when absent.
     */
    @XmlAttribute(name = "VariantType")
    protected String variantType;

    /**
     * Gets the value of the variantType property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getVariantType() {
        // Returns the raw string as read. It is not resolved against any type list here.
        return variantType;
    }

    /**
     * Sets the value of the variantType property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setVariantType(String value) {
        this.variantType = value;
    }

}
