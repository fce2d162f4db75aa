/*
 * Admin module view that lists clusters in a master table and hands out editing models for them.
 * The constructor gives the superclass a ClustersDataLoader and then calls fillTable, which wraps
 * that loader in a master-data loader for the table. New mode starts from an empty CltData, and
 * edit mode loads the first selected cluster through the same ClustersDataLoader. Delete asks for
 * confirmation and then removes the first selected cluster. Copy is switched off in the settings,
 * and copy mode returns no model.
 */
package com.drasalor.lago.views.admin.cluster;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.resources.enums.ClustersViewResId;
import com.drasalor.lago.views.admin.AdminDataProvider;
import com.drasalor.lago.views.admin.AdminModuleView;
import com.drasalor.lago.views.admin.DefaultSaveResultAdapter;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

/**
 * Admin view for clusters
 */
public class ClustersView extends AdminModuleView<StructuredDataTO> {

    public ClustersView(Locale locale, AdminDataProvider dataProvider, ModelConfigurationAccessor configurationAccessor) {
        super(dataProvider.getClustersViewDataProvider().createDataLoader(),
                locale, CURRENT_UI_CONFIG.getId(), configurationAccessor, new DefaultSaveResultAdapter(),
                StandardModuleViewSettings.newSettings().setSupportsCopyAction(false), dataProvider);
        // This runs after super(...) has received the data loader, which fillTable reads back
        // through getDataLoader().
        fillTable();
    }

    @Override
    protected void fillTable() {
        IPropertyId masterDataPropertyId = generateMasterDataPropertyId();
        // The master loader wraps the view's own data loader, and the result is kept in tableData
        // and passed to setMasterData.
        tableData =
                IF.getPropertyDataFactory().createStructuredSelectForDataLoader(masterDataPropertyId, "",
                        getAdminDataProvider().getClustersViewDataProvider()
                                .createMasterDataLoader(getDataLoader()));
        setMasterData(tableData);
    }

    @Override
    public IRemotelyAccessedPEModel createEditingModelForNewMode(String additionalActionId, List<String> masterSelection) {
        // additionalActionId and masterSelection are not used here. Each call builds a fresh empty
        // CltData and a fresh edit data provider.
        return new ClustersEditModel(getAdminDataProvider().getClustersViewDataProvider().createEmptyClusterData(),
                getAdminDataProvider().getClustersViewDataProvider().createEditClustersDataProvider(),
                getAdminDataProvider().getRightsChecker(), locale);
    }

    @Override
    public IRemotelyAccessedPEModel createEditingModelForCopyMode(List<String> masterSelection) {
        // No copy model is produced, which matches setSupportsCopyAction(false) in the
        // constructor.
        return null;
    }

    @Override
    public void delete(List<String> masterSelection) throws ComoException {
        // Selection entries are numeric id strings. A non-numeric entry makes Integer.valueOf
        // throw NumberFormatException before any dialog is shown.
        List<Integer> clustersIds = masterSelection.stream().map(Integer::valueOf).collect(Collectors.toList());
        // An empty selection returns without showing the confirmation dialog.
        if (!clustersIds.isEmpty()) {
            runWithConfirmMsg(ClustersViewResId.DeleteClusterQuestion, () -> {
                // Only the first id is used. For example, a selection of ["7", "9"] deletes only
                // cluster 7.
                CltKeyObj key = new CltKeyObj(clustersIds.get(0).intValue());
                try {
                    getAdminDataProvider().getClustersViewDataProvider().createEditClustersDataProvider().deleteCluster(key, getAdminDataProvider().getRightsChecker());
                    // The refresh runs only after deleteCluster returns without throwing.
                    refreshAfterDelete(clustersIds.get(0).intValue());
                } catch (ComoException e) {
                    // The confirm callback cannot throw the checked ComoException, so the
                    // exception is wrapped in an unchecked one.
                    throw new ComoRuntimeException(e);
                }
            });
        }
    }


    /*-----------------------------------------------------------------------------------
     * Methods below override methods of AdminModuleView
     *-----------------------------------------------------------------------------------*/

    @Override
    protected IRemotelyAccessedPEModel createEditingModel(List<String> editedMasterObjects) {
        List<Integer> clustersIds = editedMasterObjects.stream().map(Integer::valueOf).collect(Collectors.toList());
        if (!clustersIds.isEmpty()) {
            // The cast holds because the constructor passed the ClustersDataLoader returned by
            // createDataLoader().
            List<CltData> clusters = ((ClustersDataLoader) getDataLoader()).getClusterDatas(clustersIds);
            // The method returns null when nothing matches or when the first entry is null. Only
            // the first cluster is edited.
            if (!clusters.isEmpty() && clusters.get(0) != null) {
                return new ClustersEditModel(clusters.get(0),
                        getAdminDataProvider().getClustersViewDataProvider().createEditClustersDataProvider(),
                        getAdminDataProvider().getRightsChecker(), locale);
            }
        }
        return null;
    }

    @Override
    protected ConfigurableUiItem getUiConfig() {
        return CURRENT_UI_CONFIG;
    }

    @Override
    public IConfigurableUiItem getToolbarConfigurationId() {
        return ConfigurableUiItem.SUBGROUP_CLUSTERS_TOOLBAR;
    }

    /*-----------------------------------------------------------------------------------
     * Private fields
     *-----------------------------------------------------------------------------------*/

    private IDataLoaderPropertyData<StructuredDataTO> tableData;
    /**
     * The same item supplies the id passed to the superclass in the constructor and the value
     * returned by getUiConfig.
     */
    private static final ConfigurableUiItem CURRENT_UI_CONFIG = ConfigurableUiItem.VIEW_CLUSTERS;
}
