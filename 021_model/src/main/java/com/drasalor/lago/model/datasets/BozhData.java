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
 * Row of table "bozh" with ten typed fields. Every index constant, its FIELDINFO position and the
 * typed-accessor switch cases must agree. bozhlogkeyi alone forms the key, which drives hashCode,
 * getCMHash and createKeyObj.
 */
@SuppressWarnings({"java:S1192", "java:S101"})
public final class BozhData extends DataSet implements Cloneable, CMHashable {
    private static final long serialVersionUID = 1L;
    // Each index must equal the first argument of its FIELDINFO entry and that entry's array
    // position, because the field lookups index FIELDINFO directly.
    public static final int BOZH_BOZHLOGKEYI_IDX = 0;
    public static final int BOZH_BOZHACCS_IDX = 1;
    public static final int BOZH_BOZHATSD_IDX = 2;
    public static final int BOZH_BOZHAINC_IDX = 3;
    public static final int BOZH_BOZHBLDKEYI_IDX = 4;
    public static final int BOZH_BOZHOBJKEYI_IDX = 5;
    public static final int BOZH_BOZHTYPS_IDX = 6;
    public static final int BOZH_BOZHNUMS_IDX = 7;
    public static final int BOZH_BOZHCTYS_IDX = 8;
    public static final int BOZH_BOZHDLAD_IDX = 9;

    // Order matters: entry n describes the field with index n. The key entry is repeated in
    // BozhKeyObj.FIELDINFO and must stay identical there.
    public static final FieldInfo[] FIELDINFO = new FieldInfo[]{
            new FieldInfo(0, 1, 2, "bozhlogkeyi", 0, LagoDbVersionEnum.LAGO_5_22_0.value),
            new FieldInfo(1, 0, 1, "bozhaccs", 0, 0),
            new FieldInfo(2, 0, 8, "bozhatsd", 0, 0),
            new FieldInfo(3, 2, 14, "bozhainc", 250, 0),
            new FieldInfo(4, 8, 2, "bozhbldkeyi", 0, 0),
            new FieldInfo(5, 8, 2, "bozhobjkeyi", 0, 0),
            new FieldInfo(6, 8, 1, "bozhtyps", 0, 0),
            new FieldInfo(7, 0, 1, "bozhnums", 0, 0),
            new FieldInfo(8, 2, 1, "bozhctys", 0, 0),
            new FieldInfo(9, 2, 8, "bozhdlad", 0, 0)
    };

    public static final TableInfo TABLEINFO = new TableInfo("bozh", FIELDINFO, 0);
    // Key field indexes. The BozhKeyObj constructor marks exactly these as modified.
    private static final int[] KEYLIST = new int[]{BOZH_BOZHLOGKEYI_IDX};

    private int bozhlogkeyi;
    private short bozhaccs;
    private Date bozhatsd;
    private String bozhainc;
    private int bozhbldkeyi;
    private int bozhobjkeyi;
    private short bozhtyps;
    private short bozhnums;
    private short bozhctys;
    private Date bozhdlad;


    /** Constructor, initializes class-variables
     *
     */
    public BozhData() {
        // clear() resets values without marking any field modified, so a new dataset starts with
        // nothing modified.
        clear();
    }


    /** Constructor, initializes bozhlogkeyi (of KeyObj)
     *
     * @param key key-object
     */
    public BozhData(BozhKeyObj key) {
        clear();
        // Throws NullPointerException when key is null.
        bozhlogkeyi = key.getBozhlogkeyi();
        modifiedFields.clear();
        // After this loop only the key fields are marked modified; all other fields keep their
        // cleared defaults.
        for (int field : getKeyList()) {
            modifiedFields.add(field);
        }
    }

    /** Constructor, initializes bozhlogkeyi
     *
     * @param bozhlogkeyi = new value for bozhlogkeyi
     */
    public BozhData(int bozhlogkeyi) {
        clear();
        this.bozhlogkeyi = bozhlogkeyi;
        // Only the key is marked modified; the other fields stay at their cleared defaults.
        modifiedFields.add(BOZH_BOZHLOGKEYI_IDX);
    }


    /**
     *
     * @param dataset Dataset to copy
     */
    public BozhData(BozhData dataset) {
        // No clear() is needed first, because assign overwrites every field and all three tracking
        // collections.
        assign(dataset);
    }


    @Override
    public BozhData clone() {
        // Goes through the copy constructor rather than Object.clone. Date values end up shared
        // with the source.
        return new BozhData(this);
    }

    /**
     * Retrieve number of fields in table "bozh"
     * @return number of fields
     */
    public static int numBozhFields() {
        // Valid indexes are 0 to 9. Other values throw ArrayIndexOutOfBoundsException here and in
        // the other FIELDINFO lookups below.
        return FIELDINFO.length;
    }

    /**
     * Retrieve data-type of the field in table "bozh" identified by index
     * @param nIdx index of the field
     * @return data-type if the field
     */
    public static int getBozhFieldType(int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    /**
     * Retrieve name of the field in table "bozh" identified by index
     * @param nIdx index of the field
     * @return name of the field
     */
    public static String getBozhFieldName(int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    /**
     * Retrieve flags fo the field in table "bozh" identified by index
     * @param nIdx index of the field
     * @return flags of the field
     */
    public static int getBozhFieldFlags(int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    /**
     * Retrieve length of the field in table "bozh" identified by index
     * @param nIdx index of the field
     * @return length of the field
     */
    public static int getBozhFieldLength(int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * Retrieve index of the field in table "bozh" identified by name
     * @param fieldName name of the field
     * @return index of the field
     */
    public static int findBozhField(String fieldName) {
        // indexOf yields -1 for an unknown name, which is turned into an IllegalArgumentException
        // instead of being returned.
        int index = indexOf(BozhData.class, fieldName);
        if (index != -1) {
            return index;
        }
        throw new IllegalArgumentException("Illegal field name: " + fieldName);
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
    public BozhData createDataSet() {
        return new BozhData();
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

    @Override
    public TableRefInfo[] getTableRefInfo() {
        // Shared empty array, because this table declares no references.
        return BozhDataRef.TABLEREFINFO;
    }


    @Override
    public void assign(AbstractDataSet value) {
        // Null is rejected before the type check.
        SafeGuard.notNull(value, "DataSet to assign missing");
        // Only a BozhData is accepted, and the class is final; any other dataset type throws.
        if (value instanceof BozhData dataset) {

            // Date fields are copied by reference, so both objects share the same Date instances
            // afterwards.
            this.bozhlogkeyi = dataset.bozhlogkeyi;
            this.bozhaccs = dataset.bozhaccs;
            this.bozhatsd = dataset.bozhatsd;
            this.bozhainc = dataset.bozhainc;
            this.bozhbldkeyi = dataset.bozhbldkeyi;
            this.bozhobjkeyi = dataset.bozhobjkeyi;
            this.bozhtyps = dataset.bozhtyps;
            this.bozhnums = dataset.bozhnums;
            this.bozhctys = dataset.bozhctys;
            this.bozhdlad = dataset.bozhdlad;

            // Tracking state is replaced, not merged: this object's previous modified fields,
            // conditions and non-bindable fields are discarded. A null collection on the source
            // leaves the matching one here empty.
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
            throw new IllegalArgumentException("Expected BozhData");
        }
    }


    @Override
    public void clear() {
        // Only modifiedFields is reset; fieldConditions and notBindableFields survive clear(). The
        // reset values are not marked modified.
        this.modifiedFields.clear();
        this.bozhlogkeyi = 0;
        this.bozhaccs = 0;
        // Each date field gets its own new Date, so the two date fields never share one object and
        // neither do different datasets.
        this.bozhatsd = new Date(CMDate.getDefaultDate().getTime());
        // Empty string rather than null, matching the rule that the setters reject null.
        this.bozhainc = "";
        this.bozhbldkeyi = 0;
        this.bozhobjkeyi = 0;
        this.bozhtyps = 0;
        this.bozhnums = 0;
        this.bozhctys = 0;
        this.bozhdlad = new Date(CMDate.getDefaultDate().getTime());
    }


    @Override
    public boolean equals(Object value) {
        // All ten values are compared, but modified fields, conditions and non-bindable fields are
        // ignored. Equal objects share the key, so the key-only hashCode stays consistent with
        // equals.
        if(this == value) return true;
        if(value instanceof BozhData other) {
			return this.bozhlogkeyi == other.bozhlogkeyi
			 && this.bozhaccs == other.bozhaccs
			 && Objects.equals(this.bozhatsd, other.bozhatsd)
			 && Objects.equals(this.bozhainc, other.bozhainc)
			 && this.bozhbldkeyi == other.bozhbldkeyi
			 && this.bozhobjkeyi == other.bozhobjkeyi
			 && this.bozhtyps == other.bozhtyps
			 && this.bozhnums == other.bozhnums
			 && this.bozhctys == other.bozhctys
			 && Objects.equals(this.bozhdlad, other.bozhdlad);
        }
        return false;
    }


    /** Some cryptic logic to avoid hashcollision etc.
     *
     * @param hashCode Hashcode to smear
     * @return improved hashcode
     */
    private final int smear(int hashCode) {
        // XORs higher bits into lower ones, so keys that differ only in high bits still spread in
        // tables indexed by low bits. Example: 4096 becomes 4097 after this line and 4385 after
        // the next. Keys 0 to 15 come back unchanged.
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }


    @Override
    public int hashCode() {
        // The hash depends on the key alone, so changing bozhlogkeyi while the object sits in a
        // hash-based collection makes it unreachable there.
        return this.smear(this.bozhlogkeyi);
    }


    @Override
    public int getCMHash() {
        // Returns the raw key value, without the smearing used by hashCode.
        return this.bozhlogkeyi;
    }

    @Override
    public short getShortField(int nIdx) {
        // The short fields are 1, 6, 7 and 8. Any other index throws IllegalArgumentException,
        // even a valid field of another type.
        return switch (nIdx) {
            case 1 -> this.bozhaccs;
            case 6 -> this.bozhtyps;
            case 7 -> this.bozhnums;
            case 8 -> this.bozhctys;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
    }


    @Override
    public void setShortField(int nIdx, short value) {
        // Writeability is checked before the index. The field is marked modified only after the
        // switch succeeds, so a bad index marks nothing.
        assertIsWriteable();
        switch(nIdx) {
            case 1 -> this.bozhaccs = value;
            case 6 -> this.bozhtyps = value;
            case 7 -> this.bozhnums = value;
            case 8 -> this.bozhctys = value;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        this.modifiedFields.add(nIdx);
    }


    @Override
    public int getLongField(int nIdx) {
        // "Long" here means the 32-bit int fields 0, 4 and 5.
        return switch (nIdx) {
            case 0 -> this.bozhlogkeyi;
            case 4 -> this.bozhbldkeyi;
            case 5 -> this.bozhobjkeyi;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
    }


    @Override
    public void setLongField(int nIdx, int value) {
        assertIsWriteable();
        switch(nIdx) {
            case 0 -> this.bozhlogkeyi = value;
            case 4 -> this.bozhbldkeyi = value;
            case 5 -> this.bozhobjkeyi = value;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        this.modifiedFields.add(nIdx);
    }


    @Override
    public String getStringField(int nIdx) {
        // Field 3 is the only string field.
        switch(nIdx) {
            case 3:
                return this.bozhainc;
            default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }


    @Override
    public void setStringField(int nIdx, String value) {
        assertIsWriteable();
        // Here null is rejected after the writeable check, whereas the named setters check for
        // null first.
        SafeGuard.notNull(value, "Set method called with null value");

        switch(nIdx) {
            case 3 -> {
                this.bozhainc = value;
                this.modifiedFields.add(nIdx);
            }
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }

    }

    @Override
    public Date getDateTimeField(int nIdx) {
        // Returns the stored Date itself. Changes the caller makes to it alter this dataset
        // without marking the field modified.
        return switch (nIdx) {
            case 2 -> this.bozhatsd;
            case 9 -> this.bozhdlad;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
    }

    @Override
    public void setDateTimeField(int nIdx, Date value) {
        assertIsWriteable();
        SafeGuard.notNull(value, "Set method called with null value");
        // Stores the given Date without copying it.
        switch(nIdx) {
            case 2 -> this.bozhatsd = value;
            case 9 -> this.bozhdlad = value;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        this.modifiedFields.add(nIdx);
    }

    @Override
    public int getNumericField(int nIdx) {
        // Covers the int and short fields, with shorts widened to int. The string and date fields
        // (3, 2, 9) throw.
        return switch (nIdx) {
            case 0 -> this.bozhlogkeyi;
            case 1 -> this.bozhaccs;
            case 4 -> this.bozhbldkeyi;
            case 5 -> this.bozhobjkeyi;
            case 6 -> this.bozhtyps;
            case 7 -> this.bozhnums;
            case 8 -> this.bozhctys;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
    }


    @Override
    public BozhKeyObj createKeyObj() {
        // The new key object holds only the key value, with bozhlogkeyi marked modified; this
        // dataset's conditions are not transferred.
        return new BozhKeyObj(this.bozhlogkeyi);
    }


    @Override
    public int[] getKeyList() {
        // Returns the shared array, so a caller that modifies it changes the key list for every
        // instance.
        return KEYLIST;
    }


    public void setBozhlogkeyi(int value) {
        assertIsWriteable();
        this.bozhlogkeyi = value;
        this.modifiedFields.add(BOZH_BOZHLOGKEYI_IDX);
    }

	public int getBozhlogkeyi() {
		return bozhlogkeyi;
    }

    public void setBozhlogkeyi(int value, ConditionEnum condition) {
        // The value is set and marked modified before the condition is stored. If setting throws,
        // no condition is recorded.
        setBozhlogkeyi(value);
        fieldConditions.put(BOZH_BOZHLOGKEYI_IDX, condition);
    }

    public void setBozhaccs(short value) {
        assertIsWriteable();
        this.bozhaccs = value;
        this.modifiedFields.add(BOZH_BOZHACCS_IDX);
    }

	public short getBozhaccs() {
		return bozhaccs;
    }

    public void setBozhaccs(short value, ConditionEnum condition) {
        setBozhaccs(value);
        fieldConditions.put(BOZH_BOZHACCS_IDX, condition);
    }

    public void setBozhatsd(Date value) {
        // In the named setters the null check comes before the writeable check.
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.bozhatsd = value;
        this.modifiedFields.add(BOZH_BOZHATSD_IDX);
    }

	public Date getBozhatsd() {
		return bozhatsd;
    }

    public void setBozhatsd(Date value, ConditionEnum condition) {
        setBozhatsd(value);
        fieldConditions.put(BOZH_BOZHATSD_IDX, condition);
    }

    public void setBozhainc(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.bozhainc = value;
        this.modifiedFields.add(BOZH_BOZHAINC_IDX);
    }

	public String getBozhainc() {
		return bozhainc;
    }

    public void setBozhainc(String value, ConditionEnum condition) {
        setBozhainc(value);
        fieldConditions.put(BOZH_BOZHAINC_IDX, condition);
    }

    public void setBozhbldkeyi(int value) {
        assertIsWriteable();
        this.bozhbldkeyi = value;
        this.modifiedFields.add(BOZH_BOZHBLDKEYI_IDX);
    }

	public int getBozhbldkeyi() {
		return bozhbldkeyi;
    }

    public void setBozhbldkeyi(int value, ConditionEnum condition) {
        setBozhbldkeyi(value);
        fieldConditions.put(BOZH_BOZHBLDKEYI_IDX, condition);
    }

    public void setBozhobjkeyi(int value) {
        assertIsWriteable();
        this.bozhobjkeyi = value;
        this.modifiedFields.add(BOZH_BOZHOBJKEYI_IDX);
    }

	public int getBozhobjkeyi() {
		return bozhobjkeyi;
    }

    public void setBozhobjkeyi(int value, ConditionEnum condition) {
        setBozhobjkeyi(value);
        fieldConditions.put(BOZH_BOZHOBJKEYI_IDX, condition);
    }

    public void setBozhtyps(short value) {
        assertIsWriteable();
        this.bozhtyps = value;
        this.modifiedFields.add(BOZH_BOZHTYPS_IDX);
    }

	public short getBozhtyps() {
		return bozhtyps;
    }

    public void setBozhtyps(short value, ConditionEnum condition) {
        setBozhtyps(value);
        fieldConditions.put(BOZH_BOZHTYPS_IDX, condition);
    }

    public void setBozhnums(short value) {
        assertIsWriteable();
        this.bozhnums = value;
        this.modifiedFields.add(BOZH_BOZHNUMS_IDX);
    }

	public short getBozhnums() {
		return bozhnums;
    }

    public void setBozhnums(short value, ConditionEnum condition) {
        setBozhnums(value);
        fieldConditions.put(BOZH_BOZHNUMS_IDX, condition);
    }

    public void setBozhctys(short value) {
        assertIsWriteable();
        this.bozhctys = value;
        this.modifiedFields.add(BOZH_BOZHCTYS_IDX);
    }

	public short getBozhctys() {
		return bozhctys;
    }

    public void setBozhctys(short value, ConditionEnum condition) {
        setBozhctys(value);
        fieldConditions.put(BOZH_BOZHCTYS_IDX, condition);
    }

    public void setBozhdlad(Date value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.bozhdlad = value;
        this.modifiedFields.add(BOZH_BOZHDLAD_IDX);
    }

	public Date getBozhdlad() {
		return bozhdlad;
    }

    public void setBozhdlad(Date value, ConditionEnum condition) {
        setBozhdlad(value);
        fieldConditions.put(BOZH_BOZHDLAD_IDX, condition);
    }

    /**
     * Builder Pattern-Class for DataSet BozhData
     */
    public static final class Builder {
        /**
         * Working copy that every builder setter writes into, so BozhData's writeable and null
         * rules apply here too.
         */
        private final BozhData data;

        /**
         * Constructor
         */
        public Builder() {
            data = new BozhData();
        }

        /**
         * Copy-Constructor, initialized with value of another Dataset
         * @param data dataset to copy
         */
        public Builder(BozhData data) {
            // Cloned so that builder setters never touch the caller's dataset. A null argument
            // throws NullPointerException.
            this.data = data.clone();
        }

        /**
         * Provide Result of Builder-Process
         * @return BozhData object initiated with data set in builder
         */
        public BozhData build() {
            // Each build() returns a fresh clone, so later setter calls leave datasets already
            // built unchanged. Date values are still shared.
            return data.clone();
        }

        /**
         * Sets bozhlogkeyi
         * @param data_ value to save in object instance
         * @return reference to builder-object
         */
        public Builder setBozhlogkeyi(int data_) {
            data.setBozhlogkeyi(data_);
            return this;
        }

        /**
         * Sets bozhlogkeyi
         * @param data_ value to save in object instance
         * @param condition flag indicating whether and how this field has to be considered in database queries
         * @return reference to builder-object
         */
        public Builder setBozhlogkeyi(int data_, ConditionEnum condition) {
            data.setBozhlogkeyi(data_, condition);
            return this;
        }

        /**
         * Sets bozhaccs
         * @param data_ value to save in object instance
         * @return reference to builder-object
         */
        public Builder setBozhaccs(short data_) {
            data.setBozhaccs(data_);
            return this;
        }

        /**
         * Sets bozhaccs
         * @param data_ value to save in object instance
         * @param condition flag indicating whether and how this field has to be considered in database queries
         * @return reference to builder-object
         */
        public Builder setBozhaccs(short data_, ConditionEnum condition) {
            data.setBozhaccs(data_, condition);
            return this;
        }

        /**
         * Sets bozhatsd
         * @param data_ value to save in object instance
         * @return reference to builder-object
         */
        public Builder setBozhatsd(Date data_) {
            data.setBozhatsd(data_);
            return this;
        }

        /**
         * Sets bozhatsd
         * @param data_ value to save in object instance
         * @param condition flag indicating whether and how this field has to be considered in database queries
         * @return reference to builder-object
         */
        public Builder setBozhatsd(Date data_, ConditionEnum condition) {
            data.setBozhatsd(data_, condition);
            return this;
        }

        /**
         * Sets bozhainc
         * @param data_ value to save in object instance
         * @return reference to builder-object
         */
        public Builder setBozhainc(String data_) {
            data.setBozhainc(data_);
            return this;
        }

        /**
         * Sets bozhainc
         * @param data_ value to save in object instance
         * @param condition flag indicating whether and how this field has to be considered in database queries
         * @return reference to builder-object
         */
        public Builder setBozhainc(String data_, ConditionEnum condition) {
            data.setBozhainc(data_, condition);
            return this;
        }

        /**
         * Sets bozhbldkeyi
         * @param data_ value to save in object instance
         * @return reference to builder-object
         */
        public Builder setBozhbldkeyi(int data_) {
            data.setBozhbldkeyi(data_);
            return this;
        }

        /**
         * Sets bozhbldkeyi
         * @param data_ value to save in object instance
         * @param condition flag indicating whether and how this field has to be considered in database queries
         * @return reference to builder-object
         */
        public Builder setBozhbldkeyi(int data_, ConditionEnum condition) {
            data.setBozhbldkeyi(data_, condition);
            return this;
        }

        /**
         * Sets bozhobjkeyi
         * @param data_ value to save in object instance
         * @return reference to builder-object
         */
        public Builder setBozhobjkeyi(int data_) {
            data.setBozhobjkeyi(data_);
            return this;
        }

        /**
         * Sets bozhobjkeyi
         * @param data_ value to save in object instance
         * @param condition flag indicating whether and how this field has to be considered in database queries
         * @return reference to builder-object
         */
        public Builder setBozhobjkeyi(int data_, ConditionEnum condition) {
            data.setBozhobjkeyi(data_, condition);
            return this;
        }

        /**
         * Sets bozhtyps
         * @param data_ value to save in object instance
         * @return reference to builder-object
         */
        public Builder setBozhtyps(short data_) {
            data.setBozhtyps(data_);
            return this;
        }

        /**
         * Sets bozhtyps
         * @param data_ value to save in object instance
         * @param condition flag indicating whether and how this field has to be considered in database queries
         * @return reference to builder-object
         */
        public Builder setBozhtyps(short data_, ConditionEnum condition) {
            data.setBozhtyps(data_, condition);
            return this;
        }

        /**
         * Sets bozhnums
         * @param data_ value to save in object instance
         * @return reference to builder-object
         */
        public Builder setBozhnums(short data_) {
            data.setBozhnums(data_);
            return this;
        }

        /**
         * Sets bozhnums
         * @param data_ value to save in object instance
         * @param condition flag indicating whether and how this field has to be considered in database queries
         * @return reference to builder-object
         */
        public Builder setBozhnums(short data_, ConditionEnum condition) {
            data.setBozhnums(data_, condition);
            return this;
        }

        /**
         * Sets bozhctys
         * @param data_ value to save in object instance
         * @return reference to builder-object
         */
        public Builder setBozhctys(short data_) {
            data.setBozhctys(data_);
            return this;
        }

        /**
         * Sets bozhctys
         * @param data_ value to save in object instance
         * @param condition flag indicating whether and how this field has to be considered in database queries
         * @return reference to builder-object
         */
        public Builder setBozhctys(short data_, ConditionEnum condition) {
            data.setBozhctys(data_, condition);
            return this;
        }

        /**
         * Sets bozhdlad
         * @param data_ value to save in object instance
         * @return reference to builder-object
         */
        public Builder setBozhdlad(Date data_) {
            data.setBozhdlad(data_);
            return this;
        }

        /**
         * Sets bozhdlad
         * @param data_ value to save in object instance
         * @param condition flag indicating whether and how this field has to be considered in database queries
         * @return reference to builder-object
         */
        public Builder setBozhdlad(Date data_, ConditionEnum condition) {
            data.setBozhdlad(data_, condition);
            return this;
        }

    }

}
