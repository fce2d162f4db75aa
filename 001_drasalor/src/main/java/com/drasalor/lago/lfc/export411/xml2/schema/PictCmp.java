/*
 * Maps a PictCmp element: a required ID reference, optional ArticleId and Modified attributes, and
 * any number of GeneratedPict children. The children are the element's content, and the attributes
 * sit on the element itself.
 */
package com.drasalor.lago.lfc.export411.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlIDREF;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.CollapsedStringAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "generatedPict"
})
@XmlRootElement(name = "PictCmp")
public class PictCmp {

    @XmlElement(name = "GeneratedPict")
    protected List<GeneratedPict> generatedPict;
    // On reading, CollapsedStringAdapter trims the value and reduces inner whitespace runs to one
    // space, so " A1  B " arrives as "A1 B".
    @XmlAttribute(name = "ArticleId")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String articleId;
    @XmlAttribute(name = "Modified")
    protected CMXMLBoolean modified;
    // The XML holds an ID string, while the field holds the object whose @XmlID has that value;
    // writing turns the object back into its current ID.
    @XmlAttribute(name = "PictId", required = true)
    @XmlIDREF
    protected Object pictId;

    // Lazy list: the first call creates it empty, later calls return the same live instance, and
    // its order is the order in which children are written.
    public List<GeneratedPict> getGeneratedPict() {
        if (generatedPict == null) {
            generatedPict = new ArrayList<GeneratedPict>();
        }
        return this.generatedPict;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String value) {
        this.articleId = value;
    }

    public CMXMLBoolean getModified() {
        return modified;
    }

    public void setModified(CMXMLBoolean value) {
        this.modified = value;
    }

    public Object getPictId() {
        return pictId;
    }

    public void setPictId(Object value) {
        this.pictId = value;
    }

}
