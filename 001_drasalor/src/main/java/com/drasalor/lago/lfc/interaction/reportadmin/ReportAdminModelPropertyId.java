/*
 * Gives the three report edit properties (name, description, type) identifiers; getPropertyId
 * returns the string given to each constant, which equals its name.
 */
package com.drasalor.lago.lfc.interaction.reportadmin;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;

public enum ReportAdminModelPropertyId implements IPropertyId {
	ID_NAME("ID_NAME"), ID_DESCRIPTION("ID_DESCRIPTION"),ID_REPORT_TYPE("ID_REPORT_TYPE");

	private final String id;

	private ReportAdminModelPropertyId(String id) {
		this.id = id;
	}

	public String getPropertyId() {
		return id;
	}
}
