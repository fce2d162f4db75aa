/*
 * Shows the sections of one central configuration as a master table and opens editors for creating
 * entries, editing a section's tags and deleting sections. The loaders come from an
 * ICcSectionsViewDataProvider, and deletes also go through it. New entries and edit models get
 * their accessors from the admin data provider. With a cluster key the view works on cluster-level
 * data, without one on the global configuration. The view also listens to section edit models,
 * confirming tag deletions and reprocessing the selection once a tag is gone.
 */
package com.drasalor.lago.views.admin.centralconfiguration.sections;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.interaction.moduleview.ISaveResultAdapter;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.CnfKeyObj;
import com.drasalor.lago.resources.enums.CentralConfigResId;
import com.drasalor.lago.views.admin.AdminDataProvider;
import com.drasalor.lago.views.admin.AdminException;
import com.drasalor.lago.views.admin.AdminModuleView;
import com.drasalor.lago.views.admin.centralconfiguration.CcEntryCreationModel;
import com.drasalor.lago.views.admin.centralconfiguration.configurations.CcConfigurationsViewConfigItem;
import com.drasalor.lago.views.admin.workflow.WorkflowAdminException;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Rows are keyed by section name, so every master selection is a list of section strings.
 */
public class CcSectionsView extends AdminModuleView<StructuredDataTO> implements CcSectionEditModel.ICcSectionEditModelListener
{
    /**
     * Built by fillTable and replaced on each call.
     */
    private IDataLoaderPropertyData<StructuredDataTO> tableData;
    private final ICcSectionsViewDataProvider viewDataProvider;
    private final String configurationName;
    private static final IConfigurableUiItem UI_CONFIG =
        CcConfigurationsViewConfigItem.VIEW_CENTRAL_CONFIGURATION_SECTIONS;

    /**
     * May be null, which selects the global central configuration in createEditingModelForNewMode
     * and createEditingModel.
     */
    private CltKeyObj clusterKey;

	private AbstractSimpleDialog simpleDialog;


    public CcSectionsView(String configurationName, CltKeyObj clusterKey, Locale locale,
        AdminDataProvider dataProvider, ICcSectionsViewDataProvider viewDataProvider,
        ModelConfigurationAccessor configurationAccessor, AbstractSimpleDialog simpleDialog)
    {
        // Copying is switched off here, matching createEditingModelForCopyMode returning null, and
        // created rows are not added to the master data.
        super(viewDataProvider.createDataLoader(), locale, UI_CONFIG.getId(), configurationAccessor,
            new SectionSaveResultAdapter(),
            StandardModuleViewSettings.newSettings().setSupportsCopyAction(false).setAddCreatedRowsToMasterData(false),
            dataProvider);

        this.simpleDialog = simpleDialog;
        this.clusterKey = clusterKey;
        // Checked only after super has already run with the data provider's loader.
        if (configurationName == null)
            throw new IllegalArgumentException("configurtionName may not be NULL");

        this.configurationName = configurationName;
        this.viewDataProvider = viewDataProvider;

        // fillTable reads viewDataProvider, so it must run after that field is assigned above.
        fillTable();
    }

    @Override
    protected void fillTable()
    {
        IPropertyId masterDataPropertyId = generateMasterDataPropertyId();
        // The master table wraps the provider's master data loader around the view's own data
        // loader, under an empty label.
        tableData = IF.getPropertyDataFactory().createStructuredSelectForDataLoader(masterDataPropertyId, "",
            viewDataProvider.createMasterDataLoader(getDataLoader()));
        setMasterData(tableData);
    }

    @Override
    public void init()
    {
        // do nothing
    }

    @Override
    protected IConfigurableUiItem getUiConfig()
    {
        return UI_CONFIG;
    }

    @Override
    public IRemotelyAccessedPEModel createEditingModelForNewMode(String additionalActionId,
        List<String> masterSelection)
    {
        // Only the first selected section is used; with nothing selected the section is null.
        String section = getMasterSelection().isEmpty() ? null : getMasterSelection().get(0);

		try
		{
			IAccessor centralConfigAccessor;
			// A cluster key picks the cluster accessor, with false passed as its second argument;
			// otherwise the global accessor is used.
			if(clusterKey != null)
			{
				centralConfigAccessor = getAdminDataProvider().getMasterDataAccessor()
					.getClusterCentralConfigAccessor(clusterKey, false);
			}
			else
			{
				centralConfigAccessor = getAdminDataProvider().getMasterDataAccessor()
					.getGlobalCentralConfigAccessor();
			}
			return new CcEntryCreationModel(configurationName, section, centralConfigAccessor,
				getLocale());
		}
		catch(ComoException e)
		{
			// ComoException is checked and this override declares none, so it is rethrown wrapped.
			throw new AdminException(e);
		}
    }

    @Override
    public IRemotelyAccessedPEModel createEditingModelForCopyMode(List<String> masterSelection)
    {
        // Copy is disabled in the view settings, so no copy model is built.
        return null;
    }

    @Override
    protected void afterSave(List<String> adaptedSaveResult)
    {
    }

    @Override
    public void delete(List<String> masterSelection) throws ComoException
    {
        // An empty selection deletes nothing and shows no confirmation.
        if (!masterSelection.isEmpty())
        {
            String section = masterSelection.get(0);
            String question = resourceMgr.getText(CentralConfigResId.Message2);
			runWithConfirmMsg(question, () -> {
                try
                {
                    // The master data value is reset before the delete and again after the
                    // refresh, so the removed section does not stay as the current value.
                    getMasterData().setValue(Collections.emptyList());
                    viewDataProvider.deleteSection(section);
                    refreshMasterData();
                    getMasterData().setValue(Collections.emptyList());
                }
                catch (ComoException e)
                {
                    // The confirmation callback cannot throw the checked ComoException, so it is
                    // wrapped.
                    throw new WorkflowAdminException(e);
                }
            });
        }
    }

    @Override
    protected IRemotelyAccessedPEModel createEditingModel(List<String> editedMasterObjects)
    {
        // Only the first edited section is opened; the list must not be empty.
        String section = editedMasterObjects.get(0);
		try
		{
			// A cluster edit model gets both the global and the cluster accessor, while the plain
			// model gets only the global one plus the simple dialog.
			if(clusterKey != null)
			{
				return new CcClusterSectionEditModel(configurationName, section,
					getAdminDataProvider().getMasterDataAccessor().getGlobalCentralConfigAccessor(),
					getAdminDataProvider().getMasterDataAccessor()
						.getClusterCentralConfigAccessor(clusterKey, false),
					locale, this);
			}
			return new CcSectionEditModel(configurationName, section,
				getAdminDataProvider().getMasterDataAccessor().getGlobalCentralConfigAccessor(),
				locale, this, simpleDialog);
		}
		catch(ComoException e)
		{
			throw new AdminException(e);
		}
    }

    /**
     * Turns a save result into the row keys of the saved section. A CnfKeyObj yields its
     * getCnfsecc value, a String yields itself. Any other object or null yields an empty list.
     */
    private static final class SectionSaveResultAdapter
    implements ISaveResultAdapter<String>
    {
        @Override
        public List<String> adaptResult(Object saveResult)
        {
            String section = null;
            if (saveResult instanceof CnfKeyObj)
            {
                section = ((CnfKeyObj) saveResult).getCnfsecc();
            }
            else if (saveResult instanceof String)
            {
                section = (String) saveResult;
            }
            return section != null ? Arrays.asList(section) : Collections.emptyList();
        }

        @Override
        public List<ITransferObject> getAdditionalInfos(List<String> rowKeys)
        {
            // No extra transfer objects are supplied for saved rows.
            return null;
        }

    }

    @Override
    public void tagDeleted(String section, String tag)
    {
        // Both arguments are ignored; the current master selection is processed again after a tag
        // is removed.
        proceedMasterSelection();
    }

    @Override
    public void mayDeleteTag(Runnable action)
    {
        // Uses the same confirmation text as section deletion; the action runs only through
        // runWithConfirmMsg.
        runWithConfirmMsg(resourceMgr.getText(CentralConfigResId.Message2), () -> action.run());
    }

	@Override
	public IConfigurableUiItem getToolbarConfigurationId()
	{
		return CcConfigurationsViewConfigItem.SUBGROUP_CENTRAL_CONFIGURATION_SECTIONS_TOOLBAR;
	}
}
