/*
 * Carries an element key, variant keys and a table id for setting up a component table.
 */
package com.drasalor.webservices.common.transfers.objects.structureddata;

public class ComponentTableInitializationTO {

	private int elementKey;// ele_key
	/**
	 * Empty array by default, so readers get length 0 rather than null until a setter runs.
	 */
	private int variantKeys[] = new int[0];// kvask_i

	private int tableId = 0;

	public int getElementKey() {
		return elementKey;
	}

	public void setElementKey(int elementKey) {
		this.elementKey = elementKey;
	}

	public int[] getVariantKeys() {
		return variantKeys;
	}

	public void setVariantKeys(int variantKeys[]) {
		this.variantKeys = variantKeys;
	}

	public int getTableID() {
		return tableId;
	}

	public void setTableID(int tableId) {
		this.tableId = tableId;
	}

}
