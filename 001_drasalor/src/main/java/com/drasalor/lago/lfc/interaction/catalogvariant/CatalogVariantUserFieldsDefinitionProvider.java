/*
 * Supplies user field definitions and their translator for catalog variants of one catalog type.
 * The constructor loads the catalog type from the master-data accessor by key and builds a
 * translator for that type and locale. getFieldTranslator hands back that single translator
 * whatever property id it gets. getUserfieldDefinition reads the type's catalog variant fields at
 * the property's field index.
 */
package com.drasalor.lago.lfc.interaction.catalogvariant;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.fields.IFields;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataSetFieldId;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.IUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.resources.fields.CatalogVariantFieldTranslator;
import com.drasalor.lago.lfc.resources.fields.IFieldTranslator;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.Locale;

public class CatalogVariantUserFieldsDefinitionProvider implements IUserFieldsDefinitionProvider{
    
    private CatalogType catalogType;
    private CatalogVariantFieldTranslator catalogVariantFieldTranslator;
    
    public CatalogVariantUserFieldsDefinitionProvider(Locale locale, IMasterDataAccessor masterDataCache, KtyKeyObj ktyKey) {
        try {
            this.catalogType = masterDataCache.getCatalogType(ktyKey);
            this.catalogVariantFieldTranslator = new CatalogVariantFieldTranslator(this.catalogType, locale);
        } catch (ComoException e) {
            // Wrapping the checked ComoException means construction either yields a provider with
            // both fields set or fails unchecked.
            throw new RuntimeException(e);
        }
    }

    @Override
    public IFieldTranslator getFieldTranslator(IDataSetFieldId propertyId) {
        return this.catalogVariantFieldTranslator;
    }

    @Override
    public ILagoField getUserfieldDefinition(IDataSetFieldId propertyId) {
        IFields variantFields = this.catalogType.getCatalogVariantFields();                
        // The index is taken straight from the property id, for example 9 for UserField1, with no
        // range check here.
        return variantFields.getField(propertyId.getFieldIndex());
    }

}
