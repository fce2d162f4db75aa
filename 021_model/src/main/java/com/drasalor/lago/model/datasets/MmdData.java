/*
 * Holds one row of the mmd table as three typed fields (int mmdbldkeyi, Strings mmdtagc and
 * mmdvalc). The fields can be reached through named getters and setters and through index-based
 * accessors driven by FIELDINFO. Every setter and constructor that writes a field records its
 * index in the inherited modifiedFields set. The condition overloads also store a ConditionEnum in
 * fieldConditions. mmdbldkeyi and mmdtagc form the key: KEYLIST names them, createKeyObj copies
 * them into an MmdKeyObj, and the MmdData(MmdKeyObj) constructor goes the other way, while Builder
 * works on a private copy and hands out clones.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.dataset.TableInfo;
import com.drasalor.common.tools.dataset.TableRefInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.ConditionEnum;

import java.util.Objects;

public final class MmdData extends DataSet implements Cloneable, CMHashable
{
    private static final long serialVersionUID = 1L;
    public static final int MMD_MMDBLDKEYI_IDX = 0;
    public static final int MMD_MMDTAGC_IDX = 1;
    public static final int MMD_MMDVALC_IDX = 2;
    /**
     * Array position must equal each entry's _IDX constant, because every accessor below reads
     * FIELDINFO[nIdx] directly; reordering or inserting entries without renumbering the constants
     * would return another field's metadata.
     */
    public static final FieldInfo[] FIELDINFO = {
            new FieldInfo (MMD_MMDBLDKEYI_IDX, 9, 2, "mmdbldkeyi", 0, 0),
            new FieldInfo (MMD_MMDTAGC_IDX, 1, 14, "mmdtagc", 200, 0),
            new FieldInfo (MMD_MMDVALC_IDX, 2, 14, "mmdvalc", 2000, 0)};
    public static final TableInfo TABLEINFO = new TableInfo("mmd",MmdData.FIELDINFO, 0);
    /**
     * Key fields in key order; getKeyList returns this shared array itself, so callers must treat
     * it as read-only.
     */
    private static final int[] KEYLIST = {MMD_MMDBLDKEYI_IDX, MMD_MMDTAGC_IDX};
    private int mmdbldkeyi;
    private String mmdtagc;
    private String mmdvalc;

    public MmdData()
    {
        super();
        // Starts with mmdbldkeyi 0, both strings empty and no modified fields.
        clear();
    }

    /**
     * Builds a row holding only the key of the given MmdKeyObj: mmdvalc stays empty, the key's
     * conditions are not carried over, and afterwards exactly the KEYLIST fields (indexes 0 and 1)
     * are marked modified.
     */
    public MmdData(final MmdKeyObj key)
    {
        super();
        clear();
        mmdbldkeyi = key.getMmdbldkeyi();
        mmdtagc = key.getMmdtagc();
        modifiedFields.clear();
        for (int field: getKeyList()) modifiedFields.add(field);
    }

    /**
     * mmdtagc is stored as given, without the setters' null check; it must not be null, because
     * hashCode calls mmdtagc.hashCode().
     */
    public MmdData(final int mmdbldkeyi, final String mmdtagc)
    {
        super();
        clear();
        this.mmdbldkeyi = mmdbldkeyi;
        this.mmdtagc = mmdtagc;
        modifiedFields.add(MMD_MMDBLDKEYI_IDX);
        modifiedFields.add(MMD_MMDTAGC_IDX);
    }

    /**
     * assign overwrites all three fields and refills the modified, condition and not-bindable
     * collections from the source, so no clear() is needed first.
     */
    public MmdData(MmdData dataset)
    {
        super();
        assign(dataset);
    }

    /**
     * Copies through the copy constructor, so the result carries the same field values, modified
     * indexes, conditions and not-bindable fields.
     */
    @Override
    public MmdData clone()
    {
        return new MmdData(this);
    }


    /**
     * Returns the number of fields in this dataset.
     *
     * @return the number of fields
     */
    public static int numMmdFields()
    {
        return(FIELDINFO.length);
    }

    /**
     * Static counterparts of the instance metadata getters below; an index outside 0..2 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int getMmdFieldType(int nIdx)
    {
        return(FIELDINFO[nIdx].getType());
    }

    public static String getMmdFieldName(int nIdx)
    {
        return(FIELDINFO[nIdx].getField());
    }

    public static int getMmdFieldFlags(int nIdx)
    {
        return(FIELDINFO[nIdx].getFlags());
    }

    public static int getMmdFieldLength(int nIdx)
    {
        return(FIELDINFO[nIdx].getLength());
    }

    /**
     * Returns the field index for the name of the field.
     *
     * @param fieldName name of the wanted field
     * @return the field index
     * @throws IllegalArgumentException in case of the requested field name is unknown
     */
    public static int findMmdField(final String fieldName)
    {
        var indexOf = indexOf(MmdData.class, fieldName);
        // A result of -1 is treated as an unknown name and turned into the exception.
        if (indexOf != -1) return indexOf;
        throw new IllegalArgumentException("Illegal field name: " + fieldName);
    }

    @Override
    public int numFields()
    {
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
    public MmdData createDataSet()
    {
        return(new MmdData());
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

    public TableInfo getTableInfo()
    {
        return (TABLEINFO);
    }

    @Override
    public TableRefInfo[] getTableRefInfo()
    {
        // Shares the static array declared in MmdDataRef, which ties mmdbldkeyi to a field of
        // BldData's table.
        return MmdDataRef.TABLEREFINFO;
    }

    /**
     * assigns the given dataset. User in clients this method allows to assign the
     * entire content of the dataset without a database look up
     *
     * @param value the dataset whose content is transferred to the current dataset without copying the object reference
     * @pre value != null
     */
    public void assign(final AbstractDataSet value)
    {
        SafeGuard.notNull(value, "DataSet to assign missing");
        // Any other AbstractDataSet subtype, MmdKeyObj included, falls through to the
        // IllegalArgumentException below.
        if (value instanceof MmdData dataset)
        {
            mmdbldkeyi=dataset.mmdbldkeyi;
            mmdtagc=dataset.mmdtagc;
            mmdvalc=dataset.mmdvalc;
            // Each collection is emptied before copying, so nothing of this object's earlier state
            // survives; a null source collection leaves the target empty.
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
        throw new IllegalArgumentException("Expected MmdData");
    }

    public void clear()
    {
        // Resets the fields to 0 and empty strings and forgets the modified indexes;
        // fieldConditions and notBindableFields are left as they are, and no write check is made.
        modifiedFields.clear();
        mmdbldkeyi= 0;
        mmdtagc = "";
        mmdvalc = "";
    }

    @Override
    public boolean equals(final Object value)
    {
        // Compares all three field values but none of the modified, condition or not-bindable
        // state, so two rows with the same data are equal however they were built.
        if (this == value)
        {
            return true;
        }
        if (value instanceof MmdData other)
        {
            return mmdbldkeyi== other.mmdbldkeyi
                    && Objects.equals(mmdtagc, other.mmdtagc) && Objects.equals(mmdvalc, other.mmdvalc);
        }
        else
        {
            return false;
        }
    }

    /**
     * XORs right-shifted copies of the value into itself so that high-order bits, such as the
     * mmdtagc hash moved up by 16 below, also affect the low-order bits. Example: 5 has no bits
     * above bit 2, so every shifted term is 0 and smear(5) is 5.
     */
    private final int smear(int hashCode)
    {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode()
    {
        // << binds tighter than ^, so this is mmdbldkeyi ^ (mmdtagc.hashCode() << 16). Only key
        // fields are used, which stays consistent with equals because equal rows share them. With
        // mmdbldkeyi 5 and mmdtagc "" the string hash is 0 and the result is smear(5) = 5.
        return smear(mmdbldkeyi ^ mmdtagc.hashCode() << 16);
    }

    @Override
    public int getCMHash()
    {
        // Depends on mmdbldkeyi alone, so rows that share mmdbldkeyi but differ in mmdtagc get the
        // same value.
        return mmdbldkeyi;
    }

    @Override
    public int getLongField(int nIdx)
    {
        // Only index 0 holds an int; the string indexes 1 and 2 and any unknown index throw
        // DATASET_TYPE_MISMATCH.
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
        assertIsWriteable();
        switch(nIdx)
        {
            case MMD_MMDBLDKEYI_IDX :
            {
                mmdbldkeyi = value;
                // Marked modified only after the write; an invalid index throws before anything
                // changes.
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
            case MMD_MMDVALC_IDX:
                return mmdvalc;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setStringField(int nIdx, String value)
    {
        assertIsWriteable();
        SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx)
        {
            case MMD_MMDTAGC_IDX:
                mmdtagc = value;
                break;
            case MMD_MMDVALC_IDX:
                mmdvalc = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        // Reached only for indexes 1 and 2 because the default branch throws, so a rejected index
        // is never marked modified.
        modifiedFields.add(nIdx);
    }
    /**
     * Gives the same result as getLongField, since mmdbldkeyi is the only numeric field.
     */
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

    /**
     * Creates a new dataset key object containing the primary key of the current dataset
     *
     * @return the key object
     */
    public MmdKeyObj createKeyObj()
    {
        // The new key object gets only the two key values; its constructor marks both as modified,
        // and this dataset's conditions are not copied.
        return new MmdKeyObj(mmdbldkeyi, mmdtagc);
    }

    public int[] getKeyList()
    {
        return KEYLIST;
    }

    public void setMmdbldkeyi(final int value)
    {
        assertIsWriteable();
        mmdbldkeyi = value; 
        modifiedFields.add(MMD_MMDBLDKEYI_IDX);
    }
    public int getMmdbldkeyi()
    {
        return mmdbldkeyi;
    }

    public void setMmdbldkeyi(final int value, final ConditionEnum condition)
    {
        // The plain setter runs first, so the condition is stored only when the value was
        // accepted; a failing setter leaves fieldConditions unchanged.
        setMmdbldkeyi(value);
        fieldConditions.put(MMD_MMDBLDKEYI_IDX, condition);
    }

    public void setMmdtagc(final String value)
    {
        // Here the null check comes before the write check, whereas setStringField checks
        // writeability first.
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        mmdtagc = value;
        modifiedFields.add(MMD_MMDTAGC_IDX);
    }

    public String getMmdtagc()
    {
        return mmdtagc;
    }

    public void setMmdtagc(final String value, final ConditionEnum condition)
    {
        setMmdtagc(value);
        fieldConditions.put(MMD_MMDTAGC_IDX, condition);
    }

    public void setMmdvalc(final String value)
    {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        mmdvalc = value;
        modifiedFields.add(MMD_MMDVALC_IDX);
    }

    public String getMmdvalc()
    {
        return mmdvalc;
    }

    public void setMmdvalc(final String value, final ConditionEnum condition)
    {
        setMmdvalc(value);
        fieldConditions.put(MMD_MMDVALC_IDX, condition);
    }


    /**
     * Collects values on a private MmdData: the copying constructor clones its argument and build
     * hands out a clone, so later setter calls on the builder change neither the source dataset
     * nor datasets already built.
     */
    public final static class Builder
    {
        private final MmdData data;

        public Builder()
        {
            data = new MmdData();
        }

        public Builder(final MmdData data)
        {
            this.data = data.clone();
        }

        public MmdData build()
        {
            return data.clone();
        }


        public Builder setMmdbldkeyi(final int value)
        {
            // Goes through the dataset's own setter, so the builder's copy is checked and marked
            // modified like any other dataset.
            data.setMmdbldkeyi(value);
            return this;
        }

        public Builder setMmdbldkeyi(final int value, final ConditionEnum condition)
        {
            data.setMmdbldkeyi(value,condition);
            return this;
        }

        public Builder setMmdtagc(final String value)
        {
            data.setMmdtagc(value);
            return this;
        }

        public Builder setMmdtagc(final String value, final ConditionEnum condition)
        {
            data.setMmdtagc(value,condition);
            return this;
        }

        public Builder setMmdvalc(final String value)
        {
            data.setMmdvalc(value);
            return this;
        }

        public Builder setMmdvalc(final String value, final ConditionEnum condition)
        {
            data.setMmdvalc(value,condition);
            return this;
        }
    }
}
