/*
 * Maps a ProductAssignments root element that wraps any number of ProductAssignment children, each
 * naming a product by its ID string.
 */
package com.drasalor.lago.lfc.export411.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "productAssignment"
})
@XmlRootElement(name = "ProductAssignments")
public class ProductAssignments {

    @XmlElement(name = "ProductAssignment")
    protected List<ProductAssignment> productAssignment;

    // The first call creates the empty list, and every call returns that same live list, so
    // entries added through it are what JAXB writes, in list order.
    public List<ProductAssignment> getProductAssignment() {
        if (productAssignment == null) {
            productAssignment = new ArrayList<ProductAssignment>();
        }
        return this.productAssignment;
    }

}
