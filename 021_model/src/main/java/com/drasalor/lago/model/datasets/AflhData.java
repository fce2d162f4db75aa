/*
 * Holds one row of the "aflh" table as seventeen typed fields and exposes them both through named
 * getters and setters and through index-based accessors keyed by the AFLH_*_IDX constants. Every
 * successful setter records its index in the inherited modifiedFields set, and the conditioned
 * setter overloads also store a ConditionEnum in fieldConditions. assign copies values and that
 * bookkeeping between instances, and the copy constructor, clone and the Builder all go through
 * it. Static metadata (FIELDINFO, TABLEINFO, KEYLIST) describes the columns to the generic DataSet
 * machinery, with field 0 as the only key.
 */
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
 * A final class, so equals can rely on instanceof without subclass symmetry concerns; copies are
 * made through assign rather than Object.clone.
 */
public final class AflhData extends DataSet implements Cloneable, CMHashable {

  private static final long serialVersionUID = 1L;

  /**
   * Each constant is both the position of its entry in FIELDINFO and the case label used by the
   * typed get/set switches, so the two must stay in step.
   */
  public static final int AFLH_AFLHLOGKEYI_IDX = 0;
  public static final int AFLH_AFLHACCS_IDX = 1;
  public static final int AFLH_AFLHATSD_IDX = 2;
  public static final int AFLH_AFLHAINC_IDX = 3;
  public static final int AFLH_AFLHARTKEYI_IDX = 4;
  public static final int AFLH_AFLHKAVKEYI_IDX = 5;
  public static final int AFLH_AFLHFTYKEYI_IDX = 6;
  public static final int AFLH_AFLHFLDC_IDX = 7;
  public static final int AFLH_AFLHNUMS_IDX = 8;
  public static final int AFLH_AFLHINFC_IDX = 9;
  public static final int AFLH_AFLHIMPC_IDX = 10;
  public static final int AFLH_AFLHVF1C_IDX = 11;
  public static final int AFLH_AFLHVF2C_IDX = 12;
  public static final int AFLH_AFLHVF3C_IDX = 13;
  public static final int AFLH_AFLHVF4C_IDX = 14;
  public static final int AFLH_AFLHVF5C_IDX = 15;
  public static final int AFLH_AFLHDLAD_IDX = 16;

  /**
   * Entries appear in the same order as the index constants, which matters because every metadata
   * accessor reads FIELDINFO[nIdx] directly instead of searching by the first constructor
   * argument.
   */
  public static final FieldInfo[] FIELDINFO = {
    new FieldInfo(AFLH_AFLHLOGKEYI_IDX, 1,  16, "aflhlogkeyi", 0, LagoDbVersionEnum.LAGO_5_22_0.value),
    new FieldInfo(AFLH_AFLHACCS_IDX,  0,   1, "aflhaccs", 0, 0),
    new FieldInfo(AFLH_AFLHATSD_IDX,  0, 8, "aflhatsd", 0, 0),
    new FieldInfo(AFLH_AFLHAINC_IDX,  2,  14, "aflhainc", 250, 0),
    new FieldInfo(AFLH_AFLHARTKEYI_IDX, 8,    2, "aflhartkeyi", 0, 0),
    new FieldInfo(AFLH_AFLHKAVKEYI_IDX, 8,    2, "aflhkavkeyi", 0, 0),
    new FieldInfo(AFLH_AFLHFTYKEYI_IDX, 8,    2, "aflhftykeyi", 0, 0),
    new FieldInfo(AFLH_AFLHFLDC_IDX,  2,  14, "aflhfldc", 2000, 0),
    new FieldInfo(AFLH_AFLHNUMS_IDX,  2,   1, "aflhnums", 0, 0),
    new FieldInfo(AFLH_AFLHINFC_IDX,  2,  14, "aflhinfc", 2000, 0),
    new FieldInfo(AFLH_AFLHIMPC_IDX,  2,  14, "aflhimpc", 100, 0),
    new FieldInfo(AFLH_AFLHVF1C_IDX,  2,  14, "aflhvf1c", 2000, 0),
    new FieldInfo(AFLH_AFLHVF2C_IDX,  2,  14, "aflhvf2c", 2000, 0),
    new FieldInfo(AFLH_AFLHVF3C_IDX,  2,  14, "aflhvf3c", 2000, 0),
    new FieldInfo(AFLH_AFLHVF4C_IDX,  2,  14, "aflhvf4c", 2000, 0),
    new FieldInfo(AFLH_AFLHVF5C_IDX,  2,  14, "aflhvf5c", 2000, 0),
    new FieldInfo(AFLH_AFLHDLAD_IDX,  2,   8, "aflhdlad", 0, 0)
  };

  /**
   * Ties the table name "aflh" to the column list; getTabName and getTableInfo both read from this
   * single instance.
   */
  public static final TableInfo TABLEINFO = new TableInfo("aflh", FIELDINFO, 0);
  /**
   * Field 0 (aflhlogkeyi) is the sole key column, and the key constructor and createKeyObj both
   * rely on that.
   */
  private static final int[] KEYLIST = {0};

  /**
   * The only field that is a long; it is reachable by index only through getLongLongField and
   * setLongLongField.
   */
  private long aflhlogkeyi;
  private short aflhaccs;
  private Date aflhatsd;
  private String aflhainc;
  private int aflhartkeyi;
  private int aflhkavkeyi;
  private int aflhftykeyi;
  private String aflhfldc;
  private short aflhnums;
  private String aflhinfc;
  private String aflhimpc;
  private String aflhvf1c;
  private String aflhvf2c;
  private String aflhvf3c;
  private String aflhvf4c;
  private String aflhvf5c;
  private Date aflhdlad;

  /**
   *  The constructor.
   */
  public AflhData()
  {
    // Resets every field to its default, so a new object starts with empty strings, zero numbers,
    // default dates and no modified fields.
    clear();
  }

  /**
   * Builds a record that carries only its key, typically for lookups or deletes by key.
   */
  public AflhData(final AflhKeyObj key) {
    clear();
    aflhlogkeyi = key.getAflhlogkeyi();
    // clear() has already emptied modifiedFields, so clearing again and then adding KEYLIST leaves
    // exactly index 0 marked as modified.
    modifiedFields.clear();
    for (int field : getKeyList()) {
      modifiedFields.add(field);
    }
  }

  /**
   * Same result as the key-object constructor, but it marks index 0 directly instead of iterating
   * KEYLIST.
   */
  public AflhData(final long aflhlogkeyi)
  {
    clear();
    this.aflhlogkeyi = aflhlogkeyi;
    modifiedFields.add(AflhData.AFLH_AFLHLOGKEYI_IDX);
  }

  /**
   * This is the copy constructor which creates a copy of the given {@link AflhData}.
   * @param dataset
   */
  public AflhData(final AflhData dataset)
  {
    // clear() is not called first because assign overwrites every value field and replaces the
    // modified, condition and not-bindable collections.
    this.assign(dataset);
  }

  /**
   * Produces an independent AflhData through the copy constructor; the Date fields still reference
   * the same Date objects as the source.
   */
  @Override
  public AflhData clone()
  {
    return new AflhData(this);
  }
  
  /**
   * Static counterparts of the instance metadata accessors, usable without an instance; an index
   * outside 0..16 raises ArrayIndexOutOfBoundsException.
   */
  public static int numAflhFields()
  {
    return FIELDINFO.length;
  }

  public static int getAflhFieldType(final int nIdx)
  {
    return FIELDINFO[nIdx].getType();
  }

  public static String getAflhFieldName(final int nIdx)
  {
    return FIELDINFO[nIdx].getField();
  }
  
  public static int getAflhFieldFlags(final int nIdx)
  {
    return  FIELDINFO[nIdx].getFlags();
  }

  public static int getAflhFieldLength(final int nIdx)
  {
    return FIELDINFO[nIdx].getLength();
  }

  /**
   * Resolves a column name to its index through the inherited indexOf, which reports a miss as -1.
   */
  public static int findAflhField(final String fieldName)
  {
    final int idx = indexOf(AflhData.class, fieldName);
    // Any index other than -1 is returned as-is; an unknown name becomes an
    // IllegalArgumentException, so callers never receive -1.
    if (idx != -1) return idx;
    throw new IllegalArgumentException("Illegal field name: " + fieldName);
  }

  /**
   * Instance metadata accessors return the same static data as the getAflhField* methods, so
   * generic code can treat every DataSet the same way.
   */
  @Override
  public int numFields()
  {
    return FIELDINFO.length;
  }

  @Override
  public int getFieldType(final int nIdx)
  {
    return FIELDINFO[nIdx].getType();
  }

  @Override
  public String getFieldName(final int nIdx)
  {
    return FIELDINFO[nIdx].getField();
  }

  @Override
  public int getFieldFlags(final int nIdx)
  {
    return FIELDINFO[nIdx].getFlags();
  }

  @Override
  public int getFieldLen(final int nIdx)
  {
    return FIELDINFO[nIdx].getLength();
  }

  /**
   * Supplies an empty instance of the same type to generic code that needs a new row object.
   */
  @Override
  public AflhData createDataSet()
  {
    return new AflhData();
  }

  @Override
  public String getTabName()
  {
    return AflhData.TABLEINFO.getTable();
  } 

  @Override
  public FieldInfo[] getFieldInfoArr()
  {
    return AflhData.FIELDINFO;
  }

  @Override
  public TableInfo getTableInfo()
  {
    return AflhData.TABLEINFO;
  }

  /**
   * Reference metadata comes from AflhDataRef rather than from this class.
   */
  @Override
  public TableRefInfo[] getTableRefInfo() {
    return AflhDataRef.TABLEREFINFO;
  }

  /**
   * Copies state from another AflhData; a null argument fails in SafeGuard.notNull and any other
   * DataSet type triggers IllegalArgumentException.
   */
  @Override
  public void assign(final AbstractDataSet value)
  {
    SafeGuard.notNull(value, "DataSet to assign missing");
    if (value instanceof AflhData) {
      // copy the data
      final AflhData dataset = (AflhData) value;
      aflhlogkeyi = dataset.aflhlogkeyi;
      aflhaccs = dataset.aflhaccs;
      // Value fields are copied by reference, so after assign both objects share the same Date and
      // String instances.
      aflhatsd = dataset.aflhatsd;
      aflhainc = dataset.aflhainc;
      aflhartkeyi = dataset.aflhartkeyi;
      aflhkavkeyi = dataset.aflhkavkeyi;
      aflhftykeyi = dataset.aflhftykeyi;
      aflhfldc = dataset.aflhfldc;
      aflhnums = dataset.aflhnums;
      aflhinfc = dataset.aflhinfc;
      aflhimpc = dataset.aflhimpc;
      aflhvf1c = dataset.aflhvf1c;
      aflhvf2c = dataset.aflhvf2c;
      aflhvf3c = dataset.aflhvf3c;
      aflhvf4c = dataset.aflhvf4c;
      aflhvf5c = dataset.aflhvf5c;
      aflhdlad = dataset.aflhdlad;

      // copy the modified fields
      modifiedFields.clear();
      // The source's modified-field indices replace this object's own, so a copy reports the same
      // pending changes as the original.
      if (dataset.getModifiedFields() != null) {
        modifiedFields.addAll(dataset.getModifiedFields());
      }

      // copy the field conditions
      fieldConditions.clear();
      // Conditions are replaced, not merged; when the source has none, this object ends up with
      // none either.
      if (dataset.getFieldConditions() != null) {
        fieldConditions.putAll(dataset.getFieldConditions());
      }

      // copy the set of "not bindable" fields
      notBindableFields.clear();
      // The not-bindable set is copied the same way, so all three bookkeeping collections match
      // the source after assign.
      if (dataset.getNotBindableFields() != null) {
        notBindableFields.addAll(dataset.getNotBindableFields());
      }

    } else {
      // Reached for any DataSet that is not an AflhData.
      throw new IllegalArgumentException("Expected AflhData");
    }
  }

  /**
   * Resets value fields and modifiedFields only; fieldConditions and notBindableFields keep
   * whatever entries they already had.
   */
  @Override
  public void clear()
  {
    modifiedFields.clear();
    aflhlogkeyi = 0L;
    aflhaccs = 0;
    // A fresh Date is built from the default date's time so each instance holds its own object.
    aflhatsd = new Date(CMDate.getDefaultDate().getTime());
    // String fields default to "" rather than null, matching the setters that reject null.
    aflhainc = "";
    aflhartkeyi = 0;
    aflhkavkeyi = 0;
    aflhftykeyi = 0;
    aflhfldc = "";
    aflhnums = 0;
    aflhinfc = "";
    aflhimpc = "";
    aflhvf1c = "";
    aflhvf2c = "";
    aflhvf3c = "";
    aflhvf4c = "";
    aflhvf5c = "";
    aflhdlad = new Date(CMDate.getDefaultDate().getTime());
  }

  /**
   * Compares the seventeen value fields only; modifiedFields, fieldConditions and
   * notBindableFields do not affect equality.
   */
  @Override
  public boolean equals(final Object value)
  {
    if(this == value) {
        return true;
    }
    // Primitive fields use ==, while Date and String fields go through Objects.equals, which also
    // treats two nulls as equal.
    if(value instanceof AflhData) {
      final AflhData other = (AflhData) value;
      
      return (aflhlogkeyi == other.aflhlogkeyi) &&
        (aflhaccs == other.aflhaccs) &&
        Objects.equals(aflhatsd, other.aflhatsd) &&
        Objects.equals(aflhainc, other.aflhainc) &&
        (aflhartkeyi == other.aflhartkeyi) &&
        (aflhkavkeyi == other.aflhkavkeyi) &&
        (aflhftykeyi == other.aflhftykeyi) &&
        Objects.equals(aflhfldc, other.aflhfldc) &&
        (aflhnums == other.aflhnums) &&
        Objects.equals(aflhinfc, other.aflhinfc) &&
        Objects.equals(aflhimpc, other.aflhimpc) &&
        Objects.equals(aflhvf1c, other.aflhvf1c) &&
        Objects.equals(aflhvf2c, other.aflhvf2c) &&
        Objects.equals(aflhvf3c, other.aflhvf3c) &&
        Objects.equals(aflhvf4c, other.aflhvf4c) &&
        Objects.equals(aflhvf5c, other.aflhvf5c) &&
        Objects.equals(aflhdlad, other.aflhdlad);
    }
    return false;
  }

  /**
   * Combines the superclass hash with the key field only, so two objects that are equal under
   * equals and share a superclass hash produce the same value.
   */
  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = super.hashCode();
    // Objects.hash of a single long is 31 + Long.hashCode(value); for aflhlogkeyi = 5 that is 36,
    // giving 31 * super.hashCode() + 36.
    result = prime * result + Objects.hash(aflhlogkeyi);
    return result;
  }
  
  /**
   * Returns aflhartkeyi, not the table key, so this hash groups rows by that field.
   */
  @Override
  public int getCMHash() {
    return aflhartkeyi;
  }

  /**
   * Only indices 1 and 8 hold short fields; every other index fails with DATASET_TYPE_MISMATCH.
   */
  @Override
  public short getShortField(final int nIdx)
  {
    switch (nIdx) {
    case AflhData.AFLH_AFLHACCS_IDX:
      return aflhaccs;
    case AflhData.AFLH_AFLHNUMS_IDX:
      return aflhnums;
    default:
      throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  /**
   * The write check runs before the switch, so a read-only object fails even for a wrong index.
   */
  @Override
  public void setShortField(final int nIdx, final short value)
  {
    assertIsWriteable();
    switch (nIdx) {
    case AflhData.AFLH_AFLHACCS_IDX:
      aflhaccs = value;
      break;
    case AflhData.AFLH_AFLHNUMS_IDX:
      aflhnums = value;
      break;
    default:
      throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    // Reached only after a matching case, so a rejected index never marks anything modified.
    modifiedFields.add(nIdx);
  }

  /**
   * Serves the three int fields at indices 4, 5 and 6.
   */
  @Override
  public int getLongField(final int nIdx)
  {
    switch (nIdx) {
    case AflhData.AFLH_AFLHARTKEYI_IDX:
      return aflhartkeyi;
    case AflhData.AFLH_AFLHKAVKEYI_IDX:
      return aflhkavkeyi;
    case AflhData.AFLH_AFLHFTYKEYI_IDX:
      return aflhftykeyi;
    default:
      throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  /**
   * Accepts indices 4, 5 and 6; the field is marked modified only after a successful assignment.
   */
  @Override
  public void setLongField(final int nIdx, final int value)
  {
   assertIsWriteable();
    switch (nIdx) {
    case AflhData.AFLH_AFLHARTKEYI_IDX:
      aflhartkeyi = value;
      break;
    case AflhData.AFLH_AFLHKAVKEYI_IDX:
      aflhkavkeyi = value;
      break;
    case AflhData.AFLH_AFLHFTYKEYI_IDX:
      aflhftykeyi = value;
      break;
    default:
      throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    modifiedFields.add(nIdx);
  }

  /**
   * Index 0 is the only field served here.
   */
  @Override
  public long getLongLongField(final int nIdx)
  {
    switch (nIdx) {
    case AflhData.AFLH_AFLHLOGKEYI_IDX:
      return aflhlogkeyi;
    default:
      throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  /**
   * Unlike the other generic setters, this one marks the field modified inside the case, which has
   * the same effect since the default case throws.
   */
  @Override
  public void setLongLongField(final int nIdx, final long value)
  {
    assertIsWriteable();
    switch (nIdx) {
    case AflhData.AFLH_AFLHLOGKEYI_IDX:
      aflhlogkeyi = value;
      modifiedFields.add(nIdx);
      break;
    default:
      throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  /**
   * Serves the nine String fields; indices of numeric or date fields throw DATASET_TYPE_MISMATCH.
   */
  @Override
  public String getStringField(final int nIdx)
  {
    switch (nIdx) {
    case AflhData.AFLH_AFLHAINC_IDX:
      return aflhainc;
    case AflhData.AFLH_AFLHFLDC_IDX:
      return aflhfldc;
    case AflhData.AFLH_AFLHINFC_IDX:
      return aflhinfc;
    case AflhData.AFLH_AFLHIMPC_IDX:
      return aflhimpc;
    case AflhData.AFLH_AFLHVF1C_IDX:
      return aflhvf1c;
    case AflhData.AFLH_AFLHVF2C_IDX:
      return aflhvf2c;
    case AflhData.AFLH_AFLHVF3C_IDX:
      return aflhvf3c;
    case AflhData.AFLH_AFLHVF4C_IDX:
      return aflhvf4c;
    case AflhData.AFLH_AFLHVF5C_IDX:
      return aflhvf5c;
    default:
      throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  /**
   * Rejects null before dispatching, so String fields can never become null through this path.
   */
  @Override
  public void setStringField(final int nIdx, final String value)
  {
   assertIsWriteable();
    SafeGuard.notNull(value, "Set method called with null value");

    switch (nIdx) {
    case AflhData.AFLH_AFLHAINC_IDX:
      aflhainc = value;
      break;
    case AflhData.AFLH_AFLHFLDC_IDX:
      aflhfldc = value;
      break;
    case AflhData.AFLH_AFLHINFC_IDX:
      aflhinfc = value;
      break;
    case AflhData.AFLH_AFLHIMPC_IDX:
      aflhimpc = value;
      break;
    case AflhData.AFLH_AFLHVF1C_IDX:
      aflhvf1c = value;
      break;
    case AflhData.AFLH_AFLHVF2C_IDX:
      aflhvf2c = value;
      break;
    case AflhData.AFLH_AFLHVF3C_IDX:
      aflhvf3c = value;
      break;
    case AflhData.AFLH_AFLHVF4C_IDX:
      aflhvf4c = value;
      break;
    case AflhData.AFLH_AFLHVF5C_IDX:
      aflhvf5c = value;
      break;
    default:
      throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    // Marks the index only after the switch has accepted it.
    modifiedFields.add(nIdx);
  }

  /**
   * Serves the two Date fields at indices 2 and 16; the returned Date is the stored object itself.
   */
  @Override
  public Date getDateTimeField(final int nIdx)
  {
    switch (nIdx) {
    case AflhData.AFLH_AFLHATSD_IDX:
      return aflhatsd;
    case AflhData.AFLH_AFLHDLAD_IDX:
      return aflhdlad;
    default:
      throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  /**
   * Checks writability first and then null, so a read-only object reports the write error even
   * when the value is null.
   */
  @Override
  public void setDateTimeField(final int nIdx, final Date value)
  {
    assertIsWriteable();
    SafeGuard.notNull(value, "Set method called with null value");

    switch (nIdx) {
    case AflhData.AFLH_AFLHATSD_IDX:
      aflhatsd = value;
      break;
    case AflhData.AFLH_AFLHDLAD_IDX:
      aflhdlad = value;
      break;
    default:
      throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    modifiedFields.add(nIdx);
  }

  /**
   * Widens the short and int fields to int for callers that only need a number; the long key at
   * index 0 is not covered and throws.
   */
  public int getNumericField(final int nIdx)
  {
    switch (nIdx) {
    case AflhData.AFLH_AFLHACCS_IDX:
      return aflhaccs;
    case AflhData.AFLH_AFLHARTKEYI_IDX:
      return aflhartkeyi;
    case AflhData.AFLH_AFLHKAVKEYI_IDX:
      return aflhkavkeyi;
    case AflhData.AFLH_AFLHFTYKEYI_IDX:
      return aflhftykeyi;
    case AflhData.AFLH_AFLHNUMS_IDX:
      return aflhnums;
    default:
      throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }
  
  /**
   * Builds the key object from the current aflhlogkeyi, matching KEYLIST's single entry.
   */
  @Override
  public AflhKeyObj createKeyObj()
  {
    return new AflhKeyObj(aflhlogkeyi);
  }

  /**
   * Returns the shared static array itself, so callers must treat it as read-only.
   */
  @Override
  public int[] getKeyList()
  {
    return AflhData.KEYLIST;
  }

  /**
   * Sets("aflhlogkeyi") aflhlogkeyi
   */
  public void setAflhlogkeyi(final long value)
  {
    // Setting the key through this named setter marks index 0 modified, just as setLongLongField
    // does.
    assertIsWriteable();
    aflhlogkeyi = value;
    modifiedFields.add(AFLH_AFLHLOGKEYI_IDX);
  }

  /**
   * Gets("aflhlogkeyi") aflhlogkeyi
   */
  public long getAflhlogkeyi()
  {
    return this.aflhlogkeyi;
  }

  /**
   * Delegates to the plain setter first, so the condition is recorded only after the write check
   * passes.
   */
  public void setAflhlogkeyi(final long value, final ConditionEnum condition)
  {
    this.setAflhlogkeyi(value);
    // A second call for the same field replaces the earlier condition, because the map holds one
    // entry per index.
    fieldConditions.put(AFLH_AFLHLOGKEYI_IDX, condition);
  }

  /**
   * Sets("aflhaccs") aflhaccs
   */
  public void setAflhaccs(final short value)
  {
    assertIsWriteable();
    aflhaccs = value;
    modifiedFields.add(AFLH_AFLHACCS_IDX);
  }

  /**
   * Gets("aflhaccs") aflhaccs
   */
  public short getAflhaccs()
  {
    return this.aflhaccs;
  }

  public void setAflhaccs(final short value, final ConditionEnum condition)
  {
    this.setAflhaccs(value);
    fieldConditions.put(AFLH_AFLHACCS_IDX, condition);
  }

  /**
   * Sets("aflhatsd") aflhatsd
   */
  public void setAflhatsd(final Date value)
  {
    // Named setters for String and Date fields check for null before writability, the reverse of
    // the generic setters.
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    aflhatsd = value;
    modifiedFields.add(AFLH_AFLHATSD_IDX);
  }

  /**
   * Gets("aflhatsd") aflhatsd
   */
  public Date getAflhatsd()
  {
    return this.aflhatsd;
  }

  /**
   * Null is rejected by the delegated setter before any condition is stored.
   */
  public void setAflhatsd(final Date value, final ConditionEnum condition)
  {
    this.setAflhatsd(value);
    fieldConditions.put(AFLH_AFLHATSD_IDX, condition);
  }

  /**
   * Sets("aflhainc") aflhainc
   */
  public void setAflhainc(final String value)
  {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    aflhainc = value;
    modifiedFields.add(AFLH_AFLHAINC_IDX);
  }

  /**
   * Gets("aflhainc") aflhainc
   */
  public String getAflhainc()
  {
    return this.aflhainc;
  }

  public void setAflhainc(final String value, final ConditionEnum condition)
  {
    this.setAflhainc(value);
    fieldConditions.put(AFLH_AFLHAINC_IDX, condition);
  }

  /**
   * Sets("aflhartkeyi") aflhartkeyi
   */
  public void setAflhartkeyi(final int value)
  {
    assertIsWriteable();
    aflhartkeyi = value;
    modifiedFields.add(AFLH_AFLHARTKEYI_IDX);
  }

  /**
   * Gets("aflhartkeyi") aflhartkeyi
   */
  public int getAflhartkeyi()
  {
    return this.aflhartkeyi;
  }

  /**
   * Sets aflhartkeyi, the value getCMHash returns, so changing it also changes that hash.
   */
  public void setAflhartkeyi(final int value, final ConditionEnum condition)
  {
    this.setAflhartkeyi(value);
    fieldConditions.put(AFLH_AFLHARTKEYI_IDX, condition);
  }

  /**
   * Sets("aflhkavkeyi") aflhkavkeyi
   */
  public void setAflhkavkeyi(final int value)
  {
    assertIsWriteable();
    aflhkavkeyi = value;
    modifiedFields.add(AFLH_AFLHKAVKEYI_IDX);
  }

  /**
   * Gets("aflhkavkeyi") aflhkavkeyi
   */
  public int getAflhkavkeyi()
  {
    return this.aflhkavkeyi;
  }

  public void setAflhkavkeyi(final int value, final ConditionEnum condition)
  {
    this.setAflhkavkeyi(value);
    fieldConditions.put(AFLH_AFLHKAVKEYI_IDX, condition);
  }

  /**
   * Sets("aflhftykeyi") aflhftykeyi
   */
  public void setAflhftykeyi(final int value)
  {
    assertIsWriteable();
    aflhftykeyi = value;
    modifiedFields.add(AFLH_AFLHFTYKEYI_IDX);
  }

  /**
   * Gets("aflhftykeyi") aflhftykeyi
   */
  public int getAflhftykeyi()
  {
    return this.aflhftykeyi;
  }

  public void setAflhftykeyi(final int value, final ConditionEnum condition)
  {
    this.setAflhftykeyi(value);
    fieldConditions.put(AFLH_AFLHFTYKEYI_IDX, condition);
  }

  /**
   * Sets("aflhfldc") aflhfldc
   */
  public void setAflhfldc(final String value)
  {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    aflhfldc = value;
    modifiedFields.add(AFLH_AFLHFLDC_IDX);
  }

  /**
   * Gets("aflhfldc") aflhfldc
   */
  public String getAflhfldc()
  {
    return this.aflhfldc;
  }

  public void setAflhfldc(final String value, final ConditionEnum condition)
  {
    this.setAflhfldc(value);
    fieldConditions.put(AFLH_AFLHFLDC_IDX, condition);
  }

  /**
   * Sets("aflhnums") aflhnums
   */
  public void setAflhnums(final short value)
  {
    // Short values are stored as given; this class applies no range check.
    assertIsWriteable();
    aflhnums = value;
    modifiedFields.add(AFLH_AFLHNUMS_IDX);
  }

  /**
   * Gets("aflhnums") aflhnums
   */
  public short getAflhnums()
  {
    return this.aflhnums;
  }

  public void setAflhnums(final short value, final ConditionEnum condition)
  {
    this.setAflhnums(value);
    fieldConditions.put(AFLH_AFLHNUMS_IDX, condition);
  }

  /**
   * Sets("aflhinfc") aflhinfc
   */
  public void setAflhinfc(final String value)
  {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    aflhinfc = value;
    modifiedFields.add(AFLH_AFLHINFC_IDX);
  }

  /**
   * Gets("aflhinfc") aflhinfc
   */
  public String getAflhinfc()
  {
    return this.aflhinfc;
  }

  public void setAflhinfc(final String value, final ConditionEnum condition)
  {
    this.setAflhinfc(value);
    fieldConditions.put(AFLH_AFLHINFC_IDX, condition);
  }

  /**
   * Sets("aflhimpc") aflhimpc
   */
  public void setAflhimpc(final String value)
  {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    aflhimpc = value;
    modifiedFields.add(AFLH_AFLHIMPC_IDX);
  }

  /**
   * Gets("aflhimpc") aflhimpc
   */
  public String getAflhimpc()
  {
    return this.aflhimpc;
  }

  public void setAflhimpc(final String value, final ConditionEnum condition)
  {
    this.setAflhimpc(value);
    fieldConditions.put(AFLH_AFLHIMPC_IDX, condition);
  }

  /**
   * Sets("aflhvf1c") aflhvf1c
   */
  public void setAflhvf1c(final String value)
  {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    aflhvf1c = value;
    modifiedFields.add(AFLH_AFLHVF1C_IDX);
  }

  /**
   * Gets("aflhvf1c") aflhvf1c
   */
  public String getAflhvf1c()
  {
    return this.aflhvf1c;
  }

  public void setAflhvf1c(final String value, final ConditionEnum condition)
  {
    this.setAflhvf1c(value);
    fieldConditions.put(AFLH_AFLHVF1C_IDX, condition);
  }

  /**
   * Sets("aflhvf2c") aflhvf2c
   */
  public void setAflhvf2c(final String value)
  {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    aflhvf2c = value;
    modifiedFields.add(AFLH_AFLHVF2C_IDX);
  }

  /**
   * Gets("aflhvf2c") aflhvf2c
   */
  public String getAflhvf2c()
  {
    return this.aflhvf2c;
  }

  public void setAflhvf2c(final String value, final ConditionEnum condition)
  {
    this.setAflhvf2c(value);
    fieldConditions.put(AFLH_AFLHVF2C_IDX, condition);
  }

  /**
   * Sets("aflhvf3c") aflhvf3c
   */
  public void setAflhvf3c(final String value)
  {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    aflhvf3c = value;
    modifiedFields.add(AFLH_AFLHVF3C_IDX);
  }

  /**
   * Gets("aflhvf3c") aflhvf3c
   */
  public String getAflhvf3c()
  {
    return this.aflhvf3c;
  }

  public void setAflhvf3c(final String value, final ConditionEnum condition)
  {
    this.setAflhvf3c(value);
    fieldConditions.put(AFLH_AFLHVF3C_IDX, condition);
  }

  /**
   * Sets("aflhvf4c") aflhvf4c
   */
  public void setAflhvf4c(final String value)
  {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    aflhvf4c = value;
    modifiedFields.add(AFLH_AFLHVF4C_IDX);
  }

  /**
   * Gets("aflhvf4c") aflhvf4c
   */
  public String getAflhvf4c()
  {
    return this.aflhvf4c;
  }

  public void setAflhvf4c(final String value, final ConditionEnum condition)
  {
    this.setAflhvf4c(value);
    fieldConditions.put(AFLH_AFLHVF4C_IDX, condition);
  }

  /**
   * Sets("aflhvf5c") aflhvf5c
   */
  public void setAflhvf5c(final String value)
  {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    aflhvf5c = value;
    modifiedFields.add(AFLH_AFLHVF5C_IDX);
  }

  /**
   * Gets("aflhvf5c") aflhvf5c
   */
  public String getAflhvf5c()
  {
    return this.aflhvf5c;
  }

  public void setAflhvf5c(final String value, final ConditionEnum condition)
  {
    this.setAflhvf5c(value);
    fieldConditions.put(AFLH_AFLHVF5C_IDX, condition);
  }

  /**
   * Sets("aflhdlad") aflhdlad
   */
  public void setAflhdlad(final Date value)
  {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    aflhdlad = value;
    modifiedFields.add(AFLH_AFLHDLAD_IDX);
  }

  /**
   * Gets("aflhdlad") aflhdlad
   */
  public Date getAflhdlad()
  {
    return this.aflhdlad;
  }

  /**
   * Same pattern as the other conditioned setters: write, mark modified, then record the
   * condition.
   */
  public void setAflhdlad(final Date value, final ConditionEnum condition)
  {
    this.setAflhdlad(value);
    fieldConditions.put(AFLH_AFLHDLAD_IDX, condition);
  }
  
  /**
   * Fluent wrapper that collects settings on a private AflhData and hands out copies, so built
   * objects and the builder's working copy never share that object.
   */
  public static final class Builder
  {
    /**
     * Every setter call on the builder changes this instance, and build() only ever hands out
     * clones of it.
     */
    private final AflhData data;

    /**
     * Creates a {@link Builder} instance and a new underlying
     * {@link AflhData} object to be built.
     * **/
    public Builder()
    {
      // Starts from a cleared record with no modified fields.
      data = new AflhData();
    }

    /**
     * Creates a new {@link Builder} instance and sets the internal
     * {@link AflhData} object to be built to a copy of {@code data}.
     * @param data The object to be configured.
     */
    public Builder(final AflhData data)
    {
      // Cloning keeps the caller's object unchanged as the builder is used.
      this.data = data.clone();
    }

    /**
     * Returns a copy of the configured object.
     * @return A copy of the configured object.
     */
    public AflhData build()
    {
      // Each call returns a new clone, so later builder calls do not alter objects already built;
      // the Date fields are still shared, as with clone.
      return data.clone();
    }

    /**
     * Each builder setter forwards to the matching AflhData setter, so null checks, the write
     * check and modified-field tracking apply unchanged.
     */
    public Builder setAflhlogkeyi(final long value)
    {
      data.setAflhlogkeyi(value);
      return this;
    }

    /**
     * Conditioned variants forward to the two-argument setters, so the value is marked modified
     * and the condition stored in one call.
     */
    public Builder setAflhlogkeyi(final long value, final ConditionEnum condition)
    {
      data.setAflhlogkeyi(value, condition);
      return this;
    }

    public Builder setAflhaccs(final short value)
    {
      data.setAflhaccs(value);
      return this;
    }

    public Builder setAflhaccs(final short value, final ConditionEnum condition)
    {
      data.setAflhaccs(value, condition);
      return this;
    }

    public Builder setAflhatsd(final Date value)
    {
      data.setAflhatsd(value);
      return this;
    }

    public Builder setAflhatsd(final Date value, final ConditionEnum condition)
    {
      data.setAflhatsd(value, condition);
      return this;
    }

    public Builder setAflhainc(final String value)
    {
      data.setAflhainc(value);
      return this;
    }

    public Builder setAflhainc(final String value, final ConditionEnum condition)
    {
      data.setAflhainc(value, condition);
      return this;
    }

    public Builder setAflhartkeyi(final int value)
    {
      data.setAflhartkeyi(value);
      return this;
    }

    public Builder setAflhartkeyi(final int value, final ConditionEnum condition)
    {
      data.setAflhartkeyi(value, condition);
      return this;
    }

    public Builder setAflhkavkeyi(final int value)
    {
      data.setAflhkavkeyi(value);
      return this;
    }

    public Builder setAflhkavkeyi(final int value, final ConditionEnum condition)
    {
      data.setAflhkavkeyi(value, condition);
      return this;
    }

    public Builder setAflhftykeyi(final int value)
    {
      data.setAflhftykeyi(value);
      return this;
    }

    public Builder setAflhftykeyi(final int value, final ConditionEnum condition)
    {
      data.setAflhftykeyi(value, condition);
      return this;
    }

    public Builder setAflhfldc(final String value)
    {
      data.setAflhfldc(value);
      return this;
    }

    public Builder setAflhfldc(final String value, final ConditionEnum condition)
    {
      data.setAflhfldc(value, condition);
      return this;
    }

    public Builder setAflhnums(final short value)
    {
      data.setAflhnums(value);
      return this;
    }

    public Builder setAflhnums(final short value, final ConditionEnum condition)
    {
      data.setAflhnums(value, condition);
      return this;
    }

    public Builder setAflhinfc(final String value)
    {
      data.setAflhinfc(value);
      return this;
    }

    public Builder setAflhinfc(final String value, final ConditionEnum condition)
    {
      data.setAflhinfc(value, condition);
      return this;
    }

    public Builder setAflhimpc(final String value)
    {
      data.setAflhimpc(value);
      return this;
    }

    public Builder setAflhimpc(final String value, final ConditionEnum condition)
    {
      data.setAflhimpc(value, condition);
      return this;
    }

    public Builder setAflhvf1c(final String value)
    {
      data.setAflhvf1c(value);
      return this;
    }

    public Builder setAflhvf1c(final String value, final ConditionEnum condition)
    {
      data.setAflhvf1c(value, condition);
      return this;
    }

    public Builder setAflhvf2c(final String value)
    {
      data.setAflhvf2c(value);
      return this;
    }

    public Builder setAflhvf2c(final String value, final ConditionEnum condition)
    {
      data.setAflhvf2c(value, condition);
      return this;
    }

    public Builder setAflhvf3c(final String value)
    {
      data.setAflhvf3c(value);
      return this;
    }

    public Builder setAflhvf3c(final String value, final ConditionEnum condition)
    {
      data.setAflhvf3c(value, condition);
      return this;
    }

    public Builder setAflhvf4c(final String value)
    {
      data.setAflhvf4c(value);
      return this;
    }

    public Builder setAflhvf4c(final String value, final ConditionEnum condition)
    {
      data.setAflhvf4c(value, condition);
      return this;
    }

    public Builder setAflhvf5c(final String value)
    {
      data.setAflhvf5c(value);
      return this;
    }

    public Builder setAflhvf5c(final String value, final ConditionEnum condition)
    {
      data.setAflhvf5c(value, condition);
      return this;
    }

    public Builder setAflhdlad(final Date value)
    {
      data.setAflhdlad(value);
      return this;
    }

    /**
     * The last setter, like all the others, returns this so calls can be chained before build().
     */
    public Builder setAflhdlad(final Date value, final ConditionEnum condition)
    {
      data.setAflhdlad(value, condition);
      return this;
    }
  }
}
