/*
 * Supplies user field definitions and label translation for one catalog type. The constructor
 * resolves the catalog type from the master data cache once and builds a translator for it with
 * the given locale; both stay fixed afterwards. Lookups then go by a property's field index into
 * that type's catalog fields.
 */
package com.drasalor.lago.lfc.interaction.catalog;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.fields.IFields;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataSetFieldId;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.IUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.resources.fields.CatalogFieldTranslator;
import com.drasalor.lago.lfc.resources.fields.IFieldTranslator;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.Locale;

public class CatalogUserFieldsDefinitionProvider implements IUserFieldsDefinitionProvider {

	private CatalogType catalogType;
	private CatalogFieldTranslator catalogFieldTranslator;

	public CatalogUserFieldsDefinitionProvider(IMasterDataAccessor masterDataCache, KtyKeyObj ktyKeyObj, Locale locale) {
		// A ComoException here is rethrown unchecked, so no provider exists without a catalog type
		// and translator.
		try {
			catalogType = masterDataCache.getCatalogType(ktyKeyObj);
			catalogFieldTranslator = new CatalogFieldTranslator(catalogType, locale);
		} catch (ComoException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public IFieldTranslator getFieldTranslator(IDataSetFieldId propertyId) {
		// The property id is ignored; every property shares the one translator built for this
		// catalog type.
		return catalogFieldTranslator;
	}

	@Override
	public ILagoField getUserfieldDefinition(IDataSetFieldId propertyId) {
		IFields catalogFields = catalogType.getCatalogFields();
		// The property's KatData field index selects the definition, so UserField1 with index 23
		// reads field 23 of the catalog type's fields.
		return catalogFields.getField(propertyId.getFieldIndex());
	}
}
