/*
 * Reads project and workflow lists from the database through DataSetSelector queries, and persists
 * widget settings keyed by the dashboard and widget ids given at construction. Each query opens
 * its own cursor from the global cursor factory. Each also filters by the global project type key
 * and the document workflow object type and asks for distinct rows. Any failure is wrapped in
 * NxException. Settings are stored and restored through the docstatusstats UserSettings.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.docstatusstats.bridge;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.dashboard.common.LagoGlobalContext;
import com.drasalor.dashboard.frontend.views.dashboard.widgets.docstatusstats.UserSettings;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.enums.KatspesEnum;
import com.drasalor.lago.model.enums.WorkflowObjType;
import com.drasalor.netix.component.common.core.NxException;

import java.util.List;

public class StatsDataHandler implements IStatsDataHandler {

    /**
     * Together with widgetId, identifies where the settings are stored; both stay fixed for the
     * handler's lifetime.
     */
    private final String dashboardId;
    private final String widgetId;


    public StatsDataHandler(final String aDashboardId, final String aWidgetId) {
        this.dashboardId = aDashboardId;
        this.widgetId = aWidgetId;
    }

    @Override
    public List<KatData> getProjects() {
        // try-with-resources closes the cursor both on return and on exception.
        try (SQLAccess sqlAcc = LagoGlobalContext.getCursorFactory().getCursor()) {
            // The fields set on these dataset objects are the filter values handed to the
            // selector; the DokData object has no field set.
            KatData conditionalKatData = new KatData();
            conditionalKatData.setKatktykeyi(LagoGlobalContext.getProjectType().getKtykeyi());
            conditionalKatData.setKatspes(KatspesEnum.CAT_LOCK_INWORK.value);
            DokData condionalDokData = new DokData();
            WobData conditionalWobData = new WobData();
            conditionalWobData.setWobtyps(WorkflowObjType.DBOBJTYPE_DOK.dbRepresentation);
            DataSetSelector selector = new DataSetSelector(new DataSet[]{conditionalKatData, condionalDokData,
                  conditionalWobData});
            selector.addDataSetsOrdering(conditionalKatData, new int[]{8});
            // Distinct selection keeps the same project row from being returned more than once.
            selector.setDistinctSelect(true);
            return DataSetTools.getRows(sqlAcc, KatData.class, selector, new int[0]);
        } catch (Exception ex) {
            throw new NxException(ex);
        }
    }

    @Override
    public List<AbpData> getWorkflows(final KatKeyObj katKey) {
        try (SQLAccess sqlAcc = LagoGlobalContext.getCursorFactory().getCursor()) {
            // The two AbpData filters differ only in type key: one uses the global project type
            // key, the other key 0. Both are restricted to the document object type.
            AbpData conditionalAbpData1 = new AbpData();
            conditionalAbpData1.setAbpktykeyi(LagoGlobalContext.getProjectType().getKtykeyi());
            conditionalAbpData1.setAbptyps(WorkflowObjType.DBOBJTYPE_DOK.dbRepresentation);
            AbpData conditionalAbpData2 = new AbpData();
            conditionalAbpData2.setAbpktykeyi(0);
            conditionalAbpData2.setAbptyps(WorkflowObjType.DBOBJTYPE_DOK.dbRepresentation);

            WobData conditionalWobData = new WobData();
            conditionalWobData.setWobtyps(WorkflowObjType.DBOBJTYPE_DOK.dbRepresentation);

            DokData condionalDokData = new DokData();
            // Restricts results to documents of the given project. A null katKey throws
            // NullPointerException here, and the catch below wraps it in NxException.
            condionalDokData.setDokkatkeyi(katKey.getKatkeyi());

            DataSetSelector selector = new DataSetSelector(new DataSet[]{conditionalAbpData1, conditionalAbpData2,
                  conditionalWobData, condionalDokData});
            selector.addDataSetsOrdering(conditionalAbpData1, new int[]{3});
            selector.setDistinctSelect(true);
            return DataSetTools.getRows(sqlAcc, AbpData.class, selector, new int[0]);
        } catch (Exception ex) {
            throw new NxException(ex);
        }
    }

    @Override
    public void saveUserSettings(final UserSettings aSettings) {
        // Persisting is delegated to UserSettings under this handler's dashboard and widget ids.
        aSettings.store(this.dashboardId, this.widgetId);
    }

    @Override
    public UserSettings loadUserSettings() {
        return UserSettings.restore(this.dashboardId, this.widgetId);
    }
}
