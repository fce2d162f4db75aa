/*
 * Turns database change events on catalogs, catalog variants, layouts and documents into external
 * XML export jobs tagged with a Publish or Modify action. The nested Listener maps each event to
 * its catalog, loading rows through the event's cursor when the event carries only keys. It then
 * checks that the catalog is published and that no affected document is in a workflow hold status,
 * and only then calls createXmlExportExtern. Hold statuses come from a central config value
 * resolved against the workplan model. The job settings come from the tsc configuration row for
 * the catalog's unit. Each step opens and closes its own cursor from the event.
 */
package com.drasalor.sears;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.CMProperties;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.common.tools.types.Pair;
import com.drasalor.lago.event.DBEvent;
import com.drasalor.lago.event.DBEventData;
import com.drasalor.lago.event.DBEventListener;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.transfer.server.job.TransferServerJobCreator;
import com.drasalor.lago.lfc.workplan.model.WfStatus;
import com.drasalor.lago.lfc.workplan.model.WfWorkplan;
import com.drasalor.lago.lfc.workplan.model.WfWorkplanModel;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.TscData;
import com.drasalor.lago.model.datasets.UntKeyObj;
import com.drasalor.lago.model.enums.KatspesEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.TransferServerJobTypeEnum;
import com.drasalor.lago.views.admin.history.builder.ChangeLogAction;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import static com.drasalor.sears.SearsConstants.JMS_ATTR_ACTION;
import static com.drasalor.sears.SearsConstants.JMS_ATTR_VAL_ACTION_BPR_MODIFY;
import static com.drasalor.sears.SearsConstants.JMS_ATTR_VAL_ACTION_BPR_PUBLISH;

/**
 * Groups the nested listener with static helpers; mayExportDocument and createXmlExportExtern are
 * public and need only a cursor or cursor factory, not an event.
 */
public class LAGOtoOM
{
    /**
     * Implements the standard listener.
     */
    public static class Listener implements DBEventListener
    {
        /**
         * Called when an event occurs.
         *
         * @param dbEvent Further information about event.
         * @throws ComoException Thrown if anything goes wrong.
         */
        public void processEvent(DBEvent dbEvent) throws ComoException
        {
            // Categories other than the four handled here are ignored, and within each category
            // only the listed operations can lead to a job.
            switch(dbEvent.getCategory())
            {
                case CATALOG:
                {
                    // The pair holds the catalog before the change (first) and after it (second).
                    Pair<KatData,KatData> data = DBEventData.getCatalogData(dbEvent);
                    KatData oldKatData = data.getFirst();
                    KatData newKatData = data.getSecond();

                    String action = null;
                    switch(dbEvent.getOperation())
                    {
                        case CREATED:
                        {
                            // A created catalog only yields an action when an old record is
                            // present and its key differs from the new one; with no old record the
                            // action stays null.
                            if(oldKatData != null)
                            {
                                if(oldKatData.getKatkeyi() != newKatData.getKatkeyi())
                                {
                                    action = JMS_ATTR_VAL_ACTION_BPR_PUBLISH;
                                    // Publish is kept only if the new catalog is already in
                                    // CAT_LOCK_INWORK; otherwise the action is reset to null and
                                    // no job is created.
                                    if(newKatData.getKatspes() != KatspesEnum.CAT_LOCK_INWORK.value)
                                        action = null;
                                }
                            }
                            break;
                        }
                        case UPDATED:
                        {
                            // A move from CAT_LOCK_PLANNING to CAT_LOCK_INWORK is a Publish. An
                            // update that leaves the catalog in CAT_LOCK_INWORK is a Modify only
                            // when isModified finds a changed field. Updates in any other state
                            // leave the action null.
                            if((oldKatData.getKatspes() == KatspesEnum.CAT_LOCK_PLANNING.value) &&
                                (newKatData.getKatspes() == KatspesEnum.CAT_LOCK_INWORK.value))
                            {
                                action = JMS_ATTR_VAL_ACTION_BPR_PUBLISH;
                            }
                            else
                            {
                                if((newKatData.getKatspes() == KatspesEnum.CAT_LOCK_INWORK.value) &&
                                   (isModified(oldKatData, newKatData)))
                                {
                                    action = JMS_ATTR_VAL_ACTION_BPR_MODIFY;
                                }
                            }
                            break;
                        }
                    }

                    // A null action covers every catalog operation not handled above, including
                    // deletes. Even with an action, isPublished and the hold check can still
                    // suppress the job. Catalog events pass a null page range, which the job
                    // method's contract reads as all pages.
                    if(action != null)
                    {
                        if(isPublished(newKatData) &&
                           mayExport(dbEvent, newKatData))
                            createXmlExportExtern(dbEvent, newKatData.createKeyObj(), null, action);
                    }
                    break;
                }
                case CATALOG_VARIANT:
                {
                    switch(dbEvent.getOperation())
                    {
                        case CREATED:
                        case DELETED:
                        {
                            // The variant event carries only the catalog key, so the full catalog
                            // row is read before isPublished can inspect its state and katinac
                            // value. Both creating and deleting a variant are reported as Modify.
                            KatKeyObj katKey = DBEventData.getCatalogVariantData(dbEvent);

                            KatData katData = new KatData();
                            katData.setKatkeyi(katKey.getKatkeyi());

                            // The cursor is closed at the end of this block; mayExport and
                            // createXmlExportExtern each open their own.
                            try(SQLAccess sqlAcc = dbEvent.getCursor())
                            {
                                DataHandler.selRow(katData, sqlAcc);
                            }

                            if(isPublished(katData) &&
                               mayExport(dbEvent, katData))
                                createXmlExportExtern(dbEvent, katData.createKeyObj(), null, JMS_ATTR_VAL_ACTION_BPR_MODIFY);
                        }
                    }
                    break;
                }
                case LAYOUT:
                {
                    switch(dbEvent.getOperation())
                    {
                        case UPDATED:
                        {
                            // Layout updates limit the job to the document's page range, doksnei
                            // to doksnli. The hold check uses the document overload of mayExport,
                            // so only this document's workflow status matters, not the rest of the
                            // catalog.
                            DokData dokData = DBEventData.getLayoutData(dbEvent);

                            KatData katData = new KatData();
                            katData.setKatkeyi(dokData.getDokkatkeyi());

                            try(SQLAccess sqlAcc = dbEvent.getCursor())
                            {
                                DataHandler.selRow(katData, sqlAcc);
                            }

                            if(isPublished(katData) &&
                               mayExport(dbEvent, dokData.createKeyObj()))
                                createXmlExportExtern(dbEvent, katData.createKeyObj(), new PageRange(dokData.getDoksnei(), dokData.getDoksnli()), JMS_ATTR_VAL_ACTION_BPR_MODIFY);
                        }
                    }
                    break;
                }
                case DOCUMENT:
                {
                    switch(dbEvent.getOperation())
                    {
                        case CREATED:
                        {
                            // Only the first document key in the event data is used; any further
                            // keys are ignored.
                            DokKeyObj key = DBEventData.getDocumentData(dbEvent).get(0);

                            KatData katData;
                            DokData dokData;

                            try(SQLAccess sqlAcc = dbEvent.getCursor())
                            {
                                DataSetLoader loader = new DataSetLoader(sqlAcc);

                                dokData = (DokData)loader.load(key);
                                // If the document cannot be loaded, this break leaves the inner
                                // switch and no job is created.
                                if(dokData == null)
                                    break;
                                katData = (KatData)loader.load(new KatKeyObj(dokData.getDokkatkeyi()));
                            }

                            if(isPublished(katData) &&
                               mayExport(dbEvent, key))
                                createXmlExportExtern(dbEvent, katData.createKeyObj(), new PageRange(dokData.getDoksnei(), dokData.getDoksnli()), JMS_ATTR_VAL_ACTION_BPR_MODIFY);
                            break;
                        }
                        case DELETED:
                        {
                            // After a delete the document row is gone, so its catalog key and page
                            // range are read from the dokh history table instead.
                            DokKeyObj key = DBEventData.getDocumentData(dbEvent).get(0);

                            KatData katData = null;
                            int firstPage = 0;
                            int lastPage = 0;

                            try(SQLAccess sqlAcc = dbEvent.getCursor())
                            {
                                // Rows are ordered newest first by dokhatsd and only the first
                                // fetched row is read. The most recent delete entry for this
                                // document key and variant therefore supplies the values.
                                sqlAcc.compile("SELECT dokhkatkeyi, dokhsnei, dokhsnli FROM dokh WHERE dokhkeyi = :1 AND dokhkavkeyi = :2 AND dokhaccs = :3 ORDER BY dokhatsd DESC");
                                sqlAcc.bind(0, key.getDokkeyi());
                                sqlAcc.bind(1, key.getDokkavkeyi());
                                sqlAcc.bind(2, ChangeLogAction.ChgLog_Delete.value);
                                sqlAcc.execute();
                                if(sqlAcc.fetch())
                                {
                                    katData = new KatData();

                                    katData.setKatkeyi(sqlAcc.getLongValue(0));
                                    firstPage = sqlAcc.getLongValue(1);
                                    lastPage = sqlAcc.getLongValue(2);

                                    // The select is ended before the same cursor is reused by
                                    // DataHandler.selRow to load the catalog.
                                    sqlAcc.endSelect();
                                    DataHandler.selRow(katData, sqlAcc);
                                }
                            }

                            // When no history row was found, katData stays null and nothing is
                            // exported.
                            if((katData != null) &&
                               isPublished(katData) &&
                               mayExport(dbEvent, key))
                                createXmlExportExtern(dbEvent, katData.createKeyObj(), new PageRange(firstPage, lastPage), JMS_ATTR_VAL_ACTION_BPR_MODIFY);
                        }
                    }
                    break;
                }
            }
        }

        /**
         * Get the ID of the listener.
         *
         * @return Listener ID
         */
        public String getId()
        {
            // Fixed identifier of this listener.
            return "LAGOtoOM";
        }

        /**
         * Has the catalog been modified?
         *
         * @param oldKatData Old catalog
         * @param newKatData New catalog
         * @return True if modified
         */
        private boolean isModified(KatData oldKatData, KatData newKatData)
        {
            // The first difference returns true, whether in katbezc or in one of the ten string
            // fields at indices 23 through 32. Changes to any other field do not count as a
            // modification.
            if(!oldKatData.getKatbezc().equals(newKatData.getKatbezc()))
                return true;

            int[] pfIdxs = new int[] {23, 24, 25, 26, 27, 28, 29, 30, 31, 32};
            for(int pfIdx : pfIdxs)
            {
                String oldValue = oldKatData.getStringField(pfIdx);
                String newValue = newKatData.getStringField(pfIdx);
                if(!oldValue.equals(newValue))
                    return true;
            }
            return false;
        }

        /**
         * Has the catalog been published?
         *
         * @param katData The catalog information
         * @return True if published
         */
        private boolean isPublished(KatData katData)
        {
            if(katData == null)
                return false;

            // A catalog counts as published only when it exists, its katinac value is non-empty
            // and its katspes is CAT_LOCK_INWORK. Example: katinac set but katspes
            // CAT_LOCK_PLANNING gives false.
            if(katData.getKatinac().isEmpty())
                return false;
            if(katData.getKatspes() != KatspesEnum.CAT_LOCK_INWORK.value)
                return false;

            return true;
        }

        /**
         * Can this catalog be published, considering the current workflow status?
         *
         * @param dbEvent Information about the event.
         * @param katData The catalog information.
         * @return True if publish is allowed.
         */
        private boolean mayExport(DBEvent dbEvent, KatData katData) throws ComoException
        {
            try(SQLAccess sqlAcc = dbEvent.getCursor())
            {
                // With an empty hold set the catalog may be exported without querying wob at all.
                Set<Short> statusKeys = getHoldStatusKeys(sqlAcc);
                if(!statusKeys.isEmpty())
                {
                    // Collects the distinct workflow statuses of every document in the catalog,
                    // joining document-type wob rows to dok by key and variant. Export is refused
                    // as soon as any one status is in the hold set.
                    Query<StaKeyObj> query = new Query<StaKeyObj>("SELECT DISTINCT wobstakeys FROM wob, dok WHERE wobobjkeyi = dokkeyi AND wobvarkeyi = dokkavkeyi AND wobtyps = :1 AND dokkatkeyi = :2", StaKeyObj.class, sqlAcc);
                    query.bind(0, LagoDbObjType.DBOBJTYPE_DOK.value);
                    query.bind(1, katData.getKatkeyi());
                    for(StaKeyObj staKey : query.list())
                    {
                        if(statusKeys.contains(staKey.getStakeys()))
                            return false;
                    }
                }
                return true;
            }
        }

        /**
         * Can this document be published, considering the current workflow status?
         *
         * @param cursorFactory Information about the event.
         * @param documentKey The document key.
         * @return True if publish is allowed.
         */
        private boolean mayExport(DBEvent cursorFactory, DokKeyObj documentKey) throws ComoException
        {
            try(SQLAccess sqlAcc = cursorFactory.getCursor())
            {
                // Delegates to mayExportDocument with a cursor that is closed afterwards; only the
                // document key is passed, not its variant.
                return mayExportDocument(sqlAcc, documentKey.getDokkeyi());
            }
        }
    }

    /**
     * Creates a transfer job for external XML export.
     *
     * @param cursorFactory Can be used to obtain a DB cursor.
     * @param catKey The catalog key.
     * @param pageRange Affected pages or null for all.
     * @param action Action.
     * @throws ComoException Thrown if anything goes wrong.
     */
    public static void createXmlExportExtern(CMCursorFactory cursorFactory, KatKeyObj catKey, PageRange pageRange, String action) throws ComoException
    {
        try(SQLAccess sqlAcc = cursorFactory.getCursor())
        {
            // If no matching configuration exists, this throws a CONFIGURATION_ERROR before any
            // job is created.
            TscData tscData = getXmlExportExternConfig(sqlAcc, catKey);

            TransferServerJobCreator creator = new TransferServerJobCreator(sqlAcc);
            // The job is built from the config's tscsnmc value, its unit key tsctcokeyi and its
            // own key. The action string is the single property, stored under the JMS_ATTR_ACTION
            // name.
            creator.newXmlExportExtern(tscData.getTscsnmc(), new UntKeyObj(tscData.getTsctcokeyi()), tscData.createKeyObj(), catKey, pageRange, CMProperties.of(new String[] {JMS_ATTR_ACTION, action}));
        }
    }

    /**
     * Returns the configuration of an existing external XML export job for the unit of the given catalog.
     *
     * @param sqlAcc Database cursor
     * @param catKey Key of catalog.
     * @return The config from the tsc table.
     * @throws ComoException Thrown if anything goes wrong.
     */
    private static TscData getXmlExportExternConfig(SQLAccess sqlAcc, KatKeyObj catKey) throws ComoException
    {
        // Finds EXPORT_XML_EXTERN configurations whose unit's catalog type (untktykeyi) matches
        // the catalog's type. Ordering by tsckeyi makes the lowest key win when several exist.
        Query<TscData> query = new Query<TscData>("SELECT %A FROM tsc, unt, kat WHERE tsctcokeyi = untkeyi AND untktykeyi = katktykeyi AND katkeyi = :1 AND tsctyps = :2 ORDER BY tsckeyi", TscData.class, sqlAcc);
        query.bind(0, catKey.getKatkeyi());
        query.bind(1, TransferServerJobTypeEnum.EXPORT_XML_EXTERN.value);

        List<TscData> list = query.list();
        if(list.isEmpty())
        {
            throw new ComoException(
                    String.format("Transfer configuration for %s missing.", TransferServerJobTypeEnum.EXPORT_XML_EXTERN),
                    ErrorType.CONFIGURATION_ERROR);
        }
        else
            return list.get(0);
    }

    /**
     * Can this document be published, considering the current workflow status?
     *
     * @param sqlAcc Database cursor.
     * @param documentKey Document key.
     * @return True if publish is allowed.
     * @throws ComoException Thrown if anything goes wrong.
     */
    public static boolean mayExportDocument(SQLAccess sqlAcc, int documentKey) throws ComoException
    {
        // Applies the same hold rule as the catalog check, but only to wob rows of this document
        // key across all its variants. Any status in the hold set returns false, and an empty hold
        // set returns true without a query.
        Set<Short> statusKeys = getHoldStatusKeys(sqlAcc);
        if(statusKeys.size() > 0)
        {
            Query<StaKeyObj> query = new Query<StaKeyObj>("SELECT DISTINCT wobstakeys FROM wob WHERE wobtyps = :1 AND wobobjkeyi = :2", StaKeyObj.class, sqlAcc);
            query.bind(0, LagoDbObjType.DBOBJTYPE_DOK.value);
            query.bind(1, documentKey);

            for(StaKeyObj staKey : query.list())
            {
                if(statusKeys.contains(staKey.getStakeys()))
                    return false;
            }
        }
        return true;
    }

    /**
     * Returns the set of status keys which should lead to a hold of the OfferManager notification.
     *
     * @param sqlAcc Database cursor.
     * @return Set of status keys. Empty if no hold needed.
     * @throws ComoException Thrown if anything goes wrong.
     */
    private static Set<Short> getHoldStatusKeys(SQLAccess sqlAcc) throws ComoException
    {
        IMasterDataAccessor masterData = LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc);
        IAccessor config = masterData.getGlobalCentralConfigAccessor();
        // The split config value is read as adjacent entries: the entry at i-1 names a workplan
        // and the entry at i names a status in it. Example: the values "W1" and "Review" give the
        // key of status Review in workplan W1 plus the keys of its successors. Fewer than two
        // entries give an empty set, which means no hold.
        String[] arr = StringTools.stringToArray(config.getValue("LAGO", "Workflow", "HoldOMNotificationStatuses"));
        Set<Short> statusKeys = new HashSet<Short>();
        if(arr.length > 1)
        {
            WfWorkplanModel wfModel = masterData.getWorkplanModel();
            for(int i = 1; i < arr.length; ++i)
            {
                String abpName = arr[i - 1];
                // Only the first workplan with a matching name is searched. If it has no status of
                // the given name, nothing is added for this pair, and the labelled break moves on
                // to the next pair either way.
                workplanLoop:for(WfWorkplan wfWorkplan : wfModel.getAllWorkplans())
                {
                    if(wfWorkplan.getName().equals(abpName))
                    {
                        String staName = arr[i];
                        WfStatus wfStatus = null;
                        for(WfStatus tmpWfStatus : wfWorkplan.getStatuses())
                        {
                            if(tmpWfStatus.getName().equals(staName))
                            {
                                wfStatus = tmpWfStatus;
                                break;
                            }
                        }
                        if(wfStatus != null)
                        {
                            // The statuses returned by getSuccessors for the named status are
                            // added too, so documents in those statuses are also held.
                            statusKeys.add(wfStatus.getKey().getStakeys());
                            for(WfStatus wfNext : wfWorkplan.getSuccessors(wfStatus.getKey()))
                                statusKeys.add(wfNext.getKey().getStakeys());
                        }
                        break workplanLoop;
                    }
                }
            }
        }
        return statusKeys;
    }
}
