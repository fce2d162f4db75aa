package com.drasalor.lago.lfc.export411.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.CollapsedStringAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Unlike TableCmp, this holds a single required Text element rather than a list of cells.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "text"
})
@XmlRootElement(name = "TextCmp")
public class TextCmp {

    // required is not checked without schema validation, so a missing Text element reads as null.
    @XmlElement(name = "Text", required = true)
    protected Text text;
    // ArticleId is collapsed on input, so "  A  7" reads as "A 7". Values set in code are written
    // as given.
    @XmlAttribute(name = "ArticleId")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String articleId;
    @XmlAttribute(name = "Modified")
    protected CMXMLBoolean modified;

    /**
     * ruft den Wert der text-Eigenschaft ab.
     *
     * @return possible object is {@link Text }
     *
     */
    public Text getText() {
        return text;
    }

    /**
     * legt den Wert der text-Eigenschaft fest.
     *
     * @param value allowed object is {@link Text }
     *
     */
    public void setText(Text value) {
        this.text = value;
    }

    /**
     * ruft den Wert der articleId-Eigenschaft ab.
     *
     * @return possible object is {@link String }
     *
     */
    public String getArticleId() {
        return articleId;
    }

    /**
     * legt den Wert der articleId-Eigenschaft fest.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setArticleId(String value) {
        this.articleId = value;
    }

    /**
     * ruft den Wert der modified-Eigenschaft ab.
     *
     * @return possible object is {@link CMXMLBoolean }
     *
     */
    public CMXMLBoolean getModified() {
        return modified;
    }

    /**
     * legt den Wert der modified-Eigenschaft fest.
     *
     * @param value allowed object is {@link CMXMLBoolean }
     *
     */
    public void setModified(CMXMLBoolean value) {
        this.modified = value;
    }

}
