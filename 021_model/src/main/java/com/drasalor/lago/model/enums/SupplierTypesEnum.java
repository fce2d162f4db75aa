/*
 * Gives supplier kinds the short codes 0 to 2. getEnum scans a values() array cached on its first
 * call.
 */
package com.drasalor.lago.model.enums;

public enum SupplierTypesEnum {

	Supplier((short)0),
	Photostudio((short)1),
	Agency((short)2);
	
	public final short value;
	
	/**
	 * Null until getEnum first runs.
	 */
	static SupplierTypesEnum[] enums = null;
	
	private SupplierTypesEnum( short value ){
		this.value = value;
	};
	
	/**
	 * Any code other than 0, 1 or 2 returns null.
	 */
	public static SupplierTypesEnum getEnum(short value){
		if( null == enums){
			enums = values();
		}
		for(short i=0; i<enums.length; i++){
			if( enums[i].value == value){
				return enums[i];
			}
		}
		return null;
	}
}
