/*
 * Represents one row of the "pozh" table as nine typed fields and describes them through the
 * FIELDINFO metadata, whose order matches the POZH_*_IDX constants. Values are read and written
 * either through the named getters and setters or through the index-based typed accessors. Every
 * successful write adds its index to modifiedFields, and the overloads that take a ConditionEnum
 * also store that condition in fieldConditions under the same index. Field 0 is the only key:
 * createKeyObj and the PozhKeyObj constructor move between a key and a full row, and hashCode
 * looks only at that field. The nested Builder fills a private copy and hands out clones of it.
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

/**
 * Cloning goes through the copy constructor and assign rather than Object.clone, so clone copies
 * the three bookkeeping collections as well as the field values.
 */
@SuppressWarnings("unused")
public final class PozhData
  extends DataSet
  implements Cloneable, CMHashable
{
  private static final long serialVersionUID = 1L;
  
  // Arguments: index, flags, type, field name, length, db version
  public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
    new FieldInfo(0, 1, 2, "pozhlogkeyi", 0,
        LagoDbVersionEnum.LAGO_5_22_0.value),
    new FieldInfo(1, 0, 1, "pozhaccs", 0, 0),
    new FieldInfo(2, 0, 8, "pozhatsd", 0, 0),
    new FieldInfo(3, 2, 14, "pozhainc", 250, 0),
    new FieldInfo(4, 8, 2, "pozhobjkeyi", 0, 0),
    new FieldInfo(5, 8, 1, "pozhmtys", 0, 0),
    new FieldInfo(6, 8, 2, "pozhptykeyi", 0, 0),
    new FieldInfo(7, 2, 1, "pozhnums", 0, 0),
    new FieldInfo(8, 2, 8, "pozhdlad", 0, 0)
  };
  
  /**
   * Table metadata shares the same FIELDINFO array, and getTabName reads the table name "pozh"
   * from it.
   */
  public static final TableInfo TABLEINFO = new TableInfo("pozh", FIELDINFO, 0);
  
  /**
   * Index 0 is the only key field; getKeyList returns this array and the key-object constructor
   * marks exactly these indices as modified.
   */
  private static final int[] KEYLIST = {0};
  
  // Field Values
  
  private int pozhlogkeyi;
  /**
   * Each field's Java type follows the type code of its FIELDINFO entry: code 2 goes with the int
   * fields, 1 with the shorts, 8 with the Dates and 14 with the String, which is also the only
   * entry with a nonzero length, 250.
   */
  private short pozhaccs;
  private Date pozhatsd;
  private String pozhainc;
  private int pozhobjkeyi;
  private short pozhmtys;
  private int pozhptykeyi;
  private short pozhnums;
  private Date pozhdlad;
  
  /*
   * Constructors
   */
  public PozhData()
  {
    // Puts every field at its default and empties modifiedFields, so a new row starts with no
    // field marked.
    clear();
  }
  
  /**
   * Builds a row holding only the key; modifiedFields ends up as exactly the KEYLIST indices, here
   * {0}, and a null key throws NullPointerException when its getter is called.
   */
  public PozhData(PozhKeyObj key)
  {
    clear();
    this.pozhlogkeyi = key.getPozhlogkeyi();
    this.modifiedFields.clear();
    for (Integer field : this.getKeyList())
      modifiedFields.add(field);
  }
  
  /**
   * Gives the same result as the key-object constructor: defaults everywhere, pozhlogkeyi set, and
   * only index 0 marked modified.
   */
  public PozhData(int pozhlogkeyi)
  {
    clear();
    this.pozhlogkeyi = pozhlogkeyi;
    this.modifiedFields.add(POZH_POZHLOGKEYI_IDX);
  }
  
  /**
   * copy dataset to object.
   * 
   * @param dataset source
   */
  public PozhData(PozhData dataset)
  {
    // Copies all values and bookkeeping from the source without calling clear first; assign
    // overwrites every field, so nothing is left over.
    assign(dataset);
  }
  
  /*
   * public methods
   */
  @Override
  public PozhData clone()
  {
    // The copy is shallow for the two Date fields: both objects refer to the same Date instances,
    // so changing a Date in place shows in both.
    return new PozhData(this);
  }
  
  /**
   * These static lookups read FIELDINFO without needing an instance; an index outside 0 to 8
   * throws ArrayIndexOutOfBoundsException.
   */
  public static int numPozhFields()
  {
    return FIELDINFO.length;
  }
  
  public static int getPozhFieldType(int nIdx)
  {
    return FIELDINFO[nIdx].getType();
  }
  
  public static String getPozhFieldName(int nIdx)
  {
    return FIELDINFO[nIdx].getField();
  }
  
  public static int getPozhFieldFlags(int nIdx)
  {
    return FIELDINFO[nIdx].getFlags();
  }
  
  public static int getPozhFieldLength(int nIdx)
  {
    return FIELDINFO[nIdx].getLength();
  }
  
  public static int findPozhField(String fieldName)
  {
    // A result of -1 from the inherited indexOf means the name is unknown, and that case becomes
    // an IllegalArgumentException naming the field.
    final int nIdx = indexOf(PozhData.class, fieldName);
    if (nIdx != -1)
      return nIdx;
    throw new IllegalArgumentException("Illegal field name: " + fieldName);
  }
  
  /**
   * These instance overrides return the same FIELDINFO data as the static getPozhField* methods,
   * so generic dataset code can query any subclass.
   */
  @Override
  public int numFields()
  {
    return FIELDINFO.length;
  }
  
  @Override
  public int getFieldType(int nIdx)
  {
    return FIELDINFO[nIdx].getType();
  }
  
  @Override
  public String getFieldName(int nIdx)
  {
    return FIELDINFO[nIdx].getField();
  }
  
  @Override
  public int getFieldFlags(int nIdx)
  {
    return FIELDINFO[nIdx].getFlags();
  }
  
  @Override
  public int getFieldLen(int nIdx)
  {
    return FIELDINFO[nIdx].getLength();
  }
  
  @Override
  public PozhData createDataSet()
  {
    return new PozhData();
  }
  
  @Override
  public String getTabName()
  {
    return TABLEINFO.getTable();
  }
  
  @Override
  public FieldInfo[] getFieldInfoArr()
  {
    return FIELDINFO;
  }
  
  @Override
  public TableInfo getTableInfo()
  {
    return TABLEINFO;
  }
  
  /**
   * The reference list lives in PozhDataRef and is empty, so this table declares no references.
   */
  @Override
  public TableRefInfo[] getTableRefInfo()
  {
    return PozhDataRef.TABLEREFINFO;
  }
  
  @Override
  public void assign(AbstractDataSet value)
  {
    // A null source is checked first; any source that is not a PozhData, including a PozhKeyObj,
    // is rejected with IllegalArgumentException.
    SafeGuard.notNull(value, "DataSet to assign missing");
    if (value instanceof PozhData)
    {
      final PozhData dataset = (PozhData) value;
      this.pozhlogkeyi = dataset.pozhlogkeyi;
      this.pozhaccs = dataset.pozhaccs;
      this.pozhatsd = dataset.pozhatsd;
      this.pozhainc = dataset.pozhainc;
      this.pozhobjkeyi = dataset.pozhobjkeyi;
      this.pozhmtys = dataset.pozhmtys;
      this.pozhptykeyi = dataset.pozhptykeyi;
      this.pozhnums = dataset.pozhnums;
      this.pozhdlad = dataset.pozhdlad;
      // Each of the three collections is emptied before copying, so marks, conditions or
      // unbindable entries from this object do not survive; a null collection on the source leaves
      // the target one empty.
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
      throw new IllegalArgumentException("Expected PozhData");
  }
  
  @Override
  public void clear()
  {
    // Only modifiedFields is emptied here; fieldConditions and notBindableFields keep whatever
    // they held before.
    this.modifiedFields.clear();
    this.pozhlogkeyi = 0;
    this.pozhaccs = 0;
    // Each Date field gets its own new Date copied from the default value's time, so the two
    // fields and other rows never share one mutable Date.
    this.pozhatsd = new Date(CMDate.getDefaultDate().getTime());
    this.pozhainc = "";
    this.pozhobjkeyi = 0;
    this.pozhmtys = 0;
    this.pozhptykeyi = 0;
    this.pozhnums = 0;
    this.pozhdlad = new Date(CMDate.getDefaultDate().getTime());
  }
  
  /**
   * Compares all nine fields; Objects.equals covers the Date and String fields even when one side
   * is null.
   */
  @Override
  public boolean equals(Object value)
  {
    if (this == value)
      return true;
    if (!(value instanceof PozhData))
      return false;
    final PozhData other = (PozhData) value;
    if (!(this.pozhlogkeyi == other.pozhlogkeyi))
      return false;
    if (!(this.pozhaccs == other.pozhaccs))
      return false;
    if (!Objects.equals(this.pozhatsd, other.pozhatsd))
      return false;
    if (!Objects.equals(this.pozhainc, other.pozhainc))
      return false;
    if (!(this.pozhobjkeyi == other.pozhobjkeyi))
      return false;
    if (!(this.pozhmtys == other.pozhmtys))
      return false;
    if (!(this.pozhptykeyi == other.pozhptykeyi))
      return false;
    if (!(this.pozhnums == other.pozhnums))
      return false;
    if (!Objects.equals(this.pozhdlad, other.pozhdlad))
      return false;
    return true;
  }
  
  /**
   * Spreads high bits into low bits by XOR with shifted copies. For key 1048576 (0x100000), the
   * first step gives 0x100101 and the second gives 0x112113 = 1122579, so low bits that were all
   * zero now vary; key 0 stays 0.
   */
  private final int smear(int hashCode)
  {
    hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
    return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
  }
  
  /**
   * Only the key feeds the hash. Rows that differ in other fields collide but stay unequal, and
   * equal rows always hash alike because equals also compares the key.
   */
  @Override
  public int hashCode()
  {
    return smear(pozhlogkeyi);
  }
  
  /**
   * Returns the raw key, without the smearing that hashCode applies.
   */
  @Override
  public int getCMHash()
  {
    return pozhlogkeyi;
  }
  
  // Field Index Values
  
  public static final int POZH_POZHLOGKEYI_IDX = 0;
  /**
   * These constants are the FIELDINFO positions and the switch labels of the typed accessors, so
   * all three must stay in step.
   */
  public static final int POZH_POZHACCS_IDX = 1;
  public static final int POZH_POZHATSD_IDX = 2;
  public static final int POZH_POZHAINC_IDX = 3;
  public static final int POZH_POZHOBJKEYI_IDX = 4;
  public static final int POZH_POZHMTYS_IDX = 5;
  public static final int POZH_POZHPTYKEYI_IDX = 6;
  public static final int POZH_POZHNUMS_IDX = 7;
  public static final int POZH_POZHDLAD_IDX = 8;
  
  @Override
  public short getShortField(int nIdx)
  {
    // Only the three short fields are accepted; any other index, valid or not, throws the
    // type-mismatch IllegalArgumentException.
    switch (nIdx)
    {
      case POZH_POZHACCS_IDX:
        return this.pozhaccs;
      case POZH_POZHMTYS_IDX:
        return this.pozhmtys;
      case POZH_POZHNUMS_IDX:
        return this.pozhnums;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }
  
  @Override
  public void setShortField(int nIdx, short value)
  {
    // The writeability check runs before the index is checked, so a read-only row fails the same
    // way whatever index is passed.
    assertIsWriteable();
    switch (nIdx)
    {
      case POZH_POZHACCS_IDX:
        this.pozhaccs = value;
        break;
      case POZH_POZHMTYS_IDX:
        this.pozhmtys = value;
        break;
      case POZH_POZHNUMS_IDX:
        this.pozhnums = value;
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    // This line is reached only after a valid case, so a wrong index throws without marking
    // anything as modified.
    modifiedFields.add(nIdx);
  }
  
  @Override
  public int getLongField(int nIdx)
  {
    switch (nIdx)
    {
      case POZH_POZHLOGKEYI_IDX:
        return this.pozhlogkeyi;
      case POZH_POZHOBJKEYI_IDX:
        return this.pozhobjkeyi;
      case POZH_POZHPTYKEYI_IDX:
        return this.pozhptykeyi;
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
      case POZH_POZHLOGKEYI_IDX:
        this.pozhlogkeyi = value;
        break;
      case POZH_POZHOBJKEYI_IDX:
        this.pozhobjkeyi = value;
        break;
      case POZH_POZHPTYKEYI_IDX:
        this.pozhptykeyi = value;
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    modifiedFields.add(nIdx);
  }
  
  @Override
  public String getStringField(int nIdx)
  {
    
    switch (nIdx)
    {
      case POZH_POZHAINC_IDX:
        return this.pozhainc;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }
  
  @Override
  public void setStringField(int nIdx, String value)
  {
    assertIsWriteable();
    // Null is rejected before the index is looked at, so a null value fails even for an index that
    // is not a String field.
    SafeGuard.notNull(value, "Set method called with null value");
    switch (nIdx)
    {
      case POZH_POZHAINC_IDX:
        this.pozhainc = value;
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    modifiedFields.add(nIdx);
  }
  
  @Override
  public Date getDateTimeField(int nIdx)
  {
    switch (nIdx)
    {
      case POZH_POZHATSD_IDX:
        return this.pozhatsd;
      case POZH_POZHDLAD_IDX:
        return this.pozhdlad;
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
      case POZH_POZHATSD_IDX:
        this.pozhatsd = value;
        break;
      case POZH_POZHDLAD_IDX:
        this.pozhdlad = value;
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    modifiedFields.add(nIdx);
  }
  
  /**
   * Covers the six int and short fields, widening the shorts with their sign, so pozhaccs = -3
   * returns -3; the Date and String indices throw.
   */
  @Override
  public int getNumericField(int nIdx)
  {
    
    switch (nIdx)
    {
      case POZH_POZHLOGKEYI_IDX:
        return this.pozhlogkeyi;
      case POZH_POZHACCS_IDX:
        return this.pozhaccs;
      case POZH_POZHOBJKEYI_IDX:
        return this.pozhobjkeyi;
      case POZH_POZHMTYS_IDX:
        return this.pozhmtys;
      case POZH_POZHPTYKEYI_IDX:
        return this.pozhptykeyi;
      case POZH_POZHNUMS_IDX:
        return this.pozhnums;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }
  
  @Override
  public PozhKeyObj createKeyObj()
  {
    // The key object is a snapshot: later calls to setPozhlogkeyi on this row do not change it.
    return new PozhKeyObj(this.pozhlogkeyi);
  }
  
  @Override
  public int[] getKeyList()
  {
    // The shared static array itself is returned, so callers must not modify it, or every instance
    // would see the change.
    return KEYLIST;
  }
  
  /* pozhlogkeyi - Setter */
  public void setPozhlogkeyi(int value)
  {
    assertIsWriteable();
    this.pozhlogkeyi = value;
    this.modifiedFields.add(POZH_POZHLOGKEYI_IDX);
  }
  
  /* pozhlogkeyi - Getter */
  public int getPozhlogkeyi()
  {
    return this.pozhlogkeyi;
  }
  
  /**
   * Setze Vergleichsoperator für Feld pozhlogkeyi
   */
  public void setPozhlogkeyi(int value, ConditionEnum condition)
  {
    // The value is set and marked first, then the condition is stored; a later plain setter keeps
    // this condition because it never removes it.
    setPozhlogkeyi(value);
    this.fieldConditions.put(POZH_POZHLOGKEYI_IDX, condition);
  }
  
  /* pozhaccs - Setter */
  public void setPozhaccs(short value)
  {
    assertIsWriteable();
    this.pozhaccs = value;
    this.modifiedFields.add(POZH_POZHACCS_IDX);
  }
  
  /* pozhaccs - Getter */
  public short getPozhaccs()
  {
    return this.pozhaccs;
  }
  
  /**
   * Setze Vergleichsoperator für Feld pozhaccs
   */
  public void setPozhaccs(short value, ConditionEnum condition)
  {
    setPozhaccs(value);
    this.fieldConditions.put(POZH_POZHACCS_IDX, condition);
  }
  
  /* pozhatsd - Setter */
  public void setPozhatsd(Date value)
  {
    // Null is checked before writeability in the named setters, the reverse of the order in
    // setDateTimeField and setStringField.
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    this.pozhatsd = value;
    this.modifiedFields.add(POZH_POZHATSD_IDX);
  }
  
  /* pozhatsd - Getter */
  public Date getPozhatsd()
  {
    return this.pozhatsd;
  }
  
  /**
   * Setze Vergleichsoperator für Feld pozhatsd
   */
  public void setPozhatsd(Date value, ConditionEnum condition)
  {
    setPozhatsd(value);
    this.fieldConditions.put(POZH_POZHATSD_IDX, condition);
  }
  
  /* pozhainc - Setter */
  public void setPozhainc(String value)
  {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    this.pozhainc = value;
    this.modifiedFields.add(POZH_POZHAINC_IDX);
  }
  
  /* pozhainc - Getter */
  public String getPozhainc()
  {
    return this.pozhainc;
  }
  
  /**
   * Setze Vergleichsoperator für Feld pozhainc
   */
  public void setPozhainc(String value, ConditionEnum condition)
  {
    setPozhainc(value);
    this.fieldConditions.put(POZH_POZHAINC_IDX, condition);
  }
  
  /* pozhobjkeyi - Setter */
  public void setPozhobjkeyi(int value)
  {
    assertIsWriteable();
    this.pozhobjkeyi = value;
    this.modifiedFields.add(POZH_POZHOBJKEYI_IDX);
  }
  
  /* pozhobjkeyi - Getter */
  public int getPozhobjkeyi()
  {
    return this.pozhobjkeyi;
  }
  
  /**
   * Setze Vergleichsoperator für Feld pozhobjkeyi
   */
  public void setPozhobjkeyi(int value, ConditionEnum condition)
  {
    setPozhobjkeyi(value);
    this.fieldConditions.put(POZH_POZHOBJKEYI_IDX, condition);
  }
  
  /* pozhmtys - Setter */
  public void setPozhmtys(short value)
  {
    assertIsWriteable();
    this.pozhmtys = value;
    this.modifiedFields.add(POZH_POZHMTYS_IDX);
  }
  
  /* pozhmtys - Getter */
  public short getPozhmtys()
  {
    return this.pozhmtys;
  }
  
  /**
   * Setze Vergleichsoperator für Feld pozhmtys
   */
  public void setPozhmtys(short value, ConditionEnum condition)
  {
    setPozhmtys(value);
    this.fieldConditions.put(POZH_POZHMTYS_IDX, condition);
  }
  
  /* pozhptykeyi - Setter */
  public void setPozhptykeyi(int value)
  {
    assertIsWriteable();
    this.pozhptykeyi = value;
    this.modifiedFields.add(POZH_POZHPTYKEYI_IDX);
  }
  
  /* pozhptykeyi - Getter */
  public int getPozhptykeyi()
  {
    return this.pozhptykeyi;
  }
  
  /**
   * Setze Vergleichsoperator für Feld pozhptykeyi
   */
  public void setPozhptykeyi(int value, ConditionEnum condition)
  {
    setPozhptykeyi(value);
    this.fieldConditions.put(POZH_POZHPTYKEYI_IDX, condition);
  }
  
  /* pozhnums - Setter */
  public void setPozhnums(short value)
  {
    assertIsWriteable();
    this.pozhnums = value;
    this.modifiedFields.add(POZH_POZHNUMS_IDX);
  }
  
  /* pozhnums - Getter */
  public short getPozhnums()
  {
    return this.pozhnums;
  }
  
  /**
   * Setze Vergleichsoperator für Feld pozhnums
   */
  public void setPozhnums(short value, ConditionEnum condition)
  {
    setPozhnums(value);
    this.fieldConditions.put(POZH_POZHNUMS_IDX, condition);
  }
  
  /* pozhdlad - Setter */
  public void setPozhdlad(Date value)
  {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    this.pozhdlad = value;
    this.modifiedFields.add(POZH_POZHDLAD_IDX);
  }
  
  /* pozhdlad - Getter */
  public Date getPozhdlad()
  {
    return this.pozhdlad;
  }
  
  /**
   * Setze Vergleichsoperator für Feld pozhdlad
   */
  public void setPozhdlad(Date value, ConditionEnum condition)
  {
    setPozhdlad(value);
    this.fieldConditions.put(POZH_POZHDLAD_IDX, condition);
  }
  
  /**
   * Setters change only the builder's private row, and every build call hands out a separate clone
   * of it.
   */
  public static final class Builder
  {
    private final PozhData data;
    
    public Builder()
    {
      data = new PozhData();
    }
    
    public Builder(PozhData data)
    {
      // Taking a clone keeps the caller's row untouched by builder calls; a null argument throws
      // NullPointerException.
      this.data = data.clone();
    }
    
    public PozhData build()
    {
      // Each call returns a new clone, so later builder setters do not reach rows that were built
      // before.
      return data.clone();
    }
    
    public Builder setPozhlogkeyi(int value)
    {
      // Delegating to the row's own setters keeps its null checks, writeability check and modified
      // marking.
      data.setPozhlogkeyi(value);
      return this;
    }
    
    public Builder setPozhlogkeyi(int value, ConditionEnum condition)
    {
      data.setPozhlogkeyi(value, condition);
      return this;
    }
    
    public Builder setPozhaccs(short value)
    {
      data.setPozhaccs(value);
      return this;
    }
    
    public Builder setPozhaccs(short value, ConditionEnum condition)
    {
      data.setPozhaccs(value, condition);
      return this;
    }
    
    public Builder setPozhatsd(Date value)
    {
      data.setPozhatsd(value);
      return this;
    }
    
    public Builder setPozhatsd(Date value, ConditionEnum condition)
    {
      data.setPozhatsd(value, condition);
      return this;
    }
    
    public Builder setPozhainc(String value)
    {
      data.setPozhainc(value);
      return this;
    }
    
    public Builder setPozhainc(String value, ConditionEnum condition)
    {
      data.setPozhainc(value, condition);
      return this;
    }
    
    public Builder setPozhobjkeyi(int value)
    {
      data.setPozhobjkeyi(value);
      return this;
    }
    
    public Builder setPozhobjkeyi(int value, ConditionEnum condition)
    {
      data.setPozhobjkeyi(value, condition);
      return this;
    }
    
    public Builder setPozhmtys(short value)
    {
      data.setPozhmtys(value);
      return this;
    }
    
    public Builder setPozhmtys(short value, ConditionEnum condition)
    {
      data.setPozhmtys(value, condition);
      return this;
    }
    
    public Builder setPozhptykeyi(int value)
    {
      data.setPozhptykeyi(value);
      return this;
    }
    
    public Builder setPozhptykeyi(int value, ConditionEnum condition)
    {
      data.setPozhptykeyi(value, condition);
      return this;
    }
    
    public Builder setPozhnums(short value)
    {
      data.setPozhnums(value);
      return this;
    }
    
    public Builder setPozhnums(short value, ConditionEnum condition)
    {
      data.setPozhnums(value, condition);
      return this;
    }
    
    public Builder setPozhdlad(Date value)
    {
      data.setPozhdlad(value);
      return this;
    }
    
    public Builder setPozhdlad(Date value, ConditionEnum condition)
    {
      data.setPozhdlad(value, condition);
      return this;
    }
  }
}
