/*
 * Holds one row of the aezh table as fourteen typed values, reachable both through named getters
 * and setters and through index-based accessors selected by the AEZH_*_IDX constants. Each setter
 * calls assertIsWriteable and then adds the field index to the inherited modifiedFields
 * collection. The overloads taking a ConditionEnum also store that condition in fieldConditions,
 * and the constructors, assign and clear maintain these collections directly. Column metadata sits
 * in the static FIELDINFO array, read by position, while identity rests on aezhlogkeyi alone for
 * the key list, the key object and both hash values. The nested Builder edits a private copy and
 * hands out clones.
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
 * Extends DataSet for the modifiedFields, fieldConditions and notBindableFields collections and
 * the assertIsWriteable check used by the setters; Cloneable is met through the copy constructor
 * rather than Object.clone.
 */
public final class AezhData extends DataSet
                            implements Cloneable, CMHashable
{
    private static final long serialVersionUID = 1L;

    /**
     * Each index constant must equal its entry's position in FIELDINFO, because the metadata
     * lookups read FIELDINFO[nIdx] directly without searching; the same values select the column
     * in the index-based getters and setters.
     */
    public static final int AEZH_AEZHLOGKEYI_IDX = 0;
    public static final int AEZH_AEZHACCS_IDX = 1;
    public static final int AEZH_AEZHATSD_IDX = 2;
    public static final int AEZH_AEZHAINC_IDX = 3;
    public static final int AEZH_AEZHPROKEYI_IDX = 4;
    public static final int AEZH_AEZHKAVKEYI_IDX = 5;
    public static final int AEZH_AEZHARTKEYI_IDX = 6;
    public static final int AEZH_AEZHUNJKEYI_IDX = 7;
    public static final int AEZH_AEZHNUMS_IDX = 8;
    public static final int AEZH_AEZHBPRC_IDX = 9;
    public static final int AEZH_AEZHBPOC_IDX = 10;
    public static final int AEZH_AEZHIMPC_IDX = 11;
    public static final int AEZH_AEZHDLAD_IDX = 12;
    public static final int AEZH_AEZHTMTC_IDX = 13;

    // arguments: index, flags, type, column name, length, minimum db version
    public static final FieldInfo[] FIELDINFO = new FieldInfo[]{
            new FieldInfo(AEZH_AEZHLOGKEYI_IDX, 1, 2, "aezhlogkeyi", 0, LagoDbVersionEnum.LAGO_5_22_0.value),
            new FieldInfo(AEZH_AEZHACCS_IDX, 0, 1, "aezhaccs", 0, 0),
            new FieldInfo(AEZH_AEZHATSD_IDX, 0, 8, "aezhatsd", 0, 0),
            new FieldInfo(AEZH_AEZHAINC_IDX, 2, 14, "aezhainc", 250, 0),
            new FieldInfo(AEZH_AEZHPROKEYI_IDX, 8, 2, "aezhprokeyi", 0, 0),
            new FieldInfo(AEZH_AEZHKAVKEYI_IDX, 8, 2, "aezhkavkeyi", 0, 0),
            new FieldInfo(AEZH_AEZHARTKEYI_IDX, 8, 2, "aezhartkeyi", 0, 0),
            new FieldInfo(AEZH_AEZHUNJKEYI_IDX, 2, 2, "aezhunjkeyi", 0, 0),
            new FieldInfo(AEZH_AEZHNUMS_IDX, 2, 1, "aezhnums", 0, 0),
            new FieldInfo(AEZH_AEZHBPRC_IDX, 2, 14, "aezhbprc", 20, 0),
            new FieldInfo(AEZH_AEZHBPOC_IDX, 2, 14, "aezhbpoc", 20, 0),
            new FieldInfo(AEZH_AEZHIMPC_IDX, 2, 14, "aezhimpc", 100, 0),
            new FieldInfo(AEZH_AEZHDLAD_IDX, 2, 8, "aezhdlad", 0, 0),
            new FieldInfo(AEZH_AEZHTMTC_IDX, 2, 14, "aezhtmtc", 2000, LagoDbVersionEnum.LAGO_6_5_4.value),
    };

    /**
     * getTabName and getTableInfo both read this single instance, and AezhDataRef derives its
     * reference entry from it.
     */
    public static final TableInfo TABLEINFO = new TableInfo("aezh", FIELDINFO, 0);

    /**
     * The key is aezhlogkeyi alone; the key-object constructor marks exactly these indexes as
     * modified, and getKeyList returns this array itself, so all callers share one instance.
     */
    private static final int[] KEYLIST = new int[]{AEZH_AEZHLOGKEYI_IDX};

    /**
     * clear sets the ints and shorts to 0, the Strings to empty and both Dates to fresh Date
     * objects, while the public String and Date setters pass their value through SafeGuard.notNull
     * before storing it.
     */
    private int aezhlogkeyi;
    private short aezhaccs;
    private Date aezhatsd;
    private String aezhainc;
    private int aezhprokeyi;
    private int aezhkavkeyi;
    private int aezhartkeyi;
    private int aezhunjkeyi;
    private short aezhnums;
    private String aezhbprc;
    private String aezhbpoc;
    private String aezhimpc;
    private Date aezhdlad;
    private String aezhtmtc;

    /**
     * Starts from clear's defaults with no field marked modified.
     */
    public AezhData()
    {
        clear();
    }

    /**
     * Builds a record that carries only the key: after clear, modifiedFields is emptied again and
     * refilled from getKeyList, so with KEYLIST holding index 0 exactly {0} is marked.
     */
    public AezhData(AezhKeyObj key)
    {
        clear();
        this.aezhlogkeyi = key.getAezhlogkeyi();
        modifiedFields.clear();
        for (int idx : getKeyList()) {
            modifiedFields.add(idx);
        }
    }

    /**
     * Same result as the key-object constructor for a plain int, but the key index is marked
     * directly instead of through getKeyList.
     */
    public AezhData(int aezhlogkeyi)
    {
        clear();
        this.aezhlogkeyi = aezhlogkeyi;
        modifiedFields.add(AezhData.AEZH_AEZHLOGKEYI_IDX);
    }

    /**
     * Needs no clear because assign overwrites every value and replaces all three tracking
     * collections from dataset.
     */
    public AezhData(AezhData dataset)
    {
        assign(dataset);
    }

    /**
     * Goes through the copy constructor, so the result is typed AezhData without a cast and no
     * CloneNotSupportedException path exists.
     */
    @Override
    public AezhData clone()
    {
        return new AezhData(this);
    }

    /**
     * Static lookups usable without an instance; each indexes FIELDINFO directly, so an index
     * outside 0..13 throws ArrayIndexOutOfBoundsException.
     */
    public static int numAezhFields()
    {
        return FIELDINFO.length;
    }

    public static int getAezhFieldType(int nIdx)
    {
        return FIELDINFO[nIdx].getType();
    }

    public static String getAezhFieldName(int nIdx)
    {
        return FIELDINFO[nIdx].getField();
    }

    public static int getAezhFieldFlags(int nIdx)
    {
        return FIELDINFO[nIdx].getFlags();
    }

    public static int getAezhFieldLength(int nIdx)
    {
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * The inherited indexOf reports an unknown name as -1; that case becomes an
     * IllegalArgumentException naming the field, so callers never receive -1.
     */
    public static int findAezhField(String fieldName)
    {
        int idx = indexOf(AezhData.class, fieldName);
        if (idx != -1) {
            return idx;
        }
        throw new IllegalArgumentException("Illegal field name: " + fieldName);
    }

    /**
     * Instance counterparts of the static lookups, reading the same FIELDINFO array, for code that
     * holds only a DataSet reference.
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
     * Returns a fresh empty instance of this type carrying clear's defaults.
     */
    @Override
    public AezhData createDataSet()
    {
        return new AezhData();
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

    /**
     * The reference metadata comes from AezhDataRef, whose single entry pairs KavData's table info
     * with the aezhkavkeyi column.
     */
    public TableRefInfo[] getTableRefInfo()
    {
        return AezhDataRef.TABLEREFINFO;
    }

    /**
     * Copies every value and the three tracking collections from another AezhData. Strings and
     * Dates are copied as references, so both records then hold the same Date objects. A null
     * value goes to SafeGuard.notNull first, and any other DataSet type is rejected with
     * IllegalArgumentException before anything changes.
     */
    public void assign(AbstractDataSet value)
    {
        SafeGuard.notNull(value, "DataSet to assign missing");
        if (value instanceof AezhData dataset) {
            aezhlogkeyi = dataset.aezhlogkeyi;
            aezhaccs = dataset.aezhaccs;
            aezhatsd = dataset.aezhatsd;
            aezhainc = dataset.aezhainc;
            aezhprokeyi = dataset.aezhprokeyi;
            aezhkavkeyi = dataset.aezhkavkeyi;
            aezhartkeyi = dataset.aezhartkeyi;
            aezhunjkeyi = dataset.aezhunjkeyi;
            aezhnums = dataset.aezhnums;
            aezhbprc = dataset.aezhbprc;
            aezhbpoc = dataset.aezhbpoc;
            aezhimpc = dataset.aezhimpc;
            aezhdlad = dataset.aezhdlad;
            aezhtmtc = dataset.aezhtmtc;
            // Each collection is emptied before copying so entries from this record's earlier
            // state don't survive; a null collection on the source leaves the target empty.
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
        } else {
            throw new IllegalArgumentException("Expected AezhData");
        }
    }

    /**
     * Resets the values and the modified marks only; fieldConditions and notBindableFields keep
     * their contents.
     */
    public void clear()
    {
        modifiedFields.clear();
        aezhlogkeyi = 0;
        aezhaccs = 0;
        // Copying the millisecond value gives this record its own Date, so changing this Date
        // object later can't alter CMDate's default date or another record.
        aezhatsd = new Date(CMDate.getDefaultDate().getTime());
        aezhainc = "";
        aezhprokeyi = 0;
        aezhkavkeyi = 0;
        aezhartkeyi = 0;
        aezhunjkeyi = 0;
        aezhnums = 0;
        aezhbprc = "";
        aezhbpoc = "";
        aezhimpc = "";
        aezhdlad = new Date(CMDate.getDefaultDate().getTime());
        aezhtmtc = "";
    }

    /**
     * Compares all fourteen values, Strings and Dates through Objects.equals (Dates by millisecond
     * time); modified marks and conditions take no part, so records with equal values but
     * different pending changes are equal.
     */
    @Override
    public boolean equals(Object value)
    {
        if (this == value) {
            return true;
        }
        if (value instanceof AezhData other) {
            return (aezhlogkeyi == other.aezhlogkeyi) &&
                   (aezhaccs == other.aezhaccs) &&
                   (Objects.equals(aezhatsd, other.aezhatsd)) &&
                   (Objects.equals(aezhainc, other.aezhainc)) &&
                   (aezhprokeyi == other.aezhprokeyi) &&
                   (aezhkavkeyi == other.aezhkavkeyi) &&
                   (aezhartkeyi == other.aezhartkeyi) &&
                   (aezhunjkeyi == other.aezhunjkeyi) &&
                   (aezhnums == other.aezhnums) &&
                   (Objects.equals(aezhbprc, other.aezhbprc)) &&
                   (Objects.equals(aezhbpoc, other.aezhbpoc)) &&
                   (Objects.equals(aezhimpc, other.aezhimpc)) &&
                   (Objects.equals(aezhdlad, other.aezhdlad)) &&
                   (Objects.equals(aezhtmtc, other.aezhtmtc));
        }
        return false;
    }

    /**
     * Spreads high bits of the value into low bits with shifts and XORs. Example: 0x100000 becomes
     * 0x100000^0x1^0x100 = 0x100101 after the first step, then 0x100101^0x2002^0x10010 = 0x112113;
     * the value 1 stays 1 because every shift yields 0.
     */
    private final int smear(int hashCode)
    {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    /**
     * Hashes the key alone, which agrees with equals because equal records always have equal keys.
     */
    @Override
    public int hashCode()
    {
        return smear(aezhlogkeyi);
    }

    /**
     * Returns the key without smearing: for key 0x100000 this gives 0x100000, while hashCode gives
     * 0x112113.
     */
    public int getCMHash()
    {
        return aezhlogkeyi;
    }

    /**
     * The index-based getters dispatch by column; an index that belongs to another type's column
     * or lies out of range throws IllegalArgumentException carrying DATASET_TYPE_MISMATCH.
     */
    @Override
    public short getShortField(int nIdx)
    {
        return switch (nIdx) {
            case AEZH_AEZHACCS_IDX -> aezhaccs;
            case AEZH_AEZHNUMS_IDX -> aezhnums;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
    }

    @Override
    public void setShortField(int nIdx, short value)
    {
        // The writeable check comes before any change, and the index is marked only after the
        // switch has matched, so a rejected index leaves modifiedFields unchanged.
        assertIsWriteable();
        switch (nIdx) {
            case AEZH_AEZHACCS_IDX:
                aezhaccs = value;
                break;
            case AEZH_AEZHNUMS_IDX:
                aezhnums = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    @Override
    public int getLongField(int nIdx)
    {
        // Serves the int-typed columns with the key among them, so setLongField can also change
        // aezhlogkeyi.
        return switch (nIdx) {
            case AEZH_AEZHLOGKEYI_IDX -> aezhlogkeyi;
            case AEZH_AEZHPROKEYI_IDX -> aezhprokeyi;
            case AEZH_AEZHKAVKEYI_IDX -> aezhkavkeyi;
            case AEZH_AEZHARTKEYI_IDX -> aezhartkeyi;
            case AEZH_AEZHUNJKEYI_IDX -> aezhunjkeyi;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
    }

    @Override
    public void setLongField(int nIdx, int value)
    {
        assertIsWriteable();
        switch (nIdx) {
            case AEZH_AEZHLOGKEYI_IDX:
                aezhlogkeyi = value;
                break;
            case AEZH_AEZHPROKEYI_IDX:
                aezhprokeyi = value;
                break;
            case AEZH_AEZHKAVKEYI_IDX:
                aezhkavkeyi = value;
                break;
            case AEZH_AEZHARTKEYI_IDX:
                aezhartkeyi = value;
                break;
            case AEZH_AEZHUNJKEYI_IDX:
                aezhunjkeyi = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    @Override
    public String getStringField(int nIdx)
    {
        return switch (nIdx) {
            case AEZH_AEZHAINC_IDX -> aezhainc;
            case AEZH_AEZHBPRC_IDX -> aezhbprc;
            case AEZH_AEZHBPOC_IDX -> aezhbpoc;
            case AEZH_AEZHIMPC_IDX -> aezhimpc;
            case AEZH_AEZHTMTC_IDX -> aezhtmtc;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
    }

    @Override
    public void setStringField(int nIdx, String value)
    {
        assertIsWriteable();
        // The null check runs before the index is examined, so a null value reaches
        // SafeGuard.notNull even for an index the switch would reject.
        SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx) {
            case AEZH_AEZHAINC_IDX:
                aezhainc = value;
                break;
            case AEZH_AEZHBPRC_IDX:
                aezhbprc = value;
                break;
            case AEZH_AEZHBPOC_IDX:
                aezhbpoc = value;
                break;
            case AEZH_AEZHIMPC_IDX:
                aezhimpc = value;
                break;
            case AEZH_AEZHTMTC_IDX:
                aezhtmtc = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    @Override
    public Date getDateTimeField(int nIdx)
    {
        return switch (nIdx) {
            case AEZH_AEZHATSD_IDX -> aezhatsd;
            case AEZH_AEZHDLAD_IDX -> aezhdlad;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
    }

    @Override
    public void setDateTimeField(int nIdx, Date value)
    {
        assertIsWriteable();
        // Stores the caller's Date object itself; mutating that object later changes this record
        // without marking the field modified.
        SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx) {
            case AEZH_AEZHATSD_IDX:
                aezhatsd = value;
                break;
            case AEZH_AEZHDLAD_IDX:
                aezhdlad = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    /**
     * Widens both short columns to int next to the int columns, giving one accessor for all seven
     * numeric columns; Date and String indexes throw.
     */
    public int getNumericField(int nIdx)
    {
        return switch (nIdx) {
            case AEZH_AEZHLOGKEYI_IDX -> aezhlogkeyi;
            case AEZH_AEZHACCS_IDX -> aezhaccs;
            case AEZH_AEZHPROKEYI_IDX -> aezhprokeyi;
            case AEZH_AEZHKAVKEYI_IDX -> aezhkavkeyi;
            case AEZH_AEZHARTKEYI_IDX -> aezhartkeyi;
            case AEZH_AEZHUNJKEYI_IDX -> aezhunjkeyi;
            case AEZH_AEZHNUMS_IDX -> aezhnums;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
    }

    /**
     * Builds the key object from the current aezhlogkeyi; AezhData(AezhKeyObj) turns it back into
     * a key-only record.
     */
    @Override
    public AezhKeyObj createKeyObj()
    {
        return new AezhKeyObj(aezhlogkeyi);
    }

    public int[] getKeyList()
    {
        return KEYLIST;
    }

    public void setAezhlogkeyi(int value)
    {
        assertIsWriteable();
        aezhlogkeyi = value;
        modifiedFields.add(AezhData.AEZH_AEZHLOGKEYI_IDX);
    }

    public int getAezhlogkeyi()
    {
        return aezhlogkeyi;
    }

    /**
     * The condition is stored only after the plain setter returns, so a failed write leaves
     * fieldConditions unchanged; a later plain set keeps the earlier condition.
     */
    public void setAezhlogkeyi(int value, ConditionEnum condition)
    {
        setAezhlogkeyi(value);
        fieldConditions.put(AezhData.AEZH_AEZHLOGKEYI_IDX, condition);
    }

    public void setAezhaccs(short value)
    {
        assertIsWriteable();
        aezhaccs = value;
        modifiedFields.add(AezhData.AEZH_AEZHACCS_IDX);
    }

    public short getAezhaccs()
    {
        return aezhaccs;
    }

    public void setAezhaccs(short value, ConditionEnum condition)
    {
        setAezhaccs(value);
        fieldConditions.put(AezhData.AEZH_AEZHACCS_IDX, condition);
    }

    /**
     * The Date and String setters call SafeGuard.notNull before assertIsWriteable, the reverse of
     * the order in the index-based setters.
     */
    public void setAezhatsd(Date value)
    {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        aezhatsd = value;
        modifiedFields.add(AezhData.AEZH_AEZHATSD_IDX);
    }

    public Date getAezhatsd()
    {
        return aezhatsd;
    }

    public void setAezhatsd(Date value, ConditionEnum condition)
    {
        setAezhatsd(value);
        fieldConditions.put(AezhData.AEZH_AEZHATSD_IDX, condition);
    }

    public void setAezhainc(String value)
    {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        aezhainc = value;
        modifiedFields.add(AezhData.AEZH_AEZHAINC_IDX);
    }

    public String getAezhainc()
    {
        return aezhainc;
    }

    public void setAezhainc(String value, ConditionEnum condition)
    {
        setAezhainc(value);
        fieldConditions.put(AezhData.AEZH_AEZHAINC_IDX, condition);
    }

    public void setAezhprokeyi(int value)
    {
        assertIsWriteable();
        aezhprokeyi = value;
        modifiedFields.add(AezhData.AEZH_AEZHPROKEYI_IDX);
    }

    public int getAezhprokeyi()
    {
        return aezhprokeyi;
    }

    public void setAezhprokeyi(int value, ConditionEnum condition)
    {
        setAezhprokeyi(value);
        fieldConditions.put(AezhData.AEZH_AEZHPROKEYI_IDX, condition);
    }

    public void setAezhkavkeyi(int value)
    {
        assertIsWriteable();
        aezhkavkeyi = value;
        modifiedFields.add(AezhData.AEZH_AEZHKAVKEYI_IDX);
    }

    public int getAezhkavkeyi()
    {
        return aezhkavkeyi;
    }

    public void setAezhkavkeyi(int value, ConditionEnum condition)
    {
        setAezhkavkeyi(value);
        fieldConditions.put(AezhData.AEZH_AEZHKAVKEYI_IDX, condition);
    }

    public void setAezhartkeyi(int value)
    {
        assertIsWriteable();
        aezhartkeyi = value;
        modifiedFields.add(AezhData.AEZH_AEZHARTKEYI_IDX);
    }

    public int getAezhartkeyi()
    {
        return aezhartkeyi;
    }

    public void setAezhartkeyi(int value, ConditionEnum condition)
    {
        setAezhartkeyi(value);
        fieldConditions.put(AezhData.AEZH_AEZHARTKEYI_IDX, condition);
    }

    public void setAezhunjkeyi(int value)
    {
        assertIsWriteable();
        aezhunjkeyi = value;
        modifiedFields.add(AezhData.AEZH_AEZHUNJKEYI_IDX);
    }

    public int getAezhunjkeyi()
    {
        return aezhunjkeyi;
    }

    public void setAezhunjkeyi(int value, ConditionEnum condition)
    {
        setAezhunjkeyi(value);
        fieldConditions.put(AezhData.AEZH_AEZHUNJKEYI_IDX, condition);
    }

    public void setAezhnums(short value)
    {
        assertIsWriteable();
        aezhnums = value;
        modifiedFields.add(AezhData.AEZH_AEZHNUMS_IDX);
    }

    public short getAezhnums()
    {
        return aezhnums;
    }

    public void setAezhnums(short value, ConditionEnum condition)
    {
        setAezhnums(value);
        fieldConditions.put(AezhData.AEZH_AEZHNUMS_IDX, condition);
    }

    public void setAezhbprc(String value)
    {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        aezhbprc = value;
        modifiedFields.add(AezhData.AEZH_AEZHBPRC_IDX);
    }

    public String getAezhbprc()
    {
        return aezhbprc;
    }

    public void setAezhbprc(String value, ConditionEnum condition)
    {
        setAezhbprc(value);
        fieldConditions.put(AezhData.AEZH_AEZHBPRC_IDX, condition);
    }

    public void setAezhbpoc(String value)
    {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        aezhbpoc = value;
        modifiedFields.add(AezhData.AEZH_AEZHBPOC_IDX);
    }

    public String getAezhbpoc()
    {
        return aezhbpoc;
    }

    public void setAezhbpoc(String value, ConditionEnum condition)
    {
        setAezhbpoc(value);
        fieldConditions.put(AezhData.AEZH_AEZHBPOC_IDX, condition);
    }

    public void setAezhimpc(String value)
    {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        aezhimpc = value;
        modifiedFields.add(AezhData.AEZH_AEZHIMPC_IDX);
    }

    public String getAezhimpc()
    {
        return aezhimpc;
    }

    public void setAezhimpc(String value, ConditionEnum condition)
    {
        setAezhimpc(value);
        fieldConditions.put(AezhData.AEZH_AEZHIMPC_IDX, condition);
    }

    public void setAezhdlad(Date value)
    {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        aezhdlad = value;
        modifiedFields.add(AezhData.AEZH_AEZHDLAD_IDX);
    }

    public Date getAezhdlad()
    {
        return aezhdlad;
    }

    public void setAezhdlad(Date value, ConditionEnum condition)
    {
        setAezhdlad(value);
        fieldConditions.put(AezhData.AEZH_AEZHDLAD_IDX, condition);
    }

    /**
     * Any non-null string is stored as given; the length and minimum version listed for this
     * column in FIELDINFO are not consulted here.
     */
    public void setAezhtmtc(String value)
    {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        aezhtmtc = value;
        modifiedFields.add(AezhData.AEZH_AEZHTMTC_IDX);
    }

    public String getAezhtmtc()
    {
        return aezhtmtc;
    }

    public void setAezhtmtc(String value, ConditionEnum condition)
    {
        setAezhtmtc(value);
        fieldConditions.put(AezhData.AEZH_AEZHTMTC_IDX, condition);
    }

    /**
     * Every chained setter delegates to the record's own setter, so the same writeable check, null
     * check and modified marks apply as with direct calls.
     */
    public static final class Builder
    {
        private final AezhData data;

        /** Use: new Builder(); */
        public Builder()
        {
            data = new AezhData();
        }

        /** Use: new Builder(...).setValue(...)...build();  */
        public Builder(AezhData data)
        {
            // Copies the starting record so that edits made through this builder never reach the
            // caller's instance.
            this.data = data.clone();
        }

        public AezhData build()
        {
            // Hands out a clone, so the builder stays usable and later calls don't alter records
            // already built; modified marks and conditions travel with the clone through assign.
            return data.clone();
        }

        public Builder setAezhlogkeyi(int value)
        {
            data.setAezhlogkeyi(value);
         return this;
        }

        public Builder setAezhlogkeyi(int value, ConditionEnum condition)
        {
            data.setAezhlogkeyi(value, condition);
            return this;
        }

        public Builder setAezhaccs(short value)
        {
            data.setAezhaccs(value);
         return this;
        }

        public Builder setAezhaccs(short value, ConditionEnum condition)
        {
            data.setAezhaccs(value, condition);
            return this;
        }

        public Builder setAezhatsd(Date value)
        {
            data.setAezhatsd(value);
         return this;
        }

        public Builder setAezhatsd(Date value, ConditionEnum condition)
        {
            data.setAezhatsd(value, condition);
            return this;
        }

        public Builder setAezhainc(String value)
        {
            data.setAezhainc(value);
         return this;
        }

        public Builder setAezhainc(String value, ConditionEnum condition)
        {
            data.setAezhainc(value, condition);
            return this;
        }

        public Builder setAezhprokeyi(int value)
        {
            data.setAezhprokeyi(value);
         return this;
        }

        public Builder setAezhprokeyi(int value, ConditionEnum condition)
        {
            data.setAezhprokeyi(value, condition);
            return this;
        }

        public Builder setAezhkavkeyi(int value)
        {
            data.setAezhkavkeyi(value);
         return this;
        }

        public Builder setAezhkavkeyi(int value, ConditionEnum condition)
        {
            data.setAezhkavkeyi(value, condition);
            return this;
        }

        public Builder setAezhartkeyi(int value)
        {
            data.setAezhartkeyi(value);
         return this;
        }

        public Builder setAezhartkeyi(int value, ConditionEnum condition)
        {
            data.setAezhartkeyi(value, condition);
            return this;
        }

        public Builder setAezhunjkeyi(int value)
        {
            data.setAezhunjkeyi(value);
         return this;
        }

        public Builder setAezhunjkeyi(int value, ConditionEnum condition)
        {
            data.setAezhunjkeyi(value, condition);
            return this;
        }

        public Builder setAezhnums(short value)
        {
            data.setAezhnums(value);
         return this;
        }

        public Builder setAezhnums(short value, ConditionEnum condition)
        {
            data.setAezhnums(value, condition);
            return this;
        }

        public Builder setAezhbprc(String value)
        {
            data.setAezhbprc(value);
         return this;
        }

        public Builder setAezhbprc(String value, ConditionEnum condition)
        {
            data.setAezhbprc(value, condition);
            return this;
        }

        public Builder setAezhbpoc(String value)
        {
            data.setAezhbpoc(value);
         return this;
        }

        public Builder setAezhbpoc(String value, ConditionEnum condition)
        {
            data.setAezhbpoc(value, condition);
            return this;
        }

        public Builder setAezhimpc(String value)
        {
            data.setAezhimpc(value);
         return this;
        }

        public Builder setAezhimpc(String value, ConditionEnum condition)
        {
            data.setAezhimpc(value, condition);
            return this;
        }

        public Builder setAezhdlad(Date value)
        {
            data.setAezhdlad(value);
         return this;
        }

        public Builder setAezhdlad(Date value, ConditionEnum condition)
        {
            data.setAezhdlad(value, condition);
            return this;
        }

        /**
         * Like every chained setter, returns the same Builder so calls can be strung together
         * before build.
         */
        public Builder setAezhtmtc(String value)
        {
            data.setAezhtmtc(value);
         return this;
        }

        public Builder setAezhtmtc(String value, ConditionEnum condition)
        {
            data.setAezhtmtc(value, condition);
            return this;
        }

    }

}
