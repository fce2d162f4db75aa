/*
 * Loads job rows in batches and turns each one into a WfJob carrying its recipients and
 * attachments, and separately collects finished jobs grouped by their template. load receives the
 * requested key set and a cache map, fetches recipients and attachments for all keys up front,
 * then loads the job rows and pairs each row with its lists by key. A job that points to a
 * workflow object passes that object's key as a hint to the workflow object context. The done-job
 * map is filled only through addDoneJob and is read back per template.
 */
package com.drasalor.lago.lfc.workflow2.context;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.workflow2.tools.job.JobLoader;
import com.drasalor.lago.lfc.workplan.model.WfJob;
import com.drasalor.lago.model.datasets.AatData;
import com.drasalor.lago.model.datasets.AfnData;
import com.drasalor.lago.model.datasets.AufData;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.WobKeyObj;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class JobContextProvider extends AbstractContextProvider<AufKeyObj, WfJob> {
    public JobContextProvider(ContextProvider ctx) {
        super(ctx);
    }

    @Override
    protected void load(Set<AufKeyObj> keys, Map<AufKeyObj, WfJob> cache) throws ComoException {
        JobLoader loader = new JobLoader(getContext().getCursor());
        ListMap<AufKeyObj, AfnData> recipients = loader.getRecipients(keys);
        ListMap<AufKeyObj, AatData> attachments = loader.getAttachments(keys);

        DataSetLoader daoMgr = new DataSetLoader(getContext().getCursor());
        // The loop runs over the rows actually loaded, so a requested key with no row gets no
        // cache entry here.
        for (AufData aufData : daoMgr.loadAll(keys.toArray(new AufKeyObj[keys.size()]), AufData.class)) {
            AufKeyObj key = aufData.createKeyObj();
            WfJob job = new WfJob(aufData, recipients.get(key), attachments.get(key));
            cache.put(key, job);

            // A zero object key means the job has no workflow object, so nothing is hinted.
            if (aufData.getAufwobkeyi() != 0) {
                getContext().getWorkflowObjectContext().hint(new WobKeyObj(aufData.getAufwobkeyi()));
            }
        }
    }

    private final ListMap<AufKeyObj, AufKeyObj> doneJobs = new ListMap<>();

    public void addDoneJob(AufData aufData) {
        // The template key comes from the job's aufaufkeyi column, so done jobs sharing one
        // template end up in the same list.
        AufKeyObj templateKey = new AufKeyObj(aufData.getAufaufkeyi());
        this.doneJobs.put(templateKey, aufData.createKeyObj());
    }

    public Set<AufKeyObj> getDoneJobTemplates() {
        return this.doneJobs.keySet();
    }

    public List<AufKeyObj> getDoneJobs(AufKeyObj templateKey) {
        return this.doneJobs.get(templateKey);
    }
}
