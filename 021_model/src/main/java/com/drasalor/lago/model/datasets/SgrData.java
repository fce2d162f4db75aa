/*
 * Holds one row of the sgr table as two int fields, sgrkeyi and sgrflgi, with static FieldInfo and
 * TableInfo metadata that the generic AbstractDataSet code reads through the polymorphic
 * accessors. Each setter stores its value and records the field index in the inherited
 * modifiedFields set, and the condition variants also store a ConditionEnum in fieldConditions, so
 * callers can tell which fields were set and how. SgrKeyObj carries only the key field, and the
 * SgrKeyObj constructor and createKeyObj convert between the two. assign copies the values
 * together with the modified, condition and not-bindable bookkeeping, and clone, the copy
 * constructor and the Builder all go through it.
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

public final class SgrData extends DataSet implements Cloneable, CMHashable {

    private static final long serialVersionUID = 1L;

    /**
     * Field indices serve as positions in FIELDINFO, as entries in modifiedFields and
     * fieldConditions, and as the cases in getLongField, setLongField and getNumericField, so each
     * must equal the first FieldInfo argument at the same array position.
     */
    public static final int SGR_SGRKEYI_IDX = 0;

    public static final int SGR_SGRFLGI_IDX = 1;

    // Field definition
    public static final FieldInfo[] FIELDINFO = new FieldInfo[] { //

            // sgrkeyi
            new FieldInfo(SGR_SGRKEYI_IDX, 1, 2, "sgrkeyi", 0, 0), //

            // sgrflgi
            new FieldInfo(SGR_SGRFLGI_IDX, 0, 2, "sgrflgi", 0, 0), //

    };

    // Table definition
    public static final TableInfo TABLEINFO = new TableInfo("sgr", FIELDINFO, 0);

    // Field membership in keylist 0
    private static final int KEYLIST[];

    static {
        KEYLIST = new int[] { SGR_SGRKEYI_IDX };
    }

    private int sgrkeyi;

    private int sgrflgi;

    public SgrData() {
        clear();
    }

    /*
     * The key object corresponding to this SgrData.
     */
    public SgrData(SgrKeyObj key) {
        // Builds a data set whose only marked field is the key: after clear the key value is
        // copied and modifiedFields holds just the key-list indices, here only index 0, while
        // sgrflgi stays 0 and unmarked. A null key fails with a NullPointerException at
        // getSgrkeyi.
        clear();
        this.sgrkeyi = key.getSgrkeyi();
        modifiedFields.clear();
        for (int i = 0; i < getKeyList().length; i++) {
            modifiedFields.add(getKeyList()[i]);
        }
    }

    public SgrData(int sgrkeyi) {
        clear();
        this.sgrkeyi = sgrkeyi;
        modifiedFields.add(SGR_SGRKEYI_IDX);
    }

    public SgrData(final SgrData dataset) {
        assign(dataset);
    }

    @Override
    public SgrData clone() {
        return new SgrData(this);
    }

    public static int numSgrFields() {
        return FIELDINFO.length;
    }

    public static int getSgrFieldType(int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    public static String getSgrFieldName(int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    public static int getSgrFieldFlags(int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    public static int getSgrFieldLength(int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * Resolves a field name through the inherited indexOf and turns its -1 not-found result into
     * an IllegalArgumentException naming the field, so callers never get a negative index back.
     */
    public static int findSgrField(final String fname) {
        int n = indexOf(SgrData.class, fname);
        if (n != -1) {
            return n;
        }
        throw new IllegalArgumentException("Illegal field name: " + fname);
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
    public SgrData createDataSet() {
        return new SgrData();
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
        return SgrDataRef.TABLEREFINFO;
    }

    @Override
    public void assign(AbstractDataSet value) {
        // A value of another AbstractDataSet type throws IllegalArgumentException before anything
        // is touched. Otherwise the values are copied first, then each bookkeeping collection is
        // cleared and refilled from the source, and a null source collection leaves the matching
        // one empty.
        SafeGuard.notNull(value, "DataSet to assign missing");
        if (value instanceof SgrData) {
            SgrData dataset = (SgrData) value;

            sgrkeyi = dataset.sgrkeyi;
            sgrflgi = dataset.sgrflgi;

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
            throw new IllegalArgumentException("Expected SgrData");
        }
    }

    @Override
    public void clear() {
        // Resets only the values and modifiedFields, so conditions and not-bindable fields
        // recorded earlier survive a clear.
        this.modifiedFields.clear();
        sgrkeyi = 0;
        sgrflgi = 0;
    }

    @Override
    public boolean equals(Object value) {
        if (this == value) {
            return true;
        }
        if (value instanceof SgrData) {
            SgrData dataset = (SgrData) value;

            return (sgrkeyi == dataset.sgrkeyi && sgrflgi == dataset.sgrflgi);
        }
        return false;
    }

    // Spreads the bits of the hash code
    private final int smear(int hashCode) {
        // Mixes high bits into low ones with XOR shifts. For 4096: 4096 >>> 12 is 1, giving 4097;
        // then 4097 >>> 7 is 32 and 4097 >>> 4 is 256, so the result is 4097 ^ 32 ^ 256 = 4385.
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode() {
        // Hashes only sgrkeyi, and equals also requires equal keys, so equal objects get equal
        // hashes while rows that differ only in sgrflgi collide.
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

        case SGR_SGRFLGI_IDX:
            return (int) sgrflgi;

        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setLongField(int nIdx, int value) {
        // The writability check runs before the switch, and an unknown index throws before
        // modifiedFields is updated, so only a successful write marks a field.
        assertIsWriteable();
        switch (nIdx) {

        case SGR_SGRKEYI_IDX:
            sgrkeyi = (int) value;
            break;

        case SGR_SGRFLGI_IDX:
            sgrflgi = (int) value;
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

        case SGR_SGRFLGI_IDX:
            return sgrflgi;

        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /*
     * Methods operating on the field keys database fields (keylist fields)
     */
    public SgrKeyObj createKeyObj() {
        return new SgrKeyObj(sgrkeyi);
    }

    public int[] getKeyList() {
        // Returns the shared static array itself, so writing into it changes the key list for
        // every instance and for the SgrKeyObj constructor.
        return KEYLIST;
    }

    /*
     * Specialized setters/getters
     */

    public void setSgrkeyi(final int sgrkeyi) {
        assertIsWriteable();
        this.sgrkeyi = sgrkeyi;
        this.modifiedFields.add(SGR_SGRKEYI_IDX);
    }

    public int getSgrkeyi() {
        return this.sgrkeyi;
    }

    public void setSgrkeyi(final int sgrkeyi, final ConditionEnum condition) {
        setSgrkeyi(sgrkeyi);
        // The plain setter runs first, so a failed writability check stores no condition; a later
        // call for the same field replaces the stored condition.
        this.fieldConditions.put(SGR_SGRKEYI_IDX, condition);
    }

    public void setSgrflgi(final int sgrflgi) {
        assertIsWriteable();
        this.sgrflgi = sgrflgi;
        this.modifiedFields.add(SGR_SGRFLGI_IDX);
    }

    public int getSgrflgi() {
        return this.sgrflgi;
    }

    public void setSgrflgi(final int sgrflgi, final ConditionEnum condition) {
        setSgrflgi(sgrflgi);
        this.fieldConditions.put(SGR_SGRFLGI_IDX, condition);
    }

    /*
     * Builder working on a copy of the data set.
     */
    public static final class Builder {

        /**
         * The builder holds its own copy from the start and build hands out another copy, so
         * builder calls never reach the data set passed in, and setter calls after build leave
         * earlier results unchanged.
         */
        private final SgrData data;

        public Builder() {
            this.data = new SgrData();
        }

        public Builder(final SgrData data) {
            this.data = data.clone();
        }

        public SgrData build() {
            return this.data.clone();
        }

        public Builder setSgrkeyi(final int sgrkeyi) {
            data.setSgrkeyi(sgrkeyi);
            return this;
        }

        public Builder setSgrkeyi(final int sgrkeyi, final ConditionEnum condition) {
            data.setSgrkeyi(sgrkeyi, condition);
            return this;
        }

        public Builder setSgrflgi(final int sgrflgi) {
            data.setSgrflgi(sgrflgi);
            return this;
        }

        public Builder setSgrflgi(final int sgrflgi, final ConditionEnum condition) {
            data.setSgrflgi(sgrflgi, condition);
            return this;
        }
    }
}
