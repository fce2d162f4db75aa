/*
 * Writes user field values from a caller's map of names to display values back into one data set
 * row. For each field id, the definition supplies the name, and the display value found under that
 * name is converted to its stored form before it is set. It mirrors UserFieldsGetter, which reads
 * values into such a map.
 */
package com.drasalor.lago.link.v3.tools;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.IUserFieldsDefinitionProvider;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.tools.CommonTools;

import java.util.Map;

@SuppressWarnings("rawtypes")
public class UserFieldsSetter {
    final AbstractDataSet dataSet;
    final IUserFieldsDefinitionProvider definitionProvider;
    final MasterDataCache masterDataCache;
    final Map<String, String> values;
    final int kvtKey;

    public UserFieldsSetter(final AbstractDataSet dataSet,
                            final IUserFieldsDefinitionProvider definitionProvider,
                            final MasterDataCache masterDataCache,
                            Map<String, String> values)
    {
        // Delegates with a kvtKey of 0.
        this(dataSet, 0, definitionProvider, masterDataCache, values);
    }

    public UserFieldsSetter(final AbstractDataSet dataSet, final int kvtKey, final IUserFieldsDefinitionProvider definitionProvider,
            final MasterDataCache masterDataCache, Map<String, String> values) {
        this.dataSet = dataSet;
        this.definitionProvider = definitionProvider;
        this.masterDataCache = masterDataCache;
        this.values = values;
        this.kvtKey = kvtKey;
    }

    public void setUserField(final int fieldId) {
        // A null or empty map makes every call a no-op, so the row is left untouched.
        if (values == null || values.isEmpty()) {
            return;
        }
        ILagoField field = definitionProvider.getUserfieldDefinition(new CommonTools.DefaultFieldId(fieldId));
        if(field != null) {
            String newDisplayValue = values.get(field.getName());
            // A name that is absent from the map leaves the field unchanged, so callers send only
            // the fields they want to change.
            if (newDisplayValue != null) {
                String dbValue = CommonTools.getUserFieldDbValue(newDisplayValue, fieldId, kvtKey, definitionProvider, masterDataCache);
                // A null stored value from the conversion also leaves the field as it was rather
                // than clearing it.
                if(dbValue != null) {
                    dataSet.setStringField(fieldId, dbValue);
                }
            }
        }
    }

}
