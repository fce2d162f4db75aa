/*
 * Represents the single integer key lnkhlogkeyi of table lnkh as a data set that tracks which
 * field was set. The setters and the int constructor add index 0 to modifiedFields, and the
 * conditional setter also stores a ConditionEnum in fieldConditions. clear and assign reset or
 * replace that tracking, and the copy constructor and clone both go through assign. Field metadata
 * comes from the one-entry FIELDINFO, whose last argument is taken from LagoDbVersionEnum rather
 * than 0. Equality and hashing depend only on the key value.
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
 * Lieferungen (Historie aller Lieferungen).
 */
public final class LnkhKeyObj extends DataSetKey
		implements Cloneable, CMHashable
{
	private static final long	serialVersionUID	= 1L;

	/** Index of field Lnkhlogkeyi. */
	public static final int LNKH_LNKHLOGKEYI_IDX = 0;
	
	/**
	 * Keydefinition
	 */
	public static final FieldInfo[] FIELDINFO =
	{
			new FieldInfo(LNKH_LNKHLOGKEYI_IDX, 1, 2, "lnkhlogkeyi", 0, LagoDbVersionEnum.LAGO_5_22_0.value), 
	};
	public static final TableInfo TABLEINFO = new TableInfo("lnkh", FIELDINFO, 0);
	/**
	 * The key consists of index 0 alone; getKeyList returns this shared array each time.
	 */
	private static final int[]    KEYLIST   = { LNKH_LNKHLOGKEYI_IDX };
	
	private int lnkhlogkeyi;
	
	public LnkhKeyObj()
	{
		super();
		// A new key has lnkhlogkeyi 0 and an empty modified set.
		clear();
	}
	
	public LnkhKeyObj(int lnkhlogkeyi)
	{
		super();
		clear();
		this.lnkhlogkeyi = lnkhlogkeyi;
		// Adding index 0 to modifiedFields records that the value was given, which distinguishes
		// an explicit 0 from the cleared default.
		modifiedFields.add(LNKH_LNKHLOGKEYI_IDX);
	}
	
  public LnkhKeyObj(LnkhKeyObj dataset)
  {
      // assign sets the value and replaces the modified, condition and non-bindable collections,
      // so no separate clear is needed.
      this.assign(dataset);
  }
	
	@Override
	public LnkhKeyObj clone()
	{
		// The clone holds the same value and tracking entries as this key because it is built
		// through assign.
		return new LnkhKeyObj(this);
	}

	@Override
	public LnkhData createReferencedDataSet()
	{
		return new LnkhData();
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
      // FIELDINFO holds one entry, so any index other than 0 throws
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
  public LnkhKeyObj createDataSet()
  {
     return new LnkhKeyObj();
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
      // Each call returns a fresh zero-length array, meaning no table references are declared.
      return new TableRefInfo[0];
  }
  
  public void assign(AbstractDataSet value)
  {
      SafeGuard.notNull(value, "DataSet to assign missing");
      // A non-LnkhKeyObj argument throws IllegalArgumentException and leaves this key untouched.
      // Clearing each collection first makes the copy a replacement, and null collections on the
      // source result in empty ones here.
      if (value instanceof LnkhKeyObj)
      {
        LnkhKeyObj dataset = (LnkhKeyObj) value;

        this.lnkhlogkeyi	= dataset.lnkhlogkeyi;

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
        throw new IllegalArgumentException("Expected LnkhKeyObj");
      }

  }
    
	@Override
	public void clear()
	{
		// fieldConditions and notBindableFields survive clear; only the modified set and the value
		// are reset.
		modifiedFields.clear();

		this.lnkhlogkeyi = 0;
	}
	
	@Override
	public boolean equals(Object value)
	{
		 if (this == value) {
		       return true;
		    }
		 	 if (value instanceof LnkhKeyObj)
		    {
		        // Tracking state is ignored, so two keys with the same lnkhlogkeyi are equal,
		        // consistent with hashCode being derived from that value only.
		        return this.lnkhlogkeyi == ((LnkhKeyObj) value).lnkhlogkeyi;
		    } else return false;
	}
	
	private final int smear(int hashCode)
  {
       // Mixes high bits into the low bits used for bucket selection. For example, 4096 gives 4097
       // after the first line and then 4097 ^ 32 ^ 256 = 4385, while small values such as 1 pass
       // through unchanged.
       hashCode ^=  (hashCode >>> 20) ^ (hashCode >>> 12);
       return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
  }

	@Override
	public int hashCode()
	{
		return smear(getCMHash()); 
	}
	
	/**
	 * The unsmeared key value is returned here; hashCode applies smear to it.
	 */
	public int getCMHash()
	{
		return this.lnkhlogkeyi;
	}

	public int getLongField(int nIdx)
	{
		switch (nIdx)
    {
	    case LNKH_LNKHLOGKEYI_IDX:
	    	return this.lnkhlogkeyi;
        default:
          // Indexes other than 0 throw IllegalArgumentException carrying DATASET_TYPE_MISMATCH.
          throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
	}
	
	public void setLongField(int nIdx, int value)
	{
		 switch (nIdx)
     {
         case LNKH_LNKHLOGKEYI_IDX:
         	   this.lnkhlogkeyi = value;
         	   // The generic setter marks the field as modified, matching setLnkhlogkeyi.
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
	      case LNKH_LNKHLOGKEYI_IDX:
		    	return this.lnkhlogkeyi;
	      default:
	         throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	  }
	}
	
	public int[] getKeyList()
	{
	    return KEYLIST;
	}
	
	public void setLnkhlogkeyi(int value)
	{
		this.lnkhlogkeyi = value;
		modifiedFields.add(LNKH_LNKHLOGKEYI_IDX);
	}
	
	public int getLnkhlogkeyi()
	{
		return lnkhlogkeyi;
	}
	
	public void setLnkhlogkeyi(int value, ConditionEnum condition)
	{
		setLnkhlogkeyi(value);
		// The value is set and marked first, then the condition is put under index 0, replacing
		// any earlier one.
		fieldConditions.put(LNKH_LNKHLOGKEYI_IDX, condition);
	}
	
	/**
	  Erzeugt ein Schluesselobjekt aus einem String.
	  @param lnkhlogkeyi lnkhlogkeyi as String
	*/
	public static LnkhKeyObj toLnkhKeyObj(String lnkhlogkeyi)
	{
		    // Integer.parseInt throws NumberFormatException for null or non-numeric input; "7"
		    // yields a key of 7 with index 0 marked as modified.
		    return new LnkhKeyObj(Integer.parseInt(lnkhlogkeyi));
	}
}
