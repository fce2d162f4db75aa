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
 * Key-only counterpart of PozData. It holds the three primary-key fields of table "poz" with the
 * same indices and field metadata.
 */
public final class PozKeyObj
     extends DataSetKey
     implements Cloneable, CMHashable {

  private static final long serialVersionUID = 1;

  /**
   * These indices and the FIELDINFO entries must stay equal to the first three of PozData, since
   * both classes describe the same columns.
   */
  public static final int POZ_POZOBJKEYI_IDX = 0;
  public static final int POZ_POZMTYS_IDX = 1;
  public static final int POZ_POZPTYKEYI_IDX = 2;

  public static final FieldInfo[] FIELDINFO = {
      new FieldInfo(POZ_POZOBJKEYI_IDX, 1, 2, "pozobjkeyi", 0, 0),
      new FieldInfo(POZ_POZMTYS_IDX, 1, 1, "pozmtys", 0, 0),
      new FieldInfo(POZ_POZPTYKEYI_IDX, 9, 2, "pozptykeyi", 0, 0)
  };

  public static final TableInfo TABLEINFO = new TableInfo("poz", FIELDINFO, 0);

  private static final int[] KEYLIST = {POZ_POZOBJKEYI_IDX, POZ_POZMTYS_IDX, POZ_POZPTYKEYI_IDX};

  private int pozobjkeyi;
  private short pozmtys;
  private int pozptykeyi;

  public PozKeyObj() {
    clear();
  }

  public PozKeyObj(final int pozobjkeyi,
      final short pozmtys,
      final int pozptykeyi) {
    clear();
    this.pozobjkeyi = pozobjkeyi;
    this.pozmtys = pozmtys;
    this.pozptykeyi = pozptykeyi;
    this.modifiedFields.add(POZ_POZOBJKEYI_IDX);
    this.modifiedFields.add(POZ_POZMTYS_IDX);
    this.modifiedFields.add(POZ_POZPTYKEYI_IDX);
  }

  /**
   * Copy constructor.
   * @param dataset
      The data which should be copied
   */
  public PozKeyObj(final PozKeyObj dataset)
  {
    // All fields are primitives, so the copy shares no field values with the source.
    this.assign(dataset);
  }

  public PozKeyObj clone() {
    return new PozKeyObj(this);
  }

	/**
	 * Returns an empty PozData; the key values of this object are not copied into it.
	 */
	public PozData createReferencedDataSet() {
		PozData dataset = new PozData();
		return dataset;
	}

	/*
   ##Instance 
	 */
	/*
	 * Implementation of abstract methods.
	 */
	/**
	 * @return
      The amount field of this dataset
	 */
	public int numFields()
	{
		return FIELDINFO.length;
	}

	/**
	 * @param nIdx
      The index of the field which type should be returned
	 * @return
      The type of field
	 */
	public int getFieldType(final int nIdx)
	{
		return FIELDINFO[nIdx].getType();
	}

	/**
	 * @param nIdx
      The index of the field which name should be returned
	 * @return
      The name of within database existing field
	 */
	public String getFieldName(final int nIdx)
	{
		return FIELDINFO[nIdx].getField();
	}

	/**
	 * @param nIdx
      The index of the field
	 * @return
      The flags of the field
	 */
	public int getFieldFlags(final int nIdx)
	{
		return FIELDINFO[nIdx].getFlags();
	}

	public int getFieldLen(final int nIdx)
	{
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * @return
      A clean new Instance of this DataSet
	 */
	public PozKeyObj createDataSet()
	{
    return new PozKeyObj();
	}

	/**
	 * @return
      The table name of this dataset
	 */
	public String getTabName()
	{
		return TABLEINFO.getTable();
	}

	public FieldInfo[] getFieldInfoArr()
	{
		return FIELDINFO;
	}

	public TableInfo getTableInfo()
	{
		return TABLEINFO;
	}

    public TableRefInfo[] getTableRefInfo() {
        // Returns a new empty array on each call. The references of table "poz" are declared on
        // PozData through PozDataRef.
        return new TableRefInfo[0];
    }

	public void assign(final AbstractDataSet value)
	{
    SafeGuard.notNull(value, "DataSet to assign missing"); 
    // Null and other subtypes, including PozData, are rejected before any field changes.
    if (!(value instanceof PozKeyObj)) throw new IllegalArgumentException("Expected PozKeyObj");
    final PozKeyObj dataset = (PozKeyObj)value;
    pozobjkeyi = dataset.pozobjkeyi;
    pozmtys = dataset.pozmtys;
    pozptykeyi = dataset.pozptykeyi;


    // Tracking state is replaced, not merged, and a null source collection leaves it empty.
    modifiedFields.clear();
    if (dataset.getModifiedFields() != null)
      modifiedFields.addAll(dataset.getModifiedFields());
    fieldConditions.clear();
    if (dataset.getFieldConditions() != null)
      fieldConditions.putAll(dataset.getFieldConditions());
    notBindableFields.clear();
    if (dataset.getNotBindableFields() != null)
      notBindableFields.addAll(dataset.getNotBindableFields());
	}

	/**
	 * Set all fields to default values
	 */

	public void clear()
	{
		// Only modifiedFields is reset; fieldConditions and notBindableFields survive.
		modifiedFields.clear();
    pozobjkeyi = 0;
    pozmtys = 0;
    pozptykeyi = 0;
    
	}

	/**
	 * Indicates, whether an other object is identical to this dataset
	 * @param value 
      The object which should be compared with this dataset
	 * @return 
      Whether all fields are equal
	 */
	public boolean equals(Object value)
	{
    if (this == value) {
      return true;
    }
    if (value instanceof PozKeyObj) {
      final PozKeyObj other = (PozKeyObj)value;

      // Compares exactly the three fields that hashCode mixes.
      return pozobjkeyi == other.pozobjkeyi &&  
        pozmtys == other.pozmtys &&  
        pozptykeyi == other.pozptykeyi;
    }
    return false;
	}

  private final int smear(int hashCode) {
    hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
    return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
  }

	/**
	 * @return
      A fairly unique value
	 */
	public int hashCode()
	{
    // Uses the same formula as PozData.hashCode, so a key and a row with equal key fields hash
    // alike. equals never holds between the two classes.
    return smear(pozobjkeyi ^ (pozmtys << 10) ^ (pozptykeyi << 21));
	}
  
  public int getCMHash() {
    // Only pozobjkeyi is used, so keys that differ only in the other two fields collide.
    return pozobjkeyi;
  }

	/**
	 * @param nIdx
      The index of the member whose value will be returned
	 * @return 
      The value of the member
	 */
	public short getShortField(final int nIdx)
	{
    short value = 0;
    /**
     * Select index
    */
    switch (nIdx)
    {
      // pozmtys is the only short field in the key.
      case POZ_POZMTYS_IDX:
        value = pozmtys;
      break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    return value;
	}

	/**
	 * @param nIdx
      The index of the member which will be set
	 * @param value
      The value which will be set to the member
	 */
	public void setShortField(final int nIdx, final short value)
	{
    /**
     * Select index
    */
    switch (nIdx)
    {
      case POZ_POZMTYS_IDX:
        pozmtys = value;
      break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    // This is reached only for a valid index, so a rejected call marks nothing.
    modifiedFields.add(nIdx);
	}

	/**
	 * @param nIdx
      The index of the member whose value will be returned
	 * @return 
      The value of the member
	 */
	public int getLongField(final int nIdx)
	{
    int value = 0;
    /**
     * Select index
    */
    switch (nIdx)
    {
      case POZ_POZOBJKEYI_IDX:
        value = pozobjkeyi;
      break;
      case POZ_POZPTYKEYI_IDX:
        value = pozptykeyi;
      break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    return value;
	}

	/**
	 * @param nIdx
      The index of the member which will be set
	 * @param value
      The value which will be set to the member
	 */
	public void setLongField(final int nIdx, final int value)
	{
    /**
     * Select index
    */
    switch (nIdx)
    {
      case POZ_POZOBJKEYI_IDX:
        pozobjkeyi = value;
      break;
      case POZ_POZPTYKEYI_IDX:
        pozptykeyi = value;
      break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    modifiedFields.add(nIdx);
	}

	public int getNumericField(final int nIdx)
	{
    int value = 0;
    /**
     * Select index
    */
    switch (nIdx)
    {
      case POZ_POZOBJKEYI_IDX:
        value = pozobjkeyi;
      break;
      case POZ_POZMTYS_IDX:
        // pozmtys is widened to int.
        value = pozmtys;
      break;
      case POZ_POZPTYKEYI_IDX:
        value = pozptykeyi;
      break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    return value;
	}

	public int[] getKeyList()
	{
    // Every instance returns the same static array, so callers must not modify it.
    return KEYLIST;
	}

	/*
	 * ##Setter and Getter related to private members.
	 */
	public void setPozobjkeyi(final int value)
	{
    pozobjkeyi = value;
    modifiedFields.add(POZ_POZOBJKEYI_IDX);
	}

	public int getPozobjkeyi()
	{
    return pozobjkeyi;
	}

	public void setPozobjkeyi(final int value, 
			final ConditionEnum condition)
	{
    setPozobjkeyi(value);
    // The condition is stored after the value and stays until assign replaces it.
    fieldConditions.put(POZ_POZOBJKEYI_IDX, condition);
	}

	public void setPozmtys(final short value)
	{
    pozmtys = value;
    modifiedFields.add(POZ_POZMTYS_IDX);
	}

	public short getPozmtys()
	{
    return pozmtys;
	}

	public void setPozmtys(final short value, 
			final ConditionEnum condition)
	{
    setPozmtys(value);
    fieldConditions.put(POZ_POZMTYS_IDX, condition);
	}

	public void setPozptykeyi(final int value)
	{
    pozptykeyi = value;
    modifiedFields.add(POZ_POZPTYKEYI_IDX);
	}

	public int getPozptykeyi()
	{
    return pozptykeyi;
	}

	public void setPozptykeyi(final int value, 
			final ConditionEnum condition)
	{
    setPozptykeyi(value);
    fieldConditions.put(POZ_POZPTYKEYI_IDX, condition);
	}

  public static PozKeyObj toPozKeyObj(String pozobjkeyi, String pozmtys, String pozptykeyi) {
      // Null, non-numeric or out-of-range text throws NumberFormatException; "40000" fails for
      // pozmtys, whose limit is 32767. The constructor marks all three fields as modified.
      return new PozKeyObj(Integer.parseInt(pozobjkeyi), Short.parseShort(pozmtys), Integer.parseInt(pozptykeyi));
  }

}
