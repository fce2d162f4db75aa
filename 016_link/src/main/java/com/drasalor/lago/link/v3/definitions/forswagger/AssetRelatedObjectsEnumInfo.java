/*
 * Describes AssetRelatedObjectsEnum for the OpenAPI schema by turning each constant's value into
 * an entry with an empty description.
 */
package com.drasalor.lago.link.v3.definitions.forswagger;

import com.drasalor.lago.link.common.swagger.EnumInfo;
import com.drasalor.lago.link.v3.definitions.asset.AssetRelatedObjectsEnum;

import java.util.Arrays;

/**
 * Simple implementation of the enum descriptor {@link AssetRelatedObjectsEnum}.
 */
public class AssetRelatedObjectsEnumInfo extends EnumInfo {

    /**
     * Built once when the class loads, in values() order, so new constants appear without edits
     * here.
     */
    private static final EnumInfo.Description[] values = Arrays.stream(AssetRelatedObjectsEnum.values()).map(s -> new EnumInfo.Description(s.value, "")).toArray(EnumInfo.Description[]::new);

    /**
     * Constructor
     */
    public AssetRelatedObjectsEnumInfo() {
        // The schema takes the enum's simple name.
        super(AssetRelatedObjectsEnum.class.getSimpleName(), values);
    }

}
