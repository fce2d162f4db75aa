/*
 * Holds one row of table pvz: three int key fields, a string and a date. Constructors, setters and
 * the index-based set methods record each written field index in the inherited modifiedFields set,
 * and every setter calls assertIsWriteable first. Setters that take a condition also store a
 * ConditionEnum in fieldConditions. The first three fields form the key: createKeyObj builds a
 * PvzKeyObj from them, the PvzKeyObj constructor reads them back, hashCode uses only them, and
 * PvzDataRef links each one to another table. The nested Builder edits a private copy and hands
 * out clones.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.dataset.TableInfo;
import com.drasalor.common.tools.dataset.TableRefInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.ConditionEnum;

import java.util.Date;
import java.util.Objects;

/**
*
* DataSet for table {@code pvz}
*
**/
public final class PvzData extends DataSet implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;

//
// Fields
//
	public static final int PVZ_PVZPRVKEYI_IDX = 0;
	public static final int PVZ_PVZKVTKEYI_IDX = 1;
	public static final int PVZ_PVZSTOKEYI_IDX = 2;
	public static final int PVZ_PVZNLBC_IDX = 3;
	public static final int PVZ_PVZDLAD_IDX = 4;

    /**
     * Entries sit at the position of their index constant, so valid indices for the field
     * accessors run from 0 to 4.
     */
    public static final FieldInfo[] FIELDINFO = new FieldInfo[]{
		new FieldInfo(PVZ_PVZPRVKEYI_IDX, 1, 2, "pvzprvkeyi", 0, 0),
		new FieldInfo(PVZ_PVZKVTKEYI_IDX, 1, 2, "pvzkvtkeyi", 0, 0),
		new FieldInfo(PVZ_PVZSTOKEYI_IDX, 1, 2, "pvzstokeyi", 0, 0),
		new FieldInfo(PVZ_PVZNLBC_IDX, 0, 14, "pvznlbc", 80, 0),
		new FieldInfo(PVZ_PVZDLAD_IDX, 0, 8, "pvzdlad", 0, 0),
		};


    /**
     * The table metadata carries the table name, FIELDINFO and a LagoDbVersionEnum value;
     * getTabName and getTableInfo read from it.
     */
    public static final TableInfo TABLEINFO = new TableInfo("pvz", FIELDINFO, LagoDbVersionEnum.LAGO_6_4_1.value);

//
// KeyList
//
    private static final int[] KEYLIST = { PVZ_PVZPRVKEYI_IDX,PVZ_PVZKVTKEYI_IDX,PVZ_PVZSTOKEYI_IDX };

//
// Members
//
	private int pvzprvkeyi;
	private int pvzkvtkeyi;
	private int pvzstokeyi;
	private String pvznlbc;
	private Date pvzdlad;

//
// Constructor
//
  	public PvzData() {
		clear();
	}

//
// paramaterized Constructor
//
	
	public PvzData(final PvzKeyObj key) {
		// clear runs first so the string and date get their defaults, and only the three key
		// fields are taken from key; a null key throws NullPointerException.
		clear();
		pvzprvkeyi =key.getPvzprvkeyi();
		pvzkvtkeyi =key.getPvzkvtkeyi();
		pvzstokeyi =key.getPvzstokeyi();
        // This leaves exactly the key indices from getKeyList (0, 1 and 2) in modifiedFields,
        // while the string and date count as unset.
        modifiedFields.clear();
        for(final int modifiedField:this.getKeyList()){
            modifiedFields.add(modifiedField);
        }
	}

 	public PvzData(int pvzprvkeyi,int pvzkvtkeyi,int pvzstokeyi) {
		clear();
        this.pvzprvkeyi = pvzprvkeyi;
        this.pvzkvtkeyi = pvzkvtkeyi;
        this.pvzstokeyi = pvzstokeyi;
        modifiedFields.add(PVZ_PVZPRVKEYI_IDX);
        modifiedFields.add(PVZ_PVZKVTKEYI_IDX);
        modifiedFields.add(PVZ_PVZSTOKEYI_IDX);
  	}
	public PvzData(final PvzData dataset) {
		// assign runs without clear, so every value and all tracking state come from the source.
		assign(dataset);
	}
	public PvzData clone() {
		return new PvzData(this);
	}
//
// Various static Methods
//
	public static int numPvzFields() {
		return FIELDINFO.length;
	}
	public static int getPvzFieldType(int nIdx){
		return FIELDINFO[nIdx].getType();
	}
	public static String getPvzFieldName(int nIdx) {
	    return FIELDINFO[nIdx].getField();
	}

	public static int getPvzFieldFlags(int nIdx){
		return FIELDINFO[nIdx].getFlags();
	}
	public static int getPvzFieldLength(int nIdx){
		return FIELDINFO[nIdx].getLength();
	}
//
// Find Field with name.
//
	public static int findPvzField(String fieldName) {
		// indexOf answers -1 when no field matches the name, and that case becomes an
		// IllegalArgumentException naming the field.
		final int nIdx = indexOf(PvzData.class,fieldName);
		if (nIdx != -1) {
			return nIdx;
		}
		throw new IllegalArgumentException("Illegal field name: " + fieldName);
	}

    @Override
    public int numFields() {
        return FIELDINFO.length;
    }
	@Override
    public int getFieldType(int nIdx){
		return FIELDINFO[nIdx].getType();
	}
	@Override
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
	public PvzData createDataSet() {
		return new PvzData();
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
	@Override
	public TableRefInfo[] getTableRefInfo() {return PvzDataRef.TABLEREFINFO; }
	public void assign(final AbstractDataSet value)
	{
        SafeGuard.notNull (value, "DataSet to assign missing");
		if (value instanceof PvzData) {
			final PvzData dataset = (PvzData)value;
			pvzprvkeyi = dataset.pvzprvkeyi;
			pvzkvtkeyi = dataset.pvzkvtkeyi;
			pvzstokeyi = dataset.pvzstokeyi;
			pvznlbc = dataset.pvznlbc;
			// The Date reference is copied, so source and target share one Date object: setPvzdlad
			// swaps the reference, but changing the Date itself shows in both.
			pvzdlad = dataset.pvzdlad;
			modifiedFields.clear();
			// Tracking state is replaced, not merged, with the source's modified fields,
			// conditions and not-bindable fields.
			if(dataset.getModifiedFields() != null){modifiedFields.addAll(dataset.getModifiedFields());}			fieldConditions.clear();
			if(dataset.getFieldConditions() != null){fieldConditions.putAll(dataset.getFieldConditions());}
			notBindableFields.clear();
			if(dataset.getNotBindableFields() != null){notBindableFields.addAll(dataset.getNotBindableFields());}
		} else {
            throw new IllegalArgumentException("Expected PvzData");
		}
	}

    public void clear() {
		// Only modifiedFields is reset; fieldConditions and notBindableFields keep their entries.
		modifiedFields.clear();
		pvzprvkeyi = 0;
		pvzkvtkeyi = 0;
		pvzstokeyi = 0;
		pvznlbc = "";
		// Each instance gets its own Date built from the default date's milliseconds, so later
		// changes to this field's Date do not touch the default.
		pvzdlad = new Date(CMDate.getDefaultDate().getTime());
	}

	public boolean equals(final Object value) {
		if (this == value) 
			return true;
        if (value instanceof PvzData) {
            final PvzData other=(PvzData)value;
            // All five fields are compared, while tracking state is ignored.
            return true
				&& pvzprvkeyi == other.pvzprvkeyi
				&& pvzkvtkeyi == other.pvzkvtkeyi
				&& pvzstokeyi == other.pvzstokeyi
				&& Objects.equals(pvznlbc,other.pvznlbc)
				&& Objects.equals(pvzdlad,other.pvzdlad);
   		} else {
            return false;
        }
	}
	/**	 smear the hashCode. */
	@SuppressWarnings("UnnecessaryLocalVariable")
	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}
	public int hashCode() {
        // Only the key fields feed the hash, which still agrees with equals because equal objects
        // have equal keys. For keys 1, 0, 0 the input is 1 and smear returns 1. Only the low 11
        // bits of pvzstokeyi survive the shift by 21, so pvzstokeyi 0 and 2048 give the same
        // input; equals still tells them apart.
        final int hash = smear(pvzprvkeyi ^ pvzkvtkeyi << 10 ^ pvzstokeyi << 21);

		return hash;
	}
	@Override
	public int getCMHash() {
		// Only the first key field feeds this value.
		return pvzprvkeyi;
	}
	@Override
	public int getLongField(int nIdx)
	{
		switch (nIdx) {
			case PVZ_PVZPRVKEYI_IDX: return pvzprvkeyi;
			case PVZ_PVZKVTKEYI_IDX: return pvzkvtkeyi;
			case PVZ_PVZSTOKEYI_IDX: return pvzstokeyi;
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	@Override
	public void setLongField(int nIdx,int value) 
	{
        // The writeability check comes before the switch and the modifiedFields update, so if it
        // throws, neither the fields nor the tracking change.
        assertIsWriteable();
		switch (nIdx) {
			case PVZ_PVZPRVKEYI_IDX: pvzprvkeyi = value; break;
			case PVZ_PVZKVTKEYI_IDX: pvzkvtkeyi = value; break;
			case PVZ_PVZSTOKEYI_IDX: pvzstokeyi = value; break;
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
        modifiedFields.add(nIdx);
	}
	@Override
	public String getStringField(int nIdx) {
		switch (nIdx) {
			case PVZ_PVZNLBC_IDX: return pvznlbc;
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	@Override
	public void setStringField(int nIdx,final String value)
	{
        assertIsWriteable();
        // The null check runs before the index switch, so a null value is refused even for an
        // index that would be rejected.
        SafeGuard.notNull(value, "Set method called with null value");
		switch (nIdx) {
			case PVZ_PVZNLBC_IDX: 
				pvznlbc = value;
                modifiedFields.add(nIdx);
                break;
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	@Override
	public Date getDateTimeField(int nIdx) {
		switch (nIdx) {
			// Only index 4 is a date; any other index throws IllegalArgumentException.
			case PVZ_PVZDLAD_IDX: return pvzdlad;
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	@Override
	public void setDateTimeField(int nIdx,final Date value)
	{
        assertIsWriteable();
        SafeGuard.notNull(value, "Set method called with null value");
		switch (nIdx) {
			case PVZ_PVZDLAD_IDX: 
				pvzdlad = value;
                modifiedFields.add(nIdx);
                break;
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public int getNumericField(int nIdx)
	{
		switch (nIdx) {
			case PVZ_PVZPRVKEYI_IDX: return pvzprvkeyi;
			case PVZ_PVZKVTKEYI_IDX: return pvzkvtkeyi;
			case PVZ_PVZSTOKEYI_IDX: return pvzstokeyi;
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public PvzKeyObj createKeyObj() {
		// The key object is built from the current key values only; the string and date stay
		// behind.
		return new PvzKeyObj(pvzprvkeyi,pvzkvtkeyi,pvzstokeyi);
	}

	@Override
	public  int[] getKeyList()
	{
		return KEYLIST;
	}

	public  void setPvzprvkeyi(final int value) {
        assertIsWriteable();
		this.pvzprvkeyi = value;
        modifiedFields.add(PVZ_PVZPRVKEYI_IDX);
	}
	public int  getPvzprvkeyi() {
		return pvzprvkeyi;
	}

    public void setPvzprvkeyi(final int value, final ConditionEnum condition)
    {
        setPvzprvkeyi(value);
        fieldConditions.put(PVZ_PVZPRVKEYI_IDX, condition);
    }

	public  void setPvzkvtkeyi(final int value) {
        assertIsWriteable();
		this.pvzkvtkeyi = value;
        modifiedFields.add(PVZ_PVZKVTKEYI_IDX);
	}
	public int  getPvzkvtkeyi() {
		return pvzkvtkeyi;
	}

    public void setPvzkvtkeyi(final int value, final ConditionEnum condition)
    {
        setPvzkvtkeyi(value);
        fieldConditions.put(PVZ_PVZKVTKEYI_IDX, condition);
    }

	public  void setPvzstokeyi(final int value) {
        assertIsWriteable();
		this.pvzstokeyi = value;
        modifiedFields.add(PVZ_PVZSTOKEYI_IDX);
	}
	public int  getPvzstokeyi() {
		return pvzstokeyi;
	}

    public void setPvzstokeyi(final int value, final ConditionEnum condition)
    {
        setPvzstokeyi(value);
        fieldConditions.put(PVZ_PVZSTOKEYI_IDX, condition);
    }

	public  void setPvznlbc(final String value) {
		// In this setter the null check comes before assertIsWriteable, the reverse of the order
		// in setStringField.
		SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
		this.pvznlbc = value;
        modifiedFields.add(PVZ_PVZNLBC_IDX);
	}
	public String  getPvznlbc() {
		return pvznlbc;
	}

    public void setPvznlbc(final String value, final ConditionEnum condition)
    {
        setPvznlbc(value);
        fieldConditions.put(PVZ_PVZNLBC_IDX, condition);
    }

	public  void setPvzdlad(final Date value) {
		SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
		this.pvzdlad = value;
        modifiedFields.add(PVZ_PVZDLAD_IDX);
	}
	public Date  getPvzdlad() {
		return pvzdlad;
	}

    public void setPvzdlad(final Date value, final ConditionEnum condition)
    {
        setPvzdlad(value);
        fieldConditions.put(PVZ_PVZDLAD_IDX, condition);
    }
    /**
     * Builds PvzData by setting fields on a private instance through the data set's own setters
     * and returning copies of it. Copying on both entry and exit keeps the caller's data, the
     * builder and each built result apart, except for a Date shared by reference. Null checks,
     * assertIsWriteable and modified-field tracking apply just as with direct use.
     */
    public static final class Builder
    {

        private final PvzData data;

        public Builder() {
            data = new PvzData();
        }

        public Builder(final PvzData data) {
            // The given data is cloned, so later builder calls leave the caller's object alone.
            this.data = data.clone();
        }

        public PvzData build() {
            // A fresh clone is returned on each call, so build can be called repeatedly and each
            // result is unaffected by later setter calls.
            return data.clone();
        }

	public Builder setPvzprvkeyi(final int value) {
		data.setPvzprvkeyi(value);
        	return this;
	}
    public Builder setPvzprvkeyi(final int value, final ConditionEnum condition) {
		data.setPvzprvkeyi(value, condition);
        	return this;
	}

	public Builder setPvzkvtkeyi(final int value) {
		data.setPvzkvtkeyi(value);
        	return this;
	}
    public Builder setPvzkvtkeyi(final int value, final ConditionEnum condition) {
		data.setPvzkvtkeyi(value, condition);
        	return this;
	}

	public Builder setPvzstokeyi(final int value) {
		data.setPvzstokeyi(value);
        	return this;
	}
    public Builder setPvzstokeyi(final int value, final ConditionEnum condition) {
		data.setPvzstokeyi(value, condition);
        	return this;
	}

	public Builder setPvznlbc(final String value) {
		data.setPvznlbc(value);
        	return this;
	}
    public Builder setPvznlbc(final String value, final ConditionEnum condition) {
		data.setPvznlbc(value, condition);
        	return this;
	}

	public Builder setPvzdlad(final Date value) {
		data.setPvzdlad(value);
        	return this;
	}
    public Builder setPvzdlad(final Date value, final ConditionEnum condition) {
		data.setPvzdlad(value, condition);
        	return this;
	}

    }

}
