/*
 * Maps a Product element. Its children appear in the fixed propOrder sequence: Text,
 * PictAssignments, then every ProductVariant and References entry. The attributes carry kind,
 * type, page range, a deleted flag, and an Id that @XmlID makes a target for IDREF fields in other
 * bound objects. Single children use get and set pairs, and repeated ones use lazy live lists.
 */
package com.drasalor.lago.lfc.export411.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlID;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.CollapsedStringAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * propOrder fixes the child order on writing: reordering these names changes the order of the
 * emitted XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "text",
        "pictAssignments",
        "productVariant",
        "references"
})
@XmlRootElement(name = "Product")
public class Product {

    @XmlElement(name = "Text")
    protected Text text;
    @XmlElement(name = "PictAssignments")
    protected PictAssignments pictAssignments;
    @XmlElement(name = "ProductVariant")
    protected List<ProductVariant> productVariant;
    @XmlElement(name = "References")
    protected List<References> references;
    @XmlAttribute(name = "Deleted")
    protected CMXMLBoolean deleted;
    @XmlAttribute(name = "FirstPage")
    protected BigInteger firstPage;
    // Collapsed on reading, so " P1 " is stored as "P1"; this value is what IDREF fields elsewhere
    // match against.
    @XmlAttribute(name = "Id", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlID
    protected String id;
    // Nothing in the class relates this to FirstPage; the two are stored independently.
    @XmlAttribute(name = "LastPage")
    protected BigInteger lastPage;
    @XmlAttribute(name = "ProductKind", required = true)
    protected CMXMLProductKind productKind;
    @XmlAttribute(name = "ProductType", required = true)
    protected String productType;

    public Text getText() {
        return text;
    }

    public void setText(Text value) {
        this.text = value;
    }

    // Returns the nested wrapper as is; unlike the list getters it may be null, so callers must
    // create and set one before adding PictureId entries.
    public PictAssignments getPictAssignments() {
        return pictAssignments;
    }

    public void setPictAssignments(PictAssignments value) {
        this.pictAssignments = value;
    }

    // Lazy list: the first call creates it, later calls return the same instance, and list order
    // is the order written.
    public List<ProductVariant> getProductVariant() {
        if (productVariant == null) {
            productVariant = new ArrayList<ProductVariant>();
        }
        return this.productVariant;
    }

    public List<References> getReferences() {
        if (references == null) {
            references = new ArrayList<References>();
        }
        return this.references;
    }

    public CMXMLBoolean getDeleted() {
        return deleted;
    }

    public void setDeleted(CMXMLBoolean value) {
        this.deleted = value;
    }

    public BigInteger getFirstPage() {
        return firstPage;
    }

    public void setFirstPage(BigInteger value) {
        this.firstPage = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public BigInteger getLastPage() {
        return lastPage;
    }

    public void setLastPage(BigInteger value) {
        this.lastPage = value;
    }

    public CMXMLProductKind getProductKind() {
        return productKind;
    }

    public void setProductKind(CMXMLProductKind value) {
        this.productKind = value;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String value) {
        this.productType = value;
    }

}
