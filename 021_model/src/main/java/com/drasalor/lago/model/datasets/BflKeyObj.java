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
 * This is a dataset bean class.
 */
public final class BflKeyObj
    extends DataSetKey
    implements Cloneable, CMHashable {


    private static final long                             serialVersionUID = 1L;

    // Global constants
    public static final int                              BFL_BFLKEYI_IDX = 0;

    // Static data
    public static final FieldInfo[]                      FIELDINFO = { 
        new FieldInfo(0, 1, 2, "bflkeyi", 0, 0) };
    /**
     * Same table name as BflData but holds only the key field; field 0 here is the same bflkeyi as
     * field 0 of BflData.
     */
    public static final TableInfo                        TABLEINFO = new TableInfo("bfl", FIELDINFO, 0);

    private static final int[]                           KEYLIST = { 0 };

    // Global data
    private       int                                    bflkeyi;

    public BflKeyObj() {
        clear();  // Call clear() to initialize defaults
    }

    // Value copy constructor
    public BflKeyObj(int bflkeyi) {
        // Initialize defaults
        clear();
        
        this.bflkeyi = bflkeyi;
        modifiedFields.add(BFL_BFLKEYI_IDX);

    }

    // Value copy constructor
    public BflKeyObj(BflKeyObj dataset) {
        // assign replaces the key and copies the source's modification set, conditions and
        // not-bindable fields; a null source is rejected there.
        assign(dataset);
    }

    /**
     * Create a clone of this instance, same as the copy constructor
     * @return the cloned instance
     */
    public BflKeyObj clone() {
        return new BflKeyObj( this );
    }

    /**
     * Returns an empty BflData with default values; this key's value is not copied into it.
     */
    public BflData createReferencedDataSet(){
        return new BflData();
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

    public BflKeyObj createDataSet(){
        return new BflKeyObj();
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
        // Returns a new empty array on each call.
        return new TableRefInfo[0] ;
    }

    public void assign(AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        
        if (value instanceof BflKeyObj dataset) {
            // Assign data fields
            bflkeyi = dataset.bflkeyi;
                        
            // Copy the instance modification mask for all the fields.
            modifiedFields.clear();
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
            throw new IllegalArgumentException("Expected BflKeyObj");
        }
    }

    public void clear() {
        // Clear/Initialize the field to modification mapping
        modifiedFields.clear();
        
        // Initialize global data
        bflkeyi    = 0;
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
        if( !(value instanceof BflKeyObj) ){
            return false;
        }

        var other = (BflKeyObj)value;
        // Compares the key only; the modification set and conditions are ignored.
        return (bflkeyi == other.bflkeyi)
                    ;
    }


    /**
     * Smears a hashCode across various boundaries to achieve greater entropy.
     *  
     * @return the smeared hash value.
     */
    private final int smear(int hashCode) {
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
        // Uses the same smear as BflData, so a key object and a BflData with the same bflkeyi hash
        // alike, although equals between them is always false.
        return smear(bflkeyi);
    }
    
    public int getCMHash(){
        return bflkeyi; // Key field is the hash
    }


    public int getLongField(int nIdx) {
        switch (nIdx) {
        case 0: return bflkeyi;
        default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Unlike BflData, no writeability check is made before setting.
     */
    public void setLongField(int nIdx, int value) {
        switch (nIdx) {
        case 0: {
            bflkeyi = value;
            modifiedFields.add(nIdx);

            break;
        }
        default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    public int getNumericField(int nIdx) {
        switch (nIdx) {
        case 0: return bflkeyi;
        default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    public int[] getKeyList(){
        return KEYLIST;
    }

    public void setBflkeyi(int value) {
        bflkeyi = value;
        modifiedFields.add(BFL_BFLKEYI_IDX);
    }
    
    public int getBflkeyi() {
        return bflkeyi;
    }
    
    public void setBflkeyi(int value, ConditionEnum condition){
        setBflkeyi( value );
        fieldConditions.put( BFL_BFLKEYI_IDX, condition );
    }
    

    /**
     * Integer.parseInt accepts only an optional sign and decimal digits: "42" gives key 42 and
     * "-7" gives -7. null, "", " 42" or values beyond the int range throw NumberFormatException.
     */
    public static BflKeyObj toBflKeyObj(String bflkeyi) {
        return new BflKeyObj( Integer.parseInt( bflkeyi ) );
    }




}
