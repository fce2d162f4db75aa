/*
 * Key object for the "komh" table with a single int value, komhlogkeyi, which alone forms KEYLIST.
 * The setter, the one-value constructor and setLongField add index 0 to modifiedFields, and the
 * condition setter also stores a ConditionEnum for that index in fieldConditions. equals, hashCode
 * and getCMHash all depend only on komhlogkeyi, and createReferencedDataSet returns an empty
 * KomhData.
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

public final class KomhKeyObj extends DataSetKey implements Cloneable, CMHashable {
	
	public static final int KOMH_KOMHLOGKEYI_IDX = 0;

	/**
	 * The index-based accessors read this array directly, so any index other than 0 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final FieldInfo[] FIELDINFO = new FieldInfo[] { 
			new FieldInfo(0, 1, 2, "komhlogkeyi", 0, LagoDbVersionEnum.LAGO_5_22_0.value)
		};

	private static final long serialVersionUID = 1L;

	public static final TableInfo TABLEINFO = new TableInfo("komh", FIELDINFO, 0);

	private static final int[] KEYLIST = new int[] { 0 };

	private int komhlogkeyi;

	public KomhKeyObj() {
		super();
		this.clear();
	}

	/**
	 * Marks the field modified even when the value is 0, unlike the no-argument constructor.
	 */
	public KomhKeyObj(int komhlogkeyi) {
		super();
		this.clear();
		this.komhlogkeyi = komhlogkeyi;
		modifiedFields.add(KOMH_KOMHLOGKEYI_IDX);
	}

	/**
	 * Copies through assign, so the copy starts with the source's modified set, conditions and
	 * non-bindable fields.
	 */
	public KomhKeyObj(KomhKeyObj dataset) {
		super();
		this.assign(dataset);
	}

	@Override
	public KomhKeyObj clone() {
		KomhKeyObj clone = new KomhKeyObj(this);
		return clone;
	}

	@Override
	public KomhData createReferencedDataSet() {
		return new KomhData();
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

	public KomhKeyObj createDataSet() {
		return new KomhKeyObj();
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
	 * Returns a new empty array on each call.
	 */
	public TableRefInfo[] getTableRefInfo() {
		return new TableRefInfo[0];
	}

	/**
	 * A null value or a value that is not a KomhKeyObj fails before any state changes. A null
	 * collection on the source leaves the matching collection here empty.
	 */
	public void assign(AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof KomhKeyObj) {
			KomhKeyObj dataset = (KomhKeyObj) value;
			this.komhlogkeyi = dataset.komhlogkeyi ;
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
			throw new IllegalArgumentException("Expected KomhKeyObj");
	}

	/**
	 * Resets only the value and the modified set, and keeps conditions and non-bindable fields.
	 */
	public void clear() {
		modifiedFields.clear();
		this.komhlogkeyi = 0;
	}

	@Override
	public boolean equals(Object value) {
		if (this == value)
			return true;
		if (value instanceof KomhKeyObj) {
			KomhKeyObj other = (KomhKeyObj) value;
			return (((this.komhlogkeyi == other.komhlogkeyi)) &&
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
		// For example, komhlogkeyi 4096 (0x1000) smears to 0x1121, which is 4385, because the
		// right shifts fold high bits into low ones.
		return smear(this.komhlogkeyi);
	}

	@Override
	public int getCMHash() {
		return this.komhlogkeyi;
	}

	public int getLongField(int nIdx) {
		switch (nIdx) {
		case 0:
			return this.komhlogkeyi; 
		default:
			throw new IllegalArgumentException(
					ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public void setLongField(int nIdx, int value) {
		switch (nIdx) {
		case 0: {
			this.komhlogkeyi = value;
			break;
		}
		default:
			throw new IllegalArgumentException(
					ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// Only index 0 gets here; any other index throws first and marks nothing.
		modifiedFields.add(nIdx);
	}

	public int getNumericField(int nIdx) {
		switch (nIdx) {
		case 0:
			return this.komhlogkeyi; 
		default:
			throw new IllegalArgumentException(
					ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public int[] getKeyList() {
		return KEYLIST;
	}

	public void setKomhlogkeyi(int value) {
		this.komhlogkeyi = value;
		modifiedFields.add(KOMH_KOMHLOGKEYI_IDX);
	}

	public int getKomhlogkeyi() {
		return this.komhlogkeyi;
	}
	
	public void setKomhlogkeyi(int value, ConditionEnum condition) {
		setKomhlogkeyi(value);
		fieldConditions.put(KOMH_KOMHLOGKEYI_IDX, condition);
	}
	
	/**
	 * Integer.parseInt throws NumberFormatException on null or non-numeric text.
	 */
	public static KomhKeyObj toKomhKeyObj(String komhlogkey) {
		KomhKeyObj komKey = new KomhKeyObj(Integer.parseInt(komhlogkey));
		return komKey;
	}


}
