/*
 * AlgData holds one row of the "alg" table as twelve typed fields, with static FIELDINFO metadata
 * giving each column's index and name to the DataSet base class. Values can be written through the
 * named setters, through the index-based typed accessors such as setStringField, or through the
 * nested Builder. Every setter calls assertIsWriteable and records the field index in
 * modifiedFields, and the overloads taking a ConditionEnum also store that condition in
 * fieldConditions. The key column algkeyi is the only entry of KEYLIST, the value createKeyObj
 * copies into an AlgKeyObj, and the only field hashCode uses. assign and the copy constructor copy
 * the values together with the modified, condition and not-bindable sets, so a clone carries the
 * same write-tracking state.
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

public final class AlgData extends DataSet implements Cloneable, CMHashable {

  private static final long serialVersionUID = 1L;

  /**
   * Each index is both a position in FIELDINFO and a case label in the typed accessors, so
   * FIELDINFO must stay in this order; getFieldType and the others read FIELDINFO[nIdx] directly,
   * e.g. ALG_ALGURLC_IDX = 5 picks the sixth entry, named "algurlc".
   */
  public static final int ALG_ALGKEYI_IDX = 0;
  public static final int ALG_ALGCIDC_IDX = 1;
  public static final int ALG_ALGCSCC_IDX = 2;
  public static final int ALG_ALGCRDD_IDX = 3;
  public static final int ALG_ALGBENC_IDX = 4;
  public static final int ALG_ALGURLC_IDX = 5;
  public static final int ALG_ALGBODB_IDX = 6;
  public static final int ALG_ALGRESB_IDX = 7;
  public static final int ALG_ALGADRC_IDX = 8;
  public static final int ALG_ALGRETS_IDX = 9;
  public static final int ALG_ALGWRKB_IDX = 10;
  public static final int ALG_ALGCMPD_IDX = 11;

  /**
   * Column metadata read by the base class and the static getters below; each entry repeats its
   * own index constant and gives the column name, and the last two entries pass a
   * LagoDbVersionEnum value as their final argument where all others pass 0.
   */
  public static final FieldInfo[] FIELDINFO = {
      new FieldInfo(ALG_ALGKEYI_IDX, 1, 16, "algkeyi", 0,
          0),
      new FieldInfo(ALG_ALGCIDC_IDX, 2, 14, "algcidc", 80, 0),
      new FieldInfo(ALG_ALGCSCC_IDX, 2, 14, "algcscc", 250, 0),
      new FieldInfo(ALG_ALGCRDD_IDX, 2, 8, "algcrdd", 0, 0),
      new FieldInfo(ALG_ALGBENC_IDX, 2, 14, "algbenc", 80, 0),
      new FieldInfo(ALG_ALGURLC_IDX, 2, 14, "algurlc", 2000, 0),
      new FieldInfo(ALG_ALGBODB_IDX, 2, 14, "algbodb", Integer.MAX_VALUE, 0),
      new FieldInfo(ALG_ALGRESB_IDX, 2, 14, "algresb", Integer.MAX_VALUE, 0),
      new FieldInfo(ALG_ALGADRC_IDX, 2, 14, "algadrc", 250, 0),
      new FieldInfo(ALG_ALGRETS_IDX, 2, 1, "algrets", 0, 0), new FieldInfo(
          ALG_ALGWRKB_IDX, 2, 14, "algwrkb", Integer.MAX_VALUE,
          LagoDbVersionEnum.LAGO_5_16_0.value),
      new FieldInfo(ALG_ALGCMPD_IDX, 2, 8, "algcmpd", 0,
          LagoDbVersionEnum.LAGO_6_9_2.value)};
  /**
   * getTabName returns the "alg" name given here.
   */
  public static final TableInfo TABLEINFO = new TableInfo("alg", FIELDINFO, 0);

  /**
   * The key is the single column algkeyi; getKeyList hands out this array itself, so every
   * instance and caller shares it.
   */
  private static final int[] KEYLIST = {ALG_ALGKEYI_IDX};


  /**
   * One field per FIELDINFO entry; clear() sets strings to "" and dates to a copy of the default
   * date, and the setters reject null, so these normally hold non-null values.
   */
  private long algkeyi;
  private String algcidc;
  private String algcscc;
  private Date algcrdd;
  private String algbenc;
  private String algurlc;
  private String algbodb;
  private String algresb;
  private String algadrc;
  private short algrets;
  private String algwrkb;
  private Date algcmpd;


  /**
   * Produces an all-default row with an empty modifiedFields set.
   */
  public AlgData() {
    clear();
  }

  /**
   * After this constructor modifiedFields holds exactly the key-list indices, here just 0, so only
   * the key counts as written; a null key fails at key.getAlgkeyi() with a NullPointerException.
   */
  public AlgData(AlgKeyObj key) {
    clear();
    algkeyi = key.getAlgkeyi();
    modifiedFields.clear();
    for (int field : getKeyList()) {
      modifiedFields.add(field);
    }
  }

  /**
   * Ends in the same state as the AlgKeyObj constructor: default values, the given key, and
   * modifiedFields = {0}.
   */
  public AlgData(long algkeyi) {
    clear();
    this.algkeyi = algkeyi;
    modifiedFields.add(ALG_ALGKEYI_IDX);
  }

  /**
   * No clear() is needed because assign overwrites every field and replaces all three tracking
   * collections.
   */
  public AlgData(AlgData dataset) {
    assign(dataset);
  }

  /**
   * Built through the copy constructor rather than super.clone(); String and Date fields end up
   * referring to the same objects as the source.
   */
  @Override
  public AlgData clone() {
    return new AlgData(this);
  }

  /**
   * The static getters index FIELDINFO directly, so an index outside 0..11 throws
   * ArrayIndexOutOfBoundsException.
   */
  public static int numAlgFields() {
    return FIELDINFO.length;
  }

  public static int getAlgFieldType(int nIdx) {
    return FIELDINFO[nIdx].getType();
  }

  public static String getAlgFieldName(int nIdx) {
    return FIELDINFO[nIdx].getField();
  }

  public static int getAlgFieldFlags(int nIdx) {
    return FIELDINFO[nIdx].getFlags();
  }

  public static int getAlgFieldLength(int nIdx) {
    return FIELDINFO[nIdx].getLength();
  }

  /**
   * Resolves a column name to its index through the inherited indexOf, which yields -1 when
   * nothing matches; that case becomes an IllegalArgumentException naming the field.
   */
  public static int findAlgField(String fieldName) {
    final int indexOf = indexOf(AlgData.class, fieldName);

    if (indexOf != -1)
      return indexOf;

    throw new IllegalArgumentException("Illegal field name: " + fieldName);
  }

  /**
   * The instance overrides repeat the static lookups so base-class code can read metadata without
   * knowing the concrete class.
   */
  @Override
  public int numFields() {
    return FIELDINFO.length;
  }

  @Override
  public int getFieldType(int nIdx) {
    return FIELDINFO[nIdx].getType();
  }

  @Override
  public String getFieldName(int nIdx) {
    return FIELDINFO[nIdx].getField();
  }

  @Override
  public int getFieldFlags(int nIdx) {
    return FIELDINFO[nIdx].getFlags();
  }

  @Override
  public int getFieldLen(int nIdx) {
    return FIELDINFO[nIdx].getLength();
  }

  @Override
  public AlgData createDataSet() {
    return new AlgData();
  }

  @Override
  public String getTabName() {
    return TABLEINFO.getTable();
  }

  @Override
  public FieldInfo[] getFieldInfoArr() {
    return FIELDINFO;
  }

  @Override
  public TableInfo getTableInfo() {
    return TABLEINFO;
  }

  /**
   * AlgDataRef supplies an empty array, so this table declares no references.
   */
  @Override
  public TableRefInfo[] getTableRefInfo() {
    return AlgDataRef.TABLEREFINFO;
  }

  /**
   * Accepts only another AlgData; any other AbstractDataSet type throws, and null is rejected by
   * SafeGuard before any field changes.
   */
  @Override
  public void assign(final AbstractDataSet value) {
    SafeGuard.notNull(value, "DataSet to assign missing");
    if (value instanceof final AlgData dataset) {
      algkeyi = dataset.algkeyi;
      algcidc = dataset.algcidc;
      algcscc = dataset.algcscc;
      algcrdd = dataset.algcrdd;
      algbenc = dataset.algbenc;
      algurlc = dataset.algurlc;
      algbodb = dataset.algbodb;
      algresb = dataset.algresb;
      algadrc = dataset.algadrc;
      algrets = dataset.algrets;
      algwrkb = dataset.algwrkb;
      algcmpd = dataset.algcmpd;

      // The tracking collections are cleared and refilled rather than merged, so this object ends
      // with exactly the source's modified fields, conditions and not-bindable fields.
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

      // Returning here skips the type-mismatch throw below.
      return;
    }

    throw new IllegalArgumentException("Expected AlgData");
  }

  /**
   * Resets values and modifiedFields only; fieldConditions and notBindableFields keep whatever
   * they held.
   */
  public void clear() {
    modifiedFields.clear();
    algkeyi = 0l;
    algcidc = "";
    algcscc = "";
    // Each date gets its own Date built from the default's millisecond value, so instances do not
    // share one mutable Date with CMDate or with each other.
    algcrdd = new Date(CMDate.getDefaultDate().getTime());
    algbenc = "";
    algurlc = "";
    algbodb = "";
    algresb = "";
    algadrc = "";
    algrets = 0;
    algwrkb = "";
    algcmpd = new Date(CMDate.getDefaultDate().getTime());
  }

  /**
   * Compares all twelve values with null-tolerant Objects.equals; modifiedFields, conditions and
   * not-bindable fields play no part.
   */
  @Override
  public boolean equals(Object value) {
    if (this == value)
      return true;

    if (value instanceof AlgData) {
      final AlgData other = (AlgData) value;

      return algkeyi == other.algkeyi && Objects.equals(algcidc, other.algcidc)
          && Objects.equals(algcscc, other.algcscc) && Objects.equals(algcrdd, other.algcrdd)
          && Objects.equals(algbenc, other.algbenc) && Objects.equals(algurlc, other.algurlc)
          && Objects.equals(algbodb, other.algbodb) && Objects.equals(algresb, other.algresb)
          && Objects.equals(algadrc, other.algadrc) && algrets == other.algrets
          && Objects.equals(algwrkb, other.algwrkb) && Objects.equals(algcmpd, other.algcmpd);
    }
    return false;
  }

  /**
   * Combines the base-class hash with the key only, e.g. algkeyi = 5 gives Objects.hash(5L) = 31 *
   * 1 + 5 = 36 and a result of 31 * super.hashCode() + 36.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = super.hashCode();
    result = prime * result + Objects.hash(algkeyi);
    return result;
  }

  /**
   * Only algrets is a short column; any other index throws with the DATASET_TYPE_MISMATCH message.
   */
  @Override
  public short getShortField(final int nIdx) {
    switch (nIdx) {
      case ALG_ALGRETS_IDX:
        return algrets;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  /**
   * The writeability check runs before the index is examined, so a read-only object fails even for
   * a wrong index.
   */
  @Override
  public void setShortField(final int nIdx, final short value) {
    assertIsWriteable();
    switch (nIdx) {
      case ALG_ALGRETS_IDX:
        algrets = value;
        modifiedFields.add(nIdx);
        return;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  /**
   * Only the key column is a long; other indices throw.
   */
  @Override
  public long getLongLongField(final int nIdx) {
    switch (nIdx) {
      case ALG_ALGKEYI_IDX:
        return algkeyi;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  public void setLongLongField(final int nIdx, final long value) {
    assertIsWriteable();
    switch (nIdx) {
      case ALG_ALGKEYI_IDX:
        algkeyi = value;
        modifiedFields.add(nIdx);
        return;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  /**
   * Only string columns are served; e.g. ALG_ALGCRDD_IDX (3) is a date column and throws here.
   */
  @Override
  public String getStringField(final int nIdx) {
    switch (nIdx) {
      case ALG_ALGCIDC_IDX:
        return algcidc;
      case ALG_ALGCSCC_IDX:
        return algcscc;
      case ALG_ALGBENC_IDX:
        return algbenc;
      case ALG_ALGURLC_IDX:
        return algurlc;
      case ALG_ALGBODB_IDX:
        return algbodb;
      case ALG_ALGRESB_IDX:
        return algresb;
      case ALG_ALGADRC_IDX:
        return algadrc;
      case ALG_ALGWRKB_IDX:
        return algwrkb;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  /**
   * Order of checks: writeability, then null, then index; any failure leaves the field and
   * modifiedFields untouched.
   */
  @Override
  public void setStringField(final int nIdx, final String value) {
    assertIsWriteable();
    SafeGuard.notNull(value, "Set method called with null value");
    switch (nIdx) {
      case ALG_ALGCIDC_IDX:
        algcidc = value;
        break;
      case ALG_ALGCSCC_IDX:
        algcscc = value;
        break;
      case ALG_ALGBENC_IDX:
        algbenc = value;
        break;
      case ALG_ALGURLC_IDX:
        algurlc = value;
        break;
      case ALG_ALGBODB_IDX:
        algbodb = value;
        break;
      case ALG_ALGRESB_IDX:
        algresb = value;
        break;
      case ALG_ALGADRC_IDX:
        algadrc = value;
        break;
      case ALG_ALGWRKB_IDX:
        algwrkb = value;
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    // Reached only after a matching case, so a rejected index is never marked as modified.
    modifiedFields.add(nIdx);
  }

  @Override
  public Date getDateTimeField(final int nIdx) {
    switch (nIdx) {
      case ALG_ALGCRDD_IDX:
        return algcrdd;
      case ALG_ALGCMPD_IDX:
        return algcmpd;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  /**
   * Stores the caller's Date object itself, so later changes to that Date show in this row.
   */
  @Override
  public void setDateTimeField(final int nIdx, final Date value) {
    assertIsWriteable();
    SafeGuard.notNull(value, "Set method called with null value");
    switch (nIdx) {
      case ALG_ALGCRDD_IDX:
        algcrdd = value;
        break;
      case ALG_ALGCMPD_IDX:
        algcmpd = value;
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    modifiedFields.add(nIdx);
  }

  /**
   * Widens the short algrets to int, e.g. algrets = -3 returns -3; every other index throws.
   */
  @Override
  public int getNumericField(final int nIdx) {
    switch (nIdx) {
      case ALG_ALGRETS_IDX:
        return algrets;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  /**
   * The new key object marks its key as modified whether or not this row's key was ever set.
   */
  @Override
  public AlgKeyObj createKeyObj() {
    return new AlgKeyObj(algkeyi);
  }

  @Override
  public int[] getKeyList() {
    return KEYLIST;
  }

  /**
   * Any long is accepted, including 0, the value clear() leaves in place.
   */
  public void setAlgkeyi(final long value) {
    assertIsWriteable();
    algkeyi = value;
    modifiedFields.add(ALG_ALGKEYI_IDX);
  }

  public long getAlgkeyi() {
    return algkeyi;
  }

  /**
   * The plain setter runs first, so a failed check stores no condition; put replaces any earlier
   * condition for this field.
   */
  public void setAlgkeyi(final long value, final ConditionEnum condition) {
    setAlgkeyi(value);
    fieldConditions.put(ALG_ALGKEYI_IDX, condition);
  }

  /**
   * The named object setters check for null before writeability, the reverse of setStringField and
   * setDateTimeField; either failure leaves state unchanged.
   */
  public void setAlgcidc(final String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    algcidc = value;
    modifiedFields.add(ALG_ALGCIDC_IDX);
  }

  public String getAlgcidc() {
    return algcidc;
  }

  public void setAlgcidc(final String value, final ConditionEnum condition) {
    setAlgcidc(value);
    fieldConditions.put(ALG_ALGCIDC_IDX, condition);
  }

  public void setAlgcscc(final String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    algcscc = value;
    modifiedFields.add(ALG_ALGCSCC_IDX);
  }

  public String getAlgcscc() {
    return algcscc;
  }

  public void setAlgcscc(final String value, final ConditionEnum condition) {
    setAlgcscc(value);
    fieldConditions.put(ALG_ALGCSCC_IDX, condition);
  }

  public void setAlgcrdd(final Date value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    algcrdd = value;
    modifiedFields.add(ALG_ALGCRDD_IDX);
  }

  public Date getAlgcrdd() {
    return algcrdd;
  }

  public void setAlgcrdd(final Date value, final ConditionEnum condition) {
    setAlgcrdd(value);
    fieldConditions.put(ALG_ALGCRDD_IDX, condition);
  }

  public void setAlgbenc(final String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    algbenc = value;
    modifiedFields.add(ALG_ALGBENC_IDX);
  }

  public String getAlgbenc() {
    return algbenc;
  }

  public void setAlgbenc(final String value, final ConditionEnum condition) {
    setAlgbenc(value);
    fieldConditions.put(ALG_ALGBENC_IDX, condition);
  }

  public void setAlgurlc(final String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    algurlc = value;
    modifiedFields.add(ALG_ALGURLC_IDX);
  }

  public String getAlgurlc() {
    return algurlc;
  }

  public void setAlgurlc(final String value, final ConditionEnum condition) {
    setAlgurlc(value);
    fieldConditions.put(ALG_ALGURLC_IDX, condition);
  }

  public void setAlgbodb(final String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    algbodb = value;
    modifiedFields.add(ALG_ALGBODB_IDX);
  }

  public String getAlgbodb() {
    return algbodb;
  }

  public void setAlgbodb(final String value, final ConditionEnum condition) {
    setAlgbodb(value);
    fieldConditions.put(ALG_ALGBODB_IDX, condition);
  }

  public void setAlgresb(final String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    algresb = value;
    modifiedFields.add(ALG_ALGRESB_IDX);
  }

  public String getAlgresb() {
    return algresb;
  }

  public void setAlgresb(final String value, final ConditionEnum condition) {
    setAlgresb(value);
    fieldConditions.put(ALG_ALGRESB_IDX, condition);
  }

  public void setAlgadrc(final String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    algadrc = value;
    modifiedFields.add(ALG_ALGADRC_IDX);
  }

  public String getAlgadrc() {
    return algadrc;
  }

  public void setAlgadrc(final String value, final ConditionEnum condition) {
    setAlgadrc(value);
    fieldConditions.put(ALG_ALGADRC_IDX, condition);
  }

  /**
   * A primitive short cannot be null, so only the writeability check applies.
   */
  public void setAlgrets(final short value) {
    assertIsWriteable();
    algrets = value;
    modifiedFields.add(ALG_ALGRETS_IDX);
  }

  public short getAlgrets() {
    return algrets;
  }

  public void setAlgrets(final short value, final ConditionEnum condition) {
    setAlgrets(value);
    fieldConditions.put(ALG_ALGRETS_IDX, condition);
  }

  public void setAlgwrkb(final String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    algwrkb = value;
    modifiedFields.add(ALG_ALGWRKB_IDX);
  }

  public String getAlgwrkb() {
    return algwrkb;
  }

  public void setAlgwrkb(final String value, final ConditionEnum condition) {
    setAlgwrkb(value);
    fieldConditions.put(ALG_ALGWRKB_IDX, condition);
  }

  public void setAlgcmpd(final Date value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    algcmpd = value;
    modifiedFields.add(ALG_ALGCMPD_IDX);
  }

  public Date getAlgcmpd() {
    return algcmpd;
  }

  public void setAlgcmpd(final Date value, final ConditionEnum condition) {
    setAlgcmpd(value);
    fieldConditions.put(ALG_ALGCMPD_IDX, condition);
  }

  /**
   * Collects values on a private AlgData and hands out copies, so a builder can keep being changed
   * or reused without affecting rows already built.
   */
  public static final class Builder {
    private final AlgData data;

    public Builder() {
      this.data = new AlgData();
    }

    /**
     * Clones the input so the builder's setters never touch the caller's object.
     */
    public Builder(final AlgData data) {
      this.data = data.clone();
    }

    /**
     * Returns a fresh clone each time, so two build() calls give equal but separate rows.
     */
    public AlgData build() {
      return data.clone();
    }

    /**
     * Each builder setter delegates to the row setter, keeping its null and writeability checks,
     * and returns this for chaining.
     */
    public Builder setAlgkeyi(final long value) {
      data.setAlgkeyi(value);
      return this;
    }

    public Builder setAlgkeyi(final long value, final ConditionEnum condition) {
      data.setAlgkeyi(value, condition);
      return this;
    }

    public Builder setAlgcidc(final String value) {
      data.setAlgcidc(value);
      return this;
    }

    public Builder setAlgcidc(final String value, final ConditionEnum condition) {
      data.setAlgcidc(value, condition);
      return this;
    }

    public Builder setAlgcscc(final String value) {
      data.setAlgcscc(value);
      return this;
    }

    public Builder setAlgcscc(final String value, final ConditionEnum condition) {
      data.setAlgcscc(value, condition);
      return this;
    }

    public Builder setAlgcrdd(final Date value) {
      data.setAlgcrdd(value);
      return this;
    }

    public Builder setAlgcrdd(final Date value, final ConditionEnum condition) {
      data.setAlgcrdd(value, condition);
      return this;
    }

    public Builder setAlgbenc(final String value) {
      data.setAlgbenc(value);
      return this;
    }

    public Builder setAlgbenc(final String value, final ConditionEnum condition) {
      data.setAlgbenc(value, condition);
      return this;
    }

    public Builder setAlgurlc(final String value) {
      data.setAlgurlc(value);
      return this;
    }

    public Builder setAlgurlc(final String value, final ConditionEnum condition) {
      data.setAlgurlc(value, condition);
      return this;
    }

    public Builder setAlgbodb(final String value) {
      data.setAlgbodb(value);
      return this;
    }

    public Builder setAlgbodb(final String value, final ConditionEnum condition) {
      data.setAlgbodb(value, condition);
      return this;
    }

    public Builder setAlgresb(final String value) {
      data.setAlgresb(value);
      return this;
    }

    public Builder setAlgresb(final String value, final ConditionEnum condition) {
      data.setAlgresb(value, condition);
      return this;
    }

    public Builder setAlgadrc(final String value) {
      data.setAlgadrc(value);
      return this;
    }

    public Builder setAlgadrc(final String value, final ConditionEnum condition) {
      data.setAlgadrc(value, condition);
      return this;
    }

    public Builder setAlgrets(final short value) {
      data.setAlgrets(value);
      return this;
    }

    public Builder setAlgrets(final short value, final ConditionEnum condition) {
      data.setAlgrets(value, condition);
      return this;
    }

    public Builder setAlgwrkb(final String value) {
      data.setAlgwrkb(value);
      return this;
    }

    public Builder setAlgwrkb(final String value, final ConditionEnum condition) {
      data.setAlgwrkb(value, condition);
      return this;
    }

    /**
     * Like setAlgcrdd, the Date is stored by reference in the builder's row and shared with the
     * rows it builds.
     */
    public Builder setAlgcmpd(final Date value) {
      data.setAlgcmpd(value);
      return this;
    }

    public Builder setAlgcmpd(final Date value, final ConditionEnum condition) {
      data.setAlgcmpd(value, condition);
      return this;
    }
  }
}
