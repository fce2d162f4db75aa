/*
 * Kinds of outgoing service calls; EMS_PROXY, with code 1, is the only one.
 */
package com.drasalor.lago.model.enums;

public enum ExternalServiceCallType {
    EMS_PROXY((short)1),
    ;
    public final short value;

    ExternalServiceCallType(final short value) {
        this.value = value;
    }

    /**
     * Throws IllegalArgumentException carrying the code as its message when no kind matches.
     */
    public static ExternalServiceCallType getEnum(short v) {
        for (ExternalServiceCallType app : values()) {
            if (app.value == v) return app;
        }
        throw new IllegalArgumentException(Short.toString(v));
    }
}
