/*
 * Bit flags of a document page; RASTER_FIELDS_AUTO_CREATED occupies bit 0x01.
 */
package com.drasalor.lago.model.enums;

public enum DocumentPageFlags {
    RASTER_FIELDS_AUTO_CREATED(0x01),
    ;

    public final int value;

    DocumentPageFlags(int value) {
        this.value = value;
    }
}
