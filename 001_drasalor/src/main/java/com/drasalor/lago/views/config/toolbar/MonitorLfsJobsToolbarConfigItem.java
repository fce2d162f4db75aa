/*
 * Supplies the configurable items for the LFS jobs toolbar: refresh, then filters for LFS, date,
 * job type and job state. getConfigurationModel returns a lambda that fills the static list with
 * these five actions on its first call and returns the same list on every call. Each filter id
 * takes its suffix from a constant of LfsJobsViewModel, which keeps the ids in step with that
 * view.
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
import com.drasalor.lago.views.monitor.lfs.LfsJobsViewModel;

import java.util.ArrayList;
import java.util.List;

public class MonitorLfsJobsToolbarConfigItem {

  public static final ConfigurableUiItem MODEL_ID = ConfigurableUiItem.SUBGROUP_LFS_JOBS_TOOLBAR;
  
  /**
   * Shared across all returned models and filled only once; the order of insertion is the order
   * callers see.
   */
  private static final List<IConfigurableUiItem> uiItems = new ArrayList<>();

  @ConfigurableUII (view="LfsJobsViewModel")
  public synchronized static IConfigurationModel getConfigurationModel() {
    return (IMasterDataAccessor accessor, KtyKeyObj ktyKey) -> {

      // Skipped once the list holds items, so later calls do not add the five actions again.
      if (uiItems.isEmpty()) {
        // define all the toolbar items
        uiItems.add(
            new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, 
                IConfigurationModel.createId(MODEL_ID.getId(), StandardModuleViewAction.REFRESH.id),
                DialogsResId.RefreshActionLabel,
                MODEL_ID)                 
         );
        // This and the three filter items after it take a LfsJobsViewModel constant as suffix and
        // a MonitorViewResId label key.
        uiItems.add(
            new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, 
                IConfigurationModel.createId(MODEL_ID.getId(), LfsJobsViewModel.FILTER_LFS_ID),
                MonitorViewResId.Label_lfs,
                MODEL_ID)                 
         );
        uiItems.add(
            new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, 
                IConfigurationModel.createId(MODEL_ID.getId(), LfsJobsViewModel.FILTER_CALENDAR_ID),
                MonitorViewResId.Label_toDateFilter,
                MODEL_ID)                 
            );
        uiItems.add(
            new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, 
                IConfigurationModel.createId(MODEL_ID.getId(), LfsJobsViewModel.FILTER_TYPE_ID),
                MonitorViewResId.Label_jobTypeFilter,
                MODEL_ID)                 
            );      
        // Added last, so it ends the list after refresh and the three other filters.
        uiItems.add(
            new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, 
                IConfigurationModel.createId(MODEL_ID.getId(), LfsJobsViewModel.FILTER_STATUS_ID),
                MonitorViewResId.Label_jobStateFilter,
                MODEL_ID)                 
            );
      }
      return uiItems;
    };

  }  
}
