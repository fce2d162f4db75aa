/*
 * Holds one row of the sfl table as five typed fields: two int keys, two strings and a date. It
 * records which fields were set in modifiedFields and can keep a ConditionEnum per field in
 * fieldConditions. Field metadata lives in the static FIELDINFO array, whose positions are the
 * SFL_*_IDX constants; the metadata accessors read that array, and the index-based get/set methods
 * switch on the same constants. Each setter stores the value and records the field index, so
 * callers can tell set fields from the defaults that clear leaves. SflKeyObj carries just the two
 * keys and converts both ways through createKeyObj and the SflKeyObj constructor, while Builder
 * edits a private copy and hands out clones.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.dataset.TableInfo;
import com.drasalor.common.tools.dataset.TableRefInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.ConditionEnum;

import java.util.Date;
import java.util.Objects;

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
 * sflfldc     | S  | Formula di valorizzazione<br>
 * sfldlad     | D  | Data inizio validità formula<br>
 * sflimpc     | S  | Importo costo<br>
 *
 * @tablekeys: sflstokeyi,sflptykeyi<br>
 */
public final class SflData extends DataSet implements Cloneable, CMHashable {

    private static final long serialVersionUID = 1L;
    /**
     * Each index constant is both a position in FIELDINFO and a case label in the typed accessors,
     * so reordering FIELDINFO without renumbering these breaks both lookups.
     */
    public static final int SFL_SFLSTOKEYI_IDX = 0;
    public static final int SFL_SFLPTYKEYI_IDX = 1;
    public static final int SFL_SFLFLDC_IDX = 2;
    public static final int SFL_SFLDLAD_IDX = 3;
    public static final int SFL_SFLIMPC_IDX = 4;
    /**
     * Array order must match the index constants, since getSflFieldName(2) reads FIELDINFO[2] and
     * expects the sflfldc entry.
     */
    public static final FieldInfo[] FIELDINFO = new FieldInfo[]{
            new FieldInfo(SFL_SFLSTOKEYI_IDX, 1, 2, "sflstokeyi", 0, 0),
            new FieldInfo(SFL_SFLPTYKEYI_IDX, 1, 2, "sflptykeyi", 0, 0),
            new FieldInfo(SFL_SFLFLDC_IDX, 2, 14, "sflfldc", 2000, 0),
            new FieldInfo(SFL_SFLDLAD_IDX, 2, 8, "sfldlad", 0, 0),
            new FieldInfo(SFL_SFLIMPC_IDX, 2, 14, "sflimpc", 100, 0)
    };
    public static final TableInfo TABLEINFO = new TableInfo("sfl", FIELDINFO, LagoDbVersionEnum.LAGO_6_9_4.value);
    /**
     * Key fields in stock-then-price-list order, the same order createKeyObj passes them to
     * SflKeyObj.
     */
    private static final int[] KEYLIST = new int[]{
            SFL_SFLSTOKEYI_IDX,
            SFL_SFLPTYKEYI_IDX
    };

    private int sflstokeyi;
    private int sflptykeyi;
    private String sflfldc;
    private Date sfldlad;
    private String sflimpc;

    public SflData() {
        super();
        clear();
    }

    /**
     * Builds a row that carries only the key of the given SflKeyObj. The clear and re-add of
     * modifiedFields leave exactly the KEYLIST indices marked as set. A null key fails with a
     * NullPointerException at the first getter call.
     */
    public SflData(final SflKeyObj key) {
        clear();
        this.sflstokeyi = key.getSflstokeyi();
        this.sflptykeyi = key.getSflptykeyi();
        modifiedFields.clear();
        for (final int field : getKeyList()) {
            modifiedFields.add(field);
        }
    }

    /**
     * Marks both key indices as modified so they count as set, while the other three fields keep
     * the defaults from clear.
     */
    public SflData(final int sflstokeyi, final int sflptykeyi) {
        clear();
        this.sflstokeyi = sflstokeyi;
        this.sflptykeyi = sflptykeyi;
        modifiedFields.add(SFL_SFLSTOKEYI_IDX);
        modifiedFields.add(SFL_SFLPTYKEYI_IDX);
    }

    /**
     * Copies values and all three tracking collections through assign; the Date object is shared
     * with the source rather than copied.
     */
    public SflData(final SflData dataset) {
        super();
        assign(dataset);
    }

    /**
     * Goes through the copy constructor, so the clone carries the same modified fields, conditions
     * and not-bindable fields as this row.
     */
    @Override
    public SflData clone() {
        return new SflData(this);
    }

    public static int numSflFields() {
        return FIELDINFO.length;
    }

    /**
     * An index outside 0 to 4 throws ArrayIndexOutOfBoundsException here and in every other lookup
     * that indexes FIELDINFO directly.
     */
    public static int getSflFieldType(int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    public static String getSflFieldName(int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    public static int getSflFieldFlags(int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    public static int getSflFieldLength(int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * Any result other than -1 from indexOf is returned as is; -1 becomes an
     * IllegalArgumentException naming the field, so callers never receive -1.
     */
    public static int findSflField(final String fieldName) {
        final int indexOf = indexOf(SflData.class, fieldName);
        if (indexOf != -1) {
            return indexOf;
        }
        throw new IllegalArgumentException("Illegal field name: " + fieldName);
    }

    public int numFields() {
        return FIELDINFO.length;
    }

    @Override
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
    public SflData createDataSet() {
        return new SflData();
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
     * The references come from SflDataRef, which ties sflstokeyi to field 0 of StoData's table.
     */
    public TableRefInfo[] getTableRefInfo() {
        return SflDataRef.TABLEREFINFO;
    }

    /**
     * Accepts only SflData; any other AbstractDataSet type falls through to the
     * IllegalArgumentException. Values are copied first. Then each tracking collection is cleared
     * and refilled, and a null source collection leaves it empty, so this row ends with exactly
     * the source's modified fields, conditions and not-bindable fields.
     */
    public void assign(final AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        if (value instanceof SflData) {
            final var dataset = (SflData) value;
            this.sflstokeyi = dataset.sflstokeyi;
            this.sflptykeyi = dataset.sflptykeyi;
            this.sflfldc = dataset.sflfldc;
            this.sfldlad = dataset.sfldlad;
            this.sflimpc = dataset.sflimpc;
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
        throw new IllegalArgumentException("Expected SflData");
    }

    /**
     * Resets the values and forgets modified fields, but leaves fieldConditions and
     * notBindableFields as they were. The date gets a new Date built from the default time, so
     * this row holds its own instance rather than the object getDefaultDate returned.
     */
    public void clear() {
        modifiedFields.clear();
        this.sflstokeyi = 0;
        this.sflptykeyi = 0;
        this.sflfldc ="";
        this.sfldlad = new java.util.Date(CMDate.getDefaultDate().getTime());
        this.sflimpc ="";
    }

    /**
     * Compares all five values but ignores modifiedFields, conditions and not-bindable fields;
     * hashCode stays consistent because it uses only the keys, which equal rows must share.
     */
    @Override
    public boolean equals(final Object value) {
        if (this == value) {
            return true;
        }
        if (value instanceof SflData) {
            final var other = (SflData) value;
            return
                    this.sflstokeyi == other.sflstokeyi &&
                    this.sflptykeyi == other.sflptykeyi &&
                    Objects.equals(this.sflfldc, other.sflfldc) &&
                    Objects.equals(this.sfldlad, other.sfldlad) &&
                    Objects.equals(this.sflimpc, other.sflimpc);
        }
        return false;
    }

    /**
     * Spreads high bits into low ones with unsigned shifts. For keys (1,1) the input is 65537, the
     * first step gives 65553, and the result is 65553 ^ 512 ^ 4097 = 70160.
     */
    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    /**
     * Packs the stock key into the low 16 bits and the price list key into the high 16 before
     * smearing. Price list bits above 16 are shifted out; equal keys still always give equal
     * hashes.
     */
    @Override
    public int hashCode() {
        return smear(this.sflstokeyi ^ (this.sflptykeyi << 16));
    }

    /**
     * Depends only on the stock key, so rows for one stock across several price lists give the
     * same value.
     */
    public int getCMHash() {
        return sflstokeyi;
    }

    /**
     * Only the two int key indices are accepted; any other index, including the valid string and
     * date indices, throws with DATASET_TYPE_MISMATCH.
     */
    @Override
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
     * The writability check runs before the switch, and the modified mark is reached only after a
     * valid index, so a bad index records nothing.
     */
    @Override
    public void setLongField(final int nIdx, final int value) {
        assertIsWriteable();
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
    public String getStringField(final int nIdx) {
        switch (nIdx) {
            case SFL_SFLFLDC_IDX:
                return sflfldc;
            case SFL_SFLIMPC_IDX:
                return sflimpc;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Checks writability, then null, then dispatches; only indices 2 and 4 are string fields.
     */
    @Override
    public void setStringField(final int nIdx, final String value) {
        assertIsWriteable();
        SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx) {
            case SFL_SFLFLDC_IDX:
                this.sflfldc = value;
                break;
            case SFL_SFLIMPC_IDX:
                this.sflimpc = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    @Override
    public java.util.Date getDateTimeField(final int nIdx) {
        switch (nIdx) {
            case SFL_SFLDLAD_IDX:
                return sfldlad;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Index 3 is the only date field, and the given Date is stored by reference.
     */
    @Override
    public void setDateTimeField(final int nIdx, final java.util.Date value) {
        assertIsWriteable();
        SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx) {
            case SFL_SFLDLAD_IDX:
                this.sfldlad = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    /**
     * Same mapping as getLongField: numeric access is limited to the two key fields.
     */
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

    /**
     * Snapshot of the current key values; later setter calls on this row do not change the
     * returned key.
     */
    @Override
    public SflKeyObj createKeyObj() {
        return new SflKeyObj(sflstokeyi,sflptykeyi);
    }

    public int[] getKeyList() {
        return KEYLIST;
    }
    public void setSflstokeyi(final int value) {
        assertIsWriteable();
        this.sflstokeyi = value;
        modifiedFields.add(SFL_SFLSTOKEYI_IDX);
    }
    public int getSflstokeyi() {
        return sflstokeyi;
    }
    /**
     * Sets the value through the plain setter, so writability and the modified mark apply, then
     * stores the condition under this field's index.
     */
    public void setSflstokeyi(final int value, final ConditionEnum condition) {
        setSflstokeyi(value);
        this.fieldConditions.put(SFL_SFLSTOKEYI_IDX,condition);
    }

    public void setSflptykeyi(final int value) {
        assertIsWriteable();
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
     * Here the null check comes before assertIsWriteable, the reverse of the order in
     * setStringField.
     */
    public void setSflfldc(final String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.sflfldc = value;
        modifiedFields.add(SFL_SFLFLDC_IDX);
    }
    public String getSflfldc() {
        return sflfldc;
    }
    public void setSflfldc(final String value, final ConditionEnum condition) {
        setSflfldc(value);
        this.fieldConditions.put(SFL_SFLFLDC_IDX,condition);
    }

    public void setSfldlad(final java.util.Date value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.sfldlad = value;
        modifiedFields.add(SFL_SFLDLAD_IDX);
    }
    public java.util.Date getSfldlad() {
        return sfldlad;
    }
    public void setSfldlad(final java.util.Date value, final ConditionEnum condition) {
        setSfldlad(value);
        this.fieldConditions.put(SFL_SFLDLAD_IDX,condition);
    }

    public void setSflimpc(final String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.sflimpc = value;
        modifiedFields.add(SFL_SFLIMPC_IDX);
    }
    public String getSflimpc() {
        return sflimpc;
    }
    public void setSflimpc(final String value, final ConditionEnum condition) {
        setSflimpc(value);
        this.fieldConditions.put(SFL_SFLIMPC_IDX,condition);
    }
    /**
     * Works on a private SflData copy and returns a fresh clone from each build. One builder can
     * therefore produce several rows, and setter calls after a build do not reach rows already
     * built.
     */
    public final static class Builder {
        private final SflData data;

        public Builder() {
            this.data = new SflData();
        }

        /**
         * Clones the given row, so edits made through the builder leave the caller's object
         * unchanged; a null argument throws NullPointerException.
         */
        public Builder(final SflData data) {
            this.data = data.clone();
        }

        public SflData build() {
            return this.data.clone();
        }
        public Builder setSflstokeyi(final int value) {
            data.setSflstokeyi(value);
            return this;
        }
        public Builder setSflstokeyi(final int value, final ConditionEnum condition) {
            data.setSflstokeyi(value, condition);
            return this;
        }
        public Builder setSflptykeyi(final int value) {
            data.setSflptykeyi(value);
            return this;
        }
        public Builder setSflptykeyi(final int value, final ConditionEnum condition) {
            data.setSflptykeyi(value, condition);
            return this;
        }
        public Builder setSflfldc(final String value) {
            data.setSflfldc(value);
            return this;
        }
        public Builder setSflfldc(final String value, final ConditionEnum condition) {
            data.setSflfldc(value, condition);
            return this;
        }
        public Builder setSfldlad(final java.util.Date value) {
            data.setSfldlad(value);
            return this;
        }
        public Builder setSfldlad(final java.util.Date value, final ConditionEnum condition) {
            data.setSfldlad(value, condition);
            return this;
        }
        public Builder setSflimpc(final String value) {
            data.setSflimpc(value);
            return this;
        }
        public Builder setSflimpc(final String value, final ConditionEnum condition) {
            data.setSflimpc(value, condition);
            return this;
        }
    }
}
