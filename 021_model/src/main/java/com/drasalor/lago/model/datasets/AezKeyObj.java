/*
 * Holds the three int key columns of table "aez" and records which of them have been set. Every
 * setter, including setLongField, stores the value and adds the field index to modifiedFields,
 * which is inherited from DataSetKey. The overloads that take a ConditionEnum also store a
 * per-field condition in fieldConditions. Index-based accessors map the *_IDX constants through
 * switches and the FIELDINFO array. Equality and hashCode use all three values, while getCMHash
 * uses only the first.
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

public final class AezKeyObj extends DataSetKey implements Cloneable, CMHashable {

    private static final long serialVersionUID = 1L;

    /**
     * These indices are both positions in FIELDINFO and cases in the index-based switches, so
     * their values must match FIELDINFO order.
     */
    public static final int AEZ_AEZPROKEYI_IDX = 0;
    public static final int AEZ_AEZKAVKEYI_IDX = 1;
    public static final int AEZ_AEZARTKEYI_IDX = 2;


    /**
     * The metadata accessors below index this array directly, so an nIdx outside 0..2 throws
     * ArrayIndexOutOfBoundsException rather than the IllegalArgumentException used by the
     * switches.
     */
    public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
        new FieldInfo(AEZ_AEZPROKEYI_IDX, 9, 2, "aezprokeyi", 0, 0),
        new FieldInfo(AEZ_AEZKAVKEYI_IDX, 9, 2, "aezkavkeyi", 0, 0),
        new FieldInfo(AEZ_AEZARTKEYI_IDX, 9, 2, "aezartkeyi", 0, 0)
        };

    public static final TableInfo TABLEINFO = new TableInfo("aez", FIELDINFO, 0);

    /**
     * getKeyList returns this one array, so every instance reports the same three key fields in
     * index order.
     */
    private static final int[] KEYLIST = {
        AEZ_AEZPROKEYI_IDX,
        AEZ_AEZKAVKEYI_IDX,
        AEZ_AEZARTKEYI_IDX};

    private int aezprokeyi;
    private int aezkavkeyi;
    private int aezartkeyi;


    /**
     * clear() sets all values to 0 and empties modifiedFields, so a new key starts with no field
     * marked as set.
     */
    public AezKeyObj() {
        super();
        clear();
    }

    /**
     * All three fields are marked modified, so they count as set even when a passed value is 0.
     */
    public AezKeyObj(final int _aezprokeyi, final int _aezkavkeyi, final int _aezartkeyi) {
        super();
        clear();
        aezprokeyi = _aezprokeyi;
        modifiedFields.add(AEZ_AEZPROKEYI_IDX);
        aezkavkeyi = _aezkavkeyi;
        modifiedFields.add(AEZ_AEZKAVKEYI_IDX);
        aezartkeyi = _aezartkeyi;
        modifiedFields.add(AEZ_AEZARTKEYI_IDX);
    }

    public AezKeyObj(final AezKeyObj dataset) {
        super();
        assign(dataset);
    }

    @Override
    public AezKeyObj clone() {
        // Copies through the copy constructor and assign rather than Object.clone, so the copy
        // gets its own modifiedFields, fieldConditions and notBindableFields contents.
        return new AezKeyObj(this);
    }

    @Override
    public AezData createReferencedDataSet() {
        return new AezData();
    }

    public int numFields() {
        return FIELDINFO.length;
    }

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
    public AezKeyObj createDataSet() {
        return new AezKeyObj();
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
        // A key declares no references of its own and returns an empty array.
        return new TableRefInfo[0];
    }

    public void assign(final AbstractDataSet value) {
        // Null input fails here before the type check. A different dataset type then throws
        // IllegalArgumentException.
        SafeGuard.notNull(value, "DataSet to assign missing");
        if (value instanceof AezKeyObj) {
            final AezKeyObj dataset = (AezKeyObj) value;

            aezprokeyi = dataset.aezprokeyi;
            aezkavkeyi = dataset.aezkavkeyi;
            aezartkeyi = dataset.aezartkeyi;

            // Each tracking collection is emptied before copying, so nothing from the target's
            // earlier state survives. If the source returns null, the collection stays empty.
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
            throw new IllegalArgumentException("Expected AezKeyObj");
        }
    }

    @Override
    public void clear() {
        // Only values and modifiedFields are reset; conditions and not-bindable marks set earlier
        // survive a clear().
        modifiedFields.clear();
        aezprokeyi = 0;
        aezkavkeyi = 0;
        aezartkeyi = 0;
    }

    @Override
    public boolean equals(final Object value) {
        if (this == value) return true;
        if (value instanceof AezKeyObj) {
            final AezKeyObj obj = (AezKeyObj) value;
            // Compares only the three values, ignoring modified fields and conditions, which keeps
            // it consistent with hashCode.
            return (obj != null) && (this.aezprokeyi == obj.aezprokeyi && this.aezkavkeyi == obj.aezkavkeyi && this.aezartkeyi == obj.aezartkeyi);
        }
        return false;
    }

    // Spreads the bits of the combined key hash
    private final int smear(int hashCode) {
        // XOR-shifts fold high bits into the low bits, e.g. 1024 stays 1024 here and returns 1024
        // ^ 8 ^ 64 = 1096.
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode() {
        // The shifts place the fields in different bit ranges, e.g. (0, 1, 0) gives 1 << 10 =
        // 1024, which smear turns into 1096. Values wider than 10 or 11 bits overlap and can
        // collide, which equals still tells apart.
        return smear((aezprokeyi) ^ (aezkavkeyi << 10) ^ (aezartkeyi << 21));
    }

    public int getCMHash() {
        // Keys that differ only in aezkavkeyi or aezartkeyi share this hash.
        return aezprokeyi;
    }

    public int getLongField(final int nIdx) {
        switch (nIdx) {
        case AEZ_AEZPROKEYI_IDX:
            return aezprokeyi;
        case AEZ_AEZKAVKEYI_IDX:
            return aezkavkeyi;
        case AEZ_AEZARTKEYI_IDX:
            return aezartkeyi;
        }
        // Reached only for an index outside the three constants.
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }

    public void setLongField(final int nIdx, final int value) {
        switch (nIdx) {
        case AEZ_AEZPROKEYI_IDX:
            aezprokeyi = value;
            break;
        case AEZ_AEZKAVKEYI_IDX:
            aezkavkeyi = value;
            break;
        case AEZ_AEZARTKEYI_IDX:
            aezartkeyi = value;
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        // Reached only for a valid index, because the default case throws first.
        modifiedFields.add(nIdx);
    }

    @Override
    public int getNumericField(final int nIdx) {
        switch (nIdx) {
        case AEZ_AEZPROKEYI_IDX:
            return aezprokeyi;
        case AEZ_AEZKAVKEYI_IDX:
            return aezkavkeyi;
        case AEZ_AEZARTKEYI_IDX:
            return aezartkeyi;
        }
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }

    public int[] getKeyList() {
        return KEYLIST;
    }

    public void setAezprokeyi(final int value) {
        this.aezprokeyi = value;
        modifiedFields.add(AEZ_AEZPROKEYI_IDX);
    }
    public int getAezprokeyi() {
        return aezprokeyi;
    }
    /**
     * The value is also marked modified, and put replaces any condition stored earlier for this
     * field.
     */
    public void setAezprokeyi(final int value, final ConditionEnum condition) {
        setAezprokeyi(value);
        fieldConditions.put(AEZ_AEZPROKEYI_IDX, condition);
    }
    public void setAezkavkeyi(final int value) {
        this.aezkavkeyi = value;
        modifiedFields.add(AEZ_AEZKAVKEYI_IDX);
    }
    public int getAezkavkeyi() {
        return aezkavkeyi;
    }
    public void setAezkavkeyi(final int value, final ConditionEnum condition) {
        setAezkavkeyi(value);
        fieldConditions.put(AEZ_AEZKAVKEYI_IDX, condition);
    }
    public void setAezartkeyi(final int value) {
        this.aezartkeyi = value;
        modifiedFields.add(AEZ_AEZARTKEYI_IDX);
    }
    public int getAezartkeyi() {
        return aezartkeyi;
    }
    public void setAezartkeyi(final int value, final ConditionEnum condition) {
        setAezartkeyi(value);
        fieldConditions.put(AEZ_AEZARTKEYI_IDX, condition);
    }


    public static AezKeyObj toAezKeyObj(final String aezprokeyi, final String aezkavkeyi, final String aezartkeyi) {
        // Each string is parsed as a decimal int, and non-numeric or null input throws
        // NumberFormatException. Through the three-argument constructor, all fields end up marked
        // modified.
        return new AezKeyObj(Integer.parseInt(aezprokeyi), Integer.parseInt(aezkavkeyi), Integer.parseInt(aezartkeyi));
    }

}
