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

/**
   aty Arten von Auftragsverfolgung.
 */
public final class AtyData extends DataSet implements Cloneable, CMHashable {
  /**
   * Holds one row of table aty. Every setter adds its field index to modifiedFields, so that set
   * shows which fields were touched since the last clear or assign.
   */
  private static final long serialVersionUID = 1L;
  public static final int ATY_ATYKEYI_IDX = 0;
  public static final int ATY_ATYKTYKEYI_IDX = 1;
  public static final int ATY_ATYATYKEYI_IDX = 2;
  public static final int ATY_ATYBEZC_IDX = 3;
  public static final int ATY_ATYFLGI_IDX = 4;
  public static final int ATY_ATYINAC_IDX = 5;
  public static final int ATY_ATYNUMS_IDX = 6;
  /**
   * Entries must stay in the order of the _IDX constants above. Each entry's first argument equals
   * its array position, and the accessors below look fields up by that position.
   */
  public static final FieldInfo[] FIELDINFO = {
    new FieldInfo(0, 1, 2,"atykeyi", 0, 0),
    new FieldInfo(1, 8, 2,"atyktykeyi", 0, 0),
    new FieldInfo(2, 10, 2,"atyatykeyi", 0, 0),
    new FieldInfo(3, 0, 14,"atybezc", 80, 0),
    new FieldInfo(4, 2, 2,"atyflgi", 0, 0),
    new FieldInfo(5, 2, 14,"atyinac", 100, 0),
    new FieldInfo(6, 2, 1,"atynums", 0, 0)
  };

  public static final TableInfo TABLEINFO = new TableInfo("aty", FIELDINFO, 0);
  /**
   * The key is field 0 alone. createKeyObj, hashCode and getCMHash all depend on that one field.
   */
  private static final int[] KEYLIST = {0};

  private int atykeyi;
  private int atyktykeyi;
  private int atyatykeyi;
  private String atybezc;
  private int atyflgi;
  private String atyinac;
  private short atynums;

  /**
   * Strings start as empty strings, not null, and no field is marked modified.
   */
  public AtyData() {
    super();
    clear();
  }

  /**
   * Afterwards only the key field is marked modified, even though clear() has set every other
   * field.
   */
  public AtyData(final AtyKeyObj key) {
    super();
    clear();
    this.atykeyi = key.getAtykeyi();
    modifiedFields.clear();
    for (final int field : getKeyList()) {
      modifiedFields.add(field);
    }
  }

  /**
   * Same as the key-object constructor, but takes the key value directly.
   */
  public AtyData(final int atykeyi) {
    super();
    clear();
    this.atykeyi = atykeyi;
    this.modifiedFields.add(0);
  }

  /**
   * Does not call clear(). assign sets every field and copies the contents of the tracking
   * collections into this instance's collections.
   */
  public AtyData(final AtyData dataset) {
    assign(dataset);
  }

  @Override
  public AtyData clone() {
    return new AtyData(this);
  }

  public static int numAtyFields() {
    return FIELDINFO.length;
  }

  public static int getAtyFieldType(final int nIdx) {
    return FIELDINFO[nIdx].getType();
  }

  public static String getAtyFieldName(final int nIdx) {
    return FIELDINFO[nIdx].getField();
  }

  public static int getAtyFieldFlags(final int nIdx) {
    return FIELDINFO[nIdx].getFlags();
  }

  public static int getAtyFieldLength(final int nIdx) {
    return FIELDINFO[nIdx].getLength();
  }

  /**
   * Never returns -1. An unknown name throws IllegalArgumentException.
   */
  public static int findAtyField(final String fieldName) {
    final int indexOf = indexOf(AtyData.class, fieldName);
    if (indexOf != -1) {
      return indexOf;
    } else {
      throw new IllegalArgumentException("Illegal field name: "+fieldName);
    }
  }

  public int numFields() {
    return FIELDINFO.length;
  }

  @Override
  public int getFieldType(final int nIdx) {
    return FIELDINFO[nIdx].getType();
  }

  public String getFieldName(final int nIdx) {
    return FIELDINFO[nIdx].getField();
  }

  public int getFieldFlags(final int nIdx) {
    return FIELDINFO[nIdx].getFlags();
  }

  public int getFieldLen(final int nIdx) {
    return FIELDINFO[nIdx].getLength();
  }

  @Override
  public AtyData createDataSet() {
    return new AtyData();
  }

  public String getTabName() {
    return TABLEINFO.getTable();
  }

  public FieldInfo[] getFieldInfoArr() {
    return FIELDINFO;
  }

  public TableInfo getTableInfo() {
    return TABLEINFO;
  }

  public TableRefInfo[] getTableRefInfo() {
    return AtyDataRef.TABLEREFINFO;
  }

  /**
   * Rejects null and every other dataset type. If the source's modified, condition or non-bindable
   * collection is null, that collection stays empty here. String values are shared, not copied;
   * String is immutable.
   */
  public void assign(final AbstractDataSet value) {
    SafeGuard.notNull(value, "DataSet to assign missing");
     if (value instanceof AtyData) {
      final AtyData dataset = (AtyData) value;
      this.atykeyi = dataset.atykeyi;
      this.atyktykeyi = dataset.atyktykeyi;
      this.atyatykeyi = dataset.atyatykeyi;
      this.atybezc = dataset.atybezc;
      this.atyflgi = dataset.atyflgi;
      this.atyinac = dataset.atyinac;
      this.atynums = dataset.atynums;
      this.modifiedFields.clear();
      if (dataset.getModifiedFields() != null) {
        this.modifiedFields.addAll(dataset.getModifiedFields());
      }
      this.fieldConditions.clear();
      if (dataset.getFieldConditions() != null) {
        this.fieldConditions.putAll(dataset.getFieldConditions());
      }
      this.notBindableFields.clear();
      if (dataset.getNotBindableFields() != null) {
        this.notBindableFields.addAll(dataset.getNotBindableFields());
      }
    } else {
      throw new IllegalArgumentException("Expected AtyData");
    }
  }
  /**
   * Of the tracking collections, only modifiedFields is reset. fieldConditions and
   * notBindableFields keep their entries.
   */
  public void clear() {
    this.modifiedFields.clear();
    this.atykeyi = 0;
    this.atyktykeyi = 0;
    this.atyatykeyi = 0;
    this.atybezc = "";
    this.atyflgi = 0;
    this.atyinac = "";
    this.atynums = (short) 0;
  }

  @Override
  public boolean equals(final Object value) {
    if (this == value) {
      return true;
    }
    if (!(value instanceof AtyData)) {
      return false;
    }
    final AtyData other = (AtyData) value;
    return atykeyi == other.atykeyi && atyktykeyi == other.atyktykeyi && atyatykeyi == other.atyatykeyi && Objects.equals(atybezc, other.atybezc) && atyflgi == other.atyflgi && Objects.equals(atyinac, other.atyinac) && atynums == other.atynums;
  }

  /**
   * Folds high bits into low bits, so keys that differ only in their upper bits still land in
   * different hash buckets. Example: 4096 gives mixed 4097, then 4097 ^ 32 ^ 256 = 4385.
   */
  private final int smear(final int hashCode) {
    final int mixed = hashCode ^ (hashCode >>> 20) ^ (hashCode >>> 12);
    return mixed ^ (mixed >>> 7) ^ (mixed >>> 4);
  }

  @Override
  public int hashCode() {
    return smear(atykeyi);
  }

  /**
   * Unlike hashCode, returns the key without mixing.
   */
  public int getCMHash() {
    return atykeyi;
  }

  @Override
  public short getShortField(final int nIdx) {
    switch(nIdx) {
      case ATY_ATYNUMS_IDX:
        return atynums;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  @Override
  public void setShortField(final int nIdx, final short value) {
    assertIsWriteable();
    switch(nIdx) {
      case ATY_ATYNUMS_IDX:
        atynums = value;
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    modifiedFields.add(nIdx);
  }

  @Override
  public int getLongField(final int nIdx) {
    switch(nIdx) {
      case ATY_ATYKEYI_IDX:
        return atykeyi;
      case ATY_ATYKTYKEYI_IDX:
        return atyktykeyi;
      case ATY_ATYATYKEYI_IDX:
        return atyatykeyi;
      case ATY_ATYFLGI_IDX:
        return atyflgi;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  @Override
  public void setLongField(final int nIdx, final int value) {
    assertIsWriteable();
    switch(nIdx) {
      case ATY_ATYKEYI_IDX:
        atykeyi = value;
        break;
      case ATY_ATYKTYKEYI_IDX:
        atyktykeyi = value;
        break;
      case ATY_ATYATYKEYI_IDX:
        atyatykeyi = value;
        break;
      case ATY_ATYFLGI_IDX:
        atyflgi = value;
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    modifiedFields.add(nIdx);
  }

  @Override
  public String getStringField(final int nIdx) {
    switch(nIdx) {
      case ATY_ATYBEZC_IDX:
        return atybezc;
      case ATY_ATYINAC_IDX:
        return atyinac;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  @Override
  public void setStringField(final int nIdx, final String value) {
    assertIsWriteable();
    SafeGuard.notNull(value,"Set method called with null value");
    switch(nIdx) {
      case ATY_ATYBEZC_IDX:
        atybezc = value;
        break;
      case ATY_ATYINAC_IDX:
        atyinac = value;
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    modifiedFields.add(nIdx);
  }


  /**
   * Widens atynums to int, so every numeric field can be read through one call. String fields
   * throw.
   */
  public int getNumericField (final int nIdx) {
        switch(nIdx) {
          case ATY_ATYKEYI_IDX:
            return atykeyi;
          case ATY_ATYKTYKEYI_IDX:
            return atyktykeyi;
          case ATY_ATYATYKEYI_IDX:
            return atyatykeyi;
          case ATY_ATYFLGI_IDX:
            return atyflgi;
          case ATY_ATYNUMS_IDX:
            return atynums;
          default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
      }

  @Override
  public AtyKeyObj createKeyObj() {
    return new AtyKeyObj(atykeyi);
  }

  public int[] getKeyList() {
    return KEYLIST;
  }


  public void setAtykeyi(final int value) {
    this.assertIsWriteable();
    this.atykeyi = value;
    this.modifiedFields.add(0);
  }

  /**
  Wert mit dem Wert value vergleichen und zu where-Statement hinzufuegen
  @param value Wert, mit dem verglichen werden soll
  @param condition Verknuepfungsoperator (ConditionEnum.AND, ConditionEnum.OR,...)
  */
  public void setAtykeyi(final int value, final ConditionEnum condition) {
    // The plain setter runs first, so a failed check stores no condition. A later call replaces
    // the condition for this field.
    setAtykeyi(value);
    fieldConditions.put(0,condition);
  }

  public int getAtykeyi() {
    return atykeyi;
  }


  public void setAtyktykeyi(final int value) {
    this.assertIsWriteable();
    this.atyktykeyi = value;
    this.modifiedFields.add(1);
  }

  /**
  Wert mit dem Wert value vergleichen und zu where-Statement hinzufuegen
  @param value Wert, mit dem verglichen werden soll
  @param condition Verknuepfungsoperator (ConditionEnum.AND, ConditionEnum.OR,...)
  */
  public void setAtyktykeyi(final int value, final ConditionEnum condition) {
    setAtyktykeyi(value);
    fieldConditions.put(1,condition);
  }

  public int getAtyktykeyi() {
    return atyktykeyi;
  }


  public void setAtyatykeyi(final int value) {
    this.assertIsWriteable();
    this.atyatykeyi = value;
    this.modifiedFields.add(2);
  }

  /**
  Wert mit dem Wert value vergleichen und zu where-Statement hinzufuegen
  @param value Wert, mit dem verglichen werden soll
  @param condition Verknuepfungsoperator (ConditionEnum.AND, ConditionEnum.OR,...)
  */
  public void setAtyatykeyi(final int value, final ConditionEnum condition) {
    setAtyatykeyi(value);
    fieldConditions.put(2,condition);
  }

  public int getAtyatykeyi() {
    return atyatykeyi;
  }


  /**
  Wert setzen, führt Kompatibilitätstests durch
  */
  public void setAtybezc(final String value) {
    // Null is checked before writability here, the reverse of setStringField.
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    atybezc = value;
    modifiedFields.add(3);
  }
  /**
  @return Kurzbezeichnung der Arten von Auftragsverfolgung
  */
  public String getAtybezc() {
    return atybezc;
  }

  /**
  Wert mit dem Wert value vergleichen und zu where-Statement hinzufuegen
  @param value Wert, mit dem verglichen werden soll
  @param condition Verknuepfungsoperator (ConditionEnum.AND, ConditionEnum.OR,...)
  */
  public void setAtybezc(final String value, final ConditionEnum condition) {
    setAtybezc(value);
    fieldConditions.put(3,condition);
  }



  public void setAtyflgi(final int value) {
    this.assertIsWriteable();
    this.atyflgi = value;
    this.modifiedFields.add(4);
  }

  /**
  Wert mit dem Wert value vergleichen und zu where-Statement hinzufuegen
  @param value Wert, mit dem verglichen werden soll
  @param condition Verknuepfungsoperator (ConditionEnum.AND, ConditionEnum.OR,...)
  */
  public void setAtyflgi(final int value, final ConditionEnum condition) {
    setAtyflgi(value);
    fieldConditions.put(4,condition);
  }

  public int getAtyflgi() {
    return atyflgi;
  }


  /**
  Wert setzen, führt Kompatibilitätstests durch
  */
  public void setAtyinac(final String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    atyinac = value;
    modifiedFields.add(5);
  }
  /**
  @return Ruheatribut, leer=aktiv, !empty=inaktiv
  */
  public String getAtyinac() {
    return atyinac;
  }

  /**
  Wert mit dem Wert value vergleichen und zu where-Statement hinzufuegen
  @param value Wert, mit dem verglichen werden soll
  @param condition Verknuepfungsoperator (ConditionEnum.AND, ConditionEnum.OR,...)
  */
  public void setAtyinac(final String value, final ConditionEnum condition) {
    setAtyinac(value);
    fieldConditions.put(5,condition);
  }



  public void setAtynums(final short value) {
    this.assertIsWriteable();
    this.atynums = value;
    this.modifiedFields.add(6);
  }

  /**
  Wert mit dem Wert value vergleichen und zu where-Statement hinzufuegen
  @param value Wert, mit dem verglichen werden soll
  @param condition Verknuepfungsoperator (ConditionEnum.AND, ConditionEnum.OR,...)
  */
  public void setAtynums(final short value, final ConditionEnum condition) {
    setAtynums(value);
    fieldConditions.put(6,condition);
  }

  public short getAtynums() {
    return atynums;
  }


  /**
    Builder-Klasse für den DataSet.
   */
  public final static class Builder {
    private final AtyData data;
    /**
     * Each builder works on its own dataset.
     */
    public Builder() {
      this.data = new AtyData();
    }
     public Builder(final AtyData data) {
      // Copies the given dataset, so builder setters never change the caller's instance.
      this.data = data.clone();
    }

    public AtyData build() {
      // Returns a fresh copy on every call. build() may be called repeatedly, and later builder
      // calls do not alter results already returned.
      return data.clone();
    }

      /**
    Wert setzen, führt Kompatibilitätstests durch
    */
    public Builder setAtykeyi (final int value) {
      // Builder setters delegate to the dataset setters, so the null and writability checks apply
      // here too.
      data.setAtykeyi(value);
      return this;
    }

    /**
    Wert mit dem Wert value vergleichen und zu where-Statement hinzufuegen
    @param value Wert, mit dem verglichen werden soll
    @param condition Verknuepfungsoperator (ConditionEnum.AND, ConditionEnum.OR,...)
    */
    public Builder setAtykeyi (final int value, final ConditionEnum condition) {
      data.setAtykeyi(value, condition);
      return this;
    }

      /**
    Wert setzen, führt Kompatibilitätstests durch
    */
    public Builder setAtyktykeyi (final int value) {
      data.setAtyktykeyi(value);
      return this;
    }

    /**
    Wert mit dem Wert value vergleichen und zu where-Statement hinzufuegen
    @param value Wert, mit dem verglichen werden soll
    @param condition Verknuepfungsoperator (ConditionEnum.AND, ConditionEnum.OR,...)
    */
    public Builder setAtyktykeyi (final int value, final ConditionEnum condition) {
      data.setAtyktykeyi(value, condition);
      return this;
    }

      /**
    Wert setzen, führt Kompatibilitätstests durch
    */
    public Builder setAtyatykeyi (final int value) {
      data.setAtyatykeyi(value);
      return this;
    }

    /**
    Wert mit dem Wert value vergleichen und zu where-Statement hinzufuegen
    @param value Wert, mit dem verglichen werden soll
    @param condition Verknuepfungsoperator (ConditionEnum.AND, ConditionEnum.OR,...)
    */
    public Builder setAtyatykeyi (final int value, final ConditionEnum condition) {
      data.setAtyatykeyi(value, condition);
      return this;
    }

      /**
    Wert setzen, führt Kompatibilitätstests durch
    */
    public Builder setAtybezc (final String value) {
      data.setAtybezc(value);
      return this;
    }

    /**
    Wert mit dem Wert value vergleichen und zu where-Statement hinzufuegen
    @param value Wert, mit dem verglichen werden soll
    @param condition Verknuepfungsoperator (ConditionEnum.AND, ConditionEnum.OR,...)
    */
    public Builder setAtybezc (final String value, final ConditionEnum condition) {
      data.setAtybezc(value, condition);
      return this;
    }

      /**
    Wert setzen, führt Kompatibilitätstests durch
    */
    public Builder setAtyflgi (final int value) {
      data.setAtyflgi(value);
      return this;
    }

    /**
    Wert mit dem Wert value vergleichen und zu where-Statement hinzufuegen
    @param value Wert, mit dem verglichen werden soll
    @param condition Verknuepfungsoperator (ConditionEnum.AND, ConditionEnum.OR,...)
    */
    public Builder setAtyflgi (final int value, final ConditionEnum condition) {
      data.setAtyflgi(value, condition);
      return this;
    }

      /**
    Wert setzen, führt Kompatibilitätstests durch
    */
    public Builder setAtyinac (final String value) {
      data.setAtyinac(value);
      return this;
    }

    /**
    Wert mit dem Wert value vergleichen und zu where-Statement hinzufuegen
    @param value Wert, mit dem verglichen werden soll
    @param condition Verknuepfungsoperator (ConditionEnum.AND, ConditionEnum.OR,...)
    */
    public Builder setAtyinac (final String value, final ConditionEnum condition) {
      data.setAtyinac(value, condition);
      return this;
    }

      /**
    Wert setzen, führt Kompatibilitätstests durch
    */
    public Builder setAtynums (final short value) {
      data.setAtynums(value);
      return this;
    }

    /**
    Wert mit dem Wert value vergleichen und zu where-Statement hinzufuegen
    @param value Wert, mit dem verglichen werden soll
    @param condition Verknuepfungsoperator (ConditionEnum.AND, ConditionEnum.OR,...)
    */
    public Builder setAtynums (final short value, final ConditionEnum condition) {
      data.setAtynums(value, condition);
      return this;
    }

  }

}
