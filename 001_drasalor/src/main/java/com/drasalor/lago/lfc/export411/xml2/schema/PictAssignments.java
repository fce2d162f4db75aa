/*
 * Maps a PictAssignments root element that holds a sequence of PictureId children, each pointing
 * by ID at another bound object.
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
        "pictureId"
})
@XmlRootElement(name = "PictAssignments")
public class PictAssignments {

    @XmlElement(name = "PictureId")
    protected List<PictureId> pictureId;

    // Creates the list on first call and returns that same live list each time, so callers add or
    // remove entries through it, as there is no setter.
    public List<PictureId> getPictureId() {
        if (pictureId == null) {
            pictureId = new ArrayList<PictureId>();
        }
        return this.pictureId;
    }

}
