package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHashable;

/**
 * Primary key of table "iwerbmgt": werbid plus exportid. Unlike IwerbmgtData, it never calls
 * assertIsWriteable, so it stays mutable.
 */
public final class IwerbmgtKeyObj extends DataSetKey implements Cloneable, CMHashable
{
	public static final int IWERBMGT_WERBID_IDX	= 0;
	public static final int IWERBMGT_EXPORTID_IDX	= 1;

	/**
	 * Must match the first two entries of IwerbmgtData.FIELDINFO so that key and row indexes
	 * agree.
	 */
	private static final FieldInfo [] FIELDINFO =
	{
		new FieldInfo (1, 2, "werbid", 0),
		new FieldInfo (9, 2, "exportid", 0)
	};

    public static int getIwerbmgtFieldLength (int nIdx)
    {
        return  FIELDINFO [nIdx].getLength ();
    }

	/**
	 * Shared array returned by getKeyList. Callers must not modify it.
	 */
	private static final int [] KEYLIST =
	{
		IWERBMGT_WERBID_IDX, IWERBMGT_EXPORTID_IDX
	};

	private int werbid;
	private int exportid;

	public IwerbmgtKeyObj ()
	{
		clear ();
	}

	public IwerbmgtKeyObj (int werbid, int exportid)
	{
		this.werbid = werbid;
		this.exportid = exportid;
	}

	/**
	 * Plain field copy. Both fields are ints, so nothing is shared.
	 */
	public IwerbmgtKeyObj (IwerbmgtKeyObj dataset)
	{
		assign (dataset);
	}

    /**
		Spreads the higher bits of the hash code into the lower ones.
	*/
    private final int smear (int hashCode)
    {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return  hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    public int hashCode ()
    {
        // Kept identical to IwerbmgtData.hashCode so that a key and its row hash alike. It stays
        // consistent with equals because both fields feed it.
        return  smear (werbid << 0 ^ exportid << 16);
    }

    public int getCMHash ()
    {
        // Uses werbid only, matching IwerbmgtData.getCMHash.
        return  werbid;
    }

	public final boolean equals (Object refObj)
	{
		if (refObj == this)
		{
			return true;
		}
		if (refObj == null)
		{
			return false;
		}

		// Exact class comparison, so an IwerbmgtData row never equals a key, even with the same
		// werbid and exportid.
		if (refObj.getClass () != IwerbmgtKeyObj.class)
		{
			return false;
		}

		IwerbmgtKeyObj ref = (IwerbmgtKeyObj) refObj;
		return werbid == ref.werbid && exportid == ref.exportid;
	}

	/**
	 * Returns a cleared row. This key's werbid and exportid are not copied into it.
	 */
	public IwerbmgtData createReferencedDataSet ()
	{
		return new IwerbmgtData ();
	}

    public IwerbmgtKeyObj clone ()
    {
        return  new IwerbmgtKeyObj (this);
    }

	/**
		Returns the number of fields of the data set object.
	*/
	public int numFields ()
	{
		return FIELDINFO.length;
	}

	/**
		Assigns the given object to <B>this</B>.
	*/
	public void assign (AbstractDataSet dataSetObj)
	{
		if (dataSetObj == null)
		{
			throw new NullPointerException ("DataKey object to assign missing");
		}
		if (dataSetObj instanceof IwerbmgtKeyObj)
		{
			IwerbmgtKeyObj dataset = (IwerbmgtKeyObj) dataSetObj;
			
			this.werbid = dataset.werbid;
			this.exportid = dataset.exportid;
		}
		else
		{
			throw new IllegalArgumentException ("Illegal parameter type (found/expected: " + dataSetObj.getClass ().getName () + '/' + "IwerbmgtKeyObj" + ").");
		}
	}

	/**
		Returns the type of the column with index <B>nIdx</B>.
	*/
	public int getFieldType (int nIdx)
	{
		return FIELDINFO [nIdx].getType ();
	}

	/**
		Returns the name of the column with index <B>nIdx</B>.
	*/
	public String getFieldName (int nIdx)
	{
		return FIELDINFO [nIdx].getField ();
	}

	/**
		Returns the flags of the column with index <B>nIdx</B>.
	*/
	public int getFieldFlags (int nIdx)
	{
		return FIELDINFO [nIdx].getFlags ();
	}

	/**
		Returns the width of the column with index <B>nIdx</B>.
	*/
	public int getFieldLen (int nIdx)
	{
		return FIELDINFO [nIdx].getLength ();
	}

	public IwerbmgtKeyObj createDataSet ()
	{
		return new IwerbmgtKeyObj ();
	}

	/**
		Returns the corresponding table name.
	*/
	public String getTabName ()
	{
		return "iwerbmgt";
	}

	/**
		Sets the fields to their default values.
	*/
	public void clear ()
	{
		// No writeability check here, unlike IwerbmgtData.clear.
		werbid = 0;
		exportid = 0;
	}

	/**
		Returns the field <A>nIdx</A> as an int.<br>
		<br>
		@param nIdx Index of field to get.<br>
		@return The member at given index.<br>
		@throws IllegalArgumentException If the field at the given index is not of type int.<br>
	*/
	public int getNumericField (int nIdx)
	{
		// Both key fields are ints, so getNumericField and getLongField return the same values.
		// Any other index throws.
		switch (nIdx)
		{
		case IWERBMGT_WERBID_IDX:
			return werbid;
		case IWERBMGT_EXPORTID_IDX:
			return exportid;
		}
		
		throw new IllegalArgumentException (ErrorType.DATASET_TYPE_MISMATCH.toString ());
	}

	public int getLongField (int nIdx)
	{
		switch (nIdx)
		{
		case IWERBMGT_WERBID_IDX:
			return werbid;
		case IWERBMGT_EXPORTID_IDX:
			return exportid;
		}
		
		throw new IllegalArgumentException (ErrorType.DATASET_TYPE_MISMATCH.toString ());
	}

	public void setLongField (int nIdx, int value)
	{
		switch (nIdx)
		{
		case IWERBMGT_WERBID_IDX:
			werbid = value;
			break;
		case IWERBMGT_EXPORTID_IDX:
			exportid = value;
			break;
		default:
			throw new IllegalArgumentException (ErrorType.DATASET_TYPE_MISMATCH.toString ());
		}
	}

	public int [] getKeyList ()
	{
		return KEYLIST;
	}

	public void setWerbid (int value)
	{
		werbid = value;
	}

	public int getWerbid ()
	{
		return werbid;
	}

	public void setExportid (int value)
	{
		exportid = value;
	}

	public int getExportid ()
	{
		return exportid;
	}
}
