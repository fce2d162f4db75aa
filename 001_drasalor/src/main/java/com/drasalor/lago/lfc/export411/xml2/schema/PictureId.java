/*
 * Maps a PictureId element whose only attribute, Id, is an IDREF that JAXB resolves to the bound
 * object carrying the matching @XmlID.
 */
package com.drasalor.lago.lfc.export411.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlIDREF;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "PictureId")
public class PictureId {

    @XmlAttribute(name = "Id", required = true)
    @XmlIDREF
    protected Object id;

    public Object getId() {
        return id;
    }

    /**
     * Stores the target object itself, not its ID string; that object's own ID is what gets
     * written.
     */
    public void setId(Object value) {
        this.id = value;
    }

}
