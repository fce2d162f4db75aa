/*
 * Holds one row of the "asr" table: an int key, three strings, a status kept as a short code and a
 * date. Each value can be reached through named getters and setters or through generic get/set
 * methods that select a field by its *_IDX constant. Every setter first calls assertIsWriteable,
 * then stores the value and adds the field's index to modifiedFields, and the variants that take a
 * ConditionEnum also record it in fieldConditions. Equality compares all six fields, while hashing
 * uses only the key. The nested Builder works on its own private copy, and build() hands out
 * clones of it.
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
import com.drasalor.lago.model.enums.AsrStatusEnum;

import java.util.Date;
import java.util.Objects;

/**
 * Data set for the table "asr".
 */
public final class AsrData extends DataSet implements Cloneable, CMHashable {
	private static final long serialVersionUID = 1L;

	/** Table: asr Field: asrkeyi Index 0 */
    public static final int ASR_ASRKEYI_IDX = 0;
    
    /** Table: asr Field: asrbezc Index 1 */
    public static final int ASR_ASRBEZC_IDX = 1;
    
    /** Table: asr Field: asrurlc Index 2 */
    public static final int ASR_ASRURLC_IDX = 2;
    
    /** Table: asr Field: asrstas Index 3 */
    public static final int ASR_ASRSTAS_IDX = 3;
    
    /** Table: asr Field: asrdlad Index 4 */
    public static final int ASR_ASRDLAD_IDX = 4;
    
    /** Table: asr Field: asrnlbc Index 5 */
    public static final int ASR_ASRNLBC_IDX = 5;

    /**
     * The first argument of each entry equals the matching *_IDX constant, so the generic
     * accessors can index this array with those constants; valid indices are 0 to 5.
     */
    public static final FieldInfo[] FIELDINFO = { new FieldInfo( 0, 1, 2, "asrkeyi", 0, 0),
                                                  new FieldInfo( 1, 0, 14, "asrbezc", 80, 0),
                                                  new FieldInfo( 2, 2, 14, "asrurlc", 2000, 0),
                                                  new FieldInfo( 3, 2, 1, "asrstas", 0, 0),
                                                  new FieldInfo( 4, 2, 8, "asrdlad", 0, 0),
                                                  new FieldInfo( 5, 2, 14, "asrnlbc", 20, 0)
    }; 
                                                  

    /**
     * Binds the table name "asr" to FIELDINFO; getTabName and getTableInfo are answered from this
     * object.
     */
    public static final TableInfo TABLEINFO = new TableInfo("asr",FIELDINFO,LagoDbVersionEnum.LAGO_5_21_0.value);

	/**
	 * Marks index 0 (asrkeyi) as the only key field; the key constructor marks every index listed
	 * here as modified.
	 */
	private static final int[] KEYLIST = {0};

    // Fields
    /** Table: asr Field: asrkeyi Index 0 */
    private int asrkeyi;
        /** Table: asr Field: asrbezc Index 1 */
    private String asrbezc;
        /** Table: asr Field: asrurlc Index 2 */
    private String asrurlc;
        /** Table: asr Field: asrstas Index 3 */
    private short asrstas;
        /** Table: asr Field: asrdlad Index 4 */
    private Date asrdlad;
        /** Table: asr Field: asrnlbc Index 5 */
    private String asrnlbc;
        
    // Constructor
    public AsrData() { clear(); }
    
    /**
     * After clear(), only the key indices from getKeyList are marked modified, so the new row
     * carries the key and default values in its other fields. A null key throws
     * NullPointerException at key.getAsrkeyi().
     */
    public AsrData(final AsrKeyObj key) { 
        clear();
        this.asrkeyi = key.getAsrkeyi();   
        modifiedFields.clear();
        for (final int field : getKeyList()) {
            modifiedFields.add(field);   
        }
    }

    /**
     * Has the same result as the key-object constructor, since the key list holds just index 0.
     */
    public AsrData(int asrkeyi) { clear(); this.asrkeyi = asrkeyi; modifiedFields.add(ASR_ASRKEYI_IDX); }
    public AsrData(AsrData dataset) { assign(dataset); }
    
    public AsrData clone() { return new AsrData(this); }
    
    /**
     * These static lookups return the same values as the instance methods below and can be used
     * without creating an AsrData.
     */
    public static int numAsrFields() { return FIELDINFO.length; }     
    public static int getAsrFieldType(final int nIdx) { return FIELDINFO[nIdx].getType(); }
    public static String getAsrFieldName(final int nIdx) { return FIELDINFO[nIdx].getField(); }
    public static int getAsrFieldFlags(final int nIdx) { return FIELDINFO[nIdx].getFlags(); }
    public static int getAsrFieldLength(final int nIdx) { return FIELDINFO[nIdx].getLength(); }
    /**
     * Turns the -1 that indexOf returns for an unknown name into an IllegalArgumentException
     * naming the field, so a caller only ever receives a usable index.
     */
    public static int findAsrField(final String fieldName) {	
         int indexOf = indexOf(AsrData.class, fieldName);
	     if (indexOf!=-1)
	     	return indexOf;
	     throw new IllegalArgumentException("Illegal field name: " + fieldName);
    }
    
    public int numFields() { return FIELDINFO.length; }
    public int getFieldType(final int nIdx) { return FIELDINFO[nIdx].getType(); }
    public String getFieldName(final int nIdx) { return FIELDINFO[nIdx].getField(); }
    public int getFieldFlags(final int nIdx) { return FIELDINFO[nIdx].getFlags(); }
    public int getFieldLen(final int nIdx) { return FIELDINFO[nIdx].getLength(); }
    public AsrData createDataSet() { return new AsrData(); }
    public String getTabName() { return TABLEINFO.getTable(); }
    public FieldInfo[] getFieldInfoArr() { return FIELDINFO; }
    public TableInfo getTableInfo() { return TABLEINFO; }
    /**
     * Returns the shared static array from AsrDataRef, not a copy.
     */
    public TableRefInfo[] getTableRefInfo() { return AsrDataRef.TABLEREFINFO; }
    /**
     * Copies all six fields by reference, so the copy and the source share the same Date object
     * for asrdlad. It then replaces modifiedFields, fieldConditions and notBindableFields with the
     * source's; a null collection on the source leaves that collection empty. Anything that is not
     * an AsrData throws IllegalArgumentException.
     */
    public void assign(final AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
	    if (value instanceof AsrData) {
            final AsrData dataset = (AsrData)value;
            this.asrkeyi = dataset.asrkeyi; 
            this.asrbezc = dataset.asrbezc; 
            this.asrurlc = dataset.asrurlc; 
            this.asrstas = dataset.asrstas; 
            this.asrdlad = dataset.asrdlad; 
            this.asrnlbc = dataset.asrnlbc; 
	        modifiedFields.clear();
	        if (dataset.getModifiedFields()!=null) {
	            modifiedFields.addAll(dataset.getModifiedFields());
	        }
	        fieldConditions.clear();
	        if (dataset.getFieldConditions()!=null) {
	            fieldConditions.putAll(dataset.getFieldConditions());
	        }
	        notBindableFields.clear();
	        if (dataset.getNotBindableFields()!=null) {
	            notBindableFields.addAll(dataset.getNotBindableFields());
	        }
	        return;
	    }
        throw new IllegalArgumentException("Expected AsrData");    
    }
    /**
     * Sets numbers to 0 and strings to "", so the string getters never return null after a clear.
     * fieldConditions and notBindableFields are left untouched.
     */
    public void clear() {
        modifiedFields.clear(); 
        this.asrkeyi = 0; 
        this.asrbezc = ""; 
        this.asrurlc = ""; 
        this.asrstas = 0; 
        // Builds a new Date from the default date's milliseconds, so each cleared instance gets
        // its own Date object.
        this.asrdlad = new Date(CMDate.getDefaultDate().getTime()); 
        this.asrnlbc = ""; 
    }
    
    /**
     * Compares every field; Objects.equals treats two null references as equal.
     */
    public boolean equals(final Object value) {
        if (this == value) return true;
        if (value instanceof AsrData) {
            final AsrData other = (AsrData)value;
            return asrkeyi == other.asrkeyi && 
	        	Objects.equals(asrbezc, other.asrbezc) && 
	        	Objects.equals(asrurlc, other.asrurlc) && 
	        	asrstas == other.asrstas && 
	        	Objects.equals(asrdlad, other.asrdlad) && 
	        	Objects.equals(asrnlbc, other.asrnlbc);
        }
        return false;
    }
    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }
    /**
     * Hashes only the key. This stays consistent with equals, because objects that are equal also
     * have equal keys. Key 4096, for example, smears to 4385.
     */
    public int hashCode() { return this.smear(asrkeyi); }

    /**
     * Returns the raw key without smearing.
     */
    public int getCMHash() { return asrkeyi; }
    
    /**
     * Only the status field is a short, so every other index throws.
     */
    public short getShortField(final int nIdx) {
       switch (nIdx) {
            case ASR_ASRSTAS_IDX: return asrstas;
            default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }       
    }
    
    public void setShortField(final int nIdx, final short value) { 
	    assertIsWriteable();
        switch (nIdx) {
            case ASR_ASRSTAS_IDX: asrstas = value; modifiedFields.add(nIdx); return;
            default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }
    
    public int getLongField(final int nIdx) {
       switch (nIdx) {
            case ASR_ASRKEYI_IDX: return asrkeyi;                     
            default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }       
    }
    
    public void setLongField(final int nIdx, final int value) { 
	    assertIsWriteable();
        switch (nIdx) {
            case ASR_ASRKEYI_IDX: asrkeyi = value; modifiedFields.add(nIdx); return;
            default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }
    
    public String getStringField(final int nIdx) {
       switch (nIdx) {
            case ASR_ASRBEZC_IDX: return asrbezc;
            case ASR_ASRURLC_IDX: return asrurlc;
            case ASR_ASRNLBC_IDX: return asrnlbc;
            default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }
    
    /**
     * If the index is wrong, the exception is thrown before the index is added at the end, so
     * modifiedFields is updated only after the value has really been stored.
     */
    public void setStringField(final int nIdx, final String value) { 
	    assertIsWriteable();
	    SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx) {
            case ASR_ASRBEZC_IDX: asrbezc = value; break;
            case ASR_ASRURLC_IDX: asrurlc = value; break;
            case ASR_ASRNLBC_IDX: asrnlbc = value; break;
            default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }
    
    public Date getDateTimeField(final int nIdx) {
       switch (nIdx) {
            case ASR_ASRDLAD_IDX: return asrdlad;
            default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }
    
    public void setDateTimeField(final int nIdx, final Date value) { 
	    assertIsWriteable();
	    SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx) {
            case ASR_ASRDLAD_IDX: asrdlad = value; modifiedFields.add(nIdx); return;
            default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }
    
    /**
     * Covers both numeric fields, widening the short status to an int; the string and date indices
     * throw.
     */
    public int getNumericField(final int nIdx) {
       switch (nIdx) {
            case ASR_ASRKEYI_IDX: return asrkeyi;
            case ASR_ASRSTAS_IDX: return asrstas;            
            default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }
    
    /**
     * The key object is built from the current key value, so changes made to this row later do not
     * reach it.
     */
    public AsrKeyObj createKeyObj() { return new AsrKeyObj(asrkeyi); }
    
	public int[] getKeyList() { return KEYLIST; }	
    
    public void setAsrkeyi(final int value) { assertIsWriteable(); asrkeyi = value; modifiedFields.add(ASR_ASRKEYI_IDX);  }

    public int getAsrkeyi() { return asrkeyi; }
    /**
     * If setAsrkeyi throws, the condition is not recorded either.
     */
    public void setAsrkeyi(final int value, final ConditionEnum condition) {
        setAsrkeyi(value);
        fieldConditions.put(Integer.valueOf(ASR_ASRKEYI_IDX), condition);
    } /* Primary Key */
    
    public void setAsrbezc(final String value) { SafeGuard.notNull(value, "Set method called with null value"); assertIsWriteable(); asrbezc = value; modifiedFields.add(ASR_ASRBEZC_IDX);  }
    public String getAsrbezc() { return asrbezc; }
    public void setAsrbezc(final String value, final ConditionEnum condition) { 
        setAsrbezc(value);
	    fieldConditions.put(Integer.valueOf(ASR_ASRBEZC_IDX), condition);
    } 
    
    public void setAsrurlc(final String value) { SafeGuard.notNull(value, "Set method called with null value"); assertIsWriteable(); asrurlc = value; modifiedFields.add(ASR_ASRURLC_IDX);  }
    public String getAsrurlc() { return asrurlc; }
    public void setAsrurlc(final String value, final ConditionEnum condition) { 
        setAsrurlc(value);
	    fieldConditions.put(Integer.valueOf(ASR_ASRURLC_IDX), condition);
    } 
    
    /**
     * Stores the enum's numeric code, so a null enum throws NullPointerException. getAsrstas maps
     * the code back through AsrStatusEnum.getEnum.
     */
    public void setAsrstas(final AsrStatusEnum value) { assertIsWriteable(); asrstas = value.value; modifiedFields.add(ASR_ASRSTAS_IDX);  }
    public AsrStatusEnum getAsrstas() { return AsrStatusEnum.getEnum(asrstas); }
    public void setAsrstas(final AsrStatusEnum value, final ConditionEnum condition) { 
        setAsrstas(value);
	    fieldConditions.put(Integer.valueOf(ASR_ASRSTAS_IDX), condition);
    } 
    
    public void setAsrdlad(final Date value) { SafeGuard.notNull(value, "Set method called with null value"); assertIsWriteable(); asrdlad = value; modifiedFields.add(ASR_ASRDLAD_IDX);  }
    public Date getAsrdlad() { return asrdlad; }
    public void setAsrdlad(final Date value, final ConditionEnum condition) { 
        setAsrdlad(value);
	    fieldConditions.put(Integer.valueOf(ASR_ASRDLAD_IDX), condition);
    } 
    
    public void setAsrnlbc(final String value) { SafeGuard.notNull(value, "Set method called with null value"); assertIsWriteable(); asrnlbc = value; modifiedFields.add(ASR_ASRNLBC_IDX);  }
    public String getAsrnlbc() { return asrnlbc; }
    public void setAsrnlbc(final String value, final ConditionEnum condition) { 
        setAsrnlbc(value);
	    fieldConditions.put(Integer.valueOf(ASR_ASRNLBC_IDX), condition);
    } 
    

    /**
     * Each setter forwards to the AsrData setter of the same name, so the same writeable and null
     * checks apply, and each returns the builder so calls can be chained.
     */
    @SuppressWarnings("all")
    public static final class Builder {
        private final AsrData data;

        public Builder() { data = new AsrData(); }

        /**
         * Clones the argument, so building does not change the AsrData passed in; a null argument
         * throws NullPointerException.
         */
        public Builder(AsrData data) {
            this.data = data.clone();
        }

        /**
         * Returns a fresh clone on each call, so setters called on the builder later do not alter
         * objects that were already built.
         */
        public AsrData build() {
            return this.data.clone();
        }

        
        public Builder setAsrkeyi(final int value) { data.setAsrkeyi(value); return this; }
        public Builder setAsrkeyi(final int value, final ConditionEnum condition) {
            data.setAsrkeyi(value, condition);
            return this;
        } 
        
        public Builder setAsrbezc(final String value) { data.setAsrbezc(value); return this;  }
        public Builder setAsrbezc(final String value, final ConditionEnum condition) { 
            data.setAsrbezc(value, condition);
            return this;
        } 
        
        public Builder setAsrurlc(final String value) { data.setAsrurlc(value); return this;  }
        public Builder setAsrurlc(final String value, final ConditionEnum condition) { 
            data.setAsrurlc(value, condition);
            return this;
        } 
        
        public Builder setAsrstas(final AsrStatusEnum value) { data.setAsrstas(value); return this;  }
        public Builder setAsrstas(final AsrStatusEnum value, final ConditionEnum condition) { 
            data.setAsrstas(value, condition);
            return this;
        } 
        
        public Builder setAsrdlad(final Date value) { data.setAsrdlad(value); return this;  }
        public Builder setAsrdlad(final Date value, final ConditionEnum condition) { 
            data.setAsrdlad(value, condition);
            return this;
        } 
        
        public Builder setAsrnlbc(final String value) { data.setAsrnlbc(value); return this;  }
        public Builder setAsrnlbc(final String value, final ConditionEnum condition) { 
            data.setAsrnlbc(value, condition);
            return this;
        } 
        
    }
    
}
