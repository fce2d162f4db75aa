/*
 * Exports a document file through the layout server. The document key and variant key come from
 * the job's two numeric fields. A zero key marks the job with an error text and aquspes 1 and
 * skips the server call. Server failures go to handleWsError instead of propagating, so the return
 * value tells whether the export call completed.
 */
package com.drasalor.lago.automat.executors;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.automat.Automat;
import com.drasalor.lago.automat.AutomatJobExecutor;
import com.drasalor.lago.model.datasets.AquData;
import com.drasalor.lago.model.datasets.DokKeyObj;

/**
 *===========================================================================<br>
 * Export Dokument File<br>
 *===========================================================================<br>
 */
public class AjxExportDocumenFile implements AutomatJobExecutor
{

    /***
     * @see com.drasalor.lago.automat.AutomatJobExecutor#execute(com.drasalor.lago.automat.Automat, com.drasalor.lago.model.datasets.AquData)
     */
    @Override
    public boolean execute(final Automat automat, final AquData jobData) throws ComoException
    {
        boolean bSuccess = false;
        final DokKeyObj documentKey = new DokKeyObj(jobData.getAqulf1i(), jobData.getAqulf2i());
        
        // Both keys must be non-zero. For example, document 5 with variant 0 is rejected without
        // calling the server.
        if(documentKey.getDokkeyi() == 0 || documentKey.getDokkavkeyi() == 0)
        {
            jobData.setAquerrc("Job does not refer a document.");
            jobData.setAquspes((short)1);
        }
        else
        {
            try
            {
                automat.getLayoutServer().exportDocumentFile(documentKey);
                bSuccess = true;
            }
            catch(ComoException e)
            {
                automat.handleWsError(jobData, e);
            }
        }


        return bSuccess;
    }
}
