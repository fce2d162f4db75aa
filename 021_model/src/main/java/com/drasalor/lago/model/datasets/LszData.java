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
 * PostgreSQL version v6.4.1 {@link DataSet LszData}
 * persistent DB entity.<br>
 */
public final class LszData extends DataSet implements Cloneable, CMHashable {

  private static final long serialVersionUID = 1L;

  /**
   * Index of {@link #lszartkeyi lszartkeyi}. 
   */
  public static final int LSZ_LSZARTKEYI_IDX   = 0;
  /**
   * Index of {@link #lszkvtkeyi lszkvtkeyi}. 
   */
  public static final int LSZ_LSZKVTKEYI_IDX   = 1;
  /**
   * Index of {@link #lszliskeyi lszliskeyi}. 
   */
  public static final int LSZ_LSZLISKEYI_IDX   = 2;
  /**
   * Index of {@link #lszdlad lszdlad}. 
   */
  public static final int LSZ_LSZDLAD_IDX   = 3;
  /**
   * Index of {@link #lsznlbc lsznlbc}. 
   */
  public static final int LSZ_LSZNLBC_IDX   = 4;

  
  
  /** 
   * Field information for version {@link LagoDbVersionEnum#LAGO_6_4_1 LAGO_6_4_1}.<br>
   * Field Id : Field Name                 <br>
   *----------:----------------------------<br>
   *       0  : lszartkeyi                 <br>
   *       1  : lszkvtkeyi                 <br>
   *       2  : lszliskeyi                 <br>
   *       3  : lszdlad                    <br>
   *       4  : lsznlbc                    <br>
   */
  public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
     new FieldInfo(0 , 1 , 2 ,"lszartkeyi", 0 , 0)
    ,new FieldInfo(1 , 1 , 2 ,"lszkvtkeyi", 0 , 0)
    ,new FieldInfo(2 , 1 , 2 ,"lszliskeyi", 0 , 0)
    ,new FieldInfo(3 , 2 , 8 ,"lszdlad", 0 , 0)
    ,new FieldInfo(4 , 2 , 14 ,"lsznlbc", 80 , 0)
  };
  
  
  /**
   * {@link TableInfo TableInfo} for table <i>lsz</i>
   * as defined in {@link #FIELDINFO FIELDINFO} for database version {@link LagoDbVersionEnum#LAGO_6_4_1 LAGO_6_4_1}.
   */
  public static final TableInfo TABLEINFO = 
      new TableInfo("lsz", LszData.FIELDINFO, LagoDbVersionEnum.LAGO_6_4_1.value); 

  
  
  // private key list
  private static final int KEYLIST[] = {0, 1, 2};

  
  /**
   * Declaration order matches the index constants and FIELDINFO. The key fields are 0 to 2, as
   * listed in KEYLIST.
   */
  private int lszartkeyi;
  private int lszkvtkeyi;
  private int lszliskeyi;
  private Date lszdlad;
  private String lsznlbc;

  
  /**
   * Creates a dataset of persistent DB entity PostgreSQL version v6.4.1 {@link LszData LszData}.
   */
  public LszData() {
    // After clear() no field is flagged modified, so a new dataset reports no changes until a
    // setter runs.
    clear();
  }

  
  /**
   * Creates a dataset of persistent DB entity PostgreSQL version v6.4.1 {@link LszData LszData}
   * and initializes this dataset with the primary keys of {@link LszKeyObj LszKeyObj}.
   *
   * @param key primary key dataset {@link LszKeyObj}
   */
  public LszData(LszKeyObj key) {
    clear();
    // A null key fails here with a NullPointerException, after clear() has already run.
    lszartkeyi = key.getLszartkeyi();
    lszkvtkeyi = key.getLszkvtkeyi();
    lszliskeyi = key.getLszliskeyi();
    modifiedFields.clear();
    // Exactly the key fields from KEYLIST are flagged modified. The key object's own modified
    // flags and conditions are not taken over.
    for( int field : getKeyList() ) {
      modifiedFields.add(field);
    }
  }

  
  /**
   * Creates a dataset of persistent DB entity PostgreSQL version v6.4.1 {@link LszData LszData}
   * and initializes this dataset with the primary keys.
   * These fields have been flagged as modifed.
   *
   * @param lszartkeyi key field {@link #lszartkeyi lszartkeyi} to create the dataset
   * @param lszkvtkeyi key field {@link #lszkvtkeyi lszkvtkeyi} to create the dataset
   * @param lszliskeyi key field {@link #lszliskeyi lszliskeyi} to create the dataset
   */
  public LszData(int lszartkeyi, int lszkvtkeyi, int lszliskeyi) {
    clear();
    this.lszartkeyi       = lszartkeyi; 
    this.lszkvtkeyi       = lszkvtkeyi; 
    this.lszliskeyi       = lszliskeyi; 
    modifiedFields.add(LSZ_LSZARTKEYI_IDX);
    modifiedFields.add(LSZ_LSZKVTKEYI_IDX);
    modifiedFields.add(LSZ_LSZLISKEYI_IDX);
  }

  
  /**
   * Create dataset of PostgreSQL version v6.4.1 entity {@link LszData LszData} as a copy of <i>dataset</i>.
   *
   * @param dataset the dataset to be copied
   */
  public LszData(LszData dataset) {
    // No clear() is needed first, because assign overwrites all five fields and refills the three
    // tracking collections.
    assign(dataset);
  }

  
  /**
   * Return a clone of this dataset.
   *
   * @return an instance clone of this dataset.
   * @see java.lang.Object#clone()
   */
  @Override
  public LszData clone() {
    // Built through the copy constructor rather than Object.clone(). The new instance's tracking
    // collections receive the entries of this one, while the Date and String values are shared.
    return new LszData(this);
  }
  
  
  /**
   * Return number of fields of PostgreSQL version v6.4.1 table <i>lsz</i>
   * as defined by {@link #FIELDINFO FIELDINFO}.
   *
   * @return number of fields of PostgreSQL version v6.4.1 table <i>lsz</i>
   */
  public static int numLszFields()  {
    return FIELDINFO.length;
  }

  /**
   * Return field type of PostgreSQL version v6.4.1 table <i>lsz</i>
   * as defined by {@link #FIELDINFO FIELDINFO}.
   *
   * @param nIdx index of the field {@link FieldInfo FieldInfo} as defined  in 
   * class  {@link #FIELDINFO FIELDINFO}.
   * @return field type of PostgreSQL version v6.4.1 table <i>lsz</i>
   * as defined by by {@link #FIELDINFO FIELDINFO}.
   */
  public static int getLszFieldType(int nIdx)  {
    // An nIdx outside 0 to 4 throws ArrayIndexOutOfBoundsException, since no range check is made.
    return FIELDINFO[nIdx].getType();
  }

  /**
   * Returns field name as a string of PostgreSQL version v6.4.1 table <i>lsz</i>
   * as defined by {@link #FIELDINFO FIELDINFO}.
   *
   * @param nIdx index of the field {@link FieldInfo FieldInfo} as defined  in 
   * class  {@link #FIELDINFO FIELDINFO}.
   * @return field name of PostgreSQL version v6.4.1 table <i>lsz</i>
   * as defined by {@link #FIELDINFO FIELDINFO}.
   */
  public static String getLszFieldName(int nIdx)  {
    return FIELDINFO[nIdx].getField();
  }

  /**
   * Returns field flags of PostgreSQL version v6.4.1 table <i>lsz</i>
   * as defined by {@link #FIELDINFO FIELDINFO}.
   *
   * @param nIdx index of the field {@link FieldInfo FieldInfo} as defined  in 
   * class  {@link #FIELDINFO FIELDINFO}.
   * @return field flags of PostgreSQL version v6.4.1 table <i>lsz</i>
   * as defined by  {@link #FIELDINFO FIELDINFO}.
   */
  public static int getLszFieldFlags(int nIdx)  {
    return FIELDINFO[nIdx].getFlags();
  }

  /**
   * Returns field length of PostgreSQL version v6.4.1 table <i>lsz</i>
   * as defined by {@link #FIELDINFO FIELDINFO}.
   *
   * @param nIdx index of the field {@link FieldInfo FieldInfo} as defined  in 
   * class  {@link #FIELDINFO FIELDINFO}.
   * @return field length of PostgreSQL version v6.4.1 table <i>lsz</i>
   * as defined by {@link #FIELDINFO FIELDINFO}.
   */
  public static int getLszFieldLength(int nIdx)  {
    return FIELDINFO[nIdx].getLength();
  }

  
  /**
   * Returns the index for a field name to this dataset.
   *
   * @param fieldName name of the field.
   * @return index of the field in this dataset.
   * @throws IllegalArgumentException in case of an invalid field name.
   */
  public static int findLszField(String fieldName) {
    // -1 marks an unknown name, and this method turns it into an exception instead of passing -1
    // on.
    int index = com.drasalor.common.tools.dataset.DataSet.indexOf(LszData.class,
        fieldName);
    if( index != -1) {
      return index;
    }
    else {
      throw new IllegalArgumentException(
          "Illegal field name: " + fieldName);
    }
  }

  
  /**
   * Returns the number of fields of this dataset.
   */
  public int numFields() {
    return FIELDINFO.length;
  }
  
  
  /**
   * Returns field type of this dataset
   * as defined by {@link #FIELDINFO FIELDINFO}.
   *
   * @param nIdx index of the field to be determined
   * @return field type of this dataset.
   */
  @Override
  public int getFieldType(int nIdx)  {
    return FIELDINFO[nIdx].getType();  
  }
  
  
  /**
   * Returns field name as a string of PostgreSQL version v6.4.1 table <i>lsz</i>
   * as defined by {@link #FIELDINFO FIELDINFO}.
   *
   * @param nIdx index of the field {@link FieldInfo FieldInfo} as defined  in 
   * class  {@link #FIELDINFO FIELDINFO}.
   * @return field name of PostgreSQL version v6.4.1 table <i>lsz</i>
   * as defined by {@link #FIELDINFO FIELDINFO}.
   */
  public String getFieldName(int nIdx)  {
    return FIELDINFO[nIdx].getField();
  }
  
  
  /**
   * Returns field flags of PostgreSQL version v6.4.1 table <i>lsz</i>
   * as defined by {@link #FIELDINFO FIELDINFO}.
   *
   * @param nIdx index of the field {@link FieldInfo FieldInfo} as defined  in 
   * class  {@link #FIELDINFO FIELDINFO}.
   * @return field flags of PostgreSQL version v6.4.1 table <i>lsz</i>
   * as defined by  {@link #FIELDINFO FIELDINFO}.
   */
  public int getFieldFlags(int nIdx)  {
    return FIELDINFO[nIdx].getFlags();
  }

  /**
   * Returns field length of PostgreSQL version v6.4.1 table <i>lsz</i>
   * as defined by {@link #FIELDINFO FIELDINFO}.
   *
   * @param nIdx index of the field {@link FieldInfo FieldInfo} as defined  in 
   * class  {@link #FIELDINFO FIELDINFO}.
   * @return field length of PostgreSQL version v6.4.1 table <i>lsz</i>
   * as defined by {@link #FIELDINFO FIELDINFO}.
   */
  public int getFieldLen(int nIdx)  {
    return FIELDINFO[nIdx].getLength();
  }
  
  
  /**
   * Creates a new dataset of persistent DB entity PostgreSQL version v6.4.1 {@link LszData LszData}.
   *
   * @return a new dataset of persistent DB entity PostgreSQL version v6.4.1 {@link LszData LszData}.
   */
  @Override
  public LszData createDataSet() {
    return new LszData();
  }

  
  /**
   * Return table name of versioned table <i>lsz</i>.
   * as defined by {@link #FIELDINFO FIELDINFO} for database version {@link LagoDbVersionEnum#LAGO_6_4_1 LAGO_6_4_1}.
   *
   * @return table name of versioned table <i>lsz</i>
   */
  public String getTabName() {
    return TABLEINFO.getTable();
  }

  
  /**
   * Returns an array with all {@link FieldInfo field informations} of all
   * fields  in this persistent DB entity table. 
   *
   * @return the field informations
   */
  public FieldInfo[] getFieldInfoArr() {
    return FIELDINFO;
  }

  
  /**
   * Returns the {@link TableInfo TableInfo} of the DB persistent DB entity table.
   *
   * @return table  informations ({@link TableInfo TableInfo}
   */
  public TableInfo getTableInfo() {
    return TABLEINFO;
  }


  /**
   * Returns the {@link TableRefInfo TableRefInfo} of this dataset.
   *
   * @return table reference info  of this dataset
   */
  public TableRefInfo[] getTableRefInfo() {
    // There are three references, one per key field. Each maps field 0 of the referenced table
    // onto one key column of lsz.
    return LszDataRef.TABLEREFINFO;
  }
  
  
  /**
   * Assign <i>value</i> to this object. Before the assignment, all current
   * settings (including values) will be removed.
   *
   * @param value value to be assigned.
   */
  public void assign(AbstractDataSet value) {

    SafeGuard.notNull(value, "DataSet to assign missing");

    if (value instanceof LszData) {
      LszData dataset = (LszData) value;

      lszartkeyi       = dataset.lszartkeyi; 
      lszkvtkeyi       = dataset.lszkvtkeyi; 
      lszliskeyi       = dataset.lszliskeyi; 
      // The Date and String are copied by reference, so a copy and its source share one Date
      // object. Mutating it through either getter is seen by both.
      lszdlad          = dataset.lszdlad;
      lsznlbc          = dataset.lsznlbc; 
      
      modifiedFields.clear();
      // A null collection from the source counts as empty, leaving this dataset's collection
      // cleared.
      if( dataset.getModifiedFields() != null ) {
        modifiedFields.addAll(dataset.getModifiedFields());
      }

      fieldConditions.clear();
      if( dataset.getFieldConditions() != null ) {
        fieldConditions.putAll(dataset.getFieldConditions());
      }

      notBindableFields.clear();
      if( dataset.getNotBindableFields() != null ) {
        notBindableFields.addAll(dataset.getNotBindableFields());
        
      }
      return ;
    }
    // Reached for every other dataset type, LszKeyObj included. The fields and flags of this
    // dataset are then left as they were.
    throw new IllegalArgumentException("Expected LszData");
  }

  
  /**
   * Resets all field and all related information in this dataset. 
   */
  public void clear() {
    // Only the modified-field flags are reset here. fieldConditions and notBindableFields keep
    // their entries, so a condition set before clear() still applies afterwards.
    modifiedFields.clear();
    
    lszartkeyi       = 0;
    lszkvtkeyi       = 0;
    lszliskeyi       = 0;
    // Each dataset gets its own Date built from the default's time value, so changing one
    // dataset's lszdlad object never touches the default or another cleared dataset.
    lszdlad          = new Date(CMDate.getDefaultDate().getTime());
    // The empty string keeps the getter from returning null, matching the setters, which reject
    // null.
    lsznlbc          = "";
  }

  
  @Override
  public boolean equals(final Object value) {
    if (this == value) {
      return true;
    }
    if (value instanceof LszData) {
      final LszData other = (LszData) value;
      // All five field values are compared, but none of the modified flags, conditions or
      // not-bindable fields. Two datasets with equal values are equal however they were filled.
      return lszartkeyi       == other.lszartkeyi       
          && lszkvtkeyi       == other.lszkvtkeyi       
          && lszliskeyi       == other.lszliskeyi       
          &&  Objects.equals(lszdlad         ,  other.lszdlad         )
          &&  Objects.equals(lsznlbc         ,  other.lsznlbc         )
      ;
    } else {
      return false;
    }
  }

  
  /**
   * Size augmentation hashcode.
   *
   * @param hashCode original hash code.
   * @return smeared hash code.
   */
  private final int smear(int hashCode) {
    // Folds high bits into low ones. Any value below 16 comes back unchanged, since every shift of
    // it is zero.
    hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
    return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
  }

  
  /**
   * Get a hash code of this dataset as the base for unique key/index hashmaps or collections.
   *
   * @return hash code of this dataset.
   */
  @Override
  public int hashCode() {
    // Key fields are packed at bit offsets 0, 10 and 21; for example, keys 1, 2 and 3 give 1 ^
    // 2048 ^ 6291456 = 6293505. A lszartkeyi of 1024 or more overlaps lszkvtkeyi's bits, and only
    // the low 11 bits of lszliskeyi survive the shift. Only the keys take part, so datasets that
    // are equal also hash equal.
    int rh =
      ((lszartkeyi       ) ^ (lszkvtkeyi       << 10) ^ (lszliskeyi       << 21));
    return smear(rh);
  }

  /**
   * Get CM hash code of this dataset as defined by {@link CMHashable CMHashable}.
   *
   * @see com.drasalor.common.tools.types.CMHashable#getCMHash()
   * @return CM hash code of this dataset as defined by {@link CMHashable CMHashable}.
   */
  public int getCMHash() {
    // Only lszartkeyi takes part, so datasets that differ only in lszkvtkeyi or lszliskeyi share
    // one CM hash.
    int rh=lszartkeyi;
    return rh;
  }

  
  
  /**
   * Returns a field of long type.
   *
   * @param nIdx index of the field 
   * @return field identified by index <i>nIdx</i>
   */
  @Override
  public int getLongField(final int nIdx) {
    // Only the three key fields are int typed. Indices 3 and 4 throw as a type mismatch, as does
    // anything outside 0 to 4.
    switch (nIdx) {
        case LSZ_LSZARTKEYI_IDX:
            return lszartkeyi;
        case LSZ_LSZKVTKEYI_IDX:
          return lszkvtkeyi;
        case LSZ_LSZLISKEYI_IDX:
          return lszliskeyi;
  
      default:
          throw new IllegalArgumentException(
                  ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
  }

  
  /**
   * Sets a long field to value <i>value</i>.
   *
   * @param nIdx index of the field 
   * @param value new value which should be set to the field 
   * @throws IllegalArgumentException in case of illegal values
   */
  @Override
  public void setLongField(final int nIdx, final int value) {
    // The writeable check runs before the index check, so a read-only dataset fails even for an
    // invalid index.
    assertIsWriteable();

    switch (nIdx) {
        case LSZ_LSZARTKEYI_IDX:
          lszartkeyi =  value;
          break;
         case LSZ_LSZKVTKEYI_IDX:
           lszkvtkeyi =  value;
           break;
         case LSZ_LSZLISKEYI_IDX:
           lszliskeyi =  value;
           break;
  
      default:
          throw new IllegalArgumentException(
                  ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
      // Reached only for a valid key index, since the default branch throws first. A failed call
      // leaves the flags unchanged.
      modifiedFields.add(nIdx);
  }

  
  /**
   * Return field of string type.
   *
   * @param  nIdx index of the field 
   * @return field identified by index <i>nIdx</i>
   */
    @Override
  public String getStringField(final int nIdx) {
      switch (nIdx) {
        case LSZ_LSZNLBC_IDX:
          return lsznlbc;
  
      default:
          throw new IllegalArgumentException(
                  ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
  }

  
  /**
   * Sets a field of string type to value <i>value</i>.
   *
   * @param  nIdx index of the field 
   * @param  value new value which should be set to the field 
   */
  @Override
  public void setStringField(final int nIdx, final String value) {
    assertIsWriteable();
    // Null is rejected before the index is checked, so a null value with a wrong index reports the
    // null.
    SafeGuard.notNull(value, "Set method called with null value");

    switch (nIdx) {
         case LSZ_LSZNLBC_IDX:
           lsznlbc = value;
           modifiedFields.add(nIdx);
           break;
  
         default:
            throw new IllegalArgumentException(
                    ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
  }
  

  
  /**
   * Return field of {@link Date date /time} type.
   *
   * @param nIdx index of the field 
   * @return field identified by index <i>nIdx</i>
   */
  @Override
  public Date getDateTimeField(final int nIdx) {
    switch (nIdx) {
        case LSZ_LSZDLAD_IDX:
          // Returns the stored Date itself, not a copy. Changing it changes this dataset without
          // flagging the field as modified.
          return lszdlad;
  
       default:
          throw new IllegalArgumentException(
                  ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
  }

  
  /**
   * Sets a field of {@link Date date /time} type to value <i>value</i>.
   *
   * @param nIdx index of the field 
   * @param value new value which should be set to the field 
   */
  @Override
  public void setDateTimeField(final int nIdx, final Date value) {
    assertIsWriteable();
    SafeGuard.notNull(value, "Set method called with null value");

    switch (nIdx) {
        case LSZ_LSZDLAD_IDX:
          lszdlad = value;
          modifiedFields.add(nIdx);
          break;
  
      default:
          throw new IllegalArgumentException(
                  ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
  }

  

  /**
   * Return field of numeric type.
   *
   * @param nIdx index of the field 
   * @return field identified by index <i>nIdx</i>
   */
  public int getNumericField(final int nIdx) {
      // Same mapping as getLongField, since only the key fields are numeric.
      switch (nIdx) {
          case LSZ_LSZARTKEYI_IDX:
              return lszartkeyi;
           case LSZ_LSZKVTKEYI_IDX:
             return lszkvtkeyi;
           case LSZ_LSZLISKEYI_IDX:
             return lszliskeyi;
  
        default:
            throw new IllegalArgumentException(
                    ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
  }

  
  /**
   * Creates a {@link LszKeyObj LszKeyObj}  key obj and initializes it with the key field values of this dataset.
   *
   * @return the created {@link LszKeyObj LszKeyObj}
   */
  @Override
  public LszKeyObj createKeyObj() {
    // The new key object has all three key fields flagged modified, whatever this dataset's flags
    // are.
    return new LszKeyObj(lszartkeyi, lszkvtkeyi, lszliskeyi);
  }

  
  /**
   * Returns the key list for postgres version postgres version v6.4.1.
   * @return the index list of the primary key fiels as defined by the DB-table primary key attributes.
   */
  public int[] getKeyList() {
    // Returns the shared static array, so writing into it would change the key list of every
    // instance.
    return KEYLIST;
  }

  
  /**
   * Sets value of {@link #lszartkeyi Keyfield lszartkeyi} to parameter <i>value</i>.
   *
   * @param value Keyfield <i> lszartkeyi</i> of postgres version v6.4.1 table <i>lsz</i>
   */
  public void setLszartkeyi(int value) {
    assertIsWriteable();
    this.lszartkeyi=value;
    modifiedFields.add(LSZ_LSZARTKEYI_IDX);
  }
 
  /**
  * Returns field value of {@link #lszartkeyi Keyfield lszartkeyi}.
  *
  * @return Keyfield   <i> lszartkeyi</i> of postgres version v6.4.1 table <i>lsz</i>
  */
  public int getLszartkeyi() {
    return lszartkeyi;
  }

  /**
   * Sets condition of {@link #lszartkeyi Keyfield lszartkeyi}.
   *
   * @param value Keyfield <i> lszartkeyi</i> of postgres version v6.4.1 table <i>lsz</i>
   * @param condition check condition must be one of the values defined in condition enum {@link ConditionEnum ConditionEnum}
   */
  public void setLszartkeyi (int value, ConditionEnum condition) {
    setLszartkeyi (value);
    // The condition is stored only after the value setter succeeds, and it replaces any earlier
    // condition for this field. A later call of the plain setter keeps the condition.
    fieldConditions.put(LSZ_LSZARTKEYI_IDX, condition);
  }
 
  /**
   * Sets value of {@link #lszkvtkeyi Keyfield lszkvtkeyi} to parameter <i>value</i>.
   *
   * @param value Keyfield <i> lszkvtkeyi</i> of postgres version v6.4.1 table <i>lsz</i>
   */
  public void setLszkvtkeyi(int value) {
    assertIsWriteable();
    this.lszkvtkeyi=value;
    modifiedFields.add(LSZ_LSZKVTKEYI_IDX);
  }
 
  /**
  * Returns field value of {@link #lszkvtkeyi Keyfield lszkvtkeyi}.
  *
  * @return Keyfield   <i> lszkvtkeyi</i> of postgres version v6.4.1 table <i>lsz</i>
  */
  public int getLszkvtkeyi() {
    return lszkvtkeyi;
  }

  /**
   * Sets condition of {@link #lszkvtkeyi Keyfield lszkvtkeyi}.
   *
   * @param value Keyfield <i> lszkvtkeyi</i> of postgres version v6.4.1 table <i>lsz</i>
   * @param condition check condition must be one of the values defined in condition enum {@link ConditionEnum ConditionEnum}
   */
  public void setLszkvtkeyi (int value, ConditionEnum condition) {
    setLszkvtkeyi (value);
    fieldConditions.put(LSZ_LSZKVTKEYI_IDX, condition);
  }
 
  /**
   * Sets value of {@link #lszliskeyi Keyfield lszliskeyi} to parameter <i>value</i>.
   *
   * @param value Keyfield <i> lszliskeyi</i> of postgres version v6.4.1 table <i>lsz</i>
   */
  public void setLszliskeyi(int value) {
    assertIsWriteable();
    this.lszliskeyi=value;
    modifiedFields.add(LSZ_LSZLISKEYI_IDX);
  }
 
  /**
  * Returns field value of {@link #lszliskeyi Keyfield lszliskeyi}.
  *
  * @return Keyfield   <i> lszliskeyi</i> of postgres version v6.4.1 table <i>lsz</i>
  */
  public int getLszliskeyi() {
    return lszliskeyi;
  }

  /**
   * Sets condition of {@link #lszliskeyi Keyfield lszliskeyi}.
   *
   * @param value Keyfield <i> lszliskeyi</i> of postgres version v6.4.1 table <i>lsz</i>
   * @param condition check condition must be one of the values defined in condition enum {@link ConditionEnum ConditionEnum}
   */
  public void setLszliskeyi (int value, ConditionEnum condition) {
    setLszliskeyi (value);
    fieldConditions.put(LSZ_LSZLISKEYI_IDX, condition);
  }
 
  /**
   * Sets value of {@link #lszdlad lszdlad} to parameter <i>value</i>.
   *
   * @param value Field <i> lszdlad</i> of postgres version v6.4.1 table <i>lsz</i>
   */
  public void setLszdlad(Date value) {
    // Null is rejected before the writeable check, so a null value on a read-only dataset reports
    // the null.
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
      this.lszdlad=value;
      modifiedFields.add(LSZ_LSZDLAD_IDX);
  }
  
  /**
  * Returns field value of {@link #lszdlad lszdlad}.
  *
  * @return Field   <i> lszdlad</i> of postgres version v6.4.1 table <i>lsz</i>
  */
  public Date getLszdlad() {
    return lszdlad;
  }

  /**
   * Sets condition of {@link #lszdlad lszdlad}.
   *
   * @param value Field <i> lszdlad</i> of postgres version v6.4.1 table <i>lsz</i>
   * @param condition check condition must be one of the values defined in condition enum {@link ConditionEnum ConditionEnum}
   */
  public void setLszdlad (Date value, ConditionEnum condition) {
    setLszdlad (value);
    fieldConditions.put(LSZ_LSZDLAD_IDX, condition);
  }
 
  /**
   * Sets value of {@link #lsznlbc lsznlbc} to parameter <i>value</i>.
   *
   * @param value Field <i> lsznlbc</i> of postgres version v6.4.1 table <i>lsz</i>
   */
  public void setLsznlbc(String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
      this.lsznlbc=value;
      modifiedFields.add(LSZ_LSZNLBC_IDX);
  }
  
  /**
  * Returns field value of {@link #lsznlbc lsznlbc}.
  *
  * @return Field   <i> lsznlbc</i> of postgres version v6.4.1 table <i>lsz</i>
  */
  public String getLsznlbc() {
    return lsznlbc;
  }

  /**
   * Sets condition of {@link #lsznlbc lsznlbc}.
   *
   * @param value Field <i> lsznlbc</i> of postgres version v6.4.1 table <i>lsz</i>
   * @param condition check condition must be one of the values defined in condition enum {@link ConditionEnum ConditionEnum}
   */
  public void setLsznlbc (String value, ConditionEnum condition) {
    setLsznlbc (value);
    fieldConditions.put(LSZ_LSZNLBC_IDX, condition);
  }
  
  
  /**
   * Builder for {@link LszData LszData}.
   */
  public static final class Builder {
    private final LszData data;

    /**
     * Default constructor.
     */
    public Builder() {
      data = new LszData();
    }

    /**
     * Create a Builder, containing a copy of the specified record.
     *
     * @param data copied data
     */
    public Builder(final LszData data) {
      // The supplied dataset is cloned, so builder calls never change the caller's instance.
      this.data = data.clone();
    }

    /**
     * Builds the entity.
     *
     * @return built entity.
     */
    public LszData build() {
      // Each build returns a fresh clone, so the builder can still be changed or reused without
      // affecting objects already built.
      return data.clone();
    }





  /**
   * Sets value of {@link #lszartkeyi lszartkeyi} to parameter <i>value</i>.
   *
   * @param value Field <i> lszartkeyi</i> of postgres version v6.4.1 table <i>lsz</i>
   * @return builder for chaining.
   */
	public Builder setLszartkeyi(int value) {
	  // The dataset's own rules apply: every setter checks writeability, and lszdlad and lsznlbc
	  // reject null.
	  data.setLszartkeyi(value);
    return this;
  }

  /**
   * Sets condition of {@link #lszartkeyi lszartkeyi}.
   *
   * @param value Field <i> lszartkeyi</i> of postgres version v6.4.1 table <i>lsz</i>
   * @param condition check condition must be one of the values defined in condition enum {@link ConditionEnum ConditionEnum}
   * @return builder for chaining.
   */
	public Builder setLszartkeyi (int value, ConditionEnum condition) {
	  data.setLszartkeyi (value, condition);
    return this;
  }
   



  /**
   * Sets value of {@link #lszkvtkeyi lszkvtkeyi} to parameter <i>value</i>.
   *
   * @param value Field <i> lszkvtkeyi</i> of postgres version v6.4.1 table <i>lsz</i>
   * @return builder for chaining.
   */
	public Builder setLszkvtkeyi(int value) {
	  data.setLszkvtkeyi(value);
    return this;
  }

  /**
   * Sets condition of {@link #lszkvtkeyi lszkvtkeyi}.
   *
   * @param value Field <i> lszkvtkeyi</i> of postgres version v6.4.1 table <i>lsz</i>
   * @param condition check condition must be one of the values defined in condition enum {@link ConditionEnum ConditionEnum}
   * @return builder for chaining.
   */
	public Builder setLszkvtkeyi (int value, ConditionEnum condition) {
	  data.setLszkvtkeyi (value, condition);
    return this;
  }
   



  /**
   * Sets value of {@link #lszliskeyi lszliskeyi} to parameter <i>value</i>.
   *
   * @param value Field <i> lszliskeyi</i> of postgres version v6.4.1 table <i>lsz</i>
   * @return builder for chaining.
   */
	public Builder setLszliskeyi(int value) {
	  data.setLszliskeyi(value);
    return this;
  }

  /**
   * Sets condition of {@link #lszliskeyi lszliskeyi}.
   *
   * @param value Field <i> lszliskeyi</i> of postgres version v6.4.1 table <i>lsz</i>
   * @param condition check condition must be one of the values defined in condition enum {@link ConditionEnum ConditionEnum}
   * @return builder for chaining.
   */
	public Builder setLszliskeyi (int value, ConditionEnum condition) {
	  data.setLszliskeyi (value, condition);
    return this;
  }
   



  /**
   * Sets value of {@link #lszdlad lszdlad} to parameter <i>value</i>.
   *
   * @param value Field <i> lszdlad</i> of postgres version v6.4.1 table <i>lsz</i>
   * @return builder for chaining.
   */
	public Builder setLszdlad(Date value) {
	  data.setLszdlad(value);
    return this;
  }

  /**
   * Sets condition of {@link #lszdlad lszdlad}.
   *
   * @param value Field <i> lszdlad</i> of postgres version v6.4.1 table <i>lsz</i>
   * @param condition check condition must be one of the values defined in condition enum {@link ConditionEnum ConditionEnum}
   * @return builder for chaining.
   */
	public Builder setLszdlad (Date value, ConditionEnum condition) {
	  data.setLszdlad (value, condition);
    return this;
  }
   



  /**
   * Sets value of {@link #lsznlbc lsznlbc} to parameter <i>value</i>.
   *
   * @param value Field <i> lsznlbc</i> of postgres version v6.4.1 table <i>lsz</i>
   * @return builder for chaining.
   */
	public Builder setLsznlbc(String value) {
	  data.setLsznlbc(value);
    return this;
  }

  /**
   * Sets condition of {@link #lsznlbc lsznlbc}.
   *
   * @param value Field <i> lsznlbc</i> of postgres version v6.4.1 table <i>lsz</i>
   * @param condition check condition must be one of the values defined in condition enum {@link ConditionEnum ConditionEnum}
   * @return builder for chaining.
   */
	public Builder setLsznlbc (String value, ConditionEnum condition) {
	  data.setLsznlbc (value, condition);
    return this;
  }
   

  
  }
}
