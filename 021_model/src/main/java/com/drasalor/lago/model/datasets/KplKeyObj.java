/*
 * Holds only the two key fields of a kpl row, with the same index constants, field metadata,
 * equality and hashing as KplData, so a KplData and the key built from its values hash alike.
 * Setters and the value constructor record changed indices in modifiedFields, and conditioned
 * setters add a ConditionEnum in fieldConditions. createReferencedDataSet links a key to an empty
 * KplData, and toKplKeyObj builds a key from text.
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

public final class KplKeyObj extends DataSetKey implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;

	// field idx of KplKeyObj
	public static final int KPL_KPLKAVKEYI_IDX = 0;
	public static final int KPL_KPLSTAKEYS_IDX = 1;

	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo(KPL_KPLKAVKEYI_IDX, 9,2,"kplkavkeyi",0,0),
		new FieldInfo(KPL_KPLSTAKEYS_IDX, 9,1,"kplstakeys",0,0)
	};
	public static final TableInfo TABLEINFO = new TableInfo("kpl", FIELDINFO, 0);
	// field idxs of key fields
	private static final int [] KEYLIST= {
			KPL_KPLKAVKEYI_IDX,
			KPL_KPLSTAKEYS_IDX
	};
	// fields of KplKeyObj
	private int kplkavkeyi; // -- kpl.kplkavkeyi
	private short kplstakeys; // -- kpl.kplstakeys

	public KplKeyObj() {
		clear();
	}

	/**
	 * Uses the setters, so both fields end up marked modified, matching what KplData.createKeyObj
	 * expects to pass in.
	 */
	public KplKeyObj(
		final int kplkavkeyi,
		final short kplstakeys
	) {
		clear();
		setKplkavkeyi(kplkavkeyi);
		setKplstakeys(kplstakeys);
	}

	/**
	 * Values, modified fields, conditions and not-bindable fields all come from assign; a null or
	 * non-KplKeyObj argument is rejected there.
	 */
	public KplKeyObj(final KplKeyObj dataset) {
		assign(dataset);
	}

	@Override
	public KplKeyObj clone() {
		return new KplKeyObj(this);
	}		

	/**
	 * Returns a fresh KplData with default values; the key's own values are not copied into it.
	 */
	@Override 
	public KplData createReferencedDataSet() {
		return new KplData();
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
	public KplKeyObj createDataSet() {
		return new KplKeyObj();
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
	 * A key declares no references, so a new empty array is returned on each call.
	 */
	public TableRefInfo[] getTableRefInfo() {
		final TableRefInfo [] tableRefInfo = {
		};
		return tableRefInfo;
	}

	/**
	 * Each collection is cleared and refilled only when the source's getter is non-null, so a null
	 * source collection leaves this one empty.
	 */
	public void assign(final AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (!(value instanceof KplKeyObj))
			throw new IllegalArgumentException("Expected KplKeyObj");

		KplKeyObj dataset = (KplKeyObj)value;
		this.kplkavkeyi = dataset.kplkavkeyi;
		this.kplstakeys = dataset.kplstakeys;
		modifiedFields.clear();
		if (dataset.getModifiedFields() != null)
			modifiedFields.addAll(dataset.getModifiedFields());
		fieldConditions.clear();
		if (dataset.getFieldConditions() != null)
			fieldConditions.putAll(dataset.getFieldConditions());
		notBindableFields.clear();
		if (dataset.getNotBindableFields() != null)
			notBindableFields.addAll(dataset.getNotBindableFields());
	}

	/**
	 * Resets the values and modifiedFields only; fieldConditions and notBindableFields are kept.
	 */
	@Override
	public void clear() {
		modifiedFields.clear();
		kplkavkeyi = 0;
		kplstakeys = 0;
	}

	@Override
	public boolean equals(final Object value) {
		if (this == value) return true;

		if (!(value instanceof KplKeyObj))
			return false;
		KplKeyObj other = (KplKeyObj)value;
		return kplkavkeyi == other.kplkavkeyi 
			&& kplstakeys == other.kplstakeys
		;
	}
	private final int smear(int hashCode) {
		hashCode ^= hashCode >>> 20 ^ hashCode >>> 12;
		return hashCode ^ hashCode >>> 7 ^ hashCode >>> 4;
	}
	@Override
	public int hashCode() {
		// Same formula as KplData.hashCode, so a key with kplkavkeyi 5 and kplstakeys 1 also
		// hashes to 70164.
		return smear(kplkavkeyi ^ (kplstakeys << 16));
	}
	public int getCMHash() {
		return kplkavkeyi;
	}

	// methods for numeric fields
	public short getShortField(int nIdx) {
		switch(nIdx) {
			case KPL_KPLSTAKEYS_IDX: // 1 -- kpl.kplstakeys
				return kplstakeys;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	/**
	 * Unlike the KplData versions, the typed and named setters here do not call assertIsWriteable;
	 * only index 1 is accepted.
	 */
	public void setShortField(int nIdx, short value) {
		switch(nIdx) {
			case KPL_KPLSTAKEYS_IDX: // 1 -- kpl.kplstakeys
				kplstakeys = value;
				modifiedFields.add(nIdx);
				return;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	public int getLongField(int nIdx) {
		switch(nIdx) {
			case KPL_KPLKAVKEYI_IDX: // 0 -- kpl.kplkavkeyi
				return kplkavkeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	public void setLongField(int nIdx, int value) {
		switch(nIdx) {
			case KPL_KPLKAVKEYI_IDX: // 0 -- kpl.kplkavkeyi
				kplkavkeyi = value;
				modifiedFields.add(nIdx);
				return;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public int getNumericField(int nIdx) {
		switch(nIdx) {
			case KPL_KPLKAVKEYI_IDX: // 0 -- kpl.kplkavkeyi
				return kplkavkeyi;
			case KPL_KPLSTAKEYS_IDX: // 1 -- kpl.kplstakeys
				return kplstakeys;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public int[] getKeyList() {
		return KEYLIST;
	}

	/**
	 * Marks index 0 modified even when the value is unchanged.
	 */
	public void setKplkavkeyi(final int value) {
		kplkavkeyi = value;
		modifiedFields.add(KPL_KPLKAVKEYI_IDX);
	}
	public int getKplkavkeyi() {
		return kplkavkeyi;
	}
	public void setKplkavkeyi(final int value, final ConditionEnum cond) {
		setKplkavkeyi(value);
		fieldConditions.put(KPL_KPLKAVKEYI_IDX, cond);
	}

	public void setKplstakeys(final short value) {
		kplstakeys = value;
		modifiedFields.add(KPL_KPLSTAKEYS_IDX);
	}
	public short getKplstakeys() {
		return kplstakeys;
	}
	public void setKplstakeys(final short value, final ConditionEnum cond) {
		setKplstakeys(value);
		fieldConditions.put(KPL_KPLSTAKEYS_IDX, cond);
	}

	/**
	 * Parses with Integer.parseInt and Short.parseShort, so non-numeric text, or a kplstakeys
	 * outside -32768 to 32767, throws NumberFormatException; for "42" and "7" the key holds 42 and
	 * 7 with both fields marked modified.
	 */
	public static KplKeyObj toKplKeyObj(final String kplkavkeyi, final String kplstakeys) {
		final KplKeyObj obj = new KplKeyObj();
		obj.setKplkavkeyi(Integer.parseInt(kplkavkeyi));
		obj.setKplstakeys(Short.parseShort(kplstakeys));
		return obj;
	}
}
