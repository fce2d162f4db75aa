/*
 * Runs a background thread that takes queued asset import and update jobs one at a time, applies
 * each to the media store and marks it completed or failed. `run` alternates three steps: it
 * rebuilds an in-memory tree of the image hierarchy, drains the job queue through `processJobs`,
 * then pauses. For each job, `processJobs` decodes the job's memo bytes into a
 * `MediaImportDataCodec`, fetches the uploaded file and imports or updates the asset. It then sets
 * attributes and tags, links the asset to articles, elements and hierarchy nodes, and records the
 * outcome. On failure, `failJob` also emails the submitting user. The `stop` flag, set by
 * `stopWorking`, is checked by every loop.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.debug.Debug;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.email.Email;
import com.drasalor.common.tools.email.EmailAddress;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.filemanager.FileCache;
import com.drasalor.common.tools.filemanager.FileMgr;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.misc.ApplicationId;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.task.AccessSerializer;
import com.drasalor.common.tools.types.Pair;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.generictag.GenericTagAssignmentCreator;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.image.AssetAttributesTool;
import com.drasalor.lago.lfc.media.MediaImportDataCodec;
import com.drasalor.lago.lfc.mediaassignment.MediaAssignmentCreator;
import com.drasalor.lago.lfc.tools.EmailClient;
import com.drasalor.lago.lfc.workflow2.IWorkflow;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BftKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.OhzData;
import com.drasalor.lago.model.datasets.OhzKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.TsjData;
import com.drasalor.lago.model.datasets.TsjKeyObj;
import com.drasalor.lago.model.enums.HirAssignmentTypeEnum;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.TransferServerJobStatusEnum;
import com.drasalor.lago.resources.enums.AssetServerResId;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Ruft Medienimport/updates vom Transfer Server ab und
 * führt diese durch.
 * 
 */
public class MediaImportJobWorker extends Thread
{
    /**
     * Owning manager, which supplies the session id, file manager, access serializer, logging,
     * state display and pause interval.
     */
    private MediaImportJobMgr mgr = null;
    private boolean stop = false;
    private IWorkflow wfMgr = null;
    private TransferMgr transferMgr = null;
    private DAOMgr daoMgr = null;
    private HirMgr hirMgr = null;
    /**
     * Name tree of the image hierarchy, rebuilt by `updateHierarchy` on every pass of `run` and
     * read by `linkMediaObjectToHierarchy` to turn name paths into node keys.
     */
    private HierNode hierRoot = new HierNode(0, "root"); // root node with key 0
    /**
     * Start and end of the daily inactive window in seconds since midnight; the end is exclusive,
     * and equal values mean the worker is never inactive.
     */
    private int inactiveFrom = 0; // in seconds
    private int inactiveTo = 0; // in seconds
    /**
     * Kept alive with `update()` in the job and waiting loops, registered at the start of `run`
     * and unregistered after the main loop ends.
     */
    AssetServerProcessRegistrator processRegistrator = null;

    /**
     * Node of the in-memory hierarchy tree that holds a hierarchy key, its display name and its
     * child nodes in load order.
     */
    private class HierNode
    {
        public int key;
        public String name;
        public ArrayList<HierNode> children;

        public HierNode(int key, String name)
        {
            this.key = key;
            this.name = name;
            this.children = new ArrayList<HierNode>();
        }

        /**
         * Linear search that returns the first child whose name equals the argument, so with
         * duplicate sibling names only the first one can be reached; returns null when nothing
         * matches.
         */
        HierNode getChildByName(String name)
        {
            for (int i = 0; i < children.size(); i++)
            {
                if (name.equals(children.get(i).name))
                    return children.get(i);
            }
            return null;
        }
    }

    /**
     * Builds every helper manager with the session id of the owner's media manager, so all
     * database work of this worker runs in that session.
     */
    public MediaImportJobWorker(MediaImportJobMgr mgr) throws ComoException
    {
        this.mgr = mgr;
        wfMgr = new StatelessWorkflowSyncMgr(this.mgr.getUser(), this.mgr.getMediaMgr().getSid());
        transferMgr = new TransferMgr(this.mgr.getMediaMgr().getSid());
        daoMgr = new DAOMgr(this.mgr.getMediaMgr().getSid());
        hirMgr = new HirMgr(this.mgr.getMediaMgr().getSid());
        processRegistrator = new AssetServerProcessRegistrator(ApplicationId.ASSET_SERVER_MEDIAIMPORTJOBS, this.mgr.getMediaMgr().getSid());
        this.setName("MediaImportJobWorker");
    }

    /**
     * Filters the flat list by parent key; with parent key 0 it returns the top-level nodes, which
     * `updateHierarchy` hangs under the root.
     */
    private static HirData[] getChildrenForParent(HirData[] all, int parentKey)
    {
        ArrayList<HirData> list = new ArrayList<HirData>();
        for (int i = 0; i < all.length; i++)
        {
            if (all[i].getHirhirkeyi() == parentKey)
                list.add(all[i]);
        }
        HirData[] arr = list.toArray(new HirData[list.size()]);
        return arr;
    }

    /**
     * Builds the tree depth first: each child found for `parentKey` is added under `parentNode`,
     * then its own children are inserted below it by recursion. Each level rescans the whole
     * array.
     */
    private void insertChildrenOfParent(HirData[] all, int parentKey, HierNode parentNode)
    {
        HirData[] children = getChildrenForParent(all, parentKey);
        for (int i = 0; i < children.length; i++)
        {
            HierNode node = new HierNode(children[i].getHirkeyi(), children[i].getHirbezc());
            parentNode.children.add(node);
            insertChildrenOfParent(all, children[i].getHirkeyi(), node);
        }
    }

    /**
     * Clears the tree before loading, so if loading throws the tree stays empty until the next
     * pass of `run`, and no hierarchy paths can be matched until then.
     */
    private void updateHierarchy()
    {
        try
        {
            hierRoot.children = new ArrayList<HierNode>(); // throw away old hierarchy
            HirKeyObj[] keys = hirMgr.getAllKeysForDest(0, HirMasterTypeEnum.MASTER_GLOBAL, HirDestinationTypeEnum.DEST_IMAGE_HIERARCHY,
                    null, new SortItemData[0]);
            // A new local `DAOMgr` that hides the field of the same name; both are built from the
            // same session id.
            DAOMgr daoMgr = new DAOMgr(mgr.getMediaMgr().getSid());
            HirData[] dataArr = daoMgr.loadAll(keys, HirData.class);
            insertChildrenOfParent(dataArr, 0, hierRoot);
        }
        catch (ComoException ce)
        {
            this.mgr.log("Error while loading hierarchy nodes:");
            this.mgr.log(ce);
        }
    }

    /**
     * Replaces the asset's media-hierarchy assignments with the nodes that the given name paths
     * resolve to. A failure while deleting is logged and linking still goes ahead. Each path is
     * handled in its own try block, so one failing path does not stop the others.
     */
    private void linkMediaObjectToHierarchy(BldKeyObj key, List<List<String>> hirPaths)
    {
        HirAssignmentMgr hirAsgnMgr = new HirAssignmentMgr(mgr.getMediaMgr().getSid());

        // remove all existing assignments to hierarchy
        try
        {
            OhzKeyObj[] currentAssignments = hirAsgnMgr.getAllForObject(key.getBldkeyi(), HirAssignmentTypeEnum.ASSIGNMENT_MEDIA_HIERARCHY);
            if ((currentAssignments != null) && (currentAssignments.length > 0))
            {
                for (int zIdx = 0; zIdx < currentAssignments.length; zIdx++)
                {
                    hirAsgnMgr.deleteAssignment(currentAssignments[zIdx]);
                }
            }
        }
        catch (ComoException ce)
        {
            this.mgr.log("Error while removing existing assignments to hierarchy:");
            this.mgr.log(ce);
        }

        // Each path lists names from the top level down; for example ["Products", "Shoes"] takes
        // the root's child "Products", then its child "Shoes", and that node's key is assigned.
        for (int pathIdx = 0; pathIdx < hirPaths.size(); pathIdx++)
        {
            List<String> path = hirPaths.get(pathIdx);

            try
            {
                // traverse hierarchy
                HierNode node = hierRoot;
                int part = 0;
                // A name with no matching child sets `node` to null and ends the walk, so the path
                // is skipped without a log entry. An empty path leaves `node` at the root, whose
                // key is 0.
                while ((node != null) && (part < path.size()))
                {
                    node = node.getChildByName(path.get(part));
                    ++part;
                }

                if (node != null)
                {
                    // we found the node, do assignment
                    OhzData ohzData = new OhzData();
                    ohzData.setOhzhirkeyi(node.key);
                    ohzData.setOhzvarkeyi(0);
                    ohzData.setOhzobjkeyi(key.getBldkeyi());
                    ohzData.setOhztyps(HirAssignmentTypeEnum.ASSIGNMENT_MEDIA_HIERARCHY.value);
                    ohzData.setOhzafgs((short) 1); // true
                    hirAsgnMgr.addAssignment(ohzData, true);
                }

            }
            catch (ComoException ce)
            {
                this.mgr.log("Error while linking asset into hierarchy:");
                this.mgr.log(ce);
            }

        }

    }

    /**
     * Walks the cause chain and keeps the first non-empty message. For example, an exception with
     * no message caused by one with "disk full" yields "disk full". If none is found,
     * `defaultMessage` is used.
     */
    private String prepareErrorMessage(Throwable t, String defaultMessage)
    {
        String msg = null;

        // look at exception and all causes for an informative message
        Throwable temp = t;
        while (StringTools.isEmpty(msg) && temp != null)
        {
            msg = temp.getMessage();
            Throwable temp2 = temp;
            temp = temp.getCause();

            // avoid infinite loop if cause is set to the exception itself
            if (temp != null && temp.equals(temp2))
                temp = null;
        }

        if (StringTools.isEmpty(msg))
            msg = defaultMessage;

        // msg may be too long. Long messages can result in failed database update.
        final int max = TsjData.getTsjFieldLength(10);
        if (msg.length() > max)
            msg = msg.substring(0, max);

        return msg;
    }

    /**
     * Both values are seconds since midnight; see `waitForActiveTimeSlot` for how they are
     * compared.
     */
    public void setInactivityInterval(int from, int to)
    {
        inactiveFrom = from;
        inactiveTo = to;
    }

    /**
     * Blocks, polling once a second, while the current time lies in the inactive window. Returns
     * false only when `stop` was set, which tells `processJobs` to return.
     */
    private boolean waitForActiveTimeSlot()
    {
        boolean inactive = false;
        do
        {
            this.processRegistrator.update();
            Calendar cal = Calendar.getInstance();
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int min = cal.get(Calendar.MINUTE);
            // Time in seconds since midnight at minute resolution; 14:30 gives 3600*14 + 60*30 =
            // 52200.
            int now = 3600 * hour + 60 * min;
            // When from is greater than to, the window crosses midnight. For example, from = 79200
            // (22:00) and to = 21600 (06:00) make 23:30 (84600) and 01:00 (3600) inactive, but
            // 12:00 is active.
            if (inactiveFrom <= inactiveTo)
                inactive = (inactiveFrom <= now && now < inactiveTo);
            else
                inactive = (inactiveFrom <= now || now < inactiveTo);
            try
            {
                if (inactive)
                {
                    // Shows the localized "inactive" text as the worker state and waits a second
                    // before checking the clock again. An interrupt only ends that one wait.
                    mgr.changeState(mgr.getMediaMgr().getResourceMgr().getText(AssetServerResId.Inactive));
                    Thread.sleep(1000);
                }
            }
            catch (InterruptedException ie)
            {
                this.mgr.log("Sleeping MediaImportJobWorker thread has been interrupted");
                this.mgr.log(ie);
            }
        }
        while (inactive && !stop);
        return !stop;
    }

    /**
     * Handles queued jobs one per iteration until the queue is empty, `stop` is set, or exclusive
     * access cannot be obtained. In each of these cases it returns to `run`, which then pauses.
     * Exclusive access, when configured, is held across a whole job and released at the end of the
     * iteration.
     */
    private void processJobs()
    {
        while (!stop)
        {
            this.processRegistrator.update();

            if (waitForActiveTimeSlot() == false)
                return;

            // Exklusiv-Zugriff sichern
            boolean bAccessAllowed = true;
            AccessSerializer as = mgr.getAccessSerializer();
            String exName = mgr.getExecutorName();
            // Exclusive access is used only when the manager provides both a serializer and an
            // executor name; otherwise `bAccessAllowed` stays true and jobs run without
            // serialization.
            if ((as != null) && (exName != null))
            {
                bAccessAllowed = false;
                try
                {
                    // Calls `requestAccess` again with no pause between calls until access is
                    // granted or `stop` is set.
                    while (!bAccessAllowed && !stop)
                    {
                        // versuche Exklusiv-Zugriff anzufordern
                        bAccessAllowed = as.requestAccess(exName);
                    }
                }
                catch (ComoException ce)
                {
                    this.mgr.log("ERROR while requesting exclusive Photoshop access");
                    this.mgr.log(ce);
                    return;
                }
                // Reached with false only when `stop` ended the request loop; no access was
                // granted, so nothing needs to be released.
                if (!bAccessAllowed)
                    return;
            }

            // versuche nächsten Job aus Warteschlange zu holen
            TsjData tsjData = null;
            try
            {
                // The job is taken from the queue by `grabNextMediaImportJob`; if this throws,
                // `tsjData` stays null and the worker handles it like an empty queue.
                tsjData = transferMgr.grabNextMediaImportJob();
                if (tsjData != null)
                {
                    this.mgr.log("grabbed asset import job " + tsjData.getTsjkeyi());
                }
            }
            catch (ComoException ce)
            {
                this.mgr.log("ERROR, could not get next asset import job from database");
                this.mgr.log(ce);
            }

            // abbrechen, wenn kein Job gefunden wurde
            if (tsjData == null)
            {
                this.mgr.log("no asset import job found");

                // Exklusiv-Zugriff wieder frei geben.
                if ((as != null) && (exName != null))
                {
                    as.endAccess(exName);
                }

                return;
            }

            this.mgr.changeState("Asset import job " + tsjData.getTsjkeyi());

            MediaImportDataCodec codec = new MediaImportDataCodec();
            // Once set, `failed` skips every later step for this job; each place that sets it has
            // already called `failJob`, so a job is never marked both failed and completed.
            boolean failed = false;

            // Metadaten decoden
            try
            {
                // The memo bytes are read as UTF-8 text and handed to the codec, which fills the
                // import or update fields read below.
                String encoded = new String(tsjData.getTsjmemb(), StandardCharsets.UTF_8);
                codec.setString(encoded);
            }
            catch (ComoException ce)
            {
                String msg = "ERROR while decoding import data";
                this.mgr.log(msg);
                this.mgr.log(ce);
                failed = true;
                failJob(tsjData.createKeyObj(), prepareErrorMessage(ce, msg), codec);
            }

            // Log
            if (!failed)
            {
                if (codec.isImport)
                    this.mgr.log("Import data decoded, provided file name: '" + codec.file + "'");
                else
                    this.mgr.log("Update data decoded, provided file name: '" + codec.file + "'");
            }

            // hole die hochgeladene Datei
            File file = null;
            // With no file name in the codec, `file` stays null and the import or update gets no
            // file.
            if (!failed && codec.file != null)
            {
                try
                {
                    FileMgr fileMgr = mgr.getFileMgr();
                    FileCache fileCache = fileMgr.getCache();
                    // Key and type are the same as in the `getFile` call that follows, so the
                    // deleted copy is the one `getFile` would otherwise return.
                    File cached = fileCache.getFile(FileTypes.TYPE_ASSIMP.name, tsjData.getTsjkeyi(), 1);
                    if (cached.exists())
                        cached.delete(); // erzwingt, dass als nächstes eine aktuelle Datei einsortiert wird
                    file = mgr.getFileMgr().getFile(FileTypes.TYPE_ASSIMP.name, tsjData.getTsjkeyi(), 1);

                    // Dateiname muss manchmal angepasst werden, da der sich aus dem memo-Segment ergibt
                    if (file.getName().toLowerCase().endsWith(".pdf") && codec.file.toLowerCase().endsWith(".ai"))
                    {
                        // wenn der Dateiname auf ".pdf" endet, dann kann das bedeuten, dass es sich um ein Illustrator-File handelt.
                        String name = file.getName();
                        String newName = name.substring(0, name.length() - 4) + ".ai"; // Endung .pdf durch .ai ersetzen
                        File newFile = new File(file.getParentFile(), newName);
                        file.renameTo(newFile);
                        file = newFile;
                    }

                    // For example, a fetched "4711" with the codec name "notes.txt" becomes
                    // "4711.txt". A name that already contains a dot is left as it is.
                    if (!file.getName().contains(".") && codec.file.toLowerCase().endsWith(".txt"))
                    {
                        // wenn der Dateiname keine Endung hat, hängen wir .txt an
                        String name = file.getName();
                        String newName = name + ".txt";
                        File newFile = new File(file.getParentFile(), newName);
                        file.renameTo(newFile);
                        file = newFile;
                    }

                }
                catch (ComoException ce)
                {
                    String msg = "ERROR while retrieving file from LagoFS";
                    this.mgr.log(msg);
                    this.mgr.log(ce);
                    failed = true;
                    failJob(tsjData.createKeyObj(), prepareErrorMessage(ce, msg), codec);
                }
            }

            // do import/update
            if (!failed)
            {
                if (codec.isImport)
                {
                    MediaMgr.ImportData iData = mgr.getMediaMgr().createImportData(file, codec);
                    BldKeyObj bldKey = null;
                    try
                    {
                        // The variant mode is picked by the first key present: `originalKey`
                        // before `clusterKey`, otherwise a plain import. The chosen key type
                        // determines what the new asset is attached to.
                        if (codec.originalKey != null)
                        {
                            bldKey = mgr.getMediaMgr().importMediumAsVariant(iData, codec.originalKey);
                            this.mgr.log("asset imported as variant of " + codec.originalKey.getBldkeyi() + ", new key " + bldKey.getBldkeyi());

                        }
                        else if (codec.clusterKey != null)
                        {
                            bldKey = mgr.getMediaMgr().importMediumAsClusterVariant(iData, codec.clusterKey);
                            this.mgr.log("asset imported as cluster variant of " + codec.clusterKey.getBldkeyi() + ", new key " + bldKey.getBldkeyi());

                        }
                        else
                        {
                            bldKey = mgr.getMediaMgr().importMedium(iData);
                            this.mgr.log("asset imported, new key " + bldKey.getBldkeyi());
                        }

                        // Attributes and tags are set inside the same try block, so if either
                        // throws, the job is failed even though the asset was already imported.
                        setAttributes(bldKey, codec);
                        setGenericTags(bldKey, codec);
                    }
                    catch (ComoException ce)
                    {
                        String msg = "ERROR while importing asset";
                        this.mgr.log(msg);
                        this.mgr.log(ce);
                        failed = true;
                        failJob(tsjData.createKeyObj(), prepareErrorMessage(ce, msg), codec);
                    }
                    if (!failed)
                    {
                        try
                        {
                            // Starts the workflow for the new asset with the status key from the
                            // codec. Any `Throwable` here makes the worker delete the asset
                            // physically before failing the job, so the failed import is removed
                            // from the store.
                            wfMgr.initWorkflow(new BldKeyObj[]
                            {
                                    bldKey
                            }, LagoDbObjType.DBOBJTYPE_BLD, codec.statusKey, null, null);
                        }
                        catch (Throwable t)
                        {
                            // delete the failed import physically
                            String msg = "ERROR while initiating workflow for imported asset";
                            this.mgr.log(msg);
                            this.mgr.log(t);
                            try
                            {
                                mgr.getMediaMgr().deleteMediumPhysically(bldKey);
                            }
                            catch (ComoException ce)
                            {
                                this.mgr.log("ERROR while removing failed import");
                                this.mgr.log(ce);
                            }
                            failed = true;
                            failJob(tsjData.createKeyObj(), prepareErrorMessage(t, msg), codec);
                        }
                    }
                    if (!failed)
                    {
                        // store id of imported asset in grabbed job
                        SQLAccess sqlAcc = null;
                        try
                        {
                            // Works on a clone, so the in-memory `tsjData` is left as it was; the
                            // update only stores the new asset key in the job row.
                            TsjData data = tsjData.clone();
                            data.setTsjlf1i(bldKey.getBldkeyi());
                            sqlAcc = DataSourceAccessHandler.createStatement(mgr.getMediaMgr().getSid());
                            DataHandler.updRow(data, sqlAcc);
                        }
                        catch (ComoException ce)
                        {
                            // no need to report fail here, it is just additional data
                            this.mgr.log("ERROR could not update transfer server job " + tsjData.getTsjkeyi());
                            this.mgr.log(ce);
                        }
                        finally
                        {
                            // The statement is closed in `finally`, whether or not the row update
                            // threw.
                            if (sqlAcc != null)
                                DataSourceAccessHandler.closeStatement(sqlAcc);
                        }

                        // The job is marked completed before the assignments run, so failures in
                        // them are only logged and the job stays completed.
                        completeJob(tsjData.createKeyObj());

                        assignToArticles(bldKey, codec.assignedArticles);
                        assignToElements(bldKey, codec.assignedElements);
                        assignToHierarchy(bldKey, codec.hierarchyPaths);
                    }
                }
                else // it is an update
                {
                    // An update needs a target asset; without one the job fails with a fixed
                    // message and no asset is touched.
                    if (codec.targetKey == null)
                    {
                        this.mgr.log("ERROR while updating asset, no target asset specified");
                        failJob(tsjData.createKeyObj(), "no target asset specified", codec);
                    }
                    else
                    {
                        try
                        {
                            MediaMgr.UpdateData uData = mgr.getMediaMgr().createUpdateData(file, codec);
                            mgr.getMediaMgr().updateMedium(uData);

                            // In the update path the assignments run before attributes and tags.
                            // Any exception thrown by `updateMedium`, `setAttributes` or
                            // `setGenericTags` fails the job before `completeJob` is reached.
                            assignToArticles(codec.targetKey, codec.assignedArticles);
                            assignToElements(codec.targetKey, codec.assignedElements);
                            assignToHierarchy(codec.targetKey, codec.hierarchyPaths);

                            setAttributes(codec.targetKey, codec);
                            setGenericTags(codec.targetKey, codec);

                            completeJob(tsjData.createKeyObj());
                            this.mgr.log("asset " + codec.targetKey.getBldkeyi() + " updated");
                        }
                        catch (ComoException ce)
                        {
                            String msg = "ERROR while updating asset";
                            this.mgr.log(msg);
                            this.mgr.log(ce);
                            failJob(tsjData.createKeyObj(), prepareErrorMessage(ce, msg), codec);
                        }
                    }
                }
            }

            // Exklusiv-Zugriff wieder frei geben.
            if ((as != null) && (exName != null))
            {
                as.endAccess(exName);
            }
        }
    }

    /**
     * Does nothing for null or empty input. The try-with-resources closes the statement, and
     * errors are logged but do not affect the job status.
     */
    private void assignToArticles(BldKeyObj bldKey, ArtKeyObj[] artKeys)
    {
        if ((artKeys != null) && (artKeys.length > 0))
        {
            try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(mgr.getMediaMgr().getSid()))
            {
                MediaAssignmentCreator creator = new MediaAssignmentCreator(sqlAcc);
                creator.assignByArtKeys(bldKey.getBldkeyi(), artKeys);
            }
            catch (ComoException ce)
            {
                this.mgr.log("ERROR could not assign new asset to articles");
                this.mgr.log(ce);
            }
        }
    }

    /**
     * Same pattern as `assignToArticles`, but links the asset by element keys.
     */
    private void assignToElements(BldKeyObj bldKey, ProKeyObj[] proKeys)
    {
        if ((proKeys != null) && (proKeys.length > 0))
        {
            try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(mgr.getMediaMgr().getSid()))
            {
                MediaAssignmentCreator creator = new MediaAssignmentCreator(sqlAcc);
                creator.assignByEleKeys(bldKey.getBldkeyi(), proKeys);
            }
            catch (ComoException ce)
            {
                this.mgr.log("ERROR could not assign new asset to elements");
                this.mgr.log(ce);
            }
        }
    }

    /**
     * Null paths leave the current hierarchy assignments untouched. An empty list still goes
     * through `linkMediaObjectToHierarchy`, which removes every existing assignment and adds none.
     */
    private void assignToHierarchy(BldKeyObj bldKey, List<List<String>> hierarchyPaths)
    {
        if (hierarchyPaths != null)
        {
            // the updateHierarchy method is called periodically in the main loop of the worker thread
            // the method uses hirMgr
            linkMediaObjectToHierarchy(bldKey, hierarchyPaths);
        }
    }

    /**
     * Sets attributes by two lookups built from the asset's type: one map keyed by attribute name,
     * one keyed by import name. Pairs whose name has no match in the map are skipped silently. If
     * the asset row cannot be read, nothing is set.
     */
    private void setAttributes(BldKeyObj bldKey, MediaImportDataCodec codec) throws ComoException
    {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(mgr.getMediaMgr().getSid()))
        {
            BldData bldData = (BldData) DataSetTools.getRow(sqlAcc, bldKey);
            if (bldData == null)
                return;
            BtyKeyObj typeKey = new BtyKeyObj(bldData.getBldbtykeyi());
            AssetAttributesTool aat = new AssetAttributesTool(sqlAcc);

            // attributes given as attribute name/value
            if (codec.attributeNamesAndValues != null && !codec.attributeNamesAndValues.isEmpty())
            {
                Map<String, BftKeyObj> nameToAttrTypeKey = aat.getAssetAttributeTypes(typeKey, false);
                for (Pair<String, String> attrByName : codec.attributeNamesAndValues)
                {
                    BftKeyObj bftKey = nameToAttrTypeKey.get(attrByName.getFirst());
                    if (bftKey != null)
                        aat.setAssetAttribute(bldKey, bftKey, attrByName.getSecond(), "", null);
                }
            }

            // attributes given as attribute import name/value
            if (codec.attributeImportNamesAndValues != null && !codec.attributeImportNamesAndValues.isEmpty())
            {
                Map<String, BftKeyObj> importNameToAttrTypeKey = aat.getAssetAttributeTypes(typeKey, true);
                for (Pair<String, String> attrByImportName : codec.attributeImportNamesAndValues)
                {
                    BftKeyObj bftKey = importNameToAttrTypeKey.get(attrByImportName.getFirst());
                    if (bftKey != null)
                        aat.setAssetAttribute(bldKey, bftKey, attrByImportName.getSecond(), "", null);
                }
            }
        }
    }

    /**
     * Groups the tag pairs by tag name before assigning them. For example, (color, red), (color,
     * blue), (size, L) becomes {color: [red, blue], size: [L]}. With no tags it only opens and
     * closes a statement.
     */
    private void setGenericTags(BldKeyObj bldKey, MediaImportDataCodec codec) throws ComoException
    {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(mgr.getMediaMgr().getSid()))
        {
            if (codec.genericTags != null && !codec.genericTags.isEmpty())
            {
                Map<String, List<String>> tagMap = new HashMap<String, List<String>>();

                for (Pair<String, String> tagAndValue : codec.genericTags)
                {
                    String name = tagAndValue.getFirst();
                    String value = tagAndValue.getSecond();
                    List<String> valueList = tagMap.get(name);
                    if (valueList == null)
                    {
                        valueList = new ArrayList<String>();
                        tagMap.put(name, valueList);
                    }
                    valueList.add(value);
                }

                HashMap<String, String[]> tagMap2 = new HashMap<String, String[]>();
                // Turns each value list into an array, because the assignment creator takes one
                // string array for each tag name.
                tagMap.entrySet().forEach((e) -> tagMap2.put(e.getKey(), e.getValue().toArray(new String[e.getValue().size()])));
                GenericTagAssignmentCreator creator = new GenericTagAssignmentCreator(sqlAcc);
                creator.assignToGenericTags(bldKey, tagMap2);
                // Called only after tags were assigned, with the same asset key.
                mgr.getMediaMgr().createBozForGoz(bldKey);
            }
        }
    }

    /**
     * Marks the job completed, then deletes the uploaded file from the file store. Each step has
     * its own try block, so a failed status update still lets the file be deleted.
     */
    private void completeJob(TsjKeyObj key)
    {
        try
        {
            transferMgr.updateGrabbedMediaImportJob(key, TransferServerJobStatusEnum.COMPLETED, "");
        }
        catch (ComoException ce)
        {
            this.mgr.log("ERROR, can't set tsj job " + key.getTsjkeyi() + " to status COMPLETED");
            this.mgr.log(ce);
        }

        // remove physical file
        try
        {
            FileMgr fileMgr = this.mgr.getFileMgr();
            fileMgr.delFile(FileTypes.TYPE_ASSIMP.name, key.getTsjkeyi());
        }
        catch (ComoException ce)
        {
            this.mgr.log("ERROR, can't delete file uloaded file from LagoFS (type '" + FileTypes.TYPE_ASSIMP.name + "', key " + key.getTsjkeyi()
                    + ")");
            this.mgr.log(ce);
        }
    }

    /**
     * Marks the job failed with `errMsg` and then tries to email the user named in the codec.
     * Every problem on the way is logged and never thrown: a missing user name, an unknown user,
     * an empty email address or a mail error.
     */
    private void failJob(TsjKeyObj key, String errMsg, MediaImportDataCodec codec)
    {
        try
        {
            transferMgr.updateGrabbedMediaImportJob(key, TransferServerJobStatusEnum.FAILED, errMsg);
        }
        catch (ComoException ce)
        {
            this.mgr.log("ERROR, can't set tsj job " + key.getTsjkeyi() + " to status FAILED");
            this.mgr.log(ce);
        }

        // error message
        try
        {
            if (codec.user == null || codec.user.isEmpty())
            {
                this.mgr.log("ERROR, can't send mail for failed tsj job " + key.getTsjkeyi() + ": no user");
            }
            else
            {
                BnuData bnuData = (BnuData) this.daoMgr.load(new BnuKeyObj(codec.user));
                if (bnuData == null)
                {
                    this.mgr.log("ERROR, can't send mail for failed tsj job " + key.getTsjkeyi() + ": user '" + codec.user + "' is not a valid user");
                }
                else if (bnuData.getBnuemac() == null || bnuData.getBnuemac().isEmpty())
                {
                    this.mgr.log("ERROR, can't send mail for failed tsj job " + key.getTsjkeyi() + ": no valid email address for user '" + codec.user
                            + "'");
                }
                else
                {
                    IAccessor configAccessor = new CentralConfigAccessor(this.mgr.getMediaMgr().getSid());
                    // The sender address comes from central configuration under LAGO / Assets /
                    // AssetUploadNotificationEMailFrom; an empty or missing value falls back to
                    // the built-in default below.
                    String emailFrom = configAccessor.getValue("LAGO", "Assets", "AssetUploadNotificationEMailFrom");
                    if (emailFrom == null || emailFrom.isEmpty())
                    {
                        emailFrom = "webimage@sender.example"; // use some default if empty
                        this.mgr.log("WARNING, no email address found in central configuration (LAGO - Assets - AssetUploadNotificationEMailFrom) using "
                                + emailFrom + "'");
                    }
                    // The mail body gives the job key, the file name from the codec and the stored
                    // error message, one per line.
                    Email email = new Email(new EmailAddress(emailFrom), "Asset import error", "Job id: " + key.getTsjkeyi() + "\nFile: " + codec.file
                            + "\nReason: " + errMsg + "\n");
                    email.addReceiver(new EmailAddress(bnuData.getBnuemac()));
                    EmailClient client = new EmailClient();
                    client.send(email);
                }
            }
        }
        catch (ComoException ce)
        {
            this.mgr.log("ERROR, can't send email for failed tsj job " + key.getTsjkeyi());
            this.mgr.log(ce);
        }
    }

    /**
     * The thread's main loop: refresh the hierarchy, handle queued jobs, then count down the pause
     * interval one second at a time. After `stop` it calls `done` on the manager and then
     * unregisters the process.
     */
    @Override
    public void run()
    {
        this.processRegistrator.register();
        while (!stop)
        {
            // Periodic refresh of hierarchy
            updateHierarchy();

            processJobs();

            // wait for some seconds
            try
            {
                // The countdown shows the seconds left as the state and checks `stop` every
                // second, so a stop request takes effect within about a second. An interrupt ends
                // the pause early and the loop goes on.
                int counter = mgr.getPauseInterval();
                while (counter > 0 && !stop)
                {
                    mgr.changeState("PAUSE ... " + counter);
                    sleep(1000);
                    --counter;
                }
            }
            catch (InterruptedException ie)
            {
                Debug.println("Sleeping MediaImportJobWorker thread has been interrupted", "APPLICATION", 1);
                Debug.print(ie, "APPLICATION", 1);
            }
        }
        this.mgr.done();
        this.processRegistrator.unregister();
    }

    /**
     * Only sets the flag; the thread notices it at its next check, finishes the current step and
     * then leaves `run`.
     */
    public void stopWorking()
    {
        this.stop = true;
    }
}
