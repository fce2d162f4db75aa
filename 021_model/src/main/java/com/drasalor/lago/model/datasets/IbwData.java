/*
 * Holds one ibw record with an int field and a String field, both of them key fields. It tracks
 * which fields were written through the inherited modifiedFields, fieldConditions and
 * notBindableFields collections. Constructors and setters add each written field's index to
 * modifiedFields, and the condition setters also store a ConditionEnum for that index. Generic
 * access by index reads metadata from FIELDINFO and values through switch-based getters and
 * setters. createKeyObj and the IbwKeyObj constructor convert between record and key, and Builder
 * collects changes on a private copy that it hands out as clones.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.dataset.TableInfo;
import com.drasalor.common.tools.dataset.TableRefInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.ConditionEnum;

import java.util.Objects;

public final class IbwData extends DataSet implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;

	public static final int IBW_IBWLANKEYI_IDX = 0;

	public static final int IBW_IBWWORC_IDX = 1;

	/**
	 * Positions match the IDX constants, so FIELDINFO[nIdx] describes field nIdx. Both the static
	 * and the instance metadata accessors index it directly, so an index outside 0..1 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final FieldInfo[] FIELDINFO = { new FieldInfo(0, // IBW_IBWLANKEYI_IDX
			9, 2, "ibwlankeyi", 0, 0), new FieldInfo(1, // IBW_IBWWORC_IDX
					1, 14, "ibwworc", 200, 0) };

	public static final TableInfo TABLEINFO = new TableInfo("ibw", FIELDINFO, 0);

	public static int numIbwFields() {
		return FIELDINFO.length;
	}

	public static int getIbwFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public static String getIbwFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public static int getIbwFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public static int getIbwFieldLength(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * An unknown name, signalled by -1 from indexOf, becomes an IllegalArgumentException instead
	 * of a returned index.
	 */
	public static int findIbwField(String fieldName) {
		int retLen = indexOf(IbwData.class, fieldName);
		if (retLen != -1) {
			return retLen;
		}
		throw new IllegalArgumentException("Illegal field name: " + fieldName);
	}

	private static final int[] KEYLIST = { IBW_IBWLANKEYI_IDX, IBW_IBWWORC_IDX };

	private int ibwlankeyi;
	private String ibwworc;

	// create an empty data set
	public IbwData() {
		clear();
	}

	// create a data set from a key, with all key fields marked as modified
	public IbwData(IbwKeyObj key) {
		clear();
		this.ibwlankeyi = key.getIbwlankeyi();
		this.ibwworc = key.getIbwworc();
		// Resets tracking, then marks every key index as modified, which here covers both fields.
		// A null key has already thrown NullPointerException at the first getter.
		modifiedFields.clear();
		for (int x : getKeyList()) {
			modifiedFields.add(x);
		}
	}

	/**
	 * Each field is marked modified right after it is stored, so the new record reports both
	 * fields as set.
	 */
	public IbwData(int ibwlankeyi, String ibwworc) {
		clear();
		this.ibwlankeyi = ibwlankeyi;
		modifiedFields.add(IBW_IBWLANKEYI_IDX);

		this.ibwworc = ibwworc;
		modifiedFields.add(IBW_IBWWORC_IDX);

	}

	public IbwData(IbwData dataset) {
		assign(dataset);
	}

	@Override
	public IbwData clone() {
		return new IbwData(this);
	}

	@Override
	public int numFields() {
		return FIELDINFO.length;
	}

	@Override
	public int getFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	@Override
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
	public IbwData createDataSet() {
		return new IbwData();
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

	@Override
	public TableRefInfo[] getTableRefInfo() {
		return IbwDataRef.TABLEREFINFO;
	}

	@SuppressWarnings("unused")
	@Override
	public void assign(AbstractDataSet value) {
		// Copies both values and replaces this object's modified, condition and not-bindable
		// collections with the source's contents. Where the source reports a collection as null,
		// the target's one is simply left empty.
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof IbwData) {
			IbwData dataset = (IbwData) value;
			this.ibwlankeyi = dataset.ibwlankeyi;
			this.ibwworc = dataset.ibwworc;
			this.modifiedFields.clear();
			if (( dataset.getModifiedFields() != null) ) {
				this.modifiedFields.addAll(dataset.getModifiedFields());
			}
			this.fieldConditions.clear();
			if (( dataset.getFieldConditions() != null)) {
				this.fieldConditions.putAll(dataset.getFieldConditions());
			}
			this.notBindableFields.clear();
			if (( dataset.getNotBindableFields() != null)) {
				this.notBindableFields.addAll(dataset.getNotBindableFields());
			}
			return;
		}
		throw new IllegalArgumentException("Expected IbwData");
	}

	@Override
	public void clear() {
		// Only modifiedFields is reset; fieldConditions and notBindableFields keep their entries.
		this.modifiedFields.clear();
		this.ibwlankeyi = 0;
		this.ibwworc = "";
	}

	@Override
	public boolean equals(Object value) {
		if (this == value) {
			return true;
		}
		if (value instanceof IbwData) {
			IbwData other = (IbwData) value;
			// Compares only the two field values and ignores tracking state. An IbwKeyObj with the
			// same values is never equal, because it is not an IbwData.
			return ibwlankeyi == other.ibwlankeyi && Objects.equals(ibwworc, other.ibwworc);
		} else {
			return false;
		}
	}

	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	@Override
	public int hashCode() {
		// Shift binds tighter than XOR, so this is ibwlankeyi ^ (ibwworc.hashCode() << 16). With
		// ibwlankeyi 5 and ibwworc "" the input is 5, and smear leaves it at 5 because 5 >>> 4 and
		// 5 >>> 7 are both 0.
		return smear(this.ibwlankeyi ^ ibwworc.hashCode() << 16);
	}

	@Override
	public int getCMHash() {
		// Uses only ibwlankeyi, so records that differ just in ibwworc get the same value here.
		return ibwlankeyi;
	}

	@Override
	public int getLongField(int nIdx) {
		switch (nIdx) {
		case IBW_IBWLANKEYI_IDX:
			return ibwlankeyi;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setLongField(int nIdx, int value) {
		// Runs before the switch, so when the check throws, the value and modifiedFields stay
		// unchanged.
		assertIsWriteable();
		switch (nIdx) {
		case IBW_IBWLANKEYI_IDX:
			ibwlankeyi = value;
			modifiedFields.add(nIdx);
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public String getStringField(int nIdx) {
		switch (nIdx) {
		case IBW_IBWWORC_IDX:
			return ibwworc;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setStringField(int nIdx, String value) {
		assertIsWriteable();
		// Null is rejected for every index, even one the switch would refuse anyway.
		SafeGuard.notNull(value, "Set method called with null value");

		switch (nIdx) {
		case IBW_IBWWORC_IDX:
			ibwworc = value;
			modifiedFields.add(nIdx);
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public int getNumericField(int nIdx) {
		switch (nIdx) {
		case IBW_IBWLANKEYI_IDX:
			return ibwlankeyi;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public IbwKeyObj createKeyObj() {
		// The key constructor marks both fields modified, whatever this record's own
		// modifiedFields holds.
		return new IbwKeyObj(this.ibwlankeyi, this.ibwworc);
	}

	@Override
	public int[] getKeyList() {
		return KEYLIST;
	}

	public void setIbwlankeyi(int ibwlankeyi) {
		assertIsWriteable();
		this.ibwlankeyi = ibwlankeyi;
		modifiedFields.add(IBW_IBWLANKEYI_IDX);
	}

	public int getIbwlankeyi() {
		return ibwlankeyi;
	}

	public void setIbwlankeyi(int ibwlankeyi, ConditionEnum condition) {
		// The plain setter runs first, so when it throws no condition is recorded.
		setIbwlankeyi(ibwlankeyi);
		this.fieldConditions.put(IBW_IBWLANKEYI_IDX, condition);
	}

	public void setIbwworc(String ibwworc) {
		SafeGuard.notNull(ibwworc, "Set method called with null value");
		assertIsWriteable();
		this.ibwworc = ibwworc;
		modifiedFields.add(IBW_IBWWORC_IDX);
	}

	public String getIbwworc() {
		return ibwworc;
	}

	public void setIbwworc(String ibwworc, ConditionEnum condition) {
		setIbwworc(ibwworc);
		this.fieldConditions.put(IBW_IBWWORC_IDX, condition);
	}

	/**
	 * Works on a private copy: the constructor clones the given record and build returns a fresh
	 * clone. Later setter calls on the builder therefore change neither the caller's record nor
	 * one built earlier.
	 */
	public final static class Builder {

		private final IbwData data;

		public Builder() {
			this.data = new IbwData();
		}

		public Builder(IbwData data) {
			this.data = data.clone();
		}

		public IbwData build() {
			return this.data.clone();
		}

		public Builder setIbwlankeyi(int ibwlankeyi) {
			data.setIbwlankeyi(ibwlankeyi);
			return this;
		}

		public Builder setIbwlankeyi(int ibwlankeyi, ConditionEnum condition) {
			data.setIbwlankeyi(ibwlankeyi, condition);
			return this;
		}

		public Builder setIbwworc(String ibwworc) {
			data.setIbwworc(ibwworc);
			return this;
		}

		public Builder setIbwworc(String ibwworc, ConditionEnum condition) {
			data.setIbwworc(ibwworc, condition);
			return this;
		}
	}

}
