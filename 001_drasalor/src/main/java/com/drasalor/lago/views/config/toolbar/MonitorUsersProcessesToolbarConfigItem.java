/*
 * Builds the toolbar configuration for the users processes view, which has two action entries:
 * refresh and the table filter. The returned model fills a shared static list on its first query
 * and returns the same list after that. Each id is built by createId from the subgroup id and a
 * key.
 */
package com.drasalor.lago.views.config.toolbar;

import com.drasalor.common.tools.annotations.ConfigurableUII;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelPropertyConfigItem;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.MonitorViewResId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;
import com.drasalor.lago.views.monitor.users.UserProcessesViewModel;

import java.util.ArrayList;
import java.util.List;

public class MonitorUsersProcessesToolbarConfigItem {

    public static final ConfigurableUiItem MODEL_ID = ConfigurableUiItem.SUBGROUP_USERS_PROCESSES_TOOLBAR;

    /**
     * Shared by all returned models; it stays empty until the first query, then holds the two
     * entries.
     */
    private static final List<IConfigurableUiItem> uiItems = new ArrayList<IConfigurableUiItem>();

    @ConfigurableUII(view = "UserProcessesViewModel")
    public synchronized static IConfigurationModel getConfigurationModel() {
        return (IMasterDataAccessor mda, KtyKeyObj client) -> {
            // The fill runs only while the list is empty, so later queries do not append
            // duplicates.
            if (uiItems.isEmpty()) {
                uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), StandardModuleViewAction.REFRESH.id),
                        DialogsResId.RefreshActionLabel, MODEL_ID));
                // The filter key comes from UserProcessesViewModel.TABLE_FILTER_ID, so the
                // configured id changes along with that constant.
                uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), UserProcessesViewModel.TABLE_FILTER_ID),
                        MonitorViewResId.Label_Filter, MODEL_ID));
            }
            return uiItems;
        };
    }

}
