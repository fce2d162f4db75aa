/*
 * Defines the columns of the property type list, each tied to the resource text for its header,
 * and implements IAdminColumn so the shared admin table code can query them. A column's id is its
 * constant name, and getEnum maps an id back to its constant. Every column reports the STRING
 * type, -1 for field index and width, and false for both column flags. PropertiesDataLoader passes
 * values() to StructuredDataInfo and ColumnStructure, so the declaration order here is the order
 * in which those receive the columns.
 */
package com.drasalor.lago.views.admin.properties;

import com.drasalor.lago.resources.enums.PropertiesListResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminColumn;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;

/**
 *
 * Enum with column definitions that is used by various classes for the Properties section
 *
 */
enum PropertiesColumnEnum implements IAdminColumn {
    NUMBER(PropertiesListResId.ColumnNumber),
    NAME(PropertiesListResId.ColumnName),
    TYPE(PropertiesListResId.ColumnType),
    LENGTH(PropertiesListResId.ColumnLength),
    EDITABLE(PropertiesListResId.ColumnEditable),
    NOT_EMPTY(PropertiesListResId.ColumnNotEmpty),
    PRIVILEGED(PropertiesListResId.ColumnPrivileged),
    PLACEHOLDER(PropertiesListResId.ColumnPlaceholder),
    TEXT_CHUNK(PropertiesListResId.ColumnTextChunk),
    MOBILE(PropertiesListResId.ColumnExportForLagoMobile),
    EDIT_IN_TRANSL(PropertiesListResId.ColumnEditableInTranslation),
    INDEXABLE(PropertiesListResId.ColumnIndexable),
    CREATE_HEAD_VARIANT_IF_DIFFERS(PropertiesListResId.CreateHeadVariantIfDiffers),
    HIDE_DURING_EXPORT(PropertiesListResId.HideDuringExport);

    /**
     * ID
     */
    public final String id = name();

    private final BlockTextId textId;

    private PropertiesColumnEnum(final BlockTextId textId) {
        this.textId = textId;
    }

    /**
     * Holds a copy of values(), filled on the first getEnum call and reused afterwards so that no
     * new array is made per lookup.
     */
    private static PropertiesColumnEnum[] enums = null;

    /**
     * Get enum by given ID or <code>null</code> if not found.
     *
     * @param id
     *            ID for search
     * @return the enum found or <code>null</code>
     */
    public static PropertiesColumnEnum getEnum(final String id) {
        // Does a linear search over all constants comparing ids; an unknown or null id matches
        // nothing and yields null. For example, getEnum("NAME") returns NAME but getEnum("name")
        // returns null, since equals is case sensitive.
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
    public int getFieldIndex() {
        return -1;
    }

    @Override
    public String getId() {
        return id;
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
    public int getColumnWidth() {
        return -1;
    }

    @Override
    public boolean isInvisibleDataColumn() {
        return false;
    }

    @Override
    public boolean isValueNeededForVariableColumnNameResolution() {
        return false;
    }

}
