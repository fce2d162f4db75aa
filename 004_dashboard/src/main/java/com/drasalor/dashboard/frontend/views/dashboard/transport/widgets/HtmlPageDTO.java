package com.drasalor.dashboard.frontend.views.dashboard.transport.widgets;

/**
 * Content of the HTML page widget: the page URL or the HTML source.
 */
public class HtmlPageDTO {

	private String url;
	private String source;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}
}
