package com.drasalor.lago.lfc.export411.xml2.schema;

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

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "shopVariant"
})
@XmlRootElement(name = "Shop")
public class Shop {

    // Each ShopVariant child pairs one Folder with a variant reference. Children are written in
    // list order.
    @XmlElement(name = "ShopVariant")
    protected List<ShopVariant> shopVariant;
    // Id is collapsed on input, so " S  1 " reads as "S 1". It is marked required, but a null
    // value is just omitted when writing.
    @XmlAttribute(name = "Id", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String id;

    /**
     * Gets the value of the shopVariant property.
     *
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the shopVariant property.
     *
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     *    getShopVariant().add(newItem);
     *
     *
     * Objects of the following type(s) are allowed in the list {@link ShopVariant }
     *
     *
     */
    public List<ShopVariant> getShopVariant() {
        // The list is created lazily and returned live. Add ShopVariant entries to it, because
        // there is no setter.
        if (shopVariant == null) {
            shopVariant = new ArrayList<ShopVariant>();
        }
        return this.shopVariant;
    }

    /**
     * ruft den Wert der id-Eigenschaft ab.
     *
     * @return possible object is {@link String }
     *
     */
    public String getId() {
        return id;
    }

    /**
     * legt den Wert der id-Eigenschaft fest.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setId(String value) {
        this.id = value;
    }

}
