/*
 * Value holder for one repository file whose identity is its name alone: ordering, equality and
 * hash code all use only name and ignore version, dates and content.
 */
package com.drasalor.common.config.provider;

import java.util.Date;

/** A file of the repository: name, version, last modification, comment and content. Ordered and
 *  compared by name.
 */
public class FileInfo implements Comparable<FileInfo> {
    public final String name;
    public final short version;
    public final Date lastModification;
    public final String comment;
    public final byte[] content;

    public FileInfo(String name, short version, Date lastModification, String comment, byte[] content) {
        this.name = name;
        this.version = version;
        this.lastModification = lastModification;
        this.comment = comment;
        this.content = content;
    }

    @Override
    public int compareTo(FileInfo o) {
        // String.compareTo orders by UTF-16 code units, so case matters: "Zeta" sorts before
        // "alpha".
        return name.compareTo(o.name);
    }

    @Override
    public boolean equals(Object obj) {
        // Two versions of the same file are equal, so a HashSet or TreeSet keeps one entry per
        // name.
        return obj instanceof FileInfo && name.equals(((FileInfo) obj).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
