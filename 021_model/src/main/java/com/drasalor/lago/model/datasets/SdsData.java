/*
 * Holds one row of the "sds" table as ten typed values, each reachable through its own getter and
 * setter and through index-based accessors that switch on the SDS_*_IDX constants. Every setter
 * calls assertIsWriteable and then adds the field's index to the inherited modifiedFields set. The
 * overloads taking a ConditionEnum also store that condition in fieldConditions under the same
 * index. Equality compares all ten values, but hashing uses only sdskeyi, the single key field
 * handed to SdsKeyObj. The nested Builder edits a private copy and hands out clones, and
 * SdsDataRef supplies the table references.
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

public final class SdsData extends DataSet
implements Cloneable, CMHashable {

    //------------------
    // Static Attributes
    //------------------
    private static final long serialVersionUID = 1L;
    /**
     * Each index constant equals the position of its entry in FIELDINFO, and the metadata lookups
     * index that array directly, so reordering either side breaks every accessor that takes nIdx.
     */
    public static final int SDS_SDSKEYI_IDX = 0;
    public static final int SDS_SDSSTAKEYS_IDX = 1;
    public static final int SDS_SDSOBJKEYI_IDX = 2;
    public static final int SDS_SDSTYPS_IDX = 3;
    public static final int SDS_SDSVARKEYI_IDX = 4;
    public static final int SDS_SDSNUMS_IDX = 5;
    public static final int SDS_SDSBNUNAMC_IDX = 6;
    public static final int SDS_SDSDATD_IDX = 7;
    public static final int SDS_SDSCTFS_IDX = 8;
    public static final int SDS_SDSINFC_IDX = 9;
    /**
     * Entries follow the order of the index constants; an nIdx outside 0..9 passed to the metadata
     * lookups below throws ArrayIndexOutOfBoundsException.
     */
    public static final FieldInfo[] FIELDINFO =
    {
        new FieldInfo(SDS_SDSKEYI_IDX, 1, 2, "sdskeyi", 0, 0),
        new FieldInfo(SDS_SDSSTAKEYS_IDX, 8, 1, "sdsstakeys", 0, 0),
        new FieldInfo(SDS_SDSOBJKEYI_IDX, 0, 2, "sdsobjkeyi", 0, 0),
        new FieldInfo(SDS_SDSTYPS_IDX, 0, 1, "sdstyps", 0, 0),
        new FieldInfo(SDS_SDSVARKEYI_IDX, 0, 2, "sdsvarkeyi", 0, 0),
        new FieldInfo(SDS_SDSNUMS_IDX, 0, 1, "sdsnums", 0, 0),
        new FieldInfo(SDS_SDSBNUNAMC_IDX, 2, 14, "sdsbnunamc", 20, 0),
        new FieldInfo(SDS_SDSDATD_IDX, 2, 8, "sdsdatd", 0, 0),
        new FieldInfo(SDS_SDSCTFS_IDX, 2, 1, "sdsctfs", 0, 0),
        new FieldInfo(SDS_SDSINFC_IDX, 2, 14, "sdsinfc", 250, 0),
    };
    public static final TableInfo TABLEINFO = new TableInfo("sds", FIELDINFO, 0);
    /**
     * Only sdskeyi forms the key; getKeyList hands out this same array instance on every call.
     */
    private static final int[] KEYLIST = new int[]{SDS_SDSKEYI_IDX};

    //------------------
    // Contents
    //------------------
    private int sdskeyi;
    private short sdsstakeys;
    private int sdsobjkeyi;
    private short sdstyps;
    private int sdsvarkeyi;
    private short sdsnums;
    private String sdsbnunamc;
    /**
     * Not null after clear or the setters; assign and the copy constructor copy the Date
     * reference, so a clone shares this object with its source.
     */
    private Date sdsdatd;
    private short sdsctfs;
    private String sdsinfc;

    //------------------
    // Constructors
    //------------------
    public SdsData() {
        // clear sets every value to its default and empties modifiedFields, so a new instance
        // reports no modified fields.
        clear();
    }

    public SdsData(SdsKeyObj key) //Special Snowflake code to initialize from the key
    {
        // Copies only the key value, then rebuilds modifiedFields from getKeyList, leaving exactly
        // {SDS_SDSKEYI_IDX} marked; a null key throws NullPointerException at getSdskeyi.
        clear();
        this.sdskeyi = key.getSdskeyi();
        this.modifiedFields.clear();
        for (int i: getKeyList())
            this.modifiedFields.add(i);
    }

    public SdsData(int sdskeyi)
    {
        // Marks only index 0 as modified and, unlike the setters, makes no assertIsWriteable call.
        clear();
        this.sdskeyi = sdskeyi;
        this.modifiedFields.add(SDS_SDSKEYI_IDX);
    }

    /**
     * Relies entirely on assign, which overwrites all ten values and refills the three tracking
     * collections from the source; the strings and the Date are shared by reference.
     */
    public SdsData(SdsData dataset) {
        assign(dataset);
    }

    //------------------
    // DataSetOperations
    //------------------
    @Override
    public SdsData clone() {
        // Goes through the copy constructor rather than Object.clone, so the result carries the
        // same values, modified fields, conditions and non-bindable fields.
        return new SdsData(this);
    }

    //------------------
    // FieldInfo
    //------------------
    public static int numSdsFields() {
        return FIELDINFO.length;
    }

    /**
     * The static variants give field metadata without an instance and read the same FIELDINFO as
     * the instance methods below.
     */
    public static int getSdsFieldType(int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    public static String getSdsFieldName(int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    public static int getSdsFieldFlags(int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    public static int getSdsFieldLength(int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    public static int findSdsField(String fieldName) {
        // A result of -1 is treated as not found and turned into IllegalArgumentException naming
        // the field, so callers never receive -1.
        int index = indexOf(SdsData.class, fieldName);
        if (index != -1) {
            return index;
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

    //------------------
    // AbstractDataSet
    //------------------
    @Override
    public SdsData createDataSet() {
        return new SdsData();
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
        // Returns the static array from SdsDataRef itself, so every caller sees the same element
        // objects.
        return SdsDataRef.TABLEREFINFO;
    }

    public void assign(AbstractDataSet value) {
        // SafeGuard.notNull is applied before the type test; any other AbstractDataSet subtype,
        // including SdsKeyObj, ends in IllegalArgumentException.
        SafeGuard.notNull(value, "DataSet to assign missing");
        if (value instanceof SdsData) {
            SdsData dataset = (SdsData) value;
            this.sdskeyi = dataset.sdskeyi;
            this.sdsstakeys = dataset.sdsstakeys;
            this.sdsobjkeyi = dataset.sdsobjkeyi;
            this.sdstyps = dataset.sdstyps;
            this.sdsvarkeyi = dataset.sdsvarkeyi;
            this.sdsnums = dataset.sdsnums;
            this.sdsbnunamc = dataset.sdsbnunamc;
            this.sdsdatd = dataset.sdsdatd;
            this.sdsctfs = dataset.sdsctfs;
            this.sdsinfc = dataset.sdsinfc;
            // The tracking collections are cleared and refilled rather than replaced, so this
            // instance keeps its own collection objects; a null collection on the source leaves
            // the matching one empty.
            this.modifiedFields.clear();
            if (dataset.getModifiedFields() != null)
                this.modifiedFields.addAll(dataset.getModifiedFields());
            this.fieldConditions.clear();
            if (dataset.getFieldConditions() != null)
                this.fieldConditions.putAll(dataset.getFieldConditions());
            this.notBindableFields.clear();
            if (dataset.getNotBindableFields() != null)
                this.notBindableFields.addAll(dataset.getNotBindableFields());
        } else throw new IllegalArgumentException("Expected SdsData");
    }

    public void clear() {
        // Only modifiedFields is reset here; fieldConditions and notBindableFields keep their
        // entries.
        this.modifiedFields.clear();
        this.sdskeyi = 0;
        this.sdsstakeys = 0;
        this.sdsobjkeyi = 0;
        this.sdstyps = 0;
        this.sdsvarkeyi = 0;
        this.sdsnums = 0;
        // Strings reset to "" rather than null, in line with the setters that reject null.
        this.sdsbnunamc = "";
        // A new Date with the default date's time is built, so this instance never holds the
        // object that getDefaultDate returned.
        this.sdsdatd = new Date(CMDate.getDefaultDate().getTime());
        this.sdsctfs = 0;
        this.sdsinfc = "";
    }

    //------------------
    // CMHashable
    //------------------
    @Override
    public boolean equals(Object value) {
        // Objects.equals handles the reference fields; modifiedFields, fieldConditions and
        // notBindableFields take no part, so rows with equal values but different tracking compare
        // equal.
        if (this == value) return true;
        if (value instanceof SdsData) {
            SdsData dataset = (SdsData) value;
            boolean equal =
                this.sdskeyi == dataset.sdskeyi &&
                this.sdsstakeys == dataset.sdsstakeys &&
                this.sdsobjkeyi == dataset.sdsobjkeyi &&
                this.sdstyps == dataset.sdstyps &&
                this.sdsvarkeyi == dataset.sdsvarkeyi &&
                this.sdsnums == dataset.sdsnums &&
                Objects.equals(this.sdsbnunamc, dataset.sdsbnunamc) &&
                Objects.equals(this.sdsdatd, dataset.sdsdatd) &&
                this.sdsctfs == dataset.sdsctfs &&
                Objects.equals(this.sdsinfc, dataset.sdsinfc);
            return equal;
        }
        return false;
    }

    /**
     * Folds high bits of the value into low ones: for 4096 the first step gives 4096 ^ 0 ^ 1 =
     * 4097, then 4097 ^ 32 ^ 256 = 4385.
     */
    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode() {
        // Uses only sdskeyi, which keeps it consistent with equals because equal rows always share
        // sdskeyi; rows differing only in other fields collide.
        return smear(this.sdskeyi);
    }

    public int getCMHash() {
        // Unlike hashCode, returns the raw key without smearing.
        return this.sdskeyi;
    }

    //------------------
    // Getter & Setter
    //------------------
    @Override
    public short getShortField(int nIdx) {
        // Serves the four short fields; any other index, even an in-range one of another type such
        // as SDS_SDSKEYI_IDX, throws IllegalArgumentException with DATASET_TYPE_MISMATCH.
        switch (nIdx) {
            case SDS_SDSSTAKEYS_IDX: return sdsstakeys;
            case SDS_SDSTYPS_IDX: return sdstyps;
            case SDS_SDSNUMS_IDX: return sdsnums;
            case SDS_SDSCTFS_IDX: return sdsctfs;
        }
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }

    @Override
    public void setShortField(int nIdx, short value) {
        // The writeability check comes first and the index is recorded only after the switch
        // accepts it, so a rejected index leaves modifiedFields unchanged.
        assertIsWriteable();
        switch (nIdx) {
            case SDS_SDSSTAKEYS_IDX: sdsstakeys = value; break;
            case SDS_SDSTYPS_IDX: sdstyps = value; break;
            case SDS_SDSNUMS_IDX: sdsnums = value; break;
            case SDS_SDSCTFS_IDX: sdsctfs = value; break;
            default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        this.modifiedFields.add(nIdx);
    }

    @Override
    public int getLongField(int nIdx) {
        // Returns the three int fields at indexes 0, 2 and 4; short fields are not widened here,
        // unlike in getNumericField.
        switch (nIdx) {
            case SDS_SDSKEYI_IDX: return sdskeyi;
            case SDS_SDSOBJKEYI_IDX: return sdsobjkeyi;
            case SDS_SDSVARKEYI_IDX: return sdsvarkeyi;
        }
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }

    @Override
    public void setLongField(int nIdx, int value) {
        assertIsWriteable();
        switch (nIdx) {
            case SDS_SDSKEYI_IDX: sdskeyi = value; break;
            case SDS_SDSOBJKEYI_IDX: sdsobjkeyi = value; break;
            case SDS_SDSVARKEYI_IDX: sdsvarkeyi = value; break;
            default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        this.modifiedFields.add(nIdx);
    }

    @Override
    public String getStringField(int nIdx) {
        switch (nIdx) {
            case SDS_SDSBNUNAMC_IDX: return sdsbnunamc;
            case SDS_SDSINFC_IDX: return sdsinfc;
        }
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }

    @Override
    public void setStringField(int nIdx, String value) {
        assertIsWriteable();
        // Null is checked after the writeability call here; only indexes 6 and 9 are accepted.
        SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx) {
            case SDS_SDSBNUNAMC_IDX: sdsbnunamc = value; break;
            case SDS_SDSINFC_IDX: sdsinfc = value; break;
            default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        this.modifiedFields.add(nIdx);
    }

    @Override
    public Date getDateTimeField(int nIdx) {
        switch (nIdx) {
            case SDS_SDSDATD_IDX: return sdsdatd;
        }
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }

    @Override
    public void setDateTimeField(int nIdx, Date value) {
        assertIsWriteable();
        SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx) {
            // Stores the caller's Date reference, so later changes the caller makes to that Date
            // show up in this row.
            case SDS_SDSDATD_IDX: sdsdatd = value; break;
            default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        this.modifiedFields.add(nIdx);
    }

    public int getNumericField(int nIdx) {
        // Covers the seven int and short fields, widening shorts to int; the string and date
        // indexes 6, 7 and 9 throw.
        switch (nIdx) {
            case SDS_SDSKEYI_IDX: return sdskeyi;
            case SDS_SDSSTAKEYS_IDX: return sdsstakeys;
            case SDS_SDSOBJKEYI_IDX: return sdsobjkeyi;
            case SDS_SDSTYPS_IDX: return sdstyps;
            case SDS_SDSVARKEYI_IDX: return sdsvarkeyi;
            case SDS_SDSNUMS_IDX: return sdsnums;
            case SDS_SDSCTFS_IDX: return sdsctfs;
        }
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }

    @Override
    public SdsKeyObj createKeyObj() {
        // The key's constructor marks its index 0 as modified; this row's conditions and other
        // tracking are not carried over.
        return new SdsKeyObj(this.sdskeyi);
    }

    public int[] getKeyList() {
        // Returns the shared static array, not a copy, so writing into it changes the key list for
        // all instances.
        return KEYLIST;
    }

    //------------------
    // Setters and Getters sdskeyi
    //------------------
    public void setSdskeyi(int value) {
        // Every named setter below follows this order: check writeability, store, then mark the
        // index as modified; the index is marked even when the new value equals the old one.
        assertIsWriteable();
        this.sdskeyi = value;
        this.modifiedFields.add(SDS_SDSKEYI_IDX);
    }

    public int getSdskeyi() {
        return sdskeyi;
    }

    public void setSdskeyi(int value, ConditionEnum condition) {
        // The value is stored first, so if that call throws, no condition is recorded for the
        // index.
        setSdskeyi(value);
        this.fieldConditions.put(SDS_SDSKEYI_IDX, condition);
    }

    //------------------
    // Setters and Getters sdsstakeys
    //------------------
    public void setSdsstakeys(short value) {
        assertIsWriteable();
        this.sdsstakeys = value;
        this.modifiedFields.add(SDS_SDSSTAKEYS_IDX);
    }

    public short getSdsstakeys() {
        return sdsstakeys;
    }

    public void setSdsstakeys(short value, ConditionEnum condition) {
        setSdsstakeys(value);
        this.fieldConditions.put(SDS_SDSSTAKEYS_IDX, condition);
    }

    //------------------
    // Setters and Getters sdsobjkeyi
    //------------------
    public void setSdsobjkeyi(int value) {
        assertIsWriteable();
        this.sdsobjkeyi = value;
        this.modifiedFields.add(SDS_SDSOBJKEYI_IDX);
    }

    public int getSdsobjkeyi() {
        return sdsobjkeyi;
    }

    public void setSdsobjkeyi(int value, ConditionEnum condition) {
        setSdsobjkeyi(value);
        this.fieldConditions.put(SDS_SDSOBJKEYI_IDX, condition);
    }

    //------------------
    // Setters and Getters sdstyps
    //------------------
    public void setSdstyps(short value) {
        assertIsWriteable();
        this.sdstyps = value;
        this.modifiedFields.add(SDS_SDSTYPS_IDX);
    }

    public short getSdstyps() {
        return sdstyps;
    }

    public void setSdstyps(short value, ConditionEnum condition) {
        setSdstyps(value);
        this.fieldConditions.put(SDS_SDSTYPS_IDX, condition);
    }

    //------------------
    // Setters and Getters sdsvarkeyi
    //------------------
    public void setSdsvarkeyi(int value) {
        assertIsWriteable();
        this.sdsvarkeyi = value;
        this.modifiedFields.add(SDS_SDSVARKEYI_IDX);
    }

    public int getSdsvarkeyi() {
        return sdsvarkeyi;
    }

    public void setSdsvarkeyi(int value, ConditionEnum condition) {
        setSdsvarkeyi(value);
        this.fieldConditions.put(SDS_SDSVARKEYI_IDX, condition);
    }

    //------------------
    // Setters and Getters sdsnums
    //------------------
    public void setSdsnums(short value) {
        assertIsWriteable();
        this.sdsnums = value;
        this.modifiedFields.add(SDS_SDSNUMS_IDX);
    }

    public short getSdsnums() {
        return sdsnums;
    }

    public void setSdsnums(short value, ConditionEnum condition) {
        setSdsnums(value);
        this.fieldConditions.put(SDS_SDSNUMS_IDX, condition);
    }

    //------------------
    // Setters and Getters sdsbnunamc
    //------------------
    public void setSdsbnunamc(String value) {
        // In the String and Date setters the null check runs before assertIsWriteable.
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.sdsbnunamc = value;
        this.modifiedFields.add(SDS_SDSBNUNAMC_IDX);
    }

    public String getSdsbnunamc() {
        return sdsbnunamc;
    }

    public void setSdsbnunamc(String value, ConditionEnum condition) {
        setSdsbnunamc(value);
        this.fieldConditions.put(SDS_SDSBNUNAMC_IDX, condition);
    }

    //------------------
    // Setters and Getters sdsdatd
    //------------------
    public void setSdsdatd(Date value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        // Stores the caller's Date reference without copying it.
        this.sdsdatd = value;
        this.modifiedFields.add(SDS_SDSDATD_IDX);
    }

    public Date getSdsdatd() {
        return sdsdatd;
    }

    public void setSdsdatd(Date value, ConditionEnum condition) {
        setSdsdatd(value);
        this.fieldConditions.put(SDS_SDSDATD_IDX, condition);
    }

    //------------------
    // Setters and Getters sdsctfs
    //------------------
    public void setSdsctfs(short value) {
        assertIsWriteable();
        this.sdsctfs = value;
        this.modifiedFields.add(SDS_SDSCTFS_IDX);
    }

    public short getSdsctfs() {
        return sdsctfs;
    }

    public void setSdsctfs(short value, ConditionEnum condition) {
        setSdsctfs(value);
        this.fieldConditions.put(SDS_SDSCTFS_IDX, condition);
    }

    //------------------
    // Setters and Getters sdsinfc
    //------------------
    public void setSdsinfc(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.sdsinfc = value;
        this.modifiedFields.add(SDS_SDSINFC_IDX);
    }

    public String getSdsinfc() {
        return sdsinfc;
    }

    public void setSdsinfc(String value, ConditionEnum condition) {
        setSdsinfc(value);
        this.fieldConditions.put(SDS_SDSINFC_IDX, condition);
    }

    /** Builder which need to be used to create/chain objects of type SdsData */
	public final static class Builder {

		/**
		 * Private copy owned by the builder; every builder setter goes through SdsData's own
		 * setters, so modification marks and conditions build up here.
		 */
		private final SdsData data;

		public Builder() 
		{
			this.data = new SdsData();
		}

		public Builder(SdsData data) 
		{
			// Clones the argument so builder changes never reach the caller's instance; a null
			// argument throws NullPointerException.
			this.data = data.clone();
		}

		public SdsData build() 
		{
			// Returns a clone, so the builder can keep being changed after build without altering
			// rows it already produced, though the Date object is still shared between them.
			return this.data.clone();
		}

		public Builder setSdskeyi(int value) 
		{
			// Each builder setter delegates to the matching SdsData setter and returns this for
			// chaining; exceptions from the delegate propagate unchanged.
			data.setSdskeyi(value);
			return this;
		}

		public Builder setSdskeyi(int value, ConditionEnum condition) 
		{
			data.setSdskeyi(value, condition);
			return this;
		}

		public Builder setSdsstakeys(short value) 
		{
			data.setSdsstakeys(value);
			return this;
		}

		public Builder setSdsstakeys(short value, ConditionEnum condition) 
		{
			data.setSdsstakeys(value, condition);
			return this;
		}

		public Builder setSdsobjkeyi(int value) 
		{
			data.setSdsobjkeyi(value);
			return this;
		}

		public Builder setSdsobjkeyi(int value, ConditionEnum condition) 
		{
			data.setSdsobjkeyi(value, condition);
			return this;
		}

		public Builder setSdstyps(short value) 
		{
			data.setSdstyps(value);
			return this;
		}

		public Builder setSdstyps(short value, ConditionEnum condition) 
		{
			data.setSdstyps(value, condition);
			return this;
		}

		public Builder setSdsvarkeyi(int value) 
		{
			data.setSdsvarkeyi(value);
			return this;
		}

		public Builder setSdsvarkeyi(int value, ConditionEnum condition) 
		{
			data.setSdsvarkeyi(value, condition);
			return this;
		}

		public Builder setSdsnums(short value) 
		{
			data.setSdsnums(value);
			return this;
		}

		public Builder setSdsnums(short value, ConditionEnum condition) 
		{
			data.setSdsnums(value, condition);
			return this;
		}

		public Builder setSdsbnunamc(String value) 
		{
			data.setSdsbnunamc(value);
			return this;
		}

		public Builder setSdsbnunamc(String value, ConditionEnum condition) 
		{
			data.setSdsbnunamc(value, condition);
			return this;
		}

		public Builder setSdsdatd(Date value) 
		{
			data.setSdsdatd(value);
			return this;
		}

		public Builder setSdsdatd(Date value, ConditionEnum condition) 
		{
			data.setSdsdatd(value, condition);
			return this;
		}

		public Builder setSdsctfs(short value) 
		{
			data.setSdsctfs(value);
			return this;
		}

		public Builder setSdsctfs(short value, ConditionEnum condition) 
		{
			data.setSdsctfs(value, condition);
			return this;
		}

		public Builder setSdsinfc(String value) 
		{
			data.setSdsinfc(value);
			return this;
		}

		public Builder setSdsinfc(String value, ConditionEnum condition) 
		{
			// Like the other conditional variants, stores the value and then the condition on the
			// builder's copy.
			data.setSdsinfc(value, condition);
			return this;
		}
	}

}
