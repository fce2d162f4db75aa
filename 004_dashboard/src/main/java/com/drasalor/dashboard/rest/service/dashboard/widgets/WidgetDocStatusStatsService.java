package com.drasalor.dashboard.rest.service.dashboard.widgets;

import com.drasalor.dashboard.frontend.views.dashboard.transport.widgets.DocStatusStatsDTO;
import com.drasalor.dashboard.frontend.views.dashboard.widgets.docstatusstats.DocStatusStatsHandler;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * Dashboard service for document status stats widget
 */
@Service
public class WidgetDocStatusStatsService {

	/**
	 * Gets general information document status
	 * @return list of document status information
	 */
	public List<DocStatusStatsDTO> getDocumentStatusStats(final String dashboardId, final String widgetId) {
		// A new handler is created per call. Both ids are passed through unchanged to select that
		// widget's data.
		DocStatusStatsHandler handler = new DocStatusStatsHandler();
		return handler.getDocumentStatusStats(dashboardId, widgetId);
	}
}
