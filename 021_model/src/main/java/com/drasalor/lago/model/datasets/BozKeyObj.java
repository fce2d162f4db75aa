/*
 * Holds only the three key columns of the boz table, with the same modified-index and condition
 * tracking as BozData, so a key can be built, compared, hashed and parsed without a full row.
 * BozData.createKeyObj produces it, and the BozData(BozKeyObj) constructor reads it.
 * createReferencedDataSet returns an empty BozData. Unlike BozData, its setters never call
 * assertIsWriteable.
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

public final class BozKeyObj extends DataSetKey implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;

    /**
     * Same values as the key constants in BozData, so an index names the same column in both
     * classes.
     */
    public static final int BOZ_BOZBLDKEYI_IDX = 0;
    public static final int BOZ_BOZOBJKEYI_IDX = 1;
    public static final int BOZ_BOZTYPS_IDX = 2;

    /**
     * Mirrors the first three BozData.FIELDINFO entries. The field accessors index this array
     * directly, so an index of 3 or more throws ArrayIndexOutOfBoundsException.
     */
    public static final FieldInfo FIELDINFO[] = {
        new FieldInfo(BOZ_BOZBLDKEYI_IDX, 9, 2, "bozbldkeyi", 0, 0), 
        new FieldInfo(BOZ_BOZOBJKEYI_IDX, 1, 2, "bozobjkeyi", 0, 0), 
        new FieldInfo(BOZ_BOZTYPS_IDX, 1, 1, "boztyps", 0, 0)
    };

    public static final TableInfo TABLEINFO = new TableInfo("boz",
        FIELDINFO, 0);
    
    private static final int[] KEYLIST = {
        0, 1, 2, 
    };
    
    private int bozbldkeyi;
    private int bozobjkeyi;
    private short boztyps;
    
    public BozKeyObj() {
        clear();
    }

    /**
     * Marks all three indices as modified, matching BozData's raw-value key constructor.
     */
    public BozKeyObj(int bozbldkeyi,int bozobjkeyi,short boztyps) {
        clear();

        this.bozbldkeyi = bozbldkeyi;
        this.bozobjkeyi = bozobjkeyi;
        this.boztyps = boztyps;
        modifiedFields.add(BOZ_BOZBLDKEYI_IDX);
        modifiedFields.add(BOZ_BOZOBJKEYI_IDX);
        modifiedFields.add(BOZ_BOZTYPS_IDX);
    }
    
    /**
     * Relies on assign alone: the three values and the tracking collections all come from the
     * source.
     */
    public BozKeyObj(BozKeyObj dataset) {
        assign(dataset);
    }
    
    public BozKeyObj clone() {
        return new BozKeyObj(this);
    }
    
    /**
     * Returns a cleared BozData without copying this key's values into it. new BozData(key) gives
     * a row prefilled from the key.
     */
    public BozData createReferencedDataSet()
    {
        return new BozData();
    }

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

    public BozKeyObj createDataSet() {
        return new BozKeyObj();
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

    /**
     * A key carries no reference metadata, and each call allocates a new empty array.
     */
    public TableRefInfo[] getTableRefInfo() {
        return new TableRefInfo[0];
    }
    
    /**
     * Replaces the values and all three tracking collections with the source's. A BozData argument
     * is rejected even though it holds the same key fields.
     */
    public void assign(AbstractDataSet value)
    {
        SafeGuard.notNull(value, "DataSet to assign missing");
        if(value instanceof BozKeyObj) {
            BozKeyObj ds = (BozKeyObj)value;
            this.bozbldkeyi = ds.bozbldkeyi;
            this.bozobjkeyi = ds.bozobjkeyi;
            this.boztyps = ds.boztyps;
            this.modifiedFields.clear();
            if ( ds.getModifiedFields() != null ) {
                this.modifiedFields.addAll(ds.getModifiedFields());
            }
            this.fieldConditions.clear();
            if ( ds.getFieldConditions() != null ) {
                this.fieldConditions.putAll(ds.getFieldConditions());
            }
            this.notBindableFields.clear();
            if ( ds.getNotBindableFields() != null ) {
                this.notBindableFields.addAll(ds.getNotBindableFields());
            }
        }
        else {
            throw new IllegalArgumentException("Expected BozKeyObj");
        }
    }
    
    /**
     * As in BozData, only the values and the modified list are reset.
     */
    public void clear() {
        modifiedFields.clear();
        bozbldkeyi = 0;
        bozobjkeyi = 0;
        boztyps = 0;
    }
    
    /**
     * Compares the three values only, never the tracking state. A BozData with the same key values
     * is not equal, since the types differ.
     */
    public boolean equals(Object value)
    {
        if ( this == value ) return true;

        if(value instanceof BozKeyObj) {
            BozKeyObj other = (BozKeyObj)value;
            return this.bozbldkeyi == other.bozbldkeyi
                && this.bozobjkeyi == other.bozobjkeyi
                && this.boztyps == other.boztyps
            ;
        }
        return false;
    }

    private final int smear( int hashCode ) {
        hashCode ^= hashCode >>> 20 ^ hashCode >>> 12;
        return hashCode ^ hashCode >>> 7 ^ hashCode >>> 4;
    }

    /**
     * Same formula as BozData.hashCode, so a key and a row with the same key values hash alike.
     * Keys 1, 1, 1 give 2246255.
     */
    public int hashCode() {
        return smear(this.bozbldkeyi ^ this.bozobjkeyi << 10 ^ this.boztyps << 21);
    }

    public int getCMHash() { return this.bozbldkeyi; }

    public short getShortField(int nIdx)
    {
        switch(nIdx) {
        case BOZ_BOZTYPS_IDX:
            return boztyps;
        default:
            break;
        }
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }

    /**
     * Neither this method nor the named setters call assertIsWriteable. Only the index is
     * validated before the value is stored and recorded.
     */
    public void setShortField(int nIdx, short value)
    {
        switch(nIdx) {
        case BOZ_BOZTYPS_IDX:
            this.boztyps = value;
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    public int getLongField(int nIdx)
    {
        switch(nIdx) {
        case BOZ_BOZBLDKEYI_IDX:
            return bozbldkeyi;
        case BOZ_BOZOBJKEYI_IDX:
            return bozobjkeyi;
        default:
            break;
        }
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }

    public void setLongField(int nIdx, int value)
    {
        switch(nIdx) {
        case BOZ_BOZBLDKEYI_IDX:
            this.bozbldkeyi = value;
            break;
        case BOZ_BOZOBJKEYI_IDX:
            this.bozobjkeyi = value;
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    /**
     * Widens boztyps to int and accepts indices 0 to 2.
     */
    public int getNumericField(int nIdx)
    {
        switch(nIdx) {
        case BOZ_BOZBLDKEYI_IDX:
            return bozbldkeyi;
        case BOZ_BOZOBJKEYI_IDX:
            return bozobjkeyi;
        case BOZ_BOZTYPS_IDX:
            return boztyps;
        default:
            break;
        }
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }

    public int[] getKeyList() {
        return KEYLIST;
    }

    public void setBozbldkeyi(int value)
    {
        this.bozbldkeyi = value;
        modifiedFields.add(BOZ_BOZBLDKEYI_IDX);
    }

    public int getBozbldkeyi()
    {
        return this.bozbldkeyi;
    }

    /**
     * The plain setter runs first, then the condition is stored under the same index.
     */
    public void setBozbldkeyi(int value, ConditionEnum condition) 
    {
        setBozbldkeyi(value);
        fieldConditions.put(BOZ_BOZBLDKEYI_IDX, condition);
    }

    public void setBozobjkeyi(int value)
    {
        this.bozobjkeyi = value;
        modifiedFields.add(BOZ_BOZOBJKEYI_IDX);
    }

    public int getBozobjkeyi()
    {
        return this.bozobjkeyi;
    }

    public void setBozobjkeyi(int value, ConditionEnum condition) 
    {
        setBozobjkeyi(value);
        fieldConditions.put(BOZ_BOZOBJKEYI_IDX, condition);
    }

    public void setBoztyps(short value)
    {
        this.boztyps = value;
        modifiedFields.add(BOZ_BOZTYPS_IDX);
    }

    public short getBoztyps()
    {
        return this.boztyps;
    }

    public void setBoztyps(short value, ConditionEnum condition) 
    {
        setBoztyps(value);
        fieldConditions.put(BOZ_BOZTYPS_IDX, condition);
    }

    /**
     * Parses decimal strings without trimming. Null, blank or non-numeric input throws
     * NumberFormatException, as does a boztyps outside -32768..32767, such as "40000". All three
     * values are parsed before the constructor runs, so a failure creates no object.
     */
    public static BozKeyObj toBozKeyObj(String bozbldkeyi, String bozobjkeyi,
                                        String boztyps) {
        return new BozKeyObj(Integer.parseInt(bozbldkeyi),
                             Integer.parseInt(bozobjkeyi),
                             Short.parseShort(boztyps));
    }
}
