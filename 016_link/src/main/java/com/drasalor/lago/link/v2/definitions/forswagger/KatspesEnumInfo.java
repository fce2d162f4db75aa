/*
 * Gives five KatspesEnum values readable labels, such as "In work", for the schema built in
 * AllDefenitionsV2.
 */
package com.drasalor.lago.link.v2.definitions.forswagger;

import com.drasalor.lago.link.common.swagger.EnumInfo;
import com.drasalor.lago.model.enums.KatspesEnum;

public class KatspesEnumInfo extends EnumInfo {
	/**
	 * Each key goes through Short.valueOf, so these descriptions hold Short values.
	 */
	private static final Description[] values = new Description[] {
		new Description(Short.valueOf(KatspesEnum.CAT_LOCK_INWORK.value), "In work"),
		new Description(Short.valueOf(KatspesEnum.CAT_LOCK_CLOSED.value), "Closed"),
		new Description(Short.valueOf(KatspesEnum.CAT_LOCK_DONE.value), "Done"),
		new Description(Short.valueOf(KatspesEnum.CAT_LOCK_PLANNING.value), "In planning"),
		new Description(Short.valueOf(KatspesEnum.CAT_LOCK_ARCHIVED.value), "Archived")
	};
	
	public KatspesEnumInfo() {
		// Named by KatspesEnum's simple class name.
		super(KatspesEnum.class.getSimpleName(), values);
	}
}
