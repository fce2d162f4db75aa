/*
 * Spring service that returns memory usage rows for a dashboard widget, passing its
 * constructor-injected MemoryMetricsService to a fresh MemoryUsageHandler on each call.
 */
package com.drasalor.dashboard.rest.service.dashboard.widgets;

import com.drasalor.dashboard.frontend.views.dashboard.transport.widgets.MemoryUsageDTO;
import com.drasalor.dashboard.frontend.views.dashboard.widgets.memoryusage.MemoryUsageHandler;
import com.drasalor.dashboard.service.memorymetrics.MemoryMetricsService;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * Dashboard service for memory usage widget
 */
@Service
public class WidgetMemoryUsageService {

	/**
	 * Set once by constructor injection and shared by every call; handlers themselves are not
	 * kept.
	 */
	private final MemoryMetricsService memoryMetricsService;

	public WidgetMemoryUsageService(MemoryMetricsService memoryMetricsService) {
		this.memoryMetricsService = memoryMetricsService;
	}

	/**
	 * Gets general information about memory usage
	 * @return list of MemoryUsageDTO information
	 */
	public List<MemoryUsageDTO> getMemoryUsage(final String dashboardId, final String widgetId) {
		// A new handler per call, so no handler state carries over between requests.
		MemoryUsageHandler handler = new MemoryUsageHandler();
		return handler.getMemoryUsage(dashboardId, widgetId, memoryMetricsService);
	}


}
