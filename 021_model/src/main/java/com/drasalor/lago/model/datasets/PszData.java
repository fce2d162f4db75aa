/*
 * Holds one row of the psz table as six typed fields, of which indices 0 to 2 form the key, plus
 * the change tracking inherited from DataSet. Each setter, named or index-based, stores the value
 * and records the field index in modifiedFields. The overloads that take a ConditionEnum also
 * store that condition under the same index in fieldConditions. Field metadata is read from the
 * static FIELDINFO and TABLEINFO, and each PSZ_*_IDX constant is a position in FIELDINFO. Copying
 * through the copy constructor, clone or Builder goes through assign, which carries over the
 * values and the tracking state together, while createKeyObj and the PszKeyObj constructor convert
 * between a row and its key.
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

public final class PszData
        extends DataSet
        implements Cloneable, CMHashable
{
        private static final long serialVersionUID = 1L;

        /**
         * These are positions in FIELDINFO and the nIdx values accepted by the index-based
         * accessors; 0 to 2 are the key fields listed in KEYLIST.
         */
        public static final int PSZ_PSZSHOKEYI_IDX = 0;
        public static final int PSZ_PSZPROKEYI_IDX = 1;
        public static final int PSZ_PSZKAVKEYI_IDX = 2;
        public static final int PSZ_PSZNUMI_IDX = 3;
        public static final int PSZ_PSZAFGS_IDX = 4;
        public static final int PSZ_PSZDLAD_IDX = 5;

        /**
         * Entries are in index order, and the first argument of each equals its array position, so
         * FIELDINFO[nIdx] describes the field with index nIdx.
         */
        public static final FieldInfo[] FIELDINFO = {
                new FieldInfo(0, 9, 2, "pszshokeyi", 0, 0),
                new FieldInfo(1, 9, 2, "pszprokeyi", 0, 0),
                new FieldInfo(2, 9, 2, "pszkavkeyi", 0, 0),
                new FieldInfo(3, 0, 2, "psznumi", 0, 0),
                new FieldInfo(4, 0, 1, "pszafgs", 0, 0),
                new FieldInfo(5, 2, 8, "pszdlad", 0, 0)
        };

        public static final TableInfo TABLEINFO = new TableInfo("psz", FIELDINFO, 0);

            /**
             * Indices of the key fields, returned by getKeyList and used by the PszKeyObj
             * constructor to mark the keys as modified; the array is shared, so changing it
             * changes it for every instance.
             */
            private static final int[] KEYLIST = {0,1,2};

            private int pszshokeyi;
            private int pszprokeyi;
            private int pszkavkeyi;
            private int psznumi;
            private short pszafgs;
            /**
             * Starts as a fresh copy of the default date from clear; both setters run
             * SafeGuard.notNull on a new value before storing it.
             */
            private java.util.Date pszdlad;

    public PszData()
    {
            this.clear();
    }

    /**
     * Key fields come from key and the others keep their clear defaults. The modified set is then
     * emptied and refilled from getKeyList, so exactly indices 0, 1 and 2 count as modified. A
     * null key fails with NullPointerException at the first getter call.
     */
    public PszData(final PszKeyObj key)
    {
            this.clear();
            pszshokeyi = key.getPszshokeyi();
            pszprokeyi = key.getPszprokeyi();
            pszkavkeyi = key.getPszkavkeyi();
            this.modifiedFields.clear();
            for (int field : this.getKeyList())
            {
                    this.modifiedFields.add(field);
            }
    }

    /**
     * Gives the same state as the PszKeyObj constructor, but from raw values: the three keys are
     * set and marked modified, and everything else keeps its clear default.
     */
    public PszData(final int pszshokeyi,
        final int pszprokeyi,
        final int pszkavkeyi)
    {
            this.clear();
            this.pszshokeyi = pszshokeyi;
            this.pszprokeyi = pszprokeyi;
            this.pszkavkeyi = pszkavkeyi;
            this.modifiedFields.add(PSZ_PSZSHOKEYI_IDX);
            this.modifiedFields.add(PSZ_PSZPROKEYI_IDX);
            this.modifiedFields.add(PSZ_PSZKAVKEYI_IDX);
    }

    /**
     * clear is not called first because assign overwrites every field and all three tracking
     * collections.
     */
    public PszData(final PszData dataset)
    {
            this.assign(dataset);
    }

    /**
     * Goes through the copy constructor rather than Object.clone, so assign copies the tracking
     * state; the pszdlad Date object is shared with the source, not copied.
     */
    @Override
    public PszData clone()
    {
            return new PszData(this);
    }

    /**
     * The static getters read the same FIELDINFO as the instance getters below, so metadata is
     * available without an instance; an nIdx outside 0 to 5 throws ArrayIndexOutOfBoundsException.
     */
    public static int numPszFields()
    {
        return FIELDINFO.length;
    }

    public static int getPszFieldType(final int nIdx)
    {
        return FIELDINFO[nIdx].getType();
    }

    public static String getPszFieldName(final int nIdx)
    {
        return FIELDINFO[nIdx].getField();
    }

    public static int getPszFieldFlags(final int nIdx)
    {
        return FIELDINFO[nIdx].getFlags();
    }

    public static int getPszFieldLength(final int nIdx)
    {
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * The inherited indexOf reports a miss as -1; that miss becomes an IllegalArgumentException
     * naming the field, so -1 is never returned.
     */
    public static int findPszField(final String fieldName)
    {
            final int rc = indexOf(PszData.class, fieldName);
            if(rc != -1)
            {
                    return rc;
            }
            throw new IllegalArgumentException("Illegal field name: " + fieldName);
    }

    /**
     * These are the instance counterparts of the static getters above, and all of them are
     * answered from FIELDINFO.
     */
    public int numFields()
    {
        return FIELDINFO.length;
    }

    @Override
    public int getFieldType(final int nIdx)
    {
        return FIELDINFO[nIdx].getType();
    }

    public String getFieldName(final int nIdx)
    {
        return FIELDINFO[nIdx].getField();
    }

    public int getFieldFlags(final int nIdx)
    {
        return FIELDINFO[nIdx].getFlags();
    }

    public int getFieldLen(final int nIdx)
    {
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * Returns a new row at its clear defaults, not a copy of this one.
     */
    @Override
    public PszData createDataSet()
    {
        return new PszData();
    }

    public String getTabName()
    {
        return TABLEINFO.getTable();
    }

    /**
     * Returns the shared static array itself, so a change to its contents affects every PszData.
     */
    public FieldInfo[] getFieldInfoArr()
    {
        return FIELDINFO;
    }

    public TableInfo getTableInfo()
    {
        return TABLEINFO;
    }

    /**
     * Link metadata comes from PszDataRef, which pairs field subsets of other tables with field
     * subsets of this one.
     */
    public TableRefInfo[] getTableRefInfo()
    {
        return PszDataRef.TABLEREFINFO;
    }

    /**
     * Replaces all six values and the modified, condition and not-bindable state with the
     * source's. A null source goes to SafeGuard.notNull, and any other type throws
     * IllegalArgumentException.
     */
    public void assign(final AbstractDataSet value)
    {
            SafeGuard.notNull(value,"DataSet to assign missing");
            if(value instanceof PszData dataset)
            {
                    this.pszshokeyi = dataset.pszshokeyi;
                    this.pszprokeyi = dataset.pszprokeyi;
                    this.pszkavkeyi = dataset.pszkavkeyi;
                    this.psznumi = dataset.psznumi;
                    this.pszafgs = dataset.pszafgs;
                    // Only the reference is copied, so both rows share one Date object, and
                    // mutating it through one row shows in the other.
                    this.pszdlad = dataset.pszdlad;
                    // Each tracking collection is cleared first and refilled only when the source
                    // getter returns non-null, so a null there leaves this collection empty rather
                    // than keeping stale entries.
                    this.modifiedFields.clear();
                    if(dataset.getModifiedFields() != null)
                    {
                            this.modifiedFields.addAll(dataset.getModifiedFields());
                    }
                    this.fieldConditions.clear();
                    if(dataset.getFieldConditions() != null)
                    {
                            this.fieldConditions.putAll(dataset.getFieldConditions());
                    }
                    this.notBindableFields.clear();
                    if(dataset.getNotBindableFields() != null)
                    {
                            this.notBindableFields.addAll(dataset.getNotBindableFields());
                    }
            }
            else
            {
                    throw new IllegalArgumentException("Expected PszData");
            }
    }

    /**
     * Resets the values and the modified set; fieldConditions and notBindableFields are left as
     * they are.
     */
    public void clear()
    {
            this.modifiedFields.clear();
            pszshokeyi = 0;
            pszprokeyi = 0;
            pszkavkeyi = 0;
            psznumi = 0;
            pszafgs = 0;
            // A new Date with the default's time is created each time, so rows never share this
            // object with each other or with the default itself.
            pszdlad = new Date(CMDate.getDefaultDate().getTime());
    }

    /**
     * All six values are compared, pszdlad through Date.equals; tracking state plays no part, so a
     * row still equals its clone after conditions are added to one of them.
     */
    @Override
    public boolean equals(final Object value)
    {
            if(this == value)
            {
                    return true;
            }
            if( value instanceof PszData other)
            {
                    return
                            this.pszshokeyi == other.pszshokeyi
                                    && this.pszprokeyi == other.pszprokeyi
                                    && this.pszkavkeyi == other.pszkavkeyi
                                    && this.psznumi == other.psznumi
                                    && this.pszafgs == other.pszafgs
                                    && Objects.equals(this.pszdlad, other.pszdlad);
            }
            return false;
    }

    /**
     * Folds high bits of the combined key into the low bits, so tables that index by low bits
     * still separate keys that differ only in their higher bits.
     */
    private final int smear(int hashCode)
    {
            hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
            return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    /**
     * Only the key fields are used, which fits equals because equal rows have equal keys. Shifts
     * bind tighter than ^, so the input is shokeyi ^ (prokeyi << 10) ^ (kavkeyi << 21). For keys
     * 1, 1, 0 that gives 1025, and smear turns it into 1025 ^ 8 ^ 64 = 1097. PszKeyObj uses the
     * same formula.
     */
    @Override
    public int hashCode()
    {
            // combine all key fields and spread the bits
            return smear(pszshokeyi ^ pszprokeyi << 10 ^ pszkavkeyi << 21);
    }

    /**
     * Unlike hashCode, this ignores the other two keys, so rows that share pszshokeyi all get the
     * same value.
     */
    public int getCMHash()
    {
            // get hashcode from first key field
            return pszshokeyi;
    }

    /**
     * Only pszafgs is a short; every other index throws IllegalArgumentException with the
     * DATASET_TYPE_MISMATCH text, including indices that are valid for fields of other types.
     */
    @Override
    public short getShortField(final int nIdx)
    {
            return switch (nIdx) {
                case PSZ_PSZAFGS_IDX -> pszafgs;
                default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
            };
    }

    @Override
    public void setShortField(final int nIdx, final short value)
    {
        this.assertIsWriteable();
        switch (nIdx)
        {
                case PSZ_PSZAFGS_IDX:
                        pszafgs = value;
                        break;

                default:
                        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        // The index is recorded only after the switch, so an unknown index throws without being
        // marked modified.
        this.modifiedFields.add(nIdx);
    }

    /**
     * Serves the four int fields at indices 0 to 3; pszafgs and pszdlad are read through their own
     * typed getters.
     */
    @Override
    public int getLongField(final int nIdx)
    {
            return switch (nIdx) {
                case PSZ_PSZSHOKEYI_IDX -> pszshokeyi;
                case PSZ_PSZPROKEYI_IDX -> pszprokeyi;
                case PSZ_PSZKAVKEYI_IDX -> pszkavkeyi;
                case PSZ_PSZNUMI_IDX -> psznumi;
                default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
            };
    }

    @Override
    public void setLongField(final int nIdx, final int value)
    {
        // The writeability check comes before the switch, so it runs even for an index that is
        // then rejected.
        this.assertIsWriteable();
        switch (nIdx)
        {
                case PSZ_PSZSHOKEYI_IDX:
                        pszshokeyi = value;
                        break;

                case PSZ_PSZPROKEYI_IDX:
                        pszprokeyi = value;
                        break;

                case PSZ_PSZKAVKEYI_IDX:
                        pszkavkeyi = value;
                        break;

                case PSZ_PSZNUMI_IDX:
                        psznumi = value;
                        break;

                default:
                        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        this.modifiedFields.add(nIdx);
    }

    @Override
    public Date getDateTimeField(final int nIdx)
    {
            return switch (nIdx) {
                case PSZ_PSZDLAD_IDX -> pszdlad;
                default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
            };
    }

    @Override
    public void setDateTimeField(final int nIdx, final Date value)
    {
        this.assertIsWriteable();
        // The null check runs before the index is examined, so a null is refused even for an index
        // the switch would reject.
        SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx)
        {
                case PSZ_PSZDLAD_IDX:
                        pszdlad = value;
                        break;

                default:
                        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        this.modifiedFields.add(nIdx);
    }

    /**
     * Reads any numeric field as an int, widening pszafgs from short; only pszdlad and
     * out-of-range indices throw.
     */
    public int getNumericField(final int nIdx)
    {
            return switch (nIdx) {
                case PSZ_PSZSHOKEYI_IDX -> pszshokeyi;
                case PSZ_PSZPROKEYI_IDX -> pszprokeyi;
                case PSZ_PSZKAVKEYI_IDX -> pszkavkeyi;
                case PSZ_PSZNUMI_IDX -> psznumi;
                case PSZ_PSZAFGS_IDX -> pszafgs;
                default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
            };
    }

    /**
     * Copies the three key values into a new PszKeyObj, whose constructor marks all three as
     * modified.
     */
    @Override
    public PszKeyObj createKeyObj()
    {
            return new PszKeyObj(pszshokeyi, pszprokeyi, pszkavkeyi);
    }

    public int[] getKeyList()
    {
            return KEYLIST;
    }

    /**
     * The named setters take the same steps as the index-based ones: writeability check, store,
     * record the index. Their literal indices 0 to 5 match the PSZ_*_IDX constants.
     */
    public void setPszshokeyi(final int value)
{
        this.assertIsWriteable();
        pszshokeyi = value;
        this.modifiedFields.add(0);
}

    public int getPszshokeyi()
{
        return pszshokeyi;
} 

    /**
     * The plain setter runs first, so the value is checked and marked modified before the
     * condition is stored under index 0. If the plain setter throws, no condition is stored.
     */
    public void setPszshokeyi(final int value, final ConditionEnum condition)
{
        setPszshokeyi(value);
        this.fieldConditions.put(0, condition);

} 

    public void setPszprokeyi(final int value)
{
        this.assertIsWriteable();
        pszprokeyi = value;
        this.modifiedFields.add(1);
}

    public int getPszprokeyi()
{
        return pszprokeyi;
} 

    public void setPszprokeyi(final int value, final ConditionEnum condition)
{
        setPszprokeyi(value);
        this.fieldConditions.put(1, condition);

} 

    public void setPszkavkeyi(final int value)
{
        this.assertIsWriteable();
        pszkavkeyi = value;
        this.modifiedFields.add(2);
}

    public int getPszkavkeyi()
{
        return pszkavkeyi;
} 

    public void setPszkavkeyi(final int value, final ConditionEnum condition)
{
        setPszkavkeyi(value);
        this.fieldConditions.put(2, condition);

} 

    public void setPsznumi(final int value)
{
        this.assertIsWriteable();
        psznumi = value;
        this.modifiedFields.add(3);
}

    public int getPsznumi()
{
        return psznumi;
} 

    public void setPsznumi(final int value, final ConditionEnum condition)
{
        setPsznumi(value);
        this.fieldConditions.put(3, condition);

} 

    public void setPszafgs(final short value)
{
        this.assertIsWriteable();
        pszafgs = value;
        this.modifiedFields.add(4);
}

    public short getPszafgs()
{
        return pszafgs;
} 

    public void setPszafgs(final short value, final ConditionEnum condition)
{
        setPszafgs(value);
        this.fieldConditions.put(4, condition);

} 

    public void setPszdlad(final java.util.Date value)
{
        // The null check comes before the writeability check here, the reverse of the order in
        // setDateTimeField.
        SafeGuard.notNull(value, "Set method called with null value");
        this.assertIsWriteable();
        pszdlad = value;
        this.modifiedFields.add(5);
}

    public java.util.Date getPszdlad()
{
        return pszdlad;
} 

    public void setPszdlad(final java.util.Date value, final ConditionEnum condition)
{
        setPszdlad(value);
        this.fieldConditions.put(5, condition);

} 

    ////------------------------------- builder ----------/
    public static final class Builder
    {
            /**
             * The builder's working row; each builder setter writes into it, using the row's own
             * checks and change tracking.
             */
            private final PszData data;

            public Builder()
            {
                    data = new PszData();
            }

            /**
             * Starts from a clone, so the builder's setters never change the row that was passed
             * in.
             */
            public Builder(final PszData data)
            {
                    this.data = data.clone();
            }

            /**
             * Returns a clone, so later setter calls do not reach rows already built, and each
             * call gives a separate object; the pszdlad Date is still shared among them because
             * assign copies only the reference.
             */
            public PszData build()
            {
                    return data.clone();
            }

        /**
         * Each builder setter delegates to the row's setter with the same signature and returns
         * this for chaining; a failed check in the row throws out of the builder call.
         */
        public Builder setPszshokeyi(final int value)
        {
            data.setPszshokeyi(value);
            return this;
        }

        public Builder setPszshokeyi(final int value, final ConditionEnum condition)
        {
            data.setPszshokeyi(value, condition);
            return this;
        }

        public Builder setPszprokeyi(final int value)
        {
            data.setPszprokeyi(value);
            return this;
        }

        public Builder setPszprokeyi(final int value, final ConditionEnum condition)
        {
            data.setPszprokeyi(value, condition);
            return this;
        }

        public Builder setPszkavkeyi(final int value)
        {
            data.setPszkavkeyi(value);
            return this;
        }

        public Builder setPszkavkeyi(final int value, final ConditionEnum condition)
        {
            data.setPszkavkeyi(value, condition);
            return this;
        }

        public Builder setPsznumi(final int value)
        {
            data.setPsznumi(value);
            return this;
        }

        public Builder setPsznumi(final int value, final ConditionEnum condition)
        {
            data.setPsznumi(value, condition);
            return this;
        }

        public Builder setPszafgs(final short value)
        {
            data.setPszafgs(value);
            return this;
        }

        public Builder setPszafgs(final short value, final ConditionEnum condition)
        {
            data.setPszafgs(value, condition);
            return this;
        }

        public Builder setPszdlad(final java.util.Date value)
        {
            data.setPszdlad(value);
            return this;
        }

        public Builder setPszdlad(final java.util.Date value, final ConditionEnum condition)
        {
            data.setPszdlad(value, condition);
            return this;
        }

    }
}
