/*
 * Carries only the chzh key, chzhlogkeyi, as a DataSetKey with its own one-entry FIELDINFO and the
 * same table name as ChzhData. ChzhData.createKeyObj produces one from a row, and toChzhKeyObj
 * produces one from text. createReferencedDataSet returns a ChzhData, though an empty one. Writes
 * mark index 0 in the inherited modifiedFields, and the conditional setter also records a
 * ConditionEnum, following ChzhData's change tracking.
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

public final class ChzhKeyObj extends DataSetKey implements Cloneable, CMHashable {

  private static final long serialVersionUID = 1L;

  public static final int CHZH_CHZHLOGKEYI_IDX  =  0;

  /**
   * Repeats ChzhData's entry for the key field, so index 0 means the same column in both classes.
   */
  public static final FieldInfo FIELDINFO[] = {
    new FieldInfo(CHZH_CHZHLOGKEYI_IDX, 1, 2, "chzhlogkeyi", 0, LagoDbVersionEnum.LAGO_5_22_0.value)
  };
  public static final TableInfo TABLEINFO = new TableInfo("chzh", FIELDINFO, 0);

  private static final int[] KEYLIST = new int[] { 0 };

  /** Key fields. */  
  private int chzhlogkeyi;

  /** Constructs an empty dataset. */
  public  ChzhKeyObj() {

    super();
    clear();
  }

  /** Constructs a key object from its key value. */
  public  ChzhKeyObj(
      final int chzhlogkeyi) {

    super();
    clear();
    this.chzhlogkeyi = chzhlogkeyi;

    // Marks the key modified, giving the same tracking state as ChzhData's key constructors.
    modifiedFields.add(0);
  }
 
  
  public  ChzhKeyObj(final ChzhKeyObj dataset) {

    super();
    // assign sets the key and replaces all three tracking collections, so no clear is needed
    // first.
    assign(dataset);
  }

  @Override
  public ChzhKeyObj clone() {

    return new ChzhKeyObj(this);
  }
  
  @Override
  public ChzhData createReferencedDataSet() {

    // Returns a ChzhData with the defaults from clear and key 0; this object's key is not copied
    // into it.
    return new ChzhData();
  }
  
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
  public ChzhKeyObj createDataSet() {

    return new ChzhKeyObj();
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
    
    // Builds a new empty array on each call, where ChzhData returns the shared empty ChzhDataRef
    // array.
    return new TableRefInfo[] {};
  }

  public void assign(final AbstractDataSet value) {

    SafeGuard.notNull(value, "DataSet to assign missing");
    // Only another ChzhKeyObj is accepted; a full ChzhData is rejected with
    // IllegalArgumentException even though it carries the same key.
    if (value instanceof ChzhKeyObj) {

      final ChzhKeyObj dataset = (ChzhKeyObj)value;

      chzhlogkeyi = dataset.chzhlogkeyi;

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

      throw new IllegalArgumentException("Expected ChzhKeyObj");
    }
  }
  
  /**
   * Resets the key to 0 and empties modifiedFields; fieldConditions and notBindableFields keep
   * their entries.
   */
  @Override
  public void clear() {

    modifiedFields.clear();

    chzhlogkeyi = 0;
  }


  /**
   * Equality and both hashes depend on the key alone. hashCode uses the same smear as ChzhData, so
   * a key object and a row with the same key hash alike, though equals between the two types is
   * false.
   */
  @Override
  public boolean equals(final Object value) {

    if (this == value) {
      return true;
    }
    else if (value instanceof ChzhKeyObj) {
      final ChzhKeyObj other = (ChzhKeyObj)value;
      return
        chzhlogkeyi == other.chzhlogkeyi;
    }
    else {
      return false;
    }
  }

  private final int smear(int hashCode) {

    hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
    return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
  }
  
  @Override
  public int hashCode() {
    
    return smear(chzhlogkeyi);
  }

  /**
   * Raw key, unsmeared: for key 4096 this gives 4096, while hashCode gives 4385.
   */
  public int getCMHash() {
    return chzhlogkeyi;
  }
  
  /**
   * Only index 0 is valid; any other index throws IllegalArgumentException with the
   * DATASET_TYPE_MISMATCH text.
   */
  public int getLongField(final int nIdx) {

    switch(nIdx) {
      case CHZH_CHZHLOGKEYI_IDX: {

        return chzhlogkeyi;
      }

      default: {

        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
    }
  }

  public void setLongField(final int nIdx, final int value) {

    switch(nIdx) {
      case CHZH_CHZHLOGKEYI_IDX: {

        chzhlogkeyi = value;
        break;
      }

      default: {

        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
    }

    // Reached only after the key is stored, so a rejected index marks nothing.
    modifiedFields.add(nIdx);
  }
  
  @Override
  public int getNumericField(final int nIdx) {

    switch(nIdx) {
      case CHZH_CHZHLOGKEYI_IDX: {

        return chzhlogkeyi;
      }

      default: {

        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
    }
  }

  public int[] getKeyList() {

    return KEYLIST;
  }

  public void setChzhlogkeyi(final int value) {
    chzhlogkeyi = value;
    modifiedFields.add(CHZH_CHZHLOGKEYI_IDX);
  }

  public int getChzhlogkeyi() {
    return chzhlogkeyi;
  }

  /**
   * The plain setter runs first; the condition then replaces any earlier one stored for index 0.
   */
  public void setChzhlogkeyi(final int value, ConditionEnum condition) {
    
    setChzhlogkeyi(value);
    fieldConditions.put(CHZH_CHZHLOGKEYI_IDX, condition);
  }


  /**
   * Parses the text as a decimal int with Integer.parseInt, so non-numeric, out-of-range or null
   * text throws NumberFormatException. For example, "42" gives a key object with key 42 and index
   * 0 marked modified.
   */
  public static ChzhKeyObj toChzhKeyObj(String ident) {
    
    return new ChzhKeyObj(Integer.parseInt(ident));
  }
}
