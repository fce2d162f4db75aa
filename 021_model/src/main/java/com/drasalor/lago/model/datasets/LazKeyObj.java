/*
 * Holds the three key values of a laz row, with the same index-based metadata access,
 * modified-field marks and per-field conditions as LazData but without lazlvakeyi. LazData builds
 * one through createKeyObj and can be constructed from one, while createReferencedDataSet yields
 * an empty LazData. toLazKeyObj builds a key from text values.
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

public final class LazKeyObj extends DataSetKey implements Cloneable, CMHashable
{
    private static final long serialVersionUID=1L;
	
	// Field indices and metadata ------------------------------------------
	public static final int LAZ_LAZARTKEYI_IDX = 0;
	public static final int LAZ_LAZKAVKEYI_IDX = 1;
	public static final int LAZ_LAZLGOKEYI_IDX = 2;
	/**
	 * Indices 0 to 2 equal those of LazData, so a key index means the same field on either class.
	 */
	public static final FieldInfo[] FIELDINFO = {
		/*LAZ_LAZARTKEYI_IDX*/ new FieldInfo(LAZ_LAZARTKEYI_IDX, 9, 2, "lazartkeyi", 0, 0),
		/*LAZ_LAZKAVKEYI_IDX*/ new FieldInfo(LAZ_LAZKAVKEYI_IDX, 9, 2, "lazkavkeyi", 0, 0),
		/*LAZ_LAZLGOKEYI_IDX*/ new FieldInfo(LAZ_LAZLGOKEYI_IDX, 9, 2, "lazlgokeyi", 0, 0)};
	/**
	 * Same table name as LazData, but the field list has only the three key fields.
	 */
	public static final TableInfo TABLEINFO = new TableInfo("laz", LazKeyObj.FIELDINFO,0);
	private static final int[] KEYLIST = {LAZ_LAZARTKEYI_IDX,LAZ_LAZKAVKEYI_IDX,LAZ_LAZLGOKEYI_IDX};


	// Fields --------------------------------------------------------------
	private int lazartkeyi;	// Artikelschlüssel (intern) laz.lazartkeyi
	private int lazkavkeyi;	// KA-Verknüpfung Schlüssel laz.lazkavkeyi
	private int lazlgokeyi;	// Lager laz.lazlgokeyi


	//-----------------------------------------------------------------------
	// Constructor
	//-----------------------------------------------------------------------
	public LazKeyObj()
    {
		// Starts with all three values 0 and no field marked.
		clear();
	}
	//-----------------------------------------------------------------------
	public LazKeyObj(int lazartkeyi, int lazkavkeyi, int lazlgokeyi)
    {
   		// All three indices are marked after the values are set, so a key built this way reports
   		// every key field as set.
   		clear();
		this.lazartkeyi = lazartkeyi;
		this.lazkavkeyi = lazkavkeyi;
		this.lazlgokeyi = lazlgokeyi;

		super.modifiedFields.add(LAZ_LAZARTKEYI_IDX);
		super.modifiedFields.add(LAZ_LAZKAVKEYI_IDX);
		super.modifiedFields.add(LAZ_LAZLGOKEYI_IDX);
	}
	//-----------------------------------------------------------------------
    public LazKeyObj(LazKeyObj dataset)
    {
		// assign copies the values together with modified marks, conditions and not-bindable
		// fields from the source key.
		this.assign(dataset);
	}

	//-----------------------------------------------------------------------
	@Override
	public LazKeyObj clone()
    {
		return new LazKeyObj(this);
	}
	//-----------------------------------------------------------------------
	@Override
	public LazData createReferencedDataSet()
    {
		// A fresh LazData with all fields 0; this key's values are not copied into it.
		return new LazData();
	}

	//-----------------------------------------------------------------------
	// DataSet Interface Implementation
	//-----------------------------------------------------------------------
	public int numFields()
    {
		return FIELDINFO.length;
	}

	//-----------------------------------------------------------------------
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
	public LazKeyObj createDataSet()
    {
		return new LazKeyObj();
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
		// A new empty array on each call, whereas LazData returns the shared one from LazDataRef.
		return new TableRefInfo[0];
	}

	//-----------------------------------------------------------------------
	public void assign(AbstractDataSet value)
    {
 		 SafeGuard.notNull(value,"DataSet to assign missing");
		 // Only another LazKeyObj is accepted; a LazData, though it holds the same key fields,
		 // ends in IllegalArgumentException.
		 if (value instanceof LazKeyObj)
         {
			 LazKeyObj that = (LazKeyObj)value;
			 this.lazartkeyi = that.lazartkeyi;
			 this.lazkavkeyi = that.lazkavkeyi;
			 this.lazlgokeyi = that.lazlgokeyi;

			 // Existing marks, conditions and not-bindable fields are dropped before the source's
			 // are copied; a null source collection leaves this one empty.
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
        	 throw new IllegalArgumentException("Expected LazKeyObj");
	}
	//-----------------------------------------------------------------------
	@Override
	public void clear()
    {
		// fieldConditions and notBindableFields are left as they are.
		super.modifiedFields.clear();
		this.lazartkeyi=0;
		this.lazkavkeyi=0;
		this.lazlgokeyi=0;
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
	    if (value instanceof LazKeyObj)
	    {
	        LazKeyObj other = (LazKeyObj)value;
	        // Compares the three key values only, not the inherited marks or conditions.
	        return this.lazartkeyi==other.lazartkeyi && this.lazkavkeyi==other.lazkavkeyi && this.lazlgokeyi==other.lazlgokeyi;
	    }
	    else
	    	return false;
	}
	//-----------------------------------------------------------------------
	private final int smear(int hashCode)
	{
		hashCode ^= (hashCode>>>20) ^ (hashCode>>>12);
		return hashCode ^ (hashCode>>>7) ^ (hashCode>>>4);
	}
	//-----------------------------------------------------------------------
	@Override
	public int hashCode()
	{
		// Same formula as LazData.hashCode, so a key and a row with the same key values hash alike
		// even though equals between the two classes is false. Example: keys 0, 0, 1 give 1<<21 =
		// 2097152; smear's first step makes it 2097152 ^ 2 ^ 512 = 2097666, and the result is
		// 2097666 ^ 16388 ^ 131104 = 2245158.
		return smear(lazartkeyi ^ (lazkavkeyi<<10) ^ (lazlgokeyi<<21));
	}
	//-----------------------------------------------------------------------
	public int getCMHash()
	{
		// Same value as LazData.getCMHash, so a key and its row share it.
		return lazartkeyi;
	}

	//-----------------------------------------------------------------------
	public int getLongField(int nIdx)
    {
		// An index other than 0 to 2, including LazData's index 3, throws
		// IllegalArgumentException.
		switch (nIdx)
        {
            case LAZ_LAZARTKEYI_IDX: 		 return this.lazartkeyi;
            case LAZ_LAZKAVKEYI_IDX: 		 return this.lazkavkeyi;
            case LAZ_LAZLGOKEYI_IDX: 		 return this.lazlgokeyi;
        	
            default: IllegalArgumentException excp = new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
                     throw excp;
		}
	}
	//-----------------------------------------------------------------------
	public void setLongField(int nIdx, int value)
    {
		// The value is written without a writeability check, and the index is marked only after a
		// valid case, since the default branch throws first.
		switch (nIdx)
        {
            case LAZ_LAZARTKEYI_IDX : this.lazartkeyi = (int)value; break;
            case LAZ_LAZKAVKEYI_IDX : this.lazkavkeyi = (int)value; break;
            case LAZ_LAZLGOKEYI_IDX : this.lazlgokeyi = (int)value; break;
			 
            default: IllegalArgumentException excp = new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
			         throw excp;
		}
		super.modifiedFields.add(nIdx);
	}

	//-----------------------------------------------------------------------
	// Data
	//-----------------------------------------------------------------------
	@Override
	public int getNumericField(int nIdx)
    {
		switch (nIdx)
        {
            case LAZ_LAZARTKEYI_IDX: 		 return this.lazartkeyi;
            case LAZ_LAZKAVKEYI_IDX: 		 return this.lazkavkeyi;
            case LAZ_LAZLGOKEYI_IDX: 		 return this.lazlgokeyi;
        	
            default: IllegalArgumentException excp = new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
                     throw excp;
		}
	}

	//-----------------------------------------------------------------------
	public int[] getKeyList()
    {
		// The shared array with all three indices; callers must not modify it.
		return KEYLIST;
	}

	//-----------------------------------------------------------------------
	// set- and getter for every field
	//-----------------------------------------------------------------------
	/** Artikelschlüssel (intern) (laz.lazartkeyi) */
	public void setLazartkeyi(int value)
    {
		// Writes and marks directly; unlike LazData's setters, no writeability check is made.
		this.lazartkeyi = value;
		super.modifiedFields.add(LAZ_LAZARTKEYI_IDX);
	}
	public int getLazartkeyi()
	{
		return this.lazartkeyi;
	}
	public void setLazartkeyi(int value, ConditionEnum condition)
	{
		setLazartkeyi(value);
		// The plain setter runs first, so the field is marked as well as given the condition.
		super.fieldConditions.put(LAZ_LAZARTKEYI_IDX,condition);
	}

	//-----------------------------------------------------------------------
	/** KA-Verknüpfung Schlüssel (laz.lazkavkeyi) */
	public void setLazkavkeyi(int value)
    {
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

	/**
	 * Liefert ein LazKeyObj aus den als Strings übergebenen Schlüsselwerten,
	 * die mittels Integer.parseInt konvertiert werden
	 */
	public static LazKeyObj toLazKeyObj(String lazartkeyi, String lazkavkeyi, String lazlgokeyi)
	{
		// Integer.parseInt accepts an optional sign and decimal digits only, so "42" becomes 42
		// while " 42", "" or null throw NumberFormatException before any key is created.
		return new LazKeyObj(Integer.parseInt(lazartkeyi), 
						     Integer.parseInt(lazkavkeyi), 
						     Integer.parseInt(lazlgokeyi));
	}

}
