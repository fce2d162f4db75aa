/*
 * Builds the table model for the LFS locks monitor view, whose rows are structured data loaded
 * through a LocksDataLoader obtained from LocksViewDataProviderLFC. One toolbar action unlocks the
 * locks selected in the table, and it is enabled only while a loader exists and the selection is
 * non-empty. When used, it looks up the selected locks, asks the user to confirm, unlocks them
 * through the edit provider, and then clears and reloads the table. The constructor creates the
 * provider, the action and the loader before setting up the toolbar and starting the first load,
 * which needs the loader.
 */
package com.drasalor.lago.views.monitor.lfs;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.StructuredRowDataAccessor;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.resources.enums.LocksViewResId;
import com.drasalor.lago.resources.enums.PaladinoResId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;
import com.drasalor.lago.views.common.tableview.TableViewModel;
import com.drasalor.lago.views.monitor.lfs.locks.LocksDataLoader;
import com.drasalor.lago.views.monitor.lfs.locks.LocksViewDataProviderLFC;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.objects.LFSLockTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Collections;
import java.util.List;

public class LfsLocksViewModel extends TableViewModel<StructuredDataTO> {
    /** Resource ID of LFS LOCKS toolbar in the UI configuration. */
    public static final ConfigurableUiItem TOOLBAR_CONFIG_ID = ConfigurableUiItem.SUBGROUP_LFS_LOCKS_TOOLBAR;
    /** Constant Identification of LFS locks module. */
    public static final String VIEW_ID = ConfigurableUiItem.VIEW_LFS_LOCKS.getId();
    /** Group for creation of appropriate ModelConfiguration */
    public static final String TABLE_CONFIG_ID = IConfigurationModel.createId(VIEW_ID, "Table");
    public static final String ACTION_BUTTON_UNLOCK_JOB = "unlockButton";

    /**
     * Supplies both the row loader and the edit provider that performs the unlock.
     */
    private final LocksViewDataProviderLFC dataProviderLFC;
    private LocksDataLoader locksDataLoader;

    private final IPropertiesGroupAction unlockAction;

    public LfsLocksViewModel(IMasterAccessor masterAccessor, CMCursorFactory cursorFactory,
            ModelConfigurationAccessor configurationAccessor) {
        super(masterAccessor, configurationAccessor, VIEW_ID, TABLE_CONFIG_ID);
        dataProviderLFC = new LocksViewDataProviderLFC(locale, cursorFactory);
        // The action is created here, and customizeToolbar later disables it and attaches its
        // listener.
        unlockAction = createAction(ACTION_BUTTON_UNLOCK_JOB, ACTION_BUTTON_UNLOCK_JOB,
                PaladinoResId.Button_Unlock_Tooltip);
        createDataLoader();
        customizeToolbar();
        refreshMasterData();
    }

    private void customizeToolbar() {
        PropertiesGroupActionSet viewActionSet = new PropertiesGroupActionSet(ACTION_BUTTON_UNLOCK_JOB,
                ACTION_BUTTON_UNLOCK_JOB);
        unlockAction.setEnabled(false);
        // Logs the locks returned by unlock. A ComoException from looking them up is logged as an
        // error and not rethrown.
        unlockAction.addListener(e -> {
            try {
                List<LFSLockTO> locks = unlock();
                Logger.APPLICATION.log("LFS unlock!" + locks);
            } catch (ComoException exc) {
                Logger.APPLICATION.error("Unable to proceed the LFS unlock operation", exc);
            }
        });
        viewActionSet.addAction(unlockAction);
        addToToolbar(viewActionSet);
    }

    @Override
    public void masterSelectionChanged(List<String> masterSelection) {
        super.masterSelectionChanged(masterSelection);
        if (locksDataLoader != null) {
            unlockAction.setEnabled(!masterSelection.isEmpty());
        } else {
            unlockAction.setEnabled(false);
        }
    }

    @Override
    protected StructuredDataInfo getStructuredDataInfo() {
        return locksDataLoader.getStructuredDataInfo();
    }

    @Override
    protected IStructuredSelectPropertyData.IRowDataAccessor<StructuredDataTO> getRowDataAccessor() {
        // A new accessor is built on every call from the loader's structured data info.
        return new StructuredRowDataAccessor(getStructuredDataInfo().asTO());
    }

    @Override
    protected List<StructuredDataTO> getAllItems() throws ComoException {
        return locksDataLoader.loadRowDatas(locksDataLoader.getInitialSorting().columnId);
    }

    private void createDataLoader() {
        locksDataLoader = dataProviderLFC.createDataLoader();
    }

    /**
     * Selection entries are parsed with Integer.valueOf, so each must be a decimal number string.
     * For example, a selection of "12" and "40" becomes ids 12 and 40. With no ids or no matching
     * locks, no dialog is shown.
     */
    private List<LFSLockTO> unlock() throws ComoException {
        List<Integer> ids = getMasterSelection().stream().map(Integer::valueOf).toList();
        if (!ids.isEmpty()) {
            List<LFSLockTO> locks = locksDataLoader.getLocksDatas(ids);
            if (!locks.isEmpty()) {
                AbstractSimpleDialog.getInstance().runWithConfirmMsg(resourceMgr.getText(LocksViewResId.UnlockQuestion), () -> {
                    try {
                        // Runs only if the user confirms. The table data is cleared before
                        // refreshMasterData reloads it, and a ComoException here is rethrown as a
                        // RuntimeException.
                        dataProviderLFC.createEditLocksDataProvider().unlock(locks);
                        getMasterData().setValue(Collections.emptyList());
                        refreshMasterData();
                    } catch (ComoException e) {
                        throw new RuntimeException(e);
                    }
                });
            }
            // The looked-up locks are returned whether or not the user confirmed, so the caller's
            // log entry does not show that they were unlocked.
            return locks;
        }
        return Collections.emptyList();
    }

    @Override
    public ConfigurableUiItem getToolbarConfigurationId() {
        return TOOLBAR_CONFIG_ID;
    }
}
