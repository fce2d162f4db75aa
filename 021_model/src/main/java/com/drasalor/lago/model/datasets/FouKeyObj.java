/*
 * Holds the three-field key of the fou table (two ints and a short) as a DataSetKey. Its field
 * indices 0–2 match the FIELDINFO positions, the typed accessor switches and KEYLIST. Setters, the
 * value constructor and assign record the indices they touch in the inherited modifiedFields. The
 * setters that take a ConditionEnum also store that condition per index in fieldConditions. equals
 * and hashCode both use all three values, so equal keys hash alike, while getCMHash exposes only
 * the first field.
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

public final class FouKeyObj extends DataSetKey implements Cloneable, CMHashable
{
  private static final long serialVersionUID = 1L;

  public static final int FOU_FOUFTYKEYI_IDX = 0;
  public static final int FOU_FOUOBJKEYI_IDX = 1;
  public static final int FOU_FOUMTYS_IDX = 2;

  /**
   * Each entry's first argument is its own index constant, so array position, the _IDX value and
   * the switch cases in the field accessors must stay aligned when fields are added or reordered.
   */
  public static final FieldInfo[] FIELDINFO =
  {
    new FieldInfo(FOU_FOUFTYKEYI_IDX, 9, 2, "fouftykeyi", 0, 0),
    new FieldInfo(FOU_FOUOBJKEYI_IDX, 1, 2, "fouobjkeyi", 0, 0),
    new FieldInfo(FOU_FOUMTYS_IDX, 1, 1, "foumtys", 0, 0)
  };

  public static final TableInfo TABLEINFO = new TableInfo("fou", FIELDINFO, 0);

  /**
   * Every field index is listed, so all three values together make up the key.
   */
  private static final int [] KEYLIST = { 0, 1, 2};

  private int fouftykeyi;

  private int fouobjkeyi;

  private short foumtys;
  
  public FouKeyObj()
  {
    clear();
  }
  
  /**
   * Unlike the no-arg constructor, this marks all three indices modified, since each value was
   * supplied.
   */
  public FouKeyObj(int fouftykeyi, int fouobjkeyi, short foumtys)
  {
    clear();
    this.fouftykeyi = fouftykeyi;
    this.fouobjkeyi = fouobjkeyi;
    this.foumtys = foumtys;
    this.modifiedFields.add(0);
    this.modifiedFields.add(1);
    this.modifiedFields.add(2);
  }

  /**
   * assign replaces every value and every tracking collection, so no clear is needed first.
   */
  public FouKeyObj(FouKeyObj dataset)
  {
    assign(dataset);
  }
  
  @Override
  public FouKeyObj clone()
  {
    return new FouKeyObj(this);
  }

  @Override
  public FouData createReferencedDataSet()
  {
    return new FouData();
  }

  public int numFields()
  {
    return FIELDINFO.length;
  }
  
  public int getFieldType(int nIdx)
  {
    return FIELDINFO[nIdx].getType();
  }

  public String getFieldName(int nIdx)
  {
    return FIELDINFO[nIdx].getField();
  }
  public int getFieldFlags(int nIdx)
  {
    return FIELDINFO[nIdx].getFlags();
  }
  
  public int getFieldLen(int nIdx)
  {
    return FIELDINFO[nIdx].getLength();
  }
  
  @Override
  public FouKeyObj createDataSet()
  {
    return new FouKeyObj();
  }

  public String getTabName()
  {
    return TABLEINFO.getTable();
  }

  public FieldInfo [] getFieldInfoArr() {
    return FIELDINFO;
  }

  public TableInfo getTableInfo() {
    return TABLEINFO;
  }

  /**
   * A new empty array is returned on each call, so this key declares no references to other
   * tables.
   */
  public TableRefInfo [] getTableRefInfo() {
    return new TableRefInfo[0];
  }

  /**
   * Copies the three values and refills this object's own modified, condition and not-bindable
   * collections from the source, so later changes to either object's collections leave the other's
   * alone; a non-FouKeyObj argument throws before anything is changed.
   */
  public void assign(AbstractDataSet value)
  {
    SafeGuard.notNull(value, "DataSet to assign missing");

    if (value instanceof FouKeyObj dataset)
    {
      this.fouftykeyi = dataset.fouftykeyi;
      this.fouobjkeyi = dataset.fouobjkeyi;
      this.foumtys = dataset.foumtys;

      this.modifiedFields.clear();
      if (dataset.getModifiedFields() != null)
        this.modifiedFields.addAll(dataset.getModifiedFields());

      this.fieldConditions.clear();
      if (dataset.getFieldConditions() != null)
        this.fieldConditions.putAll(dataset.getFieldConditions());

      this.notBindableFields.clear();
      if (dataset.getNotBindableFields() != null)
        this.notBindableFields.addAll(dataset.getNotBindableFields());
    }
    else
      throw new IllegalArgumentException("Expected FouKeyObj");
  }
  
  @Override
  public void clear()
  {
    // Only modifiedFields is emptied here; fieldConditions and notBindableFields keep their
    // entries.
    modifiedFields.clear();
    this.fouftykeyi = 0;
    this.fouobjkeyi = 0;
    this.foumtys = 0;
  }

  @Override
  public boolean equals(final Object value)
  {
    if (this == value)
      return true;

    if (value instanceof FouKeyObj other)
    {
      return  (this.fouftykeyi == other.fouftykeyi) && (this.fouobjkeyi == other.fouobjkeyi) && (this.foumtys == other.foumtys);
    }
    else
      return false;
  }

  /**
   * Unsigned shifts fold high bits down into the low bits, so keys that differ only in upper bits
   * still differ in the low bits a hash table indexes by.
   */
  private final int smear(int hashCode)
  {
    hashCode ^= hashCode >>> 20 ^ hashCode >>> 12;

    return hashCode ^ hashCode >>> 7 ^ hashCode >>> 4;
  }

  @Override
  public int hashCode()
  {
    // The values are packed at bit offsets 0, 10 and 21 before smearing. For example fouftykeyi 1,
    // fouobjkeyi 1 and foumtys 0 give 1 ^ 1024 = 1025; smear then adds 1025>>>7 = 8 and 1025>>>4 =
    // 64 as distinct bits, giving 1097.
    return smear((this.fouftykeyi ^ (this.fouobjkeyi << 10) ^ (this.foumtys << 21)));
  }

  public int getCMHash()
  {
    // Returns only the first key field, unmixed, so keys that share fouftykeyi get the same value.
    return this.fouftykeyi;
  }

  public short getShortField(int nIdx)
  {
    switch (nIdx)
    {
      case 2: return this.foumtys;
      default:
        // Index 2 is the only short field; any other index, including the int fields, is rejected.
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());

    }
  }

  public void setShortField(int nIdx, short value)
  {
    switch (nIdx)
    {
      case 2: { this.foumtys = value;
                modifiedFields.add(nIdx);
                return; }
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  public int getLongField(int nIdx)
  {
    switch (nIdx)
    {
      case 0: return this.fouftykeyi;
      case 1: return this.fouobjkeyi;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  public void setLongField(int nIdx, int value)
  {
    switch (nIdx)
    {
      case 0: this.fouftykeyi = value;
              break;
      case 1: this.fouobjkeyi = value;
              break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    // Reached only after a valid case, because the default throws, so a bad index leaves
    // modifiedFields untouched.
    modifiedFields.add(nIdx);
  }
 
  @Override
  public int getNumericField(int nIdx)
  {
    switch (nIdx)
    {
      case 0: return this.fouftykeyi;
      case 1: return this.fouobjkeyi;
      // The short is widened to int, so this accessor covers every field, while getLongField and
      // getShortField each cover only their own type.
      case 2: return this.foumtys;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }
  
  public int [] getKeyList() {
    return KEYLIST;
  }
  
  public void setFouftykeyi(int value) {
    this.fouftykeyi = value;
    this.modifiedFields.add(0);
  }

  public int getFouftykeyi()		{
    return this.fouftykeyi;
  }

  /**
   * Stores the condition under the same index that the plain setter marks modified, replacing any
   * earlier condition for that field.
   */
  public void setFouftykeyi(int value, ConditionEnum condition) {
    setFouftykeyi(value);
    this.fieldConditions.put(0, condition);
  }

  public void setFouobjkeyi(int value) {
    this.fouobjkeyi = value;
    this.modifiedFields.add(1);
  }

  public int getFouobjkeyi()		{
    return this.fouobjkeyi;
  }

  public void setFouobjkeyi(int value, ConditionEnum condition) {
    setFouobjkeyi(value);
    this.fieldConditions.put(1, condition);
  }

  public void setFoumtys(short value) {
    this.foumtys = value;
    this.modifiedFields.add(2);
  }

  public short getFoumtys()		{
    return this.foumtys;
  }

  public void setFoumtys(short value, ConditionEnum condition) {
    setFoumtys(value);
    this.fieldConditions.put(2, condition);
  }

    public static FouKeyObj toFouKeyObj(String fouftykeyi,String fouobjkeyi , String foumtys)
    {
        // Each part must parse as a decimal number in range. For instance foumtys "40000" exceeds
        // the short maximum 32767 and throws NumberFormatException, as does null or non-numeric
        // text.
        return new FouKeyObj(Integer.parseInt(fouftykeyi),
                Integer.parseInt(fouobjkeyi),
                Short.parseShort(foumtys));
    }
}
