/*
 * Reads user field values from one data set row into two maps that the caller owns, keyed by field
 * name. For each defined field whose type is not the unused type, the display value goes into the
 * first map; fields with a non-zero menu key also put their raw stored string into the second. The
 * caller creates the maps and calls setUserField once per field id, and the maps are filled in
 * place.
 */
package com.drasalor.lago.link.v3.tools;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.IUserFieldsDefinitionProvider;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.tools.CommonTools;

import java.util.Map;

@SuppressWarnings("rawtypes")
public class UserFieldsGetter {
    final AbstractDataSet dataSet;
    final IUserFieldsDefinitionProvider definitionProvider;
    final MasterDataCache masterDataCache;
    Map<String, String> values;
    Map<String, String> dbValues;
    final int kvtKey;

    public UserFieldsGetter(final AbstractDataSet dataSet,
                            final IUserFieldsDefinitionProvider definitionProvider,
                            final MasterDataCache masterDataCache,
                            Map<String, String> values,
                            Map<String, String> dbValues) {
        // Uses 0 as the kvtKey, which is passed on to the display value lookup.
        this(dataSet, 0, definitionProvider, masterDataCache, values, dbValues);
    }

    public UserFieldsGetter(final AbstractDataSet dataSet, final int kvtKey,
            final IUserFieldsDefinitionProvider definitionProvider,
            final MasterDataCache masterDataCache,
            Map<String, String> values,
            Map<String, String> dbValues) {

        // Both maps must be given, because setUserField writes into them.
        SafeGuard.notNull(values);
        SafeGuard.notNull(dbValues);
        this.dataSet = dataSet;
        this.definitionProvider = definitionProvider;
        this.masterDataCache = masterDataCache;
        this.values = values;
        this.dbValues = dbValues;
        this.kvtKey = kvtKey;
    }

    public void setUserField(final int fieldId) {
        String displayValue = CommonTools.getUserFieldDisplayValue(dataSet.getStringField(fieldId), fieldId, kvtKey, definitionProvider, masterDataCache);
        ILagoField field = definitionProvider.getUserfieldDefinition(new CommonTools.DefaultFieldId(fieldId));
        // Undefined fields and fields of the unused type add nothing to either map. A later field
        // with the same name overwrites the earlier entry.
        if(field != null && !FieldTypesEnum.FIELDTYPE_UNUSED.equals(field.getType())) {
            values.put(field.getName(), displayValue);

            // Fields with a menu key also keep the raw stored string, so callers get both the
            // shown text and the stored value.
            if (field.getMenuKey() != 0) {
                dbValues.put(field.getName(), dataSet.getStringField(fieldId));
            }
        }
    }

}
