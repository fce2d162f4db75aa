package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.dataset.TableInfo;
import com.drasalor.common.tools.dataset.TableRefInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.ConditionEnum;

/**
 * Datasetkey class.
 * Contains fieldinfo and primary key for table epr.
 */
public final class EprKeyObj extends DataSetKey implements Cloneable, CMHashable {
    private static final long serialVersionUID = 1L;

    public static final int EPR_EPRKEYI_IDX = 0;

    /**
     * Entries must stay in the order of their *_IDX constants, because the field accessors below
     * index this array by position.
     */
    public static final FieldInfo[] FIELDINFO = {
            new FieldInfo(EPR_EPRKEYI_IDX, 1, 2, "eprkeyi", 0, 0)
    };
    public static final TableInfo TABLEINFO = new TableInfo("epr", FIELDINFO, 0);
    /**
     * The single column eprkeyi is the whole primary key.
     */
    private static final int[] KEYLIST = {0};

    private int eprkeyi;

    public EprKeyObj() { clear(); }

    /**
     * Marks eprkeyi as modified, so a key built from a value reports it as set; the no-argument
     * constructor leaves nothing marked.
     */
    public EprKeyObj(int eprkeyi) {
        clear();
        this.eprkeyi = eprkeyi;
        this.modifiedFields.add(EPR_EPRKEYI_IDX);
    }

    /**
     * assign overwrites every member, so no clear() is needed first.
     */
    public EprKeyObj(EprKeyObj dataset) { assign(dataset); }

    public EprKeyObj clone() { return new EprKeyObj(this); }

    @Override public EprData createReferencedDataSet() {
        return new EprData();
    }

    public int numFields() { return FIELDINFO.length; }
    public int getFieldType(int nIdx) { return FIELDINFO[nIdx].getType(); }
    public String getFieldName(int nIdx) { return FIELDINFO[nIdx].getField(); }
    public int getFieldFlags(int nIdx) { return FIELDINFO[nIdx].getFlags(); }
    public int getFieldLen(int nIdx) { return FIELDINFO[nIdx].getLength(); }
    @Override
    public EprKeyObj createDataSet() { return new EprKeyObj(); }
    public String getTabName() { return TABLEINFO.getTable(); }
    public FieldInfo[] getFieldInfoArr() { return FIELDINFO; }
    public TableInfo getTableInfo() { return TABLEINFO; }
    /**
     * A key carries no table references; each call returns a new empty array.
     */
    public TableRefInfo[] getTableRefInfo() { return new TableRefInfo[0]; }

    /**
     * Assigns the attributes / fields from the given dataset.
     *
     * @param value Dataset to assign.
     */
    public void assign(AbstractDataSet value)
    {
        SafeGuard.notNull(value, "DataSet to assign missing");

        // Only an EprKeyObj is accepted; any other dataset type throws IllegalArgumentException.
        if (value instanceof EprKeyObj) {
            final EprKeyObj dataset = (EprKeyObj) value;
            this.eprkeyi = dataset.eprkeyi;
            // Modified fields, conditions and non-bindable fields are replaced, not merged; a null
            // collection on the source leaves the matching one here empty.
            this.modifiedFields.clear();
            if (dataset.getModifiedFields() != null)
                this.modifiedFields.addAll(dataset.getModifiedFields());
            
            this.fieldConditions.clear();
            if (dataset.getFieldConditions() != null)
                this.fieldConditions.putAll(dataset.getFieldConditions());

            this.notBindableFields.clear();
            if (dataset.getNotBindableFields() != null)
                this.notBindableFields.addAll(dataset.getNotBindableFields());
        } else
            throw new IllegalArgumentException("Expected EprKeyObj");
    }


    /** Resets all attributes to their default values */
    public void clear() {
        // Only the modified set and the value are reset; field conditions and non-bindable fields
        // are kept.
        this.modifiedFields.clear();
        this.eprkeyi = 0;
    }


    // Checks whether another object has the same attributes
    public boolean equals(Object value) {
        if (this == value)
            return true;
        // Only eprkeyi is compared; modified fields and conditions play no part in equality.
        if (value instanceof EprKeyObj) {
            final EprKeyObj other = (EprKeyObj) value;
            return (
                (this.eprkeyi == other.eprkeyi)
            );
        }
        return false;
    }


    /**
     * Spreads high bits into low bits, so tables that index by low bits still tell keys apart.
     * Example: 1048576 (only bit 20 set) becomes 1122579.
     */
    private final int smear(int hashCode) {
        hashCode ^= hashCode >>> 20 ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }


    public int hashCode() {
        int key = 0;
        // With key starting at 0 this is just eprkeyi, so the result is smear(eprkeyi) and agrees
        // with equals.
        key = 43 * key + this.eprkeyi;
        return smear(key);
    }

    /** Returns the hash value of this key.
     * @return value of field <code>eprkeyi</code>
     */
    public int getCMHash() {
        // Returns the raw value, not the smeared one; for 1048576 this gives 1048576 while
        // hashCode gives 1122579.
        return this.eprkeyi;
    }

     /** Returns a field's value.
     * @param nIdx    Index of the field in the underlying table.
     * @return the int value of correspondending field
     */
    public int getLongField(int nIdx) {
        // Index 0 is the only field; every other index throws.
        switch (nIdx) {
            case EPR_EPRKEYI_IDX: return this.eprkeyi;
            default: {
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
            }
        }
    }

    /** Sets the field's value, if the field has integer type.
     * It must be checked before, if the field really has integer type.
     * @param nIdx      Index of field in the underlying table.
     * @param  value  Value to set
     */
    public void setLongField(int nIdx, int value) {
        switch (nIdx) {
            case EPR_EPRKEYI_IDX:
                this.eprkeyi = value;
                this.modifiedFields.add(EPR_EPRKEYI_IDX);
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /** Returns a table field's numerical value.
     * @param nIdx      Index of the field in the underlying table.
     * @return the int numeric value of correspondending field
     */
    public int getNumericField(int nIdx) {
        switch (nIdx) {
            case EPR_EPRKEYI_IDX: return this.eprkeyi;
            default: {
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
            }
        }

    }

    /**
     * Returns the table's primary keys.
     * For tables without a defined primary key, this list contains all fields.
     * 
     * @return Array with indexes for all key fields in the underlying table.
     */
    @Override
    public int[] getKeyList() { return KEYLIST; }

	/* === Setter/Getter === */

    public static EprKeyObj toEprKeyObj(String eprkeyi) {
		// Integer.parseInt throws NumberFormatException for null, empty, non-numeric or
		// out-of-int-range text; surrounding spaces are not trimmed.
		return new EprKeyObj(Integer.parseInt(eprkeyi));
	}

	/** setter method
	 * @param value - new value
	*/
	public void setEprkeyi(int value) {
        this.eprkeyi = value;
        this.modifiedFields.add(EPR_EPRKEYI_IDX);

	}
	/** getter method
	 * @return - current value
	*/
	public int getEprkeyi() {
		return this.eprkeyi;
	}
	/** setter method
	 * @param value - new value
	 * @param condition - condition
	*/
    public void setEprkeyi(int value, ConditionEnum condition) {
        setEprkeyi(value);
        // Field index 0 is EPR_EPRKEYI_IDX; a later call replaces the condition stored earlier for
        // this field.
        this.fieldConditions.put(0, condition);
    }

}
