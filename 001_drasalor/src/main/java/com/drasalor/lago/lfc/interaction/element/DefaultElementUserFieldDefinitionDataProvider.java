/*
 * Builds display definitions for the ten element user fields. An id in
 * EditElementPropertyId.USERFIELDS becomes a global character field labelled with a localized word
 * and a 1-based number. Any other id, and every translator request, gets null.
 */
package com.drasalor.lago.lfc.interaction.element;

import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.lago.lfc.fields.AbstractLagoField;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataSetFieldId;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.IUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.resources.fields.IFieldTranslator;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.lago.resources.enums.TypesResId;

import java.util.Locale;

public class DefaultElementUserFieldDefinitionDataProvider implements IUserFieldsDefinitionProvider {

	/**
	 * Chosen once for the constructor's locale, so every label this provider builds stays in that
	 * language.
	 */
	private final ResourceMgr resourceMgr;
	
	public DefaultElementUserFieldDefinitionDataProvider(Locale locale) {
		resourceMgr = ResourceMgr.getInstance(locale);
	}

	@Override
	public IFieldTranslator getFieldTranslator(IDataSetFieldId artpertyId) {
		// Always null: this provider supplies no translator for any field.
		return null;
	}

	@Override
	public ILagoField getUserfieldDefinition(IDataSetFieldId propertyId) {
		if (EditElementPropertyId.USERFIELDS.contains(propertyId)) {
			// Turns the data-set index into a 1-based number, for example Userfield01 (27) gives
			// 27-27+1 = 1 and Userfield10 (36) gives 10.
			int fieldIndex = propertyId.getFieldIndex()-EditElementPropertyId.Userfield01.getFieldIndex()+1;
			String name = resourceMgr.getText(TypesResId.Field)+" "+fieldIndex;
			// Each user field gets the length that ProData reports for Userfield01's index.
			return new AbstractLagoField(name, FieldTypesEnum.FIELDTYPE_CHAR, 
					0, 0, 0, (short)ProData.getProFieldLength(EditElementPropertyId.Userfield01.getFieldIndex()),
					"", "", "", FieldScopeEnum.SCOPE_GLOBAL);
		}
		// Ids not found in USERFIELDS get no definition.
		return null;
	}

}
