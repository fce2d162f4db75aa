/*
 * Holds one row of the "ras" table as typed fields (three ints, two strings and three shorts) and
 * tracks which fields were set, and with which conditions, through collections inherited from
 * DataSet. Fields can be reached through named getters and setters or through index-based
 * accessors grouped by type, where each index constant matches its position in FIELDINFO. Setters
 * call assertIsWriteable before writing and then mark the field's index as modified, and the
 * conditional overloads also store a ConditionEnum for that index. The nested Builder works on its
 * own copy and hands out clones, and getTableRefInfo exposes the links to other tables declared in
 * RasDataRef.
 */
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

public final class RasData extends DataSet implements Cloneable, CMHashable {

  private static final long serialVersionUID = 1L;

  public static final int RAS_RASKEYI_IDX = 0;
  public static final int RAS_RASVGBKEYI_IDX = 1;
  public static final int RAS_RASBEZC_IDX = 2;
  public static final int RAS_RASVNRS_IDX = 3;
  public static final int RAS_RASSZLS_IDX = 4;
  public static final int RAS_RASTYPS_IDX = 5;
  public static final int RAS_RASFLGI_IDX = 6;
  public static final int RAS_RASINAC_IDX = 7;
  /**
   * Entries follow the index constants 0 to 7, and their arguments are read back only through
   * FieldInfo's getters; the last entry also carries a LagoDbVersionEnum value.
   */
  public static final FieldInfo[] FIELDINFO = {
    new FieldInfo(
      RAS_RASKEYI_IDX,
      1,
      2,
      "raskeyi",
      0,
      0
    ),
    new FieldInfo(
      RAS_RASVGBKEYI_IDX,
      8,
      2,
      "rasvgbkeyi",
      0,
      0
    ),
    new FieldInfo(
      RAS_RASBEZC_IDX,
      0,
      14,
      "rasbezc",
      80,
      0
    ),
    new FieldInfo(
      RAS_RASVNRS_IDX,
      0,
      1,
      "rasvnrs",
      0,
      0
    ),
    new FieldInfo(
      RAS_RASSZLS_IDX,
      0,
      1,
      "rasszls",
      0,
      0
    ),
    new FieldInfo(
      RAS_RASTYPS_IDX,
      0,
      1,
      "rastyps",
      0,
      0
    ),
    new FieldInfo(
      RAS_RASFLGI_IDX,
      2,
      2,
      "rasflgi",
      0,
      0
    ),
    new FieldInfo(
      RAS_RASINAC_IDX,
      2,
      14,
      "rasinac",
      100,
      LagoDbVersionEnum.LAGO_5_20_0.value
    ),
  };


  public static final TableInfo TABLEINFO = new TableInfo(
    "ras",
    FIELDINFO,
    0
  );

  /**
   * Only RAS_RASKEYI_IDX forms the key, which matches createKeyObj, hashCode and getCMHash all
   * using raskeyi alone.
   */
  private static final int[] KEYLIST = { RAS_RASKEYI_IDX };

  private int raskeyi;
  private int rasvgbkeyi;
  private String rasbezc;
  private short rasvnrs;
  private short rasszls;
  private short rastyps;
  private int rasflgi;
  private String rasinac;


  public RasData() {
    super();
    clear();
  }

  /**
   * Takes raskeyi from the key object and then marks exactly the indexes in KEYLIST as modified,
   * which here leaves modifiedFields holding only index 0; a null key throws NullPointerException
   * at key.getRaskeyi().
   */
  public RasData(RasKeyObj key) {
    super();
    clear();
    raskeyi = key.getRaskeyi();
    modifiedFields.clear();
    for (int id : getKeyList()) {
      modifiedFields.add(id);
    }
  }

  public RasData(int raskeyi) {
    super();
    clear();
    this.raskeyi = raskeyi;
    modifiedFields.add(RAS_RASKEYI_IDX);
  }

  /**
   * Goes through assign, which copies all eight values and the tracking collections, so clear() is
   * not needed first.
   */
  public RasData(RasData dataset) {
    super();
    assign(dataset);
  }

  @Override
  public RasData clone() {
    return new RasData(this);
  }

  public static int numRasFields() {
    return FIELDINFO.length;
  }

  public static int getRasFieldType(int nIdx) {
    return FIELDINFO[nIdx].getType();
  }

  public static String getRasFieldName(int nIdx) {
    return FIELDINFO[nIdx].getField();
  }

  public static int getRasFieldFlags(int nIdx) {
    return FIELDINFO[nIdx].getFlags();
  }

  public static int getRasFieldLength(int nIdx) {
    return FIELDINFO[nIdx].getLength();
  }

  /**
   * Treats -1 from indexOf as no match, so an unmatched name throws IllegalArgumentException
   * instead of returning -1.
   */
  public static int findRasField(String fieldName) {
    int idx = indexOf(RasData.class, fieldName);
    if (idx != -1) return idx;
    throw new IllegalArgumentException("Illegal field name: " + fieldName);
  }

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
  public RasData createDataSet() {
    return new RasData();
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
   * Every instance returns the same static array held by RasDataRef.
   */
  public TableRefInfo[] getTableRefInfo() {
    return RasDataRef.TABLEREFINFO;
  }

  /**
   * Copies all eight field values, then replaces modifiedFields, fieldConditions and
   * notBindableFields with the source's contents, leaving each one empty when the source returns
   * null. Any argument that is not a RasData throws IllegalArgumentException.
   */
  public void assign(AbstractDataSet value) {
    SafeGuard.notNull(value, "DataSet to assign missing");
    if (value instanceof RasData) {
      RasData dataset = (RasData) value;
      raskeyi = dataset.raskeyi;
      rasvgbkeyi = dataset.rasvgbkeyi;
      rasbezc = dataset.rasbezc;
      rasvnrs = dataset.rasvnrs;
      rasszls = dataset.rasszls;
      rastyps = dataset.rastyps;
      rasflgi = dataset.rasflgi;
      rasinac = dataset.rasinac;
      modifiedFields.clear();
      if (dataset.getModifiedFields() != null) modifiedFields.addAll(
        dataset.getModifiedFields()
      );
      fieldConditions.clear();
      if (dataset.getFieldConditions() != null) fieldConditions.putAll(
        dataset.getFieldConditions()
      );
      notBindableFields.clear();
      if (dataset.getNotBindableFields() != null) notBindableFields.addAll(
        dataset.getNotBindableFields()
      );
    } else {
      throw new IllegalArgumentException("Expected RasData");
    }
  }

  /**
   * Strings reset to the empty string rather than null, so a new or cleared object holds no null
   * strings; fieldConditions and notBindableFields are left as they are.
   */
  public void clear() {
    modifiedFields.clear();
    raskeyi = 0;
    rasvgbkeyi = 0;
    rasbezc = "";
    rasvnrs = 0;
    rasszls = 0;
    rastyps = 0;
    rasflgi = 0;
    rasinac = "";
  }

  /**
   * Compares all eight field values but ignores the tracking collections, so two objects with the
   * same values and different modified fields are equal; Objects.equals lets null strings compare
   * without throwing.
   */
  @Override
  public boolean equals(Object value) {
    if (this == value) return true;
    if (value instanceof RasData) {
      RasData other = (RasData) value;
      return (
        this.raskeyi == other.raskeyi &&
        this.rasvgbkeyi == other.rasvgbkeyi &&
        Objects.equals(this.rasbezc, other.rasbezc) &&
        this.rasvnrs == other.rasvnrs &&
        this.rasszls == other.rasszls &&
        this.rastyps == other.rastyps &&
        this.rasflgi == other.rasflgi &&
        Objects.equals(this.rasinac, other.rasinac)
      );
    }
    return false;
  }

  /**
   * Same bit mix as in RakKeyObj: a raskeyi of 4096 gives 4385.
   */
  private final int smear(int hashCode) {
    hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
    return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
  }

  /**
   * Hashes raskeyi only, which stays consistent with equals because equal objects must share
   * raskeyi; rows that share a key but differ elsewhere get the same hash.
   */
  @Override
  public int hashCode() {
    return smear(raskeyi);
  }

  public int getCMHash() {
    return raskeyi;
  }

  /**
   * Serves only the three short fields; any other index, including one out of range, throws
   * IllegalArgumentException carrying the DATASET_TYPE_MISMATCH text.
   */
  @Override
  public short getShortField(int nIdx) {
    switch (nIdx) {
      case RAS_RASVNRS_IDX:
        return rasvnrs;
      case RAS_RASSZLS_IDX:
        return rasszls;
      case RAS_RASTYPS_IDX:
        return rastyps;
      default:
        throw new IllegalArgumentException(
          ErrorType.DATASET_TYPE_MISMATCH.toString()
        );
    }
  }

  /**
   * assertIsWriteable runs before the index is checked, and modifiedFields changes only when the
   * index matched a short field.
   */
  @Override
  public void setShortField(int nIdx, short value) {
    assertIsWriteable();
    switch (nIdx) {
      case RAS_RASVNRS_IDX:
        rasvnrs = value;
        break;
      case RAS_RASSZLS_IDX:
        rasszls = value;
        break;
      case RAS_RASTYPS_IDX:
        rastyps = value;
        break;
      default:
        throw new IllegalArgumentException(
          ErrorType.DATASET_TYPE_MISMATCH.toString()
        );
    }
    modifiedFields.add(nIdx);
  }

  @Override
  public int getLongField(int nIdx) {
    switch (nIdx) {
      case RAS_RASKEYI_IDX:
        return raskeyi;
      case RAS_RASVGBKEYI_IDX:
        return rasvgbkeyi;
      case RAS_RASFLGI_IDX:
        return rasflgi;
      default:
        throw new IllegalArgumentException(
          ErrorType.DATASET_TYPE_MISMATCH.toString()
        );
    }
  }

  /**
   * Accepts only the three int indexes; an index of another type throws before modifiedFields is
   * touched.
   */
  @Override
  public void setLongField(int nIdx, int value) {
    assertIsWriteable();
    switch (nIdx) {
      case RAS_RASKEYI_IDX:
        raskeyi = value;
        break;
      case RAS_RASVGBKEYI_IDX:
        rasvgbkeyi = value;
        break;
      case RAS_RASFLGI_IDX:
        rasflgi = value;
        break;
      default:
        throw new IllegalArgumentException(
          ErrorType.DATASET_TYPE_MISMATCH.toString()
        );
    }
    modifiedFields.add(nIdx);
  }

  @Override
  public String getStringField(int nIdx) {
    switch (nIdx) {
      case RAS_RASBEZC_IDX:
        return rasbezc;
      case RAS_RASINAC_IDX:
        return rasinac;
      default:
        throw new IllegalArgumentException(
          ErrorType.DATASET_TYPE_MISMATCH.toString()
        );
    }
  }

  /**
   * The writeable check and the null check both run before the index is examined.
   */
  @Override
  public void setStringField(int nIdx, String value) {
    assertIsWriteable();
    SafeGuard.notNull(value, "Set method called with null value");
    switch (nIdx) {
      case RAS_RASBEZC_IDX:
        rasbezc = value;
        break;
      case RAS_RASINAC_IDX:
        rasinac = value;
        break;
      default:
        throw new IllegalArgumentException(
          ErrorType.DATASET_TYPE_MISMATCH.toString()
        );
    }
    modifiedFields.add(nIdx);
  }

  /**
   * Returns every numeric field as an int, widening the three shorts; only the two string indexes
   * and out-of-range indexes throw.
   */
  public int getNumericField(int nIdx) {
    switch (nIdx) {
      case RAS_RASKEYI_IDX:
        return raskeyi;
      case RAS_RASVGBKEYI_IDX:
        return rasvgbkeyi;
      case RAS_RASVNRS_IDX:
        return rasvnrs;
      case RAS_RASSZLS_IDX:
        return rasszls;
      case RAS_RASTYPS_IDX:
        return rastyps;
      case RAS_RASFLGI_IDX:
        return rasflgi;
      default:
        throw new IllegalArgumentException(
          ErrorType.DATASET_TYPE_MISMATCH.toString()
        );
    }
  }

  /**
   * The key object carries only raskeyi; the other fields and any stored conditions are not passed
   * on.
   */
  @Override
  public RasKeyObj createKeyObj() {
    return new RasKeyObj(raskeyi);
  }

  public int[] getKeyList() {
    return KEYLIST;
  }

  public void setRaskeyi(int value) {
    assertIsWriteable();
    raskeyi = value;
    modifiedFields.add(RAS_RASKEYI_IDX);
  }

  public int getRaskeyi() {
    return raskeyi;
  }

  /**
   * Runs the plain setter first, so the writeable check and the modified mark come before the
   * condition is stored under the same index.
   */
  public void setRaskeyi(int value, ConditionEnum condition) {
    setRaskeyi(value);
    fieldConditions.put(RAS_RASKEYI_IDX, condition);
  }

  public void setRasvgbkeyi(int value) {
    assertIsWriteable();
    rasvgbkeyi = value;
    modifiedFields.add(RAS_RASVGBKEYI_IDX);
  }

  public int getRasvgbkeyi() {
    return rasvgbkeyi;
  }

  public void setRasvgbkeyi(int value, ConditionEnum condition) {
    setRasvgbkeyi(value);
    fieldConditions.put(RAS_RASVGBKEYI_IDX, condition);
  }

  /**
   * Unlike the numeric setters, this setter checks for null before it calls assertIsWriteable.
   */
  public void setRasbezc(String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    rasbezc = value;
    modifiedFields.add(RAS_RASBEZC_IDX);
  }

  public String getRasbezc() {
    return rasbezc;
  }

  public void setRasbezc(String value, ConditionEnum condition) {
    setRasbezc(value);
    fieldConditions.put(RAS_RASBEZC_IDX, condition);
  }

  public void setRasvnrs(short value) {
    assertIsWriteable();
    rasvnrs = value;
    modifiedFields.add(RAS_RASVNRS_IDX);
  }

  public short getRasvnrs() {
    return rasvnrs;
  }

  public void setRasvnrs(short value, ConditionEnum condition) {
    setRasvnrs(value);
    fieldConditions.put(RAS_RASVNRS_IDX, condition);
  }

  public void setRasszls(short value) {
    assertIsWriteable();
    rasszls = value;
    modifiedFields.add(RAS_RASSZLS_IDX);
  }

  public short getRasszls() {
    return rasszls;
  }

  public void setRasszls(short value, ConditionEnum condition) {
    setRasszls(value);
    fieldConditions.put(RAS_RASSZLS_IDX, condition);
  }

  public void setRastyps(short value) {
    assertIsWriteable();
    rastyps = value;
    modifiedFields.add(RAS_RASTYPS_IDX);
  }

  public short getRastyps() {
    return rastyps;
  }

  public void setRastyps(short value, ConditionEnum condition) {
    setRastyps(value);
    fieldConditions.put(RAS_RASTYPS_IDX, condition);
  }

  public void setRasflgi(int value) {
    assertIsWriteable();
    rasflgi = value;
    modifiedFields.add(RAS_RASFLGI_IDX);
  }

  public int getRasflgi() {
    return rasflgi;
  }

  public void setRasflgi(int value, ConditionEnum condition) {
    setRasflgi(value);
    fieldConditions.put(RAS_RASFLGI_IDX, condition);
  }

  public void setRasinac(String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    rasinac = value;
    modifiedFields.add(RAS_RASINAC_IDX);
  }

  public String getRasinac() {
    return rasinac;
  }

  public void setRasinac(String value, ConditionEnum condition) {
    setRasinac(value);
    fieldConditions.put(RAS_RASINAC_IDX, condition);
  }

  /**
   * Setter calls change a private RasData copy, and each build returns a new clone, so one Builder
   * can produce several independent objects and later setter calls leave those already built
   * unchanged.
   */
  public static final class Builder {

    private final RasData data;

    public Builder() {
      this.data = new RasData();
    }

    /**
     * Clones the given object so the builder never changes the caller's instance; a null argument
     * throws NullPointerException at data.clone().
     */
    public Builder(RasData data) {
      this.data = data.clone();
    }

    public RasData build() {
      return data.clone();
    }

    /**
     * Each setter delegates to the RasData setter of the same name, so the same writeable and
     * non-null checks apply, and returns this so calls can be chained.
     */
    public Builder setRaskeyi(int value) {
      this.data.setRaskeyi(value);
      return this;
    }

    public Builder setRaskeyi(int value, ConditionEnum condition) {
      this.data.setRaskeyi(value, condition);
      return this;
    }

    public Builder setRasvgbkeyi(int value) {
      this.data.setRasvgbkeyi(value);
      return this;
    }

    public Builder setRasvgbkeyi(int value, ConditionEnum condition) {
      this.data.setRasvgbkeyi(value, condition);
      return this;
    }

    public Builder setRasbezc(String value) {
      this.data.setRasbezc(value);
      return this;
    }

    public Builder setRasbezc(String value, ConditionEnum condition) {
      this.data.setRasbezc(value, condition);
      return this;
    }

    public Builder setRasvnrs(short value) {
      this.data.setRasvnrs(value);
      return this;
    }

    public Builder setRasvnrs(short value, ConditionEnum condition) {
      this.data.setRasvnrs(value, condition);
      return this;
    }

    public Builder setRasszls(short value) {
      this.data.setRasszls(value);
      return this;
    }

    public Builder setRasszls(short value, ConditionEnum condition) {
      this.data.setRasszls(value, condition);
      return this;
    }

    public Builder setRastyps(short value) {
      this.data.setRastyps(value);
      return this;
    }

    public Builder setRastyps(short value, ConditionEnum condition) {
      this.data.setRastyps(value, condition);
      return this;
    }

    public Builder setRasflgi(int value) {
      this.data.setRasflgi(value);
      return this;
    }

    public Builder setRasflgi(int value, ConditionEnum condition) {
      this.data.setRasflgi(value, condition);
      return this;
    }

    public Builder setRasinac(String value) {
      this.data.setRasinac(value);
      return this;
    }

    public Builder setRasinac(String value, ConditionEnum condition) {
      this.data.setRasinac(value, condition);
      return this;
    }
  }
}
