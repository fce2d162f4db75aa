/*
 * Holds one record of the "dep" table as nine typed fields. The fields can be read and written
 * through named getters and setters, or by index through the DEP_*_IDX constants, which match the
 * positions in FIELDINFO. Every setter records the field's index in the inherited modifiedFields
 * set, and the overloads taking a ConditionEnum also store that condition in fieldConditions, so
 * later code can tell which fields were set and how each is to be compared. Writes go through
 * assertIsWriteable, and the String and Date setters reject null. DepKeyObj carries the key field
 * alone, DepDataRef supplies the table references, and the nested Builder assembles a record on a
 * private copy.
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

public final class DepData extends DataSet implements Cloneable, CMHashable
{
    private static final long serialVersionUID = 1L;

    /**
     * Positions of the fields in FIELDINFO and the nIdx values accepted by the index accessors;
     * each constant equals the first argument of its FieldInfo entry, and the switches below
     * depend on these exact values.
     */
    public static final int DEP_DEPKEYI_IDX = 0;
    public static final int DEP_DEPKTYKEYI_IDX = 1;
    public static final int DEP_DEPDEPKEYI_IDX = 2;
    public static final int DEP_DEPBEZC_IDX = 3;
    public static final int DEP_DEPINAC_IDX = 4;
    public static final int DEP_DEPCOLI_IDX = 5;
    public static final int DEP_DEPVFRD_IDX = 6;
    public static final int DEP_DEPVTOD_IDX = 7;
    public static final int DEP_DEPDLAD_IDX = 8;

    /**
     * FIELDINFO[i] describes field i, so the entries must stay in DEP_*_IDX order; numFields and
     * every type, name, flag and length lookup read straight from this array.
     */
    public static final FieldInfo[] FIELDINFO =
    {
            new FieldInfo(DEP_DEPKEYI_IDX, 1, 2, "depkeyi", 0, 0),
            new FieldInfo(DEP_DEPKTYKEYI_IDX, 8, 2, "depktykeyi", 0, 0),
            new FieldInfo(DEP_DEPDEPKEYI_IDX, 10, 2, "depdepkeyi", 0, 0),
            new FieldInfo(DEP_DEPBEZC_IDX, 0, 14, "depbezc", 80, 0),
            new FieldInfo(DEP_DEPINAC_IDX, 2, 14, "depinac", 80, 0),
            new FieldInfo(DEP_DEPCOLI_IDX, 2, 2, "depcoli", 0, 0),
            new FieldInfo(DEP_DEPVFRD_IDX, 2, 8, "depvfrd", 0, 0),
            new FieldInfo(DEP_DEPVTOD_IDX, 2, 8, "depvtod", 0, 0),
            new FieldInfo(DEP_DEPDLAD_IDX, 2, 8, "depdlad", 0, 0)
    };

    /**
     * Table descriptor for "dep" built over the same FIELDINFO array; getTabName and getTableInfo
     * answer from it.
     */
    public static final TableInfo TABLEINFO = new TableInfo("dep", FIELDINFO, 0);

    /**
     * The key consists of DEP_DEPKEYI_IDX alone, the same single field DepKeyObj holds;
     * createKeyObj copies it, and hashCode and getCMHash use nothing else.
     */
    private static final int[] KEYLIST = new int[] { DEP_DEPKEYI_IDX };

    // Attributes
    private int depkeyi;
    private int depktykeyi;
    private int depdepkeyi;
    /**
     * The String fields start as empty strings after clear, and their setters reject null, so
     * clear and the setters never leave them null.
     */
    private String depbezc;
    private String depinac;
    private int depcoli;
    /**
     * Each Date field starts as its own copy of CMDate.getDefaultDate() after clear, and its
     * setter rejects null.
     */
    private Date depvfrd;
    private Date depvtod;
    private Date depdlad;

    /**
     * Empty record: clear sets every default and leaves modifiedFields empty.
     */
    public DepData()
    {
        clear();
    }

    /**
     * After clear, only depkeyi takes the key's value; modifiedFields is then reset and refilled
     * from getKeyList, so it ends up holding only DEP_DEPKEYI_IDX. A null key fails at
     * key.getDepkeyi() with a NullPointerException.
     */
    public DepData(final DepKeyObj key)
    {
        clear();
        this.depkeyi = key.getDepkeyi();
        modifiedFields.clear();
        for (final int field : getKeyList())
        {
            modifiedFields.add(field);
        }
    }

    /**
     * Gives the same result as the key constructor, but from a raw int: new DepData(7) has depkeyi
     * 7, every other field at its clear default, and modifiedFields holding only index 0.
     */
    public DepData(final int depkeyi)
    {
        clear();
        this.depkeyi = depkeyi;
        modifiedFields.add(DEP_DEPKEYI_IDX);
    }

    /**
     * Copy constructor: assign copies every attribute value and replaces modifiedFields,
     * fieldConditions and notBindableFields with the source's, so clear is not needed first.
     */
    public DepData(final DepData dataset)
    {
        assign(dataset);
    }

    /**
     * Builds the copy through the copy constructor rather than super.clone; Strings and Dates are
     * shared with the original by reference, not duplicated.
     */
    @Override
    public DepData clone()
    {
        return new DepData(this);
    }

    /**
     * Static metadata lookups that need no instance; an nIdx outside 0..8 ends in an
     * ArrayIndexOutOfBoundsException from the array access.
     */
    public static int numDepFields()
    {
        return FIELDINFO.length;
    }

    public static int getDepFieldType(final int nIdx)
    {
        return FIELDINFO[nIdx].getType();
    }

    public static String getDepFieldName(final int nIdx)
    {
        return FIELDINFO[nIdx].getField();
    }

    public static int getDepFieldFlags(final int nIdx)
    {
        return FIELDINFO[nIdx].getFlags();
    }

    public static int getDepFieldLength(final int nIdx)
    {
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * Looks up a column name through the inherited indexOf and turns a -1 result into an
     * IllegalArgumentException, so callers get either a usable index or an exception.
     */
    public static int findDepField(final String fieldName)
    {
        final int nIdx = indexOf(DepData.class, fieldName);
        if (nIdx == -1)
        {
            throw new IllegalArgumentException("Illegal field name: " + fieldName);
        }
        return nIdx;
    }

    /**
     * Instance forms of the static lookups, answering from the same FIELDINFO array.
     */
    public int numFields()
    {
        return FIELDINFO.length;
    }

    @Override 
    public int getFieldType(final int nIdx)
    {
        return FIELDINFO[nIdx].getType();
    }

    public String getFieldName(final int nIdx)
    {
        return FIELDINFO[nIdx].getField();
    }

    public int getFieldFlags(final int nIdx)
    {
        return FIELDINFO[nIdx].getFlags();
    }

    public int getFieldLen(final int nIdx)
    {
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * Returns a fresh empty DepData, not a copy of this one.
     */
    @Override 
    public DepData createDataSet()
    {
        return new DepData();
    }

    public String getTabName()
    {
        return TABLEINFO.getTable();
    }

    /**
     * Returns the shared static array itself, so a change to one of its elements is seen by every
     * DepData.
     */
    public FieldInfo[] getFieldInfoArr()
    {
        return FIELDINFO;
    }

    public TableInfo getTableInfo()
    {
        return TABLEINFO;
    }

    /**
     * The reference list comes from DepDataRef and is the same array for every instance.
     */
    public TableRefInfo[] getTableRefInfo()
    {
        return DepDataRef.TABLEREFINFO;
    }

    /**
     * Copies all nine attributes from another DepData and replaces this object's modifiedFields,
     * fieldConditions and notBindableFields with the source's contents; a null collection on the
     * source leaves the matching one here empty. Any other AbstractDataSet subtype is rejected
     * with an IllegalArgumentException, and null fails in SafeGuard.notNull.
     */
    public void assign(final AbstractDataSet value)
    {
        SafeGuard.notNull(value, "DataSet to assign missing");

        if (value instanceof DepData dataset)
        {
            this.depkeyi = dataset.depkeyi;
            this.depktykeyi = dataset.depktykeyi;
            this.depdepkeyi = dataset.depdepkeyi;
            this.depbezc = dataset.depbezc;
            this.depinac = dataset.depinac;
            this.depcoli = dataset.depcoli;
            this.depvfrd = dataset.depvfrd;
            this.depvtod = dataset.depvtod;
            this.depdlad = dataset.depdlad;
            // Cleared before copying so that indexes marked here earlier do not survive the
            // assignment.
            modifiedFields.clear();
            if (dataset.getModifiedFields() != null)
            {
                modifiedFields.addAll(dataset.getModifiedFields());
            }
            this.fieldConditions.clear();
            if (dataset.getFieldConditions() != null)
            {
                this.fieldConditions.putAll(dataset.getFieldConditions());
            }
            this.notBindableFields.clear();
            if (dataset.getNotBindableFields() != null)
            {
                this.notBindableFields.addAll(dataset.getNotBindableFields());
            }
        }
        else
        {
            throw new IllegalArgumentException("Expected DepData");
        }
    }

    /**
     * Initializes the attributes of the dataset
     */
    public void clear() 
    {
        // Only modifiedFields is reset here; fieldConditions and notBindableFields keep their
        // contents.
        modifiedFields.clear();
        this.depkeyi = 0;
        this.depktykeyi = 0;
        this.depdepkeyi = 0;
        this.depbezc = "";
        this.depinac = "";
        this.depcoli = 0;
        // Each Date field gets its own new Date with the default time, so changing one through its
        // getter leaves the others and the default untouched.
        this.depvfrd = new Date(CMDate.getDefaultDate().getTime());
        this.depvtod = new Date(CMDate.getDefaultDate().getTime());
        this.depdlad = new Date(CMDate.getDefaultDate().getTime());
    }

    /**
     * Value equality over all nine attributes, with Strings and Dates compared through
     * Objects.equals; modifiedFields, fieldConditions and notBindableFields are not compared, so
     * two records with the same values are equal even if they have different fields marked as
     * modified.
     */
    @Override
    public boolean equals(final Object value)
    {
        if (this == value)
        {
            return true;
        }
        if (value instanceof DepData other)
        {
            return this.depkeyi == other.depkeyi
               && this.depktykeyi == other.depktykeyi
               && this.depdepkeyi == other.depdepkeyi
               && Objects.equals(this.depbezc, other.depbezc)
               && Objects.equals(this.depinac, other.depinac)
               && this.depcoli == other.depcoli
               && Objects.equals(this.depvfrd, other.depvfrd)
               && Objects.equals(this.depvtod, other.depvtod)
               && Objects.equals(this.depdlad, other.depdlad);
        }
        return false;
    }

    /*
    * Spread the bits of the hash code evenly.
    */
    private final int smear(int hashCode)
    {
        // Folds the high bits down with unsigned shifts. For example, 4096 becomes 4096 ^ 1 = 4097
        // in this step and then 4097 ^ 32 ^ 256 = 4385. Any value below 16 comes back unchanged,
        // so 1 stays 1.
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    /**
     * Hashes only depkeyi; equal records always share depkeyi, so this agrees with equals, and
     * records that differ only in other fields collide.
     */
    @Override
    public int hashCode()
    {
        return smear(this.depkeyi);
    }

    // Methods for accessing the attributes via index
    public int getCMHash()
    {
        // Unlike hashCode, this returns the raw key value without smearing.
        return this.depkeyi;
    }

    /**
     * Index-based read of the four int fields. The index of a String or Date field, or one out of
     * range, throws an IllegalArgumentException carrying the DATASET_TYPE_MISMATCH text.
     */
    @Override
    public int getLongField(final int nIdx)
    {
        return switch (nIdx)
        {
            case DEP_DEPKEYI_IDX -> this.depkeyi;
            case DEP_DEPKTYKEYI_IDX -> this.depktykeyi;
            case DEP_DEPDEPKEYI_IDX -> this.depdepkeyi;
            case DEP_DEPCOLI_IDX -> this.depcoli;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
    }

    @Override
    public void setLongField(final int nIdx, final int value)
    {
        // Checked before the switch, so a rejected write leaves every value untouched.
        assertIsWriteable();

        switch (nIdx)
        {
            case DEP_DEPKEYI_IDX -> this.depkeyi = value;
            case DEP_DEPKTYKEYI_IDX -> this.depktykeyi = value;
            case DEP_DEPDEPKEYI_IDX -> this.depdepkeyi = value;
            case DEP_DEPCOLI_IDX -> this.depcoli = value;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }

        // Reached only after a valid case, because the default branch throws; a wrong index
        // therefore never marks a field as modified.
        modifiedFields.add(nIdx);
    }

    @Override
    public String getStringField(final int nIdx)
    {
        return switch (nIdx)
        {
            case DEP_DEPBEZC_IDX -> this.depbezc;
            case DEP_DEPINAC_IDX -> this.depinac;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
    }

    @Override
    public void setStringField(final int nIdx, final String value)
    {
        assertIsWriteable();
        // Checked before the index, so a null value with a wrong index fails on the null check.
        SafeGuard.notNull(value, "Set method called with null value");

        switch (nIdx)
        {
            case DEP_DEPBEZC_IDX -> this.depbezc = value;
            case DEP_DEPINAC_IDX -> this.depinac = value;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }

        modifiedFields.add(nIdx);
    }

    /**
     * Returns the stored Date object itself, so a caller who changes it changes this record
     * without any entry in modifiedFields.
     */
    @Override
    public Date getDateTimeField(final int nIdx)
    {
        return switch (nIdx)
        {
            case DEP_DEPVFRD_IDX -> this.depvfrd;
            case DEP_DEPVTOD_IDX -> this.depvtod;
            case DEP_DEPDLAD_IDX -> this.depdlad;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
    }

    @Override
    public void setDateTimeField(final int nIdx, final Date value)
    {
        assertIsWriteable();
        SafeGuard.notNull(value, "Set method called with null value");

        switch (nIdx)
        {
            case DEP_DEPVFRD_IDX -> this.depvfrd = value;
            case DEP_DEPVTOD_IDX -> this.depvtod = value;
            case DEP_DEPDLAD_IDX -> this.depdlad = value;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }

        modifiedFields.add(nIdx);
    }

    /**
     * Same mapping as getLongField: only indexes 0, 1, 2 and 5 are accepted.
     */
    public int getNumericField(final int nIdx)
    {
        return switch (nIdx)
        {
            case DEP_DEPKEYI_IDX -> this.depkeyi;
            case DEP_DEPKTYKEYI_IDX -> this.depktykeyi;
            case DEP_DEPDEPKEYI_IDX -> this.depdepkeyi;
            case DEP_DEPCOLI_IDX -> this.depcoli;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
    }

    /**
     * The key object carries only depkeyi; the DepKeyObj constructor marks that field as modified,
     * and none of this record's other fields, flags or conditions go along.
     */
    @Override
    public DepKeyObj createKeyObj()
    {
        return new DepKeyObj(this.depkeyi);
    }

    public int[] getKeyList()
    {
        return KEYLIST;
    }

    // Methods for reading and setting the attributes

    public void setDepkeyi(final int value)
    {
        // The int setters start with the writeability check; the String and Date setters below
        // check for null first.
        assertIsWriteable();
        this.depkeyi = value;
        modifiedFields.add(DEP_DEPKEYI_IDX);
    }

    public int getDepkeyi()
    {
        return this.depkeyi;
    }

    /**
     * Sets the value through the plain setter, so the writeability check and the modified flag
     * apply, and then stores the condition for this index; a later call replaces any condition
     * already stored for the same field.
     */
    public void setDepkeyi(final int value, final ConditionEnum condition)
    {
        setDepkeyi(value);
        this.fieldConditions.put(DEP_DEPKEYI_IDX, condition);
    }

    public void setDepktykeyi(final int value)
    {
        assertIsWriteable();
        this.depktykeyi = value;
        modifiedFields.add(DEP_DEPKTYKEYI_IDX);
    }

    public int getDepktykeyi()
    {
        return this.depktykeyi;
    }

    public void setDepktykeyi(final int value, final ConditionEnum condition)
    {
        setDepktykeyi(value);
        this.fieldConditions.put(DEP_DEPKTYKEYI_IDX, condition);
    }

    public void setDepdepkeyi(final int value)
    {
        assertIsWriteable();
        this.depdepkeyi = value;
        modifiedFields.add(DEP_DEPDEPKEYI_IDX);
    }

    public int getDepdepkeyi()
    {
        return this.depdepkeyi;
    }

    public void setDepdepkeyi(final int value, final ConditionEnum condition)
    {
        setDepdepkeyi(value);
        this.fieldConditions.put(DEP_DEPDEPKEYI_IDX, condition);
    }

    public void setDepbezc(final String value)
    {
        // Null is rejected before writeability is checked, so a null value fails even on an object
        // that cannot be written.
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.depbezc = value;
        modifiedFields.add(DEP_DEPBEZC_IDX);
    }

    public String getDepbezc()
    {
        return this.depbezc;
    }

    public void setDepbezc(final String value, final ConditionEnum condition)
    {
        setDepbezc(value);
        this.fieldConditions.put(DEP_DEPBEZC_IDX, condition);
    }

    public void setDepinac(final String value)
    {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.depinac = value;
        modifiedFields.add(DEP_DEPINAC_IDX);
    }

    public String getDepinac()
    {
        return this.depinac;
    }

    public void setDepinac(final String value, final ConditionEnum condition)
    {
        setDepinac(value);
        this.fieldConditions.put(DEP_DEPINAC_IDX, condition);
    }

    public void setDepcoli(final int value)
    {
        assertIsWriteable();
        this.depcoli = value;
        modifiedFields.add(DEP_DEPCOLI_IDX);
    }

    public int getDepcoli()
    {
        return this.depcoli;
    }

    public void setDepcoli(final int value, final ConditionEnum condition)
    {
        setDepcoli(value);
        this.fieldConditions.put(DEP_DEPCOLI_IDX, condition);
    }

    public void setDepvfrd(final Date value)
    {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        // Stores the caller's Date object, not a copy.
        this.depvfrd = value;
        modifiedFields.add(DEP_DEPVFRD_IDX);
    }

    public Date getDepvfrd()
    {
        return this.depvfrd;
    }

    public void setDepvfrd(final Date value, final ConditionEnum condition)
    {
        setDepvfrd(value);
        this.fieldConditions.put(DEP_DEPVFRD_IDX, condition);
    }

    public void setDepvtod(final Date value)
    {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.depvtod = value;
        modifiedFields.add(DEP_DEPVTOD_IDX);
    }

    public Date getDepvtod()
    {
        return this.depvtod;
    }

    public void setDepvtod(final Date value, final ConditionEnum condition)
    {
        setDepvtod(value);
        this.fieldConditions.put(DEP_DEPVTOD_IDX, condition);
    }

    public void setDepdlad(final Date value)
    {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.depdlad = value;
        modifiedFields.add(DEP_DEPDLAD_IDX);
    }

    public Date getDepdlad()
    {
        return this.depdlad;
    }

    public void setDepdlad(final Date value, final ConditionEnum condition)
    {
        setDepdlad(value);
        this.fieldConditions.put(DEP_DEPDLAD_IDX, condition);
    }

  /**
   * Builder for DepData.
   */
  public static final class Builder 
  {
    /**
     * Private working copy that the builder's setters change; it only leaves the builder as a
     * clone made by build.
     */
    private final DepData data;

    public Builder()
    {
      this.data = new DepData();
    }

    /**
     * Clones the argument, so later edits made through the builder do not reach the caller's
     * object; a null argument fails on data.clone().
     */
    public Builder(final DepData data)
    {
      this.data = data.clone();
    }

    /**
     * Returns a fresh clone on each call, so one builder can produce several independent records
     * and later setter calls do not affect ones already built; modified flags and conditions are
     * copied along.
     */
    public DepData build()
    {
      return data.clone();
    }

    /**
     * Delegates to DepData's setter, so the null checks, writeability checks and modified flags
     * behave exactly as when the record is set directly.
     */
    public Builder setDepkeyi(final int value)
    {
      this.data.setDepkeyi(value);
      return this;
    }

    public Builder setDepkeyi(final int value, final ConditionEnum condition)
    {
      this.data.setDepkeyi(value,condition);
      return this;
    }

    public Builder setDepktykeyi(final int value)
    {
      this.data.setDepktykeyi(value);
      return this;
    }

    public Builder setDepktykeyi(final int value, final ConditionEnum condition)
    {
      this.data.setDepktykeyi(value,condition);
      return this;
    }

    public Builder setDepdepkeyi(final int value)
    {
      this.data.setDepdepkeyi(value);
      return this;
    }

    public Builder setDepdepkeyi(final int value, final ConditionEnum condition)
    {
      this.data.setDepdepkeyi(value,condition);
      return this;
    }

    public Builder setDepbezc(final String value)
    {
      this.data.setDepbezc(value);
      return this;
    }

    public Builder setDepbezc(final String value, final ConditionEnum condition)
    {
      this.data.setDepbezc(value,condition);
      return this;
    }

    public Builder setDepinac(final String value)
    {
      this.data.setDepinac(value);
      return this;
    }

    public Builder setDepinac(final String value, final ConditionEnum condition)
    {
      this.data.setDepinac(value,condition);
      return this;
    }

    public Builder setDepcoli(final int value)
    {
      this.data.setDepcoli(value);
      return this;
    }

    public Builder setDepcoli(final int value, final ConditionEnum condition)
    {
      this.data.setDepcoli(value,condition);
      return this;
    }

    public Builder setDepvfrd(final Date value)
    {
      this.data.setDepvfrd(value);
      return this;
    }

    public Builder setDepvfrd(final Date value, final ConditionEnum condition)
    {
      this.data.setDepvfrd(value,condition);
      return this;
    }

    public Builder setDepvtod(final Date value)
    {
      this.data.setDepvtod(value);
      return this;
    }

    public Builder setDepvtod(final Date value, final ConditionEnum condition)
    {
      this.data.setDepvtod(value,condition);
      return this;
    }

    public Builder setDepdlad(final Date value)
    {
      this.data.setDepdlad(value);
      return this;
    }

    /**
     * Stores the value and the condition on the working copy, just as DepData.setDepdlad does with
     * a condition.
     */
    public Builder setDepdlad(final Date value, final ConditionEnum condition)
    {
      this.data.setDepdlad(value,condition);
      return this;
    }
  }

}
