package com.drasalor.dashboard.rest.service.dashboard.widgets;

import com.drasalor.dashboard.frontend.views.dashboard.transport.widgets.HtmlThemeDTO;
import com.drasalor.dashboard.frontend.views.dashboard.widgets.htmltheme.HtmlThemeHandler;

import org.springframework.stereotype.Service;

/**
 * Dashboard html theme service
 */
@Service
public class WidgetHtmlThemeService {

	/**
	 * Gets the Html theme for a widget
	 * @param dashboardId
	 * @param widgetId
	 * @return dto for data of html theme widget
	 */
	public HtmlThemeDTO getHtmlTheme(final String dashboardId, final String widgetId) {
		// A new handler is created for each request, and both ids are passed through unchanged.
		HtmlThemeHandler handler = new HtmlThemeHandler();
		return handler.getHtmlTheme(dashboardId, widgetId);
	}
}
