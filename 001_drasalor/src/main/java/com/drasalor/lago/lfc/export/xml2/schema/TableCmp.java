package com.drasalor.lago.lfc.export.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElements;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.CollapsedStringAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * Field access makes JAXB read and write the fields directly, so the annotations must stay on the
 * fields; these getters and setters play no part in marshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = "textCellOrPictCell")
@XmlRootElement(name = "TableCmp")
public class TableCmp {

	/**
	 * Picture and text cells share one list so that their mixed document order is kept. JAXB picks
	 * the element name from each item's runtime class, so only PictCell and TextCell instances can
	 * be marshalled from this list.
	 */
	@XmlElements({ @XmlElement(name = "PictCell", type = PictCell.class),
			@XmlElement(name = "TextCell", type = TextCell.class) })
	protected List<Object> textCellOrPictCell;
	/**
	 * On unmarshal, the adapter trims the ends and collapses inner runs of whitespace, so " A  1 "
	 * reads back as "A 1".
	 */
	@XmlAttribute(name = "ArticleId")
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	protected String articleId;
	/**
	 * Here, required only marks the attribute in the schema. A null value is left out when
	 * marshalling unless a schema is set for validation.
	 */
	@XmlAttribute(name = "ColCount", required = true)
	protected BigInteger colCount;
	@XmlAttribute(name = "Deleted")
	protected CMXMLBoolean deleted;
	@XmlAttribute(name = "Modified")
	protected CMXMLBoolean modified;
	@XmlAttribute(name = "RowCount", required = true)
	protected BigInteger rowCount;

	/**
	 * Gets the value of the textCellOrPictCell property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot.
	 * Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
	 * for the textCellOrPictCell property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getTextCellOrPictCell().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link PictCell }
	 * {@link TextCell }
	 *
	 *
	 */
	public List<Object> getTextCellOrPictCell() {
		// The list is created on first access, so this never returns null. An empty list writes no
		// cell elements.
		if (textCellOrPictCell == null) {
			textCellOrPictCell = new ArrayList<>();
		}
		return this.textCellOrPictCell;
	}

	/**
	 * Gets the value of the articleId property.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getArticleId() {
		return articleId;
	}

	/**
	 * Sets the value of the articleId property.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setArticleId(String value) {
		this.articleId = value;
	}

	/**
	 * Gets the value of the colCount property.
	 *
	 * @return possible object is {@link BigInteger }
	 *
	 */
	public BigInteger getColCount() {
		return colCount;
	}

	/**
	 * Sets the value of the colCount property.
	 *
	 * @param value allowed object is {@link BigInteger }
	 *
	 */
	public void setColCount(BigInteger value) {
		this.colCount = value;
	}

	/**
	 * Gets the value of the deleted property.
	 *
	 * @return possible object is {@link CMXMLBoolean }
	 *
	 */
	public CMXMLBoolean getDeleted() {
		return deleted;
	}

	/**
	 * Sets the value of the deleted property.
	 *
	 * @param value allowed object is {@link CMXMLBoolean }
	 *
	 */
	public void setDeleted(CMXMLBoolean value) {
		this.deleted = value;
	}

	/**
	 * Gets the value of the modified property.
	 *
	 * @return possible object is {@link CMXMLBoolean }
	 *
	 */
	public CMXMLBoolean getModified() {
		return modified;
	}

	/**
	 * Sets the value of the modified property.
	 *
	 * @param value allowed object is {@link CMXMLBoolean }
	 *
	 */
	public void setModified(CMXMLBoolean value) {
		this.modified = value;
	}

	/**
	 * Gets the value of the rowCount property.
	 *
	 * @return possible object is {@link BigInteger }
	 *
	 */
	public BigInteger getRowCount() {
		return rowCount;
	}

	/**
	 * Sets the value of the rowCount property.
	 *
	 * @param value allowed object is {@link BigInteger }
	 *
	 */
	public void setRowCount(BigInteger value) {
		this.rowCount = value;
	}

}
