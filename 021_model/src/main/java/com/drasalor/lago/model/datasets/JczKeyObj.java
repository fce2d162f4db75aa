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
 * Key data for dataset JczData
 */
public final class JczKeyObj extends DataSetKey implements Cloneable, CMHashable
{
  /**
   * Both key fields take part in equals and hashCode, so a JczKeyObj can serve as a hash key for
   * the pair of values.
   */
  private static final long serialVersionUID = 1L;

  /** Joblisteintrag-Schlüssel */
  public static final int JCZ_JCZJSEKEYI_IDX = 0;
  /** S/C-Verb-ID Kunde */
  public static final int JCZ_JCZCRCKEYI_IDX = 1;
  
  /** Field info for data */
  public static final FieldInfo[] FIELDINFO =
  {
    new FieldInfo(JCZ_JCZJSEKEYI_IDX, 9, 2, "jczjsekeyi", 0, 0),
    new FieldInfo(JCZ_JCZCRCKEYI_IDX, 9, 2, "jczcrckeyi", 0, 0)
  };

  /** Table info */
  public static final TableInfo TABLEINFO = new TableInfo("jcz", FIELDINFO, 0);

  /** Key fields list */
  static private final int[] KEYLIST =
  {
    JCZ_JCZJSEKEYI_IDX, JCZ_JCZCRCKEYI_IDX
  };

  /** Joblisteintrag-Schlüssel */
  private int jczjsekeyi;
  /** S/C-Verb-ID Kunde */
  private int jczcrckeyi;

  /**
   * Default construction that initializes the field values
   */
  public JczKeyObj()
  {
    /* no super() needed */
    clear();
  }

  /**
   * Construction that initializes the field values
   * 
   * @param jczjsekeyi_P Joblisteintrag-Schlüssel
   * @param jczcrckeyi_P S/C-Verb-ID Kunde
   */
  public JczKeyObj(int jczjsekeyi_P, int jczcrckeyi_P)
  {
    /* no super() needed */
    clear();
    // clear() runs first and both fields are then marked as modified, so a key built this way
    // reports both fields as set even when a value is 0.
    jczjsekeyi = jczjsekeyi_P;
    jczcrckeyi = jczcrckeyi_P;
    modifiedFields.add(JCZ_JCZJSEKEYI_IDX);
    modifiedFields.add(JCZ_JCZCRCKEYI_IDX);
  }

  /**
   * Copy construction
   * 
   * @param dataset Instance to copy
   * @throw IllegalArgumentException if dataset object could not be assigned
   */
  public JczKeyObj(JczKeyObj dataset)
  {
    /* no super() needed */
    assign(dataset);
  }

  /**
   * Create a deep copy of this object
   *
   * @return Copy of the data
   */
  public JczKeyObj clone()
  {
    // Cloning goes through assign, so the new object gets its own copies of the modified-field,
    // condition and not-bindable entries rather than the source's collections.
    return new JczKeyObj(this);
  }

  @Override
  public JczData createReferencedDataSet()
  {
    return new JczData();
  }

  @Override
  public int numFields()
  {
    return FIELDINFO.length;
  }

  @Override
  public int getFieldType(int nIdx)
  {
    return FIELDINFO[nIdx].getType();
  }

  @Override
  public String getFieldName(int nIdx)
  {
    return FIELDINFO[nIdx].getField();
  }

  @Override
  public int getFieldFlags(int nIdx)
  {
    return FIELDINFO[nIdx].getFlags();
  }

  @Override
  public int getFieldLen(int nIdx)
  {
    return FIELDINFO[nIdx].getLength();
  }

  @Override
  public JczKeyObj createDataSet()
  {
    return new JczKeyObj();
  }

  @Override
  public String getTabName()
  {
    return TABLEINFO.getTable();
  }

  @Override
  public FieldInfo[] getFieldInfoArr()
  {
    return FIELDINFO;
  }

  @Override
  public TableInfo getTableInfo()
  {
    return TABLEINFO;
  }

  @Override
  public TableRefInfo[] getTableRefInfo()
  {
    return new TableRefInfo[] {};
  }

  /**
   * Deep copy assignment
   *
   * @param value Instance to create a copy of
   * @throw IllegalArgumentException if dataset object could not be assigned
   */
  public void assign(AbstractDataSet value)
  {
	SafeGuard.notNull(value, "DataSet to assign missing");

    // Any argument that is not a JczKeyObj is rejected with IllegalArgumentException, and no field
    // of this object is changed.
    if (value instanceof JczKeyObj)
    {
      JczKeyObj dataset = (JczKeyObj) value;

      this.jczjsekeyi = dataset.jczjsekeyi;
      this.jczcrckeyi = dataset.jczcrckeyi;

      // Each tracking collection is emptied before copying, so nothing recorded earlier on this
      // object survives. A null collection on the source leaves the matching one here empty.
      modifiedFields.clear();
      if (dataset.getModifiedFields() != null)
      {
        modifiedFields.addAll(dataset.getModifiedFields());
      }
      fieldConditions.clear();
      if (dataset.getFieldConditions() != null)
      {
        fieldConditions.putAll(dataset.getFieldConditions());
      }
      notBindableFields.clear();
      if (dataset.getNotBindableFields() != null)
      {
        notBindableFields.addAll(dataset.getNotBindableFields());
      }
    }
    else
    {
      throw new IllegalArgumentException("Expected JczKeyObj");
    }
  }

  /**
   * Reset the modified fields and set all values to 0
   */
  @Override
  public void clear()
  {
    // Only the modified-field set is reset. Field conditions and not-bindable fields keep their
    // entries.
    modifiedFields.clear();
    jczjsekeyi = 0;
    jczcrckeyi = 0;
  }

  /**
   * Check if values of this object are equal to other ones
   *
   * @param value Reference object
   * @return true if value is a JczKeyObj with the same key values, otherwise false
   */
  @Override
  public boolean equals(Object value)
  {
    if (this == value) {
		return true;
	}
    if (value instanceof JczKeyObj)
    {
      JczKeyObj other = (JczKeyObj) value;

      // Only the two key values are compared. Modified fields and conditions are ignored, which
      // matches hashCode.
      return (this.jczjsekeyi == other.jczjsekeyi && this.jczcrckeyi == other.jczcrckeyi);
    }

    return false;
  }

  private final int smear(int hashCode)
  {
    // Mixes high bits into the low bits so tables that index by the low bits still see upper-bit
    // differences. Example: 0x10000 becomes 0x10010 after this line and 0x11211 after the next.
    hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
    return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
  }

  /**
   * Get the hash value for the data
   *
   * @return hash value
   */
  @Override
  public int hashCode()
  {
    // jczcrckeyi moves into the upper 16 bits and is XORed with jczjsekeyi. Example: 5 and 1 give
    // 0x10005. Bits of jczcrckeyi above bit 15 are shifted out, so some distinct pairs share a
    // hash.
    int hashCode =  (int) (((jczjsekeyi ^ (jczcrckeyi << 16))));  
    return smear(hashCode);
  }

  @Override
  public int getCMHash()
  {
    // Only jczjsekeyi is used, without smearing, so keys that differ only in jczcrckeyi share a CM
    // hash.
    return (int) this.jczjsekeyi;
  }

  @Override
  public int getLongField(int nIdx)
  {
    switch (nIdx)
    {
      case JCZ_JCZJSEKEYI_IDX:
        return jczjsekeyi;
      case JCZ_JCZCRCKEYI_IDX:
        return jczcrckeyi;
    }
    throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
  }

  @Override
  public void setLongField(int nIdx, int value)
  {
    switch (nIdx)
    {
      case JCZ_JCZJSEKEYI_IDX:
        jczjsekeyi = value;
        break;
      case JCZ_JCZCRCKEYI_IDX:
        jczcrckeyi = value;
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    // Reached only for a valid index. An unknown index throws before any field or modified flag
    // changes.
    modifiedFields.add(nIdx);
  }
  
  @Override
  public int getNumericField(int nIdx)
  {
    switch (nIdx)
    {
      case JCZ_JCZJSEKEYI_IDX:
        return jczjsekeyi;
      case JCZ_JCZCRCKEYI_IDX:
        return jczcrckeyi;
    }
    throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
  }

  @Override
  public int[] getKeyList()
  {
    return KEYLIST;
  }

  /**
   * Set the value for field jczjsekeyi
   * 
   * @param value Value to set
   */
  public void setJczjsekeyi(int value)
  {
    jczjsekeyi = value;
    modifiedFields.add(JCZ_JCZJSEKEYI_IDX);
  }

  /**
   * Get the value of field jczjsekeyi
   * 
   * @return Field value
   */
  public int getJczjsekeyi()
  {
    return jczjsekeyi;
  }

  /**
   * Set the value for field jczjsekeyi
   * 
   * @param value Value to set
   * @param condition Specific condition for this field
   */
  public void setJczjsekeyi(int value, ConditionEnum condition)
  {
    setJczjsekeyi(value);
    // The value is set and marked as modified first, then the condition is stored for the same
    // field.
    fieldConditions.put(JCZ_JCZJSEKEYI_IDX, condition);
  }

  /**
   * Set the value for field jczcrckeyi
   * 
   * @param value Value to set
   */
  public void setJczcrckeyi(int value)
  {
    jczcrckeyi = value;
    modifiedFields.add(JCZ_JCZCRCKEYI_IDX);
  }

  /**
   * Get the value of field jczcrckeyi
   * 
   * @return Field value
   */
  public int getJczcrckeyi()
  {
    return jczcrckeyi;
  }

  /**
   * Set the value for field jczcrckeyi
   * 
   * @param value Value to set
   * @param condition Specific condition for this field
   */
  public void setJczcrckeyi(int value, ConditionEnum condition)
  {
    setJczcrckeyi(value);
    fieldConditions.put(JCZ_JCZCRCKEYI_IDX, condition);
  }

  public static JczKeyObj toJczKeyObj(String jczjsekeyi, String jczcrckeyi)
  {
	  // Integer.parseInt throws NumberFormatException for null, empty, non-numeric or
	  // out-of-int-range text, so no key is built unless both strings parse.
	  return new JczKeyObj(Integer.parseInt(jczjsekeyi),Integer.parseInt(jczcrckeyi));
  }
}
