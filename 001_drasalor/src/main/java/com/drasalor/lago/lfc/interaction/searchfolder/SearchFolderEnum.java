/*
 * Declares nine plain enum constants with no fields, constructors or methods.
 */
package com.drasalor.lago.lfc.interaction.searchfolder;

public enum SearchFolderEnum {
	ASSETS,
	PROJECTS,
	JOBS,
	ARTICLES,
	ELEMENTS,
	DOCUMENTS,
	HISTORY,
	PIM_ARTICLES,
	ELEMENTS_GLOBAL;
}
