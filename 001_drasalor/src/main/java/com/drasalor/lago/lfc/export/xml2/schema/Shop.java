package com.drasalor.lago.lfc.export.xml2.schema;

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
 * Holds the ShopVariant children in document order, plus the shop's own Id attribute.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "shopVariant"
})
@XmlRootElement(name = "Shop")
public class Shop {

    @XmlElement(name = "ShopVariant")
    protected List<ShopVariant> shopVariant;
    // Not marked @XmlID, so a Shop cannot be the target of an @XmlIDREF, and duplicate Ids are not
    // detected. Whitespace is collapsed on read only.
    @XmlAttribute(name = "Id", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String id;

    /**
     * Gets the value of the shopVariant property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the shopVariant property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getShopVariant().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ShopVariant }
     * 
     * 
     */
    public List<ShopVariant> getShopVariant() {
        // The getter never returns null. An empty list marshals with no ShopVariant children, the
        // same as a null field.
        if (shopVariant == null) {
            shopVariant = new ArrayList<ShopVariant>();
        }
        return this.shopVariant;
    }

    /**
     * Gets the value of the id property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setId(String value) {
        this.id = value;
    }

}
