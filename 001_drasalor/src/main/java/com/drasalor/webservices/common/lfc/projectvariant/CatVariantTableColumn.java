/*
 * Defines the columns of the catalogue-variant table, each pairing a field index with the resource
 * text used as its default heading. A column's id is its constant name, and getEnum maps an id
 * back to a column, falling back to Name when nothing matches. Every column reports the STRING
 * type, and USERFIELDS and KVT_USERFIELDS group the two sets of ten user-field columns in numeric
 * order.
 */
package com.drasalor.webservices.common.lfc.projectvariant;

import com.drasalor.lago.resources.enums.CatalogVariantTypeResId;
import com.drasalor.lago.resources.enums.CatalogVariantsListResId;
import com.drasalor.lago.resources.enums.CatalogsResId;
import com.drasalor.lago.resources.enums.TypesResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Enum used as FieldId for the table columns of catalogue variants.
 */
public enum CatVariantTableColumn implements IColumn {

    Name(6, CatalogVariantsListResId.Col_Name),
    /**
     * Status, KkzNums and Kkz_Variant_Assignments carry the field index -1 instead of a real
     * index.
     */
    Status(-1, CatalogVariantsListResId.Col_status),
    OrderNo_Pre(19, CatalogVariantsListResId.Col_ordernoprefix),
    OrderNo_Post(20, CatalogVariantsListResId.Col_ordernopostfix),
    DefaultVariant(21, CatalogVariantsListResId.Col_defaultvariant),

    Userfield1(9, CatalogVariantsListResId.Col_kavvf1),
    Userfield2(10, CatalogVariantsListResId.Col_kavvf2),
    Userfield3(11, CatalogVariantsListResId.Col_kavvf3),
    Userfield4(12, CatalogVariantsListResId.Col_kavvf4),
    Userfield5(13, CatalogVariantsListResId.Col_kavvf5),
    Userfield6(14, CatalogVariantsListResId.Col_kavvf6),
    Userfield7(15, CatalogVariantsListResId.Col_kavvf7),
    Userfield8(16, CatalogVariantsListResId.Col_kavvf8),
    Userfield9(17, CatalogVariantsListResId.Col_kavvf9),
    Userfield10(18, CatalogVariantsListResId.Col_kavvf10),

    /**
     * These indices overlap others in the enum, so a field index alone does not identify a column:
     * 13 belongs to both kvt_Userfield1 and Userfield5, and 21 to both kvt_Userfield9 and
     * DefaultVariant.
     */
    kvt_Userfield1(13, CatalogVariantTypeResId.Col_kvtvf1),
    kvt_Userfield2(14, CatalogVariantTypeResId.Col_kvtvf2),
    kvt_Userfield3(15, CatalogVariantTypeResId.Col_kvtvf3),
    kvt_Userfield4(16, CatalogVariantTypeResId.Col_kvtvf4),
    kvt_Userfield5(17, CatalogVariantTypeResId.Col_kvtvf5),
    kvt_Userfield6(18, CatalogVariantTypeResId.Col_kvtvf6),
    kvt_Userfield7(19, CatalogVariantTypeResId.Col_kvtvf7),
    kvt_Userfield8(20, CatalogVariantTypeResId.Col_kvtvf8),
    kvt_Userfield9(21, CatalogVariantTypeResId.Col_kvtvf9),
    kvt_Userfield10(22, CatalogVariantTypeResId.Col_kvtvf10),

    KkzNums(-1, TypesResId.SortNo),
    Kkz_Variant_Assignments(-1, CatalogsResId.TreeName_SelectionForKvt),
    ID(0, CatalogVariantsListResId.Col_id);

    private final int fieldIndex;
    private final BlockTextId text;

    /**
     * List position i holds the constant Userfield(i+1), whose field index is i+9, so position 0
     * gives 9 and position 9 gives 18.
     */
    public static final List<CatVariantTableColumn> USERFIELDS = Collections.unmodifiableList(
            Arrays.asList(
                    Userfield1,
                    Userfield2,
                    Userfield3,
                    Userfield4,
                    Userfield5,
                    Userfield6,
                    Userfield7,
                    Userfield8,
                    Userfield9,
                    Userfield10));

    /**
     * List position i holds kvt_Userfield(i+1), whose field index is i+13, so position 9 gives 22.
     */
    public static final List<CatVariantTableColumn> KVT_USERFIELDS = Collections.unmodifiableList(
            Arrays.asList(
                    kvt_Userfield1,
                    kvt_Userfield2,
                    kvt_Userfield3,
                    kvt_Userfield4,
                    kvt_Userfield5,
                    kvt_Userfield6,
                    kvt_Userfield7,
                    kvt_Userfield8,
                    kvt_Userfield9,
                    kvt_Userfield10));

    CatVariantTableColumn(int fieldIndex, BlockTextId text) {

        this.fieldIndex = fieldIndex;
        this.text = text;
    }

    /**
     * The id is exactly the constant name, case included, which is what getEnum matches against.
     */
    @Override
    public String getId() {

        return name();
    }

    @Override
    public BlockTextId getDefaultText() {

        return text;
    }

    @Override
    public int getFieldIndex() {

        return fieldIndex;
    }

    public static CatVariantTableColumn getDefaultColumn() {

        return CatVariantTableColumn.Name;
    }

    /**
     * This is a linear scan over values(). An id that matches no name, a differently cased name
     * and null all return Name, since equals(null) is false for every column.
     */
    public static CatVariantTableColumn getEnum(String id) {

        CatVariantTableColumn result = getDefaultColumn();
        for (CatVariantTableColumn column : values()) {
            if (column.getId().equals(id)) {
                result = column;
                break;
            }
        }
        return result;
    }

    /**
     * @return Returns a string array containing all IDs of this enum type.
     */
    public static String[] getIds() {

        // The ids keep declaration order, so the array has 28 entries, from "Name" at index 0 to
        // "ID" at index 27.
        CatVariantTableColumn[] values = CatVariantTableColumn.values();
        String[] ids = new String[values.length];
        for (int i = 0; i < ids.length; ++i) {
            ids[i] = values[i].getId();
        }
        return ids;
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public FieldTypeEnum getDefaultType() {

        // The same type is returned for every column, including ID and the user fields.
        return FieldTypeEnum.STRING;
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public boolean isValueNeededForVariableColumnNameResolution() {

        return true;
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public boolean isInvisibleDataColumn() {

        return false;
    }

}
