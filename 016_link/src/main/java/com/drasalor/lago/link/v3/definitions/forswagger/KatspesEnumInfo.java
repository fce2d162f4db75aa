/*
 * Describes five KatspesEnum constants for the OpenAPI schema, giving each one a readable label.
 */
package com.drasalor.lago.link.v3.definitions.forswagger;

import com.drasalor.lago.link.common.swagger.EnumInfo;
import com.drasalor.lago.model.enums.KatspesEnum;

/**
 * Simple implementation of the enum descriptor {@link KatspesEnum}.
 */
public class KatspesEnumInfo extends EnumInfo {

    /**
     * Written by hand, not derived from values(). A constant added to KatspesEnum stays out of the
     * schema until it is listed here, and the entries keep this order rather than the enum's.
     */
    private static final EnumInfo.Description[] values =  {
            new EnumInfo.Description(KatspesEnum.CAT_LOCK_INWORK.value, "In work"),
            new EnumInfo.Description(KatspesEnum.CAT_LOCK_CLOSED.value, "Closed"),
            new EnumInfo.Description(KatspesEnum.CAT_LOCK_DONE.value, "Done"),
            new EnumInfo.Description(KatspesEnum.CAT_LOCK_PLANNING.value, "In planning"),
            new EnumInfo.Description(KatspesEnum.CAT_LOCK_ARCHIVED.value, "Archived")};

    /**
     * Constructor
     */
    public KatspesEnumInfo() {
        // The schema takes the enum's simple name.
        super(KatspesEnum.class.getSimpleName(), values);
    }

}
