package com.drasalor.lago.lfc.interaction.assembly.modes.common;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;

/**
 * Property Ids which are used from several or all modi 
 * (object isn't necessarily displayed in all modi, but in several)
 */
public enum AssemblyCommonPropertyId implements IPropertyId {
	/**
	 * Every id string here equals its constant name. Callers get the string from getPropertyId, so
	 * renaming a constant alone leaves the handed-out id unchanged.
	 */
	ID_RESULT_RASTERFIELDS("ID_RESULT_RASTERFIELDS"),
	ID_RESULT_DEPARTMENT_ANNOTATIONS("ID_RESULT_DEPARTMENT_ANNOTATIONS"),
	ID_PREVIEW_DEPARTMENT_ANNOTATION("ID_PREVIEW_DEPARTMENT_ANNOTATION"),
	ID_DOCUMENT_INFO("ID_DOCUMENT_INFO"),
	ID_RESULT_ADDITIONAL_DEPARTMENTS("ID_RESULT_ADDITIONAL_DEPARTMENTS"),
	ID_ELEMENT_SPLITS("ID_ELEMENT_SPLITS"),
	ID_ELEMENT_SPLITS_OF_RASTER("ID_ELEMENT_SPLITS_OF_RASTER");
	
	private final String propertyId;

	private AssemblyCommonPropertyId(final String propertyId) {
		this.propertyId = propertyId;
	}

	@Override
	public String getPropertyId() {
		return this.propertyId;
	}
}
