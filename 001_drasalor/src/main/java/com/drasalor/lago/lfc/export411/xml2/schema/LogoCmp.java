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
 *         &lt;element ref="{}GeneratedPict" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="ArticleId" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="LogoId" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="LogoName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="LogoVariantName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="Modified" type="{}CMXMLBoolean" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"text", "generatedPict"})
@XmlRootElement(name = "LogoCmp")
public class LogoCmp {

	// The schema allows at most one Text element, yet the property is a list. Keep it to zero or
	// one item. Text is always written before any GeneratedPict.
	@XmlElement(name = "Text")
	protected List<Text> text;
	// GeneratedPict may repeat without limit or be absent. Items are written after Text, in list
	// order.
	@XmlElement(name = "GeneratedPict")
	protected List<GeneratedPict> generatedPict;
	// ArticleId is collapsed on read: leading and trailing whitespace is dropped and inner runs
	// become one space.
	@XmlAttribute(name = "ArticleId")
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	protected String articleId;
	// LogoId is collapsed the same way as ArticleId, so "  L  7 " is read as "L 7".
	@XmlAttribute(name = "LogoId")
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	protected String logoId;
	// LogoName has no adapter, so its whitespace is kept exactly as read, unlike the ID
	// attributes.
	@XmlAttribute(name = "LogoName")
	protected String logoName;
	// LogoVariantName also keeps its whitespace verbatim, like LogoName.
	@XmlAttribute(name = "LogoVariantName")
	protected String logoVariantName;
	// Null leaves the Modified attribute out.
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
		// Lazy creation, so the getter never returns null. Add at most one Text to match the
		// schema.
		if (text == null) {
			text = new ArrayList<>();
		}
		return this.text;
	}

	/**
	 * Gets the value of the generatedPict property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the generatedPict property.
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
	 * Objects of the following type(s) are allowed in the list {@link GeneratedPict }
	 * 
	 * 
	 * @return The value of the generatedPict property.
	 */
	public List<GeneratedPict> getGeneratedPict() {
		// Lazy creation. An empty list writes no GeneratedPict elements.
		if (generatedPict == null) {
			generatedPict = new ArrayList<>();
		}
		return this.generatedPict;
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
	 * Ruft den Wert der logoId-Eigenschaft ab.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getLogoId() {
		return logoId;
	}

	/**
	 * Legt den Wert der logoId-Eigenschaft fest.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setLogoId(String value) {
		this.logoId = value;
	}

	/**
	 * Ruft den Wert der logoName-Eigenschaft ab.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getLogoName() {
		return logoName;
	}

	/**
	 * Legt den Wert der logoName-Eigenschaft fest.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setLogoName(String value) {
		this.logoName = value;
	}

	/**
	 * Ruft den Wert der logoVariantName-Eigenschaft ab.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getLogoVariantName() {
		return logoVariantName;
	}

	/**
	 * Legt den Wert der logoVariantName-Eigenschaft fest.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setLogoVariantName(String value) {
		this.logoVariantName = value;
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
