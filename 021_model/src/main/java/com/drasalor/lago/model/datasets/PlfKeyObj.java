/*
 * Defines the four-value key of the "plf" table: two short fields and two int fields, with static
 * per-column metadata that is looked up by index. The four-argument constructor and every setter
 * record the touched field's index in the inherited modifiedFields set. The setters that take a
 * condition also store a ConditionEnum in fieldConditions, and assign copies the values together
 * with this bookkeeping. The index-based accessors switch on the same *_IDX constants that
 * position the FIELDINFO and KEYLIST entries. Equality and hashing compare only the four values.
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

public final class PlfKeyObj extends DataSetKey implements Cloneable, CMHashable {
  private static final long serialVersionUID = 1L;
  public static final int PLF_PLFMTYS_IDX = 0;
  public static final int PLF_PLFMASKEYI_IDX = 1;
  public static final int PLF_PLFTYPS_IDX = 2;
  public static final int PLF_PLFFTYKEYI_IDX = 3;

  /**
   * The metadata getters index straight into this array by field index, so each entry must sit at
   * the position equal to its *_IDX constant.
   */
  public static final FieldInfo[] FIELDINFO =
  {
          new FieldInfo(PLF_PLFMTYS_IDX, 1, 1, "plfmtys", 0, 0),
          new FieldInfo(PLF_PLFMASKEYI_IDX, 1, 2, "plfmaskeyi", 0, 0),
          new FieldInfo(PLF_PLFTYPS_IDX, 1, 1, "plftyps", 0, 0),
          new FieldInfo(PLF_PLFFTYKEYI_IDX, 9, 2, "plfftykeyi", 0, 0)
  };
  
  public static final TableInfo TABLEINFO = new TableInfo("plf", FIELDINFO, 0);
  
  /**
   * All four fields belong to the key, and getKeyList returns this shared array itself rather than
   * a copy.
   */
  private static final int [] KEYLIST = { PLF_PLFMTYS_IDX, PLF_PLFMASKEYI_IDX, PLF_PLFTYPS_IDX, PLF_PLFFTYKEYI_IDX };

  private short plfmtys;
  private int plfmaskeyi;
  private short plftyps;
  private int plfftykeyi;

  /**
   * clear leaves modifiedFields empty, so a new key starts with no field marked as set.
   */
  public PlfKeyObj() {
    clear();
  }

  public PlfKeyObj(short plfmtys, int plfmaskeyi, short plftyps, int plfftykeyi) {
    // After the values are stored, all four indices are marked modified, so a key built this way
    // counts as fully specified.
    clear();
    this.plfmtys = plfmtys;
    this.plfmaskeyi = plfmaskeyi;
    this.plftyps = plftyps;
    this.plfftykeyi = plfftykeyi;
    modifiedFields.add(PLF_PLFMTYS_IDX);
    modifiedFields.add(PLF_PLFMASKEYI_IDX);
    modifiedFields.add(PLF_PLFTYPS_IDX);
    modifiedFields.add(PLF_PLFFTYKEYI_IDX);
  }

  public PlfKeyObj(PlfKeyObj dataset) {
    // assign rejects a null source before copying anything.
    assign(dataset);
  }

  @Override
  public PlfKeyObj clone() {
    // The copy is made through the copy constructor instead of super.clone(), so its
    // modified-field, condition and not-bindable collections are refilled from this key by assign.
    return new PlfKeyObj(this);
  }

  @Override
  public PlfData createReferencedDataSet() {
    return new PlfData();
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
  public PlfKeyObj createDataSet() {
    return new PlfKeyObj();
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

  public TableRefInfo[] getTableRefInfo() {
    // This table has no references, so the result is always an empty array, newly created on each
    // call.
    return new TableRefInfo[0];
  }

  @Override
  public void assign(AbstractDataSet value) {
    SafeGuard.notNull(value, "DataSet to assign missing");
    
    // Only another PlfKeyObj is accepted; any other dataset type ends in IllegalArgumentException.
    if (value instanceof PlfKeyObj) {
      PlfKeyObj dataset = (PlfKeyObj)value;
      this.plfmtys = dataset.plfmtys;
      this.plfmaskeyi = dataset.plfmaskeyi;
      this.plftyps = dataset.plftyps;
      this.plfftykeyi = dataset.plfftykeyi;
      // Each bookkeeping collection is cleared before it is filled, so the target ends with
      // exactly the source's state, or empty where the source returns null.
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
      throw new IllegalArgumentException("Expected PlfKeyObj");
    }
  }
  
  @Override
  public void clear() {
    // Only modifiedFields is reset here; fieldConditions and notBindableFields keep their entries.
    modifiedFields.clear();
    plfmtys = (short)0;
    plfmaskeyi = 0;
    plftyps = (short)0;
    plfftykeyi = 0;
  }

  @Override
  public boolean equals(Object value) {
    if (this == value) {
      return true;
    }
    
    if (value instanceof PlfKeyObj) {
      PlfKeyObj other = (PlfKeyObj)value;
      return (plfmtys == other.plfmtys
              && plfmaskeyi == other.plfmaskeyi
              && plftyps == other.plftyps
              && plfftykeyi == other.plfftykeyi);
    }

    return false;
  }
  
  /** Spreads the bits of the hash code to reduce collisions. */
  private final int smear(int hashCode) {
    // Folds the high bits into the lower positions, so keys that differ only in upper bits still
    // spread across the low bits that hash tables use.
    hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
    return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
  }

  @Override
  public int hashCode() {
    // Shift binds tighter than XOR, so this is plfmtys ^ (plfmaskeyi<<8) ^ (plftyps<<16) ^
    // (plfftykeyi<<24). For example, plfmtys=1 and plfmaskeyi=2 with the others zero give 1 ^ 512
    // = 513 before smearing. The short values are sign-extended, so a negative short sets the
    // upper bits.
    return smear(plfmtys ^ plfmaskeyi << 8 ^ plftyps << 16 ^ plfftykeyi << 24);
  }

  @Override
  public int getCMHash() {
    // This hash uses only plfmtys, so keys that differ only in the other three fields share it.
    return plfmtys;
  }

  @Override
  public short getShortField(int nIdx) {
    // Only the two short fields are readable here; an int field index throws
    // DATASET_TYPE_MISMATCH.
    switch(nIdx) {
    case PLF_PLFMTYS_IDX:
      return plfmtys;
    case PLF_PLFTYPS_IDX:
      return plftyps;
    default:
      throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  @Override
  public void setShortField(int nIdx, short value) {
    switch(nIdx) {
    case PLF_PLFMTYS_IDX:
      plfmtys = value;
      break;
    case PLF_PLFTYPS_IDX:
      plftyps = value;
      break;
    default:
      throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    // This line is reached only for a valid index, because the default case throws first, so a bad
    // index marks nothing as modified.
    modifiedFields.add(nIdx);
  }

  @Override
  public int getLongField(int nIdx) {
    // The "long" accessors carry Java int values and serve the two int fields.
    switch(nIdx) {
    case PLF_PLFMASKEYI_IDX:
      return plfmaskeyi;
    case PLF_PLFFTYKEYI_IDX:
      return plfftykeyi;
    default:
      throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  @Override
  public void setLongField(int nIdx, int value) {
    switch(nIdx) {
    case PLF_PLFMASKEYI_IDX:
      plfmaskeyi = value;
      break;
    case PLF_PLFFTYKEYI_IDX:
      plfftykeyi = value;
      break;
    default:
      throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    modifiedFields.add(nIdx);
  }

  @Override
  @SuppressWarnings("deprecation")
  public int getNumericField(int nIdx) {
    // Serves all four fields, widening the shorts to int.
    switch(nIdx) {
    case PLF_PLFMTYS_IDX:
      return plfmtys;
    case PLF_PLFMASKEYI_IDX:
      return plfmaskeyi;
    case PLF_PLFTYPS_IDX:
      return plftyps;
    case PLF_PLFFTYKEYI_IDX:
      return plfftykeyi;
    default:
      throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  public int[] getKeyList() {
    return KEYLIST;
  }

  public void setPlfmtys(short value) {
    plfmtys = value;    
    modifiedFields.add(PLF_PLFMTYS_IDX);
  }
  public short getPlfmtys() {
    return plfmtys;
  }
  public void setPlfmtys(short value, ConditionEnum condition) {
    // The plain setter runs first, so the field is marked modified as well as given its condition.
    setPlfmtys(value);
    fieldConditions.put(PLF_PLFMTYS_IDX, condition);
  }
  public void setPlfmaskeyi(int value) {
    plfmaskeyi = value;    
    modifiedFields.add(PLF_PLFMASKEYI_IDX);
  }
  public int getPlfmaskeyi() {
    return plfmaskeyi;
  }
  public void setPlfmaskeyi(int value, ConditionEnum condition) {
    setPlfmaskeyi(value);
    fieldConditions.put(PLF_PLFMASKEYI_IDX, condition);
  }
  public void setPlftyps(short value) {
    plftyps = value;    
    modifiedFields.add(PLF_PLFTYPS_IDX);
  }
  public short getPlftyps() {
    return plftyps;
  }
  public void setPlftyps(short value, ConditionEnum condition) {
    setPlftyps(value);
    fieldConditions.put(PLF_PLFTYPS_IDX, condition);
  }
  public void setPlfftykeyi(int value) {
    plfftykeyi = value;    
    modifiedFields.add(PLF_PLFFTYKEYI_IDX);
  }
  public int getPlfftykeyi() {
    return plfftykeyi;
  }
  public void setPlfftykeyi(int value, ConditionEnum condition) {
    setPlfftykeyi(value);
    fieldConditions.put(PLF_PLFFTYKEYI_IDX, condition);
  }

  public static PlfKeyObj toPlfKeyObj(String plfmtys, String plfmaskeyi, String plftyps, String plfftykeyi) {
    // A string that is not a number, or one out of range for its type (for example "40000" for a
    // short field), throws NumberFormatException.
    return new PlfKeyObj(Short.parseShort(plfmtys),
    		Integer.parseInt(plfmaskeyi),
    		Short.parseShort(plftyps),
    		Integer.parseInt(plfftykeyi));
  }
}
