/*
 * The kinds of toolbar change, each with the string value used in transport DTOs.
 */
package com.drasalor.netix.component.toolbar.core.operation;

public enum NxToolbarOperationEnum {
	GROUP_ADDED("GROUP_ADDED"), 
	GROUP_REMOVED("GROUP_REMOVED"),
	BUTTON_ADDED("BUTTON_ADDED"), 
	BUTTON_REMOVED("BUTTON_REMOVED"), 
	BUTTON_ATTRIBUTES_CHANGED("BUTTON_ATTRIBUTES_CHANGED");
	
	/**
	 * Filled lazily with values(), so later lookups reuse one array and do not clone a new one.
	 */
	private static NxToolbarOperationEnum[] enums = null;
	public final String value; 
	
	NxToolbarOperationEnum(final String value) {
		this.value = value; 	
	}
	
	/**
	 * Linear search by string value; it returns null when nothing matches or value is null. For
	 * example, "BUTTON_ADDED" returns BUTTON_ADDED.
	 */
	public static NxToolbarOperationEnum getEnum(String value) {
		if(enums == null) {
			enums = NxToolbarOperationEnum.values();
		}
		for(int i = 0; i < enums.length; i++) {
			if(enums[i].value.equals(value)) {
				return enums[i];
			}
		}
		return null;
	}	
}
