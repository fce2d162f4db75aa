/*
 * Copies the workflow data of source elements onto their copied target elements, one phase after
 * another. For each target/source pair in the copy log, it clones the source's workflow object and
 * inserts it for the target. It then copies the workflow status, the workflow assignments, the
 * tasks, the task recipients and the element attachments, pointing each foreign key at the new
 * rows. The phases share state: copiedWobs_old_new links source workflow objects to their inserted
 * copies, and copiedAufs_old_new links old task keys to new ones, so tasks must be copied before
 * recipients and attachments. Each phase has its own try block, so a failure is only logged and
 * later phases still run with whatever mappings were recorded.
 */
package com.drasalor.lago.lfc.element.copy.workflow;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.copy.BidirectionalMap2;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.workflow2.util.WorkflowObjectLoader;
import com.drasalor.lago.model.datasets.AatData;
import com.drasalor.lago.model.datasets.AfnData;
import com.drasalor.lago.model.datasets.AufData;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.ObzData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.WfsData;
import com.drasalor.lago.model.datasets.WfsKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.enums.JobAttachmentEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Instances keep their mappings and cache between copy() calls; nothing in this class ever clears
 * them.
 */
public class WorkflowCopier
{

    private SQLAccess sqlAcc;

    /**
     * Keyed by target element; get(target) yields the source element it was copied from, as each
     * phase of copy() reads it.
     */
    private BidirectionalMap2<ProKeyObj, ProKeyObj> targetProKeys;

    private DataSetLoader loader;

    /**
     * Source workflow object as loaded mapped to its inserted clone, which carries the new
     * wobkeyi. It is filled by the first phase and read by the status and task phases.
     */
    Map<WobData, WobData> copiedWobs_old_new;

    /**
     * Old task key mapped to new task key. It is filled by the task phase, and read by the
     * recipient phase and the attachment phase, which drops attachments whose task is absent here.
     */
    Map<AufKeyObj, AufKeyObj> copiedAufs_old_new;
    
    /**
     * Used only by loadWfs. It also stores empty markers for status rows that do not exist, so a
     * missing row is not queried twice.
     */
    Map<DataSetKey, AbstractDataSet> cache;

    public WorkflowCopier (SQLAccess acc, BidirectionalMap2<ProKeyObj, ProKeyObj> elementCopyLog)
    {
        sqlAcc = acc;
        targetProKeys = elementCopyLog;
        // The loader shares the same SQLAccess as the inserts and selects below.
        this.loader = new DataSetLoader(sqlAcc);
        this.copiedWobs_old_new = new HashMap<WobData, WobData>();
        this.copiedAufs_old_new = new HashMap<AufKeyObj, AufKeyObj>();
        this.cache = new HashMap<DataSetKey, AbstractDataSet>();
    }

    public void copy ()
            throws ComoException
    {
    	try
        {
            WobData srcWobData;
            WobData copiedWobData;
            ProData targetElement;

            Map<Integer, Integer> proKeysToWobKeys = new HashMap<Integer, Integer>();

            // Holds (object key, variant key) pairs that already received a workflow object in
            // this run, so two pairs resolving to the same target insert only one.
            Set<ProKeyObj> addedWorkflowObjects = new HashSet<ProKeyObj>();

            for (ProKeyObj targetElementKey : this.targetProKeys.keyList())
            {
                ProKeyObj sourceElementKey = this.targetProKeys.get(targetElementKey);

                // Lade Workflow des Quellelements / der -version
                srcWobData = WorkflowObjectLoader.getWorkflowObject(new TypedKey(sourceElementKey.getProkeyi(), sourceElementKey
                        .getProkavkeyi(), LagoDbObjType.DBOBJTYPE_PRO), sqlAcc);

                // The source element has no workflow object, so there is nothing to copy for this
                // pair.
                if (srcWobData == null)
                    continue;

                copiedWobData = srcWobData.clone();
                // The key is cleared before the insert; the value read back after the insert is
                // the one recorded as the copy's key.
                copiedWobData.setWobkeyi(0);

                // Skips a workflow that already applies to the target: same object key, and a
                // variant of 0 or the target's own variant. For example, target (500, 3) and a
                // loaded workflow (500, 0) are skipped, since copying would duplicate it.
                if (copiedWobData.getWobobjkeyi() == targetElementKey.getProkeyi() && (copiedWobData.getWobvarkeyi() == targetElementKey.getProkavkeyi()
                            || copiedWobData.getWobvarkeyi() == 0))
                    continue;

                targetElement = (ProData) loader.load(targetElementKey);

                if (targetElement == null)
                    continue;

                // A variant key is replaced only when nonzero, so element-wide workflows stay
                // element-wide. Source (100, 7) onto target (500, 3) becomes (500, 3); source
                // (100, 0) becomes (500, 0).
                copiedWobData.setWobobjkeyi(targetElement.getProkeyi());
                if (copiedWobData.getWobvarkeyi() != 0)
                    copiedWobData.setWobvarkeyi(targetElement.getProkavkeyi());

                ProKeyObj addedWorkFlowRef = new ProKeyObj(copiedWobData.getWobobjkeyi(), copiedWobData.getWobvarkeyi());

                if (addedWorkflowObjects.contains(addedWorkFlowRef))
                    continue;

				DataHandler.insRow(copiedWobData, sqlAcc, true);
                
                proKeysToWobKeys.put(targetElement.getProkeyi(), copiedWobData.getWobkeyi());
                copiedWobs_old_new.put(srcWobData, copiedWobData);
                // A new key object is stored rather than the reference used for the lookup above.
                addedWorkflowObjects.add(new ProKeyObj(addedWorkFlowRef));
            }
        }
        catch (Exception e)
        {
            Logger.APPLICATION.error("Exception on copying workflow.", e);
        }
        // -- Workflow-Status kopieren (wfs)
        try
        {
            WfsData origWfs, newWfs;
            WobData newWob;
            Set<WfsData> copiedWfsData = new HashSet<WfsData>();

            // Each copied workflow object gets a clone of its source's status row, pointed at the
            // new wobkeyi.
            for (WobData origWob : copiedWobs_old_new.keySet())
            {
                newWob = copiedWobs_old_new.get(origWob);

                if (newWob == null)
                    continue;

                origWfs = loadWfs(origWob);
                if (origWfs == null)
                    continue;
                newWfs = origWfs.clone();
                // Only the owning workflow key changes; every other status field is taken over
                // unchanged.
                newWfs.setWfswobkeyi(newWob.getWobkeyi());

                // A clone equal to one already inserted in this phase is not inserted again.
                if (!copiedWfsData.contains(newWfs))
                {
                	DataHandler.insRow(newWfs, sqlAcc, false);
                	copiedWfsData.add(newWfs);
                }
            }
        }
        catch (Exception e)
        {
            Logger.APPLICATION.error("Exception on copying workflow status.", e);
        }
        // -- Ablaufzuornungen kopieren (obz)
        try
        {
            // Clones are gathered in a set and inserted only after all pairs are read, so equal
            // clones from different pairs are written once.
            Set<ObzData> newObz = new HashSet<ObzData>();
            for (ProKeyObj targetElementKey : this.targetProKeys.keyList())
            {
                ProKeyObj sourceElementKey = this.targetProKeys.get(targetElementKey);
                List<ObzData> origObz = WorkflowObjectLoader.loadObz(new TypedKey(sourceElementKey.getProkeyi(), sourceElementKey.getProkavkeyi(),
                        LagoDbObjType.DBOBJTYPE_PRO.value), sqlAcc);

                for (ObzData orig : origObz)
                {
                    // Same skip rule as for workflow objects: the assignment already applies to
                    // the target element.
                    if (orig.getObzobjkeyi() == targetElementKey.getProkeyi() && (orig.getObzvarkeyi() == 0 || orig.getObzvarkeyi() == targetElementKey.getProkavkeyi()))
                        continue;
                    ObzData newObzData = orig.clone();
                    // The object key always moves to the target. The variant moves only when
                    // nonzero, mirroring the workflow object remapping.
                    newObzData.setObzobjkeyi(targetElementKey.getProkeyi());
                    if (orig.getObzvarkeyi() != 0)
                        newObzData.setObzvarkeyi(targetElementKey.getProkavkeyi());

                    newObz.add(newObzData);
                }
            }

            for (ObzData newObzData : newObz)
            	DataHandler.insRow(newObzData, sqlAcc, false);
        }
        catch (Exception e)
        {
            Logger.APPLICATION.error("Exception on copying workflow assignments.", e);
        }
        // -- Aufgaben kopieren (auf)
        try
        {
            for (WobData origWob : this.copiedWobs_old_new.keySet())
            {
                // A source workflow object without a key has no tasks to select.
                if (origWob == null || origWob.getWobkeyi() == 0)
                    continue;

                WobData newWob = this.copiedWobs_old_new.get(origWob);

                if (newWob == null)
                    continue;

                Set<AufData> origAufs = this.loadAuf(origWob.createKeyObj());

                AufData newAuf;
                for (AufData origAuf : origAufs)
                {
                    newAuf = origAuf.clone();

                    newAuf.setAufwobkeyi(newWob.getWobkeyi());
                    // Clearing the key lets the insert assign a new one, so createKeyObj() below
                    // records the new task key.
                    newAuf.setAufkeyi(0);

					DataHandler.insRow(newAuf, sqlAcc, true);

                    this.copiedAufs_old_new.put(origAuf.createKeyObj(), newAuf.createKeyObj());
                }

            }
        }
        catch (Exception e)
        {
            Logger.APPLICATION.error("Exception on copying tasks.", e);
        }
        // -- Aufgaben an Empfänger zuordnen (afn)
        try
        {
            // Recipients are copied only for tasks copied in the previous phase, each clone
            // pointing at the new task key.
            for (AufKeyObj origAuf : this.copiedAufs_old_new.keySet())
            {

                if (origAuf == null)
                    continue;

                AufKeyObj newAuf = this.copiedAufs_old_new.get(origAuf);

                if (newAuf == null)
                    continue;

                AfnData newAfn;

                Set<AfnData> origAfns = loadAfns(origAuf);

                for (AfnData origAfn : origAfns)
                {
                    newAfn = origAfn.clone();

                    newAfn.setAfnaufkeyi(newAuf.getAufkeyi());

					DataHandler.insRow(newAfn, sqlAcc, false);
                }
            }

        }
        catch (Exception e)
        {
            Logger.APPLICATION.error("Exception on copying job users.", e);
        }
        // -- Anlagen kopieren (aat)
        try
        {
            // Attachments are gathered per target element and inserted after all pairs have been
            // processed, so duplicates across pairs collapse in the set.
            final Set<AatData> newAatDatas = new HashSet<AatData>();
            for (ProKeyObj targetElementKey : targetProKeys.keyList())
            {
                ProKeyObj sourceElementKey = targetProKeys.get(targetElementKey);

                Set<AatData> origAat = loadAat(sourceElementKey);

                for (AatData oldAat : origAat)
                {

                    AatData newAat = oldAat.clone();
                    // Same skip rule as for assignments: the attachment already applies to the
                    // target element.
                    if (oldAat.getAatobjkeyi() == targetElementKey.getProkeyi() && (oldAat.getAatvarkeyi() == 0
                            || oldAat.getAatvarkeyi() == targetElementKey.getProkavkeyi()))
                        continue;
                    newAat.setAatobjkeyi(targetElementKey.getProkeyi());

                    if (oldAat.getAatvarkeyi() != 0)
                        newAat.setAatvarkeyi(targetElementKey.getProkavkeyi());

                    // An attachment follows its task. If the referenced old task was not copied in
                    // this run, the attachment is dropped instead of pointing at a task of the
                    // source.
                    AufKeyObj newAufKey = copiedAufs_old_new.get(new AufKeyObj(oldAat.getAataufkeyi()));

                    if (newAufKey == null)
                        continue;

                    newAat.setAataufkeyi(newAufKey.getAufkeyi());

                    newAatDatas.add(newAat);
                }
            }

            for (AatData saveRow : newAatDatas)
            	DataHandler.insRow(saveRow, sqlAcc, false);
        }
        catch (Exception e)
        {
            Logger.APPLICATION.error("Exception on copying job attachments.", e);
        }
    }

    /**
     * Looks up the status row by workflow key and status keys, caching the result. It returns null
     * when the cached entry has wfswobkeyi 0, which is how a missing row is reported to the status
     * phase.
     */
    private WfsData loadWfs (WobData wobData)
            throws ComoException
    {
        WfsData wfsData;

        WfsKeyObj wfsKey = new WfsKeyObj(wobData.getWobkeyi(), wobData.getWobstakeys());

        // get from cache if already read
        Object wfsDataObj = this.cache.get(wfsKey);

        if (wfsDataObj != null && wfsDataObj instanceof WfsData)
            wfsData = (WfsData) wfsDataObj;
        else
        {
            wfsData = (WfsData) loader.load(wfsKey);
            if (wfsData == null)
            {
                // Marker, that does not exist
                wfsData = new WfsData();
            }

            // The marker is cached too, so later calls for the same key skip the database.
            this.cache.put(wfsKey, wfsData);
        }

        return wfsData.getWfswobkeyi() == 0 ? null : wfsData;
    }

    /**
     * Selects every task of one workflow object. parseSQL fills in the %A placeholder from AufData
     * before compiling, and bind index 0 supplies :1.
     */
    private Set<AufData> loadAuf (WobKeyObj wobKey)
            throws ComoException
    {

        String command = "SELECT %A FROM auf WHERE aufwobkeyi = :1";

        command = DataHandler.parseSQL(new AufData(), command, null, null, false);

        sqlAcc.compile(command);
        sqlAcc.bind(0, wobKey.getWobkeyi());
        sqlAcc.execute();

        Set<AufData> aufDatas = new HashSet<AufData>();
        AufData aufData = new AufData();

        // Each fetched row is cloned into the set, and a fresh buffer is used for the next fetch
        // so rows do not share an object.
        while (DataHandler.fetchRow(aufData, sqlAcc, null))
        {
            aufDatas.add(aufData.clone());
            aufData = new AufData();
        }

        // The select is closed before returning, because the same SQLAccess is reused for the next
        // statement.
        sqlAcc.endSelect();

        return aufDatas;
    }

    /**
     * Selects every recipient row of one task, following the same compile, bind, fetch and close
     * sequence as loadAuf.
     */
    private Set<AfnData> loadAfns (AufKeyObj aufKey)
            throws ComoException
    {

        String command = "SELECT %A FROM afn WHERE afnaufkeyi = :1";

        command = DataHandler.parseSQL(new AfnData(), command, null, null, false);

        sqlAcc.compile(command);
        sqlAcc.bind(0, aufKey.getAufkeyi());
        sqlAcc.execute();

        Set<AfnData> afnDatas = new HashSet<AfnData>();
        AfnData afnData = new AfnData();

        while (DataHandler.fetchRow(afnData, sqlAcc, null))
        {
            afnDatas.add(afnData.clone());
            afnData = new AfnData();
        }

        sqlAcc.endSelect();

        return afnDatas;
    }

    /**
     * Selects attachments of type Element on the given element that are either element-wide
     * (variant 0) or tied to its variant. Bind indices 0 to 2 supply :1 to :3.
     */
    private Set<AatData> loadAat (ProKeyObj element)
            throws ComoException
    {
        String command = "SELECT %A FROM aat WHERE aattyps = :1 AND aatobjkeyi = :2 AND ( aatvarkeyi = 0 OR aatvarkeyi = :3 )";

        command = DataHandler.parseSQL(new AatData(), command, null, null, false);

        sqlAcc.compile(command);
        sqlAcc.bind(0, JobAttachmentEnum.Element.value);
        sqlAcc.bind(1, element.getProkeyi());
        sqlAcc.bind(2, element.getProkavkeyi());
        sqlAcc.execute();

        Set<AatData> aatDatas = new HashSet<AatData>();
        AatData aatData = new AatData();

        // Rows are cloned into the set, and a fresh buffer is used per fetch, as in the other
        // loaders.
        while (DataHandler.fetchRow(aatData, sqlAcc, null))
        {
            aatDatas.add(aatData.clone());
            aatData = new AatData();
        }

        sqlAcc.endSelect();

        return aatDatas;
    }
}
