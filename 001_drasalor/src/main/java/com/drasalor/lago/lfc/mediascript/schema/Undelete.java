package com.drasalor.lago.lfc.mediascript.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Carries only the identify child that selects the target.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "identify"
})
@XmlRootElement(name = "undelete")
public class Undelete {

    // Without schema validation, a missing identify unmarshals as null rather than failing.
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
