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
 * Java class for LaoCmp element declaration.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "text"
})
@XmlRootElement(name = "LaoCmp")
public class LaoCmp {

    // The list stays null until getText is called or unmarshalling adds a Text child. A null list
    // and an empty list both write no Text elements.
    @XmlElement(name = "Text")
    protected List<Text> text;
    // ArticleId is whitespace-collapsed on reading; written values are not trimmed.
    @XmlAttribute(name = "ArticleId")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String articleId;
    // Deleted and Modified are nullable. Null omits the attribute rather than writing a false
    // value.
    @XmlAttribute(name = "Deleted")
    protected CMXMLBoolean deleted;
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
        // The list is created on first access so callers can add to it directly. There is no
        // setter, so replace the contents with clear and addAll on this same list.
        if (text == null) {
            text = new ArrayList<>();
        }
        return this.text;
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
