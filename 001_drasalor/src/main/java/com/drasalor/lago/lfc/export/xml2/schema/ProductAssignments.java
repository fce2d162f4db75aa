package com.drasalor.lago.lfc.export.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Field binding, so propOrder names the field productAssignment. Renaming the field requires
 * updating propOrder.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "productAssignment"
})
@XmlRootElement(name = "ProductAssignments")
public class ProductAssignments {

    @XmlElement(name = "ProductAssignment")
    protected List<ProductAssignment> productAssignment;

    /**
     * Gets the value of the productAssignment property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the productAssignment property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getProductAssignment().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ProductAssignment }
     * 
     * 
     */
    public List<ProductAssignment> getProductAssignment() {
        // Created on first access, so the getter never returns null. A null field and an empty
        // list both write no ProductAssignment children. Entries are written in list order, and
        // duplicates are kept.
        if (productAssignment == null) {
            productAssignment = new ArrayList<ProductAssignment>();
        }
        return this.productAssignment;
    }

}
