/*
 * Names the document-generation settings that a property editor can address. Each constant holds a
 * fixed key string, and getPropertyId returns that key so the constant can serve as an
 * IPropertyId.
 */
package com.drasalor.lago.views.pim.element.documentsgeneration;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;

public enum DocumentsGenerationPropertyId implements IPropertyId {
	FIRST_PAGE("DocumentsGenerationPropertyId_FirstPage"),

	PAGE_ALLOCATION("DocumentsGenerationPropertyId_PageAllocation"),

	WORKFLOW("DocumentsGenerationPropertyId_Workflow"),

	TEMPLATE("DocumentsGenerationPropertyId_Template"),

	PAGE_LAYOUT("DocumentsGenerationPropertyId_PageLayout"),

	MASTER_PAGE("DocumentsGenerationPropertyId_MasterPage"),

	APPLY_PAGE_LAYOUT("DocumentsGenerationPropertyId_ApplyPageLayout"),

	FORCE_ELEMENT_LAYOUT("DocumentsGenerationPropertyId_ForceElementLayout"),

	REGENERATE_DOCUMENTS("DocumentsGenerationPropertyId_RegenerateDocuments"),

	SORT_FIELDS("DocumentsGenerationPropertyId_SortFields"),

	PAGE_BREAK("DocumentsGenerationPropertyId_PageBreak");

	/**
	 * Key string set once by the constructor and never changed, so each constant always reports
	 * the same identifier.
	 */
	private final String propertyId;

	private DocumentsGenerationPropertyId(final String propertyId) {
		this.propertyId = propertyId;
	}

	@Override
	public String getPropertyId() {
		return this.propertyId;
	}
}
