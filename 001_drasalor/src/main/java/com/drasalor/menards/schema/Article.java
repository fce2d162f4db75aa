/*
 * Holds one article read from or written to JSON: its number, type, variant import name, and lists
 * of properties and variant assignments, each field mapped to a PascalCase JSON name.
 */
package com.drasalor.menards.schema;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class Article {

    @JsonProperty("ArticleNumber")
    protected String articleNumber;

    @JsonProperty("VariantImportName")
    protected String variantImportName;

    @JsonProperty("ArticleType")
    protected String articleType;

    @JsonProperty("Properties")
    protected List<Property> properties;

    @JsonProperty("VariantAssignments")
    protected List<VariantAssignment> variantAssignments;

    /**
     * Replaces a missing list with an empty one on first read, so callers can add to the result
     * without a null check; after setProperties(null), the next read creates a fresh empty list.
     */
    public List<Property> getProperties() {
        if (properties == null) {
            properties = new ArrayList<Property>();
        }

        return this.properties;
    }

    public void setProperties(List<Property> value) {
        this.properties = value;
    }

    /**
     * Lazily creates the list in the same way as getProperties.
     */
    public List<VariantAssignment> getVariantAssignments() {
        if (variantAssignments == null) {
            variantAssignments = new ArrayList<VariantAssignment>();
        }

        return this.variantAssignments;
    }

    public void setVariantAssignments(List<VariantAssignment> value) {
        this.variantAssignments = value;
    }

    public String getArticleNumber() {
        return articleNumber;
    }

    public void setArticleNumber(String value) {
        this.articleNumber = value;
    }

    public String getArticleType() {
        return articleType;
    }

    public void setArticleType(String value) {
        this.articleType = value;
    }

    public String getVariantImportName() {
        return variantImportName;
    }

    public void setVariantImportName(String value) {
        this.variantImportName = value;
    }
}
