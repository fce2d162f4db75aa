/*
 * Holds one fpj row (key, object key, a short, an int, a Date and a String) as a DataSet with
 * typed accessors by field index and named getters and setters. Every setter calls
 * assertIsWriteable and marks its index in modifiedFields; the ConditionEnum overloads also record
 * a condition, and the Date and String setters reject null. Only fpjkeyi is in KEYLIST, so
 * hashCode, getCMHash, createKeyObj and the FpjKeyObj constructor all work from that field alone,
 * while equals compares all six fields. The nested Builder edits a private copy and hands out
 * fresh clones, and getTableRefInfo supplies the reference held in FpjDataRef.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.dataset.TableInfo;
import com.drasalor.common.tools.dataset.TableRefInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.ConditionEnum;

import java.util.Date;
import java.util.Objects;

public final class FpjData extends DataSet implements Cloneable, CMHashable
{
  private static final long serialVersionUID = 1L;

  public static final int FPJ_FPJKEYI_IDX = 0;
  public static final int FPJ_FPJOBJKEYI_IDX = 1;
  public static final int FPJ_FPJTYPS_IDX = 2;
  public static final int FPJ_FPJFLGI_IDX = 3;
  public static final int FPJ_FPJTIMD_IDX = 4;
  public static final int FPJ_FPJDSTC_IDX = 5;

  /**
   * Array position, the _IDX constants and the switch cases in the typed accessors must stay
   * aligned when a field is added or moved.
   */
  public static final FieldInfo[] FIELDINFO =
  {
    new FieldInfo(FPJ_FPJKEYI_IDX, 1, 2, "fpjkeyi", 0, 0),
    new FieldInfo(FPJ_FPJOBJKEYI_IDX, 0, 2, "fpjobjkeyi", 0, 0),
    new FieldInfo(FPJ_FPJTYPS_IDX, 0, 1, "fpjtyps", 0, 0),
    new FieldInfo(FPJ_FPJFLGI_IDX, 0, 2, "fpjflgi", 0, 0),
    new FieldInfo(FPJ_FPJTIMD_IDX, 0, 8, "fpjtimd", 0, 0),
    new FieldInfo(FPJ_FPJDSTC_IDX, 0, 14, "fpjdstc", 100, 0)
  };

  public static final TableInfo TABLEINFO = new TableInfo("fpj", FIELDINFO, 0);

  /**
   * Only fpjkeyi is a key field; the other five fields are data.
   */
  private static final int [] KEYLIST = {0};

  private int fpjkeyi;

  private int fpjobjkeyi;

  private short fpjtyps;

  private int fpjflgi;

  private Date fpjtimd;

  private String fpjdstc;
  
  public FpjData()
  {
    clear();
  }
	
  public FpjData(FpjKeyObj key)
  {
    clear();
    this.fpjkeyi = key.getFpjkeyi();
    this.modifiedFields.clear();
    // clear leaves modifiedFields empty, and this loop then marks exactly the key-list indices
    // (just 0), so only the key counts as set.
    for(int field : getKeyList()) {
      this.modifiedFields.add(field);
    }
  }

  /**
   * Gives the same result as the FpjKeyObj constructor, with only index 0 marked modified.
   */
  public FpjData(int fpjkeyi)
  {
    clear();
    this.fpjkeyi = fpjkeyi;
    this.modifiedFields.add(0);
  }
        
  public FpjData(FpjData data)
  {
    assign(data);
  }
  
  @Override
  public FpjData clone()
  {
    return new FpjData(this);
  }

  /**
   * Static counterparts of the instance metadata methods, usable without an object; an index
   * outside 0–5 throws ArrayIndexOutOfBoundsException.
   */
  public static int numFpjFields()
  {
    return FIELDINFO.length;
  }
  
  public static int getFpjFieldType(int nIdx)
  {
    return FIELDINFO[nIdx].getType();
  }

  public static String getFpjFieldName(int nIdx)
  {
    return FIELDINFO[nIdx].getField();
  }
  
  public static int getFpjFieldFlags(int nIdx)
  {
    return FIELDINFO[nIdx].getFlags();
  }
  
  public static int getFpjFieldLength(int nIdx)
  {
    return FIELDINFO[nIdx].getLength();
  }

  public static int findFpjField(String fieldName)
  {
    // A result of -1 from indexOf is turned into an IllegalArgumentException that names the field.
    final int indexOf = indexOf(FpjData.class, fieldName);

    if (indexOf != -1)
      return indexOf;
    else
      throw new IllegalArgumentException("Illegal field name: " + fieldName);
  }
  
  public int numFields()
  {
    return FIELDINFO.length;
  }
  
  @Override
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
  public FpjData createDataSet()
  {
    return new FpjData();
  }

  public String getTabName()
  {
    return TABLEINFO.getTable();
  }

  public FieldInfo [] getFieldInfoArr()
  {
    return FIELDINFO;
  }

  public TableInfo getTableInfo()
  {
    return TABLEINFO;
  }

  public TableRefInfo [] getTableRefInfo()
  {
    // Returns the shared static array from FpjDataRef, not a copy.
    return FpjDataRef.TABLEREFINFO;
  }

  public void assign(AbstractDataSet value)
  {
    SafeGuard.notNull(value, "DataSet to assign missing");

    if (value instanceof FpjData dataset)
    {
      this.fpjkeyi = dataset.fpjkeyi;

      this.fpjobjkeyi = dataset.fpjobjkeyi;

      this.fpjtyps = dataset.fpjtyps;

      this.fpjflgi = dataset.fpjflgi;

      // Only the Date reference is copied, so this object and the source share one Date instance.
      this.fpjtimd = dataset.fpjtimd;

      this.fpjdstc = dataset.fpjdstc;

      // This object's own collections are refilled from the source's, so later changes to either
      // object's tracking leave the other's alone; a non-FpjData argument throws before any field
      // changes.
      this.modifiedFields.clear();
      if (dataset.getModifiedFields() != null)
        this.modifiedFields.addAll(dataset.getModifiedFields());

      this.fieldConditions.clear();
      if (dataset.getFieldConditions() != null)
        this.fieldConditions.putAll(dataset.getFieldConditions());

      this.notBindableFields.clear();
      if (dataset.getNotBindableFields() != null)
        this.notBindableFields.addAll(dataset.getNotBindableFields());
    }
    else
      throw new IllegalArgumentException("Expected FpjData");
  }
  
  public void clear()
  {
    modifiedFields.clear();
    this.fpjkeyi = 0;
    this.fpjobjkeyi = 0;
    this.fpjtyps = 0;
    this.fpjflgi = 0;
    // A new Date is built from the default's time on each clear, so instances do not share the
    // default object. Conditions and not-bindable fields are not cleared here.
    this.fpjtimd = new Date(CMDate.getDefaultDate().getTime());
    this.fpjdstc = "";
  }

  @Override
  public boolean equals(final Object value)
  {
    if (this == value)
      return true;

    if (value instanceof FpjData other)
    {
      // The Date and String are compared with Objects.equals, which also handles null values
      // copied in through assign.
      return  (this.fpjkeyi == other.fpjkeyi) && (this.fpjobjkeyi == other.fpjobjkeyi) && (this.fpjtyps == other.fpjtyps) && (this.fpjflgi == other.fpjflgi) && Objects.equals(this.fpjtimd, other.fpjtimd) && Objects.equals(this.fpjdstc, other.fpjdstc);
    }
    else
      return false;
  }

  private final int smear(int hashCode)
  {
    hashCode ^= hashCode >>> 20 ^ hashCode >>> 12;

    return hashCode ^ hashCode >>> 7 ^ hashCode >>> 4;
  }

  @Override
  public int hashCode()
  {
    // Only the key field is hashed. Equal objects share fpjkeyi and so hash alike, while rows with
    // the same key and different data collide.
    return smear((this.fpjkeyi));
  }

  public int getCMHash()
  {
    return this.fpjkeyi;
  }

  @Override
  public short getShortField(int nIdx)
  {
    switch (nIdx)
    {
      case 2: return this.fpjtyps;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());

    }
  }

  @Override
  public void setShortField(int nIdx, short value)
  {
    // The writability check comes before the index switch, so it applies whatever index is passed.
    assertIsWriteable();

    switch (nIdx)
    {
      case 2: { this.fpjtyps = value;
                modifiedFields.add(nIdx);
                return; }
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  @Override
  public int getLongField(int nIdx)
  {
    switch (nIdx)
    {
      case 0: return this.fpjkeyi;
      case 1: return this.fpjobjkeyi;
      case 3: return this.fpjflgi;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  @Override
  public void setLongField(int nIdx, int value)
  {
    assertIsWriteable();

    switch (nIdx)
    {
      case 0: this.fpjkeyi = value;
              break;
      case 1: this.fpjobjkeyi = value;
              break;
      case 3: this.fpjflgi = value;
              break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    // Reached only after a valid case, so an unknown index never gets marked modified.
    modifiedFields.add(nIdx);
  }
 
  @Override
  public String getStringField(int nIdx)
  {
    switch (nIdx)
    {
      case 5: return this.fpjdstc;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }
  
  @Override
  public void setStringField(int nIdx, String value)
  {
    assertIsWriteable();

    // Null is rejected before the index is checked, for every index.
    SafeGuard.notNull(value, "Set method called with null value");

    switch (nIdx)
    {
      case 5: { this.fpjdstc = value;
                modifiedFields.add(nIdx);
                return; }
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }
 
  @Override
  public Date getDateTimeField(int nIdx)
  {
    switch (nIdx)
    {
      case 4: return this.fpjtimd;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }
  
  @Override
  public void setDateTimeField(int nIdx, Date value)
  {
    assertIsWriteable();

    SafeGuard.notNull(value, "Set method called with null value");

    switch (nIdx)
    {
      case 4: { this.fpjtimd = value;
                modifiedFields.add(nIdx);
                return; }
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }
  
  /**
   * Covers the four integral fields and widens fpjtyps to int; the Date at index 4 and the String
   * at index 5 throw.
   */
  public int getNumericField(int nIdx)
  {
    switch (nIdx)
    {
      case 0: return this.fpjkeyi;
      case 1: return this.fpjobjkeyi;
      case 2: return this.fpjtyps;
      case 3: return this.fpjflgi;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }
  
  @Override
  public FpjKeyObj createKeyObj() {
    // Uses only fpjkeyi, matching KEYLIST; the FpjData(FpjKeyObj) constructor reverses this for
    // the key.
    return new FpjKeyObj(this.fpjkeyi);
  }
    
  public int [] getKeyList() {
    return KEYLIST;
  }
  
  public void setFpjkeyi(int value) {
    assertIsWriteable();
    this.fpjkeyi = value;
    this.modifiedFields.add(0);
  }

  public int getFpjkeyi()		{
    return this.fpjkeyi;
  }

  public void setFpjkeyi(int value, ConditionEnum condition) {
    setFpjkeyi(value);
    this.fieldConditions.put(0, condition);
  }

  public void setFpjobjkeyi(int value) {
    assertIsWriteable();
    this.fpjobjkeyi = value;
    this.modifiedFields.add(1);
  }

  public int getFpjobjkeyi()		{
    return this.fpjobjkeyi;
  }

  public void setFpjobjkeyi(int value, ConditionEnum condition) {
    setFpjobjkeyi(value);
    this.fieldConditions.put(1, condition);
  }

  public void setFpjtyps(short value) {
    assertIsWriteable();
    this.fpjtyps = value;
    this.modifiedFields.add(2);
  }

  public short getFpjtyps()		{
    return this.fpjtyps;
  }

  public void setFpjtyps(short value, ConditionEnum condition) {
    setFpjtyps(value);
    this.fieldConditions.put(2, condition);
  }

  public void setFpjflgi(int value) {
    assertIsWriteable();
    this.fpjflgi = value;
    this.modifiedFields.add(3);
  }

  public int getFpjflgi()		{
    return this.fpjflgi;
  }

  public void setFpjflgi(int value, ConditionEnum condition) {
    setFpjflgi(value);
    this.fieldConditions.put(3, condition);
  }

  public void setFpjtimd(Date value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    // Stores the caller's Date itself, so later changes to that Date show through this object.
    this.fpjtimd = value;
    this.modifiedFields.add(4);
  }

  public Date getFpjtimd()		{
    return this.fpjtimd;
  }

  public void setFpjtimd(Date value, ConditionEnum condition) {
    setFpjtimd(value);
    this.fieldConditions.put(4, condition);
  }

  public void setFpjdstc(String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    this.fpjdstc = value;
    this.modifiedFields.add(5);
  }

  public String getFpjdstc()		{
    return this.fpjdstc;
  }

  public void setFpjdstc(String value, ConditionEnum condition) {
    setFpjdstc(value);
    this.fieldConditions.put(5, condition);
  }

  /**
   * Collects settings on a private FpjData that is never exposed: it copies the passed object on
   * construction and clones again on every build. For example, setFpjkeyi(5), build,
   * setFpjkeyi(6), build yields two separate objects holding 5 and 6, and the second call leaves
   * the first unchanged.
   */
  public static final class Builder
  {
    private final FpjData data;

    public Builder()
    {
      this.data = new FpjData();
    }

    public Builder(FpjData data)
    {
      this.data = data.clone();
    }

    public FpjData build()
    {
      return data.clone();
    }

  /**
   * Each builder setter delegates to the matching FpjData setter, where the null check,
   * writability check and modified marking happen, and returns the builder for chaining.
   */
  public Builder setFpjkeyi(int value) {
    data.setFpjkeyi(value);

    return this;
  }

  public Builder setFpjkeyi(int value, ConditionEnum condition) {
    data.setFpjkeyi(value, condition);

    return this;
  }

  public Builder setFpjobjkeyi(int value) {
    data.setFpjobjkeyi(value);

    return this;
  }

  public Builder setFpjobjkeyi(int value, ConditionEnum condition) {
    data.setFpjobjkeyi(value, condition);

    return this;
  }

  public Builder setFpjtyps(short value) {
    data.setFpjtyps(value);

    return this;
  }

  public Builder setFpjtyps(short value, ConditionEnum condition) {
    data.setFpjtyps(value, condition);

    return this;
  }

  public Builder setFpjflgi(int value) {
    data.setFpjflgi(value);

    return this;
  }

  public Builder setFpjflgi(int value, ConditionEnum condition) {
    data.setFpjflgi(value, condition);

    return this;
  }

  public Builder setFpjtimd(Date value) {
    data.setFpjtimd(value);

    return this;
  }

  public Builder setFpjtimd(Date value, ConditionEnum condition) {
    data.setFpjtimd(value, condition);

    return this;
  }

  public Builder setFpjdstc(String value) {
    data.setFpjdstc(value);

    return this;
  }

  public Builder setFpjdstc(String value, ConditionEnum condition) {
    data.setFpjdstc(value, condition);

    return this;
  }
  }
}
