package com.drasalor.webservices.common.lfc.element;

/**
 * <p>
 * Sort Constants for Lago old Elements,<br>
 * define ID on find Field in Table<br>
 * </p>
 * 
 */
public enum ElementTableRowFieldsEnum
{

    /** Enum Entry for not found */
    EleSortKeyNone(-1, (short) 0),
    /** Enum Entry for Sort Key Ele-Type Field */
    EleSortKeyEty((short) 1),
    /** Enum Entry for Sort Key Ele-ID Field */
    EleSortKeyId((short) 2),
    /** Enum Entry for Sort Key Ele-KAV-Key Field */
    EleSortKeyKav((short) 3),
    /** Enum Entry for Sort Key Ele-Name Field */
    EleSortKeyName((short) 4),
    /** Enum Entry for Sort Key Ele-Info Field */
    EleSortKeyInfo((short) 5),
    /** Enum Entry for Sort Key Ele-ArtNr Field */
    EleSortKeyArt((short) 6),
    /** Enum Entry for Sort Key Ele-Price Field */
    EleSortKeyPrc((short) 7),
    /** Enum Entry for Sort Key Ele-First-Page Field */
    EleSortKeyFirstPage((short) 8),
    /** Enum Entry for Sort Key Ele-Last-Page Field */
    EleSortKeyLastPage((short) 9),
    /** Enum Entry for Sort Key Ele-Raft-Field Field */
    EleSortKeyRaf((short) 10),
    /** Enum Entry for Old Field "Order-No" */
    EleSortKeyOrderNo((short) 11),
    /** Enum Entry for Old Field "Position-No" */
    EleSortKeyPositionNo((short) 12),
    /** Enum Entry for Old Field "Position Type" */
    EleSortKeyPositionType((short) 13),
    /** Enum Entry for Sort Key Ele-User-Field-1 Field */
    EleSortKeyVF1((short) 14),
    /** Enum Entry for Sort Key Ele-User-Field-2 Field */
    EleSortKeyVF2((short) 15),
    /** Enum Entry for Sort Key Ele-User-Field-3 Field */
    EleSortKeyVF3((short) 16),
    /** Enum Entry for Sort Key Ele-User-Field-4 Field */
    EleSortKeyVF4((short) 17),
    /** Enum Entry for Sort Key Ele-User-Field-5 Field */
    EleSortKeyVF5((short) 18),
    /** Enum Entry for Sort Key Ele-User-Field-6 Field */
    EleSortKeyVF6((short) 19),
    /** Enum Entry for Sort Key Ele-User-Field-7 Field */
    EleSortKeyVF7((short) 20),
    /** Enum Entry for Sort Key Ele-User-Field-8 Field */
    EleSortKeyVF8((short) 21),
    /** Enum Entry for Sort Key Ele-User-Field-9 Field */
    EleSortKeyVF9((short) 22),
    /** Enum Entry for Sort Key Ele-User-Field-10 Field */
    EleSortKeyVF10((short) 23),
    /** Enum Entry for Sort Key Ele-User-Field-CNo Field */
    EleSortKeyCNo((short) 24),
    /** Enum Entry for Sort Key Ele-User-Field-RasterSize Field */
    EleSortKeyRasterSize((short) 25),
    /** Enum Entry for Sort Key Ele-User-Field-DeleteFlag Field */
    EleSortKeyDeleteFlag((short) 26),
    /** Enum Entry for Sort Key Ele-User-Field-Kind Field */
    EleSortKeyKind((short) 27),
    /** Enum Entry for Sort Key Old Field "Section" */
    EleSortKeySection((short) 28),
    /** Enum Entry for Sort Key Old Field "Raster No" */
    EleSortKeyRasterNo((short) 29),
    /** Enum Entry for Sort Keys Ele-User-Field-Last Change */
    EleSortKeyLastChange((short) 30),
    /** Enum Entry for Sort Keys Ele-Valid from */
    EleSortKeyValidFrom((short) 31),
    /** Enum Entry for Sort Keys Ele-Valid To */
    EleSortKeyValidTo((short) 32),
    /** Enum Entry for Sort Keys Ele-Maintenance state */
    EleSortKeyMaintenanceStatus((short) 33),
    /** Enum Entry for Sort Keys Ele-Catalog */
    EleSortKeyCatalog((short) 34),
    /** Enum Entry for Sort Keys Ele-Placement state */
    EleSortKeyPlacement((short) 35),
    /** Enum Entry for Sort Keys Ele-Versioning state */
    EleSortKeyVersioningFlag((short) 36),
    /** Enum Entry for Sort Keys old Ele-Print-Folio-first-page */
    EleSortKeyFolioFirstPage((short) 37),
    /** Enum Entry for Sort Keys old Ele-Print-Folio-last-page */
    EleSortKeyFolioLastPage((short) 38),
    /** Enum Entry for Sort Keys Ele-Group-order */
    EleSortKeyGroupOrder((short) 43),
    /** Enum Entry for Sort Keys Ele-Has-components */
    EleSortKeyHasComponents((short) 44),
    /** Enum Entry for Sort Keys Ele-Workplan */
    EleSortKeyWorkplan((short) 39),
    /** Enum Entry for Sort Keys Ele-Workplan states */
    EleSortKeyWorkplanStatus((short) 40),
    /** Enum Entry for Sort Keys Ele-Timeplan */
    EleSortKeyTimeplan((short) 41),
    /** Enum Entry for Sort Keys Ele-Layouted */
    EleSortKeyElementLayouted((short) 48),
    /** Enum Entry for Sort Keys Ele-Splitted */
    EleSortKeyElementSplitted((short) 49),
    /** Enum Entry for Sort Keys Ele-Space */
    EleSortKeyElementSpace((short) 50),
    /** Enum Entry for Sort Keys Page-Space */
    EleSortKeyPageSpace((short) 51),
    /** Enum Entry for Sort Keys Ele-Person-Responsible */
    EleSortKeyResponsible((short) 42),
    /** Enum Entry for Sort Keys Ele-Assignment */
    EleSortKeyAssignments((short) 52),
    /** Enum Entry for Sort Keys Ele-Variant-Group */
    EleSortKeyVariantGroup((short) 54);

    /** value */
    public final int value;

    /** sort pro field id */
    public final short sortProFieldId;

    /**
     * Constructor, the value equals the sort pro field id
     * 
     * @param sortProId to proId
     */
    ElementTableRowFieldsEnum(final short sortProId)
    {
        // The single-argument constructor gives the same number to both fields. Only
        // EleSortKeyNone uses the other constructor, so it is the only constant where value (-1)
        // and sortProFieldId (0) differ.
        this.value = sortProId;
        this.sortProFieldId = sortProId;
    }

    /**
     * Constructor
     * 
     * @param id Id
     * @param sortProId to proId
     */
    ElementTableRowFieldsEnum(final int id, final short sortProId)
    {
        // The lookup key in getEnum is value, not sortProFieldId. So getEnum(-1) returns
        // EleSortKeyNone, while getEnum(0) returns null.
        this.value = id;
        this.sortProFieldId = sortProId;
    }

    /**
     * Convert Id into Enum
     * 
     * @param id Id
     * 
     * @return ElementTableRowFieldsEnum found, or <code>null</code>
     */
    public static ElementTableRowFieldsEnum getEnum(final int id)
    {

        // values() returns a new array on every call, so it is built once and reused. Concurrent
        // first calls may each build one, but both hold the same constants.
        if (enums == null)
        {
            enums = ElementTableRowFieldsEnum.values();
        }

        // This is a linear scan in declaration order, which is not numeric order (43 and 44 come
        // before 39). Every value is unique, so at most one constant matches.
        for (int i = 0; i < enums.length; i++)
        {
            if (enums[i].value == id)
            {
                return enums[i];
            }
        }

        // Gaps in the numbering have no constant, for example 45, 46, 47 and 53. These ids and any
        // other unknown id return null, not EleSortKeyNone.
        return null;
    }

    /**
     * Returns enum instances identified by the given IDs, retaining the order.
     * 
     * @param values Values
     * @return Enums
     */
    public static ElementTableRowFieldsEnum[] getEnums(final int[] values)
    {

        ElementTableRowFieldsEnum[] retEnums = null;

        // The result has the same length and order as values. An unknown id leaves null at its
        // position rather than being dropped, so callers must handle null entries.
        retEnums = new ElementTableRowFieldsEnum[values.length];
        for (int i = 0; i < values.length; i++)
        {
            retEnums[i] = getEnum(values[i]);
        }

        return retEnums;
    }

    // local storage for faster access
    /** ENUMS */
    private static ElementTableRowFieldsEnum[] enums = null;

}
