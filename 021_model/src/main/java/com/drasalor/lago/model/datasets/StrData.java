/*
 * Represents one row of the "str" table as six typed fields with change tracking. Every setter,
 * named or index-based, stores the value and records the field index in modifiedFields, and the
 * condition overloads also store a ConditionEnum under that index in fieldConditions. Generic code
 * reaches the fields by index through FIELDINFO, the typed get/set*Field switches and
 * getNumericField, while application code uses the named accessors or the nested Builder. Field 0
 * (strkeyi) alone forms the key: it drives hashCode, getCMHash, createKeyObj and the StrKeyObj
 * constructor, and StrDataRef supplies the link from strkatkeyi to KatData.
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

public final class StrData extends DataSet implements Cloneable, CMHashable
{
    private static final long serialVersionUID = 1L;

    /**
     * Positions of the six columns. Each constant equals its entry's position in FIELDINFO and is
     * the index that the typed accessors switch on and that modifiedFields and fieldConditions
     * record.
     */
    public static final int STR_STRKEYI_IDX	= 0;
    public static final int STR_STRKATKEYI_IDX	= 1;
    public static final int STR_STRBEZC_IDX	= 2;
    public static final int STR_STRNUMS_IDX	= 3;
    public static final int STR_STRPGCS_IDX	= 4;
    public static final int STR_STRCOLI_IDX	= 5;

    /**
     * Per-column metadata in index order. The static and instance lookups read this array
     * directly, so an index outside 0..5 raises ArrayIndexOutOfBoundsException rather than the
     * type-mismatch error.
     */
    public static final FieldInfo[] FIELDINFO = {
            new FieldInfo(STR_STRKEYI_IDX, 1, 2, "strkeyi", 0, 0),
            new FieldInfo(STR_STRKATKEYI_IDX, 8, 2, "strkatkeyi", 0, 0),
            new FieldInfo(STR_STRBEZC_IDX, 0, 14, "strbezc", 40, 0),
            new FieldInfo(STR_STRNUMS_IDX, 2, 1, "strnums", 0, 0),
            new FieldInfo(STR_STRPGCS_IDX, 2, 1, "strpgcs", 0, 0),
            new FieldInfo(STR_STRCOLI_IDX, 2, 2, "strcoli", 0, 0)
    };

    public static final TableInfo TABLEINFO = new TableInfo("str", FIELDINFO, 0);

    /**
     * Key column indexes: only index 0, so strkeyi alone identifies a row.
     */
    private static final int KEYLIST[] = new int[] {
            0
    };

    private int strkeyi;
    private int strkatkeyi;
    private String strbezc;
    private short strnums;
    private short strpgcs;
    private int strcoli;

    /**
     * Starts with every field at its cleared default and nothing marked modified.
     */
    public StrData()
    {
        clear();
    }

    /**
     * Builds a row holding just the key taken from the StrKeyObj. After the loop, modifiedFields
     * contains exactly the indexes from getKeyList, here {0}, and no conditions are copied from
     * the key object.
     */
    public StrData(StrKeyObj key)
    {
        clear();
        this.strkeyi = (int)key.getStrkeyi();
        modifiedFields.clear();
        for (int field : getKeyList()) {
            modifiedFields.add(field);
        }
    }

    /**
     * Gives the same result as the StrKeyObj constructor: the key is set and only index 0 is
     * marked modified.
     */
    public StrData(int strkeyi)
    {
        clear();
        this.strkeyi	= strkeyi;
        modifiedFields.add(0);
    }

    /**
     * Copies through assign, which overwrites all six fields and replaces the tracking
     * collections, so no clear is needed first.
     */
    public StrData(StrData dataset)
    {
        assign(dataset);
    }

    /**
     * The copy gets its own modifiedFields, fieldConditions and notBindableFields entries, while
     * the String value reference is shared with the source.
     */
    @Override
    public StrData clone()
    {
        return new StrData(this);
    }

    static public int numStrFields()
    {
        return FIELDINFO.length;
    }

    /**
     * Static lookups indexed like FIELDINFO, usable without an instance.
     */
    static public int getStrFieldType(int nIdx)
    {
        return FIELDINFO[nIdx].getType();
    }

    static public String getStrFieldName(int nIdx)
    {
        return FIELDINFO[nIdx].getField();
    }

    static public int getStrFieldFlags(int nIdx)
    {
        return FIELDINFO[nIdx].getFlags();
    }

    static public int getStrFieldLength(int nIdx)
    {
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * Resolves a column name to its index via the inherited indexOf. A result of -1 means no match
     * and becomes an IllegalArgumentException, so callers never receive -1.
     */
    static public int findStrField(String fieldName)
    {
        int ix = indexOf(StrData.class, fieldName);

        if (ix != -1) {
            return ix;
        }

        throw new IllegalArgumentException("Illegal field name: " + fieldName);
    }

    /**
     * Instance counterparts of the static lookups, reading the same FIELDINFO array, so both
     * always agree.
     */
    public int numFields()
    {
        return FIELDINFO.length;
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

    /**
     * Returns a fresh empty row, letting generic code create instances of this type without naming
     * the class.
     */
    @Override
    public StrData createDataSet()
    {
        return new StrData();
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
     * The table references live in StrDataRef, so every instance returns the same shared array.
     */
    public TableRefInfo[] getTableRefInfo() {
        return StrDataRef.TABLEREFINFO;
    }

    /**
     * Accepts only another StrData; any other type throws IllegalArgumentException after the null
     * guard. The target's tracking collections are cleared and refilled from the source, and a
     * null collection reported by the source leaves the target's one empty.
     */
    public void assign(AbstractDataSet value)
    {
        SafeGuard.notNull(value, "DataSet to assign missing");

        if (value instanceof StrData) {
            StrData dataset = (StrData)value;

            this.strkeyi = dataset.strkeyi;
            this.strkatkeyi = dataset.strkatkeyi;
            this.strbezc = dataset.strbezc;
            this.strnums = dataset.strnums;
            this.strpgcs = dataset.strpgcs;
            this.strcoli = dataset.strcoli;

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
            throw new IllegalArgumentException("Expected StrData");
        }
    }

    /**
     * Resets values and modifiedFields only; fieldConditions and notBindableFields keep their
     * entries. strbezc becomes an empty string, not null, in line with the setters' refusal of
     * null.
     */
    public void clear()
    {
        modifiedFields.clear();

        strkeyi = 0;
        strkatkeyi = 0;
        strbezc = "";
        strnums = 0;
        strpgcs = 0;
        strcoli = 0;
    }

    /**
     * Compares all six values and ignores the tracking collections, so two rows with equal data
     * but different modified fields are equal. Equal rows must share strkeyi, so the key-only
     * hashCode stays consistent with this.
     */
    @Override
    public boolean equals(Object value)
    {
        if (this == value) {
            return true;
        }
        else if (value instanceof StrData) {
            StrData other = (StrData)value;

            return (this.strkeyi == other.strkeyi &&
                    this.strkatkeyi == other.strkatkeyi &&
                    Objects.equals(this.strbezc, other.strbezc) &&
                    this.strnums == other.strnums &&
                    this.strpgcs == other.strpgcs &&
                    this.strcoli == other.strcoli);
        }
        else {
            return false;
        }
    }

    /**
     * Mixes high bits into the low bits, so keys that differ only in their upper bits still spread
     * over hash buckets. Values below 16 pass through unchanged. For 4096 (0x1000), the first step
     * gives 0x1001, and the second gives 0x1001 ^ 0x20 ^ 0x100 = 4385.
     */
    private final int smear(int hashCode)
    {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    /**
     * Hashes only the key field. A StrKeyObj with the same key yields the same value because it
     * uses the identical smear.
     */
    @Override
    public int hashCode()
    {
        return smear((int)strkeyi);
    }

    /**
     * Unlike hashCode, returns the raw key without smearing; for example, 4096 stays 4096.
     */
    public int getCMHash()
    {
        return (int)strkeyi;
    }

    /**
     * Serves only the two short columns, 3 and 4. Asking for another index, such as the int column
     * 0, throws the type-mismatch IllegalArgumentException.
     */
    @Override
    public short getShortField(int nIdx)
    {
        switch(nIdx) {
            case STR_STRNUMS_IDX:
                return strnums;
            case STR_STRPGCS_IDX:
                return strpgcs;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * The index is added to modifiedFields only after the switch accepts it, so a rejected index
     * leaves the tracking unchanged. The value is stored as given, with no range check.
     */
    @Override
    public void setShortField(int nIdx, short value)
    {
        assertIsWriteable();

        switch(nIdx) {
            case STR_STRNUMS_IDX:
                strnums = value;
                break;
            case STR_STRPGCS_IDX:
                strpgcs = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }

        modifiedFields.add(nIdx);
    }

    /**
     * Despite the name, serves the int columns 0, 1 and 5 and returns int. The short columns are
     * rejected here even though their values would fit.
     */
    @Override
    public int getLongField(int nIdx)
    {
        switch(nIdx) {
            case STR_STRKEYI_IDX:
                return strkeyi;
            case STR_STRKATKEYI_IDX:
                return strkatkeyi;
            case STR_STRCOLI_IDX:
                return strcoli;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setLongField(int nIdx, int value)
    {
        assertIsWriteable();

        switch(nIdx) {
            case STR_STRKEYI_IDX:
                strkeyi = (int)value;
                break;
            case STR_STRKATKEYI_IDX:
                strkatkeyi = (int)value;
                break;
            case STR_STRCOLI_IDX:
                strcoli = (int)value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }

        modifiedFields.add(nIdx);
    }

    /**
     * Column 2 is the only string column.
     */
    @Override
    public String getStringField(int nIdx)
    {
        switch(nIdx) {
            case STR_STRBEZC_IDX:
                return strbezc;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * The null check precedes the index switch, so a null value is rejected even for an index the
     * switch would also refuse.
     */
    @Override
    public void setStringField(int nIdx, String value)
    {
        assertIsWriteable();
        SafeGuard.notNull(value, "Set method called with null value");

        switch(nIdx) {
            case STR_STRBEZC_IDX:
                strbezc = value;
                modifiedFields.add(nIdx);
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Reads every column except the string one, widening the two shorts to int; for example, a
     * strnums of -3 returns -3. Index 2 throws like any unknown index.
     */
    public int getNumericField(int nIdx)
    {
        switch(nIdx) {
            case STR_STRKEYI_IDX:
                return strkeyi;
            case STR_STRKATKEYI_IDX:
                return strkatkeyi;
            case STR_STRNUMS_IDX:
                return strnums;
            case STR_STRPGCS_IDX:
                return strpgcs;
            case STR_STRCOLI_IDX:
                return strcoli;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Works on a private copy: the constructor clones the given row and build clones again. The
     * caller's original, the builder and every built row can therefore change independently, and
     * setters called after build do not affect rows already built.
     */
    public static final class Builder {
        private final StrData data;
        public Builder() { this.data = new StrData(); }
        public Builder(StrData data) { this.data = data.clone(); }
        public StrData build() { return data.clone(); }

        public Builder setStrkeyi(int value)
        {
            data.setStrkeyi(value);
            return this;
        }

        public Builder setStrkeyi(int value, ConditionEnum condition)
        {
            data.setStrkeyi(value, condition);
            return this;
        }
        public Builder setStrkatkeyi(int value)
        {
            data.setStrkatkeyi(value);
            return this;
        }

        public Builder setStrkatkeyi(int value, ConditionEnum condition)
        {
            data.setStrkatkeyi(value, condition);
            return this;
        }
        public Builder setStrbezc(String value)
        {
            data.setStrbezc(value);
            return this;
        }

        public Builder setStrbezc(String value, ConditionEnum condition)
        {
            data.setStrbezc(value, condition);
            return this;
        }
        public Builder setStrnums(short value)
        {
            data.setStrnums(value);
            return this;
        }

        public Builder setStrnums(short value, ConditionEnum condition)
        {
            data.setStrnums(value, condition);
            return this;
        }
        public Builder setStrpgcs(short value)
        {
            data.setStrpgcs(value);
            return this;
        }

        public Builder setStrpgcs(short value, ConditionEnum condition)
        {
            data.setStrpgcs(value, condition);
            return this;
        }
        public Builder setStrcoli(int value)
        {
            data.setStrcoli(value);
            return this;
        }

        public Builder setStrcoli(int value, ConditionEnum condition)
        {
            data.setStrcoli(value, condition);
            return this;
        }
    }
    
    /**
     * Returns the shared static array itself, so callers must not modify it.
     */
    public int[] getKeyList()
    {
        return KEYLIST;
    }

    /**
     * Produces a key holding only the current strkeyi. The new key marks index 0 as modified but
     * carries no condition set on this row.
     */
    @Override
    public StrKeyObj createKeyObj()
    {
        StrKeyObj keyObj;
        keyObj = new StrKeyObj(strkeyi);

        return keyObj;
    }

    /**
     * The writeability check runs before the field is touched. The index is recorded even when the
     * new value equals the old one.
     */
    public void setStrkeyi(int value)
    {
        assertIsWriteable();
        strkeyi = (int)value;
        modifiedFields.add(STR_STRKEYI_IDX);
    }

    public int getStrkeyi()
    {
        return strkeyi;
    }

    /**
     * Sets and marks the field through the plain setter, then stores the condition under the same
     * index. The condition overloads of the other setters follow this pattern.
     */
    public void setStrkeyi(int value, ConditionEnum condition)
    {
        setStrkeyi(value);
        fieldConditions.put(STR_STRKEYI_IDX, condition);
    }

    public void setStrkatkeyi(int value)
    {
        assertIsWriteable();
        strkatkeyi = (int)value;
        modifiedFields.add(STR_STRKATKEYI_IDX);
    }

    public int getStrkatkeyi()
    {
        return strkatkeyi;
    }

    public void setStrkatkeyi(int value, ConditionEnum condition)
    {
        setStrkatkeyi(value);
        fieldConditions.put(STR_STRKATKEYI_IDX, condition);
    }

    /**
     * Rejects null before checking writeability, whereas the other named setters check only
     * writeability.
     */
    public void setStrbezc(String value)
    {
        SafeGuard.notNull(value, "Set method called with null value");

        assertIsWriteable();
        strbezc = value;
        modifiedFields.add(STR_STRBEZC_IDX);
    }

    public String getStrbezc()
    {
        return strbezc;
    }

    public void setStrbezc(String value, ConditionEnum condition)
    {
        setStrbezc(value);
        fieldConditions.put(STR_STRBEZC_IDX, condition);
    }

    /**
     * The cast changes nothing because the parameter is already short, so callers holding an int
     * must narrow it themselves.
     */
    public void setStrnums(short value)
    {
        assertIsWriteable();
        strnums = (short)value;
        modifiedFields.add(STR_STRNUMS_IDX);
    }

    public short getStrnums()
    {
        return strnums;
    }

    public void setStrnums(short value, ConditionEnum condition)
    {
        setStrnums(value);
        fieldConditions.put(STR_STRNUMS_IDX, condition);
    }

    public void setStrpgcs(short value)
    {
        assertIsWriteable();
        strpgcs = (short)value;
        modifiedFields.add(STR_STRPGCS_IDX);
    }

    public short getStrpgcs()
    {
        return strpgcs;
    }

    public void setStrpgcs(short value, ConditionEnum condition)
    {
        setStrpgcs(value);
        fieldConditions.put(STR_STRPGCS_IDX, condition);
    }

    public void setStrcoli(int value)
    {
        assertIsWriteable();
        strcoli = (int)value;
        modifiedFields.add(STR_STRCOLI_IDX);
    }

    public int getStrcoli()
    {
        return strcoli;
    }

    public void setStrcoli(int value, ConditionEnum condition)
    {
        setStrcoli(value);
        fieldConditions.put(STR_STRCOLI_IDX, condition);
    }
}
