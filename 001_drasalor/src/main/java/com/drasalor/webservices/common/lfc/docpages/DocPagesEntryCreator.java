package com.drasalor.webservices.common.lfc.docpages;

import com.drasalor.common.tools.types.Types.DbType;
import com.drasalor.webservices.common.lfc.filtersort.entry.Entry;
import com.drasalor.webservices.common.lfc.filtersort.entry.IEntryCreator;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTools;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.IEntryField;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.TripleKey;

/**
 * Builds filter/sort entries for document pages, keyed by a TripleKey made of the document key,
 * catalog variant key and page number.
 */
class DocPagesEntryCreator implements IEntryCreator{
	/**
	 * Stays null when the default constructor is used, as it is for reading back stored entries;
	 * only the typed constructor fills it.
	 */
	private IEntryField[] entryFields = null;
	/**
	 * Default constructor
	 */
	public DocPagesEntryCreator() {
		
	}
	
	/**
	 * Constructor initializing the creator with the field types. Used to initialize the 
	 * database field values when fetching them from the database.
	 * @param fieldTypes The types of the fields (order is same the as the created instances)
	 */
	public DocPagesEntryCreator(DbType[] fieldTypes) {
		// One empty field per type, in the same order as the value columns of each entry; the
		// primary key columns are not part of these types.
		entryFields = new IEntryField[fieldTypes.length];
		for(int i=0;i<fieldTypes.length;i++) {
			entryFields[i]=FieldTools.createEmptyEntryField(fieldTypes[i]);
		}
	}
	/**
	 * Creates a new instance of an entry, without fill the fields
	 * @return Entry instance of the created entry
	 */
	@Override
	public Entry createInstance() {
		// The 0,0,0 key is a placeholder; the key is filled when the entry is read.
		return createInstance(0,0,0,FieldTools.createEmptyEntryFields(entryFields));
	}
	/**
	 * Creates a new instance of an {@link Entry} filling the compound key and the field datas.
	 * @param key {@link Integer} - part of the key which is part of the {@link TripleKey}
	 * @param key2 {@link Integer} - part of the key which is part of the {@link TripleKey} 
	 * @param key3 {@link Integer} - part of the key which is part of the {@link TripleKey} (short)
	 * @param fields {@link IEntryField} - Fields holding the values
	 * @return {@link Entry} instance created
	 */
	public Entry createInstance(int key,int key2,int key3, IEntryField[] fields) {
		// key3 is taken as int here, but readers narrow it to short, so it must stay within short
		// range.
		return new Entry(new TripleKey(key,key2,key3), fields);
	}
	/**
	 * Gets the length of the primary key
	 * @return int - length of the primary key
	 */
	@Override
	public int getPrimaryKeyLength() {
		// Entries use the fixed TripleKey length regardless of the field types.
		return TripleKey.keysLength;
	}

}
