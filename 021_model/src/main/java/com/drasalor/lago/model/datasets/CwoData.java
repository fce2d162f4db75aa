/*
 * Holds one row of the cwo table as seven typed fields and tracks, in the inherited
 * modifiedFields, fieldConditions and notBindableFields collections, which fields were set and
 * with which condition. Each field has an index constant that is also its position in FIELDINFO.
 * Generic callers read and write by index through getLongField, getStringField and
 * getDateTimeField, while typed callers use the named getters and setters; both paths mark the
 * field modified. The pair cwokeyi and cwokvtkeyi forms the key: createKeyObj turns it into a
 * CwoKeyObj, and CwoDataRef relates it to other tables. The nested Builder fills a private copy
 * and hands out clones.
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

public final class CwoData extends DataSet implements Cloneable, CMHashable {

    private static final long serialVersionUID = 1L;
    /**
     * Each constant is both the field's index for the by-index accessors and its position in
     * FIELDINFO, because the metadata getters read FIELDINFO[nIdx] directly, so the two must stay
     * in step.
     */
    public static final int CWO_CWOKEYI_IDX = 0;
    public static final int CWO_CWOKVTKEYI_IDX = 1;
    public static final int CWO_CWOKTYKEYI_IDX = 2;
    public static final int CWO_CWOCWOKEYI_IDX = 3;
    public static final int CWO_CWOBEZC_IDX = 4;
    public static final int CWO_CWODLAD_IDX = 5;
    public static final int CWO_CWOFLGI_IDX = 6;
    /**
     * Entries must stay in index order: numFields, getFieldType, getFieldName, getFieldFlags and
     * getFieldLen all look a field up by array position, so reordering them would attach the wrong
     * metadata to a field.
     */
    public static final FieldInfo[] FIELDINFO = {
        new FieldInfo(CWO_CWOKEYI_IDX, 1, 2, "cwokeyi", 0, 0),
        new FieldInfo(CWO_CWOKVTKEYI_IDX, 9, 2, "cwokvtkeyi", 0, 0),
        new FieldInfo(CWO_CWOKTYKEYI_IDX, 8, 2, "cwoktykeyi", 0, 0),
        new FieldInfo(CWO_CWOCWOKEYI_IDX, 10, 2, "cwocwokeyi", 0, 0),
        new FieldInfo(CWO_CWOBEZC_IDX, 0, 14, "cwobezc", 80, 0),
        new FieldInfo(CWO_CWODLAD_IDX, 2, 8, "cwodlad", 0, 0),
        new FieldInfo(CWO_CWOFLGI_IDX, 2, 2, "cwoflgi", 0, 0) };
    /**
     * Table metadata under the name cwo, shared by getTabName and getTableInfo and used by
     * CwoDataRef to select fields by position.
     */
    public static final TableInfo TABLEINFO = new TableInfo("cwo", FIELDINFO, 0);
    /**
     * Positions of the two key fields; the key-object constructor marks exactly these as modified,
     * and createKeyObj reads the same two values.
     */
    private static final int KEYLIST[] = {CWO_CWOKEYI_IDX, CWO_CWOKVTKEYI_IDX};
    private int cwokeyi;
    private int cwokvtkeyi;
    private int cwoktykeyi;
    private int cwocwokeyi;
    private String cwobezc;
    /**
     * The setters refuse null here, and clear gives it a fresh copy of the default date.
     */
    private Date cwodlad;
    private int cwoflgi;

    public CwoData() {
        super();
        clear();
    }

    /**
     * Starts from cleared defaults and takes only the two key values from key, so afterwards the
     * modified set holds just the indices from getKeyList; for example a key of 12 and 7 gives
     * cwokeyi 12, cwokvtkeyi 7, every other field at its default and modified fields 0 and 1.
     */
    public CwoData(CwoKeyObj key) {
        super();

        this.clear();
        this.cwokeyi = key.getCwokeyi();
        this.cwokvtkeyi = key.getCwokvtkeyi();

        this.modifiedFields.clear();

        for (int nKeyIdx : this.getKeyList()) {
            this.modifiedFields.add(nKeyIdx);
        }
    }

    /**
     * Same result as the key-object constructor, with the key indices added directly instead of
     * through getKeyList.
     */
    public CwoData(int cwokeyi, int cwokvtkeyi) {
        super();

        this.clear();
        this.cwokeyi = cwokeyi;
        this.cwokvtkeyi = cwokvtkeyi;

        this.modifiedFields.add(CWO_CWOKEYI_IDX);
        this.modifiedFields.add(CWO_CWOKVTKEYI_IDX);
    }

    /**
     * Delegates to assign, so the copy gets the same values, modified fields, conditions and
     * not-bindable fields; the cwodlad Date object itself is shared by both rows, not duplicated.
     */
    public CwoData(CwoData dataset) {
        super();

        this.assign(dataset);
    }

    @Override
    public CwoData clone() {
        return new CwoData(this);
    }

    public static int numCwoFields() {
        return FIELDINFO.length;
    }

    public static int getCwoFieldType(int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    public static String getCwoFieldName(int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    public static int getCwoFieldFlags(int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    public static int getCwoFieldLength(int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * Maps a column name to its index through DataSet.indexOf on this class; a not-found result of
     * -1 is turned into IllegalArgumentException, so callers never receive an invalid index.
     */
    public static int findCwoField(String fieldName) {
        int fieldIdx = DataSet.indexOf(CwoData.class, fieldName);
        if (fieldIdx != -1) {
            return fieldIdx;
        }

        throw new IllegalArgumentException("Illegal field name: " + fieldName);
    }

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
    public CwoData createDataSet() {
        return new CwoData();
    }

    @Override
    public String getTabName() {
        return CwoData.TABLEINFO.getTable();
    }

    @Override
    public FieldInfo[] getFieldInfoArr() {
        return CwoData.FIELDINFO;
    }

    @Override
    public TableInfo getTableInfo() {
        return CwoData.TABLEINFO;
    }

    @Override
    public TableRefInfo[] getTableRefInfo() {
        // Relations are kept in CwoDataRef; the shared static array is returned, not a copy.
        return CwoDataRef.TABLEREFINFO;
    }

    @Override
    public void assign(AbstractDataSet value) {
        // Copies only from another CwoData: a null argument fails in SafeGuard and any other
        // dataset type raises IllegalArgumentException. No writeable check is made before
        // overwriting.
        SafeGuard.notNull(value, "DataSet to assign missing");

        if (value instanceof CwoData) {
            CwoData dataset = (CwoData) value;

            this.cwokeyi = dataset.cwokeyi;
            this.cwokvtkeyi = dataset.cwokvtkeyi;
            this.cwoktykeyi = dataset.cwoktykeyi;
            this.cwocwokeyi = dataset.cwocwokeyi;
            this.cwobezc = dataset.cwobezc;
            this.cwodlad = dataset.cwodlad;
            this.cwoflgi = dataset.cwoflgi;

            // Each tracking collection is emptied and then refilled from the source, with a null
            // collection on the source treated as empty, so no entries from this row's earlier
            // state survive.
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
        } else
            throw new IllegalArgumentException("Expected CwoData");
    }

    @Override
    public void clear() {
        // Only the modified set is reset; conditions and not-bindable fields set earlier are kept.
        this.modifiedFields.clear();
        this.cwokeyi = 0;
        this.cwokvtkeyi = 0;
        this.cwoktykeyi = 0;
        this.cwocwokeyi = 0;
        this.cwobezc = new String();
        // A new Date built from the default date's time, so each row owns its own instance.
        this.cwodlad = new Date(CMDate.getDefaultDate().getTime());
        this.cwoflgi = 0;
    }

    /**
     * Compares the seven field values only; rows with equal values are equal even if their
     * modified fields or conditions differ.
     */
    @Override
    public boolean equals(Object value) {
        if (this == value)
            return true;
        if (value instanceof CwoData) {
            CwoData other = (CwoData)value;
            return (   (this.cwokeyi == other.cwokeyi)
                    && (this.cwokvtkeyi == other.cwokvtkeyi)
                    && (this.cwoktykeyi == other.cwoktykeyi)
                    && (this.cwocwokeyi == other.cwocwokeyi)
                    && (Objects.equals(this.cwobezc, other.cwobezc))
                    && (Objects.equals(this.cwodlad, other.cwodlad))
                    && (this.cwoflgi == other.cwoflgi));
        } else 
            return false;
    }

    /**
     * Spreads high bits into low bits: for input 196613 the first step XORs in 48 to give 196661,
     * and the second XORs in 1536 and 12291 to give 210486.
     */
    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode() {
        // Because << binds tighter than ^, this hashes cwokeyi ^ (cwokvtkeyi << 16); for keys 5
        // and 3 that is 5 ^ 196608 = 196613 before smearing. Only key fields are used, which stays
        // consistent with equals, since equal rows have equal keys.
        return smear(this.cwokeyi ^ this.cwokvtkeyi << 16);
    }

    @Override
    public int getCMHash() {
        // Uses cwokeyi alone, so rows that share cwokeyi but differ in cwokvtkeyi get the same
        // value.
        return this.cwokeyi;
    }

    /**
     * Covers the five int fields; indices 4 and 5, and any index outside the table, raise
     * IllegalArgumentException with DATASET_TYPE_MISMATCH.
     */
    @Override
    public int getLongField(int nIdx) {
        int value;
        switch (nIdx) {
            case CWO_CWOKEYI_IDX:
                value = this.cwokeyi;
                break;
            case CWO_CWOKVTKEYI_IDX:
                value = this.cwokvtkeyi;
                break;
            case CWO_CWOKTYKEYI_IDX:
                value = this.cwoktykeyi;
                break;
            case CWO_CWOCWOKEYI_IDX:
                value = this.cwocwokeyi;
                break;
            case CWO_CWOFLGI_IDX:
                value = this.cwoflgi;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }

        return value;
    }

    @Override
    public void setLongField(int nIdx, int value) {
        // Runs before the switch, so the writeable check applies even to an index that would then
        // be rejected.
        this.assertIsWriteable();
        switch (nIdx) {
            case CWO_CWOKEYI_IDX:
                // The cast through long returns the same int, leaving the value unchanged.
                this.cwokeyi = (int) (long) value;
                break;
            case CWO_CWOKVTKEYI_IDX:
                this.cwokvtkeyi = (int) (long) value;
                break;
            case CWO_CWOKTYKEYI_IDX:
                this.cwoktykeyi = (int) (long) value;
                break;
            case CWO_CWOCWOKEYI_IDX:
                this.cwocwokeyi = (int) (long) value;
                break;
            case CWO_CWOFLGI_IDX:
                this.cwoflgi = (int) (long) value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }

        // Reached only when the switch accepted nIdx, so a rejected index leaves the modified set
        // as it was.
        this.modifiedFields.add(nIdx);
    }

    @Override
    public String getStringField(int nIdx) {
        String value;

        switch (nIdx) {
            case CWO_CWOBEZC_IDX:
                value = this.cwobezc;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }

        return value;
    }

    @Override
    public void setStringField(int nIdx, String value) {
        // Here the writeable check runs before the null check, while setCwobezc checks null first,
        // so the two paths can report different errors for the same call.
        this.assertIsWriteable();
        SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx) {
            case CWO_CWOBEZC_IDX:
                this.cwobezc = value;
                this.modifiedFields.add(nIdx);
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public Date getDateTimeField(int nIdx) {
        Date value;

        switch (nIdx) {
            case CWO_CWODLAD_IDX:
                value = this.cwodlad;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }

        return value;
    }

    @Override
    public void setDateTimeField(int nIdx, Date value) {
        this.assertIsWriteable();
        SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx) {
            case CWO_CWODLAD_IDX:
                this.cwodlad = value;
                this.modifiedFields.add(nIdx);
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Same switch as getLongField, reading the five int fields and rejecting the rest.
     */
    public int getNumericField(int nIdx) {
        int value;

        switch (nIdx) {
            case CWO_CWOKEYI_IDX:
                value = this.cwokeyi;
                break;
            case CWO_CWOKVTKEYI_IDX:
                value = this.cwokvtkeyi;
                break;
            case CWO_CWOKTYKEYI_IDX:
                value = this.cwoktykeyi;
                break;
            case CWO_CWOCWOKEYI_IDX:
                value = this.cwocwokeyi;
                break;
            case CWO_CWOFLGI_IDX:
                value = this.cwoflgi;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }

        return value;
    }

    @Override
    public CwoKeyObj createKeyObj() {
        // Builds the key from the current values of the two key fields, whether or not they were
        // ever set.
        return new CwoKeyObj(this.cwokeyi, this.cwokvtkeyi);
    }

    /**
     * Returns the static array itself, so callers must not write into it.
     */
    public int[] getKeyList() {
        return CwoData.KEYLIST;
    }

    public void setCwokeyi(int value) {
        this.assertIsWriteable();
        this.cwokeyi = value;
        this.modifiedFields.add(CWO_CWOKEYI_IDX);
    }

    public int getCwokeyi() {
        return this.cwokeyi;
    }

    /**
     * Sets the value first, which checks writeability and marks the field modified; the condition
     * is stored only if that succeeds, and it replaces any earlier condition for the field.
     */
    public void setCwokeyi(int value, ConditionEnum condition) {
        this.setCwokeyi(value);
        this.fieldConditions.put(CWO_CWOKEYI_IDX, condition);
    }

    public void setCwokvtkeyi(int value) {
        this.assertIsWriteable();
        this.cwokvtkeyi = value;
        this.modifiedFields.add(CWO_CWOKVTKEYI_IDX);
    }

    public int getCwokvtkeyi() {
        return this.cwokvtkeyi;
    }

    public void setCwokvtkeyi(int value, ConditionEnum condition) {
        this.setCwokvtkeyi(value);
        this.fieldConditions.put(CWO_CWOKVTKEYI_IDX, condition);
    }

    public void setCwoktykeyi(int value) {
        this.assertIsWriteable();
        this.cwoktykeyi = value;
        this.modifiedFields.add(CWO_CWOKTYKEYI_IDX);
    }

    public int getCwoktykeyi() {
        return this.cwoktykeyi;
    }

    public void setCwoktykeyi(int value, ConditionEnum condition) {
        this.setCwoktykeyi(value);
        this.fieldConditions.put(CWO_CWOKTYKEYI_IDX, condition);
    }

    public void setCwocwokeyi(int value) {
        this.assertIsWriteable();
        this.cwocwokeyi = value;
        this.modifiedFields.add(CWO_CWOCWOKEYI_IDX);
    }

    public int getCwocwokeyi() {
        return this.cwocwokeyi;
    }

    public void setCwocwokeyi(int value, ConditionEnum condition) {
        this.setCwocwokeyi(value);
        this.fieldConditions.put(CWO_CWOCWOKEYI_IDX, condition);
    }

    public void setCwobezc(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        this.assertIsWriteable();
        this.cwobezc = value;
        this.modifiedFields.add(CWO_CWOBEZC_IDX);
    }

    public String getCwobezc() {
        return this.cwobezc;
    }

    public void setCwobezc(String value, ConditionEnum condition) {
        this.setCwobezc(value);
        this.fieldConditions.put(CWO_CWOBEZC_IDX, condition);
    }

    public void setCwodlad(Date value) {
        // The caller's Date object is stored as is, so later changes to that object change this
        // row's value.
        SafeGuard.notNull(value, "Set method called with null value");
        this.assertIsWriteable();
        this.cwodlad = value;
        this.modifiedFields.add(CWO_CWODLAD_IDX);
    }

    public Date getCwodlad() {
        return this.cwodlad;
    }

    public void setCwodlad(Date value, ConditionEnum condition) {
        this.setCwodlad(value);
        this.fieldConditions.put(CWO_CWODLAD_IDX, condition);
    }

    public void setCwoflgi(int value) {
        this.assertIsWriteable();
        this.cwoflgi = value;
        this.modifiedFields.add(CWO_CWOFLGI_IDX);
    }

    public int getCwoflgi() {
        return this.cwoflgi;
    }

    public void setCwoflgi(int value, ConditionEnum condition) {
        this.setCwoflgi(value);
        this.fieldConditions.put(CWO_CWOFLGI_IDX, condition);
    }

    /**
     * Collects values in a private CwoData; because the constructor and build both clone, neither
     * the row passed in nor any built row is touched by later builder calls, and one builder can
     * produce several rows.
     */
    public static final class Builder {

        private final CwoData data;

        public Builder() {
            this.data = new CwoData();
        }

        public Builder(CwoData cwoData) {
            this.data = cwoData.clone();
        }

        public CwoData build() {
            return this.data.clone();
        }

        public Builder setCwokeyi(int value) {
            // Forwards to the row's setter, so the field is marked modified and any condition is
            // stored exactly as a direct call would, then returns this for chaining.
            this.data.setCwokeyi(value);
            return this;
        }

        public Builder setCwokeyi(int value, ConditionEnum condition) {
            this.data.setCwokeyi(value, condition);
            return this;
        }

        public Builder setCwokvtkeyi(int value) {
            this.data.setCwokvtkeyi(value);
            return this;
        }

        public Builder setCwokvtkeyi(int value, ConditionEnum condition) {
            this.data.setCwokvtkeyi(value, condition);
            return this;
        }

        public Builder setCwoktykeyi(int value) {
            this.data.setCwoktykeyi(value);
            return this;
        }

        public Builder setCwoktykeyi(int value, ConditionEnum condition) {
            this.data.setCwoktykeyi(value, condition);
            return this;
        }

        public Builder setCwocwokeyi(int value) {
            this.data.setCwocwokeyi(value);
            return this;
        }

        public Builder setCwocwokeyi(int value, ConditionEnum condition) {
            this.data.setCwocwokeyi(value, condition);
            return this;
        }

        public Builder setCwobezc(String value) {
            this.data.setCwobezc(value);
            return this;
        }

        public Builder setCwobezc(String value, ConditionEnum condition) {
            this.data.setCwobezc(value, condition);
            return this;
        }

        public Builder setCwodlad(Date value) {
            this.data.setCwodlad(value);
            return this;
        }

        public Builder setCwodlad(Date value, ConditionEnum condition) {
            this.data.setCwodlad(value, condition);
            return this;
        }

        public Builder setCwoflgi(int value) {
            this.data.setCwoflgi(value);
            return this;
        }

        public Builder setCwoflgi(int value, ConditionEnum condition) {
            this.data.setCwoflgi(value, condition);
            return this;
        }
    }
}
