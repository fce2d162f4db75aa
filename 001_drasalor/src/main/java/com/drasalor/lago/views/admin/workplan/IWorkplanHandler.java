/*
 * Declares the workplan operations the admin code depends on: lookup, creation, listing, saving,
 * deletion checks, copying, and cluster and status queries, all able to fail with ComoException.
 * WorkplanDataLoader fills its cache from getWorkplans. It reloads single rows with getById and
 * asks isWorkplanUsedByWorkflowObject each time an IN_USE cell is rendered. A RightsChecker is
 * handed in through setRightsChecker, and isUserGlobal and isWorkplanGlobal report global scope.
 */
package com.drasalor.lago.views.admin.workplan;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.catalogtype.model.ProjectTypeModel;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.StaData;

import java.util.List;

/**
 * save takes three boolean force or marking flags beside the model. mayDeleteWorkplan answers with
 * a String instead of a boolean, and copy returns the key of the new record built from the given
 * key and data set.
 */
public interface IWorkplanHandler {

// ========================================================
    
    public abstract WorkplanModel getById(int id) throws ComoException;
    
// ========================================================
    
	public abstract WorkplanModel createModel();

// ========================================================
    
    public abstract List<ProjectTypeModel> determineProjectTypes();

// ========================================================
    
    public abstract void delete(int id) throws ComoException;
 
// ========================================================
    
    public abstract List<WorkplanModel> getWorkplans(Short workplanType) throws ComoException;

// ========================================================

    public abstract WorkplanModel save(WorkplanModel model, boolean forceOnMultiUse, boolean imMarkingAsMaster, boolean forceOnMultiNames) throws ComoException;
    
// ========================================================

    public abstract String mayDeleteWorkplan(WorkplanModel modelToDelete) throws ComoException;
    
// ========================================================
    
    public abstract AbpKeyObj copy(AbpKeyObj originalAbpKey, AbpData wpToCopy) throws ComoException;
    
// ========================================================
    
    public abstract boolean isWorkplanUsedByWorkflowObject(int workplanId) throws ComoException;
    
// ========================================================
    
    public abstract boolean isUserGlobal();
    
// ========================================================
    
    public abstract void setRightsChecker(RightsChecker rights);
    
// ========================================================
    
    public abstract Boolean isWorkplanGlobal(int wpId, short wpType) throws ComoException;
    
// ========================================================
    
    public abstract CltKeyObj[] getAssignedClusters(AbpKeyObj abpKey) throws ComoException;
    
//  ========================================================
    
    public abstract List<CltData> getAvailableClusters() throws ComoException;
    
// ========================================================

	public abstract List<StaData> getWorkplanStatuses(AbpKeyObj abp) throws ComoException;

// ========================================================
}
