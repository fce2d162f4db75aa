/*
 * Holds a three-integer composite key for the "kaz" table and exposes it to the dataset framework
 * through index-based field access. Every setter, the three-argument constructor and setLongField
 * record the touched index in the inherited modifiedFields set, and the setters taking a
 * ConditionEnum also store it in fieldConditions. assign copies the values and these tracking
 * collections from another instance, and the copy constructor and clone rely on it.
 * createReferencedDataSet links the key to a KazData record.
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

public final class KazKeyObj extends DataSetKey implements Cloneable, CMHashable {
	private static final long serialVersionUID = 1L;

	/**
	 * Each index must equal its entry's position in FIELDINFO, because getFieldType, getFieldName
	 * and the other lookups index that array directly, and it must match the switch cases below.
	 */
	public static final int KAZ_KAZKOMKEYI_IDX = 0;
	public static final int KAZ_KAZARTKEYI_IDX = 1;
	public static final int KAZ_KAZKAVKEYI_IDX = 2;

	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo(KAZ_KAZKOMKEYI_IDX, 9, 2, "kazkomkeyi", 0, 0),
		new FieldInfo(KAZ_KAZARTKEYI_IDX, 9, 2, "kazartkeyi", 0, 0),
		new FieldInfo(KAZ_KAZKAVKEYI_IDX, 9, 2, "kazkavkeyi", 0, 0)
	};

	public static final TableInfo TABLEINFO = new TableInfo("kaz", FIELDINFO, 0);

	/**
	 * getKeyList returns this shared array itself, so a caller that writes into it changes the key
	 * list for every instance.
	 */
	private static final int[] KEYLIST = {
		KAZ_KAZKOMKEYI_IDX, KAZ_KAZARTKEYI_IDX, KAZ_KAZKAVKEYI_IDX
	};
	private int kazkomkeyi;
	private int kazartkeyi;
	private int kazkavkeyi;

	/**
	 * clear() zeroes the fields and empties modifiedFields, so a new key starts with nothing
	 * marked as modified.
	 */
	public KazKeyObj() {
		clear();
	}

	/**
	 * All three indices are marked modified even when a value is 0, unlike the no-argument
	 * constructor.
	 */
	public KazKeyObj(int nKazkomkeyi, int nKazartkeyi, int nKazkavkeyi) {
		clear();
		kazkomkeyi = nKazkomkeyi;
		kazartkeyi = nKazartkeyi;
		kazkavkeyi = nKazkavkeyi;
		modifiedFields.add(KAZ_KAZKOMKEYI_IDX);
		modifiedFields.add(KAZ_KAZARTKEYI_IDX);
		modifiedFields.add(KAZ_KAZKAVKEYI_IDX);
	}

	public KazKeyObj(KazKeyObj dataset) {
		assign(dataset);
	}

	@Override
	public KazKeyObj clone() {
		return new KazKeyObj(this);
	}

	@Override
	public KazData createReferencedDataSet() {
		return new KazData();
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
	public KazKeyObj createDataSet() {
		return new KazKeyObj();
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
	 * The tracking collections are replaced, not merged: each is cleared first, so a source whose
	 * collection is null leaves this one empty. A non-null argument of another type throws
	 * IllegalArgumentException and leaves this object unchanged.
	 */
	public void assign(AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof KazKeyObj dataset) {
			kazkomkeyi = dataset.kazkomkeyi;
			kazartkeyi = dataset.kazartkeyi;
			kazkavkeyi = dataset.kazkavkeyi;
			modifiedFields.clear();
			if (dataset.getModifiedFields() != null)
				modifiedFields.addAll(dataset.getModifiedFields());
			fieldConditions.clear();
			if (dataset.getFieldConditions() != null)
				fieldConditions.putAll(dataset.getFieldConditions());
			notBindableFields.clear();
			if (dataset.getNotBindableFields() != null)
				notBindableFields.addAll(dataset.getNotBindableFields());
		} else {
			throw new IllegalArgumentException("Expected KazKeyObj");
		}
	}

	@Override
	public void clear() {
		// Only modifiedFields is reset here; fieldConditions and notBindableFields keep their
		// entries.
		modifiedFields.clear();
		kazkomkeyi = 0;
		kazartkeyi = 0;
		kazkavkeyi = 0;
	}

	@Override
	public boolean equals(Object value) {
		if (this == value)
			return true;
		if (value instanceof KazKeyObj other) {
			return ((kazkomkeyi == other.kazkomkeyi) && (kazartkeyi == other.kazartkeyi) && (kazkavkeyi == other.kazkavkeyi));
		}
		return false;
	}

	/**
	 * Folds high bits into the low ones, so hash buckets chosen from the low bits still depend on
	 * all three key fields.
	 */
	private final int smear(int hashCode) {
		hashCode ^= hashCode >>> 20 ^ hashCode >>> 12;
		return hashCode ^ hashCode >>> 7 ^ hashCode >>> 4;
	}

	@Override
	public int hashCode() {
		// The shifts put the fields at different bit offsets before mixing. For keys 1, 1, 1 the
		// input is 1 ^ 1024 ^ 2097152 = 2098177. Bits shifted past 32 are dropped.
		return smear(kazkomkeyi ^ (kazartkeyi <<10) ^ (kazkavkeyi <<21));
	}

	/**
	 * Only the first field is used, so keys that differ only in the second or third field share
	 * this hash.
	 */
	public int getCMHash() {
		return kazkomkeyi;
	}

	/**
	 * An index outside 0 to 2 throws IllegalArgumentException instead of returning a value.
	 */
	public int getLongField(int nIdx) {
		switch (nIdx) {
			case KAZ_KAZKOMKEYI_IDX: return kazkomkeyi;
			case KAZ_KAZARTKEYI_IDX: return kazartkeyi;
			case KAZ_KAZKAVKEYI_IDX: return kazkavkeyi;
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}

	/**
	 * The default case throws before modifiedFields is updated, so an invalid index never gets
	 * recorded as modified.
	 */
	public void setLongField(int nIdx, int value) {
		switch (nIdx) {
			case KAZ_KAZKOMKEYI_IDX: kazkomkeyi = value;
				break;
			case KAZ_KAZARTKEYI_IDX: kazartkeyi = value;
				break;
			case KAZ_KAZKAVKEYI_IDX: kazkavkeyi = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}


	@Override
	public int getNumericField(int nIdx) {
		switch (nIdx) {
			case KAZ_KAZKOMKEYI_IDX: return kazkomkeyi;
			case KAZ_KAZARTKEYI_IDX: return kazartkeyi;
			case KAZ_KAZKAVKEYI_IDX: return kazkavkeyi;
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}

	public int[] getKeyList() {
		return KEYLIST;
	}

	public void setKazkomkeyi(int value) {
		kazkomkeyi = value;
		modifiedFields.add(KAZ_KAZKOMKEYI_IDX);
	}

	public int getKazkomkeyi() {
		return kazkomkeyi;
	}

	/**
	 * A later call to the one-argument setter keeps the stored condition, because only this
	 * overload writes fieldConditions.
	 */
	public void setKazkomkeyi(int value, ConditionEnum condition) {
		setKazkomkeyi(value);
		fieldConditions.put(KAZ_KAZKOMKEYI_IDX, condition);
	}

	public void setKazartkeyi(int value) {
		kazartkeyi = value;
		modifiedFields.add(KAZ_KAZARTKEYI_IDX);
	}

	public int getKazartkeyi() {
		return kazartkeyi;
	}

	public void setKazartkeyi(int value, ConditionEnum condition) {
		setKazartkeyi(value);
		fieldConditions.put(KAZ_KAZARTKEYI_IDX, condition);
	}

	public void setKazkavkeyi(int value) {
		kazkavkeyi = value;
		modifiedFields.add(KAZ_KAZKAVKEYI_IDX);
	}

	public int getKazkavkeyi() {
		return kazkavkeyi;
	}

	public void setKazkavkeyi(int value, ConditionEnum condition) {
		setKazkavkeyi(value);
		fieldConditions.put(KAZ_KAZKAVKEYI_IDX, condition);
	}
	
	
	/**
	 * Integer.parseInt throws NumberFormatException for null or non-numeric text. The resulting
	 * key has all three fields marked modified.
	 */
	public static KazKeyObj toKazKeyObj(String kazkomkeyi, String kazartkeyi, String kazkavkeyi) {
		return new KazKeyObj (Integer.parseInt(kazkomkeyi), Integer.parseInt(kazartkeyi), Integer.parseInt(kazkavkeyi) );
	}
}
