/*
 * Loads the records reachable from one stored WobKeyObj through DAOMgr. getWobData reloads the
 * WobData on every call, and each other getter follows one of its keys to a Kav, Kvt, Kat, Abp,
 * Sta, Zpl or Wfs record. With no key or no WobData, getters return null, an empty string, zero or
 * CMDate's default date instead of throwing. Two per-instance caches cut repeat queries: one
 * remembers Wfs keys that loaded nothing, and the other holds skipped-status names per DokKeyObj.
 * To fill that second cache in one query, call setPreloadList before getSkippedStatuses.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.workflow2.util.WobHelper;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.WfsData;
import com.drasalor.lago.model.datasets.WfsKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.datasets.ZplData;
import com.drasalor.lago.model.datasets.ZplKeyObj;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ScheduleAccessor {

    /**
     * Root key for every lookup. The two-argument constructor or setWobKey sets it; the protected
     * constructor leaves it null until then.
     */
    private WobKeyObj wobkey;
    protected final DAOMgr daoMgr;
    protected final WorkflowObjectMgr workflowMgr;
    /**
     * Negative cache of schedule keys that loaded null. Entries are only ever added, so a schedule
     * row created after a miss stays invisible to this instance.
     */
    private final Set<WfsKeyObj> missingWfsKeys = new HashSet<>();
    /**
     * Maps a document key to its skipped-status names. An empty string means the key was queried
     * and nothing is skipped; a missing entry means it has not been queried yet.
     */
    private final Map<DokKeyObj, String> skippedStatusesMap = new HashMap<>();
    /** list to be preloaded */
    private Set<DokKeyObj> bulkDoksKeys = null;

    /**
     * Both managers are bound to the same sid, so every load in this class uses one data source.
     */
    protected ScheduleAccessor(final String sid) {
        this.daoMgr = new DAOMgr(sid);
        this.workflowMgr = new WorkflowObjectMgr(sid);
    }

    public ScheduleAccessor( final String sid, final WobKeyObj wobkey) {
        this( sid );
        this.wobkey = wobkey;
    }

    public WobData getWobData() throws ComoException {
        WobData wobData = null;
        if (null != wobkey) {
            wobData = this.daoMgr.load(wobkey);
        }
        return wobData;
    }

    protected KavKeyObj getKavKey() throws ComoException {
        final WobData wobdata = this.getWobData();
        if (null == wobdata) {
            return null;
        }

        // The variant key of the WobData becomes the Kav key; subclasses may override this method,
        // and getKavData and its dependents follow the override.
        return new KavKeyObj(wobdata.getWobvarkeyi());
    }

    public final void setWobKey(final WobKeyObj wobkey) {
        // The guard compares the runtime class with ScheduleAccessor itself, so calls from any
        // subclass instance are rejected.
        SafeGuard.isSame(this.getClass(), ScheduleAccessor.class, "Do not use setWobData on inherited Accessors");
        this.wobkey = wobkey;
    }

    public final KavData getKavData() throws ComoException {
        KavData kavData = null;

        final KavKeyObj kavkey = this.getKavKey();
        if (kavkey != null) {
            kavData = this.daoMgr.load(kavkey);
        }

        return kavData;
    }

    public final KvtData getKvtData() throws ComoException {
        KvtData kvt = null;

        final KavData kav = this.getKavData();
        if (kav != null) {
            // Each call reloads the WobData and Kav record before following the Kav's Kvt key;
            // nothing here is cached.
            kvt = daoMgr.load(new KvtKeyObj(kav.getKavkvtkeyi()));
        }

        return kvt;
    }

    public final KatData getKatData() throws ComoException {
        KatData katData = null;

        final KavData kavData = this.getKavData();
        if (kavData != null) {
            katData = daoMgr.load(new KatKeyObj(kavData.getKavkatkeyi()));
        }

        return katData;
    }

    /**
     * get the WorkPlan Data
     */
    public final AbpData getWorkplanData() throws ComoException {
        final WobData wobdata = this.getWobData();
        if (null == wobdata) {
            return null;
        }

        final AbpKeyObj abpkey = new AbpKeyObj(wobdata.getWobabpkeyi());
        // A key value of 0 means no workplan is assigned, so nothing is loaded and null is
        // returned.
        if (abpkey.getAbpkeyi()!= 0) {
            return daoMgr.load(abpkey);
        } else {
            return null;
        }
    }

    /**
     * get the Internal Status Names of all Statuses being skipped in this
     * workflow.
     */
    public final String getSkippedStatuses() throws ComoException {

        final WobData wobdata = this.getWobData();
        if (null == wobdata) {
            return "";
        }

        // The document key pairs the object key with the variant key, matching the keys passed to
        // setPreloadList.
        final DokKeyObj dokKey = new DokKeyObj(wobdata.getWobobjkeyi(), wobdata.getWobvarkeyi());
        String result = this.skippedStatusesMap.get(dokKey);
        if (result != null) {
            return result;
        }

        // List.of gives an immutable list. When a preload set is present, it is copied into an
        // ArrayList so the current key can be appended if absent.
        List<DokKeyObj> dokKeys = List.of(dokKey);
        if (this.bulkDoksKeys != null) {
            dokKeys = new ArrayList<>(this.bulkDoksKeys);
            if (!dokKeys.contains(dokKey)) {
                dokKeys.add(dokKey);
            }
        }

        // One statement serves the whole key batch and is closed by try-with-resources even if the
        // helper throws.
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.daoMgr.sid())) {  // Temp-Select-Statement
            Map<DokKeyObj, String> map = WobHelper.getSkippedStatusNames(sqlAcc, dokKeys);

            // denote not-skipped objects
            dokKeys.stream().filter(d -> !map.containsKey(d)).forEach(d -> map.put(d, ""));

            this.skippedStatusesMap.putAll( map );
            // The preload set is used once; later cache misses query only their own key unless
            // setPreloadList is called again.
            this.bulkDoksKeys = null;
            return this.skippedStatusesMap.get( dokKey );
        }
    }

    /**
     * get the Status Data
     */
    public final StaData getStatusData() throws ComoException {
        final WobData wobdata = this.getWobData();
        if (null == wobdata) {
            return null;
        }

        final StaKeyObj stakey = new StaKeyObj(wobdata.getWobstakeys());
        // A status key of 0 means no status is set, and null is returned without a load.
        if (stakey.getStakeys()!= 0) {
            return daoMgr.load(stakey);
        } else {
            return null;
        }
    }

    /**
     * get the Timeplan Data
     */
    public final ZplData getTimeplanData() throws ComoException {
        final WobData wobdata = this.getWobData();
        if (null == wobdata) {
            return null;
        }

        final ZplKeyObj zplkey = new ZplKeyObj(wobdata.getWobzplkeyi());
        // A timeplan key of 0 is treated as unassigned, so no load is attempted.
        if (zplkey.getZplkeyi()!= 0) {
            return this.daoMgr.load(zplkey);
        } else {
            return null;
        }
    }

    /**
     * get the Status Schedule Data
     */
    public final WfsData getStatusSchedule(final StaKeyObj statuskey) throws ComoException {

        WfsData wfsData = null;
        final WobData wobdata = this.getWobData();
        if (null == wobdata) {
            return wfsData;
        }

        // The schedule row is keyed by the WobData's own key plus the given status key; statuskey
        // must not be null.
        final WfsKeyObj wfsKey = new WfsKeyObj(wobdata.getWobkeyi(), statuskey.getStakeys());
        // Keys already known to be missing skip the database round trip and yield null.
        if (!missingWfsKeys.contains(wfsKey )) {
            wfsData = (WfsData) this.daoMgr.load(wfsKey);
            if ( wfsData == null) {
                missingWfsKeys.add( wfsKey );
            }
        }

        return wfsData;
    }

    /**
     * get the Status Data
     */
    public final StaData getStatusData(final StaKeyObj statuskey) throws ComoException {
        // Loads the status directly by the given key, independent of the stored WobData.
        return (StaData) this.daoMgr.load(statuskey);
    }

    /**
     * get the Status Schedule Data
     */
    public final WfsData getStatusScheduleData( StaKeyObj statusKey) throws ComoException {

        // Behaves like getStatusSchedule and shares the same missing-key cache, so a miss recorded
        // by either method applies to both.
        WfsData scheduleData = null;
        final WobData wobdata = this.getWobData();
        if (null != wobdata) {
            WfsKeyObj wfsKey = new WfsKeyObj(wobdata.getWobkeyi(), statusKey.getStakeys());
            if (!missingWfsKeys.contains(wfsKey)) {
                scheduleData = this.daoMgr.load(wfsKey);
                if (scheduleData == null) {
                    missingWfsKeys.add(wfsKey);
                }
            }
        }
        return scheduleData;
    }

    /**
     * get the set due date
     */
    public final Date getStatusDueDate(final StaKeyObj statusKey) throws ComoException {
        // Without a schedule row, the caller gets CMDate's default date rather than null.
        Date dueDate = CMDate.getDefaultDate();
        final WfsData scheduleData = this.getStatusScheduleData(statusKey);
        if (scheduleData != null) {
            // The stored date is passed through CMDate.removeTimeForWorkflow before it is
            // returned; the two sibling methods below do the same with other date fields.
            dueDate = scheduleData.getWfsetsd();
            dueDate = CMDate.removeTimeForWorkflow(dueDate);
        }
        return dueDate;
    }

    /**
     * get the actual due date
     */
    public final Date getStatusActualDueDate(final StaKeyObj statusKey) throws ComoException {
        Date dueDate = CMDate.getDefaultDate();
        final WfsData scheduleData = this.getStatusScheduleData(statusKey);
        if (scheduleData != null) {
            dueDate = scheduleData.getWfsetid();
            dueDate = CMDate.removeTimeForWorkflow(dueDate);
        }
        return dueDate;
    }

    /**
     * get the former due date
     */
    public final Date getStatusFormerDueDate(final StaKeyObj statusKey) throws ComoException {
        Date dueDate = CMDate.getDefaultDate();
        final WfsData scheduleData = this.getStatusScheduleData(statusKey);
        if (scheduleData != null) {
            dueDate = scheduleData.getWfsetad();
            dueDate = CMDate.removeTimeForWorkflow(dueDate);
        }
        return dueDate;
    }

    /**
     * get the work step count
     */
    public final short getStatusWorkStepCount(final StaKeyObj statusKey) throws ComoException {
        // Zero is returned both when no schedule row exists and when the row's count is zero.
        short stepCount = 0;
        final WfsData scheduleData = this.getStatusScheduleData(statusKey);
        if (scheduleData != null) {
            stepCount = scheduleData.getWfswcns();
        }
        return stepCount;
    }
    /**
     * get values for debug
     */
    public Map<DokKeyObj, String> getSkippedStatusesMap() {
        // Returns the live cache map, so changes made by the caller alter later getSkippedStatuses
        // results.
        return this.skippedStatusesMap;
    }

    /**
     * Set a list of document keys to be preloaded all in one shot when working in a
     * loop.
     */
    public void setPreloadList(Set<DokKeyObj> preloadList) {
        // Keeps the given set by reference; getSkippedStatuses copies it before adding keys and
        // then drops the reference.
        this.bulkDoksKeys = preloadList;
    }

}
