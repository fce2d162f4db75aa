/*
 * Identifiers for the layout-mode editor entries: search text, media hierarchy, assets, logos,
 * components, component templates and image assignments.
 */
package com.drasalor.lago.lfc.interaction.assembly.modes.layout;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;

/**
 * Property / Table / ... Ids used in assembly layout mode
 */
public enum AssemblyLayoutPropertyId implements IPropertyId {
	ID_SEARCH_TEXT("ID_SEARCH_TEXT"),
	ID_MEDIA_HIERARCHY("ID_MEDIA_HIERARCHY"),
	/**
	 * Several id strings differ from their constant names: ID_RESULT_ASSETS yields
	 * ID_CONCOBJ_RESULT_BLD, while ID_RESULT_ASSET_SEARCH below yields the string
	 * ID_RESULT_ASSETS.
	 */
	ID_RESULT_ASSETS("ID_CONCOBJ_RESULT_BLD"),
	ID_PREVIEW_ASSET("ID_CONCOBJ_PREVIEW_BLD"),
	ID_QS_LOGOS("ID_QS_LOGOS"),
	ID_RESULT_LOGOS("ID_TPL_RESULT_LGO"),
	ID_PREVIEW_LOGO("ID_TPL_PREVIEW_LVA"),
	ID_RESULT_COMPONENTS("ID_TPL_RESULT_KOM"),
	ID_RESULT_COMPONENT_TEMPLATES("ID_TPL_RESULT_KYP"),
	ID_PREVIEW_COMPONENT_TEMPLATES("ID_TPL_PREVIEW_KYP"),
	ID_RESULT_IMAGE_ASSIGNMENTS("ID_RESULT_IMAGE_ASSIGNMENTS"),
	ID_RESULT_ASSET_SEARCH("ID_RESULT_ASSETS");
	
	private final String propertyId;

	private AssemblyLayoutPropertyId(final String propertyId) {
		this.propertyId = propertyId;
	}

	@Override
	public String getPropertyId() {
		return this.propertyId;
	}
}
