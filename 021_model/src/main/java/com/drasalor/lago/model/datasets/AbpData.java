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
 * Row of table "abp" with eight fields, reachable either through the typed accessors or by index
 * through the generic DataSet methods. Every setter marks its field index as modified, even when
 * the value does not change.
 */
public final class AbpData extends DataSet implements Cloneable, CMHashable {
    
	private static final long serialVersionUID = 1L;

	/**
	 * These constants are positions in FIELDINFO and in the index-based switches below. Each
	 * FieldInfo repeats its index as first argument, so reordering one means reordering all.
	 */
	public static final int ABP_ABPKEYI_IDX = 0;
	public static final int ABP_ABPABPKEYI_IDX = 1;
	public static final int ABP_ABPKTYKEYI_IDX = 2;
	public static final int ABP_ABPBEZC_IDX = 3;
	public static final int ABP_ABPMFGS_IDX = 4;
	public static final int ABP_ABPDELS_IDX = 5;
	public static final int ABP_ABPTYPS_IDX = 6;
	public static final int ABP_ABPINAC_IDX = 7;
	
	/**
	 * Shared by every instance and returned as is by getFieldInfoArr, so its entries must not be
	 * replaced at run time.
	 */
	public static final FieldInfo[] FIELDINFO =	{
		new FieldInfo(0, 1, 2, "abpkeyi", 0, 0),
		new FieldInfo(1, 10, 2, "abpabpkeyi", 0, 0),
		new FieldInfo(2, 10, 2, "abpktykeyi", 0, 0),
		new FieldInfo(3, 0, 14, "abpbezc", 80, 0),
		new FieldInfo(4, 2, 1, "abpmfgs", 0, 0),
		new FieldInfo(5, 0, 1, "abpdels", 0, 0),
		new FieldInfo(6, 2, 1, "abptyps", 0, 0),
		new FieldInfo(7, 2, 14, "abpinac", 100, 0)	};
		
	public static final TableInfo TABLEINFO = new TableInfo("abp", FIELDINFO, 0);

	/**
	 * Only field 0 forms the primary key. The array is returned directly by getKeyList, so callers
	 * must not write into it.
	 */
	private static final int[] KEYLIST = {0};

	private int abpkeyi;
	private int abpabpkeyi;
	private int abpktykeyi;
	private String abpbezc;
	private short abpmfgs;
	private short abpdels;
	private short abptyps;
	private String abpinac;
    

    /**
     * Default constructor.
     */
    public AbpData(){
        clear();
    }

    /**
     * Initialise dataset with a dataset key instance.
     * 
     * @param key
     *          DataSet key the instance is initialised with
     */
    public AbpData(AbpKeyObj key){
		// A null key fails with a NullPointerException on the next line.
		this.clear();
		abpkeyi = key.getAbpkeyi();
        // Afterwards the modified set holds exactly the key indices from KEYLIST.
        modifiedFields.clear();
		for (int i : getKeyList())
			modifiedFields.add(i);
    }

    /**
     * Constructur which initalises the dataset with the given primary key values.
     * 
     * @param abpkeyi
     *          Key value abpkeyi
     */
    public AbpData(int abpkeyi){
        // Only field 0 is marked modified; all other fields keep the defaults set by clear.
        this.clear();
        this.abpkeyi = abpkeyi;
        modifiedFields.add(0);
    }

    /**
     * Constructur which initialises the dataset with the given dataset instance.
     * All fields, their condition and their modifications are copied from the given dataset.
     * 
     * @param dataset
     *          Dataset the instance is initialised with
     */
	public AbpData(AbpData dataset) {
		// No clear is needed, because assign overwrites every field and replaces the modified set,
		// conditions and non-bindable marks. A null argument fails in assign.
		assign(dataset);
	}

	@Override
	public AbpData clone() {
		// Built through the copy constructor, so values, modified marks, conditions and
		// non-bindable marks all carry over.
		return new AbpData(this);
	}

    /**
     * Returns the number of dataset field.
     * 
     * @return
     *      Number of dataset fields
     */
    public static int numAbpFields(){
        return FIELDINFO.length;
    }

    /**
     * Returns the type of the given dataset field.
     * 
     * @param nIdx
     *      Index of a dataset field
     *      
     * @return
     *      Type of the given dataset field
     */
    public static int getAbpFieldType(int nIdx){
        // Static and instance accessors read the same FIELDINFO; an index outside 0 to 7 throws
        // ArrayIndexOutOfBoundsException.
        return FIELDINFO[nIdx].getType();
    }

    /**
     * Returns the name of the given dataset field.
     * 
     * @param nIdx
     *      Index of a dataset field
     *      
     * @return
     *      Name of the given dataset field
     */
    public static String getAbpFieldName(int nIdx){
        return FIELDINFO[nIdx].getField();
    }
    
    /**
     * Diese Funktion liefert die Property Flags eines bestimmten Feldes.
     * 
     * @param nIdx int
     * @return int
     */
    public static int getAbpFieldFlags(int nIdx){
        return FIELDINFO[nIdx].getFlags();
    }
    
    /**
     * Diese Funktion liefert die maximale Feldlänge eines bestimmten Feldes.
     * 
     * @param nIdx int
     * @return Maximale Feldlänge
     */
    public static int getAbpFieldLength(int nIdx){
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * Find method for fields.
     * 
     * @param fieldName
     *          Name of the dataset field to find
     * 
     * @return
     *          Index of the requested dataset field
     *          
     * @throws IllegalArgumentException
     *          If the field name is invalid
     */
    public static int findAbpField(String fieldName){
        // indexOf reports an unknown name as -1, which is turned into an exception so callers
        // never receive an invalid index.
        int nIdx = AbpData.indexOf(AbpData.class, fieldName);
        if (nIdx != -1) return nIdx;
        throw new IllegalArgumentException("Illegal field name: " +
                                            fieldName);
    }

    public int numFields(){
        return FIELDINFO.length;
    }

    @Override
    public int getFieldType(int nIdx){
        return FIELDINFO[nIdx].getType();
    }

    public String getFieldName(int nIdx){
        return FIELDINFO[nIdx].getField();
    }
    
    public int getFieldFlags(int nIdx){
        return FIELDINFO[nIdx].getFlags();
    }
    
    public int getFieldLen(int nIdx){
        return FIELDINFO[nIdx].getLength();
    }

	@Override
	public AbpData createDataSet() {
		return new AbpData();
	}

	public String getTabName() {
		return TABLEINFO.getTable();
	}

	public FieldInfo[] getFieldInfoArr() {
		return FIELDINFO;
	}
	
	 public TableInfo getTableInfo(){
	     return TABLEINFO;
	 }

    public TableRefInfo[] getTableRefInfo() {
		return AbpDataRef.TABLEREFINFO;
	}

    /**
     * Copies all eight values and replaces, rather than merges, the modified set, conditions and
     * non-bindable marks with those of the source. Strings are copied by reference.
     */
    public void assign(AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        // Only another AbpData is accepted; any other dataset type throws here before anything is
        // changed.
        if (!(value instanceof AbpData))
            throw new IllegalArgumentException("Expected AbpData");
        AbpData pVal = (AbpData)value;

            this.abpkeyi = pVal.abpkeyi;
            this.abpabpkeyi = pVal.abpabpkeyi;
			this.abpktykeyi = pVal.abpktykeyi;
			this.abpbezc = pVal.abpbezc;
			this.abpmfgs = pVal.abpmfgs;
			this.abpdels = pVal.abpdels;
			this.abptyps = pVal.abptyps;
			this.abpinac = pVal.abpinac;
	        modifiedFields.clear();
	        // If the source returns null for one of these collections, the corresponding
	        // collection stays empty instead of failing.
	        if (pVal.getModifiedFields()!=null)
	            modifiedFields.addAll(pVal.getModifiedFields());
	        fieldConditions.clear();
	        if (pVal.getFieldConditions()!=null)
	            fieldConditions.putAll(pVal.getFieldConditions());
	        notBindableFields.clear();
	        if (pVal.getNotBindableFields()!=null)
	            notBindableFields.addAll(pVal.getNotBindableFields());
    }

    /**
     * Resets the modified set and all values; conditions and non-bindable marks are left as they
     * are.
     */
    public void clear(){
        modifiedFields.clear();
		abpkeyi = 0;
		abpabpkeyi = 0;
		abpktykeyi = 0;
		// Strings start as empty rather than null, matching the string setters that refuse null.
		abpbezc = "";
		abpmfgs = (short)0;
		abpdels = (short)0;
		abptyps = (short)0;
		abpinac = "";
    }

    @Override
    public boolean equals(Object value) {
        if (this == value) {
            return true;
        }

        if (value instanceof AbpData) {
            AbpData pValue = (AbpData) value;
            // All eight values are compared, but modified marks and conditions are ignored. Two
            // rows with the same values and different change state are therefore equal.
            return 	abpkeyi == pValue.abpkeyi &&
					abpabpkeyi == pValue.abpabpkeyi &&
					abpktykeyi == pValue.abpktykeyi &&
					Objects.equals(abpbezc, pValue.abpbezc) &&
					abpmfgs == pValue.abpmfgs &&
					abpdels == pValue.abpdels &&
					abptyps == pValue.abptyps &&
					Objects.equals(abpinac, pValue.abpinac) ;
        } else
            return false;
    }
    
    /**
     * Mixes high bits into low ones, so hash tables that pick buckets from the low bits can still
     * tell apart keys that differ only in high bits. For example 0x100000 becomes 0x112113.
     */
    private final int smear (int hashCode) {
    	hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode() {
        // Only the key is hashed. Rows equal under equals share the key and so the hash; rows with
        // the same key but other differing values merely collide.
        return smear(abpkeyi);
    }

    public int getCMHash(){
        // Unlike hashCode, the raw key is returned without smear.
        return abpkeyi;
    }

    /**
     * Returns the value of the given dataset field.
     * 
     * @param nIdx
     *          Index of an dataset field whose value is to be returned
     *          
     * @return
     *          Value of the given field as a short value
     *          
     * @throws IllegalArgumentException
     *          If the given field type don't match to the requested type
     */
    @Override
    public short getShortField(int nIdx){
        // Only indices 4, 5 and 6 hold short values; any other index throws, including valid int
        // or string fields.
        switch (nIdx) { 
			case ABP_ABPMFGS_IDX: return abpmfgs; 
			case ABP_ABPDELS_IDX: return abpdels; 
			case ABP_ABPTYPS_IDX: return abptyps; 
		}
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }

    /**
     * Set the new value for a special dataset field.
     * 
     * @param nIdx
     *          Index of a dataset field whose value is to be set
     * 
     * @param value
     *          New field value
     *          
     * @throws IllegalArgumentException
     *          If the given field type don't match to the requested type
     *          
     * @throws IllegalStateException
     *          If the instance is not in a writable state
     */
    @Override
    public void setShortField(int nIdx, short value){
        // The writeability check comes first, so a read-only instance throws IllegalStateException
        // even for an invalid index. The index is marked modified only after a successful
        // assignment.
        assertIsWriteable();
        switch (nIdx) { 
			case ABP_ABPMFGS_IDX: this.abpmfgs = value; break; 
			case ABP_ABPDELS_IDX: this.abpdels = value; break; 
			case ABP_ABPTYPS_IDX: this.abptyps = value; break; 
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
        modifiedFields.add(nIdx);
    }

    /**
     * Returns the value of the given dataset field.
     * 
     * @param nIdx
     *          Index of an dataset field whose value is to be returned
     *          
     * @return
     *          Value of the given field as an int value
     *          
     * @throws IllegalArgumentException
     *          If the given field type don't match to the requested type
     */
    @Override
    public int getLongField(int nIdx){
        // Only indices 0, 1 and 2 hold int values.
        switch (nIdx) { 
			case ABP_ABPKEYI_IDX: return abpkeyi; 
			case ABP_ABPABPKEYI_IDX: return abpabpkeyi; 
			case ABP_ABPKTYKEYI_IDX: return abpktykeyi; 
		}
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }

    /**
     * Set the new value for a special dataset field.
     * 
     * @param nIdx
     *          Index of a dataset field whose value is to be set
     * 
     * @param value
     *          New field value
     *          
     * @throws IllegalArgumentException
     *          If the given field type don't match to the requested type
     *          
     * @throws IllegalStateException
     *          If the instance is not in a writable state
     */
    @Override
    public void setLongField(int nIdx, int value){
        assertIsWriteable();
        switch (nIdx) { 
			case ABP_ABPKEYI_IDX: this.abpkeyi = value; break; 
			case ABP_ABPABPKEYI_IDX: this.abpabpkeyi = value; break; 
			case ABP_ABPKTYKEYI_IDX: this.abpktykeyi = value; break; 
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
        modifiedFields.add(nIdx);
    }

    /**
     * Returns the value of the given dataset field.
     * 
     * @param nIdx
     *          Index of an dataset field whose value is to be returned
     *          
     * @return
     *          Value of the given field as a string value
     *          
     * @throws IllegalArgumentException
     *          If the given field type don't match to the requested type
     */
    @Override
    public String getStringField(int nIdx){
        switch (nIdx) { 
			case ABP_ABPBEZC_IDX: return abpbezc; 
			case ABP_ABPINAC_IDX: return abpinac; 
		}
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }

    /**
     * Set the new value for a special dataset field.
     * 
     * @param nIdx
     *          Index of a dataset field whose value is to be set
     * 
     * @param value
     *          New field value
     *          
     * @throws IllegalArgumentException
     *          If the given field type don't match to the requested type
     *          
     * @throws IllegalStateException
     *          If the instance is not in a writable state
     *          
     * @throws NullPointerException
     *          If the value is a <code>null</code> reference
     */
    @Override
    public void setStringField(int nIdx, String value) {
        // Writeability is checked before null, so a null value on a read-only instance reports the
        // state error. setAbpbezc and setAbpinac check in the opposite order.
        assertIsWriteable();
        SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx) { 
			case ABP_ABPBEZC_IDX: this.abpbezc = value; break; 
			case ABP_ABPINAC_IDX: this.abpinac = value; break; 
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
        modifiedFields.add(nIdx);
    }

    /**
     * Returns the value of the given numeric dataset field.
     * 
     * @param nIdx
     *          Index of a numeric dataset field
     *          
     * @return
     *          Value of the given field as an int value
     *          
     * @throws IllegalArgumentException
     *          If the given field is not numeric
     */
    public int getNumericField(int nIdx) {
        // Short fields are widened to int; the string fields 3 and 7 throw.
        switch (nIdx) { 
			case ABP_ABPKEYI_IDX: return abpkeyi; 
			case ABP_ABPABPKEYI_IDX: return abpabpkeyi; 
			case ABP_ABPKTYKEYI_IDX: return abpktykeyi; 
			case ABP_ABPMFGS_IDX: return abpmfgs; 
			case ABP_ABPDELS_IDX: return abpdels; 
			case ABP_ABPTYPS_IDX: return abptyps; 
		}
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }

    /**
     * Generate a <code>DataSetKey</code> instance with the dataset key field values from this dataset instance.
     * 
     * @return
     *          <code>DataSetKey</code> instance with the dataset key field values from this dataset instance
     */
    @Override
    public AbpKeyObj createKeyObj(){
         // The key object carries only the key value, not the modified marks or conditions.
         return new AbpKeyObj(abpkeyi);
    }

    /**
     * Returns an <code>int</code> array with the field indices of the primary key.
     * 
     * @return
     *          Field indices of primary key fields
     */
    public int[] getKeyList() {
        return KEYLIST;
    }

    /**
     * Set the new value for dataset field abpkeyi.
     * 
     * @param value
     *     New value for the field abpkeyi
     */
    public void setAbpkeyi(int value){
        assertIsWriteable();
        this.abpkeyi = value;
        modifiedFields.add(0);
    }

    /**
     * Returns the value of the dataset field abpkeyi.
     * 
     * @return
     *      Field value abpkeyi
     */
    public int getAbpkeyi(){
        return abpkeyi;
    }
    
    /**
     * Set the new value for dataset field abpkeyi and the appropriate condition.
     * 
     * @param value
     *      New value for the field abpkeyi
     *      
     * @param condition
     *      Condition for the field abpkeyi
     */
    public void setAbpkeyi(int value, ConditionEnum condition){
        // The value is set and marked first, so on a read-only instance the exception comes before
        // the condition is stored.
        setAbpkeyi(value);
        fieldConditions.put(0, condition);
    }

    /**
     * Set the new value for dataset field abpabpkeyi.
     * 
     * @param value
     *     New value for the field abpabpkeyi
     */
    public void setAbpabpkeyi(int value){
        assertIsWriteable();
        this.abpabpkeyi = value;
        modifiedFields.add(1);
    }

    /**
     * Returns the value of the dataset field abpabpkeyi.
     * 
     * @return
     *      Field value abpabpkeyi
     */
    public int getAbpabpkeyi(){
        return abpabpkeyi;
    }
    
    /**
     * Set the new value for dataset field abpabpkeyi and the appropriate condition.
     * 
     * @param value
     *      New value for the field abpabpkeyi
     *      
     * @param condition
     *      Condition for the field abpabpkeyi
     */
    public void setAbpabpkeyi(int value, ConditionEnum condition){
        setAbpabpkeyi(value);
        fieldConditions.put(1, condition);
    }

    /**
     * Set the new value for dataset field abpktykeyi.
     * 
     * @param value
     *     New value for the field abpktykeyi
     */
    public void setAbpktykeyi(int value){
        assertIsWriteable();
        this.abpktykeyi = value;
        modifiedFields.add(2);
    }

    /**
     * Returns the value of the dataset field abpktykeyi.
     * 
     * @return
     *      Field value abpktykeyi
     */
    public int getAbpktykeyi(){
        return abpktykeyi;
    }
    
    /**
     * Set the new value for dataset field abpktykeyi and the appropriate condition.
     * 
     * @param value
     *      New value for the field abpktykeyi
     *      
     * @param condition
     *      Condition for the field abpktykeyi
     */
    public void setAbpktykeyi(int value, ConditionEnum condition){
        setAbpktykeyi(value);
        fieldConditions.put(2, condition);
    }

    /**
     * Set the new value for dataset field abpbezc.
     * 
     * @param value
     *     New value for the field abpbezc
     */
    public void setAbpbezc(String value){
        
        // Null is refused before writeability is checked; on either failure nothing is stored or
        // marked.
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.abpbezc = value;
        modifiedFields.add(3);
    }

    /**
     * Returns the value of the dataset field abpbezc.
     * 
     * @return
     *      Field value abpbezc
     */
    public String getAbpbezc(){
        return abpbezc;
    }
    
    /**
     * Set the new value for dataset field abpbezc and the appropriate condition.
     * 
     * @param value
     *      New value for the field abpbezc
     *      
     * @param condition
     *      Condition for the field abpbezc
     */
    public void setAbpbezc(String value, ConditionEnum condition){
        setAbpbezc(value);
        fieldConditions.put(3, condition);
    }

    /**
     * Set the new value for dataset field abpmfgs.
     * 
     * @param value
     *     New value for the field abpmfgs
     */
    public void setAbpmfgs(short value){
        assertIsWriteable();
        this.abpmfgs = value;
        modifiedFields.add(4);
    }

    /**
     * Returns the value of the dataset field abpmfgs.
     * 
     * @return
     *      Field value abpmfgs
     */
    public short getAbpmfgs(){
        return abpmfgs;
    }
    
    /**
     * Set the new value for dataset field abpmfgs and the appropriate condition.
     * 
     * @param value
     *      New value for the field abpmfgs
     *      
     * @param condition
     *      Condition for the field abpmfgs
     */
    public void setAbpmfgs(short value, ConditionEnum condition){
        setAbpmfgs(value);
        fieldConditions.put(4, condition);
    }

    /**
     * Set the new value for dataset field abpdels.
     * 
     * @param value
     *     New value for the field abpdels
     */
    public void setAbpdels(short value){
        assertIsWriteable();
        this.abpdels = value;
        modifiedFields.add(5);
    }

    /**
     * Returns the value of the dataset field abpdels.
     * 
     * @return
     *      Field value abpdels
     */
    public short getAbpdels(){
        return abpdels;
    }
    
    /**
     * Set the new value for dataset field abpdels and the appropriate condition.
     * 
     * @param value
     *      New value for the field abpdels
     *      
     * @param condition
     *      Condition for the field abpdels
     */
    public void setAbpdels(short value, ConditionEnum condition){
        setAbpdels(value);
        fieldConditions.put(5, condition);
    }

    /**
     * Set the new value for dataset field abptyps.
     * 
     * @param value
     *     New value for the field abptyps
     */
    public void setAbptyps(short value){
        assertIsWriteable();
        this.abptyps = value;
        modifiedFields.add(6);
    }

    /**
     * Returns the value of the dataset field abptyps.
     * 
     * @return
     *      Field value abptyps
     */
    public short getAbptyps(){
        return abptyps;
    }
    
    /**
     * Set the new value for dataset field abptyps and the appropriate condition.
     * 
     * @param value
     *      New value for the field abptyps
     *      
     * @param condition
     *      Condition for the field abptyps
     */
    public void setAbptyps(short value, ConditionEnum condition){
        setAbptyps(value);
        fieldConditions.put(6, condition);
    }

    /**
     * Set the new value for dataset field abpinac.
     * 
     * @param value
     *     New value for the field abpinac
     */
    public void setAbpinac(String value){
        
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.abpinac = value;
        modifiedFields.add(7);
    }

    /**
     * Returns the value of the dataset field abpinac.
     * 
     * @return
     *      Field value abpinac
     */
    public String getAbpinac(){
        return abpinac;
    }
    
    /**
     * Set the new value for dataset field abpinac and the appropriate condition.
     * 
     * @param value
     *      New value for the field abpinac
     *      
     * @param condition
     *      Condition for the field abpinac
     */
    public void setAbpinac(String value, ConditionEnum condition){
        setAbpinac(value);
        fieldConditions.put(7, condition);
    }

	 /**
	  * Works on its own copy: the constructor clones the given row and build returns a further
	  * clone, so neither the source nor earlier built rows change with later setter calls.
	  */
	 public static final class Builder {
		 	private final AbpData data; 
	        public Builder(){
	        	data = new AbpData();
	        }     
	        public Builder(AbpData data){
	        	// A null argument throws a NullPointerException here.
	        	this.data = data.clone();
	        }
       
        public AbpData build(){
            // Each call returns an independent row carrying the values, modified marks and
            // conditions gathered so far.
            return data.clone();
        }
		public Builder setAbpkeyi(int value) {
		    data.setAbpkeyi(value);
		    return this;
		}
		public Builder setAbpkeyi(int value, ConditionEnum condition) {
		    data.setAbpkeyi(value,condition);
		    return this;
		}
		public Builder setAbpabpkeyi(int value) {
		    data.setAbpabpkeyi(value);
		    return this;
		}
		public Builder setAbpabpkeyi(int value, ConditionEnum condition) {
		    data.setAbpabpkeyi(value,condition);
		    return this;
		}
		public Builder setAbpktykeyi(int value) {
		    data.setAbpktykeyi(value);
		    return this;
		}
		public Builder setAbpktykeyi(int value, ConditionEnum condition) {
		    data.setAbpktykeyi(value,condition);
		    return this;
		}
		public Builder setAbpbezc(String value) {
		    data.setAbpbezc(value);
		    return this;
		}
		public Builder setAbpbezc(String value, ConditionEnum condition) {
		    data.setAbpbezc(value,condition);
		    return this;
		}
		public Builder setAbpmfgs(short value) {
		    data.setAbpmfgs(value);
		    return this;
		}
		public Builder setAbpmfgs(short value, ConditionEnum condition) {
		    data.setAbpmfgs(value,condition);
		    return this;
		}
		public Builder setAbpdels(short value) {
		    data.setAbpdels(value);
		    return this;
		}
		public Builder setAbpdels(short value, ConditionEnum condition) {
		    data.setAbpdels(value,condition);
		    return this;
		}
		public Builder setAbptyps(short value) {
		    data.setAbptyps(value);
		    return this;
		}
		public Builder setAbptyps(short value, ConditionEnum condition) {
		    data.setAbptyps(value,condition);
		    return this;
		}
		public Builder setAbpinac(String value) {
		    data.setAbpinac(value);
		    return this;
		}
		public Builder setAbpinac(String value, ConditionEnum condition) {
		    data.setAbpinac(value,condition);
		    return this;
		}
	}
}
