/*
 * Holds one record of the ibldsmgt table as six int fields. The fields can be reached through
 * named getters and setters, or through index-based accessors driven by the DataSet framework. The
 * *_IDX constants, FIELDINFO, the switch statements and KEYLIST share one index numbering, so a
 * field resolves the same way by name, by metadata or by generic get/set. Each mutator calls the
 * inherited assertIsWriteable before changing a field. werbbldsid, exportid and bldwbk form the
 * key: together they feed hashCode and createKeyObj, while getCMHash uses werbbldsid alone.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHashable;

public final class IbldsmgtData
extends DataSet
implements Cloneable, CMHashable
{
	/**
	 * Positions into FIELDINFO and the switch cases, so each value must match the position of its
	 * FieldInfo entry; for example findIbldsmgtField("refid") returns 3.
	 */
	public static final int IBLDSMGT_WERBBLDSID_IDX = 0;
	public static final int IBLDSMGT_EXPORTID_IDX = 1;
	public static final int IBLDSMGT_BLDWBK_IDX = 2;
	public static final int IBLDSMGT_REFID_IDX = 3;
	public static final int IBLDSMGT_REFTYP_IDX = 4;
	public static final int IBLDSMGT_AUSWREF_IDX = 5;

	private static final FieldInfo[] FIELDINFO = {
		new FieldInfo(1, 2, "werbbldsid", 0),
		new FieldInfo(9, 2, "exportid", 0),
		new FieldInfo(9, 2, "bldwbk", 0),
		new FieldInfo(0, 2, "refid", 0),
		new FieldInfo(0, 2, "reftyp", 0),
		new FieldInfo(0, 2, "auswref", 0),
	};
	/**
	 * The three key indexes, in the same order in which createKeyObj hands werbbldsid, exportid
	 * and bldwbk to IbldsmgtKeyObj.
	 */
	private static final int[] KEYLIST = { IBLDSMGT_WERBBLDSID_IDX, IBLDSMGT_EXPORTID_IDX, IBLDSMGT_BLDWBK_IDX };

	/**
	 * Indexes FIELDINFO directly, so an index outside 0..5 raises ArrayIndexOutOfBoundsException
	 * instead of an IllegalArgumentException.
	 */
	public static int getIbldsmgtFieldLength(int nIdx)
	{ return (FIELDINFO[nIdx].getLength());}

	public static String getIbldsmgtFieldName(int nIdx)
	{ return (FIELDINFO[nIdx].getField());}

	public static int getIbldsmgtFieldType(int nIdx)
	{ return (FIELDINFO[nIdx].getType());}

	public static int getIbldsmgtFieldFlags(int nIdx)
	{ return (FIELDINFO[nIdx].getFlags());}

	public static int numIbldsmgtFields()
	{ return (FIELDINFO.length); }

	/**
	 * Exact, case-sensitive linear search over the six field names.
	 */
	public static int findIbldsmgtField(String name)
	{
		if (name != null)
		{
			int i;
			int nCount = numIbldsmgtFields();
			for (i=0; i < nCount; i++) {
				if (name.equals(getIbldsmgtFieldName(i)))
				{ return (i); }
			}
		}
		// Thrown alike for a null name and for any unknown one.
		throw new IllegalArgumentException("Illegal field name: " + name);
	}
  private int werbbldsid;
  private int exportid;
  private int bldwbk;
  private int refid;
  private int reftyp;
  private int auswref;
  /**
  * Creates an empty data set.
  */
  public IbldsmgtData()
  { clear();
  }

  /**
   * A null argument makes assign throw NullPointerException.
   */
  public IbldsmgtData(IbldsmgtData dataset)
	{
		assign(dataset);
	}
	
	private final int smear(int hashCode)
	{
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return (hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4));
	}

	@Override
	public int hashCode()
	{
		// The three key fields are shifted by 0, 10 and 21 bits and XORed, so their bits start to
		// overlap once werbbldsid exceeds 1023 or exportid exceeds 2047. With all three equal to
		// 1, the start value 0x200401 smears to 0x22466F.
		int hashCode = (werbbldsid << 0) ^ (exportid << 10) ^ (bldwbk << 21);

		return (smear(hashCode));
	}

	/**
	 * Uses werbbldsid alone, so records that differ only in exportid or bldwbk share this hash.
	 */
	public int getCMHash()
	{ return (werbbldsid); }

  @Override
  public IbldsmgtData clone() {
    return new IbldsmgtData(this);
  }
	
	public int numFields()
	{ return(FIELDINFO.length); }

	/**
	* Assigns all data elements from the specified DataSet record to this object.
	*/
	public void assign(AbstractDataSet dataSetObj) {
    // Runs before the null test, so a non-writeable target fails first.
    assertIsWriteable();
    if(dataSetObj == null) {
      throw new NullPointerException("DataSet to assign missing");
    }
    // Any class other than IbldsmgtData is rejected, with its class name in the message.
    if (dataSetObj instanceof IbldsmgtData) {
      final IbldsmgtData dataset = (IbldsmgtData)dataSetObj;
    	// All six fields are ints, so the copy shares no state with the source.
    	werbbldsid = dataset.werbbldsid;
    	exportid = dataset.exportid;
    	bldwbk = dataset.bldwbk;
    	refid = dataset.refid;
    	reftyp = dataset.reftyp;
    	auswref = dataset.auswref;
   } else {
      throw new IllegalArgumentException(
        "Illegal parameter type (found/expected: "+dataSetObj.getClass().getName()+"/"+
        "IbldsmgtData" + ").");
    }

	}

  /**
  * @see com.drasalor.common.tools.dataset.AbstractDataSet#getFieldType(int)
  */
  @Override
  public int getFieldType(final int nIdx) {
  	return(FIELDINFO[nIdx].getType());
  }

  /**
  * Returns the name of the field specified by its index.
  * @throws ArrayIndexOutOfBoundsException if the argument is negative or greater than
  *                                        the number of dataset fields.
  */
  public String getFieldName(final int nIdx) {
  	return(FIELDINFO[nIdx].getField());
  }
  
  /**
	* Returns the field flags for the specified field.
	*/  
  public int getFieldFlags(final int nIdx) {
  	return (FIELDINFO[nIdx].getFlags());
  }

  /**
	* {@inheritDoc}
	*/  
  public int getFieldLen(final int nIdx) {
  	return(FIELDINFO[nIdx].getLength());
  }
  /**
  * Creates a new DataSet object of this class and returns it.
  * @return new allocated DataSet object of the corresponding class.
  */
  @Override
  public IbldsmgtData createDataSet() {
    return new IbldsmgtData();
  }

  /**
  * Returns the database table this dataset takes its data from or sets them to.
  */
  public String getTabName()
  {
    return "ibldsmgt";
  }

  /**
  * Sets all data fields to their default values.
  */
  public void clear()
  {
    // Every field defaults to 0, since there are no string or date fields to initialise.
    assertIsWriteable();
    werbbldsid = 0;
    exportid = 0;
    bldwbk = 0;
    refid = 0;
    reftyp = 0;
    auswref = 0;
  }

	/**
	* {@inheritDoc}
	*/ 
	public int getNumericField(int nIdx) {
   // All six fields are ints, so every index from 0 to 5 succeeds here; only out-of-range indexes
   // reach the type-mismatch exception.
   switch(nIdx) {
   	case IBLDSMGT_WERBBLDSID_IDX: return(werbbldsid);
   	case IBLDSMGT_EXPORTID_IDX: return(exportid);
   	case IBLDSMGT_BLDWBK_IDX: return(bldwbk);
   	case IBLDSMGT_REFID_IDX: return(refid);
   	case IBLDSMGT_REFTYP_IDX: return(reftyp);
   	case IBLDSMGT_AUSWREF_IDX: return(auswref);
    default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
   }
  }
  
  /**
	* {@inheritDoc}
	*/ 
  @Override
  public int getLongField(int nIdx) {
    // Same mapping as getNumericField.
    switch(nIdx) {
    	case IBLDSMGT_WERBBLDSID_IDX: return(werbbldsid);
    	case IBLDSMGT_EXPORTID_IDX: return(exportid);
    	case IBLDSMGT_BLDWBK_IDX: return(bldwbk);
    	case IBLDSMGT_REFID_IDX: return(refid);
    	case IBLDSMGT_REFTYP_IDX: return(reftyp);
    	case IBLDSMGT_AUSWREF_IDX: return(auswref);
    	default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
   }
}

/**
* {@inheritDoc}
*/ 
@Override
public void setLongField(int nIdx, final int value) {
  // Any int value is stored as given; only the index is checked.
  assertIsWriteable();
  switch(nIdx) {
  	case IBLDSMGT_WERBBLDSID_IDX: werbbldsid = value; break;
  	case IBLDSMGT_EXPORTID_IDX: exportid = value; break;
  	case IBLDSMGT_BLDWBK_IDX: bldwbk = value; break;
  	case IBLDSMGT_REFID_IDX: refid = value; break;
  	case IBLDSMGT_REFTYP_IDX: reftyp = value; break;
  	case IBLDSMGT_AUSWREF_IDX: auswref = value; break;
    default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
  }
}
 
@Override
public IbldsmgtKeyObj createKeyObj()
{
  // Arguments follow KEYLIST order, and the key receives copies of the current int values.
  return (new IbldsmgtKeyObj(
    werbbldsid
    ,exportid
    ,bldwbk
));
}

/**
 * Returns the static array itself, which every instance shares.
 */
public int[] getKeyList()
{ return(KEYLIST); }

public void setWerbbldsid(final int value) {
  assertIsWriteable();
  werbbldsid = value;
}

public int getWerbbldsid() {
  return werbbldsid;
}

public void setExportid(final int value) {
  assertIsWriteable();
  exportid = value;
}

public int getExportid() {
  return exportid;
}

public void setBldwbk(final int value) {
  assertIsWriteable();
  bldwbk = value;
}

public int getBldwbk() {
  return bldwbk;
}

/**
 * refid, reftyp and auswref are not in KEYLIST and do not enter hashCode, so changing them leaves
 * both the hash and the key object unchanged.
 */
public void setRefid(final int value) {
  assertIsWriteable();
  refid = value;
}

public int getRefid() {
  return refid;
}

public void setReftyp(final int value) {
  assertIsWriteable();
  reftyp = value;
}

public int getReftyp() {
  return reftyp;
}

public void setAuswref(final int value) {
  assertIsWriteable();
  auswref = value;
}

public int getAuswref() {
  return auswref;
}

  

}
