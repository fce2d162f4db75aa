package com.drasalor.webservices.common.transfers.objects.special;

import com.drasalor.webservices.common.transfers.ITransferObject;

/**
 * Transfer object. XMLHandler sets its fields by name; the accessors serve the Java callers.
 */
public class IntArrayTO implements ITransferObject {

	private int[] values;

	public int[] getValues() {
		return values;
	}

	public void setValues(int[] values) {
		this.values = values;
	}

	@Override
	public String getRealKey() {
		return java.util.Arrays.toString(values);
	}
}
