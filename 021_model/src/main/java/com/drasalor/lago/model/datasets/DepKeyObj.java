/*
 * Holds only the depkeyi field of a "dep" record, with the same metadata layout, index accessors
 * and change tracking as DepData but a single-entry FIELDINFO. Setters record the field's index in
 * modifiedFields, and the overloads taking a ConditionEnum also store that condition in
 * fieldConditions. Equality and hashing use depkeyi alone. createReferencedDataSet yields an empty
 * DepData, and toDepKeyObj builds a key from text.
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

public final class DepKeyObj extends DataSetKey implements Cloneable, CMHashable
{
    private static final long serialVersionUID = 1L;

    /**
     * Same index as DepData.DEP_DEPKEYI_IDX, so index 0 names the key field in both classes.
     */
    public static final int DEP_DEPKEYI_IDX = 0;

    public static final FieldInfo[] FIELDINFO =
    {
            new FieldInfo(DEP_DEPKEYI_IDX, 1, 2, "depkeyi", 0, 0)
    };

    /**
     * Uses the same table name "dep" as DepData but describes only the key column.
     */
    public static final TableInfo TABLEINFO = new TableInfo("dep", FIELDINFO, 0);

    private static final int[] KEYLIST = new int[] { DEP_DEPKEYI_IDX };

    // Attributes
    private int depkeyi;

    public DepKeyObj()
    {
        clear();
    }

    /**
     * Marks depkeyi as modified: new DepKeyObj(7) has modifiedFields holding only 0.
     * DepData.createKeyObj builds its key through this constructor.
     */
    public DepKeyObj(final int depkeyi)
    {
        clear();
        this.depkeyi = depkeyi;
        modifiedFields.add(DEP_DEPKEYI_IDX);
    }

    /**
     * Copy constructor through assign; clone uses it, so a clone carries the same modified set,
     * conditions and notBindableFields.
     */
    public DepKeyObj(final DepKeyObj dataset)
    {
        assign(dataset);
    }

    @Override
    public DepKeyObj clone()
    {
        return new DepKeyObj(this);
    }

    /**
     * Returns an empty DepData with no field set, not even depkeyi.
     */
    @Override 
    public DepData createReferencedDataSet()
    {
        return new DepData();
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
    public DepKeyObj createDataSet()
    {
        return new DepKeyObj();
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
     * The key alone has no references; each call returns a new empty array.
     */
    public TableRefInfo[] getTableRefInfo()
    {
        return new TableRefInfo[0];
    }

    public void assign(final AbstractDataSet value)
    {
        SafeGuard.notNull(value, "DataSet to assign missing");

        // Accepts only another DepKeyObj; a DepData is rejected here even though it holds the same
        // key field.
        if (value instanceof DepKeyObj dataset)
        {
            this.depkeyi = dataset.depkeyi;
            modifiedFields.clear();
            if (dataset.getModifiedFields() != null)
            {
                modifiedFields.addAll(dataset.getModifiedFields());
            }
            this.fieldConditions.clear();
            if (dataset.getFieldConditions() != null)
            {
                this.fieldConditions.putAll(dataset.getFieldConditions());
            }
            this.notBindableFields.clear();
            if (dataset.getNotBindableFields() != null)
            {
                this.notBindableFields.addAll(dataset.getNotBindableFields());
            }
        }
        else
        {
            throw new IllegalArgumentException("Expected DepKeyObj");
        }
    }

    /**
     * Initializes the attributes of the dataset
     */
    @Override 
    public void clear() 
    {
        // Resets only modifiedFields and depkeyi; fieldConditions and notBindableFields keep their
        // contents.
        modifiedFields.clear();
        this.depkeyi = 0;
    }

    @Override
    public boolean equals(final Object value)
    {
        if (this == value)
        {
            return true;
        }
        // Compared by depkeyi only, so keys that differ just in conditions or modified flags are
        // equal; a DepKeyObj never equals a DepData, even one with the same key.
        if (value instanceof DepKeyObj other)
        {
            return this.depkeyi == other.depkeyi;
        }
        return false;
    }

    /*
    * Spread the bits of the hash code evenly.
    */
    private final int smear(int hashCode)
    {
        // Same smearing as in DepData, so a DepKeyObj and a DepData with equal depkeyi get equal
        // hashCode values: 4096 gives 4385 in both.
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode()
    {
        return smear(this.depkeyi);
    }

    // Methods for accessing the attributes via index
    public int getCMHash()
    {
        // Raw key value, not smeared.
        return this.depkeyi;
    }

    public int getLongField(final int nIdx)
    {
        return switch (nIdx)
        {
            case DEP_DEPKEYI_IDX -> this.depkeyi;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
    }

    /**
     * Only index 0 is accepted. The modified flag is set inside that case, so any other index
     * throws without marking anything.
     */
    public void setLongField(final int nIdx, final int value)
    {
        switch (nIdx)
        {
            case DEP_DEPKEYI_IDX ->
                    {
                        this.depkeyi = value;

                        modifiedFields.add(nIdx);
                    }
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public int getNumericField(final int nIdx)
    {
        return switch (nIdx)
        {
            // Same single mapping as getLongField.
            case DEP_DEPKEYI_IDX -> this.depkeyi;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
    }

    public int[] getKeyList()
    {
        return KEYLIST;
    }

    // Methods for reading and setting the attributes

    public void setDepkeyi(final int value)
    {
        this.depkeyi = value;
        modifiedFields.add(DEP_DEPKEYI_IDX);
    }

    public int getDepkeyi()
    {
        return this.depkeyi;
    }

    /**
     * Sets the value through the plain setter, so the modified flag is recorded, and then stores
     * the condition; a later call replaces the condition held for index 0.
     */
    public void setDepkeyi(final int value, final ConditionEnum condition)
    {
        setDepkeyi(value);
        this.fieldConditions.put(DEP_DEPKEYI_IDX, condition);
    }

    /**
     * Parses a decimal key with Integer.parseInt: "42" gives a key of 42 with depkeyi marked
     * modified, while null, empty or non-numeric text throws a NumberFormatException.
     */
    public static DepKeyObj toDepKeyObj(final String depkeyi)
    {
        return new DepKeyObj(Integer.parseInt(depkeyi));
    }

}
