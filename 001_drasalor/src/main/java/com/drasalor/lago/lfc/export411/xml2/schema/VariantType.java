/*
 * JAXB binding for the VariantType element, which carries only attributes: a required Id and Name,
 * and an optional character code, currency settings, import name and language code. Its Id is the
 * value that Variant.VariantTypeId refers to, and each accessor only reads or writes its field.
 */
package com.drasalor.lago.lfc.export411.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlID;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.CollapsedStringAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.math.BigInteger;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "VariantType")
public class VariantType {

    /**
     * Held as a BigInteger so that any integer value in the attribute fits; like the other
     * optional attributes, it stays null when the attribute is absent.
     */
    @XmlAttribute(name = "CharacterCode")
    protected BigInteger characterCode;
    @XmlAttribute(name = "CurrencySettings")
    protected String currencySettings;
    /**
     * Collapsed-whitespace ID that Variant elements reference through their VariantTypeId; under
     * XML ID rules it must be unique within one document for those references to resolve.
     */
    @XmlAttribute(name = "Id", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlID
    protected String id;
    @XmlAttribute(name = "ImportName")
    protected String importName;
    @XmlAttribute(name = "LanguageCode")
    protected String languageCode;
    @XmlAttribute(name = "Name", required = true)
    protected String name;

    public BigInteger getCharacterCode() {
        return characterCode;
    }

    public void setCharacterCode(BigInteger value) {
        this.characterCode = value;
    }

    public String getCurrencySettings() {
        return currencySettings;
    }

    public void setCurrencySettings(String value) {
        this.currencySettings = value;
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

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String value) {
        this.languageCode = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

}
