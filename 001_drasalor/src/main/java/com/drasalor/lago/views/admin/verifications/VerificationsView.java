/*
 * Shows the verification records (CrcData) that belong to one KtyKeyObj in an admin module view,
 * and builds the editing models for new, copy and edit modes. The constructor gives the superclass
 * a data loader from the verifications data provider. fillTable then wraps a master data loader
 * around that same loader and installs it as the view's master data. Copy and edit both go through
 * createEditingModelImpl, which turns the selected string ids into integers and loads their
 * records. Delete asks for confirmation and then removes one record through an edit data provider.
 */
package com.drasalor.lago.views.admin.verifications;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.model.datasets.CrcData;
import com.drasalor.lago.model.datasets.CrcKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.resources.enums.VerificationsViewResId;
import com.drasalor.lago.views.admin.AdminDataProvider;
import com.drasalor.lago.views.admin.AdminModuleView;
import com.drasalor.lago.views.admin.DefaultSaveResultAdapter;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

/**
 * Module view for editing admin verifications data.
 */
public class VerificationsView extends AdminModuleView<StructuredDataTO> {

    /**
     * Set by fillTable and handed to setMasterData; every call of fillTable replaces it with a
     * fresh property data object.
     */
    private IDataLoaderPropertyData<StructuredDataTO> tableData;
    private static final ConfigurableUiItem CURRENT_UI_CONFIG = ConfigurableUiItem.VIEW_VERIFICATIONS;
    public static final ConfigurableUiItem TOOLBAR_CONFIG_ID = ConfigurableUiItem.SUBGROUP_VERIFICATIONS_TOOLBAR;

    /**
     * Key passed to each empty record built for new mode, so a new verification belongs to the
     * same key the view was opened with.
     */
    private final KtyKeyObj ktyKey;
    private final IVerificationsViewDataProvider viewDataProvider;

    /**
     * The data loader is created before super runs, because the superclass needs it; the fields
     * are only assigned afterwards.
     */
    public VerificationsView(Locale locale, KtyKeyObj ktyKeyObj, AdminDataProvider adminDataProvider,
        ModelConfigurationAccessor modelConfigurationAccessor) {
        super(adminDataProvider.getVerificationsViewDataProvider().createDataLoader(ktyKeyObj), locale,
            CURRENT_UI_CONFIG.getId(), modelConfigurationAccessor, new DefaultSaveResultAdapter(),
            StandardModuleViewSettings.newSettings().setSupportsCopyAction(true), adminDataProvider);
        ktyKey = ktyKeyObj;
        viewDataProvider = adminDataProvider.getVerificationsViewDataProvider();
        // Must stay after the assignment of viewDataProvider, because fillTable reads that field
        // and would hit null if called earlier.
        fillTable();
    }

    @Override
    protected void fillTable() {
        // The master loader wraps getDataLoader(), so the master list and createEditingModelImpl
        // read from the loader built in the constructor.
        tableData = IF.getPropertyDataFactory().
            createStructuredSelectForDataLoader(generateMasterDataPropertyId(), "", 
                viewDataProvider.createMasterDataLoader(getDataLoader()));
        SafeGuard.notNull(tableData);
        setMasterData(tableData);
    }

    @Override
    public IRemotelyAccessedPEModel createEditingModelForNewMode(String folderId, List<String> listMasterSelectedItems) {
        // Starts from an empty record that only carries ktyKey, and passes false for the flag that
        // copy mode sets to true.
        return new VerificationsEditModel(getAdminDataProvider().getVerificationsViewDataProvider().createEmptyVerificationData(ktyKey), false, getAdminDataProvider().getVerificationsViewDataProvider().createEditVerificationsDataProvider(), getAdminDataProvider().getRightsChecker(), locale);
    }

    @Override
    public IRemotelyAccessedPEModel createEditingModelForCopyMode(List<String> masterSelectedItems) {
        // Loads the first selected record and passes true as the second argument of the shared
        // builder.
        return createEditingModelImpl(masterSelectedItems, true);
    }

    @Override
    public void delete(List<String> idsOfItemsToDelete) throws ComoException {
        // Integer.valueOf throws NumberFormatException for a non-numeric id, and this happens
        // before any confirmation is shown.
        List<Integer> verificationsIds = idsOfItemsToDelete.stream().map(Integer::valueOf).collect(Collectors.toList());

        // An empty selection returns without a prompt and deletes nothing.
        if (!verificationsIds.isEmpty()) {
            runWithConfirmMsg(VerificationsViewResId.DeleteVerificationQuestion,
                () -> {
                    // Only the first id is used; with ids ["7", "9"] only record 7 is deleted and
                    // refreshed.
                    CrcKeyObj key = new CrcKeyObj(verificationsIds.get(0));
                    try {
                        getAdminDataProvider().getVerificationsViewDataProvider().createEditVerificationsDataProvider().deleteVerification(key, getAdminDataProvider().getRightsChecker());
                        refreshAfterDelete(verificationsIds.get(0));
                    } catch (ComoException e) {
                        // The checked ComoException is wrapped in an unchecked exception so it can
                        // leave the lambda.
                        throw new RuntimeException(e);
                    }
            });
        }
    }

    @Override
    protected IRemotelyAccessedPEModel createEditingModel(List<String> masterObjectsToEdit) {
        return createEditingModelImpl(masterObjectsToEdit, false);
    }

    /**
     * Returns null when the selection is empty or when the first loaded entry is missing or null;
     * only the first record is ever used.
     */
    private IRemotelyAccessedPEModel createEditingModelImpl(List<String> masterObjectsToEdit, boolean newVerification) {
        List<Integer> verificationsIds = masterObjectsToEdit.stream().map(Integer::valueOf).collect(Collectors.toList());

        if (!verificationsIds.isEmpty()) {
            // The cast relies on the loader given to the superclass being a
            // VerificationsDataLoader, which the LFC provider's createDataLoader returns.
            List<CrcData> verifications = ((VerificationsDataLoader)getDataLoader()).getVerificationDatas(verificationsIds);

            if (!verifications.isEmpty() && verifications.get(0) != null) {
                return new VerificationsEditModel(verifications.get(0), newVerification, getAdminDataProvider().getVerificationsViewDataProvider().createEditVerificationsDataProvider(), getAdminDataProvider().getRightsChecker(), locale);
            }
        }
        return null;
    }

    @Override
    protected ConfigurableUiItem getUiConfig() {
        return CURRENT_UI_CONFIG;
    }

    @Override
    public ConfigurableUiItem getToolbarConfigurationId() { return TOOLBAR_CONFIG_ID; }
}
