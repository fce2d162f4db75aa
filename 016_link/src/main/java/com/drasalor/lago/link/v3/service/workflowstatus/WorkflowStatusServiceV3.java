/*
 * Reads and renames workflow status rows, held as StaData, opening a cursor per call from the
 * injected factory. Renaming checks the new id's length, rejects a new id that already exists,
 * loads the row under the old id and updates it with the new id, in that order. Listing first
 * requires the workflow to exist, then loads that workflow's statuses through WorkplanLoader and
 * converts them to API models. ComoException from any step is rethrown as LinkException.
 */
package com.drasalor.lago.link.v3.service.workflowstatus;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.workplan.WorkplanLoader;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.exceptions.LinkConflictException;
import com.drasalor.lago.link.common.exceptions.LinkException;
import com.drasalor.lago.link.common.tools.CommonTools;
import com.drasalor.lago.link.configuration.configs.LinkConfigSystem;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.model.workflow.WorkflowApiModelDependencyResolver;
import com.drasalor.lago.link.v3.model.workflowstatus.WorkflowStatusApiModel;
import com.drasalor.lago.link.v3.model.workflowstatus.WorkflowStatusApiModelConverter;
import com.drasalor.lago.link.v3.model.workflowstatus.WorkflowStatusIdApiModel;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.StaData;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WorkflowStatusServiceV3 implements IWorkflowStatusServiceV3 {

	@Autowired
	public CMDataSourceAwareCursorFactory cursors;

	@Autowired
	public MasterDataCache masterDataCache;

	@Autowired
	public LinkConfigSystem linkConfiguration;

	@Override
	public void changeWorkflowStatusId(
			final String workflowStatusId, final WorkflowStatusIdApiModel model) {

		// With try-with-resources the cursor is closed on normal return and on the argument or
		// conflict exceptions thrown below.
		try (SQLAccess sqlAccess = this.cursors.getCursor()) {

			if (Logger.APPLICATION.isLog()) {
				final StringBuilder builder = new StringBuilder(this.getClass().getSimpleName());
				builder.append("[changeWorkflowStatusId] - workflowStatusId: ");
				builder.append(workflowStatusId);
				builder.append(". Parameters : ");
				builder.append(CommonTools.convertObjectToJsonString(model));
				Logger.APPLICATION.log(builder.toString());
			}

			// The length limit comes from StaData itself and is checked before any query runs.
			if (model.getWorkflowStatusId().length() > StaData.getStaFieldLength(10)) {
				throw new IllegalArgumentException(
						String.format("The workflow status id '%s' is too long", model.getWorkflowStatusId()));
			}

			// Check whether the new workflow status id does not exist
			StaData conditionStaData = new StaData();
			conditionStaData.setStainac(model.getWorkflowStatusId());
			// Because this check comes first, renaming an id to itself ("S1" to "S1") matches the
			// existing row and throws LinkConflictException.
			if (DataSetTools.exists(sqlAccess, StaData.class, new AbstractDataSet[] {conditionStaData})) {
				throw new LinkConflictException(
						String.format("The workflow status with id '%s' already exists", model.getWorkflowStatusId()));
			}

			// Check if old row is available
			conditionStaData = new StaData();
			conditionStaData.setStainac(workflowStatusId);
			StaData staData = DataSetTools.getRow(sqlAccess, StaData.class, new AbstractDataSet[] {conditionStaData});
			// A missing old id is reported only after the new id has passed the conflict check.
			if (staData == null) {
				throw new IllegalArgumentException(
						String.format("The workflow status with id '%s' not found", workflowStatusId));
			}

			// Update the row
			staData.setStainac(model.getWorkflowStatusId());
			// Every other field of the loaded row is written back as read; only the id has
			// changed.
			DataHandler.updRow(staData, sqlAccess);

		} catch (ComoException e) {
			throw new LinkException("Error during changing the workflow status id", e);
		}
	}

	@Override
	public List<WorkflowStatusApiModel> getStatuses(String workflowId, ResultModeEnum resultMode) {
		try (SQLAccess sqlAccess = cursors.getCursor()) {

			WorkflowApiModelDependencyResolver resolver = new WorkflowApiModelDependencyResolver(masterDataCache, cursors);
			// An unknown workflow id gives IllegalArgumentException rather than an empty list, and
			// no status query is made.
			AbpData abpData = resolver.getWorkflowById(workflowId, false);
			if (abpData == null) {
				throw new IllegalArgumentException(String.format("The workflow with id '%s' not found", workflowId));
			}

			// Built without project type keys; only the workflow key below narrows the load.
			WorkplanLoader loader = new WorkplanLoader(sqlAccess);

			// Statuses are looked up by the key object of the resolved workflow row, not by the
			// raw id string.
			StaData statuses[] = loader.loadWorkplanStatuses(abpData.createKeyObj());

			// The converter gets the statuses in the order the loader returned them.
			return WorkflowStatusApiModelConverter.toApiModels(List.of(statuses), resultMode);
		} catch (ComoException e) {
			throw new LinkException("Error getting workflow statuses", e);
		}
	}
}
