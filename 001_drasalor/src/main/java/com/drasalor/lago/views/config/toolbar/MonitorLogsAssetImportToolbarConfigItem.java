/*
 * Supplies the configurable items for the asset import logs toolbar: action type, message type,
 * time frame, refresh and delete actions, in that order. getConfigurationModel returns a lambda
 * that fills the static list on its first call and returns that same list on every call. The first
 * three ids end in literal strings and the last two in StandardModuleViewAction ids; each is
 * prefixed by the subgroup id.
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
import com.drasalor.lago.resources.enums.AssetImportLogsViewResId;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;

import java.util.ArrayList;
import java.util.List;

public class MonitorLogsAssetImportToolbarConfigItem {
  
   
  public static final ConfigurableUiItem MODEL_ID = ConfigurableUiItem.SUBGROUP_ASSET_IMPORT_LOGS_TOOLBAR;
  
  /**
   * Shared by all returned models, so a change one caller makes to it is seen by the rest.
   */
  private static final List<IConfigurableUiItem> uiItems = new ArrayList<>();

  @ConfigurableUII (view="AssetImportLogsViewModel")
  public synchronized static IConfigurationModel getConfigurationModel() {
    return (IMasterDataAccessor accessor, KtyKeyObj ktyKey) -> {
      
      // All five items are added inside this single check, so the list goes from empty to complete
      // in one call and is not refilled while it holds items.
      if (uiItems.isEmpty()) { 
       
        //action type button
        uiItems.add(
            new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, 
                IConfigurationModel.createId(MODEL_ID.getId(), "assetImportLogsActionTypeButton"),
                AssetImportLogsViewResId.ActionType,
                MODEL_ID )     
            );
        
        //message type button      
        uiItems.add(
            new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, 
                IConfigurationModel.createId(MODEL_ID.getId(), "assetImportLogsMessageTypeButton"),
                AssetImportLogsViewResId.MessageType,
                MODEL_ID)                 
           );
        //time frame button      
        uiItems.add(
            new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, 
                IConfigurationModel.createId(MODEL_ID.getId(), "assetImportLogsTimeFrameButton"),
                AssetImportLogsViewResId.TimeFrame,
                MODEL_ID)                 
           );
        // Refresh RefreshActionLabel button
        uiItems.add(
            new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, 
                IConfigurationModel.createId(MODEL_ID.getId(), StandardModuleViewAction.REFRESH.id),
                DialogsResId.RefreshActionLabel,
                MODEL_ID)                 
            );
        // delete DeleteActionLabel button
        uiItems.add(
            new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, 
                IConfigurationModel.createId(MODEL_ID.getId(), StandardModuleViewAction.DELETE.id),
                DialogsResId.DeleteActionLabel,
                MODEL_ID)                 
            );
        
     
      }
      return uiItems;
    };

  }  
}
