package com.drasalor.lago.lfc.export411.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigInteger;

/**
 * A cell has one required Text child, and its position comes from the Row and Col attributes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "text"
})
@XmlRootElement(name = "TextCell")
public class TextCell {

    @XmlElement(name = "Text", required = true)
    protected Text text;
    // Col and Row are unbounded integers. Nothing here checks them against the enclosing
    // TableCmp's counts or rejects duplicates or negative values.
    @XmlAttribute(name = "Col", required = true)
    protected BigInteger col;
    @XmlAttribute(name = "Row", required = true)
    protected BigInteger row;

    /**
     * ruft den Wert der text-Eigenschaft ab.
     *
     * @return possible object is {@link Text }
     *
     */
    public Text getText() {
        return text;
    }

    /**
     * legt den Wert der text-Eigenschaft fest.
     *
     * @param value allowed object is {@link Text }
     *
     */
    public void setText(Text value) {
        // Text is required, but the setter accepts null. Such a cell marshals without a Text
        // element.
        this.text = value;
    }

    /**
     * ruft den Wert der col-Eigenschaft ab.
     *
     * @return possible object is {@link BigInteger }
     *
     */
    public BigInteger getCol() {
        return col;
    }

    /**
     * legt den Wert der col-Eigenschaft fest.
     *
     * @param value allowed object is {@link BigInteger }
     *
     */
    public void setCol(BigInteger value) {
        this.col = value;
    }

    /**
     * ruft den Wert der row-Eigenschaft ab.
     *
     * @return possible object is {@link BigInteger }
     *
     */
    public BigInteger getRow() {
        return row;
    }

    /**
     * legt den Wert der row-Eigenschaft fest.
     *
     * @param value allowed object is {@link BigInteger }
     *
     */
    public void setRow(BigInteger value) {
        this.row = value;
    }

}
