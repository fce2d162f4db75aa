/*
 * Builds the toolbar configuration for the pending transfer jobs view. getConfigurationModel
 * returns a model that fills one shared static list with five action entries the first time it is
 * queried, and returns that same list on every later query. Each entry pairs an id with a text
 * resource and names the subgroup as its parent. The id is built by createId from the subgroup id
 * and an action key.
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

public class MonitorPendingTransferJobsToolbarConfigItem {

	/**
	 * Subgroup that every entry names as its parent; its id is also the first argument to createId
	 * for each action key.
	 */
	public static final ConfigurableUiItem MODEL_ID = ConfigurableUiItem.SUBGROUP_PENDING_TRANSFER_JOBS_TOOLBAR;

	/**
	 * Shared by every model this class returns. It stays empty until a model is first queried,
	 * then holds the five entries from then on.
	 */
	private static final List<IConfigurableUiItem> uiItems = new ArrayList<IConfigurableUiItem>();

	@ConfigurableUII(view = "PendingTransferJobsView")
	public synchronized static IConfigurationModel getConfigurationModel() {
		return (IMasterDataAccessor mda, KtyKeyObj client) -> {
			// This emptiness check limits the fill to one time; without it, each query would
			// append another five entries to the shared list.
			if (uiItems.isEmpty()) {
				uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
						IConfigurationModel.createId(MODEL_ID.getId(), "transferKindButton"),
						TransferJobsViewResId.KindOfTransfer, MODEL_ID));
				uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
						IConfigurationModel.createId(MODEL_ID.getId(), "timeFrameButton"),
						TransferJobsViewResId.ShowJobs_TimeFrame, MODEL_ID));
				// The refresh key comes from StandardModuleViewAction.REFRESH rather than from a
				// literal, unlike the other four keys here.
				uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
						IConfigurationModel.createId(MODEL_ID.getId(), StandardModuleViewAction.REFRESH.id),
						DialogsResId.RefreshActionLabel, MODEL_ID));
				uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
						IConfigurationModel.createId(MODEL_ID.getId(), "cancelJobButton"),
						TransferJobsViewResId.CancelJobs, MODEL_ID));
				uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
						IConfigurationModel.createId(MODEL_ID.getId(), "downloadDoneJobResultsButton"),
						TransferJobsViewResId.Download, MODEL_ID));
			}
			return uiItems;
		};
	}

}
