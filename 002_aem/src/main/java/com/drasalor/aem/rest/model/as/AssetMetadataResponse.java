/*
 * Pairs a name with an AssetProperties object, bound field by field from JSON.
 */
package com.drasalor.aem.rest.model.as;

public class AssetMetadataResponse {

    public String name;
    public AssetProperties properties;
}
