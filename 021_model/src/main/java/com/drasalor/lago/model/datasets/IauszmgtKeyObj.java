/*
 * Key for IauszmgtData holding only its two key fields, ausznum and exportid. equals compares both
 * fields, and hashCode packs them with the same formula as the data set, so a key and the data set
 * it came from hash equally. Index constants 0 and 1 and the table name match the data set's key
 * columns. No method here calls assertIsWriteable, so the key's fields can be changed at any time.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHashable;

public final class IauszmgtKeyObj extends DataSetKey implements Cloneable, CMHashable {
	public static final int               IAUSZMGT_AUSZNUM_IDX =     0; // ausznum
	public static final int              IAUSZMGT_EXPORTID_IDX =     1; // exportid


	/**
	 * Two entries, matching the first two of IauszmgtData; indexes 2 or 3 throw
	 * ArrayIndexOutOfBoundsException here.
	 */
	private static final FieldInfo[] FIELDINFO = {
		new FieldInfo(   1,  2,        "ausznum",                      0 ),
		new FieldInfo(   9,  2,       "exportid",                      0 )
	};

	private static final int KEYLIST[] = {
		IAUSZMGT_AUSZNUM_IDX,  IAUSZMGT_EXPORTID_IDX,
	};

	private int ausznum;
	private int exportid;

	public static int getIauszmgtFieldLength(final int nIdx)
	{
		return FIELDINFO[nIdx].getLength();
	}

	// default constructor
	public IauszmgtKeyObj( )
	{
		clear();
	}

	// constructor with all key attributes
	public IauszmgtKeyObj(
		final int ausznum_, final int exportid_
	)
	{
		// IauszmgtData.createKeyObj builds keys through this constructor; clear is not called.
		ausznum = ausznum_;
		exportid = exportid_;
	}

	// constructor from another object of the same class
	public IauszmgtKeyObj(final IauszmgtKeyObj dataset)
	{
		// Delegates to assign, so a null source throws NullPointerException.
		assign(dataset);
	}

	// mixes the higher bits of the hash into the lower ones
	private final int smear( final int hashCode )
	{
		int h = hashCode;
		h ^= (h >>> 20) ^ (h >>> 12);
		return h ^ (h >>> 7) ^ (h >>> 4);
	}

	@Override
	public int hashCode()
	{
		// Same packing and smear as IauszmgtData.hashCode, so ausznum 5 with exportid 3 again
		// yields 0x33636.
		return smear(
			ausznum << 0  ^
			exportid << 16
		);
	}

	@Override
	public int getCMHash()
	{
		// ausznum alone, so keys that differ only in exportid share this value.
		return ausznum;
	}

	@Override
	public final boolean equals( final Object refObj ) {

		if ( refObj == this ) {
			return true;
		}

		if ( refObj == null ) {
			return false;
		}

		// Exact class comparison, so an IauszmgtData with the same key values is never equal.
		if ( refObj.getClass() != IauszmgtKeyObj.class ) {
			return false;
		}

		final IauszmgtKeyObj ref = (IauszmgtKeyObj)refObj;

		// Uses exactly the fields that feed hashCode, keeping equal keys consistent with their
		// hash.
		return ( ausznum == ref.ausznum)
			&& ( exportid == ref.exportid)
		;
	}

	@Override
	public IauszmgtData createReferencedDataSet()
	{
		// Returns an empty data set; the key values are not filled in.
		return new IauszmgtData();
	}

	@Override
	public IauszmgtKeyObj clone()
	{
		return new IauszmgtKeyObj(this);
	}

	@Override
	public int numFields()
	{
		return IauszmgtKeyObj.FIELDINFO.length;
	}

	@Override
	public void assign( final AbstractDataSet dataSetObj ) {
		// No writeable check, unlike IauszmgtData.assign.
		if ( dataSetObj == null ) throw new NullPointerException( "DataKey object to assign missing" );

		if ( !( dataSetObj instanceof IauszmgtKeyObj dataset ) )
			throw new IllegalArgumentException( "Illegal parameter type (found/expected: "
				+ dataSetObj.getClass().getName() + '/' + "IauszmgtKeyObj" + ")." );
		ausznum = dataset.ausznum;
		exportid = dataset.exportid;
	}

	@Override
	public int getFieldType(final int nIdx)
	{
		return IauszmgtKeyObj.FIELDINFO[nIdx].getType();
	}

	@Override
	public String getFieldName(final int nIdx)
	{
		return IauszmgtKeyObj.FIELDINFO[nIdx].getField();
	}

	@Override
	public int getFieldFlags(final int nIdx)
	{
		return IauszmgtKeyObj.FIELDINFO[nIdx].getFlags();
	}

	@Override
	public int getFieldLen(final int nIdx)
	{
		return IauszmgtKeyObj.FIELDINFO[nIdx].getLength();
	} 

	@Override
	public IauszmgtKeyObj createDataSet()
	{
		return new IauszmgtKeyObj();
	}

	@Override
	public String getTabName()
	{
		return "iauszmgt";
	}
	
	@Override
	public void clear()
	{
		ausznum = 0;
		exportid = 0;
	}

	@Override
	public int getNumericField(final int nIdx)
	{
		// Only indexes 0 and 1 exist here; the data set's indexes 2 and 3 throw.
		switch(nIdx)
		{
			case IauszmgtKeyObj.IAUSZMGT_AUSZNUM_IDX:
				return  ausznum;
			case IauszmgtKeyObj.IAUSZMGT_EXPORTID_IDX:
				return  exportid;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public  int getLongField(final int nIdx)
	{
		switch(nIdx)
		{
			case IauszmgtKeyObj.IAUSZMGT_AUSZNUM_IDX:
				return  ausznum;
			case IauszmgtKeyObj.IAUSZMGT_EXPORTID_IDX:
				return  exportid;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setLongField(final int nIdx, final int value)
	{
		// Writes without a writeable check; an unknown index throws and leaves both fields
		// unchanged.
		switch(nIdx)
		{
			case IauszmgtKeyObj.IAUSZMGT_AUSZNUM_IDX:
				ausznum = (int) value;
				break;
			case IauszmgtKeyObj.IAUSZMGT_EXPORTID_IDX:
				exportid = (int) value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public int[] getKeyList()
	{
		// Returns the shared static array itself, not a copy.
		return KEYLIST;
	}

	public void setAusznum(final int value)
	{
		ausznum = value;
	}

	public int getAusznum()
	{
		return ausznum;
	}

	public void setExportid(final int value)
	{
		exportid = value;
	}

	public int getExportid()
	{
		return exportid;
	}
}
