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
 * Root "Document" element. Field access means JAXB reads and writes the fields directly, so logic
 * added to the getters or setters is bypassed during marshalling and unmarshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "paginations", "documentVariant" })
@XmlRootElement(name = "Document")
public class Document {

	// propOrder on the class writes Paginations before any DocumentVariant element. Renaming this
	// field requires the same change in propOrder, or the JAXB context cannot be built.
	@XmlElement(name = "Paginations")
	protected Paginations paginations;
	@XmlElement(name = "DocumentVariant")
	protected List<DocumentVariant> documentVariant;
	@XmlAttribute(name = "Deleted")
	protected CMXMLBoolean deleted;
	// Page bounds are BigInteger, so they have no int range limit. A null value leaves the
	// attribute out.
	@XmlAttribute(name = "FirstPage")
	protected BigInteger firstPage;
	// This is an XML ID, so it must be unique among all ID values in the same document. IDREF
	// attributes elsewhere resolve against it. Whitespace is collapsed only when reading, so " d1
	// " reads as "d1", while a value set in code is written unchanged.
	@XmlAttribute(name = "Id", required = true)
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	@XmlID
	protected String id;
	@XmlAttribute(name = "LastPage")
	protected BigInteger lastPage;
	@XmlAttribute(name = "PageProduct")
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	protected String pageProduct;

	/**
	 * Gets the value of the paginations property.
	 * 
	 * @return possible object is {@link Paginations }
	 * 
	 */
	public Paginations getPaginations() {
		return paginations;
	}

	/**
	 * Sets the value of the paginations property.
	 * 
	 * @param value
	 *            allowed object is {@link Paginations }
	 * 
	 */
	public void setPaginations(Paginations value) {
		this.paginations = value;
	}

	/**
	 * Gets the value of the documentVariant property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the documentVariant property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getDocumentVariant().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link DocumentVariant }
	 * 
	 * 
	 */
	public List<DocumentVariant> getDocumentVariant() {
		// A list that was never touched and an empty list both write no DocumentVariant element.
		// Calling this getter only to read still allocates a list.
		if (documentVariant == null) {
			documentVariant = new ArrayList<DocumentVariant>();
		}
		return this.documentVariant;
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
	 * @param value
	 *            allowed object is {@link BigInteger }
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
	 * @param value
	 *            allowed object is {@link String }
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
	 * @param value
	 *            allowed object is {@link BigInteger }
	 * 
	 */
	public void setLastPage(BigInteger value) {
		this.lastPage = value;
	}

	/**
	 * Gets the value of the pageProduct property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getPageProduct() {
		return pageProduct;
	}

	/**
	 * Sets the value of the pageProduct property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setPageProduct(String value) {
		this.pageProduct = value;
	}

}
