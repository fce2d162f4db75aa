/*
 * Holds the two int key values of an sbz row, with the same index layout, field info, hash and
 * getCMHash as SbzData for those fields, so a key and a row with equal key values hash alike.
 * Values can be set by name, optionally with a ConditionEnum kept in fieldConditions, or by index
 * 0 and 1, and each setter adds the field index to modifiedFields without calling
 * assertIsWriteable. assign, the copy constructor and clone copy the values plus the three
 * tracking collections. toSbzKeyObj builds a key from two decimal strings, and
 * createReferencedDataSet returns an empty SbzData.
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
 Key data set class for table sbz.
 <p>
 */
@SuppressWarnings("all")
public final
class SbzKeyObj extends DataSetKey
                 implements Cloneable, CMHashable {

    //<editor-fold defaultstate="collapsed" desc="Serial version UID">
    private static final long serialVersionUID = 1L;
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Table field index constants">
    public static final int SBZ_SBZBLDKEYI_IDX = 0;
    /**
     * Both indices appear in KEYLIST, so every field of this object is part of the key.
     */
    public static final int SBZ_SBZSLWKEYI_IDX = 1;
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Table field info array">
    public static final FieldInfo[] FIELDINFO = {
        new FieldInfo( SBZ_SBZBLDKEYI_IDX, 9 , 2, "sbzbldkeyi", 0, 0 ),
        new FieldInfo( SBZ_SBZSLWKEYI_IDX, 9 , 2, "sbzslwkeyi", 0, 0 ),
    };
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Table info">
    public static final TableInfo TABLEINFO = new TableInfo( "sbz", FIELDINFO, 0 );
    private static final int[] KEYLIST = {SBZ_SBZBLDKEYI_IDX, SBZ_SBZSLWKEYI_IDX};
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Fields">
    private int sbzbldkeyi;
    private int sbzslwkeyi;
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Constructors">
    /**
     * Empty constructor.
     */
    public
    SbzKeyObj() {
        clear();
    }

    /**
     * Constructor for primary key.
     * @param sbzbldkeyi
     * @param sbzslwkeyi
     */
    public
    SbzKeyObj(int sbzbldkeyi, int sbzslwkeyi) {
        clear();
        this.sbzbldkeyi = sbzbldkeyi;
        this.sbzslwkeyi = sbzslwkeyi;
        // Direct field writes do not mark anything, so both indices are added here; a key built
        // this way reports both fields as modified.
        modifiedFields.add( SBZ_SBZBLDKEYI_IDX );
        modifiedFields.add( SBZ_SBZSLWKEYI_IDX );
    }

    /**
     * Copy constructor.
     */
    public
    SbzKeyObj( SbzKeyObj dataset) {
        assign( dataset );
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Cloneable">
    @Override
    public
    SbzKeyObj clone() {
        SbzKeyObj result = new SbzKeyObj( this );
        return result;
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Interface methods">
    @Override
    public
    SbzData createReferencedDataSet() {
        // The returned SbzData is empty; the SbzData(SbzKeyObj) constructor gives a row carrying
        // these values instead.
        return new SbzData();
    }

    public
    int numFields() {
        return FIELDINFO.length;
    }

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

    @Override
    public
    SbzKeyObj createDataSet() {
        return new SbzKeyObj();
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
        // A new empty array on each call: unlike SbzData, no table references are declared for the
        // key class.
        return new TableRefInfo[0];
    }

    public
    void assign(AbstractDataSet value) {
        // Null fails in SafeGuard.notNull and a non-SbzKeyObj argument with
        // IllegalArgumentException; on success both values and the modified, condition and
        // not-bindable collections are replaced by the source's.
        SafeGuard.notNull( value, "DataSet to assign missing" );

        // Check data set type.
        if( value instanceof SbzKeyObj ) {
            SbzKeyObj dataset = (SbzKeyObj) value;

            // Assign fields.
            sbzbldkeyi = dataset.sbzbldkeyi;
            sbzslwkeyi = dataset.sbzslwkeyi;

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
            throw new IllegalArgumentException( "Expected SbzKeyObj" );
        }
    }

    @Override
    public
    void clear() {
        // Resets only modifiedFields among the tracking collections; fieldConditions and
        // notBindableFields keep their entries.
        modifiedFields.clear();

        sbzbldkeyi = 0;
        sbzslwkeyi = 0;
    }

    @Override
    public
    boolean equals( final Object value ) {
        if( this == value ) return true;
        if( value instanceof SbzKeyObj ) {
            SbzKeyObj other = (SbzKeyObj) value;

            // Only the two values decide equality; tracking state is ignored.
            if( sbzbldkeyi != other.sbzbldkeyi) {
                return false;
            }

            if( sbzslwkeyi != other.sbzslwkeyi) {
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
        h2 ^= (h2 >>> 20) ^ (h2 >>> 12);
        return h2 ^ (h2 >>> 7) ^ (h2 >>> 4);
    }

    @Override
    public
    int hashCode() {
        // For the key (1, 1) this is 65537 before smearing and 70160 after, the same as an SbzData
        // row with those key values.
        return smear( sbzbldkeyi ^ (int)(sbzslwkeyi << 16) );
    }

    public
    int getCMHash() {
        // Depends on sbzbldkeyi alone, matching SbzData.getCMHash for the same value.
        return sbzbldkeyi;
    }

    public
    int getLongField(int nIdx) {
        int result;
        switch( nIdx ) {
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

    public
    void setLongField(int nIdx, int value) {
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
        // Reached only after a valid index, because the default case throws; no writeable check is
        // made before the write.
        modifiedFields.add( nIdx );
    }

    @Override
    public
    int getNumericField(int nIdx) {
        int result;
        switch(nIdx) {
            // getNumericField and getLongField agree for both indices; any other index throws
            // IllegalArgumentException.
            case SBZ_SBZBLDKEYI_IDX : {
                result = sbzbldkeyi;
                break;
            }
            case SBZ_SBZSLWKEYI_IDX : {
                result = sbzslwkeyi;
                break;
            }
            default: {
                throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
            }
        }
        return result;
    }

    public
    int[] getKeyList() {
        return KEYLIST;
    }

    public
    void setSbzbldkeyi( final int value ) {
        // Unlike the SbzData setter there is no assertIsWriteable call, so nothing is checked
        // before the value is stored and index 0 marked.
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
        // The condition is stored after the plain setter and replaces any earlier condition for
        // index 0.
        fieldConditions.put( SBZ_SBZBLDKEYI_IDX, condition );
    }

    public
    void setSbzslwkeyi( final int value ) {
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
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Utility methods">
    /**
     * Parses the given key field strings and returns a new key object.
     *
     * @return key object
     */
    public static
    SbzKeyObj toSbzKeyObj(String sbzbldkeyi, String sbzslwkeyi) {
        // Integer.parseInt throws NumberFormatException for null or non-numeric input, so no key
        // is created then; "12" and "7" give the key (12, 7) with both indices marked modified.
        return new SbzKeyObj(
            Integer.parseInt(sbzbldkeyi), Integer.parseInt(sbzslwkeyi));
    }
    //</editor-fold>
}
