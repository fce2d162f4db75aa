/*
 * Holds one row of the "dok" table as 33 typed fields, together with static metadata (index
 * constants, FIELDINFO, TABLEINFO, KEYLIST) that links each field index to its name and
 * descriptor. Callers read and write values either through the named getters and setters or by
 * index through the typed get/set…Field methods, which switch on the index constants and reject an
 * index of another type. Every setter calls the inherited assertIsWriteable before storing and
 * then records the field index in the inherited modifiedFields collection; the overloads that take
 * a ConditionEnum also store that condition in fieldConditions under the same index. The nested
 * Builder stages changes on a private copy and hands out clones, while clone, the copy constructor
 * and assign all copy the field values plus the three tracking collections. Hashing rests only on
 * the two key fields, while equals compares every field.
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
 * Final subclass of DataSet whose field indexes 0 to 32 must stay in the same order in the index
 * constants, FIELDINFO, the member list, the switch statements and the literal indexes used by the
 * named setters, because each of these places refers to a field only by its position.
 */
public final class DokData extends DataSet implements Cloneable, CMHashable {
    private static final long serialVersionUID = 1L;

    /**
     * Index constants used by the by-index accessors; each value equals the position of the
     * matching entry in FIELDINFO and the literal index that the matching named setter adds to
     * modifiedFields, so renumbering one place without the others would mark or read the wrong
     * field.
     */
    public static final int DOK_DOKKEYI_IDX = 0;
    public static final int DOK_DOKKAVKEYI_IDX = 1;
    public static final int DOK_DOKKATKEYI_IDX = 2;
    public static final int DOK_DOKVGBKEYI_IDX = 3;
    public static final int DOK_DOKDVAKEYI_IDX = 4;
    public static final int DOK_DOKSTRKEYI_IDX = 5;
    public static final int DOK_DOKKOPI_IDX = 6;
    public static final int DOK_DOKSNEI_IDX = 7;
    public static final int DOK_DOKSNLI_IDX = 8;
    public static final int DOK_DOKPODS_IDX = 9;
    public static final int DOK_DOKBENC_IDX = 10;
    public static final int DOK_DOKNLBC_IDX = 11;
    public static final int DOK_DOKCHGS_IDX = 12;
    /**
     * The only date-typed index; getDateTimeField and setDateTimeField accept this index and no
     * other.
     */
    public static final int DOK_DOKDLAD_IDX = 13;
    public static final int DOK_DOKVF1C_IDX = 14;
    public static final int DOK_DOKVF2C_IDX = 15;
    public static final int DOK_DOKVF3C_IDX = 16;
    public static final int DOK_DOKVF4C_IDX = 17;
    public static final int DOK_DOKVF5C_IDX = 18;
    public static final int DOK_DOKVF6C_IDX = 19;
    public static final int DOK_DOKVF7C_IDX = 20;
    public static final int DOK_DOKVF8C_IDX = 21;
    public static final int DOK_DOKVF9C_IDX = 22;
    public static final int DOK_DOKVF10C_IDX = 23;
    public static final int DOK_DOKINFC_IDX = 24;
    public static final int DOK_DOKVNRS_IDX = 25;
    public static final int DOK_DOKPBAS_IDX = 26;
    public static final int DOK_DOKIMPC_IDX = 27;
    public static final int DOK_DOKOWNC_IDX = 28;
    public static final int DOK_DOKPWII_IDX = 29;
    public static final int DOK_DOKPHEI_IDX = 30;
    public static final int DOK_DOKLAIC_IDX = 31;
    public static final int DOK_DOKINAC_IDX = 32;

    /**
     * One descriptor per field, in index order, so FIELDINFO[i] describes the field whose constant
     * is i and the first constructor argument repeats that position; the static and instance
     * metadata getters below index straight into this array, so an index outside 0 to 32 fails
     * with ArrayIndexOutOfBoundsException. String entries carry a nonzero fifth argument while
     * numeric and date entries carry zero, and only the last entry has a nonzero sixth argument,
     * taken from an enum value.
     */
    public static final FieldInfo[] FIELDINFO = {
        new FieldInfo(0, 1, 2, "dokkeyi", 0, 0),
        new FieldInfo(1, 9, 2, "dokkavkeyi", 0, 0),
        new FieldInfo(2, 8, 2, "dokkatkeyi", 0, 0),
        new FieldInfo(3, 8, 2, "dokvgbkeyi", 0, 0),
        new FieldInfo(4, 10, 2, "dokdvakeyi", 0, 0),
        new FieldInfo(5, 10, 2, "dokstrkeyi", 0, 0),
        new FieldInfo(6, 2, 2, "dokkopi", 0, 0),
        new FieldInfo(7, 0, 2, "doksnei", 0, 0),
        new FieldInfo(8, 0, 2, "doksnli", 0, 0),
        new FieldInfo(9, 2, 1, "dokpods", 0, 0),
        new FieldInfo(10, 2, 14, "dokbenc", 20, 0),
        new FieldInfo(11, 2, 14, "doknlbc", 20, 0),
        new FieldInfo(12, 2, 1, "dokchgs", 0, 0),
        new FieldInfo(13, 2, 8, "dokdlad", 0, 0),
        new FieldInfo(14, 2, 14, "dokvf1c", 2000, 0),
        new FieldInfo(15, 2, 14, "dokvf2c", 2000, 0),
        new FieldInfo(16, 2, 14, "dokvf3c", 2000, 0),
        new FieldInfo(17, 2, 14, "dokvf4c", 2000, 0),
        new FieldInfo(18, 2, 14, "dokvf5c", 2000, 0),
        new FieldInfo(19, 2, 14, "dokvf6c", 2000, 0),
        new FieldInfo(20, 2, 14, "dokvf7c", 2000, 0),
        new FieldInfo(21, 2, 14, "dokvf8c", 2000, 0),
        new FieldInfo(22, 2, 14, "dokvf9c", 2000, 0),
        new FieldInfo(23, 2, 14, "dokvf10c", 2000, 0),
        new FieldInfo(24, 2, 14, "dokinfc", 2000, 0),
        new FieldInfo(25, 2, 1, "dokvnrs", 0, 0),
        new FieldInfo(26, 2, 1, "dokpbas", 0, 0),
        new FieldInfo(27, 2, 14, "dokimpc", 100, 0),
        new FieldInfo(28, 2, 14, "dokownc", 20, 0),
        new FieldInfo(29, 2, 2, "dokpwii", 0, 0),
        new FieldInfo(30, 2, 2, "dokphei", 0, 0),
        new FieldInfo(31, 2, 14, "doklaic", 250, 0),
        new FieldInfo(32, 2, 14, "dokinac", 100, LagoDbVersionEnum.LAGO_5_20_0.value),
    };

    /**
     * Table descriptor built from the table name "dok" and the FIELDINFO array above; getTabName,
     * getTableInfo and the inherited code that reads it share this single static instance.
     */
    public static final TableInfo TABLEINFO = new TableInfo("dok", FIELDINFO, 0);
    /**
     * Indexes 0 and 1 (dokkeyi and dokkavkeyi) form the key; the key-object constructor marks
     * exactly these as modified and createKeyObj and hashCode read exactly these two fields.
     */
    private static final int[] KEYLIST = new int[]{0, 1};

    //{BEGIN MEMBERS}
    private int dokkeyi;
    /**
     * Second key field; together with dokkeyi it identifies the row, as KEYLIST and createKeyObj
     * show.
     */
    private int dokkavkeyi;
    private int dokkatkeyi;
    private int dokvgbkeyi;
    private int dokdvakeyi;
    private int dokstrkeyi;
    private int dokkopi;
    private int doksnei;
    private int doksnli;
    /**
     * The four short fields (indexes 9, 12, 25, 26) are reachable by index only through
     * getShortField, setShortField and getNumericField.
     */
    private short dokpods;
    /**
     * String fields start as "" after clear, and the named setters pass every new value through
     * SafeGuard.notNull before storing it.
     */
    private String dokbenc;
    private String doknlbc;
    private short dokchgs;
    /**
     * The single Date field; clear gives each instance its own Date object, but assign and the
     * setters store the given reference as is.
     */
    private Date dokdlad;
    private String dokvf1c;
    private String dokvf2c;
    private String dokvf3c;
    private String dokvf4c;
    private String dokvf5c;
    private String dokvf6c;
    private String dokvf7c;
    private String dokvf8c;
    private String dokvf9c;
    private String dokvf10c;
    private String dokinfc;
    private short dokvnrs;
    private short dokpbas;
    private String dokimpc;
    private String dokownc;
    private int dokpwii;
    private int dokphei;
    private String doklaic;
    private String dokinac;
    //{END MEMBERS}

    public static final class Builder{
        /**
         * Private working copy that every Builder setter mutates; it is never handed out directly,
         * only through clone in build.
         */
        private final DokData data;
        /**
         * Starts from a cleared instance, so every field holds its clear() default and
         * modifiedFields starts empty.
         */
        public Builder() {
            this.data = new DokData();
        }
        /**
         * Clones the given dataset so builder setters do not change the caller's object; a null
         * argument fails with NullPointerException from the clone call.
         */
        public Builder(final DokData data) {
            this.data = data.clone();
        }
        /**
         * Returns a fresh clone each time, so later builder calls do not change a dataset already
         * built, and calling build twice yields two distinct but equal objects that share field
         * references such as the Date.
         */
        public DokData build() {
            return data.clone();
        }
        //{START BUILDER}
        public Builder setDokkeyi(final int dokkeyi) {
            data.setDokkeyi(dokkeyi);
            return this;
        }
        /**
         * Condition overloads forward to the dataset's matching overload, which stores the value
         * first and then records the condition under the same field index.
         */
        public Builder setDokkeyi(final int dokkeyi, final ConditionEnum condition) {
            data.setDokkeyi(dokkeyi, condition);
            return this;
        }
        public Builder setDokkavkeyi(final int dokkavkeyi) {
            data.setDokkavkeyi(dokkavkeyi);
            return this;
        }
        public Builder setDokkavkeyi(final int dokkavkeyi, final ConditionEnum condition) {
            data.setDokkavkeyi(dokkavkeyi, condition);
            return this;
        }
        public Builder setDokkatkeyi(final int dokkatkeyi) {
            data.setDokkatkeyi(dokkatkeyi);
            return this;
        }
        public Builder setDokkatkeyi(final int dokkatkeyi, final ConditionEnum condition) {
            data.setDokkatkeyi(dokkatkeyi, condition);
            return this;
        }
        public Builder setDokvgbkeyi(final int dokvgbkeyi) {
            data.setDokvgbkeyi(dokvgbkeyi);
            return this;
        }
        public Builder setDokvgbkeyi(final int dokvgbkeyi, final ConditionEnum condition) {
            data.setDokvgbkeyi(dokvgbkeyi, condition);
            return this;
        }
        public Builder setDokdvakeyi(final int dokdvakeyi) {
            data.setDokdvakeyi(dokdvakeyi);
            return this;
        }
        public Builder setDokdvakeyi(final int dokdvakeyi, final ConditionEnum condition) {
            data.setDokdvakeyi(dokdvakeyi, condition);
            return this;
        }
        public Builder setDokstrkeyi(final int dokstrkeyi) {
            data.setDokstrkeyi(dokstrkeyi);
            return this;
        }
        public Builder setDokstrkeyi(final int dokstrkeyi, final ConditionEnum condition) {
            data.setDokstrkeyi(dokstrkeyi, condition);
            return this;
        }
        public Builder setDokkopi(final int dokkopi) {
            data.setDokkopi(dokkopi);
            return this;
        }
        public Builder setDokkopi(final int dokkopi, final ConditionEnum condition) {
            data.setDokkopi(dokkopi, condition);
            return this;
        }
        public Builder setDoksnei(final int doksnei) {
            data.setDoksnei(doksnei);
            return this;
        }
        public Builder setDoksnei(final int doksnei, final ConditionEnum condition) {
            data.setDoksnei(doksnei, condition);
            return this;
        }
        public Builder setDoksnli(final int doksnli) {
            data.setDoksnli(doksnli);
            return this;
        }
        public Builder setDoksnli(final int doksnli, final ConditionEnum condition) {
            data.setDoksnli(doksnli, condition);
            return this;
        }
        public Builder setDokpods(final short dokpods) {
            data.setDokpods(dokpods);
            return this;
        }
        public Builder setDokpods(final short dokpods, final ConditionEnum condition) {
            data.setDokpods(dokpods, condition);
            return this;
        }
        /**
         * String setters forward the value unchanged; a null string is passed on to the dataset
         * setter, which runs it through SafeGuard.notNull before any state changes.
         */
        public Builder setDokbenc(final String dokbenc) {
            data.setDokbenc(dokbenc);
            return this;
        }
        public Builder setDokbenc(final String dokbenc, final ConditionEnum condition) {
            data.setDokbenc(dokbenc, condition);
            return this;
        }
        public Builder setDoknlbc(final String doknlbc) {
            data.setDoknlbc(doknlbc);
            return this;
        }
        public Builder setDoknlbc(final String doknlbc, final ConditionEnum condition) {
            data.setDoknlbc(doknlbc, condition);
            return this;
        }
        public Builder setDokchgs(final short dokchgs) {
            data.setDokchgs(dokchgs);
            return this;
        }
        public Builder setDokchgs(final short dokchgs, final ConditionEnum condition) {
            data.setDokchgs(dokchgs, condition);
            return this;
        }
        /**
         * The Date is stored by reference, so changing the same Date object later also changes the
         * staged value and every dataset built from it.
         */
        public Builder setDokdlad(final Date dokdlad) {
            data.setDokdlad(dokdlad);
            return this;
        }
        public Builder setDokdlad(final Date dokdlad, final ConditionEnum condition) {
            data.setDokdlad(dokdlad, condition);
            return this;
        }
        public Builder setDokvf1c(final String dokvf1c) {
            data.setDokvf1c(dokvf1c);
            return this;
        }
        public Builder setDokvf1c(final String dokvf1c, final ConditionEnum condition) {
            data.setDokvf1c(dokvf1c, condition);
            return this;
        }
        public Builder setDokvf2c(final String dokvf2c) {
            data.setDokvf2c(dokvf2c);
            return this;
        }
        public Builder setDokvf2c(final String dokvf2c, final ConditionEnum condition) {
            data.setDokvf2c(dokvf2c, condition);
            return this;
        }
        public Builder setDokvf3c(final String dokvf3c) {
            data.setDokvf3c(dokvf3c);
            return this;
        }
        public Builder setDokvf3c(final String dokvf3c, final ConditionEnum condition) {
            data.setDokvf3c(dokvf3c, condition);
            return this;
        }
        public Builder setDokvf4c(final String dokvf4c) {
            data.setDokvf4c(dokvf4c);
            return this;
        }
        public Builder setDokvf4c(final String dokvf4c, final ConditionEnum condition) {
            data.setDokvf4c(dokvf4c, condition);
            return this;
        }
        public Builder setDokvf5c(final String dokvf5c) {
            data.setDokvf5c(dokvf5c);
            return this;
        }
        public Builder setDokvf5c(final String dokvf5c, final ConditionEnum condition) {
            data.setDokvf5c(dokvf5c, condition);
            return this;
        }
        public Builder setDokvf6c(final String dokvf6c) {
            data.setDokvf6c(dokvf6c);
            return this;
        }
        public Builder setDokvf6c(final String dokvf6c, final ConditionEnum condition) {
            data.setDokvf6c(dokvf6c, condition);
            return this;
        }
        public Builder setDokvf7c(final String dokvf7c) {
            data.setDokvf7c(dokvf7c);
            return this;
        }
        public Builder setDokvf7c(final String dokvf7c, final ConditionEnum condition) {
            data.setDokvf7c(dokvf7c, condition);
            return this;
        }
        public Builder setDokvf8c(final String dokvf8c) {
            data.setDokvf8c(dokvf8c);
            return this;
        }
        public Builder setDokvf8c(final String dokvf8c, final ConditionEnum condition) {
            data.setDokvf8c(dokvf8c, condition);
            return this;
        }
        public Builder setDokvf9c(final String dokvf9c) {
            data.setDokvf9c(dokvf9c);
            return this;
        }
        public Builder setDokvf9c(final String dokvf9c, final ConditionEnum condition) {
            data.setDokvf9c(dokvf9c, condition);
            return this;
        }
        public Builder setDokvf10c(final String dokvf10c) {
            data.setDokvf10c(dokvf10c);
            return this;
        }
        public Builder setDokvf10c(final String dokvf10c, final ConditionEnum condition) {
            data.setDokvf10c(dokvf10c, condition);
            return this;
        }
        public Builder setDokinfc(final String dokinfc) {
            data.setDokinfc(dokinfc);
            return this;
        }
        public Builder setDokinfc(final String dokinfc, final ConditionEnum condition) {
            data.setDokinfc(dokinfc, condition);
            return this;
        }
        public Builder setDokvnrs(final short dokvnrs) {
            data.setDokvnrs(dokvnrs);
            return this;
        }
        public Builder setDokvnrs(final short dokvnrs, final ConditionEnum condition) {
            data.setDokvnrs(dokvnrs, condition);
            return this;
        }
        public Builder setDokpbas(final short dokpbas) {
            data.setDokpbas(dokpbas);
            return this;
        }
        public Builder setDokpbas(final short dokpbas, final ConditionEnum condition) {
            data.setDokpbas(dokpbas, condition);
            return this;
        }
        public Builder setDokimpc(final String dokimpc) {
            data.setDokimpc(dokimpc);
            return this;
        }
        public Builder setDokimpc(final String dokimpc, final ConditionEnum condition) {
            data.setDokimpc(dokimpc, condition);
            return this;
        }
        public Builder setDokownc(final String dokownc) {
            data.setDokownc(dokownc);
            return this;
        }
        public Builder setDokownc(final String dokownc, final ConditionEnum condition) {
            data.setDokownc(dokownc, condition);
            return this;
        }
        public Builder setDokpwii(final int dokpwii) {
            data.setDokpwii(dokpwii);
            return this;
        }
        public Builder setDokpwii(final int dokpwii, final ConditionEnum condition) {
            data.setDokpwii(dokpwii, condition);
            return this;
        }
        public Builder setDokphei(final int dokphei) {
            data.setDokphei(dokphei);
            return this;
        }
        public Builder setDokphei(final int dokphei, final ConditionEnum condition) {
            data.setDokphei(dokphei, condition);
            return this;
        }
        public Builder setDoklaic(final String doklaic) {
            data.setDoklaic(doklaic);
            return this;
        }
        public Builder setDoklaic(final String doklaic, final ConditionEnum condition) {
            data.setDoklaic(doklaic, condition);
            return this;
        }
        public Builder setDokinac(final String dokinac) {
            data.setDokinac(dokinac);
            return this;
        }
        public Builder setDokinac(final String dokinac, final ConditionEnum condition) {
            data.setDokinac(dokinac, condition);
            return this;
        }
        //{END BUILDER}
    }

    /**
     * Sets every field to its default through clear(); the inherited tracking collections start as
     * the superclass leaves them, and clear only empties modifiedFields.
     */
    public DokData() {
        clear();
    }

    /**
     * Builds a dataset that carries only the key; a null key fails with NullPointerException at
     * the first getter call.
     */
    public DokData(DokKeyObj key) {
        clear();
        dokkeyi = key.getDokkeyi();
        dokkavkeyi = key.getDokkavkeyi();
        // Empties modifiedFields again after the two direct field writes, which bypass the setters
        // and so record nothing by themselves, then marks each KEYLIST index; the result holds
        // exactly indexes 0 and 1.
        modifiedFields.clear();
        // Reads the key indexes from getKeyList, so the marked fields follow KEYLIST rather than
        // fixed numbers.
        for (int field: getKeyList()) {
            modifiedFields.add(field);
        }
    }

    /**
     * Same outcome as the key-object constructor, but it marks indexes 0 and 1 directly instead of
     * reading KEYLIST, so changing KEYLIST would not change this constructor.
     */
    public DokData(int dokkeyi, int dokkavkeyi) {
        clear();
        this.dokkeyi = dokkeyi;
        this.dokkavkeyi = dokkavkeyi;
        modifiedFields.add(0);
        modifiedFields.add(1);
    }

    /**
     * Copies every field and the three tracking collections through assign without calling clear
     * first; assign overwrites all 33 fields, so no field keeps a constructor default.
     */
    public DokData(DokData dataset) {
        assign(dataset);
    }

    /**
     * Uses the copy constructor instead of Object.clone, so the copy has fresh tracking
     * collections filled with the source's entries, while String and Date references are shared
     * with the source.
     */
    @Override
    public DokData clone() {
        return new DokData(this);
    }

    /**
     * Static metadata getters let callers inspect the layout without an instance; they read the
     * same FIELDINFO as the instance getters below and return the same results for the same index.
     */
    public static int numDokFields() {
        return FIELDINFO.length;
    }

    /**
     * Returns the descriptor's type for index nIdx; valid indexes run from 0 to numDokFields()
     * minus 1, that is 0 to 32.
     */
    public static int getDokFieldType(int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    public static String getDokFieldName(int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    public static int getDokFieldFlags(int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    public static int getDokFieldLength(int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * Maps a field name to its index through the inherited indexOf, and throws
     * IllegalArgumentException naming the field when indexOf returns -1, so callers never get a
     * negative index back.
     */
    public static int findDokField(String fieldName) {
        // Searches by the class object, so the lookup runs over DokData's metadata without needing
        // an instance.
        final int idx = indexOf(DokData.class, fieldName);
        if (idx != -1) {
            return idx;
        }
        throw new IllegalArgumentException("Illegal field name: " + fieldName);
    }

    /**
     * Instance forms of the static metadata getters, used where code works with an AbstractDataSet
     * without knowing its concrete type; each reads the shared FIELDINFO array.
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

    /**
     * Create a new empty DataSet-Object of the current type.
     *
     * @return A new empty DataSet-Object of the current type.
     */
    @Override
    public DokData createDataSet() {
        // Returns a cleared instance, so no field is marked as modified and every string is "".
        return new DokData();
    }

    /**
     * Returns the table name held in TABLEINFO, "dok".
     */
    public String getTabName() {
        return TABLEINFO.getTable();
    }

    /**
     * Returns the shared static array itself, so writing into it would change the field metadata
     * seen by every instance.
     */
    public FieldInfo[] getFieldInfoArr() {
        return FIELDINFO;
    }

    public TableInfo getTableInfo() {
        return TABLEINFO;
    }

    /**
     * Delegates to DokDataRef.TABLEREFINFO, the table reference descriptors kept outside this
     * class.
     */
    public TableRefInfo[] getTableRefInfo() {
        return DokDataRef.TABLEREFINFO;
    }

    /**
     * Copies every field and the three tracking collections from another DokData, replacing this
     * object's state; any other AbstractDataSet type leads to IllegalArgumentException before
     * anything changes.
     */
    public void assign(AbstractDataSet value) {
        // Runs before the type check, so a null argument goes to SafeGuard.notNull with its
        // message rather than reaching the instanceof test.
        SafeGuard.notNull(value, "DataSet to assign missing");
        if (value instanceof DokData) {
            final DokData dataset = (DokData) value;
            // Plain field copies bypass the setters, so assertIsWriteable is not checked and
            // nothing is added to modifiedFields by these lines; the tracking state comes only
            // from the copying steps below.
            dokkeyi = dataset.dokkeyi;
            dokkavkeyi = dataset.dokkavkeyi;
            dokkatkeyi = dataset.dokkatkeyi;
            dokvgbkeyi = dataset.dokvgbkeyi;
            dokdvakeyi = dataset.dokdvakeyi;
            dokstrkeyi = dataset.dokstrkeyi;
            dokkopi = dataset.dokkopi;
            doksnei = dataset.doksnei;
            doksnli = dataset.doksnli;
            dokpods = dataset.dokpods;
            dokbenc = dataset.dokbenc;
            doknlbc = dataset.doknlbc;
            dokchgs = dataset.dokchgs;
            // Copies the Date reference, so source and target share one Date object after assign.
            dokdlad = dataset.dokdlad;
            dokvf1c = dataset.dokvf1c;
            dokvf2c = dataset.dokvf2c;
            dokvf3c = dataset.dokvf3c;
            dokvf4c = dataset.dokvf4c;
            dokvf5c = dataset.dokvf5c;
            dokvf6c = dataset.dokvf6c;
            dokvf7c = dataset.dokvf7c;
            dokvf8c = dataset.dokvf8c;
            dokvf9c = dataset.dokvf9c;
            dokvf10c = dataset.dokvf10c;
            dokinfc = dataset.dokinfc;
            dokvnrs = dataset.dokvnrs;
            dokpbas = dataset.dokpbas;
            dokimpc = dataset.dokimpc;
            dokownc = dataset.dokownc;
            dokpwii = dataset.dokpwii;
            dokphei = dataset.dokphei;
            doklaic = dataset.doklaic;
            dokinac = dataset.dokinac;
            // Replaces rather than merges: the target's modified-field marks are dropped before
            // the source's are added, so after assign both objects report the same modified
            // indexes.
            modifiedFields.clear();
            // The null check means a source whose getter returns null leaves this object with an
            // empty modified set instead of failing on addAll.
            if (dataset.getModifiedFields() != null) {
                modifiedFields.addAll(dataset.getModifiedFields());
            }
            // Field conditions are replaced the same way, so the copy carries the same
            // ConditionEnum per field index as the source.
            fieldConditions.clear();
            if (dataset.getFieldConditions() != null) {
                fieldConditions.putAll(dataset.getFieldConditions());
            }
            // Not-bindable marks follow the same clear-then-copy rule as the two collections
            // above.
            notBindableFields.clear();
            if (dataset.getNotBindableFields() != null) {
                notBindableFields.addAll(dataset.getNotBindableFields());
            }
        } else {
            // Reached for any AbstractDataSet that is not a DokData, after the null check has
            // passed.
            throw new IllegalArgumentException("Expected DokData");
        }
    }

    /**
     * Resets every field to its default and empties modifiedFields; fieldConditions and
     * notBindableFields are left as they are.
     */
    public void clear() {
        // Emptied first so that, after clear, no field counts as modified even though every value
        // was just rewritten.
        modifiedFields.clear();
        // Int and short fields reset to 0, key fields included.
        dokkeyi = 0;
        dokkavkeyi = 0;
        dokkatkeyi = 0;
        dokvgbkeyi = 0;
        dokdvakeyi = 0;
        dokstrkeyi = 0;
        dokkopi = 0;
        doksnei = 0;
        doksnli = 0;
        dokpods = 0;
        // String fields reset to the empty string, so a cleared instance never returns null from
        // these getters.
        dokbenc = "";
        doknlbc = "";
        dokchgs = 0;
        // Copies the time of CMDate.getDefaultDate() into a new Date, so each cleared instance
        // owns its own Date object rather than sharing the default one.
        dokdlad = new Date(CMDate.getDefaultDate().getTime());
        dokvf1c = "";
        dokvf2c = "";
        dokvf3c = "";
        dokvf4c = "";
        dokvf5c = "";
        dokvf6c = "";
        dokvf7c = "";
        dokvf8c = "";
        dokvf9c = "";
        dokvf10c = "";
        dokinfc = "";
        dokvnrs = 0;
        dokpbas = 0;
        dokimpc = "";
        dokownc = "";
        dokpwii = 0;
        dokphei = 0;
        doklaic = "";
        dokinac = "";
    }

    /**
     * Compares all 33 field values but none of the tracking collections, so two datasets with the
     * same values are equal even when their modified fields or conditions differ.
     */
    @Override
    public boolean equals(Object value) {
        // Identity shortcut; a null argument fails the instanceof test below and returns false.
        if (this == value) return true;
        if (value instanceof DokData) {
            DokData other = (DokData) value;
            // Primitives compare with ==; strings and the Date use Objects.equals, which compares
            // by value and tolerates null on either side.
            return dokkeyi == other.dokkeyi
                && dokkavkeyi == other.dokkavkeyi
                && dokkatkeyi == other.dokkatkeyi
                && dokvgbkeyi == other.dokvgbkeyi
                && dokdvakeyi == other.dokdvakeyi
                && dokstrkeyi == other.dokstrkeyi
                && dokkopi == other.dokkopi
                && doksnei == other.doksnei
                && doksnli == other.doksnli
                && dokpods == other.dokpods
                && Objects.equals(dokbenc, other.dokbenc)
                && Objects.equals(doknlbc, other.doknlbc)
                && dokchgs == other.dokchgs
                && Objects.equals(dokdlad, other.dokdlad)
                && Objects.equals(dokvf1c, other.dokvf1c)
                && Objects.equals(dokvf2c, other.dokvf2c)
                && Objects.equals(dokvf3c, other.dokvf3c)
                && Objects.equals(dokvf4c, other.dokvf4c)
                && Objects.equals(dokvf5c, other.dokvf5c)
                && Objects.equals(dokvf6c, other.dokvf6c)
                && Objects.equals(dokvf7c, other.dokvf7c)
                && Objects.equals(dokvf8c, other.dokvf8c)
                && Objects.equals(dokvf9c, other.dokvf9c)
                && Objects.equals(dokvf10c, other.dokvf10c)
                && Objects.equals(dokinfc, other.dokinfc)
                && dokvnrs == other.dokvnrs
                && dokpbas == other.dokpbas
                && Objects.equals(dokimpc, other.dokimpc)
                && Objects.equals(dokownc, other.dokownc)
                && dokpwii == other.dokpwii
                && dokphei == other.dokphei
                && Objects.equals(doklaic, other.doklaic)
                && Objects.equals(dokinac, other.dokinac);
        }
        return false;
    }

    /**
     * Spreads the bits of the key-based hash so that values differing only in high bits also
     * differ in low bits; for input 0x10000, the first step gives 0x10010 and the second gives
     * 0x10010 ^ 0x200 ^ 0x1001 = 0x11211.
     */
    private final int smear(int hashCode) {
        // Unsigned shifts (>>>) bring zeros in from the left, so negative inputs are mixed without
        // sign extension.
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    /**
     * Depends only on the two key fields; any two objects that equals calls equal share those
     * fields and so share this hash, which keeps hashCode consistent with equals.
     */
    @Override
    public int hashCode() {
        // Places dokkavkeyi in the upper 16 bits before the XOR; for dokkeyi 1 and dokkavkeyi 0
        // the input is 1 and smear returns 1, while dokkavkeyi bits above bit 15 are shifted out,
        // so dokkavkeyi values 0 and 65536 produce the same input.
        return smear(dokkeyi ^ (dokkavkeyi << 16));
    }

    /**
     * Returns dokkeyi alone, so datasets that differ only in dokkavkeyi have the same value here
     * although hashCode tells them apart.
     */
    public int getCMHash() {
        return dokkeyi;
    }

    /**
     * Reads one of the four short fields by index; any other index, including valid int, string or
     * date indexes, throws IllegalArgumentException with the DATASET_TYPE_MISMATCH text.
     */
    @Override
    public short getShortField(int nIdx) {
        final short ret;
        switch (nIdx) {
            case DOK_DOKPODS_IDX:
                ret = dokpods;
                break;
            case DOK_DOKCHGS_IDX:
                ret = dokchgs;
                break;
            case DOK_DOKVNRS_IDX:
                ret = dokvnrs;
                break;
            case DOK_DOKPBAS_IDX:
                ret = dokpbas;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return ret;
    }

    /**
     * Typed write by index; the index is marked as modified only after the switch succeeds, so a
     * mismatched index throws without changing any field or mark.
     */
    @Override
    public void setShortField(int nIdx, short value) {
        // Runs before the switch, so on a read-only dataset even a wrong index fails first through
        // assertIsWriteable.
        assertIsWriteable();
        switch (nIdx) {
            case DOK_DOKPODS_IDX:
                dokpods = value;
                break;
            case DOK_DOKCHGS_IDX:
                dokchgs = value;
                break;
            case DOK_DOKVNRS_IDX:
                dokvnrs = value;
                break;
            case DOK_DOKPBAS_IDX:
                dokpbas = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        // Uses the caller's index, which equals the literal index that the matching named setter
        // records, so both paths mark the same field.
        modifiedFields.add(nIdx);
    }

    /**
     * Despite the name, works on the eleven int fields (indexes 0 to 8, 29 and 30) and returns an
     * int; short fields are not accepted here and must go through getShortField or
     * getNumericField.
     */
    @Override
    public int getLongField(int nIdx) {
        final int ret;
        switch (nIdx) {
            case DOK_DOKKEYI_IDX:
                ret = dokkeyi;
                break;
            case DOK_DOKKAVKEYI_IDX:
                ret = dokkavkeyi;
                break;
            case DOK_DOKKATKEYI_IDX:
                ret = dokkatkeyi;
                break;
            case DOK_DOKVGBKEYI_IDX:
                ret = dokvgbkeyi;
                break;
            case DOK_DOKDVAKEYI_IDX:
                ret = dokdvakeyi;
                break;
            case DOK_DOKSTRKEYI_IDX:
                ret = dokstrkeyi;
                break;
            case DOK_DOKKOPI_IDX:
                ret = dokkopi;
                break;
            case DOK_DOKSNEI_IDX:
                ret = doksnei;
                break;
            case DOK_DOKSNLI_IDX:
                ret = doksnli;
                break;
            case DOK_DOKPWII_IDX:
                ret = dokpwii;
                break;
            case DOK_DOKPHEI_IDX:
                ret = dokphei;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return ret;
    }

    /**
     * Mirrors getLongField for writing: the same eleven int indexes, the writability check first
     * and the modified mark last.
     */
    @Override
    public void setLongField(int nIdx, int value) {
        assertIsWriteable();
        switch (nIdx) {
            case DOK_DOKKEYI_IDX:
                dokkeyi = value;
                break;
            case DOK_DOKKAVKEYI_IDX:
                dokkavkeyi = value;
                break;
            case DOK_DOKKATKEYI_IDX:
                dokkatkeyi = value;
                break;
            case DOK_DOKVGBKEYI_IDX:
                dokvgbkeyi = value;
                break;
            case DOK_DOKDVAKEYI_IDX:
                dokdvakeyi = value;
                break;
            case DOK_DOKSTRKEYI_IDX:
                dokstrkeyi = value;
                break;
            case DOK_DOKKOPI_IDX:
                dokkopi = value;
                break;
            case DOK_DOKSNEI_IDX:
                doksnei = value;
                break;
            case DOK_DOKSNLI_IDX:
                doksnli = value;
                break;
            case DOK_DOKPWII_IDX:
                dokpwii = value;
                break;
            case DOK_DOKPHEI_IDX:
                dokphei = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        // Marks the field only once the value is stored, matching the order in the named int
        // setters.
        modifiedFields.add(nIdx);
    }

    /**
     * Reads one of the seventeen string fields; an index of any other type throws
     * IllegalArgumentException with the type-mismatch text.
     */
    @Override
    public String getStringField(int nIdx) {
        final String ret;
        switch (nIdx) {
            case DOK_DOKBENC_IDX:
                ret = dokbenc;
                break;
            case DOK_DOKNLBC_IDX:
                ret = doknlbc;
                break;
            case DOK_DOKVF1C_IDX:
                ret = dokvf1c;
                break;
            case DOK_DOKVF2C_IDX:
                ret = dokvf2c;
                break;
            case DOK_DOKVF3C_IDX:
                ret = dokvf3c;
                break;
            case DOK_DOKVF4C_IDX:
                ret = dokvf4c;
                break;
            case DOK_DOKVF5C_IDX:
                ret = dokvf5c;
                break;
            case DOK_DOKVF6C_IDX:
                ret = dokvf6c;
                break;
            case DOK_DOKVF7C_IDX:
                ret = dokvf7c;
                break;
            case DOK_DOKVF8C_IDX:
                ret = dokvf8c;
                break;
            case DOK_DOKVF9C_IDX:
                ret = dokvf9c;
                break;
            case DOK_DOKVF10C_IDX:
                ret = dokvf10c;
                break;
            case DOK_DOKINFC_IDX:
                ret = dokinfc;
                break;
            case DOK_DOKIMPC_IDX:
                ret = dokimpc;
                break;
            case DOK_DOKOWNC_IDX:
                ret = dokownc;
                break;
            case DOK_DOKLAIC_IDX:
                ret = doklaic;
                break;
            case DOK_DOKINAC_IDX:
                ret = dokinac;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return ret;
    }

    /**
     * Typed string write by index; checks writability before null, whereas the named string
     * setters check null first, so a null on a read-only dataset fails differently on the two
     * paths.
     */
    @Override
    public void setStringField(int nIdx, String value) {
        assertIsWriteable();
        // Runs before the switch, so a null value is reported through SafeGuard.notNull even when
        // the index would also have been rejected.
        SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx) {
            case DOK_DOKBENC_IDX:
                dokbenc = value;
                break;
            case DOK_DOKNLBC_IDX:
                doknlbc = value;
                break;
            case DOK_DOKVF1C_IDX:
                dokvf1c = value;
                break;
            case DOK_DOKVF2C_IDX:
                dokvf2c = value;
                break;
            case DOK_DOKVF3C_IDX:
                dokvf3c = value;
                break;
            case DOK_DOKVF4C_IDX:
                dokvf4c = value;
                break;
            case DOK_DOKVF5C_IDX:
                dokvf5c = value;
                break;
            case DOK_DOKVF6C_IDX:
                dokvf6c = value;
                break;
            case DOK_DOKVF7C_IDX:
                dokvf7c = value;
                break;
            case DOK_DOKVF8C_IDX:
                dokvf8c = value;
                break;
            case DOK_DOKVF9C_IDX:
                dokvf9c = value;
                break;
            case DOK_DOKVF10C_IDX:
                dokvf10c = value;
                break;
            case DOK_DOKINFC_IDX:
                dokinfc = value;
                break;
            case DOK_DOKIMPC_IDX:
                dokimpc = value;
                break;
            case DOK_DOKOWNC_IDX:
                dokownc = value;
                break;
            case DOK_DOKLAIC_IDX:
                doklaic = value;
                break;
            case DOK_DOKINAC_IDX:
                dokinac = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        // Marks the field as modified only after a valid index was matched and the value stored.
        modifiedFields.add(nIdx);
    }

    /**
     * Only DOK_DOKDLAD_IDX is accepted; the switch keeps the same shape as the other typed getters
     * even with one case.
     */
    @Override
    public Date getDateTimeField(int nIdx) {
        final Date ret;
        switch (nIdx) {
            case DOK_DOKDLAD_IDX:
                ret = dokdlad;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return ret;
    }

    /**
     * Stores the caller's Date reference without copying, so later changes to that Date object
     * show through this dataset.
     */
    @Override
    public void setDateTimeField(int nIdx, Date value) {
        assertIsWriteable();
        // A null Date is passed to SafeGuard.notNull before the switch, matching the null rule of
        // setDokdlad.
        SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx) {
            case DOK_DOKDLAD_IDX:
                dokdlad = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    /**
     * Returns any int or short field as an int, widening shorts; string and date indexes throw, so
     * callers can read every numeric column through one method.
     */
    public int getNumericField(int nIdx) {
        final int ret;
        switch (nIdx) {
            case DOK_DOKKEYI_IDX:
                ret = dokkeyi;
                break;
            case DOK_DOKKAVKEYI_IDX:
                ret = dokkavkeyi;
                break;
            case DOK_DOKKATKEYI_IDX:
                ret = dokkatkeyi;
                break;
            case DOK_DOKVGBKEYI_IDX:
                ret = dokvgbkeyi;
                break;
            case DOK_DOKDVAKEYI_IDX:
                ret = dokdvakeyi;
                break;
            case DOK_DOKSTRKEYI_IDX:
                ret = dokstrkeyi;
                break;
            case DOK_DOKKOPI_IDX:
                ret = dokkopi;
                break;
            case DOK_DOKSNEI_IDX:
                ret = doksnei;
                break;
            case DOK_DOKSNLI_IDX:
                ret = doksnli;
                break;
            // Short cases widen to int here, so a short value of -1 comes back as the int -1.
            case DOK_DOKPODS_IDX:
                ret = dokpods;
                break;
            case DOK_DOKCHGS_IDX:
                ret = dokchgs;
                break;
            case DOK_DOKVNRS_IDX:
                ret = dokvnrs;
                break;
            case DOK_DOKPBAS_IDX:
                ret = dokpbas;
                break;
            case DOK_DOKPWII_IDX:
                ret = dokpwii;
                break;
            case DOK_DOKPHEI_IDX:
                ret = dokphei;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return ret;
    }

    /**
     * Builds the key object from the two KEYLIST fields in index order, dokkeyi first.
     */
    @Override
    public DokKeyObj createKeyObj() {
        return new DokKeyObj(dokkeyi, dokkavkeyi);
    }

    /**
     * Returns the shared static array, so callers must not write into it; the key-object
     * constructor reads it to decide which fields to mark.
     */
    public int[] getKeyList() {
        return KEYLIST;
    }

    // {BEGIN ACCESSORS}
    public void setDokkeyi(int value) {
        // Named setters check writability and then store the value and record the literal index;
        // the literal must match the field's index constant, here DOK_DOKKEYI_IDX = 0.
        assertIsWriteable();
        dokkeyi = value;
        modifiedFields.add(0);
    }

    /**
     * Getters only return the stored value and do not touch modifiedFields.
     */
    public int getDokkeyi() {
        return dokkeyi;
    }

    /**
     * Calls the plain setter first, so if it throws, no condition is recorded; on success the
     * condition is stored under the same index that was marked as modified.
     */
    public void setDokkeyi(int value, ConditionEnum condition) {
        setDokkeyi(value);
        // The condition is stored as given, so a null condition is placed into fieldConditions
        // without any check here.
        fieldConditions.put(0, condition);
    }

    public void setDokkavkeyi(int value) {
        assertIsWriteable();
        dokkavkeyi = value;
        modifiedFields.add(1);
    }

    public int getDokkavkeyi() {
        return dokkavkeyi;
    }

    public void setDokkavkeyi(int value, ConditionEnum condition) {
        setDokkavkeyi(value);
        fieldConditions.put(1, condition);
    }

    public void setDokkatkeyi(int value) {
        assertIsWriteable();
        dokkatkeyi = value;
        modifiedFields.add(2);
    }

    public int getDokkatkeyi() {
        return dokkatkeyi;
    }

    public void setDokkatkeyi(int value, ConditionEnum condition) {
        setDokkatkeyi(value);
        fieldConditions.put(2, condition);
    }

    public void setDokvgbkeyi(int value) {
        assertIsWriteable();
        dokvgbkeyi = value;
        modifiedFields.add(3);
    }

    public int getDokvgbkeyi() {
        return dokvgbkeyi;
    }

    public void setDokvgbkeyi(int value, ConditionEnum condition) {
        setDokvgbkeyi(value);
        fieldConditions.put(3, condition);
    }

    public void setDokdvakeyi(int value) {
        assertIsWriteable();
        dokdvakeyi = value;
        modifiedFields.add(4);
    }

    public int getDokdvakeyi() {
        return dokdvakeyi;
    }

    public void setDokdvakeyi(int value, ConditionEnum condition) {
        setDokdvakeyi(value);
        fieldConditions.put(4, condition);
    }

    public void setDokstrkeyi(int value) {
        assertIsWriteable();
        dokstrkeyi = value;
        modifiedFields.add(5);
    }

    public int getDokstrkeyi() {
        return dokstrkeyi;
    }

    public void setDokstrkeyi(int value, ConditionEnum condition) {
        setDokstrkeyi(value);
        fieldConditions.put(5, condition);
    }

    public void setDokkopi(int value) {
        assertIsWriteable();
        dokkopi = value;
        modifiedFields.add(6);
    }

    public int getDokkopi() {
        return dokkopi;
    }

    public void setDokkopi(int value, ConditionEnum condition) {
        setDokkopi(value);
        fieldConditions.put(6, condition);
    }

    public void setDoksnei(int value) {
        assertIsWriteable();
        doksnei = value;
        modifiedFields.add(7);
    }

    public int getDoksnei() {
        return doksnei;
    }

    public void setDoksnei(int value, ConditionEnum condition) {
        setDoksnei(value);
        fieldConditions.put(7, condition);
    }

    public void setDoksnli(int value) {
        assertIsWriteable();
        doksnli = value;
        modifiedFields.add(8);
    }

    public int getDoksnli() {
        return doksnli;
    }

    public void setDoksnli(int value, ConditionEnum condition) {
        setDoksnli(value);
        fieldConditions.put(8, condition);
    }

    /**
     * Short setters take a short, so callers holding an int must narrow it themselves, and that
     * cast may lose high bits before this method sees the value.
     */
    public void setDokpods(short value) {
        assertIsWriteable();
        dokpods = value;
        modifiedFields.add(9);
    }

    public short getDokpods() {
        return dokpods;
    }

    public void setDokpods(short value, ConditionEnum condition) {
        setDokpods(value);
        fieldConditions.put(9, condition);
    }

    public void setDokbenc(String value) {
        // Null is checked before writability here, the reverse of setStringField, so a null value
        // is reported through SafeGuard.notNull even on a read-only dataset.
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        dokbenc = value;
        modifiedFields.add(10);
    }

    public String getDokbenc() {
        return dokbenc;
    }

    public void setDokbenc(String value, ConditionEnum condition) {
        setDokbenc(value);
        fieldConditions.put(10, condition);
    }

    public void setDoknlbc(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        doknlbc = value;
        modifiedFields.add(11);
    }

    public String getDoknlbc() {
        return doknlbc;
    }

    public void setDoknlbc(String value, ConditionEnum condition) {
        setDoknlbc(value);
        fieldConditions.put(11, condition);
    }

    public void setDokchgs(short value) {
        assertIsWriteable();
        dokchgs = value;
        modifiedFields.add(12);
    }

    public short getDokchgs() {
        return dokchgs;
    }

    public void setDokchgs(short value, ConditionEnum condition) {
        setDokchgs(value);
        fieldConditions.put(12, condition);
    }

    /**
     * The Date setter applies the same null-first order as the string setters.
     */
    public void setDokdlad(Date value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        // Keeps the caller's Date reference rather than a copy, so this dataset shares that object
        // with the caller.
        dokdlad = value;
        modifiedFields.add(13);
    }

    /**
     * Returns the stored Date itself, so changing the returned object changes this dataset's value
     * without going through a setter or marking the field as modified.
     */
    public Date getDokdlad() {
        return dokdlad;
    }

    public void setDokdlad(Date value, ConditionEnum condition) {
        setDokdlad(value);
        fieldConditions.put(13, condition);
    }

    public void setDokvf1c(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        dokvf1c = value;
        modifiedFields.add(14);
    }

    public String getDokvf1c() {
        return dokvf1c;
    }

    public void setDokvf1c(String value, ConditionEnum condition) {
        setDokvf1c(value);
        fieldConditions.put(14, condition);
    }

    public void setDokvf2c(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        dokvf2c = value;
        modifiedFields.add(15);
    }

    public String getDokvf2c() {
        return dokvf2c;
    }

    public void setDokvf2c(String value, ConditionEnum condition) {
        setDokvf2c(value);
        fieldConditions.put(15, condition);
    }

    public void setDokvf3c(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        dokvf3c = value;
        modifiedFields.add(16);
    }

    public String getDokvf3c() {
        return dokvf3c;
    }

    public void setDokvf3c(String value, ConditionEnum condition) {
        setDokvf3c(value);
        fieldConditions.put(16, condition);
    }

    public void setDokvf4c(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        dokvf4c = value;
        modifiedFields.add(17);
    }

    public String getDokvf4c() {
        return dokvf4c;
    }

    public void setDokvf4c(String value, ConditionEnum condition) {
        setDokvf4c(value);
        fieldConditions.put(17, condition);
    }

    public void setDokvf5c(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        dokvf5c = value;
        modifiedFields.add(18);
    }

    public String getDokvf5c() {
        return dokvf5c;
    }

    public void setDokvf5c(String value, ConditionEnum condition) {
        setDokvf5c(value);
        fieldConditions.put(18, condition);
    }

    public void setDokvf6c(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        dokvf6c = value;
        modifiedFields.add(19);
    }

    public String getDokvf6c() {
        return dokvf6c;
    }

    public void setDokvf6c(String value, ConditionEnum condition) {
        setDokvf6c(value);
        fieldConditions.put(19, condition);
    }

    public void setDokvf7c(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        dokvf7c = value;
        modifiedFields.add(20);
    }

    public String getDokvf7c() {
        return dokvf7c;
    }

    public void setDokvf7c(String value, ConditionEnum condition) {
        setDokvf7c(value);
        fieldConditions.put(20, condition);
    }

    public void setDokvf8c(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        dokvf8c = value;
        modifiedFields.add(21);
    }

    public String getDokvf8c() {
        return dokvf8c;
    }

    public void setDokvf8c(String value, ConditionEnum condition) {
        setDokvf8c(value);
        fieldConditions.put(21, condition);
    }

    public void setDokvf9c(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        dokvf9c = value;
        modifiedFields.add(22);
    }

    public String getDokvf9c() {
        return dokvf9c;
    }

    public void setDokvf9c(String value, ConditionEnum condition) {
        setDokvf9c(value);
        fieldConditions.put(22, condition);
    }

    public void setDokvf10c(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        dokvf10c = value;
        modifiedFields.add(23);
    }

    public String getDokvf10c() {
        return dokvf10c;
    }

    public void setDokvf10c(String value, ConditionEnum condition) {
        setDokvf10c(value);
        fieldConditions.put(23, condition);
    }

    /**
     * Last of the long string fields that share the 2000 length figure in FIELDINFO; the setter
     * itself does not check length.
     */
    public void setDokinfc(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        dokinfc = value;
        modifiedFields.add(24);
    }

    public String getDokinfc() {
        return dokinfc;
    }

    public void setDokinfc(String value, ConditionEnum condition) {
        setDokinfc(value);
        fieldConditions.put(24, condition);
    }

    public void setDokvnrs(short value) {
        assertIsWriteable();
        dokvnrs = value;
        modifiedFields.add(25);
    }

    public short getDokvnrs() {
        return dokvnrs;
    }

    public void setDokvnrs(short value, ConditionEnum condition) {
        setDokvnrs(value);
        fieldConditions.put(25, condition);
    }

    public void setDokpbas(short value) {
        assertIsWriteable();
        dokpbas = value;
        modifiedFields.add(26);
    }

    public short getDokpbas() {
        return dokpbas;
    }

    public void setDokpbas(short value, ConditionEnum condition) {
        setDokpbas(value);
        fieldConditions.put(26, condition);
    }

    public void setDokimpc(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        dokimpc = value;
        modifiedFields.add(27);
    }

    public String getDokimpc() {
        return dokimpc;
    }

    public void setDokimpc(String value, ConditionEnum condition) {
        setDokimpc(value);
        fieldConditions.put(27, condition);
    }

    public void setDokownc(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        dokownc = value;
        modifiedFields.add(28);
    }

    public String getDokownc() {
        return dokownc;
    }

    public void setDokownc(String value, ConditionEnum condition) {
        setDokownc(value);
        fieldConditions.put(28, condition);
    }

    /**
     * Int fields 29 and 30 come after the short and string fields in index order, which is why
     * getLongField and setLongField jump from case 8 to case 29.
     */
    public void setDokpwii(int value) {
        assertIsWriteable();
        dokpwii = value;
        modifiedFields.add(29);
    }

    public int getDokpwii() {
        return dokpwii;
    }

    public void setDokpwii(int value, ConditionEnum condition) {
        setDokpwii(value);
        fieldConditions.put(29, condition);
    }

    public void setDokphei(int value) {
        assertIsWriteable();
        dokphei = value;
        modifiedFields.add(30);
    }

    public int getDokphei() {
        return dokphei;
    }

    public void setDokphei(int value, ConditionEnum condition) {
        setDokphei(value);
        fieldConditions.put(30, condition);
    }

    public void setDoklaic(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        doklaic = value;
        modifiedFields.add(31);
    }

    public String getDoklaic() {
        return doklaic;
    }

    public void setDoklaic(String value, ConditionEnum condition) {
        setDoklaic(value);
        fieldConditions.put(31, condition);
    }

    /**
     * Setter for the highest index, 32, which is also FIELDINFO.length minus 1; a new field would
     * need index 33 in every parallel list.
     */
    public void setDokinac(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        dokinac = value;
        modifiedFields.add(32);
    }

    public String getDokinac() {
        return dokinac;
    }

    /**
     * Like every condition overload, the value is stored and marked before the condition is put,
     * so both entries refer to index 32.
     */
    public void setDokinac(String value, ConditionEnum condition) {
        setDokinac(value);
        fieldConditions.put(32, condition);
    }
    // {END ACCESSORS}
}
