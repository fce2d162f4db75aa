/*
 * Master types of folios, each taking its code from LagoDbObjType.
 */
package com.drasalor.lago.model.enums;

import java.util.Arrays;

/**
 * Enumerated type to store master type of folios
 */
public enum FouMtyEnum {
    VARIANT_TYPE (LagoDbObjType.DBOBJTYPE_KVT),
    CLUSTER (LagoDbObjType.DBOBJTYPE_CLU),
    ;
    public final short value;

    FouMtyEnum(LagoDbObjType value) { this.value = value.value;}

    /**
     * Cached once, since values() returns a fresh array on each call.
     */
    private static final FouMtyEnum[] VALUES = values();

    static public FouMtyEnum getEnum(short v) {
        // get() throws NoSuchElementException for a code that matches neither constant.
        return Arrays.stream(VALUES).filter(t -> t.value == v).findFirst().get();
    }
}
