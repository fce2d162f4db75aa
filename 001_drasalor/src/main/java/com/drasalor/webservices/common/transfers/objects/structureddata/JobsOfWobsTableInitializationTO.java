/*
 * Carries an array of TypedKeyTO for setting up a table; it starts as null, and the setter stores
 * the caller's array without copying.
 */
package com.drasalor.webservices.common.transfers.objects.structureddata;

import com.drasalor.webservices.common.transfers.objects.special.TypedKeyTO;

public class JobsOfWobsTableInitializationTO {
	private TypedKeyTO[] typedKeyTOs = null;
	public TypedKeyTO[] getTypedKeyTOs() {
		return typedKeyTOs;
	}
	public void setTypedKeyTOs(TypedKeyTO[] typedKeyTOs) {
		this.typedKeyTOs = typedKeyTOs;
	}
}
