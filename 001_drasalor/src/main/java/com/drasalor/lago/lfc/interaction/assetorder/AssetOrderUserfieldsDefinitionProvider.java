/*
 * Serves asset-order user-field definitions and their translator, both built from the image order
 * definitions that the master data accessor supplies once in the constructor. Both getters read
 * that cached state.
 */
package com.drasalor.lago.lfc.interaction.assetorder;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.fields.IFields;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataSetFieldId;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.IUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.resources.fields.AssetOrderUserFieldTranslator;
import com.drasalor.lago.lfc.resources.fields.IFieldTranslator;

import java.util.Locale;

public class AssetOrderUserfieldsDefinitionProvider implements IUserFieldsDefinitionProvider {

    private AssetOrderUserFieldTranslator fieldTranslator;
    private IFields fields;

    public AssetOrderUserfieldsDefinitionProvider(final Locale locale, final IMasterDataAccessor masterDataAccessor) {

        // A ComoException from the accessor is rethrown unchecked, so construction either fully
        // succeeds or throws.
        try {
            fields = masterDataAccessor.getImageOrderDefinitions();
            fieldTranslator = new AssetOrderUserFieldTranslator(fields);
        } catch (final ComoException ce) {
            throw new RuntimeException(ce);
        }

    }

    /**
     * Returns the one shared translator, whatever property id is passed.
     */
    @Override
    public IFieldTranslator getFieldTranslator(final IDataSetFieldId propertyId) {

        return fieldTranslator;
    }

    @Override
    public ILagoField getUserfieldDefinition(final IDataSetFieldId propertyId) {

        // Looks the definition up by the id's IOR field index; for example, FIELD3 resolves to
        // field 27.
        return fields.getField(propertyId.getFieldIndex());
    }

}
