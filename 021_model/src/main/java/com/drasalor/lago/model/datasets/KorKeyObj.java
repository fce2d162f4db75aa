/*
 * Key object for the "kor" table built from two int values, korkeyi and korsdskeyi, which together
 * form KEYLIST. Each setter, the two-value constructor and setLongField add the field's index to
 * the inherited modifiedFields set, and the ConditionEnum setters also record a condition per
 * index in fieldConditions. The generic accessors read field metadata from FIELDINFO by the same
 * indexes as the *_IDX constants. equals and hashCode cover both values, getCMHash covers only
 * korkeyi, and createReferencedDataSet returns an empty KorData.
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

public final class KorKeyObj extends DataSetKey implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;

	public static final int KOR_KORKEYI_IDX = 0;
	public static final int KOR_KORSDSKEYI_IDX = 1;

	/**
	 * Array order must match KOR_KORKEYI_IDX and KOR_KORSDSKEYI_IDX, as numFields returns its
	 * length and the getField methods index it directly.
	 */
	public static final FieldInfo[] FIELDINFO = new FieldInfo[] { new FieldInfo(0, 1, 2, "korkeyi",
			0, 0), new FieldInfo(1, 9, 2, "korsdskeyi", 0, 0) };

	public static final TableInfo TABLEINFO = new TableInfo("kor", FIELDINFO, 0);

	private static final int[] KEYLIST = new int[] { 0, 1 };

	private int korkeyi;
	private int korsdskeyi;

	/**
	 * clear leaves both values at 0 and no field marked modified.
	 */
	public KorKeyObj() {
		super();
		this.clear();
	}

	public KorKeyObj(int korkeyi, int korsdskeyi) {
		super();
		this.clear();
		this.korkeyi = korkeyi;
		this.korsdskeyi = korsdskeyi;
		modifiedFields.add(KOR_KORKEYI_IDX);
		modifiedFields.add(KOR_KORSDSKEYI_IDX);
	}

	/**
	 * Copies via assign, taking over the values, modified set, conditions and non-bindable fields.
	 */
	public KorKeyObj(KorKeyObj dataset) {
		super();
		this.assign(dataset);
	}

	@Override
	public KorKeyObj clone() {
		KorKeyObj clone = new KorKeyObj(this);
		return clone;
	}

	@Override
	public KorData createReferencedDataSet() {
		return new KorData();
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

	public KorKeyObj createDataSet() {
		return new KorKeyObj();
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

	/**
	 * Always returns a new empty array.
	 */
	public TableRefInfo[] getTableRefInfo() {
		return new TableRefInfo[0];
	}

	/**
	 * Each of the three collections is cleared before copying, so the result mirrors the source
	 * instead of merging with it.
	 */
	public void assign(AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof KorKeyObj) {
			KorKeyObj dataset = (KorKeyObj) value;
			this.korkeyi = dataset.korkeyi ;
			this.korsdskeyi = dataset.korsdskeyi ;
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
			throw new IllegalArgumentException("Expected KorKeyObj");
	}

	public void clear() {
		modifiedFields.clear();
		this.korkeyi = 0;
		this.korsdskeyi = 0;
	}

	/**
	 * Only the two values count; modified flags and conditions are ignored.
	 */
	@Override
	public boolean equals(Object value) {
		if (this == value)
			return true;
		if (value instanceof KorKeyObj) {
			KorKeyObj other = (KorKeyObj) value;
			return (((this.korkeyi == other.korkeyi)) &&
					((this.korsdskeyi == other.korsdskeyi)) &&
					true);
		}
		return false;
	}

	/**
	 * XOR-folds high bits downward, so keys that differ only in upper bits still differ in lower
	 * bits.
	 */
	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	@Override
	public int hashCode() {
		// korsdskeyi is shifted into the upper half before the XOR. (2, 0) hashes to 2, while (0,
		// 1) starts from 65536 and smears to 70161.
		return smear((this.korkeyi ^ (this.korsdskeyi << 16)));
	}

	@Override
	public int getCMHash() {
		// Depends on korkeyi alone, so keys that share korkeyi collide here.
		return this.korkeyi;
	}

	public int getLongField(int nIdx) {
		switch (nIdx) {
		case 0:
			return this.korkeyi; 
		case 1:
			return this.korsdskeyi; 
		default:
			throw new IllegalArgumentException(
					ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * The index is marked modified only after a valid case has stored the value.
	 */
	public void setLongField(int nIdx, int value) {
		switch (nIdx) {
		case 0:
			this.korkeyi = value;
			break;
		case 1:
			this.korsdskeyi = value;
			break;
		default:
			throw new IllegalArgumentException(
					ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	public int getNumericField(int nIdx) {
		switch (nIdx) {
		case 0:
			return this.korkeyi; 
		case 1:
			return this.korsdskeyi; 
		default:
			throw new IllegalArgumentException(
					ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public int[] getKeyList() {
		return KEYLIST;
	}

	public void setKorkeyi(int value) {
		this.korkeyi = value;
		modifiedFields.add(KOR_KORKEYI_IDX);
	}

	public int getKorkeyi() {
		return this.korkeyi;
	}
	
	public void setKorkeyi(int value, ConditionEnum condition) {
		setKorkeyi(value);
		fieldConditions.put(KOR_KORKEYI_IDX, condition);
	}

	public void setKorsdskeyi(int value) {
		this.korsdskeyi = value;
		modifiedFields.add(KOR_KORSDSKEYI_IDX);
	}

	public int getKorsdskeyi() {
		return this.korsdskeyi;
	}
	
	public void setKorsdskeyi(int value, ConditionEnum condition) {
		setKorsdskeyi(value);
		fieldConditions.put(KOR_KORSDSKEYI_IDX, condition);
	}
	
	/**
	 * Both strings go through Integer.parseInt, which throws NumberFormatException for null or
	 * non-numeric text.
	 */
	public static KorKeyObj toKorKeyObj(String korkeyi, String korsdskeyi) {
		KorKeyObj korKey = new KorKeyObj(Integer.parseInt(korkeyi), Integer.parseInt(korsdskeyi));
		return korKey;
	}
}
