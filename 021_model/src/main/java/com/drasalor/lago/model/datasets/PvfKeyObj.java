/*
 * Holds the two integer key columns of the "pvf" table as a key object, and
 * createReferencedDataSet turns it into a full PvfData record. Values enter through the
 * constructors, the typed setters or the index-based setLongField. Each write records its field
 * index in the inherited modifiedFields set, and the condition-taking setters also store a
 * ConditionEnum under that same index in fieldConditions. FIELDINFO, the *_IDX constants and
 * KEYLIST all address fields by positions 0 and 1, so the switch statements and the metadata must
 * stay in step. Equality and hashing look only at the two field values.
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

public final class PvfKeyObj extends DataSetKey implements Cloneable, CMHashable {

    private static final long serialVersionUID = 1L;

    // CSOFF: VisibilityModifier|
    public static final int PVF_PVFPRVKEYI_IDX = 0;
    /**
     * These indexes match the FIELDINFO positions, and they are the values stored in
     * modifiedFields and used as fieldConditions keys.
     */
    public static final int PVF_PVFPTYKEYI_IDX = 1;
    // CSON: VisibilityModifier|

    /**
     * The fields of the <code>PvfKeyObj</code>
     */
    public static final FieldInfo[] FIELDINFO = {
        new FieldInfo(0, 1, 2, "pvfprvkeyi", 0, 0 ),
        new FieldInfo(1, 1, 2, "pvfptykeyi", 0, 0 ),
    };

    public static final TableInfo TABLEINFO =
        new TableInfo("pvf",FIELDINFO,LagoDbVersionEnum.LAGO_6_4_1.value);

    /**
     * Both fields form the key, in FIELDINFO order; getKeyList returns this shared static array
     * itself.
     */
    private static final int[] KEYLIST = { 0, 1};

    private int pvfprvkeyi;
    private int pvfptykeyi;

    /**
     * Default constructor.
     */
    @SuppressWarnings("util.nonempty_collection")
    public PvfKeyObj() {
        // clear sets both fields to 0 and empties modifiedFields, so a new key reports no modified
        // fields.
        clear();
    }

    /**
     * A constructor that sets all the fields that cannot be null
     */
    @SuppressWarnings("util.nonempty_collection")
    public PvfKeyObj( int pvfprvkeyi, int pvfptykeyi ) {
        // Clearing first and then adding both indexes marks both fields as modified, even when a
        // passed value is 0.
        clear( );
        this.pvfprvkeyi = pvfprvkeyi;
        this.pvfptykeyi = pvfptykeyi;
        modifiedFields.add( 0 );
        modifiedFields.add( 1 );
    }

    /**
     * Copy constructor.
     */
    public PvfKeyObj( PvfKeyObj dataset ) {
        // assign copies both values and all three metadata collections; a null argument is
        // rejected by SafeGuard.notNull.
        assign( dataset );
    }

    @Override
    public PvfKeyObj clone() {
        // Cloning goes through assign, so the clone's own collections are filled with the source's
        // entries instead of being shared with the source.
        return new PvfKeyObj(this);
    }

    // Overriding to get covariant return value.
    @Override
    public PvfData createReferencedDataSet() {
        return new PvfData( );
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

    public PvfKeyObj createDataSet() {
        return new PvfKeyObj();
    }

    public String getTabName() {
        return TABLEINFO.getTable();
    }

    public FieldInfo[] getFieldInfoArr( ) {
        return FIELDINFO;
    }

    public TableInfo getTableInfo() {
        return TABLEINFO;
    }

    public TableRefInfo[] getTableRefInfo() {
        // A key object reports no table relations and returns a fresh empty array on each call.
        return new TableRefInfo[] { };
    }

    public void assign( AbstractDataSet value ) {

        // A null argument fails here, before the type check.
        SafeGuard.notNull(value, "DataSet to assign missing");

        if( value instanceof PvfKeyObj ) {
           // copy members
            PvfKeyObj dataset= (PvfKeyObj) value;

            pvfprvkeyi = dataset.pvfprvkeyi;
            pvfptykeyi = dataset.pvfptykeyi;

            //copy meta information
            modifiedFields.clear();
            // If a source getter returns null, the matching collection in this object is left
            // empty after the clear.
            if( dataset.getModifiedFields() != null) {
                 modifiedFields.addAll( dataset.getModifiedFields() );
            }

            fieldConditions.clear();
            if( dataset.getFieldConditions() != null) {
                 fieldConditions.putAll( dataset.getFieldConditions() );
            }

            notBindableFields.clear();
            if( dataset.getNotBindableFields() != null) {
                 notBindableFields.addAll( dataset.getNotBindableFields() );
            }

        }
        else {
            throw new IllegalArgumentException("Expected PvfKeyObj");
        }
    }

    @SuppressWarnings("nowrite")
    public void clear( ) {

        // Only modifiedFields is reset; fieldConditions and notBindableFields keep their entries.
        modifiedFields.clear( );

        pvfprvkeyi = 0; 
        pvfptykeyi = 0; 
    }

    @SuppressWarnings("nowrite")
    @Override
    public boolean equals(Object value){

        if(this == value) {
            return true;
        }

        if( value instanceof PvfKeyObj ) {
            final PvfKeyObj other = (PvfKeyObj) value;
            // Only values are compared, so two keys with equal values but different modified sets
            // or conditions are equal, which is consistent with hashCode.
            return (

                pvfprvkeyi == other.pvfprvkeyi &&
                pvfptykeyi == other.pvfptykeyi
            );
        }
        else {
            return false;
        }
    }


    /**
     * Unsigned shifts fold the high bits into the low bits, for example 0x00100000 becomes
     * 0x00100101 and then 0x00112113.
     */
    private final int smear(int hashCode) {
            hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
            return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @SuppressWarnings("nowrite")
    @Override
    public int hashCode( ) {

        // pvfptykeyi is shifted by 16 so that keys (1,0) and (0,1) combine to 1 and 0x10000 rather
        // than colliding; its bits above 15 are shifted out.
        return smear(
            pvfprvkeyi ^
            (pvfptykeyi << 16)
        );
    }

    public int getCMHash( ) {

        // Only the first key field is used, so all keys sharing pvfprvkeyi get the same CM hash.
        return pvfprvkeyi;
    }

    @SuppressWarnings("nowrite")
    public int getLongField( int nIdx ) {
        int res= 0;

        switch( nIdx ) {
            case PVF_PVFPRVKEYI_IDX:
                res = pvfprvkeyi;
                break;
            case PVF_PVFPTYKEYI_IDX:
                res = pvfptykeyi;
                break;
            default:
                // An index outside 0 and 1 throws, so the initial res of 0 is never returned.
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return res;
    }

    public void setLongField( int nIdx, int lValue ) {


        switch( nIdx ) {
            case PVF_PVFPRVKEYI_IDX:
                pvfprvkeyi = lValue;
                break;
            case PVF_PVFPTYKEYI_IDX:
                pvfptykeyi = lValue;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        // This line is reached only after a valid index, because the default case throws before
        // any field is marked.
        modifiedFields.add( nIdx );
    }


    /**
     * Return the specified field value as an <code>int</code>.
     * @param nIdx
     * @return The field value.
     */
    @SuppressWarnings("nowrite")
    public  int getNumericField(final int nIdx) {
        // Both fields are ints, so this returns the same values as getLongField.
        int res= 0;

        switch( nIdx ) {
            case PVF_PVFPRVKEYI_IDX:

                res = pvfprvkeyi;
                break;
            case PVF_PVFPTYKEYI_IDX:

                res = pvfptykeyi;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return res;
    }


    @SuppressWarnings("nowrite")
    public int[] getKeyList() {
        return KEYLIST;
    }

    
    /**
     * Set the value of the <code>pvfprvkeyi</code> field. Not nullable. 
     * @param value The new value.
     */
    public void setPvfprvkeyi( int value ) {

        this.pvfprvkeyi = value;
        modifiedFields.add( 0 );
    }


    /**
     * Get the value of the <code>pvfprvkeyi</code> field. 
     * Not nullable. 
     * @return The <code>pvfprvkeyi</code> field value.
     */
    @SuppressWarnings("nowrite")
    public int getPvfprvkeyi() {

        return pvfprvkeyi;
    }


    /**
     * Set the value of the <code>pvfprvkeyi</code> field. Not nullable. 
     * @param value The new value.
     * @param condition (=, etc.)
     */
    public void setPvfprvkeyi(int value,ConditionEnum condition) {

        setPvfprvkeyi( value );
        // The plain setter runs first, so the field is also marked as modified; the condition is
        // then stored under the same index 0.
        fieldConditions.put( 0, condition );
    }

    
    /**
     * Set the value of the <code>pvfptykeyi</code> field. Not nullable. 
     * @param value The new value.
     */
    public void setPvfptykeyi( int value ) {

        this.pvfptykeyi = value;
        modifiedFields.add( 1 );
    }


    /**
     * Get the value of the <code>pvfptykeyi</code> field. 
     * Not nullable. 
     * @return The <code>pvfptykeyi</code> field value.
     */
    @SuppressWarnings("nowrite")
    public int getPvfptykeyi() {

        return pvfptykeyi;
    }


    /**
     * Set the value of the <code>pvfptykeyi</code> field. Not nullable. 
     * @param value The new value.
     * @param condition (=, etc.)
     */
    public void setPvfptykeyi(int value,ConditionEnum condition) {

        setPvfptykeyi( value );
        // The condition goes under index 1, the same index setPvfptykeyi adds to modifiedFields.
        fieldConditions.put( 1, condition );
    }

    

    public static PvfKeyObj toPvfKeyObj(String pvfprvkeyi, String pvfptykeyi) {
         // Integer.parseInt throws NumberFormatException on null, blank or non-numeric text such
         // as " 7"; ("12","7") gives a key with both fields marked as modified.
         return new PvfKeyObj(Integer.parseInt(pvfprvkeyi), Integer.parseInt(pvfptykeyi));
    }
}
