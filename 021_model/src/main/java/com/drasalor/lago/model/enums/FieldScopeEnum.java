/*
 * Field scopes with codes 0 to 7, each flagged by whether the scope is specific to a cluster.
 */
package com.drasalor.lago.model.enums;

public enum FieldScopeEnum {
    SCOPE_VARIANT ((short)0, false),
    SCOPE_GLOBAL((short)1, false),
    SCOPE_CATALOG((short)2, false),
    SCOPE_VARTYPE((short)3, false),
    SCOPE_SEASON((short)4, false),
    SCOPE_VARTYPESEASON((short)5, false),
    SCOPE_CLUSTER((short)6, true),
    SCOPE_CLUSTERSEASON((short)7, true),
    ;

    public final short value;
    /**
     * True only for SCOPE_CLUSTER and SCOPE_CLUSTERSEASON, codes 6 and 7.
     */
    public final boolean isClusterSpecific;

    FieldScopeEnum(short v, boolean isClusterSpecific) {
        value = v;
        this.isClusterSpecific = isClusterSpecific;
    }
    static private FieldScopeEnum[] enums = null;
    /**
     * Codes outside 0 to 7 return null, so callers reading isClusterSpecific must check for null
     * first.
     */
    public static FieldScopeEnum getEnum(short v) {
        if (null == enums) enums = values();
        for (int i = 0; i < enums.length; i++) {
            if (enums[i].value == v) return enums[i];
        }
        return null;
    }
}
