/*
 * Holds a name and an untyped JsonNode of metadata, read from JSON.
 */
package com.drasalor.aem.rest.model.as;

import tools.jackson.databind.JsonNode;

public class AssetProperties {
    public JsonNode metadata;
    public String name;
}
