/*
 * Admin screen that lists translations in a multi-select table and opens the translation editor
 * for new or edited entries. The table's data loader comes from the AdminDataProvider's
 * translation view data provider and is handed to the superclass. fillTable wraps that loader in a
 * master data loader and installs a new table property each time it runs, which happens at
 * construction and after each deletion. Deleting checks the delete right first, then runs the
 * deletion and the refresh through a confirmation question. Row keys are decimal translation base
 * keys.
 */
package com.drasalor.lago.views.admin.translation;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.interaction.translation.TranslationEditorModelFactory;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.TrrKeyObj;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.resources.enums.RightsResId;
import com.drasalor.lago.views.admin.AdminDataProvider;
import com.drasalor.lago.views.admin.AdminException;
import com.drasalor.lago.views.admin.AdminModuleView;
import com.drasalor.lago.views.admin.DefaultSaveResultAdapter;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

/**
 * Admin view for managing translations.
 */
public class TranslationsView extends AdminModuleView<StructuredDataTO> {

    private static final IConfigurableUiItem UI_CONFIG = TranslationsViewConfigItem.VIEW_TRANSLATIONS;

    /**
     * Replaced on every fillTable call, so afterSave writes into whichever instance is current.
     */
    private IDataLoaderPropertyData<StructuredDataTO> tableData;

    private final ITranslationsViewDataProvider viewDataProvider;

    public TranslationsView(Locale locale, AdminDataProvider dataProvider,
            ModelConfigurationAccessor configurationAccessor) {
        // The superclass needs the data loader before any field can be set, so the translation
        // view data provider is fetched here and again on the next line. Copy actions are switched
        // off in the view settings.
        super(dataProvider.getTranslationViewDataProvider().createDataLoader(), locale, UI_CONFIG.getId(),
                configurationAccessor, new DefaultSaveResultAdapter(),
                StandardModuleViewSettings.newSettings().setSupportsCopyAction(false), dataProvider);
        viewDataProvider = dataProvider.getTranslationViewDataProvider();
        // fillTable needs both viewDataProvider and the loader returned by getDataLoader, so it
        // runs last.
        fillTable();
    }

    @Override
    protected void afterSave(List<String> adaptedSaveResult) {
        super.afterSave(adaptedSaveResult);
        // Sets the table value to the adapted save result, the same property that deleteImpl
        // empties to clear the selection.
        tableData.setValue(adaptedSaveResult);
    }

    @Override
    public void fillTable() {
        tableData = IF.getPropertyDataFactory().createStructuredSelectForDataLoader(generateMasterDataPropertyId(), "",
                viewDataProvider.createMasterDataLoader(getDataLoader()));
        // Multi-selection lets several rows be deleted together, since delete parses every
        // selected key.
        tableData.setMultiselectionSupported(true);
        setMasterData(tableData);
    }

    @Override
    public void init() {
    }

    private Integer getTranslationBaseKeyFromRowKeys(List<String> rowKeys) {
        // Only the first selected row is used, and an empty list throws IndexOutOfBoundsException.
        String rowKey = rowKeys.get(0);
        return Integer.parseInt(rowKey);
    }

    private List<Integer> getTranslationBaseKeysFromRowKeys(List<String> rowKeys) {
        return rowKeys.stream().map(k -> Integer.parseInt(k)).collect(Collectors.toList());
    }

    @Override
    protected IConfigurableUiItem getUiConfig() {
        return UI_CONFIG;
    }

    @Override
    public IConfigurableUiItem getToolbarConfigurationId() {
        return TranslationsViewConfigItem.SUBGROUP_TRANSLATIONS_TOOLBAR;
    }

    @Override
    public IRemotelyAccessedPEModel createEditingModelForNewMode(String additionalActionId,
            List<String> masterSelection) {
        return TranslationEditorModelFactory.createForNewMode(viewDataProvider.getEditTranslationDataProvider(),
                locale);
    }

    @Override
    public IRemotelyAccessedPEModel createEditingModelForCopyMode(List<String> masterSelection) {
        // Copying is not supported for translations.
        return null;
    }

    @Override
    public void delete(List<String> masterSelection) throws ComoException {
        // Keys are parsed before the rights check, so a non-numeric key fails even for a user
        // without the delete right.
        List<Integer> translationKeys = getTranslationBaseKeysFromRowKeys(masterSelection);
        if (!viewDataProvider.mayDeleteTranslations()) {
            // Without the right, a message dialog is shown and nothing is deleted.
            String message = resourceMgr.getText(RightsResId.NoRightsDlg_NoPermFuncMsg);
            AbstractSimpleDialog.getInstance().showMessage("", message);
            return;
        }
        String question = resourceMgr.getText(AdminViewResId.Translation_ConfirmDeleteMsg);
        // The deletion runs inside the callback passed along with the confirmation question. A
        // ComoException thrown there is rethrown as the unchecked AdminException.
        runWithConfirmMsg(question, () -> {
            try {
                deleteImpl(translationKeys);
                // The table property is rebuilt after deleting, so the deleted rows no longer
                // appear.
                fillTable();
            } catch (ComoException e) {
                throw new AdminException(e);
            }
        });
    }

    private void deleteImpl(List<Integer> translationKeys) throws ComoException {
        // Clear the selection before the translations are deleted.
        getMasterData().setValue(Collections.emptyList());
        viewDataProvider.deleteTranslations(translationKeys);
        // refreshAfterDelete receives only the first of the deleted keys.
        refreshAfterDelete(translationKeys.get(0));
    }

    @Override
    protected IRemotelyAccessedPEModel createEditingModel(List<String> editedMasterObjects) {
        // The edit key is built from the first selected base key, with 0 as its second part.
        TrrKeyObj translationKey = new TrrKeyObj(getTranslationBaseKeyFromRowKeys(editedMasterObjects), 0);
        return TranslationEditorModelFactory.createForEditMode(viewDataProvider.getEditTranslationDataProvider(),
                locale, translationKey);
    }

}
