/*
 * Setters mark the entry dirty only on a real change; setting an equal value leaves the flag as it
 * was and never clears it.
 */
package com.drasalor.lago.resources.services.model;

/**
 * Id and name shared by blocks and texts; entries sort by id.
 */
public abstract class XmlEntry implements XmlMutable, Comparable<XmlEntry> {
    private Integer id;
    private String name;

    public Integer getId() {
        return id;
    }

    public void setId(final Integer id) {
        // The argument must not be null, because equals is called on it. A null current id simply
        // counts as a change.
        if (!id.equals(this.id)) {
            setDirty(true);
        }
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        if (!name.equals(this.name)) {
            setDirty(true);
        }
        this.name = name;
    }

    @Override
    public int compareTo(final XmlEntry that) {
        return getId().compareTo(that.getId());
    }
}
