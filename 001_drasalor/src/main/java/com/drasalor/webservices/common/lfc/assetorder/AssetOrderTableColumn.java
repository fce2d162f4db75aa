/*
 * Defines the columns of the image-order table in display order, each with a field index and a
 * default header text. The declaration order matters: AssetOrderDataLoader builds its column list
 * from values() and writes SQL results into arrays by that same position. Field indexes 25..34
 * mark the user-field columns, whose names come from field definitions. IMAGE_TYPE's index 1001
 * lies outside that range, and the loader resolves it through its own join.
 */
package com.drasalor.webservices.common.lfc.assetorder;

import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.ImageOrderViewResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;

public enum AssetOrderTableColumn implements IColumn {
    OPEN(14, ImageOrderViewResId.ImgOrderViewColOpen),
    SENT(15, ImageOrderViewResId.ImgOrderViewColSent),
    STUDIO(5, ImageOrderViewResId.ImgOrderViewColStudio),
    SUPPLIER(4, ImageOrderViewResId.ImgOrderViewColSupplier),
    ORDER_DATE(16, ImageOrderViewResId.ImgOrderViewColOrderDate),
    SUPPLY_DATE(18, ImageOrderViewResId.ImgOrderViewColSupplyDate),
    DELIVERY_DATE(17, ImageOrderViewResId.ImgOrderViewColDeliveryDate),
    USER(2, ImageOrderViewResId.ImgOrderViewColUser),
    CATALOG(7, ImageOrderViewResId.ImgOrderViewColCatalog),
    ELEMENT(23, ImageOrderViewResId.ImgOrderViewColElement),
    ARTICLE(24, ImageOrderViewResId.ImgOrderViewColArticle),
    IMAGE(1, ImageOrderViewResId.ImgOrderViewColImage),
    USERFIELD1(25, CommonStringsResId.CommonStrings_userfield1),
    USERFIELD2(26, CommonStringsResId.CommonStrings_userfield2),
    USERFIELD3(27, CommonStringsResId.CommonStrings_userfield3),
    USERFIELD4(28, CommonStringsResId.CommonStrings_userfield4),
    USERFIELD5(29, CommonStringsResId.CommonStrings_userfield5),
    USERFIELD6(30, CommonStringsResId.CommonStrings_userfield6),
    USERFIELD7(31, CommonStringsResId.CommonStrings_userfield7),
    USERFIELD8(32, CommonStringsResId.CommonStrings_userfield8),
    USERFIELD9(33, CommonStringsResId.CommonStrings_userfield9),
    USERFIELD10(34, CommonStringsResId.CommonStrings_userfield10),
    IMAGE_TYPE(1001, ImageOrderViewResId.ImgOrderViewColImageType)

    ;

    /**
     * Index into the order field definitions and IorData field names; the loader treats 25..34 as
     * user fields.
     */
    private final int fieldIndex;
    private final BlockTextId text;

    AssetOrderTableColumn(int fieldIndex, BlockTextId text) {
        this.fieldIndex = fieldIndex;
        this.text = text;
    }

    @Override
    public String getId() {
        // The id is the constant name, so it must match what getEnum and the client use as a
        // column id.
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

    public static AssetOrderTableColumn getDefaultColumn() {
        // IMAGE is also the column used by the loader's default initial sorting.
        return IMAGE;
    }

    /**
     * returns an enum value from a given id, or the default column if no value matches
     *
     * @param id
     *            (enum value name)
     * @return AssetOrderTableColumn value for id
     */
    public static AssetOrderTableColumn getEnum(String id) {
        // A null or unknown id leaves the IMAGE default in place, because no constant name equals
        // it.
        AssetOrderTableColumn result = getDefaultColumn();

        for (AssetOrderTableColumn column : AssetOrderTableColumn.values()) {
            if (column.getId().equals(id)) {
                result = column;
                break;
            }
        }

        return result;
    }

    /**
     * returns the names of all enum values
     *
     * @return array of AssetOrderTableColumn value names
     */
    public static String[] getIds() {
        // The ids come back in declaration order, which is the same order as the table columns.
        AssetOrderTableColumn[] values = values();
        String[] ids = new String[values.length];

        for (int i = 0; i < ids.length; i++) {
            ids[i] = values[i].getId();
        }

        return ids;
    }

    @Override
    public FieldTypeEnum getDefaultType() {
        return FieldTypeEnum.STRING;
    }

    @Override
    public boolean isValueNeededForVariableColumnNameResolution() {
        // Returns true for every column, including fixed ones, not only the user fields whose
        // names vary.
        return true;
    }

    @Override
    public boolean isInvisibleDataColumn() {
        return false;
    }
}
