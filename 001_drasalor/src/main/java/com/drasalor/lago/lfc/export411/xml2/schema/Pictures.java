/*
 * Maps a Pictures root element that wraps a sequence of Picture children, kept in a lazily created
 * list.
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
        "picture"
})
@XmlRootElement(name = "Pictures")
public class Pictures {

    @XmlElement(name = "Picture")
    protected List<Picture> picture;

    // Returns the one live list, created empty on first call; adding to it is the only way to set
    // children, and list order is the XML order.
    public List<Picture> getPicture() {
        if (picture == null) {
            picture = new ArrayList<Picture>();
        }
        return this.picture;
    }

}
