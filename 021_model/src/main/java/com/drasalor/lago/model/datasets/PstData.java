/*
 * Holds one row of the pst table as five typed fields, plus inherited collections that track which
 * field indices were set, which carry a comparison condition and which are not bindable. Values
 * come in through named setters, the index-based setters or assign, and each setter adds the
 * field's index to modifiedFields, which clear empties again. The static FIELDINFO and TABLEINFO
 * describe the columns at the positions fixed by the PST_*_IDX constants, and the instance lookups
 * answer from them. PstKeyObj carries just the key and converts to and from this class, while the
 * nested Builder assembles instances on a private copy.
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
 * Identity for equals is all five field values, while hashCode and getCMHash use only pstkeyi, so
 * equal instances always hash alike and rows sharing a key collide.
 */
public final class PstData extends DataSet implements Cloneable, CMHashable {
    private static final long serialVersionUID = 1L;
    
    /**
     * Field indices used by FIELDINFO, the index-based accessors, modifiedFields and
     * fieldConditions; index 0 is the only entry in KEYLIST.
     */
    public static final int PST_PSTKEYI_IDX = 0;
    public static final int PST_PSTRIDC_IDX = 1;
    public static final int PST_PSTDLAD_IDX = 2;
    public static final int PST_PSTDTSC_IDX = 3;
    public static final int PST_PSTERFD_IDX = 4;
    
    /**
     * Entry order must match the PST_*_IDX constants, because every lookup reads this array by
     * position and findPstField returns that position.
     */
    public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
        new FieldInfo(0, 1, 2, "pstkeyi", 0, 0),
        new FieldInfo(1, 0, 14, "pstridc", 250, 0),
        new FieldInfo(2, 2, 8, "pstdlad", 0, 0),
        new FieldInfo(3, 2, 14, "pstdtsc", Integer.MAX_VALUE, 0),
        new FieldInfo(4, 0, 8, "psterfd", 0, LagoDbVersionEnum.LAGO_5_21_0.value)
    };
    public static final TableInfo TABLEINFO = new TableInfo("pst", PstData.FIELDINFO, LagoDbVersionEnum.LAGO_5_20_0.value);
    
    /**
     * Indices of the key fields; PstData(PstKeyObj) marks exactly these as modified, and
     * getKeyList returns this array itself.
     */
    private static final int[] KEYLIST = new int[] { 0 };
    
    private int pstkeyi;
    private String pstridc;
    private Date pstdlad;
    private String pstdtsc;
    private Date psterfd;
    
    public PstData() {
        this.clear();
    }
    /**
     * Starts from cleared defaults, takes only the key from the PstKeyObj and marks the key fields
     * (just index 0) as modified, so the other four fields keep their defaults and stay unmarked;
     * a null key throws NullPointerException at getPstkeyi.
     */
    public PstData( PstKeyObj key ) {
        this.clear();
        this.pstkeyi = key.getPstkeyi();
        this.modifiedFields.clear();
        for ( int field : this.getKeyList() )
            this.modifiedFields.add( field );
    }
    /**
     * Gives the same result as the PstKeyObj constructor, but from a raw int.
     */
    public PstData( int pstkeyi ) {
        this.clear();
        this.pstkeyi = pstkeyi;
        this.modifiedFields.add( 0 );
    }
    /**
     * Copies values, the modified set, conditions and the not-bindable set from dataset through
     * assign; the Date fields end up referring to the same Date objects as the source.
     */
    public PstData( PstData dataset ) {
        this.assign( dataset );
    }
    /**
     * Goes through the copy constructor, so the clone's tracking state matches this one and both
     * share the same Date objects.
     */
    @Override
    public PstData clone() {
        return new PstData(this);
    }
    /**
     * The static lookups index FIELDINFO directly; any index outside 0 to 4 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int numPstFields() {
        return FIELDINFO.length;
    }
    public static int getPstFieldType( int nIdx ) {
        return FIELDINFO[nIdx].getType();
    }
    public static String getPstFieldName( int nIdx ) {
        return FIELDINFO[nIdx].getField();
    }
    public static int getPstFieldFlags( int nIdx ) {
        return FIELDINFO[nIdx].getFlags();
    }
    public static int getPstFieldLength(int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }
    /**
     * Turns the -1 that DataSet.indexOf gives for an unknown name into IllegalArgumentException,
     * so callers get either a valid index or an exception.
     */
    public static int findPstField( String fieldName ) {
        int indexOf = DataSet.indexOf( PstData.class, fieldName );
        if ( indexOf != -1 )
            return indexOf;
        throw new IllegalArgumentException( "Illegal field name: " + fieldName );
    }
    /**
     * Instance counterparts of the static lookups, answering from the same shared FIELDINFO and
     * TABLEINFO.
     */
    public int numFields() {
        return FIELDINFO.length;
    }
    @Override
    public int getFieldType( int nIdx ) {
        return FIELDINFO[nIdx].getType();
    }
    public String getFieldName( int nIdx ) {
        return FIELDINFO[nIdx].getField();
    }
    public int getFieldFlags( int nIdx ) {
        return FIELDINFO[nIdx].getFlags();
    }
    public int getFieldLen(int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }
    @Override
    public PstData createDataSet() {
        return new PstData();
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
     * PstDataRef holds an empty array, so there are no table references to report.
     */
    public TableRefInfo[] getTableRefInfo() {
        return PstDataRef.TABLEREFINFO;
    }
    /**
     * Copies every field and replaces, rather than merges, the three tracking collections; a null
     * collection on the source leaves ours empty. After the null check, anything other than a
     * PstData is rejected with IllegalArgumentException.
     */
    public void assign( AbstractDataSet value ) {
        SafeGuard.notNull( value, "DataSet to assign missing" );
        if ( value instanceof PstData ) {
            PstData dataset = (PstData)value;
            this.pstkeyi = dataset.pstkeyi;
            this.pstridc = dataset.pstridc;
            this.pstdlad = dataset.pstdlad;
            this.pstdtsc = dataset.pstdtsc;
            this.psterfd = dataset.psterfd;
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
            throw new IllegalArgumentException( "Expected PstData" );
    }
    /**
     * Resets the values and empties modifiedFields, but leaves fieldConditions and
     * notBindableFields as they are. Each Date default is a new Date built from
     * CMDate.getDefaultDate(), so a cleared instance does not share its default Dates with any
     * other.
     */
    public void clear() {
        this.modifiedFields.clear();
        this.pstkeyi = 0;
        this.pstridc = "";
        this.pstdlad = new Date( CMDate.getDefaultDate().getTime() );
        this.pstdtsc = "";
        this.psterfd = new Date( CMDate.getDefaultDate().getTime() );
    }
    /**
     * Compares the five values only, so two rows with identical data but different modified sets
     * or conditions are equal.
     */
    @Override
    public boolean equals( Object value ) {
        if ( this == value )
            return true;
        if ( value instanceof PstData ) {
            PstData other = (PstData)value;
            return
                this.pstkeyi == other.pstkeyi &&
                Objects.equals( this.pstridc, other.pstridc ) &&
                Objects.equals( this.pstdlad, other.pstdlad ) &&
                Objects.equals( this.pstdtsc, other.pstdtsc ) &&
                Objects.equals( this.psterfd, other.psterfd );
        }
        return false;
    }
    /**
     * Folds the high bits down with unsigned shifts so that upper bits also affect the low bits;
     * for example 4096 becomes 4096^1 = 4097 after the first step and 4097^32^256 = 4385 at the
     * end.
     */
    private final int smear( int hashCode ) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }
    @Override
    public int hashCode() {
        return smear( this.pstkeyi );
    }
    /**
     * Unlike hashCode, returns the key unmixed; key 4096 gives 4096 here but 4385 from hashCode.
     */
    public int getCMHash() {
        return this.pstkeyi;
    }
    /**
     * Only index 0 holds an int; any other index, even a valid string or date index, throws
     * IllegalArgumentException carrying DATASET_TYPE_MISMATCH.
     */
    @Override
    public int getLongField(int nIdx) {
        switch ( nIdx ) {
        case PstData.PST_PSTKEYI_IDX /* 0 */:
            return this.pstkeyi;
        default:
            break;
        }
        throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
    }
    /**
     * Writeability is checked before the field is touched, and the index is marked modified only
     * after the value is stored.
     */
    @Override
    public void setLongField( int nIdx, int value ) {
        this.assertIsWriteable();
        switch ( nIdx ) {
        case PstData.PST_PSTKEYI_IDX /* 0 */:
            this.pstkeyi = value;
            this.modifiedFields.add(nIdx);
            break;
        default:
            throw new IllegalArgumentException(
                ErrorType.DATASET_TYPE_MISMATCH.toString() );
        }
    }
    @Override
    public String getStringField(int nIdx) {
        switch ( nIdx ) {
        case PstData.PST_PSTRIDC_IDX /* 1 */:
            return this.pstridc;
        case PstData.PST_PSTDTSC_IDX /* 3 */:
            return this.pstdtsc;
        default:
            break;
        }
        throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
    }
    /**
     * Writeability is checked before the null check, and the index is added to modifiedFields only
     * after the switch, so a wrong index throws without changing or marking anything.
     */
    @Override
    public void setStringField( int nIdx, String value ) {
        this.assertIsWriteable();
        SafeGuard.notNull( value, "Set method called with null value" );
        switch ( nIdx ) {
        case PstData.PST_PSTRIDC_IDX /* 1 */:
            this.pstridc = value;
            break;
        case PstData.PST_PSTDTSC_IDX /* 3 */:
            this.pstdtsc = value;
            break;
        default:
            throw new IllegalArgumentException(
                ErrorType.DATASET_TYPE_MISMATCH.toString() );
        }
        this.modifiedFields.add(nIdx);
    }
    /**
     * Returns the stored Date itself, so a caller who changes it changes this row without marking
     * the field modified.
     */
    @Override
    public Date getDateTimeField(int nIdx) {
        switch ( nIdx ) {
        case PstData.PST_PSTDLAD_IDX /* 2 */:
            return this.pstdlad;
        case PstData.PST_PSTERFD_IDX /* 4 */:
            return this.psterfd;
        default:
            break;
        }
        throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
    }
    @Override
    public void setDateTimeField( int nIdx, Date value ) {
        this.assertIsWriteable();
        SafeGuard.notNull( value, "Set method called with null value" );
        switch ( nIdx ) {
        case PstData.PST_PSTDLAD_IDX /* 2 */:
            this.pstdlad = value;
            break;
        case PstData.PST_PSTERFD_IDX /* 4 */:
            this.psterfd = value;
            break;
        default:
            throw new IllegalArgumentException(
                ErrorType.DATASET_TYPE_MISMATCH.toString() );
        }
        this.modifiedFields.add(nIdx);
    }
    /**
     * Same lookup as getLongField, with 0 as the only numeric field.
     */
    public int getNumericField(int nIdx) {
        switch ( nIdx ) {
        case PstData.PST_PSTKEYI_IDX /* 0 */:
            return this.pstkeyi;
        default:
            break;
        }
        throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
    }
    /**
     * The key object gets only the current pstkeyi, marked modified by the PstKeyObj(int)
     * constructor; conditions held here are not carried over.
     */
    @Override
    public PstKeyObj createKeyObj() {
        return new PstKeyObj(this.pstkeyi);
    }
    public int[] getKeyList() {
        return KEYLIST;
    }
    public void setPstkeyi( int value ) {
        this.assertIsWriteable();
        this.pstkeyi = value;
        this.modifiedFields.add(0);
    }
    public int getPstkeyi() {
        return this.pstkeyi;
    }
    /**
     * The condition is stored only if setPstkeyi returns normally; a later call replaces the
     * earlier condition for field 0.
     */
    public void setPstkeyi( int value, ConditionEnum condition ) {
        this.setPstkeyi(value);
        this.fieldConditions.put(0, condition);
    }
    /**
     * These named setters check for null before writeability, the reverse of setStringField and
     * setDateTimeField; either failure leaves the value and modifiedFields as they were.
     */
    public void setPstridc( String value ) {
        SafeGuard.notNull( value, "Set method called with null value" );
        this.assertIsWriteable();
        this.pstridc = value;
        this.modifiedFields.add(1);
    }
    public String getPstridc() {
        return this.pstridc;
    }
    public void setPstridc( String value, ConditionEnum condition ) {
        this.setPstridc(value);
        this.fieldConditions.put( 1, condition );
    }
    /**
     * Keeps the caller's Date object rather than a copy, so later changes to that object change
     * this row.
     */
    public void setPstdlad( Date value ) {
        SafeGuard.notNull( value, "Set method called with null value" );
        this.assertIsWriteable();
        this.pstdlad = value;
        this.modifiedFields.add(2);
    }
    public Date getPstdlad() {
        return this.pstdlad;
    }
    public void setPstdlad( Date value, ConditionEnum condition ) {
        this.setPstdlad(value);
        this.fieldConditions.put( 2, condition );
    }
    public void setPstdtsc( String value ) {
        SafeGuard.notNull( value, "Set method called with null value" );
        this.assertIsWriteable();
        this.pstdtsc = value;
        this.modifiedFields.add(3);
    }
    public String getPstdtsc() {
        return this.pstdtsc;
    }
    public void setPstdtsc( String value, ConditionEnum condition ) {
        this.setPstdtsc(value);
        this.fieldConditions.put( 3, condition );
    }
    public void setPsterfd( Date value ) {
        SafeGuard.notNull( value, "Set method called with null value" );
        this.assertIsWriteable();
        this.psterfd = value;
        this.modifiedFields.add(4);
    }
    public Date getPsterfd() {
        return this.psterfd;
    }
    public void setPsterfd( Date value, ConditionEnum condition ) {
        this.setPsterfd(value);
        this.fieldConditions.put( 4, condition );
    }
    /**
     * Works on a private PstData that is cloned on the way in and again on each build, so callers
     * never hold the builder's own instance and repeated build calls return separate objects. Each
     * setter goes through the PstData setters, so the same null and writeability checks apply and
     * modifiedFields records what was set.
     */
    public static final class Builder {
        
        private final PstData data;
        
        public Builder() {
            this.data = new PstData();
        }
        /**
         * Null data throws NullPointerException at clone; the copy keeps the source's modified set
         * and conditions.
         */
        public Builder( PstData data ) {
            this.data = data.clone();
        }
        public PstData build() {
            return this.data.clone();
        }
        public Builder setPstkeyi( int value ) {
            this.data.setPstkeyi(value);
            return this;
        }
        public Builder setPstkeyi( int value, ConditionEnum condition ) {
            this.data.setPstkeyi( value, condition );
            return this;
        }
        public Builder setPstridc( String value ) {
            this.data.setPstridc(value);
            return this;
        }
        public Builder setPstridc( String value, ConditionEnum condition ) {
            this.data.setPstridc( value, condition );
            return this;
        }
        public Builder setPstdlad( Date value ) {
            this.data.setPstdlad(value);
            return this;
        }
        public Builder setPstdlad( Date value, ConditionEnum condition ) {
            this.data.setPstdlad( value, condition );
            return this;
        }
        public Builder setPstdtsc( String value ) {
            this.data.setPstdtsc(value);
            return this;
        }
        public Builder setPstdtsc( String value, ConditionEnum condition ) {
            this.data.setPstdtsc( value, condition );
            return this;
        }
        public Builder setPsterfd( Date value ) {
            this.data.setPsterfd(value);
            return this;
        }
        public Builder setPsterfd( Date value, ConditionEnum condition ) {
            this.data.setPsterfd( value, condition );
            return this;
        }
    }
}
