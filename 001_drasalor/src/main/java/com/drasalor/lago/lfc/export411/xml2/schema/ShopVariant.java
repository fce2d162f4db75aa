package com.drasalor.lago.lfc.export411.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlIDREF;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "folder"
})
@XmlRootElement(name = "ShopVariant")
public class ShopVariant {

    // Exactly one Folder child is expected, but required is not checked without schema validation.
    @XmlElement(name = "Folder", required = true)
    protected Folder folder;
    // The field holds the referenced object, not the ID text. When writing, the ID comes from that
    // object's @XmlID property, and it resolves only if the object is also in the document.
    @XmlAttribute(name = "VariantId", required = true)
    @XmlIDREF
    protected Object variantId;

    /**
     * ruft den Wert der folder-Eigenschaft ab.
     *
     * @return possible object is {@link Folder }
     *
     */
    public Folder getFolder() {
        return folder;
    }

    /**
     * legt den Wert der folder-Eigenschaft fest.
     *
     * @param value allowed object is {@link Folder }
     *
     */
    public void setFolder(Folder value) {
        this.folder = value;
    }

    /**
     * ruft den Wert der variantId-Eigenschaft ab.
     *
     * @return possible object is {@link Object }
     *
     */
    public Object getVariantId() {
        return variantId;
    }

    /**
     * legt den Wert der variantId-Eigenschaft fest.
     *
     * @param value allowed object is {@link Object }
     *
     */
    public void setVariantId(Object value) {
        this.variantId = value;
    }

}
