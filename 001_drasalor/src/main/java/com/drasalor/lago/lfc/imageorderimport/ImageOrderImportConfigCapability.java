/*
 * Describes statically which fields an image order import may configure per category: each
 * category maps to a table with a name prefix and an array of short field names with row indices.
 * Lookups resolve a field name to its row index, test whether a name is a workflow field, and give
 * the fixed category order used when fields are seeded or added. Supplier and photo studio share
 * one table, and the asset table embeds the workflow fields.
 */
package com.drasalor.lago.lfc.imageorderimport;

import com.drasalor.lago.model.enums.UnkCategoryEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ImageOrderImportConfigCapability {

    /**
     * The workflow category is absent from this order, so getCategorySortIndex gives -1 for it.
     */
    private static final UnkCategoryEnum[] SORTED_CATEGORIES = new UnkCategoryEnum[]{
            UnkCategoryEnum.UNKKTG_ARTICLE,
            UnkCategoryEnum.UNKKTG_ELEMENT,
            UnkCategoryEnum.UNKKTG_ASSET,
            UnkCategoryEnum.UNKKTG_ASSET_ORDER,
            UnkCategoryEnum.UNKKTG_SUPPLIER,
            UnkCategoryEnum.UNKKTG_PHOTO_STUDIO};

    /**
     * Added to the workflow fields' row indices, giving 101 and 102.
     */
    private static final int WOB_OFFSET = 100;

    /**
     * One configurable field: its short name and the row index that getRowIndex returns for it.
     */
    static final class ECField {

        final String name;

        final int rowIdx;

        ECField(String name, int rowIdx) {
            this.name = name;
            this.rowIdx = rowIdx;
        }

        @Override
        public String toString() {
            return "ECField[name=" + this.name + ",rowIdx=" + this.rowIdx + "]";
        }


    }

    /**
     * A category's table, whose name is the prefix joined to each short field name, e.g. "art" +
     * "anrc".
     */
    static final class ECTable {

        final UnkCategoryEnum category;

        final String name;

        final ECField[] fields;

        ECTable(UnkCategoryEnum category, String name, ECField[] fields) {
            this.category = category;
            this.name = name;
            this.fields = fields;
        }

        @Override
        public String toString() {
            return "ECTable[category=" + this.category + ",name=" + this.name + ",fields=" + this.fields + "]";
        }


    }


    /**
     * Java runs static initializers in textual order, so these arrays must stay above tables;
     * createTableMap reads them and would otherwise store nulls.
     */
    private static final ECField[] wobFields = initWobFields();
    private static final ECField[] artFields = initArtFields();
    private static final ECField[] proFields = initProFields();
    private static final ECField[] bldFields = initBldFields();
    private static final ECField[] iorFields = initIorFields();
    private static final ECField[] adrFields = initAdrFields();
    private static final Map<UnkCategoryEnum, ECTable> tables = createTableMap();


    private static Map<UnkCategoryEnum, ECTable> createTableMap() {
        Map<UnkCategoryEnum, ECTable> tableMap = new HashMap<>();
        tableMap.put(UnkCategoryEnum.UNKKTG_ARTICLE, new ECTable(UnkCategoryEnum.UNKKTG_ARTICLE, "art", artFields));
        tableMap.put(UnkCategoryEnum.UNKKTG_ELEMENT, new ECTable(UnkCategoryEnum.UNKKTG_ELEMENT, "pro", proFields));
        tableMap.put(UnkCategoryEnum.UNKKTG_ASSET, new ECTable(UnkCategoryEnum.UNKKTG_ASSET, "bld", bldFields));
        tableMap.put(UnkCategoryEnum.UNKKTG_ASSET_ORDER, new ECTable(UnkCategoryEnum.UNKKTG_ASSET_ORDER, "ior", iorFields));
        tableMap.put(UnkCategoryEnum.UNKKTG_WORKFLOW, new ECTable(UnkCategoryEnum.UNKKTG_WORKFLOW, "wob", wobFields));
        // Supplier and photo studio map to the same "adr" name and the same field array.
        tableMap.put(UnkCategoryEnum.UNKKTG_SUPPLIER, new ECTable(UnkCategoryEnum.UNKKTG_SUPPLIER, "adr", adrFields));
        tableMap.put(UnkCategoryEnum.UNKKTG_PHOTO_STUDIO, new ECTable(UnkCategoryEnum.UNKKTG_PHOTO_STUDIO, "adr", adrFields));
        return tableMap;
    }

    static ECTable getTable(UnkCategoryEnum category) {
        return tables.get(category);
    }

    /**
     * Removes the first occurrence of the table name and matches the rest against short names, so
     * "probezc" and "bezc" both give 11 for the element category, and no match gives -1.
     * replaceFirst reads the name as a regular expression, which these plain letter names match
     * literally.
     */
    static int getRowIndex(UnkCategoryEnum category, String fieldName) {
        ECTable table = tables.get(category);
        String shortName = fieldName.replaceFirst(table.name, "");
        int rowIndex = -1;
        int count = table.fields.length;

        for(int i = 0; i < count && rowIndex < 0; ++i) {
            if (table.fields[i].name.equals(shortName)) {
                rowIndex = table.fields[i].rowIdx;
            }
        }

        return rowIndex;
    }

    /**
     * Matches by substring, so any name containing abpkeyi or stakeys counts, e.g. "bldabpkeyi".
     */
    public static boolean isWorkflowField(String fieldName) {
        boolean isWobField = false;

        for(int i = 0; i < wobFields.length && !isWobField; ++i) {
            isWobField = fieldName.indexOf(wobFields[i].name) >= 0;
        }

        return isWobField;
    }

    public static UnkCategoryEnum[] getSortedCategories() {
        return SORTED_CATEGORIES;
    }

    /**
     * Compares by the enum's value and returns its position in SORTED_CATEGORIES, or -1 when it is
     * not listed.
     */
    public static int getCategorySortIndex(UnkCategoryEnum category) {
        int idx = -1;

        for(int i = 0; i < SORTED_CATEGORIES.length && idx < 0; ++i) {
            if (SORTED_CATEGORIES[i].value ==category.value) {
                idx = i;
            }
        }

        return idx;
    }

    private static ECField[] initArtFields() {
        return new ECField[]{new ECField("anrc", 9)};
    }

    private static ECField[] initWobFields() {
        return new ECField[]{new ECField("abpkeyi", WOB_OFFSET + 1), new ECField("stakeys", WOB_OFFSET + 2)};
    }

    /**
     * The asset table reuses the workflow fields, giving four entries: btykeyi, bezc, abpkeyi and
     * stakeys.
     */
    private static ECField[] initBldFields() {
        List<ECField> fields = new ArrayList<>(Arrays.asList(new ECField("btykeyi", 1), new ECField("bezc", 4)));
        Collections.addAll(fields, initWobFields());
        return fields.toArray(new ECField[fields.size()]);
    }

    private static ECField[] initProFields() {
        return new ECField[]{new ECField("bezc", 11), new ECField("vf1c", 27), new ECField("vf2c", 28), new ECField("vf3c", 29), new ECField("vf4c", 30), new ECField("vf5c", 31), new ECField("vf6c", 32), new ECField("vf7c", 33), new ECField("vf8c", 34), new ECField("vf9c", 35), new ECField("vf10c", 36)};
    }

    /**
     * Five fixed fields followed by the eleven user fields, sixteen in all.
     */
    private static ECField[] initIorFields() {
        List<ECField> fields = new ArrayList<>(Arrays.asList(new ECField("tdud", 17), new ECField("potkeyi", 3), new ECField("obrc", 21), new ECField("pbrc", 22), new ECField("nofs", 20)));
        fields.addAll(getIorUserFields());
        return fields.toArray(new ECField[fields.size()]);
    }

    /**
     * Builds new field objects on each call and returns a fixed-size list, so a caller must copy
     * it before removing entries.
     */
    public static List<ECField> getIorUserFields() {
        return Arrays.asList(new ECField("dldd", 18), new ECField("vf1c", 25), new ECField("vf2c", 26), new ECField("vf3c", 27), new ECField("vf4c", 28), new ECField("vf5c", 29), new ECField("vf6c", 30), new ECField("vf7c", 31), new ECField("vf8c", 32), new ECField("vf9c", 33), new ECField("vf10c", 34));
    }

    private static ECField[] initAdrFields() {
        return new ECField[]{new ECField("bezc", 1)};
    }


}
