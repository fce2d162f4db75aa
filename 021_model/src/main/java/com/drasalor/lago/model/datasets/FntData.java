/*
 * Represents one row of the fnt table as eight typed values, five strings and three shorts. Each
 * value can be reached by its named getter and setter, or by field index through the generic
 * DataSet accessors. The index constants, FIELDINFO and the switch statements share one numbering:
 * index 0 is fntpsnc and indices 5 to 7 are the shorts. Every setter records its index in the
 * inherited modifiedFields, and the condition variants also store a ConditionEnum in
 * fieldConditions. FntKeyObj carries only fntpsnc, and the nested Builder collects values on a
 * private copy.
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

@SuppressWarnings("all")
public final class FntData extends DataSet implements Cloneable, CMHashable {
  private static final long serialVersionUID = 1L;
  public static final int FNT_FNTPSNC_IDX = 0;
  public static final int FNT_FNTMFNC_IDX = 1;
  public static final int FNT_FNTWFNC_IDX = 2;
  public static final int FNT_FNTMENC_IDX = 3;
  public static final int FNT_FNTWENC_IDX = 4;
  public static final int FNT_FNTSRFS_IDX = 5;
  public static final int FNT_FNTSONS_IDX = 6;
  public static final int FNT_FNTPSZS_IDX = 7;
  /**
   * Entries follow the order of the index constants, and each entry's first argument equals its
   * index, so FIELDINFO[i] describes field i; every index-based accessor below relies on that
   * alignment.
   */
  public static final FieldInfo[] FIELDINFO = new FieldInfo[]{ new FieldInfo(0, 1, 14, "fntpsnc", 64, 0), new FieldInfo(1, 2, 14, "fntmfnc", 64, 0), new FieldInfo(2, 2, 14, "fntwfnc", 64, 0), new FieldInfo(3, 2, 14, "fntmenc", 64, 0), new FieldInfo(4, 2, 14, "fntwenc", 64, 0), new FieldInfo(5, 2, 1, "fntsrfs", 0, 0), new FieldInfo(6, 2, 1, "fntsons", 0, 0), new FieldInfo(7, 2, 1, "fntpszs", 0, 0) };
  public static final TableInfo TABLEINFO = new TableInfo("fnt", FIELDINFO, 0);
  /**
   * The key consists of index 0 alone; FntData(FntKeyObj) marks exactly these indices as modified.
   */
  private static final int[] KEYLIST = new int[] { FNT_FNTPSNC_IDX };
  private String fntpsnc;
  private String fntmfnc;
  private String fntwfnc;
  private String fntmenc;
  private String fntwenc;
  private short fntsrfs;
  private short fntsons;
  private short fntpszs;

  /**
   * Starts with empty strings, zero shorts and no modified fields.
   */
  public FntData() {
    clear();
  }

  /**
   * The key must not be null. Clearing modifiedFields and then adding each KEYLIST index leaves
   * only index 0 marked, so only the key value counts as set.
   */
  public FntData(FntKeyObj key) {
    clear();
    this.fntpsnc = key.getFntpsnc();
    this.modifiedFields.clear();
    for (int field : getKeyList()) {
      this.modifiedFields.add(field);
    }
  }

  /**
   * Marks only index 0 as modified; the other seven fields keep their cleared values.
   */
  public FntData(String fntpsnc) {
    clear();
    this.fntpsnc = fntpsnc;
    this.modifiedFields.add(FNT_FNTPSNC_IDX);
  }

  /**
   * No clear() runs first, because assign overwrites every value and replaces all three inherited
   * collections, so the copy starts with the source's modified fields and conditions.
   */
  public FntData(FntData dataset) {
    assign(dataset);
  }

  @Override
  public FntData clone() {
    return new FntData(this);
  }

  public static int numFntFields() {
    return FIELDINFO.length;
  }

  /**
   * The static accessors and their instance counterparts read the same FIELDINFO entry. An index
   * outside 0 to 7 throws ArrayIndexOutOfBoundsException, not the DATASET_TYPE_MISMATCH error that
   * the typed accessors raise.
   */
  public static int getFntFieldType(int nIdx) {
    return FIELDINFO[nIdx].getType();
  }

  public static String getFntFieldName(int nIdx) {
    return FIELDINFO[nIdx].getField();
  }

  public static int getFntFieldFlags(int nIdx) {
    return FIELDINFO[nIdx].getFlags();
  }

  public static int getFntFieldLength(int nIdx) {
    return FIELDINFO[nIdx].getLength();
  }

  /**
   * indexOf returns -1 for an unknown name; that case becomes an IllegalArgumentException, so
   * callers never receive -1.
   */
  public static int findFntField(String fieldName) {
    int indexOf = indexOf(FntData.class, fieldName);
    if (indexOf != -1) {
      return indexOf;
    }
    throw new IllegalArgumentException("Illegal field name: " + fieldName);
  }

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
  public FntData createDataSet() {
    return new FntData();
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
    // FntDataRef holds an empty array, so this dataset lists no table references.
    return FntDataRef.TABLEREFINFO;
  }

  @Override
  public void assign(AbstractDataSet value) {
    // A null argument is rejected before the type check; any other DataSet subtype reaches the
    // IllegalArgumentException below.
    SafeGuard.notNull(value, "DataSet to assign missing");

    if (value instanceof FntData) {
      FntData dataset = (FntData) value;
      this.fntpsnc = dataset.fntpsnc;
      this.fntmfnc = dataset.fntmfnc;
      this.fntwfnc = dataset.fntwfnc;
      this.fntmenc = dataset.fntmenc;
      this.fntwenc = dataset.fntwenc;
      this.fntsrfs = dataset.fntsrfs;
      this.fntsons = dataset.fntsons;
      this.fntpszs = dataset.fntpszs;

      // The source's collections replace the target's rather than being merged; when the source
      // returns null for one of them, the target's stays empty.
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
      throw new IllegalArgumentException("Expected FntData");
    }
  }

  @Override
  public void clear() {
    // Only modifiedFields is reset; fieldConditions and notBindableFields keep their entries.
    // Strings become empty strings, not null.
    this.modifiedFields.clear();
    this.fntpsnc = "";
    this.fntmfnc = "";
    this.fntwfnc = "";
    this.fntmenc = "";
    this.fntwenc = "";
    this.fntsrfs = 0;
    this.fntsons = 0;
    this.fntpszs = 0;
  }

  @Override
  public boolean equals(Object value) {
    if (this == value) return true;
    if (value instanceof FntData) {
      FntData other = (FntData) value;
      return Objects.equals(fntpsnc, other.fntpsnc) &&
          Objects.equals(fntmfnc, other.fntmfnc) &&
          Objects.equals(fntwfnc, other.fntwfnc) &&
          Objects.equals(fntmenc, other.fntmenc) &&
          Objects.equals(fntwenc, other.fntwenc) &&
          fntsrfs == other.fntsrfs &&
          fntsons == other.fntsons &&
          fntpszs == other.fntpszs;
    }
    return false;
  }

  /**
   * Mixes the high bits into the low ones. For example, 0x00100000 becomes 0x00100101 after the
   * first step and 0x00112113 after the second.
   */
  private final int smear(int hashCode) {
    hashCode ^= hashCode >>> 20 ^ hashCode >>> 12;
    return hashCode ^ hashCode >>> 7 ^ hashCode >>> 4;
  }

  @Override
  public int hashCode() {
    int hashCode = fntpsnc.hashCode();
    return smear(hashCode);
  }

  @Override
  public short getShortField(int nIdx) {
    // Only the three short indices 5 to 7 are accepted; a string index throws the type-mismatch
    // error.
    switch (nIdx) {
      case FNT_FNTSRFS_IDX: return fntsrfs;
      case FNT_FNTSONS_IDX: return fntsons;
      case FNT_FNTPSZS_IDX: return fntpszs;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  @Override
  public void setShortField(int nIdx, short value) {
    assertIsWriteable();
    // The switch rejects an unknown index before modifiedFields.add runs, so a rejected call
    // records nothing.
    switch (nIdx) {
      case FNT_FNTSRFS_IDX: this.fntsrfs = value; break;
      case FNT_FNTSONS_IDX: this.fntsons = value; break;
      case FNT_FNTPSZS_IDX: this.fntpszs = value; break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    modifiedFields.add(nIdx);
  }

  @Override
  public String getStringField(int nIdx) {
    switch (nIdx) {
      case FNT_FNTPSNC_IDX: return fntpsnc;
      case FNT_FNTMFNC_IDX: return fntmfnc;
      case FNT_FNTWFNC_IDX: return fntwfnc;
      case FNT_FNTMENC_IDX: return fntmenc;
      case FNT_FNTWENC_IDX: return fntwenc;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  @Override
  public void setStringField(int nIdx, String value) {
    assertIsWriteable();
    // Null is refused for every string field, whichever index is given.
    SafeGuard.notNull(value, "Set method called with null value");
    switch (nIdx) {
      case FNT_FNTPSNC_IDX: this.fntpsnc = value; break;
      case FNT_FNTMFNC_IDX: this.fntmfnc = value; break;
      case FNT_FNTWFNC_IDX: this.fntwfnc = value; break;
      case FNT_FNTMENC_IDX: this.fntmenc = value; break;
      case FNT_FNTWENC_IDX: this.fntwenc = value; break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    modifiedFields.add(nIdx);
  }

  @Override
  public int getNumericField(int nIdx) {
    // Returns the short value widened to int; string indices throw just as in getShortField.
    switch (nIdx) {
      case FNT_FNTSRFS_IDX: return fntsrfs;
      case FNT_FNTSONS_IDX: return fntsons;
      case FNT_FNTPSZS_IDX: return fntpszs;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  @Override
  public FntKeyObj createKeyObj() {
    // The key is built from the current fntpsnc only. The new key marks index 0 as modified,
    // whatever this row's own modification state is.
    return new FntKeyObj(fntpsnc);
  }

  @Override
  public int[] getKeyList() {
    return KEYLIST;
  }

  public void setFntpsnc(String value) {
    // The null check comes before the write, so a null argument leaves the old value and
    // modifiedFields unchanged.
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    this.fntpsnc = value;
    this.modifiedFields.add(FNT_FNTPSNC_IDX);
  }

  public String getFntpsnc() {
    return fntpsnc;
  }

  public void setFntpsnc(String value, ConditionEnum condition) {
    // The value is set first, and the condition is stored only if that succeeds. A later condition
    // for the same index replaces the earlier one in fieldConditions.
    setFntpsnc(value);
    fieldConditions.put(FNT_FNTPSNC_IDX, condition);
  }

  public void setFntmfnc(String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    this.fntmfnc = value;
    this.modifiedFields.add(FNT_FNTMFNC_IDX);
  }

  public String getFntmfnc() {
    return fntmfnc;
  }

  public void setFntmfnc(String value, ConditionEnum condition) {
    setFntmfnc(value);
    fieldConditions.put(FNT_FNTMFNC_IDX, condition);
  }

  public void setFntwfnc(String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    this.fntwfnc = value;
    this.modifiedFields.add(FNT_FNTWFNC_IDX);
  }

  public String getFntwfnc() {
    return fntwfnc;
  }

  public void setFntwfnc(String value, ConditionEnum condition) {
    setFntwfnc(value);
    fieldConditions.put(FNT_FNTWFNC_IDX, condition);
  }

  public void setFntmenc(String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    this.fntmenc = value;
    this.modifiedFields.add(FNT_FNTMENC_IDX);
  }

  public String getFntmenc() {
    return fntmenc;
  }

  public void setFntmenc(String value, ConditionEnum condition) {
    setFntmenc(value);
    fieldConditions.put(FNT_FNTMENC_IDX, condition);
  }

  public void setFntwenc(String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    this.fntwenc = value;
    this.modifiedFields.add(FNT_FNTWENC_IDX);
  }

  public String getFntwenc() {
    return fntwenc;
  }

  public void setFntwenc(String value, ConditionEnum condition) {
    setFntwenc(value);
    fieldConditions.put(FNT_FNTWENC_IDX, condition);
  }

  /**
   * No null check here, as the value is a primitive short; the same holds for the other two short
   * setters.
   */
  public void setFntsrfs(short value) {
    assertIsWriteable();
    this.fntsrfs = value;
    this.modifiedFields.add(FNT_FNTSRFS_IDX);
  }

  public short getFntsrfs() {
    return fntsrfs;
  }

  public void setFntsrfs(short value, ConditionEnum condition) {
    setFntsrfs(value);
    fieldConditions.put(FNT_FNTSRFS_IDX, condition);
  }

  public void setFntsons(short value) {
    assertIsWriteable();
    this.fntsons = value;
    this.modifiedFields.add(FNT_FNTSONS_IDX);
  }

  public short getFntsons() {
    return fntsons;
  }

  public void setFntsons(short value, ConditionEnum condition) {
    setFntsons(value);
    fieldConditions.put(FNT_FNTSONS_IDX, condition);
  }

  public void setFntpszs(short value) {
    assertIsWriteable();
    this.fntpszs = value;
    this.modifiedFields.add(FNT_FNTPSZS_IDX);
  }

  public short getFntpszs() {
    return fntpszs;
  }

  public void setFntpszs(short value, ConditionEnum condition) {
    setFntpszs(value);
    fieldConditions.put(FNT_FNTPSZS_IDX, condition);
  }

  /**
   * Accumulates values on a FntData that no caller can reach directly. Each setter delegates to
   * the matching FntData setter, so null checks and modification tracking behave as on the row
   * itself.
   */
  public static final class Builder {

    private final FntData data;

    public Builder() {
      data = new FntData();
    }

    public Builder(FntData data) {
      // Clones the given row so the builder's setters never change the caller's object; data must
      // not be null.
      this.data = data.clone();
    }

    public FntData build() {
      // Returns a clone, so rows built earlier are not changed by later setter calls, and build
      // may be called repeatedly.
      return data.clone();
    }

    public Builder setFntpsnc(String value) {
      data.setFntpsnc(value);
      return this;
    }

    public Builder setFntpsnc(String value, ConditionEnum condition) {
      data.setFntpsnc(value, condition);
      return this;
    }

    public Builder setFntmfnc(String value) {
      data.setFntmfnc(value);
      return this;
    }

    public Builder setFntmfnc(String value, ConditionEnum condition) {
      data.setFntmfnc(value, condition);
      return this;
    }

    public Builder setFntwfnc(String value) {
      data.setFntwfnc(value);
      return this;
    }

    public Builder setFntwfnc(String value, ConditionEnum condition) {
      data.setFntwfnc(value, condition);
      return this;
    }

    public Builder setFntmenc(String value) {
      data.setFntmenc(value);
      return this;
    }

    public Builder setFntmenc(String value, ConditionEnum condition) {
      data.setFntmenc(value, condition);
      return this;
    }

    public Builder setFntwenc(String value) {
      data.setFntwenc(value);
      return this;
    }

    public Builder setFntwenc(String value, ConditionEnum condition) {
      data.setFntwenc(value, condition);
      return this;
    }

    public Builder setFntsrfs(short value) {
      data.setFntsrfs(value);
      return this;
    }

    public Builder setFntsrfs(short value, ConditionEnum condition) {
      data.setFntsrfs(value, condition);
      return this;
    }

    public Builder setFntsons(short value) {
      data.setFntsons(value);
      return this;
    }

    public Builder setFntsons(short value, ConditionEnum condition) {
      data.setFntsons(value, condition);
      return this;
    }

    public Builder setFntpszs(short value) {
      data.setFntpszs(value);
      return this;
    }

    public Builder setFntpszs(short value, ConditionEnum condition) {
      data.setFntpszs(value, condition);
      return this;
    }
  }
}
