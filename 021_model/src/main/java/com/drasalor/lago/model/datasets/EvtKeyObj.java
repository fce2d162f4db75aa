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
 * Key of the evt table, made of evttypi and evtlngi; both are listed in KEYLIST. equals and
 * hashCode use both fields, but getCMHash uses evttypi alone.
 */
@SuppressWarnings("unused")
public final class EvtKeyObj extends DataSetKey
  implements Cloneable, CMHashable
{
  private static final long serialVersionUID = 1L;
  public static final int EVT_EVTTYPI_IDX     = 0;
  public static final int EVT_EVTLNGI_IDX     = 1;

  public static final FieldInfo[] FIELDINFO = new FieldInfo[]
    {
      new FieldInfo ( 0,                                       // Index
                      1,                                   // Field type
                      2,                                   // DB Type
                      "evttypi",                              // Field name
                      0,                         // Field len
                      0  // Value flags

                      ),
      new FieldInfo ( 1,                                       // Index
                      1,                                   // Field type
                      2,                                   // DB Type
                      "evtlngi",                              // Field name
                      0,                         // Field len
                      0  // Value flags

                      )
    };

  public static final TableInfo TABLEINFO =
    new TableInfo ( "evt",                               // Table name
                    FIELDINFO,                                     // Field info
                    0                                       // Table type/flags
                    );

  private static final int[] KEYLIST = new int[] {0, 1 };


  /*---- Section: Definition of used constructors ---------------------------*/

  /*-----------------------------------------------------------------*/
  /**
   Standard constructor
   */
  public EvtKeyObj() {
    this.clear();
  }  // EvtKeyObj/0

  /*-----------------------------------------------------------------*/
  /**
   Constructor with key
   */
  public EvtKeyObj( int evttypi, int evtlngi ) {
    this.clear();
    this.evttypi = evttypi;
    this.evtlngi = evtlngi;
    // A key built from values marks both fields as modified. The no-argument constructor marks
    // none, because clear empties the set.
    this.modifiedFields.add(EVT_EVTTYPI_IDX);
    this.modifiedFields.add(EVT_EVTLNGI_IDX);
  }  // EvtKeyObj/2

  /*-----------------------------------------------------------------*/
  /**
   Copy constructor
   */
  public EvtKeyObj( EvtKeyObj dataset ) {
    // assign overwrites both fields and replaces all three tracking collections, so no clear call
    // is needed first.
    this.assign(dataset);
  }  // EvtKeyObj/1

  /*-----------------------------------------------------------------*/
  /**
   Copy from clone
   */
  @Override
  public EvtKeyObj clone() {
    return new EvtKeyObj(this);
  }  // clone/0

  /*-----------------------------------------------------------------*/
  /**
   Get referenced dataset
   */
  @Override
  public EvtData createReferencedDataSet() {
    // The new EvtData comes from its no-argument constructor; this key's values are not passed to
    // it.
    return new EvtData();
  }  // createReferencedDataSet/0

  /*-----------------------------------------------------------------*/
  /**
   Return number of DataSet fields

   @return     number of DataSet fields
   @see        com.drasalor.common.tools.dataset.DataSet#numFields
   */
  public int numFields ( ) {

    return FIELDINFO.length;

  }  // numFields/0

  /*-----------------------------------------------------------------*/
  /**
   Return type of field at given index

   @param      idx     index of field
   @return     field type
   @see        com.drasalor.common.tools.dataset.DataSet#getFieldType
   @see        com.drasalor.common.tools.dataset.FieldInfo#getType
   */
  public int getFieldType ( int idx ) {

    // An idx outside 0..1 throws ArrayIndexOutOfBoundsException. The same holds for the field
    // accessors below.
    return FIELDINFO[idx].getType();

  }  // getFieldType/1

  /*-----------------------------------------------------------------*/
  /**
   Return name of field at given index

   @param      idx     index of field
   @return     field name
   @see        com.drasalor.common.tools.dataset.DataSet#getFieldName
   @see        com.drasalor.common.tools.dataset.FieldInfo#getField()
   */
  public String getFieldName ( int idx ) {

    return FIELDINFO[idx].getField();

  }  // getFieldName/1

  /*-----------------------------------------------------------------*/
  /**
   Return flags of field at given index

   @param      idx     index of field
   @return     field flags
   @see        com.drasalor.common.tools.dataset.DataSet#getFieldFlags
   @see        com.drasalor.common.tools.dataset.FieldInfo#getFlags()
   */
  public int getFieldFlags ( int idx ) {

    return FIELDINFO[idx].getFlags();

  }  // getFieldFlags/1

  /*-----------------------------------------------------------------*/
  /**
   Return length of field at given index

   @param      idx     index of field
   @return     field length
   @see        com.drasalor.common.tools.dataset.DataSet#getFieldLen
   @see        com.drasalor.common.tools.dataset.FieldInfo#getLength()
   */
  public int getFieldLen ( int idx ) {

    return FIELDINFO[idx].getLength();

  }  // getFieldLen/1

  /*-----------------------------------------------------------------*/
  /**
   Create new DataSet of this class

   @return     new create dataset
   @see        com.drasalor.common.tools.dataset.AbstractDataSet#createDataSet
   */
  @Override
  public EvtKeyObj createDataSet ( ) {

    return new EvtKeyObj();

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

    // The shared static array is returned, not a copy.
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
   @see        com.drasalor.common.tools.dataset.AbstractDataSet#getTableRefInfo
   */
  public TableRefInfo[] getTableRefInfo ( ) {

    // A new empty array on each call; this key declares no table references.
    return new TableRefInfo[0];

  }  // getTableRefInfo/0

  /*-----------------------------------------------------------------*/
  /**
   Assign a DataSet from another instance

   @param      value   DataSet to assign from
   @see        com.drasalor.common.tools.dataset.AbstractDataSet#assign
   */
  public void assign ( AbstractDataSet value ) {

    SafeGuard.notNull(value, "DataSet to assign missing");
    // The class is final, so after this check the cast below cannot fail.
    if ( ! ( value instanceof EvtKeyObj ) ) {
      throw new IllegalArgumentException("Expected EvtKeyObj");
    }
    EvtKeyObj dataset = (EvtKeyObj)value;

    this.evttypi = dataset.evttypi;
    this.evtlngi = dataset.evtlngi;

    // Set the modifiedFields
    this.modifiedFields.clear();
    // A null collection on the source leaves this one empty instead of failing. The same holds for
    // the two blocks below.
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

   @see        com.drasalor.common.tools.dataset.DataSet#clear
   */
  @Override
  public void clear() {

    // Clear the modifiedFields
    this.modifiedFields.clear();
    // Only modifiedFields is reset here. fieldConditions and notBindableFields keep their entries.
    this.evttypi = 0;
    this.evtlngi = 0;

  }  // clear/0

  /*-----------------------------------------------------------------*/
  /**
   Test if two DataSets are equal

   @param obj    the DataSet to compare with
   @return       true if both are same type and equal contents
   */
  public @Override boolean equals ( Object obj ) {

    if ( this == obj ) {
      return true;
    }

    // instanceof is false for null, so equals(null) returns false.
    boolean result = obj instanceof EvtKeyObj;

    if ( result ) {
      EvtKeyObj dst = (EvtKeyObj)obj;

      result =
          (this.evttypi == dst.evttypi) &&
          (this.evtlngi == dst.evtlngi);
    }

    return result;

  }  // equals/1

/*-----------------------------------------------------------------*/

  /**
   * spreads the bits of a hash value, used by hashCode
   * @param h h
   * @return int
   */
  private final int smear(int h){
    // Unsigned shifts fold the upper bits down, so bits that only evtlngi sets after its shift by
    // 16 also change the low bits of the result.
    h ^= (h >>>20) ^ (h>>>12);	// magic numbers
    return h ^ (h>>>7) ^ (h >>>4);
  }

/*---- hash table methods --------------------------------------------------*/

  /**
   hashcode
   * @return int
   */
  public @Override int hashCode(){
    // << binds tighter than ^, so evtlngi is shifted into the upper half before the XOR. Example:
    // evttypi 3 and evtlngi 2 give 0x20003, and smear turns that into 0x22421.
    return smear( this.evttypi ^ this.evtlngi<<16);
  }

  /*-----------------------------------------------------------------*/
  /**
   Get CMHash

   @return A value which is different for most
   records in the database table
   */
  public int getCMHash() {
    // Keys that differ only in evtlngi share this value.
    return this.evttypi;
  }  // getCMHash/0

  /*-----------------------------------------------------------------*/
  /**
   Get long values

   @param idx  Index of field
   @return Value
   @exception IllegalArgumentException if field is not a long value
   @see com.drasalor.common.tools.dataset.DataSet#getLongField(int)
   */
  public int getLongField( int idx ) {
    int result = 0;

    // Both fields are int columns and are readable here. Any other index throws.
    switch (idx) {
    case EVT_EVTTYPI_IDX:
    result = this.evttypi;
    break;
    case EVT_EVTLNGI_IDX:
    result = this.evtlngi;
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
   @see com.drasalor.common.tools.dataset.DataSet#setLongField(int, int)
   */
  public void setLongField( int idx, int value ) {

    switch (idx) {
      case EVT_EVTTYPI_IDX:
      this.evttypi = value;
      break;
      case EVT_EVTLNGI_IDX:
      this.evtlngi = value;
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
   Get associated numeric field

   @param idx  Index of field
   @return Numeric value
   @see com.drasalor.common.tools.dataset.DataSet#getNumericField
   */
  public @Override int getNumericField(int idx) {
    // -1 is never returned: every case assigns a value and default throws.
    int result = -1;

    switch (idx) {
      case EVT_EVTTYPI_IDX:
      result = this.evttypi;
      break;
      case EVT_EVTLNGI_IDX:
      result = this.evtlngi;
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

  /*---- Access methods ---------------------------------------*/


  /*----- set evttypi -------*/

  /**
   Set field evttypi

   @param value Value to set
   */
  public void setEvttypi( int value ) {
    this.evttypi = value;
    this.modifiedFields.add(EVT_EVTTYPI_IDX);
  }  // setEvttypi/1

  /**
   Get evttypi

   @return Field value
   */
  public int getEvttypi() {
    return this.evttypi;
  }  // getEvttypi/0

  /**
   Set field evttypi

   @param value Value to set
   @param _condition Condition for this field
   */
  public void setEvttypi( int value, ConditionEnum _condition ) {
    // The value is set and marked modified first; only then is the condition stored for the same
    // index.
    setEvttypi(value);
    this.fieldConditions.put(EVT_EVTTYPI_IDX, _condition);
  }  // setEvttypi/2


  /*----- set evtlngi -------*/

  /**
   Set field evtlngi

   @param value Value to set
   */
  public void setEvtlngi( int value ) {
    this.evtlngi = value;
    this.modifiedFields.add(EVT_EVTLNGI_IDX);
  }  // setEvtlngi/1

  /**
   Get evtlngi

   @return Field value
   */
  public int getEvtlngi() {
    return this.evtlngi;
  }  // getEvtlngi/0

  /**
   Set field evtlngi

   @param value Value to set
   @param _condition Condition for this field
   */
  public void setEvtlngi( int value, ConditionEnum _condition ) {
    setEvtlngi(value);
    this.fieldConditions.put(EVT_EVTLNGI_IDX, _condition);
  }  // setEvtlngi/2

  /**
   * Create a key from its string representations
   * @param evttype type
   * @param evtlng lng
   * @return EvtKeyObj
   */
  public static EvtKeyObj toEvtKeyObj(String evttype, String evtlng) {
    // Integer.parseInt throws NumberFormatException for null or non-numeric text. Example: "12"
    // and "3" give the key (12, 3) with both fields marked modified.
    return new EvtKeyObj(Integer.parseInt(evttype),Integer.parseInt(evtlng));
  }

/*---- Section: Instance variables -------------------------------------------*/
  private int evttypi;
  private int evtlngi;
}
