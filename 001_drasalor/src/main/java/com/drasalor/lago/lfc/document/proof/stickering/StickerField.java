/*
 * Holds one immutable field reference used on stickers: its table, prefix, index and, for AFL
 * fields, a ftyBezc name.
 */
package com.drasalor.lago.lfc.document.proof.stickering;

final class StickerField {
    
    final DbTableEnum dbTable;
    final FieldPrefixEnum fieldPrefix;
    final int fieldIdx;
    final String ftyBezc;
    
    StickerField(DbTableEnum dbTable, FieldPrefixEnum fieldPrefix, int fieldIdx, String ftyBezc) {
        this.dbTable = dbTable;
        this.fieldPrefix = fieldPrefix;
        this.fieldIdx = fieldIdx;
        this.ftyBezc = ftyBezc;
    }
    
    /**
     * Builds a placeholder that isValid always rejects, because of UNKNOWN_TABLE, NONE and index
     * -1.
     */
    StickerField() {
        this.dbTable = DbTableEnum.UNKNOWN_TABLE;
        this.fieldPrefix = FieldPrefixEnum.NONE;
        this.fieldIdx = -1;
        this.ftyBezc = "";
    }
    
    /**
     * Only AFL fields also require a non-empty ftyBezc, so for any other table an empty name still
     * counts as valid.
     */
    boolean isValid() {
        boolean result = (this.dbTable != DbTableEnum.UNKNOWN_TABLE) && (this.fieldPrefix != FieldPrefixEnum.NONE) && (this.fieldIdx >= 0);
        if (result && (this.dbTable == DbTableEnum.AFL)) {
            result = this.ftyBezc.length() > 0;
        }
        return result;
    }
    
    /**
     * FLASH counts as aggregated along with AVG, SUM, MIN and MAX.
     */
    boolean isAggregated() {
        return (this.fieldPrefix == FieldPrefixEnum.AVG) || (this.fieldPrefix == FieldPrefixEnum.SUM)
                || (this.fieldPrefix == FieldPrefixEnum.MIN) || (this.fieldPrefix == FieldPrefixEnum.MAX)
                || (this.fieldPrefix == FieldPrefixEnum.FLASH);
    }
    
    @Override
    public String toString() {
        return "StickerField [dbTable=" + this.dbTable.name() + ", fieldPrefix=" + this.fieldPrefix.name() + ", fieldIdx=" + this.fieldIdx + ", ftyBezc=" + this.ftyBezc + "]";
    }
    
}
