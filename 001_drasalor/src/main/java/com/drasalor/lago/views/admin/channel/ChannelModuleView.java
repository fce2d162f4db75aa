/*
 * Admin module view for channels. The constructor builds a full-size master table bound to
 * ChannelDataLoader. Creating and editing open a ChannelModel, with id 0 for a new channel or the
 * selected channel's id otherwise. Deleting checks rights, asks for confirmation and asks the data
 * provider whether the channel is in use before removing it. Row keys are channel ids as decimal
 * strings, the form setSelected writes and getChannelKeyFromRowKeys parses. Master-data change
 * events are forwarded to registered entity-editor listeners as ChaKeyObj keys.
 */
package com.drasalor.lago.views.admin.channel;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.lago.lfc.channel.Channel;
import com.drasalor.lago.lfc.interaction.admin.channel.ChannelModel;
import com.drasalor.lago.lfc.interaction.impl.util.ListenerSupport;
import com.drasalor.lago.lfc.interaction.moduleview.ModuleViewModel;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.ChaKeyObj;
import com.drasalor.lago.resources.enums.RightsResId;
import com.drasalor.lago.resources.enums.WorkflowAdministrationResId;
import com.drasalor.lago.views.admin.AdminDataProvider;
import com.drasalor.lago.views.admin.AdminException;
import com.drasalor.lago.views.admin.AdminModuleView;
import com.drasalor.lago.views.admin.DefaultSaveDataSetResultAdapter;
import com.drasalor.lago.views.admin.IEntityEditor;
import com.drasalor.lago.views.admin.IEntityEditorListener;
import com.drasalor.lago.views.admin.LinkedWithNavigationTree;
import com.drasalor.lago.views.common.ProjectTypeContextAware;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;

import jakarta.validation.constraints.NotNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ChannelModuleView extends AdminModuleView<Channel> implements ProjectTypeContextAware, LinkedWithNavigationTree<ChaKeyObj>,
        IEntityEditor<ChaKeyObj> {

    /**
     * This config item supplies the view id passed to super and the value getUiConfig returns.
     */
    private static final IConfigurableUiItem CURRENT_UI_CONFIG = ChannelModuleViewConfigItem.GROUP_SUBNODE_CHANNELS;
    private int contextProjectTypeId;
    /**
     * The listeners registered here are notified from fireMasterDataChangeEvent.
     */
    private final ListenerSupport<IEntityEditorListener<ChaKeyObj>> listenerSupport = new ListenerSupport<>();

    public ChannelModuleView(Locale locale, AdminDataProvider dataProvider,
            ModelConfigurationAccessor configurationAccessor) {
        // The superclass receives the channel loader, a save-result adapter that accepts ChaKeyObj
        // instances with 0 as its second argument, and settings with the copy action enabled.
        super(dataProvider.getChannelDataLoader(), locale, CURRENT_UI_CONFIG.getId(), configurationAccessor,
                new DefaultSaveDataSetResultAdapter(ChaKeyObj.class::isInstance, 0),
                StandardModuleViewSettings.newSettings().setSupportsCopyAction(true), dataProvider);

        // The table columns come from the loader's structured data, so they follow
        // ChannelColumnEnum.
        StructuredDataInfoTO structuredDataInfoTO = getDataLoader().getStructuredDataInfo().asTO();
        ITablePropertyData<Channel> tablePropertyData = FACTORY.createTablePropertyData(generateMasterDataPropertyId(),
        		structuredDataInfoTO, "Empty");
        tablePropertyData.setPercentWidth(100);
        tablePropertyData.setPercentHeight(100);

        // Binds the table to the loader, so its rows are supplied by ChannelDataLoader.
        setMasterData(tablePropertyData, getDataLoader());
    }

    @Override
    public IRemotelyAccessedPEModel createEditingModelForNewMode(String additionalActionId, List<String> masterSelection) {
        // New mode passes channel id 0, while createEditingModel passes the selected channel's id.
        // Both use the loader's ktykeyi.
        return new ChannelModel(getAdminDataProvider().getCursorFactory(), getAdminDataProvider().getMasterDataAccessor(), locale,
        		getAdminDataProvider().getChannelDataLoader().getKtyKey().getKtykeyi(), 0);
    }

    @Override
    public void delete(List<String> masterSelection) throws ComoException {
    	// If the selection does not resolve to a channel, nothing happens.
    	Channel channel = getSelectedModel(masterSelection);
        if (channel != null) {
        	ChaKeyObj chaKey = new ChaKeyObj(channel.getId());
            // Rights are checked before any question is asked. A user without stamm-data rights
            // only sees the no-permission message.
            if (!getAdminDataProvider().getRightsChecker().mayAdministrateStammData()) {
                String message = resourceMgr.getText(RightsResId.NoRightsDlg_NoPermFuncMsg);
                AbstractSimpleDialog.getInstance().showMessage("", message);
                return;
            }

            String channekName = channel.getName();
            String question = resourceMgr.getText(WorkflowAdministrationResId.DeleteQuestion);
            // The channel name is passed as the only argument when formatting the delete question.
            question = CMMessageFormat.format(question, new Object[]{channekName});
            // The in-use check and the deletion run only after the user confirms through
            // runWithConfirmMsg.
            runWithConfirmMsg(question, () -> deleteIfNotInUse(chaKey));
        }
    }

    private void deleteIfNotInUse(ChaKeyObj chaKey) {
        try {
            // An empty message means the channel may be deleted, and any other message is shown
            // instead of deleting.
            String message = getAdminDataProvider().getChaDataProvider().mayDeleteChannels(chaKey);
            if (message.isEmpty()) {
                // The selection is cleared before deleting, and the view is then refreshed with
                // the deleted channel's id.
                getMasterData().setValue(Collections.emptyList());
                getAdminDataProvider().getChaDataProvider().delete(chaKey);
                refreshAfterDelete(chaKey.getChakeyi());
            } else {
                AbstractSimpleDialog.getInstance().showMessage("", message);
            }
        } catch (ComoException pce) {
            // A checked ComoException from the check or the delete is rethrown as an
            // AdminException.
            throw new AdminException(pce);
        }
    }

    @Override
    protected IRemotelyAccessedPEModel createEditingModel(List<String> editedMasterObjects) {
    	// If the edited selection does not resolve to a channel, no editing model is returned.
    	Channel channel = getSelectedModel(editedMasterObjects);
        if (channel != null) {
            return new ChannelModel(getAdminDataProvider().getCursorFactory(), getAdminDataProvider().getMasterDataAccessor(), locale,
            		getAdminDataProvider().getChannelDataLoader().getKtyKey().getKtykeyi(), channel.getId());
        }
        return null;
    }

    @Override
    public IRemotelyAccessedPEModel createEditingModelForCopyMode(List<String> masterSelection) {
        return null;
    }

    @Override
    public int getContextProjectTypeId() {
        return contextProjectTypeId;
    }

    @Override
    public void setContextProjectTypeId(int projectTypeId) {
        // Changing the project type context reloads the master table right away.
        this.contextProjectTypeId = projectTypeId;
        refreshMasterData();
    }

    @Override
    protected IConfigurableUiItem getUiConfig() {
        return CURRENT_UI_CONFIG;
    }

    @Override
    public IConfigurableUiItem getToolbarConfigurationId() {
        return ChannelModuleViewConfigItem.SUBGROUP_CHANNEL_TOOLBAR;
    }

    @Override
    public void addEntityEditorListener(IEntityEditorListener<ChaKeyObj> listener) {
        listenerSupport.addListener(listener);
    }

    @Override
    public void removeEntityEditorListener(IEntityEditorListener<ChaKeyObj> listener) {
        listenerSupport.removeListener(listener);
    }

    @Override
    public void clearSelection() {
        masterData.setValue(Collections.emptyList());
    }

    @Override
    public void setSelected(ChaKeyObj item) {
        // Selecting writes the channel id as a decimal string, the same form as the loader's row
        // keys.
        masterData.setValue(Arrays.asList(String.valueOf(item.getChakeyi())));
    }

    /**
     * SafeGuard rejects null, and Integer.parseInt turns "17" into ChaKeyObj(17) but throws
     * NumberFormatException on non-numeric keys.
     */
    private ChaKeyObj getChannelKeyFromRowKeys(@NotNull String rowKey) {
        SafeGuard.notNull(rowKey);
        return new ChaKeyObj(Integer.parseInt(rowKey));
    }

    @Override
    protected void fireMasterDataChangeEvent(ModuleViewModel.MasterDataChangeType type, List<String> changedRows) {
        // The superclass is notified first. A null or empty row list then stops here without
        // notifying entity listeners.
        super.fireMasterDataChangeEvent(type, changedRows);
        if (changedRows == null || changedRows.isEmpty()) {
            return;
        }

        // Only the first changed row reaches listeners, so rows ["5","9"] added give a single
        // entityAdded with key 5. Types other than added, updated or removed notify no one.
        ChaKeyObj rakKey = getChannelKeyFromRowKeys(changedRows.get(0));
        if (type == ModuleViewModel.MasterDataChangeType.ROWS_ADDED) {
            listenerSupport.forEach(l -> l.entityAdded(rakKey));
        } else if (type == ModuleViewModel.MasterDataChangeType.ROWS_UPDATED) {
            listenerSupport.forEach(l -> l.entityUpdated(rakKey));
        } else if (type == ModuleViewModel.MasterDataChangeType.ROWS_REMOVED) {
            listenerSupport.forEach(l -> l.entityDeleted(rakKey));
        }
    }
}
