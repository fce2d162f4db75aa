/*
 * Labels columns with the names users gave to the asset-order fields, found either by position or
 * by database field name.
 */
package com.drasalor.lago.lfc.resources.fields;

import com.drasalor.common.resource.CMResourceFormat;
import com.drasalor.lago.lfc.fields.IFields;
import com.drasalor.lago.lfc.fields.ILagoField;

/**
 * Provides labels of user defined fields of type 'Asset orders' 
 *
 */
public class AssetOrderUserFieldTranslator implements IFieldTranslator {

    private final IFields fields;

    public AssetOrderUserFieldTranslator(IFields fields) {
        this.fields = fields;
    }

    public String getFieldName(int fieldIndex) {
        // getField must return a non-null field for this index, because there is no null check.
        return this.fields.getField(fieldIndex).getName();
    }

    @Override
    public String getFieldName(int fieldIndex, String defaultName) {
        String ret = getFieldName(fieldIndex);
        if (ret == null) {
            ret = defaultName;
        }
        return ret;
    }

    @Override
    public String getFieldName(String fieldName) {
        String t9n = getFieldName(fieldName, null);
        // When no field matches, returns the CMResourceFormat missing marker rather than null.
        return t9n != null ? t9n : CMResourceFormat.getMissingValue(fieldName);        
    }
    
    @Override
    public String getFieldName(String fieldName, String defaultName) {
         // Linear scan in which the first field with a matching database name wins; null entries
         // are skipped.
         for(ILagoField f : fields.getFields()) {
             if(f!=null && f.getDBFieldName().equals(fieldName)) {
                 return f.getName();
             }
         }
         return defaultName;
    }
}
