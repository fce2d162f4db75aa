/*
 * Holds one row of the "clt" table: four int columns and two String columns. Each column can be
 * reached through named getters and setters or by index, using the CLT_*_IDX constants that match
 * positions in FIELDINFO. Every setter adds its index to the inherited modifiedFields set, and the
 * overloads taking a ConditionEnum also store that condition in fieldConditions. CltKeyObj carries
 * only cltkeyi; the CltKeyObj constructor and createKeyObj convert between the two. Builder
 * applies setter calls to a private copy and returns a fresh clone from each build.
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

public final class CltData extends DataSet implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;

	/**
	 * Each index equals the position of its entry in FIELDINFO, so FIELDINFO[idx] describes the
	 * same column that the switch statements below map idx to; indices 0-3 are the int columns and
	 * 4-5 the String columns.
	 */
	public static final int CLT_CLTKEYI_IDX = 0;
	public static final int CLT_CLTKTYKEYI_IDX = 1;
	public static final int CLT_CLTKVTKEYI_IDX = 2;
	public static final int CLT_CLTVGBKEYI_IDX = 3;
	public static final int CLT_CLTBEZC_IDX = 4;
	public static final int CLT_CLTINAC_IDX = 5;

	public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
		new FieldInfo(CLT_CLTKEYI_IDX, 1, 2, "cltkeyi", 0, 0),
		new FieldInfo(CLT_CLTKTYKEYI_IDX, 8, 2, "cltktykeyi", 0, 0),
		new FieldInfo(CLT_CLTKVTKEYI_IDX, 10, 2, "cltkvtkeyi", 0, 0),
		new FieldInfo(CLT_CLTVGBKEYI_IDX, 10, 2, "cltvgbkeyi", 0, 0),
		new FieldInfo(CLT_CLTBEZC_IDX, 0, 14, "cltbezc", 80, 0),
		new FieldInfo(CLT_CLTINAC_IDX, 2, 14, "cltinac", 100, 0),
	};

	public static final TableInfo TABLEINFO = new TableInfo("clt", FIELDINFO, 0);
	
	/**
	 * Only cltkeyi forms the key; getKeyList returns this shared array, and the CltKeyObj
	 * constructor marks exactly these indices as modified.
	 */
	private static final int[] KEYLIST = new int[] { CLT_CLTKEYI_IDX };


	private int cltkeyi;
	private int cltktykeyi;
	private int cltkvtkeyi;
	private int cltvgbkeyi;
	/**
	 * The String columns start as empty strings via clear and their setters reject null, so a
	 * value set through this class is never null.
	 */
	private String cltbezc;
	private String cltinac;

	public CltData() {
		clear();
	}
	
	/**
	 * Builds a row whose only marked field is the key: after cltkeyi is copied, modifiedFields is
	 * emptied and refilled from getKeyList. For a key of 7 the result has cltkeyi 7, every other
	 * column at its cleared default, and modifiedFields holding just index 0.
	 */
	public CltData(CltKeyObj key) {
		clear();
		cltkeyi = key.getCltkeyi();
		modifiedFields.clear();
		for(int field : getKeyList()) {
			modifiedFields.add(field);
		}
	}
	
	
	public CltData(int cltkeyi) {
		clear();
		this.cltkeyi = cltkeyi;
		this.modifiedFields.add(CLT_CLTKEYI_IDX);
	}

	/**
	 * Copy constructor used by clone; assign copies all six values plus the modified-field,
	 * condition and not-bindable bookkeeping of the source.
	 */
	public CltData(CltData dataset) {
		assign(dataset);
	}

	@Override
	public CltData clone() {
		return new CltData(this);
	}

	public static int numCltFields() {
		return FIELDINFO.length;
	}

	public static int getCltFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public static String getCltFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public static int getCltFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public static int getCltFieldLength(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * Looks a column up by name through the inherited indexOf and turns its -1 result into an
	 * exception, so "cltbezc" yields 4 while an unknown name never comes back as a sentinel.
	 */
	public static int findCltField(String fieldName) {
		int indexOf = indexOf(CltData.class, fieldName);
		if (indexOf != -1) {
			return indexOf;
		}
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
	public CltData createDataSet() {
		return new CltData();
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
		return CltDataRef.TABLEREFINFO;
	}

	/**
	 * Accepts only another CltData; any other dataset type raises IllegalArgumentException after
	 * the null check. Values are copied first, then each bookkeeping collection is cleared and
	 * refilled from the source, so entries this object held before do not survive. A null
	 * collection on the source leaves the target's collection empty.
	 */
	public void assign(AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof CltData) {
			CltData dataset = (CltData) value;
			cltkeyi = dataset.cltkeyi;
			cltktykeyi = dataset.cltktykeyi;
			cltkvtkeyi = dataset.cltkvtkeyi;
			cltvgbkeyi = dataset.cltvgbkeyi;
			cltbezc = dataset.cltbezc;
			cltinac = dataset.cltinac;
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
			return;
		}
		throw new IllegalArgumentException("Expected CltData");
	}

	/**
	 * Resets all columns to 0 or the empty string and empties modifiedFields; fieldConditions and
	 * notBindableFields are not touched here.
	 */
	public void clear() {
		modifiedFields.clear();
		cltkeyi = 0;
		cltktykeyi = 0;
		cltkvtkeyi = 0;
		cltvgbkeyi = 0;
		cltbezc = "";
		cltinac = "";
	}

	@Override
	public boolean equals(Object value) {
		if (this == value) {
			return true;
		}
		// Equality compares the six column values only and ignores modified marks and conditions,
		// so rows with the same values are equal however they were filled.
		if (value instanceof CltData) {
			CltData other = (CltData) value;
			return (cltkeyi == other.cltkeyi) && (cltktykeyi == other.cltktykeyi) && (cltkvtkeyi == other.cltkvtkeyi)
					&& (cltvgbkeyi == other.cltvgbkeyi) && Objects.equals(cltbezc, other.cltbezc)
					&& Objects.equals(cltinac, other.cltinac);
		}
		return false;

	}

	/**
	 * Folds high bits into low ones with unsigned shifts so keys that differ only in upper bits
	 * still spread across hash buckets; values 0 to 15 pass through unchanged, while 4096 becomes
	 * 4097 after the first step and 4385 after the second.
	 */
	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	/**
	 * Hashes on the key alone, which stays consistent with equals because equal rows always share
	 * cltkeyi.
	 */
	@Override
	public int hashCode() {
		return smear(cltkeyi);
	}

	public int getCMHash() {
		return cltkeyi;
	}

	/**
	 * Serves only the four int columns; asking for index 4 or 5 raises the type-mismatch error
	 * instead of converting.
	 */
	@Override
	public int getLongField(int nIdx) {
		switch (nIdx) {
			case CLT_CLTKEYI_IDX: return cltkeyi;
			case CLT_CLTKTYKEYI_IDX: return cltktykeyi;
			case CLT_CLTKVTKEYI_IDX: return cltkvtkeyi;
			case CLT_CLTVGBKEYI_IDX: return cltvgbkeyi;
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}

	@Override
	public void setLongField(int nIdx, int value) {
		// The writeability check runs before the switch, and an invalid index throws before
		// modifiedFields is updated, so a failed call leaves the marked set unchanged.
		assertIsWriteable();
		switch (nIdx) {
			case CLT_CLTKEYI_IDX: {
				cltkeyi = value;
				break;
			}
			case CLT_CLTKTYKEYI_IDX: {
				cltktykeyi = value;
				break;
			}
			case CLT_CLTKVTKEYI_IDX: {
				cltkvtkeyi = value;
				break;
			}
			case CLT_CLTVGBKEYI_IDX: {
				cltvgbkeyi = value;
				break;
			}
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	@Override
	public String getStringField(int nIdx) {
		switch (nIdx) {
			case CLT_CLTBEZC_IDX: return cltbezc;
			case CLT_CLTINAC_IDX: return cltinac;
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}

	@Override
	public void setStringField(int nIdx, String value) {
		assertIsWriteable();
		// Null is rejected before the index is checked, so a null value fails even for an index
		// that is not a String column.
		SafeGuard.notNull(value, "Set method called with null value");
		switch (nIdx) {
			case CLT_CLTBEZC_IDX: {
				cltbezc = value;
				break;
			}
			case CLT_CLTINAC_IDX: {
				cltinac = value;
				break;
			}
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	/**
	 * Returns the same values as getLongField for indices 0-3 and rejects the String columns the
	 * same way.
	 */
	public int getNumericField(int nIdx) {
		switch (nIdx) {
			case CLT_CLTKEYI_IDX: return cltkeyi;
			case CLT_CLTKTYKEYI_IDX: return cltktykeyi;
			case CLT_CLTKVTKEYI_IDX: return cltkvtkeyi;
			case CLT_CLTVGBKEYI_IDX: return cltvgbkeyi;
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}

	@Override
	public CltKeyObj createKeyObj() {
		return new CltKeyObj(cltkeyi);
	}

	public int[] getKeyList() {
		return KEYLIST;
	}

	public void setCltkeyi(int value) {
		assertIsWriteable();
		this.cltkeyi = value;
		this.modifiedFields.add(CLT_CLTKEYI_IDX);
	}

	public int getCltkeyi() {
		return cltkeyi;
	}
	
	/**
	 * The plain setter runs first, so if it throws, for example on a non-writeable row, no
	 * condition is recorded; a later call for the same column replaces the earlier condition.
	 */
	public void setCltkeyi(int value, ConditionEnum condition) {
		setCltkeyi(value);
		fieldConditions.put(CLT_CLTKEYI_IDX, condition);
	}

	public void setCltktykeyi(int value) {
		assertIsWriteable();
		this.cltktykeyi = value;
		this.modifiedFields.add(CLT_CLTKTYKEYI_IDX);
	}

	public int getCltktykeyi() {
		return cltktykeyi;
	}
	
	public void setCltktykeyi(int value, ConditionEnum condition) {
		setCltktykeyi(value);
		fieldConditions.put(CLT_CLTKTYKEYI_IDX, condition);
	}

	public void setCltkvtkeyi(int value) {
		assertIsWriteable();
		this.cltkvtkeyi = value;
		this.modifiedFields.add(CLT_CLTKVTKEYI_IDX);
	}

	public int getCltkvtkeyi() {
		return cltkvtkeyi;
	}
	
	public void setCltkvtkeyi(int value, ConditionEnum condition) {
		setCltkvtkeyi(value);
		fieldConditions.put(CLT_CLTKVTKEYI_IDX, condition);
	}

	public void setCltvgbkeyi(int value) {
		assertIsWriteable();
		this.cltvgbkeyi = value;
		this.modifiedFields.add(CLT_CLTVGBKEYI_IDX);
	}

	public int getCltvgbkeyi() {
		return cltvgbkeyi;
	}
	
	public void setCltvgbkeyi(int value, ConditionEnum condition) {
		setCltvgbkeyi(value);
		fieldConditions.put(CLT_CLTVGBKEYI_IDX, condition);
	}

	/**
	 * Here the null check precedes the writeability check, the reverse of setStringField, so a
	 * null value on a non-writeable row reports the null failure.
	 */
	public void setCltbezc(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.cltbezc = value;
		this.modifiedFields.add(CLT_CLTBEZC_IDX);
	}

	public String getCltbezc() {
		return cltbezc;
	}
	
	public void setCltbezc(String value, ConditionEnum condition) {
		setCltbezc(value);
		fieldConditions.put(CLT_CLTBEZC_IDX, condition);
	}

	public void setCltinac(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.cltinac = value;
		this.modifiedFields.add(CLT_CLTINAC_IDX);
	}

	public String getCltinac() {
		return cltinac;
	}
	
	public void setCltinac(String value, ConditionEnum condition) {
		setCltinac(value);
		fieldConditions.put(CLT_CLTINAC_IDX, condition);
	}


	/**
	 * Collects column values on a private CltData whose setters apply the same null and
	 * writeability checks, so invalid input fails at the setter call rather than at build.
	 */
	public static final class Builder {

		private final CltData data;

		public Builder() {
			this.data = new CltData();
		}

		/**
		 * Starts from a clone, so the builder's setters never modify the caller's row.
		 */
		public Builder(CltData data) {
			this.data = data.clone();
		}

		/**
		 * Each build returns a separate clone, so one builder can produce several rows and later
		 * setter calls do not change rows already built.
		 */
		public CltData build() {
			return data.clone();
		}
		
		public Builder setCltkeyi(int value) {
			data.setCltkeyi(value);
			return this;
		}

		public Builder setCltkeyi(int value, ConditionEnum condition) {
			data.setCltkeyi(value, condition);
			return this;
		}

		public Builder setCltktykeyi(int value) {
			data.setCltktykeyi(value);
			return this;
		}

		public Builder setCltktykeyi(int value, ConditionEnum condition) {
			data.setCltktykeyi(value, condition);
			return this;
		}

		public Builder setCltkvtkeyi(int value) {
			data.setCltkvtkeyi(value);
			return this;
		}

		public Builder setCltkvtkeyi(int value, ConditionEnum condition) {
			data.setCltkvtkeyi(value, condition);
			return this;
		}

		public Builder setCltvgbkeyi(int value) {
			data.setCltvgbkeyi(value);
			return this;
		}

		public Builder setCltvgbkeyi(int value, ConditionEnum condition) {
			data.setCltvgbkeyi(value, condition);
			return this;
		}

		public Builder setCltbezc(String value) {
			data.setCltbezc(value);
			return this;
		}

		public Builder setCltbezc(String value, ConditionEnum condition) {
			data.setCltbezc(value, condition);
			return this;
		}

		public Builder setCltinac(String value) {
			data.setCltinac(value);
			return this;
		}

		public Builder setCltinac(String value, ConditionEnum condition) {
			data.setCltinac(value, condition);
			return this;
		}

	}

}
