/*
 * Carries only the two key fields of the kco table, laid out like the first two fields of KcoData,
 * and serves to identify a row. It tracks modified fields and conditions through the inherited
 * DataSetKey state in the same way KcoData does. createReferencedDataSet yields an empty KcoData.
 * Its hashCode matches KcoData's for the same key pair, though equals accepts only another
 * KcoKeyObj.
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

public final class KcoKeyObj extends DataSetKey implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;

	public static final int KCO_KCOKATKEYI_IDX = 0;
	public static final int KCO_KCOSUBKEYI_IDX = 1;

	/**
	 * Same entries as the first two of KcoData.FIELDINFO, so field indexes mean the same in both
	 * classes.
	 */
	public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
		new FieldInfo(0, 9, 2, "kcokatkeyi", 0, 0),
		new FieldInfo(1, 9, 2, "kcosubkeyi", 0, 0)
	};

	public static final TableInfo TABLEINFO = new TableInfo("kco", FIELDINFO, 0);

	private static final int[] KEYLIST = new int[] { 0, 1 };

	private int kcokatkeyi;
	private int kcosubkeyi;

	public KcoKeyObj() {
		super();
		clear();
	}

	/**
	 * Both key fields are marked modified at construction.
	 */
	public KcoKeyObj(int kcokatkeyi, int kcosubkeyi) {
		super();
		clear();
		this.kcokatkeyi = kcokatkeyi;
		this.kcosubkeyi = kcosubkeyi;
		modifiedFields.add(0);
		modifiedFields.add(1);
	}

	public KcoKeyObj(KcoKeyObj dataset) {
		assign(dataset);
	}

	@Override
	public KcoKeyObj clone() {
		return new KcoKeyObj(this);
	}

	/**
	 * Returns an empty row with zero keys; this key's values are not copied into it.
	 */
	@Override
	public KcoData createReferencedDataSet() {
		return new KcoData();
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
	public KcoKeyObj createDataSet() {
		return new KcoKeyObj();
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
	 * A key has no table references of its own; a new empty array is returned on each call.
	 */
	public TableRefInfo[] getTableRefInfo() {
		final TableRefInfo[] empty = new TableRefInfo[0];
		return empty;
	}

	/**
	 * Copies both keys and replaces the modified, condition and unbindable collections with the
	 * source's. Null is handed to SafeGuard.notNull, and a non-KcoKeyObj is rejected with
	 * IllegalArgumentException.
	 */
	public void assign(AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof KcoKeyObj) {
			KcoKeyObj dataset = (KcoKeyObj) value;
			this.kcokatkeyi = dataset.kcokatkeyi;
			this.kcosubkeyi = dataset.kcosubkeyi;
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
			throw new IllegalArgumentException("Expected KcoKeyObj");
		}
	}

	@Override
	public void clear() {
		modifiedFields.clear();
		this.kcokatkeyi = 0;
		this.kcosubkeyi = 0;
	}

	@Override
	public boolean equals(Object value) {
		if (this == value)
			return true;
		if (value instanceof KcoKeyObj) {
			KcoKeyObj another = (KcoKeyObj) value;
			return 	this.kcokatkeyi == another.kcokatkeyi
					&& this.kcosubkeyi == another.kcosubkeyi
			;
		}
		return false;
	}

	private final int smear(int hashCode) {
	  hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
	  return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	@Override
	public int hashCode() {
		return smear(kcokatkeyi ^ (kcosubkeyi << 16));
	}

	/**
	 * Only the first key field, as in KcoData.
	 */
	public int getCMHash() {
		return kcokatkeyi;
	}

	public int getLongField(int nIdx) {
		switch(nIdx) {
		case KCO_KCOKATKEYI_IDX:
			return kcokatkeyi;
		case KCO_KCOSUBKEYI_IDX:
			return kcosubkeyi;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	/**
	 * Unlike KcoData.setLongField, there is no write check; the field is marked modified only when
	 * the index is valid.
	 */
	public void setLongField(int nIdx, int value) {
		switch(nIdx) {
		case KCO_KCOKATKEYI_IDX:
			kcokatkeyi = value;
			break;
		case KCO_KCOSUBKEYI_IDX:
			kcosubkeyi = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	@Override
	public int getNumericField(int nIdx) {
		switch(nIdx) {
		case KCO_KCOKATKEYI_IDX:
			return kcokatkeyi;
		case KCO_KCOSUBKEYI_IDX:
			return kcosubkeyi;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public int[] getKeyList() {
		return KEYLIST;
	}

	/**
	 * No assertIsWriteable call here, unlike the KcoData setters.
	 */
	public void setKcokatkeyi(int value) {
		kcokatkeyi = value;
		modifiedFields.add(0);
	}

	public int getKcokatkeyi() {
		return kcokatkeyi;
	}

	/**
	 * Sets the value, which marks it modified, then records the condition for that field index.
	 */
	public void setKcokatkeyi(int value, ConditionEnum c) {
		setKcokatkeyi(value);
		fieldConditions.put(KCO_KCOKATKEYI_IDX, c);
	}

	public void setKcosubkeyi(int value) {
		kcosubkeyi = value;
		modifiedFields.add(1);
	}

	public int getKcosubkeyi() {
		return kcosubkeyi;
	}

	public void setKcosubkeyi(int value, ConditionEnum c) {
		setKcosubkeyi(value);
		fieldConditions.put(KCO_KCOSUBKEYI_IDX, c);
	}

	/**
	 * Parses both strings as decimal ints; for example, "12" and "7" yield the key (12, 7) with
	 * both fields marked modified. Non-numeric or null input makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	public static KcoKeyObj toKcoKeyObj(String kcokatkeyi, String kcosubkeyi) {
		return new KcoKeyObj(
				Integer.parseInt(kcokatkeyi),
				Integer.parseInt(kcosubkeyi));
	}
}
