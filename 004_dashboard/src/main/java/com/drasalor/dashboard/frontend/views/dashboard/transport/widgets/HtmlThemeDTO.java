package com.drasalor.dashboard.frontend.views.dashboard.transport.widgets;

/**
 * Content of the HTML theme widget: the URL of the theme page.
 */
public class HtmlThemeDTO {

	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
