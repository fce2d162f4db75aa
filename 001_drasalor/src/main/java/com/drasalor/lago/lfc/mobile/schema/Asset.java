/*
 * JAXB type asset binds a list of coord child elements and four attributes, of which only id is
 * required. Because of field access, JAXB reads and writes the fields directly, and callers add
 * coordinates through the list that the getter returns.
 */
package com.drasalor.lago.lfc.mobile.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * An asset (media file) of a page, section or element, with the link areas (coord) that lead from it to
 * elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "asset", propOrder = {
    "coord"
})
public class Asset {

    // There is no setter for this list, and it stays null until getCoord is first called.
    protected List<Coord> coord;
    @XmlAttribute(required = true)
    protected String id;
    @XmlAttribute
    protected String name;
    @XmlAttribute
    protected String type;
    @XmlAttribute
    protected String url;

    // The list is created lazily and the live list is returned, so entries added through it are
    // marshalled. This getter never returns null.
    public List<Coord> getCoord() {
        if (coord == null) {
            coord = new ArrayList<Coord>();
        }
        return this.coord;
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String value) {
        this.url = value;
    }
}
