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
    "propertyType"
})
@XmlRootElement(name = "PropertyTypes")
public class PropertyTypes {

    // Repeated PropertyType elements sit directly under PropertyTypes, in list order, with no
    // wrapper element.
    @XmlElement(name = "PropertyType")
    protected List<PropertyType> propertyType;

    /**
     * Gets the value of the propertyType property.
     *
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the propertyType property.
     *
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     *    getPropertyType().add(newItem);
     *
     *
     * Objects of the following type(s) are allowed in the list {@link PropertyType }
     *
     *
     */
    public List<PropertyType> getPropertyType() {
        // The list is created on first access and is never null from here. Change the returned
        // list in place, because there is no setter.
        if (propertyType == null) {
            propertyType = new ArrayList<PropertyType>();
        }
        return this.propertyType;
    }

}
