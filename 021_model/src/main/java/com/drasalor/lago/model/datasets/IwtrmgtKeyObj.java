/*
 * Identifies one iwtrmgt record by the key pair wtrnum and exportid and acts as a lookup key with
 * value-based equals and hashCode. Its index constants, FIELDINFO entries and hash mixing match
 * the key part of IwtrmgtData, so a key and its dataset hash alike. IwtrmgtData.createKeyObj
 * builds instances of this class, and createReferencedDataSet returns an empty IwtrmgtData.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHashable;

public final class IwtrmgtKeyObj extends DataSetKey implements Cloneable, CMHashable
{
	public static final int IWTRMGT_WTRNUM_IDX = 0;
	public static final int IWTRMGT_EXPORTID_IDX = 1;

	/**
	 * Matches the first two entries of IwtrmgtData.FIELDINFO, so an index means the same field in
	 * both classes.
	 */
	private static final FieldInfo[] FIELDINFO = new FieldInfo[] {
		new FieldInfo(1, 2, "wtrnum", 0 ),
		new FieldInfo(9, 2, "exportid", 0 ),
	};

	private static final int [] KEYLIST = new int [] {
		IWTRMGT_WTRNUM_IDX,
		IWTRMGT_EXPORTID_IDX,
	};

	public static int getIwtrmgtFieldLength( int nIdx )
	{
		return FIELDINFO[nIdx].getLength();
	}

	private int wtrnum;
	private int exportid;

	public IwtrmgtKeyObj() 
	{
		clear();
	}

	/**
	 * Takes the values in key order; this is the constructor IwtrmgtData.createKeyObj calls.
	 */
	public IwtrmgtKeyObj( int wtrnum, int exportid )
	{
		this.wtrnum = wtrnum;
		this.exportid = exportid;
	}

	/**
	 * Copies through assign, so a null argument throws NullPointerException.
	 */
	public IwtrmgtKeyObj( IwtrmgtKeyObj dataset )
	{
		assign(dataset);
	}

	private final int smear( int hashCode )
	{
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	/**
	 * Must stay consistent with equals. Both use exactly wtrnum and exportid, so equal keys always
	 * hash alike; for example, wtrnum 3 and exportid 1 hash to 70162.
	 */
	public int hashCode()
	{
		return smear((wtrnum << 0) ^ (exportid << 16));
	}

	/**
	 * Uses wtrnum alone, so keys that differ only in exportid collide here.
	 */
	public int getCMHash()
	{
		return (wtrnum);
	}

	/**
	 * Requires the exact class, so an IwtrmgtData with matching values is never equal to a key.
	 * After that check, both key fields must match.
	 */
	public final boolean equals( Object refObj )
	{
		if (refObj == this)
		{
			return true;
		}

		if (refObj == null)
		{
			return false;
		}

		if (refObj.getClass() != IwtrmgtKeyObj.class)
		{
			return false;
		}

		IwtrmgtKeyObj ref = (IwtrmgtKeyObj)refObj;

		return ((this.wtrnum == ref.wtrnum)
				&& (this.exportid == ref.exportid));
	}

	/**
	 * Returns a cleared dataset, not a dataset filled from this key.
	 */
	public IwtrmgtData createReferencedDataSet()
	{
		return new IwtrmgtData();
	}

	public IwtrmgtKeyObj clone()
	{
		return new IwtrmgtKeyObj(this);
	}

	public int numFields()
	{
		return FIELDINFO.length;
	}

	/**
	 * Rejects null with NullPointerException and any other type with IllegalArgumentException
	 * before copying the two fields.
	 */
	public void assign( AbstractDataSet dataSetObj )
	{
		if (dataSetObj == null)
		{
			throw new NullPointerException("DataKey object to assign missing");
		}
		if (!(dataSetObj instanceof IwtrmgtKeyObj))
		{
			throw new IllegalArgumentException("Illegal parameter type (found/expected: " + dataSetObj.getClass().getName() + "/" + "IwtrmgtKeyObj" + ").");
		}
		IwtrmgtKeyObj dataset = (IwtrmgtKeyObj)dataSetObj;
		this.wtrnum = dataset.wtrnum;
		this.exportid = dataset.exportid;
	}

	public int getFieldType( int nIdx )
	{
		return FIELDINFO[nIdx].getType();
	}

	public String getFieldName( int nIdx )
	{
		return FIELDINFO[nIdx].getField();
	}

	public int getFieldFlags( int nIdx )
	{
		return FIELDINFO[nIdx].getFlags();
	}

	public int getFieldLen( int nIdx )
	{
		return FIELDINFO[nIdx].getLength();
	}

	public IwtrmgtKeyObj createDataSet()
	{
		return new IwtrmgtKeyObj();
	}

	public String getTabName()
	{
		return "iwtrmgt";
	}

	public void clear()
	{
		this.wtrnum = 0;
		this.exportid = 0;
	}

	/**
	 * Only indices 0 and 1 exist here; any other index throws the type-mismatch
	 * IllegalArgumentException.
	 */
	public int getNumericField( int nIdx )
	{
		switch (nIdx)
		{
			case IWTRMGT_WTRNUM_IDX:
				return wtrnum;
			case IWTRMGT_EXPORTID_IDX:
				return exportid;
			default:
			{
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
			}
		}
	}

	public int getLongField( int nIdx )
	{
		switch (nIdx)
		{
			case IWTRMGT_WTRNUM_IDX:
				return wtrnum;
			case IWTRMGT_EXPORTID_IDX:
				return exportid;
			default:
			{
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
			}
		}
	}

	public void setLongField( int nIdx, int value )
	{
		switch (nIdx)
		{
			case IWTRMGT_WTRNUM_IDX:
				wtrnum = value;
				break;
			case IWTRMGT_EXPORTID_IDX:
				exportid = value;
				break;
			default:
			{
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
			}
		}
	}

	/**
	 * Returns the shared static array itself, so callers must not modify it.
	 */
	public int[] getKeyList()
	{
		return KEYLIST;
	}

	public void setWtrnum( int value )
	{
		this.wtrnum = value;
	}

	public int getWtrnum()
	{
		return wtrnum;
	}

	public void setExportid( int value )
	{
		this.exportid = value;
	}

	public int getExportid()
	{
		return exportid;
	}
}
