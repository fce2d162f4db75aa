/*
 * Admin module view that lists the central configurations in a master table, creates new entries
 * and deletes whole configurations, with the copy action switched off in its settings. The
 * constructor hands a data loader from the view data provider to the base class, then builds the
 * master table around a master data loader that wraps that loader. New mode opens a
 * CcEntryCreationModel preset to the first selected configuration. After a save,
 * ConfigurationSaveResultAdapter turns the returned key into a configuration row key. Every master
 * data change is also forwarded to registered ICcConfigurationsViewListener instances.
 */
package com.drasalor.lago.views.admin.centralconfiguration.configurations;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.impl.util.ListenerSupport;
import com.drasalor.lago.lfc.interaction.moduleview.ISaveResultAdapter;
import com.drasalor.lago.lfc.interaction.moduleview.ModuleViewModel;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.CnfKeyObj;
import com.drasalor.lago.resources.enums.CentralConfigResId;
import com.drasalor.lago.views.admin.AdminDataProvider;
import com.drasalor.lago.views.admin.AdminModuleView;
import com.drasalor.lago.views.admin.IHasDataSetChildNodes;
import com.drasalor.lago.views.admin.centralconfiguration.CcEntryCreationModel;
import com.drasalor.lago.views.admin.workflow.WorkflowAdminException;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class CcConfigurationsView extends AdminModuleView<StructuredDataTO> implements IHasDataSetChildNodes {

    private static final IConfigurableUiItem UI_CONFIG = CcConfigurationsViewConfigItem.VIEW_CENTRAL_CONFIGURATION;
    private IDataLoaderPropertyData<StructuredDataTO> tableData;
    private final ICcConfigurationsViewDataProvider viewDataProvider;
    /**
     * Listeners registered here are told of every master data change; see
     * fireMasterDataChangeEvent.
     */
    private final ListenerSupport<ICcConfigurationsViewListener> listenerSupport = new ListenerSupport<>();

    public CcConfigurationsView(Locale locale, AdminDataProvider dataProvider, ModelConfigurationAccessor configurationAccessor) {
        super(dataProvider.getCcConfigurationsViewDataProvider().createDataLoader(), 
                locale, 
                UI_CONFIG.getId(), 
                configurationAccessor, 
                new ConfigurationSaveResultAdapter(),
                StandardModuleViewSettings.newSettings().setSupportsCopyAction(false),
                dataProvider);
        viewDataProvider = dataProvider.getCcConfigurationsViewDataProvider();
        // fillTable uses viewDataProvider, so it runs only after that field has been assigned.
        fillTable();
    }

    @Override
    protected void fillTable() {
        // The master table is a structured select property with an empty label. Its loader is made
        // by the view data provider from the base class's data loader.
        IPropertyId masterDataPropertyId = generateMasterDataPropertyId();
        tableData = IF.getPropertyDataFactory().createStructuredSelectForDataLoader(
                    masterDataPropertyId,
                    "",
                    viewDataProvider.createMasterDataLoader(getDataLoader()));
        setMasterData(tableData);
    }

    public void addCcConfigurationsViewListener(ICcConfigurationsViewListener listener) {
        listenerSupport.addListener(listener);
    }

    public void removeCcConfigurationsViewListener(ICcConfigurationsViewListener listener) {
        listenerSupport.removeListener(listener);
    }

    @Override
    protected void fireMasterDataChangeEvent(ModuleViewModel.MasterDataChangeType type, List<String> changedRows) {
        // The base notification runs first. Then every listener's configurationsChanged is called,
        // whatever the change type or rows.
        super.fireMasterDataChangeEvent(type, changedRows);
        listenerSupport.forEach(ICcConfigurationsViewListener::configurationsChanged);
    }

    @Override
    public void init() {
        // nothing to do
    }
    
    private String getConfigurationForRowKey(String rowKey) {
        return viewDataProvider.createDataLoader().getConfiguration(rowKey);
    }

    private static final class ConfigurationSaveResultAdapter implements ISaveResultAdapter<String> {

        @Override
        public List<String> adaptResult(Object saveResult) {
            if(saveResult instanceof CnfKeyObj) {
                CnfKeyObj savedEntry = (CnfKeyObj) saveResult;
                return Arrays.asList(CcConfigurationsDataLoader.getRowKey(savedEntry.getCnfnamc()));
            }
            return Collections.emptyList();
        }

        @Override
        public List<ITransferObject> getAdditionalInfos(List<String> rowKeys) {
            return null;
        }
        
    }

    @Override
    protected IConfigurableUiItem getUiConfig() {
        return UI_CONFIG;
    }

    @Override
    public IRemotelyAccessedPEModel createEditingModelForNewMode(String additionalActionId, List<String> masterSelection) {
        // Only the first selected entry is used. With no selection the configuration field stays
        // editable. The section is always null, so the user enters it.
        String configuration = getMasterSelection().isEmpty() ? null : getMasterSelection().get(0);
        return new CcEntryCreationModel(configuration, null, getAdminDataProvider().getMasterDataAccessor().getGlobalCentralConfigAccessor(), getLocale());
    }

    @Override
    public IRemotelyAccessedPEModel createEditingModelForCopyMode(List<String> masterSelection) {
        return null;
    }

    @Override
    protected IRemotelyAccessedPEModel createEditingModel(List<String> selection) {
        return null;
    }

    @Override
    protected void checkActionState() {
        // When the check is not allowed, action states are left as they are.
        if(!mayCheckActionState()) {
            return;
        }
        super.checkActionState();
        IPropertiesGroupAction deleteAction = getActionById(StandardModuleViewAction.DELETE.id);
        if(deleteAction != null) {
            // Delete is enabled only while something is selected, which keeps delete() from being
            // called with an empty selection.
            deleteAction.setEnabled(!getMasterSelection().isEmpty());
        }
    }
    
    @Override
    public void delete(List<String> masterSelection) throws ComoException {
        // Only the first selected configuration is deleted, and only after the user confirms the
        // localized question.
        var configuration = masterSelection.get(0);
        var question = resourceMgr.getText(CentralConfigResId.Message2);
        runWithConfirmMsg(question, () -> {
            try {
                // The selection is emptied before deletion and again after the refresh, so no row
                // stays selected once the configuration is gone.
                getMasterData().setValue(Collections.emptyList());
                viewDataProvider.deleteConfiguration(configuration);
                refreshMasterData();
                getMasterData().setValue(Collections.emptyList());
                // Reports the removal, which also notifies this view's listeners through the
                // override above.
                fireMasterDataChangeEvent(ModuleViewModel.MasterDataChangeType.ROWS_REMOVED, Arrays.asList(configuration));
            } catch (ComoException e) {
                // The ComoException is wrapped in the unchecked WorkflowAdminException so it can
                // leave the confirmation callback.
                throw new WorkflowAdminException(e);
            }
        });
    }


    @Override
    public IConfigurableUiItem getToolbarConfigurationId() {
        return CcConfigurationsViewConfigItem.SUBGROUP_CENTRAL_CONFIGURATION_TOOLBAR;
    }
    
    public interface ICcConfigurationsViewListener {
        /**
         * Receives no details of the change, so a listener has to re-read whatever it needs.
         */
        void configurationsChanged();
    }
}
