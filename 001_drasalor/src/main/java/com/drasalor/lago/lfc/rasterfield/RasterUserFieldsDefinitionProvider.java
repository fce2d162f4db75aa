/*
 * Supplies user field definitions and their translator for the raster data of one catalog type.
 * The constructor resolves the catalog type once from the master data cache and builds a single
 * RasterFieldTranslator bound to the given locale. Both are then reused by every lookup.
 */
package com.drasalor.lago.lfc.rasterfield;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.fields.IFields;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataSetFieldId;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.IUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.resources.fields.IFieldTranslator;
import com.drasalor.lago.lfc.resources.fields.RasterFieldTranslator;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.Locale;

public class RasterUserFieldsDefinitionProvider implements IUserFieldsDefinitionProvider {

	private CatalogType catalogType;
	private RasterFieldTranslator rasterFieldTranslator;

	/**
	 * A ComoException from the catalog type lookup is rethrown as a RuntimeException, so a failed
	 * lookup stops the provider from being created.
	 */
	public RasterUserFieldsDefinitionProvider(Locale locale, IMasterDataAccessor masterDataCache, KtyKeyObj ktyKeyObj) {
		try {
			this.catalogType = masterDataCache.getCatalogType(ktyKeyObj);
			this.rasterFieldTranslator = new RasterFieldTranslator(catalogType, locale);
		} catch (ComoException e) {
			throw new RuntimeException(e);
		}
	}
	
	@Override
	public ILagoField getUserfieldDefinition(IDataSetFieldId propertyId) {
		// Uses the property's field index to pick the field from the catalog type's raster fields.
		IFields rasterFields = this.catalogType.getRasterFields();
		return rasterFields.getField(propertyId.getFieldIndex());
	}

	@Override
	public IFieldTranslator getFieldTranslator(IDataSetFieldId propertyId) {
		return this.rasterFieldTranslator;
	}


}
