/*
 * Provides a module view that lists the seasons of one catalog type and hands out editing models
 * for them. The constructor connects a season data loader, filtered by the catalog type key, to a
 * single-selection master list, and reads the cluster setting from central configuration. New and
 * edit actions return EditSeasonModel instances, with a create-rights check for new; copy is not
 * offered. Delete checks rights, asks for confirmation, and on OK removes the season and updates
 * the list.
 */
package com.drasalor.lago.lfc.interaction.campaign;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.lfc.interaction.campaign.dataprovider.ISeasonModelDataProvider;
import com.drasalor.lago.lfc.interaction.moduleview.ModuleViewModel;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.SaiKeyObj;
import com.drasalor.lago.resources.enum2resource.ErrorTypeEnum2Resource;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.ErrorTypeResId;
import com.drasalor.lago.resources.enums.ViewsResId;
import com.drasalor.lago.views.shared.campaigns.CampaignResultAdapter;
import com.drasalor.webservices.common.errors.ErrorsFactory;
import com.drasalor.webservices.common.lfc.campaigns.structuredData.SeasonDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.transfers.objects.special.IntArrayTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("deprecation")
public class SeasonViewModel extends StandardModuleView {

    private final IPropertyDataFactory propDataFactory = IF.getPropertyDataFactory();
    private final ISeasonModelDataProvider dataProvider;
    private boolean isClustersOn;
    private KtyKeyObj catalogType;

    public SeasonViewModel(CMCursorFactory cursorFactory, KtyKeyObj catalogType, Locale locale, String viewId,
            ModelConfigurationAccessor configurationAccessor,
            ISeasonModelDataProvider dataprovider) {
        super(locale, viewId, configurationAccessor, new CampaignResultAdapter(dataprovider), null, true);

        this.catalogType = catalogType;

        this.dataProvider = dataprovider;

        IntArrayTO initializationTO = new IntArrayTO();
        // The catalog type key travels to the loader as a one-element int array inside the
        // transfer object.
        initializationTO.setValues(new int[]{this.catalogType.getKtykeyi()});

        SeasonDataLoader sdl =
                new SeasonDataLoader(cursorFactory, this.dataProvider.getRightsChecker(), this.locale, initializationTO);
        IBasicDataLoader<StructuredDataTO> dl = new StructuredDataLoaderFactory(null, false)
                .createDataLoaderLoaderForPaladino(sdl, cursorFactory, this.locale);

        IDataLoaderPropertyData<StructuredDataTO> masterData = FACTORY
                .createStructuredSelectForDataLoader(this.generateMasterDataPropertyId(),
                        this.resourceMgr.getText(ViewsResId.ViewEmpty), dl);
        // Single selection matches delete and createEditingModel, which act on one selected key.
        masterData.setMultiselectionSupported(false);

        this.setMasterData(masterData);
        // Read once here; every editing model created later receives this same value.
        this.isClustersOn = dataProvider.getCentralConfigAccessor()
                .getBooleanValue(CentralConfigDefs.DC_TAG_ADMIN_USE_CLUSTER);
    }

    @Override
    public IRemotelyAccessedPEModel createEditingModelForNewMode(String additionalActionId, List<String> selection) {
        if (!this.dataProvider.getRightsChecker().mayCreateCampaign(this.catalogType)) {
            return this.checkUserPermission();
        }

        return EditSeasonModel.createForNewSeason(this.dataProvider, // SUPRESS CHECKSTYLE
                this.locale, this.catalogType, this.isClustersOn);
    }

    @Override
    public IRemotelyAccessedPEModel createEditingModelForCopyMode(List<String> masterSelection) {
        return null;
    }

    @Override
    public void delete(List<String> colSelection) throws ComoException {
        // The first selected id is parsed as the season key; a non-numeric id throws
        // NumberFormatException before any rights check.
        SaiKeyObj seasonKey = new SaiKeyObj(Integer.parseInt(colSelection.get(0)));
        // The rights check runs before the confirmation dialog, so an unauthorized user gets an
        // exception with a localized message and never sees the question.
        if (!this.dataProvider.getRightsChecker().mayDeleteCampaign(seasonKey)) {
            String message = ErrorTypeEnum2Resource.getText(this.locale, ErrorType.NO_PERMISSION,
                    ResourceMgr.getInstance(this.locale).getText(ErrorTypeResId.NO_PERMISSION));
            throw ErrorsFactory.createException(message);
        }
        // The deletion runs only inside the listener when OK is pressed; the listener cannot throw
        // the checked ComoException, so it is wrapped in a RuntimeException.
        AbstractSimpleDialog.IButtonClickListener buttonClickListener = pressedButton -> {
            if (pressedButton == IPEDialog.ButtonId.OK) {
                try {
                    SeasonViewModel.this.dataProvider.delete(seasonKey);
                }
                catch (ComoException e) {
                    throw new RuntimeException(e); // SUPRESS CHECKSTYLE
                }

                // refresh the master data
                this.refreshMasterData();
                this.getMasterData().setValue(Collections.emptyList());
                this.fireMasterDataChangeEvent(ModuleViewModel.MasterDataChangeType.ROWS_REMOVED,
                        Arrays.asList(String.valueOf(seasonKey.getSaikeyi())));

            }
        };
        // Shown with an empty title and yes/no buttons; the method returns right after showing the
        // dialog, before any deletion has run.
        AbstractSimpleDialog.getInstance().showConfirmDialog("",
                this.resourceMgr.getText(ActionsResId.DeleteSeasonQuestion),
                buttonClickListener, AbstractSimpleDialog.YES_NO);

    }

    @Override
    protected IRemotelyAccessedPEModel createEditingModel(List<String> editedMasterObjects) {
        // Exactly one selected id yields an edit model; any other count yields null.
        if (editedMasterObjects.size() == 1) {
            // edit season mode
            SaiKeyObj seasonKey = new SaiKeyObj(Integer.parseInt(editedMasterObjects.get(0)));
            return EditSeasonModel.createForEditSeason(this.dataProvider, this.locale, this.catalogType,
                    this.isClustersOn, seasonKey);
        }
        return null;
    }

    /**
     * Always returns null after the message, so callers can return its result directly.
     */
    private IRemotelyAccessedPEModel checkUserPermission() {
        AbstractSimpleDialog.getInstance().showMsg(this.resourceMgr.getText(ErrorTypeResId.NO_PERMISSION));
        return null;
    }

}
