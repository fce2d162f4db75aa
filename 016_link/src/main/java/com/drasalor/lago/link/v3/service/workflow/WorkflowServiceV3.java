/*
 * Reads and renames workflow rows, held as AbpData, using a cursor that each call opens for itself
 * from the injected factory. Renaming runs in a fixed order: check the new id's length, reject the
 * new id if it already exists, load the row under the old id, then write it back with the new id.
 * Listing checks the optional project type, maps the API workflow type to a WorkflowObjType, loads
 * the matching workplans plus fallbacks through WorkplanLoader and converts them to API models.
 * The single lookup returns null when no row matches.
 */
package com.drasalor.lago.link.v3.service.workflow;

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
import com.drasalor.lago.link.v3.definitions.workflow.WorkflowTypeEnum;
import com.drasalor.lago.link.v3.model.workflow.WorkflowApiModel;
import com.drasalor.lago.link.v3.model.workflow.WorkflowApiModelConverter;
import com.drasalor.lago.link.v3.model.workflow.WorkflowApiModelDependencyResolver;
import com.drasalor.lago.link.v3.model.workflow.WorkflowIdApiModel;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.WorkflowObjType;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WorkflowServiceV3 implements IWorkflowServiceV3 {

  @Autowired public CMDataSourceAwareCursorFactory cursors;

  @Autowired public MasterDataCache masterDataCache;

  @Autowired public LinkConfigSystem linkConfiguration;

  @Override
  public void changeWorkflowId(final String workflowId, final WorkflowIdApiModel model) {

    // The cursor is opened in try-with-resources, so it is closed on a normal return and on every
    // exception thrown inside, including the argument and conflict errors.
    try (SQLAccess sqlAccess = cursors.getCursor()) {

      // The guard means the model is turned into JSON only when application logging is on.
      if (Logger.APPLICATION.isLog()) {
        StringBuilder builder = new StringBuilder(this.getClass().getSimpleName());
        builder.append("[changeWorkflowId] - workflowId: ");
        builder.append(workflowId);
        builder.append(". Parameters : ");
        builder.append(CommonTools.convertObjectToJsonString(model));
        Logger.APPLICATION.log(builder.toString());
      }

      // Checked before any query, so an id that is too long never reaches the database; for
      // example, with a field length of 10, an 11-character id fails here.
      if (model.getWorkflowId().length() > AbpData.getAbpFieldLength(7)) {
        throw new IllegalArgumentException(
            String.format("The workflow id '%s' is too long", model.getWorkflowId()));
      }

      // Check whether the new workflow id does not exist
      AbpData conditionAbpData = new AbpData();
      conditionAbpData.setAbpinac(model.getWorkflowId());

      // Runs before the old row is loaded, so renaming an existing id to itself (say "WF1" to
      // "WF1") finds "WF1" here and ends in LinkConflictException.
      if (DataSetTools.exists(sqlAccess, AbpData.class, new AbstractDataSet[] {conditionAbpData})) {
        throw new LinkConflictException(
            String.format("The workflow with id '%s' already exists", model.getWorkflowId()));
      }

      // Check if old row is available
      conditionAbpData = new AbpData();
      conditionAbpData.setAbpinac(workflowId);
      AbpData abpData =
          DataSetTools.getRow(sqlAccess, AbpData.class, new AbstractDataSet[] {conditionAbpData});

      // Reached only when the new id is free; a request whose new id exists and whose old id is
      // missing therefore reports the conflict, not the missing row.
      if (abpData == null) {
        throw new IllegalArgumentException(
            String.format("The workflow with id '%s' not found", workflowId));
      }

      // Update the row
      abpData.setAbpinac(model.getWorkflowId());
      // The loaded row keeps every other field as read; only its id has been replaced before the
      // update.
      DataHandler.updRow(abpData, sqlAccess);

    } catch (ComoException e) {
      // Only ComoException is wrapped here; the argument and conflict exceptions thrown above pass
      // through unchanged.
      throw new LinkException("Error during changing the workflow id", e);
    }
  }

  @Override
  public List<WorkflowApiModel> getWorkflows(
      final String projectTypeId, final WorkflowTypeEnum workflowType, ResultModeEnum resultMode) {

    try (SQLAccess sqlAccess = cursors.getCursor()) {

      // Here the resolver is used only to look up the project type.
      WorkflowApiModelDependencyResolver resolver = new WorkflowApiModelDependencyResolver(masterDataCache, cursors);

      // Load the workplans (project type optional)

      final WorkplanLoader loader;

      // Null, empty and whitespace-only ids all take the else branch, and the loader is then built
      // without any project type key.
      if (StringUtils.isNotBlank(projectTypeId)) {
          // Check whether the project type exists
          KtyData ktyData =
              resolver.getProjectTypeById(projectTypeId, false);
          if (ktyData == null) {
            throw new IllegalArgumentException(
                String.format("The project type with id '%s' not found", projectTypeId));
          }
          loader = new WorkplanLoader(sqlAccess, new KtyKeyObj[] {ktyData.createKeyObj()});
      } else {
        loader = new WorkplanLoader(sqlAccess);
      }

      final WorkflowObjType objType;

      // ASSET maps to DBOBJTYPE_BLD, DOCUMENT to DBOBJTYPE_DOK and ELEMENT to DBOBJTYPE_PRO;
      // exactly one object type is passed to the loader.
      switch (workflowType) {
        case ASSET:
          objType = WorkflowObjType.DBOBJTYPE_BLD;
          break;
        case DOCUMENT:
          objType = WorkflowObjType.DBOBJTYPE_DOK;
          break;
        case ELEMENT:
          objType = WorkflowObjType.DBOBJTYPE_PRO;
          break;
        // Any other enum constant ends the call with IllegalArgumentException before any workplan
        // is loaded.
        default:
          throw new IllegalArgumentException("Unexpected value: " + workflowType);
      }

      // Include fallback workflows
      AbpData abpDatas[] =
          loader.loadWorkplans(true, true, false, new WorkflowObjType[] {objType}, true, null);

      // Convert to API model
      return WorkflowApiModelConverter.toApiModels(List.of(abpDatas), resultMode);

    } catch (ComoException e) {
      throw new LinkException("Error getting workflows", e);
    }
  }

  @Override
  public WorkflowApiModel getWorkflow(String workflowId, ResultModeEnum resultMode) {
    try (SQLAccess sqlAccess = cursors.getCursor()) {
      AbpData conditionAbpData = new AbpData();
      conditionAbpData.setAbpinac(workflowId);
      AbpData abpData =
          DataSetTools.getRow(sqlAccess, AbpData.class, new AbstractDataSet[] {conditionAbpData});

      // Unlike changeWorkflowId, an unknown id does not throw here, so callers must handle a null
      // result.
      if (abpData == null) {
        return null;
      }

      // The single row is wrapped in a one-element list so the list converter can be reused;
      // element 0 is that row's model.
      return WorkflowApiModelConverter.toApiModels(List.of(abpData), resultMode).get(0);
    } catch (ComoException e) {
      throw new LinkException(String.format("Error getting workflow with id [%s]", workflowId), e);
    }
  }
}
