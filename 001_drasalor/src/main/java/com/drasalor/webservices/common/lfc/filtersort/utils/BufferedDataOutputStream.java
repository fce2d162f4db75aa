package com.drasalor.webservices.common.lfc.filtersort.utils;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;

/**
 * Buffered {@link DataOutputStream} for the sort and preload files; close() flushes the buffer.
 */
public class BufferedDataOutputStream extends DataOutputStream {

	public BufferedDataOutputStream(OutputStream out) {
		super(new BufferedOutputStream(out));
	}
}
