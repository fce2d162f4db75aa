/*
 * Holds one row of the baz table as four typed fields. It also tracks which fields a caller has
 * set, plus optional per-field filter conditions, in the inherited modifiedFields and
 * fieldConditions collections. Fields are reached either through named getters and setters or
 * through index-based accessors that switch on the index constants, and the static FIELDINFO
 * array, indexed by the same constants, supplies per-field metadata. The first two fields form the
 * key, which getKeyList, createKeyObj and the BazKeyObj constructor move between this class and
 * BazKeyObj. Writes pass assertIsWriteable and then record the index in modifiedFields, and the
 * Builder works on a private clone so the datasets it returns stay separate from it.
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
   * Title: BazData.java<br>
   * <br>
   * Generated code from table data model: baz.<br>
   * <br>
   * Contents:<br>
   * <ul><li>BazData() default constructor</li>
   * <li>BazData(BazKeyObj keyObj) key initialized constructor</li>
   * <li>BazData(int key_bazagrkeyi, String key_bazbnunamc) initialized key constructor</li>
   * <li>BazData(BazData dataset) deep copy</li>
   * <li>BazData clone()</li>
   * <li>boolean equals(Object value)</li>
   * <li>int hashCode() hash code of dataset</li>
   * <li>int getCMHash()</li>
   * <li>Field Definitions:</li>
   * <li>---------------------------</li>
   * <li>setBazagrkeyi(int value) Setter: standard setter</li>
   * <li>setBazagrkeyi(int value, ConditionEnum condition) Setter: for filter method</li>
   * <li>int getBazagrkeyi()</li>
   * <li>setBazbnunamc(String value) Setter: standard setter</li>
   * <li>setBazbnunamc(String value, ConditionEnum condition) Setter: for filter method</li>
   * <li>String getBazbnunamc()</li>
   * <li>setBazdlad(Date value) Setter: standard setter</li>
   * <li>setBazdlad(Date value, ConditionEnum condition) Setter: for filter method</li>
   * <li>Date getBazdlad()</li>
   * <li>setBaznlbi(int value) Setter: standard setter</li>
   * <li>setBaznlbi(int value, ConditionEnum condition) Setter: for filter method</li>
   * <li>int getBaznlbi()</li>
   * <li>Static Helper Arrays:</li>
   * <li>--------------------------------------------------------------------</li>
   * <li>[0] BAZ_BAZAGRKEYI_IDX (Key)</li>
   * <li>[1] BAZ_BAZBNUNAMC_IDX (Key)</li>
   * <li>[2] BAZ_BAZDLAD_IDX</li>
   * <li>[3] BAZ_BAZNLBI_IDX</li>
   */
  public final class BazData extends DataSet implements Cloneable, CMHashable {
    private static final long serialVersionUID = 1L;

    /**
     * Each index constant is both the field's position in FIELDINFO and the case label used by the
     * index-based accessors, so the two must stay in step; findBazField gives the reverse lookup
     * from a name.
     */
    public static final int BAZ_BAZAGRKEYI_IDX = 0;
    public static final int BAZ_BAZBNUNAMC_IDX = 1;
    public static final int BAZ_BAZDLAD_IDX = 2;
    public static final int BAZ_BAZNLBI_IDX = 3;

    /**
     * Array position must equal the index passed as each FieldInfo's first argument, because
     * getFieldType and the other lookups read FIELDINFO[nIdx] directly; an index outside 0 to 3
     * throws ArrayIndexOutOfBoundsException there.
     */
    public static final FieldInfo[] FIELDINFO = {
        // BAZAGRKEYI 0
        new FieldInfo(BAZ_BAZAGRKEYI_IDX, 9, 2, "bazagrkeyi", 0, 0),
        // BAZBNUNAMC 1
        new FieldInfo(BAZ_BAZBNUNAMC_IDX, 9, 14, "bazbnunamc", 20, 0),
        // BAZDLAD 2
        new FieldInfo(BAZ_BAZDLAD_IDX, 2, 8, "bazdlad", 0, LagoDbVersionEnum.LAGO_5_14_0.value),
        // BAZNLBI 3
        new FieldInfo(BAZ_BAZNLBI_IDX, 2, 2, "baznlbi", 0, LagoDbVersionEnum.LAGO_5_14_0.value)};

    public static final TableInfo TABLEINFO = new TableInfo("baz", FIELDINFO, 0);

    // Field values
    private int bazagrkeyi; // BAZAGRKEYI
    private String bazbnunamc; // BAZBNUNAMC
    private Date bazdlad; // BAZDLAD
    private int baznlbi; // BAZNLBI

    /**
     * Positions of the two key fields; getKeyList returns this array as-is, so a caller that
     * altered it would change the key list seen by every instance.
     */
    private static final int[] KEYLIST = {BAZ_BAZAGRKEYI_IDX, BAZ_BAZBNUNAMC_IDX};

    /**
     * <pre>
     * constructor BazData()
     * default constructor
     * </pre>
     */
    public BazData() {
      // Starts with no field marked modified and every field at its reset value.
      clear();
    }

    /**
     * <pre>
     * constructor BazData(BazKeyObj keyObj)
     * key initialized constructor
     * </pre>
     *
     * @param keyObj key to be preset
     */
    public BazData(BazKeyObj keyObj) {
      // keyObj must not be null, since its getters are called directly.
      clear();
      this.bazagrkeyi = keyObj.getBazagrkeyi();
      this.bazbnunamc = keyObj.getBazbnunamc();
      // clear already emptied modifiedFields; afterwards exactly the two key indices from KEYLIST
      // are marked, and the date and baznlbi fields stay at their cleared values and unmarked.
      modifiedFields.clear();
      for (int field : getKeyList()) modifiedFields.add(field);
    }

    /**
     * <pre>
     * constructor BazData(int key_bazagrkeyi, String key_bazbnunamc)
     * initialized key constructor
     * </pre>
     *
     * @param key_bazagrkeyi int field value
     * @param key_bazbnunamc String field value
     */
    public BazData(int key_bazagrkeyi, String key_bazbnunamc) {
      clear();
      this.bazagrkeyi = key_bazagrkeyi;
      this.bazbnunamc = key_bazbnunamc;
      // Marking both key indices makes them count as set, while the other two fields keep their
      // cleared values and stay unmarked.
      modifiedFields.add(BAZ_BAZAGRKEYI_IDX);
      modifiedFields.add(BAZ_BAZBNUNAMC_IDX);
    }

    /**
     * <pre>
     * constructor BazData(BazData dataset)
     * deep copy
     * </pre>
     *
     * @param dataset dataset to be copied
     */
    public BazData(BazData dataset) {
      // Field values and the three tracking collections all come from assign, whose SafeGuard
      // check rejects a null argument.
      assign(dataset);
    }

    /**
     * <pre>
     * method BazData clone()
     * </pre>
     *
     * @return deep copy of dataset
     */
    @Override
    public BazData clone() {
      // Copies through the copy constructor, so assign fills this copy's tracking collections from
      // the contents of the source's.
      return new BazData(this);
    }

    // field properties
    public static int numBazFields() {
      return FIELDINFO.length;
    }

    public static int getBazFieldType(int nIdx) {
      return FIELDINFO[nIdx].getType();
    }

    public static String getBazFieldName(int nIdx) {
      return FIELDINFO[nIdx].getField();
    }

    public static int getBazFieldFlags(int nIdx) {
      return FIELDINFO[nIdx].getFlags();
    }

    public static int getBazFieldLength(int nIdx) {
      return FIELDINFO[nIdx].getLength();
    }

    public static int findBazField(String fieldName) {
      // An indexOf result of -1 means no field matched; that case becomes an
      // IllegalArgumentException naming the field, so callers never receive -1.
      int rv = indexOf(BazData.class, fieldName);
      if (rv != -1) return rv;
      throw new IllegalArgumentException("Illegal field name: " + fieldName);
    }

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

    @Override
    public BazData createDataSet() {
      return new BazData();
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

    public TableRefInfo[] getTableRefInfo() {
      // Shares the static array from BazDataRef, whose two entries link the bazagrkeyi field to
      // AgrData and the bazbnunamc field to BnuData.
      return BazDataRef.TABLEREFINFO;
    }

    public void assign(AbstractDataSet value) {
      // The type check runs after the null check, so null fails in SafeGuard and any other dataset
      // type fails with the exception below.
      SafeGuard.notNull(value, "DataSet to assign missing");
      if (value instanceof BazData dataset) {
        this.bazagrkeyi = dataset.bazagrkeyi;
        this.bazbnunamc = dataset.bazbnunamc;
        this.bazdlad = dataset.bazdlad;
        this.baznlbi = dataset.baznlbi;
        // Each tracking collection is cleared before copying so entries from earlier state do not
        // survive; a null collection on the source leaves the target's one empty.
        modifiedFields.clear();
        if (dataset.getModifiedFields() != null) modifiedFields.addAll(dataset.getModifiedFields());
        fieldConditions.clear();
        if (dataset.getFieldConditions() != null) fieldConditions.putAll(dataset.getFieldConditions());
        notBindableFields.clear();
        if (dataset.getNotBindableFields() != null) notBindableFields.addAll(dataset.getNotBindableFields());
      } else {
        throw new IllegalArgumentException("Expected BazData");
      }
    }

    public void clear() {
      // Only modifiedFields is reset here; fieldConditions and notBindableFields keep their
      // entries.
      modifiedFields.clear();
      this.bazagrkeyi = 0;
      this.bazbnunamc = "";
      // Builds a new Date from the default's milliseconds, so each cleared instance holds its own
      // Date object rather than the one CMDate returned.
      this.bazdlad = new Date(CMDate.getDefaultDate().getTime());
      this.baznlbi = 0;
    }

    @Override
    public boolean equals(Object value) {
      if (this == value) {
        return true;
      }
      if (value instanceof BazData other) {
        // Compares all four field values but none of the tracking collections, so two rows with
        // the same data but different modified fields or conditions are equal.
        return this.bazagrkeyi == other.bazagrkeyi && Objects.equals(this.bazbnunamc, other.bazbnunamc)
            && Objects.equals(this.bazdlad, other.bazdlad) && this.baznlbi == other.baznlbi;
      }
      return false;
    }

    /**
     * Folds high bits downward with unsigned shifts so that bits from the upper half of the input
     * also change the low bits of the result.
     */
    private final int smear(int hashCode) {
      hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
      return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode() {
      // Only the key fields feed the hash, which stays consistent with equals because equal rows
      // have equal keys. The name's hash is shifted into the upper 16 bits and XORed with the
      // integer key, so key 7 keeps 7 in the low bits before smear mixes the name in. bazbnunamc
      // must be non-null here.
      return smear(this.bazagrkeyi ^ (bazbnunamc.hashCode() << 16));
    }

    public int getCMHash() {
      // Uses only bazagrkeyi, so rows that share it but differ in bazbnunamc give the same value.
      return this.bazagrkeyi;
    }

    @Override
    public int getLongField(int nIdx) {
      // Only the two int fields are reachable; the String or Date index throws a type-mismatch
      // exception instead of converting.
      return switch (nIdx) {
        case BAZ_BAZAGRKEYI_IDX -> this.bazagrkeyi;
        case BAZ_BAZNLBI_IDX    -> this.baznlbi;
        default                 -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      };
    }

    @Override
    public void setLongField(int nIdx, int value) {
      // The writability check and the type check both run before modifiedFields is touched, so a
      // rejected call records nothing.
      assertIsWriteable();
      switch (nIdx) {
        case BAZ_BAZAGRKEYI_IDX -> this.bazagrkeyi = value;
        case BAZ_BAZNLBI_IDX    -> this.baznlbi = value;
        default                 -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
      modifiedFields.add(nIdx);
    }

    @Override
    public String getStringField(int nIdx) {
      return switch (nIdx) {
        case BAZ_BAZBNUNAMC_IDX -> this.bazbnunamc;
        default                 -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      };
    }

    @Override
    public void setStringField(int nIdx, String value) {
      assertIsWriteable();
      // The null check comes before the index check, so a null value is reported as such even with
      // a wrong index.
      SafeGuard.notNull(value, "Set method called with null value");
      switch (nIdx) {
        case BAZ_BAZBNUNAMC_IDX -> {
          this.bazbnunamc = value;
          modifiedFields.add(nIdx);
        }
        default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
    }

    @Override
    public Date getDateTimeField(int nIdx) {
      return switch (nIdx) {
        case BAZ_BAZDLAD_IDX -> this.bazdlad;
        default              -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      };
    }

    @Override
    public void setDateTimeField(int nIdx, Date value) {
      assertIsWriteable();
      SafeGuard.notNull(value, "Set method called with null value");
      switch (nIdx) {
        case BAZ_BAZDLAD_IDX -> {
          this.bazdlad = value;
          modifiedFields.add(nIdx);
        }
        default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
    }

    /**
     * Same index mapping as getLongField.
     */
    public int getNumericField(int nIdx) {
      return switch (nIdx) {
        case BAZ_BAZAGRKEYI_IDX -> this.bazagrkeyi;
        case BAZ_BAZNLBI_IDX    -> this.baznlbi;
        default                 -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      };
    }

    @Override
    public BazKeyObj createKeyObj() {
      // Builds a key from the current values, whether or not they were marked modified.
      return new BazKeyObj(bazagrkeyi, bazbnunamc);
    }

    public int[] getKeyList() {
      return KEYLIST;
    }

    public void setBazagrkeyi(int value) {
      // Records the index even when the value is unchanged, so being modified means the field was
      // set, not that it differs.
      assertIsWriteable();
      this.bazagrkeyi = value;
      modifiedFields.add(BAZ_BAZAGRKEYI_IDX);
    }

    public int getBazagrkeyi() {
      return this.bazagrkeyi;
    }

    public void setBazagrkeyi(int value, ConditionEnum condition) {
      setBazagrkeyi(value);
      // The condition is stored only after the value set succeeds; a later call with another
      // condition replaces it, since the map is keyed by field index.
      fieldConditions.put(BAZ_BAZAGRKEYI_IDX, condition);
    }

    public void setBazbnunamc(String value) {
      // Here the null check runs before the writability check.
      SafeGuard.notNull(value, "Set method called with null value");
      assertIsWriteable();
      this.bazbnunamc = value;
      modifiedFields.add(BAZ_BAZBNUNAMC_IDX);
    }

    public String getBazbnunamc() {
      return this.bazbnunamc;
    }

    public void setBazbnunamc(String value, ConditionEnum condition) {
      setBazbnunamc(value);
      fieldConditions.put(BAZ_BAZBNUNAMC_IDX, condition);
    }

    public void setBazdlad(Date value) {
      // The Date reference is stored as passed.
      SafeGuard.notNull(value, "Set method called with null value");
      assertIsWriteable();
      this.bazdlad = value;
      modifiedFields.add(BAZ_BAZDLAD_IDX);
    }

    public Date getBazdlad() {
      return this.bazdlad;
    }

    public void setBazdlad(Date value, ConditionEnum condition) {
      setBazdlad(value);
      fieldConditions.put(BAZ_BAZDLAD_IDX, condition);
    }

    public void setBaznlbi(int value) {
      assertIsWriteable();
      this.baznlbi = value;
      modifiedFields.add(BAZ_BAZNLBI_IDX);
    }

    public int getBaznlbi() {
      return this.baznlbi;
    }

    public void setBaznlbi(int value, ConditionEnum condition) {
      setBaznlbi(value);
      fieldConditions.put(BAZ_BAZNLBI_IDX, condition);
    }

    /**
     * Holds its own BazData and hands out clones, so the dataset given to a constructor and each
     * built result stay independent of later builder calls.
     */
    public static final class Builder {
      private final BazData data;

      public Builder() {
        this.data = new BazData();
      }

      public Builder(BazData data) {
        // Cloning keeps the caller's dataset untouched by the setter calls that follow; data must
        // not be null.
        this.data = data.clone();
      }

      public BazData build() {
        // Each build returns a fresh copy, so the builder can go on changing its data without
        // altering datasets already built.
        return this.data.clone();
      }

      public Builder setBazagrkeyi(int value) {
        this.data.setBazagrkeyi(value);
        return this;
      }

      public Builder setBazagrkeyi(int value, ConditionEnum condition) {
        this.data.setBazagrkeyi(value, condition);
        return this;
      }

      public Builder setBazbnunamc(String value) {
        this.data.setBazbnunamc(value);
        return this;
      }

      public Builder setBazbnunamc(String value, ConditionEnum condition) {
        this.data.setBazbnunamc(value, condition);
        return this;
      }

      public Builder setBazdlad(Date value) {
        this.data.setBazdlad(value);
        return this;
      }

      public Builder setBazdlad(Date value, ConditionEnum condition) {
        this.data.setBazdlad(value, condition);
        return this;
      }

      public Builder setBaznlbi(int value) {
        this.data.setBaznlbi(value);
        return this;
      }

      public Builder setBaznlbi(int value, ConditionEnum condition) {
        this.data.setBaznlbi(value, condition);
        return this;
      }
    }
  }
