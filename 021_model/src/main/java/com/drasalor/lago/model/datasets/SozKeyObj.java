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
 * Description:<BR>
 * Key tab for data set SozData.<BR>
 *
 * @see SozData
 */
public final class SozKeyObj extends DataSetKey implements Cloneable, CMHashable {

    /** Serial version uid */
    private static final long serialVersionUID = 1L;

    /**
     * These indexes select fields in the generic get and set methods and must match the entry
     * positions in FIELDINFO. The key has three int columns and one short column.
     */
    public static final int SOZ_SOZSTOKEYI_IDX = 0;
    public static final int SOZ_SOZOBJKEYI_IDX = 1;
    public static final int SOZ_SOZVARKEYI_IDX = 2;
    public static final int SOZ_SOZTYPS_IDX = 3;

    /**
     * Entry order must match the index constants above; the first argument of each entry repeats
     * that index.
     */
    public static final FieldInfo[] FIELDINFO = {
        new FieldInfo(0, 9, 2, "sozstokeyi", 0, 0),
        new FieldInfo(1, 1, 2, "sozobjkeyi", 0, 0),
        new FieldInfo(2, 1, 2, "sozvarkeyi", 0, 0),
        new FieldInfo(3, 1, 1, "soztyps", 0, 0)
    };

    public static final TableInfo TABLEINFO
        = new TableInfo("soz", FIELDINFO, 0);

    /**
     * All four fields together form the key.
     */
    private static final int[] KEYLIST = {0, 1, 2, 3};

    // key Attribut of class SozKeyObj
    private int sozstokeyi;
    private int sozobjkeyi;
    private int sozvarkeyi;
    private short soztyps;

    /**
     * Creates a new SozKeyObj instance with default values.
     */
    public SozKeyObj() {
        clear();
    }

    /**
     * Creates a new SozKeyObj instance with specified values.
     *
     * @param sozstokeyi
     * @param sozobjkeyi
     * @param sozvarkeyi
     * @param soztyps
     */
    public SozKeyObj(
        int sozstokeyi,
        int sozobjkeyi,
        int sozvarkeyi,
        short soztyps
    ) {
        // clear() runs first so the modified set starts empty. The four adds below then mark every
        // key column as set, unlike the no-argument constructor, which leaves all of them
        // unmarked.
        clear();
        this.sozstokeyi = sozstokeyi;
        this.sozobjkeyi = sozobjkeyi;
        this.sozvarkeyi = sozvarkeyi;
        this.soztyps = soztyps;
        modifiedFields.add(SOZ_SOZSTOKEYI_IDX);
        modifiedFields.add(SOZ_SOZOBJKEYI_IDX);
        modifiedFields.add(SOZ_SOZVARKEYI_IDX);
        modifiedFields.add(SOZ_SOZTYPS_IDX);
    }

    /**
     * Creates a new SozKeyObj instance from an other key object.
     *
     * @param dataset
     */
    public SozKeyObj(SozKeyObj dataset) {
        // Takes over the source's values together with its modified, condition and not-bindable
        // entries through assign.
        this.assign(dataset);
    }

    /* (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    @Override
    public SozKeyObj clone() {
        // Builds a new instance through the copy constructor instead of relying on Object.clone.
        return new SozKeyObj(this);
    }

    /* (non-Javadoc)
     * @see com.drasalor.common.tools.dataset.DataSetKey#createReferencedDataSet()
     */
    @Override
    public SozData createReferencedDataSet() {
        return new SozData();
    }
    /* (non-Javadoc)
     * @see com.drasalor.common.tools.dataset.AbstractDataSet#numFields()
     */
    @Override
    public int numFields() {
        return FIELDINFO.length;
    }
    /* (non-Javadoc)
     * @see com.drasalor.common.tools.dataset.AbstractDataSet#getFieldType(int)
     */
    @Override
    public int getFieldType(int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    /* (non-Javadoc)
     * @see com.drasalor.common.tools.dataset.AbstractDataSet#getFieldName(int)
     */
    @Override
    public String getFieldName(int nIdx) {
        return FIELDINFO[nIdx].getField();
    }
    /* (non-Javadoc)
     * @see com.drasalor.common.tools.dataset.AbstractDataSet#getFieldFlags(int)
     */
    @Override
    public int getFieldFlags(int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    /* (non-Javadoc)
     * @see com.drasalor.common.tools.dataset.AbstractDataSet#getFieldLen(int)
     */
    @Override
    public int getFieldLen(int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    /* (non-Javadoc)
     * @see com.drasalor.common.tools.dataset.AbstractDataSet#createDataSet()
     */
    @Override
    public SozKeyObj createDataSet() {
        return new SozKeyObj();
    }

    /* (non-Javadoc)
     * @see com.drasalor.common.tools.dataset.AbstractDataSet#getTabName()
     */
    @Override
    public String getTabName() {
        return TABLEINFO.getTable();
    }

    /* (non-Javadoc)
     * @see com.drasalor.common.tools.dataset.AbstractDataSet#getFieldInfoArr()
     */
    @Override
    public FieldInfo[] getFieldInfoArr() {
        return FIELDINFO;
    }

    /* (non-Javadoc)
     * @see com.drasalor.common.tools.dataset.AbstractDataSet#getTableInfo()
     */
    @Override
    public TableInfo getTableInfo() {
        return TABLEINFO;
    }

    /* (non-Javadoc)
     * @see com.drasalor.common.tools.dataset.AbstractDataSet#getTableRefInfo()
     */
    @Override
    public TableRefInfo[] getTableRefInfo() {
        // There are no referenced tables; a fresh empty array is returned on each call.
        return new TableRefInfo[0];
    }

    /* (non-Javadoc)
     * @see com.drasalor.common.tools.dataset.AbstractDataSet#assign(com.drasalor.common.tools.dataset.AbstractDataSet)
     */
    @Override
    public void assign(AbstractDataSet value) {

        // A null would make the instanceof test below false, so it is checked here before the type
        // test.
        SafeGuard.notNull(value, "DataSet to assign missing");

        if (value instanceof SozKeyObj) {

            SozKeyObj dataset = (SozKeyObj)value;

            this.sozstokeyi = dataset.sozstokeyi;
            this.sozobjkeyi = dataset.sozobjkeyi;
            this.sozvarkeyi = dataset.sozvarkeyi;
            this.soztyps = dataset.soztyps;

            // Tracking state is replaced, not merged. The source's modified fields, conditions and
            // not-bindable fields overwrite this object's. A null collection on the source leaves
            // the matching one here empty.
            modifiedFields.clear();
            if(dataset.getModifiedFields() != null) {
                modifiedFields.addAll(dataset.getModifiedFields());
            }
            fieldConditions.clear();
            if(dataset.getFieldConditions() != null) {
                fieldConditions.putAll(dataset.getFieldConditions());
            }
            notBindableFields.clear();
            if(dataset.getNotBindableFields() != null) {
                notBindableFields.addAll(dataset.getNotBindableFields());
            }
        } else {
            throw new IllegalArgumentException("Expected SozKeyObj");
        }
    }

    @Override
    public void clear() {
        // Only the values and the modified set are reset. Field conditions and not-bindable fields
        // stay as they were.
        modifiedFields.clear();
        this.sozstokeyi = 0;
        this.sozobjkeyi = 0;
        this.sozvarkeyi = 0;
        this.soztyps = 0;
    }

    /**
     * Two key objects are regared as equal when all key fields are equal.
     */
    @Override
    public boolean equals(Object value) {

        if (this == value) {
            return true;
        }

        if (value instanceof SozKeyObj) {
            SozKeyObj idx = (SozKeyObj)value;
            // Only the four key values count. Modified fields and conditions play no part, and
            // hashCode uses the same four values to stay consistent with this.
            return ((this.sozstokeyi == idx.sozstokeyi) &&
                (this.sozobjkeyi == idx.sozobjkeyi) &&
                (this.sozvarkeyi == idx.sozvarkeyi) &&
                (this.soztyps == idx.soztyps));
        }
        return false;
    }

    /**
     * Folds high bits down into the low bits with shifts and xors, so tables that index by the low
     * bits see more variety.
     */
    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode() {
        // Each field is shifted into its own byte position before the xor. Example: 1, 2, 3 and 4
        // give 0x04030201 before smearing. Larger values spill into neighbouring bytes, which only
        // lowers the spread. Equal keys still hash equally. soztyps is sign-extended from short to
        // int before the shift.
        int hash = (this.sozstokeyi ^
            (this.sozobjkeyi << 8) ^
            (this.sozvarkeyi << 16) ^
            (this.soztyps << 24));
        return smear(hash);
    }
    @Override
    public int getCMHash() {
        // Uses only sozstokeyi, so keys that differ only in the other three fields share this
        // value.
        return sozstokeyi;
    }
    /* (non-Javadoc)
     * @see  com.drasalor.common.tools.dataset.AbstractDataSet#getShortField(int)
     */

    @Override
    public short getShortField(int nIdx) {

        // soztyps is the only short column; asking for any other index here throws.
        switch (nIdx) {
            case SOZ_SOZTYPS_IDX:
                return soztyps;

            default:
                throw new IllegalArgumentException(
                    ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /* (non-Javadoc)
     * @see com.drasalor.common.tools.dataset.DataSet#setShortField(int, short)
     */
    @Override
    public void setShortField(int nIdx, short value) {

        switch (nIdx) {
            case SOZ_SOZTYPS_IDX:
                this.soztyps = value;
                break;

            default:
                throw new IllegalArgumentException(
                    ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        // The field is marked modified only after the switch, so an unsupported index leaves the
        // modified set untouched.
        modifiedFields.add(nIdx);
    }

    /* (non-Javadoc)
     * @see  com.drasalor.common.tools.dataset.AbstractDataSet#getLongField(int)
     */

    @Override
    public int getLongField(int nIdx) {

        // Covers the three int columns. soztyps must be read through getShortField or
        // getNumericField.
        switch (nIdx) {
            case SOZ_SOZSTOKEYI_IDX:
                return sozstokeyi;

            case SOZ_SOZOBJKEYI_IDX:
                return this.sozobjkeyi;

            case SOZ_SOZVARKEYI_IDX:
                return this.sozvarkeyi;

            default:
                throw new IllegalArgumentException(
                    ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /* (non-Javadoc)
     * @see com.drasalor.common.tools.dataset.DataSet#setLongField(int, int)
     */
    @Override
    public void setLongField(int nIdx, int value) {

        switch (nIdx) {
            case SOZ_SOZSTOKEYI_IDX:
                sozstokeyi = value;
                break;

            case SOZ_SOZOBJKEYI_IDX:
                sozobjkeyi = value;
                break;

            case SOZ_SOZVARKEYI_IDX:
                sozvarkeyi = value;
                break;

            default:
                throw new IllegalArgumentException(
                    ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    /* (non-Javadoc)
     * @see  com.drasalor.common.tools.dataset.AbstractDataSet#getNumericField(int)
     */
    @Override
    public int getNumericField(int nIdx) {

        // Accepts all four columns; soztyps is widened from short to int.
        switch (nIdx) {
            case SOZ_SOZSTOKEYI_IDX:
                return sozstokeyi;

            case SOZ_SOZOBJKEYI_IDX:
                return this.sozobjkeyi;

            case SOZ_SOZVARKEYI_IDX:
                return this.sozvarkeyi;

            case SOZ_SOZTYPS_IDX:
                return soztyps;

            default:
                throw new IllegalArgumentException(
                    ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /* (non-Javadoc)
     * @see com.drasalor.common.tools.dataset.AbstractDataSet#getKeyList()
     */
    @Override
    public int[] getKeyList() {
        // Returns the shared array itself, not a copy.
        return KEYLIST;
    }

    /**
     * Sets the sozstokeyi field of the key.
     * @param value
     */
    public void setSozstokeyi(int value) {
        this.sozstokeyi = value;
        modifiedFields.add(SOZ_SOZSTOKEYI_IDX);
    }

    /**
     * Returns the sozstokeyi field of the key.
     */
    public int getSozstokeyi() {
        return this.sozstokeyi;
    }
    
    /**
     * Sets the sozstokeyi field of the key.
     * @param value condition
     */
    public void setSozstokeyi(int value, ConditionEnum condition) {
        // The value is set and marked modified first, then the condition is stored under the field
        // index. A later call replaces the condition for that field.
        setSozstokeyi(value);
        fieldConditions.put(SOZ_SOZSTOKEYI_IDX, condition);
    }
    
    /**
     * Sets the sozobjkeyi field of the key.
     * @param value
     */
    public void setSozobjkeyi(int value) {
        this.sozobjkeyi = value;
        modifiedFields.add(SOZ_SOZOBJKEYI_IDX);
    }

    /**
     * Returns the sozobjkeyi field of the key.
     */
    public int getSozobjkeyi() {
        return this.sozobjkeyi;
    }
    
    /**
     * Sets the sozobjkeyi field of the key.
     * @param value condition
     */
    public void setSozobjkeyi(int value, ConditionEnum condition) {
        setSozobjkeyi(value);
        fieldConditions.put(SOZ_SOZOBJKEYI_IDX, condition);
    }

    /**
     * Sets the sozvarkeyi field of the key.
     * @param value
     */
    public void setSozvarkeyi(int value) {
        this.sozvarkeyi = value;
        modifiedFields.add(SOZ_SOZVARKEYI_IDX);
    }

    /**
     * Returns the sozvarkeyi field of the key.
     */
    public int getSozvarkeyi() {
        return this.sozvarkeyi;
    }
    
    /**
     * Sets the sozvarkeyi field of the key.
     * @param value condition
     */
    public void setSozvarkeyi(int value, ConditionEnum condition) {
        setSozvarkeyi(value);
        fieldConditions.put(SOZ_SOZVARKEYI_IDX, condition);
    }

    /**
     * Sets the soztyps field of the key.
     * @param value
     */
    public void setSoztyps(short value) {
        this.soztyps = value;
        modifiedFields.add(SOZ_SOZTYPS_IDX);
    }

    /**
     * Returns the soztyps field of the key.
     */
    public short getSoztyps() {
        return this.soztyps;
    }
    
    /**
     * Sets the soztyps field of the key.
     * @param value condition
     */
    public void setSoztyps(short value, ConditionEnum condition) {
        setSoztyps(value);
        fieldConditions.put(SOZ_SOZTYPS_IDX, condition);
    }

    /**
     * Helper method to transform Strings to int type for Soz
     * 
     * @param sozstokeyi
     * @param sozobjkeyi
     * @param sozvarkeyi
     * @param soztyps
     * @return SozKeyObj 
     */
    public static SozKeyObj toSozKeyObj(String sozstokeyi, String sozobjkeyi, String sozvarkeyi, String soztyps) {
        // parseInt and parseShort throw NumberFormatException for null, empty or non-numeric text
        // and for out-of-range numbers, e.g. "40000" for soztyps, which exceeds 32767. The result
        // has all four fields marked modified.
        return new SozKeyObj(Integer.parseInt(sozstokeyi), Integer.parseInt(sozobjkeyi), Integer.parseInt(sozvarkeyi), Short.parseShort(soztyps));
    }
}
