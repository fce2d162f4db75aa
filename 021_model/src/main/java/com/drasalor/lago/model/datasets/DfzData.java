/*
 * Holds one row of the dfz table: two int key fields (dfzdvakeyi and dfzkavkeyi), two further
 * ints, a short, a String and a Date, described by FIELDINFO. Fields can be reached both through
 * typed getters and setters and through the index-based get/set*Field methods. Every setter calls
 * assertIsWriteable, writes the value and adds the field index to the inherited modifiedFields
 * set, and the conditional overloads also record a ConditionEnum in fieldConditions. createKeyObj
 * and the DfzKeyObj constructor move the two key fields between row and key, and the nested
 * Builder collects values on a private copy and hands out clones of it.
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

public final class DfzData extends DataSet implements Cloneable, CMHashable {

    private static final long serialVersionUID = 1L;

    public static final int DFZ_DFZDVAKEYI_IDX = 0;
    public static final int DFZ_DFZKAVKEYI_IDX = 1;
    public static final int DFZ_DFZKDRKEYI_IDX = 2;
    public static final int DFZ_DFZAQUKEYI_IDX = 3;
    public static final int DFZ_DFZSTAS_IDX = 4;
    public static final int DFZ_DFZFNAC_IDX = 5;
    public static final int DFZ_DFZDRDD_IDX = 6;

    /**
     * Each index constant equals its entry's position in this array, which the index-based
     * accessors depend on because they read FIELDINFO[nIdx] directly.
     */
    public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
        new FieldInfo(DFZ_DFZDVAKEYI_IDX, 9, 2, "dfzdvakeyi", 0x0, 0),
        new FieldInfo(DFZ_DFZKAVKEYI_IDX, 9, 2, "dfzkavkeyi", 0x0, 0),
        new FieldInfo(DFZ_DFZKDRKEYI_IDX, 8, 2, "dfzkdrkeyi", 0x0, 0),
        new FieldInfo(DFZ_DFZAQUKEYI_IDX, 10, 2, "dfzaqukeyi", 0x0, 0),
        new FieldInfo(DFZ_DFZSTAS_IDX, 0, 1, "dfzstas", 0x0, 0),
        new FieldInfo(DFZ_DFZFNAC_IDX, 2, 14, "dfzfnac", 0xc8, 0),
        new FieldInfo(DFZ_DFZDRDD_IDX, 2, 8, "dfzdrdd", 0x0, 0),
    };

    public static final TableInfo TABLEINFO = new TableInfo("dfz", FIELDINFO, 0);
    /**
     * The primary key is the pair dfzdvakeyi and dfzkavkeyi; the DfzKeyObj constructor marks
     * exactly these as modified, and hashCode uses only these.
     */
    private static final int[] KEYLIST = new int[] { DFZ_DFZDVAKEYI_IDX, DFZ_DFZKAVKEYI_IDX };

    private int dfzdvakeyi;
    private int dfzkavkeyi;
    private int dfzkdrkeyi;
    private int dfzaqukeyi;
    private short dfzstas;
    private String dfzfnac;
    private Date dfzdrdd;

    public DfzData() {
		super();
		clear();
    }

    public DfzData(DfzKeyObj key) {
		super();
		clear();
		// Only the two key values are taken from the key object, and the other fields keep the
		// defaults set by clear; a null key throws NullPointerException here.
		this.dfzdvakeyi = key.getDfzdvakeyi();
		this.dfzkavkeyi = key.getDfzkavkeyi();
		this.modifiedFields.clear();
		// Marks exactly the key indices as modified, so a row built from a key reports only its
		// key fields as changed.
		for (Integer key_ : getKeyList())
		    this.modifiedFields.add(key_);
    }

    public DfzData(int dfzdvakeyi, int dfzkavkeyi) {
		super();
		clear();
		this.dfzdvakeyi = dfzdvakeyi;
		this.dfzkavkeyi = dfzkavkeyi;
		modifiedFields.add(DFZ_DFZDVAKEYI_IDX);
		modifiedFields.add(DFZ_DFZKAVKEYI_IDX);
	}

    public DfzData(DfzData dataset) {
		super();
		assign(dataset);
    }

    @Override
    public DfzData clone() {
		// Goes through assign, so the clone gets its own tracking collections but shares the
		// String and Date instances with this object.
		return new DfzData(this);
    }

    // Static accessors for the field metadata
    public static int numDfzFields() {
        return FIELDINFO.length;
    }
    public static int getDfzFieldType(int nIdx) { return FIELDINFO[nIdx].getType(); }
    public static String getDfzFieldName(int nIdx) { return FIELDINFO[nIdx].getField(); }
    public static int getDfzFieldFlags(int nIdx) { return FIELDINFO[nIdx].getFlags(); }
    public static int getDfzFieldLength(int nIdx) { return FIELDINFO[nIdx].getLength(); }
    public static int findDfzField(String fieldName) {
        // A result of -1 is treated as not found and turned into an IllegalArgumentException that
        // names the field.
        final int nIdx = DfzData.indexOf(DfzData.class, fieldName);
        if (nIdx != -1) {
    	   return nIdx;
        }
        else {
    	   throw new IllegalArgumentException("Illegal field name: " + fieldName);
        }
    }
    // End of statics

    public int numFields() { return FIELDINFO.length; }

    @Override
    public int getFieldType(int nIdx) { return FIELDINFO[nIdx].getType(); }

    public String getFieldName(int nIdx) { return FIELDINFO[nIdx].getField(); }

    public int getFieldFlags(int nIdx) { return FIELDINFO[nIdx].getFlags(); }
    
    public int getFieldLen(int nIdx) { return FIELDINFO[nIdx].getLength(); }

    @Override
    public DfzData createDataSet() { return new DfzData(); }

    public String getTabName() { return TABLEINFO.getTable(); }

    public FieldInfo[] getFieldInfoArr() { return FIELDINFO; }

    public TableInfo getTableInfo() { return TABLEINFO; }

    /**
     * The references come from DfzDataRef, whose array is empty.
     */
    public TableRefInfo[] getTableRefInfo() { return DfzDataRef.TABLEREFINFO; }

    public void assign(AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
    	if (value instanceof DfzData) {
    	   final DfzData dataset = (DfzData)value;
    	   this.dfzdvakeyi = dataset.dfzdvakeyi;
    	   this.dfzkavkeyi = dataset.dfzkavkeyi;
    	   this.dfzkdrkeyi = dataset.dfzkdrkeyi;
    	   this.dfzaqukeyi = dataset.dfzaqukeyi;
    	   this.dfzstas = dataset.dfzstas;
    	   // The String and the Date are copied by reference, so changing the Date in place
    	   // affects both objects.
    	   this.dfzfnac = dataset.dfzfnac;
    	   this.dfzdrdd = dataset.dfzdrdd;
    	   // The tracking collections are cleared before copying so that no entries of this object
    	   // survive, and a null collection on the source leaves this one empty.
    	   this.modifiedFields.clear();
    	   if (dataset.getModifiedFields() != null)
    	       this.modifiedFields.addAll(dataset.getModifiedFields());
    	   this.fieldConditions.clear();
    	   if (dataset.getFieldConditions() != null)
    	       this.fieldConditions.putAll(dataset.getFieldConditions());
    	   this.notBindableFields.clear();
    	   if (dataset.getNotBindableFields() != null)
    	       this.notBindableFields.addAll(dataset.getNotBindableFields());
    	}
        else {
    	   // A DfzKeyObj or any other type that is not a DfzData is rejected rather than
    	   // converted.
    	   throw new IllegalArgumentException("Expected " + DfzData.class.getSimpleName());
		}
    }

    public void clear() {
    	// Resets only the values and modifiedFields; fieldConditions and notBindableFields are
    	// kept.
    	modifiedFields.clear();
    	dfzdvakeyi = 0;
    	dfzkavkeyi = 0;
    	dfzkdrkeyi = 0;
    	dfzaqukeyi = 0;
    	dfzstas = 0;
    	dfzfnac = "";
    	// A new Date is built from the default's time, so changing this field in place leaves the
    	// object returned by CMDate.getDefaultDate() untouched.
    	dfzdrdd = new Date(CMDate.getDefaultDate().getTime());
	}

    @Override
    public boolean equals(Object value) {
    	if (this == value) {
    	   return true;
    	}
    	if (value instanceof DfzData) {
    	   final DfzData that = (DfzData) value;
      		// All seven values are compared, with the String and Date compared through
      		// Objects.equals so that nulls on both sides count as equal; the tracking collections
      		// are ignored.
      		return this.dfzdvakeyi == that.dfzdvakeyi
	  		 && this.dfzkavkeyi == that.dfzkavkeyi
	  		 && this.dfzkdrkeyi == that.dfzkdrkeyi
	  		 && this.dfzaqukeyi == that.dfzaqukeyi
	  		 && this.dfzstas == that.dfzstas
	  		 && Objects.equals(this.dfzfnac, that.dfzfnac)
	  		 && Objects.equals(this.dfzdrdd, that.dfzdrdd);
      	}
    	return false;
    }

    private final int smear(int hashCode) {
    	hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
    	return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode() {
    	int value = 0; 
    	// The first key fills the low bits and the second is shifted into the upper 16 bits, so
    	// only the low 16 bits of dfzkavkeyi count; with 5 and 3 the value is 0x30005, which smear
    	// turns into 0x30035 and then 0x33636.
    	value = value ^ dfzdvakeyi;
    	value = value ^ (dfzkavkeyi << 16);
    	return smear(value);	
    }

    public int getCMHash() {
    	// Uses only the first key field without smearing, so rows that differ only in dfzkavkeyi
    	// give the same value.
    	return dfzdvakeyi;
    }

    @Override
    public short getShortField(int nIdx) {
    	switch (nIdx) {
    	case DFZ_DFZSTAS_IDX:
			// Only dfzstas is held as a short, and every other index throws DATASET_TYPE_MISMATCH.
			return (short)dfzstas;
		default:
		    throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    	}    
    }

    @Override
    public void setShortField(int nIdx, short value) {
		// The writability check runs before the index is validated.
		assertIsWriteable();
		switch (nIdx) {
		case DFZ_DFZSTAS_IDX:
	    	dfzstas = value;
	    	break;
		default:
	    	throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// Reached only for a valid index, because the default branch throws before anything is
		// marked.
		modifiedFields.add(nIdx);
    }

    @Override
    public int getLongField(int nIdx) {
    	// Covers the four int fields; the short dfzstas is read through getShortField or
    	// getNumericField instead.
    	switch (nIdx) {
    	case DFZ_DFZDVAKEYI_IDX:
			return dfzdvakeyi;
    	case DFZ_DFZKAVKEYI_IDX:
			return dfzkavkeyi;
    	case DFZ_DFZKDRKEYI_IDX:
			return dfzkdrkeyi;
    	case DFZ_DFZAQUKEYI_IDX:
			return dfzaqukeyi;
		default:
		    throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    	}    
    }

    @Override
    public void setLongField(int nIdx, int value) {
		assertIsWriteable();
		switch (nIdx) {
		case DFZ_DFZDVAKEYI_IDX:
	    	dfzdvakeyi = value;
	    	break;
		case DFZ_DFZKAVKEYI_IDX:
	    	dfzkavkeyi = value;
	    	break;
		case DFZ_DFZKDRKEYI_IDX:
	    	dfzkdrkeyi = value;
	    	break;
		case DFZ_DFZAQUKEYI_IDX:
	    	dfzaqukeyi = value;
	    	break;
		default:
	    	throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
    }

    @Override
    public String getStringField(int nIdx) {
    	switch (nIdx) {
    	case DFZ_DFZFNAC_IDX:
			return dfzfnac;
		default:
		    throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    	}    
    }

    @Override
    public void setStringField(int nIdx, String value) {
		assertIsWriteable();
		// Null is rejected before the switch, after the writability check.
		SafeGuard.notNull(value, "Set method called with null value");
		switch (nIdx) {
		case DFZ_DFZFNAC_IDX:
			dfzfnac = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
    }

    @Override
    public java.util.Date getDateTimeField(int nIdx) {
    	switch (nIdx) {
    	case DFZ_DFZDRDD_IDX:
			return dfzdrdd;
		default:
		    throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    	}    
    }

    @Override
    public void setDateTimeField(int nIdx, java.util.Date value) {
		assertIsWriteable();
		// The caller's Date instance is stored, not a copy.
		SafeGuard.notNull(value, "Set method called with null value");
		switch (nIdx) {
		case DFZ_DFZDRDD_IDX:
			dfzdrdd = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
    }

    /**
     * Widens dfzstas to int so that all five numeric fields can be read through one method; the
     * String and Date indexes throw.
     */
    public int getNumericField(int nIdx) {
    	switch (nIdx) {
    	case DFZ_DFZDVAKEYI_IDX:
			return dfzdvakeyi;
    	case DFZ_DFZKAVKEYI_IDX:
			return dfzkavkeyi;
    	case DFZ_DFZKDRKEYI_IDX:
			return dfzkdrkeyi;
    	case DFZ_DFZAQUKEYI_IDX:
			return dfzaqukeyi;
    	case DFZ_DFZSTAS_IDX:
			return dfzstas;
		default:
		    throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    	}    
    }

    @Override
    public DfzKeyObj createKeyObj() {
        // Passes only the two current key values to the DfzKeyObj constructor.
        return new DfzKeyObj(dfzdvakeyi, dfzkavkeyi);
    }

    public int[] getKeyList() { return KEYLIST; }

    /** Getters/Setters */
    /* Dfzdvakeyi */
    public void setDfzdvakeyi(int value) {
		assertIsWriteable();
		this.dfzdvakeyi = value;
		this.modifiedFields.add(DFZ_DFZDVAKEYI_IDX);
    }

    /** Properly gets the field and returns a pure Java type. */
    public int getDfzdvakeyi() {
		return dfzdvakeyi;
    }

    public void setDfzdvakeyi(int value, ConditionEnum condition) {
    	setDfzdvakeyi(value);
		// If setDfzdvakeyi throws, no condition is stored; a later call for the same index
		// replaces the earlier condition.
		fieldConditions.put(DFZ_DFZDVAKEYI_IDX, condition);
    }

    /* Dfzkavkeyi */
    public void setDfzkavkeyi(int value) {
		assertIsWriteable();
		this.dfzkavkeyi = value;
		this.modifiedFields.add(DFZ_DFZKAVKEYI_IDX);
    }

    /** Properly gets the field and returns a pure Java type. */
    public int getDfzkavkeyi() {
		return dfzkavkeyi;
    }

    public void setDfzkavkeyi(int value, ConditionEnum condition) {
    	setDfzkavkeyi(value);
		fieldConditions.put(DFZ_DFZKAVKEYI_IDX, condition);
    }

    /* Dfzkdrkeyi */
    public void setDfzkdrkeyi(int value) {
		assertIsWriteable();
		this.dfzkdrkeyi = value;
		this.modifiedFields.add(DFZ_DFZKDRKEYI_IDX);
    }

    /** Properly gets the field and returns a pure Java type. */
    public int getDfzkdrkeyi() {
		return dfzkdrkeyi;
    }

    public void setDfzkdrkeyi(int value, ConditionEnum condition) {
    	setDfzkdrkeyi(value);
		fieldConditions.put(DFZ_DFZKDRKEYI_IDX, condition);
    }

    /* Dfzaqukeyi */
    public void setDfzaqukeyi(int value) {
		assertIsWriteable();
		this.dfzaqukeyi = value;
		this.modifiedFields.add(DFZ_DFZAQUKEYI_IDX);
    }

    /** Properly gets the field and returns a pure Java type. */
    public int getDfzaqukeyi() {
		return dfzaqukeyi;
    }

    public void setDfzaqukeyi(int value, ConditionEnum condition) {
    	setDfzaqukeyi(value);
		fieldConditions.put(DFZ_DFZAQUKEYI_IDX, condition);
    }

    /* Dfzstas */
    public void setDfzstas(short value) {
		assertIsWriteable();
		this.dfzstas = value;
		this.modifiedFields.add(DFZ_DFZSTAS_IDX);
    }

    /** Properly gets the field and returns a pure Java type. */
    public short getDfzstas() {
		return dfzstas;
    }

    public void setDfzstas(short value, ConditionEnum condition) {
    	setDfzstas(value);
	    fieldConditions.put(DFZ_DFZSTAS_IDX, condition);
    }

    /* Dfzfnac */
    public void setDfzfnac(String value) {
		// Null is checked before writability here, the reverse of setStringField, and either
		// failure happens before the field or modifiedFields change.
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.dfzfnac = value;
		this.modifiedFields.add(DFZ_DFZFNAC_IDX);
    }

    /** Properly gets the field and returns a pure Java type. */
    public String getDfzfnac() {
		return dfzfnac;
    }

    public void setDfzfnac(String value, ConditionEnum condition) {
    	setDfzfnac(value);
		fieldConditions.put(DFZ_DFZFNAC_IDX, condition);
    }

    /* Dfzdrdd */
    public void setDfzdrdd(Date value) {
		// The caller's Date is stored as is, so later changes to that object show up in this row.
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.dfzdrdd = value;
		this.modifiedFields.add(DFZ_DFZDRDD_IDX);
    }

    /** Properly gets the field and returns a pure Java type. */
    public Date getDfzdrdd() {
		return dfzdrdd;
    }

    public void setDfzdrdd(Date value, ConditionEnum condition) {
    	setDfzdrdd(value);
    	fieldConditions.put(DFZ_DFZDRDD_IDX, condition);
    }

    /** Builder for DfzData; build() returns a copy of the collected values. */
    public static final class Builder {
		/**
		 * Private working copy that the setters change and that build clones.
		 */
		private final DfzData data;

		public Builder() {
			data = new DfzData();
		}

		public Builder(final DfzData data) {
			// Cloning keeps the caller's object unchanged by later builder calls; a null argument
			// throws NullPointerException.
			this.data = data.clone();
		}

		public DfzData build() {
			// Each build returns a fresh clone, so objects already built do not change when the
			// builder is used further, though they share String and Date instances with the
			// working copy.
			return data.clone();
		}

		/**
		 * Each builder setter delegates to the matching DfzData setter with the same checks, then
		 * returns this for chaining.
		 */
		public Builder setDfzdvakeyi(int value) {
			data.setDfzdvakeyi(value);
			return this;
		}

		public Builder setDfzdvakeyi(int value, ConditionEnum condition) {
			data.setDfzdvakeyi(value, condition);
			return this;
		}

		public Builder setDfzkavkeyi(int value) {
			data.setDfzkavkeyi(value);
			return this;
		}

		public Builder setDfzkavkeyi(int value, ConditionEnum condition) {
			data.setDfzkavkeyi(value, condition);
			return this;
		}

		public Builder setDfzkdrkeyi(int value) {
			data.setDfzkdrkeyi(value);
			return this;
		}

		public Builder setDfzkdrkeyi(int value, ConditionEnum condition) {
			data.setDfzkdrkeyi(value, condition);
			return this;
		}

		public Builder setDfzaqukeyi(int value) {
			data.setDfzaqukeyi(value);
			return this;
		}

		public Builder setDfzaqukeyi(int value, ConditionEnum condition) {
			data.setDfzaqukeyi(value, condition);
			return this;
		}

		public Builder setDfzstas(short value) {
			data.setDfzstas(value);
			return this;
		}

		public Builder setDfzstas(short value, ConditionEnum condition) {
			data.setDfzstas(value, condition);
			return this;
		}

		public Builder setDfzfnac(String value) {
			data.setDfzfnac(value);
			return this;
		}

		public Builder setDfzfnac(String value, ConditionEnum condition) {
			data.setDfzfnac(value, condition);
			return this;
		}

		/**
		 * The Date goes by reference into the working copy, and every clone made by build shares
		 * it.
		 */
		public Builder setDfzdrdd(Date value) {
			data.setDfzdrdd(value);
			return this;
		}

		public Builder setDfzdrdd(Date value, ConditionEnum condition) {
			data.setDfzdrdd(value, condition);
			return this;
    	}
	}
}
