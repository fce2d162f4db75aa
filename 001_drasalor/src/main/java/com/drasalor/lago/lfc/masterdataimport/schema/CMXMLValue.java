package com.drasalor.lago.lfc.masterdataimport.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigInteger;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for CMXMLValue complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CMXMLValue", propOrder = {
    "charValue",
    "integerValue",
    "floatValue",
    "dateValue",
    "dateTimeValue",
    "moneyValue"
})
public class CMXMLValue {

    // FIELD access binds these fields directly, so getters and setters play no part in the XML.
    // All six are wrapper types: a null field is left out on marshal, and an element missing from
    // the input stays null.
    @XmlElement(name = "CharValue")
    protected String charValue;
    @XmlElement(name = "IntegerValue")
    protected Integer integerValue;
    @XmlElement(name = "FloatValue")
    protected Double floatValue;
    // DateValue and DateTimeValue share one Java type. Only the element name keeps them apart, so
    // each must be set through its own setter.
    @XmlElement(name = "DateValue")
    protected XMLGregorianCalendar dateValue;
    @XmlElement(name = "DateTimeValue")
    protected XMLGregorianCalendar dateTimeValue;
    // BigInteger holds only whole numbers, of any size.
    @XmlElement(name = "MoneyValue")
    protected BigInteger moneyValue;

    /**
     * Gets the value of the charValue property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getCharValue() {
        // Returns null when the input had no CharValue. Nothing here limits how many of the six
        // values are set, so callers check each one for null.
        return charValue;
    }

    /**
     * Sets the value of the charValue property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setCharValue(String value) {
        this.charValue = value;
    }

    /**
     * Gets the value of the integerValue property.
     *
     * @return
     *     possible object is
     *     {@link Integer }
     *
     */
    public Integer getIntegerValue() {
        return integerValue;
    }

    /**
     * Sets the value of the integerValue property.
     *
     * @param value
     *     allowed object is
     *     {@link Integer }
     *
     */
    public void setIntegerValue(Integer value) {
        this.integerValue = value;
    }

    /**
     * Gets the value of the floatValue property.
     *
     * @return
     *     possible object is
     *     {@link Double }
     *
     */
    public Double getFloatValue() {
        return floatValue;
    }

    /**
     * Sets the value of the floatValue property.
     *
     * @param value
     *     allowed object is
     *     {@link Double }
     *
     */
    public void setFloatValue(Double value) {
        this.floatValue = value;
    }

    /**
     * Gets the value of the dateValue property.
     *
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *
     */
    public XMLGregorianCalendar getDateValue() {
        return dateValue;
    }

    /**
     * Sets the value of the dateValue property.
     *
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *
     */
    public void setDateValue(XMLGregorianCalendar value) {
        this.dateValue = value;
    }

    /**
     * Gets the value of the dateTimeValue property.
     *
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *
     */
    public XMLGregorianCalendar getDateTimeValue() {
        return dateTimeValue;
    }

    /**
     * Sets the value of the dateTimeValue property.
     *
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *
     */
    public void setDateTimeValue(XMLGregorianCalendar value) {
        this.dateTimeValue = value;
    }

    /**
     * Gets the value of the moneyValue property.
     *
     * @return
     *     possible object is
     *     {@link BigInteger }
     *
     */
    public BigInteger getMoneyValue() {
        return moneyValue;
    }

    /**
     * Sets the value of the moneyValue property.
     *
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *
     */
    public void setMoneyValue(BigInteger value) {
        this.moneyValue = value;
    }

}
