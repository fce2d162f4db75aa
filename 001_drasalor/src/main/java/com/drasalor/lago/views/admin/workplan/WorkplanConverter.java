/*
 * Converts between the stored AbpData record and the WorkplanModel used by the views, and builds
 * copies and duplicates of models. Project type names are looked up through one static
 * IProjectTypeHandler shared by all callers. setProjectTypeHandler must run before dataSetToModel,
 * createEmptyModel, createCopy or getProjectTypeNameForId, because a null handler throws
 * NullPointerException, which is not caught. Copies are made by a round trip through AbpData,
 * after which the fields AbpData does not carry are restored.
 */
package com.drasalor.lago.views.admin.workplan;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.catalogtype.handler.IProjectTypeHandler;
import com.drasalor.lago.lfc.catalogtype.model.ProjectTypeModel;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.CltKeyObj;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class WorkplanConverter {

	/**
	 * Null until setProjectTypeHandler is called. It is static, so setting it affects every
	 * conversion in the process.
	 */
	private static IProjectTypeHandler projectTypeHandler;

// ========================================================
    
    private WorkplanConverter() {}
    
// ========================================================

    public static WorkplanModel dataSetToModel(AbpData abpData, CltKeyObj [] assignedClusterKeys) 
    {
        WorkplanModel model = new WorkplanModel();
        
        model.setId(abpData.getAbpkeyi());
        model.setName(abpData.getAbpbezc());
        // Only bit 0 of the flag word counts. For example, 3 gives a master plan and 2 does not.
        model.setMasterplan(0 != (1 & abpData.getAbpmfgs()));
        
        model.setMasterplanId(abpData.getAbpabpkeyi());
        setProjectTypeIdAndName(model, abpData.getAbpktykeyi());        
        model.setWorkplanType(abpData.getAbptyps());
        // Any nonzero value marks the workplan as do-not-use, and modelToDataSet writes it back as
        // 1.
        model.setDontUse(0 != abpData.getAbpdels());

        model.setClusters(assignedClusterKeys);
        
        return model;
    }

// ========================================================
    
    /**
     * sets id and name of project type in model
     * @param model the model to change
     * @param projectTypeId id of project type
     */
    public static void setProjectTypeIdAndName(WorkplanModel model, int projectTypeId) {
    	
    	// The id is stored before the lookup, so it stays on the model even when the lookup fails.
    	model.setProjectTypeId(projectTypeId);
		ProjectTypeModel projectType;
		try {
			projectType = projectTypeHandler.getById(projectTypeId);
		} catch (ComoException e) {
			projectType = null;
		}
		// Shows " - " when the id is 0, when the handler returns null, or when the handler throws
		// ComoException.
		model.setProjectType(projectTypeId != 0 && projectType != null ? projectType.getName() : " - ");
	
    }
    
// ========================================================

	public static void setProjectTypeHandler(IProjectTypeHandler projectTypeHandler) {
		WorkplanConverter.projectTypeHandler = projectTypeHandler;
	}

// ========================================================
    
    public static void setInUse(WorkplanModel workplanModel, boolean  inuse ) {
        workplanModel.setInUse(inuse);
    }

// =======================================================

    public static WorkplanModel createEmptyModel() {
        // Goes through the full conversion, so even an empty model triggers a project type lookup
        // and needs the handler set.
        return dataSetToModel(new AbpData(), new CltKeyObj[0]);
    }

// ========================================================
    
    public static AbpData modelToDataSet(WorkplanModel model) {
        // Only these seven fields reach the data set. Clusters, in-use, global flag, original id
        // and the project type display name are dropped.
        AbpData abpData = new AbpData();
        
        abpData.setAbpkeyi(model.getId());
        abpData.setAbpbezc(model.getName());
        abpData.setAbpktykeyi(model.getProjectTypeId());
        abpData.setAbpabpkeyi(model.getMasterplanId());
        // Writes only 0 or 1, so any higher bits read in dataSetToModel are lost on a round trip.
        abpData.setAbpmfgs    ( model.isMasterplan()  ? (short)1 : (short)0 );
        abpData.setAbpdels( (short)(model.isDontUse() ? 1 : 0) );
        abpData.setAbptyps(model.getWorkplanType());
        
        return abpData;
    }

//  ========================================================
    
    public static List<AbpData> modelsToDataSets(Iterable<WorkplanModel> models) {
        
        List<AbpData> dataSets = new ArrayList<AbpData>();
        // Produces one data set per model, in the iterator's order.
        Iterator<WorkplanModel> modelIt = models.iterator();
        while (modelIt.hasNext()) {
            dataSets.add(WorkplanConverter.modelToDataSet(modelIt.next()));
        }
        
        return dataSets;
    }
    
// ========================================================

    public static short setBit(short all, int bitNumber, boolean value) {
        
        // Bit numbers outside 0..15 return the input unchanged.
        if ( bitNumber < 0 || bitNumber > 15 ) {
            return all;
        }
        // Works in int and narrows at the end. setBit(5, 1, true) gives 5|2 = 7, and setBit(7, 0,
        // false) gives 7&~1 = 6. setBit(0, 15, true) gives 32768, which narrows to -32768.
        int hulp = all;
        int flag = 1 << bitNumber;
        if (value) {
            hulp |= flag;
        }
        else {
            hulp = hulp & (~flag);
        }
        return (short)hulp;
    }
    
//  ========================================================

    /**
	 * creates a copy of the WorkplanModel
	 * @param orig the model to copy
	 * @return the copy
	 */    
    public static WorkplanModel createCopy(WorkplanModel orig) {
	    
    	AbpData abpData = WorkplanConverter.modelToDataSet(orig);
	    // The round trip looks the project type up again. The next lines then overwrite the global
	    // flag, display name and in-use flag with the original's values.
	    WorkplanModel copy = dataSetToModel(abpData, orig.getClusters());
	    copy.setGlobalWorkplan(orig.isGlobalWorkplan());
	    copy.setProjectType(orig.getProjectType());
	    copy.setInUse(orig.isInUse());
	    
	    return copy;
    }
	
// ========================================================

    public static WorkplanModel createDuplicate(WorkplanModel orig) {
    	WorkplanModel duplicate = createCopy(orig);
    	// Clears id and name but records the source id in originalId. All other fields come from
    	// createCopy.
    	duplicate.setId(0);
    	duplicate.setName("");
    	duplicate.setOriginalId(orig.getId());
	    return duplicate;
    }
    
//  ========================================================

    public static String getProjectTypeNameForId(int projectTypeId) {
        String projectTypeName = "";
		ProjectTypeModel projectType = null;
		
		try {
			projectType = projectTypeHandler.getById(projectTypeId);
		} catch (ComoException e) {
			/* projectType ist dann null */
		}
		// Same placeholder rule as setProjectTypeIdAndName. The initial empty string is always
		// overwritten.
		projectTypeName = (projectTypeId != 0 && projectType != null) ? projectType.getName() : " - ";
		
		return projectTypeName;
    }

//  ========================================================
    
}
