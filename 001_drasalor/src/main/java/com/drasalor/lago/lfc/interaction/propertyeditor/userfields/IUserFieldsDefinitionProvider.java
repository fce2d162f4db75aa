/*
 * For a property id, looks up the user field definition and the translator for that field; either
 * lookup may return null, so callers must handle a missing definition or translator.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.userfields;

import com.drasalor.common.nullable.Nullable;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataSetFieldId;
import com.drasalor.lago.lfc.resources.fields.IFieldTranslator;

public interface IUserFieldsDefinitionProvider {

	@Nullable
	public ILagoField getUserfieldDefinition(IDataSetFieldId propertyId);
	
	@Nullable
	public IFieldTranslator getFieldTranslator(IDataSetFieldId propertyId);
}
