package com.drasalor.lago.lfc.export.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.CollapsedStringAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Java class for LogoCmp element declaration.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "text",
    "generatedPict"
})
@XmlRootElement(name = "LogoCmp")
public class LogoCmp {

    // All Text elements are written before all GeneratedPict elements, as propOrder fixes,
    // whatever order the items were added in.
    @XmlElement(name = "Text")
    protected List<Text> text;
    // The list stays null until getGeneratedPict is called or unmarshalling adds a child. Null and
    // empty both write nothing.
    @XmlElement(name = "GeneratedPict")
    protected List<GeneratedPict> generatedPict;
    // ArticleId and LogoId are collapsed on reading. LogoName and LogoVariantName below have no
    // adapter and keep inner and outer whitespace.
    @XmlAttribute(name = "ArticleId")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String articleId;
    // Deleted and Modified are nullable, and null leaves the attribute out of the output.
    @XmlAttribute(name = "Deleted")
    protected CMXMLBoolean deleted;
    // LogoId is a plain string without @XmlID, so no IDREF in the document resolves to it.
    @XmlAttribute(name = "LogoId")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String logoId;
    // LogoName is kept verbatim, so a name read as "Logo  A" keeps both spaces.
    @XmlAttribute(name = "LogoName")
    protected String logoName;
    @XmlAttribute(name = "LogoVariantName")
    protected String logoVariantName;
    @XmlAttribute(name = "Modified")
    protected CMXMLBoolean modified;

    /**
     * Gets the value of the text property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the text property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getText().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link Text }
     *
     *
     */
    public List<Text> getText() {
        // Lazy creation means the returned list is never null, and edits to it change this object.
        // There is no setter for text.
        if (text == null) {
            text = new ArrayList<>();
        }
        return this.text;
    }

    /**
     * Gets the value of the generatedPict property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the generatedPict property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getGeneratedPict().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link GeneratedPict }
     *
     *
     */
    public List<GeneratedPict> getGeneratedPict() {
        // This uses the same lazy creation as getText. No setter exists, so to replace the
        // contents, clear and refill this list.
        if (generatedPict == null) {
            generatedPict = new ArrayList<>();
        }
        return this.generatedPict;
    }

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
     * Gets the value of the logoId property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getLogoId() {
        return logoId;
    }

    /**
     * Sets the value of the logoId property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setLogoId(String value) {
        this.logoId = value;
    }

    /**
     * Gets the value of the logoName property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getLogoName() {
        return logoName;
    }

    /**
     * Sets the value of the logoName property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setLogoName(String value) {
        this.logoName = value;
    }

    /**
     * Gets the value of the logoVariantName property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getLogoVariantName() {
        return logoVariantName;
    }

    /**
     * Sets the value of the logoVariantName property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setLogoVariantName(String value) {
        this.logoVariantName = value;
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
}
