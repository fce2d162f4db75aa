package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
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
 * Value Object - represents one dataset from table OBZ<BR>
 *
 */
public final class ObzData extends DataSet implements Cloneable, CMHashable {

  private static final long serialVersionUID = 1L;

  /**
   * Field obzobjkeyi IDX for controls
   */
  public final static int OBZ_OBZOBJKEYI_IDX = 0;
  /**
   * Field obztyps IDX for controls
   */
  public final static int OBZ_OBZTYPS_IDX = 1;
  /**
   * Field obzvarkeyi IDX for controls
   */
  public final static int OBZ_OBZVARKEYI_IDX = 2;
  /**
   * Field obzagrkeyi IDX for controls
   */
  public final static int OBZ_OBZAGRKEYI_IDX = 3;
  /**
   * Field obzbnunamc IDX for controls
   */
  public final static int OBZ_OBZBNUNAMC_IDX = 4;
  /**
   * Field obzrolkeyi IDX for controls
   */
  public final static int OBZ_OBZROLKEYI_IDX = 5;
  /**
   * Field obzflgi IDX for controls
   */
  public final static int OBZ_OBZFLGI_IDX = 6;
  /**
   * Field obzdlad IDX for controls
   */
  public final static int OBZ_OBZDLAD_IDX = 7;
  /**
   * Field obznlbi IDX for controls
   */
  public final static int OBZ_OBZNLBI_IDX = 8;

  /**
   * Field information
   */
  public static final FieldInfo[] FIELDINFO = {
    /* obzobjkeyi */new FieldInfo(OBZ_OBZOBJKEYI_IDX, 0, 2, "obzobjkeyi", 0, 0),
    /* obztyps */new FieldInfo(OBZ_OBZTYPS_IDX, 0, 1, "obztyps", 0, 0),
    /* obzvarkeyi */new FieldInfo(OBZ_OBZVARKEYI_IDX, 0, 2, "obzvarkeyi", 0, 0),
    /* obzagrkeyi */new FieldInfo(OBZ_OBZAGRKEYI_IDX, 10, 2, "obzagrkeyi", 0, 0),
    /* obzbnunamc */new FieldInfo(OBZ_OBZBNUNAMC_IDX, 10, 14, "obzbnunamc", 20, 0),
    /* obzrolkeyi */new FieldInfo(OBZ_OBZROLKEYI_IDX, 10, 2, "obzrolkeyi", 0, 0),
    /* obzflgi */new FieldInfo(OBZ_OBZFLGI_IDX, 2, 2, "obzflgi", 0, 0),
    /* obzdlad */new FieldInfo(OBZ_OBZDLAD_IDX, 2, 8, "obzdlad", 0, LagoDbVersionEnum.LAGO_5_14_0.value),
    /* obznlbi */new FieldInfo(OBZ_OBZNLBI_IDX, 2, 2, "obznlbi", 0, LagoDbVersionEnum.LAGO_5_14_0.value)};

  /** TableInfo obz */
  public static final TableInfo TABLEINFO = new TableInfo("obz", FIELDINFO, 0);
  
  /**
   * Empty because this table has no key columns, which matches createKeyObj returning null.
   */
  private static final int[] KEYLIST = {};

  //--------------------------------------------------------------------------
  /**
   *  The following block has all data-fields the structure is
   *
   *  Instance for field: obzobjkeyi is int<br />
   *  Instance for field: obztyps is short<br />
   *  Instance for field: obzvarkeyi is int<br />
   *  Instance for field: obzagrkeyi is int<br />
   *  Instance for field: obzbnunamc is String<br />
   *  Instance for field: obzrolkeyi is int<br />
   *  Instance for field: obzflgi is int<br />
   *  Instance for field: obzdlad is Date<br />
   *  Instance for field: obznlbi is int<br />
   */
  private int obzobjkeyi;
  private short obztyps;
  private int obzvarkeyi;
  private int obzagrkeyi;
  private String obzbnunamc;
  private int obzrolkeyi;
  private int obzflgi;
  private Date obzdlad;
  private int obznlbi;

  //--------------------------------------------------------------------------
  /**
   * A default constructor<br>
   * It calls clear(), which initializes A field
   * with default value.
   */
  public ObzData() {
    super();
    // Defaults are the ones set in clear(): numbers 0, the name "", and the date a copy of the
    // default date. No field is marked modified.
    clear();
  }

  //--------------------------------------------------------------------------
  /**
   * A constructor that initializes
   * a ObzData with the values of another ObzData
   * @param dataset ObzData
   */
  public ObzData(final ObzData dataset) {
    // No clear() first: assign overwrites all nine fields and replaces the marker collections with
    // those of the source.
    assign(dataset);
  }
  
  //--------------------------------------------------------------------------
  /**
   * clone!!<br>
   * Creates an independent clone!<br>
   */
  @Override
  public ObzData clone() {
    // The copy also carries over the modified fields, conditions and not-bindable fields of the
    // source.
    return new ObzData(this);
  }

  /**
   * Returns the number of Fields<br>
   * @return the number of fields
   */
  public static int numObzFields() {
    return FIELDINFO.length;
  }

  //--------------------------------------------------------------------------
  /**
   * Returns field type<br>
   * @param nIdx int
   * @return int
   */
  public static int getObzFieldType(final int nIdx) {
    // Valid indices are 0 to 8. Others throw ArrayIndexOutOfBoundsException instead of the
    // type-mismatch error the field accessors use.
    return FIELDINFO[nIdx].getType();
  }

  //--------------------------------------------------------------------------
  /**
   * Returns field name<br>
   * @param nIdx int
   * @return String
   */
  public static String getObzFieldName(final int nIdx) {
    return FIELDINFO[nIdx].getField();
  }

  //--------------------------------------------------------------------------
  /**
   * Returns field flags<br>
   * @param nIdx int
   * @return int
   */
  public static int getObzFieldFlags(final int nIdx) {
    return FIELDINFO[nIdx].getFlags();
  }

  //--------------------------------------------------------------------------
  /**
   * Returns field length<br>
   * @param nIdx int
   * @return int
   */
  public static int getObzFieldLength(final int nIdx) {
    return FIELDINFO[nIdx].getLength();
  }

  //--------------------------------------------------------------------------
  /**
   * Returns field index<br>
   * @param fieldName name of the field<br>
   * @return int
   */
  public static int findObzField(final String fieldName) {
    // indexOf reports an unknown name as -1. That case is turned into an exception, so callers
    // never receive -1.
    int nIndex = indexOf(ObzData.class, fieldName);
    if (nIndex == -1) {
      throw new IllegalArgumentException("Illegal field name: " + fieldName);
    }
    return nIndex;
  }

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
  @Override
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
  public ObzData createDataSet() {
    return new ObzData();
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
    // Shared static array from ObzDataRef. Writing into the returned array would change it for
    // every caller.
    return ObzDataRef.TABLEREFINFO;
  }
  
  @Override
  public void assign(final AbstractDataSet value) {
    // Unlike the setters, no writeability check is made before the values are copied. Markers are
    // replaced, not merged, and a null collection from the source leaves the target's one empty.
    SafeGuard.notNull(value, "DataSet to assign missing");
    if (value instanceof ObzData) {
      final ObzData dataset = (ObzData) value;
      
      obzobjkeyi = dataset.obzobjkeyi;
      obztyps = dataset.obztyps;
      obzvarkeyi = dataset.obzvarkeyi;
      obzagrkeyi = dataset.obzagrkeyi;
      obzbnunamc = dataset.obzbnunamc;
      obzrolkeyi = dataset.obzrolkeyi;
      obzflgi = dataset.obzflgi;
      obzdlad = dataset.obzdlad;
      obznlbi = dataset.obznlbi;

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
      // ObzData is final, so only an exact ObzData passes the type test.
      throw new IllegalArgumentException("Expected ObzData");
    }
  }
  
  //--------------------------------------------------------------------------
  /**
   * clear ALL fields of this dataset and the modified field markers
   */
  public void clear() {
    // Only the values and modified markers are reset. Field conditions and not-bindable markers
    // stay as they are.
    modifiedFields.clear();

    obzobjkeyi = 0;
    obztyps = 0;
    obzvarkeyi = 0;
    obzagrkeyi = 0;
    // Empty string rather than null, in line with the setters, which refuse null.
    obzbnunamc = "";
    obzrolkeyi = 0;
    obzflgi = 0;

    // A new Date built from the default's milliseconds, so this instance never holds the Date
    // object that CMDate returns.
    obzdlad = new Date(CMDate.getDefaultDate().getTime());
    obznlbi = 0;
  }

  //--------------------------------------------------------------------------
  /**
   * Must be overriden if instance variables are added
   * @param value Object
   */
  @Override
  public boolean equals(final Object value) {
    if (this == value) {
      return true;
    }
    if (value instanceof ObzData) {
      final ObzData other = (ObzData) value;
      
      // Compares all nine values. The name and the date go through Objects.equals, so null
      // compares equal to null. Markers and conditions are ignored.
      return (this.obzobjkeyi == other.obzobjkeyi)
          && (this.obztyps == other.obztyps)
          && (this.obzvarkeyi == other.obzvarkeyi)
          && (this.obzagrkeyi == other.obzagrkeyi) 
          && (Objects.equals(this.obzbnunamc, other.obzbnunamc))
          && (this.obzrolkeyi == other.obzrolkeyi)
          && (this.obzflgi == other.obzflgi)
          && (Objects.equals(this.obzdlad, other.obzdlad))
          && (this.obznlbi == other.obznlbi)
      ;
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
    // Same spreading as in the key class: values from 0 to 15 come back unchanged, and 0x100000
    // becomes 0x112113.
    hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
    return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
  }

  //--------------------------------------------------------------------------
  /**
   * Uses the obzagrkeyi field<br>
   */
  @Override
  public int hashCode() {
    // Consistent with equals because equal rows always share obzagrkeyi. Rows that differ only in
    // other fields share a hash. The value is returned unsmeared.
    return obzagrkeyi;
  }

  @Override
  public int getCMHash() {
    return this.obzagrkeyi;
  }

  //--------------------------------------------------------------------------
  /**
   * Get short field directly, instead of using the getter method<br>
   *
   * @param nIdx field index<br>
   * @return short
   */
  public short getShortField(final int nIdx) {
    // Only obztyps is a short. Every other index, valid or not, throws the type-mismatch error.
    switch (nIdx) {
      case OBZ_OBZTYPS_IDX:
        return obztyps;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  //--------------------------------------------------------------------------
  /**
   * Set short field, instead of using the setter method<br>
   *
   * @param nIdx field index<br>
   * @param value short
   */
  public void setShortField(final int nIdx, final short value) {
    // Writeability is checked before the index, so on a non-writeable dataset even a wrong index
    // fails that check first.
    assertIsWriteable();
    switch (nIdx) {
      case OBZ_OBZTYPS_IDX:
        obztyps = value;
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    modifiedFields.add(nIdx);
  }

  //--------------------------------------------------------------------------
  /**
   * Get long field, instead of using the getter method<br>
   *
   * @param nIdx field index<br>
   * @return int
   */
  public int getLongField(final int nIdx) {
    // Covers only the six int fields. obztyps, obzbnunamc and obzdlad throw here; getNumericField
    // reads obztyps as an int.
    switch (nIdx) {
      case OBZ_OBZOBJKEYI_IDX:
        return obzobjkeyi;
      case OBZ_OBZVARKEYI_IDX:
        return obzvarkeyi;
      case OBZ_OBZAGRKEYI_IDX:
        return obzagrkeyi;
      case OBZ_OBZROLKEYI_IDX:
        return obzrolkeyi;
      case OBZ_OBZFLGI_IDX:
        return obzflgi;
      case OBZ_OBZNLBI_IDX:
        return obznlbi;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  //--------------------------------------------------------------------------
  /**
   * Set long field, instead of using the setter method<br>
   *
   * @param nIdx field index<br>
   * @param value int
   */
  public void setLongField(final int nIdx, final int value) {
    assertIsWriteable();
    switch (nIdx) {
      case OBZ_OBZOBJKEYI_IDX:
        obzobjkeyi = value;
        break;
      case OBZ_OBZVARKEYI_IDX:
        obzvarkeyi = value;
        break;
      case OBZ_OBZAGRKEYI_IDX:
        obzagrkeyi = value;
        break;
      case OBZ_OBZROLKEYI_IDX:
        obzrolkeyi = value;
        break;
      case OBZ_OBZFLGI_IDX:
        obzflgi = value;
        break;
      case OBZ_OBZNLBI_IDX:
        obznlbi = value;
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    // Reached only after a successful assignment, so a rejected index is never marked modified.
    modifiedFields.add(nIdx);
  }

  //--------------------------------------------------------------------------
  /**
   * Get String field directly, instead of using the getter method<br>
   *
   * @param nIdx field index<br>
   * @return String
   */
  public String getStringField(final int nIdx) {
    switch (nIdx) {
      case OBZ_OBZBNUNAMC_IDX:
        return obzbnunamc;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  //--------------------------------------------------------------------------
  /**
   * Set String field, instead of using the setter method<br>
   *
   * @param nIdx field index<br>
   * @param value String
   */
  public void setStringField(final int nIdx, final String value) {
    assertIsWriteable();
    // Null is refused before the index is looked at.
    SafeGuard.notNull(value, "Set method called with null value");
    switch (nIdx) {
      case OBZ_OBZBNUNAMC_IDX:
        obzbnunamc = value;
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    modifiedFields.add(nIdx);
  }

  //--------------------------------------------------------------------------
  /**
   * Get Date field directly, instead of using the getter method<br>
   *
   * @param nIdx field index<br>
   * @return Date
   */
  @Override
  public Date getDateTimeField(final int nIdx) {
    switch (nIdx) {
      case OBZ_OBZDLAD_IDX:
        return obzdlad;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  //--------------------------------------------------------------------------
  /**
   * Set Date field, instead of using the setter method<br>
   *
   * @param nIdx field index<br>
   * @param value Date
   */
  @Override
  public void setDateTimeField(final int nIdx, final Date value) {
    assertIsWriteable();
    SafeGuard.notNull(value, "Set method called with null value");
    switch (nIdx) {
      case OBZ_OBZDLAD_IDX:
        obzdlad = value;
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    modifiedFields.add(nIdx);
  }

  /**
   * Reads every numeric field as int, widening obztyps from short. Only obzbnunamc, obzdlad and
   * out-of-range indices throw.
   */
  public int getNumericField(int nIdx) {
    switch (nIdx) {
      case OBZ_OBZOBJKEYI_IDX:
        return obzobjkeyi;
      case OBZ_OBZTYPS_IDX:
        return obztyps;
      case OBZ_OBZVARKEYI_IDX:
        return obzvarkeyi;
      case OBZ_OBZAGRKEYI_IDX:
        return obzagrkeyi;
      case OBZ_OBZROLKEYI_IDX:
        return obzrolkeyi;
      case OBZ_OBZFLGI_IDX:
        return obzflgi;
      case OBZ_OBZNLBI_IDX:
        return obznlbi;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  public DataSetKey createKeyObj() {
    // There is no key object for this table, so callers always get null.
    return null;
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
   * obzobjkeyi
   * </td></tr><tr><td><b>Description</b> &nbsp;</td><td>
   * Eigenes Lexem
   * </td></tr>
   * </table>
   * @param value int
   */
  public void setObzobjkeyi(final int value) {
    // Each setter checks writeability, stores the value and marks its index modified, even when
    // the value is unchanged.
    assertIsWriteable();
    obzobjkeyi = value;
    modifiedFields.add(OBZ_OBZOBJKEYI_IDX);
  }

  /**
   * <b>Field Description:</b>
   * <br>------------------
   * <br>
   *
   * <br>&nbsp;
   * <table border="1"><tr><td><b>Field</b> &nbsp;</td><td>
   * obzobjkeyi
   * </td></tr><tr><td><b>Description</b> &nbsp;</td><td>
   * Eigenes Lexem
   * </td></tr>
   * </table>
   * @return int
   */
  public int getObzobjkeyi() {
    return obzobjkeyi;
  }

  /**
   * <b>Field Description:</b>
   * <br>------------------
   * <br>
   *
   * <br>&nbsp;
   * <table border="1"><tr><td><b>Field</b> &nbsp;</td><td>
   * obzobjkeyi
   * </td></tr><tr><td><b>Description</b> &nbsp;</td><td>
   * Eigenes Lexem
   * </td></tr>
   * </table>
   * @param value
   * @param condition
   */
  public void setObzobjkeyi(final int value, final ConditionEnum condition) {
    // The value is set and marked first, so a rejected value stores no condition. A later call
    // replaces the condition kept for this field.
    setObzobjkeyi(value);
    fieldConditions.put(OBZ_OBZOBJKEYI_IDX, condition);
  }

  /**
   * <b>Field Description:</b>
   * <br>------------------
   * <br>
   *
   * <br>&nbsp;
   * <table border="1"><tr><td><b>Field</b> &nbsp;</td><td>
   * obztyps
   * </td></tr><tr><td><b>Description</b> &nbsp;</td><td>
   * Objekttyp
   * </td></tr>
   * </table>
   * @param value short
   *
   */
  public void setObztyps(final short value) {
    assertIsWriteable();
    obztyps = value;
    modifiedFields.add(OBZ_OBZTYPS_IDX);
  }

  /**
   * <b>Field Description:</b>
   * <br>------------------
   * <br>
   *
   * <br>&nbsp;
   * <table border="1"><tr><td><b>Field</b> &nbsp;</td><td>
   * obztyps
   * </td></tr><tr><td><b>Description</b> &nbsp;</td><td>
   * Objekttyp
   * </td></tr>
   * </table>
   * @return short
   */
  public short getObztyps() {
    return obztyps;
  }

  /**
   * <b>Field Description:</b>
   * <br>------------------
   * <br>
   *
   * <br>&nbsp;
   * <table border="1"><tr><td><b>Field</b> &nbsp;</td><td>
   * obztyps
   * </td></tr><tr><td><b>Description</b> &nbsp;</td><td>
   * Objekttyp
   * </td></tr>
   * </table>
   * @param value
   * @param condition
   */
  public void setObztyps(final short value, final ConditionEnum condition) {
    setObztyps(value);
    fieldConditions.put(OBZ_OBZTYPS_IDX, condition);
  }

  /**
   * <b>Field Description:</b>
   * <br>------------------
   * <br>
   *
   * <br>&nbsp;
   * <table border="1"><tr><td><b>Field</b> &nbsp;</td><td>
   * obzvarkeyi
   * </td></tr><tr><td><b>Description</b> &nbsp;</td><td>
   * Variante
   * </td></tr>
   * </table>
   * @param value int
   */
  public void setObzvarkeyi(final int value) {
    assertIsWriteable();
    obzvarkeyi = value;
    modifiedFields.add(OBZ_OBZVARKEYI_IDX);
  }

  /**
   * <b>Field Description:</b>
   * <br>------------------
   * <br>
   *
   * <br>&nbsp;
   * <table border="1"><tr><td><b>Field</b> &nbsp;</td><td>
   * obzvarkeyi
   * </td></tr><tr><td><b>Description</b> &nbsp;</td><td>
   * Variante
   * </td></tr>
   * </table>
   * @return int
   */
  public int getObzvarkeyi() {
    return obzvarkeyi;
  }

  /**
   * <b>Field Description:</b>
   * <br>------------------
   * <br>
   *
   * <br>&nbsp;
   * <table border="1"><tr><td><b>Field</b> &nbsp;</td><td>
   * obzvarkeyi
   * </td></tr><tr><td><b>Description</b> &nbsp;</td><td>
   * Variante
   * </td></tr>
   * </table>
   * @param value
   * @param condition
   */
  public void setObzvarkeyi(final int value, final ConditionEnum condition) {
    setObzvarkeyi(value);
    fieldConditions.put(OBZ_OBZVARKEYI_IDX, condition);
  }

  /**
   * <b>Field Description:</b>
   * <br>------------------
   * <br>
   *
   * <br>&nbsp;
   * <table border="1"><tr><td><b>Field</b> &nbsp;</td><td>
   * obzagrkeyi
   * </td></tr><tr><td><b>Description</b> &nbsp;</td><td>
   * Agr
   * </td></tr>
   * </table>
   * @param value int
   */
  public void setObzagrkeyi(final int value) {
    assertIsWriteable();
    obzagrkeyi = value;
    modifiedFields.add(OBZ_OBZAGRKEYI_IDX);
  }

  /**
   * <b>Field Description:</b>
   * <br>------------------
   * <br>
   *
   * <br>&nbsp;
   * <table border="1"><tr><td><b>Field</b> &nbsp;</td><td>
   * obzagrkeyi
   * </td></tr><tr><td><b>Description</b> &nbsp;</td><td>
   * Agr
   * </td></tr>
   * </table>
   * @return int
   */
  public int getObzagrkeyi() {
    return obzagrkeyi;
  }

  /**
   * <b>Field Description:</b>
   * <br>------------------
   * <br>
   *
   * <br>&nbsp;
   * <table border="1"><tr><td><b>Field</b> &nbsp;</td><td>
   * obzagrkeyi
   * </td></tr><tr><td><b>Description</b> &nbsp;</td><td>
   * Agr
   * </td></tr>
   * </table>
   * @param value
   * @param condition
   */
  public void setObzagrkeyi(final int value, final ConditionEnum condition) {
    setObzagrkeyi(value);
    fieldConditions.put(OBZ_OBZAGRKEYI_IDX, condition);
  }

  /**
   * <b>Field Description:</b>
   * <br>------------------
   * <br>
   *
   * <br>&nbsp;
   * <table border="1"><tr><td><b>Field</b> &nbsp;</td><td>
   * obzbnunamc
   * </td></tr><tr><td><b>Description</b> &nbsp;</td><td>
   * Vorname/Namenszeile
   * </td></tr>
   * </table>
   * @param value String
   */
  public void setObzbnunamc(final String value) {
    // Null is checked before writeability here, so a null value is reported even on a
    // non-writeable dataset.
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    obzbnunamc = value;
    modifiedFields.add(OBZ_OBZBNUNAMC_IDX);
  }

  /**
   * <b>Field Description:</b>
   * <br>------------------
   * <br>
   *
   * <br>&nbsp;
   * <table border="1"><tr><td><b>Field</b> &nbsp;</td><td>
   * obzbnunamc
   * </td></tr><tr><td><b>Description</b> &nbsp;</td><td>
   * Vorname/Namenszeile
   * </td></tr>
   * </table>
   * @return String
   */
  public String getObzbnunamc() {
    return obzbnunamc;
  }

  /**
   * <b>Field Description:</b>
   * <br>------------------
   * <br>
   *
   * <br>&nbsp;
   * <table border="1"><tr><td><b>Field</b> &nbsp;</td><td>
   * obzbnunamc
   * </td></tr><tr><td><b>Description</b> &nbsp;</td><td>
   * Vorname/Namenszeile
   * </td></tr>
   * </table>
   * @param value
   * @param condition
   */
  public void setObzbnunamc(final String value, final ConditionEnum condition) {
    setObzbnunamc(value);
    fieldConditions.put(OBZ_OBZBNUNAMC_IDX, condition);
  }

  /**
   * <b>Field Description:</b>
   * <br>------------------
   * <br>
   *
   * <br>&nbsp;
   * <table border="1"><tr><td><b>Field</b> &nbsp;</td><td>
   * obzrolkeyi
   * </td></tr><tr><td><b>Description</b> &nbsp;</td><td>
   * Rolle
   * </td></tr>
   * </table>
   * @param value int
   */
  public void setObzrolkeyi(final int value) {
    assertIsWriteable();
    obzrolkeyi = value;
    modifiedFields.add(OBZ_OBZROLKEYI_IDX);
  }

  /**
   * <b>Field Description:</b>
   * <br>------------------
   * <br>
   *
   * <br>&nbsp;
   * <table border="1"><tr><td><b>Field</b> &nbsp;</td><td>
   * obzrolkeyi
   * </td></tr><tr><td><b>Description</b> &nbsp;</td><td>
   * Rolle
   * </td></tr>
   * </table>
   * @return int
   */
  public int getObzrolkeyi() {
    return obzrolkeyi;
  }

  /**
   * <b>Field Description:</b>
   * <br>------------------
   * <br>
   *
   * <br>&nbsp;
   * <table border="1"><tr><td><b>Field</b> &nbsp;</td><td>
   * obzrolkeyi
   * </td></tr><tr><td><b>Description</b> &nbsp;</td><td>
   * Rolle
   * </td></tr>
   * </table>
   * @param value
   * @param condition
   */
  public void setObzrolkeyi(final int value, final ConditionEnum condition) {
    setObzrolkeyi(value);
    fieldConditions.put(OBZ_OBZROLKEYI_IDX, condition);
  }

  /**
   * <b>Field Description:</b>
   * <br>------------------
   * <br>
   *
   * <br>&nbsp;
   * <table border="1"><tr><td><b>Field</b> &nbsp;</td><td>
   * obzflgi
   * </td></tr>
   * </table>
   * @param value int
   */
  public void setObzflgi(final int value) {
    assertIsWriteable();
    obzflgi = value;
    modifiedFields.add(OBZ_OBZFLGI_IDX);
  }

  /**
   * <b>Field Description:</b>
   * <br>------------------
   * <br>
   *
   * <br>&nbsp;
   * <table border="1"><tr><td><b>Field</b> &nbsp;</td><td>
   * obzflgi
   * </td></tr>
   * </table>
   * @return int
   */
  public int getObzflgi() {
    return obzflgi;
  }

  /**
   * <b>Field Description:</b>
   * <br>------------------
   * <br>
   *
   * <br>&nbsp;
   * <table border="1"><tr><td><b>Field</b> &nbsp;</td><td>
   * obzflgi
   * </td></tr>
   * </table>
   * @param value
   * @param condition
   */
  public void setObzflgi(final int value, final ConditionEnum condition) {
    setObzflgi(value);
    fieldConditions.put(OBZ_OBZFLGI_IDX, condition);
  }

  /**
   * <b>Field Description:</b>
   * <br>------------------
   * <br>
   *
   * <br>&nbsp;
   * <table border="1"><tr><td><b>Field</b> &nbsp;</td><td>
   * obzdlad
   * </td></tr><tr><td><b>Description</b> &nbsp;</td><td>
   * valid until Date
   * </td></tr>
   * </table>
   * @param value Date
   */
  public void setObzdlad(final Date value) {
    // Null is checked before writeability, as in the name setter.
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    obzdlad = value;
    modifiedFields.add(OBZ_OBZDLAD_IDX);
  }

  /**
   * <b>Field Description:</b>
   * <br>------------------
   * <br>
   *
   * <br>&nbsp;
   * <table border="1"><tr><td><b>Field</b> &nbsp;</td><td>
   * obzdlad
   * </td></tr><tr><td><b>Description</b> &nbsp;</td><td>
   * valid until Date
   * </td></tr>
   * </table>
   * @return Date
   */
  public Date getObzdlad() {
    return obzdlad;
  }

  /**
   * <b>Field Description:</b>
   * <br>------------------
   * <br>
   *
   * <br>&nbsp;
   * <table border="1"><tr><td><b>Field</b> &nbsp;</td><td>
   * obzdlad
   * </td></tr><tr><td><b>Description</b> &nbsp;</td><td>
   * valid until Date
   * </td></tr>
   * </table>
   * @param value Date
   * @param condition
   */
  public void setObzdlad(final Date value, final ConditionEnum condition) {
    setObzdlad(value);
    fieldConditions.put(OBZ_OBZDLAD_IDX, condition);
  }

  /**
   * <b>Field Description:</b>
   * <br>------------------
   * <br>
   *
   * <br>&nbsp;
   * <table border="1"><tr><td><b>Field</b> &nbsp;</td><td>
   * obznlbi
   * </td></tr>
   * </table>
   * @param value int
   */
  public void setObznlbi(final int value) {
    assertIsWriteable();
    obznlbi = value;
    modifiedFields.add(OBZ_OBZNLBI_IDX);
  }

  /**
   * <b>Field Description:</b>
   * <br>------------------
   * <br>
   *
   * <br>&nbsp;
   * <table border="1"><tr><td><b>Field</b> &nbsp;</td><td>
   * obznlbi
   * </td></tr>
   * </table>
   * @return int
   */
  public int getObznlbi() {
    return obznlbi;
  }

  /**
   * <b>Field Description:</b>
   * <br>------------------
   * <br>
   *
   * <br>&nbsp;
   * <table border="1"><tr><td><b>Field</b> &nbsp;</td><td>
   * obznlbi
   * </td></tr>
   * </table>
   * @param value
   * @param condition
   */
  public void setObznlbi(final int value, final ConditionEnum condition) {
    setObznlbi(value);
    fieldConditions.put(OBZ_OBZNLBI_IDX, condition);
  }

  /**
   * Builds ObzData by changing a private instance and handing out copies of it.
   */
  public static final class Builder {
    private final ObzData data;

    public Builder() {
      this.data = new ObzData();
    }
    
    public Builder(final ObzData data) {
      // Cloned so that later changes to the passed dataset do not reach the builder. The argument
      // must not be null.
      this.data = data.clone();
    }
    
    public ObzData build() {
      // Each call returns a new copy, so the builder can keep being changed and reused without
      // touching datasets already built.
      return this.data.clone();
    }
    
    public Builder setObzobjkeyi(final int value) {
      // Goes through the dataset's own setter, so its null and writeability checks apply to every
      // builder setter.
      data.setObzobjkeyi(value);
      return this;
    }

    public Builder setObzobjkeyi(final int value, final ConditionEnum condition) {
      data.setObzobjkeyi(value, condition);
      return this;
    }

    public Builder setObztyps(final short value) {
      data.setObztyps(value);
      return this;
    }

    public Builder setObztyps(final short value, final ConditionEnum condition) {
      data.setObztyps(value, condition);
      return this;
    }

    public Builder setObzvarkeyi(final int value) {
      data.setObzvarkeyi(value);
      return this;
    }

    public Builder setObzvarkeyi(final int value, final ConditionEnum condition) {
      data.setObzvarkeyi(value, condition);
      return this;
    }

    public Builder setObzagrkeyi(final int value) {
      data.setObzagrkeyi(value);
      return this;
    }

    public Builder setObzagrkeyi(final int value, final ConditionEnum condition) {
      data.setObzagrkeyi(value, condition);
      return this;
    }

    public Builder setObzbnunamc(final String value) {
      data.setObzbnunamc(value);
      return this;
    }

    public Builder setObzbnunamc(final String value, final ConditionEnum condition) {
      data.setObzbnunamc(value, condition);
      return this;
    }

    public Builder setObzrolkeyi(final int value) {
      data.setObzrolkeyi(value);
      return this;
    }

    public Builder setObzrolkeyi(final int value, final ConditionEnum condition) {
      data.setObzrolkeyi(value, condition);
      return this;
    }

    public Builder setObzflgi(final int value) {
      data.setObzflgi(value);
      return this;
    }

    public Builder setObzflgi(final int value, final ConditionEnum condition) {
      data.setObzflgi(value, condition);
      return this;
    }

    public Builder setObzdlad(final Date value) {
      data.setObzdlad(value);
      return this;
    }

    public Builder setObzdlad(final Date value, final ConditionEnum condition) {
      data.setObzdlad(value, condition);
      return this;
    }

    public Builder setObznlbi(final int value) {
      data.setObznlbi(value);
      return this;
    }

    public Builder setObznlbi(final int value, final ConditionEnum condition) {
      data.setObznlbi(value, condition);
      return this;
    }
  }
}
