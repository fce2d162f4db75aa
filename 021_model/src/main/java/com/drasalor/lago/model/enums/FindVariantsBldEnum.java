/*
 * Binds two constants to the field names that BldData produces for the indices 3 and 39.
 */
package com.drasalor.lago.model.enums;

import com.drasalor.lago.model.datasets.BldData;

public enum FindVariantsBldEnum {
    /**
     * The name is computed once, during enum class initialization, and stored in the constant.
     */
    BLDBLDKEYI(BldData.getBldFieldName(3)),
    BLDCOAKEYI(BldData.getBldFieldName(39)),
    ;

    private final String bldFieldName;

    FindVariantsBldEnum(final String bldFieldName) {
        this.bldFieldName = bldFieldName;
    }
    public String getBldFieldName() {
        return bldFieldName;
    }
}
