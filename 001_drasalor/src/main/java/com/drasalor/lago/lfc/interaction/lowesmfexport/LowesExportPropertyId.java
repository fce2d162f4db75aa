/*
 * Lists the two property ids of the export login form, each carrying the string id used to look it
 * up.
 */
package com.drasalor.lago.lfc.interaction.lowesmfexport;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;

public enum LowesExportPropertyId implements IPropertyId {

	Username("Username"),
	Password("Password");
	
	private final String id;

	private LowesExportPropertyId(String id) {
		this.id = id;
	}

	@Override
	public String getPropertyId() {
		return id;
	}
	
	/**
	 * Linear search by id string. Returns null when nothing matches, including for a null id,
	 * since equals(null) is false.
	 */
	public static LowesExportPropertyId getEnum(String id){
		LowesExportPropertyId result = null;
		for(LowesExportPropertyId propertyIds : LowesExportPropertyId.values()){
			if(propertyIds.id.equals(id)){
				result = propertyIds;
				break;
			}
		}
		return result;
	}
	
}
