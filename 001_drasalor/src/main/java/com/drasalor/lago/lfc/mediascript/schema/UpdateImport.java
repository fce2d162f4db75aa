package com.drasalor.lago.lfc.mediascript.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * On marshal, update is written before import. Both are required.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "update",
    "_import"
})
@XmlRootElement(name = "update_import")
public class UpdateImport {

    // Without schema validation, a missing update unmarshals as null.
    @XmlElement(required = true)
    protected Update update;
    // import is a Java keyword, so the field is named _import. propOrder refers to that field
    // name, while the XML element stays import.
    @XmlElement(name = "import", required = true)
    protected Import _import;

    /**
     * Gets the value of the update property.
     *
     * @return
     *     possible object is
     *     {@link Update }
     *
     */
    public Update getUpdate() {
        return update;
    }

    /**
     * Sets the value of the update property.
     *
     * @param value
     *     allowed object is
     *     {@link Update }
     *
     */
    public void setUpdate(Update value) {
        this.update = value;
    }

    /**
     * Gets the value of the import property.
     *
     * @return
     *     possible object is
     *     {@link Import }
     *
     */
    public Import getImport() {
        return _import;
    }

    /**
     * Sets the value of the import property.
     *
     * @param value
     *     allowed object is
     *     {@link Import }
     *
     */
    public void setImport(Import value) {
        this._import = value;
    }
}
