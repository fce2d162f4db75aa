/*
 * Represents one fou row keyed by the triple fouftykeyi, fouobjkeyi and foumtys, plus a non-key
 * fouunikeyi. Field metadata is in FIELDINFO and table-level data is in TABLEINFO. Each setter,
 * whether named, index-based or conditional, writes the field and records its index in the
 * inherited modifiedFields set; the conditional variants also store a ConditionEnum per index in
 * fieldConditions. assign copies the four values together with these tracking collections, and
 * clone, the copy constructor and the Builder all go through it. Foreign-key links come from
 * FouDataRef.
 */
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

public final class FouData extends DataSet implements Cloneable, CMHashable 
{	private static final long serialVersionUID = 1L;

	/**
	 * These are positions in FIELDINFO; the accessor switches, KEYLIST and the literal indexes
	 * passed to modifiedFields.add all depend on this numbering.
	 */
	public static final int FOU_FOUFTYKEYI_IDX = 0;
	public static final int FOU_FOUOBJKEYI_IDX = 1;
	public static final int FOU_FOUMTYS_IDX = 2;
	public static final int FOU_FOUUNIKEYI_IDX = 3;
    public static final FieldInfo[] FIELDINFO = {
			new FieldInfo(0 	,  9, 2, "fouftykeyi", 0,0)
		,	new FieldInfo(1 	,  1, 2, "fouobjkeyi", 0,0)
		,	new FieldInfo(2 	,  1, 1, "foumtys", 0,0)
		,	new FieldInfo(3 	,  8, 2, "fouunikeyi", 0,0)
	 };

    public static final TableInfo TABLEINFO = new TableInfo("fou", FIELDINFO, 0);     
    
    /**
     * The first three fields form the key; fouunikeyi is not part of it, so createKeyObj and
     * hashCode ignore it.
     */
    private static final int[] KEYLIST = new int[]{
	 	FOU_FOUFTYKEYI_IDX
   	,	FOU_FOUOBJKEYI_IDX	
   	,	FOU_FOUMTYS_IDX	
	};
	
    public FouData() {
    	this.clear();
	}

    /**
     * Builds a row that holds only the key. Afterwards modifiedFields contains exactly the KEYLIST
     * indexes 0, 1 and 2, so the key columns count as set and fouunikeyi does not. A null key
     * throws NullPointerException at the first getter call.
     */
    public FouData(FouKeyObj key) 
    {   this.clear();
    	this.fouftykeyi = key.getFouftykeyi();
		this.fouobjkeyi = key.getFouobjkeyi();
		this.foumtys = key.getFoumtys();
		modifiedFields.clear();
		for(int idx : getKeyList())
		{	modifiedFields.add(idx);
		}
    }
    
    public FouData(int fouftykeyi, int fouobjkeyi, short foumtys )
    {   this.clear();
		this.fouftykeyi = fouftykeyi;
		this.fouobjkeyi = fouobjkeyi;
		this.foumtys = foumtys;
		modifiedFields.add(0);
		modifiedFields.add(1);
		modifiedFields.add(2);
    }
    
    /**
     * assign overwrites all four fields and refills each tracking collection, so the new object
     * holds the source's values and marks.
     */
    public FouData(FouData fou)
    {
    	this.assign(fou);
    }
    
	public FouData clone() { return new FouData(this);  }
    
    public static int numFouFields () { return FIELDINFO.length; } 

	public static int getFouFieldType (int idx) { return FIELDINFO[idx].getType();} 

	public static String getFouFieldName (int idx) { return FIELDINFO[idx].getField();}

	public static int getFouFieldFlags(int idx) { return FIELDINFO[idx].getFlags(); }

	public static int getFouFieldLength(int idx) { return FIELDINFO[idx].getLength(); }


	/**
	 * DataSet.indexOf reports a miss as -1, and this method turns that into
	 * IllegalArgumentException, so callers never see -1.
	 */
	public static int findFouField(String fieldName)
	{   int ret = DataSet.indexOf(FouData.class, fieldName);
		if(ret != -1) return ret;
		throw new IllegalArgumentException("Illegal field name: " + fieldName);
	}

	public int numFields() 				{ 	return FIELDINFO.length; } 

	public int getFieldType(int idx) { return FIELDINFO[idx].getType(); }

	public String getFieldName(int idx) { return FIELDINFO[idx].getField(); }

	public int getFieldFlags(int idx) { return FIELDINFO[idx].getFlags(); }

	public int getFieldLen(int idx) { return FIELDINFO[idx].getLength(); } 	    
    
    public FouData createDataSet() {	
    	return new FouData();
    }
    

	public String getTabName()
	{	return TABLEINFO.getTable();
	}

	public FieldInfo[] getFieldInfoArr(){
		return FIELDINFO;
	}

	public TableInfo getTableInfo()
	{	return TABLEINFO;
	}

	public TableRefInfo[] getTableRefInfo()
	{	return FouDataRef.TABLEREFINFO;}


	

	/**
	 * Copies the contents of the source's modified-field set, condition map and not-bindable set
	 * into this object's own collections. After the copy, changing the tracking of one object does
	 * not affect the other. If a source collection is null, the emptied target collection stays
	 * empty.
	 */
	public void assign(AbstractDataSet dataSet) 
	{
		SafeGuard.notNull(dataSet, "DataSet to assign missing");
		if(dataSet instanceof FouData) {
			FouData fou = (FouData) dataSet;
			fouftykeyi = fou.fouftykeyi;
			fouobjkeyi = fou.fouobjkeyi;
			foumtys = fou.foumtys;
			fouunikeyi = fou.fouunikeyi;
			modifiedFields.clear();
			if(fou.getModifiedFields() != null)
			{
				modifiedFields.addAll(fou.getModifiedFields());
			}
			fieldConditions.clear();
			if(fou.getFieldConditions() != null)
			{
				fieldConditions.putAll(fou.getFieldConditions());
			}
			notBindableFields.clear();
			if(fou.getNotBindableFields() != null)
			{
				notBindableFields.addAll(fou.getNotBindableFields());
			}
		}
		else throw new IllegalArgumentException("Expected FouData");
	}


	/**
	 * Resets only the values and the modified-field set; fieldConditions and notBindableFields
	 * keep their entries.
	 */
	public void clear() {
		modifiedFields.clear();
		fouftykeyi = 0;
		fouobjkeyi = 0;
		foumtys = 0;
		fouunikeyi = 0;
	}

	@Override
	public boolean equals(Object value)
	{	if(this == value) return true;
		if(value instanceof FouData)
		{ FouData that = (FouData)value; 
			return fouftykeyi == that.fouftykeyi && fouobjkeyi == that.fouobjkeyi && foumtys == that.foumtys && fouunikeyi == that.fouunikeyi;
		}
		return false;
	}

	/**
	 * Spreads the high bits downward with xor-shifts, so inputs that differ only in their upper
	 * bits still give different low bits.
	 */
	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	/**
	 * Combines the key triple using shifts of 10 and 21, then smears the result. fouunikeyi is
	 * left out, and since equals also compares it, equal objects still get equal hashes. Example:
	 * fouftykeyi 1, fouobjkeyi 1 and foumtys 0 give 1 ^ 1024 = 1025; the 20- and 12-bit shifts
	 * give 0, then 1025 ^ 8 ^ 64 = 1097.
	 */
	@Override
	public int hashCode() {
		return smear( fouftykeyi ^ (fouobjkeyi << 10) ^ (foumtys << 21) );
	}

	/**
	 * Uses fouftykeyi alone, so all rows with the same fouftykeyi share one CMHash.
	 */
	public int getCMHash() {return fouftykeyi;}

	@Override
	public short getShortField(int idx)
	{	switch(idx)
		{
			case FOU_FOUMTYS_IDX: return foumtys;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}		
	}

	@Override
	public void setShortField(int idx, short newVal)
	{	assertIsWriteable();
		switch(idx)
		{
			case FOU_FOUMTYS_IDX:
						foumtys = newVal;
						modifiedFields.add(idx);
						break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * foumtys is a short and is read through getShortField, so index 2 is rejected here.
	 */
	public int getLongField(int idx) {

		switch(idx)
			{
				case FOU_FOUFTYKEYI_IDX:	return fouftykeyi;
				case FOU_FOUOBJKEYI_IDX:	return fouobjkeyi;
				case FOU_FOUUNIKEYI_IDX:	return fouunikeyi;
				default:
					throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
				}

	}


	/**
	 * The modified mark after the switch is reached only for a valid index, because the default
	 * case throws first.
	 */
	public void setLongField(int idx, int newVal) {

		assertIsWriteable();
		switch(idx)
		{
			case FOU_FOUFTYKEYI_IDX:
						fouftykeyi = newVal;
						break;
			case FOU_FOUOBJKEYI_IDX:
						fouobjkeyi = newVal;
						break;
			case FOU_FOUUNIKEYI_IDX:
						fouunikeyi = newVal;
						break;

			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(idx);
	}


	/**
	 * Covers all four fields and widens foumtys to int, which the typed getters do not do.
	 */
	public int getNumericField(int idx) {

		switch(idx) {
   				case FOU_FOUFTYKEYI_IDX:	return fouftykeyi;
				case FOU_FOUOBJKEYI_IDX:	return fouobjkeyi;
				case FOU_FOUMTYS_IDX:	return foumtys;
				case FOU_FOUUNIKEYI_IDX:	return fouunikeyi;
				default:
					throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
			}
		}


	/**
	 * Holds the same three values as KEYLIST, so two rows that differ only in fouunikeyi give
	 * equal key values.
	 */
	public FouKeyObj createKeyObj() {
		return new FouKeyObj(fouftykeyi, fouobjkeyi, foumtys);
	}

	public int[] getKeyList()
	{	return KEYLIST;
	}


	public void setFouftykeyi(int newVal)		{	assertIsWriteable();
														fouftykeyi =			newVal;
												modifiedFields.add( 0 );
	}

	/**
	 * Calls the plain setter first, so the writeability check and the modified mark happen before
	 * the condition is stored. The condition then replaces any earlier one for index 0, and a
	 * later plain set leaves it in place.
	 */
	public void setFouftykeyi(int newVal, ConditionEnum condition) {
		setFouftykeyi(newVal);
		fieldConditions.put(0, condition);
	}

	public int getFouftykeyi() 								{ return fouftykeyi; }


	public void setFouobjkeyi(int newVal)		{	assertIsWriteable();
														fouobjkeyi =			newVal;
												modifiedFields.add( 1 );
	}

	public void setFouobjkeyi(int newVal, ConditionEnum condition) {
		setFouobjkeyi(newVal);
		fieldConditions.put(1, condition);
	}

	public int getFouobjkeyi() 								{ return fouobjkeyi; }


	public void setFoumtys(short newVal)		{	assertIsWriteable();
														foumtys =			newVal;
												modifiedFields.add( 2 );
	}

	public void setFoumtys(short newVal, ConditionEnum condition) {
		setFoumtys(newVal);
		fieldConditions.put(2, condition);
	}

	public short getFoumtys() 								{ return foumtys; }


	public void setFouunikeyi(int newVal)		{	assertIsWriteable();
														fouunikeyi =			newVal;
												modifiedFields.add( 3 );
	}

	public void setFouunikeyi(int newVal, ConditionEnum condition) {
		setFouunikeyi(newVal);
		fieldConditions.put(3, condition);
	}

	public int getFouunikeyi() 								{ return fouunikeyi; }

	
	private int 		fouftykeyi;
	private int 		fouobjkeyi;
	private short 		foumtys;
	private int 		fouunikeyi;

	/**
	 * Collects values on a private FouData and returns a clone from build. Later setter calls on
	 * the builder therefore do not change rows it has already built.
	 */
	public static final class Builder {
		private final FouData data;
		
		public Builder() {
			data = new FouData();
		}

		/**
		 * Clones the prototype so the builder's setters never change it; the prototype's modified
		 * fields and conditions carry over.
		 */
		public Builder(FouData prototype) {
			this.data = prototype.clone();
		}
		
		public FouData build() {
			return this.data.clone();
		}
		
		public Builder setFouftykeyi(int value) {
			data.setFouftykeyi(value);
			return this;
		}

		public Builder setFouftykeyi(int value, ConditionEnum condition) {
			data.setFouftykeyi(value, condition);
			return this;
		}

		public Builder setFouobjkeyi(int value) {
			data.setFouobjkeyi(value);
			return this;
		}

		public Builder setFouobjkeyi(int value, ConditionEnum condition) {
			data.setFouobjkeyi(value, condition);
			return this;
		}

		public Builder setFoumtys(short value) {
			data.setFoumtys(value);
			return this;
		}

		public Builder setFoumtys(short value, ConditionEnum condition) {
			data.setFoumtys(value, condition);
			return this;
		}

		public Builder setFouunikeyi(int value) {
			data.setFouunikeyi(value);
			return this;
		}

		public Builder setFouunikeyi(int value, ConditionEnum condition) {
			data.setFouunikeyi(value, condition);
			return this;
		}

	}

}
