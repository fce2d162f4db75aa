/*
 * Holds one transfer configuration: an id, a name, a short type and three int keys, each behind a
 * getter and setter; as an ITransferObject its identity is the id alone.
 */
package com.drasalor.webservices.common.transfers.objects;

import com.drasalor.webservices.common.transfers.ITransferObject;

public class TransferConfigTO implements ITransferObject {

	private int untId = 0;
	private String untName = "";
	private short untType = 0;
	private int untKtyKey = 0;
	private int untKatKey = 0;
	private int untHirKey = 0;

	public int getUntId() {
		return untId;
	}

	public void setUntId(final int untId) {
		this.untId = untId;
	}

	public String getUntName() {
		return untName;
	}

	public void setUntName(final String untName) {
		this.untName = untName;
	}

	public short getUntType() {
		return untType;
	}

	public void setUntType(final short untType) {
		this.untType = untType;
	}

	public int getUntKtyKey() {
		return untKtyKey;
	}

	public void setUntKtyKey(final int untKtyKey) {
		this.untKtyKey = untKtyKey;
	}

	public void setUntKatKey(final int untKatKey) {
		this.untKatKey = untKatKey;
	}

	public int getUntKatKey() {
		return untKatKey;
	}

	@Override
	public String getRealKey() {
		// Concatenating with "" gives the decimal id, e.g. 42 becomes "42"; name, type and keys
		// are not part of it, so two configurations with the same id share a key.
		return "" + untId;
	}

	public int getUntHirKey() {
		return untHirKey;
	}

	public void setUntHirKey(int untHirKey) {
		this.untHirKey = untHirKey;
	}

}
