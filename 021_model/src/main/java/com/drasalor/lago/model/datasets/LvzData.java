/*
 * Holds one row of table "lvz": three int key columns, a Date and a String, together with
 * per-field modified flags, conditions and non-bindable fields. Named and index-based setters call
 * assertIsWriteable and mark the field index in modifiedFields, and those for the date and the
 * string reject null. Constructors, clear and assign write the fields directly. The key triple
 * listed in KEYLIST converts to and from LvzKeyObj, getTableRefInfo exposes the references
 * declared in LvzDataRef, and the nested Builder edits a private copy and hands out further
 * copies.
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

public final class LvzData extends DataSet implements Cloneable, CMHashable {

    private static final long serialVersionUID = 1L;

    public static final int LVZ_LVZLISKEYI_IDX = 0;
    public static final int LVZ_LVZSTOKEYI_IDX = 1;
    public static final int LVZ_LVZKVTKEYI_IDX = 2;
    public static final int LVZ_LVZDLAD_IDX = 3;
    public static final int LVZ_LVZNLBC_IDX = 4;

    /**
     * Order matches the LVZ_*_IDX constants. The typed accessors treat indices 0 to 2 as ints, 3
     * as the Date and 4 as the String.
     */
    public static final FieldInfo[] FIELDINFO = {
        new FieldInfo(0, 1, 2, "lvzliskeyi", 0, 0),
        new FieldInfo(1, 1, 2, "lvzstokeyi", 0, 0),
        new FieldInfo(2, 1, 2, "lvzkvtkeyi", 0, 0),
        new FieldInfo(3, 2, 8, "lvzdlad", 0, 0),
        new FieldInfo(4, 2, 14, "lvznlbc", 80, 0) };

    /**
     * Besides the table name and fields, this carries LagoDbVersionEnum.LAGO_6_4_1.value where
     * LvaKeyObj passes 0.
     */
    public static final TableInfo   TABLEINFO               = new TableInfo("lvz", FIELDINFO, LagoDbVersionEnum.LAGO_6_4_1.value);

    /**
     * The first three columns form the key, in the same order LvzKeyObj takes them.
     */
    private static final int[] KEYLIST = new int[] {LVZ_LVZLISKEYI_IDX, LVZ_LVZSTOKEYI_IDX, LVZ_LVZKVTKEYI_IDX};

    /* Field membervariables */
    private       int       lvzliskeyi;
    private       int       lvzstokeyi;
    private       int       lvzkvtkeyi;
    private       Date      lvzdlad;
    private       String    lvznlbc;

    /**
     * clear supplies the defaults: zero keys, a fresh Date holding the time of CMDate's default
     * date, an empty string, and nothing marked as modified.
     */
    public LvzData() {
        clear();
    }

    /**
     * Copies only the key triple, so exactly the indices in KEYLIST end up marked while the date
     * and string keep the defaults from clear. This pairs with createKeyObj: a row built from a
     * key yields an equal key back. A null argument throws NullPointerException at the first
     * getter.
     */
    public LvzData(final LvzKeyObj lvzKeyObj) {
        clear();
        this.lvzliskeyi = lvzKeyObj.getLvzliskeyi();
        this.lvzstokeyi = lvzKeyObj.getLvzstokeyi();
        this.lvzkvtkeyi = lvzKeyObj.getLvzkvtkeyi();
        modifiedFields.clear();
        for (int keyIdx : getKeyList()) {
        	modifiedFields.add(keyIdx);
        }
    }

    /**
     * Marks the three key fields only; the date and string stay at the unmarked defaults.
     */
    public LvzData(final int lvzliskeyi, final int lvzstokeyi, final int lvzkvtkeyi) {
        clear();
        this.lvzliskeyi = lvzliskeyi;
        this.lvzstokeyi = lvzstokeyi;
        this.lvzkvtkeyi = lvzkvtkeyi;
        modifiedFields.add(LVZ_LVZLISKEYI_IDX);
        modifiedFields.add(LVZ_LVZSTOKEYI_IDX);
        modifiedFields.add(LVZ_LVZKVTKEYI_IDX);
    }

    /**
     * assign copies the Date reference, so the new row and the source share one Date object.
     */
    public LvzData(final LvzData dataset) {
        assign(dataset);
    }

    /**
     * Through assign, the clone shares the Date object with the original, so changing it in place
     * via getLvzdlad shows in both.
     */
    @Override
    public LvzData clone() {
        return new LvzData(this);
    }

    public static int numLvzFields() {
        return FIELDINFO.length;
    }

    public static int getLvzFieldType(final int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    public static String getLvzFieldName(final int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    public static int getLvzFieldFlags(final int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    public static int getLvzFieldLength(final int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }
    
    /**
     * Turns the -1 result of indexOf into an IllegalArgumentException naming the field.
     */
    public static int findLvzField(String fieldName) {
    	final int searchIdx = indexOf(LvzData.class, fieldName);
    	if ( searchIdx != -1 ) {
    		return searchIdx;
    	}
    	throw new IllegalArgumentException("Illegal field name: " + fieldName);
    }

    public int numFields() {
        return FIELDINFO.length;
    }

    /**
     * The instance accessors read the same FIELDINFO as the static getLvz* helpers, so both give
     * identical answers for an index.
     */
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
    public LvzData createDataSet() {
            return new LvzData();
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
        return LvzDataRef.TABLEREFINFO;
    }

    /**
     * Same replace-not-merge copy as the setters' tracking, but it writes the fields directly and
     * does not call assertIsWriteable.
     */
    public void assign(final AbstractDataSet assignDS) {
        SafeGuard.notNull(assignDS, "DataSet to assign missing");
        if (!(assignDS instanceof LvzData assignDSTyped)) {
            throw new IllegalArgumentException("Expected LvzData");
        }
        lvzliskeyi = assignDSTyped.lvzliskeyi;
        lvzstokeyi = assignDSTyped.lvzstokeyi;
        lvzkvtkeyi = assignDSTyped.lvzkvtkeyi;
        lvzdlad = assignDSTyped.lvzdlad;
        lvznlbc = assignDSTyped.lvznlbc;
        modifiedFields.clear();
        if (assignDSTyped.getModifiedFields() != null) modifiedFields.addAll(assignDSTyped.getModifiedFields());
        fieldConditions.clear();
        if (assignDSTyped.getFieldConditions() != null) fieldConditions.putAll(assignDSTyped.getFieldConditions());
        notBindableFields.clear();
        if (assignDSTyped.getNotBindableFields() != null) notBindableFields.addAll(assignDSTyped.getNotBindableFields());
    }

    /**
     * Resets values and modified flags; conditions and non-bindable fields are left as they were.
     */
    public void clear() {
        modifiedFields.clear();
        lvzliskeyi = 0;
        lvzstokeyi = 0;
        lvzkvtkeyi = 0;
        lvzdlad = new Date(CMDate.getDefaultDate().getTime());
        lvznlbc = "";
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LvzData rhs)) {
            return false;
        }
        // Compares all five fields, and Objects.equals treats two null dates or strings as equal.
        return lvzliskeyi == rhs.lvzliskeyi && lvzstokeyi == rhs.lvzstokeyi && lvzkvtkeyi == rhs.lvzkvtkeyi && Objects.equals(lvzdlad, rhs.lvzdlad) && Objects.equals(lvznlbc, rhs.lvznlbc);
     }

      private final int smear(int hashCode) {
          hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
          return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
      }

     /**
      * Only the key triple is hashed, so equal rows always hash alike while rows differing only in
      * date or string collide. For keys (1, 1, 1) the value before smear is 1 ^ 1024 ^ 2097152 =
      * 2098177.
      */
     @Override
     public int hashCode() {
         return smear(lvzliskeyi ^ (lvzstokeyi << 10) ^ (lvzkvtkeyi << 21));
     }

    /**
     * Uses lvzliskeyi alone, so rows that share it give the same value.
     */
    public int getCMHash() {
        return lvzliskeyi;
    }

    @Override
    public int getLongField(final int nIdx) {
    int val;
    switch(nIdx) {
        case LVZ_LVZLISKEYI_IDX: val = lvzliskeyi; break;
        case LVZ_LVZSTOKEYI_IDX: val = lvzstokeyi; break;
        case LVZ_LVZKVTKEYI_IDX: val = lvzkvtkeyi; break;
        default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    return val;
    }

    /**
     * Writeability is checked first, then indices 3 and 4 throw like any unknown index before
     * anything is marked.
     */
    @Override
    public void setLongField(final int nIdx, final int val) {
    assertIsWriteable();
    switch(nIdx) {
        case LVZ_LVZLISKEYI_IDX: lvzliskeyi = val; break;
        case LVZ_LVZSTOKEYI_IDX: lvzstokeyi = val; break;
        case LVZ_LVZKVTKEYI_IDX: lvzkvtkeyi = val; break;
        default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
        modifiedFields.add(nIdx);
    }

    @Override
    public String getStringField(final int nIdx) {
    switch(nIdx) {
        case LVZ_LVZNLBC_IDX: return lvznlbc;
        default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    }

    /**
     * The null check comes before the switch, so a null value throws even for an index other than
     * 4, the only one accepted.
     */
    @Override
    public void setStringField(final int nIdx, final String val) {
    assertIsWriteable();
    SafeGuard.notNull(val, "Set method called with null value");
    switch(nIdx) {
        case LVZ_LVZNLBC_IDX: lvznlbc = val; break;
        default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
        modifiedFields.add(nIdx);
    }

    @Override
    public Date getDateTimeField(final int nIdx) {
    switch(nIdx) {
        case LVZ_LVZDLAD_IDX: return lvzdlad;
        default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    }

    /**
     * Only index 3 is accepted; as in setStringField, null is rejected before the index is
     * examined.
     */
    @Override
    public void setDateTimeField(final int nIdx, final Date val) {
    assertIsWriteable();
    SafeGuard.notNull(val, "Set method called with null value");
    switch(nIdx) {
        case LVZ_LVZDLAD_IDX: lvzdlad = val; break;
        default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
        modifiedFields.add(nIdx);
    }

    /**
     * Only the three int keys are readable here; the date and string indices throw.
     */
    public int getNumericField(final int nIdx) {
    int val;
    switch(nIdx) {
        case LVZ_LVZLISKEYI_IDX: val = lvzliskeyi; break;
        case LVZ_LVZSTOKEYI_IDX: val = lvzstokeyi; break;
        case LVZ_LVZKVTKEYI_IDX: val = lvzkvtkeyi; break;
        default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
        return val;
    }

    /**
     * Builds the key from the current three key values, regardless of which fields are marked as
     * modified.
     */
    @Override
    public LvzKeyObj createKeyObj() {
        return new LvzKeyObj(lvzliskeyi, lvzstokeyi, lvzkvtkeyi);
    }

    public int[] getKeyList() {
        return KEYLIST;
    }

    public void setLvzliskeyi(final int val) {
        assertIsWriteable();
    	lvzliskeyi = val;
        modifiedFields.add(LVZ_LVZLISKEYI_IDX);
    }

    public int getLvzliskeyi() {
       return lvzliskeyi;
    }

    public void setLvzliskeyi(final int val, final ConditionEnum condition) {
        setLvzliskeyi(val);
        fieldConditions.put(LVZ_LVZLISKEYI_IDX, condition);
    }

    public void setLvzstokeyi(final int val) {
        assertIsWriteable();
    	lvzstokeyi = val;
        modifiedFields.add(LVZ_LVZSTOKEYI_IDX);
    }

    public int getLvzstokeyi() {
       return lvzstokeyi;
    }

    public void setLvzstokeyi(final int val, final ConditionEnum condition) {
        setLvzstokeyi(val);
        fieldConditions.put(LVZ_LVZSTOKEYI_IDX, condition);
    }

    public void setLvzkvtkeyi(final int val) {
        assertIsWriteable();
    	lvzkvtkeyi = val;
        modifiedFields.add(LVZ_LVZKVTKEYI_IDX);
    }

    public int getLvzkvtkeyi() {
       return lvzkvtkeyi;
    }

    public void setLvzkvtkeyi(final int val, final ConditionEnum condition) {
        setLvzkvtkeyi(val);
        fieldConditions.put(LVZ_LVZKVTKEYI_IDX, condition);
    }

    /**
     * Stores the given Date reference, not a copy, so later changes to that object show in this
     * row.
     */
    public void setLvzdlad(final Date val) {
        SafeGuard.notNull(val, "Set method called with null value");
        assertIsWriteable();
    	lvzdlad = val;
        modifiedFields.add(LVZ_LVZDLAD_IDX);
    }

    public Date getLvzdlad() {
       return lvzdlad;
    }

    /**
     * Sets and marks the date before storing the condition under its index, replacing any earlier
     * one.
     */
    public void setLvzdlad(final Date val, final ConditionEnum condition) {
        setLvzdlad(val);
        fieldConditions.put(LVZ_LVZDLAD_IDX, condition);
    }

    public void setLvznlbc(final String val) {
        SafeGuard.notNull(val, "Set method called with null value");
        assertIsWriteable();
    	lvznlbc = val;
        modifiedFields.add(LVZ_LVZNLBC_IDX);
    }

    public String getLvznlbc() {
       return lvznlbc;
    }

    public void setLvznlbc(final String val, final ConditionEnum condition) {
        setLvznlbc(val);
        fieldConditions.put(LVZ_LVZNLBC_IDX, condition);
    }

    /**
     * Setters delegate to the wrapped row, so their null checks and writeability assertion fail at
     * set time rather than at build.
     */
    public static final class Builder {

        private final LvzData dataset;

        public Builder() {
            dataset = new LvzData();
        }

        /**
         * Works on a clone, so builder calls never change the row passed in, apart from the Date
         * object it shares.
         */
        public Builder(final LvzData dataset) {
            this.dataset = dataset.clone();
        }

        /**
         * Returns a new clone on each call, so the builder can go on being used and later setter
         * calls do not alter rows already built.
         */
        public LvzData build() {
            return dataset.clone();
        }

        public Builder setLvzliskeyi(final int val) {
            dataset.setLvzliskeyi(val);
            return this;
        }

        public Builder setLvzliskeyi(final int val, final ConditionEnum condition) {
            dataset.setLvzliskeyi(val, condition);
            return this;
        }

        public Builder setLvzstokeyi(final int val) {
            dataset.setLvzstokeyi(val);
            return this;
        }

        public Builder setLvzstokeyi(final int val, final ConditionEnum condition) {
            dataset.setLvzstokeyi(val, condition);
            return this;
        }

        public Builder setLvzkvtkeyi(final int val) {
            dataset.setLvzkvtkeyi(val);
            return this;
        }

        public Builder setLvzkvtkeyi(final int val, final ConditionEnum condition) {
            dataset.setLvzkvtkeyi(val, condition);
            return this;
        }

        public Builder setLvzdlad(final Date val) {
            dataset.setLvzdlad(val);
            return this;
        }

        public Builder setLvzdlad(final Date val, final ConditionEnum condition) {
            dataset.setLvzdlad(val, condition);
            return this;
        }

        public Builder setLvznlbc(final String val) {
            dataset.setLvznlbc(val);
            return this;
        }

        public Builder setLvznlbc(final String val, final ConditionEnum condition) {
            dataset.setLvznlbc(val, condition);
            return this;
        }

    }
}
