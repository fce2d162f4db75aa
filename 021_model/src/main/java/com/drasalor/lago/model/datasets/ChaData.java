/*
 * Represents one row of the "cha" table: an integer key, a second integer field and a string
 * field, described by the static FIELDINFO and TABLEINFO arrays that both the static and the
 * instance metadata methods index by position. Fields change through the typed setters, the
 * generic setLongField/setStringField switches or the nested Builder; writes go through
 * assertIsWriteable and record the field index in the inherited modifiedFields, and the condition
 * overloads also fill fieldConditions. createKeyObj derives a ChaKeyObj from the key, and
 * getTableRefInfo hands out the links declared in ChaDataRef.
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

public final class ChaData extends DataSet implements Cloneable, CMHashable { 

	private static final long serialVersionUID = 1L;
	/**
	 * Indices 0 to 2 follow the order of the FIELDINFO entries and the cases in the get/set
	 * switches.
	 */
	public static final int CHA_CHAKEYI_IDX = 0;
	public static final int CHA_CHAKTYKEYI_IDX = 1;
	public static final int CHA_CHABEZC_IDX = 2;
	
	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo(CHA_CHAKEYI_IDX, 1, 2, "chakeyi", 0, 0),
		new FieldInfo(CHA_CHAKTYKEYI_IDX, 8, 2, "chaktykeyi", 0, 0),
		new FieldInfo(CHA_CHABEZC_IDX, 0, 14, "chabezc", 80, 0),
	};

	public static final TableInfo TABLEINFO = new TableInfo("cha", FIELDINFO, 0);
	/**
	 * Only the first field forms the key; the key constructor and createKeyObj both depend on
	 * this.
	 */
	private static final int[] KEYLIST = new int[] {CHA_CHAKEYI_IDX};

	private int chakeyi;
	private int chaktykeyi;
	private String chabezc;
	
	public ChaData() {
		clear();
	}

	/**
	 * Copies only the key value and marks each index in KEYLIST modified, so the other two fields
	 * keep their cleared values and stay unmarked.
	 */
	public ChaData(ChaKeyObj key) {
		clear();
		this.chakeyi = key.getChakeyi();
		this.modifiedFields.clear();
		for (int field : getKeyList()) {
			this.modifiedFields.add(field);
		}
	}

	public ChaData(int chakeyi) {
		clear();
		this.chakeyi = chakeyi;
		modifiedFields.add(CHA_CHAKEYI_IDX);
	}
	
	/**
	 * assign alone suffices here, since it overwrites all three values and the tracking
	 * collections.
	 */
	public ChaData(ChaData dataset) {
		assign(dataset);
	}
	
	@Override
	public ChaData clone() {
		return new ChaData(this);
	}
	
	public static int numChaFields() {
		return FIELDINFO.length;
	}

	public static int getChaFieldType(final int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public static String getChaFieldName(final int nIdx) {
		return FIELDINFO[nIdx].getField();
	}
	public static int getChaFieldFlags(final int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public static int getChaFieldLength(final int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * DataSet.indexOf signals an unknown name with -1, which is turned into an
	 * IllegalArgumentException naming the field.
	 */
	public static int findChaField(String fieldName) {
		int fieldIndex = DataSet.indexOf(ChaData.class, fieldName);
		if (fieldIndex != -1)
			return fieldIndex;
		else
			throw new IllegalArgumentException("Illegal field name: " + fieldName);
	}
	
	public int numFields() {
		return FIELDINFO.length;
	}

	@Override
	public int getFieldType(final int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public String getFieldName(final int nIdx) {
		return FIELDINFO[nIdx].getField();
	}
	
	public int getFieldFlags(final int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public int getFieldLen(final int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	@Override
	public ChaData createDataSet() {
		return new ChaData();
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
		return ChaDataRef.TABLEREFINFO; 
	}

	/**
	 * Copies all three values plus the modified set, field conditions and not-bindable fields; a
	 * null source fails in SafeGuard and a non-ChaData argument throws.
	 */
	public void assign(final AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof ChaData) {
			ChaData dataset = (ChaData)value;

			this.chakeyi = dataset.chakeyi;
			this.chaktykeyi = dataset.chaktykeyi;
			this.chabezc = dataset.chabezc;
			this.modifiedFields.clear();
			if (dataset.getModifiedFields() != null) {
				this.modifiedFields.addAll(dataset.getModifiedFields());
			}
			this.fieldConditions.clear();
			if (dataset.getFieldConditions() != null) {
				this.fieldConditions.putAll(dataset.getFieldConditions());
			}
			this.notBindableFields.clear();
			if (dataset.getNotBindableFields() != null) {
				this.notBindableFields.addAll(dataset.getNotBindableFields());
			}
		} else {
			throw new IllegalArgumentException("Expected ChaData");
		}
	}
	
	/**
	 * Resets both integers to zero and the string to empty, and empties modifiedFields.
	 */
	public void clear() {
		modifiedFields.clear();
		chakeyi = 0;
		chaktykeyi = 0;
		chabezc = "";
	}
	
	/**
	 * Compares all three fields, with Objects.equals handling a null string on either side;
	 * tracking collections play no part.
	 */
	@Override
	public boolean equals(Object value) {
		if (this == value)
			return true;

		if (value instanceof ChaData) {
			ChaData other = (ChaData)value;

			return this.chakeyi == other.chakeyi
					&& this.chaktykeyi == other.chaktykeyi
					&& Objects.equals(chabezc, other.chabezc);
		} else {
			return false;
		}
	}

	// Spreads the bits of the key value for hashing
	private final int smear(int hashCode) {
		hashCode ^= ((hashCode >>> 20) ^ (hashCode >>> 12));
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	/**
	 * Hashes only the key, so equal rows always share a hash while rows differing only in the
	 * other fields collide; key 1 hashes to 1.
	 */
	@Override
	public int hashCode() {
		return smear(chakeyi);
	}

	public int getCMHash() {
		return chakeyi;
	}

	/**
	 * Only the two integer fields are readable here; the string index throws.
	 */
	@Override
	public int getLongField(final int nIdx) {
		switch (nIdx) {
			case CHA_CHAKEYI_IDX:
				return this.chakeyi;
			case CHA_CHAKTYKEYI_IDX:
				return this.chaktykeyi;

			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setLongField(final int nIdx, final int value) {
		assertIsWriteable();
		switch (nIdx) {
			case CHA_CHAKEYI_IDX:
				this.chakeyi = value;
				break;
			case CHA_CHAKTYKEYI_IDX:
				this.chaktykeyi = value;
				break;

			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	@Override
	public String getStringField(final int nIdx) {
		switch (nIdx) {
			case CHA_CHABEZC_IDX:
				return this.chabezc;

			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * The null check runs before the index switch, so a null value is rejected even when the index
	 * is also wrong.
	 */
	@Override
	public void setStringField(final int nIdx, final String value) {
		assertIsWriteable();
		SafeGuard.notNull(value, "Set method called with null value");

		switch (nIdx) {
			case CHA_CHABEZC_IDX:
				this.chabezc = value;
				break;

			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	public int getNumericField(int nIdx) {
		switch (nIdx) {
			case CHA_CHAKEYI_IDX:
				return this.chakeyi;
			case CHA_CHAKTYKEYI_IDX:
				return this.chaktykeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * The new key's int constructor marks its key field modified.
	 */
	@Override
	public ChaKeyObj createKeyObj() {
		return new ChaKeyObj(this.chakeyi);
	}
	
	public int[] getKeyList() {
		return KEYLIST;
	}

	public void setChakeyi(final int value) {
		assertIsWriteable();
		this.chakeyi = value;
		modifiedFields.add(CHA_CHAKEYI_IDX);
	}

	public int getChakeyi() {
		return this.chakeyi;
	}

	public void setChakeyi(final int value, final ConditionEnum condition) {
		setChakeyi(value);
		this.fieldConditions.put(CHA_CHAKEYI_IDX, condition);
	}
	public void setChaktykeyi(final int value) {
		assertIsWriteable();
		this.chaktykeyi = value;
		modifiedFields.add(CHA_CHAKTYKEYI_IDX);
	}

	public int getChaktykeyi() {
		return this.chaktykeyi;
	}

	/**
	 * Delegates to the plain setter, so the writeable check and modified marking happen before the
	 * condition is stored.
	 */
	public void setChaktykeyi(final int value, final ConditionEnum condition) {
		setChaktykeyi(value);
		this.fieldConditions.put(CHA_CHAKTYKEYI_IDX, condition);
	}
	public void setChabezc(final String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.chabezc = value;
		modifiedFields.add(CHA_CHABEZC_IDX);
	}

	public String getChabezc() {
		return this.chabezc;
	}

	public void setChabezc(final String value, final ConditionEnum condition) {
		setChabezc(value);
		this.fieldConditions.put(CHA_CHABEZC_IDX, condition);
	}

	/**
	 * Builds ChaData on a private copy: the source passed in is cloned and build returns a further
	 * clone, so later setter calls never change the source or objects already built. Each setter
	 * delegates to the ChaData setter of the same name and returns this for chaining.
	 */
	public static final class Builder {
		private final ChaData data;
	
		public Builder() {
			data = new ChaData();
		}
		
		public Builder(ChaData data) {
			this.data = data.clone();
		}
		
		/**
		 * Repeated calls give independent instances carrying the builder's current values and
		 * tracking state.
		 */
		public ChaData build() {
			return data.clone();
		}
		public Builder setChakeyi(final int value) {
			data.setChakeyi(value);
			return this;
		}
	
		public Builder setChakeyi(int value, final ConditionEnum condition) {
			data.setChakeyi(value, condition);
			return this;
		}
		public Builder setChaktykeyi(final int value) {
			data.setChaktykeyi(value);
			return this;
		}
	
		public Builder setChaktykeyi(int value, final ConditionEnum condition) {
			data.setChaktykeyi(value, condition);
			return this;
		}
		public Builder setChabezc(final String value) {
			data.setChabezc(value);
			return this;
		}
	
		public Builder setChabezc(String value, final ConditionEnum condition) {
			data.setChabezc(value, condition);
			return this;
		}
	}
}
