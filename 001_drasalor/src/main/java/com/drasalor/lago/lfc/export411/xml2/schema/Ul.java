package com.drasalor.lago.lfc.export411.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * The root element name is lowercase ul, matching its lowercase li children.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "li"
})
@XmlRootElement(name = "ul")
public class Ul {

    // Without @XmlElement, JAXB uses the field name, so children are read and written as li
    // elements.
    protected List<Li> li;

    /**
     * Gets the value of the li property.
     *
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the li property.
     *
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     *    getLi().add(newItem);
     *
     *
     * Objects of the following type(s) are allowed in the list {@link Li }
     *
     *
     */
    public List<Li> getLi() {
        // The list is created on first use, so the getter never returns null.
        if (li == null) {
            li = new ArrayList<Li>();
        }
        return this.li;
    }

}
