/*
 * Loads workplan records through WorkplanLoader and filters them by catalog, plan kind, activity
 * and workflow object types. It sorts them by locale and turns them into WorkplanTO objects with
 * WorkplanPacker. The caller's flags become an array of WorkflowObjType values. The master
 * accessor supplies the accessible clusters from its rights checker and the locale used for
 * sorting. The returned list is never null.
 */
package com.drasalor.webservices.common.lfc.workflow;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.workplan.WorkplanLoader;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.WorkflowObjType;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.common.comparators.DataSetStringComparator;
import com.drasalor.webservices.common.transfers.objects.workflow.WorkplanTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WorkplansLoader {
	private final SQLAccess sqlAccess;
	private final IMasterAccessor masterAccessor;

	public WorkplansLoader(SQLAccess sqlAccess, IMasterAccessor masterAccessor) {
		this.sqlAccess = sqlAccess;
		this.masterAccessor = masterAccessor;
	}

	public List<WorkplanTO> getWorkplans(int catalogType,
			boolean includeMasterPlans, boolean includeDetailPlans,
			boolean includeInactive, boolean documentWorkflowType, boolean elementWorkflowType, boolean imageWorkflowType, boolean addGeneralType) throws ComoException {
		List<WorkplanTO> workplans = null;
		WorkplanPacker packer = null;
		List<WorkflowObjType> types = null;
		AbpData[] abpDatas = null;
		WorkplanLoader loader = null;
		
		// Types are added in a fixed order: general, document, element, image. With every flag
		// false the loader gets an empty array. addGeneralType is also passed on to the loader as
		// its own argument.
		types = new ArrayList<WorkflowObjType>();
		if (addGeneralType) {
			types.add(WorkflowObjType.DBOBJTYPE_GENERAL);
		}
		if (documentWorkflowType) {
			types.add(WorkflowObjType.DBOBJTYPE_DOK);
		}
		if (elementWorkflowType) {
			types.add(WorkflowObjType.DBOBJTYPE_PRO);
		}
		if (imageWorkflowType) {
			types.add(WorkflowObjType.DBOBJTYPE_BLD);
		}

		// A catalogType of -1 gives the loader null in place of a key array; any other value, such
		// as 7, becomes a one-element array holding new KtyKeyObj(7).
		loader = new WorkplanLoader(sqlAccess,
				catalogType != -1 ? new KtyKeyObj[] { new KtyKeyObj(
						catalogType) } : null);

		abpDatas = loader.loadWorkplans(includeMasterPlans, includeDetailPlans,
				includeInactive, types
						.toArray(new WorkflowObjType[types.size()]),
				addGeneralType, masterAccessor.getRightsChecker()
						.getAccessibleClusters());

		if (abpDatas != null) {
			// Sorts the loaded array in place before packing, using the master accessor's locale
			// and the fixed argument 3.
			Arrays.sort(abpDatas, new DataSetStringComparator(masterAccessor
					.getLocale(),
					3));

			packer = new WorkplanPacker();

			workplans = packer.fillWorkplanContext(abpDatas);
		}

		// Covers both a null array from the loader and a null result from the packer, so callers
		// get an empty list instead of null.
		if (workplans == null) {
			workplans = new ArrayList<WorkplanTO>();
		}

		return workplans;
	}
}
