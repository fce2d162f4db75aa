/*
 * Holds one row of the "pot" table as two int fields and two string fields, readable and writable
 * either through typed getters and setters or by column index through the generic DataSet field
 * methods. Every setter adds the column index to modifiedFields, and each setter overload that
 * takes a ConditionEnum also stores that condition in fieldConditions, so callers can tell which
 * columns were set and how. The static FIELDINFO and TABLEINFO describe the columns, and the index
 * constants select entries in them. The Builder fills a private copy and hands out clones. The key
 * is potkeyi alone, which createKeyObj and hashing use.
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

public final class PotData extends DataSet implements Cloneable, CMHashable {
    private static final long serialVersionUID = 1L;

    /**
     * Each index constant must equal its entry's position in FIELDINFO, because the field-info
     * accessors index the array directly with these values.
     */
    public static final int POT_POTKEYI_IDX       =  0;
    public static final int POT_POTADRKEYI_IDX    =  1;
    public static final int POT_POTBEZC_IDX       =  2;
    public static final int POT_POTINAC_IDX       =  3;

    public static final FieldInfo[] FIELDINFO = {
        new FieldInfo(POT_POTKEYI_IDX        ,  1,  2, "potkeyi"   ,   0, 0),
        new FieldInfo(POT_POTADRKEYI_IDX     , 10,  2, "potadrkeyi",   0, 0),
        new FieldInfo(POT_POTBEZC_IDX        ,  0, 14, "potbezc"   ,  40, 0),
        new FieldInfo(POT_POTINAC_IDX        ,  2, 14, "potinac"   , 100, LagoDbVersionEnum.LAGO_6_5_2.value)
    };

    public static final TableInfo TABLEINFO = new TableInfo("pot", FIELDINFO, 0);

    /**
     * Only column 0 (potkeyi) forms the key; getKeyList returns this shared array, so callers must
     * not modify it.
     */
    private static final int[] KEYLIST = { 0 };

    public PotData() {
        super();
        clear();
    }

    /**
     * modifiedFields is cleared and then refilled from the key list, so only the key column, here
     * index 0, counts as modified.
     */
    public PotData(PotKeyObj key) {
        super();
        clear();
        potkeyi = key.getPotkeyi();
        modifiedFields.clear();
        for (int field : getKeyList()) modifiedFields.add(field);
    }

    public PotData(int potkeyi) {
        super();
        clear();
        this.potkeyi = potkeyi;
        modifiedFields.add(POT_POTKEYI_IDX);
    }

    /**
     * No clear() is needed first, because assign overwrites all four fields and the three tracking
     * collections.
     */
    public PotData(PotData dataset) {
        super();
        assign(dataset);
    }

    @Override
    public PotData clone() {
        return new PotData(this);
    }

    public static int numPotFields() { return FIELDINFO.length; }
    public static int getPotFieldType(int nIdx) { return FIELDINFO[nIdx].getType(); }
    public static String getPotFieldName(int nIdx) { return FIELDINFO[nIdx].getField(); }
    public static int getPotFieldFlags(int nIdx) { return FIELDINFO[nIdx].getFlags(); }
    public static int getPotFieldLength(int nIdx) { return FIELDINFO[nIdx].getLength(); }
    /**
     * Looks the name up through indexOf and turns its -1 not-found result into an
     * IllegalArgumentException, so callers never receive a negative index.
     */
    public static int findPotField(String fieldName) {
        int result = indexOf(PotData.class, fieldName);
        if (result != -1) return result;
        throw new IllegalArgumentException("Illegal field name: " + fieldName);
    }

    public int numFields() { return FIELDINFO.length; }
    @Override
    public int getFieldType(int nIdx) { return FIELDINFO[nIdx].getType(); }
    public String getFieldName(int nIdx) { return FIELDINFO[nIdx].getField(); }
    public int getFieldFlags(int nIdx) { return FIELDINFO[nIdx].getFlags(); }
    public int getFieldLen(int nIdx) { return FIELDINFO[nIdx].getLength(); }
    @Override
    public PotData createDataSet() { return new PotData(); }
    public String getTabName() { return TABLEINFO.getTable(); }
    public FieldInfo[] getFieldInfoArr() { return FIELDINFO; }
    public TableInfo getTableInfo() { return TABLEINFO; }
    public TableRefInfo[] getTableRefInfo() { return PotDataRef.TABLEREFINFO; }

    /**
     * Accepts only another PotData and throws for any other data set type. Values are copied
     * first, then each tracking collection is emptied and refilled only when the source returns a
     * non-null one.
     */
    public void assign(AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        if (value instanceof PotData dataset) {
            potkeyi = dataset.potkeyi;
            potadrkeyi = dataset.potadrkeyi;
            potbezc = dataset.potbezc;
            potinac = dataset.potinac;
            modifiedFields.clear();
            if (dataset.getModifiedFields() != null)
                modifiedFields.addAll(dataset.getModifiedFields());
            fieldConditions.clear();
            if (dataset.getFieldConditions() != null)
                fieldConditions.putAll(dataset.getFieldConditions());
            notBindableFields.clear();
            if (dataset.getNotBindableFields() != null)
                notBindableFields.addAll(dataset.getNotBindableFields());
        } else {
            throw new IllegalArgumentException("Expected PotData");
        }
    }

    /**
     * Strings are reset to "" rather than null, so the string getters never return null after a
     * clear. fieldConditions and notBindableFields are left as they are.
     */
    public void clear() {
        modifiedFields.clear();
        potkeyi = 0;
        potadrkeyi = 0;
        potbezc = "";
        potinac = "";
    }

    /**
     * Compares all four values but none of the tracking collections. Equal objects always share
     * potkeyi, so they also get the same hashCode, which uses potkeyi alone.
     */
    @Override
    public boolean equals(Object value) {
        if (this == value) return true;
        if (value instanceof PotData other) {
            return potkeyi   == other.potkeyi  
                && potadrkeyi == other.potadrkeyi
                && Objects.equals(potbezc , other.potbezc )
                && Objects.equals(potinac , other.potinac )
            ;
        } else return false;
    }

    /**
     * Spreads high bits into the low bits by XOR with shifted copies. Example: 4096 first becomes
     * 4096 ^ 1 = 4097, then 4097 ^ 32 ^ 256 = 4385.
     */
    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode() { return smear((int)potkeyi >>> 0); }
    /**
     * Unlike hashCode, this returns the raw key without smearing.
     */
    public int getCMHash() { return potkeyi; }

    @Override
    public int getLongField(int nIdx) {
        return switch (nIdx) {
            case POT_POTKEYI_IDX     -> potkeyi;
            case POT_POTADRKEYI_IDX  -> potadrkeyi;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
    }

    @Override
    public void setLongField(int nIdx, int value) {
        // The writeable check and the index check both run before modifiedFields is touched, so a
        // rejected call records nothing.
        assertIsWriteable();
        switch (nIdx) {
            case POT_POTKEYI_IDX     -> potkeyi = value;
            case POT_POTADRKEYI_IDX  -> potadrkeyi = value;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    @Override
    public String getStringField(int nIdx) {
        return switch (nIdx) {
            case POT_POTBEZC_IDX     -> potbezc;
            case POT_POTINAC_IDX     -> potinac;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
    }

    @Override
    public void setStringField(int nIdx, String value) {
        assertIsWriteable();
        // Null is rejected before the index switch, so even an invalid index with a null value
        // fails on the null check.
        SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx) {
            case POT_POTBEZC_IDX     -> potbezc = value;
            case POT_POTINAC_IDX     -> potinac = value;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    /**
     * Returns the same values as getLongField for the same two indexes.
     */
    public int getNumericField(int nIdx) {
        return switch (nIdx) {
            case POT_POTKEYI_IDX     -> potkeyi;
            case POT_POTADRKEYI_IDX  -> potadrkeyi;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
    }

    @Override
    public PotKeyObj createKeyObj() { return new PotKeyObj(potkeyi); }
    public int[] getKeyList() { return KEYLIST; }

    /**
     * Changes go to a private clone, and build returns a further clone, so later setter calls
     * never alter objects that were already built.
     */
    public static final class Builder {

        private final PotData data;

        public Builder() {
            this.data = new PotData();
        }

        /**
         * Cloning keeps the caller's object unchanged while the builder edits its own copy.
         */
        public Builder(PotData data) {
            this.data = data.clone();
        }

        public PotData build() {
            return data.clone();
        }

        public Builder setPotkeyi(int value) {
            data.setPotkeyi(value); return this;
        }
        public Builder setPotkeyi(int value, ConditionEnum condition) {
            data.setPotkeyi(value, condition); return this;
        }

        public Builder setPotadrkeyi(int value) {
            data.setPotadrkeyi(value); return this;
        }
        public Builder setPotadrkeyi(int value, ConditionEnum condition) {
            data.setPotadrkeyi(value, condition); return this;
        }

        public Builder setPotbezc(String value) {
            data.setPotbezc(value); return this;
        }
        public Builder setPotbezc(String value, ConditionEnum condition) {
            data.setPotbezc(value, condition); return this;
        }

        public Builder setPotinac(String value) {
            data.setPotinac(value); return this;
        }
        public Builder setPotinac(String value, ConditionEnum condition) {
            data.setPotinac(value, condition); return this;
        }
    }

    public void setPotkeyi(int value) {
        assertIsWriteable();
        this.potkeyi = value; modifiedFields.add(POT_POTKEYI_IDX);
    }
    public int getPotkeyi() { return potkeyi; }
    /**
     * The value is set first, so if setPotkeyi rejects the write no condition is stored.
     */
    public void setPotkeyi(int value, ConditionEnum condition) {
        setPotkeyi(value); fieldConditions.put(POT_POTKEYI_IDX, condition);
    }

    public void setPotadrkeyi(int value) {
        assertIsWriteable();
        this.potadrkeyi = value; modifiedFields.add(POT_POTADRKEYI_IDX);
    }
    public int getPotadrkeyi() { return potadrkeyi; }
    public void setPotadrkeyi(int value, ConditionEnum condition) {
        setPotadrkeyi(value); fieldConditions.put(POT_POTADRKEYI_IDX, condition);
    }

    /**
     * Null is rejected here, matching setStringField, so potbezc never holds null.
     */
    public void setPotbezc(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.potbezc = value; modifiedFields.add(POT_POTBEZC_IDX);
    }
    public String getPotbezc() { return potbezc; }
    public void setPotbezc(String value, ConditionEnum condition) {
        setPotbezc(value); fieldConditions.put(POT_POTBEZC_IDX, condition);
    }

    /**
     * As with potbezc, a null value throws before the writeable check and before any state
     * changes.
     */
    public void setPotinac(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.potinac = value; modifiedFields.add(POT_POTINAC_IDX);
    }
    public String getPotinac() { return potinac; }
    public void setPotinac(String value, ConditionEnum condition) {
        setPotinac(value); fieldConditions.put(POT_POTINAC_IDX, condition);
    }

    private int potkeyi;
    private int potadrkeyi;
    private String potbezc;
    private String potinac;

}
