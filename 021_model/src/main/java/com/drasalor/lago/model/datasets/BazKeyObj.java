/*
 * Holds just the two key fields of a baz row, bazagrkeyi and bazbnunamc, with the same
 * modified-field and condition tracking as the full dataset. BazData.createKeyObj and the
 * BazData(BazKeyObj) constructor move key values between the two classes, and
 * createReferencedDataSet gives an empty BazData for the table the key identifies. Field metadata
 * comes from a FIELDINFO array whose positions match the two index constants, and the index-based
 * accessors switch on those constants. toBazKeyObj builds a key from two strings.
 */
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

import java.util.Objects;

  /**
   * Title: BazKeyObj.java<br>
   * <br>
   * Generated from table data model: baz.<br>
   * <br>
   * Contents:<br>
   * <ul><li>BazKeyObj() default constructor</li>
   * <li>BazKeyObj(int key_bazagrkeyi, String key_bazbnunamc) initialized field contructor</li>
   * <li>BazKeyObj(BazKeyObj dataset) deep copy</li>
   * <li>BazKeyObj clone()</li>
   * <li>boolean equals(Object value)</li>
   * <li>int hashCode() hash code of dataset</li>
   * <li>Key Includes Fields:</li>
   * <li>---------------------------------------------------</li>
   * <li>[0] int bazagrkeyi (KEY)</li>
   * <li>[1] String bazbnunamc (KEY)</li>
   * <li>Static Helper Arrays:</li>
   * <li>-----------------------------------------------------------------------</li>
   * <li>[0] BAZ_BAZAGRKEYI_IDX</li>
   * <li>[1] BAZ_BAZBNUNAMC_IDX</li>
   */
  public final class BazKeyObj extends DataSetKey implements Cloneable, CMHashable {
    private static final long serialVersionUID = 1L;

    /**
     * Same positions as the matching constants in BazData, so an index from one class addresses
     * the same key field in the other.
     */
    public static final int BAZ_BAZAGRKEYI_IDX = 0;
    public static final int BAZ_BAZBNUNAMC_IDX = 1;

    /**
     * Array positions must match the index constants, because every metadata lookup reads
     * FIELDINFO[nIdx] directly.
     */
    public static final FieldInfo[] FIELDINFO = {
        // BAZAGRKEYI 0
        new FieldInfo(BAZ_BAZAGRKEYI_IDX, 9, 2, "bazagrkeyi", 0, 0),
        // BAZBNUNAMC 1
        new FieldInfo(BAZ_BAZBNUNAMC_IDX, 9, 14, "bazbnunamc", 20, 0)};

    public static final TableInfo TABLEINFO = new TableInfo("baz", FIELDINFO, 0);

    // Field values
    private int bazagrkeyi; // BAZAGRKEYI
    private String bazbnunamc; // BAZBNUNAMC

    /**
     * Literal indices of both key fields, equal to the two constants above; getKeyList returns
     * this array as-is.
     */
    private static final int[] KEYLIST = {0, 1};

    /**
     * <pre>
     * constructor BazKeyObj()
     * default constructor
     * </pre>
     */
    public BazKeyObj() {
      // Resets both fields and leaves no field marked modified.
      clear();
    }

    /**
     * <pre>
     * constructor BazKeyObj(int key_bazagrkeyi, String key_bazbnunamc)
     * initialized field contructor
     * </pre>
     *
     * @param key_bazagrkeyi int field value
     * @param key_bazbnunamc String field value
     */
    public BazKeyObj(int key_bazagrkeyi, String key_bazbnunamc) {
      clear();
      this.bazagrkeyi = key_bazagrkeyi;
      this.bazbnunamc = key_bazbnunamc;
      // After this constructor both key fields count as set.
      modifiedFields.add(0);
      modifiedFields.add(1);
    }

    /**
     * <pre>
     * constructor BazKeyObj(BazKeyObj dataset)
     * deep copy
     * </pre>
     *
     * @param dataset object to copy
     */
    public BazKeyObj(BazKeyObj dataset) {
      // The copy goes through assign, which rejects null and any type other than BazKeyObj.
      assign(dataset);
    }

    /**
     * <pre>
     * method BazKeyObj clone()
     * </pre>
     *
     * @return deep copy of dataset
     */
    @Override
    public BazKeyObj clone() {
      return new BazKeyObj(this);
    }

    @Override
    public BazData createReferencedDataSet() {
      // Returns a new, cleared BazData, a row of the table this key identifies, with no field
      // marked modified.
      return new BazData();
    }

    public int numFields() {
      return FIELDINFO.length;
    }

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
    public BazKeyObj createDataSet() {
      return new BazKeyObj();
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
      // Returns a fresh empty array on each call, since the key declares no relations of its own.
      return new TableRefInfo[0];
    }

    public void assign(AbstractDataSet value) {
      SafeGuard.notNull(value, "DataSet to assign missing");
      if (value instanceof BazKeyObj dataset) {
        this.bazagrkeyi = dataset.bazagrkeyi;
        this.bazbnunamc = dataset.bazbnunamc;
        // Tracking collections are cleared first so no earlier entries remain; a null collection
        // on the source leaves them empty.
        modifiedFields.clear();
        if (dataset.getModifiedFields() != null) modifiedFields.addAll(dataset.getModifiedFields());
        fieldConditions.clear();
        if (dataset.getFieldConditions() != null) fieldConditions.putAll(dataset.getFieldConditions());
        notBindableFields.clear();
        if (dataset.getNotBindableFields() != null) notBindableFields.addAll(dataset.getNotBindableFields());
      } else {
        throw new IllegalArgumentException("Expected BazKeyObj");
      }
    }

    @Override
    public void clear() {
      // fieldConditions and notBindableFields are not reset here.
      modifiedFields.clear();
      this.bazagrkeyi = 0;
      this.bazbnunamc = "";
    }

    @Override
    public boolean equals(Object value) {
      if (this == value) {
        return true;
      }
      if (value instanceof BazKeyObj other) {
        // Equality and hash use the same two fields, so equal keys hash alike; tracking state is
        // ignored.
        return this.bazagrkeyi == other.bazagrkeyi && Objects.equals(this.bazbnunamc, other.bazbnunamc);
      }
      return false;
    }

    private final int smear(int hashCode) {
      hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
      return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode() {
      // Same mixing as BazData.hashCode, so a key and a row with the same key values give the same
      // hash.
      return smear(this.bazagrkeyi ^ (bazbnunamc.hashCode() << 16));
    }

    public int getCMHash() {
      // Only the integer part contributes, so keys that differ only in bazbnunamc share this
      // value.
      return this.bazagrkeyi;
    }

    public int getLongField(int nIdx) {
      return switch (nIdx) {
        case BAZ_BAZAGRKEYI_IDX -> this.bazagrkeyi;
        default                 -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      };
    }

    public void setLongField(int nIdx, int value) {
      // Only index 0 is an int field; index 1 throws, and modifiedFields changes only when the
      // assignment succeeds.
      switch (nIdx) {
        case BAZ_BAZAGRKEYI_IDX -> {
          this.bazagrkeyi = value;
          modifiedFields.add(nIdx);
        }
        default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
    }

    public String getStringField(int nIdx) {
      return switch (nIdx) {
        case BAZ_BAZBNUNAMC_IDX -> this.bazbnunamc;
        default                 -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      };
    }

    public void setStringField(int nIdx, String value) {
      // Null is rejected before the index is checked.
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
    public int getNumericField(int nIdx) {
      return switch (nIdx) {
        case BAZ_BAZAGRKEYI_IDX -> this.bazagrkeyi;
        default                 -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      };
    }

    public int[] getKeyList() {
      return KEYLIST;
    }

    public void setBazagrkeyi(int value) {
      this.bazagrkeyi = value;
      modifiedFields.add(BAZ_BAZAGRKEYI_IDX);
    }

    public int getBazagrkeyi() {
      return this.bazagrkeyi;
    }

    public void setBazagrkeyi(int value, ConditionEnum condition) {
      setBazagrkeyi(value);
      fieldConditions.put(BAZ_BAZAGRKEYI_IDX, condition);
    }

    public void setBazbnunamc(String value) {
      SafeGuard.notNull(value, "Set method called with null value");
      this.bazbnunamc = value;
      modifiedFields.add(BAZ_BAZBNUNAMC_IDX);
    }

    public String getBazbnunamc() {
      return this.bazbnunamc;
    }

    public void setBazbnunamc(String value, ConditionEnum condition) {
      // The condition is stored after the value; a repeat call replaces the earlier condition for
      // this field.
      setBazbnunamc(value);
      fieldConditions.put(BAZ_BAZBNUNAMC_IDX, condition);
    }

    public static BazKeyObj toBazKeyObj(String bazagrkeyi, String bazbnunamc) {
      // Integer.parseInt throws NumberFormatException for null or non-numeric text. For example,
      // toBazKeyObj("42", "x") gives key 42 with name "x" and both fields marked modified.
      return new BazKeyObj(Integer.parseInt(bazagrkeyi), bazbnunamc);
    }
  }
