package com.drasalor.lago.lfc.mediascript.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.XmlValue;
import jakarta.xml.bind.annotation.adapters.CollapsedStringAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * An element whose text content is the value, carrying two required attributes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "value"
})
@XmlRootElement(name = "version_att_value")
public class VersionAttValue {

    // The collapsing adapter trims the value and reduces inner whitespace runs to one space on
    // read, for example "  print   main " becomes "print main".
    @XmlAttribute(name = "project_type", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String projectType;
    // The same collapsing applies to variant_type.
    @XmlAttribute(name = "variant_type", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String variantType;
    // Element text content. No adapter is applied, so whitespace inside the element is kept as is.
    @XmlValue
    protected String value;

    /**
     * Gets the value of the projectType property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getProjectType() {
        return projectType;
    }

    /**
     * Sets the value of the projectType property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setProjectType(String value) {
        this.projectType = value;
    }

    /**
     * Gets the value of the variantType property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getVariantType() {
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

    /**
     * Gets the value of the value property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getvalue() {
        // With field access, binding uses the field, so the lowercase accessor name does not
        // affect the XML.
        return value;
    }

    /**
     * Sets the value of the value property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setvalue(String value) {
        this.value = value;
    }
}
