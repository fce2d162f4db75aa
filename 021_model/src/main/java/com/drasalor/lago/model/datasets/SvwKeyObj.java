/*
 * Carries the key of an svw row, which is the string column svwtabc alone. It has the same field
 * metadata, table name, modified-field tracking and per-field conditions as SvwData. A key can be
 * built from a string directly, through toSvwKeyObj, or through SvwData.createKeyObj, and
 * createReferencedDataSet yields a cleared SvwData. Equality and hashing depend only on svwtabc.
 */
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

import java.util.Objects;

public final class SvwKeyObj extends DataSetKey implements Cloneable, CMHashable {

  private static final long serialVersionUID = 1L;

  /**
   * Holds the single key field, so index 0 means svwtabc both here and in SvwData.
   */
  public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
      new FieldInfo(0, 1, 14, "svwtabc", 20, 0),
    };

  public static final TableInfo TABLEINFO = new TableInfo("svw", FIELDINFO, 0);

  private static final int[] KEYLIST = { 0 };

  public static final int SVW_SVWTABC_IDX = 0;

  private String svwtabc;

  public SvwKeyObj() { clear(); }

  /**
   * Stores the argument without a null check and marks field 0 as modified.
   */
  public SvwKeyObj(String svwtabc) {
    clear();
    this.svwtabc = svwtabc;
    super.modifiedFields.add(SVW_SVWTABC_IDX);
  }

  public SvwKeyObj(final SvwKeyObj dataset) { assign(dataset); }

  @Override
  public SvwKeyObj clone() { return new SvwKeyObj(this); }

  /**
   * Returns a fresh, cleared SvwData; the key value is not copied into it.
   */
  @Override
  public SvwData createReferencedDataSet() { return new SvwData(); }

  public int numFields() { return FIELDINFO.length; }

  public int getFieldType(final int nIdx) { return FIELDINFO[nIdx].getType(); }

  public String getFieldName(final int nIdx) { return FIELDINFO[nIdx].getField(); }

  public int getFieldFlags(final int nIdx) { return FIELDINFO[nIdx].getFlags(); }

  public int getFieldLen(final int nIdx) { return FIELDINFO[nIdx].getLength(); }

  @Override
  public SvwKeyObj createDataSet() { return new SvwKeyObj(); }

  public String getTabName() { return TABLEINFO.getTable(); }

  public FieldInfo[] getFieldInfoArr() { return FIELDINFO; }

  public TableInfo getTableInfo() { return TABLEINFO; }

  /**
   * Builds a new empty array on each call instead of returning SvwDataRef.TABLEREFINFO.
   */
  public TableRefInfo[] getTableRefInfo() { return new TableRefInfo[] {}; }

  /**
   * Copies svwtabc, then replaces modifiedFields, fieldConditions and notBindableFields with the
   * source's, skipping any the source reports as null. Any type other than SvwKeyObj throws
   * IllegalArgumentException.
   */
  public void assign(final AbstractDataSet value) {
    SafeGuard.notNull(value, "DataSet to assign missing");
    if (value instanceof SvwKeyObj) {
      final SvwKeyObj dataset = (SvwKeyObj) value;
      this.svwtabc = dataset.svwtabc;

      super.modifiedFields.clear();
      if(dataset.getModifiedFields() != null) {
        super.modifiedFields.addAll(dataset.getModifiedFields());
      }

      super.fieldConditions.clear();
      if(dataset.getFieldConditions() != null) {
        super.fieldConditions.putAll(dataset.getFieldConditions());
      }

      super.notBindableFields.clear();
      if(dataset.getNotBindableFields() != null) {
        super.notBindableFields.addAll(dataset.getNotBindableFields());
      }

    } else {
      throw new IllegalArgumentException("Expected SvwKeyObj");
    }
  }

  @Override
  public void clear() {
    super.modifiedFields.clear();
    this.svwtabc = "";
  }

  @Override
  public boolean equals( Object value ) {
    if( this == value ) {
      return true;
    } else if( value instanceof SvwKeyObj ) {
      final SvwKeyObj other = (SvwKeyObj) value;
      return Objects.equals(svwtabc, other.svwtabc);
    } else {
      return false;
    }
  }

  /**
   * Uses the same bit mixing as SvwData, so a key and a row with the same svwtabc produce the same
   * hash value.
   */
  private final int smear( int hashCode ) {
    hashCode ^= ( hashCode >>> 20 ) ^ ( hashCode >>> 12 );
    return hashCode ^ ( hashCode >>> 7 ) ^ ( hashCode >>> 4 );
  }

  @Override
  public int hashCode() {
    return smear( svwtabc.hashCode() );
  }

  public String getStringField(final int nIdx) {
    switch( nIdx ) {
      case SVW_SVWTABC_IDX:
        return this.svwtabc;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
  }

  /**
   * Rejects null, stores the value and marks index 0 as modified. Any other index throws the
   * type-mismatch IllegalArgumentException.
   */
  public void setStringField(final int nIdx, final String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    switch (nIdx) {
      case SVW_SVWTABC_IDX:
        this.svwtabc = value;
        super.modifiedFields.add(nIdx);
        return;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  public int[] getKeyList() { return KEYLIST; }

  public void setSvwtabc(final String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    this.svwtabc = (value);
    super.modifiedFields.add(0);
  }

  public String getSvwtabc() {
    return this.svwtabc;
  }

  /**
   * Sets the value first, so a null value fails before the condition is stored under index 0.
   */
  public void setSvwtabc(final String value, final ConditionEnum condition) {
    setSvwtabc(value);
    super.fieldConditions.put(0, condition);
  }

  /**
   * Static factory with the same effect as the one-argument constructor, including the modified
   * mark on field 0.
   */
  public static SvwKeyObj toSvwKeyObj(String svwtabc) {
    return new SvwKeyObj(svwtabc);
  }

}
