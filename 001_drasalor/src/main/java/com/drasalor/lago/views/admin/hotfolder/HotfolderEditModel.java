/*
 * Builds the property-editor model for one hotfolder configuration and writes the edited values
 * back into it. The constructor reads a HotfolderModel and fills five property groups in a fixed
 * order: basic, import, create component, asset hierarchy and update. The update group reads the
 * asset type created by the import group, so that order is required. propertyChanged reacts to
 * edits of the asset type, both workflows and the update-by-filename flag, and reloads the
 * dependent options and the ten field rows of the import and update groups. saveChanges copies
 * every property value back into the same HotfolderModel and passes it to the hotfolder handler
 * for saving.
 */
package com.drasalor.lago.views.admin.hotfolder;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.fields.handler.IFieldDefHandler;
import com.drasalor.lago.lfc.fields.model.FieldDefModel;
import com.drasalor.lago.lfc.fields.model.FieldDefType;
import com.drasalor.lago.lfc.interaction.impl.IHierarchicalModel;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.IAssignmentPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.menu.IMenuAccessor;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.lfc.workgroup.handler.IWorkgroupHandler;
import com.drasalor.lago.lfc.workgroup.model.WorkgroupModel;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.enums.MaintenanceStatusEnum;
import com.drasalor.lago.resources.enum2resource.MaintenanceStatusEnumText;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.HotFolderEditResId;
import com.drasalor.lago.views.admin.AdminEditModel;
import com.drasalor.lago.views.admin.FolderModel;
import com.drasalor.lago.views.admin.assettype.IAssetTypesViewDataProvider;
import com.drasalor.lago.views.admin.workplan.IWorkplanHandler;
import com.drasalor.lago.views.admin.workplan.WorkplanModel;
import com.drasalor.lago.views.common.ProjectTypeContextAware;
import com.drasalor.webservices.common.lfc.media.hierarchy.MediaHierarchyLoader;
import com.drasalor.webservices.common.transfers.objects.media.MediaHierarchyFolderTO;
import com.drasalor.webservices.common.transfers.objects.media.MediaTypeTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Each editable setting is held as a property-data field. The model registers itself as listener
 * on four of these fields, so a change to one can reshape the options or rows of the others.
 */
public class HotfolderEditModel extends AdminEditModel implements IPropertyChangeListener {

	/**
	 * Receives the filled-in model at the end of saveChanges; it is not used before that.
	 */
	private final IHotfolderHandler hotfolderHandler;

	/**
	 * Source of every initial value in the constructor and target of every write in saveChanges.
	 * It is changed in place rather than copied.
	 */
	private final HotfolderModel hotfolderModel;

	private final IWorkgroupHandler workgroupHandler;

	private final IWorkplanHandler workplanHandler;

	private final IAssetTypesViewDataProvider assetTypesViewDataProvider;

	private final IFieldDefHandler fieldDefHandler;

	/**
	 * Supplies the folder rows shown in the asset hierarchy group.
	 */
	private final MediaHierarchyLoader mediaHierarchyLoader;

	private final IMenuAccessor menuAccessor;

	/**
	 * Mandatory; left empty when the model has no folder, so the validator flags it.
	 */
	private ITypedPropertyData<String> folder;

	private IPropertyData<Boolean> subfolder;

	private IPropertyData<Boolean> copy;

	/**
	 * Popup whose data is the asset type key. Its value chooses the field definitions behind
	 * importFields and updateFields.
	 */
	private IPopupPropertyData<Integer> assetType;

	/**
	 * Import workflow popup; a change triggers workflowChanged, which reloads the status options.
	 */
	private IPopupPropertyData<Integer> assetWorkflow;

	/**
	 * Status options depend on the selected import workflow and stay empty until a workflow is
	 * known.
	 */
	private IPopupPropertyData<Integer> status;

	/**
	 * Rows are all workgroups; the value is the list of selected workgroup keys as decimal
	 * strings.
	 */
	private ITablePropertyData<WorkgroupModel> workgroupAssignmentsForVisibility;

	private ITablePropertyData<WorkgroupModel> workgroupAssignmentsForEditability;

	private IPropertyData<Boolean> impLayout;

	private IPropertyData<Boolean> impTemporary;

	private IPropertyData<Boolean> impColorCorrected;

	/**
	 * Stores the inverse of the model's hidden flag, both on load and on save.
	 */
	private IPropertyData<Boolean> impVisibleForAll;

	private IPropertyData<Boolean> impDoNotUse;

	/**
	 * Holds a catalog import name, not a key; saveChanges converts it back into a key with a
	 * database lookup.
	 */
	private IPropertyData<String> project;

	private ITypedPropertyData<String> template;

	private ITypedPropertyData<String> category;

	private IPopupPropertyData<MaintenanceStatusEnum> maintenanceStatus;

	private IPropertyData<Boolean> printComponent;

	private IPropertyData<Boolean> internetComponent;

	private IPropertyData<Boolean> localComponent;

	private HirKeyObj[] impHirNodes = null;

	private IAssignmentPropertyData<IHierarchicalModel> assetsHierarchy;

	private IPropertyData<Boolean> updateByFilename;

	private IPropertyData<Boolean> updateOnlyInSelectedMediatype;

	private IPopupPropertyData<Integer> updateAssetWorkflow;

	private IPopupPropertyData<Integer> updateStatus;

	/**
	 * Ten value slots, index i for field number i + 1. assetTypeChanged seeds rebuilt import
	 * fields from it, and saveChanges copies non-null field values into it before handing it to
	 * the model.
	 */
	private String[] impFields = { "", "", "", "", "", "", "", "", "", "" };

	/**
	 * Either empty, when no asset type was known at construction, or exactly ten entries in
	 * field-number order.
	 */
	private List<IPropertyData<String>> importFields = new ArrayList<>();

	/**
	 * Not changed by this class; saveChanges passes it to the model as it stands.
	 */
	private CltKeyObj[] clusters = null;

	private boolean impClustersFromFilename = false;

	/**
	 * The update popups are three-valued: empty means leave the asset unchanged (null in the
	 * model), and YES or NO set the flag.
	 */
	private IPopupPropertyData<String> updLayoutFlag;

	private IPopupPropertyData<String> updLayoutPlaceholder;

	private IPopupPropertyData<String> updColorCorrectedFlag;

	private IPopupPropertyData<String> updLogicallyDeletedFlag;

	private IPopupPropertyData<String> updDoNotUseFlag;

	/**
	 * Update counterpart of impFields, read by assetTypeChanged and written by saveChanges.
	 */
	private String[] updFields = { "", "", "", "", "", "", "", "", "", "" };

	private List<IPropertyData<String>> updateFields = new ArrayList<>();

	/**
	 * Kept so assetTypeChanged can remove the old field rows from this group and insert new ones.
	 */
	private String importGroupId;

	private String updateGroupId;

	private final ResourceMgr resourceMgr;

	private final CMCursorFactory cursorFactory;

	/**
	 * Internal option data for the update flags; the text shown to users comes from the resource
	 * manager instead.
	 */
	private static final String YES = "Yes";

	private static final String NO = "No";

	private static final String EMPTY_STRING = "";

	/**
	 * Dependencies are stored before any group is built, because the builders call them at once.
	 * The group builders run in a fixed sequence: createUpdateGroup reads assetType, which only
	 * exists after createImportGroup has run.
	 */
	public HotfolderEditModel(IHotfolderHandler hotfolderHandler, HotfolderModel hotfolderModel, Locale locale, IWorkgroupHandler workgroupHandler,
			IWorkplanHandler workplanHandler, IAssetTypesViewDataProvider assetTypesViewDataProvider, IFieldDefHandler fieldDefHandler,
			MediaHierarchyLoader mediaHierarchyLoader, CMCursorFactory cursorFactory, IMenuAccessor menuAccessor) {
		super(locale);
		this.hotfolderHandler = hotfolderHandler;
		this.hotfolderModel = hotfolderModel;
		this.workgroupHandler = workgroupHandler;
		this.workplanHandler = workplanHandler;
		this.assetTypesViewDataProvider = assetTypesViewDataProvider;
		this.fieldDefHandler = fieldDefHandler;
		this.mediaHierarchyLoader = mediaHierarchyLoader;
		this.cursorFactory = cursorFactory;
		this.menuAccessor = menuAccessor;
		this.resourceMgr = ResourceMgr.getInstance(locale);
		createBasicGroup();
		createImportGroup();
		createCreateComponentGroup();
		createImportAssetHierarchyGroup();
		createUpdateGroup();
	}

	/**
	 * Folder path plus the two scan options; the two booleans are copied from the model without
	 * any check.
	 */
	private void createBasicGroup() {
		PropertiesGroup generalGroup = new BridgePropertiesGroup(HotfolderModuleViewConfigItem.BRIDGE_GROUP_HOTFOLDER_CONFIGURATION_BASIC.getId(),
				resourceMgr.getText(CommonStringsResId.CommonStrings_general), null);
		this.addPropertiesGroup(generalGroup);
		String basicGroupId = generalGroup.getObjectId();

		this.folder = createStringPropertyData(HotfolderField.FOLDER);
		folder.addValidator(new MandatoryValidator<>(locale));
		// The value is set only when non-null, so a new hotfolder starts with an empty mandatory
		// folder.
		if (hotfolderModel.getFolder() != null) {
			folder.setValue(hotfolderModel.getFolder());
		}
		addToGroup(basicGroupId, folder);
		this.subfolder = createBooleanPropertyData(HotfolderField.SUBFOLDER);
		this.subfolder.setValue(hotfolderModel.isScanSubfolder());
		this.subfolder.setDefaultName(resourceMgr.getText(HotFolderEditResId.HotfolderControlDataController_ScanSubfolders));
		addToGroup(basicGroupId, subfolder);
		this.copy = createBooleanPropertyData(HotfolderField.COPY);
		this.copy.setValue(hotfolderModel.isCopyToBadFolder());
		this.copy.setDefaultName(resourceMgr.getText(HotFolderEditResId.HotfolderControlDataController_CopyToBadFolder));
		addToGroup(basicGroupId, copy);

	}

	/**
	 * Builds the import tab. Any ComoException from the handlers is logged and rethrown unchecked,
	 * so a failed lookup aborts construction of the whole model.
	 */
	private void createImportGroup() {

		try {
			PropertiesGroup importGroup = new BridgePropertiesGroup(HotfolderModuleViewConfigItem.BRIDGE_GROUP_HOTFOLDER_CONFIGURATION_IMPORT.getId(),
					resourceMgr.getText(HotFolderEditResId.MainPanel_ImportTabLabel), null);
			this.addPropertiesGroup(importGroup);
			importGroupId = importGroup.getObjectId();
			// Options are built from the provider's asset types; each option shows the name and
			// carries the key.
			List<MediaTypeTO> assetTypes = assetTypesViewDataProvider.getEditAssetTypeDataProvider().getAssetTypes();
			List<IPropertyOption<Integer>> options = new ArrayList<>();
			for (MediaTypeTO eachAssetType : assetTypes) {
				options.add(new IPropertyOption<Integer>() {

					@Override
					public String getText() {
						return eachAssetType.name;
					}

					@Override
					public Integer getData() {
						return eachAssetType.key;
					}
				});
			}
			this.assetType = propertyFactory.createPopupPropertyData(HotfolderField.ASSET_TYPE, Integer.class);
			assetType.setDefaultName(resourceMgr.getText(HotFolderEditResId.HotfolderControlDataController_MediaType));
			assetType.setPropertyOptions(options);
			assetType.addValidator(new MandatoryValidator<>(locale));
			// A key of 0 counts as not set, and the popup stays empty so the mandatory validator
			// complains.
			if (hotfolderModel.getImpTypeKey() != null) {
				if (hotfolderModel.getImpTypeKey().getBtykeyi() != 0) {
					assetType.setValue(hotfolderModel.getImpTypeKey().getBtykeyi());
				}
			}
			addToGroup(importGroupId, assetType);

			// The same (short) 140 argument is passed in createUpdateGroup and assetTypeChanged,
			// so all three workflow option lists come from the same query.
			List<WorkplanModel> allAssetWorkflows = workplanHandler.getWorkplans((short) 140);
			List<IPropertyOption<Integer>> assetWorkflowOptions = new ArrayList<>();
			for (WorkplanModel eachAssetWorkflow : allAssetWorkflows) {
				assetWorkflowOptions.add(new IPropertyOption<Integer>() {

					@Override
					public String getText() {
						return eachAssetWorkflow.getName();
					}

					@Override
					public Integer getData() {
						return eachAssetWorkflow.getId();
					}
				});
			}
			this.assetWorkflow = propertyFactory.createPopupPropertyData(HotfolderField.WORKFLOW, Integer.class);
			assetWorkflow.setDefaultName(resourceMgr.getText(HotFolderEditResId.HotfolderControlDataController_MediaWorkplan));
			assetWorkflow.setPropertyOptions(assetWorkflowOptions);
			assetWorkflow.addValidator(new MandatoryValidator<>(locale));
			addToGroup(importGroupId, assetWorkflow);
			// A workflow key of 0 is likewise treated as unset.
			if (hotfolderModel.getImpWorkplanKey() != null) {
				if (hotfolderModel.getImpWorkplanKey().getAbpkeyi() != 0) {
					assetWorkflow.setValue(hotfolderModel.getImpWorkplanKey().getAbpkeyi());
				}
			}
			this.status = propertyFactory.createPopupPropertyData(HotfolderField.STATUS, Integer.class);
			status.setDefaultName(resourceMgr.getText(HotFolderEditResId.HotfolderControlDataController_MediaStatus));
			status.addValidator(new MandatoryValidator<>(locale));
			// Status options can only be loaded once a workflow is chosen. Without one, the popup
			// has no options until workflowChanged runs.
			if (assetWorkflow.getValue() != null) {
				List<StaData> workplanStatuses = workplanHandler.getWorkplanStatuses(new AbpKeyObj(assetWorkflow.getValue()));
				List<IPropertyOption<Integer>> workplanStatusOptions = new ArrayList<>();
				for (StaData eachStatus : workplanStatuses) {
					workplanStatusOptions.add(new IPropertyOption<Integer>() {

						@Override
						public String getText() {
							return eachStatus.getStabezc();
						}

						@Override
						public Integer getData() {
							// Converts the short key without sign, so a stored (short) -1 becomes
							// 65535 rather than -1.
							return Integer.valueOf(Short.toUnsignedInt((eachStatus.getStakeys())));
						}
					});
				}
				this.status.setPropertyOptions(workplanStatusOptions);
			}
			addToGroup(importGroupId, status);
			// The preselected status is the model's short key widened to Integer; 0 counts as no
			// status.
			if (hotfolderModel.getImpWorkplanStatusKey() != null) {
				if (hotfolderModel.getImpWorkplanStatusKey().getStakeys() != 0) {
					status.setValue(Integer.valueOf(hotfolderModel.getImpWorkplanStatusKey().getStakeys()));
				}
			}
			this.workgroupAssignmentsForVisibility = createTablePropertyDataForINamedModel(HotfolderField.WORKGROUP_ASSIGNMENTS_FOR_VISIBILITY);
			workgroupAssignmentsForVisibility.setDefaultName(resourceMgr.getText(CommonStringsResId.CommonStrings_workgroupsForVisibility));
			this.workgroupAssignmentsForEditability = createTablePropertyDataForINamedModel(HotfolderField.WORKGROUP_ASSIGNMENTS_FOR_EDITABILITY);
			workgroupAssignmentsForEditability.setDefaultName(resourceMgr.getText(CommonStringsResId.CommonStrings_workgroupsForEditability));
			// Both tables receive the same full workgroup list as their rows; only their
			// selections differ.
			try {
				workgroupAssignmentsForVisibility.setRowData(workgroupHandler.getWorkgroups());
				workgroupAssignmentsForEditability.setRowData(workgroupHandler.getWorkgroups());
			} catch (ComoException e) {
				Logger.APPLICATION.error(e);
				throw new RuntimeException(e);
			}

			// Keys are turned into strings because the table value is a list of string ids.
			// saveChanges parses them back with Integer.valueOf.
			List<String> workgroupsForVisibility = new ArrayList<>();
			if (hotfolderModel.getImpWorkgroupsForVisibility() != null) {
				for (AgrKeyObj eachGroup : hotfolderModel.getImpWorkgroupsForVisibility()) {
					workgroupsForVisibility.add(String.valueOf(eachGroup.getAgrkeyi()));
				}
			}
			this.workgroupAssignmentsForVisibility.setValue(workgroupsForVisibility);
			List<String> workgroupsForEditability = new ArrayList<>();
			if (hotfolderModel.getImpWorkgroupsForEditability() != null) {
				for (AgrKeyObj eachGroup : hotfolderModel.getImpWorkgroupsForEditability()) {
					workgroupsForEditability.add(String.valueOf(eachGroup.getAgrkeyi()));
				}
			}
			this.workgroupAssignmentsForEditability.setValue(workgroupsForEditability);

			addToGroup(importGroupId, workgroupAssignmentsForVisibility);
			addToGroup(importGroupId, workgroupAssignmentsForEditability);

			// Maps the asset type's field definitions by field number. A duplicate number makes
			// Collectors.toMap throw IllegalStateException. Each number from 1 to 10 must be
			// present, because a missing one reaches createPropertyData as null.
			if (this.assetType.getValue() != null) {
				Map<Integer, FieldDefModel> fields = fieldDefHandler.getFieldDefsForTable(FieldDefType.ASSET_TYPE, this.assetType.getValue()).stream()
						.collect(Collectors.toMap(FieldDefModel::getFieldNumber, Function.identity()));

				importFields.add(createPropertyData(fields.get(1), HotfolderField.FIELD1));
				importFields.add(createPropertyData(fields.get(2), HotfolderField.FIELD2));
				importFields.add(createPropertyData(fields.get(3), HotfolderField.FIELD3));
				importFields.add(createPropertyData(fields.get(4), HotfolderField.FIELD4));
				importFields.add(createPropertyData(fields.get(5), HotfolderField.FIELD5));
				importFields.add(createPropertyData(fields.get(6), HotfolderField.FIELD6));
				importFields.add(createPropertyData(fields.get(7), HotfolderField.FIELD7));
				importFields.add(createPropertyData(fields.get(8), HotfolderField.FIELD8));
				importFields.add(createPropertyData(fields.get(9), HotfolderField.FIELD9));
				importFields.add(createPropertyData(fields.get(10), HotfolderField.FIELD10));

				// Index i holds field number i + 1, so i = 0 takes its label from fields.get(1)
				// and its value from the model's first import slot.
				for (int i = 0; i < 10; i++) {
					importFields.get(i).setDefaultName(fields.get(i + 1).getUiName());
					importFields.get(i).setValue(hotfolderModel.getImpFields()[i]);
					addToGroup(importGroupId, importFields.get(i));
				}
			}

			this.impLayout = createBooleanPropertyData(HotfolderField.LAYOUT);
			this.impLayout.setValue(hotfolderModel.isImpLayout());
			addToGroup(importGroupId, impLayout);
			this.impTemporary = createBooleanPropertyData(HotfolderField.PLACHEHOLDER);
			this.impTemporary.setValue(hotfolderModel.isImpTemporary());
			addToGroup(importGroupId, impTemporary);
			this.impColorCorrected = createBooleanPropertyData(HotfolderField.COLOR_CORRECTED);
			this.impColorCorrected.setValue(hotfolderModel.isImpColorCorrected());
			addToGroup(importGroupId, impColorCorrected);
			this.impVisibleForAll = createBooleanPropertyData(HotfolderField.VISIBLE_FOR_ALL);
			// The model stores hidden, but the editor shows visible for all, so a hidden hotfolder
			// shows this box unchecked.
			this.impVisibleForAll.setValue(!hotfolderModel.isImpHidden());
			addToGroup(importGroupId, impVisibleForAll);
			this.impDoNotUse = createBooleanPropertyData(HotfolderField.DO_NOT_USE);
			this.impDoNotUse.setValue(hotfolderModel.isImpDoNotUse());
			addToGroup(importGroupId, impDoNotUse);
			// Registered only after every initial setValue call above, so the values loaded from
			// the model are in place before this model starts listening.
			registerPropertyChangeListenerAt(this.assetType, this.assetWorkflow);

		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Builds the component options, the catalog restriction, the maintenance status, the template
	 * and the category.
	 */
	private void createCreateComponentGroup() {

		PropertiesGroup createComponentGroup = new BridgePropertiesGroup(HotfolderModuleViewConfigItem.BRIDGE_GROUP_HOTFOLDER_CONFIGURATION_CREATE_COMPONENT.getId(),
				resourceMgr.getText(HotFolderEditResId.MainPanel_CreateComponentLabel), null);
		this.addPropertiesGroup(createComponentGroup);
		String createComponentGroupId = createComponentGroup.getObjectId();

		this.internetComponent = createBooleanPropertyData(HotfolderField.INTERNET_COMPONENT);
		this.internetComponent.setValue(hotfolderModel.isInternetComponent());
		addToGroup(createComponentGroupId, internetComponent);
		this.printComponent = createBooleanPropertyData(HotfolderField.PRINT_COMPONENT);
		this.printComponent.setValue(hotfolderModel.isPrintComponent());
		addToGroup(createComponentGroupId, printComponent);
		this.localComponent = createBooleanPropertyData(HotfolderField.GLOBAL_LOCAL);
		this.localComponent.addValidator(new MandatoryValidator<>(locale));
		this.localComponent.setValue(hotfolderModel.isLocalComponent());
		addToGroup(createComponentGroupId, localComponent);

		this.project = createStringPropertyData(HotfolderField.PROJECT);
		this.project.setDefaultName(resourceMgr.getText(HotFolderEditResId.HotfolderControlDataController_onlyInCatalog));
		// A catalog key of 0 means no restriction. Otherwise the key is turned into its import
		// name by a database read in getImportNameForProjectKey.
		if (hotfolderModel.getCatalogRestriction() != null) {
			if (hotfolderModel.getCatalogRestriction().getKatkeyi() != 0) {
				try {
					String importName = getImportNameForProjectKey(hotfolderModel.getCatalogRestriction());
					// An empty name leaves the property unset rather than holding an empty string.
					if (importName.length() > 0) {
						this.project.setValue(importName);
					}
				} catch (ComoException e) {
					Logger.APPLICATION.error(e);
					// Unlike the other group builders, this one wraps the failure in
					// ComoRuntimeException and keeps the message.
					throw new ComoRuntimeException(e.getMessage(), e);
				}
			}
		}
		addToGroup(createComponentGroupId, project);
		this.maintenanceStatus = this.propertyFactory.createPopupPropertyData(HotfolderField.COMPONENT_STATUS, MaintenanceStatusEnum.class);
		this.maintenanceStatus.setDefaultName(resourceMgr.getText(HotFolderEditResId.HotfolderControlDataController_componentStatus));
		List<IPropertyOption<MaintenanceStatusEnum>> maintenanceStatusOptions = new ArrayList<>();
		MaintenanceStatusEnumText maintenanceStatusEnumText = new MaintenanceStatusEnumText(locale);

		// There is one option per enum constant, in declaration order; the label is localized
		// through MaintenanceStatusEnumText.
		for (MaintenanceStatusEnum eachMaintenanceStatusEnum : MaintenanceStatusEnum.values()) {
			maintenanceStatusOptions.add(new IPropertyOption<MaintenanceStatusEnum>() {

				@Override
				public String getText() {
					return maintenanceStatusEnumText.getMaintenanceStatus(eachMaintenanceStatusEnum);

				}

				@Override
				public MaintenanceStatusEnum getData() {
					return eachMaintenanceStatusEnum;
				}
			});
		}
		this.maintenanceStatus.setPropertyOptions(maintenanceStatusOptions);
		// The model's status may be null here; saveChanges then stores New instead.
		this.maintenanceStatus.setValue(hotfolderModel.getComponentStatus());
		addToGroup(createComponentGroupId, maintenanceStatus);

		this.template = createStringPropertyData(HotfolderField.TEMPLATE);
		template.setValue(hotfolderModel.getTemplateName());
		addToGroup(createComponentGroupId, template);
		this.category = createStringPropertyData(HotfolderField.CATEGORY);
		category.setValue(hotfolderModel.getCategoryName());
		addToGroup(createComponentGroupId, category);
	}

	/**
	 * Flattens the media hierarchy into FolderModel rows linked by parent key. The assignment
	 * property turns these rows into a tree.
	 */
	private void createImportAssetHierarchyGroup() {
		PropertiesGroup importAssertHierarchyGroup = new BridgePropertiesGroup(HotfolderModuleViewConfigItem.BRIDGE_GROUP_HOTFOLDER_CONFIGURATION_ASSET_HIERARCHY.getId(),
				resourceMgr.getText(HotFolderEditResId.MainPanel_HierarchyTabLabel), null);
		this.addPropertiesGroup(importAssertHierarchyGroup);
		String assetHierarchyGroupId = importAssertHierarchyGroup.getObjectId();
		this.assetsHierarchy = createAssignmentPropertyDataForIHierarchicalModel(HotfolderField.ASSET_HIERARCHY);

		List<IHierarchicalModel> hierarchyNodes = new ArrayList<>();

		try {

			// The results of the two loader calls are appended to one list without removing
			// duplicates.
			List<MediaHierarchyFolderTO> assetTypeHiearchy = mediaHierarchyLoader.getMediaHierarchyFolders();
			for (MediaHierarchyFolderTO eachAssetType : assetTypeHiearchy) {
				FolderModel folderModel = new FolderModel();
				folderModel.setFolderKey(eachAssetType.getKey());
				folderModel.setName(eachAssetType.getName());
				// The parent key arrives as a string and is parsed as an int, so a non-numeric key
				// throws NumberFormatException.
				folderModel.setParentFolderKey(Integer.parseInt(eachAssetType.getParentKey()));
				hierarchyNodes.add(folderModel);
			}
			assetTypeHiearchy = mediaHierarchyLoader.getAllNonRootMediaHierarchyFolder();
			for (MediaHierarchyFolderTO eachAssetType : assetTypeHiearchy) {
				FolderModel folderModel = new FolderModel();
				folderModel.setFolderKey(eachAssetType.getKey());
				folderModel.setName(eachAssetType.getName());
				folderModel.setParentFolderKey(Integer.parseInt(eachAssetType.getParentKey()));
				hierarchyNodes.add(folderModel);
			}

		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new RuntimeException(e);
		}
		this.assetsHierarchy.setRowData(hierarchyNodes);
		// A selection is set only when the model has at least one node; keys become strings to
		// match the assignment value format.
		if (hotfolderModel.getImpHirNodes() != null) {
			if (hotfolderModel.getImpHirNodes().length > 0) {
				List<String> selectedHierarchy = new ArrayList<>();
				for (HirKeyObj eachHirNode : hotfolderModel.getImpHirNodes()) {
					selectedHierarchy.add(String.valueOf(eachHirNode.getHirkeyi()));
				}
				this.assetsHierarchy.setValue(selectedHierarchy);
			}
		}
		this.addToGroup(assetHierarchyGroupId, assetsHierarchy);
	}

	/**
	 * Builds the update tab. It must run after createImportGroup because it reads assetType to
	 * build the update field rows.
	 */
	private void createUpdateGroup() {

		try {
			PropertiesGroup updateGroup = new BridgePropertiesGroup(HotfolderModuleViewConfigItem.BRIDGE_GROUP_HOTFOLDER_CONFIGURATION_UPDATE.getId(),
					resourceMgr.getText(HotFolderEditResId.MainPanel_UpdateTabLabel), null);
			this.addPropertiesGroup(updateGroup);
			updateGroupId = updateGroup.getObjectId();

			this.updateByFilename = createBooleanPropertyData(HotfolderField.UPDATE_BY_FILENAME);
			this.updateByFilename.setValue(hotfolderModel.isUpdateByFilename());
			addToGroup(updateGroupId, updateByFilename);

			this.updateOnlyInSelectedMediatype = createBooleanPropertyData(HotfolderField.UPDATE_ONLY_ASSET_TYPE);
			this.updateOnlyInSelectedMediatype.setValue(hotfolderModel.isUpdateOnlyInSelectedMediatype());
			// Starts read-only when updating by filename is off, the same state
			// updateByFileNameChanged sets later.
			if (!updateByFilename.getValue()) {
				updateOnlyInSelectedMediatype.setReadOnly(true);
			}
			addToGroup(updateGroupId, updateOnlyInSelectedMediatype);

			List<WorkplanModel> allAssetWorkflows = workplanHandler.getWorkplans((short) 140);
			List<IPropertyOption<Integer>> assetWorkflowOptions = new ArrayList<>();
			for (WorkplanModel eachAssetWorkflow : allAssetWorkflows) {
				assetWorkflowOptions.add(new IPropertyOption<Integer>() {

					@Override
					public String getText() {
						return eachAssetWorkflow.getName();
					}

					@Override
					public Integer getData() {
						return eachAssetWorkflow.getId();
					}
				});
			}
			// Unlike the import workflow, the update workflow and status have no mandatory
			// validator, so both may stay empty.
			this.updateAssetWorkflow = propertyFactory.createPopupPropertyData(HotfolderField.UPDATE_WORKFLOW, Integer.class);
			updateAssetWorkflow.setDefaultName(resourceMgr.getText(HotFolderEditResId.HotfolderControlDataController_MediaWorkplan));
			updateAssetWorkflow.setPropertyOptions(assetWorkflowOptions);
			if (hotfolderModel.getUpdWorkplanKey() != null) {
				if (hotfolderModel.getUpdWorkplanKey().getAbpkeyi() != 0) {
					this.updateAssetWorkflow.setValue(hotfolderModel.getUpdWorkplanKey().getAbpkeyi());
				}
			}
			addToGroup(updateGroupId, updateAssetWorkflow);

			this.updateStatus = propertyFactory.createPopupPropertyData(HotfolderField.UPDATE_STATUS, Integer.class);
			updateStatus.setDefaultName(resourceMgr.getText(HotFolderEditResId.HotfolderControlDataController_MediaStatus));

			// As in the import group, status options load only when a workflow is already known.
			if (updateAssetWorkflow.getValue() != null) {
				List<StaData> workplanStatuses = workplanHandler.getWorkplanStatuses(new AbpKeyObj(updateAssetWorkflow.getValue()));
				List<IPropertyOption<Integer>> workplanStatusOptions = new ArrayList<>();
				for (StaData eachStatus : workplanStatuses) {
					workplanStatusOptions.add(new IPropertyOption<Integer>() {

						@Override
						public String getText() {
							return eachStatus.getStabezc();
						}

						@Override
						public Integer getData() {
							return Integer.valueOf(Short.toUnsignedInt((eachStatus.getStakeys())));
						}
					});
				}
				this.updateStatus.setPropertyOptions(workplanStatusOptions);
			}
			if (hotfolderModel.getUpdWorkplanStatusKey() != null) {
				if (hotfolderModel.getUpdWorkplanStatusKey().getStakeys() != 0) {
					this.updateStatus.setValue(Integer.valueOf(hotfolderModel.getUpdWorkplanStatusKey().getStakeys()));
				}
			}
			addToGroup(updateGroupId, updateStatus);

			// Uses the asset type chosen in the import group, so the import and update field rows
			// always describe the same ten field definitions.
			if (this.assetType.getValue() != null) {
				Map<Integer, FieldDefModel> fields = fieldDefHandler.getFieldDefsForTable(FieldDefType.ASSET_TYPE, this.assetType.getValue()).stream()
						.collect(Collectors.toMap(FieldDefModel::getFieldNumber, Function.identity()));
				updateFields.add(createPropertyData(fields.get(1), HotfolderField.FIELD1_STAR));
				updateFields.add(createPropertyData(fields.get(2), HotfolderField.FIELD2_STAR));
				updateFields.add(createPropertyData(fields.get(3), HotfolderField.FIELD3_STAR));
				updateFields.add(createPropertyData(fields.get(4), HotfolderField.FIELD4_STAR));
				updateFields.add(createPropertyData(fields.get(5), HotfolderField.FIELD5_STAR));
				updateFields.add(createPropertyData(fields.get(6), HotfolderField.FIELD6_STAR));
				updateFields.add(createPropertyData(fields.get(7), HotfolderField.FIELD7_STAR));
				updateFields.add(createPropertyData(fields.get(8), HotfolderField.FIELD8_STAR));
				updateFields.add(createPropertyData(fields.get(9), HotfolderField.FIELD9_STAR));
				updateFields.add(createPropertyData(fields.get(10), HotfolderField.FIELD10_STAR));
				for (int i = 0; i < 10; i++) {
					updateFields.get(i).setDefaultName(fields.get(i + 1).getUiName());
					// Initial update values come from the model's update array, with the same
					// index-to-field-number rule as the import rows.
					updateFields.get(i).setValue(hotfolderModel.getUpdFields()[i]);
					addToGroup(updateGroupId, updateFields.get(i));
				}
			}

			this.updLayoutFlag = propertyFactory.createPopupPropertyData(HotfolderField.UPDATE_LAYOUT, String.class);
			updLayoutFlag.setDefaultName(resourceMgr.getText(HotFolderEditResId.HotfolderControlDataController_LayoutFlag));
			// A single list of three options, empty, YES and NO, is shared by all five update flag
			// popups. getText maps YES and NO to localized words and shows the empty option as
			// blank.
			List<IPropertyOption<String>> yesNoWithNullOptions = new ArrayList<>();
			for (String eachOption : Arrays.asList(EMPTY_STRING, YES, NO)) {
				yesNoWithNullOptions.add(new IPropertyOption<String>() {
					@Override
					public String getText() {
						if (YES.equals(eachOption)) {
							return resourceMgr.getText(CommonResourcesResId.CommonTexts_Yes);
						} else if (NO.equals(eachOption)) {
							return resourceMgr.getText(CommonResourcesResId.CommonTexts_No);
						} else {
							return EMPTY_STRING;
						}

					}

					@Override
					public String getData() {
						return eachOption;
					}
				});
			}

			this.updLayoutFlag.setPropertyOptions(yesNoWithNullOptions);
			// A null model value leaves the popup unset; saveChanges treats unset the same as the
			// empty option.
			if (hotfolderModel.getUpdLayout() != null) {
				this.updLayoutFlag.setValue(booleanToYesNo(hotfolderModel.getUpdLayout()));
			}
			addToGroup(updateGroupId, updLayoutFlag);

			updLayoutPlaceholder = propertyFactory.createPopupPropertyData(HotfolderField.UPDATE_PLACHEHOLDER, String.class);
			updLayoutPlaceholder.setDefaultName(resourceMgr.getText(HotFolderEditResId.HotfolderControlDataController_PlaceholderFlag));
			updLayoutPlaceholder.setPropertyOptions(yesNoWithNullOptions);
			if (hotfolderModel.getUpdTemporary() != null) {
				this.updLayoutPlaceholder.setValue(booleanToYesNo(hotfolderModel.getUpdTemporary()));
			}
			addToGroup(updateGroupId, updLayoutPlaceholder);

			updColorCorrectedFlag = propertyFactory.createPopupPropertyData(HotfolderField.UPDATE_COLOR_CORRECTED, String.class);
			updColorCorrectedFlag.setDefaultName(resourceMgr.getText(HotFolderEditResId.HotfolderControlDataController_ColorCorrectedFlag));
			updColorCorrectedFlag.setPropertyOptions(yesNoWithNullOptions);
			if (hotfolderModel.getUpdColorCorrected() != null) {
				this.updColorCorrectedFlag.setValue(booleanToYesNo(hotfolderModel.getUpdColorCorrected()));
			}
			addToGroup(updateGroupId, updColorCorrectedFlag);
			updLogicallyDeletedFlag = propertyFactory.createPopupPropertyData(HotfolderField.UPDATE_LOGICALLY_DELETED, String.class);
			updLogicallyDeletedFlag.setDefaultName(resourceMgr.getText(HotFolderEditResId.HotfolderControlDataController_LogicallyDeleted));
			updLogicallyDeletedFlag.setPropertyOptions(yesNoWithNullOptions);
			if (hotfolderModel.getUpdLogicallyDeleted() != null) {
				this.updLogicallyDeletedFlag.setValue(booleanToYesNo(hotfolderModel.getUpdLogicallyDeleted()));
			}
			addToGroup(updateGroupId, updLogicallyDeletedFlag);
			updDoNotUseFlag = propertyFactory.createPopupPropertyData(HotfolderField.UPDATE_DO_NOT_USE, String.class);
			updDoNotUseFlag.setDefaultName(resourceMgr.getText(HotFolderEditResId.HotfolderControlDataController_DoNotUse));
			updDoNotUseFlag.setPropertyOptions(yesNoWithNullOptions);
			if (hotfolderModel.getUpdDoNotUse() != null) {
				this.updDoNotUseFlag.setValue(booleanToYesNo(hotfolderModel.getUpdDoNotUse()));
			}
			addToGroup(updateGroupId, updDoNotUseFlag);
			// Listens to the update-by-filename checkbox and the update workflow; propertyChanged
			// sorts the two by property id.
			registerPropertyChangeListenerAt(this.updateByFilename, this.updateAssetWorkflow);

		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new RuntimeException(e);
		}

	}

	/**
	 * Field definitions with a menu key become popups: a blank first option, then one option per
	 * menu item. Those without a menu key become plain text properties. fieldDefinition must not
	 * be null.
	 */
	private IPropertyData<String> createPropertyData(FieldDefModel fieldDefinition, HotfolderField hotfolderField) {
		if (fieldDefinition.getMenuKey() != 0) {
			IPopupPropertyData<String> menu = this.propertyFactory.createPopupPropertyData(hotfolderField, String.class);
			// When reading the menu fails, the error is only logged and the popup is returned
			// without options, so the dialog still opens.
			try {
				MniData[] menuItems = menuAccessor.getMenuItems(new MnuKeyObj(fieldDefinition.getMenuKey()));
				List<IPropertyOption<String>> menuOptions = new ArrayList<>();
				// The leading blank option lets users clear a field that is bound to a menu.
				menuOptions.add(new IPropertyOption<String>() {

					@Override
					public String getText() {
						return EMPTY_STRING;
					}

					@Override
					public String getData() {
						return EMPTY_STRING;
					}
				});
				// Each menu item shows getMnibezc and stores getMniinhc as its value.
				for (MniData eachMenuItem : menuItems) {
					menuOptions.add(new IPropertyOption<String>() {

						@Override
						public String getText() {
							return eachMenuItem.getMnibezc();
						}

						@Override
						public String getData() {
							return eachMenuItem.getMniinhc();
						}
					});
				}
				menu.setPropertyOptions(menuOptions);
			} catch (ComoException e) {
				Logger.APPLICATION.error(e);
			}
			return menu;
		} else {
			return createStringPropertyData(hotfolderField);
		}
	}

	/**
	 * Adds this model as listener to each property passed in; nothing else is registered.
	 */
	private void registerPropertyChangeListenerAt(IPropertyData<?>... properties) {
		for (IPropertyData<?> property : properties) {
			property.addPropertyChangeListener(this);
		}
	}

	/**
	 * Dispatches on the property id of the event source. Ids other than the four listed are
	 * ignored.
	 */
	@Override
	public void propertyChanged(PEPropertyChangeEvent event) {
		String propertyId = event.getSourceId().getPropertyId();

		if (propertyId.equals(HotfolderField.UPDATE_BY_FILENAME.getPropertyId())) {
			updateByFileNameChanged();
		} else if (propertyId.equals(HotfolderField.UPDATE_WORKFLOW.getPropertyId())) {
			updateWorkflowChanged();
		} else if (propertyId.equals(HotfolderField.ASSET_TYPE.getPropertyId())) {
			assetTypeChanged();
		} else if (propertyId.equals(HotfolderField.WORKFLOW.getPropertyId())) {
			workflowChanged();
		}
	}

	/**
	 * Reloads the import status options for the newly chosen workflow and selects the first one.
	 * For example, statuses A and B give options [A, B] and value A. If the workflow has no
	 * statuses, the options become empty and the previous value remains.
	 */
	private void workflowChanged() {
		try {
			if (this.assetWorkflow.getValue() != null) {
				List<StaData> workplanStatuses = workplanHandler.getWorkplanStatuses(new AbpKeyObj(assetWorkflow.getValue()));
				List<IPropertyOption<Integer>> workplanStatusOptions = new ArrayList<>();
				for (StaData eachStatus : workplanStatuses) {
					workplanStatusOptions.add(new IPropertyOption<Integer>() {

						@Override
						public String getText() {
							return eachStatus.getStabezc();
						}

						@Override
						public Integer getData() {
							return Integer.valueOf(Short.toUnsignedInt((eachStatus.getStakeys())));
						}
					});
				}
				this.status.setPropertyOptions(workplanStatusOptions);
				if (!workplanStatusOptions.isEmpty()) {
					this.status.setValue(workplanStatusOptions.get(0).getData());
				}
			}
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reacts to a new asset type in two steps. First it gathers workflows from each project type
	 * assigned to that asset type; then it rebuilds the ten import and ten update field rows from
	 * that type's field definitions.
	 */
	private void assetTypeChanged() {
		try {
			if (this.assetType.getValue() != null) {
				BtyKeyObj assetTypeKey = new BtyKeyObj(assetType.getValue());
				List<KtyKeyObj> assignedProjectTypes = assetTypesViewDataProvider.getEditAssetTypeDataProvider().getAssignedProjectTypes(assetTypeKey);
				// With no assigned project types, the workflow options stay as they were.
				if (!assignedProjectTypes.isEmpty()) {
					List<WorkplanModel> allAssetWorkflows = new ArrayList<>();
					// The handler must also implement ProjectTypeContextAware, or the cast throws
					// ClassCastException. The context is set for each project type before each
					// query and stays at the last one afterwards. Results are concatenated without
					// removing duplicates.
					for (KtyKeyObj eachProjectType : assignedProjectTypes) {
						((ProjectTypeContextAware) workplanHandler).setContextProjectTypeId(eachProjectType.getKtykeyi());
						allAssetWorkflows.addAll(workplanHandler.getWorkplans((short) 140));
					}
					List<IPropertyOption<Integer>> assetWorkflowOptions = new ArrayList<>();
					for (WorkplanModel eachAssetWorkflow : allAssetWorkflows) {
						assetWorkflowOptions.add(new IPropertyOption<Integer>() {

							@Override
							public String getText() {
								return eachAssetWorkflow.getName();
							}

							@Override
							public Integer getData() {
								return eachAssetWorkflow.getId();
							}
						});
					}
					// Both workflow popups receive the same option list object.
					this.assetWorkflow.setPropertyOptions(assetWorkflowOptions);
					this.updateAssetWorkflow.setPropertyOptions(assetWorkflowOptions);
				}
				if (this.assetType.getValue() != null) {
					Map<Integer, FieldDefModel> fields = fieldDefHandler.getFieldDefsForTable(FieldDefType.ASSET_TYPE, this.assetType.getValue()).stream()
							.collect(Collectors.toMap(FieldDefModel::getFieldNumber, Function.identity()));
					// Old rows are removed from both groups first. When the model started without
					// an asset type, the lists are empty and this is the point where the rows
					// first appear.
					for (IPropertyData<String> eachImportField : importFields) {
						removeFromGroup(importGroupId, eachImportField);
					}
					for (IPropertyData<String> eachUpdateField : updateFields) {
						removeFromGroup(updateGroupId, eachUpdateField);
					}
					importFields.clear();
					importFields.add(createPropertyData(fields.get(1), HotfolderField.FIELD1));
					importFields.add(createPropertyData(fields.get(2), HotfolderField.FIELD2));
					importFields.add(createPropertyData(fields.get(3), HotfolderField.FIELD3));
					importFields.add(createPropertyData(fields.get(4), HotfolderField.FIELD4));
					importFields.add(createPropertyData(fields.get(5), HotfolderField.FIELD5));
					importFields.add(createPropertyData(fields.get(6), HotfolderField.FIELD6));
					importFields.add(createPropertyData(fields.get(7), HotfolderField.FIELD7));
					importFields.add(createPropertyData(fields.get(8), HotfolderField.FIELD8));
					importFields.add(createPropertyData(fields.get(9), HotfolderField.FIELD9));
					importFields.add(createPropertyData(fields.get(10), HotfolderField.FIELD10));
					updateFields.clear();
					updateFields.add(createPropertyData(fields.get(1), HotfolderField.FIELD1_STAR));
					updateFields.add(createPropertyData(fields.get(2), HotfolderField.FIELD2_STAR));
					updateFields.add(createPropertyData(fields.get(3), HotfolderField.FIELD3_STAR));
					updateFields.add(createPropertyData(fields.get(4), HotfolderField.FIELD4_STAR));
					updateFields.add(createPropertyData(fields.get(5), HotfolderField.FIELD5_STAR));
					updateFields.add(createPropertyData(fields.get(6), HotfolderField.FIELD6_STAR));
					updateFields.add(createPropertyData(fields.get(7), HotfolderField.FIELD7_STAR));
					updateFields.add(createPropertyData(fields.get(8), HotfolderField.FIELD8_STAR));
					updateFields.add(createPropertyData(fields.get(9), HotfolderField.FIELD9_STAR));
					updateFields.add(createPropertyData(fields.get(10), HotfolderField.FIELD10_STAR));
					for (int i = 0; i < 10; i++) {
						importFields.get(i).setDefaultName(fields.get(i + 1).getUiName());
						updateFields.get(i).setDefaultName(fields.get(i + 1).getUiName());
						// Values come from the impFields and updFields buffers, not from the rows
						// just removed.
						importFields.get(i).setValue(impFields[i]);
						updateFields.get(i).setValue(updFields[i]);
						// Positions 5 to 14 count the five properties added earlier in the import
						// group: asset type, workflow, status and the two workgroup tables. Update
						// rows go to 3 to 12.
						addToGroup(importGroupId, importFields.get(i), 5 + i);
						addToGroup(updateGroupId, updateFields.get(i), 3 + i);
					}

				}
			}
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Same as workflowChanged, but for the update workflow and update status. An empty status list
	 * leaves the old value in place.
	 */
	private void updateWorkflowChanged() {
		try {
			if (this.updateAssetWorkflow.getValue() != null) {

				List<StaData> workplanStatuses = workplanHandler.getWorkplanStatuses(new AbpKeyObj(updateAssetWorkflow.getValue()));
				List<IPropertyOption<Integer>> workplanStatusOptions = new ArrayList<>();
				for (StaData eachStatus : workplanStatuses) {
					workplanStatusOptions.add(new IPropertyOption<Integer>() {

						@Override
						public String getText() {
							return eachStatus.getStabezc();
						}

						@Override
						public Integer getData() {
							return Integer.valueOf(Short.toUnsignedInt((eachStatus.getStakeys())));
						}
					});
				}
				this.updateStatus.setPropertyOptions(workplanStatusOptions);
				if (!workplanStatusOptions.isEmpty()) {
					this.updateStatus.setValue(workplanStatusOptions.get(0).getData());
				}
			}
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Turning the option off makes the dependent checkbox read-only and forces it to false.
	 * Turning it on only unlocks it and keeps its value. A null value counts as on, because only
	 * Boolean.FALSE matches.
	 */
	private void updateByFileNameChanged() {
		if (Boolean.FALSE.equals(updateByFilename.getValue())) {
			updateOnlyInSelectedMediatype.setReadOnly(true);
			updateOnlyInSelectedMediatype.setValue(false);
		} else {
			updateOnlyInSelectedMediatype.setReadOnly(false);
		}
	}

	/**
	 * Looks up catalog keys whose import name equals the given name and returns the first one.
	 * When there is no match it returns key 0, which saveChanges stores as no restriction. The
	 * cursor is closed by try-with-resources.
	 */
	private KatKeyObj getProjectKeyForImportName(String importName) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			KatData conditional = new KatData();
			conditional.setKatinac(importName);
			List<KatKeyObj> keyList = DataSetTools.getKeys(sqlAcc, KatKeyObj.class, new AbstractDataSet[] { conditional });
			return keyList.isEmpty() ? new KatKeyObj(0) : keyList.get(0);
		}
	}

	/**
	 * Null or key 0 returns an empty string without touching the database; otherwise it reads the
	 * catalog row and returns its import name.
	 */
	private String getImportNameForProjectKey(KatKeyObj katKey) throws ComoException {
		if (katKey == null || katKey.getKatkeyi() == 0) {
			return EMPTY_STRING;
		} else {
			try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
				KatData data = (KatData) DataSetTools.getRow(sqlAcc, katKey);
				return data.getKatinac();
			}
		}
	}

	/**
	 * Copies each property back into the HotfolderModel, then saves it and returns null. The
	 * import asset type, workflow and status are unboxed without a null check, so it relies on
	 * their mandatory validators having passed.
	 */
	@Override
	public Object saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
		hotfolderModel.setFolder(folder.getValue());
		hotfolderModel.setScanSubfolder(subfolder.getValue());
		hotfolderModel.setCopyToBadFolder(copy.getValue());
		hotfolderModel.setImpTypeKey(new BtyKeyObj(assetType.getValue()));
		hotfolderModel.setImpWorkplanKey(new AbpKeyObj(assetWorkflow.getValue()));
		// Narrows the Integer to short, reversing the unsigned widening used for the options:
		// 65535 becomes (short) -1.
		hotfolderModel.setImpWorkplanStatusKey(new StaKeyObj(status.getValue().shortValue()));
		// Selected workgroup strings are parsed back into keys; a null selection stores an empty
		// array.
		List<AgrKeyObj> workgroups = new ArrayList<>();
		if (workgroupAssignmentsForVisibility.getValue() != null) {
			for (String eachWorkgroup : workgroupAssignmentsForVisibility.getValue()) {
				workgroups.add(new AgrKeyObj(Integer.valueOf(eachWorkgroup)));
			}
		}
		hotfolderModel.setImpWorkgroupsForVisibility(workgroups.toArray(new AgrKeyObj[0]));
		workgroups = new ArrayList<>();
		if (workgroupAssignmentsForEditability.getValue() != null) {
			for (String eachWorkgroup : workgroupAssignmentsForEditability.getValue()) {
				workgroups.add(new AgrKeyObj(Integer.valueOf(eachWorkgroup)));
			}
		}
		hotfolderModel.setImpWorkgroupsForEditability(workgroups.toArray(new AgrKeyObj[0]));
		hotfolderModel.setImpLayout(impLayout.getValue());
		hotfolderModel.setImpTemporary(impTemporary.getValue());
		hotfolderModel.setImpColorCorrected(impColorCorrected.getValue());
		// Inverted back from visible-for-all to the model's hidden flag.
		hotfolderModel.setImpHidden(!impVisibleForAll.getValue());
		hotfolderModel.setImpDoNotUse(impDoNotUse.getValue());
		// A non-null catalog name is resolved to a key, and an unknown name yields key 0. A null
		// name stores key 0 directly.
		if (project.getValue() != null) {
			KatKeyObj katKey = getProjectKeyForImportName(project.getValue());
			hotfolderModel.setCatalogRestriction(katKey);
		} else {
			hotfolderModel.setCatalogRestriction(new KatKeyObj(0));

		}
		// Null template or category text is stored as an empty string, never null.
		if (template.getValue() != null) {
			hotfolderModel.setTemplateName(template.getValue());
		} else {
			hotfolderModel.setTemplateName(EMPTY_STRING);
		}
		if (category.getValue() != null) {
			hotfolderModel.setCategoryName(category.getValue());
		} else {
			hotfolderModel.setCategoryName(EMPTY_STRING);
		}
		hotfolderModel.setComponentStatus(maintenanceStatus.getValue());
		hotfolderModel.setPrintComponent(printComponent.getValue());
		hotfolderModel.setInternetComponent(internetComponent.getValue());
		hotfolderModel.setLocalComponent(localComponent.getValue());
		List<HirKeyObj> assetHierarchyList = new ArrayList<>();
		// With a null selection the model's hierarchy nodes are left untouched; otherwise the
		// stored array is replaced by the selected keys.
		if (assetsHierarchy.getValue() != null) {
			for (String eachAssetHierchy : assetsHierarchy.getValue()) {
				assetHierarchyList.add(new HirKeyObj(Integer.parseInt(eachAssetHierchy), 0));
			}
			hotfolderModel.setImpHirNodes(assetHierarchyList.toArray(new HirKeyObj[0]));
		}

		hotfolderModel.setUpdateByFilename(updateByFilename.getValue());
		hotfolderModel.setUpdateOnlyInSelectedMediatype(updateOnlyInSelectedMediatype.getValue());
		if (updateAssetWorkflow.getValue() != null) {
			hotfolderModel.setUpdWorkplanKey(new AbpKeyObj(updateAssetWorkflow.getValue()));
		}
		if (updateStatus.getValue() != null) {
			hotfolderModel.setUpdWorkplanStatusKey(new StaKeyObj(updateStatus.getValue().shortValue()));
		}

		// Only non-null row values overwrite the buffer, so a slot keeps its earlier content when
		// its row is null. importFields must hold ten entries at this point, which is the case
		// once an asset type has been set.
		for (int i = 0; i < 10; i++) {

			if (importFields.get(i).getValue() != null) {

				impFields[i] = importFields.get(i).getValue();
			}
		}

		hotfolderModel.setImpFields(impFields);
		hotfolderModel.setClusters(clusters);
		hotfolderModel.setImpClustersFromFilename(impClustersFromFilename);
		// A null update workflow is stored as key 0 and a null update status as (short) 0.
		if (updateAssetWorkflow.getValue() != null) {
			hotfolderModel.setUpdWorkplanKey(new AbpKeyObj(updateAssetWorkflow.getValue()));
		} else {
			hotfolderModel.setUpdWorkplanKey(new AbpKeyObj(0));
		}
		if (updateStatus.getValue() != null) {
			hotfolderModel.setUpdWorkplanStatusKey(new StaKeyObj(updateStatus.getValue().shortValue()));
		} else {
			hotfolderModel.setUpdWorkplanStatusKey(new StaKeyObj((short)0));
		}

		// Empty or null means no change and is stored as null; YES stores true and NO stores
		// false.
		if (updLayoutFlag.getValue() != null && !updLayoutFlag.getValue().equals(EMPTY_STRING)) {
			hotfolderModel.setUpdLayout(yesNoToBoolean(updLayoutFlag.getValue()));
		} else {
			hotfolderModel.setUpdLayout((Boolean) null);
		}
		if (updLayoutPlaceholder.getValue() != null && !updLayoutPlaceholder.getValue().equals(EMPTY_STRING)) {
			hotfolderModel.setUpdTemporary(yesNoToBoolean(updLayoutPlaceholder.getValue()));
		} else {
			hotfolderModel.setUpdTemporary((Boolean) null);
		}

		if (updColorCorrectedFlag.getValue() != null && !updColorCorrectedFlag.getValue().equals(EMPTY_STRING)) {
			hotfolderModel.setUpdColorCorrected(yesNoToBoolean(updColorCorrectedFlag.getValue()));
		} else {
			hotfolderModel.setUpdColorCorrected((Boolean) null);
		}
		if (updLogicallyDeletedFlag.getValue() != null && !updLogicallyDeletedFlag.getValue().equals(EMPTY_STRING)) {
			hotfolderModel.setUpdLogicallyDeleted(yesNoToBoolean(updLogicallyDeletedFlag.getValue()));
		} else {
			hotfolderModel.setUpdLogicallyDeleted((Boolean) null);
		}
		if (updDoNotUseFlag.getValue() != null && !updDoNotUseFlag.getValue().equals(EMPTY_STRING)) {
			hotfolderModel.setUpdDoNotUse(yesNoToBoolean(updDoNotUseFlag.getValue()));
		} else {
			hotfolderModel.setUpdDoNotUse((Boolean) null);
		}
		for (int i = 0; i < 10; i++) {

			if (updateFields.get(i).getValue() != null) {
				updFields[i] = updateFields.get(i).getValue();
			}
		}
		hotfolderModel.setUpdFields(updFields);
		// A missing maintenance status falls back to New.
		if (maintenanceStatus.getValue() != null) {
			hotfolderModel.setComponentStatus(maintenanceStatus.getValue());
		} else {
			hotfolderModel.setComponentStatus(MaintenanceStatusEnum.New);
		}
		// Hands the same HotfolderModel instance, now updated, to the handler for saving.
		hotfolderHandler.saveHotfolder(hotfolderModel);

		return null;
	}

	/**
	 * Only the exact YES constant gives true; every other string, including NO, gives false.
	 */
	private Boolean yesNoToBoolean(String value) {
		return YES.equals(value);
	}

	/**
	 * Null maps to null, so a popup loaded from a null flag stays unset.
	 */
	private String booleanToYesNo(Boolean value) {
		if (value == null) {
			return null;
		}
		if (value) {
			return YES;
		} else {
			return NO;
		}
	}

	@Override
	public IConfigurableUiItem getModelConfigurationId() {
		return HotfolderModuleViewConfigItem.SUBGROUP_HOTFOLDER_CONFIGURATION_BRIDGE;
	}

}
