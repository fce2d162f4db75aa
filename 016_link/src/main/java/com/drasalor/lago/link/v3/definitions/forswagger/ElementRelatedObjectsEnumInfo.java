/*
 * Describes ElementRelatedObjectsEnum for the OpenAPI schema by turning each constant's value into
 * an entry with an empty description.
 */
package com.drasalor.lago.link.v3.definitions.forswagger;

import com.drasalor.lago.link.common.swagger.EnumInfo;
import com.drasalor.lago.link.v3.definitions.element.ElementRelatedObjectsEnum;

import java.util.Arrays;

/**
 * Simple implementation of the enum descriptor {@link ElementRelatedObjectsEnum}.
 */
public class ElementRelatedObjectsEnumInfo extends EnumInfo {

    /**
     * Built once when the class loads, in values() order, so the documented list follows the
     * enum's constants.
     */
    private static final EnumInfo.Description[] values = Arrays.stream(ElementRelatedObjectsEnum.values()).map(s -> new EnumInfo.Description(s.value, "")).toArray(EnumInfo.Description[]::new);

    /**
     * Constructor
     */
    public ElementRelatedObjectsEnumInfo() {
        // The schema takes the enum's simple name.
        super(ElementRelatedObjectsEnum.class.getSimpleName(), values);
    }

}
