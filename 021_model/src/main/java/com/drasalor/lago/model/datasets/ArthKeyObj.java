/*
 * Holds the single integer key of the "arth" table as a DataSetKey, together with the inherited
 * bookkeeping: modifiedFields (which field indices were set), fieldConditions (a ConditionEnum per
 * field index) and notBindableFields. Every setter and the int constructor store the value and
 * mark index 0 as modified, while the no-arg constructor and clear() leave no index marked. Copies
 * made by the copy constructor or clone() go through assign, which also takes over the source's
 * bookkeeping. Generic index-based accessors and metadata queries are answered from the static
 * FIELDINFO and TABLEINFO, and equality and both hash methods depend on the key value alone.
 */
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

public final class ArthKeyObj extends DataSetKey implements Cloneable, CMHashable {
	private static final long serialVersionUID = 1L;

	/** Table: arth Field: arthlogkeyi Index 0 */
    public static final int ARTH_ARTHLOGKEYI_IDX = 0;

    /**
     * Holds a single entry, and getFieldType, getFieldName, getFieldFlags and getFieldLen index
     * straight into it, so 0 is the only valid index and any other raises
     * ArrayIndexOutOfBoundsException.
     */
    public static final FieldInfo[] FIELDINFO = { new FieldInfo( 0, 1, 2, "arthlogkeyi", 0, LagoDbVersionEnum.LAGO_5_22_0.value) };

    public static final TableInfo TABLEINFO = new TableInfo("arth",FIELDINFO,0);

	/**
	 * getKeyList returns this same static array to every caller, so writing into the returned
	 * array would change the key list for all instances.
	 */
	private static final int[] KEYLIST = {0};

    // Fields
    /** Table: arth Field: arthlogkeyi Index 0 */
    private int arthlogkeyi;
    
    // Constructor
    public ArthKeyObj() { clear(); }
    
    /**
     * Unlike the no-arg constructor, this marks index 0 as modified, so the key counts as set even
     * when the value passed is 0.
     */
    public ArthKeyObj(int arthlogkeyi) { clear(); this.arthlogkeyi = arthlogkeyi; modifiedFields.add(ARTH_ARTHLOGKEYI_IDX); }
    
    /**
     * Does not call clear() first, because assign overwrites the key and replaces all three
     * bookkeeping collections with the source's.
     */
    public ArthKeyObj(ArthKeyObj dataset) { assign(dataset); }
    
    public ArthKeyObj clone() { return new ArthKeyObj(this); }
    
    public ArthData createReferencedDataSet() { return new ArthData(); }
    
    public int numFields() { return FIELDINFO.length; }
     
    public int getFieldType(final int nIdx) { return FIELDINFO[nIdx].getType(); }
 
    public String getFieldName(final int nIdx) { return FIELDINFO[nIdx].getField(); }
    
    public int getFieldFlags(final int nIdx) { return FIELDINFO[nIdx].getFlags(); }
   
    public int getFieldLen(final int nIdx) { return FIELDINFO[nIdx].getLength(); }
    
    public ArthKeyObj createDataSet() { return new ArthKeyObj(); }
    
    public String getTabName() { return TABLEINFO.getTable(); }
    
    public FieldInfo[] getFieldInfoArr() { return FIELDINFO; }
    
    public TableInfo getTableInfo() { return TABLEINFO; }
    
    /**
     * The key has no table references, so this returns a new empty array on each call.
     */
    public TableRefInfo[] getTableRefInfo() { return new TableRefInfo[] {}; }
    
    /**
     * Copies the key value, then empties modifiedFields, fieldConditions and notBindableFields and
     * refills each from the source; a null collection on the source leaves that collection empty.
     * Any value that is not an ArthKeyObj reaches the IllegalArgumentException instead.
     */
    public void assign(final AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
	    if (value instanceof ArthKeyObj) {
            final ArthKeyObj dataset = (ArthKeyObj)value;
            this.arthlogkeyi = dataset.arthlogkeyi; 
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
        throw new IllegalArgumentException("Expected ArthKeyObj");    
    }
    /**
     * Resets the key to 0 and forgets which fields were set, but leaves fieldConditions and
     * notBindableFields as they are.
     */
    public void clear() {
        modifiedFields.clear(); 
        this.arthlogkeyi = 0; 
    }
    
    public boolean equals(final Object value) {
        if (this == value) return true;
        if (value instanceof ArthKeyObj) {
            final ArthKeyObj other = (ArthKeyObj)value;
            return arthlogkeyi == other.arthlogkeyi;
        }
        return false;
    }
    /**
     * Folds high bits into low ones so that keys differing only in high bits land in different
     * buckets. Example for key 4096: 4096 ^ (4096>>>20 = 0) ^ (4096>>>12 = 1) gives 4097, then
     * 4097 ^ (4097>>>7 = 32) ^ (4097>>>4 = 256) gives 4385.
     */
    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }
    public int hashCode() { return this.smear(arthlogkeyi); }

    /**
     * Unlike hashCode(), this returns the raw key without smearing.
     */
    public int getCMHash() { return arthlogkeyi; }
    
    /**
     * Only index 0 holds an int value, and every other index throws.
     */
    public int getLongField(final int nIdx) {
       switch (nIdx) {
            case ARTH_ARTHLOGKEYI_IDX: return arthlogkeyi;                     
            default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }       
    }
    
    public void setLongField(final int nIdx, final int value) { 
        switch (nIdx) {
            case ARTH_ARTHLOGKEYI_IDX: arthlogkeyi = value; modifiedFields.add(nIdx); return;
            default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }
    
    public int getNumericField(final int nIdx) {
       switch (nIdx) {
            case ARTH_ARTHLOGKEYI_IDX: return arthlogkeyi;
            default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }
     
	public int[] getKeyList() { return KEYLIST; }	
    
    public void setArthlogkeyi(final int value) { arthlogkeyi = value; modifiedFields.add(ARTH_ARTHLOGKEYI_IDX);  }

    public int getArthlogkeyi() { return arthlogkeyi; }
    /**
     * The value is stored and marked modified first, and then the condition is recorded under
     * index 0, replacing any earlier condition for that field.
     */
    public void setArthlogkeyi(final int value, final ConditionEnum condition) {
        setArthlogkeyi(value);
        fieldConditions.put(Integer.valueOf(ARTH_ARTHLOGKEYI_IDX), condition);
    } /* Primary Key */
    
    ////------------------------------------------------------------------------------//
    //// Conversion to the key object
    ////------------------------------------------------------------------------------//
    public static ArthKeyObj toArthKeyObj( String arthlogkeyi )
    	{
    	// Parses the text as a decimal int, so "42" gives a key of 42 with index 0 marked
    	// modified. Non-numeric text or null makes Integer.parseInt throw NumberFormatException.
    	return new ArthKeyObj( Integer.parseInt( arthlogkeyi ) ) ;
    	} ;
}
