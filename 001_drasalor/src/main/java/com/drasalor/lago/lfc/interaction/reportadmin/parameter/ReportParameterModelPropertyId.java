/*
 * Gives the four report parameter edit properties (name, type, kind, usage) identifiers; each
 * getPropertyId returns the constant's own name as a string.
 */
package com.drasalor.lago.lfc.interaction.reportadmin.parameter;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;

public enum ReportParameterModelPropertyId implements IPropertyId {
	ID_NAME("ID_NAME"), ID_REPORT_TYPE("ID_REPORT_TYPE"), ID_KIND("ID_KIND"), ID_USAGE("ID_USAGE");

	private final String id;

	private ReportParameterModelPropertyId(String id) {
		this.id = id;
	}

	public String getPropertyId() {
		return id;
	}
}
