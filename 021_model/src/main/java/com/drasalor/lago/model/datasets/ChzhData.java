/*
 * Holds one row of the chzh table as nine typed fields, with one key field, chzhlogkeyi. A static
 * FIELDINFO table maps each *_IDX constant to its column metadata. Values enter through the named
 * setters, the index-based typed setters, the Builder or assign, and each setter marks its index
 * in the inherited modifiedFields set; the two-argument setters also record a ConditionEnum in
 * fieldConditions. Fields can be read by index through getShortField, getLongField,
 * getStringField, getDateTimeField and getNumericField, or by name. ChzhKeyObj carries the key
 * alone: createKeyObj builds one from a row, and the constructor that takes a ChzhKeyObj builds a
 * row from one.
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

public final class ChzhData extends DataSet implements Cloneable, CMHashable {

  private static final long serialVersionUID = 1L;

  /**
   * Field indices; each value must equal the position of its entry in FIELDINFO, because the
   * metadata accessors index that array directly and the typed get and set switches dispatch on
   * these same numbers.
   */
  public static final int CHZH_CHZHLOGKEYI_IDX  =  0;
  public static final int CHZH_CHZHACCS_IDX     =  1;
  public static final int CHZH_CHZHATSD_IDX     =  2;
  public static final int CHZH_CHZHAINC_IDX     =  3;
  public static final int CHZH_CHZHOBJKEYI_IDX  =  4;
  public static final int CHZH_CHZHTYPS_IDX     =  5;
  public static final int CHZH_CHZHVARKEYI_IDX  =  6;
  public static final int CHZH_CHZHCHAKEYI_IDX  =  7;
  public static final int CHZH_CHZHDLAD_IDX     =  8;

  /**
   * Column metadata in index order; the first argument of each FieldInfo repeats its *_IDX
   * constant, and numFields, the field lookups and TABLEINFO all read this one shared array.
   */
  public static final FieldInfo FIELDINFO[] = {
    new FieldInfo(CHZH_CHZHLOGKEYI_IDX, 1, 2, "chzhlogkeyi", 0, LagoDbVersionEnum.LAGO_5_22_0.value),
    new FieldInfo(CHZH_CHZHACCS_IDX, 0, 1, "chzhaccs", 0, 0),
    new FieldInfo(CHZH_CHZHATSD_IDX, 0, 8, "chzhatsd", 0, 0),
    new FieldInfo(CHZH_CHZHAINC_IDX, 2, 14, "chzhainc", 250, 0),
    new FieldInfo(CHZH_CHZHOBJKEYI_IDX, 8, 2, "chzhobjkeyi", 0, 0),
    new FieldInfo(CHZH_CHZHTYPS_IDX, 8, 1, "chzhtyps", 0, 0),
    new FieldInfo(CHZH_CHZHVARKEYI_IDX, 8, 2, "chzhvarkeyi", 0, 0),
    new FieldInfo(CHZH_CHZHCHAKEYI_IDX, 8, 2, "chzhchakeyi", 0, 0),
    new FieldInfo(CHZH_CHZHDLAD_IDX, 2, 8, "chzhdlad", 0, 0)
  };

  /**
   * Table metadata built from FIELDINFO under the table name chzh, returned by getTabName and
   * getTableInfo.
   */
  public static final TableInfo TABLEINFO = new TableInfo("chzh", FIELDINFO, 0);

  /**
   * Only index 0, chzhlogkeyi, forms the key; getKeyList hands out this shared array itself, not a
   * copy.
   */
  private static final int[] KEYLIST = new int[] { 0 };


  /** Key fields. */  
  private int chzhlogkeyi;


  /** Data fields. */
  private short chzhaccs;
  /**
   * Date fields are held by reference: the setters, assign and the copy constructor store the
   * given Date object without copying it.
   */
  private java.util.Date chzhatsd;
  /**
   * The setters pass any new value through SafeGuard.notNull first; clear sets it to the empty
   * string.
   */
  private String chzhainc;
  private int chzhobjkeyi;
  private short chzhtyps;
  private int chzhvarkeyi;
  private int chzhchakeyi;
  private java.util.Date chzhdlad;


  /** Constructs an empty dataset. */
  public  ChzhData() {

    super();
    // clear gives every field its default (0 for the numbers, an empty string, and a new Date from
    // CMDate's default time for both dates) and empties modifiedFields.
    clear();
  }


  /** Constructs a dataset from a key object. */
  public  ChzhData(
  	final ChzhKeyObj key) {

    super();
    clear();

    // A null key throws NullPointerException here, after clear has already run.
    chzhlogkeyi = key.getChzhlogkeyi();
    // Only the indices from KEYLIST end up in modifiedFields, so a dataset made from a key reports
    // just chzhlogkeyi as changed.
    modifiedFields.clear();
    for (int field : getKeyList()) {

      modifiedFields.add(field);
    }
  }
  

  /** Constructs a dataset from its key value. */
  public  ChzhData(
  	final int chzhlogkeyi) {

    super();
    clear();
    this.chzhlogkeyi = chzhlogkeyi;
    // Marks index 0 directly, which is KEYLIST's single entry, so the result has the same tracking
    // state as the key-object constructor.
    modifiedFields.add(0);
  }
  
  
  /** Copy constructor. */
  public  ChzhData(final ChzhData dataset) {

    super();
    // No clear is needed because assign overwrites all nine fields and all three tracking
    // collections from the source; a null source goes to SafeGuard.notNull.
    assign(dataset);
  }


  @Override
  public ChzhData clone() {

    // Copies through the copy constructor rather than Object.clone, so the result carries the same
    // values, modified set, conditions and not-bindable set, with the two Date objects shared.
    return new ChzhData(this);
  }
  

  /**
   * Static lookups into FIELDINFO by index; an nIdx outside 0 to 8 throws
   * ArrayIndexOutOfBoundsException.
   */
  public static int numChzhFields() {

    return FIELDINFO.length;
  }


  public static int getChzhFieldType(final int nIdx) {

    return FIELDINFO[nIdx].getType();
  }


  public static String getChzhFieldName(final int nIdx) {

    return FIELDINFO[nIdx].getField();
  }


  public static int getChzhFieldFlags(final int nIdx) {

    return FIELDINFO[nIdx].getFlags();
  }


  public static int getChzhFieldLength(final int nIdx) {

    return FIELDINFO[nIdx].getLength();
  }


  public static int findChzhField(final String fieldName) {

    // DataSet.indexOf signals an unknown name with -1, which is turned into an
    // IllegalArgumentException here instead of being returned.
    int idx = DataSet.indexOf(ChzhData.class, fieldName);
    if (idx != (-1)) {

      return idx;
    }

    throw new IllegalArgumentException("Illegal field name: " + fieldName);
  }


  /**
   * Instance versions of the static lookups, reading the same FIELDINFO array with the same index
   * range.
   */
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


  /**
   * Returns a fresh ChzhData holding the defaults from clear, not a copy of this one.
   */
  @Override
  public ChzhData createDataSet() {

    return new ChzhData();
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
  
  
  /**
   * ChzhDataRef.TABLEREFINFO is empty, so no table references are reported.
   */
  public TableRefInfo[] getTableRefInfo() {
    
    return ChzhDataRef.TABLEREFINFO;
  }


  /**
   * Copies all nine fields and replaces the three tracking collections with the source's contents.
   * A source that is not a ChzhData, such as a ChzhKeyObj, is rejected with
   * IllegalArgumentException before anything here changes.
   */
  public void assign(final AbstractDataSet value) {

    SafeGuard.notNull(value, "DataSet to assign missing");
    if (value instanceof ChzhData) {

      final ChzhData dataset = (ChzhData)value;

      chzhlogkeyi = dataset.chzhlogkeyi;
      chzhaccs = dataset.chzhaccs;
      chzhatsd = dataset.chzhatsd;
      chzhainc = dataset.chzhainc;
      chzhobjkeyi = dataset.chzhobjkeyi;
      chzhtyps = dataset.chzhtyps;
      chzhvarkeyi = dataset.chzhvarkeyi;
      chzhchakeyi = dataset.chzhchakeyi;
      chzhdlad = dataset.chzhdlad;

      // Each collection is cleared before filling, so entries from this dataset's earlier state do
      // not survive; a null collection on the source leaves the target collection empty.
      modifiedFields.clear();
      if (dataset.getModifiedFields() != null) {

        modifiedFields.addAll(dataset.getModifiedFields());
      }
      fieldConditions.clear();
      if (dataset.getFieldConditions() != null) {

        fieldConditions.putAll(dataset.getFieldConditions());
      }
      notBindableFields.clear();
      if (dataset.getNotBindableFields() != null) {

        notBindableFields.addAll(dataset.getNotBindableFields());
      }
      return;
    }
    else {

      throw new IllegalArgumentException("Expected ChzhData");
    }
  }
  

  /**
   * Resets the nine fields to their defaults and empties modifiedFields, but leaves
   * fieldConditions and notBindableFields as they were. Each date field gets its own new Date
   * built from the default date's time.
   */
  public void clear() {

    modifiedFields.clear();

    chzhlogkeyi = 0;
    chzhaccs = (short)(0);
    chzhatsd = new java.util.Date(CMDate.getDefaultDate().getTime());
    chzhainc = "";
    chzhobjkeyi = 0;
    chzhtyps = (short)(0);
    chzhvarkeyi = 0;
    chzhchakeyi = 0;
    chzhdlad = new java.util.Date(CMDate.getDefaultDate().getTime());
  }


  /**
   * Compares all nine field values, using Objects.equals for the two dates and the string, and
   * ignores modifiedFields, fieldConditions and notBindableFields, so datasets with the same
   * values but different change tracking are equal.
   */
  @Override
  public boolean equals(final Object value) {

    if (this == value) {
      return true;
    }
    else if (value instanceof ChzhData) {
      final ChzhData other = (ChzhData)value;
      return
        chzhlogkeyi == other.chzhlogkeyi &&
        chzhaccs == other.chzhaccs &&
        Objects.equals(chzhatsd, other.chzhatsd) &&
        Objects.equals(chzhainc, other.chzhainc) &&
        chzhobjkeyi == other.chzhobjkeyi &&
        chzhtyps == other.chzhtyps &&
        chzhvarkeyi == other.chzhvarkeyi &&
        chzhchakeyi == other.chzhchakeyi &&
        Objects.equals(chzhdlad, other.chzhdlad); 
    }
    else {
      return false;
    }
  }


  /**
   * Folds high bits of the value into the low bits with unsigned shifts and XORs. Example: 4096
   * first becomes 4096 ^ 1 = 4097, then 4097 ^ 32 ^ 256 = 4385.
   */
  private final int smear(int hashCode) {

    hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
    return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
  }


  /**
   * Hashes only the key, which keeps the equals contract because equal datasets share chzhlogkeyi;
   * rows with the same key but other differences get the same hash.
   */
  @Override
  public int hashCode() {
    
    return smear(chzhlogkeyi);
  }


  /**
   * Returns the raw key without smearing, so it can differ from hashCode: for key 4096 this gives
   * 4096 and hashCode gives 4385.
   */
  public int getCMHash() {
    
    return chzhlogkeyi;
  }


  /**
   * Typed accessors dispatch on the index; an index that belongs to a field of another type, such
   * as CHZH_CHZHAINC_IDX here, throws IllegalArgumentException with the DATASET_TYPE_MISMATCH
   * text.
   */
  @Override
  public short getShortField(final int nIdx) {

    switch(nIdx) {
      case CHZH_CHZHACCS_IDX: {

        return chzhaccs;
      }

      case CHZH_CHZHTYPS_IDX: {

        return chzhtyps;
      }

      default: {

        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
    }
  }


  @Override
  public void setShortField(final int nIdx, final short value) {

    // The writeable check runs before the switch, and the index is marked modified only after a
    // matching case has stored the value, so a rejected index leaves modifiedFields unchanged.
    assertIsWriteable();
    switch(nIdx) {
      case CHZH_CHZHACCS_IDX: {

        chzhaccs = value;
        break;
      }

      case CHZH_CHZHTYPS_IDX: {

        chzhtyps = value;
        break;
      }

      default: {

        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
    }

    modifiedFields.add(nIdx);
  }


  /**
   * Covers the four int fields: the key and the three *keyi data fields.
   */
  @Override
  public int getLongField(final int nIdx) {

    switch(nIdx) {
      case CHZH_CHZHLOGKEYI_IDX: {

        return chzhlogkeyi;
      }

      case CHZH_CHZHOBJKEYI_IDX: {

        return chzhobjkeyi;
      }

      case CHZH_CHZHVARKEYI_IDX: {

        return chzhvarkeyi;
      }

      case CHZH_CHZHCHAKEYI_IDX: {

        return chzhchakeyi;
      }

      default: {

        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
    }
  }


  @Override
  public void setLongField(final int nIdx, final int value) {

    assertIsWriteable();
    switch(nIdx) {
      case CHZH_CHZHLOGKEYI_IDX: {

        // Writing this index changes the key, and with it hashCode, getCMHash and the result of
        // createKeyObj.
        chzhlogkeyi = value;
        break;
      }

      case CHZH_CHZHOBJKEYI_IDX: {

        chzhobjkeyi = value;
        break;
      }

      case CHZH_CHZHVARKEYI_IDX: {

        chzhvarkeyi = value;
        break;
      }

      case CHZH_CHZHCHAKEYI_IDX: {

        chzhchakeyi = value;
        break;
      }

      default: {

        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
    }

    modifiedFields.add(nIdx);
  }


  @Override
  public String getStringField(final int nIdx) {

    switch(nIdx) {
      case CHZH_CHZHAINC_IDX: {

        return chzhainc;
      }

      default: {

        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
    }
  }


  @Override
  public void setStringField(final int nIdx, final String value) {

    assertIsWriteable();
    // The null check comes before the index is examined, so a null value reaches SafeGuard.notNull
    // even for an index that would otherwise hit the type mismatch.
    SafeGuard.notNull(value, "Set method called with null value");
    switch(nIdx) {
      case CHZH_CHZHAINC_IDX: {

        chzhainc = value;
        modifiedFields.add(nIdx);
        break;
      }

      default: {

        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
    }
  }


  @Override
  public java.util.Date getDateTimeField(final int nIdx) {

    switch(nIdx) {
      case CHZH_CHZHATSD_IDX: {

        return chzhatsd;
      }

      case CHZH_CHZHDLAD_IDX: {

        return chzhdlad;
      }

      default: {

        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
    }
  }


  @Override
  public void setDateTimeField(final int nIdx, final java.util.Date value) {

    assertIsWriteable();
    // Same order as setStringField: the null check, then the index dispatch; the given Date object
    // is stored by reference.
    SafeGuard.notNull(value, "Set method called with null value");
    switch(nIdx) {
      case CHZH_CHZHATSD_IDX: {

        chzhatsd = value;
        break;
      }

      case CHZH_CHZHDLAD_IDX: {

        chzhdlad = value;
        break;
      }

      default: {

        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
    }

    modifiedFields.add(nIdx);
  }


  /**
   * Reads every integral field, widening the two shorts to int; for example, chzhaccs holding
   * (short) -5 comes back as -5. The date and string indices 2, 3 and 8 throw.
   */
  public int getNumericField(final int nIdx) {

    switch(nIdx) {
      case CHZH_CHZHLOGKEYI_IDX: {

        return chzhlogkeyi;
      }

      case CHZH_CHZHACCS_IDX: {

        return chzhaccs;
      }

      case CHZH_CHZHOBJKEYI_IDX: {

        return chzhobjkeyi;
      }

      case CHZH_CHZHTYPS_IDX: {

        return chzhtyps;
      }

      case CHZH_CHZHVARKEYI_IDX: {

        return chzhvarkeyi;
      }

      case CHZH_CHZHCHAKEYI_IDX: {

        return chzhchakeyi;
      }

      default: {

        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
    }
  }


  @Override
  public ChzhKeyObj createKeyObj() {

    // Builds a key object from the current key alone; its modifiedFields holds just index 0.
    return new ChzhKeyObj(chzhlogkeyi);
  }


  /**
   * Collects values in a private ChzhData and hands out copies, so each build call returns a
   * separate ChzhData and later setter calls on the builder do not change the fields of one
   * already built.
   */
  public static final class Builder {

    private final ChzhData data;

    public Builder() {

      data = new ChzhData();
    }

    public Builder(final ChzhData toClone) {

      // Clones the given dataset, so the builder's setters never touch the caller's object.
      data = toClone.clone();
    }

    public ChzhData build() {

      return data.clone();
    }

    /**
     * Each builder setter forwards to the dataset's own setter, so the same writeable and null
     * checks apply and the field is marked modified.
     */
    public Builder setChzhlogkeyi(int value) {

      data.setChzhlogkeyi(value);
      return this;
    }

    public Builder setChzhlogkeyi(int value, ConditionEnum condition) {

      data.setChzhlogkeyi(value, condition);
      return this;
    }

    public Builder setChzhaccs(short value) {

      data.setChzhaccs(value);
      return this;
    }

    public Builder setChzhaccs(short value, ConditionEnum condition) {

      data.setChzhaccs(value, condition);
      return this;
    }

    public Builder setChzhatsd(java.util.Date value) {

      data.setChzhatsd(value);
      return this;
    }

    public Builder setChzhatsd(java.util.Date value, ConditionEnum condition) {

      data.setChzhatsd(value, condition);
      return this;
    }

    public Builder setChzhainc(String value) {

      data.setChzhainc(value);
      return this;
    }

    public Builder setChzhainc(String value, ConditionEnum condition) {

      data.setChzhainc(value, condition);
      return this;
    }

    public Builder setChzhobjkeyi(int value) {

      data.setChzhobjkeyi(value);
      return this;
    }

    public Builder setChzhobjkeyi(int value, ConditionEnum condition) {

      data.setChzhobjkeyi(value, condition);
      return this;
    }

    public Builder setChzhtyps(short value) {

      data.setChzhtyps(value);
      return this;
    }

    public Builder setChzhtyps(short value, ConditionEnum condition) {

      data.setChzhtyps(value, condition);
      return this;
    }

    public Builder setChzhvarkeyi(int value) {

      data.setChzhvarkeyi(value);
      return this;
    }

    public Builder setChzhvarkeyi(int value, ConditionEnum condition) {

      data.setChzhvarkeyi(value, condition);
      return this;
    }

    public Builder setChzhchakeyi(int value) {

      data.setChzhchakeyi(value);
      return this;
    }

    public Builder setChzhchakeyi(int value, ConditionEnum condition) {

      data.setChzhchakeyi(value, condition);
      return this;
    }

    public Builder setChzhdlad(java.util.Date value) {

      data.setChzhdlad(value);
      return this;
    }

    public Builder setChzhdlad(java.util.Date value, ConditionEnum condition) {

      data.setChzhdlad(value, condition);
      return this;
    }
  }


  public int[] getKeyList() {

    return KEYLIST;
  }


  /**
   * Named setters check that the dataset is writeable, store the value and mark their index; the
   * Builder writes through them.
   */
  public void setChzhlogkeyi(final int value) {

    assertIsWriteable();

    chzhlogkeyi = value;
    modifiedFields.add(CHZH_CHZHLOGKEYI_IDX);
  }


  public int getChzhlogkeyi() {

    return chzhlogkeyi;
  }


  /**
   * The plain setter runs first, so if it throws, no condition is recorded; otherwise the
   * condition replaces any earlier one stored for this index.
   */
  public void setChzhlogkeyi(final int value, ConditionEnum condition) {

    setChzhlogkeyi(value);
    fieldConditions.put(CHZH_CHZHLOGKEYI_IDX, condition);
  }


  public void setChzhaccs(final short value) {

    assertIsWriteable();

    chzhaccs = value;
    modifiedFields.add(CHZH_CHZHACCS_IDX);
  }


  public short getChzhaccs() {

    return chzhaccs;
  }


  public void setChzhaccs(final short value, ConditionEnum condition) {

    setChzhaccs(value);
    fieldConditions.put(CHZH_CHZHACCS_IDX, condition);
  }


  /**
   * Here the null check runs before the writeable check; the integral setters have only the
   * writeable check.
   */
  public void setChzhatsd(final java.util.Date value) {

    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();

    chzhatsd = value;
    modifiedFields.add(CHZH_CHZHATSD_IDX);
  }


  public java.util.Date getChzhatsd() {

    return chzhatsd;
  }


  public void setChzhatsd(final java.util.Date value, ConditionEnum condition) {

    setChzhatsd(value);
    fieldConditions.put(CHZH_CHZHATSD_IDX, condition);
  }


  public void setChzhainc(final String value) {

    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();

    chzhainc = value;
    modifiedFields.add(CHZH_CHZHAINC_IDX);
  }


  public String getChzhainc() {

    return chzhainc;
  }


  public void setChzhainc(final String value, ConditionEnum condition) {

    setChzhainc(value);
    fieldConditions.put(CHZH_CHZHAINC_IDX, condition);
  }


  public void setChzhobjkeyi(final int value) {

    assertIsWriteable();

    chzhobjkeyi = value;
    modifiedFields.add(CHZH_CHZHOBJKEYI_IDX);
  }


  public int getChzhobjkeyi() {

    return chzhobjkeyi;
  }


  public void setChzhobjkeyi(final int value, ConditionEnum condition) {

    setChzhobjkeyi(value);
    fieldConditions.put(CHZH_CHZHOBJKEYI_IDX, condition);
  }


  public void setChzhtyps(final short value) {

    assertIsWriteable();

    chzhtyps = value;
    modifiedFields.add(CHZH_CHZHTYPS_IDX);
  }


  public short getChzhtyps() {

    return chzhtyps;
  }


  public void setChzhtyps(final short value, ConditionEnum condition) {

    setChzhtyps(value);
    fieldConditions.put(CHZH_CHZHTYPS_IDX, condition);
  }


  public void setChzhvarkeyi(final int value) {

    assertIsWriteable();

    chzhvarkeyi = value;
    modifiedFields.add(CHZH_CHZHVARKEYI_IDX);
  }


  public int getChzhvarkeyi() {

    return chzhvarkeyi;
  }


  public void setChzhvarkeyi(final int value, ConditionEnum condition) {

    setChzhvarkeyi(value);
    fieldConditions.put(CHZH_CHZHVARKEYI_IDX, condition);
  }


  public void setChzhchakeyi(final int value) {

    assertIsWriteable();

    chzhchakeyi = value;
    modifiedFields.add(CHZH_CHZHCHAKEYI_IDX);
  }


  public int getChzhchakeyi() {

    return chzhchakeyi;
  }


  public void setChzhchakeyi(final int value, ConditionEnum condition) {

    setChzhchakeyi(value);
    fieldConditions.put(CHZH_CHZHCHAKEYI_IDX, condition);
  }


  /**
   * Same checks and order as setChzhatsd; the given Date is kept by reference.
   */
  public void setChzhdlad(final java.util.Date value) {

    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();

    chzhdlad = value;
    modifiedFields.add(CHZH_CHZHDLAD_IDX);
  }


  public java.util.Date getChzhdlad() {

    return chzhdlad;
  }


  public void setChzhdlad(final java.util.Date value, ConditionEnum condition) {

    setChzhdlad(value);
    fieldConditions.put(CHZH_CHZHDLAD_IDX, condition);
  }
}
