/*
 * Represents a two-column int key for the "kdc" table. Both columns are described by FIELDINFO and
 * can be reached by index. Each setter records its index in the inherited modifiedFields set, and
 * the condition setters also store a ConditionEnum in fieldConditions. Equality and hashCode use
 * both values, while getCMHash uses only the first. assign copies the values together with all
 * three inherited tracking collections.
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

public final class KdcKeyObj extends DataSetKey implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;
	
	public static final int KDC_KDCKEYI_IDX = 0;
	public static final int KDC_KDCSDSKEYI_IDX = 1;

	/**
	 * Entry positions match the _IDX constants, so FIELDINFO[KDC_KDCSDSKEYI_IDX] describes
	 * kdcsdskeyi; the by-index getters below read these entries.
	 */
	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo(0, 1, 2, "kdckeyi", 0, 0),
		new FieldInfo(1, 9, 2, "kdcsdskeyi", 0, 0)
	};

	public static final TableInfo TABLEINFO = new TableInfo("kdc", FIELDINFO, 0);
	/**
	 * Both field indexes are listed, so the key consists of the two columns together.
	 */
	private static final int[] KEYLIST = {0, 1};
	private int kdckeyi;
	private int kdcsdskeyi;

	/**
	 * clear leaves no field marked modified, so a new key built this way reports nothing as set.
	 */
	public KdcKeyObj() {
		clear();
	}

	public KdcKeyObj(int kdckeyi, int kdcsdskeyi) {
		clear();
		this.kdckeyi = kdckeyi;
		this.kdcsdskeyi = kdcsdskeyi;
		
		// Both indexes are marked because both values were supplied explicitly.
		modifiedFields.add(KdcKeyObj.KDC_KDCKEYI_IDX);
		modifiedFields.add(KdcKeyObj.KDC_KDCSDSKEYI_IDX);
	}

	public KdcKeyObj(KdcKeyObj dataset) {
		assign(dataset);
	}

	@Override
	public KdcKeyObj clone() {
		return new KdcKeyObj(this);
	}

	@Override
	public KdcData createReferencedDataSet() {
		return new KdcData();
	}

	@Override
	public int numFields() {
		return FIELDINFO.length;
	}

	@Override
	public int getFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public String getFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	@Override
	public int getFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	@Override
	public int getFieldLen(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	@Override
	public KdcKeyObj createDataSet() {
		return new KdcKeyObj();
	}

	@Override
	public String getTabName() {
		return TABLEINFO.getTable();
	}

	@Override
	public FieldInfo[] getFieldInfoArr() {
		return FIELDINFO;
	}

	@Override
	public TableInfo getTableInfo() {
		return TABLEINFO;
	}

	public TableRefInfo[] getTableRefInfo() {
		return new TableRefInfo[0];
	}

	@Override
	public void assign(AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof KdcKeyObj) {
			KdcKeyObj ds = (KdcKeyObj) value;
			kdckeyi = ds.kdckeyi;
			kdcsdskeyi = ds.kdcsdskeyi;

			// The target's tracking collections are emptied before copying so its earlier marks do
			// not survive; a null collection on the source leaves the matching one empty.
			modifiedFields.clear();
			if (ds.getModifiedFields() != null) modifiedFields.addAll(ds.getModifiedFields());

			fieldConditions.clear();
			if (ds.getFieldConditions() != null) fieldConditions.putAll(ds.getFieldConditions());

			notBindableFields.clear();
			if (ds.getNotBindableFields() != null) notBindableFields.addAll(ds.getNotBindableFields());
		}
		else throw new IllegalArgumentException("Expected KdcKeyObj");
	}

	@Override
	public void clear() {
		// Only modifiedFields is reset here; fieldConditions and notBindableFields keep their
		// entries.
		modifiedFields.clear();

		// Primitive Typen
		kdckeyi = 0;
		kdcsdskeyi = 0;
	}

	@Override
	public boolean equals(Object value) {
		if (this == value) return true;  // Adressvergleich
		if (value instanceof KdcKeyObj) {  // Typvergleich
			KdcKeyObj ds = (KdcKeyObj) value;

			// Only the two values are compared, so modified marks and conditions have no effect on
			// equality.
			if (kdckeyi == ds.kdckeyi && kdcsdskeyi == ds.kdcsdskeyi) { 
				return true;
			}
		}
		return false;
	}

	private final int smear(int hashCode) {
		// Folds high bits into low bits so that differences in the upper part of the combined
		// value also change the low bits.
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	@Override
	public int hashCode() {
		// The second value is shifted into the upper half before the xor, e.g. 1 and 2 give 1 ^
		// 131072 = 131073 before smearing.
		return smear(kdckeyi ^ (kdcsdskeyi << 16));
	}

	@Override
	public int getCMHash() {
		// Keys that differ only in kdcsdskeyi return the same value here.
		return kdckeyi;
	}

	@Override
	public int getLongField(int nIdx) {
		switch(nIdx) {
		case KdcKeyObj.KDC_KDCKEYI_IDX:
			return kdckeyi;
		case KdcKeyObj.KDC_KDCSDSKEYI_IDX:
			return kdcsdskeyi;
		}
		// Any index other than 0 or 1 ends here.
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}

	@Override
	public void setLongField(int nIdx, int value) {
		switch(nIdx) {
		case KdcKeyObj.KDC_KDCKEYI_IDX:
			kdckeyi = value;
			break;
		case KdcKeyObj.KDC_KDCSDSKEYI_IDX:
			kdcsdskeyi = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// Reached only for a valid index, since the default case throws before any field is
		// marked.
		modifiedFields.add(nIdx);
	}

	@Override
	public int getNumericField(int nIdx) {
		switch(nIdx) {
		case KdcKeyObj.KDC_KDCKEYI_IDX:
			return kdckeyi;
		case KdcKeyObj.KDC_KDCSDSKEYI_IDX:
			return kdcsdskeyi;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public int[] getKeyList() {
		return KEYLIST;
	}


	public void setKdckeyi(int value) {
		kdckeyi = value;
		modifiedFields.add(KDC_KDCKEYI_IDX);
	}

	public int getKdckeyi() {
		return kdckeyi;
	}

	public void setKdckeyi(int value, ConditionEnum condition) {
		setKdckeyi(value);
		// The delegated call also marks the field modified, so this method never stores a
		// condition without that mark.
		fieldConditions.put(KDC_KDCKEYI_IDX, condition);
	}

	public void setKdcsdskeyi(int value) {
		kdcsdskeyi = value;
		modifiedFields.add(KDC_KDCSDSKEYI_IDX);
	}

	public int getKdcsdskeyi() {
		return kdcsdskeyi;
	}

	public void setKdcsdskeyi(int value, ConditionEnum condition) {
		setKdcsdskeyi(value);
		fieldConditions.put(KDC_KDCSDSKEYI_IDX, condition);
	}

	public static KdcKeyObj toKdcKeyObj(
			final String kdckeyi,
			final String kdcsdskeyi
	) {

		// Integer.parseInt throws NumberFormatException for null or non-numeric text; "7" and "3"
		// give a key with both fields marked modified.
		return new KdcKeyObj(Integer.parseInt(kdckeyi), Integer.parseInt(kdcsdskeyi));

	}


}
