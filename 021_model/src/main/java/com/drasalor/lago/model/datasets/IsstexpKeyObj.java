package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHashable;

/**
 * <p>IsstexpKeyObj class</p>
 * */

public final class IsstexpKeyObj extends DataSetKey
  implements Cloneable, CMHashable {
  /**
   * Must stay equal to IsstexpData.ISSTEXP_EXPORTID_IDX so that field indices mean the same thing
   * in both classes.
   */
  public static final int ISSTEXP_EXPORTID_IDX = 0;

  /**
   * Same field description as the exportid entry in IsstexpData, so the key and the data set
   * report that field alike.
   */
  private static final FieldInfo[] FIELDINFO = {
	  new FieldInfo(9, 2, "exportid", 0),	
  };

  private static final int[] KEYLIST = new int[] {	
    ISSTEXP_EXPORTID_IDX, 
  };

  private int exportid;

  public static int getIsstexpFieldLength(int nIdx)
  {
    return FIELDINFO[nIdx].getLength();
  }
  /************************************************************************
   * constructors
   */
  public IsstexpKeyObj()
  {
    clear();
  }

  public IsstexpKeyObj(
                        int exportid) {
    // Sets the field directly without going through clear().
    this.exportid = exportid;
  }

  /**
   * Copy constructor; a null argument makes assign throw NullPointerException.
   */
  public IsstexpKeyObj(IsstexpKeyObj dataset) {
    assign(dataset);
  }

  /************************************************************************
   * hashCode & equals
   */
  private final int smear(int hashCode) {
    hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
    return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
  }

  public int hashCode() {
    // Matches IsstexpData.hashCode for the same exportid. Example: exportid 1 gives 1, and
    // exportid 0x10000 gives 0x11211 after smearing.
    return smear((exportid << 0));
  }

  /**
   * Required method from CMHashable
   *
   * @see com.drasalor.common.tools.types.CMHashable#getCMHash
   */
  public int getCMHash() {
    // The raw exportid, unsmeared, unlike hashCode.
    return exportid;
  }

  public final boolean equals(Object refObj) {
    if (refObj == this)
      return true;
    // Compares the exact class, so an IsstexpData with the same exportid is never equal to this
    // key.
    if (refObj == null || refObj.getClass() != IsstexpKeyObj.class)
      return false;

    IsstexpKeyObj ref = (IsstexpKeyObj)refObj;
    
    if (exportid != ref.exportid)
      return false;

    return true;
  }
  /************************************************************************
   * AbstractDataSet stuff   */
  public IsstexpData createReferencedDataSet()
  {
    return new IsstexpData();
  }

  /**
   * Builds the copy through the copy constructor instead of super.clone().
   */
  public IsstexpKeyObj clone() {
    return new IsstexpKeyObj(this);
  }

  /**
   * returns number of fields of this dataobject
   *
   * @return    number of fields
   */ 
  
  public int numFields() {
    return FIELDINFO.length;
  }

  /**
   *  Assigns a DataKey from an AbstractDataSetKey Object.
   *  This must be a IsstexpKeyObj object
   *
   *  @param dataSetObj An object. This must be a IsstexpKeyObj.
   * @exception NullPointerException
   */
  public void assign(AbstractDataSet dataSetObj)
  {
    // Null throws NullPointerException and any other type throws IllegalArgumentException. There
    // is no writeability check, unlike IsstexpData.assign.
    if (dataSetObj == null)
      throw new NullPointerException("DataKey object to assign missing");

    IsstexpKeyObj dataset;
    if (dataSetObj instanceof IsstexpKeyObj)
    dataset = (IsstexpKeyObj)dataSetObj;
    else
      throw new IllegalArgumentException("Illegal parameter type " + 
                                         "(found/expected: " +
        dataSetObj.getClass().getName() + '/' +
        "IsstexpKeyObj" + ").");
          
    exportid = dataset.exportid;
  }

  /**
   * Returns the type of a field being defined by its position index.
   * <br>
   * This method takes one argument containing the index of the field defining
   * the field type information to be returned. It' declaration is shown below.
   * <br>
   *
   * <pre>
   *   public int getFieldType(int idx)
   * </pre>
   *
   * @param   nIdx  Specifies the index of the field to be checked.
   * @return        Returns the <B>type constant</B> of the data field being 
   *                specified.
   */

  public int getFieldType(int nIdx) {
    return FIELDINFO[nIdx].getType();
  }

  /**
   * Returns the name of a field being defined by its position index.
   * <br>
   * This method takes one argument containing the index of the field defining
   * the field name to be returned. It' declaration is shown below.
   * <br>
   *
   * <pre>
   *   public String getFieldName(int idx)
   * </pre>
   *
   * @param   nIdx The Index of the field defining the field name to be returned.
   * @return       Returns the name of the field being specified.
   */

  public String getFieldName(int nIdx) {
    return FIELDINFO[nIdx].getField();
  }

  /**
   * Returns the <B>field flags</b> of a field being defined by its position index.
   * <br>
   * This method takes one argument containing the index of the field defining
   * the field information to be returned. It' declaration is shown below.
   * <br>
   *
   * <pre>
   *   public int getFieldFlags(int nIdx)
   * </pre>
   *
   * @param  nIdx  Specifies the index of the field to be checked.
   * @return       Returns the <B>field flags constant</B> of the data field 
   *               being specified.
   */

  public int getFieldFlags(int nIdx) {
    return FIELDINFO[nIdx].getFlags();
  }

  /**
   * Returns the <B>byte length</b> of the field being defined by its position index.
   * <br>
   * This method takes one argument containing the index of the field defining
   * the field information to be returned. It' declaration is shown below.
   * <br>
   *
   * <pre>
   *   public int getFieldLen(int idx)
   * </pre>
   *
   * @param  nIdx  Specifies the index of the field to be checked.
   * @return       Returns the <B>byte length</B> of the data field being 
   *               specified.
   */

  public int getFieldLen(int nIdx) {
    return FIELDINFO[nIdx].getLength();
  }

  public IsstexpKeyObj createDataSet() {
    return new IsstexpKeyObj();
  }

  public String getTabName() {
    return "isstexp"; 
  }

  /**
   *  clear (empty) the object
   */
  public void clear() {
    exportid = 0; 
  }

  public int getNumericField(int nIdx)
     {
      // Only index 0 exists; every other index throws IllegalArgumentException.
      switch (nIdx)
      {
         case ISSTEXP_EXPORTID_IDX:
              return exportid;
      default:
         throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      } 
  }

  public int getLongField(int nIdx)
  {
    switch (nIdx)
    {
       case ISSTEXP_EXPORTID_IDX:
            return exportid;
    default:
       throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    } 
  }
  /**
   * Changing exportid changes equals and hashCode, so a key should not be changed while it sits in
   * a hash-based collection.
   */
  public void setLongField(int nIdx, int value)
  {
    switch (nIdx)
    {
       case ISSTEXP_EXPORTID_IDX:
            exportid = value;
            break; 
    default:
       throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    } 
  }
  public int[] getKeyList() {
    return KEYLIST;
  }

  /************************************************************************
   * get/set method section
   */
  public void setExportid(int value)
  {
    exportid = value;
  } 
  public int getExportid()
  {
    return exportid;
  } 
}
