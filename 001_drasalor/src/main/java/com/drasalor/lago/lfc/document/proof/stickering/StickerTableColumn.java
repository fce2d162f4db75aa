/*
 * Describes one sticker table column: a fixed or field-driven header, the field whose values fill
 * it, and its width.
 */
package com.drasalor.lago.lfc.document.proof.stickering;

final class StickerTableColumn {
    
    final String fixedHeader;
    final StickerField varHeader;
    final StickerField field;
    final short width;
    
    StickerTableColumn(String fixedHeader, StickerField varHeader, StickerField field, short width) {
        this.fixedHeader = fixedHeader;
        this.varHeader = varHeader;
        this.field = field;
        this.width = width;
    }
    
    boolean isValid() {
        // A column needs a fixed header or a valid varHeader, a valid field and a positive width;
        // a width of 0 fails.
        return ((this.fixedHeader.length() > 0) || this.varHeader.isValid()) && this.field.isValid() && (this.width > 0);
    }
    
    @Override
    public String toString() {
        return "StickerTableColumn [fixedHeader=" + this.fixedHeader + ", varHeader=" + this.varHeader + ", field=" + this.field + ", width=" + this.width + "]";
    }
    
}
