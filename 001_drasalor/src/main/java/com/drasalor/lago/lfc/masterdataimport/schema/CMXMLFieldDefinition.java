package com.drasalor.lago.lfc.masterdataimport.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for CMXMLFieldDefinition complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="CMXMLFieldDefinition">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Script" type="{CMCatalogs}CMXMLScript" minOccurs="0"/>
 *         &lt;element name="Settings" minOccurs="0">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="Setting" type="{CMCatalogs}CMXMLFieldSetting" maxOccurs="unbounded" minOccurs="0"/>
 *                 &lt;/sequence>
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *         &lt;element name="Translations" minOccurs="0">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="Translation" type="{CMCatalogs}CMXMLTranslation" maxOccurs="unbounded" minOccurs="0"/>
 *                 &lt;/sequence>
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *       &lt;/sequence>
 *       &lt;attribute name="Deleted" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="ImportName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="Length" type="{http://www.w3.org/2001/XMLSchema}short" />
 *       &lt;attribute name="Menu" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="Name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="Scope" type="{CMCatalogs}CMXMLFieldScope" />
 *       &lt;attribute name="Type" use="required" type="{CMCatalogs}CMXMLFieldType" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CMXMLFieldDefinition", propOrder = {
    "script",
    "settings",
    "translations"
})
public class CMXMLFieldDefinition {

    // Field access binds these fields directly. propOrder writes Script, Settings and Translations
    // in that order. Subclasses append their own elements after these three.
    @XmlElement(name = "Script")
    protected CMXMLScript script;
    // This is null when the Settings element is absent. An empty Settings element gives a non-null
    // wrapper whose list is empty.
    @XmlElement(name = "Settings")
    protected Settings settings;
    // The Translations wrapper follows the same rule as Settings: null when absent, non-null but
    // empty for an empty element.
    @XmlElement(name = "Translations")
    protected Translations translations;
    // Wrapper type, so an absent Deleted attribute stays null rather than false.
    @XmlAttribute(name = "Deleted")
    protected Boolean deleted;
    @XmlAttribute(name = "ImportName")
    protected String importName;
    // Maps xs:short, so the value lies in -32768 to 32767. It is null when the Length attribute is
    // absent.
    @XmlAttribute(name = "Length")
    protected Short length;
    // Menu is held as a plain string. It is not resolved to a CMXMLMenu object in this class.
    @XmlAttribute(name = "Menu")
    protected String menu;
    // Required only in the schema. Without schema validation on unmarshal, a missing Name leaves
    // this null.
    @XmlAttribute(name = "Name", required = true)
    protected String name;
    // Optional. It is null when Scope is absent, and no default scope is substituted here.
    @XmlAttribute(name = "Scope")
    protected CMXMLFieldScope scope;
    // Required in the schema, but like Name it can still be null if input is not validated.
    @XmlAttribute(name = "Type", required = true)
    protected CMXMLFieldType type;

    /**
     * Gets the value of the script property.
     * 
     * @return
     *     possible object is
     *     {@link CMXMLScript }
     *     
     */
    public CMXMLScript getScript() {
        return script;
    }

    /**
     * Sets the value of the script property.
     * 
     * @param value
     *     allowed object is
     *     {@link CMXMLScript }
     *     
     */
    public void setScript(CMXMLScript value) {
        this.script = value;
    }

    /**
     * Gets the value of the settings property.
     * 
     * @return
     *     possible object is
     *     {@link Settings }
     *     
     */
    public Settings getSettings() {
        // Can return null, so check it before calling getSetting() on the result.
        return settings;
    }

    /**
     * Sets the value of the settings property.
     * 
     * @param value
     *     allowed object is
     *     {@link Settings }
     *     
     */
    public void setSettings(Settings value) {
        this.settings = value;
    }

    /**
     * Gets the value of the translations property.
     * 
     * @return
     *     possible object is
     *     {@link Translations }
     *     
     */
    public Translations getTranslations() {
        return translations;
    }

    /**
     * Sets the value of the translations property.
     * 
     * @param value
     *     allowed object is
     *     {@link Translations }
     *     
     */
    public void setTranslations(Translations value) {
        this.translations = value;
    }

    /**
     * Gets the value of the deleted property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isDeleted() {
        // Returns null when Deleted was not given. Unboxing that value throws
        // NullPointerException.
        return deleted;
    }

    /**
     * Sets the value of the deleted property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setDeleted(Boolean value) {
        this.deleted = value;
    }

    /**
     * Gets the value of the importName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getImportName() {
        return importName;
    }

    /**
     * Sets the value of the importName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setImportName(String value) {
        this.importName = value;
    }

    /**
     * Gets the value of the length property.
     * 
     * @return
     *     possible object is
     *     {@link Short }
     *     
     */
    public Short getLength() {
        // Returns null when Length was not given. Unboxing to short would throw
        // NullPointerException.
        return length;
    }

    /**
     * Sets the value of the length property.
     * 
     * @param value
     *     allowed object is
     *     {@link Short }
     *     
     */
    public void setLength(Short value) {
        this.length = value;
    }

    /**
     * Gets the value of the menu property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMenu() {
        return menu;
    }

    /**
     * Sets the value of the menu property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMenu(String value) {
        this.menu = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the scope property.
     * 
     * @return
     *     possible object is
     *     {@link CMXMLFieldScope }
     *     
     */
    public CMXMLFieldScope getScope() {
        return scope;
    }

    /**
     * Sets the value of the scope property.
     * 
     * @param value
     *     allowed object is
     *     {@link CMXMLFieldScope }
     *     
     */
    public void setScope(CMXMLFieldScope value) {
        this.scope = value;
    }

    /**
     * Gets the value of the type property.
     * 
     * @return
     *     possible object is
     *     {@link CMXMLFieldType }
     *     
     */
    public CMXMLFieldType getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *     allowed object is
     *     {@link CMXMLFieldType }
     *     
     */
    public void setType(CMXMLFieldType value) {
        this.type = value;
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element name="Setting" type="{CMCatalogs}CMXMLFieldSetting" maxOccurs="unbounded" minOccurs="0"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "setting"
    })
    public static class Settings {

        // Each Setting child becomes one entry in document order. Two entries with the same Name
        // are not merged; both stay in the list.
        @XmlElement(name = "Setting")
        protected List<CMXMLFieldSetting> setting;

        /**
         * Gets the value of the setting property.
         * 
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the setting property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getSetting().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link CMXMLFieldSetting }
         * 
         * 
         */
        public List<CMXMLFieldSetting> getSetting() {
            // Creates the list on first access, so this never returns null. Repeated calls return
            // the same list. A null list and an empty one both marshal to no Setting children.
            if (setting == null) {
                setting = new ArrayList<CMXMLFieldSetting>();
            }
            return this.setting;
        }

    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element name="Translation" type="{CMCatalogs}CMXMLTranslation" maxOccurs="unbounded" minOccurs="0"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "translation"
    })
    public static class Translations {

        // Each Translation child becomes one entry in document order. Entries for the same
        // Language are not merged.
        @XmlElement(name = "Translation")
        protected List<CMXMLTranslation> translation;

        /**
         * Gets the value of the translation property.
         * 
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the translation property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getTranslation().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link CMXMLTranslation }
         * 
         * 
         */
        public List<CMXMLTranslation> getTranslation() {
            // Created lazily, so the result is never null and later calls return the same list.
            if (translation == null) {
                translation = new ArrayList<CMXMLTranslation>();
            }
            return this.translation;
        }

    }

}
