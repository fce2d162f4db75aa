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

import java.util.Objects;

/**
 * Key of the fad table, made of fadbnunamc and fadadrkeyi. It uses the same field order and
 * FieldInfo values as the first two fields of FadData.
 */
@SuppressWarnings("unused")
public final class FadKeyObj extends DataSetKey
  implements Cloneable, CMHashable
{
  private static final long serialVersionUID = 1L;

  public static final int FAD_FADBNUNAMC_IDX  = 0;
  public static final int FAD_FADADRKEYI_IDX  = 1;

  public static final FieldInfo[] FIELDINFO = new FieldInfo[]
    {
      new FieldInfo ( 0,                                       // Index
                      9,                                   // Field type
                      14,                                  // DB Type
                      "fadbnunamc",                           // Field name
                      20,                        // Field len
                      0  // Value flags
                      ),
      new FieldInfo ( 1,                                       // Index
                      9,                                   // Field type
                      2,                                   // DB Type
                      "fadadrkeyi",                              // Field name
                      0,                         // Field len
                      0  // Value flags
                      )
    };

  public static final TableInfo TABLEINFO =
    new TableInfo ( "fad",                               // Table name
                    FIELDINFO,                                     // Field info
                    0                                       // Table type/flags
                    );

  private static final int[] KEYLIST = new int[] {0, 1 };


  /**
   Standard constructor
   */
  public FadKeyObj() {
    this.clear();
  }  // FadKeyObj/0

  /**
   * fadbnunamc is stored without a null check, so callers must pass non-null or hashCode will
   * throw. Both fields are marked modified.
   */
  public FadKeyObj(String fadbnunamc, int fadadrkeyi ) {
    this.clear();
    this.fadbnunamc = fadbnunamc;
    this.fadadrkeyi = fadadrkeyi;
    this.modifiedFields.add(FAD_FADBNUNAMC_IDX);
    this.modifiedFields.add(FAD_FADADRKEYI_IDX);
  }  // FadKeyObj/2

  /*-----------------------------------------------------------------*/
  /**
   Copy constructor

   @param dataset  dataset to copy from
   */
  public FadKeyObj ( FadKeyObj dataset ) {

    // assign sets both fields and replaces every tracking collection, so no clear call is needed
    // first.
    this.assign(dataset);

  }  // FadKeyObj/1

  /*-----------------------------------------------------------------*/
  /**
   Copy from clone

   @return new copy of dataset
   */
  @Override
  public FadKeyObj clone() {

    return new FadKeyObj(this);

  }  // clone/0

  @Override
  public FadData createReferencedDataSet() {

     // The new FadData comes from its no-argument constructor; this key's values are not copied
     // into it.
     return new FadData();

   }  // createReferencedDataSet/0

  /*-----------------------------------------------------------------*/
  /**
   Return number of DataSet fields

   @return     number of DataSet fields

   com.drasalor.common.tools.dataset.DataSet#numFields
   */
  public int numFields ( ) {
    return FIELDINFO.length;

  }  // numFields/0

  /*-----------------------------------------------------------------*/
  /**
   Return type of field at given index

   @param      idx index of field
   @return     field type

   com.drasalor.common.tools.dataset.DataSet#getFieldType

   com.drasalor.common.tools.dataset.FieldInfo#getType
   */
  public int getFieldType ( int idx ) {
    // An idx outside 0..1 throws ArrayIndexOutOfBoundsException.
    return FIELDINFO[idx].getType();
  }  // getFieldType/1

  /*-----------------------------------------------------------------*/
  /**
   Return name of field at given index

   @param      idx     index of field
   @return     field name

   com.drasalor.common.tools.dataset.DataSet#getFieldName

   com.drasalor.common.tools.dataset.FieldInfo#getField()
   */
  public String getFieldName ( int idx ) {
    return FIELDINFO[idx].getField();
  }  // getFieldName/1

  /*-----------------------------------------------------------------*/
  /**
   Return flags of field at given index

   @param      idx     index of field
   @return     field flags

   com.drasalor.common.tools.dataset.DataSet#getFieldFlags

   com.drasalor.common.tools.dataset.FieldInfo#getFlags()
   */
  public int getFieldFlags ( int idx ) {
    return FIELDINFO[idx].getFlags();
  }  // getFieldFlags/1

  /*-----------------------------------------------------------------*/
  /**
   Return length of field at given index

   @param      idx     index of field
   @return     field length

   com.drasalor.common.tools.dataset.DataSet#getFieldLen

   com.drasalor.common.tools.dataset.FieldInfo#getLength()
   */
  public int getFieldLen ( int idx ) {
    return FIELDINFO[idx].getLength();
  }  // getFieldLen/1

  /*-----------------------------------------------------------------*/
  /**
   Create new DataSet of this class

   @return     new create dataset

   com.drasalor.common.tools.dataset.AbstractDataSet#createDataSet
   */
  @Override
  public FadKeyObj createDataSet ( ) {

    return new FadKeyObj();

  }  // createDataSet/0

  /*-----------------------------------------------------------------*/
  /**
   Return name of table

   @return     table name
   */
  public String getTabName ( ) {

    return TABLEINFO.getTable();

  }  // getTabName/0

/*-----------------------------------------------------------------*/
  /**
   Return field info

   @return field info
   */
  public FieldInfo[] getFieldInfoArr ( ) {

    return FIELDINFO;

  }  // getFieldInfoArr/0

  /*-----------------------------------------------------------------*/
  /**
   Return table info

   @return table info
   */
  public TableInfo getTableInfo ( ) {

    return TABLEINFO;

  }  // getTableInfo/0

  /*-----------------------------------------------------------------*/
  /**
   Return table reference info

   @return     Array of TableRefInfo

   com.drasalor.common.tools.dataset.AbstractDataSet#getTableRefInfo
   */
  public TableRefInfo[] getTableRefInfo ( ) {

    // A new empty array on each call; unlike FadData, the key declares no table references.
    return new TableRefInfo[0];

  }  // getTableRefInfo/0

  /*-----------------------------------------------------------------*/
  /**
   Assign a DataSet from another instance

   @param      value   DataSet to assign from

   com.drasalor.common.tools.dataset.AbstractDataSet#assign
   */
  public void assign ( AbstractDataSet value ) {

    SafeGuard.notNull(value, "DataSet to assign missing");
    // The class is final, so after this check the cast cannot fail.
    if ( ! ( value instanceof FadKeyObj ) ) {
      throw new IllegalArgumentException("Expected FadKeyObj");
    }
    FadKeyObj dataset = (FadKeyObj)value;

    this.fadbnunamc = dataset.fadbnunamc;

    this.fadadrkeyi = dataset.fadadrkeyi;

    // Set the modifiedFields
    this.modifiedFields.clear();
    // A null collection on the source leaves this one empty instead of failing.
    if ( dataset.getModifiedFields() != null ) {
      this.modifiedFields.addAll( dataset.getModifiedFields() );
    }

    // Set the fieldConditions
    this.fieldConditions.clear();
    if ( dataset.getFieldConditions() != null ) {
      this.fieldConditions.putAll( dataset.getFieldConditions() );
    }

    // Set the notBindableFields
    this.notBindableFields.clear();
    if ( dataset.getNotBindableFields() != null ) {
      this.notBindableFields.addAll( dataset.getNotBindableFields() );
    }

  }  // assign/1

  /*-----------------------------------------------------------------*/
  /**
   Initialize instance variables

   com.drasalor.common.tools.dataset.DataSet#clear
   */
  @Override
  public void clear() {

    // Clear the modifiedFields
    this.modifiedFields.clear();
    // Only modifiedFields is cleared. fadbnunamc becomes an empty string, not null, which keeps
    // hashCode from throwing.
    this.fadbnunamc = "";
    this.fadadrkeyi = 0;

  }  // clear/0

  /*-----------------------------------------------------------------*/
  /**
   Test if two DataSets are equal

   @param obj  the DataSet to compare with
   @return     true if both are same type and equal contents
   */
  public @Override
  boolean equals ( Object obj ) {

    if ( this == obj ) {
      return true;
    }

    // instanceof is false for null, so equals(null) returns false.
    boolean result = obj instanceof FadKeyObj;

    if ( result ) {
      FadKeyObj dst = (FadKeyObj)obj;

      result =
          (Objects.equals(this.fadbnunamc, dst.fadbnunamc)) &&
          (this.fadadrkeyi == dst.fadadrkeyi);
    }

    return result;

  }  // equals/1

/*-----------------------------------------------------------------*/

  /**
   * spreads the bits of a hash value, used by hashCode
   * @param h hash value
   * @return hash code
   */
  private final int smear(int h){
    h ^= (h >>>20) ^ (h>>>12);	// magic numbers
    return h ^ (h>>>7) ^ (h >>>4);
  }

/*---- hash table methods --------------------------------------------------*/

  public @Override
  int hashCode(){
    // fadbnunamc must be non-null here. This is the same formula as FadData.hashCode, so a key and
    // its row hash alike. Example: "A" (hash 0x41) with fadadrkeyi 1 gives 0x10041 before smearing
    // and 0x11254 after.
    return smear(this.fadbnunamc.hashCode() ^ this.fadadrkeyi<<16);
  }

/*
 * (non-Javadoc)
 * @see com.drasalor.common.tools.dataset.DataSet#getCMHash()
 */
public int getCMHash() {
  // Keys that share fadadrkeyi share this value, whatever their fadbnunamc.
  return this.fadadrkeyi;
}  // getCMHash/0

  /*-----------------------------------------------------------------*/
  /**
   Get long values

   @param idx  Index of field
   @return Value

   @exception IllegalArgumentException if field is not a long value

   com.drasalor.common.tools.dataset.DataSet#getLongField(int)
   */
  public int getLongField( int idx ) {
    int result = 0;

    switch (idx) {
    case FAD_FADADRKEYI_IDX:
    result = this.fadadrkeyi;
    break;

    default:
      throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }

    return result;

  }  // getLongField/1

  /*-----------------------------------------------------------------*/
  /**
   Set long value at given index

   @param idx  Field idx
   @param value Value to set

   @exception  IllegalArgumentException  Illegal field index

   com.drasalor.common.tools.dataset.DataSet#setLongField(int, int)
   */
  public void setLongField( int idx, int value ) {

    switch (idx) {
      case FAD_FADADRKEYI_IDX:
      this.fadadrkeyi = value;
      break;

      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
    // The index is recorded only after the switch, so an invalid index throws before it can enter
    // modifiedFields.
    this.modifiedFields.add(idx);

  }  // setLongField/2

  /*-----------------------------------------------------------------*/
  /**
   Get string values

   @param idx  Index of field
   @return Value

   @exception IllegalArgumentException if field is not a string value

   com.drasalor.common.tools.dataset.AbstractDataSet#getStringField(int)
   */
  public String getStringField( int idx ) {
    String result = null;

    switch (idx) {
    case FAD_FADBNUNAMC_IDX:
    result = this.fadbnunamc;
    break;

    default:
      throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }

    return result;

  }  // getStringField/1

  /*-----------------------------------------------------------------*/
  /**
   Set string value at given index

   @param idx  Field idx
   @param value Value to set

   @exception  IllegalArgumentException  Illegal field index

   com.drasalor.common.tools.dataset.AbstractDataSet#setStringField(int, java.lang.String)
   */
  public void setStringField( int idx, String value ) {
    // A null value is rejected before the index is checked, even for an index that would also
    // throw.
    SafeGuard.notNull(value, "Set method called with null value");
    switch (idx) {
      case FAD_FADBNUNAMC_IDX:
      this.fadbnunamc = value;
      break;

      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
    this.modifiedFields.add(idx);

  }  // setStringField/2

  /*-----------------------------------------------------------------*/
  /**
   Get associated numeric field

   @param idx  Index of field
   @return Numeric value

   com.drasalor.common.tools.dataset.DataSet#getNumericField
   */
  public @Override
  int getNumericField(int idx) {
    // -1 is never returned: the one case assigns a value and default throws.
    int result = -1;

    switch (idx) {
    case FAD_FADADRKEYI_IDX:
    result = this.fadadrkeyi;
    break;

    default:
      throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }

    return result;

  }  // getNumericField/1

  /*-----------------------------------------------------------------*/

  /**
   Return list of indices for key fields
   @return data key list
   */
  public int[] getKeyList() {
    // Every call returns the same array, so writing into it changes the key list for all
    // instances.
    return KEYLIST;
  }  // getKeyList/0

  /*---- Section: Implementation of DataSetKey interface ----------------------*/

    /*---- Access methods ---------------------------------------*/


    /*----- set fadbnunamc -------*/

    /**
     Set field fadbnunamc

     @param value Value to set
     */
    public void setFadbnunamc( String value ) {
      // This null check keeps hashCode from failing on fadbnunamc.
      SafeGuard.notNull(value, "Set method called with null value");
      this.fadbnunamc = value;
      this.modifiedFields.add(FAD_FADBNUNAMC_IDX);
    }  // setFadbnunamc/1

    /**
     Get fadbnunamc

     @return Field value
     */
    public String getFadbnunamc() {
      return this.fadbnunamc;
    }  // getFadbnunamc/0

    /**
     Set field fadbnunamc

     @param value Value to set
     @param _condition Condition for this field
     */
    public void setFadbnunamc( String value, ConditionEnum _condition ) {
      // setFadbnunamc runs first, so a null value throws before any condition is stored.
      setFadbnunamc(value);
      this.fieldConditions.put(FAD_FADBNUNAMC_IDX, _condition);
    }  // setFadbnunamc/2


    /*----- set fadadrkeyi -------*/

    /**
     Set field fadadrkeyi

     @param value Value to set
     */
    public void setFadadrkeyi( int value ) {
      this.fadadrkeyi = value;
      this.modifiedFields.add(FAD_FADADRKEYI_IDX);
    }  // setFadadrkeyi/1

    /**
     Get fadadrkeyi

     @return Field value
     */
    public int getFadadrkeyi() {
      return this.fadadrkeyi;
    }  // getFadadrkeyi/0

    /**
     Set field fadadrkeyi

     @param value Value to set
     @param _condition Condition for this field
     */
    public void setFadadrkeyi( int value, ConditionEnum _condition ) {
      setFadadrkeyi(value);
      this.fieldConditions.put(FAD_FADADRKEYI_IDX, _condition);
    }  // setFadadrkeyi/2

  /**
   * Create a key from its string representations
   * @param fadbnunamc fadbnunamc
   * @param fadadrkeyi fadadrkeyi
   * @return FadKeyObj
   */
  public static FadKeyObj toFadKeyObj(String fadbnunamc, String fadadrkeyi)
    {return new FadKeyObj(fadbnunamc,Integer.parseInt(fadadrkeyi));}

  /*---- Section: Instance variables -----------------------------------------*/
  private String fadbnunamc;
  private int fadadrkeyi;

}  // public final class FadKeyObj
