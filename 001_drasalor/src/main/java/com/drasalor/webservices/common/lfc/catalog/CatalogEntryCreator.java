/*
 * Creates filter-sort entries keyed by a single int, using one empty field per database type given
 * to the constructor. createInstance() asks FieldTools for empty fields based on those templates
 * and gives the entry key 0.
 */
package com.drasalor.webservices.common.lfc.catalog;

import com.drasalor.common.tools.types.Types;
import com.drasalor.webservices.common.lfc.filtersort.entry.Entry;
import com.drasalor.webservices.common.lfc.filtersort.entry.IEntryCreator;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTools;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.IEntryField;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.SingleKey;

public class CatalogEntryCreator implements IEntryCreator {

	/**
	 * Template fields, one per column type; they stay null with the no-argument constructor, and
	 * createInstance() then passes that null to FieldTools.
	 */
	private IEntryField[] entryFields = null;

	public CatalogEntryCreator() {

	}

	public CatalogEntryCreator(Types.DbType[] fieldTypes) {
		this.entryFields = new IEntryField[fieldTypes.length];
		for (int i = 0; i < fieldTypes.length; i++) {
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
		// Reports the key length of SingleKey, the key type that createInstance uses.
		return SingleKey.keysLength;
	}

}
