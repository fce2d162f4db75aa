/*
 * Holds one row of the cmz table as a DataSet: two int key columns, cmzcrckeyi and cmzcrmkeyi,
 * plus a short column, cmznums. Values are reached either through typed getters and setters or by
 * field index through getShortField, getLongField and getNumericField. The switch cases in those
 * methods must agree with the index constants and the FIELDINFO order. Every setter records the
 * written index in the inherited modifiedFields set, and the condition overloads also store a
 * ConditionEnum in fieldConditions. CmzKeyObj carries the two key columns alone, CmzDataRef lists
 * what those key columns refer to, and the nested Builder assembles a row through the same
 * setters.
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

@SuppressWarnings("unused")
public final class CmzData extends DataSet implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;
	/**
	 * The index constants give each column's position in FIELDINFO and serve as the case labels of
	 * the index-based accessors; the key indexes 0 and 1 have the same values in CmzKeyObj.
	 */
	public static final int CMZ_CMZCRCKEYI_IDX = 0;
	public static final int CMZ_CMZCRMKEYI_IDX = 1;
	public static final int CMZ_CMZNUMS_IDX = 2;

	/**
	 * Column metadata in index order: the lookups read FIELDINFO[nIdx] directly, so entry i must
	 * describe the column whose constant is i, and an index outside 0..2 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo(CMZ_CMZCRCKEYI_IDX, 9, 2, "cmzcrckeyi", 0, 0),
		new FieldInfo(CMZ_CMZCRMKEYI_IDX, 9, 2, "cmzcrmkeyi", 0, 0),
		new FieldInfo(CMZ_CMZNUMS_IDX, 0, 1, "cmznums", 0, 0),
	};

	public static final TableInfo TABLEINFO = new TableInfo("cmz", FIELDINFO, 0);

	//cmzcrckeyi,cmzcrmkeyi
	private static final int[] KEYLIST = {CMZ_CMZCRCKEYI_IDX,CMZ_CMZCRMKEYI_IDX};

	private int  cmzcrckeyi;
	private int  cmzcrmkeyi;
	private short  cmznums;

	/**
	 * Starts with every column at zero and nothing marked modified.
	 */
	public CmzData() {
		super();
		this.clear();
	}

	/**
	 * Copies only the key columns from the key object and leaves cmznums at zero. Exactly the
	 * KEYLIST indexes end up marked modified. A null key fails with NullPointerException on the
	 * first getter call.
	 */
	public CmzData(final CmzKeyObj key) {
		super();
		this.clear();
		this.cmzcrckeyi = key.getCmzcrckeyi();
		this.cmzcrmkeyi = key.getCmzcrmkeyi();
		this.modifiedFields.clear();
		for (int field : this.getKeyList()) {
			this.modifiedFields.add(field);
		}
	}

	/**
	 * Gives the same state as the key-object constructor but from raw values; for example, (7, 3)
	 * yields keys 7 and 3, cmznums 0 and modified indexes {0, 1}.
	 */
	public CmzData(final int cmzcrckeyi, final int cmzcrmkeyi) {
		super();
		this.clear();
		this.cmzcrckeyi = cmzcrckeyi;
		this.cmzcrmkeyi = cmzcrmkeyi;
		this.modifiedFields.add(CMZ_CMZCRCKEYI_IDX);
		this.modifiedFields.add(CMZ_CMZCRMKEYI_IDX);
	}

	/**
	 * assign copies the values and the modified, condition and not-bindable bookkeeping, so the
	 * copy compares equal and carries the same change state.
	 */
	public CmzData(final CmzData dataset) {
		super();
		this.assign(dataset);
	}

	@Override
	public CmzData clone() {
		return new CmzData(this);
	}

	public static int numCmzFields() { return CmzData.FIELDINFO.length; }
	public static int getCmzFieldType(final int nIdx) { return CmzData.FIELDINFO[nIdx].getType(); }
	public static String getCmzFieldName(final int nIdx) { return CmzData.FIELDINFO[nIdx].getField(); }
	public static int getCmzFieldFlags(final int nIdx) { return CmzData.FIELDINFO[nIdx].getFlags(); }
	public static int getCmzFieldLength(final int nIdx) { return CmzData.FIELDINFO[nIdx].getLength(); }
	/**
	 * Looks the name up through DataSet.indexOf and turns the -1 miss result into an
	 * IllegalArgumentException, so callers never receive -1.
	 */
	public static int findCmzField(final String fieldName) {
		final int ret = DataSet.indexOf(CmzData.class, fieldName);
		if (ret != -1)
			return ret;
		throw new IllegalArgumentException("Illegal field name: " + fieldName);
	}

	public int numFields() { 
		return CmzData.FIELDINFO.length; 
	}

	public int getFieldType(final int nIdx) { 
		return CmzData.FIELDINFO[nIdx].getType(); 
	}

	public String getFieldName(final int nIdx) { 
		return CmzData.FIELDINFO[nIdx].getField(); 
	}

	public int getFieldFlags(final int nIdx) { 
		return CmzData.FIELDINFO[nIdx].getFlags(); 
	}

	public int getFieldLen(final int nIdx) { 
		return CmzData.FIELDINFO[nIdx].getLength(); 
	}

	@Override
	public CmzData createDataSet() {
		return new CmzData();
	}

	public String getTabName() { 
		return CmzData.TABLEINFO.getTable(); 
	}

	public FieldInfo[] getFieldInfoArr() {
		return CmzData.FIELDINFO;
	}

	public TableInfo getTableInfo() { 
		return CmzData.TABLEINFO; 
	}

	/**
	 * The reference metadata comes from CmzDataRef, which pairs the two key columns with CrcData
	 * and CrmData.
	 */
	public TableRefInfo[] getTableRefInfo() {
		return CmzDataRef.TABLEREFINFO;
	}

	/**
	 * Replaces all state with that of another CmzData. A null argument is rejected by
	 * SafeGuard.notNull, and any other DataSet type throws. Each bookkeeping collection is cleared
	 * before copying, so none of this instance's entries survive, and a null collection on the
	 * source leaves the target's collection empty.
	 */
	public void assign(final AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof CmzData) {
			final CmzData copy = (CmzData) value;
			this.cmzcrckeyi = copy.cmzcrckeyi;
			this.cmzcrmkeyi = copy.cmzcrmkeyi;
			this.cmznums = copy.cmznums;
			this.modifiedFields.clear();
			if (copy.getModifiedFields() != null)
				this.modifiedFields.addAll(copy.getModifiedFields());
			this.fieldConditions.clear();
			if (copy.getFieldConditions() != null)
				this.fieldConditions.putAll(copy.getFieldConditions());
			this.notBindableFields.clear();
			if (copy.getNotBindableFields() != null)
				this.notBindableFields.addAll(copy.getNotBindableFields());
		} else {
			throw new IllegalArgumentException("Expected CmzData");
		}
	}

	/**
	 * Resets the values and modifiedFields only; fieldConditions and notBindableFields keep their
	 * entries.
	 */
	public void clear() {
		this.modifiedFields.clear();
		this.cmzcrckeyi = 0;
		this.cmzcrmkeyi = 0;
		this.cmznums = 0;
	}

	/**
	 * Compares the three column values only, ignoring modified, condition and not-bindable
	 * bookkeeping.
	 */
	public boolean equals(final Object value) {
		if (this == value) {
			return true;
		} else if (value instanceof CmzData) {
			final CmzData valueObj = (CmzData) value;
			return this.cmzcrckeyi == 	valueObj.cmzcrckeyi &&  
				this.cmzcrmkeyi == 	valueObj.cmzcrmkeyi &&  
				this.cmznums == 	valueObj.cmznums ;
		} else {
			return false;
		}
	}

	/**
	 * Folds high bits down into the low bits with xor-shifts, so keys that differ only in their
	 * upper bits still spread across hash buckets.
	 */
	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	/**
	 * Uses only the two key columns, shifting cmzcrmkeyi into the upper 16 bits before smearing;
	 * keys 1 and 2 give the input 1 ^ (2 << 16) = 0x20001. Rows that are equal always share their
	 * keys, so leaving cmznums out keeps the equals contract.
	 */
	@Override
	public int hashCode() {
		return smear((cmzcrckeyi ^ (cmzcrmkeyi<<16)));
	}

	/**
	 * Returns cmzcrckeyi alone, so every row with the same cmzcrckeyi shares this hash whatever
	 * its cmzcrmkeyi.
	 */
	public int getCMHash() {
		return this.cmzcrckeyi;
	}

	/**
	 * Only index 2 is a short column; any other index throws with the DATASET_TYPE_MISMATCH text.
	 */
	public short getShortField(final int nIdx) {
		switch (nIdx) {
			case 2: return cmznums;
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * assertIsWriteable runs before the index check, so a read-only row rejects the call even for
	 * an invalid index.
	 */
	public void setShortField(final int nIdx, final short value) {
		assertIsWriteable();
		switch (nIdx) {
			case 2: {cmznums = value;this.modifiedFields.add(nIdx);break; }
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Indexes 0 and 1 are the int key columns; index 2, cmznums, is not reachable here and throws.
	 */
	public int getLongField(final int nIdx) {
		final int ret;
		switch (nIdx) {
			case 0: ret = cmzcrckeyi; break;
			case 1: ret = cmzcrmkeyi; break;
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return ret;
	}

	/**
	 * The index is marked modified only after a valid case has assigned, because the default
	 * branch throws first.
	 */
	public void setLongField(final int nIdx, final int value) {
		assertIsWriteable();
		switch (nIdx) {
			case 0: { cmzcrckeyi = value; break; }
			case 1: { cmzcrmkeyi = value; break; }
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		this.modifiedFields.add(nIdx);
	}

	/**
	 * Widens any of the three columns to int, so cmznums can also be read here.
	 */
	public int getNumericField(final int nIdx) {
		final int ret;
		switch (nIdx) {
			case 0: ret = cmzcrckeyi; break;
			case 1: ret = cmzcrmkeyi; break;
			case 2: ret = cmznums; break;
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return ret;
	}

	/**
	 * Builds a separate key from the current values; later changes to this row do not alter it.
	 */
	public CmzKeyObj createKeyObj() {
		return	new CmzKeyObj(this.cmzcrckeyi, this.cmzcrmkeyi);
	}

	@Override
	public int[] getKeyList() {
		return KEYLIST;
	}

	/**
	 * Checks writability first, then stores the value and marks its index; writing an unchanged
	 * value still marks it modified.
	 */
	public void setCmzcrckeyi(int value) {
		assertIsWriteable();
		this.cmzcrckeyi = value;
		this.modifiedFields.add(CMZ_CMZCRCKEYI_IDX);
	}
	public int getCmzcrckeyi() {
		return this.cmzcrckeyi;
	}
	/**
	 * Sets the value through the plain setter, then records the condition; a second call replaces
	 * the earlier condition for this index.
	 */
	public void setCmzcrckeyi(final int value,final ConditionEnum condition) {
		this.setCmzcrckeyi(value);
		this.fieldConditions.put(CMZ_CMZCRCKEYI_IDX,condition);
	}

	public void setCmzcrmkeyi(int value) {
		assertIsWriteable();
		this.cmzcrmkeyi = value;
		this.modifiedFields.add(CMZ_CMZCRMKEYI_IDX);
	}
	public int getCmzcrmkeyi() {
		return this.cmzcrmkeyi;
	}
	public void setCmzcrmkeyi(final int value,final ConditionEnum condition) {
		this.setCmzcrmkeyi(value);
		this.fieldConditions.put(CMZ_CMZCRMKEYI_IDX,condition);
	}

	public void setCmznums(short value) {
		assertIsWriteable();
		this.cmznums = value;
		this.modifiedFields.add(CMZ_CMZNUMS_IDX);
	}
	public short getCmznums() {
		return this.cmznums;
	}
	public void setCmznums(final short value,final ConditionEnum condition) {
		this.setCmznums(value);
		this.fieldConditions.put(CMZ_CMZNUMS_IDX,condition);
	}

	/*
	 * Inner Builder Class.
	 */
	public static final class Builder {
		/**
		 * This working copy belongs to the builder; both constructors and build clone, so neither
		 * the source row nor any built result shares state with it.
		 */
		private final CmzData data;

		public Builder() {
			this.data = new CmzData();
		}

		/**
		 * A null source throws NullPointerException from the clone call.
		 */
		public Builder(CmzData data) {
			this.data = data.clone();
		}

	/**
	 * Each call returns an independent clone, so the builder can go on being changed and built
	 * again.
	 */
	public CmzData build() {
		return this.data.clone();
	}
	
		/**
		 * The builder setters forward to the row's setters, so they run the same writability check
		 * and modified marking, and they return this for chaining.
		 */
		public Builder setCmzcrckeyi(int value) {
			this.data.setCmzcrckeyi(value);
			return this;
		}
		public Builder setCmzcrckeyi(int value, ConditionEnum condition) {
			this.data.setCmzcrckeyi(value, condition);
			return this;
		}
		public Builder setCmzcrmkeyi(int value) {
			this.data.setCmzcrmkeyi(value);
			return this;
		}
		public Builder setCmzcrmkeyi(int value, ConditionEnum condition) {
			this.data.setCmzcrmkeyi(value, condition);
			return this;
		}
		public Builder setCmznums(short value) {
			this.data.setCmznums(value);
			return this;
		}
		public Builder setCmznums(short value, ConditionEnum condition) {
			this.data.setCmznums(value, condition);
			return this;
		}
	}
	/*
	 * End of Inner Builder Class.
	 */
}
