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

/**
 * Key object definition for the DB table 'BLOH'
 * 
 */
public final class BlohKeyObj extends DataSetKey implements Cloneable, CMHashable {
  private static final long serialVersionUID = 1L;

  public static final int BLOH_BLOHLOGKEYI_IDX = 0; // blohlogkeyi

  /**
   * Must match BlohData's key entry at index 0. Both describe the same column of table 'bloh'.
   */
  public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
                            new FieldInfo(BLOH_BLOHLOGKEYI_IDX, 1, 2, "blohlogkeyi", 0, LagoDbVersionEnum.LAGO_5_22_0.value),
  };

  public static final TableInfo TABLEINFO = new TableInfo("bloh", FIELDINFO, 0);

  private static final int[] KEYLIST = {
                                      BLOH_BLOHLOGKEYI_IDX,
  };

  // Fields
  private int blohlogkeyi;


  /**
   * Creates a new empty key object
   */
  public BlohKeyObj() {
    super();
    clear();
  }

  /**
   * Creates a new key object with blohlogkeyi
   */
  public BlohKeyObj(final int blohlogkeyi) {
    super();
    clear();

    // The literal 0 marked below is BLOH_BLOHLOGKEYI_IDX.
    this.blohlogkeyi = blohlogkeyi;

    /* mark the key field as modified */
    this.modifiedFields.add(0);
  }

  /**
   * Creates a new dataset object with the copy of the value of
   * the passed object.
   *
   * @param value DataSet to use for copy
   */
  public BlohKeyObj(final BlohKeyObj value)
  {
    super();
    assign(value);
  }

  /**
   * Creates a copy of this object and returns it to the caller.
   *
   * @see java.lang.Object#clone()
   */
  @Override
  public BlohKeyObj clone() {
    return new BlohKeyObj(this);
  }



  /**
  * Factory method. Creates a new referenced dataset object.
  *
  */
  @Override
  public BlohData createReferencedDataSet()
  {
    // Returns an empty dataset. This key's value is not carried over into it.
    return new BlohData();
  }

  /**
   * returns number of fields
   * 
   * @return number of fields
   */
  public int numFields() {
    return FIELDINFO.length; 
  }

  /**
   * returns type of field
   *
   * @param      nIdx field index
   * @return field type
   */
  public int getFieldType(final int nIdx) { 
    return FIELDINFO[nIdx].getType(); 
  }

  /**
   * returns name of field
   *
   * @param      nIdx field index
   * @return   name of field
   */
  public String getFieldName(final int nIdx) { 
    return FIELDINFO[nIdx].getField(); 
  }

  /**
   * returns flags of field
   *
   * @param nIdx  field index
   * @return      flags of field
   */
  public int getFieldFlags(final int nIdx) { 
    return FIELDINFO[nIdx].getFlags(); 
  }

  /**
   * returns fieldlength of field
   * 
   * @param nIdx field index
   * @return      length of field
   */
  public int getFieldLen(final int nIdx) { 
    return FIELDINFO[nIdx].getLength(); 
  }

  /**
  * Factory method. Creates a new empty object.
  *
  */
  @Override
  public BlohKeyObj createDataSet()
  {
    return new BlohKeyObj();
  }


  /**
   * returns the name of the table the dataset is connected to
   * 
   * @return the database table name
   */
  public String getTabName() {
    return TABLEINFO.getTable();
  }

  /**
   * returns array of field definitions
   * 
   * @return the FieldInfo objects for the dataset
   */
  public FieldInfo[] getFieldInfoArr() {
    return FIELDINFO;
  }

  /**
   * returns the table information for this dataset
   * 
   * @return the table information for the dataset
   */
  public TableInfo getTableInfo() {
    return TABLEINFO;
  }

  /**
   * returns information about joins to other tables
   * 
   * @return the table relations
   */
  @Override
  public TableRefInfo[] getTableRefInfo() {
    // A new empty array is created on each call, unlike BlohData, which returns the shared
    // BlohDataRef array.
    return new TableRefInfo[0];
  }

  /**
   * copy content of passed DataSet into this DataSet.
   * 
   * @param value source DataSet
   */
  @Override
  public void assign(final AbstractDataSet value)
  {
    SafeGuard.notNull(value, "DataSet to assign missing");
  
    // Only another BlohKeyObj is accepted. A BlohData with the same key is rejected.
    if (value instanceof BlohKeyObj) {
      final BlohKeyObj tmp = (BlohKeyObj) value;
      blohlogkeyi = tmp.blohlogkeyi;
      modifiedFields.clear();
      if (tmp.getModifiedFields() != null) {
        modifiedFields.addAll(tmp.getModifiedFields());
      }
      fieldConditions.clear();
      if (tmp.getFieldConditions() != null) {
        fieldConditions.putAll(tmp.getFieldConditions());
      }
      notBindableFields.clear();
      if (tmp.getNotBindableFields() != null) {
	notBindableFields.addAll(tmp.getNotBindableFields());
      }
    } else {
      // Reached also for BlohData. Use createKeyObj() to derive a key object from a dataset.
      throw new IllegalArgumentException("Expected BlohKeyObj");
    }

  }


  /**
   * clear all fields.
   */
  @Override
  public void clear() {

    // fieldConditions and notBindableFields are left as they are.
    modifiedFields.clear();
    blohlogkeyi = 0;
  }

  /**
   * compare object with this object.
   * 
   * @param value object for comparizon
   * @return true, if value is equal to this object
   */
  @Override
  public boolean equals(final Object value) {
    if (this == value) return(true);

    if (value instanceof BlohKeyObj) {
      final BlohKeyObj tmp = (BlohKeyObj) value;
      return(
						(blohlogkeyi == tmp.blohlogkeyi)
					);
    }
    else return(false);
  }

 /**
  * Same mixing as BlohData.smear, so a key object and a dataset with the same blohlogkeyi hash
  * alike, though equals() is false between the two types.
  */
 private final int smear(final int hashCode) {
     /**
      * This function ensures that hashCodes that differ only by
      * constant multiples at each bit position have a bounded
      * number of collisions (approximately 8 at default load factor).
      */
    int h = hashCode;
    h ^= (h >>> 20) ^ (h >>> 12);

    return(h ^ (h >>> 7) ^ (h >>> 4));
  }

  /**
   * returns hashCode of object.
   * 
   * @return hashcode of object
   */
  @Override
  public int hashCode() {
    return(smear(blohlogkeyi));
  }

  /**
   * get the Hash from this DataSet, here the primary key.
   */
  @Override
  public int getCMHash() {
    return(blohlogkeyi);
  }

  /**
   * get value of field[nIdx] as Java Integer
   * 
   * @param nIdx field index
   * @return the value of the field blohlogkeyi as Integer
   */
  public int getLongField(final int nIdx) {
    final int result;
    switch (nIdx) {
      case 0: result = blohlogkeyi;
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    return (result);
  }

  /**
   * set value of field[nIdx] from Java Integer.
   * 
   * @param nIdx field index
   * @param value Java Integer to assign
   */
  public void setLongField(final int nIdx, final int value) {
    // Unlike BlohData, there is no write check here or in setBlohlogkeyi. Key objects stay
    // writable in all cases.
    switch (nIdx) {
      case 0:blohlogkeyi = value; break;

      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    modifiedFields.add(nIdx);
  }


  /**
   * get numeric value of field[nIdx]
   * 
   * @param nIdx field index
   * @return the value of numeric fields
   */
  @Override
  public int getNumericField(final int nIdx) {
    final int result;
    switch (nIdx) {
      case 0: result = blohlogkeyi;
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    return (result);
  }


  /**
   * returns indexes of key fields of the DataSet
   * 
   * @return array of fields indexes
   */
  public int[] getKeyList() {
    return KEYLIST;
  }

  /**
   * sets blohlogkeyi.
   *
   * @param value field value to set
   */
  public void setBlohlogkeyi(final int value) {
    blohlogkeyi = value;
    modifiedFields.add(BlohKeyObj.BLOH_BLOHLOGKEYI_IDX);
  }
  /**
   * gets blohlogkeyi.
   *
   * @return field value
   */
  public int getBlohlogkeyi() {
    return blohlogkeyi;
  }

  /**
   * sets blohlogkeyi and its filter condition.
   *
   * @param value field value to set
   * @param condition condition for the filter
   */
  public void setBlohlogkeyi(final int value, final ConditionEnum condition) {
    setBlohlogkeyi(value);
    fieldConditions.put(BlohKeyObj.BLOH_BLOHLOGKEYI_IDX, condition);
  }

  /**
   * converts a String based Index to a " BlohKeyObj ".
   *
   * @param blohlogkeyi String idx value
   */
  public static BlohKeyObj toBlohKeyObj(final String blohlogkeyi) {
    // Integer.parseInt accepts an optional sign and decimal digits, so "42" gives key 42 marked
    // modified. Null, empty, non-numeric or out-of-range text throws NumberFormatException.
    return new BlohKeyObj(Integer.parseInt(blohlogkeyi));
  }

}
