/*
 * Lists the columns of the download order table, each with a field id, a value type and a text
 * resource. It maps field ids back to a constant or to its position. That position equals the
 * constant's ordinal, and GenericStructuredDataLoader indexes each row's column data by it. The
 * declaration order must therefore match the layout of that array.
 */
package com.drasalor.lago.views.mam.downloadorders;

import com.drasalor.lago.resources.enums.ImageOrderResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;

/**
 * Representation of table column in Downloads Panel
 *
 */
public enum OrderTableColumn implements IColumn {
    ORDER           (4, FieldTypeEnum.STRING, ImageOrderResId.OrderName),
    STATE           (5, FieldTypeEnum.STRING, ImageOrderResId.OrderStatus),
    /**
     * The field id -1 makes getId return "-1", and lookups by -1 resolve to this constant.
     */
    SIZE            (-1, FieldTypeEnum.STRING, ImageOrderResId.OrderSize),
    CREATED         (6, FieldTypeEnum.DATE, ImageOrderResId.OrderCreated),
    VALID           (7, FieldTypeEnum.DATE, ImageOrderResId.OrderExpires)
    ;
    
    private final int fieldId;
    private final BlockTextId textResourceId;
    private final FieldTypeEnum fieldType;
    
    /**
     * Filled from values() on the first lookup and reused afterwards, so values() is not cloned on
     * every call.
     */
    private static OrderTableColumn[] enums = null;
    
    private OrderTableColumn(int fieldId, FieldTypeEnum fieldType, BlockTextId textResourceId) {
        this.fieldId = fieldId;
        this.fieldType = fieldType;
        this.textResourceId = textResourceId;
    }
    
    @Override
    public String getId(){
        return String.valueOf(fieldId);
    }
    
    @Override
    public FieldTypeEnum getDefaultType() {
        return fieldType;
    }

    @Override
    public BlockTextId getDefaultText(){
        return textResourceId;
    }

    @Override
    public boolean isValueNeededForVariableColumnNameResolution() {
        return false;
    }
    
    @Override
    public boolean isInvisibleDataColumn(){
        return false;
    }

    @Override
    public int getFieldIndex() {
        return fieldId;
    }
    
    /**
     * Linear search by field id that returns null when nothing matches. For example, 6 gives
     * CREATED.
     */
    public static OrderTableColumn getEnumBySortField(int sortFieldId) {
        if(enums == null) {
            enums = OrderTableColumn.values();
        }
        for(int i = 0; i < enums.length; i++) {
            if(enums[i].fieldId == sortFieldId) {
                return enums[i];
            }
        }
        return null;
    }
    
    /**
     * Returns the position in declaration order, or -1 when nothing matches. For example, 7 gives
     * 4 (VALID), 4 gives 0, and -1 gives 2 (SIZE) rather than the no-match result.
     */
    public static int getIndexByFieldId(int fieldId) {
        if(enums == null) {
            enums = OrderTableColumn.values();
        }
        for(int i = 0; i < enums.length; i++) {
            if(enums[i].fieldId == fieldId) {
                return i;
            }
        }
        return -1;
    }
}
