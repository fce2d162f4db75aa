package com.drasalor.lago.lfc.export.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.CollapsedStringAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * This class has the same Text child as TextCell, but it carries article and change flags instead
 * of a cell position.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = "text")
@XmlRootElement(name = "TextCmp")
public class TextCmp {

	/**
	 * The schema requires Text, but the setter still accepts null, and a null Text is not written.
	 */
	@XmlElement(name = "Text", required = true)
	protected Text text;
	/**
	 * Whitespace is collapsed on unmarshal, so "a  b " reads back as "a b".
	 */
	@XmlAttribute(name = "ArticleId")
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	protected String articleId;
	/**
	 * Deleted and Modified are optional. Null means the attribute is absent from the XML, which is
	 * not the same as a false value.
	 */
	@XmlAttribute(name = "Deleted")
	protected CMXMLBoolean deleted;
	@XmlAttribute(name = "Modified")
	protected CMXMLBoolean modified;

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

}
