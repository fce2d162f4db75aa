/*
 * Builds the Entry records used when sorting certified documents, each keyed by a SingleKey
 * holding an int and carrying typed field values. The typed constructor builds an empty template
 * field per DbType, and createInstance() copies that template into a new entry with key 0.
 */
package com.drasalor.webservices.common.lfc.certifdocs;

import com.drasalor.common.tools.types.Types;
import com.drasalor.webservices.common.lfc.filtersort.entry.Entry;
import com.drasalor.webservices.common.lfc.filtersort.entry.IEntryCreator;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTools;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.IEntryField;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.SingleKey;

class CertifDocsEntryCreator implements IEntryCreator {
	private IEntryField[] entryFields = null;


	public CertifDocsEntryCreator() {
	}
	public CertifDocsEntryCreator(Types.DbType[] fieldTypes) {
		this.entryFields = new IEntryField[fieldTypes.length];
		for(int i=0; i<fieldTypes.length; i++) {
			// Template slot i takes the type of fieldTypes[i], so the column order of fieldTypes
			// decides the field order of every entry.
			this.entryFields[i] = FieldTools.createEmptyEntryField(fieldTypes[i]);
		}
	}

	@Override
	public Entry createInstance() {
		return createInstance(0, FieldTools.createEmptyEntryFields(entryFields));
	}

	public Entry createInstance(int key, IEntryField[] fields) {
		return new Entry(new SingleKey(key), fields);
	}

	@Override
	public int getPrimaryKeyLength() {
		return SingleKey.keysLength;
	}
}
