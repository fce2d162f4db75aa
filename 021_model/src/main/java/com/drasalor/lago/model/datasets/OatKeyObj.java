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
 * Value Object - represents the key of one dataset from table OAT<BR>
 *
 */
public final class OatKeyObj extends DataSetKey implements Cloneable, CMHashable {

  private static final long serialVersionUID = 1L;

  /**
   * Field oatkeyi IDX for controls
   */
  public final static int OAT_OATKEYI_IDX = 0;

  /**
   * Field information
   */
  public static final FieldInfo[] FIELDINFO = {
    /* oatkeyi */new FieldInfo(OAT_OATKEYI_IDX, 1, 2, "oatkeyi", 0, 0)};

  /** TableInfo oat */
  public static final TableInfo TABLEINFO = new TableInfo("oat", FIELDINFO, 0);
  
  /**
   * Key columns, as indices into FIELDINFO. getKeyList hands out this array itself, so callers
   * must not write into it.
   */
  private static final int[] KEYLIST = {
    OAT_OATKEYI_IDX
  };

  //--------------------------------------------------------------------------
  /**
   *  The following block has all data-fields the structure is
   *
   *  Instance for field: oatkeyi is int<br />
   */
  private int oatkeyi;

  /**
   * A default constructor<br>
   * It calls clear(), which initializes A field
   * with default value.
   */
  public OatKeyObj() {
    super();
    // A fresh key starts at 0 with no field marked modified. The one-argument constructor differs
    // because it marks the key field modified, even for 0.
    clear();
  }

  /**
   * @param oatkeyi initializes the field with given value
   */
  public OatKeyObj(final int oatkeyi) {
    super();
    clear();
    this.oatkeyi = oatkeyi;
    modifiedFields.add(OAT_OATKEYI_IDX);
  }

  /**
   * A constructor that initializes
   * a OatKeyObj with the values of another OatKeyObj
   * @param dataset OatKeyObj
   */
  public OatKeyObj(final OatKeyObj dataset) {
    // No clear() first: assign overwrites the key and replaces all three marker collections with
    // those of the source.
    assign(dataset);
  }
  
  /**
   * clone!!<br>
   * Creates an independent clone!<br>
   */
  @Override
  public OatKeyObj clone() {
    return new OatKeyObj(this);
  }

  /**
   * Creates an empty OatData.
   * @return OatData
   */
  @Override
  public OatData createReferencedDataSet() {
    return new OatData();
  }

  //--------------------------------------------------------------------------
  /**
   * Returns number of fields<br>
   * @return int
   */
  public int numFields() {
    return FIELDINFO.length;
  }

  //--------------------------------------------------------------------------
  /**
   * Returns field type<br>
   * @param nIdx int
   * @return int
   */
  public int getFieldType(final int nIdx) {
    return FIELDINFO[nIdx].getType();
  }

  //--------------------------------------------------------------------------
  /**
   * Returns field name<br>
   * @param nIdx int
   * @return String
   */
  public String getFieldName(final int nIdx) {
    return FIELDINFO[nIdx].getField();
  }

  //--------------------------------------------------------------------------
  /**
   * Returns field flags<br>
   * @param nIdx int
   * @return int
   */
  public int getFieldFlags(final int nIdx) {
    return FIELDINFO[nIdx].getFlags();
  }

  //--------------------------------------------------------------------------
  /**
   * Returns field length<br>
   * @param nIdx int
   * @return int
   */
  public int getFieldLen(final int nIdx) {
    return FIELDINFO[nIdx].getLength();
  }

  //--------------------------------------------------------------------------
  @Override
  public OatKeyObj createDataSet() {
    return new OatKeyObj();
  }

  //--------------------------------------------------------------------------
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
    // A new empty array on each call, because this key references no other table.
    return new TableRefInfo[0];
  }
  
  @Override
  public void assign(final AbstractDataSet value) {
    // Null is checked before the type test. Markers are replaced, not merged, so the target ends
    // with exactly the modified fields, conditions and not-bindable fields of the source. A null
    // collection from the source leaves the target's one empty.
    SafeGuard.notNull(value, "DataSet to assign missing");
    if (value instanceof OatKeyObj) {
      final OatKeyObj dataset = (OatKeyObj) value;
      
      oatkeyi = dataset.oatkeyi;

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
    }
    else {
      // OatKeyObj is final, so only an exact OatKeyObj gets past the type test and every other
      // dataset type lands here.
      throw new IllegalArgumentException("Expected OatKeyObj");
    }
  }
  
  //--------------------------------------------------------------------------
  /**
   * clear ALL fields of this dataset and the modified field markers
   */
  @Override
  public void clear() {
    // Field conditions and not-bindable markers are not touched here and keep their earlier
    // content.
    modifiedFields.clear();

    oatkeyi = 0;
  }

  //--------------------------------------------------------------------------
  /**
   * Must be overriden if instance variables are added
   * @param value Object
   */
  @Override
  public boolean equals(final Object value) {
    // Only the key value counts. Modified markers and conditions are ignored, so two keys with the
    // same oatkeyi are equal whatever their markers.
    if (this == value) {
      return true;
    }
    if (value instanceof OatKeyObj) {
      final OatKeyObj other = (OatKeyObj) value;
      
      return (this.oatkeyi == other.oatkeyi);
    }
    return false;
  } // end: equals(Object)

  //--------------------------------------------------------------------------
  /**
   * Helper for hashCode<br>
   * @return int
   * @param hashCode int
   */
  private int smear(int hashCode) {
    // Spreads high bits downward. Values from 0 to 15 come out unchanged because every shift gives
    // 0. Example: 0x100000 (1048576) becomes 0x100101 after this line and 0x112113 (1122579) after
    // the next.
    hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
    return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
  }

  //--------------------------------------------------------------------------
  /**
   * Uses the smeared primary key<br>
   */
  @Override
  public int hashCode() {
    // Consistent with equals, since both depend on oatkeyi alone.
    return smear(oatkeyi);
  }

  @Override
  public int getCMHash() {
    // The raw key, unlike hashCode, so the two hashes can differ: key 1048576 gives 1048576 here
    // but 1122579 from hashCode.
    return this.oatkeyi;
  }

  //--------------------------------------------------------------------------
  /**
   * Get long field directly, instead of using the getter method<br>
   *
   * @param nIdx field index<br>
   * @return int
   */
  public int getLongField(final int nIdx) {
    // Only index 0 exists. Any other index throws with the type-mismatch message.
    switch (nIdx) {
      case OAT_OATKEYI_IDX:
        return oatkeyi;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  //--------------------------------------------------------------------------
  /**
   * Set long field directly, instead of using the setter method<br>
   *
   * @param nIdx field index<br>
   * @param value int
   */
  public void setLongField(final int nIdx, final int value) {
    switch (nIdx) {
      case OAT_OATKEYI_IDX:
        oatkeyi = value;
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    // Reached only for a valid index, because the default branch throws first.
    modifiedFields.add(nIdx);
  }

  @Override
  public int getNumericField(int nIdx) {
    switch (nIdx) {
      case OAT_OATKEYI_IDX:
        return oatkeyi;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  public int[] getKeyList() {
    return KEYLIST;
  }

  /**
   * <b>Field Description:</b>
   * <br>------------------
   * <br>
   *
   * <br>&nbsp;
   * <table border="1"><tr><td><b>Field</b> &nbsp;</td><td>
   * oatkeyi
   * </td></tr><tr><td><b>Description</b> &nbsp;</td><td>
   * Ordnungs-Art.Nr. / (system-intern)
   * </td></tr>
   * </table>
   * @param value int
   */
  public void setOatkeyi(final int value) {
    oatkeyi = value;
    modifiedFields.add(OAT_OATKEYI_IDX);
  }

  /**
   * <b>Field Description:</b>
   * <br>------------------
   * <br>
   *
   * <br>&nbsp;
   * <table border="1"><tr><td><b>Field</b> &nbsp;</td><td>
   * oatkeyi
   * </td></tr><tr><td><b>Description</b> &nbsp;</td><td>
   * Ordnungs-Art.Nr. / (system-intern)
   * </td></tr>
   * </table>
   * @return int
   */
  public int getOatkeyi() {
    return oatkeyi;
  }

  /**
   * <b>Field Description:</b>
   * <br>------------------
   * <br>
   *
   * <br>&nbsp;
   * <table border="1"><tr><td><b>Field</b> &nbsp;</td><td>
   * oatkeyi
   * </td></tr><tr><td><b>Description</b> &nbsp;</td><td>
   * Ordnungs-Art.Nr. / (system-intern)
   * </td></tr>
   * </table>
   * @param value
   * @param condition
   */
  public void setOatkeyi(final int value, final ConditionEnum condition) {
    setOatkeyi(value);
    fieldConditions.put(OAT_OATKEYI_IDX, condition);
  }

  /**
   * Integer.parseInt throws NumberFormatException for null, empty, non-numeric or out-of-int-range
   * text. For example, "42" gives key 42 with the key field marked modified.
   */
  public static OatKeyObj toOatKeyObj(String oatkeyi) {
    return new OatKeyObj(Integer.parseInt(oatkeyi));
  }
  
}
