/*
 * Builds the transport object for an HTML page widget from its stored settings. It copies the URL
 * and the source only when they hold non-whitespace text, so blank values stay unset on the DTO.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.htmlpage;

import com.drasalor.dashboard.frontend.views.dashboard.transport.widgets.HtmlPageDTO;

import org.apache.commons.lang3.StringUtils;

public class HtmlPageHandler {

	public HtmlPageDTO getHtmlPage(final String dashboardId, final String widgetId) {
		HtmlPageDTO retDTO = new HtmlPageDTO();
		
		// user settings
		UserSettings settings = UserSettings.restore(dashboardId, widgetId);
		
		// URL
		if (!StringUtils.isBlank(settings.getUrl())) {
			retDTO.setUrl(settings.getUrl());
		}
		
		// Source
		if (!StringUtils.isBlank(settings.getSource())) {
			retDTO.setSource(settings.getSource());
		}
		
		return retDTO;
	}
}
