/*
 * Holds only the three key fields of a psz row, at the same indices 0 to 2 as PszData, with the
 * same inherited change tracking. Values come in through the constructors, the named or
 * index-based setters, or toPszKeyObj from strings, and each setter records its index in
 * modifiedFields. assign, the copy constructor and clone copy the values and the tracking state
 * together. equals and hashCode use the three keys, and the hash formula matches PszData's.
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

public final class PszKeyObj
        extends DataSetKey
        implements Cloneable, CMHashable
{
        private static final long serialVersionUID = 1L;
        /**
         * These have the same values as PszData's key constants, so any index here is valid for
         * both classes.
         */
        public static final int PSZ_PSZSHOKEYI_IDX = 0;
        public static final int PSZ_PSZPROKEYI_IDX = 1;
        public static final int PSZ_PSZKAVKEYI_IDX = 2;

        /**
         * Matches the first three FIELDINFO entries of PszData, and that match is what lets
         * indices and names be used interchangeably between a key and a row.
         */
        public static final FieldInfo[] FIELDINFO = {
                new FieldInfo(0, 9, 2, "pszshokeyi", 0, 0),
                new FieldInfo(1, 9, 2, "pszprokeyi", 0, 0),
                new FieldInfo(2, 9, 2, "pszkavkeyi", 0, 0)
        };

        public static final TableInfo TABLEINFO = new TableInfo("psz", FIELDINFO, 0);
            private static final int[] KEYLIST = {0, 1, 2};
            private int pszshokeyi;
            private int pszprokeyi;
            private int pszkavkeyi;

        public PszKeyObj()
        {
                this.clear();
        }

        /**
         * Sets the three keys and marks each as modified, the same state that PszData.createKeyObj
         * produces.
         */
        public PszKeyObj(final int pszshokeyi,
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
         * assign overwrites every field and the tracking state, so no clear is needed first.
         */
        public PszKeyObj(final PszKeyObj dataset)
        {
                this.assign(dataset);
        }

        @Override
        public PszKeyObj clone()
        {
                return new PszKeyObj(this);
        }

        /**
         * Returns a new PszData at its clear defaults; this key's values are not copied into it.
         */
        @Override
        public PszData createReferencedDataSet()
        {
                return new PszData();
        }

        public int numFields()
        {
            return FIELDINFO.length;
        }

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

        @Override
        public PszKeyObj createDataSet()
        {
            return new PszKeyObj();
        }

        public String getTabName()
        {
            return TABLEINFO.getTable();
        }

        public FieldInfo[] getFieldInfoArr()
        {
            return FIELDINFO;
        }

        public TableInfo getTableInfo()
        {
            return TABLEINFO;
        }

        /**
         * Returns a new empty array on each call, so a key carries no table links.
         */
        public TableRefInfo[] getTableRefInfo()
        {
            return new TableRefInfo[0];
        }

        /**
         * Copies only the three keys plus the tracking state. Any other type, including a PszData,
         * throws IllegalArgumentException.
         */
        public void assign(final AbstractDataSet value)
        {
                SafeGuard.notNull(value, "DataSet to assign missing");
                if(value instanceof PszKeyObj dataset)
                {
                        this.pszshokeyi = dataset.pszshokeyi;
                        this.pszprokeyi = dataset.pszprokeyi;
                        this.pszkavkeyi = dataset.pszkavkeyi;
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
                        throw new IllegalArgumentException("Expected PszKeyObj");
                }
        }

        /**
         * Resets the keys and the modified set; conditions and not-bindable fields are left as
         * they are.
         */
        @Override
        public void clear()
        {
                this.modifiedFields.clear();
                pszshokeyi = 0;
                pszprokeyi = 0;
                pszkavkeyi = 0;
        }

        /**
         * Only another PszKeyObj can be equal; a PszData with the same keys is not equal, even
         * though both give the same hashCode.
         */
        @Override
        public boolean equals(final Object value)
        {
                if(this == value)
                {
                        return true;
                }
                if( value instanceof PszKeyObj other)
                {
                        return
                                this.pszshokeyi == other.pszshokeyi
                                        && this.pszprokeyi == other.pszprokeyi
                                        && this.pszkavkeyi == other.pszkavkeyi;
                }
                return false;
        }

        /**
         * Same bit spreading as PszData.smear, so both classes give the same hash for the same key
         * values.
         */
        private final int smear(int hashCode)
        {
                hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
                return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
        }

        /**
         * For keys 1, 1, 0 the combined value is 1025 and the result is 1097, the same as PszData
         * gives.
         */
        @Override
        public int hashCode()
        {
                // combine all key fields and spread the bits
                return smear(pszshokeyi ^ pszprokeyi << 10 ^ pszkavkeyi << 21);
        }

        public int getCMHash()
        {
                // get hashcode from first key field
                return pszshokeyi;
        }

        /**
         * Only indices 0 to 2 are accepted; anything else throws IllegalArgumentException with the
         * DATASET_TYPE_MISMATCH text.
         */
        public int getLongField(final int nIdx)
        {
                return switch (nIdx) {
                    case PSZ_PSZSHOKEYI_IDX -> pszshokeyi;
                    case PSZ_PSZPROKEYI_IDX -> pszprokeyi;
                    case PSZ_PSZKAVKEYI_IDX -> pszkavkeyi;
                    default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
                };
        }

        public void setLongField(final int nIdx, final int value)
        {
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

                        default:
                                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
                }
                // Recorded after the switch, so a rejected index is never marked modified.
                this.modifiedFields.add(nIdx);
        }

        /**
         * Gives the same results as getLongField here, because all three key fields are ints.
         */
        @Override
        public int getNumericField(final int nIdx)
        {
                return switch (nIdx) {
                    case PSZ_PSZSHOKEYI_IDX -> pszshokeyi;
                    case PSZ_PSZPROKEYI_IDX -> pszprokeyi;
                    case PSZ_PSZKAVKEYI_IDX -> pszkavkeyi;
                    default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
                };
        }

        /**
         * Returns the shared static array, so changing it changes it for every key.
         */
        public int[] getKeyList()
        {
                return KEYLIST;
        }

        /**
         * Stores the value and records index 0, the same index that PszData uses for this field.
         */
        public void setPszshokeyi(final int value)
{
            pszshokeyi = value;
            this.modifiedFields.add(0);
}

        public int getPszshokeyi()
{
            return pszshokeyi;
} 

        /**
         * The condition is stored after the value, under the same index 0.
         */
        public void setPszshokeyi(final int value, final ConditionEnum condition)
{
            setPszshokeyi(value);
            this.fieldConditions.put(0, condition);

} 

        public void setPszprokeyi(final int value)
{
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
    ///////////////////// static methods //////////////////////////////////
        public static PszKeyObj toPszKeyObj(final String pszshokeyi, final String pszprokeyi, final String pszkavkeyi)
{
                // Arguments are parsed left to right with Integer.parseInt, so null, blank,
                // non-numeric or out-of-int-range input throws NumberFormatException before any
                // object is made. The result has all three fields marked modified.
                return new PszKeyObj(
                        Integer.parseInt(pszshokeyi),
                        Integer.parseInt(pszprokeyi),
                        Integer.parseInt(pszkavkeyi)
                );
        }

}
