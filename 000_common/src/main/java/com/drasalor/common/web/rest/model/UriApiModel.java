package com.drasalor.common.web.rest.model;

/**
 * A link of a REST model: relation name and address.
 */
public class UriApiModel {

	private String rel;
	private String href;

	public String getRel() {
		return rel;
	}

	public void setRel(String rel) {
		this.rel = rel;
	}

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}
}
