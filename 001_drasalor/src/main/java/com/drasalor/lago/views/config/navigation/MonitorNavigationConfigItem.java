/*
 * Builds the monitor view's configurable navigation tree as a flat list of config items, each of
 * which points to its parent. The model from getConfigurationModel fills a shared static list on
 * its first invocation, adding eight groups under MODEL_ID with each group followed directly by
 * its actions. Every later invocation returns that same list. Group ids are fixed strings, while
 * action ids combine MODEL_ID's id with a monitor content type's constant name.
 */
package com.drasalor.lago.views.config.navigation;

import static com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType.ACTION;
import static com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType.GROUP;
import static com.drasalor.lago.views.admin.uic2.IConfigurationModel.createId;
import static com.drasalor.lago.views.monitor.MonitorContentType.ASSET_IMPORT_LOGS;
import static com.drasalor.lago.views.monitor.MonitorContentType.ASSET_JOBS;
import static com.drasalor.lago.views.monitor.MonitorContentType.AUTOMAT_JOBS;
import static com.drasalor.lago.views.monitor.MonitorContentType.DATABASE_SESSIONS;
import static com.drasalor.lago.views.monitor.MonitorContentType.DATABASE_SQL_STATISTICS;
import static com.drasalor.lago.views.monitor.MonitorContentType.DATABASE_TABLESPACES;
import static com.drasalor.lago.views.monitor.MonitorContentType.DONE_TRANSFER_JOBS;
import static com.drasalor.lago.views.monitor.MonitorContentType.LFS_DISK_SAPCE;
import static com.drasalor.lago.views.monitor.MonitorContentType.LFS_JOBS;
import static com.drasalor.lago.views.monitor.MonitorContentType.LFS_LOCKS;
import static com.drasalor.lago.views.monitor.MonitorContentType.MEMORY_WEBSERVICES;
import static com.drasalor.lago.views.monitor.MonitorContentType.PENDING_TRANSFER_JOBS;
import static com.drasalor.lago.views.monitor.MonitorContentType.USERS_HISTORY;
import static com.drasalor.lago.views.monitor.MonitorContentType.USERS_PROCESSES;

import com.drasalor.common.tools.annotations.ConfigurableUII;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelPropertyConfigItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.MonitorViewResId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;

import java.util.ArrayList;
import java.util.List;

public class MonitorNavigationConfigItem {

    /**
     * Root of the tree: every group names it as parent, and its id is the prefix passed to
     * createId for every action id.
     */
    public static final ConfigurableUiItem MODEL_ID = ConfigurableUiItem.MONITOR_NAVIGATION_TREE;

    /**
     * Shared by every model this class returns; it stays empty until a model is first invoked and
     * then keeps its items in insertion order, each group before its own actions.
     */
    private static final List<IConfigurableUiItem> uiItems = new ArrayList<>();

    /**
     * Each call returns a new lambda, but all of them read and fill the same static list; both
     * lambda arguments are ignored, so the tree does not vary by accessor or key.
     */
    @ConfigurableUII(view = "PIMElementBridgeModel")
    public static synchronized IConfigurationModel getConfigurationModel() {
        // @formatter:off
        return (masterDataAccessor, ktyKey) -> {
            // Only an empty list is filled, so the first invocation adds 8 groups and 14 actions
            // (3 database, 1 job, 2 user, 3 LFS, 1 memory, 2 transfer, 1 logging, 1 asset server),
            // and later ones return those 22 entries untouched.
            if (uiItems.isEmpty()) {
                // The group is held in a local before its actions are added because they take it
                // as parent; it hangs directly under MODEL_ID and keeps a fixed root_ id rather
                // than a createId result.
                ModelPropertyConfigItem DB = new ModelPropertyConfigItem(GROUP, "root_database", MonitorViewResId.Label_database, MODEL_ID);
                uiItems.add(DB);
                // The id is built from the enum constant's name(), so renaming a constant changes
                // the id stored for its action.
                uiItems.add(new ModelPropertyConfigItem(ACTION, createId(MODEL_ID.getId(), DATABASE_SESSIONS.name()), DATABASE_SESSIONS.getLabel(), DB));
                uiItems.add(new ModelPropertyConfigItem(ACTION, createId(MODEL_ID.getId(), DATABASE_TABLESPACES.name()), DATABASE_TABLESPACES.getLabel(), DB));
                uiItems.add(new ModelPropertyConfigItem(ACTION, createId(MODEL_ID.getId(), DATABASE_SQL_STATISTICS.name()), DATABASE_SQL_STATISTICS.getLabel(), DB));
                
                ModelPropertyConfigItem AJ = new ModelPropertyConfigItem(GROUP, "root_jobs", MonitorViewResId.Label_automatJobs, MODEL_ID);
                uiItems.add(AJ);
                uiItems.add(new ModelPropertyConfigItem(ACTION, createId(MODEL_ID.getId(), AUTOMAT_JOBS.name()), AUTOMAT_JOBS.getLabel(), AJ));
                
                ModelPropertyConfigItem USERS = new ModelPropertyConfigItem(GROUP, "root_users", MonitorViewResId.Label_users, MODEL_ID);
                uiItems.add(USERS);
                uiItems.add(new ModelPropertyConfigItem(ACTION, createId(MODEL_ID.getId(), USERS_PROCESSES.name()), USERS_PROCESSES.getLabel(), USERS));
                uiItems.add(new ModelPropertyConfigItem(ACTION, createId(MODEL_ID.getId(), USERS_HISTORY.name()), USERS_HISTORY.getLabel(), USERS));
                
                ModelPropertyConfigItem LFS = new ModelPropertyConfigItem(GROUP, "root_lfs", MonitorViewResId.Label_lfs, MODEL_ID);
                uiItems.add(LFS);
                uiItems.add(new ModelPropertyConfigItem(ACTION, createId(MODEL_ID.getId(), LFS_JOBS.name()), LFS_JOBS.getLabel(), LFS));
                uiItems.add(new ModelPropertyConfigItem(ACTION, createId(MODEL_ID.getId(), LFS_DISK_SAPCE.name()), LFS_DISK_SAPCE.getLabel(), LFS));
                uiItems.add(new ModelPropertyConfigItem(ACTION, createId(MODEL_ID.getId(), LFS_LOCKS.name()), LFS_LOCKS.getLabel(), LFS));
                
                ModelPropertyConfigItem MEMORY = new ModelPropertyConfigItem(GROUP, "root_memory", MonitorViewResId.Label_memory, MODEL_ID);
                uiItems.add(MEMORY);
                uiItems.add(new ModelPropertyConfigItem(ACTION, createId(MODEL_ID.getId(), MEMORY_WEBSERVICES.name()), MEMORY_WEBSERVICES.getLabel(), MEMORY));
                
                ModelPropertyConfigItem TRANSFER_JOBS = new ModelPropertyConfigItem(GROUP, "root_transfer_jobs", MonitorViewResId.TransferJobs, MODEL_ID);
                uiItems.add(TRANSFER_JOBS);
                uiItems.add(new ModelPropertyConfigItem(ACTION, createId(MODEL_ID.getId(), PENDING_TRANSFER_JOBS.name()), PENDING_TRANSFER_JOBS.getLabel(), TRANSFER_JOBS));
                uiItems.add(new ModelPropertyConfigItem(ACTION, createId(MODEL_ID.getId(), DONE_TRANSFER_JOBS.name()), DONE_TRANSFER_JOBS.getLabel(), TRANSFER_JOBS));
                
                ModelPropertyConfigItem LOGS = new ModelPropertyConfigItem(GROUP, "root_logging", MonitorViewResId.Logging, MODEL_ID);
                uiItems.add(LOGS);
                uiItems.add(new ModelPropertyConfigItem(ACTION, createId(MODEL_ID.getId(), ASSET_IMPORT_LOGS.name()), ASSET_IMPORT_LOGS.getLabel(), LOGS));
                
                ModelPropertyConfigItem ASSETSERVER = new ModelPropertyConfigItem(GROUP, "root_asset_server", MonitorViewResId.AssetServer, MODEL_ID);
                uiItems.add(ASSETSERVER);
                // A new group or action added here reaches only a list that is still empty, since
                // a filled list is never rebuilt.
                uiItems.add(new ModelPropertyConfigItem(ACTION, createId(MODEL_ID.getId(), ASSET_JOBS.name()), ASSET_JOBS.getLabel(), ASSETSERVER));
                
          }
            // Callers receive the shared list itself, so every invocation hands out the same
            // instance.
            return uiItems;
        };
        // @formatter:on
    }
}
