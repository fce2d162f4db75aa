/*
 * Lists the object types that can own comments, by their LagoDbObjType short codes, and resolves a
 * code back to one of them.
 */
package com.drasalor.lago.model.enums;

/**
 * Comment master type enum. It is a subset of LagoDbObjType.
 */
public enum ObjectCommentMasterType {
    PROJECT_TYPE(LagoDbObjType.DBOBJTYPE_KTY.value),
    PROJECT(LagoDbObjType.DBOBJTYPE_KAT.value);

    public final short value;

    ObjectCommentMasterType(short v) {
        value = v;
    }

    public static ObjectCommentMasterType getEnum(short value) {
        for (ObjectCommentMasterType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        // Codes outside this subset give null.
        return null;
    }
}
