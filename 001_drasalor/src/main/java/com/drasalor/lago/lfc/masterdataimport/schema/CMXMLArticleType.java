/*
 * Binds an article type element for JAXB: the Name, ImportName and Deleted values come from XML
 * attributes, while two field definition blocks, two assignment lists and the nested child article
 * types come from child elements. Because access is by field, JAXB reads and writes the protected
 * fields directly, and the getters and setters serve only Java callers. Article types form a tree,
 * since each Children wrapper holds further CMXMLArticleType entries, and each of those can hold
 * its own Children.
 */
package com.drasalor.lago.lfc.masterdataimport.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
    name = "CMXMLArticleType",
    propOrder = {"articleFields", "priceFields", "priceAttributeTypeAssignments", "propertyTypeAssignments", "children"})
public class CMXMLArticleType {
    // Declared first but listed third in propOrder, so marshalled output writes
    // PriceAttributeTypeAssignments after ArticleFields and PriceFields; field declaration order
    // has no effect on element order.
    @XmlElement(name = "PriceAttributeTypeAssignments")
    protected CMXMLAssignments priceAttributeTypeAssignments;
    @XmlElement(name = "PropertyTypeAssignments")
    protected CMXMLAssignments propertyTypeAssignments;
    @XmlElement(name = "ArticleFields")
    protected CMXMLUserFieldDefinitions articleFields;
    @XmlElement(name = "PriceFields")
    protected CMXMLUserFieldDefinitions priceFields;
    @XmlElement(name = "Children")
    protected CMXMLArticleType.Children children;
    // Boxed so that an absent attribute stays null; unboxing it directly, as in if (isDeleted()),
    // throws NullPointerException when the XML omitted Deleted.
    @XmlAttribute(name = "Deleted")
    protected Boolean deleted;
    @XmlAttribute(name = "ImportName")
    protected String importName;
    // required marks the attribute as mandatory in the schema, but an instance built with the
    // no-argument constructor still holds null here until setName runs.
    @XmlAttribute(name = "Name", required = true)
    protected String name;

    public CMXMLArticleType() {
    }

    public CMXMLUserFieldDefinitions getArticleFields() {
        return this.articleFields;
    }

    public void setArticleFields(CMXMLUserFieldDefinitions value) {
        this.articleFields = value;
    }

    public CMXMLUserFieldDefinitions getPriceFields() {
        return this.priceFields;
    }

    public void setPriceFields(CMXMLUserFieldDefinitions value) {
        this.priceFields = value;
    }

    public CMXMLAssignments getPriceAttributeTypeAssignments() {
        return this.priceAttributeTypeAssignments;
    }

    public void setPriceAttributeTypeAssignments(CMXMLAssignments value) {
        this.priceAttributeTypeAssignments = value;
    }

    public CMXMLAssignments getPropertyTypeAssignments() {
        return this.propertyTypeAssignments;
    }

    public void setPropertyTypeAssignments(CMXMLAssignments value) {
        this.propertyTypeAssignments = value;
    }

    public CMXMLArticleType.Children getChildren() {
        return this.children;
    }

    public void setChildren(CMXMLArticleType.Children value) {
        this.children = value;
    }

    public Boolean isDeleted() {
        return this.deleted;
    }

    public void setDeleted(Boolean value) {
        this.deleted = value;
    }

    public String getImportName() {
        return this.importName;
    }

    public void setImportName(String value) {
        this.importName = value;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String value) {
        this.name = value;
    }

    // Anonymous wrapper type for the Children element, so it has no schema name of its own; its
    // repeated ArticleType entries are instances of the outer class, which lets article types nest
    // to any depth.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(
        name = "",
        propOrder = {"articleType"})
    public static class Children {
        @XmlElement(name = "ArticleType")
        protected List<CMXMLArticleType> articleType;

        public Children() {
        }

        // Creates the list on first call, so it never returns null, even when the XML had an empty
        // Children element; the list returned is the live field, and because there is no setter,
        // callers add children through it.
        public List<CMXMLArticleType> getArticleType() {
            if (this.articleType == null) {
                this.articleType = new ArrayList();
            }

            return this.articleType;
        }
    }
}
