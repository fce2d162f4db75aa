/*
 * Holds two int and two short values plus five user text slots; setValue and getValue reach the
 * slots by field number, so callers never index the array directly.
 */
package com.drasalor.webservices.common.transfers.objects;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.model.datasets.RfpData;

public class RasterFieldTO {
	public int rfpkavkeyi, rfpdokkeyi;
	public short rfpsnrs, rfprfns;
	/**
	 * All five slots start null, so getValue returns null both for an unset slot and for an
	 * unknown number.
	 */
	public String[] userFields = new String[5];

	public void setValue(int rfpField, String value) {
		// rfp field numbers 9 to 13 map onto the five user fields
		switch (rfpField) {
		case 9:
			this.userFields[0] = value;
			break;
		case 10:
			this.userFields[1] = value;
			break;
		case 11:
			this.userFields[2] = value;
			break;
		case 12:
			this.userFields[3] = value;
			break;
		case 13:
			this.userFields[4] = value;
			break;
		default:
			// An unknown number is only logged; no slot changes, e.g. setValue(8, "x") stores
			// nothing.
			Logger.APPLICATION.error("Field not found: " + RfpData.getRfpFieldName(rfpField));
		}
	}

	public String getValue(int rfpField) {
		switch (rfpField) {
		case 9:
			return this.userFields[0];
		case 10:
			return this.userFields[1];
		case 11:
			return this.userFields[2];
		case 12:
			return this.userFields[3];
		case 13:
			return this.userFields[4];
		default:
			return null;
		}
	}
}
