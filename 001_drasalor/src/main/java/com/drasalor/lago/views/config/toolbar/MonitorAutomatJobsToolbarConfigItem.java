/*
 * Supplies the automat transfer jobs monitor view's configurable toolbar actions as a
 * configuration model, following the same pattern as the asset jobs toolbar. The returned lambda
 * fills a static list once with four ACTION items: refresh, unlock, delete and filter. Each item
 * id joins the subgroup id with an action id, and the lambda returns that list on every call.
 */
package com.drasalor.lago.views.config.toolbar;

import com.drasalor.common.tools.annotations.ConfigurableUII;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelPropertyConfigItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.MonitorViewResId;
import com.drasalor.lago.resources.enums.PaladinoResId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;
import com.drasalor.lago.views.monitor.automattransfer.jobs.AutomatTransferJobsViewModel;

import java.util.ArrayList;
import java.util.List;

public class MonitorAutomatJobsToolbarConfigItem {

  public static final ConfigurableUiItem MODEL_ID = ConfigurableUiItem.SUBGROUP_AUTOMAT_JOBS_TOOLBAR;

  private static final List<IConfigurableUiItem> uiItems = new ArrayList<>();

  @ConfigurableUII(view = "AutomateTransferJobsViewModel")
  public synchronized static IConfigurationModel getConfigurationModel() {
    // The accessor and key arguments are not used, so the result is the same shared list for every
    // call.
    return (masterDataAccessor, ktyKey) -> {
      if (uiItems.isEmpty()) {
        uiItems.add(new ModelPropertyConfigItem(
            ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), StandardModuleViewAction.REFRESH.id),
            DialogsResId.RefreshActionLabel, MODEL_ID));
        // Only this entry uses a literal id and a PaladinoResId text; the others reuse
        // StandardModuleViewAction ids or the view model's filter id.
        uiItems.add(new ModelPropertyConfigItem(
            ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), "unlockButton"),
            PaladinoResId.Button_Unlock_Tooltip, MODEL_ID));
        uiItems.add(new ModelPropertyConfigItem(
            ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), StandardModuleViewAction.DELETE.id),
            DialogsResId.DeleteActionLabel, MODEL_ID));
        uiItems.add(new ModelPropertyConfigItem(
            ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), AutomatTransferJobsViewModel.TABLE_FILTER_ID),
            MonitorViewResId.Label_Filter, MODEL_ID));
      }

      // Returns the static list itself, so every caller sees the same instance.
      return uiItems;
    };
  }
}
