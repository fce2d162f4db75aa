/*
 * Supplies the configurable items for the database sessions toolbar, which here is one refresh
 * action. getConfigurationModel returns a lambda whose first call fills the static list; every
 * call returns that same list, so all models from this class share one item set.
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

public class MonitorDatabaseSessionsToolbarConfigItem {

  public static final ConfigurableUiItem MODEL_ID = ConfigurableUiItem.SUBGROUP_DATABASE_SESSIONS_TOOLBAR;
  
  /**
   * Filled lazily by the lambda and not rebuilt while it holds items. Callers receive this
   * instance itself, so any change they make reaches every later caller.
   */
  private static final List<IConfigurableUiItem> uiItems = new ArrayList<>();

  @ConfigurableUII (view="DatabaseSessionsViewModel")
  public synchronized static IConfigurationModel getConfigurationModel() {
    return (IMasterDataAccessor accessor, KtyKeyObj ktyKey) -> {

      // Empty only before the first call or if a caller has cleared the list. The accessor and key
      // arguments play no part in the result.
      if (uiItems.isEmpty()) {
        // define all the toolbar items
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
