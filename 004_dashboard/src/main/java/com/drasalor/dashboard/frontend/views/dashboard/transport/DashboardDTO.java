package com.drasalor.dashboard.frontend.views.dashboard.transport;

import java.util.List;

/**
 * A dashboard with its widgets. Global dashboards are shared by all users; editable tells the
 * client whether the user may change it.
 */
public class DashboardDTO {

	private String id;
	private String name;
	private boolean global;
	private boolean editable;
	private List<WidgetDTO> widgets;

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

	public boolean isGlobal() {
		return global;
	}

	public void setGlobal(boolean global) {
		this.global = global;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public List<WidgetDTO> getWidgets() {
		return widgets;
	}

	public void setWidgets(List<WidgetDTO> widgets) {
		this.widgets = widgets;
	}
}
