/*
 * Holds one srz row with two fields, a short srzstakeys and an int srzrolkeyi, which together form
 * the key listed in KEYLIST. Values enter through the constructors, the typed setters, or the
 * index-based setShortField and setLongField. Every setter calls assertIsWriteable first and
 * records the field index in modifiedFields, and the conditional setters also store a
 * ConditionEnum per field. createKeyObj turns a row into an SrzKeyObj with the same two values,
 * and getTableRefInfo exposes the links defined in SrzDataRef. The nested Builder fills a private
 * instance and hands out clones of it.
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

public final class SrzData
extends DataSet 
implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;
	
	// ----------------------------------------------------------------------
    // public
	// ----------------------------------------------------------------------
	
	/**
	 * Index of the table field SRZ.SRZSTAKEYS.
	 */
	public static final int SRZ_SRZSTAKEYS_IDX = 0;
	
	/**
	 * Index of the table field SRZ.SRZROLKEYI.
	 */
	public static final int SRZ_SRZROLKEYI_IDX = 1;
	
	/**
	 * FieldInfo
	 */
	public final static com.drasalor.common.tools.dataset.FieldInfo[] FIELDINFO =
	{
		new com.drasalor.common.tools.dataset.FieldInfo(SRZ_SRZSTAKEYS_IDX, 9, 1, "srzstakeys", 0, 0),
		new com.drasalor.common.tools.dataset.FieldInfo(SRZ_SRZROLKEYI_IDX, 9, 2, "srzrolkeyi", 0, 0),
	};
	
	/**
	 * TableInfo
	 */
	public final static TableInfo TABLEINFO = new TableInfo("srz", FIELDINFO, 0);
	
	/**
	 * KeyFieldList
	 */
	private static final int[] KEYLIST =
	{
		SRZ_SRZSTAKEYS_IDX,
		SRZ_SRZROLKEYI_IDX
	};
	
	// ----------------------------------------------------------------------
	
	/**
	 * srzstakeys SRZ.SRZSTAKEYS (type: com.drasalor.common.tools.dataset.FieldInfo.DS_SHORT)<br>
	 */
	private short srzstakeys;	
	
	/**
	 * srzrolkeyi SRZ.SRZROLKEYI (type: com.drasalor.common.tools.dataset.FieldInfo.DS_INTEGER)<br>
	 */
	private int srzrolkeyi;
	
	// ----------------------------------------------------------------------
	
	public SrzData()
	{
		// Starts with both fields at 0 and nothing marked modified.
		clear();
	}
	
	// ----------------------------------------------------------------------
	
	public SrzData(SrzKeyObj key)
    {
        // A null key fails with a NullPointerException at the first getter call. Both key values
        // are copied, then modifiedFields is rebuilt from getKeyList, so indexes 0 and 1 end up
        // marked whatever the key itself had marked. The key's conditions are not copied.
        clear();
        
        this.srzstakeys = key.getSrzstakeys();
        this.srzrolkeyi = key.getSrzrolkeyi();
        
        this.modifiedFields.clear();
        for (int keyFieldIdx : getKeyList()) {
	        this.modifiedFields.add(keyFieldIdx);
        }
    }
	
	// ----------------------------------------------------------------------
	
	public SrzData(short srzstakeys, int srzrolkeyi)
	{
		// Constructors set fields directly without the writeability check the setters use; both
		// fields are marked modified.
		clear();
		this.srzstakeys	= srzstakeys;
		this.srzrolkeyi	= srzrolkeyi;
		modifiedFields.add(SRZ_SRZSTAKEYS_IDX);
		modifiedFields.add(SRZ_SRZROLKEYI_IDX);
	}

	// ----------------------------------------------------------------------
	
	public SrzData(SrzData dataset)
	{
		// assign replaces the values and all three tracking collections, so no clear call is
		// needed first.
		assign(dataset);
	}
	
	// ----------------------------------------------------------------------
	
	@Override
	public SrzData clone() {
		// Copies through the constructor, so the clone carries the same values, modified fields,
		// conditions and non-bindable fields as this row.
		return new SrzData(this);
	}
	
	// ----------------------------------------------------------------------------------------------------------
	// SrzData Static Methods 
	// ----------------------------------------------------------------------------------------------------------
	
	public static int numSrzFields() 
	{
		// These static methods read the same FIELDINFO array as the member methods below, so the
		// two sets always agree. The indexed ones throw ArrayIndexOutOfBoundsException for any
		// index other than 0 or 1.
		return FIELDINFO.length;
	}
		
	// ----------------------------------------------------------------------
	
	public static int getSrzFieldType(int nIdx)
	{
		return FIELDINFO[nIdx].getType();
	}
	
	// ----------------------------------------------------------------------
	
	public static String getSrzFieldName(int nIdx)
	{
		return FIELDINFO[nIdx].getField();
	}
	
	// ----------------------------------------------------------------------
		
	public static int getSrzFieldFlags(int nIdx) 
	{
		return FIELDINFO[nIdx].getFlags();
	}
	
	// ----------------------------------------------------------------------
	
	public static int getSrzFieldLength(int nIdx) 
	{
		return FIELDINFO[nIdx].getLength();
	}
	
	// ----------------------------------------------------------------------
	
	public static int findSrzField(String fieldName)
	{
		// indexOf returns -1 for an unknown name; that case is turned into an
		// IllegalArgumentException, so callers never receive -1.
		int idx = indexOf(SrzData.class, fieldName);
		if (idx != -1)
		{
			return idx;
		}
		else
		{
			throw new IllegalArgumentException("Illegal field name: " +  fieldName);	
		}	
	}
	
	// ----------------------------------------------------------------------
	// SrzData Member Methods 
	// ----------------------------------------------------------------------
	public int numFields() 
	{
		return FIELDINFO.length;
	}
		
	// ----------------------------------------------------------------------
	
	@Override
	public int getFieldType(int nIdx)
	{
		return FIELDINFO[nIdx].getType();
	}
	
	// ----------------------------------------------------------------------
	
	public String getFieldName(int nIdx)
	{
		return FIELDINFO[nIdx].getField();
	}
	
	// ----------------------------------------------------------------------
		
	public int getFieldFlags(int nIdx) 
	{
		return FIELDINFO[nIdx].getFlags();
	}
	
	// ----------------------------------------------------------------------
	
	public int getFieldLen(int nIdx) 
	{
		return FIELDINFO[nIdx].getLength();
	}
	
	// ----------------------------------------------------------------------
	
	@Override
	public SrzData createDataSet()
	{
		return new SrzData();
	}

	// ----------------------------------------------------------------------
	
	public String getTabName() 
	{
		return TABLEINFO.getTable();
	}
	
	// ----------------------------------------------------------------------
	
	public FieldInfo[] getFieldInfoArr()
	{
		return FIELDINFO;
	}

	// ----------------------------------------------------------------------
	
	public TableInfo getTableInfo()
	{
		return TABLEINFO;
	}
	
	// ----------------------------------------------------------------------
	
	public TableRefInfo[] getTableRefInfo()
	{
		// Row-level references come from SrzDataRef, where srzstakeys is paired with a StaData
		// field and srzrolkeyi with a RolData field.
		return SrzDataRef.TABLEREFINFO;
	}
	
	// ----------------------------------------------------------------------
	
	public void assign(AbstractDataSet value)
	{
		// Only SrzData is accepted. Since the class is final, any other type throws
		// IllegalArgumentException, including an SrzKeyObj with the same fields.
		SafeGuard.notNull(value, "DataSet to assign missing");
		
		if (value instanceof SrzData)
		{
			SrzData valueObj	= (SrzData)value;
			this.srzstakeys	= valueObj.srzstakeys;
			this.srzrolkeyi	= valueObj.srzrolkeyi;
			// Each tracking collection is cleared before refilling, so entries held before the
			// call are dropped. A null collection on the source leaves this one empty.
			this.modifiedFields.clear();
			if(valueObj.getModifiedFields() != null) {
				this.modifiedFields.addAll(valueObj.getModifiedFields());
			}
			this.fieldConditions.clear();
			if(valueObj.getFieldConditions() != null) {
				this.fieldConditions.putAll(valueObj.getFieldConditions());
			}
			this.notBindableFields.clear();
			if(valueObj.getNotBindableFields() != null) {
				this.notBindableFields.addAll(valueObj.getNotBindableFields());
			}
		}
		else
		{
			throw new IllegalArgumentException("Expected SrzData");
		}
	}
	
	// ----------------------------------------------------------------------
	
	public void clear()
	{
		// Resets the values and the modified set only; conditions and non-bindable fields keep
		// their entries.
		this.modifiedFields.clear();
		this.srzstakeys	= 0;
		this.srzrolkeyi	= 0;
	}
	
	// ----------------------------------------------------------------------
	
	@Override
	public boolean equals(Object value)
	{
		if (this == value)
			return true;
		
		if (value instanceof SrzData)
		{
			SrzData valueObj = (SrzData)value;
			// Compares both key values and nothing else. Because of the type test, an SrzKeyObj
			// with the same values is never equal to an SrzData.
			return this.srzstakeys	== valueObj.srzstakeys
				&& this.srzrolkeyi	== valueObj.srzrolkeyi;
		}
		else
		{
			return false;
		}
	}
	
	// ----------------------------------------------------------------------

	/**
	 * Spreads the higher bits of the hash code into the lower ones using shift and XOR operations.
	 */
	private final int smear(int hashCode) {
		  // Uses the same bit mix as the key classes; see hashCode for a traced value.
		  hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		  return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}
	
	@Override
	public int hashCode() {
		// Shift binds tighter than XOR, so this is srzstakeys ^ (srzrolkeyi << 16), and the short
		// is sign-extended first, so a negative srzstakeys fills the high 16 bits. For srzstakeys
		// 3 and srzrolkeyi 2: 3 ^ 131072 = 131075; smear gives 131075 ^ 32 = 131107, then 131107 ^
		// 1024 ^ 8194 = 140321. SrzKeyObj uses the same formula.
		return smear(srzstakeys ^ srzrolkeyi << 16);
	}
	
	public int getCMHash() {
		// Returns srzstakeys only, widened to int, so rows sharing srzstakeys share this value
		// whatever their srzrolkeyi.
		return this.srzstakeys;
	}
	
	// ----------------------------------------------------------------------
	
	@Override
	public short getShortField(int nIdx)
	{
		// Only srzstakeys is a short field. srzrolkeyi is an int reached through getLongField, so
		// index 1 throws here.
		switch (nIdx)
		{
			case SRZ_SRZSTAKEYS_IDX:
				return srzstakeys;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH
						.toString());
		}
	}
	
	// ----------------------------------------------------------------------
	
	@Override
	public void setShortField(int nIdx, short value)
	{
		// The writeability check runs before the index is examined, so it applies even to a call
		// that then fails on a bad index.
		assertIsWriteable();
		
		switch (nIdx)
		{
			case SRZ_SRZSTAKEYS_IDX:
				this.srzstakeys = value;
				this.modifiedFields.add(nIdx);
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH
						.toString());
		}
	}
	
	// ----------------------------------------------------------------------
	
	@Override
	public int getLongField(int nIdx)
	{
		// Only index 1 is an int field here; index 0 holds a short and throws.
		switch (nIdx)
		{
			case SRZ_SRZROLKEYI_IDX:
				return srzrolkeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH
						.toString());
		}
	}
	
	// ----------------------------------------------------------------------
	
	@Override
	public void setLongField(int nIdx, int value)
	{
		assertIsWriteable();
		
		switch (nIdx)
		{
			case SRZ_SRZROLKEYI_IDX:
				this.srzrolkeyi = value;
				this.modifiedFields.add(nIdx);
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH
						.toString());
		}
	}
		
	// ----------------------------------------------------------------------
	
	public int getNumericField(int nIdx)
	{
		// Accepts both indexes and widens srzstakeys to int, so either field can be read without
		// knowing its type.
		switch (nIdx)
		{
			case SRZ_SRZSTAKEYS_IDX:
				return srzstakeys;
			case SRZ_SRZROLKEYI_IDX:
				return srzrolkeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH
						.toString());
		}
	}
		
	// ----------------------------------------------------------------------
	// SrzData Objects
	// ----------------------------------------------------------------------
	
	/**
	 * @return A key object which contains all primary key members defined for this data object.
	 */
	@Override
	public SrzKeyObj createKeyObj()
	{
		// The key's constructor marks both fields modified; this row's conditions and non-bindable
		// fields are not carried over.
		return new SrzKeyObj(srzstakeys, srzrolkeyi);
	}
	
	// ----------------------------------------------------------------------
		
	/**
	 * @return Array of field indexes, which form a primary or foreign key.
	 */
	public int[] getKeyList()
	{
		return KEYLIST;
	}
	
	// ----------------------------------------------------------------------
	
	/**
	 * Property setter for field SRZSTAKEYS (com.drasalor.common.tools.dataset.FieldInfo.DS_SHORT)
	 */
	public void setSrzstakeys(short value)
	{
		// The check runs before the assignment and before modifiedFields is updated.
		assertIsWriteable();
		
		this.srzstakeys = value;
		this.modifiedFields.add(SRZ_SRZSTAKEYS_IDX);
	}
	
	// ----------------------------------------------------------------------
	
	/**
	 * Property getter for field SRZSTAKEYS (com.drasalor.common.tools.dataset.FieldInfo.DS_SHORT)
	 */
	public short getSrzstakeys()
	{
		return srzstakeys;
	}
	
	// ----------------------------------------------------------------------
	
	/**
	 * See setSrzstakeys(short value)
	 */
	public void setSrzstakeys(short value, ConditionEnum condition)
	{
		// Goes through the one-argument setter, so the writeability check and modified mark both
		// happen before the condition is stored under the field's index.
		this.setSrzstakeys(value);
		this.fieldConditions.put(SrzData.SRZ_SRZSTAKEYS_IDX, condition);
	}
	
	// ----------------------------------------------------------------------
	
	/**
	 * Property setter for field SRZROLKEYI (com.drasalor.common.tools.dataset.FieldInfo.DS_INTEGER)
	 */
	public void setSrzrolkeyi(int value)
	{
		assertIsWriteable();
		
		this.srzrolkeyi = value;
		this.modifiedFields.add(SRZ_SRZROLKEYI_IDX);
	}
	
	// ----------------------------------------------------------------------
	
	/**
	 * Property getter for field SRZROLKEYI (com.drasalor.common.tools.dataset.FieldInfo.DS_INTEGER)
	 */
	public int getSrzrolkeyi()
	{
		return srzrolkeyi;
	}
	
	// ----------------------------------------------------------------------
	
	/**
	 * See setSrzrolkeyi(int value)
	 */
	public void setSrzrolkeyi(int value, ConditionEnum condition)
	{
		this.setSrzrolkeyi(value);
		this.fieldConditions.put(SrzData.SRZ_SRZROLKEYI_IDX, condition);
	}
	
	// ----------------------------------------------------------------------
	// Builder
	// ----------------------------------------------------------------------
	public final static class Builder {
		
		/**
		 * Private working row; only clones of it leave the builder.
		 */
		private final SrzData data;
		
		public Builder() {
			this.data = new SrzData();
		}
		
		public Builder(SrzData other) {
			// Cloned so that builder setters never change the row passed in.
			this.data = other.clone();
		}	
		
		public SrzData build() {
			// Returns a fresh clone each time, so later setter calls on the builder do not affect
			// rows already built, and one builder can produce several rows.
			return this.data.clone();
		}
		
		public Builder setSrzstakeys(short value) {
			// Delegates to SrzData's setter, so the writeability check and modified tracking apply
			// to the working row.
			this.data.setSrzstakeys(value);
			return this;
		}
		
		public Builder setSrzstakeys(short value, ConditionEnum condition) {
			this.data.setSrzstakeys(value, condition);
			return this;
		}
		
		public Builder setSrzrolkeyi(int value) {
			this.data.setSrzrolkeyi(value);
			return this;
		}
		
		public Builder setSrzrolkeyi(int value, ConditionEnum condition) {
			this.data.setSrzrolkeyi(value, condition);
			return this;
		}
		
	}
	
}
