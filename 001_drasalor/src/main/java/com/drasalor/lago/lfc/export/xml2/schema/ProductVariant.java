package com.drasalor.lago.lfc.export.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlIDREF;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.CollapsedStringAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * Field access means JAXB reads and writes these fields directly and never calls the accessors
 * below. The lazy list creation in getVariantIds therefore plays no part in marshalling or
 * unmarshalling. propOrder fixes the order of the child elements on output and must name every
 * element field by its Java field name; an element field left out of it makes JAXB context
 * creation fail. Attributes are not listed because their order carries no meaning in XML. The
 * empty type name makes this an anonymous type declared inside the ProductVariant root element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "customFields",
    "properties",
    "articleAssignments",
    "components",
    "fieldConfig",
    "groupProductAssignments"
})
@XmlRootElement(name = "ProductVariant")
public class ProductVariant {

    // Each of these child elements holds at most one wrapper object. A null field is left out on
    // output, and an absent element unmarshals as null.
    @XmlElement(name = "CustomFields")
    protected CustomFields customFields;
    @XmlElement(name = "Properties")
    protected Properties properties;
    @XmlElement(name = "ArticleAssignments")
    protected ArticleAssignments articleAssignments;
    @XmlElement(name = "Components")
    protected Components components;
    @XmlElement(name = "FieldConfig")
    protected FieldConfig fieldConfig;
    @XmlElement(name = "GroupProductAssignments")
    protected GroupProductAssignments groupProductAssignments;
    @XmlAttribute(name = "Deleted")
    protected CMXMLBoolean deleted;
    // No whitespace adapter here, so the value is kept as read after normal XML attribute-value
    // handling. The same holds for Info, Memo, PositionNumber and Status.
    @XmlAttribute(name = "ElementPreview")
    protected String elementPreview;
    // CollapsedStringAdapter trims the value and collapses inner whitespace runs only when
    // reading; for example "  A1   B2 " becomes "A1 B2". Marshalling writes the string unchanged,
    // so a padded value set through the setter does not read back the same.
    @XmlAttribute(name = "FlashArticle")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String flashArticle;
    // BigInteger takes an integer of any size, so large values read from the XML cannot overflow.
    @XmlAttribute(name = "FlashPriceNumber")
    protected BigInteger flashPriceNumber;
    @XmlAttribute(name = "GroupMember")
    protected CMXMLBoolean groupMember;
    @XmlAttribute(name = "Inactive")
    protected CMXMLBoolean inactive;
    @XmlAttribute(name = "Info")
    protected String info;
    // Kept as a string and not parsed into a date type. Only whitespace collapsing is applied on
    // read, so no format is checked here. ValidFrom and ValidTo behave the same way.
    @XmlAttribute(name = "LastChange")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String lastChange;
    @XmlAttribute(name = "MarkedForDeletion")
    protected CMXMLBoolean markedForDeletion;
    @XmlAttribute(name = "Memo")
    protected String memo;
    @XmlAttribute(name = "Modified")
    protected CMXMLBoolean modified;
    // required only shapes the schema view of this type. A null name is omitted when marshalling,
    // and JAXB raises no error for it without schema validation.
    @XmlAttribute(name = "Name", required = true)
    protected String name;
    @XmlAttribute(name = "PositionNumber")
    protected String positionNumber;
    @XmlAttribute(name = "SourceProductId")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String sourceProductId;
    @XmlAttribute(name = "Status")
    protected String status;
    @XmlAttribute(name = "ValidFrom")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String validFrom;
    @XmlAttribute(name = "ValidTo")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String validTo;
    // On unmarshal, this attribute is replaced by the object in the same document whose @XmlID
    // value matches it. On marshal, the target's current @XmlID value is written. Because the type
    // is Object, any class with an @XmlID field can be the target; an object without one cannot be
    // written here. The target itself is not written by this attribute, so it must appear
    // elsewhere in the same document for the reference to resolve on reading.
    @XmlAttribute(name = "VariantId", required = true)
    @XmlIDREF
    protected Object variantId;
    // Each entry resolves against @XmlID values in the same way as VariantId. The list is written
    // as one attribute of space-separated IDs; targets with ids "a" and "b" give VariantIds="a b".
    @XmlAttribute(name = "VariantIds")
    @XmlIDREF
    protected List<Object> variantIds;

    /**
     * Gets the value of the customFields property.
     * 
     * @return
     *     possible object is
     *     {@link CustomFields }
     *     
     */
    public CustomFields getCustomFields() {
        return customFields;
    }

    /**
     * Sets the value of the customFields property.
     * 
     * @param value
     *     allowed object is
     *     {@link CustomFields }
     *     
     */
    public void setCustomFields(CustomFields value) {
        this.customFields = value;
    }

    /**
     * Gets the value of the properties property.
     * 
     * @return
     *     possible object is
     *     {@link Properties }
     *     
     */
    public Properties getProperties() {
        return properties;
    }

    /**
     * Sets the value of the properties property.
     * 
     * @param value
     *     allowed object is
     *     {@link Properties }
     *     
     */
    public void setProperties(Properties value) {
        this.properties = value;
    }

    /**
     * Gets the value of the articleAssignments property.
     * 
     * @return
     *     possible object is
     *     {@link ArticleAssignments }
     *     
     */
    public ArticleAssignments getArticleAssignments() {
        return articleAssignments;
    }

    /**
     * Sets the value of the articleAssignments property.
     * 
     * @param value
     *     allowed object is
     *     {@link ArticleAssignments }
     *     
     */
    public void setArticleAssignments(ArticleAssignments value) {
        this.articleAssignments = value;
    }

    /**
     * Gets the value of the components property.
     * 
     * @return
     *     possible object is
     *     {@link Components }
     *     
     */
    public Components getComponents() {
        return components;
    }

    /**
     * Sets the value of the components property.
     * 
     * @param value
     *     allowed object is
     *     {@link Components }
     *     
     */
    public void setComponents(Components value) {
        this.components = value;
    }

    /**
     * Gets the value of the fieldConfig property.
     * 
     * @return
     *     possible object is
     *     {@link FieldConfig }
     *     
     */
    public FieldConfig getFieldConfig() {
        return fieldConfig;
    }

    /**
     * Sets the value of the fieldConfig property.
     * 
     * @param value
     *     allowed object is
     *     {@link FieldConfig }
     *     
     */
    public void setFieldConfig(FieldConfig value) {
        this.fieldConfig = value;
    }

    /**
     * Gets the value of the groupProductAssignments property.
     * 
     * @return
     *     possible object is
     *     {@link GroupProductAssignments }
     *     
     */
    public GroupProductAssignments getGroupProductAssignments() {
        return groupProductAssignments;
    }

    /**
     * Sets the value of the groupProductAssignments property.
     * 
     * @param value
     *     allowed object is
     *     {@link GroupProductAssignments }
     *     
     */
    public void setGroupProductAssignments(GroupProductAssignments value) {
        this.groupProductAssignments = value;
    }

    /**
     * Gets the value of the deleted property.
     * 
     * @return
     *     possible object is
     *     {@link CMXMLBoolean }
     *     
     */
    public CMXMLBoolean getDeleted() {
        return deleted;
    }

    /**
     * Sets the value of the deleted property.
     * 
     * @param value
     *     allowed object is
     *     {@link CMXMLBoolean }
     *     
     */
    public void setDeleted(CMXMLBoolean value) {
        this.deleted = value;
    }

    /**
     * Gets the value of the elementPreview property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getElementPreview() {
        return elementPreview;
    }

    /**
     * Sets the value of the elementPreview property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setElementPreview(String value) {
        this.elementPreview = value;
    }

    /**
     * Gets the value of the flashArticle property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFlashArticle() {
        return flashArticle;
    }

    /**
     * Sets the value of the flashArticle property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFlashArticle(String value) {
        this.flashArticle = value;
    }

    /**
     * Gets the value of the flashPriceNumber property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getFlashPriceNumber() {
        return flashPriceNumber;
    }

    /**
     * Sets the value of the flashPriceNumber property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setFlashPriceNumber(BigInteger value) {
        this.flashPriceNumber = value;
    }

    /**
     * Gets the value of the groupMember property.
     * 
     * @return
     *     possible object is
     *     {@link CMXMLBoolean }
     *     
     */
    public CMXMLBoolean getGroupMember() {
        return groupMember;
    }

    /**
     * Sets the value of the groupMember property.
     * 
     * @param value
     *     allowed object is
     *     {@link CMXMLBoolean }
     *     
     */
    public void setGroupMember(CMXMLBoolean value) {
        this.groupMember = value;
    }

    /**
     * Gets the value of the inactive property.
     * 
     * @return
     *     possible object is
     *     {@link CMXMLBoolean }
     *     
     */
    public CMXMLBoolean getInactive() {
        return inactive;
    }

    /**
     * Sets the value of the inactive property.
     * 
     * @param value
     *     allowed object is
     *     {@link CMXMLBoolean }
     *     
     */
    public void setInactive(CMXMLBoolean value) {
        this.inactive = value;
    }

    /**
     * Gets the value of the info property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getInfo() {
        return info;
    }

    /**
     * Sets the value of the info property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setInfo(String value) {
        this.info = value;
    }

    /**
     * Gets the value of the lastChange property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLastChange() {
        return lastChange;
    }

    /**
     * Sets the value of the lastChange property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLastChange(String value) {
        this.lastChange = value;
    }

    /**
     * Gets the value of the markedForDeletion property.
     * 
     * @return
     *     possible object is
     *     {@link CMXMLBoolean }
     *     
     */
    public CMXMLBoolean getMarkedForDeletion() {
        return markedForDeletion;
    }

    /**
     * Sets the value of the markedForDeletion property.
     * 
     * @param value
     *     allowed object is
     *     {@link CMXMLBoolean }
     *     
     */
    public void setMarkedForDeletion(CMXMLBoolean value) {
        this.markedForDeletion = value;
    }

    /**
     * Gets the value of the memo property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMemo() {
        return memo;
    }

    /**
     * Sets the value of the memo property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMemo(String value) {
        this.memo = value;
    }

    /**
     * Gets the value of the modified property.
     * 
     * @return
     *     possible object is
     *     {@link CMXMLBoolean }
     *     
     */
    public CMXMLBoolean getModified() {
        return modified;
    }

    /**
     * Sets the value of the modified property.
     * 
     * @param value
     *     allowed object is
     *     {@link CMXMLBoolean }
     *     
     */
    public void setModified(CMXMLBoolean value) {
        this.modified = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the positionNumber property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPositionNumber() {
        return positionNumber;
    }

    /**
     * Sets the value of the positionNumber property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPositionNumber(String value) {
        this.positionNumber = value;
    }

    /**
     * Gets the value of the sourceProductId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSourceProductId() {
        return sourceProductId;
    }

    /**
     * Sets the value of the sourceProductId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSourceProductId(String value) {
        this.sourceProductId = value;
    }

    /**
     * Gets the value of the status property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getStatus() {
        return status;
    }

    /**
     * Sets the value of the status property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setStatus(String value) {
        this.status = value;
    }

    /**
     * Gets the value of the validFrom property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getValidFrom() {
        return validFrom;
    }

    /**
     * Sets the value of the validFrom property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setValidFrom(String value) {
        this.validFrom = value;
    }

    /**
     * Gets the value of the validTo property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getValidTo() {
        return validTo;
    }

    /**
     * Sets the value of the validTo property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setValidTo(String value) {
        this.validTo = value;
    }

    /**
     * Gets the value of the variantId property.
     * 
     * @return
     *     possible object is
     *     {@link Object }
     *     
     */
    public Object getVariantId() {
        return variantId;
    }

    /**
     * Sets the value of the variantId property.
     * 
     * @param value
     *     allowed object is
     *     {@link Object }
     *     
     */
    public void setVariantId(Object value) {
        // The value is stored as given. On output only its @XmlID value is written, not the object
        // itself.
        this.variantId = value;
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
     * {@link Object }
     * 
     * 
     */
    public List<Object> getVariantIds() {
        // Creates the list on first call so callers can add to it without a null check. From then
        // on the field holds an empty list rather than null.
        if (variantIds == null) {
            variantIds = new ArrayList<Object>();
        }
        return this.variantIds;
    }

}
