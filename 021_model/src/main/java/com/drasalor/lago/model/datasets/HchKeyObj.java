/*
 * Holds only the three key values of an hch row: the object key, the type code and the name. It
 * uses the same indices and field metadata as HchData, without the date. Setters record their
 * index in modifiedFields, and the condition overloads store a ConditionEnum in fieldConditions,
 * but none of its writes check writeability. HchData.createKeyObj produces one from a dataset,
 * HchData's key constructor turns one back into a dataset, and toHchKeyObj builds one from three
 * strings.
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
import com.drasalor.lago.model.enums.HchTypeEnum;

import java.util.Objects;

public final class HchKeyObj extends DataSetKey implements Cloneable,CMHashable {

    private static final long serialVersionUID = 1L;
    
    /**
     * Same index values as in HchData, so a key-field index means the same field on either class.
     */
    public static final int HCH_HCHOBJKEYI_IDX = 0;
    public static final int HCH_HCHTYPS_IDX = 1;
    public static final int HCH_HCHBNUNAMC_IDX = 2;

    /**
     * The same entries as the first three of HchData.FIELDINFO; index 3 is out of range here.
     */
    public static final FieldInfo[] FIELDINFO = {
        new FieldInfo(HCH_HCHOBJKEYI_IDX, 1, 16, "hchobjkeyi", 0, 0),
        new FieldInfo(HCH_HCHTYPS_IDX, 1, 1, "hchtyps", 0, 0),
        new FieldInfo(HCH_HCHBNUNAMC_IDX, 1, 14, "hchbnunamc", 20, 0)
    };

    public static final TableInfo TABLEINFO = new TableInfo("hch", FIELDINFO, LagoDbVersionEnum.LAGO_5_22_0.value);

    private static final int[] KEYLIST = {
        0, 1, 2
    };

    private long hchobjkeyi;

    private short hchtyps;

    private String hchbnunamc;

    public HchKeyObj()
    {
        clear();
    }

    /**
     * All three key indices are marked as modified, as in HchData's matching constructor.
     */
    public HchKeyObj(long hchobjkeyi, short hchtyps, String hchbnunamc)
    {
        clear();
        this.hchobjkeyi = hchobjkeyi;
        this.hchtyps = hchtyps;
        this.hchbnunamc = hchbnunamc;
        modifiedFields.add(0);
        modifiedFields.add(1);
        modifiedFields.add(2);
    }

    public HchKeyObj(HchKeyObj dataset)
    {
        // assign copies both the values and the tracking collections of the source.
        assign(dataset);
    }

    @Override
    public HchKeyObj clone()
    {
        return new HchKeyObj(this);
    }

    @Override
    public HchData createReferencedDataSet()
    {
        // Returns an empty HchData; this key's values are not copied into it.
        return new HchData();
    }

    @Override
    public int numFields() {
        return FIELDINFO.length;
    }

    @Override
    public int getFieldType(int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    @Override
    public String getFieldName(int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    @Override
    public int getFieldFlags(int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    @Override
    public int getFieldLen(int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    @Override
    public HchKeyObj createDataSet() {
        return new HchKeyObj();
    }    
    
    @Override
    public String getTabName() {
        return TABLEINFO.getTable();
    }
    
    @Override
    public FieldInfo[] getFieldInfoArr() {
        return FIELDINFO;
    }
    
    public TableInfo getTableInfo() {
        return TABLEINFO;
    }

    @Override
    public TableRefInfo[] getTableRefInfo()
    {
        // A key reports no references; a new empty array is returned on every call.
        return new TableRefInfo[0];
    }

    @Override
    public void assign(AbstractDataSet value)
    {
        // Follows the same rules as HchData.assign: null is rejected by SafeGuard, any other type
        // by IllegalArgumentException, and the tracking collections are cleared and refilled from
        // the source.
        SafeGuard.notNull(value, "DataSet to assign missing");

        if (value instanceof HchKeyObj) {
            HchKeyObj dataset = (HchKeyObj)value;

            this.hchobjkeyi = dataset.hchobjkeyi;
            this.hchtyps = dataset.hchtyps;
            this.hchbnunamc = dataset.hchbnunamc;

            modifiedFields.clear();

            if (dataset.getModifiedFields() != null) {
                modifiedFields.addAll(dataset.getModifiedFields());
            }

            fieldConditions.clear();

            if (dataset.getFieldConditions() != null) {
                fieldConditions.putAll(dataset.getFieldConditions());
            }

            notBindableFields.clear();

            if (dataset.getNotBindableFields() != null) {
                notBindableFields.addAll(dataset.getNotBindableFields());
            }
        }
        else {
            throw new IllegalArgumentException("Expected HchKeyObj");
        }
    }

    @Override
    public void clear()
    {
        // Resets the values and modifiedFields; fieldConditions and notBindableFields keep their
        // entries.
        modifiedFields.clear();

        hchobjkeyi = 0;
        hchtyps = 0;
        hchbnunamc = "";

    }

    @Override
    public boolean equals(Object value)
    {
        // Equality rests on the three values only; tracking state does not count.
        if(this == value) return true;

        if (value instanceof HchKeyObj) {
            final HchKeyObj other = (HchKeyObj)value;
            return this.hchobjkeyi == other.hchobjkeyi && this.hchtyps == other.hchtyps
                   && Objects.equals(this.hchbnunamc, other.hchbnunamc);
        } else {
            return false;
        }
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();

        // Same formula as HchData.hashCode, so a key and a dataset with matching key fields get
        // the same second term.
        result = prime * result + Objects.hash(hchobjkeyi, hchtyps,
                                               hchbnunamc);

        return result;
    }
    
    @Override
    public int getCMHash() { 
        // Same as in HchData: the raw type code.
        return hchtyps;
    }

    @Override
    public short getShortField(int nIdx)
    {
        // Typed accessors accept only the index whose type matches and throw DATASET_TYPE_MISMATCH
        // for every other index.
        switch (nIdx) {
            case HCH_HCHTYPS_IDX:
                return hchtyps;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setShortField(int nIdx, short value)
    {
        // No writeability check here, unlike HchData, so the write is never refused because of
        // read-only state.
        switch (nIdx) {
            case HCH_HCHTYPS_IDX:
                hchtyps = (short) value;
                modifiedFields.add(nIdx);
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public long getLongLongField(int nIdx)
    {
        switch (nIdx) {
            case HCH_HCHOBJKEYI_IDX:
                return hchobjkeyi;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setLongLongField(int nIdx, long value)
    {
        switch (nIdx) {
            case HCH_HCHOBJKEYI_IDX:
                hchobjkeyi = (long) value;
                modifiedFields.add(nIdx);
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public String getStringField(int nIdx)
    {
        switch (nIdx) {
            case HCH_HCHBNUNAMC_IDX:
                return hchbnunamc;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setStringField(int nIdx, String value)
    {
        // Null is rejected before the index is checked.
        SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx) {
            case HCH_HCHBNUNAMC_IDX:
                hchbnunamc = (String) value;
                modifiedFields.add(nIdx);
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public int getNumericField(int nIdx) {
        // Only the type code is exposed as numeric, widened to int.
        switch (nIdx) {
            case HCH_HCHTYPS_IDX:
                return hchtyps;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }


    @Override
    public int[] getKeyList()
    {
        return KEYLIST;
    }


    // Getter and Setter

    public void setHchobjkeyi(long value) {
        // Named setters store the value and mark their fixed index without any writeability check.
        hchobjkeyi = value;
        modifiedFields.add(0);
    }

    public long getHchobjkeyi() {
        return hchobjkeyi;
    }

    public void setHchobjkeyi(long value, ConditionEnum condition) {
        // The value is set first and the condition is then stored under the same index, replacing
        // any earlier condition.
        setHchobjkeyi(value);

        fieldConditions.put(0, condition);
    }

    public void setHchtyps(HchTypeEnum value) {
        // A null enum throws NullPointerException before the index is marked.
        hchtyps = value.value;
        modifiedFields.add(1);
    }

    public HchTypeEnum getHchtyps() {
        // Converts the stored code back to an HchTypeEnum through getEnum on every call.
        return HchTypeEnum.getEnum(hchtyps);
    }

    public void setHchtyps(HchTypeEnum value, ConditionEnum condition) {
        setHchtyps(value);

        fieldConditions.put(1, condition);
    }

    public void setHchbnunamc(String value) {
        // Null names are rejected before anything is stored or marked.
        SafeGuard.notNull(value,"Set method called with null value");
        hchbnunamc = value;
        modifiedFields.add(2);
    }

    public String getHchbnunamc() {
        return hchbnunamc;
    }

    public void setHchbnunamc(String value, ConditionEnum condition) {
        setHchbnunamc(value);

        fieldConditions.put(2, condition);
    }


    // Stringvalue converter

    public static HchKeyObj toHchKeyObj(String hchobjkeyi, String hchtyps, String hchbnunamc) {
        // Parses the first two strings as decimal numbers, so the type must be given as its
        // numeric code rather than an enum name. Unparsable or out-of-range text throws
        // NumberFormatException; for example, "40000" exceeds the short maximum of 32767. The name
        // is used as given.
        return new HchKeyObj(Long.parseLong(hchobjkeyi), Short.parseShort(hchtyps), hchbnunamc);
    }

}
