package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.CMHashable;

import java.util.Date;

/**
 * <p>IsstexpData class</p>
 * */

public final class IsstexpData extends DataSet
  implements Cloneable, CMHashable {
  public static final int ISSTEXP_EXPORTID_IDX = 0;
  public static final int ISSTEXP_VLID_IDX = 1;
  public static final int ISSTEXP_WERBID_IDX = 2;
  public static final int ISSTEXP_PMEXPORTDTM_IDX = 3;
  public static final int ISSTEXP_WFSIMPORTDTM_IDX = 4;
  public static final int ISSTEXP_WFSFREIGABEDTM_IDX = 5;
  public static final int ISSTEXP_WERBST_IDX = 6;
  public static final int ISSTEXP_PMCHECKST_IDX = 7;

  /**
   * Entry order must match the _IDX constants, because the static and instance lookups index this
   * array directly. Indices 3 to 5 hold the three Date fields; the rest are ints.
   */
  private static final FieldInfo[] FIELDINFO = {
	  new FieldInfo(9, 2, "exportid", 0),	
	  new FieldInfo(10, 2, "vlid", 0),	
	  new FieldInfo(10, 2, "werbid", 0),	
	  new FieldInfo(0, 8, "pmexportdtm", 0),	
	  new FieldInfo(0, 8, "wfsimportdtm", 0),	
	  new FieldInfo(0, 8, "wfsfreigabedtm", 0),	
	  new FieldInfo(2, 2, "werbst", 0),	
	  new FieldInfo(2, 2, "pmcheckst", 0),	
  };

  /**
   * exportid alone is the key; createKeyObj, hashCode and getCMHash all use only that field.
   */
  private static final int[] KEYLIST = new int[] {	
    ISSTEXP_EXPORTID_IDX, 
  };

  private int exportid;
  private int vlid;
  private int werbid;
  private Date pmexportdtm;
  private Date wfsimportdtm;
  private Date wfsfreigabedtm;
  private int werbst;
  private int pmcheckst;

  public static int getIsstexpFieldLength(int nIdx)
  {
    return FIELDINFO[nIdx].getLength();
  }
  public static String getIsstexpFieldName(int nIdx)
  {
    return FIELDINFO[nIdx].getField();
  }
  public static int getIsstexpFieldType(int nIdx)
  {
    return FIELDINFO[nIdx].getType();
  }
  public static int getIsstexpFieldFlags(int nIdx)
  {
    return FIELDINFO[nIdx].getFlags();
  }
  public static int numIsstexpFields()
  {
    return FIELDINFO.length;
  }
  /**
   * Linear search that returns the first entry whose name matches exactly. A null name or an
   * unknown name throws IllegalArgumentException, so the method never returns a not-found value.
   */
  public static int findIsstexpField(String name)
  {
    if (name != null)
    {
      int nCount = numIsstexpFields();
      for (int nIdx = 0; nIdx < nCount; ++nIdx)
        if (name.equals(getIsstexpFieldName(nIdx)))
          return nIdx;
    }
    throw new IllegalArgumentException("Illegal field name: " + name);
   }
  /************************************************************************
   * constructors
   */
  public IsstexpData()
  {
    // clear() calls assertIsWriteable, so a new object must pass that check at construction.
    clear();
  }

  /**
   * Copies field by field through assign. The Date fields end up referencing the same Date
   * instances as the source.
   */
  public IsstexpData(IsstexpData dataset) {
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
    // The hash depends only on exportid, the same input IsstexpKeyObj.hashCode uses, so a data set
    // and the key built from it hash alike.
    return smear((exportid << 0));
  }

  /**
   * Required method from CMHashable
   *
   * @see com.drasalor.common.tools.types.CMHashable#getCMHash
   */
  public int getCMHash() {
    return exportid;
  }

  public IsstexpData clone() {
    return new IsstexpData(this);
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
   *  Assigns a DataSet from an AbstractDataSet Object.
   *  This must be a IsstexpData object.
   *
   *  @param dataSetObj An object. This must be a IsstexpData object.
   * @exception NullPointerException
   */
  public void assign(AbstractDataSet dataSetObj)
  {
    // The writeability check runs before the null check, so a read-only target fails on that check
    // even when given null. A null argument throws NullPointerException and a wrong type throws
    // IllegalArgumentException.
    assertIsWriteable();
    if (dataSetObj == null)
      throw new NullPointerException("DataSet to assign missing");

    IsstexpData dataset;
    if (dataSetObj instanceof IsstexpData)
      dataset = (IsstexpData)dataSetObj;
    else
      throw new IllegalArgumentException("Illegal parameter type " + 
                                         "(found/expected: " +
        dataSetObj.getClass().getName() + '/' +
        "IsstexpData" + ").");
          
    exportid = dataset.exportid;
    vlid = dataset.vlid;
    werbid = dataset.werbid;
    // Assignment copies Date references, not the dates, so changing a Date afterwards affects both
    // objects.
    pmexportdtm = dataset.pmexportdtm;
    wfsimportdtm = dataset.wfsimportdtm;
    wfsfreigabedtm = dataset.wfsfreigabedtm;
    werbst = dataset.werbst;
    pmcheckst = dataset.pmcheckst;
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
  public IsstexpData createDataSet() {
    return new IsstexpData();
  }

  /************************************************************************
   * AbstractDataSet stuff   */
  public String getTabName() {
    return "isstexp"; 
  }

  /**
   *  clear (empty) the object
   */
  public void clear() {
    // Resets every field to its default, so it fails on a read-only object.
    assertIsWriteable();
    exportid = 0; 
    vlid = 0; 
    werbid = 0; 
    // Each field gets its own Date instance, so changing one through its getter leaves the other
    // two unchanged.
    pmexportdtm = new Date(CMDate.getDefaultDate().getTime());
    wfsimportdtm = new Date(CMDate.getDefaultDate().getTime());
    wfsfreigabedtm = new Date(CMDate.getDefaultDate().getTime());
    werbst = 0; 
    pmcheckst = 0; 
  }

  /**
   * Covers only the five int fields; the Date indices 3 to 5 throw IllegalArgumentException.
   */
  public int getNumericField(int nIdx)
     {
      switch (nIdx)
      {
         case ISSTEXP_EXPORTID_IDX:
              return exportid;
         case ISSTEXP_VLID_IDX:
              return vlid;
         case ISSTEXP_WERBID_IDX:
              return werbid;
         case ISSTEXP_WERBST_IDX:
              return werbst;
         case ISSTEXP_PMCHECKST_IDX:
              return pmcheckst;
      default:
         throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      } 
  }

  /**
   * Returns the stored Date itself, so changing it changes this data set with no writeability
   * check.
   */
  public Date getDateTimeField(int nIdx)
  {
    switch (nIdx)
    {
       case ISSTEXP_PMEXPORTDTM_IDX:
            return pmexportdtm;
       case ISSTEXP_WFSIMPORTDTM_IDX:
            return wfsimportdtm;
       case ISSTEXP_WFSFREIGABEDTM_IDX:
            return wfsfreigabedtm;
    default:
       throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    } 
  }
  public void setDateTimeField(int nIdx, Date value)
  {
    // Writeability is checked before null, the reverse of the setPmexportdtm family. The caller's
    // Date instance is stored as is, not copied.
    assertIsWriteable();
    if (value == null)
       throw new NullPointerException("Set method called with null value");
    switch (nIdx)
    {
       case ISSTEXP_PMEXPORTDTM_IDX:
            pmexportdtm = value;
            break; 
       case ISSTEXP_WFSIMPORTDTM_IDX:
            wfsimportdtm = value;
            break; 
       case ISSTEXP_WFSFREIGABEDTM_IDX:
            wfsfreigabedtm = value;
            break; 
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
         case ISSTEXP_VLID_IDX:
              return vlid;
         case ISSTEXP_WERBID_IDX:
              return werbid;
         case ISSTEXP_WERBST_IDX:
              return werbst;
         case ISSTEXP_PMCHECKST_IDX:
              return pmcheckst;
      default:
         throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      } 
  }
  /**
   * Date indices are rejected here with IllegalArgumentException; use setDateTimeField for those.
   */
  public void setLongField(int nIdx, int value)
  {
    assertIsWriteable();
    switch (nIdx)
    {
       case ISSTEXP_EXPORTID_IDX:
            exportid = value;
            break; 
       case ISSTEXP_VLID_IDX:
            vlid = value;
            break; 
       case ISSTEXP_WERBID_IDX:
            werbid = value;
            break; 
       case ISSTEXP_WERBST_IDX:
            werbst = value;
            break; 
       case ISSTEXP_PMCHECKST_IDX:
            pmcheckst = value;
            break; 
    default:
       throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    } 
  }
  /**
   * The key holds only a copy of exportid, so later changes to this data set do not alter it.
   */
  public IsstexpKeyObj createKeyObj()
  {
    return new IsstexpKeyObj(exportid); 
 
  }  public int[] getKeyList() {
    return KEYLIST;
  }

  /************************************************************************
   * get/set method section
   */
  public void setExportid(int value)
  {
    assertIsWriteable();
    exportid = value;
  } 
  public int getExportid()
  {
    return exportid;
  } 
  public void setVlid(int value)
  {
    assertIsWriteable();
    vlid = value;
  } 
  public int getVlid()
  {
    return vlid;
  } 
  public void setWerbid(int value)
  {
    assertIsWriteable();
    werbid = value;
  } 
  public int getWerbid()
  {
    return werbid;
  } 
  public void setPmexportdtm(Date value) throws NullPointerException
  {
    // Null is rejected before writeability is checked; the given instance is stored, not copied.
    if (value == null)
       throw new NullPointerException("Set method called with null value");
    assertIsWriteable();
    pmexportdtm = value;
  } 
  public Date getPmexportdtm()
  {
    return pmexportdtm;
  } 
  public void setWfsimportdtm(Date value) throws NullPointerException
  {
    if (value == null)
       throw new NullPointerException("Set method called with null value");
    assertIsWriteable();
    wfsimportdtm = value;
  } 
  public Date getWfsimportdtm()
  {
    return wfsimportdtm;
  } 
  public void setWfsfreigabedtm(Date value) throws NullPointerException
  {
    if (value == null)
       throw new NullPointerException("Set method called with null value");
    assertIsWriteable();
    wfsfreigabedtm = value;
  } 
  public Date getWfsfreigabedtm()
  {
    return wfsfreigabedtm;
  } 
  public void setWerbst(int value)
  {
    assertIsWriteable();
    werbst = value;
  } 
  public int getWerbst()
  {
    return werbst;
  } 
  public void setPmcheckst(int value)
  {
    assertIsWriteable();
    pmcheckst = value;
  } 
  public int getPmcheckst()
  {
    return pmcheckst;
  } 
}
