/*
 * Key counterpart of IartwbkData, holding the same three int fields for hash lookups. equals and
 * hashCode both use all three fields, so keys that compare equal always hash equally. The index
 * constants, FIELDINFO and the table name mirror the data set, which lets index-based code treat
 * both alike. createReferencedDataSet yields an empty IartwbkData and createDataSet an empty key.
 * No method here calls assertIsWriteable, so the setters, setLongField, clear and assign always
 * change the fields.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHashable;

public final class IartwbkKeyObj extends DataSetKey implements Cloneable, CMHashable {
	public static final int                    IARTWBK_WERBARTID_IDX =     0; // werbartid
	public static final int                     IARTWBK_EXPORTID_IDX =     1; // exportid
	public static final int                       IARTWBK_ARTWBK_IDX =     2; // artwbk


	private static final FieldInfo[] FIELDINFO = {
		new FieldInfo(   9,  2,        "werbartid",                      0 ),
		new FieldInfo(   9,  2,         "exportid",                      0 ),
		new FieldInfo(   9,  2,           "artwbk",                      0 )
	};

	/**
	 * Every field index is listed, matching the data set's key list.
	 */
	private static final int KEYLIST[] = {
		IARTWBK_WERBARTID_IDX,  IARTWBK_EXPORTID_IDX,  IARTWBK_ARTWBK_IDX,
	};

	private int werbartid;
	private int exportid;
	private int artwbk;

	/**
	 * The only static metadata helper on the key; an index outside 0..2 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static int getIartwbkFieldLength(final int nIdx)
	{
		return FIELDINFO[nIdx].getLength();
	}

	// default constructor
	public IartwbkKeyObj( )
	{
		clear();
	}

	// constructor with all key attributes
	public IartwbkKeyObj(
		final int werbartid_, final int exportid_, final int artwbk_
	)
	{
		// Sets the fields directly without calling clear; IartwbkData.createKeyObj builds keys
		// through this constructor.
		werbartid = werbartid_;
		exportid = exportid_;
		artwbk = artwbk_;
	}

	// constructor from another object of the same class
	public IartwbkKeyObj(final IartwbkKeyObj dataset)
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
		// Same packing as IartwbkData: for all fields equal to 1, the packed value 0x200401
		// becomes 0x200603 after the first smear step and 0x22466F at the end.
		return smear(
			werbartid << 0  ^
			exportid << 10  ^
			artwbk << 21
		);
	}

	@Override
	public int getCMHash()
	{
		// Uses only werbartid, the same value IartwbkData.getCMHash returns.
		return werbartid;
	}

	@Override
	public final boolean equals( final Object refObj ) {

		if ( refObj == this ) {
			return true;
		}

		if ( refObj == null ) {
			return false;
		}

		// Exact class comparison, so an IartwbkData with equal field values is never equal to a
		// key.
		if ( refObj.getClass() != IartwbkKeyObj.class ) {
			return false;
		}

		final IartwbkKeyObj ref = (IartwbkKeyObj)refObj;

		// Compares exactly the fields that enter hashCode, keeping equal keys in the same hash
		// bucket.
		return ( werbartid == ref.werbartid)
			&& ( exportid == ref.exportid)
			&& ( artwbk == ref.artwbk)
		;
	}

	@Override
	public IartwbkData createReferencedDataSet()
	{
		// Returns an empty data set; the key's values are not copied into it.
		return new IartwbkData();
	}

	@Override
	public IartwbkKeyObj clone()
	{
		return new IartwbkKeyObj(this);
	}

	@Override
	public int numFields()
	{
		return IartwbkKeyObj.FIELDINFO.length;
	}

	@Override
	public void assign( final AbstractDataSet dataSetObj ) {
		// Unlike the data set's assign, there is no writeable check before copying.
		if ( dataSetObj == null ) throw new NullPointerException( "DataKey object to assign missing" );

		if ( !( dataSetObj instanceof IartwbkKeyObj dataset ) )
			throw new IllegalArgumentException( "Illegal parameter type (found/expected: "
				+ dataSetObj.getClass().getName() + '/' + "IartwbkKeyObj" + ")." );
		werbartid = dataset.werbartid;
		exportid = dataset.exportid;
		artwbk = dataset.artwbk;
	}

	@Override
	public int getFieldType(final int nIdx)
	{
		return IartwbkKeyObj.FIELDINFO[nIdx].getType();
	}

	@Override
	public String getFieldName(final int nIdx)
	{
		return IartwbkKeyObj.FIELDINFO[nIdx].getField();
	}

	@Override
	public int getFieldFlags(final int nIdx)
	{
		return IartwbkKeyObj.FIELDINFO[nIdx].getFlags();
	}

	@Override
	public int getFieldLen(final int nIdx)
	{
		return IartwbkKeyObj.FIELDINFO[nIdx].getLength();
	} 

	@Override
	public IartwbkKeyObj createDataSet()
	{
		return new IartwbkKeyObj();
	}

	@Override
	public String getTabName()
	{
		return "iartwbk";
	}
	
	@Override
	public void clear()
	{
		// No writeable check, so the default constructor and callers can reset a key at any time.
		werbartid = 0;
		exportid = 0;
		artwbk = 0;
	}

	@Override
	public int getNumericField(final int nIdx)
	{
		// Indexes outside 0..2 fall to the default branch and throw.
		switch(nIdx)
		{
			case IartwbkKeyObj.IARTWBK_WERBARTID_IDX:
				return  werbartid;
			case IartwbkKeyObj.IARTWBK_EXPORTID_IDX:
				return  exportid;
			case IartwbkKeyObj.IARTWBK_ARTWBK_IDX:
				return  artwbk;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public  int getLongField(final int nIdx)
	{
		switch(nIdx)
		{
			case IartwbkKeyObj.IARTWBK_WERBARTID_IDX:
				return  werbartid;
			case IartwbkKeyObj.IARTWBK_EXPORTID_IDX:
				return  exportid;
			case IartwbkKeyObj.IARTWBK_ARTWBK_IDX:
				return  artwbk;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setLongField(final int nIdx, final int value)
	{
		// Writes immediately with no writeable check; an unknown index throws and leaves every
		// field unchanged.
		switch(nIdx)
		{
			case IartwbkKeyObj.IARTWBK_WERBARTID_IDX:
				werbartid = (int) value;
				break;
			case IartwbkKeyObj.IARTWBK_EXPORTID_IDX:
				exportid = (int) value;
				break;
			case IartwbkKeyObj.IARTWBK_ARTWBK_IDX:
				artwbk = (int) value;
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

	public void setWerbartid(final int value)
	{
		werbartid = value;
	}

	public int getWerbartid()
	{
		return werbartid;
	}

	public void setExportid(final int value)
	{
		exportid = value;
	}

	public int getExportid()
	{
		return exportid;
	}

	public void setArtwbk(final int value)
	{
		artwbk = value;
	}

	public int getArtwbk()
	{
		return artwbk;
	}
}
