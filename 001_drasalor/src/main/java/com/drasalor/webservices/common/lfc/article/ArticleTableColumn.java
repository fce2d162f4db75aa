/*
 * Lists the columns an article table can show, each tied to a field index and a default header
 * text resource, and looks columns up by name or by field index. A column's id is its constant
 * name; every column reports STRING as its default type, needs its value for column name
 * resolution and is not an invisible data column.
 */
package com.drasalor.webservices.common.lfc.article;

import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.resources.enums.ArticleListResId;
import com.drasalor.lago.resources.enums.ElementListResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;

public enum ArticleTableColumn implements IColumn {

    ARTNAME(7, ArticleListResId.ColumnName),

    ARTNUMBER(9, ArticleListResId.ColumnArtNumber),

    ORDERNUMBER(10, ArticleListResId.ColumnOrderNumber),

    CATALOGVARIANT(1, ArticleListResId.ColumnCatalogVariant),

    ARTICLETYPE(4, ArticleListResId.ColumnArticleType),

    ARTINFO(8, ArticleListResId.ColumnInfo),

    /**
     * -1 marks a column with no field index; several columns use it, so getEnum(int) with -1
     * returns the first of them, ORDERNUMBER_LIST.
     */
    ORDERNUMBER_LIST(-1, ArticleListResId.ColumnOrderNumberList),

    CATALOG(-1, ArticleListResId.ColumnCatalog),

    VALIDFROM(25, ArticleListResId.ColumnValidFrom),

    VALIDTO(26, ArticleListResId.ColumnValidTo),

    DELETIONSTATUS(24, ArticleListResId.ColumnDeletionStatus),

    MODIFICATIONDATE(12, ArticleListResId.ColumnModificationDate),

    IMPORTID(29, ArticleListResId.ColumnExternalKey),

    POOLKEY(30, ArticleListResId.ColumnPoolKey),

    USERFIELD1(13, ArticleListResId.ColumnUserField1),

    USERFIELD2(14, ArticleListResId.ColumnUserField2),

    USERFIELD3(15, ArticleListResId.ColumnUserField3),

    USERFIELD4(16, ArticleListResId.ColumnUserField4),

    USERFIELD5(17, ArticleListResId.ColumnUserField5),

    USERFIELD6(18, ArticleListResId.ColumnUserField6),

    USERFIELD7(19, ArticleListResId.ColumnUserField7),

    USERFIELD8(20, ArticleListResId.ColumnUserField8),

    USERFIELD9(21, ArticleListResId.ColumnUserField9),

    USERFIELD10(22, ArticleListResId.ColumnUserField10),

    DEPARTMENT_NAME(-1, ArticleListResId.ColumnDepartmentName),

    VARIANT_GROUP(-1, ArticleListResId.VariantGroup),

    /** The value of this column is the article key */
    ARTICLE_KEY(0, ArticleListResId.ColumnId),

    AEZNUMS(-1, ArticleListResId.ColumnAezNums),

    AEZTMTC(-1, AdminViewResId.TreatmentTypeField),

    ART_WP_FROM(-1, ElementListResId.ColumnWpfrom),

    ART_WP_TO(-1, ElementListResId.ColumnWpto),

    /**
     * Shares field index 30 and the header text with POOLKEY, which is declared earlier, so
     * getEnum(30) yields POOLKEY and never ART_POS_NO.
     */
    ART_POS_NO(30, ArticleListResId.ColumnPoolKey),
    
    DELETE(-1, ArticleListResId.ColumnArticleDelete);

    private final int fieldIndex;

    private final BlockTextId text;

    private ArticleTableColumn(int fieldIndex, BlockTextId text) {
        this.fieldIndex = fieldIndex;
        this.text = text;
    }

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

    public static ArticleTableColumn getDefaultColumn() {
        return ARTICLE_KEY;
    }

    /**
     * Compares against constant names exactly, including case; an unknown id, or null, gives null.
     */
    public static ArticleTableColumn getEnum(String id) {
        ArticleTableColumn result = null;
        for (ArticleTableColumn column : values()) {
            if (column.getId().equals(id)) {
                result = column;
                break;
            }
        }

        return result;
    }

    /**
     * Returns the first constant in declaration order with that index and falls back to
     * ARTICLE_KEY when none matches, so 99 gives ARTICLE_KEY and the result is never null.
     */
    public static ArticleTableColumn getEnum(int fieldIdx) {
        ArticleTableColumn result = getDefaultColumn();
        for (ArticleTableColumn column : values()) {
            if (column.getFieldIndex() == fieldIdx) {
                result = column;
                break;
            }
        }

        return result;
    }

    /**
     * Ids come out in declaration order, the same order as values().
     */
    public static String[] getIds() {
        ArticleTableColumn[] values = values();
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
        return true;
    }

    @Override
    public boolean isInvisibleDataColumn() {
        return false;
    }
}
