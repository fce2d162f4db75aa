package com.drasalor.lago.lfc.masterdataimport.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CMXMLUserFieldDefinition complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="CMXMLUserFieldDefinition">
 *   &lt;complexContent>
 *     &lt;extension base="{CMCatalogs}CMXMLFieldDefinition">
 *       &lt;attribute name="DbFieldName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CMXMLUserFieldDefinition")
public class CMXMLUserFieldDefinition
    extends CMXMLFieldDefinition
{

    /**
     * Adds only this optional attribute to the inherited field definition. It is null when absent,
     * and the inherited element order is unchanged.
     */
    @XmlAttribute(name = "DbFieldName")
    protected String dbFieldName;

    /**
     * Gets the value of the dbFieldName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDbFieldName() {
        // Returns the raw DbFieldName text as read, or null.
        return dbFieldName;
    }

    /**
     * Sets the value of the dbFieldName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDbFieldName(String value) {
        this.dbFieldName = value;
    }

}
