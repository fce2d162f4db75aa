/*
 * Holds one row of the afl table as thirteen typed fields and exposes them both through named
 * getters and setters and through the integer positions of FIELDINFO, which the generic
 * get/set*Field methods switch on. Every setter calls assertIsWriteable and records its field
 * index in the inherited modifiedFields set, and the overloads taking a ConditionEnum also store
 * that condition in fieldConditions. The three fields listed in KEYLIST drive hashCode,
 * createKeyObj and the key constructors, while equals compares all thirteen values. The nested
 * Builder fills a private copy and hands out clones, and AflDataRef supplies the table references
 * returned by getTableRefInfo.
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

public final class AflData extends DataSet implements Cloneable, CMHashable
    {
    private static final long serialVersionUID = 1L;

    /**
     * Each _IDX constant is both the position of its field in FIELDINFO and the case label used by
     * the typed get/set switches, so the numbering has to stay dense from 0 to 12 and in step with
     * the array order for numFields and the index lookups to line up.
     */
    public static final int AFL_AFLARTKEYI_IDX = 0;
    public static final int AFL_AFLKAVKEYI_IDX = 1;
    public static final int AFL_AFLFTYKEYI_IDX = 2;
    public static final int AFL_AFLFLDC_IDX = 3;
    public static final int AFL_AFLNUMS_IDX = 4;
    public static final int AFL_AFLINFC_IDX = 5;
    public static final int AFL_AFLIMPC_IDX = 6;
    public static final int AFL_AFLVF1C_IDX = 7;
    public static final int AFL_AFLVF2C_IDX = 8;
    public static final int AFL_AFLVF3C_IDX = 9;
    public static final int AFL_AFLVF4C_IDX = 10;
    public static final int AFL_AFLVF5C_IDX = 11;
    public static final int AFL_AFLDLAD_IDX = 12;

    /**
     * Per-field metadata read by the static and instance accessors through the field index; each
     * entry's first argument repeats that index, so entry n describes the field whose constant is
     * n.
     */
    public final static FieldInfo[] FIELDINFO = new FieldInfo[]
            {
                new FieldInfo(AFL_AFLARTKEYI_IDX, 9, 2, "aflartkeyi", 0, 0),
                new FieldInfo(AFL_AFLKAVKEYI_IDX, 9, 2, "aflkavkeyi", 0, 0),
                new FieldInfo(AFL_AFLFTYKEYI_IDX, 9, 2, "aflftykeyi", 0, 0),
                new FieldInfo(AFL_AFLFLDC_IDX, 2, 14, "aflfldc", 2000, 0),
                new FieldInfo(AFL_AFLNUMS_IDX, 2, 1, "aflnums", 0, 0),
                new FieldInfo(AFL_AFLINFC_IDX, 2, 14, "aflinfc", 2000, 0),
                new FieldInfo(AFL_AFLIMPC_IDX, 2, 14, "aflimpc", 100, 0),
                new FieldInfo(AFL_AFLVF1C_IDX, 2, 14, "aflvf1c", 2000, 0),
                new FieldInfo(AFL_AFLVF2C_IDX, 2, 14, "aflvf2c", 2000, 0),
                new FieldInfo(AFL_AFLVF3C_IDX, 2, 14, "aflvf3c", 2000, 0),
                new FieldInfo(AFL_AFLVF4C_IDX, 2, 14, "aflvf4c", 2000, 0),
                new FieldInfo(AFL_AFLVF5C_IDX, 2, 14, "aflvf5c", 2000, 0),
                new FieldInfo(AFL_AFLDLAD_IDX, 2, 8, "afldlad", 0, 0)
            };
    /**
     * Table metadata for afl built over FIELDINFO; AflDataRef takes column subsets of it through
     * getTableInfo(int[]).
     */
    public final static TableInfo TABLEINFO = new TableInfo("afl", FIELDINFO, 0);
    /**
     * Positions of the key fields in the order createKeyObj and the key constructors use them;
     * getKeyList returns this array itself, not a copy, so writing into the result changes it for
     * every AflData.
     */
    private final static int KEYLIST[] =
        {
            AFL_AFLARTKEYI_IDX,
            AFL_AFLKAVKEYI_IDX,
            AFL_AFLFTYKEYI_IDX
        };

    /**
     * Each field gets its default in clear(): the ints and aflnums 0, the Strings empty, afldlad a
     * fresh Date; the String and Date setters reject null.
     */
    private int aflartkeyi;
    private int aflkavkeyi;
    private int aflftykeyi;
    private String aflfldc;
    private short aflnums;
    private String aflinfc;
    private String aflimpc;
    private String aflvf1c;
    private String aflvf2c;
    private String aflvf3c;
    private String aflvf4c;
    private String aflvf5c;
    private java.util.Date afldlad;

    /**
     * Starts from the cleared defaults with modifiedFields empty.
     */
    public AflData()
        {
        clear();
        }

    /**
     * Holds only the key of the given AflKeyObj: every other field keeps its cleared default, and
     * modifiedFields ends up with exactly the three KEYLIST positions, so the non-key defaults are
     * not recorded as changes.
     */
    public AflData(AflKeyObj key)
        {
        clear();
        this.aflartkeyi = key.getAflartkeyi();
        this.aflkavkeyi = key.getAflkavkeyi();
        this.aflftykeyi = key.getAflftykeyi();
        modifiedFields.clear();
        for (int field : getKeyList())
            modifiedFields.add(field);
        }

    /**
     * Gives the same state as the AflKeyObj constructor, taking the key values directly and
     * assigning the fields without going through the setters.
     */
    public AflData(int aflartkeyi, int aflkavkeyi, int aflftykeyi)
        {
        clear();
        this.aflartkeyi=aflartkeyi;
        this.aflkavkeyi=aflkavkeyi;
        this.aflftykeyi=aflftykeyi;
        modifiedFields.add(AFL_AFLARTKEYI_IDX);
        modifiedFields.add(AFL_AFLKAVKEYI_IDX);
        modifiedFields.add(AFL_AFLFTYKEYI_IDX);
        }

    /**
     * assign replaces every field and all three tracking collections, so no clear() is needed
     * first.
     */
    public AflData(AflData dataset)
        {
        assign(dataset);
        }

    /**
     * Goes through the copy constructor rather than Object.clone, so the tracking collections are
     * refilled through assign; afldlad ends up as the same Date object in both datasets.
     */
    @Override
    public AflData clone()
        {
        return new AflData(this);
        }

    /**
     * Static forms of the metadata lookups, usable without an instance; an index outside 0..12
     * throws ArrayIndexOutOfBoundsException from the array access.
     */
    public static int numAflFields()
        {
        return FIELDINFO.length;
        }

    public static int getAflFieldType(int nIdx)
        {
        return FIELDINFO[nIdx].getType();
        }

    public static String getAflFieldName(int nIdx)
        {
        return FIELDINFO[nIdx].getField();
        }

    public static int getAflFieldFlags(int nIdx)
        {
        return FIELDINFO[nIdx].getFlags();
        }

    public static int getAflFieldLength(int nIdx)
        {
        return FIELDINFO[nIdx].getLength();
        }

    /**
     * Turns the -1 result of the inherited indexOf into an IllegalArgumentException naming the
     * field, so callers never get -1 back.
     */
    public static int findAflField(String fieldName)
        {
        int idx = indexOf(AflData.class, fieldName);
        if (idx != -1)
            return idx;
        else
            throw new IllegalArgumentException("Illegal field name: " + fieldName);
        }

    /**
     * Instance counterparts of the static lookups, reading the same FIELDINFO array, so both forms
     * return the same answers.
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
     * Returns a new, cleared AflData so generic DataSet code can obtain an empty instance of this
     * type.
     */
    @Override
    public AflData createDataSet()
        {
        return new AflData();
        }

    public String getTabName()
        {
        return TABLEINFO.getTable();
        }

    /**
     * Returns the shared static array, not a copy, so changing its elements changes the metadata
     * for every AflData.
     */
    public FieldInfo[] getFieldInfoArr()
        {
        return FIELDINFO;
        }

    public TableInfo getTableInfo()
        {
        return TABLEINFO;
        }

    /**
     * Foreign-key descriptions live in AflDataRef; this returns that shared array.
     */
    public TableRefInfo[] getTableRefInfo()
        {
        return AflDataRef.TABLEREFINFO;
        }

    /**
     * Makes this dataset a copy of value: all thirteen fields are assigned, the Strings and the
     * Date by reference, then modifiedFields, fieldConditions and notBindableFields are each
     * cleared and refilled from the source, a null source collection leaving the target empty. A
     * null value is stopped by SafeGuard.notNull, and any other DataSet type raises
     * IllegalArgumentException before a field is touched.
     */
    public void assign(AbstractDataSet value)
        {
        SafeGuard.notNull(value, "DataSet to assign missing");
        if (value instanceof AflData)
            {
            final AflData dataset = (AflData) value;
            this.aflartkeyi = dataset.aflartkeyi;
            this.aflkavkeyi = dataset.aflkavkeyi;
            this.aflftykeyi = dataset.aflftykeyi;
            this.aflfldc = dataset.aflfldc;
            this.aflnums = dataset.aflnums;
            this.aflinfc = dataset.aflinfc;
            this.aflimpc = dataset.aflimpc;
            this.aflvf1c = dataset.aflvf1c;
            this.aflvf2c = dataset.aflvf2c;
            this.aflvf3c = dataset.aflvf3c;
            this.aflvf4c = dataset.aflvf4c;
            this.aflvf5c = dataset.aflvf5c;
            this.afldlad = dataset.afldlad;
            // Clearing before addAll makes the result exactly the source's set rather than a union
            // with what this dataset held.
            this.modifiedFields.clear();
            if (dataset.getModifiedFields() != null)
                this.modifiedFields.addAll(dataset.getModifiedFields());
            this.fieldConditions.clear();
            if (dataset.getFieldConditions() != null)
                this.fieldConditions.putAll(dataset.getFieldConditions());
            this.notBindableFields.clear();
            if (dataset.getNotBindableFields() != null)
                this.notBindableFields.addAll(dataset.getNotBindableFields());
            } else
            throw new IllegalArgumentException("Expected AflData");
        }

    /**
     * Resets every value to its default and empties modifiedFields; fieldConditions and
     * notBindableFields are not touched here, so conditions set earlier remain after a clear.
     */
    public void clear()
        {
        modifiedFields.clear();
        this.aflartkeyi = 0;
        this.aflkavkeyi = 0;
        this.aflftykeyi = 0;
        this.aflfldc = "";
        this.aflnums = 0;
        this.aflinfc = "";
        this.aflimpc = "";
        this.aflvf1c = "";
        this.aflvf2c = "";
        this.aflvf3c = "";
        this.aflvf4c = "";
        this.aflvf5c = "";
        // Wraps the default's milliseconds in a fresh Date, so this dataset never holds the object
        // returned by CMDate.getDefaultDate().
        this.afldlad = new Date(CMDate.getDefaultDate().getTime());
        }

    /**
     * Value equality over all thirteen fields; modifiedFields, fieldConditions and
     * notBindableFields are not compared, so a fresh dataset and an edited one holding the same
     * values are equal. The trailing true only closes the && chain.
     */
    @Override
    public boolean equals(Object value)
        {
        if (this == value)
            return true;

        if (value instanceof AflData)
            {
            final AflData other = (AflData) value;
            return
                    (this.aflartkeyi == other.aflartkeyi) &&
                    (this.aflkavkeyi == other.aflkavkeyi) &&
                    (this.aflftykeyi == other.aflftykeyi) &&
                    (Objects.equals(this.aflfldc, other.aflfldc)) &&
                    (this.aflnums == other.aflnums) &&
                    (Objects.equals(this.aflinfc, other.aflinfc)) &&
                    (Objects.equals(this.aflimpc, other.aflimpc)) &&
                    (Objects.equals(this.aflvf1c, other.aflvf1c)) &&
                    (Objects.equals(this.aflvf2c, other.aflvf2c)) &&
                    (Objects.equals(this.aflvf3c, other.aflvf3c)) &&
                    (Objects.equals(this.aflvf4c, other.aflvf4c)) &&
                    (Objects.equals(this.aflvf5c, other.aflvf5c)) &&
                    (Objects.equals(this.afldlad, other.afldlad)) &&
                    true;
            } else
            return false;
        }

    /**
     * Spreads the higher bits of the key hash into the lower bits to avoid clustering.
     */
    private final int smear(int hashCode)
        {
        // Example with input 1025: both shifts here give 0, so the value stays 1025; then 1025 >>>
        // 7 = 8 and 1025 >>> 4 = 64, and 1025 ^ 8 ^ 64 = 1097.
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
        }

    /**
     * Uses only the three key fields, which keeps it consistent with equals since equal datasets
     * have equal keys. The keys are shifted by 0, 10 and 21 bits before xor-ing, so they overlap
     * once values outgrow those widths and bits pushed past bit 31 are lost; keys that collide are
     * still told apart by equals. Example: keys 1, 1, 0 give 1 ^ 1024 ^ 0 = 1025, which smear
     * turns into 1097.
     */
    @Override
    public int hashCode()
        {
        return smear( (int)(this.aflartkeyi) ^ (int)(this.aflkavkeyi << 10) ^ (int)(this.aflftykeyi << 21) );
        }

    /**
     * Returns aflartkeyi alone, so datasets sharing aflartkeyi get the same value whatever their
     * other two key fields hold.
     */
    public int getCMHash()
        {
        return this.aflartkeyi;
        }

    /**
     * aflnums is the only short field; any other index, including valid ones of another type,
     * raises IllegalArgumentException with DATASET_TYPE_MISMATCH.
     */
    @Override
    public short getShortField(int nIdx)
        {
        switch (nIdx)
            {
            case AFL_AFLNUMS_IDX:
                return this.aflnums;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
            }
        }

    /**
     * assertIsWriteable runs before the index is checked.
     */
    @Override
    public void setShortField(int nIdx, short value)
        {
        assertIsWriteable();
        switch (nIdx)
            {
            case AFL_AFLNUMS_IDX:
                    {
                    this.aflnums = value;
                    // The index is recorded only after the value is stored, and not at all when
                    // the default branch rejects the index.
                    modifiedFields.add(nIdx);
                    break;
                    }
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
            }
        }

    /**
     * Serves the three int key fields; aflnums is reached through getShortField or getNumericField
     * instead.
     */
    @Override
    public int getLongField(int nIdx)
        {
        switch (nIdx)
            {
            case AFL_AFLARTKEYI_IDX:
                return this.aflartkeyi;
            case AFL_AFLKAVKEYI_IDX:
                return this.aflkavkeyi;
            case AFL_AFLFTYKEYI_IDX:
                return this.aflftykeyi;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
            }
        }

    @Override
    public void setLongField(int nIdx, int value)
        {
        assertIsWriteable();
        switch (nIdx)
            {
            case AFL_AFLARTKEYI_IDX:
                    {
                    this.aflartkeyi = value;
                    break;
                    }
            case AFL_AFLKAVKEYI_IDX:
                    {
                    this.aflkavkeyi = value;
                    break;
                    }
            case AFL_AFLFTYKEYI_IDX:
                    {
                    this.aflftykeyi = value;
                    break;
                    }
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
            }
        // Shared by all three cases and reached only after a match, because the default branch
        // throws.
        modifiedFields.add(nIdx);
        }

    /**
     * Covers the eight String positions 3 and 5 to 11; position 4 (short) and 12 (Date) fall to
     * the default and throw.
     */
    @Override
    public String getStringField(int nIdx)
        {
        switch (nIdx)
            {
            case AFL_AFLFLDC_IDX:
                return this.aflfldc;
            case AFL_AFLINFC_IDX:
                return this.aflinfc;
            case AFL_AFLIMPC_IDX:
                return this.aflimpc;
            case AFL_AFLVF1C_IDX:
                return this.aflvf1c;
            case AFL_AFLVF2C_IDX:
                return this.aflvf2c;
            case AFL_AFLVF3C_IDX:
                return this.aflvf3c;
            case AFL_AFLVF4C_IDX:
                return this.aflvf4c;
            case AFL_AFLVF5C_IDX:
                return this.aflvf5c;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
            }
        }

    @Override
    public void setStringField(int nIdx, String value)
        {
        assertIsWriteable();
        // The null check precedes the switch, so a null value is reported by SafeGuard even when
        // nIdx is not a String field.
        SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx)
            {
            case AFL_AFLFLDC_IDX:
                    {
                    this.aflfldc = value;
                    break;
                    }
            case AFL_AFLINFC_IDX:
                    {
                    this.aflinfc = value;
                    break;
                    }
            case AFL_AFLIMPC_IDX:
                    {
                    this.aflimpc = value;
                    break;
                    }
            case AFL_AFLVF1C_IDX:
                    {
                    this.aflvf1c = value;
                    break;
                    }
            case AFL_AFLVF2C_IDX:
                    {
                    this.aflvf2c = value;
                    break;
                    }
            case AFL_AFLVF3C_IDX:
                    {
                    this.aflvf3c = value;
                    break;
                    }
            case AFL_AFLVF4C_IDX:
                    {
                    this.aflvf4c = value;
                    break;
                    }
            case AFL_AFLVF5C_IDX:
                    {
                    this.aflvf5c = value;
                    break;
                    }
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
            }
        // Shared by all eight cases and skipped when the default branch throws.
        modifiedFields.add(nIdx);
        }

    /**
     * Returns the stored Date object itself, so changes a caller makes to it alter this dataset
     * without marking afldlad modified.
     */
    @Override
    public java.util.Date getDateTimeField(int nIdx)
        {
        switch (nIdx)
            {
            case AFL_AFLDLAD_IDX:
                return this.afldlad;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
            }
        }

    @Override
    public void setDateTimeField(int nIdx, java.util.Date value)
        {
        assertIsWriteable();
        SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx)
            {
            case AFL_AFLDLAD_IDX:
                    {
                    // Stores the caller's Date object without copying it.
                    this.afldlad = value;
                    modifiedFields.add(nIdx);
                    break;
                    }
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
            }
        }

    /**
     * Reads every integer-like field as int: the three key ints directly and aflnums widened from
     * short, so callers can treat all numeric positions alike; String and Date positions throw.
     */
    public int getNumericField(int nIdx)
        {
        switch (nIdx)
            {
            case AFL_AFLARTKEYI_IDX:
                return this.aflartkeyi;
            case AFL_AFLKAVKEYI_IDX:
                return this.aflkavkeyi;
            case AFL_AFLFTYKEYI_IDX:
                return this.aflftykeyi;
            case AFL_AFLNUMS_IDX:
                return this.aflnums;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
            }
        }

    /**
     * Builds the key from the current values in KEYLIST order; the ints are passed by value, so
     * later changes to this dataset leave the returned key unchanged.
     */
    @Override
    public AflKeyObj createKeyObj()
        {
        return new AflKeyObj(this.aflartkeyi, this.aflkavkeyi, this.aflftykeyi);
        }

    public int[] getKeyList()
        {
        return KEYLIST;
        }

    /**
     * Named setters follow the same steps as the typed set*Field methods: check writeability,
     * store the value, then record the index in modifiedFields.
     */
    public void setAflartkeyi(int value)
        {
        assertIsWriteable();
        this.aflartkeyi = value;
        modifiedFields.add(AFL_AFLARTKEYI_IDX);
        }

    public int getAflartkeyi()
        {
        return this.aflartkeyi;
        }

    /**
     * Each conditional overload runs the plain setter first, so when that setter throws, no
     * condition is stored for the field.
     */
    public void setAflartkeyi(int value, ConditionEnum condition)
        {
        setAflartkeyi(value);
        fieldConditions.put(AFL_AFLARTKEYI_IDX, condition);
        }

    public void setAflkavkeyi(int value)
        {
        assertIsWriteable();
        this.aflkavkeyi = value;
        modifiedFields.add(AFL_AFLKAVKEYI_IDX);
        }

    public int getAflkavkeyi()
        {
        return this.aflkavkeyi;
        }

    public void setAflkavkeyi(int value, ConditionEnum condition)
        {
        setAflkavkeyi(value);
        fieldConditions.put(AFL_AFLKAVKEYI_IDX, condition);
        }

    public void setAflftykeyi(int value)
        {
        assertIsWriteable();
        this.aflftykeyi = value;
        modifiedFields.add(AFL_AFLFTYKEYI_IDX);
        }

    public int getAflftykeyi()
        {
        return this.aflftykeyi;
        }

    public void setAflftykeyi(int value, ConditionEnum condition)
        {
        setAflftykeyi(value);
        fieldConditions.put(AFL_AFLFTYKEYI_IDX, condition);
        }

    /**
     * The String and Date setters check for null before writeability; the int and short setters
     * have no null check because their parameters are primitives.
     */
    public void setAflfldc(String value)
        {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.aflfldc = value;
        modifiedFields.add(AFL_AFLFLDC_IDX);
        }

    public String getAflfldc()
        {
        return this.aflfldc;
        }

    public void setAflfldc(String value, ConditionEnum condition)
        {
        setAflfldc(value);
        fieldConditions.put(AFL_AFLFLDC_IDX, condition);
        }

    public void setAflnums(short value)
        {
        assertIsWriteable();
        this.aflnums = value;
        modifiedFields.add(AFL_AFLNUMS_IDX);
        }

    public short getAflnums()
        {
        return this.aflnums;
        }

    public void setAflnums(short value, ConditionEnum condition)
        {
        setAflnums(value);
        fieldConditions.put(AFL_AFLNUMS_IDX, condition);
        }

    public void setAflinfc(String value)
        {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.aflinfc = value;
        modifiedFields.add(AFL_AFLINFC_IDX);
        }

    public String getAflinfc()
        {
        return this.aflinfc;
        }

    public void setAflinfc(String value, ConditionEnum condition)
        {
        setAflinfc(value);
        fieldConditions.put(AFL_AFLINFC_IDX, condition);
        }

    public void setAflimpc(String value)
        {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.aflimpc = value;
        modifiedFields.add(AFL_AFLIMPC_IDX);
        }

    public String getAflimpc()
        {
        return this.aflimpc;
        }

    public void setAflimpc(String value, ConditionEnum condition)
        {
        setAflimpc(value);
        fieldConditions.put(AFL_AFLIMPC_IDX, condition);
        }

    public void setAflvf1c(String value)
        {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.aflvf1c = value;
        modifiedFields.add(AFL_AFLVF1C_IDX);
        }

    public String getAflvf1c()
        {
        return this.aflvf1c;
        }

    public void setAflvf1c(String value, ConditionEnum condition)
        {
        setAflvf1c(value);
        fieldConditions.put(AFL_AFLVF1C_IDX, condition);
        }

    public void setAflvf2c(String value)
        {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.aflvf2c = value;
        modifiedFields.add(AFL_AFLVF2C_IDX);
        }

    public String getAflvf2c()
        {
        return this.aflvf2c;
        }

    public void setAflvf2c(String value, ConditionEnum condition)
        {
        setAflvf2c(value);
        fieldConditions.put(AFL_AFLVF2C_IDX, condition);
        }

    public void setAflvf3c(String value)
        {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.aflvf3c = value;
        modifiedFields.add(AFL_AFLVF3C_IDX);
        }

    public String getAflvf3c()
        {
        return this.aflvf3c;
        }

    public void setAflvf3c(String value, ConditionEnum condition)
        {
        setAflvf3c(value);
        fieldConditions.put(AFL_AFLVF3C_IDX, condition);
        }

    public void setAflvf4c(String value)
        {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.aflvf4c = value;
        modifiedFields.add(AFL_AFLVF4C_IDX);
        }

    public String getAflvf4c()
        {
        return this.aflvf4c;
        }

    public void setAflvf4c(String value, ConditionEnum condition)
        {
        setAflvf4c(value);
        fieldConditions.put(AFL_AFLVF4C_IDX, condition);
        }

    public void setAflvf5c(String value)
        {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.aflvf5c = value;
        modifiedFields.add(AFL_AFLVF5C_IDX);
        }

    public String getAflvf5c()
        {
        return this.aflvf5c;
        }

    public void setAflvf5c(String value, ConditionEnum condition)
        {
        setAflvf5c(value);
        fieldConditions.put(AFL_AFLVF5C_IDX, condition);
        }

    /**
     * Keeps the caller's Date object; later changes to it reach this dataset without touching
     * modifiedFields.
     */
    public void setAfldlad(java.util.Date value)
        {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.afldlad = value;
        modifiedFields.add(AFL_AFLDLAD_IDX);
        }

    public java.util.Date getAfldlad()
        {
        return this.afldlad;
        }

    public void setAfldlad(java.util.Date value, ConditionEnum condition)
        {
        setAfldlad(value);
        fieldConditions.put(AFL_AFLDLAD_IDX, condition);
        }

    /**
     * Builds AflData values by applying the named setters to a private instance. A copy is taken
     * when a Builder starts from an existing dataset and again on each build, so the source, the
     * builder's instance and every result are separate AflData objects, though they share String
     * and Date values by reference. The modifiedFields and fieldConditions gathered by the
     * builder's setters are carried into each result by assign.
     */
    public final static class Builder
        {
        private final AflData data;

        public Builder()
            {
            data = new AflData();
            }

        /**
         * Clones the argument so builder calls never change the caller's dataset; a null argument
         * fails with NullPointerException on the clone call.
         */
        public Builder(AflData data)
            {
            this.data = data.clone();
            }

        /**
         * Returns a fresh clone each time, so the builder stays usable and later setter calls do
         * not change results already built.
         */
        public AflData build()
            {
            return data.clone();
            }

        /**
         * Each builder setter forwards to the AflData setter of the same name and returns this for
         * chaining, so the same null and writeability checks apply.
         */
        public Builder setAflartkeyi(int value)
            {
                data.setAflartkeyi(value);
                return this;
            }

        public Builder setAflartkeyi(int value, ConditionEnum condition)
            {
                data.setAflartkeyi(value, condition);
                return this;
            }

        public Builder setAflkavkeyi(int value)
            {
                data.setAflkavkeyi(value);
                return this;
            }

        public Builder setAflkavkeyi(int value, ConditionEnum condition)
            {
                data.setAflkavkeyi(value, condition);
                return this;
            }

        public Builder setAflftykeyi(int value)
            {
                data.setAflftykeyi(value);
                return this;
            }

        public Builder setAflftykeyi(int value, ConditionEnum condition)
            {
                data.setAflftykeyi(value, condition);
                return this;
            }

        public Builder setAflfldc(String value)
            {
                data.setAflfldc(value);
                return this;
            }

        public Builder setAflfldc(String value, ConditionEnum condition)
            {
                data.setAflfldc(value, condition);
                return this;
            }

        public Builder setAflnums(short value)
            {
                data.setAflnums(value);
                return this;
            }

        public Builder setAflnums(short value, ConditionEnum condition)
            {
                data.setAflnums(value, condition);
                return this;
            }

        public Builder setAflinfc(String value)
            {
                data.setAflinfc(value);
                return this;
            }

        public Builder setAflinfc(String value, ConditionEnum condition)
            {
                data.setAflinfc(value, condition);
                return this;
            }

        public Builder setAflimpc(String value)
            {
                data.setAflimpc(value);
                return this;
            }

        public Builder setAflimpc(String value, ConditionEnum condition)
            {
                data.setAflimpc(value, condition);
                return this;
            }

        public Builder setAflvf1c(String value)
            {
                data.setAflvf1c(value);
                return this;
            }

        public Builder setAflvf1c(String value, ConditionEnum condition)
            {
                data.setAflvf1c(value, condition);
                return this;
            }

        public Builder setAflvf2c(String value)
            {
                data.setAflvf2c(value);
                return this;
            }

        public Builder setAflvf2c(String value, ConditionEnum condition)
            {
                data.setAflvf2c(value, condition);
                return this;
            }

        public Builder setAflvf3c(String value)
            {
                data.setAflvf3c(value);
                return this;
            }

        public Builder setAflvf3c(String value, ConditionEnum condition)
            {
                data.setAflvf3c(value, condition);
                return this;
            }

        public Builder setAflvf4c(String value)
            {
                data.setAflvf4c(value);
                return this;
            }

        public Builder setAflvf4c(String value, ConditionEnum condition)
            {
                data.setAflvf4c(value, condition);
                return this;
            }

        public Builder setAflvf5c(String value)
            {
                data.setAflvf5c(value);
                return this;
            }

        public Builder setAflvf5c(String value, ConditionEnum condition)
            {
                data.setAflvf5c(value, condition);
                return this;
            }

        public Builder setAfldlad(java.util.Date value)
            {
                data.setAfldlad(value);
                return this;
            }

        public Builder setAfldlad(java.util.Date value, ConditionEnum condition)
            {
                data.setAfldlad(value, condition);
                return this;
            }

        }
    }
