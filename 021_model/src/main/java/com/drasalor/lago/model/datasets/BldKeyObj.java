/*
 * Holds the single integer key bldkeyi of table "bld". It exposes that key through typed accessors
 * and through the index-based field API of DataSetKey, which reads its metadata from the static
 * FIELDINFO and TABLEINFO. Each write through a constructor or setter also adds the field index to
 * modifiedFields, and the overload taking a ConditionEnum also stores that condition in
 * fieldConditions. equals and hashCode depend only on bldkeyi, while assign and the copy
 * constructor also carry over all three tracking collections.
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

public final class BldKeyObj extends DataSetKey implements Cloneable, CMHashable {

    private static final long serialVersionUID = 1L;

    /**
     * Position of bldkeyi in FIELDINFO; it is the only index the switch-based accessors below
     * accept.
     */
    public static final int BLD_BLDKEYI_IDX = 0;

    public static final FieldInfo[] FIELDINFO = new FieldInfo[]{
        new FieldInfo(0,
                      1,
                      2,
                      "bldkeyi",
                      0,
                      0)};

    public static final TableInfo TABLEINFO = new TableInfo("bld",
                                                            FIELDINFO,
                                                            0);

    /**
     * Key field indexes returned by getKeyList; with a single entry, the whole key is bldkeyi.
     */
    private static final int KEYLIST[] = new int[]{BLD_BLDKEYI_IDX};

    private int                  bldkeyi;

    public BldKeyObj() {
        super();
        // clear() sets bldkeyi to 0 and empties modifiedFields, so a fresh key starts with no
        // field marked as set.
        clear();
    }

    public BldKeyObj(final int bldkeyi) {
        super();
        clear();
        this.bldkeyi = bldkeyi;
        // Marks index 0 as set, whereas the no-argument constructor leaves modifiedFields empty
        // even though bldkeyi is 0 there as well.
        modifiedFields.add(BLD_BLDKEYI_IDX);
    }

    public BldKeyObj(final BldKeyObj dataset) {
        super();
        // Copies the value together with the modified, condition and non-bindable collections; a
        // null source is rejected by SafeGuard.notNull.
        assign(dataset);
    }

    @Override
    public BldKeyObj clone() {
        // Goes through the copy constructor, so the clone carries the source's tracking
        // collections as well as its value.
        return new BldKeyObj(this);
    }

    @Override
    public BldData createReferencedDataSet() {
        // Returns a new, empty BldData rather than one filled from this key.
        return new BldData();
    }

    @Override
    public int numFields() {
        return FIELDINFO.length;
    }

    @Override
    public int getFieldType(final int nIdx) {
        // These metadata lookups index FIELDINFO directly, so any index other than 0 throws
        // ArrayIndexOutOfBoundsException instead of the IllegalArgumentException used by the
        // switch-based accessors.
        return FIELDINFO[nIdx].getType();
    }

    @Override
    public String getFieldName(final int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    @Override
    public int getFieldFlags(final int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    @Override
    public int getFieldLen(final int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    @Override
    public BldKeyObj createDataSet() {
        return new BldKeyObj();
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
    public TableInfo getTableInfo() {
        return TABLEINFO;
    }

    @Override
    public TableRefInfo[] getTableRefInfo() {
        // Returns a new empty array on each call, so this key reports no table references.
        return new TableRefInfo[0];
    }

    @Override
    public void assign(AbstractDataSet value) {
        // Rejects null first and then any other dataset type, both before any state changes, so a
        // failed call leaves this key as it was.
        SafeGuard.notNull(value, "DataSet to assign missing");
        if (!(value instanceof BldKeyObj)) {
            throw new IllegalArgumentException("Expected " + BldKeyObj.class.getSimpleName());
        }
        BldKeyObj dataset = (BldKeyObj) value;
        bldkeyi = dataset.bldkeyi;

        // Each collection is cleared before copying, so the result matches the source exactly
        // rather than merging; a null collection on the source leaves this one empty.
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
    }

    @Override
    public void clear() {
        // Only modifiedFields and bldkeyi are reset; fieldConditions and notBindableFields keep
        // their entries.
        modifiedFields.clear();
        bldkeyi = 0;
    }

    @Override
    public boolean equals(final Object value) {
        if (this == value) {
            return true;
        }
        if (!(value instanceof BldKeyObj)) {
            return false;
        }
        final BldKeyObj other = (BldKeyObj) value;
        // Compares only bldkeyi, so two keys with the same value are equal even when their
        // modified fields or conditions differ.
        return bldkeyi == other.bldkeyi;
    }

    /**
     * Folds high bits into low ones with shifts and XOR; for 4096 the first step gives 4096 ^ 1 =
     * 4097, and the return gives 4097 ^ 32 ^ 256 = 4385.
     */
    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode() {
        // Derived from bldkeyi alone, which keeps it consistent with equals.
        return smear((bldkeyi));
    }

    @Override
    public int getCMHash() {
        // Returns the raw key without the smearing that hashCode applies.
        return bldkeyi;
    }

    @Override
    public int getLongField(final int nIdx) {
        switch (nIdx) {
            case BLD_BLDKEYI_IDX:
                return bldkeyi;
            default:
        }
        // Reached for every index except 0, because the only valid case returns before this line.
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }

    @Override
    public void setLongField(final int nIdx,
                             final int value) {
        switch (nIdx) {
            case BLD_BLDKEYI_IDX:
                this.bldkeyi = value;
                // The index is marked only after it matches, so a rejected index leaves
                // modifiedFields unchanged.
                modifiedFields.add(nIdx);
                return;
            default:
        }
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }

    @Override
    public int getNumericField(final int nIdx) {
        switch (nIdx) {
            case BLD_BLDKEYI_IDX:
                return bldkeyi;
            default:
        }
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }

    @Override
    public int[] getKeyList() {
        return KEYLIST;
    }

    public void setBldkeyi(final int value) {
        bldkeyi = value;
        modifiedFields.add(BLD_BLDKEYI_IDX);
    }

    public int getBldkeyi() {
        return bldkeyi;
    }

    public void setBldkeyi(final int value,
                           final ConditionEnum condition) {
        setBldkeyi(value);
        // The plain setter runs first, so the field ends up both marked as modified and tied to
        // the given condition.
        fieldConditions.put(BLD_BLDKEYI_IDX,
                            condition);
    }

    public static BldKeyObj toBldKeyObj(String bldkeyi) {
        // Integer.parseInt throws NumberFormatException for null, empty or non-numeric text; "42"
        // yields a key of 42 that is marked as modified.
        return new BldKeyObj(Integer.parseInt(bldkeyi));
    }
}
