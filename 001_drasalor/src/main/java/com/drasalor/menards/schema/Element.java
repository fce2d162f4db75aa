/*
 * Holds one element read from JSON: its integer key and names, a first-to-last working page span,
 * a raster field number and three lists. These lists hold the element's properties, the variants
 * it is equivalent to, and the articles assigned to it. Each list getter creates an empty list on
 * first use, so callers can append directly.
 */
package com.drasalor.menards.schema;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class Element {
    /**
     * Key is a primitive int, so an element missing Key in its JSON reads as 0.
     */
    @JsonProperty("Key")
    protected int key;

    @JsonProperty("VariantImportName")
    protected String variantImportName;

    @JsonProperty("Name")
    protected String name;

    @JsonProperty("ElementName")
    protected String elementName;

    /**
     * The first and last working pages bound the element's page span; neither field checks the
     * other.
     */
    @JsonProperty("FirstWorkingPage")
    protected int firstWorkingPage;

    @JsonProperty("LastWorkingPage")
    protected int lastWorkingPage;

    @JsonProperty("RasterFieldNumber")
    protected int rasterFieldNumber;

    @JsonProperty("Properties")
    protected List<Property> properties;

    @JsonProperty("VariantEquivalences")
    protected List<Variant> variantEquivalences;

    @JsonProperty("ArticleAssignments")
    protected List<ArticleAssignment> articleAssignments;

    public int getFirstWorkingPage() {
        return firstWorkingPage;
    }

    public void setFirstWorkingPage(int value) {
        this.firstWorkingPage = value;
    }

    public int getLastWorkingPage() {
        return lastWorkingPage;
    }

    public void setLastWorkingPage(int value) {
        this.lastWorkingPage = value;
    }

    public int getRasterFieldNumber() {
        return rasterFieldNumber;
    }

    public void setRasterFieldNumber(int value) {
        this.rasterFieldNumber = value;
    }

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
     * Creates and stores an empty list when none is set, so later reads return that same list.
     */
    public List<Variant> getVariantEquivalences() {
        if (variantEquivalences == null) {
            variantEquivalences = new ArrayList<Variant>();
        }

        return this.variantEquivalences;
    }

    public void setVariantEquivalences(List<Variant> value) {
        this.variantEquivalences = value;
    }

    /**
     * Uses the same lazy creation, so assignments added to the returned list stay on this element.
     */
    public List<ArticleAssignment> getArticleAssignments() {
        if (articleAssignments == null) {
            articleAssignments = new ArrayList<ArticleAssignment>();
        }

        return this.articleAssignments;
    }

    public void setArticleAssignments(List<ArticleAssignment> value) {
        this.articleAssignments = value;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int value) {
        this.key = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getVariantImportName() {
        return variantImportName;
    }

    public void setVariantImportName(String value) {
        this.variantImportName = value;
    }
}
