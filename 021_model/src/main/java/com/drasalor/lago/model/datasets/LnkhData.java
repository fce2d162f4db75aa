/*
 * Holds one record of the "lnkh" table as fifteen typed values: four short, seven int, two String
 * and two Date. Two access paths reach these values. One is named getters and setters. The other
 * is index-based accessors keyed by the LNKH_*_IDX constants, which generic DataSet code can drive
 * without knowing the field names. Every successful write adds its index to the inherited
 * modifiedFields set, and the conditioned setter variants also store a ConditionEnum per index in
 * fieldConditions. Metadata per index comes from the static FIELDINFO table, and identity rests on
 * the single key field lnkhlogkeyi. The nested Builder works on a private clone and hands out
 * clones, so later builder calls never alter an object already built.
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
 * Cloneable is served by the copy constructor rather than Object.clone, and CMHashable by
 * getCMHash, which exposes the raw key value.
 */
public final class LnkhData
    extends DataSet implements Cloneable, CMHashable
{
    private static final long serialVersionUID = 1L;
    /**
     * Each index constant must equal the position of its entry in FIELDINFO, because every
     * metadata accessor reads FIELDINFO[nIdx] directly; the same constant is also the first
     * argument of each FieldInfo. Adding a field in the middle means renumbering every later
     * constant together with the switch statements that dispatch on them.
     */
    public static final int LNKH_LNKHLOGKEYI_IDX = 0;
    public static final int LNKH_LNKHACCS_IDX = 1;
    public static final int LNKH_LNKHATSD_IDX = 2;
    public static final int LNKH_LNKHAINC_IDX = 3;
    public static final int LNKH_LNKHKEYI_IDX = 4;
    public static final int LNKH_LNKHLCAKEYI_IDX = 5;
    public static final int LNKH_LNKHKAVKEYI_IDX = 6;
    public static final int LNKH_LNKHTYPS_IDX = 7;
    public static final int LNKH_LNKHSOBKEYI_IDX = 8;
    public static final int LNKH_LNKHDOBKEYI_IDX = 9;
    public static final int LNKH_LNKHNUMS_IDX = 10;
    public static final int LNKH_LNKHMASKEYI_IDX = 11;
    public static final int LNKH_LNKHMTYS_IDX = 12;
    public static final int LNKH_LNKHDLAD_IDX = 13;
    public static final int LNKH_LNKHIMPC_IDX = 14;
    /**
     * Per-field metadata in index order, read through getType, getFlags, getLength and getField.
     * An index outside 0 to 14 therefore throws ArrayIndexOutOfBoundsException here, not the
     * IllegalArgumentException that the typed accessors raise for a type mismatch.
     */
    public static final FieldInfo[] FIELDINFO =
    {
        new FieldInfo(LNKH_LNKHLOGKEYI_IDX, 1, 2, "lnkhlogkeyi", 
            0, LagoDbVersionEnum.LAGO_5_22_0.value),
        new FieldInfo(LNKH_LNKHACCS_IDX, 0, 1, "lnkhaccs", 
            0, 0),
        new FieldInfo(LNKH_LNKHATSD_IDX, 0, 8, "lnkhatsd", 
            0, 0),
        new FieldInfo(LNKH_LNKHAINC_IDX, 2, 14, "lnkhainc", 
            250, 0),
        new FieldInfo(LNKH_LNKHKEYI_IDX, 8, 2, "lnkhkeyi", 
            0, 0),
        new FieldInfo(LNKH_LNKHLCAKEYI_IDX, 10, 2, "lnkhlcakeyi", 
            0, 0),
        new FieldInfo(LNKH_LNKHKAVKEYI_IDX, 10, 2, "lnkhkavkeyi", 
            0, 0),
        new FieldInfo(LNKH_LNKHTYPS_IDX, 2, 1, "lnkhtyps", 
            0, 0),
        new FieldInfo(LNKH_LNKHSOBKEYI_IDX, 2, 2, "lnkhsobkeyi", 
            0, 0),
        new FieldInfo(LNKH_LNKHDOBKEYI_IDX, 2, 2, "lnkhdobkeyi", 
            0, 0),
        new FieldInfo(LNKH_LNKHNUMS_IDX, 2, 1, "lnkhnums", 
            0, 0),
        new FieldInfo(LNKH_LNKHMASKEYI_IDX, 2, 2, "lnkhmaskeyi", 
            0, 0),
        new FieldInfo(LNKH_LNKHMTYS_IDX, 2, 1, "lnkhmtys", 
            0, 0),
        new FieldInfo(LNKH_LNKHDLAD_IDX, 2, 8, "lnkhdlad", 
            0, 0),
        new FieldInfo(LNKH_LNKHIMPC_IDX, 2, 14, "lnkhimpc", 
            100, 0),
    };
    /**
     * Pairs the table name returned by getTabName with the same FIELDINFO array the accessors use.
     */
    public static final TableInfo TABLEINFO =
        new TableInfo("lnkh", FIELDINFO, 0);
    /**
     * Lists the key indexes; only lnkhlogkeyi is a key. The key constructor marks exactly these
     * indexes as modified, but hashCode, getCMHash and createKeyObj read lnkhlogkeyi directly, so
     * adding a key field here would also need changes in those methods.
     */
    private static final int[] KEYLIST =
    {
        LNKH_LNKHLOGKEYI_IDX,
    };
    /**
     * Backing values for the fifteen indexes. After clear the numbers are 0, the strings are ""
     * and the dates hold a default date, and the setters reject null, so none of these is null in
     * normal use.
     */
    private int lnkhlogkeyi;
    private short lnkhaccs;
    private Date lnkhatsd;
    private String lnkhainc;
    private int lnkhkeyi;
    private int lnkhlcakeyi;
    private int lnkhkavkeyi;
    private short lnkhtyps;
    private int lnkhsobkeyi;
    private int lnkhdobkeyi;
    private short lnkhnums;
    private int lnkhmaskeyi;
    private short lnkhmtys;
    private Date lnkhdlad;
    private String lnkhimpc;

    /**
     * Starts from the cleared defaults with nothing marked modified.
     */
    public LnkhData()
    {
        clear();
    }

    /**
     * After the key is copied, modifiedFields is emptied and refilled from getKeyList, so only the
     * key indexes (here just index 0) count as set. A null key throws NullPointerException at the
     * getLnkhlogkeyi call.
     */
    public LnkhData(LnkhKeyObj key)
    {
        clear();
        lnkhlogkeyi = key.getLnkhlogkeyi();
        modifiedFields.clear();
        for (int idx : getKeyList())
        {
            modifiedFields.add(idx);
        }
    }

    /**
     * Marks the key index directly instead of walking KEYLIST; the result matches the key-object
     * constructor while lnkhlogkeyi is the only key field.
     */
    public LnkhData(int lnkhlogkeyi_in)
    {
        clear();
        lnkhlogkeyi = lnkhlogkeyi_in;
        modifiedFields.add(LNKH_LNKHLOGKEYI_IDX);
    }

    /**
     * Does not call clear first; assign overwrites every value and replaces the modified,
     * condition and not-bindable collections with the source's contents. Date fields are copied as
     * references, so the copy and the source hold the same Date objects.
     */
    public LnkhData(LnkhData dataset)
    {
        assign(dataset);
    }

    /**
     * Going through the copy constructor means the clone also carries the source's modified flags,
     * conditions and not-bindable set.
     */
    @Override
    public LnkhData clone()
    {
        return new LnkhData(this);
    }

    /**
     * Static counterparts of the instance metadata accessors, for callers that have no instance;
     * both kinds read the same FIELDINFO entries.
     */
    public static int numLnkhFields()
    {
        return FIELDINFO.length;
    }

    public static int getLnkhFieldType(int nIdx)
    {
        return FIELDINFO[nIdx].getType();
    }

    public static String getLnkhFieldName(int nIdx)
    {
        return FIELDINFO[nIdx].getField();
    }

    public static int getLnkhFieldFlags(int nIdx)
    {
        return FIELDINFO[nIdx].getFlags();
    }

    public static int getLnkhFieldLength(int nIdx)
    {
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * indexOf is given this class and returns -1 when no field matches. That case becomes an
     * IllegalArgumentException naming the field, so callers never receive -1.
     */
    public static int findLnkhField(String fieldName)
    {
        int index = indexOf(LnkhData.class, fieldName);
        if (index != -1)
        {
            return index;
        }
        throw new IllegalArgumentException("Illegal field name: " + fieldName);
    }

    /**
     * Always 15, the length of FIELDINFO, and the same for every instance.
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
     * Returns a fresh cleared instance, letting generic code create new objects of this type from
     * an existing one.
     */
    @Override
    public LnkhData createDataSet()
    {
        return new LnkhData();
    }

    public String getTabName()
    {
        return TABLEINFO.getTable();
    }

    /**
     * Returns the shared static array itself rather than a copy, so every instance sees the same
     * entries.
     */
    public FieldInfo[] getFieldInfoArr()
    {
        return FIELDINFO;
    }

    public TableInfo getTableInfo() {
        return TABLEINFO;
    }

    /**
     * Reference metadata is kept in LnkhDataRef; this only forwards its static TABLEREFINFO.
     */
    public TableRefInfo[] getTableRefInfo()
    {
        return LnkhDataRef.TABLEREFINFO;
    }

    /**
     * The argument goes through SafeGuard.notNull before the type test. Anything other than an
     * LnkhData raises IllegalArgumentException before any field is touched, so a rejected call
     * leaves this object unchanged.
     */
    public void assign(AbstractDataSet value)
    {
        SafeGuard.notNull(value, "DataSet to assign missing");
        if (value instanceof LnkhData dataset)
        {
            lnkhlogkeyi = dataset.lnkhlogkeyi;
            lnkhaccs = dataset.lnkhaccs;
            lnkhatsd = dataset.lnkhatsd;
            lnkhainc = dataset.lnkhainc;
            lnkhkeyi = dataset.lnkhkeyi;
            lnkhlcakeyi = dataset.lnkhlcakeyi;
            lnkhkavkeyi = dataset.lnkhkavkeyi;
            lnkhtyps = dataset.lnkhtyps;
            lnkhsobkeyi = dataset.lnkhsobkeyi;
            lnkhdobkeyi = dataset.lnkhdobkeyi;
            lnkhnums = dataset.lnkhnums;
            lnkhmaskeyi = dataset.lnkhmaskeyi;
            lnkhmtys = dataset.lnkhmtys;
            lnkhdlad = dataset.lnkhdlad;
            lnkhimpc = dataset.lnkhimpc;
            // Each collection is emptied before copying, so no flags from this object's earlier
            // state survive. A null collection on the source leaves the matching one here empty.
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
        else
        {
            throw new IllegalArgumentException("Expected LnkhData");
        }
    }

    /**
     * Resets every value and the modified set but leaves fieldConditions and notBindableFields as
     * they are. Each date gets its own new Date built from the default's time, so changing one
     * instance's date in place does not affect the default or other instances.
     */
    public void clear()
    {
        modifiedFields.clear();
        lnkhlogkeyi = 0;
        lnkhaccs = 0;
        lnkhatsd = new Date(CMDate.getDefaultDate().getTime());
        lnkhainc = "";
        lnkhkeyi = 0;
        lnkhlcakeyi = 0;
        lnkhkavkeyi = 0;
        lnkhtyps = 0;
        lnkhsobkeyi = 0;
        lnkhdobkeyi = 0;
        lnkhnums = 0;
        lnkhmaskeyi = 0;
        lnkhmtys = 0;
        lnkhdlad = new Date(CMDate.getDefaultDate().getTime());
        lnkhimpc = "";
    }

    /**
     * Compares all fifteen values, using Objects.equals for the Date and String fields. The
     * modified set, conditions and not-bindable set play no part, so two objects with the same
     * values but different change tracking are equal.
     */
    @Override
    public boolean equals(Object value)
    {
        if (this == value)
        {
            return true;
        }
        if (value instanceof LnkhData o)
        {
            return lnkhlogkeyi == o.lnkhlogkeyi
                   && lnkhaccs == o.lnkhaccs
                   && Objects.equals(lnkhatsd, o.lnkhatsd)
                   && Objects.equals(lnkhainc, o.lnkhainc)
                   && lnkhkeyi == o.lnkhkeyi
                   && lnkhlcakeyi == o.lnkhlcakeyi
                   && lnkhkavkeyi == o.lnkhkavkeyi
                   && lnkhtyps == o.lnkhtyps
                   && lnkhsobkeyi == o.lnkhsobkeyi
                   && lnkhdobkeyi == o.lnkhdobkeyi
                   && lnkhnums == o.lnkhnums
                   && lnkhmaskeyi == o.lnkhmaskeyi
                   && lnkhmtys == o.lnkhmtys
                   && Objects.equals(lnkhdlad, o.lnkhdlad)
                   && Objects.equals(lnkhimpc, o.lnkhimpc);
        }
        return false;
    }

    /**
     * Spreads high bits of the key into the low bits. For 0x100000 the first step gives 0x100000 ^
     * 0x1 ^ 0x100 = 0x100101, and the return gives 0x100101 ^ 0x2002 ^ 0x10010 = 0x112113, so the
     * low bits now vary for a key that only had bit 20 set.
     */
    private final int smear(int hashCode)
    {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    /**
     * Hashing only the key stays consistent with equals, because equal objects share lnkhlogkeyi
     * and so share a hash. Objects that differ only in non-key fields collide, and equals then
     * tells them apart.
     */
    @Override
    public int hashCode()
    {
        return smear(lnkhlogkeyi);
    }

    /**
     * Unlike hashCode, returns the key without smearing.
     */
    public int getCMHash()
    {
        return lnkhlogkeyi;
    }

    /**
     * Accepts only the four short indexes. Any other index, including a valid one of another type
     * such as LNKH_LNKHKEYI_IDX, throws with the DATASET_TYPE_MISMATCH message.
     */
    @Override
    public short getShortField(int nIdx)
    {
        switch (nIdx)
        {
            case LNKH_LNKHACCS_IDX:
                return lnkhaccs;
            case LNKH_LNKHTYPS_IDX:
                return lnkhtyps;
            case LNKH_LNKHNUMS_IDX:
                return lnkhnums;
            case LNKH_LNKHMTYS_IDX:
                return lnkhmtys;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * The writeable check runs before the switch, and the index is added to modifiedFields only
     * after a case matched, so a mismatched index throws without marking anything.
     */
    @Override
    public void setShortField(int nIdx, short value)
    {
        assertIsWriteable();
        switch (nIdx)
        {
            case LNKH_LNKHACCS_IDX:
                lnkhaccs = value;
                break;
            case LNKH_LNKHTYPS_IDX:
                lnkhtyps = value;
                break;
            case LNKH_LNKHNUMS_IDX:
                lnkhnums = value;
                break;
            case LNKH_LNKHMTYS_IDX:
                lnkhmtys = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    /**
     * Serves the seven int indexes. Short indexes are rejected here even though their values would
     * fit; getNumericField is the accessor that accepts both.
     */
    @Override
    public int getLongField(int nIdx)
    {
        switch (nIdx)
        {
            case LNKH_LNKHLOGKEYI_IDX:
                return lnkhlogkeyi;
            case LNKH_LNKHKEYI_IDX:
                return lnkhkeyi;
            case LNKH_LNKHLCAKEYI_IDX:
                return lnkhlcakeyi;
            case LNKH_LNKHKAVKEYI_IDX:
                return lnkhkavkeyi;
            case LNKH_LNKHSOBKEYI_IDX:
                return lnkhsobkeyi;
            case LNKH_LNKHDOBKEYI_IDX:
                return lnkhdobkeyi;
            case LNKH_LNKHMASKEYI_IDX:
                return lnkhmaskeyi;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Follows the same order as setShortField: writeable check, then type dispatch, then the
     * modified mark. Writing LNKH_LNKHLOGKEYI_IDX changes the key and thus hashCode, so an
     * instance held in a hash-based collection must be removed before its key changes.
     */
    @Override
    public void setLongField(int nIdx, int value)
    {
        assertIsWriteable();
        switch (nIdx)
        {
            case LNKH_LNKHLOGKEYI_IDX:
                lnkhlogkeyi = value;
                break;
            case LNKH_LNKHKEYI_IDX:
                lnkhkeyi = value;
                break;
            case LNKH_LNKHLCAKEYI_IDX:
                lnkhlcakeyi = value;
                break;
            case LNKH_LNKHKAVKEYI_IDX:
                lnkhkavkeyi = value;
                break;
            case LNKH_LNKHSOBKEYI_IDX:
                lnkhsobkeyi = value;
                break;
            case LNKH_LNKHDOBKEYI_IDX:
                lnkhdobkeyi = value;
                break;
            case LNKH_LNKHMASKEYI_IDX:
                lnkhmaskeyi = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    /**
     * Returns the stored reference; it is the empty string after clear, never null.
     */
    @Override
    public String getStringField(int nIdx)
    {
        switch (nIdx)
        {
            case LNKH_LNKHAINC_IDX:
                return lnkhainc;
            case LNKH_LNKHIMPC_IDX:
                return lnkhimpc;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Here the writeable check runs before the null check, the reverse of the named String setters
     * such as setLnkhainc.
     */
    @Override
    public void setStringField(int nIdx, String value)
    {
        assertIsWriteable();
        SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx)
        {
            case LNKH_LNKHAINC_IDX:
                lnkhainc = value;
                break;
            case LNKH_LNKHIMPC_IDX:
                lnkhimpc = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    /**
     * Returns the stored Date itself, so changing it in place alters this object without marking
     * the field modified.
     */
    @Override
    public Date getDateTimeField(int nIdx)
    {
        switch (nIdx)
        {
            case LNKH_LNKHATSD_IDX:
                return lnkhatsd;
            case LNKH_LNKHDLAD_IDX:
                return lnkhdlad;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Stores the caller's Date by reference rather than copying it, so later changes the caller
     * makes to that Date show up here.
     */
    @Override
    public void setDateTimeField(int nIdx, Date value)
    {
        assertIsWriteable();
        SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx)
        {
            case LNKH_LNKHATSD_IDX:
                lnkhatsd = value;
                break;
            case LNKH_LNKHDLAD_IDX:
                lnkhdlad = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    /**
     * Widens the four short and seven int values to int, covering all eleven numeric indexes. For
     * example, LNKH_LNKHACCS_IDX returns lnkhaccs as an int, while a Date or String index such as
     * 2 or 3 throws.
     */
    public int getNumericField(int nIdx)
    {
        switch (nIdx)
        {
            case LNKH_LNKHLOGKEYI_IDX:
                return lnkhlogkeyi;
            case LNKH_LNKHACCS_IDX:
                return lnkhaccs;
            case LNKH_LNKHKEYI_IDX:
                return lnkhkeyi;
            case LNKH_LNKHLCAKEYI_IDX:
                return lnkhlcakeyi;
            case LNKH_LNKHKAVKEYI_IDX:
                return lnkhkavkeyi;
            case LNKH_LNKHTYPS_IDX:
                return lnkhtyps;
            case LNKH_LNKHSOBKEYI_IDX:
                return lnkhsobkeyi;
            case LNKH_LNKHDOBKEYI_IDX:
                return lnkhdobkeyi;
            case LNKH_LNKHNUMS_IDX:
                return lnkhnums;
            case LNKH_LNKHMASKEYI_IDX:
                return lnkhmaskeyi;
            case LNKH_LNKHMTYS_IDX:
                return lnkhmtys;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Built from the current key value, so a key changed after construction is reflected.
     */
    @Override
    public LnkhKeyObj createKeyObj()
    {
        return new LnkhKeyObj(lnkhlogkeyi);
    }

    /**
     * Returns the shared static KEYLIST, not a copy.
     */
    public int[] getKeyList()
    {
        return KEYLIST;
    }

    /**
     * The index is fixed, so unlike setLongField this cannot fail on type; only the writeable
     * check can stop it.
     */
    public void setLnkhlogkeyi(int value)
    {
        assertIsWriteable();
        lnkhlogkeyi = value;
        modifiedFields.add(LNKH_LNKHLOGKEYI_IDX);
    }

    public int getLnkhlogkeyi()
    {
        return lnkhlogkeyi;
    }

    /**
     * The plain setter runs first, so the condition is stored only if that setter succeeded.
     * Conditions are kept per index: a later conditioned call replaces this one, and a later plain
     * call leaves it in place. Every conditioned setter below follows this pattern.
     */
    public void setLnkhlogkeyi(int value, ConditionEnum condition)
    {
        setLnkhlogkeyi(value);
        fieldConditions.put(LNKH_LNKHLOGKEYI_IDX, condition);
    }

    public void setLnkhaccs(short value)
    {
        assertIsWriteable();
        lnkhaccs = value;
        modifiedFields.add(LNKH_LNKHACCS_IDX);
    }

    public short getLnkhaccs()
    {
        return lnkhaccs;
    }

    public void setLnkhaccs(short value, ConditionEnum condition)
    {
        setLnkhaccs(value);
        fieldConditions.put(LNKH_LNKHACCS_IDX, condition);
    }

    /**
     * Null is rejected before the writeable check, and the Date is kept by reference.
     */
    public void setLnkhatsd(Date value)
    {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        lnkhatsd = value;
        modifiedFields.add(LNKH_LNKHATSD_IDX);
    }

    public Date getLnkhatsd()
    {
        return lnkhatsd;
    }

    public void setLnkhatsd(Date value, ConditionEnum condition)
    {
        setLnkhatsd(value);
        fieldConditions.put(LNKH_LNKHATSD_IDX, condition);
    }

    /**
     * Uses the same null-first order as setLnkhatsd. Any non-null string is stored as given,
     * including the empty string.
     */
    public void setLnkhainc(String value)
    {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        lnkhainc = value;
        modifiedFields.add(LNKH_LNKHAINC_IDX);
    }

    public String getLnkhainc()
    {
        return lnkhainc;
    }

    public void setLnkhainc(String value, ConditionEnum condition)
    {
        setLnkhainc(value);
        fieldConditions.put(LNKH_LNKHAINC_IDX, condition);
    }

    public void setLnkhkeyi(int value)
    {
        assertIsWriteable();
        lnkhkeyi = value;
        modifiedFields.add(LNKH_LNKHKEYI_IDX);
    }

    public int getLnkhkeyi()
    {
        return lnkhkeyi;
    }

    public void setLnkhkeyi(int value, ConditionEnum condition)
    {
        setLnkhkeyi(value);
        fieldConditions.put(LNKH_LNKHKEYI_IDX, condition);
    }

    /**
     * Like the other int setters, accepts any int value with no range check.
     */
    public void setLnkhlcakeyi(int value)
    {
        assertIsWriteable();
        lnkhlcakeyi = value;
        modifiedFields.add(LNKH_LNKHLCAKEYI_IDX);
    }

    public int getLnkhlcakeyi()
    {
        return lnkhlcakeyi;
    }

    public void setLnkhlcakeyi(int value, ConditionEnum condition)
    {
        setLnkhlcakeyi(value);
        fieldConditions.put(LNKH_LNKHLCAKEYI_IDX, condition);
    }

    public void setLnkhkavkeyi(int value)
    {
        assertIsWriteable();
        lnkhkavkeyi = value;
        modifiedFields.add(LNKH_LNKHKAVKEYI_IDX);
    }

    public int getLnkhkavkeyi()
    {
        return lnkhkavkeyi;
    }

    public void setLnkhkavkeyi(int value, ConditionEnum condition)
    {
        setLnkhkavkeyi(value);
        fieldConditions.put(LNKH_LNKHKAVKEYI_IDX, condition);
    }

    /**
     * Any short value is stored as given; the field's FIELDINFO entry is not consulted here.
     */
    public void setLnkhtyps(short value)
    {
        assertIsWriteable();
        lnkhtyps = value;
        modifiedFields.add(LNKH_LNKHTYPS_IDX);
    }

    public short getLnkhtyps()
    {
        return lnkhtyps;
    }

    public void setLnkhtyps(short value, ConditionEnum condition)
    {
        setLnkhtyps(value);
        fieldConditions.put(LNKH_LNKHTYPS_IDX, condition);
    }

    public void setLnkhsobkeyi(int value)
    {
        assertIsWriteable();
        lnkhsobkeyi = value;
        modifiedFields.add(LNKH_LNKHSOBKEYI_IDX);
    }

    public int getLnkhsobkeyi()
    {
        return lnkhsobkeyi;
    }

    public void setLnkhsobkeyi(int value, ConditionEnum condition)
    {
        setLnkhsobkeyi(value);
        fieldConditions.put(LNKH_LNKHSOBKEYI_IDX, condition);
    }

    public void setLnkhdobkeyi(int value)
    {
        assertIsWriteable();
        lnkhdobkeyi = value;
        modifiedFields.add(LNKH_LNKHDOBKEYI_IDX);
    }

    public int getLnkhdobkeyi()
    {
        return lnkhdobkeyi;
    }

    public void setLnkhdobkeyi(int value, ConditionEnum condition)
    {
        setLnkhdobkeyi(value);
        fieldConditions.put(LNKH_LNKHDOBKEYI_IDX, condition);
    }

    /**
     * Marks LNKH_LNKHNUMS_IDX as modified even when the new value equals the old one.
     */
    public void setLnkhnums(short value)
    {
        assertIsWriteable();
        lnkhnums = value;
        modifiedFields.add(LNKH_LNKHNUMS_IDX);
    }

    public short getLnkhnums()
    {
        return lnkhnums;
    }

    public void setLnkhnums(short value, ConditionEnum condition)
    {
        setLnkhnums(value);
        fieldConditions.put(LNKH_LNKHNUMS_IDX, condition);
    }

    public void setLnkhmaskeyi(int value)
    {
        assertIsWriteable();
        lnkhmaskeyi = value;
        modifiedFields.add(LNKH_LNKHMASKEYI_IDX);
    }

    public int getLnkhmaskeyi()
    {
        return lnkhmaskeyi;
    }

    public void setLnkhmaskeyi(int value, ConditionEnum condition)
    {
        setLnkhmaskeyi(value);
        fieldConditions.put(LNKH_LNKHMASKEYI_IDX, condition);
    }

    public void setLnkhmtys(short value)
    {
        assertIsWriteable();
        lnkhmtys = value;
        modifiedFields.add(LNKH_LNKHMTYS_IDX);
    }

    public short getLnkhmtys()
    {
        return lnkhmtys;
    }

    public void setLnkhmtys(short value, ConditionEnum condition)
    {
        setLnkhmtys(value);
        fieldConditions.put(LNKH_LNKHMTYS_IDX, condition);
    }

    /**
     * Passing the Date returned by getLnkhdlad back in stores the same object and still marks the
     * field modified.
     */
    public void setLnkhdlad(Date value)
    {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        lnkhdlad = value;
        modifiedFields.add(LNKH_LNKHDLAD_IDX);
    }

    public Date getLnkhdlad()
    {
        return lnkhdlad;
    }

    public void setLnkhdlad(Date value, ConditionEnum condition)
    {
        setLnkhdlad(value);
        fieldConditions.put(LNKH_LNKHDLAD_IDX, condition);
    }

    /**
     * An empty string is accepted here, which is also the value clear leaves in this field.
     */
    public void setLnkhimpc(String value)
    {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        lnkhimpc = value;
        modifiedFields.add(LNKH_LNKHIMPC_IDX);
    }

    public String getLnkhimpc()
    {
        return lnkhimpc;
    }

    public void setLnkhimpc(String value, ConditionEnum condition)
    {
        setLnkhimpc(value);
        fieldConditions.put(LNKH_LNKHIMPC_IDX, condition);
    }

    /**
     * Collects values in a private LnkhData that is copied on the way in and on the way out.
     */
    public static final class Builder
    {
        private final LnkhData data;

        public Builder()
        {
            data = new LnkhData();
        }

        /**
         * Cloning the given object means builder setters never change the caller's instance. A
         * null argument throws NullPointerException at the clone call.
         */
        public Builder(LnkhData data)
        {
            this.data = data.clone();
        }

        /**
         * Returns a fresh clone on each call, so setters called after build do not change objects
         * already returned, and repeated builds can produce variants.
         */
        public LnkhData build()
        {
            return data.clone();
        }


        /**
         * Each builder setter forwards to the matching LnkhData setter, so it marks the field
         * modified and applies the same null and writeable checks, then returns this for chaining.
         */
        public Builder setLnkhlogkeyi(int value)
        {
            data.setLnkhlogkeyi(value);
            return this;
        }

        public Builder setLnkhlogkeyi(int value, ConditionEnum condition)
        {
            data.setLnkhlogkeyi(value, condition);
            return this;
        }


        public Builder setLnkhaccs(short value)
        {
            data.setLnkhaccs(value);
            return this;
        }

        public Builder setLnkhaccs(short value, ConditionEnum condition)
        {
            data.setLnkhaccs(value, condition);
            return this;
        }


        /**
         * A null Date fails in the wrapped setter, and the builder's data stays as it was.
         */
        public Builder setLnkhatsd(Date value)
        {
            data.setLnkhatsd(value);
            return this;
        }

        public Builder setLnkhatsd(Date value, ConditionEnum condition)
        {
            data.setLnkhatsd(value, condition);
            return this;
        }


        public Builder setLnkhainc(String value)
        {
            data.setLnkhainc(value);
            return this;
        }

        public Builder setLnkhainc(String value, ConditionEnum condition)
        {
            data.setLnkhainc(value, condition);
            return this;
        }


        public Builder setLnkhkeyi(int value)
        {
            data.setLnkhkeyi(value);
            return this;
        }

        public Builder setLnkhkeyi(int value, ConditionEnum condition)
        {
            data.setLnkhkeyi(value, condition);
            return this;
        }


        public Builder setLnkhlcakeyi(int value)
        {
            data.setLnkhlcakeyi(value);
            return this;
        }

        public Builder setLnkhlcakeyi(int value, ConditionEnum condition)
        {
            data.setLnkhlcakeyi(value, condition);
            return this;
        }


        public Builder setLnkhkavkeyi(int value)
        {
            data.setLnkhkavkeyi(value);
            return this;
        }

        public Builder setLnkhkavkeyi(int value, ConditionEnum condition)
        {
            data.setLnkhkavkeyi(value, condition);
            return this;
        }


        public Builder setLnkhtyps(short value)
        {
            data.setLnkhtyps(value);
            return this;
        }

        public Builder setLnkhtyps(short value, ConditionEnum condition)
        {
            data.setLnkhtyps(value, condition);
            return this;
        }


        public Builder setLnkhsobkeyi(int value)
        {
            data.setLnkhsobkeyi(value);
            return this;
        }

        public Builder setLnkhsobkeyi(int value, ConditionEnum condition)
        {
            data.setLnkhsobkeyi(value, condition);
            return this;
        }


        public Builder setLnkhdobkeyi(int value)
        {
            data.setLnkhdobkeyi(value);
            return this;
        }

        public Builder setLnkhdobkeyi(int value, ConditionEnum condition)
        {
            data.setLnkhdobkeyi(value, condition);
            return this;
        }


        /**
         * Values set through the builder reach build's result because the clone copies the
         * modified flags along with the values.
         */
        public Builder setLnkhnums(short value)
        {
            data.setLnkhnums(value);
            return this;
        }

        public Builder setLnkhnums(short value, ConditionEnum condition)
        {
            data.setLnkhnums(value, condition);
            return this;
        }


        public Builder setLnkhmaskeyi(int value)
        {
            data.setLnkhmaskeyi(value);
            return this;
        }

        public Builder setLnkhmaskeyi(int value, ConditionEnum condition)
        {
            data.setLnkhmaskeyi(value, condition);
            return this;
        }


        public Builder setLnkhmtys(short value)
        {
            data.setLnkhmtys(value);
            return this;
        }

        public Builder setLnkhmtys(short value, ConditionEnum condition)
        {
            data.setLnkhmtys(value, condition);
            return this;
        }


        public Builder setLnkhdlad(Date value)
        {
            data.setLnkhdlad(value);
            return this;
        }

        public Builder setLnkhdlad(Date value, ConditionEnum condition)
        {
            data.setLnkhdlad(value, condition);
            return this;
        }


        public Builder setLnkhimpc(String value)
        {
            data.setLnkhimpc(value);
            return this;
        }

        /**
         * The condition ends up in each built object's fieldConditions, because clone copies
         * conditions through assign.
         */
        public Builder setLnkhimpc(String value, ConditionEnum condition)
        {
            data.setLnkhimpc(value, condition);
            return this;
        }

    }
}
