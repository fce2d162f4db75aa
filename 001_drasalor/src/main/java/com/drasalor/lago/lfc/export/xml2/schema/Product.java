package com.drasalor.lago.lfc.export.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlID;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.CollapsedStringAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * propOrder fixes the child order Text, PictAssignments, ProductVariant, References. It names
 * fields, so renaming or adding an element field requires updating it, or building the JAXB
 * context fails.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
		"text",
		"pictAssignments",
		"productVariant",
		"references"
})
@XmlRootElement(name = "Product")
public class Product {

	@XmlElement(name = "Text")
	protected Text text;
	@XmlElement(name = "PictAssignments")
	protected PictAssignments pictAssignments;
	// Each list entry becomes one ProductVariant element, written after PictAssignments in list
	// order.
	@XmlElement(name = "ProductVariant")
	protected List<ProductVariant> productVariant;
	// Each entry is a whole References element, so several References groups may appear rather
	// than one group holding all entries.
	@XmlElement(name = "References")
	protected List<References> references;
	@XmlAttribute(name = "Deleted")
	protected CMXMLBoolean deleted;
	// firstPage and lastPage are independent attributes. Nothing here checks that firstPage is at
	// most lastPage or that either is positive.
	@XmlAttribute(name = "FirstPage")
	protected BigInteger firstPage;
	// As an @XmlID this id can be the target of @XmlIDREF fields and must be unique within the
	// document. Whitespace is collapsed on reading, so " P  7" becomes "P 7".
	@XmlAttribute(name = "Id", required = true)
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	@XmlID
	protected String id;
	@XmlAttribute(name = "LastPage")
	protected BigInteger lastPage;
	// Marked required, yet a null value is still omitted on output rather than rejected.
	// productType below is free text with no adapter, so its spaces are kept.
	@XmlAttribute(name = "ProductKind", required = true)
	protected CMXMLProductKind productKind;
	@XmlAttribute(name = "ProductType", required = true)
	protected String productType;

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
	 * Gets the value of the pictAssignments property.
	 * 
	 * @return possible object is {@link PictAssignments }
	 * 
	 */
	public PictAssignments getPictAssignments() {
		return pictAssignments;
	}

	/**
	 * Sets the value of the pictAssignments property.
	 * 
	 * @param value allowed object is {@link PictAssignments }
	 * 
	 */
	public void setPictAssignments(PictAssignments value) {
		this.pictAssignments = value;
	}

	/**
	 * Gets the value of the productVariant property.
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot.
	 * Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
	 * for the productVariant property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getProductVariant().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link ProductVariant }
	 * 
	 * 
	 */
	public List<ProductVariant> getProductVariant() {
		// Lazily created, so the getter never returns null. An unset list and an empty list both
		// write nothing.
		if (productVariant == null) {
			productVariant = new ArrayList<ProductVariant>();
		}
		return this.productVariant;
	}

	/**
	 * Gets the value of the references property.
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot.
	 * Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
	 * for the references property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getReferences().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link References }
	 * 
	 * 
	 */
	public List<References> getReferences() {
		if (references == null) {
			references = new ArrayList<References>();
		}
		return this.references;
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
	 * Gets the value of the firstPage property.
	 * 
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getFirstPage() {
		return firstPage;
	}

	/**
	 * Sets the value of the firstPage property.
	 * 
	 * @param value allowed object is {@link BigInteger }
	 * 
	 */
	public void setFirstPage(BigInteger value) {
		this.firstPage = value;
	}

	/**
	 * Gets the value of the id property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getId() {
		return id;
	}

	/**
	 * Sets the value of the id property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setId(String value) {
		this.id = value;
	}

	/**
	 * Gets the value of the lastPage property.
	 * 
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getLastPage() {
		return lastPage;
	}

	/**
	 * Sets the value of the lastPage property.
	 * 
	 * @param value allowed object is {@link BigInteger }
	 * 
	 */
	public void setLastPage(BigInteger value) {
		this.lastPage = value;
	}

	/**
	 * Gets the value of the productKind property.
	 * 
	 * @return possible object is {@link CMXMLProductKind }
	 * 
	 */
	public CMXMLProductKind getProductKind() {
		return productKind;
	}

	/**
	 * Sets the value of the productKind property.
	 * 
	 * @param value allowed object is {@link CMXMLProductKind }
	 * 
	 */
	public void setProductKind(CMXMLProductKind value) {
		this.productKind = value;
	}

	/**
	 * Gets the value of the productType property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getProductType() {
		return productType;
	}

	/**
	 * Sets the value of the productType property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setProductType(String value) {
		this.productType = value;
	}

}
