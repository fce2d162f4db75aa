package com.drasalor.lago.lfc.proptypemap;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.impconfig.ImportCategoryDef;
import com.drasalor.lago.lfc.impconfig.ImportFieldDef;
import com.drasalor.lago.model.enums.UnkCategoryEnum;

import java.util.ArrayList;

/**
 * Base class for handlers for imported data
 */
public abstract class ImpRowHandler {
    /**
     * String for empty key fields
     */
    private static String initKeyStr = "\r" + "\r" + "\n" + "\n";
    /**
     * Database cursor for access to database
     */
    protected SQLAccess sqlAcc;
    /**
     * The import job key for the current import
     */
    private String importKey;
    /**
     * The category definition
     */
    protected ImportCategoryDef categoryDef;
    /**
     * <b>ArrayList</b> of the internal numbers for the fields which are
     * relevant for handling, means the fields mapped to the database fields and
     * the fields used for keys
     */
    private IntArray rowFields;
    /**
     * <b>ArrayList</b> of the internal numbers for the fields which are used as
     * keys The internal numbers point to the input fields as defined in the
     * import configuration
     */
    private IntArray keyIndexes;
    /**
     * ArrayList with key fields. Entry is set to initKeyStr for empty fields
     */
    private ArrayList<String> keyContent;
    /**
     * <b>ArrayList</b> with the converted key fields The keyProcessed entry is
     * found by the same index as the correspondent keyContent entry and
     * corresponds to the records entry with the real index. Especially the
     * fixed fields differ from the record.
     */
    private ArrayList<String> keyProcessed;

    /**
     * Constructor
     *
     * @param sqlAccParam cursor for database access
     */
    ImpRowHandler(SQLAccess sqlAccParam) {
        // A null cursor is rejected here, so getCursor and sqlAcc are never null for any handler.
        if (sqlAccParam == null) {
            throw new IllegalArgumentException("Database cursor must not be null");
        }
        sqlAcc = sqlAccParam;
        importKey = "";
        categoryDef = null;
        keyIndexes = null;
        rowFields = null;
        // Both key lists start empty and get one entry per key field only when initCategory finds
        // a category definition.
        keyContent = new ArrayList<String>();
        keyProcessed = new ArrayList<String>();
    }

    /**
     * Returns the category supported by the handler.
     */
    public abstract UnkCategoryEnum getCategory();

    /**
     * Returns the handler's name.
     */
    public abstract String getName();

    /**
     * Initializes the handler for import.
     *
     * @throws Exception
     */
    public abstract void init(PropTypeMapperCommon importCommon) throws Exception;

    /**
     * Exits the handler after import.
     *
     * @throws Exception
     */
    public void exit(PropTypeMapperCommon importCommon) throws Exception {
    }

    /**
     * Reports summary information after import.
     */
    public abstract void report(PropTypeMapperCommon importCommon);

    /**
     * Handles the key fields for a record.
     *
     * @throws Exception
     */
    public abstract void handleKey(PropTypeMapperCommon importCommon) throws Exception;

    /**
     * Handles other data for the record.
     *
     * @throws Exception
     */
    public abstract void handleRecord(PropTypeMapperCommon importCommon) throws Exception;

    /**
     * Returns the database cursor.
     */
    SQLAccess getCursor() {
        return sqlAcc;
    }

    String getImportKey() {
        return importKey;
    }

    /**
     * Returns the array with all used field indexes
     */
    final IntArray getRowFields() {
        return rowFields;
    }

    /**
     * Returns the list of the reverse field indexes
     *
     * @return the list of the reverse field indexes
     */
    IntArray getReverseFields() {
        // This has no null guard, unlike the other accessors; call it only after initCategory has
        // found a category definition.
        return categoryDef.getReverseFields();
    }

    /**
     * Initialize category definition. If not existing category definition is
     * found no data are copied or transferred.
     *
     * @param importCommon structure for import definition
     */
    protected void initCategory(PropTypeMapperCommon importCommon) {
        initCategory(importCommon, getCategory(), null);
    }

    protected void initCategory(PropTypeMapperCommon importCommon, UnkCategoryEnum category, UnkCategoryEnum foreignCategory) {
        // A null category definition is allowed; the accessors below then report zero fields and
        // zero keys, or return null, instead of failing.
        categoryDef = importCommon.getImportConfig().getCategoryDef(category);
        if (categoryDef != null) {
            rowFields = categoryDef.getRowFields();
            keyIndexes = categoryDef.getKeyIndexes();
            // initialize ArrayList of handled key definitions
            for (int idx = 0; idx < keyIndexes.size(); idx++) {
                keyContent.add(initKeyStr);
                keyProcessed.add("");
            }
        } else {
            // initialize ArrayList of handled key definitions
            keyIndexes = null;
            // With no definition both key lists are emptied, so checkEmptyKey returns false,
            // isKeyEmpty returns true and clearKeyContent does nothing.
            keyContent.clear();
            keyProcessed.clear();
            rowFields = null;
        }
    }

    /**
     * Returns the number of fields
     *
     * @return the number of fields
     */
    int getFieldCount() {
        return (categoryDef != null) ? categoryDef.getFieldCount() : 0;
    }

    /**
     * Returns the field definition at a given index
     *
     * @param idx field index
     * @return the field definition at the index idx
     */
    final ImportFieldDef getFieldDef(int idx) {
        return (categoryDef != null) ? categoryDef.getField(idx) : null;
    }

    /**
     * Returns the field definition for a given field name
     *
     * @return the field definition for a given field name
     */
    final ImportFieldDef findFieldDef(String name) {
        return (categoryDef != null) ? categoryDef.findField(name) : null;
    }

    /**
     * Returns the number of key fields
     *
     * @return the number of key fields
     */
    int getKeyCount() {
        return (keyIndexes != null) ? keyIndexes.size() : 0;
    }

    /**
     * Returns the field definition for a key field of internal index
     *
     * @return the field definition for a key field of internal index
     */
    final ImportFieldDef getKeyFieldDef(int idx) {
        // idx is a key position below getKeyCount(); it is mapped through keyIndexes to the field
        // number of the category.
        return (categoryDef != null) ? categoryDef.getField(keyIndexes.get(idx)) : null;
    }

    /**
     * Return a boolean value telling whether any key field is without content.
     *
     * @return TRUE, if at least one key field is without content
     */
    boolean checkEmptyKey() {
        // Both an empty string and the initKeyStr marker count as missing, so a key field that was
        // never set since the last clear is treated like an empty one.
        for (String key : keyContent) {
            if (key.isEmpty() || key.equals(initKeyStr)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Return a boolean value telling all key fields are filled.
     *
     * @return TRUE, if all key fields are with content
     */
    boolean isKeyEmpty() {
        // Returns true only when every key entry has content; with no key fields at all it returns
        // true.
        for (String key : keyContent) {
            if (key.isEmpty() || key.equals(initKeyStr)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reset key content
     */
    void clearKeyContent() {
        // This resets the entries in place to the marker and an empty processed value, so the list
        // sizes set by initCategory stay unchanged.
        for (int idx = 0; idx < keyContent.size(); idx++) {
            keyContent.set(idx, initKeyStr);
            keyProcessed.set(idx, "");
        }
    }

    /**
     * Returns the content of a key field
     *
     * @param idx index of the key expected to be returned
     */
    String getKeyField(int idx) {
        // Returns the converted value, not the raw key content; it is "" after clearKeyContent.
        // idx must be below getKeyCount().
        return keyProcessed.get(idx);
    }

    /**
     * Sets an error flag for the row handler.
     */
    public void setError() {
    }

    /**
     * Return a boolean value telling empty key shall be skipped.
     *
     * @return TRUE, if empty key shall be skipped
     */
    public boolean skipEmptyKey() {
        // Without a category definition, empty keys are never skipped.
        return (categoryDef != null && categoryDef.skipEmptyKey());
    }

}
