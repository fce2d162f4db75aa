/*
 * Base class for import row handlers: it turns raw import records into typed data set values for
 * one configured category and tracks which record starts a new key. initCategory must run first,
 * because it loads the category definition and fills one key slot per key field with a sentinel.
 * For each record, isKeyChange compares the raw key columns with the last values seen, normalizes
 * the changed ones through processKeyField and rebuilds the joined import key, which bindKey,
 * getKeyString and getDBImportKey then reuse. setRowField converts one input string by its field
 * type and menu settings and writes it into a data set, prefixing any conversion error with the
 * field name. Static helpers parse integers, booleans, money, doubles and dates, choose scope sets
 * from the cluster settings, and compare or copy data set fields.
 */
package com.drasalor.lago.lfc.stdimport;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.StdImportException;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.fields.IField;
import com.drasalor.common.tools.imptools.IImportDataSet;
import com.drasalor.common.tools.imptools.ImpKeyHandler;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.impconfig.ImportCategoryDef;
import com.drasalor.lago.lfc.impconfig.ImportFieldDef;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.lago.model.enums.LagoFieldFlags;
import com.drasalor.lago.model.enums.UnkCategoryEnum;
import com.drasalor.lago.model.enums.UnkDeleteEnum;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Set;
import java.util.function.BiPredicate;

public abstract class ImpRowHandler
{
    /**
     * A distinct String instance used for empty values and as the cleared processed key; empty and
     * sentinel slots are told apart by content, not by identity.
     */
    private static String emptyStr = new String();
    private static String initKeyStr = new String( "\r\r\n\n" ); // must be different from emptyStr, but improbable as input value
    /**
     * Every scope an article field may carry; in each cluster mode the catalog and varianted scope
     * sets below split exactly these seven between them.
     */
    static FieldScopeEnum[] articleScopes =
        { FieldScopeEnum.SCOPE_CATALOG, FieldScopeEnum.SCOPE_GLOBAL, FieldScopeEnum.SCOPE_VARTYPE,
          FieldScopeEnum.SCOPE_VARTYPESEASON, FieldScopeEnum.SCOPE_SEASON, FieldScopeEnum.SCOPE_CLUSTER,
          FieldScopeEnum.SCOPE_CLUSTERSEASON };
    /**
     * Catalog scopes used in cluster mode, where cluster and cluster-season fields belong to the
     * catalog.
     */
    private static FieldScopeEnum[] catalogClusterScopes =
        { FieldScopeEnum.SCOPE_CATALOG, FieldScopeEnum.SCOPE_GLOBAL, FieldScopeEnum.SCOPE_SEASON,
          FieldScopeEnum.SCOPE_CLUSTER, FieldScopeEnum.SCOPE_CLUSTERSEASON };
    /**
     * Catalog scopes used when clusters are enabled but the catalog has no cluster key; the
     * cluster scopes then move to variantedNoClusterScopes.
     */
    private static FieldScopeEnum[] catalogNoClusterScopes =
        { FieldScopeEnum.SCOPE_CATALOG, FieldScopeEnum.SCOPE_GLOBAL, FieldScopeEnum.SCOPE_SEASON };
    /**
     * These reverse sets equal the matching catalog sets without SCOPE_CATALOG and SCOPE_GLOBAL.
     */
    private static FieldScopeEnum[] reverseCatalogClusterScopes =
        { FieldScopeEnum.SCOPE_SEASON, FieldScopeEnum.SCOPE_CLUSTER, FieldScopeEnum.SCOPE_CLUSTERSEASON };
    private static FieldScopeEnum[] reverseCatalogNoClusterScopes = { FieldScopeEnum.SCOPE_SEASON };
    /**
     * Varianted scopes in cluster mode: only the variant type scopes.
     */
    private static FieldScopeEnum[] variantedClusterScopes =
        { FieldScopeEnum.SCOPE_VARTYPE, FieldScopeEnum.SCOPE_VARTYPESEASON };
    /**
     * Varianted scopes without a catalog cluster key: the variant type scopes plus the cluster
     * scopes dropped from the catalog set.
     */
    private static FieldScopeEnum[] variantedNoClusterScopes =
        { FieldScopeEnum.SCOPE_VARTYPE, FieldScopeEnum.SCOPE_VARTYPESEASON, FieldScopeEnum.SCOPE_CLUSTER,
          FieldScopeEnum.SCOPE_CLUSTERSEASON };

    private SQLAccess sqlAcc;
    /**
     * Joined key of the current record, rebuilt by isKeyChange only when a key field changes;
     * starts empty.
     */
    private String importKey;
    private ImportCategoryDef categoryDef;
    private ImportCategoryDef foreignCategoryDef;
    /**
     * Row indexes mapped by the category, or null when no category definition exists.
     */
    private IntArray rowFields;
    /**
     * Field definition indexes of the key fields in category order; keyContent and keyProcessed
     * hold one slot per entry at the same position.
     */
    private IntArray keyIndexes;
    /**
     * Last raw key values read from the input, or initKeyStr for slots not yet filled or cleared.
     */
    private ArrayList<String> keyContent;
    /**
     * Normalized key values from processKeyField; these are bound to statements and joined into
     * importKey.
     */
    private ArrayList<String> keyProcessed;
    /**
     * Key state of an optional foreign category, kept the same way as the own key but never joined
     * into importKey.
     */
    private IntArray foreignKeyIndexes;
    private ArrayList<String> foreignKeyContent;
    private ArrayList<String> foreignKeyProcessed;
    /**
     * Formats money as a whole count of hundredths with at least three digits, so 5 becomes "005"
     * and 1235 stays "1235".
     */
    private DecimalFormat priceFormat;
    /**
     * US locale with grouping off and up to 20 fraction digits, so doubles are always written with
     * '.' and no thousands separators, for example 1234.5 as "1234.5".
     */
    private NumberFormat dblFormat;
    /**
     * Sorted set of menu keys already warned about for multiple menu values, so each such menu is
     * logged once per handler instance.
     */
    private IntArray menuMulti;

    ImpRowHandler(SQLAccess sqlAcc)
    {
        // The cursor is required up front because getCursor hands it to subclasses without
        // checking it.
        if (sqlAcc == null)
        {
            throw new IllegalArgumentException("Database cursor must not be null");
        }
        this.sqlAcc = sqlAcc;
        // Key lists start empty; initCategory fills them once the category definition is known.
        importKey = emptyStr;
        categoryDef = null;
        foreignCategoryDef = null;
        keyIndexes = null;
        foreignKeyIndexes = null;
        rowFields = null;
        keyContent = new ArrayList<>();
        keyProcessed = new ArrayList<>();
        foreignKeyContent = new ArrayList<>();
        foreignKeyProcessed = new ArrayList<>();
        priceFormat = new DecimalFormat("000");
        priceFormat.setGroupingUsed(false);
        dblFormat = NumberFormat.getInstance(Locale.US);
        dblFormat.setGroupingUsed(false);
        dblFormat.setMaximumFractionDigits(20);
        menuMulti = new IntArray();
        menuMulti.setSortFlag(true);
    }

    /**
     * @return category
     */
    public abstract UnkCategoryEnum getCategory();

    /**
     * @return the name of the row handler
     */
    public abstract String getName();

    /**
     * Loads the handler's configuration; subclasses typically call initCategory here before any
     * key method is used.
     */
    public abstract void init(StdImportCommon importCommon) throws Exception;

    /**
     * Called on exiting row handler processing; does nothing by default
     */
    public void exit(StdImportCommon importCommon) throws Exception
    {
    }

    public abstract void report(StdImportCommon importCommon);

    public abstract void startCatalog(StdImportCommon importCommon) throws Exception;

    public abstract void endCatalog(StdImportCommon importCommon) throws Exception;

    public abstract void handleKey(StdImportCommon importCommon) throws Exception;

    public abstract void handleRecord(StdImportCommon importCommon) throws Exception;

    /**
     * @return database cursor
     */
    SQLAccess getCursor()
    {
        return sqlAcc;
    }

    /**
     * @return import key with all key fields
     */
    String getImportKey()
    {
        return importKey;
    }

    /**
     * @return import key safe for storage into DB
     */
    String getDBImportKey()
    {
        // Keeps the stored key shorter than the column length the data set reports for that field;
        // a key of exactly that length or more is cut to length minus one characters.
        if (importKey.length() >= ProData.getProFieldLength(41))
        {
            return importKey.substring(0, ProData.getProFieldLength(41) - 1);
        }
        return importKey;
    }

    /**
     * @return row fields associated with the category
     */
    final IntArray getRowFields()
    {
        return rowFields;
    }

    /**
     * @return IntArray containing the reverse follow-up fields
     */
    IntArray getReverseFields()
    {
        // Requires a category definition; unlike most accessors here it does not guard against a
        // null categoryDef.
        return categoryDef.getReverseFields();
    }

    protected void initCategory(StdImportCommon importCommon)
    {
        // Loads only this handler's own category, without a foreign category.
        initCategory(importCommon, getCategory(), null);
    }

    protected void initCategory(StdImportCommon importCommon, UnkCategoryEnum category,
                                                UnkCategoryEnum foreignCategory)
    {
        // Each key index receives a sentinel raw value and an empty processed value, so the first
        // record read always counts as a key change.
        categoryDef = importCommon.getImportConfig().getCategoryDef(category);
        if (categoryDef != null)
        {
            rowFields = categoryDef.getRowFields();
            keyIndexes = categoryDef.getKeyIndexes();
            for (int idx = 0; idx < keyIndexes.size(); idx++)
            {
                keyContent.add(initKeyStr);
                keyProcessed.add(emptyStr);
            }
        }
        else
        {
            // Without a definition all key state is dropped, and every category-based query below
            // falls back to its default.
            keyIndexes = null;
            keyContent.clear();
            keyProcessed.clear();
            rowFields = null;
        }
        // Foreign key state is touched only when a foreign category is requested; otherwise the
        // earlier foreign state stays as it was.
        if (foreignCategory != null)
        {
            // Filled the same way as the own key, with one sentinel slot per foreign key index.
            foreignCategoryDef = importCommon.getImportConfig().getCategoryDef(foreignCategory);
            if (foreignCategoryDef != null)
            {
                foreignKeyIndexes = foreignCategoryDef.getKeyIndexes();
                for (int idx = 0; idx < foreignKeyIndexes.size(); idx++)
                {
                    foreignKeyContent.add(initKeyStr);
                    foreignKeyProcessed.add(emptyStr);
                }
            }
            else
            {
                foreignKeyIndexes = null;
                foreignKeyContent.clear();
                foreignKeyProcessed.clear();
            }
        }
    }

    /**
     * @return number of fields in category definition
     */
    int getFieldCount()
    {
        return categoryDef != null ? categoryDef.getFieldCount() : 0;
    }

    /**
     * @param idx field index
     * @return field definition with index idx
     */
    final ImportFieldDef getFieldDef(int idx)
    {
        return categoryDef != null ? categoryDef.getField(idx) : null;
    }

    /**
     * @param idx field index
     * @return foreign field definition with index idx
     */
    private final ImportFieldDef getForeignFieldDef(int idx)
    {
        return foreignCategoryDef != null ? foreignCategoryDef.getField(idx) : null;
    }

    /**
     * @param name field name
     * @return field definition with the given name
     */
    final ImportFieldDef findFieldDef(String name)
    {
        return categoryDef != null ? categoryDef.findField(name) : null;
    }

    /**
     * @return number of fields in key definition
     */
    int getKeyCount()
    {
        return keyIndexes != null ? keyIndexes.size() : 0;
    }

    /**
     * @param idx key field number
     * @return field definition for key field number idx
     */
    final ImportFieldDef getKeyFieldDef(int idx)
    {
        // Maps the key position to its field definition index first; idx must be below
        // getKeyCount.
        return categoryDef != null ? categoryDef.getField(keyIndexes.get(idx)) : null;
    }

    /**
     * @return processed field value
     */
    String processKeyField(StdImportCommon importCommon, String field, ImportFieldDef fieldDef) throws StdImportException
    {
        // Normalizes one raw key value by the field's type so that differently written equal
        // values give the same key, for example integer "007" becomes "7". Fields without an
        // IField, or of other types, keep their raw text, as does a blank date, for which
        // convertDate returns null.
        String processed = field;
        IField iField = fieldDef.getField();
        FieldTypesEnum fieldType;

        if (iField != null)
        {
            fieldType = iField.getType();
        }
        else
        {
            fieldType = null;
        }
        if (fieldType == FieldTypesEnum.FIELDTYPE_DATE)
        {
            // Dates are rewritten as locale independent strings, so the key does not depend on the
            // configured input date format.
            Date date = convertDate(field, importCommon.getImportConfig().getDateFormat());
            if (date != null)
            {
                processed = CMDate.dateToLocaleIndependentString(date);
            }
        }
        else if (fieldType == FieldTypesEnum.FIELDTYPE_DATETIME)
        {
            // The date-time format is looked up per value, so the configuration can pick a pattern
            // from the input text itself.
            Date date = convertDate(field, importCommon.getImportConfig().getDateTimeFormat(field));
            if (date != null)
            {
                processed = CMDate.datetimeToLocaleIndependentString(date);
            }
        }
        else if (fieldType == FieldTypesEnum.FIELDTYPE_INTEGER)
        {
            processed = convertIntStr(field);
        }
        else if (fieldType == FieldTypesEnum.FIELDTYPE_FLOAT)
        {
            // Trailing zeros are not kept for keys, so "1.50" and "1.5" give the same processed
            // value.
            processed = convertDoubleStr(field, importCommon.getImportConfig().getDoubleFormat(), false,
                                         importCommon.getImportConfig().getDecimalPointChar());
        }
        else if (fieldType == FieldTypesEnum.FIELDTYPE_MONEY)
        {
            processed = convertMoney(field, importCommon.getImportConfig().getDoubleFormat());
        }
        return processed;
    }

    /**
     * Determine if the current record has key changes
     * If yes, keyContent will contain new keys again
     * @return true, if the current record has key changes
     */
    boolean isKeyChange(StdImportCommon importCommon) throws StdImportException
    {
        boolean ret = false;
        if (keyIndexes != null)
        {
            // Holds the input column of the last key field that had a definition; a key slot
            // without a definition reuses it.
            int fldIdx = 0;

            for (int idx = 0; idx < keyIndexes.size(); idx++)
            {
                ImportFieldDef fieldDef = getFieldDef(keyIndexes.get(idx));
                if (fieldDef != null)
                {
                   fldIdx = fieldDef.getFieldIndex();
                }
                // Key columns beyond the current record's field count are skipped and keep their
                // previous raw and processed values.
                if (fldIdx < importCommon.getFieldCount())
                {
                    String field = importCommon.getField(fldIdx);
                    // Raw text is compared, so a reformatted but equal value such as "7" after
                    // "007" still counts as a change and is reprocessed.
                    if (!field.equals(keyContent.get(idx)))
                    {
                        ret = true;
                        keyContent.set(idx, field);
                        String processed = processKeyField(importCommon, field, fieldDef);
                        keyProcessed.set(idx, processed);
                    }
                }
            }
            // The joined key is rebuilt only when something changed; otherwise importKey keeps the
            // previous record's key.
            if (ret)
            {
                importKey = ImpKeyHandler.getImportKey(keyProcessed);
            }
        }
        return ret;
    }

    /**
     * @return true, if the foreign key has changed
     */
    public boolean isForeignKeyChange(StdImportCommon importCommon) throws StdImportException
    {
        boolean ret = false;
        if (foreignKeyIndexes != null)
        {
            int fldIdx = 0;

            for (int idx = 0; idx < foreignKeyIndexes.size(); idx++)
            {
                ImportFieldDef fieldDef = getForeignFieldDef(foreignKeyIndexes.get(idx));
                if (fieldDef != null)
                {
                   fldIdx = fieldDef.getFieldIndex();
                }
                if (fldIdx < importCommon.getFieldCount())
                {
                    String field = importCommon.getField(fldIdx);
                    if (!field.equals(foreignKeyContent.get(idx)))
                    {
                        ret = true;
                        foreignKeyContent.set(idx, field);
                        String processed = processKeyField(importCommon, field, fieldDef);
                        foreignKeyProcessed.set(idx, processed);
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Determine if the current key is empty (at least one field)
     * @return true, if at least one key field is empty
     */
    boolean checkEmptyKey()
    {
        // True as soon as one slot is empty or still holds the sentinel; with no key fields it
        // returns false.
        boolean ret = false;
        for (int idx = 0; idx < keyContent.size(); idx++)
        {
            if (keyContent.get(idx).isEmpty() || keyContent.get(idx).equals(initKeyStr))
            {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * Determine if the current key is empty (all fields)
     * @return true, if all key fields are empty
     */
    boolean isKeyEmpty()
    {
        // Stays true only if every slot is empty or the sentinel, so with no key fields it returns
        // true.
        boolean ret = true;
        for (int idx = 0; idx < keyContent.size(); idx++)
        {
            if (!keyContent.get(idx).isEmpty() && !keyContent.get(idx).equals(initKeyStr))
            {
                ret = false;
                break;
            }
        }
        return ret;
    }

    /**
     * Clears the current key content
     */
    void clearKeyContent()
    {
        // Resets each slot to the sentinel, so the next isKeyChange reports a change even if the
        // record repeats the previous key; importKey itself stays unchanged.
        for (int idx = 0; idx < keyContent.size(); idx++)
        {
            keyContent.set(idx, initKeyStr);
            keyProcessed.set(idx, emptyStr);
        }
    }

    /**
     * @param idx key field number
     * @return content of the key field at index idx
     */
    String getKeyField(int idx)
    {
        // Returns the normalized value, not the raw input text.
        return keyProcessed.get(idx);
    }

    /**
     * @return Comma-separated list of field names and key contents
     */
    String getKeyString()
    {
        // For key fields A and B with processed values "12" and "X" the result is "A = 12, B = X";
        // a slot without a definition shows only " = value".
        String keyString = emptyStr;

        if (keyIndexes != null)
        {
            StringBuilder strBuffer = new StringBuilder();
            for (int idx = 0; idx < keyIndexes.size(); idx++)
            {
                if (idx > 0)
                {
                    strBuffer.append(", ");
                }
                ImportFieldDef fieldDef = getFieldDef(keyIndexes.get(idx));
                if (fieldDef != null)
                {
                    strBuffer.append(fieldDef.getFieldName());
                }
                strBuffer.append(" = ");
                strBuffer.append(keyProcessed.get(idx));
            }
            keyString = strBuffer.toString();
        }
        return keyString;
    }

    /**
     * @param impKey import key
     * @return Comma-separated list of field names and key contents
     * for a given import key
     */
    String getKeyString(String impKey)
    {
        String keyString = emptyStr;

        if (keyIndexes != null)
        {
            // The import key is split back into its parts, which must number at least getKeyCount,
            // since each part is read by its key position.
            String[] fieldList = ImpKeyHandler.getKeyFields(impKey);
            StringBuilder strBuffer = new StringBuilder();
            for (int idx = 0; idx < keyIndexes.size(); idx++)
            {
                if (idx > 0)
                {
                    strBuffer.append(", ");
                }
                ImportFieldDef fieldDef = getFieldDef(keyIndexes.get(idx));
                if (fieldDef != null)
                {
                    strBuffer.append(fieldDef.getFieldName());
                }
                strBuffer.append(" = ");
                strBuffer.append(fieldList[idx]);
            }
            keyString = strBuffer.toString();
        }
        return keyString;
    }

    /**
     * @param dataSet data set
     * @return Comma-separated list of field names and key contents
     * for a given data set
     */
    String getKeyString(AbstractDataSet dataSet)
    {
        // Field names and values come from the data set at each key field's row index, so the text
        // shows stored values instead of the current input.
        String keyString = emptyStr;

        if (keyIndexes != null)
        {
            StringBuilder strBuffer = new StringBuilder();
            for (int idx = 0; idx < keyIndexes.size(); idx++)
            {
                if (idx > 0)
                {
                    strBuffer.append(", ");
                }
                ImportFieldDef fieldDef = getFieldDef(keyIndexes.get(idx));
                if (fieldDef != null)
                {
                    int rowIdx = fieldDef.getRowIndex();
                    strBuffer.append(dataSet.getFieldName(rowIdx));
                }
                strBuffer.append(" = ");
                if (fieldDef != null)
                {
                    int rowIdx = fieldDef.getRowIndex();
                    strBuffer.append(dataSet.getString(rowIdx));
                }
            }
            keyString = strBuffer.toString();
        }
        return keyString;
    }

    /**
     * Bind the key fields to a statement
     * @param startIdx Start bind with this index
     */
    void bindKey(SQLAccess sqlAccParam, int startIdx) throws ComoException
    {
        // Binds every processed key value in order, for example startIdx 3 with two key fields
        // binds positions 3 and 4.
        for (int idx = 0; idx < keyProcessed.size(); idx++)
        {
            sqlAccParam.bind(startIdx + idx, keyProcessed.get(idx));
        }
    }

    /**
     * Bind the key fields of an import key to a statement
     * @param startIdx Start bind with this index
     */
    static void bindKey(SQLAccess sqlAcc, String impKey, int startIdx) throws ComoException
    {
        // Works without handler state: the number of binds equals the number of parts the import
        // key splits into.
        String[] keyFields = ImpKeyHandler.getKeyFields(impKey);
        for (int idx = 0; idx < keyFields.length; idx++)
        {
            sqlAcc.bind(startIdx + idx, keyFields[idx]);
        }
    }

    /**
     * Get import key from keyIndexes
     * @param dataSet data set
     * @return import key
     */
    String getImportKey(AbstractDataSet dataSet)
    {
        // Builds a key from the row values stored in the data set with the same joining as
        // importKey, using the stored strings unchanged.
        String impKey = emptyStr;

        if (keyIndexes != null)
        {
            String[] keyStrings = new String[keyIndexes.size()];
            for (int idx = 0; idx < keyIndexes.size(); idx++)
            {
                ImportFieldDef fieldDef = getFieldDef(keyIndexes.get(idx));
                if (fieldDef != null)
                {
                    int rowIdx = fieldDef.getRowIndex();
                    keyStrings[idx] = dataSet.getString(rowIdx);
                }
            }
            impKey = ImpKeyHandler.getImportKey(keyStrings);
        }
        return impKey;
    }

    /**
     * @return delete mode enum
     */
    UnkDeleteEnum getDelMode()
    {
        // Without a category nothing is deleted: the mode is UNKDEL_NONE and the delete field is
        // -1.
        return categoryDef != null ? categoryDef.getDelMode() : UnkDeleteEnum.UNKDEL_NONE;
    }

    /**
     * @return true if deleting is logical (setting 'deleted' flag)
     */
    boolean isDeleteLogical()
    {
        return categoryDef != null && categoryDef.isDeleteLogical();
    }

    /**
     * @return index of delete field
     */
    int getDelField()
    {
        return categoryDef != null ? categoryDef.getDelField() : -1;
    }

    /**
     * Default method for determine whether a record is to delete
     * for the current row handler in the current record
     * @return true if row must be deleted
     */
    boolean isDelete(IImportDataSet fields) throws StdImportException
    {
        return isDelete(categoryDef, fields);
    }

    /**
     * @return true if row must be deleted
     */
    boolean isDelete(ImportCategoryDef categoryDef, IImportDataSet fields) throws StdImportException
    {
        // Reads the delete column from the raw record; a missing column, a negative index or an
        // empty value means no delete, and any text convertBool rejects raises error 133.
        boolean ret = false;

        int delField = categoryDef != null ? categoryDef.getDelField() : -1;
        if (delField >= 0 && fields.size() > delField)
        {
            ret = convertBool(fields.getField(delField));
        }
        return ret;
    }

    /**
     * @return true if current category has unique fields
     */
    boolean hasUniqueRule()
    {
        return categoryDef != null && categoryDef.hasUniqueRule();
    }

    /**
     * Does nothing by default
     */
    public void setError()
    {
    }

    /**
     * @return true if existing records may be updated
     */
    public boolean mayUpdate()
    {
        return categoryDef != null && categoryDef.mayRowUpdate();
    }

    /**
     * @return true if new records may be inserted
     */
    public boolean mayInsert()
    {
        return categoryDef != null && categoryDef.mayInsert();
    }

    /**
     * @return true if existing records may be changed
     */
    public boolean mayChange()
    {
        // True when the category allows either updating or inserting rows.
        return categoryDef != null && (mayUpdate() || mayInsert());
    }

    /**
     * @return true if current category record is handled
     */
    public boolean mayHandle()
    {
        // A category that allows neither changes nor deleting is not handled at all.
        return categoryDef != null && (mayChange() || getDelMode() != UnkDeleteEnum.UNKDEL_NONE);
    }

    /**
     * @return true if records with empty import key are to skip
     */
    public boolean skipEmptyKey()
    {
        return categoryDef != null && categoryDef.skipEmptyKey();
    }

    /**
     * @return true if empty fields must be checked
     */
    public boolean getCheckEmpty()
    {
        return categoryDef != null && categoryDef.getCheckEmpty();
    }

    /**
     * @param dataSet data set
     * @return all NOTNULL fields which are not part of the import fields
     */
    IntArray getNotNullFields(AbstractDataSet dataSet)
    {
        // Collects fields that the category does not map, whose type code is 5 or 14 (the codes
        // setRowField treats as string columns) and whose flag bits 2, 8 and 1 are all clear.
        IntArray notNullFields = new IntArray();
        for (int idx = 0; idx < dataSet.numFields(); idx++)
        {
            if (rowFields == null || rowFields.find(idx) < 0)
            {
                int flags = dataSet.getFieldFlags(idx);
                if ((flags & 2) == 0
                    && (dataSet.getFieldType(idx) == 5
                        || dataSet.getFieldType(idx) == 14)
                    && (flags & 8) == 0
                    && (flags & 1) == 0)
                {
                    notNullFields.add(idx);
                }
            }
        }
        // Returns null rather than an empty array when no field qualifies, so callers must check
        // for null.
        if (notNullFields.size() > 0)
        {
            return notNullFields;
        }
        return null;
    }

    /**
     * @param intStr integer string
     * @return corresponding integer value
     */
    static int convertInt(String intStr) throws StdImportException
    {
        // Null or empty input gives 0; the text is not trimmed, so " 5" fails to parse.
        int intVal = 0;

        if (intStr != null && !intStr.isEmpty())
        {
            try {
                intVal = Integer.parseInt(intStr);
            } catch (Exception e) {
                // Any parse failure, including values beyond the int range, becomes import error
                // 130 carrying the input text.
                throw new StdImportException(130, intStr);
            }
        }
        return intVal;
    }

    /**
     * @param intStr integer string
     * @return corresponding integer as normalized string
     */
    static String convertIntStr(String intStr) throws StdImportException
    {
        // Round-trips through convertInt, so "+007" becomes "7", while empty input stays empty
        // instead of becoming "0".
        String ret = emptyStr;

        if (intStr != null && !intStr.isEmpty())
        {
            ret = String.valueOf(convertInt(intStr));
        }
        return ret;
    }

    /**
     * @param boolStr boolean string
     * @return true for 1, y, Y, j or J; false for 0, n, N or empty input
     */
    static boolean convertBool(String boolStr) throws StdImportException
    {
        boolean ret = false;

        // Only the first character decides, so "Yes" and "ja" are true and "No" is false, while
        // for example "x" raises error 133.
        if (boolStr != null && !boolStr.isEmpty())
        {
            char chr = boolStr.charAt(0);
            if (chr == '1' || chr == 'y' || chr == 'Y' || chr == 'j' || chr == 'J')
            {
                ret = true;
            }
            else if (chr != '0' && chr != 'n' && chr != 'N')
            {
                throw new StdImportException(133, boolStr);
            }
        }
        return ret;
    }

    /**
     * @return a money value converted into database format
     */
    String convertMoney(String moneyStr, DecimalFormat doubleFormat) throws StdImportException
    {
        String retStr;
        String tStr = null;

        if (moneyStr != null)
        {
            // Surrounding blanks are removed first; blank input gives an empty string.
            tStr = moneyStr.trim();
        }
        if (tStr != null && !tStr.isEmpty())
        {
            retStr = tStr;
            try
            {
                // The whole trimmed text must be consumed: a partly parsed value such as "12abc"
                // is rejected, and a failed parse returns null, whose doubleValue call throws and
                // is caught as well.
                ParsePosition pos = new ParsePosition(0);
                double doubleVal = doubleFormat.parse(tStr, pos).doubleValue();
                if (pos.getIndex() < tStr.length())
                {
                    throw new NumberFormatException();
                }
                // Scales to hundredths and rounds half up, for example "12.345" gives 1234.5 + 0.5
                // = 1235, written "1235", and "0.05" gives 5, written "005".
                retStr = priceFormat.format((long) (doubleVal * 100.0 + 0.5));
            } catch (Exception e)
            {
                // Any failure becomes error 132 with the untrimmed input.
                throw new StdImportException(132, moneyStr);
            }
        }
        else
        {
            retStr = emptyStr;
        }
        return retStr;
    }

    /**
     * @return a double value
     */
    static double convertDouble(String doubleStr, DecimalFormat doubleFormat) throws StdImportException
    {
        // Blank or null input gives 0.0 rather than an error.
        double doubleVal = 0.0;
        String tStr = null;

        if (doubleStr != null)
        {
            tStr = doubleStr.trim();
        }
        if (tStr != null && !tStr.isEmpty())
        {
            try
            {
                ParsePosition pos = new ParsePosition(0);
                // Parsing uses the configured import format, so the decimal separator follows the
                // configuration, not the default locale.
                doubleVal = doubleFormat.parse(tStr, pos).doubleValue();
                if (pos.getIndex() < tStr.length())
                {
                    throw new NumberFormatException();
                }
            }
            catch (Exception e)
            {
                // Trailing unparsed text or a failed parse becomes error 130 with the original
                // input.
                throw new StdImportException(130, doubleStr);
            }
        }
        return doubleVal;
    }

    /**
     * @return a double value as string for database insert
     */
    String convertDoubleStr(String doubleStr, DecimalFormat doubleFormat, boolean preserveTrailingZero, char decPoint) throws StdImportException
    {
        // Empty input stays empty; otherwise the parsed value is rewritten with the US format, so
        // "1,5" under a comma-decimal configuration becomes "1.5".
        String ret = emptyStr;

        if (doubleStr != null && !doubleStr.isEmpty())
        {
            double dbl = convertDouble(doubleStr, doubleFormat);
            ret = dblFormat.format(dbl);
            // Trailing zero handling is skipped for exponent notation, where the input's last
            // digits belong to the exponent.
            if (preserveTrailingZero && doubleStr.indexOf('E') < 0)
            {
                if (doubleStr.lastIndexOf(decPoint) >= 0)
                {
                    // doubleStr has decimal point: check if it has trailing zeroes, then append to ret
                    int idx = doubleStr.length() - 1;
                    // For "1.500" the formatted value is "1.5"; the loop walks back over the two
                    // trailing zeros and appends them, giving "1.500".
                    if (doubleStr.charAt(idx) == '0')
                    {
                        StringBuilder stringBuilder = new StringBuilder(ret);
                        // A whole number such as "2.0" formats as "2", so the point is added
                        // before the zero, giving "2.0".
                        if (ret.lastIndexOf('.') < 0)
                        {
                            // decimal point is missing: Add it
                            stringBuilder.append('.');
                        }
                        while (doubleStr.charAt(idx) == '0')
                        {
                            idx--;
                            stringBuilder.append('0');
                        }
                        ret = stringBuilder.toString();
                    }
                }
                else
                {
                    // doubleStr does not have a decimal point: skip potential decimal part in ret
                    int idx;
                    // Input without a decimal point is written as a whole number, dropping any
                    // fraction part the formatted value may carry.
                    if ((idx = ret.lastIndexOf('.')) >= 0)
                    {
                        ret = ret.substring(0, idx);
                    }
                }
            }
        }
        return ret;
    }

    /**
     * @return a date value
     */
    static Date convertDate(String dateStr, DateFormat dateFormat) throws StdImportException
    {
        // Null or blank input returns null without error; any other input either parses fully or
        // raises error 131.
        Date date = null;

        String tStr = null;
        if (dateStr != null)
        {
            tStr = dateStr.trim();
        }
        if (tStr != null && !tStr.isEmpty())
        {
            // Remove AM/PM at the end and adjust date
            boolean isPM = false;

            // The suffix is stripped before parsing because the format itself has no AM/PM part;
            // "02:30 PM" is parsed as 02:30 and later moved by 12 hours to 14:30.
            if (tStr.endsWith("PM") || tStr.endsWith("pm"))
            {
                isPM = true;
                tStr = tStr.substring(0, tStr.length() - 2);
                tStr = tStr.trim();
            }
            else if (tStr.endsWith("AM") || tStr.endsWith("am"))
            {
                tStr = tStr.substring(0, tStr.length() - 2);
                tStr = tStr.trim();
            }
            try
            {
                ParsePosition pos = new ParsePosition(0);
                date = dateFormat.parse(tStr, pos);
                // A value followed by unparsed text counts as invalid, the same as a failed parse.
                if (date != null && pos.getIndex() < tStr.length())
                {
                    date = null;
                }
            }
            catch (Exception ex)
            {
                throw new StdImportException(131, dateStr);
            }
            // Dates whose year comes out negative are rejected along with unparsable ones.
            if (date == null || CMDate.getYear(date) < 0)
            {
                throw new StdImportException(131, dateStr);
            }
            if (isPM)
            {
                // Adds twelve hours in milliseconds to the parsed time.
                date.setTime(date.getTime() + 12 * 60 * 60 * 1000);  // PM: Add 12 h
            }
        }
        return date;
    }

    /**
     * Determines the catalog scopes
     * @return the catalog scopes
     */
    static FieldScopeEnum[] getCatalogScopes(StdImportCommon importCommon)
    {
        FieldScopeEnum[] scopes;
        // Clusters in use but no cluster key on the catalog selects the no-cluster set; in every
        // other case, including clusters not used at all, the cluster set is chosen.
        if (importCommon.useCluster() && importCommon.getKatCluKey() == 0)
        {
            scopes = catalogNoClusterScopes;
        }
        else
        {
            scopes = catalogClusterScopes;
        }
        return scopes;
    }

    /**
     * Determines the varianted scopes
     * @return the varianted scopes
     */
    static FieldScopeEnum[] getVariantedScopes(StdImportCommon importCommon)
    {
        FieldScopeEnum[] scopes;
        // Same condition as getCatalogScopes, so the catalog and varianted sets chosen together
        // always partition articleScopes.
        if (importCommon.useCluster() && importCommon.getKatCluKey() == 0)
        {
            scopes = variantedNoClusterScopes;
        }
        else
        {
            scopes = variantedClusterScopes;
        }
        return scopes;
    }

    /**
     * Determines the reverse catalog scopes
     * @return the reverse catalog scopes
     */
    static FieldScopeEnum[] getReverseCatalogScopes(StdImportCommon importCommon)
    {
        FieldScopeEnum[] scopes;
        // Same condition again; the reverse set is the chosen catalog set minus its catalog and
        // global scopes.
        if (importCommon.useCluster() && importCommon.getKatCluKey() == 0)
        {
            scopes = reverseCatalogNoClusterScopes;
        }
        else
        {
            scopes = reverseCatalogClusterScopes;
        }
        return scopes;
    }

    /**
     * @param scope scope to check
     * @return true if scope corresponds with the current catalog
     */
    static boolean isScopeInCatalog(StdImportCommon importCommon, FieldScopeEnum scope)
    {
        // variant scope always counts as in catalog
        if (scope == FieldScopeEnum.SCOPE_VARIANT)
        {
            return true;
        }
        // Otherwise the scope counts as in the catalog only if it belongs to the catalog set
        // selected by the current cluster settings.
        FieldScopeEnum[] scopes = getCatalogScopes(importCommon);
        for (int idx = 0; idx < scopes.length; idx++)
        {
            if (scopes[idx] == scope)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Determines if a preference field does not exist in the scope info
     * @return names of missed preference fields
     */
    static String isReversePrefMissed(ScopeInfo scopeInfo, IntArray reverseFields, AbstractDataSet dataSet)
    {
        String ret = null;

        if (reverseFields != null)
        {
            StringBuilder buffer = null;
            for (int idx = 0; idx < reverseFields.size(); idx++)
            {
                int field = reverseFields.get(idx);
                // A reverse field is reported when the scope info has no scope for it or places it
                // at variant level.
                FieldScopeEnum scope = scopeInfo.getScope(field);
                if (scope == null || scope == FieldScopeEnum.SCOPE_VARIANT)
                {
                    // Names are joined with ", ", for example two missed fields give "NAME1,
                    // NAME2"; the result is null when none is missed.
                    if (buffer == null)
                    {
                        buffer = new StringBuilder();
                    }
                    else
                    {
                        buffer.append(", ");
                    }
                    buffer.append(dataSet.getFieldName(field));
                }
            }
            if (buffer != null)
            {
               return buffer.toString();
            }
        }
        return ret;
    }

    /**
     * Compare two data sets
     * @param dataSet1 first data set
     * @param dataSet2 second data set
     * @param compareFields Compare-Felder
     * @return IntArray with field indices of different fields
     */
    static IntArray getDataSetDifference(AbstractDataSet dataSet1, AbstractDataSet dataSet2, IntArray compareFields)
    {
        IntArray difference = new IntArray();
        if (dataSet1 == null)
        {
            throw new IllegalArgumentException("First data set must not be null");
        }
        if (dataSet2 == null)
        {
            throw new IllegalArgumentException("Second data set must not be null");
        }
        // A null field list compares every field of the first data set by index, so the second set
        // must have at least as many fields.
        int count = compareFields != null ? compareFields.size() : dataSet1.numFields();
        for (int idx = 0; idx < count; idx++)
        {
            int fIdx = compareFields == null ? idx : compareFields.get(idx);
            // Each differing index is added in comparison order, for example compare fields [2, 5]
            // with only field 5 differing return [5].
            if (!dataSet1.isFieldValueEqual(fIdx, dataSet2))
            {
                difference.add(fIdx);
            }
        }
        return difference;
    }

    /**
     * Compare two data sets
     * @param dataSet1 first data set
     * @param dataSet2 second data set
     * @param compareFields Compare-Felder
     * @return IntArray with field indices of different fields
     */
    static IntArray getDataSetDifference(AbstractDataSet dataSet1, AbstractDataSet dataSet2, int[] compareFields)
    {
        IntArray difference = new IntArray();
        if (dataSet1 == null)
        {
            throw new IllegalArgumentException("First data set must not be null");
        }
        if (dataSet2 == null)
        {
            throw new IllegalArgumentException("Second data set must not be null");
        }
        // Same comparison as the IntArray variant, taking the field list as a plain int array.
        int count = compareFields != null ? compareFields.length : dataSet1.numFields();
        for (int idx = 0; idx < count; idx++)
        {
            int fIdx = compareFields == null ? idx : compareFields[idx];
            if (!dataSet1.isFieldValueEqual(fIdx, dataSet2))
            {
                difference.add(fIdx);
            }
        }
        return difference;
    }

    /**
     * Copy fields from one data set to another
     * @param destDataSet Zieldatenbereich
     * @param srcDataSet Quelldatenbereich
     * @param fields Array mit Index der zu kopierenden Felder
     */
    static void copyFields(AbstractDataSet destDataSet, AbstractDataSet srcDataSet, int[] fields)
    {
        if (destDataSet == null)
        {
            throw new IllegalArgumentException("Destination data set must not be null");
        }
        if (srcDataSet == null)
        {
            throw new IllegalArgumentException("Source data set must not be null");
        }
        if (fields == null)
        {
            throw new IllegalArgumentException("fields array must not be null");
        }
        for (int idx = 0; idx < fields.length; idx++)
        {
            int fIdx = fields[idx];
            // The copy method is chosen by the destination's field type code; both data sets must
            // share the same field layout at these indexes.
            int type = destDataSet.getFieldType(fIdx);
            switch (type)
            {
            // Type codes 5 and 14 are both copied as strings, matching how setRowField treats them
            // as string columns.
            case 5:
            case 14:
                destDataSet.setStringField(fIdx, srcDataSet.getStringField(fIdx));
                break;

            case 1:
                destDataSet.setShortField(fIdx, srcDataSet.getShortField(fIdx));
                break;

            case 2:
                destDataSet.setLongField(fIdx, srcDataSet.getLongField(fIdx));
                break;

            case 3:
                destDataSet.setFloatField(fIdx, srcDataSet.getFloatField(fIdx));
                break;

            case 4:
                destDataSet.setDoubleField(fIdx, srcDataSet.getDoubleField(fIdx));
                break;

            case 12:
                destDataSet.setNumberField(fIdx, srcDataSet.getNumberField(fIdx));
                break;

            case 6:
                destDataSet.setDateField(fIdx, srcDataSet.getDateField(fIdx));
                break;

            case 8:
                destDataSet.setDateTimeField(fIdx, srcDataSet.getDateTimeField(fIdx));
                break;

            case 7:
                destDataSet.setTimeField(fIdx, srcDataSet.getTimeField(fIdx));
                break;

            // Fields with any other type code are silently left unchanged in the destination.
            default:
                break;
            }
        }
    }

    /**
     * Sets a row field from a string value
     * @throws StdImportException in case of errors
     */
    void setRowField(StdImportCommon importCommon, String fieldStr, IField userField, int rowIdx,
                                                                AbstractDataSet dataSet, boolean update) throws StdImportException
    {
        // Uses the default menu handling: the menu default is written for empty input and every
        // menu item value is accepted.
        setRowField(importCommon, fieldStr, userField, rowIdx, dataSet,
                    update, false, (u, v) -> true);
    }

    /**
     * Sets a row field from a string value
     * @param skipMenuDefault Do not set default menu value
     * @param menuItemValidator validates an menu item value
     * @throws StdImportException in case of errors
     */
    void setRowField(StdImportCommon importCommon, String fieldStr, IField userField, int rowIdx,
                                                       AbstractDataSet dataSet, boolean update,
                                                       boolean skipMenuDefault,
                                                       BiPredicate<String, Set<Integer>> menuItemValidator) throws StdImportException
    {
        // Holds the value that is finally written as a string; it starts as the raw input and is
        // replaced by the converted text.
        String newField = fieldStr;

        try
        {
            boolean isDbString = false;
            int dbType = dataSet.getFieldType(rowIdx);
            int mnuKey = userField.getMenuKey();
            int mniKey = userField.getDefaultMenuItemKey();
            int maxLen = 0;

            // String columns are written through setString at the end, with their column length as
            // the first length limit.
            if (dbType == 5 || dbType == 14)
            {
                isDbString = true;
                maxLen = dataSet.getFieldLen(rowIdx);
            }
            // Multi-value menu fields are not validated; each such menu only triggers one warning
            // per handler, tracked in menuMulti.
            if (mnuKey != 0 && (userField.getFlags() & LagoFieldFlags.MULTIPLE_MENU_VALUES.value) != 0
                && menuMulti.find(mnuKey) < 0)
            {
                menuMulti.add(mnuKey);
                importCommon.logWarning("Multiple menu value content for field " + dataSet.getFieldName(rowIdx)
                                        + " not validated", getName(), false);
            }
            // Single-value menu fields are always stored as strings: non-empty input is mapped
            // through the menu with the validator, empty input takes the default menu item when
            // one is configured, and otherwise stays empty.
            if (mnuKey != 0 && (userField.getFlags() & LagoFieldFlags.MULTIPLE_MENU_VALUES.value) == 0)
            {
                isDbString = true;
                if (!fieldStr.isEmpty())
                {
                    boolean manualValues = FlagTools.isFlag(userField.getFlags(),
                            LagoFieldFlags.MANUALLY_ENTERED_MENU_VALUES.value);
                    newField = importCommon.getMenuItemValue(mnuKey, importCommon.getKvtKey(), fieldStr, manualValues, menuItemValidator);
                }
                else if (mniKey != 0)
                {
                    newField = importCommon.getMenuItemValue(mnuKey, importCommon.getKvtKey(), mniKey);
                }
            }
            else if (newField.isEmpty() && isDbString)
            {
                // empty string field: nothing to convert
            }
            else
            {
                FieldTypesEnum fieldType = userField.getType();

                // this PrsData field is handled as money field
                if (dataSet instanceof PrsData && rowIdx == 4)
                {
                    fieldType = FieldTypesEnum.FIELDTYPE_MONEY;
                }
                if (fieldType == FieldTypesEnum.FIELDTYPE_CHAR)
                {
                    // Narrows the limit only downward, for example a column length of 40 with a
                    // user length of 10 allows 10 characters, while a user length of 0 or 60 keeps
                    // 40.
                    if (userField.getLength() > 0 && userField.getLength() < maxLen)
                    {
                        // Only in this case, userField.getLength() is sensible
                        maxLen = userField.getLength();
                    }
                }
                else if (fieldType == FieldTypesEnum.FIELDTYPE_DATE)
                {
                    // Blank input gives a null date: a string column then receives an empty
                    // string, and a date column receives the default date.
                    Date date = convertDate(fieldStr, importCommon.getImportConfig().getDateFormat());
                    if (isDbString)
                    {
                        if (date != null)
                        {
                            newField = CMDate.dateToLocaleIndependentString(date);
                        }
                        else
                        {
                            newField = emptyStr;
                        }
                    }
                    else
                    {
                        if (date == null)
                        {
                            date = CMDate.getDefaultDate();
                        }
                        dataSet.setDateField(rowIdx, date);
                    }
                }
                else if (fieldType == FieldTypesEnum.FIELDTYPE_DATETIME)
                {
                    Date date = convertDate(fieldStr, importCommon.getImportConfig().getDateTimeFormat(fieldStr));
                    if (isDbString)
                    {
                        if (date != null)
                        {
                            newField = CMDate.datetimeToLocaleIndependentString(date);
                        }
                        else
                        {
                            newField = emptyStr;
                        }
                    }
                    else
                    {
                        if (date == null)
                        {
                            date = CMDate.getDefaultDate();
                        }
                        dataSet.setDateTimeField(rowIdx, date);
                    }
                }
                else if (fieldType == FieldTypesEnum.FIELDTYPE_INTEGER)
                {
                    if (isDbString)
                    {
                        // int field as string
                        newField = convertIntStr(fieldStr);
                    }
                    else
                    {
                        int intVal = convertInt(fieldStr);
                        // Type code 2 is written through the long setter, and other non-string
                        // integer columns through the short setter; negative values are rejected
                        // in both cases.
                        if (dbType == 2)
                        {
                            if (intVal < 0 || intVal > Integer.MAX_VALUE)
                            {
                                throw new StdImportException(130,
                                                             "Number is outside of range of type 'integer': "
                                                                 + intVal);
                            }
                            dataSet.setLongField(rowIdx, intVal);
                        }
                        else
                        {
                            // For example "40000" into a short column raises error 130 with a
                            // range message instead of being truncated.
                            if (intVal < 0 || intVal > Short.MAX_VALUE)
                            {
                                throw new StdImportException(130,
                                                             "Number is outside of range of type 'short': " + intVal);
                            }
                            dataSet.setShortField(rowIdx, (short)intVal);
                        }
                    }
                }
                else if (fieldType == FieldTypesEnum.FIELDTYPE_FLOAT)
                {
                    // String columns receive the normalized US text, with trailing zeros kept only
                    // when the configuration asks for it; numeric columns get the parsed double,
                    // or 0.0 for blank input.
                    if (isDbString)
                    {
                        // convert to database string format
                        newField = convertDoubleStr(fieldStr, importCommon.getImportConfig().getDoubleFormat(),
                                                    importCommon.getImportConfig().preserveTrailingZero(),
                                                    importCommon.getImportConfig().getDecimalPointChar());
                    }
                    else
                    {
                        dataSet.setDoubleField(rowIdx,
                                               convertDouble(fieldStr, importCommon.getImportConfig().getDoubleFormat()));
                    }
                }
                else if (fieldType == FieldTypesEnum.FIELDTYPE_MONEY)
                {
                    // Money is always stored as a string of hundredths, whatever the column type.
                    isDbString = true;
                    newField = convertMoney(fieldStr, importCommon.getImportConfig().getDoubleFormat());
                }
            }
            // The NOTEMPTY check runs on the converted value, so a menu mapping or a blank date
            // that ends empty is rejected too.
            if (newField.isEmpty() && LagoFieldFlags.NOTEMPTY.isSet(userField.getFlags()))
            {
                // error: empty field
                throw new StdImportException(135, null);
            }
            // When updating ArtData or AflData with bit 1 of the third import flag set, only
            // fields flagged EDITABLE are written; others keep their stored value.
            if (update && isDbString && (dataSet instanceof ArtData || dataSet instanceof AflData)
                && FlagTools.isFlag(importCommon.getImportConfig().getImportFlags3(), 1))
            {
                isDbString = FlagTools.isFlag(userField.getFlags(), LagoFieldFlags.EDITABLE.value);
            }
            // With skipMenuDefault set, menu fields with empty input are not written, so the
            // existing value is kept instead of the default.
            boolean isPreventMenuPreset = skipMenuDefault && mnuKey > 0 && fieldStr.isEmpty();
            if (isDbString && !isPreventMenuPreset)
            {
                // The length of the converted value is compared with maxLen.
                if (newField.length() > maxLen)
                {
                    // error: field is too long
                    throw new StdImportException(134, fieldStr);
                }
                dataSet.setString(rowIdx, newField);
            }
        }
        catch (StdImportException e)
        {
            // Prefixes the data set's field name, giving "name (param)" for error 140 and
            // "name=param" otherwise, for example "PRICE=abc", then rethrows the same exception.
            String errParam = e.getErrParam();
            if (e.getErrNum() == 140)
            {
                errParam = dataSet.getFieldName(rowIdx) + " (" + errParam + ")";
            }
            else
            {
                errParam = dataSet.getFieldName(rowIdx) + "=" + errParam;
            }
            e.setErrParam(errParam);
            throw e;
        }
    }

    /**
     * Sets a row field from a def and a string value
     * @throws StdImportException in case of errors
     */
    void setRowField(StdImportCommon importCommon, ImportFieldDef fieldDef, IField userField,
                                                                AbstractDataSet dataSet, boolean update) throws StdImportException
    {
        // The raw value comes from the input column given by the definition, and the target from
        // its row index.
        String fieldStr = importCommon.getField(fieldDef.getFieldIndex());
        int rowIdx = fieldDef.getRowIndex();
        IField useField;
        // An explicit user field overrides the type and flags stored in the field definition.
        if (userField == null)
        {
            useField = fieldDef.getField();
        }
        else
        {
            useField = userField;
        }

        setRowField(importCommon, fieldStr, useField, rowIdx, dataSet,
                                                                    update);
    }
}
