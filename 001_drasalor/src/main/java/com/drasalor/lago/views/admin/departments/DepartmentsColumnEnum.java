/*
 * Defines the six columns of the departments list, each pairing a label text id with a
 * presentation type. The data loader passes all of them to its StructuredDataInfo and
 * ColumnStructure and maps each one to a value from a department record. Column ids equal the
 * constant names, so getEnum can turn a sort column id back into its constant.
 */
package com.drasalor.lago.views.admin.departments;

import com.drasalor.lago.resources.enums.DepartmentsListResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminColumn;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.PresentationTypeEnum;

/**
 * The columns of the departments list.
 */
public enum DepartmentsColumnEnum implements IAdminColumn {
    NAME(DepartmentsListResId.ColumnName, PresentationTypeEnum.TEXT),
    IMPORT_KEY(DepartmentsListResId.ColumnImportKey, PresentationTypeEnum.TEXT),
    COLOR(DepartmentsListResId.ColumnColor, PresentationTypeEnum.COLOR),
    VALID_FROM(DepartmentsListResId.ColumnValidFrom, PresentationTypeEnum.TEXT),
    VALID_TO(DepartmentsListResId.ColumnValidTo, PresentationTypeEnum.TEXT),
    ASSIGNED_WORKGRPOUPS(DepartmentsListResId.ColumnWorkgroups, PresentationTypeEnum.TEXT);

    /**
     * Set from name() in the constructor, so the id of COLOR is the string COLOR; getId and
     * getEnum both depend on this.
     */
    public final String id;
    private final BlockTextId textId;
    private final PresentationTypeEnum presentationType;
    /**
     * Filled on the first getEnum call and then reused, since values() builds a new array each
     * time it is called.
     */
    private static DepartmentsColumnEnum[] enums = null;

    DepartmentsColumnEnum(BlockTextId textId, PresentationTypeEnum presentationType) {
        this.textId = textId;
        this.id = name();
        this.presentationType = presentationType;
    }

    /**
     * Scans the cached constants for a matching id: the id COLOR returns COLOR, while an unknown
     * or null id falls through the loop and returns null.
     */
    public static DepartmentsColumnEnum getEnum(String id) {
        if (enums == null) {
            enums = values();
        }
        for (int i = 0; i < enums.length; i++) {
            if (enums[i].id.equals(id)) {
                return enums[i];
            }
        }
        return null;
    }


    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public FieldTypeEnum getDefaultType() {
        return FieldTypeEnum.STRING;
    }

    @Override
    public BlockTextId getDefaultText() {
        return textId;
    }

    @Override
    public boolean isValueNeededForVariableColumnNameResolution() {
        return false;
    }

    @Override
    public boolean isInvisibleDataColumn() {
        return false;
    }

    @Override
    public int getColumnWidth() {
        return -1;
    }

    @Override
    public int getFieldIndex() {
        return -1;
    }

    @Override
    public PresentationTypeEnum getPresentationType() {
        return presentationType;
    }
}
