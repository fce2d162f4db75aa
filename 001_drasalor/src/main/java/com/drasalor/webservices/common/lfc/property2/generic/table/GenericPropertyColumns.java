/*
 * Defines the fixed set of columns for the generic property table. Each column holds the resource
 * text used as its header. Every column is a string column, has field index 0 and is visible.
 */
package com.drasalor.webservices.common.lfc.property2.generic.table;

import com.drasalor.lago.resources.enums.EditUserFieldResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;

public enum GenericPropertyColumns implements IColumn {

    ORDER(EditUserFieldResId.PropertyOrdinal),
    NAME(EditUserFieldResId.NameEditor),
    TYPE(EditUserFieldResId.TypePopup),
    SCOPE(EditUserFieldResId.ScopePopup),
    LENGTH(EditUserFieldResId.LengthPlain),
    EDITABLE(EditUserFieldResId.EditableCheckbox),
    NOT_EMPTY(EditUserFieldResId.NotEmptyCheckbox),
    PRIVELIGED(EditUserFieldResId.PrivilegedCheckbox),
    TEXT_CHUNK(EditUserFieldResId.TextChunkCheckbox),
    PLACEHOLDER(EditUserFieldResId.PlchCheckbox),
    EXPORT_MOBILE(EditUserFieldResId.ExportForLagoMobileCheckbox),
    TRANSLATABLE(EditUserFieldResId.EditableInTranslationCheckbox),
    INDEXABLE(EditUserFieldResId.IndexableCheckbox),
    CREATE_HEAD_VARIANT_IF_DIFFERS(EditUserFieldResId.CreateHeadVariantIfDiffers),
    HIDE_DURING_EXPORT(EditUserFieldResId.HideDuringExport),;

    private BlockTextId textId;

    private GenericPropertyColumns(BlockTextId textId) {
        this.textId = textId;
    }

    @Override
    public String getId() {
        // For an enum constant this gives its name, such as "ORDER". The loader compares sort
        // column ids against these names.
        return toString();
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
    public int getFieldIndex() {
        return 0;
    }
}
