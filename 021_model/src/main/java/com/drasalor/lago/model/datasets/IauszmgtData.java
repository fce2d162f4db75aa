/*
 * Holds three int fields and one String field, accessible by name or by index. The key is only
 * ausznum and exportid: KEYLIST, hashCode and createKeyObj use those two, while wtrnum and auszbez
 * are carried as payload. Index access is split by type: the int indexes go through
 * getNumericField, getLongField and setLongField, and the String index goes through getStringField
 * and setStringField. Each group rejects the other's indexes. auszbez is never null, because clear
 * sets it to an empty string and both of its setters reject null.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHashable;

public final class IauszmgtData extends DataSet implements Cloneable, CMHashable {
	public static final int               IAUSZMGT_AUSZNUM_IDX =     0; // ausznum
	public static final int              IAUSZMGT_EXPORTID_IDX =     1; // exportid
	public static final int                IAUSZMGT_WTRNUM_IDX =     2; // wtrnum
	public static final int                IAUSZMGT_AUSZBEZ_IDX =     3; // auszbez


	/**
	 * Four entries in index order, the last describing the String field; the metadata getters
	 * index it directly, so an index outside 0..3 throws ArrayIndexOutOfBoundsException.
	 */
	private static final FieldInfo[] FIELDINFO = {
		new FieldInfo(   1,  2,        "ausznum",                      0 ),
		new FieldInfo(   9,  2,       "exportid",                      0 ),
		new FieldInfo(  10,  2,         "wtrnum",                      0 ),
		new FieldInfo(   0, 14,        "auszbez",                     30 )
	};

	/**
	 * Only indexes 0 and 1; wtrnum and auszbez are not key fields.
	 */
	private static final int KEYLIST[] = {
		IAUSZMGT_AUSZNUM_IDX,  IAUSZMGT_EXPORTID_IDX,
	};

	private int ausznum;
	private int exportid;
	private int wtrnum;
	private String auszbez;

	public static int getIauszmgtFieldLength(final int nIdx)
	{
		return FIELDINFO[nIdx].getLength();
	}

	public static String getIauszmgtFieldName(final int nIdx)
	{
		return FIELDINFO[nIdx].getField();
	}

	public static int getIauszmgtFieldType(final int nIdx)
	{
		return FIELDINFO[nIdx].getType();
	}

	public static int getIauszmgtFieldFlags(final int nIdx)
	{
		return FIELDINFO[nIdx].getFlags();
	}

	public static int numIauszmgtFields()
	{
		return FIELDINFO.length;
	}

	public static int findIauszmgtField(final String name)
	{
		// Linear, case-sensitive name scan: "auszbez" returns 3, while null or an unknown name
		// reaches the exception.
		if (name != null)
		{
			final int nCount = IauszmgtData.numIauszmgtFields();
			for (int nIdx = 0; nIdx < nCount; ++nIdx) {
				if (name.equals(IauszmgtData.getIauszmgtFieldName(nIdx))) {
					return nIdx;
				}
			}
		}
		throw new IllegalArgumentException("Illegal field name: " + name);
	}

	public IauszmgtData()
	{
		// clear sets auszbez to an empty string, so a new instance never holds a null String.
		clear();
	}

	public IauszmgtData(final IauszmgtData dataset)
	{
		// assign shares the source's String object and copies the ints; a null source throws
		// NullPointerException.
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
		// Only the two key fields enter, so this equals IauszmgtKeyObj.hashCode for the same key.
		// For ausznum 5 and exportid 3 the packed value is 0x30005, and smear gives 0x33636.
		// exportid keeps only its low 16 bits, so ausznum 65536 with exportid 0 packs the same as
		// ausznum 0 with exportid 1.
		return smear(
			ausznum << 0  ^
			exportid << 16
		);
	}
	public int getCMHash()
	{
		// Uses ausznum alone, the same value IauszmgtKeyObj.getCMHash returns.
		return ausznum;
	}

	@Override
	public IauszmgtData clone()
	{
		return new IauszmgtData(this);
	}

	@Override
	public int numFields()
	{
		return FIELDINFO.length;
	}

	@Override
	public void assign(final AbstractDataSet dataSetObj)
	{
		// The writeable check runs before the null and type tests, so it wins when the argument is
		// also bad.
		assertIsWriteable();
		if (dataSetObj == null) throw new NullPointerException("DataSet to assign missing");

		if (!(dataSetObj instanceof IauszmgtData dataset))
			throw new IllegalArgumentException("Illegal parameter type (found/expected: "
					+ dataSetObj.getClass().getName() + '/' + "IauszmgtData" + ").");

		ausznum = dataset.ausznum;
		exportid = dataset.exportid;
		wtrnum = dataset.wtrnum;
		// Copies every field, including the non-key wtrnum and auszbez, not just the key.
		auszbez = dataset.auszbez;
	}


	@Override
	public int getFieldType(final int nIdx)
	{
		return FIELDINFO[nIdx].getType();
	}

	@Override
	public String getFieldName(final int nIdx)
	{
		return FIELDINFO[nIdx].getField();
	}

	@Override
	public int getFieldFlags(final int nIdx)
	{
		return FIELDINFO[nIdx].getFlags();
	}

	@Override
	public int getFieldLen(final int nIdx)
	{
		return FIELDINFO[nIdx].getLength();
	}

	@Override
	public IauszmgtData createDataSet()
	{
		return new IauszmgtData();
	}

	@Override
	public String getTabName()
	{
		return "iauszmgt";
	}
	
	@Override
	public void clear()
	{
		assertIsWriteable();
		ausznum = 0;
		exportid = 0;
		wtrnum = 0;
		// An empty string rather than null keeps getStringField and getAuszbez from ever returning
		// null.
		auszbez = "";
	}

	@Override
	public int getNumericField(final int nIdx)
	{
		// Index 3 holds a String and throws here just like an out-of-range index.
		switch(nIdx)
		{
			case IAUSZMGT_AUSZNUM_IDX:
				return ausznum;
			case IAUSZMGT_EXPORTID_IDX:
				return exportid;
			case IAUSZMGT_WTRNUM_IDX:
				return wtrnum;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public int getLongField(final int nIdx)
	{
		switch(nIdx)
		{
			case IAUSZMGT_AUSZNUM_IDX:
				return ausznum;
			case IAUSZMGT_EXPORTID_IDX:
				return exportid;
			case IAUSZMGT_WTRNUM_IDX:
				return wtrnum;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setLongField(final int nIdx, final int value)
	{
		assertIsWriteable();
		// Index 3 is rejected, so auszbez can only change through setStringField or setAuszbez.
		switch(nIdx)
		{
			case IAUSZMGT_AUSZNUM_IDX:
				ausznum = (int)value;
				break;
			case IAUSZMGT_EXPORTID_IDX:
				exportid = (int)value;
				break;
			case IAUSZMGT_WTRNUM_IDX:
				wtrnum = (int)value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public String getStringField(final int nIdx)
	{
		// Only index 3 is a String; the int indexes 0..2 throw here.
		switch(nIdx)
		{
			case IAUSZMGT_AUSZBEZ_IDX:
				return auszbez;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setStringField(final int nIdx, final String value)
	{
		assertIsWriteable();
		// The writeable check comes first here, while setAuszbez tests for null first, so the same
		// bad call can raise a different exception depending on the entry point.
		if (value == null) throw new NullPointerException("Set method called with null value");
		switch(nIdx)
		{
			case IAUSZMGT_AUSZBEZ_IDX:
				auszbez = value;
				return;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public IauszmgtKeyObj createKeyObj()
	{
		// The key carries only ausznum and exportid; wtrnum and auszbez are not part of it.
		return new IauszmgtKeyObj(
			ausznum, exportid);
	}

	@Override
	public int[] getKeyList()
	{
		return KEYLIST;
	}

	// public member entry: Set 'ausznum' attribute
	public void setAusznum(final int value)
	{
		assertIsWriteable();
		ausznum = value;
	}
	// public member entry: Get 'ausznum' attribute
	public int getAusznum()
	{
		return ausznum;
	}
	// public member entry: Set 'exportid' attribute
	public void setExportid(final int value)
	{
		assertIsWriteable();
		exportid = value;
	}
	// public member entry: Get 'exportid' attribute
	public int getExportid()
	{
		return exportid;
	}
	// public member entry: Set 'wtrnum' attribute
	public void setWtrnum(final int value)
	{
		assertIsWriteable();
		wtrnum = value;
	}
	// public member entry: Get 'wtrnum' attribute
	public int getWtrnum()
	{
		return wtrnum;
	}
	// public member entry: Set 'auszbez' attribute
	public void setAuszbez(final String value) throws NullPointerException
	{
		// Tested before assertIsWriteable, so a null value is reported even on a non-writeable
		// data set.
		if (value == null) throw new NullPointerException("Set method called with null value");
		assertIsWriteable();
		auszbez = value;
	}
	// public member entry: Get 'auszbez' attribute
	public String getAuszbez()
	{
		return auszbez;
	}
}
