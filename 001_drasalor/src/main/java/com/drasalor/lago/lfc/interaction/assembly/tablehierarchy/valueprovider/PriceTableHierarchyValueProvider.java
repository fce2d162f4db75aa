/*
 * Supplies price datasets (PrsData) to the table hierarchy. It produces translated headers, row
 * values and encoded keys. An article type key given at construction decides which translator
 * labels the headers. Headers and values follow the caller's field-name order, so each value row
 * lines up with the header row. Parent and row keys both go through
 * AssemblyInteractionModelTools.encodePriceKey.
 */
package com.drasalor.lago.lfc.interaction.assembly.tablehierarchy.valueprovider;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.frameworks.structureddata.StructuredDataDataSetColumnValueProvider;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.articletype.ArticleTypeHierarchyAccessor;
import com.drasalor.lago.lfc.interaction.assembly.AssemblyInteractionModelTools;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.resources.fields.ArticleFieldTranslator;
import com.drasalor.lago.lfc.resources.fields.IFieldTranslator;
import com.drasalor.lago.lfc.resources.fields.PriceFieldTranslator;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PriceTableHierarchyValueProvider extends AbstractTableHierarchyValueProvider<PrsData> {

    /**
     * Article type looked up in getHeaders to choose a price-specific translator; no other method
     * here reads it.
     */
    private final AtyKeyObj articleTypeContext;

    public PriceTableHierarchyValueProvider(final CMCursorFactory cursorFactory,
            final IMasterAccessor masterAccessor, final KtyKeyObj ktyKey, final Locale locale,
            final IPlaceholderDataProvider placeholderDataProvider,
            final AtyKeyObj articleTypeContext) {
        super(cursorFactory, masterAccessor, ktyKey, locale, placeholderDataProvider);
        this.articleTypeContext = articleTypeContext;
    }

    @Override
    public List<String> getHeaders(List<String> fieldNames, final List<PrsData> dataSets) {
        // Stays null unless the article type is found; the null check further down then falls back
        // to the article translator.
        IFieldTranslator fieldTranslator = null;
        final List<String> retValue = new ArrayList<>();
        try {
            final IMasterDataAccessor masterDataAccessor =
                    LFCMasterDataAccessorFactory.getInstance().createAccessor(this.cursorFactory);
            // Either lookup can yield null, when the project has no type hierarchy or the
            // hierarchy has no entry for articleTypeContext. Both cases end in
            // ArticleFieldTranslator.
            final ArticleTypeHierarchyAccessor typeAccessor =
                    masterDataAccessor.getArticleTypes(this.ktyKey);
            ArticleType articleType = null;
            if (typeAccessor != null) {
                articleType = typeAccessor.getArticleType(this.articleTypeContext);
            }
            if (articleType != null) {
                fieldTranslator = new PriceFieldTranslator(articleType, this.locale);
            }
            if (fieldTranslator == null) {
                fieldTranslator = new ArticleFieldTranslator(this.ktyKey, this.locale);
            }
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
    public List<String> getValues(final List<String> fieldNames, final PrsData dataSet) {
        final List<String> retValue = new ArrayList<>();
        // A new accessor is created from the cursor factory on every call rather than taken from
        // masterAccessor.
        final IMasterDataAccessor masterDataAccessor = LFCMasterDataAccessorFactory.getInstance()
                .createAccessor(this.cursorFactory);
        // The injected placeholder provider is used when present; otherwise one backed by the
        // cursor factory is built, so a null constructor argument is tolerated.
        final StructuredDataDataSetColumnValueProvider fieldValueProvider =
                new StructuredDataDataSetColumnValueProvider(masterDataAccessor,
                        this.placeholderDataProvider != null ? this.placeholderDataProvider
                                : new PlaceholderDataProviderCursorFactory(this.cursorFactory),
                        this.locale);
        // The project type is set before any value lookup, so fields resolve against the project
        // given by ktyKey.
        fieldValueProvider.setProjectType(this.ktyKey);
        for (final String fieldName : fieldNames) {
            retValue.add(getValue(fieldName, dataSet, fieldValueProvider));
        }
        return retValue;
    }

    @Override
    public String getParentKey(final PrsData dataSet) {
        // The parent key keeps getPrsartkeyi and getPrsnums but passes 0 as the middle key part,
        // so price rows that differ only there share one parent.
        return AssemblyInteractionModelTools.encodePriceKey(new PrsKeyObj(dataSet.getPrsartkeyi(),
                0, dataSet.getPrsnums()));
    }

    @Override
    public String generateKey(final PrsData dataSet, final String additionalId) {
        // The row's own key is encoded from the dataset's complete key object, unlike its parent
        // key.
        return AssemblyInteractionModelTools.encodePriceKey(dataSet.createKeyObj());
    }

}
