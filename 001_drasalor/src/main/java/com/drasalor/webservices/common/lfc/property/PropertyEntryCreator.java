/*
 * Builds Entry objects keyed by a TripleKey of the three afl key values, in the form
 * PropertyLoader reads back from paged files and turns into AflKeyObj.
 */
package com.drasalor.webservices.common.lfc.property;

import com.drasalor.common.tools.types.Types;
import com.drasalor.webservices.common.lfc.filtersort.entry.Entry;
import com.drasalor.webservices.common.lfc.filtersort.entry.IEntryCreator;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTools;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.IEntryField;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.TripleKey;

public class PropertyEntryCreator implements IEntryCreator
{
	private IEntryField[] entryFields = null;
	
	
	public PropertyEntryCreator()
	{
	}
	
	/**
	 * Makes one empty template field per DbType, in the same order as the types given.
	 */
	public PropertyEntryCreator(Types.DbType[] fieldTypes)
	{
		this.entryFields = new IEntryField[fieldTypes.length];
		for(int i = 0; i < fieldTypes.length; i++)
		{
			this.entryFields[i] = FieldTools.createEmptyEntryField(fieldTypes[i]);
		}
	}
	
	

	@Override
	public Entry createInstance()
	{
		// An empty Entry has all three key parts at 0 and fields made from the template array set
		// in the constructor.
		return createInstance(0, 0, 0, FieldTools.createEmptyEntryFields(entryFields));
	}
	
	public Entry createInstance(int aflartkeyi,int aflkavkeyi,int aflftykeyi,IEntryField[] fields)
	{
		return new Entry(new TripleKey(aflartkeyi,aflkavkeyi,aflftykeyi),fields);
	}

	@Override
	public int getPrimaryKeyLength()
	{
		// The primary key length is fixed by TripleKey, not by the field types.
		return TripleKey.keysLength; 	
	}

}
