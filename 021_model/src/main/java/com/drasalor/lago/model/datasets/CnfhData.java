/*
 * Holds one row of the cnfh table as typed fields. Static FIELDINFO and TABLEINFO describe the
 * columns by index, and the positional get/set methods switch on those same indices. Each setter
 * stores the value and adds the column's index to the inherited modifiedFields set. The condition
 * overloads also store a ConditionEnum in fieldConditions. The single key column cnfhlogkeyi alone
 * drives createKeyObj, hashCode and getCMHash, while equals compares all eight columns. Builder
 * fills a private working instance through the ordinary setters and hands out clones.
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

// Represents entry of CNFH table in Lago-DB
public final class CnfhData extends DataSet implements Cloneable, CMHashable {

  // serial version UID
  private static final long serialVersionUID = 1L;

  // available column indices
  public static final int CNFH_CNFHLOGKEYI_IDX = 0; // cnfhlogkeyi is LONG
  /**
   * The values 1 to 7, together with index 0 above, follow the order of the FIELDINFO entries, so
   * the static lookups indexed by these constants return the matching column. The same numbers are
   * the case labels in the positional accessors and the entries recorded in modifiedFields and
   * fieldConditions.
   */
  public static final int CNFH_CNFHACCS_IDX = 1; // cnfhaccs is SHORT
  public static final int CNFH_CNFHATSD_IDX = 2; // cnfhatsd is DATETIME
  public static final int CNFH_CNFHAINC_IDX = 3; // cnfhainc is STRING
  public static final int CNFH_CNFHNAMC_IDX = 4; // cnfhnamc is STRING
  public static final int CNFH_CNFHSECC_IDX = 5; // cnfhsecc is STRING
  public static final int CNFH_CNFHTAGC_IDX = 6; // cnfhtagc is STRING
  public static final int CNFH_CNFHVALC_IDX = 7; // cnfhvalc is STRING

  // meta data of the Lago-DB table
  public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
      new FieldInfo(CNFH_CNFHLOGKEYI_IDX, 1, 2, "cnfhlogkeyi", 0, 0),
      new FieldInfo(CNFH_CNFHACCS_IDX, 0, 1, "cnfhaccs", 0, 0),
      new FieldInfo(CNFH_CNFHATSD_IDX, 0, 8, "cnfhatsd", 0, 0),
      new FieldInfo(CNFH_CNFHAINC_IDX, 2, 14, "cnfhainc", 250, 0),
      new FieldInfo(CNFH_CNFHNAMC_IDX, 2, 14, "cnfhnamc", 20, 0),
      new FieldInfo(CNFH_CNFHSECC_IDX, 2, 14, "cnfhsecc", 40, 0),
      new FieldInfo(CNFH_CNFHTAGC_IDX, 2, 14, "cnfhtagc", 40, 0),
      new FieldInfo(CNFH_CNFHVALC_IDX, 2, 14, "cnfhvalc", 2000, 0)};
  // meta data of the Lago-DB table
  public static final TableInfo TABLEINFO = new TableInfo("cnfh", FIELDINFO, LagoDbVersionEnum.LAGO_6_3_0.value);

  // available keys
  private static final int[] KEYLIST = new int[] {
      CNFH_CNFHLOGKEYI_IDX};

  // data members
  private int cnfhlogkeyi;
  private short cnfhaccs;
  /**
   * Starts as a copy of CMDate's default date in clear, and both date setters reject null.
   */
  private Date cnfhatsd;
  /**
   * The string columns start as empty strings in clear, and every string setter rejects null.
   */
  private String cnfhainc;
  private String cnfhnamc;
  private String cnfhsecc;
  private String cnfhtagc;
  private String cnfhvalc;

  // C'tor (for no columns)
  public CnfhData() {
    super();
    // clear resets the columns to their defaults and empties modifiedFields, so a new row starts
    // with nothing marked modified.
    clear();
  }

  // C'tor (only with primary columns)
  public CnfhData(CnfhKeyObj key) {
    super();
    clear();

    // A null key fails here with a NullPointerException before any field is set.
    this.cnfhlogkeyi = key.getCnfhlogkeyi();

    // mark the key fields as modified
    modifiedFields.clear();
    // Marks every index from getKeyList, which here is only CNFH_CNFHLOGKEYI_IDX, so exactly the
    // key column counts as modified.
    for (int i : getKeyList()) {
      modifiedFields.add(i);
    }
  }

  // C'tor (only with primary columns)
  public CnfhData(int cnfhlogkeyi) {
    super();
    clear();

    // Only the key column is marked, just as in the key-object constructor above.
    this.cnfhlogkeyi = cnfhlogkeyi;

    // mark the key fields as modified
    modifiedFields.add(CNFH_CNFHLOGKEYI_IDX);
  }

  // copy C'tor
  public CnfhData(CnfhData ds) {
    super();
    // assign copies all columns plus the modified, condition and not-bindable entries, so a copy
    // also carries the original's change tracking.
    assign(ds);
  }

  // clone
  @Override
  public CnfhData clone() {
    // Built on the copy constructor rather than Object.clone. The Date reference is shared with
    // the original, so mutating that Date object affects both.
    return new CnfhData(this);
  }

  /*--------------------------------------------------------------------------*
   * Field Information
   *--------------------------------------------------------------------------*/

  // return the number of fields
  public static int numCnfhFields() {
    return FIELDINFO.length;
  }

  // return a field's type by position
  public static int getCnfhFieldType(int index) {
    // An index outside 0 to 7 throws ArrayIndexOutOfBoundsException from the array access; no
    // range check is done.
    return FIELDINFO[index].getType();
  }

  // return a field's name by position
  public static String getCnfhFieldName(int index) {
    return FIELDINFO[index].getField();
  }

  // return a field's flags by position
  public static int getCnfhFieldFlags(int index) {
    return FIELDINFO[index].getFlags();
  }

  // return a field's length by position
  public static int getCnfhFieldLength(int index) {
    return FIELDINFO[index].getLength();
  }

  // return field position by name
  public static int findCnfhField(String fieldName) {
    int pos = DataSet.indexOf(CnfhData.class, fieldName);
    // A result of -1 from DataSet.indexOf is treated as not found and turned into an
    // IllegalArgumentException naming the field; any other result is returned as the position.
    if (pos != -1) {
      return pos;
    }
    throw new IllegalArgumentException("Illegal field name: " + fieldName);
  }

  // return the number of fields
  public int numFields() {
    return FIELDINFO.length;
  }

  // return a field's type by position
  @Override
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

  /*--------------------------------------------------------------------------*
   * DataSet / Meta Data Access
   *--------------------------------------------------------------------------*/

  // create a new data set
  @Override
  public CnfhData createDataSet() {
    // Returns a fresh cleared instance, not a copy of this one.
    return new CnfhData();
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

  // return the reference info
  public TableRefInfo[] getTableRefInfo() {
    // Delegates to CnfhDataRef, whose array is empty.
    return CnfhDataRef.TABLEREFINFO;
  }

  // assignment
  public void assign(AbstractDataSet other) {
    // Null is rejected by SafeGuard, and any type other than CnfhData ends in the
    // IllegalArgumentException below.
    SafeGuard.notNull(other, "DataSet to assign missing");
    if (other instanceof CnfhData) {
      CnfhData val = (CnfhData) other;

      this.cnfhlogkeyi = val.cnfhlogkeyi;
      this.cnfhaccs = val.cnfhaccs;
      this.cnfhatsd = val.cnfhatsd;
      this.cnfhainc = val.cnfhainc;
      this.cnfhnamc = val.cnfhnamc;
      this.cnfhsecc = val.cnfhsecc;
      this.cnfhtagc = val.cnfhtagc;
      this.cnfhvalc = val.cnfhvalc;

      // The three tracking collections are replaced rather than merged, so entries this instance
      // held before the call are dropped.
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
      // Reached for any non-null argument that is not a CnfhData, including a CnfhKeyObj.
      throw new IllegalArgumentException("Expected CnfhData");
    }
  }

  // clear the instance
  public void clear() {
    // Only modifiedFields is emptied; fieldConditions and notBindableFields keep their entries.
    modifiedFields.clear();
    this.cnfhlogkeyi = 0;
    this.cnfhaccs = 0;
    // Wrapping getTime in a new Date gives each instance its own Date object instead of sharing
    // the one returned by CMDate.
    this.cnfhatsd = new Date(CMDate.getDefaultDate().getTime());
    this.cnfhainc = "";
    this.cnfhnamc = "";
    this.cnfhsecc = "";
    this.cnfhtagc = "";
    this.cnfhvalc = "";
  }

  /*--------------------------------------------------------------------------*
   * Equals / Hash Code
   *--------------------------------------------------------------------------*/

  // checks if two datasets are equal
  @Override
  public boolean equals(Object obj) {
    // Compares all eight column values but no tracking state. Two rows with the same key and
    // different other columns are unequal yet share a hash code, which the equals/hashCode
    // contract allows.
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof CnfhData)) {
      return false;
    }
    CnfhData other = (CnfhData) obj;
    return this.cnfhlogkeyi == other.cnfhlogkeyi &&
        this.cnfhaccs == other.cnfhaccs &&
        Objects.equals(this.cnfhatsd, other.cnfhatsd) &&
        Objects.equals(this.cnfhainc, other.cnfhainc) &&
        Objects.equals(this.cnfhnamc, other.cnfhnamc) &&
        Objects.equals(this.cnfhsecc, other.cnfhsecc) &&
        Objects.equals(this.cnfhtagc, other.cnfhtagc) &&
        Objects.equals(this.cnfhvalc, other.cnfhvalc);
  }

  /**
   * Mixes high bits into low bits with xor-shifts. For input 0x100000, the first step gives
   * 0x100000 ^ 0x1 ^ 0x100 = 0x100101. The second gives 0x100101 ^ 0x2002 ^ 0x10010 = 0x112113. An
   * input of 0 stays 0.
   */
  private final int smear(int hashCode) {
    hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
    return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
  }

  // returns the hash code of the dataset
  @Override
  public int hashCode() {
    // Depends only on the key column, so changing any other column leaves the hash unchanged.
    return smear(cnfhlogkeyi);
  }

  // returns the unsmeared hash of the dataset (the key value itself)
  public int getCMHash() {
    // Unlike hashCode, no smearing is applied: a key of 0x100000 is returned as 0x100000.
    return cnfhlogkeyi;
  }

  /*--------------------------------------------------------------------------*
   * Field Value Access (positional) - Read
   *--------------------------------------------------------------------------*/

  // return the value of a short field
  @Override
  public short getShortField(int field) {
    // Each typed getter accepts only the indices of its own column type. For example,
    // getShortField(CNFH_CNFHLOGKEYI_IDX) throws an IllegalArgumentException carrying
    // DATASET_TYPE_MISMATCH.
    switch (field) {
    case CNFH_CNFHACCS_IDX:
      return cnfhaccs;
    default:
      throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  // return the value of a long field
  @Override
  public int getLongField(int field) {
    // The long accessor returns the int key column, the only column it accepts.
    switch (field) {
    case CNFH_CNFHLOGKEYI_IDX:
      return cnfhlogkeyi;
    default:
      throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  // return the value of a string field
  @Override
  public String getStringField(int field) {
    switch (field) {
    case CNFH_CNFHAINC_IDX:
      return cnfhainc;
    case CNFH_CNFHNAMC_IDX:
      return cnfhnamc;
    case CNFH_CNFHSECC_IDX:
      return cnfhsecc;
    case CNFH_CNFHTAGC_IDX:
      return cnfhtagc;
    case CNFH_CNFHVALC_IDX:
      return cnfhvalc;
    default:
      throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  // return the value of a datetime field
  @Override
  public Date getDateTimeField(int field) {
    switch (field) {
    case CNFH_CNFHATSD_IDX:
      return cnfhatsd;
    default:
      throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  // return the value of a numeric field
  public int getNumericField(int field) {
    // Accepts both numeric columns and widens the short cnfhaccs to int. The string and date
    // indices throw.
    switch (field) {
    case CNFH_CNFHLOGKEYI_IDX:
      return cnfhlogkeyi;
    case CNFH_CNFHACCS_IDX:
      return cnfhaccs;
    default:
      throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  // create key object from data set
  @Override
  public CnfhKeyObj createKeyObj() {
    // Built from the current key value; the CnfhKeyObj(int) constructor marks its key column as
    // modified.
    return new CnfhKeyObj(cnfhlogkeyi);
  }

  // return key (column) list
  public int[] getKeyList() {
    // Returns the shared static array itself, so writing into it would change the key list for
    // every instance.
    return KEYLIST;
  }

  /*--------------------------------------------------------------------------*
   * Field Value Access (positional) - Write
   *--------------------------------------------------------------------------*/

  // set the value of a short field
  @Override
  public void setShortField(int field, short value) {
    // The writability check runs before the index is examined, so it applies even to calls that
    // then fail with a type mismatch.
    assertIsWriteable();
    switch (field) {
    case CNFH_CNFHACCS_IDX:
      this.cnfhaccs = value;
      // The column is marked only after the assignment; a rejected index leaves modifiedFields
      // unchanged.
      modifiedFields.add(field);
      break;
    default:
      throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  // set the value of a long field
  @Override
  public void setLongField(int field, int value) {
    assertIsWriteable();
    switch (field) {
    case CNFH_CNFHLOGKEYI_IDX:
      this.cnfhlogkeyi = value;
      modifiedFields.add(field);
      break;
    default:
      throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  // set the value of a string field
  @Override
  public void setStringField(int field, String value) {
    assertIsWriteable();
    // Null is rejected before the switch, so an invalid index with a null value reports the null
    // check, not the type mismatch.
    SafeGuard.notNull(value, "Set method called with null value");
    switch (field) {
    case CNFH_CNFHAINC_IDX:
      this.cnfhainc = value;
      break;
    case CNFH_CNFHNAMC_IDX:
      this.cnfhnamc = value;
      break;
    case CNFH_CNFHSECC_IDX:
      this.cnfhsecc = value;
      break;
    case CNFH_CNFHTAGC_IDX:
      this.cnfhtagc = value;
      break;
    case CNFH_CNFHVALC_IDX:
      this.cnfhvalc = value;
      break;
    default:
      throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    // The default case throws, so this line marks only the five string indices.
    modifiedFields.add(field);
  }

  // set the value of a datetime field
  @Override
  public void setDateTimeField(int field, Date value) {
    assertIsWriteable();
    SafeGuard.notNull(value, "Set method called with null value");
    switch (field) {
    case CNFH_CNFHATSD_IDX:
      // The caller's Date is stored by reference, not copied.
      this.cnfhatsd = value;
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
    // The named setters follow the same order as the positional ones: writability check, store,
    // then mark the column.
    assertIsWriteable();
    this.cnfhlogkeyi = cnfhlogkeyi;
    modifiedFields.add(CNFH_CNFHLOGKEYI_IDX);
  }

  public int getCnfhlogkeyi() {
    return cnfhlogkeyi;
  }

  public void setCnfhlogkeyi(int cnfhlogkeyi, ConditionEnum condition) {
    setCnfhlogkeyi(cnfhlogkeyi);
    // The value is stored and marked first, so if the setter throws, no condition is recorded. A
    // second call replaces the column's earlier condition.
    fieldConditions.put(CNFH_CNFHLOGKEYI_IDX, condition);
  }

  /* column: cnfhaccs / getter/setter */

  public void setCnfhaccs(short cnfhaccs) {
    assertIsWriteable();
    this.cnfhaccs = cnfhaccs;
    modifiedFields.add(CNFH_CNFHACCS_IDX);
  }

  public short getCnfhaccs() {
    return cnfhaccs;
  }

  public void setCnfhaccs(short cnfhaccs, ConditionEnum condition) {
    setCnfhaccs(cnfhaccs);
    fieldConditions.put(CNFH_CNFHACCS_IDX, condition);
  }

  /* column: cnfhatsd / getter/setter */

  public void setCnfhatsd(Date cnfhatsd) {
    // Here the null check comes before the writability check, the reverse of setStringField.
    SafeGuard.notNull(cnfhatsd, "Set method called with null value");
    assertIsWriteable();
    this.cnfhatsd = cnfhatsd;
    modifiedFields.add(CNFH_CNFHATSD_IDX);
  }

  public Date getCnfhatsd() {
    return cnfhatsd;
  }

  public void setCnfhatsd(Date cnfhatsd, ConditionEnum condition) {
    setCnfhatsd(cnfhatsd);
    fieldConditions.put(CNFH_CNFHATSD_IDX, condition);
  }

  /* column: cnfhainc / getter/setter */

  public void setCnfhainc(String cnfhainc) {
    SafeGuard.notNull(cnfhainc, "Set method called with null value");
    assertIsWriteable();
    this.cnfhainc = cnfhainc;
    modifiedFields.add(CNFH_CNFHAINC_IDX);
  }

  public String getCnfhainc() {
    return cnfhainc;
  }

  public void setCnfhainc(String cnfhainc, ConditionEnum condition) {
    setCnfhainc(cnfhainc);
    fieldConditions.put(CNFH_CNFHAINC_IDX, condition);
  }

  /* column: cnfhnamc / getter/setter */

  public void setCnfhnamc(String cnfhnamc) {
    SafeGuard.notNull(cnfhnamc, "Set method called with null value");
    assertIsWriteable();
    this.cnfhnamc = cnfhnamc;
    modifiedFields.add(CNFH_CNFHNAMC_IDX);
  }

  public String getCnfhnamc() {
    return cnfhnamc;
  }

  public void setCnfhnamc(String cnfhnamc, ConditionEnum condition) {
    setCnfhnamc(cnfhnamc);
    fieldConditions.put(CNFH_CNFHNAMC_IDX, condition);
  }

  /* column: cnfhsecc / getter/setter */

  public void setCnfhsecc(String cnfhsecc) {
    SafeGuard.notNull(cnfhsecc, "Set method called with null value");
    assertIsWriteable();
    this.cnfhsecc = cnfhsecc;
    modifiedFields.add(CNFH_CNFHSECC_IDX);
  }

  public String getCnfhsecc() {
    return cnfhsecc;
  }

  public void setCnfhsecc(String cnfhsecc, ConditionEnum condition) {
    setCnfhsecc(cnfhsecc);
    fieldConditions.put(CNFH_CNFHSECC_IDX, condition);
  }

  /* column: cnfhtagc / getter/setter */

  public void setCnfhtagc(String cnfhtagc) {
    SafeGuard.notNull(cnfhtagc, "Set method called with null value");
    assertIsWriteable();
    this.cnfhtagc = cnfhtagc;
    modifiedFields.add(CNFH_CNFHTAGC_IDX);
  }

  public String getCnfhtagc() {
    return cnfhtagc;
  }

  public void setCnfhtagc(String cnfhtagc, ConditionEnum condition) {
    setCnfhtagc(cnfhtagc);
    fieldConditions.put(CNFH_CNFHTAGC_IDX, condition);
  }

  /* column: cnfhvalc / getter/setter */

  public void setCnfhvalc(String cnfhvalc) {
    SafeGuard.notNull(cnfhvalc, "Set method called with null value");
    assertIsWriteable();
    this.cnfhvalc = cnfhvalc;
    modifiedFields.add(CNFH_CNFHVALC_IDX);
  }

  public String getCnfhvalc() {
    return cnfhvalc;
  }

  public void setCnfhvalc(String cnfhvalc, ConditionEnum condition) {
    setCnfhvalc(cnfhvalc);
    fieldConditions.put(CNFH_CNFHVALC_IDX, condition);
  }

  /*--------------------------------------------------------------------------*
   * Builder
   *--------------------------------------------------------------------------*/
  public static final class Builder {
    /**
     * The working instance that all builder setters write into; it never leaves the builder except
     * as a clone.
     */
    private final CnfhData data;

    public Builder() {
      this.data = new CnfhData();
    }

    /**
     * Cloning the argument means later builder calls do not alter the caller's object. A null
     * argument fails with a NullPointerException.
     */
    public Builder(CnfhData data) {
      // copy
      this.data = data.clone();
    }

    public CnfhData build() {
      // Returning a clone lets the builder keep being used, and later builder calls do not change
      // rows already built. The cnfhatsd Date is still shared with them.
      return this.data.clone();
    }

    /**
     * Each builder setter delegates to the matching CnfhData setter, so the same null checks,
     * writability check and change tracking apply; returning this allows chaining.
     */
    public Builder setCnfhlogkeyi(int cnfhlogkeyi) {
      data.setCnfhlogkeyi(cnfhlogkeyi);
      return this;
    }

    /**
     * The condition is stored in the working instance and carried into every built row, because
     * clone copies fieldConditions through assign.
     */
    public Builder setCnfhlogkeyi(int cnfhlogkeyi, ConditionEnum condition) {
      data.setCnfhlogkeyi(cnfhlogkeyi, condition);
      return this;
    }

    public Builder setCnfhaccs(short cnfhaccs) {
      data.setCnfhaccs(cnfhaccs);
      return this;
    }

    public Builder setCnfhaccs(short cnfhaccs, ConditionEnum condition) {
      data.setCnfhaccs(cnfhaccs, condition);
      return this;
    }

    public Builder setCnfhatsd(Date cnfhatsd) {
      data.setCnfhatsd(cnfhatsd);
      return this;
    }

    public Builder setCnfhatsd(Date cnfhatsd, ConditionEnum condition) {
      data.setCnfhatsd(cnfhatsd, condition);
      return this;
    }

    public Builder setCnfhainc(String cnfhainc) {
      data.setCnfhainc(cnfhainc);
      return this;
    }

    public Builder setCnfhainc(String cnfhainc, ConditionEnum condition) {
      data.setCnfhainc(cnfhainc, condition);
      return this;
    }

    public Builder setCnfhnamc(String cnfhnamc) {
      data.setCnfhnamc(cnfhnamc);
      return this;
    }

    public Builder setCnfhnamc(String cnfhnamc, ConditionEnum condition) {
      data.setCnfhnamc(cnfhnamc, condition);
      return this;
    }

    public Builder setCnfhsecc(String cnfhsecc) {
      data.setCnfhsecc(cnfhsecc);
      return this;
    }

    public Builder setCnfhsecc(String cnfhsecc, ConditionEnum condition) {
      data.setCnfhsecc(cnfhsecc, condition);
      return this;
    }

    public Builder setCnfhtagc(String cnfhtagc) {
      data.setCnfhtagc(cnfhtagc);
      return this;
    }

    public Builder setCnfhtagc(String cnfhtagc, ConditionEnum condition) {
      data.setCnfhtagc(cnfhtagc, condition);
      return this;
    }

    public Builder setCnfhvalc(String cnfhvalc) {
      data.setCnfhvalc(cnfhvalc);
      return this;
    }

    /**
     * Like the other conditional builder setters, this one records both the value and the
     * condition before returning the builder.
     */
    public Builder setCnfhvalc(String cnfhvalc, ConditionEnum condition) {
      data.setCnfhvalc(cnfhvalc, condition);
      return this;
    }
  }

}
