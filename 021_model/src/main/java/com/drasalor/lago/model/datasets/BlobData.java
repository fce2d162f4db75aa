/*
 * A one-field dataset that stores a byte array under the table name "blob" and has no key. assign,
 * setBlobField and setValue copy the incoming array, so the caller keeps its own. getBlobField and
 * getValue return the stored array itself. Every mutating method first calls the inherited
 * assertIsWriteable.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHashable;

public final class BlobData extends DataSet implements Cloneable, CMHashable {
	

	public static final int BLOB_VALUE_IDX = 0;
	/**
	 * The single descriptor entry sits at BLOB_VALUE_IDX 0. Both the static and the instance
	 * descriptor methods index this array.
	 */
	private static final FieldInfo[] FIELDINFO = { new FieldInfo( 2, 9, "value", 0 ) };
	/**
	 * The empty key list goes with createKeyObj returning null.
	 */
	private static final int[] KEYLIST = {};
	


	/*
	 * Descriptor
	 * 
	 */

	public static int getBlobFieldLength(int nIdx ) {
		return FIELDINFO[nIdx].getLength();
	}

	public static String getBlobFieldName(int nIdx ) {
		return FIELDINFO[nIdx].getField();
	}

	public static int getBlobFieldType(int nIdx ) {
		return FIELDINFO[nIdx].getType(); 
	}
	
	public static int getBlobFieldFlags(int nIdx ) {
		return FIELDINFO[nIdx].getFlags(); 
	}

	public static int numBlobFields() {
		return FIELDINFO.length;
	}

	/**
	 * This is a linear search by exact name; "value" yields 0. A null or unknown name throws
	 * instead of returning a sentinel.
	 */
	public static int findBlobField( String name ) {
		if( name != null ) {
			int nCount = numBlobFields();
			for( int nIdx = 0; nIdx < nCount; nIdx++ ) {
				if( name.equals( getBlobFieldName( nIdx ) ) ) {
					return nIdx;
				}
			}
		}
		throw new IllegalArgumentException( "Illegal field name: " + name );
	}
	

	public BlobData()
	{
		clear();
	}

	public BlobData( final BlobData dataset )
	{
		assign( dataset );
	}

	@Override
	public BlobData clone()
	{
		return new BlobData( this );
	}

	public int numFields() {
		return FIELDINFO.length;
	}

	/*
	 * Assignment
	 */
	public void assign( AbstractDataSet dataSetObj )
	{
		assertIsWriteable();
		if (dataSetObj == null) {
			 throw new NullPointerException("DataSet to assign missing" );
		}
		if( !( dataSetObj instanceof BlobData ) ) {
			throw new IllegalArgumentException(
				"Illegal parameter type (found/expected: " + dataSetObj.getClass().getName() + '/' +
				"BlobData" + ")." );
		}
		BlobData dataset = (BlobData) dataSetObj;
		// Copies the source array, so later writes to the source's bytes do not show up in this
		// dataset.
		value = new byte[ dataset.value.length ];
		System.arraycopy( dataset.value, 0, value, 0, dataset.value.length );
	}

	@Override
	public int getFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public String getFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public int getFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public int getFieldLen(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	@Override
	public BlobData createDataSet() {
		return new BlobData();
	}

	public String getTabName() {
		return "blob";
	}

	/*
	 * Initialisation
	 */
	public void clear() {
		assertIsWriteable();
		// Assigns the inherited emptyBlob reference directly, without copying it.
		value = emptyBlob;
	}


	public byte[] getBlobField( int nIdx )
	{
		switch( nIdx ) {
// Returns the stored array itself rather than a copy.
case BLOB_VALUE_IDX: return value;
default:
			throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
		}
	}


	public void setBlobField( int nIdx, byte[] value )
	{
		// Here the writeable check runs before the null check, while setValue runs them in the
		// reverse order. A null passed to a read-only set therefore raises different exceptions in
		// the two methods.
		assertIsWriteable();
		if( value == null ) {
			throw new NullPointerException( "Set method called with null value" );
		}
		switch( nIdx ) {
case BLOB_VALUE_IDX: this.value = new byte[ value.length ]; System.arraycopy( value, 0, this.value, 0, value.length ); break;
default:
			throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
		}
	}
	@Override
	public DataSetKey createKeyObj()
	{
		// No key object exists, since KEYLIST is empty.
		return null;
	}

	public int[] getKeyList()
	{
		return KEYLIST;
	}


	/*
	 * Fields
	 */
	private
	byte[]
	value;


	/**
	 * @param value
	 *		Wert
	 */
	 
	public void setValue(  byte[] value ) throws NullPointerException
	{
		if( value == null ) {
			throw new NullPointerException( "Set method called with null value" );
		}
		assertIsWriteable();
		this.value = new byte[ value.length ]; System.arraycopy( value, 0, this.value, 0, value.length );
	}

	/**
	 * @return value
	 */
	 
	public byte[] getValue()
	{
		return value;
	}


}
