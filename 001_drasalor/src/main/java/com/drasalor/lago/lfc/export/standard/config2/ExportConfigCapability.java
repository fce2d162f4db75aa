/*
 * Static catalogue of the export tables: for each category it holds a short table prefix and a
 * list of field names, each with a row index. It resolves a prefixed field name such as "artbezc"
 * to its row, reports whether a field is artificial or a workflow field, and gives the fixed order
 * of categories in the export header. The field arrays are built once by init methods in the order
 * of the static declarations, and the table map is built after all of them. Because of that order,
 * the workflow fields already exist when the element and document lists copy them in.
 */
package com.drasalor.lago.lfc.export.standard.config2;

import com.drasalor.lago.model.enums.UnkCategoryEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ExportConfigCapability {

    public static final String REF_ART_KOMROW = "KOMROW";
    public static final String REF_ART_KOMCOL = "KOMCOL";
    public static final String PLC_FTY = "PLC_FTY";
    // WOB ==> Workflow
    private static final int WOB_OFFSET = 200;

    /**
     * name is the field name without its table prefix. rowIdx is -1 for fake fields that have no
     * row of their own.
     */
    static final class ECField {

        final String name;
        final int rowIdx;
        /**
         * True only for ARTNO and ARTNAME in the element table, which reuse the artkeyi row 6.
         */
        final boolean artificialField;

        ECField(final String name, final int rowIdx) {
            this.name = name;
            this.rowIdx = rowIdx;
            this.artificialField = false;
        }

        ECField(final String name, final int rowIdx, boolean artificialField) {
            this.name = name;
            this.rowIdx = rowIdx;
            this.artificialField = artificialField;
        }

        @Override
        public String toString() {
            return "ECField[name=" + name
                    + ",rowIdx=" + rowIdx
                    + "]";
        }
    }

    /**
     * Binds a category to the prefix that getRowIndex and isArtificialField strip from incoming
     * field names.
     */
    static final class ECTable {

        final UnkCategoryEnum category;
        final String name;
        final ECField[] fields;

        ECTable(final UnkCategoryEnum category, final String name, final ECField[] fields) {
            this.category = category;
            this.name = name;
            this.fields = fields;
        }

        @Override
        public String toString() {
            return "ECTable[category=" + category
                    + ",name=" + name
                    + ",fields=" + fields
                    + "]";
        }
    }

    /**
     * Must stay declared above proFields and dokFields: their init methods loop over this array,
     * and if it came later it would still be null at that point and throw NullPointerException.
     */
    private static final ECField[] wobFields = initWobFields();

    // WARNING: IF STRUCTURE OF THESE FIELDS CHANGE, WE HAVE TO CHANGE initXXXFields analogously
    private static final ECField[] artFields = initArtFields();
    private static final ECField[] prsFields = initPrsFields();
    private static final ECField[] proFields = initProFields();
    private static final ECField[] aezFields = initAezFields();
    private static final ECField[] komFields = initKomFields();
    private static final ECField[] dokFields = initDokFields();
    private static final ECField[] pagFields = initPagFields();
    private static final ECField[] kavFields = initKavFields();
    private static final ECField[] kvtFields = initKvtFields();
    private static final ECField[] katFields = initKatFields();
    // all fields used for content
    private static final Map<UnkCategoryEnum, ECTable> tables = createTableMap();

    /**
     * Maps ten categories. Categories that appear only in SORTED_CATEGORIES, such as UNKKTG_PAGE,
     * UNKKTG_RASTERFIELD, UNKKTG_ASSET, UNKKTG_DEPARTMENT and UNKKTG_SHOP, get no table.
     */
    private static Map<UnkCategoryEnum, ECTable> createTableMap() {
        Map<UnkCategoryEnum, ECTable> tableMap = new HashMap<UnkCategoryEnum, ECTable>();
        // direct fields
        tableMap.put(UnkCategoryEnum.UNKKTG_ARTICLE, new ECTable(UnkCategoryEnum.UNKKTG_ARTICLE, "art", artFields));
        tableMap.put(UnkCategoryEnum.UNKKTG_PRICE, new ECTable(UnkCategoryEnum.UNKKTG_PRICE, "prs", prsFields));
        tableMap.put(UnkCategoryEnum.UNKKTG_ELEMENT, new ECTable(UnkCategoryEnum.UNKKTG_ELEMENT, "pro", proFields));
        tableMap.put(UnkCategoryEnum.UNKKTG_COMPONENT, new ECTable(UnkCategoryEnum.UNKKTG_COMPONENT, "kom", komFields));
        tableMap.put(UnkCategoryEnum.UNKKTG_ARTASSIGN, new ECTable(UnkCategoryEnum.UNKKTG_ARTASSIGN, "aez", aezFields));
        tableMap.put(UnkCategoryEnum.UNKKTG_DOCUMENT, new ECTable(UnkCategoryEnum.UNKKTG_DOCUMENT, "dok", dokFields));
        tableMap.put(UnkCategoryEnum.UNKKTG_PAGINA, new ECTable(UnkCategoryEnum.UNKKTG_PAGINA, "pag", pagFields));
        tableMap.put(UnkCategoryEnum.UNKKTG_CATVARIANT, new ECTable(UnkCategoryEnum.UNKKTG_CATVARIANT, "kav", kavFields));
        tableMap.put(UnkCategoryEnum.UNKKTG_CATVARIANTTYPE, new ECTable(UnkCategoryEnum.UNKKTG_CATVARIANTTYPE, "kvt", kvtFields));
        tableMap.put(UnkCategoryEnum.UNKKTG_CATALOG, new ECTable(UnkCategoryEnum.UNKKTG_CATALOG, "kat", katFields));

        return tableMap;
    }

    /**
     * SORTED CATEGORIES for export header order
     */
    private static final UnkCategoryEnum[] SORTED_CATEGORIES = {
        // in order
        UnkCategoryEnum.UNKKTG_CATALOG,
        UnkCategoryEnum.UNKKTG_CATVARIANTTYPE,
        UnkCategoryEnum.UNKKTG_CATVARIANT,
        UnkCategoryEnum.UNKKTG_PAGINA,
        UnkCategoryEnum.UNKKTG_DOCUMENT,
        UnkCategoryEnum.UNKKTG_PAGE,
        UnkCategoryEnum.UNKKTG_ELEMENT,
        UnkCategoryEnum.UNKKTG_RASTERFIELD,
        UnkCategoryEnum.UNKKTG_COMPONENT,
        UnkCategoryEnum.UNKKTG_ARTASSIGN,
        UnkCategoryEnum.UNKKTG_ARTICLE,
        UnkCategoryEnum.UNKKTG_PRICE,
        UnkCategoryEnum.UNKKTG_ASSET,
        UnkCategoryEnum.UNKKTG_DEPARTMENT,
        UnkCategoryEnum.UNKKTG_SHOP,
    };

    //~ Static methods -----------------------------------------------------------------------------------------
    /**
     * find a specific ECTable by category
     */
    static ECTable getTable(final UnkCategoryEnum category) {
        // Returns null for a category that has no table, such as UNKKTG_PAGE.
        return tables.get(category);
    }

    /**
     * Precondition: the category must have a table; for any other, table.name throws
     * NullPointerException. The result is -1 both for unknown names and for fake fields with row
     * -1. Example: UNKKTG_ELEMENT with "proARTNO" strips to "ARTNO" and returns 6.
     */
    static int getRowIndex(final UnkCategoryEnum category, final String fieldName) {
        final ECTable table = tables.get(category);
        // replaceFirst takes a regex and removes the first match anywhere in the name, not only at
        // the start. The prefixes are plain letters, so they match literally.
        final String shortName = fieldName.replaceFirst(table.name, "");
        int rowIndex = -1;
        final int count = table.fields.length;
        // The rowIndex < 0 test stops the scan at the first match that has a real row.
        for (int i = 0; i < count && rowIndex < 0; i++) {
            if (table.fields[i].name.equals(shortName)) {
                rowIndex = table.fields[i].rowIdx;
            }
        }
        return rowIndex;
    }

    /**
     * Uses the same prefix stripping and precondition as getRowIndex. Example: "proARTNAME" gives
     * true and "proartkeyi" gives false. An unknown name also gives false.
     */
    static boolean isArtificialField(final UnkCategoryEnum category, final String fieldName) {
        final ECTable table = tables.get(category);
        final String shortName = fieldName.replaceFirst(table.name, "");
        final int count = table.fields.length;
        for (int i = 0; i < count; i++) {
            if (table.fields[i].name.equals(shortName)) {
                return table.fields[i].artificialField;
            }
        }
        return false;
    }

    /**
     * Not tied to a category or prefix. Example: "prodstd" contains "dstd" and "dokstakeys"
     * contains "stakeys", so both count as workflow fields.
     */
    public static boolean isWorkflowField(String fieldName) {
        boolean isWobField = false;
        for (int i = 0; i < wobFields.length && !isWobField; i++) {
            // a field matches if it contains a workflow field name anywhere
            isWobField = (fieldName.indexOf(wobFields[i].name) >= 0);
        }
        return isWobField;
    }

    public static UnkCategoryEnum[] getSortedCategories() {
        // Returns the shared array itself, so a caller that writes to it changes the header order
        // for every user.
        return SORTED_CATEGORIES;
    }

    /**
     * Compares by value, not by identity, and returns -1 for a category not in the list. Example:
     * UNKKTG_ELEMENT gives 6. A null category throws NullPointerException.
     */
    public static int getCategorySortIndex(final UnkCategoryEnum category) {
        int idx = -1;
        for (int i = 0; i < SORTED_CATEGORIES.length && idx < 0; i++) {
            if (SORTED_CATEGORIES[i].value == category.value) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Entries with row -1 are fake names that exist only so lookups recognise them. KOMCOL, KOMROW
     * and PLC_FTY are public constants so that other code can build the same names.
     */
    private static ECField[] initArtFields() {
        return new ECField[]{
            new ECField("keyi", 0),
            new ECField("atykeyi", 4),
            new ECField("bezc", 7),
            new ECField("infc", 8),
            new ECField("anrc", 9),
            new ECField("bnrc", 10),
            new ECField("vf1c", 13),
            new ECField("vf2c", 14),
            new ECField("vf3c", 15),
            new ECField("vf4c", 16),
            new ECField("vf5c", 17),
            new ECField("vf6c", 18),
            new ECField("vf7c", 19),
            new ECField("vf8c", 20),
            new ECField("vf9c", 21),
            new ECField("vf10c", 22),
            new ECField("dels", 24),
            new ECField("vfrd", 25),
            new ECField("vtod", 26),
            new ECField("raaf", 27),
            new ECField("rarf", 28),
            // fake is set if a workflow field was attached
            new ECField("ATTRIB", -1),
            // two fake fields to be used as article to page relations ("komcol","komrow")
            new ECField(REF_ART_KOMCOL, -1),
            new ECField(REF_ART_KOMROW, -1),
            new ECField(PLC_FTY, -1),
            // Artificial field so that export assets are exported for art tab
            new ECField("ASSET", -1)
        };
    }

    /**
     * Has no keyi entry; the first mapped row is nums at 2.
     */
    private static ECField[] initPrsFields() {
        return new ECField[]{
            new ECField("nums", 2),
            new ECField("prsc", 4),
            new ECField("vf1c", 5),
            new ECField("vf2c", 6),
            new ECField("vf3c", 7),
            new ECField("vf4c", 8),
            new ECField("vf5c", 9),
            new ECField("vf6c", 10),
            new ECField("vf7c", 11),
            new ECField("vf8c", 12),
            new ECField("vf9c", 13),
            new ECField("vf10c", 14),
            new ECField("vf11c", 15),
            new ECField("vf12c", 16),
            new ECField("vf13c", 17),
            new ECField("vf14c", 18),
            new ECField("vf15c", 19),
            new ECField("vf16c", 20),
            new ECField("vf17c", 21),
            new ECField("vf18c", 22),
            new ECField("vf19c", 23),
            new ECField("vf20c", 24),
            // fake is set if a workflow field was attached
            new ECField("ATTRIB", -1)
        };
    }

    /**
     * Holds only three fields and no ATTRIB entry, so "aezATTRIB" resolves to -1, the same as an
     * unknown name.
     */
    private static ECField[] initAezFields() {
        return new ECField[]{
            new ECField("nums", 4),
            new ECField("bprc", 5),
            new ECField("bpoc", 6),}
        ;
    }

    /**
     * Shared by the element and document tables. The entries are not in row order, which does not
     * matter because lookups scan linearly by name.
     */
    private static ECField[] initWobFields() {
        return new ECField[]{
            new ECField("abpkeyi", WOB_OFFSET + 1),
            new ECField("zplkeyi", WOB_OFFSET + 3),
            new ECField("stakeys", WOB_OFFSET + 2),
            new ECField("dstd", WOB_OFFSET + 8)
        };
    }

    // treat workflow fields as subfields of PRO
    private static ECField[] initProFields() {
        // The fixed list is copied into an ArrayList because the list from Arrays.asList cannot
        // grow, and the workflow fields still have to be appended.
        List<ECField> fields = new ArrayList<ECField>(Arrays.asList(new ECField[]{
            new ECField("keyi", 0),
            new ECField("etykeyi", 3),
            new ECField("bezc", 11),
            new ECField("infc", 13),
            new ECField("snei", 15),
            new ECField("snli", 16),
            new ECField("nums", 20),
            new ECField("pnrs", 18),
            new ECField("ptys", 19),
            new ECField("strkeyi", 10),
            new ECField("rafkeyi", 5),
            new ECField("rfns", 37),
            new ECField("artkeyi", 6),
            new ECField("ARTNO", 6, true),
            new ECField("ARTNAME", 6, true),
            new ECField("vf1c", 27),
            new ECField("vf2c", 28),
            new ECField("vf3c", 29),
            new ECField("vf4c", 30),
            new ECField("vf5c", 31),
            new ECField("vf6c", 32),
            new ECField("vf7c", 33),
            new ECField("vf8c", 34),
            new ECField("vf9c", 35),
            new ECField("vf10c", 36),
            new ECField("dels", 47),
            new ECField("araf", 52),
            new ECField("arrf", 53),
            new ECField("raaf", 58),
            new ECField("rarf", 59),
            new ECField("apns", 57),
            new ECField("vafs", 54),
            new ECField("vfrd", 49),
            new ECField("vtod", 50),
            new ECField("refs", 55),
            // fake is set if a workflow field was attached
            new ECField("ATTRIB", -1)
        }));
        // Appended after ATTRIB, so for example "prodstd" resolves to row 208.
        for (ECField woBField : wobFields) {
            fields.add(woBField);
        }
        return fields.toArray(new ECField[fields.size()]);
    }

    /**
     * GLOBAL and FRAME are fake names with row -1.
     */
    private static ECField[] initKomFields() {
        return new ECField[]{
            new ECField("keyi", 0),
            new ECField("bezc", 9),
            new ECField("typs", 8),
            new ECField("kypkeyi", 3),
            new ECField("rakkeyi", 4),
            new ECField("GLOBAL", -1),
            new ECField("FRAME", -1)
        };
    }

    /**
     * treat workflow fields as subfields of DOK
     */
    private static ECField[] initDokFields() {
        // Same pattern as the element table: for example "dokabpkeyi" resolves to row 201. This
        // table has no keyi entry.
        List<ECField> fields = new ArrayList<ECField>(Arrays.asList(new ECField[]{
            new ECField("snei", 7),
            new ECField("snli", 8),
            new ECField("vgbkeyi", 3),
            new ECField("strkeyi", 5),
            new ECField("infc", 24),
            new ECField("ownc", 28),
            new ECField("vf1c", 14),
            new ECField("vf2c", 15),
            new ECField("vf3c", 16),
            new ECField("vf4c", 17),
            new ECField("vf5c", 18),
            new ECField("vf6c", 19),
            new ECField("vf7c", 20),
            new ECField("vf8c", 21),
            new ECField("vf9c", 22),
            new ECField("vf10c", 23)
        }));
        for (ECField woBField : wobFields) {
            fields.add(woBField);
        }
        return fields.toArray(new ECField[fields.size()]);
    }

    /**
     * Four fields on consecutive rows 2 to 5, with no fake entries.
     */
    private static ECField[] initPagFields() {
        return new ECField[]{
            new ECField("pavkeyi", 2),
            new ECField("pags", 3),
            new ECField("prec", 4),
            new ECField("posc", 5)
        };
    }

    /**
     * Includes an ATTRIB fake entry with row -1, like the other tables that carry workflow
     * attachments.
     */
    private static ECField[] initKavFields() {
        return new ECField[]{
            new ECField("kvtkeyi", 2),
            new ECField("spes", 7),
            new ECField("bprc", 19),
            new ECField("bpoc", 20),
            new ECField("vf1c", 9),
            new ECField("vf2c", 10),
            new ECField("vf3c", 11),
            new ECField("vf4c", 12),
            new ECField("vf5c", 13),
            new ECField("vf6c", 14),
            new ECField("vf7c", 15),
            new ECField("vf8c", 16),
            new ECField("vf9c", 17),
            new ECField("vf10c", 18),
            // fake is set if a workflow field was attached
            new ECField("ATTRIB", -1)
        };
    }

    private static ECField[] initKvtFields() {
        return new ECField[]{
            new ECField("bezc", 4),
            new ECField("vf1c", 13),
            new ECField("vf2c", 14),
            new ECField("vf3c", 15),
            new ECField("vf4c", 16),
            new ECField("vf5c", 17),
            new ECField("vf6c", 18),
            new ECField("vf7c", 19),
            new ECField("vf8c", 20),
            new ECField("vf9c", 21),
            new ECField("vf10c", 22),
            // fake is set if a workflow field was attached
            new ECField("ATTRIB", -1)
        };
    }

    /**
     * Uses pf1c to pf10c instead of the vf names of the other tables, and has no ATTRIB entry.
     */
    private static ECField[] initKatFields() {
        return new ECField[]{
            new ECField("bezc", 8),
            new ECField("inac", 22),
            new ECField("saikeyi", 2),
            new ECField("cltkeyi", 7),
            new ECField("pf1c", 23),
            new ECField("pf2c", 24),
            new ECField("pf3c", 25),
            new ECField("pf4c", 26),
            new ECField("pf5c", 27),
            new ECField("pf6c", 28),
            new ECField("pf7c", 29),
            new ECField("pf8c", 30),
            new ECField("pf9c", 31),
            new ECField("pf10c", 32)
        };
    }

}
