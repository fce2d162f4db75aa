package com.drasalor.webservices.common.lfc.filtersort.entry;

import com.drasalor.webservices.common.lfc.filtersort.utils.BufferedDataInputStream;
import com.drasalor.webservices.common.lfc.filtersort.utils.BufferedDataOutputStream;

import java.io.IOException;

/**
 * Reads and writes complete entries (key and fields) of one layout.
 */
public interface IEntryReaderWriter {
	public Entry readFullEntry(BufferedDataInputStream stream) throws IOException;

	public void writeFullEntry(Entry entry, BufferedDataOutputStream stream) throws IOException;
}
