/*
 * Wraps one String value as a dataset with a single column, so generic index-based access can
 * carry a lone string. It has no key: KEYLIST is empty and createKeyObj returns null, and the
 * table name is the fixed text "string". Values enter through the constructors, assign,
 * setStringField or setValue, and the last two reject null.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHashable;

/**
 * Holds a single string value
 */
public final class StringData extends DataSet implements Cloneable, CMHashable
{
    public static final int STRING_VALUE_IDX		= 0;
    /**
     * One column at index 0, built with the four-argument FieldInfo constructor. Lookups with any
     * other index raise ArrayIndexOutOfBoundsException.
     */
    private static final FieldInfo[] FIELDINFO = new FieldInfo[]{
            new FieldInfo(2, 14, "value", 0)
    };

    private static final int KEYLIST[] = new int[]{};

    private String value;

    static public int getStringFieldLength(int nIdx)
    {
        return FIELDINFO[nIdx].getLength();
    }

    static public String getStringFieldName(int nIdx)
    {
        return FIELDINFO[nIdx].getField();
    }

    static public int getStringFieldType(int nIdx)
    {
        return FIELDINFO[nIdx].getType();
    }

    static public int getStringFieldFlags(int nIdx)
    {
        return FIELDINFO[nIdx].getFlags();
    }

    static public int numStringFields()
    {
        return FIELDINFO.length;
    }
    /**
     * Linear search by exact, case-sensitive name. A null name skips the loop and, like an unknown
     * name, ends in IllegalArgumentException.
     */
    static public int findStringField(String name)
    {
        if (name != null) {
            int nCount = numStringFields();
            for (int nIdx = 0; nIdx < nCount; nIdx++) {
                if (name.equals(getStringFieldName(nIdx))) {
                    return nIdx;
                }
            }
        }
        throw new IllegalArgumentException("Illegal field name: "  + name);
    }

    public StringData()
    {
        this.clear();
    }


    public StringData(String v)
    {
        this.clear();
        this.value = v;
    }

    /**
     * Goes through assign, so the new instance runs the writeability check before the value is
     * copied.
     */
    public StringData(StringData dataset)
    {
        this.assign(dataset);
    }

    @Override
    public StringData clone()
    {
        return new StringData(this);
    }

    public int numFields()
    {
        return FIELDINFO.length;
    }

    /**
     * The writeability check comes first, then the null and type checks. Only the string value is
     * taken from the source.
     */
    public void assign(AbstractDataSet dataSetObj)
    {
        assertIsWriteable();

        if (dataSetObj == null)
        {
            throw new NullPointerException("DataSet to assign missing");
        }

        if (!(dataSetObj instanceof StringData))
        {
            throw new IllegalArgumentException(("Illegal parameter type (found/expected: " + dataSetObj.getClass().getName() + '/' + "StringData" + ")."));
        }

        StringData stringDataObj = (StringData) dataSetObj;

        this.value = stringDataObj.value;
    }

    @Override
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
    public StringData createDataSet()
    {
        return new StringData();
    }

    /**
     * A fixed name, since this class has no TableInfo.
     */
    public String getTabName()
    {
        return "string";
    }

    /**
     * Both the no-argument and the String constructors call this, so each runs the writeability
     * check while constructing.
     */
    public void clear()
    {
        assertIsWriteable();
        value = "";
    }


    @Override
    public String getStringField(int nIdx)
    {
        switch(nIdx)
        {
            case STRING_VALUE_IDX:
                return value;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Checks writeability before null, the reverse of setValue. Only index 0 exists.
     */
    @Override
    public void setStringField(int nIdx, String value)
    {
        assertIsWriteable();
        if (value == null)
        {
            throw new NullPointerException("Set method called with null value");
        }

        switch(nIdx)
        {
            case STRING_VALUE_IDX:
                this.value = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * No key type exists for this data, so callers get null and must check for it.
     */
    @Override
    public DataSetKey createKeyObj()
    {
        return null;
    }

    public int[] getKeyList()
    {
        return KEYLIST;
    }

    /**
     * Rejects null before the writeability check, so with a null value that check is never
     * reached.
     */
    public void setValue(String value)
            throws NullPointerException
    {
        if (value == null)
        {
            throw new NullPointerException("Set method called with null value");
        }

        assertIsWriteable();
        this.value = value;
    }

    public String getValue()
    {
        return value;
    }
}
