/*
 * Holds one record of the table named "sho" as typed Java fields, with static FIELDINFO metadata
 * that lets generic code reach each field by an integer index as well as by its named getter and
 * setter. Every write, whether through a named setter, an index-based setter or the Builder, first
 * calls assertIsWriteable and then adds the field's index to the inherited modifiedFields
 * collection. The condition overloads also store a ConditionEnum in fieldConditions under that
 * index. The two indexes in KEYLIST feed hashCode, createKeyObj and the key constructors, while
 * equals compares all 28 values. clear resets values and modifiedFields, and assign copies values
 * together with all three tracking collections.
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
 * Cloneable is met by clone building a new instance through the copy constructor rather than by
 * Object.clone, so no super.clone call or CloneNotSupportedException is involved.
 */
public final class ShoData extends DataSet implements Cloneable, CMHashable {

  /**
   * Fixed at 1; Java serialization rejects previously written instances if this number changes.
   */
  private static final long serialVersionUID = 1;

  /**
   * Each constant is both the position of its entry in FIELDINFO and a switch label in the
   * index-based accessors, so its value must equal that position. They run from 0 to 27 without
   * gaps, which lets numShoFields report FIELDINFO.length as the field count.
   */
  public static final int SHO_SHOKEYI_IDX = 0;
  public static final int SHO_SHOVARKEYI_IDX = 1;
  public static final int SHO_SHOSHOKEYI_IDX = 2;
  public static final int SHO_SHOSGRKEYI_IDX = 3;
  public static final int SHO_SHOMASKEYI_IDX = 4;
  public static final int SHO_SHOMTYS_IDX = 5;
  public static final int SHO_SHOBEZC_IDX = 6;
  public static final int SHO_SHONUMI_IDX = 7;
  public static final int SHO_SHOGFGS_IDX = 8;
  public static final int SHO_SHOFLGI_IDX = 9;
  public static final int SHO_SHODEFC_IDX = 10;
  public static final int SHO_SHONLBC_IDX = 11;
  public static final int SHO_SHODLAD_IDX = 12;
  public static final int SHO_SHOIMPC_IDX = 13;
  public static final int SHO_SHOVFRD_IDX = 14;
  public static final int SHO_SHOVTOD_IDX = 15;
  public static final int SHO_SHORFGS_IDX = 16;
  public static final int SHO_SHOVF1C_IDX = 17;
  public static final int SHO_SHOVF2C_IDX = 18;
  public static final int SHO_SHOVF3C_IDX = 19;
  public static final int SHO_SHOVF4C_IDX = 20;
  public static final int SHO_SHOVF5C_IDX = 21;
  public static final int SHO_SHOVF6C_IDX = 22;
  public static final int SHO_SHOVF7C_IDX = 23;
  public static final int SHO_SHOVF8C_IDX = 24;
  public static final int SHO_SHOVF9C_IDX = 25;
  public static final int SHO_SHOVF10C_IDX = 26;
  public static final int SHO_SHOINAC_IDX = 27;

  /**
   * One entry per field, in index order. The third argument follows the Java type of the backing
   * field: 2 for the int fields, 1 for the short ones, 14 for the String ones and 8 for the Date
   * ones. A non-zero fifth argument appears only on String entries, for example 200 for shobezc
   * and 2000 for each shovfNc. Adding a field needs a new constant, an entry here at that
   * position, a backing field, and cases in clear, assign, equals and the matching typed
   * accessors.
   */
  public static final FieldInfo[] FIELDINFO = new FieldInfo[]{
    new FieldInfo(SHO_SHOKEYI_IDX, 1, 2, "shokeyi", 0, 0),
    new FieldInfo(SHO_SHOVARKEYI_IDX, 9, 2, "shovarkeyi", 0, 0),
    new FieldInfo(SHO_SHOSHOKEYI_IDX, 10, 2, "shoshokeyi", 0, 0),
    new FieldInfo(SHO_SHOSGRKEYI_IDX, 10, 2, "shosgrkeyi", 0, 0),
    new FieldInfo(SHO_SHOMASKEYI_IDX, 0, 2, "shomaskeyi", 0, 0),
    new FieldInfo(SHO_SHOMTYS_IDX, 0, 1, "shomtys", 0, 0),
    new FieldInfo(SHO_SHOBEZC_IDX, 0, 14, "shobezc", 200, 0),
    new FieldInfo(SHO_SHONUMI_IDX, 0, 2, "shonumi", 0, 0),
    new FieldInfo(SHO_SHOGFGS_IDX, 0, 1, "shogfgs", 0, 0),
    new FieldInfo(SHO_SHOFLGI_IDX, 2, 2, "shoflgi", 0, 0),
    new FieldInfo(SHO_SHODEFC_IDX, 2, 14, "shodefc", Integer.MAX_VALUE, 0),
    new FieldInfo(SHO_SHONLBC_IDX, 2, 14, "shonlbc", 20, 0),
    new FieldInfo(SHO_SHODLAD_IDX, 2, 8, "shodlad", 0, 0),
    new FieldInfo(SHO_SHOIMPC_IDX, 2, 14, "shoimpc", 200, 0),
    new FieldInfo(SHO_SHOVFRD_IDX, 2, 8, "shovfrd", 0, 0),
    new FieldInfo(SHO_SHOVTOD_IDX, 2, 8, "shovtod", 0, 0),
    new FieldInfo(SHO_SHORFGS_IDX, 2, 1, "shorfgs", 0, 0),
    new FieldInfo(SHO_SHOVF1C_IDX, 2, 14, "shovf1c", 2000, 0),
    new FieldInfo(SHO_SHOVF2C_IDX, 2, 14, "shovf2c", 2000, 0),
    new FieldInfo(SHO_SHOVF3C_IDX, 2, 14, "shovf3c", 2000, 0),
    new FieldInfo(SHO_SHOVF4C_IDX, 2, 14, "shovf4c", 2000, 0),
    new FieldInfo(SHO_SHOVF5C_IDX, 2, 14, "shovf5c", 2000, 0),
    new FieldInfo(SHO_SHOVF6C_IDX, 2, 14, "shovf6c", 2000, 0),
    new FieldInfo(SHO_SHOVF7C_IDX, 2, 14, "shovf7c", 2000, 0),
    new FieldInfo(SHO_SHOVF8C_IDX, 2, 14, "shovf8c", 2000, 0),
    new FieldInfo(SHO_SHOVF9C_IDX, 2, 14, "shovf9c", 2000, 0),
    new FieldInfo(SHO_SHOVF10C_IDX, 2, 14, "shovf10c", 2000, 0),
    new FieldInfo(SHO_SHOINAC_IDX, 2, 14, "shoinac", 100, 0)
  };

  /**
   * Binds the table name "sho" to FIELDINFO; getTabName and getTableInfo read from this one
   * object.
   */
  public static final TableInfo TABLEINFO = new TableInfo("sho", FIELDINFO, 0);

  /**
   * The key indexes, in the same order createKeyObj passes shokeyi and shovarkeyi to the ShoKeyObj
   * constructor.
   */
  private static final int[] KEYLIST = new int[]{
    SHO_SHOKEYI_IDX, SHO_SHOVARKEYI_IDX
  };

   /**
    * Each backing field's Java type must match the accessor family that serves its index: int
    * fields go through getLongField and setLongField, short fields through getShortField and
    * setShortField, and so on.
    */
   private int shokeyi;
   private int shovarkeyi;
   private int shoshokeyi;
   private int shosgrkeyi;
   private int shomaskeyi;
   private short shomtys;
   private String shobezc;
   private int shonumi;
   private short shogfgs;
   private int shoflgi;
   private String shodefc;
   private String shonlbc;
   /**
    * The three Date fields are never null after construction, because clear gives each its own new
    * Date and every setter rejects null.
    */
   private Date shodlad;
   private String shoimpc;
   private Date shovfrd;
   private Date shovtod;
   private short shorfgs;
   private String shovf1c;
   private String shovf2c;
   private String shovf3c;
   private String shovf4c;
   private String shovf5c;
   private String shovf6c;
   private String shovf7c;
   private String shovf8c;
   private String shovf9c;
   private String shovf10c;
   private String shoinac;

  /**
   * Starts with every int and short at 0, every String empty and every Date at the default date,
   * with nothing marked modified.
   */
  public ShoData() {
    super();

    clear();
  }

  /**
   * Produces a record that carries only a key. clear resets everything, the two key values are
   * copied from the key object, and modifiedFields is then emptied and refilled from getKeyList,
   * so only indexes 0 and 1 count as modified.
   */
  public ShoData(final ShoKeyObj key) {
    super();

    clear();
    shokeyi = key.getShokeyi();
    shovarkeyi = key.getShovarkeyi();
    // The direct field assignments above do not touch modifiedFields, so from here on the loop
    // alone decides which fields are marked.
    modifiedFields.clear();
    for (final int field : getKeyList()) {
      modifiedFields.add(field);
    }
  }

  /**
   * Same outcome as the ShoKeyObj constructor, but the key indexes are added by constant rather
   * than read from getKeyList, so a change to KEYLIST would not reach this path.
   */
  public ShoData(final int shokeyi, final int shovarkeyi) {
    super();

    clear();
    this.shokeyi = shokeyi;
    this.shovarkeyi = shovarkeyi;
    modifiedFields.add(SHO_SHOKEYI_IDX);
    modifiedFields.add(SHO_SHOVARKEYI_IDX);
  }

  /**
   * Skips clear because assign overwrites all 28 fields and replaces the contents of
   * modifiedFields, fieldConditions and notBindableFields with the source's.
   */
  public ShoData(final ShoData dataset) {
    assign(dataset);
  }

  /**
   * The copy carries the source's modified, condition and not-bindable tracking as well as its
   * values, because the copy constructor goes through assign.
   */
  public ShoData clone() {
    return new ShoData(this);
  }

  /**
   * Returns 28, one per index constant.
   */
  public static int numShoFields() {
    return FIELDINFO.length;
  }

  /**
   * No range check is made here; an index outside 0 to 27 raises ArrayIndexOutOfBoundsException
   * from the array access, and the same holds for the other static metadata getters below.
   */
  public static int getShoFieldType(final int nIdx) {
    return FIELDINFO[nIdx].getType();
  }

  public static String getShoFieldName(final int nIdx) {
    return FIELDINFO[nIdx].getField();
  }

  public static int getShoFieldFlags(final int nIdx) {
    return FIELDINFO[nIdx].getFlags();
  }

  public static int getShoFieldLength(final int nIdx) {
    return FIELDINFO[nIdx].getLength();
  }

  /**
   * Looks the name up through AbstractDataSet.indexOf for this class and turns its -1 result into
   * an IllegalArgumentException naming the field, so callers never see -1.
   */
  public static int findShoField(final String fieldName) {
    final int index = AbstractDataSet.indexOf(ShoData.class, fieldName);
    if (index != -1) {
      return index;
    }
    throw new IllegalArgumentException("Illegal field name: " + fieldName);
  }

  /**
   * The instance methods in this group delegate to the static ones, so code that only holds a
   * DataSet reaches the same FIELDINFO metadata.
   */
  public int numFields() {
    return numShoFields();
  }

  public int getFieldType(final int nIdx) {
    return getShoFieldType(nIdx);
  }

  public String getFieldName(final int nIdx) {
    return getShoFieldName(nIdx);
  }

  public int getFieldFlags(final int nIdx) {
    return getShoFieldFlags(nIdx);
  }

  public int getFieldLen(final int nIdx) {
    return getShoFieldLength(nIdx);
  }

  /**
   * Returns a fresh cleared record, not a copy of this one.
   */
  public ShoData createDataSet() {
    return new ShoData();
  }

  public String getTabName() {
    return ShoData.TABLEINFO.getTable();
  }

  public FieldInfo[] getFieldInfoArr() {
    return ShoData.FIELDINFO;
  }

  public TableInfo getTableInfo() {
    return ShoData.TABLEINFO;
  }

  /**
   * Reference metadata is taken from ShoDataRef rather than being defined in this class.
   */
  public TableRefInfo[] getTableRefInfo() {
    return ShoDataRef.TABLEREFINFO;
  }

  /**
   * Accepts any AbstractDataSet but only a ShoData passes. A null argument goes to
   * SafeGuard.notNull first, and any other subclass raises IllegalArgumentException before a
   * single field is changed.
   */
  public void assign(final AbstractDataSet value) {
    SafeGuard.notNull(value, "DataSet to assign missing");
    if (!(value instanceof ShoData)) {
      throw new IllegalArgumentException("Expected ShoData");
    }

    // Strings and Dates are copied as references, so this record and the source share the same
    // Date objects: calling setTime on one shows in the other, whereas giving either a new Date
    // through a setter does not.
    final ShoData dataset = (ShoData) value;
    shokeyi = dataset.shokeyi;
    shovarkeyi = dataset.shovarkeyi;
    shoshokeyi = dataset.shoshokeyi;
    shosgrkeyi = dataset.shosgrkeyi;
    shomaskeyi = dataset.shomaskeyi;
    shomtys = dataset.shomtys;
    shobezc = dataset.shobezc;
    shonumi = dataset.shonumi;
    shogfgs = dataset.shogfgs;
    shoflgi = dataset.shoflgi;
    shodefc = dataset.shodefc;
    shonlbc = dataset.shonlbc;
    shodlad = dataset.shodlad;
    shoimpc = dataset.shoimpc;
    shovfrd = dataset.shovfrd;
    shovtod = dataset.shovtod;
    shorfgs = dataset.shorfgs;
    shovf1c = dataset.shovf1c;
    shovf2c = dataset.shovf2c;
    shovf3c = dataset.shovf3c;
    shovf4c = dataset.shovf4c;
    shovf5c = dataset.shovf5c;
    shovf6c = dataset.shovf6c;
    shovf7c = dataset.shovf7c;
    shovf8c = dataset.shovf8c;
    shovf9c = dataset.shovf9c;
    shovf10c = dataset.shovf10c;
    shoinac = dataset.shoinac;
    // The tracking collections are emptied and refilled, not replaced, so this record keeps its
    // own collection objects. A null from one of the source's getters leaves the matching
    // collection empty.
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

  /**
   * Resets the values and modifiedFields only. fieldConditions and notBindableFields keep their
   * contents, and no writability check is made.
   */
  public void clear() {
    modifiedFields.clear();
    shokeyi = 0;
    shovarkeyi = 0;
    shoshokeyi = 0;
    shosgrkeyi = 0;
    shomaskeyi = 0;
    shomtys = 0;
    shobezc = "";
    shonumi = 0;
    shogfgs = 0;
    shoflgi = 0;
    shodefc = "";
    shonlbc = "";
    // Each Date field gets a new Date built from the default date's milliseconds, so after clear
    // no two records and no two fields share a Date object.
    shodlad = new Date(CMDate.getDefaultDate().getTime());
    shoimpc = "";
    shovfrd = new Date(CMDate.getDefaultDate().getTime());
    shovtod = new Date(CMDate.getDefaultDate().getTime());
    shorfgs = 0;
    shovf1c = "";
    shovf2c = "";
    shovf3c = "";
    shovf4c = "";
    shovf5c = "";
    shovf6c = "";
    shovf7c = "";
    shovf8c = "";
    shovf9c = "";
    shovf10c = "";
    shoinac = "";
  }

  /**
   * Compares the 28 values only; modifiedFields and fieldConditions play no part, so a record
   * filled through setters equals a cleared one given the same values. Strings and Dates go
   * through Objects.equals, which for Date compares the millisecond time.
   */
  public boolean equals(final Object value) {
    if (this == value) {
      return true;
    } else if (value instanceof ShoData) {
      final ShoData other = (ShoData) value;
      return (shokeyi == other.shokeyi)
        && (shovarkeyi == other.shovarkeyi)
        && (shoshokeyi == other.shoshokeyi)
        && (shosgrkeyi == other.shosgrkeyi)
        && (shomaskeyi == other.shomaskeyi)
        && (shomtys == other.shomtys)
        && Objects.equals(shobezc, other.shobezc)
        && (shonumi == other.shonumi)
        && (shogfgs == other.shogfgs)
        && (shoflgi == other.shoflgi)
        && Objects.equals(shodefc, other.shodefc)
        && Objects.equals(shonlbc, other.shonlbc)
        && Objects.equals(shodlad, other.shodlad)
        && Objects.equals(shoimpc, other.shoimpc)
        && Objects.equals(shovfrd, other.shovfrd)
        && Objects.equals(shovtod, other.shovtod)
        && (shorfgs == other.shorfgs)
        && Objects.equals(shovf1c, other.shovf1c)
        && Objects.equals(shovf2c, other.shovf2c)
        && Objects.equals(shovf3c, other.shovf3c)
        && Objects.equals(shovf4c, other.shovf4c)
        && Objects.equals(shovf5c, other.shovf5c)
        && Objects.equals(shovf6c, other.shovf6c)
        && Objects.equals(shovf7c, other.shovf7c)
        && Objects.equals(shovf8c, other.shovf8c)
        && Objects.equals(shovf9c, other.shovf9c)
        && Objects.equals(shovf10c, other.shovf10c)
        && Objects.equals(shoinac, other.shoinac);
    } else {
      return false;
    }
  }

  /**
   * Spreads high bits into low ones by xoring the value with right-shifted copies of itself; >>>
   * binds tighter than ^, so each line xors in every shifted term. For 65541 (0x10005) the first
   * line xors in 65541>>>20 = 0 and 65541>>>12 = 16, giving 65557 (0x10015). The second xors in
   * 0x10015>>>7 = 0x200 and 0x10015>>>4 = 0x1001, giving 0x11214 = 70164.
   */
  private final int smear(int hashCode) {
    hashCode ^= hashCode >>> 20 ^ hashCode >>> 12;
    return hashCode ^ hashCode >>> 7 ^ hashCode >>> 4;
  }

  /**
   * Mixes only the two key fields, which keeps it consistent with equals since records that are
   * equal have equal keys. shovarkeyi is shifted left 16 bits, so only its low 16 bits reach the
   * mix: shokeyi 5 with shovarkeyi 1 gives 5 ^ 65536 = 65541, which smear turns into 70164.
   * Changing either key while the record sits in a hash-based collection makes it unreachable
   * there.
   */
  public int hashCode() {
    return smear((shokeyi) ^ (shovarkeyi << 16));
  }

  /**
   * Uses shokeyi alone, so records that differ only in shovarkeyi return the same value.
   */
  public int getCMHash() {
    return shokeyi;
  }

  /**
   * Serves only the three short fields. Any other index, including one for an int field, raises
   * IllegalArgumentException with DATASET_TYPE_MISMATCH as its message, so callers have to pick
   * the accessor from the field's type in FIELDINFO.
   */
  public short getShortField(final int nIdx) {
    switch (nIdx) {
      case SHO_SHOMTYS_IDX:
        return shomtys;
      case SHO_SHOGFGS_IDX:
        return shogfgs;
      case SHO_SHORFGS_IDX:
        return shorfgs;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  /**
   * Writability is checked before the index, so a read-only record fails even when the index is
   * also wrong. The index is marked modified only after the switch has stored the value, so an
   * invalid index leaves modifiedFields unchanged.
   */
  public void setShortField(final int nIdx, final short value) {
    assertIsWriteable();
    switch (nIdx) {
      case SHO_SHOMTYS_IDX:
        shomtys = value;
        break;
      case SHO_SHOGFGS_IDX:
        shogfgs = value;
        break;
      case SHO_SHORFGS_IDX:
        shorfgs = value;
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    modifiedFields.add(nIdx);
  }

  /**
   * Returns int and covers the seven int-backed fields, indexes 0 to 4, 7 and 9; the short fields
   * at 5, 8 and 16 are rejected here even though they would fit in an int.
   */
  public int getLongField(final int nIdx) {
    switch (nIdx) {
      case SHO_SHOKEYI_IDX:
        return shokeyi;
      case SHO_SHOVARKEYI_IDX:
        return shovarkeyi;
      case SHO_SHOSHOKEYI_IDX:
        return shoshokeyi;
      case SHO_SHOSGRKEYI_IDX:
        return shosgrkeyi;
      case SHO_SHOMASKEYI_IDX:
        return shomaskeyi;
      case SHO_SHONUMI_IDX:
        return shonumi;
      case SHO_SHOFLGI_IDX:
        return shoflgi;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  /**
   * No case checks the value, so any int, including zero and negatives, is stored as given, key
   * fields included.
   */
  public void setLongField(final int nIdx, final int value) {
    assertIsWriteable();
    switch (nIdx) {
      case SHO_SHOKEYI_IDX:
        shokeyi = value;
        break;
      case SHO_SHOVARKEYI_IDX:
        shovarkeyi = value;
        break;
      case SHO_SHOSHOKEYI_IDX:
        shoshokeyi = value;
        break;
      case SHO_SHOSGRKEYI_IDX:
        shosgrkeyi = value;
        break;
      case SHO_SHOMASKEYI_IDX:
        shomaskeyi = value;
        break;
      case SHO_SHONUMI_IDX:
        shonumi = value;
        break;
      case SHO_SHOFLGI_IDX:
        shoflgi = value;
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    modifiedFields.add(nIdx);
  }

  /**
   * Covers the 15 String fields; the returned String is whatever the last setter, assign or clear
   * stored, and after clear that is the empty string rather than null.
   */
  public String getStringField(final int nIdx) {
    switch (nIdx) {
      case SHO_SHOBEZC_IDX:
        return shobezc;
      case SHO_SHODEFC_IDX:
        return shodefc;
      case SHO_SHONLBC_IDX:
        return shonlbc;
      case SHO_SHOIMPC_IDX:
        return shoimpc;
      case SHO_SHOVF1C_IDX:
        return shovf1c;
      case SHO_SHOVF2C_IDX:
        return shovf2c;
      case SHO_SHOVF3C_IDX:
        return shovf3c;
      case SHO_SHOVF4C_IDX:
        return shovf4c;
      case SHO_SHOVF5C_IDX:
        return shovf5c;
      case SHO_SHOVF6C_IDX:
        return shovf6c;
      case SHO_SHOVF7C_IDX:
        return shovf7c;
      case SHO_SHOVF8C_IDX:
        return shovf8c;
      case SHO_SHOVF9C_IDX:
        return shovf9c;
      case SHO_SHOVF10C_IDX:
        return shovf10c;
      case SHO_SHOINAC_IDX:
        return shoinac;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  /**
   * Unlike the named String setters, this checks writability before null, so on a read-only record
   * a null value reports the writability failure first. The string is stored as given, with no
   * trimming and no comparison against the numbers in FIELDINFO.
   */
  public void setStringField(final int nIdx, final String value) {
    assertIsWriteable();
    SafeGuard.notNull(value, "Set method called with null value");
    switch (nIdx) {
      case SHO_SHOBEZC_IDX:
        shobezc = value;
        break;
      case SHO_SHODEFC_IDX:
        shodefc = value;
        break;
      case SHO_SHONLBC_IDX:
        shonlbc = value;
        break;
      case SHO_SHOIMPC_IDX:
        shoimpc = value;
        break;
      case SHO_SHOVF1C_IDX:
        shovf1c = value;
        break;
      case SHO_SHOVF2C_IDX:
        shovf2c = value;
        break;
      case SHO_SHOVF3C_IDX:
        shovf3c = value;
        break;
      case SHO_SHOVF4C_IDX:
        shovf4c = value;
        break;
      case SHO_SHOVF5C_IDX:
        shovf5c = value;
        break;
      case SHO_SHOVF6C_IDX:
        shovf6c = value;
        break;
      case SHO_SHOVF7C_IDX:
        shovf7c = value;
        break;
      case SHO_SHOVF8C_IDX:
        shovf8c = value;
        break;
      case SHO_SHOVF9C_IDX:
        shovf9c = value;
        break;
      case SHO_SHOVF10C_IDX:
        shovf10c = value;
        break;
      case SHO_SHOINAC_IDX:
        shoinac = value;
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    modifiedFields.add(nIdx);
  }

  /**
   * Returns the stored Date object itself, so a caller that mutates it changes this record without
   * the field being marked modified.
   */
  public Date getDateTimeField(final int nIdx) {
    switch (nIdx) {
      case SHO_SHODLAD_IDX:
        return shodlad;
      case SHO_SHOVFRD_IDX:
        return shovfrd;
      case SHO_SHOVTOD_IDX:
        return shovtod;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  /**
   * Stores the caller's Date reference rather than a copy, so the record follows any later setTime
   * on that object.
   */
  public void setDateTimeField(final int nIdx, final Date value) {
    assertIsWriteable();
    SafeGuard.notNull(value, "Set method called with null value");
    switch (nIdx) {
      case SHO_SHODLAD_IDX:
        shodlad = value;
        break;
      case SHO_SHOVFRD_IDX:
        shovfrd = value;
        break;
      case SHO_SHOVTOD_IDX:
        shovtod = value;
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    modifiedFields.add(nIdx);
  }

  /**
   * Widens the three short fields to int alongside the seven int fields, so generic code can read
   * any of the ten integer fields with one call; String and Date indexes still raise the
   * type-mismatch exception.
   */
  public int getNumericField(final int nIdx) {
    switch (nIdx) {
      case SHO_SHOKEYI_IDX:
        return shokeyi;
      case SHO_SHOVARKEYI_IDX:
        return shovarkeyi;
      case SHO_SHOSHOKEYI_IDX:
        return shoshokeyi;
      case SHO_SHOSGRKEYI_IDX:
        return shosgrkeyi;
      case SHO_SHOMASKEYI_IDX:
        return shomaskeyi;
      case SHO_SHOMTYS_IDX:
        return shomtys;
      case SHO_SHONUMI_IDX:
        return shonumi;
      case SHO_SHOGFGS_IDX:
        return shogfgs;
      case SHO_SHOFLGI_IDX:
        return shoflgi;
      case SHO_SHORFGS_IDX:
        return shorfgs;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  /**
   * Mirrors the ShoKeyObj constructor of this class, which reads the same two values back through
   * getShokeyi and getShovarkeyi.
   */
  public ShoKeyObj createKeyObj() {
    return new ShoKeyObj(shokeyi, shovarkeyi);
  }

  /**
   * Hands out the shared static array itself, not a copy, so every record returns the same object
   * and a write into it would change the key list seen by all of them.
   */
  public int[] getKeyList() {
    return KEYLIST;
  }

  /**
   * shokeyi is part of the key, so this changes hashCode, getCMHash and what createKeyObj
   * produces.
   */
  public void setShokeyi(final int value) {
    assertIsWriteable();
    shokeyi = value;
    modifiedFields.add(SHO_SHOKEYI_IDX);
  }

  public int getShokeyi() {
    return shokeyi;
  }

  /**
   * The value is written and marked first, and the condition is stored only if that succeeded, so
   * a failed writability check leaves fieldConditions unchanged. A later call for the same field
   * stores its condition under the same index.
   */
  public void setShokeyi(final int value, final ConditionEnum condition) {
    setShokeyi(value);
    fieldConditions.put(SHO_SHOKEYI_IDX, condition);
  }

  public void setShovarkeyi(final int value) {
    assertIsWriteable();
    shovarkeyi = value;
    modifiedFields.add(SHO_SHOVARKEYI_IDX);
  }

  public int getShovarkeyi() {
    return shovarkeyi;
  }

  public void setShovarkeyi(final int value, final ConditionEnum condition) {
    setShovarkeyi(value);
    fieldConditions.put(SHO_SHOVARKEYI_IDX, condition);
  }

  public void setShoshokeyi(final int value) {
    assertIsWriteable();
    shoshokeyi = value;
    modifiedFields.add(SHO_SHOSHOKEYI_IDX);
  }

  public int getShoshokeyi() {
    return shoshokeyi;
  }

  public void setShoshokeyi(final int value, final ConditionEnum condition) {
    setShoshokeyi(value);
    fieldConditions.put(SHO_SHOSHOKEYI_IDX, condition);
  }

  public void setShosgrkeyi(final int value) {
    assertIsWriteable();
    shosgrkeyi = value;
    modifiedFields.add(SHO_SHOSGRKEYI_IDX);
  }

  public int getShosgrkeyi() {
    return shosgrkeyi;
  }

  public void setShosgrkeyi(final int value, final ConditionEnum condition) {
    setShosgrkeyi(value);
    fieldConditions.put(SHO_SHOSGRKEYI_IDX, condition);
  }

  public void setShomaskeyi(final int value) {
    assertIsWriteable();
    shomaskeyi = value;
    modifiedFields.add(SHO_SHOMASKEYI_IDX);
  }

  public int getShomaskeyi() {
    return shomaskeyi;
  }

  public void setShomaskeyi(final int value, final ConditionEnum condition) {
    setShomaskeyi(value);
    fieldConditions.put(SHO_SHOMASKEYI_IDX, condition);
  }

  /**
   * Short fields take a short argument, so an int from elsewhere needs an explicit cast, which
   * keeps only its low 16 bits.
   */
  public void setShomtys(final short value) {
    assertIsWriteable();
    shomtys = value;
    modifiedFields.add(SHO_SHOMTYS_IDX);
  }

  public short getShomtys() {
    return shomtys;
  }

  public void setShomtys(final short value, final ConditionEnum condition) {
    setShomtys(value);
    fieldConditions.put(SHO_SHOMTYS_IDX, condition);
  }

  /**
   * Null is rejected before writability is checked, the reverse of setStringField. FIELDINFO
   * carries 200 for this field, but the setter stores the string without checking its length.
   */
  public void setShobezc(final String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    shobezc = value;
    modifiedFields.add(SHO_SHOBEZC_IDX);
  }

  public String getShobezc() {
    return shobezc;
  }

  public void setShobezc(final String value, final ConditionEnum condition) {
    setShobezc(value);
    fieldConditions.put(SHO_SHOBEZC_IDX, condition);
  }

  public void setShonumi(final int value) {
    assertIsWriteable();
    shonumi = value;
    modifiedFields.add(SHO_SHONUMI_IDX);
  }

  public int getShonumi() {
    return shonumi;
  }

  public void setShonumi(final int value, final ConditionEnum condition) {
    setShonumi(value);
    fieldConditions.put(SHO_SHONUMI_IDX, condition);
  }

  public void setShogfgs(final short value) {
    assertIsWriteable();
    shogfgs = value;
    modifiedFields.add(SHO_SHOGFGS_IDX);
  }

  public short getShogfgs() {
    return shogfgs;
  }

  public void setShogfgs(final short value, final ConditionEnum condition) {
    setShogfgs(value);
    fieldConditions.put(SHO_SHOGFGS_IDX, condition);
  }

  public void setShoflgi(final int value) {
    assertIsWriteable();
    shoflgi = value;
    modifiedFields.add(SHO_SHOFLGI_IDX);
  }

  public int getShoflgi() {
    return shoflgi;
  }

  public void setShoflgi(final int value, final ConditionEnum condition) {
    setShoflgi(value);
    fieldConditions.put(SHO_SHOFLGI_IDX, condition);
  }

  /**
   * FIELDINFO carries Integer.MAX_VALUE for this field; the setter itself stores any non-null
   * string as given.
   */
  public void setShodefc(final String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    shodefc = value;
    modifiedFields.add(SHO_SHODEFC_IDX);
  }

  public String getShodefc() {
    return shodefc;
  }

  public void setShodefc(final String value, final ConditionEnum condition) {
    setShodefc(value);
    fieldConditions.put(SHO_SHODEFC_IDX, condition);
  }

  /**
   * FIELDINFO carries 20 for this field, yet a longer string is accepted and stored here
   * unchanged.
   */
  public void setShonlbc(final String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    shonlbc = value;
    modifiedFields.add(SHO_SHONLBC_IDX);
  }

  public String getShonlbc() {
    return shonlbc;
  }

  public void setShonlbc(final String value, final ConditionEnum condition) {
    setShonlbc(value);
    fieldConditions.put(SHO_SHONLBC_IDX, condition);
  }

  /**
   * Stores the given Date reference, so a later setTime on that object alters this record without
   * adding to modifiedFields.
   */
  public void setShodlad(final Date value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    shodlad = value;
    modifiedFields.add(SHO_SHODLAD_IDX);
  }

  public Date getShodlad() {
    return shodlad;
  }

  public void setShodlad(final Date value, final ConditionEnum condition) {
    setShodlad(value);
    fieldConditions.put(SHO_SHODLAD_IDX, condition);
  }

  public void setShoimpc(final String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    shoimpc = value;
    modifiedFields.add(SHO_SHOIMPC_IDX);
  }

  public String getShoimpc() {
    return shoimpc;
  }

  public void setShoimpc(final String value, final ConditionEnum condition) {
    setShoimpc(value);
    fieldConditions.put(SHO_SHOIMPC_IDX, condition);
  }

  public void setShovfrd(final Date value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    shovfrd = value;
    modifiedFields.add(SHO_SHOVFRD_IDX);
  }

  public Date getShovfrd() {
    return shovfrd;
  }

  public void setShovfrd(final Date value, final ConditionEnum condition) {
    setShovfrd(value);
    fieldConditions.put(SHO_SHOVFRD_IDX, condition);
  }

  public void setShovtod(final Date value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    shovtod = value;
    modifiedFields.add(SHO_SHOVTOD_IDX);
  }

  public Date getShovtod() {
    return shovtod;
  }

  public void setShovtod(final Date value, final ConditionEnum condition) {
    setShovtod(value);
    fieldConditions.put(SHO_SHOVTOD_IDX, condition);
  }

  /**
   * Same pattern as the other short setters: the writability check, then the store, then index 16
   * is marked.
   */
  public void setShorfgs(final short value) {
    assertIsWriteable();
    shorfgs = value;
    modifiedFields.add(SHO_SHORFGS_IDX);
  }

  public short getShorfgs() {
    return shorfgs;
  }

  public void setShorfgs(final short value, final ConditionEnum condition) {
    setShorfgs(value);
    fieldConditions.put(SHO_SHORFGS_IDX, condition);
  }

  /**
   * shovf1c to shovf10c each carry 2000 in FIELDINFO and share this pattern of null check,
   * writability check, store and marking of their own index.
   */
  public void setShovf1c(final String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    shovf1c = value;
    modifiedFields.add(SHO_SHOVF1C_IDX);
  }

  public String getShovf1c() {
    return shovf1c;
  }

  public void setShovf1c(final String value, final ConditionEnum condition) {
    setShovf1c(value);
    fieldConditions.put(SHO_SHOVF1C_IDX, condition);
  }

  public void setShovf2c(final String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    shovf2c = value;
    modifiedFields.add(SHO_SHOVF2C_IDX);
  }

  public String getShovf2c() {
    return shovf2c;
  }

  public void setShovf2c(final String value, final ConditionEnum condition) {
    setShovf2c(value);
    fieldConditions.put(SHO_SHOVF2C_IDX, condition);
  }

  public void setShovf3c(final String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    shovf3c = value;
    modifiedFields.add(SHO_SHOVF3C_IDX);
  }

  public String getShovf3c() {
    return shovf3c;
  }

  public void setShovf3c(final String value, final ConditionEnum condition) {
    setShovf3c(value);
    fieldConditions.put(SHO_SHOVF3C_IDX, condition);
  }

  public void setShovf4c(final String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    shovf4c = value;
    modifiedFields.add(SHO_SHOVF4C_IDX);
  }

  public String getShovf4c() {
    return shovf4c;
  }

  public void setShovf4c(final String value, final ConditionEnum condition) {
    setShovf4c(value);
    fieldConditions.put(SHO_SHOVF4C_IDX, condition);
  }

  public void setShovf5c(final String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    shovf5c = value;
    modifiedFields.add(SHO_SHOVF5C_IDX);
  }

  public String getShovf5c() {
    return shovf5c;
  }

  public void setShovf5c(final String value, final ConditionEnum condition) {
    setShovf5c(value);
    fieldConditions.put(SHO_SHOVF5C_IDX, condition);
  }

  public void setShovf6c(final String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    shovf6c = value;
    modifiedFields.add(SHO_SHOVF6C_IDX);
  }

  public String getShovf6c() {
    return shovf6c;
  }

  public void setShovf6c(final String value, final ConditionEnum condition) {
    setShovf6c(value);
    fieldConditions.put(SHO_SHOVF6C_IDX, condition);
  }

  public void setShovf7c(final String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    shovf7c = value;
    modifiedFields.add(SHO_SHOVF7C_IDX);
  }

  public String getShovf7c() {
    return shovf7c;
  }

  public void setShovf7c(final String value, final ConditionEnum condition) {
    setShovf7c(value);
    fieldConditions.put(SHO_SHOVF7C_IDX, condition);
  }

  public void setShovf8c(final String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    shovf8c = value;
    modifiedFields.add(SHO_SHOVF8C_IDX);
  }

  public String getShovf8c() {
    return shovf8c;
  }

  public void setShovf8c(final String value, final ConditionEnum condition) {
    setShovf8c(value);
    fieldConditions.put(SHO_SHOVF8C_IDX, condition);
  }

  public void setShovf9c(final String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    shovf9c = value;
    modifiedFields.add(SHO_SHOVF9C_IDX);
  }

  public String getShovf9c() {
    return shovf9c;
  }

  public void setShovf9c(final String value, final ConditionEnum condition) {
    setShovf9c(value);
    fieldConditions.put(SHO_SHOVF9C_IDX, condition);
  }

  public void setShovf10c(final String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    shovf10c = value;
    modifiedFields.add(SHO_SHOVF10C_IDX);
  }

  public String getShovf10c() {
    return shovf10c;
  }

  public void setShovf10c(final String value, final ConditionEnum condition) {
    setShovf10c(value);
    fieldConditions.put(SHO_SHOVF10C_IDX, condition);
  }

  /**
   * The last field, index 27; FIELDINFO carries 100 for it, and like the other String setters this
   * one stores the value without a length check.
   */
  public void setShoinac(final String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    shoinac = value;
    modifiedFields.add(SHO_SHOINAC_IDX);
  }

  public String getShoinac() {
    return shoinac;
  }

  public void setShoinac(final String value, final ConditionEnum condition) {
    setShoinac(value);
    fieldConditions.put(SHO_SHOINAC_IDX, condition);
  }

  /**
   * Collects values on a private ShoData. Each setter forwards to that record, so the same null
   * and writability checks apply and the same indexes are marked, and each returns the builder so
   * calls can be chained.
   */
  public static final class Builder {

    /**
     * Never exposed directly; both constructors and build go through clone so the builder and the
     * records it hands out stay separate objects.
     */
    private final ShoData data;

    public Builder() {
      super();
      data = new ShoData();
    }

    /**
     * Clones the given record so the builder's setters never alter the caller's instance; the
     * starting values and tracking collections come from that record.
     */
    public Builder(final ShoData data) {
      super();
      this.data = data.clone();
    }

    /**
     * Returns a clone, so the builder can keep being used and each call yields a separate record.
     * Date fields are shared with the builder's record by reference, because the copy goes through
     * assign.
     */
    public ShoData build() {
      return data.clone();
    }

    public Builder setShokeyi(final int value) {
      data.setShokeyi(value);
      return this;
    }

    /**
     * Forwards to the record's condition overload, so the value and the ConditionEnum are both
     * stored on the builder's record.
     */
    public Builder setShokeyi(final int value, final ConditionEnum condition) {
      data.setShokeyi(value, condition);
      return this;
    }

    public Builder setShovarkeyi(final int value) {
      data.setShovarkeyi(value);
      return this;
    }

    public Builder setShovarkeyi(final int value, final ConditionEnum condition) {
      data.setShovarkeyi(value, condition);
      return this;
    }

    public Builder setShoshokeyi(final int value) {
      data.setShoshokeyi(value);
      return this;
    }

    public Builder setShoshokeyi(final int value, final ConditionEnum condition) {
      data.setShoshokeyi(value, condition);
      return this;
    }

    public Builder setShosgrkeyi(final int value) {
      data.setShosgrkeyi(value);
      return this;
    }

    public Builder setShosgrkeyi(final int value, final ConditionEnum condition) {
      data.setShosgrkeyi(value, condition);
      return this;
    }

    public Builder setShomaskeyi(final int value) {
      data.setShomaskeyi(value);
      return this;
    }

    public Builder setShomaskeyi(final int value, final ConditionEnum condition) {
      data.setShomaskeyi(value, condition);
      return this;
    }

    public Builder setShomtys(final short value) {
      data.setShomtys(value);
      return this;
    }

    public Builder setShomtys(final short value, final ConditionEnum condition) {
      data.setShomtys(value, condition);
      return this;
    }

    public Builder setShobezc(final String value) {
      data.setShobezc(value);
      return this;
    }

    public Builder setShobezc(final String value, final ConditionEnum condition) {
      data.setShobezc(value, condition);
      return this;
    }

    public Builder setShonumi(final int value) {
      data.setShonumi(value);
      return this;
    }

    public Builder setShonumi(final int value, final ConditionEnum condition) {
      data.setShonumi(value, condition);
      return this;
    }

    public Builder setShogfgs(final short value) {
      data.setShogfgs(value);
      return this;
    }

    public Builder setShogfgs(final short value, final ConditionEnum condition) {
      data.setShogfgs(value, condition);
      return this;
    }

    public Builder setShoflgi(final int value) {
      data.setShoflgi(value);
      return this;
    }

    public Builder setShoflgi(final int value, final ConditionEnum condition) {
      data.setShoflgi(value, condition);
      return this;
    }

    public Builder setShodefc(final String value) {
      data.setShodefc(value);
      return this;
    }

    public Builder setShodefc(final String value, final ConditionEnum condition) {
      data.setShodefc(value, condition);
      return this;
    }

    public Builder setShonlbc(final String value) {
      data.setShonlbc(value);
      return this;
    }

    public Builder setShonlbc(final String value, final ConditionEnum condition) {
      data.setShonlbc(value, condition);
      return this;
    }

    public Builder setShodlad(final Date value) {
      data.setShodlad(value);
      return this;
    }

    public Builder setShodlad(final Date value, final ConditionEnum condition) {
      data.setShodlad(value, condition);
      return this;
    }

    public Builder setShoimpc(final String value) {
      data.setShoimpc(value);
      return this;
    }

    public Builder setShoimpc(final String value, final ConditionEnum condition) {
      data.setShoimpc(value, condition);
      return this;
    }

    public Builder setShovfrd(final Date value) {
      data.setShovfrd(value);
      return this;
    }

    public Builder setShovfrd(final Date value, final ConditionEnum condition) {
      data.setShovfrd(value, condition);
      return this;
    }

    public Builder setShovtod(final Date value) {
      data.setShovtod(value);
      return this;
    }

    public Builder setShovtod(final Date value, final ConditionEnum condition) {
      data.setShovtod(value, condition);
      return this;
    }

    public Builder setShorfgs(final short value) {
      data.setShorfgs(value);
      return this;
    }

    public Builder setShorfgs(final short value, final ConditionEnum condition) {
      data.setShorfgs(value, condition);
      return this;
    }

    public Builder setShovf1c(final String value) {
      data.setShovf1c(value);
      return this;
    }

    public Builder setShovf1c(final String value, final ConditionEnum condition) {
      data.setShovf1c(value, condition);
      return this;
    }

    public Builder setShovf2c(final String value) {
      data.setShovf2c(value);
      return this;
    }

    public Builder setShovf2c(final String value, final ConditionEnum condition) {
      data.setShovf2c(value, condition);
      return this;
    }

    public Builder setShovf3c(final String value) {
      data.setShovf3c(value);
      return this;
    }

    public Builder setShovf3c(final String value, final ConditionEnum condition) {
      data.setShovf3c(value, condition);
      return this;
    }

    public Builder setShovf4c(final String value) {
      data.setShovf4c(value);
      return this;
    }

    public Builder setShovf4c(final String value, final ConditionEnum condition) {
      data.setShovf4c(value, condition);
      return this;
    }

    public Builder setShovf5c(final String value) {
      data.setShovf5c(value);
      return this;
    }

    public Builder setShovf5c(final String value, final ConditionEnum condition) {
      data.setShovf5c(value, condition);
      return this;
    }

    public Builder setShovf6c(final String value) {
      data.setShovf6c(value);
      return this;
    }

    public Builder setShovf6c(final String value, final ConditionEnum condition) {
      data.setShovf6c(value, condition);
      return this;
    }

    public Builder setShovf7c(final String value) {
      data.setShovf7c(value);
      return this;
    }

    public Builder setShovf7c(final String value, final ConditionEnum condition) {
      data.setShovf7c(value, condition);
      return this;
    }

    public Builder setShovf8c(final String value) {
      data.setShovf8c(value);
      return this;
    }

    public Builder setShovf8c(final String value, final ConditionEnum condition) {
      data.setShovf8c(value, condition);
      return this;
    }

    public Builder setShovf9c(final String value) {
      data.setShovf9c(value);
      return this;
    }

    public Builder setShovf9c(final String value, final ConditionEnum condition) {
      data.setShovf9c(value, condition);
      return this;
    }

    public Builder setShovf10c(final String value) {
      data.setShovf10c(value);
      return this;
    }

    public Builder setShovf10c(final String value, final ConditionEnum condition) {
      data.setShovf10c(value, condition);
      return this;
    }

    /**
     * Like every builder setter, a null value fails in the record's setter and the exception
     * passes through to the caller.
     */
    public Builder setShoinac(final String value) {
      data.setShoinac(value);
      return this;
    }

    /**
     * Closes the builder's setter list; the builder defines no methods beyond its constructors,
     * build and these forwarding setters.
     */
    public Builder setShoinac(final String value, final ConditionEnum condition) {
      data.setShoinac(value, condition);
      return this;
    }
  }
}
