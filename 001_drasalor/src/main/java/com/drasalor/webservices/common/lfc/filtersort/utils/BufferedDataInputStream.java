package com.drasalor.webservices.common.lfc.filtersort.utils;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

/**
 * Buffered {@link DataInputStream} for the sort and preload files.
 */
public class BufferedDataInputStream extends DataInputStream {

	public BufferedDataInputStream(InputStream in) {
		super(new BufferedInputStream(in));
	}
}
