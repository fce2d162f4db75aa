/*
 * Lists the property table columns. Each constant pairs the int value callers use to name a column
 * with sortArtFieldId, which PropertyPreloader passes as the SQL sort field. getEnum and getEnums
 * turn caller ints back into constants.
 */
package com.drasalor.webservices.common.lfc.property;

public enum PropertyTableRowFieldsEnum {

    /**
     * value -1 and sort id 0 stand for "no sort column".
     */
    PropSortKeyNone( -1, 0 ) ,
    PropSortKeyArticleKey( 1, 5 ),
    PropSortKeyVariantKey( 2, 4 ),
    PropSortKeyFieldType(3, 1),                    // Fid.Typ
    PropSortKeyFieldContent(4, 3),                    // Wert
    PropSortKeySortNumber(5, 13),                 // Sortierzahl
    PropSortKeySortInfo(6, 2),                   // Info
    PropSortKeyUserfield1(7, 8),                 // Freifeld 1
    PropSortKeyUserfield2(8, 9),                 // Freifeld 2
    PropSortKeyUserfield3(9, 10),                 // Freifeld 3
    PropSortKeyUserfield4(10, 11),                 // Freifeld 4
    PropSortKeyUserfield5(11, 12),                 // Freifeld 5
    PropSortKeyLastChange(12, 14),                 // Änderung
    /**
     * Several constants share a sortArtFieldId (4 for variant key and name; 5 for article key,
     * article name and field scope; 1 for both field type columns), so those columns sort by the
     * same field.
     */
    PropSortKeyVariantName(13, 4),                  // Variante
    PropSortKeyArticleName(14, 5),                   // Artikelbezeichnung
    PropSortKeyArticleNumber(15, 6),
    PropSortKeyOrderNumber(16, 7),
    PropSortKeyFieldScope( 17, 5 ),
    PropSortKeyFieldTypeName( 18, 1 ),
    PropSortKeyFieldDepartment( 19, 16 ),
    PropSortKeyFieldCategory( 20, 20 ),
    PROP_FIELD_NOT_EMPTY( 21, 21 );

    final public int value;
    public final int sortArtFieldId;

    /**
     * Lazily filled copy of values(), reused by every later getEnum call.
     */
    private static PropertyTableRowFieldsEnum [] enums = null;

    private PropertyTableRowFieldsEnum ( int val, int sortArtFieldId ) {
        value = val;
        this.sortArtFieldId = sortArtFieldId;
    }

    /**
     * Linear search by value; an unknown value returns null, e.g. 3 returns PropSortKeyFieldType
     * while 0 returns null because no constant has value 0.
     */
    public static PropertyTableRowFieldsEnum getEnum( int val ) {
        if ( enums == null )
            enums = values();

        for ( int i = 0; i < enums.length; i ++ )
            if ( enums[i].value == val )
                return enums[i];

        return null;
    }

    /**
     * Result has the same length as vals, with null in each position whose value matches no
     * constant; vals must not be null.
     */
    public static PropertyTableRowFieldsEnum [] getEnums( int [] vals ) {
        PropertyTableRowFieldsEnum [] retEnums = null;
        retEnums = new PropertyTableRowFieldsEnum [vals.length];
        for ( int i = 0; i < vals.length; i ++ )
            retEnums[i] = getEnum( vals[i] );

        return retEnums;
    }
}
