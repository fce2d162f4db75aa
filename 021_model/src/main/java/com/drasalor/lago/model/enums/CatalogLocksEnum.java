/*
 * Maps int lock codes 0 to 2 to constants; getEnum scans a values() array cached on first call and
 * returns null for any other code.
 */
package com.drasalor.lago.model.enums;

public enum CatalogLocksEnum {

	UNLOCK(0),
	
	LOCK(1),
	
	/**
	 * Can be locked too but should be migrated to 1
	 */
	LOCK_BY_WORKFLOW(2);

	public final int value;
	
	static CatalogLocksEnum enums[] = null;
	
	private CatalogLocksEnum(int value) {
		this.value = value;
	}

	public static CatalogLocksEnum getEnum(int value) {
		if (null == enums) {
			enums = CatalogLocksEnum.values();
		}
		for (int i = 0; i < enums.length; i++) {
			if (enums[i].value == value) {
				return enums[i];
			}
		}
		return null;
	}
}
