/*
 * Maps the three message object type codes from LsoObjectTypesEnum to constants and resolves a
 * code back to its constant.
 */
package com.drasalor.webservices.common.lfc.lagoresources;

import com.drasalor.lago.model.enums.LsoObjectTypesEnum;

public enum LagoCommonResourceTypeEnum {
	MsgApplication(LsoObjectTypesEnum.MsgApplication.value),
	MsgLayout(LsoObjectTypesEnum.MsgLayout.value),	
	MsgWeb(LsoObjectTypesEnum.MsgWeb.value);
	
	private static LagoCommonResourceTypeEnum[] enums = null;
	
	public final short value;
	
	LagoCommonResourceTypeEnum (final short value) {
		this.value = value;		
	}
	
	/**
	 * Linear search over values(), cached on the first call; returns null when no constant has the
	 * given code.
	 */
	public static LagoCommonResourceTypeEnum getEnum(short value) {
		if (null == enums) {
			enums = values();
		} 
			
		for (int i = 0; i < enums.length; i++)  {
			if ( enums[i].value == value) return enums[i];
		}
		
		return null;
	}
	
	
};
