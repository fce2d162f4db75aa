/*
 * Fills user fields of an API model from a data set. Each call reads one string field, passes its
 * display value to a setter, and for menu-based fields also records the raw database value in a
 * map the caller passed in. Callers can therefore collect raw values across many calls in that one
 * map.
 */
package com.drasalor.lago.link.v2.tools;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.IUserFieldsDefinitionProvider;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.tools.CommonTools;

import java.util.Map;
import java.util.function.Consumer;

public class UserFieldsGetter {

	final AbstractDataSet dataSet;
	final IUserFieldsDefinitionProvider definitionProvider;
	/**
	 * Passed to the display-value lookup; the shorter constructor sets it to 0.
	 */
	final int kvtKey;
	final MasterDataCache masterDataCache;
	/**
	 * Keyed by the model's user field name; the caller's map is written to, not copied here.
	 */
	Map<String, String> dbValues;
	

	public UserFieldsGetter(final AbstractDataSet dataSet, final IUserFieldsDefinitionProvider definitionProvider, final MasterDataCache masterDataCache, Map<String, String> dbValues) {
		this(dataSet, 0, definitionProvider, masterDataCache, dbValues);
	}
	
	public UserFieldsGetter(final AbstractDataSet dataSet, final int kvtKey, final IUserFieldsDefinitionProvider definitionProvider, final MasterDataCache masterDataCache, Map<String, String> dbValues) {
		this.dataSet = dataSet;
		this.definitionProvider = definitionProvider;
		this.masterDataCache = masterDataCache;
		this.dbValues = dbValues;
		this.kvtKey = kvtKey;
	}

	
	// Passes the display value to the setter; menu-based fields also keep their raw DB value
	 public void setUserField(final Consumer<String> setter, final int fieldId, final String modelUserFieldName) {
		setter.accept(CommonTools.getUserFieldDisplayValue(dataSet.getStringField(fieldId), fieldId, kvtKey, definitionProvider, masterDataCache));
		
		ILagoField field = definitionProvider.getUserfieldDefinition(new CommonTools.DefaultFieldId(fieldId));
		// A missing definition or a menu key of 0 stores nothing; a repeated name overwrites the
		// earlier entry.
		if(field != null && field.getMenuKey() !=0) {
			dbValues.put(modelUserFieldName, dataSet.getStringField(fieldId));
		}
	}
}
