/*
 * Shows the wizard model of a simple transfer configuration as an editable module view, one page
 * at a time. The view lays out the model's property groups and rows in a vertical panel, and a
 * toolbar offers next, back, save and cancel. Toolbar clicks move or save the model and then
 * rebuild the whole panel. The model reports changes back through the listener interface, which
 * refreshes which toolbar actions are enabled. The constructor registers that listener and builds
 * the first content, so no separate setup call is needed.
 */
package com.drasalor.lago.views.admin.impexp.administration.translation;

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
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.ExportConfigFieldsStepPropertyId;
import com.drasalor.lago.lfc.interaction.transferconfigurations.simple.EditSimpleConfigModelStepEnum;
import com.drasalor.lago.lfc.interaction.transferconfigurations.simple.EditSimpleTransferConfigModel;
import com.drasalor.lago.lfc.interaction.transferconfigurations.simple.SimpleTransferConfigPropertyId;
import com.drasalor.lago.lfc.interaction.wizard.WizardModel;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enum2resource.EditSimpleConfigModelStepEnum2Resource2;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.views.admin.IHasDataSetChildNodes;
import com.drasalor.lago.views.admin.impexp.administration.ImportExportSettingsEditViewAction;
import com.drasalor.lago.views.admin.impexp.administration.ImportExportSettingsEditViewTools;
import com.drasalor.lago.views.admin.impexp.administration.ImportExportSettingsViewConfigItem;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.common.runtimefields.RuntimeFields;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.TransferConfigTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class TranslationExportSettingsEditView extends CustomModuleView implements IHasDataSetChildNodes, IPEModelListener {


	/**
	 * View configuration item whose id is passed to the superclass; the toolbar uses a separate
	 * subgroup item.
	 */
	private static final IConfigurableUiItem UI_CONFIG = ImportExportSettingsViewConfigItem.VIEW_IMPORT_EXPORT_SETTINGS;

	/**
	 * Kept for reading session variables and for reloading the navigation selection on cancel.
	 */
	private AbstractNavigationHelper navigationHelper;

	/**
	 * Wizard model that supplies the steps, groups, rows and property data, and that is saved; it
	 * is final and set once in the constructor.
	 */
	private final EditSimpleTransferConfigModel wizardModel;

	/**
	 * Prefix for the content panel id, completed with the step value, e.g.
	 * "StdExportSettingsBoxPage_0".
	 */
	public static final String STD_IMPORT_SETTINGS_BOX_ID = "StdExportSettingsBoxPage_";

	/**
	 * Prefix for the page label id, completed with the step value, e.g. "StepLabel_0".
	 */
	public static final String STEP_LABEL_ID_PREFIX = "StepLabel_";

	/**
	 * Property ids ending with this suffix are shown as plain labels, except for two button labels
	 * (see mayCreateLabel).
	 */
	public static final String STEP_LABEL_ID_SUFFIX = "Label";

	public TranslationExportSettingsEditView(IMasterAccessor masterAccessor, ModelConfigurationAccessor configurationAccessor, AbstractNavigationHelper navigationHelper, EditSimpleTransferConfigModel wizardModel) {
		// Copy is turned off, and saved results are turned into id strings by
		// TaskSaveResultAdapter.
		super(masterAccessor.getLocale(), UI_CONFIG.getId(), configurationAccessor, new TaskSaveResultAdapter(), 
				StandardModuleViewSettings.newSettings().setSupportsCopyAction(false),
				true);

		this.navigationHelper = navigationHelper;
		this.navigationHelper.showBridgeByInit(false);
		this.wizardModel = wizardModel;
		// Registering before the first build lets later model changes reach modelChanged and
		// update the toolbar state.
		this.wizardModel.addModelListener(this);
		updateViewContent();
	}

	/**
	 * Changes the property data of a few SimpleTransferConfigPropertyId constants; every other id
	 * gets the model's data unchanged.
	 */
	private IFrameworkObject getSimpleTrasnferConfigPropertyData(final WizardModel wizardModel, IPropertyId groupId, SimpleTransferConfigPropertyId id) {
		final IPropertyData<?> propertyData = wizardModel.getPropertyData(id);
		switch (id) {
			case ExportFileButton:
				// The export file button is swapped for a placeholder button tied to the export
				// file editor and its token popup, so the model's own data for this id is not
				// used.
				return ImportExportSettingsEditViewTools.createPlaceholderButton(wizardModel, 
							SimpleTransferConfigPropertyId.ExportFileButton,
							SimpleTransferConfigPropertyId.ExportFileEditor,
							SimpleTransferConfigPropertyId.ExportFileTokenPopup);
			case ConfigNameEditor:
			case ExportFileEditor:
			case LogFileEditor:
				if (propertyData != null) {
					// The three text editors show their validation errors at the parent position;
					// a missing property is skipped.
					propertyData.setErrorDisplayPosition(IPropertyData.ErrorDisplayPosition.byParent1);
				}
				break;
			default:
				return propertyData;
		}
		return propertyData;
	}
	

	/**
	 * Builds a row group id by joining the member property ids with "_", e.g. ids "A", "B" give
	 * "A_B".
	 */
	private String getPropertiesGroupId(final EditSimpleConfigModelStepEnum step, final List<IPropertyId> rowPropertyIds) {
		String rowPropertiesGroupId = rowPropertyIds.stream()
				.map(IPropertyId::getPropertyId)
				.collect(Collectors.joining("_"));
		
		return rowPropertiesGroupId;
	}
	
	@SuppressWarnings("unchecked")
	private void updateViewContent() {
		// The page label and panel id are always built from step value 0.
		final EditSimpleConfigModelStepEnum step = EditSimpleConfigModelStepEnum.valueOf(0);
		
		final IFPanel contentBox = FACTORY_LAYOUT.createVPanel(STD_IMPORT_SETTINGS_BOX_ID + step.value);
		contentBox.setPercentWidth(100);
		contentBox.setPercentHeight(100);

		// Maps each group id to the property ids it holds, in the order they are laid out.
		@SuppressWarnings("rawtypes")
		final ListMap<IPropertyId, IPropertyId> groups = wizardModel.getStepGroupProperties();
		
		final ILabelPropertyData pageLabel = FACTORY.createLabelData(
				DefaultPropertyId.valueOf(STEP_LABEL_ID_PREFIX + step.value), getStepLabelText(step));
		pageLabel.setWidth(400);
		contentBox.addChild(pageLabel);
		// Records property ids already placed, so an id that appears in more than one group or row
		// is added only once.
		final HashSet<Object> handledIds = new HashSet<>();

		// Maps a property id to the ids that share a horizontal row with it; ids with no entry are
		// laid out alone.
		Map<IPropertyId, List<IPropertyId>> rows = ImportExportSettingsEditViewTools.getStepGroupRows(wizardModel.getStepGroupRows());
		
		// Loop over the group ids.
		for (final IPropertyId groupId : wizardModel.getStepGroups()) {
				// Minimum group width; it grows to the widest row or field found in the group.
				int maxWidth = 400;
				// Create a layout group for the group.
				final PropertiesGroup group = PropertiesGroup.createLayoutGroup(groupId.getPropertyId());

				final List<IPropertyId> propertyIds = groups.get(groupId);
				
				group.setHorizontalVertical(true);
				// Loop the property ids.
				for (final IPropertyId propertyId : propertyIds) {
					int currentWidth= 0;
					// Add the property to the group.
					if (!handledIds.contains(propertyId)) {
						IFrameworkObject propertyData = getPropertyData(wizardModel, groupId, propertyId);
						// Set label width in Vaadin new
						if (propertyData != null) {
							// The session flag counts only when it is a Boolean; a missing or
							// other value is read as false.
							final boolean isVaadinNew = navigationHelper.getSessionVariable(RuntimeFields.VAADIN_NEW) instanceof Boolean val ? val : false;
							// In the new Vaadin layout, a labelled non-label field with no fixed
							// or percent label width gets a 330 label width.
							if (isVaadinNew && propertyData instanceof IPropertyData peData && 
									!(propertyData instanceof ILabelPropertyData) && !IFComponent.isValueSet(peData.getLabelWidth()) && 
									!IFComponent.isValueSet(peData.getLabelPercentWidth()) && StringUtils.isNotBlank(peData.getDefaultName())) {
								peData.setLabelWidth(330);
							}

							// A property that starts a row gets its own row group inside the
							// current group, and the row's members go there instead of straight
							// into the group.
							List<IPropertyId> rowPropertyIds = rows.get(propertyId);
							if (rowPropertyIds != null) {
								String propertiesGroupId = getPropertiesGroupId(step, rowPropertyIds);
								final PropertiesGroup rowGroup = PropertiesGroup.createLayoutGroup(propertiesGroupId);
								rowGroup.setHorizontalVertical(false);
								group.addChild(rowGroup);

								for (IPropertyId rowPropertyId : rowPropertyIds) {
									if (!handledIds.contains(rowPropertyId)) {
										// The leading property keeps the data looked up above;
										// only the other row members are looked up here, with a
										// narrower 160 label width.
										if (!rowPropertyId.equals(propertyId)) {
											propertyData = getPropertyData(wizardModel, groupId, rowPropertyId);
											// Set label width in Vaadin new
											if (isVaadinNew && propertyData instanceof IPropertyData peData) {
												if (!(propertyData instanceof ILabelPropertyData) && !IFComponent.isValueSet(peData.getLabelWidth()) && 
														!IFComponent.isValueSet(peData.getLabelPercentWidth()) && StringUtils.isNotBlank(peData.getDefaultName())) {
													peData.setLabelWidth(160);
												}
											}
										}

										// Set a fixed width for fields in Vaadin
										if (propertyData instanceof IPropertyData peData && !IFComponent.isValueSet(peData.getWidth())) {
											// Row members without a set width get 160, so a row of
											// three such fields asks for about 480.
											peData.setWidth(160);
										}

										rowGroup.addChild(propertyData);
										handledIds.add(rowPropertyId);
									}
								}
								
								// With a row asking for 480, maxWidth rises from 400 to 480 and
								// the group is widened to match below.
								currentWidth = rowGroup.getCalculatedChildrenWidth();
								if (currentWidth > maxWidth) {
									maxWidth = currentWidth;
								}
							} else {
								// Set a fixed width for fields in Vaadin
								if (propertyData instanceof IPropertyData peData && !IFComponent.isValueSet(peData.getWidth())) {
									// A field standing alone gets width 300 when none is set.
									peData.setWidth(300);
								}

								group.addChild(propertyData);
								handledIds.add(propertyId);

								// Only components report a calculated width; other framework
								// objects leave maxWidth as it is.
								if (propertyData instanceof IFComponent comp) {
									currentWidth = comp.getCalculatedWidth();
									if (currentWidth > maxWidth) {
										maxWidth = currentWidth;
									}
								}
							}
						}
					}
				}
				
				// The group is only widened, never narrowed; e.g. a group at 350 with maxWidth 480
				// becomes 480.
				if (maxWidth > 0 && group.getWidth() < maxWidth) {
					group.setWidth(maxWidth);
				}
			contentBox.addChild(group);
		}

		// Collects the panel's direct component children, the page label and each group, so they
		// can be given one shared width.
		final List<IFComponent> allChildren = contentBox.getChildren().stream()
				.filter(IFComponent.class::isInstance)
				.map(IFComponent.class::cast)
				.toList();

		// Every child gets the width of the widest child, so the label and all groups line up;
		// with no children nothing changes.
		final Optional<Integer> maxWidth = contentBox.getWidestChildWidth();
		if (maxWidth.isPresent()) {
			allChildren.forEach(child -> child.setWidth(maxWidth.get()));
		}
		getContentAreaLayout().addChild(contentBox);

		// Sets the toolbar state for the newly built page when the base class allows it.
		if (mayCheckActionState()) {
			checkActionState();
		}
	}

	private String getStepLabelText(final EditSimpleConfigModelStepEnum step) {
		final StringBuilder builder = new StringBuilder();
		// Builds text such as "1/3 " followed by the step's resource text, for step value 0 and
		// three steps.
		builder.append(step.value + 1).append("/").append(wizardModel.getStepCount()).append(" ").append(EditSimpleConfigModelStepEnum2Resource2.getText(step, locale));
		return builder.toString();
	}


	/**
	 * Picks what to show for an id: a label of its default name when mayCreateLabel allows it,
	 * special handling for SimpleTransferConfigPropertyId constants, else the model's data.
	 */
	private IFrameworkObject getPropertyData(final EditSimpleTransferConfigModel wizardModel, IPropertyId groupId, final IPropertyId id) {
		final IPropertyData propertyData = wizardModel.getPropertyData(id);
		if (propertyData != null && mayCreateLabel(groupId, id)) {
			return FACTORY.createLabelData(id, propertyData.getDefaultName());
		}
		if (id instanceof SimpleTransferConfigPropertyId) {
			return getSimpleTrasnferConfigPropertyData(wizardModel, groupId, (SimpleTransferConfigPropertyId) id);
		}
		return propertyData;
	}

	private static boolean mayCreateLabel(IPropertyId groupId, IPropertyId id) {
		// True for the group's own id, so the group's header is a label, or for ids ending in
		// "Label" other than the AllFields and Cleanup button labels.
		return groupId.equals(id) || (id.getPropertyId().endsWith(STEP_LABEL_ID_SUFFIX) && 
				!(ExportConfigFieldsStepPropertyId.AllFieldsButtonLabel.equals(id) || 
					ExportConfigFieldsStepPropertyId.CleanupButtonLabel.equals(id)));
	}
	
	/**
	 * Empties the content area so updateViewContent can add a fresh panel instead of stacking a
	 * second one.
	 */
	private void clearViewContent() {
		final IFLayoutContainer layout = getContentAreaLayout();
		layout.getChildren().forEach(layout::removeChild);
	}

	@Override
	public void createFileActionSet() {
		// Adds one toolbar action for each ImportExportSettingsEditViewAction constant, with its
		// id, icon and localized tooltip.
		fileActionSet = new PropertiesGroupActionSet("FILE_ACTION_SET", resourceMgr.getText(DialogsResId.DataActionSetLabel));
		final IPropertyDataFactory factory = IF.getPropertyDataFactory();
		for (ImportExportSettingsEditViewAction action : ImportExportSettingsEditViewAction.values()) {
			final String txt = resourceMgr.getText(action.defaultTooltip);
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
		// Only the first toolbar action set is checked; actions outside the switch keep their
		// current state.
		if (getToolBarActionSets().isEmpty() == false) {
			PropertiesGroupActionSet actionGroupSet = getToolBarActionSets().get(0);
			List<IPropertiesGroupAction> allGroupActions = actionGroupSet.getActions();
			for (IPropertiesGroupAction groupAction : allGroupActions) {
				final ImportExportSettingsEditViewAction action = ImportExportSettingsEditViewAction.getEnum(groupAction.getObjectId());
				if (action != null) {
					switch (action) {
						case NEXT:
							// Next and back follow the model's own limits, and both stay off
							// without a model.
							groupAction.setEnabled(wizardModel != null && wizardModel.mayNext());
							break;
							
						case BACK:
							groupAction.setEnabled(wizardModel != null && wizardModel.mayPrev());
							break;
							
						case SAVE:
							// Save is offered only when there are unsaved changes and the model
							// validates.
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

	@Override
	public void handleGroupAction(String groupId, String actionId, String additionalActionId) throws ComoException {
		// Ids that match no action are ignored.
		ImportExportSettingsEditViewAction action = ImportExportSettingsEditViewAction.getEnum(actionId);
		if (action == null) {
			return;
		}
		switch (action) {
			case NEXT:
				wizardModel.nextPage();
				// The properties change listener is added again after each page move and before
				// the panel is rebuilt for the new page.
				wizardModel.addPropertiesChangeListener();
				clearViewContent();
				updateViewContent();
				break;
				
			case BACK:
				wizardModel.prevPage();
				wizardModel.addPropertiesChangeListener();
				clearViewContent();
				updateViewContent();
				break;
				
			case SAVE:
				// The panel is rebuilt after saving whether or not the save succeeded;
				// doSaveChanges shows its own error dialog.
				doSaveChanges();
				clearViewContent();
				updateViewContent();
				break;
				
			case CANCEL:
				try {
					// Unsaved valid changes go through a confirmation before saving; the
					// navigation selection is reloaded in either case.
					if (isDirty() && isValid()) {
						runWithConfirmMsg(ResourceMgr.getInstance(locale).getText(CommonResourcesResId.SaveQuestion), this::doSaveChanges);
					}
					navigationHelper.reloadSelection();
				} catch (Exception e) {
					// Errors from the confirmation, the save or the reload are shown in a dialog
					// rather than passed up.
					AbstractSimpleDialog.getInstance().showErrorDialog(ResourceMgr.getInstance(locale).getText(CommonResourcesResId.View_update_failed), e);
				}
				break;

			default:
				break;
		}
	}

	private boolean isValid() {
		return wizardModel.isModelValid();
	}
	
	private void doSaveChanges() {
		try {
			// Values still held by the current step are written into the model before saving, so
			// the last edits are included.
			wizardModel.getStep().flushDataValues();
			wizardModel.saveChanges(null, null);
			// The dirty flag is cleared only after saveChanges returns without an exception.
			wizardModel.setDirty(false);
		} catch (ComoException e) {
			AbstractSimpleDialog.getInstance().showErrorDialog(ResourceMgr.getInstance(locale).getText(CommonResourcesResId.FailedSaving), e);
		}
	}

	/**
	 * Turns the result of a save into the key strings the base view works with.
	 */
	private static final class TaskSaveResultAdapter implements ISaveResultAdapter<String> {

		@Override
		public List<String> adaptResult(Object saveResult) {
			final List<String> saved = new ArrayList<>();
			// A saved TransferConfigTO yields its id as text; any other result gives an empty
			// list.
			if (saveResult instanceof TransferConfigTO savedConfig) {
				saved.add("" + savedConfig.getUntId());
			}
			return saved;
		}

		@Override
		public List<ITransferObject> getAdditionalInfos(List<String> rowKeys) {
			return Collections.emptyList();
		}
	
	}

	@Override
	public void modelChanged(ModelChangeEvent event) {
		if (mayCheckActionState()) {
			checkActionState();
		}
	}

	@Override
	public boolean isDirty() {
		// Dirty state comes entirely from the wizard model and is false when there is no model.
		return wizardModel != null && wizardModel.isDirty();
	}
	
}
