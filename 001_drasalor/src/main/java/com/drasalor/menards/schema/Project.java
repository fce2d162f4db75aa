/*
 * Models a promo project for Jackson JSON binding, using the JsonProperty names on the fields, and
 * for XML with a "Project" root element. Each list getter replaces a null field with an empty
 * ArrayList, so the result can be added to directly. A setter can still store null, and the next
 * get call undoes that.
 */
package com.drasalor.menards.schema;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Promo project as bound by Jackson under the capitalised JSON names and written as XML root
 * element. Each list getter creates an empty list on first access.
 */
@XmlRootElement(name = "Project")
public class Project {

    @JsonProperty("ImportName")
    protected String importName;

    @JsonProperty("Elements")
    protected List<Element> elements;

    @JsonProperty("Articles")
    protected List<Article> articles;

    @JsonProperty("Documents")
    protected List<Document> documents;

    public String getImportName() {
        return importName;
    }

    public void setImportName(String value) {
        this.importName = value;
    }

    /**
     * The same list object is returned on every call until setElements replaces it, so adding to
     * the result edits the project itself.
     */
    public List<Element> getElements() {
        if (elements == null) {
            elements = new ArrayList<Element>();
        }
        return this.elements;
    }

    public void setElements(List<Element> value) {
        this.elements = value;
    }

    public List<Article> getArticles() {
        if (articles == null) {
            articles = new ArrayList<Article>();
        }
        return this.articles;
    }

    public void setArticles(List<Article> value) {
        this.articles = value;
    }

    public List<Document> getDocuments() {
        if (documents == null) {
            documents = new ArrayList<Document>();
        }
        return this.documents;
    }

    public void setDocuments(List<Document> value) {
        this.documents = value;
    }
}
