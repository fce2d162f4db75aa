/*
 * Admin module view that lists element layout categories in a master table and builds edit models
 * for new, edit and copy modes from the selected rows. The constructor takes the data loader and
 * category handler from the AdminDataProvider and then fills the table. Table rows are keyed by
 * each model's real key and show name and import name columns. Delete asks for confirmation, then
 * asks the handler whether deletion is allowed and shows its message instead of deleting when it
 * gives one. Master data change events are passed on to registered entity editor listeners as
 * added, updated or deleted, using the first changed row key parsed as an integer.
 */
package com.drasalor.lago.views.admin.elementlayoutcategory;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.elementlayoutcategory.handler.IElementLayoutCategoryHandler;
import com.drasalor.lago.lfc.elementlayoutcategory.model.ElementLayoutCategoryConverter;
import com.drasalor.lago.lfc.elementlayoutcategory.model.ElementLayoutCategoryModel;
import com.drasalor.lago.lfc.interaction.impl.util.ListenerSupport;
import com.drasalor.lago.lfc.interaction.moduleview.ModuleViewModel;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.RfkKeyObj;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.views.admin.AdminDataProvider;
import com.drasalor.lago.views.admin.AdminModuleView;
import com.drasalor.lago.views.admin.DefaultSaveResultAdapter;
import com.drasalor.lago.views.admin.IEntityEditor;
import com.drasalor.lago.views.admin.IEntityEditorListener;
import com.drasalor.lago.views.admin.LinkedWithNavigationTree;
import com.drasalor.lago.views.admin.assettype.DefaultRowAccessor;
import com.drasalor.lago.views.common.ProjectTypeContextAware;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;

import jakarta.validation.constraints.NotNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ElementLayoutCategoryModuleView
        extends
        AdminModuleView<ElementLayoutCategoryModel>
        implements
        ProjectTypeContextAware,
        LinkedWithNavigationTree<RfkKeyObj>,
        IEntityEditor<RfkKeyObj> {

    /**
     * Both the ID passed to the superclass and the result of getUiConfig come from this one item,
     * so the two cannot differ.
     */
    private static final IConfigurableUiItem CURRENT_UI_CONFIG = ElementLayoutCategoryModuleViewConfigItem.VIEW_ELEMENT_LAYOUT_CATEGORIES;

    /**
     * Stays 0 until setContextProjectTypeId is called.
     */
    private int contextProjectTypeId;

    private final IElementLayoutCategoryHandler categoryHandler;

    /**
     * Listeners here are notified from fireMasterDataChangeEvent after the superclass has fired
     * its own event.
     */
    private final ListenerSupport<IEntityEditorListener<RfkKeyObj>> listenerSupport;

    public ElementLayoutCategoryModuleView(final Locale locale, final AdminDataProvider dataProvider,
            final ModelConfigurationAccessor configurationAccessor) {
        // The copy action is switched on in the view settings; createEditingModelForCopyMode
        // supplies the model for it.
        super(dataProvider.getElementLayoutCategoryDataLoader(), locale, CURRENT_UI_CONFIG.getId(),
                configurationAccessor, new DefaultSaveResultAdapter(),
                StandardModuleViewSettings.newSettings().setSupportsCopyAction(true), dataProvider);

        this.categoryHandler = dataProvider.getElementLayoutCategoryHandler();

        this.listenerSupport = new ListenerSupport<>();

        // Runs last, after the handler and listener support are assigned.
        fillTable();
    }

    /**
     * Gives each row its key from the model's real key and the cell text for the Name and
     * ImportName columns.
     */
    private static final class ElementLayoutCategoryModelRowAccessor
            extends
            DefaultRowAccessor<ElementLayoutCategoryModel> {

        @Override
        public String getRowKey(final ElementLayoutCategoryModel element) {
            return element.getRealKey();
        }

        @Override
        public String getText(final String columnId, final ElementLayoutCategoryModel elementLayoutCategory) {
            // columnId must match a constant name of ElementLayoutColumnEnum, because getEnum
            // returns null otherwise and the switch needs a non-null value.
            final ElementLayoutColumnEnum colEnum = ElementLayoutColumnEnum.getEnum(columnId);
            String s = "";
            switch (colEnum) {
            case Name:
                s = elementLayoutCategory.getName();
                break;
            case ImportName:
                s = elementLayoutCategory.getImportName();
                break;
            // Columns without a case show an empty string.
            default:
                break;
            }
            return s;
        }
    }

    @Override
    protected void fillTable() {
        final StructuredDataInfoTO structuredDataInfoTO = getDataLoader().getStructuredDataInfo().asTO();

        final ITablePropertyData<ElementLayoutCategoryModel> tablePropertyData = FACTORY.createTablePropertyData(
                generateMasterDataPropertyId(), new ElementLayoutCategoryModelRowAccessor(), structuredDataInfoTO,
                "Empty");

        // The table takes the full width and height of the view.
        tablePropertyData.setPercentWidth(100);
        tablePropertyData.setPercentHeight(100);

        // The table and the loader are handed to the superclass together.
        setMasterData(tablePropertyData, getDataLoader());
    }

    @Override
    public IRemotelyAccessedPEModel createEditingModelForNewMode(String additionalActionId,
            List<String> masterSelection) {
        // New mode ignores the action ID and the selection and edits a fresh model from the
        // handler.
        ElementLayoutCategoryModel category = categoryHandler.create();
        return new ElementLayoutCategoryEditModel(category, categoryHandler, locale);
    }

    @Override
    public void delete(List<String> masterSelection) throws ComoException {
        // When no model is found for the selection, delete returns without showing any
        // confirmation.
        final ElementLayoutCategoryModel category = getSelectedModel(masterSelection);
        if (category == null) {
            return;
        }
        // The deletion runs only in the callback given to the confirmation message.
        runWithConfirmMsg(AdminViewResId.Category_ConfirmDeleteMsg, () -> {
            deleteModel(category);
        });
    }

    private void deleteModel(final ElementLayoutCategoryModel category) {
        final int categoryId = category.getId();
        try {
            // A non-empty message means deletion is refused: the message is shown and neither
            // delete nor refresh runs.
            String delMsg = categoryHandler.mayDeleteCategory(categoryId);
            if (!StringTools.isEmpty(delMsg)) {
                AbstractSimpleDialog.getInstance().showMsg(delMsg);
                return;
            }
            categoryHandler.delete(categoryId);
            refreshAfterDelete(categoryId);
        } catch (ComoException e) {
            // deleteModel declares no checked exceptions, so handler failures are rethrown wrapped
            // in a RuntimeException.
            throw new RuntimeException(e);
        }
    }

    @Override
    protected IRemotelyAccessedPEModel createEditingModel(final List<String> editedMasterObjects) {
        // Returns null when no model matches the edited rows.
        final ElementLayoutCategoryModel category = getSelectedModel(editedMasterObjects);
        if (category != null) {
            return new ElementLayoutCategoryEditModel(category, categoryHandler, locale);
        }
        return null;
    }

    @Override
    public IRemotelyAccessedPEModel createEditingModelForCopyMode(final List<String> masterSelection) {
        final ElementLayoutCategoryModel category = getSelectedModel(masterSelection);
        if (category != null) {
            // The edit model gets a duplicate from the converter, not the selected model itself.
            final ElementLayoutCategoryModel categorydtoModel = ElementLayoutCategoryConverter
                    .createDuplicate(category);
            return new ElementLayoutCategoryEditModel(categorydtoModel, categoryHandler, locale);
        }
        return null;
    }

    @Override
    public int getContextProjectTypeId() {
        return contextProjectTypeId;
    }

    @Override
    public void setContextProjectTypeId(final int projectTypeId) {
        this.contextProjectTypeId = projectTypeId;
        // The view always stores the project type, but the handler receives it only if it
        // implements ProjectTypeContextAware.
        if (this.categoryHandler instanceof ProjectTypeContextAware) {
            ((ProjectTypeContextAware) this.categoryHandler).setContextProjectTypeId(contextProjectTypeId);
        }
        // The master data is reloaded after the new context has been stored and passed on.
        refreshMasterData();
    }

    @Override
    protected IConfigurableUiItem getUiConfig() {
        return CURRENT_UI_CONFIG;
    }

    @Override
    public IConfigurableUiItem getToolbarConfigurationId() {
        return ElementLayoutCategoryModuleViewConfigItem.SUBGROUP_ELEMENT_LAYOUT_CATEGORIES_TOOLBAR;
    }

    @Override
    public void addEntityEditorListener(final IEntityEditorListener<RfkKeyObj> listener) {
        listenerSupport.addListener(listener);
    }

    @Override
    public void removeEntityEditorListener(final IEntityEditorListener<RfkKeyObj> listener) {
        listenerSupport.removeListener(listener);
    }

    @Override
    public void clearSelection() {
        // An empty list as the master data value means no row is selected.
        masterData.setValue(Collections.emptyList());
    }

    @Override
    public void setSelected(final RfkKeyObj item) {
        // Selects one row, using the string form of the item's rfkkeyi as the row key.
        masterData.setValue(Arrays.asList(String.valueOf(item.getRfkkeyi())));
    }

    private RfkKeyObj getCategoryKeyFromRowKeys(@NotNull final String rowKey) {
        SafeGuard.notNull(rowKey);
        // A row key that is not a decimal integer makes parseInt throw NumberFormatException.
        return new RfkKeyObj(Integer.parseInt(rowKey));
    }

    @Override
    protected void fireMasterDataChangeEvent(final ModuleViewModel.MasterDataChangeType type,
            final List<String> changedRows) {
        // The superclass event fires first, then the entity editor listeners.
        super.fireMasterDataChangeEvent(type, changedRows);
        // A null or empty change list notifies no listener.
        if (changedRows != null && !changedRows.isEmpty()) {
            // Only the first row is reported: changed rows ["12", "15"] with ROWS_ADDED call
            // entityAdded once with RfkKeyObj(12).
            final RfkKeyObj rfkKey = getCategoryKeyFromRowKeys(changedRows.get(0));
            // Change types other than added, updated or removed reach no listener.
            if (type == ModuleViewModel.MasterDataChangeType.ROWS_ADDED) {
                listenerSupport.forEach(l -> l.entityAdded(rfkKey));
            } else if (type == ModuleViewModel.MasterDataChangeType.ROWS_UPDATED) {
                listenerSupport.forEach(l -> l.entityUpdated(rfkKey));
            } else if (type == ModuleViewModel.MasterDataChangeType.ROWS_REMOVED) {
                listenerSupport.forEach(l -> l.entityDeleted(rfkKey));
            }
        }
    }
}
