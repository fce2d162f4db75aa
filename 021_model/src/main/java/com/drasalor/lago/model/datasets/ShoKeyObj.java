/*
 * Carries the two-part key of a sho row, shokeyi and shovarkeyi, both ints and both in key list 0,
 * with field and table metadata limited to these two fields. Constructors and setters store values
 * and mark their indices in modifiedFields, and the condition setters also record a ConditionEnum
 * per field. assign copies the values with all bookkeeping, and clone and the copy constructor
 * rely on it. createReferencedDataSet yields an empty ShoData, and toShoKeyObj parses both parts
 * from text.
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

public final class ShoKeyObj extends DataSetKey implements Cloneable, CMHashable {

    private static final long serialVersionUID = 1L;

    public static final int SHO_SHOKEYI_IDX = 0;

    public static final int SHO_SHOVARKEYI_IDX = 1;

    // Field definition
    public static final FieldInfo[] FIELDINFO = new FieldInfo[] { //

            // shokeyi
            new FieldInfo(SHO_SHOKEYI_IDX, 1, 2, "shokeyi", 0, 0), //

            // shovarkeyi
            new FieldInfo(SHO_SHOVARKEYI_IDX, 9, 2, "shovarkeyi", 0, 0), //

    };

    // Table definition
    public static final TableInfo TABLEINFO = new TableInfo("sho", FIELDINFO, 0);

    // Field membership in keylist 0
    private static final int KEYLIST[];

    static {
        // Both fields form the key, in this order, so getKeyList reports two indices and the pair
        // constructor marks both.
        KEYLIST = new int[] { SHO_SHOKEYI_IDX, SHO_SHOVARKEYI_IDX };
    }

    private int shokeyi;

    private int shovarkeyi;

    public ShoKeyObj() {
        clear();
    }

    public ShoKeyObj(final int shokeyi, final int shovarkeyi) {
        // clear resets both parts before they are set, leaving exactly indices 0 and 1 in
        // modifiedFields.
        clear();
        this.shokeyi = shokeyi;
        this.shovarkeyi = shovarkeyi;
        modifiedFields.add(SHO_SHOKEYI_IDX);
        modifiedFields.add(SHO_SHOVARKEYI_IDX);
    }

    public ShoKeyObj(final ShoKeyObj dataset) {
        assign(dataset);
    }

    @Override
    public ShoKeyObj clone() {
        return new ShoKeyObj(this);
    }

    @Override
    public ShoData createReferencedDataSet() {
        // Returns a cleared ShoData; neither key part is copied into it.
        return new ShoData();
    }

    /*
     * Polymorphic methods used by AbstractDataSet
     */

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
    public ShoKeyObj createDataSet() {
        return new ShoKeyObj();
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
        return new TableRefInfo[] {

        };
    }

    @Override
    public void assign(AbstractDataSet value) {
        // A null or non-ShoKeyObj value is rejected before either part changes. On success both
        // parts and the modified, condition and not-bindable collections are replaced by the
        // source's.
        SafeGuard.notNull(value, "DataSet to assign missing");
        if (value instanceof ShoKeyObj) {
            ShoKeyObj dataset = (ShoKeyObj) value;

            shokeyi = dataset.shokeyi;
            shovarkeyi = dataset.shovarkeyi;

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
            throw new IllegalArgumentException("Expected ShoKeyObj");
        }
    }

    @Override
    public void clear() {
        // Conditions and not-bindable fields are left as they are.
        this.modifiedFields.clear();
        shokeyi = 0;
        shovarkeyi = 0;
    }

    @Override
    public boolean equals(Object value) {
        if (this == value) {
            return true;
        }
        if (value instanceof ShoKeyObj) {
            ShoKeyObj dataset = (ShoKeyObj) value;

            // Both parts must match, and the bookkeeping collections are not compared.
            return (shokeyi == dataset.shokeyi && shovarkeyi == dataset.shovarkeyi);
        }
        return false;
    }

    // Spreads the bits of the hash code
    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode() {
        // Moves shovarkeyi into the upper half before smearing. For shokeyi 5 and shovarkeyi 1: 5
        // ^ 65536 = 65541; 65541 >>> 12 is 16, giving 65557; 65557 >>> 7 is 512 and >>> 4 is 4097,
        // so the hash is 65557 ^ 512 ^ 4097 = 70164. Bits of shovarkeyi above 15 are shifted out
        // of the int.
        return smear(shokeyi ^ (shovarkeyi << 16));
    }

    /*
     * Specialized methods from the CMHashable interface
     */

    @Override
    public int getCMHash() {
        // Uses only shokeyi, so keys that share it but differ in shovarkeyi get the same CM hash.
        return shokeyi;
    }

    @Override
    public int getLongField(int nIdx) {
        // The casts change nothing on int, and an index other than 0 or 1 throws
        // IllegalArgumentException with the DATASET_TYPE_MISMATCH text.
        switch (nIdx) {

        case SHO_SHOKEYI_IDX:
            return (int) shokeyi;

        case SHO_SHOVARKEYI_IDX:
            return (int) shovarkeyi;

        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setLongField(int nIdx, int value) {
        // An unknown index throws before modifiedFields changes, so only a stored value is marked.
        switch (nIdx) {

        case SHO_SHOKEYI_IDX:
            shokeyi = (int) value;
            break;

        case SHO_SHOVARKEYI_IDX:
            shovarkeyi = (int) value;
            break;

        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }

        this.modifiedFields.add(nIdx);
    }

    @Override
    public int getNumericField(int nIdx) {
        switch (nIdx) {

        case SHO_SHOKEYI_IDX:
            return shokeyi;

        case SHO_SHOVARKEYI_IDX:
            return shovarkeyi;

        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /*
     * Methods operating on the field keys database fields (keylist fields)
     */
    public int[] getKeyList() {
        // Returns the shared static array, so writing into it changes the key list for every
        // instance.
        return KEYLIST;
    }

    /*
     * Specialized setters/getters
     */

    public void setShokeyi(final int shokeyi) {
        // The field is marked modified even when the new value equals the old one.
        this.shokeyi = shokeyi;
        this.modifiedFields.add(SHO_SHOKEYI_IDX);
    }

    public int getShokeyi() {
        return this.shokeyi;
    }

    public void setShokeyi(final int shokeyi, final ConditionEnum condition) {
        setShokeyi(shokeyi);
        // The condition is recorded after the plain setter, replacing any earlier one for that
        // field.
        this.fieldConditions.put(SHO_SHOKEYI_IDX, condition);
    }

    public void setShovarkeyi(final int shovarkeyi) {
        this.shovarkeyi = shovarkeyi;
        this.modifiedFields.add(SHO_SHOVARKEYI_IDX);
    }

    public int getShovarkeyi() {
        return this.shovarkeyi;
    }

    public void setShovarkeyi(final int shovarkeyi, final ConditionEnum condition) {
        setShovarkeyi(shovarkeyi);
        this.fieldConditions.put(SHO_SHOVARKEYI_IDX, condition);
    }

    /*
     * Parses the key values from strings
     */
    public static ShoKeyObj toShoKeyObj(final String strShokeyi, final String strShovarkeyi) {
        // shokeyi is parsed first, so a bad first string throws NumberFormatException before the
        // second is read; "7" and "2" give a key of 7 and 2 with both parts marked.
        return new ShoKeyObj(Integer.parseInt(strShokeyi), Integer.parseInt(strShovarkeyi));
    }

}
