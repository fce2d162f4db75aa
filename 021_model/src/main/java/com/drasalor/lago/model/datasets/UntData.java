/*
 * Holds one row of the unt table as 42 typed columns and exposes them two ways: through typed
 * methods keyed by column index, and through named getters and setters. The index constants, the
 * FIELDINFO entries and the switch cases in the index-based accessors share one numbering, so
 * FIELDINFO[i] describes the column that case i reads or writes. Each setter calls
 * assertIsWriteable, stores the value and records the index in the inherited modifiedFields set.
 * The overloads taking a ConditionEnum also file that condition in fieldConditions under the same
 * index. Equality compares all columns, hashing uses only untkeyi, and the nested Builder edits a
 * private copy and hands out copies.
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

/**
 * Being final, this class is the only place that decides how the 42 columns are stored and
 * compared. Cloneable is served by clone() through the copy constructor rather than Object.clone,
 * and CMHashable is served by getCMHash.
 */
public final class UntData extends DataSet implements Cloneable, CMHashable{

    /**
     * A fixed serialVersionUID replaces the one Java would compute from the class shape, so adding
     * a member variable does not by itself make earlier serialized instances unreadable.
     */
    private static final long serialVersionUID = 1L;

    // Index Konstanten
    // ----------------
    public static final int UNT_UNTKEYI_IDX = 0;
    /**
     * Together with UNT_UNTKEYI_IDX above, the index constants run from 0 to 41 without gaps and
     * in the same order as the FIELDINFO entries. That order is required, because the static and
     * instance metadata methods read FIELDINFO[nIdx] directly. Index 0 is the only key column (see
     * KEYLIST), and indices 1 to 14 are the int columns whose names end in keyi.
     */
    public static final int UNT_UNTKTYKEYI_IDX = 1;
    public static final int UNT_UNTETYKEYI_IDX = 2;
    public static final int UNT_UNTUNJKEYI_IDX = 3;
    public static final int UNT_UNTKATKEYI_IDX = 4;
    public static final int UNT_UNTKVTKEYI_IDX = 5;
    public static final int UNT_UNTATYKEYI_IDX = 6;
    public static final int UNT_UNTVGBKEYI_IDX = 7;
    public static final int UNT_UNTABPKEYI_IDX = 8;
    public static final int UNT_UNTZPLKEYI_IDX = 9;
    public static final int UNT_UNTAGRKEYI_IDX = 10;
    public static final int UNT_UNTPABKEYI_IDX = 11;
    public static final int UNT_UNTPZPKEYI_IDX = 12;
    public static final int UNT_UNTPARKEYI_IDX = 13;
    public static final int UNT_UNTHIRKEYI_IDX = 14;
    /**
     * Indices 15 to 23 are String columns. In their FIELDINFO entries the third argument is 14 and
     * the fifth is a positive number: 40 here, and 250 for the widest ones. Int columns carry 2 in
     * the third position and short columns carry 1, and both have 0 in the fifth.
     */
    public static final int UNT_UNTBEZC_IDX = 15;
    public static final int UNT_UNTDFTC_IDX = 16;
    public static final int UNT_UNTWTFC_IDX = 17;
    public static final int UNT_UNTWDFC_IDX = 18;
    public static final int UNT_UNTIMPC_IDX = 19;
    public static final int UNT_UNTLOGC_IDX = 20;
    public static final int UNT_UNTSPTC_IDX = 21;
    public static final int UNT_UNTQCHC_IDX = 22;
    public static final int UNT_UNTDTFC_IDX = 23;
    /**
     * untarts is the first of the five short columns, at indices 24, 32, 33, 36 and 40. Only these
     * indices are accepted by getShortField and setShortField, and getNumericField widens them to
     * int.
     */
    public static final int UNT_UNTARTS_IDX = 24;
    public static final int UNT_UNTEOTC_IDX = 25;
    public static final int UNT_UNTEXPC_IDX = 26;
    public static final int UNT_UNTFZWC_IDX = 27;
    public static final int UNT_UNTFTRC_IDX = 28;
    public static final int UNT_UNTCMDC_IDX = 29;
    /**
     * untflgi is an int column placed among the String indices, so the typed switches list it with
     * the int cases even though the indices around it hold text.
     */
    public static final int UNT_UNTFLGI_IDX = 30;
    public static final int UNT_UNTPREC_IDX = 31;
    public static final int UNT_UNTPTYS_IDX = 32;
    public static final int UNT_UNTSZLS_IDX = 33;
    public static final int UNT_UNTFG2I_IDX = 34;
    public static final int UNT_UNTFVSC_IDX = 35;
    public static final int UNT_UNTMADS_IDX = 36;
    public static final int UNT_UNTREPC_IDX = 37;
    public static final int UNT_UNTFG3I_IDX = 38;
    /**
     * Indices 39 to 41 are the only ones whose FIELDINFO entries pass a LagoDbVersionEnum constant
     * as the last argument instead of 0. Both 39 and 40 pass LAGO_6_3_0, and 41 passes LAGO_6_6_3.
     */
    public static final int UNT_UNTFTCKEYI_IDX = 39;
    public static final int UNT_UNTSCOS_IDX = 40;
    /**
     * This is the highest index, so numFields and numUntFields return FIELDINFO.length, which is
     * 42. A new column needs index 42, a FIELDINFO entry appended at that position and a member
     * variable. It also needs matching lines in assign, clear, equals, the typed switches and the
     * named accessors; otherwise copies would skip it or the index-based accessors would throw
     * DATASET_TYPE_MISMATCH for it.
     */
    public static final int UNT_UNTINAC_IDX = 41;

    // Class variables
    // ---------------

    // unt Field Info
    public static final FieldInfo[] FIELDINFO = {
        new FieldInfo(UNT_UNTKEYI_IDX, 1, 2, "untkeyi", 0, 0),
        new FieldInfo(UNT_UNTKTYKEYI_IDX, 8, 2, "untktykeyi", 0, 0),
        new FieldInfo(UNT_UNTETYKEYI_IDX, 10, 2, "untetykeyi", 0, 0),
        new FieldInfo(UNT_UNTUNJKEYI_IDX, 10, 2, "untunjkeyi", 0, 0),
        new FieldInfo(UNT_UNTKATKEYI_IDX, 10, 2, "untkatkeyi", 0, 0),
        new FieldInfo(UNT_UNTKVTKEYI_IDX, 10, 2, "untkvtkeyi", 0, 0),
        new FieldInfo(UNT_UNTATYKEYI_IDX, 10, 2, "untatykeyi", 0, 0),
        new FieldInfo(UNT_UNTVGBKEYI_IDX, 10, 2, "untvgbkeyi", 0, 0),
        new FieldInfo(UNT_UNTABPKEYI_IDX, 10, 2, "untabpkeyi", 0, 0),
        new FieldInfo(UNT_UNTZPLKEYI_IDX, 10, 2, "untzplkeyi", 0, 0),
        new FieldInfo(UNT_UNTAGRKEYI_IDX, 10, 2, "untagrkeyi", 0, 0),
        new FieldInfo(UNT_UNTPABKEYI_IDX, 10, 2, "untpabkeyi", 0, 0),
        new FieldInfo(UNT_UNTPZPKEYI_IDX, 10, 2, "untpzpkeyi", 0, 0),
        new FieldInfo(UNT_UNTPARKEYI_IDX, 10, 2, "untparkeyi", 0, 0),
        new FieldInfo(UNT_UNTHIRKEYI_IDX, 10, 2, "unthirkeyi", 0, 0),
        new FieldInfo(UNT_UNTBEZC_IDX, 0, 14, "untbezc", 40, 0),
        new FieldInfo(UNT_UNTDFTC_IDX, 2, 14, "untdftc", 30, 0),
        new FieldInfo(UNT_UNTWTFC_IDX, 2, 14, "untwtfc", 1, 0),
        new FieldInfo(UNT_UNTWDFC_IDX, 2, 14, "untwdfc", 1, 0),
        new FieldInfo(UNT_UNTIMPC_IDX, 2, 14, "untimpc", 250, 0),
        new FieldInfo(UNT_UNTLOGC_IDX, 2, 14, "untlogc", 250, 0),
        new FieldInfo(UNT_UNTSPTC_IDX, 2, 14, "untsptc", 4, 0),
        new FieldInfo(UNT_UNTQCHC_IDX, 2, 14, "untqchc", 4, 0),
        new FieldInfo(UNT_UNTDTFC_IDX, 2, 14, "untdtfc", 50, 0),
        new FieldInfo(UNT_UNTARTS_IDX, 2, 1, "untarts", 0, 0),
        new FieldInfo(UNT_UNTEOTC_IDX, 2, 14, "unteotc", 20, 0),
        new FieldInfo(UNT_UNTEXPC_IDX, 2, 14, "untexpc", 250, 0),
        new FieldInfo(UNT_UNTFZWC_IDX, 2, 14, "untfzwc", 4, 0),
        new FieldInfo(UNT_UNTFTRC_IDX, 2, 14, "untftrc", 4, 0),
        new FieldInfo(UNT_UNTCMDC_IDX, 2, 14, "untcmdc", 250, 0),
        new FieldInfo(UNT_UNTFLGI_IDX, 2, 2, "untflgi", 0, 0),
        new FieldInfo(UNT_UNTPREC_IDX, 2, 14, "untprec", 250, 0),
        new FieldInfo(UNT_UNTPTYS_IDX, 2, 1, "untptys", 0, 0),
        new FieldInfo(UNT_UNTSZLS_IDX, 2, 1, "untszls", 0, 0),
        new FieldInfo(UNT_UNTFG2I_IDX, 2, 2, "untfg2i", 0, 0),
        new FieldInfo(UNT_UNTFVSC_IDX, 2, 14, "untfvsc", 4, 0),
        new FieldInfo(UNT_UNTMADS_IDX, 2, 1, "untmads", 0, 0),
        new FieldInfo(UNT_UNTREPC_IDX, 2, 14, "untrepc", 250, 0),
        new FieldInfo(UNT_UNTFG3I_IDX, 2, 2, "untfg3i", 0, 0),
        new FieldInfo(UNT_UNTFTCKEYI_IDX, 2, 2, "untftckeyi", 0, LagoDbVersionEnum.LAGO_6_3_0.value),
        new FieldInfo(UNT_UNTSCOS_IDX, 2, 1, "untscos", 0, LagoDbVersionEnum.LAGO_6_3_0.value),
        new FieldInfo(UNT_UNTINAC_IDX, 2, 14, "untinac", 100, LagoDbVersionEnum.LAGO_6_6_3.value),
    };
    // Table_Info for unt
    public static final TableInfo TABLEINFO = new TableInfo("unt", FIELDINFO, 0);

    // Key Definition
    private static final int[] KEYLIST = new int[] {UNT_UNTKEYI_IDX};
    // Variablendeklaration
    // --------------------
    private int untkeyi;
    /**
     * Member variables follow index order. Columns 1 to 14 are int values that getLongField,
     * setLongField and getNumericField reach by index, and clear sets them to 0.
     */
    private int untktykeyi;
    private int untetykeyi;
    private int untunjkeyi;
    private int untkatkeyi;
    private int untkvtkeyi;
    private int untatykeyi;
    private int untvgbkeyi;
    private int untabpkeyi;
    private int untzplkeyi;
    private int untagrkeyi;
    private int untpabkeyi;
    private int untpzpkeyi;
    private int untparkeyi;
    private int unthirkeyi;
    /**
     * The String columns start here. clear sets each to "", and every String setter, named or by
     * index, passes the value through SafeGuard.notNull, so null cannot enter a String column
     * through these setters.
     */
    private String untbezc;
    private String untdftc;
    private String untwtfc;
    private String untwdfc;
    private String untimpc;
    private String untlogc;
    private String untsptc;
    private String untqchc;
    private String untdtfc;
    /**
     * The setters for this short column take a short, so a caller holding an int must cast. Values
     * outside -32768 to 32767 wrap during that cast before they ever reach the column.
     */
    private short untarts;
    private String unteotc;
    private String untexpc;
    private String untfzwc;
    private String untftrc;
    private String untcmdc;
    /**
     * This int column is served by getLongField and getNumericField; getShortField rejects its
     * index.
     */
    private int untflgi;
    private String untprec;
    private short untptys;
    private short untszls;
    private int untfg2i;
    private String untfvsc;
    private short untmads;
    private String untrepc;
    private int untfg3i;
    /**
     * untftckeyi is an int column at index 39. It is handled by the int switches like columns 1 to
     * 14, although it sits after the String and short columns.
     */
    private int untftckeyi;
    private short untscos;
    /**
     * untinac is the last column, index 41. It is a String whose FIELDINFO entry has 100 in the
     * fifth position, and clear starts it as "" like the other String columns.
     */
    private String untinac;

    // Konstruktoren
    // -------------
    public UntData(){
        // clear() both resets the columns and empties modifiedFields, so a new instance starts
        // with no column marked as modified. fieldConditions and notBindableFields are not touched
        // here and stay as the inherited fields start.
        clear();
    }

    /**
     * Takes only untkeyi from the key object. A null key throws NullPointerException at
     * key.getUntkeyi() before any key value is stored.
     */
    public UntData(final UntKeyObj key) {
        this.clear();
        this.untkeyi = key.getUntkeyi();

        // Marks the key columns by looping over getKeyList instead of naming index 0, so this
        // constructor keeps following KEYLIST. With KEYLIST = {0}, modifiedFields ends as {0} and
        // every other column keeps its default.
        modifiedFields.clear();
        for (final int field : getKeyList()) {
            modifiedFields.add(field);
        }
    }

    /**
     * Reaches the same end state as the key-object constructor: defaults everywhere, untkeyi set,
     * and only index 0 in modifiedFields. For example, new UntData(5) returns 5 from getUntkeyi()
     * and reports modifiedFields {0}.
     */
    public UntData(final int untkeyi) {
        this.clear();

        this.untkeyi = untkeyi;
        modifiedFields.add(UNT_UNTKEYI_IDX);
    }

    /**
     * Copies through assign, which overwrites every column and replaces the three bookkeeping
     * collections, so no clear() call is needed first. A null argument fails SafeGuard.notNull
     * inside assign.
     */
    public UntData(final UntData dataset) {
        assign(dataset);
    }

    /**
     * Built on the copy constructor, so the result carries the same column values, modified
     * indices, conditions and non-bindable fields. The String objects are shared between original
     * and copy, as String is immutable.
     */
    @Override
    public UntData clone() {
        return new UntData(this);
    }

    // Class Methods
    // -------------
    public static int numUntFields() {
        // Static form of numFields, usable without an instance; it returns 42.
        return FIELDINFO.length;
    }

    /**
     * The static metadata lookups index FIELDINFO directly, so an nIdx outside 0 to 41 throws
     * ArrayIndexOutOfBoundsException rather than the IllegalArgumentException used by the typed
     * accessors.
     */
    public static int getUntFieldType(final int nIdx) {
        return FIELDINFO[nIdx].getType();

    }

    /**
     * Returns the column name stored in FIELDINFO, for example "untbezc" for index 15;
     * findUntField is the reverse lookup.
     */
    public static String getUntFieldName(final int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    public static int getUntFieldFlags(final int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    public static int getUntFieldLength(final int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * Resolves a column name to its index through the inherited indexOf helper and turns a -1
     * result into IllegalArgumentException. Callers therefore get a usable index or an exception,
     * never -1.
     */
    public static int findUntField(final String fieldName) {
        final int indexOf = indexOf(UntData.class, fieldName);
        if (indexOf != -1) {
            return indexOf;
        } else {
            throw new IllegalArgumentException("Illegal field name: " + fieldName);
        }
    }

    // Object Methods
    // --------------
    @Override
    public int numFields() {
        // The instance metadata methods return the same FIELDINFO values as the static ones, for
        // code that only holds a DataSet reference.
        return FIELDINFO.length;
    }

    @Override
    public int getFieldType(final int nIdx) {
        return FIELDINFO[nIdx].getType();

    }

    @Override
    public String getFieldName(final int nIdx) {
        return FIELDINFO[nIdx].getField();

    }

    @Override
    public int getFieldFlags(final int nIdx) {
        return FIELDINFO[nIdx].getFlags();

    }

    @Override
    public int getFieldLen(final int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    @Override
    public UntData createDataSet() {
        // Returns a fresh empty instance with no modified columns, not a copy of this one; clone()
        // is the method that carries values over.
        return new UntData();
    }

    @Override
    public String getTabName() {
        // Reads the table name from TABLEINFO, which was built with "unt", so this returns "unt".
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
        // Reference metadata for this table is held by UntDataRef, not by this class.
        return UntDataRef.TABLEREFINFO;
    }

    @Override
    public void assign(final AbstractDataSet value) {
        // Rejects null before the type check. Any AbstractDataSet that is not an UntData reaches
        // the else branch and gets IllegalArgumentException, with this instance left unchanged.
        SafeGuard.notNull(value, "DataSet to assign missing");
        if (value instanceof UntData) {
           final UntData dataset = (UntData) value;

            // Copies all 42 columns one by one. The list must stay complete, because a column left
            // out here would keep a stale value in copies made by clone(), the copy constructor
            // and Builder.
            this.untkeyi = dataset.untkeyi;
            this.untktykeyi = dataset.untktykeyi;
            this.untetykeyi = dataset.untetykeyi;
            this.untunjkeyi = dataset.untunjkeyi;
            this.untkatkeyi = dataset.untkatkeyi;
            this.untkvtkeyi = dataset.untkvtkeyi;
            this.untatykeyi = dataset.untatykeyi;
            this.untvgbkeyi = dataset.untvgbkeyi;
            this.untabpkeyi = dataset.untabpkeyi;
            this.untzplkeyi = dataset.untzplkeyi;
            this.untagrkeyi = dataset.untagrkeyi;
            this.untpabkeyi = dataset.untpabkeyi;
            this.untpzpkeyi = dataset.untpzpkeyi;
            this.untparkeyi = dataset.untparkeyi;
            this.unthirkeyi = dataset.unthirkeyi;
            this.untbezc = dataset.untbezc;
            this.untdftc = dataset.untdftc;
            this.untwtfc = dataset.untwtfc;
            this.untwdfc = dataset.untwdfc;
            this.untimpc = dataset.untimpc;
            this.untlogc = dataset.untlogc;
            this.untsptc = dataset.untsptc;
            this.untqchc = dataset.untqchc;
            this.untdtfc = dataset.untdtfc;
            this.untarts = dataset.untarts;
            this.unteotc = dataset.unteotc;
            this.untexpc = dataset.untexpc;
            this.untfzwc = dataset.untfzwc;
            this.untftrc = dataset.untftrc;
            this.untcmdc = dataset.untcmdc;
            this.untflgi = dataset.untflgi;
            this.untprec = dataset.untprec;
            this.untptys = dataset.untptys;
            this.untszls = dataset.untszls;
            this.untfg2i = dataset.untfg2i;
            this.untfvsc = dataset.untfvsc;
            this.untmads = dataset.untmads;
            this.untrepc = dataset.untrepc;
            this.untfg3i = dataset.untfg3i;
            this.untftckeyi = dataset.untftckeyi;
            this.untscos = dataset.untscos;
            this.untinac = dataset.untinac;

            // Bookkeeping is replaced, not merged, so after assign this instance reports exactly
            // the source's modified indices, conditions and non-bindable fields. The null checks
            // cover a source whose getters return null; in that case the collection is left empty.
            modifiedFields.clear();
            if(dataset.getModifiedFields() != null){
                modifiedFields.addAll(dataset.getModifiedFields());
            }

            // putAll keeps each condition under its column index, so a condition set through a
            // ConditionEnum overload on the source applies to the same column here.
            fieldConditions.clear();
            if(dataset.getFieldConditions() != null){
                fieldConditions.putAll(dataset.getFieldConditions());
            }

            notBindableFields.clear();
            if(dataset.getNotBindableFields() != null){
                notBindableFields.addAll(dataset.getNotBindableFields());
            }
        } else {
            throw new IllegalArgumentException("Expected UntData");
        }
    }

    @Override
    public void clear() {
        // Emptied before the columns are reset, so a cleared instance reports no modified columns.
        // fieldConditions and notBindableFields are not cleared, so conditions set earlier survive
        // a call to clear().
        modifiedFields.clear();
        // Initialisiere Felder
        this.untkeyi = 0;
        this.untktykeyi = 0;
        this.untetykeyi = 0;
        this.untunjkeyi = 0;
        this.untkatkeyi = 0;
        this.untkvtkeyi = 0;
        this.untatykeyi = 0;
        this.untvgbkeyi = 0;
        this.untabpkeyi = 0;
        this.untzplkeyi = 0;
        this.untagrkeyi = 0;
        this.untpabkeyi = 0;
        this.untpzpkeyi = 0;
        this.untparkeyi = 0;
        this.unthirkeyi = 0;
        // String columns get "" rather than null, so the named getters on a cleared instance
        // return empty text.
        this.untbezc = "";
        this.untdftc = "";
        this.untwtfc = "";
        this.untwdfc = "";
        this.untimpc = "";
        this.untlogc = "";
        this.untsptc = "";
        this.untqchc = "";
        this.untdtfc = "";
        this.untarts = 0;
        this.unteotc = "";
        this.untexpc = "";
        this.untfzwc = "";
        this.untftrc = "";
        this.untcmdc = "";
        this.untflgi = 0;
        this.untprec = "";
        this.untptys = 0;
        this.untszls = 0;
        this.untfg2i = 0;
        this.untfvsc = "";
        this.untmads = 0;
        this.untrepc = "";
        this.untfg3i = 0;
        this.untftckeyi = 0;
        this.untscos = 0;
        this.untinac = "";

    }

    @Override
    public boolean equals(Object value) {
        // if self, quit
        if (this == value) {
            // Same reference: equal without comparing any columns.
            return true;
        }
        // if not same class or null, quit
        if (!(value instanceof UntData)) {
            // instanceof also rejects null. Because the class is final, only UntData instances
            // pass this check.
            return false;
        }
        // Compares every column; modifiedFields, fieldConditions and notBindableFields are
        // ignored. For example, new UntData() and new UntData(0) are equal, although only the
        // second has index 0 marked as modified.
        UntData other = (UntData) value;
        // return whether all fields equal
        // we must check different fields with a different test
        return (this.untkeyi == other.untkeyi)
         && (this.untktykeyi == other.untktykeyi)
         && (this.untetykeyi == other.untetykeyi)
         && (this.untunjkeyi == other.untunjkeyi)
         && (this.untkatkeyi == other.untkatkeyi)
         && (this.untkvtkeyi == other.untkvtkeyi)
         && (this.untatykeyi == other.untatykeyi)
         && (this.untvgbkeyi == other.untvgbkeyi)
         && (this.untabpkeyi == other.untabpkeyi)
         && (this.untzplkeyi == other.untzplkeyi)
         && (this.untagrkeyi == other.untagrkeyi)
         && (this.untpabkeyi == other.untpabkeyi)
         && (this.untpzpkeyi == other.untpzpkeyi)
         && (this.untparkeyi == other.untparkeyi)
         && (this.unthirkeyi == other.unthirkeyi)
         && Objects.equals(this.untbezc, other.untbezc)
         && Objects.equals(this.untdftc, other.untdftc)
         && Objects.equals(this.untwtfc, other.untwtfc)
         && Objects.equals(this.untwdfc, other.untwdfc)
         && Objects.equals(this.untimpc, other.untimpc)
         && Objects.equals(this.untlogc, other.untlogc)
         && Objects.equals(this.untsptc, other.untsptc)
         && Objects.equals(this.untqchc, other.untqchc)
         && Objects.equals(this.untdtfc, other.untdtfc)
         && this.untarts == other.untarts
         && Objects.equals(this.unteotc, other.unteotc)
         && Objects.equals(this.untexpc, other.untexpc)
         && Objects.equals(this.untfzwc, other.untfzwc)
         && Objects.equals(this.untftrc, other.untftrc)
         && Objects.equals(this.untcmdc, other.untcmdc)
         && (this.untflgi == other.untflgi)
         && Objects.equals(this.untprec, other.untprec)
         && this.untptys == other.untptys
         && this.untszls == other.untszls
         && (this.untfg2i == other.untfg2i)
         && Objects.equals(this.untfvsc, other.untfvsc)
         && this.untmads == other.untmads
         && Objects.equals(this.untrepc, other.untrepc)
         && (this.untfg3i == other.untfg3i)
         && (this.untftckeyi == other.untftckeyi)
         && this.untscos == other.untscos
         && Objects.equals(this.untinac, other.untinac); 
    }    
    
    /**
     * Spreads the upper bits of the key into the lower bits with xor-shifts, so keys that differ
     * only in high bits still differ in the low bits that hash tables use to pick buckets. Worked
     * through for 4096: the first step gives 4096 ^ 0 ^ 1 = 4097, then 4097 ^ 32 ^ 256 = 4385.
     * Both 0 and 1 map to themselves.
     */
    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode() {
        // Hashes the key column only. Equal instances share untkeyi, so equals and hashCode agree;
        // rows that share a key but differ in other columns simply collide.
        return smear(this.untkeyi);
    }

    @Override
    public int getCMHash(){
        // Returns the raw key without smearing. For untkeyi 4096 this gives 4096, while hashCode
        // gives 4385.
        return untkeyi;
    }

    /**
     * Serves only the five short columns. Any other index, including valid int or String columns,
     * throws with the DATASET_TYPE_MISMATCH text; for example, getShortField(UNT_UNTKEYI_IDX)
     * throws even though index 0 exists.
     */
    @Override
    public short getShortField(final int nIdx) {
        switch (nIdx) {

        case UNT_UNTARTS_IDX:
            return this.untarts;
        case UNT_UNTPTYS_IDX:
            return this.untptys;
        case UNT_UNTSZLS_IDX:
            return this.untszls;
        case UNT_UNTMADS_IDX:
            return this.untmads;
        case UNT_UNTSCOS_IDX:
            return this.untscos;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setShortField(final int nIdx, final short value) {
        // Writeability is checked before the index is matched. modifiedFields.add runs only after
        // a matching case, so an index that throws marks nothing.
        assertIsWriteable();

        switch (nIdx) {
        case UNT_UNTARTS_IDX:
            this.untarts = value;
            break;
        case UNT_UNTPTYS_IDX:
            this.untptys = value;
            break;
        case UNT_UNTSZLS_IDX:
            this.untszls = value;
            break;
        case UNT_UNTMADS_IDX:
            this.untmads = value;
            break;
        case UNT_UNTSCOS_IDX:
            this.untscos = value;
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        // The index is recorded even when the new value equals the old one, so modification
        // tracking reflects setter calls, not actual differences.
        modifiedFields.add(nIdx);
    }

    @Override
    public int getLongField(final int nIdx) {
        // Despite its name, this returns an int. It covers the 19 int columns: 0 to 14, 30, 34, 38
        // and 39. Short columns are not included; getShortField or getNumericField reads them.
        switch (nIdx) {

        case UNT_UNTKEYI_IDX:
            return this.untkeyi;
        case UNT_UNTKTYKEYI_IDX:
            return this.untktykeyi;
        case UNT_UNTETYKEYI_IDX:
            return this.untetykeyi;
        case UNT_UNTUNJKEYI_IDX:
            return this.untunjkeyi;
        case UNT_UNTKATKEYI_IDX:
            return this.untkatkeyi;
        case UNT_UNTKVTKEYI_IDX:
            return this.untkvtkeyi;
        case UNT_UNTATYKEYI_IDX:
            return this.untatykeyi;
        case UNT_UNTVGBKEYI_IDX:
            return this.untvgbkeyi;
        case UNT_UNTABPKEYI_IDX:
            return this.untabpkeyi;
        case UNT_UNTZPLKEYI_IDX:
            return this.untzplkeyi;
        case UNT_UNTAGRKEYI_IDX:
            return this.untagrkeyi;
        case UNT_UNTPABKEYI_IDX:
            return this.untpabkeyi;
        case UNT_UNTPZPKEYI_IDX:
            return this.untpzpkeyi;
        case UNT_UNTPARKEYI_IDX:
            return this.untparkeyi;
        case UNT_UNTHIRKEYI_IDX:
            return this.unthirkeyi;
        case UNT_UNTFLGI_IDX:
            return this.untflgi;
        case UNT_UNTFG2I_IDX:
            return this.untfg2i;
        case UNT_UNTFG3I_IDX:
            return this.untfg3i;
        case UNT_UNTFTCKEYI_IDX:
            return this.untftckeyi;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setLongField(final int nIdx, final int value) {
        // Same order as setShortField: writeability first, then the index match, then marking. A
        // short index such as 24 throws here, even though its value would fit in an int.
        assertIsWriteable();

        switch (nIdx) {
        case UNT_UNTKEYI_IDX:
            this.untkeyi = value;
            break;
        case UNT_UNTKTYKEYI_IDX:
            this.untktykeyi = value;
            break;
        case UNT_UNTETYKEYI_IDX:
            this.untetykeyi = value;
            break;
        case UNT_UNTUNJKEYI_IDX:
            this.untunjkeyi = value;
            break;
        case UNT_UNTKATKEYI_IDX:
            this.untkatkeyi = value;
            break;
        case UNT_UNTKVTKEYI_IDX:
            this.untkvtkeyi = value;
            break;
        case UNT_UNTATYKEYI_IDX:
            this.untatykeyi = value;
            break;
        case UNT_UNTVGBKEYI_IDX:
            this.untvgbkeyi = value;
            break;
        case UNT_UNTABPKEYI_IDX:
            this.untabpkeyi = value;
            break;
        case UNT_UNTZPLKEYI_IDX:
            this.untzplkeyi = value;
            break;
        case UNT_UNTAGRKEYI_IDX:
            this.untagrkeyi = value;
            break;
        case UNT_UNTPABKEYI_IDX:
            this.untpabkeyi = value;
            break;
        case UNT_UNTPZPKEYI_IDX:
            this.untpzpkeyi = value;
            break;
        case UNT_UNTPARKEYI_IDX:
            this.untparkeyi = value;
            break;
        case UNT_UNTHIRKEYI_IDX:
            this.unthirkeyi = value;
            break;
        case UNT_UNTFLGI_IDX:
            this.untflgi = value;
            break;
        case UNT_UNTFG2I_IDX:
            this.untfg2i = value;
            break;
        case UNT_UNTFG3I_IDX:
            this.untfg3i = value;
            break;
        case UNT_UNTFTCKEYI_IDX:
            this.untftckeyi = value;
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        // Reached only after a matching case, so modifiedFields holds only valid int indices from
        // this method.
        modifiedFields.add(nIdx);
    }

    @Override
    public String getStringField(final int nIdx) {
        // Covers the 18 String columns: 15 to 23, 25 to 29, 31, 35, 37 and 41. Together with the
        // 19 int and 5 short columns, that accounts for all 42 indices.
        switch (nIdx) {

        case UNT_UNTBEZC_IDX:
            return this.untbezc;
        case UNT_UNTDFTC_IDX:
            return this.untdftc;
        case UNT_UNTWTFC_IDX:
            return this.untwtfc;
        case UNT_UNTWDFC_IDX:
            return this.untwdfc;
        case UNT_UNTIMPC_IDX:
            return this.untimpc;
        case UNT_UNTLOGC_IDX:
            return this.untlogc;
        case UNT_UNTSPTC_IDX:
            return this.untsptc;
        case UNT_UNTQCHC_IDX:
            return this.untqchc;
        case UNT_UNTDTFC_IDX:
            return this.untdtfc;
        case UNT_UNTEOTC_IDX:
            return this.unteotc;
        case UNT_UNTEXPC_IDX:
            return this.untexpc;
        case UNT_UNTFZWC_IDX:
            return this.untfzwc;
        case UNT_UNTFTRC_IDX:
            return this.untftrc;
        case UNT_UNTCMDC_IDX:
            return this.untcmdc;
        case UNT_UNTPREC_IDX:
            return this.untprec;
        case UNT_UNTFVSC_IDX:
            return this.untfvsc;
        case UNT_UNTREPC_IDX:
            return this.untrepc;
        case UNT_UNTINAC_IDX:
            return this.untinac;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setStringField(final int nIdx, final String value) {
        // Here writeability is checked before null, whereas the named String setters check null
        // first. When both checks would fail, the exception raised depends on the entry point.
        assertIsWriteable();

        // Check Value
        SafeGuard.notNull(value, "Set method called with null value");

        switch (nIdx) {
        case UNT_UNTBEZC_IDX:
            this.untbezc = value;
            break;
        case UNT_UNTDFTC_IDX:
            this.untdftc = value;
            break;
        case UNT_UNTWTFC_IDX:
            this.untwtfc = value;
            break;
        case UNT_UNTWDFC_IDX:
            this.untwdfc = value;
            break;
        case UNT_UNTIMPC_IDX:
            this.untimpc = value;
            break;
        case UNT_UNTLOGC_IDX:
            this.untlogc = value;
            break;
        case UNT_UNTSPTC_IDX:
            this.untsptc = value;
            break;
        case UNT_UNTQCHC_IDX:
            this.untqchc = value;
            break;
        case UNT_UNTDTFC_IDX:
            this.untdtfc = value;
            break;
        case UNT_UNTEOTC_IDX:
            this.unteotc = value;
            break;
        case UNT_UNTEXPC_IDX:
            this.untexpc = value;
            break;
        case UNT_UNTFZWC_IDX:
            this.untfzwc = value;
            break;
        case UNT_UNTFTRC_IDX:
            this.untftrc = value;
            break;
        case UNT_UNTCMDC_IDX:
            this.untcmdc = value;
            break;
        case UNT_UNTPREC_IDX:
            this.untprec = value;
            break;
        case UNT_UNTFVSC_IDX:
            this.untfvsc = value;
            break;
        case UNT_UNTREPC_IDX:
            this.untrepc = value;
            break;
        case UNT_UNTINAC_IDX:
            this.untinac = value;
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        // Marks the column only after the value passed the null check and its index matched a
        // String case.
        modifiedFields.add(nIdx);
    }

    @Override
    public int getNumericField(final int nIdx) {
        // A numeric view over the 24 int and short columns, with shorts widened to int, so generic
        // code can read any number without knowing its width. String indices throw
        // DATASET_TYPE_MISMATCH.
        switch (nIdx) {

        case UNT_UNTKEYI_IDX:
            return this.untkeyi;
        case UNT_UNTKTYKEYI_IDX:
            return this.untktykeyi;
        case UNT_UNTETYKEYI_IDX:
            return this.untetykeyi;
        case UNT_UNTUNJKEYI_IDX:
            return this.untunjkeyi;
        case UNT_UNTKATKEYI_IDX:
            return this.untkatkeyi;
        case UNT_UNTKVTKEYI_IDX:
            return this.untkvtkeyi;
        case UNT_UNTATYKEYI_IDX:
            return this.untatykeyi;
        case UNT_UNTVGBKEYI_IDX:
            return this.untvgbkeyi;
        case UNT_UNTABPKEYI_IDX:
            return this.untabpkeyi;
        case UNT_UNTZPLKEYI_IDX:
            return this.untzplkeyi;
        case UNT_UNTAGRKEYI_IDX:
            return this.untagrkeyi;
        case UNT_UNTPABKEYI_IDX:
            return this.untpabkeyi;
        case UNT_UNTPZPKEYI_IDX:
            return this.untpzpkeyi;
        case UNT_UNTPARKEYI_IDX:
            return this.untparkeyi;
        case UNT_UNTHIRKEYI_IDX:
            return this.unthirkeyi;
        case UNT_UNTARTS_IDX:
            return this.untarts;
        case UNT_UNTFLGI_IDX:
            return this.untflgi;
        case UNT_UNTPTYS_IDX:
            return this.untptys;
        case UNT_UNTSZLS_IDX:
            return this.untszls;
        case UNT_UNTFG2I_IDX:
            return this.untfg2i;
        case UNT_UNTMADS_IDX:
            return this.untmads;
        case UNT_UNTFG3I_IDX:
            return this.untfg3i;
        case UNT_UNTFTCKEYI_IDX:
            return this.untftckeyi;
        case UNT_UNTSCOS_IDX:
            return this.untscos;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public UntKeyObj createKeyObj() {
        // Builds the key object from the current untkeyi. Because the int is passed by value,
        // later changes to untkeyi do not alter a key object created earlier.
        return new UntKeyObj(untkeyi);
    }

    @Override
    public int[] getKeyList() {
        // Returns the static KEYLIST {0}; every instance hands out the same array.
        return KEYLIST;
    }

    /**
     * Each named setter performs what the index-based setter does for its column, without the
     * switch: writeability check, store, then mark the index as modified.
     */
    public void setUntkeyi(final int value) {
        assertIsWriteable();
        this.untkeyi = value;
        modifiedFields.add(UNT_UNTKEYI_IDX);
    }

    public int getUntkeyi() {
        return this.untkeyi;
    }

    /**
     * The plain setter runs first, so if it throws, no condition is stored. A later call replaces
     * the earlier condition for the same column, and later plain setter calls leave the stored
     * condition in place.
     */
    public void setUntkeyi(final int value, final ConditionEnum condition) {
        setUntkeyi(value);
        fieldConditions.put(UNT_UNTKEYI_IDX, condition);

    }

    public void setUntktykeyi(final int value) {
        assertIsWriteable();
        this.untktykeyi = value;
        modifiedFields.add(UNT_UNTKTYKEYI_IDX);
    }

    public int getUntktykeyi() {
        return this.untktykeyi;
    }

    public void setUntktykeyi(final int value, final ConditionEnum condition) {
        setUntktykeyi(value);
        fieldConditions.put(UNT_UNTKTYKEYI_IDX, condition);

    }

    /**
     * Like every int setter here, this accepts any int, including 0 and negative values; no range
     * check is made before storing.
     */
    public void setUntetykeyi(final int value) {
        assertIsWriteable();
        this.untetykeyi = value;
        modifiedFields.add(UNT_UNTETYKEYI_IDX);
    }

    public int getUntetykeyi() {
        return this.untetykeyi;
    }

    public void setUntetykeyi(final int value, final ConditionEnum condition) {
        setUntetykeyi(value);
        fieldConditions.put(UNT_UNTETYKEYI_IDX, condition);

    }

    public void setUntunjkeyi(final int value) {
        assertIsWriteable();
        this.untunjkeyi = value;
        modifiedFields.add(UNT_UNTUNJKEYI_IDX);
    }

    public int getUntunjkeyi() {
        return this.untunjkeyi;
    }

    public void setUntunjkeyi(final int value, final ConditionEnum condition) {
        setUntunjkeyi(value);
        fieldConditions.put(UNT_UNTUNJKEYI_IDX, condition);

    }

    public void setUntkatkeyi(final int value) {
        assertIsWriteable();
        this.untkatkeyi = value;
        modifiedFields.add(UNT_UNTKATKEYI_IDX);
    }

    public int getUntkatkeyi() {
        return this.untkatkeyi;
    }

    public void setUntkatkeyi(final int value, final ConditionEnum condition) {
        setUntkatkeyi(value);
        fieldConditions.put(UNT_UNTKATKEYI_IDX, condition);

    }

    public void setUntkvtkeyi(final int value) {
        assertIsWriteable();
        this.untkvtkeyi = value;
        modifiedFields.add(UNT_UNTKVTKEYI_IDX);
    }

    public int getUntkvtkeyi() {
        return this.untkvtkeyi;
    }

    public void setUntkvtkeyi(final int value, final ConditionEnum condition) {
        setUntkvtkeyi(value);
        fieldConditions.put(UNT_UNTKVTKEYI_IDX, condition);

    }

    public void setUntatykeyi(final int value) {
        assertIsWriteable();
        this.untatykeyi = value;
        modifiedFields.add(UNT_UNTATYKEYI_IDX);
    }

    public int getUntatykeyi() {
        return this.untatykeyi;
    }

    public void setUntatykeyi(final int value, final ConditionEnum condition) {
        setUntatykeyi(value);
        fieldConditions.put(UNT_UNTATYKEYI_IDX, condition);

    }

    public void setUntvgbkeyi(final int value) {
        assertIsWriteable();
        this.untvgbkeyi = value;
        modifiedFields.add(UNT_UNTVGBKEYI_IDX);
    }

    public int getUntvgbkeyi() {
        return this.untvgbkeyi;
    }

    public void setUntvgbkeyi(final int value, final ConditionEnum condition) {
        setUntvgbkeyi(value);
        fieldConditions.put(UNT_UNTVGBKEYI_IDX, condition);

    }

    public void setUntabpkeyi(final int value) {
        assertIsWriteable();
        this.untabpkeyi = value;
        modifiedFields.add(UNT_UNTABPKEYI_IDX);
    }

    public int getUntabpkeyi() {
        return this.untabpkeyi;
    }

    public void setUntabpkeyi(final int value, final ConditionEnum condition) {
        setUntabpkeyi(value);
        fieldConditions.put(UNT_UNTABPKEYI_IDX, condition);

    }

    public void setUntzplkeyi(final int value) {
        assertIsWriteable();
        this.untzplkeyi = value;
        modifiedFields.add(UNT_UNTZPLKEYI_IDX);
    }

    public int getUntzplkeyi() {
        return this.untzplkeyi;
    }

    public void setUntzplkeyi(final int value, final ConditionEnum condition) {
        setUntzplkeyi(value);
        fieldConditions.put(UNT_UNTZPLKEYI_IDX, condition);

    }

    public void setUntagrkeyi(final int value) {
        assertIsWriteable();
        this.untagrkeyi = value;
        modifiedFields.add(UNT_UNTAGRKEYI_IDX);
    }

    public int getUntagrkeyi() {
        return this.untagrkeyi;
    }

    public void setUntagrkeyi(final int value, final ConditionEnum condition) {
        setUntagrkeyi(value);
        fieldConditions.put(UNT_UNTAGRKEYI_IDX, condition);

    }

    public void setUntpabkeyi(final int value) {
        assertIsWriteable();
        this.untpabkeyi = value;
        modifiedFields.add(UNT_UNTPABKEYI_IDX);
    }

    public int getUntpabkeyi() {
        return this.untpabkeyi;
    }

    public void setUntpabkeyi(final int value, final ConditionEnum condition) {
        setUntpabkeyi(value);
        fieldConditions.put(UNT_UNTPABKEYI_IDX, condition);

    }

    public void setUntpzpkeyi(final int value) {
        assertIsWriteable();
        this.untpzpkeyi = value;
        modifiedFields.add(UNT_UNTPZPKEYI_IDX);
    }

    public int getUntpzpkeyi() {
        return this.untpzpkeyi;
    }

    public void setUntpzpkeyi(final int value, final ConditionEnum condition) {
        setUntpzpkeyi(value);
        fieldConditions.put(UNT_UNTPZPKEYI_IDX, condition);

    }

    public void setUntparkeyi(final int value) {
        assertIsWriteable();
        this.untparkeyi = value;
        modifiedFields.add(UNT_UNTPARKEYI_IDX);
    }

    public int getUntparkeyi() {
        return this.untparkeyi;
    }

    public void setUntparkeyi(final int value, final ConditionEnum condition) {
        setUntparkeyi(value);
        fieldConditions.put(UNT_UNTPARKEYI_IDX, condition);

    }

    public void setUnthirkeyi(final int value) {
        assertIsWriteable();
        this.unthirkeyi = value;
        modifiedFields.add(UNT_UNTHIRKEYI_IDX);
    }

    public int getUnthirkeyi() {
        return this.unthirkeyi;
    }

    public void setUnthirkeyi(final int value, final ConditionEnum condition) {
        setUnthirkeyi(value);
        fieldConditions.put(UNT_UNTHIRKEYI_IDX, condition);

    }

    /**
     * The named String setters check null before writeability. A null value throws from
     * SafeGuard.notNull and leaves both the column and modifiedFields unchanged.
     */
    public void setUntbezc(final String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.untbezc = value;
        modifiedFields.add(UNT_UNTBEZC_IDX);
    }

    public String getUntbezc() {
        return this.untbezc;
    }

    /**
     * The String passes the null check in setUntbezc before the condition is stored, so a null
     * value never leaves a condition behind.
     */
    public void setUntbezc(final String value, final ConditionEnum condition) {
        setUntbezc(value);
        fieldConditions.put(UNT_UNTBEZC_IDX, condition);

    }

    public void setUntdftc(final String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.untdftc = value;
        modifiedFields.add(UNT_UNTDFTC_IDX);
    }

    public String getUntdftc() {
        return this.untdftc;
    }

    public void setUntdftc(final String value, final ConditionEnum condition) {
        setUntdftc(value);
        fieldConditions.put(UNT_UNTDFTC_IDX, condition);

    }

    public void setUntwtfc(final String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.untwtfc = value;
        modifiedFields.add(UNT_UNTWTFC_IDX);
    }

    public String getUntwtfc() {
        return this.untwtfc;
    }

    public void setUntwtfc(final String value, final ConditionEnum condition) {
        setUntwtfc(value);
        fieldConditions.put(UNT_UNTWTFC_IDX, condition);

    }

    public void setUntwdfc(final String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.untwdfc = value;
        modifiedFields.add(UNT_UNTWDFC_IDX);
    }

    public String getUntwdfc() {
        return this.untwdfc;
    }

    public void setUntwdfc(final String value, final ConditionEnum condition) {
        setUntwdfc(value);
        fieldConditions.put(UNT_UNTWDFC_IDX, condition);

    }

    public void setUntimpc(final String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.untimpc = value;
        modifiedFields.add(UNT_UNTIMPC_IDX);
    }

    public String getUntimpc() {
        return this.untimpc;
    }

    public void setUntimpc(final String value, final ConditionEnum condition) {
        setUntimpc(value);
        fieldConditions.put(UNT_UNTIMPC_IDX, condition);

    }

    public void setUntlogc(final String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.untlogc = value;
        modifiedFields.add(UNT_UNTLOGC_IDX);
    }

    public String getUntlogc() {
        return this.untlogc;
    }

    public void setUntlogc(final String value, final ConditionEnum condition) {
        setUntlogc(value);
        fieldConditions.put(UNT_UNTLOGC_IDX, condition);

    }

    public void setUntsptc(final String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.untsptc = value;
        modifiedFields.add(UNT_UNTSPTC_IDX);
    }

    public String getUntsptc() {
        return this.untsptc;
    }

    public void setUntsptc(final String value, final ConditionEnum condition) {
        setUntsptc(value);
        fieldConditions.put(UNT_UNTSPTC_IDX, condition);

    }

    public void setUntqchc(final String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.untqchc = value;
        modifiedFields.add(UNT_UNTQCHC_IDX);
    }

    public String getUntqchc() {
        return this.untqchc;
    }

    public void setUntqchc(final String value, final ConditionEnum condition) {
        setUntqchc(value);
        fieldConditions.put(UNT_UNTQCHC_IDX, condition);

    }

    public void setUntdtfc(final String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.untdtfc = value;
        modifiedFields.add(UNT_UNTDTFC_IDX);
    }

    public String getUntdtfc() {
        return this.untdtfc;
    }

    public void setUntdtfc(final String value, final ConditionEnum condition) {
        setUntdtfc(value);
        fieldConditions.put(UNT_UNTDTFC_IDX, condition);

    }

    /**
     * The named short setters match setShortField for their index: writeability check, store, then
     * mark.
     */
    public void setUntarts(final short value) {
        assertIsWriteable();
        this.untarts = value;
        modifiedFields.add(UNT_UNTARTS_IDX);
    }

    public short getUntarts() {
        return this.untarts;
    }

    public void setUntarts(final short value, final ConditionEnum condition) {
        setUntarts(value);
        fieldConditions.put(UNT_UNTARTS_IDX, condition);

    }

    public void setUnteotc(final String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.unteotc = value;
        modifiedFields.add(UNT_UNTEOTC_IDX);
    }

    public String getUnteotc() {
        return this.unteotc;
    }

    public void setUnteotc(final String value, final ConditionEnum condition) {
        setUnteotc(value);
        fieldConditions.put(UNT_UNTEOTC_IDX, condition);

    }

    public void setUntexpc(final String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.untexpc = value;
        modifiedFields.add(UNT_UNTEXPC_IDX);
    }

    public String getUntexpc() {
        return this.untexpc;
    }

    public void setUntexpc(final String value, final ConditionEnum condition) {
        setUntexpc(value);
        fieldConditions.put(UNT_UNTEXPC_IDX, condition);

    }

    public void setUntfzwc(final String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.untfzwc = value;
        modifiedFields.add(UNT_UNTFZWC_IDX);
    }

    public String getUntfzwc() {
        return this.untfzwc;
    }

    public void setUntfzwc(final String value, final ConditionEnum condition) {
        setUntfzwc(value);
        fieldConditions.put(UNT_UNTFZWC_IDX, condition);

    }

    public void setUntftrc(final String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.untftrc = value;
        modifiedFields.add(UNT_UNTFTRC_IDX);
    }

    public String getUntftrc() {
        return this.untftrc;
    }

    public void setUntftrc(final String value, final ConditionEnum condition) {
        setUntftrc(value);
        fieldConditions.put(UNT_UNTFTRC_IDX, condition);

    }

    public void setUntcmdc(final String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.untcmdc = value;
        modifiedFields.add(UNT_UNTCMDC_IDX);
    }

    public String getUntcmdc() {
        return this.untcmdc;
    }

    public void setUntcmdc(final String value, final ConditionEnum condition) {
        setUntcmdc(value);
        fieldConditions.put(UNT_UNTCMDC_IDX, condition);

    }

    /**
     * untflgi is written directly; no bits are combined with the previous value, so the whole int
     * is replaced.
     */
    public void setUntflgi(final int value) {
        assertIsWriteable();
        this.untflgi = value;
        modifiedFields.add(UNT_UNTFLGI_IDX);
    }

    public int getUntflgi() {
        return this.untflgi;
    }

    public void setUntflgi(final int value, final ConditionEnum condition) {
        setUntflgi(value);
        fieldConditions.put(UNT_UNTFLGI_IDX, condition);

    }

    public void setUntprec(final String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.untprec = value;
        modifiedFields.add(UNT_UNTPREC_IDX);
    }

    public String getUntprec() {
        return this.untprec;
    }

    public void setUntprec(final String value, final ConditionEnum condition) {
        setUntprec(value);
        fieldConditions.put(UNT_UNTPREC_IDX, condition);

    }

    public void setUntptys(final short value) {
        assertIsWriteable();
        this.untptys = value;
        modifiedFields.add(UNT_UNTPTYS_IDX);
    }

    public short getUntptys() {
        return this.untptys;
    }

    public void setUntptys(final short value, final ConditionEnum condition) {
        setUntptys(value);
        fieldConditions.put(UNT_UNTPTYS_IDX, condition);

    }

    public void setUntszls(final short value) {
        assertIsWriteable();
        this.untszls = value;
        modifiedFields.add(UNT_UNTSZLS_IDX);
    }

    public short getUntszls() {
        return this.untszls;
    }

    public void setUntszls(final short value, final ConditionEnum condition) {
        setUntszls(value);
        fieldConditions.put(UNT_UNTSZLS_IDX, condition);

    }

    public void setUntfg2i(final int value) {
        assertIsWriteable();
        this.untfg2i = value;
        modifiedFields.add(UNT_UNTFG2I_IDX);
    }

    public int getUntfg2i() {
        return this.untfg2i;
    }

    public void setUntfg2i(final int value, final ConditionEnum condition) {
        setUntfg2i(value);
        fieldConditions.put(UNT_UNTFG2I_IDX, condition);

    }

    public void setUntfvsc(final String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.untfvsc = value;
        modifiedFields.add(UNT_UNTFVSC_IDX);
    }

    public String getUntfvsc() {
        return this.untfvsc;
    }

    public void setUntfvsc(final String value, final ConditionEnum condition) {
        setUntfvsc(value);
        fieldConditions.put(UNT_UNTFVSC_IDX, condition);

    }

    public void setUntmads(final short value) {
        assertIsWriteable();
        this.untmads = value;
        modifiedFields.add(UNT_UNTMADS_IDX);
    }

    public short getUntmads() {
        return this.untmads;
    }

    public void setUntmads(final short value, final ConditionEnum condition) {
        setUntmads(value);
        fieldConditions.put(UNT_UNTMADS_IDX, condition);

    }

    public void setUntrepc(final String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.untrepc = value;
        modifiedFields.add(UNT_UNTREPC_IDX);
    }

    public String getUntrepc() {
        return this.untrepc;
    }

    public void setUntrepc(final String value, final ConditionEnum condition) {
        setUntrepc(value);
        fieldConditions.put(UNT_UNTREPC_IDX, condition);

    }

    public void setUntfg3i(final int value) {
        assertIsWriteable();
        this.untfg3i = value;
        modifiedFields.add(UNT_UNTFG3I_IDX);
    }

    public int getUntfg3i() {
        return this.untfg3i;
    }

    public void setUntfg3i(final int value, final ConditionEnum condition) {
        setUntfg3i(value);
        fieldConditions.put(UNT_UNTFG3I_IDX, condition);

    }

    /**
     * The setters for the three columns at indices 39 to 41 follow the same pattern as the other
     * columns.
     */
    public void setUntftckeyi(final int value) {
        assertIsWriteable();
        this.untftckeyi = value;
        modifiedFields.add(UNT_UNTFTCKEYI_IDX);
    }

    public int getUntftckeyi() {
        return this.untftckeyi;
    }

    public void setUntftckeyi(final int value, final ConditionEnum condition) {
        setUntftckeyi(value);
        fieldConditions.put(UNT_UNTFTCKEYI_IDX, condition);

    }

    /**
     * The value is stored as given after the cast the caller made to short. For example, passing
     * (short) 70000 stores 4464, since 70000 minus 65536 is 4464.
     */
    public void setUntscos(final short value) {
        assertIsWriteable();
        this.untscos = value;
        modifiedFields.add(UNT_UNTSCOS_IDX);
    }

    public short getUntscos() {
        return this.untscos;
    }

    public void setUntscos(final short value, final ConditionEnum condition) {
        setUntscos(value);
        fieldConditions.put(UNT_UNTSCOS_IDX, condition);

    }

    /**
     * untinac is the last column. Its setter uses the same order as the other String setters: null
     * check, writeability check, store, mark index 41.
     */
    public void setUntinac(final String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.untinac = value;
        modifiedFields.add(UNT_UNTINAC_IDX);
    }

    public String getUntinac() {
        return this.untinac;
    }

    /**
     * For example, setUntinac("", condition) stores "", marks index 41 as modified and files the
     * condition under index 41.
     */
    public void setUntinac(final String value, final ConditionEnum condition) {
        setUntinac(value);
        fieldConditions.put(UNT_UNTINAC_IDX, condition);

    }

    /**
     * The Builder assembles an UntData by editing a private instance. No caller shares that
     * instance, because both constructors create it fresh or by clone(), and build() hands out a
     * clone.
     */
    public static final class Builder {
        /**
         * This instance is mutated by every builder setter and is never returned directly.
         */
        private final UntData data;

        public Builder() {
            // Starts from a cleared dataset, so only columns set through the builder end up in
            // modifiedFields.
            this.data = new UntData();
        }

        public Builder(final UntData data) {
            // Copies the given dataset, so builder calls leave it untouched. A null argument
            // throws NullPointerException at data.clone().
            this.data = data.clone();
        }

        /**
         * Returns a copy, so calling build twice yields two equal but independent instances, and
         * later builder calls do not change results already built. For example, new
         * Builder().setUntkeyi(7).setUntbezc("x").build() reports modifiedFields {0, 15}.
         */
        public UntData build() {
            return data.clone();
        }

        /**
         * Each builder setter forwards to the dataset setter of the same name and returns this for
         * chaining. The checks therefore apply unchanged: anything rejected by assertIsWriteable
         * or a null String throws mid-chain.
         */
        public Builder setUntkeyi(final int value) {
            data.setUntkeyi(value);
            return this;
        }

        /**
         * Forwards to the condition overload, so the condition is stored in the builder's instance
         * and copied into each build() result by assign.
         */
        public Builder setUntkeyi(final int value, final ConditionEnum condition) {
            data.setUntkeyi(value, condition);
            return this;
        }

        public Builder setUntktykeyi(final int value) {
            data.setUntktykeyi(value);
            return this;
        }

        public Builder setUntktykeyi(final int value, final ConditionEnum condition) {
            data.setUntktykeyi(value, condition);
            return this;
        }

        public Builder setUntetykeyi(final int value) {
            data.setUntetykeyi(value);
            return this;
        }

        public Builder setUntetykeyi(final int value, final ConditionEnum condition) {
            data.setUntetykeyi(value, condition);
            return this;
        }

        public Builder setUntunjkeyi(final int value) {
            data.setUntunjkeyi(value);
            return this;
        }

        public Builder setUntunjkeyi(final int value, final ConditionEnum condition) {
            data.setUntunjkeyi(value, condition);
            return this;
        }

        public Builder setUntkatkeyi(final int value) {
            data.setUntkatkeyi(value);
            return this;
        }

        public Builder setUntkatkeyi(final int value, final ConditionEnum condition) {
            data.setUntkatkeyi(value, condition);
            return this;
        }

        public Builder setUntkvtkeyi(final int value) {
            data.setUntkvtkeyi(value);
            return this;
        }

        public Builder setUntkvtkeyi(final int value, final ConditionEnum condition) {
            data.setUntkvtkeyi(value, condition);
            return this;
        }

        public Builder setUntatykeyi(final int value) {
            data.setUntatykeyi(value);
            return this;
        }

        public Builder setUntatykeyi(final int value, final ConditionEnum condition) {
            data.setUntatykeyi(value, condition);
            return this;
        }

        public Builder setUntvgbkeyi(final int value) {
            data.setUntvgbkeyi(value);
            return this;
        }

        public Builder setUntvgbkeyi(final int value, final ConditionEnum condition) {
            data.setUntvgbkeyi(value, condition);
            return this;
        }

        public Builder setUntabpkeyi(final int value) {
            data.setUntabpkeyi(value);
            return this;
        }

        public Builder setUntabpkeyi(final int value, final ConditionEnum condition) {
            data.setUntabpkeyi(value, condition);
            return this;
        }

        public Builder setUntzplkeyi(final int value) {
            data.setUntzplkeyi(value);
            return this;
        }

        public Builder setUntzplkeyi(final int value, final ConditionEnum condition) {
            data.setUntzplkeyi(value, condition);
            return this;
        }

        public Builder setUntagrkeyi(final int value) {
            data.setUntagrkeyi(value);
            return this;
        }

        public Builder setUntagrkeyi(final int value, final ConditionEnum condition) {
            data.setUntagrkeyi(value, condition);
            return this;
        }

        public Builder setUntpabkeyi(final int value) {
            data.setUntpabkeyi(value);
            return this;
        }

        public Builder setUntpabkeyi(final int value, final ConditionEnum condition) {
            data.setUntpabkeyi(value, condition);
            return this;
        }

        public Builder setUntpzpkeyi(final int value) {
            data.setUntpzpkeyi(value);
            return this;
        }

        public Builder setUntpzpkeyi(final int value, final ConditionEnum condition) {
            data.setUntpzpkeyi(value, condition);
            return this;
        }

        public Builder setUntparkeyi(final int value) {
            data.setUntparkeyi(value);
            return this;
        }

        public Builder setUntparkeyi(final int value, final ConditionEnum condition) {
            data.setUntparkeyi(value, condition);
            return this;
        }

        public Builder setUnthirkeyi(final int value) {
            data.setUnthirkeyi(value);
            return this;
        }

        public Builder setUnthirkeyi(final int value, final ConditionEnum condition) {
            data.setUnthirkeyi(value, condition);
            return this;
        }

        /**
         * A null String throws from the forwarded setUntbezc call before the builder's instance
         * changes.
         */
        public Builder setUntbezc(final String value) {
            data.setUntbezc(value);
            return this;
        }

        public Builder setUntbezc(final String value, final ConditionEnum condition) {
            data.setUntbezc(value, condition);
            return this;
        }

        public Builder setUntdftc(final String value) {
            data.setUntdftc(value);
            return this;
        }

        public Builder setUntdftc(final String value, final ConditionEnum condition) {
            data.setUntdftc(value, condition);
            return this;
        }

        public Builder setUntwtfc(final String value) {
            data.setUntwtfc(value);
            return this;
        }

        public Builder setUntwtfc(final String value, final ConditionEnum condition) {
            data.setUntwtfc(value, condition);
            return this;
        }

        public Builder setUntwdfc(final String value) {
            data.setUntwdfc(value);
            return this;
        }

        public Builder setUntwdfc(final String value, final ConditionEnum condition) {
            data.setUntwdfc(value, condition);
            return this;
        }

        public Builder setUntimpc(final String value) {
            data.setUntimpc(value);
            return this;
        }

        public Builder setUntimpc(final String value, final ConditionEnum condition) {
            data.setUntimpc(value, condition);
            return this;
        }

        public Builder setUntlogc(final String value) {
            data.setUntlogc(value);
            return this;
        }

        public Builder setUntlogc(final String value, final ConditionEnum condition) {
            data.setUntlogc(value, condition);
            return this;
        }

        public Builder setUntsptc(final String value) {
            data.setUntsptc(value);
            return this;
        }

        public Builder setUntsptc(final String value, final ConditionEnum condition) {
            data.setUntsptc(value, condition);
            return this;
        }

        public Builder setUntqchc(final String value) {
            data.setUntqchc(value);
            return this;
        }

        public Builder setUntqchc(final String value, final ConditionEnum condition) {
            data.setUntqchc(value, condition);
            return this;
        }

        public Builder setUntdtfc(final String value) {
            data.setUntdtfc(value);
            return this;
        }

        public Builder setUntdtfc(final String value, final ConditionEnum condition) {
            data.setUntdtfc(value, condition);
            return this;
        }

        /**
         * The short builder setters take short like the dataset setters, so callers narrow int
         * values before the call.
         */
        public Builder setUntarts(final short value) {
            data.setUntarts(value);
            return this;
        }

        public Builder setUntarts(final short value, final ConditionEnum condition) {
            data.setUntarts(value, condition);
            return this;
        }

        public Builder setUnteotc(final String value) {
            data.setUnteotc(value);
            return this;
        }

        public Builder setUnteotc(final String value, final ConditionEnum condition) {
            data.setUnteotc(value, condition);
            return this;
        }

        public Builder setUntexpc(final String value) {
            data.setUntexpc(value);
            return this;
        }

        public Builder setUntexpc(final String value, final ConditionEnum condition) {
            data.setUntexpc(value, condition);
            return this;
        }

        public Builder setUntfzwc(final String value) {
            data.setUntfzwc(value);
            return this;
        }

        public Builder setUntfzwc(final String value, final ConditionEnum condition) {
            data.setUntfzwc(value, condition);
            return this;
        }

        public Builder setUntftrc(final String value) {
            data.setUntftrc(value);
            return this;
        }

        public Builder setUntftrc(final String value, final ConditionEnum condition) {
            data.setUntftrc(value, condition);
            return this;
        }

        public Builder setUntcmdc(final String value) {
            data.setUntcmdc(value);
            return this;
        }

        public Builder setUntcmdc(final String value, final ConditionEnum condition) {
            data.setUntcmdc(value, condition);
            return this;
        }

        public Builder setUntflgi(final int value) {
            data.setUntflgi(value);
            return this;
        }

        public Builder setUntflgi(final int value, final ConditionEnum condition) {
            data.setUntflgi(value, condition);
            return this;
        }

        public Builder setUntprec(final String value) {
            data.setUntprec(value);
            return this;
        }

        public Builder setUntprec(final String value, final ConditionEnum condition) {
            data.setUntprec(value, condition);
            return this;
        }

        public Builder setUntptys(final short value) {
            data.setUntptys(value);
            return this;
        }

        public Builder setUntptys(final short value, final ConditionEnum condition) {
            data.setUntptys(value, condition);
            return this;
        }

        public Builder setUntszls(final short value) {
            data.setUntszls(value);
            return this;
        }

        public Builder setUntszls(final short value, final ConditionEnum condition) {
            data.setUntszls(value, condition);
            return this;
        }

        public Builder setUntfg2i(final int value) {
            data.setUntfg2i(value);
            return this;
        }

        public Builder setUntfg2i(final int value, final ConditionEnum condition) {
            data.setUntfg2i(value, condition);
            return this;
        }

        public Builder setUntfvsc(final String value) {
            data.setUntfvsc(value);
            return this;
        }

        public Builder setUntfvsc(final String value, final ConditionEnum condition) {
            data.setUntfvsc(value, condition);
            return this;
        }

        public Builder setUntmads(final short value) {
            data.setUntmads(value);
            return this;
        }

        public Builder setUntmads(final short value, final ConditionEnum condition) {
            data.setUntmads(value, condition);
            return this;
        }

        public Builder setUntrepc(final String value) {
            data.setUntrepc(value);
            return this;
        }

        public Builder setUntrepc(final String value, final ConditionEnum condition) {
            data.setUntrepc(value, condition);
            return this;
        }

        public Builder setUntfg3i(final int value) {
            data.setUntfg3i(value);
            return this;
        }

        public Builder setUntfg3i(final int value, final ConditionEnum condition) {
            data.setUntfg3i(value, condition);
            return this;
        }

        public Builder setUntftckeyi(final int value) {
            data.setUntftckeyi(value);
            return this;
        }

        public Builder setUntftckeyi(final int value, final ConditionEnum condition) {
            data.setUntftckeyi(value, condition);
            return this;
        }

        public Builder setUntscos(final short value) {
            data.setUntscos(value);
            return this;
        }

        public Builder setUntscos(final short value, final ConditionEnum condition) {
            data.setUntscos(value, condition);
            return this;
        }

        /**
         * untinac is the last builder setter. It forwards to setUntinac, so index 41 is marked in
         * the builder's instance and carried into build() results.
         */
        public Builder setUntinac(final String value) {
            data.setUntinac(value);
            return this;
        }

        /**
         * Builder chains can mix plain and condition setters in any order. A condition stays
         * attached to its column even if a plain setter for that column is called later in the
         * chain.
         */
        public Builder setUntinac(final String value, final ConditionEnum condition) {
            data.setUntinac(value, condition);
            return this;
        }
    }
}
