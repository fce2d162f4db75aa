package com.drasalor.lago.lfc.export.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.CollapsedStringAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>
 * Java class for MultimediaCmp element declaration.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "MultimediaCmp")
public class MultimediaCmp {

    /**
     * The type has no child elements, so it has no propOrder and all data sits in attributes,
     * whose order carries no meaning in XML.
     */
    @XmlAttribute(name = "ArticleId")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String articleId;
    @XmlAttribute(name = "Deleted")
    protected CMXMLBoolean deleted;
    @XmlAttribute(name = "Modified")
    protected CMXMLBoolean modified;
    /**
     * URL is required, yet a new instance holds null and the setter accepts null; only schema
     * validation would reject it. It has no adapter, so its whitespace is kept.
     */
    @XmlAttribute(name = "URL", required = true)
    protected String url;

    /**
     * Gets the value of the articleId property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getArticleId() {
        return articleId;
    }

    /**
     * Sets the value of the articleId property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setArticleId(String value) {
        this.articleId = value;
    }

    /**
     * Gets the value of the deleted property.
     *
     * @return possible object is {@link CMXMLBoolean }
     *
     */
    public CMXMLBoolean getDeleted() {
        return deleted;
    }

    /**
     * Sets the value of the deleted property.
     *
     * @param value allowed object is {@link CMXMLBoolean }
     *
     */
    public void setDeleted(CMXMLBoolean value) {
        this.deleted = value;
    }

    /**
     * Gets the value of the modified property.
     *
     * @return possible object is {@link CMXMLBoolean }
     *
     */
    public CMXMLBoolean getModified() {
        return modified;
    }

    /**
     * Sets the value of the modified property.
     *
     * @param value allowed object is {@link CMXMLBoolean }
     *
     */
    public void setModified(CMXMLBoolean value) {
        this.modified = value;
    }

    /**
     * Gets the value of the url property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getURL() {
        // The accessor is named getURL while the field is url. With FIELD access JAXB binds
        // through the field, so this naming does not affect the XML.
        return url;
    }

    /**
     * Sets the value of the url property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setURL(String value) {
        this.url = value;
    }
}
