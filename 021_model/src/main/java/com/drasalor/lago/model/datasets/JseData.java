/*
 * Holds one row of the table "jse" as 21 typed Java fields, reached both by named getters and
 * setters and by integer indices that match positions in the static FIELDINFO array. Every setter
 * records its column index in the inherited modified set, and the setters taking a ConditionEnum
 * also store that condition for the column. assign copies the values together with these tracking
 * collections, and clone and the copy constructor both go through assign. Identity rests on the
 * single key column jsekeyi: it alone feeds hashCode, getCMHash and the key object, while equals
 * compares all columns. The nested Builder edits a private record and hands out clones of it.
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

import java.io.Serial;
import java.util.Objects;

/**
 * The class is final, so the instanceof checks in assign and equals cannot meet a subclass. Column
 * values live in plain Java fields. The inherited modifiedFields, fieldConditions and
 * notBindableFields collections carry the per-instance tracking state that the setters, clear and
 * assign update.
 */
public final class JseData extends DataSet implements Cloneable, CMHashable {

    @Serial
    private static final long serialVersionUID = 1L;

    // Field index constants
    public static final int JSE_JSEKEYI_IDX     = 0;
    /**
     * Each index constant equals the position of its FieldInfo entry in FIELDINFO, because the
     * static and instance metadata lookups index that array directly. Inserting or reordering a
     * column means renumbering these constants and the array together.
     */
    public static final int JSE_JSEBEZC_IDX     = 1;
    public static final int JSE_JSETYPS_IDX     = 2;
    public static final int JSE_JSEWRKC_IDX     = 3;
    public static final int JSE_JSELF1I_IDX     = 4;
    public static final int JSE_JSELF2I_IDX     = 5;
    public static final int JSE_JSELF3I_IDX     = 6;
    public static final int JSE_JSELF4I_IDX     = 7;
    public static final int JSE_JSETF1C_IDX     = 8;
    public static final int JSE_JSETF2C_IDX     = 9;
    public static final int JSE_JSETF3C_IDX     = 10;
    public static final int JSE_JSETF4C_IDX     = 11;
    public static final int JSE_JSETF5C_IDX     = 12;
    public static final int JSE_JSEPRIS_IDX     = 13;
    public static final int JSE_JSEPLHC_IDX     = 14;
    public static final int JSE_JSEFNMC_IDX     = 15;
    public static final int JSE_JSECHKC_IDX     = 16;
    public static final int JSE_JSEPACC_IDX     = 17;
    public static final int JSE_JSEPASC_IDX     = 18;
    public static final int JSE_JSEINAC_IDX     = 19;
    /**
     * This is the highest index, 20, so FIELDINFO holds 21 entries and numJseFields returns 21.
     * The typed switch methods below split the indices so that each one falls in exactly one
     * group: 2 short, 6 int and 13 String columns.
     */
    public static final int JSE_JSECHAKEYI_IDX     = 20;

    // FieldInfo array
    public static final FieldInfo[] FIELDINFO = {
        new FieldInfo(JSE_JSEKEYI_IDX, 1, 2, "jsekeyi", 0, 0),
        new FieldInfo(JSE_JSEBEZC_IDX, 0, 14, "jsebezc", 40, 0),
        new FieldInfo(JSE_JSETYPS_IDX, 0, 1, "jsetyps", 0, 0),
        new FieldInfo(JSE_JSEWRKC_IDX, 2, 14, "jsewrkc", 40, 0),
        new FieldInfo(JSE_JSELF1I_IDX, 2, 2, "jself1i", 0, 0),
        new FieldInfo(JSE_JSELF2I_IDX, 2, 2, "jself2i", 0, 0),
        new FieldInfo(JSE_JSELF3I_IDX, 2, 2, "jself3i", 0, 0),
        new FieldInfo(JSE_JSELF4I_IDX, 2, 2, "jself4i", 0, 0),
        new FieldInfo(JSE_JSETF1C_IDX, 2, 14, "jsetf1c", 200, 0),
        new FieldInfo(JSE_JSETF2C_IDX, 2, 14, "jsetf2c", 200, 0),
        new FieldInfo(JSE_JSETF3C_IDX, 2, 14, "jsetf3c", 200, 0),
        new FieldInfo(JSE_JSETF4C_IDX, 2, 14, "jsetf4c", 200, 0),
        new FieldInfo(JSE_JSETF5C_IDX, 2, 14, "jsetf5c", 200, 0),
        new FieldInfo(JSE_JSEPRIS_IDX, 0, 1, "jsepris", 0, 0),
        new FieldInfo(JSE_JSEPLHC_IDX, 2, 14, "jseplhc", 200, 0),
        new FieldInfo(JSE_JSEFNMC_IDX, 2, 14, "jsefnmc", 200, 0),
        new FieldInfo(JSE_JSECHKC_IDX, 2, 14, "jsechkc", 2000, 0),
        new FieldInfo(JSE_JSEPACC_IDX, 2, 14, "jsepacc", 80, 0),
        new FieldInfo(JSE_JSEPASC_IDX, 2, 14, "jsepasc", 2000, 0),
        new FieldInfo(JSE_JSEINAC_IDX, 2, 14, "jseinac", 100, LagoDbVersionEnum.LAGO_6_1_7.value),
        new FieldInfo(JSE_JSECHAKEYI_IDX,2,2,"jsechakeyi",0,LagoDbVersionEnum.LAGO_6_7_1.value)
    };

    // TableInfo
    public static final TableInfo TABLEINFO = new TableInfo("jse", FIELDINFO, 0);

    /**
     * The key is made of this one column alone. getKeyList returns this array, which is why the
     * key-object constructor ends up marking only index 0 as modified.
     */
    private static final int[] KEYLIST = {JSE_JSEKEYI_IDX};
    
    // Java class fields
    private int     jsekeyi;
    /**
     * On the shown paths, String columns are never null: clear() sets them to empty strings and
     * every string setter checks for null. A fresh instance therefore returns "" rather than null
     * from its getters.
     */
    private String  jsebezc;
    /**
     * The two short columns are reached through the short accessors and getNumericField only;
     * getLongField rejects their indices.
     */
    private short   jsetyps;
    private String  jsewrkc;
    private int     jself1i;
    private int     jself2i;
    private int     jself3i;
    private int     jself4i;
    private String  jsetf1c;
    private String  jsetf2c;
    private String  jsetf3c;
    private String  jsetf4c;
    private String  jsetf5c;
    private short   jsepris;
    private String  jseplhc;
    private String  jsefnmc;
    private String  jsechkc;
    private String  jsepacc;
    private String  jsepasc;
    private String  jseinac;
    /**
     * This is the last column. Its FieldInfo entry, like the one before it, passes a
     * LagoDbVersionEnum value where the other entries pass 0.
     */
    private int     jsechakeyi;

    /**
     * Starts with every column at its default and an empty modified set, so no column counts as
     * modified until a setter runs.
     */
    public JseData() {
        clear();
    }

    /**
     * Builds a record from a key object with only the key column filled, and makes the modified
     * set name exactly the key columns. A null key fails at the getJsekeyi call, after clear() has
     * already reset the fields.
     */
    public JseData(JseKeyObj key) {
        clear();
        this.jsekeyi = key.getJsekeyi();
        modifiedFields.clear();
        // The marked columns come from getKeyList rather than from the constant, so they follow
        // whatever KEYLIST holds.
        for(int field:getKeyList()) {
            modifiedFields.add(field);
        }
    }

    /**
     * For this single-column key the result matches the key-object constructor, but it marks
     * JSE_JSEKEYI_IDX directly instead of walking getKeyList.
     */
    public JseData(int jsekeyi) {
        clear();
        this.jsekeyi = jsekeyi;
        modifiedFields.add(JSE_JSEKEYI_IDX);
    }

    /**
     * Does not call clear() first, because assign overwrites all 21 columns and clears and refills
     * the three tracking collections. A null argument or one of another type is handled by
     * assign's own checks.
     */
    public JseData(JseData dataset) {
        assign(dataset);
    }

    /**
     * Copies through the copy constructor rather than Object.clone. The new instance's tracking
     * collections are therefore filled by addAll and putAll from this one's, not by a
     * field-by-field copy.
     */
    public JseData clone() {
        return new JseData(this);
    }

    /**
     * These static forms of the metadata lookups need no instance. Any index outside 0 to 20 ends
     * in an ArrayIndexOutOfBoundsException from the array access.
     */
    public static int numJseFields() {
        return FIELDINFO.length;
    }

    public static int getJseFieldType(int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    public static String getJseFieldName(int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    public static int getJseFieldFlags(int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    public static int getJseFieldLength(int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * Maps a column name to its index through DataSet.indexOf, which reports a miss as -1. That
     * miss is turned into an IllegalArgumentException naming the field, so callers never receive
     * -1.
     */
    public static int findJseField(String fieldName) {
        var field = DataSet.indexOf(JseData.class, fieldName);
        
        if(field != -1) {
            return field;
        }
        
        // If field is not found, throw an exception
        throw new IllegalArgumentException("Illegal field name: " + fieldName);
    }

    /**
     * Instance versions of the static lookups, for use through a DataSet reference. They read the
     * same shared FIELDINFO array, so the result never depends on which instance is asked.
     */
    public int numFields() {
        return FIELDINFO.length;
    }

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
     * Returns a new empty record, not a copy of this one; use clone() or the copy constructor to
     * keep the values.
     */
    public JseData createDataSet() {
        return new JseData();
    }

    public String getTabName() {
        return TABLEINFO.getTable();
    }

    /**
     * Returns the shared static array itself, so every instance and every caller sees the same
     * FieldInfo objects.
     */
    public FieldInfo[] getFieldInfoArr() {
        return FIELDINFO;
    }

    public TableInfo getTableInfo() {
        return TABLEINFO;
    }

    /**
     * The reference information comes from the static TABLEREFINFO of JseDataRef rather than being
     * built here.
     */
    public TableRefInfo[] getTableRefInfo() {
        return JseDataRef.TABLEREFINFO;
    }

    /**
     * Overwrites this record from another JseData: column values first, then the modified set, the
     * conditions and the not-bindable set, each cleared and refilled from the source. Any other
     * AbstractDataSet type is rejected with IllegalArgumentException before a single field
     * changes, so records of different tables cannot be copied into each other.
     */
    public void assign(AbstractDataSet value) {
        // The null check comes before the type test because instanceof is false for null. Without
        // it, a missing argument would be reported with the "Expected JseData" message instead.
        SafeGuard.notNull(value, "DataSet to assign missing");
        if (!(value instanceof JseData dataset))
            throw new IllegalArgumentException("Expected JseData");
        // Strings are copied as references, which is enough because String is immutable.
        this.jsekeyi = dataset.jsekeyi;
        this.jsebezc = dataset.jsebezc;
        this.jsetyps = dataset.jsetyps;
        this.jsewrkc = dataset.jsewrkc;
        this.jself1i = dataset.jself1i;
        this.jself2i = dataset.jself2i;
        this.jself3i = dataset.jself3i;
        this.jself4i = dataset.jself4i;
        this.jsetf1c = dataset.jsetf1c;
        this.jsetf2c = dataset.jsetf2c;
        this.jsetf3c = dataset.jsetf3c;
        this.jsetf4c = dataset.jsetf4c;
        this.jsetf5c = dataset.jsetf5c;
        this.jsepris = dataset.jsepris;
        this.jseplhc = dataset.jseplhc;
        this.jsefnmc = dataset.jsefnmc;
        this.jsechkc = dataset.jsechkc;
        this.jsepacc = dataset.jsepacc;
        this.jsepasc = dataset.jsepasc;
        this.jseinac = dataset.jseinac;
        this.jsechakeyi = dataset.jsechakeyi;
        // Each source collection is null-checked before copying. A source whose getter returns
        // null leaves the matching target collection empty instead of failing.
        this.modifiedFields.clear();
        if(dataset.getModifiedFields() != null)
            this.modifiedFields.addAll(dataset.getModifiedFields());
        this.fieldConditions.clear();
        if(dataset.getFieldConditions() != null)
            this.fieldConditions.putAll(dataset.getFieldConditions());
        this.notBindableFields.clear();
        if (dataset.getNotBindableFields() != null)
            this.notBindableFields.addAll(dataset.getNotBindableFields());
    }

    /**
     * Resets every column to 0 or the empty string and empties the modified set. fieldConditions
     * and notBindableFields are not touched here, so conditions set earlier remain after clear().
     */
    public void clear() {
        this.modifiedFields.clear();
        jsekeyi = 0;
        jsebezc = "";
        jsetyps = 0;
        jsewrkc = "";
        jself1i = 0;
        jself2i = 0;
        jself3i = 0;
        jself4i = 0;
        jsetf1c = "";
        jsetf2c = "";
        jsetf3c = "";
        jsetf4c = "";
        jsetf5c = "";
        jsepris = 0;
        jseplhc = "";
        jsefnmc = "";
        jsechkc = "";
        jsepacc = "";
        jsepasc = "";
        jseinac = "";
        jsechakeyi = 0;
    }

    /**
     * Compares the values of all 21 columns. The modified set, the conditions and the not-bindable
     * set are not compared, so two records with matching columns are equal however they were
     * edited.
     */
    public boolean equals(Object value) {
        if(this == value) {
            return true;
        }
        // instanceof is enough because the class is final, so both sides of the comparison are
        // exactly JseData.
        if (!(value instanceof JseData other)) {
            return false;
        }
        // Objects.equals on the string columns tolerates null on either side, although clear() and
        // the setters keep them non-null.
        return jsekeyi == other.jsekeyi &&
    	    Objects.equals(jsebezc, other.jsebezc) &&
    	    jsetyps == other.jsetyps &&
    	    Objects.equals(jsewrkc, other.jsewrkc) &&
	    jself1i == other.jself1i &&
	    jself2i == other.jself2i &&
	    jself3i == other.jself3i &&
    	    jself4i == other.jself4i &&
    	    Objects.equals(jsetf1c, other.jsetf1c) &&
    	    Objects.equals(jsetf2c, other.jsetf2c) &&
    	    Objects.equals(jsetf3c, other.jsetf3c) &&
	    Objects.equals(jsetf4c, other.jsetf4c) &&
	    Objects.equals(jsetf5c, other.jsetf5c) &&
    	    jsepris == other.jsepris &&
            Objects.equals(jseplhc, other.jseplhc) &&
            Objects.equals(jsefnmc, other.jsefnmc) &&
            Objects.equals(jsechkc, other.jsechkc) &&
            Objects.equals(jsepacc, other.jsepacc) &&
            Objects.equals(jsepasc, other.jsepasc) &&
            Objects.equals(jseinac, other.jseinac) &&
	    jsechakeyi == other.jsechakeyi;
    }

    /**
     * Spreads high bits into the low bits using unsigned shifts. Example with 4096 (0x1000): the
     * first step XORs in 4096>>>12 = 1, giving 4097; the second returns 4097 ^ (4097>>>7 = 32) ^
     * (4097>>>4 = 256) = 4385. Any value from 0 to 15 comes back unchanged, since all four shifts
     * give 0.
     */
    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    /**
     * Hashes the key column alone. This stays consistent with equals, because equal records always
     * share jsekeyi; records that differ only in non-key columns get the same hash.
     */
    public int hashCode() {
        return smear(jsekeyi);
    }

    /**
     * Returns the raw key without smear, so a key of 4096 gives 4096 here while hashCode gives
     * 4385.
     */
    public int getCMHash() {
        return jsekeyi;
    }

    /**
     * Typed read for the two short columns only. Any other index, valid int and String indices
     * included, throws IllegalArgumentException carrying the DATASET_TYPE_MISMATCH text.
     */
    public short getShortField(int nIdx) {
        return switch(nIdx) {
            case JSE_JSETYPS_IDX -> jsetyps;
            case JSE_JSEPRIS_IDX -> jsepris;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
    }

    /**
     * assertIsWriteable runs before the switch, and the index is added to the modified set only
     * after a successful assignment. A mismatched index therefore throws without marking anything.
     */
    public void setShortField(int nIdx, short value) {
        assertIsWriteable();
        switch(nIdx) {
            case JSE_JSETYPS_IDX -> jsetyps=value;
            case JSE_JSEPRIS_IDX -> jsepris=value;
            default ->
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    /**
     * Returns the six int columns. Short columns are not widened here; getNumericField does that.
     */
    public int getLongField(int nIdx) {
        return switch(nIdx) {
            case JSE_JSEKEYI_IDX -> jsekeyi;
            case JSE_JSELF1I_IDX -> jself1i;
            case JSE_JSELF2I_IDX -> jself2i;
            case JSE_JSELF3I_IDX -> jself3i;
            case JSE_JSELF4I_IDX -> jself4i;
            case JSE_JSECHAKEYI_IDX -> jsechakeyi;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
    }

    /**
     * Generic setter for the int columns, including the key column. A key set this way is marked
     * modified like any other column.
     */
    public void setLongField(int nIdx, int value) {
        assertIsWriteable();
        switch(nIdx) {
            case JSE_JSEKEYI_IDX -> jsekeyi=value;
            case JSE_JSELF1I_IDX -> jself1i=value;
            case JSE_JSELF2I_IDX -> jself2i=value;
            case JSE_JSELF3I_IDX -> jself3i=value;
            case JSE_JSELF4I_IDX -> jself4i=value;
            case JSE_JSECHAKEYI_IDX -> jsechakeyi=value;
            default ->
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    /**
     * Covers all 13 String columns; the two short and six int indices fall to the default branch
     * and throw.
     */
    public String getStringField(int nIdx) {
        return switch(nIdx) {
            case JSE_JSEBEZC_IDX -> jsebezc;
            case JSE_JSEWRKC_IDX -> jsewrkc;
            case JSE_JSETF1C_IDX -> jsetf1c;
            case JSE_JSETF2C_IDX -> jsetf2c;
            case JSE_JSETF3C_IDX -> jsetf3c;
            case JSE_JSETF4C_IDX -> jsetf4c;
            case JSE_JSETF5C_IDX -> jsetf5c;
            case JSE_JSEPLHC_IDX -> jseplhc;
            case JSE_JSEFNMC_IDX -> jsefnmc;
            case JSE_JSECHKC_IDX -> jsechkc;
            case JSE_JSEPACC_IDX -> jsepacc;
            case JSE_JSEPASC_IDX -> jsepasc;
            case JSE_JSEINAC_IDX -> jseinac;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
    }

    /**
     * Here the writeable check runs ahead of the null check, the reverse of the named string
     * setters. Both checks run before the switch assigns anything.
     */
    public void setStringField(int nIdx, String value) {
        assertIsWriteable();
        SafeGuard.notNull(value, "Set method called with null value");
        switch(nIdx) {
            case JSE_JSEBEZC_IDX -> jsebezc=value;
            case JSE_JSEWRKC_IDX -> jsewrkc=value;
            case JSE_JSETF1C_IDX -> jsetf1c=value;
            case JSE_JSETF2C_IDX -> jsetf2c=value;
            case JSE_JSETF3C_IDX -> jsetf3c=value;
            case JSE_JSETF4C_IDX -> jsetf4c=value;
            case JSE_JSETF5C_IDX -> jsetf5c=value;
            case JSE_JSEPLHC_IDX -> jseplhc=value;
            case JSE_JSEFNMC_IDX -> jsefnmc=value;
            case JSE_JSECHKC_IDX -> jsechkc=value;
            case JSE_JSEPACC_IDX -> jsepacc=value;
            case JSE_JSEPASC_IDX -> jsepasc=value;
            case JSE_JSEINAC_IDX -> jseinac=value;
            default ->
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    /**
     * Reads any of the eight numeric columns as an int, widening the shorts with sign extension,
     * so a jsetyps of -3 returns -3. It is the only typed read that accepts both short and int
     * indices; String indices throw.
     */
    public int getNumericField(int nIdx) {
        return switch(nIdx) {
            case JSE_JSEKEYI_IDX -> jsekeyi;
            case JSE_JSETYPS_IDX -> jsetyps;
            case JSE_JSELF1I_IDX -> jself1i;
            case JSE_JSELF2I_IDX -> jself2i;
            case JSE_JSELF3I_IDX -> jself3i;
            case JSE_JSELF4I_IDX -> jself4i;
            case JSE_JSEPRIS_IDX -> jsepris;
            case JSE_JSECHAKEYI_IDX -> jsechakeyi;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
    }

    /**
     * The key object carries only the current jsekeyi, passed by value, so later setJsekeyi calls
     * do not change key objects already created.
     */
    public JseKeyObj createKeyObj() {
        return new JseKeyObj(this.jsekeyi);
    }

    /**
     * Returns the shared KEYLIST array itself, the same object for every instance.
     */
    public int[] getKeyList() {
        return KEYLIST;
    }

    /**
     * The named setters follow one pattern: writeable check, assignment, then the column index
     * added to the modified set. A later call for the same column simply overwrites the value.
     */
    public void setJsekeyi(int value) {
        assertIsWriteable();
        jsekeyi = value;
        modifiedFields.add(JSE_JSEKEYI_IDX);
    }
    
    public int getJsekeyi() {
        return jsekeyi;
    }

    /**
     * The conditional variants call the plain setter first, so the condition is stored only once
     * the value has been accepted. It is then put into fieldConditions under the column's index
     * constant.
     */
    public void setJsekeyi(int value, ConditionEnum condition) {
        setJsekeyi(value);
        fieldConditions.put(JSE_JSEKEYI_IDX, condition);
    }

    /**
     * String setters run the null check ahead of the writeable check, the reverse order of
     * setStringField.
     */
    public void setJsebezc(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        jsebezc = value;
        modifiedFields.add(JSE_JSEBEZC_IDX);
    }
    
    public String getJsebezc() {
        return jsebezc;
    }

    public void setJsebezc(String value, ConditionEnum condition) {
        setJsebezc(value);
        fieldConditions.put(JSE_JSEBEZC_IDX, condition);
    }

    /**
     * Takes a short, so an int argument must be cast by the caller, and the cast wraps silently:
     * (short) 40000 becomes -25536 before it reaches the field.
     */
    public void setJsetyps(short value) {
        assertIsWriteable();
        jsetyps = value;
        modifiedFields.add(JSE_JSETYPS_IDX);
    }
    
    public short getJsetyps() {
        return jsetyps;
    }

    public void setJsetyps(short value, ConditionEnum condition) {
        setJsetyps(value);
        fieldConditions.put(JSE_JSETYPS_IDX, condition);
    }

    public void setJsewrkc(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        jsewrkc = value;
        modifiedFields.add(JSE_JSEWRKC_IDX);
    }
    
    public String getJsewrkc() {
        return jsewrkc;
    }

    public void setJsewrkc(String value, ConditionEnum condition) {
        setJsewrkc(value);
        fieldConditions.put(JSE_JSEWRKC_IDX, condition);
    }

    /**
     * Any int is accepted, negative values included; no range is checked here.
     */
    public void setJself1i(int value) {
        assertIsWriteable();
        jself1i = value;
        modifiedFields.add(JSE_JSELF1I_IDX);
    }
    
    public int getJself1i() {
        return jself1i;
    }

    public void setJself1i(int value, ConditionEnum condition) {
        setJself1i(value);
        fieldConditions.put(JSE_JSELF1I_IDX, condition);
    }

    public void setJself2i(int value) {
        assertIsWriteable();
        jself2i = value;
        modifiedFields.add(JSE_JSELF2I_IDX);
    }
    
    public int getJself2i() {
        return jself2i;
    }

    public void setJself2i(int value, ConditionEnum condition) {
        setJself2i(value);
        fieldConditions.put(JSE_JSELF2I_IDX, condition);
    }

    public void setJself3i(int value) {
        assertIsWriteable();
        jself3i = value;
        modifiedFields.add(JSE_JSELF3I_IDX);
    }
    
    public int getJself3i() {
        return jself3i;
    }

    public void setJself3i(int value, ConditionEnum condition) {
        setJself3i(value);
        fieldConditions.put(JSE_JSELF3I_IDX, condition);
    }

    public void setJself4i(int value) {
        assertIsWriteable();
        jself4i = value;
        modifiedFields.add(JSE_JSELF4I_IDX);
    }
    
    public int getJself4i() {
        return jself4i;
    }

    public void setJself4i(int value, ConditionEnum condition) {
        setJself4i(value);
        fieldConditions.put(JSE_JSELF4I_IDX, condition);
    }

    public void setJsetf1c(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        jsetf1c = value;
        modifiedFields.add(JSE_JSETF1C_IDX);
    }
    
    public String getJsetf1c() {
        return jsetf1c;
    }

    public void setJsetf1c(String value, ConditionEnum condition) {
        setJsetf1c(value);
        fieldConditions.put(JSE_JSETF1C_IDX, condition);
    }

    public void setJsetf2c(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        jsetf2c = value;
        modifiedFields.add(JSE_JSETF2C_IDX);
    }
    
    public String getJsetf2c() {
        return jsetf2c;
    }

    public void setJsetf2c(String value, ConditionEnum condition) {
        setJsetf2c(value);
        fieldConditions.put(JSE_JSETF2C_IDX, condition);
    }

    public void setJsetf3c(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        jsetf3c = value;
        modifiedFields.add(JSE_JSETF3C_IDX);
    }
    
    public String getJsetf3c() {
        return jsetf3c;
    }

    public void setJsetf3c(String value, ConditionEnum condition) {
        setJsetf3c(value);
        fieldConditions.put(JSE_JSETF3C_IDX, condition);
    }

    public void setJsetf4c(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        jsetf4c = value;
        modifiedFields.add(JSE_JSETF4C_IDX);
    }
    
    public String getJsetf4c() {
        return jsetf4c;
    }

    public void setJsetf4c(String value, ConditionEnum condition) {
        setJsetf4c(value);
        fieldConditions.put(JSE_JSETF4C_IDX, condition);
    }

    public void setJsetf5c(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        jsetf5c = value;
        modifiedFields.add(JSE_JSETF5C_IDX);
    }
    
    public String getJsetf5c() {
        return jsetf5c;
    }

    public void setJsetf5c(String value, ConditionEnum condition) {
        setJsetf5c(value);
        fieldConditions.put(JSE_JSETF5C_IDX, condition);
    }

    /**
     * Follows the same short-typed pattern as setJsetyps and marks index 13.
     */
    public void setJsepris(short value) {
        assertIsWriteable();
        jsepris = value;
        modifiedFields.add(JSE_JSEPRIS_IDX);
    }
    
    public short getJsepris() {
        return jsepris;
    }

    public void setJsepris(short value, ConditionEnum condition) {
        setJsepris(value);
        fieldConditions.put(JSE_JSEPRIS_IDX, condition);
    }

    public void setJseplhc(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        jseplhc = value;
        modifiedFields.add(JSE_JSEPLHC_IDX);
    }
    
    public String getJseplhc() {
        return jseplhc;
    }

    public void setJseplhc(String value, ConditionEnum condition) {
        setJseplhc(value);
        fieldConditions.put(JSE_JSEPLHC_IDX, condition);
    }

    public void setJsefnmc(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        jsefnmc = value;
        modifiedFields.add(JSE_JSEFNMC_IDX);
    }
    
    public String getJsefnmc() {
        return jsefnmc;
    }

    public void setJsefnmc(String value, ConditionEnum condition) {
        setJsefnmc(value);
        fieldConditions.put(JSE_JSEFNMC_IDX, condition);
    }

    /**
     * The value is stored as given; no length from the FieldInfo entry is applied in this setter.
     */
    public void setJsechkc(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        jsechkc = value;
        modifiedFields.add(JSE_JSECHKC_IDX);
    }
    
    public String getJsechkc() {
        return jsechkc;
    }

    public void setJsechkc(String value, ConditionEnum condition) {
        setJsechkc(value);
        fieldConditions.put(JSE_JSECHKC_IDX, condition);
    }

    public void setJsepacc(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        jsepacc = value;
        modifiedFields.add(JSE_JSEPACC_IDX);
    }
    
    public String getJsepacc() {
        return jsepacc;
    }

    public void setJsepacc(String value, ConditionEnum condition) {
        setJsepacc(value);
        fieldConditions.put(JSE_JSEPACC_IDX, condition);
    }

    public void setJsepasc(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        jsepasc = value;
        modifiedFields.add(JSE_JSEPASC_IDX);
    }
    
    public String getJsepasc() {
        return jsepasc;
    }

    public void setJsepasc(String value, ConditionEnum condition) {
        setJsepasc(value);
        fieldConditions.put(JSE_JSEPASC_IDX, condition);
    }

    /**
     * Follows the same pattern as the other string setters and marks index 19.
     */
    public void setJseinac(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        jseinac = value;
        modifiedFields.add(JSE_JSEINAC_IDX);
    }
    
    public String getJseinac() {
        return jseinac;
    }

    public void setJseinac(String value, ConditionEnum condition) {
        setJseinac(value);
        fieldConditions.put(JSE_JSEINAC_IDX, condition);
    }

    /**
     * Marks index 20, the last column.
     */
    public void setJsechakeyi(int value) {
        assertIsWriteable();
        jsechakeyi = value;
        modifiedFields.add(JSE_JSECHAKEYI_IDX);
    }
    
    public int getJsechakeyi() {
        return jsechakeyi;
    }

    public void setJsechakeyi(int value, ConditionEnum condition) {
        setJsechakeyi(value);
        fieldConditions.put(JSE_JSECHAKEYI_IDX, condition);
    }

    /**
     * Builder for {@link JseData}
     */
    public static final class Builder {
        /**
         * The only record this builder writes to. Callers never receive it directly, only clones
         * of it.
         */
        private final JseData data;

        /**
         * Starts from a fresh, cleared record that no one else holds.
         */
        public Builder() {
            this.data = new JseData();
        }

        /**
         * Clones the given record, so later builder calls never change the caller's instance. A
         * null argument fails at data.clone().
         */
        public Builder(JseData data) {
            this.data = data.clone();
        }

        /**
         * Each call returns a new clone, so one builder can produce several independent records,
         * and later setter calls do not reach records already built. The modified set and the
         * conditions travel with each clone through assign.
         */
        public JseData build() {
            // returns a clone of the data
            return data.clone();
        }

        /**
         * <p>jsekeyi</p>
         * <p>Primary Key: Unique key itse</p>
         * <p>Autoinc field: No</p>
         * <p>Data type: Signed long integer</p>
         * <p>Required: Yes</p>
         */
        public Builder setJsekeyi(int value) {
            // Delegates to the record's own setter, so its checks and modified-set bookkeeping
            // apply; returning this lets the calls be chained.
            data.setJsekeyi(value);
            return this;
        }
        /**
         * <p>jsekeyi</p>
         * <p>Primary Key: Unique key itse</p>
         * <p>Autoinc field: No</p>
         * <p>Data type: Signed long integer</p>
         * <p>Required: Yes</p>
         */
        public Builder setJsekeyi(int value, ConditionEnum condition) {
            // The condition is stored in the builder's record and is carried into every record
            // that build() returns afterwards.
            data.setJsekeyi(value, condition);
            return this;
        }
        /**
         * <p>jsebezc</p>
         * <p>Primary Key: No</p>
         * <p>Autoinc field: No</p>
         * <p>Data type: Character string</p>
         * <p>Required: Yes</p>
         */
        public Builder setJsebezc(String value) {
            // The record's null check applies here as well; the builder adds no checks of its own.
            data.setJsebezc(value);
            return this;
        }
        /**
         * <p>jsebezc</p>
         * <p>Primary Key: No</p>
         * <p>Autoinc field: No</p>
         * <p>Data type: Character string</p>
         * <p>Required: Yes</p>
         */
        public Builder setJsebezc(String value, ConditionEnum condition) {
            data.setJsebezc(value, condition);
            return this;
        }
        /**
         * <p>jsetyps</p>
         * <p>Primary Key: No</p>
         * <p>Autoinc field: No</p>
         * <p>Data type: Signed integer</p>
         * <p>Required: Yes</p>
         */
        public Builder setJsetyps(short value) {
            // Keeps the record's short parameter type, so callers cast int values exactly as they
            // would on the record.
            data.setJsetyps(value);
            return this;
        }
        /**
         * <p>jsetyps</p>
         * <p>Primary Key: No</p>
         * <p>Autoinc field: No</p>
         * <p>Data type: Signed integer</p>
         * <p>Required: Yes</p>
         */
        public Builder setJsetyps(short value, ConditionEnum condition) {
            data.setJsetyps(value, condition);
            return this;
        }
        /**
         * <p>jsewrkc</p>
         * <p>Primary Key: No</p>
         * <p>Autoinc field: No</p>
         * <p>Data type: Character string</p>
         * <p>Required: No</p>
         */
        public Builder setJsewrkc(String value) {
            data.setJsewrkc(value);
            return this;
        }
        /**
         * <p>jsewrkc</p>
         * <p>Primary Key: No</p>
         * <p>Autoinc field: No</p>
         * <p>Data type: Character string</p>
         * <p>Required: No</p>
         */
        public Builder setJsewrkc(String value, ConditionEnum condition) {
            data.setJsewrkc(value, condition);
            return this;
        }
        /**
         * <p>jself1i</p>
         * <p>Primary Key: No</p>
         * <p>Autoinc field: No</p>
         * <p>Data type: Signed long integer</p>
         * <p>Required: No</p>
         */
        public Builder setJself1i(int value) {
            data.setJself1i(value);
            return this;
        }
        /**
         * <p>jself1i</p>
         * <p>Primary Key: No</p>
         * <p>Autoinc field: No</p>
         * <p>Data type: Signed long integer</p>
         * <p>Required: No</p>
         */
        public Builder setJself1i(int value, ConditionEnum condition) {
            data.setJself1i(value, condition);
            return this;
        }
        /**
         * <p>jself2i</p>
         * <p>Primary Key: No</p>
         * <p>Autoinc field: No</p>
         * <p>Data type: Signed long integer</p>
         * <p>Required: No</p>
         */
        public Builder setJself2i(int value) {
            data.setJself2i(value);
            return this;
        }
        /**
         * <p>jself2i</p>
         * <p>Primary Key: No</p>
         * <p>Autoinc field: No</p>
         * <p>Data type: Signed long integer</p>
         * <p>Required: No</p>
         */
        public Builder setJself2i(int value, ConditionEnum condition) {
            data.setJself2i(value, condition);
            return this;
        }
        /**
         * <p>jself3i</p>
         * <p>Primary Key: No</p>
         * <p>Autoinc field: No</p>
         * <p>Data type: Signed long integer</p>
         * <p>Required: No</p>
         */
        public Builder setJself3i(int value) {
            data.setJself3i(value);
            return this;
        }
        /**
         * <p>jself3i</p>
         * <p>Primary Key: No</p>
         * <p>Autoinc field: No</p>
         * <p>Data type: Signed long integer</p>
         * <p>Required: No</p>
         */
        public Builder setJself3i(int value, ConditionEnum condition) {
            data.setJself3i(value, condition);
            return this;
        }
        /**
         * <p>jself4i</p>
         * <p>Primary Key: No</p>
         * <p>Autoinc field: No</p>
         * <p>Data type: Signed long integer</p>
         * <p>Required: No</p>
         */
        public Builder setJself4i(int value) {
            data.setJself4i(value);
            return this;
        }
        /**
         * <p>jself4i</p>
         * <p>Primary Key: No</p>
         * <p>Autoinc field: No</p>
         * <p>Data type: Signed long integer</p>
         * <p>Required: No</p>
         */
        public Builder setJself4i(int value, ConditionEnum condition) {
            data.setJself4i(value, condition);
            return this;
        }
        /**
         * <p>jsetf1c</p>
         * <p>Primary Key: No</p>
         * <p>Autoinc field: No</p>
         * <p>Data type: Character string</p>
         * <p>Required: No</p>
         */
        public Builder setJsetf1c(String value) {
            data.setJsetf1c(value);
            return this;
        }
        /**
         * <p>jsetf1c</p>
         * <p>Primary Key: No</p>
         * <p>Autoinc field: No</p>
         * <p>Data type: Character string</p>
         * <p>Required: No</p>
         */
        public Builder setJsetf1c(String value, ConditionEnum condition) {
            data.setJsetf1c(value, condition);
            return this;
        }
        /**
         * <p>jsetf2c</p>
         * <p>Primary Key: No</p>
         * <p>Autoinc field: No</p>
         * <p>Data type: Character string</p>
         * <p>Required: No</p>
         */
        public Builder setJsetf2c(String value) {
            data.setJsetf2c(value);
            return this;
        }
        /**
         * <p>jsetf2c</p>
         * <p>Primary Key: No</p>
         * <p>Autoinc field: No</p>
         * <p>Data type: Character string</p>
         * <p>Required: No</p>
         */
        public Builder setJsetf2c(String value, ConditionEnum condition) {
            data.setJsetf2c(value, condition);
            return this;
        }
        /**
         * <p>jsetf3c</p>
         * <p>Primary Key: No</p>
         * <p>Autoinc field: No</p>
         * <p>Data type: Character string</p>
         * <p>Required: No</p>
         */
        public Builder setJsetf3c(String value) {
            data.setJsetf3c(value);
            return this;
        }
        /**
         * <p>jsetf3c</p>
         * <p>Primary Key: No</p>
         * <p>Autoinc field: No</p>
         * <p>Data type: Character string</p>
         * <p>Required: No</p>
         */
        public Builder setJsetf3c(String value, ConditionEnum condition) {
            data.setJsetf3c(value, condition);
            return this;
        }
        /**
         * <p>jsetf4c</p>
         * <p>Primary Key: No</p>
         * <p>Autoinc field: No</p>
         * <p>Data type: Character string</p>
         * <p>Required: No</p>
         */
        public Builder setJsetf4c(String value) {
            data.setJsetf4c(value);
            return this;
        }
        /**
         * <p>jsetf4c</p>
         * <p>Primary Key: No</p>
         * <p>Autoinc field: No</p>
         * <p>Data type: Character string</p>
         * <p>Required: No</p>
         */
        public Builder setJsetf4c(String value, ConditionEnum condition) {
            data.setJsetf4c(value, condition);
            return this;
        }
        /**
         * <p>jsetf5c</p>
         * <p>Primary Key: No</p>
         * <p>Autoinc field: No</p>
         * <p>Data type: Character string</p>
         * <p>Required: No</p>
         */
        public Builder setJsetf5c(String value) {
            data.setJsetf5c(value);
            return this;
        }
        /**
         * <p>jsetf5c</p>
         * <p>Primary Key: No</p>
         * <p>Autoinc field: No</p>
         * <p>Data type: Character string</p>
         * <p>Required: No</p>
         */
        public Builder setJsetf5c(String value, ConditionEnum condition) {
            data.setJsetf5c(value, condition);
            return this;
        }
        /**
         * <p>jsepris</p>
         * <p>Primary Key: No</p>
         * <p>Autoinc field: No</p>
         * <p>Data type: Signed integer</p>
         * <p>Required: Yes</p>
         */
        public Builder setJsepris(short value) {
            data.setJsepris(value);
            return this;
        }
        /**
         * <p>jsepris</p>
         * <p>Primary Key: No</p>
         * <p>Autoinc field: No</p>
         * <p>Data type: Signed integer</p>
         * <p>Required: Yes</p>
         */
        public Builder setJsepris(short value, ConditionEnum condition) {
            data.setJsepris(value, condition);
            return this;
        }
        /**
         * <p>jseplhc</p>
         * <p>Primary Key: No</p>
         * <p>Autoinc field: No</p>
         * <p>Data type: Character string</p>
         * <p>Required: No</p>
         */
        public Builder setJseplhc(String value) {
            data.setJseplhc(value);
            return this;
        }
        /**
         * <p>jseplhc</p>
         * <p>Primary Key: No</p>
         * <p>Autoinc field: No</p>
         * <p>Data type: Character string</p>
         * <p>Required: No</p>
         */
        public Builder setJseplhc(String value, ConditionEnum condition) {
            data.setJseplhc(value, condition);
            return this;
        }
        /**
         * <p>jsefnmc</p>
         * <p>Primary Key: No</p>
         * <p>Autoinc field: No</p>
         * <p>Data type: Character string</p>
         * <p>Required: No</p>
         */
        public Builder setJsefnmc(String value) {
            data.setJsefnmc(value);
            return this;
        }
        /**
         * <p>jsefnmc</p>
         * <p>Primary Key: No</p>
         * <p>Autoinc field: No</p>
         * <p>Data type: Character string</p>
         * <p>Required: No</p>
         */
        public Builder setJsefnmc(String value, ConditionEnum condition) {
            data.setJsefnmc(value, condition);
            return this;
        }
        /**
         * <p>jsechkc</p>
         * <p>Primary Key: No</p>
         * <p>Autoinc field: No</p>
         * <p>Data type: Character string</p>
         * <p>Required: No</p>
         */
        public Builder setJsechkc(String value) {
            data.setJsechkc(value);
            return this;
        }
        /**
         * <p>jsechkc</p>
         * <p>Primary Key: No</p>
         * <p>Autoinc field: No</p>
         * <p>Data type: Character string</p>
         * <p>Required: No</p>
         */
        public Builder setJsechkc(String value, ConditionEnum condition) {
            data.setJsechkc(value, condition);
            return this;
        }
        /**
         * <p>jsepacc</p>
         * <p>Primary Key: No</p>
         * <p>Autoinc field: No</p>
         * <p>Data type: Character string</p>
         * <p>Required: No</p>
         */
        public Builder setJsepacc(String value) {
            data.setJsepacc(value);
            return this;
        }
        /**
         * <p>jsepacc</p>
         * <p>Primary Key: No</p>
         * <p>Autoinc field: No</p>
         * <p>Data type: Character string</p>
         * <p>Required: No</p>
         */
        public Builder setJsepacc(String value, ConditionEnum condition) {
            data.setJsepacc(value, condition);
            return this;
        }
        /**
         * <p>jsepasc</p>
         * <p>Primary Key: No</p>
         * <p>Autoinc field: No</p>
         * <p>Data type: Character string</p>
         * <p>Required: No</p>
         */
        public Builder setJsepasc(String value) {
            data.setJsepasc(value);
            return this;
        }
        /**
         * <p>jsepasc</p>
         * <p>Primary Key: No</p>
         * <p>Autoinc field: No</p>
         * <p>Data type: Character string</p>
         * <p>Required: No</p>
         */
        public Builder setJsepasc(String value, ConditionEnum condition) {
            data.setJsepasc(value, condition);
            return this;
        }
        /**
         * <p>jseinac</p>
         * <p>Primary Key: No</p>
         * <p>Autoinc field: No</p>
         * <p>Data type: Character string</p>
         * <p>Required: No</p>
         */
        public Builder setJseinac(String value) {
            data.setJseinac(value);
            return this;
        }
        /**
         * <p>jseinac</p>
         * <p>Primary Key: No</p>
         * <p>Autoinc field: No</p>
         * <p>Data type: Character string</p>
         * <p>Required: No</p>
         */
        public Builder setJseinac(String value, ConditionEnum condition) {
            data.setJseinac(value, condition);
            return this;
        }
        /**
         * <p>jsechakeyi</p>
         * <p>Primary Key: No</p>
         * <p>Autoinc field: No</p>
         * <p>Data type: Signed long integer</p>
         * <p>Required: No</p>
         */
        public Builder setJsechakeyi(int value) {
            // This last setter pair covers column index 20 and, like the others, only forwards to
            // the record.
            data.setJsechakeyi(value);
            return this;
        }
        /**
         * <p>jsechakeyi</p>
         * <p>Primary Key: No</p>
         * <p>Autoinc field: No</p>
         * <p>Data type: Signed long integer</p>
         * <p>Required: No</p>
         */
        public Builder setJsechakeyi(int value, ConditionEnum condition) {
            // Chains like the rest, with the value and the condition checked and stored only by
            // the record's conditional setter.
            data.setJsechakeyi(value, condition);
            return this;
        }
    }
}
