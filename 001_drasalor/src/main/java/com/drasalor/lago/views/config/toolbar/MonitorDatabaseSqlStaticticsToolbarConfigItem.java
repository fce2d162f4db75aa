/*
 * Supplies the configurable items for the SQL statistics toolbar: a refresh action followed by a
 * filter action. getConfigurationModel returns a lambda that fills the static list on its first
 * call and returns that same list on each call. The lambda ignores its accessor and key arguments.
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
import com.drasalor.lago.views.monitor.database.SqlStatisticsViewModel;

import java.util.ArrayList;
import java.util.List;

public class MonitorDatabaseSqlStaticticsToolbarConfigItem {

  public static final ConfigurableUiItem MODEL_ID = ConfigurableUiItem.SUBGROUP_DATABASE_SQL_STATISTICS_TOOLBAR;
  
  /**
   * One list shared by every model this class hands out; callers get the instance, not a copy.
   */
  private static final List<IConfigurableUiItem> uiItems = new ArrayList<>();

  @ConfigurableUII (view="SqlStatisticsViewModel")
  public synchronized static IConfigurationModel getConfigurationModel() {
    return (IMasterDataAccessor accessor, KtyKeyObj ktyKey) -> {

      // Guards the one-time fill, so repeated calls do not append duplicate refresh and filter
      // items.
      if (uiItems.isEmpty()) {
        // define all the toolbar items
        uiItems.add(
            new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, 
                IConfigurationModel.createId(MODEL_ID.getId(), StandardModuleViewAction.REFRESH.id),
                DialogsResId.RefreshActionLabel,
                MODEL_ID)                 
         );
        // Its id suffix is the view model's TABLE_FILTER_ID, which ties this item to the filter
        // that view declares. The list holds refresh first and filter second.
        uiItems.add(
            new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, 
                IConfigurationModel.createId(MODEL_ID.getId(), SqlStatisticsViewModel.TABLE_FILTER_ID),
                MonitorViewResId.Label_Filter,
                MODEL_ID)                 
         );
      }
      return uiItems;
    };

  }  
}
