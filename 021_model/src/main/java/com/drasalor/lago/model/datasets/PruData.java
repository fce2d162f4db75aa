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

import java.util.Objects;

/**
 * MYSQL Table class.
**/
@SuppressWarnings({"unused", "NotNullNullableValidation"})
public final class PruData extends DataSet implements Cloneable, CMHashable {

    private static final long serialVersionUID = 1L;

    // Positions of the fields in FIELDINFO. The typed getters and setters switch on these same
    // numbers, and modifiedFields stores them, so all of these must change together.
    public static final int PRU_PRUKEYI_IDX = 0;
    public static final int PRU_PRUKTYKEYI_IDX = 1;
    public static final int PRU_PRUBEZC_IDX = 2;
    public static final int PRU_PRURULC_IDX = 3;
    public static final int PRU_PRUTYPS_IDX = 4;

    /**
     * Table field info for pru
     */
    public static final FieldInfo[] FIELDINFO = {
        new FieldInfo(PRU_PRUKEYI_IDX, 1, 2, "prukeyi", 0, 0),
        new FieldInfo(PRU_PRUKTYKEYI_IDX, 8, 2, "pruktykeyi", 0, 0),
        new FieldInfo(PRU_PRUBEZC_IDX, 0, 14, "prubezc", 80, 0),
        new FieldInfo(PRU_PRURULC_IDX, 2, 14, "prurulc", 2147483647, 0),
        new FieldInfo(PRU_PRUTYPS_IDX, 2, 1, "prutyps", 0, 0),
    };

    // Built from FIELDINFO once and shared by every instance. getTableInfo returns this object
    // itself, not a copy.
    public static final TableInfo TABLEINFO = new TableInfo("pru", FIELDINFO, 0);


    // The key is field 0 (prukeyi) only. getKeyList hands out this same array to every caller, so
    // it must not be written to.
    private static final int[] KEYLIST = { 0 };

    //fields
    private int prukeyi;
    private int pruktykeyi;
    // Both strings start as "" in clear(), and every setter rejects null. They are therefore never
    // null after construction.
    private String prubezc;
    private String prurulc;
    private short prutyps;

    /**
     * Constructor
     */
    public PruData() {
        super();
        // Puts every field at its default and empties modifiedFields, so a fresh object reports no
        // changes.
        clear();
    }

    /**
     * Constructor
     */
    public PruData(final PruKeyObj pKey) {
        super();
        clear();

        // A null pKey fails here with a NullPointerException.
        this.prukeyi=pKey.getPrukeyi();
        // Only the key fields from getKeyList end up marked as modified, so the object reports
        // just the key as changed.
        modifiedFields.clear();
        for (final int field : getKeyList()) {
            modifiedFields.add(field);
        }
    }

    /**
     * Constructor
     */
    public PruData(final int pPrukeyi) {
        super();
        clear();

        this.prukeyi=pPrukeyi;
        // Marks only the key field as modified, the same state the PruKeyObj constructor produces.
        modifiedFields.add(PruData.PRU_PRUKEYI_IDX);
    }

    /**
     * Constructor
     */
    public PruData(final PruData pVal) {
        super();
        // No clear() is needed. assign overwrites every field and replaces modifiedFields, the
        // conditions and the not-bindable fields with the source's.
        assign(pVal);
    }

    /**
     * Clone
     */
    @Override
    public PruData clone() {
        // Goes through the copy constructor, so the tracking state is copied as well. The two
        // objects share only immutable String values.
        return new PruData(this);
    }

    /**
     * AbstractDataSet interface methods
     */

    public static int numPruFields() {
        return FIELDINFO.length;
    }

    public static int getPruFieldType(final int pIdx) {
        // pIdx must be 0 to 4; any other value throws ArrayIndexOutOfBoundsException. The same
        // holds for every FIELDINFO lookup by index in this class.
        return FIELDINFO[pIdx].getType();
    }

    public static String getPruFieldName(final int pIdx) {
        return FIELDINFO[pIdx].getField();
    }

    public static int getPruFieldFlags(final int pIdx) {
        return FIELDINFO[pIdx].getFlags();
    }

    public static int getPruFieldLength(final int pIdx) {
        return FIELDINFO[pIdx].getLength();
    }

    public static int findPruField(final String pFieldName) {
        final int irc = AbstractDataSet.indexOf(PruData.class, pFieldName);

        // indexOf reports an unknown name as -1. This method turns that into an exception, so
        // callers never receive -1.
        if (irc != -1) {
            return irc;
        } else {
            throw new IllegalArgumentException("Illegal field name: " + pFieldName);
        }
    }

    public int numFields() {
        return FIELDINFO.length;
    }

    @Override
    public int getFieldType(final int pIdx) {
        return FIELDINFO[pIdx].getType();
    }

    public String getFieldName(final int pIdx) {
        return FIELDINFO[pIdx].getField();
    }

    public int getFieldFlags(final int pIdx) {
        return FIELDINFO[pIdx].getFlags();
    }

    public int getFieldLen(final int pIdx) {
        return FIELDINFO[pIdx].getLength();
    }

    @Override
    public PruData createDataSet() {
        return new PruData();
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

    public TableRefInfo[] getTableRefInfo() {
        // Returns the shared array from PruDataRef, not a copy.
        return PruDataRef.TABLEREFINFO;
    }

    /**
     * AbstractDataSet interface methods
     */

    public void assign(final AbstractDataSet pVal) {
        // Null is rejected first. A source of any other class throws IllegalArgumentException and
        // leaves this object unchanged.
        SafeGuard.notNull(pVal, "DataSet to assign missing");

        if (pVal instanceof PruData) {
            final PruData lVal=(PruData)pVal;
            prukeyi = lVal.prukeyi;
            pruktykeyi = lVal.pruktykeyi;
            prubezc = lVal.prubezc;
            prurulc = lVal.prurulc;
            prutyps = lVal.prutyps;
            // Tracking state is replaced, not merged. The source's modified fields, conditions and
            // not-bindable fields become exactly this object's, and a null collection on the
            // source leaves the matching one empty.
            modifiedFields.clear();
            if (lVal.getModifiedFields() != null) {
                modifiedFields.addAll(lVal.getModifiedFields());
            }
            fieldConditions.clear();
            if (lVal.getFieldConditions() != null) {
                fieldConditions.putAll(lVal.getFieldConditions());
            }
            notBindableFields.clear();
            if (lVal.getNotBindableFields() != null) {
                notBindableFields.addAll(lVal.getNotBindableFields());
            }
        } else {
            throw new IllegalArgumentException("Expected PruData");
        }
    }

    /**
     * Reset all fields to their defaults and forget modifications
     */
    public void clear() {
        // Only modifiedFields is reset. fieldConditions and notBindableFields keep their entries.
        modifiedFields.clear();

        prukeyi = 0;
        pruktykeyi = 0;
        // Strings reset to "" rather than null, which keeps them non-null.
        prubezc = "";
        prurulc = "";
        prutyps = 0;
    }

    /**
     * Method to compare this method against another for equality
     *
     * @param pVal Value to compare against
     *
     * @return true if values are matching.
     */
    @Override
    public boolean equals(final Object pVal) {
        if (this == pVal) {
            return true;
        } else if (pVal instanceof PruData) {
            final PruData that = (PruData)pVal;

            // Compares column values only. Modified fields, conditions and not-bindable fields
            // play no part in equality.
            return prukeyi == that.prukeyi &&
                    pruktykeyi == that.pruktykeyi &&
                    Objects.equals(prubezc, that.prubezc) &&
                    Objects.equals(prurulc, that.prurulc) &&
                    prutyps == that.prutyps;
        } else {
            return false;
        }
    }

    /**
     * Calculate a hash for the hashable field
     *
     * @return Calculated hash
     */
    private final int smear(int pHashCode) {
         // Folds high bits into low ones. Keys 0 to 15 come out unchanged. 1048576 (bit 20)
         // becomes 1048833 after this line and 1122579 after the next.
         pHashCode ^= (pHashCode >>> 20) ^ (pHashCode >>> 12);
         return pHashCode ^ (pHashCode >>> 7) ^ (pHashCode >>> 4);
    }

    /**
     * Calculate a hash for the dataset.
     *
     * @return Calculated hash
     */
    @Override
    public int hashCode() {
        // Uses prukeyi alone. Equal objects always share prukeyi, so they get equal hashes, while
        // different rows with the same key collide.
        return smear(prukeyi);
    }

    /**
     * Interface method
     *
     * @return Field value
     */
    public int getCMHash() {
        // Returns the raw key without smear, so it can differ from hashCode. For 1048576 this
        // returns 1048576, while hashCode gives 1122579.
        return prukeyi;
    }

    /**
     * AbstractDataSet interface method
     */
    @Override
    public short getShortField(final int pIdx) {
        // Only prutyps is a short. A valid index of any other column still throws
        // DATASET_TYPE_MISMATCH.
        switch (pIdx) {
        case PRU_PRUTYPS_IDX:
            return prutyps;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * AbstractDataSet interface method
     */
    @Override
    public void setShortField(final int pIdx, final short pVal) {
        // The write check runs before anything changes, so a refused write leaves the values and
        // modifiedFields untouched.
        assertIsWriteable();

        switch (pIdx) {
            case PRU_PRUTYPS_IDX:
                prutyps=pVal;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }

        // Reached only for a valid index, so modifiedFields never receives an index that the
        // switch rejected.
        modifiedFields.add(pIdx);
    }

    /**
     * AbstractDataSet interface method
     */
    @Override
    public int getLongField(final int pIdx) {
        // Despite the name this returns int; it covers the two int columns prukeyi and pruktykeyi.
        switch (pIdx) {
        case PRU_PRUKEYI_IDX:
            return prukeyi;
        case PRU_PRUKTYKEYI_IDX:
            return pruktykeyi;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * AbstractDataSet interface method
     */
    @Override
    public void setLongField(final int pIdx, final int pVal) {
        assertIsWriteable();

        switch (pIdx) {
            case PRU_PRUKEYI_IDX:
                prukeyi=pVal;
                break;
            case PRU_PRUKTYKEYI_IDX:
                pruktykeyi=pVal;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }

        modifiedFields.add(pIdx);
    }

    /**
     * AbstractDataSet interface method
     */
    @Override
    public String getStringField(final int pIdx) {
        switch (pIdx) {
        case PRU_PRUBEZC_IDX:
            return prubezc;
        case PRU_PRURULC_IDX:
            return prurulc;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * AbstractDataSet interface method
     */
    @Override
    public void setStringField(final int pIdx, final String pVal) {
        assertIsWriteable();
        // Null is refused for every index, before the index itself is checked.
        SafeGuard.notNull(pVal, "Set method called with null value");

        switch (pIdx) {
            case PRU_PRUBEZC_IDX:
                prubezc=pVal;
                break;
            case PRU_PRURULC_IDX:
                prurulc=pVal;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }

        modifiedFields.add(pIdx);
    }

    /**
     * AbstractDataSet interface method
     */
    public int getNumericField(final int pIdx) {
        // Reads every numeric column as int, widening prutyps. The two string columns throw.
        switch (pIdx) {
            case PRU_PRUKEYI_IDX:
                return prukeyi;
            case PRU_PRUKTYKEYI_IDX:
                return pruktykeyi;
            case PRU_PRUTYPS_IDX:
                return prutyps;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * AbstractDataSet interface method
     */
    @Override
    public PruKeyObj createKeyObj() {
        // The new key holds the current prukeyi and reports it as modified.
        return new PruKeyObj(prukeyi);
    }

    /**
     * AbstractDataSet interface method
     */
    public int[] getKeyList() {
        return KEYLIST;
    }



    /**
     * Set method for prukeyi<br>
     */
    public void setPrukeyi(final int pVal) {
        // The write check comes before the assignment, so a refused call changes nothing.
        assertIsWriteable();

        prukeyi = pVal;
        modifiedFields.add(PruData.PRU_PRUKEYI_IDX);
    }

    /**
     * Get method for prukeyi<br>
     */
    public int getPrukeyi() {
        return prukeyi;
    }

    /**
     * Set method for prukeyi with condition<br>
     */
    public void setPrukeyi(final int pVal,final ConditionEnum pCondition) {
        // The condition is stored only after the set succeeds, so a refused write records no
        // condition. All the setters with a condition below follow this order.
        setPrukeyi(pVal);

        fieldConditions.put(PruData.PRU_PRUKEYI_IDX, pCondition);
    }

    /**
     * Set method for pruktykeyi<br>
     * TABLE pru: FIELD ktykeyi Foreign Key references to coreferenced DataSet kty Field keyi<br>
     */
    public void setPruktykeyi(final int pVal) {
        assertIsWriteable();

        pruktykeyi = pVal;
        modifiedFields.add(PruData.PRU_PRUKTYKEYI_IDX);
    }

    /**
     * Get method for pruktykeyi<br>
     * TABLE pru: FIELD ktykeyi Foreign Key references to coreferenced DataSet kty Field keyi<br>
     */
    public int getPruktykeyi() {
        return pruktykeyi;
    }

    /**
     * Set method for pruktykeyi with condition<br>
     * TABLE pru: FIELD ktykeyi Foreign Key references to coreferenced DataSet kty Field keyi<br>
     */
    public void setPruktykeyi(final int pVal,final ConditionEnum pCondition) {
        setPruktykeyi(pVal);

        fieldConditions.put(PruData.PRU_PRUKTYKEYI_IDX, pCondition);
    }

    /**
     * Set method for prubezc<br>
     * TABLE pru: FIELD bezc Name<br>
     */
    public void setPrubezc(final String pVal) {
        // Here the null check comes before the write check, the reverse of the order in
        // setStringField. Either failure leaves the field and modifiedFields unchanged.
        SafeGuard.notNull(pVal, "Set method called with null value");
        assertIsWriteable();

        prubezc = pVal;
        modifiedFields.add(PruData.PRU_PRUBEZC_IDX);
    }

    /**
     * Get method for prubezc<br>
     * TABLE pru: FIELD bezc Name<br>
     */
    public String getPrubezc() {
        return prubezc;
    }

    /**
     * Set method for prubezc with condition<br>
     * TABLE pru: FIELD bezc Name<br>
     */
    public void setPrubezc(final String pVal,final ConditionEnum pCondition) {
        setPrubezc(pVal);

        fieldConditions.put(PruData.PRU_PRUBEZC_IDX, pCondition);
    }

    /**
     * Set method for prurulc<br>
     */
    public void setPrurulc(final String pVal) {
        SafeGuard.notNull(pVal, "Set method called with null value");
        assertIsWriteable();

        prurulc = pVal;
        modifiedFields.add(PruData.PRU_PRURULC_IDX);
    }

    /**
     * Get method for prurulc<br>
     */
    public String getPrurulc() {
        return prurulc;
    }

    /**
     * Set method for prurulc with condition<br>
     */
    public void setPrurulc(final String pVal,final ConditionEnum pCondition) {
        setPrurulc(pVal);

        fieldConditions.put(PruData.PRU_PRURULC_IDX, pCondition);
    }

    /**
     * Set method for prutyps<br>
     */
    public void setPrutyps(final short pVal) {
        assertIsWriteable();

        prutyps = pVal;
        modifiedFields.add(PruData.PRU_PRUTYPS_IDX);
    }

    /**
     * Get method for prutyps<br>
     */
    public short getPrutyps() {
        return prutyps;
    }

    /**
     * Set method for prutyps with condition<br>
     */
    public void setPrutyps(final short pVal,final ConditionEnum pCondition) {
        setPrutyps(pVal);

        fieldConditions.put(PruData.PRU_PRUTYPS_IDX, pCondition);
    }

    // Collects changes on a private PruData and hands out copies of it, so the builder stays
    // usable after build().
    public static final class Builder {
        private final PruData pruData;

        /**
         * Constructor
         */
        public Builder() {
            pruData = new PruData();
        }

        /**
         * Constructor
         */
        public Builder(final PruData pPruData) {
            // Works on a copy, so builder calls never change pPruData. A null pPruData fails with
            // NullPointerException.
            pruData = pPruData.clone();
        }

        /**
         * Build the PruData class
         *
         * @return class copy
         */
        public PruData build() {
            // Each call returns a fresh copy, so later setter calls do not affect objects already
            // built.
            return pruData.clone();
        }

        /**
         * Set PRU_PRUKEYI
         *
         * @param pVal Value to be set
         *
         * @return builder object
         */
        public Builder setPrukeyi(final int pVal) {
            pruData.setPrukeyi(pVal);
            return this;
        }

        /**
         * Set PRUKEYI with condition
         *
         * @param pVal Value to be set
         * @param pCondition Condition of field
         *
         * @return builder object
         */
        public Builder setPrukeyi(final int pVal, final ConditionEnum pCondition) {
            pruData.setPrukeyi(pVal, pCondition);
            return this;
        }

        /**
         * Set PRU_PRUKTYKEYI
         *
         * @param pVal Value to be set
         *
         * @return builder object
         */
        public Builder setPruktykeyi(final int pVal) {
            pruData.setPruktykeyi(pVal);
            return this;
        }

        /**
         * Set PRUKTYKEYI with condition
         *
         * @param pVal Value to be set
         * @param pCondition Condition of field
         *
         * @return builder object
         */
        public Builder setPruktykeyi(final int pVal, final ConditionEnum pCondition) {
            pruData.setPruktykeyi(pVal, pCondition);
            return this;
        }

        /**
         * Set PRU_PRUBEZC
         *
         * @param pVal Value to be set
         *
         * @return builder object
         */
        public Builder setPrubezc(final String pVal) {
            pruData.setPrubezc(pVal);
            return this;
        }

        /**
         * Set PRUBEZC with condition
         *
         * @param pVal Value to be set
         * @param pCondition Condition of field
         *
         * @return builder object
         */
        public Builder setPrubezc(final String pVal, final ConditionEnum pCondition) {
            pruData.setPrubezc(pVal, pCondition);
            return this;
        }

        /**
         * Set PRU_PRURULC
         *
         * @param pVal Value to be set
         *
         * @return builder object
         */
        public Builder setPrurulc(final String pVal) {
            pruData.setPrurulc(pVal);
            return this;
        }

        /**
         * Set PRURULC with condition
         *
         * @param pVal Value to be set
         * @param pCondition Condition of field
         *
         * @return builder object
         */
        public Builder setPrurulc(final String pVal, final ConditionEnum pCondition) {
            pruData.setPrurulc(pVal, pCondition);
            return this;
        }

        /**
         * Set PRU_PRUTYPS
         *
         * @param pVal Value to be set
         *
         * @return builder object
         */
        public Builder setPrutyps(final short pVal) {
            pruData.setPrutyps(pVal);
            return this;
        }

        /**
         * Set PRUTYPS with condition
         *
         * @param pVal Value to be set
         * @param pCondition Condition of field
         *
         * @return builder object
         */
        public Builder setPrutyps(final short pVal, final ConditionEnum pCondition) {
            pruData.setPrutyps(pVal, pCondition);
            return this;
        }
    }
}
