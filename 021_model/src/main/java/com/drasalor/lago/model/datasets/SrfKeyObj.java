/*
 * Represents the key of an srf row as one int field, srfkeyi, together with its field metadata and
 * a key list naming that field. It also carries the modified-field, condition and non-bindable
 * collections used by this class. Constructors and setters write the field and record its index in
 * modifiedFields, while assign copies the value and all three collections from another key. The
 * generic accessors reach the same field through SRF_SRFKEYI_IDX and reject any other index.
 * Equality and both hash methods depend on srfkeyi alone.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.dataset.TableInfo;
import com.drasalor.common.tools.dataset.TableRefInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.ConditionEnum;

public final class SrfKeyObj
extends DataSetKey 
implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;

	// ----------------------------------------------------------------------
    // public
	// ----------------------------------------------------------------------
	
	/**
	 * Index of the table field SRF.SRFKEYI.
	 */
	public static final int SRF_SRFKEYI_IDX = 0;
	
	/**
	 * FieldInfo
	 */
	public final static com.drasalor.common.tools.dataset.FieldInfo[] FIELDINFO =
	{new com.drasalor.common.tools.dataset.FieldInfo(SRF_SRFKEYI_IDX, 1, 2, "srfkeyi", 0, 0)};
	
	/**
	 * TableInfo
	 */
	public final static com.drasalor.common.tools.dataset.TableInfo TABLEINFO = new com.drasalor.common.tools.dataset.TableInfo("srf", FIELDINFO, 0);
	
	/**
	 * KeyFieldList
	 */
	private static final int[] KEYLIST =
	{
		SRF_SRFKEYI_IDX
	};
	
	// ----------------------------------------------------------------------
	
	/**
	 * srfkeyi SRF.SRFKEYI (type: com.drasalor.common.tools.dataset.FieldInfo.DS_INTEGER)<br>
	 */
	private int srfkeyi;
	
	// ----------------------------------------------------------------------
	
	/**
	 * Create a SrfKeyObj from string parameters.
	 * @param srfkeyi Input string, which will get parsed to an int value.
	 * @return SrfKeyObj
	 */
	public static SrfKeyObj toSrfKeyObj(String srfkeyi) {
		// Integer.parseInt throws NumberFormatException for null, blank, non-numeric or
		// out-of-int-range text, such as "12a" or "3000000000". A valid string yields a key with
		// srfkeyi marked modified.
		return new SrfKeyObj(Integer.parseInt(srfkeyi));
	}
	
	// ----------------------------------------------------------------------
	
	public SrfKeyObj()
	{
		// The new key starts with srfkeyi at 0 and an empty modified set.
		clear();
	}
	
	// ----------------------------------------------------------------------
	
	public SrfKeyObj(int srfkeyi)
	{
		// clear runs first so the field starts from a known state; the key value is then written
		// and its index recorded as modified.
		clear();
		this.srfkeyi = srfkeyi;
		modifiedFields.add(SRF_SRFKEYI_IDX);
	}

	// ----------------------------------------------------------------------
	
	public SrfKeyObj(SrfKeyObj dataset)
	{
		// No clear is needed here because assign overwrites the key value and replaces the
		// contents of all three tracking collections with the source's entries.
		assign(dataset);
	}
	
	// ----------------------------------------------------------------------
	
	@Override
	public SrfKeyObj clone() {
		// Cloning goes through the copy constructor rather than Object.clone, so the copy's
		// tracking collections are filled from this key's entries by assign.
		return new SrfKeyObj(this);
	}

	// ----------------------------------------------------------------------
	
	@Override
	public SrfData createReferencedDataSet()
	{
		// Returns an empty SrfData; no key value is copied into it.
		return new SrfData();
	}

	// ----------------------------------------------------------------------
	
	public int numFields() 
	{
		return FIELDINFO.length;
	}
	
	// ----------------------------------------------------------------------
	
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
	public SrfKeyObj createDataSet()
	{
		return new SrfKeyObj();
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
		// A key reports no table references of its own, so this is always an empty array.
		return new TableRefInfo[0];
	}
	
	// ----------------------------------------------------------------------
	
	public void assign(AbstractDataSet value)
	{
		// The null check comes before the type test. Because the class is final, a non-null value
		// of any other class falls through to the IllegalArgumentException below.
		SafeGuard.notNull(value, "DataSet to assign missing");
		
		if (value instanceof SrfKeyObj)
		{
			SrfKeyObj valueObj = (SrfKeyObj)value;
			
			this.srfkeyi = valueObj.srfkeyi;
			
			// Each tracking collection is cleared and then refilled from the source, so entries
			// this key held before are dropped. A null collection on the source leaves this key's
			// collection empty.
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
			throw new IllegalArgumentException("Expected SrfKeyObj");
		}
	}
	
	// ----------------------------------------------------------------------
	
	@Override
	public void clear()
	{
		// Only the key value and the modified-field set are reset; field conditions and
		// non-bindable fields keep their entries.
		this.modifiedFields.clear();
		this.srfkeyi	= 0;
	}
	
	// ----------------------------------------------------------------------
	
	@Override
	public boolean equals(Object value)
	{
		// Equality looks at srfkeyi only, so two keys with the same value are equal even if their
		// modified sets or conditions differ.
		if (this == value)
			return true;
		
		if (value instanceof SrfKeyObj)
		{
			SrfKeyObj valueObj = (SrfKeyObj)value;
			return this.srfkeyi == valueObj.srfkeyi;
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
		  // Folds high bits downward. For hashCode 4096, the first step gives 4096 ^ 0 ^ 1 = 4097,
		  // and the second gives 4097 ^ 32 ^ 256 = 4385.
		  hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		  return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}
	
	@Override
	public int hashCode() {
		// Built from srfkeyi alone, matching equals, so equal keys always hash alike.
		return smear(srfkeyi);
	}
	
	public int getCMHash() {
		// Unlike hashCode, this returns the raw key value without smearing.
		return this.srfkeyi;
	}
	
	// ----------------------------------------------------------------------
	
	public int getLongField(int nIdx)
	{
		// srfkeyi is the only field, so index 0 is the only one accepted; any other index throws.
		switch (nIdx)
		{
			case SRF_SRFKEYI_IDX:
				return srfkeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH
						.toString());
		}
	}
	
	// ----------------------------------------------------------------------
	
	public void setLongField(int nIdx, int value)
	{
		switch (nIdx)
		{
			case SRF_SRFKEYI_IDX:
				this.srfkeyi = value;
				// The index is added even when the value is unchanged; for example, setting 0 on a
				// cleared key still marks the field modified.
				this.modifiedFields.add(nIdx);
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH
						.toString());
		}
	}
	
	// ----------------------------------------------------------------------
	
	@Override
	public int getNumericField(int nIdx)
	{
		switch (nIdx)
		{
			case SRF_SRFKEYI_IDX:
				return srfkeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH
						.toString());
		}
	}
	
	// ----------------------------------------------------------------------
	
	/**
	 * @return Array of field indexes, which form a primary or foreign key.
	 */
	public int[] getKeyList()
	{
		// The single-entry list holds SRF_SRFKEYI_IDX, and the static array itself is returned
		// rather than a copy.
		return KEYLIST;
	}
	
	// ----------------------------------------------------------------------
	
	/**
	 * Property setter for field SRFKEYI (com.drasalor.common.tools.dataset.FieldInfo.DS_INTEGER)
	 */
	public void setSrfkeyi(int value)
	{
		this.srfkeyi = value;
		this.modifiedFields.add(SRF_SRFKEYI_IDX);
	}
	
	// ----------------------------------------------------------------------
	
	/**
	 * Property getter for field SRFKEYI (com.drasalor.common.tools.dataset.FieldInfo.DS_INTEGER)
	 */
	public int getSrfkeyi()
	{
		return srfkeyi;
	}
	
	// ----------------------------------------------------------------------
	
	/**
	 * See setSrfkeyi(int value)
	 */
	public void setSrfkeyi(int value, ConditionEnum condition)
	{
		// Sets the value through setSrfkeyi, so the field is marked modified, then stores the
		// condition under the same field index.
		this.setSrfkeyi(value);
		this.fieldConditions.put(SrfKeyObj.SRF_SRFKEYI_IDX, condition);
	}
	
}
