/*
 * Asks a render server bridge for a document's files, writes each into the LFS store under the
 * document's dvf key, and returns the same bytes in a LayoutServerResponse. exportDocumentFile
 * produces three files (the exported document, a JPEG preview and a PDF preview), while
 * openDocument produces only the JPEG preview. Both methods go through addToLFS, which uses the
 * shared SQLAccess to look up the dvf key again before every upload.
 */
package com.drasalor.lago.lfc.layoutserver;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.LFSBridge;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.renderserverbridge.IRenderServerBridge;
import com.drasalor.lago.lfc.renderserverbridge.PreviewTypeEnum;
import com.drasalor.lago.lfc.renderserverbridge.RenderServerBridgeFactory;
import com.drasalor.lago.lfc.renderserverbridge.RenderServerConfig;
import com.drasalor.lago.model.datasets.DokKeyObj;

import java.io.ByteArrayInputStream;

public class LayoutServerClient implements ILayoutServerClient {
    
    private final IRenderServerBridge bridge;
    private final LFSBridge lfsClient;
    private final SQLAccess sqlAcc;
    
    /**
     * The bridge implementation is picked from the config by the factory; the LFS client is
     * wrapped once and reused for every upload.
     */
    public LayoutServerClient(RenderServerConfig config, LFSClient lfsClient, SQLAccess sqlAcc) {
        this.bridge = RenderServerBridgeFactory.getRenderServerBridge(config);
        this.lfsClient = new LFSBridge(lfsClient);
        this.sqlAcc = sqlAcc;
    }
    
    @Override
    public LayoutServerResponse exportDocumentFile(DokKeyObj documentKey) throws ComoException {
        // t0 starts negative so adding the current time at the end gives elapsed milliseconds,
        // e.g. -1000 + 1250 = 250.
        long t0 = -System.currentTimeMillis();
        Logger.APPLICATION.trace("Start #exportDocumentFile(): " + documentKey);
        
        LayoutServerResponse response = new LayoutServerResponse();
        
        // Each file is stored before the next one is rendered, so a failure in a later step leaves
        // the earlier files already in LFS.
        byte[] qxpData = bridge.exportDocumentFile(documentKey.getDokkeyi(), documentKey.getDokkavkeyi());
        addToLFS(response, documentKey, qxpData, FileTypes.TYPE_DOCEXP);
        Logger.APPLICATION.trace("Document exported and stored to LFS.");
        
        byte[] jpegData = bridge.openDocumentForRender(documentKey.getDokkeyi(), documentKey.getDokkavkeyi(), 1f, PreviewTypeEnum.JPEG);
        addToLFS(response, documentKey, jpegData, FileTypes.TYPE_DPRLOW);
        Logger.APPLICATION.trace("Preview (JPEG) rendered and stored to LFS.");
        
        byte[] pdfData = bridge.openDocumentForRender(documentKey.getDokkeyi(), documentKey.getDokkavkeyi(), 1f, PreviewTypeEnum.PDF);
        addToLFS(response, documentKey, pdfData, FileTypes.TYPE_DPRHIG);
        Logger.APPLICATION.trace("Preview (PDF) rendered and stored to LFS.");
        
        Logger.APPLICATION.trace("Finished #exportDocumentFile(): " + (t0 + System.currentTimeMillis()) + " ms");
        return response;
    }
    
    @Override
    public LayoutServerResponse openDocument(DokKeyObj documentKey) throws ComoException {
        long t0 = -System.currentTimeMillis();
        Logger.APPLICATION.trace("Start #openDocument(): " + documentKey);
        
        LayoutServerResponse response = new LayoutServerResponse();
        
        // Uses bridge.openDocument rather than openDocumentForRender and stores only the low
        // preview type.
        byte[] jpegData = bridge.openDocument(documentKey.getDokkeyi(), documentKey.getDokkavkeyi(), 1f);
        addToLFS(response, documentKey, jpegData, FileTypes.TYPE_DPRLOW);
        Logger.APPLICATION.trace("Preview (JPEG) rendered and stored to LFS.");
        
        Logger.APPLICATION.trace("Finished #openDocument(): " + (t0 + System.currentTimeMillis()) + " ms");
        return response;
    }
    
    /**
     * The dvf key is found through the document's dva key pair, either from the dok row itself or
     * from a dve row at level 0 where the second value is matched against dvekvekeyi; both binds
     * serve both halves of the union.
     */
    private void addToLFS(LayoutServerResponse response, DokKeyObj documentKey, byte[] fileData, FileTypes fileType) throws ComoException {
        sqlAcc.compile(
                "SELECT dvfkeyi FROM dvf WHERE ( dvfdvakeyi, dvfkavkeyi ) IN " +
                "(SELECT dokdvakeyi, dokkavkeyi FROM dok WHERE dokkeyi = :1 AND dokkavkeyi = :2 " +
                "UNION SELECT dokdvakeyi, dokkavkeyi FROM dok, dve WHERE dokkeyi = dvedokkeyi AND dokkavkeyi = dvekavkeyi AND dvedokkeyi = :1 AND dvekvekeyi = :2 AND dvelvls = 0 )"
        );
        sqlAcc.bind(0, documentKey.getDokkeyi());
        sqlAcc.bind(1, documentKey.getDokkavkeyi());
        sqlAcc.execute();
        // If several rows come back, the last one wins; no rows leaves 0, which is reported as a
        // missing file.
        int dvfkeyi = 0;
        while (sqlAcc.fetch()) {
            dvfkeyi = sqlAcc.getLongValue(0);
        }
        if (dvfkeyi == 0) {
            throw new ComoException("File for document missing, " + documentKey, ErrorType.FILE_NOT_FOUND_EXCEPTION);
        }
        try (ByteArrayInputStream bis = new ByteArrayInputStream(fileData)) {
            // Passes whether a file of this type already exists for the dvf key, and records the
            // bytes in the response only after putFile returns; any exception is wrapped in the
            // unchecked ComoRuntimeException.
            lfsClient.putFile(bis, fileType.name, dvfkeyi, "", lfsClient.exists(dvfkeyi, fileType.name));
            response.put(fileType.name, fileData);
        } catch (Exception e) {
            throw new ComoRuntimeException("Error storing file to LFS for document " + documentKey, e);
        }
    }

}
