package com.drasalor.lago.lfc.workflow2.tools.wobj;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.workflow2.context.ContextProvider;
import com.drasalor.lago.lfc.workflow2.persist.wobj.WorkflowObjectCreator;
import com.drasalor.lago.lfc.workflow2.util.GlobalWorkflow;
import com.drasalor.lago.lfc.workflow2.util.WorkflowObjectLoader;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.datasets.ZplKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Helper class to initiate workflow objects, creating the missing ones.
 */
public class WorkflowInitiator {

    private final ContextProvider ctx;

    private final SQLAccess sqlAcc;

    private final WorkflowObjectCreator creator;

    /**
     * 
     * @param ctx
     * @param creator
     */
    public WorkflowInitiator(ContextProvider ctx, WorkflowObjectCreator creator) {
        this.ctx = ctx;
        this.sqlAcc = ctx.getCursor();
        this.creator = creator;
    }

    /**
     * Returns the existing workflow objects regarding the given typed keys.
     */
    private Map<TypedKey, WobData> getExisting(TypedKey[] keys) throws ComoException {
        // Every requested key is first mapped to null. Keys with no row keep a null value, and
        // getMissing depends on that.
        Map<TypedKey, WobData> result = new HashMap<TypedKey, WobData>();
        for (TypedKey key : keys)
            result.put(key, null);
        for (WobData wobRow : WorkflowObjectLoader.getWorkflowObjects(keys, sqlAcc))
            result.put(new TypedKey(wobRow.getWobobjkeyi(), wobRow.getWobvarkeyi(), wobRow.getWobtyps()), wobRow);
        return result;
    }

    private AbpKeyObj getWorkplan(StaKeyObj status) throws ComoException {
        // A null status or a status key of 0 means no status, so no query is run and no workplan
        // is set.
        if (status == null || status.getStakeys() == 0) {
            return null;
        } else {
            sqlAcc.compile("SELECT staabpkeyi FROM sta WHERE stakeys = :1");
            sqlAcc.bind(0, status.getStakeys());
            sqlAcc.execute();
            // The status key is expected to match one row. Only its workplan key is read.
            if (sqlAcc.fetch()) {
                AbpKeyObj key = new AbpKeyObj(sqlAcc.getLongValue(0));
                sqlAcc.endSelect();
                return key;
            } else {
                // A nonzero status key with no row is an error, never treated as "no workplan".
                throw new ComoException("Status is missing.", ErrorType.JOBMGR_STATUS_NOT_FOUND);
            }
        }
    }

    /**
     * Creates a template of the new workflow object. The working plan is
     * derived from the given status.
     */
    private WobData createTemplate(StaKeyObj status, ZplKeyObj timeplan) throws ComoException {
        // The template carries only workplan, status and timeplan. Object key, variant and type
        // are added per key in createData.
        WobData wob = new WobData();
        AbpKeyObj workplan = getWorkplan(status);
        if (workplan != null)
            wob.setWobabpkeyi(workplan.getAbpkeyi());
        if (status != null)
            wob.setWobstakeys(status.getStakeys());
        // A timeplan key of 0 is treated as no timeplan.
        if (timeplan != null && timeplan.getZplkeyi() != 0)
            wob.setWobzplkeyi(timeplan.getZplkeyi());
        return wob;
    }

    /**
     * Initializes a new workflow object with the template and the given key.
     * 
     * @param template
     *            a new workflow object without any keys but type
     * @param key
     *            a typed trinity
     * @return a new workflow object
     */
    private static WobData createData(WobData template, TypedKey key) {
        // Each object is built from a clone, so setting keys here leaves the shared template
        // unchanged for the other keys.
        WobData wob = template.clone();
        wob.setWobobjkeyi(key.getObjectKey());
        wob.setWobvarkeyi(key.getVarKey());
        wob.setWobtyps(key.getType().value);
        return wob;
    }

    /**
     * Returns new workflow objects for the given typed keys.
     * 
     * @param keys
     *            typed keys
     * @param status
     *            (optional) the status for joining the working plan
     * @param timeplan
     *            (optional) the timeplan of the workflow objects
     * @return a map of new workflow objects for the given trinities
     */
    private Map<TypedKey, WobData> wobsFromTypedKeys(Set<TypedKey> keys, StaKeyObj status, ZplKeyObj timeplan)
            throws ComoException {
        Map<TypedKey, WobData> data = new HashMap<TypedKey, WobData>();
        // The template is built once per call. Its status query runs, and may throw, even when no
        // key is missing.
        WobData tpl = createTemplate(status, timeplan);
        for (TypedKey key : keys)
            data.put(key, createData(tpl, key));
        return data;
    }

    /**
     * Returns the trinities which are not existing as workflow objects.
     * 
     * @param existing
     * @return trinities without workflow objects
     */
    private static Set<TypedKey> getMissing(Map<TypedKey, WobData> existing) {
        Set<TypedKey> result = new HashSet<TypedKey>();
        for (Map.Entry<TypedKey, WobData> entry : existing.entrySet())
            if (entry.getValue() == null)
                result.add(entry.getKey());
        return result;
    }

    /**
     * Creates missing workflow objects.
     * 
     * @param keys
     *            the typed keys, in creation order
     * @param existing
     *            existing workflow objects (may contain null values)
     * @param status
     *            (optional) the status for joining the working plan
     * @param timeplan
     *            (optional) the timeplan of the workflow objects
     * @throws ComoException
     */
    private void create(TypedKey[] keys, Map<TypedKey, WobData> existing, StaKeyObj status, ZplKeyObj timeplan)
            throws ComoException {
        // data holds only the missing keys. Iterating the array makes creation follow the caller's
        // order, not set order.
        Map<TypedKey, WobData> data = wobsFromTypedKeys(getMissing(existing), status, timeplan);
        for (TypedKey key : keys) {
            WobData wobj = data.get(key);
            if (wobj != null) {
                creator.create(wobj);
                // Recording created objects lets init resolve every key from the same map.
                existing.put(key, wobj);
            }
        }
    }

    /**
     * Initializes workflow objects. This process creates missing workflow
     * objects.
     * 
     * @param objKeys
     *            the keys of the workflow objects
     * @param status
     *            (optional) the status for joining the working plan
     * @param timeplan
     *            (optional) the timeplan of the workflow objects
     * @return the keys of the workflow objects for the given keys
     * @throws ComoException
     */
    public WobKeyObj[] init(TypedKey[] objKeys, StaKeyObj status, ZplKeyObj timeplan) throws ComoException {
        // With global element workflow on, keys are filtered before lookup. The result can then be
        // shorter than objKeys.
        TypedKey[] keys = objKeys;
        // filter for e.g. element global workflow
        if (ctx.isGlobalElementWorkflow())
            keys = GlobalWorkflow.filterGlobal(keys, LagoDbObjType.DBOBJTYPE_PRO);
        // load existing workflow objects
        Map<TypedKey, WobData> existing = getExisting(keys);
        // create missing workflow objects
        create(keys, existing, status, timeplan);
        // collect the keys of the workflow objects
        WobKeyObj[] result = new WobKeyObj[keys.length];
        for (int i = 0; i < keys.length; i++) {
            WobData wob = existing.get(keys[i]);
            // A key still without an object after creation means the data is inconsistent, so the
            // whole call fails.
            if (wob == null)
                throw new ComoException("Required workflow object is not existing.", ErrorType.INCONSISTENT_DATA);
            result[i] = wob.createKeyObj();
        }
        return result;
    }

}
