package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHashable;

/**
 * <p>IrstmgtKeyObj class</p>
 * */

public final class IrstmgtKeyObj extends DataSetKey
  implements Cloneable, CMHashable {
  /**
   * Each _IDX constant is a position in FIELDINFO and a case label in the field switches below, so
   * the numbering and the array order must change together.
   */
  public static final int IRSTMGT_RSTID_IDX = 0;
  public static final int IRSTMGT_EXPORTID_IDX = 1;

  /**
   * Entry order must match the _IDX constants, because every per-index lookup reads
   * FIELDINFO[nIdx]. An index outside 0..1 throws ArrayIndexOutOfBoundsException here, not the
   * IllegalArgumentException the switches throw.
   */
  private static final FieldInfo[] FIELDINFO = {
	  new FieldInfo(1, 2, "rstid", 0),	
	  new FieldInfo(9, 2, "exportid", 0),	
  };

  /**
   * Both fields form the key, so two keys are equal only when rstid and exportid both match.
   * getKeyList hands this same array instance to every caller.
   */
  private static final int[] KEYLIST = new int[] {	
    IRSTMGT_RSTID_IDX, IRSTMGT_EXPORTID_IDX, 
  };

  private int rstid;
  private int exportid;

  public static int getIrstmgtFieldLength(int nIdx)
  {
    return FIELDINFO[nIdx].getLength();
  }
  /************************************************************************
   * constructors
   */
  public IrstmgtKeyObj()
  {
    clear();
  }

  /**
   * Sets the fields directly without going through clear().
   */
  public IrstmgtKeyObj(
                        int rstid,
                        int exportid) {
    this.rstid = rstid;
    this.exportid = exportid;
  }

  /**
   * Copy constructor; a null argument makes assign throw NullPointerException.
   */
  public IrstmgtKeyObj(IrstmgtKeyObj dataset) {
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
    // exportid is shifted into the upper 16 bits so the two fields mostly land in different bits.
    // Values above 0xFFFF overlap: rstid=0x10000, exportid=0 hashes the same as rstid=0,
    // exportid=1. Equal keys always hash equal because the input depends only on the two compared
    // fields.
    return smear((rstid << 0) ^ (exportid << 16));
  }

  /**
   * Required method from CMHashable
   *
   * @see com.drasalor.common.tools.types.CMHashable#getCMHash
   */
  public int getCMHash() {
    // Uses rstid alone, so keys that differ only in exportid share this value.
    return rstid;
  }

  public final boolean equals(Object refObj) {
    if (refObj == this)
      return true;
    // Compares the exact class, not instanceof, so only objects of this class can be equal.
    if (refObj == null || refObj.getClass() != IrstmgtKeyObj.class)
      return false;

    IrstmgtKeyObj ref = (IrstmgtKeyObj)refObj;
    
    if (rstid != ref.rstid)
      return false;

    if (exportid != ref.exportid)
      return false;

    return true;
  }
  /************************************************************************
   * AbstractDataSet stuff   */
  public IrstmgtData createReferencedDataSet()
  {
    return new IrstmgtData();
  }

  /**
   * Builds the copy through the copy constructor instead of super.clone(), so no
   * CloneNotSupportedException can arise.
   */
  public IrstmgtKeyObj clone() {
    return new IrstmgtKeyObj(this);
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
   *  This must be a IrstmgtKeyObj object
   *
   *  @param dataSetObj An object. This must be a IrstmgtKeyObj.
   * @exception NullPointerException
   */
  public void assign(AbstractDataSet dataSetObj)
  {
    // Null throws NullPointerException and any other type throws IllegalArgumentException, and the
    // fields are then copied. Unlike IsstexpData.assign, this method makes no writeability check.
    if (dataSetObj == null)
      throw new NullPointerException("DataKey object to assign missing");

    IrstmgtKeyObj dataset;
    if (dataSetObj instanceof IrstmgtKeyObj)
    dataset = (IrstmgtKeyObj)dataSetObj;
    else
      throw new IllegalArgumentException("Illegal parameter type " + 
                                         "(found/expected: " +
        dataSetObj.getClass().getName() + '/' +
        "IrstmgtKeyObj" + ").");
          
    rstid = dataset.rstid;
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

  public IrstmgtKeyObj createDataSet() {
    return new IrstmgtKeyObj();
  }

  public String getTabName() {
    return "irstmgt"; 
  }

  /**
   *  clear (empty) the object
   */
  public void clear() {
    rstid = 0; 
    exportid = 0; 
  }

  /**
   * Shares its cases with getLongField. Any index other than the two key fields throws
   * IllegalArgumentException carrying the DATASET_TYPE_MISMATCH text.
   */
  public int getNumericField(int nIdx)
     {
      switch (nIdx)
      {
         case IRSTMGT_RSTID_IDX:
              return rstid;
         case IRSTMGT_EXPORTID_IDX:
              return exportid;
      default:
         throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      } 
  }

  public int getLongField(int nIdx)
  {
    switch (nIdx)
    {
       case IRSTMGT_RSTID_IDX:
            return rstid;
       case IRSTMGT_EXPORTID_IDX:
            return exportid;
    default:
       throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    } 
  }
  /**
   * Changing a field changes equals and hashCode, so a key should not be changed while it sits in
   * a hash-based collection.
   */
  public void setLongField(int nIdx, int value)
  {
    switch (nIdx)
    {
       case IRSTMGT_RSTID_IDX:
            rstid = value;
            break; 
       case IRSTMGT_EXPORTID_IDX:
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
  public void setRstid(int value)
  {
    rstid = value;
  } 
  public int getRstid()
  {
    return rstid;
  } 
  public void setExportid(int value)
  {
    exportid = value;
  } 
  public int getExportid()
  {
    return exportid;
  } 
}
