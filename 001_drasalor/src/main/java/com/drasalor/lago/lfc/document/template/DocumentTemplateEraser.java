package com.drasalor.lago.lfc.document.template;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlBatch;
import com.drasalor.common.tools.sql.SqlBatchProcessor;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.ObjectUserAssignmentEnum;

import java.util.List;

/**
 * Methods and helper routines for deleting Document Templates
 *
 **************************************************************************** */
public class DocumentTemplateEraser {


    // ========================================================================
    // == Helper definitions
    // ========================================================================

    /** 
     * Key within batchTemplate that is replaced by the criteria within vgb 
     */
    private static final String VGB_Clause = "%VGBCRITERIA%";


    /**
     * Each criterion holds exactly one :1 marker, which deleteVgbs binds to the key of the
     * matching overload. This one selects a single template by its own key.
     */
    private static final String VGBCRITERIA_VGB = "vgbkeyi = :1"; 
    /**
     * Selects all templates of one catalog variant type; bound with the KTY key.
     */
    private static final String VGBCRITERIA_KTY = "vgbktykeyi = :1";
    /**
     * Selects all templates of one variant cluster; bound with the CLT key.
     */
    private static final String VGBCRITERIA_CLU = "vgbcltkeyi = :1";

    /** 
     * Selects the keys of the document templates matching the criteria 
     */
    private static final String selectVgbs = "SELECT /*+ INDEX(vgb vgb_i2) */ vgbkeyi FROM vgb WHERE " + VGB_Clause;


    /** 
     * Batch for deletion of data in DB for all dependent objects 
     */
    private static final SqlBatch.Cmd[] batchTemplate = new SqlBatch.Cmd[]
    {
        new SqlBatch.Cmd(
                //------------------------------------------------------------
                "DELETE /*+ INDEX(ohz pk_ohz) */ "
                + "FROM ohz "
                + "WHERE ohzhirkeyi IN ( SELECT /*+ Ordered INDEX(vgb vgb_i2) INDEX(hir hir_i2) */ hirkeyi FROM vgb, hir WHERE "
                + VGB_Clause + " AND hirmaskeyi = vgbkeyi AND hirmtys = " + HirMasterTypeEnum.MASTER_VGB.value + " )",
                //------------------------------------------------------------
                "ohz(vgb)"),

        new SqlBatch.Cmd(
                //------------------------------------------------------------
                "DELETE /*+ INDEX(hir hir_i2) */ "
                + "FROM hir "
                + "WHERE ( hirmaskeyi, hirmtys ) IN ( "
                + "SELECT /*+ INDEX(vgb vgb_i2) */ vgbkeyi, " + HirMasterTypeEnum.MASTER_VGB.value
                + " FROM vgb WHERE " + VGB_Clause + " )",
                //------------------------------------------------------------
                "hir(vgb)"),

        new SqlBatch.Cmd(
                //------------------------------------------------------------
                "DELETE /*+ INDEX(blo pk_blo) */ "
                + "FROM blo "
                + "WHERE ( bloobjkeyi, blokavkeyi ) IN ( "
                + "SELECT /*+ Ordered INDEX(vgb vgb_i2) INDEX(kyp kyp_i2) */ kypkeyi, kypkvtkeyi FROM vgb, kyp WHERE "
                + VGB_Clause + " AND kypvgbkeyi = vgbkeyi ) "
                + "AND blotyps IN ( 1, 6, 7 )",

                //------------------------------------------------------------
                "blo(kyp)"),

        new SqlBatch.Cmd(
                //------------------------------------------------------------
                "DELETE /*+ INDEX(bvw pk_bvw) */ "
                + "FROM bvw "
                + "WHERE ( bvwobjkeyi, bvwtyps, bvwkavkeyi ) IN ( "
                + "SELECT /*+ Ordered INDEX(vgb vgb_i2) INDEX(kyp kyp_i2) */ kypkeyi, 1, kypkvtkeyi FROM vgb, kyp WHERE "
                + VGB_Clause + " AND kypvgbkeyi = vgbkeyi )",
                //------------------------------------------------------------
                "bvw(kyp)"),

        new SqlBatch.Cmd(
                //------------------------------------------------------------
                "DELETE /*+ INDEX(thn pk_thn) */ "
                + "FROM thn "
                + "WHERE ( thnobjkeyi, thntyps, thnkavkeyi ) IN  ( "
                + "SELECT /*+ Ordered INDEX(vgb vgb_i2) INDEX(kyp kyp_i2) */ kypkeyi, 4, kypkvtkeyi FROM vgb, kyp WHERE "
                + VGB_Clause + " AND kypvgbkeyi = vgbkeyi )",
                //------------------------------------------------------------
                "thn(kyp)"),

        new SqlBatch.Cmd(
                //------------------------------------------------------------
                "DELETE /*+ INDEX(plf pk_plf) */ "
                + "FROM plf "
                + "WHERE ( plfmtys, plfmaskeyi ) IN ( "
                + "SELECT /*+ Ordered INDEX(vgb vgb_i2) INDEX(kyp kyp_i2) */ 3, kypkeyi FROM vgb, kyp WHERE "
                + VGB_Clause + " AND kypvgbkeyi = vgbkeyi )",
                //------------------------------------------------------------
                "plf(kyp)"),

        new SqlBatch.Cmd(
                //------------------------------------------------------------
                "DELETE /*+ INDEX(tcz pk_tcz) */ "
                + "FROM tcz "
                + "WHERE ( tczcobkeyi, tczvarkeyi ) IN ( "
                + "SELECT /*+ Ordered INDEX(vgb vgb_i2) INDEX(kyp kyp_i2) */ kypkeyi, kypkvtkeyi FROM vgb, kyp WHERE "
                + VGB_Clause + " AND kypvgbkeyi = vgbkeyi ) "
                + "AND tcztyps = " + LagoDbObjType.DBOBJTYPE_KYP.value,
                //------------------------------------------------------------
                "tcz(kyp)"),

        new SqlBatch.Cmd(
                //------------------------------------------------------------
                "DELETE /*+ INDEX(kyp kyp_i2) */ "
                + "FROM kyp "
                + "WHERE kypvgbkeyi IN ( SELECT /*+ INDEX(vgb vgb_i2) */ vgbkeyi FROM vgb WHERE "
                + VGB_Clause + " )",
                //------------------------------------------------------------
                "kyp"),

        new SqlBatch.Cmd(
                //------------------------------------------------------------
                "DELETE /*+ INDEX(plf pk_plf) */ "
                + "FROM plf "
                + "WHERE ( plfmtys, plfmaskeyi ) IN ( "
                + "SELECT /*+ Ordered INDEX(vgb vgb_i2) */ 1, vgbkeyi FROM vgb WHERE "
                + VGB_Clause + " )",
                //------------------------------------------------------------
                "plf(vgb)"),


        new SqlBatch.Cmd(
                //------------------------------------------------------------
                "DELETE /*+ INDEX(pvg pk_pvg) */ "
                + "FROM pvg "
                + "WHERE pvgvgbkeyi IN ( SELECT /*+ INDEX(vgb vgb_i2) */ vgbkeyi FROM vgb WHERE "
                + VGB_Clause + " )",
                //------------------------------------------------------------
                "pvg"),

        new SqlBatch.Cmd(
                //------------------------------------------------------------
                "DELETE /*+ INDEX(stl stlvgbkeyi_FK) */ "
                + "FROM stl "
                + "WHERE stlvgbkeyi IN ( SELECT /*+ INDEX(vgb vgb_i2) */ vgbkeyi FROM vgb WHERE "
                + VGB_Clause + " )",
                //------------------------------------------------------------
                "stl"),

        new SqlBatch.Cmd(
                //------------------------------------------------------------
                "DELETE /*+ INDEX(tbf tbf_i2) */ "
                + "FROM tbf "
                + "WHERE tbfvgbkeyi IN ( SELECT /*+ INDEX(vgb vgb_i2) */ vgbkeyi FROM vgb WHERE "
                + VGB_Clause + " )",
                //------------------------------------------------------------
                "tbf"),

        new SqlBatch.Cmd(
                //------------------------------------------------------------
                "DELETE /*+ INDEX(thi thi_i2) */ "
                + "FROM thi "
                + "WHERE thivgbkeyi IN ( SELECT /*+ INDEX(vgb vgb_i2) */ vgbkeyi FROM vgb WHERE "
                + VGB_Clause + " )",
                //------------------------------------------------------------
                "thi"),

        new SqlBatch.Cmd(
                //------------------------------------------------------------
                "DELETE /*+ INDEX(tvd pk_tvd) */ "
                + "FROM tvd "
                + "WHERE tvdvgbkeyi IN ( SELECT /*+ INDEX(vgb vgb_i2) */ vgbkeyi FROM vgb WHERE "
                + VGB_Clause + " )",
                //------------------------------------------------------------
                "tvd"),

        new SqlBatch.Cmd(
                //------------------------------------------------------------
                "DELETE /*+ INDEX(blo pk_blo) */ "
                + "FROM blo "
                + "WHERE ( bloobjkeyi, blotyps, blokavkeyi ) IN ( "
                + "SELECT /*+ Ordered INDEX(vgb vgb_i2) INDEX(raf raf_i2) INDEX(rkp rkp_i2) */ rkpkeyi, 8, 0 FROM vgb, raf, rkp WHERE "
                + VGB_Clause + " AND rafvgbkeyi = vgbkeyi AND rkprafkeyi = rafkeyi )",
                //------------------------------------------------------------
                "blo(rkp)"),

        new SqlBatch.Cmd(
                //------------------------------------------------------------
                "DELETE /*+ INDEX(thn pk_thn) */ "
                + "FROM thn "
                + "WHERE ( thnobjkeyi, thntyps, thnkavkeyi ) IN ( "
                + "SELECT /*+ Ordered INDEX(vgb vgb_i2) INDEX(raf raf_i2) INDEX(rkp rkp_i2) */ rkpkeyi, 7, 0 FROM vgb, raf, rkp WHERE "
                + VGB_Clause + " AND rafvgbkeyi = vgbkeyi AND rkprafkeyi = rafkeyi )",

                //------------------------------------------------------------
                "thn(rkp)"),

        new SqlBatch.Cmd(
                //------------------------------------------------------------
                "DELETE /*+ INDEX(rkp rkp_i2) */ "
                + "FROM rkp "
                + "WHERE rkprafkeyi IN ( SELECT /*+ Ordered INDEX(vgb vgb_i2) INDEX(raf raf_i2) */ rafkeyi FROM vgb, raf WHERE "
                + VGB_Clause + " AND rafvgbkeyi = vgbkeyi )",
                //------------------------------------------------------------
                "rkp"),

        new SqlBatch.Cmd(
                //------------------------------------------------------------
                "DELETE /*+ INDEX(rfp pk_rfp) */ "
                + "FROM rfp "
                + "WHERE rfpraskeyi IN ( SELECT /*+ Ordered INDEX(vgb vgb_i2) INDEX(ras ras_i2) */ raskeyi FROM vgb, ras WHERE "
                + VGB_Clause + " AND rasvgbkeyi = vgbkeyi )",
                //------------------------------------------------------------
                "rfp"),

        new SqlBatch.Cmd(
                //------------------------------------------------------------
                "DELETE /*+ INDEX(raf raf_i2) */ "
                + "FROM raf "
                + "WHERE rafvgbkeyi IN ( SELECT /*+ INDEX(vgb vgb_i2) */ vgbkeyi FROM vgb WHERE "
                + VGB_Clause + " )",
                //------------------------------------------------------------
                "raf"),

        new SqlBatch.Cmd(
                //------------------------------------------------------------
                "DELETE /*+ INDEX(ras ras_i2) */ "
                + "FROM ras "
                + "WHERE rasvgbkeyi IN ( SELECT /*+ INDEX(vgb vgb_i2) */ vgbkeyi FROM vgb WHERE "
                + VGB_Clause + " )",
                //------------------------------------------------------------
                "ras"),

        new SqlBatch.Cmd(
                //------------------------------------------------------------
                "DELETE /*+ INDEX(obz obz_i2) */ "
                + "FROM obz "
                + "WHERE ( obzobjkeyi, obztyps ) IN  ( "
                + "SELECT /*+ INDEX(vgb vgb_i2) */ vgbkeyi, " + ObjectUserAssignmentEnum.DocumentTemplate.value
                + " FROM vgb WHERE " + VGB_Clause + " )",
                //------------------------------------------------------------
                "obz(vgb)"),

        new SqlBatch.Cmd(
                //------------------------------------------------------------
                "DELETE /*+ INDEX(vgb vgb_i2) */ "
                + "FROM vgb "
                + "WHERE " + VGB_Clause,
                //------------------------------------------------------------
                "vgb")
    };



    /**
     * The arguments are ignored. All work goes through the static methods, which take the
     * connection and the LFS client on each call.
     */
    private DocumentTemplateEraser(SQLAccess sqlAcc, LFSClient lfsclient)
    {
        // avoid instantiation from outside
    }

    /* ************************************************************************
     * Methods to delete Document Templates by various criteria
     **************************************************************************** */

    /**
     * Creates an LFSClient object for the specified connection parameters
     * and sets its connection data.
     *
     * @param sqlAcc  connection to the database (must be running)
     * @param lfsURL  complete URL of the LFS
     * @param lfsUser name of the user account on the LFS server
     * @param lfsPasswd password matching the given LFS account
     *
     * @return a LFSClient object, that is set up with the given constants.  
     *
     * @throws ComoException if the LFS client cannot be set up
     */
    public static LFSClient createLfsClient(
            SQLAccess sqlAcc, 
            String lfsURL, 
            String lfsUser, 
            String lfsPasswd) throws ComoException 
    {
        // sqlAcc is not used here. The client holds only the URL and login given, and nothing in
        // this method checks them.
        LFSClient lfsClient = new LFSClient();

        // -- Set login parameters --
        lfsClient.setServlet(lfsURL, lfsUser, lfsPasswd);

        return lfsClient;
    }



    /**
     * Handles all Document Templates that are linked to the given catalog
     * variant type.
     *
     * @param sqlAcc  connection to the database (must be running)
     * @param ktykey  catalog variant type for which templates are to be deleted.
     * @param lfsClient client connected to the LFS repository server.
     *
     * @throws ComoException Any error occured
     */
    public static void deleteVgbs(SQLAccess sqlAcc, KtyKeyObj ktykey, LFSClient lfsClient)
            throws ComoException 
    {
        // ktykey must not be null; only its integer key reaches the query.
        deleteVgbs(sqlAcc, VGBCRITERIA_KTY, ktykey.getKtykeyi(), lfsClient);
    }



    /**
     * Handles all Document Templates that are linked to the given
     * variant cluster.
     *
     * @param sqlAcc  connection to the database (must be running)
     * @param cluster variant cluster for which templates are to be deleted. 
     * @param lfsClient client connected to the LFS repository server.
     *
     * @throws ComoException Any error occured
     */
    public static void deleteVgbs(SQLAccess sqlAcc, CltKeyObj cluster, LFSClient lfsClient)
            throws ComoException 
    {
        // Same path as the KTY overload, but with the cluster criterion.
        deleteVgbs(sqlAcc, VGBCRITERIA_CLU, cluster.getCltkeyi(), lfsClient);
    }



    /**
     * Handles the Document Template selected by the specified documentTemplate key.
     *
     * @param sqlAcc  connection to the database (must be running)
     * @param vgbkey  key object of the Document template to be deleted. 
     * @param lfsClient client connected to the LFS repository server.
     *
     * @throws ComoException
     */
    public static void deleteVgbs(SQLAccess sqlAcc, VgbKeyObj vgbkey, LFSClient lfsClient)
            throws ComoException 
    {
        // Deletes at most the one template with this key. If none exists, no LFS call is made and
        // nothing is logged.
        deleteVgbs(sqlAcc, VGBCRITERIA_VGB, vgbkey.getVgbkeyi(), lfsClient);
    }



    /** Selects the document templates that fulfil the given criteria and
     * deletes their binary template files from the LFS. Afterwards the
     * delete batch for the DB data is built from batchTemplate and run.
     * 
     * @param sqlAcc  connection to the database (must be running)
     * @param vgbCriteria  WHERE criteria on vgb with exactly one query token 
     *                     marker (:1) that is bound with vgbCriteriaBinding. 
     * @param vgbCriteriaBinding integer value bound to the vgbCriteria marker
     * @param lfsClient client connected to the LFS repository server.
     *
     * @throws ComoException Any error occured
     */
    private static void 
    deleteVgbs(
            SQLAccess sqlAcc,
            String vgbCriteria, 
            int vgbCriteriaBinding, 
            LFSClient lfsClient)
            throws ComoException 
            {
        // -- Select document templates --
        String sql = StringTools.searchAndReplace(selectVgbs, VGB_Clause, vgbCriteria);
        // The criterion text is spliced into selectVgbs, while the key value goes through bind
        // index 0, which fills the :1 marker.
        Query<VgbKeyObj> query = new Query<VgbKeyObj>(sql, VgbKeyObj.class, sqlAcc);
        query.bind(0, vgbCriteriaBinding);
        List<VgbKeyObj> list = query.list();
        // An empty result gives an empty array. LFS files are handled before the batch is built,
        // using the keys selected now, so an LFS network or login error throws before any batch
        // command exists.
        VgbKeyObj[] vgbkeys = list.toArray(new VgbKeyObj[list.size()]);

        // -- Delete the actual Document Template files from LFS --
        deleteFiles(sqlAcc, vgbkeys, lfsClient);

        // -- Build the delete batch for the DB data of the Document templates --
        SqlBatch.Cmd[] batch = new SqlBatch.Cmd[batchTemplate.length];
        // The order of batchTemplate must be kept. Every command finds its rows through a subquery
        // on vgb, and some also go through hir, kyp, raf or ras, so those parent rows must still
        // exist when the command runs. That is why ohz precedes hir, the kyp-dependent tables
        // precede kyp, rkp precedes raf, rfp precedes ras, and vgb comes last.
        for(int i=0;i<batch.length;i++)
        {
            // Without the placeholder, a command would not be limited to the selected templates
            // and would delete across its whole table. A missing marker therefore stops the run
            // instead.
            if(0 > batchTemplate[i].getCommand().indexOf(VGB_Clause))
                SafeGuard.fail("Wrong SQL in Batch: No VGB criteria. Halted for safety!");
            // Every command gets the same criterion text, so all of them use the single :1
            // binding.
            batch[i] = new SqlBatch.Cmd(
                    StringTools.searchAndReplace(batchTemplate[i].getCommand(), VGB_Clause, vgbCriteria),
                    batchTemplate[i].getDescription());
        }

        // -- Run the batch, the criteria key bound to :1 of every command --
        new SqlBatchProcessor(new SqlBatch(batch), false, "Delete document template ").execute(sqlAcc, vgbCriteriaBinding);
            }



    /** Deletes the binary template file that are related to the
     * specified Document Template entry from the LFS.
     * 
     * @param sqlAcc the SQL Access object
     * @param vgbs   Handle of the DocTemplate object which template and stub 
     *               file is deleted from the LFS. 
     * @param lfsClient client connected to the LFS repository server.
     * @throws ComoException if LFS is not responding.
     */
    private static void deleteFiles(SQLAccess sqlAcc, VgbKeyObj vgbs[], LFSClient lfsClient) throws ComoException 
    {
        // Counters for the log
        int count = 0, stubCount = 0, errCount = 0;

        // Each template key has two LFS files, the template and its stub, and each is deleted by
        // key and file type name. A fatal code throws at once, when files of earlier keys are
        // already gone but no DB row has been touched. Any code other than 0, 4, 8 or a negative
        // one is only counted.
        for (int idx=0; idx < vgbs.length; idx++)
        {
            int lfsErr = lfsClient.del(vgbs[idx].getVgbkeyi(), FileTypes.TYPE_TEMPL.name, false);
            if (lfsErr < 0) // NW error: Fatal case
                throw new ComoException("LFS network access error", ErrorType.LFS_ERROR);

            if (lfsErr == 8) // login error: Fatal case
                throw new ComoException("LFS login data invalid", ErrorType.LFS_ERROR);

            // 0: deleted, 4: file missing
            if (lfsErr == 0)            ++ count; 
            else if (lfsErr != 4) ++ errCount;


            // ... and the stub template file
            lfsErr = lfsClient.del(vgbs[idx].getVgbkeyi(), FileTypes.TYPE_TMPSTB.name, false);
            if (lfsErr < 0) // NW error: Fatal case
                throw new ComoException("LFS network access error", ErrorType.LFS_ERROR);

            if (lfsErr == 8) // login error: Fatal case
                throw new ComoException("LFS login data invalid", ErrorType.LFS_ERROR);

            // Counted the same way as the template file. errCount is shared, so it sums the
            // failures of both files.
            if (lfsErr == 0)            ++ stubCount; 
            else if (lfsErr != 4) ++ errCount;
        }

        // Log deletion counters
        if (0 < vgbs.length)
        {
            // Logged only when at least one key was processed. Example: 3 keys with all files
            // present gives "Template files: 3 deleted, 3 stub templates deleted". A missing file
            // (code 4) lowers a count without adding an error.
            StringBuilder logStr = new StringBuilder("Template files: ");
            logStr.append(count);
            logStr.append(" deleted, ");
            logStr.append(stubCount);
            logStr.append(" stub templates deleted");
            if (0 < errCount)
            {
                logStr.append(", ");
                logStr.append(errCount);
                logStr.append(" LFS errors");
            }

            // Written at trace level, so the counts appear only when trace output is enabled.
            Logger.APPLICATION.trace(logStr.toString());
        }
    }
}
