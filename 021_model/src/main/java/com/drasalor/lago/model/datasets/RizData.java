/*
 * Holds one row of the riz table: two int key columns and one short value column, described by
 * FIELDINFO, TABLEINFO and KEYLIST, with table references taken from RizDataRef. Values enter
 * through the constructors, the typed setters, the index-based setShortField and setLongField, or
 * the nested Builder. Every setter calls assertIsWriteable first and records the field's index in
 * the inherited modifiedFields; the conditioned setters also store a ConditionEnum. createKeyObj
 * and the RizKeyObj constructor convert between this row and its two-column key, whose index
 * constants match the first two fields here.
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

public final class RizData extends DataSet implements Cloneable, CMHashable {
	private static final long serialVersionUID = 1L;
	
	// Field indices
	public static final int RIZ_RIZRAKKEYI_IDX = 0;
	public static final int RIZ_RIZIIFKEYI_IDX = 1;
	public static final int RIZ_RIZNUMS_IDX = 2;
	
	// Field information
	public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
		new FieldInfo(0, 9, 2, "rizrakkeyi", 0, 0),
		new FieldInfo(1, 9, 2, "riziifkeyi", 0, 0),
		new FieldInfo(2, 2, 1, "riznums", 0, 0),
	};

	// Table information
	public static final TableInfo TABLEINFO = new TableInfo("riz", FIELDINFO, 0);
	
	// List of primary key fields
	private static final int[] KEYLIST = new int[] {
		RIZ_RIZRAKKEYI_IDX,
		RIZ_RIZIIFKEYI_IDX,
	};
	
	// Data
	private int rizrakkeyi;
	private int riziifkeyi;
	/**
	 * riznums is the only non-key column and the only short one, so it is read and written through
	 * the short accessors, not the long ones.
	 */
	private short riznums;

	/**
	 * Create new data set RizData and initialize variables.
	 */
	public RizData() {
		super();
		clear();
	}
	
	/**
	 * Create RizData based on RizKeyObj 
	 */
	public RizData(RizKeyObj key) {
		super();
		clear();
		// A null key throws NullPointerException here.
		this.rizrakkeyi = key.getRizrakkeyi();
		this.riziifkeyi = key.getRiziifkeyi();
		// clear already emptied modifiedFields; clearing again and then marking each KEYLIST index
		// leaves exactly the two key fields marked, while riznums stays 0 and unmarked.
		modifiedFields.clear();
		for (int nKeyIdx : getKeyList()) { modifiedFields.add(nKeyIdx); }
	}

	/**
	 * Create data set RizData for given key values
	 * 
	 * @param rizrakkeyi
	 * @param riziifkeyi
	 */
	public RizData(int rizrakkeyi, int riziifkeyi) {
		super();
		clear();
		
		this.rizrakkeyi = rizrakkeyi;
		this.riziifkeyi = riziifkeyi;
		modifiedFields.add(RIZ_RIZRAKKEYI_IDX);
		modifiedFields.add(RIZ_RIZIIFKEYI_IDX);
	}
	
	/**
	 * Create new data set RizData and assign given data set values. 
	 * 
	 * @param dataset Data set RizData to assign.
	 */
	public RizData(RizData dataset) {
		super();
		// assign copies values plus modified fields, conditions and non-bindable fields, so the
		// copy mirrors the source's tracking state.
		assign(dataset);
	}
	
	@Override
	public RizData clone() {
		return new RizData(this);
	}
	
	/**
	 * These static accessors read the same FIELDINFO as the instance overrides, so field facts are
	 * available without an instance; an index outside 0 to 2 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static int numRizFields() {
		return FIELDINFO.length;
	}
	
	public static int getRizFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}
	
	public static String getRizFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}
	
	public static int getRizFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}
	
	public static int getRizFieldLength(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}
	
	public static int findRizField(String fieldName) {
		int nIdx = indexOf(RizData.class, fieldName);
		// indexOf signals no match with -1, which is turned into an IllegalArgumentException
		// naming the field, so callers never receive -1.
		if (nIdx != -1) {
			return nIdx;
		}
		
		throw new IllegalArgumentException("Illegal field name: " + fieldName);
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
	public RizData createDataSet() {
		return new RizData();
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
		// Unlike the key classes, a row reports the two references in RizDataRef; the shared
		// static array itself is returned.
		return RizDataRef.TABLEREFINFO;
	}
	
	@Override
	public void assign(AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (!(value instanceof RizData)) {
			throw new IllegalArgumentException("Expected RizData");
		}
		
		RizData dataset = (RizData) value;
		this.rizrakkeyi = dataset.rizrakkeyi;
		this.riziifkeyi = dataset.riziifkeyi;
		this.riznums = dataset.riznums;
		modifiedFields.clear();
		if (dataset.getModifiedFields() != null) {
			modifiedFields.addAll(dataset.getModifiedFields());
		}
		fieldConditions.clear();
		if (dataset.getFieldConditions() != null) {
			fieldConditions.putAll(dataset.getFieldConditions());
		}
		notBindableFields.clear();
		if (dataset.getNotBindableFields() != null) {
			notBindableFields.addAll(dataset.getNotBindableFields());
		}
	}
	
	@Override
	public void clear() {
		modifiedFields.clear();
		rizrakkeyi = 0;
		riziifkeyi = 0;
		riznums = 0;
	}
	
	@Override
	public boolean equals(Object value) {
		if (this == value) {
			return true;
		}
		
		if (value instanceof RizData) {
			RizData other = (RizData) value;
			// riznums is part of equality, so rows with the same key but different riznums differ;
			// hashCode uses only key columns, which still gives equal rows equal hashes.
			return rizrakkeyi == other.rizrakkeyi &&
					riziifkeyi == other.riziifkeyi &&
					riznums == other.riznums;
		}
		
		return false;
	}
	
	private final int smear(int hashCode) {
		hashCode ^= hashCode >>> 20 ^ hashCode >>> 12;
		return hashCode ^ hashCode >>> 7 ^ hashCode >>> 4;
	}
	
	@Override
	public int hashCode() {
		// For keys (1,1) the input is 1 ^ 65536 = 65537 and smear gives 70160; riziifkeyi bits
		// above 15 shift out, so (0,0) and (0,65536) hash alike though equals tells them apart.
		return smear(rizrakkeyi^(riziifkeyi<<16));
	}
	
	@Override
	public int getCMHash() {
		// Uses only the first key column, so rows sharing rizrakkeyi give the same value whatever
		// riziifkeyi is.
		return rizrakkeyi;
	}
	
	@Override
	public short getShortField(int nIdx) {
		switch (nIdx) {
			// Only index 2 is short; a key index here throws.
			case RIZ_RIZNUMS_IDX: return riznums;
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	
	@Override
	public void setShortField(int nIdx, short value) {
		// The writeability check runs before the index switch and before modifiedFields is
		// touched.
		assertIsWriteable();
		switch (nIdx) {
			case RIZ_RIZNUMS_IDX: riznums = ((short) value); break;
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// Reached only for a valid index, since the default branch throws first.
		modifiedFields.add(nIdx);
	}
	
	@Override
	public int getLongField(int nIdx) {
		switch (nIdx) {
			// The int key columns are served through the long accessor.
			case RIZ_RIZRAKKEYI_IDX: return rizrakkeyi;
			case RIZ_RIZIIFKEYI_IDX: return riziifkeyi;
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	
	@Override
	public void setLongField(int nIdx, int value) {
		assertIsWriteable();
		switch (nIdx) {
			case RIZ_RIZRAKKEYI_IDX: rizrakkeyi = ((int) value); break;
			case RIZ_RIZIIFKEYI_IDX: riziifkeyi = ((int) value); break;
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}
	
	@Override
	public int getNumericField(int nIdx) {
		switch (nIdx) {
			case RIZ_RIZRAKKEYI_IDX: return rizrakkeyi;
			case RIZ_RIZIIFKEYI_IDX: return riziifkeyi;
			// Covers all three fields, widening riznums to int.
			case RIZ_RIZNUMS_IDX: return riznums;
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	
	@Override
	public RizKeyObj createKeyObj() {
		// A new key built from the current key values only; riznums and tracking state are not
		// carried over.
		return new RizKeyObj(rizrakkeyi,riziifkeyi);
	}
	
	@Override
	public int[] getKeyList() {
		return KEYLIST;
	}
	
	/**
	 * Set value of field RIZRAKKEYI.
	 * 
	 * @param value The value to set for field RIZRAKKEYI.
	 */
	public void setRizrakkeyi (int value) {
		assertIsWriteable();
		this.rizrakkeyi = ((int) value);
		modifiedFields.add(RIZ_RIZRAKKEYI_IDX);
	}
	
	/**
	 * Get value of field RIZRAKKEYI
	 * 
	 * @return Value of field RIZRAKKEYI.
	 */
	public int getRizrakkeyi() {
		return rizrakkeyi;
	}
	
	public void setRizrakkeyi(int value, ConditionEnum condition) {
		setRizrakkeyi(value);
		// The condition is stored after the value and replaces any earlier condition for this
		// field.
		fieldConditions.put(RIZ_RIZRAKKEYI_IDX, condition);
	}
	
	/**
	 * Set value of field RIZIIFKEYI.
	 * 
	 * @param value The value to set for field RIZIIFKEYI.
	 */
	public void setRiziifkeyi (int value) {
		assertIsWriteable();
		this.riziifkeyi = ((int) value);
		modifiedFields.add(RIZ_RIZIIFKEYI_IDX);
	}
	
	/**
	 * Get value of field RIZIIFKEYI
	 * 
	 * @return Value of field RIZIIFKEYI.
	 */
	public int getRiziifkeyi() {
		return riziifkeyi;
	}
	
	public void setRiziifkeyi(int value, ConditionEnum condition) {
		setRiziifkeyi(value);
		fieldConditions.put(RIZ_RIZIIFKEYI_IDX, condition);
	}
	
	/**
	 * Set value of field RIZNUMS.
	 * 
	 * @param value The value to set for field RIZNUMS.
	 */
	public void setRiznums (short value) {
		assertIsWriteable();
		this.riznums = ((short) value);
		modifiedFields.add(RIZ_RIZNUMS_IDX);
	}
	
	/**
	 * Get value of field RIZNUMS
	 * 
	 * @return Value of field RIZNUMS.
	 */
	public short getRiznums() {
		return riznums;
	}
	
	public void setRiznums(short value, ConditionEnum condition) {
		setRiznums(value);
		fieldConditions.put(RIZ_RIZNUMS_IDX, condition);
	}
	
	/**
	 * Builds RizData on a private instance; the copying constructor clones its argument, so
	 * builder setters don't change the caller's field values, and a null argument throws
	 * NullPointerException.
	 */
	public final static class Builder {
		
		private final RizData data;
		
		public Builder() {
			this.data = new RizData();
		}
		
		public Builder(RizData data) {
			this.data = data.clone();
		}
		
		public RizData build() {
			// Each build returns a fresh clone, so the builder's own instance is never handed out
			// and later setter calls don't reach objects already built.
			return data.clone();
		}
		
		public Builder setRizrakkeyi(int value) {
			// Delegates to the RizData setter, so assertIsWriteable and modifiedFields apply on
			// the builder's instance too.
			data.setRizrakkeyi(value);
			return this;
		}
		
		public Builder setRizrakkeyi(int value, ConditionEnum condition) {
			data.setRizrakkeyi(value, condition);
			return this;
		}
		
		public Builder setRiziifkeyi(int value) {
			data.setRiziifkeyi(value);
			return this;
		}
		
		public Builder setRiziifkeyi(int value, ConditionEnum condition) {
			data.setRiziifkeyi(value, condition);
			return this;
		}
		
		public Builder setRiznums(short value) {
			data.setRiznums(value);
			return this;
		}
		
		public Builder setRiznums(short value, ConditionEnum condition) {
			data.setRiznums(value, condition);
			return this;
		}
	}
}
