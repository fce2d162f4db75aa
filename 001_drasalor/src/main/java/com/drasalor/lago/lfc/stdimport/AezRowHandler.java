/*
 * Fills AezData records for the UNKKTG_ARTASSIGN import category from the keys held by
 * StdImportCommon and from the ImportFieldDef list inherited from ImpRowHandler. The lifecycle
 * callbacks from startCatalog to handleRecord do nothing here, and init only registers the
 * category. A caller uses fillDataSet with update false for a new record or true for an existing
 * one. It can then use copyOldFields and isBnrDifferent to carry over or compare field values by
 * row index.
 */
package com.drasalor.lago.lfc.stdimport;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.StdImportException;
import com.drasalor.common.tools.fields.IField;
import com.drasalor.common.tools.imptools.ImpKeyHandler;
import com.drasalor.lago.lfc.impconfig.ImportFieldDef;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.enums.UnkCategoryEnum;

public class AezRowHandler extends ImpRowHandler {

    AezRowHandler(SQLAccess sqlAcc) {
        super(sqlAcc);
    }

    @Override
    public UnkCategoryEnum getCategory() {
        return UnkCategoryEnum.UNKKTG_ARTASSIGN;
    }

    @Override
    public String getName() {
        return "AezRowHandler";
    }

    @Override
    public void init(StdImportCommon importCommon) {
        initCategory(importCommon);
    }

    @Override
    public void startCatalog(StdImportCommon importCommon) {
    }

    @Override
    public void report(StdImportCommon importCommon) {
    }

    @Override
    public void endCatalog(StdImportCommon importCommon) {
    }

    @Override
    public void handleKey(StdImportCommon importCommon) {
    }

    @Override
    public void handleRecord(StdImportCommon importCommon) {
    }

    /**
     * Decides deletion from the current record's field list only, using the inherited check.
     */
    public boolean isDelete(StdImportCommon importCommon) throws StdImportException {
        return isDelete(importCommon.getFields());
    }

    /**
     * The update flag decides which configured fields reach setRowField. With false, every field
     * except foreign keys goes through. With true, only fields whose update flag is set and that
     * are not foreign keys go through. userField stays null for every call.
     */
    public void fillDataSet(StdImportCommon importCommon, AezData aezData, boolean update) throws StdImportException {
        IField userField = null;

        // aezart- und aezunjkeyi werden bei Neuanlage gesetzt
        if (!update) {
            aezData.setAezartkeyi(importCommon.getArtKey());
            aezData.setAezunjkeyi(importCommon.getUnjKey());
        }

        // aezkavkeyi wird immer gesetzt
        aezData.setAezkavkeyi(importCommon.getKavKey());

        // aezimpc wird immer gesetzt
        aezData.setAezimpc(ImpKeyHandler.getPrefix());

        // Felder, die nicht selbst behandelt werden, abarbeiten
        for (int idx = 0; idx < getFieldCount(); idx++) {
            ImportFieldDef fieldDef = getFieldDef(idx);

            // Wenn Update, aber Feld nicht updatefaehig -> weg
            if (update && !fieldDef.getUpdateFlag()) {
                continue;
            }

            // Schluesselfelder nicht setzen
            if (fieldDef.isForeignKey()) {
                continue;
            }

            setRowField(importCommon, fieldDef, userField, aezData, update);
        }
    }

    /**
     * Copies, by row index and as strings, exactly the configured fields that fillDataSet skips on
     * update. aezDest therefore keeps aezSource's values wherever an update would not write.
     */
    public void copyOldFields(AezData aezSource, AezData aezDest) {

        for (int idx = 0; idx < getFieldCount(); idx++) {
            ImportFieldDef fieldDef = getFieldDef(idx);

            // Update Felder kommen nicht mehr in Frage
            if (!fieldDef.getUpdateFlag()) {
                String valStr = aezSource.getString(fieldDef.getRowIndex());
                aezDest.setString(fieldDef.getRowIndex(), valStr);
            }
        }
    }

    /**
     * Returns true at the first configured field with row index 5 or 6 whose string values differ.
     * Indices that have no field definition are never compared, so with none configured the result
     * is false.
     */
    public boolean isBnrDifferent(AezData aez1, AezData aez2) {
        boolean ret = false;

        for (int idx = 0; idx < getFieldCount(); idx++) {
            ImportFieldDef fieldDef = getFieldDef(idx);

            int rowIdx = fieldDef.getRowIndex();

            if (rowIdx == 5 || rowIdx == 6) {
                String valStr = aez1.getString(rowIdx);
                if (!valStr.equals(aez2.getString(rowIdx))) {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }
}
