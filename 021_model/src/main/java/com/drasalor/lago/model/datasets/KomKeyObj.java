/*
 * Key object for the "kom" table made of two int values, komkeyi and komkavkeyi, which together
 * form KEYLIST. The setters, the two-value constructor and setLongField add the touched field's
 * index to the inherited modifiedFields set, and the ConditionEnum setters also store a condition
 * per index in fieldConditions. The generic field accessors read metadata from FIELDINFO by the
 * same indexes as the *_IDX constants. equals and hashCode use both values, getCMHash uses komkeyi
 * alone, and createReferencedDataSet returns an empty KomData.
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

public final class KomKeyObj extends DataSetKey implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;

	public static final int KOM_KOMKEYI_IDX = 0;
	public static final int KOM_KOMKAVKEYI_IDX = 1;

	/**
	 * Entry order must follow the *_IDX constants, because getFieldType, getFieldName,
	 * getFieldFlags and getFieldLen index this array directly and throw
	 * ArrayIndexOutOfBoundsException for any other index.
	 */
	public static final FieldInfo[] FIELDINFO = new FieldInfo[] { 
			new FieldInfo(0, 1, 2, "komkeyi", 0, 0),
			new FieldInfo(1, 9, 2, "komkavkeyi", 0, 0)
	};

	public static final TableInfo TABLEINFO = new TableInfo("kom", FIELDINFO, 0);

	/**
	 * getKeyList returns this array itself, so every instance shares it.
	 */
	private static final int[] KEYLIST = new int[] { 0, 1 };

	private int komkeyi;
	private int komkavkeyi;

	public KomKeyObj() {
		super();
		this.clear();
	}

	/**
	 * Unlike the no-argument constructor, this marks both fields as modified, even when a value is
	 * 0.
	 */
	public KomKeyObj(int komkeyi, int komkavkeyi) {
		super();
		this.clear();
		this.komkeyi = komkeyi;
		this.komkavkeyi = komkavkeyi;
		modifiedFields.add(KOM_KOMKEYI_IDX);
		modifiedFields.add(KOM_KOMKAVKEYI_IDX);
	}

	public KomKeyObj(KomKeyObj dataset) {
		super();
		this.assign(dataset);
	}

	@Override
	public KomKeyObj clone() {
		KomKeyObj clone = new KomKeyObj(this);
		return clone;
	}

	@Override
	public KomData createReferencedDataSet() {
		return new KomData();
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

	public KomKeyObj createDataSet() {
		return new KomKeyObj();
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
		return new TableRefInfo[0];
	}

	/**
	 * Replaces this key's values, modified set, conditions and non-bindable set with the source's.
	 * A null value fails in SafeGuard.notNull, and any other type throws IllegalArgumentException.
	 */
	public void assign(AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof KomKeyObj) {
			KomKeyObj dataset = (KomKeyObj) value;
			this.komkeyi = dataset.komkeyi ;
			this.komkavkeyi = dataset.komkavkeyi ;
			this.modifiedFields.clear();
			if (dataset.getModifiedFields() != null)
				this.modifiedFields.addAll(dataset.getModifiedFields());
			fieldConditions.clear();
			if (dataset.getFieldConditions() != null)
				fieldConditions.putAll(dataset.getFieldConditions());
			notBindableFields.clear();
			if (dataset.getNotBindableFields() != null)
				notBindableFields.addAll(dataset.getNotBindableFields());
		} else
			throw new IllegalArgumentException("Expected KomKeyObj");
	}

	/**
	 * Leaves fieldConditions and notBindableFields as they are.
	 */
	public void clear() {
		modifiedFields.clear();
		this.komkeyi = 0;
		this.komkavkeyi = 0;
	}

	@Override
	public boolean equals(Object value) {
		if (this == value)
			return true;
		if (value instanceof KomKeyObj) {
			KomKeyObj other = (KomKeyObj) value;
			return (((this.komkeyi == other.komkeyi)) &&
					((this.komkavkeyi == other.komkavkeyi)) &&
					true);
		}
		return false;
	}

	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	@Override
	public int hashCode() {
		// Only the low 16 bits of komkavkeyi reach the hash, XORed over komkeyi. For (1, 1) the
		// input is 65537, which smear turns into 70160.
		return smear((this.komkeyi ^ (this.komkavkeyi << 16)));
	}

	@Override
	public int getCMHash() {
		// Keys that differ only in komkavkeyi get the same value here.
		return this.komkeyi;
	}

	public int getLongField(int nIdx) {
		switch (nIdx) {
		case 0:
			return this.komkeyi; 
		case 1:
			return this.komkavkeyi; 
		default:
			throw new IllegalArgumentException(
					ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public void setLongField(int nIdx, int value) {
		switch (nIdx) {
		case 0:
			this.komkeyi = value;
			break;
		case 1:
			this.komkavkeyi = value;
			break;
		default:
			throw new IllegalArgumentException(
					ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// Reached only for indexes 0 and 1; an unknown index throws before anything is marked.
		modifiedFields.add(nIdx);
	}

	public int getNumericField(int nIdx) {
		switch (nIdx) {
		case 0:
			return this.komkeyi; 
		case 1:
			return this.komkavkeyi; 
		default:
			throw new IllegalArgumentException(
					ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public int[] getKeyList() {
		return KEYLIST;
	}
	
	public void setKomkeyi(int value) {
		this.komkeyi = value;
		modifiedFields.add(KOM_KOMKEYI_IDX);
	}

	public int getKomkeyi() {
		return this.komkeyi;
	}
	
	public void setKomkeyi(int value, ConditionEnum condition) {
		setKomkeyi(value);
		fieldConditions.put(KOM_KOMKEYI_IDX, condition);
	}

	public void setKomkavkeyi(int value) {
		this.komkavkeyi = value;
		modifiedFields.add(KOM_KOMKAVKEYI_IDX);
	}

	public int getKomkavkeyi() {
		return this.komkavkeyi;
	}
	
	public void setKomkavkeyi(int value, ConditionEnum condition) {
		setKomkavkeyi(value);
		fieldConditions.put(KOM_KOMKAVKEYI_IDX, condition);
	}
	/**
	 * Integer.parseInt throws NumberFormatException for null or non-numeric text. For example,
	 * "12" and "3" give the key (12, 3) with both fields marked modified.
	 */
	public static KomKeyObj toKomKeyObj(String komkeyi, String komkavkeyi) {
		KomKeyObj komKey = new KomKeyObj(Integer.parseInt(komkeyi), Integer.parseInt(komkavkeyi));
		return komKey;
	}
	
}
