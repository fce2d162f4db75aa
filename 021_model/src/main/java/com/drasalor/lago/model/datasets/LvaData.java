/*
 * Holds one row of the lva table as eleven typed columns and records, in the inherited
 * modifiedFields set, which columns have been written since the last clear. Columns can be read
 * and written through named getters and setters, or by index through the typed get/set field
 * methods. The switch cases in those methods must agree with the index constants and with the
 * FIELDINFO order. Setters that take a ConditionEnum also store that condition in fieldConditions.
 * Identity rests on the two key columns: KEYLIST, hashCode and createKeyObj all use them. The
 * nested Builder fills a private copy and hands out clones of it.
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

public final class LvaData extends DataSet implements Cloneable, CMHashable {

    private static final long serialVersionUID = 1L;

    /**
     * Each index constant is both the position of its column in FIELDINFO and the case label used
     * by the indexed accessors. Reordering one without the others makes index lookups return the
     * wrong column.
     */
    public static final int LVA_LVAKEYI_IDX = 0;
    public static final int LVA_LVAKVTKEYI_IDX = 1;
    public static final int LVA_LVALGOKEYI_IDX = 2;
    public static final int LVA_LVARAKKEYI_IDX = 3;
    public static final int LVA_LVABLDKEYI_IDX = 4;
    public static final int LVA_LVARKIKEYI_IDX = 5;
    public static final int LVA_LVABEZC_IDX = 6;
    public static final int LVA_LVAVNRS_IDX = 7;
    public static final int LVA_LVASPES_IDX = 8;
    public static final int LVA_LVAISLC_IDX = 9;
    public static final int LVA_LVAFLGI_IDX = 10;

    /**
     * Array order must follow the index constants, because every static and instance metadata
     * getter reads FIELDINFO[nIdx] directly. An index outside 0 to 10 throws
     * ArrayIndexOutOfBoundsException rather than the type-mismatch error.
     */
    public static final FieldInfo[] FIELDINFO = {
        new FieldInfo(LVA_LVAKEYI_IDX, 1, 2, "lvakeyi", 0, 0),
        new FieldInfo(LVA_LVAKVTKEYI_IDX, 9, 2, "lvakvtkeyi", 0, 0),
        new FieldInfo(LVA_LVALGOKEYI_IDX, 8, 2, "lvalgokeyi", 0, 0),
        new FieldInfo(LVA_LVARAKKEYI_IDX, 10, 2, "lvarakkeyi", 0, 0),
        new FieldInfo(LVA_LVABLDKEYI_IDX, 10, 2, "lvabldkeyi", 0, 0),
        new FieldInfo(LVA_LVARKIKEYI_IDX, 10, 2, "lvarkikeyi", 0, 0),
        new FieldInfo(LVA_LVABEZC_IDX, 0, 14, "lvabezc", 80, 0),
        new FieldInfo(LVA_LVAVNRS_IDX, 0, 1, "lvavnrs", 0, 0),
        new FieldInfo(LVA_LVASPES_IDX, 2, 1, "lvaspes", 0, 0),
        new FieldInfo(LVA_LVAISLC_IDX, 2, 14, "lvaislc", 250, 0),
        new FieldInfo(LVA_LVAFLGI_IDX, 2, 2, "lvaflgi", 0, 0)
    };

    public static final TableInfo TABLEINFO = new TableInfo("lva", FIELDINFO, 0);

    /**
     * These are the two key columns, and the key-object constructor marks exactly these as
     * modified. getKeyList returns this array itself, not a copy, so a caller that writes into it
     * changes it for every instance.
     */
    private static final int[] KEYLIST = {LVA_LVAKEYI_IDX, LVA_LVAKVTKEYI_IDX};

    // DataSet columns
    private int lvakeyi;
    private int lvakvtkeyi;
    private int lvalgokeyi;
    private int lvarakkeyi;
    private int lvabldkeyi;
    private int lvarkikeyi;
    /**
     * The two String columns start as empty strings after clear. Their named setters and
     * setStringField all reject null.
     */
    private String lvabezc;
    private short lvavnrs;
    private short lvaspes;
    private String lvaislc;
    private int lvaflgi;


    /**
     * Calling clear leaves every column at zero or empty and no column marked as modified.
     */
    public LvaData() {
        this.clear();
    }

    /**
     * After clearing, only the two key columns are copied from the key object and marked modified.
     * A null key throws NullPointerException on the first getter call.
     */
    public LvaData(LvaKeyObj key) {
        this.clear();
        this.lvakeyi = key.getLvakeyi();
        this.lvakvtkeyi = key.getLvakvtkeyi();
        modifiedFields.clear();
        for (int field : getKeyList()) {
            modifiedFields.add(field);
        }
    }

    /**
     * Gives the same result as the key-object constructor but takes the key values directly. The
     * other columns stay at their cleared defaults and unmarked.
     */
    public LvaData(int lvakeyi, int lvakvtkeyi) {
        this.clear();
        this.lvakeyi = lvakeyi;
        this.lvakvtkeyi = lvakvtkeyi;
        modifiedFields.add(LVA_LVAKEYI_IDX);
        modifiedFields.add(LVA_LVAKVTKEYI_IDX);
    }

    /**
     * Copies the column values and all three tracking collections from the source through assign.
     * A null source is rejected by SafeGuard.notNull.
     */
    public LvaData(LvaData dataset) {
        assign(dataset);
    }

    /**
     * Goes through the copy constructor instead of Object.clone, so the copy is filled by assign,
     * which clears and refills the copy's tracking collections from this row.
     */
    @Override
    public LvaData clone() {
        return new LvaData(this);
    }

    public static int numLvaFields() {
        return FIELDINFO.length;
    }

    public static int getLvaFieldType(int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    public static String getLvaFieldName(int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    public static int getLvaFieldFlags(int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    public static int getLvaFieldLength(int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * Delegates the lookup to the inherited indexOf and turns its -1 not-found result into an
     * IllegalArgumentException, so callers never receive -1.
     */
    public static int findLvaField(String fieldName) {
        int idx = indexOf(LvaData.class, fieldName);
        if(idx != -1) {
            return idx;
        }
        throw new IllegalArgumentException("Illegal field name: " + fieldName);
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

    @Override
    public LvaData createDataSet() {
        return new LvaData();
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
        return LvaDataRef.TABLEREFINFO;
    }

    /**
     * Only another LvaData is accepted; after the null check, any other dataset type throws
     * IllegalArgumentException. All eleven column values are copied. Then modifiedFields,
     * fieldConditions and notBindableFields are each cleared and refilled from the source. A null
     * source collection leaves the matching target collection empty.
     */
    public void assign(AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        if(value instanceof LvaData) {
            LvaData dataset = (LvaData)value;
            this.lvakeyi = dataset.lvakeyi;
            this.lvakvtkeyi = dataset.lvakvtkeyi;
            this.lvalgokeyi = dataset.lvalgokeyi;
            this.lvarakkeyi = dataset.lvarakkeyi;
            this.lvabldkeyi = dataset.lvabldkeyi;
            this.lvarkikeyi = dataset.lvarkikeyi;
            this.lvabezc = dataset.lvabezc;
            this.lvavnrs = dataset.lvavnrs;
            this.lvaspes = dataset.lvaspes;
            this.lvaislc = dataset.lvaislc;
            this.lvaflgi = dataset.lvaflgi;
            modifiedFields.clear();
            if(dataset.getModifiedFields() != null) {
                modifiedFields.addAll(dataset.getModifiedFields());
            }
            fieldConditions.clear();
            if(dataset.getFieldConditions() != null) {
                fieldConditions.putAll(dataset.getFieldConditions());
            }
            notBindableFields.clear();
            if(dataset.getNotBindableFields() != null) {
                notBindableFields.addAll(dataset.getNotBindableFields());
            }
            return;
        }
        throw new IllegalArgumentException("Expected LvaData");
    }

    /**
     * Resets every column to 0 or the empty string and empties modifiedFields. It leaves
     * fieldConditions and notBindableFields as they are.
     */
    public void clear() {
        modifiedFields.clear();
        lvakeyi = 0;
        lvakvtkeyi = 0;
        lvalgokeyi = 0;
        lvarakkeyi = 0;
        lvabldkeyi = 0;
        lvarkikeyi = 0;
        lvabezc = "";
        lvavnrs = 0;
        lvaspes = 0;
        lvaislc = "";
        lvaflgi = 0;
    }

    /**
     * Compares the eleven column values only; modification marks and conditions play no part. Two
     * rows with the same values but different tracking state are therefore equal.
     */
    @Override
    public boolean equals(Object value) {
        if (this == value) {
            return true;
        }
        if (!(value instanceof LvaData)) {
            return false;
        }
        LvaData other = (LvaData) value;
        return (lvakeyi == other.lvakeyi)
                && (lvakvtkeyi == other.lvakvtkeyi)
                && (lvalgokeyi == other.lvalgokeyi)
                && (lvarakkeyi == other.lvarakkeyi)
                && (lvabldkeyi == other.lvabldkeyi)
                && (lvarkikeyi == other.lvarkikeyi)
                && Objects.equals(lvabezc, other.lvabezc)
                && (lvavnrs == other.lvavnrs)
                && (lvaspes == other.lvaspes)
                && Objects.equals(lvaislc, other.lvaislc)
                && (lvaflgi == other.lvaflgi);
    }

    /**
     * Folds high bits down into the low bits with shifted XORs, so tables that index on the low
     * bits still see the influence of the whole value.
     */
    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    /**
     * Hashes only the two key columns, which stays consistent with equals because equal rows share
     * those columns. Example: for lvakeyi 1 and lvakvtkeyi 1 the combined value is 1 ^ 65536 =
     * 65537. smear turns that into 65553 after its first step and 70160 after its second. Because
     * the second key is shifted by 16, keys (65536, 0) and (0, 1) both combine to 65536 and
     * collide, while equals still tells them apart.
     */
    @Override
    public int hashCode() {
        int lvahash;
        lvahash = lvakeyi ^ (lvakvtkeyi << 16);
        return smear(lvahash);
    }

    /**
     * Uses only the first key column, so rows that differ only in lvakvtkeyi share this hash.
     */
    public int getCMHash() {
        return lvakeyi;
    }

    /**
     * Only the two short columns are reachable here. Any other index, including valid int or
     * String ones, throws IllegalArgumentException with the type-mismatch text.
     */
    @Override
    public short getShortField(int nIdx) {
        switch (nIdx) {
            case LVA_LVAVNRS_IDX:
                return lvavnrs;
            case LVA_LVASPES_IDX:
                return lvaspes;
            default:
                throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
        }
    }

    /**
     * The writeability check runs before the switch. The modified mark is added only after a
     * successful store, because an unknown index throws from the default branch first.
     */
    @Override
    public void setShortField(int nIdx, short value) {
        assertIsWriteable();
        switch (nIdx) {
            case LVA_LVAVNRS_IDX:
                lvavnrs = value;
                break;
            case LVA_LVASPES_IDX:
                lvaspes = value;
                break;
            default:
                throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
        }
        modifiedFields.add(nIdx);
    }

    /**
     * Despite its name this returns int and covers the seven int columns. Short and String indices
     * throw the type-mismatch error.
     */
    @Override
    public int getLongField(int nIdx) {
        switch (nIdx) {
            case LVA_LVAKEYI_IDX:
                return lvakeyi;
            case LVA_LVALGOKEYI_IDX:
                return lvalgokeyi;
            case LVA_LVARAKKEYI_IDX:
                return lvarakkeyi;
            case LVA_LVABLDKEYI_IDX:
                return lvabldkeyi;
            case LVA_LVARKIKEYI_IDX:
                return lvarkikeyi;
            case LVA_LVAFLGI_IDX:
                return lvaflgi;
            case LVA_LVAKVTKEYI_IDX:
                return lvakvtkeyi;
            default:
                throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
        }
    }

    /**
     * Follows the same order as setShortField: writeability check, then store, then mark. Writing
     * a key column this way changes hashCode and the key object built for this row.
     */
    @Override
    public void setLongField(int nIdx, int value) {
        assertIsWriteable();
        switch (nIdx) {
            case LVA_LVAKEYI_IDX:
                lvakeyi = value;
                break;
            case LVA_LVALGOKEYI_IDX:
                lvalgokeyi = value;
                break;
            case LVA_LVARAKKEYI_IDX:
                lvarakkeyi = value;
                break;
            case LVA_LVABLDKEYI_IDX:
                lvabldkeyi = value;
                break;
            case LVA_LVARKIKEYI_IDX:
                lvarkikeyi = value;
                break;
            case LVA_LVAFLGI_IDX:
                lvaflgi = value;
                break;
            case LVA_LVAKVTKEYI_IDX:
                lvakvtkeyi = value;
                break;
            default:
                throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
        }
        modifiedFields.add(nIdx);
    }

    @Override
    public String getStringField(int nIdx) {
        switch (nIdx) {
            case LVA_LVABEZC_IDX:
                return lvabezc;
            case LVA_LVAISLC_IDX:
                return lvaislc;
            default:
                throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
        }
    }

    /**
     * Checks writeability before rejecting null, the reverse of the named String setters, so on a
     * read-only row given null the writeability check runs first.
     */
    @Override
    public void setStringField(int nIdx, String value) {
        assertIsWriteable();
        SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx) {
            case LVA_LVABEZC_IDX:
                lvabezc = value;
                break;
            case LVA_LVAISLC_IDX:
                lvaislc = value;
                break;
            default:
                throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
        }
        modifiedFields.add(nIdx);
    }

    /**
     * Returns every non-String column as int, widening the two short columns. Only the two String
     * indices and unknown indices throw.
     */
    public int getNumericField(int nIdx) {
        switch (nIdx) {
            case LVA_LVAKEYI_IDX:
                return lvakeyi;
            case LVA_LVAKVTKEYI_IDX:
                return lvakvtkeyi;
            case LVA_LVALGOKEYI_IDX:
                return lvalgokeyi;
            case LVA_LVARAKKEYI_IDX:
                return lvarakkeyi;
            case LVA_LVABLDKEYI_IDX:
                return lvabldkeyi;
            case LVA_LVARKIKEYI_IDX:
                return lvarkikeyi;
            case LVA_LVAVNRS_IDX:
                return lvavnrs;
            case LVA_LVASPES_IDX:
                return lvaspes;
            case LVA_LVAFLGI_IDX:
                return lvaflgi;
            default:
                throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
        }
    }

    /**
     * Builds the key from the current values of the two key columns, whether or not they are
     * marked modified.
     */
    @Override
    public LvaKeyObj createKeyObj() {
        return new LvaKeyObj(lvakeyi, lvakvtkeyi);
    }

    public int[] getKeyList() {
        return KEYLIST;
    }

    // --- Column access methods

    public void setLvakeyi(int value) {
        // Each plain setter below checks writeability, stores the value and marks its column. The
        // String setters first reject null.
        assertIsWriteable();
        this.lvakeyi = value;
        modifiedFields.add(LVA_LVAKEYI_IDX);
    }

    public int getLvakeyi() {
        return lvakeyi;
    }

    /**
     * Each condition overload sets the value first, so if that throws, no condition is stored. The
     * condition is then put under the column's index.
     */
    public void setLvakeyi(int value, ConditionEnum condition) {
        setLvakeyi(value);
        fieldConditions.put(LVA_LVAKEYI_IDX, condition);
    }

    public void setLvakvtkeyi(int value) {
        assertIsWriteable();
        this.lvakvtkeyi = value;
        modifiedFields.add(LVA_LVAKVTKEYI_IDX);
    }

    public int getLvakvtkeyi() {
        return lvakvtkeyi;
    }

    public void setLvakvtkeyi(int value, ConditionEnum condition) {
        setLvakvtkeyi(value);
        fieldConditions.put(LVA_LVAKVTKEYI_IDX, condition);
    }

    public void setLvalgokeyi(int value) {
        assertIsWriteable();
        this.lvalgokeyi = value;
        modifiedFields.add(LVA_LVALGOKEYI_IDX);
    }

    public int getLvalgokeyi() {
        return lvalgokeyi;
    }

    public void setLvalgokeyi(int value, ConditionEnum condition) {
        setLvalgokeyi(value);
        fieldConditions.put(LVA_LVALGOKEYI_IDX, condition);
    }

    public void setLvarakkeyi(int value) {
        assertIsWriteable();
        this.lvarakkeyi = value;
        modifiedFields.add(LVA_LVARAKKEYI_IDX);
    }

    public int getLvarakkeyi() {
        return lvarakkeyi;
    }

    public void setLvarakkeyi(int value, ConditionEnum condition) {
        setLvarakkeyi(value);
        fieldConditions.put(LVA_LVARAKKEYI_IDX, condition);
    }

    public void setLvabldkeyi(int value) {
        assertIsWriteable();
        this.lvabldkeyi = value;
        modifiedFields.add(LVA_LVABLDKEYI_IDX);
    }

    public int getLvabldkeyi() {
        return lvabldkeyi;
    }

    public void setLvabldkeyi(int value, ConditionEnum condition) {
        setLvabldkeyi(value);
        fieldConditions.put(LVA_LVABLDKEYI_IDX, condition);
    }

    public void setLvarkikeyi(int value) {
        assertIsWriteable();
        this.lvarkikeyi = value;
        modifiedFields.add(LVA_LVARKIKEYI_IDX);
    }

    public int getLvarkikeyi() {
        return lvarkikeyi;
    }

    public void setLvarkikeyi(int value, ConditionEnum condition) {
        setLvarkikeyi(value);
        fieldConditions.put(LVA_LVARKIKEYI_IDX, condition);
    }

    /**
     * Null is rejected before the writeability check, so a null value fails even on a writeable
     * row and is never marked modified.
     */
    public void setLvabezc(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.lvabezc = value;
        modifiedFields.add(LVA_LVABEZC_IDX);
    }

    public String getLvabezc() {
        return lvabezc;
    }

    public void setLvabezc(String value, ConditionEnum condition) {
        setLvabezc(value);
        fieldConditions.put(LVA_LVABEZC_IDX, condition);
    }

    public void setLvavnrs(short value) {
        assertIsWriteable();
        this.lvavnrs = value;
        modifiedFields.add(LVA_LVAVNRS_IDX);
    }

    public short getLvavnrs() {
        return lvavnrs;
    }

    public void setLvavnrs(short value, ConditionEnum condition) {
        setLvavnrs(value);
        fieldConditions.put(LVA_LVAVNRS_IDX, condition);
    }

    public void setLvaspes(short value) {
        assertIsWriteable();
        this.lvaspes = value;
        modifiedFields.add(LVA_LVASPES_IDX);
    }

    public short getLvaspes() {
        return lvaspes;
    }

    public void setLvaspes(short value, ConditionEnum condition) {
        setLvaspes(value);
        fieldConditions.put(LVA_LVASPES_IDX, condition);
    }

    public void setLvaislc(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.lvaislc = value;
        modifiedFields.add(LVA_LVAISLC_IDX);
    }

    public String getLvaislc() {
        return lvaislc;
    }

    public void setLvaislc(String value, ConditionEnum condition) {
        setLvaislc(value);
        fieldConditions.put(LVA_LVAISLC_IDX, condition);
    }

    public void setLvaflgi(int value) {
        assertIsWriteable();
        this.lvaflgi = value;
        modifiedFields.add(LVA_LVAFLGI_IDX);
    }

    public int getLvaflgi() {
        return lvaflgi;
    }

    public void setLvaflgi(int value, ConditionEnum condition) {
        setLvaflgi(value);
        fieldConditions.put(LVA_LVAFLGI_IDX, condition);
    }

    /**
     * Collects changes on its own LvaData, so partial state is not exposed until build.
     */
    public static final class Builder {

        private final LvaData data;

        public Builder() {
            this.data = new LvaData();
        }

        /**
         * Clones the source, so later builder calls never alter the row passed in. A null source
         * throws NullPointerException.
         */
        public Builder(LvaData source) {
            this.data = source.clone();
        }

        /**
         * Returns a clone, so the builder can keep being changed and reused without affecting rows
         * already built.
         */
        public LvaData build() {
            return this.data.clone();
        }

        /**
         * Every builder setter forwards to the matching LvaData setter, so the same null and
         * writeability rules apply. Each returns this for chaining.
         */
        public Builder setLvakeyi(int value) {
            data.setLvakeyi(value);
            return this;
        }

        public Builder setLvakeyi(int value, ConditionEnum condition) {
            data.setLvakeyi(value, condition);
            return this;
        }

        public Builder setLvakvtkeyi(int value) {
            data.setLvakvtkeyi(value);
            return this;
        }

        public Builder setLvakvtkeyi(int value, ConditionEnum condition) {
            data.setLvakvtkeyi(value, condition);
            return this;
        }

        public Builder setLvalgokeyi(int value) {
            data.setLvalgokeyi(value);
            return this;
        }

        public Builder setLvalgokeyi(int value, ConditionEnum condition) {
            data.setLvalgokeyi(value, condition);
            return this;
        }

        public Builder setLvarakkeyi(int value) {
            data.setLvarakkeyi(value);
            return this;
        }

        public Builder setLvarakkeyi(int value, ConditionEnum condition) {
            data.setLvarakkeyi(value, condition);
            return this;
        }

        public Builder setLvabldkeyi(int value) {
            data.setLvabldkeyi(value);
            return this;
        }

        public Builder setLvabldkeyi(int value, ConditionEnum condition) {
            data.setLvabldkeyi(value, condition);
            return this;
        }

        public Builder setLvarkikeyi(int value) {
            data.setLvarkikeyi(value);
            return this;
        }

        public Builder setLvarkikeyi(int value, ConditionEnum condition) {
            data.setLvarkikeyi(value, condition);
            return this;
        }

        public Builder setLvabezc(String value) {
            data.setLvabezc(value);
            return this;
        }

        public Builder setLvabezc(String value, ConditionEnum condition) {
            data.setLvabezc(value, condition);
            return this;
        }

        public Builder setLvavnrs(short value) {
            data.setLvavnrs(value);
            return this;
        }

        public Builder setLvavnrs(short value, ConditionEnum condition) {
            data.setLvavnrs(value, condition);
            return this;
        }

        public Builder setLvaspes(short value) {
            data.setLvaspes(value);
            return this;
        }

        public Builder setLvaspes(short value, ConditionEnum condition) {
            data.setLvaspes(value, condition);
            return this;
        }

        public Builder setLvaislc(String value) {
            data.setLvaislc(value);
            return this;
        }

        public Builder setLvaislc(String value, ConditionEnum condition) {
            data.setLvaislc(value, condition);
            return this;
        }

        public Builder setLvaflgi(int value) {
            data.setLvaflgi(value);
            return this;
        }

        public Builder setLvaflgi(int value, ConditionEnum condition) {
            data.setLvaflgi(value, condition);
            return this;
        }
    }
}
