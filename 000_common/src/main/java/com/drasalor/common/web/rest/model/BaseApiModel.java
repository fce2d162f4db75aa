package com.drasalor.common.web.rest.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the REST models of the Link API: the links to related resources.
 */
public class BaseApiModel {

	private List<UriApiModel> links = new ArrayList<>();

	public List<UriApiModel> getLinks() {
		return links;
	}

	public void setLinks(List<UriApiModel> links) {
		this.links = links;
	}
}
