/*
 * Supplies the element-search controllers with data for one widget, identified by a dashboard id
 * and a widget id. Settings are stored and restored through UserSettings under those two ids.
 * Projects and search folders come from the database on each call, and each query opens its own
 * cursor, which try-with-resources closes. Property types come from the master-data accessor.
 * Failures in these three lookups are rethrown as NxException. The widget id also keeps this
 * widget's own configuration out of the list of other widgets' settings.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.elesearch.bridge;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.dashboard.common.LagoGlobalContext;
import com.drasalor.dashboard.frontend.views.dashboard.widgets.WidgetTypeEnum;
import com.drasalor.dashboard.frontend.views.dashboard.widgets.elesearch.UserSettings;
import com.drasalor.dashboard.lfc.dashboard.config.DashboardConfigTools;
import com.drasalor.dashboard.lfc.dashboard.config.WidgetConfig;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.hierarchy.HirLoader;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyType;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyTypeAccessor;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.lago.model.enums.KatspesEnum;
import com.drasalor.netix.component.common.core.NxException;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class EleSearchDataHandler implements IEleSearchDataHandler {

	// Member Variables
	private final String dashboardId;
	/**
	 * Also used in getOtherUserSettings to exclude this widget's own configuration.
	 */
	private final String widgetId;

	//**************************************************************************************************************************
	public EleSearchDataHandler(final String pDashboardId, final String pWidgetId) {

		this.dashboardId = pDashboardId;
		this.widgetId = pWidgetId;

	}

	//**************************************************************************************************************************
	@Override
	public void saveUserSettings(final UserSettings pUserSettings) {

		pUserSettings.store(this.dashboardId, this.widgetId);

	}

	//**************************************************************************************************************************
	@Override
	public UserSettings loadUserSettings() {

		return UserSettings.restore(this.dashboardId, this.widgetId);

	}

	//**************************************************************************************************************************
	@Override
	public List<KatData> getProjects() {

		// The cursor is closed when the block exits, whether it returns or throws.
		try (SQLAccess sqlAcc = LagoGlobalContext.getCursorFactory().getCursor()) {

			// Create search parameters
			KatData conditionalKatData = new KatData();
			// Restricts the selection to catalogs of the current project type with the given lock
			// state.
			conditionalKatData.setKatktykeyi(LagoGlobalContext.getProjectType().getKtykeyi());
			conditionalKatData.setKatspes(KatspesEnum.CAT_LOCK_INWORK.value);

			final DataSetSelector selector = new DataSetSelector(new KatData[]{conditionalKatData});
			selector.addDataSetsOrdering(conditionalKatData, new int[]{8});
			// Distinct select keeps duplicate catalog rows out of the project list.
			selector.setDistinctSelect(true);

			// Load data
			return DataSetTools.getRows(sqlAcc, KatData.class, selector, new int[0]);

		} catch (Exception e) {
			// Wraps checked database exceptions so the interface methods need no throws clause.
			throw new NxException(e);
		}

	}

	//**************************************************************************************************************************
	@Override
	public List<HirData> getSearchFolders(final KatKeyObj pKatKey) {

		try (SQLAccess sqlAcc = LagoGlobalContext.getCursorFactory().getCursor()) {

			List<HirData> retList = new ArrayList<>();

			DataSetLoader dataSetLoader = new DataSetLoader(sqlAcc);
			HirLoader hirLoader = new HirLoader(sqlAcc);

			// Sort order
			SortItemData sortItem = new SortItemData();
			// This single sort item is passed to both folder lookups below, so both branches
			// return keys in the same order.
			sortItem.setField((short) 1);

			// Search
			HirKeyObj[] hirFolderKeys;

			// Users who may edit all search folders get every folder root of the catalog. Other
			// users get only the roots tied to their user name.
			if (LagoGlobalContext.getRightsChecker().mayAddOrEditAllSearchfolders()) {
				hirFolderKeys = hirLoader.getRootKeysForDest(
					HirMasterTypeEnum.MASTER_CATALOG,
					pKatKey.getKatkeyi(),
					HirDestinationTypeEnum.DEST_PRODUCTFOLDER,
					null,
					new SortItemData[]{sortItem});
			} else {
				hirFolderKeys = hirLoader.getRootKeysForDest(
					LagoGlobalContext.getUser().getBnunamc(),
					HirMasterTypeEnum.MASTER_CATALOG,
					pKatKey.getKatkeyi(),
					HirDestinationTypeEnum.DEST_PRODUCTFOLDER,
					null,
					new SortItemData[]{sortItem});
			}

			// Load data
			if (hirFolderKeys != null) {
				for (HirData hirData : dataSetLoader.loadAll(hirFolderKeys, HirData.class)) {
					retList.add(hirData);
				}
			}

			// Result
			return retList;

		} catch (Exception e) {
			throw new NxException(e);
		}

	}

	//**************************************************************************************************************************
	@Override
	public List<PtyData> getPropertyTypes() {

		try {

			// Property types are read for the current project type and sorted by their getPtybezc
			// name.
			GenericPropertyTypeAccessor accessor = LagoGlobalContext.getMasterDataAccessor().getGenericPropertyTypes(LagoGlobalContext.getProjectType());
			return Stream.of(accessor.getProperties())
				.map(GenericPropertyType::getPropertyTypeData)
				.sorted(Comparator.comparing(PtyData::getPtybezc))
				.collect(Collectors.toList());

		} catch (Exception e) {
			throw new NxException(e);
		}

	}

	//**************************************************************************************************************************
	@Override
	public List<WidgetConfig> getOtherUserSettings() {

		// Loads the configurations of every element-search widget; the filter then drops the one
		// whose id equals this widget's id.
		List<WidgetConfig> tempList = DashboardConfigTools.loadAllByType(WidgetTypeEnum.ELE_SEARCH);
		return tempList.stream()
			.filter(config -> !config.getId().equals(this.widgetId))
			.toList();

	}

}
