/*
 * Supplies data to the article-search form for one widget, identified by the dashboard and widget
 * ids given at construction. Settings are saved and loaded through UserSettings under those ids.
 * Projects and search folders are read from the database through a cursor opened per call and
 * closed by try-with-resources. Settings of other article-search widgets come from
 * DashboardConfigTools. Any exception from the two database reads is rethrown wrapped in
 * NxException.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.artsearch.bridge;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.dashboard.common.LagoGlobalContext;
import com.drasalor.dashboard.frontend.views.dashboard.widgets.WidgetTypeEnum;
import com.drasalor.dashboard.frontend.views.dashboard.widgets.artsearch.UserSettings;
import com.drasalor.dashboard.lfc.dashboard.config.DashboardConfigTools;
import com.drasalor.dashboard.lfc.dashboard.config.WidgetConfig;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.hierarchy.HirLoader;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.lago.model.enums.KatspesEnum;
import com.drasalor.netix.component.common.core.NxException;

import java.util.ArrayList;
import java.util.List;

public class ArtSearchDataHandler implements IArtSearchDataHandler {

    private final String dashboardId;
    private final String widgetId;

    public ArtSearchDataHandler(String dashboardId, String widgetId) {
        this.dashboardId = dashboardId;
        this.widgetId = widgetId;
    }

    @Override
    public void saveUserSettings(UserSettings settings) {
        settings.store(dashboardId, widgetId);
    }

    @Override
    public UserSettings loadUserSettings() {
        return UserSettings.restore(dashboardId, widgetId);
    }

    @Override
    public List<KatData> getProjects() {
        try (SQLAccess sqlAcc = LagoGlobalContext.getCursorFactory().getCursor()) {
            // The KatData serves as a query example that filters rows by the current project type
            // key and the CAT_LOCK_INWORK katspes value.
            KatData conditionalKatData = new KatData();
            conditionalKatData.setKatktykeyi(LagoGlobalContext.getProjectType().getKtykeyi());
            conditionalKatData.setKatspes(KatspesEnum.CAT_LOCK_INWORK.value);

            DataSetSelector selector = new DataSetSelector(conditionalKatData);
            selector.addDataSetsOrdering(conditionalKatData, new int[] {
                    8
            });
            // Distinct selection drops duplicate rows from the result.
            selector.setDistinctSelect(true);
            return DataSetTools.getRows(sqlAcc, KatData.class, selector);
        } catch (Exception e) {
            throw new NxException(e);
        }
    }

    @Override
    public List<HirData> getSearchFolders(KatKeyObj katKey) {
        try (SQLAccess sqlAcc = LagoGlobalContext.getCursorFactory().getCursor()) {
            List<HirData> retList = new ArrayList<>();

            DataSetLoader dataSetLoader = new DataSetLoader(sqlAcc);
            HirLoader hirLoader = new HirLoader(sqlAcc);

            // search and sort
            HirKeyObj[] hirFolderKeys = null;
            // One sort item is shared by both lookups below.
            SortItemData sortItem = new SortItemData();
            sortItem.setField((short) 1);
            // Users allowed to add or edit all search folders get the plain root-folder lookup.
            // Everyone else gets the variant that also receives their user name as its first
            // argument.
            if (LagoGlobalContext.getRightsChecker().mayAddOrEditAllSearchfolders()) {
                hirFolderKeys = hirLoader.getRootKeysForDest(HirMasterTypeEnum.MASTER_CATALOG, katKey.getKatkeyi(),
                        HirDestinationTypeEnum.DEST_ARTICLEFOLDER,
                        null, new SortItemData[] { sortItem });
            } else {
                hirFolderKeys = hirLoader.getRootKeysForDest(LagoGlobalContext.getUser().getBnunamc(), HirMasterTypeEnum.MASTER_CATALOG, katKey.getKatkeyi(),
                        HirDestinationTypeEnum.DEST_ARTICLEFOLDER,
                        null, new SortItemData[] { sortItem });
            }

            // A null key array yields an empty list rather than null.
            if (hirFolderKeys != null) {
                // Loads the full HirData rows for the found folder keys.
                for (HirData hirData : dataSetLoader.loadAll(hirFolderKeys, HirData.class)) {
                    retList.add(hirData);
                }
            }
            return retList;
        } catch (Exception e) {
            throw new NxException(e);
        }
    }

    @Override
    public List<WidgetConfig> getOtherUserSettings() {
        final List<WidgetConfig> tempList = DashboardConfigTools.loadAllByType(WidgetTypeEnum.ART_SEARCH);
        // The widget's own config is dropped by id, so only other widgets' settings are offered.
        return tempList.stream().filter(config -> !config.getId().equals(widgetId)).toList();
    }
}
