package com.drasalor.lago.lfc.masterdataimport.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for anonymous complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "centralConfiguration",
    "languages",
    "catalogType"
})
@XmlRootElement(name = "LagoMasterDataTransfer")
public class LagoMasterDataTransfer {

    // This is the root element. Its type is anonymous (name ""), so other types cannot refer to it
    // by name. All three children are optional, and each getter returns null when its element is
    // missing.
    @XmlElement(name = "CentralConfiguration")
    protected CMXMLCentralConfiguration centralConfiguration;
    // Languages is a wrapper element around the Language list. getLanguages() is null when the
    // wrapper is absent, while getLanguage() on an existing wrapper never returns null.
    @XmlElement(name = "Languages")
    protected LagoMasterDataTransfer.Languages languages;
    @XmlElement(name = "CatalogType")
    protected CMXMLCatalogType catalogType;

    /**
     * Gets the value of the centralConfiguration property.
     *
     * @return
     *     possible object is
     *     {@link CMXMLCentralConfiguration }
     *
     */
    public CMXMLCentralConfiguration getCentralConfiguration() {
        return centralConfiguration;
    }

    /**
     * Sets the value of the centralConfiguration property.
     *
     * @param value
     *     allowed object is
     *     {@link CMXMLCentralConfiguration }
     *
     */
    public void setCentralConfiguration(CMXMLCentralConfiguration value) {
        this.centralConfiguration = value;
    }

    /**
     * Gets the value of the languages property.
     *
     * @return
     *     possible object is
     *     {@link LagoMasterDataTransfer.Languages }
     *
     */
    public LagoMasterDataTransfer.Languages getLanguages() {
        return languages;
    }

    /**
     * Sets the value of the languages property.
     *
     * @param value
     *     allowed object is
     *     {@link LagoMasterDataTransfer.Languages }
     *
     */
    public void setLanguages(LagoMasterDataTransfer.Languages value) {
        this.languages = value;
    }

    /**
     * Gets the value of the catalogType property.
     *
     * @return
     *     possible object is
     *     {@link CMXMLCatalogType }
     *
     */
    public CMXMLCatalogType getCatalogType() {
        return catalogType;
    }

    /**
     * Sets the value of the catalogType property.
     *
     * @param value
     *     allowed object is
     *     {@link CMXMLCatalogType }
     *
     */
    public void setCatalogType(CMXMLCatalogType value) {
        this.catalogType = value;
    }


    /**
     * <p>Java class for anonymous complex type.
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "language"
    })
    public static class Languages {

        @XmlElement(name = "Language")
        protected List<CMXMLLanguage> language;

        /**
         * Gets the value of the language property.
         *
         * <p>This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the language property.
         *
         * <p>For example, to add a new item, do as follows:
         * <pre>
         *    getLanguage().add(newItem);
         * </pre>
         *
         *
         * <p>Objects of the following type(s) are allowed in the list
         * {@link CMXMLLanguage }
         *
         *
         */
        public List<CMXMLLanguage> getLanguage() {
            // Created on first access. An empty Languages element gives an empty list here, while
            // a missing one leaves getLanguages() null. Changes to this live list are marshalled.
            if (language == null) {
                language = new ArrayList<CMXMLLanguage>();
            }
            return this.language;
        }

    }

}
