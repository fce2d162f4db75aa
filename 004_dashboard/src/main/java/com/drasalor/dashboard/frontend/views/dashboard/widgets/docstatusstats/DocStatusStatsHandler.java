/*
 * Counts workflow documents per status for one dashboard widget and returns one DTO per status
 * with its name, count and display color. It reads the widget's saved project and workflow keys.
 * When no project is saved, it uses the first project from StatsDataHandler and that project's
 * first workflow for this call only, without storing them. Statuses without their own color take
 * the predefined colors in list order, then random ones.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.docstatusstats;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.random.CMRandom;
import com.drasalor.dashboard.common.LagoGlobalContext;
import com.drasalor.dashboard.frontend.views.dashboard.transport.widgets.DocStatusStatsDTO;
import com.drasalor.dashboard.frontend.views.dashboard.widgets.docstatusstats.bridge.StatsDataHandler;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.enums.WorkflowObjType;
import com.drasalor.netix.component.common.core.NxException;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

public class DocStatusStatsHandler {

    /**
     * A bound 0 switches its filter off through the 0 = :n branch, so project 0 or workflow 0
     * counts across all of them. Rows are grouped per status name, color and number, and ordered
     * by status number.
     */
    @JUnitSQL(params = {":1i=1", ":2i=1"})
    private static final String SELECT_DOCUMENT_STATUSES = "SELECT count(*), stabezc, stacoli, stanums " +
        "FROM wob, sta, dok " +
        "WHERE wobstakeys = stakeys AND wobtyps = " + WorkflowObjType.DBOBJTYPE_DOK.dbRepresentation + " AND wobobjkeyi = dokkeyi AND wobvarkeyi = dokkavkeyi " +
        "AND ( dokkatkeyi = :1 OR 0 = :1 ) " +
        "AND ( wobabpkeyi = :2 OR 0 = :2 ) " +
        "GROUP BY stabezc,stacoli,stanums " +
        "ORDER BY stanums";

    private static final int[] predefinedColors = {
        0xa13d63,0xf6c0d0,0xa095ef,0x5b14bb,0x222e50,0x087e8b,0xd2e0bf,0xffed66,0xf7a278,0xff414f,
    };


	public List<DocStatusStatsDTO> getDocumentStatusStats(final String dashboardId, final String widgetId) {
		List<DocStatusStatsDTO> retList = new ArrayList<>();
		try (SQLAccess sqlAccess = LagoGlobalContext.getCursorFactory().getCursor()) {

            UserSettings settings = UserSettings.restore(dashboardId, widgetId);
            // Runs only when no project was saved; if projects exist but the first has no
            // workflows, workflowKey keeps its restored value.
            if (settings.getProjectKey() == 0) {
                StatsDataHandler handler = new StatsDataHandler(dashboardId, widgetId);
                List<KatData> projects = handler.getProjects();
                if (!projects.isEmpty()) {
                    settings.setProjectKey(projects.get(0).getKatkeyi());
                    List<AbpData> workflows = handler.getWorkflows(projects.get(0).createKeyObj());
                    if (!workflows.isEmpty()) {
                        settings.setWorkflowKey(workflows.get(0).getAbpkeyi());
                    }
                }
            }

            sqlAccess.compile(SELECT_DOCUMENT_STATUSES);
            sqlAccess.bind(0, settings.getProjectKey());
            sqlAccess.bind(1, settings.getWorkflowKey());
			sqlAccess.execute();

            Random rand = CMRandom.get();
            // A mutable copy, so each predefined color is handed out at most once per call.
            List<Integer> colorsList = Arrays.stream(predefinedColors).boxed().collect(Collectors.toList());
			int id = 1;
			while (sqlAccess.fetch()) {
                int count = sqlAccess.getLongValue(0);
                String status = sqlAccess.getStringValue(1);
                int color = sqlAccess.getLongValue(2);
                // A stored color of 0 counts as unset. The third status without a color gets the
                // third predefined entry, 0xa095ef, and after ten such statuses the colors are
                // random.
                if (color == 0) {
                    if (!colorsList.isEmpty()) {
                        color = colorsList.get(0);
                        colorsList.remove(0);
                    } else {
                        // Each component falls in 0..254, and getRGB packs them with a full alpha
                        // byte in the top bits.
                        color = new Color(rand.nextInt(255), rand.nextInt(255), rand.nextInt(255)).getRGB();
                    }
                }

				DocStatusStatsDTO dto = new DocStatusStatsDTO();
				// Ids run id_1, id_2 and so on in row order, and are unique only within this
				// result.
				dto.setId("id_" + id++);
				dto.setName(status);
				dto.setCount(count);
                dto.setColor(color);

				retList.add(dto);
			}
		} catch (Exception e) {
			throw new NxException(e);
		}

		return retList;
	}

} /* DocStatusStatsHandler */
