/*
 * Produces download URLs for the proof images of correction documents, and loads the layout
 * variants stored for documents. getProofUrl(DvaKeyObj, KavKeyObj, int) gets a layout variant's
 * correction documents from CorrDocsLoader. It turns the first document's key and version into an
 * LFS REST URL through getProofUrl(KdcKeyObj), then remembers that URL for the variant pair in
 * lookUp. Every database access opens its own cursor from the factory and closes it afterwards.
 * The static methods need only a cursor factory and never touch the cache.
 */
package com.drasalor.webservices.common.lfc.document.proof;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.FileTools;
import com.drasalor.common.tools.misc.LagoSession;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.common.tools.types.Pair;
import com.drasalor.lago.lfc.document.layoutvariants.DocumentVariantLoader;
import com.drasalor.lago.lfc.services.LFSRequestDescriptor;
import com.drasalor.lago.lfc.services.RestUrlFactory;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KdcKeyObj;
import com.drasalor.lago.webservices.clients.WebServiceClientFactory;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.corrdocs.CorrDocsLoader;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrectionDocTO;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DocumentProofLoader {

    /**
     * Built once, when the class loads, from the default web service URL with every "/services"
     * replaced by "/rest": for example ".../app/services" becomes ".../app/rest".
     */
    public static final String DEFAULT_REST_SERVICE_URL = WebServiceClientFactory.getDefault().getServiceUrl().replace("/services", "/rest");
    /**
     * Holds proof URLs per layout variant and kav key pair. Entries are added and never removed,
     * and pairs that have no correction document are never stored.
     */
    private final Map<Pair<DvaKeyObj, KavKeyObj>, String> lookUp = new HashMap<>();

    private final CMCursorFactory cursorFactory;
    private final IMasterAccessor masterAccessor;
    private final String restServiceLFSUrl;
    private final LagoUser user;

    public static DocumentProofLoader createDefault(CMCursorFactory cursorFactory, IMasterAccessor masterAccessor) {
        // Takes the user from LagoSession.getCurrent(), so this factory needs a current session to
        // exist.
        return new DocumentProofLoader(cursorFactory, masterAccessor, DEFAULT_REST_SERVICE_URL, LagoSession.getCurrent().getUser());
    }

    public DocumentProofLoader(CMCursorFactory cursorFactory, IMasterAccessor masterAccessor, String restServiceUrl, LagoUser user) {
        this.cursorFactory = cursorFactory;
        this.masterAccessor = masterAccessor;
        this.restServiceLFSUrl = restServiceUrl;
        this.user = user;
    }

    /**
     * @return proof URL of the first correction document (might be null)
     */
    public String getProofUrl(DvaKeyObj dvaKey, KavKeyObj kavKey, int dokKeyi) {
        Pair<DvaKeyObj, KavKeyObj> key = new Pair<>(dvaKey, kavKey);
        // The correction documents are read on every call, before the cache is checked. A cached
        // URL is still returned if that read fails, because failures come back as an empty list.
        List<CorrectionDocTO> corDocs = getCorectionDocumentsByLayoutData(dvaKey, kavKey, dokKeyi);
        // Only the first correction document supplies the URL. When there are none and nothing is
        // cached, the method returns null and caches nothing, so the next call queries again.
        if (!lookUp.containsKey(key) && !corDocs.isEmpty()) {
            String previewUrl = getProofUrl(new KdcKeyObj(corDocs.get(0).getKey(), corDocs.get(0).getSdskey()));
            lookUp.put(key, previewUrl);
        }
        return lookUp.get(key);
    }

    public String getProofUrl(KdcKeyObj kdcKey) {
        LFSRequestDescriptor descriptor = new LFSRequestDescriptor(FileTypes.TYPE_CORDOC, kdcKey.getKdckeyi());
        descriptor.setVersion(kdcKey.getKdcsdskeyi());
        descriptor.setLagoUser(user);
        // Key and version form the file name: key 42 with version 3 gives "42,3.jpg" before
        // illegal characters are replaced.
        String downloadFileName = kdcKey.getKdckeyi() + "," + kdcKey.getKdcsdskeyi() + ".jpg";
        descriptor.setDownloadName(FileTools.replaceIllegalCharacters(downloadFileName));
        return RestUrlFactory.getLfsUrl(restServiceLFSUrl, descriptor, masterAccessor.getPwCrypt());
    }
    
    public static Map<DokKeyObj, List<DvaData>> getLayoutVariants(CMCursorFactory cursorFactory, List<DokKeyObj> documentKeys) throws ComoException {
        Map<DokKeyObj, List<DvaData>> result = new HashMap<>();
        for (DokKeyObj dokKey : documentKeys) {
            // A duplicate key keeps the result of its last lookup. List.of returns an unmodifiable
            // list and rejects a null element in the array.
            result.put(dokKey, List.of(getLayoutDataByDocuments(cursorFactory, dokKey)));
        }
        return result;
    }

    public static DvaData[] getLayoutDataByDocuments(CMCursorFactory cursorFactory, DokKeyObj docKey) throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            return DocumentVariantLoader.loadDocumentVariants(sqlAcc, docKey);
        }
    }

    public List<CorrectionDocTO> getCorectionDocumentsByLayoutData(DvaKeyObj key, KavKeyObj kavKey, int dockeyi) {
        List<CorrectionDocTO> corrDocs;
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            CorrDocsLoader loader = new CorrDocsLoader(sqlAcc, masterAccessor.getRightsChecker());
            corrDocs = loader.getCorrDocs(key, kavKey, dockeyi);
        } catch (ComoException e) {
            corrDocs = Collections.emptyList();
            Logger.APPLICATION.log(e);
        }
        return corrDocs;
    }

}
