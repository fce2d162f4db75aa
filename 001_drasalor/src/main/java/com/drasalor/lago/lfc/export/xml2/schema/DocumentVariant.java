package com.drasalor.lago.lfc.export.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlIDREF;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * One variant of a document. propOrder writes CustomFields before Pages.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "customFields", "pages" })
@XmlRootElement(name = "DocumentVariant")
public class DocumentVariant {

	@XmlElement(name = "CustomFields")
	protected CustomFields customFields;
	@XmlElement(name = "Pages")
	protected Pages pages;
	@XmlAttribute(name = "Deleted")
	protected CMXMLBoolean deleted;
	// Info has no collapsing adapter, so inner runs of blanks and leading or trailing blanks are
	// kept as read.
	@XmlAttribute(name = "Info")
	protected String info;
	@XmlAttribute(name = "Modified")
	protected CMXMLBoolean modified;
	// PageHeight and PageWidth are BigDecimal, so fractional sizes round-trip without binary
	// floating-point rounding. The scale is kept as well, so 210.00 is written as 210.00, not 210.
	@XmlAttribute(name = "PageHeight")
	protected BigDecimal pageHeight;
	@XmlAttribute(name = "PageWidth")
	protected BigDecimal pageWidth;
	@XmlAttribute(name = "TemplateDocument")
	protected String templateDocument;
	// On reading, JAXB replaces the attribute text with the object whose XML ID matches. On
	// writing, it emits that object's ID, so the object set here needs an ID property. "required"
	// only marks the schema, and a null value is not rejected at runtime without schema
	// validation.
	@XmlAttribute(name = "VariantId", required = true)
	@XmlIDREF
	protected Object variantId;
	// A list IDREF attribute is written as one space-separated string of IDs. Each entry resolves
	// the same way as VariantId.
	@XmlAttribute(name = "VariantIds")
	@XmlIDREF
	protected List<Object> variantIds;

	/**
	 * Gets the value of the customFields property.
	 * 
	 * @return possible object is {@link CustomFields }
	 * 
	 */
	public CustomFields getCustomFields() {
		return customFields;
	}

	/**
	 * Sets the value of the customFields property.
	 * 
	 * @param value
	 *            allowed object is {@link CustomFields }
	 * 
	 */
	public void setCustomFields(CustomFields value) {
		this.customFields = value;
	}

	/**
	 * Gets the value of the pages property.
	 * 
	 * @return possible object is {@link Pages }
	 * 
	 */
	public Pages getPages() {
		return pages;
	}

	/**
	 * Sets the value of the pages property.
	 * 
	 * @param value
	 *            allowed object is {@link Pages }
	 * 
	 */
	public void setPages(Pages value) {
		this.pages = value;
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
	 * @param value
	 *            allowed object is {@link CMXMLBoolean }
	 * 
	 */
	public void setDeleted(CMXMLBoolean value) {
		this.deleted = value;
	}

	/**
	 * Gets the value of the info property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getInfo() {
		return info;
	}

	/**
	 * Sets the value of the info property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setInfo(String value) {
		this.info = value;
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
	 * @param value
	 *            allowed object is {@link CMXMLBoolean }
	 * 
	 */
	public void setModified(CMXMLBoolean value) {
		this.modified = value;
	}

	/**
	 * Gets the value of the pageHeight property.
	 * 
	 * @return possible object is {@link BigDecimal }
	 * 
	 */
	public BigDecimal getPageHeight() {
		return pageHeight;
	}

	/**
	 * Sets the value of the pageHeight property.
	 * 
	 * @param value
	 *            allowed object is {@link BigDecimal }
	 * 
	 */
	public void setPageHeight(BigDecimal value) {
		this.pageHeight = value;
	}

	/**
	 * Gets the value of the pageWidth property.
	 * 
	 * @return possible object is {@link BigDecimal }
	 * 
	 */
	public BigDecimal getPageWidth() {
		return pageWidth;
	}

	/**
	 * Sets the value of the pageWidth property.
	 * 
	 * @param value
	 *            allowed object is {@link BigDecimal }
	 * 
	 */
	public void setPageWidth(BigDecimal value) {
		this.pageWidth = value;
	}

	/**
	 * Gets the value of the templateDocument property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getTemplateDocument() {
		return templateDocument;
	}

	/**
	 * Sets the value of the templateDocument property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setTemplateDocument(String value) {
		this.templateDocument = value;
	}

	/**
	 * Gets the value of the variantId property.
	 * 
	 * @return possible object is {@link Object }
	 * 
	 */
	public Object getVariantId() {
		return variantId;
	}

	/**
	 * Sets the value of the variantId property.
	 * 
	 * @param value
	 *            allowed object is {@link Object }
	 * 
	 */
	public void setVariantId(Object value) {
		this.variantId = value;
	}

	/**
	 * Gets the value of the variantIds property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the variantIds property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getVariantIds().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link Object }
	 * 
	 * 
	 */
	public List<Object> getVariantIds() {
		// Until this getter runs, the field may stay null, and then no VariantIds attribute is
		// written.
		if (variantIds == null) {
			variantIds = new ArrayList<Object>();
		}
		return this.variantIds;
	}

}
