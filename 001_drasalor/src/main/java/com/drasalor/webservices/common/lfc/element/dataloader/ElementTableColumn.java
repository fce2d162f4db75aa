package com.drasalor.webservices.common.lfc.element.dataloader;

import com.drasalor.lago.resources.enums.AdvertisingCircleResId;
import com.drasalor.lago.resources.enums.ElementListResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;

/**
 * Enumeration for column index definitions. These are used in lfc tables for
 * display in the table, i.e. navigate and show.
 */
public enum ElementTableColumn implements IColumn
{
    /** GROUP_ORDER Column fieldIndex is set to -1 */
    GROUP_ORDER(-1, ElementListResId.ColumnGroupItemPos),

    /** Shop order Column */
    SHOP_ORDER(-1, ElementListResId.ColumnShopOrder),

    /** ELENAME Column */
    ELENAME(11, ElementListResId.ColumnName),

    /** POSITIONNUMBER Column */
    POSITIONNUMBER(18, ElementListResId.ColumnPositionNumber),

    /** CATALOGVARIANT Column */
    CATALOGVARIANT(1, ElementListResId.ColumnCatalogVariant),

    /** ELEMENTTYPE Column */
    ELEMENTTYPE(3, ElementListResId.ColumnElementType),

    /** ELEINFO Column */
    ELEINFO(13, ElementListResId.ColumnInfo),

    /** CONTEXTARTICLE Column */
    CONTEXTARTICLE(6, ElementListResId.ColumnContextArticle),

    /** CONTEXTPRICE Column */
    CONTEXTPRICE(7, ElementListResId.ColumnContextPrice),

    /** ELEWPFROM Column */
    ELEWPFROM(15, ElementListResId.ColumnWpfrom),

    /** ELEWPTO Column */
    ELEWPTO(16, ElementListResId.ColumnWpto),

    /** LAYOUT Column */
    LAYOUT(5, ElementListResId.ColumnLayout),

    /** PLANNEDSIZE Column */
    PLANNEDSIZE(9, ElementListResId.ColumnPlannedSize),

    /** SEQUENCE Column */
    SEQUENCE(20, ElementListResId.ColumnSequence),

    /** POSITIONNUMBERTYPE Column */
    POSITIONNUMBERTYPE(19, ElementListResId.ColumnPositionNumberType),

    /** SECTION Column */
    SECTION(10, ElementListResId.ColumnSection),

    /** RASTERFIELDNUMBER Column */
    RASTERFIELDNUMBER(37, ElementListResId.ColumnRasterFieldNumber),

    /** VALIDFROM Column */
    VALIDFROM(49, ElementListResId.ColumnValidfrom),

    /** VALIDTO Column */
    VALIDTO(50, ElementListResId.ColumnValidto),

    /** DELETIONSTATUS Column */
    DELETIONSTATUS(47, ElementListResId.ColumnDeletionStatus),

    /** MODIFICATIONDATE Column */
    MODIFICATIONDATE(42, ElementListResId.ColumnModificationDate),

    /** PLACEDSTATUS Column */
    PLACEDSTATUS(44, ElementListResId.ColumnPlacedStatus),

    /** CATALOG Column */
    CATALOG(2, ElementListResId.ColumnCatalog),

    /** ELEMENTKIND Column */
    ELEMENTKIND(40, ElementListResId.ColumnElementKind),

    /** MAINTENANCESTATUS Column */
    MAINTENANCESTATUS(51, ElementListResId.ColumnMaintenanceStatus),

    /** ELE_USERFIELD1 Column */
    ELE_USERFIELD1(27, ElementListResId.ColumnUserField1),

    /** ELE_USERFIELD2 Column */
    ELE_USERFIELD2(28, ElementListResId.ColumnUserField2),

    /** ELE_USERFIELD3 Column */
    ELE_USERFIELD3(29, ElementListResId.ColumnUserField3),

    /** ELE_USERFIELD4 Column */
    ELE_USERFIELD4(30, ElementListResId.ColumnUserField4),

    /** ELE_USERFIELD5 Column */
    ELE_USERFIELD5(31, ElementListResId.ColumnUserField5),

    /** ELE_USERFIELD6 Column */
    ELE_USERFIELD6(32, ElementListResId.ColumnUserField6),

    /** ELE_USERFIELD7 Column */
    ELE_USERFIELD7(33, ElementListResId.ColumnUserField7),

    /** ELE_USERFIELD8 Column */
    ELE_USERFIELD8(34, ElementListResId.ColumnUserField8),

    /** ELE_USERFIELD9 Column */
    ELE_USERFIELD9(35, ElementListResId.ColumnUserField9),

    /** ELE_USERFIELD10 Column */
    ELE_USERFIELD10(36, ElementListResId.ColumnUserField10),

    /** VERSIONINGFLAG Column */
    VERSIONINGFLAG(54, ElementListResId.ColumnVersioningFlag),

    /** ELESPACE Column */
    ELESPACE(52, ElementListResId.ColumnElementSpace),

    /** PAGESPACE Column */
    PAGESPACE(53, ElementListResId.ColumnPageSpace),

    /** ELEMENT_LAYOUTED Column */
    ELEMENT_LAYOUTED(-1, ElementListResId.ColumnLayoutSaved),

    /** ELEMENT_SPLITTED Column */
    ELEMENT_SPLITTED(56, ElementListResId.ColumnElementSplitted),

    /** WORKPLANSTATUS Column */
    WORKPLANSTATUS(-1, ElementListResId.ColumnElementState),

    /** WORKPLAN Column. */
    WORKPLAN(-1, ElementListResId.ColumnWorkingplan),

    /** RESPONSIBLE Column */
    RESPONSIBLE(43, ElementListResId.ColumnResponsible),

    /** TIMEPLAN Column */
    TIMEPLAN(-1, ElementListResId.ColumnTimeplan),

    /** ASSIGNMENTS Column */
    ASSIGNMENTS(-1, ElementListResId.ColumnAssignments),

    /** CHANGES_ADDDELS Column */
    CHANGES_ADDDELS(-1, ElementListResId.ColumnChangeNotifAD),

    /** CHANGES_UPDATES Column */
    CHANGES_UPDATES(-1, ElementListResId.ColumnChangeNotifU),

    /** CHANGES_KOMRESIZED Column */
    CHANGES_KOMRESIZED(-1, ElementListResId.ColumnChangeCmpImageResized),

    /** Variant_group Column */
    VARIANT_GROUP(-1, AdvertisingCircleResId.RadioCircle),

    /**
     * ELEID Column, the default column.
     */
    ELEID(0, ElementListResId.ColumnId);

    /** Java field id (EleIndex in common-classes) */
    private final int fieldIndex;
    /** Text associated with the id. */
    private final BlockTextId text;

    /**
     * Create a <code>LfcListColumn</code> with the given attributes.
     * 
     * @param fieldIndex java field index (EleIndex in common-classes)
     * @param text text associated with the id
     */
    private ElementTableColumn(final int fieldIndex, final BlockTextId text)
    {
        // The value -1 is shared by every column without a field index. This makes
        // getEnumByFieldIndex(-1) ambiguous; it resolves to GROUP_ORDER only because that constant
        // is declared first.
        this.fieldIndex = fieldIndex;
        this.text = text;
    }

    /**
     * Returns the id of this <code>LfcListColumn</code>.
     * 
     * @return the id.
     */
    @Override
    public String getId()
    {
        // The id is the constant name. Renaming a constant changes the id that getEnum matches, so
        // previously stored ids fall back to ELEID.
        return name();
    }

    /**
     * Returns the text associated with the id of this <code>LfcListColumn</code>.
     * 
     * @return the text associated with this <code>LfcListColumn</code>
     */
    @Override
    public BlockTextId getDefaultText()
    {
        // The text is any BlockTextId, not only from ElementListResId. VARIANT_GROUP takes its
        // text from AdvertisingCircleResId.
        return text;
    }

    /**
     * Returns the java field index for this <code>LfcListColumn</code> (e.g.
     * EleIndex.ELENAME).
     * 
     * @return the java field index for this <code>LfcListColumn</code>
     */
    @Override
    public int getFieldIndex()
    {
        return fieldIndex;
    }

    /**
     * Returns the default <code>LfcListColumn</code> for element table lists.
     * 
     * @return The default <code>LfcListColumn</code> for element table lists
     */
    public static ElementTableColumn getDefaultColumn()
    {
        return ELEID;
    }

    /**
     * Returns the <code>LfcListColumn</code> that corresponds to the given id. If
     * no list column with the given id could be found,
     * {@link #getDefaultColumn()} is returned.
     * 
     * @param id id to be searched
     * @return the <code>LfcListColumn</code> with the given id.
     */
    public static ElementTableColumn getEnum(final String id)
    {
        // ELEID is the result unless a column matches, so an unknown or null id never yields null.
        // equals(null) is false, which leads to the default.
        ElementTableColumn result = getDefaultColumn();
        for (final ElementTableColumn column : values())
        {
            if (column.getId().equals(id))
            {
                result = column;
                break;
            }
        }
        return result;
    }

    /**
     * Returns the <code>LfcListColumn</code> that corresponds to the given field
     * index. If no list column with the given field index could be found,
     * {@link #getDefaultColumn()} is returned.
     * 
     * @param fieldIndex field index to be searched
     * @return the <code>LfcListColumn</code> with the given field index.
     */
    public static ElementTableColumn getEnumByFieldIndex(final int fieldIndex)
    {
        ElementTableColumn result = getDefaultColumn();
        // The first match in declaration order wins. -1 gives GROUP_ORDER, and an unmatched index
        // such as 4 gives ELEID. Reordering constants changes which column -1 resolves to.
        for (final ElementTableColumn column : values())
        {
            if (column.getFieldIndex() == fieldIndex)
            {
                result = column;
                break;
            }
        }
        return result;
    }

    /**
     * Returns the ids of all listed enum values.
     * 
     * @return the ids of all listed enum values
     */
    public static String[] getIds()
    {
        // The ids follow declaration order. Moving or inserting a constant changes this order and
        // the position of every later id.
        final ElementTableColumn[] values = ElementTableColumn.values();
        final String[] ids = new String[values.length];
        for (int i = 0; i < ids.length; i++)
        {
            ids[i] = values[i].getId();
        }
        return ids;
    }

    /**
     * @return the default type this field defines: DOUBLE for field index 53,
     *         otherwise STRING.
     */
    @Override
    public FieldTypeEnum getDefaultType()
    {
        // Only PAGESPACE carries index 53, so it is the only DOUBLE column. ELESPACE (52) and all
        // others are STRING. Changing PAGESPACE's index silently changes its type.
        return fieldIndex == 53 ? FieldTypeEnum.DOUBLE : FieldTypeEnum.STRING;
    }

    /**
     * Always <code>true</code>.
     */
    @Override
    public boolean isValueNeededForVariableColumnNameResolution()
    {
        // Every column reports that its value is needed to resolve a variable column name.
        return true;
    }

    /**
     * No column of this table is an invisible data column.
     */
    @Override
    public boolean isInvisibleDataColumn()
    {

        return false;
    }
}
