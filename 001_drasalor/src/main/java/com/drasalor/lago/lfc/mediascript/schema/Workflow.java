package com.drasalor.lago.lfc.mediascript.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.NormalizedStringAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Has attributes only and no child elements, so there is no propOrder.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "workflow")
public class Workflow {

    /**
     * The normalizing adapter replaces tab, CR and LF with spaces on read without trimming. A
     * missing attribute is null unless a schema is validated.
     */
    @XmlAttribute(required = true)
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    protected String workplan;
    /**
     * Normalized in the same way as workplan. The value stays text.
     */
    @XmlAttribute(required = true)
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    protected String status;

    /**
     * Gets the value of the workplan property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getWorkplan() {
        return workplan;
    }

    /**
     * Sets the value of the workplan property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setWorkplan(String value) {
        this.workplan = value;
    }

    /**
     * Gets the value of the status property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getStatus() {
        return status;
    }

    /**
     * Sets the value of the status property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setStatus(String value) {
        this.status = value;
    }
}
