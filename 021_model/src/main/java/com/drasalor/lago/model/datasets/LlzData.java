/*
 * Holds one row of the llz table as two int fields and exposes them by index, by name and through
 * typed getters and setters. The static FIELDINFO and TABLEINFO describe the columns for every
 * instance. Each setter checks writeability, stores the value and records the field index in
 * modifiedFields, and the ConditionEnum overloads also file a condition in fieldConditions.
 * assign, the copy constructor and clone carry the values plus the modified, condition and
 * not-bindable entries, and Builder applies setter calls to a private copy.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.dataset.TableInfo;
import com.drasalor.common.tools.dataset.TableRefInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.ConditionEnum;

public final class LlzData extends DataSet implements Cloneable, CMHashable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Positions into FIELDINFO; the switches and modifiedFields use the same numbers, so the array
	 * order must match them.
	 */
	public static final int LLZ_LLZLGOKEYI_IDX = 0;
	public static final int LLZ_LLZSUBKEYI_IDX = 1;
	public static final FieldInfo FIELDINFO[] = {
        new FieldInfo(0, 10, 2, "llzlgokeyi", 0, 0),
        new FieldInfo(1, 8, 2, "llzsubkeyi", 0, 0),
    };
	public static final TableInfo TABLEINFO = new TableInfo("llz", FIELDINFO, 0);
	/**
	 * Empty because the table declares no key fields, which is why createKeyObj returns null.
	 */
	private static final int[] KEYLIST = {};
	
	// Actual dataset attributes
	private int llzlgokeyi;
	private int llzsubkeyi;
	
	public LlzData() {
		clear();			
	}
	
	public LlzData(LlzData dataset) {
		assign(dataset);
	}
	
	 @Override
	    public LlzData clone() {
		     // Goes through the copy constructor, so assign re-adds the values and bookkeeping
		     // entries into the new object.
		     return new LlzData(this);
	    }
	
	/**
	 * Returns llzlgokeyi unmixed, the same value hashCode gives.
	 */
	public int getCMHash() {
		return llzlgokeyi;
	}

    // Static body
	public static int numLlzFields() {
		return FIELDINFO.length;
	}
	
	/**
	 * The static and instance accessors index FIELDINFO directly, so an index outside 0..1 throws
	 * ArrayIndexOutOfBoundsException rather than IllegalArgumentException.
	 */
	public static int getLlzFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}
	
	public static String getLlzFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}
	
	public static int getLlzFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}
	
	public static int getLlzFieldLength(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}
	
	public static int findLlzField(String fieldName) {
		// indexOf is inherited and reports a miss as -1, which becomes an IllegalArgumentException
		// naming the field.
		int result = indexOf(LlzData.class, fieldName);
		if(result != -1)
			return result;
		throw new IllegalArgumentException("Illegal field name: "+fieldName);
	}
	
	// Non-static body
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
	public LlzData createDataSet() {
		return new LlzData();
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
		return LlzDataRef.TABLEREFINFO;
	}
	
	public void assign(AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
	
		if (value instanceof LlzData) {
            LlzData dataset = (LlzData)value;
            
            llzlgokeyi = dataset.llzlgokeyi;
			llzsubkeyi = dataset.llzsubkeyi;

			// Bookkeeping is replaced, not merged: each collection is emptied and refilled from
			// the source, and a null source collection leaves it empty.
			modifiedFields.clear();
			if(dataset.getModifiedFields() != null)	
				modifiedFields.addAll(dataset.getModifiedFields());
			
			fieldConditions.clear();
			if(dataset.getFieldConditions() != null)	
				fieldConditions.putAll(dataset.getFieldConditions());
			
			notBindableFields.clear();
		    if(dataset.getNotBindableFields() != null)
		    	notBindableFields.addAll(dataset.getNotBindableFields());

		} else {
			throw new IllegalArgumentException("Expected LlzData");
		}
	}
	
	/**
	 * Resets modifiedFields and both values only; fieldConditions and notBindableFields keep their
	 * entries.
	 */
	public void clear() {
		modifiedFields.clear();
		llzlgokeyi = 0;
		llzsubkeyi = 0;
	}
	
	@Override
	public boolean equals(Object value) {
		if(this == value) return true;
		if (value instanceof LlzData) {
			final LlzData other = (LlzData) value;
			// Compares both fields while hashCode uses only llzlgokeyi, so equal objects still
			// hash alike and rows differing only in llzsubkeyi share a hash.
			return	llzlgokeyi == other.llzlgokeyi &&
					llzsubkeyi == other.llzsubkeyi;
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
		return	llzlgokeyi;
	}


	@Override
	public int getLongField(int nIdx) {
		// default is listed first, but Java takes it only when no case matches, so any index other
		// than 0 or 1 throws DATASET_TYPE_MISMATCH.
		switch(nIdx) {
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
			case LLZ_LLZLGOKEYI_IDX:
				return llzlgokeyi;
			case LLZ_LLZSUBKEYI_IDX:
				return llzsubkeyi;
		}
	}
	
	@Override
	public void setLongField(int nIdx, int value) {
		assertIsWriteable();
		switch(nIdx) {
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
			case LLZ_LLZLGOKEYI_IDX:
				llzlgokeyi = value;
				break;
			case LLZ_LLZSUBKEYI_IDX:
				llzsubkeyi = value;
				break;
		}
		// Reached only after a matching case, so a bad index never marks a field modified.
		modifiedFields.add(nIdx);
	}
	
	
	public int getNumericField(int nIdx) {
		switch(nIdx) {
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
			case LLZ_LLZLGOKEYI_IDX:
				return llzlgokeyi;
			case LLZ_LLZSUBKEYI_IDX:
				return llzsubkeyi;
		}
	}
	
	@Override
	public DataSetKey createKeyObj() {
		return null;
	}
	
	public int[] getKeyList() {
		return KEYLIST;
	}

	public void setLlzlgokeyi(int value) {
		assertIsWriteable();
		llzlgokeyi = value;
		modifiedFields.add(LLZ_LLZLGOKEYI_IDX);
	}
	
	public int getLlzlgokeyi() {
		return llzlgokeyi;
	}
	
	public void setLlzlgokeyi(int value, ConditionEnum cond) {
		// The value is stored and marked modified first, then the condition is filed under the
		// same index.
		setLlzlgokeyi(value);
		fieldConditions.put(LLZ_LLZLGOKEYI_IDX, cond);
	}

	public void setLlzsubkeyi(int value) {
		assertIsWriteable();
		llzsubkeyi = value;
		modifiedFields.add(LLZ_LLZSUBKEYI_IDX);
	}
	
	public int getLlzsubkeyi() {
		return llzsubkeyi;
	}
	
	public void setLlzsubkeyi(int value, ConditionEnum cond) {
		setLlzsubkeyi(value);
		fieldConditions.put(LLZ_LLZSUBKEYI_IDX, cond);
	}

	
	/**
	 * Fluent wrapper over a private copy: the constructor clones the given dataset so the caller's
	 * object is not changed, and build clones again so later setter calls do not reach objects
	 * already built.
	 */
	public static final class Builder {

		private final LlzData data;

		public Builder() {
			this.data = new LlzData();
		}

		public Builder(LlzData data) {
			this.data = data.clone();
		}

		public LlzData build() {
			return data.clone();
		}

		public Builder setLlzlgokeyi(final int value) {
			data.setLlzlgokeyi(value);
			return this;
		}
		
		public Builder setLlzlgokeyi(final int value, ConditionEnum cond) {
			data.setLlzlgokeyi(value, cond);
			return this;
		}
		
		public Builder setLlzsubkeyi(final int value) {
			data.setLlzsubkeyi(value);
			return this;
		}
		
		public Builder setLlzsubkeyi(final int value, ConditionEnum cond) {
			data.setLlzsubkeyi(value, cond);
			return this;
		}
		
	}
}
