/*
 * Holds one row of the evl table as fifteen typed fields, reachable through named getters and
 * setters and through index-based get/set methods that switch on the EVL_*_IDX constants and
 * reject an index of the wrong type. Every setter checks assertIsWriteable, rejects null String or
 * Date values, stores the value and adds its index to the inherited modifiedFields; the
 * ConditionEnum overloads also store the condition in fieldConditions under that index. FIELDINFO
 * and TABLEINFO describe the columns, while KEYLIST is empty and createKeyObj returns null.
 * Builder edits a private copy and returns a fresh copy from build.
 */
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
 * Row values live in the private fields below, while the tracking collections modifiedFields,
 * fieldConditions and notBindableFields come from DataSet or its parents.
 */
public final class EvlData extends DataSet implements Cloneable, CMHashable {
    private static final long serialVersionUID = 1L;
    /**
     * Column positions: each constant equals the first FieldInfo argument of its FIELDINFO entry
     * and that entry's position, so the constants, the array order and every switch case must stay
     * aligned.
     */
    public static final int EVL_EVLUSRC_IDX = 0;
    public static final int EVL_EVLTYPI_IDX = 1;
    public static final int EVL_EVLAPPI_IDX = 2;
    public static final int EVL_EVLTIMD_IDX = 3;
    public static final int EVL_EVLETID_IDX = 4;
    public static final int EVL_EVLLF1I_IDX = 5;
    public static final int EVL_EVLLF2I_IDX = 6;
    public static final int EVL_EVLLF3I_IDX = 7;
    public static final int EVL_EVLLF4I_IDX = 8;
    public static final int EVL_EVLLF5I_IDX = 9;
    public static final int EVL_EVLVF1C_IDX = 10;
    public static final int EVL_EVLVF2C_IDX = 11;
    public static final int EVL_EVLVF3C_IDX = 12;
    public static final int EVL_EVLVF4C_IDX = 13;
    public static final int EVL_EVLVF5C_IDX = 14;
    /**
     * One entry per column in index order. The third argument is 14 for every String field, 2 for
     * every int field and 8 for both Date fields. The fifth is nonzero only for String fields: 40
     * for evlusrc, 200 for evlvf3c and 250 for the other four. The second is 0 for the first four
     * columns and 2 for the rest.
     */
    public static final FieldInfo FIELDINFO[] = {
            new FieldInfo(0, 0, 14, "evlusrc", 40, 0),
            new FieldInfo(1, 0, 2, "evltypi", 0, 0),
            new FieldInfo(2, 0, 2, "evlappi", 0, 0),
            new FieldInfo(3, 0, 8, "evltimd", 0, 0),
            new FieldInfo(4, 2, 8, "evletid", 0, 0),
            new FieldInfo(5, 2, 2, "evllf1i", 0, 0),
            new FieldInfo(6, 2, 2, "evllf2i", 0, 0),
            new FieldInfo(7, 2, 2, "evllf3i", 0, 0),
            new FieldInfo(8, 2, 2, "evllf4i", 0, 0),
            new FieldInfo(9, 2, 2, "evllf5i", 0, 0),
            new FieldInfo(10, 2, 14, "evlvf1c", 250, 0),
            new FieldInfo(11, 2, 14, "evlvf2c", 250, 0),
            new FieldInfo(12, 2, 14, "evlvf3c", 200, 0),
            new FieldInfo(13, 2, 14, "evlvf4c", 250, 0),
            new FieldInfo(14, 2, 14, "evlvf5c", 250, 0)};
    /**
     * Binds the name evl to FIELDINFO; getTabName and getTableInfo read from it.
     */
    public static final TableInfo TABLEINFO = new TableInfo("evl", FIELDINFO, 0);

    /**
     * Empty, so no column is a key; this matches createKeyObj returning null.
     */
    private static final int[] KEYLIST = {};
    private String evlusrc;
    private int evltypi;
    private int evlappi;
    /**
     * Date fields hold the very instance a setter or assign received, and neither copies it, so a
     * caller that changes that Date also changes this row.
     */
    private Date evltimd;
    private Date evletid;
    private int evllf1i;
    private int evllf2i;
    private int evllf3i;
    private int evllf4i;
    private int evllf5i;
    private String evlvf1c;
    private String evlvf2c;
    private String evlvf3c;
    private String evlvf4c;
    private String evlvf5c;

    /**
     * Starts from clear so that no String or Date field is null before the first set.
     */
    public EvlData() {
        clear();
    }

    /**
     * Copies the values and the tracking collections through assign; a null argument is stopped by
     * SafeGuard.notNull there.
     */
    public EvlData(final EvlData dataset) {
        assign(dataset);
    }

    @Override
    public EvlData clone() {
        return new EvlData(this);
    }

    /**
     * Static form of numFields, giving 15 for the indices 0 to 14.
     */
    public static int numEvlFields() {
        return FIELDINFO.length;
    }

    /**
     * Static lookups into FIELDINFO; an index outside 0 to 14 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int getEvlFieldType(final int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    public static String getEvlFieldName(final int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    public static int getEvlFieldFlags(final int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    public static int getEvlFieldLength(final int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * Maps a column name to its index through the inherited indexOf; a name it does not find comes
     * back as -1 and becomes an IllegalArgumentException naming the field.
     */
    public static int findEvlField(final String fieldName) {
        final int indexOf = indexOf(EvlData.class, fieldName);
        if (indexOf != -1) {
            return indexOf;
        }
        throw new IllegalArgumentException("Illegal field name: " + fieldName);
    }

    /**
     * Instance versions of the static lookups, reading the same FIELDINFO array.
     */
    public int numFields() {
        return FIELDINFO.length;
    }

    @Override
    public int getFieldType(final int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    public String getFieldName(final int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    public int getFieldFlags(final int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    public int getFieldLen(final int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * Returns a new cleared instance, not a copy of this one.
     */
    @Override
    public EvlData createDataSet() {
        return new EvlData();
    }

    public String getTabName() {
        return TABLEINFO.getTable();
    }

    /**
     * Returns the shared static array itself, not a copy.
     */
    public FieldInfo[] getFieldInfoArr() {
        return FIELDINFO;
    }

    public TableInfo getTableInfo() {
        return TABLEINFO;
    }

    /**
     * Always the empty array from EvlDataRef.
     */
    public TableRefInfo[] getTableRefInfo() {
        return EvlDataRef.TABLEREFINFO;
    }

    /**
     * Overwrites every value and all three tracking collections with those of another EvlData; any
     * other type throws IllegalArgumentException after the null check.
     */
    public void assign(final AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        if (value instanceof EvlData dataset) {
            evlusrc = dataset.evlusrc;
            evltypi = dataset.evltypi;
            evlappi = dataset.evlappi;
            // Dates and Strings are copied by reference, so both rows share the same Date
            // instances.
            evltimd = dataset.evltimd; //NOSONAR
            evletid = dataset.evletid;
            evllf1i = dataset.evllf1i;
            evllf2i = dataset.evllf2i;
            evllf3i = dataset.evllf3i;
            evllf4i = dataset.evllf4i;
            evllf5i = dataset.evllf5i;
            evlvf1c = dataset.evlvf1c;
            evlvf2c = dataset.evlvf2c;
            evlvf3c = dataset.evlvf3c;
            evlvf4c = dataset.evlvf4c;
            evlvf5c = dataset.evlvf5c;
            // Each collection is cleared before copying, so none of this object's earlier entries
            // survive; a null collection on the source leaves the target's collection empty.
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
        } else {
            throw new IllegalArgumentException("Expected EvlData");
        }
    }

    /**
     * Resets values to empty strings, zeros and the default date and empties modifiedFields;
     * fieldConditions and notBindableFields keep their entries.
     */
    public void clear() {
        modifiedFields.clear();
        evlusrc = "";
        evltypi = 0;
        evlappi = 0;
        // Each Date field gets its own instance built from the default date's time, so changing
        // one field's Date does not touch the other field or the default.
        evltimd = new Date(CMDate.getDefaultDate().getTime());
        evletid = new Date(CMDate.getDefaultDate().getTime());
        evllf1i = 0;
        evllf2i = 0;
        evllf3i = 0;
        evllf4i = 0;
        evllf5i = 0;
        evlvf1c = "";
        evlvf2c = "";
        evlvf3c = "";
        evlvf4c = "";
        evlvf5c = "";
    }

    /**
     * Compares only the fifteen column values, using Objects.equals for Strings and Dates so that
     * two nulls match; the tracking collections play no part. Two Dates match when their
     * millisecond times match.
     */
    @Override
    public boolean equals(final Object value) {
        if (this == value) {
            return true;
        }
        if (value instanceof EvlData other) {
            return Objects.equals(evlusrc, other.evlusrc)
                    && evltypi == other.evltypi
                    && evlappi == other.evlappi
                    && Objects.equals(evltimd, other.evltimd)
                    && Objects.equals(evletid, other.evletid)
                    && evllf1i == other.evllf1i
                    && evllf2i == other.evllf2i
                    && evllf3i == other.evllf3i
                    && evllf4i == other.evllf4i
                    && evllf5i == other.evllf5i
                    && Objects.equals(evlvf1c, other.evlvf1c)
                    && Objects.equals(evlvf2c, other.evlvf2c)
                    && Objects.equals(evlvf3c, other.evlvf3c)
                    && Objects.equals(evlvf4c, other.evlvf4c)
                    && Objects.equals(evlvf5c, other.evlvf5c);
        }
        return false;
    }

    /**
     * Serves only the seven int columns; a String or Date index such as 0 (evlusrc) or 3 (evltimd)
     * throws IllegalArgumentException carrying the DATASET_TYPE_MISMATCH text.
     */
    @Override
    public int getLongField(final int nIdx) {
        return switch (nIdx) {
            case EVL_EVLTYPI_IDX -> evltypi;
            case EVL_EVLAPPI_IDX -> evlappi;
            case EVL_EVLLF1I_IDX -> evllf1i;
            case EVL_EVLLF2I_IDX -> evllf2i;
            case EVL_EVLLF3I_IDX -> evllf3i;
            case EVL_EVLLF4I_IDX -> evllf4i;
            case EVL_EVLLF5I_IDX -> evllf5i;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
    }

    /**
     * Checks writability before the index, and records the index only after the switch succeeds,
     * so a wrong-type index leaves modifiedFields unchanged.
     */
    @Override
    public void setLongField(final int nIdx, final int value) {
        assertIsWriteable();
        switch (nIdx) {
            case EVL_EVLTYPI_IDX -> evltypi = value;
            case EVL_EVLAPPI_IDX -> evlappi = value;
            case EVL_EVLLF1I_IDX -> evllf1i = value;
            case EVL_EVLLF2I_IDX -> evllf2i = value;
            case EVL_EVLLF3I_IDX -> evllf3i = value;
            case EVL_EVLLF4I_IDX -> evllf4i = value;
            case EVL_EVLLF5I_IDX -> evllf5i = value;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    @Override
    public String getStringField(final int nIdx) {
        return switch (nIdx) {
            case EVL_EVLUSRC_IDX -> evlusrc;
            case EVL_EVLVF1C_IDX -> evlvf1c;
            case EVL_EVLVF2C_IDX -> evlvf2c;
            case EVL_EVLVF3C_IDX -> evlvf3c;
            case EVL_EVLVF4C_IDX -> evlvf4c;
            case EVL_EVLVF5C_IDX -> evlvf5c;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
    }

    /**
     * Writability is checked first, then null, then the index, so setStringField(3, null) on a
     * writable row fails on the null before the type mismatch is seen.
     */
    @Override
    public void setStringField(final int nIdx, final String value) {
        assertIsWriteable();
        SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx) {
            case EVL_EVLUSRC_IDX -> evlusrc = value;
            case EVL_EVLVF1C_IDX -> evlvf1c = value;
            case EVL_EVLVF2C_IDX -> evlvf2c = value;
            case EVL_EVLVF3C_IDX -> evlvf3c = value;
            case EVL_EVLVF4C_IDX -> evlvf4c = value;
            case EVL_EVLVF5C_IDX -> evlvf5c = value;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    @Override
    public Date getDateTimeField(final int nIdx) {
        return switch (nIdx) {
            case EVL_EVLTIMD_IDX -> evltimd; //NOSONAR
            case EVL_EVLETID_IDX -> evletid;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
    }

    /**
     * Same order of checks as setStringField; only indices 3 and 4 are accepted, and the Date is
     * stored without copying.
     */
    @Override
    public void setDateTimeField(final int nIdx, final Date value) {
        assertIsWriteable();
        SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx) {
            case EVL_EVLTIMD_IDX -> evltimd = value;
            case EVL_EVLETID_IDX -> evletid = value;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    /**
     * Same index mapping as getLongField, with the same exception for columns that are not int.
     */
    public int getNumericField(final int nIdx) {
        return switch (nIdx) {
            case EVL_EVLTYPI_IDX -> evltypi;
            case EVL_EVLAPPI_IDX -> evlappi;
            case EVL_EVLLF1I_IDX -> evllf1i;
            case EVL_EVLLF2I_IDX -> evllf2i;
            case EVL_EVLLF3I_IDX -> evllf3i;
            case EVL_EVLLF4I_IDX -> evllf4i;
            case EVL_EVLLF5I_IDX -> evllf5i;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
    }

    /**
     * No key object exists for this table, which matches the empty KEYLIST.
     */
    @Override
    public DataSetKey createKeyObj() {
        return null;
    }

    public int[] getKeyList() {
        return KEYLIST;
    }

    /**
     * Named String and Date setters check null before writability, the reverse of the index-based
     * setters, and add the column index to modifiedFields even when the value is unchanged.
     */
    public void setEvlusrc(final String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        evlusrc = value;
        modifiedFields.add(EVL_EVLUSRC_IDX);
    }

    public String getEvlusrc() {
        return evlusrc;
    }

    /**
     * Sets the value first, so if that throws, no condition is stored; a later call for the same
     * column replaces the earlier condition in fieldConditions.
     */
    public void setEvlusrc(final String value, final ConditionEnum condition) {
        setEvlusrc(value);
        fieldConditions.put(EVL_EVLUSRC_IDX, condition);
    }

    /**
     * int setters skip the null check, since a primitive cannot be null.
     */
    public void setEvltypi(final int value) {
        assertIsWriteable();
        evltypi = value;
        modifiedFields.add(EVL_EVLTYPI_IDX);
    }

    public int getEvltypi() {
        return evltypi;
    }

    public void setEvltypi(final int value, final ConditionEnum condition) {
        setEvltypi(value);
        fieldConditions.put(EVL_EVLTYPI_IDX, condition);
    }

    public void setEvlappi(final int value) {
        assertIsWriteable();
        evlappi = value;
        modifiedFields.add(EVL_EVLAPPI_IDX);
    }

    public int getEvlappi() {
        return evlappi;
    }

    public void setEvlappi(final int value, final ConditionEnum condition) {
        setEvlappi(value);
        fieldConditions.put(EVL_EVLAPPI_IDX, condition);
    }

    /**
     * Stores the caller's Date itself, so later changes to that instance show through getEvltimd.
     */
    public void setEvltimd(final Date value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        evltimd = value; //NOSONAR
        modifiedFields.add(EVL_EVLTIMD_IDX);
    }

    public Date getEvltimd() {
        return evltimd;
    }

    public void setEvltimd(final Date value, final ConditionEnum condition) {
        setEvltimd(value);
        fieldConditions.put(EVL_EVLTIMD_IDX, condition);
    }

    /**
     * Same rules as setEvltimd, applied to the second Date column.
     */
    public void setEvletid(final Date value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        evletid = value;
        modifiedFields.add(EVL_EVLETID_IDX);
    }

    public Date getEvletid() {
        return evletid;
    }

    public void setEvletid(final Date value, final ConditionEnum condition) {
        setEvletid(value);
        fieldConditions.put(EVL_EVLETID_IDX, condition);
    }

    /**
     * The five evllf*i setters differ only in field and index; each one is tracked the same way as
     * setEvltypi.
     */
    public void setEvllf1i(final int value) {
        assertIsWriteable();
        evllf1i = value;
        modifiedFields.add(EVL_EVLLF1I_IDX);
    }

    public int getEvllf1i() {
        return evllf1i;
    }

    public void setEvllf1i(final int value, final ConditionEnum condition) {
        setEvllf1i(value);
        fieldConditions.put(EVL_EVLLF1I_IDX, condition);
    }

    public void setEvllf2i(final int value) {
        assertIsWriteable();
        evllf2i = value;
        modifiedFields.add(EVL_EVLLF2I_IDX);
    }

    public int getEvllf2i() {
        return evllf2i;
    }

    public void setEvllf2i(final int value, final ConditionEnum condition) {
        setEvllf2i(value);
        fieldConditions.put(EVL_EVLLF2I_IDX, condition);
    }

    public void setEvllf3i(final int value) {
        assertIsWriteable();
        evllf3i = value;
        modifiedFields.add(EVL_EVLLF3I_IDX);
    }

    public int getEvllf3i() {
        return evllf3i;
    }

    public void setEvllf3i(final int value, final ConditionEnum condition) {
        setEvllf3i(value);
        fieldConditions.put(EVL_EVLLF3I_IDX, condition);
    }

    public void setEvllf4i(final int value) {
        assertIsWriteable();
        evllf4i = value;
        modifiedFields.add(EVL_EVLLF4I_IDX);
    }

    public int getEvllf4i() {
        return evllf4i;
    }

    public void setEvllf4i(final int value, final ConditionEnum condition) {
        setEvllf4i(value);
        fieldConditions.put(EVL_EVLLF4I_IDX, condition);
    }

    public void setEvllf5i(final int value) {
        assertIsWriteable();
        evllf5i = value;
        modifiedFields.add(EVL_EVLLF5I_IDX);
    }

    public int getEvllf5i() {
        return evllf5i;
    }

    public void setEvllf5i(final int value, final ConditionEnum condition) {
        setEvllf5i(value);
        fieldConditions.put(EVL_EVLLF5I_IDX, condition);
    }

    /**
     * The five evlvf*c setters accept any non-null String; the lengths in FIELDINFO are not
     * checked here.
     */
    public void setEvlvf1c(final String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        evlvf1c = value;
        modifiedFields.add(EVL_EVLVF1C_IDX);
    }

    public String getEvlvf1c() {
        return evlvf1c;
    }

    public void setEvlvf1c(final String value, final ConditionEnum condition) {
        setEvlvf1c(value);
        fieldConditions.put(EVL_EVLVF1C_IDX, condition);
    }

    public void setEvlvf2c(final String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        evlvf2c = value;
        modifiedFields.add(EVL_EVLVF2C_IDX);
    }

    public String getEvlvf2c() {
        return evlvf2c;
    }

    public void setEvlvf2c(final String value, final ConditionEnum condition) {
        setEvlvf2c(value);
        fieldConditions.put(EVL_EVLVF2C_IDX, condition);
    }

    public void setEvlvf3c(final String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        evlvf3c = value;
        modifiedFields.add(EVL_EVLVF3C_IDX);
    }

    public String getEvlvf3c() {
        return evlvf3c;
    }

    public void setEvlvf3c(final String value, final ConditionEnum condition) {
        setEvlvf3c(value);
        fieldConditions.put(EVL_EVLVF3C_IDX, condition);
    }

    public void setEvlvf4c(final String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        evlvf4c = value;
        modifiedFields.add(EVL_EVLVF4C_IDX);
    }

    public String getEvlvf4c() {
        return evlvf4c;
    }

    public void setEvlvf4c(final String value, final ConditionEnum condition) {
        setEvlvf4c(value);
        fieldConditions.put(EVL_EVLVF4C_IDX, condition);
    }

    public void setEvlvf5c(final String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        evlvf5c = value;
        modifiedFields.add(EVL_EVLVF5C_IDX);
    }

    public String getEvlvf5c() {
        return evlvf5c;
    }

    public void setEvlvf5c(final String value, final ConditionEnum condition) {
        setEvlvf5c(value);
        fieldConditions.put(EVL_EVLVF5C_IDX, condition);
    }

    /**
     * Collects settings on its own EvlData and returns a fresh copy from each build, so later
     * setter calls on the builder do not affect rows it already returned.
     */
    public static final class Builder {
        private final EvlData data;

        public Builder() {
            data = new EvlData();
        }

        /**
         * Starts from a copy of the given row, so setters here never change the caller's object; a
         * null row throws NullPointerException at the clone call.
         */
        public Builder(final EvlData data) {
            this.data = data.clone();
        }

        /**
         * The returned copy carries the modifiedFields and fieldConditions set through the
         * builder, because clone copies them through assign.
         */
        public EvlData build() {
            return data.clone();
        }

        /**
         * Each builder setter calls the EvlData setter of the same name, so its null checks,
         * writability check and change tracking apply unchanged, and then returns this for
         * chaining.
         */
        public Builder setEvlusrc(final String value) {
            data.setEvlusrc(value);
            return this;
        }

        public Builder setEvlusrc(final String value, final ConditionEnum condition) {
            data.setEvlusrc(value, condition);
            return this;
        }

        public Builder setEvltypi(final int value) {
            data.setEvltypi(value);
            return this;
        }

        public Builder setEvltypi(final int value, final ConditionEnum condition) {
            data.setEvltypi(value, condition);
            return this;
        }

        public Builder setEvlappi(final int value) {
            data.setEvlappi(value);
            return this;
        }

        public Builder setEvlappi(final int value, final ConditionEnum condition) {
            data.setEvlappi(value, condition);
            return this;
        }

        public Builder setEvltimd(final Date value) {
            data.setEvltimd(value);
            return this;
        }

        public Builder setEvltimd(final Date value, final ConditionEnum condition) {
            data.setEvltimd(value, condition);
            return this;
        }

        public Builder setEvletid(final Date value) {
            data.setEvletid(value);
            return this;
        }

        public Builder setEvletid(final Date value, final ConditionEnum condition) {
            data.setEvletid(value, condition);
            return this;
        }

        public Builder setEvllf1i(final int value) {
            data.setEvllf1i(value);
            return this;
        }

        public Builder setEvllf1i(final int value, final ConditionEnum condition) {
            data.setEvllf1i(value, condition);
            return this;
        }

        public Builder setEvllf2i(final int value) {
            data.setEvllf2i(value);
            return this;
        }

        public Builder setEvllf2i(final int value, final ConditionEnum condition) {
            data.setEvllf2i(value, condition);
            return this;
        }

        public Builder setEvllf3i(final int value) {
            data.setEvllf3i(value);
            return this;
        }

        public Builder setEvllf3i(final int value, final ConditionEnum condition) {
            data.setEvllf3i(value, condition);
            return this;
        }

        public Builder setEvllf4i(final int value) {
            data.setEvllf4i(value);
            return this;
        }

        public Builder setEvllf4i(final int value, final ConditionEnum condition) {
            data.setEvllf4i(value, condition);
            return this;
        }

        public Builder setEvllf5i(final int value) {
            data.setEvllf5i(value);
            return this;
        }

        public Builder setEvllf5i(final int value, final ConditionEnum condition) {
            data.setEvllf5i(value, condition);
            return this;
        }

        public Builder setEvlvf1c(final String value) {
            data.setEvlvf1c(value);
            return this;
        }

        public Builder setEvlvf1c(final String value, final ConditionEnum condition) {
            data.setEvlvf1c(value, condition);
            return this;
        }

        public Builder setEvlvf2c(final String value) {
            data.setEvlvf2c(value);
            return this;
        }

        public Builder setEvlvf2c(final String value, final ConditionEnum condition) {
            data.setEvlvf2c(value, condition);
            return this;
        }

        public Builder setEvlvf3c(final String value) {
            data.setEvlvf3c(value);
            return this;
        }

        public Builder setEvlvf3c(final String value, final ConditionEnum condition) {
            data.setEvlvf3c(value, condition);
            return this;
        }

        public Builder setEvlvf4c(final String value) {
            data.setEvlvf4c(value);
            return this;
        }

        public Builder setEvlvf4c(final String value, final ConditionEnum condition) {
            data.setEvlvf4c(value, condition);
            return this;
        }

        public Builder setEvlvf5c(final String value) {
            data.setEvlvf5c(value);
            return this;
        }

        /**
         * Last of the chained setters; like the rest, it changes only the builder's private copy
         * until build is called.
         */
        public Builder setEvlvf5c(final String value, final ConditionEnum condition) {
            data.setEvlvf5c(value, condition);
            return this;
        }
    }
}
