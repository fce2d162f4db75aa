/*
 * Shows the property types of one element type in an admin master table and lets the user create,
 * edit, delete, reorder and filter them. The constructor builds the toolbar and then fills the
 * table, whose rows get a reorder adapter and a style generator that greys rows not assigned to
 * the current element type. The configuration accessor held by the properties data loader carries
 * a show-assigned-only flag; the toolbar toggle flips it, empties the master data and reloads it.
 * Edits, deletes and reorders each obtain a new edit data provider from the admin data provider
 * and act only on the first matching property.
 */
package com.drasalor.lago.views.admin.elementtypeproperty;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.admin.userfieldtrans.EditTranslationDataProvider;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IGridRowsReorderAdapter;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.ElementTypePropertiesViewResId;
import com.drasalor.lago.views.admin.AdminDataProvider;
import com.drasalor.lago.views.admin.AdminModuleView;
import com.drasalor.lago.views.admin.DefaultSaveResultAdapter;
import com.drasalor.lago.views.admin.elementtype.ElementTypeProPropsDataLoader;
import com.drasalor.lago.views.admin.elementtype.ElementTypesViewConfigItem;
import com.drasalor.lago.views.admin.properties.sortproptypes.SortPropertyTypeAssignmentsDialog;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class EleTypePropertiesView extends AdminModuleView<StructuredDataTO> {

    /**
     * Used both as the configuration id passed to the super constructor and as the value returned
     * by getUiConfig, so the two always agree.
     */
    private static final IConfigurableUiItem CURRENT_UI_CONFIG = ElementTypesViewConfigItem.VIEW_ELEMENT_TYPE_PROPERTIES;

    /**
     * Mutable holder for the show-assigned-only flag, handed to the data loader through the public
     * constructor and flipped by the toolbar toggle.
     */
    private static class ConfigurationAccesosr implements EleTypePropertiesDataLoader.IConfigurationAccessor {
        /**
         * Starts true, so the first load asks only for properties assigned to the current element
         * type.
         */
        private boolean showAssignedOnly = true;

        @Override
        public boolean isShowAssignedOnly() {
            return showAssignedOnly;
        }

        public void setShowAssignedOnly(boolean showAssignedOnly) {
            this.showAssignedOnly = showAssignedOnly;
        }

    }

    /**
     * Lets the grid drag rows to new positions, allowing a move only when the current sort and the
     * row's assignment make positions meaningful.
     */
    private class ReorderAdapter implements IGridRowsReorderAdapter {

        private final EleTypePropertiesDataLoader dataLoader;

        public ReorderAdapter(EleTypePropertiesDataLoader dataLoader) {
            this.dataLoader = dataLoader;
        }

        @Override
        public boolean mayReorderRows() {
            return true;
        }

        @Override
        public boolean mayReorderRow(String rowKey) {
            // Allowed only when the loader's initial sorting is on the NUMBER column, ascending,
            // and the row belongs to the current element type. A null sort key, a descending
            // NUMBER sort or an unassigned row all return false.
            IDataLoader.SortKey sortKey = dataLoader.getInitialSorting();

            return sortKey != null && sortKey.columnId.equals(EleTypePropertiesColumnEnum.NUMBER.getId())
                    && !sortKey.descending && dataLoader.isAssignedToCurrentElementType(rowKey);
        }

        @Override
        public void reorderRow(String rowKey, int newIndex) {
            // Resolves the grid row key to a property key and moves that property to newIndex
            // among the current element type's assignments. It then reloads through
            // refreshAfterDelete with the property's id, and a ComoException is rethrown
            // unchecked.
            try {
                final PtyKeyObj ptyKey = dataLoader.getRowKey(rowKey);
                getAdminDataProvider()
                    .getElementTypePropertiesViewDataProvider().createEditPropertiesDataProvider()
                    .reorderAssignedType(context.elementTypeKey, ptyKey, newIndex);
                refreshAfterDelete(ptyKey.getPtykeyi());
            } catch (ComoException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public int calculateMoveToIndex(String rowKey)  {
            // The proposed move target is the row's current index as reported by the data loader.
            return this.dataLoader.getRowIndex(rowKey);
        }

    }

    /**
     * Returns the grey text style for every StructuredDataTO row whose additional information is
     * not exactly "ASSIGNED_TO_CURRENT_ELEMENT_TYPE". Because equals is called on the literal, a
     * null value also gets the grey style. Any other row object gets null, which applies no extra
     * style.
     */
    private class RowStyleGenerator implements Function<Object, String> {

        private static final String NOT_ASSIGNED_TO_CURRENT_TYPE_STYLE = "textcolor-grey";

        @Override
        public String apply(Object t) {
            if (t instanceof StructuredDataTO to) {//TODO use rowId instead of data
                final String additionalInformation = to.getAdditionalInformation();
                if (!"ASSIGNED_TO_CURRENT_ELEMENT_TYPE".equals(additionalInformation)) {
                    return NOT_ASSIGNED_TO_CURRENT_TYPE_STYLE;
                }
            }

            return null;
        }
    }

    /**
     * Keys of the project type, element type and category this view was opened for; the reorder,
     * delete, new-entry and sort paths read them.
     */
    private final EleTypePropertiesViewContext context;
    /**
     * The same loader passed to the super constructor, kept under its concrete type for the
     * reorder adapter, the master data loader and the toggle listener.
     */
    private final EleTypePropertiesDataLoader propertiesDataLoader;
    private final EditTranslationDataProvider editTranslationDataProvider;

    /**
     * Super is called first, then the fields are assigned, and only then customizeToolbar and
     * fillTable run. Those two read context and propertiesDataLoader, so they must come after the
     * assignments. Copying is switched off through the module view settings.
     */
    private EleTypePropertiesView(final EleTypePropertiesDataLoader dataLoader, final EleTypePropertiesViewContext context, final AdminDataProvider dataProvider, final ModelConfigurationAccessor configurationAccessor) {
        super(dataLoader, dataProvider.getMasterAccessor().getLocale(), CURRENT_UI_CONFIG.getId(), configurationAccessor, new DefaultSaveResultAdapter(),
                StandardModuleViewSettings.newSettings().setSupportsCopyAction(false), dataProvider);

        this.context = context;
        propertiesDataLoader = dataLoader;

        editTranslationDataProvider = getAdminDataProvider().getEditTranslationDataProvider();

        customizeToolbar();
        fillTable();
    }

    /**
     * Creates the properties data loader with a new ConfigurationAccesosr, which the toolbar
     * toggle later recognises by its type.
     */
    public EleTypePropertiesView(EleTypePropertiesViewContext context, AdminDataProvider dataProvider, ModelConfigurationAccessor configurationAccessor) {
        this(dataProvider.getElementTypePropertiesViewDataProvider()
        .createDataLoader(context, new ConfigurationAccesosr()), context, dataProvider, configurationAccessor);
    }

    @Override
    protected void fillTable() {
        IPropertyId masterDataPropertyId = generateMasterDataPropertyId();

        // The master loader wraps propertiesDataLoader and the loader's own configuration
        // accessor, and the table label is empty.
        IDataLoaderPropertyData<StructuredDataTO> tableData = new DefaultDataLoaderPropertyData<>(masterDataPropertyId, "",//$NON-NLS-1$
                getAdminDataProvider().getElementTypePropertiesViewDataProvider().createMasterDataLoader(propertiesDataLoader, context, propertiesDataLoader.getConfigurationAccessor()));
        tableData.setRowsReorderAdapter(new ReorderAdapter(propertiesDataLoader));
        tableData.setRowStyleGenerator(new RowStyleGenerator());
        setMasterData(tableData);
    }

    protected void customizeToolbar() {
        // The action set is labelled with the same ShowUnassigned text as the toggle action.
        final PropertiesGroupActionSet actionSet = new PropertiesGroupActionSet("PROPERTIES_ACTION_SET", resourceMgr.getText(ActionsResId.ShowUnassigned));

        final IPropertiesGroupAction showUnassignedAction = FACTORY.createAction(
                ElementTypesViewConfigItem.ACTION_ELEMENT_TYPE_PROPERTIES_SHOW_UNASSIGNED.getId(),
                ElementTypesViewConfigItem.ACTION_ELEMENT_TYPE_PROPERTIES_SHOW_UNASSIGNED.getId(),
                resourceMgr.getText(ActionsResId.ShowUnassigned));
        // The flag is flipped only when the loader's accessor is a ConfigurationAccesosr. With any
        // other accessor the table is still emptied and reloaded, but the filter is unchanged.
        showUnassignedAction.addListener((PropertiesGroupActionEvent e) -> {
            final EleTypePropertiesDataLoader.IConfigurationAccessor configAccessor = propertiesDataLoader.getConfigurationAccessor();
            if (configAccessor instanceof ConfigurationAccesosr) {
                ((ConfigurationAccesosr)configAccessor).setShowAssignedOnly(!configAccessor.isShowAssignedOnly());
            }
            // Empties the current rows so the refresh starts from an empty list rather than from
            // rows loaded under the previous filter.
            getMasterData().setValue(new ArrayList<>());
            refreshMasterData();
        });
        actionSet.addAction(showUnassignedAction);

        final IPropertiesGroupAction sortPropertyAssignmentsAction = FACTORY.createAction(
                ElementTypesViewConfigItem.ACTION_ELEMENT_TYPE_SORT_PROPERTY_TYPE_ASSIGNMENTS.getId(),
                ElementTypesViewConfigItem.ACTION_ELEMENT_TYPE_SORT_PROPERTY_TYPE_ASSIGNMENTS.getId(),
                resourceMgr.getText(ElementTypesViewConfigItem.ACTION_ELEMENT_TYPE_SORT_PROPERTY_TYPE_ASSIGNMENTS.getBlockTextId()));

        // Opens the sort dialog, which reloads the table after sorting.
        sortPropertyAssignmentsAction.addListener(e -> showSortPropertyTypesDialog());
        actionSet.addAction(sortPropertyAssignmentsAction);

        addToToolbar(actionSet);
    }

    /**
     * Create a model for editing of a new instance.
     *
     * This edit model will be used in the properties editor dialog.
     *
     * @return model for the new instance
     */
    @Override
    public IRemotelyAccessedPEModel createEditingModelForNewMode(String additionalActionId, List<String> masterSelection) {
        // Starts from a blank property record built from the context, paired with a new edit data
        // provider, rights checker, locale and master data accessor.
        return new EleTypePropertiesEditModel(getAdminDataProvider().getElementTypePropertiesViewDataProvider().createEmptyPropertyData(context),
                getAdminDataProvider().getElementTypePropertiesViewDataProvider().createEditPropertiesDataProvider(),
                editTranslationDataProvider, getAdminDataProvider().getRightsChecker(), locale,  getAdminDataProvider().getMasterDataAccessor(), getContext(), AbstractSimpleDialog.getInstance());
    }

    /**
     * Copying is not supported for this view.
     *
     * @return always {@code null}
     */
    @Override
    public IRemotelyAccessedPEModel createEditingModelForCopyMode(List<String> masterSelection) {
        return null;
    }

    /**
     * Delete a selected element
     *
     * @param masterSelection primary keys of the element to delete
     */
    @Override
    public void delete(List<String> masterSelection) throws ComoException {
        // Each selected key is parsed with Integer.valueOf, so a non-numeric key throws
        // NumberFormatException. An empty selection, or one for which the loader finds no type
        // data, returns without asking for confirmation.
        List<Integer> typesIds = masterSelection.stream().map(Integer::valueOf).toList();

        if (typesIds.isEmpty()) {
            return;
        }

        List<PtyData> types= ((EleTypePropertiesDataLoader)getDataLoader()).getTypeDatas(typesIds);
        if (types.isEmpty()) {
            return;
        }

        // After confirmation only the first returned property is deleted. For example, selecting
        // keys "5" and "9" deletes whichever entry getTypeDatas lists first, and the table is
        // refreshed with that id. A ComoException inside the callback is rethrown unchecked.
        runWithConfirmMsg(ElementTypePropertiesViewResId.DeleteElementPropertyQuestion, () -> {
            try {
                getAdminDataProvider()
                    .getElementTypePropertiesViewDataProvider().createEditPropertiesDataProvider()
                    .deleteElementPropertyType(types.get(0).createKeyObj(), getAdminDataProvider().getRightsChecker(), getAdminDataProvider().getMasterDataAccessor());
                refreshAfterDelete(types.get(0).getPtykeyi());
            } catch (ComoException e) {
                throw new RuntimeException(e);
            }
        });
    }

    /**
     * Create a model for editing of existing data.
     *
     * This edit model will be used in the properties editor dialog.
     *
     * @param editedMasterObjects List of primary keys
     * @return an edit model, {@code null} if no changes allowed
     */
    @Override
    protected IRemotelyAccessedPEModel createEditingModel(List<String> editedMasterObjects) {
        // Parses keys like delete does and returns null when there are none, when no type data is
        // found, or when the first entry is null. Otherwise only the first property is edited.
        List<Integer> typeIds = editedMasterObjects.stream().map(Integer::valueOf).toList();
        if (typeIds.isEmpty()) {
            return null;
        }

        List<PtyData> types = ((EleTypePropertiesDataLoader)getDataLoader()).getTypeDatas(typeIds);
        if (types.isEmpty() || (types.get(0) == null)) {
            return null;
        }

        return new EleTypePropertiesEditModel(types.get(0), getAdminDataProvider().getElementTypePropertiesViewDataProvider().createEditPropertiesDataProvider(),
                editTranslationDataProvider, getAdminDataProvider().getRightsChecker(), locale, getAdminDataProvider().getMasterDataAccessor(), getContext(), AbstractSimpleDialog.getInstance());
    }

   @Override
    protected IConfigurableUiItem getUiConfig() {
        return CURRENT_UI_CONFIG;
    }

    @Override
    public IConfigurableUiItem getToolbarConfigurationId() {
        return ElementTypesViewConfigItem.SUBGROUP_ELEMENT_TYPE_PROPERTIES_TOOLBAR;
    }

    public EleTypePropertiesViewContext getContext() {
        return context;
    }

    /**
     * Builds the sort dialog and a separate ElementTypeProPropsDataLoader for the same context and
     * the properties loader's locale. The master table is reloaded by the callback once sorting
     * finishes. A ComoException is logged and rethrown unchecked.
     */
    private void showSortPropertyTypesDialog() {
        try {
            final SortPropertyTypeAssignmentsDialog sortPropertyTypesDialogViewModel = new SortPropertyTypeAssignmentsDialog(getAdminDataProvider().getCursorFactory(), getAdminDataProvider().getMasterAccessor(), context);

            final ElementTypeProPropsDataLoader dataLoader = new ElementTypeProPropsDataLoader(
                    context,
                    getAdminDataProvider().getMasterDataAccessor(),
                    getAdminDataProvider().getCursorFactory(), getAdminDataProvider().getRightsChecker(), propertiesDataLoader.getLocale());

            sortPropertyTypesDialogViewModel.showSortDialog(dataLoader, () -> refreshMasterData());
        } catch (ComoException e) {
            logAndThrowRTException("Cannot sort properties!", e); //$NON-NLS-1$
        }
    }


}
