/*
 * Wraps the one integer key bldhlogkeyi of table "bldh". It serves the key through typed getters
 * and setters and through the index-based field API of DataSetKey, whose metadata comes from the
 * static FIELDINFO and TABLEINFO. Constructors and setters write the value and add its index to
 * modifiedFields, and the overload taking a ConditionEnum also records that condition in
 * fieldConditions. equals and hashCode look only at bldhlogkeyi, while the copy constructor, clone
 * and assign also copy the three tracking collections.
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

public final class BldhKeyObj extends DataSetKey implements Cloneable, CMHashable {

    private static final long serialVersionUID = 1L;

    /**
     * Index of bldhlogkeyi in FIELDINFO; the get and set switches below accept no other value.
     */
    public static final int BLDH_BLDHLOGKEYI_IDX = 0;

    public static final FieldInfo[] FIELDINFO = new FieldInfo[]{
        new FieldInfo(0,
                      1,
                      2,
                      "bldhlogkeyi",
                      0,
                      LagoDbVersionEnum.LAGO_5_22_0.value)};

    public static final TableInfo TABLEINFO = new TableInfo("bldh",
                                                            FIELDINFO,
                                                            0);

    /**
     * getKeyList returns this single-entry array, so bldhlogkeyi alone forms the key.
     */
    private static final int KEYLIST[] = new int[]{BLDH_BLDHLOGKEYI_IDX};

    private int                  bldhlogkeyi;

    public BldhKeyObj() {
        super();
        // Leaves bldhlogkeyi at 0 with nothing recorded in modifiedFields.
        clear();
    }

    public BldhKeyObj(final int bldhlogkeyi) {
        super();
        clear();
        this.bldhlogkeyi = bldhlogkeyi;
        // The value is also marked as set, so this instance differs from a default one even when
        // bldhlogkeyi is 0.
        modifiedFields.add(BLDH_BLDHLOGKEYI_IDX);
    }

    public BldhKeyObj(final BldhKeyObj dataset) {
        super();
        // assign copies the value and the modified, condition and non-bindable collections, and
        // throws on a null source.
        assign(dataset);
    }

    @Override
    public BldhKeyObj clone() {
        return new BldhKeyObj(this);
    }

    @Override
    public BldhData createReferencedDataSet() {
        // Produces a new, empty BldhData; the key value is not copied into it.
        return new BldhData();
    }

    @Override
    public int numFields() {
        return FIELDINFO.length;
    }

    @Override
    public int getFieldType(final int nIdx) {
        // FIELDINFO is indexed directly, so any index other than 0 raises
        // ArrayIndexOutOfBoundsException here.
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
    public BldhKeyObj createDataSet() {
        return new BldhKeyObj();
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
        // A new zero-length array on each call: no table references are declared for this key.
        return new TableRefInfo[0];
    }

    @Override
    public void assign(AbstractDataSet value) {
        // Both the null check and the type check run before any field changes, so a rejected
        // argument leaves this instance untouched.
        SafeGuard.notNull(value, "DataSet to assign missing");
        if (!(value instanceof BldhKeyObj)) {
            throw new IllegalArgumentException("Expected " + BldhKeyObj.class.getSimpleName());
        }
        BldhKeyObj dataset = (BldhKeyObj) value;
        bldhlogkeyi = dataset.bldhlogkeyi;

        // Clearing before copying makes each collection an exact copy of the source's, and a null
        // collection on the source leaves it empty.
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
        // Resets only the modified marks and the value; conditions and non-bindable fields stay in
        // place.
        modifiedFields.clear();
        bldhlogkeyi = 0;
    }

    @Override
    public boolean equals(final Object value) {
        if (this == value) {
            return true;
        }
        if (!(value instanceof BldhKeyObj)) {
            return false;
        }
        final BldhKeyObj other = (BldhKeyObj) value;
        // Equality rests on bldhlogkeyi alone; tracking collections play no part.
        return bldhlogkeyi == other.bldhlogkeyi;
    }

    /**
     * Mixes high bits downward; for 1048576 the first step gives 1048576 ^ 1 ^ 256 = 1048833, and
     * the return gives 1048833 ^ 8194 ^ 65552 = 1122579.
     */
    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode() {
        // Uses only bldhlogkeyi, matching what equals compares.
        return smear((bldhlogkeyi));
    }

    @Override
    public int getCMHash() {
        // Hands back the unsmeared key value.
        return bldhlogkeyi;
    }

    @Override
    public int getLongField(final int nIdx) {
        switch (nIdx) {
            case BLDH_BLDHLOGKEYI_IDX:
                return bldhlogkeyi;
            default:
        }
        // Thrown for every index except 0, which returns earlier.
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }

    @Override
    public void setLongField(final int nIdx,
                             final int value) {
        switch (nIdx) {
            case BLDH_BLDHLOGKEYI_IDX:
                this.bldhlogkeyi = value;
                // Marked only on a matching index; an unknown index throws without touching
                // modifiedFields.
                modifiedFields.add(nIdx);
                return;
            default:
        }
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }

    @Override
    public int getNumericField(final int nIdx) {
        switch (nIdx) {
            case BLDH_BLDHLOGKEYI_IDX:
                return bldhlogkeyi;
            default:
        }
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }

    @Override
    public int[] getKeyList() {
        return KEYLIST;
    }

    public void setBldhlogkeyi(final int value) {
        bldhlogkeyi = value;
        modifiedFields.add(BLDH_BLDHLOGKEYI_IDX);
    }

    public int getBldhlogkeyi() {
        return bldhlogkeyi;
    }

    public void setBldhlogkeyi(final int value,
                               final ConditionEnum condition) {
        setBldhlogkeyi(value);
        // Runs the plain setter first, so the field is marked as modified before its condition is
        // stored.
        fieldConditions.put(BLDH_BLDHLOGKEYI_IDX,
                            condition);
    }

    public static BldhKeyObj toBldhKeyObj(String bldhlogkeyi) {
        // Integer.parseInt throws NumberFormatException for null, empty or non-numeric input; "7"
        // gives a key of 7 marked as modified.
        return new BldhKeyObj(Integer.parseInt(bldhlogkeyi));
    }
}
