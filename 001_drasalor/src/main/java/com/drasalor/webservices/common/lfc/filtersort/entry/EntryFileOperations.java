package com.drasalor.webservices.common.lfc.filtersort.entry;

import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldFileOperations;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.KeyFileOperations;
import com.drasalor.webservices.common.lfc.filtersort.utils.BufferedDataInputStream;
import com.drasalor.webservices.common.lfc.filtersort.utils.BufferedDataOutputStream;

import java.io.IOException;

/**
 * File layout of entries: a full entry is its key parts (ints) followed by its fields; the final
 * (sorted result) files hold the key parts only. Reading at the end of a file throws EOFException.
 */
public class EntryFileOperations {

	public static void writeToFile(Entry entry, BufferedDataOutputStream stream) throws IOException {
		KeyFileOperations.writeToFile(entry.getKey(), stream);
		for (int i = 0; i < entry.getFieldsCount(); i++) {
			FieldFileOperations.writeToFile(entry.getField(i), stream);
		}
	}

	/**
	 * A creator that is also an {@link IEntryReaderWriter} reads the entry itself.
	 */
	public static Entry readFromFile(IEntryCreator creator, BufferedDataInputStream stream) throws IOException {
		if (creator instanceof IEntryReaderWriter) {
			return ((IEntryReaderWriter) creator).readFullEntry(stream);
		}
		Entry entry = creator.createInstance();
		KeyFileOperations.readFromFile(entry.getKey(), stream);
		for (int i = 0; i < entry.getFieldsCount(); i++) {
			FieldFileOperations.readFromFile(entry.getField(i), stream);
		}
		return entry;
	}

	public static void writeToFinalFile(Entry entry, BufferedDataOutputStream stream) throws IOException {
		KeyFileOperations.writeToFile(entry.getKey(), stream);
	}

	public static Entry readFromFinalFile(IEntryCreator creator, BufferedDataInputStream stream) throws IOException {
		Entry entry = creator.createInstance();
		KeyFileOperations.readFromFile(entry.getKey(), stream);
		return entry;
	}
}
