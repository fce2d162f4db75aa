/*
 * Identifies the properties of a search folder, each by a string id or by a text resource id. A
 * constant built from a string has a null resource id, and the reverse. getEnum finds a constant
 * by its string id through a linear scan over a values() array cached on first use.
 */
package com.drasalor.lago.lfc.interaction.searchfolder;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.resources.enums.EnumsResourcesResId;
import com.drasalor.lago.resources.util.BlockTextId;

public enum SearchFolderPropertyId implements IPropertyId {
	SearchFolder("SearchFolderPropertyId_SearchFolder"),
	FolderName("SearchFolderPropertyId_FolderName"),
	IsGlobal("SearchFolderPropertyId_IsGlobal"),
	RespectCase("SearchFolderPropertyId_RespectCase"),
	SearchCriteria("SearchFolderPropertyId_SearchCriteria"),
	RemoveCriteria(EnumsResourcesResId.SearchFolder_RemoveCriteria),
	AddCriteria(EnumsResourcesResId.SearchFolder_AddCriteria),
	Status("SearchFolderPropertyId_Status"),
	;
	
	private final String id;
	private final BlockTextId blockTextId;
	
	private SearchFolderPropertyId(String id) {
		this.id = id;
		this.blockTextId = null;
	}
	
	private SearchFolderPropertyId(BlockTextId id) {
		this.blockTextId = id;
		this.id = null;
	}
	
	/**
	 * Returns null for RemoveCriteria and AddCriteria, and getBlockTextId returns null for the
	 * other constants.
	 */
	public String getPropertyId() {
		return id;
	}
	
	public BlockTextId getBlockTextId() {
		return blockTextId;
	}
	
	/**
	 * Filled on the first getEnum call so that values(), which returns a new array each time, runs
	 * once.
	 */
	private static SearchFolderPropertyId[] values = null;
	public static SearchFolderPropertyId getEnum(String value) {
		if(values==null) values = values();
		
		SearchFolderPropertyId result = null;
		// The result check ends the scan at the first match; an unknown or null string gives null.
		for(int i=0; (i<values.length) && (result==null); i++) {
			// constants built from a BlockTextId carry no string id
			if(values[i].id != null && (values[i].id).equals(value))
				result = values[i];
		}
		
		return result;
	}
	
}
