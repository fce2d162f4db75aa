package com.drasalor.lago.model.enums;

public enum TransferConfigFieldTypeEnum {

	LTCFG_DONTKNOW(0),
	LTCFG_FIXED_ARTFLD(1), /** This field is fixed. */
	LTCFG_CUSTOM_ARTFLD(2), // Normal article's fields.
	LTCFG_FIXED_PRCFLD(3), /** This field is fixed. */

	LTCFG_CUSTOM_PRCFLD(4), // Normal price's fields.

	LTCFG_CUSTOM_PROPFLD(5); // Normal product's fields.

	public final int value;
	private static TransferConfigFieldTypeEnum[] enums = null;

	private TransferConfigFieldTypeEnum( int value ){
		this.value = value;
	};

	/**
	 * Unknown values return null, not LTCFG_DONTKNOW. A caller that wants that fallback must
	 * substitute it itself.
	 */
	public static TransferConfigFieldTypeEnum getEnum(int value){
		if( null == enums){
			enums = values();
		}
		for(int i=0; i<enums.length; i++){
			if( enums[i].value == value ){
				return enums[i];
			}
		}
		return null;
	}
}
