/*
 * Supplies user-field definitions and a field translator for one element type. The constructor
 * resolves that type through the master data accessor and builds an ElementFieldTranslator for the
 * kty key in the JVM's default locale. Both are then reused by every lookup.
 */
package com.drasalor.lago.lfc.interaction.element;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataSetFieldId;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.IUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.resources.fields.ElementFieldTranslator;
import com.drasalor.lago.lfc.resources.fields.IFieldTranslator;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProData;

import java.util.Locale;

public class LFCElementUserFieldDefinitionDataProvider implements IUserFieldsDefinitionProvider {

	private final IMasterDataAccessor masterDataCache;
	private ElementType elementType;
	private ElementFieldTranslator elementFieldTranslator;

	public LFCElementUserFieldDefinitionDataProvider(IMasterDataAccessor masterDataCache, KtyKeyObj ktyKeyObj, EtyKeyObj etyKeyObj) {
		this.masterDataCache = masterDataCache;
		try {
			this.elementType = this.masterDataCache.getElementTypes(ktyKeyObj).getElementType(etyKeyObj);
			// The locale is fixed here, so a later change of the default locale is not seen by
			// this instance.
			elementFieldTranslator = new ElementFieldTranslator(ktyKeyObj, Locale.getDefault());
		}
		catch (ComoException e) {
			// Wraps the checked ComoException so the constructor declares none; if the lookup
			// fails, no instance is created.
			throw new RuntimeException(e);
		}
	}

	@Override
	public IFieldTranslator getFieldTranslator(IDataSetFieldId propertyId) {
		return elementFieldTranslator;
	}

	@Override
	public ILagoField getUserfieldDefinition(IDataSetFieldId propertyId) {
		// Linear scan over the type's defined fields: null slots are skipped, and the first field
		// whose DB name equals the ProData name for the property's field index wins. Null is
		// returned when none matches.
		ILagoField[] elementFields = this.elementType.getDefinedFields();
		for (ILagoField field : elementFields) {
			if (field == null) {
				continue;
			}
			if (field.getDBFieldName().equals(ProData.getProFieldName(propertyId.getFieldIndex()))) {
				return field;
			}
		}
		return null;
	}

	public IMasterDataAccessor getMasterDataAccessor() {
		return this.masterDataCache;
	}
}
