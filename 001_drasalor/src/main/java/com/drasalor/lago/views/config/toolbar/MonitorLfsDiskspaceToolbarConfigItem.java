/*
 * Supplies the configurable items for the LFS disk space toolbar: a refresh action and then a
 * filter action. getConfigurationModel returns a lambda that fills the static list on its first
 * call and returns that same list every time. The lambda does not read its accessor or key.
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
import com.drasalor.lago.views.monitor.lfs.LfsDiskSpaceViewModel;

import java.util.ArrayList;
import java.util.List;

public class MonitorLfsDiskspaceToolbarConfigItem {

  public static final ConfigurableUiItem MODEL_ID = ConfigurableUiItem.SUBGROUP_LFS_DISKSPACE_TOOLBAR;
  
  /**
   * Holds the two items once filled; every caller shares this single instance.
   */
  private static final List<IConfigurableUiItem> uiItems = new ArrayList<>();

  @ConfigurableUII (view="UserProcessesViewModel")
  public synchronized static IConfigurationModel getConfigurationModel() {
    return (IMasterDataAccessor accessor, KtyKeyObj ktyKey) -> {

      // Prevents a second fill, which would otherwise leave four items with two pairs of equal
      // ids.
      if (uiItems.isEmpty()) {
        // define all the toolbar items
        uiItems.add(
            new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, 
                IConfigurationModel.createId(MODEL_ID.getId(), StandardModuleViewAction.REFRESH.id),
                DialogsResId.RefreshActionLabel,
                MODEL_ID)                 
         );
        // Uses LfsDiskSpaceViewModel.TABLE_FILTER_ID as its suffix, so the id lines up with the
        // filter that view model defines.
        uiItems.add(
            new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, 
                IConfigurationModel.createId(MODEL_ID.getId(), LfsDiskSpaceViewModel.TABLE_FILTER_ID),
                MonitorViewResId.Label_Filter,
                MODEL_ID)                 
         );
      }
      return uiItems;
    };

  }  
}
