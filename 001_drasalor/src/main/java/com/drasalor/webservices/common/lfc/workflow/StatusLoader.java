/*
 * Reads workflow status entries through WorkplanLoader and returns them as StatusTO lists.
 * getStatuses packs the full status records of one work plan, with keys and names, via
 * StatusPacker. getCombinedWorkplansStatuses asks only for status names across the work plans its
 * flags select, limited to the clusters the current user may access. Both methods return a list
 * that is never null and is empty when nothing is found.
 */
package com.drasalor.webservices.common.lfc.workflow;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.workplan.WorkplanLoader;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.enums.WorkflowObjType;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.transfers.objects.workflow.StatusTO;

import java.util.ArrayList;
import java.util.List;

/**
 * StatusLoader
 */
public class StatusLoader {

    private final SQLAccess sqlAccess;
    /**
     * Used only to reach the rights checker that limits the combined status names to accessible
     * clusters.
     */
    private final IMasterAccessor masterAccessor;
    
    /**
     * constructor
     */
    public StatusLoader(SQLAccess sqlAccess, IMasterAccessor masterAccessor){
        this.sqlAccess = sqlAccess;
        this.masterAccessor = masterAccessor;
    }
    
    /**
     * getStatuses
     * @param workplanKey
     * @return
     * @throws ComoException
     */
    public List<StatusTO> getStatuses(AbpKeyObj workplanKey) throws ComoException {
        
        List<StatusTO> statuses = null;
        StatusPacker packer = null;
        StaData[] staDatas = null;
        WorkplanLoader loader = null;
        
        loader = new WorkplanLoader(this.sqlAccess);
        
        // A null result means no statuses and falls through to the empty list below; a non-null
        // array is packed in the order given.
        staDatas = loader.loadWorkplanStatuses(workplanKey);
        
        if (staDatas != null) {
            packer = new StatusPacker();
            statuses = packer.fillStatusContext(staDatas);
        }
        
        if (statuses == null) {
            // create an empty list to avoid null pointers in any case
            statuses = new ArrayList<>();
        }
        
        return statuses;
    }
    
    /**
     * getCombinedWorkplansStatuses
     * @param masterWorkplans
     * @param detailWorkplans
     * @param inactiveWorkplans
     * @param documentWorkflow
     * @param objectWorkflow
     * @param imageWorkflow
     * @param generalWorkflow
     * @return
     * @throws ComoException
     */
    public List<StatusTO> getCombinedWorkplansStatuses(boolean masterWorkplans, 
                                                       boolean detailWorkplans,
                                                       boolean inactiveWorkplans, 
                                                       boolean documentWorkflow, 
                                                       boolean objectWorkflow, 
                                                       boolean imageWorkflow, 
                                                       boolean generalWorkflow) throws ComoException {
        
        List<StatusTO> statuses = null;
        
        StatusTO status = null;
        String[] names = null;
        List<WorkflowObjType> types = null;
        WorkplanLoader loader = null;
        
        statuses = new ArrayList<>();
        // Collects the workflow object types to include, in the fixed order general, document,
        // object, image, depending on which flags are set; with no flag set an empty array is
        // passed on.
        types = new ArrayList<WorkflowObjType> ();
        
        if (generalWorkflow) {
            types.add(WorkflowObjType.DBOBJTYPE_GENERAL);
        }
        
        if (documentWorkflow) {
            types.add(WorkflowObjType.DBOBJTYPE_DOK);
        }
        
        if (objectWorkflow) {
            types.add(WorkflowObjType.DBOBJTYPE_PRO);
        }
        
        if (imageWorkflow) {
            types.add(WorkflowObjType.DBOBJTYPE_BLD);
        }
        
        loader = new WorkplanLoader (this.sqlAccess);
        
        // generalWorkflow goes in both as a type in the array and as its own argument; the three
        // work plan flags are passed through unchanged.
        names = loader.loadWorkplanStatusNames (masterWorkplans, 
                                                detailWorkplans, 
                                                inactiveWorkplans,
                                                types.toArray(new WorkflowObjType[types.size()]),
                                                generalWorkflow,
                                                this.masterAccessor.getRightsChecker().getAccessibleClusters());
        
        // The null check in the loop condition makes a null names array give an empty list; each
        // name becomes a StatusTO with only its name set, so the key keeps its default.
        for (int i = 0; names != null && i < names.length; i++){
            status = new StatusTO ();
            status.setName(names[i]);
            statuses.add(status);
        }
        
        return statuses;
    }
}
