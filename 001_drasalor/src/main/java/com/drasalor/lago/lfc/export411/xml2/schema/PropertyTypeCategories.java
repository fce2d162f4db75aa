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
    "folder"
})
@XmlRootElement(name = "PropertyTypeCategories")
public class PropertyTypeCategories {

    // Each Folder child becomes one list entry, in document order. No wrapper element surrounds
    // them.
    @XmlElement(name = "Folder")
    protected List<Folder> folder;

    /**
     * Gets the value of the folder property.
     *
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the folder property.
     *
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     *    getFolder().add(newItem);
     *
     *
     * Objects of the following type(s) are allowed in the list {@link Folder }
     *
     *
     */
    public List<Folder> getFolder() {
        // The list is created lazily, so the getter never returns null. An empty list writes no
        // Folder elements.
        if (folder == null) {
            folder = new ArrayList<Folder>();
        }
        return this.folder;
    }

}
