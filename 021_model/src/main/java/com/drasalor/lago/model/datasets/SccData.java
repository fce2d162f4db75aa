/*
 * Holds one row of the "scc" table as four typed values, together with the static field metadata
 * (FIELDINFO, TABLEINFO) and index constants that the generic DataSet accessors use. Writes go
 * either through the named setters or through the index-based setLongField and setStringField.
 * Both routes record the index in the inherited modifiedFields, and the conditional overloads also
 * store a ConditionEnum in fieldConditions. Index 0 (scckeyi) is the only key column: it alone
 * drives hashCode, getCMHash and createKeyObj, which hands it to SccKeyObj. Builder wraps a
 * private instance and returns clones of it.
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

public final class SccData extends DataSet implements Cloneable, CMHashable {
	private static final long serialVersionUID = 1L;

/**
 * One entry per column in index order; each entry's first argument equals its array position and
 * the matching *_IDX constant, which the index-based accessors rely on.
 */
public static final FieldInfo[] FIELDINFO = {
		new FieldInfo(0,1,2,"scckeyi",0,0),
		new FieldInfo(1,8,2,"sccktykeyi",0,0),
		new FieldInfo(2,2,14,"sccbezc",80,0),
		new FieldInfo(3,2,2,"sccbnukeyi",0,0)
	};

	public static final TableInfo TABLEINFO = new TableInfo("scc",FIELDINFO,0);

	public static final int SCC_SCCKEYI_IDX = 0;
	public static final int SCC_SCCKTYKEYI_IDX = 1;
	public static final int SCC_SCCBEZC_IDX = 2;
	public static final int SCC_SCCBNUKEYI_IDX = 3;

	/**
	 * Only index 0 is a key column; getKeyList returns this array itself, so every caller shares
	 * it.
	 */
	private static final int[] keyList = { 0 };

	private int scckeyi;
	private int sccktykeyi;
	private String sccbezc;
	private int sccbnukeyi;

	public SccData() {
		clear();
	}

	/**
	 * Produces a row holding only the key from key, with every other value at its clear() default,
	 * and marks exactly the key-list indices (here just 0) as modified.
	 */
	public SccData(SccKeyObj key) {
		clear();
		this.scckeyi = key.getScckeyi();

		// clear() has already emptied the set; the loop then leaves it equal to the key list
		// alone.
		modifiedFields.clear();
		for (int idx : getKeyList()) {
			modifiedFields.add(idx);
		}
	}

	public SccData(int scckeyi) {
		clear();
		this.scckeyi = scckeyi;

		modifiedFields.add(SCC_SCCKEYI_IDX);
	}

	/**
	 * No clear() call is needed here, because assign overwrites all four values and the three
	 * tracking collections.
	 */
	public SccData(SccData dataset) {
		assign(dataset);
	}

	/**
	 * Goes through the copy constructor rather than Object.clone, so assign fills the copy's
	 * modified, condition and not-bindable entries from this one.
	 */
	@Override
	public SccData clone()  {
		return new SccData(this);
	}

	public int numFields()  {
		return FIELDINFO.length;
	}
	/**
	 * The metadata lookups index FIELDINFO directly, so an index outside 0..3 raises
	 * ArrayIndexOutOfBoundsException rather than IllegalArgumentException.
	 */
	@Override
	public int getFieldType(int nIdx)  {
		return FIELDINFO[nIdx].getType();
	}
	public String getFieldName(int nIdx)  {
		return FIELDINFO[nIdx].getField();
	}
	public int getFieldFlags(int nIdx)  {
		return FIELDINFO[nIdx].getFlags();
	}
	public int getFieldLen(int nIdx)  {
		return FIELDINFO[nIdx].getLength();
	}
	@Override
	public SccData createDataSet()  {
		return new SccData();
	}
	public String getTabName()  {
		return TABLEINFO.getTable();
	}
	public FieldInfo[] getFieldInfoArr()  {
		return FIELDINFO;
	}
	public TableInfo getTableInfo()  {
		return TABLEINFO;
	}
	public TableRefInfo[] getTableRefInfo()  {
		return SccDataRef.TABLEREFINFO;
	}

	public static int numSccFields()  {
		return FIELDINFO.length;
	}

	public static int getSccFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public static String getSccFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public static int getSccFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public static int getSccFieldLength(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * indexOf signals an unknown name with -1, and that case becomes an IllegalArgumentException,
	 * so callers never receive -1.
	 */
	public static int findSccField(String fieldName) {
		int pos = indexOf(SccData.class, fieldName);
		if (pos != -1)
			return pos;

		throw new IllegalArgumentException("Illegal field name: " + fieldName);
	}

	/**
	 * Replaces all values and the three tracking collections with the source's. A source that is
	 * not an SccData is rejected with IllegalArgumentException. A null collection on the source
	 * leaves the matching one here empty.
	 */
	public void assign(AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof SccData) {
			final SccData dataset = (SccData)value;

			scckeyi = dataset.scckeyi;
			sccktykeyi = dataset.sccktykeyi;
			sccbezc = dataset.sccbezc;
			sccbnukeyi = dataset.sccbnukeyi;

			modifiedFields.clear();
			if (dataset.getModifiedFields() != null)
				modifiedFields.addAll(dataset.getModifiedFields());

			fieldConditions.clear();
			if (dataset.getFieldConditions() != null)
				fieldConditions.putAll(dataset.getFieldConditions());

			notBindableFields.clear();
			if (dataset.getNotBindableFields() != null)
				notBindableFields.addAll(dataset.getNotBindableFields());
		} else {
			throw new IllegalArgumentException("Expected SccData");
		}
	}

	/**
	 * Resets the ints to 0, sccbezc to the empty string, and empties modifiedFields.
	 * fieldConditions and notBindableFields are left as they are.
	 */
	public void clear() {
		modifiedFields.clear();

		scckeyi = 0;
		sccktykeyi = 0;
		sccbezc = "";
		sccbnukeyi = 0;
	}

	@Override
	public boolean equals(Object value) {
		if (this == value)
			return true;

		// All four values take part. sccbezc is compared with Objects.equals, so a null on either
		// side does not throw.
		if (value instanceof SccData) {
			final SccData dataset = (SccData)value;

			return scckeyi == dataset.scckeyi &&
				sccktykeyi == dataset.sccktykeyi &&
				Objects.equals(sccbezc, dataset.sccbezc) &&
				sccbnukeyi == dataset.sccbnukeyi;
		} else {
			return false;
		}

	}

	/**
	 * Folds high bits into low ones. Small values pass through unchanged: 5 gives 5. Larger ones
	 * change: 16 gives 16 ^ (16>>>4) = 17, and 1048576 becomes 1048833 after the first step and
	 * 1122579 after the second.
	 */
	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	/**
	 * Only the key feeds the hash. Rows that are equal therefore always hash alike, while rows
	 * sharing a key but differing elsewhere merely collide.
	 */
	@Override
	public int hashCode() {
		return smear(scckeyi);
	}

	/**
	 * Returns the raw key without smear: key 16 gives 16 here but 17 from hashCode.
	 */
	public int getCMHash() {
		return scckeyi;
	}

	/**
	 * Index 2 is the string column. It and any index outside 0..3 raise IllegalArgumentException
	 * carrying DATASET_TYPE_MISMATCH.
	 */
	@Override
	public int getLongField(int nIdx) {
		switch (nIdx) {
			case 0:
				return scckeyi;
			case 1:
				return sccktykeyi;
			case 3:
				return sccbnukeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setLongField(int nIdx, int value) {
		assertIsWriteable();

		switch (nIdx) {
			case 0:
				scckeyi = value;
				break;
			case 1:
				sccktykeyi = value;
				break;
			case 3:
				sccbnukeyi = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}

		// Reached only after a valid case, so a rejected index leaves modifiedFields unchanged.
		modifiedFields.add(nIdx);
	}

	@Override
	public String getStringField(int nIdx) {
		switch (nIdx) {
			case 2:
				return sccbezc;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setStringField(int nIdx, String value) {
		assertIsWriteable();
		// The null check runs before the switch, so a null value is refused even for a valid index
		// 2.
		SafeGuard.notNull(value, "Set method called with null value");

		switch (nIdx) {
			case 2:
				sccbezc = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}

		modifiedFields.add(nIdx);
	}

	/**
	 * Uses the same index mapping as getLongField.
	 */
	public int getNumericField(int nIdx) {
		switch (nIdx) {
			case 0:
				return scckeyi;
			case 1:
				return sccktykeyi;
			case 3:
				return sccbnukeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * The key object receives only scckeyi, which its constructor marks as modified; the other
	 * three values are not carried over.
	 */
	@Override
	public SccKeyObj createKeyObj() {
		return new SccKeyObj(scckeyi);
	}

	public int[] getKeyList() {
		return keyList;
	}

	/**
	 * assertIsWriteable runs before the assignment, so if it throws, neither the value nor
	 * modifiedFields changes.
	 */
	public void setScckeyi(int value) {
		assertIsWriteable();

		scckeyi = value;

		modifiedFields.add(SCC_SCCKEYI_IDX);
	}


	public int getScckeyi() {
		return scckeyi;
	}

	/**
	 * The plain setter runs first, so the condition is stored only after the write went through.
	 */
	public void setScckeyi(int value, ConditionEnum condition) {
		setScckeyi(value);

		fieldConditions.put(SCC_SCCKEYI_IDX, condition);
	}

	public void setSccktykeyi(int value) {
		assertIsWriteable();

		sccktykeyi = value;

		modifiedFields.add(SCC_SCCKTYKEYI_IDX);
	}

	public int getSccktykeyi() {
		return sccktykeyi;
	}

	public void setSccktykeyi(int value, ConditionEnum condition) {
		setSccktykeyi(value);
		fieldConditions.put(SCC_SCCKTYKEYI_IDX, condition);
	}

	public void setSccbezc(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();

		sccbezc = value;

		modifiedFields.add(SCC_SCCBEZC_IDX);
	}

	public String getSccbezc() {
		return sccbezc;
	}

	public void setSccbezc(String value, ConditionEnum condition) {
		setSccbezc(value);
		fieldConditions.put(SCC_SCCBEZC_IDX, condition);
	}

	public void setSccbnukeyi(int value) {
		assertIsWriteable();

		sccbnukeyi = value;

		modifiedFields.add(SCC_SCCBNUKEYI_IDX);
	}

	public int getSccbnukeyi() {
		return sccbnukeyi;
	}

	public void setSccbnukeyi(int value, ConditionEnum condition) {
		setSccbnukeyi(value);
		fieldConditions.put(SCC_SCCBNUKEYI_IDX, condition);
	}


	/**
	 * Collects setter calls on a private SccData; because its only field is final, the instance
	 * never changes, only its contents do.
	 */
	public final static class Builder {
		private final SccData data;

		public Builder()  {
			data = new SccData();
		}

		/**
		 * Clones the argument, so the builder's setters never modify the caller's instance.
		 */
		public Builder(SccData data)  {
			this.data = data.clone();
		}

		/**
		 * Each call returns a separate clone, so later setter calls on the builder do not reach an
		 * SccData already returned.
		 */
		public SccData build()  {
			return data.clone();
		}

		public Builder setScckeyi(int value) {
			data.setScckeyi(value);
			return this;
		}

		public Builder setScckeyi(int value, ConditionEnum condition) {
			data.setScckeyi(value, condition);
			return this;
		}

		public Builder setSccktykeyi(int value) {
			data.setSccktykeyi(value);
			return this;
		}

		public Builder setSccktykeyi(int value, ConditionEnum condition) {
			data.setSccktykeyi(value, condition);
			return this;
		}

		public Builder setSccbezc(String value) {
			data.setSccbezc(value);
			return this;
		}

		public Builder setSccbezc(String value, ConditionEnum condition) {
			data.setSccbezc(value, condition);
			return this;
		}

		public Builder setSccbnukeyi(int value) {
			data.setSccbnukeyi(value);
			return this;
		}

		public Builder setSccbnukeyi(int value, ConditionEnum condition) {
			data.setSccbnukeyi(value, condition);
			return this;
		}
	}
}
