/*
 * Describes the four columns of the workplan table. Each column pairs a field type and a resource
 * text id, and its string id can be resolved back to the constant. WorkplanDataLoader passes all
 * constants to createStructuredDataInfo to build the table layout. Its value provider maps column
 * ids back with valueOf, which works because each id equals the constant name.
 */
package com.drasalor.lago.views.admin.workplan;

import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.WorkflowAdminResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminColumn;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;

enum WorkplanColumnEnum implements IAdminColumn {
	/**
	 * All four columns are typed STRING, even the yes/no ones, because the loader renders booleans
	 * as resource text.
	 */
	NAME        (FieldTypeEnum.STRING, CommonStringsResId.CommonStrings_name),
    PROJECT_TYPE(FieldTypeEnum.STRING, CommonStringsResId.CommonStrings_catalogType),
    IN_USE      (FieldTypeEnum.STRING, WorkflowAdminResId.IN_USE),
    DO_NOT_USE  (FieldTypeEnum.STRING, WorkflowAdminResId.DO_NOT_USE),
    ;
    
    /**
     * Set from name(), so getEnum and Enum.valueOf accept exactly the same strings.
     */
    public final String id;
    private final FieldTypeEnum fieldType;
    private final BlockTextId textId;

// ========================================================

    private static WorkplanColumnEnum[] enums = null;
    
    WorkplanColumnEnum(FieldTypeEnum ft, BlockTextId textId) {
        id = name();
        fieldType = ft;
        this.textId = textId;
    }
    
    public static WorkplanColumnEnum  getEnum(String name) {
        // values() returns a fresh array on every call, so the array is built on first use and
        // reused afterwards.
        if (enums == null) {
            enums = WorkplanColumnEnum.values();
        }

        for (int i = 0; i < enums.length; i++) {
            if (enums[i].id.equals(name)) {
                return enums[i];
            }
        }
        
        // Unknown or null names give null here, while valueOf in the loader throws for the same
        // input.
        return null;
    }

// ========================================================
    
    @Override
    public String getId() {
        return id;
    }

// ========================================================
    
    @Override
    public FieldTypeEnum getDefaultType() {
        return fieldType;
    }

// ========================================================

    @Override
    public BlockTextId getDefaultText() {
        return textId;
    }

// ========================================================

    @Override
    public boolean isValueNeededForVariableColumnNameResolution() {
        return false;
    }

// ======================================================

    @Override
    public boolean isInvisibleDataColumn() {
        return false;
    }

// ======================================================

    @Override
    public int getColumnWidth() {
        return -1;         //  not defined yet
    }

// ======================================================

    @Override
    public int getFieldIndex() {
        return -1;
    }
    
//  ========================================================
}
