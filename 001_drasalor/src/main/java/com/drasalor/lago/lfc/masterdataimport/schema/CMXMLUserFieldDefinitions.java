package com.drasalor.lago.lfc.masterdataimport.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for CMXMLUserFieldDefinitions complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="CMXMLUserFieldDefinitions">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="UserFieldDefinition" type="{CMCatalogs}CMXMLUserFieldDefinition" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CMXMLUserFieldDefinitions", propOrder = {
    "userFieldDefinition"
})
public class CMXMLUserFieldDefinitions {

    // Each UserFieldDefinition child is bound directly into this list in document order. Entries
    // with the same Name are kept side by side.
    @XmlElement(name = "UserFieldDefinition")
    protected List<CMXMLUserFieldDefinition> userFieldDefinition;

    /**
     * Gets the value of the userFieldDefinition property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the userFieldDefinition property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getUserFieldDefinition().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link CMXMLUserFieldDefinition }
     * 
     * 
     */
    public List<CMXMLUserFieldDefinition> getUserFieldDefinition() {
        // Created on first access, so this never returns null. Repeated calls return the same
        // list.
        if (userFieldDefinition == null) {
            userFieldDefinition = new ArrayList<CMXMLUserFieldDefinition>();
        }
        return this.userFieldDefinition;
    }

}
