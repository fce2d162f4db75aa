/*
 * Maps the Article element for JAXB, with picture assignments, a list of article variants and a
 * list of references as child elements, and type, deletion flag, id and import name as attributes.
 * Field access means JAXB reads and writes the fields directly, so the getters and setters serve
 * only application code.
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

import java.util.ArrayList;
import java.util.List;

/**
 * propOrder fixes the order of the children on output: PictAssignments first, then every
 * ArticleVariant, then every References.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "pictAssignments",
    "articleVariant",
    "references"
})
@XmlRootElement(name = "Article")
public class Article {

    @XmlElement(name = "PictAssignments")
    protected PictAssignments        pictAssignments;
    @XmlElement(name = "ArticleVariant")
    protected List<ArticleVariant>   articleVariant;
    @XmlElement(name = "References")
    protected List<References>       references;
    @XmlAttribute(name = "ArticleType", required = true)
    protected String                 articleType;
    @XmlAttribute(name = "Deleted")
    protected CMXMLBoolean           deleted;
    // The adapter collapses whitespace on read, so " A  1 " becomes "A 1"; XmlID makes the result
    // the article's identifier for IDREF references resolved in the same document.
    @XmlAttribute(name = "Id", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlID
    protected String                 id;
    @XmlAttribute(name = "ImportName")
    protected String                 importName;

    public PictAssignments getPictAssignments() {
        return pictAssignments;
    }

    public void setPictAssignments(PictAssignments value) {
        this.pictAssignments = value;
    }

    // Creates the list on first call and returns it live, so callers add variants through it, as
    // there is no setter; the references list below works the same way.
    public List<ArticleVariant> getArticleVariant() {
        if (articleVariant == null) {
            articleVariant = new ArrayList<ArticleVariant>();
        }
        return this.articleVariant;
    }

    public List<References> getReferences() {
        if (references == null) {
            references = new ArrayList<References>();
        }
        return this.references;
    }

    public String getArticleType() {
        return articleType;
    }

    public void setArticleType(String value) {
        this.articleType = value;
    }

    public CMXMLBoolean getDeleted() {
        return deleted;
    }

    public void setDeleted(CMXMLBoolean value) {
        this.deleted = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getImportName() {
        return importName;
    }

    public void setImportName(String value) {
        this.importName = value;
    }

}
