package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;

import java.util.Objects;

/**
 * Provides AflhKeyObj dataset, which is the correspondence for the key part of
 * a Lago aflh dataset.
 */
public final class AflhKeyObj
        extends DataSetKey
        implements 
		Cloneable, 
		com.drasalor.common.tools.types.CMHashable
{
    private static final long serialVersionUID = 1L;

    // Field index for aflhlogkeyi
    public static final int AFLH_AFLHLOGKEYI_IDX = 0;
    
    /** Lago Database meta data for table aflh */
    public static final com.drasalor.common.tools.dataset.FieldInfo[] FIELDINFO = {
        new com.drasalor.common.tools.dataset.FieldInfo(AFLH_AFLHLOGKEYI_IDX, 1, 16, "aflhlogkeyi", 0, com.drasalor.lago.model.datasets.LagoDbVersionEnum.LAGO_5_22_0.value)
    };

    /**
     * FIELDINFO must stay above this line, because static fields initialize in textual order.
     */
    public static final com.drasalor.common.tools.dataset.TableInfo TABLEINFO = new com.drasalor.common.tools.dataset.TableInfo("aflh", FIELDINFO, 0);

    /**
     * The single field is the whole key.
     */
    private static final int[] KEYLIST = new int[] {
        AFLH_AFLHLOGKEYI_IDX
    };

    private long aflhlogkeyi;

    /**
     * Create a AflhKeyObj dataset with its default values.
     */
    public AflhKeyObj()
    {
        super();
        clear();
    }
    
    /** Create a AflhKeyObj dataset with given field values.
     * @param aflhlogkeyi Value for aflhlogkeyi
     */
    public AflhKeyObj(final long aflhlogkeyi)
    {
        super();
        // Cleared first, then the field is marked modified. A key built from a value therefore
        // counts it as set even when it is 0.
        clear();
        this.aflhlogkeyi = aflhlogkeyi;
        modifiedFields.add(AFLH_AFLHLOGKEYI_IDX);
    }
    
    /**
     * Copy constructor. Create a copy of the content of the given dataset.
     * @param dataset AflhKeyObj dataset to get copied.
     */
    public AflhKeyObj(AflhKeyObj dataset)
    {
        super();
        // assign replaces the value and all tracking state from the source, so no clear() is
        // needed first.
        assign(dataset);
    }
    
    /**
     * @see java.lang.Object#clone()
     */
    @Override
    public AflhKeyObj clone()
    {
        return new AflhKeyObj(this);
    }
    
    /**
     * Return the Dataset which referenced by this Dataset.
     * 
     * @return The Dataset which referenced by this Dataset.
     */
    @Override
    public AflhData createReferencedDataSet()
    {
        return new AflhData();
    }

    public int numFields()
    {
        return FIELDINFO.length;
    }

    public int getFieldType(int nIdx)
    {
        // nIdx must be 0 here and in the next three getters; anything else fails on the array
        // access.
        return FIELDINFO[nIdx].getType();
    }

    public String getFieldName(int nIdx)
    {
        return FIELDINFO[nIdx].getField();
    }

    public int getFieldFlags(int nIdx)
    {
        return FIELDINFO[nIdx].getFlags();
    }

    public int getFieldLen(int nIdx)
    {
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * Returns a new AflhKeyObj.
     * @return a new AflhKeyObj.
     */
    @Override
    public AflhKeyObj createDataSet()
    {
        return new AflhKeyObj();
    }

    public String getTabName()
    {
        return TABLEINFO.getTable();
    }

    public com.drasalor.common.tools.dataset.FieldInfo[] getFieldInfoArr()
    {
        return FIELDINFO;
    }

    public com.drasalor.common.tools.dataset.TableInfo getTableInfo()
    {
        return TABLEINFO;
    }

     public com.drasalor.common.tools.dataset.TableRefInfo[] getTableRefInfo()
    {
        // A key has no references of its own; each call returns a new empty array.
        return new com.drasalor.common.tools.dataset.TableRefInfo[] {  };
    }


    /**
     * @see com.drasalor.common.tools.dataset.AbstractDataSet#assign(com.drasalor.common.tools.dataset.AbstractDataSet)
     */
    public void assign(final com.drasalor.common.tools.dataset.AbstractDataSet value)
    {
        SafeGuard.notNull(value, "DataSet to assign missing");
        if (value instanceof AflhKeyObj)
        {
            AflhKeyObj dataset = (AflhKeyObj)value;
            aflhlogkeyi = dataset.aflhlogkeyi;
            // Collections are cleared before copying, so the source's state replaces this one's. A
            // null collection in the source leaves it empty.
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
        }
        else
        {
            throw new IllegalArgumentException("Expected AflhKeyObj");
        }
    }  

    /**
     * @see com.drasalor.common.tools.dataset.DataSetKey#clear()
     */
    @Override
    public void clear()
    {
        // Only the modified-field record is reset; conditions and not-bindable fields are kept.
        this.modifiedFields.clear();
        this.aflhlogkeyi = 0L;
    }  

    /**
     * @see com.drasalor.common.tools.dataset.DataSetKey#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object value)
    {
        if (this == value)
        {
            return true;
        }
        if (value instanceof AflhKeyObj)
        {
            AflhKeyObj dataset = (AflhKeyObj)value;
            // Only the value decides equality; tracking state is ignored.
            return (this.aflhlogkeyi == dataset.aflhlogkeyi);
        }
        return false;
    }  

    /* (non-Javadoc)
     * @see com.drasalor.common.tools.dataset.DataSetKey#hashCode()
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = super.hashCode();
        // Objects.hash boxes the long and yields 31 + Long.hashCode(value). For aflhlogkeyi 5 that
        // is 36, giving 31 * super.hashCode() + 36.
        result = prime * result + Objects.hash(aflhlogkeyi);
        return result;
    }

    /**
     * @see com.drasalor.common.tools.dataset.AbstractDataSet#getLongLongField(int)
     */
    public long getLongLongField(int nIdx)
    {
        switch (nIdx)
        {
            case AFLH_AFLHLOGKEYI_IDX:
                return getAflhlogkeyi();
        }
        // Only index 0 is valid; any other index ends here.
        throw new IllegalArgumentException(com.drasalor.common.tools.exceptions.ErrorType.DATASET_TYPE_MISMATCH.toString());
    }

    /**
     * @see com.drasalor.common.tools.dataset.AbstractDataSet#setLongLongField(int, long)
     */
    public void setLongLongField(int nIdx, long value)
    {
        switch (nIdx)
        {
            case AFLH_AFLHLOGKEYI_IDX:
                setAflhlogkeyi(value);
                break;
            default:
                throw new IllegalArgumentException(com.drasalor.common.tools.exceptions.ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    /**
     * Return a list of numbers, wich identifies the dataset key fields.
     * 
     * @return a list of numbers, wich identifies the dataset key fields.
     */
    public int[] getKeyList()
    {
        return KEYLIST;
    }
    
    /**
     * Set aflhlogkeyi.
     * @param value - Value to set.
     */
    public void setAflhlogkeyi(final long value) 
    {
        this.aflhlogkeyi = value;
        modifiedFields.add(AFLH_AFLHLOGKEYI_IDX);
    }
    
    /**
     * Get aflhlogkeyi.
     * @return Value as long.
     */
    public long getAflhlogkeyi() 
    {
        return aflhlogkeyi;
    }

    /**
     * Set aflhlogkeyi together with its condition.
     * @param condition - ConditionEnum.
     * @param value - Value to set.
     */
    public void setAflhlogkeyi(final long value, com.drasalor.common.tools.types.ConditionEnum condition) 
    {
        setAflhlogkeyi(value);
        // The value is marked modified before the condition is stored under the same index.
        this.fieldConditions.put(AFLH_AFLHLOGKEYI_IDX, condition);
    }

    public static AflhKeyObj toAflhKeyObj(
            final String aflhlogkeyi)
    {
        // Long.parseLong throws NumberFormatException for null, blank or non-numeric text and for
        // values outside the long range.
        return new AflhKeyObj(Long.parseLong(aflhlogkeyi));
    }
}
