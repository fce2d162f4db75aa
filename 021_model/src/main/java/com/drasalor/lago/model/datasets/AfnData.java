/*
 * Holds one row of the afn table as six typed fields. The fields can be read and written through
 * named getters and setters, or through index-based accessors keyed by the *_IDX constants, which
 * must line up with the FIELDINFO entries. Every setter first calls assertIsWriteable and records
 * the field index in modifiedFields; the two-argument setters also store a ConditionEnum in
 * fieldConditions under that index. The copy constructor, clone and Builder all go through assign,
 * which copies the values and all three tracking collections. Equality compares the six values
 * only, while hashing uses afnaufkeyi alone.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.dataset.TableInfo;
import com.drasalor.common.tools.dataset.TableRefInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.ConditionEnum;

import java.util.Objects;

public final class AfnData extends DataSet
                          implements Cloneable, CMHashable {

@java.io.Serial
  private static final long serialVersionUID = 1L;

  /**
   * Positions of each column; they index FIELDINFO and select the cases in the generic get/set
   * switches, so renumbering one means reordering FIELDINFO to match.
   */
  public static final int
    AFN_AFNAUFKEYI_IDX  = 0,
    AFN_AFNROLKEYI_IDX  = 1,
    AFN_AFNAGRKEYI_IDX  = 2,
    AFN_AFNBNUNAMC_IDX  = 3,
    AFN_AFNPROS_IDX  = 4,
    AFN_AFNFLGI_IDX  = 5;

  /**
   * Entry order must follow the *_IDX constants because every static and instance metadata lookup
   * reads FIELDINFO[nIdx] directly; an index outside 0..5 throws ArrayIndexOutOfBoundsException.
   */
  public static final FieldInfo[]
    FIELDINFO = {
      new FieldInfo (0,8,2,"afnaufkeyi",0,0),
      new FieldInfo (1,10,2,"afnrolkeyi",0,0),
      new FieldInfo (2,10,2,"afnagrkeyi",0,0),
      new FieldInfo (3,10,14,"afnbnunamc",20,0),
      new FieldInfo (4,2,1,"afnpros",0,0),
      new FieldInfo (5,2,2,"afnflgi",0,0),
    };

  public static final TableInfo TABLEINFO = new TableInfo ("afn",FIELDINFO,0);
  /**
   * No key fields are listed, so getKeyList returns an empty array.
   */
  private static final int[] KEYLIST = {  };

	private int		afnaufkeyi;
	private int		afnrolkeyi;
	private int		afnagrkeyi;
	/**
	 * Starts as an empty string after clear, and the setters reject null, so it only holds a
	 * non-null value set through them.
	 */
	private String	afnbnunamc;
	private short	afnpros;
	private int		afnflgi;

  /**
   * Create a new AfnData object with empty/clear fields
   */
  public AfnData() {
    super();
    // clear sets all numbers to zero, sets the string to empty and empties modifiedFields, so a
    // new set reports no changed fields.
    clear();
  }

  /**
   * Copy constructor
   *
   * @param dataset to be copied from
   */
  public AfnData (final AfnData dataset) {
    super();
    // Takes values and tracking state from dataset via assign; a null argument is rejected there
    // by SafeGuard.
    assign (dataset);
  }

  /**
   * Special Cloneable interface
   *
   * @return clone of this object
   */
  @Override
  public AfnData clone() {
    // Delegates to the copy constructor, so the clone gets the same field values plus the
    // modified-field indexes, conditions and non-bindable fields that assign copies over.
    return new AfnData (this);
  }

  // *** Static field info functions *** //

  /**
   * Return the number of fields
   *
   * @return number of fields
   */
  public static int numAfnFields() {
    return AfnData.FIELDINFO.length;
  }

  /**
   * Get the field type of TABLE.FIELD at position nIdx
   *
   * @param nIdx  positional index of field
   * @return type of field
   */
  public static int getAfnFieldType (final int nIdx) {
    return AfnData.FIELDINFO[nIdx].getType();
  }

  /**
   * Get the TABLE.FIELD at position nIdx
   *
   * @param nIdx  positional index of field
   * @return name of field
   */
  public static String getAfnFieldName (int nIdx) {
    return AfnData.FIELDINFO[nIdx].getField();
  }

  /**
   * Get the field flags at position nIdx
   *
   * @param nIdx  positional index of field
   * @return flags of field
   */
  public static int getAfnFieldFlags (int nIdx) {
    return AfnData.FIELDINFO[nIdx].getFlags();
  }

  /**
   * Get the TABLE.FIELD length at position nIdx
   *
   * @param nIdx  positional index of field
   * @return length of nIdx field
   */
  public static int getAfnFieldLength (int nIdx) {
    return AfnData.FIELDINFO[nIdx].getLength();
  }

  /**
   * Find the nIdx for field fieldName
   *
   * @param fieldName  name of field
   * @return nIdx of fieldName
   */
  public static int findAfnField (final String fieldName) {
    // DataSet.indexOf yields -1 when no field matches; that case becomes an
    // IllegalArgumentException naming the field, so callers never receive a negative index.
    final int res = DataSet.indexOf (AfnData.class, fieldName);
    if (res != -1) {
      return res;
    } else {
      throw new IllegalArgumentException (
        "Illegal field name: " + fieldName);
    }
  }

  @Override
  public int numFields () {
    return AfnData.FIELDINFO.length;
  }

  @Override
  public int getFieldType (final int nIdx) {
    return AfnData.FIELDINFO[nIdx].getType();
  }

  @Override
  public String getFieldName (int nIdx) {
    return AfnData.FIELDINFO[nIdx].getField();
  }

  @Override
  public int getFieldFlags (int nIdx) {
    return AfnData.FIELDINFO[nIdx].getFlags();
  }

  @Override
  public int getFieldLen (int nIdx) {
    return AfnData.FIELDINFO[nIdx].getLength();
  }

  @Override
  public AfnData createDataSet() {
    return new AfnData();
  }

  // *** Table info functions *** //

  @Override
  public String getTabName () {
    return AfnData.TABLEINFO.getTable();
  }

  @Override
  public FieldInfo[] getFieldInfoArr () {
    return AfnData.FIELDINFO;
  }

  @Override
  public TableInfo getTableInfo () {
    return AfnData.TABLEINFO;
  }

  @Override
  public TableRefInfo[] getTableRefInfo () {
    // The reference definitions live in AfnDataRef.
    return AfnDataRef.TABLEREFINFO;
  }

  @Override
  public void assign (final AbstractDataSet value) {
    // Null is rejected before the type test, so a null value fails through SafeGuard rather than
    // reaching the "Expected AfnData" branch.
    SafeGuard.notNull (value,"DataSet to assign missing");
    if (value instanceof AfnData) {
      final AfnData dataset = (AfnData) value;
      afnaufkeyi = dataset.afnaufkeyi;
      afnrolkeyi = dataset.afnrolkeyi;
      afnagrkeyi = dataset.afnagrkeyi;
      // Strings are immutable, so sharing the reference is enough.
      afnbnunamc = dataset.afnbnunamc;
      afnpros    = dataset.afnpros;
      afnflgi    = dataset.afnflgi;
      // Copy modifiedFields
      modifiedFields.clear();
      if (dataset.getModifiedFields() != null)
        modifiedFields.addAll (dataset.getModifiedFields());
      // Copy fieldConditions
      fieldConditions.clear();
      if (dataset.getFieldConditions() != null)
        fieldConditions.putAll (dataset.getFieldConditions());
      // Copy notBindableFields
      notBindableFields.clear();
      if (dataset.getNotBindableFields() != null)
        notBindableFields.addAll (dataset.getNotBindableFields());
    } else {
      // Any other AbstractDataSet subclass is refused, whatever fields it has.
      throw new IllegalArgumentException ("Expected AfnData");
    }
  }

  @Override
  public void clear() {
    // Only modifiedFields is reset here; fieldConditions and notBindableFields keep their entries.
    modifiedFields.clear();
    afnaufkeyi = 0;
    afnrolkeyi = 0;
    afnagrkeyi = 0;
    afnbnunamc = "";
    afnpros    = 0;
    afnflgi    = 0;
  }

  @Override
  public boolean equals (final Object value) {
    if (this == value) return true;
    if (value instanceof AfnData) {
      final AfnData other = (AfnData) value;
      // Compares the six column values only; modifiedFields, fieldConditions and notBindableFields
      // do not affect equality, and Objects.equals also handles a null afnbnunamc.
      return (afnaufkeyi == other.afnaufkeyi)
        && (afnrolkeyi==other.afnrolkeyi)
        && (afnagrkeyi==other.afnagrkeyi)
        && Objects.equals (afnbnunamc,other.afnbnunamc)
        && (afnpros==other.afnpros)
        && (afnflgi==other.afnflgi);
    } else {
      return false;
    }
  }

  private final int smear (int hashCode) {
    hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
    return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
  }

  @Override
  public int hashCode() {
    // Uses only afnaufkeyi, which equals also compares, so equal objects always hash alike; rows
    // sharing afnaufkeyi land in the same bucket.
    return afnaufkeyi;
  }

  @Override
  public int getCMHash() {
    // Same value as hashCode.
    return afnaufkeyi;
  }

  // *** Generic set/get functions *** //

  @Override
  public short getShortField (int nIdx) {
    switch (nIdx) {
      // afnpros is the only short column; any other index falls through to the type-mismatch
      // exception.
      case AfnData.AFN_AFNPROS_IDX: return(afnpros);
    }
    throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
  }

  @Override
  public void setShortField (int nIdx,short value) {
    assertIsWriteable();
    switch (nIdx) {
      case AfnData.AFN_AFNPROS_IDX: {
        afnpros = value;
        // Marked modified only after the index has been accepted.
        modifiedFields.add (nIdx);
        break;
      }
      default:throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  @Override
  public int getLongField (int nIdx) {
    switch (nIdx) {
      // Serves the four int columns; index 3 (string) and index 4 (short) throw.
      case AfnData.AFN_AFNAUFKEYI_IDX: return(afnaufkeyi);
      case AfnData.AFN_AFNROLKEYI_IDX: return(afnrolkeyi);
      case AfnData.AFN_AFNAGRKEYI_IDX: return(afnagrkeyi);
      case AfnData.AFN_AFNFLGI_IDX: return(afnflgi);
    }
    throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
  }

  @Override
  public void setLongField (int nIdx,int value) {
    assertIsWriteable();
    switch (nIdx) {
      case AfnData.AFN_AFNAUFKEYI_IDX: {
        afnaufkeyi = value;
        break;
      }
      case AfnData.AFN_AFNROLKEYI_IDX: {
        afnrolkeyi = value;
        break;
      }
      case AfnData.AFN_AFNAGRKEYI_IDX: {
        afnagrkeyi = value;
        break;
      }
      case AfnData.AFN_AFNFLGI_IDX: {
        afnflgi = value;
        break;
      }
      default:throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    // Reached only for a valid index, since default throws first; shared by all four cases.
    modifiedFields.add (nIdx);
  }

  @Override
  public String getStringField (int nIdx) {
    switch (nIdx) {
      case AfnData.AFN_AFNBNUNAMC_IDX: return(afnbnunamc);
    }
    throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
  }

  @Override
  public void setStringField (int nIdx,String value) {
    assertIsWriteable();
    // Checked before the index switch, so a null value fails even when nIdx is not the string
    // column.
    SafeGuard.notNull (value,"Set method called with null value");
    switch (nIdx) {
      case AfnData.AFN_AFNBNUNAMC_IDX: {
        afnbnunamc = value;
        modifiedFields.add (nIdx);
        break;
      }
      default:throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  @Override
  public int getNumericField (int nIdx) {
    // Covers every column except afnbnunamc; afnpros is widened from short to int, e.g. a stored
    // (short) -5 comes back as -5.
    switch (nIdx) {
      case AfnData.AFN_AFNAUFKEYI_IDX: return(afnaufkeyi);
      case AfnData.AFN_AFNROLKEYI_IDX: return(afnrolkeyi);
      case AfnData.AFN_AFNAGRKEYI_IDX: return(afnagrkeyi);
      case AfnData.AFN_AFNPROS_IDX: return(afnpros);
      case AfnData.AFN_AFNFLGI_IDX: return(afnflgi);
    }
    throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
  }

  // *** Get key functions *** //

  @Override
  public DataSetKey createKeyObj() {
    // Callers receive null; together with the empty KEYLIST, no key object is produced for this
    // table.
    return null;
  }

  @Override
  public int[] getKeyList() {
    return AfnData.KEYLIST;
  }

  // *** Specific set/get functions *** //

  public void setAfnaufkeyi (final int value) {
    assertIsWriteable();
    afnaufkeyi = value;
    // Literal 0 equals AFN_AFNAUFKEYI_IDX; each named setter marks its column with the matching
    // literal index.
    modifiedFields.add (0);
  }

  public int getAfnaufkeyi () {
    return afnaufkeyi;
  }

  public void setAfnaufkeyi (final int value,final ConditionEnum condition) {
    setAfnaufkeyi (value);
    // Runs after the plain setter, so a non-writeable set throws before any condition is stored;
    // the condition is keyed by the same index as the modified mark.
    fieldConditions.put (Integer.valueOf(0),condition);
  }

  public void setAfnrolkeyi (final int value) {
    assertIsWriteable();
    afnrolkeyi = value;
    modifiedFields.add (1);
  }

  public int getAfnrolkeyi () {
    return afnrolkeyi;
  }

  public void setAfnrolkeyi (final int value,final ConditionEnum condition) {
    setAfnrolkeyi (value);
    fieldConditions.put (Integer.valueOf(1),condition);
  }

  public void setAfnagrkeyi (final int value) {
    assertIsWriteable();
    afnagrkeyi = value;
    modifiedFields.add (2);
  }

  public int getAfnagrkeyi () {
    return afnagrkeyi;
  }

  public void setAfnagrkeyi (final int value,final ConditionEnum condition) {
    setAfnagrkeyi (value);
    fieldConditions.put (Integer.valueOf(2),condition);
  }

  public void setAfnbnunamc (final String value) {
    // Unlike the other setters, the null check comes before assertIsWriteable, so a null value on
    // a read-only set reports the null error.
    SafeGuard.notNull (value,"Set method called with null value");
    assertIsWriteable();
    afnbnunamc = value;
    modifiedFields.add (3);
  }

  public String getAfnbnunamc () {
    return afnbnunamc;
  }

  public void setAfnbnunamc (final String value,final ConditionEnum condition) {
    setAfnbnunamc (value);
    fieldConditions.put (Integer.valueOf(3),condition);
  }

  public void setAfnpros (final short value) {
    assertIsWriteable();
    afnpros = value;
    modifiedFields.add (4);
  }

  public short getAfnpros () {
    return afnpros;
  }

  public void setAfnpros (final short value,final ConditionEnum condition) {
    setAfnpros (value);
    fieldConditions.put (Integer.valueOf(4),condition);
  }

  public void setAfnflgi (final int value) {
    assertIsWriteable();
    afnflgi = value;
    modifiedFields.add (5);
  }

  public int getAfnflgi () {
    return afnflgi;
  }

  public void setAfnflgi (final int value,final ConditionEnum condition) {
    setAfnflgi (value);
    fieldConditions.put (Integer.valueOf(5),condition);
  }

  /**
   * Collects values in a private AfnData and hands out copies of it.
   */
  public static final class Builder {

    private final AfnData data;

    public Builder() {
      data = new AfnData();
    }

    public Builder (final AfnData data) {
      // Clones the argument so later builder calls leave the caller's object unchanged; a null
      // argument throws NullPointerException.
      this.data = data.clone();
    }

    /**
     * @return copy of the dataset with registered fields
     */
    public AfnData build() {
      // Returns a fresh clone each time, so a built object is not affected by further setter calls
      // on the builder, and build can be called repeatedly.
      return data.clone();
    }

    public Builder setAfnaufkeyi (final int value) {
      // Builder setters delegate to the dataset's setters, so the same writeable checks, null
      // checks and modified-field tracking apply.
      data.setAfnaufkeyi (value);
      return this;
    }

    public Builder setAfnaufkeyi (final int value,final ConditionEnum condition) {
      data.setAfnaufkeyi (value,condition);
      return this;
    }

    public Builder setAfnrolkeyi (final int value) {
      data.setAfnrolkeyi (value);
      return this;
    }

    public Builder setAfnrolkeyi (final int value,final ConditionEnum condition) {
      data.setAfnrolkeyi (value,condition);
      return this;
    }

    public Builder setAfnagrkeyi (final int value) {
      data.setAfnagrkeyi (value);
      return this;
    }

    public Builder setAfnagrkeyi (final int value,final ConditionEnum condition) {
      data.setAfnagrkeyi (value,condition);
      return this;
    }

    public Builder setAfnbnunamc (final String value) {
      data.setAfnbnunamc (value);
      return this;
    }

    public Builder setAfnbnunamc (final String value,final ConditionEnum condition) {
      data.setAfnbnunamc (value,condition);
      return this;
    }

    public Builder setAfnpros (final short value) {
      data.setAfnpros (value);
      return this;
    }

    public Builder setAfnpros (final short value,final ConditionEnum condition) {
      data.setAfnpros (value,condition);
      return this;
    }

    public Builder setAfnflgi (final int value) {
      data.setAfnflgi (value);
      return this;
    }

    public Builder setAfnflgi (final int value,final ConditionEnum condition) {
      // Forwards both arguments, so the condition is stored just as the two-argument dataset
      // setter stores it.
      data.setAfnflgi (value,condition);
      return this;
    }

  } // end Builder static class

}
