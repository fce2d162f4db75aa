/*
 * Presents all current locks as a multi-select table and lets the user release the selected locks
 * after a confirmation message. The table is fed by the provider's master loader, while the view
 * keeps a second loader from the same provider to map selected row keys back to lock objects. With
 * LocksViewDataProviderLFC, both loaders share one cache, which the master loader fills. The
 * unlock button is enabled only while rows are selected; unlocking clears the selection and
 * reloads the table, and opening a single row shows its lock read-only.
 */
package com.drasalor.lago.views.monitor.lfs.locks;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEActionListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.LocksViewResId;
import com.drasalor.lago.views.admin.DefaultSaveResultAdapter;
import com.drasalor.webservices.common.transfers.objects.LFSLockTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.stream.Collectors;

public class LocksView extends StandardModuleView {

    private final IDataLoaderPropertyData<StructuredDataTO> tableData;
    private final IPropertiesGroupAction unlockAction;
    public static final ConfigurableUiItem toolbarConfigId = ConfigurableUiItem.SUBGROUP_LFS_LOCKS_TOOLBAR;

    private final ILocksViewDataProvider dataProvider;
    /**
     * Does not fill the table. It only looks up lock objects by row key through getLocksDatas,
     * which depends on the cache that the master loader's preload filled.
     */
    private final LocksDataLoader dataLoader;

    public LocksView(Locale locale, ILocksViewDataProvider dataProvider,
        ModelConfigurationAccessor modelConfigurationAccessor) {
        super(locale, toolbarConfigId.getId(), modelConfigurationAccessor, new DefaultSaveResultAdapter(),
            StandardModuleViewSettings.newSettings().setSupportsCopyAction(false), true);

        this.dataProvider = dataProvider;
        this.dataLoader = dataProvider.createDataLoader();

        // Created before buildToolbar, which registers its listener and adds it to the toolbar.
        this.unlockAction =
            FACTORY.createAction("unlockButton", "unlockButton", resourceMgr.getText(ActionsResId.UnlockLfsLocksAction_tooltiptext));

        buildToolbar();

        IPropertyId masterDataPropertyId = generateMasterDataPropertyId();
        tableData = IF.getPropertyDataFactory().createStructuredSelectForDataLoader(masterDataPropertyId,
            "", dataProvider.createMasterDataLoader());
        this.tableData.setMultiselectionSupported(true);
        setMasterData(tableData);

    }

    private void buildToolbar() {

        // This view offers no creation, saving, resetting or deletion of locks, so these standard
        // buttons are removed.
        removeActionFromToolBar(StandardModuleViewAction.NEW.id);
        removeActionFromToolBar(StandardModuleViewAction.SAVE.id);
        removeActionFromToolBar(StandardModuleViewAction.RESET.id);
        removeActionFromToolBar(StandardModuleViewAction.DELETE.id);

        PropertiesGroupActionSet actionSet = new PropertiesGroupActionSet("ADDITIONAL_ACTION_SET_FOR_LOCK");
        unlockAction.addListener(new IPEActionListener<PropertiesGroupActionEvent>() {
            {
                Objects.requireNonNull(LocksView.this);
            }

            @Override
            public void actionPerformed(PropertiesGroupActionEvent event) {
                // A ComoException from unlock is logged, not rethrown, so the action handler never
                // fails with it.
                try {
                    unlock();
                    Logger.APPLICATION.log("LFS unlock");
                } catch (ComoException e) {
                    Logger.APPLICATION.error("Unable to proceed the LFS unlock operation", e);
                }
            }
        });
        actionSet.addAction(unlockAction);
        addToToolbar(actionSet);
    }

    @Override
    protected void checkActionState() {
        if (!mayCheckActionState()) {
            return;
        }
        super.checkActionState();
        // Runs after the base checks, so the unlock button is enabled exactly when one or more
        // rows are selected.
        unlockAction.setEnabled(!getMasterSelection().isEmpty());
    }

    @Override
    public IRemotelyAccessedPEModel createEditingModelForNewMode(String additionalActionid,
        List<String> masterSelection) {
        return null;
    }

    @Override
    public IRemotelyAccessedPEModel createEditingModelForCopyMode(List<String> masterSelection) {
        return null;
    }

    private void unlock() throws ComoException {

        // Selection entries are the row keys that the loader set, for example "3", parsed back to
        // integers; non-numeric text throws NumberFormatException.
        List<Integer> ids = getMasterSelection().stream().map(Integer::valueOf).collect(Collectors.toList());

        if (!ids.isEmpty()) {
            // Keys without a cached lock give null entries, so locks is non-empty whenever ids is.
            List<LFSLockTO> locks = dataLoader.getLocksDatas(ids);

            if (!locks.isEmpty()) {
                // Inside the callback, ComoException is wrapped in RuntimeException so it can
                // leave the callback. After a successful unlock, the selection is emptied before
                // the reload, because reloading renumbers the rows from 0 and an old key could
                // then point at a different lock.
                runWithConfirmMsg(resourceMgr.getText(LocksViewResId.UnlockQuestion), () -> {
                    try {
                        dataProvider.createEditLocksDataProvider().unlock(locks);
                        this.getMasterData().setValue(Collections.emptyList());
                        refreshMasterData();
                    } catch (ComoException e) {
                        throw new RuntimeException(e);
                    }

                });
            }
        }
    }

    @Override
    protected IRemotelyAccessedPEModel createEditingModel(List<String> editedMasterObjects) {

        // An edit model is built only when exactly one key is given and its lock is cached;
        // several selected rows, or a key missing from the cache, give null.
        List<Integer> ids = editedMasterObjects.stream().map(Integer::valueOf).collect(Collectors.toList());

        if (!ids.isEmpty()) {
            List<LFSLockTO> locks = dataLoader.getLocksDatas(ids);
            if (locks.size() == 1 && locks.get(0) != null) {
                return new LocksEditModel(locks.get(0), locale);
            }
        }
        return null;
    }

    @Override
    public void delete(List<String> masterSelection) throws ComoException {

    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.drasalor.lago.lfc.interaction.moduleview.StandardModuleView#getToolbarConfigurationId()
     */
    @Override
    public ConfigurableUiItem getToolbarConfigurationId() {
        return toolbarConfigId;
    }

}
