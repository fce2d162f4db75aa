/*
 * Property ids of the pagina version editor; each constant's id equals its name, so
 * valueOf(getPropertyId()) maps an id back to its constant.
 */
package com.drasalor.lago.lfc.interaction.paginaversion;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;

public enum PaginaVersionPropertyId implements IPropertyId {
	PaginaVersionName("PaginaVersionName"), VariantTypesAssignment("VariantTypesAssignment"),
	GlobalFlag("GlobalFlag"), ASSIGNED_CHANNEL_KEY("ASSIGNED_CHANNEL_KEY");

	private final String id;

	PaginaVersionPropertyId(String id) {
		this.id = id;
	}

	@Override
	public String getPropertyId() {
		return id;
	}

}
