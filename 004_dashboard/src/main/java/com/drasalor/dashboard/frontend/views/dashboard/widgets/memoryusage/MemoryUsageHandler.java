/*
 * Returns memory usage records for a memory usage widget. It restores the widget's target and
 * interval, and only for the LAGO target asks the metrics service for the series that matches the
 * interval. Any other target gives an empty list.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.memoryusage;

import com.drasalor.dashboard.frontend.views.dashboard.transport.widgets.MemoryUsageDTO;
import com.drasalor.dashboard.service.memorymetrics.MemoryMetricsService;

import java.util.ArrayList;
import java.util.List;

public class MemoryUsageHandler {

	public List<MemoryUsageDTO> getMemoryUsage(final String dashboardId, final String widgetId, final MemoryMetricsService memoryMetricsService) {
		UserSettings settings = UserSettings.restore(dashboardId, widgetId);

		if (MemoryUsageTargetEnum.LAGO.equals(settings.getTarget())) {
			return getLagoMemoryUsage(memoryMetricsService, settings.getInterval());
		}
		
		return new ArrayList<>();
	}
	
	private List<MemoryUsageDTO> getLagoMemoryUsage(final MemoryMetricsService memoryMetricsService, final MemoryUsageIntervalEnum interval) {
		// get memory usage based on interval
		List<MemoryUsageDTO> list;
		
		// restore always fills interval, so the switch gets a non-null value on this path.
		switch (interval) {
			case LAST_HOUR:
				list = memoryMetricsService.getMemoryUsageLastHour();
			break;
			
			case LAST_6_HOURS:
				list = memoryMetricsService.getMemoryUsageLast6Hours();
			break;
				
			case LAST_24_HOURS:
				list = memoryMetricsService.getMemoryUsageLast24Hours();
			break;
				
			case LAST_7_DAYS:
				list = memoryMetricsService.getMemoryUsageLast7Days();
			break;
				
			case LAST_30_DAYS:
				list = memoryMetricsService.getMemoryUsageLast30Days();
			break;
			
			default:
				list = new ArrayList<>();
		}
		
		// add interval value to every record
		list.forEach(dto -> dto.setInterval(interval.getValue()));
		
		return list;
	}
}
