/*
 * Admin view that lists the property types of one context in a master table and builds edit models
 * for creating, editing, deleting and reordering them. The public constructor asks the
 * AdminDataProvider's properties provider for a PropertiesDataLoader. The private constructor
 * hands that loader to the base class, and fillTable wraps it as full-size master data with a
 * reorder adapter. Create, edit, delete and reorder each get a new edit-properties data provider
 * for the same context, and delete and reorder reload the table afterwards. Master-selection keys
 * are parsed as integer type ids, and the context supplies the UI, toolbar and model configuration
 * ids.
 */
package com.drasalor.lago.views.admin.properties;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.admin.userfieldtrans.EditTranslationModel;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IGridRowsReorderAdapter;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyTypeStoreAssignmentEraser;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.enums.LsoObjectTypesEnum;
import com.drasalor.lago.resources.enums.PropertiesViewResId;
import com.drasalor.lago.views.admin.AdminDataProvider;
import com.drasalor.lago.views.admin.AdminModuleView;
import com.drasalor.lago.views.admin.DefaultSaveDataSetKeyResultAdapter;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public class PropertiesView extends AdminModuleView<StructuredDataTO> {

    /**
     * Master table model built by fillTable; it stays null when the data loader is not a
     * PropertiesDataLoader.
     */
    private IDataLoaderPropertyData<StructuredDataTO> tableData;
    private final PropertiesViewContext context;
    private AbstractSimpleDialog simpleDialog;

    /**
     * Lets the grid move rows: every row may move, and each move is written through the edit
     * provider before the table reloads.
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
        public boolean mayReorderRow(String rowKey) {
            return true;
        }

        @Override
        public void reorderRow(String rowKey, int newIndex) {
            try {
                // Maps the grid's row key to the property key; the index passed on is the grid's
                // target position.
                PtyKeyObj ptyKey = dataLoader.getRowKey(rowKey);
                getAdminDataProvider().getPropertiesViewDataProvider().createEditPropertiesDataProvider(context).reorderAssignedType(ptyKey, newIndex);
                // reloads the table with the moved row
                refreshAfterDelete(ptyKey.getPtykeyi());
            } catch (ComoException e) {
                // ComoException is rethrown unchecked because reorderRow, as overridden here,
                // declares no checked exception.
                throw new RuntimeException(e);
            }
        }

        @Override
        public int calculateMoveToIndex(String rowKey) {
            // Reports the row's current index from the loader, so a move starts from where the row
            // is now.
            return dataLoader.getRowIndex(rowKey);
        }
    }

    public PropertiesView(Locale locale, PropertiesViewContext context, AdminDataProvider dataProvider, ModelConfigurationAccessor configurationAccessor, AbstractSimpleDialog simpleDialog) {
        this(dataProvider.getPropertiesViewDataProvider().createDataLoader(context), locale, context, dataProvider, configurationAccessor);
    }

    /**
     * Private so that the loader built from the context can be computed as an argument of
     * this(...) and reach the super call, which must come first.
     */
    private PropertiesView(PropertiesDataLoader dataLoader, Locale locale, PropertiesViewContext context, AdminDataProvider dataProvider, ModelConfigurationAccessor configurationAccessor) {
        // Copy is switched off in these settings, matching createEditingModelForCopyMode returning
        // null.
        super(dataLoader, locale, context.getCurrentUIConfigId().getId(), configurationAccessor, new DefaultSaveDataSetKeyResultAdapter(),
                StandardModuleViewSettings.newSettings()
                        .setSupportsCopyAction(false),
                dataProvider);
        // The context is stored before fillTable runs, because fillTable reads it to build the
        // master loader.
        this.context = context;
        fillTable();
    }

    @Override
    protected void fillTable() {
        if (getDataLoader() instanceof PropertiesDataLoader) {

            PropertiesDataLoader propertiesLoader = (PropertiesDataLoader) getDataLoader();
            // The data property has an empty label and reads its rows through a master loader that
            // wraps the PropertiesDataLoader.
            tableData = new DefaultDataLoaderPropertyData<>(generateMasterDataPropertyId(), "", getAdminDataProvider().getPropertiesViewDataProvider().createMasterDataLoader(propertiesLoader, context));
            tableData.setRowsReorderAdapter(new ReorderAdapter(propertiesLoader));
            tableData.setPercentWidth(100);
            tableData.setPercentHeight(100);
            setMasterData(tableData);
        }
    }

    @Override
    public IRemotelyAccessedPEModel createEditingModelForNewMode(String additionalActionId, List<String> masterSelection) {
        return new PropertiesEditModel(getAdminDataProvider().getPropertiesViewDataProvider().createEmptyPropertyData(context),
                getAdminDataProvider().getPropertiesViewDataProvider().createEditPropertiesDataProvider(context),
                getAdminDataProvider().getEditTranslationDataProvider(), context,
                context.getPropertiesOwner());
    }

    @Override
    public IRemotelyAccessedPEModel createEditingModelForCopyMode(List<String> masterSelection) {
        return null;
    }

    @Override
    public void delete(List<String> masterSelection) throws ComoException {
        // Selection keys are type ids as strings; a key that is not a number makes Integer.valueOf
        // throw NumberFormatException before anything is deleted, and an empty selection does
        // nothing.
        List<Integer> typesIds = masterSelection.stream().map(Integer::valueOf).collect(Collectors.toList());
        if (!typesIds.isEmpty() && getDataLoader() instanceof PropertiesDataLoader) {
            final List<PtyData> types = ((PropertiesDataLoader) getDataLoader()).getTypeDatas(typesIds);
            if (!types.isEmpty()) {
                // Nothing is deleted until the user confirms. The confirmed action uses only the
                // first type returned: it deletes the type, then its store assignment through a
                // cursor from the cursor factory, then reloads the table.
                runWithConfirmMsg(PropertiesViewResId.DeletePropertyQuestion, () -> {
                    try {
                        getAdminDataProvider().getPropertiesViewDataProvider().createEditPropertiesDataProvider(context).deletePropertyType(types.get(0).createKeyObj(),
                                getAdminDataProvider().getRightsChecker(), getAdminDataProvider().getMasterDataAccessor());
                        GenericPropertyTypeStoreAssignmentEraser.deleteStorePropertyAssignment(getAdminDataProvider().getCursorFactory().getCursor(), types.get(0).createKeyObj());
                        refreshAfterDelete(types.get(0).getPtykeyi());
                    } catch (ComoException e) {
                        throw new RuntimeException(e);
                    }
                });
            }
        }
    }

    @Override
    protected IRemotelyAccessedPEModel createEditingModel(List<String> editedMasterObjects) {
        // Returns null when the selection is empty, the loader is not a PropertiesDataLoader, no
        // type is found, or the first entry is null; otherwise only the first edited type is
        // opened.
        List<Integer> typeIds = editedMasterObjects.stream().map(Integer::valueOf).collect(Collectors.toList());
        if (!typeIds.isEmpty() && getDataLoader() instanceof PropertiesDataLoader) {
            final List<PtyData> types = ((PropertiesDataLoader) getDataLoader()).getTypeDatas(typeIds);
            if (!types.isEmpty()) {
                if (types.get(0) != null) {
                    PtyData ptyData = types.get(0);
                    // Translations are edited for the GENERIC_PROPERTY object keyed by this type's
                    // key, under the context's model configuration.
                    EditTranslationModel editTranslationModel = new EditTranslationModel(getAdminDataProvider().getEditTranslationDataProvider(), locale, LsoObjectTypesEnum.GENERIC_PROPERTY,
                            ptyData.getPtykeyi(), "", getAdminDataProvider().getMasterDataAccessor(), context.getCurrentModelConfigurationId());
                    return new PropertiesEditModel(ptyData,
                            getAdminDataProvider().getPropertiesViewDataProvider().createEditPropertiesDataProvider(context),
                            editTranslationModel,
                            context, context.getPropertiesOwner());
                }
            }
        }
        return null;
    }

    @Override
    protected IConfigurableUiItem getUiConfig() {
        return context.getCurrentUIConfigId();
    }

    @Override
    public IConfigurableUiItem getToolbarConfigurationId() {
        return context.getCurrentToolbarConfigurationId();
    }

    public PropertiesViewContext getContext() {
        return context;
    }
}
