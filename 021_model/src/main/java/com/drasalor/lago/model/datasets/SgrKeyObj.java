/*
 * Carries only the key of an sgr row, the single int sgrkeyi, with the same field and table
 * metadata as SgrData restricted to that one field. The int constructor and the setters store the
 * value and mark index 0 in modifiedFields, and the condition setter also records a ConditionEnum.
 * assign copies the value and all bookkeeping, and clone and the copy constructor rely on it.
 * createReferencedDataSet yields an empty SgrData, and toSgrKeyObj builds a key from text.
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

public final class SgrKeyObj extends DataSetKey implements Cloneable, CMHashable {

    private static final long serialVersionUID = 1L;

    /**
     * Index 0 matches SgrData.SGR_SGRKEYI_IDX, so the same index names the key field in both
     * classes.
     */
    public static final int SGR_SGRKEYI_IDX = 0;

    // Field definition
    public static final FieldInfo[] FIELDINFO = new FieldInfo[] { //

            // sgrkeyi
            new FieldInfo(SGR_SGRKEYI_IDX, 1, 2, "sgrkeyi", 0, 0), //

    };

    // Table definition
    public static final TableInfo TABLEINFO = new TableInfo("sgr", FIELDINFO, 0);

    // Field membership in keylist 0
    private static final int KEYLIST[];

    static {
        KEYLIST = new int[] { SGR_SGRKEYI_IDX };
    }

    private int sgrkeyi;

    public SgrKeyObj() {
        clear();
    }

    public SgrKeyObj(final int sgrkeyi) {
        clear();
        this.sgrkeyi = sgrkeyi;
        modifiedFields.add(SGR_SGRKEYI_IDX);
    }

    public SgrKeyObj(final SgrKeyObj dataset) {
        assign(dataset);
    }

    @Override
    public SgrKeyObj clone() {
        return new SgrKeyObj(this);
    }

    @Override
    public SgrData createReferencedDataSet() {
        // Returns a cleared SgrData with no fields marked; the key value of this object is not
        // copied into it.
        return new SgrData();
    }

    /*
     * Polymorphic methods used by AbstractDataSet
     */

    @Override
    public int numFields() {
        return FIELDINFO.length;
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
    public SgrKeyObj createDataSet() {
        return new SgrKeyObj();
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
    public TableRefInfo[] getTableRefInfo() {
        // Builds a new empty array on each call, whereas SgrData returns the shared SgrDataRef
        // array.
        return new TableRefInfo[] {

        };
    }

    @Override
    public void assign(AbstractDataSet value) {
        // A null or non-SgrKeyObj value is rejected before any change. Otherwise the key and the
        // modified, condition and not-bindable collections are replaced by the source's, and a
        // null source collection leaves the matching one empty.
        SafeGuard.notNull(value, "DataSet to assign missing");
        if (value instanceof SgrKeyObj) {
            SgrKeyObj dataset = (SgrKeyObj) value;

            sgrkeyi = dataset.sgrkeyi;

            this.modifiedFields.clear();
            if (dataset.getModifiedFields() != null) {
                this.modifiedFields.addAll(dataset.getModifiedFields());
            }

            this.fieldConditions.clear();
            if (dataset.getFieldConditions() != null) {
                this.fieldConditions.putAll(dataset.getFieldConditions());
            }

            this.notBindableFields.clear();
            if (dataset.getNotBindableFields() != null) {
                this.notBindableFields.addAll(dataset.getNotBindableFields());
            }
        } else {
            throw new IllegalArgumentException("Expected SgrKeyObj");
        }
    }

    @Override
    public void clear() {
        // Only the key and modifiedFields are reset; recorded conditions and not-bindable fields
        // remain.
        this.modifiedFields.clear();
        sgrkeyi = 0;
    }

    @Override
    public boolean equals(Object value) {
        if (this == value) {
            return true;
        }
        if (value instanceof SgrKeyObj) {
            SgrKeyObj dataset = (SgrKeyObj) value;

            return (sgrkeyi == dataset.sgrkeyi);
        }
        return false;
    }

    // Spreads the bits of the hash code
    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode() {
        // Smears the single key, so equal keys hash equally. For 16 the shifts give 16 ^ 1 = 17,
        // while getCMHash returns 16 unchanged.
        return smear(sgrkeyi);
    }

    /*
     * Specialized methods from the CMHashable interface
     */

    @Override
    public int getCMHash() {
        return sgrkeyi;
    }

    @Override
    public int getLongField(int nIdx) {
        switch (nIdx) {

        case SGR_SGRKEYI_IDX:
            return (int) sgrkeyi;

        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setLongField(int nIdx, int value) {
        // An unknown index throws before modifiedFields is touched, so a failed call marks
        // nothing.
        switch (nIdx) {

        case SGR_SGRKEYI_IDX:
            sgrkeyi = (int) value;
            break;

        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }

        this.modifiedFields.add(nIdx);
    }

    @Override
    public int getNumericField(int nIdx) {
        switch (nIdx) {

        case SGR_SGRKEYI_IDX:
            return sgrkeyi;

        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /*
     * Methods operating on the field keys database fields (keylist fields)
     */
    public int[] getKeyList() {
        // Returns the shared static array, so writing into it affects every key object.
        return KEYLIST;
    }

    /*
     * Specialized setters/getters
     */

    public void setSgrkeyi(final int sgrkeyi) {
        this.sgrkeyi = sgrkeyi;
        this.modifiedFields.add(SGR_SGRKEYI_IDX);
    }

    public int getSgrkeyi() {
        return this.sgrkeyi;
    }

    public void setSgrkeyi(final int sgrkeyi, final ConditionEnum condition) {
        setSgrkeyi(sgrkeyi);
        // The condition is stored after the plain setter has marked the field, replacing any
        // earlier condition for index 0.
        this.fieldConditions.put(SGR_SGRKEYI_IDX, condition);
    }

    /*
     * Parses the key values from strings
     */
    public static SgrKeyObj toSgrKeyObj(final String strSgrkeyi) {
        // Integer.parseInt throws NumberFormatException for null, empty or non-numeric text, so no
        // key is created; "42" gives a key of 42 with index 0 marked modified.
        return new SgrKeyObj(Integer.parseInt(strSgrkeyi));
    }

}
