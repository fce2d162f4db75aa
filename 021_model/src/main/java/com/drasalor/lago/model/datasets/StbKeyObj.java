/*
 * Key object for the "stb" table carrying only stbkeyi, the same field that StbData uses as its
 * key and passes to createKeyObj. Its single FieldInfo entry repeats StbData's entry for that
 * field. Index-based access goes through getNumericField, getLongField and setLongField. equals,
 * hashCode and getCMHash all depend only on stbkeyi, so keys built from the same value are
 * interchangeable in hash-based collections.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHashable;

public final class StbKeyObj  extends DataSetKey implements Cloneable, CMHashable
{
    public static final int STB_STBKEYI_IDX = 0;
    private static final FieldInfo[] FIELDINFO = new FieldInfo[]
            {
                    new FieldInfo(1, 2, "stbkeyi", 0),
            };

    private static final int[] KEYLIST = new int[] {STB_STBKEYI_IDX } ;

    private int stbkeyi;

    public static int getStbFieldLength(int nIdx)
    {
        return FIELDINFO[nIdx].getLength();
    }


    // implement standard constructor
    public StbKeyObj()
    {
        clear();
    }


    /**
     * Stores the value directly without calling clear; with only one field there is nothing else
     * to reset.
     */
    public StbKeyObj(int stbkeyi)
    {
        this.stbkeyi = stbkeyi;
    }

    // implement copy constructor
    public StbKeyObj(StbKeyObj dataset)
    {
        // Delegates to assign, so a null source throws NullPointerException.
        assign(dataset);
    }


    private final int smear(int hashCode)
    {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode()
    {
       // Uses the same smear as StbData, so a key and its row hash alike; stbkeyi 4096 gives 4385.
       return smear(stbkeyi << 0);
    }


    public int getCMHash()
    {
       return (int) stbkeyi;
    }

    @Override
    public final boolean equals(Object refObj)
    {
       if (refObj == this) return true;
       if (refObj == null) return false;
       // Requires the exact class rather than instanceof, so null or any other type is unequal.
       // Only stbkeyi is compared.
       if (refObj.getClass() != StbKeyObj.class) return false;
       StbKeyObj ref = (StbKeyObj)refObj;
       return (stbkeyi == ref.stbkeyi);
    }

    // create a data reference record.
    @Override
    public StbData createReferencedDataSet()
    {
       // Returns a freshly cleared StbData; the key value is not copied into it.
       return new StbData();
    }


    // implement standard cloner
    @Override
    public StbKeyObj clone()
    {
        return new StbKeyObj(this);
    }

    public int numFields()
    {
        return FIELDINFO.length;
    }


    public void assign(AbstractDataSet dataSetObj)
    {
        if (dataSetObj == null)
        {
            throw new NullPointerException("DataKey object to assign missing");
        }
        else if (dataSetObj instanceof StbKeyObj)
        {
            StbKeyObj dataset = (StbKeyObj) dataSetObj;
            stbkeyi = dataset.stbkeyi;
        }
        else
        {
            // Passing a StbData, for instance, gives the message "Illegal parameter type
            // (found/expected: com.drasalor.lago.model.datasets.StbData/StbKeyObj)."
            throw new IllegalArgumentException("Illegal parameter type "
                                             + "(found/expected: " + dataSetObj.getClass().getName()
                                             + "/" + StbKeyObj.class.getSimpleName() + ").");
        }
    }


    public int getFieldType(int nIdx)
    {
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


    @Override
    public StbKeyObj createDataSet()
    {
        return new StbKeyObj();
    }


    public String getTabName()
    {
        // Returns the same table name as StbData.getTabName, tying the key to its row type.
        return "stb";
    }


    @Override
    public void clear()
    {
        stbkeyi = 0;

    }

    @Override
    public int getNumericField(int nIdx)
    {
        switch (nIdx)
        {
            case STB_STBKEYI_IDX:
                return stbkeyi;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Identical to getNumericField for this key: the int is returned under the long-field name.
     */
    public int getLongField(int nIdx)
    {
        switch (nIdx)
        {
            case STB_STBKEYI_IDX:
                return stbkeyi;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    public void setLongField(int nIdx, int value)
    {
        // Index 0 is the only valid index; any other throws and leaves stbkeyi unchanged. Unlike
        // StaKeyObj, no modified-field index is recorded.
        switch (nIdx)
        {
            case STB_STBKEYI_IDX:
                stbkeyi = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }



    public int[] getKeyList()
    {
        return KEYLIST;
    }


    public void setStbkeyi(int value)
    {
        this.stbkeyi = value;
    }


    public int getStbkeyi()
    {
        return stbkeyi;
    }


} /* End of StbKeyObj */
