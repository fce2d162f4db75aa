/*
 * Supplies field definitions and a field translator for the user fields of document pages, all
 * derived from one catalog type. The constructor loads that catalog type through the master data
 * accessor and builds a single DocumentPageFieldTranslator for it and the given locale. Both
 * lookup methods then read only this state. A property id's field index selects the field
 * definition from the catalog type's page fields.
 */
package com.drasalor.lago.lfc.interaction.documentpage;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.fields.IFields;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataSetFieldId;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.IUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.resources.fields.DocumentPageFieldTranslator;
import com.drasalor.lago.lfc.resources.fields.IFieldTranslator;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.Locale;

public class DocumentPageUserFieldsDefnitionProvider implements IUserFieldsDefinitionProvider {
		
		private CatalogType catalogType;
		private final IMasterDataAccessor masterDataCache;
		private DocumentPageFieldTranslator documentPageFieldTranslator;

		public DocumentPageUserFieldsDefnitionProvider(IMasterDataAccessor masterDataCache, KtyKeyObj ktyKeyObj, Locale locale) {
			this.masterDataCache = masterDataCache;
			try {
				catalogType = masterDataCache.getCatalogType(ktyKeyObj);
				documentPageFieldTranslator = new DocumentPageFieldTranslator(catalogType, locale); 
			} catch (ComoException e) {
				// The checked ComoException is wrapped, so the constructor fails instead of
				// leaving catalogType and the translator unset.
				throw new RuntimeException(e);
			}
		}

		@Override
		public IFieldTranslator getFieldTranslator(IDataSetFieldId propertyId) {
			// The property id is ignored; every field shares the one translator built in the
			// constructor.
			return documentPageFieldTranslator;
		}

		@Override
		public ILagoField getUserfieldDefinition(IDataSetFieldId propertyId) {
			IFields documentPageFields = catalogType.getPageFields();
			// Example: dpgFieldUser03 carries index 23, so getField(23) is called on the catalog
			// type's page fields.
			return documentPageFields.getField(propertyId.getFieldIndex());
		}

		public IMasterDataAccessor getMasterDataAccessor(){
			return this.masterDataCache;
		}
	}
