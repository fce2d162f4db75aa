package com.drasalor.lago.lfc.mobile.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for page complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "page", propOrder = {
    "asset",
    "coord"
})
public class Page {

    // propOrder writes all asset children before any coord children.
    protected List<Asset> asset;
    protected List<Coord> coord;
    @XmlAttribute(name = "display_name")
    protected String displayName;
    @XmlAttribute(required = true)
    protected String id;
    // Held as a String, so any numeric ordering needs parsing by the caller: as text, "10" sorts
    // before "9".
    @XmlAttribute(name = "layout_order")
    protected String layoutOrder;
    // A whitespace-separated list attribute, so variant_ids="a b" reads as two entries. Required
    // by the schema, but with no schema set, a page without it yields an empty list from the
    // getter.
    @XmlAttribute(name = "variant_ids", required = true)
    protected List<String> variantIds;

    /**
     * Gets the value of the asset property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the asset property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getAsset().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Asset }
     * 
     * 
     */
    public List<Asset> getAsset() {
        // Created on first access, so the getter never returns null; an untouched list writes no
        // asset elements.
        if (asset == null) {
            asset = new ArrayList<Asset>();
        }
        return this.asset;
    }

    /**
     * Gets the value of the coord property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the coord property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getCoord().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Coord }
     * 
     * 
     */
    public List<Coord> getCoord() {
        if (coord == null) {
            coord = new ArrayList<Coord>();
        }
        return this.coord;
    }

    /**
     * Gets the value of the displayName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Sets the value of the displayName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDisplayName(String value) {
        this.displayName = value;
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

    /**
     * Gets the value of the layoutOrder property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLayoutOrder() {
        return layoutOrder;
    }

    /**
     * Sets the value of the layoutOrder property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLayoutOrder(String value) {
        this.layoutOrder = value;
    }

    /**
     * Gets the value of the variantIds property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the variantIds property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getVariantIds().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getVariantIds() {
        // The getter creates the list, so it never returns null even when the attribute was
        // absent.
        if (variantIds == null) {
            variantIds = new ArrayList<String>();
        }
        return this.variantIds;
    }

}
