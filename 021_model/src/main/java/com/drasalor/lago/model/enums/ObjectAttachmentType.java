/*
 * Names the attachment kinds by short code; ATTACHMENT, code 0, is the only one.
 */
package com.drasalor.lago.model.enums;

/**
 * Attachment type enum
 */
public enum ObjectAttachmentType {

    ATTACHMENT((short) 0);
    public final short value;

    ObjectAttachmentType(short v) {
        value = v;
    }

    public static ObjectAttachmentType getEnum(short value) {
        for (ObjectAttachmentType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        // Codes other than 0 give null rather than an exception.
        return null;
    }
}
