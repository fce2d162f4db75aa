/*
 * Holds one row of the ast table: an int key, a short stored from AstTaskEnum, a date and three
 * strings. Each field can be reached by index for generic dataset code and through typed getters
 * and setters. Every setter stores the value and adds the field's index to modifiedFields, and the
 * condition overloads also record a ConditionEnum in fieldConditions. The setters on this class
 * pass assertIsWriteable and reject null strings and dates. AstKeyObj and this class convert into
 * each other through the key constructor and createKeyObj, and Builder assembles an instance on a
 * private copy.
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
import com.drasalor.lago.model.enums.AstTaskEnum;

import java.util.Date;
import java.util.Objects;

@SuppressWarnings("unused")
public final class AstData extends DataSet implements Cloneable, CMHashable {

    /**
     * Each index gives a field's position in FIELDINFO and is the value recorded in
     * modifiedFields; the index-based accessors switch on these constants.
     */
    public static final int AST_ASTKEYI_IDX = 0;
    public static final int AST_ASTTSKS_IDX = 1;
    public static final int AST_ASTDLAD_IDX = 2;
    public static final int AST_ASTNLBC_IDX = 3;
    public static final int AST_ASTBLOC_IDX = 4;
    public static final int AST_ASTBEZC_IDX = 5;

    public static final FieldInfo[] FIELDINFO = { // first is key
            new FieldInfo(AST_ASTKEYI_IDX, 1, 2, "astkeyi",
                    0, 0),
            new FieldInfo(AST_ASTTSKS_IDX, 2, 1, "asttsks",
                    0, 0),
            new FieldInfo(AST_ASTDLAD_IDX, 2, 8, "astdlad",
                    0, 0),
            new FieldInfo(AST_ASTNLBC_IDX, 2, 14, "astnlbc",
                    20, 0),
            new FieldInfo(AST_ASTBLOC_IDX, 2, 14, "astbloc",
                    Integer.MAX_VALUE, 0),
            new FieldInfo(AST_ASTBEZC_IDX, 0, 14, "astbezc",
                    80, 0),
    };

    public static final TableInfo TABLEINFO = new TableInfo("ast", FIELDINFO,
            LagoDbVersionEnum.LAGO_5_21_0.value);

    private static final long serialVersionUID = 1L;
    /**
     * Holds only the key index; the key constructor marks exactly these fields as modified.
     */
    private static final int[] KEYLIST =
            { AST_ASTKEYI_IDX, };
    private int astkeyi;
    private short asttsks;
    private Date astdlad;
    private String astnlbc;
    private String astbloc;
    private String astbezc;

    public AstData() {
        this.clear();
    }

    @SuppressWarnings("CopyConstructorMissesField")
    public AstData(AstData dataset) {
        this.assign(dataset);
    }

    /**
     * After clear, modifiedFields is emptied again and refilled from getKeyList, so only the key
     * index ends up marked. A null key fails with NullPointerException on getAstkeyi.
     */
    public AstData(AstKeyObj key) {
        this.clear();
        this.astkeyi = key.getAstkeyi();
        this.modifiedFields.clear();
        for (int keyfield : getKeyList()) {
            this.modifiedFields.add(keyfield);
        }
    }

    public AstData(int astkeyi) {
        this.clear();
        this.astkeyi = astkeyi;
        modifiedFields.add(AST_ASTKEYI_IDX);
    }

    @Override
    public AstData clone() {
        return new AstData(this);
    }

    /**
     * Static counterparts of the instance metadata methods, for use without an instance; an index
     * outside 0 to 5 throws ArrayIndexOutOfBoundsException.
     */
    public static int numAstFields() {
        return FIELDINFO.length;
    }

    public static int getAstFieldType(int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    public static String getAstFieldName(int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    public static int getAstFieldFlags(int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    public static int getAstFieldLength(int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * DataSet.indexOf reports a missing name as -1, which this method turns into
     * IllegalArgumentException naming the field.
     */
    public static int findAstField(final String field) {
        final int ret = DataSet.indexOf(AstData.class, field);
        if (ret != -1) {
            return ret;
        }
        throw new IllegalArgumentException("Illegal field name: " + field);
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
    public AstData createDataSet() {
        return new AstData();
    }

    @Override
    public String getTabName() {
        return TABLEINFO.getTable();
    }

    @Override
    public FieldInfo[] getFieldInfoArr() {
        return FIELDINFO;
    }

    @Override
    public TableInfo getTableInfo() {
        return TABLEINFO;
    }

    @Override
    public TableRefInfo[] getTableRefInfo() {
        // Returns the shared array from AstDataRef that describes the link from the asz table to
        // this table's key.
        return AstDataRef.TABLEREFINFO;
    }

    @Override
    public void assign(AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        if (value instanceof AstData dataset) {
            this.astkeyi = dataset.astkeyi;
            this.asttsks = dataset.asttsks;
            this.astdlad = dataset.astdlad;
            this.astnlbc = dataset.astnlbc;
            this.astbloc = dataset.astbloc;
            this.astbezc = dataset.astbezc;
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
            throw new IllegalArgumentException("Expected AstData");
        }
    }

    /**
     * Resets numbers to zero and strings to empty. Only modifiedFields is emptied; conditions and
     * not-bindable fields stay.
     */
    public void clear() {

        this.modifiedFields.clear();

        this.astkeyi = 0;
        this.asttsks = 0;
        // A new Date is built from the default date's time on each call, so instances don't share
        // one default Date object.
        this.astdlad = new Date(CMDate.getDefaultDate().getTime());
        this.astnlbc = "";
        this.astbloc = "";
        this.astbezc = "";
    }

    @Override
    public boolean equals(Object value) {
        if (this == value) {
            return true;
        }
        return value instanceof AstData other && (this.astkeyi == other.astkeyi)
                && (this.asttsks == other.asttsks)
                && Objects.equals(this.astdlad, other.astdlad)
                && Objects.equals(this.astnlbc, other.astnlbc)
                && Objects.equals(this.astbloc, other.astbloc)
                && Objects.equals(this.astbezc, other.astbezc);
    }

    /**
     * Example: key 1 stays 1, because every shifted term is zero; 4096 becomes 4097, then 4097 ^
     * 32 ^ 256 = 4385.
     */
    private int smear(int hc) {
        hc ^= (hc >>> 20) ^ (hc >>> 12);
        return hc ^ (hc >>> 7) ^ (hc >>> 4);
    }

    @Override
    public int hashCode() {
        return this.smear(this.astkeyi);
    }

    @Override
    public int getCMHash() {
        return this.astkeyi;
    }

    public short getShortField(int nIdx) {
        return switch (nIdx) {
            case AST_ASTTSKS_IDX -> this.asttsks;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
    }

    /**
     * The writability check runs before the index is examined, so a read-only instance fails even
     * when the index is wrong.
     */
    public void setShortField(int nIdx, short value) {
        assertIsWriteable();
        switch (nIdx) {
            case AST_ASTTSKS_IDX -> {
                this.asttsks = value;
                this.modifiedFields.add(nIdx);
            }
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    public int getLongField(int nIdx) {
        return switch (nIdx) {
            case AST_ASTKEYI_IDX -> this.astkeyi;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
    }

    public void setLongField(int nIdx, int value) {
        assertIsWriteable();
        switch (nIdx) {
            case AST_ASTKEYI_IDX -> {
                this.astkeyi = value;
                this.modifiedFields.add(nIdx);
            }
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Covers only the three string fields; the key, task and date indices throw the type-mismatch
     * error.
     */
    public String getStringField(int nIdx) {
        return switch (nIdx) {
            case AST_ASTNLBC_IDX -> this.astnlbc;
            case AST_ASTBLOC_IDX -> this.astbloc;
            case AST_ASTBEZC_IDX -> this.astbezc;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
    }

    /**
     * Checks run in a fixed order: writability, then null, then index. An unknown index throws
     * before modifiedFields is updated.
     */
    public void setStringField(int nIdx, String value) {
        assertIsWriteable();
        SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx) {
            case AST_ASTNLBC_IDX -> this.astnlbc = value;
            case AST_ASTBLOC_IDX -> this.astbloc = value;
            case AST_ASTBEZC_IDX -> this.astbezc = value;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        this.modifiedFields.add(nIdx);
    }

    public Date getDateTimeField(int nIdx) {
        return switch (nIdx) {
            case AST_ASTDLAD_IDX -> this.astdlad;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
    }

    /**
     * A null date is rejected before the index is checked, so a wrong index with a null value
     * reports the null.
     */
    public void setDateTimeField(int nIdx, Date value) {
        assertIsWriteable();
        SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx) {
            case AST_ASTDLAD_IDX -> {
                this.astdlad = value;
                this.modifiedFields.add(nIdx);
            }
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Widens the short task value to int, so both numeric fields can be read through this one
     * method.
     */
    public int getNumericField(int nIdx) {
        return switch (nIdx) {
            case AST_ASTKEYI_IDX -> this.astkeyi;
            case AST_ASTTSKS_IDX -> this.asttsks;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
    }

    /**
     * The key object carries only astkeyi, and its constructor marks that index as modified.
     */
    public AstKeyObj createKeyObj() {
        return new AstKeyObj(this.astkeyi);
    }

    public int[] getKeyList() {
        return KEYLIST;
    }

    public void setAstkeyi(int value) {
        assertIsWriteable();
        this.astkeyi = value;
        modifiedFields.add(AST_ASTKEYI_IDX);
    }

    public int getAstkeyi() {
        return this.astkeyi;
    }


    public void setAstkeyi(int value, ConditionEnum condition) {
        setAstkeyi(value);
        this.fieldConditions.put(AST_ASTKEYI_IDX, condition);
    }

    /**
     * Stores the enum's numeric value; a null enum fails with NullPointerException when its value
     * is read.
     */
    public void setAsttsks(AstTaskEnum value) {
        assertIsWriteable();
        this.asttsks = value.value;
        modifiedFields.add(AST_ASTTSKS_IDX);
    }

    /**
     * Converts the stored short back through AstTaskEnum.getEnum on every call.
     */
    public AstTaskEnum getAsttsks() {
        return AstTaskEnum.getEnum(this.asttsks);
    }


    /**
     * The condition is recorded only after the value is accepted, so a rejected value leaves no
     * condition behind.
     */
    public void setAsttsks(AstTaskEnum value, ConditionEnum condition) {
        setAsttsks(value);
        this.fieldConditions.put(AST_ASTTSKS_IDX, condition);
    }

    /**
     * Unlike setAstkeyi, checks for null before writability, so a null date is reported first even
     * on a read-only instance.
     */
    public void setAstdlad(Date value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.astdlad = value;
        modifiedFields.add(AST_ASTDLAD_IDX);
    }

    public Date getAstdlad() {
        return this.astdlad;
    }


    public void setAstdlad(Date value, ConditionEnum condition) {
        setAstdlad(value);
        this.fieldConditions.put(AST_ASTDLAD_IDX, condition);
    }

    public void setAstnlbc(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.astnlbc = value;
        modifiedFields.add(AST_ASTNLBC_IDX);
    }

    public String getAstnlbc() {
        return this.astnlbc;
    }


    public void setAstnlbc(String value, ConditionEnum condition) {
        setAstnlbc(value);
        this.fieldConditions.put(AST_ASTNLBC_IDX, condition);
    }

    public void setAstbloc(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.astbloc = value;
        modifiedFields.add(AST_ASTBLOC_IDX);
    }

    public String getAstbloc() {
        return this.astbloc;
    }


    public void setAstbloc(String value, ConditionEnum condition) {
        setAstbloc(value);
        this.fieldConditions.put(AST_ASTBLOC_IDX, condition);
    }

    public void setAstbezc(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.astbezc = value;
        modifiedFields.add(AST_ASTBEZC_IDX);
    }

    public String getAstbezc() {
        return this.astbezc;
    }


    public void setAstbezc(String value, ConditionEnum condition) {
        setAstbezc(value);
        this.fieldConditions.put(AST_ASTBEZC_IDX, condition);
    }

    /**
     * Collects setter calls on a private AstData. The copying constructor clones its argument and
     * build clones again, so later setter calls on the builder don't change values in instances
     * already built. build may be called repeatedly for independent copies.
     */
    public static final class Builder {

        private final AstData data;

        public Builder() {
            data = new AstData();
        }

        /**
         * A null argument fails with NullPointerException on clone.
         */
        public Builder(final AstData data) {
            this.data = data.clone();
        }

        public AstData build() {
            return data.clone();
        }

        /**
         * Each builder setter delegates to the matching AstData setter, so the same null and
         * writability checks apply, and returns this for chaining.
         */
        public AstData.Builder setAstkeyi(int value) {
            data.setAstkeyi(value);
            return this;
        }

        public Builder setAstkeyi(int value, ConditionEnum condition) {
            data.setAstkeyi(value, condition);
            return this;
        }

        public Builder setAsttsks(AstTaskEnum value) {
            data.setAsttsks(value);
            return this;
        }

        public Builder setAsttsks(AstTaskEnum value, ConditionEnum condition) {
            data.setAsttsks(value, condition);
            return this;
        }

        public Builder setAstdlad(Date value) {
            data.setAstdlad(value);
            return this;
        }

        public Builder setAstdlad(Date value, ConditionEnum condition) {
            data.setAstdlad(value, condition);
            return this;
        }

        public Builder setAstnlbc(String value) {
            data.setAstnlbc(value);
            return this;
        }

        public Builder setAstnlbc(String value, ConditionEnum condition) {
            data.setAstnlbc(value, condition);
            return this;
        }

        public Builder setAstbloc(String value) {
            data.setAstbloc(value);
            return this;
        }

        public Builder setAstbloc(String value, ConditionEnum condition) {
            data.setAstbloc(value, condition);
            return this;
        }

        public Builder setAstbezc(String value) {
            data.setAstbezc(value);
            return this;
        }

        /**
         * The value and the condition both go to the builder's private copy; neither reaches an
         * instance already returned by build.
         */
        public Builder setAstbezc(String value, ConditionEnum condition) {
            data.setAstbezc(value, condition);
            return this;
        }
    }
}
