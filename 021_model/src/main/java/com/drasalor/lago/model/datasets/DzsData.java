/*
 * Holds one row of the dzs table: two int fields, dzskeyi and dzsktykeyi, and one string field,
 * dzsbezc. They can be read and written through named getters and setters or by index through the
 * FIELDINFO table. Every setter adds the field's index to the inherited modifiedFields set, and
 * the overloads that take a condition also store a ConditionEnum in fieldConditions. equals
 * compares all three values, while hashCode and getCMHash use only dzskeyi, the single key field
 * that DzsKeyObj also carries. The nested Builder edits a private copy and hands out clones.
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

@SuppressWarnings("unused")
public final class DzsData
	extends DataSet implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;

	/**
	 * Field indexes into FIELDINFO and the index-based accessors; the switch statements below
	 * depend on these exact values.
	 */
	public static final int DZS_DZSKEYI_IDX = 0;
	public static final int DZS_DZSKTYKEYI_IDX = 1;
	public static final int DZS_DZSBEZC_IDX = 2;

	/**
	 * Entry order must match the index constants, because every accessor uses the index directly
	 * as the array position.
	 */
	public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
			new FieldInfo(DZS_DZSKEYI_IDX, 1, 2, "dzskeyi", 0, 0),
			new FieldInfo(DZS_DZSKTYKEYI_IDX, 8, 2, "dzsktykeyi", 0, 0),
			new FieldInfo(DZS_DZSBEZC_IDX, 0, 14, "dzsbezc", 80, 0)
	};

	public static final TableInfo TABLEINFO =
		new TableInfo("dzs", FIELDINFO, 0);

	/**
	 * The key consists of the dzskeyi index alone; getKeyList returns this same array instance,
	 * not a copy.
	 */
	private static final int[] KEYLIST = {DZS_DZSKEYI_IDX};

	private int dzskeyi;
	private int dzsktykeyi;
	private java.lang.String dzsbezc;

	public DzsData() {
		clear();
	}

	/**
	 * clear() sets the key before modifiedFields is rebuilt from the key list, so afterwards only
	 * index 0 is marked as modified.
	 */
	public DzsData(final DzsKeyObj key) {

		clear();

		this.dzskeyi = key.getDzskeyi();
		modifiedFields.clear();
		for (int field: getKeyList()) {
			modifiedFields.add(field);
		}
	}

	/**
	 * Unlike the no-argument constructor, this marks dzskeyi as modified, because a value was
	 * supplied.
	 */
	public DzsData(final int dzskeyi) {

		clear();

		this.dzskeyi = dzskeyi;
		modifiedFields.add(DZS_DZSKEYI_IDX);
	}

	/**
	 * assign overwrites all three values and replaces the modified, condition and not-bindable
	 * collections, so clear() is not needed first.
	 */
	public DzsData(final DzsData dataset) {

		assign(dataset);
	}

	@Override
	public DzsData clone() {

		return new DzsData(this);
	}

	public static int numDzsFields() {

		return FIELDINFO.length;
	}

	public static int getDzsFieldType(final int nIdx) {

		return FIELDINFO[nIdx].getType();
	}

	public static String getDzsFieldName(final int nIdx) {

		return FIELDINFO[nIdx].getField();
	}

	public static int getDzsFieldFlags(final int nIdx) {

		return FIELDINFO[nIdx].getFlags();
	}

	public static int getDzsFieldLength(final int nIdx) {

		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * indexOf signals a missing name with -1, which becomes an IllegalArgumentException here
	 * instead of being returned.
	 */
	public static int findDzsField(final String fieldName) {

		final int idx = indexOf(DzsData.class, fieldName);
		
		if (idx != -1) return idx;
		
		throw new IllegalArgumentException("Illegal field name: " + fieldName);
	}

	@Override
	public int numFields() {

		return FIELDINFO.length;
	}

	@Override
	public int getFieldType(final int nIdx) {

		return FIELDINFO[nIdx].getType();
	}

	@Override
	public String getFieldName(final int nIdx) {

		return FIELDINFO[nIdx].getField();
	}

	@Override
	public int getFieldFlags(final int nIdx) {

		return FIELDINFO[nIdx].getFlags();
	}

	@Override
	public int getFieldLen(final int nIdx) {

		return FIELDINFO[nIdx].getLength();
	}

	@Override
	public DzsData createDataSet() {

		return new DzsData();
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
		
		return DzsDataRef.TABLEREFINFO;
	}

	/**
	 * Copies the values and then replaces the three bookkeeping collections with the source's,
	 * skipping any the source reports as null. A value of another dataset type is rejected with
	 * IllegalArgumentException.
	 */
	@Override
	public void assign(final AbstractDataSet value) {

		SafeGuard.notNull(value, "DataSet to assign missing");
		
		if (value instanceof DzsData) {
			final DzsData dataset = (DzsData)value;

			this.dzskeyi = dataset.dzskeyi;
			this.dzsktykeyi = dataset.dzsktykeyi;
			this.dzsbezc = dataset.dzsbezc;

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
			
		}
		else {
			throw new IllegalArgumentException("Expected DzsData");
		}
	}

	/**
	 * Only modifiedFields is emptied; fieldConditions and notBindableFields keep their entries.
	 * The string resets to "" rather than null.
	 */
	@Override
	public void clear() {

		this.modifiedFields.clear();

		this.dzskeyi = 0;
		this.dzsktykeyi = 0;
		this.dzsbezc = "";
	}

	@Override
	@SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
	public boolean equals(final Object value) {

		// Only the three values are compared; modified flags and conditions do not affect
		// equality.
		if (this == value) {
			return true;
		}

		if (value instanceof DzsData) {
			final DzsData other = (DzsData)value;

			return (this.dzskeyi == other.dzskeyi) &&
					(this.dzsktykeyi == other.dzsktykeyi) &&
					(Objects.equals(this.dzsbezc, other.dzsbezc));

		}

		return false;
	}

	// Spreads the key bits to improve the hash distribution
	private final int smear(int hashCode) {

		// Worked example for 4096: 4096 ^ 0 ^ 1 = 4097, then 4097 ^ 32 ^ 256 = 4385.
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	@Override
	public int hashCode() {
		// Hashes only the key, which stays consistent with equals, since equal objects always
		// share dzskeyi.
		return smear(this.dzskeyi);
	}

	@Override
	public int getCMHash() {
		// Returns the raw key, without the smearing that hashCode applies.
		return dzskeyi;
	}

	@Override
	public int getLongField(final int nIdx) {

		// Both int fields are reachable here; asking for the string index throws
		// DATASET_TYPE_MISMATCH.
		switch(nIdx) {
			case DZS_DZSKEYI_IDX:
				return dzskeyi;

			case DZS_DZSKTYKEYI_IDX:
				return dzsktykeyi;

			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setLongField(final int nIdx, final int value) {

		assertIsWriteable();
		
		switch(nIdx) {
			case DZS_DZSKEYI_IDX:
				dzskeyi = value;
				break;

			case DZS_DZSKTYKEYI_IDX:
				dzsktykeyi = value;
				break;

			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// Reached only after a valid case, so an invalid index leaves modifiedFields unchanged.
		modifiedFields.add(nIdx);
	}

	@Override
	public String getStringField(final int nIdx) {

		switch(nIdx) {
			case DZS_DZSBEZC_IDX:
				return dzsbezc;

			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setStringField(final int nIdx, final String value) {

		assertIsWriteable();
		
		// Null is rejected before the index is checked, so a null value fails even for a wrong
		// index.
		SafeGuard.notNull(value, "Set method called with null value");

		switch(nIdx) {
			case DZS_DZSBEZC_IDX:
				dzsbezc = value;
				break;

			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	/**
	 * Uses the same mapping as getLongField.
	 */
	@Override
	public int getNumericField(final int nIdx) {

		switch(nIdx) {
			case DZS_DZSKEYI_IDX:
				return dzskeyi;

			case DZS_DZSKTYKEYI_IDX:
				return dzsktykeyi;

			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public DzsKeyObj createKeyObj() {

		return new DzsKeyObj(dzskeyi);
	}

	public int[] getKeyList() {

		return KEYLIST;
	}

	public void setDzskeyi(final int value) {

		assertIsWriteable();
		
		this.dzskeyi = value;
		modifiedFields.add(DZS_DZSKEYI_IDX);
	}
	 
	public int getDzskeyi() {

		return dzskeyi;
	}
	
	/**
	 * The plain setter runs first, so its writability check and modified flag are applied before
	 * the condition is recorded.
	 */
	public void setDzskeyi(final int value, final ConditionEnum condition) {

		setDzskeyi(value);
		this.fieldConditions.put(DZS_DZSKEYI_IDX, condition);
	}

	public void setDzsktykeyi(final int value) {

		assertIsWriteable();
		
		this.dzsktykeyi = value;
		modifiedFields.add(DZS_DZSKTYKEYI_IDX);
	}
	 
	public int getDzsktykeyi() {

		return dzsktykeyi;
	}
	
	public void setDzsktykeyi(final int value, final ConditionEnum condition) {

		setDzsktykeyi(value);
		this.fieldConditions.put(DZS_DZSKTYKEYI_IDX, condition);
	}

	public void setDzsbezc(final java.lang.String value) {

		// Here the null check comes before the writability check, the reverse order of
		// setStringField.
		SafeGuard.notNull(value, "Set method called with null value");

		assertIsWriteable();
		
		this.dzsbezc = value;
		modifiedFields.add(DZS_DZSBEZC_IDX);
	}
	 
	public java.lang.String getDzsbezc() {

		return dzsbezc;
	}
	
	public void setDzsbezc(final java.lang.String value, final ConditionEnum condition) {

		setDzsbezc(value);
		this.fieldConditions.put(DZS_DZSBEZC_IDX, condition);
	}

	public static final class Builder {

		private final DzsData data;

		/**
		 * Starts from the cleared defaults: keys 0 and an empty string, with nothing marked
		 * modified.
		 */
		public Builder() {
			data = new DzsData();
		}

		public Builder(final DzsData data) {
			// Cloning means later builder calls never change the caller's object.
			this.data = data.clone();
		}

		public DzsData build() {
			// Each build returns a separate copy, so the builder can keep being changed without
			// affecting datasets it already built.
			return data.clone();
		}

		public Builder setDzskeyi(final int value) {
			data.setDzskeyi(value);
			return this;
		}

		public Builder setDzskeyi(final int value, final ConditionEnum condition) {
			data.setDzskeyi(value, condition);
			return this;
		}

		public Builder setDzsktykeyi(final int value) {
			data.setDzsktykeyi(value);
			return this;
		}

		public Builder setDzsktykeyi(final int value, final ConditionEnum condition) {
			data.setDzsktykeyi(value, condition);
			return this;
		}

		public Builder setDzsbezc(final java.lang.String value) {
			data.setDzsbezc(value);
			return this;
		}

		public Builder setDzsbezc(final java.lang.String value, final ConditionEnum condition) {
			data.setDzsbezc(value, condition);
			return this;
		}

	}
}
