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

/**
 *  An instance of this class corresponds to a row of table pou.
 */
public final class PouData extends DataSet implements Cloneable, CMHashable {
	
	private static final long serialVersionUID = 1L;


    /** Integer index for field pouobjkeyi. */
    public static final int POU_POUOBJKEYI_IDX = 0;
    /** Integer index for field poumtys. */
    public static final int POU_POUMTYS_IDX = 1;
    /** Integer index for field pouptykeyi. */
    public static final int POU_POUPTYKEYI_IDX = 2;
    /** Integer index for field pouunikeyi. */
    public static final int POU_POUUNIKEYI_IDX = 3;

    /** This array stores the metadata of table fields. */
	public static final FieldInfo[] FIELDINFO = { 
			new FieldInfo(0, 1, 2, "pouobjkeyi", 0, 0),
				new FieldInfo(1, 1, 1, "poumtys", 0, 0),
				new FieldInfo(2, 9, 2, "pouptykeyi", 0, 0),
				new FieldInfo(3, 8, 2, "pouunikeyi", 0, 0),
			};

	/** Metadata of table pou. */
	public static final TableInfo TABLEINFO = new TableInfo("pou", FIELDINFO, 0);
	
	/**
	 * Primary-key columns in table order; pouunikeyi is not part of the key. The key-object
	 * constructor marks exactly these indices as modified.
	 */
	private static final int[] KEYLIST = { POU_POUOBJKEYI_IDX, POU_POUMTYS_IDX, POU_POUPTYKEYI_IDX, };

    /** Simple property pouobjkeyi */
    private int pouobjkeyi;
    /** Simple property poumtys */
    private short poumtys;
    /** Simple property pouptykeyi */
    private int pouptykeyi;
    /** Simple property pouunikeyi */
    private int pouunikeyi;

    
	public PouData() {
		clear();
	}
	
	/**
	 * Builds a row from a key. Only the three key fields are taken from keyTo and marked modified;
	 * pouunikeyi stays 0 and unmarked. A null keyTo fails on the first getter call.
	 */
	public PouData(final PouKeyObj keyTo) {
		clear();
    	this.pouobjkeyi = keyTo.getPouobjkeyi();
    	this.poumtys = keyTo.getPoumtys();
    	this.pouptykeyi = keyTo.getPouptykeyi();

        modifiedFields.clear();
        for (int idx : getKeyList()) {
        	modifiedFields.add(idx);
        } // for 
	}
    
    /**
     * Only the key fields are set and marked modified; pouunikeyi stays 0 and is not in
     * modifiedFields.
     */
    public PouData(int pouobjkeyi, short poumtys, int pouptykeyi) {

		clear();
    	
    	this.pouobjkeyi = pouobjkeyi;
    	this.poumtys = poumtys;
    	this.pouptykeyi = pouptykeyi;

        modifiedFields.add(POU_POUOBJKEYI_IDX);
        modifiedFields.add(POU_POUMTYS_IDX);
        modifiedFields.add(POU_POUPTYKEYI_IDX);
	}
    
	/**
	 * Create an exact copy of the provided data set.
	 * 
	 * @param dataset data set to be copied
	 */
	public PouData(final PouData dataset) {
		// The copy includes the modified-field set, field conditions and not-bindable fields, not
		// just the four values.
		assign(dataset);
	}
	
	@Override
	public PouData clone() {
		return new PouData(this);
	}

	public static int numPouFields() {
		return FIELDINFO.length;
	}

	public static int getPouFieldType( int nIdx ) {
		return FIELDINFO[nIdx].getType();
	}
	
	public static String getPouFieldName( int nIdx ) {
		return FIELDINFO[nIdx].getField();
	}
	
	public static int getPouFieldFlags( int nIdx ) {
		return FIELDINFO[nIdx].getFlags();
	}
	
	public static int getPouFieldLength( int nIdx ) {
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * indexOf returns -1 for an unknown name; that is turned into an exception, so callers never
	 * see a negative index.
	 */
	public static int findPouField( String fieldName  ) {
		int field = indexOf(PouData.class, fieldName);
		if (field == -1) {
			throw new IllegalArgumentException("Illegal field name: " + fieldName);
		} else {
			return field;
		}
	}
	
	public int numFields() {
		return FIELDINFO.length;
	}

	@Override
	public int getFieldType( int nIdx ) {
		return FIELDINFO[nIdx].getType();
	}
	
	public String getFieldName( int nIdx ) {
		return FIELDINFO[nIdx].getField();
	}
	
	public int getFieldFlags( int nIdx ) {
		return FIELDINFO[nIdx].getFlags();
	}
	
	public int getFieldLen( int nIdx ) {
		return FIELDINFO[nIdx].getLength();
	}

	@Override
	public PouData createDataSet() {
		return new PouData();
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
		return PouDataRef.TABLEREFINFO;
	}
	
	/**
	 * Only PouData is accepted; any other data set type throws. The three tracking collections are
	 * replaced, not merged, and a null collection on the source leaves the target's collection
	 * empty.
	 */
	public void assign(final AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof PouData) {
			final PouData dataset = (PouData)value;
	        this.pouobjkeyi = dataset.pouobjkeyi;
	        this.poumtys = dataset.poumtys;
	        this.pouptykeyi = dataset.pouptykeyi;
	        this.pouunikeyi = dataset.pouunikeyi;

            modifiedFields.clear();
            if (dataset.getModifiedFields() != null)
            	modifiedFields.addAll(dataset.getModifiedFields());
            
            fieldConditions.clear();
            if (dataset.getFieldConditions() != null)
            	fieldConditions.putAll(dataset.getFieldConditions());
            
            notBindableFields.clear();
            if (dataset.getNotBindableFields() != null)
            	notBindableFields.addAll(dataset.getNotBindableFields());
       } else {
    	    throw new IllegalArgumentException("Expected PouData");
       }
	}
	
	/**
	 * Resets the values and modifiedFields only; fieldConditions and notBindableFields are kept.
	 */
	public void clear() {
	    modifiedFields.clear();
	    this.pouobjkeyi = 0;
		this.poumtys = 0;
		this.pouptykeyi = 0;
		this.pouunikeyi = 0;
	}
	
	@Override
	public boolean equals(final Object value) {
		if (this == value)
			return true;
		if (value instanceof PouData) {
			PouData other = (PouData)value;    		
			// All four values take part, including pouunikeyi; modified fields and conditions do
			// not. hashCode uses only the key fields, so equal objects still hash equally.
			return ((this.pouobjkeyi == other.pouobjkeyi)
	             && (this.poumtys == other.poumtys)
	             && (this.pouptykeyi == other.pouptykeyi)
	             && (this.pouunikeyi == other.pouunikeyi));
		} else {
			return false;
		}
	}
	
	/**
	 * Folds higher bits into the low bits, so tables that index by the low bits spread keys that
	 * differ only in high bits.
	 */
	private final int smear(int hashCode) {
	    hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
	    return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}
	
	@Override
	public int hashCode() {
		// Uses only the key fields. The long result is cast back to int, so pouptykeyi bits that
		// land above bit 31 are lost. A negative poumtys is sign-extended into the high bits.
		// Example: 1, 1, 1 gives 1 ^ 1024 ^ 2097152 = 2098177 before smear.
		return smear( (int)(this.pouobjkeyi
				^ ((long)this.poumtys << 10) 
				^ ((long)this.pouptykeyi << 21)) );
	}

	public int getCMHash() {
		// Depends on pouobjkeyi alone, so rows that share it collide here.
		return (int)(this.pouobjkeyi);
	}

	@Override
	public short getShortField(int nIdx) {
		switch (nIdx) {
			case POU_POUMTYS_IDX:
				return this.poumtys;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setShortField(int nIdx, short value) {
	    // The writeability check comes before the assignment, so a rejected write changes neither
	    // the value nor modifiedFields.
	    assertIsWriteable();
		switch (nIdx) {
			case POU_POUMTYS_IDX:
			    this.poumtys = value;
			    modifiedFields.add(nIdx);
			    break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());    
		}
	}
	
	@Override
	public int getLongField(int nIdx) {
		switch (nIdx) {
			case POU_POUOBJKEYI_IDX:
				return this.pouobjkeyi;
			case POU_POUPTYKEYI_IDX:
				return this.pouptykeyi;
			case POU_POUUNIKEYI_IDX:
				return this.pouunikeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setLongField(int nIdx, int value) {
	    // Despite the name, these are the int fields. An unknown index throws inside the switch,
	    // so it never reaches modifiedFields.
	    assertIsWriteable();
		switch (nIdx) {
			case POU_POUOBJKEYI_IDX:
			    this.pouobjkeyi = value;
			    break;
			case POU_POUPTYKEYI_IDX:
			    this.pouptykeyi = value;
			    break;
			case POU_POUUNIKEYI_IDX:
			    this.pouunikeyi = value;
			    break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());    
		}
	    modifiedFields.add(nIdx);
	}
	
	/**
	 * poumtys is widened to int with its sign kept; every field index is accepted here.
	 */
	public int getNumericField( int nIdx ) {
		int field = 0;
		switch (nIdx) {
			case POU_POUOBJKEYI_IDX:
				field = this.pouobjkeyi;
				break;
			case POU_POUMTYS_IDX:
				field = this.poumtys;
				break;
			case POU_POUPTYKEYI_IDX:
				field = this.pouptykeyi;
				break;
			case POU_POUUNIKEYI_IDX:
				field = this.pouunikeyi;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return field;
	}
	
	@Override
	public PouKeyObj createKeyObj() {
		// pouunikeyi is dropped. The new key marks all three key fields as modified, whatever this
		// row's modified set holds.
		return new PouKeyObj(this.pouobjkeyi, this.poumtys, this.pouptykeyi);
	}

	public int[] getKeyList() {
		return KEYLIST;
	}

	
	/**
	* Setter method for the simple property Pouobjkeyi [Primary Key]*/
	public void setPouobjkeyi(int pouobjkeyi) {
		assertIsWriteable();
	   	this.pouobjkeyi = pouobjkeyi;
	   	modifiedFields.add(POU_POUOBJKEYI_IDX);
	}
	
	/**
	* Getter method for the simple property Pouobjkeyi [Primary Key]*/
	public int getPouobjkeyi() {
		return this.pouobjkeyi;
	}

	/**
	* Setter method for the simple property Pouobjkeyi [Primary Key] with conditional*/
	public void setPouobjkeyi(int pouobjkeyi, ConditionEnum condition) {
	   	// The condition is stored only after the plain setter has returned, so a rejected write
	   	// records no condition. A later call replaces the earlier condition for this field.
	   	setPouobjkeyi(pouobjkeyi);
        this.fieldConditions.put(POU_POUOBJKEYI_IDX, condition);
	}
		

	
	/**
	* Setter method for the simple property Poumtys [Primary Key]*/
	public void setPoumtys(short poumtys) {
		assertIsWriteable();
	   	this.poumtys = poumtys;
	   	modifiedFields.add(POU_POUMTYS_IDX);
	}
	
	/**
	* Getter method for the simple property Poumtys [Primary Key]*/
	public short getPoumtys() {
		return this.poumtys;
	}

	/**
	* Setter method for the simple property Poumtys [Primary Key] with conditional*/
	public void setPoumtys(short poumtys, ConditionEnum condition) {
	   	setPoumtys(poumtys);
        this.fieldConditions.put(POU_POUMTYS_IDX, condition);
	}
		

	
	/**
	* Setter method for the simple property Pouptykeyi [Primary Key]*/
	public void setPouptykeyi(int pouptykeyi) {
		assertIsWriteable();
	   	this.pouptykeyi = pouptykeyi;
	   	modifiedFields.add(POU_POUPTYKEYI_IDX);
	}
	
	/**
	* Getter method for the simple property Pouptykeyi [Primary Key]*/
	public int getPouptykeyi() {
		return this.pouptykeyi;
	}

	/**
	* Setter method for the simple property Pouptykeyi [Primary Key] with conditional*/
	public void setPouptykeyi(int pouptykeyi, ConditionEnum condition) {
	   	setPouptykeyi(pouptykeyi);
        this.fieldConditions.put(POU_POUPTYKEYI_IDX, condition);
	}
		

	
	/**
	 * Not a key field; it is left out of hashCode, the key list and createKeyObj.
	 */
	public void setPouunikeyi(int pouunikeyi) {
		assertIsWriteable();
	   	this.pouunikeyi = pouunikeyi;
	   	modifiedFields.add(POU_POUUNIKEYI_IDX);
	}
	
	public int getPouunikeyi() {
		return this.pouunikeyi;
	}

	public void setPouunikeyi(int pouunikeyi, ConditionEnum condition) {
	   	setPouunikeyi(pouunikeyi);
        this.fieldConditions.put(POU_POUUNIKEYI_IDX, condition);
	}
		

	
	/**
	 * The Builder supports a quick way to create a pou DataSet with chained setter calls in a fluent expression.
	 * A new builder instance can be initialized with the constructor and the method
	 * build() should be called in the end. Internally, a pou DataSet is kept in a buffer
	 * and is available through a copy.
	 */
	public static final class Builder {
		
		private final PouData data;
		
		/**
		* Creates a new builder instance. Initializes the internal buffer with
		* an empty PouData dataset instance.
		*/
	    public Builder() {
			this.data = new PouData();
	    }

		/**
		* Creates a new builder instance. Initializes the internal buffer with
		* a copy of the provided PouData dataset instance.
		*/
	    public Builder( final PouData data ) {
			// A copy is taken, so later setter calls do not touch the caller's instance. A null
			// argument fails on clone.
			this.data = data.clone();
	    }

		/**
		 * Generate a clone of the internal copy of PouData dataset instance.
		 * @return dataset filled with all previous set operations
		 */
		public PouData build() {
			// Each build returns a separate copy, so further setter calls do not change data sets
			// already built.
			return this.data.clone();
		}
		
		
	
		/**
		* Setter method for the simple property Pouobjkeyi [Primary Key]*/
		public Builder setPouobjkeyi(int pouobjkeyi) {
			this.data.setPouobjkeyi(pouobjkeyi);
			return this;
		}

		/**
		* Setter method for the simple property Pouobjkeyi [Primary Key] with conditional*/
		public Builder setPouobjkeyi(int pouobjkeyi, ConditionEnum condition) {
			this.data.setPouobjkeyi(pouobjkeyi, condition);
			return this;
		}
		
	
		/**
		* Setter method for the simple property Poumtys [Primary Key]*/
		public Builder setPoumtys(short poumtys) {
			this.data.setPoumtys(poumtys);
			return this;
		}

		/**
		* Setter method for the simple property Poumtys [Primary Key] with conditional*/
		public Builder setPoumtys(short poumtys, ConditionEnum condition) {
			this.data.setPoumtys(poumtys, condition);
			return this;
		}
		
	
		/**
		* Setter method for the simple property Pouptykeyi [Primary Key]*/
		public Builder setPouptykeyi(int pouptykeyi) {
			this.data.setPouptykeyi(pouptykeyi);
			return this;
		}

		/**
		* Setter method for the simple property Pouptykeyi [Primary Key] with conditional*/
		public Builder setPouptykeyi(int pouptykeyi, ConditionEnum condition) {
			this.data.setPouptykeyi(pouptykeyi, condition);
			return this;
		}
		
	
		public Builder setPouunikeyi(int pouunikeyi) {
			this.data.setPouunikeyi(pouunikeyi);
			return this;
		}

		public Builder setPouunikeyi(int pouunikeyi, ConditionEnum condition) {
			this.data.setPouunikeyi(pouunikeyi, condition);
			return this;
		}
		
	}
	
}
