package com.drasalor.lago.lfc.export411.xml2.cache;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.export411.xml2.filter.filter411.AbstractExportFilter;
import com.drasalor.lago.lfc.export411.xml2.util.XmlDAOMgr;
import com.drasalor.lago.lfc.export411.xml2.util.XmlExportWorker;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;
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
 * Per-worker workflow cache. Status records accumulate across chunks, but approval and status
 * lookups cover only the last chunk.
 */
public class WorkflowObjects implements ICacheObject {

	private final AbstractExportFilter filter;
	private final XmlDAOMgr daoMgr;
    private final boolean globalElementWorkflow;
    private final Map<StaKeyObj, StaData> statuses;
    private final Set<Object> approved;
    private final Map<Object, StaData> statusLookUp;
    
    /**
     * does get an instance of this accessor
     * @param worker the current worker
     * @return the single instance
     * @throws ComoException
     */
    public static WorkflowObjects getWorkflowObjects(XmlExportWorker worker) throws ComoException {
    	WorkflowObjects wfObjects = worker.getObject(WorkflowObjects.class);
    	if (wfObjects == null) {
    		IAccessor centralCfg = worker.getCentralConfig();
    		// When global, the status is keyed by element key alone and shared by all variants.
    		// Otherwise it is keyed by element and variant.
    		boolean globalElementWorkflow = centralCfg.getBooleanValue("LAGO", "Workflow", "GlobalElementWorkflow", false);
    		wfObjects = new WorkflowObjects(worker, globalElementWorkflow);
    		worker.putObject(wfObjects);
    	}
    	return wfObjects;
    }
    
    /**
     * private constructor
     * @param worker the worker to retrieve the filter from
     * @param globalElementWorkflow true, if element workflows are global, else false
     */
    private WorkflowObjects(XmlExportWorker worker, boolean globalElementWorkflow) {
    	this.filter = worker.getFilter();
    	this.daoMgr = worker.getLoader();
    	this.globalElementWorkflow = globalElementWorkflow;
    	this.statuses = new HashMap<>();
    	this.approved = new HashSet<>();
    	this.statusLookUp = new HashMap<>();
    }
    
	/**
	 * loads all workflow objects of the given keys
	 * @param keys the keys to lookup
	 * @param type the object type of the workflow objects
	 * @throws ComoException
	 */
    public void setChunk(List<ProKeyObj> keys, LagoDbObjType type) throws ComoException
    {
        ProKeyObj[] arr = keys.toArray(new ProKeyObj[keys.size()]);
        Set<StaKeyObj> statusKeys = new HashSet<>();
        List<WobData> wobRows = filter.getWorkflowObjects(arr, type);
        for (WobData wobRow : wobRows) {
        	// A status key of 0 or less means no status, so nothing is loaded for it.
        	if (wobRow.getWobstakeys() > 0) {
        		StaKeyObj statusKey = new StaKeyObj(wobRow.getWobstakeys());
        		// Only statuses not cached from earlier chunks are collected, and then loaded in
        		// one batch.
        		if (! statuses.containsKey(statusKey)) {
        			statusKeys.add(statusKey);
        		}
        	}
        }
        if (statusKeys.size() > 0) {
        	for (StaData status : daoMgr.loadAll(statusKeys, StaData.class)) {
        		statuses.put(status.createKeyObj(), status);
        	}
        }

		// Clearing here means isApproved and getStatus answer only for keys of this chunk, so
		// setChunk must run before querying.
		approved.clear();
		statusLookUp.clear();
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
            	// With a global workflow, rows of several variants map to one key, and the last
            	// row wins.
            	statusLookUp.put(lookUpKey, status);
            	Rights rights = new Rights(status);
	       		if (rights.isRightsFlagSet(RightsFlagEnum.CMKAT_EXND2_APPROVED_FOR_EXPORT)) {
	                // Approval comes from the export rights flag of the status.
	                approved.add(lookUpKey);
	       		}
            }
        }
    }
    
    /**
     * The key must be built the same way as in setChunk or lookups miss. For example, in global
     * mode ProKeyObj(5, 3) becomes the element key 5.
     */
    private Object getLookUpKey(ProKeyObj key) {
    	Object lookUpKey;
    	lookUpKey = key;
    	if (globalElementWorkflow) {
    		lookUpKey = key.getProkeyi();
    	}
    	return lookUpKey;
    }
    
    /**
     * Returns whether an element is approved for the export, based on its workflow
     * @param key the composite key of the product/variant
     * @return true or false
     */
    public boolean isApproved(ProKeyObj key)
    {
    	Object lookUpKey = getLookUpKey(key);
    	return approved.contains(lookUpKey);
    }
    
    /**
     * gets the status for a given element
     * @param key the composite key of the product/variant
     * @return the status info or null, if no status information exists
     */
    public StaData getStatus(ProKeyObj key) {
    	Object lookUpKey = getLookUpKey(key);
    	return statusLookUp.get(lookUpKey);
    }
    
}
