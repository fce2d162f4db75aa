/*
 * Indexes the stored field definitions of one owner record in three ways: by database field name,
 * by import name, and by display name within a table. The field import uses these indexes to match
 * XML definitions against stored fields. The owner key and master type are kept for filling in new
 * field records.
 */
package com.drasalor.lago.lfc.masterdataimport;

import com.drasalor.lago.model.datasets.FdfData;
import com.drasalor.lago.model.enums.FieldMasterTypeEnum;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class FieldLookUp {
    private final int masterKey;
    private final FieldMasterTypeEnum masterType;
    private final Map<String, FdfData> dbFieldNameLookUp;
    private final Map<String, FdfData> importNameLookUp;
    private final Map<String, Map<String, FdfData>> nameLookUp;
    
    FieldLookUp(int masterKey, FieldMasterTypeEnum masterType) {
        this.masterKey = masterKey;
        this.masterType = masterType;
        dbFieldNameLookUp = new HashMap<String, FdfData>();
        importNameLookUp  = new HashMap<String, FdfData>();
        nameLookUp        = new HashMap<String, Map<String, FdfData>>();
    }
    
    int getMasterKey() {
        return masterKey;
    }
    
    FieldMasterTypeEnum getMasterType() {
        return masterType;
    }
    
    void addAll(List<FdfData> fdfDataList) {
        for (FdfData fdfData : fdfDataList) {
            add(fdfData);
        }
    }
    
    /**
     * In each map a later entry with the same key replaces the earlier one. Fields with an empty
     * import name are left out of the import name map.
     */
    void add(FdfData fdfData) {
        dbFieldNameLookUp.put(fdfData.getFdffldc(), fdfData);
        if (fdfData.getFdfinac().length() > 0) {
            importNameLookUp.put(fdfData.getFdfinac(), fdfData);
        }
        // The table name is the first three characters of the database field name, so every field
        // name must have at least three characters or substring throws.
        String tabName = fdfData.getFdffldc().substring(0, 3);
        Map<String, FdfData> lookUp = nameLookUp.get(tabName);
        if (lookUp == null) {
            lookUp = new HashMap<String, FdfData>();
            nameLookUp.put(tabName, lookUp);
        }
        lookUp.put(fdfData.getFdfbezc(), fdfData);
    }
    
    FdfData getByDbFieldName(String fdffldc) {
        return dbFieldNameLookUp.get(fdffldc);
    }
    
    FdfData getByImportName(String fdfinac) {
        return importNameLookUp.get(fdfinac);
    }
    
    /**
     * Returns null both when the table has no fields and when the name is unknown in that table.
     */
    FdfData getByName(String tabName, String fdfbezc) {
        Map<String, FdfData> lookUp = nameLookUp.get(tabName);
        return lookUp != null ? lookUp.get(fdfbezc) : null;
    }
}
