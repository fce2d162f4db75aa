/*
 * Holds just the ktlkeyi key of a ktl row, with its own one-entry FIELDINFO and TABLEINFO, so it
 * can be handled through the same index-based DataSetKey methods as a full row. Writes go through
 * setKtlkeyi or setLongField and mark index 0 in modifiedFields. equals, hashCode and getCMHash
 * all derive from ktlkeyi, and they hash the same way KtlData does. createReferencedDataSet and
 * toKtlKeyObj link it back to KtlData and to string input.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.dataset.TableInfo;
import com.drasalor.common.tools.dataset.TableRefInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.ConditionEnum;

/**
 * Holds the pk of CObject KTL
 */
public final class KtlKeyObj extends DataSetKey implements Cloneable, CMHashable
{

	private static final long serialVersionUID = 1L;
	public static final int KTL_KTLKEYI_IDX = 0;
	public static final FieldInfo FIELDINFO[] = {
		new FieldInfo(0, 1, 2, "ktlkeyi", 0, 0)
	};
	public static final TableInfo TABLEINFO = new TableInfo("ktl",FIELDINFO,0);
	
	private static final int[] KEYLIST = { KTL_KTLKEYI_IDX };
	
	private int ktlkeyi;

	/**
	 * Builds empty instance
	 */
	public KtlKeyObj()
	{
		super();
		this.clear();
	}
	
	/**
	 * Builds an instance with empty data set but
	 * initialized with the given key.
	 */
	public KtlKeyObj(int ktlkeyi)
	{
		super();
		this.clear();
		this.ktlkeyi = ktlkeyi;
		// Leaves index 0 as the only entry in modifiedFields, matching what KtlData's key
		// constructor records.
		modifiedFields.add(KTL_KTLKEYI_IDX);
	}

	public KtlKeyObj(KtlKeyObj dataset)
	{
		super();
		// Copy constructor built on assign, which copies the key and the three tracking
		// collections.
		assign(dataset);
	}

	@Override
	public KtlKeyObj clone()
	{
		return new KtlKeyObj(this);
	}

	@Override
	public KtlData createReferencedDataSet()
	{
		// Returns an empty KtlData; the key value of this object is not carried into it.
		return new KtlData();
	}

	public int numFields()
	{
		return FIELDINFO.length;
	}

	public int getFieldType(int nIdx)
	{
		return FIELDINFO[nIdx].getType();
	}

	public String getFieldName(int nIdx)
	{
		return FIELDINFO[nIdx].getField();
	}

	public int getFieldFlags(int nIdx)
	{
		return FIELDINFO[nIdx].getFlags();
	}

	public int getFieldLen(int nIdx)
	{
		return FIELDINFO[nIdx].getLength();
	}

	@Override
	public KtlKeyObj createDataSet()
	{
		return new KtlKeyObj();
	}

	public String getTabName()
	{
		return TABLEINFO.getTable();
	}

	public FieldInfo[] getFieldInfoArr()
	{
		return FIELDINFO;
	}

	public TableInfo getTableInfo()
	{
		return TABLEINFO;
	}

	public TableRefInfo[] getTableRefInfo()
	{
		// Returns a new empty array on each call, since this key lists no table references of its
		// own.
		return new TableRefInfo[0];
	}

	public void assign(AbstractDataSet value)
	{
		// Any argument that is not a KtlKeyObj, including a full KtlData, throws
		// IllegalArgumentException.
		SafeGuard.notNull(value, "DataSet to assign missing");

		if (value instanceof KtlKeyObj) {
			final KtlKeyObj dataset = (KtlKeyObj) value;

			this.ktlkeyi = dataset.ktlkeyi;

			this.modifiedFields.clear();
			if (dataset.getModifiedFields() != null) {
				this.modifiedFields.addAll(dataset.getModifiedFields());
			}
			this.fieldConditions.clear();
			if (dataset.getFieldConditions() != null) {
				this.fieldConditions.putAll(dataset.getFieldConditions());
			}
			this.notBindableFields.clear();
			if (dataset.getNotBindableFields() != null) {
				this.notBindableFields.addAll(dataset.getNotBindableFields());
			}
		}
		else {
			throw new IllegalArgumentException("Expected KtlKeyObj");
		}
	}

	@Override
	public void clear()
	{
		// Clears modifiedFields and the key but leaves fieldConditions and notBindableFields in
		// place.
		modifiedFields.clear();
		ktlkeyi = 0;
	}

	@Override
	public boolean equals(Object value)
	{
		if (this == value) {
			return true;
		}
		if (value instanceof KtlKeyObj) {
			final KtlKeyObj other = (KtlKeyObj) value;
			return this.ktlkeyi == other.ktlkeyi;
		}
		return false;
	}

	private final int smear(int hashCode)
	{
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	@Override
	public int hashCode()
	{
		// Same mixing as KtlData.hashCode, so a key and the row it came from hash alike: 4096
		// gives 4385 in both.
		return smear(this.ktlkeyi);
	}

	public int getCMHash()
	{
		int hash = 0;
			hash = this.ktlkeyi;

		return hash;
	}

	public int getLongField(int nIdx)
	{
		switch (nIdx) {
			case KTL_KTLKEYI_IDX: return this.ktlkeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public void setLongField(int nIdx, int value)
	{
		// Only index 0 is valid; any other index throws before modifiedFields changes.
		switch (nIdx) {
			case KTL_KTLKEYI_IDX:
				this.ktlkeyi = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	@Override
	public int getNumericField(int nIdx)
	{
		switch (nIdx) {
			case KTL_KTLKEYI_IDX: return this.ktlkeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public int[] getKeyList()
	{
		return KEYLIST;
	}

	public void setKtlkeyi(int value)
	{
		// Assigns and marks index 0 modified; this class makes no assertIsWriteable call.
		this.ktlkeyi = value;
		modifiedFields.add(KTL_KTLKEYI_IDX);
	}

	public int getKtlkeyi()
	{
		return this.ktlkeyi;
	}

	public void setKtlkeyi(int value, ConditionEnum condition)
	{
		setKtlkeyi(value);
		fieldConditions.put(KTL_KTLKEYI_IDX, condition);
	}

	public static KtlKeyObj toKtlKeyObj(String ktlkeyi)
	{
		// Parses with Integer.parseInt, so "42" yields key 42 with index 0 marked, while null or
		// non-numeric text throws NumberFormatException.
		return new KtlKeyObj(Integer.parseInt(ktlkeyi));
	}
}
