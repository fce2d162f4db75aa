/*
 * Supplies the asset jobs monitor view's configurable toolbar actions as a configuration model.
 * getConfigurationModel returns a lambda that, on its first invocation, fills a static list with
 * five ACTION items. Each item id is the subgroup id joined with an action id or a table id. After
 * that first invocation, the lambda returns that same list on every call.
 */
package com.drasalor.lago.views.config.toolbar;

import com.drasalor.common.tools.annotations.ConfigurableUII;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelPropertyConfigItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.AssetImportLogsViewResId;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.MonitorViewResId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;
import com.drasalor.lago.views.monitor.assetserver.AssetJobsViewModel;

import java.util.ArrayList;
import java.util.List;

public class MonitorAssetJobsToolbarConfigItem {

  /**
   * This constant is both the prefix of each item id and the parent of each item.
   */
  public static final ConfigurableUiItem MODEL_ID = ConfigurableUiItem.SUBGROUP_ASSET_JOBS_TOOLBAR;

  private static final List<IConfigurableUiItem> uiItems = new ArrayList<>();

  @ConfigurableUII(view = "AssetJobsViewModel")
  public synchronized static IConfigurationModel getConfigurationModel() {
    // Both lambda arguments are ignored, so every model returned by this method yields the same
    // list regardless of accessor or key.
    return (masterDataAccessor, ktyKey) -> {
      // The emptiness check runs inside the lambda, so the list is filled on the first model
      // invocation and later invocations of any returned model reuse it.
      if (uiItems.isEmpty()) {
        uiItems.add(new ModelPropertyConfigItem(
            ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), StandardModuleViewAction.REFRESH.id),
            DialogsResId.RefreshActionLabel, MODEL_ID));
        uiItems.add(new ModelPropertyConfigItem(
            ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), StandardModuleViewAction.RESET.id),
            DialogsResId.Common_Reset_Label, MODEL_ID));
        uiItems.add(new ModelPropertyConfigItem(
            ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), StandardModuleViewAction.DELETE.id),
            DialogsResId.DeleteActionLabel, MODEL_ID));
        // The time frame and filter entries take their ids from AssetJobsViewModel constants but
        // are still typed as ACTION.
        uiItems.add(new ModelPropertyConfigItem(
            ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), AssetJobsViewModel.TABLE_TIME_FRAME_ID),
            AssetImportLogsViewResId.TimeFrame, MODEL_ID));
        uiItems.add(new ModelPropertyConfigItem(
            ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), AssetJobsViewModel.TABLE_FILTER_ID),
            MonitorViewResId.Label_Filter, MODEL_ID));
      }

      // Returns the static list itself, not a copy.
      return uiItems;
    };
  }
}
