/*
 * Supplies user field definitions and one field translator for catalog variant type properties.
 * Both come from the catalog type that the master data cache returns for the given key. The
 * constructor resolves that catalog type once and builds the translator for the locale, and every
 * later call reads only these two fields.
 */
package com.drasalor.lago.lfc.interaction.catalogvarianttype;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.fields.IFields;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataSetFieldId;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.IUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.resources.fields.CatalogVariantTypeFieldTranslator;
import com.drasalor.lago.lfc.resources.fields.IFieldTranslator;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.Locale;

public class CatVarTypesUserFieldsDefinitionProvider implements IUserFieldsDefinitionProvider {
	
	private CatalogVariantTypeFieldTranslator catalogVariantTypeFieldTranslator;
	
	private CatalogType catalogType;
	
	public CatVarTypesUserFieldsDefinitionProvider(Locale locale, IMasterDataAccessor masterDataCache, KtyKeyObj ktyKeyObj) {
		try {
			catalogType = masterDataCache.getCatalogType(ktyKeyObj);
			catalogVariantTypeFieldTranslator = new CatalogVariantTypeFieldTranslator(catalogType, locale);
		} catch (ComoException e) {
			// Wrapping the checked ComoException lets the constructor stay free of checked
			// exceptions. A failed catalog type lookup aborts construction, so no instance exists
			// without a catalog type.
			throw new RuntimeException(e);
		}
		
	}

	@Override
	public ILagoField getUserfieldDefinition(IDataSetFieldId propertyId) {
		IFields variantTypeFields = catalogType.getCatalogVariantTypeFields();
		// The property's field index selects the definition, e.g. USERFIELD1 looks up field 13 of
		// the variant type fields.
		return variantTypeFields.getField(propertyId.getFieldIndex());
	}

	@Override
	public IFieldTranslator getFieldTranslator(IDataSetFieldId propertyId) {
		// The same translator instance is returned for every propertyId.
		return catalogVariantTypeFieldTranslator;
	}

}
