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
 *  An instance of this class holds the primary key of a row of table pou.
 */
public final class PouKeyObj extends DataSetKey implements Cloneable, CMHashable {
	
	private static final long serialVersionUID = 1L;


    /** Integer index for field pouobjkeyi. */
    public static final int POU_POUOBJKEYI_IDX = 0;
    /** Integer index for field poumtys. */
    public static final int POU_POUMTYS_IDX = 1;
    /** Integer index for field pouptykeyi. */
    public static final int POU_POUPTYKEYI_IDX = 2;

    /** This array stores the metadata of table fields. */
	public static final FieldInfo[] FIELDINFO = { 
			new FieldInfo(0, 1, 2, "pouobjkeyi", 0, 0),
				new FieldInfo(1, 1, 1, "poumtys", 0, 0),
				new FieldInfo(2, 9, 2, "pouptykeyi", 0, 0),
			};

	/** Metadata of table pou. */
	public static final TableInfo TABLEINFO = new TableInfo("pou", FIELDINFO, 0);
	
	/**
	 * All three fields are key fields, so the key list covers every field of this object.
	 */
	private static final int[] KEYLIST = { POU_POUOBJKEYI_IDX, POU_POUMTYS_IDX, POU_POUPTYKEYI_IDX, };

    /** Simple property pouobjkeyi */
    private int pouobjkeyi;
    /** Simple property poumtys */
    private short poumtys;
    /** Simple property pouptykeyi */
    private int pouptykeyi;

    
	public PouKeyObj() {
		clear();
	}
	
    /**
     * All three fields are marked modified, so each one counts as set.
     */
    public PouKeyObj(int pouobjkeyi, short poumtys, int pouptykeyi) {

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
	public PouKeyObj(final PouKeyObj dataset) {
		// Copies values, modified fields, conditions and not-bindable fields through assign.
		assign(dataset);
	}
	
	@Override
	public PouKeyObj clone() {
		return new PouKeyObj(this);
	}

	
	/**
	 * Returns an empty row; the key values here are not copied into it.
	 */
	@Override
	public PouData createReferencedDataSet() {
		return new PouData();
	}

	
	public int numFields() {
		return FIELDINFO.length;
	}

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
	public PouKeyObj createDataSet() {
		return new PouKeyObj();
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
		// A key object has no references to other tables; a new empty array is returned on each
		// call.
		return new TableRefInfo[0];
	}
	
	/**
	 * Only PouKeyObj is accepted; a PouData with the same key throws. The tracking collections are
	 * replaced, and a null collection on the source leaves them empty.
	 */
	public void assign(final AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof PouKeyObj) {
			final PouKeyObj dataset = (PouKeyObj)value;
	        this.pouobjkeyi = dataset.pouobjkeyi;
	        this.poumtys = dataset.poumtys;
	        this.pouptykeyi = dataset.pouptykeyi;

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
    	    throw new IllegalArgumentException("Expected PouKeyObj");
       }
	}
	
	@Override
	public void clear() {
	    modifiedFields.clear();
	    this.pouobjkeyi = 0;
		this.poumtys = 0;
		this.pouptykeyi = 0;
	}
	
	@Override
	public boolean equals(final Object value) {
		if (this == value)
			return true;
		if (value instanceof PouKeyObj) {
			PouKeyObj other = (PouKeyObj)value;    		
			return ((this.pouobjkeyi == other.pouobjkeyi)
	             && (this.poumtys == other.poumtys)
	             && (this.pouptykeyi == other.pouptykeyi));
		} else {
			return false;
		}
	}
	
	private final int smear(int hashCode) {
	    hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
	    return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}
	
	@Override
	public int hashCode() {
		// Same formula as PouData.hashCode, so a key and a row with equal key fields hash alike.
		// equals still returns false across the two types.
		return smear( (int)(this.pouobjkeyi
				^ ((long)this.poumtys << 10) 
				^ ((long)this.pouptykeyi << 21)) );
	}

	public int getCMHash() {
		// Matches PouData.getCMHash for the same pouobjkeyi.
		return (int)(this.pouobjkeyi);
	}

	public short getShortField(int nIdx) {
		switch (nIdx) {
			case POU_POUMTYS_IDX:
				return this.poumtys;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Unlike PouData, the setters here make no writeability check.
	 */
	public void setShortField(int nIdx, short value) {
		switch (nIdx) {
			case POU_POUMTYS_IDX:
			    this.poumtys = value;
			    modifiedFields.add(nIdx);
			    break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());    
		}
	}
	
	public int getLongField(int nIdx) {
		switch (nIdx) {
			case POU_POUOBJKEYI_IDX:
				return this.pouobjkeyi;
			case POU_POUPTYKEYI_IDX:
				return this.pouptykeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * An unknown index throws before modifiedFields is changed.
	 */
	public void setLongField(int nIdx, int value) {
		switch (nIdx) {
			case POU_POUOBJKEYI_IDX:
			    this.pouobjkeyi = value;
			    break;
			case POU_POUPTYKEYI_IDX:
			    this.pouptykeyi = value;
			    break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());    
		}
	    modifiedFields.add(nIdx);
	}
	
	@Override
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
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return field;
	}
	

	public int[] getKeyList() {
		return KEYLIST;
	}

	
	/**
	* Setter method for the simple property Pouobjkeyi [Primary Key]*/
	public void setPouobjkeyi(int pouobjkeyi) {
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
	   	setPouobjkeyi(pouobjkeyi);
        this.fieldConditions.put(POU_POUOBJKEYI_IDX, condition);
	}
		

	
	/**
	* Setter method for the simple property Poumtys [Primary Key]*/
	public void setPoumtys(short poumtys) {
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
	* Parses the key fields of table pou from strings.
	* @param pouobjkeyi
	* @param poumtys
	* @param pouptykeyi
	* @return key object with the parsed values
	*/
    public static PouKeyObj toPouKeyObj(String pouobjkeyi, String poumtys,
			String pouptykeyi) {
		// Any string that is null, not numeric or out of range throws NumberFormatException.
		// poumtys must fit in a short, for example "40000" fails.
		return new PouKeyObj(Integer.parseInt(pouobjkeyi), Short.parseShort(poumtys), Integer.parseInt(pouptykeyi));
	}
}
