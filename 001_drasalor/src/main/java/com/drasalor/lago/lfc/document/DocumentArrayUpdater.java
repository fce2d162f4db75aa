/*
 * Persists a batch of edited documents against their originals through DocumentPersistence.
 * setDocuments() supplies the two arrays, paired by index. update() groups the pairs by document
 * key, looks up the scope info for each catalog's type once, and writes each group so that only
 * its last entry is stored with all scopes and a template update.
 */
package com.drasalor.lago.lfc.document;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.chunker.ChunkData;
import com.drasalor.common.tools.misc.chunker.Chunker;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.persistence.facade.DocumentPersistence;
import com.drasalor.lago.lfc.persistence.persistables.PersistableDocument;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.FieldScopeEnum;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class DocumentArrayUpdater {

    private final SQLAccess sqlAcc;
    private final IMasterDataAccessor masterData;
    private final PersistableDocument persistableDocument;
    private final DocumentPersistence persistence;
    private DokData[] originalDocs;
    private DokData[] editedDocs;

    public DocumentArrayUpdater(SQLAccess sqlAcc) {
        // The same PersistableDocument is kept here and handed to DocumentPersistence, and the
        // force-update and template flags are set later on this instance.
        this.masterData = LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc);
        this.persistableDocument = new PersistableDocument(sqlAcc, false, false);
        this.persistence = new DocumentPersistence(sqlAcc, masterData, persistableDocument);
        this.sqlAcc = sqlAcc;
    }

    /**
     * editedDocs[i] has to be the edited form of originalDocs[i]; the SafeGuards require the two
     * arrays to be the same length.
     */
    public void setDocuments(DokData[] originalDocs, DokData[] editedDocs, boolean isForcedUpdate) {
        SafeGuard.isTrue((originalDocs != null && editedDocs != null) || (originalDocs == null && editedDocs == null),
                         "Document lists must be both null or not null");
        SafeGuard.isTrue(
                (originalDocs != null && editedDocs != null && originalDocs.length == editedDocs.length),
                "Lists of original and changed documents must have the same length.");
        this.originalDocs = originalDocs;
        this.editedDocs = editedDocs;
        this.persistableDocument.setForceUpdate(isForcedUpdate);
    }

    public void update() throws ComoException {

        if (editedDocs == null || originalDocs == null) {
            return;
        }

        Chunker<Integer, ChunkData> chunker = new Chunker<>();
        ChunkData[] chunkDatas = null;
        Set<Integer> keys = null;
        for (int i = 0; i < editedDocs.length; i++) {
            // Each pair is stored as [edited, original] under its document key, so the entries of
            // one document fall into one chunk. Example: keys 7, 7 and 9 give two chunks, one with
            // two pairs and one with a single pair.
            chunker.add(editedDocs[i].getDokkeyi(), new ChunkData(new DataSet[] {editedDocs[i], originalDocs[i]}));
        }

        Map<Integer, ScopeInfo> scopeInfoLookUp = new HashMap<>();

        // Iterate over keys (editDokkeyi) in lookup table
        keys = chunker.getChunkIds();
        for (Iterator<Integer> i = keys.iterator(); i.hasNext();) {
            Integer key = i.next();

            chunkDatas = chunker.getChunkDatas(key);

            DokData[] editDocs = new DokData[chunkDatas.length];
            DokData[] origDocs = new DokData[chunkDatas.length];

            for (int j = 0; j < chunkDatas.length; j++) {
                editDocs[j] = (DokData) chunkDatas[j].getObjects()[0];
                origDocs[j] = (DokData) chunkDatas[j].getObjects()[1];
            }

            // The catalog key of the chunk's first edited document stands for the whole chunk. The
            // catalog row is read only once and the result is cached for later chunks of that
            // catalog. A missing row stops the update with CATALOG_NOT_FOUND after the earlier
            // chunks have already been passed to persistence.
            ScopeInfo scopeInfo = scopeInfoLookUp.get(editDocs[0].getDokkatkeyi());
            if (scopeInfo == null) {
                KatData katData = new KatData();
                katData.setKatkeyi(editDocs[0].getDokkatkeyi());

                if (!DataHandler.selRow(katData, this.sqlAcc)) {
                    throw new ComoException(ErrorType.CATALOG_NOT_FOUND);
                }
                final KtyKeyObj ktyKey = new KtyKeyObj(katData.getKatktykeyi());
                scopeInfo = masterData.getDocumentScopeInfo(ktyKey);
                scopeInfoLookUp.put(katData.getKatkeyi(), scopeInfo);
            }

            updateImpl(editDocs, origDocs, scopeInfo);
        }
    }

    /**
     * Writes every entry except the last with DocumentScope.noScope and no template update, then
     * writes the last with allScopes and the template flag on. Example: with two entries, index 0
     * gets noScope and index 1 gets allScopes, while a single entry gets allScopes straight away.
     * The flag stays true afterwards and is set back to false on the next call.
     */
    private void updateImpl(DokData[] editDocs, DokData[] origDocs, ScopeInfo scopeInfo) throws ComoException {

        if (editDocs == null || editDocs.length == 0 || origDocs == null || origDocs.length == 0) {
            return;
        }

        FieldScopeEnum[] scopes = DocumentScope.noScope;

        int last = editDocs.length - 1;

        persistableDocument.setUpdateDocumentTemplate(false);

        for (int i = 0; i < editDocs.length; i++) {

            if (i == last) {
                scopes = DocumentScope.allScopes;
                persistableDocument.setUpdateDocumentTemplate(true);
            }

            persistence.update(editDocs[i], origDocs[i], scopeInfo, scopes, null);
        }
    }

}
