/*
 * Represents one row of the "szf" table as a mutable dataset with two string key fields and two
 * int fields. Fields can be reached by named accessors or by index through the generic get and set
 * methods. The static FIELDINFO and TABLEINFO describe the columns, and the index constants match
 * positions in FIELDINFO and the switch cases. Every setter records its field index in
 * modifiedFields, and the condition overloads also store a ConditionEnum in fieldConditions, so
 * the inherited state shows which fields were set and how. SzfKeyObj carries the same two key
 * fields: createKeyObj builds one from a row, and a constructor builds a row from one. The nested
 * Builder assembles instances on a private copy.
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

public final class SzfData extends DataSet implements Cloneable, CMHashable {

    private static final long serialVersionUID = 1L;
    public static final int SZF_SZFFNTC_IDX = 0;
    public static final int SZF_SZFCHRC_IDX = 1;
    public static final int SZF_SZFVHPI_IDX = 2;
    public static final int SZF_SZFLSPI_IDX = 3;

    /**
     * Column metadata indexed by the _IDX constants. Positions here must match those constants and
     * the switch cases below, because the index-based metadata methods read FIELDINFO[nIdx]
     * directly and throw ArrayIndexOutOfBoundsException for any index outside 0..3.
     */
    public static final FieldInfo[] FIELDINFO = new FieldInfo[] {new FieldInfo(0, 1, 14, "szffntc", 64, 0), new FieldInfo(1, 1, 14, "szfchrc", 1, 0), new FieldInfo(2, 0, 2, "szfvhpi", 0, 0), new FieldInfo(3, 0, 2, "szflspi", 0, 0)};

    public static final TableInfo TABLEINFO = new TableInfo("szf", FIELDINFO, 0);

    /**
     * Indices of the two key fields, szffntc and szfchrc. getKeyList returns this array.
     */
    private final static int[] KEYLIST = new int[] {0, 1};

    /**
     * clear() starts both key strings as empty strings rather than null.
     */
    private String szffntc;
    private String szfchrc;
    private int szfvhpi;
    private int szflspi;

    /**
     * Starts with all values at their defaults and no field marked modified.
     */
    public SzfData() { 
        super();
        clear();
    }

    /**
     * Copies both key values from the key object and leaves the two int fields at zero.
     * modifiedFields is cleared again before marking, so only the key-list indices 0 and 1 end up
     * marked.
     */
    public SzfData(SzfKeyObj key) { 
        super();
        clear();
        this.szffntc = key.getSzffntc();
        this.szfchrc = key.getSzfchrc();
        modifiedFields.clear();
        for(int field : getKeyList()) {
            modifiedFields.add(field);
        }
    }

    /**
     * Sets both key fields without going through the setters and marks indices 0 and 1 as
     * modified.
     */
    public SzfData(String szffntc, String szfchrc) {
        super();
        clear();        
        this.szffntc = szffntc;
        this.szfchrc = szfchrc;
        modifiedFields.add(SZF_SZFFNTC_IDX);
        modifiedFields.add(SZF_SZFCHRC_IDX);
    }

    /**
     * Copy constructor used by clone() and the Builder. assign copies the four values plus the
     * modified-field, condition and not-bindable entries of the source.
     */
    public SzfData(SzfData dataset) {
        super();
        assign(dataset);
    }

    public SzfData clone() {
        return new SzfData(this);
    }

    /**
     * Static counterparts of the instance metadata methods, usable without an instance. Each one
     * reads FIELDINFO at the given index.
     */
    public static int numSzfFields() {
        return FIELDINFO.length;
    }
    
    public static int getSzfFieldType(int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    public static String getSzfFieldName(int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    public static int getSzfFieldFlags(int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    public static int getSzfFieldLength(int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * Maps a column name to its index through indexOf. A result of -1 means no field matched and
     * becomes an IllegalArgumentException, so callers never receive -1.
     */
    public static int findSzfField(String fieldName) {
        int idx = indexOf(SzfData.class, fieldName);
        if(idx != -1) {
            return idx; 
        }
        throw new IllegalArgumentException("Illegal field name: " + fieldName);
    }
    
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
     * Returns a blank instance of the same type, with nothing marked modified.
     */
    public SzfData createDataSet() {
        return new SzfData();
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
     * The reference list lives in SzfDataRef, where it is an empty array.
     */
    public TableRefInfo[] getTableRefInfo() {
        return SzfDataRef.TABLEREFINFO;
    }

    /**
     * Requires a non-null SzfData; any other AbstractDataSet type throws IllegalArgumentException.
     * Each tracking collection is cleared before copying, so afterwards this object holds exactly
     * the source's entries. A null collection on the source leaves the matching one empty here.
     */
    public void assign(AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        
        if(value instanceof SzfData) {
            SzfData dataset = (SzfData)value;
            this.szffntc = dataset.szffntc;
            this.szfchrc = dataset.szfchrc;
            this.szfvhpi = dataset.szfvhpi;
            this.szflspi = dataset.szflspi;
            modifiedFields.clear();
            if(dataset.getModifiedFields() != null) {
                this.modifiedFields.addAll(dataset.getModifiedFields());
            }
            fieldConditions.clear();
            if(dataset.getFieldConditions() != null) {
                this.fieldConditions.putAll(dataset.getFieldConditions());
            }
            notBindableFields.clear();
            if(dataset.getNotBindableFields() != null) {
                this.notBindableFields.addAll(dataset.getNotBindableFields());
            }
        } else {
            throw new IllegalArgumentException("Expected SzfData");
        }
    }

    /**
     * Resets the values to empty strings and zero and clears modifiedFields. fieldConditions and
     * notBindableFields are left as they are.
     */
    public void clear() {
        modifiedFields.clear();
        this.szffntc = "";
        this.szfchrc = "";
        this.szfvhpi = 0;
        this.szflspi = 0;
    }

    /**
     * Compares all four values. Modification marks and conditions are ignored, so two rows with
     * the same values but different marks are equal.
     */
    public boolean equals(Object value) {
        if(this == value) return true;
        if(value instanceof SzfData) {
            SzfData other = (SzfData)value;
            return Objects.equals(this.szffntc, other.szffntc) &&
                   Objects.equals(this.szfchrc, other.szfchrc) &&
                   this.szfvhpi == other.szfvhpi &&
                   this.szflspi == other.szflspi;
        }
        return false;
    }

    /**
     * Folds high-order bits into the low ones by XOR with unsigned right shifts, so hash tables
     * that index on low bits still see differences in the upper half.
     */
    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    /**
     * Hashes only the two key fields, which stays consistent with equals because equal rows share
     * both keys. The szfchrc hash is shifted left 16 bits so it lands in the upper half. For
     * szfchrc "A" the term is 65 << 16 = 4259840, which is XORed with the szffntc hash before
     * smear.
     */
    public int hashCode() {
        return smear(this.szffntc.hashCode() ^ (this.szfchrc.hashCode() << 16));
    }

    // Access methods for long fields ******************************************************************

    public int getLongField(int nIdx) {
        // Serves the two int columns. String indices and unknown indices throw
        // IllegalArgumentException with DATASET_TYPE_MISMATCH.
        switch(nIdx) {
        case SZF_SZFVHPI_IDX:
            return this.szfvhpi;
        case SZF_SZFLSPI_IDX:
            return this.szflspi;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    public void setLongField(int nIdx, int value) {
        // Checked before the switch, so a non-writeable dataset fails before any value changes.
        // The index is marked modified only after a valid case, because the default branch throws
        // first.
        assertIsWriteable();
        switch(nIdx) {
        case SZF_SZFVHPI_IDX:
            this.szfvhpi = value; break;
        case SZF_SZFLSPI_IDX:
            this.szflspi = value; break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    // Access methods for String fields *****************************************************************
    
    public String getStringField(int nIdx) {
        // Returns the stored string. Indices 2 and 3 hold ints and throw here.
        switch(nIdx) {
        case SZF_SZFFNTC_IDX:
            return this.szffntc;
        case SZF_SZFCHRC_IDX:
            return this.szfchrc;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    public void setStringField(int nIdx, String value) {
        assertIsWriteable();
        // null is rejected before the switch, so this method never stores null in a key field.
        SafeGuard.notNull(value, "Set method called with null value");
        switch(nIdx) {
        case SZF_SZFFNTC_IDX:
            this.szffntc = value; break;
        case SZF_SZFCHRC_IDX:
            this.szfchrc = value; break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    // Access methods for numeric fields ****************************************************************

    public int getNumericField(int nIdx) {
        // Returns the same int columns as getLongField and throws the same exception for any other
        // index.
        switch(nIdx) {
        case SZF_SZFVHPI_IDX:
            return this.szfvhpi;
        case SZF_SZFLSPI_IDX:
            return this.szflspi;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    // Key methods **************************************************************************************
    
    public SzfKeyObj createKeyObj() {
        // Builds a key from the current key values only. The int fields, marks and conditions are
        // not carried over.
        return new SzfKeyObj(this.szffntc, this.szfchrc);
    }

    public int[] getKeyList() {
        return KEYLIST;
    }

    // Field access by field ****************************************************************************

    public void setSzffntc(String value) {
        // The null check runs before the writeable check, the reverse of setStringField. Index 0
        // is marked only after both checks pass.
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.szffntc = value;
        modifiedFields.add(0);
    }

    public String getSzffntc() {
        return szffntc;
    }

    /**
     * Runs the plain setter first, so the condition is stored only when the value was accepted.
     */
    public void setSzffntc(String value, ConditionEnum condition) {
        setSzffntc(value);
        fieldConditions.put(0, condition);
    }

    public void setSzfchrc(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.szfchrc = value;
        modifiedFields.add(1);
    }

    public String getSzfchrc() {
        return szfchrc;
    }

    public void setSzfchrc(String value, ConditionEnum condition) {
        setSzfchrc(value);
        fieldConditions.put(1, condition);
    }

    /**
     * The int setters have no null check; they mark their index after the writeable check.
     */
    public void setSzfvhpi(int value) {
        assertIsWriteable();
        this.szfvhpi = value;
        modifiedFields.add(2);
    }

    public int getSzfvhpi() {
        return szfvhpi;
    }

    public void setSzfvhpi(int value, ConditionEnum condition) {
        setSzfvhpi(value);
        fieldConditions.put(2, condition);
    }

    public void setSzflspi(int value) {
        assertIsWriteable();
        this.szflspi = value;
        modifiedFields.add(3);
    }

    public int getSzflspi() {
        return szflspi;
    }

    public void setSzflspi(int value, ConditionEnum condition) {
        setSzflspi(value);
        fieldConditions.put(3, condition);
    }

    /**
     * Collects changes on its own SzfData and hands out copies. A built object and the builder
     * therefore never share state, and the builder can go on producing further objects.
     */
    public static final class Builder {

        private final SzfData data;

        public Builder() {
            this.data = new SzfData();
        }

        /**
         * Clones the given data, so later builder calls do not alter the caller's instance.
         */
        public Builder(SzfData data) {
            this.data = data.clone();
        }

        /**
         * Returns a fresh clone on each call; two build() calls give equal but separate objects.
         */
        public SzfData build() {
            return data.clone();
        }

        public Builder setSzffntc(String value) {
            data.setSzffntc(value);
            return this;
        }

        public Builder setSzffntc(String value, ConditionEnum condition) {
            data.setSzffntc(value, condition);
            return this;
        }

        public Builder setSzfchrc(String value) {
            data.setSzfchrc(value);
            return this;
        }

        public Builder setSzfchrc(String value, ConditionEnum condition) {
            data.setSzfchrc(value, condition);
            return this;
        }

        public Builder setSzfvhpi(int value) {
            data.setSzfvhpi(value);
            return this;
        }

        public Builder setSzfvhpi(int value, ConditionEnum condition) {
            data.setSzfvhpi(value, condition);
            return this;
        }

        public Builder setSzflspi(int value) {
            data.setSzflspi(value);
            return this;
        }

        public Builder setSzflspi(int value, ConditionEnum condition) {
            data.setSzflspi(value, condition);
            return this;
        }
    
    }


}
