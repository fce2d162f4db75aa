/*
 * Maps each article table sort choice to an int value and to the short sort field id that
 * ArticlePreloader gives to SortItemData, and resolves int values back to constants.
 */
package com.drasalor.webservices.common.lfc.article;

public enum ArticleTableRowFieldsEnum {
    /**
     * Values are unique and cover -1 and 1 to 35, while sortArtFieldId repeats, so several choices
     * sort by the same field; Name, CatalogType, CatalogTypeKey and both WP entries all use 4.
     */
    ArtSortKeyNone(-1, (short) 0),
    ArtSortKeykey(1, (short) 1),
    ArtSortKeykavkeyi(2, (short) 7),
    ArtSortKeyName(3, (short) 4),
    ArtSortKeyCatalogType(4, (short) 4),
    ArtSortKeyCatalogTypeKey(5, (short) 4),
    ArtSortKeyCatalogKey(6, (short) 22),
    ArtSortKeyCatalogName(7, (short) 22),
    ArtSortKeyArticleType(8, (short) 6),
    ArtSortKeyArticleTypeName(9, (short) 6),
    ArtSortKeyUserfield1(10, (short) 8),
    ArtSortKeyUserfield2(11, (short) 9),
    ArtSortKeyUserfield3(12, (short) 10),
    ArtSortKeyUserfield4(13, (short) 11),
    ArtSortKeyUserfield5(14, (short) 12),
    ArtSortKeyUserfield6(15, (short) 13),
    ArtSortKeyUserfield7(16, (short) 14),
    ArtSortKeyUserfield8(17, (short) 15),
    ArtSortKeyUserfield9(18, (short) 16),
    ArtSortKeyUserfield10(19, (short) 17),
    ArtSortKeyInfo(20, (short) 5),
    ArtSortKeyArticleNumber(21, (short) 2),
    ArtSortKeyOrderNumber(22, (short) 3),
    ArtSortKeyLastChange(23, (short) 19),
    ArtSortKeyDeletionStatus(24, (short) 18),
    ArtSortKeyValidFrom(25, (short) 20),
    ArtSortKeyValidTo(26, (short) 21),
    ArtSortKeyValidFromStr(27, (short) 20),
    ArtSortKeyValidToStr(28, (short) 21),
    ArtSortKeyVariantTypeKey(29, (short) 7),
    ArtSortKeyID(30, (short) 1), // Same as "key"!!!
    ArtSortKeyDepartmentName(31, (short) 23),
    ArtSortKeyDepartmentKey(32, (short) 23),
    ArtSortKeyVariantGroup(33, (short) 7), // same sort field as ArtSortKeyVariantTypeKey
    ArtSortKeyWPFrom(34, (short) 4),
    ArtSortKeyWPTo(35, (short) 4);

    public final int value;
    public final short sortArtFieldId;

    private ArticleTableRowFieldsEnum(int value, short sortArtFieldId) {
        this.value = value;
        this.sortArtFieldId = sortArtFieldId;
    }

    /**
     * Filled from values() on the first getEnum call and reused after that.
     */
    private static ArticleTableRowFieldsEnum[] enums = null;

    /**
     * Linear search that returns null for a value with no constant, such as 0 or 36.
     */
    public static ArticleTableRowFieldsEnum getEnum(int value) {
        if (enums == null) {
            enums = ArticleTableRowFieldsEnum.values();
        }
        for (int i = 0; i < enums.length; i++) {
            if (enums[i].value == value) {
                return enums[i];
            }
        }
        return null;
    }

    /**
     * The result keeps the input's length and order, so {3, 99} gives {ArtSortKeyName, null}; a
     * null array throws NullPointerException.
     */
    public static ArticleTableRowFieldsEnum[] getEnums(int[] values) {
        ArticleTableRowFieldsEnum[] retEnums = null;
        retEnums = new ArticleTableRowFieldsEnum[values.length];
        for (int i = 0; i < values.length; i++) {
            // unknown values map to null
            retEnums[i] = ArticleTableRowFieldsEnum.getEnum(values[i]);
        }

        return retEnums;
    }

}
