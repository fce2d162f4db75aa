package com.drasalor.lago.lfc.masterdataimport.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CMXMLField complex type: a value (CMXMLValue) with the name of its field.
 *
 * <pre>
 * &lt;complexType name="CMXMLField">
 *   &lt;complexContent>
 *     &lt;extension base="{CMCatalogs}CMXMLValue">
 *       &lt;attribute name="Name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CMXMLField")
public class CMXMLField
    extends CMXMLValue
{

    @XmlAttribute(name = "Name")
    protected String name;

    public String getName() {
        return name;
    }
}
