/*
 * Defines the columns of the field definition admin table and maps column id strings back to them.
 * Each constant carries a value type, a header text resource, a field index and a column width,
 * and the IAdminColumn getters return these as they are. A column's id is always its constant
 * name, so the value provider's switch and the data loader's default sort both refer to columns by
 * constant names such as "UiName". No column asks for a value to resolve its name, and none is an
 * invisible data column.
 */
package com.drasalor.lago.views.admin.fielddef;

import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.EditUserFieldResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminColumn;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;

public enum FieldDefColumnEnum implements IAdminColumn {
    /**
     * Every constant passes -1 as its width and STRING as its type. Several share field index 6,
     * and FieldNumber alone has index -1.
     */
    FieldNumber (FieldTypeEnum.STRING, AdminViewResId.FieldDef_FieldNumber, -1, -1),
    UiName (FieldTypeEnum.STRING, CommonStringsResId.CommonStrings_name, 4, -1),
    Type (FieldTypeEnum.STRING, CommonStringsResId.CommonStrings_type, 5, -1),
    NotEmpty (FieldTypeEnum.STRING, EditUserFieldResId.NotEmptyCheckbox, 6, -1),
    Length (FieldTypeEnum.STRING, EditUserFieldResId.LengthPlain, 7, -1),
    Editable (FieldTypeEnum.STRING, EditUserFieldResId.EditableCheckbox, 6, -1),
    Privileged (FieldTypeEnum.STRING, EditUserFieldResId.PrivilegedCheckbox, 6, -1),
    Placeholder (FieldTypeEnum.STRING, EditUserFieldResId.PlchCheckbox, 6, -1),
    Scope (FieldTypeEnum.STRING, EditUserFieldResId.ScopePopup, 8, -1),
    EditableInTranslationWorkflow (FieldTypeEnum.STRING, EditUserFieldResId.EditableInTranslationCheckbox, 6, -1),
    ExportForLagoDigital (FieldTypeEnum.STRING, EditUserFieldResId.ExportForLagoMobileCheckbox, 6, -1),
    CreateHeadVariantIfDiffers (FieldTypeEnum.STRING, EditUserFieldResId.CreateHeadVariantIfDiffers, 6, -1),
    HideDuringExport (FieldTypeEnum.STRING, EditUserFieldResId.HideDuringExport, 6, -1),
    ;

    public final String id;
    private final FieldTypeEnum fieldType;
    private final BlockTextId textId;
    private final int fieldIdx;
    private final int columnWidth;

    /**
     * Filled lazily by getEnum. values() builds a new array on each call, so keeping one copy
     * avoids a new array on every lookup.
     */
    private static FieldDefColumnEnum [] enums = null;

    private FieldDefColumnEnum(FieldTypeEnum fieldType, BlockTextId textId, int fieldIdx, int columnWidth) {
        // The id equals name(), so getEnum("Scope") returns Scope.
        this.id = name();
        this.fieldType = fieldType;
        this.textId = textId;
        this.fieldIdx = fieldIdx;
        this.columnWidth =  columnWidth;
    }

    /**
     * Scans linearly by id. Unlike valueOf, an unknown or null name returns null here instead of
     * throwing.
     */
    public static FieldDefColumnEnum getEnum(String name) {
        if (enums == null)
            enums = values();

        for (int ii = 0; ii < enums.length; ii++) {
            if (enums[ii].id.equals(name))
                return enums[ii];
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
