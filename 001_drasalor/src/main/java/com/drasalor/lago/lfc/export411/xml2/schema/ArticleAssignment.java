/*
 * Maps the ArticleAssignment element, which has no children: a required ArticleId attribute plus
 * optional Deleted, Modified and Number attributes, all read and written through the fields.
 */
package com.drasalor.lago.lfc.export411.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.CollapsedStringAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.math.BigInteger;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "ArticleAssignment")
public class ArticleAssignment {

    /**
     * Whitespace in the id is collapsed on read, so " 42 " becomes "42", the same form in which an
     * Article Id is read.
     */
    @XmlAttribute(name = "ArticleId", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String     articleId;
    @XmlAttribute(name = "Deleted")
    protected CMXMLBoolean deleted;
    @XmlAttribute(name = "Modified")
    protected CMXMLBoolean modified;
    /**
     * BigInteger holds an XML integer of any size; an absent attribute leaves the field null.
     */
    @XmlAttribute(name = "Number")
    protected BigInteger number;

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String value) {
        this.articleId = value;
    }

    public CMXMLBoolean getDeleted() {
        return deleted;
    }

    public void setDeleted(CMXMLBoolean value) {
        this.deleted = value;
    }

    public CMXMLBoolean getModified() {
        return modified;
    }

    public void setModified(CMXMLBoolean value) {
        this.modified = value;
    }

    public BigInteger getNumber() {
        return number;
    }

    public void setNumber(BigInteger value) {
        this.number = value;
    }

}
