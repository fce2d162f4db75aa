/*
 * Admin module view that shows the project variant types of one project type in a master table,
 * and lets the user create, edit and delete them. It also reports each table change to registered
 * entity-editor listeners. Selection works on row keys, which are the decimal text of a variant
 * type's integer key. getProjectVariantTypeKeyFromRowKeys turns them back into keys and reads only
 * the first one. A delete asks the user to confirm, then asks the data provider whether the delete
 * is allowed, and only then clears the selection, deletes and refreshes. Copying is switched off
 * in the settings, and the copy hook returns no model.
 */
package com.drasalor.lago.views.admin.projectvarianttypes;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.lago.lfc.interaction.impl.util.ListenerSupport;
import com.drasalor.lago.lfc.interaction.moduleview.ModuleViewModel;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.resources.enums.WorkflowAdministrationResId;
import com.drasalor.lago.views.admin.AdminDataProvider;
import com.drasalor.lago.views.admin.AdminException;
import com.drasalor.lago.views.admin.AdminModuleView;
import com.drasalor.lago.views.admin.DefaultSaveDataSetKeyResultAdapter;
import com.drasalor.lago.views.admin.IEntityEditor;
import com.drasalor.lago.views.admin.IEntityEditorListener;
import com.drasalor.lago.views.admin.LinkedWithNavigationTree;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ProjectVariantTypesView
        extends AdminModuleView<ProjectVariantType>
        implements LinkedWithNavigationTree<KvtKeyObj>, IEntityEditor<KvtKeyObj> {
    /**
     * Shared UI config entry for this view: its id goes to the superclass constructor, and
     * getUiConfig returns it.
     */
    private static final IConfigurableUiItem UI_CONFIG = ProjectVariantTypesViewConfigItem.VIEW_VARIANT_TYPES;

    private final IProjectVariantTypesViewDataProvider viewDataProvider;

    private final ListenerSupport<IEntityEditorListener<KvtKeyObj>> listenerSupport;

    /**
     * Owning project type, required to be non-null; every new variant type is created under it.
     */
    private final KtyKeyObj projectType;

    public ProjectVariantTypesView(
            KtyKeyObj projectType,
            Locale locale,
            AdminDataProvider dataProvider,
            ModelConfigurationAccessor configurationAccessor) {
        super(dataProvider.getProjectVariantTypesViewDataProvider().createDataLoader(),
                locale, UI_CONFIG.getId(),
                configurationAccessor,
                new DefaultSaveDataSetKeyResultAdapter(),
                StandardModuleViewSettings.newSettings()
                        .setSupportsCopyAction(false),
                dataProvider);
        // The check can only come after super(...), because Java requires the superclass call
        // first.
        SafeGuard.notNull(projectType, "projectType may not be NULL");
        this.projectType = projectType;
        listenerSupport = new ListenerSupport<>();
        viewDataProvider = dataProvider.getProjectVariantTypesViewDataProvider();
        // Runs after the fields are assigned; createTableData builds the table description from
        // getDataLoader().
        setMasterData(createTableData(), getDataLoader());
    }

    @Override
    public void addEntityEditorListener(IEntityEditorListener<KvtKeyObj> listener) {
        listenerSupport.addListener(listener);
    }

    @Override
    public void removeEntityEditorListener(IEntityEditorListener<KvtKeyObj> listener) {
        listenerSupport.removeListener(listener);
    }

    @Override
    public void clearSelection() {
        getMasterData().setValue(Collections.emptyList());
    }

    @Override
    public void setSelected(KvtKeyObj projectVariantType) {
        // The row key is the string form of the integer key, e.g. key 42 selects row "42", which
        // getProjectVariantTypeKeyFromRowKeys parses back to 42.
        String rowKey = String.valueOf(projectVariantType.getKvtkeyi());
        getMasterData().setValue(Arrays.asList(rowKey));
    }

    @Override
    protected void fireMasterDataChangeEvent(ModuleViewModel.MasterDataChangeType type, List<String> changedRows) {
        super.fireMasterDataChangeEvent(type, changedRows);
        // The key is read before the type is checked, so changedRows must hold at least one entry.
        // Only the first changed row reaches the listeners, and change types other than these
        // three notify no one.
        KvtKeyObj jobTemplate = getProjectVariantTypeKeyFromRowKeys(changedRows);
        if (type == ModuleViewModel.MasterDataChangeType.ROWS_ADDED) {
            listenerSupport.forEach(l -> l.entityAdded(jobTemplate));
        } else if (type == ModuleViewModel.MasterDataChangeType.ROWS_UPDATED) {
            listenerSupport.forEach(l -> l.entityUpdated(jobTemplate));
        } else if (type == ModuleViewModel.MasterDataChangeType.ROWS_REMOVED) {
            listenerSupport.forEach(l -> l.entityDeleted(jobTemplate));
        }
    }

    @Override
    public void init() {
        // nothing to do here
    }

    /**
     * Precondition: the list is non-empty and its first entry is numeric. Otherwise get or
     * parseInt throws. Example: ["7", "9"] yields key 7 and ignores "9".
     */
    private KvtKeyObj getProjectVariantTypeKeyFromRowKeys(List<String> rowKeys) {
        String rowKey = rowKeys.get(0);
        return new KvtKeyObj(Integer.parseInt(rowKey));
    }

    private ITablePropertyData<ProjectVariantType> createTableData() {
        StructuredDataInfoTO structuredDataInfoTO = getDataLoader().getStructuredDataInfo().asTO();
        ITablePropertyData<ProjectVariantType> tablePropertyData = FACTORY.createTablePropertyData(
                generateMasterDataPropertyId(),
                structuredDataInfoTO, "");
        // Makes the table fill the full width and height of its area.
        tablePropertyData.setPercentWidth(100);
        tablePropertyData.setPercentHeight(100);
        return tablePropertyData;
    }

    @Override
    protected IConfigurableUiItem getUiConfig() {
        return UI_CONFIG;
    }

    @Override
    public IConfigurableUiItem getToolbarConfigurationId() {
        return ProjectVariantTypesViewConfigItem.SUBGROUP_VARIANT_TYPES_TOOLBAR;
    }

    @Override
    public IRemotelyAccessedPEModel createEditingModelForNewMode(
            String additionalActionId,
            List<String> masterSelection) {
        // Both arguments are ignored; a new variant type is always tied to this view's
        // projectType.
        return CreateProjectVariantTypeModel.create(
                projectType,
                viewDataProvider.getProjectVariantTypeModelDataProvider(),
                locale);
    }

    @Override
    public IRemotelyAccessedPEModel createEditingModelForCopyMode(List<String> masterSelection) {
        // not supported
        return null;
    }

    @Override
    public void delete(List<String> masterSelection) throws ComoException {
        KvtKeyObj projectVariantType = getProjectVariantTypeKeyFromRowKeys(masterSelection);
        // The display name is fetched only to put it into the confirmation question.
        String projectVariantTypeName = viewDataProvider.getProjectVariantType(projectVariantType)
                .getKvtbezc();
        String question = resourceMgr.getText(WorkflowAdministrationResId.DeleteQuestion);
        // The name is passed as the single argument of the resource text.
        question = CMMessageFormat.format(question, new Object[]{projectVariantTypeName});
        // The confirmed action runs deleteIfPossible; a ComoException raised inside it is rethrown
        // wrapped in AdminException.
        runWithConfirmMsg(question, () -> {
            try {
                deleteIfPossible(projectVariantType);
            }
            catch (ComoException e) {
                throw new AdminException(e);
            }
        });
    }

    private void deleteIfPossible(KvtKeyObj projectVariantType) throws ComoException {
        String message = viewDataProvider.checkProjectVariantTypeMayBeDeleted(projectVariantType);
        // A non-empty message means the delete is refused: it is shown with an empty title and
        // nothing is deleted. A null or empty message lets the delete go ahead.
        if ((message != null) && !message.isEmpty()) {
            AbstractSimpleDialog.getInstance()
                    .showMessage("", message);
        } else {
            // The selection is cleared first, so no row stays selected for the entity being
            // removed.
            getMasterData().setValue(Collections.emptyList());
            viewDataProvider.deleteProjectVariantType(projectVariantType);
            refreshAfterDelete(projectVariantType.getKvtkeyi());
        }
    }

    @Override
    protected IRemotelyAccessedPEModel createEditingModel(List<String> editedMasterObjects) {
        KvtKeyObj projectVariantTypeKey = getProjectVariantTypeKeyFromRowKeys(editedMasterObjects);
        IProjectVariantTypeModelDataProvider modelDataProvider =
                viewDataProvider.getProjectVariantTypeModelDataProvider();
        KvtData projectVariantType = viewDataProvider.getProjectVariantType(projectVariantTypeKey);
        // A null result from the provider means no variant type exists for that key, and then no
        // editing model is returned.
        if (projectVariantType != null) {
            return new EditProjectVariantTypeModel(projectVariantType, modelDataProvider, locale);
        }
        return null;
    }

}
