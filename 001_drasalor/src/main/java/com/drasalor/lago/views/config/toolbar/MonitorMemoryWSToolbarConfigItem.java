/*
 * Supplies the configurable items for the memory web services toolbar, which is one refresh
 * action. getConfigurationModel returns a lambda that adds the item to the static list on its
 * first call and returns that same list on each call, ignoring its accessor and key.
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
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;

import java.util.ArrayList;
import java.util.List;

public class MonitorMemoryWSToolbarConfigItem {
  
  public static final ConfigurableUiItem MODEL_ID = ConfigurableUiItem.SUBGROUP_MEMORY_WEB_SERVICES_TOOLBAR;


  /**
   * Shared across every model this class returns and handed out without copying.
   */
  private static final List<IConfigurableUiItem> uiItems = new ArrayList<>();

  @ConfigurableUII (view="MemoryChartViewModel")
  public synchronized static IConfigurationModel getConfigurationModel() {
    return (IMasterDataAccessor accessor, KtyKeyObj ktyKey) -> {
      
      // Empty only until the first call, so the refresh action appears once however often the
      // model is asked.
      if (uiItems.isEmpty()) { 
       
    
      // Refresh RefreshActionLabel button
      uiItems.add(
          new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, 
              IConfigurationModel.createId(MODEL_ID.getId(), StandardModuleViewAction.REFRESH.id),
              DialogsResId.RefreshActionLabel,
              MODEL_ID)                 
           );

      }
      return uiItems;
    };

  }  
}
