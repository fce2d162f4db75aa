/*
 * Holds the three values that identify one hco row, with the same field metadata, index-based
 * access and modified/condition bookkeeping as HcoData, but with no table references. Instances
 * come from the constructors, by copy, or from strings through toHcoKeyObj.
 * createReferencedDataSet supplies an empty HcoData for the table being keyed. Unlike HcoData, its
 * setters make no writeable check.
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

public final class HcoKeyObj extends DataSetKey  implements Cloneable, CMHashable {

    private static final long serialVersionUID = 1L;

    public static final int HCO_HCOKTYKEYI_IDX = 0;
    public static final int HCO_HCOTABC_IDX = 1;
    public static final int HCO_HCOFLDC_IDX = 2;

    public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
        new FieldInfo(HCO_HCOKTYKEYI_IDX, 9, 2, "hcoktykeyi", 0, 0),
        new FieldInfo(HCO_HCOTABC_IDX, 1, 14, "hcotabc", 20, 0),
        new FieldInfo(HCO_HCOFLDC_IDX, 1, 14, "hcofldc", 20, 0)
    };

    public static final TableInfo TABLEINFO = new TableInfo("hco", FIELDINFO,
            0);

    /**
     * Every field is part of the key, so the key list covers indexes 0 to 2.
     */
    private static final int[] KEYLIST = new int[]{HCO_HCOKTYKEYI_IDX, HCO_HCOTABC_IDX, HCO_HCOFLDC_IDX};    
    
    private int hcoktykeyi;
    private String hcotabc;
    private String hcofldc;

    // Constructors
    public HcoKeyObj() {
        // clear() supplies the defaults: zero for the int, the strings it assigns, and no field
        // marked as modified.
        clear();
    }

    public HcoKeyObj(int hcoktykeyi, String hcotabc, String hcofldc) {
        // All three indexes are marked after the values are stored, so a key made this way reports
        // its full key as set.
        clear();
        this.hcoktykeyi = hcoktykeyi;
        this.hcotabc = hcotabc;
        this.hcofldc = hcofldc;
        modifiedFields.add(HCO_HCOKTYKEYI_IDX);
        modifiedFields.add(HCO_HCOTABC_IDX);
        modifiedFields.add(HCO_HCOFLDC_IDX);
    }

    /**
     * A copy constructor
     * Create a real deep copy of the given dataset.
     * 
     * @param dataset The HcoKeyObj to clone
     */
    public HcoKeyObj(HcoKeyObj dataset) {
        // assign replaces the values and all three tracking collections, so no clear() call is
        // needed first.
        assign(dataset);
    }

    // Clone
    @Override
    public HcoKeyObj clone() {
        return new HcoKeyObj(this);
    }

    // creation of a referenced dataset - meta info needed
    @Override
    public HcoData createReferencedDataSet() {
        // Returns a blank row with default values; this key's values are not copied into it.
        return new HcoData();
    }
 
 // -- Field meta info --
    public int numFields() {
        return FIELDINFO.length;
    }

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
    public HcoKeyObj createDataSet() {
        return new HcoKeyObj();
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
        // A new empty array on each call, since a key carries no references; HcoData returns
        // HcoDataRef.TABLEREFINFO instead.
        return new TableRefInfo[]{};
    }

    public void assign(AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        // Only HcoKeyObj is accepted, so passing an HcoData throws even though its fields match.
        if(value instanceof HcoKeyObj) {
            HcoKeyObj dataset = (HcoKeyObj) value;
            this.hcoktykeyi = dataset.hcoktykeyi;
            this.hcotabc = dataset.hcotabc;
            this.hcofldc = dataset.hcofldc;
            // Each collection is cleared before copying, so nothing from this object's earlier
            // state remains. A null source collection leaves it empty.
            modifiedFields.clear();
            if (dataset.getModifiedFields() != null) modifiedFields.addAll(dataset.getModifiedFields());
            fieldConditions.clear();
            if (dataset.getFieldConditions() != null) fieldConditions.putAll(dataset.getFieldConditions());
            notBindableFields.clear();
            if (dataset.getNotBindableFields() != null) notBindableFields.addAll(dataset.getNotBindableFields());
        } else {
            throw new IllegalArgumentException("Expected HcoKeyObj");
        }
    }
    
    @Override
    public void clear() {
        // Resets modifiedFields only; fieldConditions and notBindableFields are left as they are.
        modifiedFields.clear();
        this.hcoktykeyi = 0;
        this.hcotabc = "";
        this.hcofldc = "";
    }

    // -- Equals, HashCode and Hash --
    
    @Override
    public boolean equals(Object value) {
        if (this == value) return true;
        if (value instanceof HcoKeyObj == false) return false;
        HcoKeyObj other = (HcoKeyObj)value;
        // Compares values as HcoData.equals does, but a key never equals a row, because each
        // class's instanceof test rejects the other.
        return hcoktykeyi == other.hcoktykeyi
                && Objects.equals(hcotabc, other.hcotabc)
                && Objects.equals(hcofldc, other.hcofldc);
    }

    private final int smear(int hashcode) {
        hashcode ^= (hashcode >>> 20) ^ (hashcode >>> 12);
        return hashcode ^ (hashcode >>> 7) ^ (hashcode >>> 4);
    }
    
    @Override
    public int hashCode() {
        // The same formula as HcoData.hashCode, so a key and a row holding equal values produce
        // the same hash.
        return smear(hcoktykeyi ^ hcotabc.hashCode() << 10 ^ hcofldc.hashCode() << 21);
    }
    
    public int getCMHash() {
        // Depends only on hcoktykeyi, so keys that share it but differ in the strings give the
        // same value here.
        return hcoktykeyi;
    }
    
    // -- KeyObj getters and setters --
    
    public int getLongField(int nIdx) {
        switch (nIdx) {
        case HCO_HCOKTYKEYI_IDX:
            return hcoktykeyi;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }
    
    public void setLongField(int nIdx, int value) {
        switch (nIdx) {
        case HCO_HCOKTYKEYI_IDX:
            hcoktykeyi = value;
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
	    // Added only after a valid index, so an invalid index throws without touching
	    // modifiedFields.
	    modifiedFields.add(nIdx);
    }

    public String getStringField(int nIdx) {
        switch (nIdx) {
        case HCO_HCOTABC_IDX:
            return hcotabc;
        case HCO_HCOFLDC_IDX:
            return hcofldc;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    public void setStringField(int nIdx, String value) {
        // Null is checked before the switch, so an invalid index paired with a null value fails on
        // the null check first.
        SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx) {
        case HCO_HCOTABC_IDX:
            hcotabc = value;
            break;
        case HCO_HCOFLDC_IDX:
            hcofldc = value;
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    @Override
    public int getNumericField(int nIdx) {
        switch (nIdx) {
        case HCO_HCOKTYKEYI_IDX:
            return hcoktykeyi;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    public int[] getKeyList() {
        return KEYLIST;
    }

    public void setHcoktykeyi(int value) {
        this.hcoktykeyi = value;
        modifiedFields.add(HCO_HCOKTYKEYI_IDX);
    }

    public int getHcoktykeyi() {
        return this.hcoktykeyi;
    }
    
    public void setHcoktykeyi(int value, ConditionEnum condition) {
        setHcoktykeyi(value);
        // The condition stays in fieldConditions until it is replaced; setting the value again on
        // its own does not remove it.
        fieldConditions.put(HCO_HCOKTYKEYI_IDX, condition);
    }
    
	public void setHcotabc(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
	    this.hcotabc = value;
	    modifiedFields.add(HCO_HCOTABC_IDX);
	}

	public String getHcotabc() {
		return this.hcotabc;
    }
    
	public void setHcotabc(String value, ConditionEnum condition) {
		setHcotabc(value);
		fieldConditions.put(HCO_HCOTABC_IDX, condition);
    }
    
	public void setHcofldc(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
        this.hcofldc = value;
	    modifiedFields.add(HCO_HCOFLDC_IDX);
	}

	public String getHcofldc() {
		return this.hcofldc;
    }
    
	public void setHcofldc(String value, ConditionEnum condition) {
		setHcofldc(value);
		fieldConditions.put(HCO_HCOFLDC_IDX, condition);
    }
    
    public static HcoKeyObj toHcoKeyObj(String hcoktykeyi, String hcotabc, String hcofldc) {
        // Integer.parseInt throws NumberFormatException for non-numeric text. For example, ("42",
        // "a", "b") gives a key with hcoktykeyi 42 and all three fields marked modified.
        return new HcoKeyObj(Integer.parseInt(hcoktykeyi), hcotabc, hcofldc); 
    }
}
