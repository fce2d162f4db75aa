package com.drasalor.lago.lfc.interaction.assembly.modes.assignment;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;

/**
 * Property ids of the assignment mode of the assembly view. Each id is the constant name.
 */
public enum AssemblyAssignmentPropertyId implements IPropertyId {

	COPY_MODE,
	SEARCH_MODE,
	SEARCH_SCOPE,
	SEARCH_CAMPAIGN,
	SEARCH_PROJECT,
	SEARCH_VARIANT,
	SEARCH_FOLDER,
	SEARCH_FOLDER_NODES,
	SEARCH_TEXT,
	ID_SHOW_ARTICLE_LINKS,
	ID_RESULT_ARTICLES,
	ID_RESULT_ELEMENTS,
	ID_RESULT_ARTICLE_REFERENCES,
	ID_RESULT_ELEMENT_REFERENCES,
	ID_RASTERFIELD_ARTICLES,
	ID_RASTERFIELD_ARTICLES_VARIANTS,
	ID_PREVIEW_ARTICLE,
	ID_PREVIEW_ARTICLE_THUMBNAILS,
	ID_PREVIEW_ELEMENT,
	ID_PREVIEW_ELEMENT_THUMBNAILS;

	@Override
	public String getPropertyId() {
		return this.name();
	}
}
