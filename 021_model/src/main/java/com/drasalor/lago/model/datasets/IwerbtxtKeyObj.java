/*
 * Identifies one iwerbtxt record by its three int key fields and acts as a lookup key with
 * value-based equals and hashCode. It mirrors the key part of IwerbtxtData: the same index
 * constants, the same key FIELDINFO entries and the same hash mixing. A key and its dataset
 * therefore hash alike. IwerbtxtData.createKeyObj produces instances of this class, and
 * createReferencedDataSet goes the other way by returning an empty IwerbtxtData.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHashable;

public final class IwerbtxtKeyObj extends DataSetKey implements Cloneable, CMHashable
{
	public static final int IWERBTXT_WERBARTID_IDX = 0;
	public static final int IWERBTXT_EXPORTID_IDX = 1;
	public static final int IWERBTXT_TXTWBK_IDX = 2;

	/**
	 * Matches the first three entries of IwerbtxtData.FIELDINFO, so an index means the same field
	 * in both classes.
	 */
	private static final FieldInfo[] FIELDINFO = new FieldInfo[] {
		new FieldInfo(9, 2, "werbartid", 0 ),
		new FieldInfo(9, 2, "exportid", 0 ),
		new FieldInfo(9, 2, "txtwbk", 0 ),
	};

	private static final int [] KEYLIST = new int [] {
		IWERBTXT_WERBARTID_IDX,
		IWERBTXT_EXPORTID_IDX,
		IWERBTXT_TXTWBK_IDX,
	};

	public static int getIwerbtxtFieldLength( int nIdx )
	{
		return FIELDINFO[nIdx].getLength();
	}

	private int werbartid;
	private int exportid;
	private int txtwbk;

	public IwerbtxtKeyObj() 
	{
		clear();
	}

	/**
	 * Takes the values in key order; this is the constructor IwerbtxtData.createKeyObj calls.
	 */
	public IwerbtxtKeyObj( int werbartid, int exportid, int txtwbk )
	{
		this.werbartid = werbartid;
		this.exportid = exportid;
		this.txtwbk = txtwbk;
	}

	/**
	 * Copies through assign, so a null argument throws NullPointerException.
	 */
	public IwerbtxtKeyObj( IwerbtxtKeyObj dataset )
	{
		assign(dataset);
	}

	private final int smear( int hashCode )
	{
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	/**
	 * Must stay consistent with equals. Both use exactly the three key fields, so equal keys
	 * always hash alike; for example, werbartid 1, exportid 1 and txtwbk 0 hash to 1097.
	 */
	public int hashCode()
	{
		return smear((werbartid << 0) ^ (exportid << 10) ^ (txtwbk << 21));
	}

	/**
	 * Uses werbartid alone, so keys that differ only in exportid or txtwbk collide here.
	 */
	public int getCMHash()
	{
		return (werbartid);
	}

	/**
	 * Requires the exact class, so an IwerbtxtData never equals a key even when its values match.
	 * After that check, the three fields are compared in key order.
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

		if (refObj.getClass() != IwerbtxtKeyObj.class)
		{
			return false;
		}

		IwerbtxtKeyObj ref = (IwerbtxtKeyObj)refObj;

		return ((this.werbartid == ref.werbartid)
				&& (this.exportid == ref.exportid)
				&& (this.txtwbk == ref.txtwbk));
	}

	/**
	 * Returns a cleared dataset whose key fields are 0, not a dataset filled from this key.
	 */
	public IwerbtxtData createReferencedDataSet()
	{
		return new IwerbtxtData();
	}

	public IwerbtxtKeyObj clone()
	{
		return new IwerbtxtKeyObj(this);
	}

	public int numFields()
	{
		return FIELDINFO.length;
	}

	/**
	 * Rejects null with NullPointerException and any type other than IwerbtxtKeyObj with
	 * IllegalArgumentException before copying the three fields.
	 */
	public void assign( AbstractDataSet dataSetObj )
	{
		if (dataSetObj == null)
		{
			throw new NullPointerException("DataKey object to assign missing");
		}
		if (!(dataSetObj instanceof IwerbtxtKeyObj))
		{
			throw new IllegalArgumentException("Illegal parameter type (found/expected: " + dataSetObj.getClass().getName() + "/" + "IwerbtxtKeyObj" + ").");
		}
		IwerbtxtKeyObj dataset = (IwerbtxtKeyObj)dataSetObj;
		this.werbartid = dataset.werbartid;
		this.exportid = dataset.exportid;
		this.txtwbk = dataset.txtwbk;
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

	public IwerbtxtKeyObj createDataSet()
	{
		return new IwerbtxtKeyObj();
	}

	public String getTabName()
	{
		return "iwerbtxt";
	}

	public void clear()
	{
		this.werbartid = 0;
		this.exportid = 0;
		this.txtwbk = 0;
	}

	/**
	 * Every key field is an int, so only indices 0 to 2 are valid; any other index throws the
	 * type-mismatch IllegalArgumentException.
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
			case IWERBTXT_WERBARTID_IDX:
				werbartid = value;
				break;
			case IWERBTXT_EXPORTID_IDX:
				exportid = value;
				break;
			case IWERBTXT_TXTWBK_IDX:
				txtwbk = value;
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

	public void setWerbartid( int value )
	{
		this.werbartid = value;
	}

	public int getWerbartid()
	{
		return werbartid;
	}

	public void setExportid( int value )
	{
		this.exportid = value;
	}

	public int getExportid()
	{
		return exportid;
	}

	public void setTxtwbk( int value )
	{
		this.txtwbk = value;
	}

	public int getTxtwbk()
	{
		return txtwbk;
	}
}
