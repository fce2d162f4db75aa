/*
 * Holds the three-part key of a pvg row: two ints and one string, and KEYLIST marks all three as
 * key fields. Each write through the parameterized constructor, a typed setter or an index-based
 * setter records the field index in the inherited modifiedFields set. The setters that take a
 * condition also record a ConditionEnum in fieldConditions. Index constants tie each FIELDINFO
 * entry to the switch cases of the generic get and set methods. equals and hashCode both use all
 * three fields, so the key behaves consistently in hash collections.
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

import java.util.Objects;

/**
*
* Key for DataSet {@link PvgData}
* @see PvgData
*
**/
public final class PvgKeyObj extends DataSetKey implements Cloneable,CMHashable {

	private static final long serialVersionUID = 1L;

//
// Fields
//
	public static final int PVG_PVGVGBKEYI_IDX = 0;
	public static final int PVG_PVGKVTKEYI_IDX = 1;
	public static final int PVG_PVGFLDC_IDX = 2;

    /**
     * Each entry sits at the position of its own index constant, so FIELDINFO[PVG_PVGFLDC_IDX]
     * describes pvgfldc; the getField* methods read from here and accept indices 0 to 2, while
     * larger ones raise ArrayIndexOutOfBoundsException.
     */
    public static final FieldInfo[] FIELDINFO = new FieldInfo[]{
		new FieldInfo(PVG_PVGVGBKEYI_IDX, 9, 2, "pvgvgbkeyi", 0, 0),
		new FieldInfo(PVG_PVGKVTKEYI_IDX, 9, 2, "pvgkvtkeyi", 0, 0),
		new FieldInfo(PVG_PVGFLDC_IDX, 1, 14, "pvgfldc", 20, 0),
		};


    /**
     * getTabName and getTableInfo both read from this table metadata, which is built from
     * FIELDINFO.
     */
    public static final TableInfo TABLEINFO = new TableInfo("pvg", FIELDINFO, 0);

//
// KeyList
//
    private static final int[] KEYLIST = { PVG_PVGVGBKEYI_IDX,PVG_PVGKVTKEYI_IDX,PVG_PVGFLDC_IDX };

//
// Members
//
	private int pvgvgbkeyi;
	private int pvgkvtkeyi;
	private String pvgfldc;

//
// Constructor
//
  	public PvgKeyObj() {
		clear();
	}

//
// paramaterized Constructor
//
	
 	public PvgKeyObj(int pvgvgbkeyi,int pvgkvtkeyi,String pvgfldc) {
		// clear runs first, so the three adds below leave exactly all three indices in
		// modifiedFields.
		clear();
        this.pvgvgbkeyi = pvgvgbkeyi;
        this.pvgkvtkeyi = pvgkvtkeyi;
        this.pvgfldc = pvgfldc;
        modifiedFields.add(PVG_PVGVGBKEYI_IDX);
        modifiedFields.add(PVG_PVGKVTKEYI_IDX);
        modifiedFields.add(PVG_PVGFLDC_IDX);
  	}
	public PvgKeyObj(final PvgKeyObj dataset) {
		// Takes every value and the three tracking collections from the source through assign; a
		// null source is stopped by SafeGuard.notNull.
		assign(dataset);
	}
	public PvgKeyObj clone() {
		// Cloning goes through the copy constructor, so modified fields, conditions and
		// not-bindable fields travel with the copy.
		return new PvgKeyObj(this);
	}
	/**
	Get empty referenced DataSet
	@return a empty preallocated DataSet.
	*/
	public PvgData createReferencedDataSet() {
		return new PvgData();
	}
//
// Various inline Methods
//
	public int numFields() {
		return FIELDINFO.length;
	}
	public int getFieldType(int nIdx){
		return FIELDINFO[nIdx].getType();
	}
	public String getFieldName(int nIdx) {
	    return FIELDINFO[nIdx].getField();
	}
	public int getFieldFlags(int nIdx){
		return FIELDINFO[nIdx].getFlags();
	}
	public int getFieldLen(int nIdx){
		return FIELDINFO[nIdx].getLength();
	}

	@Override
	public PvgKeyObj createDataSet() {
		return new PvgKeyObj();
	}
	@Override
	public String getTabName()
	{
		return TABLEINFO.getTable();
	}
	@Override
	public FieldInfo[] getFieldInfoArr()
	{
		return FIELDINFO;
	}
    @Override
    public TableInfo getTableInfo()
    {
        return TABLEINFO;
    }
	/**
	Get the table references.
	@return an empty array, the key has no references.
	*/
	public TableRefInfo[] getTableRefInfo() {
		// A new empty array is built on each call.
		return new TableRefInfo[]{};
	}
	public void assign(final AbstractDataSet value)
	{
        // Null is rejected before the type check, so a null argument and a wrong type fail with
        // different errors.
        SafeGuard.notNull (value, "DataSet to assign missing");
		if (value instanceof PvgKeyObj) {
			final PvgKeyObj dataset = (PvgKeyObj)value;
			pvgvgbkeyi = dataset.pvgvgbkeyi;
			pvgkvtkeyi = dataset.pvgkvtkeyi;
			pvgfldc = dataset.pvgfldc;
			// Tracking state is replaced, not merged: the target's earlier modified fields,
			// conditions and not-bindable fields are dropped before the source's are copied in.
			modifiedFields.clear();
			if(dataset.getModifiedFields() != null){modifiedFields.addAll(dataset.getModifiedFields());}			fieldConditions.clear();
			if(dataset.getFieldConditions() != null){fieldConditions.putAll(dataset.getFieldConditions());}
			notBindableFields.clear();
			if(dataset.getNotBindableFields() != null){notBindableFields.addAll(dataset.getNotBindableFields());}
		} else {
            throw new IllegalArgumentException("Expected PvgKeyObj");
		}
	}

    public void clear() {
		// Only modifiedFields is reset here; fieldConditions and notBindableFields keep their
		// entries.
		modifiedFields.clear();
		pvgvgbkeyi = 0;
		pvgkvtkeyi = 0;
		pvgfldc = "";
	}

	public boolean equals(final Object value) {
		if (this == value) 
			return true;
        if (value instanceof PvgKeyObj) {
            final PvgKeyObj other=(PvgKeyObj)value;
            // All three key fields are compared, the string through Objects.equals; tracking state
            // plays no part, so keys with equal values but different modified sets are equal.
            return true
				&& pvgvgbkeyi == other.pvgvgbkeyi
				&& pvgkvtkeyi == other.pvgkvtkeyi
				&& Objects.equals(pvgfldc,other.pvgfldc);
   		} else {
            return false;
        }
	}
	/**	 smear the hashCode. */
	@SuppressWarnings("UnnecessaryLocalVariable")
	private final int smear(int hashCode) {
		// Folds high bits down by XOR-ing right shifts of 20, 12, 7 and 4; for input 1 every shift
		// yields 0, so 1 comes out unchanged.
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}
	public int hashCode() {
        // Shifts bind tighter than XOR, so the input is pvgvgbkeyi ^ (pvgkvtkeyi << 10) ^
        // (pvgfldc.hashCode() << 21); for 1, 1 and "A" (hash 65) that gives 1 ^ 1024 ^ 136314880 =
        // 136315905 before smearing, and string-hash bits above bit 10 are shifted out.
        final int hash = smear(pvgvgbkeyi ^ pvgkvtkeyi << 10 ^ pvgfldc.hashCode() << 21);

		return hash;
	}
	public int getCMHash() {
		// Only the first key field feeds this value, so keys sharing pvgvgbkeyi give the same
		// result whatever the other two fields hold.
		return pvgvgbkeyi;
	}
	public int getLongField(int nIdx)
	{
		// Indices 0 and 1 are the int fields; index 2 is the string and, like any unknown index,
		// throws IllegalArgumentException.
		switch (nIdx) {
			case 0: return pvgvgbkeyi;
			case 1: return pvgkvtkeyi;
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	public void setLongField(int nIdx,int value) 
	{
		switch (nIdx) {
			case 0: pvgvgbkeyi = value; break;
			case 1: pvgkvtkeyi = value; break;
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
        // This is reached only after a valid case, so a rejected index leaves modifiedFields
        // unchanged.
        modifiedFields.add(nIdx);
	}
	public String getStringField(int nIdx) {
		switch (nIdx) {
			case 2: return pvgfldc;
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	public void setStringField(int nIdx,final String value)
	{
        // The null check runs before the index switch.
        SafeGuard.notNull(value, "Set method called with null value");
		switch (nIdx) {
			case 2: 
				pvgfldc = value;
                modifiedFields.add(nIdx);
                break;
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public int getNumericField(int nIdx)
	{
		switch (nIdx) {
			case 0: return pvgvgbkeyi;
			case 1: return pvgkvtkeyi;
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	public int[] getKeyList()
    {
        // The shared static array itself is returned, so any change a caller makes to it would be
        // seen by every PvgKeyObj.
        return KEYLIST;
    }

	public  void setPvgvgbkeyi(final int value) {
		this.pvgvgbkeyi = value;
        modifiedFields.add(PVG_PVGVGBKEYI_IDX);
	}
	public int  getPvgvgbkeyi() {
		return pvgvgbkeyi;
	}

    public void setPvgvgbkeyi(final int value, final ConditionEnum condition)
    {
        // The value goes through the plain setter, then the condition is stored under the field
        // index and replaces any earlier one; the plain setter never removes a recorded condition.
        setPvgvgbkeyi(value);
        fieldConditions.put(PVG_PVGVGBKEYI_IDX, condition);
    }

	public  void setPvgkvtkeyi(final int value) {
		this.pvgkvtkeyi = value;
        modifiedFields.add(PVG_PVGKVTKEYI_IDX);
	}
	public int  getPvgkvtkeyi() {
		return pvgkvtkeyi;
	}

    public void setPvgkvtkeyi(final int value, final ConditionEnum condition)
    {
        setPvgkvtkeyi(value);
        fieldConditions.put(PVG_PVGKVTKEYI_IDX, condition);
    }

	public  void setPvgfldc(final String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		this.pvgfldc = value;
        modifiedFields.add(PVG_PVGFLDC_IDX);
	}
	public String  getPvgfldc() {
		return pvgfldc;
	}

    public void setPvgfldc(final String value, final ConditionEnum condition)
    {
        setPvgfldc(value);
        fieldConditions.put(PVG_PVGFLDC_IDX, condition);
    }                              

    public static PvgKeyObj toPvgKeyObj(final String pvgvgbkeyi, final String pvgkvtkeyi, final String pvgfldc){
        // Both int arguments go through Integer.parseInt, so "12", "7", "X" gives the key 12, 7,
        // X, while a null or non-numeric int argument throws NumberFormatException; the string is
        // passed on as given.
        return new PvgKeyObj(Integer.parseInt(pvgvgbkeyi), Integer.parseInt(pvgkvtkeyi), pvgfldc);
    }


}
