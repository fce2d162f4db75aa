/*
 * Holds one row of the "ucn" table as four fields: the int ucnuntkeyi, then the strings ucnsecc,
 * ucntagc and ucnvalc. The first three make up the key list. Each setter records its field index
 * in the inherited modifiedFields set. The condition overloads also store a ConditionEnum in
 * fieldConditions, and assign copies both sets, which makes the copy constructor and clone carry
 * them along. Fields are reached either through named accessors or by index, where 0 is the only
 * int field and 1 to 3 are strings. createKeyObj pulls the three key values into a UcnKeyObj, and
 * the nested Builder edits a private clone.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.dataset.TableInfo;
import com.drasalor.common.tools.dataset.TableRefInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.ConditionEnum;

import java.util.Objects;

public final class UcnData extends DataSet implements Cloneable, CMHashable {

private static final long serialVersionUID = 1L;
  // index constants for access by index
  public static final int UCN_UCNUNTKEYI_IDX = 0;
  public static final int UCN_UCNSECC_IDX = 1;
  public static final int UCN_UCNTAGC_IDX = 2;
  public static final int UCN_UCNVALC_IDX = 3;
  public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
          new FieldInfo(UCN_UCNUNTKEYI_IDX, 9, 2, "ucnuntkeyi", 0, 0),
          new FieldInfo(UCN_UCNSECC_IDX, 1, 14, "ucnsecc", 40, 0),
          new FieldInfo(UCN_UCNTAGC_IDX, 1, 14, "ucntagc", 40, 0),
          new FieldInfo(UCN_UCNVALC_IDX, 0, 14, "ucnvalc", 2000, 0)
  };
  public static final TableInfo TABLEINFO = 
          new TableInfo("ucn", FIELDINFO, 0);
  /**
   * getKeyList hands out this same array, so every instance shares it.
   */
  private static final int[] KEYLIST = new int[] {UCN_UCNUNTKEYI_IDX, UCN_UCNSECC_IDX, UCN_UCNTAGC_IDX };

private int ucnuntkeyi;
private String ucnsecc;
private String ucntagc;
private String ucnvalc;

/**
 * clear() leaves 0, three empty strings and no modified fields, so a fresh row never holds null
 * strings.
 */
public UcnData(){
clear();
}

/**
 * Copies the three key values and then marks exactly the key-list indexes 0, 1 and 2 as modified;
 * ucnvalc stays "" and unmarked.
 */
public UcnData(UcnKeyObj key) {
super();
clear();
this.ucnuntkeyi = key.getUcnuntkeyi();
this.ucnsecc = key.getUcnsecc();
this.ucntagc = key.getUcntagc();
modifiedFields.clear();
for(int field : this.getKeyList()) {
	modifiedFields.add(field);
}
}

/**
 * Gives the same result as the key-object constructor, built from raw values: all three key
 * indexes are marked modified and ucnvalc is "".
 */
public UcnData( int p_ucnuntkeyi, String p_ucnsecc, String p_ucntagc){
clear();
this.ucnuntkeyi = p_ucnuntkeyi;
this.ucnsecc = p_ucnsecc;
this.ucntagc = p_ucntagc;
modifiedFields.add(UCN_UCNUNTKEYI_IDX);
modifiedFields.add(UCN_UCNSECC_IDX);
modifiedFields.add(UCN_UCNTAGC_IDX);
}

/**
 * All state, including modified fields, conditions and not-bindable fields, comes from assign, so
 * a null source is rejected there.
 */
public UcnData(UcnData dataset) {
super();
this.assign(dataset);
}

@Override
public UcnData clone() {
 return new UcnData(this);
}

/**
 * Matches FIELDINFO.length and numFields(); valid indexes are 0 to 3.
 */
public static int numUcnFields(){
 return 4;
}

/**
 * An index outside 0 to 3 raises ArrayIndexOutOfBoundsException from the array access, not a
 * dataset error.
 */
public static  int getUcnFieldType(int nIdx ){
  return FIELDINFO[nIdx].getType();
 }

public static  String getUcnFieldName(int nIdx ){
  return FIELDINFO[nIdx].getField();
 }

public static int getUcnFieldFlags(int nIdx ){
  return FIELDINFO[nIdx].getFlags();
 }

public static int getUcnFieldLength(int nIdx ){
  return FIELDINFO[nIdx].getLength();
 }

/**
 * indexOf reports an unknown name as -1, and that becomes an IllegalArgumentException here, so any
 * returned value is a real field index.
 */
public static int findUcnField(String fieldName) {
	int retval = AbstractDataSet.indexOf(UcnData.class, fieldName);
	if(retval != -1) {
		return retval;
	}
	else {
      throw new IllegalArgumentException("Illegal field name: " + fieldName);	
	}
	
}

@Override
public int numFields(){
 return 4;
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
public  UcnData createDataSet(){
return new UcnData();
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
// The single reference, from ucnuntkeyi to UntData, is declared in UcnDataRef.
return UcnDataRef.TABLEREFINFO;
}

/**
 * Overwrites all four values and replaces the three tracking collections with the source's
 * contents. A source collection that is null leaves the matching one here empty, and a value of
 * any other dataset type throws.
 */
@Override
public  void assign(AbstractDataSet value){
SafeGuard.notNull(value, "DataSet to assign missing");

if(value instanceof UcnData) {

  UcnData dataset = (UcnData) value;
  this.ucnuntkeyi = dataset.ucnuntkeyi;
  this.ucnsecc = dataset.ucnsecc;
  this.ucntagc = dataset.ucntagc;
  this.ucnvalc = dataset.ucnvalc;
  // Clearing before copying makes the result mirror the source instead of merging with this
  // instance's earlier changes.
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
	else throw new IllegalArgumentException("Expected UcnData");
}

 @Override
 public  void clear(){
 this.modifiedFields.clear();
 this.ucnuntkeyi = 0;
this.ucnsecc = "";
this.ucntagc = "";
this.ucnvalc = "";
 }

 @Override
 public boolean equals(Object value) {
	if(this == value) {
		return true;
	}
	if(value instanceof UcnData) {
		UcnData other = (UcnData) value;
		return ucnuntkeyi == other.ucnuntkeyi &&
				Objects.equals(ucnsecc, other.ucnsecc) &&
				Objects.equals(ucntagc, other.ucntagc) &&
				Objects.equals(ucnvalc, other.ucnvalc);
	}
	return false;
}

 /**
  * Folds high bits down with unsigned shifts. For 1<<20 (1048576), the first step gives
  * 1048576^1^256 = 1048833, and the second XORs in 8194 and 65552, returning 1122579.
  */
 private final int smear(int hashCode) {
		hashCode ^= hashCode >>> 20 ^ hashCode >>> 12;
		return hashCode ^ hashCode >>> 7 ^ hashCode >>> 4;
	}

 @Override
 public int hashCode() {
	 // Shift binds tighter than XOR, so this is ucnuntkeyi ^ (secc hash << 10) ^ (tag hash << 21).
	 // ucnvalc is left out, which still fits equals because equal rows have equal keys.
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

public String getUcnvalc(){
return this.ucnvalc;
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
assertIsWriteable();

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
break;case 3:
retval =  this.ucnvalc;
break;default:
throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());}
return retval;
}

@Override
public  void setStringField(int nIdx, String value){
assertIsWriteable();

SafeGuard.notNull(value, "Set method called with null value");
switch(nIdx) {

case 1:
this.ucnsecc = value;

  break;
case 2:
this.ucntagc = value;

  break;
case 3:
this.ucnvalc = value;

  break;

  default:
throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
}
this.modifiedFields.add(nIdx);
}

/**
 * Gives the same result as getLongField for index 0.
 */
public  int getNumericField(int nIdx){
switch(nIdx) {

case 0:
return this.ucnuntkeyi;
default:
throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
}
}

@Override
public  UcnKeyObj createKeyObj(){
return new UcnKeyObj(this.ucnuntkeyi, this.ucnsecc, this.ucntagc);
}

@Override
public  int[] getKeyList(){
    return KEYLIST;
}

/**
 * The index is marked even when the value is unchanged.
 */
public  void setUcnuntkeyi(int value){
assertIsWriteable();
this.ucnuntkeyi = value;
this.modifiedFields.add(UCN_UCNUNTKEYI_IDX);
}

/**
 * The plain setter runs first, so if it throws, no condition is stored. put replaces any earlier
 * condition for this index.
 */
public void setUcnuntkeyi(int value , ConditionEnum condition){
setUcnuntkeyi(value);
this.fieldConditions.put(UCN_UCNUNTKEYI_IDX, condition);
}

public  void setUcnsecc(String value){
// Null is checked before writeability, so a null value fails even on a writeable row.
SafeGuard.notNull(value, "Set method called with null value");
assertIsWriteable();
this.ucnsecc = value;
this.modifiedFields.add(UCN_UCNSECC_IDX);
}

public void setUcnsecc(String value , ConditionEnum condition){
setUcnsecc(value);
this.fieldConditions.put(UCN_UCNSECC_IDX, condition);
}

public  void setUcntagc(String value){
SafeGuard.notNull(value, "Set method called with null value");
assertIsWriteable();
this.ucntagc = value;
this.modifiedFields.add(UCN_UCNTAGC_IDX);
}

public void setUcntagc(String value , ConditionEnum condition){
setUcntagc(value);
this.fieldConditions.put(UCN_UCNTAGC_IDX, condition);
}

public  void setUcnvalc(String value){
SafeGuard.notNull(value, "Set method called with null value");
assertIsWriteable();
this.ucnvalc = value;
this.modifiedFields.add(UCN_UCNVALC_IDX);
}

public void setUcnvalc(String value , ConditionEnum condition){
setUcnvalc(value);
this.fieldConditions.put(UCN_UCNVALC_IDX, condition);
}

/**
 * The constructors clone their source and build() clones again, so builder edits never reach the
 * caller's row, and later edits never reach rows already built.
 */
public final static class Builder {
  private final UcnData data;

  public Builder(){
    this.data = new UcnData();
  }

  public Builder(UcnData data){
    // Passing null fails on the clone call.
    this.data = data.clone();
  }

  public UcnData build(){
    return this.data.clone();
  }

    public Builder setUcnuntkeyi(int value) {
        this.data.setUcnuntkeyi(value);
        return this;
    }

    public Builder setUcnuntkeyi(int value,ConditionEnum condition) {
        this.data.setUcnuntkeyi(value, condition);
        return this;
    }

    public Builder setUcnsecc(String value) {
        this.data.setUcnsecc(value);
        return this;
    }

    public Builder setUcnsecc(String value,ConditionEnum condition) {
        this.data.setUcnsecc(value, condition);
        return this;
    }

    public Builder setUcntagc(String value) {
        this.data.setUcntagc(value);
        return this;
    }

    public Builder setUcntagc(String value,ConditionEnum condition) {
        this.data.setUcntagc(value, condition);
        return this;
    }

    public Builder setUcnvalc(String value) {
        this.data.setUcnvalc(value);
        return this;
    }

    public Builder setUcnvalc(String value,ConditionEnum condition) {
        this.data.setUcnvalc(value, condition);
        return this;
    }

}
}
