/*
 * Builds dashboard transport objects for the current user from stored dashboard records, writes
 * edited layouts back, and keeps the dashboard the user last chose in per-user settings.
 * getAllDashboards opens a cursor, loads the records, turns each into a config and copies its
 * widgets through addWidgets and createWidget. storeDashboadConfiguration runs the reverse copy,
 * from DTO to config. When the user has no stored dashboard, a built-in default is returned
 * instead. ComoException failures from the database are rethrown as NxException.
 */
package com.drasalor.dashboard.rest.service.dashboard;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.dashboard.common.LagoGlobalContext;
import com.drasalor.dashboard.common.usersettings.UserSettingsTools;
import com.drasalor.dashboard.frontend.views.dashboard.transport.DashboardDTO;
import com.drasalor.dashboard.frontend.views.dashboard.transport.WidgetDTO;
import com.drasalor.dashboard.frontend.views.dashboard.widgets.WidgetTypeEnum;
import com.drasalor.dashboard.lfc.dashboard.DashboardEraser;
import com.drasalor.dashboard.lfc.dashboard.DashboardLoader;
import com.drasalor.dashboard.lfc.dashboard.config.DashboardConfig;
import com.drasalor.dashboard.lfc.dashboard.config.DashboardConfigTools;
import com.drasalor.dashboard.lfc.dashboard.config.WidgetConfig;
import com.drasalor.lago.model.datasets.DbrData;
import com.drasalor.lago.model.datasets.DbrKeyObj;
import com.drasalor.lago.model.enums.DashboardFlagsEnum;
import com.drasalor.netix.component.common.core.NxException;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * Service to handle dashboards
 */
@Service
public class DashboardService {

	/**
	 * Header colour put in place of the stored value #EEEEEE when widgets are read; see
	 * addWidgets.
	 */
	private static final String DEFAULT_WIDGET_HEADER_COLOR = "#FFFFFF";
	
	/**
	 * Get all dashboards for current user
	 * 
	 * @return
	 */
	public List<DashboardDTO> getAllDashboards() {
		List<DashboardDTO> retList = new ArrayList<>();
		// Read once before the loop; it only matters for global dashboards.
		boolean isAdmin = LagoGlobalContext.getRightsChecker().mayAdministrateStammData();

		// extract dashboard configs
		try (SQLAccess sqlAccess = LagoGlobalContext.getCursorFactory().getCursor()) {
			List<DbrData> dbrDatas = DashboardLoader.loadForUser(sqlAccess, LagoGlobalContext.getUser());
			for (DbrData data : dbrDatas) {
				DashboardConfig config = DashboardConfigTools.extractConfig(data);

				DashboardDTO dto = new DashboardDTO();
				dto.setId(String.valueOf(data.getDbrkeyi()));
				dto.setName(data.getDbrbezc());
				dto.setGlobal(FlagTools.isFlag(data.getDbrflgi(), DashboardFlagsEnum.GLOBAL.value));
				// Editable unless the dashboard is global and the user lacks the admin right: a
				// global dashboard for a non-admin gives true && false || false, so false, and any
				// non-global one gives true.
				dto.setEditable(dto.isGlobal() && isAdmin || !dto.isGlobal());
				addWidgets(config, dto);
				retList.add(dto);
			}
		} catch (ComoException e) {
			throw new NxException("Error loading dashboards", e);
		}

		// The list is empty when the user has no dashboard records; the built-in default then
		// stands in, so the caller always gets at least one entry.
		if (retList.isEmpty()) {
			retList.add(createDefaultDashboard());
		}

		return retList;
	}

	private DashboardDTO createDefaultDashboard() {
		// no default dashboard was found yet
		DbrData dbrData = DashboardConfigTools.DEFAULT_DASHBOARD;
		DashboardDTO retDTO = new DashboardDTO();
		// Fixed, non-numeric id, so it cannot be passed to deleteDashboard, where Integer.valueOf
		// would throw.
		retDTO.setId("DEFAULT_DASHBOARD_ID");
		retDTO.setEditable(false);
		retDTO.setGlobal(true);
		retDTO.setName("DEFAULT");

		DashboardConfig config = DashboardConfigTools.extractConfig(dbrData);

		addWidgets(config, retDTO);

		return retDTO;
	}

	/**
	 * Adds all widgets for a dashboard config to a dto
	 *
	 * @param dashboardConfig
	 * @param dto
	 */
	private void addWidgets(DashboardConfig dashboardConfig, DashboardDTO dto) {
		int maxRow = -1;
		List<WidgetDTO> widgetsToAdd = new ArrayList<>();
		for (WidgetConfig widgetConfig : dashboardConfig.getWidgets()) {
			WidgetTypeEnum tempType = WidgetTypeEnum.getEnum(widgetConfig.getType());
			// Widgets whose stored type has no WidgetTypeEnum constant are dropped from the DTO
			// without any error.
			if (tempType == null) {
				// widget type not found for this release
				continue;
			}
			String widgetId = widgetConfig.getId();
			// A blank stored id gets a fresh random UUID; it is not written back to the config, so
			// such a widget gets a different id on each load.
			if (StringUtils.isBlank(widgetId)) {
				widgetId = UUID.randomUUID().toString();
			}
			if (widgetConfig.getY() + widgetConfig.getHeight() > maxRow) {
				maxRow = widgetConfig.getY() + widgetConfig.getHeight();
			}
			// This changes the WidgetConfig itself, not only the DTO; a null header colour would
			// throw NullPointerException here.
			if (widgetConfig.getHeaderColor().equals("#EEEEEE")) {
				widgetConfig.setHeaderColor(DEFAULT_WIDGET_HEADER_COLOR);
			}
			widgetsToAdd.add(createWidget(widgetId, widgetConfig.getType(),
					widgetConfig.isRemovable(),
					widgetConfig.getX(),
					widgetConfig.getY(), widgetConfig.getWidth(), widgetConfig.getHeight(),
					widgetConfig.getAutoRefresh(), widgetConfig.getHeaderColor(), widgetConfig.getHeaderText(), widgetConfig.getInteractionConfig()));
		}
		// Replaces the DTO's widget list; widgets keep the order of dashboardConfig.getWidgets(),
		// less the skipped ones.
		dto.setWidgets(widgetsToAdd);
	}

	private WidgetDTO createWidget(final String id, final String type, final boolean removable, final int x, final int y, final int width, final int height, final int autoRefresh,
								   final String headerColor, final String headerText, final String interactionConfig) {
		WidgetDTO retDTO = new WidgetDTO();
		retDTO.setId(id);
		retDTO.setType(type);
		retDTO.setRemovable(removable);
		retDTO.setX(x);
		retDTO.setY(y);
		retDTO.setWidth(width);
		retDTO.setHeight(height);
		retDTO.setAutoRefresh(autoRefresh);
		retDTO.setHeaderColor(headerColor);
		retDTO.setHeaderText(headerText);
		retDTO.setInteractionConfig(interactionConfig);
		return retDTO;
	}

	/**
	 * Store dashboard.
	 *
	 * @param dashboard
	 */
	public void storeDashboadConfiguration(DashboardDTO dashboard) {
		// The config is built from the DTO's widgets only, in their list order.
		DashboardConfig dashboardConfig = new DashboardConfig();
		for (WidgetDTO widget : dashboard.getWidgets()) {
			WidgetConfig widgetConfig = new WidgetConfig(widget.getId(), widget.getType());
			widgetConfig.setX(widget.getX());
			widgetConfig.setY(widget.getY());
			widgetConfig.setWidth(widget.getWidth());
			widgetConfig.setHeight(widget.getHeight());
			widgetConfig.setAutoRefresh(widget.getAutoRefresh());
			widgetConfig.setHeaderColor(widget.getHeaderColor());
			widgetConfig.setHeaderText(widget.getHeaderText());
			widgetConfig.setRemovable(widget.isRemovable());
			widgetConfig.setInteractionConfig(widget.getInteractionConfig());
			dashboardConfig.addWidget(widgetConfig);
		}
		DashboardConfigTools.saveConfigAndReloadWidgetConfig(dashboard.getId(), dashboardConfig);
	}

	/**
	 * Set the current dashboard id.
	 */
	public void setCurrentDashboadId(String dashboardId) {
		// Settings are loaded before the id is set and saved, so the object holds the stored state
		// when it is written back.
		DashboardUserSettings settings = new DashboardUserSettings();
		UserSettingsTools.loadUserSettings(settings);

		settings.setCurrentDashboardId(dashboardId);
		UserSettingsTools.saveUserSettings(settings);
	}

	/**
	 * Get the current dashboard id.
	 */
	public String getCurrentDashboadId() {
		DashboardUserSettings settings = new DashboardUserSettings();
		UserSettingsTools.loadUserSettings(settings);
		return settings.getCurrentDashboardId();
	}

	public void deleteDashboard(String dashboardId) {
		try (SQLAccess sqlAccess = LagoGlobalContext.getCursorFactory().getCursor()) {
			// Integer.valueOf runs after the cursor is opened; a non-numeric id throws
			// NumberFormatException, which is not caught here and so is not wrapped in
			// NxException.
			DashboardEraser.delete(sqlAccess, new DbrKeyObj(Integer.valueOf(dashboardId)));
		} catch (ComoException e) {
			throw new NxException(String.format("Error deleting dashboard [%s]", dashboardId), e);
		}
	}
}
