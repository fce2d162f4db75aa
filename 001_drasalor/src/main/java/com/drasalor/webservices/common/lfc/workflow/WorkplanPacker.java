/*
 * Converts work plan records into WorkplanTO objects holding each record's key and name, keeping
 * input order; the list method calls the single-record method once per element.
 */
package com.drasalor.webservices.common.lfc.workflow;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.webservices.common.transfers.objects.workflow.WorkplanTO;

import java.util.ArrayList;
import java.util.List;

/**
 * WorkplanPacker
 */
class WorkplanPacker {

    /**
     * constructor
     */
    public WorkplanPacker() {
        super();
    }

    /**
     * fillWorkplanContext
     * 
     * @param workplanDatas
     * @return
     */
    public List<WorkplanTO> fillWorkplanContext(AbpData[] workplanDatas) throws ComoException {

        List<WorkplanTO> plans = null;

        plans = new ArrayList<WorkplanTO>();

        // The array must be non-null; an empty array yields an empty list.
        for (int i = 0; i < workplanDatas.length; i++) {
            plans.add(fillWorkplanContext(workplanDatas[i]));
        }

        return plans;
    }

    /**
     * fillWorkplanContext
     * 
     * @param workplanData
     * @return
     * @throws ComoException
     */
    public WorkplanTO fillWorkplanContext(AbpData workplanData) throws ComoException {

        // Copies only key and name from the record.
        WorkplanTO plan = new WorkplanTO();
        plan.setKey(workplanData.getAbpkeyi());
        plan.setName(workplanData.getAbpbezc());

        return plan;
    }
}
