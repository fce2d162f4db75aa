package com.drasalor.lago.lfc.export.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Java class for PictAssignments element declaration.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "pictureId"
})
@XmlRootElement(name = "PictAssignments")
public class PictAssignments {

    // Each PictureId item becomes one PictureId element in list order. Duplicates are not filtered
    // here.
    @XmlElement(name = "PictureId")
    protected List<PictureId> pictureId;

    /**
     * Gets the value of the pictureId property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the pictureId property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getPictureId().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link PictureId }
     *
     *
     */
    public List<PictureId> getPictureId() {
        // The list is created on first call, so the returned list is never null and edits to it
        // are kept in this object.
        if (pictureId == null) {
            pictureId = new ArrayList<>();
        }
        return this.pictureId;
    }
}
