/*
 * Holds one row of the sbz table: two int key fields and one short field, addressed by name
 * through getters and setters or by index 0 to 2 through the generic field accessors. Each setter
 * first calls assertIsWriteable, then stores the value and adds its index to modifiedFields, and
 * the overloads taking a ConditionEnum also record that condition in fieldConditions under the
 * same index. assign copies the values together with the modified, condition and not-bindable
 * collections, and both the copy constructor and clone run through it. createKeyObj and the key
 * constructor move the two key values to and from SbzKeyObj, and the nested Builder edits a
 * private copy and hands out clones.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.dataset.TableInfo;
import com.drasalor.common.tools.dataset.TableRefInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.ConditionEnum;

/**
 Data set class for table sbz.
 <p>
 */
@SuppressWarnings("all")
public final
class SbzData extends DataSet
              implements Cloneable, CMHashable {

    //<editor-fold defaultstate="collapsed" desc="Serial version UID">
    private static final long serialVersionUID = 1L;
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Table field index constants">
    public static final int SBZ_SBZBLDKEYI_IDX = 0;
    public static final int SBZ_SBZSLWKEYI_IDX = 1;
    public static final int SBZ_SBZAKZS_IDX = 2;
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Table field info array">
    public static final FieldInfo[] FIELDINFO = {
        new FieldInfo( SBZ_SBZBLDKEYI_IDX, 9, 2, "sbzbldkeyi", 0, 0 ),
        new FieldInfo( SBZ_SBZSLWKEYI_IDX, 9, 2, "sbzslwkeyi", 0, 0 ),
        new FieldInfo( SBZ_SBZAKZS_IDX, 2, 1, "sbzakzs", 0, 0 ),
    };
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Table info">
    public static final TableInfo TABLEINFO = new TableInfo( "sbz", FIELDINFO, 0 );
    /**
     * Both key fields, in index order; the key constructor marks exactly these indices as
     * modified.
     */
    private static final int[] KEYLIST = {SBZ_SBZBLDKEYI_IDX, SBZ_SBZSLWKEYI_IDX};
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Fields">
    private int sbzbldkeyi;
    private int sbzslwkeyi;
    /**
     * Index 2, the only field outside the key and the only one read and written through the short
     * accessors.
     */
    private short sbzakzs;
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Constructors">
    /**
     * Empty constructor.
     */
    public
    SbzData() {
        clear();
    }

    /**
     * Key constructor.
     * @param key {@link SbzKeyObj} key
     */
    public
    SbzData( SbzKeyObj key) {
        clear();
        sbzbldkeyi = key.getSbzbldkeyi();
        sbzslwkeyi = key.getSbzslwkeyi();
        // Refills modifiedFields from getKeyList so exactly the key indices 0 and 1 are marked,
        // while sbzakzs stays 0 and unmarked. A null key fails at the first getter call.
        modifiedFields.clear();
        for( int field : getKeyList() ) {
            modifiedFields.add( field );
        }
    }

    /**
     * Constructor for primary key.
     * @param sbzbldkeyi
     * @param sbzslwkeyi
     */
    public
    SbzData(int sbzbldkeyi, int sbzslwkeyi) {
        clear();
        this.sbzbldkeyi = sbzbldkeyi;
        this.sbzslwkeyi = sbzslwkeyi;
        // The direct field writes above do not mark anything, so both key indices are added here
        // by hand.
        modifiedFields.add( SBZ_SBZBLDKEYI_IDX );
        modifiedFields.add( SBZ_SBZSLWKEYI_IDX );
    }

    /**
     * Copy constructor.
     */
    public
    SbzData( SbzData dataset) {
        // No clear is needed: assign overwrites all three fields and replaces the three tracking
        // collections.
        assign( dataset );
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Cloneable">
    @Override
    public
    SbzData clone() {
        SbzData result = new SbzData( this );
        return result;
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="static FieldInfo">
    /**
     * Static functions.
     */
    public static
    int numSbzFields() {
        return FIELDINFO.length;
    }

    public static
    int getSbzFieldType(final int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    public static
    String getSbzFieldName(final int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    public static
    int getSbzFieldFlags(final int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    public static
    int getSbzFieldLength(final int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    public static
    int findSbzField( final String fieldName ) {
        // indexOf is given the class and the name; a result of -1 is taken as not found and turned
        // into IllegalArgumentException, so callers never receive -1.
        int index = indexOf( SbzData.class, fieldName );
        if( index != -1 ) {
            return index;
        }
        throw new IllegalArgumentException( "Illegal field name: " + fieldName );
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="FieldInfo interface">
    public
    int numFields() {
        return FIELDINFO.length;
    }

    @Override
    public
    int getFieldType(int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    public
    String getFieldName(int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    public
    int getFieldFlags(int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    public
    int getFieldLen(int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Interface methods">
    @Override
    public
    SbzData createDataSet() {
        return new SbzData();
    }

    public
    String getTabName() {
        return TABLEINFO.getTable();
    }

    public
    FieldInfo[] getFieldInfoArr() {
        return FIELDINFO;
    }

    public
    TableInfo getTableInfo() {
        return TABLEINFO;
    }

    public
    TableRefInfo[] getTableRefInfo() {
        // Two references: sbzbldkeyi to the first field of BldData's table and sbzslwkeyi to the
        // first field of SlwData's table.
        return SbzDataRef.TABLEREFINFO;
    }

    public
    void assign(AbstractDataSet value) {
        // Values are copied before the tracking state, and each collection is cleared before
        // refilling, so marks or conditions left in this object do not survive; a null collection
        // on the source simply leaves the matching one empty.
        SafeGuard.notNull( value, "DataSet to assign missing" );
        if( value instanceof SbzData ) {
            SbzData dataset = (SbzData) value;

            // Assign fields.
            sbzbldkeyi = dataset.sbzbldkeyi;
            sbzslwkeyi = dataset.sbzslwkeyi;
            sbzakzs = dataset.sbzakzs;

            // Assign field conditons.
            modifiedFields.clear();
            if( dataset.getModifiedFields() != null ) {
                modifiedFields.addAll( dataset.getModifiedFields() );
            }

            fieldConditions.clear();
            if( dataset.getFieldConditions() != null ) {
                fieldConditions.putAll( dataset.getFieldConditions() );
            }

            notBindableFields.clear();
            if( dataset.getNotBindableFields() != null ) {
                notBindableFields.addAll( dataset.getNotBindableFields() );
            }
        }
        else {
            throw new IllegalArgumentException( "Expected SbzData" );
        }
    }

    public
    void clear() {
        // Only modifiedFields is reset; entries in fieldConditions and notBindableFields are left
        // as they are.
        modifiedFields.clear();

        sbzbldkeyi = 0;
        sbzslwkeyi = 0;
        sbzakzs = 0;
    }

    @Override
    public
    boolean equals( final Object value ) {
        // All three values are compared, sbzakzs included, but the modified, condition and
        // not-bindable collections are not, so two rows with equal values are equal however they
        // were built.
        if( this == value ) return true;
        if( value instanceof SbzData ) {
            SbzData other = (SbzData) value;

            if( sbzbldkeyi != other.sbzbldkeyi) {
                return false;
            }

            if( sbzslwkeyi != other.sbzslwkeyi) {
                return false;
            }

            if( sbzakzs != other.sbzakzs) {
                return false;
            }
        }
        else {
            return false;
        }
        return true;
    }

    private final
    int smear( final int hashCode ) {
        int h2 = hashCode;
        // Same mixing as in the key classes: input 65537 becomes 65553 after this step and 70160
        // on return.
        h2 ^= (h2 >>> 20) ^ (h2 >>> 12);
        return h2 ^ (h2 >>> 7) ^ (h2 >>> 4);
    }

    @Override
    public
    int hashCode() {
        // Only the key fields feed the hash, which stays consistent with equals because equal rows
        // have equal keys, and an SbzKeyObj with the same two values gets the same hash.
        // sbzslwkeyi << 16 drops its upper 16 bits, so 0 and 65536 give the same input.
        return smear( sbzbldkeyi ^ (int)(sbzslwkeyi << 16) );
    }

    public
    int getCMHash() {
        // Rows sharing sbzbldkeyi share this value regardless of the other fields.
        return sbzbldkeyi;
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Primitive setter">
    @Override
    public
    void setShortField(int nIdx, short value) {
        // assertIsWriteable runs before any change, so the field and modifiedFields are touched
        // only after that check returns.
        assertIsWriteable();
        switch(nIdx) {
            case SBZ_SBZAKZS_IDX : {
                sbzakzs = value;
                modifiedFields.add( nIdx );
                break;
            }
            default: {
                throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
            }
        }
    }

    @Override
    public
    int getLongField(int nIdx) {
        int result;
        switch( nIdx ) {
            // Literal cases 0 and 1 are SBZ_SBZBLDKEYI_IDX and SBZ_SBZSLWKEYI_IDX; index 2 is a
            // short and is read through getShortField or getNumericField instead.
            case 0: {
                result = sbzbldkeyi;
                break;
            }
            case 1: {
                result = sbzslwkeyi;
                break;
            }
            default: {
                throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
            }
        }
        return result;
    }

    @Override
    public
    void setLongField(int nIdx, int value) {
        assertIsWriteable();
        switch( nIdx ) {
            case 0: {
                sbzbldkeyi = value;
                break;
            }
            case 1: {
                sbzslwkeyi = value;
                break;
            }
            default: {
                throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
            }
        }
        // Reached only for index 0 or 1, since the default case throws, so an invalid index leaves
        // modifiedFields unchanged.
        modifiedFields.add( nIdx );
    }

    @Override
    public
    short getShortField(int nIdx) {
        short result;
        switch(nIdx) {
            case SBZ_SBZAKZS_IDX : {
                result = sbzakzs;
                break;
            }
            default: {
                throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
            }
        }
        return result;
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Getter, Setter">
    public
    int getNumericField(int nIdx) {
        int result;
        switch(nIdx) {
            case SBZ_SBZBLDKEYI_IDX : {
                result = sbzbldkeyi;
                break;
            }
            case SBZ_SBZSLWKEYI_IDX : {
                result = sbzslwkeyi;
                break;
            }
            case SBZ_SBZAKZS_IDX : {
                // The short field is widened to int, so this accessor reads all three indices.
                result = sbzakzs;
                break;
            }
            default: {
                throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
            }
        }
        return result;
    }

    @Override
    public
    SbzKeyObj createKeyObj() {
        // The key constructor marks both key indices as modified in the new key object.
        return new SbzKeyObj( sbzbldkeyi, sbzslwkeyi );
    }

    public
    int[] getKeyList() {
        return KEYLIST;
    }

    public
    void setSbzbldkeyi( final int value ) {
        assertIsWriteable();
        sbzbldkeyi = value;
        modifiedFields.add( SBZ_SBZBLDKEYI_IDX );
    }

    public
    int getSbzbldkeyi() {
        return sbzbldkeyi;
    }

    public
    void setSbzbldkeyi( final int value, ConditionEnum condition ) {
        setSbzbldkeyi( value );
        // The plain setter runs first, with its writeable check and modified mark, then the
        // condition is stored under the field index and replaces any earlier one.
        fieldConditions.put( SBZ_SBZBLDKEYI_IDX, condition );
    }

    public
    void setSbzslwkeyi( final int value ) {
        assertIsWriteable();
        sbzslwkeyi = value;
        modifiedFields.add( SBZ_SBZSLWKEYI_IDX );
    }

    public
    int getSbzslwkeyi() {
        return sbzslwkeyi;
    }

    public
    void setSbzslwkeyi( final int value, ConditionEnum condition ) {
        setSbzslwkeyi( value );
        fieldConditions.put( SBZ_SBZSLWKEYI_IDX, condition );
    }

    public
    void setSbzakzs( final short value ) {
        assertIsWriteable();
        sbzakzs = value;
        modifiedFields.add( SBZ_SBZAKZS_IDX );
    }

    public
    short getSbzakzs() {
        return sbzakzs;
    }

    public
    void setSbzakzs( final short value, ConditionEnum condition ) {
        setSbzakzs( value );
        fieldConditions.put( SBZ_SBZAKZS_IDX, condition );
    }
    //</editor-fold>

    public static final
    class Builder {
        /**
         * Owned copy edited by the fluent setters; it never leaves the builder directly.
         */
        private final SbzData data;

        public
        Builder() {
            this.data = new SbzData();
        }

        public
        Builder( SbzData data ) {
            // Cloning keeps later builder edits from reaching the caller's object; a null argument
            // fails here.
            this.data = data.clone();
        }

        public
        SbzData build() {
            // Each build hands out a fresh clone, so the builder can keep being changed and reused
            // without altering rows already built.
            SbzData result = data.clone();
            return result;
        }

        //<editor-fold defaultstate="collapsed" desc="Fluent field setter">
        public
        Builder setSbzbldkeyi( final int value ) {
            data.setSbzbldkeyi( value );
            return this;
        }

        public
        Builder setSbzbldkeyi( final int value, ConditionEnum condition ) {
            data.setSbzbldkeyi( value, condition );
            return this;
        }

        public
        Builder setSbzslwkeyi( final int value ) {
            data.setSbzslwkeyi( value );
            return this;
        }

        public
        Builder setSbzslwkeyi( final int value, ConditionEnum condition ) {
            data.setSbzslwkeyi( value, condition );
            return this;
        }

        public
        Builder setSbzakzs( final short value ) {
            data.setSbzakzs( value );
            return this;
        }

        public
        Builder setSbzakzs( final short value, ConditionEnum condition ) {
            data.setSbzakzs( value, condition );
            return this;
        }
        //</editor-fold>
    }
}
