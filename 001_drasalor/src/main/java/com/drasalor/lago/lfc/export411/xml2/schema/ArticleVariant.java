/*
 * JAXB binding for ArticleVariant, which has four optional child elements (CustomFields, Prices,
 * Properties and Departments) and a set of attributes describing one variant of an article. Text
 * attributes are kept as strings, and flags are kept as CMXMLBoolean values where null means the
 * attribute was absent. VariantId and VariantIds are IDREFs, which unmarshalling resolves to
 * objects that carry a matching XmlID. The accessors read and write their fields directly, so
 * nothing here checks that the required Name and VariantId are set.
 */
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

import java.util.ArrayList;
import java.util.List;

/**
 * propOrder fixes the child order: CustomFields, Prices, Properties, Departments. All other
 * members are attributes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "customFields",
    "prices",
    "properties",
    "departments"
})
@XmlRootElement(name = "ArticleVariant")
public class ArticleVariant {

    // Each child is a single optional object held by reference; it is null when the element is
    // absent, and its setter replaces it rather than merging.
    @XmlElement(name = "CustomFields")
    protected CustomFields         customFields;
    @XmlElement(name = "Prices")
    protected Prices               prices;
    @XmlElement(name = "Properties")
    protected Properties           properties;
    @XmlElement(name = "Departments")
    protected Departments          departments;
    // ArtNr, Info and OrderNr are stored as read, without the whitespace collapsing applied to
    // LastChange, ValidFrom and ValidTo.
    @XmlAttribute(name = "ArtNr")
    protected String               artNr;
    // Null means the Deleted attribute is absent, which is distinct from FALSE; the same holds for
    // MarkedForDeletion and Modified.
    @XmlAttribute(name = "Deleted")
    protected CMXMLBoolean         deleted;
    @XmlAttribute(name = "Info")
    protected String               info;
    // LastChange, ValidFrom and ValidTo are kept as collapsed strings and are not parsed into
    // dates.
    @XmlAttribute(name = "LastChange")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String               lastChange;
    @XmlAttribute(name = "MarkedForDeletion")
    protected CMXMLBoolean         markedForDeletion;
    @XmlAttribute(name = "Modified")
    protected CMXMLBoolean         modified;
    // Name is the only required plain attribute besides VariantId.
    @XmlAttribute(name = "Name", required = true)
    protected String               name;
    @XmlAttribute(name = "OrderNr")
    protected String               orderNr;
    // On unmarshal the adapter trims the value and folds each run of whitespace into one space, so
    // " x   y " is stored as "x y".
    @XmlAttribute(name = "ValidFrom")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String               validFrom;
    @XmlAttribute(name = "ValidTo")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String               validTo;
    // Required IDREF. Unmarshalling resolves it to the object carrying the matching XmlID, hence
    // the Object type. Marshalling writes that object's ID.
    @XmlAttribute(name = "VariantId", required = true)
    @XmlIDREF
    protected Object       variantId;
    // A whitespace-separated list of IDREFs, each resolved like VariantId.
    @XmlAttribute(name = "VariantIds")
    @XmlIDREF
    protected List<Object> variantIds;

    // Returns the stored child itself, so changes made to it show up in this variant.
    public CustomFields getCustomFields() {
        return customFields;
    }

    public void setCustomFields(CustomFields value) {
        this.customFields = value;
    }

    public Prices getPrices() {
        return prices;
    }

    public void setPrices(Prices value) {
        this.prices = value;
    }

    public Properties getProperties() {
        return properties;
    }

    public void setProperties(Properties value) {
        this.properties = value;
    }

    public Departments getDepartments() {
        return departments;
    }

    public void setDepartments(Departments value) {
        this.departments = value;
    }

    public String getArtNr() {
        return artNr;
    }

    public void setArtNr(String value) {
        this.artNr = value;
    }

    public CMXMLBoolean getDeleted() {
        return deleted;
    }

    public void setDeleted(CMXMLBoolean value) {
        this.deleted = value;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String value) {
        this.info = value;
    }

    public String getLastChange() {
        return lastChange;
    }

    public void setLastChange(String value) {
        this.lastChange = value;
    }

    public CMXMLBoolean getMarkedForDeletion() {
        return markedForDeletion;
    }

    public void setMarkedForDeletion(CMXMLBoolean value) {
        this.markedForDeletion = value;
    }

    public CMXMLBoolean getModified() {
        return modified;
    }

    public void setModified(CMXMLBoolean value) {
        this.modified = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getOrderNr() {
        return orderNr;
    }

    public void setOrderNr(String value) {
        this.orderNr = value;
    }

    public String getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(String value) {
        this.validFrom = value;
    }

    public String getValidTo() {
        return validTo;
    }

    public void setValidTo(String value) {
        this.validTo = value;
    }

    // Returns the object the IDREF resolved to, not the ID text, so callers must cast it to the
    // type they expect.
    public Object getVariantId() {
        return variantId;
    }

    // The value must carry an XmlID for marshalling to write its ID into the VariantId attribute.
    public void setVariantId(Object value) {
        this.variantId = value;
    }

    // Lazily created live list with no setter.
    public List<Object> getVariantIds() {
        // Creating the list on first use means callers never get null, even when the VariantIds
        // attribute was absent.
        if (variantIds == null) {
            variantIds = new ArrayList<Object>();
        }
        return this.variantIds;
    }

}
