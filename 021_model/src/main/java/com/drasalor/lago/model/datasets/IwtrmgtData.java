/*
 * Holds one iwtrmgt record: two int key fields, wtrnum and exportid, plus the String wtrbez.
 * Values are reached through named getters and setters or by index through accessors driven by
 * FIELDINFO. KEYLIST, hashCode and createKeyObj all use only the two key fields, which ties this
 * class to IwtrmgtKeyObj. Every mutator calls assertIsWriteable from the DataSet base. The _IDX
 * constants, the FIELDINFO order and the switch cases must agree.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHashable;

public final class IwtrmgtData extends DataSet implements Cloneable, CMHashable
{
	/**
	 * Each constant is a field's position in FIELDINFO. KEYLIST and the switch statements rely on
	 * the same numbers.
	 */
	public static final int IWTRMGT_WTRNUM_IDX = 0;
	public static final int IWTRMGT_EXPORTID_IDX = 1;
	public static final int IWTRMGT_WTRBEZ_IDX = 2;

	/**
	 * Holds one metadata entry per field, in index order, and both the static and the instance
	 * metadata getters read from it.
	 */
	private static final FieldInfo[] FIELDINFO = new FieldInfo[] {
		new FieldInfo(1, 2, "wtrnum", 0 ),
		new FieldInfo(9, 2, "exportid", 0 ),
		new FieldInfo(0, 14, "wtrbez", 30 ),
	};

	private static final int [] KEYLIST = new int [] {
		IWTRMGT_WTRNUM_IDX,
		IWTRMGT_EXPORTID_IDX,
	};

	public static int getIwtrmgtFieldLength( int nIdx )
	{
		return FIELDINFO[nIdx].getLength();
	}

	public static String getIwtrmgtFieldName( int nIdx )
	{
		return FIELDINFO[nIdx].getField();
	}

	public static int getIwtrmgtFieldType( int nIdx )
	{
		return FIELDINFO[nIdx].getType();
	}

	public static int getIwtrmgtFieldFlags( int nIdx )
	{
		return FIELDINFO[nIdx].getFlags();
	}

	public static int numIwtrmgtFields()
	{
		return FIELDINFO.length;
	}

	/**
	 * Scans the names linearly for an exact, case-sensitive match, so "wtrbez" yields 2. A null or
	 * unknown name throws IllegalArgumentException.
	 */
	public static int findIwtrmgtField( String name )
	{
		if (name != null)
		{
			int nCount = numIwtrmgtFields();
			for (int nIdx = 0; nIdx < nCount; nIdx++)
			{
				if (name.equals(getIwtrmgtFieldName(nIdx)))
				{
					return nIdx;
				}
			}
		}

		throw new IllegalArgumentException("Illegal field name: " + name);
	}

	private int wtrnum;
	private int exportid;
	private String wtrbez;

	/**
	 * Runs clear, so wtrbez starts as an empty string instead of null.
	 */
	public IwtrmgtData()
	{
		clear();
	}

	/**
	 * Copies through assign, so a null argument throws NullPointerException. The string is shared
	 * by reference, which is harmless because String is immutable.
	 */
	public IwtrmgtData( IwtrmgtData dataset )
	{
		assign(dataset);
	}

	private final int smear( int hashCode )
	{
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	/**
	 * Mixes only the key fields, placing exportid at bit 16. For example, wtrnum 3 and exportid 1
	 * give 65539, and smear turns that into 70162. An IwtrmgtKeyObj with the same values hashes
	 * identically.
	 */
	public int hashCode()
	{
		return smear((wtrnum << 0) ^ (exportid << 16));
	}

	/**
	 * Uses wtrnum alone, so records that differ only in exportid share this value.
	 */
	public int getCMHash()
	{
		return (wtrnum);
	}

	public IwtrmgtData clone()
	{
		return new IwtrmgtData(this);
	}

	public int numFields()
	{
		return FIELDINFO.length;
	}

	/**
	 * Checks writability, then rejects null and foreign types. Fields are copied only after both
	 * checks pass.
	 */
	public void assign( AbstractDataSet dataSetObj )
	{
		assertIsWriteable();
		if (dataSetObj == null)
		{
			throw new NullPointerException("DataSet to assign missing");
		}
		if (!(dataSetObj instanceof IwtrmgtData))
		{
			throw new IllegalArgumentException("Illegal parameter type (found/expected: " + dataSetObj.getClass().getName() + "/" + "IwtrmgtData" + ").");
		}
		IwtrmgtData dataset = (IwtrmgtData)dataSetObj;
		this.wtrnum = dataset.wtrnum;
		this.exportid = dataset.exportid;
		this.wtrbez = dataset.wtrbez;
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

	public IwtrmgtData createDataSet()
	{
		return new IwtrmgtData();
	}

	public String getTabName()
	{
		return "iwtrmgt";
	}

	public void clear()
	{
		assertIsWriteable();
		this.wtrnum = 0;
		this.exportid = 0;
		this.wtrbez = "";
	}

	/**
	 * Accepts only indices 0 and 1; index 2 is the string field and throws the type-mismatch
	 * IllegalArgumentException. getLongField below uses the same mapping.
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
		assertIsWriteable();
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

	public String getStringField( int nIdx )
	{
		switch (nIdx)
		{
			case IWTRMGT_WTRBEZ_IDX:
				return wtrbez;
			default:
			{
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
			}
		}
	}

	/**
	 * Rejects null before examining the index, and 2 is the only index accepted.
	 */
	public void setStringField( int nIdx, String value )
	{
		assertIsWriteable();
		if (value == null)
		{
			throw new NullPointerException("Set method called with null value");
		}

		switch (nIdx)
		{
			case IWTRMGT_WTRBEZ_IDX:
				wtrbez = value;
				break;
			default:
			{
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
			}
		}
	}

	/**
	 * Returns a snapshot of the two key ints; later setter calls here do not change it.
	 */
	public IwtrmgtKeyObj createKeyObj()
	{
		return new IwtrmgtKeyObj(wtrnum, exportid);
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
		assertIsWriteable();
		this.wtrnum = value;
	}

	public int getWtrnum()
	{
		return wtrnum;
	}

	public void setExportid( int value )
	{
		assertIsWriteable();
		this.exportid = value;
	}

	public int getExportid()
	{
		return exportid;
	}

	/**
	 * Refuses null, which keeps the invariant started by clear that getWtrbez returns a non-null
	 * value.
	 */
	public void setWtrbez( String value ) throws NullPointerException
	{
		if (value == null)
		{
			throw new NullPointerException("Set method called with null value");
		}
		assertIsWriteable();
		this.wtrbez = value;
	}

	public String getWtrbez()
	{
		return wtrbez;
	}
}
