/*
 * Holds one reference from an article to a component at a table cell (row and column), together
 * with a placeholder string. equals and hashCode both use all five fields and treat null keys or a
 * null placeholder as equal only to null. This makes instances usable as hash-map keys or set
 * members, which compare by content. toString prints the placeholder under the label ftyData.
 */
package com.drasalor.lago.lfc.export.standard;

import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;

public class ArtTableKomRef {
    
    private ArtKeyObj artKey;
    private KomKeyObj komKey;
    private int row;
    private int col;
    private String placeholder;

    public ArtTableKomRef(ArtKeyObj art, KomKeyObj kom, int row, int col, String placeholder) {
        this.artKey = art;
        this.komKey = kom;
        this.row = row;
        this.col = col;
        this.placeholder = placeholder;
    }

    public ArtKeyObj getArtKey() {
        return artKey;
    }

    public KomKeyObj getKomKey() {
        return komKey;
    }

    public int getRow() {
        return row;
    }

    public int getCol() {
        return col;
    }

    public String getPlaceholder() {
        return placeholder;
    }
    
    @Override
    public String toString() {
        return "ArtTableKomRef [artKey=" + artKey + ", komKey=" + komKey + ", row=" + row + ", col=" + col + ", ftyData=" + placeholder + "]";
    }

    /**
     * Combines the fields with multiplier 31, and a null field adds 0. It uses the same five
     * fields as equals, so equal objects get equal hashes.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((artKey == null) ? 0 : artKey.hashCode());
        result = prime * result + col;
        result = prime * result + ((komKey == null) ? 0 : komKey.hashCode());
        result = prime * result + ((placeholder == null) ? 0 : placeholder.hashCode());
        result = prime * result + row;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Because classes are compared exactly, an instance of a subclass is never equal to an
        // instance of this class.
        if (getClass() != obj.getClass())
            return false;
        ArtTableKomRef other = (ArtTableKomRef) obj;
        if (artKey == null) {
            if (other.artKey != null)
                return false;
        } else if (!artKey.equals(other.artKey))
            return false;
        if (col != other.col)
            return false;
        if (komKey == null) {
            if (other.komKey != null)
                return false;
        } else if (!komKey.equals(other.komKey))
            return false;
        if (placeholder == null) {
            if (other.placeholder != null)
                return false;
        } else if (!placeholder.equals(other.placeholder))
            return false;
        if (row != other.row)
            return false;
        return true;
    }
}
