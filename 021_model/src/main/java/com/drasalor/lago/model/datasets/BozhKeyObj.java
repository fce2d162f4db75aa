/*
 * Key object for table bozh that carries only the integer key field bozhlogkeyi and reuses the
 * same field description and table name as BozhData. Setters and constructors record index 0 in
 * the inherited modifiedFields set, and the condition overloads also store a ConditionEnum in
 * fieldConditions. createReferencedDataSet yields an empty BozhData for the row this key points
 * to, and toBozhKeyObj builds a key from its decimal text form. Equality and both hash methods
 * depend on the key value alone.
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

@SuppressWarnings({"java:S1192", "java:S101"})
public final class BozhKeyObj extends DataSetKey implements Cloneable, CMHashable {
    private static final long serialVersionUID = 1L;
    public static final int BOZH_BOZHLOGKEYI_IDX = 0;

    public static final FieldInfo[] FIELDINFO = new FieldInfo[]{
            new FieldInfo(0, 1, 2, "bozhlogkeyi", 0, LagoDbVersionEnum.LAGO_5_22_0.value)
    };

    public static final TableInfo TABLEINFO = new TableInfo("bozh", FIELDINFO, 0);
    // Index 0 is the sole key column, matching the key list BozhData uses.
    private static final int[] KEYLIST = new int[]{BOZH_BOZHLOGKEYI_IDX};

    private int bozhlogkeyi;


    /** Constructor, initializes class-variables
     *
     */
    public BozhKeyObj() {
        clear();
    }


    /** Constructor, initializes bozhlogkeyi
     *
     * @param bozhlogkeyi = new value for bozhlogkeyi
     */
    public BozhKeyObj(int bozhlogkeyi) {
        // clear runs first so the tracking set starts empty; then only index 0 is marked, so a key
        // built from an int always counts as modified.
        clear();
        this.bozhlogkeyi = bozhlogkeyi;
        modifiedFields.add(BOZH_BOZHLOGKEYI_IDX);
    }


    /**
     *
     * @param dataset Dataset to copy
     */
    public BozhKeyObj(BozhKeyObj dataset) {
        // No clear is needed: assign overwrites the key and replaces all three tracking
        // collections with the source's.
        assign(dataset);
    }


    @Override
    public BozhKeyObj clone() {
        return new BozhKeyObj(this);
    }

    @Override
    public BozhData createReferencedDataSet() {
        return new BozhData();
    }

    @Override
    public int numFields() {
        // Always 1, so index-based lookups with any index other than 0 fail on the one-entry
        // array.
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
    public BozhKeyObj createDataSet() {
        return new BozhKeyObj();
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
        // Returns a new empty array on each call, where BozhData returns the shared BozhDataRef
        // array.
        return new TableRefInfo[0];
    }


    @Override
    public void assign(AbstractDataSet value) {
        // A null source is rejected before the type check; a non-BozhKeyObj argument ends in
        // IllegalArgumentException.
        SafeGuard.notNull(value, "DataSet to assign missing");
        if (value instanceof BozhKeyObj dataset) {

            this.bozhlogkeyi = dataset.bozhlogkeyi;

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
            throw new IllegalArgumentException("Expected BozhKeyObj");
        }
    }


    @Override
    public void clear() {
        // Resets only the key and modifiedFields; fieldConditions and notBindableFields keep their
        // entries.
        this.modifiedFields.clear();
        this.bozhlogkeyi = 0;
    }


    @Override
    public boolean equals(Object value) {
        if(this == value) return true;
        if(value instanceof BozhKeyObj other) {
			return this.bozhlogkeyi == other.bozhlogkeyi;
        }
        return false;
    }


    /** Some cryptic logic to avoid hashcollision etc.
     *
     * @param hashCode Hashcode to smear
     * @return improved hashcode
     */
    private final int smear(int hashCode) {
        // XORs in right-shifted copies so high bits reach the low bits; for 1048576 (bit 20) the
        // result is 1122579, and 0 stays 0.
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }


    @Override
    public int hashCode() {
        // Equal keys give equal smeared hashes, consistent with equals, which compares only the
        // key.
        return this.smear(this.bozhlogkeyi);
    }


    @Override
    public int getCMHash() {
        // Unlike hashCode, gives the raw key value, e.g. key 42 yields 42.
        return this.bozhlogkeyi;
    }

    @Override
    public int getLongField(int nIdx) {
        return switch (nIdx) {
            case 0 -> this.bozhlogkeyi;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
    }


    @Override
    public void setLongField(int nIdx, int value) {
        switch(nIdx) {
            case 0 -> {
                this.bozhlogkeyi = value;
                // Marks the field only after the index matched, so a bad index throws without
                // touching the tracking set.
                this.modifiedFields.add(nIdx);
            }
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }


    @Override
    public int getNumericField(int nIdx) {
        return switch (nIdx) {
            case 0 -> this.bozhlogkeyi;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
    }


    @Override
    public int[] getKeyList() {
        return KEYLIST;
    }


    public void setBozhlogkeyi(int value) {
        this.bozhlogkeyi = value;
        this.modifiedFields.add(BOZH_BOZHLOGKEYI_IDX);
    }

	public int getBozhlogkeyi() {
		return bozhlogkeyi;
    }

    public void setBozhlogkeyi(int value, ConditionEnum condition) {
        setBozhlogkeyi(value);
        // The plain setter runs first, so a conditioned value is also recorded as modified.
        fieldConditions.put(BOZH_BOZHLOGKEYI_IDX, condition);
    }

    public static BozhKeyObj toBozhKeyObj(String bozhlogkeyi) {
        // Integer.parseInt throws NumberFormatException for null, empty or non-numeric text; "42"
        // gives a key of 42 marked as modified.
        return new BozhKeyObj(Integer.parseInt(bozhlogkeyi));
    }

}
