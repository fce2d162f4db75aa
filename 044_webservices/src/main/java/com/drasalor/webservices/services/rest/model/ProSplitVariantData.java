/*
 * Holds one row of four columns: three int columns and the string column kavbezc. The static
 * FIELDINFO table maps each index constant to its type, length and name. Values are read and
 * written either through the index-based methods, which switch on those constants, or through the
 * named accessors. Every setter first calls assertIsWriteable and then adds the column index to
 * the inherited modifiedFields set. assign copies the values and the modified-field, condition and
 * not-bindable collections from another instance, and both the copy constructor and clone go
 * through it. equals compares all four values, while the hash uses only prokeyi and prokavkeyi.
 */
package com.drasalor.webservices.services.rest.model;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.dataset.TableInfo;
import com.drasalor.common.tools.dataset.TableRefInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.lago.model.datasets.MnuDataRef;

public final class ProSplitVariantData extends DataSet implements Cloneable, CMHashable {

    private static final long serialVersionUID = 1L;

    /** Index of field prokeyi in DataSet. */
    public static final int PRO_PROKEYI_IDX = 0;

    /** Index of field prokavkeyi in DataSet. */
    public static final int PRO_PROKAVKEYI_IDX = 1;

    /** Index of field kavbezc in DataSet. */
    public static final int KAV_KAVBEZC_IDX = 2;

    /** Index of field kavkeyi in DataSet. */
    public static final int KAV_KAVKEYI_IDX = 3;

    /**
     * FIELDINFO array is common to all objects of a DataSet class.
     */
    protected static final FieldInfo FIELDINFO[] = {
        new FieldInfo(PRO_PROKEYI_IDX, 1, 2, "prokeyi", 0, 0), //$NON-NLS-1$
        new FieldInfo(PRO_PROKAVKEYI_IDX, 9, 2, "prokavkeyi", 0, 0), //$NON-NLS-1$
        new FieldInfo(KAV_KAVBEZC_IDX, 2, 14, "kavbezc", 0, 0), //$NON-NLS-1$
        new FieldInfo(KAV_KAVKEYI_IDX, 10, 2, "kavkeyi", 0, 0) };

    /** Table information containing name + field information. */
    public static final TableInfo TABLEINFO = new TableInfo("pro", FIELDINFO, PRO_PROKEYI_IDX); //$NON-NLS-1$

    /** Cached key list, built once, used many times. */
    private static final int KEYLIST[] = { PRO_PROKEYI_IDX };

    /* Attributes of DataSet */
    private int prokeyi;

    private int prokavkeyi;

    /**
     * Kept non-null: clear sets it to an empty string and both string setters reject null, which
     * lets equals call kavbezc.equals without a null check.
     */
    private String kavbezc;

    private int kavkeyi;

    public ProSplitVariantData() {
        // clear calls assertIsWriteable before resetting, so a new instance must already be
        // writeable here; it also empties modifiedFields, so a fresh object starts with no
        // recorded changes.
        clear();
    }

    /**
     * Copy constructor, copies all field values of the referenced object.
     * 
     * @param dataset ProSplitVariantData object to copy.
     */
    public ProSplitVariantData(ProSplitVariantData dataset) {
        // Goes through assign rather than copying the fields directly, so the modified-field,
        // condition and not-bindable collections are taken over too; a null argument is rejected
        // there by SafeGuard.
        assign(dataset);
    }

    /**
     * Spreads the bits of the given hash code.
     */
    private final int smear(int hashCode) {
        // Folds the high bits down into the low ones, so keys that differ only in their upper bits
        // still differ in the low bits; for example 0x00100000 becomes 0x00100101 after this first
        // step.
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode() {
        // Places prokavkeyi in the upper half and XORs it with prokeyi, so prokeyi 5 and
        // prokavkeyi 1 give 0x10005 before smearing; kavkeyi and kavbezc are left out, which still
        // agrees with equals because equal objects share both keys.
        return smear(prokeyi ^ (prokavkeyi << 16));
    }

    /**
     * @see com.drasalor.common.tools.types.CMHashable#getCMHash()
     */
    @Override
    public int getCMHash() {
        // Uses prokeyi alone, the same column that KEYLIST holds as the only key.
        return prokeyi;
    }

    @Override
    public final boolean equals(final Object refObj) {
        if (refObj == this) {
            return true;
        }

        if (refObj == null) {
            return false;
        }

        // Compares the exact class rather than using instanceof; the class is final, so no
        // subclass can exist anyway.
        if (refObj.getClass() != ProSplitVariantData.class) {
            return false;
        }

        ProSplitVariantData ref = (ProSplitVariantData)refObj;

        // The int columns are compared before the string, and kavbezc is dereferenced without a
        // null check.
        return ((prokeyi == ref.prokeyi) && (prokavkeyi == ref.prokavkeyi) && (kavkeyi == ref.kavkeyi)
            && kavbezc.equals(ref.kavbezc));
    }

    @Override
    public ProSplitVariantData clone() {
        // The four values are primitives or an immutable String, and assign copies the bookkeeping
        // collections into this object's own collections by clearing them and then adding the
        // source's entries.
        return new ProSplitVariantData(this);
    }

    /**
     * Static counterparts of the instance field-info getters, usable without an instance; an index
     * outside 0..3 throws ArrayIndexOutOfBoundsException from the array access.
     */
    public static int getMnuFieldLength(final int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    public static String getMnuFieldName(final int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    public static int getMnuFieldType(final int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    public static int getMnuFieldFlags(final int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    public static int numMnuFields() {
        return FIELDINFO.length;
    }

    /**
     * Linear search over the four names that returns the matching index, so "kavbezc" gives 2; an
     * unknown name throws IllegalArgumentException instead of returning a sentinel.
     */
    public static int findMnuField(final String name) {
        SafeGuard.notNull(name, "Field name must not be null."); //$NON-NLS-1$

        final int nCount = numMnuFields();

        for (int nIdx = 0; nIdx < nCount; nIdx++) {
            if (name.equals(getMnuFieldName(nIdx))) {
                return nIdx;
            }
        }

        throw new IllegalArgumentException("Illegal field name: " + name); //$NON-NLS-1$
    }

    @Override
    public int numFields() {
        return FIELDINFO.length;
    }

    @Override
    public void assign(final AbstractDataSet dataSetObj) {
        // Checked before anything else, so a read-only set is never partly overwritten.
        assertIsWriteable();

        SafeGuard.notNull(dataSetObj, "DataSet to assign missing"); //$NON-NLS-1$

        // A wrong type is reported through SafeGuard.isTrue with a constant false condition, and
        // the message carries the actual class name.
        if (!(dataSetObj instanceof ProSplitVariantData)) {
            SafeGuard.isTrue(false, "Illegal parameter type (found/expected: " + dataSetObj.getClass().getName() + '/' //$NON-NLS-1$
                + "MnuData" + ")."); //$NON-NLS-1$ //$NON-NLS-2$
        }

        ProSplitVariantData dataset = (ProSplitVariantData)dataSetObj;

        // Sharing the kavbezc reference is enough, because Strings are immutable.
        this.prokeyi = dataset.prokeyi;
        this.prokavkeyi = dataset.prokavkeyi;
        this.kavbezc = dataset.kavbezc;
        this.kavkeyi = dataset.kavkeyi;

        // Each collection is cleared before copying, so entries left over from this object's
        // earlier use do not mix with the source's; if the source returns null, the target stays
        // empty.
        modifiedFields.clear();

        if (dataset.getModifiedFields() != null) {
            modifiedFields.addAll(dataset.getModifiedFields());
        }

        fieldConditions.clear();

        if (dataset.getFieldConditions() != null) {
            fieldConditions.putAll(dataset.getFieldConditions());
        }

        notBindableFields.clear();

        if (dataset.getNotBindableFields() != null) {
            notBindableFields.addAll(dataset.getNotBindableFields());
        }
    }

    @Override
    public int getFieldType(int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    @Override
    public String getFieldName(int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    @Override
    public int getFieldFlags(int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    @Override
    public int getFieldLen(int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    @Override
    public ProSplitVariantData createDataSet() {
        return new ProSplitVariantData();
    }

    @Override
    public String getTabName() {
        return TABLEINFO.getTable();
    }

    @Override
    public FieldInfo[] getFieldInfoArr() {
        return FIELDINFO;
    }

    @Override
    public TableInfo getTableInfo() {
        return TABLEINFO;
    }

    @Override
    public void clear() {
        assertIsWriteable();

        modifiedFields.clear();
        prokeyi = 0;
        prokavkeyi = 0;
        // An empty string, not null, keeps the rule that equals depends on; only modifiedFields is
        // reset here, while fieldConditions and notBindableFields keep their contents.
        kavbezc = ""; //$NON-NLS-1$
        kavkeyi = 0;
    }

    @Override
    public int getNumericField(int nIdx) {
        // Only the three int indexes are handled; KAV_KAVBEZC_IDX (2) and any out-of-range index
        // throw IllegalArgumentException with the type-mismatch text.
        switch(nIdx) {
            case PRO_PROKEYI_IDX:
                return prokeyi;
            case PRO_PROKAVKEYI_IDX:
                return prokavkeyi;
            case KAV_KAVKEYI_IDX:
                return kavkeyi;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public int getLongField(int nIdx) {
        // Uses the same dispatch as getNumericField and returns the same int values.
        switch(nIdx) {
            case PRO_PROKEYI_IDX:
                return prokeyi;
            case PRO_PROKAVKEYI_IDX:
                return prokavkeyi;
            case KAV_KAVKEYI_IDX:
                return kavkeyi;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setLongField(int nIdx, int value) {
        assertIsWriteable();
        // An index with no int column throws before any field changes; the valid branches record
        // their index only after assigning.
        switch(nIdx) {
            case PRO_PROKEYI_IDX:
                prokeyi = value;
                modifiedFields.add(nIdx);
                break;
            case PRO_PROKAVKEYI_IDX:
                prokavkeyi = value;
                modifiedFields.add(nIdx);
                break;
            case KAV_KAVKEYI_IDX:
                kavkeyi = value;
                modifiedFields.add(nIdx);
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public String getStringField(int nIdx) {
        switch(nIdx) {
            case KAV_KAVBEZC_IDX:
                return kavbezc;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setStringField(int nIdx, String value) {
        assertIsWriteable();
        // Null is rejected before the index is checked, so a null value passed with a wrong index
        // fails on the null check first.
        SafeGuard.notNull(value, "Set method called with null value");
        switch(nIdx) {
            case KAV_KAVBEZC_IDX:
                kavbezc = value;
                modifiedFields.add(nIdx);
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public DataSetKey createKeyObj() {
        // Returns null, so a caller that needs a DataSetKey has to handle its absence.
        return null;
    }

    @Override
    public int[] getKeyList() {
        // Returns the shared static array itself, so writing into it would change the key list for
        // every instance.
        return KEYLIST;
    }

    public TableRefInfo[] getTableRefInfo() {
        // The reference info comes from MnuDataRef rather than from a constant declared in this
        // class.
        return MnuDataRef.TABLEREFINFO;
    }

    /**
     * Set method for field 'prokeyi'.
     * 
     * @param value New field value.
     */
    public void setProkeyi(final int value) {
        assertIsWriteable();

        prokeyi = value;
        modifiedFields.add(PRO_PROKEYI_IDX);
    }

    /**
     * Get method for field 'prokeyi'.
     * 
     * @return Return value of field.
     */
    public int getProkeyi() {
        return prokeyi;
    }

    /**
     * Set method for field 'prokavkeyi'.
     * 
     * @param value New field value.
     */
    public void setProkavkeyi(final int value) {
        assertIsWriteable();

        prokavkeyi = value;
        modifiedFields.add(PRO_PROKAVKEYI_IDX);
    }

    /**
     * Get method for field 'prokavkeyi'.
     * 
     * @return Return value of field.
     */
    public int getProkavkeyi() {
        return prokavkeyi;
    }

    /**
     * Set method for field 'kavbezc'.
     * 
     * @param value New field value.
     */
    public void setMnubezc(final String value) {
        // Checks for null before checking writeability, the reverse of the order in
        // setStringField.
        SafeGuard.notNull(value, "Set method called with null value"); //$NON-NLS-1$
        assertIsWriteable();

        kavbezc = value;
        modifiedFields.add(KAV_KAVBEZC_IDX);
    }

    /**
     * Get method for field 'kavbezc'.
     * 
     * @return Return value of field.
     */
    public String getKavbezc() {
        return kavbezc;
    }

    /**
     * Set method for field 'kavkeyi'.
     * 
     * @param value New field value.
     */
    public void setKavkeyi(final int value) {
        assertIsWriteable();

        kavkeyi = value;
        modifiedFields.add(KAV_KAVKEYI_IDX);
    }

    /**
     * Get method for field 'kavkeyi'.
     * 
     * @return Return value of field.
     */
    public int getKavkeyi() {
        return kavkeyi;
    }
}
