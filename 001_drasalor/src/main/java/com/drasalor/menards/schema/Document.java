/*
 * Holds a document's JSON fields: its status, first working page, folio, last user and variant
 * import name, plus a list of properties.
 */
package com.drasalor.menards.schema;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class Document {

    @JsonProperty("DocumentStatus")
    protected String documentStatus;

    /**
     * As a primitive this field is never null; when Jackson reads JSON without FirstWorkingPage,
     * it stays 0.
     */
    @JsonProperty("FirstWorkingPage")
    protected int firstWorkingPage;

    /**
     * The folio is stored as a short, so JSON values outside the short range cannot be held here.
     */
    @JsonProperty("Folio")
    protected short folio;

    @JsonProperty("LastUser")
    protected String lastUser;

    @JsonProperty("VariantImportName")
    protected String variantImportName;

    @JsonProperty("Properties")
    protected List<Property> properties;

    /**
     * Creates an empty list on first read when none was set, so the getter never returns null.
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

    public String getDocumentStatus() {
        return documentStatus;
    }

    public void setDocumentStatus(String value) {
        this.documentStatus = value;
    }

    public int getFirstWorkingPage() {
        return firstWorkingPage;
    }

    public void setFirstWorkingPage(int value) {
        this.firstWorkingPage = value;
    }

    public short getFolio() {
        return folio;
    }

    public void setFolio(short value) {
        this.folio = value;
    }

    public String getLastUser() {
        return lastUser;
    }

    public void setLastUser(String value) {
        this.lastUser = value;
    }

    public String getVariantImportName() {
        return variantImportName;
    }

    public void setVariantImportName(String value) {
        this.variantImportName = value;
    }
}
