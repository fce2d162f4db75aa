package com.drasalor.lago.lfc.export.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.CollapsedStringAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>
 * Java class for anonymous complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "languages",
    "pictures",
    "catalogType"
})
@XmlRootElement(name = "Lago35Transfer")
public class Lago35Transfer {

    // With FIELD access JAXB reads and writes these fields directly. Output element order follows
    // propOrder, not the order of declaration. Languages and Pictures are left out of the output
    // when null.
    @XmlElement(name = "Languages")
    protected Languages languages;
    @XmlElement(name = "Pictures")
    protected Pictures pictures;
    // CatalogType is marked required, yet the setter accepts null. A missing CatalogType is only
    // caught if a schema is set for validation on the marshaller or unmarshaller.
    @XmlElement(name = "CatalogType", required = true)
    protected CatalogType catalogType;
    // CollapsedStringAdapter collapses whitespace on reading only. Leading and trailing blanks are
    // dropped and inner runs shrink to one space, so "  a   b " is read as "a b". Written values
    // pass through unchanged.
    @XmlAttribute(name = "DifferentialExportRefDate")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String differentialExportRefDate;
    // A null value leaves the FullExport attribute out of the output entirely.
    @XmlAttribute(name = "FullExport")
    protected CMXMLBoolean fullExport;
    // GeneratedBy has no adapter, so it keeps its whitespace exactly as read.
    @XmlAttribute(name = "GeneratedBy")
    protected String generatedBy;
    // GenerationDate is held as a plain string, and no date parsing or format check happens in
    // this class.
    @XmlAttribute(name = "GenerationDate")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String generationDate;
    // Version is collapsed on reading, just like the date attributes above.
    @XmlAttribute(name = "Version")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String version;

    /**
     * Gets the value of the languages property.
     *
     * @return possible object is {@link Languages }
     *
     */
    public Languages getLanguages() {
        return languages;
    }

    /**
     * Sets the value of the languages property.
     *
     * @param value allowed object is {@link Languages }
     *
     */
    public void setLanguages(Languages value) {
        this.languages = value;
    }

    /**
     * Gets the value of the pictures property.
     *
     * @return possible object is {@link Pictures }
     *
     */
    public Pictures getPictures() {
        return pictures;
    }

    /**
     * Sets the value of the pictures property.
     *
     * @param value allowed object is {@link Pictures }
     *
     */
    public void setPictures(Pictures value) {
        this.pictures = value;
    }

    /**
     * Gets the value of the catalogType property.
     *
     * @return possible object is {@link CatalogType }
     *
     */
    public CatalogType getCatalogType() {
        return catalogType;
    }

    /**
     * Sets the value of the catalogType property.
     *
     * @param value allowed object is {@link CatalogType }
     *
     */
    public void setCatalogType(CatalogType value) {
        this.catalogType = value;
    }

    /**
     * Gets the value of the differentialExportRefDate property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getDifferentialExportRefDate() {
        return differentialExportRefDate;
    }

    /**
     * Sets the value of the differentialExportRefDate property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setDifferentialExportRefDate(String value) {
        this.differentialExportRefDate = value;
    }

    /**
     * Gets the value of the fullExport property.
     *
     * @return possible object is {@link CMXMLBoolean }
     *
     */
    public CMXMLBoolean getFullExport() {
        return fullExport;
    }

    /**
     * Sets the value of the fullExport property.
     *
     * @param value allowed object is {@link CMXMLBoolean }
     *
     */
    public void setFullExport(CMXMLBoolean value) {
        this.fullExport = value;
    }

    /**
     * Gets the value of the generatedBy property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getGeneratedBy() {
        return generatedBy;
    }

    /**
     * Sets the value of the generatedBy property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setGeneratedBy(String value) {
        this.generatedBy = value;
    }

    /**
     * Gets the value of the generationDate property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getGenerationDate() {
        return generationDate;
    }

    /**
     * Sets the value of the generationDate property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setGenerationDate(String value) {
        this.generationDate = value;
    }

    /**
     * Gets the value of the version property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getVersion() {
        return version;
    }

    /**
     * Sets the value of the version property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setVersion(String value) {
        this.version = value;
    }
}
