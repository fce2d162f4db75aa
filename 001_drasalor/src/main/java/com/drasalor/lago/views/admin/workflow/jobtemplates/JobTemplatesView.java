/*
 * Lists the job templates of one status in an admin table and acts as an entity editor that tells
 * registered listeners when templates are added, updated or removed. The constructor gets a data
 * provider for the status, builds the master-data table from it, and shows the admin navigation
 * bridge. Table rows are keyed by the template's integer key written as a string. Selection,
 * change events, editing and deletion all convert between AufKeyObj and that string. Copying is
 * switched off, creating and editing go through JobTemplateEditorModelFactory, and deletion asks
 * for confirmation first.
 */
package com.drasalor.lago.views.admin.workflow.jobtemplates;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.lago.lfc.interaction.impl.util.ListenerSupport;
import com.drasalor.lago.lfc.interaction.moduleview.ModuleViewModel;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.resources.enums.WorkflowAdministrationResId;
import com.drasalor.lago.views.admin.AdminDataProvider;
import com.drasalor.lago.views.admin.AdminModuleView;
import com.drasalor.lago.views.admin.DefaultSaveDataSetKeyResultAdapter;
import com.drasalor.lago.views.admin.IEntityEditor;
import com.drasalor.lago.views.admin.IEntityEditorListener;
import com.drasalor.lago.views.admin.LinkedWithNavigationTree;
import com.drasalor.lago.views.admin.workflow.WorkflowAdminException;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.common.navigationhelper.NavigationHelperContext;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("serial")
public class JobTemplatesView extends AdminModuleView<StructuredDataTO>
        implements LinkedWithNavigationTree<AufKeyObj>, IEntityEditor<AufKeyObj> {

    public static final IConfigurableUiItem TOOLBAR_CONFIG_ID = CommonJobTemplateModelConfigItem.SUBGROUP_JOB_TEMPLATES_TOOLBAR;

    private IDataLoaderPropertyData<StructuredDataTO> tableData;
    private final IJobTemplatesViewDataProvider viewDataProvider;
    private final ListenerSupport<IEntityEditorListener<AufKeyObj>> listenerSupport;
    private final StaKeyObj status;

    public JobTemplatesView(StaKeyObj status, Locale locale, AdminDataProvider dataProvider,
            ModelConfigurationAccessor configurationAccessor) {
        // Fields cannot be assigned before super runs, so the loader handed to the base class
        // comes from its own provider lookup, and the field is filled from a second lookup further
        // down.
        super(dataProvider.getJobTemplatesViewDataProvider(status).createDataLoader(), locale,
                CommonJobTemplateModelConfigItem.VIEW_JOB_TEMPLATES.getId(), configurationAccessor,
                new DefaultSaveDataSetKeyResultAdapter(),
                StandardModuleViewSettings.newSettings().setSupportsCopyAction(false), dataProvider);
        this.status = status;
        listenerSupport = new ListenerSupport<>();
        viewDataProvider = dataProvider.getJobTemplatesViewDataProvider(status);
        // fillTable reads viewDataProvider, so it must run after the assignment just above;
        // calling it earlier would hit a null provider.
        fillTable();
        AbstractNavigationHelper navigationHelper = NavigationHelperContext
                .getInstance(AbstractNavigationHelper.NavigationHelperId.ADMIN);
        // The bridge is shown only when a table was built and a navigation helper is registered
        // for ADMIN; a null helper just skips the call.
        if (tableData != null && navigationHelper != null) {
            navigationHelper.showBridge();
        }
    }

    @Override
    protected void fillTable() {
        // The view's own data loader is wrapped by the provider into a master-data loader, and
        // setMasterData installs the result as the model that getMasterData returns in the
        // selection and delete code.
        tableData = IF.getPropertyDataFactory().createStructuredSelectForDataLoader(
                generateMasterDataPropertyId(), "",
                viewDataProvider.createMasterDataLoader(getDataLoader()));
        setMasterData(tableData);
    }

    @Override
    public void init() {
    }

    @Override
    public void addEntityEditorListener(IEntityEditorListener<AufKeyObj> listener) {
        listenerSupport.addListener(listener);
    }

    @Override
    public void removeEntityEditorListener(IEntityEditorListener<AufKeyObj> listener) {
        listenerSupport.removeListener(listener);
    }

    @Override
    public void clearSelection() {
        // An empty value list deselects every row.
        getMasterData().setValue(Collections.emptyList());
    }

    @Override
    public void setSelected(AufKeyObj jobTemplate) {
        // Row keys are the decimal form of getAufkeyi, so a template with key 42 selects row "42".
        String rowKey = String.valueOf(jobTemplate.getAufkeyi());
        getMasterData().setValue(Arrays.asList(rowKey));
    }

    @Override
    protected void fireMasterDataChangeEvent(final ModuleViewModel.MasterDataChangeType type,
            final List<String> changedRows) {
        // The base class is notified first, then the entity editor listeners.
        super.fireMasterDataChangeEvent(type, changedRows);
        // Only the first changed row is reported, so when several rows change at once listeners
        // receive just that one key.
        final AufKeyObj jobTemplateKey = getJobTemplateKeyFromRowKeys(changedRows);
        // Change types other than these three notify no entity editor listener.
        if (ModuleViewModel.MasterDataChangeType.ROWS_ADDED.equals(type)) {
            listenerSupport.forEach(l -> l.entityAdded(jobTemplateKey));
        } else if (ModuleViewModel.MasterDataChangeType.ROWS_UPDATED.equals(type)) {
            listenerSupport.forEach(l -> l.entityUpdated(jobTemplateKey));
        } else if (ModuleViewModel.MasterDataChangeType.ROWS_REMOVED.equals(type)) {
            listenerSupport.forEach(l -> l.entityDeleted(jobTemplateKey));
        }
    }

    /**
     * Reads only element 0: ["42", "43"] yields key 42. An empty list throws
     * IndexOutOfBoundsException and a non-numeric key throws NumberFormatException.
     */
    private AufKeyObj getJobTemplateKeyFromRowKeys(List<String> rowKeys) {
        final String rowKey = rowKeys.get(0);
        return new AufKeyObj(Integer.parseInt(rowKey));
    }

    @Override
    protected IConfigurableUiItem getUiConfig() {
        return CommonJobTemplateModelConfigItem.VIEW_JOB_TEMPLATES;
    }

    @Override
    public IRemotelyAccessedPEModel createEditingModelForNewMode(String additionalActionId,
            List<String> masterSelection) {
        // The new template is bound to the status this view was built for.
        return JobTemplateEditorModelFactory.forJobTemplateCreation(status,
                viewDataProvider.getEditJobTemplateDataProvider(), locale);
    }

    @Override
    public IRemotelyAccessedPEModel createEditingModelForCopyMode(List<String> masterSelection) {
        // Copying is disabled in the settings passed to super, so no copy model is built.
        return null;
    }

    @Override
    public void delete(List<String> masterSelection) throws ComoException {
        // The name is looked up before the question is shown so the prompt can name the template;
        // an unknown key fails here with WorkflowAdminException.
        final AufKeyObj jobTemplateKey = getJobTemplateKeyFromRowKeys(masterSelection);
        String templateName = viewDataProvider.getJobTemplateName(jobTemplateKey);
        String question = resourceMgr.getText(WorkflowAdministrationResId.DeleteQuestion);
        question = CMMessageFormat.format(question, new Object[] { templateName });
        // Nothing below runs unless the user confirms the question.
        runWithConfirmMsg(question, () -> {
            try {
                // The selection is cleared before deleting so that no selected row points at the
                // template being removed.
                getMasterData().setValue(Collections.emptyList());
                viewDataProvider.deleteJobTemplate(jobTemplateKey);
                refreshAfterDelete(jobTemplateKey.getAufkeyi());
            } catch (ComoException e) {
                // The confirmed action cannot throw the checked ComoException, so failures leave
                // it wrapped in the unchecked WorkflowAdminException.
                throw new WorkflowAdminException(e);
            }
        });
    }

    @Override
    protected IRemotelyAccessedPEModel createEditingModel(List<String> editedMasterObjects) {
        // Editing always opens the first selected row.
        final AufKeyObj jobTemplateKey = getJobTemplateKeyFromRowKeys(editedMasterObjects);
        return JobTemplateEditorModelFactory.forJobTemplateEditing(jobTemplateKey,
                viewDataProvider.getEditJobTemplateDataProvider(), locale);
    }

    @Override
    public IConfigurableUiItem getToolbarConfigurationId() {
        return TOOLBAR_CONFIG_ID;
    }

}
