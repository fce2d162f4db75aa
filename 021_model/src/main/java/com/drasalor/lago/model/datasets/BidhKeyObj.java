/*
 * Holds the single int key of the bidh table as a DataSetKey, with static field and table
 * metadata, index-based field access and tracking of which fields were written. Constructors and
 * setters record each written index in the inherited modifiedFields set. assign copies the value
 * together with the source's modified, condition and not-bindable bookkeeping. Equality, hashCode
 * and getCMHash depend only on bidhlogkeyi, so two keys with the same number match whatever their
 * modification state.
 */
package com.drasalor.lago.model.datasets;

import java.io.Serial;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.dataset.TableInfo;
import com.drasalor.common.tools.dataset.TableRefInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.ConditionEnum;

public final class BidhKeyObj extends DataSetKey implements Cloneable,CMHashable {
  @Serial
  private static final long serialVersionUID = 1;

  // Public field indices
  public static final int BIDH_BIDHLOGKEYI_IDX = 0;

  /**
   * The entry's first argument is the index constant, so FIELDINFO[i] describes the field with
   * index i; the metadata getters index this array directly and throw
   * ArrayIndexOutOfBoundsException for any index other than 0.
   */
  public static final FieldInfo[] FIELDINFO = {
    new FieldInfo(BIDH_BIDHLOGKEYI_IDX,1,2,"bidhlogkeyi",0,LagoDbVersionEnum.LAGO_5_22_0.value)
  };

  public static final TableInfo TABLEINFO = new TableInfo("bidh",FIELDINFO,0);
  private static final int[] KEYLIST = {BIDH_BIDHLOGKEYI_IDX};

  // Private fields
  private int bidhlogkeyi;

  // Constructor(s)
  public BidhKeyObj() {
      super();
      this.clear();
  }

  public BidhKeyObj(final int bidhlogkeyi) {
    super();
    this.clear();

    this.bidhlogkeyi               = bidhlogkeyi;

    // Marking the index even for a value of 0 lets a key built from a value report the field as
    // set, unlike one from the no-arg constructor.
    modifiedFields.add(BIDH_BIDHLOGKEYI_IDX);
  }

  public BidhKeyObj(final BidhKeyObj dataset) {
    super();
    // Copies through assign alone, so the copy keeps the source's modified fields, conditions and
    // not-bindable fields; clone relies on this.
    this.assign(dataset);
  }

  // Clone
  @Override
  public BidhKeyObj clone() {
    return new BidhKeyObj(this);
  }

  @Override
  @SuppressWarnings("rawtypes") // return type is defined in the interface
  public BidhData createReferencedDataSet() {
    return new BidhData();
  }

  // General methods
  public int numFields() {
    return FIELDINFO.length;
  }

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

  @Override
  public BidhKeyObj createDataSet() {
    return  new BidhKeyObj();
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
    return new TableRefInfo[]{
    };
  }

  public void assign(final AbstractDataSet value) {
    SafeGuard.notNull(value,"DataSet to assign missing");
    final BidhKeyObj dataset;
    // Only a BidhKeyObj passes, and the class is final; anything else throws
    // IllegalArgumentException before any field is changed.
    if (value instanceof final BidhKeyObj valueBidhKeyObj) {
      dataset = valueBidhKeyObj;
    } else {
      throw new IllegalArgumentException("Expected BidhKeyObj");
    }

    this.bidhlogkeyi               = dataset.bidhlogkeyi;

    // Each bookkeeping collection is emptied and then refilled from the source, so this object's
    // earlier entries do not survive; a null collection on the source leaves the target's one
    // empty.
    this.modifiedFields.clear();
    if (dataset.getModifiedFields()!=null) {
      this.modifiedFields.addAll(dataset.getModifiedFields());
    }

    this.fieldConditions.clear();
    if (dataset.getFieldConditions()!=null) {
      this.fieldConditions.putAll(dataset.getFieldConditions());
    }

    this.notBindableFields.clear();
    if (dataset.getNotBindableFields()!=null) {
      this.notBindableFields.addAll(dataset.getNotBindableFields());
    }
  }

  @Override
  public void clear() {
    // Field conditions and not-bindable fields are left as they are; only the modified set and the
    // value are reset.
    this.modifiedFields.clear();

    this.bidhlogkeyi = 0;
  }

  @Override
  public boolean equals(final Object value) {
    if (this==value) return true;

    if (value instanceof BidhKeyObj bidhkeyobj) {
      return bidhkeyobj.bidhlogkeyi == bidhlogkeyi;
    } else {
      return false;
    }
  }

  private final int smear(int hashCode) {
    // Folds high bits into low ones: for key 65536 (0x10000) the first step gives 0x10010 and the
    // return gives 0x10010 ^ 0x200 ^ 0x1001 = 0x11211, while key 1 comes back unchanged.
    hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
    return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
  }

  @Override
  public int hashCode() {
    return smear(bidhlogkeyi);
  }

  @Override
  public int getCMHash() {
    // Only return 32 bit if this data set has only one Integer field as primary key.
    return bidhlogkeyi;
  }

  public int getLongField(final int nIdx) {
    return switch (nIdx) {
      case BIDH_BIDHLOGKEYI_IDX -> bidhlogkeyi;
      default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    };
  }

  public void setLongField(final int nIdx,final int value) {
    switch (nIdx) {
      case BIDH_BIDHLOGKEYI_IDX:
        bidhlogkeyi = value;
      break;
      default:
        // An unknown index throws here, so the modified set only gains an index for a field that
        // was actually written.
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    modifiedFields.add(nIdx);
  }

  @Override
  public int getNumericField(final int nIdx) {
    return switch (nIdx) {
      case BIDH_BIDHLOGKEYI_IDX -> bidhlogkeyi;
      default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    };
  }

  public int[] getKeyList() {
    return KEYLIST;
  }

  // Field Getter/Setter methods
  public void setBidhlogkeyi(final int value) {
    this.bidhlogkeyi = value;
    modifiedFields.add(BIDH_BIDHLOGKEYI_IDX);
  }

  public int getBidhlogkeyi() {
    return bidhlogkeyi;
  }

  public void setBidhlogkeyi(final int value,final ConditionEnum condition) {
    setBidhlogkeyi(value);
    this.fieldConditions.put(BIDH_BIDHLOGKEYI_IDX,condition);
  }

  public static BidhKeyObj toBidhKeyObj(final String bidhlogkeyi) {
    // Integer.parseInt throws NumberFormatException for null, empty or non-numeric text; "42"
    // yields a key of 42 marked as modified.
    return new BidhKeyObj(Integer.parseInt(bidhlogkeyi));
  }

}
