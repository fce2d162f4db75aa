/*
 * Builds the toolbar configuration for the users history view. It has one refresh entry and four
 * filter entries: from date, to date, period and application. The model returned by
 * getConfigurationModel fills a shared static list on its first query and returns that same list
 * afterwards. Each id comes from createId applied to the subgroup id and a key.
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
import com.drasalor.lago.views.monitor.users.UsersHistoryViewModel;

import java.util.ArrayList;
import java.util.List;

public class MonitorUsersHistoryToolbarConfigItem {

	public static final ConfigurableUiItem MODEL_ID = ConfigurableUiItem.SUBGROUP_USERS_HISTORY_TOOLBAR;

	/**
	 * One list shared by all returned models; it is empty until the first query and holds the five
	 * entries after it.
	 */
	private static final List<IConfigurableUiItem> uiItems = new ArrayList<IConfigurableUiItem>();

	@ConfigurableUII(view = "UsersHistoryViewModel")
	public synchronized static IConfigurationModel getConfigurationModel() {
		return (IMasterDataAccessor mda, KtyKeyObj client) -> {
			// Filling only while the list is empty keeps repeated queries from adding duplicates
			// to the shared list.
			if (uiItems.isEmpty()) {
				uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
						IConfigurationModel.createId(MODEL_ID.getId(), StandardModuleViewAction.REFRESH.id),
						DialogsResId.RefreshActionLabel, MODEL_ID));
				// The filter keys are taken from UsersHistoryViewModel constants, so these ids
				// follow any change to those constants instead of repeating literals.
				uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
						IConfigurationModel.createId(MODEL_ID.getId(), UsersHistoryViewModel.FILTER_CALENDAR_FROM_ID),
						MonitorViewResId.Label_fromDateFilter, MODEL_ID));
				uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
						IConfigurationModel.createId(MODEL_ID.getId(), UsersHistoryViewModel.FILTER_CALENDAR_TO_ID),
						MonitorViewResId.Label_toDateFilter, MODEL_ID));
				uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
						IConfigurationModel.createId(MODEL_ID.getId(),
								UsersHistoryViewModel.FILTER_CALENDAR_INTERVAL_ID),
						MonitorViewResId.Label_periodFilter, MODEL_ID));
				uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
						IConfigurationModel.createId(MODEL_ID.getId(), UsersHistoryViewModel.FILTER_APP_ID),
						MonitorViewResId.Label_applicationFilter, MODEL_ID));
			}
			// Returns the shared list itself, so every caller gets the same instance with entries
			// in insertion order: refresh, from, to, period, application.
			return uiItems;
		};
	}

}
