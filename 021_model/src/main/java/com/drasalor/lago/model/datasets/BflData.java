/*
 * Holds one row of the "bfl" table as three int columns, two string columns and one date column.
 * Each column can be reached through its named getter and setter or by column index through the
 * typed get/set field methods. FIELDINFO, the index constants and the switch cases share the same
 * numbering 0 to 5, so they must change together. Every successful setter adds its column index to
 * the inherited modifiedFields set, and the condition overloads also record a ConditionEnum in
 * fieldConditions; clear, assign and the constructors reset or copy these. The nested Builder
 * works on a private copy and hands out clones.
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
 * This is a dataset bean class.
 */
public final class BflData
    extends DataSet
    implements Cloneable, CMHashable {


    private static final long                             serialVersionUID = 1L;

    // Global constants
    public static final int                              BFL_BFLKEYI_IDX = 0;
    /**
     * Each index equals the position of the matching entry in FIELDINFO and the case label used by
     * the index-based accessors.
     */
    public static final int                              BFL_BFLBLDKEYI_IDX = 1;
    public static final int                              BFL_BFLBFTKEYI_IDX = 2;
    public static final int                              BFL_BFLFLDC_IDX = 3;
    public static final int                              BFL_BFLDLAD_IDX = 4;
    public static final int                              BFL_BFLIMPC_IDX = 5;

    // Static data
    public static final FieldInfo[]                      FIELDINFO = { 
        new FieldInfo(0, 1, 2, "bflkeyi", 0, 0),
        new FieldInfo(1, 8, 2, "bflbldkeyi", 0, 0),
        new FieldInfo(2, 8, 2, "bflbftkeyi", 0, 0),
        new FieldInfo(3, 2, 14, "bflfldc", 2000, 0),
        new FieldInfo(4, 2, 8, "bfldlad", 0, 0),
        new FieldInfo(5, 2, 14, "bflimpc", 100, 0) };
    /**
     * Table metadata named "bfl" built over FIELDINFO, returned by getTableInfo and used by
     * BflDataRef to form its reference entries.
     */
    public static final TableInfo                        TABLEINFO = new TableInfo("bfl", FIELDINFO, 0);

    /**
     * Column indices that make up the key: only column 0, the same column that createKeyObj,
     * getCMHash and hashCode rely on.
     */
    private static final int[]                           KEYLIST = { 0 };

    // Global data
    private       int                                    bflkeyi;
    private       int                                    bflbldkeyi;
    private       int                                    bflbftkeyi;
    private       String                                 bflfldc;
    private          Date                                bfldlad;
    private       String                                 bflimpc;

    public BflData() {
        clear();  // Call clear() to initialize defaults
    }

    // Packet key instance copy constructor
    public BflData(BflKeyObj key) {
        // Initialize defaults
        clear();
        
        // Only the key column is taken from the key object; all other columns keep the defaults
        // set by clear.
        bflkeyi = key.getBflkeyi();

        // Copy the instance modification mask for all the fields.
        modifiedFields.clear();
        // After this loop the modification mask holds exactly the key columns, here just index 0,
        // so the other defaulted columns are not marked as set.
        for( int field: getKeyList() ){
            modifiedFields.add(field);
        }
    }

    // Value copy constructor
    public BflData(BflData dataset) {
        // No clear call is needed because assign overwrites all six columns and replaces the mask,
        // condition and not-bindable collections; a non-BflData argument ends in
        // IllegalArgumentException.
        assign(dataset);
    }

    // Value copy constructor
    public BflData(int bflkeyi) {
        // Initialize defaults
        clear();
        
        this.bflkeyi = bflkeyi;
        // Only the key column is marked modified; the other columns hold defaults but stay out of
        // the mask.
        modifiedFields.add(BFL_BFLKEYI_IDX);

    }

    /**
     * Create a clone of this instance, same as the copy constructor
     * @return the cloned instance
     */
    public BflData clone() {
        // Goes through assign, so the clone also gets the mask, conditions and not-bindable
        // fields, while the Date in bfldlad is the same object in both instances.
        return new BflData( this );
    }

    public static int numBflFields(){
        return FIELDINFO.length;
    }

    public static int getBflFieldType(int nIdx){
        return FIELDINFO[nIdx].getType();
    }

    public static String getBflFieldName(int nIdx){
        return FIELDINFO[nIdx].getField();
    }

    public static int getBflFieldFlags(int nIdx){
        return FIELDINFO[nIdx].getFlags();
    }

    public static int getBflFieldLength(int nIdx){
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * indexOf returns -1 for an unknown name, which is turned into an IllegalArgumentException
     * instead of being passed back to the caller.
     */
    public static int findBflField( String fieldName ){
        int idx = indexOf(BflData.class, fieldName);
        if (idx != -1) { return idx; }
        throw new IllegalArgumentException( "Illegal field name: " + fieldName );
    }

    public int numFields(){
        return FIELDINFO.length;
    }

    public int getFieldType(int nIdx){
        return FIELDINFO[nIdx].getType();
    }

    public String getFieldName(int nIdx){
        return FIELDINFO[nIdx].getField();
    }

    public int getFieldFlags(int nIdx){
        return FIELDINFO[nIdx].getFlags();
    }

    public int getFieldLen(int nIdx){
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * Returns an instance holding only the clear defaults and an empty modification mask.
     */
    public BflData createDataSet(){
        return new BflData();
    }

    public String getTabName() {
        return TABLEINFO.getTable();
    }

    public FieldInfo[] getFieldInfoArr(){
        return FIELDINFO;
    }

    public TableInfo getTableInfo(){
        return TABLEINFO;
    }

    public TableRefInfo[] getTableRefInfo(){
        // Reference metadata lives in BflDataRef, so this method only hands out that shared array.
        return BflDataRef.TABLEREFINFO ;
    }

    public void assign(AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        
        // The pattern variable gives typed access to the other instance's private fields; any
        // other AbstractDataSet subtype reaches the exception below.
        if (value instanceof BflData dataset) {
            // Assign data fields
            bflkeyi = dataset.bflkeyi;
            bflbldkeyi = dataset.bflbldkeyi;
            bflbftkeyi = dataset.bflbftkeyi;
            bflfldc = dataset.bflfldc;
            bfldlad = dataset.bfldlad;
            bflimpc = dataset.bflimpc;
                        
            // Copy the instance modification mask for all the fields.
            modifiedFields.clear();
            // Each collection is filled only when the source getter returns non-null; otherwise
            // the target stays empty after its clear.
            if( dataset.getModifiedFields() != null ){
                modifiedFields.addAll( dataset.getModifiedFields() );
            }

            // Copy the field conditions.
            fieldConditions.clear();
            if( dataset.getFieldConditions() != null ){
                fieldConditions.putAll( dataset.getFieldConditions() );
            }
            
            // Copy the not bindable fields.
            notBindableFields.clear();
            if( dataset.getNotBindableFields() != null ){
                notBindableFields.addAll( dataset.getNotBindableFields() );
            }

        } else {
            throw new IllegalArgumentException("Expected BflData");
        }
    }

    /**
     * Only modifiedFields is reset here; fieldConditions and notBindableFields keep whatever they
     * held before.
     */
    public void clear() {
        // Clear/Initialize the field to modification mapping
        modifiedFields.clear();
        
        // Initialize global data
        bflkeyi    = 0;
        bflbldkeyi = 0;
        bflbftkeyi = 0;
        bflfldc    = "";
        // A new Date is built from the default's time, so this instance does not share the Date
        // object returned by CMDate.getDefaultDate.
        bfldlad    = new Date(CMDate.getDefaultDate().getTime());
        bflimpc    = "";
    }


    /**
     * Tests equality of two data bean instances against the internal columns/data fields.
     * 
     * @param value Class to compare against.
     *
     * @return true if both class instances hold same data.
     */
    @Override
    public boolean equals(Object value) {
        if(this == value){
            return true;
        }
        if( !(value instanceof BflData) ){
            return false;
        }

        var other = (BflData)value;
        // Compares the six column values only; the modification mask, conditions and not-bindable
        // fields do not affect equality.
        return (bflkeyi == other.bflkeyi)
                    && (bflbldkeyi == other.bflbldkeyi)
                    && (bflbftkeyi == other.bflbftkeyi)
                    && Objects.equals(bflfldc, other.bflfldc)
                    && Objects.equals(bfldlad, other.bfldlad)
                    && Objects.equals(bflimpc, other.bflimpc)
                    ;
    }


    /**
     * Smears a hashCode across various boundaries to achieve greater entropy.
     *  
     * @return the smeared hash value.
     */
    private final int smear(int hashCode) {
        // Folds high bits down, e.g. 4096 (bit 12 set) becomes 4096 ^ 0 ^ 1 = 4097 here, and the
        // next line gives 4097 ^ 32 ^ 256 = 4385.
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }
    
    /**
     * Returns a hash code based on field values.
     * 
     * @return a hashCode of this instance.
     */
    @Override
    public int hashCode() {
        // Hashes only the key column, which stays consistent with equals because instances that
        // are equal always have equal bflkeyi.
        return smear(bflkeyi);
    }
    
    /**
     * Unlike hashCode, returns the raw key value without smearing.
     */
    public int getCMHash(){
        return bflkeyi; // Key field is the hash
    }


    /**
     * Serves only the int columns 0 to 2; a valid string or date index such as 3 still throws the
     * type-mismatch error.
     */
    public int getLongField(int nIdx) {
        switch (nIdx) {
        case 0: return bflkeyi;
        case 1: return bflbldkeyi;
        case 2: return bflbftkeyi;
        default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    public void setLongField(int nIdx, int value) {
        // The write check comes first, so a non-writeable instance rejects the call before the
        // index is validated.
        assertIsWriteable();
        
        switch (nIdx) {
        case 0: bflkeyi = value; break;
        case 1: bflbldkeyi = value; break;
        case 2: bflbftkeyi = value; break;
        default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        
        // Reached only after a matching case, so an invalid index throws without touching the
        // mask.
        modifiedFields.add(nIdx);
    }

    public String getStringField(int nIdx) {
        switch (nIdx) {
        case 3: return bflfldc;
        case 5: return bflimpc;
        default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    public void setStringField(int nIdx, String value) {
        assertIsWriteable();
        
        // Null is rejected before the index is examined, so setStringField(4, null) fails on the
        // null check rather than on the type mismatch.
        SafeGuard.notNull(value, "Set method called with null value");
        
        switch (nIdx) {
        case 3: bflfldc = value; break;
        case 5: bflimpc = value; break;
        default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        
        modifiedFields.add(nIdx);
    }

    public Date getDateTimeField(int nIdx) {
        switch (nIdx) {
        case 4: return bfldlad;
        default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    public void setDateTimeField(int nIdx, Date value) {
        assertIsWriteable();
        
        SafeGuard.notNull(value, "Set method called with null value");
        
        switch (nIdx) {
        case 4: {
            bfldlad = value;
            // Here the mask update sits inside the case; the effect matches the other setters,
            // which add after the switch.
            modifiedFields.add(nIdx);

            break;
        }
        default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Same mapping as getLongField: indices 0 to 2 only, everything else throws.
     */
    public int getNumericField(int nIdx) {
        switch (nIdx) {
        case 0: return bflkeyi;
        case 1: return bflbldkeyi;
        case 2: return bflbftkeyi;
        default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    public BflKeyObj createKeyObj() {
        // Carries only the key value; the BflKeyObj int constructor marks index 0 in its own mask.
        return new BflKeyObj( bflkeyi );
    }

    public int[] getKeyList(){
        return KEYLIST;
    }

    public void setBflkeyi(int value) {
        assertIsWriteable();
        
        bflkeyi = value;
        modifiedFields.add(BFL_BFLKEYI_IDX);
    }
    
    public int getBflkeyi() {
        return bflkeyi;
    }
    
    /**
     * Stores the value first, so if setBflkeyi throws, no condition is recorded for the column.
     */
    public void setBflkeyi(int value, ConditionEnum condition){
        setBflkeyi( value );
        fieldConditions.put( BFL_BFLKEYI_IDX, condition );
    }
    
    public void setBflbldkeyi(int value) {
        assertIsWriteable();
        
        bflbldkeyi = value;
        modifiedFields.add(BFL_BFLBLDKEYI_IDX);
    }
    
    public int getBflbldkeyi() {
        return bflbldkeyi;
    }
    
    public void setBflbldkeyi(int value, ConditionEnum condition){
        setBflbldkeyi( value );
        fieldConditions.put( BFL_BFLBLDKEYI_IDX, condition );
    }
    
    public void setBflbftkeyi(int value) {
        assertIsWriteable();
        
        bflbftkeyi = value;
        modifiedFields.add(BFL_BFLBFTKEYI_IDX);
    }
    
    public int getBflbftkeyi() {
        return bflbftkeyi;
    }
    
    public void setBflbftkeyi(int value, ConditionEnum condition){
        setBflbftkeyi( value );
        fieldConditions.put( BFL_BFLBFTKEYI_IDX, condition );
    }
    
    public void setBflfldc(String value) {
        // In the named setters the null check precedes the write check, the reverse of
        // setStringField, so a null value on a non-writeable instance reports the null error.
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        
        bflfldc = value;
        modifiedFields.add(BFL_BFLFLDC_IDX);
    }
    
    public String getBflfldc() {
        return bflfldc;
    }
    
    public void setBflfldc(String value, ConditionEnum condition){
        setBflfldc( value );
        fieldConditions.put( BFL_BFLFLDC_IDX, condition );
    }
    
    public void setBfldlad(Date value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        
        // The caller's Date is stored without copying, so later changes to that object show
        // through getBfldlad.
        bfldlad = value;
        modifiedFields.add(BFL_BFLDLAD_IDX);
    }
    
    public Date getBfldlad() {
        return bfldlad;
    }
    
    public void setBfldlad(Date value, ConditionEnum condition){
        setBfldlad( value );
        fieldConditions.put( BFL_BFLDLAD_IDX, condition );
    }
    
    public void setBflimpc(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        
        bflimpc = value;
        modifiedFields.add(BFL_BFLIMPC_IDX);
    }
    
    public String getBflimpc() {
        return bflimpc;
    }
    
    public void setBflimpc(String value, ConditionEnum condition){
        setBflimpc( value );
        fieldConditions.put( BFL_BFLIMPC_IDX, condition );
    }
    

    
    /**
     * Collects values on a private instance through the condition-aware and plain setters and only
     * ever returns copies of it.
     */
    public static final class Builder {
        private final BflData data;

        public Builder() {
            data = new BflData();
        }

        public Builder(BflData data) {
            // Cloning the argument keeps the builder from changing the caller's instance.
            this.data = data.clone();
        }
        
        public BflData build() {
            // Returns a fresh clone each time, so two build calls give two independent instances
            // and later builder calls leave built ones unchanged, apart from a shared bfldlad Date
            // object.
            return this.data.clone();
        }

        public Builder setBflkeyi(int value) {
            this.data.setBflkeyi( value );
            return this;
        }
        
        public Builder setBflkeyi(int value, ConditionEnum condition) {
            this.data.setBflkeyi( value, condition );
            return this;
        }
        
        public Builder setBflbldkeyi(int value) {
            this.data.setBflbldkeyi( value );
            return this;
        }
        
        public Builder setBflbldkeyi(int value, ConditionEnum condition) {
            this.data.setBflbldkeyi( value, condition );
            return this;
        }
        
        public Builder setBflbftkeyi(int value) {
            this.data.setBflbftkeyi( value );
            return this;
        }
        
        public Builder setBflbftkeyi(int value, ConditionEnum condition) {
            this.data.setBflbftkeyi( value, condition );
            return this;
        }
        
        public Builder setBflfldc(String value) {
            this.data.setBflfldc( value );
            return this;
        }
        
        public Builder setBflfldc(String value, ConditionEnum condition) {
            this.data.setBflfldc( value, condition );
            return this;
        }
        
        public Builder setBfldlad(Date value) {
            this.data.setBfldlad( value );
            return this;
        }
        
        public Builder setBfldlad(Date value, ConditionEnum condition) {
            this.data.setBfldlad( value, condition );
            return this;
        }
        
        public Builder setBflimpc(String value) {
            this.data.setBflimpc( value );
            return this;
        }
        
        public Builder setBflimpc(String value, ConditionEnum condition) {
            this.data.setBflimpc( value, condition );
            return this;
        }
        
    }




}
