/*
 * Holds one row of table "snp" with seven typed fields, of which only snpkeyi forms the key.
 * Values are reached either through named getters and setters or through typed index accessors,
 * each of which switches on the index and rejects indexes of another type. Setters check
 * writeability and then record the index in modifiedFields. The condition overloads additionally
 * store a ConditionEnum for that index. The nested Builder edits a private copy and hands out
 * clones of it.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.dataset.TableInfo;
import com.drasalor.common.tools.dataset.TableRefInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.ConditionEnum;

import java.util.Date;
import java.util.Objects;

public final class SnpData extends DataSet implements Cloneable, CMHashable {

    private static final long serialVersionUID = 1L;

    /**
     * These indexes match the positions in FIELDINFO and the typed accessors: 0, 2, 3 and 5 are
     * int, 1 is short, 4 is a Date and 6 is a String.
     */
    public static final int SNP_SNPKEYI_IDX = 0;
    public static final int SNP_SNPTYPS_IDX = 1;
    public static final int SNP_SNPOBJKEYI_IDX = 2;
    public static final int SNP_SNPNUMI_IDX = 3;
    public static final int SNP_SNPCRED_IDX = 4;
    public static final int SNP_SNPOVNI_IDX = 5;
    public static final int SNP_SNPINFC_IDX = 6;
    public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
        new FieldInfo(0, 1, 2, "snpkeyi", 0, 0),
        new FieldInfo(1, 0, 1, "snptyps", 0, 0),
        new FieldInfo(2, 0, 2, "snpobjkeyi", 0, 0),
        new FieldInfo(3, 0, 2, "snpnumi", 0, 0),
        new FieldInfo(4, 2, 8, "snpcred", 0, 0),
        new FieldInfo(5, 2, 2, "snpovni", 0, 0),
        new FieldInfo(6, 2, 14, "snpinfc", 2000, 0)
    };
    public static final TableInfo TABLEINFO = new TableInfo("snp", FIELDINFO, 0);
    /**
     * Only snpkeyi forms the key, which is also the only value used by createKeyObj, hashCode and
     * getCMHash.
     */
    private static final int[] KEYLIST = { 0 };

    private int snpkeyi;
    private short snptyps;
    private int snpobjkeyi;
    private int snpnumi;
    private Date snpcred;
    private int snpovni;
    private String snpinfc;

    public SnpData() {
        super();
        clear();
    }

    /**
     * After clear, modifiedFields is reset and refilled from getKeyList, so only index 0 ends up
     * marked. A null key throws NullPointerException at getSnpkeyi.
     */
    public SnpData(SnpKeyObj key) {
        super();
        clear();
        this.snpkeyi = key.getSnpkeyi();
        modifiedFields.clear();
        for (int field : getKeyList()) {
            modifiedFields.add(field);
        }
    }

    /**
     * Leaves the same state as the key-object constructor: only snpkeyi is set and marked.
     */
    public SnpData(int snpkeyi) {
        super();
        clear();
        this.snpkeyi = snpkeyi;
        modifiedFields.add(0);
    }

    /**
     * assign copies snpcred by reference, so a clone and its source share one Date instance, and a
     * change made through a Date setter shows in both. Sharing snpinfc has no such effect because
     * strings are immutable.
     */
    public SnpData(SnpData dataset) {
        super();
        assign(dataset);
    }

    @Override
    public SnpData clone() {
        return new SnpData(this);
    }

    /**
     * These static variants read the shared FIELDINFO without an instance. An index outside 0 to 6
     * throws ArrayIndexOutOfBoundsException.
     */
    public static int numSnpFields() {
        return FIELDINFO.length;
    }

    public static int getSnpFieldType(int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    public static String getSnpFieldName(int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    public static int getSnpFieldFlags(int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    public static int getSnpFieldLength(int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * A result of -1 from indexOf is turned into an IllegalArgumentException naming the field, so
     * callers never receive -1.
     */
    public static int findSnpField(String fieldName) {
        int nIdx = indexOf(SnpData.class, fieldName);
        if (nIdx != -1)
            return nIdx;

        throw new IllegalArgumentException("Illegal field name: " + fieldName);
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

    @Override
    public SnpData createDataSet() {
        return new SnpData();
    }

    public String getTabName() {
        return TABLEINFO.getTable();
    }

    public FieldInfo[] getFieldInfoArr() {
        return FIELDINFO;
    }

    public TableInfo getTableInfo() {
        return TABLEINFO;
    }

    /**
     * Returns the static array from SnpDataRef itself rather than a copy, so every SnpData hands
     * out the same instance.
     */
    public TableRefInfo[] getTableRefInfo() {
        return SnpDataRef.TABLEREFINFO;
    }

    /**
     * Values are copied first, then each tracking collection is cleared and refilled from the
     * source. Any other dataset type throws IllegalArgumentException without changing this one.
     */
    public void assign(AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        if (value instanceof SnpData) {
            SnpData dataset = (SnpData) value;
            snpkeyi = dataset.snpkeyi;
            snptyps = dataset.snptyps;
            snpobjkeyi = dataset.snpobjkeyi;
            snpnumi = dataset.snpnumi;
            snpcred = dataset.snpcred;
            snpovni = dataset.snpovni;
            snpinfc = dataset.snpinfc;
            modifiedFields.clear();
            if (dataset.getModifiedFields() != null)
                modifiedFields.addAll(dataset.getModifiedFields());
            fieldConditions.clear();
            if (dataset.getFieldConditions() != null)
                fieldConditions.putAll(dataset.getFieldConditions());
            notBindableFields.clear();
            if (dataset.getNotBindableFields() != null)
                notBindableFields.addAll(dataset.getNotBindableFields());
            return;
        }

        throw new IllegalArgumentException("Expected SnpData");
    }

    /**
     * snpcred gets a new Date built from the default date's time, so each dataset owns its own
     * instance, and snpinfc becomes "" rather than null. Field conditions and not-bindable fields
     * are not reset here.
     */
    public void clear() {
        modifiedFields.clear();
        snpkeyi = 0;
        snptyps = 0;
        snpobjkeyi = 0;
        snpnumi = 0;
        snpcred = new Date(CMDate.getDefaultDate().getTime());
        snpovni = 0;
        snpinfc = "";
    }

    /**
     * Compares all seven values, using Objects.equals for the date and the string.
     */
    @Override
    public boolean equals(Object value) {
        if (this == value)
            return true;
        if (!(value instanceof SnpData))
            return false;

        SnpData o = (SnpData) value;
        return (snpkeyi == o.snpkeyi)
            && (snptyps == o.snptyps)
            && (snpobjkeyi == o.snpobjkeyi)
            && (snpnumi == o.snpnumi)
            && (Objects.equals(snpcred, o.snpcred))
            && (snpovni == o.snpovni)
            && (Objects.equals(snpinfc, o.snpinfc));
    }

    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    /**
     * Only the key is hashed. Equal datasets always share snpkeyi, so equals and hashCode agree,
     * while rows with the same key but different data share a hash.
     */
    @Override
    public int hashCode() {
        return smear(snpkeyi);
    }

    public int getCMHash() {
        return snpkeyi;
    }

    /**
     * Only index 1 holds a short; every other index throws, including those of the int fields.
     */
    @Override
    public short getShortField(int nIdx) {
        switch(nIdx) {
        case 1:
            return snptyps;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * The writeability check runs before the index is tested.
     */
    @Override
    public void setShortField(int nIdx, short value) {
        assertIsWriteable();
        switch(nIdx) {
        case 1:
            snptyps = value;
            modifiedFields.add(nIdx);
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public int getLongField(int nIdx) {
        switch(nIdx) {
        case 0:
            return snpkeyi;
        case 2:
            return snpobjkeyi;
        case 3:
            return snpnumi;
        case 5:
            return snpovni;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Accepts only the four int fields 0, 2, 3 and 5, so the short at index 1 is rejected here.
     * The index is marked modified only after the switch succeeds.
     */
    @Override
    public void setLongField(int nIdx, int value) {
        assertIsWriteable();
        switch(nIdx) {
        case 0:
            snpkeyi = value;
            break;
        case 2:
            snpobjkeyi = value;
            break;
        case 3:
            snpnumi = value;
            break;
        case 5:
            snpovni = value;
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    @Override
    public String getStringField(int nIdx) {
        switch(nIdx) {
        case 6:
            return snpinfc;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * The checks run in the order writeability, null value, then index. setSnpinfc instead tests
     * for null before writeability, so the two paths can report different failures for the same
     * call.
     */
    @Override
    public void setStringField(int nIdx, String value) {
        assertIsWriteable();
        SafeGuard.notNull(value, "Set method called with null value");
        switch(nIdx) {
        case 6:
            snpinfc = value;
            modifiedFields.add(nIdx);
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Returns the stored Date itself, so a caller that mutates it changes this dataset without
     * index 4 being marked modified.
     */
    @Override
    public Date getDateTimeField(int nIdx) {
        switch(nIdx) {
        case 4:
            return snpcred;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setDateTimeField(int nIdx, Date value) {
        assertIsWriteable();
        SafeGuard.notNull(value, "Set method called with null value");
        switch(nIdx) {
        case 4:
            snpcred = value;
            modifiedFields.add(nIdx);
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Widens snptyps to int, so a stored short of -2 comes back as -2. Indexes 4 and 6 are not
     * numeric and throw.
     */
    public int getNumericField(int nIdx) {
        switch(nIdx) {
        case 0:
            return snpkeyi;
        case 1:
            return snptyps;
        case 2:
            return snpobjkeyi;
        case 3:
            return snpnumi;
        case 5:
            return snpovni;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * The key is built from snpkeyi only; the other six values are not carried over.
     */
    @Override
    public SnpKeyObj createKeyObj() {
        return new SnpKeyObj(snpkeyi);
    }

    public int[] getKeyList() {
        return KEYLIST;
    }

    public void setSnpkeyi(int value) {
        assertIsWriteable();
        snpkeyi = value;
        modifiedFields.add(0);
    }

    public int getSnpkeyi() {
        return snpkeyi;
    }

    /**
     * Each condition overload calls the plain setter first, so if that setter throws,
     * fieldConditions is left untouched. A repeated call replaces the condition stored under the
     * same index.
     */
    public void setSnpkeyi(int value, ConditionEnum condition) {
        this.setSnpkeyi(value);
        fieldConditions.put(0, condition);
    }

    public void setSnptyps(short value) {
        assertIsWriteable();
        snptyps = value;
        modifiedFields.add(1);
    }

    public short getSnptyps() {
        return snptyps;
    }

    public void setSnptyps(short value, ConditionEnum condition) {
        this.setSnptyps(value);
        fieldConditions.put(1, condition);
    }

    public void setSnpobjkeyi(int value) {
        assertIsWriteable();
        snpobjkeyi = value;
        modifiedFields.add(2);
    }

    public int getSnpobjkeyi() {
        return snpobjkeyi;
    }

    public void setSnpobjkeyi(int value, ConditionEnum condition) {
        this.setSnpobjkeyi(value);
        fieldConditions.put(2, condition);
    }

    public void setSnpnumi(int value) {
        assertIsWriteable();
        snpnumi = value;
        modifiedFields.add(3);
    }

    public int getSnpnumi() {
        return snpnumi;
    }

    public void setSnpnumi(int value, ConditionEnum condition) {
        this.setSnpnumi(value);
        fieldConditions.put(3, condition);
    }

    /**
     * Here the null check comes before the writeability check, the reverse of the order in
     * setDateTimeField.
     */
    public void setSnpcred(Date value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        snpcred = value;
        modifiedFields.add(4);
    }

    public Date getSnpcred() {
        return snpcred;
    }

    public void setSnpcred(Date value, ConditionEnum condition) {
        this.setSnpcred(value);
        fieldConditions.put(4, condition);
    }

    public void setSnpovni(int value) {
        assertIsWriteable();
        snpovni = value;
        modifiedFields.add(5);
    }

    public int getSnpovni() {
        return snpovni;
    }

    public void setSnpovni(int value, ConditionEnum condition) {
        this.setSnpovni(value);
        fieldConditions.put(5, condition);
    }

    public void setSnpinfc(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        snpinfc = value;
        modifiedFields.add(6);
    }

    public String getSnpinfc() {
        return snpinfc;
    }

    public void setSnpinfc(String value, ConditionEnum condition) {
        this.setSnpinfc(value);
        fieldConditions.put(6, condition);
    }

    /**
     * Keeps a private SnpData that only this builder changes. Each setter forwards to the matching
     * SnpData setter, so the same null and writeability checks apply.
     */
    public static final class Builder {

        private final SnpData data;

        public Builder() {
            super();
            data = new SnpData();
        }

        /**
         * Clones the given dataset so that builder calls do not alter the caller's object; a null
         * argument throws NullPointerException.
         */
        public Builder(SnpData data) {
            super();
            this.data = data.clone();
        }

        /**
         * Returns a fresh clone each time, so build can be called repeatedly and later setter
         * calls do not change earlier results. snpcred is still shared, as in the copy
         * constructor.
         */
        public SnpData build() {
            return data.clone();
        }

        public Builder setSnpkeyi(int value) {
            data.setSnpkeyi(value);
            return this;
        }

        public Builder setSnpkeyi(int value, ConditionEnum condition) {
            data.setSnpkeyi(value, condition);
            return this;
        }

        public Builder setSnptyps(short value) {
            data.setSnptyps(value);
            return this;
        }

        public Builder setSnptyps(short value, ConditionEnum condition) {
            data.setSnptyps(value, condition);
            return this;
        }

        public Builder setSnpobjkeyi(int value) {
            data.setSnpobjkeyi(value);
            return this;
        }

        public Builder setSnpobjkeyi(int value, ConditionEnum condition) {
            data.setSnpobjkeyi(value, condition);
            return this;
        }

        public Builder setSnpnumi(int value) {
            data.setSnpnumi(value);
            return this;
        }

        public Builder setSnpnumi(int value, ConditionEnum condition) {
            data.setSnpnumi(value, condition);
            return this;
        }

        public Builder setSnpcred(Date value) {
            data.setSnpcred(value);
            return this;
        }

        public Builder setSnpcred(Date value, ConditionEnum condition) {
            data.setSnpcred(value, condition);
            return this;
        }

        public Builder setSnpovni(int value) {
            data.setSnpovni(value);
            return this;
        }

        public Builder setSnpovni(int value, ConditionEnum condition) {
            data.setSnpovni(value, condition);
            return this;
        }

        public Builder setSnpinfc(String value) {
            data.setSnpinfc(value);
            return this;
        }

        public Builder setSnpinfc(String value, ConditionEnum condition) {
            data.setSnpinfc(value, condition);
            return this;
        }

    }

}
