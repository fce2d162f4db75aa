/*
 * Defines the columns of the user table. Each column has a field type, a header text id, a field
 * index and a column width. getEnum maps a column id back to its constant.
 */
package com.drasalor.lago.views.admin.user;

import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminColumn;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;

/**
 * The values of this enum are columns of the table in the user desktop.
 */
enum UserColumnEnum implements IAdminColumn {
    /**
     * The field indices 0, 1, 3 and 5 are the same indices that UserField passes to
     * BnuData.getBnuFieldLength for user name, full name, phone and email. The other columns pass
     * -1. Width 250 is given only to the four assignment-text columns.
     */
    Name(FieldTypeEnum.STRING, AdminViewResId.User_UserName, 0, -1),
    Email(FieldTypeEnum.STRING, CommonStringsResId.CommonStrings_email, 5, -1),
    FullName(FieldTypeEnum.STRING, AdminViewResId.User_FullName, 1, -1),
    Phone(FieldTypeEnum.STRING, AdminViewResId.User_Phone, 3, -1),
    Roles(FieldTypeEnum.STRING, AdminViewResId.User_Roles, -1, 250),
    Workgroups(FieldTypeEnum.STRING, AdminViewResId.User_Workgroups, -1, 250),
    ProjectTypes(FieldTypeEnum.STRING, AdminViewResId.User_ProjectTypes, -1, 250),
    Clusters(FieldTypeEnum.STRING, AdminViewResId.User_Clusters, -1, 250),
    LastLogin(FieldTypeEnum.DATE, AdminViewResId.User_UserLastLogin, -1, -1);

    public final String id;
    private final FieldTypeEnum fieldType;
    private final BlockTextId textId;
    private final int fieldIdx;
    private final int columnWidth;

    UserColumnEnum(FieldTypeEnum fieldType, BlockTextId textId, int fieldIdx, int columnWidth) {
        // The id is the constant's name, so getEnum("Email") returns Email.
        this.id = name();
        this.fieldType = fieldType;
        this.textId = textId;
        this.fieldIdx = fieldIdx;
        this.columnWidth = columnWidth;
    }

    /**
     * Lazily filled cache of values(), so getEnum does not clone the array on every lookup.
     */
    private static UserColumnEnum[] enums = null;

    /**
     * @return The enum value with the given name, or null if there is none.
     */
    public static UserColumnEnum getEnum(String id) {
        // A linear search by id. An unknown id, or a null id, returns null because
        // String.equals(null) is false.
        if (enums == null) enums = values();
        for (int i = 0; i < enums.length; i++) {
            if (enums[i].id.equals(id)) return enums[i];
        }
        return null;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public FieldTypeEnum getDefaultType() {
        return fieldType;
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
        return columnWidth;
    }

    @Override
    public int getFieldIndex() {
        return fieldIdx;
    }
}
