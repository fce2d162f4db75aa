package com.drasalor.lago.lfc.mediascript.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * On marshal the elements are written in the order identify_att, global_att_value,
 * version_att_value.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "identifyAtt",
    "globalAttValue",
    "versionAttValue"
})
@XmlRootElement(name = "set_attribute")
public class SetAttribute {

    // required is recorded for the schema only. A null value is omitted on marshal and is not
    // rejected on unmarshal without validation.
    @XmlElement(name = "identify_att", required = true)
    protected IdentifyAtt identifyAtt;
    // Optional. Nothing in this class stops both a global value and version values from being set
    // together.
    @XmlElement(name = "global_att_value")
    protected String globalAttValue;
    // Repeats once per version_att_value element, in document order.
    @XmlElement(name = "version_att_value")
    protected List<VersionAttValue> versionAttValue;

    /**
     * Gets the value of the identifyAtt property.
     *
     * @return
     *     possible object is
     *     {@link IdentifyAtt }
     *
     */
    public IdentifyAtt getIdentifyAtt() {
        return identifyAtt;
    }

    /**
     * Sets the value of the identifyAtt property.
     *
     * @param value
     *     allowed object is
     *     {@link IdentifyAtt }
     *
     */
    public void setIdentifyAtt(IdentifyAtt value) {
        this.identifyAtt = value;
    }

    /**
     * Gets the value of the globalAttValue property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getGlobalAttValue() {
        return globalAttValue;
    }

    /**
     * Sets the value of the globalAttValue property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setGlobalAttValue(String value) {
        this.globalAttValue = value;
    }

    /**
     * Gets the value of the versionAttValue property.
     *
     *
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the versionAttValue property.
     *
     *
     * For example, to add a new item, do as follows:
     * <pre>
     *    getVersionAttValue().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link VersionAttValue }
     *
     */
    public List<VersionAttValue> getVersionAttValue() {
        // Created on first access, so this getter never returns null.
        if (versionAttValue == null) {
            versionAttValue = new ArrayList<VersionAttValue>();
        }
        return this.versionAttValue;
    }
}
