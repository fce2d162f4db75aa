package com.drasalor.lago.link.v1.model;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for LinkFSError complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="LinkFSError">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="id" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="message" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="longMessage" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="bytesTotal" type="{http://www.w3.org/2001/XMLSchema}long" />
 *       &lt;attribute name="bytesTransferred" type="{http://www.w3.org/2001/XMLSchema}long" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LinkFSError")
public class LinkFSError {

    /**
     * FIELD access makes JAXB bind these fields directly and ignore the getters. Every property is
     * an optional attribute, so each is a boxed type and stays null when the attribute is absent.
     */
    @XmlAttribute(name = "id")
    protected Integer id;
    @XmlAttribute(name = "message")
    protected String message;
    @XmlAttribute(name = "longMessage")
    protected String longMessage;
    /**
     * xs:long maps to Long so byte counts above 2 GB fit. For example, 3,000,000,000 exceeds
     * Integer.MAX_VALUE (2,147,483,647).
     */
    @XmlAttribute(name = "bytesTotal")
    protected Long bytesTotal;
    /**
     * bytesTransferred is not checked against bytesTotal here, so either may be set without the
     * other.
     */
    @XmlAttribute(name = "bytesTransferred")
    protected Long bytesTransferred;

    /**
     * Gets the value of the id property.
     *
     * @return possible object is {@link Integer }
     *
     */
    public Integer getId() {
        // Returns null when the attribute was absent, and unboxing null into an int throws
        // NullPointerException.
        return id;
    }

    /**
     * Sets the value of the id property.
     *
     * @param value allowed object is {@link Integer }
     *
     */
    public void setId(Integer value) {
        // Setting null leaves the id attribute out of the marshalled XML.
        this.id = value;
    }

    /**
     * Gets the value of the message property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getMessage() {
        return message;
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
        return longMessage;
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
        // Null when unknown. Check before using it as a divisor in a progress ratio.
        return bytesTotal;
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
        return bytesTransferred;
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
