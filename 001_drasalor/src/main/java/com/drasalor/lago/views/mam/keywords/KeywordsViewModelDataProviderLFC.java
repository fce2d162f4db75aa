/*
 * Supplies the keywords view model with a master data loader, the language list, and keyword
 * asset-assignment checks and deletion. The loader is bound to the asset type key given at
 * construction. Each data method opens its own cursor in a try-with-resources block, so the cursor
 * is closed before the method returns. Checked ComoException failures are rethrown unchecked as
 * ComoRuntimeException.
 */
package com.drasalor.lago.views.mam.keywords;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.lago.lfc.keyword.KeywordErasor;
import com.drasalor.lago.lfc.language.LanguageFilter;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.LanData;
import com.drasalor.lago.model.datasets.LanKeyObj;
import com.drasalor.lago.model.datasets.SlwKeyObj;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Locale;

/**
 * The three fields are fixed at construction and shared by every loader and query this provider
 * creates.
 */
public class KeywordsViewModelDataProviderLFC implements IKeywordsViewModelDataProvider {

    private final CMCursorFactory cursorFactory;
    private final IMasterAccessor masterAccessor;
    private final KtyKeyObj ktyKey;


    public KeywordsViewModelDataProviderLFC(CMCursorFactory cursorFactory, IMasterAccessor masterAccessor, KtyKeyObj ktyKey) {
        this.cursorFactory = cursorFactory;
        this.masterAccessor = masterAccessor;
        this.ktyKey = ktyKey;
    }

    @Override
    public IBasicDataLoader<StructuredDataTO> createMasterDataLoader(LanKeyObj userLanguage) {

        // A new loader is built on each call, combining the fixed asset type key with the language
        // passed in.
        return new AssetTypeKeywordsDataLoader(this.cursorFactory, this.masterAccessor, this.ktyKey, userLanguage);

    }

    @Override
    public Locale getLocale() {
        return this.masterAccessor.getLocale();
    }

    @Override
    public CMCursorFactory getCursorFactory() {
        return this.cursorFactory;
    }

    @Override
    public IMasterAccessor getMasterAccessor() {
        return this.masterAccessor;
    }

    @Override
    public LanData[] loadAllLanguages() {
        try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
            LanguageFilter languageFilter = new LanguageFilter(sqlAccess);
            // The cursor is closed when this try block exits, so the LanguageFilter must not be
            // used beyond this return.
            return languageFilter.getLanguages();
        }
        catch (ComoException e) {
            throw new ComoRuntimeException(e);
        }
    }

    @Override
    public boolean hasAssetAssignments(SlwKeyObj keywordKey) {
        try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
            KeywordErasor erasor = new KeywordErasor(sqlAccess, keywordKey);
            return erasor.hasAssetAssignments();
        }
        catch (ComoException e) {
            throw new ComoRuntimeException(e);
        }
    }

    @Override
    public void deleteKeyword(SlwKeyObj keywordKey) {
        try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
            KeywordErasor erasor = new KeywordErasor(sqlAccess, keywordKey);
            // The deletion work is left entirely to KeywordErasor; this method adds only cursor
            // handling and exception wrapping.
            erasor.delete();
        }
        catch (ComoException e) {
            throw new ComoRuntimeException(e);
        }
    }


}
