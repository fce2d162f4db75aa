/*
 * Maps a PictCell element whose attributes put a referenced object at a column and row; with FIELD
 * access JAXB binds the fields directly, so the accessors serve only program code.
 */
package com.drasalor.lago.lfc.export411.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlIDREF;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigInteger;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "PictCell")
public class PictCell {

    @XmlAttribute(name = "Col", required = true)
    protected BigInteger col;
    @XmlAttribute(name = "PictId", required = true)
    @XmlIDREF
    protected Object pictId;
    @XmlAttribute(name = "Row", required = true)
    protected BigInteger row;

    public BigInteger getCol() {
        return col;
    }

    public void setCol(BigInteger value) {
        this.col = value;
    }

    public Object getPictId() {
        return pictId;
    }

    public void setPictId(Object value) {
        this.pictId = value;
    }

    public BigInteger getRow() {
        return row;
    }

    public void setRow(BigInteger value) {
        this.row = value;
    }

}
