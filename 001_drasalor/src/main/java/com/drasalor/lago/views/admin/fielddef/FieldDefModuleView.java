/*
 * Admin screen that lists the field definitions of one FieldDefType in a table and lets the user
 * edit or delete the selected definition. The constructor builds the data loader through
 * AdminDataProvider, hides NEW, fills the table and disables DELETE. fillTable passes the current
 * project type id to the loader before it builds the table data. createEditingModel turns the
 * single selected row into an FdfKeyObj through getFdfKey and pairs a user-field editor with a
 * translation editor. Its read-only result is stored, and proceedMasterSelection reads it later;
 * delete asks for confirmation and then calls the handler and reloads the table.
 */
package com.drasalor.lago.views.admin.fielddef;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.fields.handler.IFieldDefHandler;
import com.drasalor.lago.lfc.fields.model.FieldDefModel;
import com.drasalor.lago.lfc.fields.model.FieldDefType;
import com.drasalor.lago.lfc.interaction.admin.userfield.EditUserFieldModel;
import com.drasalor.lago.lfc.interaction.admin.userfield.IEditUserFieldDataProvider;
import com.drasalor.lago.lfc.interaction.admin.userfield.IScriptContentDataProvider;
import com.drasalor.lago.lfc.interaction.admin.userfieldtrans.EditTranslationDataProvider;
import com.drasalor.lago.lfc.interaction.admin.userfieldtrans.EditTranslationModel;
import com.drasalor.lago.lfc.interaction.composed.ComposedInteractionModel;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.DialogFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultTablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.scriptcontent.ScriptContentDataHelper;
import com.drasalor.lago.lfc.search.EnumTables;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.FdfKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.FieldMasterTypeEnum;
import com.drasalor.lago.model.enums.LsoObjectTypesEnum;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.resources.enums.DialogResId;
import com.drasalor.lago.views.admin.AdminDataProvider;
import com.drasalor.lago.views.admin.AdminException;
import com.drasalor.lago.views.admin.AdminModuleView;
import com.drasalor.lago.views.common.ProjectTypeContextAware;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class FieldDefModuleView
        extends AdminModuleView<FieldDefModel>
        implements ProjectTypeContextAware, IScriptContentDataProvider {

    private final IFieldDefHandler fieldDefHandler;
    private final IEditUserFieldDataProvider<FdfKeyObj> editUserFieldDataProvider;
    private final EditTranslationDataProvider editTranslationDataProvider;
    private final IMasterAccessor masterAccessor;
    private final IConfigurableUiItem uiConfig;
    private final IConfigurableUiItem toolBarUIConfig;
    private final IConfigurableUiItem bridgeBarUIConfig;
    private final FieldDefType fieldDefType;
    /**
     * Not final because setContextProjectTypeId replaces it; fillTable copies it into a
     * FieldDefDataLoader.
     */
    private int contextProjectTypeId;
    /**
     * Holds the read-only state of the last user-field model built by createEditingModel and is
     * false until one exists. While it is true, proceedMasterSelection keeps DELETE disabled.
     */
    private boolean readOnlyMode = false;

    public FieldDefModuleView(
            int contextProjectTypeId,
            final FieldDefType fieldDefType,
            final Locale locale,
            final IConfigurableUiItem uiConfig,
            final IConfigurableUiItem toolBarUIConfig,
            final IConfigurableUiItem bridgeBarUIConfig,
            final AdminDataProvider dataProvider,
            final ModelConfigurationAccessor configurationAccessor,
            final int additionalContextId) {
        // The loader is created for this fieldDefType and additionalContextId, and the save result
        // adapter also receives the type.
        super(
                dataProvider.createFieldDefDataLoader(
                        fieldDefType,
                        additionalContextId
                ),
                locale,
                uiConfig.getId(),
                configurationAccessor,
                new FieldDefSaveResultAdapter(fieldDefType),
                StandardModuleViewSettings.newSettings(),
                dataProvider
        );

        this.uiConfig = uiConfig;
        this.toolBarUIConfig = toolBarUIConfig;
        this.bridgeBarUIConfig = bridgeBarUIConfig;

        // NEW is hidden because createEditingModelForNewMode returns no model.
        final IPropertiesGroupAction newAction = getActionById(StandardModuleViewAction.NEW.id);
        newAction.setVisible(false);

        // These fields must be set before fillTable runs. If contextProjectTypeId were assigned
        // after fillTable, the loader would receive the int default of 0 instead of the passed id.
        this.fieldDefType = fieldDefType;
        this.editUserFieldDataProvider = dataProvider.getEditUserFieldDataProvider();
        this.editTranslationDataProvider = dataProvider.getEditTranslationDataProvider();
        this.masterAccessor = dataProvider.getMasterAccessor();
        this.fieldDefHandler = dataProvider.getFieldDefHandler();
        this.contextProjectTypeId = contextProjectTypeId;

        fillTable();

        // DELETE starts disabled; proceedMasterSelection disables it again whenever nothing is
        // selected or the edit model is read-only.
        getActionById(StandardModuleViewAction.DELETE.id).setEnabled(false);
    }

    @Override
    protected void fillTable() {
        final IDataLoader<FieldDefModel> dl = this.getDataLoader();
        final StructuredDataInfoTO structuredDataInfoTO = dl.getStructuredDataInfo().asTO();
        // Only a FieldDefDataLoader receives the project type; any other loader is used without
        // it.
        if (dl instanceof FieldDefDataLoader dlfddl) {
            dlfddl.setContextProjectTypeId(this.contextProjectTypeId);
        }

        final ITablePropertyData<FieldDefModel> tablePropertyData = FACTORY.createTablePropertyData(
                this.generateMasterDataPropertyId(),
                new StandardModuleView.TableRowAccessor(dl),
                structuredDataInfoTO,
                ""
        );
        // The table fills the whole area of the view.
        tablePropertyData.setPercentWidth(100);
        tablePropertyData.setPercentHeight(100);

        this.setMasterData(tablePropertyData, dl);
    }

    @Override
    public IRemotelyAccessedPEModel createEditingModelForNewMode(String additionalActionId, List<String> masterSelection) {
        // No model exists for new mode, which matches the hidden NEW action.
        return null;
    }

    @Override
    public void delete(List<String> masterSelection) throws ComoException {
        // The key is null unless exactly one known row is selected, and in that case delete does
        // nothing.
        final FdfKeyObj fieldKey = getFdfKey(masterSelection);
        if (fieldKey == null) {
            return;
        }

        // For ELEMENT_TYPE, only definitions whose db name contains "provf" can be deleted. For
        // example, "xprovf2" goes on to the dialog, while "abc" returns silently without one.
        if (FieldDefType.ELEMENT_TYPE.equals(fieldDefType)
                && !fieldKey.getFdffldc().contains("provf")
        ) {
            return;
        }

        String title = resourceMgr.getText(DialogResId.Lago);
        String question = resourceMgr.getText(AdminViewResId.FieldDef_ConfirmDeleteMsg);

        String deleteIncludingAllValuesTxt = resourceMgr.getText(AdminViewResId.FieldDef_DeleteIncludingValues);
        // The option defaults to false, so existing field values are kept unless the user ticks
        // the box.
        PropertyOption<Boolean> includeExistingValuesOption =
                new PropertyOption<>(
                        deleteIncludingAllValuesTxt,
                        false
                );
        List<IPropertyOption<Boolean>> options = new ArrayList<>();
        options.add(includeExistingValuesOption);

        // The dialog body is a read-only question text followed by one checkbox built from the
        // option.
        PropertiesGroup group = new PropertiesGroup("FieldDefModuleView_DIALOG");
        group.setLayoutGroup(true);
        group.setHorizontalVertical(true);

        ITypedPropertyData<String> textData = FACTORY.createTextData(DefaultPropertyId.valueOf(DialogFactory.INFO));
        textData.setDefaultName(null);
        textData.setValue(question);
        textData.setReadOnly(true);
        group.addChild(textData);

        final ITypedPropertyData<Boolean> optionData = FACTORY.createBooleanData(DefaultPropertyId.valueOf("Option_0"));
        optionData.setDefaultName(includeExistingValuesOption.getText());
        optionData.setValue(includeExistingValuesOption.getData());
        group.addChild(optionData);

        // The checkbox is read when a button is pressed, so the user's choice counts. Only OK
        // deletes; CANCEL does nothing.
        AbstractSimpleDialog.IButtonClickListener buttonClickListener = pressedButton -> {
            if (pressedButton == IPEDialog.ButtonId.OK) {
                final Boolean includeExistingValues = optionData.getValue();
                deleteFieldDef(fieldKey, includeExistingValues);
            }
        };

        AbstractSimpleDialog
                .getInstance()
                .showCustomDialog(
                        title,
                        group,
                        List.of(IPEDialog.ButtonId.OK, IPEDialog.ButtonId.CANCEL),
                        buttonClickListener
                );
    }

    private void deleteFieldDef(final FdfKeyObj fieldKey, boolean isRemoveFieldsValues) {
        try {
            // The model carries only the three parts held in the key, which are enough to identify
            // the definition for the handler.
            final FieldDefModel model = new FieldDefModel(null);
            model.setMasterId(fieldKey.getFdfobjkeyi());
            model.setMasterType(FieldMasterTypeEnum.getEnum(fieldKey.getFdfmtys()));
            model.setDbName(fieldKey.getFdffldc());
            fieldDefHandler.delete(
                    model,
                    true,
                    isRemoveFieldsValues
            );
            // The rows are emptied and then reloaded, so the deleted definition no longer shows.
            getMasterData().setValue(Collections.emptyList());
            refreshMasterData();
        } catch (ComoException comoException) {
            Logger.APPLICATION.error(comoException.getMessage(), comoException);
            throw new AdminException(comoException);
        }
    }

    /**
     * Finds the selected row by comparing each row's getRealKey with the single selected key and
     * takes the first match. It returns null when the master data is not a
     * DefaultTablePropertyData, when the selection is null or has other than one entry, or when no
     * row matches.
     */
    private FdfKeyObj getFdfKey(List<String> editedMasterObjects) {
        if (this.getMasterData() instanceof DefaultTablePropertyData
                && editedMasterObjects != null
                && editedMasterObjects.size() == 1
        ) {
            final FieldDefModel selectedTransObj = ((DefaultTablePropertyData<FieldDefModel>) this.getMasterData()).getRowData()
                    .stream()
                    .filter(item -> item.getRealKey().equals(editedMasterObjects.get(0)))
                    .findFirst()
                    .orElse(null);

            if (selectedTransObj != null) {
                // The key is built from the row's master id, master type value and db name, in
                // that order.
                return new FdfKeyObj(
                        selectedTransObj.getMasterId(),
                        selectedTransObj.getMasterType().value,
                        selectedTransObj.getDbName()
                );
            }

        }
        return null;
    }

    @Override
    protected void proceedMasterSelection() {
        // The parent handles the selection first; afterwards DELETE is forced off for read-only or
        // empty selections, and otherwise it is left as the parent set it.
        super.proceedMasterSelection();
        if (readOnlyMode || getMasterSelection().isEmpty()) {
            getActionById(StandardModuleViewAction.DELETE.id).setEnabled(false);
        }
    }

    @Override
    protected IRemotelyAccessedPEModel createEditingModel(List<String> editedMasterObjects) {
        final FdfKeyObj fieldKey = getFdfKey(editedMasterObjects);
        // With no resolvable single selection, no edit model is built and null is returned.
        if (fieldKey != null) {
            // Both editors work in the current context project type.
            KtyKeyObj projectTypeKey = new KtyKeyObj(contextProjectTypeId);
            EditUserFieldModel<FdfKeyObj> editModel = EditUserFieldModel.createForUserField(
                    bridgeBarUIConfig,
                    masterAccessor,
                    editUserFieldDataProvider,
                    this,
                    projectTypeKey,
                    fieldKey,
                    null,
                    null,
                    this
            );
            // The translation editor is keyed by the field's db name under the CatalogType object
            // type.
            String dbFieldName = fieldKey.getFdffldc();
            EditTranslationModel editTranslationModel = new EditTranslationModel(
                    editTranslationDataProvider,
                    locale,
                    LsoObjectTypesEnum.CatalogType,
                    contextProjectTypeId,
                    dbFieldName,
                    masterAccessor.getMasterDataAccessor(),
                    bridgeBarUIConfig
            );

            // The translation editor follows the user-field editor, so a read-only field cannot
            // have its translations edited either.
            if (editModel.isReadOnlyMode()) {
                editTranslationModel.readOnlyfy();
            }
            // Recorded here so that proceedMasterSelection can disable DELETE for read-only
            // fields.
            this.readOnlyMode = editModel.isReadOnlyMode();
            return new ComposedInteractionModel(editModel, editTranslationModel);
        }
        return null;
    }

    @Override
    public IRemotelyAccessedPEModel createEditingModelForCopyMode(List<String> masterSelection) {
        // Copy mode has no editing model.
        return null;
    }

    @Override
    public int getContextProjectTypeId() {
        return this.contextProjectTypeId;
    }

    @Override
    public void setContextProjectTypeId(int projectTypeId) {
        // Stores the new id and reloads the master data; the loader receives the id when fillTable
        // runs.
        this.contextProjectTypeId = projectTypeId;
        refreshMasterData();
    }

    @Override
    protected IConfigurableUiItem getUiConfig() {
        return this.uiConfig;
    }

    @Override
    public IConfigurableUiItem getToolbarConfigurationId() {
        return this.toolBarUIConfig;
    }

    @Override
    public IConfigurableUiItem getModelConfigurationId() {
        return this.bridgeBarUIConfig;
    }

    @Override
    public List<ScriptContentDataHelper.PlaceholderTreeItem> getPlaceholderItems() {
        // Each field type draws its script placeholders from a matching table. AEZ gets an empty
        // list, and any type not listed, such as ELEMENT_TYPE, uses the generic table.
        switch (fieldDefType) {
        case DOCUMENT:
            return ScriptContentDataHelper.getPlaceholderItems(locale, true, EnumTables.dok);
        case AEZ:
            return new ArrayList<>();
        case PAGE:
            return ScriptContentDataHelper.getPlaceholderItems(locale, true, EnumTables.dpg);
        case PROJECT:
            return ScriptContentDataHelper.getPlaceholderItems(locale, true, EnumTables.kat);
        default:
            return ScriptContentDataHelper.getPlaceholderItems(locale, true, EnumTables.generic);
        }
    }
}
