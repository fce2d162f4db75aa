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

/**
 * Dataset for table "lft", with int key lftkeyi, text lftnamc and short lfttyps. hashCode,
 * getCMHash and createKeyObj use lftkeyi only.
 */
public final class LftData extends DataSet implements Cloneable, CMHashable
{
    private static final long serialVersionUID = 1L;
    //
    // Field indexes
    //
    /**
     * Field index for LFT contained in {@link LftData}.
     */
    public static final int LFT_LFTKEYI_IDX = 0; // INTEGER keyi = PRIMARY KEY
    /**
     * Field index for LFT contained in {@link LftData}.
     */
    public static final int LFT_LFTNAMC_IDX = 1; // TEXT lftnamc
    /**
     * Field index for LFT contained in {@link LftData}.
     */
    public static final int LFT_LFTTYPS_IDX = 2; // SMALLINT lfttyps
    //
    // This table in general
    //
    public static final FieldInfo[] FIELDINFO =
            {
                    new FieldInfo(
                            LFT_LFTKEYI_IDX,
                            1,
                            2,
                            "lftkeyi",
                            0,
                            0
                    ),
                    new FieldInfo(
                            LFT_LFTNAMC_IDX,
                            0,
                            14,
                            "lftnamc",
                            6,
                            0
                    ),
                    new FieldInfo(
                            LFT_LFTTYPS_IDX,
                            2,
                            1,
                            "lfttyps",
                            0,
                            0
                    )
            };
    public static final TableInfo TABLEINFO = new TableInfo("lft", LftData.FIELDINFO, 0);
    //
    // Keylist
    //
    private static final int[] KEYLIST =
            {
                    LftData.LFT_LFTKEYI_IDX
            };
    //
    // Fields
    //
    private int lftkeyi;
    private String lftnamc;
    private short lfttyps;
    //
    // Default constructor
    //

    /**
     * Default constructor.
     */
    public LftData()
    {
        super();
        clear();
    }
    //
    // Key constructor
    //

    /**
     * Constructor with key object
     *
     * @param key key object
     */
    public LftData(LftKeyObj key)
    {
        super();
        clear();
        // A null key throws NullPointerException here. Only the key is taken from it; lftnamc and
        // lfttyps keep the defaults set by clear.
        lftkeyi = key.getLftkeyi();
        // modifiedFields is reset, then every KEYLIST index is added, so only key fields count as
        // modified. With KEYLIST holding just LFT_LFTKEYI_IDX, this matches the int constructor.
        modifiedFields.clear();
        for (int lLoop = 0; lLoop < getKeyList().length; lLoop++)
        {
            modifiedFields.add(getKeyList()[lLoop]);
        }
    }
    //
    // Key constructor by support of single key
    //

    /**
     * Constructor with key fields.
     *
     * @param lftkeyi primary key, part of {@link #KEYLIST}
     */
    public LftData(int lftkeyi)
    {
        super();
        clear();
        this.lftkeyi = lftkeyi;
        // Only the key is marked modified; the other fields keep their clear() defaults unmarked.
        this.modifiedFields.add(LftData.LFT_LFTKEYI_IDX);
    }
    //
    // Copy constructor
    //

    /**
     * Copy constructor.
     *
     * @param dataset dataset object to copy
     */
    public LftData(LftData dataset)
    {
        super();
        // assign overwrites all values and all three tracking collections, so no clear() call is
        // needed first.
        this.assign(dataset);
    }

    /**
     * Clones this object by creating a deep copy.
     *
     * @return cloned subclass of {@link DataSet}
     */
    @Override
    public LftData clone()
    {
        return new LftData(this);
    }
    //
    // numLftFields()
    //

    /**
     * Returns the number of fields in this dataSetObj
     *
     * @return the number of fields.
     */
    public static int numLftFields()
    {
        return (LftData.FIELDINFO.length);
    }
    //
    // getLftFieldType(index)
    //

    /**
     * @param nIdx Index in Structure-.
     *
     * @return The type of the field according to index.
     */
    public static int getLftFieldType(int nIdx)
    {
        return (LftData.FIELDINFO[nIdx].getType());
    }
    //
    // getLftFieldName(index)
    //

    /**
     * @param nIdx Index in Structure
     *
     * @return The name of the field according to index.
     */
    public static String getLftFieldName(int nIdx)
    {
        return (LftData.FIELDINFO[nIdx].getField());
    }
    //
    // getLftFieldFlags(index)
    //

    /**
     * @param nIdx Index in Structure.
     *
     * @return the field flags according to the field Index.
     */
    public static int getLftFieldFlags(int nIdx)
    {
        return (LftData.FIELDINFO[nIdx].getFlags());
    }
    //
    // getLftFieldLength(index)
    //

    /**
     * @param nIdx Index Structure
     *
     * @return The lenght of the field according to index
     */
    public static int getLftFieldLength(int nIdx)
    {
        return (LftData.FIELDINFO[nIdx].getLength());
    }
    //
    // findLftField
    //

    /**
     * Returns the index of a field for the given field name.
     *
     * @param fieldName name to search for
     *
     * @return index of the field
     */
    public static int findLftField(String fieldName)
    {
        // indexOf returning -1 is treated as no match and becomes an IllegalArgumentException that
        // names the field.
        int result = indexOf(LftData.class, fieldName);
        if (result != -1)
            return result;
        throw new IllegalArgumentException("Illegal field name: " + fieldName);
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
        return (LftData.FIELDINFO.length);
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
    @Override
    public int getFieldType(int nIdx)
    {
        return (LftData.FIELDINFO[nIdx].getType());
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
        return (LftData.FIELDINFO[nIdx].getField());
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
        return (LftData.FIELDINFO[nIdx].getFlags());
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
        return (LftData.FIELDINFO[nIdx].getLength());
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
    public LftData createDataSet()
    {
        return (new LftData());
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
        return LftData.TABLEINFO.getTable();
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
        return LftData.FIELDINFO;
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
        return LftData.TABLEINFO;
    }
    //
    // getTableRefInfo()
    //

    /**
     * Returns the table reference info array for this dataSetObj.
     *
     * @return the table reference info array
     */
    public TableRefInfo[] getTableRefInfo()
    {
        // Returns the shared static array of tables that reference lftkeyi, not a copy.
        return (LftDataRef.TABLEREFINFO);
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
        // A null argument fails here. Any class other than LftData fails below with
        // IllegalArgumentException.
        SafeGuard.notNull(value, "DataSet to assign missing");
        if (value instanceof LftData)
        {
            LftData dataset = (LftData) value;
            lftkeyi = dataset.lftkeyi;
            lftnamc = dataset.lftnamc;
            lfttyps = dataset.lfttyps;
            // Each tracking collection is cleared before the copy. A null collection on the source
            // leaves the target's collection empty.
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
            throw new IllegalArgumentException("Expected LftData");
    }
    //
    // clear
    //

    /**
     * Clears the dataSet, i.e. sets all fields to defaults.
     */
    public void clear()
    {
        // Only modifiedFields is reset. fieldConditions and notBindableFields keep their entries.
        modifiedFields.clear();
        lftkeyi = 0;
        // An empty string, not null, matches the rule that the setters reject null.
        lftnamc = "";
        lfttyps = 0;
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

        if (value instanceof LftData)
        {
            LftData other = (LftData) value;
            // equals compares all three fields while hashCode uses only the key. This is
            // consistent, because equal objects always share lftkeyi. Objects.equals also copes
            // with a null lftnamc.
            return (lftkeyi == other.lftkeyi &&
                    Objects.equals(lftnamc, other.lftnamc) && lfttyps == other.lfttyps);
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
        // Values 0 to 15 come out unchanged, while 0x100000 becomes 0x112113.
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
        // The key is smeared here, but getCMHash returns it raw; key 16 gives 17 here and 16
        // there.
        return (smear(lftkeyi));
    }

    public int getCMHash()
    {
        return (lftkeyi);
    }
    //
    // Type specific get methods
    //     Implementation of the abstract methods from the DataSet class
    //

    /**
     * Returns the value of the field for the given index of type <tt>short</tt>.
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
    @Override
    public short getShortField(int nIdx)
    {
        // Only lfttyps is a short, so asking for the key or the name throws.
        switch (nIdx)
        {
            case LFT_LFTTYPS_IDX:
            {
                return (lfttyps);
            }
            default:
                throw (new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString()));
        }
    }

    /**
     * Sets the value of the field by index of type <tt>short</tt>.
     *
     * @param nIdx  Index in the structure
     * @param value the value of the field to set
     *
     * @throws IllegalArgumentException If the type cannot be converted as the requested type
     */
    @Override
    public void setShortField(int nIdx, short value)
    {
        // Writability is checked before the index, so a read-only object throws even for an
        // invalid index.
        assertIsWriteable();
        switch (nIdx)
        {
            case LFT_LFTTYPS_IDX:
            {
                lfttyps = value;
                modifiedFields.add(nIdx);
                break;
            }
            default:
                throw (new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString()));
        }
    }

    /**
     * Returns the value of the field for the given index of type <tt>int</tt> or for derived int.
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
    @Override
    public int getLongField(int nIdx)
    {
        // "Long" here means the int key. lfttyps is not returned here; use getShortField or
        // getNumericField for it.
        switch (nIdx)
        {
            case LFT_LFTKEYI_IDX:
            {
                return (lftkeyi);
            }
            default:
                throw (new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString()));
        }
    }

    /**
     * Sets the value of the field by index of type <tt>int</tt>.
     *
     * @param nIdx  Index in the structure
     * @param value the value of the field to set
     *
     * @throws IllegalArgumentException If the type cannot be converted as the requested type
     */
    @Override
    public void setLongField(int nIdx, int value)
    {
        assertIsWriteable();
        switch (nIdx)
        {
            case LFT_LFTKEYI_IDX:
            {
                lftkeyi = value;
                modifiedFields.add(nIdx);
                break;
            }
            default:
                throw (new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString()));
        }
    }

    /**
     * Returns the value of the field for the given index of type <tt>String</tt>.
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
    @Override
    public String getStringField(int nIdx)
    {
        switch (nIdx)
        {
            case LFT_LFTNAMC_IDX:
            {
                return (lftnamc);
            }
            default:
                throw (new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString()));
        }
    }

    /**
     * Sets the value of the field by index of type <tt>String</tt>.
     *
     * @param nIdx  Index in the structure
     * @param value the value of the field to set
     *
     * @throws IllegalArgumentException If the type cannot be converted as the requested type
     */
    @Override
    public void setStringField(int nIdx, String value)
    {
        assertIsWriteable();
        // Null is rejected before the index is examined.
        SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx)
        {
            case LFT_LFTNAMC_IDX:
            {
                lftnamc = value;
                modifiedFields.add(nIdx);
                break;
            }
            default:
                throw (new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString()));
        }
    }

    /**
     * Returns the value of the field for the given index of type <tt>Numeric</tt>.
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
    public int getNumericField(int nIdx)
    {
        // Covers both numeric fields. lfttyps is widened to int, so short -1 gives int -1.
        switch (nIdx)
        {
            case LFT_LFTKEYI_IDX:
            {
                return (lftkeyi);
            }
            case LFT_LFTTYPS_IDX:
            {
                return (lfttyps);
            }
            default:
                throw (new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString()));
        }
    }
    //
    // createKeyObj()
    //

    /**
     * Creates key object for this DataSet.
     *
     * @return a {@link LftKeyObj} holding the key of this DataSet
     */
    @Override
    public LftKeyObj createKeyObj()
    {
        // Creates a new key object on each call, holding only the current lftkeyi; later changes
        // here do not reach it.
        return (new LftKeyObj(lftkeyi));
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
        return (LftData.KEYLIST);
    }
    //
    // get/set/isset lftkeyi
    //

    /**
     * Sets the lftkeyi field with the given value.
     *
     * @param value value to set
     */
    public void setLftkeyi(int value)
    {
        assertIsWriteable();
        lftkeyi = value;
        // Recording the index makes the write show up as a change of the key, as setLongField
        // does.
        modifiedFields.add(LftData.LFT_LFTKEYI_IDX);
    }

    /**
     * Returns the lftkeyi field.
     *
     * @return The lftkeyi.
     */
    public int getLftkeyi()
    {
        return (lftkeyi);
    }

    /**
     * Sets the lftkeyi field with the given value and condition.
     *
     * @param value     value to set
     * @param condition condition to store
     */
    public void setLftkeyi(int value, ConditionEnum condition)
    {
        // The value is set first, so the field is marked modified and carries the condition under
        // the same index. A later call replaces the condition.
        setLftkeyi(value);
        fieldConditions.put(LftData.LFT_LFTKEYI_IDX, condition);
    }

    //
    // set/get/is set lftnamc
    //

    public void setLftnamc(String value)
    {
        // Null is checked before writability, so a null value throws even on a writable object and
        // leaves lftnamc as it was.
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        lftnamc = value;
        modifiedFields.add(LftData.LFT_LFTNAMC_IDX);
    }

    /**
     * Returns the lftnamc field.
     *
     * @return The lftnamc.
     */
    public String getLftnamc()
    {
        return (lftnamc);
    }

    /**
     * Sets the lftnamc field with the given value and condition.
     *
     * @param value     value to set
     * @param condition condition to store
     */
    public void setLftnamc(String value, ConditionEnum condition)
    {
        // The value is set first, and the condition is then stored under the same index as the
        // modified flag.
        setLftnamc(value);
        fieldConditions.put(LftData.LFT_LFTNAMC_IDX, condition);
    }

    //
    // set/get/isset lfttyps
    //

    /**
     * Sets the lfttyps field with the given value.
     *
     * @param value value to set
     */
    public void setLfttyps(short value)
    {
        assertIsWriteable();
        lfttyps = value;
        modifiedFields.add(LftData.LFT_LFTTYPS_IDX);
    }

    /**
     * Returns the lfttyps field.
     *
     * @return The lfttyps.
     */
    public short getLfttyps()
    {
        return (lfttyps);
    }

    /**
     * Sets the lfttyps field with the given value and condition.
     *
     * @param value     value to set
     * @param condition condition to store
     */
    public void setLfttyps(short value, ConditionEnum condition)
    {
        // The value is set first, and the condition is then stored under the same index as the
        // modified flag.
        setLfttyps(value);
        fieldConditions.put(LftData.LFT_LFTTYPS_IDX, condition);
    }

    /**
     * The builder holds a private working copy. Each setter goes through the LftData setter, so
     * the same null and writability checks apply.
     */
    public static final class Builder
    {
        private final LftData data;

        /**
         * Creates builder to build {@link LftData}.
         */
        public Builder()
        {
            data = new LftData();
        }

        /**
         * Creates builder to build {@link LftData}, starting from a copy of the given data.
         */
        public Builder(LftData data)
        {
            // Cloning means changes made through the builder never reach the object passed in. A
            // null argument throws NullPointerException.
            this.data = data.clone();
        }

        public LftData build()
        {
            // Each build() returns an independent clone, so later builder calls do not alter
            // objects already built.
            return data.clone();
        }

        public Builder setLftkeyi(int value)
        {
            data.setLftkeyi(value);
            return this;
        }

        public Builder setLftkeyi(int value, ConditionEnum condition)
        {
            data.setLftkeyi(value, condition);
            return this;
        }

        public Builder setLftnamc(String value)
        {
            data.setLftnamc(value);
            return this;
        }

        public Builder setLftnamc(String value, ConditionEnum condition)
        {
            data.setLftnamc(value, condition);
            return this;
        }

        public Builder setLfttyps(short value)
        {
            data.setLfttyps(value);
            return this;
        }

        public Builder setLfttyps(short value, ConditionEnum condition)
        {
            data.setLfttyps(value, condition);
            return this;
        }

    }
}
