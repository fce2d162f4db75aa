/*
 * Registers factory methods for the schema types with Jakarta XML Binding through @XmlRegistry.
 * Each method returns a fresh object or an empty ArrayList. Each list-returning method stands in
 * for a wrapper collection (project articles, elements, documents, properties and assignments), so
 * no separate wrapper class exists for it.
 */
package com.drasalor.menards.schema;

import jakarta.xml.bind.annotation.XmlRegistry;

import java.util.ArrayList;
import java.util.List;

@XmlRegistry
public class ObjectFactory {

    /**
     * The constructor is private, so this class cannot be created with new from other classes.
     */
    private ObjectFactory() {
    }

    public Project createProject() {
        return new Project();
    }

    public Variant createVariant() {
        return new Variant();
    }

    public Article createProjectArticlesArticle() {
        return new Article();
    }

    public VariantAssignment createVariantAssignment() {
        return new VariantAssignment();
    }

    public Property createProperty() {
        return new Property();
    }

    /**
     * Returns a new empty, mutable ArrayList rather than a wrapper type; later list factories work
     * the same way.
     */
    public List<Article> createProjectArticles() {
        return new ArrayList<Article>();
    }

    public Element createProjectElementsElement() {
        return new Element();
    }

    public List<Property> createProperties() {
        return new ArrayList<Property>();
    }

    public ArticleAssignment createArticleAssignment() {
        return new ArticleAssignment();
    }

    public List<ElementAssignment> createElementAssignments() {
        return new ArrayList<ElementAssignment>();
    }

    public List<Element> createProjectElements() {
        return new ArrayList<Element>();
    }

    public ElementAssignment createElementAssignment() {
        return new ElementAssignment();
    }

    public List<ArticleAssignment> createArticleAssignments() {
        return new ArrayList<ArticleAssignment>();
    }

    public List<Variant> createVariantEquivalences() {
        return new ArrayList<Variant>();
    }

    public List<VariantAssignment> createVariantAssignments() {
        return new ArrayList<VariantAssignment>();
    }

    public List<Document> createProjectDocuments() {
        return new ArrayList<Document>();
    }

    public Document createProjectDocumentsDocument() {
        return new Document();
    }
}
