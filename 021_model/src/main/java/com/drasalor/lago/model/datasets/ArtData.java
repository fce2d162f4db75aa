/*
 * Holds one row of the art table as 34 typed fields. Callers read and write them either through
 * named getters and setters or by index through typed accessors such as getLongField and
 * setStringField. The index constants, the FIELDINFO table and the switch cases in the accessors
 * share one numbering, so a field has the same index everywhere. Every setter calls
 * assertIsWriteable and records the index in the inherited modifiedFields set, and each condition
 * overload also stores a ConditionEnum in fieldConditions. Copies go through assign, which the
 * copy constructor, clone and the nested Builder all rely on. Row identity is the pair artkeyi and
 * artkavkeyi listed in KEYLIST.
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
 * Final, so the fields and switch tables below are complete for every instance. Beyond what
 * DataSet provides, the class adds Cloneable and CMHashable, and clone is built on the copy
 * constructor instead of Object.clone.
 */
public final class ArtData extends DataSet implements Cloneable, CMHashable {

  private static final long serialVersionUID = 1L;

  /**
   * Indices run from 0 to 33 with no gaps, and each one is both the array position of its
   * FieldInfo entry and the case label used by the typed accessors. Int fields take 0 to 6; String
   * fields take 7 to 10, 13 to 23, 29 and 30; short fields take 11, 24, 31 and 32; Date fields
   * take 12, 25, 26 and 33; double fields take 27 and 28.
   */
  public static final int ART_ARTKEYI_IDX = 0;
  public static final int ART_ARTKAVKEYI_IDX = 1;
  public static final int ART_ARTKTYKEYI_IDX = 2;
  public static final int ART_ARTUNJKEYI_IDX = 3;
  public static final int ART_ARTATYKEYI_IDX = 4;
  public static final int ART_ARTDEPKEYI_IDX = 5;
  public static final int ART_ARTKOPI_IDX = 6;
  /**
   * First String index, followed by three more Strings before the short at 11, so index order is
   * not grouped by type.
   */
  public static final int ART_ARTBEZC_IDX = 7;
  public static final int ART_ARTINFC_IDX = 8;
  public static final int ART_ARTANRC_IDX = 9;
  public static final int ART_ARTBNRC_IDX = 10;
  public static final int ART_ARTVNRS_IDX = 11;
  public static final int ART_ARTDLAD_IDX = 12;
  public static final int ART_ARTVF1C_IDX = 13;
  public static final int ART_ARTVF2C_IDX = 14;
  public static final int ART_ARTVF3C_IDX = 15;
  public static final int ART_ARTVF4C_IDX = 16;
  public static final int ART_ARTVF5C_IDX = 17;
  public static final int ART_ARTVF6C_IDX = 18;
  public static final int ART_ARTVF7C_IDX = 19;
  public static final int ART_ARTVF8C_IDX = 20;
  public static final int ART_ARTVF9C_IDX = 21;
  public static final int ART_ARTVF10C_IDX = 22;
  /**
   * This String sits between the ten artvfNc Strings at 13 to 22 and the short at 24.
   */
  public static final int ART_ARTIMPC_IDX = 23;
  public static final int ART_ARTDELS_IDX = 24;
  public static final int ART_ARTVFRD_IDX = 25;
  public static final int ART_ARTVTOD_IDX = 26;
  /**
   * The two double indices are the only ones served by getDoubleField, setDoubleField and
   * getFractionField.
   */
  public static final int ART_ARTRAAF_IDX = 27;
  public static final int ART_ARTRARF_IDX = 28;
  public static final int ART_ARTINAC_IDX = 29;
  public static final int ART_ARTPOLC_IDX = 30;
  /**
   * Like 11 and 24, these two short indices can also be read through getNumericField, which widens
   * them to int.
   */
  public static final int ART_ARTVAFS_IDX = 31;
  public static final int ART_ARTLVFS_IDX = 32;
  /**
   * Highest index: numArtFields and numFields return 34 because FIELDINFO holds one entry for each
   * index from 0 up to this one.
   */
  public static final int ART_ARTLSPD_IDX = 33;

  /**
   * Every metadata accessor reads this array by plain index, so the entries must stay in the order
   * of the index constants and each entry's first argument must equal its position. The third
   * argument follows the Java type of the field: 2 for each int, 14 for each String, 1 for each
   * short, 8 for each Date and 4 for each double. The fifth argument is non-zero only on String
   * entries. The last five entries pass a LagoDbVersionEnum value as their final argument, where
   * all others pass 0.
   */
  public static final FieldInfo[] FIELDINFO = new FieldInfo[] { 
    new FieldInfo(ART_ARTKEYI_IDX, 1, 2, "artkeyi", 0, 0),
    new FieldInfo(ART_ARTKAVKEYI_IDX, 9, 2, "artkavkeyi", 0, 0),
    new FieldInfo(ART_ARTKTYKEYI_IDX, 8, 2, "artktykeyi", 0, 0),
    new FieldInfo(ART_ARTUNJKEYI_IDX, 10, 2, "artunjkeyi", 0, 0),
    new FieldInfo(ART_ARTATYKEYI_IDX, 8, 2, "artatykeyi", 0, 0),
    new FieldInfo(ART_ARTDEPKEYI_IDX, 10, 2, "artdepkeyi", 0, 0),
    new FieldInfo(ART_ARTKOPI_IDX, 2, 2, "artkopi", 0, 0),
    new FieldInfo(ART_ARTBEZC_IDX, 0, 14, "artbezc", 80, 0),
    new FieldInfo(ART_ARTINFC_IDX, 2, 14, "artinfc", 2000, 0),
    new FieldInfo(ART_ARTANRC_IDX, 2, 14, "artanrc", 40, 0),
    new FieldInfo(ART_ARTBNRC_IDX, 2, 14, "artbnrc", 40, 0),
    new FieldInfo(ART_ARTVNRS_IDX, 0, 1, "artvnrs", 0, 0),
    new FieldInfo(ART_ARTDLAD_IDX, 2, 8, "artdlad", 0, 0),
    new FieldInfo(ART_ARTVF1C_IDX, 2, 14, "artvf1c", 2000, 0),
    new FieldInfo(ART_ARTVF2C_IDX, 2, 14, "artvf2c", 2000, 0),
    new FieldInfo(ART_ARTVF3C_IDX, 2, 14, "artvf3c", 2000, 0),
    new FieldInfo(ART_ARTVF4C_IDX, 2, 14, "artvf4c", 2000, 0),
    new FieldInfo(ART_ARTVF5C_IDX, 2, 14, "artvf5c", 2000, 0),
    new FieldInfo(ART_ARTVF6C_IDX, 2, 14, "artvf6c", 2000, 0),
    new FieldInfo(ART_ARTVF7C_IDX, 2, 14, "artvf7c", 2000, 0),
    new FieldInfo(ART_ARTVF8C_IDX, 2, 14, "artvf8c", 2000, 0),
    new FieldInfo(ART_ARTVF9C_IDX, 2, 14, "artvf9c", 2000, 0),
    new FieldInfo(ART_ARTVF10C_IDX, 2, 14, "artvf10c", 2000, 0),
    new FieldInfo(ART_ARTIMPC_IDX, 2, 14, "artimpc", 100, 0),
    new FieldInfo(ART_ARTDELS_IDX, 2, 1, "artdels", 0, 0),
    new FieldInfo(ART_ARTVFRD_IDX, 2, 8, "artvfrd", 0, 0),
    new FieldInfo(ART_ARTVTOD_IDX, 2, 8, "artvtod", 0, 0),
    new FieldInfo(ART_ARTRAAF_IDX, 2, 4, "artraaf", 0, 0),
    new FieldInfo(ART_ARTRARF_IDX, 2, 4, "artrarf", 0, 0),
    new FieldInfo(ART_ARTINAC_IDX, 2, 14, "artinac", 100, LagoDbVersionEnum.LAGO_5_8_0.value),
    new FieldInfo(ART_ARTPOLC_IDX, 2, 14, "artpolc", 2000, LagoDbVersionEnum.LAGO_5_15_0.value),
    new FieldInfo(ART_ARTVAFS_IDX, 2, 1, "artvafs", 0, LagoDbVersionEnum.LAGO_5_23_0.value),
    new FieldInfo(ART_ARTLVFS_IDX, 2, 1, "artlvfs", 0, LagoDbVersionEnum.LAGO_6_1_0.value),
    new FieldInfo(ART_ARTLSPD_IDX, 2, 8, "artlspd", 0, LagoDbVersionEnum.LAGO_6_6_0.value)
  };

  /**
   * Pairs the table name "art", which getTabName returns, with the same FIELDINFO array, so
   * table-level and field-level metadata come from one source.
   */
  public static final TableInfo TABLEINFO = new TableInfo("art", FIELDINFO, 0);

  /**
   * The key field indices, ART_ARTKEYI_IDX and ART_ARTKAVKEYI_IDX. The same two fields feed
   * createKeyObj, hashCode and the two key constructors.
   */
  private static final int[] KEYLIST = new int[] { 0, 1 };

  /**
   * Int fields for indices 0 to 6. clear sets each to 0, and only artkeyi and artkavkeyi take part
   * in hashCode.
   */
  private int artkeyi;
  private int artkavkeyi;
  private int artktykeyi;
  private int artunjkeyi;
  private int artatykeyi;
  private int artdepkeyi;
  private int artkopi;
  /**
   * clear sets the String fields to "", and every setter refuses null. Through this class's own
   * write paths they therefore hold non-null values.
   */
  private String artbezc;
  private String artinfc;
  private String artanrc;
  private String artbnrc;
  /**
   * Short fields. clear sets them to 0, and getNumericField widens them to int.
   */
  private short artvnrs;
  /**
   * Date fields are mutable objects kept by reference. Setters store the caller's instance and
   * getters return it, so changing a returned Date changes this row without any entry in
   * modifiedFields.
   */
  private Date artdlad;
  private String artvf1c;
  private String artvf2c;
  private String artvf3c;
  private String artvf4c;
  private String artvf5c;
  private String artvf6c;
  private String artvf7c;
  private String artvf8c;
  private String artvf9c;
  private String artvf10c;
  private String artimpc;
  private short artdels;
  private Date artvfrd;
  private Date artvtod;
  /**
   * Double fields, read through getDoubleField and getFractionField. clear sets both to 0d.
   */
  private double artraaf;
  private double artrarf;
  private String artinac;
  private String artpolc;
  private short artvafs;
  private short artlvfs;
  /**
   * Date at the highest index. Like the other Dates, clear gives it its own copy of CMDate's
   * default date.
   */
  private Date artlspd;

  /**
   * Starts from the cleared state with an empty modifiedFields, so a new instance reports no
   * changed fields.
   */
  public ArtData() {
    clear();
  }

  /**
   * Copies the two key values from the key object, then marks exactly the KEYLIST indices as
   * modified, so the new row reports only its key as set. The fields are written directly, without
   * assertIsWriteable.
   */
  public ArtData(ArtKeyObj key) {
    clear();
    this.artkeyi = key.getArtkeyi();
    this.artkavkeyi = key.getArtkavkeyi();
    modifiedFields.clear();
    // Iterating getKeyList instead of naming the indices means the marked set follows KEYLIST.
    // With KEYLIST {0, 1} the result is modifiedFields {0, 1}.
    for (int fld : getKeyList()) {
      modifiedFields.add(fld);
    }
  }

  /**
   * Same outcome as the ArtKeyObj constructor, but the two modified indices are added by name
   * instead of from KEYLIST.
   */
  public ArtData(int artkeyi, int artkavkeyi) {
    clear();
    this.artkeyi = artkeyi;
    this.artkavkeyi = artkavkeyi;
    modifiedFields.add(ART_ARTKEYI_IDX);
    modifiedFields.add(ART_ARTKAVKEYI_IDX);
  }

  /**
   * Does not call clear first. assign overwrites every field and replaces the modified, condition
   * and not-bindable sets, so nothing of the initial state survives.
   */
  public ArtData(ArtData dataset) {
    assign(dataset);
  }

  /**
   * Returns a new instance built by the copy constructor. The copy has its own tracking sets but
   * shares the String and Date objects with this row, because assign copies them by reference.
   */
  @Override
  public ArtData clone() {
    return new ArtData(this);
  }

  /**
   * Static metadata lookups for callers without an instance. Each indexes FIELDINFO directly, so
   * an index outside 0 to 33 ends in ArrayIndexOutOfBoundsException, not the
   * IllegalArgumentException the typed accessors throw.
   */
  public static int numArtFields() {
    return FIELDINFO.length;
  }

  public static int getArtFieldType(int nIdx) {
    return FIELDINFO[nIdx].getType();
  }

  public static String getArtFieldName(int nIdx) {
    return FIELDINFO[nIdx].getField();
  }

  public static int getArtFieldFlags(int nIdx) {
    return FIELDINFO[nIdx].getFlags();
  }

  public static int getArtFieldLength(int nIdx) {
    return FIELDINFO[nIdx].getLength();
  }

  /**
   * Resolves a field name to its index through the inherited indexOf. A result of -1 becomes an
   * IllegalArgumentException naming the field, so callers never receive -1.
   */
  public static int findArtField(String fldName) {
    int result = indexOf(ArtData.class, fldName);
    if (result != -1) {
      return result;
    }

    throw new IllegalArgumentException("Illegal field name: " + fldName);
  }

  /**
   * Instance versions of the static lookups. Both read the same FIELDINFO array, so they always
   * agree.
   */
  public int numFields() {
    return FIELDINFO.length;
  }

  @Override
  public int getFieldType(int nIdx) {
    return FIELDINFO[nIdx].getType();
  }

  public String getFieldName(int nIdx) {
    return FIELDINFO[nIdx].getField();
  }

  public int getFieldFlags(int nIdx) {
    return FIELDINFO[nIdx].getFlags();
  }

  public int getFieldLen(int nIdx) {
    return FIELDINFO[nIdx].getLength();
  }

  /**
   * Factory for an empty row of the same type. The result is in the cleared state with no modified
   * fields.
   */
  @Override
  public ArtData createDataSet() {
    return new ArtData();
  }

  public String getTabName() {
    return TABLEINFO.getTable();
  }

  public FieldInfo[] getFieldInfoArr() {
    return FIELDINFO;
  }

  public TableInfo getTableInfo() {
    return TABLEINFO;
  }

  /**
   * The reference metadata lives in ArtDataRef; this only returns that class's TABLEREFINFO array.
   */
  public TableRefInfo[] getTableRefInfo() {
    return ArtDataRef.TABLEREFINFO;
  }

  /**
   * Copies every field and all three tracking sets from another ArtData into this one, replacing
   * what was there. It does not call assertIsWriteable and adds nothing to modifiedFields itself,
   * so afterwards the modified set is exactly the source's.
   */
  public void assign(AbstractDataSet value) {
    // Checked before the type test, so a null argument is reported through SafeGuard with this
    // message instead of reaching the instanceof branch.
    SafeGuard.notNull(value, "DataSet to assign missing");
    // Any other AbstractDataSet falls through to the IllegalArgumentException at the end. There is
    // no field-by-field conversion from other types.
    if (value instanceof ArtData) {
      ArtData valueData = (ArtData) value;
      // Strings and Dates below are assigned by reference, so after the copy both rows point at
      // the same Date objects.
      this.artkeyi = valueData.artkeyi;
      this.artkavkeyi = valueData.artkavkeyi;
      this.artktykeyi = valueData.artktykeyi;
      this.artunjkeyi = valueData.artunjkeyi;
      this.artatykeyi = valueData.artatykeyi;
      this.artdepkeyi = valueData.artdepkeyi;
      this.artkopi = valueData.artkopi;
      this.artbezc = valueData.artbezc;
      this.artinfc = valueData.artinfc;
      this.artanrc = valueData.artanrc;
      this.artbnrc = valueData.artbnrc;
      this.artvnrs = valueData.artvnrs;
      this.artdlad = valueData.artdlad;
      this.artvf1c = valueData.artvf1c;
      this.artvf2c = valueData.artvf2c;
      this.artvf3c = valueData.artvf3c;
      this.artvf4c = valueData.artvf4c;
      this.artvf5c = valueData.artvf5c;
      this.artvf6c = valueData.artvf6c;
      this.artvf7c = valueData.artvf7c;
      this.artvf8c = valueData.artvf8c;
      this.artvf9c = valueData.artvf9c;
      this.artvf10c = valueData.artvf10c;
      this.artimpc = valueData.artimpc;
      this.artdels = valueData.artdels;
      this.artvfrd = valueData.artvfrd;
      this.artvtod = valueData.artvtod;
      this.artraaf = valueData.artraaf;
      this.artrarf = valueData.artrarf;
      this.artinac = valueData.artinac;
      this.artpolc = valueData.artpolc;
      this.artvafs = valueData.artvafs;
      this.artlvfs = valueData.artlvfs;
      this.artlspd = valueData.artlspd;
      // Cleared before copying, so indices modified on this row but not on the source do not
      // remain. A null set from the source leaves this set empty.
      modifiedFields.clear();
      if (valueData.getModifiedFields() != null) {
        modifiedFields.addAll(valueData.getModifiedFields());
      }
      // Conditions are replaced the same way. After the copy this row carries exactly the source's
      // conditions, or none when the source returns null.
      fieldConditions.clear();
      if (valueData.getFieldConditions() != null) {
        fieldConditions.putAll(valueData.getFieldConditions());
      }
      // Not-bindable indices follow the same clear-then-copy rule as the two sets above.
      notBindableFields.clear();
      if (valueData.getNotBindableFields() != null) {
        notBindableFields.addAll(valueData.getNotBindableFields());
      }
      return;
    }
    throw new IllegalArgumentException("Expected ArtData");
  }

  /**
   * Resets every field to its empty value: 0 for numbers, "" for Strings and the CMDate default
   * date for Dates. Only modifiedFields is emptied; fieldConditions and notBindableFields are not
   * touched, and there is no assertIsWriteable check.
   */
  public void clear() {
    modifiedFields.clear();
    this.artkeyi = 0;
    this.artkavkeyi = 0;
    this.artktykeyi = 0;
    this.artunjkeyi = 0;
    this.artatykeyi = 0;
    this.artdepkeyi = 0;
    this.artkopi = 0;
    this.artbezc = "";
    this.artinfc = "";
    this.artanrc = "";
    this.artbnrc = "";
    this.artvnrs = 0;
    // Each Date field gets its own new Date with the default time. After clear, the four Date
    // fields share no object with each other or with the value CMDate returned.
    this.artdlad = new Date(CMDate.getDefaultDate().getTime());
    this.artvf1c = "";
    this.artvf2c = "";
    this.artvf3c = "";
    this.artvf4c = "";
    this.artvf5c = "";
    this.artvf6c = "";
    this.artvf7c = "";
    this.artvf8c = "";
    this.artvf9c = "";
    this.artvf10c = "";
    this.artimpc = "";
    this.artdels = 0;
    this.artvfrd = new Date(CMDate.getDefaultDate().getTime());
    this.artvtod = new Date(CMDate.getDefaultDate().getTime());
    this.artraaf = 0d;
    this.artrarf = 0d;
    this.artinac = "";
    this.artpolc = "";
    this.artvafs = 0;
    this.artlvfs = 0;
    this.artlspd = new Date(CMDate.getDefaultDate().getTime());
  }

  /**
   * Value equality over all 34 fields. The tracking sets are not compared, so two rows with the
   * same values but different modified fields or conditions are equal.
   */
  @Override
  public boolean equals(Object value) {
    if (this == value) {
      return true;
    }
    if (value instanceof ArtData) {
      ArtData data = (ArtData) value;
      // Strings and Dates go through Objects.equals, so two nulls match and Dates compare by their
      // time value. Doubles use ==, so 0.0 matches -0.0, but NaN never matches, not even against
      // another NaN in a different instance.
      return this.artkeyi == data.artkeyi
        && this.artkavkeyi == data.artkavkeyi
        && this.artktykeyi == data.artktykeyi
        && this.artunjkeyi == data.artunjkeyi
        && this.artatykeyi == data.artatykeyi
        && this.artdepkeyi == data.artdepkeyi
        && this.artkopi == data.artkopi
        && Objects.equals(this.artbezc, data.artbezc)
        && Objects.equals(this.artinfc, data.artinfc)
        && Objects.equals(this.artanrc, data.artanrc)
        && Objects.equals(this.artbnrc, data.artbnrc)
        && this.artvnrs == data.artvnrs
        && Objects.equals(this.artdlad, data.artdlad)
        && Objects.equals(this.artvf1c, data.artvf1c)
        && Objects.equals(this.artvf2c, data.artvf2c)
        && Objects.equals(this.artvf3c, data.artvf3c)
        && Objects.equals(this.artvf4c, data.artvf4c)
        && Objects.equals(this.artvf5c, data.artvf5c)
        && Objects.equals(this.artvf6c, data.artvf6c)
        && Objects.equals(this.artvf7c, data.artvf7c)
        && Objects.equals(this.artvf8c, data.artvf8c)
        && Objects.equals(this.artvf9c, data.artvf9c)
        && Objects.equals(this.artvf10c, data.artvf10c)
        && Objects.equals(this.artimpc, data.artimpc)
        && this.artdels == data.artdels
        && Objects.equals(this.artvfrd, data.artvfrd)
        && Objects.equals(this.artvtod, data.artvtod)
        && this.artraaf == data.artraaf
        && this.artrarf == data.artrarf
        && Objects.equals(this.artinac, data.artinac)
        && Objects.equals(this.artpolc, data.artpolc)
        && this.artvafs == data.artvafs
        && this.artlvfs == data.artlvfs
        && Objects.equals(this.artlspd, data.artlspd);
    }
    // Any non-ArtData argument, including null, is unequal.
    return false;
  }

  /**
   * Mixes the bits of the combined key so that high bits also affect the low ones, using two
   * rounds of unsigned shifts and XOR.
   */
  private final int smear(int hashCode) {
    hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
    return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
  }

  @Override
  public int hashCode() {
    // Hashes only the two key fields, which fits equals because equal rows have equal keys.
    // artkavkeyi is shifted into the upper 16 bits, so its own upper 16 bits are lost: artkavkeyi
    // 0 and 65536 hash alike. Example with both keys 1: 1 ^ (1 << 16) = 0x10001. smear XORs in
    // 0x10001 >>> 12 = 0x10 to get 0x10011. It then XORs in 0x10011 >>> 7 = 0x200 and 0x10011 >>>
    // 4 = 0x1001, giving 0x11210 = 70160.
    return smear(this.artkeyi ^ (this.artkavkeyi << 16));
  }

  /**
   * The CMHashable hash uses artkeyi alone, so rows that differ only in artkavkeyi share this
   * value, unlike with hashCode.
   */
  public int getCMHash() {
    return this.artkeyi;
  }

  /**
   * Accepts only the four short indices. Any other index, even a valid one of another type, throws
   * IllegalArgumentException with the DATASET_TYPE_MISMATCH text.
   */
  @Override
  public short getShortField(int nIdx) {
    switch (nIdx) {
      case ART_ARTVNRS_IDX:
        return artvnrs;
      case ART_ARTDELS_IDX:
        return artdels;
      case ART_ARTVAFS_IDX:
        return artvafs;
      case ART_ARTLVFS_IDX:
        return artlvfs;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  @Override
  public void setShortField(int nIdx, short value) {
    // Writeability is checked before the index is validated, so this check runs even for an index
    // the switch would reject.
    assertIsWriteable();
    switch (nIdx) {
      case ART_ARTVNRS_IDX:
        artvnrs = value;
        break;
      case ART_ARTDELS_IDX:
        artdels = value;
        break;
      case ART_ARTVAFS_IDX:
        artvafs = value;
        break;
      case ART_ARTLVFS_IDX:
        artlvfs = value;
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    // Reached only after a matching case, because the default branch throws. A rejected index is
    // never recorded as modified.
    modifiedFields.add(nIdx);
  }

  /**
   * Returns Java int values for the seven int fields at indices 0 to 6. Short indices are not
   * served here but by getNumericField.
   */
  @Override
  public int getLongField(int nIdx) {
    switch (nIdx) {
      case ART_ARTKEYI_IDX:
        return artkeyi;
      case ART_ARTKAVKEYI_IDX:
        return artkavkeyi;
      case ART_ARTKTYKEYI_IDX:
        return artktykeyi;
      case ART_ARTUNJKEYI_IDX:
        return artunjkeyi;
      case ART_ARTATYKEYI_IDX:
        return artatykeyi;
      case ART_ARTDEPKEYI_IDX:
        return artdepkeyi;
      case ART_ARTKOPI_IDX:
        return artkopi;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  /**
   * Int version of setShortField, with the same order of check, dispatch and tracking. Setting
   * index 0 or 1 changes the key, and so the value hashCode returns.
   */
  @Override
  public void setLongField(int nIdx, int value) {
    assertIsWriteable();
    switch (nIdx) {
      case ART_ARTKEYI_IDX:
        artkeyi = value;
        break;
      case ART_ARTKAVKEYI_IDX:
        artkavkeyi = value;
        break;
      case ART_ARTKTYKEYI_IDX:
        artktykeyi = value;
        break;
      case ART_ARTUNJKEYI_IDX:
        artunjkeyi = value;
        break;
      case ART_ARTATYKEYI_IDX:
        artatykeyi = value;
        break;
      case ART_ARTDEPKEYI_IDX:
        artdepkeyi = value;
        break;
      case ART_ARTKOPI_IDX:
        artkopi = value;
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    modifiedFields.add(nIdx);
  }

  /**
   * A typed reader for indices 27 and 28 only. It returns the same values as getFractionField.
   */
  public double getDoubleField(int nIdx) {
    switch (nIdx) {
      case ART_ARTRAAF_IDX:
        return artraaf;
      case ART_ARTRARF_IDX:
        return artrarf;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  /**
   * Same pattern as the other typed setters: writeability check, dispatch on the index, then
   * record the index.
   */
  public void setDoubleField(int nIdx, double value) {
    assertIsWriteable();
    switch (nIdx) {
      case ART_ARTRAAF_IDX:
        artraaf = value;
        break;
      case ART_ARTRARF_IDX:
        artrarf = value;
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    modifiedFields.add(nIdx);
  }

  /**
   * Covers the 17 String indices; Date and numeric indices throw.
   */
  @Override
  public String getStringField(int nIdx) {
    switch (nIdx) {
      case ART_ARTBEZC_IDX:
        return artbezc;
      case ART_ARTINFC_IDX:
        return artinfc;
      case ART_ARTANRC_IDX:
        return artanrc;
      case ART_ARTBNRC_IDX:
        return artbnrc;
      case ART_ARTVF1C_IDX:
        return artvf1c;
      case ART_ARTVF2C_IDX:
        return artvf2c;
      case ART_ARTVF3C_IDX:
        return artvf3c;
      case ART_ARTVF4C_IDX:
        return artvf4c;
      case ART_ARTVF5C_IDX:
        return artvf5c;
      case ART_ARTVF6C_IDX:
        return artvf6c;
      case ART_ARTVF7C_IDX:
        return artvf7c;
      case ART_ARTVF8C_IDX:
        return artvf8c;
      case ART_ARTVF9C_IDX:
        return artvf9c;
      case ART_ARTVF10C_IDX:
        return artvf10c;
      case ART_ARTIMPC_IDX:
        return artimpc;
      case ART_ARTINAC_IDX:
        return artinac;
      case ART_ARTPOLC_IDX:
        return artpolc;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  @Override
  public void setStringField(int nIdx, String value) {
    assertIsWriteable();
    // Unlike the named String setters, which test for null first, this checks writeability first
    // and null second. Both reject null before any field changes.
    SafeGuard.notNull(value, "Set method called with null value");
    switch (nIdx) {
      case ART_ARTBEZC_IDX:
        artbezc = value;
        break;
      case ART_ARTINFC_IDX:
        artinfc = value;
        break;
      case ART_ARTANRC_IDX:
        artanrc = value;
        break;
      case ART_ARTBNRC_IDX:
        artbnrc = value;
        break;
      case ART_ARTVF1C_IDX:
        artvf1c = value;
        break;
      case ART_ARTVF2C_IDX:
        artvf2c = value;
        break;
      case ART_ARTVF3C_IDX:
        artvf3c = value;
        break;
      case ART_ARTVF4C_IDX:
        artvf4c = value;
        break;
      case ART_ARTVF5C_IDX:
        artvf5c = value;
        break;
      case ART_ARTVF6C_IDX:
        artvf6c = value;
        break;
      case ART_ARTVF7C_IDX:
        artvf7c = value;
        break;
      case ART_ARTVF8C_IDX:
        artvf8c = value;
        break;
      case ART_ARTVF9C_IDX:
        artvf9c = value;
        break;
      case ART_ARTVF10C_IDX:
        artvf10c = value;
        break;
      case ART_ARTIMPC_IDX:
        artimpc = value;
        break;
      case ART_ARTINAC_IDX:
        artinac = value;
        break;
      case ART_ARTPOLC_IDX:
        artpolc = value;
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    modifiedFields.add(nIdx);
  }

  /**
   * Returns the stored Date object itself, not a copy.
   */
  @Override
  public Date getDateTimeField(int nIdx) {
    switch (nIdx) {
      case ART_ARTDLAD_IDX:
        return artdlad;
      case ART_ARTVFRD_IDX:
        return artvfrd;
      case ART_ARTVTOD_IDX:
        return artvtod;
      case ART_ARTLSPD_IDX:
        return artlspd;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  @Override
  public void setDateTimeField(int nIdx, Date value) {
    assertIsWriteable();
    // Null is refused, so Date fields keep a value. The given Date is stored by reference.
    SafeGuard.notNull(value, "Set method called with null value");
    switch (nIdx) {
      case ART_ARTDLAD_IDX:
        artdlad = value;
        break;
      case ART_ARTVFRD_IDX:
        artvfrd = value;
        break;
      case ART_ARTVTOD_IDX:
        artvtod = value;
        break;
      case ART_ARTLSPD_IDX:
        artlspd = value;
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    modifiedFields.add(nIdx);
  }

  /**
   * Reads every int and short field as int, widening the shorts; doubles, Strings and Dates throw.
   * Example: getNumericField(ART_ARTDELS_IDX) returns artdels as an int, while getLongField with
   * the same index throws.
   */
  public int getNumericField(int nIdx) {
    switch (nIdx) {
      case ART_ARTKEYI_IDX:
        return artkeyi;
      case ART_ARTKAVKEYI_IDX:
        return artkavkeyi;
      case ART_ARTKTYKEYI_IDX:
        return artktykeyi;
      case ART_ARTUNJKEYI_IDX:
        return artunjkeyi;
      case ART_ARTATYKEYI_IDX:
        return artatykeyi;
      case ART_ARTDEPKEYI_IDX:
        return artdepkeyi;
      case ART_ARTKOPI_IDX:
        return artkopi;
      case ART_ARTVNRS_IDX:
        return artvnrs;
      case ART_ARTDELS_IDX:
        return artdels;
      case ART_ARTVAFS_IDX:
        return artvafs;
      case ART_ARTLVFS_IDX:
        return artlvfs;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  /**
   * Accepts the same two indices and returns the same results as getDoubleField.
   */
  public double getFractionField(int nIdx) {
    switch (nIdx) {
      case ART_ARTRAAF_IDX:
        return artraaf;
      case ART_ARTRARF_IDX:
        return artrarf;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  /**
   * Builds the key from the current field values. The ints are passed by value, so a key taken
   * before a later setArtkeyi or setArtkavkeyi does not follow that change.
   */
  @Override
  public ArtKeyObj createKeyObj() {
    return new ArtKeyObj(artkeyi, artkavkeyi);
  }

  /**
   * Returns KEYLIST, the indices of artkeyi and artkavkeyi. The ArtKeyObj constructor uses it to
   * decide which fields count as set.
   */
  public int[] getKeyList() {
    return KEYLIST;
  }

  /**
   * Setter for field artkeyi
   */
  public void setArtkeyi(int value) {
    // Key setter. It changes hashCode, getCMHash and the value createKeyObj returns, and marks
    // index 0 as modified.
    assertIsWriteable();
    this.artkeyi = value;
    this.modifiedFields.add(ART_ARTKEYI_IDX);
  }

  /**
   * Getter for field artkeyi
   */
  public int getArtkeyi() {
    return this.artkeyi;
  }

  /**
   * Setter for field artkeyi
   */
  public void setArtkeyi(int value, ConditionEnum condition) {
    // Runs the plain setter first, so writeability is checked and the index is marked before the
    // condition is stored. If that setter throws, no condition is recorded.
    setArtkeyi(value);
    // The condition is stored under the same index the value was marked with, so value and
    // condition stay paired by index.
    this.fieldConditions.put(ART_ARTKEYI_IDX, condition);
  }

  /**
   * Setter for field artkavkeyi
   */
  public void setArtkavkeyi(int value) {
    // Second key field. It feeds the upper half of hashCode but not getCMHash.
    assertIsWriteable();
    this.artkavkeyi = value;
    this.modifiedFields.add(ART_ARTKAVKEYI_IDX);
  }

  /**
   * Getter for field artkavkeyi
   */
  public int getArtkavkeyi() {
    return this.artkavkeyi;
  }

  /**
   * Setter for field artkavkeyi
   */
  public void setArtkavkeyi(int value, ConditionEnum condition) {
    setArtkavkeyi(value);
    this.fieldConditions.put(ART_ARTKAVKEYI_IDX, condition);
  }

  /**
   * Setter for field artktykeyi
   */
  public void setArtktykeyi(int value) {
    assertIsWriteable();
    this.artktykeyi = value;
    this.modifiedFields.add(ART_ARTKTYKEYI_IDX);
  }

  /**
   * Getter for field artktykeyi
   */
  public int getArtktykeyi() {
    return this.artktykeyi;
  }

  /**
   * Setter for field artktykeyi
   */
  public void setArtktykeyi(int value, ConditionEnum condition) {
    setArtktykeyi(value);
    this.fieldConditions.put(ART_ARTKTYKEYI_IDX, condition);
  }

  /**
   * Setter for field artunjkeyi
   */
  public void setArtunjkeyi(int value) {
    assertIsWriteable();
    this.artunjkeyi = value;
    this.modifiedFields.add(ART_ARTUNJKEYI_IDX);
  }

  /**
   * Getter for field artunjkeyi
   */
  public int getArtunjkeyi() {
    return this.artunjkeyi;
  }

  /**
   * Setter for field artunjkeyi
   */
  public void setArtunjkeyi(int value, ConditionEnum condition) {
    setArtunjkeyi(value);
    this.fieldConditions.put(ART_ARTUNJKEYI_IDX, condition);
  }

  /**
   * Setter for field artatykeyi
   */
  public void setArtatykeyi(int value) {
    assertIsWriteable();
    this.artatykeyi = value;
    this.modifiedFields.add(ART_ARTATYKEYI_IDX);
  }

  /**
   * Getter for field artatykeyi
   */
  public int getArtatykeyi() {
    return this.artatykeyi;
  }

  /**
   * Setter for field artatykeyi
   */
  public void setArtatykeyi(int value, ConditionEnum condition) {
    setArtatykeyi(value);
    this.fieldConditions.put(ART_ARTATYKEYI_IDX, condition);
  }

  /**
   * Setter for field artdepkeyi
   */
  public void setArtdepkeyi(int value) {
    assertIsWriteable();
    this.artdepkeyi = value;
    this.modifiedFields.add(ART_ARTDEPKEYI_IDX);
  }

  /**
   * Getter for field artdepkeyi
   */
  public int getArtdepkeyi() {
    return this.artdepkeyi;
  }

  /**
   * Setter for field artdepkeyi
   */
  public void setArtdepkeyi(int value, ConditionEnum condition) {
    setArtdepkeyi(value);
    this.fieldConditions.put(ART_ARTDEPKEYI_IDX, condition);
  }

  /**
   * Setter for field artkopi
   */
  public void setArtkopi(int value) {
    assertIsWriteable();
    this.artkopi = value;
    this.modifiedFields.add(ART_ARTKOPI_IDX);
  }

  /**
   * Getter for field artkopi
   */
  public int getArtkopi() {
    return this.artkopi;
  }

  /**
   * Setter for field artkopi
   */
  public void setArtkopi(int value, ConditionEnum condition) {
    setArtkopi(value);
    this.fieldConditions.put(ART_ARTKOPI_IDX, condition);
  }

  /**
   * Setter for field artbezc
   */
  public void setArtbezc(String value) {
    // The named String setters test for null before writeability, the reverse of setStringField's
    // order.
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    this.artbezc = value;
    // Marking happens after the assignment, so the index is recorded only when both checks have
    // passed.
    this.modifiedFields.add(ART_ARTBEZC_IDX);
  }

  /**
   * Getter for field artbezc
   */
  public String getArtbezc() {
    return this.artbezc;
  }

  /**
   * Setter for field artbezc
   */
  public void setArtbezc(String value, ConditionEnum condition) {
    setArtbezc(value);
    this.fieldConditions.put(ART_ARTBEZC_IDX, condition);
  }

  /**
   * Setter for field artinfc
   */
  public void setArtinfc(String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    this.artinfc = value;
    this.modifiedFields.add(ART_ARTINFC_IDX);
  }

  /**
   * Getter for field artinfc
   */
  public String getArtinfc() {
    return this.artinfc;
  }

  /**
   * Setter for field artinfc
   */
  public void setArtinfc(String value, ConditionEnum condition) {
    setArtinfc(value);
    this.fieldConditions.put(ART_ARTINFC_IDX, condition);
  }

  /**
   * Setter for field artanrc
   */
  public void setArtanrc(String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    this.artanrc = value;
    this.modifiedFields.add(ART_ARTANRC_IDX);
  }

  /**
   * Getter for field artanrc
   */
  public String getArtanrc() {
    return this.artanrc;
  }

  /**
   * Setter for field artanrc
   */
  public void setArtanrc(String value, ConditionEnum condition) {
    setArtanrc(value);
    this.fieldConditions.put(ART_ARTANRC_IDX, condition);
  }

  /**
   * Setter for field artbnrc
   */
  public void setArtbnrc(String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    this.artbnrc = value;
    this.modifiedFields.add(ART_ARTBNRC_IDX);
  }

  /**
   * Getter for field artbnrc
   */
  public String getArtbnrc() {
    return this.artbnrc;
  }

  /**
   * Setter for field artbnrc
   */
  public void setArtbnrc(String value, ConditionEnum condition) {
    setArtbnrc(value);
    this.fieldConditions.put(ART_ARTBNRC_IDX, condition);
  }

  /**
   * Setter for field artvnrs
   */
  public void setArtvnrs(short value) {
    assertIsWriteable();
    // Short setter with no null check, since the type is primitive. The same field is reachable at
    // index 11 through setShortField.
    this.artvnrs = value;
    this.modifiedFields.add(ART_ARTVNRS_IDX);
  }

  /**
   * Getter for field artvnrs
   */
  public short getArtvnrs() {
    return this.artvnrs;
  }

  /**
   * Setter for field artvnrs
   */
  public void setArtvnrs(short value, ConditionEnum condition) {
    setArtvnrs(value);
    this.fieldConditions.put(ART_ARTVNRS_IDX, condition);
  }

  /**
   * Setter for field artdlad
   */
  public void setArtdlad(Date value) {
    // Null Dates are refused here, as in setDateTimeField, and the caller's Date object itself is
    // kept.
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    this.artdlad = value;
    this.modifiedFields.add(ART_ARTDLAD_IDX);
  }

  /**
   * Getter for field artdlad
   */
  public Date getArtdlad() {
    // Returns the very object stored by setArtdlad, assign or clear.
    return this.artdlad;
  }

  /**
   * Setter for field artdlad
   */
  public void setArtdlad(Date value, ConditionEnum condition) {
    setArtdlad(value);
    this.fieldConditions.put(ART_ARTDLAD_IDX, condition);
  }

  /**
   * Setter for field artvf1c
   */
  public void setArtvf1c(String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    // The ten artvfNc setters differ only in the field and index they touch, and map in order to
    // indices 13 to 22.
    this.artvf1c = value;
    this.modifiedFields.add(ART_ARTVF1C_IDX);
  }

  /**
   * Getter for field artvf1c
   */
  public String getArtvf1c() {
    return this.artvf1c;
  }

  /**
   * Setter for field artvf1c
   */
  public void setArtvf1c(String value, ConditionEnum condition) {
    setArtvf1c(value);
    this.fieldConditions.put(ART_ARTVF1C_IDX, condition);
  }

  /**
   * Setter for field artvf2c
   */
  public void setArtvf2c(String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    this.artvf2c = value;
    this.modifiedFields.add(ART_ARTVF2C_IDX);
  }

  /**
   * Getter for field artvf2c
   */
  public String getArtvf2c() {
    return this.artvf2c;
  }

  /**
   * Setter for field artvf2c
   */
  public void setArtvf2c(String value, ConditionEnum condition) {
    setArtvf2c(value);
    this.fieldConditions.put(ART_ARTVF2C_IDX, condition);
  }

  /**
   * Setter for field artvf3c
   */
  public void setArtvf3c(String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    this.artvf3c = value;
    this.modifiedFields.add(ART_ARTVF3C_IDX);
  }

  /**
   * Getter for field artvf3c
   */
  public String getArtvf3c() {
    return this.artvf3c;
  }

  /**
   * Setter for field artvf3c
   */
  public void setArtvf3c(String value, ConditionEnum condition) {
    setArtvf3c(value);
    this.fieldConditions.put(ART_ARTVF3C_IDX, condition);
  }

  /**
   * Setter for field artvf4c
   */
  public void setArtvf4c(String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    this.artvf4c = value;
    this.modifiedFields.add(ART_ARTVF4C_IDX);
  }

  /**
   * Getter for field artvf4c
   */
  public String getArtvf4c() {
    return this.artvf4c;
  }

  /**
   * Setter for field artvf4c
   */
  public void setArtvf4c(String value, ConditionEnum condition) {
    setArtvf4c(value);
    this.fieldConditions.put(ART_ARTVF4C_IDX, condition);
  }

  /**
   * Setter for field artvf5c
   */
  public void setArtvf5c(String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    this.artvf5c = value;
    this.modifiedFields.add(ART_ARTVF5C_IDX);
  }

  /**
   * Getter for field artvf5c
   */
  public String getArtvf5c() {
    return this.artvf5c;
  }

  /**
   * Setter for field artvf5c
   */
  public void setArtvf5c(String value, ConditionEnum condition) {
    setArtvf5c(value);
    this.fieldConditions.put(ART_ARTVF5C_IDX, condition);
  }

  /**
   * Setter for field artvf6c
   */
  public void setArtvf6c(String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    this.artvf6c = value;
    this.modifiedFields.add(ART_ARTVF6C_IDX);
  }

  /**
   * Getter for field artvf6c
   */
  public String getArtvf6c() {
    return this.artvf6c;
  }

  /**
   * Setter for field artvf6c
   */
  public void setArtvf6c(String value, ConditionEnum condition) {
    setArtvf6c(value);
    this.fieldConditions.put(ART_ARTVF6C_IDX, condition);
  }

  /**
   * Setter for field artvf7c
   */
  public void setArtvf7c(String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    this.artvf7c = value;
    this.modifiedFields.add(ART_ARTVF7C_IDX);
  }

  /**
   * Getter for field artvf7c
   */
  public String getArtvf7c() {
    return this.artvf7c;
  }

  /**
   * Setter for field artvf7c
   */
  public void setArtvf7c(String value, ConditionEnum condition) {
    setArtvf7c(value);
    this.fieldConditions.put(ART_ARTVF7C_IDX, condition);
  }

  /**
   * Setter for field artvf8c
   */
  public void setArtvf8c(String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    this.artvf8c = value;
    this.modifiedFields.add(ART_ARTVF8C_IDX);
  }

  /**
   * Getter for field artvf8c
   */
  public String getArtvf8c() {
    return this.artvf8c;
  }

  /**
   * Setter for field artvf8c
   */
  public void setArtvf8c(String value, ConditionEnum condition) {
    setArtvf8c(value);
    this.fieldConditions.put(ART_ARTVF8C_IDX, condition);
  }

  /**
   * Setter for field artvf9c
   */
  public void setArtvf9c(String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    this.artvf9c = value;
    this.modifiedFields.add(ART_ARTVF9C_IDX);
  }

  /**
   * Getter for field artvf9c
   */
  public String getArtvf9c() {
    return this.artvf9c;
  }

  /**
   * Setter for field artvf9c
   */
  public void setArtvf9c(String value, ConditionEnum condition) {
    setArtvf9c(value);
    this.fieldConditions.put(ART_ARTVF9C_IDX, condition);
  }

  /**
   * Setter for field artvf10c
   */
  public void setArtvf10c(String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    this.artvf10c = value;
    this.modifiedFields.add(ART_ARTVF10C_IDX);
  }

  /**
   * Getter for field artvf10c
   */
  public String getArtvf10c() {
    return this.artvf10c;
  }

  /**
   * Setter for field artvf10c
   */
  public void setArtvf10c(String value, ConditionEnum condition) {
    setArtvf10c(value);
    this.fieldConditions.put(ART_ARTVF10C_IDX, condition);
  }

  /**
   * Setter for field artimpc
   */
  public void setArtimpc(String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    this.artimpc = value;
    this.modifiedFields.add(ART_ARTIMPC_IDX);
  }

  /**
   * Getter for field artimpc
   */
  public String getArtimpc() {
    return this.artimpc;
  }

  /**
   * Setter for field artimpc
   */
  public void setArtimpc(String value, ConditionEnum condition) {
    setArtimpc(value);
    this.fieldConditions.put(ART_ARTIMPC_IDX, condition);
  }

  /**
   * Setter for field artdels
   */
  public void setArtdels(short value) {
    assertIsWriteable();
    // This field can also be read as an int through getNumericField at index 24.
    this.artdels = value;
    this.modifiedFields.add(ART_ARTDELS_IDX);
  }

  /**
   * Getter for field artdels
   */
  public short getArtdels() {
    return this.artdels;
  }

  /**
   * Setter for field artdels
   */
  public void setArtdels(short value, ConditionEnum condition) {
    setArtdels(value);
    this.fieldConditions.put(ART_ARTDELS_IDX, condition);
  }

  /**
   * Setter for field artvfrd
   */
  public void setArtvfrd(Date value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    // Stored independently of artvtod; no code in this class relates the two dates to each other.
    this.artvfrd = value;
    this.modifiedFields.add(ART_ARTVFRD_IDX);
  }

  /**
   * Getter for field artvfrd
   */
  public Date getArtvfrd() {
    return this.artvfrd;
  }

  /**
   * Setter for field artvfrd
   */
  public void setArtvfrd(Date value, ConditionEnum condition) {
    setArtvfrd(value);
    this.fieldConditions.put(ART_ARTVFRD_IDX, condition);
  }

  /**
   * Setter for field artvtod
   */
  public void setArtvtod(Date value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    this.artvtod = value;
    this.modifiedFields.add(ART_ARTVTOD_IDX);
  }

  /**
   * Getter for field artvtod
   */
  public Date getArtvtod() {
    return this.artvtod;
  }

  /**
   * Setter for field artvtod
   */
  public void setArtvtod(Date value, ConditionEnum condition) {
    setArtvtod(value);
    this.fieldConditions.put(ART_ARTVTOD_IDX, condition);
  }

  /**
   * Setter for field artraaf
   */
  public void setArtraaf(double value) {
    assertIsWriteable();
    // Any double, including NaN, is stored as given. A NaN here makes equals fail against every
    // other instance.
    this.artraaf = value;
    this.modifiedFields.add(ART_ARTRAAF_IDX);
  }

  /**
   * Getter for field artraaf
   */
  public double getArtraaf() {
    return this.artraaf;
  }

  /**
   * Setter for field artraaf
   */
  public void setArtraaf(double value, ConditionEnum condition) {
    setArtraaf(value);
    this.fieldConditions.put(ART_ARTRAAF_IDX, condition);
  }

  /**
   * Setter for field artrarf
   */
  public void setArtrarf(double value) {
    assertIsWriteable();
    this.artrarf = value;
    this.modifiedFields.add(ART_ARTRARF_IDX);
  }

  /**
   * Getter for field artrarf
   */
  public double getArtrarf() {
    return this.artrarf;
  }

  /**
   * Setter for field artrarf
   */
  public void setArtrarf(double value, ConditionEnum condition) {
    setArtrarf(value);
    this.fieldConditions.put(ART_ARTRARF_IDX, condition);
  }

  /**
   * Setter for field artinac
   */
  public void setArtinac(String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    this.artinac = value;
    this.modifiedFields.add(ART_ARTINAC_IDX);
  }

  /**
   * Getter for field artinac
   */
  public String getArtinac() {
    return this.artinac;
  }

  /**
   * Setter for field artinac
   */
  public void setArtinac(String value, ConditionEnum condition) {
    setArtinac(value);
    this.fieldConditions.put(ART_ARTINAC_IDX, condition);
  }

  /**
   * Setter for field artpolc
   */
  public void setArtpolc(String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    this.artpolc = value;
    this.modifiedFields.add(ART_ARTPOLC_IDX);
  }

  /**
   * Getter for field artpolc
   */
  public String getArtpolc() {
    return this.artpolc;
  }

  /**
   * Setter for field artpolc
   */
  public void setArtpolc(String value, ConditionEnum condition) {
    setArtpolc(value);
    this.fieldConditions.put(ART_ARTPOLC_IDX, condition);
  }

  /**
   * Setter for field artvafs
   */
  public void setArtvafs(short value) {
    assertIsWriteable();
    this.artvafs = value;
    this.modifiedFields.add(ART_ARTVAFS_IDX);
  }

  /**
   * Getter for field artvafs
   */
  public short getArtvafs() {
    return this.artvafs;
  }

  /**
   * Setter for field artvafs
   */
  public void setArtvafs(short value, ConditionEnum condition) {
    setArtvafs(value);
    this.fieldConditions.put(ART_ARTVAFS_IDX, condition);
  }

  /**
   * Setter for field artlvfs
   */
  public void setArtlvfs(short value) {
    assertIsWriteable();
    this.artlvfs = value;
    this.modifiedFields.add(ART_ARTLVFS_IDX);
  }

  /**
   * Getter for field artlvfs
   */
  public short getArtlvfs() {
    return this.artlvfs;
  }

  /**
   * Setter for field artlvfs
   */
  public void setArtlvfs(short value, ConditionEnum condition) {
    setArtlvfs(value);
    this.fieldConditions.put(ART_ARTLVFS_IDX, condition);
  }

  /**
   * Setter for field artlspd
   */
  public void setArtlspd(Date value) {
    // Last field in index order. Its setter follows the same null, writeability and tracking steps
    // as the other Date setters.
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    this.artlspd = value;
    this.modifiedFields.add(ART_ARTLSPD_IDX);
  }

  /**
   * Getter for field artlspd
   */
  public Date getArtlspd() {
    return this.artlspd;
  }

  /**
   * Setter for field artlspd
   */
  public void setArtlspd(Date value, ConditionEnum condition) {
    setArtlspd(value);
    this.fieldConditions.put(ART_ARTLSPD_IDX, condition);
  }

  /**
   * Fluent wrapper that collects writes on a private ArtData and hands out copies. Each setter
   * delegates to the matching ArtData setter, so null checks, assertIsWriteable and modifiedFields
   * tracking all apply while building, and build copies the tracking sets along with the values.
   */
  public static final class Builder {

    /**
     * Owned by the builder alone: it is created or cloned in the constructors and never returned
     * directly.
     */
    private final ArtData data;

    public Builder() {
      // Starts from a cleared row, so the built row's modified set lists only the fields set
      // through this builder.
      this.data = new ArtData();
    }

    public Builder(ArtData data) {
      // Clones the template, so later builder calls leave the passed row unchanged. The template's
      // modified fields and conditions carry over into the result.
      this.data = data.clone();
    }

    public ArtData build() {
      // Returns a clone, so build can be called repeatedly and later setter calls do not reach
      // rows already built. Date and String objects are still shared by reference.
      return data.clone();
    }

    /**
     * Setter for field artkeyi
     */
    public Builder setArtkeyi(int value) {
      // Each Builder setter returns this for chaining. Exceptions from the wrapped setter pass
      // straight out of the chain.
      data.setArtkeyi(value);
      return this;
    }

    /**
     * Setter for field artkeyi
     */
    public Builder setArtkeyi(int value, ConditionEnum condition) {
      // Condition overloads forward both arguments, so the condition lands in the wrapped row's
      // fieldConditions and build copies it along.
      data.setArtkeyi(value, condition);
      return this;
    }

    /**
     * Setter for field artkavkeyi
     */
    public Builder setArtkavkeyi(int value) {
      data.setArtkavkeyi(value);
      return this;
    }

    /**
     * Setter for field artkavkeyi
     */
    public Builder setArtkavkeyi(int value, ConditionEnum condition) {
      data.setArtkavkeyi(value, condition);
      return this;
    }

    /**
     * Setter for field artktykeyi
     */
    public Builder setArtktykeyi(int value) {
      data.setArtktykeyi(value);
      return this;
    }

    /**
     * Setter for field artktykeyi
     */
    public Builder setArtktykeyi(int value, ConditionEnum condition) {
      data.setArtktykeyi(value, condition);
      return this;
    }

    /**
     * Setter for field artunjkeyi
     */
    public Builder setArtunjkeyi(int value) {
      data.setArtunjkeyi(value);
      return this;
    }

    /**
     * Setter for field artunjkeyi
     */
    public Builder setArtunjkeyi(int value, ConditionEnum condition) {
      data.setArtunjkeyi(value, condition);
      return this;
    }

    /**
     * Setter for field artatykeyi
     */
    public Builder setArtatykeyi(int value) {
      data.setArtatykeyi(value);
      return this;
    }

    /**
     * Setter for field artatykeyi
     */
    public Builder setArtatykeyi(int value, ConditionEnum condition) {
      data.setArtatykeyi(value, condition);
      return this;
    }

    /**
     * Setter for field artdepkeyi
     */
    public Builder setArtdepkeyi(int value) {
      data.setArtdepkeyi(value);
      return this;
    }

    /**
     * Setter for field artdepkeyi
     */
    public Builder setArtdepkeyi(int value, ConditionEnum condition) {
      data.setArtdepkeyi(value, condition);
      return this;
    }

    /**
     * Setter for field artkopi
     */
    public Builder setArtkopi(int value) {
      data.setArtkopi(value);
      return this;
    }

    /**
     * Setter for field artkopi
     */
    public Builder setArtkopi(int value, ConditionEnum condition) {
      data.setArtkopi(value, condition);
      return this;
    }

    /**
     * Setter for field artbezc
     */
    public Builder setArtbezc(String value) {
      // A null String throws here, from the wrapped setter, not later at build time.
      data.setArtbezc(value);
      return this;
    }

    /**
     * Setter for field artbezc
     */
    public Builder setArtbezc(String value, ConditionEnum condition) {
      data.setArtbezc(value, condition);
      return this;
    }

    /**
     * Setter for field artinfc
     */
    public Builder setArtinfc(String value) {
      data.setArtinfc(value);
      return this;
    }

    /**
     * Setter for field artinfc
     */
    public Builder setArtinfc(String value, ConditionEnum condition) {
      data.setArtinfc(value, condition);
      return this;
    }

    /**
     * Setter for field artanrc
     */
    public Builder setArtanrc(String value) {
      data.setArtanrc(value);
      return this;
    }

    /**
     * Setter for field artanrc
     */
    public Builder setArtanrc(String value, ConditionEnum condition) {
      data.setArtanrc(value, condition);
      return this;
    }

    /**
     * Setter for field artbnrc
     */
    public Builder setArtbnrc(String value) {
      data.setArtbnrc(value);
      return this;
    }

    /**
     * Setter for field artbnrc
     */
    public Builder setArtbnrc(String value, ConditionEnum condition) {
      data.setArtbnrc(value, condition);
      return this;
    }

    /**
     * Setter for field artvnrs
     */
    public Builder setArtvnrs(short value) {
      data.setArtvnrs(value);
      return this;
    }

    /**
     * Setter for field artvnrs
     */
    public Builder setArtvnrs(short value, ConditionEnum condition) {
      data.setArtvnrs(value, condition);
      return this;
    }

    /**
     * Setter for field artdlad
     */
    public Builder setArtdlad(Date value) {
      // The Date passed in ends up in the wrapped row and in every row built afterwards until it
      // is replaced, since clone copies the reference.
      data.setArtdlad(value);
      return this;
    }

    /**
     * Setter for field artdlad
     */
    public Builder setArtdlad(Date value, ConditionEnum condition) {
      data.setArtdlad(value, condition);
      return this;
    }

    /**
     * Setter for field artvf1c
     */
    public Builder setArtvf1c(String value) {
      data.setArtvf1c(value);
      return this;
    }

    /**
     * Setter for field artvf1c
     */
    public Builder setArtvf1c(String value, ConditionEnum condition) {
      data.setArtvf1c(value, condition);
      return this;
    }

    /**
     * Setter for field artvf2c
     */
    public Builder setArtvf2c(String value) {
      data.setArtvf2c(value);
      return this;
    }

    /**
     * Setter for field artvf2c
     */
    public Builder setArtvf2c(String value, ConditionEnum condition) {
      data.setArtvf2c(value, condition);
      return this;
    }

    /**
     * Setter for field artvf3c
     */
    public Builder setArtvf3c(String value) {
      data.setArtvf3c(value);
      return this;
    }

    /**
     * Setter for field artvf3c
     */
    public Builder setArtvf3c(String value, ConditionEnum condition) {
      data.setArtvf3c(value, condition);
      return this;
    }

    /**
     * Setter for field artvf4c
     */
    public Builder setArtvf4c(String value) {
      data.setArtvf4c(value);
      return this;
    }

    /**
     * Setter for field artvf4c
     */
    public Builder setArtvf4c(String value, ConditionEnum condition) {
      data.setArtvf4c(value, condition);
      return this;
    }

    /**
     * Setter for field artvf5c
     */
    public Builder setArtvf5c(String value) {
      data.setArtvf5c(value);
      return this;
    }

    /**
     * Setter for field artvf5c
     */
    public Builder setArtvf5c(String value, ConditionEnum condition) {
      data.setArtvf5c(value, condition);
      return this;
    }

    /**
     * Setter for field artvf6c
     */
    public Builder setArtvf6c(String value) {
      data.setArtvf6c(value);
      return this;
    }

    /**
     * Setter for field artvf6c
     */
    public Builder setArtvf6c(String value, ConditionEnum condition) {
      data.setArtvf6c(value, condition);
      return this;
    }

    /**
     * Setter for field artvf7c
     */
    public Builder setArtvf7c(String value) {
      data.setArtvf7c(value);
      return this;
    }

    /**
     * Setter for field artvf7c
     */
    public Builder setArtvf7c(String value, ConditionEnum condition) {
      data.setArtvf7c(value, condition);
      return this;
    }

    /**
     * Setter for field artvf8c
     */
    public Builder setArtvf8c(String value) {
      data.setArtvf8c(value);
      return this;
    }

    /**
     * Setter for field artvf8c
     */
    public Builder setArtvf8c(String value, ConditionEnum condition) {
      data.setArtvf8c(value, condition);
      return this;
    }

    /**
     * Setter for field artvf9c
     */
    public Builder setArtvf9c(String value) {
      data.setArtvf9c(value);
      return this;
    }

    /**
     * Setter for field artvf9c
     */
    public Builder setArtvf9c(String value, ConditionEnum condition) {
      data.setArtvf9c(value, condition);
      return this;
    }

    /**
     * Setter for field artvf10c
     */
    public Builder setArtvf10c(String value) {
      data.setArtvf10c(value);
      return this;
    }

    /**
     * Setter for field artvf10c
     */
    public Builder setArtvf10c(String value, ConditionEnum condition) {
      data.setArtvf10c(value, condition);
      return this;
    }

    /**
     * Setter for field artimpc
     */
    public Builder setArtimpc(String value) {
      data.setArtimpc(value);
      return this;
    }

    /**
     * Setter for field artimpc
     */
    public Builder setArtimpc(String value, ConditionEnum condition) {
      data.setArtimpc(value, condition);
      return this;
    }

    /**
     * Setter for field artdels
     */
    public Builder setArtdels(short value) {
      data.setArtdels(value);
      return this;
    }

    /**
     * Setter for field artdels
     */
    public Builder setArtdels(short value, ConditionEnum condition) {
      data.setArtdels(value, condition);
      return this;
    }

    /**
     * Setter for field artvfrd
     */
    public Builder setArtvfrd(Date value) {
      data.setArtvfrd(value);
      return this;
    }

    /**
     * Setter for field artvfrd
     */
    public Builder setArtvfrd(Date value, ConditionEnum condition) {
      data.setArtvfrd(value, condition);
      return this;
    }

    /**
     * Setter for field artvtod
     */
    public Builder setArtvtod(Date value) {
      data.setArtvtod(value);
      return this;
    }

    /**
     * Setter for field artvtod
     */
    public Builder setArtvtod(Date value, ConditionEnum condition) {
      data.setArtvtod(value, condition);
      return this;
    }

    /**
     * Setter for field artraaf
     */
    public Builder setArtraaf(double value) {
      data.setArtraaf(value);
      return this;
    }

    /**
     * Setter for field artraaf
     */
    public Builder setArtraaf(double value, ConditionEnum condition) {
      data.setArtraaf(value, condition);
      return this;
    }

    /**
     * Setter for field artrarf
     */
    public Builder setArtrarf(double value) {
      data.setArtrarf(value);
      return this;
    }

    /**
     * Setter for field artrarf
     */
    public Builder setArtrarf(double value, ConditionEnum condition) {
      data.setArtrarf(value, condition);
      return this;
    }

    /**
     * Setter for field artinac
     */
    public Builder setArtinac(String value) {
      data.setArtinac(value);
      return this;
    }

    /**
     * Setter for field artinac
     */
    public Builder setArtinac(String value, ConditionEnum condition) {
      data.setArtinac(value, condition);
      return this;
    }

    /**
     * Setter for field artpolc
     */
    public Builder setArtpolc(String value) {
      data.setArtpolc(value);
      return this;
    }

    /**
     * Setter for field artpolc
     */
    public Builder setArtpolc(String value, ConditionEnum condition) {
      data.setArtpolc(value, condition);
      return this;
    }

    /**
     * Setter for field artvafs
     */
    public Builder setArtvafs(short value) {
      data.setArtvafs(value);
      return this;
    }

    /**
     * Setter for field artvafs
     */
    public Builder setArtvafs(short value, ConditionEnum condition) {
      data.setArtvafs(value, condition);
      return this;
    }

    /**
     * Setter for field artlvfs
     */
    public Builder setArtlvfs(short value) {
      data.setArtlvfs(value);
      return this;
    }

    /**
     * Setter for field artlvfs
     */
    public Builder setArtlvfs(short value, ConditionEnum condition) {
      data.setArtlvfs(value, condition);
      return this;
    }

    /**
     * Setter for field artlspd
     */
    public Builder setArtlspd(Date value) {
      // Mirrors setArtlspd on the wrapped row, so the Date is checked for null and index 33 is
      // marked as modified.
      data.setArtlspd(value);
      return this;
    }

    /**
     * Setter for field artlspd
     */
    public Builder setArtlspd(Date value, ConditionEnum condition) {
      // Last builder setter. Like the other condition overloads, it records both the value and its
      // condition on the wrapped row.
      data.setArtlspd(value, condition);
      return this;
    }
  }
}
