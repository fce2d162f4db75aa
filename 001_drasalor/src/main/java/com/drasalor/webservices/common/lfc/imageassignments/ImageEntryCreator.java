/*
 * Builds sort entries keyed by a TripleKey of two ints and a short, plus a row of fields. The
 * typed constructor keeps one empty template field per type. The no-argument createInstance
 * returns an entry with key 0, 0, 0 and fields that FieldTools creates from those templates.
 */
package com.drasalor.webservices.common.lfc.imageassignments;

import com.drasalor.common.tools.types.Types;
import com.drasalor.webservices.common.lfc.filtersort.entry.Entry;
import com.drasalor.webservices.common.lfc.filtersort.entry.IEntryCreator;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTools;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.IEntryField;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.TripleKey;

public class ImageEntryCreator implements IEntryCreator {

	private IEntryField[] entryFields = null;
	
	public ImageEntryCreator(){
		
	}
	public ImageEntryCreator(Types.DbType[] fieldTypes){
		
		entryFields = new IEntryField[fieldTypes.length];
		for (int i = 0; i<fieldTypes.length; i++) {
			entryFields[i] = FieldTools.createEmptyEntryField(fieldTypes[i]);
		}
	}
	
	@Override
	public Entry createInstance() {
		return createInstance(0, 0, (short) 0, FieldTools.createEmptyEntryFields(entryFields));
	}

	public Entry createInstance(int bozbldkeyi, int bozobjkey, short boztyps , IEntryField[] fields) {
		return new Entry(new TripleKey(bozbldkeyi, bozobjkey, boztyps), fields);
	}

	@Override
	public int getPrimaryKeyLength() {

		// The key length reported to callers is that of TripleKey, the key every entry built here
		// carries.
		return TripleKey.keysLength;
	}

}
