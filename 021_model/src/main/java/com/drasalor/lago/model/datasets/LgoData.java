/*
 * Holds one row of the "lgo" table: three int columns and one string column, each reachable by a
 * typed getter and setter or by a column index. Every setter records the column's index in the
 * inherited modified set, and the overloads that take a ConditionEnum also store it in
 * fieldConditions under that index. Static FIELDINFO and TABLEINFO describe the columns, and
 * LgoDataRef supplies the references to other tables. Copies go through assign, which carries over
 * the values and all three pieces of bookkeeping. Builder stages changes on a private copy.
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

public final class LgoData extends DataSet implements Cloneable, CMHashable {

  private static final long serialVersionUID = 1L;

  /**
   * These positions index FIELDINFO and are the values the generic getters and setters switch on:
   * 0 to 2 are the int columns and 3 is the only string column.
   */
  public static final int LGO_LGOKEYI_IDX = 0;
  public static final int LGO_LGOKTYKEYI_IDX = 1;
  public static final int LGO_LGOCLTKEYI_IDX = 2;
  public static final int LGO_LGOBEZC_IDX = 3;

  /**
   * The first argument of each entry equals the matching _IDX constant, so reordering this array
   * without changing the constants and the switch cases would send index lookups to the wrong
   * column.
   */
  public static final FieldInfo FIELDINFO[] = {
    new FieldInfo(0, 1, 2, "lgokeyi", 0, 0),
    new FieldInfo(1, 8, 2, "lgoktykeyi", 0, 0),
    new FieldInfo(2, 10, 2, "lgocltkeyi", 0, 0),
    new FieldInfo(3, 0, 14, "lgobezc", 80, 0)};

  public static final TableInfo TABLEINFO = new TableInfo("lgo", FIELDINFO, 0);

  /**
   * The key is the single column at index 0, lgokeyi; the key-object constructor and getKeyList
   * both read it from here.
   */
  private static final int KEYLIST[] = {0};

  private int lgokeyi;
  private int lgoktykeyi;
  private int lgocltkeyi;
  private String lgobezc;

  public LgoData() {
    clear();
  }

  /**
   * Only the key value is taken over, so every other column keeps its cleared default. The
   * modified set is rebuilt from getKeyList, so a key of 7 gives lgokeyi 7 with only index 0
   * marked. A null key fails with a NullPointerException at the getter call.
   */
  public LgoData(LgoKeyObj key) {
    clear();
    lgokeyi = key.getLgokeyi();
    modifiedFields.clear();
    for (int field : getKeyList())
      modifiedFields.add(field);
  }

  /**
   * Only index 0 is marked modified; the other columns hold their defaults of 0 and "" but are not
   * marked.
   */
  public LgoData(int lgokeyi) {
    clear();
    this.lgokeyi = lgokeyi;

    modifiedFields.add(LgoData.LGO_LGOKEYI_IDX);
  }

  /**
   * No clear() is needed here, because assign overwrites all four columns and replaces the three
   * bookkeeping collections.
   */
  public LgoData(LgoData dataset) {
    assign(dataset);
  }

  @Override
  public LgoData clone() {
    return new LgoData(this);
  }

  public static int numLgoFields() {
    return FIELDINFO.length;
  }

  public static int getLgoFieldType(int nIdx) {
    return FIELDINFO[nIdx].getType();
  }

  public static String getLgoFieldName(int nIdx) {
    return FIELDINFO[nIdx].getField();
  }

  public static int getLgoFieldFlags(int nIdx) {
    return FIELDINFO[nIdx].getFlags();
  }

  public static int getLgoFieldLength(int nIdx) {
    return FIELDINFO[nIdx].getLength();
  }

  /**
   * A -1 from indexOf becomes an IllegalArgumentException, so callers never receive -1.
   */
  public static int findLgoField(String fieldName) {
    int idx = indexOf(LgoData.class, fieldName);
    if (idx != -1)
      return idx;

    throw new IllegalArgumentException("Illegal field name: " + fieldName);
  }

  @Override
  public int numFields() {
    return LgoData.FIELDINFO.length;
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
  public LgoData createDataSet() {
    return new LgoData();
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

  @Override
  public TableRefInfo[] getTableRefInfo() {
    return LgoDataRef.TABLEREFINFO;
  }

  /**
   * A null argument is rejected by SafeGuard, and any dataset of a different class raises
   * IllegalArgumentException.
   */
  @Override
  public void assign(AbstractDataSet value) {
    SafeGuard.notNull(value, "DataSet to assign missing");

    if (value instanceof final LgoData dataset) {
      lgokeyi = dataset.lgokeyi;
      lgoktykeyi = dataset.lgoktykeyi;
      lgocltkeyi = dataset.lgocltkeyi;
      lgobezc = dataset.lgobezc;

      // The modified set, the conditions and the non-bindable fields are cleared first and then
      // copied, so the target's own earlier entries never mix with the source's; a null collection
      // on the source leaves the target's empty.
      modifiedFields.clear();
      if (dataset.getModifiedFields() != null)
        modifiedFields.addAll(dataset.getModifiedFields());

      fieldConditions.clear();
      if (dataset.getFieldConditions() != null)
        fieldConditions.putAll(dataset.getFieldConditions());

      notBindableFields.clear();
      if (dataset.getNotBindableFields() != null)
        notBindableFields.addAll(dataset.getNotBindableFields());
    } else
      throw new IllegalArgumentException("Expected LgoData");
  }

  /**
   * Resets the string to "" rather than null and empties the modified set, but fieldConditions and
   * notBindableFields keep their entries.
   */
  @Override
  public void clear() {
    modifiedFields.clear();
    lgokeyi = 0;
    lgoktykeyi = 0;
    lgocltkeyi = 0;
    lgobezc = "";
  }

  /**
   * Compares the four column values only; the modified set and the conditions take no part in
   * equality.
   */
  @Override
  public boolean equals(Object value) {
    if (this == value)
      return true;

    if (value instanceof final LgoData other) {
      return lgokeyi == other.lgokeyi
        && lgoktykeyi == other.lgoktykeyi
        && lgocltkeyi == other.lgocltkeyi
        && Objects.equals(lgobezc, other.lgobezc);
    }

    return false;
  }

  /**
   * Folds higher bits into lower ones. For 4096, the first step gives 4096 ^ 1 = 4097, and 4097 ^
   * 32 ^ 256 = 4385.
   */
  private final int smear(int hashCode) {
    hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
    return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
  }

  /**
   * Hashes the key alone. Rows that are equal share their key, so they also share a hash code,
   * which keeps the contract with equals.
   */
  @Override
  public int hashCode() {
    return smear(lgokeyi);
  }

  /**
   * Unlike hashCode, this returns the raw key without smearing.
   */
  @Override
  public int getCMHash() {
    return lgokeyi;
  }

  /**
   * Index 3 is the string column, so it raises the DATASET_TYPE_MISMATCH error here just like an
   * index outside the table.
   */
  @Override
  public int getLongField(int nIdx) {
    return switch (nIdx) {
      case LGO_LGOKEYI_IDX -> lgokeyi;
      case LGO_LGOKTYKEYI_IDX -> lgoktykeyi;
      case LGO_LGOCLTKEYI_IDX -> lgocltkeyi;
      default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    };
  }

  @Override
  public void setLongField(int nIdx, int value) {
    // The writeability check runs before the switch, so a rejected call changes neither the value
    // nor the modified set. An invalid index throws before any index is added.
    assertIsWriteable();

    switch (nIdx) {
      case LGO_LGOKEYI_IDX -> lgokeyi = value;
      case LGO_LGOKTYKEYI_IDX -> lgoktykeyi = value;
      case LGO_LGOCLTKEYI_IDX -> lgocltkeyi = value;
      default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }

    modifiedFields.add(nIdx);
  }

  @Override
  public String getStringField(int nIdx) {
    return switch (nIdx) {
      case LGO_LGOBEZC_IDX -> lgobezc;
      default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    };
  }

  @Override
  public void setStringField(int nIdx, String value) {
    assertIsWriteable();

    // Null is refused for every index, even one that the switch would reject afterwards.
    SafeGuard.notNull(value, "Set method called with null value");

    switch (nIdx) {
      case LGO_LGOBEZC_IDX -> {
        lgobezc = value;
        modifiedFields.add(nIdx);
      }
      default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  public int getNumericField(int nIdx) {
    return switch (nIdx) {
      case LGO_LGOKEYI_IDX -> lgokeyi;
      case LGO_LGOKTYKEYI_IDX -> lgoktykeyi;
      case LGO_LGOCLTKEYI_IDX -> lgocltkeyi;
      default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    };
  }

  @Override
  public LgoKeyObj createKeyObj() {
    return new LgoKeyObj(lgokeyi);
  }

  @Override
  public int[] getKeyList() {
    return KEYLIST;
  }

  public void setLgokeyi(int value) {
    assertIsWriteable();
    lgokeyi = value;
    modifiedFields.add(LGO_LGOKEYI_IDX);
  }

  public int getLgokeyi() {
    return lgokeyi;
  }

  /**
   * The condition is stored only after the plain setter returns. If that setter throws, neither
   * the value nor the condition is recorded.
   */
  public void setLgokeyi(int value, ConditionEnum condition) {
    setLgokeyi(value);
    fieldConditions.put(LGO_LGOKEYI_IDX, condition);
  }

  public void setLgoktykeyi(int value) {
    assertIsWriteable();
    lgoktykeyi = value;
    modifiedFields.add(LGO_LGOKTYKEYI_IDX);
  }

  public int getLgoktykeyi() {
    return lgoktykeyi;
  }

  public void setLgoktykeyi(int value, ConditionEnum condition) {
    setLgoktykeyi(value);
    fieldConditions.put(LGO_LGOKTYKEYI_IDX, condition);
  }

  public void setLgocltkeyi(int value) {
    assertIsWriteable();
    lgocltkeyi = value;
    modifiedFields.add(LGO_LGOCLTKEYI_IDX);
  }

  public int getLgocltkeyi() {
    return lgocltkeyi;
  }

  public void setLgocltkeyi(int value, ConditionEnum condition) {
    setLgocltkeyi(value);
    fieldConditions.put(LGO_LGOCLTKEYI_IDX, condition);
  }

  public void setLgobezc(String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    lgobezc = value;
    modifiedFields.add(LGO_LGOBEZC_IDX);
  }

  public String getLgobezc() {
    return lgobezc;
  }

  public void setLgobezc(String value, ConditionEnum condition) {
    setLgobezc(value);
    fieldConditions.put(LGO_LGOBEZC_IDX, condition);
  }

  /**
   * The builder works on its own copy and build returns a further clone. Objects already built are
   * therefore unaffected by later builder calls, and the LgoData passed in is never modified;
   * passing null fails at clone().
   */
  public final static class Builder {

    private final LgoData data;

    public Builder() {
      this.data = new LgoData();
    }

    public Builder(LgoData data) {
      this.data = data.clone();
    }

    public LgoData build() {
      return this.data.clone();
    }

    public Builder setLgokeyi(int value) {
      data.setLgokeyi(value);
      return this;
    }

    public Builder setLgokeyi(int value, ConditionEnum condition) {
      data.setLgokeyi(value, condition);
      return this;
    }

    public Builder setLgoktykeyi(int value) {
      data.setLgoktykeyi(value);
      return this;
    }

    public Builder setLgoktykeyi(int value, ConditionEnum condition) {
      data.setLgoktykeyi(value, condition);
      return this;
    }

    public Builder setLgocltkeyi(int value) {
      data.setLgocltkeyi(value);
      return this;
    }

    public Builder setLgocltkeyi(int value, ConditionEnum condition) {
      data.setLgocltkeyi(value, condition);
      return this;
    }

    public Builder setLgobezc(String value) {
      data.setLgobezc(value);
      return this;
    }

    public Builder setLgobezc(String value, ConditionEnum condition) {
      data.setLgobezc(value, condition);
      return this;
    }
  }
}
