/*
 * Stores an uploaded file in the LFS under the numeric key of a document variant file, then asks
 * the job creator for an import job and returns the new job's key object. Both methods take the
 * same steps: check whether a file of their type already exists under that key, write the file
 * with that result as the update flag, then create the job. The file is therefore written before
 * the job exists.
 */
package com.drasalor.lago.lfc.export.xtdoc;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.LFSBridge;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.lago.lfc.automatjobs.AutoJobsCreator;
import com.drasalor.lago.model.datasets.AquKeyObj;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.DvfKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;

import java.io.File;
import java.io.InputStream;

public class XtDocumentImport {

    private final AutoJobsCreator automat;
    private final LFSBridge lfs;

    public XtDocumentImport(final LFSClient lfsClient, final AutoJobsCreator automat) {

        this.lfs = new LFSBridge(lfsClient);
        this.automat = automat;
    }
    public AquKeyObj createDocumentJob(final DvaKeyObj docVariantKey, final KavKeyObj catVariantKey,
            final DvfKeyObj docVarFileKey, final String username,
            final File xtDocument) throws ComoException {
        final int lfsKey = docVarFileKey.getDvfkeyi();
        // An existing file of this type under the key makes the write below an update rather than
        // a new entry.
        final boolean isUpdate = lfs.exists(lfsKey, FileTypes.TYPE_TDOIEX.name);
        lfs.putFile(xtDocument, FileTypes.TYPE_TDOIEX.name, lfsKey, "", isUpdate);
        return automat.newImportXtDocumentJob(docVariantKey, catVariantKey, username);
    }

    public AquKeyObj createImageJob(final DvaKeyObj docVariantKey, final KavKeyObj catVariantKey,
            final DvfKeyObj docVarFileKey, final String username,
            final InputStream xtDocumentStream) throws ComoException {

        final int lfsKey = docVarFileKey.getDvfkeyi();
        // These are the same steps as createDocumentJob, but with the image file type and a stream
        // as the source.
        final boolean isUpdate = lfs.exists(lfsKey, FileTypes.TYPE_IDOIEX.name);
        lfs.putFile(xtDocumentStream, FileTypes.TYPE_IDOIEX.name, lfsKey, "", isUpdate);
        return automat.newImportImageDocumentJob(docVariantKey, catVariantKey, username);
    }


}
