/*
 * Key-only counterpart of UcnData for the "ucn" table. It holds ucnuntkeyi, ucnsecc and ucntagc
 * with the same indexes 0 to 2 and the same field metadata, without the ucnvalc field. Its setters
 * and index-based accessors record changed indexes in modifiedFields and optional conditions in
 * fieldConditions, and assign, the copy constructor and clone carry those along. toUcnKeyObj
 * builds a key from three strings by parsing the first as an int.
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

import java.util.Objects;

public final class UcnKeyObj extends DataSetKey implements Cloneable, CMHashable {

private static final long serialVersionUID = 1L;
  // index constants for access by index
  public static final int UCN_UCNUNTKEYI_IDX = 0;
  public static final int UCN_UCNSECC_IDX = 1;
  public static final int UCN_UCNTAGC_IDX = 2;
  public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
          new FieldInfo(UCN_UCNUNTKEYI_IDX, 9, 2, "ucnuntkeyi", 0, 0),
          new FieldInfo(UCN_UCNSECC_IDX, 1, 14, "ucnsecc", 40, 0),
          new FieldInfo(UCN_UCNTAGC_IDX, 1, 14, "ucntagc", 40, 0)
  };
  public static final TableInfo TABLEINFO = 
          new TableInfo("ucn", FIELDINFO, 0);
  /**
   * Every field is a key field; this array is shared by all instances through getKeyList.
   */
  private static final int[] KEYLIST = new int[] {UCN_UCNUNTKEYI_IDX, UCN_UCNSECC_IDX, UCN_UCNTAGC_IDX };

private int ucnuntkeyi;
private String ucnsecc;
private String ucntagc;

public UcnKeyObj(){
clear();
}

/**
 * Marks all three indexes as modified, so a key built this way reports every field as set.
 */
public UcnKeyObj( int p_ucnuntkeyi, String p_ucnsecc, String p_ucntagc){
clear();
this.ucnuntkeyi = p_ucnuntkeyi;
this.ucnsecc = p_ucnsecc;
this.ucntagc = p_ucntagc;
modifiedFields.add(UCN_UCNUNTKEYI_IDX);
modifiedFields.add(UCN_UCNSECC_IDX);
modifiedFields.add(UCN_UCNTAGC_IDX);
}

public UcnKeyObj(UcnKeyObj dataset) {
super();
this.assign(dataset);
}

@Override
public UcnKeyObj clone() {
 return new UcnKeyObj(this);
}

/**
 * Returns an empty UcnData that does not hold this key's values; UcnData(UcnKeyObj) builds a row
 * from a key instead.
 */
public  UcnData createReferencedDataSet(){
return new UcnData();
}

@Override
public int numFields(){
 return 3;
}

@Override
public  int getFieldType(int nIdx ){
  return FIELDINFO[nIdx].getType();
 }

@Override
public  String getFieldName(int nIdx ){
  return FIELDINFO[nIdx].getField();
 }

@Override 
public  int getFieldFlags(int nIdx ){
  return FIELDINFO[nIdx].getFlags();
 }

@Override
public  int getFieldLen(int nIdx ){
  return FIELDINFO[nIdx].getLength();
 }

@Override
public  UcnKeyObj createDataSet(){
return new UcnKeyObj();
}

@Override
public  String getTabName(){
return TABLEINFO.getTable();
}

@Override
public  FieldInfo[] getFieldInfoArr(){
return FIELDINFO;
}

@Override
public  TableInfo getTableInfo(){
return TABLEINFO;
}

@Override
public  TableRefInfo[] getTableRefInfo(){
return new TableRefInfo[0];
} 

@Override
public  void assign(AbstractDataSet value){
SafeGuard.notNull(value, "DataSet to assign missing");

if(value instanceof UcnKeyObj) {

  UcnKeyObj dataset = (UcnKeyObj) value;
  this.ucnuntkeyi = dataset.ucnuntkeyi;
  this.ucnsecc = dataset.ucnsecc;
  this.ucntagc = dataset.ucntagc;
  this.modifiedFields.clear();
  if(dataset.getModifiedFields() != null) {
    this.modifiedFields.addAll(dataset.getModifiedFields());
  }
  this.fieldConditions.clear();
  if(dataset.getFieldConditions() != null) {
    this.fieldConditions.putAll(dataset.getFieldConditions());
  }
  this.notBindableFields.clear();
  if(dataset.getNotBindableFields() != null) {
    this.notBindableFields.addAll(dataset.getNotBindableFields());
  }

	}
	else throw new IllegalArgumentException("Expected UcnKeyObj");
}

 @Override
 public  void clear(){
 this.modifiedFields.clear();
 this.ucnuntkeyi = 0;
this.ucnsecc = "";
this.ucntagc = "";
 }

 @Override
 public boolean equals(Object value) {
	if(this == value) {
		return true;
	}
	if(value instanceof UcnKeyObj) {
		UcnKeyObj other = (UcnKeyObj) value;
		return ucnuntkeyi == other.ucnuntkeyi &&
				Objects.equals(ucnsecc, other.ucnsecc) &&
				Objects.equals(ucntagc, other.ucntagc);
	}
	return false;
}

 private final int smear(int hashCode) {
		hashCode ^= hashCode >>> 20 ^ hashCode >>> 12;
		return hashCode ^ hashCode >>> 7 ^ hashCode >>> 4;
	}

 @Override
 public int hashCode() {
	 return smear(ucnuntkeyi ^ ucnsecc.hashCode() << 10 ^ ucntagc.hashCode() << 21);
 }

 @Override
 public int getCMHash() {
	 return ucnuntkeyi;
 }

public int getUcnuntkeyi(){
return this.ucnuntkeyi;
}

public String getUcnsecc(){
return this.ucnsecc;
}

public String getUcntagc(){
return this.ucntagc;
}

@Override
public  int getLongField(int nIdx){
switch(nIdx) {

case 0:
return this.ucnuntkeyi;
default:
throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());}
}

@Override
public  void setLongField(int nIdx, int value){

switch(nIdx) {

case 0:
this.ucnuntkeyi = value;

this.modifiedFields.add(nIdx);
break;

  default:
throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
}
}

@Override
public  String getStringField(int nIdx){
String retval;
switch(nIdx) {

case 1:
retval =  this.ucnsecc;
break;case 2:
retval =  this.ucntagc;
break;default:
throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());}
return retval;
}

@Override
public  void setStringField(int nIdx, String value){

SafeGuard.notNull(value, "Set method called with null value");
switch(nIdx) {

case 1:
this.ucnsecc = value;

  break;
case 2:
this.ucntagc = value;

  break;

  default:
throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
}
this.modifiedFields.add(nIdx);
}

public  int getNumericField(int nIdx){
switch(nIdx) {

case 0:
return this.ucnuntkeyi;
default:
throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
}
}

@Override
public  int[] getKeyList(){
    return KEYLIST;
}

public  void setUcnuntkeyi(int value){
this.ucnuntkeyi = value;
this.modifiedFields.add(UCN_UCNUNTKEYI_IDX);
}

public void setUcnuntkeyi(int value , ConditionEnum condition){
setUcnuntkeyi(value);
this.fieldConditions.put(UCN_UCNUNTKEYI_IDX, condition);
}

public  void setUcnsecc(String value){
SafeGuard.notNull(value, "Set method called with null value");
this.ucnsecc = value;
this.modifiedFields.add(UCN_UCNSECC_IDX);
}

public void setUcnsecc(String value , ConditionEnum condition){
setUcnsecc(value);
this.fieldConditions.put(UCN_UCNSECC_IDX, condition);
}

public  void setUcntagc(String value){
SafeGuard.notNull(value, "Set method called with null value");
this.ucntagc = value;
this.modifiedFields.add(UCN_UCNTAGC_IDX);
}

public void setUcntagc(String value , ConditionEnum condition){
setUcntagc(value);
this.fieldConditions.put(UCN_UCNTAGC_IDX, condition);
}

/**
 * Integer.parseInt throws NumberFormatException for a null or non-numeric first argument. For
 * example, ("42", "A", "B") gives key 42, "A", "B" with all three fields marked modified.
 */
public static UcnKeyObj toUcnKeyObj(String ucnuntkeyi, String ucnsecc, String ucntagc){
return new UcnKeyObj(Integer.parseInt(ucnuntkeyi), ucnsecc, ucntagc);

}
}
