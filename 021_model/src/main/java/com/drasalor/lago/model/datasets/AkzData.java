/*
 * Holds one row of the akz table as three int key fields and one date, and describes that table
 * through the static FIELDINFO and TABLEINFO, which every field accessor indexes into. Setters and
 * the index-based setLongField and setDateTimeField record the touched index in the inherited
 * modifiedFields, and the condition overloads also store a ConditionEnum per index in
 * fieldConditions. assign copies values plus these inherited collections, and the copy
 * constructor, clone and Builder all go through it. createKeyObj turns the three key fields into
 * an AkzKeyObj.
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

import java.util.Objects;

public final class AkzData extends DataSet implements Cloneable, CMHashable {
    private static final long serialVersionUID = 1L;

    /**
     * Positions in FIELDINFO and the values the index-based getters and setters switch on: the
     * keys take 0 to 2 and the date takes 3.
     */
    public static final int AKZ_AKZARTKEYI_IDX = 0;
    public static final int AKZ_AKZKAVKEYI_IDX = 1;
    public static final int AKZ_AKZKOMKEYI_IDX = 2;
    public static final int AKZ_AKZDLAD_IDX = 3;

    /**
     * Entry order must match the index constants above, since every accessor reads FIELDINFO by
     * position; an index outside 0 to 3 ends in ArrayIndexOutOfBoundsException.
     */
    public static final FieldInfo[] FIELDINFO = {
        new FieldInfo(0, 9, 2, "akzartkeyi", 0, 0),
        new FieldInfo(1, 9, 2, "akzkavkeyi", 0, 0),
        new FieldInfo(2, 9, 2, "akzkomkeyi", 0, 0),
        new FieldInfo(3, 2, 8, "akzdlad", 0, 0)
    };

    public static final TableInfo TABLEINFO = new TableInfo("akz", FIELDINFO, LagoDbVersionEnum.LAGO_5_14_0.value);

    /**
     * getKeyList hands out this same array, not a copy, so writing into the result changes it for
     * every instance.
     */
    private static final int[] KEYLIST = {0, 1, 2};

    private int akzartkeyi;
    private int akzkavkeyi;
    private int akzkomkeyi;
    private java.util.Date akzdlad;

    public AkzData() {
        clear();
    }

    /**
     * Copies the three key values onto cleared defaults and marks exactly the key list as
     * modified, so the date keeps its default and stays unmarked; a null key throws
     * NullPointerException at the first getter call.
     */
    public AkzData(AkzKeyObj key) {
        clear();
        this.akzartkeyi = key.getAkzartkeyi();
        this.akzkavkeyi = key.getAkzkavkeyi();
        this.akzkomkeyi = key.getAkzkomkeyi();
        this.modifiedFields.clear();
        for (int field : getKeyList()) {
            this.modifiedFields.add(field);
        }
    }

    public AkzData(int akzartkeyi, int akzkavkeyi, int akzkomkeyi) {
        clear();
        this.akzartkeyi = akzartkeyi;
        this.akzkavkeyi = akzkavkeyi;
        this.akzkomkeyi = akzkomkeyi;
        this.modifiedFields.add(0);
        this.modifiedFields.add(1);
        this.modifiedFields.add(2);
    }

    /**
     * No clear runs first; every value and the three inherited collections come from assign.
     */
    public AkzData(AkzData dataset) {
        assign(dataset);
    }

    @Override
    public AkzData clone() {
        return new AkzData(this);
    }

    public static int numAkzFields() {
        return FIELDINFO.length;
    }

    public static int getAkzFieldType(int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    public static String getAkzFieldName(int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    public static int getAkzFieldFlags(int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    public static int getAkzFieldLength(int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * A -1 from the inherited indexOf becomes an IllegalArgumentException naming the field, so
     * callers never get -1 back.
     */
    public static int findAkzField(String fieldName) {
        final int indexOf = indexOf(AkzData.class, fieldName);
        if (indexOf != -1) {
            return indexOf;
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
    public AkzData createDataSet() {
        return new AkzData();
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
        return AkzDataRef.TABLEREFINFO;
    }

    /**
     * Anything that is not an AkzData is rejected with IllegalArgumentException; on success the
     * three inherited collections are emptied before copying, so none of this object's earlier
     * state survives, and a null collection on the source leaves the matching one here empty.
     */
    public void assign(AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");

        if (value instanceof AkzData) {
            AkzData dataset = (AkzData) value;

            this.akzartkeyi = dataset.akzartkeyi;
            this.akzkavkeyi = dataset.akzkavkeyi;
            this.akzkomkeyi = dataset.akzkomkeyi;
            this.akzdlad = dataset.akzdlad;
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
            return;
        }
        throw new IllegalArgumentException("Expected AkzData");
    }

    /**
     * Only modifiedFields is emptied; fieldConditions and notBindableFields keep their entries.
     * The date becomes a new Date with the millisecond value of CMDate.getDefaultDate(), so each
     * call yields its own Date object.
     */
    public void clear() {
        this.modifiedFields.clear();
        this.akzartkeyi = 0;
        this.akzkavkeyi = 0;
        this.akzkomkeyi = 0;
        this.akzdlad = new java.util.Date(CMDate.getDefaultDate().getTime());
    }

    @Override
    public boolean equals(Object value) {
        if (this == value) {
            return true;
        }

        if (value instanceof AkzData) {
            AkzData other = (AkzData) value;

            // The date takes part in equality, compared null-safely, while hashCode uses only the
            // three keys, so equal objects always hash alike.
            return akzartkeyi == other.akzartkeyi
                && akzkavkeyi == other.akzkavkeyi
                && akzkomkeyi == other.akzkomkeyi
                && Objects.equals(akzdlad, other.akzdlad);
        }
        return false;
    }

    // Spreads the higher bits downwards for a better hash distribution
    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }
    
    @Override
    public int hashCode() {
        // Packs the keys at bit offsets 0, 10 and 21 before smearing; keys 1, 1, 1 give 1 ^ 1024 ^
        // 2097152 = 2098177. AkzKeyObj uses the same formula, so a row and its key object hash
        // alike.
        final int hashCode = akzartkeyi ^ (akzkavkeyi << 10) ^ (akzkomkeyi << 21);
        return smear(hashCode);
    }
    
    public int getCMHash() {
        // Uses akzartkeyi alone, so keys 5, 7, 9 and 5, 1, 1 both give 5.
        final int hashCode = akzartkeyi;
        return hashCode;
    }

    @Override
    public int getLongField(int nIdx) {
        // Only the int key fields are readable here; index 3, the date, and any other index throw
        // IllegalArgumentException with DATASET_TYPE_MISMATCH. getNumericField behaves the same.
        switch (nIdx) {
            case 0:
                return this.akzartkeyi;
            case 1:
                return this.akzkavkeyi;
            case 2:
                return this.akzkomkeyi;
        }
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }

    @Override
    public void setLongField(int nIdx, int value) {
        // The writeability check runs before the index is examined, and the index is marked
        // modified only after a valid case stores the value, so a bad index leaves the modified
        // set unchanged.
        assertIsWriteable();
        switch (nIdx) {
            case 0:
                this.akzartkeyi = value;
                break;
            case 1:
                this.akzkavkeyi = value;
                break;
            case 2:
                this.akzkomkeyi = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        this.modifiedFields.add(nIdx);
    }

    @Override
    public java.util.Date getDateTimeField(int nIdx) {
        switch (nIdx) {
            case AkzData.AKZ_AKZDLAD_IDX:
                return this.akzdlad;
        }
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }

    @Override
    public void setDateTimeField(int nIdx, java.util.Date value) {
        // Checks run in order: writeability, non-null value, then index 3 as the only date field.
        assertIsWriteable();
        SafeGuard.notNull(value, "Set method called with null value");

        switch (nIdx) {
            case AkzData.AKZ_AKZDLAD_IDX:
                this.akzdlad = value;
                this.modifiedFields.add(nIdx);
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    public int getNumericField(int nIdx) {
        switch (nIdx) {
            case 0:
                return this.akzartkeyi;
            case 1:
                return this.akzkavkeyi;
            case 2:
                return this.akzkomkeyi;
        }
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }

    @Override
    public AkzKeyObj createKeyObj() {
        // The AkzKeyObj constructor marks all three of its fields as modified, whatever this
        // object's own modified set holds.
        return new AkzKeyObj(this.akzartkeyi, this.akzkavkeyi, this.akzkomkeyi);
    }

    public int[] getKeyList() {
        return KEYLIST;
    }

    /**
     * Each plain key setter checks writeability, stores the value and marks its index as modified.
     */
    public void setAkzartkeyi(int akzartkeyi) {
        assertIsWriteable();
        this.akzartkeyi = akzartkeyi;
        this.modifiedFields.add(AKZ_AKZARTKEYI_IDX);
    }

    public int getAkzartkeyi() {
        return this.akzartkeyi;
    }

    /**
     * The plain setter runs first, so an exception there leaves fieldConditions untouched; the
     * condition is stored under this field's index.
     */
    public void setAkzartkeyi(int value, ConditionEnum condition) {
        this.setAkzartkeyi(value);
        this.fieldConditions.put(AKZ_AKZARTKEYI_IDX, condition);
    }

    public void setAkzkavkeyi(int akzkavkeyi) {
        assertIsWriteable();
        this.akzkavkeyi = akzkavkeyi;
        this.modifiedFields.add(AKZ_AKZKAVKEYI_IDX);
    }

    public int getAkzkavkeyi() {
        return this.akzkavkeyi;
    }

    public void setAkzkavkeyi(int value, ConditionEnum condition) {
        this.setAkzkavkeyi(value);
        this.fieldConditions.put(AKZ_AKZKAVKEYI_IDX, condition);
    }

    public void setAkzkomkeyi(int akzkomkeyi) {
        assertIsWriteable();
        this.akzkomkeyi = akzkomkeyi;
        this.modifiedFields.add(AKZ_AKZKOMKEYI_IDX);
    }

    public int getAkzkomkeyi() {
        return this.akzkomkeyi;
    }

    public void setAkzkomkeyi(int value, ConditionEnum condition) {
        this.setAkzkomkeyi(value);
        this.fieldConditions.put(AKZ_AKZKOMKEYI_IDX, condition);
    }

    /**
     * Here the null check runs before the writeability check.
     */
    public void setAkzdlad(java.util.Date akzdlad) {
        SafeGuard.notNull(akzdlad, "Set method called with null value");
        assertIsWriteable();
        this.akzdlad = akzdlad;
        this.modifiedFields.add(AKZ_AKZDLAD_IDX);
    }

    public java.util.Date getAkzdlad() {
        return this.akzdlad;
    }

    public void setAkzdlad(java.util.Date value, ConditionEnum condition) {
        this.setAkzdlad(value);
        this.fieldConditions.put(AKZ_AKZDLAD_IDX, condition);
    }

    /**
     * The copying constructor clones its argument, so builder setters never change the source, and
     * build returns a fresh clone each time, so later setter calls leave objects already built
     * unchanged.
     */
    public static final class Builder {

        private final AkzData data;

        public Builder() {
            this.data = new AkzData();
        }

        public Builder(AkzData data) {
            this.data = data.clone();
        }
        
        public AkzData build() {
            return this.data.clone();
        }
        
        /**
         * Each builder setter forwards to the matching AkzData setter, with the same checks and
         * tracking, and returns this builder for chaining.
         */
        public Builder setAkzartkeyi(int akzartkeyi) {
            this.data.setAkzartkeyi(akzartkeyi);
            return this;
        }
        
        public Builder setAkzartkeyi(int value, ConditionEnum condition) {
            this.data.setAkzartkeyi(value, condition);
            return this;
        }
        
        public Builder setAkzkavkeyi(int akzkavkeyi) {
            this.data.setAkzkavkeyi(akzkavkeyi);
            return this;
        }
        
        public Builder setAkzkavkeyi(int value, ConditionEnum condition) {
            this.data.setAkzkavkeyi(value, condition);
            return this;
        }
        
        public Builder setAkzkomkeyi(int akzkomkeyi) {
            this.data.setAkzkomkeyi(akzkomkeyi);
            return this;
        }
        
        public Builder setAkzkomkeyi(int value, ConditionEnum condition) {
            this.data.setAkzkomkeyi(value, condition);
            return this;
        }
        
        public Builder setAkzdlad(java.util.Date akzdlad) {
            this.data.setAkzdlad(akzdlad);
            return this;
        }
        
        public Builder setAkzdlad(java.util.Date value, ConditionEnum condition) {
            this.data.setAkzdlad(value, condition);
            return this;
        }
        
    }
}
