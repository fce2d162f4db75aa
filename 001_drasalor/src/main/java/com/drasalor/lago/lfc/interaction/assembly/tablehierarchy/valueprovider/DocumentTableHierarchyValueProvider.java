/*
 * Supplies document datasets (DokData) to the table hierarchy. It translates column headers,
 * builds per-row cell values, and produces the string keys that link each row to its parent.
 * Headers and values are both driven by the caller's list of field names, so each value row lines
 * up with the header row position by position.
 */
package com.drasalor.lago.lfc.interaction.assembly.tablehierarchy.valueprovider;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.frameworks.structureddata.StructuredDataDataSetColumnValueProvider;
import com.drasalor.lago.lfc.interaction.assembly.AssemblyInteractionModelTools;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.resources.fields.DocumentFieldTranslator;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DocumentTableHierarchyValueProvider extends
        AbstractTableHierarchyValueProvider<DokData> {

    public DocumentTableHierarchyValueProvider(final CMCursorFactory cursorFactory,
            final IMasterAccessor masterAccessor, final KtyKeyObj ktyKey, final Locale locale,
            final IPlaceholderDataProvider placeholderDataProvider) {
        super(cursorFactory, masterAccessor, ktyKey, locale, placeholderDataProvider);
    }

    @Override
    public List<String> getHeaders(List<String> fieldNames, final List<DokData> dataSets) {
        final List<String> retValue = new ArrayList<>();
        try {
            // A new accessor is created from the cursor factory on every header call, while
            // getValues reuses the accessor already held by masterAccessor.
            final IMasterDataAccessor masterDataAccessor =
                    LFCMasterDataAccessorFactory.getInstance().createAccessor(this.cursorFactory);
            // Header labels depend on the catalog type of the project key and on the locale, so
            // the same field name can give different headers in different projects.
            final DocumentFieldTranslator fieldTranslator =
                    new DocumentFieldTranslator(masterDataAccessor.getCatalogType(this.ktyKey),
                            this.locale);
            for (final String fieldName : fieldNames) {
                retValue.add(fieldTranslator.getFieldName(fieldName));
            }
            return retValue;
        } catch (final ComoException e) {
            Logger.APPLICATION.error(e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public List<String> getValues(final List<String> fieldNames, final DokData dataSet) {
        final List<String> retValue = new ArrayList<>();
        final IMasterDataAccessor masterDataAccessor = this.masterAccessor.getMasterDataAccessor();
        // The injected placeholder provider is used when present; otherwise one backed by the
        // cursor factory is built, so passing null to the constructor still works.
        final StructuredDataDataSetColumnValueProvider fieldValueProvider =
                new StructuredDataDataSetColumnValueProvider(masterDataAccessor,
                        this.placeholderDataProvider != null ? this.placeholderDataProvider
                                : new PlaceholderDataProviderCursorFactory(this.cursorFactory),
                        this.locale);
        fieldValueProvider.setProjectType(this.ktyKey);
        for (final String fieldName : fieldNames) {
            // Values come from the inherited getValue, one per field name and in the same order,
            // so they match the headers.
            retValue.add(getValue(fieldName, dataSet, fieldValueProvider));
        }
        return retValue;
    }

    @Override
    public String getParentKey(final DokData dataSet) {
        // Only getDokkeyi feeds the parent key, with 0 as the second key part, so every dataset
        // sharing that value maps to the same parent.
        return AssemblyInteractionModelTools
                .encodeDocumentKey(new DokKeyObj(dataSet.getDokkeyi(), 0));
    }

    @Override
    public String generateKey(final DokData dataSet, final String additionalId) {
        // The row's own key is encoded from the dataset's full key object, unlike the reduced key
        // used for its parent.
        return AssemblyInteractionModelTools.encodeDocumentKey(dataSet.createKeyObj());
    }
}
