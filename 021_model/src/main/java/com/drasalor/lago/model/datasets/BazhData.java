/*
 * Holds one row of the bazh table as eight typed fields. Each field can be reached by its named
 * getter and setter, or by an index constant that matches its slot in FIELDINFO, so generic code
 * can read and write it by index and type. Every setter adds the touched index to the inherited
 * modifiedFields set. The overloads that take a ConditionEnum also store it in fieldConditions.
 * Only bazhlogkeyi forms the key: hashCode, getCMHash and createKeyObj use it alone, and
 * BazhKeyObj carries the same value. Builder works on a private copy and hands out clones of it.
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
 * DataSet: BAZH
 */
public final class BazhData extends DataSet implements Cloneable, CMHashable {
    private static final long serialVersionUID = 1L;
    /**
     * Each index constant is the position of the matching entry in FIELDINFO and equals that
     * entry's first constructor argument. The indexed accessors below use it both as a switch
     * label and as an array index, so the two must stay in step.
     */
    public static final int BAZH_BAZHLOGKEYI_IDX = 0;
    public static final int BAZH_BAZHACCS_IDX = 1;
    public static final int BAZH_BAZHATSD_IDX = 2;
    public static final int BAZH_BAZHAINC_IDX = 3;
    public static final int BAZH_BAZHAGRKEYI_IDX = 4;
    public static final int BAZH_BAZHBNUNAMC_IDX = 5;
    public static final int BAZH_BAZHDLAD_IDX = 6;
    public static final int BAZH_BAZHNLBI_IDX = 7;
    /**
     * Metadata for the eight fields in index order. The field-info accessors read type, name,
     * flags and length from the entry at the given index, so an index outside 0 to 7 ends in
     * ArrayIndexOutOfBoundsException. The array is public and shared, so it must be treated as
     * read-only.
     */
    public static final FieldInfo[] FIELDINFO = new FieldInfo[]{
        new FieldInfo(0, 1, 2, "bazhlogkeyi", 0, LagoDbVersionEnum.LAGO_5_22_0.value),
        new FieldInfo(1, 0, 1, "bazhaccs", 0, 0),
        new FieldInfo(2, 0, 8, "bazhatsd", 0, 0),
        new FieldInfo(3, 2, 14, "bazhainc", 250, 0),
        new FieldInfo(4, 2, 2, "bazhagrkeyi", 0, 0),
        new FieldInfo(5, 2, 14, "bazhbnunamc", 20, 0),
        new FieldInfo(6, 2, 8, "bazhdlad", 0, 0),
        new FieldInfo(7, 2, 2, "bazhnlbi", 0, 0),
    };

    /**
     * Ties the table name "bazh", which getTabName returns, to the field metadata above.
     */
    public static final TableInfo TABLEINFO = new TableInfo("bazh", FIELDINFO, LagoDbVersionEnum.LAGO_5_14_0.value);
    /**
     * Only index 0 (bazhlogkeyi) belongs to the key. The constructor that takes a BazhKeyObj marks
     * each index listed here as modified.
     */
    private static final int[] KEYLIST = {0};
    // begin dataset parameter
    private int bazhlogkeyi; // ID ключ. часть 1
    /**
     * The Java type of each field decides which indexed accessor serves it: bazhaccs is the only
     * short, the three ints use the long pair, the two Strings use the string pair and the two
     * Dates use the date-time pair.
     */
    private short bazhaccs;
    private java.util.Date bazhatsd; // дата
    private String bazhainc;
    private int bazhagrkeyi;
    private String bazhbnunamc;
    private java.util.Date bazhdlad;
    private int bazhnlbi;

    // end dataset parameter

    /** default constructor */
    public BazhData() {
        // Starts from the defaults set by clear(), with nothing marked modified.
        clear();
    }

    /**
     * Builds a row that carries only the key of the given BazhKeyObj; every other field keeps its
     * clear() default. A null key fails at key.getBazhlogkeyi() with a NullPointerException.
     */
    public BazhData(BazhKeyObj key) {
        clear();
        bazhlogkeyi = key.getBazhlogkeyi();
        // The set is emptied and then filled from getKeyList, so only the key index counts as
        // modified. For a key of 7 the row holds bazhlogkeyi 7 and the modified set {0}.
        modifiedFields.clear();
        for (int value : getKeyList()) {
            modifiedFields.add(value);
        }
    }

    /** KeyConstructor */
    public BazhData(final int anBazhlogkeyi) {
        // Gives the same result as the BazhKeyObj constructor, but adds index 0 directly instead
        // of going through getKeyList.
        clear();
        bazhlogkeyi = anBazhlogkeyi;
        modifiedFields.add(BAZH_BAZHLOGKEYI_IDX);

    }

    /** Copy constructor */
    public BazhData(BazhData dataset) {
        // Relies on assign, which overwrites all eight fields and replaces the modified set, the
        // conditions and the non-bindable fields with those of the source.
        assign(dataset);
    }

    /**
     * @see com.drasalor.common.tools.dataset.DataSet#clone()
     */
    @Override
    public BazhData clone() {
        // Copies through the copy constructor, not Object.clone, so assign fills both the values
        // and the tracking state of the new object.
        return new BazhData(this);
    }

    /**
     * Static forms of the metadata lookups, usable without an instance; each reads FIELDINFO at
     * the given index.
     */
    public static int numBazhFields() {
        return FIELDINFO.length;
    }

    public static int getBazhFieldType(int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    public static String getBazhFieldName(int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    public static int getBazhFieldFlags(int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    public static int getBazhFieldLength(int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    public static int findBazhField(String asFieldName) {
        // indexOf returns -1 when nothing matches, and that case becomes an
        // IllegalArgumentException naming the unknown field, so this method never returns -1.
        int result = indexOf(BazhData.class, asFieldName);
        if (result != -1) {
            return result;
        } else {
            throw new IllegalArgumentException("Illegal field name: " + asFieldName);
        }
    }

    /**
     * Instance forms of the static lookups, reached through the DataSet type; they read the same
     * shared FIELDINFO and TABLEINFO.
     */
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

    @Override
    public BazhData createDataSet() {
        // Returns a new empty row in its clear() state, not a copy of this one; clone() gives a
        // copy.
        return new BazhData();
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
        // Taken from BazhDataRef, whose array is empty, so this row declares no table references.
        return BazhDataRef.TABLEREFINFO;
    }

    /**
     * @see com.drasalor.common.tools.dataset.AbstractDataSet#assign(com.drasalor.common.tools.dataset.AbstractDataSet)
     */
    public void assign(AbstractDataSet value) {
        // A null source is checked first. Any type other than BazhData fails the instanceof test
        // and is rejected, so assign never copies from another table's dataset.
        SafeGuard.notNull(value, "DataSet to assign missing");
        if (value instanceof BazhData) {
            BazhData dataset = (BazhData) value;
            // Copies all eight values field by field.
            bazhlogkeyi = dataset.bazhlogkeyi;
            bazhaccs = dataset.bazhaccs;
            bazhatsd = dataset.bazhatsd;
            bazhainc = dataset.bazhainc;
            bazhagrkeyi = dataset.bazhagrkeyi;
            bazhbnunamc = dataset.bazhbnunamc;
            bazhdlad = dataset.bazhdlad;
            bazhnlbi = dataset.bazhnlbi;

            // The three tracking collections are cleared and refilled, not replaced, so this
            // object keeps its own collection objects. A null collection on the source leaves the
            // target's collection empty.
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
            throw new IllegalArgumentException("Expected BazhData");
        }
    }

    /**
     * Set values to default<br>
     * Numerics set to <code>0</code><br>
     * Strings: empty String, Dates: the default date of CMDate<br>
     * Modified fields cleared
     */
    public void clear() {
        // Only the modified set is reset here. fieldConditions and notBindableFields keep their
        // entries, so a condition set earlier survives clear().
        modifiedFields.clear();
        bazhlogkeyi = 0;
        bazhaccs = 0;
        // Each Date is a new object built from the default date's time, so clear() never makes
        // rows or these two fields share one Date object.
        bazhatsd = new Date(CMDate.getDefaultDate().getTime());
        bazhainc = ""; //$NON-NLS-1$
        bazhagrkeyi = 0;
        bazhbnunamc = ""; //$NON-NLS-1$
        bazhdlad = new Date(CMDate.getDefaultDate().getTime());
        bazhnlbi = 0;
    }

    /**
     * equals can be employed to compare two BazhData objects<br>
     * Two objects of type BazhData are deemed to be equal if all their fields are equal.
     */
    @Override
    public boolean equals(Object value) {
        // Compares the eight values only. The modified set, the conditions and the non-bindable
        // fields play no part, so rows with equal data but different tracking state are equal.
        if (this == value) {
            return true;
        }
        if (value instanceof BazhData) {
            BazhData other = (BazhData) value;
            return this.bazhlogkeyi == other.bazhlogkeyi
                && this.bazhaccs == other.bazhaccs
                && Objects.equals(this.bazhatsd, other.bazhatsd)
                && Objects.equals(this.bazhainc, other.bazhainc)
                && this.bazhagrkeyi == other.bazhagrkeyi
                && Objects.equals(this.bazhbnunamc, other.bazhbnunamc)
                && Objects.equals(this.bazhdlad, other.bazhdlad)
                && this.bazhnlbi == other.bazhnlbi;
        }
        return false;
    }

    /**
     * Folds high bits into low ones with unsigned shifts. Values 0 to 15 come out unchanged. For
     * 4096, the first step gives 4096 ^ 1 = 4097, and the second gives 4097 ^ 32 ^ 256 = 4385.
     */
    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    /**
     * Returns a hash code value for this object.<br>
     *
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Hashes the key alone. Equal rows always have equal keys, so this stays consistent with
        // equals, while rows that differ only outside the key share a hash. BazhKeyObj smears the
        // same value the same way, so a row and its key object give the same hashCode.
        return smear(bazhlogkeyi);
    }

    public int getCMHash() {
        // Returns the raw key without smearing: key 4096 gives 4096 here but 4385 from hashCode.
        return bazhlogkeyi;
    }

    @Override
    public short getShortField(int nIdx) {
        // Only bazhaccs is a short. Every other index, numeric or not, is rejected with
        // DATASET_TYPE_MISMATCH.
        switch (nIdx) {
            case BAZH_BAZHACCS_IDX:
                return bazhaccs;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setShortField(int nIdx, short value) {
        // The write check runs before the index is examined, and the index is marked modified only
        // when it names bazhaccs.
        assertIsWriteable();
        switch (nIdx) {
            case BAZH_BAZHACCS_IDX:
                bazhaccs = value;
                modifiedFields.add(nIdx);
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public int getLongField(int nIdx) {
        // Serves only the three Java int fields. The short bazhaccs at index 1 is rejected here;
        // use getShortField or getNumericField for it.
        switch (nIdx) {
            case BAZH_BAZHLOGKEYI_IDX:
                return bazhlogkeyi;
            case BAZH_BAZHAGRKEYI_IDX:
                return bazhagrkeyi;
            case BAZH_BAZHNLBI_IDX:
                return bazhnlbi;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setLongField(int nIdx, int value) {
        assertIsWriteable();
        switch (nIdx) {
            case BAZH_BAZHLOGKEYI_IDX:
                bazhlogkeyi = value;
                break;
            case BAZH_BAZHAGRKEYI_IDX:
                bazhagrkeyi = value;
                break;
            case BAZH_BAZHNLBI_IDX:
                bazhnlbi = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        // Reached only for a matched index, because the default branch throws, so an invalid index
        // never enters the modified set.
        modifiedFields.add(nIdx);
    }

    @Override
    public String getStringField(int nIdx) {
        switch (nIdx) {
            case BAZH_BAZHAINC_IDX:
                return bazhainc;
            case BAZH_BAZHBNUNAMC_IDX:
                return bazhbnunamc;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setStringField(int nIdx, String value) {
        assertIsWriteable();
        // Null is rejected before the index is checked. An empty String is accepted and still
        // counts as a modification.
        SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx) {
            case BAZH_BAZHAINC_IDX:
                bazhainc = value;
                break;
            case BAZH_BAZHBNUNAMC_IDX:
                bazhbnunamc = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    @Override
    public java.util.Date getDateTimeField(int nIdx) {
        switch (nIdx) {
            case BAZH_BAZHATSD_IDX:
                return bazhatsd;
            case BAZH_BAZHDLAD_IDX:
                return bazhdlad;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setDateTimeField(int nIdx, java.util.Date value) {
        assertIsWriteable();
        // Null is rejected here and in the named Date setters. Because clear() and assign also
        // supply non-null values, the two Date fields stay non-null.
        SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx) {
            case BAZH_BAZHATSD_IDX:
                bazhatsd = value;
                break;
            case BAZH_BAZHDLAD_IDX:
                bazhdlad = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    public int getNumericField(int nIdx) {
        // Unlike getLongField, this also accepts bazhaccs and widens its short to int, so index 1
        // holding 3 returns 3. The String and Date indices still throw.
        switch (nIdx) {
            case BAZH_BAZHLOGKEYI_IDX:
                return bazhlogkeyi;
            case BAZH_BAZHAGRKEYI_IDX:
                return bazhagrkeyi;
            case BAZH_BAZHNLBI_IDX:
                return bazhnlbi;
            case BAZH_BAZHACCS_IDX:
                return bazhaccs;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public BazhKeyObj createKeyObj() {
        // The key object marks its index modified in its own constructor. Later changes to this
        // row do not reach it.
        return new BazhKeyObj(bazhlogkeyi);
    }

    public int[] getKeyList() {
        // Returns the shared static array itself, so callers must treat it as read-only.
        return KEYLIST;
    }

    // begin setter/getter
    public void setBazhlogkeyi(int anBazhlogkeyi) {
        // The write check runs before the value is stored. The index is added even when the new
        // value equals the old one, so setting 0 on a fresh row still marks index 0.
        assertIsWriteable();
        bazhlogkeyi = anBazhlogkeyi;
        modifiedFields.add(BAZH_BAZHLOGKEYI_IDX);
    }

    public int getBazhlogkeyi() {
        return this.bazhlogkeyi;
    }

    public void setBazhlogkeyi(int aValue, ConditionEnum aCondition) {
        // The plain setter runs first, so the condition is stored only after the value has been
        // written and marked. A later call replaces the condition for the same index.
        setBazhlogkeyi(aValue);
        fieldConditions.put(BAZH_BAZHLOGKEYI_IDX, aCondition);
    }

    public void setBazhaccs(short anBazhaccs) {
        assertIsWriteable();
        bazhaccs = anBazhaccs;
        modifiedFields.add(BAZH_BAZHACCS_IDX);
    }

    public short getBazhaccs() {
        return this.bazhaccs;
    }

    public void setBazhaccs(short aValue, ConditionEnum aCondition) {
        setBazhaccs(aValue);
        fieldConditions.put(BAZH_BAZHACCS_IDX, aCondition);
    }

    public void setBazhatsd(java.util.Date avBazhatsd) {
        // In the object-typed named setters the null check comes before the write check, the
        // reverse of the order in setStringField and setDateTimeField.
        SafeGuard.notNull(avBazhatsd, "Set method called with null value");
        assertIsWriteable();
        bazhatsd = avBazhatsd;
        modifiedFields.add(BAZH_BAZHATSD_IDX);
    }

    public java.util.Date getBazhatsd() {
        return this.bazhatsd;
    }

    public void setBazhatsd(java.util.Date aValue, ConditionEnum aCondition) {
        setBazhatsd(aValue);
        fieldConditions.put(BAZH_BAZHATSD_IDX, aCondition);
    }

    public void setBazhainc(String asBazhainc) {
        SafeGuard.notNull(asBazhainc, "Set method called with null value");
        assertIsWriteable();
        bazhainc = asBazhainc;
        modifiedFields.add(BAZH_BAZHAINC_IDX);
    }

    public String getBazhainc() {
        return this.bazhainc;
    }

    public void setBazhainc(String aValue, ConditionEnum aCondition) {
        setBazhainc(aValue);
        fieldConditions.put(BAZH_BAZHAINC_IDX, aCondition);
    }

    public void setBazhagrkeyi(int anBazhagrkeyi) {
        assertIsWriteable();
        bazhagrkeyi = anBazhagrkeyi;
        modifiedFields.add(BAZH_BAZHAGRKEYI_IDX);
    }

    public int getBazhagrkeyi() {
        return this.bazhagrkeyi;
    }

    public void setBazhagrkeyi(int aValue, ConditionEnum aCondition) {
        setBazhagrkeyi(aValue);
        fieldConditions.put(BAZH_BAZHAGRKEYI_IDX, aCondition);
    }

    public void setBazhbnunamc(String asBazhbnunamc) {
        SafeGuard.notNull(asBazhbnunamc, "Set method called with null value");
        assertIsWriteable();
        bazhbnunamc = asBazhbnunamc;
        modifiedFields.add(BAZH_BAZHBNUNAMC_IDX);
    }

    public String getBazhbnunamc() {
        return this.bazhbnunamc;
    }

    public void setBazhbnunamc(String aValue, ConditionEnum aCondition) {
        setBazhbnunamc(aValue);
        fieldConditions.put(BAZH_BAZHBNUNAMC_IDX, aCondition);
    }

    public void setBazhdlad(java.util.Date avBazhdlad) {
        SafeGuard.notNull(avBazhdlad, "Set method called with null value");
        assertIsWriteable();
        bazhdlad = avBazhdlad;
        modifiedFields.add(BAZH_BAZHDLAD_IDX);
    }

    public java.util.Date getBazhdlad() {
        return this.bazhdlad;
    }

    public void setBazhdlad(java.util.Date aValue, ConditionEnum aCondition) {
        setBazhdlad(aValue);
        fieldConditions.put(BAZH_BAZHDLAD_IDX, aCondition);
    }

    public void setBazhnlbi(int anBazhnlbi) {
        assertIsWriteable();
        bazhnlbi = anBazhnlbi;
        modifiedFields.add(BAZH_BAZHNLBI_IDX);
    }

    public int getBazhnlbi() {
        return this.bazhnlbi;
    }

    public void setBazhnlbi(int aValue, ConditionEnum aCondition) {
        setBazhnlbi(aValue);
        fieldConditions.put(BAZH_BAZHNLBI_IDX, aCondition);
    }

    // end setter/getter

    public static final class Builder {
        /**
         * The builder's working copy. Setters change it in place, and it is never handed out
         * directly.
         */
        private final BazhData data;

        public Builder() {
            this.data = new BazhData();
        }

        public Builder(final BazhData aData) {
            // Because the row is cloned, later builder calls leave the caller's row untouched.
            this.data = aData.clone();
        }

        public BazhData build() {
            // Each build returns a fresh clone, so the builder can keep being changed and reused
            // without affecting rows already built; two build calls give equal but distinct
            // objects.
            return data.clone();
        }

        public Builder setBazhlogkeyi(int aLogKeyi) {
            // Delegates to the row's own setter, so the write check and the modified mark apply as
            // usual, then returns this for chaining.
            data.setBazhlogkeyi(aLogKeyi);
            return this;
        }

        public Builder setBazhlogkeyi(int aValue, ConditionEnum aCondition) {
            data.setBazhlogkeyi(aValue, aCondition);
            return this;
        }

        public Builder setBazhaccs(short anBazhaccs) {
            data.setBazhaccs(anBazhaccs);
            return this;
        }

        public Builder setBazhaccs(short aValue, ConditionEnum aCondition) {
            data.setBazhaccs(aValue, aCondition);
            return this;
        }

        public Builder setBazhatsd(java.util.Date avBazhatsd) {
            data.setBazhatsd(avBazhatsd);
            return this;
        }

        public Builder setBazhatsd(java.util.Date aValue, ConditionEnum aCondition) {
            data.setBazhatsd(aValue, aCondition);
            return this;
        }

        public Builder setBazhainc(String asBazhainc) {
            data.setBazhainc(asBazhainc);
            return this;
        }

        public Builder setBazhainc(String aValue, ConditionEnum aCondition) {
            data.setBazhainc(aValue, aCondition);
            return this;
        }

        public Builder setBazhagrkeyi(int anBazhagrkeyi) {
            data.setBazhagrkeyi(anBazhagrkeyi);
            return this;
        }

        public Builder setBazhagrkeyi(int aValue, ConditionEnum aCondition) {
            data.setBazhagrkeyi(aValue, aCondition);
            return this;
        }

        public Builder setBazhbnunamc(String asBazhbnunamc) {
            data.setBazhbnunamc(asBazhbnunamc);
            return this;
        }

        public Builder setBazhbnunamc(String aValue, ConditionEnum aCondition) {
            data.setBazhbnunamc(aValue, aCondition);
            return this;
        }

        public Builder setBazhdlad(java.util.Date avBazhdlad) {
            data.setBazhdlad(avBazhdlad);
            return this;
        }

        public Builder setBazhdlad(java.util.Date aValue, ConditionEnum aCondition) {
            data.setBazhdlad(aValue, aCondition);
            return this;
        }

        public Builder setBazhnlbi(int anBazhnlbi) {
            data.setBazhnlbi(anBazhnlbi);
            return this;
        }

        public Builder setBazhnlbi(int aValue, ConditionEnum aCondition) {
            data.setBazhnlbi(aValue, aCondition);
            return this;
        }

    }

}
