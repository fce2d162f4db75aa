/*
 * Holds one row of the laz table as four int fields, the first three of which form its key, and
 * exposes them through named getters and setters and through index-based access driven by
 * FIELDINFO. Every setter records the written field's index in the inherited modifiedFields set,
 * and the condition overloads also store a ConditionEnum per index in fieldConditions, so callers
 * can tell which fields were set and how. assign copies values together with that inherited
 * bookkeeping, and clone, the copy constructor and the Builder all rely on it. createKeyObj
 * extracts the key part as a LazKeyObj, and one constructor does the reverse.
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

public final class LazData extends DataSet implements Cloneable, CMHashable
{
    private static final long serialVersionUID=1L;
	
	// Field indices and metadata ------------------------------------------
	public static final int LAZ_LAZARTKEYI_IDX = 0;
	public static final int LAZ_LAZKAVKEYI_IDX = 1;
	public static final int LAZ_LAZLGOKEYI_IDX = 2;
	public static final int LAZ_LAZLVAKEYI_IDX = 3;
	/**
	 * Entries are listed in index order, so FIELDINFO[i] describes the field whose _IDX constant
	 * is i; the metadata getters below index this array directly, so an index outside 0 to 3 fails
	 * there with ArrayIndexOutOfBoundsException rather than the IllegalArgumentException of the
	 * switch-based accessors.
	 */
	public static final FieldInfo[] FIELDINFO = {
		/*LAZ_LAZARTKEYI_IDX*/ new FieldInfo(LAZ_LAZARTKEYI_IDX, 9,  2, "lazartkeyi", 0, 0),
		/*LAZ_LAZKAVKEYI_IDX*/ new FieldInfo(LAZ_LAZKAVKEYI_IDX, 9,  2, "lazkavkeyi", 0, 0),
		/*LAZ_LAZLGOKEYI_IDX*/ new FieldInfo(LAZ_LAZLGOKEYI_IDX, 9,  2, "lazlgokeyi", 0, 0),
		/*LAZ_LAZLVAKEYI_IDX*/ new FieldInfo(LAZ_LAZLVAKEYI_IDX, 10, 2, "lazlvakeyi", 0, 0)};
	public static final TableInfo TABLEINFO = new TableInfo("laz", LazData.FIELDINFO,0);
	/**
	 * Indices of the key fields; lazlvakeyi is not part of the key. getKeyList hands out this
	 * shared array itself, so callers must not write into it.
	 */
	private static final int[] KEYLIST = {LAZ_LAZARTKEYI_IDX,LAZ_LAZKAVKEYI_IDX,LAZ_LAZLGOKEYI_IDX};


	// Fields --------------------------------------------------------------
	private int lazartkeyi;	// Artikelschlüssel (intern) laz.lazartkeyi
	private int lazkavkeyi;	// KA-Verknüpfung Schlüssel laz.lazkavkeyi
	private int lazlgokeyi;	// Lager laz.lazlgokeyi
	private int lazlvakeyi;	// Lagerverwaltung laz.lazlvakeyi

	
	//-----------------------------------------------------------------------
	// Constructor 
	//-----------------------------------------------------------------------
	public LazData()
    {
		// clear zeroes all four fields and empties modifiedFields, so a new row starts with no
		// field marked as set.
		clear();
	}

	//-----------------------------------------------------------------------
	public LazData(LazKeyObj key)
    {
		// Only the three key values are taken from the key; lazlvakeyi stays 0.
		clear();
		this.lazartkeyi = key.getLazartkeyi();
		this.lazkavkeyi = key.getLazkavkeyi();
		this.lazlgokeyi = key.getLazlgokeyi();

		// Marks are reset and then exactly the key indices 0, 1 and 2 are marked, whatever the key
		// object had recorded; its conditions are not taken over.
		super.modifiedFields.clear();
		for (int fieldidx:getKeyList())
			super.modifiedFields.add(fieldidx);
	}

	//-----------------------------------------------------------------------
	public LazData(int lazartkeyi,int lazkavkeyi,int lazlgokeyi)
    {
		// lazlvakeyi keeps its cleared value 0 and is not marked as modified.
		clear();
		this.lazartkeyi = lazartkeyi;
		this.lazkavkeyi = lazkavkeyi;
		this.lazlgokeyi = lazlgokeyi;

		super.modifiedFields.add(LAZ_LAZARTKEYI_IDX);
		super.modifiedFields.add(LAZ_LAZKAVKEYI_IDX);
		super.modifiedFields.add(LAZ_LAZLGOKEYI_IDX);
	}

	//-----------------------------------------------------------------------
    public LazData(LazData dataset)
    {
		// assign replaces the values and all three inherited collections, so the copy carries the
		// source's modified marks, conditions and not-bindable fields as well.
		this.assign(dataset);
	}

	//-----------------------------------------------------------------------
	// clone
	//-----------------------------------------------------------------------
	@Override
	public LazData clone()
    {
		return new LazData(this);
	}

	//-----------------------------------------------------------------------
	// Statics
	//-----------------------------------------------------------------------
	public static int numLazFields()
    {
		return FIELDINFO.length;
	}
	//-----------------------------------------------------------------------
	public static int getLazFieldType(int nIdx)
	{
		return FIELDINFO[nIdx].getType();
	}
	//-----------------------------------------------------------------------
	public static String getLazFieldName(int nIdx)
	{
		return FIELDINFO[nIdx].getField();
	}
	//-----------------------------------------------------------------------
	public static int getLazFieldFlags(int nIdx)
	{
		return FIELDINFO[nIdx].getFlags();
	}
	//-----------------------------------------------------------------------
	public static int getLazFieldLength(int nIdx)
	{
		return FIELDINFO[nIdx].getLength();
	}
	//-----------------------------------------------------------------------
    public static int findLazField(String fieldName)
    {
        // A result of -1 is treated as not found and turned into an exception, so callers get
        // either a valid index or an IllegalArgumentException, never -1.
        int fidx = indexOf(LazData.class,fieldName);
        if (fidx!=-1)
        	return fidx;
		throw new IllegalArgumentException("Illegal field name: " + fieldName);
	}

	//-----------------------------------------------------------------------
	// DataSet Interface Implementation
	//-----------------------------------------------------------------------
	public int numFields()
    {
		return FIELDINFO.length;
	}

	//-----------------------------------------------------------------------
	@Override
	public int getFieldType(int nIdx)
	{
		return FIELDINFO[nIdx].getType();
	}
	//-----------------------------------------------------------------------
	public String getFieldName(int nIdx)
	{
		return FIELDINFO[nIdx].getField();
	}
	//-----------------------------------------------------------------------
	public int getFieldFlags(int nIdx)
	{
		return FIELDINFO[nIdx].getFlags();
	}
	//-----------------------------------------------------------------------
	public int getFieldLen(int nIdx)
	{
		return FIELDINFO[nIdx].getLength();
	}

	//-----------------------------------------------------------------------
	@Override
	public LazData createDataSet()
    {
		// An empty row with all fields 0 and nothing marked, unlike clone, which copies this row.
		return new LazData();
	}
	//-----------------------------------------------------------------------
	public String getTabName()
	{
		return TABLEINFO.getTable();
	}
	//-----------------------------------------------------------------------
	public FieldInfo[] getFieldInfoArr()
    {
		return FIELDINFO;
	}
	//-----------------------------------------------------------------------
	public TableInfo getTableInfo()
    {
		return TABLEINFO;
	}
	//-----------------------------------------------------------------------
	public TableRefInfo[] getTableRefInfo()
    {
		// The table declares no references, so this is an empty array shared by all rows.
		return LazDataRef.TABLEREFINFO;
	}

	//-----------------------------------------------------------------------
	public void assign(AbstractDataSet value)
    {
		 // Checked before the type test; a value of any other class, LazKeyObj included, ends in
		 // the IllegalArgumentException below.
		 SafeGuard.notNull(value,"DataSet to assign missing");
		 if (value instanceof LazData)
         {
			 LazData that = (LazData)value;
			 this.lazartkeyi = that.lazartkeyi;
			 this.lazkavkeyi = that.lazkavkeyi;
			 this.lazlgokeyi = that.lazlgokeyi;
			 this.lazlvakeyi = that.lazlvakeyi;

			 // Each collection is emptied before copying, so marks or conditions this row had
			 // before are dropped rather than merged; a null collection from the source leaves
			 // this one empty.
			 super.modifiedFields.clear();
			 if (that.getModifiedFields()!=null)
                 super.modifiedFields.addAll(that.getModifiedFields());
			 
			 super.fieldConditions.clear();
			 if (that.getFieldConditions()!=null)
                 super.fieldConditions.putAll(that.getFieldConditions());

			 super.notBindableFields.clear();
			 if (that.getNotBindableFields()!=null)
                 super.notBindableFields.addAll(that.getNotBindableFields());
		 }
         else
        	 throw new IllegalArgumentException("Expected LazData");
	}
	
	//-----------------------------------------------------------------------
	public void clear()
    {
		// Only modifiedFields is reset; fieldConditions and notBindableFields keep their entries.
		super.modifiedFields.clear();
		this.lazartkeyi=0;
		this.lazkavkeyi=0;
		this.lazlgokeyi=0;
		this.lazlvakeyi=0;
	}
	
	//-----------------------------------------------------------------------
	// equals / hashCode / smear / CMHashable.getCMHash
	//-----------------------------------------------------------------------
	@Override
	public boolean equals(Object value)
	{
	    /**
	     * Referenz selbst ?
	     */
		if (this==value)				
			return true;
	    /**
	     * anderer Datentyp ?
	     */
	    if (value instanceof LazData)
	    {
	        LazData other = (LazData)value;
	        // All four values are compared, lazlvakeyi included, but none of the inherited marks
	        // or conditions, so two rows with the same values are equal even if they were set
	        // differently.
	        return this.lazartkeyi==other.lazartkeyi && this.lazkavkeyi==other.lazkavkeyi && this.lazlgokeyi==other.lazlgokeyi && this.lazlvakeyi==other.lazlvakeyi;
	    }
	    else
	    	return false;
	}
	
	//-----------------------------------------------------------------------
	private final int smear(int hashCode)
	{
		// Folds high bits down into the low ones, so hashes that differ only in high bits still
		// differ in their low bits.
		hashCode ^= (hashCode>>>20) ^ (hashCode>>>12);
		return hashCode ^ (hashCode>>>7) ^ (hashCode>>>4);
	}
	//-----------------------------------------------------------------------
	@Override
	public int hashCode()
	{
		// Only the three key fields enter the hash, which keeps equal rows at equal hashes while
		// rows differing only in lazlvakeyi share one. Example: keys 1, 1, 0 give 1 ^ (1<<10) =
		// 1025; smear's first step leaves it unchanged and it returns 1025 ^ 8 ^ 64 = 1097. Bits
		// 11 and up of lazlgokeyi are shifted out by <<21.
		return smear(lazartkeyi ^ (lazkavkeyi<<10) ^ (lazlgokeyi<<21));
	}
	//-----------------------------------------------------------------------
	public int getCMHash()
	{
		// Only lazartkeyi is returned, so all rows with the same lazartkeyi share this value
		// regardless of the other key fields.
		return lazartkeyi;
	}

	//-----------------------------------------------------------------------
	@Override
	public int getLongField(int nIdx)
    {
		// Same dispatch as getNumericField; an index other than 0 to 3 throws
		// IllegalArgumentException carrying the DATASET_TYPE_MISMATCH text.
		switch (nIdx)
        {
            case LAZ_LAZARTKEYI_IDX: 		 return this.lazartkeyi;
            case LAZ_LAZKAVKEYI_IDX: 		 return this.lazkavkeyi;
            case LAZ_LAZLGOKEYI_IDX: 		 return this.lazlgokeyi;
            case LAZ_LAZLVAKEYI_IDX: 		 return this.lazlvakeyi;
        	
            default: IllegalArgumentException excp = new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
                     throw excp;
		}
	}
	//-----------------------------------------------------------------------
	@Override
	public void setLongField(int nIdx, int value)
    {
		// The writeability check runs before any field changes.
		assertIsWriteable();
		switch (nIdx)
        {
            case LAZ_LAZARTKEYI_IDX: 		 this.lazartkeyi = value; break;
            case LAZ_LAZKAVKEYI_IDX: 		 this.lazkavkeyi = value; break;
            case LAZ_LAZLGOKEYI_IDX: 		 this.lazlgokeyi = value; break;
            case LAZ_LAZLVAKEYI_IDX: 		 this.lazlvakeyi = value; break;
			 
            default: IllegalArgumentException excp = new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
			         throw excp;
		}
		// Reached only for a valid index, since the default branch throws first, so an unknown
		// index leaves modifiedFields untouched.
		super.modifiedFields.add(nIdx);
	}

	//-----------------------------------------------------------------------
	// Data
	//-----------------------------------------------------------------------
	public int getNumericField(int nIdx)
    {
		switch (nIdx)
        {
            case LAZ_LAZARTKEYI_IDX: 		 return this.lazartkeyi;
            case LAZ_LAZKAVKEYI_IDX: 		 return this.lazkavkeyi;
            case LAZ_LAZLGOKEYI_IDX: 		 return this.lazlgokeyi;
            case LAZ_LAZLVAKEYI_IDX: 		 return this.lazlvakeyi;
        	
            default: IllegalArgumentException excp = new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
                     throw excp;
		}
	}

	//-----------------------------------------------------------------------
	@Override
	public LazKeyObj createKeyObj()
    {
		// Built through the three-value constructor, so the key has all three indices marked and
		// no conditions, regardless of this row's marks.
		return new LazKeyObj(lazartkeyi,lazkavkeyi,lazlgokeyi);
	}

	//-----------------------------------------------------------------------
	public int[] getKeyList()
    {
		return KEYLIST;
	}

	//-----------------------------------------------------------------------
	// set- and getter for every field
	//-----------------------------------------------------------------------
	/** Artikelschlüssel (intern) (laz.lazartkeyi) */
	public void setLazartkeyi(int value)
    {
    	// Check, then assign, then mark; every named setter follows this order, and the field is
    	// marked even when the value is unchanged.
    	assertIsWriteable();
		this.lazartkeyi = value;
		super.modifiedFields.add(LAZ_LAZARTKEYI_IDX);
	}
	/** Artikelschlüssel (intern) (laz.lazartkeyi) */
	public int getLazartkeyi()
	{
		return this.lazartkeyi;
	}
	/** Artikelschlüssel (intern) (laz.lazartkeyi) */
	public void setLazartkeyi(int value, ConditionEnum condition)
	{
		setLazartkeyi(value);
		// The plain setter sets and marks the value first, then the condition is stored under the
		// same index, so each call leaves the field both marked and conditioned.
		super.fieldConditions.put(LAZ_LAZARTKEYI_IDX,condition);
	}

	//-----------------------------------------------------------------------
	/** KA-Verknüpfung Schlüssel (laz.lazkavkeyi) */
	public void setLazkavkeyi(int value)
    {
    	assertIsWriteable();
		this.lazkavkeyi = value;
		super.modifiedFields.add(LAZ_LAZKAVKEYI_IDX);
	}
	/** KA-Verknüpfung Schlüssel (laz.lazkavkeyi) */
	public int getLazkavkeyi()
	{
		return this.lazkavkeyi;
	}
	/** KA-Verknüpfung Schlüssel (laz.lazkavkeyi) */
	public void setLazkavkeyi(int value, ConditionEnum condition)
	{
		setLazkavkeyi(value);
		super.fieldConditions.put(LAZ_LAZKAVKEYI_IDX,condition);
	}

	//-----------------------------------------------------------------------
	/** Lager (laz.lazlgokeyi) */
	public void setLazlgokeyi(int value)
    {
    	assertIsWriteable();
		this.lazlgokeyi = value;
		super.modifiedFields.add(LAZ_LAZLGOKEYI_IDX);
	}
	/** Lager (laz.lazlgokeyi) */
	public int getLazlgokeyi()
	{
		return this.lazlgokeyi;
	}
	/** Lager (laz.lazlgokeyi) */
	public void setLazlgokeyi(int value, ConditionEnum condition)
	{
		setLazlgokeyi(value);
		super.fieldConditions.put(LAZ_LAZLGOKEYI_IDX,condition);
	}

	//-----------------------------------------------------------------------
	/** Lagerverwaltung (laz.lazlvakeyi) */
	public void setLazlvakeyi(int value)
    {
    	assertIsWriteable();
		this.lazlvakeyi = value;
		super.modifiedFields.add(LAZ_LAZLVAKEYI_IDX);
	}
	/** Lagerverwaltung (laz.lazlvakeyi) */
	public int getLazlvakeyi()
	{
		return this.lazlvakeyi;
	}
	/** Lagerverwaltung (laz.lazlvakeyi) */
	public void setLazlvakeyi(int value, ConditionEnum condition)
	{
		setLazlvakeyi(value);
		super.fieldConditions.put(LAZ_LAZLVAKEYI_IDX,condition);
	}

	//-----------------------------------------------------------------------
	// Builder
	//-----------------------------------------------------------------------
	
	
	public static final class Builder 
	{
		/**
		 * The builder's working copy; it is never handed out directly.
		 */
		private final LazData data;
		
		public Builder() 
		{
			data = new LazData();
		}
		
		public Builder(LazData data) 
		{
			// The passed row is cloned, so builder setters never change the caller's object.
			this.data = data.clone();
		}
		
		public LazData build() 
		{
			// Each build returns a fresh clone, so later builder calls do not change rows already
			// built and the builder can be reused.
			return data.clone();
		}
		
		public Builder setLazartkeyi(int value) {
			// Goes through the row's setter, so the writeability check and modified mark apply as
			// on LazData itself.
			data.setLazartkeyi(value);
			return this;
		}
	
		public Builder setLazartkeyi(int value, ConditionEnum condition) {
			data.setLazartkeyi(value, condition);
			return this;
		}
		
		public Builder setLazkavkeyi(int value) {
			data.setLazkavkeyi(value);
			return this;
		}
	
		public Builder setLazkavkeyi(int value, ConditionEnum condition) {
			data.setLazkavkeyi(value, condition);
			return this;
		}
		
		public Builder setLazlgokeyi(int value) {
			data.setLazlgokeyi(value);
			return this;
		}
	
		public Builder setLazlgokeyi(int value, ConditionEnum condition) {
			data.setLazlgokeyi(value, condition);
			return this;
		}
		
		public Builder setLazlvakeyi(int value) {
			data.setLazlvakeyi(value);
			return this;
		}
	
		public Builder setLazlvakeyi(int value, ConditionEnum condition) {
			data.setLazlvakeyi(value, condition);
			return this;
		}
		
	}	

}
