/*
 * Holds only the three int key fields of an akz row, described by its own three-entry FIELDINFO
 * under the same table name. Setters and setLongField record touched indexes in the inherited
 * modifiedFields, condition overloads add a ConditionEnum per index to fieldConditions, and
 * assign, the copy constructor and clone carry values and those collections across.
 * createReferencedDataSet yields the matching AkzData type, and toAkzKeyObj builds a key from
 * three numeric strings.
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

public final class AkzKeyObj extends DataSetKey implements Cloneable, CMHashable {
    private static final long serialVersionUID = 1L;

    public static final int AKZ_AKZARTKEYI_IDX = 0;
    public static final int AKZ_AKZKAVKEYI_IDX = 1;
    public static final int AKZ_AKZKOMKEYI_IDX = 2;

    /**
     * Same first three entries as AkzData.FIELDINFO, so a key index means the same field in both;
     * with no date entry, valid indexes are 0 to 2.
     */
    public static final FieldInfo[] FIELDINFO = {
        new FieldInfo(0, 9, 2, "akzartkeyi", 0, 0),
        new FieldInfo(1, 9, 2, "akzkavkeyi", 0, 0),
        new FieldInfo(2, 9, 2, "akzkomkeyi", 0, 0)
    };

    public static final TableInfo TABLEINFO = new TableInfo("akz", FIELDINFO, LagoDbVersionEnum.LAGO_5_14_0.value);

    private static final int[] KEYLIST = {0, 1, 2};

    private int akzartkeyi;
    private int akzkavkeyi;
    private int akzkomkeyi;

    public AkzKeyObj() {
        clear();
    }

    /**
     * All three fields are marked modified, so keys from this constructor, including those from
     * AkzData.createKeyObj and toAkzKeyObj, report every key field as set.
     */
    public AkzKeyObj(int akzartkeyi, int akzkavkeyi, int akzkomkeyi) {
        clear();
        this.akzartkeyi = akzartkeyi;
        this.akzkavkeyi = akzkavkeyi;
        this.akzkomkeyi = akzkomkeyi;
        this.modifiedFields.add(0);
        this.modifiedFields.add(1);
        this.modifiedFields.add(2);
    }

    public AkzKeyObj(AkzKeyObj dataset) {
        assign(dataset);
    }

    @Override
    public AkzKeyObj clone() {
        return new AkzKeyObj(this);
    }

    /**
     * Returns a blank AkzData; the key values held here are not copied into it.
     */
    @Override
    public AkzData createReferencedDataSet() {
        return new AkzData();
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
    public AkzKeyObj createDataSet() {
        return new AkzKeyObj();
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
        // No references are declared for the key object, and each call returns a new empty array.
        return new TableRefInfo[0];
    }

    /**
     * Only an AkzKeyObj is accepted; an AkzData, for example, is rejected with
     * IllegalArgumentException. Values and the three inherited collections are replaced, not
     * merged.
     */
    public void assign(AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");

        if (value instanceof AkzKeyObj) {
            AkzKeyObj dataset = (AkzKeyObj) value;

            this.akzartkeyi = dataset.akzartkeyi;
            this.akzkavkeyi = dataset.akzkavkeyi;
            this.akzkomkeyi = dataset.akzkomkeyi;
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
            return;
        }
        throw new IllegalArgumentException("Expected AkzKeyObj");
    }

    @Override
    public void clear() {
        // Besides the values, only modifiedFields is emptied; fieldConditions and
        // notBindableFields are left as they are.
        this.modifiedFields.clear();
        this.akzartkeyi = 0;
        this.akzkavkeyi = 0;
        this.akzkomkeyi = 0;
    }

    @Override
    public boolean equals(Object value) {
        if (this == value) {
            return true;
        }

        if (value instanceof AkzKeyObj) {
            AkzKeyObj other = (AkzKeyObj) value;

            return akzartkeyi == other.akzartkeyi
                    && akzkavkeyi == other.akzkavkeyi
                    && akzkomkeyi == other.akzkomkeyi;
        }
        return false;
    }

    // Spreads the higher bits downwards for a better hash distribution
    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode() {
        // Same packing and smear as AkzData.hashCode, so equal key values give equal hashes in
        // both classes; keys 1, 1, 1 give the pre-smear value 2098177.
        final int hashCode = akzartkeyi ^ (akzkavkeyi << 10) ^ (akzkomkeyi << 21);
        return smear(hashCode);
    }

    public int getCMHash() {
        // Depends on akzartkeyi alone, like AkzData.getCMHash.
        final int hashCode = akzartkeyi;
        return hashCode;
    }

    public int getLongField(int nIdx) {
        // Indexes 0 to 2 only; anything else throws IllegalArgumentException with
        // DATASET_TYPE_MISMATCH.
        switch (nIdx) {
            case 0:
                return this.akzartkeyi;
            case 1:
                return this.akzkavkeyi;
            case 2:
                return this.akzkomkeyi;
        }
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }

    public void setLongField(int nIdx, int value) {
        // Stores without a writeability check; the index is marked modified only after a valid
        // case stores the value.
        switch (nIdx) {
            case 0:
                this.akzartkeyi = value;
                break;
            case 1:
                this.akzkavkeyi = value;
                break;
            case 2:
                this.akzkomkeyi = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        this.modifiedFields.add(nIdx);
    }

    /**
     * Gives the same result as getLongField for every index.
     */
    @Override
    public int getNumericField(int nIdx) {
        switch (nIdx) {
            case 0:
                return this.akzartkeyi;
            case 1:
                return this.akzkavkeyi;
            case 2:
                return this.akzkomkeyi;
        }
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }

    public int[] getKeyList() {
        // Shared static array, not a copy.
        return KEYLIST;
    }

    /**
     * Each plain key setter stores the value and marks its index as modified, with no writeability
     * check.
     */
    public void setAkzartkeyi(int akzartkeyi) {
        this.akzartkeyi = akzartkeyi;
        this.modifiedFields.add(AKZ_AKZARTKEYI_IDX);
    }

    public int getAkzartkeyi() {
        return this.akzartkeyi;
    }

    /**
     * The plain setter runs first, then the condition is stored under this field's index.
     */
    public void setAkzartkeyi(int value, ConditionEnum condition) {
        this.setAkzartkeyi(value);
        this.fieldConditions.put(AKZ_AKZARTKEYI_IDX, condition);
    }

    public void setAkzkavkeyi(int akzkavkeyi) {
        this.akzkavkeyi = akzkavkeyi;
        this.modifiedFields.add(AKZ_AKZKAVKEYI_IDX);
    }

    public int getAkzkavkeyi() {
        return this.akzkavkeyi;
    }

    public void setAkzkavkeyi(int value, ConditionEnum condition) {
        this.setAkzkavkeyi(value);
        this.fieldConditions.put(AKZ_AKZKAVKEYI_IDX, condition);
    }

    public void setAkzkomkeyi(int akzkomkeyi) {
        this.akzkomkeyi = akzkomkeyi;
        this.modifiedFields.add(AKZ_AKZKOMKEYI_IDX);
    }

    public int getAkzkomkeyi() {
        return this.akzkomkeyi;
    }

    public void setAkzkomkeyi(int value, ConditionEnum condition) {
        this.setAkzkomkeyi(value);
        this.fieldConditions.put(AKZ_AKZKOMKEYI_IDX, condition);
    }

    public static AkzKeyObj toAkzKeyObj(String akzartkeyi, String akzkavkeyi, String akzkomkeyi) {
        // Parses left to right with Integer.parseInt, so a null or non-numeric string throws
        // NumberFormatException and no key is built; "12", "3", "45" gives key 12, 3, 45 with all
        // three fields marked modified.
        return new AkzKeyObj(Integer.parseInt(akzartkeyi), Integer.parseInt(akzkavkeyi), Integer.parseInt(akzkomkeyi));
    }
}
