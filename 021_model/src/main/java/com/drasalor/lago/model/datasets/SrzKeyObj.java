/*
 * Represents the two-field key of an srz row, srzstakeys as a short and srzrolkeyi as an int, with
 * the same field metadata as SrzData. Values enter through the constructors, toSrzKeyObj, the
 * typed setters, or setShortField and setLongField, each of which marks the field index in
 * modifiedFields. assign copies the values and all three tracking collections from another key.
 * createReferencedDataSet yields an empty SrzData, and hashCode repeats SrzData's formula.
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

public final class SrzKeyObj
extends DataSetKey 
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
		new com.drasalor.common.tools.dataset.FieldInfo(SRZ_SRZROLKEYI_IDX, 9, 2, "srzrolkeyi", 0, 0)
	};
	
	/**
	 * TableInfo
	 */
	public final static com.drasalor.common.tools.dataset.TableInfo TABLEINFO = new com.drasalor.common.tools.dataset.TableInfo("srz", FIELDINFO, 0);
	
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
	
	public SrzKeyObj()
	{
		// Starts with both fields at 0 and nothing marked modified.
		clear();
	}
	
	// ----------------------------------------------------------------------
	
	public SrzKeyObj(short srzstakeys, int srzrolkeyi)
	{
		// clear runs before the values are set, and both indexes are then marked modified, so a
		// key made by SrzData.createKeyObj has both fields marked.
		clear();
		this.srzstakeys	= srzstakeys;
		this.srzrolkeyi	= srzrolkeyi;
		modifiedFields.add(SRZ_SRZSTAKEYS_IDX);
		modifiedFields.add(SRZ_SRZROLKEYI_IDX);
	}

	// ----------------------------------------------------------------------
	
	public SrzKeyObj(SrzKeyObj dataset)
	{
		// assign replaces the values and the tracking collections, so no clear is needed.
		assign(dataset);
	}
	
	// ----------------------------------------------------------------------
	
	@Override
	public SrzKeyObj clone() {
		// Copies through the constructor, so the clone holds this key's values, modified fields,
		// conditions and non-bindable fields.
		return new SrzKeyObj(this);
	}

	// ----------------------------------------------------------------------
	
	@Override
	public SrzData createReferencedDataSet()
	{
		// Returns an empty SrzData. To carry the key values over, use the SrzData(SrzKeyObj)
		// constructor instead, which marks both key fields modified.
		return new SrzData();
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
	public SrzKeyObj createDataSet()
	{
		return new SrzKeyObj();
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
		// A key reports no references of its own; SrzData returns them from SrzDataRef.
		return new TableRefInfo[0];
	}
	
	// ----------------------------------------------------------------------
	
	public void assign(AbstractDataSet value)
	{
		// The null check comes first. Because only SrzKeyObj is accepted, an SrzData with the same
		// values throws IllegalArgumentException.
		SafeGuard.notNull(value, "DataSet to assign missing");
		
		if (value instanceof SrzKeyObj)
		{
			SrzKeyObj valueObj	= (SrzKeyObj)value;
			this.srzstakeys	= valueObj.srzstakeys;
			this.srzrolkeyi	= valueObj.srzrolkeyi;
			// Each collection is cleared and refilled, so old entries are dropped. A null
			// collection on the source leaves this key's collection empty.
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
			throw new IllegalArgumentException("Expected SrzKeyObj");
		}
	}
	
	// ----------------------------------------------------------------------
	
	@Override
	public void clear()
	{
		// Resets the values and the modified set only; field conditions and non-bindable fields
		// keep their entries.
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
		
		if (value instanceof SrzKeyObj)
		{
			SrzKeyObj valueObj = (SrzKeyObj)value;
			// Only the two values are compared; tracking state is ignored, and an SrzData is never
			// equal to a key.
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
		  // Folds high bits downward. For input 131075, the first step gives 131107 and the second
		  // gives 140321.
		  hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		  return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}
	
	@Override
	public int hashCode() {
		// Uses the same formula as SrzData.hashCode, srzstakeys ^ (srzrolkeyi << 16), with the
		// short sign-extended, so a key and a row with equal values hash alike even though equals
		// between them is false. The shift drops the top 16 bits of srzrolkeyi: 1 and 65537 both
		// become 65536 before smearing, so such keys collide.
		return smear(srzstakeys ^ srzrolkeyi << 16);
	}
	
	public int getCMHash() {
		// Returns srzstakeys alone, widened to int, matching SrzData.getCMHash for equal values.
		return this.srzstakeys;
	}
	
	// ----------------------------------------------------------------------
	
	public short getShortField(int nIdx)
	{
		// Index 0 is the only short field; index 1 throws and must be read with getLongField.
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
	
	public void setShortField(int nIdx, short value)
	{
		// These setters change the key directly; no writeability check is made before the value
		// and the modified mark are written.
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
	
	public int getLongField(int nIdx)
	{
		// Only index 1 is an int field; index 0 throws.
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
	
	public void setLongField(int nIdx, int value)
	{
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
	
	@Override
	public int getNumericField(int nIdx)
	{
		switch (nIdx)
		{
			// Reads either field as an int; srzstakeys is widened with its sign kept.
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
	
	/**
	 * @return Array of field indexes, which form a primary or foreign key.
	 */
	public int[] getKeyList()
	{
		// Both indexes form the key, and the static array itself is returned rather than a copy.
		return KEYLIST;
	}
	
	// ----------------------------------------------------------------------
	
	/**
	 * Property setter for field SRZSTAKEYS (com.drasalor.common.tools.dataset.FieldInfo.DS_SHORT)
	 */
	public void setSrzstakeys(short value)
	{
		// The index is marked even when the value is unchanged.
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
		// Sets the value through the one-argument setter, so the field is marked modified, then
		// stores the condition under its index.
		this.setSrzstakeys(value);
		this.fieldConditions.put(SrzKeyObj.SRZ_SRZSTAKEYS_IDX, condition);
	}
	
	// ----------------------------------------------------------------------
	
	/**
	 * Property setter for field SRZROLKEYI (com.drasalor.common.tools.dataset.FieldInfo.DS_INTEGER)
	 */
	public void setSrzrolkeyi(int value)
	{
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
		// Same order as the srzstakeys variant: the value and modified mark come first, then the
		// condition.
		this.setSrzrolkeyi(value);
		this.fieldConditions.put(SrzKeyObj.SRZ_SRZROLKEYI_IDX, condition);
	}
	
	// ----------------------------------------------------------------------
	
	/**
	 * Create a SrzKeyObj from string parameters.
	 * @param srzstakeys Input string, which will get parsed to a short value
	 * @param srzrolkeyi Input string, which will get parsed to an int value.
	 * @return SrzKeyObj
	 */
	public static SrzKeyObj toSrzKeyObj(String srzstakeys, String srzrolkeyi) {
		// Arguments are parsed left to right, so a bad srzstakeys throws before srzrolkeyi is
		// read. Short.parseShort rejects values outside -32768..32767, such as "40000", with
		// NumberFormatException. Null or non-numeric text for either argument throws the same
		// exception.
		return new SrzKeyObj(Short.parseShort(srzstakeys), Integer.parseInt(srzrolkeyi));
	}
	
}
