/*
 * Looks up the field definition for an EnumFields value by using its fieldIndex as a position in
 * the given array, returning null for a null field, a missing array or an out-of-range index.
 */
package com.drasalor.lago.lfc.search;

import com.drasalor.lago.lfc.fields.ILagoField;

public class UserFieldsHandlerSimple {

	protected final ILagoField[] lagoFields;

	public UserFieldsHandlerSimple(final ILagoField[] lagoFields) {
		this.lagoFields = lagoFields;
	}

	public ILagoField getLagofield(final EnumFields field) {
		if (null == field || null == this.lagoFields) {
			return null;
		}
		final int fieldIndex = field.fieldIndex;
		if (fieldIndex >= 0 && this.lagoFields.length > fieldIndex) {
			final ILagoField lagofield = this.lagoFields[fieldIndex];
			return lagofield;
		}
		return null;
	}

}
