/*
 * Builds a certified correction document for the PDF preview of a document file. The job's two
 * numeric fields give the document file key and the variant key. A dok/dvf/wob join finds the
 * document, its page fields, the file key and the status, and the layout server then exports the
 * document file. Next, a kdc correction record with no sds key is found or created, and the
 * high-resolution file is stored as its COR file. CorrDocumentCreator then builds the certified
 * document, and the high-resolution file is deleted. Each stage runs only if the previous one left
 * bSuccess true, and problems are written to the job row.
 */
package com.drasalor.lago.automat.executors;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.lago.automat.Automat;
import com.drasalor.lago.automat.AutomatJobExecutor;
import com.drasalor.lago.lfc.document.proof.CorrDocumentCreator;
import com.drasalor.lago.model.datasets.AquData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.KdcData;
import com.drasalor.lago.model.datasets.SdsData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;

import java.io.ByteArrayOutputStream;

/**
 *===========================================================================<br>
 * Responsible to generate the certified document for the PDF-preview.
 *===========================================================================<br>
 */
public class AjxCertifiedPdfPreview implements AutomatJobExecutor
{
    /***
     * @see com.drasalor.lago.automat.AutomatJobExecutor#execute(com.drasalor.lago.automat.Automat, com.drasalor.lago.model.datasets.AquData)
     */
    @Override
    public boolean execute(final Automat automat, final AquData jobData) throws ComoException
    {
        // The flag gates every later stage. Each stage resets it to false on entry, so a stage
        // that stops early makes the method return false.
        boolean bSuccess = false;
        
        final int              dvakeyi               = jobData.getAqulf1i();
        final int              kavkeyi               = jobData.getAqulf2i();
        int                    dokkeyi               = 0;
        int                    doksnei               = 0;
        int                    doksnli               = 0;
        int                    dvfkeyi               = 0;
        short                  stakeys               = 0;
        DokKeyObj              documentKey           = null;
        
        SQLAccess sqlAcc = automat.getCursor();
        
        // A zero file key also sets aquspes to 1. A document that cannot be found only sets the
        // error text.
        if ( dvakeyi == 0 )
        {
            jobData.setAquerrc("Job does not refer a document file.");
            jobData.setAquspes((short)1);
        }
        else
        {
            // The wob row is limited to the document object type and supplies the status key used
            // later for the certified document.
            sqlAcc.compile("SELECT dokkeyi, doksnei, doksnli, dvfkeyi, wobstakeys FROM dok, dvf, wob WHERE dokdvakeyi = :1 AND dokkavkeyi = :2 AND dokdvakeyi = dvfdvakeyi AND dokkavkeyi = dvfkavkeyi AND wobobjkeyi = dokkeyi AND wobvarkeyi = dokkavkeyi AND wobtyps = :3");
            sqlAcc.bind(0, dvakeyi);
            sqlAcc.bind(1, kavkeyi);
            sqlAcc.bind(2, LagoDbObjType.DBOBJTYPE_DOK.value);
            sqlAcc.execute();
            // If several rows match, the values of the last fetched row are kept. If no row
            // matches, dokkeyi stays 0.
            while ( sqlAcc.fetch() )
            {
                dokkeyi = sqlAcc.getLongValue(0);
                doksnei = sqlAcc.getShortValue(1);
                doksnli = sqlAcc.getShortValue(2);
                dvfkeyi = sqlAcc.getLongValue(3);
                stakeys = sqlAcc.getShortValue(4);
            }

            if ( dokkeyi == 0 )
            {
                jobData.setAquerrc("Document missing.");
            }
            else
            {
                documentKey = new DokKeyObj(dokkeyi, kavkeyi);
                try
                {
					// Export errors go to handleWsError instead of being thrown, so the flag stays
					// false and every later stage is skipped.
					automat.getLayoutServer().exportDocumentFile(documentKey);
                    bSuccess = true;
                }
                catch(ComoException e)
                {
                    automat.handleWsError(jobData, e);
                }
            }
        }

        // Check if there is already a correction document existing        
        int kdckeyi = 0;
        // Width and height stay 0 when no correction record matches, so a new record is inserted
        // with 0 for both.
        int kdcwidi = 0;
        int kdcheii = 0;
        SdsData sdsRow = null;
        if ( bSuccess )
        {
            bSuccess = false;
            // Matches correction records of the document file type for this file and variant that
            // have no sds key.
            sqlAcc.compile("SELECT kdckeyi, kdcwidi, kdcheii  FROM kdc WHERE kdcobjkeyi = :1 AND kdcvarkeyi = :2 AND kdctyps = :3 AND kdcsdskeyi = 0");
            sqlAcc.bind(0, dvakeyi);
            sqlAcc.bind(1, kavkeyi);
            sqlAcc.bind(2, LagoDbObjType.DBOBJTYPE_DVA.value);
            sqlAcc.execute();
            int numCorrDocs = 0;
            while ( sqlAcc.fetch() )
            {
                kdckeyi = sqlAcc.getLongValue(0);
                kdcwidi = sqlAcc.getLongValue(1);
                kdcheii = sqlAcc.getLongValue(2);
                numCorrDocs += 1;
            }

            // Two matching records give "Multiple spreads not supported: 2" and the job fails.
            // Exactly one match reuses that record's key. No match leaves kdckeyi 0, so a new
            // record is created below.
            if(numCorrDocs > 1)
            {
                jobData.setAquerrc("Multiple spreads not supported: " + numCorrDocs);
                kdckeyi = 0;
            }
            else
            {
                bSuccess = true;
            }
        }
        
        // If the corresponding correction document does not exists, create a new one
        if ( bSuccess )
        {
            bSuccess = false;
            // A new record takes the document's sne and snl values as its abs and abe fields. Its
            // key is read back after the insert and becomes the target of the file copy.
            if(kdckeyi == 0)
            {
                final KdcData kdcRow = new KdcData();
                kdcRow.setKdcsdskeyi(0);
                kdcRow.setKdcobjkeyi(dvakeyi);
                kdcRow.setKdcvarkeyi(kavkeyi);
                kdcRow.setKdctyps(LagoDbObjType.DBOBJTYPE_DVA.value);
                kdcRow.setKdcabsi(doksnei);
                kdcRow.setKdcabei(doksnli);
                kdcRow.setKdcwidi(kdcwidi);
                kdcRow.setKdcheii(kdcheii);
                DataHandler.insRow(kdcRow, sqlAcc, true);
                kdckeyi = kdcRow.getKdckeyi();
                // Copies the high-resolution file of the document file as the COR file of the
                // correction record, and handleLfsError checks the returned status.
                automat.handleLfsError(automat.getLfsClient().copy(dvfkeyi, FileTypes.TYPE_DPRHIG.name, kdckeyi, FileTypes.TYPE_COR.name));
            }
            else
            {
                // For an existing record, the high-resolution file is read into memory and stored
                // under that record's key as COR.
                final ByteArrayOutputStream bOut = new ByteArrayOutputStream();
                automat.handleLfsError(automat.getLfsClient().read(dvfkeyi, FileTypes.TYPE_DPRHIG.name, new StringBuilder(), false, bOut));
                automat.putIntoLfs(kdckeyi, FileTypes.TYPE_COR, bOut, true);
            }
            
            // CorrDocumentCreator is responsible to generate the CorDoc file
            final CorrDocumentCreator creator = new CorrDocumentCreator(sqlAcc);
            // documentKey is set here, because this stage only runs after a successful export. The
            // status comes from the wob row and the user from the job's text field.
            sdsRow = creator.createCertifiedDocument(automat.getLfsClient(), documentKey, new DvaKeyObj(dvakeyi), new StaKeyObj(stakeys), new BnuKeyObj(jobData.getAqutf1c()), "");
            // The high-resolution file is removed only after the certified document has been
            // created.
            automat.handleLfsError(automat.getLfsClient().del(dvfkeyi, FileTypes.TYPE_DPRHIG.name, false));
            bSuccess = true;
        }


        return bSuccess;
    }
}
