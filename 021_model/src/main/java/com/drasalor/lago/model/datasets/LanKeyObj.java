/*
 * Holds only the lan key and serves as the key form of LanData, with the same index-based access,
 * modification marks, condition storage, equality and hashing as LanData, restricted to column 0.
 * LanData.createKeyObj builds one from a row, createReferencedDataSet goes the other way with an
 * empty LanData, and toLanKeyObj parses one from text. Copies made by clone and the copy
 * constructor go through assign, which replaces the value and all three bookkeeping collections.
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

/*
 * Dataset [LanKeyObj | Table: lan]
 * ObjectPK for table [lan]
 * Contains only Primary Key Columns
*/
public final class LanKeyObj extends DataSetKey implements Cloneable, CMHashable
{
    private static final long serialVersionUID = 1L;
    public static final int LAN_LANKEYI_IDX = 0;

    public static final FieldInfo[] FIELDINFO =
    {
        new FieldInfo( 0, 1, 2,"lankeyi", 0, 0)
    };

    public static final TableInfo TABLEINFO = new TableInfo("lan", LanKeyObj.FIELDINFO, 0);
    /**
     * Shared key index array holding only column 0; getKeyList returns it directly, so callers
     * must not write to it.
     */
    private static final int[] KEYLIST = { 0 };

    private int lankeyi; //INTEGER

    public LanKeyObj() {
        clear();
    }

    /**
     * Marks column 0 as modified, so a key built from an int counts as set.
     */
    public LanKeyObj(int lankeyi) {
        clear();
        this.lankeyi = lankeyi;
        modifiedFields.add(0);
    }

    public LanKeyObj(final LanKeyObj ptr) { assign(ptr); }

    @Override
    public LanKeyObj clone() {return new LanKeyObj(this);}

    /**
     * Returns an empty LanData; the key held here is not copied into it.
     */
    @Override
    public LanData createReferencedDataSet() { return new LanData(); }

    @Override
    public int numFields() { return FIELDINFO.length; }

    @Override
    public int getFieldType(int nIdx) { return FIELDINFO[nIdx].getType(); }

    @Override
    public String getFieldName(int nIdx) { return FIELDINFO[nIdx].getField(); }

    @Override
    public int getFieldFlags(int nIdx) { return FIELDINFO[nIdx].getFlags(); }

    @Override
    public int getFieldLen(int nIdx) { return FIELDINFO[nIdx].getLength(); }

    @Override
    public LanKeyObj createDataSet() { return new LanKeyObj(); }

    @Override
    public String getTabName() { return TABLEINFO.getTable(); }

    @Override
    public FieldInfo[] getFieldInfoArr() { return FIELDINFO; }

    @Override
    public TableInfo getTableInfo() { return TABLEINFO; }

    /**
     * A new empty array on each call, as the key object declares no references.
     */
    @Override
    public TableRefInfo[] getTableRefInfo() { return new TableRefInfo[0]; }

    @Override
    public void assign(final AbstractDataSet ptr)
    {
        SafeGuard.notNull(ptr, "DataSet to assign missing");
        if (ptr instanceof LanKeyObj) {
            final LanKeyObj dataset = (LanKeyObj)ptr;
            this.lankeyi = dataset.lankeyi;
            // Collections are cleared and then refilled from the source, and a null collection
            // from the source leaves the target one empty.
            this.modifiedFields.clear();
            if(dataset.getModifiedFields() != null)
                this.modifiedFields.addAll(dataset.getModifiedFields());

            this.fieldConditions.clear();
            if(dataset.getFieldConditions() != null)
                this.fieldConditions.putAll(dataset.getFieldConditions());

            this.notBindableFields.clear();
            if(dataset.getNotBindableFields() != null)
                this.notBindableFields.addAll(dataset.getNotBindableFields());
        }
        else {
            throw new IllegalArgumentException("Expected LanKeyObj");
        }
    }

    @Override
    public void clear() {
        // Resets the key to 0 and clears modifiedFields; fieldConditions and notBindableFields
        // keep their entries.
        this.modifiedFields.clear();
        lankeyi = 0;
    }

    @Override
    public boolean equals(final Object ptr) {
        if (this == ptr) return true;
        if (!(ptr instanceof LanKeyObj)) return false;
        final LanKeyObj other = (LanKeyObj)ptr;
        // Only the key is compared, so marks and conditions do not affect equality.
        return (
            (lankeyi == other.lankeyi)
        );
    }

    /**
     * Same spreading as LanData.smear, so a key object and a row with the same key hash alike; for
     * key 1 every shifted term is 0 and the result stays 1.
     */
    private final int smear(int hash) {
        hash ^= (hash >>> 20) ^ (hash >>> 12);
        return (hash ^ (hash >>> 7) ^ (hash >>> 4));
    }

    @Override
    public int hashCode() { return smear(lankeyi); }

    @Override
    public int getCMHash() { return lankeyi; }

    @Override
    public int getLongField(int nFieldIdx) {
        switch(nFieldIdx) {
        case LAN_LANKEYI_IDX:
        return lankeyi;
        default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setLongField(int nFieldIdx, int nFieldData) {
        // Unlike LanData.setLongField, no writeability check is made before writing the key.
        switch(nFieldIdx) {
        case LAN_LANKEYI_IDX:
            lankeyi = nFieldData;
            modifiedFields.add(nFieldIdx);
        return;
        default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public int getNumericField(int nFieldIdx) {
        switch(nFieldIdx) {
        case LAN_LANKEYI_IDX:
        return lankeyi;
        default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public int[] getKeyList() { return KEYLIST; }

    //---------------------------------------------------------------
    // Column lankeyi [0]
    // KeyColumn
    // [INTEGER NOT NULL]
    //---------------------------------------------------------------
    public void setLankeyi(int lankeyi) {
        // No writeability check here either; the value is written and column 0 is marked.
        this.lankeyi = lankeyi;
        modifiedFields.add(0);
    }

    public int getLankeyi() { return this.lankeyi; }

    /**
     * The value is set before the condition is stored under column 0.
     */
    public void setLankeyi(int lankeyi, ConditionEnum condition) {
        setLankeyi(lankeyi);
        fieldConditions.put(0, condition);
    }

    public static LanKeyObj toLanKeyObj(String lankeyi) {
        // Parses with Integer.parseInt, so "42" gives key 42 and "+7" gives 7, while null, blank
        // text, surrounding spaces or numbers outside the int range throw NumberFormatException.
        return new LanKeyObj(Integer.parseInt(lankeyi));
    }

} //end:class:LanKeyObj
