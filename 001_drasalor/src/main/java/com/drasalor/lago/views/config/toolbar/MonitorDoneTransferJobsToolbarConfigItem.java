/*
 * Supplies the configurable items for the done transfer jobs toolbar: five actions for transfer
 * kind, time frame, refresh, delete and download. getConfigurationModel returns a lambda that
 * fills the static list once, in that order, and hands back the same shared list on each call.
 * Three ids end in literal strings and two end in StandardModuleViewAction ids; all of them are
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
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.TransferJobsViewResId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;

import java.util.ArrayList;
import java.util.List;

public class MonitorDoneTransferJobsToolbarConfigItem {
  
  public static final ConfigurableUiItem MODEL_ID = ConfigurableUiItem.SUBGROUP_DONE_TRANSFER_JOBS_TOOLBAR;


  /**
   * Static and shared, so whatever a caller does to the returned list is seen by every later call.
   */
  private static final List<IConfigurableUiItem> uiItems = new ArrayList<>();

  @ConfigurableUII (view="DoneTransferJobsView")
  public synchronized static IConfigurationModel getConfigurationModel() {
    return (IMasterDataAccessor accessor, KtyKeyObj ktyKey) -> {
      
      // The whole block runs only while the list is empty, so all five items are added together on
      // the first call and none are added again.
      if (uiItems.isEmpty()) { 
       
      //kind of transfer button
      uiItems.add(
          new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, 
              IConfigurationModel.createId(MODEL_ID.getId(), "transferKindButton"),
              TransferJobsViewResId.KindOfTransfer,
              MODEL_ID )     
          );
      
      //time frame button      
      uiItems.add(
          new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, 
              IConfigurationModel.createId(MODEL_ID.getId(), "timeFrameButton"),
              TransferJobsViewResId.ShowJobs_TimeFrame,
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
      
      //download button 
      uiItems.add(
          new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, 
              IConfigurationModel.createId(MODEL_ID.getId(), "downloadDoneJobResultsButton"),
              TransferJobsViewResId.Download,
              MODEL_ID)                 
       );

      }
      return uiItems;
    };

  }  
}
