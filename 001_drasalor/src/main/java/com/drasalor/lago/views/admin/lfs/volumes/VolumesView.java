/*
 * Administers the volumes of one LFS key through a master table, edit models for new and existing
 * volumes, and deletion after a confirmation. The superclass gets a data loader built for the
 * given context, and the master table wraps that same loader, so table rows and edit or delete
 * lookups all read from one source. Selected ids arrive as strings, are parsed to integers and
 * resolved to volume data through the loader.
 */
package com.drasalor.lago.views.admin.lfs.volumes;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.moduleview.ModuleViewStopPropagationException;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.lfs.volumes.LFSVolumeData;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.LFSAdministrationResId;
import com.drasalor.lago.resources.enums.VolumesViewResId;
import com.drasalor.lago.views.admin.AdminDataProvider;
import com.drasalor.lago.views.admin.AdminModuleView;
import com.drasalor.lago.views.admin.DefaultSaveResultAdapter;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public class VolumesView extends AdminModuleView<StructuredDataTO> {

    /**
     * Master table data, built by fillTable and replaced each time the table is filled.
     */
    private IDataLoaderPropertyData<StructuredDataTO> tableData;
    private static final ConfigurableUiItem CURRENT_UI_CONFIG = ConfigurableUiItem.VIEW_LFS_VOLUMES;
    /**
     * Carries the LFS key that new volumes created in new mode are bound to.
     */
    private final VolumesViewContext context;

    public VolumesView(Locale locale, VolumesViewContext context, AdminDataProvider dataProvider,
            ModelConfigurationAccessor configurationAccessor) {
        super(dataProvider.getVolumesViewDataProvider().createDataLoader(context), locale, CURRENT_UI_CONFIG.getId(),
                configurationAccessor, new DefaultSaveResultAdapter(),
                StandardModuleViewSettings.newSettings().setSupportsCopyAction(false), dataProvider);
        this.context = context;
        // Runs after the superclass constructor has installed the data loader, because fillTable
        // wraps getDataLoader().
        fillTable();
    }

    @Override
    protected void fillTable() {
        IPropertyId masterDataPropertyId = generateMasterDataPropertyId();
        // The structured select reads through a master data loader that wraps the view's own
        // loader.
        tableData = IF.getPropertyDataFactory()
                .createStructuredSelectForDataLoader(masterDataPropertyId, "",
                getAdminDataProvider().getVolumesViewDataProvider().createMasterDataLoader(getDataLoader()));
        setMasterData(tableData);
    }


    @Override
    public IRemotelyAccessedPEModel createEditingModelForNewMode(String additionalActionId,
            List<String> masterSelection) {
        // Starts from an empty volume bound to the context's LFS key; the action id and the
        // selection are not used.
        return new VolumesEditModel(getAdminDataProvider().getVolumesViewDataProvider().createEmptyVolumeData(context), 
                getAdminDataProvider().getVolumesViewDataProvider().createEditVolumesDataProvider(),
                locale);
    }

    @Override
    public IRemotelyAccessedPEModel createEditingModelForCopyMode(List<String> masterSelection) {
        // Copying is switched off in the settings given to the superclass, and this returns no
        // model.
        return null;
    }

    @Override
    public void delete(List<String> masterSelection) throws ComoException {
        // Each id must be a decimal integer string, or Integer.valueOf throws
        // NumberFormatException before any dialog appears; an empty selection does nothing.
        List<Integer> volumesIds = masterSelection.stream().map(Integer::valueOf).collect(Collectors.toList());

        if (!volumesIds.isEmpty()) {
            // The cast holds because the loader given to the superclass comes from
            // createDataLoader, which returns a VolumesDataLoader.
            List<LFSVolumeData> volumes = ((VolumesDataLoader) getDataLoader()).getVolumeDatas(volumesIds);
            if (!volumes.isEmpty()) {
                runWithConfirmMsg(VolumesViewResId.DeleteVolumeQuestion, () -> {
                    try {
                        // Only the first volume the loader returns is deleted, even when several
                        // ids are selected.
                        getAdminDataProvider().getVolumesViewDataProvider().createEditVolumesDataProvider().deleteVolume(volumes.get(0));
                        // The master data value is emptied before the table is re-read.
                        getMasterData().setValue(Collections.emptyList());
                        refreshMasterData();
                    } catch (ComoException e) {
                        // A failed delete skips the refresh and surfaces as a RuntimeException
                        // wrapping the ComoException.
                        throw new RuntimeException(e);
                    }
                });
            }
        }
    }

    @Override
    protected IRemotelyAccessedPEModel createEditingModel(List<String> editedMasterObjects) {
        List<Integer> volumesIds = editedMasterObjects.stream().map(Integer::valueOf).collect(Collectors.toList());

        if (!volumesIds.isEmpty()) {
            List<LFSVolumeData> volumes = ((VolumesDataLoader) getDataLoader()).getVolumeDatas(volumesIds);
            // Returns null when no id resolves or the first entry is null; otherwise the first
            // volume is edited.
            if (!volumes.isEmpty() && volumes.get(0) != null) {

                return new VolumesEditModel(volumes.get(0), getAdminDataProvider().getVolumesViewDataProvider()
                        .createEditVolumesDataProvider(), locale);
            }
        }
        return null;
    }

    @Override
    protected ConfigurableUiItem getUiConfig() {
        return CURRENT_UI_CONFIG;
    }

    @Override
    public List<String> saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
        List<String> result = super.saveChanges(progressMonitor, answer);

        String rereadButtonLabel = resourceMgr.getText(LFSAdministrationResId.ACTION_REREAD_MASTERDATA_LABEL);
        String messageText = resourceMgr.getText(LFSAdministrationResId.UpdateLFSConfiguration);
        // A non-empty save result shows a notice whose text gets the reread action's label
        // inserted by MessageFormat; an empty result shows nothing.
        if (!result.isEmpty()) {
            AbstractSimpleDialog.getInstance().showMessage("", MessageFormat.format(messageText, rereadButtonLabel));
        }

        return result;
    }


    @Override
    protected void handleSaveException(ComoException e) {
        // This error type gets its own message, after which ModuleViewStopPropagationException is
        // thrown instead of passing the error to the superclass handler.
        if (e.hasCauseOfType(ErrorType.LFS_ADMIN_FILETYPE_HAS_FILES)) {
            AbstractSimpleDialog.getInstance().showMessage("", resourceMgr.getText(VolumesViewResId.FileTypeHasFilesError));
            throw new ModuleViewStopPropagationException();
        } else {
            super.handleSaveException(e);
        }
    }

    @Override
    public IConfigurableUiItem getToolbarConfigurationId() {
        return ConfigurableUiItem.SUBGROUP_LFS_VOLUMES_TOOLBAR;
    }
}
