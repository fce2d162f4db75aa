/*
 * Holds only the four key fields of an mlk row, with its own FIELDINFO, TABLEINFO and KEYLIST
 * matching the first four MlkData entries. As in MlkData, setters store a value, add its index to
 * modifiedFields and can record a ConditionEnum, and assign copies values plus all three
 * bookkeeping collections. Unlike MlkData, no setter here checks writeability. equals and hashCode
 * cover the four fields with the same hash formula as MlkData, and toMlkKeyObj builds a key from
 * text.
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

public final class MlkKeyObj extends DataSetKey implements Cloneable, CMHashable {
    private static final long serialVersionUID = 1L;
    public static final int MLK_MLKPROKEYI_IDX = 0;
    public static final int MLK_MLKKAVKEYI_IDX = 1;
    public static final int MLK_MLKBLDKEYI_IDX = 2;
    public static final int MLK_MLKTYPS_IDX = 3;
    /**
     * Same layout as the first four MlkData.FIELDINFO entries, so the index constants here and in
     * MlkData name the same columns.
     */
    public static final FieldInfo[] FIELDINFO = new FieldInfo[] { new FieldInfo(0, 9, 2, "mlkprokeyi", 0, 0), new FieldInfo(1, 9, 2, "mlkkavkeyi", 0, 0), new FieldInfo(2, 9, 2, "mlkbldkeyi", 0, 0), new FieldInfo(3, 1, 1, "mlktyps", 0, 0) };
    public static final TableInfo TABLEINFO = new TableInfo("mlk", FIELDINFO, 0);
    private static final int[] KEYLIST = new int[] { MlkKeyObj.MLK_MLKPROKEYI_IDX, MlkKeyObj.MLK_MLKKAVKEYI_IDX, MlkKeyObj.MLK_MLKBLDKEYI_IDX, MlkKeyObj.MLK_MLKTYPS_IDX };
    private int mlkprokeyi;
    private int mlkkavkeyi;
    private int mlkbldkeyi;
    private short mlktyps;

    /**
     * Starts with all four fields zero and nothing marked modified.
     */
    public MlkKeyObj() {
        this.clear();
    }

    /**
     * Marks all four fields modified, so every key part counts as set.
     */
    public MlkKeyObj(final int mlkprokeyi, final int mlkkavkeyi, final int mlkbldkeyi, final short mlktyps) {
        this.clear();
        this.mlkprokeyi = mlkprokeyi;
        this.mlkkavkeyi = mlkkavkeyi;
        this.mlkbldkeyi = mlkbldkeyi;
        this.mlktyps = mlktyps;
        this.modifiedFields.add(MlkKeyObj.MLK_MLKPROKEYI_IDX);
        this.modifiedFields.add(MlkKeyObj.MLK_MLKKAVKEYI_IDX);
        this.modifiedFields.add(MlkKeyObj.MLK_MLKBLDKEYI_IDX);
        this.modifiedFields.add(MlkKeyObj.MLK_MLKTYPS_IDX);
    }

    /**
     * Relies on assign to overwrite every field and collection; a null or non-MlkKeyObj source is
     * rejected there.
     */
    public MlkKeyObj(final MlkKeyObj dataset) {
        this.assign(dataset);
    }

    @Override
    public MlkKeyObj clone() {
        return new MlkKeyObj(this);
    }

    /**
     * Returns an empty, all-zero MlkData; this key's values are not copied into it.
     */
    @Override
    public MlkData createReferencedDataSet() {
        return new MlkData();
    }

    public int numFields() {
        return MlkKeyObj.FIELDINFO.length;
    }

    public int getFieldType(final int nIdx) {
        return MlkKeyObj.FIELDINFO[nIdx].getType();
    }

    public String getFieldName(final int nIdx) {
        return MlkKeyObj.FIELDINFO[nIdx].getField();
    }

    public int getFieldFlags(final int nIdx) {
        return MlkKeyObj.FIELDINFO[nIdx].getFlags();
    }

    public int getFieldLen(final int nIdx) {
        return MlkKeyObj.FIELDINFO[nIdx].getLength();
    }

    @Override
    public MlkKeyObj createDataSet() {
        return new MlkKeyObj();
    }

    public String getTabName() {
        return MlkKeyObj.TABLEINFO.getTable();
    }

    public FieldInfo[] getFieldInfoArr() {
        return MlkKeyObj.FIELDINFO;
    }

    public TableInfo getTableInfo() {
        return MlkKeyObj.TABLEINFO;
    }

    /**
     * The key type declares no relations and returns a new empty array on each call.
     */
    public TableRefInfo[] getTableRefInfo() {
        return new TableRefInfo[0];
    }

    /**
     * Accepts only another MlkKeyObj. Each collection is emptied before copying, so the copy
     * mirrors the source, and a null source collection leaves the target's empty.
     */
    public void assign(final AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        if (value instanceof MlkKeyObj) {
            final MlkKeyObj dataset = (MlkKeyObj)value;
            this.mlkprokeyi = dataset.mlkprokeyi;
            this.mlkkavkeyi = dataset.mlkkavkeyi;
            this.mlkbldkeyi = dataset.mlkbldkeyi;
            this.mlktyps = dataset.mlktyps;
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
        }
        else {
            throw new IllegalArgumentException("Expected MlkKeyObj");
        }
    }

    /**
     * Resets values and modified flags only; fieldConditions and notBindableFields keep their
     * entries.
     */
    @Override
    public void clear() {
        this.modifiedFields.clear();
        this.mlkprokeyi = 0;
        this.mlkkavkeyi = 0;
        this.mlkbldkeyi = 0;
        this.mlktyps = 0;
    }

    /**
     * Compares the four key values only; modified flags and conditions play no part.
     */
    @Override
    public boolean equals(final Object value) {
        if (this == value) {
            return true;
        }
        if (value instanceof MlkKeyObj) {
            final MlkKeyObj other = (MlkKeyObj)value;
            return this.mlkprokeyi == other.mlkprokeyi && this.mlkkavkeyi == other.mlkkavkeyi && this.mlkbldkeyi == other.mlkbldkeyi && this.mlktyps == other.mlktyps;
        }
        return false;
    }

    /**
     * Same bit-spreading step as MlkData.smear, so the two types yield equal hashes for equal
     * keys.
     */
    private final int smear(final int hashCode) {
        final int h = hashCode ^ hashCode >>> 20 ^ hashCode >>> 12;
        return h ^ h >>> 7 ^ h >>> 4;
    }

    /**
     * Keys 1, 2, 3, 4 pack to 0x04030201 before smearing, as in MlkData.hashCode. Values above 255
     * overlap the next field's bits.
     */
    @Override
    public int hashCode() {
        return this.smear(this.mlkprokeyi ^ this.mlkkavkeyi << 8 ^ this.mlkbldkeyi << 16 ^ this.mlktyps << 24);
    }

    /**
     * Returns mlktyps widened to int, matching MlkData.getCMHash for the same key.
     */
    public int getCMHash() {
        return this.mlktyps;
    }

    /**
     * Only index 3 is a short here; every other index throws IllegalArgumentException.
     */
    public short getShortField(final int nIdx) {
        switch (nIdx) {
            case MlkKeyObj.MLK_MLKTYPS_IDX: {
                return this.mlktyps;
            }
            default: {
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
            }
        }
    }

    /**
     * There is no writeability check. Only index 3 reaches the modified mark, because any other
     * index throws first.
     */
    public void setShortField(final int nIdx, final short value) {
        switch (nIdx) {
            case MlkKeyObj.MLK_MLKTYPS_IDX: {
                this.mlktyps = value;
                this.modifiedFields.add(nIdx);
                return;
            }
            default: {
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
            }
        }
    }

    /**
     * Serves indices 0 to 2; index 3 is a short and throws here.
     */
    public int getLongField(final int nIdx) {
        switch (nIdx) {
            case MlkKeyObj.MLK_MLKPROKEYI_IDX: {
                return this.mlkprokeyi;
            }
            case MlkKeyObj.MLK_MLKKAVKEYI_IDX: {
                return this.mlkkavkeyi;
            }
            case MlkKeyObj.MLK_MLKBLDKEYI_IDX: {
                return this.mlkbldkeyi;
            }
            default: {
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
            }
        }
    }

    /**
     * An unknown index throws before modifiedFields is touched, so a failed call leaves no mark.
     */
    public void setLongField(final int nIdx, final int value) {
        switch (nIdx) {
            case MlkKeyObj.MLK_MLKPROKEYI_IDX: {
                this.mlkprokeyi = value;
                break;
            }
            case MlkKeyObj.MLK_MLKKAVKEYI_IDX: {
                this.mlkkavkeyi = value;
                break;
            }
            case MlkKeyObj.MLK_MLKBLDKEYI_IDX: {
                this.mlkbldkeyi = value;
                break;
            }
            default: {
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
            }
        }
        this.modifiedFields.add(nIdx);
    }

    /**
     * Accepts all four indices and widens mlktyps to int.
     */
    @Override
    public int getNumericField(final int nIdx) {
        switch (nIdx) {
            case MlkKeyObj.MLK_MLKPROKEYI_IDX: {
                return this.mlkprokeyi;
            }
            case MlkKeyObj.MLK_MLKKAVKEYI_IDX: {
                return this.mlkkavkeyi;
            }
            case MlkKeyObj.MLK_MLKBLDKEYI_IDX: {
                return this.mlkbldkeyi;
            }
            case MlkKeyObj.MLK_MLKTYPS_IDX: {
                return this.mlktyps;
            }
            default: {
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
            }
        }
    }

    /**
     * Returns the same static array on every call.
     */
    public int[] getKeyList() {
        return MlkKeyObj.KEYLIST;
    }

    /**
     * Plain key setters store the value and mark the index without any writeability check, and
     * leave any earlier condition in place.
     */
    public void setMlkprokeyi(final int value) {
        this.mlkprokeyi = value;
        this.modifiedFields.add(MlkKeyObj.MLK_MLKPROKEYI_IDX);
    }

    public int getMlkprokeyi() {
        return this.mlkprokeyi;
    }

    /**
     * Stores the condition after the value, and replaces any condition already held for this
     * index.
     */
    public void setMlkprokeyi(final int value, final ConditionEnum condition) {
        this.setMlkprokeyi(value);
        this.fieldConditions.put(MlkKeyObj.MLK_MLKPROKEYI_IDX, condition);
    }

    public void setMlkkavkeyi(final int value) {
        this.mlkkavkeyi = value;
        this.modifiedFields.add(MlkKeyObj.MLK_MLKKAVKEYI_IDX);
    }

    public int getMlkkavkeyi() {
        return this.mlkkavkeyi;
    }

    public void setMlkkavkeyi(final int value, final ConditionEnum condition) {
        this.setMlkkavkeyi(value);
        this.fieldConditions.put(MlkKeyObj.MLK_MLKKAVKEYI_IDX, condition);
    }

    public void setMlkbldkeyi(final int value) {
        this.mlkbldkeyi = value;
        this.modifiedFields.add(MlkKeyObj.MLK_MLKBLDKEYI_IDX);
    }

    public int getMlkbldkeyi() {
        return this.mlkbldkeyi;
    }

    public void setMlkbldkeyi(final int value, final ConditionEnum condition) {
        this.setMlkbldkeyi(value);
        this.fieldConditions.put(MlkKeyObj.MLK_MLKBLDKEYI_IDX, condition);
    }

    public void setMlktyps(final short value) {
        this.mlktyps = value;
        this.modifiedFields.add(MlkKeyObj.MLK_MLKTYPS_IDX);
    }

    public short getMlktyps() {
        return this.mlktyps;
    }

    public void setMlktyps(final short value, final ConditionEnum condition) {
        this.setMlktyps(value);
        this.fieldConditions.put(MlkKeyObj.MLK_MLKTYPS_IDX, condition);
    }

    /**
     * Parses each argument as decimal; a null or non-numeric string throws NumberFormatException.
     * mlktyps must fit a short, so "40000" fails while "-5" gives -5. The result has all four
     * fields marked modified.
     */
    public static MlkKeyObj toMlkKeyObj(final String mlkprokeyi, final String mlkkavkeyi, final String mlkbldkeyi, final String mlktyps) {
        return new MlkKeyObj(Integer.parseInt(mlkprokeyi), Integer.parseInt(mlkkavkeyi), Integer.parseInt(mlkbldkeyi), Short.parseShort(mlktyps));
    }
}
