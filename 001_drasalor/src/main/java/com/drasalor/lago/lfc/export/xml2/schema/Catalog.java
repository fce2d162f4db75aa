package com.drasalor.lago.lfc.export.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * A catalog (project) with its custom fields.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "customFields" })
@XmlRootElement(name = "Catalog")
public class Catalog {

    @XmlElement(name = "CustomFields")
    protected CustomFields customFields;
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
