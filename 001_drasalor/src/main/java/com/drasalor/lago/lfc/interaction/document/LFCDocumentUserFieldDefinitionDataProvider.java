/*
 * Answers user-field lookups for documents of one catalog type. The constructor fetches that
 * catalog type from the master data accessor once and builds a single translator for the given
 * locale. Both lookup methods then answer from these two cached objects and make no further
 * accessor calls.
 */
package com.drasalor.lago.lfc.interaction.document;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.fields.IFields;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataSetFieldId;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.IUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.resources.fields.DocumentFieldTranslator;
import com.drasalor.lago.lfc.resources.fields.IFieldTranslator;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.Locale;

public class LFCDocumentUserFieldDefinitionDataProvider implements IUserFieldsDefinitionProvider {

    private final IMasterDataAccessor masterDataCache;
    private CatalogType catalogType;
    private DocumentFieldTranslator documentFieldTranslator;

    public LFCDocumentUserFieldDefinitionDataProvider(IMasterDataAccessor masterDataCache, KtyKeyObj ktyKeyObj, Locale locale) {

        this.masterDataCache = masterDataCache;
        // A ComoException from the catalog type lookup or from building the translator is rethrown
        // wrapped in a RuntimeException, so construction either completes with both fields set or
        // throws.
        try {
            catalogType = this.masterDataCache.getCatalogType(ktyKeyObj);
            this.documentFieldTranslator = new DocumentFieldTranslator(catalogType, locale);
        } catch (ComoException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * The property id is ignored: every field shares the one translator built for the catalog type
     * and locale.
     */
    @Override
    public IFieldTranslator getFieldTranslator(IDataSetFieldId propertyId) {
        return this.documentFieldTranslator;
    }

    /**
     * Only the id's field index is used, and it is looked up among the catalog type's document
     * fields.
     */
    @Override
    public ILagoField getUserfieldDefinition(IDataSetFieldId propertyId) {
        IFields documentFields = catalogType.getDocumentFields();
        return documentFields.getField(propertyId.getFieldIndex());
    }

    public IMasterDataAccessor getMasterDataAccessor() {
        return masterDataCache;
    }
}
