package com.drasalor.lago.lfc.mediascript.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * A node is only a sequence of level children.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "level"
})
@XmlRootElement(name = "node")
public class Node {

    // required is not enforced on unmarshal without schema validation, so a node with no level
    // children gives an empty list.
    @XmlElement(required = true)
    protected List<Level> level;

    /**
     * Gets the value of the level property.
     *
     *
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the level property.
     *
     *
     * For example, to add a new item, do as follows:
     * <pre>
     *    getLevel().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Level }
     *
     */
    public List<Level> getLevel() {
        // Created lazily, so callers always receive a non-null list.
        if (level == null) {
            level = new ArrayList<Level>();
        }
        return this.level;
    }
}
