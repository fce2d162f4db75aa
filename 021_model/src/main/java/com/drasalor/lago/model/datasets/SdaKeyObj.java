/*
 * Holds the three-part key of the "sda" table, two int fields and one short field, and exposes it
 * through typed getters and setters as well as through index-based accessors that use the
 * FIELDINFO metadata. Every setter records the field's index in the inherited modifiedFields set.
 * The overloads that take a ConditionEnum also store that condition in fieldConditions. assign
 * copies the values and all three tracking collections from another key, and the copy constructor
 * and clone both rely on it. Equality and hashCode use only the three values, while getCMHash uses
 * only the first field.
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

public final class SdaKeyObj extends DataSetKey implements Cloneable, CMHashable
{
    private static final long serialVersionUID = 1L;
    
    public static final int SDA_SDADOKKEYI_IDX = 0;
    public static final int SDA_SDAKAVKEYI_IDX = 1;
    public static final int SDA_SDASTAKEYS_IDX = 2;

    /**
     * Each FieldInfo carries its own index constant as the first argument, and lookups such as
     * getFieldType index this array directly, so the array order must stay 0, 1, 2 to match the
     * constants.
     */
    public static final FieldInfo FIELDINFO[] = {new FieldInfo(SDA_SDADOKKEYI_IDX, 1, 2, "sdadokkeyi", 0, 0),
                                                        new FieldInfo(SDA_SDAKAVKEYI_IDX, 1, 2, "sdakavkeyi", 0, 0),
                                                        new FieldInfo(SDA_SDASTAKEYS_IDX, 1, 1, "sdastakeys", 0, 0)};
    public static final TableInfo TABLEINFO = new TableInfo("sda",FIELDINFO,LagoDbVersionEnum.LAGO_5_21_0.value);    

    /**
     * getKeyList returns this array itself, not a copy, so all three fields form the key.
     */
    private static final int[] KEYLIST = { SDA_SDADOKKEYI_IDX, SDA_SDAKAVKEYI_IDX, SDA_SDASTAKEYS_IDX  }; 

    private int sdadokkeyi;
    private int sdakavkeyi;
    private short sdastakeys;

    public SdaKeyObj()
    {
        super();
	    clear();
    }

    /**
     * clear() empties modifiedFields first, so the three adds afterwards leave exactly these
     * fields marked as modified.
     */
    public SdaKeyObj(final int sdadokkeyi,final int sdakavkeyi,final short sdastakeys)
    {
        super();
	    clear();
        
        this.sdadokkeyi = sdadokkeyi;
        this.sdakavkeyi = sdakavkeyi;
        this.sdastakeys = sdastakeys;
        
        modifiedFields.add(SDA_SDADOKKEYI_IDX);
        modifiedFields.add(SDA_SDAKAVKEYI_IDX);
        modifiedFields.add(SDA_SDASTAKEYS_IDX);
    }

    /**
     * No clear() is needed here, because assign overwrites every value and replaces
     * modifiedFields, fieldConditions and notBindableFields from the source.
     */
    public SdaKeyObj(final SdaKeyObj dataset)
    {
        super();
	    assign(dataset);
    }

    @Override
    public SdaKeyObj clone()
    {
        // Builds the copy through the copy constructor, so values and tracking collections are
        // copied by assign instead of by Object.clone.
        return new SdaKeyObj(this);
    }

    @Override
    public SdaData createReferencedDataSet() 
    {
        return new SdaData();
    }

    @Override
    public int numFields()
    {
        return FIELDINFO.length;
    }

    @Override
    public int getFieldType(int nIdx)
    {
        return FIELDINFO[nIdx].getType();
    }

    @Override
    public String getFieldName(int nIdx)
    {
        return FIELDINFO[nIdx].getField();
    }

    @Override
    public int getFieldFlags(int nIdx)
    {
        return FIELDINFO[nIdx].getFlags();
    }

    @Override
    public int getFieldLen(int nIdx)
    {
        return FIELDINFO[nIdx].getLength();
    }

    @Override
    public SdaKeyObj createDataSet()
    {
        return new SdaKeyObj();
    }

    @Override
    public String getTabName()
    {
        return TABLEINFO.getTable();
    }

    @Override
    public FieldInfo[] getFieldInfoArr()
    {
        return FIELDINFO;
    }

    @Override
    public TableInfo getTableInfo()
    {
        return TABLEINFO;
    }

    @Override
    public TableRefInfo[] getTableRefInfo()
    {
		// This key refers to no other tables, so an empty array is returned.
		return new TableRefInfo[0];
    }

    @Override
    public void assign(final AbstractDataSet value)
    {
        SafeGuard.notNull(value,"DataSet to assign missing");

        // Only another SdaKeyObj is accepted; any other dataset type falls through to the
        // IllegalArgumentException below.
        if (value instanceof SdaKeyObj)
        {
            final SdaKeyObj dataset = (SdaKeyObj)value;

            this.sdadokkeyi = dataset.sdadokkeyi;
            this.sdakavkeyi = dataset.sdakavkeyi;
            this.sdastakeys = dataset.sdastakeys;

            // Each collection is emptied before copying, so markings left on this object do not
            // survive the assignment.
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

        throw new IllegalArgumentException("Expected SdaKeyObj");
    }

    @Override
    public void clear()
    {
        // Only the values and modifiedFields are reset here; fieldConditions and notBindableFields
        // keep their contents.
        modifiedFields.clear();

        sdadokkeyi = 0;
        sdakavkeyi = 0;
        sdastakeys = 0;
    }

    @Override
    public boolean equals(final Object value)
    {
        if (this == value)
        {
            return true;
        }
        else if (value instanceof SdaKeyObj)
        {
            final SdaKeyObj other = (SdaKeyObj)value;
            // Only the three key values are compared; modified-field and condition tracking are
            // ignored, which matches hashCode.
            return  this.sdadokkeyi == other.sdadokkeyi &&
                    this.sdakavkeyi == other.sdakavkeyi &&
                    this.sdastakeys == other.sdastakeys;
        }
        else
        {
            return false;
        }
    }

    // Spreads the higher bits of the hash into the lower ones
    private final int smear(final int hashCode)
    {
        int hash = hashCode;
        // For hashCode's example input 1025 both shifts give 0, so hash stays 1025; the return
        // line then XORs in 8 and 64, giving 1097.
        hash ^= (hash >>> 20) ^ (hash >>> 12);
        return hash ^ (hash >>> 7) ^ (hash >>> 4);
    }

    @Override
    public int hashCode()
    {
        // The shifts by 10 and 21 place each field in a different bit range before smearing, for
        // example sdadokkeyi 1 and sdakavkeyi 1 give 1 ^ 1024 = 1025; a negative short
        // sign-extends and sets all bits from 21 upward.
        int hash = sdadokkeyi;	 
        hash = hash ^ (sdakavkeyi <<10);
        hash = hash ^ (sdastakeys <<21);
        hash = smear(hash);
        return hash;
    }

    @Override
    public int getCMHash()
    {
        // Keys that differ only in the second or third field get the same value here.
        return sdadokkeyi;
    }

    @Override
    public short getShortField(int nIdx)
    {
        // Only the short field is reachable; the two int indices count as a type mismatch.
        switch (nIdx)
        {
            case SDA_SDASTAKEYS_IDX:
                return sdastakeys;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setShortField(int nIdx,short value)
    {
        switch (nIdx)
        {
            case SDA_SDASTAKEYS_IDX:
                sdastakeys = value;
                modifiedFields.add(nIdx);
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public int getLongField(int nIdx)
    {
        switch (nIdx)
        {
            case SDA_SDADOKKEYI_IDX:
                return sdadokkeyi;
            case SDA_SDAKAVKEYI_IDX:
                return sdakavkeyi;

            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    public void setLongField(int nIdx,final int value)
    {
        switch (nIdx)
        {
            case SDA_SDADOKKEYI_IDX:
                sdadokkeyi = value;
                break;
            case SDA_SDAKAVKEYI_IDX:
                sdakavkeyi = value;
                break;

            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }

        modifiedFields.add(nIdx);
    }
    
    @Override
    public int getNumericField(int nIdx)
    {
        // This covers all three fields, widening the short field to int.
        switch (nIdx)
        {
             case SDA_SDADOKKEYI_IDX:
                return sdadokkeyi;
            case SDA_SDAKAVKEYI_IDX:
                return sdakavkeyi;
            case SDA_SDASTAKEYS_IDX:
                return sdastakeys;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    public int[] getKeyList()
    {
        return KEYLIST;
    }
 
    public void setSdadokkeyi(final int value)
    {
        this.sdadokkeyi = value;
        modifiedFields.add(SDA_SDADOKKEYI_IDX);
    }

    public int getSdadokkeyi()
    {
        return sdadokkeyi;
    }

    /**
     * Goes through the plain setter, so the field is marked modified, and then records the
     * condition under the same index.
     */
    public void setSdadokkeyi(final int value, ConditionEnum condition)
    {
        setSdadokkeyi(value);
        fieldConditions.put(SDA_SDADOKKEYI_IDX, condition);
    }

    public void setSdakavkeyi(final int value)
    {
        this.sdakavkeyi = value;
        modifiedFields.add(SDA_SDAKAVKEYI_IDX);
    }

    public int getSdakavkeyi()
    {
        return sdakavkeyi;
    }

    public void setSdakavkeyi(final int value, ConditionEnum condition)
    {
        setSdakavkeyi(value);
        fieldConditions.put(SDA_SDAKAVKEYI_IDX, condition);
    }

    public void setSdastakeys(final short value)
    {
        this.sdastakeys = value;
        modifiedFields.add(SDA_SDASTAKEYS_IDX);
    }

    public short getSdastakeys()
    {
        return sdastakeys;
    }

    public void setSdastakeys(final short value, ConditionEnum condition)
    {
        setSdastakeys(value);
        fieldConditions.put(SDA_SDASTAKEYS_IDX, condition);
    }

    
    public static SdaKeyObj toSdaKeyObj(String sdadokkeyi, String sdakavkeyi, String sdastakeys)
    {
        // parseInt and parseShort throw NumberFormatException on non-numeric or out-of-range text,
        // for example "40000" for the short field; on success all three fields are marked modified
        // by the constructor.
        return new SdaKeyObj(Integer.parseInt(sdadokkeyi), Integer.parseInt(sdakavkeyi), Short.parseShort(sdastakeys));
    }
  

}
