/*
 * A search response: a success flag, false when absent, and a hits array, null when absent.
 */
package com.drasalor.aem.rest.model.as;

public class AssetSearchResults {

    public boolean success;
    public AssetSearchHit[] hits;
}
