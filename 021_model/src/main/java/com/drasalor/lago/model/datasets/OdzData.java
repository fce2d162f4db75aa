/*
 * Holds one row of the "odz" table as six typed values, of which indices 0 to 3 form the key, and
 * tracks which indices have been set in modifiedFields and optional per-index conditions in
 * fieldConditions. Values are read and written either through named getters and setters or by
 * index through the typed get*Field and set*Field methods, and writes by either route mark the
 * index as modified. The static FIELDINFO and TABLEINFO describe the columns by index, OdzDataRef
 * supplies the table references, and createKeyObj projects the key into an OdzKeyObj. The nested
 * Builder sets values on a private row and hands out clones of it.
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

public final class OdzData extends DataSet implements Cloneable, CMHashable {
    private static final long serialVersionUID = 1L;
    /**
     * The *_IDX constants are positions in FIELDINFO and the values stored in modifiedFields and
     * fieldConditions; every switch below relies on them matching the first argument of each
     * FieldInfo entry.
     */
    public static final int ODZ_ODZDEPKEYI_IDX = 0;
    public static final int ODZ_ODZOBJKEYI_IDX = 1;
    public static final int ODZ_ODZTYPS_IDX = 2;
    public static final int ODZ_ODZVARKEYI_IDX = 3;
    public static final int ODZ_ODZNUMS_IDX = 4;
    public static final int ODZ_ODZDLAD_IDX = 5;
    public static final FieldInfo[] FIELDINFO = {
        new FieldInfo(0,9,2,"odzdepkeyi",0,0),
        new FieldInfo(1,1,2,"odzobjkeyi",0,0),
        new FieldInfo(2,1,1,"odztyps",0,0),
        new FieldInfo(3,1,2,"odzvarkeyi",0,0),
        new FieldInfo(4,2,1,"odznums",0,0),
        new FieldInfo(5,2,8,"odzdlad",0,0)
    };
    public static final TableInfo TABLEINFO = new TableInfo("odz", FIELDINFO,0);
    /**
     * Indices 0 to 3 are the key; the same four values are carried by OdzKeyObj and are the only
     * ones hashCode uses.
     */
    private static final int[] KEYLIST = {0,1,2,3};
    private int odzdepkeyi;
    private int odzobjkeyi;
    private short odztyps;
    private int odzvarkeyi;
    private short odznums;
    /**
     * clear gives this a default value, and both setters hand the value to SafeGuard.notNull
     * before storing it.
     */
    private Date odzdlad;

    public OdzData() {
        clear();
    }

    /**
     * Copies the four key values and marks only indices 0 to 3 as modified, so odznums and odzdlad
     * keep their cleared defaults unmarked; conditions held by the key object are not copied.
     */
    public OdzData(OdzKeyObj key) {
        clear();
        this.odzdepkeyi = key.getOdzdepkeyi();
        this.odzobjkeyi = key.getOdzobjkeyi();
        this.odztyps = key.getOdztyps();
        this.odzvarkeyi = key.getOdzvarkeyi();
        this.modifiedFields.clear();
        for (int kf : getKeyList()) {
            this.modifiedFields.add(kf);
        }
    }

    /**
     * Same result as the key constructor but from raw values: the row counts as having its whole
     * key set and nothing else.
     */
    public OdzData(final int odzdepkeyi, final int odzobjkeyi, final short odztyps, final int odzvarkeyi) {
        clear();
        this.odzdepkeyi = odzdepkeyi;
        this.odzobjkeyi = odzobjkeyi;
        this.odztyps = odztyps;
        this.odzvarkeyi = odzvarkeyi;
        this.modifiedFields.add(ODZ_ODZDEPKEYI_IDX);
        this.modifiedFields.add(ODZ_ODZOBJKEYI_IDX);
        this.modifiedFields.add(ODZ_ODZTYPS_IDX);
        this.modifiedFields.add(ODZ_ODZVARKEYI_IDX);
    }

    /**
     * Does not call clear: every value, the modified set, the conditions and the not-bindable set
     * all come from assign, and odzdlad ends up referring to the same Date object as the source.
     */
    public OdzData(final OdzData dataset) {
        assign(dataset);
    }

    @Override
    public OdzData clone() {
        // Goes through the copy constructor rather than Object.clone, so the copy shares the
        // source's odzdlad Date object.
        return new OdzData(this);
    }

    public static int numOdzFields() {
        return FIELDINFO.length;
    }

    /**
     * The static lookups index FIELDINFO directly; any index outside 0 to 5 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int getOdzFieldType(final int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    public static String getOdzFieldName(final int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    public static int getOdzFieldFlags(final int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    public static int getOdzFieldLength(final int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    public static int findOdzField(final String fieldName) {
        // indexOf signals no match with -1, which is turned into an exception so callers get
        // either a valid index or an IllegalArgumentException.
        int result = indexOf(OdzData.class, fieldName);
        if (result == -1) {
            throw new IllegalArgumentException("Illegal field name: " + fieldName);
        }
        return result;
    }

    public int numFields() {
        return FIELDINFO.length;
    }

    @Override
    public int getFieldType(final int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    public String getFieldName(final int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    public int getFieldFlags(final int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    public int getFieldLen(final int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    @Override
    public OdzData createDataSet() {
        return new OdzData();
    }

    public String getTabName() {
        return TABLEINFO.getTable();
    }

    public FieldInfo[] getFieldInfoArr() {
        return FIELDINFO;
    }

    public TableInfo getTableInfo() {
        return TABLEINFO;
    }

    public TableRefInfo[] getTableRefInfo() {
        // Returns the shared static array from OdzDataRef itself, not a copy.
        return OdzDataRef.TABLEREFINFO;
    }

    /**
     * Overwrites all six values and replaces the modified set, conditions and not-bindable set
     * with those of value; a null collection on the source leaves the matching one here empty. A
     * value that is not an OdzData is rejected with IllegalArgumentException after the null check.
     */
    public void assign(AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        if (value instanceof OdzData) {
            final OdzData dataset = (OdzData) value;
            this.odzdepkeyi = dataset.odzdepkeyi;
            this.odzobjkeyi = dataset.odzobjkeyi;
            this.odztyps = dataset.odztyps;
            this.odzvarkeyi = dataset.odzvarkeyi;
            this.odznums = dataset.odznums;
            this.odzdlad = dataset.odzdlad;
            this.modifiedFields.clear();
            if (dataset.getModifiedFields() != null) {
                this.modifiedFields.addAll(dataset.getModifiedFields());
            }
            this.fieldConditions.clear();
            if (dataset.getFieldConditions() != null) {
                this.fieldConditions.putAll(dataset.getFieldConditions());
            }
            this.notBindableFields.clear();
            if (dataset.getNotBindableFields() != null) {
                this.notBindableFields.addAll(dataset.getNotBindableFields());
            }
        } else {
            throw new IllegalArgumentException("Expected OdzData");
        }
    }

    /**
     * Zeros the numbers, resets the date and empties modifiedFields, but leaves fieldConditions
     * and notBindableFields as they are.
     */
    public void clear() {
        this.modifiedFields.clear();
        this.odzdepkeyi = 0;
        this.odzobjkeyi = 0;
        this.odztyps = 0;
        this.odzvarkeyi = 0;
        this.odznums = 0;
        // A new Date is built from the default's millisecond value, so each row holds its own Date
        // object rather than the one CMDate.getDefaultDate returns.
        this.odzdlad = new Date(CMDate.getDefaultDate().getTime());
    }

    @Override
    public boolean equals(Object value) {
        if (this == value) {
            return true;
        } else if (value instanceof OdzData) {
            final OdzData other = (OdzData) value;
            return this.odzdepkeyi == other.odzdepkeyi && this.odzobjkeyi == other.odzobjkeyi && this.
                    odztyps == other.odztyps && this.odzvarkeyi == other.odzvarkeyi && this.odznums == other.odznums && Objects.equals(this.odzdlad,other.odzdlad) ;
        } else {
            return false;
        }
    }

    // spreads the higher bits of the combined key into the lower ones
    private final int smear(int hashCode) {
        hashCode ^= hashCode >>> 20 ^ hashCode >>> 12;
        return hashCode ^ hashCode >>> 7 ^ hashCode >>> 4;
    }

    @Override
    public int hashCode() {
        int h = 0;
        h ^= this.odzdepkeyi;
        h ^= this.odzobjkeyi << 8;
        // odztyps is sign-extended to int before the shift, so a type of -1 sets all of the upper
        // 16 bits.
        h ^= this.odztyps << 16;
        h ^= this.odzvarkeyi << 24;
        return smear(h);
    }

    public int getCMHash() {
        // Uses odzdepkeyi alone, so all rows sharing that value get the same hash whatever their
        // other key values.
        return this.odzdepkeyi;
    }

    @Override
    public short getShortField(final int nIdx) {
        switch(nIdx) {
            case ODZ_ODZTYPS_IDX:
                return this.odztyps;
            case ODZ_ODZNUMS_IDX:
                return this.odznums;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setShortField(final int nIdx, final short value) {
        // The write check runs before the index is examined, and the index is marked modified only
        // after a successful assignment, so a rejected index leaves modifiedFields unchanged.
        assertIsWriteable();
        switch(nIdx) {
            case ODZ_ODZTYPS_IDX:
                this.odztyps = value;
                break;
            case ODZ_ODZNUMS_IDX:
                this.odznums = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        this.modifiedFields.add(nIdx);
    }

    @Override
    public int getLongField(final int nIdx) {
        switch(nIdx) {
            case ODZ_ODZDEPKEYI_IDX:
                return this.odzdepkeyi;
            case ODZ_ODZOBJKEYI_IDX:
                return this.odzobjkeyi;
            case ODZ_ODZVARKEYI_IDX:
                return this.odzvarkeyi;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setLongField(final int nIdx, final int value) {
        assertIsWriteable();
        switch(nIdx) {
            case ODZ_ODZDEPKEYI_IDX:
                this.odzdepkeyi = value;
                break;
            case ODZ_ODZOBJKEYI_IDX:
                this.odzobjkeyi = value;
                break;
            case ODZ_ODZVARKEYI_IDX:
                this.odzvarkeyi = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        this.modifiedFields.add(nIdx);
    }

    @Override
    public Date getDateTimeField(final int nIdx) {
        switch(nIdx) {
            case ODZ_ODZDLAD_IDX:
                return this.odzdlad;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setDateTimeField(final int nIdx, final Date value) {
        assertIsWriteable();
        // The null check comes before the index check, so a null value fails even when the index
        // is also wrong.
        SafeGuard.notNull(value, "Set method called with null value");
        switch(nIdx) {
            case ODZ_ODZDLAD_IDX:
                this.odzdlad = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        this.modifiedFields.add(nIdx);
    }

    /**
     * Widens every numeric value, the two shorts included, to int; only index 5 and out-of-range
     * indices throw.
     */
    public int getNumericField(final int nIdx) {
        switch(nIdx) {
            case ODZ_ODZDEPKEYI_IDX:
                return this.odzdepkeyi;
            case ODZ_ODZOBJKEYI_IDX:
                return this.odzobjkeyi;
            case ODZ_ODZTYPS_IDX:
                return this.odztyps;
            case ODZ_ODZVARKEYI_IDX:
                return this.odzvarkeyi;
            case ODZ_ODZNUMS_IDX:
                return this.odznums;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public OdzKeyObj createKeyObj() {
        // Passes only the key values; this row's modified flags and conditions are not carried
        // over, though the OdzKeyObj constructor marks all four key indices as modified.
        return new OdzKeyObj(this.odzdepkeyi,this.odzobjkeyi,this.odztyps,this.odzvarkeyi);
    }

    public int[] getKeyList() {
        return KEYLIST;
    }

    public void setOdzdepkeyi(final int value) {
        assertIsWriteable();
        this.odzdepkeyi = value;
        this.modifiedFields.add(ODZ_ODZDEPKEYI_IDX);
    }

    public int getOdzdepkeyi() {
        return this.odzdepkeyi;
    }

    public void setOdzdepkeyi(final int value,
        final ConditionEnum condition) {
        // Stores the value through the plain setter first, so the write check and modified mark
        // happen before the condition is recorded for the index.
        setOdzdepkeyi(value);
        this.fieldConditions.put(ODZ_ODZDEPKEYI_IDX,condition);
    }

    public void setOdzobjkeyi(final int value) {
        assertIsWriteable();
        this.odzobjkeyi = value;
        this.modifiedFields.add(ODZ_ODZOBJKEYI_IDX);
    }

    public int getOdzobjkeyi() {
        return this.odzobjkeyi;
    }

    public void setOdzobjkeyi(final int value,
        final ConditionEnum condition) {
        setOdzobjkeyi(value);
        this.fieldConditions.put(ODZ_ODZOBJKEYI_IDX,condition);
    }

    public void setOdztyps(final short value) {
        assertIsWriteable();
        this.odztyps = value;
        this.modifiedFields.add(ODZ_ODZTYPS_IDX);
    }

    public short getOdztyps() {
        return this.odztyps;
    }

    public void setOdztyps(final short value,
        final ConditionEnum condition) {
        setOdztyps(value);
        this.fieldConditions.put(ODZ_ODZTYPS_IDX,condition);
    }

    public void setOdzvarkeyi(final int value) {
        assertIsWriteable();
        this.odzvarkeyi = value;
        this.modifiedFields.add(ODZ_ODZVARKEYI_IDX);
    }

    public int getOdzvarkeyi() {
        return this.odzvarkeyi;
    }

    public void setOdzvarkeyi(final int value,
        final ConditionEnum condition) {
        setOdzvarkeyi(value);
        this.fieldConditions.put(ODZ_ODZVARKEYI_IDX,condition);
    }

    public void setOdznums(final short value) {
        assertIsWriteable();
        this.odznums = value;
        this.modifiedFields.add(ODZ_ODZNUMS_IDX);
    }

    public short getOdznums() {
        return this.odznums;
    }

    public void setOdznums(final short value,
        final ConditionEnum condition) {
        setOdznums(value);
        this.fieldConditions.put(ODZ_ODZNUMS_IDX,condition);
    }

    public void setOdzdlad(final Date value) {
        // Unlike the other setters, the null check runs before assertIsWriteable.
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.odzdlad = value;
        this.modifiedFields.add(ODZ_ODZDLAD_IDX);
    }

    public Date getOdzdlad() {
        return this.odzdlad;
    }

    public void setOdzdlad(final Date value,
        final ConditionEnum condition) {
        setOdzdlad(value);
        this.fieldConditions.put(ODZ_ODZDLAD_IDX,condition);
    }

    /**
     * Collects values in a private OdzData, so each builder setter both stores and marks its
     * value. build returns a clone, so later builder calls do not change rows already built,
     * though those rows share the builder's odzdlad Date object.
     */
    public static final class Builder  {
        private final OdzData data;

        public Builder() {
            data = new OdzData();
        }

        public Builder(final OdzData data) {
            // Clones the given row so the builder never writes into the caller's object; a null
            // argument throws NullPointerException on the clone call.
            this.data = data.clone();
        }

        public OdzData build() {
            return this.data.clone();
        }

        public Builder setOdzdepkeyi(final int value) {
            data.setOdzdepkeyi(value);
            return this;
        }

        public Builder setOdzdepkeyi(final int value, final ConditionEnum condition) {
            data.setOdzdepkeyi(value, condition);
            return this;
        }

        public Builder setOdzobjkeyi(final int value) {
            data.setOdzobjkeyi(value);
            return this;
        }

        public Builder setOdzobjkeyi(final int value, final ConditionEnum condition) {
            data.setOdzobjkeyi(value, condition);
            return this;
        }

        public Builder setOdztyps(final short value) {
            data.setOdztyps(value);
            return this;
        }

        public Builder setOdztyps(final short value, final ConditionEnum condition) {
            data.setOdztyps(value, condition);
            return this;
        }

        public Builder setOdzvarkeyi(final int value) {
            data.setOdzvarkeyi(value);
            return this;
        }

        public Builder setOdzvarkeyi(final int value, final ConditionEnum condition) {
            data.setOdzvarkeyi(value, condition);
            return this;
        }

        public Builder setOdznums(final short value) {
            data.setOdznums(value);
            return this;
        }

        public Builder setOdznums(final short value, final ConditionEnum condition) {
            data.setOdznums(value, condition);
            return this;
        }

        public Builder setOdzdlad(final Date value) {
            data.setOdzdlad(value);
            return this;
        }

        public Builder setOdzdlad(final Date value, final ConditionEnum condition) {
            data.setOdzdlad(value, condition);
            return this;
        }
    }
}
