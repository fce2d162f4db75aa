/*
 * Reads the HTML theme widget's URL from the global central configuration under LAGO, Dashboard,
 * HtmlThemeWidgetURL and returns it in a DTO. A blank value leaves the URL unset.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.htmltheme;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.dashboard.common.LagoGlobalContext;
import com.drasalor.dashboard.frontend.views.dashboard.transport.widgets.HtmlThemeDTO;
import com.drasalor.netix.component.common.core.NxException;

import org.apache.commons.lang3.StringUtils;

public class HtmlThemeHandler {

	public HtmlThemeDTO getHtmlTheme(final String dashboardId, final String widgetId) {
		HtmlThemeDTO retDTO = new HtmlThemeDTO();
		
		try {
			// URL
			String url = LagoGlobalContext.getMasterAccessor().getMasterDataAccessor().getGlobalCentralConfigAccessor()
					.getValue("LAGO", "Dashboard", "HtmlThemeWidgetURL");
			if (!StringUtils.isBlank(url)) {
				retDTO.setUrl(url);
			}
			
			return retDTO;
		}
		catch (final ComoException e) {
			// Wraps the checked configuration failure in NxException, which needs no throws clause
			// here.
			throw new NxException(e);
		}
	}
}
