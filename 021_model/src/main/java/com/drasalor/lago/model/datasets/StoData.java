/*
 * Holds one row of the sto table as nine typed fields and records which of them have been set, so
 * later code can tell assigned values from defaults. Values enter through the typed setters,
 * through the index-based setLongField, setStringField and setDateTimeField, or through assign.
 * Each write adds the field's index to the inherited modifiedFields, and the condition overloads
 * also put a ConditionEnum into fieldConditions. The index constants, FIELDINFO, the switch cases
 * in the index-based accessors and KEYLIST must stay in step, since a field is reached by its
 * position. The nested Builder works on a private copy and hands out clones.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.dataset.TableInfo;
import com.drasalor.common.tools.dataset.TableRefInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.ConditionEnum;

import java.util.Date;
import java.util.Objects;

/**
 * DataSet for dir{sto}
 */
public final class StoData extends DataSet implements Cloneable, CMHashable
{

    private static final long serialVersionUID = 1L;

    /**
     * Positions 0 to 8 index FIELDINFO and select the switch cases in the index-based accessors:
     * 0, 1 and 8 are int fields, 2, 3 and 7 are String fields, and 4, 5 and 6 are Date fields.
     */
    public static final int STO_STOKEYI_IDX = 0; // Key
    public static final int STO_STOKTYKEYI_IDX = 1;
    public static final int STO_STOBEZC_IDX = 2;
    public static final int STO_STOINAC_IDX = 3;
    public static final int STO_STOVFRD_IDX = 4;
    public static final int STO_STOVTOD_IDX = 5;
    public static final int STO_STODLAD_IDX = 6;
    public static final int STO_STOIMPC_IDX = 7;
    public static final int STO_STOCLTKEYI_IDX = 8;

    /**
     * Entry order matches the index constants, so FIELDINFO[i] describes the field with index i;
     * numFields and the static lookups read its length and entries directly.
     */
    public static final FieldInfo[] FIELDINFO =
    {
        new FieldInfo(STO_STOKEYI_IDX, 1, 2, "stokeyi", 0, 0), // Key
        new FieldInfo(STO_STOKTYKEYI_IDX, 8, 2, "stoktykeyi", 0, 0),
        new FieldInfo(STO_STOBEZC_IDX, 0, 14, "stobezc", 80, 0),
        new FieldInfo(STO_STOINAC_IDX, 2, 14, "stoinac", 80, 0),
        new FieldInfo(STO_STOVFRD_IDX, 2, 8, "stovfrd", 0, 0),
        new FieldInfo(STO_STOVTOD_IDX, 2, 8, "stovtod", 0, 0),
        new FieldInfo(STO_STODLAD_IDX, 2, 8, "stodlad", 0, 0),
        new FieldInfo(STO_STOIMPC_IDX, 2, 14, "stoimpc", 100, 0),
        new FieldInfo(STO_STOCLTKEYI_IDX, 2, 2, "stocltkeyi", 0, LagoDbVersionEnum.LAGO_6_4_1.value),
    };

    /**
     * Table metadata shared by every instance; getTabName reads the table name from it, and
     * StoDataRef derives its reference entries from it.
     */
    public static final TableInfo TABLEINFO = new TableInfo("sto", FIELDINFO, 0);

    /**
     * Only stokeyi is a key field; getKeyList returns this same static array to every caller, and
     * the constructor taking a StoKeyObj marks each listed index as modified.
     */
    private static final int[] KEYLIST =
    {
        STO_STOKEYI_IDX
    }; // /< KeyField array

    private int stokeyi; // Key
    private int stoktykeyi;
    private String stobezc;
    private String stoinac;
    private Date stovfrd;
    private Date stovtod;
    private Date stodlad;
    private String stoimpc;
    private int stocltkeyi;

    /**
     * Starts from the defaults set by clear, with no field marked as modified.
     */
    public StoData()
    {
        this.clear();
    }

    /**
     * Takes only the key from the key object; the loop marks every index in KEYLIST, which here is
     * just 0, so the result matches StoData(key.getStokeyi()).
     */
    public StoData(StoKeyObj key)
    {
        this.clear();
        this.stokeyi = key.getStokeyi();
        modifiedFields.clear();
        int[] keyList = getKeyList();
        for (int f : keyList)
        {
            modifiedFields.add(f);
        }
    }

    /**
     * Marks only the key as modified, so the other fields keep the defaults from clear and count
     * as unset.
     */
    public StoData(final int stokeyi)
    {
        this.clear();
        this.stokeyi = stokeyi;
        modifiedFields.add(STO_STOKEYI_IDX);
    }

    /**
     * Does not call clear first; assign sets all nine fields and replaces the transient
     * collections with those of the source.
     */
    public StoData(final StoData dataset)
    {
        assign(dataset);
    }

    @Override
    public StoData clone()
    {
        // Goes through the copy constructor, so the clone has the same field values, modified set,
        // conditions and not-bindable set; its Date fields refer to the same Date objects as the
        // original because assign copies references.
        return new StoData(this);
    }

    /**
     * Static form of numFields, usable without an instance; both read FIELDINFO.length, here 9.
     */
    public static int numStoFields()
    {
        return FIELDINFO.length;
    }

    /**
     * An index outside 0 to 8 throws ArrayIndexOutOfBoundsException here and in the other
     * FIELDINFO lookups.
     */
    public static int getStoFieldType(final int nIdx)
    {
        return FIELDINFO[nIdx].getType();
    }

    public static String getStoFieldName(final int nIdx)
    {
        return FIELDINFO[nIdx].getField();
    }

    public static int getStoFieldFlags(final int nIdx)
    {
        return FIELDINFO[nIdx].getFlags();
    }

    public static int getStoFieldLength(final int nIdx)
    {
        return FIELDINFO[nIdx].getLength();
    }

    public static int findStoField(final String fieldName)
    {
        // DataSet.indexOf reports an unknown name as -1, which is turned into an
        // IllegalArgumentException instead of being returned as a negative index.
        int idx = DataSet.indexOf(StoData.class, fieldName);
        if (idx != -1)
        {
            return idx;
        }
        throw new IllegalArgumentException("Illegal field name: " + fieldName);

    }

    public int numFields()
    {
        return FIELDINFO.length;
    }

    @Override
    public int getFieldType(final int nIdx)
    {
        return FIELDINFO[nIdx].getType();
    }

    public String getFieldName(final int nIdx)
    {
        return FIELDINFO[nIdx].getField();
    }

    public int getFieldFlags(final int nIdx)
    {
        return FIELDINFO[nIdx].getFlags();
    }

    public int getFieldLen(final int nIdx)
    {
        return FIELDINFO[nIdx].getLength();
    }

    @Override
    public StoData createDataSet()
    {
        return new StoData();
    }

    public String getTabName()
    {
        return TABLEINFO.getTable();
    }

    public FieldInfo[] getFieldInfoArr()
    {
        return FIELDINFO;
    }

    public TableInfo getTableInfo()
    {
        return TABLEINFO;
    }

    public TableRefInfo[] getTableRefInfo()
    {
        // The shared static array from StoDataRef is returned, not a copy.
        return StoDataRef.TABLEREFINFO;
    }

    /**
     * Only another StoData is accepted: null is rejected by SafeGuard.notNull, and any other type
     * throws IllegalArgumentException without changing this object.
     */
    public void assign(final AbstractDataSet value)
    {
        SafeGuard.notNull(value, "DataSet to assign missing");
        if (value instanceof StoData)
        {
            final StoData dataset = (StoData) value;
            stokeyi = dataset.stokeyi;
            stoktykeyi = dataset.stoktykeyi;
            stobezc = dataset.stobezc;
            stoinac = dataset.stoinac;
            // Dates are copied by reference, so both datasets share the same Date instances until
            // a setter replaces one.
            stovfrd = dataset.stovfrd;
            stovtod = dataset.stovtod;
            stodlad = dataset.stodlad;
            stoimpc = dataset.stoimpc;
            stocltkeyi = dataset.stocltkeyi;
            // Copy transient Fields from DataSet:
            modifiedFields.clear();
            // Each transient collection is emptied first and then filled only when the source's
            // getter returns non-null, so a null source collection leaves this one empty.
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

            return;
        }
        throw new IllegalArgumentException("Expected StoData");
    }

    public void clear()
    {

        // Only modifiedFields is emptied here; fieldConditions and notBindableFields keep their
        // entries.
        modifiedFields.clear();

        stokeyi = 0;
        stoktykeyi = 0;
        stobezc = "";
        stoinac = "";
        // Each date field gets its own Date built from the default date's millisecond value, so
        // changing one of these Date objects does not change the other two.
        stovfrd = new Date(CMDate.getDefaultDate().getTime());
        stovtod = new Date(CMDate.getDefaultDate().getTime());
        stodlad = new Date(CMDate.getDefaultDate().getTime());
        stoimpc = "";
        stocltkeyi = 0;
    }

    @Override
    public boolean equals(final Object value)
    {
        if (this == value)
        {
            return true;
        }
        if (value instanceof StoData other)
        {
            // All nine fields take part, while hashCode uses only stokeyi; equal objects therefore
            // always share a key and a hash, and objects with the same key but other differing
            // fields collide in hash yet stay unequal.
            return (stokeyi == other.stokeyi //
                            && stoktykeyi == other.stoktykeyi //
                            && Objects.equals(stobezc, other.stobezc) //
                            && Objects.equals(stoinac, other.stoinac) //
                            && Objects.equals(stovfrd, other.stovfrd) //
                            && Objects.equals(stovtod, other.stovtod) //
                            && Objects.equals(stodlad, other.stodlad) //
                            && Objects.equals(stoimpc, other.stoimpc) //
                            && stocltkeyi == other.stocltkeyi);
        }
        return false;
    }

    /**
     * Folds higher bits of the key into lower ones. For 4096 the first step XORs in 4096>>>12 = 1
     * to give 4097, and the second gives 4097 ^ 32 ^ 256 = 4385.
     */
    private final int smear(int hashCode)
    {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode()
    {
        return smear(stokeyi);
    }

    /**
     * Unlike hashCode, returns the raw key with no bit mixing.
     */
    public int getCMHash()
    {
        return stokeyi;
    }

    @Override
    public int getLongField(final int nIdx)
    {
        // Only the int fields at 0, 1 and 8 are served; a String or Date index, or any other
        // value, throws IllegalArgumentException with the type-mismatch text.
        switch (nIdx)
        {
            case 0:
                return stokeyi;
            case 1:
                return stoktykeyi;
            case 8:
                return stocltkeyi;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH
                                .toString());
        }
    }

    @Override
    public void setLongField(final int nIdx, final int value)
    {
        // The writeability check runs before the index is examined, and a bad index throws before
        // modifiedFields.add, so a failed call leaves both the value and the modified set
        // unchanged.
        assertIsWriteable();
        switch (nIdx)
        {
            case 0:
                stokeyi = value;
                break;
            case 1:
                stoktykeyi = value;
                break;
            case 8:
                stocltkeyi = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH
                                .toString());
        }

        modifiedFields.add(nIdx);
    }

    @Override
    public String getStringField(final int nIdx)
    {
        switch (nIdx)
        {
            case 2:
                return stobezc;
            case 3:
                return stoinac;
            case 7:
                return stoimpc;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH
                                .toString());
        }
    }

    @Override
    public void setStringField(final int nIdx, final String value)
    {
        assertIsWriteable();
        // Writeability is checked before null here, whereas the typed setters such as setStobezc
        // check null first, so which exception a null on a read-only dataset raises depends on the
        // path taken.
        SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx)
        {
            case 2:
                stobezc = value;
                break;
            case 3:
                stoinac = value;
                break;
            case 7:
                stoimpc = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH
                                .toString());
        }

        modifiedFields.add(nIdx);
    }

    @Override
    public Date getDateTimeField(final int nIdx)
    {
        switch (nIdx)
        {
            case 4:
                return stovfrd;
            case 5:
                return stovtod;
            case 6:
                return stodlad;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH
                                .toString());
        }
    }

    @Override
    public void setDateTimeField(final int nIdx, final Date value)
    {
        assertIsWriteable();
        // The passed Date is stored as the same reference, so later changes to that object show
        // through getDateTimeField and the typed getters.
        SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx)
        {
            case 4:
                stovfrd = value;
                break;
            case 5:
                stovtod = value;
                break;
            case 6:
                stodlad = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH
                                .toString());
        }

        modifiedFields.add(nIdx);
    }

    /**
     * Returns the same values for the same indices as getLongField.
     */
    public int getNumericField(final int nIdx)
    {
        switch (nIdx)
        {
            case 0:
                return stokeyi;
            case 1:
                return stoktykeyi;
            case 8:
                return stocltkeyi;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH
                                .toString());
        }
    }

    @Override
    public StoKeyObj createKeyObj()
    {
        // The key object carries only stokeyi, and its constructor marks that index as modified.
        return new StoKeyObj(stokeyi);
    }

    public int[] getKeyList()
    {
        return KEYLIST;
    }

    /**
     * Changing the key also changes hashCode and getCMHash, so a dataset already placed in a
     * hash-based collection is no longer found under its old hash.
     */
    public void setStokeyi(final int value)
    {
        assertIsWriteable();
        stokeyi = value;

        modifiedFields.add(STO_STOKEYI_IDX);
    }

    public int getStokeyi()
    {

        return stokeyi;
    }

    /**
     * Runs the plain setter first, so its checks apply and a failing check records no condition;
     * the new condition replaces any earlier one for this field.
     */
    public void setStokeyi(final int value, final ConditionEnum condition)
    {
        setStokeyi(value);
        fieldConditions.put(STO_STOKEYI_IDX, condition);
    }

    public void setStoktykeyi(final int value)
    {
        assertIsWriteable();
        stoktykeyi = value;

        modifiedFields.add(STO_STOKTYKEYI_IDX);
    }

    public int getStoktykeyi()
    {

        return stoktykeyi;
    }

    public void setStoktykeyi(final int value, final ConditionEnum condition)
    {
        setStoktykeyi(value);
        fieldConditions.put(STO_STOKTYKEYI_IDX, condition);
    }

    public void setStobezc(final String value)
    {
        // Null is rejected before the writeability check, and before the field or the modified set
        // changes.
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        stobezc = value;

        modifiedFields.add(STO_STOBEZC_IDX);
    }

    public String getStobezc()
    {

        return stobezc;
    }

    public void setStobezc(final String value, final ConditionEnum condition)
    {
        setStobezc(value);
        fieldConditions.put(STO_STOBEZC_IDX, condition);
    }

    public void setStoinac(final String value)
    {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        stoinac = value;

        modifiedFields.add(STO_STOINAC_IDX);
    }

    public String getStoinac()
    {

        return stoinac;
    }

    public void setStoinac(final String value, final ConditionEnum condition)
    {
        setStoinac(value);
        fieldConditions.put(STO_STOINAC_IDX, condition);
    }

    public void setStovfrd(final Date value)
    {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        stovfrd = value;

        modifiedFields.add(STO_STOVFRD_IDX);
    }

    public Date getStovfrd()
    {

        return stovfrd;
    }

    public void setStovfrd(final Date value, final ConditionEnum condition)
    {
        setStovfrd(value);
        fieldConditions.put(STO_STOVFRD_IDX, condition);
    }

    public void setStovtod(final Date value)
    {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        stovtod = value;

        modifiedFields.add(STO_STOVTOD_IDX);
    }

    public Date getStovtod()
    {

        return stovtod;
    }

    public void setStovtod(final Date value, final ConditionEnum condition)
    {
        setStovtod(value);
        fieldConditions.put(STO_STOVTOD_IDX, condition);
    }

    public void setStodlad(final Date value)
    {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        stodlad = value;

        modifiedFields.add(STO_STODLAD_IDX);
    }

    public Date getStodlad()
    {

        return stodlad;
    }

    public void setStodlad(final Date value, final ConditionEnum condition)
    {
        setStodlad(value);
        fieldConditions.put(STO_STODLAD_IDX, condition);
    }

    public void setStoimpc(final String value)
    {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        stoimpc = value;

        modifiedFields.add(STO_STOIMPC_IDX);
    }

    public String getStoimpc()
    {

        return stoimpc;
    }

    public void setStoimpc(final String value, final ConditionEnum condition)
    {
        setStoimpc(value);
        fieldConditions.put(STO_STOIMPC_IDX, condition);
    }

    public void setStocltkeyi(final int value)
    {
        assertIsWriteable();
        stocltkeyi = value;

        modifiedFields.add(STO_STOCLTKEYI_IDX);
    }

    public int getStocltkeyi()
    {

        return stocltkeyi;
    }

    public void setStocltkeyi(final int value, final ConditionEnum condition)
    {
        setStocltkeyi(value);
        fieldConditions.put(STO_STOCLTKEYI_IDX, condition);
    }

    /**
     * Builder Class for StoData
     *
     */
    public static final class Builder
    {

        /**
         * The builder's private working copy; setters change it in place, and it is never handed
         * out directly.
         */
        private final StoData data;

        public Builder()
        {
            data = new StoData();
        }

        public Builder(final StoData data)
        {
            // Cloning the argument means later builder calls do not touch the caller's object,
            // apart from Date objects shared through the clone.
            this.data = data.clone();
        }

        public StoData build()
        {
            // Each call returns a new clone, so build can be called several times and the builder
            // can keep changing its copy without affecting earlier results.
            return this.data.clone();
        }

        public Builder setStokeyi(final int value)
        {
            data.setStokeyi(value);
            return this;
        }


        public Builder setStokeyi(final int value, final ConditionEnum condition)
        {
            // The condition variants forward to the StoData overloads, so both the value and the
            // condition end up in the working copy.
            data.setStokeyi(value, condition);
            return this;
        }

        public Builder setStoktykeyi(final int value)
        {
            data.setStoktykeyi(value);
            return this;
        }


        public Builder setStoktykeyi(final int value, final ConditionEnum condition)
        {
            data.setStoktykeyi(value, condition);
            return this;
        }

        public Builder setStobezc(final String value)
        {
            data.setStobezc(value);
            return this;
        }


        public Builder setStobezc(final String value, final ConditionEnum condition)
        {
            data.setStobezc(value, condition);
            return this;
        }

        public Builder setStoinac(final String value)
        {
            data.setStoinac(value);
            return this;
        }


        public Builder setStoinac(final String value, final ConditionEnum condition)
        {
            data.setStoinac(value, condition);
            return this;
        }

        public Builder setStovfrd(final Date value)
        {
            data.setStovfrd(value);
            return this;
        }


        public Builder setStovfrd(final Date value, final ConditionEnum condition)
        {
            data.setStovfrd(value, condition);
            return this;
        }

        public Builder setStovtod(final Date value)
        {
            data.setStovtod(value);
            return this;
        }


        public Builder setStovtod(final Date value, final ConditionEnum condition)
        {
            data.setStovtod(value, condition);
            return this;
        }

        public Builder setStodlad(final Date value)
        {
            data.setStodlad(value);
            return this;
        }


        public Builder setStodlad(final Date value, final ConditionEnum condition)
        {
            data.setStodlad(value, condition);
            return this;
        }

        public Builder setStoimpc(final String value)
        {
            data.setStoimpc(value);
            return this;
        }


        public Builder setStoimpc(final String value, final ConditionEnum condition)
        {
            data.setStoimpc(value, condition);
            return this;
        }

        public Builder setStocltkeyi(final int value)
        {
            data.setStocltkeyi(value);
            return this;
        }


        public Builder setStocltkeyi(final int value, final ConditionEnum condition)
        {
            data.setStocltkeyi(value, condition);
            return this;
        }
    }
}
