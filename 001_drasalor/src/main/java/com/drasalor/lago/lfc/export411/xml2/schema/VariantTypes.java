/*
 * JAXB wrapper holding the list of VariantType children of a VariantTypes element.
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
    "variantType"
})
@XmlRootElement(name = "VariantTypes")
public class VariantTypes {

    @XmlElement(name = "VariantType")
    protected List<VariantType> variantType;

    // Returns the live list and creates it on first access, so callers add items through it; there
    // is no setter, and the result is never null.
    public List<VariantType> getVariantType() {
        if (variantType == null) {
            variantType = new ArrayList<VariantType>();
        }
        return this.variantType;
    }

}
