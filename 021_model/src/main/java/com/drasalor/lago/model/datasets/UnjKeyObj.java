/*
 * Key object for the "unj" table. It holds one int field, unjkeyi, which FIELDINFO describes and
 * KEYLIST names as the only key field. A value comes in through a constructor, a typed setter,
 * setLongField or the string parser, and each write records the field index in the inherited
 * modifiedFields. The conditional setter also stores a ConditionEnum. Equality and hashing depend
 * only on unjkeyi.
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

public final class UnjKeyObj
extends DataSetKey
implements Cloneable, CMHashable
{
	private static final long serialVersionUID = 0x1L;
	/* begin automatic generated code */

  public static final int UNJ_UNJKEYI_IDX = 0;

  public static final FieldInfo FIELDINFO[] = { new FieldInfo( UNJ_UNJKEYI_IDX, 0x1, 0x2, "unjkeyi", 0x0, 0x0 ) };
  public static final TableInfo TABLEINFO = new TableInfo("unj", FIELDINFO, 0x0);

	/**
	 * This array is shared by every instance and getKeyList returns it without copying, so callers
	 * must not change it.
	 */
	private static final int[] KEYLIST =
	{UNJ_UNJKEYI_IDX};

	/**
	 * Starts with unjkeyi 0 and no field marked modified.
	 */
	public UnjKeyObj()
	{
		clear();
	}

	public UnjKeyObj(int unjkeyi)
	{
		clear();
		this.unjkeyi = unjkeyi;
		// Marks the key as set even when the value is 0. A key built from 0 can then be told apart
		// from a default-constructed one.
		modifiedFields.add(UNJ_UNJKEYI_IDX);
	}


	public UnjKeyObj(UnjKeyObj dataset)
	{
		// The value and the modified, condition and not-bindable collections are all copied
		// through assign.
		assign(dataset);
	}



	@Override
	public UnjKeyObj clone()
	{
		return new UnjKeyObj(this);
	}

	@Override
	public UnjData createReferencedDataSet()
	{
		return new UnjData();
	}

	public int numFields() {
		return FIELDINFO.length;
	}

	public int getFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public String getFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public int getFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public int getFieldLen(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	@Override
	public UnjKeyObj createDataSet() {
		return new UnjKeyObj();
	}

	public String getTabName() {
		return TABLEINFO.getTable();
	}

	public FieldInfo[] getFieldInfoArr() {
		return FIELDINFO;
	}

	public TableInfo getTableInfo() {
		return TABLEINFO;
	}

	public TableRefInfo[] getTableRefInfo() {
		// Returns a fresh empty array on each call, because this key names no referenced tables.
		return new TableRefInfo[0];
	}

	public void assign(AbstractDataSet value)
	{
		SafeGuard.notNull(value, "DataSet to assign missing");
		if(value instanceof UnjKeyObj)
			{
			UnjKeyObj dataset = (UnjKeyObj)value;
				unjkeyi = dataset.unjkeyi;
				modifiedFields.clear();
				// If a source collection is null, the target collection stays empty after the
				// clear above.
				if(dataset.getModifiedFields() != null) modifiedFields.addAll(dataset.getModifiedFields());
				fieldConditions.clear();
				if(dataset.getFieldConditions() != null) fieldConditions.putAll(dataset.getFieldConditions());
				notBindableFields.clear();
				if(dataset.getNotBindableFields() != null) notBindableFields.addAll(dataset.getNotBindableFields());
				return;
			}
		// Rejects any other AbstractDataSet type, even one with the same fields.
		throw new IllegalArgumentException("Expected UnjKeyObj");
	}

	@Override
	public void clear()
	{
		// Resets only the value and modifiedFields. fieldConditions and notBindableFields keep
		// their contents.
		modifiedFields.clear();
		unjkeyi = 0;
	}

	@Override
	public boolean equals(Object value)
	{
		if ( this == value ) return true;
		if (value instanceof UnjKeyObj)
			{
				UnjKeyObj other = (UnjKeyObj)value;
				// Tracking state is ignored. Two keys with the same unjkeyi are equal even if only
				// one was marked modified.
				return unjkeyi == other.unjkeyi;
			}
		return false;
	}

	 private final int smear(int hashCode) {
	    // Folds high bits into low bits, so keys that differ only in their upper bits still spread
	    // across hash buckets. For 0x100000 the first step gives 0x100101 and the final result is
	    // 0x112113.
	    hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
	    return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	  }

	@Override
	public int hashCode() {
		return smear(unjkeyi);
	}

	public int getCMHash()
	{
		// Unlike hashCode, this returns the raw value without smear.
		return unjkeyi;
	}


	private int unjkeyi;


/* automatic generated getter/setter methods */

	public int getLongField(int nIdx)
	{
		switch(nIdx)
			{
				case UNJ_UNJKEYI_IDX:
					return unjkeyi;
				default:					throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
			}
	}

	public void setLongField(int nIdx, int value)
	{
		switch(nIdx)
			{
				case UNJ_UNJKEYI_IDX:
					unjkeyi = value;
				break;
				default:					throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
			}
		// Runs only for a valid index, because the default branch throws first.
		modifiedFields.add(nIdx);
	}

	@Override
	public int getNumericField(int nIdx)
	{
		switch(nIdx)
		{
			case UNJ_UNJKEYI_IDX:
				return unjkeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public int[] getKeyList() {
		return KEYLIST;
	}

	public void setUnjkeyi(int value)
	{
			unjkeyi = value;
			modifiedFields.add(UNJ_UNJKEYI_IDX);
	}

	public int getUnjkeyi()
	{
		return unjkeyi;
	}

	public void setUnjkeyi(int value, ConditionEnum condition)
	{
		setUnjkeyi(value);
		// Replaces any condition stored earlier for this field.
		fieldConditions.put(UNJ_UNJKEYI_IDX, condition);
	}


	/* end automatic generated code */
	/* place your customized methods / helper methods here */
	public static UnjKeyObj toUnjKeyObj(String unjkeyi) {
		// Integer.parseInt throws NumberFormatException for null or non-numeric text. For "42" the
		// result is a key of 42 that is already marked modified.
		UnjKeyObj val = new UnjKeyObj(Integer.parseInt(unjkeyi));
		return val;
	}
}
