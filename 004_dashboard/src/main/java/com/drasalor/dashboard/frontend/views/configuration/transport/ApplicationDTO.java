package com.drasalor.dashboard.frontend.views.configuration.transport;

/**
 * A Lago web application the user may open from the launcher: the id the client knows it by
 * (ApplicationEnum frontend id) and its display name.
 */
public class ApplicationDTO {

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
