/*
 * Lists the object types that may own an attachment, keyed by a LagoDbObjType short code; PROJECT
 * is the only one.
 */
package com.drasalor.lago.model.enums;

/**
 * Attachment master type enum
 */
public enum ObjectAttachmentMasterType {

    PROJECT(LagoDbObjType.DBOBJTYPE_KAT.value);
    public final short value;

    ObjectAttachmentMasterType(short v) {
        value = v;
    }

    public static ObjectAttachmentMasterType getEnum(short value) {
        for (ObjectAttachmentMasterType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        // Any other code yields null.
        return null;
    }
}
