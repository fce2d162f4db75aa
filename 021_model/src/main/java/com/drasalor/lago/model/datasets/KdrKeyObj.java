/*
 * Represents the key of the table named by TABLEINFO: a single int field, kdrkeyi, at index 0,
 * with KdrData as the record type that createReferencedDataSet builds. Field metadata comes from
 * the static FIELDINFO array, and callers reach the value through the typed getter and setters or
 * through the index-based getLongField, setLongField and getNumericField. Each setter records
 * index 0 in the inherited modifiedFields set, the condition overload also stores a ConditionEnum,
 * and assign copies this bookkeeping along with the value. Equality and both hashes depend only on
 * kdrkeyi.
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

public final class KdrKeyObj extends DataSetKey implements Cloneable,CMHashable
{
private static final long serialVersionUID = 1L;
public static final int  KDR_KDRKEYI_IDX = 0;
 
 /**
  * Holds one entry whose first argument is KDR_KDRKEYI_IDX, so the index-based accessors and the
  * field metadata agree; numFields therefore returns 1.
  */
 public static final FieldInfo[]      FIELDINFO =
 {
   new FieldInfo(KDR_KDRKEYI_IDX,1,2,"kdrkeyi",0,0)
 };
 
 public static final TableInfo TABLEINFO = new TableInfo("kdr",FIELDINFO,0);
 

 /**
  * Lists the field indexes that form the key; getKeyList returns this same array on each call.
  */
 private static final int[] KEYLIST = {
   KDR_KDRKEYI_IDX
 };
 private int kdrkeyi;

 
 public KdrKeyObj()
 {
   clear();
 }
 
 /**
  * Unlike the no-arg constructor, this marks index 0 as modified, so a key built from a value
  * reports its field as set.
  */
 public KdrKeyObj(int kdrkeyi)
 {
    clear();
    this.kdrkeyi = kdrkeyi;
    modifiedFields.add(KDR_KDRKEYI_IDX);
 }

 
 public KdrKeyObj(KdrKeyObj dataset)
 {
   assign(dataset);
 }
 
 
 @Override
 public KdrKeyObj clone()
 {
   return new KdrKeyObj(this);
 }
 
 @Override 
 public KdrData createReferencedDataSet()
 {
    return new KdrData();
 }
 
 
 public int numFields()
 {
   return FIELDINFO.length;
 }
 
 
 public int getFieldType(int nIdx)
 {
   return FIELDINFO[nIdx].getType();
 }
 
 
 public String getFieldName(int nIdx)
 {
   return FIELDINFO[nIdx].getField();
 }
 
 
 public int getFieldFlags(int nIdx)
 {
   return FIELDINFO[nIdx].getFlags();
 }
 
 
 public int getFieldLen(int nIdx)
 {
   return FIELDINFO[nIdx].getLength();
 }
 
 
 @Override
public KdrKeyObj createDataSet()
 {
   return new KdrKeyObj();
 }
 
 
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
   return new TableRefInfo[0];
 }
 
 
 /**
  * Copies the value, then replaces the modified-field, condition and non-bindable sets with those
  * of the source, skipping any source set that is null; any other AbstractDataSet type throws
  * IllegalArgumentException.
  */
 public void assign(AbstractDataSet value)
 {
   SafeGuard.notNull(value,"DataSet to assign missing");
   if(value instanceof KdrKeyObj)
   {
     final KdrKeyObj dataset = (KdrKeyObj) value;
     this.kdrkeyi          = dataset.kdrkeyi;
     modifiedFields.clear();
     if(dataset.getModifiedFields() != null)
     {
      modifiedFields.addAll(dataset.getModifiedFields());
     }
     fieldConditions.clear();
     if(dataset.getFieldConditions() != null)
     {
       fieldConditions.putAll(dataset.getFieldConditions());
     }
     notBindableFields.clear();
     if(dataset.getNotBindableFields() != null)
     {
       notBindableFields.addAll(dataset.getNotBindableFields());
     }
   }
   else
   {
     throw new IllegalArgumentException ("Expected KdrKeyObj");
   }   
 }
 
 
 /**
  * Resets the value and the modified-field set only; field conditions and non-bindable fields are
  * left as they were.
  */
 @Override
 public void clear()
 {
   modifiedFields.clear();
   kdrkeyi          = 0;
 }
 
 
 @Override
 public boolean equals(Object value)
   { 
 if (this == value)
 { return true; }
 if (value instanceof KdrKeyObj)
 {   
 final KdrKeyObj other = (KdrKeyObj)value;
 return  
 this.kdrkeyi == other.kdrkeyi   
 ;   
 }
 else
 {
   return false;
 }
   }
 
 
 /**
  * Spreads high bits downward. Example: 4096 gives 4096 ^ 0 ^ 1 = 4097, then 4097 ^ 32 ^ 256 =
  * 4385.
  */
 private final int smear(int hashCode)
 {
    hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
    return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
 }
 
 
 @Override
 public int hashCode()
 {
   return smear(kdrkeyi);
 }
 
 /**
  * Returns the raw key, without the smearing that hashCode applies.
  */
 public int getCMHash()
 {
   return kdrkeyi;
 }
 
 
 
 public int getLongField(int nIdx)
    { 
     switch (nIdx)
     { 
       case KDR_KDRKEYI_IDX     : return kdrkeyi;
     }
     throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    
    
    /**
     * Only index 0 is accepted; storing a value also marks that index as modified, and any other
     * index throws.
     */
    public void setLongField(int nIdx, int value)
    { 
     switch (nIdx)
     { 
       case KDR_KDRKEYI_IDX     :  { kdrkeyi = (int)value;
                           modifiedFields.add(nIdx);
                           return;
                         }
     }
     throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    
    @Override
    public int getNumericField(int nIdx)
    { 
     switch (nIdx)
     { 
       case KDR_KDRKEYI_IDX     : return (int)kdrkeyi;
     }
     throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
 
 public int[] getKeyList()
 {
   return KEYLIST;
 }
 
 
 public void setKdrkeyi(int value)
 {
   kdrkeyi = value;
   modifiedFields.add(KDR_KDRKEYI_IDX);
 }
 
 
 public int getKdrkeyi()
 {
   return kdrkeyi;
 }
 /**
  * Sets the value through setKdrkeyi, so the field is marked modified, then stores the condition
  * under index 0.
  */
 public void setKdrkeyi(int value,ConditionEnum condition)
 {
   setKdrkeyi(value);
   fieldConditions.put(KDR_KDRKEYI_IDX,condition);
 }
 
 
 /**
  * Integer.parseInt throws NumberFormatException for null or non-numeric text, e.g. "42" yields a
  * key of 42 with its field marked modified.
  */
 public static KdrKeyObj toKdrKeyObj(String aKdrKey)
 {
   return new KdrKeyObj(Integer.parseInt(aKdrKey));
 }
 
 } // endof class KdrKeyObj
