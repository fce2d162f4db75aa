/*
 * Base contract for storable data items that can be cleared, tested for emptiness and written to
 * an OutputStream; getContent returns a short.
 */
package com.drasalor.lago.lfc.blob;

import com.drasalor.common.tools.exceptions.ComoException;

import java.io.OutputStream;

public interface IxStorageData {
	public static final short DEFAULT_VERSION = 1;
	void clear();
	boolean isEmpty();
	short getContent(OutputStream outputStream) throws ComoException;
	int getType();
}
