/*
 * Gives each thumbnail kind a short code. The first eight constants use literal codes (0 and 2 to
 * 8, with no 1); the last three reuse LagoDbObjType codes. getEnum scans the constants in
 * declaration order.
 */
package com.drasalor.lago.model.enums;

public enum ThumbtypEnum {

	THN_PRINTLOGO((short)0), /**< 0=printThn: Printlogo */
	THN_LAO((short)2), /**< 2=screenThn: Layoutobjects */
	THN_IPLOGO((short)3), /**< InPrintlogo */
	THN_KYP((short)4), /**< Key Feldbezeichner */
	THN_KOM((short)5), /**< Komponenten */
	THN_BLD((short)6), /**< Bildseiten */
	THN_RKP((short)7), /**< Rasterkomponenten */
	THN_DVF((short)8), /**< Dynamische variable Felder */
	THN_RAS(LagoDbObjType.DBOBJTYPE_RAS.value), /**< Raster Seite */
	THN_RAF(LagoDbObjType.DBOBJTYPE_RAF.value), /**< Raster Artikel */
	THN_PRO(LagoDbObjType.DBOBJTYPE_PRO.value); /**< Photo */

	public final short value;

	private ThumbtypEnum(short value) {
		this.value = value;
	}

	/**
	 * Filled from values() on the first getEnum call and reused after that.
	 */
	private static ThumbtypEnum[] enums = null;

	/**
	 * Returns the first matching constant in declaration order, so if a LagoDbObjType code
	 * equalled a literal code, the earlier constant would win. An unknown code returns null.
	 */
	public static ThumbtypEnum getEnum(short value) {
		if (null == enums) {
			enums = values();
		}
		for (int i = 0; i < enums.length; i++) {
			if (enums[i].value == value) {
				return enums[i];
			}
		}
		return null;
	}

}
