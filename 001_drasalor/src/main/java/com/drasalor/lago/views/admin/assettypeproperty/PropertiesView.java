/*
 * Shows, for one asset type, the property types in an admin table and lets the user add, edit,
 * delete and reorder them. The public constructor creates a fresh filter accessor. The private
 * chain builds a `PropertiesDataLoader` around that accessor, hands the loader to the superclass,
 * adds the show-unassigned toolbar action and then calls `fillTable`. `fillTable` wraps the same
 * loader in a master loader and attaches a reorder adapter and a row style generator. The toggle
 * action, the loaders and the reorder adapter all share the single accessor, the context and the
 * loader, so flipping the flag or moving a row takes effect on the next refresh of this view.
 */
package com.drasalor.lago.views.admin.assettypeproperty;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IGridRowsReorderAdapter;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEActionListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.BftData;
import com.drasalor.lago.model.datasets.BftKeyObj;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.AssetTypePropertiesViewResId;
import com.drasalor.lago.views.admin.AdminDataProvider;
import com.drasalor.lago.views.admin.AdminModuleView;
import com.drasalor.lago.views.admin.DefaultSaveResultAdapter;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;
import java.util.stream.Collectors;

public class PropertiesView extends AdminModuleView<StructuredDataTO> {
    /**
     * Replaced with a new instance on every `fillTable` call; it is also what `setMasterData`
     * receives.
     */
    private IDataLoaderPropertyData<StructuredDataTO> tableData;

    private static final IConfigurableUiItem CURRENT_UI_CONFIG = PropertiesViewConfigItem.VIEW_ASSET_TYPE_PROPERTIES;

    private final PropertiesViewContext context;

    /**
     * One per PropertiesView, shared only with the loaders built for that view. Toggling it
     * changes what this view loads on its next refresh.
     */
    private final ConfigurationAccesosr configAccessor;

    /**
     * Starts as true, so the first load shows only assigned property types. The field is public so
     * the toolbar listener in this view can flip it in place, without building a new loader.
     */
    private static class ConfigurationAccesosr implements PropertiesDataLoader.IConfigurationAccessor {
        public boolean showAssignedOnly = true;

        @Override
        public boolean isShowAssignedOnly() {
            return showAssignedOnly;
        }
    }

    /**
     * Lets the table move rows by delegating position lookups and the actual move to the shared
     * loader and the edit data provider.
     */
    private class ReorderAdapter implements IGridRowsReorderAdapter {
        private final PropertiesDataLoader dataLoader;

        public ReorderAdapter(PropertiesDataLoader dataLoader) {
            this.dataLoader = dataLoader;
        }

        @Override
        public boolean mayReorderRows() {
            return true;
        }

        @Override
        public boolean mayReorderRow(final String rowKey) {
            // Moving is allowed only when the loader's initial sort is the NUMBER column ascending
            // and the row is assigned to the current asset type. For example, a NUMBER sort that
            // is descending, any other column, or no sort (null) all give false, and so does an
            // unassigned row under the right sort.
            IDataLoader.SortKey sortKey = dataLoader.getInitialSorting();
            if (sortKey != null && sortKey.columnId.equals(PropertiesColumnEnum.NUMBER.getId())
                && !sortKey.descending && dataLoader.isAssignedToCurrentAssetType(rowKey)) {
                return true;
            }
            return false;
        }

        @Override
        public void reorderRow(final String rowKey, final int newIndex) {
            try {
                // The table hands over a string row key; the loader maps it to the key object that
                // the reorder call needs.
                BftKeyObj bftKey = dataLoader.getRowKey(rowKey);
                getAdminDataProvider().getAssetTypePropertiesViewDataProvider().createEditPropertiesDataProvider()
                    .reorderAssignedType(context.assetTypeKey, bftKey, newIndex);
                // Refreshes using the moved row's key after the reorder. The checked
                // `ComoException` is wrapped because this interface method does not declare it.
                refreshAfterDelete(bftKey.getBftkeyi());
            }
            catch (ComoException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public int calculateMoveToIndex(String rowKey) {
            // The move target starts at the row's current index in the loader.
            return dataLoader.getRowIndex(rowKey);
        }
    }

    /**
     * Greys every `StructuredDataTO` row whose additional information is anything other than the
     * exact marker `ASSIGNED_TO_CURRENT_ASSET_TYPE`, including null. For any other object it
     * returns null, which adds no style.
     */
    private class RowStyleGenerator implements Function<Object, String> {
        private static final String NOT_ASSIGNED_TO_CURRENT_TYPE_STYLE = "textcolor-grey";

        @Override
        public String apply(Object t) {
            if (t instanceof StructuredDataTO) {
                String additionalInformation = ((StructuredDataTO)t).getAdditionalInformation();
                if (!"ASSIGNED_TO_CURRENT_ASSET_TYPE".equals(additionalInformation))
                    return NOT_ASSIGNED_TO_CURRENT_TYPE_STYLE;
            }
            return null;
        }
    }

    /**
     * The same loader instance passed to the superclass constructor; the reorder adapter and the
     * master loader both use it.
     */
    private final PropertiesDataLoader propertiesDataLoader;

    /**
     * Builds the loader from the data provider with the given accessor, so the loader and the view
     * end up holding the same accessor object.
     */
    private PropertiesView(ConfigurationAccesosr configAccessor, Locale locale, final PropertiesViewContext context,
            final AdminDataProvider dataProvider, ModelConfigurationAccessor configurationAccessor) {
        this(dataProvider.getAssetTypePropertiesViewDataProvider().createDataLoader(context, configAccessor), locale,
                context, dataProvider, configurationAccessor, configAccessor);
    }

    /**
     * The fields are assigned before `addShowUnassignedAction` and `fillTable`, because both read
     * `configAccessor`, `context` or `propertiesDataLoader` and would see null otherwise. Copy is
     * switched off in the settings, which matches `createEditingModelForCopyMode` returning null.
     */
    private PropertiesView(PropertiesDataLoader dataLoader, Locale locale, final PropertiesViewContext context,
            final AdminDataProvider dataProvider, ModelConfigurationAccessor configurationAccessor,
            ConfigurationAccesosr configAccessor) {
        super(dataLoader,
                locale, CURRENT_UI_CONFIG.getId(), configurationAccessor,
                new DefaultSaveResultAdapter(),
                StandardModuleViewSettings.newSettings()
                    .setSupportsCopyAction(false), dataProvider);
        this.context = context;
        this.configAccessor = configAccessor;
        this.propertiesDataLoader = dataLoader;
        addShowUnassignedAction();
        fillTable();
    }

    @Override
    protected void fillTable() {
        // The property id for the master table comes from the superclass; the empty string is
        // passed as the second argument.
        IPropertyId masterDataPropertyId = generateMasterDataPropertyId();

        // The master loader wraps propertiesDataLoader and uses this view's configAccessor, so the
        // assigned-only toggle applies to the table.
        tableData = new DefaultDataLoaderPropertyData<>(
            masterDataPropertyId, "",
            getAdminDataProvider().getAssetTypePropertiesViewDataProvider()
                .createMasterDataLoader(propertiesDataLoader, context, configAccessor));

        tableData.setRowsReorderAdapter(new ReorderAdapter(propertiesDataLoader));
        tableData.setRowStyleGenerator(new RowStyleGenerator());

        setMasterData(tableData);
    }

    public PropertiesView(Locale locale,
            final PropertiesViewContext context,
            final AdminDataProvider dataProvider, ModelConfigurationAccessor configurationAccessor) {
        // A new configAccessor is created for this view; the loader is built with it before
        // delegating, so the private constructor receives both ready-made.
        this(new ConfigurationAccesosr(), locale, context, dataProvider, configurationAccessor);
    }

    /**
     * Adds one toolbar set holding a single action. The config item's id serves as both of the
     * action's ids, and the ShowUnassigned text serves as both the set caption and the action
     * caption.
     */
    protected void addShowUnassignedAction() {
        PropertiesGroupActionSet actionSet = new PropertiesGroupActionSet(
                "PROPERTIES_ACTION_SET", resourceMgr.getText(ActionsResId.ShowUnassigned));
        IPropertiesGroupAction showUnassignedAction = FACTORY.createAction(
                PropertiesViewConfigItem.ACTION_ASSET_TYPE_PROPERTIES_SHOW_UNASSIGNED
                    .getId(),
                PropertiesViewConfigItem.ACTION_ASSET_TYPE_PROPERTIES_SHOW_UNASSIGNED
                    .getId(),
                resourceMgr.getText(ActionsResId.ShowUnassigned));
        showUnassignedAction
            .addListener(new IPEActionListener<PropertiesGroupActionEvent>() {
                @Override
                public void actionPerformed(PropertiesGroupActionEvent event) {
                    // Flips this view's filter. The current rows are emptied before
                    // refreshMasterData, so rows loaded under the old filter do not stay visible.
                    configAccessor.showAssignedOnly = !configAccessor.isShowAssignedOnly();
                    // Emptied through `getMasterData()`, which is the `tableData` installed by
                    // `fillTable`.
                    getMasterData().setValue(new ArrayList<>());
                    refreshMasterData();
                }
            });

        actionSet.addAction(showUnassignedAction);
        addToToolbar(actionSet);
    }

    @Override
    public IRemotelyAccessedPEModel
            createEditingModelForNewMode(String additionalActionId, List<String> masterSelection) {
        return new PropertiesEditModel(
            getAdminDataProvider().getAssetTypePropertiesViewDataProvider()
                .createEmptyPropertyData(context),
            getAdminDataProvider().getAssetTypePropertiesViewDataProvider()
                .createEditPropertiesDataProvider(),
            getAdminDataProvider().getRightsChecker(), locale,
            getAdminDataProvider().getMasterDataAccessor(), this);
    }

    @Override
    public IRemotelyAccessedPEModel createEditingModelForCopyMode(List<String> masterSelection) {
        // not implemented
        return null;
    }

    @Override
    public void delete(List<String> masterSelection) throws ComoException {
        List<Integer> typesIds = masterSelection.stream().map(
            (id) -> Integer.valueOf(id)).collect(Collectors.toList());
        if (!typesIds.isEmpty()) {
            List<BftData> types = ((PropertiesDataLoader)getDataLoader()).getTypeDatas(typesIds);

            if (!types.isEmpty()) {
                runWithConfirmMsg(AssetTypePropertiesViewResId.DeleteAssetPropertyQuestion, () -> {
                    try {
                        getAdminDataProvider().getAssetTypePropertiesViewDataProvider()
                            .createEditPropertiesDataProvider().deleteAssetPropertyType(
                                types.get(0).createKeyObj(),
                                getAdminDataProvider().getRightsChecker());
                        refreshAfterDelete(types.get(0).getBftkeyi());
                    }
                    catch (ComoException e) {
                        throw new RuntimeException(e);
                    }
                });
            }
        }
    }

    @Override
    protected IRemotelyAccessedPEModel createEditingModel(List<String> editedMasterObjects) {
        List<Integer> typeIds = editedMasterObjects.stream().map(
            (id) -> Integer.valueOf(id)).collect(Collectors.toList());
        if (!typeIds.isEmpty()) {
            List<BftData> types = ((PropertiesDataLoader)getDataLoader()).getTypeDatas(typeIds);
            if (!types.isEmpty()) {
                if (types.get(0) != null)
                    return
                            new PropertiesEditModel(types.get(0),
                                    getAdminDataProvider()
                                        .getAssetTypePropertiesViewDataProvider()
                                        .createEditPropertiesDataProvider(),
                                    getAdminDataProvider().getRightsChecker(), locale,
                                    getAdminDataProvider().getMasterDataAccessor(),
                                    this);
            }
        }
        return null;
    }

    @Override
    protected IConfigurableUiItem getUiConfig() {
        // The same item whose id is passed to the superclass constructor.
        return CURRENT_UI_CONFIG;
    }

    @Override
    public IConfigurableUiItem getToolbarConfigurationId() {
        // The parent group of the toolbar actions declared in `PropertiesViewConfigItem`.
        return PropertiesViewConfigItem.SUBGROUP_ASSET_TYPE_PROPERTIES_TOOLBAR;
    }

    public PropertiesViewContext getContext() {
        return context;
    }
}
