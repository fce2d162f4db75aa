/*
 * Carries only the kazh key, kazhlogkeyi, as a one-field dataset with the same index constant 0,
 * table name and key list as KazhData. KazhData.createKeyObj and the KazhData(KazhKeyObj)
 * constructor convert between the two, and toKazhKeyObj builds one from a decimal string. Setters
 * record index 0 in modifiedFields and, with a ConditionEnum, in fieldConditions. equals, hashCode
 * and getCMHash depend on the key alone, with hashCode computed as in KazhData so a key and its
 * row hash alike.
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

/**
 * This class represents a kazh key dataset object.<br>
 *
 */
public final class KazhKeyObj extends DataSetKey implements Cloneable, CMHashable {

    private static final long serialVersionUID = 1L;

    public static final int KAZH_KAZHLOGKEYI_IDX = 0;

    /**
     * The single entry matches entry 0 of KazhData.FIELDINFO argument for argument, so both
     * classes report the same metadata for the key field.
     */
    public static final FieldInfo[] FIELDINFO = { new FieldInfo(KAZH_KAZHLOGKEYI_IDX, 1, 2, "kazhlogkeyi", 0, LagoDbVersionEnum.LAGO_5_22_0.value) };

    /**
     * Uses the same table name as KazhData's TABLEINFO, so the key object reports the kazh table.
     */
    public static final TableInfo TABLEINFO = new TableInfo("kazh", FIELDINFO, 0);

    /**
     * Index 0 is the only key field, as in KazhData.
     */
    private static final int[] KEYLIST = { 0 };

    private int kazhlogkeyi;

    /**
     * Empty dataset constructor.
     */
    public KazhKeyObj() {
        clear();
    }

    /**
     * Populates this {@link KazhKeyObj} object key fields with the specified value. The modified fields collection is cleared and updated with the key field names.
     *
     * @param kazhlogkeyi
     *            The kazhlogkeyi value to use for population.
     */
    public KazhKeyObj(int kazhlogkeyi) {
        clear();
        this.kazhlogkeyi = kazhlogkeyi;
        // Marks only index 0 modified, matching the modified set that KazhData(int) and
        // KazhData(KazhKeyObj) produce for the same key.
        modifiedFields.add(KazhKeyObj.KAZH_KAZHLOGKEYI_IDX);
    }

    /**
     * Convenience assign constructor. Assumes that the dataset assigned is of type {@link KazhKeyObj}.
     *
     * @param dataset
     *            The dataset to assign.
     */
    public KazhKeyObj(KazhKeyObj dataset) {
        // assign overwrites the key and replaces all three tracking collections, so no clear() is
        // needed first.
        assign(dataset);
    }

    @Override
    public KazhKeyObj clone() {
        return new KazhKeyObj(this);
    }

    @Override
    public KazhData createReferencedDataSet() {
        // Returns an empty KazhData with key 0, not one filled with this key; new KazhData(this)
        // carries the key over.
        return new KazhData();
    }

    @Override
    public int numFields() {
        return FIELDINFO.length;
    }

    @Override
    public int getFieldType(int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    @Override
    public String getFieldName(int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    @Override
    public int getFieldFlags(int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    @Override
    public int getFieldLen(int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    @Override
    public KazhKeyObj createDataSet() {
        return new KazhKeyObj();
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
        // Returns a new empty array on each call; the relationship to KazData is held in
        // KazhDataRef and reported by KazhData.
        return new TableRefInfo[] {};
    }

    @Override
    public void assign(AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        // Only another KazhKeyObj is accepted; any other type ends in the IllegalArgumentException
        // below with this object unchanged.
        if (value instanceof KazhKeyObj) {
            KazhKeyObj dataset = (KazhKeyObj) value;
            this.kazhlogkeyi = dataset.kazhlogkeyi;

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
            throw new IllegalArgumentException("Expected KazhKeyObj");
        }
    }

    @Override
    public void clear() {
        // Resets only the key and modifiedFields; fieldConditions and notBindableFields keep their
        // entries.
        modifiedFields.clear();
        this.kazhlogkeyi = 0;
    }

    @Override
    public boolean equals(Object value) {
        if (this == value) {
            return true;
        }

        if (value instanceof KazhKeyObj) {
            KazhKeyObj other = (KazhKeyObj) value;
            boolean _result = true;

            // Equality uses only the key; conditions and modified fields are ignored. A KazhData
            // never equals a KazhKeyObj, even with the same key, because it fails the instanceof
            // test.
            _result = _result && this.kazhlogkeyi == other.kazhlogkeyi;

            return _result;
        }

        return false;
    }

    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode() {
        // Same mixing as KazhData.hashCode, so key 4096 gives 4385 in both classes.
        return smear(this.kazhlogkeyi);
    }

    /******************************************************************************************************************************************************************************
     * Hash Code conversion
     *****************************************************************************************************************************************************************************/
    @Override
    public int getCMHash() {
        return kazhlogkeyi;
    }

    /******************************************************************************************************************************************************************************
     * Methods for hidden datafield access
     *****************************************************************************************************************************************************************************/
    @Override
    public int getLongField(int nIdx) {
        switch (nIdx) {
            case KAZH_KAZHLOGKEYI_IDX:
                return kazhlogkeyi;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setLongField(int nIdx, int value) {
        // An index other than 0 throws before modifiedFields is touched.
        switch (nIdx) {
            case KAZH_KAZHLOGKEYI_IDX:
                this.kazhlogkeyi = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    @Override
    public int getNumericField(int nIdx) {
        // Only index 0 exists here, so this returns the same value as getLongField and throws for
        // every other index.
        switch (nIdx) {
            case KAZH_KAZHLOGKEYI_IDX:
                return kazhlogkeyi;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /******************************************************************************************************************************************************************************
     * Methods for key specific operations
     *****************************************************************************************************************************************************************************/
    @Override
    public int[] getKeyList() {
        return KEYLIST;
    }

    /******************************************************************************************************************************************************************************
     * Getter and Setter Methods
     *****************************************************************************************************************************************************************************/
    /**
     * Setter methode for datafield kazhlogkeyi
     *
     * @param value
     *            to be set
     */
    public void setKazhlogkeyi(int value) {
        // Marks index 0 modified on every call, even when the value is unchanged.
        this.kazhlogkeyi = value;
        modifiedFields.add(KazhKeyObj.KAZH_KAZHLOGKEYI_IDX);
    }

    /**
     * Getter Methode for Field kazhlogkeyi
     *
     * @return kazhlogkeyi
     */
    public int getKazhlogkeyi() {
        return kazhlogkeyi;
    }

    public void setKazhlogkeyi(int value, ConditionEnum condition) {
        // Sets and marks the key, then stores the condition under index 0, replacing any earlier
        // condition.
        setKazhlogkeyi(value);
        fieldConditions.put(KAZH_KAZHLOGKEYI_IDX, condition);
    }

    /**
     * Creates a Kazh key object from a string holding the kazhlogkeyi value.
     * @param kazhlogkeyi
     *            the kazhlogkeyi value as a decimal string
     * @return a new Kazh key object.
     */
    public static KazhKeyObj toKazhKeyObj(String kazhlogkeyi) {
        // Integer.parseInt accepts an optional sign followed by decimal digits: "42" gives key 42
        // and "-7" gives -7, while "", " 42", "4.0", null or a value beyond the int range such as
        // "2147483648" throw NumberFormatException.
        return new KazhKeyObj(Integer.parseInt(kazhlogkeyi));
    }

}
