/*
 * Holds one row of the imj table as typed fields plus change tracking, so generic dataset code can
 * read and write it by field index and callers can use named getters and setters. FIELDINFO and
 * TABLEINFO describe the six columns, and the index constants link each slot of that array to a
 * field and to the cases in the typed get and set switches. Every setter calls assertIsWriteable
 * and adds its index to the inherited modifiedFields set. The overloads that take a condition also
 * store a ConditionEnum in fieldConditions. assign copies the values and all three tracking
 * collections from another ImjData. The single key column drives createKeyObj, hashCode and
 * getCMHash, and the nested Builder edits a private copy and returns clones.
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

/**
 * Cloneable is satisfied through the copy constructor rather than Object.clone, so a clone also
 * carries the modified, condition and not-bindable state.
 */
@SuppressWarnings("all")
public final class ImjData extends DataSet implements Cloneable, CMHashable {

  private static final long serialVersionUID = 1L;

  // Field Indizes
  public static final int IMJ_IMJKEYI_IDX = 0;
  /**
   * Each index constant must equal the position of its entry in FIELDINFO, because the metadata
   * methods index that array directly with these values.
   */
  public static final int IMJ_IMJBTYKEYI_IDX = 1;
  public static final int IMJ_IMJBEZC_IDX = 2; // Beschriftung
  public static final int IMJ_IMJTYPS_IDX = 3;
  public static final int IMJ_IMJERSD_IDX = 4;
  public static final int IMJ_IMJPTHC_IDX = 5;

  // Field Information
  public static final FieldInfo[] FIELDINFO = {
    new FieldInfo(IMJ_IMJKEYI_IDX, 1, 2, "imjkeyi", 0, 0), 
    new FieldInfo(IMJ_IMJBTYKEYI_IDX, 8, 2, "imjbtykeyi", 0, 0), 
    new FieldInfo(IMJ_IMJBEZC_IDX, 0, 14, "imjbezc", 40, 0), 
    new FieldInfo(IMJ_IMJTYPS_IDX, 0, 1, "imjtyps", 0, 0), 
    new FieldInfo(IMJ_IMJERSD_IDX, 2, 8, "imjersd", 0, 0), 
    new FieldInfo(IMJ_IMJPTHC_IDX, 2, 14, "imjpthc", 250, 0), 
  };

  // Table Information
  public static final TableInfo TABLEINFO = new TableInfo("imj", FIELDINFO, 0);

  // Key Array
  private static final int[] KEYLIST = {
    IMJ_IMJKEYI_IDX, 
  };

  // Fields
  private int imjkeyi;
  /**
   * imjbtykeyi is the column that ImjDataRef links to field 0 of the bty table.
   */
  private int imjbtykeyi;
  /**
   * After clear() both String fields hold "" rather than null, and their setters pass values
   * through SafeGuard.notNull.
   */
  private String imjbezc; // Beschriftung
  private short imjtyps;
  /**
   * clear() gives each instance its own Date copied from CMDate.getDefaultDate(), so a fresh row
   * never starts with a null date.
   */
  private Date imjersd;
  private String imjpthc;


  // Constructors

  public ImjData() {
    super();
    // clear() sets every field to its default and empties modifiedFields, so a new row starts with
    // no fields marked.
    clear();
  }

  /**
   * The row starts at defaults with only the key copied in, and every KEYLIST index is marked
   * modified so the key counts as set.
   */
  public ImjData(final ImjKeyObj key) {
    super();
    clear();
    // take data from key
    imjkeyi = key.getImjkeyi();
    // clear() resets whole this.modified, but dataset is key now
    modifiedFields.clear();
    // KEYLIST currently holds only IMJ_IMJKEYI_IDX, so this loop marks a single index.
    for (int keyField : getKeyList()) {
      modifiedFields.add(keyField);
    };
  }

  public ImjData(final int imjkeyi) {
    super();
    clear();
    // This is the same result as the ImjKeyObj constructor, with the key taken from a plain int.
    this.imjkeyi = imjkeyi;
    // clear() resets whole this.modified, but "this" is key now
    modifiedFields.add(IMJ_IMJKEYI_IDX);
  }

  public ImjData(final ImjData dataset) {
    super();
    // assign copies values by reference, so the copy and the source share the same mutable Date
    // object for imjersd.
    assign(dataset);
  }

  // Clone

  @Override
  public ImjData clone() {
    return new ImjData(this);
  }
  
  // Static Field Methods

  public static int numImjFields() {
    return FIELDINFO.length;
  }

  public static int getImjFieldType(final int nIdx) {
    // Any nIdx outside 0 to 5 fails with an ArrayIndexOutOfBoundsException from the array access.
    // This applies to every index-based metadata method here.
    return FIELDINFO[nIdx].getType();
  }

  public static String getImjFieldName(final int nIdx) {
    return FIELDINFO[nIdx].getField();
  }

  public static int getImjFieldFlags(final int nIdx) {
    return FIELDINFO[nIdx].getFlags();
  }

  public static int getImjFieldLength(final int nIdx) {
    return FIELDINFO[nIdx].getLength();
  }

  public static int findImjField(final String fieldName) {
    // indexOf is looked up on the class, and a result of -1 means no field matched. Any other
    // value is returned as the index, and -1 becomes an IllegalArgumentException naming the field.
    int idx = indexOf(ImjData.class, fieldName);
    if (idx != -1) return idx;

    throw new IllegalArgumentException("Illegal field name: " + fieldName);
  }

  // Special Field Methods

  @Override
  public int numFields() {
    // The instance metadata methods return the same data as the static ones, so generic code can
    // reach it through a DataSet reference.
    return FIELDINFO.length;
  }

  @Override
  public int getFieldType(final int nIdx) {
    return FIELDINFO[nIdx].getType();
  }

  @Override
  public String getFieldName(final int nIdx) {
    return FIELDINFO[nIdx].getField();
  }

  @Override
  public int getFieldFlags(final int nIdx) {
    return FIELDINFO[nIdx].getFlags();
  }

  @Override
  public int getFieldLen(final int nIdx) {
    return FIELDINFO[nIdx].getLength();
  }

  @Override
  public ImjData createDataSet() {
    // The new instance is fully cleared and carries no key or tracking state from this row.
    return new ImjData();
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
    // References are declared in ImjDataRef rather than here.
    return ImjDataRef.TABLEREFINFO;
  }

  // Dataset methods

  @Override
  public void assign(final AbstractDataSet value) {
    SafeGuard.notNull(value, "DataSet to assign missing");
    // Only another ImjData is accepted, and any other AbstractDataSet type raises
    // IllegalArgumentException.
    if (value instanceof ImjData) {
      final ImjData dataset = (ImjData) value;
      imjkeyi = dataset.imjkeyi;
      imjbtykeyi = dataset.imjbtykeyi;
      imjbezc = dataset.imjbezc;
      imjtyps = dataset.imjtyps;
      imjersd = dataset.imjersd;
      imjpthc = dataset.imjpthc;
      // The set is cleared before addAll so this row ends with exactly the source's modified set,
      // not a union of both. The same holds for conditions and not-bindable fields below.
      modifiedFields.clear();
      if (dataset.getModifiedFields() != null) modifiedFields.addAll(dataset.getModifiedFields());
      // conditions
      fieldConditions.clear();
      if (dataset.getFieldConditions() != null) fieldConditions.putAll(dataset.getFieldConditions());
      // not bindables
      notBindableFields.clear();
      if (dataset.getNotBindableFields() != null) notBindableFields.addAll(dataset.getNotBindableFields());
    } else {
      throw new IllegalArgumentException("Expected ImjData");
    }
  }

  @Override
  public void clear() {
    // Only modifiedFields is reset here. Any entries in fieldConditions and notBindableFields are
    // kept.
    modifiedFields.clear();
    imjkeyi = 0;
    imjbtykeyi = 0;
    imjbezc = "";
    imjtyps = 0;
    // Building a new Date from the millisecond value means later changes to this field cannot
    // alter the object returned by getDefaultDate.
    imjersd = new Date(CMDate.getDefaultDate().getTime());
    imjpthc = "";
  }

  @Override
  public boolean equals(final Object value) {
    if (this == value) return true;
    if (value instanceof ImjData) {
      final ImjData other = (ImjData) value;
      // Equality covers all six values but ignores the modified, condition and not-bindable state.
      // Objects.equals tolerates null in the reference fields.
      return imjkeyi == other.imjkeyi && imjbtykeyi == other.imjbtykeyi && Objects.equals(imjbezc, other.imjbezc) && imjtyps == other.imjtyps && Objects.equals(imjersd, other.imjersd) && Objects.equals(imjpthc, other.imjpthc);
    } else {
      return false;
    }
  }

  /**
   * Folds the high bits into the low bits. For example, 4096 first becomes 4096 ^ 1 = 4097, then
   * 4097 ^ 32 ^ 256 = 4385.
   */
  private final int smear(int hashCode) {
    hashCode = hashCode ^ (hashCode >>> 20 ^ hashCode >>> 12);
    return hashCode ^ hashCode >>> 7 ^ hashCode >>> 4;
  }

  @Override
  public int hashCode() {
    // The hash comes from the key alone. This stays consistent with equals because equal rows must
    // share imjkeyi.
    return smear(imjkeyi);
  }

  @Override
  public int getCMHash() {
    // Unlike hashCode, this returns the raw key with no bit mixing.
    return imjkeyi;
  }

  // Getters

  @Override
  public short getShortField(final int nIdx) {
    // Only imjtyps is stored as a short. Every other index fails with the DATASET_TYPE_MISMATCH
    // text.
    switch (nIdx) {
      case IMJ_IMJTYPS_IDX:
        return imjtyps;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  // Setters

  @Override
  public void setShortField(final int nIdx, final short value) {
    // The writeable check runs before the switch, so a read-only row is not changed and no index
    // is marked.
    assertIsWriteable();
    switch (nIdx) {
      case IMJ_IMJTYPS_IDX:
        imjtyps = value;
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    // This line is only reached after a successful store, because the default case throws first.
    modifiedFields.add(nIdx);
  }
  // Getters

  @Override
  public int getLongField(final int nIdx) {
    // Indices 0 and 1 are the two int fields here. The string, short and date indices throw.
    int fieldVal = 0;
    switch (nIdx) {
      case IMJ_IMJKEYI_IDX:
        fieldVal = imjkeyi;
        break;
      case IMJ_IMJBTYKEYI_IDX:
        fieldVal = imjbtykeyi;
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    return fieldVal;
  }

  // Setters

  @Override
  public void setLongField(final int nIdx, final int value) {
    assertIsWriteable();
    switch (nIdx) {
      case IMJ_IMJKEYI_IDX:
        imjkeyi = value;
        break;
      case IMJ_IMJBTYKEYI_IDX:
        imjbtykeyi = value;
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    modifiedFields.add(nIdx);
  }

  // Getters

  @Override
  public String getStringField(final int nIdx) {
    String fieldVal = "";
    switch (nIdx) {
      case IMJ_IMJBEZC_IDX:
        fieldVal = imjbezc;
        break;
      case IMJ_IMJPTHC_IDX:
        fieldVal = imjpthc;
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    return fieldVal;
  }

  // Setters

  @Override
  public void setStringField(final int nIdx, final String value) {
    assertIsWriteable();
    // null is checked before the index is examined, so a null value is rejected even for an index
    // that is not a string field.
    SafeGuard.notNull(value, "Set method called with null value");
    switch (nIdx) {
      case IMJ_IMJBEZC_IDX:
        imjbezc = value;
        break;
      case IMJ_IMJPTHC_IDX:
        imjpthc = value;
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    modifiedFields.add(nIdx);
  }

  // Getters

  @Override
  public Date getDateTimeField(final int nIdx) {
    switch (nIdx) {
      case IMJ_IMJERSD_IDX:
        return imjersd;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  // Setters

  @Override
  public void setDateTimeField(final int nIdx, final Date value) {
    assertIsWriteable();
    SafeGuard.notNull(value, "Set method called with null value");
    switch (nIdx) {
      case IMJ_IMJERSD_IDX:
        imjersd = value;
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    modifiedFields.add(nIdx);
  }
  // DataSet Methods

  @Override
  public int getNumericField(final int nIdx) {
    // Covers both int fields and widens the short imjtyps to int. Only the string and date indices
    // throw.
    int fieldVal = 0;
    switch (nIdx) {
      case IMJ_IMJKEYI_IDX:
        fieldVal = imjkeyi;
        break;
      case IMJ_IMJBTYKEYI_IDX:
        fieldVal = imjbtykeyi;
        break;
      case IMJ_IMJTYPS_IDX:
        fieldVal = imjtyps;
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    return fieldVal;
  }

  // Key Methods

  @Override
  public ImjKeyObj createKeyObj() {
    // The key object takes the current imjkeyi. The value is copied, so later changes to this row
    // do not reach the key.
    return new ImjKeyObj(imjkeyi);
  }

  @Override
  public int[] getKeyList() {
    // The shared static array itself is returned, so any change made by a caller would affect
    // every instance.
    return KEYLIST;
  }

  // Special Getters/Setters

  public void setImjkeyi(final int value) {
    // In the int and short setters, assertIsWriteable runs first. A refused write therefore leaves
    // both the value and modifiedFields untouched.
    assertIsWriteable();
    imjkeyi = value;
    modifiedFields.add(IMJ_IMJKEYI_IDX);
  }
  public int getImjkeyi() {
    return imjkeyi;
  }
  /**
   * The value is set and marked first, then the condition is stored under the same index,
   * replacing any earlier condition for that field.
   */
  public void setImjkeyi(final int value, final ConditionEnum condition) {
    setImjkeyi(value);
    fieldConditions.put(IMJ_IMJKEYI_IDX, condition);
  }

  public void setImjbtykeyi(final int value) {
    assertIsWriteable();
    imjbtykeyi = value;
    modifiedFields.add(IMJ_IMJBTYKEYI_IDX);
  }
  public int getImjbtykeyi() {
    return imjbtykeyi;
  }
  public void setImjbtykeyi(final int value, final ConditionEnum condition) {
    setImjbtykeyi(value);
    fieldConditions.put(IMJ_IMJBTYKEYI_IDX, condition);
  }

  public void setImjbezc(final String value) {
    // In the String and Date setters the null check comes before the writeable check, so a null
    // value is reported first even on a read-only row.
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    imjbezc = value;
    modifiedFields.add(IMJ_IMJBEZC_IDX);
  }
  public String getImjbezc() {
    return imjbezc;
  }
  public void setImjbezc(final String value, final ConditionEnum condition) {
    setImjbezc(value);
    fieldConditions.put(IMJ_IMJBEZC_IDX, condition);
  }

  public void setImjtyps(final short value) {
    assertIsWriteable();
    imjtyps = value;
    modifiedFields.add(IMJ_IMJTYPS_IDX);
  }
  public short getImjtyps() {
    return imjtyps;
  }
  public void setImjtyps(final short value, final ConditionEnum condition) {
    setImjtyps(value);
    fieldConditions.put(IMJ_IMJTYPS_IDX, condition);
  }

  public void setImjersd(final Date value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    imjersd = value;
    modifiedFields.add(IMJ_IMJERSD_IDX);
  }
  public Date getImjersd() {
    return imjersd;
  }
  public void setImjersd(final Date value, final ConditionEnum condition) {
    setImjersd(value);
    fieldConditions.put(IMJ_IMJERSD_IDX, condition);
  }

  public void setImjpthc(final String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    imjpthc = value;
    modifiedFields.add(IMJ_IMJPTHC_IDX);
  }
  public String getImjpthc() {
    return imjpthc;
  }
  public void setImjpthc(final String value, final ConditionEnum condition) {
    setImjpthc(value);
    fieldConditions.put(IMJ_IMJPTHC_IDX, condition);
  }
  
  // Builder
  
  public static final class Builder {
    /**
     * The builder owns this instance, and no caller ever receives it directly.
     */
    private final ImjData data;
    
    public Builder() {
      data = new ImjData();
    }
    
    public Builder(final ImjData data) {
    	// The given row is cloned, so changes made through the builder leave the caller's object
    	// untouched.
    	this.data = data.clone();
    }
    
    public ImjData build() {
    	// Each build returns a fresh clone, so later builder calls do not change rows that were
    	// already built.
    	return data.clone();
    }

    /**
     * Each builder setter delegates to the row's own setter, including its null and writeable
     * checks, and returns this for chaining.
     */
    public Builder setImjkeyi(final int value) {
      data.setImjkeyi(value);
      return this;
    }
    public Builder setImjkeyi(final int value, final ConditionEnum condition) {
      data.setImjkeyi(value, condition);
      return this;
    }

    public Builder setImjbtykeyi(final int value) {
      data.setImjbtykeyi(value);
      return this;
    }
    public Builder setImjbtykeyi(final int value, final ConditionEnum condition) {
      data.setImjbtykeyi(value, condition);
      return this;
    }

    public Builder setImjbezc(final String value) {
      data.setImjbezc(value);
      return this;
    }
    public Builder setImjbezc(final String value, final ConditionEnum condition) {
      data.setImjbezc(value, condition);
      return this;
    }

    public Builder setImjtyps(final short value) {
      data.setImjtyps(value);
      return this;
    }
    public Builder setImjtyps(final short value, final ConditionEnum condition) {
      data.setImjtyps(value, condition);
      return this;
    }

    public Builder setImjersd(final Date value) {
      data.setImjersd(value);
      return this;
    }
    public Builder setImjersd(final Date value, final ConditionEnum condition) {
      data.setImjersd(value, condition);
      return this;
    }

    public Builder setImjpthc(final String value) {
      data.setImjpthc(value);
      return this;
    }
    public Builder setImjpthc(final String value, final ConditionEnum condition) {
      data.setImjpthc(value, condition);
      return this;
    }
  }
}
