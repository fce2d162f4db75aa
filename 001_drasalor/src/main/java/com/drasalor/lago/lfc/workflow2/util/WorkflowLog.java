/*
 * Adds typed accessors to DataSetChangeLog for the entries the workflow code reads: created,
 * modified and deleted keys of wob, auf and dok, modified wfs keys, and modified ObzData reduced
 * to object keys. Each getter copies the inherited list into a new array on every call. serialize
 * and deserialize convert the whole log to and from an AbstractDataSet array through
 * DataSetChangeLog.
 */
package com.drasalor.lago.lfc.workflow2.util;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.ObzData;
import com.drasalor.lago.model.datasets.WfsKeyObj;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.structs.DataSetChangeLog;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WorkflowLog extends DataSetChangeLog {

    public WorkflowLog() {
        super();
    }

    public WobKeyObj[] getAllNewWorkflowObjects() {
        final List<WobKeyObj> list = getCreated(WobKeyObj.class);
        return list.toArray(new WobKeyObj[list.size()]);
    }

    public WobKeyObj[] getAllUpdatedWorkflowObjects() {
        final List<WobKeyObj> list = getModified(WobKeyObj.class);
        return list.toArray(new WobKeyObj[list.size()]);
    }

    public WobKeyObj[] getAllDeletedWorkflowObjects() {
        final List<WobKeyObj> list = getDeleted(WobKeyObj.class);
        return list.toArray(new WobKeyObj[list.size()]);
    }

    public AufKeyObj[] getAllNewJobs() {
        final List<AufKeyObj> list = getCreated(AufKeyObj.class);
        return list.toArray(new AufKeyObj[list.size()]);
    }

    public AufKeyObj[] getAllUpdatedJobs() {
        final List<AufKeyObj> list = getModified(AufKeyObj.class);
        return list.toArray(new AufKeyObj[list.size()]);
    }

    public AufKeyObj[] getAllDeletedJobs() {
        final List<AufKeyObj> list = getDeleted(AufKeyObj.class);
        return list.toArray(new AufKeyObj[list.size()]);
    }

    public WfsKeyObj[] getAllUpdatedSchedules() {
        final List<WfsKeyObj> list = getModified(WfsKeyObj.class);
        return list.toArray(new WfsKeyObj[list.size()]);
    }

    public DokKeyObj[] getAllDeletedDocuments() {
        final List<DokKeyObj> list = getDeleted(DokKeyObj.class);
        return list.toArray(new DokKeyObj[list.size()]);
    }

    public DokKeyObj[] getAllCreatedDocuments() {
        final List<DokKeyObj> list = getCreated(DokKeyObj.class);
        return list.toArray(new DokKeyObj[list.size()]);
    }

    /**
     * Reduces each modified ObzData to an (obzobjkeyi, obzvarkeyi, obztyps) key. The HashSet
     * merges repeats through TypedKey's equals and hashCode, and the array order follows HashSet
     * iteration, which is unspecified.
     */
    public TypedKey[] getAllObjectsWithUpdatedUserAssignments() {

        final Set<TypedKey> retval = new HashSet<>();

        final List<ObzData> list = getModified(ObzData.class);
        for (final ObzData obzData : list) {
            retval.add(new TypedKey(obzData.getObzobjkeyi(), obzData.getObzvarkeyi(), obzData.getObztyps()));
        }

        return retval.toArray(new TypedKey[retval.size()]);
    }

    /**
     * Parses the array with DataSetChangeLog.valueOf and copies its entries into a new
     * WorkflowLog, so the result has the typed getters.
     */
    public static WorkflowLog deserialize(final AbstractDataSet[] serialized) {
        final WorkflowLog log = new WorkflowLog();
        log.addAll(DataSetChangeLog.valueOf(serialized));
        return log;
    }

    /**
     * Reverses deserialize; the array can be passed to deserialize to rebuild the log.
     */
    public AbstractDataSet[] serialize() {
        return DataSetChangeLog.toDataSetArray(this);
    }
}
