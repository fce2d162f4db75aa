/*
 * Describes ComponentRelatedObjectsEnum for the OpenAPI schema by turning each constant's value
 * into an entry with an empty description.
 */
package com.drasalor.lago.link.v3.definitions.forswagger;

import com.drasalor.lago.link.common.swagger.EnumInfo;
import com.drasalor.lago.link.v3.definitions.components.ComponentRelatedObjectsEnum;

import java.util.Arrays;

/**
 * Simple implementation of the enum descriptor {@link ComponentRelatedObjectsEnum}.
 */
public class ComponentRelatedObjectsEnumInfo extends EnumInfo {

    /**
     * Built once when the class loads, in values() order, so the documented list follows the
     * enum's constants.
     */
    private static final EnumInfo.Description[] values = Arrays.stream(ComponentRelatedObjectsEnum.values()).map(s -> new EnumInfo.Description(s.value, "")).toArray(EnumInfo.Description[]::new);

    /**
     * Constructor
     */
    public ComponentRelatedObjectsEnumInfo() {
        // The schema takes the enum's simple name.
        super(ComponentRelatedObjectsEnum.class.getSimpleName(), values);
    }

}
