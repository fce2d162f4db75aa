/*
 * Holds only the key field of the sto table, serving as the key that StoData.createKeyObj builds.
 * It follows the same pattern as StoData: a FIELDINFO table indexed by constants, a modifiedFields
 * set filled by setters, and fieldConditions filled by the condition overloads.
 * createReferencedDataSet gives the full dataset type for the key, and toStoKeyObj builds a key
 * from text.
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

/**
 * DataSet for dir{sto}
 *
 */
public final class StoKeyObj extends DataSetKey implements Cloneable, CMHashable
{

    private static final long serialVersionUID = 1L;

    public static final int STO_STOKEYI_IDX = 0; // /< Index for field stokeyi

    /**
     * Same entry as the first element of StoData.FIELDINFO, so the key's metadata matches the full
     * dataset's key column.
     */
    public static final FieldInfo[] FIELDINFO =
    {
        new FieldInfo(STO_STOKEYI_IDX, 1, 2, "stokeyi", 0, 0), // Key
    };

    public static final TableInfo TABLEINFO = new TableInfo("sto", FIELDINFO, 0);

    private static final int[] KEYLIST =
    {
        STO_STOKEYI_IDX
    }; // /< KeyField array

    private int stokeyi; // Key

    public StoKeyObj()
    {
        this.clear();
    }

    /**
     * Marks the key as modified, so a key built from a number counts as set.
     */
    public StoKeyObj(final int stokeyi)
    {
        this.clear();

        this.stokeyi = stokeyi;
        modifiedFields.add(STO_STOKEYI_IDX);
    }

    /**
     * Relies on assign for the key and every transient collection; clear is not called first.
     */
    public StoKeyObj(final StoKeyObj dataset)
    {
        assign(dataset);
    }

    @Override
    public StoKeyObj clone()
    {
        return new StoKeyObj(this);
    }

    @Override
    public StoData createReferencedDataSet()
    {
        // Returns an empty StoData with default values; this key is not copied into it.
        return new StoData();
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
    public StoKeyObj createDataSet()
    {
        return new StoKeyObj();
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

    public TableRefInfo[] getTableRefInfo()
    {
        // A new empty array on each call; the key object lists no table references.
        return new TableRefInfo[]
        {};
    }

    /**
     * Accepts only another StoKeyObj: null is rejected by SafeGuard.notNull, and any other type
     * throws without changing this object.
     */
    public void assign(final AbstractDataSet value)
    {
        SafeGuard.notNull(value, "DataSet to assign missing");
        if (value instanceof StoKeyObj)
        {
            final StoKeyObj dataset = (StoKeyObj) value;
            stokeyi = dataset.stokeyi;
            // Copy transient Fields from DataSet:
            modifiedFields.clear();
            if (dataset.getModifiedFields() != null)
            {
                modifiedFields.addAll(dataset.getModifiedFields());
            }
            fieldConditions.clear();
            if (dataset.getFieldConditions() != null)
            {
                fieldConditions.putAll(dataset.getFieldConditions());
            }
            notBindableFields.clear();
            if (dataset.getNotBindableFields() != null)
            {
                notBindableFields.addAll(dataset.getNotBindableFields());
            }

            return;
        }
        else
        {
            throw new IllegalArgumentException("Expected StoKeyObj");
        }
    }

    @Override
    public void clear()
    {

        // Only the modified set and the key are reset; fieldConditions and notBindableFields keep
        // their entries.
        modifiedFields.clear();

        stokeyi = 0;
    }

    @Override
    public boolean equals(final Object value)
    {
        if (this == value)
            return true;
        if (value instanceof StoKeyObj)
        {
            final StoKeyObj other = (StoKeyObj) value;
            // Only the key is compared, which matches hashCode, since that mixes the same key.
            return (stokeyi == other.stokeyi);
        }
        else
        {
            return false;
        }
    }

    /**
     * Same mixing as StoData.smear, so a key object and a full dataset with the same key get the
     * same hash; for 4096 the result is 4385.
     */
    private final int smear(int hashCode)
    {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode()
    {
        return smear(stokeyi);
    }

    /**
     * The raw key, without the mixing that hashCode applies.
     */
    public int getCMHash()
    {
        return stokeyi;
    }

    public int getLongField(final int nIdx)
    {
        switch (nIdx)
        {
            case 0:
                return stokeyi;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH
                                .toString());
        }
    }

    /**
     * Index 0 is the only valid one; any other throws before the modified set is touched.
     */
    public void setLongField(final int nIdx, final int value)
    {
        switch (nIdx)
        {
            case 0:
                stokeyi = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH
                                .toString());
        }

        modifiedFields.add(nIdx);
    }

    @Override
    public int getNumericField(final int nIdx)
    {
        switch (nIdx)
        {
            case 0:
                return stokeyi;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH
                                .toString());
        }
    }

    public int[] getKeyList()
    {
        return KEYLIST;
    }

    public void setStokeyi(final int value)
    {
        stokeyi = value;

        modifiedFields.add(STO_STOKEYI_IDX);
    }

    public int getStokeyi()
    {

        return stokeyi;
    }

    /**
     * The condition replaces any earlier one stored for the key.
     */
    public void setStokeyi(final int value, final ConditionEnum condition)
    {
        setStokeyi(value);
        fieldConditions.put(STO_STOKEYI_IDX, condition);
    }

    /**
     * Integer.parseInt accepts an optional sign followed by decimal digits: "42" gives key 42
     * marked as modified, while null, "4.2" or " 42" throw NumberFormatException.
     */
    public static StoKeyObj toStoKeyObj(final String stokeyi)
    {
        return new StoKeyObj(Integer.parseInt(stokeyi));
    }
}
