package com.drasalor.lago.lfc.export.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlIDREF;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigInteger;

/**
 * <p>
 * Java class for PictCell element declaration.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "PictCell")
public class PictCell {

    /**
     * Col and Row are required BigIntegers that start null. Nothing in this class checks their
     * range or sign, so negative values are written as given.
     */
    @XmlAttribute(name = "Col", required = true)
    protected BigInteger col;
    @XmlAttribute(name = "PictId", required = true)
    @XmlIDREF
    protected Object pictId;
    @XmlAttribute(name = "Row", required = true)
    protected BigInteger row;

    /**
     * Gets the value of the col property.
     *
     * @return possible object is {@link BigInteger }
     *
     */
    public BigInteger getCol() {
        return col;
    }

    /**
     * Sets the value of the col property.
     *
     * @param value allowed object is {@link BigInteger }
     *
     */
    public void setCol(BigInteger value) {
        this.col = value;
    }

    /**
     * Gets the value of the pictId property.
     *
     * @return possible object is {@link Object }
     *
     */
    public Object getPictId() {
        return pictId;
    }

    /**
     * Sets the value of the pictId property.
     *
     * @param value allowed object is {@link Object }
     *
     */
    public void setPictId(Object value) {
        this.pictId = value;
    }

    /**
     * Gets the value of the row property.
     *
     * @return possible object is {@link BigInteger }
     *
     */
    public BigInteger getRow() {
        return row;
    }

    /**
     * Sets the value of the row property.
     *
     * @param value allowed object is {@link BigInteger }
     *
     */
    public void setRow(BigInteger value) {
        this.row = value;
    }
}
