/*
 * Holds one row of the jcz table, whose two int fields are both key fields. It also tracks, in
 * collections inherited from DataSet, which fields were set (modifiedFields) and with which
 * ConditionEnum (fieldConditions). Every setter and both key-based constructors add the field
 * index to modifiedFields, and the condition overloads also store a condition under that index.
 * assign copies the values together with all three tracking collections, so clone and the Builder
 * carry that state into each copy. TABLEINFO and JczDataRef.TABLEREFINFO give generic code the
 * table description and its links to JseData and CrcData.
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
 * Data object for table view JCZ.
 *
 */
public final class JczData extends DataSet implements Cloneable, CMHashable {

    private static final long serialVersionUID = 1L;

    public static final int JCZ_JCZJSEKEYI_IDX = 0;
    public static final int JCZ_JCZCRCKEYI_IDX = 1;

    /**
     * Entry order matches the _IDX constants used by the accessors, and TABLEINFO below is built
     * from this array.
     */
    public static final FieldInfo[] FIELDINFO = {
            new FieldInfo(0, 9, 2,
                    "jczjsekeyi",
                    0, 0),

            new FieldInfo(1, 9, 2,
                    "jczcrckeyi",
                    0, 0),
    };

    public static final TableInfo TABLEINFO = new TableInfo("jcz", FIELDINFO, 0);

    /**
     * Both fields are key fields, so the key constructor marks both of them as modified.
     */
    private static final int[] KEYLIST = {0, 1};

    private int jczjsekeyi;
    private int jczcrckeyi;

    public JczData() {
        this.clear();
    }

    /**
     * clear already empties modifiedFields, and the set is emptied again after the copy, so the
     * result marks exactly indexes 0 and 1 as modified. A null key throws NullPointerException at
     * the first getter call.
     */
    public JczData(JczKeyObj key) {
        this.clear();

        // assign key field values
        jczjsekeyi = key.getJczjsekeyi();
        jczcrckeyi = key.getJczcrckeyi();

        modifiedFields.clear();
        // add all key fields to modified fields
        for (int field : getKeyList()) {
            modifiedFields.add(field);
        }
    }

    /**
     * Same outcome as the key constructor: both values are set and both indexes are marked
     * modified.
     */
    public JczData(int jczjsekeyi, int jczcrckeyi) {
        this.clear();
        this.jczjsekeyi = jczjsekeyi;
        this.jczcrckeyi = jczcrckeyi;
        modifiedFields.add(JCZ_JCZJSEKEYI_IDX);
        modifiedFields.add(JCZ_JCZCRCKEYI_IDX);
    }

    /**
     * assign copies the tracking collections as well as the values, so the copy reports the same
     * modified fields and conditions.
     */
    public JczData(JczData dataset) {
        this.assign(dataset);
    }

    /**
     * @return a deep copy of this object.
     */
    public JczData clone() {
        return new JczData(this);
    }

    public static int numJczFields() {
        return FIELDINFO.length;
    }

    public static int getJczFieldType(int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    public static String getJczFieldName(int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    public static int getJczFieldFlags(int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    public static int getJczFieldLength(int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * indexOf is inherited, and its -1 for an unknown name becomes IllegalArgumentException, so
     * callers never receive -1.
     */
    public static int findJczField(String field) {
        final int idx = indexOf(JczData.class, field);
        if (idx == -1) {
            throw new IllegalArgumentException("Illegal field name: " + field);
        }
        return idx;
    }

    public int numFields() {
        return FIELDINFO.length;
    }

    @Override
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

    public JczData createDataSet() {
        return new JczData();
    }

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
        return JczDataRef.TABLEREFINFO;
    }

    public void assign(final AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        // Any JczData instance is accepted, and no writeability check is made before overwriting.
        if (!(value instanceof JczData)) {
            throw new IllegalArgumentException("Expected JczData");
        }
        final JczData dataset = (JczData) value;
        jczjsekeyi = dataset.jczjsekeyi;
        jczcrckeyi = dataset.jczcrckeyi;

        // Each collection is emptied before copying so no entries of this object survive. The null
        // checks leave it empty when the source has none.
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

    /**
     * Only modifiedFields is reset; fieldConditions and notBindableFields keep their entries, and
     * no writeability check is made.
     */
    public void clear() {
        modifiedFields.clear();

        jczjsekeyi = 0;
        jczcrckeyi = 0;
    }

    /**
     * Compares only the two field values and ignores the tracking state, so rows with equal values
     * are equal even if different fields were marked modified. This matches hashCode, which also
     * reads only these fields.
     */
    public boolean equals(Object value) {
        if (this == value)
            return true;
        if (value instanceof JczData) {
            JczData other = (JczData) value;
            return jczjsekeyi == other.jczjsekeyi && jczcrckeyi == other.jczcrckeyi;
        }
        return false;
    }

    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    public int hashCode() {
        // For example, jczjsekeyi 1 and jczcrckeyi 1 give 0x00010001 before smear and 0x11210
        // after it.
        return smear((jczjsekeyi) ^ (jczcrckeyi << 16));
    }

    public int getCMHash() {
        // Uses only the first key field, so rows that differ only in jczcrckeyi share this value.
        return jczjsekeyi;
    }

    public int getLongField(int nIdx) {
        final int retValRc;
        switch (nIdx) {
            case JCZ_JCZJSEKEYI_IDX:
                retValRc = jczjsekeyi;
                break;
            case JCZ_JCZCRCKEYI_IDX:
                retValRc = jczcrckeyi;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return retValRc;
    }

    public void setLongField(int nIdx, int value) {
        assertIsWriteable();
        switch (nIdx) {
            case JCZ_JCZJSEKEYI_IDX:
                jczjsekeyi = value;
                break;
            case JCZ_JCZCRCKEYI_IDX:
                jczcrckeyi = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        // Reached only when the switch matched, because the default case throws, so an invalid
        // index never enters modifiedFields.
        modifiedFields.add(nIdx);
    }

    public int getNumericField(int nIdx) {
        final int retValRc;
        switch (nIdx) {
            case JCZ_JCZJSEKEYI_IDX:
                retValRc = jczjsekeyi;
                break;
            case JCZ_JCZCRCKEYI_IDX:
                retValRc = jczcrckeyi;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return retValRc;
    }

    public JczKeyObj createKeyObj() {
        return new JczKeyObj(this.jczjsekeyi, this.jczcrckeyi);
    }

    public int[] getKeyList() {
        return KEYLIST;
    }

    public void setJczjsekeyi(final int value) {
        assertIsWriteable();
        jczjsekeyi = value;
        modifiedFields.add(JCZ_JCZJSEKEYI_IDX);
    }

    public int getJczjsekeyi() {
        return jczjsekeyi;
    }

    public void setJczjsekeyi(final int value, final ConditionEnum condition) {
        // The plain setter runs first, so the value is written and marked modified before the
        // condition is stored under the same index.
        setJczjsekeyi(value);
        fieldConditions.put(JCZ_JCZJSEKEYI_IDX, condition);
    }

    public void setJczcrckeyi(final int value) {
        assertIsWriteable();
        jczcrckeyi = value;
        modifiedFields.add(JCZ_JCZCRCKEYI_IDX);
    }

    public int getJczcrckeyi() {
        return jczcrckeyi;
    }

    public void setJczcrckeyi(final int value, final ConditionEnum condition) {
        setJczcrckeyi(value);
        fieldConditions.put(JCZ_JCZCRCKEYI_IDX, condition);
    }

    /**
     * The Builder class for JczData.
     *
     * A Builder instance is created either from an existing instance (in which case the values of the existing object are copied),
     * or freshly (in which case the default values defined in the data object class are used).
     *
     * The Builder exposes setter methods for all fields within the data object, and offers a build method to create a new
     * object instance, usually based on the values and settings configured in the Builder.
     *
     * Builder method calls can be chained together.
     *
     */
    public final static class Builder {

        private final JczData data;

        public Builder() {
            data = new JczData();
        }

        public Builder(final JczData data) {
            // Cloning means later builder calls leave the caller's object unchanged.
            this.data = data.clone();
        }

        public JczData build() {
            // Each build returns a fresh clone, so the builder can keep being changed without
            // affecting earlier results. The clone includes the modified-field and condition
            // tracking.
            return data.clone();
        }

        public Builder setJczjsekeyi(final int value) {
            data.setJczjsekeyi(value);
            return this;
        }

        public Builder setJczjsekeyi(final int value, final ConditionEnum condition) {
            data.setJczjsekeyi(value, condition);
            return this;
        }

        public Builder setJczcrckeyi(final int value) {
            data.setJczcrckeyi(value);
            return this;
        }

        public Builder setJczcrckeyi(final int value, final ConditionEnum condition) {
            data.setJczcrckeyi(value, condition);
            return this;
        }

    }

}
