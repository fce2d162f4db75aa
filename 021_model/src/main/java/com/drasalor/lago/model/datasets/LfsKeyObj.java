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
 * Key object for table "lfs", whose only field, lfskeyi, is also its primary key. Equality and
 * both hash codes depend on that one int alone.
 */
public final class LfsKeyObj extends DataSetKey implements Cloneable, CMHashable
{
    private static final long serialVersionUID = 1L;
    //
    // Field indexes
    //
    /**
     * Field index for LFS contained in {@link LfsKeyObj}.
     */
    public static final int LFS_LFSKEYI_IDX = 0; // INTEGER keyi = PRIMARY KEY
    //
    // This table in general
    //
    public static final FieldInfo[] FIELDINFO =
            {
                    new FieldInfo(
                            LfsKeyObj.LFS_LFSKEYI_IDX,
                            1,
                            2,
                            "lfskeyi",
                            0,
                            0
                    )
            };
    public static final TableInfo TABLEINFO = new TableInfo("lfs", LfsKeyObj.FIELDINFO, 0);
    //
    // Keylist
    //
    private static final int[] KEYLIST =
            {
                    LfsKeyObj.LFS_LFSKEYI_IDX
            };
    //
    // Fields
    //
    private int lfskeyi;
    //
    // Default constructor
    //
    /**
     * Default constructor.
     */
    public LfsKeyObj()
    {
        super();
        // clear() sets the key to 0 and empties modifiedFields, so a new object reports no changed
        // fields.
        clear();
    }

    /**
     * Constructor with key fields.
     *
     * @param lfskeyi primary key, part of {@link #KEYLIST}
     */
    public LfsKeyObj(int lfskeyi)
    {
        super();
        clear();
        this.lfskeyi = lfskeyi;
        // The key is marked as modified here. The default constructor leaves modifiedFields empty,
        // so the two constructors give different tracking state even for key 0.
        this.modifiedFields.add(LfsKeyObj.LFS_LFSKEYI_IDX);
    }
    //
    // Copy constructor
    //

    /**
     * Copy constructor.
     *
     * @param dataset dataset object to copy
     */
    public LfsKeyObj(LfsKeyObj dataset)
    {
        super();
        // assign overwrites the key and all three tracking collections, so no clear() call is
        // needed first.
        this.assign(dataset);
    }

    /**
     * Clones this object by creating a deep copy.
     *
     * @return cloned copy of this key object
     */
    @Override
    public LfsKeyObj clone()
    {
        // Goes through the copy constructor, so the copy fills its own modifiedFields,
        // fieldConditions and notBindableFields with the source's entries.
        return new LfsKeyObj(this);
    }
    //
    // createReferencedDataSet
    //

    /**
     * Creates a referenced DataSet
     *
     * @return created referenced DataSet
     */
    @Override
    public LfsData createReferencedDataSet()
    {
        return new LfsData();
    }
    //
    // DataSet methods
    //

    /**
     * Returns the number of fields in this dataSetObj
     *
     * @return number of fields
     */
    public int numFields()
    {
        return (LfsKeyObj.FIELDINFO.length);
    }
    //
    // Field info
    //

    /**
     * Returns the type of field for the given nIdx.
     *
     * @param nIdx Index in the structure
     *
     * @return The type of the field
     */
    public int getFieldType(int nIdx)
    {
        return LfsKeyObj.FIELDINFO[nIdx].getType();
    }
    //
    // getFieldName(nIdx)
    //

    /**
     * Returns the field name for the given nIdx.
     *
     * @param nIdx Index in Structure-
     *
     * @return The field name.
     */
    public String getFieldName(int nIdx)
    {
        return LfsKeyObj.FIELDINFO[nIdx].getField();
    }
    //
    // getFieldFlags(nIdx)
    //

    /**
     * Returns the field flags for the given nIdx.
     *
     * @param nIdx Index in the structure.
     *
     * @return The field mode.
     */
    public int getFieldFlags(int nIdx)
    {
        return (LfsKeyObj.FIELDINFO[nIdx].getFlags());
    }
    //
    // getFieldLen(nIdx)
    //

    /**
     * Returns the length of the given nIdx.
     *
     * @param nIdx Index in the structure.
     *
     * @return The field length.
     */
    public int getFieldLen(int nIdx)
    {
        return (LfsKeyObj.FIELDINFO[nIdx].getLength());
    }
    //
    // createDataSet
    //

    /**
     * Creates a new instance of this object.
     *
     * <p>Do be careful with calling this method if a class derives from this class. In this case you should
     * also override this method.</p>
     *
     * @return new instance
     */
    @Override
    public LfsKeyObj createDataSet()
    {
        return (new LfsKeyObj());
    }
    //
    // getTabName
    //

    /**
     * Returns the table name related to this dataSetObj.
     *
     * @return the table name.
     */
    public String getTabName()
    {
        return LfsKeyObj.TABLEINFO.getTable();
    }
    //
    // getFieldInfoArr
    //

    /**
     * Returns the field info array of this table.
     *
     * @return The field info array.
     */
    public FieldInfo[] getFieldInfoArr()
    {
        return LfsKeyObj.FIELDINFO;
    }
    //
    // getTableInfo
    //

    /**
     * Returns the table info object of this table.
     *
     * @return The table info object.
     */
    public TableInfo getTableInfo()
    {
        return LfsKeyObj.TABLEINFO;
    }
    //
    // getTableRefInfo()
    //

    /**
     * Returns the table reference info array for this dataSetObj.
     *
     * @return the table reference info array, empty for this key object
     */
    public TableRefInfo[] getTableRefInfo()
    {
        // Returns a new empty array on every call, because this key object references no other
        // table.
        return new TableRefInfo[0];
    }
    //
    // assign
    //

    /**
     * Assigns another DataSet to this one
     *
     * @param value The DataSet
     */
    public void assign(AbstractDataSet value)
    {
        // A null argument fails here. An object of any other class fails below with
        // IllegalArgumentException, even if it is another DataSetKey.
        SafeGuard.notNull(value, "DataSet to assign missing");
        if (value instanceof LfsKeyObj)
        {
            LfsKeyObj dataset = (LfsKeyObj) value;
            lfskeyi = dataset.lfskeyi;
            // Each tracking collection is cleared before the copy, so none of this object's
            // earlier state survives. A null collection on the source leaves the target's
            // collection empty.
            modifiedFields.clear();
            if (dataset.getModifiedFields() != null)
                modifiedFields.addAll(dataset.getModifiedFields());
            fieldConditions.clear();
            if (dataset.getFieldConditions() != null)
                fieldConditions.putAll(dataset.getFieldConditions());
            notBindableFields.clear();
            if (dataset.getNotBindableFields() != null)
                notBindableFields.addAll(dataset.getNotBindableFields());
        }
        else
            throw new IllegalArgumentException("Expected LfsKeyObj");
    }
    //
    // clear
    //

    /**
     * Clears the dataSet, i.e. sets all fields to defaults.
     */
    @Override
    public void clear()
    {
        // Only modifiedFields is reset. fieldConditions and notBindableFields keep their entries.
        modifiedFields.clear();
        lfskeyi = 0;
    }
    //
    // equals
    //

    /**
     * Object equality.
     *
     * @param value object to compare with
     *
     * @return flag signalizing whether this instance is equivalent to the given object
     */
    @Override
    public boolean equals(Object value)
    {
        if (this == value)
            return true;
        if (value instanceof LfsKeyObj)
        {
            LfsKeyObj other = (LfsKeyObj) value;
            // Only the key is compared. Modified flags and conditions play no part, so two keys
            // with the same lfskeyi are equal whatever else was set on them.
            return (lfskeyi == other.lfskeyi);
        }
        return (false);
    }
    //
    // hashCode
    //

    /**
     * Hash smearing function to achieve better distribution.
     *
     * @param hashCode original hash code
     *
     * @return joined and smeared hash code
     */
    private final int smear(int hashCode)
    {
        // Folds high bits into the low bits. Values 0 to 15 come out unchanged, while 0x100000
        // becomes 0x112113.
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return (hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4));
    }

    /**
     * Object hash code.
     *
     * @return hash code of the fields that are unique and represent this object.
     *
     * @see #equals(Object)
     */
    @Override
    public int hashCode()
    {
        // The key is smeared here, but getCMHash returns the raw key, so the two hashes can
        // differ: key 16 smears to 17.
        return (smear(lfskeyi));
    }

    /**
     * Raw key without smearing. Equal keys still give equal values, which keeps it consistent with
     * equals.
     */
    public int getCMHash()
    {
        return (lfskeyi);
    }
    //
    // Type specific get methods
    //     Implementation of the abstract methods from the DataSet class
    //

    /**
     * Returns the value of the field for the given index of type long or for derived int.
     * <p>
     * If the field cannot be returned as the requested type then an IllegalArgumentException will
     * be thrown. That means, each field has type knowledge of it's own.
     *
     * @param nIdx Index in the structure.
     *
     * @return The value of the field
     *
     * @throws IllegalArgumentException If the type cannot be converted as the requested type.
     */
    public int getLongField(int nIdx)
    {
        // Only lfskeyi is numeric. Any other index throws, including indexes outside FIELDINFO.
        switch (nIdx)
        {
            case LFS_LFSKEYI_IDX:
            {
                return (lfskeyi);
            }
            default:
                throw (new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString()));
        }
    }

    /**
     * Sets the value of the field by index of type long.
     *
     * @param nIdx  Index in the structure
     * @param value the value of the field to set
     *
     * @throws IllegalArgumentException If the type cannot be converted as the requested type
     */
    public void setLongField(int nIdx, int value)
    {
        switch (nIdx)
        {
            case LFS_LFSKEYI_IDX:
            {
                lfskeyi = value;
                // Recording the index makes this write show up as a change of the key, just like
                // setLfskeyi.
                modifiedFields.add(nIdx);
                break;
            }
            default:
                throw (new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString()));
        }
    }

    @Override
    public int getNumericField(int nIdx)
    {
        switch (nIdx)
        {
            case LFS_LFSKEYI_IDX:
            {
                return (lfskeyi);
            }
            default:
                throw (new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString()));
        }
    }
    //
    // getKeyList()
    //

    /**
     * Returns the index list to get the key fields of this structure
     *
     * @return the key list with the index.
     */
    public int[] getKeyList()
    {
        return (LfsKeyObj.KEYLIST);
    }
    //
    // get/set/isset lfskeyi
    //

    /**
     * Sets the lfskeyi field with the given value.
     *
     * @param value value to set
     */
    public void setLfskeyi(int value)
    {
        lfskeyi = value;
        modifiedFields.add(LfsKeyObj.LFS_LFSKEYI_IDX);
    }

    /**
     * Returns the lfskeyi field.
     *
     * @return the lfskeyi field
     */
    public int getLfskeyi()
    {
        return (lfskeyi);
    }

    /**
     * Sets the lfskeyi field with the given value and condition.
     *
     * @param value     value to set
     * @param condition condition to store
     */
    public void setLfskeyi(int value, ConditionEnum condition)
    {
        setLfskeyi(value);
        // The value is set first, so the key is both marked modified and carries the condition
        // under the same index. A later call replaces the stored condition.
        fieldConditions.put(LfsKeyObj.LFS_LFSKEYI_IDX, condition);
    }

    //
    // convert to dataset
    //

    /**
     * Converts a given string to an instance of this class
     * <p>
     * <b>Note:</b> This is a factory method.
     *
     * @param lfskeyi string to be converted
     *
     * @return an instance of this class
     */
    public static LfsKeyObj toLfsKeyObj(String lfskeyi)
    {
        // Integer.parseInt throws NumberFormatException for null, empty or non-numeric text. For
        // example, "42" yields key 42, already marked as modified.
        return (new LfsKeyObj(Integer.parseInt(lfskeyi)));
    }
}
