package com.drasalor.lago.views.admin.impexp.administration.offlinedocconfimport;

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

/**
 * View that supports maintaining offline document import settings.
 *
 */
public class OfflineDocumentImportSettingsEditView extends CustomModuleView implements IPEModelListener {

    /**
     * Configuration item specifying the UI to use
     */
    private static final IConfigurableUiItem UI_CONFIG = ImportExportSettingsViewConfigItem.VIEW_IMPORT_EXPORT_SETTINGS;

    private AbstractNavigationHelper navigationHelper;

    // data served by this view
    private final EditSimpleTransferConfigModel wizardModel;

    /** prefix of the ID of the panel that contains the input fields of a step */
    public static final String STD_IMPORT_SETTINGS_BOX_ID = "StdExportSettingsBoxPage_";

    /** prefix of the component-ID of the label showing the step number and its text */
    public static final String STEP_LABEL_ID_PREFIX = "StepLabel_";

    /** suffix of the IDs of fields that are shown as labels */
    public static final String STEP_LABEL_ID_SUFFIX = "Label";

    /**
     * View that supports maintaining offline document import settings.
     *
     * @param masterAccessor
     * @param configurationAccessor
     * @param navigationHelper
     * @param wizardModel
     */
    public OfflineDocumentImportSettingsEditView(IMasterAccessor masterAccessor, ModelConfigurationAccessor configurationAccessor, AbstractNavigationHelper navigationHelper, EditSimpleTransferConfigModel wizardModel) {
        // The super constructor runs before wizardModel is assigned. isDirty and checkActionState
        // therefore tolerate a null model.
        super(masterAccessor.getLocale(), UI_CONFIG.getId(), configurationAccessor, new TaskSaveResultAdapter(), StandardModuleViewSettings.newSettings().setSupportsCopyAction(false), true);
        this.navigationHelper = navigationHelper;
        this.navigationHelper.showBridgeByInit(false);
        this.wizardModel = wizardModel;
        // The listener is registered before the first build, so that model changes refresh the
        // action states from the start.
        this.wizardModel.addModelListener(this);

        updateViewContent();
    }

    /**
     * Updates the UI content of this view.
     */
    private void updateViewContent() {
        // define the current step
        EditSimpleConfigModelStepEnum step = EditSimpleConfigModelStepEnum.valueOf(0);

        // For example, step 0 gives the panel ID "StdExportSettingsBoxPage_0".
        IFPanel contentBox = FACTORY_LAYOUT.createVPanel(STD_IMPORT_SETTINGS_BOX_ID + step.value);
        contentBox.setPercentWidth(100);
        contentBox.setPercentHeight(100);

        ListMap<IPropertyId, IPropertyId> groups = wizardModel.getStepGroupProperties();

        ILabelPropertyData pageLabel = FACTORY.createLabelData(DefaultPropertyId.valueOf(STEP_LABEL_ID_PREFIX + step.value), getStepLabelText(step));
        pageLabel.setWidth(400);
        contentBox.addChild(pageLabel);

        HashSet<Object> handledIds = new HashSet<>();
        HashSet<Object> visibleProperties = new HashSet<>();
        visibleProperties.add(SimpleTransferConfigPropertyId.FileGroupLabel);
        visibleProperties.add(SimpleTransferConfigPropertyId.ConfigNameEditor);
        visibleProperties.add(SimpleTransferConfigPropertyId.ImportFileEditor);
        visibleProperties.add(SimpleTransferConfigPropertyId.ImportJobGroupLabel);
        visibleProperties.add(SimpleTransferConfigPropertyId.JobExpirationPeriodEditor);
        // get the rows in which single fields are shown together
        Map<IPropertyId, List<IPropertyId>> rows = ImportExportSettingsEditViewTools.getStepGroupRows(wizardModel.getStepGroupRows());
        for (IPropertyId groupId : wizardModel.getStepGroups()) {
            // This is the minimum width a group is given, whatever its children report.
            int maxWidth = 400;
            PropertiesGroup group = PropertiesGroup.createLayoutGroup(groupId.getPropertyId());
            List<IPropertyId> propertyIds = groups.get(groupId);
            group.setHorizontalVertical(true);

            for (IPropertyId propertyId : propertyIds) {
                int currentWidth = 0;
                // A field that already appeared as part of an earlier row is skipped here, so it
                // is never added to the group a second time.
                if (!handledIds.contains(propertyId)) { // ensure row parts do not create additional data
                    // Only these five IDs can start an entry in a group. Other members of a row
                    // are still added through the row loop below, even when they are not in this
                    // set.
                    if (visibleProperties.contains(propertyId)) {
                        IFrameworkObject propertyData = getPropertyData(wizardModel, groupId, propertyId);
                        if (propertyData != null) {//fields like a button do not need a property data
                            // for vaadin-new show every field that is not label and has a default name with a label
                            // with 330px
                            boolean isVaadinNew = navigationHelper.getSessionVariable(RuntimeFields.VAADIN_NEW) instanceof Boolean val ? val : false;

                            // A session variable that is missing or not a Boolean counts as false.
                            if (isVaadinNew) {
                                if (propertyData instanceof IPropertyData<?> peData) {
                                    // Labels and fields that already have an absolute or percent
                                    // label width keep it. A field with a blank default name gets
                                    // no label width.
                                    if (!(propertyData instanceof ILabelPropertyData)
                                            && !IFComponent.isValueSet(peData.getLabelWidth()) && !IFComponent.isValueSet(peData.getLabelPercentWidth())) {
                                        if (StringUtils.isNotBlank(peData.getDefaultName())) {
                                            peData.setLabelWidth(330);
                                        }
                                    }
                                }
                            }
                            // A non-null entry means this field leads a row. The row gets its own
                            // group, and the leading field is placed inside it rather than
                            // directly in the group.
                            List<IPropertyId> rowPropertyIds = rows.get(propertyId);

                            if (rowPropertyIds != null) {
                                String propertiesGroupId = getPropertiesGroupId(step, rowPropertyIds);
                                PropertiesGroup rowGroup = PropertiesGroup.createLayoutGroup(propertiesGroupId);
                                rowGroup.setHorizontalVertical(false);
                                group.addChild(rowGroup);
                                // The leading field reuses the data built above, and every other
                                // row member is fetched here. Each member is marked as handled so
                                // that the outer loop does not place it again.
                                for (IPropertyId rowPropertyId : rowPropertyIds) {
                                    if (!handledIds.contains(rowPropertyId)) {

                                        if (!rowPropertyId.equals(propertyId)) {
                                            propertyData = getPropertyData(wizardModel, groupId, rowPropertyId);

                                            // for vaadin-new show every field that is not label and has a default name with a label
                                            // with 330px
                                            if (isVaadinNew) {
                                                if (propertyData instanceof IPropertyData<?> peData) {
                                                    if (!(propertyData instanceof ILabelPropertyData)
                                                            && !IFComponent.isValueSet(peData.getLabelWidth()) && !IFComponent.isValueSet(peData.getLabelPercentWidth())) {
                                                        if (StringUtils.isNotBlank(peData.getDefaultName())) {
                                                            peData.setLabelWidth(330);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // Fields in a row default to 160 wide, while standalone
                                        // fields default to 300 (see below). A width that is
                                        // already set is kept.
                                        if (propertyData instanceof IPropertyData<?> peData) {
                                            if (!IFComponent.isValueSet(peData.getWidth())) {
                                                peData.setWidth(160);
                                            }
                                        }
                                        rowGroup.addChild(propertyData);
                                        handledIds.add(rowPropertyId);
                                    }
                                }
                                currentWidth = rowGroup.getCalculatedChildrenWidth();
                                // add to calculated size of content panel to enable to reset size of all children
                                // fields
                                // afterwards
                                if (currentWidth > maxWidth) {
                                    maxWidth = currentWidth;
                                }
                            } else {
                                if (propertyData instanceof IPropertyData<?> peData) {
                                    if (!IFComponent.isValueSet(peData.getWidth())) {
                                        peData.setWidth(300);
                                    }
                                }
                                group.addChild(propertyData);
                                handledIds.add(propertyId);
                                // Only IFComponent children report a width. Other field data
                                // leaves the group width unchanged.
                                if (propertyData instanceof IFComponent ifComponent) {
                                    currentWidth = ifComponent.getCalculatedWidth();
                                    // add to calculated size of content panel to enable to reset size of all children
                                    // fields afterwards
                                    if (currentWidth > maxWidth) {
                                        maxWidth = currentWidth;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // maxWidth starts at 400, so the group is at least 400 wide and only ever grows. For
            // example, a row reporting 520 widens the group from 400 to 520.
            if (maxWidth > 0 && group.getWidth() < maxWidth) {
                group.setWidth(maxWidth);
            }
            contentBox.addChild(group);
        }
        // set the width for all children explicitly to the width of the widest child to ensure correct width
        List<IFComponent> allChildren = contentBox.getChildren().stream().filter(IFComponent.class::isInstance).map(IFComponent.class::cast).toList();
        // After all groups are built, every IFComponent child, including the step label, gets the
        // width of the widest child. An empty panel yields no value, and no width is changed.
        Optional<Integer> maxWidth = contentBox.getWidestChildWidth();
        if (maxWidth.isPresent()) {
            allChildren.forEach(child -> child.setWidth(maxWidth.get()));
        }

        // Content is appended here, so each rebuild must first call clearViewContent, or the
        // panels pile up.
        getContentAreaLayout().addChild(contentBox);
        if (mayCheckActionState()) {
            checkActionState();
        }
    }

    private String getPropertiesGroupId(EditSimpleConfigModelStepEnum step, List<IPropertyId> rowPropertyIds) {
        // the ID of the row group is built from the IDs of all fields of the row
        String rowPropertiesGroupId = rowPropertyIds.stream().map(IPropertyId::getPropertyId).collect(Collectors.joining("_"));
        return rowPropertiesGroupId;
    }

    /**
     * Returns the text for the label that shows the step number and its text.
     *
     * @param step
     *         the step for which the label is requested.
     * @return the label.
     */
    private String getStepLabelText(EditSimpleConfigModelStepEnum step) {
        StringBuilder builder = new StringBuilder();
        // The step value is zero-based, so step 0 of 3 reads "1/3 <step text>".
        builder.append(step.value + 1).append("/").append(wizardModel.getStepCount()).append(" ").append(EditSimpleConfigModelStepEnum2Resource2.getText(step, locale));
        return builder.toString();
    }

    /**
     * Creates a properties field IDed by an entry of {@link SimpleTransferConfigPropertyId}
     *
     * @param wizardModel
     *         the data model that is used by this step to access the data the fields are based on.
     * @param groupId
     *         the groups property id containing the field
     * @param id
     *         the ID of the field to be created.
     * @return the freshly created field
     */
    private IFrameworkObject getPropertyData(EditSimpleTransferConfigModel wizardModel, IPropertyId groupId, IPropertyId id) {
        IPropertyData<?> propertyData = wizardModel.getPropertyData(id);
        // A field is shown as a plain label with its default name only when the model has data for
        // it and mayCreateLabel allows it.
        if (propertyData != null && mayCreateLabel(groupId, id)) {
            return FACTORY.createLabelData(id, propertyData.getDefaultName());
        } else if (id instanceof SimpleTransferConfigPropertyId) {
            // Model data for IDs of other types is returned unchanged and may be null.
            return getSimpleTrasnferConfigPropertyData(wizardModel, groupId, (SimpleTransferConfigPropertyId) id);
        } else {
            return propertyData;
        }
    }

    /**
     * Method that creates specific properties for the transfer config wizard. The export file button is replaced by a
     * placeholder button, some editors show their errors by their parent.
     *
     * @param wizardModel
     *         the data model that is used by this step to access the data the fields are based on.
     * @param id
     *         the ID of the field to be created.
     * @return the freshly created field
     */
    private IFrameworkObject getSimpleTrasnferConfigPropertyData(WizardModel wizardModel, IPropertyId groupId, SimpleTransferConfigPropertyId id) {
        IPropertyData<?> propertyData = wizardModel.getPropertyData(id);
        switch (id) {
            case ExportFileButton:
                // The button is replaced by a placeholder that is linked to the export file editor
                // and its token popup.
                return ImportExportSettingsEditViewTools.createPlaceholderButton(wizardModel, SimpleTransferConfigPropertyId.ExportFileButton, SimpleTransferConfigPropertyId.ExportFileEditor,
                        SimpleTransferConfigPropertyId.ExportFileTokenPopup);
            case ConfigNameEditor, ExportFileEditor, LogFileEditor:
                if (propertyData != null) {
                    // Errors of these editors are displayed by their parent and not next to the
                    // field.
                    propertyData.setErrorDisplayPosition(IPropertyData.ErrorDisplayPosition.byParent1);
                }
                return propertyData;
            default:
                return propertyData;
        }
    }

    /**
     * Checks whether a field should be shown as a label.
     *
     * @param groupId
     *         the ID of the group containing the field.
     * @param id
     *         the ID of the field to be checked.
     * @return true means it is allowed to create a label
     */
    private static boolean mayCreateLabel(IPropertyId groupId, IPropertyId id) {
        // A group's own header ID always becomes a label. Other IDs ending in "Label" become
        // labels too, except the two button labels, which keep their own data.
        return groupId.equals(id) || (id.getPropertyId().endsWith(STEP_LABEL_ID_SUFFIX) && !ExportConfigFieldsStepPropertyId.AllFieldsButtonLabel.equals(id)
                && !ExportConfigFieldsStepPropertyId.CleanupButtonLabel.equals(id));
    }

    /**
     * Removes the current content of the view so that new content can be applied. This is required in order to be able
     * to repaint the view after a page has changed.
     */
    private void clearViewContent() {
        IFLayoutContainer layout = getContentAreaLayout();
        // clean the current view content
        layout.getChildren().forEach(layout::removeChild);
    }

    @Override
    public void createFileActionSet() {
        // One action is created per ImportExportSettingsEditViewAction value, in enum order, with
        // its tooltip text as the label.
        fileActionSet = new PropertiesGroupActionSet("FILE_ACTION_SET", resourceMgr.getText(DialogsResId.DataActionSetLabel));
        IPropertyDataFactory factory = IF.getPropertyDataFactory();
        for (ImportExportSettingsEditViewAction action : ImportExportSettingsEditViewAction.values()) {
            String txt = resourceMgr.getText(action.defaultTooltip);
            IPropertiesGroupAction peAction = factory.createAction(action.id, action.iconId, txt);

            fileActionSet.addAction(peAction);
        }
        addToToolbar(fileActionSet);
    }

    /**
     * Sets the enable states of actions depending on current view state.
     * <p>
     * Overrides
     * {@link com.drasalor.lago.lfc.interaction.moduleview.CustomModuleView#checkActionState()}
     */
    @Override
    protected void checkActionState() {
        if (!mayCheckActionState()) {
            return;
        }
        if (!getToolBarActionSets().isEmpty()) {
            // This relies on the file action set being the first toolbar set. Another type in that
            // position would cause a ClassCastException.
            PropertiesGroupActionSet actionGroupSet = getToolBarActionSets().get(0);
            List<IPropertiesGroupAction> allGroupActions = actionGroupSet.getActions();
            for (IPropertiesGroupAction groupAction : allGroupActions) {
                // Unknown action IDs are ignored. CANCEL and any other action keep their current
                // enabled state.
                ImportExportSettingsEditViewAction action = ImportExportSettingsEditViewAction.getEnum(groupAction.getObjectId());
                if (action != null) {
                    switch (action) {
                        case NEXT:
                            groupAction.setEnabled(wizardModel != null && wizardModel.mayNext());
                            break;
                        case BACK:
                            groupAction.setEnabled(wizardModel != null && wizardModel.mayPrev());
                            break;
                        case SAVE:
                            // Saving is offered only when there are changes and the model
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
        ImportExportSettingsEditViewAction action = ImportExportSettingsEditViewAction.getEnum(actionId);
        if (action != null) {
            switch (action) {
                case NEXT:
                    // The order matters. The page changes first, the properties listener is
                    // re-added, and then the old content is removed before the new content is
                    // built.
                    wizardModel.nextPage();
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
                    // doSaveChanges handles ComoException itself, so the view is rebuilt even
                    // after a failed save.
                    this.doSaveChanges();
                    clearViewContent();
                    updateViewContent();
                    break;
                case CANCEL:
                    // check if there are unsaved changes and ask user whether to save them.
                    try {
                        // The save question appears only for changes that are both unsaved and
                        // valid. Otherwise the selection is reloaded without asking.
                        if (isDirty() && isValid()) {
                            runWithConfirmMsg(ResourceMgr.getInstance(locale).getText(CommonResourcesResId.SaveQuestion), this::doSaveChanges);
                        }
                        this.navigationHelper.reloadSelection();
                    } catch (Exception e) {
                        AbstractSimpleDialog.getInstance().showErrorDialog(ResourceMgr.getInstance(locale).getText(CommonResourcesResId.View_update_failed), e);
                    }
                    break;
                default:
                    /*
                     * do nothing
                     */
                    break;
            }
        }
    }

    /**
     * Checks if the config settings are valid.
     *
     * @return true if the model is valid
     */
    private boolean isValid() {
        return this.wizardModel.isModelValid();
    }

    /**
     * Saves the changes in the model object.
     */
    private void doSaveChanges() {
        try {
            // cause the step to update its PLD
            wizardModel.getStep().flushDataValues();
            // save the changes of the model
            wizardModel.saveChanges(null, null);
            // The dirty flag is cleared only when saveChanges does not throw. After a failure the
            // model stays dirty.
            wizardModel.setDirty(false);
        } catch (ComoException e) {
            AbstractSimpleDialog.getInstance().showErrorDialog(ResourceMgr.getInstance(locale).getText(CommonResourcesResId.FailedSaving), e);
        }
    }

    /**
     * The ResultAdapter to be injected to the super class, which will then be used for retrieving the returned objects of
     * the model save
     */
    private static final class TaskSaveResultAdapter implements ISaveResultAdapter<String> {
        @Override
        public List<String> adaptResult(Object saveResult) {
            List<String> saved = new ArrayList<>();
            // Only a TransferConfigTO yields a key, its untId as a string. Any other result,
            // including null, gives an empty list.
            if (saveResult instanceof TransferConfigTO savedConfig) {
                saved.add(savedConfig.getUntId() + "");
            }
            return saved;
        }

        @Override
        public List<ITransferObject> getAdditionalInfos(List<String> rowKeys) {
            // No extra transfer objects are supplied for saved rows.
            return Collections.emptyList();
        }
    }

    @Override
    public void modelChanged(ModelChangeEvent event) {
        // Every model change re-evaluates which toolbar actions are enabled.
        if (mayCheckActionState()) {
            checkActionState();
        }
    }

    @Override
    public boolean isDirty() {
        // Without a model the view is never dirty.
        return wizardModel != null && wizardModel.isDirty();
    }
}
