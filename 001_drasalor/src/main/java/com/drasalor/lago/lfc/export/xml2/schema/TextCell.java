package com.drasalor.lago.lfc.export.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigInteger;

/**
 * Col and Row are attributes and so have no order, which leaves Text as the only entry in
 * propOrder.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = "text")
@XmlRootElement(name = "TextCell")
public class TextCell {

	@XmlElement(name = "Text", required = true)
	protected Text text;
	/**
	 * BigInteger takes integers of any size. Nothing here checks the values against the ColCount
	 * and RowCount of the enclosing TableCmp.
	 */
	@XmlAttribute(name = "Col", required = true)
	protected BigInteger col;
	@XmlAttribute(name = "Row", required = true)
	protected BigInteger row;

	/**
	 * Gets the value of the text property.
	 *
	 * @return possible object is {@link Text }
	 *
	 */
	public Text getText() {
		return text;
	}

	/**
	 * Sets the value of the text property.
	 *
	 * @param value allowed object is {@link Text }
	 *
	 */
	public void setText(Text value) {
		this.text = value;
	}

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
