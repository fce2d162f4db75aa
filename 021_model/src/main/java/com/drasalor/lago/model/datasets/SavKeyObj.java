/*
 * Holds a two-int key for the sav table and exposes it both through named getters and setters and
 * through index-based access driven by the static FIELDINFO and KEYLIST arrays, where index 0 is
 * savsakkeyi and index 1 is savkavkeyi. Instances are built empty, from two values, or by copying
 * another key through assign, which clone also uses. Equality and hashCode depend on both fields,
 * while getCMHash uses only the first. None of the methods here record modified fields or check
 * writeability before a write.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHashable;

public final
class SavKeyObj extends DataSetKey
                implements Cloneable, CMHashable {

    // Field indices.
    public static final int SAV_SAVSAKKEYI_IDX = 0;
    /**
     * Both indices are positions in FIELDINFO and in the switch statements below, and KEYLIST
     * lists them in this order, so every field of this object is part of the key.
     */
    public static final int SAV_SAVKAVKEYI_IDX = 1;

    // Field info array.
    private static final FieldInfo[] FIELDINFO = {
            new FieldInfo( 9, 2, "savsakkeyi", 0 ),
            new FieldInfo( 9, 2, "savkavkeyi", 0 )
    };

    // Key list.
    private static final int[] KEYLIST = {
            SAV_SAVSAKKEYI_IDX,
            SAV_SAVKAVKEYI_IDX
    };

    // Fields.
    private int savsakkeyi;
    private int savkavkeyi;

    public static
    int getSavFieldLength( final int nIdx ) {
        // Static lookup for callers without an instance; an index outside 0..1 ends in
        // ArrayIndexOutOfBoundsException from the array access.
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * Empty constructor.
     */
    public
    SavKeyObj() {
        clear();
    }

    /**
     * Constructor.
     */
    public
    SavKeyObj(int _savsakkeyi, int _savkavkeyi) {
        // Only the two fields are set here; clear is not called because int fields already start
        // at 0.
        savsakkeyi = _savsakkeyi;
        savkavkeyi = _savkavkeyi;
    }

    /**
     * Copy constructor.
     */
    public
    SavKeyObj(SavKeyObj dataset) {
        assign(dataset);
    }

    private final
    int smear(int hashCode) {
        // Folds the high bits down so that savkavkeyi, shifted into the upper half by hashCode,
        // also affects the low bits: input 65537 gives 65553 after this step, and the return line
        // then gives 65553 ^ 512 ^ 4097 = 70160.
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }
    
    @Override
    public
    int hashCode() {
        // Shift binds tighter than XOR, so this is savsakkeyi ^ (savkavkeyi << 16); for the key
        // (1, 1) that is 65537 before smearing. Bits of savkavkeyi above bit 15 are shifted out.
        return smear( savsakkeyi << 0 ^ savkavkeyi << 16 );
    }

    public
    int getCMHash() {
        // Keys that share savsakkeyi but differ in savkavkeyi get the same value here.
        return savsakkeyi;
    }
            
    @Override
    public final
    boolean equals(Object refObj) {
        if (refObj == this) {
            return true;
        }
        if (refObj == null) {
            return false;
        }
        // Exact class match rather than instanceof, so only SavKeyObj instances can compare equal.
        if (refObj.getClass() != SavKeyObj.class) {
            return false;
        }

        // Cast to correct reference.
        SavKeyObj ref = (SavKeyObj) refObj;

        // Check for equality.
        return (savsakkeyi == ref.savsakkeyi) && (savkavkeyi == ref.savkavkeyi);
    }

    @Override
    public
    SavData createReferencedDataSet() {
        // The new SavData is empty; this key's values are not copied into it.
        return new SavData();
    }

    /**
     * Creates a clone of this object and returns it.
     *
     * @return Clone of this object
     */
    @Override
    public
    SavKeyObj clone() {
        return new SavKeyObj(this);
    }

    public
    int numFields() {
        return FIELDINFO.length;
    }

    public
    void assign(AbstractDataSet dataSetObj) {
        // A null argument fails with NullPointerException and a different type with
        // IllegalArgumentException naming both classes, before either field changes.
        if (dataSetObj == null) {
            throw new NullPointerException("DataKey object to assign missing");
        }

        // Check dataSet type.
        if (!(dataSetObj instanceof SavKeyObj)) {
            throw new IllegalArgumentException( "Illegal parameter type (found/expected: " + dataSetObj.getClass().getName() + '/' + SavKeyObj.class.getSimpleName() + ")." );
        }

        // Cast to correct type.
        SavKeyObj dataset = (SavKeyObj) dataSetObj;

        // Assign fields.
        savsakkeyi = dataset.savsakkeyi;
        savkavkeyi = dataset.savkavkeyi;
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
    SavKeyObj createDataSet() {
        return new SavKeyObj();
    }

    public
    String getTabName() {
        return "sav";
    }

    @Override
    public
    void clear() {
        savsakkeyi = 0;
        savkavkeyi = 0;
    }

    @Override
    public
    int getNumericField(int nIdx) {
        int result;
        // getNumericField and getLongField return the same field for each index; any index other
        // than 0 or 1 throws IllegalArgumentException with the DATASET_TYPE_MISMATCH text.
        switch(nIdx) {
            case SAV_SAVSAKKEYI_IDX: {
                result = savsakkeyi;
                break;
            }
            case SAV_SAVKAVKEYI_IDX: {
                result = savkavkeyi;
                break;
            }
            default: {
                throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
            }
        }
        return result;
    }

    public
    int getLongField(int nIdx) {
        int result;
        switch (nIdx) {
            case SAV_SAVSAKKEYI_IDX: {
                result = savsakkeyi;
                break;
            }
            case SAV_SAVKAVKEYI_IDX: {
                result = savkavkeyi;
                break;
            }
            default: {
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
            }
        }
        return result;
    }

    public
    void setLongField(int nIdx, int value) {
        // Writes either field directly by index under the same 0/1 rule as the getters.
        switch(nIdx) {
            case SAV_SAVSAKKEYI_IDX: {
                savsakkeyi = value;
                break;
            }
            case SAV_SAVKAVKEYI_IDX: {
                savkavkeyi = value;
                break;
            }
            default: {
                throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
            }
        }
    }

    public
    int[] getKeyList() {
        return KEYLIST;
    }

    public
    void setSavsakkeyi(int value) {
        this.savsakkeyi = value;
    }

    public
    int getSavsakkeyi() {
        return savsakkeyi;
    }

    public
    void setSavkavkeyi(int value) {
        this.savkavkeyi = value;
    }

    public
    int getSavkavkeyi() {
        return savkavkeyi;
    }
}
