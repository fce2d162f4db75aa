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

// Represents key of CNFH table in Lago-DB
public final class CnfhKeyObj extends DataSetKey implements Cloneable, CMHashable {

  // serial version UID
  private static final long serialVersionUID = 1L;

  // available column indices
  public static final int CNFH_CNFHLOGKEYI_IDX = 0; // cnfhlogkeyi is LONG

  // meta data of the Lago-DB table
  public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
      new FieldInfo(CNFH_CNFHLOGKEYI_IDX, 1, 2, "cnfhlogkeyi", 0, 0)};
  // meta data of the Lago-DB table
  public static final TableInfo TABLEINFO = new TableInfo("cnfh", FIELDINFO, LagoDbVersionEnum.LAGO_6_3_0.value);

  // available keys
  private static final int[] KEYLIST = new int[] {
      CNFH_CNFHLOGKEYI_IDX};

  // data members
  private int cnfhlogkeyi;

  // C'tor (for no columns)
  public CnfhKeyObj() {
    super();
    clear();
  }

  // C'tor (only with primary columns)
  public CnfhKeyObj(int cnfhlogkeyi) {
    super();
    clear();

    // clear() has already emptied the modified set, so after construction only the key column is
    // marked as modified.
    this.cnfhlogkeyi = cnfhlogkeyi;

    // mark the key fields as modified
    modifiedFields.add(CNFH_CNFHLOGKEYI_IDX);
  }

  // copy C'tor
  public CnfhKeyObj(CnfhKeyObj ds) {
    super();
    assign(ds);
  }

  // clone
  @Override
  public CnfhKeyObj clone() {
    // The copy goes through the copy constructor, so the modified set and conditions travel with
    // it.
    return new CnfhKeyObj(this);
  }

  /*--------------------------------------------------------------------------*
   * DataSet / Meta Data Access
   *--------------------------------------------------------------------------*/

  // create a new referenced data set
  @Override
  public CnfhData createReferencedDataSet() {
    // The result is an empty CnfhData; this object's key value is not carried over.
    return new CnfhData();
  }

  // return the number of fields
  public int numFields() {
    return FIELDINFO.length;
  }

  // return a field's type by position
  public int getFieldType(int index) {
    return FIELDINFO[index].getType();
  }

  // return a field's name by position
  public String getFieldName(int index) {
    return FIELDINFO[index].getField();
  }

  // return a field's flags by position
  public int getFieldFlags(int index) {
    return FIELDINFO[index].getFlags();
  }

  // return a field's length by position
  public int getFieldLen(int index) {
    return FIELDINFO[index].getLength();
  }

  // create a new data set
  @Override
  public CnfhKeyObj createDataSet() {
    return new CnfhKeyObj();
  }

  // get the table name
  public String getTabName() {
    return TABLEINFO.getTable();
  }

  // get meta data of fields
  public FieldInfo[] getFieldInfoArr() {
    return FIELDINFO;
  }

  // get meta data of this table (includes versions)
  public TableInfo getTableInfo() {
    return TABLEINFO;
  }

  // return the reference info (a key has none)
  public TableRefInfo[] getTableRefInfo() {
    // A new empty array is created on every call, since a key has no references.
    return new TableRefInfo[0];
  }

  // assignment
  public void assign(AbstractDataSet other) {
    SafeGuard.notNull(other, "DataSet to assign missing");
    // Only another CnfhKeyObj is accepted; passing a CnfhData throws IllegalArgumentException even
    // though it holds the same key.
    if (other instanceof CnfhKeyObj) {
      CnfhKeyObj val = (CnfhKeyObj) other;

      this.cnfhlogkeyi = val.cnfhlogkeyi;

      // The source's modified set, conditions and not-bindable fields replace this one's; a null
      // collection on the source leaves the matching one empty.
      modifiedFields.clear();
      if (val.getModifiedFields() != null) {
        modifiedFields.addAll(val.getModifiedFields());
      }
      fieldConditions.clear();
      if (val.getFieldConditions() != null) {
        fieldConditions.putAll(val.getFieldConditions());
      }
      notBindableFields.clear();
      if (val.getNotBindableFields() != null) {
        notBindableFields.addAll(val.getNotBindableFields());
      }
    } else {
      throw new IllegalArgumentException("Expected CnfhKeyObj");
    }
  }

  // clear the instance
  @Override
  public void clear() {
    modifiedFields.clear();
    this.cnfhlogkeyi = 0;
  }

  /*--------------------------------------------------------------------------*
   * Equals / Hash Code
   *--------------------------------------------------------------------------*/

  // checks if two datasets are equal
  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof CnfhKeyObj)) {
      return false;
    }
    CnfhKeyObj other = (CnfhKeyObj) obj;
    // Only the key number is compared; a CnfhKeyObj never equals a CnfhData, even when both hold
    // the same key.
    return this.cnfhlogkeyi == other.cnfhlogkeyi;
  }

  /**
   * This is the same mix as in CnfhData, so a key and a dataset with the same key number hash
   * alike; for example, 0x100000 gives 0x112113 in both.
   */
  private final int smear(int hashCode) {
    hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
    return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
  }

  // returns the hash code of the dataset
  @Override
  public int hashCode() {
    return smear(cnfhlogkeyi);
  }

  // returns the unsmeared hash of the dataset (the key value itself)
  public int getCMHash() {
    // This is the raw key, unlike the smeared value from hashCode.
    return cnfhlogkeyi;
  }

  /*--------------------------------------------------------------------------*
   * Field Value Access (positional) - Read
   *--------------------------------------------------------------------------*/

  // return the value of a long field
  public int getLongField(int field) {
    switch (field) {
    case CNFH_CNFHLOGKEYI_IDX:
      return cnfhlogkeyi;
    default:
      throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  // return the value of a numeric field
  @Override
  public int getNumericField(int field) {
    switch (field) {
    case CNFH_CNFHLOGKEYI_IDX:
      return cnfhlogkeyi;
    default:
      throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  // return key (column) list
  public int[] getKeyList() {
    return KEYLIST;
  }

  /*--------------------------------------------------------------------------*
   * Field Value Access (positional) - Write
   *--------------------------------------------------------------------------*/

  // set the value of a long field
  public void setLongField(int field, int value) {
    // Neither this method nor setCnfhlogkeyi checks writability, unlike the CnfhData setters.
    switch (field) {
    case CNFH_CNFHLOGKEYI_IDX:
      this.cnfhlogkeyi = value;
      modifiedFields.add(field);
      break;
    default:
      throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  /*--------------------------------------------------------------------------*
   * Getter / Setter
   *--------------------------------------------------------------------------*/

  /* column: cnfhlogkeyi / getter/setter */

  public void setCnfhlogkeyi(int cnfhlogkeyi) {
    this.cnfhlogkeyi = cnfhlogkeyi;
    modifiedFields.add(CNFH_CNFHLOGKEYI_IDX);
  }

  public int getCnfhlogkeyi() {
    return cnfhlogkeyi;
  }

  public void setCnfhlogkeyi(int cnfhlogkeyi, ConditionEnum condition) {
    setCnfhlogkeyi(cnfhlogkeyi);
    fieldConditions.put(CNFH_CNFHLOGKEYI_IDX, condition);
  }

  /*--------------------------------------------------------------------------*
   * Factory methods
   *--------------------------------------------------------------------------*/

  /**
   * Creates a new {@link CnfhKeyObj} from a string value.
   *
   * @param cnfhlogkeyi
   *          the string value
   *
   * @return a new {@code CnfhKeyObj}
   */
  public static CnfhKeyObj toCnfhKeyObj(String cnfhlogkeyi) {
    // Integer.parseInt throws NumberFormatException for null, empty, non-numeric or out-of-range
    // text: "42" gives key 42 and "-7" gives -7, but "2147483648" throws.
    return new CnfhKeyObj(Integer.parseInt(cnfhlogkeyi));
  }

}
