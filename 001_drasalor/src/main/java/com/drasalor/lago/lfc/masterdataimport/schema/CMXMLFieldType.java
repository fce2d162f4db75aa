package com.drasalor.lago.lfc.masterdataimport.schema;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CMXMLFieldType: the data type of a field.
 *
 * <pre>
 * &lt;simpleType name="CMXMLFieldType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="Character"/>
 *     &lt;enumeration value="Integer"/>
 *     &lt;enumeration value="Float"/>
 *     &lt;enumeration value="Date"/>
 *     &lt;enumeration value="DateTime"/>
 *     &lt;enumeration value="Money"/>
 *     &lt;enumeration value="Unused"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 */
@XmlType(name = "CMXMLFieldType")
@XmlEnum
public enum CMXMLFieldType {

    @XmlEnumValue("Character")
    CHARACTER,

    @XmlEnumValue("Integer")
    INTEGER,

    @XmlEnumValue("Float")
    FLOAT,

    @XmlEnumValue("Date")
    DATE,

    @XmlEnumValue("DateTime")
    DATE_TIME,

    @XmlEnumValue("Money")
    MONEY,

    @XmlEnumValue("Unused")
    UNUSED;

}
