/*
 * Holds one iwerbtxt record as four int fields and three String fields. The fields can be reached
 * through named getters and setters, or by index through accessors driven by the FIELDINFO
 * metadata table. The first three fields form the key: KEYLIST lists them, hashCode mixes only
 * them, and createKeyObj copies them into an IwerbtxtKeyObj. Every mutator, including clear and
 * assign, calls assertIsWriteable from the DataSet base. The _IDX constants, the FIELDINFO order
 * and the switch cases must agree, because index-based access relies on all three.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHashable;

public final class IwerbtxtData extends DataSet implements Cloneable, CMHashable
{
	/**
	 * Each constant is a field's position in FIELDINFO. The switch statements and KEYLIST use the
	 * same numbers, so reordering FIELDINFO means renumbering these.
	 */
	public static final int IWERBTXT_WERBARTID_IDX = 0;
	public static final int IWERBTXT_EXPORTID_IDX = 1;
	public static final int IWERBTXT_TXTWBK_IDX = 2;
	public static final int IWERBTXT_TXTTYP_IDX = 3;
	public static final int IWERBTXT_HDLN_IDX = 4;
	public static final int IWERBTXT_FTXT_IDX = 5;
	public static final int IWERBTXT_GGE_IDX = 6;

	/**
	 * Holds one metadata entry per field, in index order, and both the static and the instance
	 * metadata getters read from it. An entry's position must equal its _IDX constant.
	 */
	private static final FieldInfo[] FIELDINFO = new FieldInfo[] {
		new FieldInfo(9, 2, "werbartid", 0 ),
		new FieldInfo(9, 2, "exportid", 0 ),
		new FieldInfo(9, 2, "txtwbk", 0 ),
		new FieldInfo(0, 2, "txttyp", 0 ),
		new FieldInfo(2, 14, "hdln", 180 ),
		new FieldInfo(2, 14, "ftxt", 2000 ),
		new FieldInfo(2, 14, "gge", 80 ),
	};

	/**
	 * Lists the key field indices in the same order createKeyObj passes the values to
	 * IwerbtxtKeyObj.
	 */
	private static final int [] KEYLIST = new int [] {
		IWERBTXT_WERBARTID_IDX,
		IWERBTXT_EXPORTID_IDX,
		IWERBTXT_TXTWBK_IDX,
	};

	public static int getIwerbtxtFieldLength( int nIdx )
	{
		return FIELDINFO[nIdx].getLength();
	}

	public static String getIwerbtxtFieldName( int nIdx )
	{
		return FIELDINFO[nIdx].getField();
	}

	public static int getIwerbtxtFieldType( int nIdx )
	{
		return FIELDINFO[nIdx].getType();
	}

	public static int getIwerbtxtFieldFlags( int nIdx )
	{
		return FIELDINFO[nIdx].getFlags();
	}

	public static int numIwerbtxtFields()
	{
		return FIELDINFO.length;
	}

	/**
	 * Scans the names linearly and returns the first exact, case-sensitive match, so "ftxt" yields
	 * 5. A null or unknown name throws IllegalArgumentException; there is no sentinel return
	 * value.
	 */
	public static int findIwerbtxtField( String name )
	{
		if (name != null)
		{
			int nCount = numIwerbtxtFields();
			for (int nIdx = 0; nIdx < nCount; nIdx++)
			{
				if (name.equals(getIwerbtxtFieldName(nIdx)))
				{
					return nIdx;
				}
			}
		}

		throw new IllegalArgumentException("Illegal field name: " + name);
	}

	private int werbartid;
	private int exportid;
	private int txtwbk;
	private int txttyp;
	private String hdln;
	private String ftxt;
	private String gge;

	/**
	 * Runs clear, so numbers start at 0 and strings at empty, never null.
	 */
	public IwerbtxtData()
	{
		clear();
	}

	/**
	 * Copies through assign, so a null argument throws NullPointerException. The strings are
	 * shared by reference, which is harmless because String is immutable.
	 */
	public IwerbtxtData( IwerbtxtData dataset )
	{
		assign(dataset);
	}

	private final int smear( int hashCode )
	{
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	/**
	 * Mixes only the key fields, shifted to bits 0, 10 and 21, so text edits never change the hash
	 * and a dataset hashes like an IwerbtxtKeyObj with the same key. For example, werbartid 1,
	 * exportid 1 and txtwbk 0 give 1 ^ 1024 = 1025, and smear turns that into 1025 ^ 8 ^ 64 =
	 * 1097.
	 */
	public int hashCode()
	{
		return smear((werbartid << 0) ^ (exportid << 10) ^ (txtwbk << 21));
	}

	/**
	 * Uses werbartid alone, so records that differ only in exportid or txtwbk share this value.
	 */
	public int getCMHash()
	{
		return (werbartid);
	}

	public IwerbtxtData clone()
	{
		return new IwerbtxtData(this);
	}

	public int numFields()
	{
		return FIELDINFO.length;
	}

	/**
	 * Checks writability first, then rejects null and foreign types. All seven fields are
	 * overwritten only after both checks pass.
	 */
	public void assign( AbstractDataSet dataSetObj )
	{
		assertIsWriteable();
		if (dataSetObj == null)
		{
			throw new NullPointerException("DataSet to assign missing");
		}
		if (!(dataSetObj instanceof IwerbtxtData))
		{
			throw new IllegalArgumentException("Illegal parameter type (found/expected: " + dataSetObj.getClass().getName() + "/" + "IwerbtxtData" + ").");
		}
		IwerbtxtData dataset = (IwerbtxtData)dataSetObj;
		this.werbartid = dataset.werbartid;
		this.exportid = dataset.exportid;
		this.txtwbk = dataset.txtwbk;
		this.txttyp = dataset.txttyp;
		this.hdln = dataset.hdln;
		this.ftxt = dataset.ftxt;
		this.gge = dataset.gge;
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

	public IwerbtxtData createDataSet()
	{
		return new IwerbtxtData();
	}

	public String getTabName()
	{
		return "iwerbtxt";
	}

	public void clear()
	{
		assertIsWriteable();
		this.werbartid = 0;
		this.exportid = 0;
		this.txtwbk = 0;
		this.txttyp = 0;
		this.hdln = "";
		this.ftxt = "";
		this.gge = "";
	}

	/**
	 * Covers only the four int fields. A string index such as 4 throws IllegalArgumentException
	 * with the type-mismatch error, and getLongField below uses the same mapping.
	 */
	public int getNumericField( int nIdx )
	{
		switch (nIdx)
		{
			case IWERBTXT_WERBARTID_IDX:
				return werbartid;
			case IWERBTXT_EXPORTID_IDX:
				return exportid;
			case IWERBTXT_TXTWBK_IDX:
				return txtwbk;
			case IWERBTXT_TXTTYP_IDX:
				return txttyp;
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
			case IWERBTXT_WERBARTID_IDX:
				return werbartid;
			case IWERBTXT_EXPORTID_IDX:
				return exportid;
			case IWERBTXT_TXTWBK_IDX:
				return txtwbk;
			case IWERBTXT_TXTTYP_IDX:
				return txttyp;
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
			case IWERBTXT_WERBARTID_IDX:
				werbartid = value;
				break;
			case IWERBTXT_EXPORTID_IDX:
				exportid = value;
				break;
			case IWERBTXT_TXTWBK_IDX:
				txtwbk = value;
				break;
			case IWERBTXT_TXTTYP_IDX:
				txttyp = value;
				break;
			default:
			{
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
			}
		}
	}

	/**
	 * Accepts only indices 4 to 6; a numeric index throws the type-mismatch
	 * IllegalArgumentException.
	 */
	public String getStringField( int nIdx )
	{
		switch (nIdx)
		{
			case IWERBTXT_HDLN_IDX:
				return hdln;
			case IWERBTXT_FTXT_IDX:
				return ftxt;
			case IWERBTXT_GGE_IDX:
				return gge;
			default:
			{
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
			}
		}
	}

	/**
	 * Rejects null before examining the index, so a null value for a numeric index reports
	 * NullPointerException rather than the type mismatch.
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
			case IWERBTXT_HDLN_IDX:
				hdln = value;
				break;
			case IWERBTXT_FTXT_IDX:
				ftxt = value;
				break;
			case IWERBTXT_GGE_IDX:
				gge = value;
				break;
			default:
			{
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
			}
		}
	}

	/**
	 * Returns a snapshot: the ints are copied by value, so later setter calls here do not change
	 * the returned key.
	 */
	public IwerbtxtKeyObj createKeyObj()
	{
		return new IwerbtxtKeyObj(werbartid, exportid, txtwbk);
	}

	/**
	 * Returns the shared static array itself, so callers must not modify it.
	 */
	public int[] getKeyList()
	{
		return KEYLIST;
	}

	public void setWerbartid( int value )
	{
		assertIsWriteable();
		this.werbartid = value;
	}

	public int getWerbartid()
	{
		return werbartid;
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

	public void setTxtwbk( int value )
	{
		assertIsWriteable();
		this.txtwbk = value;
	}

	public int getTxtwbk()
	{
		return txtwbk;
	}

	public void setTxttyp( int value )
	{
		assertIsWriteable();
		this.txttyp = value;
	}

	public int getTxttyp()
	{
		return txttyp;
	}

	/**
	 * The three String setters refuse null, which keeps the invariant started by clear that the
	 * string getters return non-null values.
	 */
	public void setHdln( String value ) throws NullPointerException
	{
		if (value == null)
		{
			throw new NullPointerException("Set method called with null value");
		}
		assertIsWriteable();
		this.hdln = value;
	}

	public String getHdln()
	{
		return hdln;
	}

	public void setFtxt( String value ) throws NullPointerException
	{
		if (value == null)
		{
			throw new NullPointerException("Set method called with null value");
		}
		assertIsWriteable();
		this.ftxt = value;
	}

	public String getFtxt()
	{
		return ftxt;
	}

	public void setGge( String value ) throws NullPointerException
	{
		if (value == null)
		{
			throw new NullPointerException("Set method called with null value");
		}
		assertIsWriteable();
		this.gge = value;
	}

	public String getGge()
	{
		return gge;
	}
}
