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

/**
 * DataSet for the table ocz.
 */
public final class OczData extends DataSet implements Cloneable, CMHashable {
  private static final long serialVersionUID = 0x1;

  public static final int OCZ_OCZCLTKEYI_IDX = 0x0;

  public static final int OCZ_OCZOBJKEYI_IDX = 0x1;

  public static final int OCZ_OCZTYPS_IDX = 0x2;

  /**
   * Positions must equal the _IDX constants. OczDataRef refers to fields 0 and 1 by position. The
   * array is shared by all instances and must not be modified.
   */
  public static final FieldInfo[] FIELDINFO = {
      /* 0   */ new FieldInfo(OCZ_OCZCLTKEYI_IDX, 0x9, 0x2, "oczcltkeyi", 0x0, 0x0),
      /* 1   */ new FieldInfo(OCZ_OCZOBJKEYI_IDX, 0x1, 0x2, "oczobjkeyi", 0x0, 0x0),
      /* 2   */ new FieldInfo(OCZ_OCZTYPS_IDX, 0x1, 0x1, "ocztyps", 0x0, 0x0)
  };

  public static final TableInfo TABLEINFO = new TableInfo("ocz", FIELDINFO, 0x0);

  /**
   * Fields that are part of the key.
   */
  private static final int[] KEYLIST = new int[] {
      OCZ_OCZCLTKEYI_IDX, OCZ_OCZOBJKEYI_IDX, OCZ_OCZTYPS_IDX
  };

  // Local Data field declarations
  private int oczcltkeyi;

  private int oczobjkeyi;

  private short ocztyps;

  /**
   * Default Constructor.
   */
  public OczData() {
    super();
    clear();
  }

  /**
   * Constructor with key object.
   * 
   * @param objKey DataSetKey to assign from.
   */
  public OczData(OczKeyObj objKey) {
    super();
    clear();
    oczcltkeyi = objKey.getOczcltkeyi();
    oczobjkeyi = objKey.getOczobjkeyi();
    ocztyps = objKey.getOcztyps();
    // Key values are taken from objKey, but its modification flags and conditions are not. Exactly
    // the three key fields end up marked modified. A null objKey throws NullPointerException at
    // the first getter.
    modifiedFields.clear();
    // Mark all key fields as modified.
    for (int nKeyListEntry : getKeyList()) {
      modifiedFields.add(nKeyListEntry);
    }
  }

  /**
   * Constructor with full primary key.
   * 
   * @param oczcltkeyi
   * @param oczobjkeyi
   * @param ocztyps
   */
  public OczData(int oczcltkeyi, int oczobjkeyi, short ocztyps) {
    super();
    clear();
    this.oczcltkeyi = oczcltkeyi;
    this.oczobjkeyi = oczobjkeyi;
    this.ocztyps = ocztyps;
    modifiedFields.add(OCZ_OCZCLTKEYI_IDX);
    modifiedFields.add(OCZ_OCZOBJKEYI_IDX);
    // All three fields count as set, even when they are zero. After the default constructor, none
    // are marked.
    modifiedFields.add(OCZ_OCZTYPS_IDX);
  }

  /**
   * Copyconstructor. Copies the field values and the metadata of the given
   * dataset.
   * 
   * @param dataset DataSet to assign from
   */
  public OczData(OczData dataset) {
    super();
    assign(dataset);
  }

  /**
   * Make a clone.
   * 
   * @return
   * @see java.lang.Object#clone()
   */
  @Override
  public OczData clone() {
    return new OczData(this);
  }

  /**
   * Get number of fields from this class.
   * 
   * @return
   */
  public static int numOczFields() {
    return FIELDINFO.length;
  }

  /**
   * Get type of field with index nIdx.
   * 
   * @param nIdx
   * @return
   */
  public static int getOczFieldType(int nIdx) {
    // The static field helpers index FIELDINFO directly, so any index outside 0..2 throws
    // ArrayIndexOutOfBoundsException.
    return FIELDINFO[nIdx].getType();
  }

  /**
   * Get name of field with index nIdx.
   * 
   * @param nIdx
   * @return
   */
  public static String getOczFieldName(int nIdx) {
    return FIELDINFO[nIdx].getField();
  }

  /**
   * Get flags of field with index nIdx.
   * 
   * @param nIdx
   * @return
   */
  public static int getOczFieldFlags(int nIdx) {
    return FIELDINFO[nIdx].getFlags();
  }

  /**
   * Get length of field with index nIdx.
   * 
   * @param nIdx
   * @return
   */
  public static int getOczFieldLength(int nIdx) {
    return FIELDINFO[nIdx].getLength();
  }

  /**
   * Find the index of a field by its name.
   * 
   * @param strFld
   * @return nIdx
   */
  public static int findOczField(String strFld) {
    // indexOf signals an unknown name with -1. This method throws instead, so callers never get -1
    // back.
    int nRet = indexOf(OczData.class, strFld);
    if (nRet != -1) {
      return nRet;
    }
    throw new IllegalArgumentException("Illegal field name: " + strFld);
  }

  // Interface implementation

  public int numFields() {
    return FIELDINFO.length;
  }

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

  @Override
  public OczData createDataSet() {
    return new OczData();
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
    // Shared array of table references; see OczDataRef.
    return OczDataRef.TABLEREFINFO;
  }

  /**
   * Assigns the values of the given dataset.
   * 
   * @param dataset
   * @throws IllegalArgumentException if parameter is not of type {@link OczData}.
   */
  public void assign(AbstractDataSet dataset) {
    SafeGuard.notNull(dataset, "DataSet to assign missing");
    // Only an OczData is accepted. Values and all three metadata collections are copied, replacing
    // what this object held. A null collection on the source leaves the one here empty.
    if (dataset instanceof OczData sourceDataSet) {
      // Transfer field data
      oczcltkeyi = sourceDataSet.oczcltkeyi;
      oczobjkeyi = sourceDataSet.oczobjkeyi;
      ocztyps = sourceDataSet.ocztyps;
      // Transfer metadata etc.
      modifiedFields.clear();
      if (sourceDataSet.getModifiedFields() != null) {
        modifiedFields.addAll(sourceDataSet.getModifiedFields());
      }
      fieldConditions.clear();
      if (sourceDataSet.getFieldConditions() != null) {
        fieldConditions.putAll(sourceDataSet.getFieldConditions());
      }
      notBindableFields.clear();
      if (sourceDataSet.getNotBindableFields() != null) {
        notBindableFields.addAll(sourceDataSet.getNotBindableFields());
      }
    } else {
      throw new IllegalArgumentException("Expected OczData");
    }
  }

  public void clear() {
    // Field conditions and not-bindable fields survive clear().
    modifiedFields.clear();
    oczcltkeyi = 0;
    oczobjkeyi = 0;
    ocztyps = 0;
  }

  @Override
  public boolean equals(Object otherObj) {
    if (this == otherObj) {
      return true;
    } else if (otherObj instanceof OczData other) {
      // Only the three key values count. An OczKeyObj with the same values never equals an
      // OczData.
      return (oczcltkeyi == other.oczcltkeyi && oczobjkeyi == other.oczobjkeyi && ocztyps == other.ocztyps);
    }

    return false;
  }

  /**
   * Helper method to spread hash entropy.
   * 
   * @param hashCode hash parameter to be spread
   * @return entropy-enhanced hash
   */
  private final int smear(int hashCode) {
    hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
    return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
  }

  @Override
  public int hashCode() {
    int hash = 0;

    hash = oczcltkeyi;
    // The shifted fields overlap, so distinct keys can collide. (1024, 0, 0) and (0, 1, 0) both
    // give 0x400 before smearing; equals() still tells them apart. Bits of oczobjkeyi above bit 21
    // are shifted out, and a negative ocztyps is sign-extended before the shift.
    hash ^= (oczobjkeyi << 10);
    hash ^= (ocztyps << 21);
    // Example: (1, 1, 1) gives 0x1 ^ 0x400 ^ 0x200000 = 0x200401, which smears to 0x22466F.
    hash = smear(hash);

    return hash;
  }

  /**
   * Returns the partition hash for this {@link CMHashable} object, taken from the field oczcltkeyi.
   * 
   * @return the partition hash for this {@link CMHashable} object.
   */
  public int getCMHash() {
    // This uses the raw oczcltkeyi, so all rows sharing oczcltkeyi land in one partition whatever
    // the other key fields are.
    return oczcltkeyi;
  }

  /**
   * Get value of fields with short type.
   * 
   * @param nType
   * @return value
   */
  @Override
  public short getShortField(int nType) {
    short nRet = 0;
    switch (nType) {
      case OCZ_OCZTYPS_IDX:
        nRet = ocztyps;
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    return nRet;
  }

  /**
   * Set value of fields with short type and mark the field as modified.
   * 
   * @param nType
   * @param value
   */
  @Override
  public void setShortField(int nType, short value) {
    // The writeability check runs before the index is examined.
    assertIsWriteable();
    switch (nType) {
      case OCZ_OCZTYPS_IDX:
        ocztyps = value;
        modifiedFields.add(nType);
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  /**
   * Get value of fields with long type.
   * 
   * @param nType
   * @return value
   */
  @Override
  public int getLongField(int nType) {
    // Only the two int fields are covered here. ocztyps is reachable through getShortField or
    // getNumericField.
    int nRet = 0;
    switch (nType) {
      case OCZ_OCZCLTKEYI_IDX:
        nRet = oczcltkeyi;
        break;
      case OCZ_OCZOBJKEYI_IDX:
        nRet = oczobjkeyi;
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    return nRet;
  }

  /**
   * Set value of fields with long type and mark the field as modified.
   * 
   * @param nType
   * @param value
   */
  @Override
  public void setLongField(int nType, int value) {
    assertIsWriteable();
    switch (nType) {
      case OCZ_OCZCLTKEYI_IDX:
        oczcltkeyi = value;
        break;
      case OCZ_OCZOBJKEYI_IDX:
        oczobjkeyi = value;
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    // This line is reached only for a valid index, because the default branch throws.
    modifiedFields.add(nType);
  }

  /**
   * Get value of fields with numeric type.
   * 
   * @param nType
   * @return value
   */
  public int getNumericField(int nType) {
    int nRet = 0;
    switch (nType) {
      case OCZ_OCZCLTKEYI_IDX:
        nRet = oczcltkeyi;
        break;
      case OCZ_OCZOBJKEYI_IDX:
        nRet = oczobjkeyi;
        break;
      case OCZ_OCZTYPS_IDX:
        // The short is widened to int with its sign kept, e.g. -1 stays -1.
        nRet = ocztyps;
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    return nRet;
  }

  @Override
  public OczKeyObj createKeyObj() {
    // The new key has all three fields marked modified, whatever this data set's own flags and
    // conditions are.
    return new OczKeyObj(oczcltkeyi, oczobjkeyi, ocztyps);
  }

  /**
   * Get KeyList for this class.
   * 
   * @return
   */
  public int[] getKeyList() {
    return KEYLIST;
  }

  // Field setters and getters

  /**
   * Set value of the field oczcltkeyi. This is a declared primary key field.
   * 
   * @param value int to set.
   */
  public void setOczcltkeyi(int value) {
    assertIsWriteable();
    oczcltkeyi = value;
    modifiedFields.add(OCZ_OCZCLTKEYI_IDX);
  }

  /**
   * Get value of the field oczcltkeyi.
   * 
   * @return int
   */
  public int getOczcltkeyi() {
    return oczcltkeyi;
  }

  /**
   * Set value of the field oczcltkeyi. In contrast to the "normal" setter, this method also stores the condition for
   * the field.
   * 
   * @param value     int to set.
   * @param condition Type of condition to be used for binding.
   */
  public void setOczcltkeyi(int value, ConditionEnum condition) {
    setOczcltkeyi(value);
    // The field is marked modified through the plain setter. A later plain setter call keeps the
    // stored condition.
    this.fieldConditions.put(OCZ_OCZCLTKEYI_IDX, condition);
  }

  /**
   * Set value of the field oczobjkeyi. This is a declared primary key field.
   * 
   * @param value int to set.
   */
  public void setOczobjkeyi(int value) {
    assertIsWriteable();
    oczobjkeyi = value;
    modifiedFields.add(OCZ_OCZOBJKEYI_IDX);
  }

  /**
   * Get value of the field oczobjkeyi.
   * 
   * @return int
   */
  public int getOczobjkeyi() {
    return oczobjkeyi;
  }

  /**
   * Set value of the field oczobjkeyi. In contrast to the "normal" setter, this method also stores the condition for
   * the field.
   * 
   * @param value     int to set.
   * @param condition Type of condition to be used for binding.
   */
  public void setOczobjkeyi(int value, ConditionEnum condition) {
    setOczobjkeyi(value);
    this.fieldConditions.put(OCZ_OCZOBJKEYI_IDX, condition);
  }

  /**
   * Set value of the field ocztyps. This is a declared primary key field.
   * 
   * @param value short to set.
   */
  public void setOcztyps(short value) {
    assertIsWriteable();
    ocztyps = value;
    modifiedFields.add(OCZ_OCZTYPS_IDX);
  }

  /**
   * Get value of the field ocztyps.
   * 
   * @return short
   */
  public short getOcztyps() {
    return ocztyps;
  }

  /**
   * Set value of the field ocztyps. In contrast to the "normal" setter, this method also stores the condition for the
   * field.
   * 
   * @param value     short to set.
   * @param condition Type of condition to be used for binding.
   */
  public void setOcztyps(short value, ConditionEnum condition) {
    setOcztyps(value);
    this.fieldConditions.put(OCZ_OCZTYPS_IDX, condition);
  }

  /**
   * A builder to easily create objects. The builder works on its own copy of the data and {@link #build()} returns a
   * copy of its current state.
   */
  public final static class Builder {
    private final OczData data;

    public Builder() {
      this.data = new OczData();
    }

    public Builder(final OczData data) {
      // The builder works on a clone, so later builder calls never change the passed data set. A
      // null argument throws NullPointerException.
      this.data = data.clone();
    }

    public OczData build() {
      // Each call returns an independent copy, so one builder can produce several variants.
      return data.clone();
    }

    public Builder setOczcltkeyi(final int value) {
      data.setOczcltkeyi(value);
      return this;
    }

    public Builder setOczcltkeyi(final int value, final ConditionEnum condition) {
      data.setOczcltkeyi(value, condition);
      return this;
    }

    public Builder setOczobjkeyi(final int value) {
      data.setOczobjkeyi(value);
      return this;
    }

    public Builder setOczobjkeyi(final int value, final ConditionEnum condition) {
      data.setOczobjkeyi(value, condition);
      return this;
    }

    public Builder setOcztyps(final short value) {
      data.setOcztyps(value);
      return this;
    }

    public Builder setOcztyps(final short value, final ConditionEnum condition) {
      data.setOcztyps(value, condition);
      return this;
    }

  }

}
