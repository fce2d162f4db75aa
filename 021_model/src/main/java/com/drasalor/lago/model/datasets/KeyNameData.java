/*
 * Holds one record of the KeyName table: an int key _nKey at index 0 and a string _aName at index
 * 1. The private FIELDINFO array feeds both the static lookup helpers and the instance metadata
 * methods, so both report the same types, names and lengths. Every mutator calls the inherited
 * assertIsWriteable, and the string setters reject null, so _aName stays non-null along the paths
 * shown. createKeyObj turns the record's key into a KeyNameKeyObj, and hashCode and getCMHash
 * depend only on _nKey.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHashable;

public final class KeyNameData extends DataSet implements Cloneable,CMHashable
{

 public static final int  KEYNAME__NKEY_IDX = 0;
 public static final int  KEYNAME__ANAME_IDX = 1;
 
 
 /**
  * Entry order must match the index constants: position 0 describes _nKey and position 1 describes
  * _aName.
  */
 private static final FieldInfo[] FIELDINFO =
 {
   new FieldInfo(1,2,"_nKey",0), 
   new FieldInfo(2,14,"_aName", 250)
 };
 
 
 /**
  * The static helpers index FIELDINFO directly, so an index outside 0 and 1 throws
  * ArrayIndexOutOfBoundsException rather than IllegalArgumentException.
  */
 public static int  getKeyNameFieldLength(final int nIdx)
 {
   return FIELDINFO[nIdx].getLength();
 }
 
 
 public static String getKeyNameFieldName(final int nIdx)
 {
   return FIELDINFO[nIdx].getField();
 }
 
 
 public static int  getKeyNameFieldType(final int nIdx)
 {
   return FIELDINFO[nIdx].getType();
 }
 
 
 public static int  getKeyNameFieldFlags(final int nIdx)
 {
   return FIELDINFO[nIdx].getFlags();
 }
 
 
 public static int numKeyNameFields()
 {
   return FIELDINFO.length;
 }
 
 
 /**
  * Maps a field name to its index by linear search, e.g. "_aName" returns 1; a null or unknown
  * name throws IllegalArgumentException.
  */
 public static int findKeyNameField(final String name)
 {
  if(name != null) 
   {
     final int nCount = numKeyNameFields();
     for(int nIdx = 0; nIdx < nCount; nIdx++)
     {
       if(name.equals(getKeyNameFieldName(nIdx)))
       {
         return nIdx;
       }
     }
   }
   throw new IllegalArgumentException("Illegal field name: " + name);
 }
 
 
 private static final int[] KEYLIST = { KEYNAME__NKEY_IDX };
 
 
 private int    _nKey;
 private String _aName;   // Max Size: 250
 
 
 public KeyNameData()
 {
   clear();
 }
 
 
 public KeyNameData(KeyNameData dataset)
 {
   assign(dataset);
 }
 
 
 private final int smear(int hashCode)
 {
   final int shr20 = hashCode >>> 20;
   final int shr12 = hashCode >>> 12;
   hashCode ^= shr20 ^ shr12;
   final int shr7  = hashCode >>> 7;
   final int shr4  = hashCode >>> 4;
   return hashCode ^ shr7 ^ shr4 ;
 }

 
 /**
  * Only the key takes part, so records that differ only in _aName hash alike.
  */
 @Override
 public int hashCode()
 {
   return this.smear(_nKey<<0);
 }
 
 
 public int getCMHash()
 {
   return _nKey;
 }
 
 
 @Override
 public KeyNameData clone()
 {
   return new KeyNameData(this);
 }
 
 
 public int numFields()
 {
   return FIELDINFO.length;
 }
 
 
 /**
  * Copies both fields after the writability check; null throws NullPointerException and any other
  * dataset type throws IllegalArgumentException naming the class found.
  */
 public void assign (final AbstractDataSet dataSetObj)
 {
   assertIsWriteable();
   if(dataSetObj == null)
   {
    throw new NullPointerException("DataSet to assign missing");
   }
   if(!(dataSetObj instanceof KeyNameData))
   {
     throw new IllegalArgumentException("Illegal parameter type (found/expected: "+dataSetObj.getClass().getName()+'/'+"KeyNameData"+")."); 
   }
   final KeyNameData dataset = (KeyNameData)dataSetObj;
   _nKey                   = dataset._nKey;
   _aName                  = dataset._aName;
 }
 
 
 @Override
 public int getFieldType(final int nIdx)
 {
   return FIELDINFO[nIdx].getType();
 }
 
 
 public String getFieldName(final int nIdx)
 {
   return FIELDINFO[nIdx].getField();
 }
 
 
 public int getFieldFlags(final int nIdx)
 {
   return FIELDINFO[nIdx].getFlags();
 }
 
 
 public  int getFieldLen (final int nIdx)
 {
   return FIELDINFO[nIdx].getLength();
 }
 
 
 @Override
 public KeyNameData createDataSet()
 {
   return new KeyNameData();
 }
 
 
 public  String getTabName()
 {
   return "KeyName";
 }
 

 
 /**
  * Writability is checked before either field is reset.
  */
 public void clear()
 {
   assertIsWriteable();
   
   _nKey = 0;
   _aName = "";
 }
 
 
 /**
  * Only the key is numeric here; index 1 throws even though it is a valid field index, and
  * getStringField accepts only index 1.
  */
 public int getNumericField(int nIdx)
 {
  switch (nIdx)
  { 
    case KEYNAME__NKEY_IDX : return _nKey;
  }
  throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
 }
 
 
 @Override
 public int getLongField(final int nIdx)
 { 
  switch (nIdx)
  { 
    case KEYNAME__NKEY_IDX : return _nKey;
  }
  throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
 }
 
 
 @Override
 public void setLongField(final int nIdx, final int value)
 {
  assertIsWriteable();
  switch (nIdx)
  { 
    case KEYNAME__NKEY_IDX  :  { _nKey = (int)value; return; }
  }
  throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
 }

 
 @Override
 public String getStringField(final int nIdx)
 {
  switch (nIdx)
  { 
    case KEYNAME__ANAME_IDX  :  
                         return _aName;
  }
  throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
 }
 
 
 /**
  * Checks writability, then rejects null before looking at the index, so a null value with a bad
  * index throws NullPointerException instead of IllegalArgumentException.
  */
 @Override
 public void setStringField(final int nIdx,final String value)
 {
  assertIsWriteable();
  if(value == null)
  {
    throw new NullPointerException("Set method called with null value");
  }
  switch (nIdx)
  { 
    case KEYNAME__ANAME_IDX  : { _aName = value; return; }
  }
  throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
 }
 
 
 /**
  * Builds the key from the current _nKey, so later changes to this record do not affect the
  * returned key.
  */
 @Override
 public KeyNameKeyObj createKeyObj()
 {
  return new KeyNameKeyObj(_nKey);
 }
 
 
 public int[] getKeyList()
 {
   return KEYLIST;
 }

 // **************
 // * Properties *
 // **************
 
 // _nKey : the key of the table
 public void set_nKey(int value)
 {
  assertIsWriteable();
   this._nKey = (value);
  
 }
 public  int  get_nKey()
 {
   return _nKey;
 }
 
 
 // _aName
 public void set_aName(final String value)
     throws NullPointerException
 {
   if(value == null)
   {
     throw new NullPointerException("Set method called with null value");
   }
   assertIsWriteable();
    this._aName = value;
  }
   public String  get_aName ()
 {
   return _aName;
 }

 
 
} // KeyName Ende
