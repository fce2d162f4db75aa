/*
 * Wraps the repeated Assignment elements in one list; the container element carries no attributes.
 * Article types use it for both their price attribute type assignments and their property type
 * assignments.
 */
package com.drasalor.lago.lfc.masterdataimport.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
    name = "CMXMLAssignments",
    propOrder = {"assignment"})
public class CMXMLAssignments {
    @XmlElement(name = "Assignment")
    protected List<CMXMLAssignment> assignment;

    public CMXMLAssignments() {
    }

    // Never returns null: an absent list yields a new empty one, and callers add entries through
    // the returned live list.
    public List<CMXMLAssignment> getAssignment() {
        if (this.assignment == null) {
            this.assignment = new ArrayList();
        }

        return this.assignment;
    }
}
