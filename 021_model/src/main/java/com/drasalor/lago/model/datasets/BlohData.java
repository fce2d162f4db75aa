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

import java.util.Arrays;
import java.util.Date;
import java.util.Objects;

/**
 * DataSet definition for the DB table 'BLOH'
 * 
 */
public final class BlohData extends DataSet implements Cloneable, CMHashable {
  private static final long serialVersionUID = 1L;

  /**
   * These indexes also appear as bare case labels in the typed getters and setters, and as the
   * literal 0 in the key constructor. Renumbering here means editing those as well.
   */
  public static final int BLOH_BLOHLOGKEYI_IDX = 0; // blohlogkeyi
  public static final int BLOH_BLOHACCS_IDX = 1; // blohaccs
  public static final int BLOH_BLOHATSD_IDX = 2; // blohatsd
  public static final int BLOH_BLOHAINC_IDX = 3; // blohainc
  public static final int BLOH_BLOHOBJKEYI_IDX = 4; // blohobjkeyi
  public static final int BLOH_BLOHTYPS_IDX = 5; // blohtyps
  public static final int BLOH_BLOHKAVKEYI_IDX = 6; // blohkavkeyi
  public static final int BLOH_BLOHVNRS_IDX = 7; // blohvnrs
  public static final int BLOH_BLOHBLOB_IDX = 8; // blohblob

  /**
   * Each entry's position in this array must equal its first argument and its *_IDX constant.
   * Index lookups use FIELDINFO[nIdx] directly, and the switch statements below use the same
   * numbers as literals.
   */
  public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
                            new FieldInfo(BLOH_BLOHLOGKEYI_IDX, 1, 2, "blohlogkeyi", 0, LagoDbVersionEnum.LAGO_5_22_0.value),
                            new FieldInfo(BLOH_BLOHACCS_IDX, 0, 1, "blohaccs", 0, 0),
                            new FieldInfo(BLOH_BLOHATSD_IDX, 0, 8, "blohatsd", 0, 0),
                            new FieldInfo(BLOH_BLOHAINC_IDX, 2, 14, "blohainc", 2000, 0),
                            new FieldInfo(BLOH_BLOHOBJKEYI_IDX, 8, 2, "blohobjkeyi", 0, 0),
                            new FieldInfo(BLOH_BLOHTYPS_IDX, 8, 1, "blohtyps", 0, 0),
                            new FieldInfo(BLOH_BLOHKAVKEYI_IDX, 8, 2, "blohkavkeyi", 0, 0),
                            new FieldInfo(BLOH_BLOHVNRS_IDX, 0, 1, "blohvnrs", 0, 0),
                            new FieldInfo(BLOH_BLOHBLOB_IDX, 2, 9, "blohblob", 0, 0),
  };

  public static final TableInfo TABLEINFO = new TableInfo("bloh", FIELDINFO, 0);

  /**
   * Only blohlogkeyi forms the key. The key constructor marks exactly these indexes as modified,
   * and createKeyObj copies only this field.
   */
  private static final int[] KEYLIST = {
                                      BLOH_BLOHLOGKEYI_IDX,
  };

  // Fields
  private int blohlogkeyi;
  private short blohaccs;
  private Date blohatsd;
  private String blohainc;
  private int blohobjkeyi;
  private short blohtyps;
  private int blohkavkeyi;
  private short blohvnrs;
  private byte[] blohblob;


  /**
   * Creates a new empty dataset object
   */
  public BlohData() {
    super();
    clear();
  }

  /**
   * Creates a new dataset object from a key object
   * 
   * @param key the key object
   */
  public BlohData(final BlohKeyObj key) {
    super();
    clear();

    // A null key object throws NullPointerException here.
    this.blohlogkeyi = key.getBlohlogkeyi();

    /* reset modify flags, only the key fields stay marked as modified */
    this.modifiedFields.clear();

    // After this loop, only the key fields count as modified, so a freshly built object from a key
    // object carries no non-key changes.
    for (final int fld : getKeyList()) {
      this.modifiedFields.add(fld);
    }
  }

  /**
   * Creates a new dataset object from a key value
   * 
   * @param blohlogkeyi blohlogkeyi
   */
  public BlohData(final int blohlogkeyi) {
    super();
    clear();
    // The literal 0 used below is BLOH_BLOHLOGKEYI_IDX.
    this.blohlogkeyi = blohlogkeyi;

    /* mark the key field as modified */
    modifiedFields.add(0);
  }

  /**
   * Creates a new dataset object with the copy of the value of
   * the passed object.
   *
   * @param value DataSet to use for copy
   */
  public BlohData(final BlohData value)
  {
    super();
    // No clear() runs first. assign overwrites every field and all three metadata collections, so
    // the new object carries the source's modified flags and filter conditions.
    assign(value);
  }

  /**
   * Creates a copy of this object and returns it to the caller.
   *
   * @see java.lang.Object#clone()
   */
  @Override
  public BlohData clone() {
    // Built on the copy constructor rather than Object.clone. The blob array is copied, but the
    // Date and String references are shared, so changing the Date returned by getBlohatsd() also
    // changes every clone.
    return new BlohData(this);
  }

  /**
   * Static function, which returns the number of fields
   * 
   * @return the number of fields of this DataSet
   */
  public static int numBlohFields() {
    return FIELDINFO.length;
  }

  /**
   * Static function, which returns the type of a given field 
   * index.
   * 
   * @param nIdx field index to get type of
   * @return type of field
   */
  public static int getBlohFieldType(final int nIdx) {
    // nIdx outside 0..8 throws ArrayIndexOutOfBoundsException. This applies to all the
    // FIELDINFO[nIdx] lookups in this class.
    return FIELDINFO[nIdx].getType();
  }

  /**
   * Static function, which returns the name of a given field index.
   * @param nIdx field index to get name of
   * @return name of field
   */
  public static String getBlohFieldName(final int nIdx) {
    return FIELDINFO[nIdx].getField();
  }

  /**
   * Static function, which returns the flags of a given field index.
   * @param nIdx field index to get flags of
   * @return name of flags
   */
  public static int getBlohFieldFlags(final int nIdx) {
    return FIELDINFO[nIdx].getFlags();
  }

  /**
   * Static function, which returns the length of a given field index.
   * @param nIdx field index to get length of
   * @return length of field
   */
  public static int getBlohFieldLength(final int nIdx) {
    return FIELDINFO[nIdx].getLength();
  }

  /**
   * Static function, which find the index of a given field name.
   * @param fieldName field name to check
   * @return field index
   */
  public static int findBlohField(final String fieldName) {
    // indexOf signals an unknown name with -1. That is turned into an exception, so callers never
    // receive -1.
    final int idx = indexOf(BlohData.class, fieldName);

    if (idx != -1) {
      return idx;
    } else {
      throw new IllegalArgumentException("Illegal field name: " + fieldName);
    }
  }

  /**
   * returns number of fields
   * 
   * @return number of fields
   */
  @Override
  public int numFields() {
    return FIELDINFO.length; 
  }

  /**
   * returns type of field
   *
   * @param      nIdx field index
   * @return field type
   */
  @Override
  public int getFieldType(final int nIdx) { 
    return FIELDINFO[nIdx].getType(); 
  }

  /**
   * returns name of field
   *
   * @param      nIdx field index
   * @return   name of field
   */
  @Override
  public String getFieldName(final int nIdx) { 
    return FIELDINFO[nIdx].getField(); 
  }

  /**
   * returns flags of field
   *
   * @param nIdx  field index
   * @return      flags of field
   */
  @Override
  public int getFieldFlags(final int nIdx) { 
    return FIELDINFO[nIdx].getFlags(); 
  }

  /**
   * returns fieldlength of field
   * 
   * @param nIdx field index
   * @return      length of field
   */
  @Override
  public int getFieldLen(final int nIdx) { 
    return FIELDINFO[nIdx].getLength(); 
  }

  /**
  * Factory method. Creates a new empty object.
  *
  */
  @Override
  public BlohData createDataSet()
  {
    return new BlohData();
  }


  /**
   * returns the name of the table the dataset is connected to
   * 
   * @return the database table name
   */
  @Override
  public String getTabName() {
    return TABLEINFO.getTable();
  }

  /**
   * returns array of field definitions
   * 
   * @return the FieldInfo objects for the dataset
   */
  @Override
  public FieldInfo[] getFieldInfoArr() {
    return FIELDINFO;
  }

  /**
   * returns the table information for this dataset
   * 
   * @return the table information for the dataset
   */
  @Override
  public TableInfo getTableInfo() {
    return TABLEINFO;
  }

  /**
   * returns information about joins to other tables
   * 
   * @return the table relations
   */
  @Override
  public TableRefInfo[] getTableRefInfo() {
    return BlohDataRef.TABLEREFINFO;
  }

  /**
   * copy content of passed DataSet into this DataSet.
   * 
   * @param value source DataSet
   */
  @Override
  public void assign(final AbstractDataSet value)
  {
    SafeGuard.notNull(value, "DataSet to assign missing");
  
    if (value instanceof BlohData) {
      final BlohData tmp = (BlohData) value;
      blohlogkeyi = tmp.blohlogkeyi;
      blohaccs = tmp.blohaccs;
      blohatsd = tmp.blohatsd;
      blohainc = tmp.blohainc;
      blohobjkeyi = tmp.blohobjkeyi;
      blohtyps = tmp.blohtyps;
      blohkavkeyi = tmp.blohkavkeyi;
      blohvnrs = tmp.blohvnrs;
      // Copies the array so the two datasets never share blob bytes. The blob setters reject null,
      // and that keeps tmp.blohblob.length safe here.
      blohblob = Arrays.copyOf(tmp.blohblob, tmp.blohblob.length);
      // Modified flags, filter conditions and not-bindable fields are replaced by the source's,
      // not merged. A null collection on the source leaves the target's set empty.
      modifiedFields.clear();
      if (tmp.getModifiedFields() != null) {
        modifiedFields.addAll(tmp.getModifiedFields());
      }
      fieldConditions.clear();
      if (tmp.getFieldConditions() != null) {
        fieldConditions.putAll(tmp.getFieldConditions());
      }
      notBindableFields.clear();
      if (tmp.getNotBindableFields() != null) {
	notBindableFields.addAll(tmp.getNotBindableFields());
      }
    } else {
      // Any other dataset type is rejected, BlohKeyObj included, even though it carries the same
      // key.
      throw new IllegalArgumentException("Expected BlohData");
    }

  }


  /**
   * clear all fields.
   */
  @Override
  public void clear() {

    // Only modifiedFields is reset here. fieldConditions and notBindableFields keep their entries
    // through clear().
    modifiedFields.clear();
    blohlogkeyi = 0;
    blohaccs = 0;
    // A fresh Date is built from the default's time, so later changes to this field's Date object
    // cannot touch the default.
    blohatsd = new Date(CMDate.getDefaultDate().getTime());
    blohainc = "";  // default empty string;
    blohobjkeyi = 0;
    blohtyps = 0;
    blohkavkeyi = 0;
    blohvnrs = 0;
    // Assigned by reference without a copy. The blob setters replace the array instead of writing
    // into it.
    blohblob = emptyBlob;
  }

  /**
   * compare object with this object.
   * 
   * @param value object for comparizon
   * @return true, if value is equal to this object
   */
  @Override
  public boolean equals(final Object value) {
    if (this == value) return(true);

    if (value instanceof BlohData) {
      final BlohData tmp = (BlohData) value;
      return(
						(blohlogkeyi == tmp.blohlogkeyi)
						&&
						(blohaccs == tmp.blohaccs)
						&&
						Objects.equals(blohatsd, tmp.blohatsd)
						&&
						Objects.equals(blohainc, tmp.blohainc)
						&&
						(blohobjkeyi == tmp.blohobjkeyi)
						&&
						(blohtyps == tmp.blohtyps)
						&&
						(blohkavkeyi == tmp.blohkavkeyi)
						&&
						(blohvnrs == tmp.blohvnrs)
						&&
						Arrays.equals(blohblob, tmp.blohblob)
					);
    }
    else return(false);
  }

 /**
  * Spreads the higher bits of the key into the lower ones, which buckets use, with unsigned shifts
  * so negative keys are not sign-extended. Worked example: 0x100000 becomes 0x100101 after the
  * first step and 0x112113 after the second. 0 stays 0.
  */
 private final int smear(final int hashCode) {
     /**
      * This function ensures that hashCodes that differ only by
      * constant multiples at each bit position have a bounded
      * number of collisions (approximately 8 at default load factor).
      */
    int h = hashCode;
    h ^= (h >>> 20) ^ (h >>> 12);

    return(h ^ (h >>> 7) ^ (h >>> 4));
  }

  /**
   * returns hashCode of object.
   * 
   * @return hashcode of object
   */
  @Override
  public int hashCode() {
    // Only the key goes into the hash, while equals compares all nine fields. Equal objects
    // therefore share a key and a hash, but datasets with the same key and different values also
    // collide.
    return(smear(blohlogkeyi));
  }

  /**
   * get the Hash from this DataSet, here the primary key.
   */
  @Override
  public int getCMHash() {
    // Returns the raw key without smear, so for most keys it differs from hashCode(). For example,
    // key 0x100000 gives 0x100000 here and 0x112113 there.
    return(blohlogkeyi);
  }

  /**
   * get value of field[nIdx] as Java short
   * 
   * @param nIdx field index
   * @return the value of the field as short
   */
  @Override
  public short getShortField(final int nIdx) {
    final short result;
    switch (nIdx) {
      case 1: result = blohaccs;
        break;
      case 5: result = blohtyps;
        break;
      case 7: result = blohvnrs;
        break;
      default:
        // An index of another type, such as the int field 0, is rejected just like an unknown
        // index.
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    return (result);
  }

  /**
   * set value of field[nIdx] from Java short
   * 
   * @param nIdx field index
   * @param value Java short to assign
   */
  @Override
  public void setShortField(final int nIdx, final short value) {
    // The write check comes before any change. The index is marked modified only after the switch
    // succeeds, so a rejected index leaves both value and flags unchanged.
    assertIsWriteable();
    switch (nIdx) {
      case 1:blohaccs=value; break;
      case 5:blohtyps=value; break;
      case 7:blohvnrs=value; break;

      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    modifiedFields.add(nIdx);
  }

  /**
   * get value of field[nIdx] as Java Integer
   * 
   * @param nIdx field index
   * @return the value of the field as Integer
   */
  @Override
  public int getLongField(final int nIdx) {
    // Despite its name, this reads the int fields 0, 4 and 6.
    final int result;
    switch (nIdx) {
      case 0: result = blohlogkeyi;
        break;
      case 4: result = blohobjkeyi;
        break;
      case 6: result = blohkavkeyi;
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    return (result);
  }

  /**
   * set value of field[nIdx] from Java Integer.
   * 
   * @param nIdx field index
   * @param value Java Integer to assign
   */
  @Override
  public void setLongField(final int nIdx, final int value) {
    assertIsWriteable();
    switch (nIdx) {
      case 0:blohlogkeyi=value; break;
      case 4:blohobjkeyi=value; break;
      case 6:blohkavkeyi=value; break;

      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    modifiedFields.add(nIdx);
  }


  /**
   * get value of field[nIdx] as Java String
   * 
   * @param nIdx field index
   * @return the value of the field blohainc as String
   */
  @Override
  public String getStringField(final int nIdx) {
    final String result;
    switch (nIdx) {
      case 3: result = blohainc;
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    return (result);
  }

  /**
   * set value of field[nIdx] from Java String
   * 
   * @param nIdx field index
   * @param value Java String to assign
   */
  @Override
  public void setStringField(final int nIdx, final String value) {
    assertIsWriteable();
    // A null value is rejected before the index is checked, even for an index this setter would
    // refuse anyway.
    SafeGuard.notNull(value, "Set method called with null value");

    switch (nIdx) {
      case 3:blohainc = value; break;

      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    modifiedFields.add(nIdx);
  }


  /**
   * get value of field[nIdx] as Java Date
   * 
   * @param nIdx field index
   * @return the value of the field blohatsd as Date
   */
  @Override
  public Date getDateTimeField(final int nIdx) {
    final Date result;
    switch (nIdx) {
      // Returns the stored Date itself, not a copy.
      case 2: result = blohatsd;
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    return (result);
  }

  /**
   * set value of field[nIdx] from Java Date
   * 
   * @param nIdx field index
   * @param value Java Date to assign
   */
  @Override
  public void setDateTimeField(final int nIdx, final Date value) {
    assertIsWriteable();
    SafeGuard.notNull(value, "Set method called with null value");

    switch (nIdx) {
      case 2:blohatsd = value; break;

      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    modifiedFields.add(nIdx);
  }


  /**
   * get value of field[nIdx] as Java Blob (byte[])
   * 
   * @param nIdx field index
   * @return the value of the field blohblob as byte[]
   */
  @Override
  public byte[] getBlobField(final int nIdx) {
    final byte[] result;
    switch (nIdx) {
      // Returns the stored array itself. Writing into it changes this dataset without marking the
      // field modified.
      case 8: result = blohblob;
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    return (result);
  }

  /**
   * set value of field[nIdx] from Java Blob (byte[])
   * 
   * @param nIdx field index
   * @param value Java Blob (byte[]) to assign
   */
  @Override
  public void setBlobField(final int nIdx, final byte[] value) {
    assertIsWriteable();
    SafeGuard.notNull(value, "Set method called with null value");

    switch (nIdx) {
      // Copies the array so later changes to the caller's array do not reach this dataset.
      case 8:blohblob = Arrays.copyOf(value, value.length); break;

      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    modifiedFields.add(nIdx);
  }

  /**
   * get numeric value of field[nIdx]
   * 
   * @param nIdx field index
   * @return the value of numeric fields
   */
  @Override
  public int getNumericField(final int nIdx) {
    // The short fields 1, 5 and 7 are widened to int. The date, string and blob fields 2, 3 and 8
    // are rejected.
    final int result;
    switch (nIdx) {
      case 0: result = blohlogkeyi;
        break;
      case 1: result = blohaccs;
        break;
      case 4: result = blohobjkeyi;
        break;
      case 5: result = blohtyps;
        break;
      case 6: result = blohkavkeyi;
        break;
      case 7: result = blohvnrs;
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    return (result);
  }


  /**
  * Factory method. Creates a new key object.
  *
  */
  @Override
  public BlohKeyObj createKeyObj()
  { 
    // The new key object has blohlogkeyi marked as modified, by its int constructor.
    return new BlohKeyObj(blohlogkeyi);
  }

  /**
   * returns indexes of key fields of the DataSet
   * 
   * @return array of fields indexes
   */
  @Override
  public int[] getKeyList() {
    // Returns the shared static array. Writing into it changes the key list for every instance.
    return KEYLIST;
  }

  /**
   * sets blohlogkeyi.
   *
   * @param value field value to set
   */
  public void setBlohlogkeyi(final int value) {
    assertIsWriteable();
    blohlogkeyi = value;
    modifiedFields.add(BlohData.BLOH_BLOHLOGKEYI_IDX);
  }
  /**
   * gets blohlogkeyi.
   *
   * @return field value
   */
  public int getBlohlogkeyi() {
    return blohlogkeyi;
  }
  /**
   * sets blohlogkeyi.
   *
   * @param value field value to set
   * @param condition condition for the filter
   */
  public void setBlohlogkeyi(final int value, final ConditionEnum condition) {
    // The value is set and marked first. The condition is stored only if that succeeds, so a
    // failed write check leaves no orphan condition.
    setBlohlogkeyi(value);
    fieldConditions.put(BlohData.BLOH_BLOHLOGKEYI_IDX, condition);
  }

  /**
   * sets blohaccs.
   *
   * @param value field value to set
   */
  public void setBlohaccs(final short value) {
    assertIsWriteable();
    blohaccs = value;
    modifiedFields.add(BlohData.BLOH_BLOHACCS_IDX);
  }
  /**
   * gets blohaccs.
   *
   * @return field value
   */
  public short getBlohaccs() {
    return blohaccs;
  }
  /**
   * sets blohaccs.
   *
   * @param value field value to set
   * @param condition condition for the filter
   */
  public void setBlohaccs(final short value, final ConditionEnum condition) {
    setBlohaccs(value);
    fieldConditions.put(BlohData.BLOH_BLOHACCS_IDX, condition);
  }

  /**
   * sets blohatsd.
   *
   * @param value field value to set
   */
  public void setBlohatsd(final Date value) {
    // Null is checked before writability, and the caller's Date is stored without a copy.
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    blohatsd = value;
    modifiedFields.add(BlohData.BLOH_BLOHATSD_IDX);
  }
  /**
   * gets blohatsd.
   *
   * @return field value
   */
  public Date getBlohatsd() {
    return blohatsd;
  }
  /**
   * sets blohatsd.
   *
   * @param value field value to set
   * @param condition condition for the filter
   */
  public void setBlohatsd(final Date value, final ConditionEnum condition) {
    setBlohatsd(value);
    fieldConditions.put(BlohData.BLOH_BLOHATSD_IDX, condition);
  }

  /**
   * sets blohainc.
   *
   * @param value field value to set
   */
  public void setBlohainc(final String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    blohainc = value;
    modifiedFields.add(BlohData.BLOH_BLOHAINC_IDX);
  }
  /**
   * gets blohainc.
   *
   * @return field value
   */
  public String getBlohainc() {
    return blohainc;
  }
  /**
   * sets blohainc.
   *
   * @param value field value to set
   * @param condition condition for the filter
   */
  public void setBlohainc(final String value, final ConditionEnum condition) {
    setBlohainc(value);
    fieldConditions.put(BlohData.BLOH_BLOHAINC_IDX, condition);
  }

  /**
   * sets blohobjkeyi.
   *
   * @param value field value to set
   */
  public void setBlohobjkeyi(final int value) {
    assertIsWriteable();
    blohobjkeyi = value;
    modifiedFields.add(BlohData.BLOH_BLOHOBJKEYI_IDX);
  }
  /**
   * gets blohobjkeyi.
   *
   * @return field value
   */
  public int getBlohobjkeyi() {
    return blohobjkeyi;
  }
  /**
   * sets blohobjkeyi.
   *
   * @param value field value to set
   * @param condition condition for the filter
   */
  public void setBlohobjkeyi(final int value, final ConditionEnum condition) {
    setBlohobjkeyi(value);
    fieldConditions.put(BlohData.BLOH_BLOHOBJKEYI_IDX, condition);
  }

  /**
   * sets blohtyps.
   *
   * @param value field value to set
   */
  public void setBlohtyps(final short value) {
    assertIsWriteable();
    blohtyps = value;
    modifiedFields.add(BlohData.BLOH_BLOHTYPS_IDX);
  }
  /**
   * gets blohtyps.
   *
   * @return field value
   */
  public short getBlohtyps() {
    return blohtyps;
  }
  /**
   * sets blohtyps.
   *
   * @param value field value to set
   * @param condition condition for the filter
   */
  public void setBlohtyps(final short value, final ConditionEnum condition) {
    setBlohtyps(value);
    fieldConditions.put(BlohData.BLOH_BLOHTYPS_IDX, condition);
  }

  /**
   * sets blohkavkeyi.
   *
   * @param value field value to set
   */
  public void setBlohkavkeyi(final int value) {
    assertIsWriteable();
    blohkavkeyi = value;
    modifiedFields.add(BlohData.BLOH_BLOHKAVKEYI_IDX);
  }
  /**
   * gets blohkavkeyi.
   *
   * @return field value
   */
  public int getBlohkavkeyi() {
    return blohkavkeyi;
  }
  /**
   * sets blohkavkeyi.
   *
   * @param value field value to set
   * @param condition condition for the filter
   */
  public void setBlohkavkeyi(final int value, final ConditionEnum condition) {
    setBlohkavkeyi(value);
    fieldConditions.put(BlohData.BLOH_BLOHKAVKEYI_IDX, condition);
  }

  /**
   * sets blohvnrs.
   *
   * @param value field value to set
   */
  public void setBlohvnrs(final short value) {
    assertIsWriteable();
    blohvnrs = value;
    modifiedFields.add(BlohData.BLOH_BLOHVNRS_IDX);
  }
  /**
   * gets blohvnrs.
   *
   * @return field value
   */
  public short getBlohvnrs() {
    return blohvnrs;
  }
  /**
   * sets blohvnrs.
   *
   * @param value field value to set
   * @param condition condition for the filter
   */
  public void setBlohvnrs(final short value, final ConditionEnum condition) {
    setBlohvnrs(value);
    fieldConditions.put(BlohData.BLOH_BLOHVNRS_IDX, condition);
  }

  /**
   * sets blohblob.
   *
   * @param value field value to set
   */
  public void setBlohblob(final byte[] value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    // Copies the array so the caller can reuse its own array.
    blohblob = Arrays.copyOf(value, value.length);
    modifiedFields.add(BlohData.BLOH_BLOHBLOB_IDX);
  }
  /**
   * gets blohblob.
   *
   * @return field value
   */
  public byte[] getBlohblob() {
    // Returns the internal array. Writing into it bypasses modifiedFields.
    return blohblob;
  }
  /**
   * sets blohblob.
   *
   * @param value field value to set
   * @param condition condition for the filter
   */
  public void setBlohblob(final byte[] value, final ConditionEnum condition) {
    setBlohblob(value);
    fieldConditions.put(BlohData.BLOH_BLOHBLOB_IDX, condition);
  }

  /**
   * The builder edits a private copy. Each build() returns a new clone, so calls made after
   * build() do not alter datasets already built.
   */
  public static final class Builder {

    private final BlohData data;

    public Builder() {
        this.data = new BlohData();
    }

    public Builder(final BlohData obj) {
        // The passed dataset is cloned and left unchanged. A null argument throws
        // NullPointerException.
        this.data = obj.clone();
    }

  
    /**
     * clone dataset.
     *
     * @return copy of dataset
     */
    public BlohData build() {
      return this.data.clone();
    }

    public Builder setBlohlogkeyi(final int value) {
      this.data.setBlohlogkeyi(value);
      return this;
    }    

    public Builder setBlohlogkeyi(final int value, final ConditionEnum condition) {
      this.data.setBlohlogkeyi(value, condition);
      return this;
    }    

  
    public Builder setBlohaccs(final short value) {
      this.data.setBlohaccs(value);
      return this;
    }    

    public Builder setBlohaccs(final short value, final ConditionEnum condition) {
      this.data.setBlohaccs(value, condition);
      return this;
    }    

  
    public Builder setBlohatsd(final Date value) {
      this.data.setBlohatsd(value);
      return this;
    }    

    public Builder setBlohatsd(final Date value, final ConditionEnum condition) {
      this.data.setBlohatsd(value, condition);
      return this;
    }    

  
    public Builder setBlohainc(final String value) {
      this.data.setBlohainc(value);
      return this;
    }    

    public Builder setBlohainc(final String value, final ConditionEnum condition) {
      this.data.setBlohainc(value, condition);
      return this;
    }    

  
    public Builder setBlohobjkeyi(final int value) {
      this.data.setBlohobjkeyi(value);
      return this;
    }    

    public Builder setBlohobjkeyi(final int value, final ConditionEnum condition) {
      this.data.setBlohobjkeyi(value, condition);
      return this;
    }    

  
    public Builder setBlohtyps(final short value) {
      this.data.setBlohtyps(value);
      return this;
    }    

    public Builder setBlohtyps(final short value, final ConditionEnum condition) {
      this.data.setBlohtyps(value, condition);
      return this;
    }    

  
    public Builder setBlohkavkeyi(final int value) {
      this.data.setBlohkavkeyi(value);
      return this;
    }    

    public Builder setBlohkavkeyi(final int value, final ConditionEnum condition) {
      this.data.setBlohkavkeyi(value, condition);
      return this;
    }    

  
    public Builder setBlohvnrs(final short value) {
      this.data.setBlohvnrs(value);
      return this;
    }    

    public Builder setBlohvnrs(final short value, final ConditionEnum condition) {
      this.data.setBlohvnrs(value, condition);
      return this;
    }    

  
    public Builder setBlohblob(final byte[] value) {
      this.data.setBlohblob(value);
      return this;
    }    

    public Builder setBlohblob(final byte[] value, final ConditionEnum condition) {
      this.data.setBlohblob(value, condition);
      return this;
    }    

  
  }

}
