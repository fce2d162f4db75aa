/*
 * Holds one asset's metadata as raw Jackson JsonNode values, one public field per JSON property.
 * Each value keeps whatever JSON type the source sent, such as text, number, array or object, so
 * callers must check the node type before reading it. A property missing from the input leaves its
 * field null.
 */
package com.drasalor.aem.rest.model.as;

import com.fasterxml.jackson.annotation.JsonProperty;

import tools.jackson.databind.JsonNode;

public class AssetMetadata {

    public JsonNode mamAssetType;
    public JsonNode mamAssetSubType;
    public JsonNode mamUpc;
    public JsonNode mamItemCode;
    public JsonNode mamImageUsageStart;
    public JsonNode mamImageUsageEnd;
    public JsonNode mamCountry;
    public JsonNode mamBrandName;
    public JsonNode mamDescription;
    public JsonNode mamCopyright;
    public JsonNode mamColorCode;
    public JsonNode mamImageSupplier;
    public JsonNode mamCropSize;
    public JsonNode mamCommodityGroup;
    public JsonNode mamSubCommodityGroup;
    public JsonNode mamCommodityGroupNumber;
    public JsonNode mamIProductClass;

    public JsonNode mamProductView;
    public JsonNode mamKeywords;
    public JsonNode mamUsageTerms;
    public JsonNode mamUsageRights;
    public JsonNode mamDisplayDate;
    public JsonNode mamVariants;

    /**
     * These JSON names contain a colon, which a Java identifier can't, so the annotations bind
     * them to these underscore fields.
     */
    @JsonProperty(value = "xmp:CreateDate")
    public JsonNode xmp_CreateDate;

    @JsonProperty(value = "dc:format")
    public JsonNode dc_Format;

}
