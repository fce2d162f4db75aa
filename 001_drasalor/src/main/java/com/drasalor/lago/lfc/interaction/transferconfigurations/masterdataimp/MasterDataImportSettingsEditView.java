/*
 * Lays out and drives an edit view for the master data import wizard model. The constructor
 * registers the view as a model listener and builds the content. updateViewContent reads the group
 * order, each group's properties and the rows from the model. It wraps each group in a vertical
 * layout group, wraps each row in a nested group, sizes the widths and adds a panel to the content
 * area. Toolbar actions come from ImportExportSettingsEditViewAction, and checkActionState updates
 * their enabled state after each model change. NEXT, BACK and SAVE all save, clear and rebuild the
 * content, while CANCEL may offer to save and then reloads the navigation selection.
 */
package com.drasalor.lago.lfc.interaction.transferconfigurations.masterdataimp;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.interaction.moduleview.CustomModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.ISaveResultAdapter;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.ILabelPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModelListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ModelChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IFrameworkObject;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFComponent;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFLayoutContainer;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFPanel;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.ImportConfigFileStepModelPropertyId;
import com.drasalor.lago.lfc.interaction.transferconfigurations.imp.EditImportConfigModelStepEnum;
import com.drasalor.lago.lfc.interaction.transferconfigurations.imp.ImportConfigPropertyId;
import com.drasalor.lago.lfc.interaction.wizard.WizardModel;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enum2resource.EditImportConfigModelStepEnum2Resource;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.views.admin.IHasDataSetChildNodes;
import com.drasalor.lago.views.admin.impexp.administration.ImportExportSettingsEditViewAction;
import com.drasalor.lago.views.admin.impexp.administration.ImportExportSettingsEditViewTools;
import com.drasalor.lago.views.admin.impexp.administration.ImportExportSettingsViewConfigItem;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.common.runtimefields.RuntimeFields;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.TransferConfigTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * The view to edit master data import settings
 */
public class MasterDataImportSettingsEditView extends CustomModuleView implements IHasDataSetChildNodes, IPEModelListener {

    /**
     * Its id is passed to the super constructor, and it identifies the settings view for UI
     * configuration.
     */
    private static final IConfigurableUiItem UI_CONFIG = ImportExportSettingsViewConfigItem.VIEW_IMPORT_EXPORT_SETTINGS;

    private AbstractNavigationHelper navigationHelper;
    private final MasterDataImportConfigModel wizardModel;

    /**
     * Combined with the step value to form the content panel id.
     */
    public static final String STD_IMPORT_SETTINGS_BOX_ID  = "StdImportSettingsBoxPage_";
    public static final String STEP_LABEL_ID_PREFIX = "StepLabel_";
    /**
     * Any property id ending with this suffix is rendered as label data by mayCreateLabel.
     */
    public static final String STEP_LABEL_ID_SUFFIX = "Label";

    /**
     * Constructor
     */
    public MasterDataImportSettingsEditView(Locale locale, ModelConfigurationAccessor configurationAccessor,
    							AbstractNavigationHelper navigationHelper, MasterDataImportConfigModel wizardModel) {
        // Copy is turned off, and saved results are mapped by TaskSaveResultAdapter.
        super(locale, UI_CONFIG.getId(), configurationAccessor, new TaskSaveResultAdapter(),
				StandardModuleViewSettings.newSettings().setSupportsCopyAction(false), true);

        this.navigationHelper = navigationHelper;
        this.navigationHelper.showBridgeByInit(false);

		this.wizardModel = wizardModel;
		// As a listener, the view gets modelChanged calls and refreshes the toolbar state on every
		// model change.
		this.wizardModel.addModelListener(this);
        updateViewContent();
    }

	/**
	 * Returns only the localized resource text for the step.
	 */
	private String getStepLabelText(EditImportConfigModelStepEnum step) {
		StringBuilder builder = new StringBuilder();
		builder.append( EditImportConfigModelStepEnum2Resource.getText( step, locale));
		return builder.toString();
	}

	/**
	 * The two token buttons are built as placeholder buttons that are tied to their file editor
	 * and token popup. Every other id returns the model's property data unchanged.
	 */
	private IFrameworkObject getImportConfigFileStepModelPropertyData(WizardModel wizardModel, IPropertyId groupId, ImportConfigFileStepModelPropertyId id) {

		IPropertyData peData = wizardModel.getPropertyData(id);

		switch (id) {
			case ReportFileTokenButton:
				return ImportExportSettingsEditViewTools.createPlaceholderButton(wizardModel,
						ImportConfigFileStepModelPropertyId.ReportFileTokenButton,
						ImportConfigFileStepModelPropertyId.ReportFileEditor,
						ImportConfigFileStepModelPropertyId.ReportFileTokenPopup);
			case LogFileTokenButton:
				return ImportExportSettingsEditViewTools.createPlaceholderButton(wizardModel,
						ImportConfigFileStepModelPropertyId.LogFileTokenButton,
						ImportConfigFileStepModelPropertyId.LogFileEditor,
						ImportConfigFileStepModelPropertyId.LogFileTokenPopup);
		}

		return peData;
	};

	/**
	 * Joins the row's property ids with underscores, so ids a, b and c give the group id "a_b_c".
	 */
	private String getPropertiesGroupId(List<IPropertyId> rowPropertyIds) {
		return rowPropertyIds.stream().map(IPropertyId::getPropertyId).collect(Collectors.joining("_"));
	}

	private void updateViewContent() {
		// The step comes from the model's previous step index, and its value makes the panel and
		// label ids unique per step.
		EditImportConfigModelStepEnum step = EditImportConfigModelStepEnum.valueOf(wizardModel.getPreviousStepIdx());
		final IFPanel contentBox = FACTORY_LAYOUT.createVPanel(STD_IMPORT_SETTINGS_BOX_ID + step.value);
		contentBox.setPercentWidth(100);
		contentBox.setPercentHeight(100);

		ListMap<IPropertyId, IPropertyId> groups = wizardModel.getStepGroupProperties();
		// create label

		ILabelPropertyData pageLabel = FACTORY.createLabelData(DefaultPropertyId.valueOf(STEP_LABEL_ID_PREFIX + step.value),
				getStepLabelText(step));

		pageLabel.setWidth(400);
		contentBox.addChild(pageLabel);

		// Holds the ids already placed. A row adds all of its members at once, so when a later
		// group entry belongs to that row, it is skipped.
		final HashSet<Object> handledIds = new HashSet<>();

		// Looked up for each property below. A non-null entry means the property is laid out
		// together with the listed row ids.
		Map<IPropertyId, List<IPropertyId>> rows = ImportExportSettingsEditViewTools.getStepGroupRows(wizardModel.getStepGroupRows());

		List<IPropertyId> propertyIds;
		for (IPropertyId groupId : wizardModel.getStepGroups()) {
			// Each group starts at width 400 and grows to its widest row or standalone component.
			int maxWidth = 400;
			int currentWidth;
			PropertiesGroup group = PropertiesGroup.createLayoutGroup(groupId.getPropertyId());
			propertyIds = groups.get(groupId);
			group.setHorizontalVertical(true);

			for (IPropertyId propertyId : propertyIds) {
				currentWidth = 0;
				if (!handledIds.contains(propertyId)) {
					IFrameworkObject propertyData = getPropertyData(wizardModel, groupId, propertyId);
					if (propertyData != null) {
						// A missing or non-Boolean session value counts as false. The value is
						// read again for each property.
						boolean isVaadinNew = navigationHelper.getSessionVariable(RuntimeFields.VAADIN_NEW) instanceof Boolean val ? val : false;
						if (isVaadinNew) {
							if (propertyData instanceof IPropertyData<?> peData && !(propertyData instanceof ILabelPropertyData)) {
								// The 330 label width is applied only when no label width or
								// percent width is set and the property has a non-blank default
								// name. Label data is excluded.
								if(!IFComponent.isValueSet(peData.getLabelWidth()) && !IFComponent.isValueSet(peData.getLabelPercentWidth())
										&& StringUtils.isNotBlank(peData.getDefaultName())) {
									peData.setLabelWidth(330);
								}
							}
						}
						List<IPropertyId> rowPropertyIds = rows.get(propertyId);
						// CategoriesGroupLabel is never laid out as a row, even when a row entry
						// exists for it.
						if ((rowPropertyIds != null) && (!ImportConfigPropertyId.CategoriesGroupLabel.equals(propertyId))) {
							String propertiesGroupId = getPropertiesGroupId(rowPropertyIds);
							PropertiesGroup rowGroup = PropertiesGroup.createLayoutGroup(propertiesGroupId);
							rowGroup.setHorizontalVertical(false);
							group.addChild(rowGroup);
							for (IPropertyId rowPropertyId : rowPropertyIds) {
								if (!handledIds.contains(rowPropertyId)) {

									// For the property that started the row, the data fetched
									// above is reused rather than fetched again.
									if(!rowPropertyId.equals(propertyId)) { // don't call a button second time
										propertyData = getPropertyData(wizardModel, groupId, rowPropertyId);
										if (isVaadinNew) {
											if (propertyData instanceof IPropertyData<?> peData && !(propertyData instanceof ILabelPropertyData)) {
												if(!IFComponent.isValueSet(peData.getLabelWidth()) && !IFComponent.isValueSet(peData.getLabelPercentWidth())
														&& StringUtils.isNotBlank(peData.getDefaultName())) {
													peData.setLabelWidth(330);
												}
											}
										}

									}
									if (propertyData instanceof IPropertyData<?> peData) {
										// Row members default to width 160, while standalone
										// properties default to 300.
										if (!IFComponent.isValueSet(peData.getWidth())) { // default width
											peData.setWidth(160);
										}
									}
									rowGroup.addChild(propertyData);
									// Marks each row member as placed, so its own entry later in
									// the group list is skipped.
									handledIds.add(rowPropertyId);
								}
							}
							// The group is widened to fit the row's combined child width when that
							// exceeds the current maximum.
							currentWidth = rowGroup.getCalculatedChildrenWidth();
							if (currentWidth > maxWidth) {
								maxWidth = currentWidth;
							}
						} else {
							if (propertyData instanceof IPropertyData<?> peData) {
								if (!IFComponent.isValueSet(peData.getWidth())) {
									peData.setWidth(300);
								}
							}
							// no row ; just add
							group.addChild(propertyData);
							handledIds.add(propertyId);
							// Only IFComponent children count toward the group's width.
							if (propertyData instanceof IFComponent) {
								currentWidth = ((IFComponent) propertyData).getCalculatedWidth();
								if (currentWidth > maxWidth) {
									maxWidth = currentWidth;
								}
							}
						}
					}
				}
			}
			// The group is only widened, never narrowed.
			if ((maxWidth > 0) && (group.getWidth() < maxWidth)) {
				group.setWidth(maxWidth);
			}
			contentBox.addChild(group);
		}
		// After all groups are built, every component child of the panel, including the page label
		// and each group, is set to the widest child's width so they line up.
		final List<IFComponent> allChildren = contentBox.getChildren().stream().filter(IFComponent.class::isInstance).map(IFComponent.class::cast)
				.toList();
		final Optional<Integer> maxWidth = contentBox.getWidestChildWidth();
		if (maxWidth.isPresent()) {
			allChildren.forEach(child -> child.setWidth(maxWidth.get()));
		}
		// The panel is added to whatever is already in the content area, so rebuilds call
		// clearViewContent first.
		getContentAreaLayout().addChild(contentBox);
		if (mayCheckActionState()) {
			checkActionState();
		}

    }

	/**
	 * Ids that mayCreateLabel matches become label data showing the default name, but only when
	 * the model has data for them. File step ids go through the button handling, and any other id
	 * returns the model data as is, which can be null; the caller skips null.
	 */
	private IFrameworkObject getPropertyData(MasterDataImportConfigModel wizardModel, IPropertyId groupId, IPropertyId propertyId) {
		IPropertyData propertyData = wizardModel.getPropertyData(propertyId);
		if ((propertyData != null) && (mayCreateLabel(groupId, propertyId))) {
			return FACTORY.createLabelData(propertyId, propertyData.getDefaultName());
		}

		if (propertyId instanceof ImportConfigFileStepModelPropertyId icfsmpId) {
			return getImportConfigFileStepModelPropertyData(wizardModel, groupId, icfsmpId);
		}

		return propertyData;
	}

	/**
	 * For example, with group FileGroupLabel, the id FileGroupLabel matches because it equals the
	 * group id. Any id whose property id string ends in "Label" also matches.
	 */
	private static boolean mayCreateLabel(IPropertyId groupId, IPropertyId id) {
		return groupId.equals(id) || id.getPropertyId().endsWith(STEP_LABEL_ID_SUFFIX);
	}

	private void clearViewContent() {
		IFLayoutContainer layout = getContentAreaLayout();
		layout.getChildren().forEach(layout::removeChild);
	}

    @Override
    public void createFileActionSet() {
        // Adds one action per enum value, labelled with that value's tooltip text.
        fileActionSet = new PropertiesGroupActionSet("FILE_ACTION_SET",
                                                  resourceMgr.getText(DialogsResId.DataActionSetLabel));
        IPropertyDataFactory factory = IF.getPropertyDataFactory();
        for (ImportExportSettingsEditViewAction action : ImportExportSettingsEditViewAction.values()) {
            String txt = resourceMgr.getText(action.defaultTooltip);
            IPropertiesGroupAction peAction = factory.createAction(action.id, action.iconId, txt);
            fileActionSet.addAction(peAction);
        }
        addToToolbar(fileActionSet);
    }

    @Override
    protected void checkActionState() {
        if (!mayCheckActionState()) {
            return;
        }

        // Only the first toolbar action set is checked, and actions whose id maps to no enum value
        // are left alone.
        if (!getToolBarActionSets().isEmpty()) {
            PropertiesGroupActionSet actionGroupSet = getToolBarActionSets().get(0);
            List<IPropertiesGroupAction> allGroupActions = actionGroupSet.getActions();
            for (IPropertiesGroupAction groupAction : allGroupActions) {
                ImportExportSettingsEditViewAction action = ImportExportSettingsEditViewAction.getEnum(groupAction.getObjectId());
                if (action != null) {
                    switch (action) {
                        case NEXT:
                            groupAction.setEnabled((wizardModel != null) && wizardModel.mayNext());
                            break;
                        case BACK:
                            groupAction.setEnabled((wizardModel != null) && wizardModel.mayPrev());
                            break;
                        case SAVE:
                            // SAVE needs unsaved changes and no property whose validation result
                            // is INVALID.
                            groupAction.setEnabled(isDirty() && isValid());
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    @Override
    public IConfigurableUiItem getToolbarConfigurationId() {
        return ImportExportSettingsViewConfigItem.SUBGROUP_IMPORT_EXPORT_SETTINGS_TOOLBAR;
    }

    /** {@inheritDoc} */
    @Override
    public void handleGroupAction(String groupId, String actionId, String additionalActionId) throws ComoException {

        // Action ids that do not match the enum are ignored.
        ImportExportSettingsEditViewAction action = ImportExportSettingsEditViewAction.getEnum(actionId);
        if (action == null) {
            return;
        }
        switch (action) {
            case NEXT:
            case BACK:
            case SAVE:
                // All three actions take the same path: save, then rebuild the content from
                // scratch. A failed save is shown in a dialog inside doSaveChanges, and the
                // rebuild still runs.
                doSaveChanges();
                clearViewContent();
                updateViewContent();

                break;
            case CANCEL:
                try {
                    // The save question appears only for a dirty, valid model. The selection is
                    // reloaded either way, and any exception is shown as an update failure.
                    if (isDirty() && isValid()) {
                        runWithConfirmMsg(ResourceMgr.getInstance(locale).getText(CommonResourcesResId.SaveQuestion),
                                          this::doSaveChanges);
                    }
                    navigationHelper.reloadSelection();
                } catch (Exception e) {
                    AbstractSimpleDialog.getInstance().showErrorDialog(ResourceMgr.getInstance(locale).getText(CommonResourcesResId.View_update_failed), e);
                }
                break;
            default:
                break;
        }
    }

    /**
     * False when there is no model. Otherwise the model is valid when no property's validation
     * result is INVALID.
     */
    private boolean isValid() {
    	return (wizardModel != null) && (  ! wizardModel.getAllProperties().stream()
                .map(wizardModel::getPropertyData)
                .map(IPropertyData::getValidationResult)
                .anyMatch(result -> result.getState() == IValidationResult.State.INVALID));
    }


    private void doSaveChanges() {
        try {
        	// The current step is flushed here, and saveChanges flushes its own step model again
        	// before saving. A null monitor and answer are passed.
        	wizardModel.getStep().flushDataValues();
            wizardModel.saveChanges(null, null);
        } catch (ComoException e) {
            AbstractSimpleDialog.getInstance().showErrorDialog(ResourceMgr.getInstance(locale).getText(CommonResourcesResId.FailedSaving), e);
        }
    }

	/**
	 * Turns a save result into string keys. A TransferConfigTO gives its untId, and any other
	 * result gives an empty list.
	 */
	private static final class TaskSaveResultAdapter implements ISaveResultAdapter<String> {
		@Override
		public List<String> adaptResult(Object saveResult) {
			List<String> saved = new ArrayList<String>();
			if (saveResult instanceof TransferConfigTO) {
				TransferConfigTO savedConfig = (TransferConfigTO) saveResult;
				// Concatenating with an empty string turns the id into text.
				saved.add(savedConfig.getUntId() + "");
			}
			return saved;
		}

		@Override
		public List<ITransferObject> getAdditionalInfos(List<String> rowKeys) {
			return Collections.emptyList();
		}
	}

	@Override
	public boolean isDirty() {
		// False when there is no model, otherwise the model's dirty flag.
		return (wizardModel != null) && wizardModel.isDirty();
	}

	@Override
	public void modelChanged(ModelChangeEvent event) {
		// Each model change refreshes the toolbar, provided the view allows action checks.
		if (mayCheckActionState()) {
			checkActionState();
		}
	}
}
