/*
 * Carries a row count and an end-of-result flag, encoded as a 4-byte int followed by one byte, 5
 * bytes in all, in the same order for read and write.
 */
package com.drasalor.common.remotedb.communication;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Answer to a fetch: the number of rows that follow and whether the result is exhausted.
 */
public class FetchResponseHeader {

	/**
	 * Only a count; the rows themselves are not part of this header.
	 */
	private int rowCount;
	private boolean endFetch;

	public FetchResponseHeader() {
	}

	public FetchResponseHeader(int rowCount, boolean endFetch) {
		this.rowCount = rowCount;
		this.endFetch = endFetch;
	}

	public void read(DataInputStream in) throws IOException {
		rowCount = in.readInt();
		// Any nonzero byte reads as true, while write only ever emits 0 or 1.
		endFetch = in.readByte() != 0;
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeInt(rowCount);
		out.writeByte(endFetch ? 1 : 0);
	}

	public int getRowCount() {
		return rowCount;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	public boolean isEndFetch() {
		return endFetch;
	}

	public void setIsEndFetch(boolean endFetch) {
		this.endFetch = endFetch;
	}

	@Override
	public String toString() {
		return "FetchResponseHeader[" + "rowCount=" + rowCount + ", " + "endFetch=" + endFetch + "]";
	}
}
