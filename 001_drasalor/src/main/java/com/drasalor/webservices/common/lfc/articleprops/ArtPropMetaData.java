/*
 * Lists the columns of the article property table in order; each constant carries a label resource
 * id and a hidden flag. Ordinal order matters: the loader copies every constant before AttrUsrFld1
 * as a built-in column and walks AttrUsrFld1 to AttrUsrFld5 by ordinal as configurable user
 * columns. Each column reports STRING as its type and 0 as its field index.
 */
package com.drasalor.webservices.common.lfc.articleprops;

import com.drasalor.common.nullable.Nullable;
import com.drasalor.common.tools.collections.Lists;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.resources.enums.EditUserFieldResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;

import java.util.Arrays;
import java.util.List;

public enum ArtPropMetaData implements IColumn, IPropertyId {

    SORT_INDEX(EditUserFieldResId.PropertyOrdinal),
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
    /**
     * The user attribute constants have no label resource; the loader reads their names from
     * central config, using the constant name as the key.
     */
    AttrUsrFld1(null),
    AttrUsrFld2(null),
    AttrUsrFld3(null),
    AttrUsrFld4(null),
    AttrUsrFld5(null),
    /**
     * Constants from here on are hidden, so they are left out of visibleCols and report themselves
     * as invisible data columns.
     */
    MANDATORY(EditUserFieldResId.FieldMandatory, true),
    MENU_ITEMS(EditUserFieldResId.MenuPreset, true),
    MANUAL_VALUES(EditUserFieldResId.MenuManualValuesCheckbox, true),
    MULTIPLE_MENU_VALUES(EditUserFieldResId.MenuMultipleValuesCheckbox, true),
    CREATE_HEAD_VARIANT_IF_DIFFERS(EditUserFieldResId.CreateHeadVariantIfDiffers, true),
    HIDE_DURING_EXPORT(EditUserFieldResId.HideDuringExport, true);

    /**
     * Never reassigned, so every constant reports STRING.
     */
    private FieldTypeEnum type = FieldTypeEnum.STRING;
    @Nullable
    private BlockTextId text;
    private boolean hidden;

    private ArtPropMetaData(@Nullable BlockTextId text) {
        this(text, false);
    }

    private ArtPropMetaData(@Nullable BlockTextId text, boolean hidden) {
        this.text = text;
        this.hidden = hidden;
    }

    /**
     * Property id and column id are both the constant name, such as "NOT_EMPTY".
     */
    @Override
    public String getPropertyId() {
        return String.valueOf(this);
    }

    @Override
    public String getId() {
        return getPropertyId();
    }

    @Override
    public FieldTypeEnum getDefaultType() {
        return type;
    }

    @Override
    @Nullable
    public BlockTextId getDefaultText() {
        return text;
    }

    @Override
    public boolean isValueNeededForVariableColumnNameResolution() {
        return false;
    }

    @Override
    public boolean isInvisibleDataColumn() {
        return hidden;
    }

    @Override
    public int getFieldIndex() {
        return 0;
    }

    public static ArtPropMetaData[] userFields() {
        return new ArtPropMetaData[] {
            AttrUsrFld1,
            AttrUsrFld2,
            AttrUsrFld3,
            AttrUsrFld4,
            AttrUsrFld5, };
    }

    /**
     * Returns the names of the non-hidden constants in declaration order: the 18 from SORT_INDEX
     * through AttrUsrFld5, whether or not a user field is configured.
     */
    public static List<String> visibleCols() {
        return Lists.transform(Lists.filter(Arrays.asList(values()), element -> !element.hidden), element -> element.getId());
    }
}
