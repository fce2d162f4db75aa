/*
 * Holds only the two int keys of an sfl row, with the same index constants, field metadata,
 * modified-field tracking and per-field conditions as SflData. A key becomes a filled row through
 * SflData's key constructor, while createReferencedDataSet returns an empty SflData without the
 * key values. equals and hashCode use the two keys, and the hash formula matches SflData's.
 * toSflKeyObj builds a key from two decimal strings.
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
 *   * Tabella: sfl<br>
 *   *
 *   * Descrizione: Field Price List<br>
 *   *<br>
 *   * Campi:<br>
 *   * Nome Campo ; Tipo ;                Descrizione<br>
 *   *<br>
 * ------------+----+------------------------------------------------------------------------------<br>
 * sflstokeyi  | i1 | ID Stock<br>
 * sflptykeyi  | i1 | ID Price List<br>
 *
 * @tablekeys: sflstokeyi,sflptykeyi<br>
 */
public final class SflKeyObj extends DataSetKey implements Cloneable, CMHashable {

    private static final long serialVersionUID = 1L;
    public static final int SFL_SFLSTOKEYI_IDX = 0;
    public static final int SFL_SFLPTYKEYI_IDX = 1;
    /**
     * Mirrors the first two FIELDINFO entries of SflData with the same indices, so a key index
     * names the same field in the full row.
     */
    public static final FieldInfo[] FIELDINFO = new FieldInfo[]{
            new FieldInfo(SFL_SFLSTOKEYI_IDX, 1, 2, "sflstokeyi", 0, 0),
            new FieldInfo(SFL_SFLPTYKEYI_IDX, 1, 2, "sflptykeyi", 0, 0)
    };
    public static final TableInfo TABLEINFO = new TableInfo("sfl", FIELDINFO, LagoDbVersionEnum.LAGO_6_9_4.value);
    private static final int[] KEYLIST = new int[]{
            SFL_SFLSTOKEYI_IDX,
            SFL_SFLPTYKEYI_IDX
    };

    private int sflstokeyi;
    private int sflptykeyi;

    public SflKeyObj() {
        super();
        clear();
    }

    /**
     * Marks both key indices modified, matching SflData's two-int constructor.
     */
    public SflKeyObj(final int sflstokeyi, final int sflptykeyi) {
        clear();
        this.sflstokeyi = sflstokeyi;
        this.sflptykeyi = sflptykeyi;
        modifiedFields.add(SFL_SFLSTOKEYI_IDX);
        modifiedFields.add(SFL_SFLPTYKEYI_IDX);
    }

    /**
     * assign copies both values and the three tracking collections from the source key.
     */
    public SflKeyObj(final SflKeyObj dataset) {
        super();
        assign(dataset);
    }

    @Override
    public SflKeyObj clone() {
        return new SflKeyObj(this);
    }

    /**
     * Returns a row in its cleared state; to get a row with this key's values, use new
     * SflData(key).
     */
    @Override
    public SflData createReferencedDataSet() {
        return new SflData();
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
    public SflKeyObj createDataSet() {
        return new SflKeyObj();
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

    /**
     * Returns a new empty array on each call: the key declares no table references, unlike
     * SflData.
     */
    public TableRefInfo[] getTableRefInfo() {
        return new TableRefInfo[]{};
    }

    /**
     * Only another SflKeyObj is accepted; an SflData, even with the same keys, throws
     * IllegalArgumentException.
     */
    public void assign(final AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        if (value instanceof SflKeyObj) {
            final var dataset = (SflKeyObj) value;
            this.sflstokeyi = dataset.sflstokeyi;
            this.sflptykeyi = dataset.sflptykeyi;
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
            return;
        }
        throw new IllegalArgumentException("Expected SflKeyObj");
    }

    /**
     * Clears modified fields and zeroes both keys; conditions and not-bindable fields are kept.
     */
    @Override
    public void clear() {
        modifiedFields.clear();
        this.sflstokeyi = 0;
        this.sflptykeyi = 0;
    }

    /**
     * Compares only the keys; an SflData with the same keys is never equal because of the type
     * check.
     */
    @Override
    public boolean equals(final Object value) {
        if (this == value) {
            return true;
        }
        if (value instanceof SflKeyObj) {
            final var other = (SflKeyObj) value;
            return
                    this.sflstokeyi == other.sflstokeyi &&
                    this.sflptykeyi == other.sflptykeyi;
        }
        return false;
    }

    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    /**
     * Same packing and smear as SflData.hashCode, so a key and a row with equal keys hash alike;
     * (1,1) gives 70160.
     */
    @Override
    public int hashCode() {
        return smear(this.sflstokeyi ^ (this.sflptykeyi << 16));
    }

    /**
     * Stock key only, the same value SflData.getCMHash gives for a row with this stock key.
     */
    public int getCMHash() {
        return sflstokeyi;
    }

    public int getLongField(final int nIdx) {
        switch (nIdx) {
            case SFL_SFLSTOKEYI_IDX:
                return sflstokeyi;
            case SFL_SFLPTYKEYI_IDX:
                return sflptykeyi;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * The modified mark follows only a valid index; any other index throws before reaching it.
     */
    public void setLongField(final int nIdx, final int value) {
        switch (nIdx) {
            case SFL_SFLSTOKEYI_IDX:
                this.sflstokeyi = value;
                break;
            case SFL_SFLPTYKEYI_IDX:
                this.sflptykeyi = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    @Override
    public int getNumericField(final int nIdx) {
        switch (nIdx) {
            case SFL_SFLSTOKEYI_IDX:
                return sflstokeyi;
            case SFL_SFLPTYKEYI_IDX:
                return sflptykeyi;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    public int[] getKeyList() {
        return KEYLIST;
    }
    public void setSflstokeyi(final int value) {
        this.sflstokeyi = value;
        modifiedFields.add(SFL_SFLSTOKEYI_IDX);
    }
    public int getSflstokeyi() {
        return sflstokeyi;
    }
    /**
     * Applies the plain setter, then records the condition under this field's index.
     */
    public void setSflstokeyi(final int value, final ConditionEnum condition) {
        setSflstokeyi(value);
        this.fieldConditions.put(SFL_SFLSTOKEYI_IDX,condition);
    }
    public void setSflptykeyi(final int value) {
        this.sflptykeyi = value;
        modifiedFields.add(SFL_SFLPTYKEYI_IDX);
    }
    public int getSflptykeyi() {
        return sflptykeyi;
    }
    public void setSflptykeyi(final int value, final ConditionEnum condition) {
        setSflptykeyi(value);
        this.fieldConditions.put(SFL_SFLPTYKEYI_IDX,condition);
    }

    /**
     * Parses both strings with Integer.parseInt, so "12" and "3" give key (12, 3). A null, blank
     * or non-numeric string throws NumberFormatException before any key is built.
     */
    public static SflKeyObj toSflKeyObj(String sflstokeyi, String sflptykeyi) {
        return new SflKeyObj(Integer.parseInt(sflstokeyi), Integer.parseInt(sflptykeyi));
    }
}
