package com.drasalor.lago.lfc.interaction.moduleview;

import com.drasalor.common.tools.collections.Procedure;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModelListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ModelChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.IModelConfiguration;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IFrameworkObject;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IResetablePEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;
import com.drasalor.lago.lfc.uiconfig.model.UicConfigModel;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;
import com.drasalor.webservices.common.errors.ErrorsFactory;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.interaction.StandardModuleViewEventTO;
import com.drasalor.webservices.common.transfers.serialize.Serializer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * Model of a {@link StandardModuleView}
 */
public abstract class ModuleViewModel<T, D extends IPropertyData<List<T>>> extends ViewModel {

	/**
	 * Suffix of the details model configuration id; see getDetailModelConfigurationId for the
	 * resulting id.
	 */
	protected static final String EDIT_MODE_ID = "EDIT";

	public static final String DETAILS_MODEL_GROUP = "DETAILS_MODEL_GROUP";
	public static final String MASTER_DATA_GROUP = "MASTER_DATA_GROUP";

	/**
	 * Id of the "Save on change" action in the utility group
	 */
	private static final String SAVE_ON_MASTER_SELECTION_CHANGE_ACTION_ID = "SAVE_ON_MASTER_SELECTION_CHANGE_ACTION_ID";

	/**
	 * Constant names go into the remote event through type.name(), so renaming a constant changes
	 * the value the receiver sees.
	 */
	public enum MasterDataChangeType {
		ROWS_ADDED, ROWS_UPDATED, ROWS_REMOVED
	}

	/**
	 * Listens to changes of the master view selection
	 */
	private final MasterDataListener masterDataListener = new MasterDataListener();

	/**
	 * Listens to changes of the details model
	 */
	protected final DetailsModelListener detailsModelListener = new DetailsModelListener();
	
	/**
	 * Contains all properties of the details model
	 */
	protected final PropertiesGroup detailsModelGroup;
	
	/**
	 * Holds currently selected objects from the master module view
	 */
	protected IPropertyData<List<T>> masterData;

	/**
	 * The details model or NULL, if no item is selected or the edit panel is not 
	 * shown in the view.
	 */
	protected IRemotelyAccessedPEModel detailsModel;
	
	/**
	 * The current details model mode
	 */
	protected StandardModuleView.Mode detailsModelMode = null;

	/**
	 * May be null. saveChanges then fires no master data event and returns an empty list.
	 */
	private ISaveResultAdapter<T> saveResultAdapter;

	/**
	 * The id of the view. It is used as id of the view model configuration. 
	 */
	protected String viewId;

	/**
	 * The configuration accessor, used to persist/read last user modifications on the details model.
	 */
	protected final ModelConfigurationAccessor configurationAccessor;

	/**
	 * The configuration for this model.
	 */
	protected IModelConfiguration modelConfiguration;

	/**
	 * TRUE: after each change of the master data selection an implicit save of master and detailsData is performed.
	 * FALSE: the user should choice on master data selection change by question whether the changes should be saved or discarded or etc.
	 */
	private boolean automaticSaveOnMasterChange = false;
	/**
	 * Contains the objects with which the details model is currently initialized  
	 */
	private List<T> editedMasterObjects;

	/**
	 * @param locale
	 *            the locale
	 * @param viewId
	 *            the id of the surrounding view, required for the
	 *            responsibilities for the Details Properties
	 * @param configurationAccessor
	 *            Used to persist/read last user modifications on details model
	 * @param saveResultAdapter
	 *            if the result object of {@link ModuleViewModel#saveChanges(ICMProgressMonitor, IPEModel.AnswerOption)} should be handled
	 */
	protected ModuleViewModel(Locale locale, String viewId, ModelConfigurationAccessor configurationAccessor, ISaveResultAdapter<T> saveResultAdapter) {
		super(locale);
		this.viewId = viewId;
		this.configurationAccessor = configurationAccessor;
		// The checks follow the assignments because super(locale) has to come first. A null
		// argument still aborts construction.
		if (configurationAccessor == null) {
			throw new IllegalArgumentException("The parameter configurationAccessor may not be NULL");
		}
		if (viewId == null) {
			throw new IllegalArgumentException("The parameter viewId may not be NULL");
		}
		this.saveResultAdapter = saveResultAdapter;
		// Starts empty, so a NO or Cancel before any selection was processed restores an empty
		// selection.
		editedMasterObjects = new ArrayList<T>();
		//
		// initializes mandatory groups
		detailsModelGroup = new PropertiesGroup(DETAILS_MODEL_GROUP);
		// DETAILS_MODEL_GROUP has to exist before any details model is attached, because
		// addDetailsModel and addGroupIfNeeded nest groups under it.
		addPropertiesGroup(detailsModelGroup);
		addPropertiesGroup(new PropertiesGroup(MASTER_DATA_GROUP));
		//
		// extends the standard implementation:
		//  - adds extra actions to the utility group
		PropertiesGroup utilityGroup = getUtilityGroup();
		// action to allow automatic save on selection change
		utilityGroup.addAction(FACTORY.createAction(SAVE_ON_MASTER_SELECTION_CHANGE_ACTION_ID, "", ""));
	}

	/**
	 * set save result adapter
	 * 
	 * @param saveResultAdapter
	 */
	public void setSaveResultAdapter(ISaveResultAdapter<T> saveResultAdapter) {
		this.saveResultAdapter = saveResultAdapter;
	}

	/**
	 * get the save result adapter
	 * 
	 * @return save result adapter
	 */
	protected ISaveResultAdapter<T> getSaveResultAdapter() {
		return saveResultAdapter;
	}

	/**
	 * Registers the model to the model by master selection
	 * 
	 * @param masterData
	 *            The property which represents the selection in the master model
	 */
	protected void setMasterData(D masterData) {
		// The old property is detached first, so its later value changes no longer drive context
		// changes of this model.
		if (this.masterData != null) {
			this.masterData.removePropertyChangeListener(masterDataListener);
			// The old property is removed from its own parent group as well as from
			// MASTER_DATA_GROUP.
			String currentPartentId = this.masterData.getParentId();
			removeFromGroup(currentPartentId, this.masterData);
			removeFromGroup(MASTER_DATA_GROUP, this.masterData);
		}

		this.masterData = masterData;
		if (masterData != null) {
			addToGroup(MASTER_DATA_GROUP, masterData);
			// The listener is attached only after the field holds the new property, because the
			// handlers read masterData.
			this.masterData.addPropertyChangeListener(masterDataListener);
		}
	}

	/**
	 * The id of the master data property of this view: the view id with a "_MASTER_DATA" suffix.
	 */
	protected IPropertyId generateMasterDataPropertyId() {
		return DefaultPropertyId.valueOf(viewId + "_MASTER_DATA");
	}

	protected boolean isMasterDataRegistered() {
		return masterData != null;
	}

	/**
	 * See {@link #resetEditingModel(IRemotelyAccessedPEModel, boolean, boolean)}
	 * 
	 * @param editingModel
	 *            The value for the editing model
	 */
	protected void resetEditingModel(IRemotelyAccessedPEModel editingModel) {
		resetEditingModel(editingModel, false);
	}

	/**
	 * See {@link #resetEditingModel(IRemotelyAccessedPEModel, boolean, boolean)}
	 * 
	 * @param editingModel
	 *            The value for the editing model
	 * @param internal
	 *            set to true for internal edit model changes
	 */
	protected void resetEditingModel(IRemotelyAccessedPEModel editingModel, boolean internal) {
		resetEditingModel(editingModel, internal, true);
	}

	/**
	 * Removes the current details model
	 */
	private void removeDetailsModel() {
		//
		// removes the editPropertyList
		detailsModelGroup.removeAllChildren();
		//
		if (detailsModel != null) {
			detailsModel.dispose();
			detailsModel.removeModelListener(detailsModelListener);
		}
	}

	/**
	 * Adds the complete given model to the module view model
	 * 
	 * @param editingModel
	 *            The model to add
	 */
	private void addDetailsModel(IRemotelyAccessedPEModel editingModel) {
		//
		// sets the new property list as temporary group
		List<PropertiesGroup> detailsModelRootGroups = editingModel.getGroups(null);
		for (PropertiesGroup group : detailsModelRootGroups) {
			addPropertiesGroup(group, DETAILS_MODEL_GROUP, null);
		}
		//
		// add root properties
		List<IPropertyId> detailsModelRootProperties = editingModel.getProperties(null);
		for (IPropertyId propertyId : detailsModelRootProperties) {
			addToGroup(DETAILS_MODEL_GROUP, editingModel.getPropertyData(propertyId), null);
		}
		//
		editingModel.addModelListener(detailsModelListener);
	}

	/**
	 * Initializes the details model
	 * 
	 * @param editingModel
	 *            the editing model
	 */
	private void initDetailsModel(IRemotelyAccessedPEModel editingModel) {
		editingModel.init();
	}

	/**
	 * Resets (sets a new) the editing model and adds it to the module view model<br>
	 * <b>Important notice:</b> The module view model makes sure, that there is only one active
	 * edit model/details model. If the active edit model is reset,<br>
	 * the previously active edit model will be disposed!!!
	 * 
	 * 
	 * @param editingModel
	 *            The value for the editing model
	 * @param internal
	 *            set to true if this is an internal edit model change
	 * @param doInit
	 *            false to avoid call of init(). Only works if given edit model has been initialized before
	 */
	protected void resetEditingModel(IRemotelyAccessedPEModel editingModel, boolean internal, boolean doInit) {
		// save configuration from bridge
		configuration = saveBridgeModelConfiguration();

		// The old model is removed and disposed before the field is replaced, so only one details
		// model is ever active. The current model being attached again is only detached, not disposed.
		if (editingModel != null && editingModel == detailsModel) {
			detailsModelGroup.removeAllChildren();
			detailsModel.removeModelListener(detailsModelListener);
		} else {
			removeDetailsModel();
		}
		// Edits of the old model are discarded. The dirty state is set again from the new model
		// further down.
		setDirty(false);
		detailsModel = editingModel;

		if (editingModel != null) {
			boolean suppressNotExist = true;
			// With viewId "Users" this is "Users_DetailModel_EDIT". A non-blank modus is combined
			// into the id through IConfigurationModel.createId.
			String modelId = getDetailModelConfigurationId(EDIT_MODE_ID);

			String modus = editingModel.getModelModus();
			if (StringUtils.isNotBlank(modus)) {
				modelId = IConfigurationModel.createId(modelId, modus);
			}

			// The configuration may be null, and both configure calls are skipped then.
			configuration = configurationAccessor.getModelConfiguration(modelId, false, suppressNotExist);

			// Tries to configure the inner view model within this view model.
			if (configuration != null) {
				// The first configure runs before init and does not override child properties. The
				// second runs after init with override, so properties created by init also receive
				// the stored settings.
				editingModel.configure(configuration, uicModel, false);
			}
			// doInit is false only for a model that was already initialized, as when
			// addGroupIfNeeded re-attaches the current model.
			if (doInit) {
				initDetailsModel(editingModel);
				// Tries to re-configure the inner view model
				if (configuration != null) {
					editingModel.configure(configuration, uicModel, true);
				}
			}

			// A model reporting DIRTY_WHEN_INITIALIZED starts dirty, so leaving it leads to the
			// save question on the next master selection change.
			setDirty(editingModel.getMode() == IPEModel.PEModelMode.DIRTY_WHEN_INITIALIZED);
			// Mirrored last, so the groups added here reflect the model after init and
			// configuration.
			addDetailsModel(editingModel);
		}
	}

	/**
	 * Returns the properties to submit on change. This represents a list of all properties which should be transmitted to
	 * the message bridge becauses of a change.
	 * 
	 * @param changedProperty
	 *            The changed property
	 * @return The list to submit
	 */
	@Override
	public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {
		// Without a details model nothing needs to be transmitted.
		if (detailsModel != null) {
			return detailsModel.getPropertiesToSubmitOnChange(changedProperty);
		}
		return Collections.emptyList();
	}

	/**
	 * Initializes the model for the module view.
	 */
	@Override
	public void init() {
		// NOP
	}

	/**
	 * Configures this model and, if set, the details model
	 */
	@Override
	public void configure(IModelConfiguration configuration, UicConfigModel uicModel, boolean allowOverrideChildrenProperties) {
		super.configure(configuration, uicModel, allowOverrideChildrenProperties);
		if (detailsModel != null) {
			// The details model gets the same configuration, but its children's properties are not
			// overridden.
			detailsModel.configure(configuration, uicModel, false);
		}
	}

	/**
	 * @return the configurationAccessor
	 */
	public ModelConfigurationAccessor getConfigurationAccessor() {
		return configurationAccessor;
	}

	/**
	 * Informs the model that the master selection has changed
	 * 
	 * @param masterSelection
	 *            The current value of the master selection
	 */
	public void masterSelectionChanged(List<T> masterSelection) {
		// can be overridden
	}

	@Override
	public void handleGroupAction(String groupId, String actionId, String additionalActionId) throws ComoException {
		// standard implementation
		super.handleGroupAction(groupId, actionId, additionalActionId);
		//
		// overrides the standard implementation
		if ("UTILITY_GROUP".equals(groupId) && SAVE_ON_MASTER_SELECTION_CHANGE_ACTION_ID.equals(actionId)) {
			// check the details model
			if (isDetailsModelValid()) {
				// Saves only when valid. No progress monitor and no answer option are passed.
				saveChanges(null, null);
			}
		} else if (detailsModel != null) {
			// delegate action to details model if set
			detailsModel.handleGroupAction(groupId, actionId, additionalActionId);
		}
	}

	/**
	 * get details model
	 * 
	 * @return detailsModel
	 */
	public IRemotelyAccessedPEModel getDetailsModel() {
		return detailsModel;
	}

	/**
	 * 
	 * <b>Important:</b><br>
	 * Can NOT be called, if detailsModel is not initialized properly.
	 */
	protected void fireMasterDataChangeEvent(MasterDataChangeType type, List<T> changedRows) {
		// A null list is treated as an empty change.
		if (changedRows == null) {// == not reasonable, but should not crash
			changedRows = new ArrayList<T>();
		}
		StandardModuleViewEventTO eventTO = new StandardModuleViewEventTO();
		eventTO.setChangeType(type.name());
		// Rows are sent as row ids. Copying into a String[] requires every row to be a String,
		// otherwise toArray throws ArrayStoreException.
		eventTO.setRowIds(changedRows.toArray(new String[0]));
		// saveResultAdapter must be set here, because it is dereferenced without a check.
		List<ITransferObject> additionalInfos = saveResultAdapter.getAdditionalInfos(changedRows);
		if (additionalInfos != null && !additionalInfos.isEmpty()) {
			// Except for removals, there must be exactly one additional info per changed row, in
			// the same order.
			if (!MasterDataChangeType.ROWS_REMOVED.equals(type)) {
				SafeGuard.sameSize(changedRows, additionalInfos, null);
			}
			String[] serializedInfos = new String[additionalInfos.size()];
			for (int i = 0; i < serializedInfos.length; i++) {
				try {
					// A single failing serialization aborts the whole event as a runtime
					// exception.
					serializedInfos[i] = Serializer.toXML(additionalInfos.get(i), true);
				} catch (Exception e) {
					throw new ComoRuntimeException(AbstractStandardModuleView.getSimpleName(this)+" Error by xml serialization!", e);
				}
			}
			eventTO.setAdditionalInfos(serializedInfos);
		}
		// The event is fired even when there are no additional infos.
		fireRemoteEvent(eventTO);		
	}

	/**
	 * <b>Important:</b><br>
	 * Stores the configuration of {@link ModuleViewModel#detailsModel}
	 * 
	 * @return the persisted configuration
	 */
	protected IModelConfiguration saveBridgeModelConfiguration() {
		if (configurationAccessor != null && detailsModel != null) {
			// The configuration is written under the base EDIT id.
			return configurationAccessor.writeModelConfiguration(getDetailModelConfigurationId(EDIT_MODE_ID), detailsModel);
		}
		return null;
	}

	/**
	 * gets the masterDataChangeType
	 * 
	 * @return masterDataChangeType
	 */
	private MasterDataChangeType getSaveMasterDataChangeType() {
		// Only EDIT reports ROWS_UPDATED. A null mode or any other mode reports the saved rows as
		// ROWS_ADDED.
		return detailsModelMode != null && detailsModelMode == StandardModuleView.Mode.EDIT ? MasterDataChangeType.ROWS_UPDATED : MasterDataChangeType.ROWS_ADDED;
	}

	@Override
	public List<T> saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
		// The configuration is persisted even if the save below then fails or no details model is
		// set.
		saveBridgeModelConfiguration();
		if (detailsModel != null) {
		
			// An invalid visible property aborts the save with a ComoException. Nothing is saved
			// and the dirty state is kept.
			validateProperties();
			Object result = detailsModel.saveChanges(progressMonitor, answer);
			// Cleared only after the details model saved without throwing.
			setDirty(false);
			if (saveResultAdapter != null) {
				List<T> adoptedResult = saveResultAdapter.adaptResult(result);
				// A master data event is fired only for a non-empty adapted result. The result is
				// returned to the caller even if it is null or empty.
				if (adoptedResult != null && !adoptedResult.isEmpty()) {
					fireMasterDataChangeEvent(getSaveMasterDataChangeType(), adoptedResult);
				}
				return adoptedResult;
			} else {
				return Collections.emptyList();
			}
		} else {
			// Callers must only save while a details model is set.
			throw new IllegalStateException("The model is not in edit mode now");
		}
	}

	/**
	 * Validates the values of all visible properties
	 * 
	 * @throws ComoException
	 *             if a visible property is invalid
	 */
	private void validateProperties() throws ComoException {
		// Hidden properties and missing property data are not validated.
		for (IPropertyId propertyId : detailsModel.getAllProperties()) {
			IPropertyData propertyData = detailsModel.getPropertyData(propertyId);

			if (propertyData != null && propertyData.isVisible() && propertyData.getValidationResult().getState() == IValidationResult.State.INVALID) {
				throw ErrorsFactory.createException(propertyData.getDefaultName() + ": " + propertyData.getValidationResult().getMessage());
			}
		}
	}

	/**
	 * @param detailModelId
	 *            additional id part
	 * @return The fully qualified id of the configuration stored for the details model
	 */
	protected String getDetailModelConfigurationId(String detailModelId) {
		return viewId + "_DetailModel_" + detailModelId;
	}

	/**
	 * Validates current model
	 * 
	 * @return TRUE if the model is in a valid state
	 */
	public boolean isDetailsModelValid() {
		/*
		 * Checks whether client data is correct
		 */
		if (!isClientSideValid()) {
			return false;
		}
		/*
		 * Checks whether details model data is correct
		 */
		if (detailsModel != null) {
			// Applies the same rule as validateProperties, but reports false instead of throwing.
			for (IPropertyId propertyId : detailsModel.getAllProperties()) {
				IPropertyData propertyData = detailsModel.getPropertyData(propertyId);

				if (propertyData != null && propertyData.isVisible() && propertyData.getValidationResult().getState() == IValidationResult.State.INVALID) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Changes reference to new context: i.e. sets new value to master data
	 * 
	 * @param newSelection
	 *            new master selection
	 * @param contextChangeCallBack
	 *            consumes the selection, after the value has actually changed. Can be NULL.
	 * 
	 */
	protected void changeContext(List<T> newSelection, Procedure<List<T>> contextChangeCallBack) {
		// The callback stays on the listener and is used for every later selection change until it
		// is replaced. If setValue reports no value change, the listener ignores the event and the
		// callback does not run. setMasterData must have been called before this.
		masterDataListener.setContextChangeCallBack(contextChangeCallBack);
		masterData.setValue(newSelection);
	}

	/**
	 * Handles the "NO" selected by user in case invalid data
	 * 
	 * @param contextChangeCallBack
	 *            on context change
	 */
	private void handleDetailsModelValidContextChangeNO(Procedure<List<T>> contextChangeCallBack) {
		//
		// resets the selection to the last valid selection and doesn't consume the default selection
		masterData.removePropertyChangeListener(masterDataListener);
		masterData.setValue(editedMasterObjects);
		masterData.addPropertyChangeListener(masterDataListener);
		if (contextChangeCallBack != null) {
			// null tells the callback that nothing was saved.
			contextChangeCallBack.apply(null);
		}
	}

	/**
	 * Handles the "OK" selected by user in the dialog, given by ({@link #allowShowContextChangedMessage()} = TRUE)<br>
	 * 
	 * @param contextChangeCallBack
	 *            on context change
	 */
	private void handleNotAutomaticSaveOnMasterChangeContextChangeOK(Procedure<List<T>> contextChangeCallBack) {
		try {
			// If the save throws, the selection is not processed and the callback does not run.
			// The ComoException is rethrown unchecked.
			List<T> result = saveChanges(getProgressLogger(), null);
			// The new details model is built only after the old edits were saved, because building
			// it disposes the old model.
			proceedMasterSelection();
			if (contextChangeCallBack != null) {
				contextChangeCallBack.apply(result);
			}
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * Does proceedMasterSelection and aplly callback
	 * 
	 * @param contextChangeCallBack
	 *            on context change
	 */
	private void proceedMasterSelectionAndApply(Procedure<List<T>> contextChangeCallBack) {
		// The unsaved edits are discarded when proceedMasterSelection replaces or resets the
		// details model.
		proceedMasterSelection();
		if (contextChangeCallBack != null) {
			contextChangeCallBack.apply(null);
		}
	}

	/**
	 * Handles the "Cancel" given by ({@link #allowShowContextChangedMessage()} = TRUE)<br>
	 * Resets the master data selection to the currently edited master objects.
	 */
	private void handleNotAutomaticSaveOnMasterChangeContextChangeCancel() {
		// Unlike NO, Cancel does not run the callback.
		masterData.removePropertyChangeListener(masterDataListener);
		masterData.setValue(editedMasterObjects);
		masterData.addPropertyChangeListener(masterDataListener);
	}

	/**
	 * Handles the case, when the {@link #isDetailsModelValid()} = false
	 * 
	 * @param contextChangeCallBack
	 *            consumes the selection, after the value has actually changed. Can be NULL.
	 */
	private void handleDetailsModelValidContextChange(final Procedure<List<T>> contextChangeCallBack) {
		// masterData already holds the new selection. OK continues with it and drops the invalid
		// edits, NO restores the previous selection. Any other button leaves the new selection
		// while the details model still shows the old objects.
		AbstractSimpleDialog.IButtonClickListener buttonClickListener = pressedButton -> {
			switch (pressedButton) {
			case OK:
				proceedMasterSelectionAndApply(contextChangeCallBack);
				break;
			case NO:
				handleDetailsModelValidContextChangeNO(contextChangeCallBack);
				break;
			default:
				break;
			}
		};
		AbstractSimpleDialog.getInstance().showConfirmDialog("", resourceMgr.getText(CommonResourcesResId.InvalidDataQuestion), buttonClickListener);
	}

	/**
	 * Handles the case "dirty", when the {@link #isAutomaticSaveOnMasterChange()} == false and {@link #allowShowContextChangedMessage()} == true
	 * 
	 * @param contextChangeCallBack
	 *            consumes the selection, after the value has actually changed. Can be NULL.
	 */
	private void handleNotAutomaticSaveOnMasterChangeContextChange(final Procedure<List<T>> contextChangeCallBack) {
		// When this returns false, nothing happens here. The master data has changed, the details
		// model keeps the old objects, and the callback does not run.
		if (allowShowContextChangedMessage()) {
			AbstractSimpleDialog.IButtonClickListener buttonClickListener = pressedButton -> {
				switch (pressedButton) {
				case OK:
					handleNotAutomaticSaveOnMasterChangeContextChangeOK(contextChangeCallBack);
					break;
				case NO:
					proceedMasterSelectionAndApply(contextChangeCallBack);
					break;
				case CANCEL:
					handleNotAutomaticSaveOnMasterChangeContextChangeCancel();
					break;
				default:
					break;
				}
			};
			// CANCEL is listed explicitly, so the user can keep editing the current objects.
			AbstractSimpleDialog.getInstance().showConfirmDialog("", resourceMgr.getText(CommonResourcesResId.SaveQuestion), buttonClickListener, List.of(IPEDialog.ButtonId.OK, IPEDialog.ButtonId.NO, IPEDialog.ButtonId.CANCEL));
		}
	}

	/**
	 * Handles the case "dirty", when the {@link #isAutomaticSaveOnMasterChange()} == true
	 * 
	 * @param contextChangeCallBack
	 *            consumes the selection, after the value has actually changed. Can be NULL.
	 */
	private void handleAutomaticSaveOnMasterChangeContextChange(final Procedure<List<T>> contextChangeCallBack) {
		try {
			// This saves the edits of the previous objects, then builds the details model for the
			// new selection.
			List<T> result = saveChanges(getProgressLogger(), null);
			proceedMasterSelection();
			if (contextChangeCallBack != null) {
				contextChangeCallBack.apply(result);
			}
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * Handles a master selection change and executes the callback as soon, as the master selection is saved
	 * 
	 * @param contextChangeCallBack
	 *            consumes the selection, after the value has actually changed. Can be NULL.
	 */
	private void handleContextChange(final Procedure<List<T>> contextChangeCallBack) {
		// Invalid data is checked first, so invalid edits are never saved automatically.
		if (isDirty() && !isDetailsModelValid()) {
			handleDetailsModelValidContextChange(contextChangeCallBack);
		} else if (isDirty() && !isAutomaticSaveOnMasterChange()) {
			handleNotAutomaticSaveOnMasterChangeContextChange(contextChangeCallBack);
		} else if (isDirty() && isAutomaticSaveOnMasterChange()) {
			handleAutomaticSaveOnMasterChangeContextChange(contextChangeCallBack);
		} else {
			// Nothing to save, so the switch is immediate and the callback gets null.
			proceedMasterSelection();
			if (contextChangeCallBack != null) {
				contextChangeCallBack.apply(null);
			}
		}
	}

	/**
	 * Check whether the enhanced dialog should be shown on master context change while dirty <br>
	 * If false, ({@link #isAutomaticSaveOnMasterChange()} == false) the details model is NOT modified, but master data is modified (i.e. the selected user seen in
	 * listbox does not match the users shown in detail model)
	 * <p>
	 * Derived implementations may overwrite this method in order to modify master selection change behavior. <br>
	 * The default implementation always return TRUE.
	 * 
	 * @return TRUE if the question to save on master select change should be shown, FALSE otherwise.
	 */
	protected boolean allowShowContextChangedMessage() {
		return true;
	}

	/**
	 * Handles the new selection, given by the {@link #masterData}
	 */
	protected void proceedMasterSelection() {
		//
		//creates or sets the editing model
		List<T> currentMasterObjects = masterData.getValue() != null ? masterData.getValue() : new ArrayList<T>();
		editedMasterObjects = currentMasterObjects;
		if (editedMasterObjects.isEmpty()) {
			// An empty selection removes the details model entirely.
			resetEditingModel(null);
		} else {
			// A resettable model is reused with a new initialization object instead of being
			// recreated. detailsModelMode is left unchanged on this path.
			if (detailsModel instanceof IResetableDetailsModel) {
				IResetableDetailsModel resetableDetailsModel = ((IResetableDetailsModel) detailsModel);
				Object initializationObject = resetableDetailsModel.createInitializationObjectForMasterSelection(editedMasterObjects);
				resetableDetailsModel.resetInitializationObject(initializationObject);
			} else {
				// The mode is set before the reset, so a later save reports ROWS_UPDATED.
				detailsModelMode = StandardModuleView.Mode.EDIT;
				resetEditingModel(createEditingModel(editedMasterObjects), true);
			}
		}
		//
		// informs the model about the changes
		masterSelectionChanged(editedMasterObjects);		
	}

	/**
	 * is automatic save on master change
	 * 
	 * @return automaticSaveOnMasterChange
	 */
	protected boolean isAutomaticSaveOnMasterChange() {
		return automaticSaveOnMasterChange;
	}

	/**
	 * set automatic save on master change
	 * 
	 * @param automaticSaveOnMasterChange
	 */
	protected void setAutomaticSaveOnMasterChange(boolean automaticSaveOnMasterChange) {
		this.automaticSaveOnMasterChange = automaticSaveOnMasterChange;
	}

	/**
	 * Creates the edit model for the given master objects
	 * 
	 * @param masterObjects
	 *            The master objects for which the model should be created
	 * @return The new model
	 */
	protected abstract IRemotelyAccessedPEModel createEditingModel(List<T> masterObjects);

	/**
	 * Called in case if the client side communication with details model can be mapped onto set of dedicated methods calling on the server side. <br>
	 * In other words, in order to initialize the given model, it is enough to use only {@link #resetInitializationObject(Object)} <br>
	 * and {@link #saveChanges(ICMProgressMonitor, com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel.AnswerOption)}
	 * <p>
	 * IMPORTANT: must be implemented on the derived implementation, if IResetablePEModel is used
	 * 
	 * 
	 * @param <T>
	 *            data type of master data
	 * @param masterObjects
	 *            initialization objects
	 * @return initialization object
	 */
	public interface IResetableDetailsModel extends IResetablePEModel {
		<T> Object createInitializationObjectForMasterSelection(List<T> masterObjects);
	}

	/**
	 * Listens to changes of the master data
	 */
	private final class MasterDataListener implements IPropertyChangeListener {

		/**
		 * Null until changeContext sets it. It is then kept for all later events.
		 */
		private Procedure<List<T>> contextChangeCallBack = null;

		@Override
		public void propertyChanged(PEPropertyChangeEvent event) {
			// Events that carry no value change are ignored.
			if (!event.isValueChanged()) {
				return;
			}

			handleContextChange(contextChangeCallBack);
		}

		protected void setContextChangeCallBack(Procedure<List<T>> contextChangeCallBack) {
			this.contextChangeCallBack = contextChangeCallBack;
		}
	}

	/**
	 * Listens to changes of the details model
	 */
	private class DetailsModelListener implements IPEModelListener {

		@Override
		public void modelChanged(ModelChangeEvent event) {
			// Value changes mark the view dirty. Suppressed property ids and group expansion
			// changes do not count.
			if (isValueChangeEvent(event)) {
				setDirty(true);
				return;
			}
			switch (event.getType()) {
			case PROPERTIES_REMOVED:
				handlePropertiesRemoved(event);
				break;
			case PROPERTIES_ADDED:
				handlePropertiesAdded(event);
				break;
			case GROUP_REMOVED:
				handleGroupRemoved(event);
				break;
			case GROUP_ADDED:
				handleGroupAdded(event);
				break;
			default:
				// NOP
			}
		}

		private boolean isValueChangeEvent(ModelChangeEvent event) {
			return (!event.getSource().hasIdForSuppressModelChange(event.getPropertyId())) && (!ModelChangeEvent.ModelChangeType.GROUP_EXPANSION_STATE_CHANGED.equals(event.getType()))
					&& event.getPropertyChangeEvent() != null && event.getPropertyChangeEvent().isValueChanged();
		}

		private void handlePropertiesRemoved(ModelChangeEvent event) {
			IFrameworkObject removedObject = event.getAddedOrRemovedObject();
			if (removedObject instanceof IPropertyData) {
				PropertiesGroup propertiesGroup = getGroup(event.getGroupId());
				// The property is removed only if this group actually holds it, so a repeated
				// removal has no effect.
				if (propertiesGroup != null && (propertiesGroup.getChildren().contains(removedObject))) {
					removeFromGroup(event.getGroupId(), removedObject.getObjectId());
				}
			}
		}

		private void handlePropertiesAdded(ModelChangeEvent event) {
			IFrameworkObject addedObject = event.getAddedOrRemovedObject();
			if (addedObject instanceof IPropertyData) {
				PropertiesGroup propertiesGroup = getGroup(event.getGroupId());
				// An already mirrored property is skipped.
				if (propertiesGroup != null && !(propertiesGroup.getChildren().contains(addedObject))) {
					try {
						addToGroup(event.getGroupId(), (IPropertyData) addedObject);
					} catch (IllegalArgumentException iae) {
						handleAddToGroupException(iae);
					}
				}
			}
		}

		private void handleGroupRemoved(ModelChangeEvent event) {
			if (getGroup(event.getGroupId()) != null) {
				// The group's children are cleared before the group itself is removed.
				clearGroup(event.getGroupId());
				removePropertyGroup(event.getGroupId());
			}
		}

		private void handleGroupAdded(ModelChangeEvent event) {
			PropertiesGroup peGroup = detailsModel.getGroup(event.getGroupId());
			if (peGroup != null) {
				// The group is inserted after its predecessor in the details model. The first
				// group has no predecessor and is added at top level.
				int relativeGroupIndex = detailsModel.getGroupIndex(peGroup.getId()) - 1;
				PropertiesGroup relativeGroup = relativeGroupIndex >= 0 ? detailsModel.getGroupByIndex(relativeGroupIndex) : null;
				if (relativeGroup != null) {
					addGroupIfNeeded(peGroup, relativeGroup);
				} else {
					addPropertiesGroup(peGroup);
				}
			}
		}

		private void addGroupIfNeeded(PropertiesGroup peGroup, PropertiesGroup relativeGroup) {
			if (getGroup(peGroup.getId()) == null) {
				addPropertiesGroup(peGroup, DETAILS_MODEL_GROUP, relativeGroup.getId());
			}
			// A group nested deeper than DETAILS_MODEL_GROUP cannot be mirrored here, so the whole
			// details model is re-attached without running init again.
			if (!detailsModel.getGroup(peGroup.getId()).getParentId().equals(DETAILS_MODEL_GROUP)) {
				resetEditingModel(detailsModel, false, false);
			}
		}

		private void handleAddToGroupException(IllegalArgumentException iae) {
			// The IllegalArgumentException is swallowed only for a DefaultPEModel whose
			// isThrowExceptionByCheckIdUniqueness() returns true. Otherwise it is rethrown.
			if (detailsModel instanceof DefaultPEModel && ((DefaultPEModel) detailsModel).isThrowExceptionByCheckIdUniqueness()) {
				// NOP
			} else {
				throw iae;
			}
		}
	}
	
	public void restoreTableSelection() {
		Logger.APPLICATION.info("restoreTableSelection");
	}
	
}
