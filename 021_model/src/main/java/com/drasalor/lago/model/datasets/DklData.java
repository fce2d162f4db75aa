/*
 * Represents one row of the "dkl" table: three int fields (the key dklkeyi, plus dkldokkeyi and
 * dklkavkeyi), a Date and two Strings, described by static FIELDINFO, TABLEINFO and KEYLIST
 * metadata shared by every instance. Each setter, named or index-based through setLongField,
 * setStringField or setDateTimeField, passes assertIsWriteable and, for object values,
 * SafeGuard.notNull, then stores the value and adds its index to modifiedFields. The condition
 * overloads also record a ConditionEnum. assign copies all six values and the three tracking
 * collections, and clone, the copy constructor and Builder all rely on it. createKeyObj narrows a
 * row to a DklKeyObj, the DklKeyObj constructor goes the other way, and getTableRefInfo exposes
 * the DokData link declared in DklDataRef.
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

public final class DklData extends DataSet implements Cloneable, CMHashable {
    private static final long serialVersionUID = 1L;

    public static final int DKL_DKLKEYI_IDX = 0;

    public static final int DKL_DKLDOKKEYI_IDX = 1;

    public static final int DKL_DKLKAVKEYI_IDX = 2;

    public static final int DKL_DKLDLAD_IDX = 3;

    public static final int DKL_DKLBNUNAMC_IDX = 4;

    public static final int DKL_DKLMSGC_IDX = 5;

    /**
     * Field metadata whose entry order must match the DKL_*_IDX constants, because numDklFields,
     * the static getDkl* accessors and the instance getField* accessors all index this array
     * directly; an out-of-range index ends in ArrayIndexOutOfBoundsException.
     */
    public static final FieldInfo[] FIELDINFO = {
        new FieldInfo(DKL_DKLKEYI_IDX, 1, 2, "dklkeyi", 0, 0), // dklkeyi
        new FieldInfo(DKL_DKLDOKKEYI_IDX, 10, 2, "dkldokkeyi", 0, 0), // dkldokkeyi
        new FieldInfo(DKL_DKLKAVKEYI_IDX, 10, 2, "dklkavkeyi", 0, 0), // dklkavkeyi
        new FieldInfo(DKL_DKLDLAD_IDX, 2, 8, "dkldlad", 0, 0), // dkldlad
        new FieldInfo(DKL_DKLBNUNAMC_IDX, 2, 14, "dklbnunamc", 20, 0), // dklbnunamc
        new FieldInfo(DKL_DKLMSGC_IDX, 2, 14, "dklmsgc", Integer.MAX_VALUE, 0) // dklmsgc
    };

    public static final TableInfo TABLEINFO = new TableInfo(
        "dkl",
        FIELDINFO,
        LagoDbVersionEnum.LAGO_6_1_0.value
    );

    /**
     * Only dklkeyi forms the key, and the DklKeyObj constructor marks exactly these indexes as
     * modified.
     */
    private static final int[] KEYLIST = new int[] {
        DKL_DKLKEYI_IDX
    };

    private int dklkeyi;
    private int dkldokkeyi;
    private int dklkavkeyi;
    /**
     * clear and setDkldlad keep this non-null. assign and the setters store the given Date object
     * itself rather than a copy, so later changes to that Date show through here.
     */
    private Date dkldlad;
    private String dklbnunamc;
    private String dklmsgc;

    public DklData() {
        clear();
    }

    /**
     * Builds a row from a key. clear resets every field, the key value is copied in, and
     * modifiedFields is then reset to exactly the key indexes, {0}, so only dklkeyi counts as set.
     */
    public DklData(DklKeyObj key) {
        clear();
        this.dklkeyi = key.getDklkeyi();
        modifiedFields.clear();
        for (int keyField : getKeyList()) {
            modifiedFields.add(keyField);
        }
    }

    /**
     * Matches new DklData(new DklKeyObj(dklkeyi)) in both value and modified fields, without
     * building the key object.
     */
    public DklData(int dklkeyi) {
        clear();
        this.dklkeyi = dklkeyi;
        modifiedFields.add(DKL_DKLKEYI_IDX);
    }

    /**
     * Calls assign without clear, which is enough because assign overwrites all six fields and all
     * three tracking collections.
     */
    public DklData(DklData dataset) {
        assign(dataset);
    }

    @Override
    public DklData clone() {
        return new DklData(this);
    }

    /**
        * Gets number of fields
        *
        * @return fields count
     */    
    public static int numDklFields() {
         return FIELDINFO.length;
    }
    
    /**
        * Gets field type
        *
        * @param nIdx field index
        * @return field type
     */    
    public static int getDklFieldType(int nIdx) {
        return FIELDINFO[nIdx].getType();
    }
    
    /**
        * Gets field name
        *
        * @param nIdx field index
        * @return field name
     */    
    public static String getDklFieldName(int nIdx) {
        return FIELDINFO[nIdx].getField();
    }
    
    /**
        * Gets field flags
        *
        * @param nIdx field index
        * @return field flags
     */    
    public static int getDklFieldFlags(int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }
    
    /**
        * Gets field len
        *
        * @param nIdx field index
        * @return field len
     */    
    public static int getDklFieldLength(int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }
    
    /**
        * Finds the index of a field identified by the field name
        *
        * @param fieldName name of the field
        * @return the field index
     */    
    public static int findDklField(String fieldName) {
        // An index of -1 from indexOf is turned into IllegalArgumentException naming the field, so
        // callers of this method never receive -1.
        int idx = indexOf(DklData.class, fieldName);
        if (idx != -1) {
            return idx;
        } else {
            throw new IllegalArgumentException("Illegal field name: " + fieldName);
        }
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
    public DklData createDataSet() {
        return new DklData();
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
     * Returns the shared static array from DklDataRef itself, so every instance sees the same
     * single DokData reference, and any change to the array affects all of them.
     */
    public TableRefInfo[] getTableRefInfo() {
        return DklDataRef.TABLEREFINFO;
    }

    /**
     * Any other dataset type throws IllegalArgumentException. Strings and the Date are copied by
     * reference, so a clone shares its Date object with the source. Each tracking collection is
     * cleared first, so a null collection on the source leaves the target's empty.
     */
    public void assign(AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing"); //$NON-NLS-1$
                
        if (value instanceof DklData dataset) {
            this.dklkeyi = dataset.dklkeyi;
            this.dkldokkeyi = dataset.dkldokkeyi;
            this.dklkavkeyi = dataset.dklkavkeyi;
            this.dkldlad = dataset.dkldlad;
            this.dklbnunamc = dataset.dklbnunamc;
            this.dklmsgc = dataset.dklmsgc;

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
            throw new IllegalArgumentException("Expected DklData"); //$NON-NLS-1$
        }
    }

    /**
     * Resets values and modifiedFields only; fieldConditions and notBindableFields keep their
     * entries. The date becomes a fresh Date with the CMDate default time, so changing one row's
     * date object cannot alter another cleared row's date.
     */
    public void clear() {
       this.modifiedFields.clear();
       this.dklkeyi = 0;
       this.dkldokkeyi = 0;
       this.dklkavkeyi = 0;
       this.dkldlad = new Date(CMDate.getDefaultDate().getTime());
       this.dklbnunamc = "";
       this.dklmsgc = "";
    }


    /**
     * Compares all six values, using Objects.equals for the object fields, and ignores
     * modifiedFields, conditions and not-bindable fields.
     */
    @Override
    public boolean equals(Object value) {
        if (this == value) {
            return true;
        } else if (value instanceof DklData other) {
            if (this.dklkeyi == other.dklkeyi 
                    && this.dkldokkeyi == other.dkldokkeyi 
                    && this.dklkavkeyi == other.dklkavkeyi 
                    && Objects.equals(this.dkldlad, other.dkldlad) 
                    && Objects.equals(this.dklbnunamc, other.dklbnunamc) 
                    && Objects.equals(this.dklmsgc, other.dklmsgc)) {
                return true;
            }
        }
        return false;
    }

    // spreads the key bits before hashing
    private final int smear(int hashCode) {
        // Mixes upper bits into lower ones: for 256 the first step leaves 256, and the second
        // gives 256 ^ 2 ^ 16 = 274.
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode() {
        // Hashes the key only, which stays consistent with equals: rows equal in all six fields
        // share dklkeyi and so the hash, while rows differing only in non-key fields share a hash
        // without being equal.
        return smear(this.dklkeyi);
    }

    public int getCMHash() {
        return dklkeyi;
    }

    /**
     * Accepts only the int indexes 0 to 2. The string and date indexes throw
     * IllegalArgumentException with the DATASET_TYPE_MISMATCH text, just as an out-of-range index
     * does.
     */
    @Override
    public int getLongField(int nIdx) {
        return switch (nIdx) {
            case DKL_DKLKEYI_IDX -> this.dklkeyi;
            case DKL_DKLDOKKEYI_IDX -> this.dkldokkeyi;
            case DKL_DKLKAVKEYI_IDX -> this.dklkavkeyi;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
    }

    @Override
    public void setLongField(int nIdx, int value) {
        assertIsWriteable();
        switch (nIdx) {
            case DKL_DKLKEYI_IDX -> this.dklkeyi = value;
            case DKL_DKLDOKKEYI_IDX -> this.dkldokkeyi = value;
            case DKL_DKLKAVKEYI_IDX -> this.dklkavkeyi = value;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }  
        // Reached only when the switch matched, so an invalid index throws before anything is
        // marked modified.
        modifiedFields.add(nIdx);
    }

    @Override
    public String getStringField(int nIdx) {
        return switch (nIdx) {
            case DKL_DKLBNUNAMC_IDX -> this.dklbnunamc;
            case DKL_DKLMSGC_IDX -> this.dklmsgc;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
    }

    /**
     * Both guards run before the index is examined; only indexes 4 and 5 are string fields here.
     */
    @Override
    public void setStringField(int nIdx, String value) {
        assertIsWriteable();
        SafeGuard.notNull(value, "Set method called with null value"); //$NON-NLS-1$
        switch (nIdx) {
            case DKL_DKLBNUNAMC_IDX -> this.dklbnunamc = value;
            case DKL_DKLMSGC_IDX -> this.dklmsgc = value;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    @Override
    public Date getDateTimeField(int nIdx) {
        switch (nIdx) {
            case DKL_DKLDLAD_IDX:
                return this.dkldlad;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Stores the given Date object itself; index 3 is the only date field.
     */
    @Override
    public void setDateTimeField(int nIdx, Date value) {
        assertIsWriteable();
        SafeGuard.notNull(value, "Set method called with null value"); //$NON-NLS-1$
        switch (nIdx) {
           case DKL_DKLDLAD_IDX:
                this.dkldlad = value;
                modifiedFields.add(nIdx);
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Returns the same values as getLongField for indexes 0 to 2, and throws for every other
     * index.
     */
    public int getNumericField(int nIdx) {
       return switch (nIdx) {
            case DKL_DKLKEYI_IDX -> this.dklkeyi;
            case DKL_DKLDOKKEYI_IDX -> this.dkldokkeyi;
            case DKL_DKLKAVKEYI_IDX -> this.dklkavkeyi;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
    }
    
    /**
     * The new key carries only dklkeyi, with index 0 marked modified; this row's conditions and
     * other tracking are not passed on.
     */
    @Override
    public DklKeyObj createKeyObj() {
       return new DklKeyObj(dklkeyi);
    }

    public int[] getKeyList() {
        return KEYLIST;
    }

    
    public void setDklkeyi(int value) {
        assertIsWriteable();
        this.dklkeyi = value;
        modifiedFields.add(DKL_DKLKEYI_IDX);
    }

    public int getDklkeyi() {
        return this.dklkeyi;
    }

    /**
     * The plain setter runs first, so a row that is not writeable fails before any condition is
     * recorded.
     */
    public void setDklkeyi(int value, ConditionEnum condition) {
        this.setDklkeyi(value);
        fieldConditions.put(DKL_DKLKEYI_IDX, condition);
    }

    public void setDkldokkeyi(int value) {
        assertIsWriteable();
        this.dkldokkeyi = value;
        modifiedFields.add(DKL_DKLDOKKEYI_IDX);
    }

    public int getDkldokkeyi() {
        return this.dkldokkeyi;
    }

    public void setDkldokkeyi(int value, ConditionEnum condition) {
        this.setDkldokkeyi(value);
        fieldConditions.put(DKL_DKLDOKKEYI_IDX, condition);
    }

    public void setDklkavkeyi(int value) {
        assertIsWriteable();
        this.dklkavkeyi = value;
        modifiedFields.add(DKL_DKLKAVKEYI_IDX);
    }

    public int getDklkavkeyi() {
        return this.dklkavkeyi;
    }

    public void setDklkavkeyi(int value, ConditionEnum condition) {
        this.setDklkavkeyi(value);
        fieldConditions.put(DKL_DKLKAVKEYI_IDX, condition);
    }

    /**
     * The null check runs before assertIsWriteable here, the reverse of the order in
     * setDateTimeField and setStringField.
     */
    public void setDkldlad(Date value) {
        SafeGuard.notNull(value, "Set method called with null value"); //$NON-NLS-1$
        assertIsWriteable();
        this.dkldlad = value;
        modifiedFields.add(DKL_DKLDLAD_IDX);
    }

    public Date getDkldlad() {
        return this.dkldlad;
    }

    public void setDkldlad(Date value, ConditionEnum condition) {
        this.setDkldlad(value);
        fieldConditions.put(DKL_DKLDLAD_IDX, condition);
    }

    public void setDklbnunamc(String value) {
        SafeGuard.notNull(value, "Set method called with null value"); //$NON-NLS-1$
        assertIsWriteable();
        this.dklbnunamc = value;
        modifiedFields.add(DKL_DKLBNUNAMC_IDX);
    }

    public String getDklbnunamc() {
        return this.dklbnunamc;
    }

    public void setDklbnunamc(String value, ConditionEnum condition) {
        this.setDklbnunamc(value);
        fieldConditions.put(DKL_DKLBNUNAMC_IDX, condition);
    }

    public void setDklmsgc(String value) {
        SafeGuard.notNull(value, "Set method called with null value"); //$NON-NLS-1$
        assertIsWriteable();
        this.dklmsgc = value;
        modifiedFields.add(DKL_DKLMSGC_IDX);
    }

    public String getDklmsgc() {
        return this.dklmsgc;
    }

    public void setDklmsgc(String value, ConditionEnum condition) {
        this.setDklmsgc(value);
        fieldConditions.put(DKL_DKLMSGC_IDX, condition);
    }
    

    /**
     * Accumulates changes on a private DklData and hands out copies, so the builder stays usable
     * after build. Each built row is independent of the builder, apart from the Date object that
     * assign copies by reference.
     */
    public static final class Builder {
        private final DklData data;

        public Builder() {
            this.data = new DklData();
        }

        /**
         * Clones the given row, so later setter calls on the builder leave the argument untouched;
         * a null argument fails with NullPointerException when clone is called on it.
         */
        public Builder(DklData data) {
            this.data = data.clone();
        }

        /**
         * Each call returns a new clone that carries the values, modified fields and conditions
         * gathered so far.
         */
        public DklData build() {
            return this.data.clone();
        }



        
        /**
         * Each Builder setter delegates to the matching DklData setter, so the writeability and
         * null checks apply unchanged, and returns the builder for chaining.
         */
        public Builder setDklkeyi(int value) {
            this.data.setDklkeyi(value);
            return this;
        }

        public Builder setDklkeyi(int value, ConditionEnum condition) {
            this.data.setDklkeyi(value, condition);
            return this;
        }

        public Builder setDkldokkeyi(int value) {
            this.data.setDkldokkeyi(value);
            return this;
        }

        public Builder setDkldokkeyi(int value, ConditionEnum condition) {
            this.data.setDkldokkeyi(value, condition);
            return this;
        }

        public Builder setDklkavkeyi(int value) {
            this.data.setDklkavkeyi(value);
            return this;
        }

        public Builder setDklkavkeyi(int value, ConditionEnum condition) {
            this.data.setDklkavkeyi(value, condition);
            return this;
        }

        public Builder setDkldlad(Date value) {
            this.data.setDkldlad(value);
            return this;
        }

        public Builder setDkldlad(Date value, ConditionEnum condition) {
            this.data.setDkldlad(value, condition);
            return this;
        }

        public Builder setDklbnunamc(String value) {
            this.data.setDklbnunamc(value);
            return this;
        }

        public Builder setDklbnunamc(String value, ConditionEnum condition) {
            this.data.setDklbnunamc(value, condition);
            return this;
        }

        public Builder setDklmsgc(String value) {
            this.data.setDklmsgc(value);
            return this;
        }

        public Builder setDklmsgc(String value, ConditionEnum condition) {
            this.data.setDklmsgc(value, condition);
            return this;
        }

    }
}
