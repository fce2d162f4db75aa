package com.drasalor.lago.lfc.export.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * A catalog (project) with its custom fields and, in the order the export writes them, its variants, articles,
 * folio versions, documents, products, shops and index. The import reads the children element by element, so
 * only the custom fields have accessors; the child fields make their classes known to a JAXB context built
 * from {@link Lago35Transfer}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "customFields", "variants", "articles", "folioVersions", "documents", "products", "shops", "index" })
@XmlRootElement(name = "Catalog")
public class Catalog {

    @XmlElement(name = "CustomFields")
    protected CustomFields customFields;
    @XmlElement(name = "Variants")
    protected Variants variants;
    @XmlElement(name = "Articles")
    protected Articles articles;
    @XmlElement(name = "FolioVersions")
    protected FolioVersions folioVersions;
    @XmlElement(name = "Documents")
    protected Documents documents;
    @XmlElement(name = "Products")
    protected Products products;
    @XmlElement(name = "Shops")
    protected Shops shops;
    @XmlElement(name = "Index")
    protected Index index;
    @XmlAttribute(name = "Id")
    protected String id;
    @XmlAttribute(name = "ImportName")
    protected String importName;
    @XmlAttribute(name = "IsLocked")
    protected CMXMLBoolean isLocked;
    @XmlAttribute(name = "Name")
    protected String name;
    @XmlAttribute(name = "Season")
    protected String season;
    @XmlAttribute(name = "StdVariantId")
    protected String stdVariantId;

    public CustomFields getCustomFields() {
        return customFields;
    }

    public void setCustomFields(CustomFields value) {
        this.customFields = value;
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

    public void setIsLocked(CMXMLBoolean value) {
        this.isLocked = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getSeason() {
        return season;
    }

    public void setSeason(String value) {
        this.season = value;
    }

    public void setStdVariantId(String value) {
        this.stdVariantId = value;
    }
}
