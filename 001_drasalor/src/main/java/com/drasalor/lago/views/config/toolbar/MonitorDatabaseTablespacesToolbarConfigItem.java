/*
 * Supplies the configurable items for the database tablespaces toolbar, which is a single refresh
 * action. The returned lambda fills the static list on first use and from then on returns that
 * same list, whatever accessor or key it is given.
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

public class MonitorDatabaseTablespacesToolbarConfigItem {

  /**
   * Names the subgroup. Its id prefixes each item id, and it is passed as each item's last
   * constructor argument.
   */
  public static final ConfigurableUiItem MODEL_ID = ConfigurableUiItem.SUBGROUP_DATABASE_TABLESPACES_TOOLBAR;
  
  private static final List<IConfigurableUiItem> uiItems = new ArrayList<>();

  @ConfigurableUII (view="DatabaseTablespaceViewModel")
  public synchronized static IConfigurationModel getConfigurationModel() {
    return (IMasterDataAccessor accessor, KtyKeyObj ktyKey) -> {

      // Skips the fill once the list holds its item, so the refresh action is not added twice.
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
