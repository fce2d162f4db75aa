package com.drasalor.dashboard.frontend.views.dashboard.transport.widgets;

/**
 * One property value of a search result row: the property type key (as text) and the
 * display value.
 */
public class IdValueDTO {

	private String id;
	private String value;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
