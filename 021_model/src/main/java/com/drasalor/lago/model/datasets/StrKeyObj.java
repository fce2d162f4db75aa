/*
 * Holds just the strkeyi key of a "str" row, mirroring field 0 of StrData with the same index
 * constant, field metadata and table name. Setters record changes in modifiedFields and,
 * optionally, a ConditionEnum in fieldConditions. equals, hashCode and getCMHash depend solely on
 * the key value. createReferencedDataSet yields an empty StrData, and toStrKeyObj builds a key
 * from its decimal text form.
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

public final class StrKeyObj extends DataSetKey implements Cloneable, CMHashable
{
    private static final long serialVersionUID = 1L;

    public static final int STR_STRKEYI_IDX	= 0;

    /**
     * Single-entry metadata matching StrData's first entry, so index 0 means the same column in
     * both classes.
     */
    public static final FieldInfo[] FIELDINFO = {
            new FieldInfo(STR_STRKEYI_IDX, 1, 2, "strkeyi", 0, 0)
    };

    public static final TableInfo TABLEINFO = new TableInfo("str", FIELDINFO, 0);

    private static final int KEYLIST[] = new int[] {
            0
    };

    private int strkeyi;

    public StrKeyObj()
    {
        clear();
    }

    /**
     * Marks index 0 as modified so the key counts as set, matching StrData's key constructor.
     */
    public StrKeyObj(int strkeyi)
    {
        clear();
        this.strkeyi	= strkeyi;
        modifiedFields.add(0);
    }

    /**
     * Copies through assign, which takes over the key and the source's tracking collections.
     */
    public StrKeyObj(StrKeyObj dataset)
    {
        assign(dataset);
    }

    @Override
    public StrKeyObj clone()
    {
        return new StrKeyObj(this);
    }

    /**
     * Returns an empty StrData, not one filled with this key; the StrData(StrKeyObj) constructor
     * does the filling.
     */
    @Override
    public StrData createReferencedDataSet()
    {
        return new StrData();
    }

    public int numFields()
    {
        return FIELDINFO.length;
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
    public StrKeyObj createDataSet()
    {
        return new StrKeyObj();
    }

    public String getTabName()
    {
        return TABLEINFO.getTable();
    }

    public FieldInfo[] getFieldInfoArr()
    {
        return FIELDINFO;
    }

    public TableInfo getTableInfo() { return TABLEINFO; }

    /**
     * Keys carry no table references, and a new empty array is created on each call.
     */
    public TableRefInfo[] getTableRefInfo() {
        return new TableRefInfo[0];
    }

    /**
     * Copies the key plus the source's modified fields, conditions and non-bindable fields. Any
     * other dataset type throws IllegalArgumentException.
     */
    public void assign(AbstractDataSet value)
    {
        SafeGuard.notNull(value, "DataSet to assign missing");

        if (value instanceof StrKeyObj) {
            StrKeyObj dataset = (StrKeyObj)value;

            this.strkeyi = dataset.strkeyi;

            this.modifiedFields.clear();
            if (dataset.getModifiedFields() != null)
            {
                this.modifiedFields.addAll(dataset.getModifiedFields());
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
        else {
            throw new IllegalArgumentException("Expected StrKeyObj");
        }
    }

    @Override
    public void clear()
    {
        modifiedFields.clear();

        strkeyi = 0;
    }

    /**
     * Equality rests on the key alone. A StrData with the same key is not equal because the
     * instanceof test fails, although both hash alike.
     */
    @Override
    public boolean equals(Object value)
    {
        if (this == value) {
            return true;
        }
        else if (value instanceof StrKeyObj) {
            StrKeyObj other = (StrKeyObj)value;

            return (this.strkeyi == other.strkeyi);
        }
        else {
            return false;
        }
    }

    /**
     * Uses the same mixing as StrData.smear, so a key and its row hash alike. Values below 16 come
     * back unchanged; for example, 5 stays 5.
     */
    private final int smear(int hashCode)
    {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode()
    {
        return smear((int)strkeyi);
    }

    public int getCMHash()
    {
        return (int)strkeyi;
    }

    public int getLongField(int nIdx)
    {
        switch(nIdx) {
            case STR_STRKEYI_IDX:
                return strkeyi;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Only index 0 is accepted. The modified mark is added after the switch, so a rejected index
     * records nothing.
     */
    public void setLongField(int nIdx, int value)
    {
        switch(nIdx) {
            case STR_STRKEYI_IDX:
                strkeyi = (int)value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }

        modifiedFields.add(nIdx);
    }

    @Override
    public int getNumericField(int nIdx)
    {
        switch(nIdx) {
            case STR_STRKEYI_IDX:
                return strkeyi;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    public int[] getKeyList()
    {
        return KEYLIST;
    }

    public void setStrkeyi(int value)
    {
        strkeyi = (int)value;
        modifiedFields.add(STR_STRKEYI_IDX);
    }

    public int getStrkeyi()
    {
        return strkeyi;
    }

    /**
     * Sets and marks the key through the plain setter, then stores the condition under index 0.
     */
    public void setStrkeyi(int value, ConditionEnum condition)
    {
        setStrkeyi(value);
        fieldConditions.put(STR_STRKEYI_IDX, condition);
    }

    /**
     * Parses decimal text with Integer.parseInt: "42" gives key 42 and "-7" gives -7. Null, empty,
     * space-padded or out-of-range text throws NumberFormatException.
     */
    public static StrKeyObj toStrKeyObj(String strkeyi) {
        return new StrKeyObj(Integer.parseInt(strkeyi));
    }
}
