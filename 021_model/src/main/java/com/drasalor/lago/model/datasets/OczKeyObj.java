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
 * DataSetKey for the table ocz.
 */
public final class OczKeyObj extends DataSetKey implements Cloneable, CMHashable {
  private static final long serialVersionUID = 0x1;

  public static final int OCZ_OCZCLTKEYI_IDX = 0x0;

  public static final int OCZ_OCZOBJKEYI_IDX = 0x1;

  public static final int OCZ_OCZTYPS_IDX = 0x2;

  /**
   * The layout is the same as OczData.FIELDINFO, and positions must equal the _IDX constants. The
   * array is shared and must not be modified.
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
  public OczKeyObj() {
    super();
    clear();
  }

  /**
   * Constructor with full primary key.
   * 
   * @param oczcltkeyi
   * @param oczobjkeyi
   * @param ocztyps
   */
  public OczKeyObj(int oczcltkeyi, int oczobjkeyi, short ocztyps) {
    super();
    clear();
    this.oczcltkeyi = oczcltkeyi;
    this.oczobjkeyi = oczobjkeyi;
    this.ocztyps = ocztyps;
    modifiedFields.add(OCZ_OCZCLTKEYI_IDX);
    modifiedFields.add(OCZ_OCZOBJKEYI_IDX);
    // All three fields are marked modified even when zero. new OczKeyObj(0, 0, (short) 0) equals
    // new OczKeyObj(), but only the former reports modified fields.
    modifiedFields.add(OCZ_OCZTYPS_IDX);
  }

  /**
   * Copyconstructor. Copies the field values and the metadata of the given
   * dataset.
   * 
   * @param dataset DataSet to assign from
   */
  public OczKeyObj(OczKeyObj dataset) {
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
  public OczKeyObj clone() {
    return new OczKeyObj(this);
  }

  // Interface implementation

  @Override
  public OczData createReferencedDataSet() {
    // The returned data set is new; this key's values are not copied into it.
    return new OczData();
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
  public OczKeyObj createDataSet() {
    return new OczKeyObj();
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
   * @throws IllegalArgumentException if parameter is not of type
   *                                  {@link OczKeyObj} .
   */
  public void assign(AbstractDataSet dataset) {
    SafeGuard.notNull(dataset, "DataSet to assign missing");
    // Only an OczKeyObj is accepted. Values and the modified, condition and not-bindable
    // collections are replaced by copies of the source's. A null collection on the source leaves
    // this one empty.
    if (dataset instanceof OczKeyObj sourceDataSet) {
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
      throw new IllegalArgumentException("Expected OczKeyObj");
    }
  }

  @Override
  public void clear() {
    // Field conditions and not-bindable fields are left untouched.
    modifiedFields.clear();
    oczcltkeyi = 0;
    oczobjkeyi = 0;
    ocztyps = 0;
  }

  @Override
  public boolean equals(Object otherObj) {
    if (this == otherObj) {
      return true;
    } else if (otherObj instanceof OczKeyObj other) {
      // Only key values are compared, and only against another OczKeyObj. An OczData with the same
      // values is never equal.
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
    hash ^= (oczobjkeyi << 10);
    // This matches OczData.hashCode(). The shifted fields overlap, so (1024, 0, 0) and (0, 1, 0)
    // share the pre-smear value 0x400.
    hash ^= (ocztyps << 21);
    // Example: (1, 1, 1) gives 0x200401 before smearing and 0x22466F after.
    hash = smear(hash);

    return hash;
  }

  /**
   * Returns the partition hash for this {@link CMHashable} object, taken from
   * the field oczcltkeyi.
   * 
   * @return the partition hash for this {@link CMHashable} object.
   */
  public int getCMHash() {
    // This is the same value OczData.getCMHash() returns for the same oczcltkeyi, so a key and its
    // data set map to one partition.
    return oczcltkeyi;
  }

  /**
   * Get value of fields with short type.
   * 
   * @param nType
   * @return value
   */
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
   * Set value of fields with short type.
   * 
   * @param nType
   * @param value
   */
  public void setShortField(int nType, short value) {
    // There is no writeability check here; a key object's fields can be changed at any time.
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
  public int getLongField(int nType) {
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
   * Set value of fields with long type.
   * 
   * @param nType
   * @param value
   */
  public void setLongField(int nType, int value) {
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
  @Override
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
        // The short is widened to int with its sign kept.
        nRet = ocztyps;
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
    return KEYLIST;
  }

  // Field setters and getters

  /**
   * Set value of the field oczcltkeyi.
   * 
   * @param value int to set.
   */
  public void setOczcltkeyi(int value) {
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
   * Set value of the field oczcltkeyi. In contrast to the "normal" setter, this
   * method also stores the condition for the field.
   * 
   * @param value     int to set.
   * @param condition Type of condition to be used for binding.
   */
  public void setOczcltkeyi(int value, ConditionEnum condition) {
    setOczcltkeyi(value);
    this.fieldConditions.put(OCZ_OCZCLTKEYI_IDX, condition);
  }

  /**
   * Set value of the field oczobjkeyi.
   * 
   * @param value int to set.
   */
  public void setOczobjkeyi(int value) {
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
   * Set value of the field oczobjkeyi. In contrast to the "normal" setter, this
   * method also stores the condition for the field.
   * 
   * @param value     int to set.
   * @param condition Type of condition to be used for binding.
   */
  public void setOczobjkeyi(int value, ConditionEnum condition) {
    setOczobjkeyi(value);
    this.fieldConditions.put(OCZ_OCZOBJKEYI_IDX, condition);
  }

  /**
   * Set value of the field ocztyps.
   * 
   * @param value short to set.
   */
  public void setOcztyps(short value) {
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
   * Set value of the field ocztyps. In contrast to the "normal" setter, this
   * method also stores the condition for the field.
   * 
   * @param value     short to set.
   * @param condition Type of condition to be used for binding.
   */
  public void setOcztyps(short value, ConditionEnum condition) {
    setOcztyps(value);
    this.fieldConditions.put(OCZ_OCZTYPS_IDX, condition);
  }

  public static OczKeyObj toOczKeyObj(String oczcltkeyi, String oczobjkeyi, String ocztyps) {
    // The arguments are parsed left to right, and the first bad one throws NumberFormatException.
    // This includes null or non-numeric text, or an ocztyps outside -32768..32767 such as "40000".
    return new OczKeyObj(Integer.parseInt(oczcltkeyi), Integer.parseInt(oczobjkeyi), Short.parseShort(ocztyps));
  }

}
