/*
 * Names the two editor properties of the report dialog, the report popup and the description
 * field; getEnum finds one by its id and returns null when none matches.
 */
package com.drasalor.lago.lfc.interaction.report;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;

public enum ReportPropertyId implements IPropertyId {
	ReportTable("ReportTable"),
	DescField("DescField");
	
	private final String id;
	
	private ReportPropertyId(String id) {
		this.id = id;
	}
	
	@Override
	public String getPropertyId() {
		return id;
	}

	public static ReportPropertyId getEnum(String id) {
		ReportPropertyId result = null;
		for(ReportPropertyId propertyIds : ReportPropertyId.values()){
			if(propertyIds.id.equals(id)){
				result = propertyIds;
				break;
			}
		}
		return result;
	}

}
