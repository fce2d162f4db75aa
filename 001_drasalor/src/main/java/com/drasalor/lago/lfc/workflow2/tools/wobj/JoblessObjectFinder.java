package com.drasalor.lago.lfc.workflow2.tools.wobj;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.workflow2.context.ContextProvider;
import com.drasalor.lago.lfc.workflow2.tools.job.JobCollector;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.WobKeyObj;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Looks up workflow objects without any job.
 */
public class JoblessObjectFinder {

    private final JobCollector jobCollector;

    /**
     * 
     * @param ctx
     *            a {@link ContextProvider}
     */
    public JoblessObjectFinder(ContextProvider ctx) {
        jobCollector = new JobCollector(ctx);
    }

    /**
     * 
     * @param workflowObjects
     *            the workflow objects to check for jobs
     * @return the keys of all workflow objects without any job
     * @throws ComoException
     */
    public List<WobKeyObj> getJobless(List<WobKeyObj> workflowObjects) throws ComoException {
        // Jobs for all objects are collected in one call rather than once per object.
        ListMap<WobKeyObj, AufKeyObj> jobs = jobCollector.getRequiredJobs(workflowObjects);
        List<WobKeyObj> jobless = new ArrayList<WobKeyObj>();
        // Output keeps input order. A key given twice is reported twice.
        for (WobKeyObj key : workflowObjects) {
            List<AufKeyObj> wobJobs = jobs.get(key);
            // A missing map entry and an empty job list both count as jobless.
            if (wobJobs == null || wobJobs.isEmpty())
                jobless.add(key);
        }
        return jobless;
    }

}
