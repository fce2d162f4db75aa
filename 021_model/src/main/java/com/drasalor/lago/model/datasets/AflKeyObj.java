package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;

/**
 * Provides AflKeyObj dataset, which is the correspondence for the key part of
 * a Lago afl dataset.
 */
public final class AflKeyObj extends DataSetKey implements Cloneable, com.drasalor.common.tools.types.CMHashable
{
    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    // Field index for aflartkeyi
    public static final int AFL_AFLARTKEYI_IDX = 0;
    
    // Field index for aflkavkeyi
    public static final int AFL_AFLKAVKEYI_IDX = 1;
    
    // Field index for aflftykeyi
    public static final int AFL_AFLFTYKEYI_IDX = 2;
    
    /** Lago Database meta data for table afl */
    public static final com.drasalor.common.tools.dataset.FieldInfo[] FIELDINFO = {
        new com.drasalor.common.tools.dataset.FieldInfo(AFL_AFLARTKEYI_IDX, 9, 2, "aflartkeyi", 0, 0), 
        new com.drasalor.common.tools.dataset.FieldInfo(AFL_AFLKAVKEYI_IDX, 9, 2, "aflkavkeyi", 0, 0), 
        new com.drasalor.common.tools.dataset.FieldInfo(AFL_AFLFTYKEYI_IDX, 9, 2, "aflftykeyi", 0, 0)
    };

    /**
     * FIELDINFO must stay declared above this line, because static fields initialize in textual
     * order. Below it, TABLEINFO would receive a null array.
     */
    public static final com.drasalor.common.tools.dataset.TableInfo TABLEINFO = new com.drasalor.common.tools.dataset.TableInfo("afl", FIELDINFO, 0);

    /**
     * Every field is a key field. getKeyList hands out this shared array, so writing into it
     * changes the key list for all instances.
     */
    private static final int[] KEYLIST = new int[] {
        AFL_AFLARTKEYI_IDX, 
        AFL_AFLKAVKEYI_IDX, 
        AFL_AFLFTYKEYI_IDX
    };

    private int aflartkeyi;
    private int aflkavkeyi;
    private int aflftykeyi;

    /**
     * Create a AflKeyObj dataset with its default values.
     */
    public AflKeyObj()
    {
        super();
        // Starts with all three fields at zero and no field recorded as modified.
        clear();
    }
    
    /** Create a AflKeyObj dataset with given field values.
     * @param aflartkeyi Value for aflartkeyi
     * @param aflkavkeyi Value for aflkavkeyi
     * @param aflftykeyi Value for aflftykeyi
     */
    public AflKeyObj(final int aflartkeyi, final int aflkavkeyi, final int aflftykeyi)
    {
        super();
        // Cleared first, then all three indices are recorded as modified. A key built from values
        // therefore counts every field as set, zeros included.
        clear();
        this.aflartkeyi = aflartkeyi;
        this.aflkavkeyi = aflkavkeyi;
        this.aflftykeyi = aflftykeyi;
        modifiedFields.add(AFL_AFLARTKEYI_IDX);
        modifiedFields.add(AFL_AFLKAVKEYI_IDX);
        modifiedFields.add(AFL_AFLFTYKEYI_IDX);
    }
    
    /**
     * Copy constructor. Create a copy of the content of the given dataset.
     * @param dataset AflKeyObj dataset to get copied.
     */
    public AflKeyObj(AflKeyObj dataset)
    {
        super();
        // No clear() is needed, because assign replaces all three values and the modified,
        // condition and not-bindable state from the source.
        assign(dataset);
    }
    
    /**
     * @see java.lang.Object#clone()
     */
    @Override
    public AflKeyObj clone()
    {
        // Goes through the copy constructor, so the copy carries the source's tracking state as
        // well as its values.
        return new AflKeyObj(this);
    }
    
    /**
     * Return the Dataset which referenced by this Dataset.
     * 
     * @return The Dataset which referenced by this Dataset.
     */
    @Override
    public AflData createReferencedDataSet()
    {
        return new AflData();
    }

    public int numFields()
    {
        return FIELDINFO.length;
    }

    public int getFieldType(int nIdx)
    {
        // nIdx must be 0 to 2 here and in the next three getters; any other value fails on the
        // array access.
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
     * Returns a new AflKeyObj.
     * @return a new AflKeyObj.
     */
    @Override
    public AflKeyObj createDataSet()
    {
        return new AflKeyObj();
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
        // Null is rejected before the type check. Any dataset other than AflKeyObj throws
        // IllegalArgumentException below.
        SafeGuard.notNull(value, "DataSet to assign missing");
        if (value instanceof AflKeyObj)
        {
            AflKeyObj dataset = (AflKeyObj)value;
            aflartkeyi = dataset.aflartkeyi;
            aflkavkeyi = dataset.aflkavkeyi;
            aflftykeyi = dataset.aflftykeyi;
            // Each collection is cleared before copying, so the source's state replaces this one's
            // instead of merging. A null collection in the source leaves it empty.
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
            throw new IllegalArgumentException("Expected AflKeyObj");
        }
    }  

    /**
     * @see com.drasalor.common.tools.dataset.DataSetKey#clear()
     */
    @Override
    public void clear()
    {
        // Only the modified-field record is reset; field conditions and not-bindable fields stay
        // as they were.
        this.modifiedFields.clear();
        this.aflartkeyi = 0;
        this.aflkavkeyi = 0;
        this.aflftykeyi = 0;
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
        if (value instanceof AflKeyObj)
        {
            AflKeyObj dataset = (AflKeyObj)value;
            // Equality looks at the three values only, matching hashCode. Modified fields and
            // conditions play no part.
            return (this.aflartkeyi == dataset.aflartkeyi && this.aflkavkeyi == dataset.aflkavkeyi && this.aflftykeyi == dataset.aflftykeyi);
        }
        return false;
    }  

    private final int smear(int hashCode)
    {
        // Folds high bits downward, so tables that index by low bits still tell apart keys that
        // differ only in the shifted fields.
        hashCode ^= hashCode >>> 20 ^ hashCode >>> 12;
        return hashCode ^ hashCode >>> 7 ^ hashCode >>> 4;
    }
    
    /**
     * @see com.drasalor.common.tools.dataset.DataSetKey#hashCode()
     */
    @Override
    public int hashCode()
    {
        // Fields go to bits 0, 10 and 21 and overlap once a value passes 1023. For example (1024,
        // 0, 0) and (0, 1, 0) both give 1024 before smearing, and equals still separates them.
        int result = 0;

        // compute hashcode field aflartkeyi
        result = result ^ (int) aflartkeyi;

        // compute hashcode field aflkavkeyi
        result = result ^ ((int) aflkavkeyi << 10);

        // compute hashcode field aflftykeyi
        result = result ^ ((int) aflftykeyi << 21);

        // smear
        return smear(result);
    }  
    
    /**
     * Return a int value representing a object of this data structure
     * for the use inside a drasalor hash map.
     */
    public int getCMHash()
    {
        // Only aflartkeyi feeds this hash, so keys that differ only in the other two fields get
        // the same value.
        return this.aflartkeyi;
    }

    /**
     * @see com.drasalor.common.tools.dataset.AbstractDataSet#getLongField(int)
     */
    public int getLongField(int nIdx)
    {
        switch (nIdx)
        {
            case AFL_AFLARTKEYI_IDX:
                return (int)getAflartkeyi();
            case AFL_AFLKAVKEYI_IDX:
                return (int)getAflkavkeyi();
            case AFL_AFLFTYKEYI_IDX:
                return (int)getAflftykeyi();
        }
        // Any index other than 0 to 2 ends here.
        throw new IllegalArgumentException(com.drasalor.common.tools.exceptions.ErrorType.DATASET_TYPE_MISMATCH.toString());
    }

    /**
     * @see com.drasalor.common.tools.dataset.AbstractDataSet#setLongField(int, int)
     */
    public void setLongField(int nIdx, int value)
    {
        switch (nIdx)
        {
            case AFL_AFLARTKEYI_IDX:
                setAflartkeyi(value);
                break;
            case AFL_AFLKAVKEYI_IDX:
                setAflkavkeyi(value);
                break;
            case AFL_AFLFTYKEYI_IDX:
                setAflftykeyi(value);
                break;
            default:
                throw new IllegalArgumentException(com.drasalor.common.tools.exceptions.ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    /* (non-Javadoc)
     * @see com.drasalor.common.tools.dataset.AbstractDataSet#getNumericField(int)
     */
    @Override
    public int getNumericField(int nIdx)
    {
        switch (nIdx)
        {
            case AFL_AFLARTKEYI_IDX:
                return getAflartkeyi();
            case AFL_AFLKAVKEYI_IDX:
                return getAflkavkeyi();
            case AFL_AFLFTYKEYI_IDX:
                return getAflftykeyi();
        }
        throw new IllegalArgumentException(com.drasalor.common.tools.exceptions.ErrorType.DATASET_TYPE_MISMATCH.toString());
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
     * Set aflartkeyi.
     * @param value - Value to set.
     */
    public void setAflartkeyi(final int value) 
    {
        this.aflartkeyi = value;
        modifiedFields.add(AFL_AFLARTKEYI_IDX);
    }
    
    /**
     * Get aflartkeyi.
     * @return Value as int.
     */
    public int getAflartkeyi() 
    {
        return aflartkeyi;
    }

    /**
     * Set aflartkeyi together with its condition.
     * @param condition - ConditionEnum.
     * @param value - Value to set.
     */
    public void setAflartkeyi(final int value, com.drasalor.common.tools.types.ConditionEnum condition) 
    {
        setAflartkeyi(value);
        // The value is recorded as modified first, then the condition is stored under the same
        // field index.
        this.fieldConditions.put(AFL_AFLARTKEYI_IDX, condition);
    }
    
    /**
     * Set aflkavkeyi.
     * @param value - Value to set.
     */
    public void setAflkavkeyi(final int value) 
    {
        this.aflkavkeyi = value;
        modifiedFields.add(AFL_AFLKAVKEYI_IDX);
    }
    
    /**
     * Get aflkavkeyi.
     * @return Value as int.
     */
    public int getAflkavkeyi() 
    {
        return aflkavkeyi;
    }

    /**
     * Set aflkavkeyi together with its condition.
     * @param condition - ConditionEnum.
     * @param value - Value to set.
     */
    public void setAflkavkeyi(final int value, com.drasalor.common.tools.types.ConditionEnum condition) 
    {
        setAflkavkeyi(value);
        this.fieldConditions.put(AFL_AFLKAVKEYI_IDX, condition);
    }
    
    /**
     * Set aflftykeyi.
     * @param value - Value to set.
     */
    public void setAflftykeyi(final int value) 
    {
        this.aflftykeyi = value;
        modifiedFields.add(AFL_AFLFTYKEYI_IDX);
    }
    
    /**
     * Get aflftykeyi.
     * @return Value as int.
     */
    public int getAflftykeyi() 
    {
        return aflftykeyi;
    }

    /**
     * Set aflftykeyi together with its condition.
     * @param condition - ConditionEnum.
     * @param value - Value to set.
     */
    public void setAflftykeyi(final int value, com.drasalor.common.tools.types.ConditionEnum condition) 
    {
        setAflftykeyi(value);
        this.fieldConditions.put(AFL_AFLFTYKEYI_IDX, condition);
    }

    public static AflKeyObj toAflKeyObj(
            final String aflartkeyi,
            final String aflkavkeyi,
            final String aflftykeyi)
    {
        // Integer.parseInt throws NumberFormatException for null, blank or non-numeric text and
        // for values outside the int range. On success all three fields end up marked modified.
        return new AflKeyObj(Integer.parseInt(aflartkeyi), Integer.parseInt(aflkavkeyi), Integer.parseInt(aflftykeyi));
    }
}
