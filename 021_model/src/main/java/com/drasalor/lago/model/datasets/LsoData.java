/*
 * Holds one row of the lso table as nine typed fields, reachable both through named getters and
 * setters and through the index-based DataSet accessors, while FIELDINFO and TABLEINFO describe
 * the columns. Every setter first calls assertIsWriteable, then stores the value and records the
 * field position in the inherited modifiedFields set. The overloads taking a ConditionEnum also
 * store that condition in fieldConditions under the same position. The _IDX constants, the
 * FIELDINFO order and the literal positions used in the named setters must stay aligned, because
 * the generic accessors switch on the constants. The copy constructor, clone and Builder all copy
 * through assign.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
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
 * Data object class corresponding to database table lso
 */
public final class LsoData extends DataSet implements Cloneable, CMHashable {
    private static final long serialVersionUID = 1L;

    /**
     * Each constant equals its entry's position in FIELDINFO and is the case label in the typed
     * accessors, so renumbering one means changing FIELDINFO, every switch and the literal
     * positions in the named setters together.
     */
    public static final int LSO_LSOLANKEYI_IDX = 0; // Position of field "lsolankeyi" in FIELDINFO.
    public static final int LSO_LSOOBJKEYI_IDX = 1; // Position of field "lsoobjkeyi" in FIELDINFO.
    public static final int LSO_LSOTYPS_IDX = 2; // Position of field "lsotyps" in FIELDINFO.
    public static final int LSO_LSOFLDC_IDX = 3; // Position of field "lsofldc" in FIELDINFO.
    public static final int LSO_LSOTXTC_IDX = 4; // Position of field "lsotxtc" in FIELDINFO.
    public static final int LSO_LSODLAD_IDX = 5; // Position of field "lsodlad" in FIELDINFO.
    public static final int LSO_LSOSYMC_IDX = 6; // Position of field "lsosymc" in FIELDINFO.
    public static final int LSO_LSOATXC_IDX = 7; // Position of field "lsoatxc" in FIELDINFO.
    public static final int LSO_LSOXMLC_IDX = 8; // Position of field "lsoxmlc" in FIELDINFO.

    /**
     * Order must match the _IDX constants because every static and instance metadata lookup
     * indexes this array directly; a position outside 0..8 raises ArrayIndexOutOfBoundsException.
     */
    public static final FieldInfo[] FIELDINFO = {
        new FieldInfo(LSO_LSOLANKEYI_IDX, 10, 2, "lsolankeyi", 0, 0),
        new FieldInfo(LSO_LSOOBJKEYI_IDX, 10, 2, "lsoobjkeyi", 0, 0),
        new FieldInfo(LSO_LSOTYPS_IDX, 0, 1, "lsotyps", 0, 0),
        new FieldInfo(LSO_LSOFLDC_IDX, 2, 14, "lsofldc", 20, 0),
        new FieldInfo(LSO_LSOTXTC_IDX, 2, 14, "lsotxtc", 2000, 0),
        new FieldInfo(LSO_LSODLAD_IDX, 2, 8, "lsodlad", 0, 0),
        new FieldInfo(LSO_LSOSYMC_IDX, 2, 14, "lsosymc", 200, 0),
        new FieldInfo(LSO_LSOATXC_IDX, 2, 14, "lsoatxc", 2000, 0),
        new FieldInfo(LSO_LSOXMLC_IDX, 2, 14, "lsoxmlc", 2000, LagoDbVersionEnum.LAGO_5_21_0.value)
    };

    /**
     * One table descriptor shared by all instances, returned by getTableInfo and read by
     * getTabName.
     */
    public static final TableInfo TABLEINFO = new TableInfo("lso", FIELDINFO, 0);

    /**
     * Empty, so no key fields are declared; createKeyObj returning null matches this.
     */
    private static final int[] KEYLIST = new int[]{};

    private int    lsolankeyi;
    private int    lsoobjkeyi;
    private short  lsotyps;
    private String lsofldc;
    private String lsotxtc;
    /**
     * After construction this holds a default date, and the Date setters refuse null.
     */
    private Date   lsodlad;
    private String lsosymc;
    private String lsoatxc;
    private String lsoxmlc;

    public LsoData()
    {
        // Starts from clear's defaults: zero numbers, empty strings and a private copy of the
        // default date.
        clear();
    }

    public LsoData(LsoData dataset)
    {
        // Skips clear because assign overwrites all nine values and the three tracking
        // collections.
        assign(dataset);
    }

    @Override
    public LsoData clone()
    {
        // Goes through the copy constructor, so the String and Date references are shared with
        // this instance while the tracking collections are copied entry by entry.
        return new LsoData(this);
    }

    @SuppressWarnings("exports")
    public static int numLsoFields() {
        return FIELDINFO.length;
    }

    /**
     * Static lookups take a position 0..8, normally an _IDX constant or a value from findLsoField.
     */
    @SuppressWarnings("exports")
    public static int getLsoFieldType(int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    @SuppressWarnings("exports")
    public static String getLsoFieldName(int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    @SuppressWarnings("exports")
    public static int getLsoFieldFlags(int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    @SuppressWarnings("exports")
    public static int getLsoFieldLength(int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    public static int findLsoField(String fieldName)
    {
        // DataSet.indexOf signals an unknown name with -1, which is turned into an
        // IllegalArgumentException instead of being handed back.
        int indexOf = DataSet.indexOf(LsoData.class, fieldName);

        if (indexOf != -1)
            return indexOf ;

        throw new IllegalArgumentException("Illegal field name: " + fieldName) ;
    }

    @SuppressWarnings("exports")
    public int numFields() {
        // Same lookups as the static getLso* methods, reachable through any instance.
        return FIELDINFO.length;
    }

    @Override
    @SuppressWarnings("exports")
    public int getFieldType(int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    @SuppressWarnings("exports")
    public String getFieldName(int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    @SuppressWarnings("exports")
    public int getFieldFlags(int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    @SuppressWarnings("exports")
    public int getFieldLen(int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    @Override
    @SuppressWarnings("exports")
    public LsoData createDataSet() {
        // Returns a fresh instance with clear's defaults, not a copy of this one.
        return new LsoData();
    }

    public String getTabName() {
        return TABLEINFO.getTable();
    }

    @SuppressWarnings("exports")
    public FieldInfo[] getFieldInfoArr() {
        // Returns the shared static array itself, so changing an element affects every LsoData.
        return FIELDINFO;
    }

    @SuppressWarnings("exports")
    public TableInfo getTableInfo() {
        return TABLEINFO;
    }

    @SuppressWarnings("exports")
    public TableRefInfo[] getTableRefInfo() {
        // The reference descriptors are kept in LsoDataRef, which itself reads LsoData.TABLEINFO.
        return LsoDataRef.TABLEREFINFO;
    }

    /**
     * Copies all nine values by plain assignment, so String and Date references end up shared. The
     * three tracking collections are emptied and refilled, and a null collection on the source
     * leaves the target's one empty. A source of another type throws IllegalArgumentException
     * before any field changes.
     */
    public void assign(AbstractDataSet value) {
        // Tested before the type check, so a null source is reported by SafeGuard rather than as a
        // wrong type.
        SafeGuard.notNull(value, "DataSet to assign missing");
        if (value instanceof LsoData) {
            LsoData dataset = (LsoData) value;
            lsolankeyi = dataset.lsolankeyi;
            lsoobjkeyi = dataset.lsoobjkeyi;
            lsotyps = dataset.lsotyps;
            lsofldc = dataset.lsofldc;
            lsotxtc = dataset.lsotxtc;
            lsodlad = dataset.lsodlad;
            lsosymc = dataset.lsosymc;
            lsoatxc = dataset.lsoatxc;
            lsoxmlc = dataset.lsoxmlc;
            modifiedFields.clear();
            if ( dataset.getModifiedFields() != null ) {
                modifiedFields.addAll (dataset.getModifiedFields()) ;
            }
            fieldConditions.clear();
            if ( dataset.getFieldConditions() != null ) {
                fieldConditions.putAll (dataset.getFieldConditions()) ;
            }
            notBindableFields.clear();
            if ( dataset.getNotBindableFields() != null ) {
                notBindableFields.addAll (dataset.getNotBindableFields()) ;
            }
        } else {
            throw new IllegalArgumentException ("Expected LsoData") ;
        }
    }

    /**
     * Resets only modifiedFields; fieldConditions and notBindableFields keep their entries. Fields
     * are written directly, so nothing is marked modified and assertIsWriteable is not called.
     */
    public void clear() {
        modifiedFields.clear();
        lsolankeyi = 0;
        lsoobjkeyi = 0;
        lsotyps = 0;
        lsofldc = "";
        lsotxtc = "";
        // A new Date built from the default's millisecond value, so each instance owns its own
        // Date instead of sharing the one from CMDate.
        lsodlad = new Date(CMDate.getDefaultDate().getTime());
        lsosymc = "";
        lsoatxc = "";
        lsoxmlc = "";
    }

    @Override
    public boolean equals(Object value) {
        if (this == value)
            return true;
        if (value instanceof LsoData) {
            LsoData other = (LsoData) value;
            return lsolankeyi == other.lsolankeyi &&
                    lsoobjkeyi == other.lsoobjkeyi &&
                    lsotyps == other.lsotyps &&
                    Objects.equals(lsofldc, other.lsofldc) &&
                    Objects.equals(lsotxtc, other.lsotxtc) &&
                    Objects.equals(lsodlad, other.lsodlad) &&
                    Objects.equals(lsosymc, other.lsosymc) &&
                    Objects.equals(lsoatxc, other.lsoatxc) &&
                    Objects.equals(lsoxmlc, other.lsoxmlc);
        }
        return false;
    }

    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode() {
        // Uses lsolankeyi alone; equal objects always share it, so the equals contract holds,
        // while rows that differ only in other fields get the same hash.
        return this.lsolankeyi;
    }

    public int getCMHash() {
        // Returns the same value as hashCode.
        return lsolankeyi;
    }

    @Override
    @SuppressWarnings("exports")
    public short getShortField(int nIdx) {
        // Only position 2 holds a short; every other position, including valid ones of other
        // types, throws DATASET_TYPE_MISMATCH.
        switch (nIdx) {
            case LSO_LSOTYPS_IDX: return lsotyps;
            default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    @SuppressWarnings("exports")
    public void setShortField(int nIdx, short value) {
        assertIsWriteable();

        switch (nIdx) {
            // The field is marked modified inside the matching case, so a wrong position throws
            // before anything is recorded.
            case LSO_LSOTYPS_IDX: lsotyps = value; modifiedFields.add(nIdx); break;
            default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    @SuppressWarnings("exports")
    public int getLongField(int nIdx) {
        // Answers for the two int fields; lsotyps is read through getShortField or getNumericField
        // instead.
        switch (nIdx) {
            case LSO_LSOLANKEYI_IDX: return lsolankeyi;
            case LSO_LSOOBJKEYI_IDX: return lsoobjkeyi;
            default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    @SuppressWarnings("exports")
    public void setLongField(int nIdx, int value) {
        assertIsWriteable();
        // On a wrong position the default branch throws before the add after the switch, so only
        // positions 0 and 1 are ever recorded here.
        switch (nIdx) {
            case LSO_LSOLANKEYI_IDX: lsolankeyi = value; break;
            case LSO_LSOOBJKEYI_IDX: lsoobjkeyi = value; break;
            default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    @Override
    @SuppressWarnings("exports")
    public String getStringField(int nIdx) {
        switch (nIdx) {
            case LSO_LSOFLDC_IDX: return lsofldc;
            case LSO_LSOTXTC_IDX: return lsotxtc;
            case LSO_LSOSYMC_IDX: return lsosymc;
            case LSO_LSOATXC_IDX: return lsoatxc;
            case LSO_LSOXMLC_IDX: return lsoxmlc;
            default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    @SuppressWarnings("exports")
    public void setStringField(int nIdx, String value) {
        // Writability is tested before null, the reverse of the named String setters; this only
        // decides which exception comes first when both apply.
        assertIsWriteable();
        SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx) {
            case LSO_LSOFLDC_IDX: lsofldc = value; break;
            case LSO_LSOTXTC_IDX: lsotxtc = value; break;
            case LSO_LSOSYMC_IDX: lsosymc = value; break;
            case LSO_LSOATXC_IDX: lsoatxc = value; break;
            case LSO_LSOXMLC_IDX: lsoxmlc = value; break;
            default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    @Override
    @SuppressWarnings("exports")
    public Date getDateTimeField(int nIdx) {
        switch (nIdx) {
            case LSO_LSODLAD_IDX: return lsodlad;
            default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    @SuppressWarnings("exports")
    public void setDateTimeField(int nIdx, Date value) {
        assertIsWriteable();
        SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx) {
            case LSO_LSODLAD_IDX: lsodlad = value; modifiedFields.add(nIdx); break;
            default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @SuppressWarnings("exports")
    public int getNumericField(int nIdx) {
        // Widens lsotyps to int with its sign, for example a stored short of -3 returns -3; String
        // and Date positions throw.
        switch (nIdx) {
            case LSO_LSOLANKEYI_IDX: return lsolankeyi;
            case LSO_LSOOBJKEYI_IDX: return lsoobjkeyi;
            case LSO_LSOTYPS_IDX: return lsotyps;
            default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @SuppressWarnings("exports")
    @Override
    public DataSetKey createKeyObj() {
        // No key object exists because KEYLIST is empty, so callers must not dereference the
        // result.
        return null;
    }

    @SuppressWarnings("exports")
    public int[] getKeyList() {
        return KEYLIST;
    }

    /**
     * Named setters record literal positions 0..8, which must equal the matching _IDX constants
     * for modifiedFields to agree with the generic setters.
     */
    public void setLsolankeyi(int value) {
        assertIsWriteable();
        this.lsolankeyi = value;
        modifiedFields.add(0);
    }

    public int getLsolankeyi() {
        return this.lsolankeyi;
    }

    /**
     * The value is set first, so a read-only instance fails in assertIsWriteable and stores
     * neither the value nor the condition.
     */
    public void setLsolankeyi(int value, ConditionEnum condition) {
        setLsolankeyi(value);
        fieldConditions.put(0, condition);
    }

    public void setLsoobjkeyi(int value) {
        assertIsWriteable();
        this.lsoobjkeyi = value;
        modifiedFields.add(1);
    }

    public int getLsoobjkeyi() {
        return this.lsoobjkeyi;
    }

    public void setLsoobjkeyi(int value, ConditionEnum condition) {
        setLsoobjkeyi(value);
        fieldConditions.put(1, condition);
    }

    public void setLsotyps(short value) {
        assertIsWriteable();
        this.lsotyps = value;
        modifiedFields.add(2);
    }

    public short getLsotyps() {
        return this.lsotyps;
    }

    public void setLsotyps(short value, ConditionEnum condition) {
        setLsotyps(value);
        fieldConditions.put(2, condition);
    }

    public void setLsofldc(String value) {
        // String and Date setters test null before writability, so a null on a read-only instance
        // is reported as the null.
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.lsofldc = value;
        modifiedFields.add(3);
    }

    @SuppressWarnings("exports")
    public String getLsofldc() {
        return this.lsofldc;
    }

    public void setLsofldc(String value, ConditionEnum condition) {
        setLsofldc(value);
        fieldConditions.put(3, condition);
    }

    public void setLsotxtc(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.lsotxtc = value;
        modifiedFields.add(4);
    }

    @SuppressWarnings("exports")
    public String getLsotxtc() {
        return this.lsotxtc;
    }

    public void setLsotxtc(String value, ConditionEnum condition) {
        setLsotxtc(value);
        fieldConditions.put(4, condition);
    }

    public void setLsodlad(Date value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        // Stores the caller's Date reference, not a copy, so later changes made to that Date
        // object show through getLsodlad.
        this.lsodlad = value;
        modifiedFields.add(5);
    }

    @SuppressWarnings("exports")
    public Date getLsodlad() {
        return this.lsodlad;
    }

    public void setLsodlad(Date value, ConditionEnum condition) {
        setLsodlad(value);
        fieldConditions.put(5, condition);
    }

    public void setLsosymc(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.lsosymc = value;
        modifiedFields.add(6);
    }

    @SuppressWarnings("exports")
    public String getLsosymc() {
        return this.lsosymc;
    }

    public void setLsosymc(String value, ConditionEnum condition) {
        setLsosymc(value);
        fieldConditions.put(6, condition);
    }

    public void setLsoatxc(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.lsoatxc = value;
        modifiedFields.add(7);
    }

    @SuppressWarnings("exports")
    public String getLsoatxc() {
        return this.lsoatxc;
    }

    public void setLsoatxc(String value, ConditionEnum condition) {
        setLsoatxc(value);
        fieldConditions.put(7, condition);
    }

    public void setLsoxmlc(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.lsoxmlc = value;
        modifiedFields.add(8);
    }

    @SuppressWarnings("exports")
    public String getLsoxmlc() {
        return this.lsoxmlc;
    }

    public void setLsoxmlc(String value, ConditionEnum condition) {
        setLsoxmlc(value);
        fieldConditions.put(8, condition);
    }

    /**
     * Works on a private LsoData. Because the seeding constructor and build both clone, the seed
     * and every built object are separate instances, apart from shared String and Date references.
     */
    public static final class Builder {
        private final LsoData data;

        public Builder() {
            data = new LsoData();
        }

        public Builder(LsoData data) {
            // A null argument fails with NullPointerException at the clone call.
            this.data = data.clone();
        }

        public LsoData build() {
            // Each call returns a new copy, so build can be called repeatedly and later builder
            // setters leave objects already built unchanged.
            return data.clone();
        }
        /**
         * Each builder setter forwards to the named LsoData setter, so the same null and
         * writability checks apply and modifiedFields is filled as on a direct call.
         */
        public Builder setLsolankeyi(int value) {
            data.setLsolankeyi(value);
            return this;
        }
        public Builder setLsolankeyi(int value, ConditionEnum condition) {
            data.setLsolankeyi(value, condition);
            return this;
        }
        public Builder setLsoobjkeyi(int value) {
            data.setLsoobjkeyi(value);
            return this;
        }
        public Builder setLsoobjkeyi(int value, ConditionEnum condition) {
            data.setLsoobjkeyi(value, condition);
            return this;
        }
        public Builder setLsotyps(short value) {
            data.setLsotyps(value);
            return this;
        }
        public Builder setLsotyps(short value, ConditionEnum condition) {
            data.setLsotyps(value, condition);
            return this;
        }
        public Builder setLsofldc(String value) {
            data.setLsofldc(value);
            return this;
        }
        public Builder setLsofldc(String value, ConditionEnum condition) {
            data.setLsofldc(value, condition);
            return this;
        }
        public Builder setLsotxtc(String value) {
            data.setLsotxtc(value);
            return this;
        }
        public Builder setLsotxtc(String value, ConditionEnum condition) {
            data.setLsotxtc(value, condition);
            return this;
        }
        public Builder setLsodlad(Date value) {
            data.setLsodlad(value);
            return this;
        }
        public Builder setLsodlad(Date value, ConditionEnum condition) {
            data.setLsodlad(value, condition);
            return this;
        }
        public Builder setLsosymc(String value) {
            data.setLsosymc(value);
            return this;
        }
        public Builder setLsosymc(String value, ConditionEnum condition) {
            data.setLsosymc(value, condition);
            return this;
        }
        public Builder setLsoatxc(String value) {
            data.setLsoatxc(value);
            return this;
        }
        public Builder setLsoatxc(String value, ConditionEnum condition) {
            data.setLsoatxc(value, condition);
            return this;
        }
        public Builder setLsoxmlc(String value) {
            data.setLsoxmlc(value);
            return this;
        }
        /**
         * The condition ends up in the working object's fieldConditions, and assign copies it into
         * every result of build.
         */
        public Builder setLsoxmlc(String value, ConditionEnum condition) {
            data.setLsoxmlc(value, condition);
            return this;
        }
    }

}
