/*
 * Holds one row of the mediausage table as 28 typed Java fields, with a static FIELDINFO table
 * that describes each column by its position. Generic code addresses columns through the _IDX
 * constants and the typed get/set-by-index methods. Those methods switch on the index and reject
 * any index whose column has another Java type. Named getters and setters reach the same fields
 * directly, and each mutator calls assertIsWriteable before it changes a field. String columns
 * start as empty strings and every setter refuses null, while the class declares no key columns:
 * the key list is empty and no key object is built.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHashable;

/**
 * Implements Cloneable through the copy constructor rather than Object.clone, so the clone copies
 * all 28 columns field by field.
 */
public final class MediausageData extends DataSet implements Cloneable, CMHashable {

  /**
   * Column positions run from 0 to 27 without gaps. Each must equal the position of the matching
   * entry in FIELDINFO, because the by-index methods use the same numbers both as switch labels
   * and as array offsets.
   */
  public static final int MEDIAUSAGE_MEDIAKEY_IDX        =  0;
  public static final int MEDIAUSAGE_MEDIANAME_IDX       =  1;
  public static final int MEDIAUSAGE_CATKEY_IDX          =  2;
  public static final int MEDIAUSAGE_CATSPES_IDX         =  3;
  public static final int MEDIAUSAGE_CATNAME_IDX         =  4;
  public static final int MEDIAUSAGE_CATVARKEY_IDX       =  5;
  public static final int MEDIAUSAGE_CATVARTYPENAME_IDX  =  6;
  public static final int MEDIAUSAGE_ELEKEY_IDX          =  7;
  public static final int MEDIAUSAGE_ELENAME_IDX         =  8;
  public static final int MEDIAUSAGE_ELESTATUS_IDX       =  9;
  public static final int MEDIAUSAGE_COMPKEY_IDX         = 10;
  public static final int MEDIAUSAGE_COMPNAME_IDX        = 11;
  public static final int MEDIAUSAGE_COMPTYPE_IDX        = 12;
  public static final int MEDIAUSAGE_COMPPLCM_IDX        = 13;
  public static final int MEDIAUSAGE_COMPELEPAGEOFS_IDX  = 14;
  public static final int MEDIAUSAGE_WORKPAGEFROM_IDX    = 15;
  public static final int MEDIAUSAGE_WORKPAGETO_IDX      = 16;
  public static final int MEDIAUSAGE_POSNR_IDX           = 17;
  public static final int MEDIAUSAGE_PAGINA_IDX          = 18;
  public static final int MEDIAUSAGE_CNR_IDX             = 19;
  public static final int MEDIAUSAGE_LOGOKEY_IDX         = 20;
  public static final int MEDIAUSAGE_LOGONAME_IDX        = 21;
  public static final int MEDIAUSAGE_LOGOVARKEY_IDX      = 22;
  public static final int MEDIAUSAGE_LOGOVARNAME_IDX     = 23;
  public static final int MEDIAUSAGE_COMPTMPLKEY_IDX     = 24;
  public static final int MEDIAUSAGE_COMPTMPLNAME_IDX    = 25;
  public static final int MEDIAUSAGE_DOCTMPLKEY_IDX      = 26;
  public static final int MEDIAUSAGE_DOCTMPLNAME_IDX     = 27;

  /**
   * Per-column metadata in column order. The static and instance field-info getters index straight
   * into this array, and findMediausageField returns positions in it, so reordering entries
   * without also changing the _IDX constants makes names, types and lengths point at the wrong
   * columns.
   */
  private static final FieldInfo[] FIELDINFO = {
    new FieldInfo(2 , 2 , "mediaKey"            , 0) ,
    new FieldInfo(2 , 5 , "mediaName"           , 40) ,
    new FieldInfo(2 , 2 , "catKey"              , 0) ,
    new FieldInfo(2 , 1 , "catSpes"             , 0) ,
    new FieldInfo(2 , 5 , "catName"             , 40) ,
    new FieldInfo(2 , 2 , "catVarKey"           , 0) ,
    new FieldInfo(2 , 5 , "catVarTypeName"      , 40) ,
    new FieldInfo(2 , 2 , "eleKey"              , 0) ,
    new FieldInfo(2 , 5 , "eleName"             , 40) ,
    new FieldInfo(2 , 1 , "eleStatus"           , 0) ,
    new FieldInfo(2 , 2 , "compKey"             , 0) ,
    new FieldInfo(2 , 5 , "compName"            , 40) ,
    new FieldInfo(2 , 1 , "compType"            , 0) ,
    new FieldInfo(2 , 1 , "compPlcm"            , 0) ,
    new FieldInfo(2 , 1 , "compElePageOfs"      , 0) ,
    new FieldInfo(2 , 2 , "workPageFrom"        , 0) ,
    new FieldInfo(2 , 2 , "workPageTo"          , 0) ,
    new FieldInfo(2 , 1 , "posNr"               , 0) ,
    new FieldInfo(2 , 5 , "pagina"              , 40) ,
    new FieldInfo(2 , 1 , "cNr"                 , 0) ,
    new FieldInfo(2 , 2 , "logoKey"             , 0) ,
    new FieldInfo(2 , 5 , "logoName"            , 40) ,
    new FieldInfo(2 , 2 , "logoVarKey"          , 0) ,
    new FieldInfo(2 , 5 , "logoVarName"         , 40) ,
    new FieldInfo(2 , 2 , "compTmplKey"         , 0) ,
    new FieldInfo(2 , 5 , "compTmplName"        , 40) ,
    new FieldInfo(2 , 2 , "docTmplKey"          , 0) ,
    new FieldInfo(2 , 5 , "docTmplName"         , 40)
  };

  /**
   * Empty, so no column is marked as a key; getKeyList hands out this one shared array to every
   * caller.
   */
  private static final int[] KEYLIST = {
  };

  /**
   * Static lookups read FIELDINFO without an instance. An index outside 0 to 27 ends in
   * ArrayIndexOutOfBoundsException, not the IllegalArgumentException that the typed accessors
   * throw.
   */
  public static int getMediausageFieldLength(int nIdx) {
    return FIELDINFO[nIdx].getLength();
  }

  public static String getMediausageFieldName(int nIdx) {
    return FIELDINFO[nIdx].getField();
  }

  public static int getMediausageFieldType(int nIdx) {
    return FIELDINFO[nIdx].getType();
  }

  public static int getMediausageFieldFlags(int nIdx) {
    return FIELDINFO[nIdx].getFlags();
  }

  /**
   * Returns 28, the number of FIELDINFO entries, which matches the count of _IDX constants.
   */
  public static int numMediausageFields() {
    return FIELDINFO.length;
  }

  /**
   * Linear search by exact, case-sensitive name; for example "catKey" fails against entries 0 and
   * 1 and matches at 2, which is MEDIAUSAGE_CATKEY_IDX. A null name skips the loop and, like an
   * unknown name, ends in IllegalArgumentException whose message shows the name.
   */
  public static int findMediausageField(String name) {
    if (name!=null) {
      int nCount = numMediausageFields();
      for (int nIdx=0; nIdx<nCount; nIdx++) {
        if (name.equals(getMediausageFieldName(nIdx))) {
          return nIdx;
        }
      }
    }
    throw new IllegalArgumentException("Illegal field name: " + name);
  }

  /**
   * Int columns are reached by index through getLongField and setLongField, and short columns
   * through getShortField and setShortField; getNumericField reads both kinds.
   */
  private int   mediaKey;
  /**
   * String columns stay non-null: clear sets them to empty strings, the setters reject null, and
   * assign only copies from another instance that keeps the same rule.
   */
  private String mediaName;
  private int   catKey;
  private short catSpes;
  private String catName;
  private int   catVarKey;
  private String catVarTypeName;
  private int   eleKey;
  private String eleName;
  private short eleStatus;
  private int   compKey;
  private String compName;
  private short compType;
  private short compPlcm;
  private short compElePageOfs;
  private int   workPageFrom;
  private int   workPageTo;
  private short posNr;
  private String pagina;
  private short cNr;
  private int   logoKey;
  private String logoName;
  private int   logoVarKey;
  private String logoVarName;
  private int   compTmplKey;
  private String compTmplName;
  private int   docTmplKey;
  private String docTmplName;

  /**
   * Starts as a blank row, since clear sets every int and short to 0 and every string to empty.
   */
  public MediausageData() {
    clear();
  }

  /**
   * Copies every column from dataset through assign; a null dataset raises NullPointerException
   * with the message "DataSet to assign missing". String references are shared, but strings are
   * immutable, so the two rows stay independent.
   */
  public MediausageData(MediausageData dataset) {
    assign(dataset);
  }

  /**
   * Builds the copy with the copy constructor, so no CloneNotSupportedException can arise and the
   * return type is narrowed to MediausageData.
   */
  @Override
  public MediausageData clone() {
    return new MediausageData(this);
  }

  /**
   * Same value as numMediausageFields, 28, offered per instance for generic code.
   */
  public int numFields() {
    return FIELDINFO.length;
  }

  /**
   * Overwrites every column of this row with those of dataSetObj. assertIsWriteable runs before
   * the null and type checks, so those checks are reached only if it returns normally.
   */
  public void assign(AbstractDataSet dataSetObj) {
    assertIsWriteable();
    if (dataSetObj==null) {
      throw new NullPointerException("DataSet to assign missing");
    }
    // Because the class is final, only a MediausageData passes; any other DataSet subtype raises
    // IllegalArgumentException naming the class that was found.
    if (!(dataSetObj instanceof MediausageData)) {
      throw new IllegalArgumentException("Illegal parameter type (found/expected: "+
      dataSetObj.getClass().getName()+'/'+"MediausageData"+").");
    }
    MediausageData dataset = (MediausageData)dataSetObj;
    // Field-by-field copy. A column added to the class must also be added here and in clear, or
    // copies and cleared rows keep stale values in it.
    mediaKey               = dataset.mediaKey;              
    mediaName              = dataset.mediaName;             
    catKey                 = dataset.catKey;                
    catSpes                = dataset.catSpes;               
    catName                = dataset.catName;               
    catVarKey              = dataset.catVarKey;             
    catVarTypeName         = dataset.catVarTypeName;        
    eleKey                 = dataset.eleKey;                
    eleName                = dataset.eleName;               
    eleStatus              = dataset.eleStatus;             
    compKey                = dataset.compKey;               
    compName               = dataset.compName;              
    compType               = dataset.compType;              
    compPlcm               = dataset.compPlcm;              
    compElePageOfs         = dataset.compElePageOfs;        
    workPageFrom           = dataset.workPageFrom;          
    workPageTo             = dataset.workPageTo;            
    posNr                  = dataset.posNr;                 
    pagina                 = dataset.pagina;                
    cNr                    = dataset.cNr;                   
    logoKey                = dataset.logoKey;               
    logoName               = dataset.logoName;              
    logoVarKey             = dataset.logoVarKey;            
    logoVarName            = dataset.logoVarName;           
    compTmplKey            = dataset.compTmplKey;           
    compTmplName           = dataset.compTmplName;          
    docTmplKey             = dataset.docTmplKey;            
    docTmplName            = dataset.docTmplName;           
  }

  /**
   * The instance counterparts of the static FIELDINFO getters; they read the same array and fail
   * the same way on an out-of-range index.
   */
  @Override
  public int getFieldType(int nIdx) {
    return FIELDINFO[nIdx].getType();
  }

  public String getFieldName(int nIdx) {
    return FIELDINFO[nIdx].getField();
  }

  public int getFieldFlags(int nIdx) {
    return FIELDINFO[nIdx].getFlags();
  }

  public int getFieldLen(int nIdx) {
    return FIELDINFO[nIdx].getLength();
  }

  /**
   * Returns a fresh blank row of the same type, so generic code can create rows without knowing
   * this class.
   */
  @Override
  public MediausageData createDataSet() {
    return new MediausageData();
  }

  /**
   * Fixed table name, shared by every instance.
   */
  public String getTabName() {
    return "mediausage";
  }

  /**
   * Resets the row to the blank state that the no-argument constructor also produces; the empty
   * strings keep the string getters from returning null.
   */
  public void clear() {
    assertIsWriteable();
    mediaKey               = 0;
    mediaName              = "";
    catKey                 = 0;
    catSpes                = 0;
    catName                = "";
    catVarKey              = 0;
    catVarTypeName         = "";
    eleKey                 = 0;
    eleName                = "";
    eleStatus              = 0;
    compKey                = 0;
    compName               = "";
    compType               = 0;
    compPlcm               = 0;
    compElePageOfs         = 0;
    workPageFrom           = 0;
    workPageTo             = 0;
    posNr                  = 0;
    pagina                 = "";
    cNr                    = 0;
    logoKey                = 0;
    logoName               = "";
    logoVarKey             = 0;
    logoVarName            = "";
    compTmplKey            = 0;
    compTmplName           = "";
    docTmplKey             = 0;
    docTmplName            = "";
  }

  /**
   * Widens the result to int for both int and short columns, so it serves any numeric column. For
   * example, index 3 (catSpes) returns its short value as an int, while index 1 (mediaName) falls
   * through the switch. String indexes and out-of-range indexes both reach the
   * IllegalArgumentException carrying the DATASET_TYPE_MISMATCH text.
   */
  public int getNumericField(int nIdx) {
    switch (nIdx) {
      case  MEDIAUSAGE_MEDIAKEY_IDX        : return mediaKey;              
      case  MEDIAUSAGE_CATKEY_IDX          : return catKey;                
      case  MEDIAUSAGE_CATSPES_IDX         : return catSpes;               
      case  MEDIAUSAGE_CATVARKEY_IDX       : return catVarKey;             
      case  MEDIAUSAGE_ELEKEY_IDX          : return eleKey;                
      case  MEDIAUSAGE_ELESTATUS_IDX       : return eleStatus;             
      case  MEDIAUSAGE_COMPKEY_IDX         : return compKey;               
      case  MEDIAUSAGE_COMPTYPE_IDX        : return compType;              
      case  MEDIAUSAGE_COMPPLCM_IDX        : return compPlcm;              
      case  MEDIAUSAGE_COMPELEPAGEOFS_IDX  : return compElePageOfs;        
      case  MEDIAUSAGE_WORKPAGEFROM_IDX    : return workPageFrom;          
      case  MEDIAUSAGE_WORKPAGETO_IDX      : return workPageTo;            
      case  MEDIAUSAGE_POSNR_IDX           : return posNr;                 
      case  MEDIAUSAGE_CNR_IDX             : return cNr;                   
      case  MEDIAUSAGE_LOGOKEY_IDX         : return logoKey;               
      case  MEDIAUSAGE_LOGOVARKEY_IDX      : return logoVarKey;            
      case  MEDIAUSAGE_COMPTMPLKEY_IDX     : return compTmplKey;           
      case  MEDIAUSAGE_DOCTMPLKEY_IDX      : return docTmplKey;            
    }
    throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
  }

  /**
   * Accepts only the seven short columns: indexes 3, 9, 12, 13, 14, 17 and 19. An int column such
   * as index 0 throws here even though getNumericField would read it.
   */
  @Override
  public short getShortField(int nIdx) {
    switch (nIdx) {
      case  MEDIAUSAGE_CATSPES_IDX         : return catSpes;               
      case  MEDIAUSAGE_ELESTATUS_IDX       : return eleStatus;             
      case  MEDIAUSAGE_COMPTYPE_IDX        : return compType;              
      case  MEDIAUSAGE_COMPPLCM_IDX        : return compPlcm;              
      case  MEDIAUSAGE_COMPELEPAGEOFS_IDX  : return compElePageOfs;        
      case  MEDIAUSAGE_POSNR_IDX           : return posNr;                 
      case  MEDIAUSAGE_CNR_IDX             : return cNr;                   
    }
    throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
  }

  /**
   * assertIsWriteable runs before the switch. The default branch throws for int, String and
   * unknown indexes, and no field is changed in that case.
   */
  @Override
  public void setShortField(int nIdx, short value) {
    assertIsWriteable();
    switch (nIdx) {
      case  MEDIAUSAGE_CATSPES_IDX         : catSpes = value;
        break;
      case  MEDIAUSAGE_ELESTATUS_IDX       : eleStatus = value;
        break;
      case  MEDIAUSAGE_COMPTYPE_IDX        : compType = value;
        break;
      case  MEDIAUSAGE_COMPPLCM_IDX        : compPlcm = value;
        break;
      case  MEDIAUSAGE_COMPELEPAGEOFS_IDX  : compElePageOfs = value;
        break;
      case  MEDIAUSAGE_POSNR_IDX           : posNr = value;
        break;
      case  MEDIAUSAGE_CNR_IDX             : cNr = value;
        break;
      default                        : throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  /**
   * Covers exactly the eleven int columns and returns int despite its name. Short columns such as
   * index 3 throw here, so use getShortField or getNumericField for them.
   */
  @Override
  public int getLongField(int nIdx) {
    switch (nIdx) {
      case  MEDIAUSAGE_MEDIAKEY_IDX        : return mediaKey;              
      case  MEDIAUSAGE_CATKEY_IDX          : return catKey;                
      case  MEDIAUSAGE_CATVARKEY_IDX       : return catVarKey;             
      case  MEDIAUSAGE_ELEKEY_IDX          : return eleKey;                
      case  MEDIAUSAGE_COMPKEY_IDX         : return compKey;               
      case  MEDIAUSAGE_WORKPAGEFROM_IDX    : return workPageFrom;          
      case  MEDIAUSAGE_WORKPAGETO_IDX      : return workPageTo;            
      case  MEDIAUSAGE_LOGOKEY_IDX         : return logoKey;               
      case  MEDIAUSAGE_LOGOVARKEY_IDX      : return logoVarKey;            
      case  MEDIAUSAGE_COMPTMPLKEY_IDX     : return compTmplKey;           
      case  MEDIAUSAGE_DOCTMPLKEY_IDX      : return docTmplKey;            
    }
    throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
  }

  /**
   * Mirrors getLongField: the same eleven int indexes are writable, and every other index reaches
   * the default branch's IllegalArgumentException.
   */
  @Override
  public void setLongField(int nIdx, int value) {
    assertIsWriteable();
    switch (nIdx) {
      case  MEDIAUSAGE_MEDIAKEY_IDX        : mediaKey = value;
        break;
      case  MEDIAUSAGE_CATKEY_IDX          : catKey = value;
        break;
      case  MEDIAUSAGE_CATVARKEY_IDX       : catVarKey = value;
        break;
      case  MEDIAUSAGE_ELEKEY_IDX          : eleKey = value;
        break;
      case  MEDIAUSAGE_COMPKEY_IDX         : compKey = value;
        break;
      case  MEDIAUSAGE_WORKPAGEFROM_IDX    : workPageFrom = value;
        break;
      case  MEDIAUSAGE_WORKPAGETO_IDX      : workPageTo = value;
        break;
      case  MEDIAUSAGE_LOGOKEY_IDX         : logoKey = value;
        break;
      case  MEDIAUSAGE_LOGOVARKEY_IDX      : logoVarKey = value;
        break;
      case  MEDIAUSAGE_COMPTMPLKEY_IDX     : compTmplKey = value;
        break;
      case  MEDIAUSAGE_DOCTMPLKEY_IDX      : docTmplKey = value;
        break;
      default                        : throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  /**
   * Returns one of the ten String columns. Numeric indexes throw, so callers must pick the
   * accessor that matches the column's type.
   */
  @Override
  public String getStringField(int nIdx) {
    switch (nIdx) {
      case  MEDIAUSAGE_MEDIANAME_IDX       : return mediaName;             
      case  MEDIAUSAGE_CATNAME_IDX         : return catName;               
      case  MEDIAUSAGE_CATVARTYPENAME_IDX  : return catVarTypeName;        
      case  MEDIAUSAGE_ELENAME_IDX         : return eleName;               
      case  MEDIAUSAGE_COMPNAME_IDX        : return compName;              
      case  MEDIAUSAGE_PAGINA_IDX          : return pagina;                
      case  MEDIAUSAGE_LOGONAME_IDX        : return logoName;              
      case  MEDIAUSAGE_LOGOVARNAME_IDX     : return logoVarName;           
      case  MEDIAUSAGE_COMPTMPLNAME_IDX    : return compTmplName;          
      case  MEDIAUSAGE_DOCTMPLNAME_IDX     : return docTmplName;           
    }
    throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
  }

  /**
   * Here the writeability check comes before the null check, while the named string setters test
   * null first; the failure a caller sees for a null value can therefore differ between the two
   * routes.
   */
  @Override
  public void setStringField(int nIdx, String value) {
    assertIsWriteable();
    if (value==null) {
      throw new NullPointerException("Set method called with null value");
    }
    switch (nIdx) {
      case  MEDIAUSAGE_MEDIANAME_IDX       : mediaName = value;
        break;
      case  MEDIAUSAGE_CATNAME_IDX         : catName = value;
        break;
      case  MEDIAUSAGE_CATVARTYPENAME_IDX  : catVarTypeName = value;
        break;
      case  MEDIAUSAGE_ELENAME_IDX         : eleName = value;
        break;
      case  MEDIAUSAGE_COMPNAME_IDX        : compName = value;
        break;
      case  MEDIAUSAGE_PAGINA_IDX          : pagina = value;
        break;
      case  MEDIAUSAGE_LOGONAME_IDX        : logoName = value;
        break;
      case  MEDIAUSAGE_LOGOVARNAME_IDX     : logoVarName = value;
        break;
      case  MEDIAUSAGE_COMPTMPLNAME_IDX    : compTmplName = value;
        break;
      case  MEDIAUSAGE_DOCTMPLNAME_IDX     : docTmplName = value;
        break;
      default                        : throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  /**
   * Returns null because the class declares no key columns, so callers get null instead of a key
   * object.
   */
  @Override
  public DataSetKey createKeyObj() {
    return null;
  }

  /**
   * Returns the shared empty KEYLIST, so the caller receives zero key indexes.
   */
  public int[] getKeyList() {
    return KEYLIST;
  }

  /**
   * Named accessors skip the index switch. Int and short setters like this one only check
   * writeability and accept any value of their type.
   */
  public void setMediaKey(int value) {
    assertIsWriteable();
    mediaKey = value;
  }

  public int getMediaKey() {
    return mediaKey;
  }

  /**
   * Tests for null before assertIsWriteable, so a null value raises NullPointerException whatever
   * the row's write state. Every other named string setter below follows the same order.
   */
  public void setMediaName(String value) throws NullPointerException {
    if (value==null) {
      throw new NullPointerException("Set method called with null value");
    }
    assertIsWriteable();
    mediaName = value;
  }

  public String getMediaName() {
    return mediaName;
  }

  public void setCatKey(int value) {
    assertIsWriteable();
    catKey = value;
  }

  public int getCatKey() {
    return catKey;
  }

  public void setCatSpes(short value) {
    assertIsWriteable();
    catSpes = value;
  }

  public short getCatSpes() {
    return catSpes;
  }

  public void setCatName(String value) throws NullPointerException {
    if (value==null) {
      throw new NullPointerException("Set method called with null value");
    }
    assertIsWriteable();
    catName = value;
  }

  public String getCatName() {
    return catName;
  }

  public void setCatVarKey(int value) {
    assertIsWriteable();
    catVarKey = value;
  }

  public int getCatVarKey() {
    return catVarKey;
  }

  public void setCatVarTypeName(String value) throws NullPointerException {
    if (value==null) {
      throw new NullPointerException("Set method called with null value");
    }
    assertIsWriteable();
    catVarTypeName = value;
  }

  public String getCatVarTypeName() {
    return catVarTypeName;
  }

  public void setEleKey(int value) {
    assertIsWriteable();
    eleKey = value;
  }

  public int getEleKey() {
    return eleKey;
  }

  public void setEleName(String value) throws NullPointerException {
    if (value==null) {
      throw new NullPointerException("Set method called with null value");
    }
    assertIsWriteable();
    eleName = value;
  }

  public String getEleName() {
    return eleName;
  }

  public void setEleStatus(short value) {
    assertIsWriteable();
    eleStatus = value;
  }

  public short getEleStatus() {
    return eleStatus;
  }

  public void setCompKey(int value) {
    assertIsWriteable();
    compKey = value;
  }

  public int getCompKey() {
    return compKey;
  }

  public void setCompName(String value) throws NullPointerException {
    if (value==null) {
      throw new NullPointerException("Set method called with null value");
    }
    assertIsWriteable();
    compName = value;
  }

  public String getCompName() {
    return compName;
  }

  public void setCompType(short value) {
    assertIsWriteable();
    compType = value;
  }

  public short getCompType() {
    return compType;
  }

  public void setCompPlcm(short value) {
    assertIsWriteable();
    compPlcm = value;
  }

  public short getCompPlcm() {
    return compPlcm;
  }

  public void setCompElePageOfs(short value) {
    assertIsWriteable();
    compElePageOfs = value;
  }

  public short getCompElePageOfs() {
    return compElePageOfs;
  }

  /**
   * Nothing ties workPageFrom to workPageTo, so either may be set to any int, including a value
   * above or below the other.
   */
  public void setWorkPageFrom(int value) {
    assertIsWriteable();
    workPageFrom = value;
  }

  public int getWorkPageFrom() {
    return workPageFrom;
  }

  public void setWorkPageTo(int value) {
    assertIsWriteable();
    workPageTo = value;
  }

  public int getWorkPageTo() {
    return workPageTo;
  }

  /**
   * Takes a short, so callers holding an int must narrow it. Values outside the short range wrap
   * instead of raising an error.
   */
  public void setPosNr(short value) {
    assertIsWriteable();
    posNr = value;
  }

  public short getPosNr() {
    return posNr;
  }

  public void setPagina(String value) throws NullPointerException {
    if (value==null) {
      throw new NullPointerException("Set method called with null value");
    }
    assertIsWriteable();
    pagina = value;
  }

  public String getPagina() {
    return pagina;
  }

  public void setCNr(short value) {
    assertIsWriteable();
    cNr = value;
  }

  public short getCNr() {
    return cNr;
  }

  public void setLogoKey(int value) {
    assertIsWriteable();
    logoKey = value;
  }

  public int getLogoKey() {
    return logoKey;
  }

  public void setLogoName(String value) throws NullPointerException {
    if (value==null) {
      throw new NullPointerException("Set method called with null value");
    }
    assertIsWriteable();
    logoName = value;
  }

  public String getLogoName() {
    return logoName;
  }

  public void setLogoVarKey(int value) {
    assertIsWriteable();
    logoVarKey = value;
  }

  public int getLogoVarKey() {
    return logoVarKey;
  }

  public void setLogoVarName(String value) throws NullPointerException {
    if (value==null) {
      throw new NullPointerException("Set method called with null value");
    }
    assertIsWriteable();
    logoVarName = value;
  }

  public String getLogoVarName() {
    return logoVarName;
  }

  public void setCompTmplKey(int value) {
    assertIsWriteable();
    compTmplKey = value;
  }

  public int getCompTmplKey() {
    return compTmplKey;
  }

  public void setCompTmplName(String value) throws NullPointerException {
    if (value==null) {
      throw new NullPointerException("Set method called with null value");
    }
    assertIsWriteable();
    compTmplName = value;
  }

  public String getCompTmplName() {
    return compTmplName;
  }

  public void setDocTmplKey(int value) {
    assertIsWriteable();
    docTmplKey = value;
  }

  public int getDocTmplKey() {
    return docTmplKey;
  }

  /**
   * The last String column, index 27, which closes FIELDINFO. A new column would take index 28 and
   * need entries in FIELDINFO, the _IDX constants, the typed switches, assign and clear.
   */
  public void setDocTmplName(String value) throws NullPointerException {
    if (value==null) {
      throw new NullPointerException("Set method called with null value");
    }
    assertIsWriteable();
    docTmplName = value;
  }

  public String getDocTmplName() {
    return docTmplName;
  }

}
