/*
 * Reads and writes the JSON widget layout kept in a dashboard's dbrwgtb bytes. A built-in default
 * dashboard is served under DEFAULT_DASHBOARD_ID but is never written back. Loading decodes the
 * bytes as UTF-8 and parses them into a DashboardConfig. Saving serializes a DashboardConfig with
 * Jackson and updates the row. Database and JSON errors are rethrown as NxException.
 */
package com.drasalor.dashboard.lfc.dashboard.config;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.dashboard.common.LagoGlobalContext;
import com.drasalor.dashboard.frontend.views.dashboard.widgets.WidgetTypeEnum;
import com.drasalor.dashboard.lfc.dashboard.DashboardLoader;
import com.drasalor.lago.model.datasets.DbrData;
import com.drasalor.lago.model.datasets.DbrKeyObj;
import com.drasalor.netix.component.common.core.NxException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public final class DashboardConfigTools {

	
	
	public static final String DEFAULT_DASHBOARD_ID = "DEFAULT_DASHBOARD_ID";	

	/**
	 * This initializer runs before the text block below is declared, yet it still sees the text.
	 * The text block is a compile-time constant, so Java sets it before any static initializer
	 * runs.
	 */
	public static final DbrData DEFAULT_DASHBOARD = createDefaultDashboard();	
	
	/**
	 * fromJSON ignores the "removable" key. contentConfig is itself a JSON string stored inside
	 * this JSON, hence the escaped quotes.
	 */
	private static final String DEFAULT_DASHBOARD_CONFIGURATION = """
			{
			    "widgets": [
			        {
			            "id": "a3bdb810-df23-45c3-8c32-3393fa884053",
			            "type": "HTML_PAGE",
			            "removable": false,
			            "x": 0,
			            "y": 0,
			            "width": 4,
			            "height": 1,
			            "autoRefresh": 0,
			            "headerColor": "#FFFFFF",
			            "headerText": "LAGO TANA",
			            "contentConfig": "{\\"source\\":\\"\\",\\"url\\":\\"dashboard/default/dashboard.html\\"}"
			        },
			        {
			            "id": "256cb6c4-85cc-4aa3-8dae-8910cd6d0793",
			            "type": "MY_OPEN_JOBS",
			            "removable": false,
			            "x": 0,
			            "y": 1,
			            "width": 2,
			            "height": 1,
			            "autoRefresh": 0,
			            "headerColor": "#FFFFFF",
			            "headerText": "My Jobs Due Today",
			            "contentConfig": "{\\"sortingType\\":\\"DUE_DATE\\",\\"searchFolder\\":-1003,\\"ascending\\":false}"
			        },
			        {
			            "id": "aebada6e-dc09-4eba-aac2-4f3cd80c9b9e",
			            "type": "MY_OPEN_JOBS",
			            "removable": false,
			            "x": 2,
			            "y": 1,
			            "width": 2,
			            "height": 1,
			            "autoRefresh": 0,
			            "headerColor": "#FFFFFF",
			            "headerText": "My Current Open Jobs",
			            "contentConfig": ""
			        }
			    ]
			}
			""";
	
    /**
     * Null or empty bytes give an empty config rather than an error.
     */
    public static DashboardConfig extractConfig(final DbrData data) {
		if (data.getDbrwgtb() != null && data.getDbrwgtb().length > 0) {
			JSONObject obj = new JSONObject(new String(data.getDbrwgtb(), StandardCharsets.UTF_8));
			return DashboardConfig.fromJSON(obj);
		} else {
			return new DashboardConfig(); 
		}        	
    }  
    
    private static DbrData createDefaultDashboard() {
    	 DbrData dbrData = new DbrData();
         dbrData.setDbrwgtb(DEFAULT_DASHBOARD_CONFIGURATION.getBytes(StandardCharsets.UTF_8));    	
         return dbrData;
    }

	/**
	 * Each call opens its own cursor from the global factory, even for the default id, which never
	 * touches the database.
	 */
	public static DashboardConfig loadConfig(final String dashboardId) {
		try (final SQLAccess sqlAccess = LagoGlobalContext.getCursorFactory().getCursor()) {
			// get the dashboard
			DbrData dbrData = null;
			// The shared default row is only read here. Each call parses its bytes into a new
			// DashboardConfig, so edits to the result do not reach DEFAULT_DASHBOARD.
			if (DEFAULT_DASHBOARD_ID.equals(dashboardId)) {
				dbrData = DEFAULT_DASHBOARD;
			} else {
				// A dashboard id that is not numeric makes Integer.valueOf throw
				// NumberFormatException, which surfaces as NxException.
				dbrData = DashboardLoader.load(sqlAccess, new DbrKeyObj(Integer.valueOf(dashboardId)));
			}
			// parse the stored JSON into a configuration
			return extractConfig(dbrData);
		} catch (Exception e) {
			throw new NxException(e);
		}
	}	

	/**
	 * The row is loaded first so that only dbrwgtb changes before updRow writes it back.
	 */
	public static void saveConfig(final String dashboardId, DashboardConfig config) {
		try (final SQLAccess sqlAccess = LagoGlobalContext.getCursorFactory().getCursor()) {
			// Saving under the default id does nothing, so changes to the default layout are
			// discarded.
			if (DEFAULT_DASHBOARD_ID.equals(dashboardId)) {
				return;
			} else {
				// get the dashboard
				DbrData dbrData = DashboardLoader.load(sqlAccess, new DbrKeyObj(Integer.valueOf(dashboardId)));		
				// transform it to JSON
				ObjectMapper mapper = new ObjectMapper();
				// Jackson names the JSON fields after the bean getters, for example getWidgets
				// becomes "widgets". The keys fromJSON reads must keep matching those getters for
				// a saved config to load again.
				String json = mapper.writeValueAsString(config);
				dbrData.setDbrwgtb(json.getBytes(StandardCharsets.UTF_8));
				// save the dashboard
				DataHandler.updRow(dbrData, sqlAccess);
			}

		} catch (Exception e) {
			throw new NxException(e);
		}
	}

	/**
	 * Saves a new layout but keeps the stored content of each widget that already exists. For
	 * example, a widget that is moved keeps its saved contentConfig, while a newly added widget
	 * keeps the contentConfig it arrives with.
	 */
	public static void saveConfigAndReloadWidgetConfig(final String dashboardId, DashboardConfig config) {
		try (final SQLAccess sqlAccess = LagoGlobalContext.getCursorFactory().getCursor()) {
			if (DEFAULT_DASHBOARD_ID.equals(dashboardId)) {
				return;
			} else {
				// get the dashboard
				DbrData dbrData = DashboardLoader.load(sqlAccess, new DbrKeyObj(Integer.valueOf(dashboardId)));		

				// read the widget configs from the database
				DashboardConfig originalConfig = loadConfig(dashboardId);
				// The given config's WidgetConfig objects are changed in place before they are
				// serialized.
				for (WidgetConfig newWidgetConfig : config.getWidgets()) {
					WidgetConfig originalWidgetConfig = originalConfig.getWidgetConfig(WidgetTypeEnum.getEnum(newWidgetConfig.getType()), newWidgetConfig.getId());
					// if we have a widget config in the database, we keep its content.
					// Otherwise we use the current one from the newWidgetConfig 
					if (originalWidgetConfig != null) {
						newWidgetConfig.setContentConfig(originalWidgetConfig.getContentConfig());
					}
				}		

				// transform it to JSON
				ObjectMapper mapper = new ObjectMapper();
				String json = mapper.writeValueAsString(config);
				dbrData.setDbrwgtb(json.getBytes(StandardCharsets.UTF_8));
				// save the dashboard
				DataHandler.updRow(dbrData, sqlAccess);
			}

		} catch (Exception e) {
			throw new NxException(e);
		}
	}	
	
	/**
	 * Only fills the bytes on data; nothing is written to the database.
	 */
	public static void setConfig(DbrData data, DashboardConfig config) {
		SafeGuard.notNull(config);
		try {
			ObjectMapper mapper = new ObjectMapper();
			String json = mapper.writeValueAsString(config);
			data.setDbrwgtb(json.getBytes(StandardCharsets.UTF_8));				
		} catch (JsonProcessingException  e) {
			// on failure the data stays unchanged
		}	
	}
	
	
	
	/**
	 * loadConfig and saveConfig each open their own cursor, apart from the one opened here.
	 */
	public static void saveWidgetConfigContent(String dashboardId, WidgetTypeEnum widgetType, String widgetId, JSONObject obj) {
		try (final SQLAccess sqlAccess = LagoGlobalContext.getCursorFactory().getCursor()) {
			// Read dashboard configuration
			DashboardConfig config = loadConfig(dashboardId);
			WidgetConfig widgetConfig = config.getWidgetConfig(widgetType, widgetId);
			// An unknown widget leaves the stored config untouched. For the default id, saveConfig
			// discards the change.
			if (widgetConfig != null) {
				widgetConfig.setContentConfig(obj.toString());
				saveConfig(dashboardId, config);
			}
		} catch (Exception e) {
			throw new NxException(e);
		}  		
	}
	
	/**
	 * Returns an empty JSONObject when the widget is missing or its content is blank. Content that
	 * is not valid JSON makes the JSONObject constructor throw, which surfaces as NxException.
	 */
	public static JSONObject loadWidgetConfigContent(String dashboardId, WidgetTypeEnum widgetType, String widgetId) {
		try (final SQLAccess sqlAccess = LagoGlobalContext.getCursorFactory().getCursor()) {
			// Read dashboard configuration
			DashboardConfig config = loadConfig(dashboardId);
			WidgetConfig widgetConfig = config.getWidgetConfig(widgetType, widgetId);
			if (widgetConfig != null && StringUtils.isNotBlank(widgetConfig.getContentConfig())) {
				return new JSONObject(widgetConfig.getContentConfig());
			} else {
				return new JSONObject();
			}
		} catch (Exception e) {
			throw new NxException(e);
		}  		
	}	 
	
	/**
	 * Returns a new, empty ArrayList for any widget type.
	 */
	public static List<WidgetConfig> loadAllByType(WidgetTypeEnum widgetType) {
		List<WidgetConfig> retVal = new ArrayList<WidgetConfig>();

		return retVal;
	}	
	
}
