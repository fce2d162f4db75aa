/*
 * Holds one row of the vuz table as four integer-like fields, and the first three form the key
 * listed in KEYLIST and returned by createKeyObj. Every setter runs assertIsWriteable and records
 * the field index in the inherited modified set, and the overloads taking a ConditionEnum also
 * store a condition for that index. Index-based accessors switch on positions that match FIELDINFO
 * and the *_IDX constants. The nested Builder assembles rows on a private copy.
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

/**
 * Table: vuz
 */
public final class VuzData extends DataSet implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;

	// field idx 
	public static final int VUZ_VUZUCAKEYI_IDX = 0;
	public static final int VUZ_VUZOBJKEYI_IDX = 1;
	public static final int VUZ_VUZMTYS_IDX = 2;
	public static final int VUZ_VUZUSYKEYI_IDX = 3;

	/**
	 * Each entry's first argument equals its array position and the matching *_IDX constant, which
	 * the index-based accessors and KEYLIST rely on.
	 */
	public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
		// vuz_vuzucakeyi
		new FieldInfo(0, 9,  2, "vuzucakeyi", 0, 0),
		// vuz_vuzobjkeyi
		new FieldInfo(1, 1,  2, "vuzobjkeyi", 0, 0),
		// vuz_vuzmtys
		new FieldInfo(2, 1,  1, "vuzmtys", 0, 0),
		// vuz_vuzusykeyi
		new FieldInfo(3, 8,  2, "vuzusykeyi", 0, 0)
	};
	public static final TableInfo TABLEINFO = new TableInfo("vuz", FIELDINFO, 0);

	/** Field Indices key */
	private static final int[] KEYLIST = new int[] {0, 1, 2};

	private int vuzucakeyi;
	private int vuzobjkeyi;
	private short vuzmtys;
	private int vuzusykeyi;


	public VuzData() {
		this.clear();
	}

	/**
	 * Takes only the three key fields from the key object, leaving vuzusykeyi at 0, and marks
	 * exactly the KEYLIST indices as modified.
	 */
	public VuzData(VuzKeyObj key) {
		this.clear();
		this.vuzucakeyi = key.getVuzucakeyi();
		this.vuzobjkeyi = key.getVuzobjkeyi();
		this.vuzmtys = key.getVuzmtys();
		modifiedFields.clear();
		for(int keyIdx : getKeyList()) {
			modifiedFields.add(keyIdx);
		}
	}

	/**
	 * Marks indices 0 to 2 as modified, the same set KEYLIST names, so a row built from its key
	 * alone reports only key fields as set.
	 */
	public VuzData(
		int vuzucakeyi,
		int vuzobjkeyi,
		short vuzmtys) {
		this.clear();
		this.vuzucakeyi = vuzucakeyi;
		this.vuzobjkeyi = vuzobjkeyi;
		this.vuzmtys = vuzmtys;
		modifiedFields.add(0);
		modifiedFields.add(1);
		modifiedFields.add(2);
	}

	public VuzData(VuzData src) {
		this.assign(src);
	}

	@Override
	public VuzData clone() {
		return new VuzData(this);
	}

	public static int numVuzFields() {
		return FIELDINFO.length;
	}

	public static int getVuzFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public static String getVuzFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public static int getVuzFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public static int getVuzFieldLength(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * DataSet.indexOf signals an unknown name with -1, which is turned into an
	 * IllegalArgumentException naming the field.
	 */
	public static int findVuzField(String fieldName) {
		final int idx = DataSet.indexOf(VuzData.class, fieldName);
		if(idx != -1)	return idx;
		throw new IllegalArgumentException("Illegal field name: " + fieldName);
	}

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

	public int getFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public int getFieldLen(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	@Override
	public VuzData createDataSet() {
		return new VuzData();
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
		return VuzDataRef.TABLEREFINFO;
	}

	/**
	 * Only a VuzData is accepted. The four values are copied, and the modified, condition and
	 * not-bindable collections are replaced by the source's, staying empty where the source's
	 * collection is null.
	 */
	public void assign(AbstractDataSet src) {
		SafeGuard.notNull(src, "DataSet to assign missing");
		if(src instanceof VuzData) {
			final VuzData b = (VuzData) src;

			this.vuzucakeyi = b.vuzucakeyi;
			this.vuzobjkeyi = b.vuzobjkeyi;
			this.vuzmtys = b.vuzmtys;
			this.vuzusykeyi = b.vuzusykeyi;
			modifiedFields.clear();
			if(b.getModifiedFields() != null)
				modifiedFields.addAll(b.getModifiedFields());

			fieldConditions.clear();
			if(b.getFieldConditions() != null)
				fieldConditions.putAll(b.getFieldConditions());

			notBindableFields.clear();
			if(b.getNotBindableFields() != null)
				notBindableFields.addAll(b.getNotBindableFields());
			return;
		}
		throw new IllegalArgumentException("Expected VuzData");
	}

	/**
	 * Resets the four values and the modified set but keeps field conditions and not-bindable
	 * fields.
	 */
	public void clear() {
		modifiedFields.clear();
		this.vuzucakeyi = 0;
		this.vuzobjkeyi = 0;
		this.vuzmtys = 0;
		this.vuzusykeyi = 0;
	}

	/**
	 * Compares all four fields, including the non-key vuzusykeyi, while hashCode uses only the key
	 * fields, so equal rows still hash alike.
	 */
	@Override
	public boolean equals(Object other) {
		if (this == other)
			return true;
		if (other instanceof VuzData) {
			final VuzData that = (VuzData) other;
			return this.vuzucakeyi == that.vuzucakeyi
				&& this.vuzobjkeyi == that.vuzobjkeyi
				&& this.vuzmtys == that.vuzmtys
				&& this.vuzusykeyi == that.vuzusykeyi;
		}
		return false;
	}

	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	/**
	 * Shifts the key fields to bits 0, 10 and 21 before combining them with XOR, so with all three
	 * equal to 1 the mix is 1 ^ 1024 ^ 2097152 = 2098177. A negative vuzmtys is sign-extended
	 * before the shift and sets the high bits.
	 */
	@Override
	public int hashCode() {
		return smear(((this.vuzucakeyi) ^ (this.vuzobjkeyi << 10) ^ (this.vuzmtys << 21)));
	}

	/**
	 * Uses vuzucakeyi alone, so rows that share it share this hash whatever their other fields
	 * hold.
	 */
	public int getCMHash() {
		return this.vuzucakeyi;
	}

	/**
	 * Only index 2 holds a short, and other indices throw, including valid int fields.
	 */
	@Override
	public short getShortField(int nIdx) {
		switch(nIdx) {
			case 2: return this.vuzmtys;
			default:	throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * The writeability check runs before the switch, and the index is recorded only after a
	 * successful store.
	 */
	@Override
	public void setShortField(int nIdx, short value) {
		assertIsWriteable();
		switch(nIdx) {
			case 2: this.vuzmtys = value; break;
			default:	throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	/**
	 * Indices 0, 1 and 3 are the int fields; index 2 is a short and throws here.
	 */
	@Override
	public int getLongField(int nIdx) {
		switch(nIdx) {
			case 0: return this.vuzucakeyi;
			case 1: return this.vuzobjkeyi;
			case 3: return this.vuzusykeyi;
			default:	throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setLongField(int nIdx, int value) {
		assertIsWriteable();
		switch(nIdx) {
			case 0: this.vuzucakeyi = value; break;
			case 1: this.vuzobjkeyi = value; break;
			case 3: this.vuzusykeyi = value; break;
			default:	throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	/**
	 * Covers all four indices and widens vuzmtys to int, so a caller that only needs a number need
	 * not know each field's type.
	 */
	public int getNumericField(int nIdx) {
		switch(nIdx) {
			case 0: return this.vuzucakeyi;
			case 1: return this.vuzobjkeyi;
			case 2: return this.vuzmtys;
			case 3: return this.vuzusykeyi;
			default:	throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Builds the key from the current three key fields; vuzusykeyi is not carried over.
	 */
	@Override
	public VuzKeyObj createKeyObj() {
		return new VuzKeyObj(this.vuzucakeyi, this.vuzobjkeyi, this.vuzmtys);
	}

	public int[] getKeyList() {
		return KEYLIST;
	}

	/**
	 * If assertIsWriteable throws, neither the value nor the modified set changes.
	 */
	public void setVuzucakeyi(int vuzucakeyi) {
		assertIsWriteable();
		this.vuzucakeyi = vuzucakeyi;
		modifiedFields.add(VUZ_VUZUCAKEYI_IDX);
	}

	public int getVuzucakeyi() {
		return this.vuzucakeyi;
	}

	/**
	 * Sets the value first and then stores the condition under the same index, so a write rejected
	 * by a throw leaves no condition behind.
	 */
	public void setVuzucakeyi(int vuzucakeyi, ConditionEnum cond) {
		this.setVuzucakeyi(vuzucakeyi);
		fieldConditions.put(VUZ_VUZUCAKEYI_IDX, cond);
	}


	public void setVuzobjkeyi(int vuzobjkeyi) {
		assertIsWriteable();
		this.vuzobjkeyi = vuzobjkeyi;
		modifiedFields.add(VUZ_VUZOBJKEYI_IDX);
	}

	public int getVuzobjkeyi() {
		return this.vuzobjkeyi;
	}

	public void setVuzobjkeyi(int vuzobjkeyi, ConditionEnum cond) {
		this.setVuzobjkeyi(vuzobjkeyi);
		fieldConditions.put(VUZ_VUZOBJKEYI_IDX, cond);
	}


	public void setVuzmtys(short vuzmtys) {
		assertIsWriteable();
		this.vuzmtys = vuzmtys;
		modifiedFields.add(VUZ_VUZMTYS_IDX);
	}

	public short getVuzmtys() {
		return this.vuzmtys;
	}

	public void setVuzmtys(short vuzmtys, ConditionEnum cond) {
		this.setVuzmtys(vuzmtys);
		fieldConditions.put(VUZ_VUZMTYS_IDX, cond);
	}


	public void setVuzusykeyi(int vuzusykeyi) {
		assertIsWriteable();
		this.vuzusykeyi = vuzusykeyi;
		modifiedFields.add(VUZ_VUZUSYKEYI_IDX);
	}

	public int getVuzusykeyi() {
		return this.vuzusykeyi;
	}

	public void setVuzusykeyi(int vuzusykeyi, ConditionEnum cond) {
		this.setVuzusykeyi(vuzusykeyi);
		fieldConditions.put(VUZ_VUZUSYKEYI_IDX, cond);
	}


	/**
	 * Collects settings on a private VuzData, and build hands out a clone. Later setter calls
	 * therefore do not alter rows already built, and one builder can produce several rows.
	 */
	public static final class Builder {

		private final VuzData data;

		public Builder() {
			this.data = new VuzData();
		}
		/**
		 * Clones the source so builder calls leave the caller's row unchanged.
		 */
		public Builder(VuzData src) {
			this.data = src.clone();
		}

		public VuzData build() {
			return this.data.clone();
		}

		public Builder setVuzucakeyi(int value) {
			this.data.setVuzucakeyi(value);
			return this;
		}
		public Builder setVuzucakeyi(int value, ConditionEnum cond) {
			this.data.setVuzucakeyi(value, cond);
			return this;
		}

		public Builder setVuzobjkeyi(int value) {
			this.data.setVuzobjkeyi(value);
			return this;
		}
		public Builder setVuzobjkeyi(int value, ConditionEnum cond) {
			this.data.setVuzobjkeyi(value, cond);
			return this;
		}

		public Builder setVuzmtys(short value) {
			this.data.setVuzmtys(value);
			return this;
		}
		public Builder setVuzmtys(short value, ConditionEnum cond) {
			this.data.setVuzmtys(value, cond);
			return this;
		}

		public Builder setVuzusykeyi(int value) {
			this.data.setVuzusykeyi(value);
			return this;
		}
		public Builder setVuzusykeyi(int value, ConditionEnum cond) {
			this.data.setVuzusykeyi(value, cond);
			return this;
		}
	}

}
