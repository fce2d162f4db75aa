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
 * One row of table shoh with 32 columns. Each value can be reached through a named getter and
 * setter or through the typed accessors by index. Setters mark the index in modifiedFields, and
 * the condition overloads also record a ConditionEnum in fieldConditions.
 */
public final class ShohData
extends DataSet
implements Cloneable, CMHashable
{

    private static     final long serialVersionUID    = 1;

  /* indices of the fields */
    public  static     final int     SHOH_SHOHLOGKEYI_IDX                       = 0;
    /**
     * Each index is the position of its entry in FIELDINFO. The same numbers appear as literals in
     * the switch cases of the typed accessors and in the add and put calls of the named setters,
     * so renumbering a field means changing all of those places together.
     */
    public  static     final int     SHOH_SHOHACCS_IDX                          = 1;
    public  static     final int     SHOH_SHOHATSD_IDX                          = 2;
    public  static     final int     SHOH_SHOHAINC_IDX                          = 3;
    public  static     final int     SHOH_SHOHKEYI_IDX                          = 4;
    public  static     final int     SHOH_SHOHVARKEYI_IDX                       = 5;
    public  static     final int     SHOH_SHOHSHOKEYI_IDX                       = 6;
    public  static     final int     SHOH_SHOHSGRKEYI_IDX                       = 7;
    public  static     final int     SHOH_SHOHMASKEYI_IDX                       = 8;
    public  static     final int     SHOH_SHOHMTYS_IDX                          = 9;
    public  static     final int     SHOH_SHOHBEZC_IDX                          = 10;
    public  static     final int     SHOH_SHOHNUMI_IDX                          = 11;
    public  static     final int     SHOH_SHOHGFGS_IDX                          = 12;
    public  static     final int     SHOH_SHOHFLGI_IDX                          = 13;
    public  static     final int     SHOH_SHOHDEFC_IDX                          = 14;
    public  static     final int     SHOH_SHOHNLBC_IDX                          = 15;
    public  static     final int     SHOH_SHOHDLAD_IDX                          = 16;
    public  static     final int     SHOH_SHOHIMPC_IDX                          = 17;
    public  static     final int     SHOH_SHOHVFRD_IDX                          = 18;
    public  static     final int     SHOH_SHOHVTOD_IDX                          = 19;
    public  static     final int     SHOH_SHOHRFGS_IDX                          = 20;
    public  static     final int     SHOH_SHOHVF1C_IDX                          = 21;
    public  static     final int     SHOH_SHOHVF2C_IDX                          = 22;
    public  static     final int     SHOH_SHOHVF3C_IDX                          = 23;
    public  static     final int     SHOH_SHOHVF4C_IDX                          = 24;
    public  static     final int     SHOH_SHOHVF5C_IDX                          = 25;
    public  static     final int     SHOH_SHOHVF6C_IDX                          = 26;
    public  static     final int     SHOH_SHOHVF7C_IDX                          = 27;
    public  static     final int     SHOH_SHOHVF8C_IDX                          = 28;
    public  static     final int     SHOH_SHOHVF9C_IDX                          = 29;
    public  static     final int     SHOH_SHOHVF10C_IDX                         = 30;
    public  static     final int     SHOH_SHOHINAC_IDX                          = 31;

    /**
     * Entries must stay in index order. Every lookup reads FIELDINFO[nIdx] directly and numFields
     * is the array length, so an entry out of place hands out another field's type, name, flags or
     * length.
     */
    public  static     final FieldInfo[] FIELDINFO = {
             new FieldInfo(SHOH_SHOHLOGKEYI_IDX,
                        1,
                        2,
                        "shohlogkeyi",
                        0,
                        LagoDbVersionEnum.LAGO_5_22_0.value)
            ,new FieldInfo(SHOH_SHOHACCS_IDX,
                        2,
                        1,
                        "shohaccs",
                        0,
                        0)
            ,new FieldInfo(SHOH_SHOHATSD_IDX,
                        2,
                        8,
                        "shohatsd",
                        0,
                        0)
            ,new FieldInfo(SHOH_SHOHAINC_IDX,
                        2,
                        14,
                        "shohainc",
                        250,
                        0)
            ,new FieldInfo(SHOH_SHOHKEYI_IDX,
                        8,
                        2,
                        "shohkeyi",
                        0,
                        0)
            ,new FieldInfo(SHOH_SHOHVARKEYI_IDX,
                        8,
                        2,
                        "shohvarkeyi",
                        0,
                        0)
            ,new FieldInfo(SHOH_SHOHSHOKEYI_IDX,
                        10,
                        2,
                        "shohshokeyi",
                        0,
                        0)
            ,new FieldInfo(SHOH_SHOHSGRKEYI_IDX,
                        10,
                        2,
                        "shohsgrkeyi",
                        0,
                        0)
            ,new FieldInfo(SHOH_SHOHMASKEYI_IDX,
                        2,
                        2,
                        "shohmaskeyi",
                        0,
                        0)
            ,new FieldInfo(SHOH_SHOHMTYS_IDX,
                        2,
                        1,
                        "shohmtys",
                        0,
                        0)
            ,new FieldInfo(SHOH_SHOHBEZC_IDX,
                        2,
                        14,
                        "shohbezc",
                        200,
                        0)
            ,new FieldInfo(SHOH_SHOHNUMI_IDX,
                        2,
                        2,
                        "shohnumi",
                        0,
                        0)
            ,new FieldInfo(SHOH_SHOHGFGS_IDX,
                        2,
                        1,
                        "shohgfgs",
                        0,
                        0)
            ,new FieldInfo(SHOH_SHOHFLGI_IDX,
                        2,
                        2,
                        "shohflgi",
                        0,
                        0)
            ,new FieldInfo(SHOH_SHOHDEFC_IDX,
                        2,
                        14,
                        "shohdefc",
                        Integer.MAX_VALUE,
                        0)
            ,new FieldInfo(SHOH_SHOHNLBC_IDX,
                        2,
                        14,
                        "shohnlbc",
                        20,
                        0)
            ,new FieldInfo(SHOH_SHOHDLAD_IDX,
                        2,
                        8,
                        "shohdlad",
                        0,
                        0)
            ,new FieldInfo(SHOH_SHOHIMPC_IDX,
                        2,
                        14,
                        "shohimpc",
                        200,
                        0)
            ,new FieldInfo(SHOH_SHOHVFRD_IDX,
                        2,
                        8,
                        "shohvfrd",
                        0,
                        0)
            ,new FieldInfo(SHOH_SHOHVTOD_IDX,
                        2,
                        8,
                        "shohvtod",
                        0,
                        0)
            ,new FieldInfo(SHOH_SHOHRFGS_IDX,
                        2,
                        1,
                        "shohrfgs",
                        0,
                        0)
            ,new FieldInfo(SHOH_SHOHVF1C_IDX,
                        2,
                        14,
                        "shohvf1c",
                        2000,
                        0)
            ,new FieldInfo(SHOH_SHOHVF2C_IDX,
                        2,
                        14,
                        "shohvf2c",
                        2000,
                        0)
            ,new FieldInfo(SHOH_SHOHVF3C_IDX,
                        2,
                        14,
                        "shohvf3c",
                        2000,
                        0)
            ,new FieldInfo(SHOH_SHOHVF4C_IDX,
                        2,
                        14,
                        "shohvf4c",
                        2000,
                        0)
            ,new FieldInfo(SHOH_SHOHVF5C_IDX,
                        2,
                        14,
                        "shohvf5c",
                        2000,
                        0)
            ,new FieldInfo(SHOH_SHOHVF6C_IDX,
                        2,
                        14,
                        "shohvf6c",
                        2000,
                        0)
            ,new FieldInfo(SHOH_SHOHVF7C_IDX,
                        2,
                        14,
                        "shohvf7c",
                        2000,
                        0)
            ,new FieldInfo(SHOH_SHOHVF8C_IDX,
                        2,
                        14,
                        "shohvf8c",
                        2000,
                        0)
            ,new FieldInfo(SHOH_SHOHVF9C_IDX,
                        2,
                        14,
                        "shohvf9c",
                        2000,
                        0)
            ,new FieldInfo(SHOH_SHOHVF10C_IDX,
                        2,
                        14,
                        "shohvf10c",
                        2000,
                        0)
            ,new FieldInfo(SHOH_SHOHINAC_IDX,
                        2,
                        14,
                        "shohinac",
                        100,
                        0)
    };
    /**
     * The table name returned by getTabName comes from here, with FIELDINFO as its field list.
     */
    public static final TableInfo TABLEINFO     = new TableInfo("shoh",
                                                          FIELDINFO,
                                                          0);

    /**
     * The key is shohlogkeyi alone. The key constructors, createKeyObj, hashCode and getCMHash all
     * read only that field, so a second key field here means updating each of them.
     */
    private static final int[] KEYLIST = new int[]
                        {
                         SHOH_SHOHLOGKEYI_IDX
                        };

    // fields
    private int           shohlogkeyi;
    private short         shohaccs;
    /**
     * Date fields hold whatever instance was passed in; neither the setters nor assign copy it. A
     * clone or a Builder result therefore shares Date objects with its source, and an in-place
     * change to one shows in the other.
     */
    private Date          shohatsd;
    private String        shohainc;
    private int           shohkeyi;
    private int           shohvarkeyi;
    private int           shohshokeyi;
    private int           shohsgrkeyi;
    private int           shohmaskeyi;
    private short         shohmtys;
    private String        shohbezc;
    private int           shohnumi;
    private short         shohgfgs;
    private int           shohflgi;
    private String        shohdefc;
    private String        shohnlbc;
    private Date          shohdlad;
    private String        shohimpc;
    private Date          shohvfrd;
    private Date          shohvtod;
    private short         shohrfgs;
    private String        shohvf1c;
    private String        shohvf2c;
    private String        shohvf3c;
    private String        shohvf4c;
    private String        shohvf5c;
    private String        shohvf6c;
    private String        shohvf7c;
    private String        shohvf8c;
    private String        shohvf9c;
    private String        shohvf10c;
    private String        shohinac;

    ///// CONSTRUCTORS //////////////////////////////////////////////////////
    /**
     * create data set with default values
     */
    public ShohData()
    {
      clear();

    } // create data set with default values

    /**
     * create data set from the given key object
     */
    public ShohData(final ShohKeyObj key)
    {
      // After clear nothing is marked; then only the key fields are marked, so a row built from a
      // key carries just its key as modified. A null key throws NullPointerException at
      // getShohlogkeyi.
      clear();
      shohlogkeyi = key.getShohlogkeyi();
      modifiedFields.clear();
      // Marks follow KEYLIST rather than a fixed index, so they track the key definition.
      for (int field : getKeyList()) {
        modifiedFields.add(field);
      }

    } // create data set from the given key object

    /**
     * create data set from the given key value
     */
    public ShohData(final int shohlogkeyi)
    {
      // Marks index 0 only, which for this single-field key gives the same state as the key-object
      // constructor.
      clear();
      this.shohlogkeyi = shohlogkeyi;
      modifiedFields.add(SHOH_SHOHLOGKEYI_IDX);

    } // create data set from the given key value

    public ShohData(final ShohData t)
    {
      // No clear is needed first: assign overwrites every field and all three option collections.
      assign(t);

    } // copy constructor

    @Override
    public ShohData clone()
    {
      // Goes through the copy constructor instead of Object.clone. Modified marks, conditions and
      // not-bindable fields come along, while Date and String values stay shared with the
      // original.
      return new ShohData(this);
    } // clone

    /** get the number of fields in the row */
    public static int numShohFields() { return FIELDINFO.length; }
    /** get the type of the field */
    public static int getShohFieldType(final int nIdx) { return FIELDINFO[nIdx].getType(); }
    /** get the name of the field */
    public static String getShohFieldName(final int nIdx) { return FIELDINFO[nIdx].getField(); }
    /** get the flags of the field */
    public static int getShohFieldFlags(final int nIdx) { return FIELDINFO[nIdx].getFlags(); }
    /** get the length of the field */
    public static int getShohFieldLength(final int nIdx) { return FIELDINFO[nIdx].getLength(); }
    /** get the index of the specified field */
    public static int findShohField(final String strName)
    {
      // indexOf yields -1 when no field matches. That case becomes an IllegalArgumentException, so
      // callers never receive -1.
      int idx = DataSet.indexOf(ShohData.class, strName);
      if (idx != -1) {
        return idx;
      }
      throw new IllegalArgumentException("Illegal field name: " + strName);
    } // find the index of the specified field

    /**
     * Valid indices are 0 to 31. Any other value throws ArrayIndexOutOfBoundsException from the
     * array access in these lookups.
     */
    public int numFields() { return FIELDINFO.length; }
    @Override
    public int getFieldType(final int nIdx) { return FIELDINFO[nIdx].getType(); }
    public String getFieldName(final int nIdx) { return FIELDINFO[nIdx].getField(); }
    public int getFieldFlags(final int nIdx) { return FIELDINFO[nIdx].getFlags(); }
    public int getFieldLen(final int nIdx) { return FIELDINFO[nIdx].getLength(); }

    /**
     * Returns a fresh row with default values, not a copy of this one.
     */
    @Override
    public ShohData createDataSet()
    {
      return new ShohData();
    } // create a new data set

    public String     getTabName()
    {
      return  TABLEINFO.getTable();
    } // get the table name
    public FieldInfo[] getFieldInfoArr()
    {
      return FIELDINFO;
    }
    public TableInfo getTableInfo()
    {
      return TABLEINFO;
    }
    public TableRefInfo[] getTableRefInfo()
    {
      return ShohDataRef.TABLEREFINFO;
    }

    /**
     * Copies every value and replaces, rather than merges, the modified marks, field conditions
     * and not-bindable fields. Strings and Dates are copied by reference. Only a ShohData is
     * accepted; any other data set ends in IllegalArgumentException after the SafeGuard null
     * check.
     */
    public void assign(final AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        if (value instanceof ShohData) {
            final ShohData o = (ShohData) value;
            //set values
            shohlogkeyi = o.shohlogkeyi;
            shohaccs = o.shohaccs;
            shohatsd = o.shohatsd;
            shohainc = o.shohainc;
            shohkeyi = o.shohkeyi;
            shohvarkeyi = o.shohvarkeyi;
            shohshokeyi = o.shohshokeyi;
            shohsgrkeyi = o.shohsgrkeyi;
            shohmaskeyi = o.shohmaskeyi;
            shohmtys = o.shohmtys;
            shohbezc = o.shohbezc;
            shohnumi = o.shohnumi;
            shohgfgs = o.shohgfgs;
            shohflgi = o.shohflgi;
            shohdefc = o.shohdefc;
            shohnlbc = o.shohnlbc;
            shohdlad = o.shohdlad;
            shohimpc = o.shohimpc;
            shohvfrd = o.shohvfrd;
            shohvtod = o.shohvtod;
            shohrfgs = o.shohrfgs;
            shohvf1c = o.shohvf1c;
            shohvf2c = o.shohvf2c;
            shohvf3c = o.shohvf3c;
            shohvf4c = o.shohvf4c;
            shohvf5c = o.shohvf5c;
            shohvf6c = o.shohvf6c;
            shohvf7c = o.shohvf7c;
            shohvf8c = o.shohvf8c;
            shohvf9c = o.shohvf9c;
            shohvf10c = o.shohvf10c;
            shohinac = o.shohinac;

            //clear and copy field options
            modifiedFields.clear();
            // When the source's collection is null, the matching collection here stays empty after
            // the clear above.
            if (o.getModifiedFields() != null) modifiedFields.addAll(o.getModifiedFields());
            fieldConditions.clear();
            if (o.getFieldConditions() != null) fieldConditions.putAll(o.getFieldConditions());
            notBindableFields.clear();
            if (o.getNotBindableFields() != null) notBindableFields.addAll(o.getNotBindableFields());
        } else {
          throw new IllegalArgumentException("Expected ShohData");
        }
    } // assign

    // set to default values

    public void clear()
    {
        // Only modifiedFields is reset here; fieldConditions and notBindableFields keep their
        // contents across clear.
        modifiedFields.clear();
        shohlogkeyi = 0;
        shohaccs = 0;
        // Each date field gets its own Date built from the default time, so rows never share one
        // default instance and an in-place change stays in this row. Strings start as "" and dates
        // as this default rather than null, in line with the null checks in the setters.
        shohatsd = new Date(CMDate.getDefaultDate().getTime());
        shohainc = "";
        shohkeyi = 0;
        shohvarkeyi = 0;
        shohshokeyi = 0;
        shohsgrkeyi = 0;
        shohmaskeyi = 0;
        shohmtys = 0;
        shohbezc = "";
        shohnumi = 0;
        shohgfgs = 0;
        shohflgi = 0;
        shohdefc = "";
        shohnlbc = "";
        shohdlad = new Date(CMDate.getDefaultDate().getTime());
        shohimpc = "";
        shohvfrd = new Date(CMDate.getDefaultDate().getTime());
        shohvtod = new Date(CMDate.getDefaultDate().getTime());
        shohrfgs = 0;
        shohvf1c = "";
        shohvf2c = "";
        shohvf3c = "";
        shohvf4c = "";
        shohvf5c = "";
        shohvf6c = "";
        shohvf7c = "";
        shohvf8c = "";
        shohvf9c = "";
        shohvf10c = "";
        shohinac = "";

    } // clear


    // compare two rows

    @Override
    public boolean equals(final Object value) {
        // Compares all 32 values: dates through Date.equals (same millisecond time) and strings by
        // content. Modified marks, conditions and not-bindable fields play no part, so two rows
        // can be equal while differing in what is marked.
        if (this == value) {
            return true;
        } else if (value instanceof ShohData) {
            final ShohData other = (ShohData)value;
            return   shohlogkeyi == other.shohlogkeyi
                  && shohaccs == other.shohaccs
                  && Objects.equals(shohatsd, other.shohatsd)
                  && Objects.equals(shohainc, other.shohainc)
                  && shohkeyi == other.shohkeyi
                  && shohvarkeyi == other.shohvarkeyi
                  && shohshokeyi == other.shohshokeyi
                  && shohsgrkeyi == other.shohsgrkeyi
                  && shohmaskeyi == other.shohmaskeyi
                  && shohmtys == other.shohmtys
                  && Objects.equals(shohbezc, other.shohbezc)
                  && shohnumi == other.shohnumi
                  && shohgfgs == other.shohgfgs
                  && shohflgi == other.shohflgi
                  && Objects.equals(shohdefc, other.shohdefc)
                  && Objects.equals(shohnlbc, other.shohnlbc)
                  && Objects.equals(shohdlad, other.shohdlad)
                  && Objects.equals(shohimpc, other.shohimpc)
                  && Objects.equals(shohvfrd, other.shohvfrd)
                  && Objects.equals(shohvtod, other.shohvtod)
                  && shohrfgs == other.shohrfgs
                  && Objects.equals(shohvf1c, other.shohvf1c)
                  && Objects.equals(shohvf2c, other.shohvf2c)
                  && Objects.equals(shohvf3c, other.shohvf3c)
                  && Objects.equals(shohvf4c, other.shohvf4c)
                  && Objects.equals(shohvf5c, other.shohvf5c)
                  && Objects.equals(shohvf6c, other.shohvf6c)
                  && Objects.equals(shohvf7c, other.shohvf7c)
                  && Objects.equals(shohvf8c, other.shohvf8c)
                  && Objects.equals(shohvf9c, other.shohvf9c)
                  && Objects.equals(shohvf10c, other.shohvf10c)
                  && Objects.equals(shohinac, other.shohinac);
        } else {
            return false;
        }

    } // equals

    /** Spread the bits out a little. */
    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode() {
            // hashCode reads only the key while equals compares every field. Rows that are equal
            // always share a key, so the contract holds, but rows that differ only outside the key
            // collide. Changing shohlogkeyi on a row held in a hash-based collection leaves it
            // filed under its old hash.
            return smear(shohlogkeyi);
    } // hashCode

    /**
     * Returns the raw key, so it agrees with hashCode only for keys 0 to 15. Key 4096 gives 4096
     * here but 4385 from hashCode.
     */
    public int getCMHash() {
            return shohlogkeyi;
    } // getCMHash

    // get a short-typed field
    @Override
    public short getShortField(final int nIdx)
    {
      // Only the short-typed indices 1, 9, 12 and 20 are served. Any other index, including a
      // valid one of another type, throws with DATASET_TYPE_MISMATCH.
      switch (nIdx)
      {
           case 1:
                return shohaccs;
           case 9:
                return shohmtys;
           case 12:
                return shohgfgs;
           case 20:
                return shohrfgs;
      }

        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());

    } // get a short-typed field

    // set a short-typed field
    @Override
    public void setShortField(final int nIdx, final short value)
    {
        // Writeability is checked before any change, so a rejected call leaves values and marks
        // untouched.
        assertIsWriteable();
        switch (nIdx)
        {
            case 1:
                shohaccs = value;
                break;
            case 9:
                shohmtys = value;
                break;
            case 12:
                shohgfgs = value;
                break;
            case 20:
                shohrfgs = value;
                break;
           default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
         }
      // Reached only after a matching case, so an index of the wrong type throws without being
      // marked as modified.
      modifiedFields.add(nIdx);

    } // set a short-typed field

    // get a long-typed field
    @Override
    public int getLongField(final int nIdx)
    {
      // The "long" fields are the ones declared int; the value comes back as a Java int, not a
      // long.
      switch (nIdx)
      {
           case 0:
                return shohlogkeyi;
           case 4:
                return shohkeyi;
           case 5:
                return shohvarkeyi;
           case 6:
                return shohshokeyi;
           case 7:
                return shohsgrkeyi;
           case 8:
                return shohmaskeyi;
           case 11:
                return shohnumi;
           case 13:
                return shohflgi;
      }

        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());

	} // get a long-typed field

    // set a long-typed field
    @Override
    public void setLongField(final int nIdx, final int value)
    {
        assertIsWriteable();
        switch (nIdx)
        {
            case 0:
                shohlogkeyi = value;
                break;
            case 4:
                shohkeyi = value;
                break;
            case 5:
                shohvarkeyi = value;
                break;
            case 6:
                shohshokeyi = value;
                break;
            case 7:
                shohsgrkeyi = value;
                break;
            case 8:
                shohmaskeyi = value;
                break;
            case 11:
                shohnumi = value;
                break;
            case 13:
                shohflgi = value;
                break;
           default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
         }
      modifiedFields.add(nIdx);

	} // set a long-typed field

    // get a string-typed field
    @Override
    public String getStringField(final int nIdx)
    {
      // Serves the sixteen string indices; all others throw with DATASET_TYPE_MISMATCH, like the
      // other typed getters.
      switch (nIdx)
      {
           case 3:
                return shohainc;
           case 10:
                return shohbezc;
           case 14:
                return shohdefc;
           case 15:
                return shohnlbc;
           case 17:
                return shohimpc;
           case 21:
                return shohvf1c;
           case 22:
                return shohvf2c;
           case 23:
                return shohvf3c;
           case 24:
                return shohvf4c;
           case 25:
                return shohvf5c;
           case 26:
                return shohvf6c;
           case 27:
                return shohvf7c;
           case 28:
                return shohvf8c;
           case 29:
                return shohvf9c;
           case 30:
                return shohvf10c;
           case 31:
                return shohinac;
         default: break;
      }

        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());

	} // get a string-typed field

    // set a string-typed field
    @Override
    public void setStringField(final int nIdx, final String value)
	{
        assertIsWriteable();
        // Writeability is checked first and null second, both before the index is looked at, so a
        // null with a wrong index fails on the null check. The named string setters such as
        // setShohainc check null before writeability.
        SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx)
        {
            case 3:
                shohainc = value;
                break;
            case 10:
                shohbezc = value;
                break;
            case 14:
                shohdefc = value;
                break;
            case 15:
                shohnlbc = value;
                break;
            case 17:
                shohimpc = value;
                break;
            case 21:
                shohvf1c = value;
                break;
            case 22:
                shohvf2c = value;
                break;
            case 23:
                shohvf3c = value;
                break;
            case 24:
                shohvf4c = value;
                break;
            case 25:
                shohvf5c = value;
                break;
            case 26:
                shohvf6c = value;
                break;
            case 27:
                shohvf7c = value;
                break;
            case 28:
                shohvf8c = value;
                break;
            case 29:
                shohvf9c = value;
                break;
            case 30:
                shohvf10c = value;
                break;
            case 31:
                shohinac = value;
                break;
           default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
           }
      modifiedFields.add(nIdx);

	} // set a string-typed field

    // get a DateTime-typed field
    @Override
    public Date getDateTimeField(final int nIdx)
	{
      // Only date indices 2, 16, 18 and 19 are served. The stored instance itself is returned, so
      // mutating it alters the row without marking the field as modified.
      switch (nIdx)
      {
           case 2:
                return shohatsd;
           case 16:
                return shohdlad;
           case 18:
                return shohvfrd;
           case 19:
                return shohvtod;
      }

        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());

	} // get a DateTime-typed field

    // set a DateTime-typed field
    @Override
    public void setDateTimeField(final int nIdx, final Date value)
	{
        assertIsWriteable();
        SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx)
        {
            case 2:
                shohatsd = value;
                break;
            case 16:
                shohdlad = value;
                break;
            case 18:
                shohvfrd = value;
                break;
            case 19:
                shohvtod = value;
                break;
           default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
           }
      modifiedFields.add(nIdx);

	} // set a DateTime-typed field

    // get a numeric field
    public int getNumericField(final int nIdx)
	{
      // Serves both the short and the int fields, widening the shorts with sign kept (a short -5
      // comes back as int -5). String and date indices throw.
      switch (nIdx)
      {
           case 0:
                return shohlogkeyi;
           case 1:
                return shohaccs;
           case 4:
                return shohkeyi;
           case 5:
                return shohvarkeyi;
           case 6:
                return shohshokeyi;
           case 7:
                return shohsgrkeyi;
           case 8:
                return shohmaskeyi;
           case 9:
                return shohmtys;
           case 11:
                return shohnumi;
           case 12:
                return shohgfgs;
           case 13:
                return shohflgi;
           case 20:
                return shohrfgs;
      }

        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());

    } // get a numeric field

    // get a key object
    @Override
    public ShohKeyObj createKeyObj()
    {
      // Built from the current key value whether or not the key field is marked as modified.
      return new ShohKeyObj(shohlogkeyi);

    } // get a key object


    // get the field indices of the key fields
    public int[] getKeyList() { return KEYLIST; }

  /** setters, getters for logkeyi */
  public void setShohlogkeyi(final int value) {
    assertIsWriteable();
    // The mark is added even when the new value equals the old one, so the field counts as
    // modified either way.
    shohlogkeyi = value; modifiedFields.add(0);
  } // setShohlogkeyi
  public int getShohlogkeyi() { return shohlogkeyi; }
  /**
   * The value setter runs first; if it throws, no condition is stored for the field.
   */
  public void setShohlogkeyi(int value, ConditionEnum condition) {
    setShohlogkeyi(value);
    fieldConditions.put(0, condition);

  } // setShohlogkeyi

  /** setters, getters for accs */
  public void setShohaccs(final short value) {
    assertIsWriteable();
    shohaccs = value; modifiedFields.add(1);
  } // setShohaccs
  public short getShohaccs() { return shohaccs; }
  public void setShohaccs(short value, ConditionEnum condition) {
    setShohaccs(value);
    fieldConditions.put(1, condition);

  } // setShohaccs

  /** setters, getters for atsd */
  public void setShohatsd(final Date value) {
    // Null is checked before writeability here, the reverse of the order in setDateTimeField.
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    shohatsd = value; modifiedFields.add(2);
  } // setShohatsd
  public Date getShohatsd() { return shohatsd; }
  public void setShohatsd(Date value, ConditionEnum condition) {
    setShohatsd(value);
    fieldConditions.put(2, condition);

  } // setShohatsd

  /** setters, getters for ainc */
  public void setShohainc(final String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    shohainc = value; modifiedFields.add(3);
  } // setShohainc
  public String getShohainc() { return shohainc; }
  public void setShohainc(String value, ConditionEnum condition) {
    setShohainc(value);
    fieldConditions.put(3, condition);

  } // setShohainc

  /** setters, getters for keyi */
  public void setShohkeyi(final int value) {
    assertIsWriteable();
    shohkeyi = value; modifiedFields.add(4);
  } // setShohkeyi
  public int getShohkeyi() { return shohkeyi; }
  public void setShohkeyi(int value, ConditionEnum condition) {
    setShohkeyi(value);
    fieldConditions.put(4, condition);

  } // setShohkeyi

  /** setters, getters for varkeyi */
  public void setShohvarkeyi(final int value) {
    assertIsWriteable();
    shohvarkeyi = value; modifiedFields.add(5);
  } // setShohvarkeyi
  public int getShohvarkeyi() { return shohvarkeyi; }
  public void setShohvarkeyi(int value, ConditionEnum condition) {
    setShohvarkeyi(value);
    fieldConditions.put(5, condition);

  } // setShohvarkeyi

  /** setters, getters for shokeyi */
  public void setShohshokeyi(final int value) {
    assertIsWriteable();
    shohshokeyi = value; modifiedFields.add(6);
  } // setShohshokeyi
  public int getShohshokeyi() { return shohshokeyi; }
  public void setShohshokeyi(int value, ConditionEnum condition) {
    setShohshokeyi(value);
    fieldConditions.put(6, condition);

  } // setShohshokeyi

  /** setters, getters for sgrkeyi */
  public void setShohsgrkeyi(final int value) {
    assertIsWriteable();
    shohsgrkeyi = value; modifiedFields.add(7);
  } // setShohsgrkeyi
  public int getShohsgrkeyi() { return shohsgrkeyi; }
  public void setShohsgrkeyi(int value, ConditionEnum condition) {
    setShohsgrkeyi(value);
    fieldConditions.put(7, condition);

  } // setShohsgrkeyi

  /** setters, getters for maskeyi */
  public void setShohmaskeyi(final int value) {
    assertIsWriteable();
    shohmaskeyi = value; modifiedFields.add(8);
  } // setShohmaskeyi
  public int getShohmaskeyi() { return shohmaskeyi; }
  public void setShohmaskeyi(int value, ConditionEnum condition) {
    setShohmaskeyi(value);
    fieldConditions.put(8, condition);

  } // setShohmaskeyi

  /** setters, getters for mtys */
  public void setShohmtys(final short value) {
    assertIsWriteable();
    shohmtys = value; modifiedFields.add(9);
  } // setShohmtys
  public short getShohmtys() { return shohmtys; }
  public void setShohmtys(short value, ConditionEnum condition) {
    setShohmtys(value);
    fieldConditions.put(9, condition);

  } // setShohmtys

  /** setters, getters for bezc */
  public void setShohbezc(final String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    shohbezc = value; modifiedFields.add(10);
  } // setShohbezc
  public String getShohbezc() { return shohbezc; }
  public void setShohbezc(String value, ConditionEnum condition) {
    setShohbezc(value);
    fieldConditions.put(10, condition);

  } // setShohbezc

  /** setters, getters for numi */
  public void setShohnumi(final int value) {
    assertIsWriteable();
    shohnumi = value; modifiedFields.add(11);
  } // setShohnumi
  public int getShohnumi() { return shohnumi; }
  public void setShohnumi(int value, ConditionEnum condition) {
    setShohnumi(value);
    fieldConditions.put(11, condition);

  } // setShohnumi

  /** setters, getters for gfgs */
  public void setShohgfgs(final short value) {
    assertIsWriteable();
    shohgfgs = value; modifiedFields.add(12);
  } // setShohgfgs
  public short getShohgfgs() { return shohgfgs; }
  public void setShohgfgs(short value, ConditionEnum condition) {
    setShohgfgs(value);
    fieldConditions.put(12, condition);

  } // setShohgfgs

  /** setters, getters for flgi */
  public void setShohflgi(final int value) {
    assertIsWriteable();
    shohflgi = value; modifiedFields.add(13);
  } // setShohflgi
  public int getShohflgi() { return shohflgi; }
  public void setShohflgi(int value, ConditionEnum condition) {
    setShohflgi(value);
    fieldConditions.put(13, condition);

  } // setShohflgi

  /** setters, getters for defc */
  public void setShohdefc(final String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    shohdefc = value; modifiedFields.add(14);
  } // setShohdefc
  public String getShohdefc() { return shohdefc; }
  public void setShohdefc(String value, ConditionEnum condition) {
    setShohdefc(value);
    fieldConditions.put(14, condition);

  } // setShohdefc

  /** setters, getters for nlbc */
  public void setShohnlbc(final String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    shohnlbc = value; modifiedFields.add(15);
  } // setShohnlbc
  public String getShohnlbc() { return shohnlbc; }
  public void setShohnlbc(String value, ConditionEnum condition) {
    setShohnlbc(value);
    fieldConditions.put(15, condition);

  } // setShohnlbc

  /** setters, getters for dlad */
  public void setShohdlad(final Date value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    shohdlad = value; modifiedFields.add(16);
  } // setShohdlad
  public Date getShohdlad() { return shohdlad; }
  public void setShohdlad(Date value, ConditionEnum condition) {
    setShohdlad(value);
    fieldConditions.put(16, condition);

  } // setShohdlad

  /** setters, getters for impc */
  public void setShohimpc(final String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    shohimpc = value; modifiedFields.add(17);
  } // setShohimpc
  public String getShohimpc() { return shohimpc; }
  public void setShohimpc(String value, ConditionEnum condition) {
    setShohimpc(value);
    fieldConditions.put(17, condition);

  } // setShohimpc

  /** setters, getters for vfrd */
  public void setShohvfrd(final Date value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    shohvfrd = value; modifiedFields.add(18);
  } // setShohvfrd
  public Date getShohvfrd() { return shohvfrd; }
  public void setShohvfrd(Date value, ConditionEnum condition) {
    setShohvfrd(value);
    fieldConditions.put(18, condition);

  } // setShohvfrd

  /** setters, getters for vtod */
  public void setShohvtod(final Date value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    shohvtod = value; modifiedFields.add(19);
  } // setShohvtod
  public Date getShohvtod() { return shohvtod; }
  public void setShohvtod(Date value, ConditionEnum condition) {
    setShohvtod(value);
    fieldConditions.put(19, condition);

  } // setShohvtod

  /** setters, getters for rfgs */
  public void setShohrfgs(final short value) {
    assertIsWriteable();
    shohrfgs = value; modifiedFields.add(20);
  } // setShohrfgs
  public short getShohrfgs() { return shohrfgs; }
  public void setShohrfgs(short value, ConditionEnum condition) {
    setShohrfgs(value);
    fieldConditions.put(20, condition);

  } // setShohrfgs

  /** setters, getters for vf1c */
  public void setShohvf1c(final String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    shohvf1c = value; modifiedFields.add(21);
  } // setShohvf1c
  public String getShohvf1c() { return shohvf1c; }
  public void setShohvf1c(String value, ConditionEnum condition) {
    setShohvf1c(value);
    fieldConditions.put(21, condition);

  } // setShohvf1c

  /** setters, getters for vf2c */
  public void setShohvf2c(final String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    shohvf2c = value; modifiedFields.add(22);
  } // setShohvf2c
  public String getShohvf2c() { return shohvf2c; }
  public void setShohvf2c(String value, ConditionEnum condition) {
    setShohvf2c(value);
    fieldConditions.put(22, condition);

  } // setShohvf2c

  /** setters, getters for vf3c */
  public void setShohvf3c(final String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    shohvf3c = value; modifiedFields.add(23);
  } // setShohvf3c
  public String getShohvf3c() { return shohvf3c; }
  public void setShohvf3c(String value, ConditionEnum condition) {
    setShohvf3c(value);
    fieldConditions.put(23, condition);

  } // setShohvf3c

  /** setters, getters for vf4c */
  public void setShohvf4c(final String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    shohvf4c = value; modifiedFields.add(24);
  } // setShohvf4c
  public String getShohvf4c() { return shohvf4c; }
  public void setShohvf4c(String value, ConditionEnum condition) {
    setShohvf4c(value);
    fieldConditions.put(24, condition);

  } // setShohvf4c

  /** setters, getters for vf5c */
  public void setShohvf5c(final String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    shohvf5c = value; modifiedFields.add(25);
  } // setShohvf5c
  public String getShohvf5c() { return shohvf5c; }
  public void setShohvf5c(String value, ConditionEnum condition) {
    setShohvf5c(value);
    fieldConditions.put(25, condition);

  } // setShohvf5c

  /** setters, getters for vf6c */
  public void setShohvf6c(final String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    shohvf6c = value; modifiedFields.add(26);
  } // setShohvf6c
  public String getShohvf6c() { return shohvf6c; }
  public void setShohvf6c(String value, ConditionEnum condition) {
    setShohvf6c(value);
    fieldConditions.put(26, condition);

  } // setShohvf6c

  /** setters, getters for vf7c */
  public void setShohvf7c(final String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    shohvf7c = value; modifiedFields.add(27);
  } // setShohvf7c
  public String getShohvf7c() { return shohvf7c; }
  public void setShohvf7c(String value, ConditionEnum condition) {
    setShohvf7c(value);
    fieldConditions.put(27, condition);

  } // setShohvf7c

  /** setters, getters for vf8c */
  public void setShohvf8c(final String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    shohvf8c = value; modifiedFields.add(28);
  } // setShohvf8c
  public String getShohvf8c() { return shohvf8c; }
  public void setShohvf8c(String value, ConditionEnum condition) {
    setShohvf8c(value);
    fieldConditions.put(28, condition);

  } // setShohvf8c

  /** setters, getters for vf9c */
  public void setShohvf9c(final String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    shohvf9c = value; modifiedFields.add(29);
  } // setShohvf9c
  public String getShohvf9c() { return shohvf9c; }
  public void setShohvf9c(String value, ConditionEnum condition) {
    setShohvf9c(value);
    fieldConditions.put(29, condition);

  } // setShohvf9c

  /** setters, getters for vf10c */
  public void setShohvf10c(final String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    shohvf10c = value; modifiedFields.add(30);
  } // setShohvf10c
  public String getShohvf10c() { return shohvf10c; }
  public void setShohvf10c(String value, ConditionEnum condition) {
    setShohvf10c(value);
    fieldConditions.put(30, condition);

  } // setShohvf10c

  /** setters, getters for inac */
  public void setShohinac(final String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    shohinac = value; modifiedFields.add(31);
  } // setShohinac
  public String getShohinac() { return shohinac; }
  public void setShohinac(String value, ConditionEnum condition) {
    setShohinac(value);
    fieldConditions.put(31, condition);

  } // setShohinac

  /**
   * Builds a row through a private working copy. Every setter delegates to the matching ShohData
   * setter, so the null and writeability checks apply unchanged and a failed call leaves the
   * builder as it was.
   */
  public static final class Builder {

    private final ShohData data;

    public Builder() {
      // The working row starts from clear's defaults with no field marked.
      this.data = new ShohData();
    }

    public Builder(final ShohData data) {
      // Works on a clone, so the row passed in is never changed by the builder. A null argument
      // throws NullPointerException at clone.
      this.data = data.clone();
    }

    /**
     * Hands out a fresh clone each time. The builder can keep setting values or build again
     * without touching rows already returned, though Date instances remain shared between them.
     */
    public ShohData build() {
      return data.clone();
    }


    /**
     * Sets field logkeyi.
     *
     * @param value the value to set
     * @return this builder for method call chaining
     * @see ShohData#setShohlogkeyi
     */
    public Builder setShohlogkeyi(int value) { data.setShohlogkeyi(value); return this; }

    /**
     * Sets field logkeyi.
     *
     * @param value value to set
     * @param condition condition of value
     * @return this builder for method call chaining
     * @see ShohData#setShohlogkeyi
     */
    public Builder setShohlogkeyi(int value, ConditionEnum condition) { data.setShohlogkeyi(value, condition); return this; }

    /**
     * Sets field accs.
     *
     * @param value the value to set
     * @return this builder for method call chaining
     * @see ShohData#setShohaccs
     */
    public Builder setShohaccs(short value) { data.setShohaccs(value); return this; }

    /**
     * Sets field accs.
     *
     * @param value value to set
     * @param condition condition of value
     * @return this builder for method call chaining
     * @see ShohData#setShohaccs
     */
    public Builder setShohaccs(short value, ConditionEnum condition) { data.setShohaccs(value, condition); return this; }

    /**
     * Sets field atsd.
     *
     * @param value the value to set
     * @return this builder for method call chaining
     * @see ShohData#setShohatsd
     */
    public Builder setShohatsd(Date value) { data.setShohatsd(value); return this; }

    /**
     * Sets field atsd.
     *
     * @param value value to set
     * @param condition condition of value
     * @return this builder for method call chaining
     * @see ShohData#setShohatsd
     */
    public Builder setShohatsd(Date value, ConditionEnum condition) { data.setShohatsd(value, condition); return this; }

    /**
     * Sets field ainc.
     *
     * @param value the value to set
     * @return this builder for method call chaining
     * @see ShohData#setShohainc
     */
    public Builder setShohainc(String value) { data.setShohainc(value); return this; }

    /**
     * Sets field ainc.
     *
     * @param value value to set
     * @param condition condition of value
     * @return this builder for method call chaining
     * @see ShohData#setShohainc
     */
    public Builder setShohainc(String value, ConditionEnum condition) { data.setShohainc(value, condition); return this; }

    /**
     * Sets field keyi.
     *
     * @param value the value to set
     * @return this builder for method call chaining
     * @see ShohData#setShohkeyi
     */
    public Builder setShohkeyi(int value) { data.setShohkeyi(value); return this; }

    /**
     * Sets field keyi.
     *
     * @param value value to set
     * @param condition condition of value
     * @return this builder for method call chaining
     * @see ShohData#setShohkeyi
     */
    public Builder setShohkeyi(int value, ConditionEnum condition) { data.setShohkeyi(value, condition); return this; }

    /**
     * Sets field varkeyi.
     *
     * @param value the value to set
     * @return this builder for method call chaining
     * @see ShohData#setShohvarkeyi
     */
    public Builder setShohvarkeyi(int value) { data.setShohvarkeyi(value); return this; }

    /**
     * Sets field varkeyi.
     *
     * @param value value to set
     * @param condition condition of value
     * @return this builder for method call chaining
     * @see ShohData#setShohvarkeyi
     */
    public Builder setShohvarkeyi(int value, ConditionEnum condition) { data.setShohvarkeyi(value, condition); return this; }

    /**
     * Sets field shokeyi.
     *
     * @param value the value to set
     * @return this builder for method call chaining
     * @see ShohData#setShohshokeyi
     */
    public Builder setShohshokeyi(int value) { data.setShohshokeyi(value); return this; }

    /**
     * Sets field shokeyi.
     *
     * @param value value to set
     * @param condition condition of value
     * @return this builder for method call chaining
     * @see ShohData#setShohshokeyi
     */
    public Builder setShohshokeyi(int value, ConditionEnum condition) { data.setShohshokeyi(value, condition); return this; }

    /**
     * Sets field sgrkeyi.
     *
     * @param value the value to set
     * @return this builder for method call chaining
     * @see ShohData#setShohsgrkeyi
     */
    public Builder setShohsgrkeyi(int value) { data.setShohsgrkeyi(value); return this; }

    /**
     * Sets field sgrkeyi.
     *
     * @param value value to set
     * @param condition condition of value
     * @return this builder for method call chaining
     * @see ShohData#setShohsgrkeyi
     */
    public Builder setShohsgrkeyi(int value, ConditionEnum condition) { data.setShohsgrkeyi(value, condition); return this; }

    /**
     * Sets field maskeyi.
     *
     * @param value the value to set
     * @return this builder for method call chaining
     * @see ShohData#setShohmaskeyi
     */
    public Builder setShohmaskeyi(int value) { data.setShohmaskeyi(value); return this; }

    /**
     * Sets field maskeyi.
     *
     * @param value value to set
     * @param condition condition of value
     * @return this builder for method call chaining
     * @see ShohData#setShohmaskeyi
     */
    public Builder setShohmaskeyi(int value, ConditionEnum condition) { data.setShohmaskeyi(value, condition); return this; }

    /**
     * Sets field mtys.
     *
     * @param value the value to set
     * @return this builder for method call chaining
     * @see ShohData#setShohmtys
     */
    public Builder setShohmtys(short value) { data.setShohmtys(value); return this; }

    /**
     * Sets field mtys.
     *
     * @param value value to set
     * @param condition condition of value
     * @return this builder for method call chaining
     * @see ShohData#setShohmtys
     */
    public Builder setShohmtys(short value, ConditionEnum condition) { data.setShohmtys(value, condition); return this; }

    /**
     * Sets field bezc.
     *
     * @param value the value to set
     * @return this builder for method call chaining
     * @see ShohData#setShohbezc
     */
    public Builder setShohbezc(String value) { data.setShohbezc(value); return this; }

    /**
     * Sets field bezc.
     *
     * @param value value to set
     * @param condition condition of value
     * @return this builder for method call chaining
     * @see ShohData#setShohbezc
     */
    public Builder setShohbezc(String value, ConditionEnum condition) { data.setShohbezc(value, condition); return this; }

    /**
     * Sets field numi.
     *
     * @param value the value to set
     * @return this builder for method call chaining
     * @see ShohData#setShohnumi
     */
    public Builder setShohnumi(int value) { data.setShohnumi(value); return this; }

    /**
     * Sets field numi.
     *
     * @param value value to set
     * @param condition condition of value
     * @return this builder for method call chaining
     * @see ShohData#setShohnumi
     */
    public Builder setShohnumi(int value, ConditionEnum condition) { data.setShohnumi(value, condition); return this; }

    /**
     * Sets field gfgs.
     *
     * @param value the value to set
     * @return this builder for method call chaining
     * @see ShohData#setShohgfgs
     */
    public Builder setShohgfgs(short value) { data.setShohgfgs(value); return this; }

    /**
     * Sets field gfgs.
     *
     * @param value value to set
     * @param condition condition of value
     * @return this builder for method call chaining
     * @see ShohData#setShohgfgs
     */
    public Builder setShohgfgs(short value, ConditionEnum condition) { data.setShohgfgs(value, condition); return this; }

    /**
     * Sets field flgi.
     *
     * @param value the value to set
     * @return this builder for method call chaining
     * @see ShohData#setShohflgi
     */
    public Builder setShohflgi(int value) { data.setShohflgi(value); return this; }

    /**
     * Sets field flgi.
     *
     * @param value value to set
     * @param condition condition of value
     * @return this builder for method call chaining
     * @see ShohData#setShohflgi
     */
    public Builder setShohflgi(int value, ConditionEnum condition) { data.setShohflgi(value, condition); return this; }

    /**
     * Sets field defc.
     *
     * @param value the value to set
     * @return this builder for method call chaining
     * @see ShohData#setShohdefc
     */
    public Builder setShohdefc(String value) { data.setShohdefc(value); return this; }

    /**
     * Sets field defc.
     *
     * @param value value to set
     * @param condition condition of value
     * @return this builder for method call chaining
     * @see ShohData#setShohdefc
     */
    public Builder setShohdefc(String value, ConditionEnum condition) { data.setShohdefc(value, condition); return this; }

    /**
     * Sets field nlbc.
     *
     * @param value the value to set
     * @return this builder for method call chaining
     * @see ShohData#setShohnlbc
     */
    public Builder setShohnlbc(String value) { data.setShohnlbc(value); return this; }

    /**
     * Sets field nlbc.
     *
     * @param value value to set
     * @param condition condition of value
     * @return this builder for method call chaining
     * @see ShohData#setShohnlbc
     */
    public Builder setShohnlbc(String value, ConditionEnum condition) { data.setShohnlbc(value, condition); return this; }

    /**
     * Sets field dlad.
     *
     * @param value the value to set
     * @return this builder for method call chaining
     * @see ShohData#setShohdlad
     */
    public Builder setShohdlad(Date value) { data.setShohdlad(value); return this; }

    /**
     * Sets field dlad.
     *
     * @param value value to set
     * @param condition condition of value
     * @return this builder for method call chaining
     * @see ShohData#setShohdlad
     */
    public Builder setShohdlad(Date value, ConditionEnum condition) { data.setShohdlad(value, condition); return this; }

    /**
     * Sets field impc.
     *
     * @param value the value to set
     * @return this builder for method call chaining
     * @see ShohData#setShohimpc
     */
    public Builder setShohimpc(String value) { data.setShohimpc(value); return this; }

    /**
     * Sets field impc.
     *
     * @param value value to set
     * @param condition condition of value
     * @return this builder for method call chaining
     * @see ShohData#setShohimpc
     */
    public Builder setShohimpc(String value, ConditionEnum condition) { data.setShohimpc(value, condition); return this; }

    /**
     * Sets field vfrd.
     *
     * @param value the value to set
     * @return this builder for method call chaining
     * @see ShohData#setShohvfrd
     */
    public Builder setShohvfrd(Date value) { data.setShohvfrd(value); return this; }

    /**
     * Sets field vfrd.
     *
     * @param value value to set
     * @param condition condition of value
     * @return this builder for method call chaining
     * @see ShohData#setShohvfrd
     */
    public Builder setShohvfrd(Date value, ConditionEnum condition) { data.setShohvfrd(value, condition); return this; }

    /**
     * Sets field vtod.
     *
     * @param value the value to set
     * @return this builder for method call chaining
     * @see ShohData#setShohvtod
     */
    public Builder setShohvtod(Date value) { data.setShohvtod(value); return this; }

    /**
     * Sets field vtod.
     *
     * @param value value to set
     * @param condition condition of value
     * @return this builder for method call chaining
     * @see ShohData#setShohvtod
     */
    public Builder setShohvtod(Date value, ConditionEnum condition) { data.setShohvtod(value, condition); return this; }

    /**
     * Sets field rfgs.
     *
     * @param value the value to set
     * @return this builder for method call chaining
     * @see ShohData#setShohrfgs
     */
    public Builder setShohrfgs(short value) { data.setShohrfgs(value); return this; }

    /**
     * Sets field rfgs.
     *
     * @param value value to set
     * @param condition condition of value
     * @return this builder for method call chaining
     * @see ShohData#setShohrfgs
     */
    public Builder setShohrfgs(short value, ConditionEnum condition) { data.setShohrfgs(value, condition); return this; }

    /**
     * Sets field vf1c.
     *
     * @param value the value to set
     * @return this builder for method call chaining
     * @see ShohData#setShohvf1c
     */
    public Builder setShohvf1c(String value) { data.setShohvf1c(value); return this; }

    /**
     * Sets field vf1c.
     *
     * @param value value to set
     * @param condition condition of value
     * @return this builder for method call chaining
     * @see ShohData#setShohvf1c
     */
    public Builder setShohvf1c(String value, ConditionEnum condition) { data.setShohvf1c(value, condition); return this; }

    /**
     * Sets field vf2c.
     *
     * @param value the value to set
     * @return this builder for method call chaining
     * @see ShohData#setShohvf2c
     */
    public Builder setShohvf2c(String value) { data.setShohvf2c(value); return this; }

    /**
     * Sets field vf2c.
     *
     * @param value value to set
     * @param condition condition of value
     * @return this builder for method call chaining
     * @see ShohData#setShohvf2c
     */
    public Builder setShohvf2c(String value, ConditionEnum condition) { data.setShohvf2c(value, condition); return this; }

    /**
     * Sets field vf3c.
     *
     * @param value the value to set
     * @return this builder for method call chaining
     * @see ShohData#setShohvf3c
     */
    public Builder setShohvf3c(String value) { data.setShohvf3c(value); return this; }

    /**
     * Sets field vf3c.
     *
     * @param value value to set
     * @param condition condition of value
     * @return this builder for method call chaining
     * @see ShohData#setShohvf3c
     */
    public Builder setShohvf3c(String value, ConditionEnum condition) { data.setShohvf3c(value, condition); return this; }

    /**
     * Sets field vf4c.
     *
     * @param value the value to set
     * @return this builder for method call chaining
     * @see ShohData#setShohvf4c
     */
    public Builder setShohvf4c(String value) { data.setShohvf4c(value); return this; }

    /**
     * Sets field vf4c.
     *
     * @param value value to set
     * @param condition condition of value
     * @return this builder for method call chaining
     * @see ShohData#setShohvf4c
     */
    public Builder setShohvf4c(String value, ConditionEnum condition) { data.setShohvf4c(value, condition); return this; }

    /**
     * Sets field vf5c.
     *
     * @param value the value to set
     * @return this builder for method call chaining
     * @see ShohData#setShohvf5c
     */
    public Builder setShohvf5c(String value) { data.setShohvf5c(value); return this; }

    /**
     * Sets field vf5c.
     *
     * @param value value to set
     * @param condition condition of value
     * @return this builder for method call chaining
     * @see ShohData#setShohvf5c
     */
    public Builder setShohvf5c(String value, ConditionEnum condition) { data.setShohvf5c(value, condition); return this; }

    /**
     * Sets field vf6c.
     *
     * @param value the value to set
     * @return this builder for method call chaining
     * @see ShohData#setShohvf6c
     */
    public Builder setShohvf6c(String value) { data.setShohvf6c(value); return this; }

    /**
     * Sets field vf6c.
     *
     * @param value value to set
     * @param condition condition of value
     * @return this builder for method call chaining
     * @see ShohData#setShohvf6c
     */
    public Builder setShohvf6c(String value, ConditionEnum condition) { data.setShohvf6c(value, condition); return this; }

    /**
     * Sets field vf7c.
     *
     * @param value the value to set
     * @return this builder for method call chaining
     * @see ShohData#setShohvf7c
     */
    public Builder setShohvf7c(String value) { data.setShohvf7c(value); return this; }

    /**
     * Sets field vf7c.
     *
     * @param value value to set
     * @param condition condition of value
     * @return this builder for method call chaining
     * @see ShohData#setShohvf7c
     */
    public Builder setShohvf7c(String value, ConditionEnum condition) { data.setShohvf7c(value, condition); return this; }

    /**
     * Sets field vf8c.
     *
     * @param value the value to set
     * @return this builder for method call chaining
     * @see ShohData#setShohvf8c
     */
    public Builder setShohvf8c(String value) { data.setShohvf8c(value); return this; }

    /**
     * Sets field vf8c.
     *
     * @param value value to set
     * @param condition condition of value
     * @return this builder for method call chaining
     * @see ShohData#setShohvf8c
     */
    public Builder setShohvf8c(String value, ConditionEnum condition) { data.setShohvf8c(value, condition); return this; }

    /**
     * Sets field vf9c.
     *
     * @param value the value to set
     * @return this builder for method call chaining
     * @see ShohData#setShohvf9c
     */
    public Builder setShohvf9c(String value) { data.setShohvf9c(value); return this; }

    /**
     * Sets field vf9c.
     *
     * @param value value to set
     * @param condition condition of value
     * @return this builder for method call chaining
     * @see ShohData#setShohvf9c
     */
    public Builder setShohvf9c(String value, ConditionEnum condition) { data.setShohvf9c(value, condition); return this; }

    /**
     * Sets field vf10c.
     *
     * @param value the value to set
     * @return this builder for method call chaining
     * @see ShohData#setShohvf10c
     */
    public Builder setShohvf10c(String value) { data.setShohvf10c(value); return this; }

    /**
     * Sets field vf10c.
     *
     * @param value value to set
     * @param condition condition of value
     * @return this builder for method call chaining
     * @see ShohData#setShohvf10c
     */
    public Builder setShohvf10c(String value, ConditionEnum condition) { data.setShohvf10c(value, condition); return this; }

    /**
     * Sets field inac.
     *
     * @param value the value to set
     * @return this builder for method call chaining
     * @see ShohData#setShohinac
     */
    public Builder setShohinac(String value) { data.setShohinac(value); return this; }

    /**
     * Sets field inac.
     *
     * @param value value to set
     * @param condition condition of value
     * @return this builder for method call chaining
     * @see ShohData#setShohinac
     */
    public Builder setShohinac(String value, ConditionEnum condition) { data.setShohinac(value, condition); return this; }
  }
} // class ShohData
