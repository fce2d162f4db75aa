/*
 * Supplies user-field definitions and a field translator for a single media type. The media type
 * is looked up once by its BtyKeyObj in the master data cache at construction. If the cache has no
 * entry for that key, both fields stay null, so the translator getter and every user-field lookup
 * return null.
 */
package com.drasalor.lago.lfc.interaction.asset;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataSetFieldId;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.IUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.mediatype.MediaType;
import com.drasalor.lago.lfc.resources.fields.IFieldTranslator;
import com.drasalor.lago.lfc.resources.fields.MediaTypeFieldTranslator;
import com.drasalor.lago.model.datasets.BtyKeyObj;

import java.util.Locale;

/**
 * Default implementation for userfields of an image
 *
 */
public class MediaUserFieldsDefinitionProvider implements IUserFieldsDefinitionProvider {

    /**
     * Null when the key has no media type; both getters depend on this, and the translator is only
     * created when it is set.
     */
    private MediaType mediaType;
    private MediaTypeFieldTranslator fieldTranslator;

    /**
     * Looks up the media type for the given key and creates its field translator.
     *
     * @param locale
     * @param masterDataCache
     * @param btyKeyObj
     */
    public MediaUserFieldsDefinitionProvider(Locale locale, IMasterDataAccessor masterDataCache, BtyKeyObj btyKeyObj) {
        try {
            mediaType = masterDataCache.getMediaTypes().get(btyKeyObj);
            if (mediaType != null) {
                fieldTranslator = new MediaTypeFieldTranslator(mediaType, locale);
            }
        } catch (ComoException e) {
            // ComoException is checked, so it is wrapped unchecked; construction fails instead of
            // returning a provider.
            throw new RuntimeException(e);
        }
    }

    @Override
    public IFieldTranslator getFieldTranslator(IDataSetFieldId propertyId) {
        // Returns the same translator whatever property id is given.
        return fieldTranslator;
    }

    @Override
    public ILagoField getUserfieldDefinition(IDataSetFieldId fieldId) {
        if (mediaType == null) {
            return null;
        }
        // Resolves by the id's field index, for example USERFIELD1 in AssetImportPropertyId
        // carries index 17.
        return mediaType.getField(fieldId.getFieldIndex());
    }


}
