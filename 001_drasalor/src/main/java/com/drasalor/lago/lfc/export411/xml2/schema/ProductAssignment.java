/*
 * Maps a ProductAssignment element holding only a ProductId attribute, stored as a plain string
 * rather than an IDREF, so JAXB does not resolve it to a Product object.
 */
package com.drasalor.lago.lfc.export411.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.CollapsedStringAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "ProductAssignment")
public class ProductAssignment {

    /**
     * Collapsed on reading, so "  P1  " is stored as "P1".
     */
    @XmlAttribute(name = "ProductId", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String productId;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String value) {
        this.productId = value;
    }

}
