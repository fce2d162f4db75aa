package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHashable;

/**
 * This class is a generated data class providing the rows of the database table ProSearchInfo.
 *
 */
public final class ProSearchInfoData extends DataSet  implements Cloneable, CMHashable {
	// ---> start of generated code <-----
	/* all field indices of "ProSearchInfoData" */
	public static final int PROSEARCHINFO_PROKEYI_IDX = 0;
	/**
	 * Each index must match the position of its entry in FIELDINFO, since the lookups read
	 * FIELDINFO[nIdx] directly.
	 */
	public static final int PROSEARCHINFO_PROKAVKEYI_IDX = 1;
	public static final int PROSEARCHINFO_STABEZ_IDX = 2;
	public static final int PROSEARCHINFO_PAGFROM_IDX = 3;
	public static final int PROSEARCHINFO_PAGTO_IDX = 4;
	public static final int PROSEARCHINFO_PAGPRE_IDX = 5;
	public static final int PROSEARCHINFO_PAGPOS_IDX = 6;
    
    /* all field informations of "ProSearchInfoData" */
	
	/** The field information array */
	private static final FieldInfo[] FIELDINFO = new FieldInfo[]
		{ new FieldInfo(1, 2, "prokeyi", 0)
		, new FieldInfo(1, 2, "prokavkeyi", 0)
		, new FieldInfo(2, 14, "stabez", 80)
		, new FieldInfo(0, 2, "pagfrom", 0)
		, new FieldInfo(0, 2, "pagto", 0)
		, new FieldInfo(0, 14, "pagpre", 20)
		, new FieldInfo(0, 14, "pagpos", 20)
		};
		
	/**
	 * The key fields are listed in order. getKeyList hands out this array itself, so callers must
	 * not change it.
	 */
	private static final int[] KEYLIST = { PROSEARCHINFO_PROKEYI_IDX, PROSEARCHINFO_PROKAVKEYI_IDX };
    
    /* all member variables of "ProSearchInfoData" */
    
	private int prokeyi;
	private int prokavkeyi;
	private String stabez;
	private int pagfrom;
	private int pagto;
	private String pagpre;
	private String pagpos;

	public static int getProSearchInfoFieldLength(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	public static String getProSearchInfoFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public static int getProSearchInfoFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public static int getProSearchInfoFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public static int numProSearchInfoFields() {
		return FIELDINFO.length;
	}

	/**
	 * Search a field with a given field name.
	 * @return the field index
	 * @throws IllegalArgumentException if the field name is illegal
	 */
	public static int findProSearchInfoField(String name) {
		// A null name skips the search and ends in the same IllegalArgumentException as an unknown
		// name. Matching is exact and case-sensitive through String.equals.
		if(name != null) {
			final int nCount = numProSearchInfoFields();
			for(int nIdx=0; nIdx<nCount; nIdx+=1) {
				if(name.equals(getProSearchInfoFieldName(nIdx))) {
					return nIdx;
				}
			}
		}
		throw new IllegalArgumentException("Illegal field name: " +name);
	}

	public ProSearchInfoData() {
		clear();
	}
	
	
	public ProSearchInfoData(final ProSearchInfoData dataset) {
		assign(dataset);
	}
	
	/**
	 * Spreads the bits of the combined key value.
	 */
	private final int smear(int hashCode)
	{
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}
	
	@Override
	public int hashCode()
	{
		// Only the two key fields enter the hash, with the same formula as ProSearchInfoKeyObj, so
		// a row and its key object hash alike. For (1, 1) the mixed value 65537 smears to 70160.
		return smear((this.prokeyi << 0) ^ (this.prokavkeyi << 16) ^ 0);
	}

	/**
	 * Get the CMHashable value, which is a key int value
	 */
	public int getCMHash() {
		// Rows differing only in prokavkeyi share this value.
		return getProkeyi();
	}
	  
    @Override
    public ProSearchInfoData clone() {
        return new ProSearchInfoData(this);
    }
	
	@Override
	public int numFields() {
		return FIELDINFO.length;
	}
	
	@Override
	public void assign(final AbstractDataSet dataSetObj) {
		// The writeability check comes before the null and type checks, so it is applied even when
		// the argument is null or of the wrong type.
		assertIsWriteable();
		if(dataSetObj == null) {
			throw new NullPointerException("DataSet to assign missing");
		}
		if(!(dataSetObj instanceof ProSearchInfoData)) {
			throw new IllegalArgumentException("Illegal parameter type (found/expected: "+dataSetObj.getClass().getName() + '/' + "ProSearchInfoData" + ").");
		}
		final ProSearchInfoData dataset = (ProSearchInfoData) dataSetObj;
		// All seven fields are copied one by one, so a field added to the table must be added here
		// too, or clones will leave it unset.
		this.prokeyi = dataset.prokeyi;
		this.prokavkeyi = dataset.prokavkeyi;
		this.stabez = dataset.stabez;
		this.pagfrom = dataset.pagfrom;
		this.pagto = dataset.pagto;
		this.pagpre = dataset.pagpre;
		this.pagpos = dataset.pagpos;
	}
	
	/**
	 * @param nIdx the field index
	 * @return the field type
	 * @throws IndexOutOfBoundsException if the field index is not in the known range
	 */
	@Override
	public int getFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}
	
	/**
	 * @param nIdx the field index
	 * @return the name of the field
	 * @throws IndexOutOfBoundsException if the field index is not in the known range
	 */
	public String getFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	/**
	 * @param nIdx the field index
	 * @return the field flags
	 * @throws IndexOutOfBoundsException if the field index is not in the known range
	 */
	public int getFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	/**
	 * @param nIdx the field index
	 * @return the length of the field
	 * @throws IndexOutOfBoundsException if the field index is not in the known range
	 */
	public int getFieldLen(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	@Override
	public ProSearchInfoData createDataSet() {
		return new ProSearchInfoData();
	}

	/**
	 * @return the name of the table for this dataset
	 */
	@Override	
	public String getTabName() {
		return "ProSearchInfo";
	}
	
	@Override
	public void clear() {
		assertIsWriteable();
		this.prokeyi = 0;
		this.prokavkeyi = 0;
		// String fields start as empty strings, not null, and every setter refuses null, so the
		// string getters do not return null.
		this.stabez = "";
		this.pagfrom = 0;
		this.pagto = 0;
		this.pagpre = "";
		this.pagpos = "";
	}

	/**
	* @return the long value of the field as int
	* @throw IllegalArgumentException in case of Type mismatch
	*/
	@Override
	public int getNumericField(int nIdx) {
		// Only the four int fields are readable here. A string field index, or an index outside 0
		// to 6, gets the type-mismatch IllegalArgumentException rather than an index error.
		switch(nIdx) {
			case PROSEARCHINFO_PROKEYI_IDX: return this.prokeyi;
			case PROSEARCHINFO_PROKAVKEYI_IDX: return this.prokavkeyi;
			case PROSEARCHINFO_PAGFROM_IDX: return this.pagfrom;
			case PROSEARCHINFO_PAGTO_IDX: return this.pagto;
			default: break;
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}
	
	/**
	* @return the long value of the field as int
	* @throw IllegalArgumentException in case of Type mismatch
	*/
	@Override
	public int getLongField(int nIdx) {
		switch(nIdx) {
			case PROSEARCHINFO_PROKEYI_IDX: return this.prokeyi;
			case PROSEARCHINFO_PROKAVKEYI_IDX: return this.prokavkeyi;
			case PROSEARCHINFO_PAGFROM_IDX: return this.pagfrom;
			case PROSEARCHINFO_PAGTO_IDX: return this.pagto;
			default: break;
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}
	
	/**
	* set the value into a field
	* @throw IllegalArgumentException in case of Type mismatch
	*/
	@Override
	public void setLongField(int nIdx, int value) {
		assertIsWriteable();
		switch(nIdx) {
			case PROSEARCHINFO_PROKEYI_IDX: this.prokeyi = value; break;
			case PROSEARCHINFO_PROKAVKEYI_IDX: this.prokavkeyi = value; break;
			case PROSEARCHINFO_PAGFROM_IDX: this.pagfrom = value; break;
			case PROSEARCHINFO_PAGTO_IDX: this.pagto = value; break;
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	
	/**
	* @return the string value of the field 
	* @throw IllegalArgumentException in case of Type mismatch
	*/
	@Override
	public String getStringField(int nIdx) {
		// Only indices 2, 5 and 6 hold strings; any other index throws the type-mismatch
		// IllegalArgumentException.
		switch(nIdx) {
			case PROSEARCHINFO_STABEZ_IDX: return this.stabez; 
			case PROSEARCHINFO_PAGPRE_IDX: return this.pagpre; 
			case PROSEARCHINFO_PAGPOS_IDX: return this.pagpos; 
			default: break;
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}
	
	/**
	* set the value into a field
	* @throw IllegalArgumentException in case of Type mismatch
	*/
	@Override
	public void setStringField(int nIdx, String value) {
		assertIsWriteable();
		// Null is rejected before the index is checked, so a null with a bad index reports the
		// null.
		if(value == null) {
			throw new NullPointerException("Set method called with null value");
		}
		switch(nIdx) {
			case PROSEARCHINFO_STABEZ_IDX: this.stabez = value; break;
			case PROSEARCHINFO_PAGPRE_IDX: this.pagpre = value; break;
			case PROSEARCHINFO_PAGPOS_IDX: this.pagpos = value; break;
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * create an key object object
	 * @return the key object
	 */
	@Override
	public ProSearchInfoKeyObj createKeyObj() {
		// Builds a new key from the current key values; later changes to this row do not reach the
		// returned key.
		return new ProSearchInfoKeyObj( prokeyi, prokavkeyi );
	}
	
	/**
	 * @return the key list
	 */
	public int[] getKeyList() {
		return KEYLIST;
	}
	
    public void setProkeyi(int value) {
    	assertIsWriteable();
        this.prokeyi = value;
    }
	public int getProkeyi() { return this.prokeyi; }
    public void setProkavkeyi(int value) {
    	assertIsWriteable();
        this.prokavkeyi = value;
    }
	public int getProkavkeyi() { return this.prokavkeyi; }
    public void setStabez(String value) throws NullPointerException {
    	// Here the null check comes before the writeability check, while setStringField checks
    	// writeability first. Which exception a null on a read-only row raises depends on the path
    	// taken.
    	if(value == null) {
    		throw new NullPointerException("Set method called with null value");
    	}
    	assertIsWriteable();
        this.stabez = value;
    }
	public String getStabez() { return this.stabez; }
    public void setPagfrom(int value) {
    	assertIsWriteable();
        this.pagfrom = value;
    }
	public int getPagfrom() { return this.pagfrom; }
    public void setPagto(int value) {
    	assertIsWriteable();
        this.pagto = value;
    }
	public int getPagto() { return this.pagto; }
    public void setPagpre(String value) throws NullPointerException {
    	if(value == null) {
    		throw new NullPointerException("Set method called with null value");
    	}
    	assertIsWriteable();
        this.pagpre = value;
    }
	public String getPagpre() { return this.pagpre; }
    public void setPagpos(String value) throws NullPointerException {
    	if(value == null) {
    		throw new NullPointerException("Set method called with null value");
    	}
    	assertIsWriteable();
        this.pagpos = value;
    }
	public String getPagpos() { return this.pagpos; }
	// ---> end of generated code <-----

}
