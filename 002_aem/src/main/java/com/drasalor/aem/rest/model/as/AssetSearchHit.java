/*
 * Binds one search hit; the annotations map colon-named JSON properties, which aren't valid Java
 * identifiers, onto plain fields.
 */
package com.drasalor.aem.rest.model.as;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AssetSearchHit {

    @JsonProperty(value="jcr:path")
    public String path;   // full path within DAM

    @JsonProperty(value="jcr:uuid")
    public String id;

    @JsonProperty(value="jcr:primaryType")
    public String type;
}
