/*
 * Copies an asset inside one database transaction. It loads the source record, clones it with a
 * cleared key and optionally a new type and new variant links, and inserts it. It then duplicates
 * the rows of several dependent tables that point at the source, redirecting them to the new key.
 * Keywords, workgroup visibility and editability, clusters and workflow are copied only when
 * requested. A type change also splits files and thumbnail off the copy. A ComoException rolls
 * back and is rethrown; otherwise the transaction is committed.
 */
package com.drasalor.lago.lfc.media;

import com.drasalor.common.tools.database.CMTransaction;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.lago.lfc.assetfile.AssetFileTools;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.image.VariantCounter;
import com.drasalor.lago.lfc.keyword.KeywordFilter;
import com.drasalor.lago.lfc.keyword.KeywordMediaAssignments;
import com.drasalor.lago.lfc.mediaassignment.MediaWorkgroupAssignmentTools;
import com.drasalor.lago.lfc.mediametadata.MediaMetadataTools;
import com.drasalor.lago.lfc.workflow2.Workflow;
import com.drasalor.lago.lfc.workflow2.util.WorkflowObjectLoader;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.BflData;
import com.drasalor.lago.model.datasets.BidKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BozData;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.GozData;
import com.drasalor.lago.model.datasets.MmdData;
import com.drasalor.lago.model.datasets.OhzData;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.SlwKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.ZplKeyObj;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.enums.HirAssignmentTypeEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.Date;
import java.util.List;

public class AssetCopier {
    private SQLAccess sqlAcc;
    private LFSClient lfsClient;

    public AssetCopier(SQLAccess sqlAcc, LFSClient lfsClient) {
        this.sqlAcc = sqlAcc;
        this.lfsClient = lfsClient;
    }

    /**
     * asVariant links the copy to the source as its parent, and asClusterVariant does the same
     * through the coa key. When intoType is null or equal to the source type, the type is kept.
     */
    public BldData copy(BldKeyObj sourceKey, boolean asVariant, boolean asClusterVariant, boolean copyKeywords, boolean copyWorkgroups,
            boolean copyClusters, boolean copyWorkflow, BtyKeyObj intoType) throws ComoException {
        // One timestamp is taken up front, so all copied rows that get a dlad value share the same
        // instant.
        Date now = sqlAcc.getCurrentDate();
        CMTransaction transaction = sqlAcc.newTransaction();
        BldData copyBld = null;

        try {
            transaction.beginWork();

            // Alle Asset-Details kopieren.
            BldData sourceBld = (BldData) new DataSetLoader(sqlAcc).load(sourceKey);
            // The clone is modified, not the source, because source key and type are still read
            // below.
            copyBld = sourceBld.clone();
            boolean typeChange = false;

            // Example: source type 5 with intoType 7 sets type 7 and marks a type change, while
            // intoType 5 changes nothing.
            if (intoType != null && intoType.getBtykeyi() != sourceBld.getBldbtykeyi()) {
                copyBld.setBldbtykeyi(intoType.getBtykeyi());
                typeChange = true;
            }

            // Writing 0 clears an inherited link, so copying a variant gives a non-variant unless
            // asVariant is set; the same holds for the cluster-variant link.
            if (asVariant) {
                copyBld.setBldbldkeyi(sourceBld.getBldkeyi());
            } else {
                copyBld.setBldbldkeyi(0);
            }

            if (asClusterVariant) {
                copyBld.setBldcoakeyi(sourceBld.getBldkeyi());
            } else {
                copyBld.setBldcoakeyi(0);
            }

            // The key is zeroed before insertion, and every later step uses the key returned by
            // insertMedia.
            copyBld.setBldkeyi(0);

			MediaTools tools = new MediaTools(sqlAcc);
			BldKeyObj copyKey = tools.insertMedia(copyBld);

            // BFL kopieren.
            BflData bflData = new BflData();
            // Only the fields set on the example row act as the filter, here the owning asset key.
            bflData.setBflbldkeyi(sourceKey.getBldkeyi());
            List<BflData> sourceBfls = com.drasalor.common.tools.datahandler.DataSetTools.getRows(sqlAcc, BflData.class, bflData);
            for (BflData data : sourceBfls) {
                // Unlike the other tables, BFL rows get their own key zeroed and are inserted with
                // the flag true.
                data.setBflkeyi(0);
                data.setBflbldkeyi(copyKey.getBldkeyi());
                data.setBfldlad(now);
                com.drasalor.common.tools.datahandler.DataSetTools.insRow(sqlAcc, data, true);
            }

            // PFL kopieren.
            PflData pflData = new PflData();
            pflData.setPflobjkeyi(sourceKey.getBldkeyi());
            // Restricting to the Asset owner type keeps rows of other owner kinds that share the
            // same object key from being copied.
            pflData.setPfltyps(GenericPropertyOwnerEnum.Asset.value);
            List<PflData> sourcePfls = com.drasalor.common.tools.datahandler.DataSetTools.getRows(sqlAcc, PflData.class, pflData);
            for (PflData data : sourcePfls) {
                data.setPflobjkeyi(copyKey.getBldkeyi());
                data.setPfldlad(now);
                com.drasalor.common.tools.datahandler.DataSetTools.insRow(sqlAcc, data, false);
            }

            // BOZ kopieren.
            BozData bozData = new BozData();
            bozData.setBozbldkeyi(sourceKey.getBldkeyi());
            List<BozData> sourceBozs = com.drasalor.common.tools.datahandler.DataSetTools.getRows(sqlAcc, BozData.class, bozData);
            for (BozData data : sourceBozs) {
                data.setBozbldkeyi(copyKey.getBldkeyi());
                data.setBozdlad(now);
                com.drasalor.common.tools.datahandler.DataSetTools.insRow(sqlAcc, data, false);
            }

            // GOZ kopieren.
            GozData gozData = new GozData();
            gozData.setGozobjkeyi(sourceKey.getBldkeyi());
            // GOZ and OHZ rows are likewise filtered by object type, and they are copied without
            // touching any timestamp.
            gozData.setGoztyps(LagoDbObjType.DBOBJTYPE_BLD.value);
            List<GozData> sourceGozs = com.drasalor.common.tools.datahandler.DataSetTools.getRows(sqlAcc, GozData.class, gozData);
            for (GozData data : sourceGozs) {
                data.setGozobjkeyi(copyKey.getBldkeyi());
                com.drasalor.common.tools.datahandler.DataSetTools.insRow(sqlAcc, data, false);
            }

            // OHZ kopieren.
            OhzData ohzData = new OhzData();
            ohzData.setOhzobjkeyi(sourceKey.getBldkeyi());
            ohzData.setOhztyps(HirAssignmentTypeEnum.ASSIGNMENT_MEDIA_HIERARCHY.value);
            List<OhzData> sourceOhzs = com.drasalor.common.tools.datahandler.DataSetTools.getRows(sqlAcc, OhzData.class, ohzData);
            for (OhzData data : sourceOhzs) {
                data.setOhzobjkeyi(copyKey.getBldkeyi());
                com.drasalor.common.tools.datahandler.DataSetTools.insRow(sqlAcc, data, false);
            }

            // MMD kopieren.
            MediaMetadataTools mmdTools = new MediaMetadataTools(sqlAcc);
            // Metadata rows go through MediaMetadataTools for both reading and inserting, instead
            // of the generic row helpers.
            MmdData[] meta = mmdTools.getByMedia(sourceKey);
            for (MmdData data : meta) {
                data.setMmdbldkeyi(copyKey.getBldkeyi());
                mmdTools.insert(data);
            }

            // Medien-Keywords kopieren.
            if (copyKeywords) {
                KeywordFilter kwFilter = new KeywordFilter(sqlAcc);
                SlwKeyObj[] slwKeys = kwFilter.getForMedia(sourceKey, null);
                KeywordMediaAssignments assignments = new KeywordMediaAssignments(sqlAcc);
                // The keywords currently assigned to the source are set as the copy's keyword
                // assignments.
                assignments.setKeywordAssignments(copyKey, slwKeys);
            }

            // Workgruppen-Sichtbarkeit kopieren.
            if (copyWorkgroups) {
                MediaWorkgroupAssignmentTools mwTools = new MediaWorkgroupAssignmentTools(sqlAcc);
                // Visibility and editability assignments are copied separately; each is read from
                // the source and written for the copy.
                AgrKeyObj[] workgroupKeys = mwTools.getMediaWorkgroupAssignmentsForVisibility(sourceKey);
                mwTools.setMediaWorkgroupAssignmentsForVisibility(workgroupKeys, copyKey);

                workgroupKeys = mwTools.getMediaWorkgroupAssignmentsForEditibility(sourceKey);
                mwTools.setMediaWorkgroupAssignmentsForEditibility(workgroupKeys, copyKey);
            }

            // Cluster-Zuordnungen.
            if (copyClusters) {
                MediaWorkgroupAssignmentTools mwTools = new MediaWorkgroupAssignmentTools(sqlAcc);
                CltKeyObj[] clusterKeys = mwTools.getMediaClusterAssignments(sourceKey);
                mwTools.setMediaClusterAssignments(clusterKeys, copyKey);

                // The variant counter is updated only when clusters are copied and the copy is a
                // variant.
                if (asVariant) {
                    VariantCounter vc = new VariantCounter(sqlAcc);
                    vc.update(copyKey);
                }
            }

            // n. Workflow uebernehmen.
            if (copyWorkflow) {
                TypedKey typedKey = new TypedKey(sourceKey.getBldkeyi(), 0, LagoDbObjType.DBOBJTYPE_BLD);
                WobData[] wobs = WorkflowObjectLoader.getWorkflowObjects(new TypedKey[] { typedKey }, sqlAcc);
                // Only the first workflow object's state and plan are used to start the copy's
                // workflow. A source without workflow objects leaves the copy without one.
                if (wobs.length > 0) {
                    Workflow workflow = new Workflow(sqlAcc, lfsClient, lfsClient.getLfsUser());
                    workflow.initWorkflow(new BldKeyObj[] { copyKey }, LagoDbObjType.DBOBJTYPE_BLD,
                            new StaKeyObj(wobs[0].getWobstakeys()), new ZplKeyObj(wobs[0].getWobzplkeyi()), null);
                }
            }

            // n. Falls der Typ sich aendert, darf das Asset nicht im gleichen BID landen.
            if (typeChange) {
                AssetFileTools afTools = new AssetFileTools(sqlAcc);
                // The split runs after all rows are inserted, and the new bid key is stored on the
                // returned record.
                BidKeyObj bidKey = afTools.splitOffFilesAndThumbnail(copyKey, lfsClient);
                copyBld.setBldbidkeyi(bidKey.getBidkeyi());
            }

        } catch (ComoException ce) {
            // Only a ComoException triggers the rollback, after which it is rethrown.
            transaction.rollBack();
            throw ce;
        }
        // Commit runs only when the whole try block completed.
        transaction.commit();

        return copyBld;
    }
}
