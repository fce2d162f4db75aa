package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.dataset.TableInfo;
import com.drasalor.common.tools.dataset.TableRefInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.ConditionEnum;

import java.util.Objects;

/**
 * Row of the fad table. The key is fadbnunamc plus fadadrkeyi, and fadnums is the only non-key
 * field. Every setter checks assertIsWriteable and records the field index in modifiedFields.
 */
@SuppressWarnings("unused")
public final class FadData extends DataSet
  implements Cloneable, CMHashable
{
  private static final long serialVersionUID = 1L;

  public static final int FAD_FADBNUNAMC_IDX  = 0;
  public static final int FAD_FADADRKEYI_IDX  = 1;
  public static final int FAD_FADNUMS_IDX     = 2;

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
                      ),
      new FieldInfo ( 2,                                       // Index
                      0,                                   // Field type
                      1,                                   // DB Type
                      "fadnums",                              // Field name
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
  public FadData () {
    this.clear();
  }  // FadData/0

  /*-----------------------------------------------------------------*/

  /**
   Constructor with key dataset
   @param key  key dataset
   */
  public FadData ( FadKeyObj key ) {
    // Initialize dataset
    this.clear();
    // key must not be null; its getters are called directly.
    this.fadbnunamc = key.getFadbnunamc();
    this.fadadrkeyi = key.getFadadrkeyi();
    // Set modified fields
    this.modifiedFields.clear();
    // Exactly the key fields from KEYLIST are marked modified. fadnums stays 0 and unmarked.
    int[] keyList = this.getKeyList();
    for( int keyIdx :  keyList ) {
      this.modifiedFields.add( keyIdx );
    }
  }  // FadData/1

  /*-----------------------------------------------------------------*/
  /**
   Constructor with key
   @param fadbnunamc fadbnunamc
   @param fadadrkeyi fadadrkeyi
   */
  public FadData( String fadbnunamc, int fadadrkeyi ) {
    this.clear();
    this.fadbnunamc = fadbnunamc;
    this.fadadrkeyi = fadadrkeyi;
    this.modifiedFields.add(FAD_FADBNUNAMC_IDX);
    this.modifiedFields.add(FAD_FADADRKEYI_IDX);
  }  // FadData/2

  /*-----------------------------------------------------------------*/
  /**
   Copy constructor
   @param dataset dataset
   */
  public FadData ( FadData dataset ) {
    // assign sets all three fields and replaces every tracking collection, so no clear call is
    // needed first.
    this.assign(dataset);
  }  // FadData/1

  /*-----------------------------------------------------------------*/
  /**
   Copy from clone
   @return FadData
   */
  @Override
  public FadData clone() {
    return new FadData(this);
  }  // clone/0

  /**
   Return number of fad fields
   @return number of fields
   */
  public static int numFadFields() {
    // These static variants read the same FIELDINFO as the instance methods and need no instance.
    return FIELDINFO.length;
  }  // numFadFields/0

  /**
   Return type of fad field at given index
   @param idx index of field
   @return field type
   */
  public static int getFadFieldType( int idx ) {
    // An idx outside 0..2 throws ArrayIndexOutOfBoundsException.
    return FIELDINFO[idx].getType();
  }  // getFadFieldType/1

  /**
   Return name of fad field at given index
   @param idx index of field
   @return field name
   */
  public static String getFadFieldName( int idx ) {
    return FIELDINFO[idx].getField();
  }  // getFadFieldName/1

  /**
   Return flags of fad field at given index
   @param idx index of field
   @return field flags
   */
  public static int getFadFieldFlags( int idx ) {
    return FIELDINFO[idx].getFlags();
  }  // getFadFieldFlags/1

  /**
   Return length of fad field at given index
   @param idx index of field
   @return field length
   */
  public static int getFadFieldLength( int idx ) {
    return FIELDINFO[idx].getLength();
  }  // getFadFieldLength/1

  /**
   Find index of fad field by name
   @param fieldName name of field
   @return field index
   @exception IllegalArgumentException Illegal field name
   */
  public static int findFadField( String fieldName ) {
    // -1 means no field matched. It is turned into an exception, so callers never get -1 back.
    int indexOf = indexOf(FadData.class, fieldName);
    if ( indexOf != -1 ) {
      return indexOf;
    }
    throw new IllegalArgumentException("Illegal field name: " + fieldName);
  }  // findFadField/1

  /**
   Return number of DataSet fields
   @return number of DataSet fields
   */
  public int numFields() {
    return FIELDINFO.length;
  }  // numFields/0

  /**
   Return type of field at given index
   @param idx index of field
   @return field type
   */
  @Override
  public int getFieldType( int idx ) {
    return FIELDINFO[idx].getType();
  }  // getFieldType/1

  /**
   Return name of field at given index
   @param idx index of field
   @return field name
   */
  public String getFieldName( int idx ) {
    return FIELDINFO[idx].getField();
  }  // getFieldName/1

  /**
   Return flags of field at given index
   @param idx index of field
   @return field flags
   */
  public int getFieldFlags( int idx ) {
    return FIELDINFO[idx].getFlags();
  }  // getFieldFlags/1

  /**
   Return length of field at given index
   @param idx index of field
   @return field length
   */
  public int getFieldLen( int idx ) {
    return FIELDINFO[idx].getLength();
  }  // getFieldLen/1

  /**
   Create new DataSet of this class
   @return new created dataset
   */
  @Override
  public FadData createDataSet() {
    return new FadData();
  }  // createDataSet/0

  /**
   Return name of table
   @return table name
   */
  public String getTabName() {
    return TABLEINFO.getTable();
  }  // getTabName/0

  /**
   Return field info
   @return field info
   */
  public FieldInfo[] getFieldInfoArr() {
    return FIELDINFO;
  }  // getFieldInfoArr/0

  /**
   Return table info
   @return table info
   */
  public TableInfo getTableInfo() {
    return TABLEINFO;
  }  // getTableInfo/0

  /**
   Return table reference info
   @return Array of TableRefInfo
   */
  public TableRefInfo[] getTableRefInfo() {
    // Returns the shared static array from FadDataRef, not a copy.
    return FadDataRef.TABLEREFINFO;
  }  // getTableRefInfo/0

  /*-----------------------------------------------------------------*/
  /**
   Initialize instance variables
   */
  public void clear() {

    // Clear the modifiedFields
    this.modifiedFields.clear();
    // Only modifiedFields is cleared. fieldConditions and notBindableFields keep their entries.
    // fadbnunamc starts as an empty string, not null, which hashCode relies on.
    this.fadbnunamc = "";
    this.fadadrkeyi = 0;
    this.fadnums = 0;

  }  // clear/0

  /*
   * (non-Javadoc)
   * @see com.drasalor.common.tools.dataset.DataSet#assign(com.drasalor.common.tools.dataset.DataSet)
   * @param value value
   */
  public void assign ( AbstractDataSet value ) {
    SafeGuard.notNull(value, "DataSet to assign missing");
    // The class is final, so after this check the cast cannot fail.
    if ( ! ( value instanceof FadData ) ) {
      throw new IllegalArgumentException("Expected FadData");
    }
    FadData dataset = (FadData)value;
    this.fadbnunamc = dataset.fadbnunamc;
    this.fadadrkeyi = dataset.fadadrkeyi;
    this.fadnums = dataset.fadnums;
    // Set the modifiedFields
    this.modifiedFields.clear();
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

  /*
   * (non-Javadoc)
   * @see com.drasalor.common.tools.dataset.DataSet#equals(java.lang.Object)
   */
  public @Override
  boolean equals ( Object obj ) {
    if ( this == obj ) {
      return true;
    }
    // instanceof is false for null, so equals(null) returns false. Objects.equals also tolerates a
    // null fadbnunamc on either side.
    boolean result = obj instanceof FadData;
    if ( result ) {
      FadData dst = (FadData)obj;
      result =
                (Objects.equals(this.fadbnunamc, dst.fadbnunamc)) &&
                (this.fadadrkeyi == dst.fadadrkeyi) &&
                (this.fadnums == dst.fadnums);
    }

    return result;

  }  // equals/1

  /**
   spreads the bits of a hash value, used by hashCode
   @param h hash value
   @return hash h
   */
  private final int smear(int h){
    h ^= (h >>>20) ^ (h>>>12);	// magic numbers
    return h ^ (h>>>7) ^ (h >>>4);
  }

  public @Override int hashCode(){
    // fadbnunamc must be non-null here; clear and the setters keep it that way. fadnums is left
    // out, which stays consistent with equals because equals compares it too. The formula is the
    // same as in FadKeyObj, so a row and its key hash alike. Example: "A" (hash 0x41) with
    // fadadrkeyi 1 gives 0x10041, which smear turns into 0x11254.
    return smear(this.fadbnunamc.hashCode() ^ this.fadadrkeyi<<16);
  }

/*
 * (non-Javadoc)
 * @see com.drasalor.common.tools.dataset.DataSet#getCMHash()
 */
  public int getCMHash() {
    // Rows that share fadadrkeyi share this value, whatever their fadbnunamc.
    return this.fadadrkeyi;
  }  // getCMHash/0

   /*
  * (non-Javadoc)
  * @see com.drasalor.common.tools.dataset.DataSet#getShortField(int)
  */
  @Override
  public short getShortField( int idx ) {
    short result = 0;
    switch (idx) {
      case FAD_FADNUMS_IDX:
        result = this.fadnums;
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    return result;
  }  // getShortField/1

  /*-----------------------------------------------------------------*/
  /**
   Set short value at given index
   @param idx  Field idx
   @param value Value to set
   @exception  IllegalArgumentException  Illegal field index
   */
  @Override
  public void setShortField( int idx, short value ) {
    // The writeable check comes before any change, so a read-only instance is never altered.
    assertIsWriteable();
    switch (idx) {
      case FAD_FADNUMS_IDX:
        this.fadnums = value;
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
    // The index is recorded only after the switch, so an invalid index throws before it can enter
    // modifiedFields.
    this.modifiedFields.add(idx);
  }  // setShortField/2


  /*-----------------------------------------------------------------*/
  /**
   Get long values
   @param idx  Index of field
   @return Value
   @exception IllegalArgumentException if field is not a long value
   */
  @Override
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

  /*
   * (non-Javadoc)
   * @see com.drasalor.common.tools.dataset.AbstractDataSet#setLongField(int, int)
   * @param idx idx
   * @param value value
   */
  @Override
  public void setLongField( int idx, int value ) {
    assertIsWriteable();
    switch (idx) {
      case FAD_FADADRKEYI_IDX:
        this.fadadrkeyi = value;
        break;
    default:
      throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    this.modifiedFields.add(idx);
  }  // setLongField/2

  /*
  * (non-Javadoc)
  * @see com.drasalor.common.tools.dataset.AbstractDataSet#getStringField(int)
  */
  @Override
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
   */
  @Override
  public void setStringField( int idx, String value ) {
    assertIsWriteable();
    // On a read-only instance the writeable check fails before the null check. setFadbnunamc
    // checks in the opposite order.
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

  /*
   * (non-Javadoc)
   * @see com.drasalor.common.tools.dataset.DataSet#getNumericField(int)
   */
  public int getNumericField(int idx) {
    // -1 is never returned: every case assigns a value and default throws.
    int result = -1;
    switch (idx) {
      case FAD_FADADRKEYI_IDX:
        result = this.fadadrkeyi;
        break;
      case FAD_FADNUMS_IDX:
        // The short is widened to int without loss, for example -5 stays -5.
        result = this.fadnums;
        break;
    default:
      throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    return result;
  }  // getNumericField/1

  /*
     * (non-Javadoc)
     * @see com.drasalor.common.tools.dataset.DataSet#createKeyObj()
     */
    @Override
  public FadKeyObj createKeyObj() {
    // The new key marks both of its fields modified; conditions and modifiedFields from this row
    // are not copied.
    return new FadKeyObj( this.fadbnunamc, this.fadadrkeyi );
  }  // createKeyObj/0

  /*
   * (non-Javadoc)
   * @see com.drasalor.common.tools.dataset.DataSet#getKeyList()
   */
  public int[] getKeyList() {
    // Every call returns the same array, so writing into it changes the key list for all
    // instances.
    return KEYLIST;
  }  // getKeyList/0


  /*----- set fadbnunamc -------*/

  /**
   Set field fadbnunamc
   @param value Value to set
   */
  public void setFadbnunamc( String value ) {
    // A null value is rejected even on a read-only instance, before the writeable check runs.
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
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
    setFadbnunamc(value);
    // setFadbnunamc runs first, so a null value throws before any condition is stored.
    this.fieldConditions.put(FAD_FADBNUNAMC_IDX, _condition);
  }  // setFadbnunamc/2


  /*----- set fadadrkeyi -------*/

  /**
   Set field fadadrkeyi
   @param value Value to set
   */
  public void setFadadrkeyi( int value ) {
    assertIsWriteable();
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


  /*----- set fadnums -------*/

  /**
   Set field fadnums
   @param value Value to set
   */
  public void setFadnums( short value ) {
    assertIsWriteable();
    this.fadnums = value;
    this.modifiedFields.add(FAD_FADNUMS_IDX);
  }  // setFadnums/1

  /**
   Get fadnums
   @return Field value
   */
  public short getFadnums() {
    return this.fadnums;
  }  // getFadnums/0

  /**
   Set field fadnums
   @param value Value to set
   @param _condition Condition for this field
   */
  public void setFadnums( short value, ConditionEnum _condition ) {
    setFadnums(value);
    this.fieldConditions.put(FAD_FADNUMS_IDX, _condition);
  }  // setFadnums/2


  /**
   Builder for FadData
   */
  public static final class Builder {

    /** data */
    private final FadData data;

    /**
     * standard constructor
     */
    public Builder() {
      this.data = new FadData();
    }  // Builder/0

    /**
     * builder constructor
     * @param data data
     */
    public Builder(FadData data) {
      // The builder works on a clone, so the caller's FadData is never changed by builder calls.
      this.data = data.clone();
    }  // Builder/1

    public FadData build() {
      // Each build returns a fresh clone, so later setter calls on the builder do not reach rows
      // already built.
      return data.clone();
    }

    // Fields
    /**
     * field fadbnunamc
     * @param value value
     * @return build
     */
    public Builder setFadbnunamc( String value ) {
      this.data.setFadbnunamc(value);
      return this;
    }  // setFadbnunamc/1

    /**
     * set field fadbnunamc
     * condition
     * @param value value
     * @param condition condition
     * @return FadData build
     */
    public Builder setFadbnunamc( String value, ConditionEnum condition ) {
      this.data.setFadbnunamc(value, condition);
      return this;
    }  // setFadbnunamc/2

    /**
     * set field fadadrkeyi
     * @param value value
     * @return FadData build
     */
    public Builder setFadadrkeyi( int value ) {
      this.data.setFadadrkeyi(value);
      return this;
    }  // setFadadrkeyi/1

    /**
     * set field fadadrkeyi with condition
     * @param value value
     * @param condition condition
     * @return FadData build
     */
    public Builder setFadadrkeyi( int value, ConditionEnum condition ) {
      this.data.setFadadrkeyi(value, condition);
      return this;
    }  // setFadadrkeyi/2

    /**
     * set field fadnums
     * @param value value
     * @return FadData build
     */
    public Builder setFadnums( short value ) {
      this.data.setFadnums(value);
      return this;
    }  // setFadnums/1

    /**
     * set field fadnums
     * @param value value
     * @param condition condition
     * @return FadData build
     */
    public Builder setFadnums( short value, ConditionEnum condition ) {
      this.data.setFadnums(value, condition);
      return this;
    }  // setFadnums/2

   }  // FadData/Builder/Class

/*---- Section: Instance variables -------------------------------------------*/

  private String fadbnunamc;
  private int fadadrkeyi;
  private short fadnums;

}  // public final class
