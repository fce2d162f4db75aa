/*
 * Holds one record of the ibldmgt table in nine typed fields. The fields can be read and written
 * through named getters and setters, or through index-based accessors that the DataSet framework
 * can call generically. The *_IDX constants, FIELDINFO, the switch statements and KEYLIST all use
 * the same index numbering, so a field resolves the same way by name lookup, metadata query or
 * generic get/set. Every mutator calls the inherited assertIsWriteable before changing a field.
 * pcsid and exportid form the key: they alone feed hashCode and the IbldmgtKeyObj built by
 * createKeyObj, and getCMHash uses pcsid alone.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.CMHashable;

import java.util.Date;

public final class IbldmgtData
extends DataSet
implements Cloneable, CMHashable
{
	/**
	 * Positions into FIELDINFO and the switch cases below, so each constant must equal the
	 * position of its FieldInfo entry; for example findIbldmgtField("usrlogin") returns 7, which
	 * getStringField maps to usrlogin.
	 */
	public static final int IBLDMGT_PCSID_IDX = 0;
	public static final int IBLDMGT_EXPORTID_IDX = 1;
	public static final int IBLDMGT_WERBBLDSID_IDX = 2;
	public static final int IBLDMGT_BLDTYP_IDX = 3;
	public static final int IBLDMGT_BLDID_IDX = 4;
	public static final int IBLDMGT_PCSTYP_IDX = 5;
	public static final int IBLDMGT_INHALT_IDX = 6;
	public static final int IBLDMGT_USRLOGIN_IDX = 7;
	public static final int IBLDMGT_BLDAUSWDTM_IDX = 8;

	/**
	 * Per-field metadata read by both the static and the instance lookup methods, with entries in
	 * the same order as the *_IDX constants.
	 */
	private static final FieldInfo[] FIELDINFO = {
		new FieldInfo(1, 2, "pcsid", 0),
		new FieldInfo(9, 2, "exportid", 0),
		new FieldInfo(8, 2, "werbbldsid", 0),
		new FieldInfo(0, 2, "bldtyp", 0),
		new FieldInfo(0, 2, "bldid", 0),
		new FieldInfo(0, 2, "pcstyp", 0),
		new FieldInfo(2, 14, "inhalt", 2000),
		new FieldInfo(2, 14, "usrlogin", 30),
  		new FieldInfo(2, 8, "bldauswdtm", 0),
	};
	/**
	 * Indexes of the two key fields, in the same order in which createKeyObj passes pcsid and
	 * exportid to IbldmgtKeyObj.
	 */
	private static final int[] KEYLIST = { IBLDMGT_PCSID_IDX, IBLDMGT_EXPORTID_IDX };

	/**
	 * The static lookups index FIELDINFO directly, so an index outside 0..8 raises
	 * ArrayIndexOutOfBoundsException rather than the IllegalArgumentException that the typed
	 * accessors throw.
	 */
	public static int getIbldmgtFieldLength(int nIdx)
	{ return (FIELDINFO[nIdx].getLength());}

	public static String getIbldmgtFieldName(int nIdx)
	{ return (FIELDINFO[nIdx].getField());}

	public static int getIbldmgtFieldType(int nIdx)
	{ return (FIELDINFO[nIdx].getType());}

	public static int getIbldmgtFieldFlags(int nIdx)
	{ return (FIELDINFO[nIdx].getFlags());}

	public static int numIbldmgtFields()
	{ return (FIELDINFO.length); }

	/**
	 * Linear search over the field names using exact, case-sensitive String.equals; for example
	 * "exportid" yields 1.
	 */
	public static int findIbldmgtField(String name)
	{
		if (name != null)
		{
			int i;
			int nCount = numIbldmgtFields();
			for (i=0; i < nCount; i++) {
				if (name.equals(getIbldmgtFieldName(i)))
				{ return (i); }
			}
		}
		// Reached both for a null name and for a name not in FIELDINFO, so callers never receive a
		// sentinel index.
		throw new IllegalArgumentException("Illegal field name: " + name);
	}
  private int pcsid;
  private int exportid;
  private int werbbldsid;
  private int bldtyp;
  private int bldid;
  private int pcstyp;
  private String inhalt;
  private String usrlogin;
  private Date bldauswdtm;
  /**
  * Creates an empty data set.
  */
  public IbldmgtData()
  { clear();
  }

  /**
   * Copy constructor: assign throws NullPointerException when dataset is null and otherwise copies
   * all nine fields.
   */
  public IbldmgtData(IbldmgtData dataset)
	{
		assign(dataset);
	}
	
	/**
	 * Folds high-order bits of the combined key down into the low bits with shifts and XORs, so
	 * hash tables that index by the low bits still see differences in exportid.
	 */
	private final int smear(int hashCode)
	{
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return (hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4));
	}

	@Override
	public int hashCode()
	{
		// pcsid fills the low bits and exportid is shifted up by 16, so different keys can
		// coincide: pcsid 65536 with exportid 0 and pcsid 0 with exportid 1 both give 0x10000
		// before smearing. For pcsid 1 and exportid 1, the start value 0x10001 becomes 0x10011
		// after the first smear step and 0x11210 (70160) as the result. The formula is the same as
		// in IbldmgtKeyObj.hashCode, so a record and its key object hash alike.
		int hashCode = (pcsid << 0) ^ (exportid << 16);

		return (smear(hashCode));
	}

	/**
	 * Returns pcsid alone, so records that share pcsid but differ in exportid get the same value
	 * here.
	 */
	public int getCMHash()
	{ return (pcsid); }

  @Override
  public IbldmgtData clone() {
    // Goes through the copy constructor and therefore through assign, including its writeability
    // check.
    return new IbldmgtData(this);
  }
	
	public int numFields()
	{ return(FIELDINFO.length); }

	/**
	* Assigns all data elements from the specified DataSet record to this object.
	*/
	public void assign(AbstractDataSet dataSetObj) {
    // Runs before the argument check, so a non-writeable target fails even when dataSetObj is
    // null.
    assertIsWriteable();
    if(dataSetObj == null) {
      throw new NullPointerException("DataSet to assign missing");
    }
    // Only IbldmgtData is accepted; any other AbstractDataSet is rejected, with its class name in
    // the message.
    if (dataSetObj instanceof IbldmgtData) {
      final IbldmgtData dataset = (IbldmgtData)dataSetObj;
    	pcsid = dataset.pcsid;
    	exportid = dataset.exportid;
    	werbbldsid = dataset.werbbldsid;
    	bldtyp = dataset.bldtyp;
    	bldid = dataset.bldid;
    	pcstyp = dataset.pcstyp;
      inhalt = dataset.inhalt;
      usrlogin = dataset.usrlogin;
    	// The Date reference is copied, not the Date itself, so afterwards both objects hold the
    	// same Date instance and a change made to it through one is seen through the other.
    	bldauswdtm = dataset.bldauswdtm;
   } else {
      throw new IllegalArgumentException(
        "Illegal parameter type (found/expected: "+dataSetObj.getClass().getName()+"/"+
        "IbldmgtData" + ").");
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
  public IbldmgtData createDataSet() {
    return new IbldmgtData();
  }

  /**
  * Returns the database table this dataset takes its data from or sets them to.
  */
  public String getTabName()
  {
    return "ibldmgt";
  }

  /**
  * Sets all data fields to their default values.
  */
  public void clear()
  {
    assertIsWriteable();
    pcsid = 0;
    exportid = 0;
    werbbldsid = 0;
    bldtyp = 0;
    bldid = 0;
    pcstyp = 0;
    // Strings default to empty rather than null, which matches the null checks in the string
    // setters.
    inhalt = "";
    usrlogin = "";
    // Builds a new Date from the default date's millisecond value, so each cleared record holds
    // its own Date instance.
    bldauswdtm = new Date(CMDate.getDefaultDate().getTime());
  }

	/**
	* {@inheritDoc}
	*/ 
	public int getNumericField(int nIdx) {
   // Covers the six int fields; indexes 6 to 8 name a String or Date field and raise the
   // type-mismatch IllegalArgumentException, as does any out-of-range index.
   switch(nIdx) {
   	case IBLDMGT_PCSID_IDX: return(pcsid);
   	case IBLDMGT_EXPORTID_IDX: return(exportid);
   	case IBLDMGT_WERBBLDSID_IDX: return(werbbldsid);
   	case IBLDMGT_BLDTYP_IDX: return(bldtyp);
   	case IBLDMGT_BLDID_IDX: return(bldid);
   	case IBLDMGT_PCSTYP_IDX: return(pcstyp);
    default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
   }
  }
  
  /**
	* {@inheritDoc}
	*/ 
  @Override
  public Date getDateTimeField(int nIdx) {
  	// bldauswdtm is the only Date field, so index 8 is the only valid argument.
  	switch(nIdx) {
    case IBLDMGT_BLDAUSWDTM_IDX: return(bldauswdtm);
  	default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }
  
  /**
	* {@inheritDoc}
	*/ 
	@Override
	public void setDateTimeField(int nIdx, final Date value) {
  	assertIsWriteable();
    // null is rejected before the index is checked, so a null value passed with a wrong index
    // reports the null rather than the type mismatch.
    if(value == null) {
      throw new NullPointerException("Set method called with null value");
    }
    switch(nIdx) {
    	case IBLDMGT_BLDAUSWDTM_IDX: bldauswdtm = value; break;
    	default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }
  
  /**
	* {@inheritDoc}
	*/ 
  @Override
  public int getLongField(int nIdx) {
    // Same mapping as getNumericField; both methods serve the six int fields.
    switch(nIdx) {
    	case IBLDMGT_PCSID_IDX: return(pcsid);
    	case IBLDMGT_EXPORTID_IDX: return(exportid);
    	case IBLDMGT_WERBBLDSID_IDX: return(werbbldsid);
    	case IBLDMGT_BLDTYP_IDX: return(bldtyp);
    	case IBLDMGT_BLDID_IDX: return(bldid);
    	case IBLDMGT_PCSTYP_IDX: return(pcstyp);
    	default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
   }
}

/**
* {@inheritDoc}
*/ 
@Override
public void setLongField(int nIdx, final int value) {
  assertIsWriteable();
  switch(nIdx) {
  	case IBLDMGT_PCSID_IDX: pcsid = value; break;
  	case IBLDMGT_EXPORTID_IDX: exportid = value; break;
  	case IBLDMGT_WERBBLDSID_IDX: werbbldsid = value; break;
  	case IBLDMGT_BLDTYP_IDX: bldtyp = value; break;
  	case IBLDMGT_BLDID_IDX: bldid = value; break;
  	case IBLDMGT_PCSTYP_IDX: pcstyp = value; break;
    default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
  }
}
 
/**
* {@inheritDoc}
*/ 
@Override
public String getStringField(int nIdx) {
   // Only indexes 6 and 7 hold strings; any other index raises the type-mismatch
   // IllegalArgumentException.
   switch(nIdx) {
   	case IBLDMGT_INHALT_IDX: return(inhalt);
   	case IBLDMGT_USRLOGIN_IDX: return(usrlogin);
    default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
  }
}

/**
* {@inheritDoc}
*/ 
@Override
public void setStringField(int nIdx, final String value ) {
  assertIsWriteable();
  if(value == null) {
    throw new NullPointerException("Set method called with null value");
  }
  switch(nIdx) {
  	case IBLDMGT_INHALT_IDX: inhalt = value; break;
  	case IBLDMGT_USRLOGIN_IDX: usrlogin = value; break;
   default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
  }
}

@Override
public IbldmgtKeyObj createKeyObj()
{
  // Arguments follow KEYLIST order, pcsid then exportid; the key receives the current int values,
  // so later changes to this record do not alter it.
  return (new IbldmgtKeyObj(
    pcsid
    ,exportid
));
}

/**
 * Returns the static array itself, which every instance shares.
 */
public int[] getKeyList()
{ return(KEYLIST); }

public void setPcsid(final int value) {
  assertIsWriteable();
  pcsid = value;
}

public int getPcsid() {
  return pcsid;
}

public void setExportid(final int value) {
  assertIsWriteable();
  exportid = value;
}

public int getExportid() {
  return exportid;
}

public void setWerbbldsid(final int value) {
  assertIsWriteable();
  werbbldsid = value;
}

public int getWerbbldsid() {
  return werbbldsid;
}

public void setBldtyp(final int value) {
  assertIsWriteable();
  bldtyp = value;
}

public int getBldtyp() {
  return bldtyp;
}

public void setBldid(final int value) {
  assertIsWriteable();
  bldid = value;
}

public int getBldid() {
  return bldid;
}

public void setPcstyp(final int value) {
  assertIsWriteable();
  pcstyp = value;
}

public int getPcstyp() {
  return pcstyp;
}

/**
 * Unlike setStringField, the null check runs before assertIsWriteable, so a null argument raises
 * NullPointerException even on a non-writeable record.
 */
public void setInhalt(final String value) throws NullPointerException {
  if(value == null) {
    throw new NullPointerException("Set method called with null value");
  }
  assertIsWriteable();
  inhalt = value;
}

public String getInhalt() {
  return inhalt;
}

public void setUsrlogin(final String value) throws NullPointerException {
  if(value == null) {
    throw new NullPointerException("Set method called with null value");
  }
  assertIsWriteable();
  usrlogin = value;
}

public String getUsrlogin() {
  return usrlogin;
}

/**
 * Stores the caller's Date without copying it, so later changes to that Date show through
 * getBldauswdtm.
 */
public void setBldauswdtm(final Date value) throws NullPointerException {
  if(value == null) {
    throw new NullPointerException("Set method called with null value");
  }
  assertIsWriteable();
  bldauswdtm = value;
}

public Date getBldauswdtm() {
  return bldauswdtm;
}

  

}
