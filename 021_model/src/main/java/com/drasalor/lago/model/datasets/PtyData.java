/*
 * Holds one row of the "pty" table as sixteen typed fields, reachable either through named getters
 * and setters or through the index constants that match the FIELDINFO entries. Every setter checks
 * writeability, stores the value and records the field's index in the inherited modifiedFields
 * set. The overloads that take a ConditionEnum also store that condition in fieldConditions under
 * the same index. Generic accessors such as getShortField and setStringField switch on the same
 * indexes and reject an index of the wrong type with DATASET_TYPE_MISMATCH. The nested Builder
 * works on a private clone and returns clones.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.ConditionEnum;

import java.util.Date;
import java.util.Objects;

public final class PtyData extends DataSet implements Cloneable, CMHashable {

  private static final long serialVersionUID = 1L;

  /**
   * Each constant equals the position of its entry in FIELDINFO and the index the named setters
   * record, for example setPtyflgi adds 8. Moving an entry in FIELDINFO means changing the
   * constant and the literal in its setter and condition setter together.
   */
  public final static int PTY_PTYKEYI_IDX = 0;
  public final static int PTY_PTYKTYKEYI_IDX = 1;
  public final static int PTY_PTYMNUKEYS_IDX = 2;
  public final static int PTY_PTYUCAKEYI_IDX = 3;
  public final static int PTY_PTYPTYKEYI_IDX = 4;
  public final static int PTY_PTYBEZC_IDX = 5;
  public final static int PTY_PTYOTYS_IDX = 6;
  public final static int PTY_PTYTYPS_IDX = 7;
  public final static int PTY_PTYFLGI_IDX = 8;
  public final static int PTY_PTYLENS_IDX = 9;
  public final static int PTY_PTYSCOS_IDX = 10;
  public final static int PTY_PTYPPDC_IDX = 11;
  public final static int PTY_PTYHISS_IDX = 12;
  public final static int PTY_PTYINAC_IDX = 13;
  public final static int PTY_PTYNUMS_IDX = 14;
  public final static int PTY_PTYDLAD_IDX = 15;

  /**
   * Entries are listed in index order, and each entry's first argument equals its array position,
   * so FIELDINFO[nIdx] describes field nIdx and numPtyFields returns 16.
   */
  final static public FieldInfo[] FIELDINFO = new FieldInfo[] {
    new FieldInfo( 0, 1, 2, "ptykeyi", 0, 0 ),
    new FieldInfo(1, 8, 2, "ptyktykeyi", 0, 0),
    new FieldInfo( 2, 10, 1, "ptymnukeys", 0, 0 ),
    new FieldInfo(3, 10, 2, "ptyucakeyi", 0, 0),
    new FieldInfo(4, 10, 2, "ptyptykeyi", 0, 0),
    new FieldInfo( 5, 0, 14, "ptybezc", 80, 0 ),
    new FieldInfo( 6, 0, 1, "ptyotys", 0, 0 ),
    new FieldInfo(7, 0, 1, "ptytyps", 0, 0),
    new FieldInfo(8, 0, 2, "ptyflgi", 0, 0),
    new FieldInfo( 9, 0, 1, "ptylens", 0, 0 ),
    new FieldInfo(10, 0, 1, "ptyscos", 0, 0),
    new FieldInfo( 11, 2, 14, "ptyppdc", Integer.MAX_VALUE, 0 ),
    new FieldInfo( 12, 2, 1, "ptyhiss", 0, 0 ),
    new FieldInfo( 13, 2, 14, "ptyinac", 100, 0 ),
    new FieldInfo(14, 2, 1, "ptynums", 0, 0),
    new FieldInfo(15, 2, 8, "ptydlad", 0, 0)
  };

  /**
   * Ties the table name "pty" to FIELDINFO; getTabName reads the name back from here.
   */
  final static public com.drasalor.common.tools.dataset.TableInfo TABLEINFO = new com.drasalor.common.tools.dataset.TableInfo("pty", FIELDINFO, 0);

  /**
   * The key consists only of index 0. getKeyList hands out this shared array itself, so callers
   * must not write into it.
   */
  private static final int[] KEYLIST = { PTY_PTYKEYI_IDX };


  /**
   * clear() sets the defaults: 0 for numbers, "" for strings, and for the date a new Date holding
   * CMDate's default time.
   */
  private int ptykeyi;
  private int ptyktykeyi;
  private short ptymnukeys;
  private int ptyucakeyi;
  private int ptyptykeyi;
  private String ptybezc;
  private short ptyotys;
  private short ptytyps;
  private int ptyflgi;
  private short ptylens;
  private short ptyscos;
  private String ptyppdc;
  private short ptyhiss;
  private String ptyinac;
  private short ptynums;
  private Date ptydlad;

  public PtyData() {
    // clear() also empties modifiedFields, so a new object reports no modified fields.
    clear();
  }

  public PtyData(PtyKeyObj ptyKeyObj) {
    // clear() runs first so every non-key field holds its default. The loop then leaves exactly
    // the key indexes (here only 0) marked as modified. A null key object fails with
    // NullPointerException at the getter call.
    clear();
    ptykeyi = ptyKeyObj.getPtykeyi();
    modifiedFields.clear();
    for (int idx : getKeyList()) {
      modifiedFields.add(idx);
    }
  }

  public PtyData(int ptykeyi) {
    clear();
    this.ptykeyi = ptykeyi;
    // Only index 0 ends up marked, because clear() has just emptied the set.
    modifiedFields.add(0);
  }

  public PtyData(PtyData ptyData) {
    // No clear() call is needed: assign overwrites all sixteen values and refills the three
    // tracking collections. A null source is rejected by SafeGuard.
    assign(ptyData);
  }

  @Override
  public PtyData clone() {
    // Copies exactly what assign copies: values, modified fields, conditions and non-bindable
    // fields. Strings and the Date are copied by reference, so the clone shares its Date object
    // with the source.
    return new PtyData(this);
  }

  // ********** static method for field handling **********

  public static int numPtyFields() {
    return FIELDINFO.length;
  }

  public static int getPtyFieldType(int nIdx) {
    // An index outside 0..15 throws ArrayIndexOutOfBoundsException here and in the other static
    // lookups.
    return FIELDINFO[nIdx].getType();
  }

  public static String getPtyFieldName(int nIdx) {
    return FIELDINFO[nIdx].getField();
  }

  public static int getPtyFieldFlags(int nIdx) {
    return FIELDINFO[nIdx].getFlags();
  }

  public static int getPtyFieldLength(int nIdx) {
    return FIELDINFO[nIdx].getLength();
  }

  public static int findPtyField(final String strField) {
    // The index lookup returns -1 for an unknown name; that case is turned into an exception, so
    // callers never receive -1.
    final int nIdx = indexOf(PtyData.class, strField);
    if (nIdx != -1) {
      return nIdx;
    }
    throw new IllegalArgumentException("Illegal field name: " + strField);
  }

  // ********** Non-static method for field handling **********

  @Override
  public int numFields() {
    // The instance methods mirror the static lookups for generic code that holds only a DataSet
    // reference.
    return FIELDINFO.length;
  }

  @Override
   public int getFieldType(int nIdx) {
    return FIELDINFO[nIdx].getType();
  }

  @Override
  public String getFieldName(int nIdx) {
    return FIELDINFO[nIdx].getField();
  }

  @Override
  public int getFieldFlags(int nIdx) {
    return FIELDINFO[nIdx].getFlags();
  }

  @Override
  public int getFieldLen(int nIdx) {
    return FIELDINFO[nIdx].getLength();
  }

  @Override
  public PtyData createDataSet() {
    // Returns a fresh row with default values, not a copy of this one.
    return new PtyData();
  }

  @Override
  public String getTabName() {
    return TABLEINFO.getTable();
  }

  @Override
  public FieldInfo[] getFieldInfoArr() {
    return FIELDINFO;
  }

  @Override
  public com.drasalor.common.tools.dataset.TableInfo getTableInfo() {
    return TABLEINFO;
  }

  @Override
  public com.drasalor.common.tools.dataset.TableRefInfo[] getTableRefInfo() {
    return PtyDataRef.TABLEREFINFO;
  }

  // ********** Assign,clear,equals,hashcode **********

  @Override
  public void assign(AbstractDataSet value) {
    // Null is rejected before the type check. A dataset of another class reaches the exception at
    // the end without writing anything, so this object stays unchanged.
    SafeGuard.notNull(value, "DataSet to assign missing");
    if (value instanceof PtyData) {
      final PtyData _d = (PtyData)value;
      ptykeyi = _d.ptykeyi;
      ptyktykeyi = _d.ptyktykeyi;
      ptymnukeys = _d.ptymnukeys;
      ptyucakeyi = _d.ptyucakeyi;
      ptyptykeyi = _d.ptyptykeyi;
      ptybezc = _d.ptybezc;
      ptyotys = _d.ptyotys;
      ptytyps = _d.ptytyps;
      ptyflgi = _d.ptyflgi;
      ptylens = _d.ptylens;
      ptyscos = _d.ptyscos;
      ptyppdc = _d.ptyppdc;
      ptyhiss = _d.ptyhiss;
      ptyinac = _d.ptyinac;
      ptynums = _d.ptynums;
      ptydlad = _d.ptydlad;
      // Each tracking collection is cleared and then refilled from the source, so the result
      // reports exactly the source's state. A null collection on the source leaves the matching
      // collection here empty.
      modifiedFields.clear();
      if (_d.getModifiedFields() != null)
        modifiedFields.addAll(_d.getModifiedFields());
      fieldConditions.clear();
      if (_d.getFieldConditions() != null)
        fieldConditions.putAll(_d.getFieldConditions());
      notBindableFields.clear();
      if (_d.getNotBindableFields() != null) {
        notBindableFields.addAll(_d.getNotBindableFields());
      }
      return;
    }
    throw new IllegalArgumentException("Expected PtyData");
  }

  @Override
  public void clear() {
    // Only modifiedFields is emptied; fieldConditions and notBindableFields keep their entries
    // across a clear.
    modifiedFields.clear();
    ptykeyi = 0;
    ptyktykeyi = 0;
    ptymnukeys = 0;
    ptyucakeyi = 0;
    ptyptykeyi = 0;
    ptybezc = "";
    ptyotys = 0;
    ptytyps = 0;
    ptyflgi = 0;
    ptylens = 0;
    ptyscos = 0;
    ptyppdc = "";
    ptyhiss = 0;
    ptyinac = "";
    ptynums = 0;
    // Builds its own Date from the default time value instead of keeping the object returned by
    // getDefaultDate.
    ptydlad = new Date(CMDate.getDefaultDate().getTime());
  }

  @Override
  public boolean equals(Object value) {
    // Compares all sixteen values, using Objects.equals for the strings and the date. Modified
    // fields and conditions are ignored. Equal objects always share ptykeyi, so this stays
    // consistent with hashCode.
    if (this == value) {
      return true;
    }
    if (value instanceof PtyData) {
      final PtyData _d = (PtyData)value;
      return (ptykeyi == _d.ptykeyi)
          && (ptyktykeyi == _d.ptyktykeyi)
          && (ptymnukeys == _d.ptymnukeys)
          && (ptyucakeyi == _d.ptyucakeyi)
          && (ptyptykeyi == _d.ptyptykeyi)
          && Objects.equals(ptybezc, _d.ptybezc)
          && (ptyotys == _d.ptyotys)
          && (ptytyps == _d.ptytyps)
          && (ptyflgi == _d.ptyflgi)
          && (ptylens == _d.ptylens)
          && (ptyscos == _d.ptyscos)
          && Objects.equals(ptyppdc, _d.ptyppdc)
          && (ptyhiss == _d.ptyhiss)
          && Objects.equals(ptyinac, _d.ptyinac)
          && (ptynums == _d.ptynums)
          && Objects.equals(ptydlad, _d.ptydlad);
    }
    return false;
  }

  // Spreads the higher bits of the key downwards for a better hash distribution
  private final int smear(int hashCode) {
    // Example with 1048576 (bit 20 set): the first step gives 0x00100101. Shifting that right by 7
    // gives 0x2002 and by 4 gives 0x10010, so the result is 0x112113, or 1122579. Zero maps to
    // zero.
    hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
    return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
  }

  @Override
  public int hashCode() {
    // Depends on ptykeyi only. Changing the key while the object sits in a hash-based collection
    // leaves it under the old bucket.
    return smear(ptykeyi);
  }

  // Implementation of CMHashable interface
  @Override
  public int getCMHash() {
    // Returns the raw key without the smearing that hashCode applies.
    return ptykeyi;
  }

  // ********** Value access / operative core **********

  @Override
  public short getShortField(int nIdx) {
    // Only the seven short fields are served. Any other index, such as 8 (the int ptyflgi), falls
    // through to the mismatch exception.
    switch (nIdx) {
      case PTY_PTYMNUKEYS_IDX:
        return ptymnukeys;
      case PTY_PTYOTYS_IDX:
        return ptyotys;
      case PTY_PTYTYPS_IDX:
        return ptytyps;
      case PTY_PTYLENS_IDX:
        return ptylens;
      case PTY_PTYSCOS_IDX:
        return ptyscos;
      case PTY_PTYHISS_IDX:
        return ptyhiss;
      case PTY_PTYNUMS_IDX:
        return ptynums;
    }
    throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
  }

  @Override
  public void setShortField(int nIdx, short value) {
    // Writeability is checked before the index, so a read-only object fails whatever index is
    // given. The index is recorded only after a matching case, because the default case throws
    // first.
    assertIsWriteable();
    switch (nIdx) {
      case PTY_PTYMNUKEYS_IDX:
          ptymnukeys = value;
        break;
      case PTY_PTYOTYS_IDX:
          ptyotys = value;
        break;
      case PTY_PTYTYPS_IDX:
          ptytyps = value;
        break;
      case PTY_PTYLENS_IDX:
          ptylens = value;
        break;
      case PTY_PTYSCOS_IDX:
          ptyscos = value;
        break;
      case PTY_PTYHISS_IDX:
          ptyhiss = value;
        break;
      case PTY_PTYNUMS_IDX:
          ptynums = value;
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    modifiedFields.add(nIdx);
  }

  @Override
  public int getLongField(int nIdx) {
    // "Long" here means the five Java int fields; the shorts are not widened, unlike in
    // getNumericField.
    switch (nIdx) {
      case PTY_PTYKEYI_IDX:
        return ptykeyi;
      case PTY_PTYKTYKEYI_IDX:
        return ptyktykeyi;
      case PTY_PTYUCAKEYI_IDX:
        return ptyucakeyi;
      case PTY_PTYPTYKEYI_IDX:
        return ptyptykeyi;
      case PTY_PTYFLGI_IDX:
        return ptyflgi;
    }
    throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
  }

  @Override
  public void setLongField(int nIdx, int value) {
    assertIsWriteable();
    switch (nIdx) {
      case PTY_PTYKEYI_IDX:
          ptykeyi = value;
        break;
      case PTY_PTYKTYKEYI_IDX:
          ptyktykeyi = value;
        break;
      case PTY_PTYUCAKEYI_IDX:
          ptyucakeyi = value;
        break;
      case PTY_PTYPTYKEYI_IDX:
          ptyptykeyi = value;
        break;
      case PTY_PTYFLGI_IDX:
          ptyflgi = value;
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    modifiedFields.add(nIdx);
  }

  @Override
  public String getStringField(int nIdx) {
    // Serves indexes 5, 11 and 13; every other index throws the mismatch exception.
    switch (nIdx) {
      case PTY_PTYBEZC_IDX:
        return ptybezc;
      case PTY_PTYPPDC_IDX:
        return ptyppdc;
      case PTY_PTYINAC_IDX:
        return ptyinac;
    }    throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
  }

  @Override
  public void setStringField(int nIdx, String value) {
    // Both checks run before the switch. A null value therefore fails with the null message even
    // when the index is not a string field.
    assertIsWriteable();
    SafeGuard.notNull(value, "Set method called with null value");
    switch (nIdx) {
      case PTY_PTYBEZC_IDX:
          ptybezc= value;
        break;
      case PTY_PTYPPDC_IDX:
          ptyppdc= value;
        break;
      case PTY_PTYINAC_IDX:
          ptyinac= value;
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    modifiedFields.add(nIdx);
  }

    @Override
    public Date getDateTimeField(int nIdx) {
    switch (nIdx) {
      case PTY_PTYDLAD_IDX:
        return ptydlad;
    }
    throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
  }

  @Override
  public void setDateTimeField(int nIdx, Date value) {
 // The index is recorded inside the single matching case before returning, so the default branch
 // never marks anything.
 assertIsWriteable();
    SafeGuard.notNull(value, "Set method called with null value");
    switch (nIdx) {
      case PTY_PTYDLAD_IDX:
          ptydlad = value;
          modifiedFields.add(nIdx);
        return;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }

  }

  @Override
  public int getNumericField(int nIdx) {
    // Covers all twelve numeric fields and widens the shorts to int, so generic code can read any
    // number through one call. Indexes 5, 11, 13 and 15 throw.
    switch (nIdx) {
      case PTY_PTYKEYI_IDX:
        return ptykeyi;
      case PTY_PTYKTYKEYI_IDX:
        return ptyktykeyi;
      case PTY_PTYMNUKEYS_IDX:
        return ptymnukeys;
      case PTY_PTYUCAKEYI_IDX:
        return ptyucakeyi;
      case PTY_PTYPTYKEYI_IDX:
        return ptyptykeyi;
      case PTY_PTYOTYS_IDX:
        return ptyotys;
      case PTY_PTYTYPS_IDX:
        return ptytyps;
      case PTY_PTYFLGI_IDX:
        return ptyflgi;
      case PTY_PTYLENS_IDX:
        return ptylens;
      case PTY_PTYSCOS_IDX:
        return ptyscos;
      case PTY_PTYHISS_IDX:
        return ptyhiss;
      case PTY_PTYNUMS_IDX:
        return ptynums;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  @Override
  public PtyKeyObj createKeyObj() {
    // Takes a snapshot of the current key; later calls to setPtykeyi do not change an object that
    // was already created.
    return new PtyKeyObj(ptykeyi);
  }

  @Override
  public int[] getKeyList() {
    return KEYLIST;
  }

  // ********** Set / Get access methods **********

      public void setPtykeyi(int value){
        // The named setters use literal indexes that must stay equal to the constants: 0 here, 15
        // for setPtydlad.
        assertIsWriteable();
        ptykeyi = value;
            modifiedFields.add(0);
    }

    public int getPtykeyi() {
        return ptykeyi;
    }

    public void setPtykeyi(int value, ConditionEnum condition) {
        setPtykeyi(value);
        // The condition is stored only after the plain setter returns. If the setter throws
        // because the object is read-only, no condition is recorded. Calling again replaces the
        // earlier condition for this field.
        fieldConditions.put(0, condition);
    }

  public void setPtyktykeyi(int value){
        assertIsWriteable();
        ptyktykeyi = value;
            modifiedFields.add(1);
    }

    public int getPtyktykeyi() {
        return ptyktykeyi;
    }

    public void setPtyktykeyi(int value, ConditionEnum condition) {
        setPtyktykeyi(value);
        fieldConditions.put(1, condition);
    }

  public void setPtymnukeys(short value){
        assertIsWriteable();
        ptymnukeys = value;
            modifiedFields.add(2);
    }

    public short getPtymnukeys() {
        return ptymnukeys;
    }

    public void setPtymnukeys(short value, ConditionEnum condition) {
        setPtymnukeys(value);
        fieldConditions.put(2, condition);
    }

  public void setPtyucakeyi(int value){
        assertIsWriteable();
        ptyucakeyi = value;
            modifiedFields.add(3);
    }

    public int getPtyucakeyi() {
        return ptyucakeyi;
    }

    public void setPtyucakeyi(int value, ConditionEnum condition) {
        setPtyucakeyi(value);
        fieldConditions.put(3, condition);
    }

  public void setPtyptykeyi(int value){
        assertIsWriteable();
        ptyptykeyi = value;
            modifiedFields.add(4);
    }

    public int getPtyptykeyi() {
        return ptyptykeyi;
    }

    public void setPtyptykeyi(int value, ConditionEnum condition) {
        setPtyptykeyi(value);
        fieldConditions.put(4, condition);
    }

  public void setPtybezc(String value){
        // The string and date setters check for null before writeability, which is the reverse of
        // the order in setStringField. A null on a read-only object therefore reports the null
        // message.
        SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
        ptybezc = value;
            modifiedFields.add(5);
    }

    public String getPtybezc() {
        return ptybezc;
    }

    public void setPtybezc(String value, ConditionEnum condition) {
        setPtybezc(value);
        fieldConditions.put(5, condition);
    }

  public void setPtyotys(short value){
        assertIsWriteable();
        ptyotys = value;
            modifiedFields.add(6);
    }

    public short getPtyotys() {
        return ptyotys;
    }

    public void setPtyotys(short value, ConditionEnum condition) {
        setPtyotys(value);
        fieldConditions.put(6, condition);
    }

  public void setPtytyps(short value){
        assertIsWriteable();
        ptytyps = value;
            modifiedFields.add(7);
    }

    public short getPtytyps() {
        return ptytyps;
    }

    public void setPtytyps(short value, ConditionEnum condition) {
        setPtytyps(value);
        fieldConditions.put(7, condition);
    }

  public void setPtyflgi(int value){
        assertIsWriteable();
        ptyflgi = value;
            modifiedFields.add(8);
    }

    public int getPtyflgi() {
        return ptyflgi;
    }

    public void setPtyflgi(int value, ConditionEnum condition) {
        setPtyflgi(value);
        fieldConditions.put(8, condition);
    }

  public void setPtylens(short value){
        assertIsWriteable();
        ptylens = value;
            modifiedFields.add(9);
    }

    public short getPtylens() {
        return ptylens;
    }

    public void setPtylens(short value, ConditionEnum condition) {
        setPtylens(value);
        fieldConditions.put(9, condition);
    }

  public void setPtyscos(short value){
        assertIsWriteable();
        ptyscos = value;
            modifiedFields.add(10);
    }

    public short getPtyscos() {
        return ptyscos;
    }

    public void setPtyscos(short value, ConditionEnum condition) {
        setPtyscos(value);
        fieldConditions.put(10, condition);
    }

  public void setPtyppdc(String value){
        SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
        ptyppdc = value;
            modifiedFields.add(11);
    }

    public String getPtyppdc() {
        return ptyppdc;
    }

    public void setPtyppdc(String value, ConditionEnum condition) {
        setPtyppdc(value);
        fieldConditions.put(11, condition);
    }

  public void setPtyhiss(short value){
        assertIsWriteable();
        ptyhiss = value;
            modifiedFields.add(12);
    }

    public short getPtyhiss() {
        return ptyhiss;
    }

    public void setPtyhiss(short value, ConditionEnum condition) {
        setPtyhiss(value);
        fieldConditions.put(12, condition);
    }

  public void setPtyinac(String value){
        SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
        ptyinac = value;
            modifiedFields.add(13);
    }

    public String getPtyinac() {
        return ptyinac;
    }

    public void setPtyinac(String value, ConditionEnum condition) {
        setPtyinac(value);
        fieldConditions.put(13, condition);
    }

  public void setPtynums(short value){
        assertIsWriteable();
        ptynums = value;
            modifiedFields.add(14);
    }

    public short getPtynums() {
        return ptynums;
    }

    public void setPtynums(short value, ConditionEnum condition) {
        setPtynums(value);
        fieldConditions.put(14, condition);
    }

  public void setPtydlad(Date value){
        SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
        ptydlad = value;
            modifiedFields.add(15);
    }

    public Date getPtydlad() {
        return ptydlad;
    }

    public void setPtydlad(Date value, ConditionEnum condition) {
        setPtydlad(value);
        fieldConditions.put(15, condition);
    }

  /**
   * Holds a private row that the fluent setters change. Each setter marks its field as modified,
   * and that marking travels into every built copy.
   */
  public final static class Builder {

    private final PtyData data;

    public Builder() {
      this.data = new PtyData();
    }

    public Builder(PtyData data) {
      // Cloning keeps later builder calls off the caller's object. The clone also carries over the
      // source's modified fields and conditions. A null argument throws NullPointerException.
      this.data = data.clone();
    }

    public PtyData build() {
      // Each build returns a separate copy, so later builder calls do not change rows that were
      // already built.
      return data.clone();
    }

      public Builder setPtykeyi(int value) {
          // A read-only state carried in by the clone would make this setter throw, just as
          // calling the setter on the row directly would.
          data.setPtykeyi(value);
          return this;
      }
      public Builder setPtykeyi(int value, ConditionEnum condition) {
          data.setPtykeyi(value, condition);
          return this;
      }
      public Builder setPtyktykeyi(int value) {
          data.setPtyktykeyi(value);
          return this;
      }
      public Builder setPtyktykeyi(int value, ConditionEnum condition) {
          data.setPtyktykeyi(value, condition);
          return this;
      }
      public Builder setPtymnukeys(short value) {
          data.setPtymnukeys(value);
          return this;
      }
      public Builder setPtymnukeys(short value, ConditionEnum condition) {
          data.setPtymnukeys(value, condition);
          return this;
      }
      public Builder setPtyucakeyi(int value) {
          data.setPtyucakeyi(value);
          return this;
      }
      public Builder setPtyucakeyi(int value, ConditionEnum condition) {
          data.setPtyucakeyi(value, condition);
          return this;
      }
      public Builder setPtyptykeyi(int value) {
          data.setPtyptykeyi(value);
          return this;
      }
      public Builder setPtyptykeyi(int value, ConditionEnum condition) {
          data.setPtyptykeyi(value, condition);
          return this;
      }
      public Builder setPtybezc(String value) {
          data.setPtybezc(value);
          return this;
      }
      public Builder setPtybezc(String value, ConditionEnum condition) {
          data.setPtybezc(value, condition);
          return this;
      }
      public Builder setPtyotys(short value) {
          data.setPtyotys(value);
          return this;
      }
      public Builder setPtyotys(short value, ConditionEnum condition) {
          data.setPtyotys(value, condition);
          return this;
      }
      public Builder setPtytyps(short value) {
          data.setPtytyps(value);
          return this;
      }
      public Builder setPtytyps(short value, ConditionEnum condition) {
          data.setPtytyps(value, condition);
          return this;
      }
      public Builder setPtyflgi(int value) {
          data.setPtyflgi(value);
          return this;
      }
      public Builder setPtyflgi(int value, ConditionEnum condition) {
          data.setPtyflgi(value, condition);
          return this;
      }
      public Builder setPtylens(short value) {
          data.setPtylens(value);
          return this;
      }
      public Builder setPtylens(short value, ConditionEnum condition) {
          data.setPtylens(value, condition);
          return this;
      }
      public Builder setPtyscos(short value) {
          data.setPtyscos(value);
          return this;
      }
      public Builder setPtyscos(short value, ConditionEnum condition) {
          data.setPtyscos(value, condition);
          return this;
      }
      public Builder setPtyppdc(String value) {
          data.setPtyppdc(value);
          return this;
      }
      public Builder setPtyppdc(String value, ConditionEnum condition) {
          data.setPtyppdc(value, condition);
          return this;
      }
      public Builder setPtyhiss(short value) {
          data.setPtyhiss(value);
          return this;
      }
      public Builder setPtyhiss(short value, ConditionEnum condition) {
          data.setPtyhiss(value, condition);
          return this;
      }
      public Builder setPtyinac(String value) {
          data.setPtyinac(value);
          return this;
      }
      public Builder setPtyinac(String value, ConditionEnum condition) {
          data.setPtyinac(value, condition);
          return this;
      }
      public Builder setPtynums(short value) {
          data.setPtynums(value);
          return this;
      }
      public Builder setPtynums(short value, ConditionEnum condition) {
          data.setPtynums(value, condition);
          return this;
      }
      public Builder setPtydlad(Date value) {
          // Null is rejected by the row's setter. A non-null Date is stored by reference and is
          // later shared with every row built from this builder.
          data.setPtydlad(value);
          return this;
      }
      public Builder setPtydlad(Date value, ConditionEnum condition) {
          data.setPtydlad(value, condition);
          return this;
      }

  }

}
