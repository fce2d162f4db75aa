/*
 * Admin module view that lists asset-processor tasks in a master table and builds edit models for
 * new and existing tasks. The constructor hands a data loader from the view data provider to
 * AdminModuleView, then fills the master table and shows the bridge. Editing and deleting turn the
 * selected master keys, which are strings, into integer task ids. Each save or delete path asks
 * the admin data provider for a fresh edit data provider rather than keeping one.
 */
package com.drasalor.lago.views.admin.assetprocessortask;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.AstData;
import com.drasalor.lago.model.datasets.AstKeyObj;
import com.drasalor.lago.resources.enums.AssetServerTaskViewResId;
import com.drasalor.lago.views.admin.AdminDataProvider;
import com.drasalor.lago.views.admin.AdminModuleView;
import com.drasalor.lago.views.admin.DefaultSaveResultAdapter;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public class AssetProcessorTaskView
        extends AdminModuleView<StructuredDataTO> {

    /**
     * Master-table data built by fillTable and handed to setMasterData. It is replaced each time
     * fillTable runs.
     */
    private IDataLoaderPropertyData<StructuredDataTO> tableData;

    private static final IConfigurableUiItem CURRENT_UI_CONFIG =
            AssetProcessorTaskViewConfigItem.VIEW_ASSET_PROCESSOR_TASK;

    public AssetProcessorTaskView(Locale lc,
                                  AdminDataProvider adminDp,
                                  ModelConfigurationAccessor configurationAccessor,
                                  StandardModuleViewSettings stdViewSettings,
                                  AbstractNavigationHelper navigationHdl) {
        super(
                adminDp.getAssetProcessorTaskViewDataProvider()
                        .createDataLoader(),
                lc,
                CURRENT_UI_CONFIG.getId(),
                configurationAccessor,
                new DefaultSaveResultAdapter(),
                stdViewSettings,
                adminDp
        );
        // Must come after super(...) because fillTable reads getDataLoader() and
        // getAdminDataProvider(), which are built from the arguments passed to the base
        // constructor.
        fillTable();
        navigationHdl.showBridge();
    }

    @Override
    protected void fillTable() {
        IPropertyId masterDataPropertyId = generateMasterDataPropertyId();

        // Wraps the view's own data loader as the master-data loader, so the table and
        // createEditingModel read through the same AssetProcessorTaskDataLoader.
        tableData = IF.getPropertyDataFactory()
                .createStructuredSelectForDataLoader(masterDataPropertyId,
                        "",
                        getAdminDataProvider()
                                .getAssetProcessorTaskViewDataProvider()
                                .createMasterDataLoader(getDataLoader()));
        setMasterData(tableData);
    }

    @Override
    public IRemotelyAccessedPEModel createEditingModelForNewMode(String additionalActionId,
                                                                 List<String> masterSelection) {
        // New mode ignores both arguments and starts from an empty AstData with a new edit data
        // provider.
        return new AssetProcessorTaskEditModel(getAdminDataProvider()
            .getAssetProcessorTaskViewDataProvider()
                .createEmptyAssetProcessorTaskData(),
          getAdminDataProvider()
            .getAssetProcessorTaskViewDataProvider()
                        .createEditAssetProcessorTaskDataProvider(),
                locale);
    }

    @Override
    public IRemotelyAccessedPEModel createEditingModelForCopyMode(List<String> masterSelection) {
        return null;
    }

    @Override
    public void delete(List<String> masterSelection) throws ComoException {
        // Selection keys are parsed as integers, so a non-numeric key throws NumberFormatException
        // before any confirmation is shown.
        List<Integer> taskIds = masterSelection.stream()
                .map(Integer::valueOf)
                .collect(Collectors.toList());
        if (!taskIds.isEmpty()) {
            // Nothing is removed unless the confirmation accepts, because the deletion runs inside
            // the callback. The callback uses only the first id of the list for both delete and
            // refresh.
            runWithConfirmMsg(AssetServerTaskViewResId.DeleteAssetServerTaskQuestion,
                    () -> {
                        AstKeyObj key = new AstKeyObj(taskIds.get(0));
                        try {
                            getAdminDataProvider()
                                    .getAssetProcessorTaskViewDataProvider()
                                    .createEditAssetProcessorTaskDataProvider()
                                    .deleteAssetProcessorTask(key);
                            // Reached only when the delete returned normally; a failing delete
                            // goes to the catch and skips the refresh.
                            refreshAfterDelete(taskIds.get(0));
                        } catch (ComoException e) {
                            // The checked ComoException cannot leave this callback as is, so it is
                            // rethrown wrapped in a RuntimeException.
                            throw new RuntimeException(e);
                        }
                    }
            );
        }
    }

    @Override
    protected IRemotelyAccessedPEModel createEditingModel(List<String> editedMasterObjects) {
        List<Integer> taskIds = editedMasterObjects.stream()
                .map(Integer::valueOf)
                .collect(Collectors.toList());
        if (!taskIds.isEmpty()) {
            // The cast holds because the constructor passed the loader from createDataLoader,
            // which is an AssetProcessorTaskDataLoader. All selected ids are loaded, but only the
            // first result is edited.
            List<AstData> tasks = ((AssetProcessorTaskDataLoader) getDataLoader())
                    .getAssetProcessorServerTaskDatas(taskIds);
            // No editor is returned when the lookup is empty or its first entry is null.
            if (tasks.isEmpty() || tasks.get(0) == null) {
                return null;
            }
            return new AssetProcessorTaskEditModel(tasks.get(0),
                    getAdminDataProvider().getAssetProcessorTaskViewDataProvider()
                            .createEditAssetProcessorTaskDataProvider(), locale);
        }
        // An empty selection also yields no editing model.
        return null;
    }

    @Override
    protected IConfigurableUiItem getUiConfig() {
        return CURRENT_UI_CONFIG;
    }

    @Override
    public IConfigurableUiItem getToolbarConfigurationId() {
        // Toolbar group whose children are the new, save, reset, refresh and delete actions in
        // AssetProcessorTaskViewConfigItem.
        return AssetProcessorTaskViewConfigItem.SUBGROUP_ASSET_PROCESSOR_TASK_TOOLBAR;
    }
}
