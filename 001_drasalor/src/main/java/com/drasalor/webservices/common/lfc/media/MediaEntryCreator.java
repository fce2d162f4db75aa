/*
 * Creates filter and sort entries that carry a single int key and a set of fields. The typed
 * constructor builds a template with one empty field per database type, and createInstance()
 * returns a fresh entry built from empty copies of that template with key 0.
 */
package com.drasalor.webservices.common.lfc.media;

import com.drasalor.common.tools.types.Types;
import com.drasalor.webservices.common.lfc.filtersort.entry.Entry;
import com.drasalor.webservices.common.lfc.filtersort.entry.IEntryCreator;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTools;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.IEntryField;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.SingleKey;

class MediaEntryCreator implements IEntryCreator {

	private IEntryField[] entryFields = null;

	public MediaEntryCreator() {

	}

	/**
	 * One empty field is created per given type, in the same order.
	 */
	public MediaEntryCreator(Types.DbType[] fieldTypes) {
		entryFields = new IEntryField[fieldTypes.length];
		for (int i = 0; i < fieldTypes.length; i++) {
			entryFields[i] = FieldTools.createEmptyEntryField(fieldTypes[i]);
		}
	}

	@Override
	public Entry createInstance() {
		// Key 0 is used with new empty fields derived from the template, so entries do not share
		// field objects with it.
		return createInstance(0, FieldTools.createEmptyEntryFields(entryFields));
	}

	public Entry createInstance(int key, IEntryField[] fields) {
		return new Entry(new SingleKey(key), fields);
	}

	@Override
	public int getPrimaryKeyLength() {
		// The primary key length is fixed by SingleKey.
		return SingleKey.keysLength;
	}

}
