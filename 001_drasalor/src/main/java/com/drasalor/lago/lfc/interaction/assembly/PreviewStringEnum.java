/*
 * Enumerates short lowercase preview type codes; each constant's value field holds its code.
 */
package com.drasalor.lago.lfc.interaction.assembly;

public enum PreviewStringEnum {
	PREVIEW_LVA("lva"),
	PREVIEW_BLD("bld"),
	PREVIEW_RAS("ras"),
	PREVIEW_RAF("raf"),
	PREVIEW_KOM("kom"),
	PREVIEW_KYP("kyp"),
	PREVIEW_DVF("dvf"),
	PREVIEW_RKP("rkp");
	
	
	public final String value;

	PreviewStringEnum(String text){
		this.value = text;
	}
}
