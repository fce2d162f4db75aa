package com.drasalor.lago.lfc.export.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlIDREF;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.CollapsedStringAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields, not accessors, are bound, so propOrder lists field names. Renaming generatedPict means
 * updating propOrder too.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
		"generatedPict"
})
@XmlRootElement(name = "PictCmp")
public class PictCmp {

	@XmlElement(name = "GeneratedPict")
	protected List<GeneratedPict> generatedPict;
	// The adapter trims and collapses whitespace only when reading, so " A  1 " becomes "A 1".
	// Values set in code are written unchanged.
	@XmlAttribute(name = "ArticleId")
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	protected String articleId;
	@XmlAttribute(name = "Deleted")
	protected CMXMLBoolean deleted;
	@XmlAttribute(name = "Modified")
	protected CMXMLBoolean modified;
	// Holds the referenced object itself, not its id string. Its class must carry an @XmlID
	// property, such as Picture.id. Writing emits that object's id, and reading resolves the
	// string back to the object with the same id.
	@XmlAttribute(name = "PictId", required = true)
	@XmlIDREF
	protected Object pictId;

	/**
	 * Gets the value of the generatedPict property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot.
	 * Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
	 * for the generatedPict property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getGeneratedPict().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link GeneratedPict }
	 * 
	 * 
	 */
	public List<GeneratedPict> getGeneratedPict() {
		// Created on first access so callers never see null. A null field and an empty list both
		// write no GeneratedPict elements.
		if (generatedPict == null) {
			generatedPict = new ArrayList<GeneratedPict>();
		}
		return this.generatedPict;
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

}
