/*
 * Describes which tables and fields a transfer configuration supports, one TCTable per
 * UnkCategoryEnum category, each holding TCField entries that pair a field name with a row index.
 * A subclass supplies the tables through doCreateTables; getTables calls it on first use and
 * caches a category-to-table map that getTable, getCategories and getRowIndex all read.
 * getRowIndex turns a name carrying the table name into the row index of the matching field.
 */
package com.drasalor.lago.lfc.export.config;

import com.drasalor.lago.model.enums.UnkCategoryEnum;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Class for data binding of katalogs and articles to transfer/exports configuration
 */
public abstract class TransferConfigCapability {

    /*
     * Data structure for transfer configuration
     */
    public static class TCField {
        private final String name;
        private final int rowIdx;
        /**
         * update, key and reverse are all false when the two-argument constructor is used.
         */
        private final boolean update, key;
        private final boolean reverse;

        public TCField(String name, int rowIdx, boolean update, boolean key, boolean reverse) {
            this.name = name;
            this.rowIdx = rowIdx;
            this.update = update;
            this.key = key;
            this.reverse = reverse;
        }
        public TCField(String name, int rowIdx) {
            this(name, rowIdx, false, false, false);
        }
        public String getName() {
            return name;
        }
        public int getRowIdx() {
            return rowIdx;
        }
        public boolean isUpdate()
        {
            return this.update;
        }
        public boolean isKey()
        {
            return this.key;
        }
        public boolean isReverse()
        {
            return this.reverse;
        }
    }

    public static class TCTable {
        private final UnkCategoryEnum category;
        private final boolean mayInsert, mayDelete;
        private final boolean mayLogicalDelete, mayKeyUpdate;
        private final String name;
        /**
         * Holds the caller's list itself, so later changes to it show through getFields and
         * getRowIndex.
         */
        private final List<TCField> fields;

        public TCTable(UnkCategoryEnum category, boolean mayInsert, boolean mayDelete, boolean mayLogicalDelete, boolean mayKeyUpdate, String name, List<TCField> fields) {
            this.category = category;
            this.mayInsert = mayInsert;
            this.mayDelete = mayDelete;
            this.mayLogicalDelete = mayLogicalDelete;
            this.mayKeyUpdate = mayKeyUpdate;
            this.name = name;
            this.fields = fields;
        }

        public TCTable(UnkCategoryEnum category, String name, List<TCField> fields) {
            this(category, false, false, false, false, name, fields);
        }

        public UnkCategoryEnum getCategory()
        {
            return this.category;
        }

        public boolean mayInsert() {
            return mayInsert;
        }
        public boolean mayDelete() {
            return mayDelete;
        }
        public boolean mayLogicalDelete()
        {
            return this.mayLogicalDelete;
        }
        public boolean mayKeyUpdate() {
            return mayKeyUpdate;
        }

        public String getName() {
            return name;
        }
        public List<TCField> getFields() {
            return fields;
        }
    }

    private Map<UnkCategoryEnum, TCTable> tableLookUp;
    private Set<UnkCategoryEnum> categories;

    protected abstract List<TCTable> doCreateTables();

    protected Map<UnkCategoryEnum, TCTable> getTables()
    {
        if (this.tableLookUp == null) {
            // The map is assigned before doCreateTables runs, so if that call throws, later calls
            // get the empty map back rather than trying again.
            this.tableLookUp = new HashMap<UnkCategoryEnum, TCTable>();

            List<TCTable> tables = doCreateTables();
            for (TCTable table : tables) {
                // Keyed by category; when two tables share a category, the later one in the list
                // replaces the earlier.
                this.tableLookUp.put(table.getCategory(), table);
            }
        }
        return this.tableLookUp;
    }

    public TCTable getTable(UnkCategoryEnum category)
    {
        return (getTables().get(category));
    }

    public Set<UnkCategoryEnum> getCategories()
    {
        if (this.categories == null) {
            // An unmodifiable view of the cached map's key set, created once and returned on every
            // later call.
            this.categories = Collections.unmodifiableSet(getTables().keySet());
        }
        return this.categories;
    }

    /**
     * Returns -1 when the category has no table or no field matches. replaceFirst treats the table
     * name as a regular expression and removes its first match wherever it occurs: with table name
     * "ART", the name "ARTPRICE" becomes "PRICE", which is then looked up. A null shortName throws
     * NullPointerException.
     */
    public int getRowIndex(UnkCategoryEnum category, String shortName) {
        int result = -1;

        TCTable table = getTable(category);
        if (table != null) {
            // Truncate article name to short name
            shortName = shortName.replaceFirst(table.name, "");

            // Search field of short name to get its row index
            for (TCField field : table.fields) {
                // The first field with an exactly equal, case-sensitive name wins.
                if (field.name.equals(shortName)) {
                    result = field.rowIdx;
                    break;
                }
            }
        }

        return result;
    }
}
