package com.drasalor.lago.webservices.clients.link;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for LinkFSError complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="LinkFSError">
 *   &lt;attribute name="id" type="{http://www.w3.org/2001/XMLSchema}int" />
 *   &lt;attribute name="message" type="{http://www.w3.org/2001/XMLSchema}string" />
 *   &lt;attribute name="longMessage" type="{http://www.w3.org/2001/XMLSchema}string" />
 *   &lt;attribute name="bytesTotal" type="{http://www.w3.org/2001/XMLSchema}long" />
 *   &lt;attribute name="bytesTransferred" type="{http://www.w3.org/2001/XMLSchema}long" />
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LinkFSError")
public class LinkFSError {

	@XmlAttribute(name = "id")
	protected Integer id;
	@XmlAttribute(name = "message")
	protected String message;
	@XmlAttribute(name = "longMessage")
	protected String longMessage;
	/**
	 * All attributes use boxed types, so a missing attribute unmarshals to null rather than 0.
	 * Check for null before unboxing the byte counts or id.
	 */
	@XmlAttribute(name = "bytesTotal")
	protected Long bytesTotal;
	@XmlAttribute(name = "bytesTransferred")
	protected Long bytesTransferred;

	/**
	 * Gets the value of the id property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getId() {
		return this.id;
	}

	/**
	 * Sets the value of the id property.
	 * 
	 * @param value allowed object is {@link Integer }
	 * 
	 */
	public void setId(Integer value) {
		this.id = value;
	}

	/**
	 * Gets the value of the message property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getMessage() {
		return this.message;
	}

	/**
	 * Sets the value of the message property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setMessage(String value) {
		this.message = value;
	}

	/**
	 * Gets the value of the longMessage property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getLongMessage() {
		return this.longMessage;
	}

	/**
	 * Sets the value of the longMessage property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setLongMessage(String value) {
		this.longMessage = value;
	}

	/**
	 * Gets the value of the bytesTotal property.
	 * 
	 * @return possible object is {@link Long }
	 * 
	 */
	public Long getBytesTotal() {
		return this.bytesTotal;
	}

	/**
	 * Sets the value of the bytesTotal property.
	 * 
	 * @param value allowed object is {@link Long }
	 * 
	 */
	public void setBytesTotal(Long value) {
		this.bytesTotal = value;
	}

	/**
	 * Gets the value of the bytesTransferred property.
	 * 
	 * @return possible object is {@link Long }
	 * 
	 */
	public Long getBytesTransferred() {
		return this.bytesTransferred;
	}

	/**
	 * Sets the value of the bytesTransferred property.
	 * 
	 * @param value allowed object is {@link Long }
	 * 
	 */
	public void setBytesTransferred(Long value) {
		this.bytesTransferred = value;
	}

}
