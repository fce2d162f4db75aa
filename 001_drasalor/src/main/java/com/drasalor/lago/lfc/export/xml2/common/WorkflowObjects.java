/*
 * Caches workflow statuses for elements and answers whether an element is approved for export.
 * init reads the filter, the DAO manager and the global-workflow setting, and it must run before
 * setChunk. setChunk loads the workflow rows for a batch of keys and batch-loads any statuses it
 * has not yet cached. It then records each row's status under a lookup key and marks that key
 * approved when the status grants the export right. The maps only ever grow across calls.
 * isApproved and getStatus rebuild the same lookup key, so they can only answer for keys covered
 * by an earlier setChunk.
 */
package com.drasalor.lago.lfc.export.xml2.common;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.lago.lfc.export.filter.AbstractExportFilter;
import com.drasalor.lago.lfc.export.xml2.XmlExportCommon;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.enums.LagoDbObjType;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Workflow status cache. Use {@link #isApproved(ProKeyObj)} to check for an element if it is approved for export.
 * In case of global element workflow the element key is used as lookup key, otherwise the ProKeyObj including the
 * variant key.
 */
public class WorkflowObjects implements ICommonData {
    private AbstractExportFilter filter;
    private XmlDAOMgr daoMgr;
    private boolean globalElementWorkflow;
    /**
     * Status cache shared across chunks, so each status is loaded at most once per instance.
     */
    private Map<StaKeyObj, StaData> statuses;
    /**
     * Lookup keys whose status has the approved-for-export flag set; entries are added but never
     * removed.
     */
    private Set<Object> approved;
    /**
     * Maps each lookup key to the status of the last row recorded for it.
     */
    private Map<Object, StaData> statusLookUp;

    @Override
    public void init(XmlExportCommon common) throws ComoException {
        filter = common.getFilter();
        daoMgr = common.getLoader();
        globalElementWorkflow = common.getCentralConfig().getBooleanValue("LAGO", "Workflow", "GlobalElementWorkflow",
                false);
        statuses = new HashMap<StaKeyObj, StaData>();
        approved = new HashSet<Object>();
        statusLookUp = new HashMap<Object, StaData>();
    }

    // fill //
    /**
     * NOTE: to reply if an object is approved for export, this method must have been called with the whole
     * chunk of keys that is currently processed.
     */
    public void setChunk(List<ProKeyObj> keys, LagoDbObjType type) throws ComoException {
        ProKeyObj[] arr = keys.toArray(new ProKeyObj[keys.size()]);
        Set<StaKeyObj> statusKeys = new HashSet<StaKeyObj>();

        // Only rows with a positive status key that is not yet cached are queued; they are then
        // fetched in a single loadAll call.
        List<WobData> wobRows = filter.getWorkflowObjects(arr, type);
        // preload status objects
        for (WobData wobRow : wobRows) {
            if (wobRow.getWobstakeys() > 0) {
                StaKeyObj statusKey = new StaKeyObj(wobRow.getWobstakeys());
                if (!statuses.containsKey(statusKey)) {
                    statusKeys.add(statusKey);
                }
            }
        }
        if (statusKeys.size() > 0) {
            for (StaData status : daoMgr.loadAll(statusKeys, StaData.class)) {
                statuses.put(status.createKeyObj(), status);
            }
        }
        // Only rows whose status is present in the cache are recorded. When global element
        // workflow is on, the bare element key is used, so every variant of an element shares one
        // entry.
        for (WobData wobRow : wobRows) {
            StaKeyObj statusKey = new StaKeyObj(wobRow.getWobstakeys());
            StaData status = statuses.get(statusKey);
            if (status != null) {
                Object lookUpKey;
                if (globalElementWorkflow) {
                    lookUpKey = wobRow.getWobobjkeyi();
                } else {
                    lookUpKey = new ProKeyObj(wobRow.getWobobjkeyi(), wobRow.getWobvarkeyi());
                }

                statusLookUp.put(lookUpKey, status);
                Rights rights = new Rights(status);
                if (rights.isRightsFlagSet(RightsFlagEnum.CMKAT_EXND2_APPROVED_FOR_EXPORT)) {
                    approved.add(lookUpKey);
                }
            }
        }

    }

    /**
     * Must build the same key as setChunk does: the element key alone under global workflow,
     * otherwise the full ProKeyObj.
     */
    private Object getLookUpKey(ProKeyObj key) {
        Object lookUpKey = key;
        if (globalElementWorkflow) {
            lookUpKey = key.getProkeyi();
        }
        return lookUpKey;
    }

    // query //
    public boolean isApproved(ProKeyObj key) {
        Object lookUpKey = getLookUpKey(key);
        return approved.contains(lookUpKey);
    }

    /**
     * Loads the article assignments for the given articles and runs setChunk over their distinct
     * element and variant pairs as pro objects. It then returns the article and variant key of
     * each assignment whose element is approved; the Set removes duplicates. A ComoException is
     * rethrown unchecked.
     */
    public Set<ArtKeyObj> filterApproved(List<ArtKeyObj> artKeys) {
        try {
            Set<ArtKeyObj> approvedArticles = new HashSet<>();
            List<AezData> aezList = filter.getArticleAssignmets(artKeys);
            setChunk(aezList.stream()
                    .map(aez -> new ProKeyObj(aez.getAezprokeyi(), aez.getAezkavkeyi()))
                    .distinct()
                    .toList(), LagoDbObjType.DBOBJTYPE_PRO);
            
            aezList.stream()
                .filter(aez -> isApproved(new ProKeyObj(aez.getAezprokeyi(), aez.getAezkavkeyi())))
                .forEach(aez -> approvedArticles.add(new ArtKeyObj(aez.getAezartkeyi(), aez.getAezkavkeyi())));
            
            return approvedArticles;
        } catch (ComoException e) {
            throw new ComoRuntimeException(e);
        }
    }

    public StaData getStatus(ProKeyObj key) {
        Object lookUpKey = getLookUpKey(key);
        return statusLookUp.get(lookUpKey);
    }
}
