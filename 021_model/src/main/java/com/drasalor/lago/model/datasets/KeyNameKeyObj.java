/*
 * Carries only the int key _nKey of a KeyName record and is what KeyNameData.createKeyObj returns,
 * while createReferencedDataSet goes the other way and yields an empty KeyNameData. Its FIELDINFO
 * lists just the key field, so index 0 is the only index the switch-based accessors accept. None
 * of its mutators check writability, and its setters only store the value. Equality requires the
 * exact class and an equal key, which matches the smeared hashCode.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHashable;

public final class KeyNameKeyObj extends DataSetKey implements Cloneable, CMHashable
{
	public static final int KEYNAME__NKEY_IDX = 0;

	private static final FieldInfo[] FIELDINFO =
	{
		new FieldInfo(1, 2, "_nKey", 0)
	};

	public static int getKeyNameFieldLength(final int nIdx)
	{
		return FIELDINFO[nIdx].getLength();
	}

	private static final int[] KEYLIST = { KEYNAME__NKEY_IDX };

	private int _nKey;

	public KeyNameKeyObj()
	{
		clear();
	}

	/**
	 * Sets the key directly without clear; the result equals a no-arg construction followed by
	 * set_nKey.
	 */
	public KeyNameKeyObj(int aNkey)
	{
		_nKey = aNkey;
	}

	public KeyNameKeyObj(KeyNameKeyObj dataset)
	{
		assign(dataset);
	}

	/**
	 * Uses the same mixing as KeyNameData, so a key and its record hash to the same value for
	 * equal _nKey.
	 */
	private final int smear(int hashCode)
	{
		final int shr20 = hashCode >>> 20;
		final int shr12 = hashCode >>> 12;
		hashCode ^= shr20 ^ shr12;
		final int shr7 = hashCode >>> 7;
		final int shr4 = hashCode >>> 4;
		return hashCode ^ shr7 ^ shr4;
	}

	@Override
	public int hashCode()
	{
		return smear(_nKey << 0);
	}

	public int getCMHash()
	{
		return _nKey;
	}

	/**
	 * The exact class check makes instances of any other class, even another key type holding the
	 * same number, unequal.
	 */
	@Override
	public final boolean equals(final Object refObj)
	{
		if (refObj == this)
		{
			return true;
		}
		if (refObj == null)
		{
			return false;
		}
		if (refObj.getClass() != KeyNameKeyObj.class)
		{
			return false;
		}
		KeyNameKeyObj ref = (KeyNameKeyObj) refObj;
		return _nKey == ref._nKey;
	}

	@Override
	public KeyNameData createReferencedDataSet()
	{
		return new KeyNameData();
	}

	@Override
	public KeyNameKeyObj clone()
	{
		return new KeyNameKeyObj(this);
	}

	public int numFields()
	{
		return FIELDINFO.length;
	}

	/**
	 * Copies only the key; null throws NullPointerException and any other dataset type throws
	 * IllegalArgumentException naming the class found.
	 */
	public void assign(final AbstractDataSet dataSetObj)
	{
		if (dataSetObj == null)
		{
			throw new NullPointerException("DataKey object to assign missing");
		}
		if (!(dataSetObj instanceof KeyNameKeyObj))
		{
			throw new IllegalArgumentException("Illegal parameter type (found/expected: " + dataSetObj.getClass().getName() + '/' + "KeyNameKeyObj" + ")."); //$NON-NLS-1$ //$NON-NLS-2$
		}
		final KeyNameKeyObj dataset = (KeyNameKeyObj) dataSetObj;
		_nKey = dataset._nKey;
	}

	public int getFieldType(final int nIdx)
	{
		return FIELDINFO[nIdx].getType();
	}

	public String getFieldName(final int nIdx)
	{
		return FIELDINFO[nIdx].getField();
	}

	public int getFieldFlags(final int nIdx)
	{
		return FIELDINFO[nIdx].getFlags();
	}

	public int getFieldLen(final int nIdx)
	{
		return FIELDINFO[nIdx].getLength();
	}

	@Override
	public KeyNameKeyObj createDataSet()
	{
		return new KeyNameKeyObj();
	}

	/**
	 * Returns the same table name as KeyNameData, so a key and its record refer to one table.
	 */
	public String getTabName()
	{
		return "KeyName";
	}

	@Override
	public void clear()
	{
		_nKey = 0;
	}

	@Override
	public int getNumericField(final int nIdx)
	{
		switch (nIdx)
		{
		case KEYNAME__NKEY_IDX:
			return _nKey;
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}

	public int getLongField(final int nIdx)
	{
		switch (nIdx)
		{
		case KEYNAME__NKEY_IDX:
			return _nKey;
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}

	/**
	 * Only index 0 is accepted; any other index throws IllegalArgumentException with the
	 * type-mismatch text.
	 */
	public void setLongField(final int nIdx, final int value)
	{
		switch (nIdx)
		{
		case KEYNAME__NKEY_IDX:
		{
			_nKey = (int)value;
			return;
		}
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}

	public int[] getKeyList()
	{
		return KEYLIST;
	}

	// **************
	// * Properties *
	// **************

	// _nKey
	public void set_nKey(int value)
	{
		this._nKey = (value);
	}

	public int get_nKey()
	{
		return _nKey;
	}

}
