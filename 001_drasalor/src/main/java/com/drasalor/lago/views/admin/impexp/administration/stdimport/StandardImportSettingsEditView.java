/*
 * Shows one step of an import-configuration wizard as a page of property groups, and rebuilds that
 * page whenever the step changes, after a save, or when a separator popup is set to the
 * user-defined character. updateViewContent asks the wizard model for the current step's groups
 * and rows. It resolves each property id through getPropertyData, which hands off by id type, and
 * then sizes the groups. On the field-table step the table, popups and row actions are stored in
 * fields as the page is built; their handlers write the FieldTable property on the model's step
 * and then reload the table rows from the model's value. dirtySteps and the model's dirty flag
 * decide, together with validation, whether the toolbar's save action is enabled.
 */
package com.drasalor.lago.views.admin.impexp.administration.stdimport;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.impconfig.EditImportField;
import com.drasalor.lago.lfc.interaction.moduleview.CustomModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.ISaveResultAdapter;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.ILabelPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModelListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ModelChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultTypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IFrameworkObject;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFComponent;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFLayoutContainer;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFPanel;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.FormatsStepModelPropertyId;
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.FromatsStepModel;
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.ImportConfigFileStepModelPropertyId;
import com.drasalor.lago.lfc.interaction.transferconfigurations.fields.CapableTransferField;
import com.drasalor.lago.lfc.interaction.transferconfigurations.fields.CapableTransferFieldFlagEnum;
import com.drasalor.lago.lfc.interaction.transferconfigurations.fields.CapableTransferFieldFlags;
import com.drasalor.lago.lfc.interaction.transferconfigurations.imp.EditImportConfigModel;
import com.drasalor.lago.lfc.interaction.transferconfigurations.imp.EditImportConfigModelStepEnum;
import com.drasalor.lago.lfc.interaction.transferconfigurations.imp.ImportConfigPropertyId;
import com.drasalor.lago.lfc.interaction.wizard.WizardModel;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.enums.UnkCategoryEnum;
import com.drasalor.lago.resources.enum2resource.EditImportConfigModelStepEnum2Resource;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.EditImpExpConfigCommonResId;
import com.drasalor.lago.resources.enums.EditImportConfigResId;
import com.drasalor.lago.views.admin.IHasDataSetChildNodes;
import com.drasalor.lago.views.admin.impexp.administration.ImportExportSettingsEditViewAction;
import com.drasalor.lago.views.admin.impexp.administration.ImportExportSettingsEditViewTools;
import com.drasalor.lago.views.admin.impexp.administration.ImportExportSettingsViewConfigItem;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.common.runtimefields.RuntimeFields;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.TransferConfigTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.commons.lang3.StringUtils;

/**
 * Edit view for the standard import settings.
 */
@SuppressWarnings("javadoc")
public class StandardImportSettingsEditView extends CustomModuleView
        implements IHasDataSetChildNodes, IPEModelListener {

    /**
     * Its id is handed to the superclass constructor as this view's configuration id.
     */
    private static final IConfigurableUiItem UI_CONFIG = ImportExportSettingsViewConfigItem.VIEW_IMPORT_EXPORT_SETTINGS;

    /**
     * Used for the runtime-field session lookup while building the page, and to reload the
     * selection after a cancel.
     */
    private AbstractNavigationHelper navigationHelper;

    /**
     * Standard import settings.
     */
    private final EditImportConfigModel wizardModel;
    /**
     * Holds the step indices, as returned by getPreviousStepIdx, on which the model was seen
     * dirty. isDirty adds to it and a successful doSaveChanges clears it, so unsaved edits stay
     * counted after moving to another step.
     */
    private Set<Integer> dirtySteps = new HashSet<>();

    /**
     * The step value is appended to build the page panel id; step value 2, for example, gives
     * "StdImportSettingsBoxPage_2".
     */
    public static final String STD_IMPORT_SETTINGS_BOX_ID = "StdImportSettingsBoxPage_";
    /**
     * The step value is appended to build the id of the "n/total" heading label at the top of each
     * page.
     */
    public static final String STEP_LABEL_ID_PREFIX = "StepLabel_";
    /**
     * mayCreateLabel turns any id ending with this suffix into a plain label, apart from the two
     * button ids it excludes.
     */
    public static final String STEP_LABEL_ID_SUFFIX = "Label";
    /**
     * getPropertiesGroupId puts this before a step-2 row id when the row holds an insert, update,
     * delete or logical-delete control.
     */
    public static final String STEP_ROW_ID_PREFIX = "StdImportTableRow_";
    /**
     * getPropertiesGroupId puts this before a step-2 row id when the row contains
     * CategoriesGroupLabel.
     */
    public static final String STEP_HEADER_ID_PREFIX = "StdImportTableHeader_";

    /**
     * Ids with this ending that the model has no data for become read-only checkboxes in
     * getImportConfigPropertyData.
     */
    public static final String STEP_SKIP_EPMTY_KEYS_ID_SUFFIX = "SkipEmptyKeysCheckbox";
    /**
     * Matched as a substring of the joined row id in getPropertiesGroupId, not only as an ending.
     */
    public static final String STEP_INSERT_ID_SUFFIX = "InsertCheckbox";
    public static final String STEP_UPDATE_ID_SUFFIX = "UpdateCheckbox";
    public static final String STEP_DELETE_ID_SUFFIX = "DeletePopup";
    public static final String STEP_DELETE_LOGICAL_ID_SUFFIX = "DeleteLogicalCheckbox";

    /**
     * Upper bound of the field-number choices. fillFieldNumberPropertyData offers 1 to 300 plus a
     * leading -1, 301 options in all.
     */
    private static final int DEFAULT_FIELD_INDEX_COUNT = 300;

    /**
     * These four popups are stored when getImportConfigPropertyData builds them. They stay null
     * until a page containing them has been rendered, which is why checkActionState tests them for
     * null.
     */
    private IPopupPropertyData<CapableTransferField> databaseFieldPopupData;
    private IPopupPropertyData<Integer> categoryPropertyData;
    private IPopupPropertyData<Integer> fieldNumberPropertyData;
    private IPopupPropertyData<Integer> keyUpdatePopupPropertyData;

    /**
     * fieldTablePropertyData is the table the view shows, and defaultFieldTablePropertyData is the
     * model property that holds the field list. fieldsDataloader turns that list into rows and is
     * rebuilt after every change, so getSelectedFields always matches against the rows on screen.
     */
    private ITablePropertyData<StructuredDataTO> fieldTablePropertyData;
    private CapableTransferFieldDataLoader fieldsDataloader;
    private IPropertyData<List<CapableTransferField>> defaultFieldTablePropertyData;

    /**
     * Created while the page is built and enabled or disabled in checkActionState. They stay null
     * until their ids have been rendered once.
     */
    private IPropertiesGroupAction allFieldAction;
    private IPropertiesGroupAction cleanUpFieldAction;
    private IPropertiesGroupAction insertAction;
    private IPropertiesGroupAction deleteAction;
    private IPropertiesGroupAction applyAction;

    /**
     * Registers as a model listener before the first render, so model changes during or after
     * building re-run checkActionState.
     */
    public StandardImportSettingsEditView(
            final Locale locale,
            ModelConfigurationAccessor configurationAccessor,
            AbstractNavigationHelper navigationHelper,
            EditImportConfigModel wizardModel) {
        // Copy is switched off in the settings. The save result adapter turns a saved
        // TransferConfigTO into its id.
        super(
                locale,
                UI_CONFIG.getId(),
                configurationAccessor,
                new TaskSaveResultAdapter(),
                StandardModuleViewSettings.newSettings()
                .setSupportsCopyAction(false),
                true);
        this.navigationHelper = navigationHelper;
        this.navigationHelper.showBridgeByInit(false);
        this.wizardModel = wizardModel;
        this.wizardModel.addModelListener(this);
        // A model that starts out dirty marks its current step at once, so isDirty can enable save
        // before the user edits anything.
        if (IPEModel.PEModelMode.DIRTY_WHEN_INITIALIZED.equals(this.wizardModel.getMode())) {
            this.dirtySteps.add(this.wizardModel.getPreviousStepIdx());
        }
        // The content area is still empty here, so the page is built without clearing first.
        updateViewContent();
    }

    /**
     * step.value starts at zero, hence the +1. With value 2 and five steps the label reads "3/5 "
     * followed by the localized step name.
     */
    private String getStepLabelText(EditImportConfigModelStepEnum step) {
        StringBuilder builder = new StringBuilder();
        builder.append(step.value + 1).append("/").
                append(this.wizardModel.getStepCount()).
                append(" ").
                append(EditImportConfigModelStepEnum2Resource.getText(step, locale));
        return builder.toString();
    }

    /**
     * The log-file and report-file token buttons are replaced by placeholder buttons tied to their
     * editor and token popup. Every other id returns the model's own data unchanged, which may be
     * null; updateViewContent skips null.
     */
    private IFrameworkObject getImportConfigFileStepModelPropertyData(
            WizardModel wizardModel,
            IPropertyId groupId,
            ImportConfigFileStepModelPropertyId id) {
        IPropertyData<?> propertyData = wizardModel.getPropertyData(id);

        switch (id) {
            case LogFileTokenButton:
                return ImportExportSettingsEditViewTools.createPlaceholderButton(
                        wizardModel,
                        ImportConfigFileStepModelPropertyId.LogFileTokenButton,
                        ImportConfigFileStepModelPropertyId.LogFileEditor,
                        ImportConfigFileStepModelPropertyId.LogFileTokenPopup);
            case ReportFileTokenButton:
                return ImportExportSettingsEditViewTools.createPlaceholderButton(
                        wizardModel,
                        ImportConfigFileStepModelPropertyId.ReportFileTokenButton,
                        ImportConfigFileStepModelPropertyId.ReportFileEditor,
                        ImportConfigFileStepModelPropertyId.ReportFileTokenPopup);
            default:
                break;
        }
        return propertyData;
    }

    /**
     * The five separator and delimiter popups get a listener that clears and rebuilds the whole
     * page whenever the chosen value becomes FromatsStepModel.USER_DEFINED_CHAR, so the layout
     * matches that choice. Other ids pass through unchanged.
     */
    private IFrameworkObject getFormatsStepModelPropertyData(
            WizardModel wizardModel,
            IPropertyId groupId,
            FormatsStepModelPropertyId id) {
        IPropertyData<?> propertyData = wizardModel.getPropertyData(id);

        switch (id) {
            case ColumnSeparatorPopup:
            case StringQuotePopup:
            case AssignmentPopup:
            case DelimiterPopup:
            case ValueDelimiterPopup:
                propertyData.addPropertyChangeListener(event -> {
                    if (FromatsStepModel.USER_DEFINED_CHAR.equals(propertyData.getValue())) {
                        clearViewContent();
                        updateViewContent();
                    }
                });
                break;
            default:
                break;
        }
        return propertyData;
    }

    /**
     * Joins the row's property ids with "_" to make a group id, and adds a prefix only on step 2.
     * The header test runs first, so a row containing CategoriesGroupLabel always gets the header
     * prefix. For example, ids "A" and "InsertCheckbox" on step 2 give
     * "StdImportTableRow_A_InsertCheckbox".
     */
    private String getPropertiesGroupId(
            EditImportConfigModelStepEnum step,
            List<IPropertyId> rowPropertyIds) {
        String rowPropertiesGroupId = rowPropertyIds.stream().
                map(IPropertyId::getPropertyId).
                collect(Collectors.joining("_"));
        String prefix = "";
        if (step == EditImportConfigModelStepEnum.STEP_2 &&
                rowPropertyIds.contains(ImportConfigPropertyId.CategoriesGroupLabel)) {
            prefix = STEP_HEADER_ID_PREFIX;
        } else if (step == EditImportConfigModelStepEnum.STEP_2 &&
                (rowPropertiesGroupId.contains(STEP_INSERT_ID_SUFFIX) ||
                rowPropertiesGroupId.contains(STEP_UPDATE_ID_SUFFIX) ||
                rowPropertiesGroupId.contains(STEP_DELETE_ID_SUFFIX) ||
                rowPropertiesGroupId.contains(STEP_DELETE_LOGICAL_ID_SUFFIX))) {
            prefix = STEP_ROW_ID_PREFIX;
        }
        return prefix + rowPropertiesGroupId;
    }

    /**
     * Builds the page for the model's current step: a heading label, then one layout group per
     * step group, each holding single properties or horizontal row groups. Widths are set only
     * where the property has none yet, so widths from the model win. The caller must clear the
     * content area first, or pages would pile up.
     */
    private void updateViewContent() {
        EditImportConfigModelStepEnum step = EditImportConfigModelStepEnum.valueOf(this.wizardModel.getPreviousStepIdx());
        IFPanel contentBox = FACTORY_LAYOUT.createVPanel(STD_IMPORT_SETTINGS_BOX_ID + step.value);
        contentBox.setPercentWidth(100);
        contentBox.setPercentHeight(100);
        ListMap<IPropertyId, IPropertyId> groups = this.wizardModel.getStepGroupProperties(step.value);
        ILabelPropertyData pageLabel = FACTORY.
                createLabelData(DefaultPropertyId.valueOf(STEP_LABEL_ID_PREFIX + step.value), getStepLabelText(step));
        pageLabel.setWidth(400);
        contentBox.addChild(pageLabel);
        // A property placed in an earlier row group is recorded here, so it is not added again
        // when its own id comes up later in a group's list.
        HashSet<Object> handledIds = new HashSet<>();
        Map<IPropertyId, List<IPropertyId>> rows = ImportExportSettingsEditViewTools.
                getStepGroupRows(this.wizardModel.getStepGroupRows(step.value));
        for (IPropertyId groupId : this.wizardModel.getStepGroups(step.value)) {
            // Each group starts from a 400 minimum and grows to its widest row or component.
            int maxWidth = 400;
            PropertiesGroup group = PropertiesGroup.createLayoutGroup(groupId.getPropertyId());
            List<IPropertyId> propertyIds = groups.get(groupId);
            group.setHorizontalVertical(true);
            for (IPropertyId propertyId : propertyIds) {
                int currentWidth = 0;
                if (!handledIds.contains(propertyId)) {
                    IFrameworkObject propertyData = getPropertyData(this.wizardModel, groupId, propertyId);
                    if (propertyData != null) {
                        // Any session value that is not a Boolean counts as false.
                        boolean isVaadinNew = this.navigationHelper.
                                getSessionVariable(RuntimeFields.VAADIN_NEW) instanceof Boolean val ? val : false;
                        // Only real input properties with a non-blank name and no label width of
                        // their own get the 330 label width; labels are left alone.
                        if (isVaadinNew &&
                                propertyData instanceof IPropertyData<?> peData &&
                                !(propertyData instanceof ILabelPropertyData) &&
                                !IFComponent.isValueSet(peData.getLabelWidth()) &&
                                !IFComponent.isValueSet(peData.getLabelPercentWidth()) &&
                                StringUtils.isNotBlank(peData.getDefaultName())) {
                            //set labelwidth which used for Vaadin New
                            peData.setLabelWidth(330);
                        }
                        // A non-null entry means this property anchors a row. CategoriesGroupLabel
                        // is kept out of row handling and added as a single component instead.
                        List<IPropertyId> rowPropertyIds = rows.get(propertyId);
                        if (rowPropertyIds != null && !ImportConfigPropertyId.CategoriesGroupLabel.equals(propertyId)) {
                            String propertiesGroupId = getPropertiesGroupId(step, rowPropertyIds);
                            PropertiesGroup rowGroup = new PropertiesGroup(propertiesGroupId);
                            rowGroup.setLayoutGroup(true);
                            rowGroup.setHorizontalVertical(false);
                            group.addChild(rowGroup);
                            for (IPropertyId rowPropertyId : rowPropertyIds) {
                                if (!handledIds.contains(rowPropertyId)) {
                                    // The anchor's data was already fetched above, so only the
                                    // other row members are looked up here.
                                    if (!rowPropertyId.equals(propertyId)) {
                                        propertyData = getPropertyData(this.wizardModel, groupId, rowPropertyId);
                                        if (isVaadinNew && (propertyData instanceof IPropertyData<?> peData) &&
                                                !(propertyData instanceof ILabelPropertyData) &&
                                                !IFComponent.isValueSet(peData.getLabelWidth()) &&
                                                !IFComponent.isValueSet(peData.getLabelPercentWidth()) &&
                                                StringUtils.isNotBlank(peData.getDefaultName())) {
                                            //set labelwidth which used for Vaadin New
                                            boolean isUseShort = step == EditImportConfigModelStepEnum.STEP_5;
                                            // Step 5 rows use a 160 label width, so several
                                            // labelled inputs fit side by side.
                                            peData.setLabelWidth(isUseShort ? 160 : 330);
                                        }
                                    }
                                    if (propertyData instanceof ILabelPropertyData peLabel) {
                                        if (!IFComponent.isValueSet(peLabel.getWidth())) {
                                            // Step-2 header rows use 160-wide labels to line up
                                            // with the 160-wide inputs beneath them. Labels in
                                            // other rows get 330.
                                            boolean isTableHeaders = step == EditImportConfigModelStepEnum.STEP_2 &&
                                                    rowPropertyIds.contains(ImportConfigPropertyId.CategoriesGroupLabel);
                                            peLabel.setWidth(isTableHeaders ? 160 : 330);
                                        }
                                    } else if (propertyData instanceof IPropertyData<?> peData) {
                                        if (!IFComponent.isValueSet(peData.getWidth())) {
                                            peData.setWidth(160);
                                        }
                                    }
                                    // Each row member is marked handled at once, so it is not
                                    // added again later.
                                    rowGroup.addChild(propertyData);
                                    handledIds.add(rowPropertyId);
                                }
                            }
                            // A row can widen the whole group. continue skips adding the anchor a
                            // second time on its own.
                            currentWidth = rowGroup.getCalculatedChildrenWidth();
                            if (currentWidth > maxWidth) {
                                maxWidth = currentWidth;
                            }
                            continue;
                        }
                        // Single properties with no width of their own default to 300.
                        if (propertyData instanceof IPropertyData<?> peData) {
                            if (!IFComponent.isValueSet(peData.getWidth())) {
                                peData.setWidth(300);
                            }
                        }
                        group.addChild(propertyData);
                        handledIds.add(propertyId);
                        // Only layout components report a width; anything else placed in the group
                        // never raises maxWidth.
                        if (propertyData instanceof IFComponent ifComponent) {
                            currentWidth = ifComponent.getCalculatedWidth();
                            if (currentWidth > maxWidth) {
                                maxWidth = currentWidth;
                            }
                        }
                    }
                }
            }
            // maxWidth never falls below 400, so each group ends up at least 400 wide, or as wide
            // as its widest row.
            if (maxWidth > 0 && group.getWidth() < maxWidth) {
                group.setWidth(maxWidth);
            }
            contentBox.addChild(group);
        }

        // The heading label and every group are then set to the widest child's width, so the page
        // lines up in one column.
        List<IFComponent> allChildren = contentBox.getChildren().stream().
                filter(IFComponent.class::isInstance).
                map(IFComponent.class::cast).
                toList();
        Optional<Integer> maxWidth = contentBox.getWidestChildWidth();
        if (maxWidth.isPresent()) {
            allChildren.forEach(child -> child.setWidth(maxWidth.get()));
        }
        getContentAreaLayout().addChild(contentBox);
        // checkActionState runs at the end because the action fields it reads are only filled
        // while the page is being built.
        if (mayCheckActionState()) {
            checkActionState();
        }
    }

    /**
     * Builds a replacement for a table row. Row index and display name come from the row, category
     * and name from the chosen database field, the index from the field-number popup, and flags
     * from the key/update popup. For row 5 "Col E", with database field N in category X and index
     * 3, the new field holds EditImportField(X, N, 5, 3) and is still shown as "Col E".
     */
    private static CapableTransferField applyToField(
            CapableTransferField field,
            CapableTransferField selectedField,
            int selectedFieldIndex,
            int flags) {
        CapableTransferField capableTransferField = new CapableTransferField(
                selectedField.getCategory(),
                new EditImportField(
                        selectedField.getCategory(),
                        selectedField.getName(),
                        field.getRowIndex(),
                        selectedFieldIndex), //set field to database field
                field.getDisplayName());
        capableTransferField.setFlags(flags);
        return capableTransferField;
    }

    /**
     * Keeps the row's identity and display name but sets the field index to -1, the same value the
     * field-number popup offers first. No flags are set.
     */
    private static CapableTransferField dropField(CapableTransferField field) {
        return new CapableTransferField(
                field.getCategory(),
                new EditImportField(
                        field.getCategory(),
                        field.getName(),
                        field.getRowIndex(),
                        -1), //set field to unspecified
                field.getDisplayName());
    }

    /**
     * The selected rows are first written back with index -1 and then written again with the new
     * mapping, both times through the step's FieldTable property. The table is then reloaded from
     * the model property rather than from newFields, so it shows whatever the model made of the
     * two writes.
     */
    private void onApplyButtonAction() {
        CapableTransferField selectedField = databaseFieldPopupData.getValue();
        int selectedFieldIndex = fieldNumberPropertyData.getValue();
        List<CapableTransferField> selectedFields = getSelectedFields();

        //delete all fields
        List<CapableTransferField> dropFields = selectedFields.stream().
                map(StandardImportSettingsEditView::dropField).
                collect(Collectors.toList());
        this.wizardModel.getStep().setPropertyDataValue(ImportConfigPropertyId.FieldTable, dropFields);

        //append fields including new field
        int fieldFlags = keyUpdatePopupPropertyData.getValue();
        List<CapableTransferField> newFields = selectedFields.stream().
                map(field -> applyToField(field, selectedField, selectedFieldIndex, fieldFlags)).
                collect(Collectors.toList());
        this.wizardModel.getStep().setPropertyDataValue(ImportConfigPropertyId.FieldTable, newFields);

        //update table
        List<CapableTransferField> capableTransferFields = this.defaultFieldTablePropertyData.getValue();
        this.fieldsDataloader = new CapableTransferFieldDataLoader(capableTransferFields, this.locale);
        this.fieldTablePropertyData.setRowData(this.fieldsDataloader.
                loadRowDatas(CapableTransferFieldTableColumn.FIELD_NUMBER.getId()));
        // The first changed row is selected again. This needs at least one selected row, which
        // checkActionState ensures by disabling apply when getSelectedFields is empty.
        List<String> newRowKeys = List.of(CapableTransferFieldDataLoader.getRowKey(newFields.get(0)));
        this.fieldTablePropertyData.setValue(newRowKeys);
    }

    /**
     * Matches the fields behind the rows currently loaded against the table's selected row keys.
     * The result follows table order, not the order in which rows were selected.
     */
    public List<CapableTransferField> getSelectedFields() {
        List<String> rowKeys = this.fieldTablePropertyData.getValue();
        List<CapableTransferField> fields = this.fieldsDataloader.getFieldTable();

        List<CapableTransferField> selectedFields = fields.stream().
                filter(field -> rowKeys.contains(CapableTransferFieldDataLoader.getRowKey(field))).
                collect(Collectors.toList());
        return selectedFields;
    }

    /**
     * The chosen database field is used both as template and as target, so the new row takes its
     * own row index and display name. The full list, including the existing rows, is written back
     * as FieldTable; the new row is not selected afterwards.
     */
    private void onInsertAction() {
        CapableTransferField selectedField = databaseFieldPopupData.getValue();
        int selectedFieldIndex = fieldNumberPropertyData.getValue();

        List<CapableTransferField> newFields = new ArrayList<>(this.fieldsDataloader.getFieldTable());
        int fieldFlags = keyUpdatePopupPropertyData.getValue();
        newFields.add(applyToField(selectedField, selectedField, selectedFieldIndex, fieldFlags));
        this.wizardModel.getStep().setPropertyDataValue(ImportConfigPropertyId.FieldTable, newFields);

        //update table
        List<CapableTransferField> capableTransferFields = this.defaultFieldTablePropertyData.getValue();
        this.fieldsDataloader = new CapableTransferFieldDataLoader(capableTransferFields, this.locale);
        this.fieldTablePropertyData.setRowData(this.fieldsDataloader.
                loadRowDatas(CapableTransferFieldTableColumn.FIELD_NUMBER.getId()));
    }

    /**
     * Splits the rows into kept and selected and does nothing if none are selected. The selected
     * rows are written once as unassigned (-1), then the kept list is written, and the table is
     * rebuilt from the kept list.
     */
    private void onDeleteAction() {
        List<String> rowKeys = this.fieldTablePropertyData.getValue();
        List<CapableTransferField> fields = this.fieldsDataloader.getFieldTable();

        List<CapableTransferField> newFields = fields.stream().
                filter(field -> !rowKeys.contains(CapableTransferFieldDataLoader.getRowKey(field))).
                collect(Collectors.toList());

        List<CapableTransferField> selectedFields = fields.stream().
                filter(field -> rowKeys.contains(CapableTransferFieldDataLoader.getRowKey(field))).
                collect(Collectors.toList());

        if (selectedFields.isEmpty()) {
            return;
        }

        //delete selected fields
        List<CapableTransferField> dropFields = selectedFields.stream().
                map(StandardImportSettingsEditView::dropField).
                collect(Collectors.toList());

        // Position of the last selected row in the old list, used afterwards to select a
        // neighbouring row.
        int indexOf = fields.indexOf(selectedFields.get(selectedFields.size() - 1));

        this.wizardModel.getStep().setPropertyDataValue(ImportConfigPropertyId.FieldTable, dropFields);
        this.wizardModel.getStep().setPropertyDataValue(ImportConfigPropertyId.FieldTable, newFields);

        this.fieldsDataloader = new CapableTransferFieldDataLoader(newFields, this.locale);
        this.fieldTablePropertyData.setRowData(this.fieldsDataloader.
                loadRowDatas(CapableTransferFieldTableColumn.FIELD_NUMBER.getId()));
        // The row after the last selected one is preferred, otherwise the one before it. Deleting
        // C from [A, B, C] gives index 2; there is no index 3, so B is selected. Deleting B
        // instead selects C. The size check means the list held more than one row.
        if (indexOf != -1) {
            List<String> newRowKeys = new ArrayList<>();
            if (indexOf + 1 < fields.size()) {
                newRowKeys.add(CapableTransferFieldDataLoader.getRowKey(fields.get(indexOf + 1)));
            } else if (indexOf - 1 >= 0 && fields.size() - 1 > 0) {
                newRowKeys.add(CapableTransferFieldDataLoader.getRowKey(fields.get(indexOf - 1)));
            }
            this.fieldTablePropertyData.setValue(newRowKeys);
        }
    }

    /**
     * Writing true to AllFieldsButtonLabel lets the model fill in the fields, and the table is
     * then reloaded from the model. The category chosen before the update is set back afterwards.
     */
    private void onAllFieldAction() {
        Integer category = this.categoryPropertyData.getValue();
        this.wizardModel.getStep().setPropertyDataValue(ImportConfigPropertyId.AllFieldsButtonLabel, true);
        //update table
        List<CapableTransferField> capableTransferFields = this.defaultFieldTablePropertyData.getValue();
        this.fieldsDataloader = new CapableTransferFieldDataLoader(capableTransferFields, this.locale);
        this.fieldTablePropertyData.setRowData(this.fieldsDataloader.
                loadRowDatas(CapableTransferFieldTableColumn.FIELD_NUMBER.getId()));
        this.categoryPropertyData.setValue(category, true);
    }

    /**
     * Same steps as onAllFieldAction, but the trigger is CleanupButtonLabel.
     */
    private void onCleanUpFieldAction() {
        Integer category = this.categoryPropertyData.getValue();
        this.wizardModel.getStep().setPropertyDataValue(ImportConfigPropertyId.CleanupButtonLabel, true);
        //update table
        List<CapableTransferField> capableTransferFields = this.defaultFieldTablePropertyData.getValue();
        this.fieldsDataloader = new CapableTransferFieldDataLoader(capableTransferFields, this.locale);
        this.fieldTablePropertyData.setRowData(this.fieldsDataloader.
                loadRowDatas(CapableTransferFieldTableColumn.FIELD_NUMBER.getId()));
        this.categoryPropertyData.setValue(category, true);
    }

    /**
     * When the category changes, the field number goes back to 1 and the key/update choices are
     * rebuilt from the flags of the selected database field, or reduced to "nothing" when none is
     * selected.
     */
    private void onCategoryPropertySelect() {
        CapableTransferField field = this.databaseFieldPopupData.getValue();
        fillFieldNumberPropertyData(this.fieldNumberPropertyData, null);
        fillKeyUpdatePopup(this.wizardModel, this.keyUpdatePopupPropertyData, field);
    }

    /**
     * Works out which model fields belong to the selected row keys through the dataloader's
     * transfer-object keys. The first match fills the category, the database field popup, the
     * field number and the key/update popup. With no match the category becomes undefined and the
     * field number goes back to 1.
     */
    @SuppressWarnings("unlikely-arg-type")
    private void onFieldTablePropertySelect(List<String> rowKeys) {
        List<CapableTransferField> capableTransferFields = this.defaultFieldTablePropertyData.getValue();
        List<CapableTransferField> fields = capableTransferFields.stream().
                filter(field -> rowKeys.contains(this.fieldsDataloader.convert2TO(field).getKey())).
                collect(Collectors.toList());
        if (!fields.isEmpty()) {
            this.categoryPropertyData.setValue((int) fields.get(0).getCategory().value);
            List<IPropertyOption<CapableTransferField>> propertyOptions = this.databaseFieldPopupData.getPropertyOptions();
            // The matched field is added to the popup's options first, so setValue has a matching
            // option to select.
            propertyOptions.add(new PropertyOption<>(fields.get(0).getDisplayName(), fields.get(0)));
            this.databaseFieldPopupData.setPropertyOptions(propertyOptions);
            this.databaseFieldPopupData.setValue(fields.get(0));
            fillFieldNumberPropertyData(this.fieldNumberPropertyData, fields.get(0));
            fillKeyUpdatePopup(this.wizardModel, this.keyUpdatePopupPropertyData, fields.get(0));
        } else {
            this.categoryPropertyData.setValue((int) UnkCategoryEnum.UNKKTG_UNDEFINED.value);
            fillFieldNumberPropertyData(this.fieldNumberPropertyData, null);
        }
    }

    /**
     * With model data present, this stores references to popups and the table, and turns button
     * ids into toolbar-style actions. With no model data, it builds controls that exist only in
     * this view: the logical-delete heading, insert and delete buttons, the field-number and
     * key/update popups, and read-only skip-empty-keys checkboxes. Any other id returns the model
     * data as it is, which may be null.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private IFrameworkObject getImportConfigPropertyData(
            EditImportConfigModel wizardModel,
            IPropertyId groupId,
            ImportConfigPropertyId id) {
        IPropertyData<?> propertyData = wizardModel.getPropertyData(id);

        if (propertyData != null) {
            switch (id) {
                case DatabaseFieldPopup:
                    this.databaseFieldPopupData = (IPopupPropertyData<CapableTransferField>) propertyData;
                    // The database field popup is made editable so a field can be picked for apply
                    // and insert.
                    propertyData.setReadOnly(false);
                    break;
                case ApplyButtonLabel:
                    this.applyAction = FACTORY.createAction(id.getPropertyId(), "defaultTextButton",
                            "", propertyData.getDefaultName());
                    this.applyAction.setWidth(110);
                    applyAction.addListener(event -> onApplyButtonAction());
                    return applyAction;
                case AllFieldsButtonLabel:
                    this.allFieldAction = FACTORY.createAction(id.getPropertyId(), "defaultTextButton",
                            this.resourceMgr.getText(EditImpExpConfigCommonResId.AllFieldsButtonTooltip),
                            propertyData.getDefaultName());
                    this.allFieldAction.setWidth(110);
                    this.allFieldAction.addListener(event -> onAllFieldAction());
                    return allFieldAction;
                case CleanupButtonLabel:
                    this.cleanUpFieldAction = FACTORY.createAction(
                            id.getPropertyId(),
                            "defaultTextButton",
                            this.resourceMgr.getText(EditImpExpConfigCommonResId.CleanupButtonTooltip),
                            propertyData.getDefaultName());
                    this.cleanUpFieldAction.setWidth(110);
                    this.cleanUpFieldAction.addListener(e -> onCleanUpFieldAction());
                    return cleanUpFieldAction;
                case ArticleDeleteLogicalCheckbox:
                case ElementDeleteLogicalCheckbox:
                    // Removing the name also stops updateViewContent from giving these checkboxes
                    // a label width, since that needs a non-blank name.
                    propertyData.setDefaultName(null);
                    break;
                case FieldTable:
                    this.defaultFieldTablePropertyData =
                            (DefaultTypedPropertyData<List<CapableTransferField>>) propertyData;
                    List<CapableTransferField> capableTransferFields = this.defaultFieldTablePropertyData.getValue();
                    this.fieldsDataloader = new CapableTransferFieldDataLoader(capableTransferFields, this.locale);
                    // The table's columns come from the dataloader's structure info, with "No
                    // fields!" shown when it is empty. Validation is passed through to the model's
                    // FieldTable property, so the table shows the model's result.
                    this.fieldTablePropertyData = IF.
                            getPropertyDataFactory().
                            createTablePropertyData(id, this.fieldsDataloader.getStructuredDataInfo().asTO(), "No fields!");
                    this.fieldTablePropertyData.setShowStatusBar(false);
                    this.fieldTablePropertyData.addValidator(data -> this.defaultFieldTablePropertyData.getValidationResult());
                    // Rows are loaded using the field-number column id, as on every later reload
                    // in this file.
                    this.fieldTablePropertyData.setRowData(this.fieldsDataloader.
                            loadRowDatas(CapableTransferFieldTableColumn.FIELD_NUMBER.getId()));
                    this.fieldTablePropertyData.setWidth(850);
                    this.fieldTablePropertyData.setAutoSizeHeight(true);
                    // Each selection change fills the popups from the selected row through
                    // onFieldTablePropertySelect.
                    this.fieldTablePropertyData.addPropertyChangeListener(e -> {
                        onFieldTablePropertySelect((List<String>) e.getSource().getValue());
                    });
                    return this.fieldTablePropertyData;
                case CategoryPopup:
                    this.categoryPropertyData = (IPopupPropertyData<Integer>) propertyData;
                    this.categoryPropertyData.addPropertyChangeListener(e -> {
                        onCategoryPropertySelect();
                    });
                    return this.categoryPropertyData;
                default:
                    break;
            }
        } else {
            switch (id) {
                case LogicalDeleteLabel:
                    return FACTORY.createLabelData(id,
                            this.resourceMgr.getText(EditImportConfigResId.DeleteLogicalCheckbox));
                case InsertButtonLabel:
                    this.insertAction = FACTORY.createAction(id.getPropertyId(), "insertRowAction", "", "");
                    this.insertAction.setWidth(28);
                    this.insertAction.setHeight(28);
                    this.insertAction.addListener(event -> onInsertAction());
                    return insertAction;
                case DeleteButtonLabel:
                    this.deleteAction = FACTORY.createAction(id.getPropertyId(), "deleteRowAction", "", "");
                    this.deleteAction.setWidth(28);
                    this.deleteAction.setHeight(28);
                    this.deleteAction.addListener(event -> onDeleteAction());
                    return deleteAction;
                // Built with no options. fillFieldNumberPropertyData fills it only when a category
                // or table row is selected.
                case FieldNumberPopup:
                    this.fieldNumberPropertyData = FACTORY.createComboBoxPropertyData(
                            id, Integer.class, FACTORY.getDefaultIntegerComboBoxValueConverter());
                    this.fieldNumberPropertyData.setDefaultName(
                            this.resourceMgr.getText(EditImportConfigResId.FieldTableTextFieldNumberColumn));
                    this.fieldNumberPropertyData.setLabelWidth(95);
                    return this.fieldNumberPropertyData;
                // Also starts without options. fillKeyUpdatePopup adds them according to the
                // selected field's allowed flags.
                case KeyUpdatePopup:
                    this.keyUpdatePopupPropertyData = FACTORY.createPopupPropertyData(id, Integer.class);
                    this.keyUpdatePopupPropertyData.setDefaultName(
                            this.resourceMgr.getText(EditImportConfigResId.FieldTableKeyUpdateColumn));
                    this.keyUpdatePopupPropertyData.setLabelWidth(180);
                    return this.keyUpdatePopupPropertyData;
                default:
                    // Ids ending in the skip-empty-keys suffix that the model does not provide
                    // become read-only boolean properties.
                    if (id.getPropertyId().endsWith(STEP_SKIP_EPMTY_KEYS_ID_SUFFIX)) {
                        propertyData = FACTORY.createBooleanData(id);
                        propertyData.setReadOnly(true);
                    }
                    break;
            }
        }
        return propertyData;
    }

    /**
     * && binds tighter than ||. So an id qualifies either because it is the group's own id, or
     * because its property id ends with "Label" and it is neither the all-fields nor the cleanup
     * button.
     */
    private static boolean mayCreateLabel(IPropertyId groupId, IPropertyId id) {
        return groupId.equals(id) ||
                id.getPropertyId().endsWith(STEP_LABEL_ID_SUFFIX) &&
                !ImportConfigPropertyId.AllFieldsButtonLabel.equals(id) &&
                !ImportConfigPropertyId.CleanupButtonLabel.equals(id);
    }

    /**
     * Plain labels are checked first and only when the model has data for the id. After that the
     * id's enum type decides which resolver runs, and unknown id types return the model data as it
     * is.
     */
    private IFrameworkObject getPropertyData(EditImportConfigModel wizardModel, IPropertyId groupId, IPropertyId id) {
        IPropertyData<?> propertyData = wizardModel.getPropertyData(id);

        if (propertyData != null && mayCreateLabel(groupId, id)) {
            return FACTORY.
                    createLabelData(id, propertyData.getDefaultName());
        }
        if (id instanceof ImportConfigPropertyId propertyId) {
            return getImportConfigPropertyData(wizardModel, groupId, propertyId);
        }
        if (id instanceof ImportConfigFileStepModelPropertyId propertyId) {
            return getImportConfigFileStepModelPropertyData(wizardModel, groupId, propertyId);
        }
        if (id instanceof FormatsStepModelPropertyId propertyId) {
            return getFormatsStepModelPropertyData(wizardModel, groupId, propertyId);
        }
        return propertyData;
    }


    /**
     * Offers -1 followed by 1 through 300. The value is set to the field's index, or to 1 when no
     * field is given.
     */
    private void fillFieldNumberPropertyData(
            IPopupPropertyData<Integer> fieldNumberPropertyData,
            CapableTransferField field) {
        List<IPropertyOption<Integer>> optionsList = IntStream.range(1, DEFAULT_FIELD_INDEX_COUNT + 1).
                mapToObj(i -> new PropertyOption<>(Integer.toString(i), i)).
                collect(Collectors.toList());
        optionsList.add(0, new PropertyOption<>(Integer.toString(-1), -1));
        fieldNumberPropertyData.setPropertyOptions(optionsList);
        fieldNumberPropertyData.setValue(field != null ? field.getFieldIndex() : 1, false);
    }

    /**
     * "Nothing" is always offered. Key, update, key/update (labelled with both names joined by
     * "/") and reverse are added only when the field allows them. The value is set from the
     * field's flags, or to None when there is no field.
     */
    private void fillKeyUpdatePopup(
            EditImportConfigModel wizardModel,
            IPopupPropertyData<Integer> keyUpdatePopupPropertyData,
            CapableTransferField field) {
        List<IPropertyOption<Integer>> optionsList = new ArrayList<>();
        optionsList.add(new PropertyOption<>(
                wizardModel.getPropertyData(ImportConfigPropertyId.FieldNothingLabel).getDefaultName(),
                CapableTransferFieldFlagEnum.None.value));
        if (field != null) {
            if (field.isFlag(CapableTransferFieldFlags.KeyAllowed)) {
                optionsList.add(new PropertyOption<>(
                        wizardModel.getPropertyData(ImportConfigPropertyId.FieldKeyLabel).getDefaultName(),
                        CapableTransferFieldFlagEnum.Key.value));
            }
            if (field.isFlag(CapableTransferFieldFlags.UpdateAllowed)) {
                boolean addUpdFlag = true;
                // article field 4 may only be updated if import flag 8 is set
                if (field.getName().equals(new ArtData().getFieldName(4))) {
                    // The flag is read from the view's own wizard model, not from the model passed
                    // in as a parameter.
                    addUpdFlag = FlagTools.isFlag(this.wizardModel.getImportConfig().getImportFlags3(), 8);
                }
                if (addUpdFlag) {
                    optionsList.add(new PropertyOption<>(
                            wizardModel.getPropertyData(ImportConfigPropertyId.FieldUpdateLabel).getDefaultName(),
                            CapableTransferFieldFlagEnum.Update.value));
                }
            }
            if (field.isFlag(CapableTransferFieldFlags.KeyUpdateAllowed)) {
                optionsList.add(new PropertyOption<>(
                        wizardModel.getPropertyData(ImportConfigPropertyId.FieldKeyLabel).getDefaultName() +
                                "/" + wizardModel.getPropertyData(ImportConfigPropertyId.FieldUpdateLabel).getDefaultName(),
                        CapableTransferFieldFlagEnum.KeyUpdate.value));
            }
            if (field.isFlag(CapableTransferFieldFlags.ReverseAllowed)) {
                optionsList.add(new PropertyOption<>(
                        wizardModel.getPropertyData(ImportConfigPropertyId.FieldReverseLabel).getDefaultName(),
                        CapableTransferFieldFlagEnum.Reverse.value));
            }

        }
        keyUpdatePopupPropertyData.setPropertyOptions(optionsList);
        keyUpdatePopupPropertyData.setValue(field != null ?
                CapableTransferFieldFlagEnum.valueOf(field.getFlags()).value :
                CapableTransferFieldFlagEnum.None.value);
    }

    /**
     * Removes every child of the content area so updateViewContent can start from an empty layout.
     */
    private void clearViewContent() {
        IFLayoutContainer layout = getContentAreaLayout();
        layout.getChildren().forEach(layout::removeChild);
    }

    /**
     * Adds one toolbar action per ImportExportSettingsEditViewAction value, using its id, icon and
     * localized tooltip.
     */
    @Override
    public void createFileActionSet() {
        this.fileActionSet = new PropertiesGroupActionSet("FILE_ACTION_SET",
                resourceMgr.getText(DialogsResId.DataActionSetLabel));
        IPropertyDataFactory factory = IF.getPropertyDataFactory();
        for (ImportExportSettingsEditViewAction action : ImportExportSettingsEditViewAction.values()) {
            String txt = this.resourceMgr.getText(action.defaultTooltip);
            IPropertiesGroupAction peAction = factory.createAction(action.id, action.iconId, txt);
            this.fileActionSet.addAction(peAction);
        }
        addToToolbar(this.fileActionSet);
    }

    /**
     * Works only on the first toolbar action set. Next and back follow the model, and save needs
     * the view to be both dirty and valid. The page's own actions are only enabled or disabled
     * while a toolbar set exists.
     */
    @Override
    protected void checkActionState() {
        if (!mayCheckActionState()) {
            return;
        }
        if (!this.getToolBarActionSets().isEmpty()) {
            PropertiesGroupActionSet actionGroupSet = this.getToolBarActionSets().get(0);
            List<IPropertiesGroupAction> allGroupActions = actionGroupSet.getActions();
            for (IPropertiesGroupAction groupAction : allGroupActions) {
                ImportExportSettingsEditViewAction action = ImportExportSettingsEditViewAction.getEnum(groupAction.getObjectId());
                if (action != null) {
                    switch (action) {
                        case NEXT:
                            groupAction.setEnabled(this.wizardModel != null && this.wizardModel.mayNext());
                            break;
                        case BACK:
                            groupAction.setEnabled(this.wizardModel != null && this.wizardModel.mayPrev());
                            break;
                        case SAVE:
                            groupAction.setEnabled(isDirty() && isValid());
                            break;
                        default:
                            break;
                    }
                }
            }
            // The all-fields and cleanup actions need a category other than UNKKTG_UNDEFINED.
            if (this.allFieldAction != null) {
                this.allFieldAction.setEnabled(this.categoryPropertyData != null &&
                        this.categoryPropertyData.getValue() != UnkCategoryEnum.UNKKTG_UNDEFINED.value);
            }
            if (this.cleanUpFieldAction != null) {
                this.cleanUpFieldAction.setEnabled(this.categoryPropertyData != null &&
                        this.categoryPropertyData.getValue() != UnkCategoryEnum.UNKKTG_UNDEFINED.value);
            }
            // Insert needs a field number, since onInsertAction unboxes it.
            if (this.insertAction != null) {
                this.insertAction.setEnabled(this.fieldNumberPropertyData != null &&
                        this.fieldNumberPropertyData.getValue() != null);
            }
            // Delete needs at least one selected row key.
            if (deleteAction != null) {
                this.deleteAction.setEnabled(this.fieldTablePropertyData != null &&
                        this.fieldTablePropertyData.getValue() != null &&
                        !this.fieldTablePropertyData.getValue().isEmpty());
            }
            // Apply needs selected rows, a chosen database field, and at least one selected key
            // that matches a loaded row. The last check keeps onApplyButtonAction from reading the
            // first element of an empty list.
            if (this.applyAction != null) {
                boolean enabled = this.fieldTablePropertyData != null &&
                        this.fieldTablePropertyData.getValue() != null &&
                        !this.fieldTablePropertyData.getValue().isEmpty() &&
                        this.databaseFieldPopupData != null &&
                        this.databaseFieldPopupData.getValue() != null;
                if (!enabled) {
                    applyAction.setEnabled(false);
                } else {
                    List<CapableTransferField> selectedFields = getSelectedFields();
                    applyAction.setEnabled(!selectedFields.isEmpty());
                }
            }
        }
    }

    @Override
    public IConfigurableUiItem getToolbarConfigurationId() {
        return ImportExportSettingsViewConfigItem.SUBGROUP_IMPORT_EXPORT_SETTINGS_TOOLBAR;
    }

    /**
     * Ids that are not ImportExportSettingsEditViewAction values are ignored. Next and back
     * validate without the strict flag, change page, re-register the model's property listeners
     * and rebuild the page. Save rebuilds the page after saving. Cancel offers to save only when
     * dirty and valid, then reloads the selection; any exception is shown in an error dialog.
     */
    @Override
    public void handleGroupAction(String groupId, String actionId, String additionalActionId) throws ComoException {
        ImportExportSettingsEditViewAction action = ImportExportSettingsEditViewAction.getEnum(actionId);
        if (action == null) {
            return;
        }
        switch (action) {
            case NEXT:
                this.wizardModel.getImportConfig().validate(false);
                this.wizardModel.nextPage();
                this.wizardModel.addPropertiesChangeListener();
                clearViewContent();
                updateViewContent();
                break;
            case BACK:
                this.wizardModel.getImportConfig().validate(false);
                this.wizardModel.prevPage();
                this.wizardModel.addPropertiesChangeListener();
                clearViewContent();
                updateViewContent();
                break;
            case SAVE:
                doSaveChanges();
                clearViewContent();
                updateViewContent();
                break;
            case CANCEL:
                try {
                    if (isDirty() && isValid()) {
                        runWithConfirmMsg(this.resourceMgr.getText(CommonResourcesResId.SaveQuestion),
                                this::doSaveChanges);
                    }
                    this.navigationHelper.reloadSelection();
                } catch (Exception e) {
                    AbstractSimpleDialog.getInstance().showErrorDialog(
                            this.resourceMgr.getText(CommonResourcesResId.View_update_failed), e);
                }
                break;
            default:
        }
    }

    /**
     * Valid only when no property the model lists has an INVALID validation result. Every listed
     * property must have data, because the result is read from each one.
     */
    private boolean isValid() {
        return this.wizardModel != null && this.wizardModel.getAllProperties().stream().
                map(this.wizardModel::getPropertyData).
                map(IPropertyData::getValidationResult).
                noneMatch(result -> result.getState() == IValidationResult.State.INVALID);
    }

    /**
     * Validates with the strict flag, writes the step's pending values into the model, and saves.
     * Dirty steps are cleared only after all three succeed. On ComoException an error dialog is
     * shown and the dirty state stays, so save remains available.
     */
    private void doSaveChanges() {
        try {
            this.wizardModel.getImportConfig().validate(true);
            this.wizardModel.getStep().flushDataValues();
            this.wizardModel.saveChanges(null, null);
            this.dirtySteps.clear();
        } catch (ComoException e) {
            AbstractSimpleDialog.getInstance().
                    showErrorDialog(this.resourceMgr.getText(CommonResourcesResId.FailedSaving), e);
        }
    }

    /**
     * Returns null; this view edits only the wizard model handed to its constructor.
     */
    @Override
    public IRemotelyAccessedPEModel createEditingModelForNewMode(
            String additionalActionId,
            List<String> masterSelection) {
        return null;
    }

    @Override
    public IRemotelyAccessedPEModel createEditingModelForCopyMode(List<String> masterSelection) {
        return null;
    }

    /**
     * Turns a saved TransferConfigTO into a one-element list holding its id as a string. Any other
     * result gives an empty list.
     */
    private static final class TaskSaveResultAdapter implements ISaveResultAdapter<String> {

        @Override
        public List<String> adaptResult(Object saveResult) {
            List<String> saved = new ArrayList<>();
            if (saveResult instanceof TransferConfigTO savedConfig) {
                saved.add("" + savedConfig.getUntId());
            }
            return saved;
        }

        @Override
        public List<ITransferObject> getAdditionalInfos(List<String> rowKeys) {
            // there are no more information to read from the server
            return Collections.emptyList();
        }

    }

    /**
     * Returns null, as for new and copy mode.
     */
    @Override
    protected IRemotelyAccessedPEModel createEditingModel(List<String> editedMasterObjects) {
        return null;
    }

    /**
     * Has a side effect: when the model is dirty, the current step is recorded. It reports dirty
     * when any step was recorded and doDisableSaveButton does not block saving.
     */
    @Override
    public boolean isDirty() {
        if (this.wizardModel != null && this.wizardModel.isDirty()) {
            this.dirtySteps.add(this.wizardModel.getPreviousStepIdx());
        }
        return dirtySteps != null && !dirtySteps.isEmpty() && !doDisableSaveButton();
    }

    // IPEModelListener

    @Override
    public void modelChanged(ModelChangeEvent event) {
        // Any model change re-runs the enablement checks, so the toolbar follows edits made inside
        // the property editors.
        if (mayCheckActionState()) {
            checkActionState();
        }
    }

    @Override
    public void delete(List<String> masterSelection) throws ComoException {
    }

    /**
     * Blocks saving only on step 3 when "suppress creation of property types" is unchecked. Then
     * both the scope and the category for created property types must be set; if either is null,
     * save stays disabled.
     */
    private boolean doDisableSaveButton() {
        if (this.wizardModel.getPreviousStepIdx() == EditImportConfigModelStepEnum.STEP_3.value) {
            if ((this.wizardModel.getStep().getPropertyData(ImportConfigPropertyId.SuppressCreationOfPropertyTypesCheckbox) != null) &&
                    this.wizardModel.getStep().getPropertyData(ImportConfigPropertyId.SuppressCreationOfPropertyTypesCheckbox).
                            getValue().equals(Boolean.FALSE)) {
                return this.wizardModel.getStep().getPropertyData(ImportConfigPropertyId.ScopeForCreatedPropertyTypes).getValue() == null ||
                        this.wizardModel.getStep().getPropertyData(ImportConfigPropertyId.CategoryForCreatedPropertyTypes).getValue() == null;
            }
        }
        return false;
    }

}
