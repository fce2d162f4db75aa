/*
 * Holds one row of table pgf as twelve typed fields, with per-field metadata in FIELDINFO and a
 * single key field, pgfkeyi. Callers read and write values either through the named getters and
 * setters or through the index-based get/set methods, which switch on the PGF_*_IDX constants.
 * Each successful setter call records the field index in the inherited modifiedFields set, and the
 * overloads taking a ConditionEnum also store it in fieldConditions. assign copies the values and
 * all three tracking collections; the copy constructor, clone and Builder all build on it.
 * Equality compares every field value, while hashing uses only the key.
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
 * Datensatz zur tabelle <code><b>pgf</b></code>.
 */
public final class PgfData
        extends DataSet
        implements Cloneable, CMHashable {

    private static final long serialVersionUID = 1L;

    /**
     * Each index is both the position of the field's entry in FIELDINFO and the value the
     * index-based accessors switch on and store in modifiedFields.
     */
    public static final int PGF_PGFKEYI_IDX = 0;
    public static final int PGF_PGFFILC_IDX = 1;
    public static final int PGF_PGFVERC_IDX = 2;
    public static final int PGF_PGFCHKC_IDX = 3;
    public static final int PGF_PGFCTGS_IDX = 4;
    public static final int PGF_PGFPLTS_IDX = 5;
    public static final int PGF_PGFLNGI_IDX = 6;
    public static final int PGF_PGFDELS_IDX = 7;
    public static final int PGF_PGFDLAD_IDX = 8;
    public static final int PGF_PGFBENC_IDX = 9;
    public static final int PGF_PGFFLGI_IDX = 10;
    public static final int PGF_PGFINFC_IDX = 11;

    /**
     * Entries must stay in index order, because the static and instance metadata getters read
     * FIELDINFO[nIdx] directly; an index outside 0..11 throws ArrayIndexOutOfBoundsException.
     */
    public static final FieldInfo[] FIELDINFO = {
            new FieldInfo(PGF_PGFKEYI_IDX, 1, 2, "pgfkeyi", 0, 0),
            new FieldInfo(PGF_PGFFILC_IDX, 0, 14, "pgffilc", 80, 0),
            new FieldInfo(PGF_PGFVERC_IDX, 2, 14, "pgfverc", 40, 0),
            new FieldInfo(PGF_PGFCHKC_IDX, 0, 14, "pgfchkc", 40, 0),
            new FieldInfo(PGF_PGFCTGS_IDX, 0, 1, "pgfctgs", 0, 0),
            new FieldInfo(PGF_PGFPLTS_IDX, 0, 1, "pgfplts", 0, 0),
            new FieldInfo(PGF_PGFLNGI_IDX, 0, 2, "pgflngi", 0, 0),
            new FieldInfo(PGF_PGFDELS_IDX, 0, 1, "pgfdels", 0, 0),
            new FieldInfo(PGF_PGFDLAD_IDX, 2, 8, "pgfdlad", 0, 0),
            new FieldInfo(PGF_PGFBENC_IDX, 2, 14, "pgfbenc", 40, 0),
            new FieldInfo(PGF_PGFFLGI_IDX, 2, 2, "pgfflgi", 0, 0),
            new FieldInfo(PGF_PGFINFC_IDX, 2, 14, "pgfinfc", 250, 0)
    };

    /**
     * getTabName reads the table name back from this object, and getTableInfo hands out this same
     * shared instance.
     */
    public static final TableInfo TABLEINFO = new TableInfo("pgf", FIELDINFO, 0);

    /**
     * Holds only the key field's index; the constructor taking a PgfKeyObj marks exactly these
     * indexes as modified.
     */
    private static final int[] KEYLIST = {PGF_PGFKEYI_IDX};

    public static int numPgfFields() {
        return FIELDINFO.length;
    }

    public static int getPgfFieldType(int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    public static String getPgfFieldName(int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    public static int getPgfFieldFlags(int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    public static int getPgfFieldLength(int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * DataSet.indexOf returns -1 for an unknown name, and that case becomes an
     * IllegalArgumentException, so callers never receive -1.
     */
    public static int findPgfField(String fieldName) {
        final int indexOf = DataSet.indexOf(PgfData.class, fieldName);
        if (indexOf != -1) {
            return indexOf;
        }
        throw new IllegalArgumentException("Illegal field name: " + fieldName);
    }

    /**
     * The setters reject null for the String and Date fields, and clear fills them with non-null
     * defaults.
     */
    private int pgfkeyi;
    private String pgffilc;
    private String pgfverc;
    private String pgfchkc;
    private short pgfctgs;
    private short pgfplts;
    private int pgflngi;
    private short pgfdels;
    private Date pgfdlad;
    private String pgfbenc;
    private int pgfflgi;
    private String pgfinfc;

    /**
     * After clear, no field counts as modified.
     */
    public PgfData() {
        clear();
    }

    /**
     * The second clear of modifiedFields leaves only the KEYLIST indexes marked, so a dataset
     * built from a key reports just its key as modified.
     */
    public PgfData(PgfKeyObj key) {
        clear();
        pgfkeyi = key.getPgfkeyi();
        modifiedFields.clear();
        for (int field : getKeyList()) {
            modifiedFields.add(field);
        }
    }

    /**
     * The key index is added directly rather than through setPgfkeyi, so assertIsWriteable is not
     * consulted here.
     */
    public PgfData(int pgfkeyi) {
        clear();
        this.pgfkeyi = pgfkeyi;
        modifiedFields.add(PGF_PGFKEYI_IDX);
    }

    /**
     * No clear runs first; assign overwrites every field and all three tracking collections, so
     * nothing is left at its Java default.
     */
    public PgfData(PgfData dataset) {
        assign(dataset);
    }

    /**
     * Goes through the copy constructor instead of Object.clone; the pgfdlad Date object is shared
     * with the source, not copied.
     */
    @Override
    public PgfData clone() {
        return new PgfData(this);
    }

    public int numFields() {
        return FIELDINFO.length;
    }

    @Override
    public int getFieldType(int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    public String getFieldName(int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    public int getFieldFlags(int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    public int getFieldLen(int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * Returns a fresh, cleared instance, not a copy of this one.
     */
    @Override
    public PgfData createDataSet() {
        return new PgfData();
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

    /**
     * The reference list comes from PgfDataRef and is empty.
     */
    public TableRefInfo[] getTableRefInfo() {
        return PgfDataRef.TABLEREFINFO;
    }

    /**
     * Copies values by plain assignment, so Strings and the Date are shared with the source. Each
     * tracking collection is emptied and then refilled from the source; a null collection on the
     * source leaves it empty here. assertIsWriteable is not called.
     */
    public void assign(AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        if (value instanceof PgfData dataset) {
            this.pgfkeyi = dataset.pgfkeyi;
            this.pgffilc = dataset.pgffilc;
            this.pgfverc = dataset.pgfverc;
            this.pgfchkc = dataset.pgfchkc;
            this.pgfctgs = dataset.pgfctgs;
            this.pgfplts = dataset.pgfplts;
            this.pgflngi = dataset.pgflngi;
            this.pgfdels = dataset.pgfdels;
            this.pgfdlad = dataset.pgfdlad;
            this.pgfbenc = dataset.pgfbenc;
            this.pgfflgi = dataset.pgfflgi;
            this.pgfinfc = dataset.pgfinfc;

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
            // Any other dataset type is rejected before any field or collection here has been
            // changed.
            throw new IllegalArgumentException("Expected PgfData");
        }
    }

    /**
     * Only modifiedFields is reset; fieldConditions and notBindableFields keep their entries.
     */
    public void clear() {
        modifiedFields.clear();
        this.pgfkeyi = 0;
        this.pgffilc = "";
        this.pgfverc = "";
        this.pgfchkc = "";
        this.pgfctgs = 0;
        this.pgfplts = 0;
        this.pgflngi = 0;
        this.pgfdels = 0;
        // A new Date is created on each call so that no two instances share the default date
        // object.
        this.pgfdlad = new Date(CMDate.getDefaultDate().getTime());
        this.pgfbenc = "";
        this.pgfflgi = 0;
        this.pgfinfc = "";
    }

    /**
     * Compares all twelve values but ignores modifiedFields, fieldConditions and
     * notBindableFields. Equal datasets always share pgfkeyi, which keeps this consistent with
     * hashCode.
     */
    @Override
    public boolean equals(Object value) {
        if (this == value) {
            return true;
        }
        if (value instanceof PgfData other) {
            return     this.pgfkeyi == other.pgfkeyi
                    && Objects.equals(this.pgffilc, other.pgffilc)
                    && Objects.equals(this.pgfverc, other.pgfverc)
                    && Objects.equals(this.pgfchkc, other.pgfchkc)
                    && this.pgfctgs == other.pgfctgs
                    && this.pgfplts == other.pgfplts
                    && this.pgflngi == other.pgflngi
                    && this.pgfdels == other.pgfdels
                    && Objects.equals(this.pgfdlad, other.pgfdlad)
                    && Objects.equals(this.pgfbenc, other.pgfbenc)
                    && this.pgfflgi == other.pgfflgi
                    && Objects.equals(this.pgfinfc, other.pgfinfc);
        }
        return false;
    }

    /**
     * Folds high bits into low bits so keys differing only in upper bits spread across hash
     * buckets. For 1048576 (bit 20): the first step gives 1048833, then 1048833 ^ 8194 ^ 65552
     * yields 1122579.
     */
    private final int smear(int hash) {
        hash ^= (hash >>> 20) ^ (hash >>> 12);
        return hash ^ (hash >>> 7) ^ (hash >>> 4);
    }

    @Override
    public int hashCode() {
        return this.smear(this.pgfkeyi);
    }

    /**
     * Returns the raw key without the bit spreading that hashCode applies.
     */
    public int getCMHash() {
        return this.pgfkeyi;
    }

    @Override
    public short getShortField(int nIdx) {
        // Only the three short fields are accepted; any other index, including valid ones of
        // another type, throws with the DATASET_TYPE_MISMATCH text.
        switch(nIdx) {
            case PGF_PGFCTGS_IDX:
                return this.pgfctgs;
            case PGF_PGFPLTS_IDX:
                return this.pgfplts;
            case PGF_PGFDELS_IDX:
                return this.pgfdels;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * The writeability check comes before any change.
     */
    @Override
    public void setShortField(int nIdx, short value) {
        this.assertIsWriteable();
        switch(nIdx) {
            case PGF_PGFCTGS_IDX:
                this.pgfctgs = value;
                break;
            case PGF_PGFPLTS_IDX:
                this.pgfplts = value;
                break;
            case PGF_PGFDELS_IDX:
                this.pgfdels = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }

        // Reached only after a matching case, so a rejected index leaves modifiedFields unchanged.
        this.modifiedFields.add(nIdx);
    }

    /**
     * The "long" accessors serve the three int fields.
     */
    @Override
    public int getLongField(int nIdx) {
        switch(nIdx) {
            case PGF_PGFKEYI_IDX:
                return this.pgfkeyi;
            case PGF_PGFLNGI_IDX:
                return this.pgflngi;
            case PGF_PGFFLGI_IDX:
                return this.pgfflgi;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setLongField(int nIdx, int value) {
        this.assertIsWriteable();
        switch(nIdx) {
            case PGF_PGFKEYI_IDX:
                this.pgfkeyi = value;
                break;
            case PGF_PGFLNGI_IDX:
                this.pgflngi = value;
                break;
            case PGF_PGFFLGI_IDX:
                this.pgfflgi = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }

        this.modifiedFields.add(nIdx);
    }

    @Override
    public String getStringField(int nIdx) {
        switch(nIdx) {
            case PGF_PGFFILC_IDX:
                return this.pgffilc;
            case PGF_PGFVERC_IDX:
                return this.pgfverc;
            case PGF_PGFCHKC_IDX:
                return this.pgfchkc;
            case PGF_PGFBENC_IDX:
                return this.pgfbenc;
            case PGF_PGFINFC_IDX:
                return this.pgfinfc;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setStringField(int nIdx, String value) {
        this.assertIsWriteable();
        // Null is rejected before the index is examined, so a null value fails even for a
        // non-string index.
        SafeGuard.notNull(value, "Set method called with null value");
        switch(nIdx) {
            case PGF_PGFFILC_IDX:
                this.pgffilc = value;
                break;
            case PGF_PGFVERC_IDX:
                this.pgfverc = value;
                break;
            case PGF_PGFCHKC_IDX:
                this.pgfchkc = value;
                break;
            case PGF_PGFBENC_IDX:
                this.pgfbenc = value;
                break;
            case PGF_PGFINFC_IDX:
                this.pgfinfc = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }

        this.modifiedFields.add(nIdx);
    }

    @Override
    public Date getDateTimeField(int nIdx) {
        switch(nIdx) {
            case PGF_PGFDLAD_IDX:
                // Returns the stored Date object itself, so changes made to it by the caller
                // affect this dataset.
                return this.pgfdlad;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setDateTimeField(int nIdx, Date value) {
        this.assertIsWriteable();
        SafeGuard.notNull(value, "Set method called with null value");
        switch(nIdx) {
            case PGF_PGFDLAD_IDX:
                this.pgfdlad = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }

        this.modifiedFields.add(nIdx);
    }

    /**
     * Covers all six numeric fields of both widths; short values are widened to int.
     */
    public int getNumericField(int nIdx) {
        switch(nIdx) {
            case PGF_PGFKEYI_IDX:
                return this.pgfkeyi;
            case PGF_PGFCTGS_IDX:
                return this.pgfctgs;
            case PGF_PGFPLTS_IDX:
                return this.pgfplts;
            case PGF_PGFLNGI_IDX:
                return this.pgflngi;
            case PGF_PGFDELS_IDX:
                return this.pgfdels;
            case PGF_PGFFLGI_IDX:
                return this.pgfflgi;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * The key object carries only pgfkeyi, matching KEYLIST.
     */
    @Override
    public PgfKeyObj createKeyObj() {
        return new PgfKeyObj(this.pgfkeyi);
    }

    public int[] getKeyList() {
        return KEYLIST;
    }

    public void setPgfkeyi(int value) {
        // Writeability is checked first, so a rejected call changes neither the value nor
        // modifiedFields.
        this.assertIsWriteable();
        this.pgfkeyi = value;
        this.modifiedFields.add(PGF_PGFKEYI_IDX);
    }

    public int getPgfkeyi() {
        return this.pgfkeyi;
    }

    /**
     * The condition is stored only if the setter returned normally; a rejected write records no
     * condition.
     */
    public void setPgfkeyi(int value, ConditionEnum condition) {
        this.setPgfkeyi(value);
        fieldConditions.put(PGF_PGFKEYI_IDX, condition);
    }

    public void setPgffilc(String value) {
        // In the object setters the null check runs before the writeability check.
        SafeGuard.notNull(value, "Set method called with null value");
        this.assertIsWriteable();
        this.pgffilc = value;
        this.modifiedFields.add(PGF_PGFFILC_IDX);
    }

    public String getPgffilc() {
        return this.pgffilc;
    }

    public void setPgffilc(String value, ConditionEnum condition) {
        this.setPgffilc(value);
        fieldConditions.put(PGF_PGFFILC_IDX, condition);
    }

    public void setPgfverc(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        this.assertIsWriteable();
        this.pgfverc = value;
        this.modifiedFields.add(PGF_PGFVERC_IDX);
    }

    public String getPgfverc() {
        return this.pgfverc;
    }

    public void setPgfverc(String value, ConditionEnum condition) {
        this.setPgfverc(value);
        fieldConditions.put(PGF_PGFVERC_IDX, condition);
    }

    public void setPgfchkc(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        this.assertIsWriteable();
        this.pgfchkc = value;
        this.modifiedFields.add(PGF_PGFCHKC_IDX);
    }

    public String getPgfchkc() {
        return this.pgfchkc;
    }

    public void setPgfchkc(String value, ConditionEnum condition) {
        this.setPgfchkc(value);
        fieldConditions.put(PGF_PGFCHKC_IDX, condition);
    }

    /**
     * The short setters take no null check, since the value is a primitive.
     */
    public void setPgfctgs(short value) {
        this.assertIsWriteable();
        this.pgfctgs = value;
        this.modifiedFields.add(PGF_PGFCTGS_IDX);
    }

    public short getPgfctgs() {
        return this.pgfctgs;
    }

    public void setPgfctgs(short value, ConditionEnum condition) {
        this.setPgfctgs(value);
        fieldConditions.put(PGF_PGFCTGS_IDX, condition);
    }

    public void setPgfplts(short value) {
        this.assertIsWriteable();
        this.pgfplts = value;
        this.modifiedFields.add(PGF_PGFPLTS_IDX);
    }

    public short getPgfplts() {
        return this.pgfplts;
    }

    public void setPgfplts(short value, ConditionEnum condition) {
        this.setPgfplts(value);
        fieldConditions.put(PGF_PGFPLTS_IDX, condition);
    }

    public void setPgflngi(int value) {
        this.assertIsWriteable();
        this.pgflngi = value;
        this.modifiedFields.add(PGF_PGFLNGI_IDX);
    }

    public int getPgflngi() {
        return this.pgflngi;
    }

    public void setPgflngi(int value, ConditionEnum condition) {
        this.setPgflngi(value);
        fieldConditions.put(PGF_PGFLNGI_IDX, condition);
    }

    public void setPgfdels(short value) {
        this.assertIsWriteable();
        this.pgfdels = value;
        this.modifiedFields.add(PGF_PGFDELS_IDX);
    }

    public short getPgfdels() {
        return this.pgfdels;
    }

    public void setPgfdels(short value, ConditionEnum condition) {
        this.setPgfdels(value);
        fieldConditions.put(PGF_PGFDELS_IDX, condition);
    }

    /**
     * The Date passed in is stored as is, not copied.
     */
    public void setPgfdlad(Date value) {
        SafeGuard.notNull(value, "Set method called with null value");
        this.assertIsWriteable();
        this.pgfdlad = value;
        this.modifiedFields.add(PGF_PGFDLAD_IDX);
    }

    public Date getPgfdlad() {
        return this.pgfdlad;
    }

    public void setPgfdlad(Date value, ConditionEnum condition) {
        this.setPgfdlad(value);
        fieldConditions.put(PGF_PGFDLAD_IDX, condition);
    }

    public void setPgfbenc(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        this.assertIsWriteable();
        this.pgfbenc = value;
        this.modifiedFields.add(PGF_PGFBENC_IDX);
    }

    public String getPgfbenc() {
        return this.pgfbenc;
    }

    public void setPgfbenc(String value, ConditionEnum condition) {
        this.setPgfbenc(value);
        fieldConditions.put(PGF_PGFBENC_IDX, condition);
    }

    /**
     * Same pattern as the other int setters: check writeability, store, then mark the field
     * modified.
     */
    public void setPgfflgi(int value) {
        this.assertIsWriteable();
        this.pgfflgi = value;
        this.modifiedFields.add(PGF_PGFFLGI_IDX);
    }

    public int getPgfflgi() {
        return this.pgfflgi;
    }

    public void setPgfflgi(int value, ConditionEnum condition) {
        this.setPgfflgi(value);
        fieldConditions.put(PGF_PGFFLGI_IDX, condition);
    }

    /**
     * The last field in index order; its setter follows the same null-then-writeability order.
     */
    public void setPgfinfc(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        this.assertIsWriteable();
        this.pgfinfc = value;
        this.modifiedFields.add(PGF_PGFINFC_IDX);
    }

    public String getPgfinfc() {
        return this.pgfinfc;
    }

    public void setPgfinfc(String value, ConditionEnum condition) {
        this.setPgfinfc(value);
        fieldConditions.put(PGF_PGFINFC_IDX, condition);
    }

    /**
     * Works on a private copy, so the PgfData passed to the constructor is never altered. Each
     * build returns a new clone, so later setter calls do not change datasets already built, apart
     * from Date objects shared through assign.
     */
    public static final class Builder {
        private final PgfData data;

        public Builder() {
            this.data = new PgfData();
        }

        public Builder(final PgfData data) {
            // Cloning also carries over the source's modified fields, conditions and not-bindable
            // fields.
            this.data = data.clone();
        }

        /**
         * Calling build several times yields independent datasets with equal values.
         */
        public PgfData build() {
            return data.clone();
        }

        /**
         * Each builder setter delegates to the same-named PgfData setter on the internal copy, so
         * its null and writeability checks apply and modifiedFields is updated there.
         */
        public Builder setPgfkeyi(int value) {
            data.setPgfkeyi(value);
            return this;
        }

        public Builder setPgfkeyi(int value, ConditionEnum condition) {
            data.setPgfkeyi(value, condition);
            return this;
        }

        public Builder setPgffilc(String value) {
            data.setPgffilc(value);
            return this;
        }

        public Builder setPgffilc(String value, ConditionEnum condition) {
            data.setPgffilc(value, condition);
            return this;
        }

        public Builder setPgfverc(String value) {
            data.setPgfverc(value);
            return this;
        }

        public Builder setPgfverc(String value, ConditionEnum condition) {
            data.setPgfverc(value, condition);
            return this;
        }

        public Builder setPgfchkc(String value) {
            data.setPgfchkc(value);
            return this;
        }

        public Builder setPgfchkc(String value, ConditionEnum condition) {
            data.setPgfchkc(value, condition);
            return this;
        }

        public Builder setPgfctgs(short value) {
            data.setPgfctgs(value);
            return this;
        }

        public Builder setPgfctgs(short value, ConditionEnum condition) {
            data.setPgfctgs(value, condition);
            return this;
        }

        public Builder setPgfplts(short value) {
            data.setPgfplts(value);
            return this;
        }

        public Builder setPgfplts(short value, ConditionEnum condition) {
            data.setPgfplts(value, condition);
            return this;
        }

        public Builder setPgflngi(int value) {
            data.setPgflngi(value);
            return this;
        }

        public Builder setPgflngi(int value, ConditionEnum condition) {
            data.setPgflngi(value, condition);
            return this;
        }

        public Builder setPgfdels(short value) {
            data.setPgfdels(value);
            return this;
        }

        public Builder setPgfdels(short value, ConditionEnum condition) {
            data.setPgfdels(value, condition);
            return this;
        }

        public Builder setPgfdlad(Date value) {
            data.setPgfdlad(value);
            return this;
        }

        public Builder setPgfdlad(Date value, ConditionEnum condition) {
            data.setPgfdlad(value, condition);
            return this;
        }

        public Builder setPgfbenc(String value) {
            data.setPgfbenc(value);
            return this;
        }

        public Builder setPgfbenc(String value, ConditionEnum condition) {
            data.setPgfbenc(value, condition);
            return this;
        }

        public Builder setPgfflgi(int value) {
            data.setPgfflgi(value);
            return this;
        }

        public Builder setPgfflgi(int value, ConditionEnum condition) {
            data.setPgfflgi(value, condition);
            return this;
        }

        public Builder setPgfinfc(String value) {
            data.setPgfinfc(value);
            return this;
        }

        /**
         * Delegates like the other setters, storing the condition on the internal copy only after
         * the value is accepted.
         */
        public Builder setPgfinfc(String value, ConditionEnum condition) {
            data.setPgfinfc(value, condition);
            return this;
        }
    }
}
