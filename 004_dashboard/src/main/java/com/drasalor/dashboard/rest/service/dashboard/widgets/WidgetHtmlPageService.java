/*
 * Spring service that returns HTML page widget data for a dashboard widget by delegating to a new
 * HtmlPageHandler on each call.
 */
package com.drasalor.dashboard.rest.service.dashboard.widgets;

import com.drasalor.dashboard.frontend.views.dashboard.transport.widgets.HtmlPageDTO;
import com.drasalor.dashboard.frontend.views.dashboard.widgets.htmlpage.HtmlPageHandler;

import org.springframework.stereotype.Service;

/**
 * Dashboard service for the html page widget
 */
@Service
public class WidgetHtmlPageService {

	public HtmlPageDTO getHtmlPage(final String dashboardId, final String widgetId) {
		HtmlPageHandler handler = new HtmlPageHandler();
		return handler.getHtmlPage(dashboardId, widgetId);
	}
}
