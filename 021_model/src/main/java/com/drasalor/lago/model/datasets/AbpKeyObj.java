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
 * Key-only counterpart of AbpData that holds just abpkeyi at the same field index 0, so
 * index-based code addresses the key alike in both classes.
 */
public final class AbpKeyObj extends DataSetKey implements Cloneable, CMHashable {
    
	private static final long serialVersionUID = 1L;

	public static final int ABP_ABPKEYI_IDX = 0;
	
	public static final FieldInfo[] FIELDINFO =	{
		new FieldInfo(0, 1, 2, "abpkeyi", 0, 0)	};
	public static final TableInfo TABLEINFO = new TableInfo("abp", FIELDINFO, 0);
    private static final int[] KEYLIST = {0};
	private int abpkeyi;
    

    /**
     * Default constructor.
     */
    public AbpKeyObj(){
        clear();
    }

    /**
     * Constructur which initalises the dataset with the given primary key values.
     * 
     * @param abpkeyi
     *          Key value abpkeyi
     */
    public AbpKeyObj(int abpkeyi){
        // Leaves field 0 marked modified, like the matching AbpData constructor.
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
	public AbpKeyObj(AbpKeyObj dataset) {
		assign(dataset);
	}

	@Override
	public AbpKeyObj clone() {
		return new AbpKeyObj(this);
	}

	@Override
	public AbpData createReferencedDataSet() {
		return new AbpData();
	}

    public int numFields(){
        return FIELDINFO.length;
    }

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
	public AbpKeyObj createDataSet() {
		return new AbpKeyObj();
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
		// Returns a new empty array on every call, since the key object declares no references.
		return new TableRefInfo[0];
	}

    public void assign(AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        // Only another AbpKeyObj is accepted; an AbpData holding the same key throws.
        if (!(value instanceof AbpKeyObj))
            throw new IllegalArgumentException("Expected AbpKeyObj");
        AbpKeyObj pVal = (AbpKeyObj)value;

            this.abpkeyi = pVal.abpkeyi;
	        modifiedFields.clear();
	        if (pVal.getModifiedFields()!=null)
	            modifiedFields.addAll(pVal.getModifiedFields());
	        fieldConditions.clear();
	        if (pVal.getFieldConditions()!=null)
	            fieldConditions.putAll(pVal.getFieldConditions());
	        notBindableFields.clear();
	        if (pVal.getNotBindableFields()!=null)
	            notBindableFields.addAll(pVal.getNotBindableFields());
    }

    @Override
    public void clear(){
        // Conditions and non-bindable marks survive clear.
        modifiedFields.clear();
		abpkeyi = 0;
    }

    @Override
    public boolean equals(Object value) {
        if (this == value) {
            return true;
        }

        if (value instanceof AbpKeyObj) {
            AbpKeyObj pValue = (AbpKeyObj) value;
            // Equality and hashCode depend only on abpkeyi, so a key object works as a hash map
            // key as long as its key is not changed.
            return 	abpkeyi == pValue.abpkeyi ;
        } else
            return false;
    }
    
    private final int smear (int hashCode) {
    	// Same mixing as in AbpData, so a key object and a row with the same key produce equal
    	// hashCode values.
    	hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode() {
        return smear(abpkeyi);
    }

    public int getCMHash(){
        return abpkeyi;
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
    public int getLongField(int nIdx){
        switch (nIdx) { 
			case ABP_ABPKEYI_IDX: return abpkeyi; 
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
     */
    public void setLongField(int nIdx, int value){
        // Only index 0 is accepted; any other index throws and leaves the modified set unchanged.
        switch (nIdx) { 
			case ABP_ABPKEYI_IDX: this.abpkeyi = value; break; 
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
    @Override
    public int getNumericField(int nIdx) {
        switch (nIdx) { 
			case ABP_ABPKEYI_IDX: return abpkeyi; 
		}
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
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
        setAbpkeyi(value);
        fieldConditions.put(0, condition);
    }

    /**
     * Erzeugt aus einem String mit dem Wert von abpkeyi eine Schlüsselinstanz.
     * 
     * @param abpkeyi
     *          Wert von abpkeyi als String
     * @return
     *          Schlüsselinstanz mit dem gegebenen Wert
     */
    public static AbpKeyObj toAbpKeyObj(String abpkeyi) {
    	// Integer.parseInt rejects null, empty or non-decimal text and values outside the int
    	// range with NumberFormatException. For example "42" gives key 42, "-7" gives -7, and
    	// "2147483648" throws.
    	return new AbpKeyObj(Integer.parseInt(abpkeyi));
    }

}
