package com.drasalor.lago.lfc.export411.xml2.schema;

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
 * Fields are bound directly because of FIELD access, so JAXB reads and writes them without calling
 * the getters or setters below. After unmarshalling, any field can hold null, including the list.
 * propOrder fixes the order in which child elements are written. It must name every element-mapped
 * field, or creating the JAXBContext fails. Attributes are not listed in it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "customFields",
    "articleAssignments",
    "components",
    "fieldConfig",
    "groupProductAssignments"
})
@XmlRootElement(name = "ProductVariant")
public class ProductVariant {

    // Every child element here is optional. A null field is left out of the output.
    @XmlElement(name = "CustomFields")
    protected CustomFields customFields;
    @XmlElement(name = "ArticleAssignments")
    protected ArticleAssignments articleAssignments;
    @XmlElement(name = "Components")
    protected Components components;
    @XmlElement(name = "FieldConfig")
    protected FieldConfig fieldConfig;
    @XmlElement(name = "GroupProductAssignments")
    protected GroupProductAssignments groupProductAssignments;
    // A null attribute field is left out of the output instead of being written with an empty
    // value.
    @XmlAttribute(name = "Deleted")
    protected CMXMLBoolean deleted;
    // CollapsedStringAdapter trims and collapses runs of whitespace into one space when reading,
    // so "  A  12 " becomes "A 12". On writing, the string goes out unchanged, so values set
    // through the setter are not normalized.
    @XmlAttribute(name = "FlashArticle")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String flashArticle;
    // BigInteger has no range limit, so a long integer in the attribute binds without overflow.
    @XmlAttribute(name = "FlashPriceNumber")
    protected BigInteger flashPriceNumber;
    @XmlAttribute(name = "GroupMember")
    protected CMXMLBoolean groupMember;
    @XmlAttribute(name = "Inactive")
    protected CMXMLBoolean inactive;
    // Info, Memo, Name, PositionNumber and Status have no adapter, so their whitespace is kept as
    // the parser delivers it.
    @XmlAttribute(name = "Info")
    protected String info;
    @XmlAttribute(name = "LastChange")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String lastChange;
    @XmlAttribute(name = "MarkedForDeletion")
    protected CMXMLBoolean markedForDeletion;
    @XmlAttribute(name = "Memo")
    protected String memo;
    @XmlAttribute(name = "Modified")
    protected CMXMLBoolean modified;
    // required = true is not checked when reading or writing unless a schema is set for
    // validation. A null name is simply not written.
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
    // The field holds the referenced object, not the ID text. When writing, that object must have
    // an @XmlID property, and its value is written here. When reading, the ID is resolved back to
    // the object with that ID in the same document.
    @XmlAttribute(name = "VariantId", required = true)
    @XmlIDREF
    protected Object variantId;
    // All IDs go into this one attribute as a whitespace-separated list. Each ID is resolved like
    // VariantId.
    @XmlAttribute(name = "VariantIds")
    @XmlIDREF
    protected List<Object> variantIds;

    /**
     * ruft den Wert der customFields-Eigenschaft ab.
     *
     * @return possible object is {@link CustomFields }
     *
     */
    public CustomFields getCustomFields() {
        return customFields;
    }

    /**
     * legt den Wert der customFields-Eigenschaft fest.
     *
     * @param value allowed object is {@link CustomFields }
     *
     */
    public void setCustomFields(CustomFields value) {
        this.customFields = value;
    }

    /**
     * ruft den Wert der articleAssignments-Eigenschaft ab.
     *
     * @return possible object is {@link ArticleAssignments }
     *
     */
    public ArticleAssignments getArticleAssignments() {
        return articleAssignments;
    }

    /**
     * legt den Wert der articleAssignments-Eigenschaft fest.
     *
     * @param value allowed object is {@link ArticleAssignments }
     *
     */
    public void setArticleAssignments(ArticleAssignments value) {
        this.articleAssignments = value;
    }

    /**
     * ruft den Wert der components-Eigenschaft ab.
     *
     * @return possible object is {@link Components }
     *
     */
    public Components getComponents() {
        return components;
    }

    /**
     * legt den Wert der components-Eigenschaft fest.
     *
     * @param value allowed object is {@link Components }
     *
     */
    public void setComponents(Components value) {
        this.components = value;
    }

    /**
     * ruft den Wert der fieldConfig-Eigenschaft ab.
     *
     * @return possible object is {@link FieldConfig }
     *
     */
    public FieldConfig getFieldConfig() {
        return fieldConfig;
    }

    /**
     * legt den Wert der fieldConfig-Eigenschaft fest.
     *
     * @param value allowed object is {@link FieldConfig }
     *
     */
    public void setFieldConfig(FieldConfig value) {
        this.fieldConfig = value;
    }

    /**
     * ruft den Wert der groupProductAssignments-Eigenschaft ab.
     *
     * @return possible object is {@link GroupProductAssignments }
     *
     */
    public GroupProductAssignments getGroupProductAssignments() {
        return groupProductAssignments;
    }

    /**
     * legt den Wert der groupProductAssignments-Eigenschaft fest.
     *
     * @param value allowed object is {@link GroupProductAssignments }
     *
     */
    public void setGroupProductAssignments(GroupProductAssignments value) {
        this.groupProductAssignments = value;
    }

    /**
     * ruft den Wert der deleted-Eigenschaft ab.
     *
     * @return possible object is {@link CMXMLBoolean }
     *
     */
    public CMXMLBoolean getDeleted() {
        return deleted;
    }

    /**
     * legt den Wert der deleted-Eigenschaft fest.
     *
     * @param value allowed object is {@link CMXMLBoolean }
     *
     */
    public void setDeleted(CMXMLBoolean value) {
        this.deleted = value;
    }

    /**
     * ruft den Wert der flashArticle-Eigenschaft ab.
     *
     * @return possible object is {@link String }
     *
     */
    public String getFlashArticle() {
        return flashArticle;
    }

    /**
     * legt den Wert der flashArticle-Eigenschaft fest.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setFlashArticle(String value) {
        this.flashArticle = value;
    }

    /**
     * ruft den Wert der flashPriceNumber-Eigenschaft ab.
     *
     * @return possible object is {@link BigInteger }
     *
     */
    public BigInteger getFlashPriceNumber() {
        return flashPriceNumber;
    }

    /**
     * legt den Wert der flashPriceNumber-Eigenschaft fest.
     *
     * @param value allowed object is {@link BigInteger }
     *
     */
    public void setFlashPriceNumber(BigInteger value) {
        this.flashPriceNumber = value;
    }

    /**
     * ruft den Wert der groupMember-Eigenschaft ab.
     *
     * @return possible object is {@link CMXMLBoolean }
     *
     */
    public CMXMLBoolean getGroupMember() {
        return groupMember;
    }

    /**
     * legt den Wert der groupMember-Eigenschaft fest.
     *
     * @param value allowed object is {@link CMXMLBoolean }
     *
     */
    public void setGroupMember(CMXMLBoolean value) {
        this.groupMember = value;
    }

    /**
     * ruft den Wert der inactive-Eigenschaft ab.
     *
     * @return possible object is {@link CMXMLBoolean }
     *
     */
    public CMXMLBoolean getInactive() {
        return inactive;
    }

    /**
     * legt den Wert der inactive-Eigenschaft fest.
     *
     * @param value allowed object is {@link CMXMLBoolean }
     *
     */
    public void setInactive(CMXMLBoolean value) {
        this.inactive = value;
    }

    /**
     * ruft den Wert der info-Eigenschaft ab.
     *
     * @return possible object is {@link String }
     *
     */
    public String getInfo() {
        return info;
    }

    /**
     * legt den Wert der info-Eigenschaft fest.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setInfo(String value) {
        this.info = value;
    }

    /**
     * ruft den Wert der lastChange-Eigenschaft ab.
     *
     * @return possible object is {@link String }
     *
     */
    public String getLastChange() {
        return lastChange;
    }

    /**
     * legt den Wert der lastChange-Eigenschaft fest.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setLastChange(String value) {
        this.lastChange = value;
    }

    /**
     * ruft den Wert der markedForDeletion-Eigenschaft ab.
     *
     * @return possible object is {@link CMXMLBoolean }
     *
     */
    public CMXMLBoolean getMarkedForDeletion() {
        return markedForDeletion;
    }

    /**
     * legt den Wert der markedForDeletion-Eigenschaft fest.
     *
     * @param value allowed object is {@link CMXMLBoolean }
     *
     */
    public void setMarkedForDeletion(CMXMLBoolean value) {
        this.markedForDeletion = value;
    }

    /**
     * ruft den Wert der memo-Eigenschaft ab.
     *
     * @return possible object is {@link String }
     *
     */
    public String getMemo() {
        return memo;
    }

    /**
     * legt den Wert der memo-Eigenschaft fest.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setMemo(String value) {
        this.memo = value;
    }

    /**
     * ruft den Wert der modified-Eigenschaft ab.
     *
     * @return possible object is {@link CMXMLBoolean }
     *
     */
    public CMXMLBoolean getModified() {
        return modified;
    }

    /**
     * legt den Wert der modified-Eigenschaft fest.
     *
     * @param value allowed object is {@link CMXMLBoolean }
     *
     */
    public void setModified(CMXMLBoolean value) {
        this.modified = value;
    }

    /**
     * ruft den Wert der name-Eigenschaft ab.
     *
     * @return possible object is {@link String }
     *
     */
    public String getName() {
        return name;
    }

    /**
     * legt den Wert der name-Eigenschaft fest.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setName(String value) {
        // The annotation marks Name as required, but this setter accepts null without complaint.
        this.name = value;
    }

    /**
     * ruft den Wert der positionNumber-Eigenschaft ab.
     *
     * @return possible object is {@link String }
     *
     */
    public String getPositionNumber() {
        return positionNumber;
    }

    /**
     * legt den Wert der positionNumber-Eigenschaft fest.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setPositionNumber(String value) {
        this.positionNumber = value;
    }

    /**
     * ruft den Wert der sourceProductId-Eigenschaft ab.
     *
     * @return possible object is {@link String }
     *
     */
    public String getSourceProductId() {
        return sourceProductId;
    }

    /**
     * legt den Wert der sourceProductId-Eigenschaft fest.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setSourceProductId(String value) {
        this.sourceProductId = value;
    }

    /**
     * ruft den Wert der status-Eigenschaft ab.
     *
     * @return possible object is {@link String }
     *
     */
    public String getStatus() {
        return status;
    }

    /**
     * legt den Wert der status-Eigenschaft fest.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setStatus(String value) {
        this.status = value;
    }

    /**
     * ruft den Wert der validFrom-Eigenschaft ab.
     *
     * @return possible object is {@link String }
     *
     */
    public String getValidFrom() {
        return validFrom;
    }

    /**
     * legt den Wert der validFrom-Eigenschaft fest.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setValidFrom(String value) {
        this.validFrom = value;
    }

    /**
     * ruft den Wert der validTo-Eigenschaft ab.
     *
     * @return possible object is {@link String }
     *
     */
    public String getValidTo() {
        return validTo;
    }

    /**
     * legt den Wert der validTo-Eigenschaft fest.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setValidTo(String value) {
        this.validTo = value;
    }

    /**
     * ruft den Wert der variantId-Eigenschaft ab.
     *
     * @return possible object is {@link Object }
     *
     */
    public Object getVariantId() {
        return variantId;
    }

    /**
     * legt den Wert der variantId-Eigenschaft fest.
     *
     * @param value allowed object is {@link Object }
     *
     */
    public void setVariantId(Object value) {
        // Only the reference is stored. The target object must also be written in the same
        // document, or the ID cannot be resolved when the XML is read back.
        this.variantId = value;
    }

    /**
     * Gets the value of the variantIds property.
     *
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the variantIds property.
     *
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     *    getVariantIds().add(newItem);
     *
     *
     * Objects of the following type(s) are allowed in the list  {@link Object }
     *
     *
     */
    public List<Object> getVariantIds() {
        // The list is created on first access, so this getter never returns null even when the
        // attribute was absent. Add to the list in place, because there is no setter.
        if (variantIds == null) {
            variantIds = new ArrayList<Object>();
        }
        // The returned list is the field itself, so changes to it go straight into what is
        // marshalled.
        return this.variantIds;
    }

}
