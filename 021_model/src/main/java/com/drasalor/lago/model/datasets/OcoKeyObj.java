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

/**
 * DataSetKey for the table oco.
 */
public final class OcoKeyObj extends DataSetKey implements Cloneable, CMHashable {
  /**
   * Field positions in FIELDINFO are looked up by index, so each entry must sit at the position
   * given by its _IDX constant.
   */
  private static final long serialVersionUID = 0x1;

  public static final int OCO_OCOKEYI_IDX = 0x0;

  /**
   * Shared by every instance and returned directly by getFieldInfoArr(), so it must not be
   * modified.
   */
  public static final FieldInfo[] FIELDINFO = {
      /* 0   */ new FieldInfo(OCO_OCOKEYI_IDX, 0x1, 0x2, "ocokeyi", 0x0, 0x0)
  };

  public static final TableInfo TABLEINFO = new TableInfo("oco", FIELDINFO, 0x0);

  /**
   * Fields that are part of the key.
   */
  private static final int[] KEYLIST = new int[] {
      OCO_OCOKEYI_IDX
  };

  // Local Data field declarations
  private int ocokeyi;

  /**
   * Default Constructor.
   */
  public OcoKeyObj() {
    super();
    clear();
  }

  /**
   * Constructor with full primary key.
   * 
   * @param ocokeyi
   */
  public OcoKeyObj(int ocokeyi) {
    super();
    clear();
    this.ocokeyi = ocokeyi;
    // Marking the field separates an explicit key from a cleared one. new OcoKeyObj(0) equals new
    // OcoKeyObj(), but only the former reports ocokeyi as modified.
    modifiedFields.add(OCO_OCOKEYI_IDX);
  }

  /**
   * Copyconstructor. Copies the field values and the metadata of the given
   * dataset.
   * 
   * @param dataset DataSet to assign from
   */
  public OcoKeyObj(OcoKeyObj dataset) {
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
  public OcoKeyObj clone() {
    return new OcoKeyObj(this);
  }

  // Interface implementation

  @Override
  public OcoData createReferencedDataSet() {
    // The returned data set is new and does not receive this key's value.
    return new OcoData();
  }

  public int numFields() {
    return FIELDINFO.length;
  }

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
  public OcoKeyObj createDataSet() {
    return new OcoKeyObj();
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
    return new TableRefInfo[] {
    };
  }

  /**
   * Assigns the values of the given dataset.
   * 
   * @param dataset
   * @throws IllegalArgumentException if parameter is not of type {@link OcoKeyObj}
   *                                  .
   */
  public void assign(AbstractDataSet dataset) {
    // The source's metadata replaces this object's metadata rather than merging with it. If a
    // source getter returns null, the matching collection is left empty.
    SafeGuard.notNull(dataset, "DataSet to assign missing");
    if (dataset instanceof OcoKeyObj sourceDataSet) {
      // Transfer field data
      ocokeyi = sourceDataSet.ocokeyi;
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
      throw new IllegalArgumentException("Expected OcoKeyObj");
    }
  }

  @Override
  public void clear() {
    // Field conditions and not-bindable fields are left as they are.
    modifiedFields.clear();
    ocokeyi = 0;
  }

  @Override
  public boolean equals(Object otherObj) {
    if (this == otherObj) {
      return true;
    } else if (otherObj instanceof OcoKeyObj other) {
      // Only the key value is compared. Modification state and conditions are ignored.
      return (ocokeyi == other.ocokeyi);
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
    // Folds high bits into the low ones. Example: smear(4096) is 0x1121. The first step gives
    // 0x1000 ^ 0x1 = 0x1001, and the second gives 0x1001 ^ 0x20 ^ 0x100.
    hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
    return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
  }

  @Override
  public int hashCode() {
    int hash = 0;

    hash = ocokeyi;
    hash = smear(hash);

    return hash;
  }

  /**
   * Returns the partition hash for this {@link CMHashable} object, taken from
   * the field ocokeyi.
   * 
   * @return the partition hash for this {@link CMHashable} object.
   */
  public int getCMHash() {
    // This returns the raw key, not the smeared hashCode(), so equal keys always share a
    // partition.
    return ocokeyi;
  }

  /**
   * Get value of fields with long type.
   * 
   * @param nType
   * @return value
   */
  public int getLongField(int nType) {
    int nRet = 0;
    // The "long" accessors cover the int field ocokeyi. Any other index throws.
    switch (nType) {
      case OCO_OCOKEYI_IDX:
        nRet = ocokeyi;
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    return nRet;
  }

  /**
   * Set value of fields with long type.
   * 
   * @param nType
   * @param value
   */
  public void setLongField(int nType, int value) {
    switch (nType) {
      case OCO_OCOKEYI_IDX:
        ocokeyi = value;
        modifiedFields.add(nType);
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  /**
   * Get value of fields with numeric type.
   * 
   * @param nType
   * @return value
   */
  @Override
  public int getNumericField(int nType) {
    int nRet = 0;
    switch (nType) {
      case OCO_OCOKEYI_IDX:
        nRet = ocokeyi;
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    return nRet;
  }

  /**
   * Get KeyList for this class.
   * 
   * @return
   */
  public int[] getKeyList() {
    // Shared array; callers must not write to it.
    return KEYLIST;
  }

  // Field setters and getters

  /**
   * Set value of the field ocokeyi.
   * 
   * @param value int to set.
   */
  public void setOcokeyi(int value) {
    ocokeyi = value;
    modifiedFields.add(OCO_OCOKEYI_IDX);
  }

  /**
   * Get value of the field ocokeyi.
   * 
   * @return int
   */
  public int getOcokeyi() {
    return ocokeyi;
  }

  /**
   * Set value of the field ocokeyi. In contrast to the "normal" setter, this
   * method also stores the condition for the field.
   * 
   * @param value     int to set.
   * @param condition Type of condition to be used for binding.
   */
  public void setOcokeyi(int value, ConditionEnum condition) {
    setOcokeyi(value);
    this.fieldConditions.put(OCO_OCOKEYI_IDX, condition);
  }

  public static OcoKeyObj toOcoKeyObj(String ocokeyi) {
    // Integer.parseInt throws NumberFormatException for null, empty, non-numeric or
    // out-of-int-range input.
    return new OcoKeyObj(Integer.parseInt(ocokeyi));
  }

}
