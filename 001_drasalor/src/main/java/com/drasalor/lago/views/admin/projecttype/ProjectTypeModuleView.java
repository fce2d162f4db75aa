/*
 * Shows all project types in a full-size table and opens ProjectTypeEditModel for creating or
 * editing them. It tracks a context project type id that controls two things. That row is drawn in
 * bold when the table holds more than one row, and delete is disabled while that row is selected.
 * Deleting asks for confirmation first and reports a type that is still in use in a dialog. It
 * then clears the selection and reloads the table.
 */
package com.drasalor.lago.views.admin.projecttype;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.catalogtype.handler.IProjectTypeHandler;
import com.drasalor.lago.lfc.catalogtype.model.ProjectTypeModel;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.views.admin.AdminDataProvider;
import com.drasalor.lago.views.admin.AdminModuleView;
import com.drasalor.lago.views.admin.DefaultSaveResultAdapter;
import com.drasalor.lago.views.common.ProjectTypeContextAware;
import com.drasalor.webservices.common.lfc.structureddata.ICellStyleProvider;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Module view for types of projects (a.k.a. project types). Implemented as a
 * table view in which every row coincides with a single Project Type and a 
 * number of columns describe its properties.
 */
public class ProjectTypeModuleView extends AdminModuleView<ProjectTypeModel> implements ProjectTypeContextAware {

	/**
	 * Used both for the base-class view id passed in the constructor and for getUiConfig.
	 */
	private static final IConfigurableUiItem CURRENT_UI_CONFIG = ProjectTypeModuleViewConfigItem.VIEW_PROJECTTYPES;
	
	private final IProjectTypeHandler projectTypeHandler;
	
	/**
	 * Assigned in fillTable. The cell style provider reads its row count on every styling call.
	 */
	private ITablePropertyData<ProjectTypeModel> table;
	/**
	 * May be changed through {@link #setContextProjectTypeId(int)}
	 */
	private int contextProjectTypeId;
	
	/**
	 * Returns BOLD only for the row whose id equals the current context id, and only when the
	 * table has at least two rows. All other cells get null.
	 */
	private class ProjectTypeCellStyleProvider implements ICellStyleProvider<Object> {

		@Override
		public List<CellStyle> getCellStyles(String columnId, Object rowObject) {
			if (rowObject instanceof ProjectTypeModel projectTypeModel) {
				if (ProjectTypeModuleView.this.table.getRowData().size() > 1) {
					int id = projectTypeModel.getId();
					if (id == contextProjectTypeId) {
						return Collections.singletonList(CellStyle.BOLD);
					}
				}
			}
			return null;
		}
		
	}
	
	/**
	 * The handler and context id are assigned before fillTable runs.
	 */
	public ProjectTypeModuleView(int contextProjectTypeId, Locale locale, AdminDataProvider dataProvider, ModelConfigurationAccessor configurationAccessor) {
		super(dataProvider.getProjectTypeDataLoader(), locale, CURRENT_UI_CONFIG.getId(), configurationAccessor, new DefaultSaveResultAdapter(), StandardModuleViewSettings.newSettings(), dataProvider);
		this.projectTypeHandler = dataProvider.getProjectTypeHandler();
		this.contextProjectTypeId = contextProjectTypeId;
		fillTable();
	}

	@Override
	protected void fillTable() {
		// Rebuilds the table from the data loader's structured data info and installs the
		// context-aware cell styling on it. It then registers the table as this view's master
		// data.
		StructuredDataInfoTO structuredDataInfoTO = getDataLoader().getStructuredDataInfo().asTO();
		table = FACTORY.createTablePropertyData(
				generateMasterDataPropertyId(),
				new StandardModuleView.TableRowAccessor(getDataLoader()),
				structuredDataInfoTO,
				"");
		table.setCellStyleProvider(new ProjectTypeCellStyleProvider());

		table.setPercentWidth(100);
		table.setPercentHeight(100);
		setMasterData(table, getDataLoader());
	}

	@Override
	public IRemotelyAccessedPEModel createEditingModelForNewMode(String additionalActionId, List<String> masterSelection) {
		ProjectTypeModel projectType = projectTypeHandler.create();
		return new ProjectTypeEditModel(projectType, projectTypeHandler, locale, getMasterDataAccessor());
	}

	@Override
	public void delete(List<String> masterSelection) throws ComoException {
		// A missing selection makes delete do nothing. Otherwise the delete runs only after the
		// user confirms.
		ProjectTypeModel projectType = getSelectedModel(masterSelection);
		if (projectType==null) { return; }
		runWithConfirmMsg(AdminViewResId.ProjectType_ConfirmDeleteMsg, () -> {
			deleteProjectType(projectType);
		});
	}

	private void deleteProjectType(ProjectTypeModel projectType) {
		try {
			projectTypeHandler.delete(projectType);
		} catch (ComoException e) {
			// A type that is still in use only produces an information dialog. The selection and
			// the table are left unchanged.
			if (ErrorType.CANNOT_DELETE_USED == e.getErrorType()) {
				String delMsg = resourceMgr.getText(AdminViewResId.ProjectType_InUse);
				AbstractSimpleDialog.getInstance().showMessage("", delMsg);
				return;
			}
			Logger.APPLICATION.error(e.getMessage(), e);
			throw new RuntimeException(e);
		}
		//Manually set selection to none after removing the project type.
		getMasterData().setValue(Collections.emptyList());
		refreshMasterData();
	}

	@Override
	protected IRemotelyAccessedPEModel createEditingModel(List<String> editedMasterObjects) {
		// Returns null when the selection resolves to no model, so no edit form is opened.
		ProjectTypeModel projectType = getSelectedModel(editedMasterObjects);
		if (projectType!=null) {
			return new ProjectTypeEditModel(projectType, projectTypeHandler, locale, getMasterDataAccessor());
		} 
		return null;
	}

	@Override
	public IRemotelyAccessedPEModel createEditingModelForCopyMode(List<String> masterSelection) {
		return null;
	}
	
	@Override public IConfigurableUiItem getToolbarConfigurationId() {
		return ProjectTypeModuleViewConfigItem.SUBGROUP_PROJECTTYPES_TOOLBAR;
	}
	
	@Override protected IConfigurableUiItem getUiConfig() {
		return CURRENT_UI_CONFIG;
	}

	@Override
	public int getContextProjectTypeId() {
		return contextProjectTypeId;
	}
	
	@Override
	public void setContextProjectTypeId(int projectTypeId) {
		// Setting the same id again returns early, with no action re-check and no log entry.
		if (projectTypeId==this.contextProjectTypeId) {
			return;
		}
		this.contextProjectTypeId = projectTypeId;
		
		// Action state is re-evaluated right away so the delete button reflects the new context
		// id.
		if (mayCheckActionState()) {
			checkActionState();
		}
		Logger.APPLICATION.log(getClass().getSimpleName() + ": contextProjectTypeId set to " + contextProjectTypeId);
	}

	@Override
	protected void checkActionState() {
		if (!mayCheckActionState()) {
			return;
		}
		
		// The base check runs first so this method decides last about the delete action. For
		// example, with context id 7 and the row with id 7 selected, delete ends up disabled.
		super.checkActionState();
		
		//Current Project Type should not be deletable.
		int selectedProjectTypeId = getSelectedMasterId();
		if (contextProjectTypeId == selectedProjectTypeId) {
			IPropertiesGroupAction deleteAction = getActionById(StandardModuleViewAction.DELETE.id);
			if (deleteAction != null) {
				deleteAction.setEnabled(false);
			}
		}
	}
	
}
