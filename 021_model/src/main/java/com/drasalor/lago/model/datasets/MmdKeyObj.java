/*
 * Carries only the key of an mmd row, mmdbldkeyi and mmdtagc, with the same index constants and
 * field metadata as the first two fields of MmdData, so index-based code can treat key and row
 * alike. As in MmdData, setters record written indexes in modifiedFields and the condition
 * overloads add to fieldConditions. Unlike MmdData, none of these setters calls assertIsWriteable.
 * createReferencedDataSet returns an empty MmdData, and toMmdKeyObj builds a key from two strings.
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

import java.util.Objects;

public final class MmdKeyObj extends DataSetKey implements Cloneable, CMHashable
{
    private static final long serialVersionUID = 1L;
    public static final int MMD_MMDBLDKEYI_IDX = 0;
    public static final int MMD_MMDTAGC_IDX = 1;

    /**
     * Mirrors the first two entries of MmdData.FIELDINFO; array position must equal each _IDX
     * constant because the accessors index it directly.
     */
    public static final FieldInfo[] FIELDINFO = {
            new FieldInfo (MMD_MMDBLDKEYI_IDX, 9, 2, "mmdbldkeyi", 0, 0),
            new FieldInfo (MMD_MMDTAGC_IDX, 1, 14, "mmdtagc", 200, 0)};
    public static final TableInfo TABLEINFO = new TableInfo("mmd",MmdKeyObj.FIELDINFO, 0);
    private static final int[] KEYLIST = {MMD_MMDBLDKEYI_IDX, MMD_MMDTAGC_IDX};
    private int mmdbldkeyi;
    private String mmdtagc;
    public MmdKeyObj()
    {
        super();
        clear();
    }
    /**
     * mmdtagc is stored without a null check and must not be null, since hashCode calls
     * mmdtagc.hashCode(); both key fields are marked modified.
     */
    public MmdKeyObj(final int mmdbldkeyi, final String mmdtagc)
    {
        super();
        clear();
        this.mmdbldkeyi = mmdbldkeyi;
        this.mmdtagc = mmdtagc;
        modifiedFields.add(MMD_MMDBLDKEYI_IDX);
        modifiedFields.add(MMD_MMDTAGC_IDX);
    }
    /**
     * assign overwrites both fields and refills the inherited collections, so no clear() is
     * needed.
     */
    public MmdKeyObj(MmdKeyObj dataset)
    {
        super();
        assign(dataset);
    }
    @Override
    public MmdKeyObj clone()
    {
        return new MmdKeyObj(this);
    }
    /**
     * Returns an empty MmdData; the key values are not copied into it, which new MmdData(key) does
     * instead.
     */
    @Override
    public MmdData createReferencedDataSet()
    {
        return new MmdData();
    }
    @Override
    public int numFields() {
        return(FIELDINFO.length);
    }
    @Override
    public int getFieldType(int nIdx)
    {
        return(FIELDINFO[nIdx].getType());
    }
    @Override
    public String getFieldName(int nIdx)
    {
        return(FIELDINFO[nIdx].getField());
    }
    @Override
    public int getFieldFlags(int nIdx)
    {
        return(FIELDINFO[nIdx].getFlags());
    }
    @Override
    public int getFieldLen(int nIdx)
    {
        return(FIELDINFO[nIdx].getLength());
    }
    @Override
    public MmdKeyObj createDataSet()
    {
        return(new MmdKeyObj());
    }
    @Override
    public String getTabName()
    {
        return TABLEINFO.getTable();
    }
    @Override
    public FieldInfo[] getFieldInfoArr()
    {
        return(FIELDINFO);
    }
    @Override
    public TableInfo getTableInfo()
    {
        return (TABLEINFO);
    }
    /**
     * A new empty array on each call, unlike MmdData, which returns the shared
     * MmdDataRef.TABLEREFINFO.
     */
    @Override
    public TableRefInfo[] getTableRefInfo()
    {
        return new TableRefInfo[] {};
    }
    /**
     * assigns the given dataset. User in clients this method allows to assign the
     * entire content of the dataset without a database look up
     *
     * @param value the dataset whose content is transferred to the current dataset without copying 
     * the object reference
     * @pre value != null
     */
    @Override
    public void assign(AbstractDataSet value)
    {
        SafeGuard.notNull(value, "DataSet to assign missing");
        // Accepts only MmdKeyObj; an MmdData throws IllegalArgumentException even though it
        // carries the same key fields. Collections are cleared before refilling, so nothing of
        // this object's previous state remains.
        if (value instanceof MmdKeyObj dataset)
        {
            mmdbldkeyi=dataset.mmdbldkeyi;
            mmdtagc=dataset.mmdtagc;
            modifiedFields.clear();
            if(dataset.getModifiedFields()!=null)
            {
                modifiedFields.addAll(dataset.getModifiedFields());
            }
            fieldConditions.clear();
            if(dataset.getFieldConditions()!=null)
            {
                fieldConditions.putAll(dataset.getFieldConditions());
            }
            notBindableFields.clear();
            if(dataset.getNotBindableFields()!=null)
            {
                notBindableFields.addAll(dataset.getNotBindableFields());
            }
            return;
        }
        throw new IllegalArgumentException("Expected MmdKeyObj");
    }
    @Override
    public void clear()
    {
        // Resets the key to 0 and the empty string and forgets modified indexes; conditions and
        // not-bindable fields stay.
        modifiedFields.clear();
        mmdbldkeyi= 0;
        mmdtagc = "";
    }
    @Override
    public boolean equals(Object value) 
    {
        if (this == value) 
        {
            return true;
        }
        if (value instanceof MmdKeyObj other)
        {
            // Compares both key fields; modified and condition state is ignored.
            return  mmdbldkeyi== other.mmdbldkeyi && Objects.equals(mmdtagc, other.mmdtagc);
        }
        else 
        {
            return false;
        }
    }
    private final int smear(int hashCode)
    {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4
        );
    }
    @Override
    public int hashCode()
    {
        // Same formula as MmdData.hashCode, so a key and a row with equal mmdbldkeyi and mmdtagc
        // give the same number, although equals never matches objects of the two classes.
        return smear( mmdbldkeyi ^ mmdtagc.hashCode() << 16);
    }
    @Override
    public int getCMHash()
    {
        // Matches MmdData.getCMHash for the same mmdbldkeyi.
        return mmdbldkeyi;
    }
    @Override
    public int getLongField(int nIdx)
    {
        switch(nIdx)
        {
            case MMD_MMDBLDKEYI_IDX:
                return mmdbldkeyi;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }
    @Override
    public void setLongField(int nIdx, int value)
    {
        // No write check here; index 1 holds a String and, like any unknown index, throws
        // DATASET_TYPE_MISMATCH.
        switch(nIdx)
        {
            case MMD_MMDBLDKEYI_IDX:
            {
                mmdbldkeyi = value;
                modifiedFields.add(nIdx);
                break;
            }
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }
    @Override
    public String getStringField(int nIdx)
    {
        switch(nIdx)
        {
            case MMD_MMDTAGC_IDX:
                return mmdtagc;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }
    @Override
    public void setStringField(int nIdx, String value)
    {
        // The null check runs before the index is examined, so a null value is refused even for an
        // invalid index.
        SafeGuard.notNull(value, "Set method called with null value");
        switch(nIdx)
        {
            case MMD_MMDTAGC_IDX:
            {
                mmdtagc = value;
                modifiedFields.add(nIdx);
                break;
            }
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }
    public int getNumericField(int nIdx)
    {
        switch(nIdx)
        {
            case MMD_MMDBLDKEYI_IDX:
                return mmdbldkeyi;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }
    @Override
    public int[] getKeyList()
    {
        return KEYLIST;
    }
    /**
     * Writes without assertIsWriteable, unlike MmdData.setMmdbldkeyi.
     */
    public void setMmdbldkeyi(int value)
    {
        mmdbldkeyi = value; 
        modifiedFields.add(MMD_MMDBLDKEYI_IDX);
    }
    public int getMmdbldkeyi()
    {
        return mmdbldkeyi;
    }
    public void setMmdbldkeyi(int value, ConditionEnum condition)
    {
        // The condition is stored only after the setter returns, so a value and its condition are
        // recorded together.
        setMmdbldkeyi(value);
        fieldConditions.put(MMD_MMDBLDKEYI_IDX, condition);
    }
    public void setMmdtagc(String value)
    {
        SafeGuard.notNull(value, "Set method called with null value");
        mmdtagc = value;
        modifiedFields.add(MMD_MMDTAGC_IDX);
    }
    public String getMmdtagc()
    {
        return mmdtagc;
    }
    public void setMmdtagc(String value, ConditionEnum condition)
    {
        setMmdtagc(value);
        fieldConditions.put(MMD_MMDTAGC_IDX, condition);
    }
    public static MmdKeyObj toMmdKeyObj(String mmdbldkeyi, String mmdtagc)
    {
        // Integer.parseInt accepts only an optionally signed decimal int and throws
        // NumberFormatException otherwise, also for null. For example ("42", "x") gives a key with
        // mmdbldkeyi 42 and mmdtagc "x", both marked modified.
        return new MmdKeyObj(Integer.parseInt(mmdbldkeyi), mmdtagc);
    }
}
