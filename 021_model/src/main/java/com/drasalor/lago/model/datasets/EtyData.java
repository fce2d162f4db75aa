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

/**
 * Dataset class.
 * Holds the data of a row of table ety.
 */
public final class EtyData extends DataSet implements Cloneable, CMHashable {
    private static final long serialVersionUID = 1L;

    public static final int ETY_ETYKEYI_IDX = 0;
    public static final int ETY_ETYKTYKEYI_IDX = 1;
    public static final int ETY_ETYBEZC_IDX = 2;
    public static final int ETY_ETYPFLS_IDX = 3;
    public static final int ETY_ETYINAC_IDX = 4;

    /**
     * Entries must stay in the order of the ETY_*_IDX constants, since the field accessors index
     * this array by position. There is one entry per member below.
     */
    public static final FieldInfo[] FIELDINFO = {
            new FieldInfo(ETY_ETYKEYI_IDX, 1, 2, "etykeyi", 0, 0),
            new FieldInfo(ETY_ETYKTYKEYI_IDX, 8, 2, "etyktykeyi", 0, 0),
            new FieldInfo(ETY_ETYBEZC_IDX, 0, 14, "etybezc", 40, 0),
            new FieldInfo(ETY_ETYPFLS_IDX, 2, 1, "etypfls", 0, 0),
            new FieldInfo(ETY_ETYINAC_IDX, 2, 14, "etyinac", 100, 0)
    };
    public static final TableInfo TABLEINFO = new TableInfo("ety", FIELDINFO, 0);
    /**
     * Only etykeyi (index 0) forms the primary key.
     */
    private static final int[] KEYLIST = {0};

    private int etykeyi;
    private int etyktykeyi;
    private String etybezc;
    private short etypfls;
    private String etyinac;

    public EtyData() { clear(); }


    /**
     * Copies only the key value; a null key throws NullPointerException. Afterwards exactly the
     * key-list fields count as modified, and all other columns keep their cleared defaults.
     */
    public EtyData(EtyKeyObj key) {
        clear();
        this.etykeyi = key.getEtykeyi();
        this.modifiedFields.clear();
        for (int field : getKeyList()) {
            this.modifiedFields.add(field);
        }
    }

    /**
     * Only etykeyi is marked modified; the other columns hold cleared defaults.
     */
    public EtyData(int etykeyi) {
        clear();
        this.etykeyi = etykeyi;
        this.modifiedFields.add(ETY_ETYKEYI_IDX);
    }
    /**
     * assign overwrites every member, so no clear() is needed first.
     */
    public EtyData(EtyData dataset) { assign(dataset); }

    public EtyData clone() { return new EtyData(this); }

    /** Returns the number of attributes of EtyData */
    public static int numEtyFields() { return FIELDINFO.length; }


    public static int getEtyFieldType(int nIdx) { return FIELDINFO[nIdx].getType(); }
    public static String getEtyFieldName(int nIdx) { return FIELDINFO[nIdx].getField(); }
    public static int getEtyFieldFlags(int nIdx) { return FIELDINFO[nIdx].getFlags(); }
    public static int getEtyFieldLength(int nIdx) { return FIELDINFO[nIdx].getLength(); }

    /**
     * Returns the index of the given table column.
     * Throws an IllegalArgumentException, if the column does not exist.
     */
    public static int findEtyField(final String field) {
        // indexOf reports an unknown name as -1; that is turned into an exception, so callers
        // never get -1 back.
        final int idx = indexOf(EtyData.class, field);
        if (idx != -1)
            return idx;
        else
            throw new IllegalArgumentException("Illegal field name: " + field);
    }

    public int numFields() { return FIELDINFO.length; }
    public int getFieldType(int nIdx) { return FIELDINFO[nIdx].getType(); }
    public String getFieldName(int nIdx) { return FIELDINFO[nIdx].getField(); }
    public int getFieldFlags(int nIdx) { return FIELDINFO[nIdx].getFlags(); }
    public int getFieldLen(int nIdx) { return FIELDINFO[nIdx].getLength(); }
    @Override
    public EtyData createDataSet() { return new EtyData(); }
    public String getTabName() { return TABLEINFO.getTable(); }
    public FieldInfo[] getFieldInfoArr() { return FIELDINFO; }
    public TableInfo getTableInfo() { return TABLEINFO; }
    public TableRefInfo[] getTableRefInfo() {
        // Returns the shared static array, not a copy; a change to it is seen by every caller.
        return EtyDataRef.TABLEREFINFO;
    }


    /**
     * Assigns the attributes / fields from the given dataset.
     *
     * @param value Dataset to assign.
     */
    @Override
    public void assign(AbstractDataSet value)
    {
        SafeGuard.notNull(value, "DataSet to assign missing");

        // Only an EtyData is accepted; any other dataset type throws IllegalArgumentException.
        if (value instanceof EtyData) {
            final EtyData dataset = (EtyData) value;
            this.etykeyi = dataset.etykeyi;
            this.etyktykeyi = dataset.etyktykeyi;
            this.etybezc = dataset.etybezc;
            this.etypfls = dataset.etypfls;
            this.etyinac = dataset.etyinac;
            // Tracking state is replaced, not merged; a null collection on the source leaves the
            // one here empty.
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
            throw new IllegalArgumentException("Expected EtyData");
    }


    /** Resets all attributes to their default values */
    @Override
    public void clear() {
        // Strings reset to empty strings rather than null. Field conditions and non-bindable
        // fields are kept.
        this.modifiedFields.clear();
        this.etykeyi = 0;
        this.etyktykeyi = 0;
        this.etybezc = "";
        this.etypfls = 0;
        this.etyinac = "";
    }


    // Checks whether another object has the same attributes
    @Override
    public boolean equals(Object value) {
        if (this == value)
            return true;
        if (value instanceof EtyData) {
            final EtyData other = (EtyData) value;
            // All five columns are compared, but not the tracking state; Objects.equals lets two
            // null strings compare equal.
            return (
                (this.etykeyi == other.etykeyi)
            && (this.etyktykeyi == other.etyktykeyi)
            && Objects.equals(this.etybezc, other.etybezc)
            && (this.etypfls == other.etypfls)
            && Objects.equals(this.etyinac, other.etyinac)
            );
        }
        return false;
    }


    private final int smear(int hashCode) {
        hashCode ^= hashCode >>> 20 ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }


    @Override
    public int hashCode() {
        int key = 0;
        // Hashes only etykeyi. This stays consistent with equals because equal rows always share
        // etykeyi; rows that differ only in other columns collide.
        key = 43 * key + this.etykeyi;
        return smear(key);
    }

    /** Returns the hash value of this dataset.
     * @return value of field <code>etykeyi</code>
     */
    public int getCMHash() {
        // Raw etykeyi, unsmeared, so it differs from hashCode for most values.
        return this.etykeyi;
    }

    /** Returns a field's value.
     * @param nIdx    Index of the numeric field in the underlying table.
     * @return the short value of correspondending field
     */
    @Override
    public short getShortField(int nIdx) {
        // etypfls (index 3) is the only short column.
        switch (nIdx) {
            case ETY_ETYPFLS_IDX: return this.etypfls;
            default: {
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
            }
        }
    }

    /** Sets the field's value, if the field has short type.
     * It must be checked before, if the field really has short type.
     * @param nIdx      Index of field in the underlying table.
     * @param  value  Value to set
     */
    @Override
    public void setShortField(int nIdx, short value) {
        // The writeability check runs before the index is validated.
        assertIsWriteable();
        switch (nIdx) {
            case ETY_ETYPFLS_IDX:
                this.etypfls = value;
                this.modifiedFields.add(nIdx);
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /** Returns a field's value.
     * @param nIdx      Index of the numeric field in the underlying table.
     * @return the int value of correspondending field
     */
    @Override
    public int getLongField(int nIdx) {
        switch (nIdx) {
            case ETY_ETYKEYI_IDX: return this.etykeyi;
            case ETY_ETYKTYKEYI_IDX: return this.etyktykeyi;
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
    @Override
    public void setLongField(int nIdx, int value) {
        assertIsWriteable();
        switch (nIdx) {
            case ETY_ETYKEYI_IDX:
                this.etykeyi = value;
                break;
            case ETY_ETYKTYKEYI_IDX:
                this.etyktykeyi = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        // Reached only for a valid index, since the default branch throws; the value is already
        // stored when the index is recorded.
        this.modifiedFields.add(nIdx);
    }

    /** Returns a field's value.
     * It must be checked before, if the field really has string type.
     * @param nIdx    Index of the field in the underlying table.
     * @return the string value of correspondending field
    */
    @Override
    public String getStringField(int nIdx) {
        switch (nIdx) {
            case ETY_ETYBEZC_IDX: return this.etybezc;
            case ETY_ETYINAC_IDX: return this.etyinac;
            default: {
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
            }
        }
    }

    /** Sets the field's value, if the field has string type.
     * @param nIdx    Index of field in the underlying table.
     * @param value   New value for field.
     */
    @Override
    public void setStringField(int nIdx, String value) {
        assertIsWriteable();
        // Null is rejected before the index is looked at.
        SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx){
            case ETY_ETYBEZC_IDX:
                this.etybezc = value;
                break;
            case ETY_ETYINAC_IDX:
            this.etyinac = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        this.modifiedFields.add(nIdx);
    }

    /** Returns a table field's numerical value.
     * @param nIdx      Index of the field in the underlying table.
     * @return the int numeric value of correspondending field
     */
    public int getNumericField(int nIdx) {
        switch (nIdx) {
            case ETY_ETYKEYI_IDX: return this.etykeyi;
            case ETY_ETYKTYKEYI_IDX: return this.etyktykeyi;
            // The short etypfls is widened to int; string columns are not numeric and throw.
            case ETY_ETYPFLS_IDX: return this.etypfls;
            default: {
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
            }
        }
    }

    @Override
    public EtyKeyObj createKeyObj() { return new EtyKeyObj(etykeyi); }

    public int[] getKeyList() { return KEYLIST; }

	/* === Setter/Getter === */

	/** setter method
	 * @param value - new value
	*/
	public void setEtykeyi(int value) {
		assertIsWriteable();
		this.etykeyi = value;
        this.modifiedFields.add(ETY_ETYKEYI_IDX);

	}
	/** getter method
	 * @return - current value
	*/
	public int getEtykeyi() {
		return this.etykeyi;
	}
	/** setter method
	 * @param value - new value
	 * @param condition - condition
	*/
    public void setEtykeyi(int value, ConditionEnum condition) {
        setEtykeyi(value);
        // Condition map keys are field indexes: 0 here and 1 to 4 in the setters below, matching
        // the ETY_*_IDX constants.
        this.fieldConditions.put(0, condition);
    }
	/** setter method
	 * @param value - new value
	*/
	public void setEtyktykeyi(int value) {
		assertIsWriteable();
		this.etyktykeyi = value;
        this.modifiedFields.add(ETY_ETYKTYKEYI_IDX);

	}
	/** getter method
	 * @return - current value
	*/
	public int getEtyktykeyi() {
		return this.etyktykeyi;
	}
	/** setter method
	 * @param value - new value
	 * @param condition - condition
	*/
    public void setEtyktykeyi(int value, ConditionEnum condition) {
        setEtyktykeyi(value);
        this.fieldConditions.put(1, condition);
    }
	/** setter method
	 * @param value - new value
	*/
	public void setEtybezc(String value) {
		// Null is rejected before the writeability check; the int and short setters only check
		// writeability.
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.etybezc = value;
        this.modifiedFields.add(ETY_ETYBEZC_IDX);

	}
	/** getter method
	 * @return - current value
	*/
	public String getEtybezc() {
		return this.etybezc;
	}
	/** setter method
	 * @param value - new value
	 * @param condition - condition
	*/
    public void setEtybezc(String value, ConditionEnum condition) {
        setEtybezc(value);
        this.fieldConditions.put(2, condition);
    }
	/** setter method
	 * @param value - new value
	*/
	public void setEtypfls(short value) {
		assertIsWriteable();
		this.etypfls = value;
        this.modifiedFields.add(ETY_ETYPFLS_IDX);

	}
	/** getter method
	 * @return - current value
	*/
	public short getEtypfls() {
		return this.etypfls;
	}
	/** setter method
	 * @param value - new value
	 * @param condition - condition
	*/
    public void setEtypfls(short value, ConditionEnum condition) {
        setEtypfls(value);
        this.fieldConditions.put(3, condition);
    }
	/** setter method
	 * @param value - new value
	*/
	public void setEtyinac(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.etyinac = value;
        this.modifiedFields.add(ETY_ETYINAC_IDX);

	}
	/** getter method
	 * @return - current value
	*/
	public String getEtyinac() {
		return this.etyinac;
	}
	/** setter method
	 * @param value - new value
	 * @param condition - condition
	*/
    public void setEtyinac(String value, ConditionEnum condition) {
        setEtyinac(value);
        this.fieldConditions.put(4, condition);
    }

	/**
	 * Holds a private copy. The constructor clones its input and build() clones again, so later
	 * setter calls change neither the source row nor rows already built.
	 */
	public static final class Builder {
		private final EtyData data;

		/**
		 * create empty new instance of {@link EtyData}
		 */
		public Builder() {
			this.data = new EtyData();
		}

		/**
		 * create a new instance of {@link EtyData} with the values of the given data
		 * @param data Data Object to copy
		 */
		public Builder(EtyData data) {
			// A null argument throws NullPointerException here.
			this.data = data.clone();
		}

		/**
		 * create a clone of the current built data
		 * @return a cloned instance of an {@link EtyData} Object
		 */
		public EtyData build() {
			return this.data.clone();
		}

		/* === Setters === */
		public Builder setEtykeyi(int etykeyi) {
			// Each builder setter delegates to the EtyData setter and so keeps its null and
			// writeability checks.
			this.data.setEtykeyi(etykeyi);
			return this;
		}

		public Builder setEtykeyi(int etykeyi, ConditionEnum condition) {
			this.data.setEtykeyi(etykeyi, condition);
			return this;
		}

		public Builder setEtyktykeyi(int etyktykeyi) {
			this.data.setEtyktykeyi(etyktykeyi);
			return this;
		}

		public Builder setEtyktykeyi(int etyktykeyi, ConditionEnum condition) {
			this.data.setEtyktykeyi(etyktykeyi, condition);
			return this;
		}

		public Builder setEtybezc(String etybezc) {
			this.data.setEtybezc(etybezc);
			return this;
		}

		public Builder setEtybezc(String etybezc, ConditionEnum condition) {
			this.data.setEtybezc(etybezc, condition);
			return this;
		}

		public Builder setEtypfls(short etypfls) {
			this.data.setEtypfls(etypfls);
			return this;
		}

		public Builder setEtypfls(short etypfls, ConditionEnum condition) {
			this.data.setEtypfls(etypfls, condition);
			return this;
		}

		public Builder setEtyinac(String etyinac) {
			this.data.setEtyinac(etyinac);
			return this;
		}

		public Builder setEtyinac(String etyinac, ConditionEnum condition) {
			this.data.setEtyinac(etyinac, condition);
			return this;
		}

	}


}
