/*
 * Holds only the pstkeyi key of a pst row, with the same field metadata, modification tracking and
 * condition support as PstData, but limited to index 0. PstData builds one through createKeyObj
 * and accepts one in its constructor, while createReferencedDataSet goes the other way and yields
 * an empty PstData. Each setter, by name or by index, records index 0 in modifiedFields, and
 * assign copies the tracking collections wholesale from another key.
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

/**
 * equals and hashCode both depend only on pstkeyi, and the hash matches that of a PstData with the
 * same key, though a key object and a PstData are never equal to each other.
 */
public final class PstKeyObj extends DataSetKey implements Cloneable, CMHashable {
    
    private static final long serialVersionUID = 1L;
    
    public static final int PST_PSTKEYI_IDX = 0;
    
    /**
     * A single-entry copy of PstData's field 0 description; its position must stay 0 to match
     * PST_PSTKEYI_IDX.
     */
    public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
        new FieldInfo(0, 1, 2, "pstkeyi", 0, 0)
    };
    public static final TableInfo TABLEINFO = new TableInfo("pst", PstKeyObj.FIELDINFO, LagoDbVersionEnum.LAGO_5_20_0.value);
    
    private static final int[] KEYLIST = new int[] { 0 };
    
    private int pstkeyi;
    
    public PstKeyObj() {
        this.clear();
    }
    /**
     * Marks field 0 modified, as PstData(int) does.
     */
    public PstKeyObj( int pstkeyi ) {
        this.clear();
        this.pstkeyi = pstkeyi;
        this.modifiedFields.add( 0 );
    }
    public PstKeyObj( PstKeyObj dataset ) {
        this.assign( dataset );
    }
    
    @Override
    public PstKeyObj clone() {
        return new PstKeyObj( this );
    }
    /**
     * Returns a new default PstData with nothing marked modified, not one filled in from this key.
     */
    @Override
    public PstData createReferencedDataSet() {
        return new PstData();
    }
    public int numFields() {
        return FIELDINFO.length;
    }
    public int getFieldType( int nIdx ) {
        return FIELDINFO[nIdx].getType();
    }
    public String getFieldName( int nIdx ) {
        return FIELDINFO[nIdx].getField();
    }
    public int getFieldFlags( int nIdx ) {
        return FIELDINFO[nIdx].getFlags();
    }
    public int getFieldLen( int nIdx ) {
        return FIELDINFO[nIdx].getLength();
    }
    @Override
    public PstKeyObj createDataSet() {
        return new PstKeyObj();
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
     * Returns a new empty array on each call, while PstData hands out the one shared array from
     * PstDataRef.
     */
    public TableRefInfo[] getTableRefInfo() {
        return new TableRefInfo[0];
    }
    /**
     * Same replace-not-merge copy as PstData.assign, limited to PstKeyObj sources.
     */
    public void assign( AbstractDataSet value ) {
        SafeGuard.notNull( value, "DataSet to assign missing" );
        if ( value instanceof PstKeyObj ) {
            PstKeyObj dataset = (PstKeyObj)value;
            this.pstkeyi = dataset.pstkeyi;
            this.modifiedFields.clear();
            if ( dataset.getModifiedFields() != null )
                this.modifiedFields.addAll(dataset.getModifiedFields());
            this.fieldConditions.clear();
            if ( dataset.getFieldConditions() != null )
                this.fieldConditions.putAll(dataset.getFieldConditions());
            this.notBindableFields.clear();
            if ( dataset.getNotBindableFields() != null )
                this.notBindableFields.addAll(dataset.getNotBindableFields());
        } else
            throw new IllegalArgumentException( "Expected PstKeyObj" );
    }
    /**
     * Resets the key to 0 and empties modifiedFields; conditions and not-bindable fields are kept.
     */
    @Override
    public void clear() {
        this.modifiedFields.clear();
        this.pstkeyi = 0;
    }
    @Override
    public boolean equals( Object value ) {
        if ( this == value )
            return true;
        if ( value instanceof PstKeyObj ) {
            PstKeyObj other = (PstKeyObj)value;
            return
                this.pstkeyi == other.pstkeyi;
        }
        return false;
    }
    private final int smear( int hashCode ) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }
    @Override
    public int hashCode() {
        return smear( this.pstkeyi );
    }
    /**
     * Returns the raw key, while hashCode returns it mixed by smear.
     */
    public int getCMHash() {
        return this.pstkeyi;
    }
    public int getLongField( int nIdx ) {
        switch ( nIdx ) {
        case PstKeyObj.PST_PSTKEYI_IDX /* 0 */:
            return this.pstkeyi;
        default:
            break;
        }
        throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
    }
    /**
     * Only index 0 is accepted; other indices throw IllegalArgumentException with
     * DATASET_TYPE_MISMATCH and leave modifiedFields untouched.
     */
    public void setLongField( int nIdx, int value ) {
        switch ( nIdx ) {
        case PstKeyObj.PST_PSTKEYI_IDX /* 0 */:
            this.pstkeyi = value;
            this.modifiedFields.add(nIdx);
            break;
        default:
            throw new IllegalArgumentException(
                ErrorType.DATASET_TYPE_MISMATCH.toString() );
        }
    }
    @Override
    public int getNumericField( int nIdx ) {
        switch ( nIdx ) {
        case PstKeyObj.PST_PSTKEYI_IDX /* 0 */:
            return this.pstkeyi;
        default:
            break;
        }
        throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
    }
    public int[] getKeyList() {
        return KEYLIST;
    }
    public void setPstkeyi( int value ) {
        this.pstkeyi = value;
        this.modifiedFields.add(0);
    }
    public int getPstkeyi() {
        return this.pstkeyi;
    }
    /**
     * The condition is stored under index 0 after the value and replaces any earlier one.
     */
    public void setPstkeyi( int value, ConditionEnum condition ) {
        this.setPstkeyi(value);
        this.fieldConditions.put(0, condition);
    }
    /**
     * Integer.parseInt throws NumberFormatException for null, blank or non-numeric text; "42"
     * yields key 42 marked modified, while "4x" throws.
     */
    public static PstKeyObj toPstKeyObj( String pstkeyi ) {
        return new PstKeyObj(Integer.parseInt(pstkeyi));
    }
}
