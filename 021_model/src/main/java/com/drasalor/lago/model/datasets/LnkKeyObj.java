/*
 * Represents the single integer key of table lnk as a data set. The value lives in lnkkeyi, while
 * the inherited modifiedFields, fieldConditions and notBindableFields record which field was set
 * and under which condition. The setters and the int constructor mark index 0 as modified. clear
 * resets the value and the modified set, and assign and the copy constructor replace all of that
 * state from another LnkKeyObj. Metadata getters read the static FIELDINFO and TABLEINFO, and
 * equality and hashing depend on the key value alone.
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

/**
 * Schluesselobjekt der Tabelle lnk.
 */
public final class LnkKeyObj extends DataSetKey
		implements Cloneable, CMHashable
{
	private static final long	serialVersionUID	= 1L;

	/** Index of field Lnkkeyi. */
	public static final int LNK_LNKKEYI_IDX = 0;
	
	/**
	 * Keydefinition
	 */
	public static final FieldInfo[] FIELDINFO =
	{
			new FieldInfo(LNK_LNKKEYI_IDX, 1, 2, "lnkkeyi", 0, 0), 
	};
	public static final TableInfo TABLEINFO = new TableInfo("lnk", FIELDINFO, 0);
	/**
	 * Index 0 is the only key column; getKeyList hands out this same array on every call.
	 */
	private static final int[]    KEYLIST   = { LNK_LNKKEYI_IDX };
	
	private int lnkkeyi;
	
	public LnkKeyObj()
	{
		super();
		// clear zeroes lnkkeyi and empties modifiedFields, so a fresh key starts with no field
		// marked as set.
		clear();
	}
	
	public LnkKeyObj(int lnkkeyi)
	{
		super();
		clear();
		this.lnkkeyi = lnkkeyi;
		// Marking index 0 as modified records that the value was supplied explicitly, even when it
		// is 0.
		modifiedFields.add(LNK_LNKKEYI_IDX);
	}
	
  public LnkKeyObj(LnkKeyObj dataset)
  {
      // No clear call is needed here because assign overwrites the value and every tracking
      // collection it handles.
      this.assign(dataset);
  }
	
	@Override
	public LnkKeyObj clone()
	{
		// Going through the copy constructor gives the clone the same value, modified set,
		// conditions and non-bindable fields as this key.
		return new LnkKeyObj(this);
	}

	@Override
	public LnkData createReferencedDataSet()
	{
		return new LnkData();
	}
  
  /**
   * Anzahl der Felder (Spalten).
   */
  public int numFields()
  {
      return FIELDINFO.length;
  }
  
  /**
   * Feld Typ.
   */
  public int getFieldType(int nIdx)
  {
      // Only index 0 exists; any other index runs past the one-entry FIELDINFO array and throws
      // ArrayIndexOutOfBoundsException.
      return FIELDINFO[nIdx].getType();
  }
  
  /**
   * Der Feldname.
   */
  public String getFieldName(int nIdx)
  {
      return FIELDINFO[nIdx].getField();
  }
  
  /**
   * Feld Flags.
   */
  public int getFieldFlags(int nIdx)
  {
      return FIELDINFO[nIdx].getFlags();
  }
  
  /**
   * Die Feldlaenge.
   */
  public int getFieldLen(int nIdx)
  {
      return FIELDINFO[nIdx].getLength();
  }
  
  @Override
  public LnkKeyObj createDataSet()
  {
     return new LnkKeyObj();
  }

	
  /**
   * Liefert den physikalischen Tabellennamen.
   */
  public String getTabName()
  {
      return TABLEINFO.getTable();
  }

  public FieldInfo[] getFieldInfoArr()
  {
      return FIELDINFO;
  }
  
  public TableInfo getTableInfo()
  {
      return TABLEINFO;
  }

  public TableRefInfo[] getTableRefInfo()
  {
      // A new empty array is built on each call, so this key reports no references to other
      // tables.
      return new TableRefInfo[0];
  }
  
  public void assign(AbstractDataSet value)
  {
      SafeGuard.notNull(value, "DataSet to assign missing");
      // Any type other than LnkKeyObj throws IllegalArgumentException before any state changes.
      // Each collection is cleared before copying, so the source's entries replace rather than
      // merge, and a null collection on the source leaves the target's empty.
      if (value instanceof LnkKeyObj)
      {
        LnkKeyObj dataset = (LnkKeyObj) value;

        this.lnkkeyi	= dataset.lnkkeyi;

        this.modifiedFields.clear();
        if (dataset.getModifiedFields() != null)
        {
            this.modifiedFields.addAll(dataset.getModifiedFields());
        }
        
        this.fieldConditions.clear();
        if(dataset.getFieldConditions() != null)
        {
          this.fieldConditions.putAll(dataset.getFieldConditions());
        }
        
        this.notBindableFields.clear();
        if(dataset.getNotBindableFields() != null)
        {
          this.notBindableFields.addAll(dataset.getNotBindableFields());
        }

      } 
      else
      {
        throw new IllegalArgumentException("Expected LnkKeyObj");
      }

  }
    
	@Override
	public void clear()
	{
		// Only the value and modifiedFields are reset; fieldConditions and notBindableFields keep
		// their entries.
		modifiedFields.clear();

		this.lnkkeyi = 0;
	}
	
	@Override
	public boolean equals(Object value)
	{
		 if (this == value) {
		       return true;
		    }
		 	 if (value instanceof LnkKeyObj)
		    {
		        // Only the key value is compared, so keys with different tracking state still
		        // count as equal, which fits hashCode using the value alone.
		        return this.lnkkeyi == ((LnkKeyObj) value).lnkkeyi;
		    } else return false;
	}
	
	/**
	 * Folds high bits into low ones so that keys differing only in high bits still spread across
	 * hash buckets. For example, 4096 becomes 4097 after the first step and 4385 after the second,
	 * while 1 stays 1.
	 */
	private final int smear(int hashCode)
  {
       hashCode ^=  (hashCode >>> 20) ^ (hashCode >>> 12);
       return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
  }

	@Override
	public int hashCode()
	{
		return smear(getCMHash()); 
	}
	
	public int getCMHash()
	{
		return this.lnkkeyi;
	}

	public int getLongField(int nIdx)
	{
		// Index 0 is the only valid index; any other throws IllegalArgumentException carrying
		// DATASET_TYPE_MISMATCH.
		switch (nIdx)
    {
	    case LNK_LNKKEYI_IDX:
	    	return this.lnkkeyi;
        default:
          throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
	}
	
	public void setLongField(int nIdx, int value)
	{
		 switch (nIdx)
     {
         case LNK_LNKKEYI_IDX:
         	   this.lnkkeyi = value;
         	   // Like setLnkkeyi, the generic setter marks the field as modified.
         	   this.modifiedFields.add(nIdx);
         	   break;
         default:
           throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
     }
	}
	
	@Override
	public int getNumericField(int nIdx)
	{
	  switch (nIdx)
	  {
	      case LNK_LNKKEYI_IDX:
		    	return this.lnkkeyi;
	      default:
	         throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	  }
	}
	
	public int[] getKeyList()
	{
	    return KEYLIST;
	}
	
	public void setLnkkeyi(int value)
	{
		this.lnkkeyi = value;
		modifiedFields.add(LNK_LNKKEYI_IDX);
	}
	
	public int getLnkkeyi()
	{
		return lnkkeyi;
	}
	
	public void setLnkkeyi(int value, ConditionEnum condition)
	{
		setLnkkeyi(value);
		// The condition is stored after the value is set, and a later call replaces the earlier
		// condition for index 0.
		fieldConditions.put(LNK_LNKKEYI_IDX, condition);
	}
	
	/**
	  Erzeugt ein Schluesselobjekt aus einem String.
	  @param lnkkeyi lnkkeyi as String
	*/
	public static LnkKeyObj toLnkKeyObj(String lnkkeyi)
	{
		    // Integer.parseInt throws NumberFormatException for null or non-numeric text; "42"
		    // yields a key of 42 with index 0 marked as modified.
		    return new LnkKeyObj(Integer.parseInt(lnkkeyi));
	}
}
