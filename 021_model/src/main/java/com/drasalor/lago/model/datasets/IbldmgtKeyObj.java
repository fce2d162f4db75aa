package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHashable;

/**
 * Key of an "ibldmgt" row. Unlike IbldmgtData, it never calls assertIsWriteable, so it can always
 * be changed.
 */
public final class IbldmgtKeyObj
extends DataSetKey
implements Cloneable, CMHashable
{
	public static final int IBLDMGT_PCSID_IDX = 0;
	public static final int IBLDMGT_EXPORTID_IDX = 1;

	/**
	 * Must match the first two entries of IbldmgtData's FIELDINFO, and the _IDX values must match
	 * there too.
	 */
	private static final FieldInfo[] FIELDINFO = {
		new FieldInfo(1, 2, "pcsid", 0),
		new FieldInfo(9, 2, "exportid", 0),
	};
	private static final int[] KEYLIST = { IBLDMGT_PCSID_IDX, IBLDMGT_EXPORTID_IDX };

	public static int getIbldmgtFieldLength(int nIdx)
	{ return (FIELDINFO[nIdx].getLength());}

  private int pcsid;
  private int exportid;
  /**
  * Creates an empty key object.
  */
  public IbldmgtKeyObj()
  { clear();
  }

  /**
   * Argument order pcsid, exportid matches IbldmgtData.createKeyObj.
   */
  public IbldmgtKeyObj(int pcsid, int exportid)
  {
    this.pcsid = pcsid;
    this.exportid = exportid;
  }

  public IbldmgtKeyObj(IbldmgtKeyObj dataset)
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
		// Same formula as IbldmgtData.hashCode, so a record and its key hash alike for equal pcsid
		// and exportid.
		int hashCode = (pcsid << 0) ^ (exportid << 16);

		return (smear(hashCode));
	}

	public int getCMHash()
	{ return (pcsid); }

	/**
	 * Compares the exact class, so an IbldmgtData with the same key values is never equal.
	 * Consistent with hashCode over the same two fields.
	 */
	@Override
	final public boolean equals(Object refObj) {
		if (refObj == this) {
    	return(true);
  	} else if (refObj == null) {
			return(false);
		} else if (refObj.getClass() != IbldmgtKeyObj.class) {
			return(false);
		} else {
    	final IbldmgtKeyObj ref = (IbldmgtKeyObj)refObj;
			return(pcsid == ref.pcsid && exportid == ref.exportid);
  	}
	}
  @Override
  public IbldmgtData createReferencedDataSet()
  {
    return (new IbldmgtData());
  }

  @Override
  public IbldmgtKeyObj clone() {
    return new IbldmgtKeyObj(this);
  }
	
	public int numFields()
	{ return(FIELDINFO.length); }

	/**
	* Assigns all data elements from the specified key object to this object.
	*/
	public void assign(AbstractDataSet dataSetObj) {
    // No writeability check here, unlike IbldmgtData.assign.
    if(dataSetObj == null) {
      throw new NullPointerException("DataKey object to assign missing");
    }
    if (dataSetObj instanceof IbldmgtKeyObj) {
      final IbldmgtKeyObj dataset = (IbldmgtKeyObj)dataSetObj;
    	pcsid = dataset.pcsid;
    	exportid = dataset.exportid;

   } else {
      throw new IllegalArgumentException(
        "Illegal parameter type (found/expected: "+dataSetObj.getClass().getName()+"/"+
        "IbldmgtKeyObj" + ").");
    }

	}

  /**
  * @see com.drasalor.common.tools.dataset.AbstractDataSet#getFieldType(int)
  */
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
  * Creates a new key object of this class and returns it.
  * @return new allocated key object of the corresponding class.
  */
  @Override
  public IbldmgtKeyObj createDataSet() {
    return new IbldmgtKeyObj();
  }

  /**
  * Returns the database table this key refers to.
  */
  public String getTabName()
  {
    return "ibldmgt";
  }

  /**
  * Sets all data fields to their default values.
  */
  @Override
  public void clear()
  {
    pcsid = 0;
    exportid = 0;
  }

	/**
	* {@inheritDoc}
	*/ 
	@Override
	public int getNumericField(int nIdx) {
   switch(nIdx) {
   	case IBLDMGT_PCSID_IDX: return(pcsid);
   	case IBLDMGT_EXPORTID_IDX: return(exportid);
    default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
   }
  }
  
  /**
	* {@inheritDoc}
	*/ 
  public int getLongField(int nIdx) {
    switch(nIdx) {
    	case IBLDMGT_PCSID_IDX: return(pcsid);
    	case IBLDMGT_EXPORTID_IDX: return(exportid);
    	default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
   }
}

/**
* {@inheritDoc}
*/ 
public void setLongField(int nIdx, final int value) {
  // Changing a key field changes hashCode and equals. A key must not be modified while it sits in
  // a hash-based collection.
  switch(nIdx) {
  	case IBLDMGT_PCSID_IDX: pcsid = value; break;
  	case IBLDMGT_EXPORTID_IDX: exportid = value; break;
    default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
  }
}
public int[] getKeyList()
{ return(KEYLIST); }

public void setPcsid(final int value) {
  pcsid = value;
}

public int getPcsid() {
  return pcsid;
}

public void setExportid(final int value) {
  exportid = value;
}

public int getExportid() {
  return exportid;
}

  

}
