package com.drasalor.lago.lfc.interaction.documentsync;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.document.synchronize.SynchronizeChangeLog;
import com.drasalor.lago.lfc.interaction.utils.dao.IUncheckedDataSetLoader;
import com.drasalor.lago.lfc.interaction.workflow.IEditWobDataProvider;
import com.drasalor.lago.lfc.pickup.handlers.IErrorHandler;
import com.drasalor.lago.lfc.pickup.handlers.ILoggingHandler;
import com.drasalor.lago.lfc.xcg_config.IUserConfigDataProvider;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.LfsloginData;
import com.drasalor.lago.model.datasets.ObzData;
import com.drasalor.lago.model.datasets.SynchronizeData;

import java.util.List;
import java.util.Map;

/**
 * data provider interface for synchronize dialog;<br>
 * user configurations use the {@link IUserConfigDataProvider} interface;
 */
public interface IDocSyncDataProvider extends IUncheckedDataSetLoader, IErrorHandler, ILoggingHandler, IUserConfigDataProvider {

    /**
     * get the keys of the documents of a catalog;
     *
     * @param katKeyObj the catalog key
     * @param firstPage the first page setting
     * @param lastPage the last page setting
     * @return the document keys
     */
    DokKeyObj[] getDocuments(KatKeyObj katKeyObj, int firstPage, int lastPage);

    /**
     * Get all catalog variants belonging to one catalogue type
     *
     * @param katKey the catalog type key
     * @return the catalog variants
     * @throws ComoException if catalog variants could not be loaded
     */
    List<KavData> getCatalogVariants(KatKeyObj katKey) throws ComoException;

    /**
     * @return true if workflow feature is enabled
     */
    boolean isWorkflowEnabled();

    /**
     * Get the workflow data provider for wob sender and receiver.
     *
     * @return the workflow data provider
     */
    IEditWobDataProvider getEditWobDataProvider();

    /**
     * Returns true if the configured customer is Kaufland.
     */
    boolean isKaufland();

    /**
     * start synchronization process
     *
     * @param settings synchronization settings in settings data object
     * @param lfsLogin current lfs login
     * @param userAssignments the user assignments or empty array
     * @param documentKeys the keys of documents to synchronize
     * @param targetVariants the keys of the catalog variants to synchronize;
     *
     * @throws ComoException if synchronization failed;
     *
     * @return a synchronize change log
     */
    SynchronizeChangeLog synchronize(SynchronizeData settings, LfsloginData lfsLogin, ObzData[] userAssignments,
            DokKeyObj[] documentKeys, KavKeyObj[] targetVariants) throws ComoException;

    /**
     * Search for catalog variants to synchronize with for a document selection.
     *
     * @param documents documents to synchronize
     * @param noEquivalences the no-equivalences flag
     * @param katKey to specify the catalog type
     * @param allCatalogVariants of selected catalog type
     * @throws ComoException if catalog variants could not be loaded
     * @return target catalog variants
     */
    KavKeyObj[] getTargetVariants(DokKeyObj[] documents, boolean noEquivalences, KatKeyObj katKey, KavKeyObj[] allCatalogVariants) throws ComoException;

    /**
     * Find the catalog variants a document can be synchronized to.
     *
     * @param dokKeyObj the document key
     * @return target catalog variants
     * @throws ComoException if catalog variants could not be loaded
     */
    KavKeyObj[] findSynchronizationTargetVariants(DokKeyObj dokKeyObj) throws ComoException;

    /**
     * Returns true if compression is enabled
     *
     * @return boolean
     */
    boolean isCompression();

    /**
     * Get DocumentEquivalencies from a list of DocumentKeys
     *
     * @param dokKeys list to get Equivalencies from
     * @return map with document keys and their equivalence values
     * @throws ComoException if something went wrong fetching data from db
     */
    Map<DokKeyObj, String> getEquiDok(List<DokKeyObj> dokKeys) throws ComoException;

    /**
     * Find the {@link DokData} sharing the document's dokkeyi that has an equivalence entry.
     *
     * @param documentKey the document whose dokkeyi is used
     * @return equivalent {@link DokData}
     */
    DokData findEquiDokData(DokKeyObj documentKey);

    /**
     * Returns all {@link DokKeyObj} which includes provided dokkeyi.
     *
     * @param dokkeyi to get all DokKeyObj
     * @return list of {@link DokKeyObj}
     */
    List<DokKeyObj> getDocumentKeysForCompressedList( int dokkeyi);
}
