/*
 * Holds one row of the "raf" table as eleven typed fields. The fields can be read and written
 * through named getters and setters, or through index accessors keyed by the RAF_*_IDX constants,
 * which are also positions in FIELDINFO. Every setter calls assertIsWriteable, stores the value
 * and adds the field index to the inherited modifiedFields. The overloads that take a
 * ConditionEnum also record that condition in fieldConditions, so the DataSet state shows which
 * columns were touched and how. Identity rests on the single key column rafkeyi: KEYLIST,
 * hashCode, getCMHash and createKeyObj use only that column, while equals compares all eleven. The
 * nested Builder works on a private copy and returns clones.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.dataset.TableInfo;
import com.drasalor.common.tools.dataset.TableRefInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.ConditionEnum;

import java.util.Objects;

@SuppressWarnings("PMD.BooleanGetMethodName")
public final class RafData extends DataSet implements Cloneable, CMHashable {

    private static final long serialVersionUID = 1L;

    /**
     * Each constant is both the field's position in FIELDINFO and the first argument of its
     * FieldInfo entry. The static and instance metadata accessors read FIELDINFO[nIdx] directly,
     * so a renumbering has to keep the array order in step or lookups return another column's
     * metadata.
     */
    public static final int RAF_RAFKEYI_IDX = 0;
    public static final int RAF_RAFVGBKEYI_IDX = 1;
    public static final int RAF_RAFRSZKEYI_IDX = 2;
    public static final int RAF_RAFBEZC_IDX = 3;
    public static final int RAF_RAFVNRS_IDX = 4;
    public static final int RAF_RAFBREI_IDX = 5;
    public static final int RAF_RAFHOEI_IDX = 6;
    public static final int RAF_RAFHOFI_IDX = 7;
    public static final int RAF_RAFVOFI_IDX = 8;
    public static final int RAF_RAFFLGI_IDX = 9;
    public static final int RAF_RAFRFKKEYI_IDX = 10;

    /**
     * Entries are listed in index order from 0 to 10. Only rafbezc passes 80 as its fifth
     * argument, and only the last entry passes a LagoDbVersionEnum value as its final argument;
     * all others pass 0 there. An index outside 0..10 makes the accessors throw
     * ArrayIndexOutOfBoundsException.
     */
    public static final FieldInfo[] FIELDINFO = {
        new FieldInfo(RAF_RAFKEYI_IDX, 1, 2, "rafkeyi", 0, 0),
        new FieldInfo(RAF_RAFVGBKEYI_IDX, 8, 2, "rafvgbkeyi", 0, 0),
        new FieldInfo(RAF_RAFRSZKEYI_IDX, 10, 2, "rafrszkeyi", 0, 0),
    	new FieldInfo(RAF_RAFBEZC_IDX, 0, 14, "rafbezc", 80, 0),
        new FieldInfo(RAF_RAFVNRS_IDX, 0, 1, "rafvnrs", 0, 0),
        new FieldInfo(RAF_RAFBREI_IDX, 0, 2, "rafbrei", 0, 0),
        new FieldInfo(RAF_RAFHOEI_IDX, 0, 2, "rafhoei", 0, 0),
        new FieldInfo(RAF_RAFHOFI_IDX, 2, 2, "rafhofi", 0, 0),
        new FieldInfo(RAF_RAFVOFI_IDX, 2, 2, "rafvofi", 0, 0),
        new FieldInfo(RAF_RAFFLGI_IDX, 2, 2, "rafflgi", 0, 0),
        new FieldInfo(RAF_RAFRFKKEYI_IDX, 10, 2, "rafrfkkeyi", 0, LagoDbVersionEnum.LAGO_5_12_0.value)

    };

    /**
     * getTabName, getTableInfo and RafDataRef all share this one table descriptor built from
     * FIELDINFO.
     */
    public static final TableInfo TABLEINFO = new TableInfo("raf",
        FIELDINFO, 0);

    /**
     * Only rafkeyi is a key column, so RafData(RafKeyObj) marks just that field as modified and
     * createKeyObj needs just that value.
     */
    private static final int[] KEYLIST = {RAF_RAFKEYI_IDX};

    /**
     * Primitive fields default to 0 and rafbezc to the empty string through clear(). The setters
     * never let rafbezc become null.
     */
    private int rafkeyi;
    private int rafvgbkeyi;
    private int rafrszkeyi;
    private String rafbezc ;
    private short rafvnrs;
    private int rafbrei;
    private int rafhoei;
    private int rafhofi;
    private int rafvofi;
    private int rafflgi;
    private int rafrfkkeyi;

    public RafData() {
        // Resetting through clear() sets rafbezc to "" and starts with no modified fields.
        clear();
    }

    /**
     * The result is a row whose modifiedFields holds exactly the KEYLIST indices, here only
     * RAF_RAFKEYI_IDX. clear() already empties modifiedFields, so the second clear just keeps the
     * key-only marking explicit before the loop.
     */
    public RafData(final RafKeyObj key) {
        clear();
        this.rafkeyi = key.getRafkeyi();
        modifiedFields.clear();
        for (final int field : getKeyList()) {
            modifiedFields.add(field);
        }
    }

    /**
     * Marks the key as modified directly, without calling setRafkeyi, so assertIsWriteable is not
     * consulted.
     */
    public RafData(final int rafkeyi) {
        clear();
        this.rafkeyi = rafkeyi;
        modifiedFields.add(RAF_RAFKEYI_IDX);
    }

    /**
     * Relies on assign for every field and for the three tracking collections. clear() is not
     * called here, so assign must keep setting every column. A null argument fails in
     * SafeGuard.notNull.
     */
    public RafData(final RafData rhs) {
        assign(rhs);
    }

    /**
     * Going through the copy constructor means the clone carries the same values, modified fields,
     * conditions and non-bindable fields. The clone receives the entries of those collections, not
     * the collections themselves.
     */
    @Override
    public RafData clone() {
        return new RafData(this);
    }

    // Static helper methods for field information

    public static int numRafFields() {
        return FIELDINFO.length;
    }

    /**
     * Static metadata lookups with no bounds check beyond the array itself. They return the same
     * data as the instance methods getFieldType, getFieldName, getFieldFlags and getFieldLen.
     */
    public static int getRafFieldType(final int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    public static String getRafFieldName(final int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    public static int getRafFieldFlags(final int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    public static int getRafFieldLength(final int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * A -1 from indexOf is turned into an IllegalArgumentException, so callers never receive a
     * negative index.
     */
    public static int findRafField(final String fieldName) {
        final int nIdx = indexOf(RafData.class, fieldName);
        if (nIdx != -1) {
            return nIdx;
        }
        throw new IllegalArgumentException("Illegal field name: " + fieldName);
    }

    // Instance field information methods

    public int numFields() {
        return FIELDINFO.length;
    }

    @Override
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

    // ! \cond
    @Override
    public RafData createDataSet() {
        return new RafData();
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
        // RafDataRef.TABLEREFINFO is shared across all instances.
        return RafDataRef.TABLEREFINFO;
    }

    public void assign(final AbstractDataSet rhs) {
        // Only another RafData is accepted. Any other AbstractDataSet subclass throws
        // IllegalArgumentException before any field changes.
        SafeGuard.notNull(rhs, "DataSet to assign missing");
        if (rhs instanceof RafData) {
            final RafData dataset = (RafData) rhs;

            rafkeyi = dataset.rafkeyi;
            rafvgbkeyi = dataset.rafvgbkeyi;
            rafrszkeyi = dataset.rafrszkeyi;
            rafbezc = dataset.rafbezc;
            rafvnrs = dataset.rafvnrs;
            rafbrei = dataset.rafbrei;
            rafhoei = dataset.rafhoei;
            rafhofi = dataset.rafhofi;
            rafvofi = dataset.rafvofi;
            rafflgi = dataset.rafflgi;
            rafrfkkeyi = dataset.rafrfkkeyi;
            // The tracking collections are replaced, not merged. After assign, this row reports
            // exactly the source's modified fields, conditions and non-bindable fields. Each
            // getter result is null-checked, so a null from the source leaves the collection
            // empty.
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
            throw new IllegalArgumentException("Expected RafData");
        }
    }

    public void clear() {
        // Only modifiedFields is emptied here. fieldConditions and notBindableFields keep whatever
        // they held.
        modifiedFields.clear();
        rafkeyi = 0;
        rafvgbkeyi = 0;
        rafrszkeyi = 0;
        rafbezc = "";
        rafvnrs = 0;
        rafbrei = 0;
        rafhoei = 0;
        rafhofi = 0;
        rafvofi = 0;
        rafflgi = 0;
        rafrfkkeyi = 0;
    }

    /**
     * Every column takes part in the comparison, and rafbezc is compared with Objects.equals so a
     * null on either side does not throw. Two rows that are equal always share rafkeyi, which
     * keeps this consistent with hashCode.
     */
    @Override
    public boolean equals(final Object rhs) {
        if (this == rhs) {
            return true;
        }
        if (!(rhs instanceof RafData)) {
            return false;
        }
        final RafData otherDs = (RafData) rhs;

        return ((rafkeyi == otherDs.rafkeyi)
            && (rafvgbkeyi == otherDs.rafvgbkeyi)
            && (rafrszkeyi == otherDs.rafrszkeyi)
            && (Objects.equals(rafbezc, otherDs.rafbezc))
            && (rafvnrs == otherDs.rafvnrs)
            && (rafbrei == otherDs.rafbrei)
            && (rafhoei == otherDs.rafhoei)
            && (rafhofi == otherDs.rafhofi)
            && (rafvofi == otherDs.rafvofi)
            && (rafflgi == otherDs.rafflgi)
            && (rafrfkkeyi == otherDs.rafrfkkeyi));
    }

    /**
     * Spreads high bits of the key into the low bits. For example, 1048576 (bit 20) gives temp =
     * 1048576 ^ 1 ^ 256 = 1048833. The result is then 1048833 ^ 8194 ^ 65552 = 1122579, so low
     * bits are set that the raw key lacks. An input of 0 stays 0.
     */
    private final int smear(final int hashCode) {
        final int hc = hashCode;
        final int temp = hc ^ (hc >>> 20) ^ (hc >>> 12);
        return temp ^ (temp >>> 7) ^ (temp >>> 4);
    }

    @Override
    public int hashCode() {
        // Hashes only rafkeyi, so rows that differ in other columns but share a key fall into the
        // same bucket. Changing rafkeyi on a row that sits in a hash-based collection changes its
        // hash.
        final int value = rafkeyi;

        return smear(value);
    }

    /**
     * Unlike hashCode, returns the raw key with no smear, so a key of 1048576 yields 1048576 here.
     */
    public int getCMHash() {
        final int value = rafkeyi;

        return value;
    }

    @Override
    public short getShortField(final int nIdx) {

        // rafvnrs is the only short column. Any other index, valid or not, throws the
        // type-mismatch IllegalArgumentException.
        switch (nIdx) {
        case RAF_RAFVNRS_IDX:
            return rafvnrs;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setShortField(final int nIdx, final short value) {
        // The writability check comes first, then the index check. An unknown index throws before
        // modifiedFields.add, so nothing is marked.
        assertIsWriteable();

        switch (nIdx) {
        case RAF_RAFVNRS_IDX:
            rafvnrs = value;
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    @Override
    public int getLongField(final int nIdx) {
        final int value;

        // Covers the nine int columns. rafvnrs and rafbezc are rejected like an unknown index,
        // even though they are valid field positions.
        switch (nIdx) {
        case RAF_RAFKEYI_IDX:
            value = rafkeyi;
            break;
        case RAF_RAFVGBKEYI_IDX:
            value = rafvgbkeyi;
            break;
        case RAF_RAFRSZKEYI_IDX:
            value = rafrszkeyi;
            break;
        case RAF_RAFBREI_IDX:
            value = rafbrei;
            break;
        case RAF_RAFHOEI_IDX:
            value = rafhoei;
            break;
        case RAF_RAFHOFI_IDX:
            value = rafhofi;
            break;
        case RAF_RAFVOFI_IDX:
            value = rafvofi;
            break;
        case RAF_RAFFLGI_IDX:
            value = rafflgi;
            break;
        case RAF_RAFRFKKEYI_IDX:
                value = rafrfkkeyi;
                break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return value;
    }

    @Override
    public void setLongField(final int nIdx, final int value) {
        assertIsWriteable();

        // As in setShortField, only a successful assignment reaches modifiedFields.add.
        switch (nIdx) {
        case RAF_RAFKEYI_IDX:
            rafkeyi = value;
            break;
        case RAF_RAFVGBKEYI_IDX:
            rafvgbkeyi = value;
            break;
        case RAF_RAFRSZKEYI_IDX:
            rafrszkeyi = value;
            break;
        case RAF_RAFBREI_IDX:
            rafbrei = value;
            break;
        case RAF_RAFHOEI_IDX:
            rafhoei = value;
            break;
        case RAF_RAFHOFI_IDX:
            rafhofi = value;
            break;
        case RAF_RAFVOFI_IDX:
            rafvofi = value;
            break;
        case RAF_RAFFLGI_IDX:
            rafflgi = value;
            break;
        case RAF_RAFRFKKEYI_IDX:
            rafrfkkeyi = value;
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    @Override
    public String getStringField(final int nIdx) {

        // rafbezc is the only string column.
        switch (nIdx) {
        case RAF_RAFBEZC_IDX:
            return rafbezc;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setStringField(final int nIdx, final String value) {
        assertIsWriteable();
        // A null value is rejected after the writability check and before the index is looked at.
        SafeGuard.notNull(value, "Set method called with null value");

        switch (nIdx) {
        case RAF_RAFBEZC_IDX:
            rafbezc = value;
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    /**
     * Unlike getLongField, this also accepts rafvnrs, widening the short to int, so it covers all
     * ten numeric columns. Only rafbezc and out-of-range indices throw.
     */
    public int getNumericField(final int nIdx) {
        final int value;

        switch (nIdx) {
        case RAF_RAFKEYI_IDX:
            value = rafkeyi;
            break;
        case RAF_RAFVGBKEYI_IDX:
            value = rafvgbkeyi;
            break;
        case RAF_RAFRSZKEYI_IDX:
            value = rafrszkeyi;
            break;
        case RAF_RAFVNRS_IDX:
            value = rafvnrs;
            break;
        case RAF_RAFBREI_IDX:
            value = rafbrei;
            break;
        case RAF_RAFHOEI_IDX:
            value = rafhoei;
            break;
        case RAF_RAFHOFI_IDX:
            value = rafhofi;
            break;
        case RAF_RAFVOFI_IDX:
            value = rafvofi;
            break;
        case RAF_RAFFLGI_IDX:
            value = rafflgi;
            break;
        case RAF_RAFRFKKEYI_IDX:
            value = rafrfkkeyi;
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return value;
    }

    @Override
    public RafKeyObj createKeyObj() {
        // Built from rafkeyi alone, matching KEYLIST.
        return new RafKeyObj(this.rafkeyi);
    }

    public int[] getKeyList() {
        // Returns the shared static array, not a copy.
        return KEYLIST;
    }
    // ! \endcond

    public void setRafkeyi(final int rafkeyi) {
        // Plain setters throw from assertIsWriteable before changing the field, so a read-only row
        // keeps both its value and its modifiedFields.
        assertIsWriteable();
        this.rafkeyi = rafkeyi;
        modifiedFields.add(RAF_RAFKEYI_IDX);
    }

    public int getRafkeyi() {
        return rafkeyi;
    }

    public void setRafkeyi(final int rafkeyi, final ConditionEnum condition) {
        // The condition is stored only after the plain setter succeeds. A rejected write leaves
        // fieldConditions unchanged, and a second call for the same field replaces the earlier
        // condition.
        setRafkeyi(rafkeyi);
        fieldConditions.put(RAF_RAFKEYI_IDX, condition);
    }

    public void setRafvgbkeyi(final int rafvgbkeyi) {
        assertIsWriteable();
        this.rafvgbkeyi = rafvgbkeyi;
        modifiedFields.add(RAF_RAFVGBKEYI_IDX);
    }

    public int getRafvgbkeyi() {
        return rafvgbkeyi;
    }

    public void setRafvgbkeyi(final int rafvgbkeyi, final ConditionEnum condition) {
        setRafvgbkeyi(rafvgbkeyi);
        fieldConditions.put(RAF_RAFVGBKEYI_IDX, condition);
    }

    public void setRafrszkeyi(final int rafrszkeyi) {
        assertIsWriteable();
        this.rafrszkeyi = rafrszkeyi;
        modifiedFields.add(RAF_RAFRSZKEYI_IDX);
    }

    public int getRafrszkeyi() {
        return rafrszkeyi;
    }

    public void setRafrszkeyi(final int rafrszkeyi, final ConditionEnum condition) {
        setRafrszkeyi(rafrszkeyi);
        fieldConditions.put(RAF_RAFRSZKEYI_IDX, condition);
    }

    public void setRafbezc(final String rafbezc) {
        // Here the null check runs before assertIsWriteable, so a null string is reported even on
        // a read-only row.
        SafeGuard.notNull(rafbezc, "Set method called with null value");
        assertIsWriteable();
        this.rafbezc = rafbezc;
        modifiedFields.add(RAF_RAFBEZC_IDX);
    }

    public String getRafbezc() {
        return rafbezc;
    }

    public void setRafbezc(final String rafbezc, final ConditionEnum condition) {
        setRafbezc(rafbezc);
        fieldConditions.put(RAF_RAFBEZC_IDX, condition);
    }

    public void setRafvnrs(final short rafvnrs) {
        assertIsWriteable();
        this.rafvnrs = rafvnrs;
        modifiedFields.add(RAF_RAFVNRS_IDX);
    }

    public short getRafvnrs() {
        return rafvnrs;
    }

    public void setRafvnrs(final short rafvnrs, final ConditionEnum condition) {
        setRafvnrs(rafvnrs);
        fieldConditions.put(RAF_RAFVNRS_IDX, condition);
    }

    public void setRafbrei(final int rafbrei) {
        assertIsWriteable();
        this.rafbrei = rafbrei;
        modifiedFields.add(RAF_RAFBREI_IDX);
    }

    public int getRafbrei() {
        return rafbrei;
    }

    public void setRafbrei(final int rafbrei, final ConditionEnum condition) {
        setRafbrei(rafbrei);
        fieldConditions.put(RAF_RAFBREI_IDX, condition);
    }

    public void setRafhoei(final int rafhoei) {
        assertIsWriteable();
        this.rafhoei = rafhoei;
        modifiedFields.add(RAF_RAFHOEI_IDX);
    }

    public int getRafhoei() {
        return rafhoei;
    }

    public void setRafhoei(final int rafhoei, final ConditionEnum condition) {
        setRafhoei(rafhoei);
        fieldConditions.put(RAF_RAFHOEI_IDX, condition);
    }

    public void setRafhofi(final int rafhofi) {
        assertIsWriteable();
        this.rafhofi = rafhofi;
        modifiedFields.add(RAF_RAFHOFI_IDX);
    }

    public int getRafhofi() {
        return rafhofi;
    }

    public void setRafhofi(final int rafhofi, final ConditionEnum condition) {
        setRafhofi(rafhofi);
        fieldConditions.put(RAF_RAFHOFI_IDX, condition);
    }

    public void setRafvofi(final int rafvofi) {
        assertIsWriteable();
        this.rafvofi = rafvofi;
        modifiedFields.add(RAF_RAFVOFI_IDX);
    }

    public int getRafvofi() {
        return rafvofi;
    }

    public void setRafvofi(final int rafvofi, final ConditionEnum condition) {
        setRafvofi(rafvofi);
        fieldConditions.put(RAF_RAFVOFI_IDX, condition);
    }

    public void setRafflgi(final int rafflgi) {
        assertIsWriteable();
        this.rafflgi = rafflgi;
        modifiedFields.add(RAF_RAFFLGI_IDX);
    }

    public int getRafflgi() {
        return rafflgi;
    }

    public void setRafflgi(final int rafflgi, final ConditionEnum condition) {
        setRafflgi(rafflgi);
        fieldConditions.put(RAF_RAFFLGI_IDX, condition);
    }

    public void setRafrfkkeyi(final int rafrfkkeyi) {
        assertIsWriteable();
        this.rafrfkkeyi = rafrfkkeyi;
        modifiedFields.add(RAF_RAFRFKKEYI_IDX);
    }

    public int getRafrfkkeyi() {
        return rafrfkkeyi;
    }

    public void setRafrfkkeyi(final int rafrfkkeyi, final ConditionEnum condition) {
        setRafrfkkeyi(rafrfkkeyi);
        fieldConditions.put(RAF_RAFRFKKEYI_IDX, condition);
    }

    /**
     * Collects settings on a private RafData through its own setters. Every builder call therefore
     * goes through the same writability checks and modification tracking as direct setter calls.
     */
    public static final class Builder {
        private final RafData data;

        public Builder() {
            data = new RafData();
        }

 		public Builder(final RafData data) {
            // Clones the argument, so later builder calls never change the caller's object. A null
            // argument throws NullPointerException.
            this.data = data.clone();
        }

        public RafData build() {
            // Returns a fresh clone on each call. A builder can be reused, and rows already built
            // are not changed by later setter calls on it.
            return data.clone();
        }

        public Builder setRafkeyi(final int rafkeyi) {
            // Each builder setter delegates to the matching RafData setter and returns this for
            // chaining.
            data.setRafkeyi(rafkeyi);
            return this;
        }

        public Builder setRafkeyi(final int rafkeyi, final ConditionEnum condition) {
            data.setRafkeyi(rafkeyi, condition);
            return this;
        }

        public Builder setRafvgbkeyi(final int rafvgbkeyi) {
            data.setRafvgbkeyi(rafvgbkeyi);
            return this;
        }

        public Builder setRafvgbkeyi(final int rafvgbkeyi, final ConditionEnum condition) {
            data.setRafvgbkeyi(rafvgbkeyi, condition);
            return this;
        }

        public Builder setRafrszkeyi(final int rafrszkeyi) {
            data.setRafrszkeyi(rafrszkeyi);
            return this;
        }

        public Builder setRafrszkeyi(final int rafrszkeyi, final ConditionEnum condition) {
            data.setRafrszkeyi(rafrszkeyi, condition);
            return this;
        }

        public Builder setRafbezc(final String rafbezc) {
            data.setRafbezc(rafbezc);
            return this;
        }

        public Builder setRafbezc(final String rafbezc, final ConditionEnum condition) {
            data.setRafbezc(rafbezc, condition);
            return this;
        }

        public Builder setRafvnrs(final short rafvnrs) {
            data.setRafvnrs(rafvnrs);
            return this;
        }

        public Builder setRafvnrs(final short rafvnrs, final ConditionEnum condition) {
            data.setRafvnrs(rafvnrs, condition);
            return this;
        }

        public Builder setRafbrei(final int rafbrei) {
            data.setRafbrei(rafbrei);
            return this;
        }

        public Builder setRafbrei(final int rafbrei, final ConditionEnum condition) {
            data.setRafbrei(rafbrei, condition);
            return this;
        }

        public Builder setRafhoei(final int rafhoei) {
            data.setRafhoei(rafhoei);
            return this;
        }

        public Builder setRafhoei(final int rafhoei, final ConditionEnum condition) {
            data.setRafhoei(rafhoei, condition);
            return this;
        }

        public Builder setRafhofi(final int rafhofi) {
            data.setRafhofi(rafhofi);
            return this;
        }

        public Builder setRafhofi(final int rafhofi, final ConditionEnum condition) {
            data.setRafhofi(rafhofi, condition);
            return this;
        }

        public Builder setRafvofi(final int rafvofi) {
            data.setRafvofi(rafvofi);
            return this;
        }

        public Builder setRafvofi(final int rafvofi, final ConditionEnum condition) {
            data.setRafvofi(rafvofi, condition);
            return this;
        }

        public Builder setRafflgi(final int rafflgi) {
            data.setRafflgi(rafflgi);
            return this;
        }

        public Builder setRafflgi(final int rafflgi, final ConditionEnum condition) {
            data.setRafflgi(rafflgi, condition);
            return this;
        }

        public Builder setRafrfkkeyi(final int rafrfkkeyi) {
            data.setRafrfkkeyi(rafrfkkeyi);
            return this;
        }

        public Builder setRafrfkkeyi(final int rafrfkkeyi, final ConditionEnum condition) {
            data.setRafrfkkeyi(rafrfkkeyi, condition);
            return this;
        }

     }
}
