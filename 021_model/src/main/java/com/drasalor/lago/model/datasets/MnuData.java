/*
 * Holds one row of the mnu table as seven typed values and tracks, per field index, which values
 * were set and under which condition. Values are read and written either through named accessors
 * or through index-based methods that switch on the *_IDX constants. Every successful write adds
 * the index to modifiedFields, and the condition variants also store a ConditionEnum in
 * fieldConditions. The static FIELDINFO and TABLEINFO describe the columns in index order, and
 * KEYLIST marks field 0 as the only key, which MnuKeyObj carries on its own. Builder assembles
 * rows on a private copy and hands out clones.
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

/**Dataset for table mnu **/
public final class MnuData extends DataSet implements Cloneable, CMHashable {
    private static final long serialVersionUID = 1L;

    /**Defines field index for field mnukeys **/
    public static final int MNU_MNUKEYS_IDX           = 0;
    /**Defines field index for field mnuktykeyi **/
    public static final int MNU_MNUKTYKEYI_IDX        = 1;
    /**Defines field index for field mnumnukeys **/
    public static final int MNU_MNUMNUKEYS_IDX        = 2;
    /**Defines field index for field mnutyps **/
    public static final int MNU_MNUTYPS_IDX           = 3;
    /**Defines field index for field mnubezc **/
    public static final int MNU_MNUBEZC_IDX           = 4;
    /**Defines field index for field mnuflgi **/
    public static final int MNU_MNUFLGI_IDX           = 5;
    /**Defines field index for field mnuinac **/
    public static final int MNU_MNUINAC_IDX           = 6;

    
    /**
     * Entries are ordered by field index, so FIELDINFO[n] describes the field whose *_IDX constant
     * is n. Every index-based metadata getter relies on that order, as do the switch cases of the
     * field accessors.
     */
    public static final FieldInfo[] FIELDINFO = new FieldInfo[]{
        new FieldInfo(0, 1, 1, "mnukeys", 0, 0),
        new FieldInfo(1, 8, 2, "mnuktykeyi", 0, 0),
        new FieldInfo(2, 10, 1, "mnumnukeys", 0, 0),
        new FieldInfo(3, 0, 1, "mnutyps", 0, 0),
        new FieldInfo(4, 0, 14, "mnubezc", 40, 0),
        new FieldInfo(5, 2, 2, "mnuflgi", 0, 0),
        new FieldInfo(6, 2, 14, "mnuinac", 100, 0)
    };
    /**
     * Table metadata built from the same FIELDINFO array and shared by every instance through
     * getTableInfo.
     */
    public static final TableInfo TABLEINFO = new TableInfo("mnu", FIELDINFO, 0);
    /**
     * Field 0 (mnukeys) alone forms the key. getKeyList hands out this same array on every call,
     * and the MnuKeyObj constructor uses it to decide which indices start out modified.
     */
    private static final int[] KEYLIST = {0};
    
    
    /**Value of field mnukeys */
    private short mnukeys;
    /**Value of field mnuktykeyi */
    private int mnuktykeyi;
    /**Value of field mnumnukeys */
    private short mnumnukeys;
    /**Value of field mnutyps */
    private short mnutyps;
    /**Value of field mnubezc */
    private String mnubezc;
    /**Value of field mnuflgi */
    private int mnuflgi;
    /**Value of field mnuinac */
    private String mnuinac;


    /**
     * Starts with zero numbers, empty strings and no modified fields.
     */
    public MnuData() {
        this.clear();
    }
    
    /**
     * Builds a row holding only the key taken from a MnuKeyObj; a null key fails with a
     * NullPointerException at getMnukeys.
     */
    public MnuData(final MnuKeyObj key) {
        this.clear();
        this.mnukeys = key.getMnukeys();
        // Resetting and then refilling from KEYLIST leaves exactly index 0 marked as modified,
        // whatever the key object itself had marked.
        this.modifiedFields.clear();
        for(final int field : this.getKeyList()) {
            this.modifiedFields.add(field);
        }
    }


    /**
     * Marks only the key field as modified, so the other six stay at their cleared defaults and
     * unmarked.
     */
    public MnuData(final short mnukeys) {
        this.clear();
        this.mnukeys = mnukeys;
        this.modifiedFields.add(MNU_MNUKEYS_IDX);
    }


    /**
     * Copies the values and all three tracking collections from another row through assign; the
     * two String values are shared references to immutable objects.
     */
    public MnuData(final MnuData dataset) {
        this.assign(dataset);
    }
    
    /**
     * Returns a new row through the copy constructor, so later writes to either object's fields do
     * not reach the other.
     */
    @Override
    public MnuData clone() {
        return new MnuData(this);
    }    


    /**
     * Static counterparts of the instance metadata getters below. An index outside 0..6 raises
     * ArrayIndexOutOfBoundsException rather than the type-mismatch error of the field accessors.
     */
    public static int numMnuFields() {
        return FIELDINFO.length;
    }


    public static int getMnuFieldType(final int nIdx) {
        return FIELDINFO[nIdx].getType();
    }


    public static String getMnuFieldName(final int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    
    public static int getMnuFieldFlags(final int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    
    public static int getMnuFieldLength(final int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }
    
    
    /**
     * Turns the -1 that indexOf returns for an unknown name into an IllegalArgumentException, so
     * callers get either a usable index or an exception.
     */
    public static int findMnuField(final String fieldName) {
        final int foundIdx = indexOf(MnuData.class, fieldName);
        if(foundIdx!=-1) {
            return foundIdx;
        }
        throw new IllegalArgumentException("Illegal field name: " + fieldName);
    }  


    /**
     * The instance versions read the same static FIELDINFO, so every MnuData gives identical
     * answers.
     */
    public int numFields() {
        return FIELDINFO.length;
    }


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
    
    
    /**
     * Returns a fresh empty row, not a copy of this one; clone is the way to copy.
     */
    @Override
    public MnuData createDataSet() {
        return new MnuData();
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
    
    
    /**
     * Returns the shared array from MnuDataRef, the same instance on each call.
     */
    @Override 
    public TableRefInfo[] getTableRefInfo() {
        return MnuDataRef.TABLEREFINFO;
    }

    
    /**
     * Copies all seven values and replaces this row's modified fields, conditions and non-bindable
     * fields with the source's. A source collection reported as null leaves the matching one
     * empty. Any other AbstractDataSet type, MnuKeyObj included, is rejected with
     * IllegalArgumentException.
     */
    @Override 
    public void assign(final AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        if(value instanceof final MnuData dataset) {
            this.mnukeys = dataset.mnukeys;
            this.mnuktykeyi = dataset.mnuktykeyi;
            this.mnumnukeys = dataset.mnumnukeys;
            this.mnutyps = dataset.mnutyps;
            this.mnubezc = dataset.mnubezc;
            this.mnuflgi = dataset.mnuflgi;
            this.mnuinac = dataset.mnuinac;
            
            this.modifiedFields.clear();
            if(dataset.getModifiedFields() != null) {
                this.modifiedFields.addAll(dataset.getModifiedFields());
            }
            this.fieldConditions.clear();
            if(dataset.getFieldConditions() != null) {
                this.fieldConditions.putAll(dataset.getFieldConditions());
            }
            this.notBindableFields.clear();
            if(dataset.getNotBindableFields() != null) {
                this.notBindableFields.addAll(dataset.getNotBindableFields());
            }
        } else {
            throw new IllegalArgumentException("Expected MnuData");
        }
    }

    
    /**
     * Resets the values to zero or the empty string and empties modifiedFields, but leaves
     * fieldConditions and notBindableFields as they were. Constructors call it first so that new
     * rows start with non-null strings.
     */
    @Override    
    public void clear() {
        this.modifiedFields.clear();
        this.mnukeys = 0;
        this.mnuktykeyi = 0;
        this.mnumnukeys = 0;
        this.mnutyps = 0;
        this.mnubezc = "";
        this.mnuflgi = 0;
        this.mnuinac = "";
    }


    /**
     * Compares all seven values, using Objects.equals for the strings, but ignores modified fields
     * and conditions. Two rows with the same data but different tracking are therefore equal.
     */
    @Override
    public boolean equals(final Object value) {
        if( this == value) {
            return true;
        }
        if(value instanceof final MnuData other) {
            return this.mnukeys == other.mnukeys &&
                   this.mnuktykeyi == other.mnuktykeyi &&
                   this.mnumnukeys == other.mnumnukeys &&
                   this.mnutyps == other.mnutyps &&
                   Objects.equals(this.mnubezc, other.mnubezc) &&
                   this.mnuflgi == other.mnuflgi &&
                   Objects.equals(this.mnuinac, other.mnuinac);
        }    
        return false;
    }  
    
    
    /**
     * Spreads the high bits of the hash into the low bits by XOR with right shifts. Values below
     * 16 pass unchanged because every shift leaves 0, while 16 becomes 16 ^ (16 >>> 4) = 17.
     */
    @SuppressWarnings("boxing")
    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }
    
    
    /**
     * Hashes only mnukeys, which stays consistent with equals because equal rows must share that
     * key. Rows that differ only in other fields collide.
     */
    @Override
    public int hashCode() {
        return smear(Integer.hashCode(this.mnukeys));
    }
    

    /**
     * Returns the raw key widened to int with no smearing, so a key of 16 gives 16 here but 17
     * from hashCode, and negative keys stay negative.
     */
    public int getCMHash() {
        return this.mnukeys;
    }
    
    
    /**Get Field with index idx - data type = short
     * @param nIdx - index of field
     * @return short values
     */
    public short getShortField(final int nIdx) {
        short value;
        // Only the short-typed fields 0, 2 and 3 are served. The int and String indices, and any
        // index outside 0..6, fall to the default and raise the type-mismatch
        // IllegalArgumentException.
        switch(nIdx) {
        case MNU_MNUKEYS_IDX:
            value = this.mnukeys;
            break;
        case MNU_MNUMNUKEYS_IDX:
            value = this.mnumnukeys;
            break;
        case MNU_MNUTYPS_IDX:
            value = this.mnutyps;
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return value;
    }
        
    
    /**Set Field with index idx - data type = short
     * @param nIdx - index of field 
     * @param value - short value to set
     */
    public void setShortField(final int nIdx, final short value) {
        // The writability check runs before the switch. The index is added to modifiedFields only
        // after a matching case, so a rejected index leaves the tracking set unchanged.
        this.assertIsWriteable();
        switch(nIdx) {
        case MNU_MNUKEYS_IDX:
            this.mnukeys = value;
            break;
        case MNU_MNUMNUKEYS_IDX:
            this.mnumnukeys = value;
            break;
        case MNU_MNUTYPS_IDX:
            this.mnutyps = value;
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        this.modifiedFields.add(nIdx);
    }

    
    /**Get Field with index idx - data type = int
     * @param nIdx - index of field
     * @return int values
     */
    public int getLongField(final int nIdx) {
        int value;
        // Serves the two int fields, indices 1 and 5. The short fields are rejected here, while
        // getNumericField accepts both kinds.
        switch(nIdx) {
        case MNU_MNUKTYKEYI_IDX:
            value = this.mnuktykeyi;
            break;
        case MNU_MNUFLGI_IDX:
            value = this.mnuflgi;
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return value;
    }
        
    
    /**Set Field with index idx - data type = int
     * @param nIdx - index of field 
     * @param value - int value to set
     */
    public void setLongField(final int nIdx, final int value) {
        // Same order as setShortField: the writability check, then the assignment, then tracking,
        // which happens only for a valid index.
        this.assertIsWriteable();
        switch(nIdx) {
        case MNU_MNUKTYKEYI_IDX:
            this.mnuktykeyi = value;
            break;
        case MNU_MNUFLGI_IDX:
            this.mnuflgi = value;
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        this.modifiedFields.add(nIdx);
    }


    /**Get Field with index idx - data type = String
     * @param nIdx - index of field
     * @return String values
     */
    public String getStringField(final int nIdx) {
        String value;
        // Serves indices 4 and 6 and returns the stored string, which is the empty string after
        // clear.
        switch(nIdx) {
        case MNU_MNUBEZC_IDX:
            value = this.mnubezc;
            break;
        case MNU_MNUINAC_IDX:
            value = this.mnuinac;
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return value;
    }
        
    
    /**Set Field with index idx - data type = String
     * @param nIdx - index of field 
     * @param value - String value to set
     */
    public void setStringField(final int nIdx, final String value) {
        this.assertIsWriteable();
        // Here the writability check comes before the null check, while setMnubezc and setMnuinac
        // do them in the reverse order; both checks run before the index is examined.
        SafeGuard.notNull(value, "Set method called with null value");
        switch(nIdx) {
        case MNU_MNUBEZC_IDX:
            this.mnubezc = value;
            break;
        case MNU_MNUINAC_IDX:
            this.mnuinac = value;
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        this.modifiedFields.add(nIdx);
    }


    public int getNumericField(final int nIdx) {
        int value;
        // Widens every numeric field, int or short, to int; for example, a mnutyps of 3 comes back
        // as 3. Only the two String fields, 4 and 6, fall to the default and throw.
        switch(nIdx) {
        case MNU_MNUKTYKEYI_IDX:
            value = this.mnuktykeyi;
            break;
        case MNU_MNUFLGI_IDX:
            value = this.mnuflgi;
            break;
        case MNU_MNUMNUKEYS_IDX:
            value = this.mnumnukeys;
            break;
        case MNU_MNUTYPS_IDX:
            value = this.mnutyps;
            break;
        case MNU_MNUKEYS_IDX:
            value = this.mnukeys;
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return value;
    }

      
    /**
     * Builds the key from mnukeys alone, so rows that differ only in non-key fields yield equal
     * key objects.
     */
    @Override
    public MnuKeyObj createKeyObj() {
        return new MnuKeyObj(this.mnukeys);
    }


    @Override
    public int[] getKeyList() {
        return KEYLIST;
    }
    
        
    /**
     * Each plain setter runs the writability check, stores the value and marks its index modified.
     * It does not touch fieldConditions, so a condition set earlier for the same field stays in
     * place.
     */
    public void setMnukeys(final short value) {
        this.assertIsWriteable();
        this.mnukeys = value;
        this.modifiedFields.add(MNU_MNUKEYS_IDX);
    }

    
    public short getMnukeys() {
        return this.mnukeys;
    }
    
    
    /**
     * Each condition variant stores the value through the plain setter first, so the index is
     * marked modified, and then records the condition for that index, replacing any previous one.
     */
    public void setMnukeys(final short value, final ConditionEnum condition) {
        this.setMnukeys(value);
        this.fieldConditions.put(MNU_MNUKEYS_IDX, condition);
    }

        
    public void setMnuktykeyi(final int value) {
        this.assertIsWriteable();
        this.mnuktykeyi = value;
        this.modifiedFields.add(MNU_MNUKTYKEYI_IDX);
    }

    
    public int getMnuktykeyi() {
        return this.mnuktykeyi;
    }
    
    
    public void setMnuktykeyi(final int value, final ConditionEnum condition) {
        this.setMnuktykeyi(value);
        this.fieldConditions.put(MNU_MNUKTYKEYI_IDX, condition);
    }

        
    public void setMnumnukeys(final short value) {
        this.assertIsWriteable();
        this.mnumnukeys = value;
        this.modifiedFields.add(MNU_MNUMNUKEYS_IDX);
    }

    
    public short getMnumnukeys() {
        return this.mnumnukeys;
    }
    
    
    public void setMnumnukeys(final short value, final ConditionEnum condition) {
        this.setMnumnukeys(value);
        this.fieldConditions.put(MNU_MNUMNUKEYS_IDX, condition);
    }

        
    public void setMnutyps(final short value) {
        this.assertIsWriteable();
        this.mnutyps = value;
        this.modifiedFields.add(MNU_MNUTYPS_IDX);
    }

    
    public short getMnutyps() {
        return this.mnutyps;
    }
    
    
    public void setMnutyps(final short value, final ConditionEnum condition) {
        this.setMnutyps(value);
        this.fieldConditions.put(MNU_MNUTYPS_IDX, condition);
    }
    

    /**
     * Rejects null before the writability check, which keeps the String fields non-null;
     * setMnuinac uses the same order.
     */
    public void setMnubezc(final String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        this.assertIsWriteable();
        this.mnubezc = value;
        this.modifiedFields.add(MNU_MNUBEZC_IDX);
    }

    
    public String getMnubezc() {
        return this.mnubezc;
    }
    
    
    public void setMnubezc(final String value, final ConditionEnum condition) {
        this.setMnubezc(value);
        this.fieldConditions.put(MNU_MNUBEZC_IDX, condition);
    }

        
    public void setMnuflgi(final int value) {
        this.assertIsWriteable();
        this.mnuflgi = value;
        this.modifiedFields.add(MNU_MNUFLGI_IDX);
    }

    
    public int getMnuflgi() {
        return this.mnuflgi;
    }
    
    
    public void setMnuflgi(final int value, final ConditionEnum condition) {
        this.setMnuflgi(value);
        this.fieldConditions.put(MNU_MNUFLGI_IDX, condition);
    }

        
    public void setMnuinac(final String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        this.assertIsWriteable();
        this.mnuinac = value;
        this.modifiedFields.add(MNU_MNUINAC_IDX);
    }

    
    public String getMnuinac() {
        return this.mnuinac;
    }
    
    
    public void setMnuinac(final String value, final ConditionEnum condition) {
        this.setMnuinac(value);
        this.fieldConditions.put(MNU_MNUINAC_IDX, condition);
    }

    
    /**
     * Works on a private MnuData. The constructor that takes a row clones it, so the caller's
     * object is never changed. build returns a further clone, so the builder can keep being
     * changed or reused without altering rows it has already produced.
     */
    public static final class Builder {

        private final MnuData data;
        
        public Builder() {
            this.data = new MnuData();
        }
        public Builder(final MnuData data) {
            this.data = data.clone();
        }    
        public MnuData build() {
            return this.data.clone();
        }
        /**
         * Each setter forwards to the row's own setter, so its checks and modified-field tracking
         * apply unchanged, and returns this for chaining.
         */
        public Builder setMnukeys(final short value) {
            this.data.setMnukeys(value);
            return this;
        }
        public Builder setMnukeys(final short value, final ConditionEnum condition) {
            this.data.setMnukeys(value, condition);
            return this;
        }
        public Builder setMnuktykeyi(final int value) {
            this.data.setMnuktykeyi(value);
            return this;
        }
        public Builder setMnuktykeyi(final int value, final ConditionEnum condition) {
            this.data.setMnuktykeyi(value, condition);
            return this;
        }
        public Builder setMnumnukeys(final short value) {
            this.data.setMnumnukeys(value);
            return this;
        }
        public Builder setMnumnukeys(final short value, final ConditionEnum condition) {
            this.data.setMnumnukeys(value, condition);
            return this;
        }
        public Builder setMnutyps(final short value) {
            this.data.setMnutyps(value);
            return this;
        }
        public Builder setMnutyps(final short value, final ConditionEnum condition) {
            this.data.setMnutyps(value, condition);
            return this;
        }
        public Builder setMnubezc(final String value) {
            this.data.setMnubezc(value);
            return this;
        }
        public Builder setMnubezc(final String value, final ConditionEnum condition) {
            this.data.setMnubezc(value, condition);
            return this;
        }
        public Builder setMnuflgi(final int value) {
            this.data.setMnuflgi(value);
            return this;
        }
        public Builder setMnuflgi(final int value, final ConditionEnum condition) {
            this.data.setMnuflgi(value, condition);
            return this;
        }
        public Builder setMnuinac(final String value) {
            this.data.setMnuinac(value);
            return this;
        }
        public Builder setMnuinac(final String value, final ConditionEnum condition) {
            this.data.setMnuinac(value, condition);
            return this;
        }
    } 
}
