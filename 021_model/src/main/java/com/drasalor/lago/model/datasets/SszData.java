/*
 * Holds one row of the "ssz" table: two int key columns and a short value, described by FIELDINFO
 * and TABLEINFO. Setters check writability, store the value and add its index to modifiedFields.
 * The condition overloads also record a ConditionEnum. Indexed access splits by type:
 * getLongField/setLongField serve the two int keys, getShortField/setShortField serve the short,
 * and getNumericField reads all three as int. createKeyObj and the SszKeyObj constructor move the
 * two keys between row and key object. assign copies values and tracking state, and the nested
 * Builder works on a private clone.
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

public final class SszData extends DataSet implements Cloneable, CMHashable
{
	private static final long serialVersionUID = 1L;
	
	public static final int SSZ_SSZSCCKEYI_IDX = 0;
	public static final int SSZ_SSZSCRKEYI_IDX = 1;
	public static final int SSZ_SSZNUMS_IDX = 2;
	public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
		new FieldInfo(0, 9, 2, "sszscckeyi", 0, 0),
		new FieldInfo(1, 9, 2, "sszscrkeyi", 0, 0),
		new FieldInfo(2, 0, 1, "ssznums", 0, 0)
	};

	public static final TableInfo TABLEINFO = new TableInfo("ssz", FIELDINFO, 0);
	/**
	 * Both int columns form the key in this order; createKeyObj and the key constructor pass them
	 * as (sszscckeyi, sszscrkeyi).
	 */
	private static final int[] KEYLIST = new int[] { SSZ_SSZSCCKEYI_IDX, SSZ_SSZSCRKEYI_IDX };
	
	private int sszscckeyi;
	private int sszscrkeyi;
	private short ssznums;

	public SszData()
	{
		clear();
	}

	/**
	 * Afterwards modifiedFields is {0, 1} and ssznums keeps its cleared value 0.
	 */
	public SszData(final SszKeyObj key)
	{
		clear();
		sszscckeyi = key.getSszscckeyi();
		sszscrkeyi = key.getSszscrkeyi();
		modifiedFields.clear();
		for (int i : getKeyList()) {
			//it's necessary to mark the primarykey as changed
			modifiedFields.add(i);
		}
	}

	/**
	 * new SszData(5, 7) leaves ssznums = 0 and modifiedFields = {0, 1}.
	 */
	public SszData(final int sszscckeyi, final int sszscrkeyi)
	{
		clear();
		this.sszscckeyi = sszscckeyi;
		this.sszscrkeyi = sszscrkeyi;
		
		modifiedFields.add(SSZ_SSZSCCKEYI_IDX);
		modifiedFields.add(SSZ_SSZSCRKEYI_IDX);
	}

	/**
	 * Used by clone(); values and tracking collections come over through assign.
	 */
	public SszData(final SszData dataset) 
	{
		assign(dataset);
	}

	@Override
	public SszData clone() 
	{
		return new SszData(this);
	}

	public static int numSszFields()
	{
		return FIELDINFO.length;
	}

	public static int getSszFieldType(final int nIdx) 
	{
		return FIELDINFO[nIdx].getType();
	}

	public static String getSszFieldName(final int nIdx)
	{
		return FIELDINFO[nIdx].getField();
	}

	public static int getSszFieldFlags(final int nIdx) 
	{
		return FIELDINFO[nIdx].getFlags();
	}

	public static int getSszFieldLength(final int nIdx) 
	{
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * The inherited indexOf reports an unknown name as -1, which becomes an
	 * IllegalArgumentException naming the field.
	 */
	public static int findSszField(final String fieldName)
	{
		final int index = indexOf(SszData.class, fieldName);
		if (index != -1) {
			return index;
		}
		throw new IllegalArgumentException("Illegal field name: " + fieldName);
	}


	public int numFields()
	{
		return FIELDINFO.length;
	}

	@Override
	public int getFieldType(final int nIdx) 
	{
		return FIELDINFO[nIdx].getType();
	}

	public String getFieldName(final int nIdx)
	{
		return FIELDINFO[nIdx].getField();
	}

	public int getFieldFlags(final int nIdx) 
	{
		return FIELDINFO[nIdx].getFlags();
	}

	public int getFieldLen(final int nIdx) 
	{
		return FIELDINFO[nIdx].getLength();
	}

	@Override
	public SszData createDataSet()
	{
		return new SszData();
	}

	public String getTabName()
	{
		return TABLEINFO.getTable();
	}

	public FieldInfo[] getFieldInfoArr()
	{
		return FIELDINFO;
	}

	public TableInfo getTableInfo()
	{
		return TABLEINFO;
	}

	// CHECKSTYLE.OFF: OverloadMethodsDeclarationOrder - would be unreadable
	public TableRefInfo[] getTableRefInfo()
	{
		// Returns the shared SszDataRef array rather than building one per call.
		return SszDataRef.TABLEREFINFO;
	}

	/**
	 * All three fields are primitives, so the copy holds its own values; the tracking collections
	 * are cleared and then refilled from the source when the source's collection is not null.
	 */
	@SuppressWarnings({"checkstyle:CyclomaticComplexity", "javadoc:l"})
	public void assign(final AbstractDataSet value)
	{
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof SszData dataset) {
			this.sszscckeyi = dataset.sszscckeyi;
			this.sszscrkeyi = dataset.sszscrkeyi;
			this.ssznums = dataset.ssznums;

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
		} else {
			throw new IllegalArgumentException("Expected SszData");
		}
	}

	/**
	 * Zeroes all three values and modifiedFields; fieldConditions and notBindableFields keep their
	 * entries.
	 */
	public void clear() 
	{
		modifiedFields.clear();
		this.sszscckeyi = 0;
		this.sszscrkeyi = 0;
		this.ssznums = 0;
	}

	/**
	 * ssznums takes part in equality even though it is not a key column.
	 */
	@Override
	public boolean equals(final Object value) 
	{
		if (this == value) {
			return true;
		}
		if (value instanceof SszData other) {
			return this.sszscckeyi == other.sszscckeyi &&
					this.sszscrkeyi == other.sszscrkeyi &&
					this.ssznums == other.ssznums;
		}
		return false;
	}
	
	// spreads the higher bits of the hash into the lower ones
	private final int smear(int hashCode) {
		// Folds high bits down in two steps: for example 0x20001 becomes 0x20021 and then 0x22423.
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	@Override
	public int hashCode()
	{
		// Before smearing, (1, 2) gives 0x20001 and (2, 1) gives 0x10002, so swapped keys differ.
		// The shift drops the top 16 bits of sszscrkeyi. ssznums is left out, which stays
		// consistent with equals because equal rows share both keys.
		int hash = smear(sszscckeyi ^ (sszscrkeyi << 16));
		return hash;
	}

	/**
	 * Returns the first key column alone, unsmeared; rows that share sszscckeyi get the same value
	 * whatever sszscrkeyi holds.
	 */
	public int getCMHash() {
		return this.sszscckeyi;
	}

	@Override
	public short getShortField(final int nIdx)
	{
		// Only index 2 is a short column; the two int keys throw here.
		short result;
		switch (nIdx) {
		case SSZ_SSZNUMS_IDX: result= this.ssznums;	break;
		default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return result;
	}

	@Override
	public void setShortField(final int nIdx, final short value)
	{
		assertIsWriteable();
		switch (nIdx) {
		case SSZ_SSZNUMS_IDX: this.ssznums = value;	break;
		default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// Reached only when the switch accepted nIdx, so a rejected index marks nothing.
		modifiedFields.add(nIdx);
	}

	@Override
	public int getLongField(final int nIdx)
	{
		// Serves the two int key columns; index 2 throws here and is read through getShortField or
		// getNumericField.
		int result;
		switch (nIdx) {
		case SSZ_SSZSCCKEYI_IDX: result = this.sszscckeyi; break;
		case SSZ_SSZSCRKEYI_IDX: result = this.sszscrkeyi; break;
		default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return result;
	}

	@Override
	public void setLongField(final int nIdx, final int value)
	{
		assertIsWriteable();
		switch (nIdx) {
		case SSZ_SSZSCCKEYI_IDX: this.sszscckeyi = value; break;
		case SSZ_SSZSCRKEYI_IDX: this.sszscrkeyi = value; break;
		default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	/**
	 * Accepts all three indexes and widens ssznums to int, so a stored -3 comes back as -3.
	 */
	public int getNumericField(final int nIdx)
	{
		int result;
		switch (nIdx) {
		case SSZ_SSZSCCKEYI_IDX: result = this.sszscckeyi; break;
		case SSZ_SSZSCRKEYI_IDX: result = this.sszscrkeyi; break;
		case SSZ_SSZNUMS_IDX: result= this.ssznums;	break;
		default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return result;
	}

	@Override
	public SszKeyObj createKeyObj()
	{
		// Both keys go to the SszKeyObj constructor in KEYLIST order.
		return new SszKeyObj(sszscckeyi, sszscrkeyi);
	}

	public int[] getKeyList()
	{
		return KEYLIST;
	}

	/**
	 * Primitive values cannot be null, so these setters only check writability before storing and
	 * marking the index.
	 */
	public void setSszscckeyi(final int value)
	{
		assertIsWriteable();
		this.sszscckeyi = value;
		modifiedFields.add(SSZ_SSZSCCKEYI_IDX);
	}

	public int getSszscckeyi() 
	{
		return this.sszscckeyi;
	}

	/**
	 * Runs the plain setter first, so a read-only row throws before any condition is stored.
	 */
	public void setSszscckeyi(final int value, final ConditionEnum condition)
	{
		setSszscckeyi(value);
		fieldConditions.put(SSZ_SSZSCCKEYI_IDX, condition);
	}

	public void setSszscrkeyi(final int value)
	{
		assertIsWriteable();
		this.sszscrkeyi = value;
		modifiedFields.add(SSZ_SSZSCRKEYI_IDX);
	}

	public int getSszscrkeyi() 
	{
		return this.sszscrkeyi;
	}

	public void setSszscrkeyi(final int value, final ConditionEnum condition)
	{
		setSszscrkeyi(value);
		fieldConditions.put(SSZ_SSZSCRKEYI_IDX, condition);
	}

	/**
	 * Callers holding an int must cast it to short, and the cast wraps: (short) 70000 stores 4464.
	 */
	public void setSsznums(final short value)
	{
		assertIsWriteable();
		this.ssznums = value;
		modifiedFields.add(SSZ_SSZNUMS_IDX);
	}

	public short getSsznums() 
	{
		return this.ssznums;
	}

	public void setSsznums(final short value, final ConditionEnum condition)
	{
		setSsznums(value);
		fieldConditions.put(SSZ_SSZNUMS_IDX, condition);
	}

	/**
	 * Both constructors and build() clone, so builder setters change only the builder's own copy
	 * and never a row passed in or already returned.
	 */
	public static final class Builder {
		
		private final SszData data;
		
		public Builder() {
			this.data = new SszData();
		}
		
		public Builder(SszData data) {
			this.data = data.clone();
		}
		
		public SszData build() {
			return this.data.clone();
		}
		
		/**
		 * Set the value for setSszscckeyi. 
		 */
		public Builder setSszscckeyi(final int value) 
		{
			this.data.setSszscckeyi(value);
			return this;
		}

		/**
		 * Set the value for setSszscckeyi with a condition parameter (e.g. for dataset)
		 */
		public Builder setSszscckeyi(final int value, final ConditionEnum condition) 
		{
			this.data.setSszscckeyi(value, condition);
			return this;
		}

		/**
		 * Set the value for setSszscrkeyi. 
		 */
		public Builder setSszscrkeyi(final int value) 
		{
			this.data.setSszscrkeyi(value);
			return this;
		}

		/**
		 * Set the value for setSszscrkeyi with a condition parameter (e.g. for dataset)
		 */
		public Builder setSszscrkeyi(final int value, final ConditionEnum condition) 
		{
			this.data.setSszscrkeyi(value, condition);
			return this;
		}

		/**
		 * Set the value for setSsznums. 
		 */
		public Builder setSsznums(final short value) 
		{
			this.data.setSsznums(value);
			return this;
		}

		/**
		 * Set the value for setSsznums with a condition parameter (e.g. for dataset)
		 */
		public Builder setSsznums(final short value, final ConditionEnum condition) 
		{
			this.data.setSsznums(value, condition);
			return this;
		}
	}
}
