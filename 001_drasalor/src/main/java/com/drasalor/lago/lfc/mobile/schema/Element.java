package com.drasalor.lago.lfc.mobile.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for element complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "element", propOrder = {
    "article",
    "asset"
})
public class Element {

    // Under FIELD access these two unannotated lists map to article and asset child elements. They
    // are written in propOrder order, so all articles come before any assets.
    protected List<Article> article;
    protected List<Asset> asset;
    // A List on an XmlAttribute is one whitespace-separated attribute. An id that contains a space
    // is read back as two entries.
    @XmlAttribute(name = "department_ids")
    protected List<String> departmentIds;
    // The attribute name uses a hyphen, unlike the underscores elsewhere, and must stay exactly
    // details-string to match the XML.
    @XmlAttribute(name = "details-string")
    protected String detailsString;
    @XmlAttribute
    protected String flasharticle;
    // id and title are required only in the schema; without schema validation they can be null
    // after reading.
    @XmlAttribute(required = true)
    protected String id;
    @XmlAttribute
    protected String subtitle;
    @XmlAttribute(required = true)
    protected String title;

    /**
     * Gets the value of the article property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the article property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getArticle().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Article }
     * 
     * 
     */
    public List<Article> getArticle() {
        // Created on first access, so the getter never returns null. An untouched list stays null
        // and writes no article elements.
        if (article == null) {
            article = new ArrayList<Article>();
        }
        return this.article;
    }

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
        if (asset == null) {
            asset = new ArrayList<Asset>();
        }
        return this.asset;
    }

    /**
     * Gets the value of the departmentIds property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the departmentIds property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDepartmentIds().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getDepartmentIds() {
        // Created on first access like the element lists. While it is still null, the
        // department_ids attribute is left out of the output.
        if (departmentIds == null) {
            departmentIds = new ArrayList<String>();
        }
        return this.departmentIds;
    }

    /**
     * Gets the value of the detailsString property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDetailsString() {
        return detailsString;
    }

    /**
     * Sets the value of the detailsString property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDetailsString(String value) {
        this.detailsString = value;
    }

    /**
     * Gets the value of the flasharticle property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFlasharticle() {
        return flasharticle;
    }

    /**
     * Sets the value of the flasharticle property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFlasharticle(String value) {
        this.flasharticle = value;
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
     * Gets the value of the subtitle property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSubtitle() {
        return subtitle;
    }

    /**
     * Sets the value of the subtitle property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSubtitle(String value) {
        this.subtitle = value;
    }

    /**
     * Gets the value of the title property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets the value of the title property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTitle(String value) {
        this.title = value;
    }

}
