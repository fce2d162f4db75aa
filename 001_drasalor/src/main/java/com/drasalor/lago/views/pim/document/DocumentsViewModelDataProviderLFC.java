/*
 * Supplies data to the documents view on top of a DocumentsDataProvider and shares that provider's
 * cursor factory with the superclass. A static helper resolves the search-folder configuration for
 * the document table, either from a stored search folder with its parent or as a default
 * catalog-level config. The instance methods build the table loader, drop document keys that no
 * longer load, and read all variants of a project.
 */
package com.drasalor.lago.views.pim.document;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.catalogvariant.CatalogVariantLoader;
import com.drasalor.lago.lfc.interaction.document.DocumentsDataProvider;
import com.drasalor.lago.lfc.interaction.moduleview.AbstractStandardModuleView;
import com.drasalor.lago.lfc.interaction.utils.dao.LFCUncheckedDataSetLoader;
import com.drasalor.lago.lfc.search.SearchFoldersDataProvider;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.lago.views.exceptions.PaladinoException;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.transfers.objects.SearchAndThreadFolderConfigTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.DocumentTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DocumentsViewModelDataProviderLFC extends LFCUncheckedDataSetLoader {

    private final DocumentsDataProvider documentsDataProvider;

    public DocumentsViewModelDataProviderLFC(DocumentsDataProvider documentsDataProvider) {
        super(documentsDataProvider.getCursorFactory());
        this.documentsDataProvider = documentsDataProvider;
    }

    /**
     * Uses the search folder named in the initialization object when its key is non-zero;
     * otherwise it builds a default config. In the stored case it copies the threading group key
     * into the config. It also writes the config back onto the initialization object, plus the
     * parent folder's config when hirhirkey is non-zero, so the caller's object is changed as a
     * side effect.
     */
    public static SearchAndThreadFolderConfigTO getSearchAndThreadFolderConfigTO(
            SearchFoldersDataProvider searchFoldersDataProvider,
            KtyKeyObj catalogTypeKeyObj,
            KatKeyObj catalogKeyObj,
            DocumentTableInitializationTO documentTableInitializationTO) {

        SearchAndThreadFolderConfigTO searchAndThreadFolderConfigTO = null;

        if (documentTableInitializationTO != null
                && documentTableInitializationTO.getSearchFolderKey() != 0) {
            searchAndThreadFolderConfigTO = searchFoldersDataProvider
                    .getSearchAndThreadFolderConfigTO(documentTableInitializationTO.getSearchFolderKey());

            searchAndThreadFolderConfigTO.setThreadingKey(documentTableInitializationTO.getThreadingGroupKey());
            documentTableInitializationTO.setSearchFolderConfigTO(searchAndThreadFolderConfigTO);

            if (searchAndThreadFolderConfigTO.hirhirkey != 0) {
                SearchAndThreadFolderConfigTO parentSATFConfigTO = searchFoldersDataProvider
                        .getSearchAndThreadFolderConfigTO(searchAndThreadFolderConfigTO.hirhirkey);

                documentTableInitializationTO.setParentSearchFolderConfigTO(parentSATFConfigTO);
            }
        }

        // The default applies when the initialization object is null or its search folder key is
        // 0, and it targets a document folder under the catalog as master. The catalog type and
        // catalog keys are dereferenced only here, so they may be null whenever a stored search
        // folder is found.
        if (searchAndThreadFolderConfigTO == null) {
            searchAndThreadFolderConfigTO = new SearchAndThreadFolderConfigTO();
            searchAndThreadFolderConfigTO.ktykey = catalogTypeKeyObj.getKtykeyi();
            searchAndThreadFolderConfigTO.escapeUnderscore = true;
            searchAndThreadFolderConfigTO.allowEditOwner = true;
            searchAndThreadFolderConfigTO.allowEdit = true;
            searchAndThreadFolderConfigTO.hirdestinationtype = HirDestinationTypeEnum.DEST_DOCUMENTFOLDER.value;
            searchAndThreadFolderConfigTO.hirmastertype = HirMasterTypeEnum.MASTER_CATALOG.value;
            searchAndThreadFolderConfigTO.hirmasterkey = catalogKeyObj.getKatkeyi();

            // With no initialization object, no threading key is set on the default config.
            if (documentTableInitializationTO != null) {
                searchAndThreadFolderConfigTO.setThreadingKey(documentTableInitializationTO.getThreadingGroupKey());
            }
        }

        return searchAndThreadFolderConfigTO;
    }


    public IBasicDataLoader<StructuredDataTO> createBasicDataLoader(
            DocumentTableInitializationTO documentTableInitializationTO,
            List<KavKeyObj> variants,
            boolean doNotCompress,
            List<DokKeyObj> docKeys, boolean compressByAppendForAll) {

        // A null initialization object is rejected by SafeGuard here, before the provider is
        // reached; this path always passes true as the fifth argument of getTableLoader.
        SafeGuard.notNull(documentTableInitializationTO);
        return documentsDataProvider.getTableLoader(
                documentTableInitializationTO, variants, doNotCompress, docKeys, true, compressByAppendForAll);
    }

    public DocumentsDataProvider getDocumentsDataProvider() {
        return documentsDataProvider;
    }

    /**
     * Loads the documents for all given keys in one call and rebuilds keys from the rows that come
     * back, so keys whose documents do not load drop out. For example, if two of three keys load,
     * two keys are returned in the order of the returned rows. Any failure is wrapped in a
     * PaladinoException.
     */
    public List<DokKeyObj> filterDocKeysByExistence(List<DokKeyObj> docKeys) {
        try (SQLAccess sqlAcc = documentsDataProvider.getCursorFactory().getCursor()) {
            DokData[] docData = documentsDataProvider.loadDokDatas(docKeys.toArray(DokKeyObj[]::new));
            return Arrays.stream(docData).map(DokData::createKeyObj).toList();
        } catch (Exception e) {
            String context = AbstractStandardModuleView.getSimpleName(this) + " filterDocKeysByExistence()";
            throw new PaladinoException(context + " - Cannot filter document keys by existence!", e);
        }
    }

    /**
     * A null key fails in SafeGuard before a cursor is opened. A ComoException from loading is
     * logged and becomes an empty list, so callers cannot tell a failure from a project without
     * variants. Arrays.asList returns a fixed-size list backed by the loaded array.
     */
    public List<KavData> loadAllVariants(KatKeyObj katKey) throws ComoException {
        SafeGuard.notNull(katKey, "Project key must be not null!");
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            CatalogVariantLoader cvl = new CatalogVariantLoader(sqlAcc);
            KavData[] allVariants = cvl.getAllVariants(katKey);
            return Arrays.asList(allVariants);
        } catch (ComoException e) {
            String context = AbstractStandardModuleView.getSimpleName(this) + " loadAllVariants()";
            Logger.APPLICATION.error(context + " - Cannot load project variants!", e);
            return Collections.emptyList();
        }
    }
}
