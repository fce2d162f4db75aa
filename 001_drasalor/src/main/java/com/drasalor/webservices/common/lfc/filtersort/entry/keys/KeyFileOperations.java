/*
 * Writes and reads a key's parts as consecutive ints in index order.
 */
package com.drasalor.webservices.common.lfc.filtersort.entry.keys;

import com.drasalor.webservices.common.lfc.filtersort.utils.BufferedDataInputStream;
import com.drasalor.webservices.common.lfc.filtersort.utils.BufferedDataOutputStream;

import java.io.IOException;

public class KeyFileOperations {
	public static void writeToFile(IEntryKey key, BufferedDataOutputStream stream) throws IOException {
		for (int i = 0; i < key.getKeysLength(); i++) {
			stream.writeInt(key.getKeyPart(i));
		}
	}
	
	/**
	 * No length is stored, so the key passed in must already have the length that was written; its
	 * parts are overwritten in place.
	 */
	public static void readFromFile(IEntryKey key, BufferedDataInputStream stream) throws IOException {
		for (int i = 0; i < key.getKeysLength(); i++) {
			key.setKeyPart(i, stream.readInt());
		}
	}
}
