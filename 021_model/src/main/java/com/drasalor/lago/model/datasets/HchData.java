/*
 * Holds one row of the hch table as four typed values: an object key, a type code, a name and a
 * date. The first three form the key listed by getKeyList. Values are read and written either
 * through named getters and setters or through the index-based accessors, whose indices match the
 * *_IDX constants and the order of FIELDINFO. Every write records its field index in
 * modifiedFields, and the condition overloads also store a ConditionEnum per index in
 * fieldConditions. Writes on the dataset first pass assertIsWriteable, and the nested Builder
 * fills a private copy and hands out clones.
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
import com.drasalor.lago.model.enums.HchTypeEnum;

import java.util.Date;
import java.util.Objects;

public final class HchData extends DataSet implements Cloneable, CMHashable {

    private static final long serialVersionUID = 1L;    
    
    /**
     * Each index equals the position of its entry in FIELDINFO, so the index-based metadata
     * methods and the typed accessors agree on which field an index means.
     */
    public static final int HCH_HCHOBJKEYI_IDX = 0;
    public static final int HCH_HCHTYPS_IDX = 1;
    public static final int HCH_HCHBNUNAMC_IDX = 2;
    public static final int HCH_HCHDLAD_IDX = 3;

    /**
     * Per-field metadata in index order; numFields and the getField* methods index this array
     * directly, so an index outside 0..3 throws ArrayIndexOutOfBoundsException.
     */
    public static final FieldInfo[] FIELDINFO = {
        new FieldInfo(HCH_HCHOBJKEYI_IDX, 1, 16, "hchobjkeyi", 0, 0),
        new FieldInfo(HCH_HCHTYPS_IDX, 1, 1, "hchtyps", 0, 0),
        new FieldInfo(HCH_HCHBNUNAMC_IDX, 1, 14, "hchbnunamc", 20, 0),
        new FieldInfo(HCH_HCHDLAD_IDX, 2, 8, "hchdlad", 0, 0)
    };

    public static final TableInfo TABLEINFO = new TableInfo("hch", FIELDINFO, LagoDbVersionEnum.LAGO_5_22_0.value);

    /**
     * Indices 0, 1 and 2 make up the key; the date at index 3 is not part of it, matching the
     * fields copied by createKeyObj and by the key constructor.
     */
    private static final int[] KEYLIST = {
        0, 1, 2
    };

    private long hchobjkeyi;

    private short hchtyps;

    private String hchbnunamc;

    private Date hchdlad;

    public HchData()
    {
        // Starts from the reset state: zero numbers, an empty name, the default date and no field
        // marked as modified.
        clear();
    }

    /**
     * Copies the three key values from the key and marks exactly those indices as modified; the
     * date keeps its default and stays unmarked.
     */
    public HchData(HchKeyObj key)
    {
        clear();
        hchobjkeyi = key.getHchobjkeyi();
        // The type is read through the key's enum getter and stored as the enum's short value.
        hchtyps = key.getHchtyps().value;
        hchbnunamc = key.getHchbnunamc();
        // After this, modifiedFields holds only the indices from getKeyList, that is {0, 1, 2}.
        modifiedFields.clear();
        for(int field:getKeyList()) {
            modifiedFields.add(field);
        }
    }

    /**
     * Takes the type as a raw short code without going through HchTypeEnum, and marks all three
     * key indices as modified.
     */
    public HchData(long hchobjkeyi, short hchtyps, String hchbnunamc)
    {
        clear();
        this.hchobjkeyi = hchobjkeyi;
        this.hchtyps = hchtyps;
        this.hchbnunamc = hchbnunamc;
        modifiedFields.add(0);
        modifiedFields.add(1);
        modifiedFields.add(2);
    }

   
    /**
     * The copy gets the source's values and also its modifiedFields, fieldConditions and
     * notBindableFields, so it reports the same tracking state.
     */
    public HchData(HchData dataset)
    {
        assign(dataset);
    }

    @Override
    public HchData clone()
    {
        // Goes through the copy constructor rather than Object.clone, so the result is built by
        // assign.
        return new HchData(this);
    }


    public static int numHchFields() {
        return FIELDINFO.length;
    }



    public static int getHchFieldType(int nIdx) {
        return FIELDINFO[nIdx].getType();
    }



    public static String getHchFieldName(int nIdx) {
        return FIELDINFO[nIdx].getField();
    }



    public static int getHchFieldFlags(int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }


    public static int getHchFieldLength(int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * Looks up a field index by column name; a -1 from indexOf is turned into an
     * IllegalArgumentException, so this method never returns -1.
     */
    public static int findHchField(String fieldName) {
        int res = indexOf(HchData.class, fieldName);
        if (res != -1) {
            return res;
        } else {
            throw new IllegalArgumentException("Illegal field name: " + fieldName);
        }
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
    public HchData createDataSet() {
        return new HchData();
    }
    
    @Override
    public String getTabName() {
        return TABLEINFO.getTable();
    }
    
    @Override
    public FieldInfo[] getFieldInfoArr() {
        return FIELDINFO;
    }
    
    public TableInfo getTableInfo() {
        return TABLEINFO;
    }


    @Override
    public TableRefInfo[] getTableRefInfo()
    {
        // The shared array from HchDataRef, which pairs hchobjkeyi with field 0 of seven other
        // tables.
        return HchDataRef.TABLEREFINFO;
    }



    @Override
    public void assign(AbstractDataSet value)
    {
        // Null is rejected here, and any type other than HchData reaches the
        // IllegalArgumentException below. The method calls no assertIsWriteable.
        SafeGuard.notNull(value, "DataSet to assign missing");

        if (value instanceof HchData) {
            HchData dataset = (HchData)value;

            this.hchobjkeyi = dataset.hchobjkeyi;
            this.hchtyps = dataset.hchtyps;
            this.hchbnunamc = dataset.hchbnunamc;
            // Only the Date reference is copied, so both datasets point to the same Date object.
            this.hchdlad = dataset.hchdlad;


            // Each tracking collection is cleared and then refilled from the source, skipping any
            // the source returns as null; this replaces entries rather than merging them.
            modifiedFields.clear();

            if (dataset.getModifiedFields() != null) {
                modifiedFields.addAll(dataset.getModifiedFields());
            }

            fieldConditions.clear();

            if (dataset.getFieldConditions() != null) {
                fieldConditions.putAll(dataset.getFieldConditions());
            }

            notBindableFields.clear();

            if (dataset.getNotBindableFields() != null) {
                notBindableFields.addAll(dataset.getNotBindableFields());
            }
        }
        else {
            throw new IllegalArgumentException("Expected HchData");
        }
    }

    @Override
    public void clear()
    {
        // Resets the values and modifiedFields only; fieldConditions and notBindableFields keep
        // their entries.
        modifiedFields.clear();

        hchobjkeyi = 0;
        hchtyps = 0;
        hchbnunamc = "";
        // Copies the time into a new Date rather than keeping the object returned by
        // CMDate.getDefaultDate.
        hchdlad = new Date(CMDate.getDefaultDate().getTime());

    }

    @Override
    public boolean equals(Object value)
    {
        // All four values count, including the date; modified fields and conditions do not.
        if(this == value) return true;
        
        if (value instanceof HchData) {
            final HchData other = (HchData)value;
            return this.hchobjkeyi == other.hchobjkeyi 
                    && this.hchtyps == other.hchtyps 
                    && Objects.equals(this.hchbnunamc, other.hchbnunamc)
                    && Objects.equals(this.hchdlad,other.hchdlad);
        } else {
            return false;
        }
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        // Combines super.hashCode() with a hash of the three key fields. Two datasets that differ
        // only in hchdlad are unequal but get the same second term.
        int result = super.hashCode();

        result = prime * result + Objects.hash(hchobjkeyi, hchtyps,
                                               hchbnunamc);

        return result;
    }
    
    @Override
    public int getCMHash() { 
        // The raw type code serves as the hash.
        return hchtyps;
    }


    @Override
    public short getShortField(int nIdx)
    {
        // Typed accessors accept only the index whose type matches, here HCH_HCHTYPS_IDX; any
        // other index throws IllegalArgumentException carrying DATASET_TYPE_MISMATCH.
        switch (nIdx) {
            case HCH_HCHTYPS_IDX:
                return hchtyps;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setShortField(int nIdx, short value)
    {
        // Writeability is checked before the index, so a read-only dataset fails even when the
        // index is wrong.
        assertIsWriteable();
        switch (nIdx) {
            case HCH_HCHTYPS_IDX:
                hchtyps = (short) value;
                modifiedFields.add(nIdx);
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public long getLongLongField(int nIdx)
    {
        switch (nIdx) {
            case HCH_HCHOBJKEYI_IDX:
                return hchobjkeyi;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setLongLongField(int nIdx, long value)
    {
        assertIsWriteable();
        switch (nIdx) {
            case HCH_HCHOBJKEYI_IDX:
                hchobjkeyi = (long) value;
                modifiedFields.add(nIdx);
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public String getStringField(int nIdx)
    {
        switch (nIdx) {
            case HCH_HCHBNUNAMC_IDX:
                return hchbnunamc;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setStringField(int nIdx, String value)
    {
        assertIsWriteable();
        // The null check runs after the writeability check and before the index check, so null
        // fails even for a wrong index.
        SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx) {
            case HCH_HCHBNUNAMC_IDX:
                hchbnunamc = (String) value;
                modifiedFields.add(nIdx);
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

     @Override
    public Date getDateTimeField(int nIdx)
    {
        switch (nIdx) {
            case HCH_HCHDLAD_IDX:
                return hchdlad;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setDateTimeField(int nIdx, Date value)
    {
        assertIsWriteable();
        SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx) {
            case HCH_HCHDLAD_IDX:
                // Keeps the caller's Date object itself, not a copy.
                hchdlad = (Date) value;
                modifiedFields.add(nIdx);
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public int getNumericField(int nIdx) {
        // Only the type code is exposed as numeric, widened from short to int.
        switch (nIdx) {
            case HCH_HCHTYPS_IDX:
                return hchtyps;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }



    @Override
    public HchKeyObj createKeyObj()
    {
        // Carries only the three key fields; the date is left out.
        return new HchKeyObj(hchobjkeyi, hchtyps, hchbnunamc);
    }

    @Override
    public int[] getKeyList()
    {
        return KEYLIST;
    }


    // Getter and Setter

    public void setHchobjkeyi(long value) {
        // Each named setter checks writeability, stores the value and marks its fixed index, here
        // 0.
        assertIsWriteable();
        hchobjkeyi = value;
        modifiedFields.add(0);
    }

    public long getHchobjkeyi() {
        return hchobjkeyi;
    }

    public void setHchobjkeyi(long value, ConditionEnum condition) {
        // Condition overloads call the plain setter first, so a read-only dataset fails before any
        // condition is stored. The new condition replaces any earlier one for the same index.
        setHchobjkeyi(value);

        fieldConditions.put(0, condition);
    }

    public void setHchtyps(HchTypeEnum value) {
        assertIsWriteable();
        // value.value is read directly, so a null enum throws NullPointerException before the
        // index is marked.
        hchtyps = value.value;
        modifiedFields.add(1);
    }

    public HchTypeEnum getHchtyps() {
        // Converts the stored short back to an HchTypeEnum through getEnum on every call.
        return HchTypeEnum.getEnum(hchtyps);
    }

    public void setHchtyps(HchTypeEnum value, ConditionEnum condition) {
        setHchtyps(value);

        fieldConditions.put(1, condition);
    }

    public void setHchbnunamc(String value) {
        // Here null is rejected before the writeability check, the reverse order of
        // setStringField.
        SafeGuard.notNull(value,"Set method called with null value");
        assertIsWriteable();
        hchbnunamc = value;
        modifiedFields.add(2);
    }

    public String getHchbnunamc() {
        return hchbnunamc;
    }

    public void setHchbnunamc(String value, ConditionEnum condition) {
        setHchbnunamc(value);

        fieldConditions.put(2, condition);
    }

    public void setHchdlad(Date value) {
        SafeGuard.notNull(value,"Set method called with null value");
        assertIsWriteable();
        // Keeps the caller's Date object itself, not a copy.
        hchdlad = value;
        modifiedFields.add(3);
    }

    public Date getHchdlad() {
        return hchdlad;
    }

    public void setHchdlad(Date value, ConditionEnum condition) {
        setHchdlad(value);

        fieldConditions.put(3, condition);
    }


    // Builder
    
    public final static class Builder {
        /**
         * Private working copy; every setter writes into it and returns this for chaining.
         */
        private final HchData data;

        public Builder() {
            data = new HchData();
        }

        public Builder(HchData data) {
            // Cloning the argument keeps later builder calls from changing the caller's dataset.
            this.data = data.clone();
        }

        public HchData build() {
            // Returns a clone, so one builder can produce several separate datasets and keep being
            // changed after build.
            return data.clone();
        }

        public Builder setHchobjkeyi(long value) {
            data.setHchobjkeyi(value);
            return this;
        }

        public Builder setHchobjkeyi(long value, ConditionEnum condition) {
            data.setHchobjkeyi(value, condition);
            return this;
        }

        public Builder setHchtyps(HchTypeEnum value) {
            data.setHchtyps(value);
            return this;
        }

        public Builder setHchtyps(HchTypeEnum value, ConditionEnum condition) {
            data.setHchtyps(value, condition);
            return this;
        }

        public Builder setHchbnunamc(String value) {
            data.setHchbnunamc(value);
            return this;
        }

        public Builder setHchbnunamc(String value, ConditionEnum condition) {
            data.setHchbnunamc(value, condition);
            return this;
        }

        public Builder setHchdlad(Date value) {
            data.setHchdlad(value);
            return this;
        }

        public Builder setHchdlad(Date value, ConditionEnum condition) {
            data.setHchdlad(value, condition);
            return this;
        }

    }

}
