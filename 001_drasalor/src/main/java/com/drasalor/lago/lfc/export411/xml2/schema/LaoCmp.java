package com.drasalor.lago.lfc.export411.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.CollapsedStringAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Java-Klasse für anonymous complex type.
 * 
 * <p>
 * Das folgende Schemafragment gibt den erwarteten Content an, der in dieser Klasse enthalten ist.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}Text" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="ArticleId" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="Modified" type="{}CMXMLBoolean" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"text"})
@XmlRootElement(name = "LaoCmp")
public class LaoCmp {

	// The schema allows at most one Text element, since it has minOccurs 0 and no maxOccurs. Keep
	// this list to zero or one item.
	@XmlElement(name = "Text")
	protected List<Text> text;
	// ArticleId is optional. The adapter trims it and collapses inner whitespace runs to one space
	// on read.
	@XmlAttribute(name = "ArticleId")
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	protected String articleId;
	// Null leaves the Modified attribute out. Otherwise it takes a CMXMLBoolean value.
	@XmlAttribute(name = "Modified")
	protected CMXMLBoolean modified;

	/**
	 * Gets the value of the text property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the text property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getText().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link Text }
	 * 
	 * 
	 * @return The value of the text property.
	 */
	public List<Text> getText() {
		// Lazy creation, so the getter never returns null. Add at most one item to keep the
		// schema's limit of one Text.
		if (text == null) {
			text = new ArrayList<>();
		}
		return this.text;
	}

	/**
	 * Ruft den Wert der articleId-Eigenschaft ab.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getArticleId() {
		return articleId;
	}

	/**
	 * Legt den Wert der articleId-Eigenschaft fest.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setArticleId(String value) {
		this.articleId = value;
	}

	/**
	 * Ruft den Wert der modified-Eigenschaft ab.
	 * 
	 * @return possible object is {@link CMXMLBoolean }
	 * 
	 */
	public CMXMLBoolean getModified() {
		return modified;
	}

	/**
	 * Legt den Wert der modified-Eigenschaft fest.
	 * 
	 * @param value allowed object is {@link CMXMLBoolean }
	 * 
	 */
	public void setModified(CMXMLBoolean value) {
		this.modified = value;
	}

}
