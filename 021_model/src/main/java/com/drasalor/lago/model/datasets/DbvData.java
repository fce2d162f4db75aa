/*
 * Holds one row of the dbv table as three int fields, with column metadata in FIELDINFO and
 * TABLEINFO that both the static and the instance accessors read by index. Every setter checks
 * writability, stores the value and records the field index in the inherited modifiedFields set,
 * and the conditional setters also store a ConditionEnum in fieldConditions. Values can be read
 * through the named getters or by index through getLongField and getNumericField, which share the
 * same mapping. The table has no key fields, so KEYLIST is empty and createKeyObj yields null.
 * Builder works on a private copy and hands out fresh clones.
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
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.ConditionEnum;

import java.io.Serial;

public final class DbvData extends DataSet implements Cloneable, CMHashable {
    @Serial
    private static final long serialVersionUID = 1L;
    
    /**
     * Each constant must equal its entry's position in FIELDINFO, because all the field accessors
     * index that array directly with these values.
     */
    public static final int DBV_DBVMAVI_IDX = 0;
    public static final int DBV_DBVMIVI_IDX = 1;
    public static final int DBV_DBVXPVI_IDX = 2;
    
    public static final FieldInfo[] FIELDINFO = {
        new FieldInfo(DBV_DBVMAVI_IDX, 0, 2, "dbvmavi", 0, 0),
        new FieldInfo(DBV_DBVMIVI_IDX, 0, 2, "dbvmivi", 0, 0),
        new FieldInfo(DBV_DBVXPVI_IDX, 2, 2, "dbvxpvi", 0, 0)
    };
    
    public static final TableInfo TABLEINFO = new TableInfo("dbv", FIELDINFO, 0);
    
    /**
     * Empty because the table has no key; getKeyList returns this same shared array rather than a
     * copy.
     */
    private static final int[] KEYLIST = new int[] {};
    
    private int dbvmavi;
    private int dbvmivi;
    private int dbvxpvi;
    
    public DbvData() {
        this.clear();
    }
    
    /**
     * Copies through assign, so a null argument fails in SafeGuard, and the new row also takes the
     * source's modified fields, conditions and non-bindable fields along with its values.
     */
    public DbvData(final DbvData dataset) {
        this.assign(dataset);
    }
    
    @Override
    public DbvData clone() {
        // Returns a new instance filled by assign, so at the time of the call its values, modified
        // fields and conditions match this one.
        return new DbvData(this);
    }
    
    public static int numDbvFields() {
        return FIELDINFO.length;
    }
    
    /**
     * An index outside 0..2 fails on the array access with ArrayIndexOutOfBoundsException, not
     * with the IllegalArgumentException that the value accessors throw.
     */
    public static int getDbvFieldType(final int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    public static String getDbvFieldName(final int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    public static int getDbvFieldFlags(final int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    public static int getDbvFieldLength(final int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * indexOf reports an unknown name as -1, and that result is turned into an exception here, so
     * callers get either a valid index or a failure and never -1.
     */
    public static int findDbvField(final String fieldName) {
        final int p = indexOf(DbvData.class, fieldName);
        if (p != -1) {
            return p;
        }
        throw new IllegalArgumentException("Illegal field name: " + fieldName);
    }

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

    @Override
    public DbvData createDataSet() {
        return new DbvData();
    }

    public String getTabName() {
        return TABLEINFO.getTable();
    }

    /**
     * Returns the shared static array itself, so a write into it would be seen by every DbvData.
     */
    public FieldInfo[] getFieldInfoArr() {
        return FIELDINFO;
    }

    public TableInfo getTableInfo() {
        return TABLEINFO;
    }

    public TableRefInfo[] getTableRefInfo() {
        return DbvDataRef.TABLEREFINFO;
    }
    
    /**
     * Replaces this instance's state wholesale: the values are copied first, then each bookkeeping
     * collection is cleared and refilled from the source, so none of the earlier state survives. A
     * null collection on the source leaves the matching one here empty, and any other dataset type
     * is rejected with IllegalArgumentException.
     */
    public void assign(final AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        
        if (value instanceof DbvData dataset) {
            this.dbvmavi = dataset.dbvmavi;
            this.dbvmivi = dataset.dbvmivi;
            this.dbvxpvi = dataset.dbvxpvi;

            this.modifiedFields.clear();
            if (dataset.getModifiedFields() != null) {
                this.modifiedFields.addAll(dataset.getModifiedFields());
            }

            this.fieldConditions.clear();
            if (dataset.getFieldConditions() != null) {
                this.fieldConditions.putAll(dataset.getFieldConditions());
            }

            this.notBindableFields.clear();
            if (dataset.getNotBindableFields() != null) {
                this.notBindableFields.addAll(dataset.getNotBindableFields());
            }
        } else {
            throw new IllegalArgumentException("Expected DbvData");
        }
    }
    
    /**
     * Resets the three values to zero and forgets which fields were modified.
     */
    public void clear() {
        this.modifiedFields.clear();
        this.dbvmavi = 0;
        this.dbvmivi = 0;
        this.dbvxpvi = 0;
    }
    
    /**
     * Compares only the three values and ignores modified fields and conditions, so a freshly
     * cleared row equals one whose fields were all explicitly set to 0.
     */
    @Override
    public boolean equals(final Object value) {
        if (this == value) {return true;}
        
        if (value instanceof DbvData other) {
            return (this.dbvmavi == other.dbvmavi
                && this.dbvmivi == other.dbvmivi
                && this.dbvxpvi == other.dbvxpvi);
        } else {
            return false;
        }
    }
    
    @Override
    public int getLongField(final int nIdx) {
        return switch (nIdx) {
            case DBV_DBVMAVI_IDX -> this.dbvmavi;
            case DBV_DBVMIVI_IDX -> this.dbvmivi;
            case DBV_DBVXPVI_IDX -> this.dbvxpvi;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
    }

    /**
     * The writability check runs first, so a read-only row fails before anything changes. An
     * unknown index throws before it can be added to modifiedFields: setLongField(2, 7) sets
     * dbvxpvi to 7 and marks index 2, while setLongField(3, 7) throws and marks nothing.
     */
    @Override
    public void setLongField(final int nIdx, final int value) {
        this.assertIsWriteable();

        switch (nIdx) {
            case DBV_DBVMAVI_IDX -> this.dbvmavi = value;
            case DBV_DBVMIVI_IDX -> this.dbvmivi = value;
            case DBV_DBVXPVI_IDX -> this.dbvxpvi = value;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }

        this.modifiedFields.add(nIdx);
    }

    /**
     * Uses the same index-to-field mapping as getLongField.
     */
    public int getNumericField(final int nIdx) {
        return switch (nIdx) {
            case DBV_DBVMAVI_IDX -> this.dbvmavi;
            case DBV_DBVMIVI_IDX -> this.dbvmivi;
            case DBV_DBVXPVI_IDX -> this.dbvxpvi;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
    }

    /**
     * Returns null because KEYLIST is empty, so callers must be ready for a missing key object.
     */
    @Override
    public DataSetKey createKeyObj() {
        return null;
    }

    public int[] getKeyList() {
        return KEYLIST;
    }
    
    public void setDbvmavi(final int value) {
        this.assertIsWriteable();
        this.dbvmavi = value;
        this.modifiedFields.add(DBV_DBVMAVI_IDX);
    }

    public int getDbvmavi() {
        return this.dbvmavi;
    }

    /**
     * The plain setter runs first, so if its check throws, no condition is stored; otherwise the
     * field is marked modified and the condition replaces any earlier one for it.
     */
    public void setDbvmavi(final int value, final ConditionEnum condition) {
        this.setDbvmavi(value);
        this.fieldConditions.put(DBV_DBVMAVI_IDX, condition);
    }
    
    public void setDbvmivi(final int value) {
        this.assertIsWriteable();
        this.dbvmivi = value;
        this.modifiedFields.add(DBV_DBVMIVI_IDX);
    }

    public int getDbvmivi() {
        return this.dbvmivi;
    }

    public void setDbvmivi(final int value, final ConditionEnum condition) {
        this.setDbvmivi(value);
        this.fieldConditions.put(DBV_DBVMIVI_IDX, condition);
    }
    
    public void setDbvxpvi(final int value) {
        this.assertIsWriteable();
        this.dbvxpvi = value;
        this.modifiedFields.add(DBV_DBVXPVI_IDX);
    }

    public int getDbvxpvi() {
        return this.dbvxpvi;
    }

    public void setDbvxpvi(final int value, final ConditionEnum condition) {
        this.setDbvxpvi(value);
        this.fieldConditions.put(DBV_DBVXPVI_IDX, condition);
    }
    
    /**
     * Wraps a private DbvData that is never handed out directly: the copying constructor clones
     * its argument and build returns a clone. Later builder calls therefore don't affect rows
     * already built, and two calls to build yield two independent instances.
     */
    public static final class Builder {
        private final DbvData data;
        
        public Builder() {
            this.data = new DbvData();
        }
        
        public Builder(final DbvData data) {
            this.data = data.clone();
        }
        
        public DbvData build() {
            return this.data.clone();
        }
        
        public Builder setDbvmavi(final int value) {
            this.data.setDbvmavi(value);
            return this;
        }

        public Builder setDbvmavi(final int value, final ConditionEnum condition) {
            this.data.setDbvmavi(value, condition);
            return this;
        }
        
        public Builder setDbvmivi(final int value) {
            this.data.setDbvmivi(value);
            return this;
        }

        public Builder setDbvmivi(final int value, final ConditionEnum condition) {
            this.data.setDbvmivi(value, condition);
            return this;
        }
        
        public Builder setDbvxpvi(final int value) {
            this.data.setDbvxpvi(value);
            return this;
        }

        public Builder setDbvxpvi(final int value, final ConditionEnum condition) {
            this.data.setDbvxpvi(value, condition);
            return this;
        }
    }
}
