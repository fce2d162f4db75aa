/*
 * Creates filter/sort Entry objects that carry a single integer key and a set of fields shaped
 * after a template field array.
 */
package com.drasalor.webservices.common.lfc.job;

import com.drasalor.common.tools.types.Types;
import com.drasalor.webservices.common.lfc.filtersort.entry.Entry;
import com.drasalor.webservices.common.lfc.filtersort.entry.IEntryCreator;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTools;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.IEntryField;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.SingleKey;

public class JobEntryCreator implements IEntryCreator
{
	/**
	 * Template fields; stays null when the no-argument constructor is used.
	 */
	private IEntryField[] entryFields = null;
	
	public JobEntryCreator()
	{
	}
	
	public JobEntryCreator ( final Types.DbType[] fieldTypes )
	{
		// One empty field per database type, in the same order as fieldTypes.
		entryFields = new IEntryField[fieldTypes.length];
		for ( int i = 0 ; i < fieldTypes.length ; i++ )
			entryFields[i] = FieldTools.createEmptyEntryField( fieldTypes[i] );		
	}
	
	public JobEntryCreator ( final IEntryField[] entryFields )
	{
		// The array is kept as given, so later changes to it affect new instances.
		this.entryFields = entryFields;
	}
	
	@Override
	public Entry createInstance()
	{
		// Default instance: key 0 plus fresh empty fields built from the template.
		return createInstance( 0, FieldTools.createEmptyEntryFields( entryFields ) );
	}
	
	public Entry createInstance ( final int key, final IEntryField[] fields )
	{
		return new Entry( new SingleKey( key ), fields );
	}

	@Override
	public int getPrimaryKeyLength()
	{
		// Key length is fixed by SingleKey and does not depend on the fields.
		return SingleKey.keysLength;
	}
	
}
