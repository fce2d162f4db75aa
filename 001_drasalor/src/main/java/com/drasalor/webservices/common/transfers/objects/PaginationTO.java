package com.drasalor.webservices.common.transfers.objects;

import com.drasalor.webservices.common.transfers.ITransferObject;

/**
 * Describes where new rows go. insertAsLast takes precedence over targetRowKey, and
 * insertedRowKeys keeps the order the rows were inserted.
 */
public class PaginationTO implements ITransferObject {


	/** Primary key of the writable fields and decimals */
	private int pavkeyi;

	/** Key of the rows that have been inserted before the target row; in the order they were inserted  */
	private String[] insertedRowKeys = {};

	/** Target row key that all new rows should be placed before (exclusive)*/
	private String targetRowKey = "";

	/** Flag that overrides the targetRowKey. Marks that the new rows are inserted at the end */
	private boolean insertAsLast = false;

	@Override
	public String getRealKey() {
		// Joins pavkeyi and targetRowKey with a comma. For example, 7 and "R12" give "7,R12", and
		// the default empty target gives "7,". insertAsLast and insertedRowKeys are not part of
		// the key.
		return pavkeyi+","+targetRowKey;
	}

	/*
	 * Getters / setters
	 *
	 */
	public String[] getInsertedRowKeys() {
		// Defaults to an empty array, not null. The array is returned as stored.
		return insertedRowKeys;
	}

	public void setInsertedRowKeys(String[] insertedRowKeys) {
		this.insertedRowKeys = insertedRowKeys;
	}

	public String getTargetRowKey() {
		return targetRowKey;
	}

	public void setTargetRowKey(String targetRowKey) {
		this.targetRowKey = targetRowKey;
	}

	public boolean isInsertAsLast() {
		return insertAsLast;
	}

	public void setInsertAsLast(boolean insertAsLast) {
		this.insertAsLast = insertAsLast;
	}

	public int getPavkeyi() {
		return pavkeyi;
	}

	public void setPavkeyi(int pavkeyi) {
		this.pavkeyi = pavkeyi;
	}

}
