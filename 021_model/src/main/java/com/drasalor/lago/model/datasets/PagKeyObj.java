/*
 * Holds only the three key columns of a pag row, with the same index numbers, names and FIELDINFO
 * entries as the first three columns of PagData, so a key read by index from one fits the other.
 * PagData builds one through createKeyObj and accepts one in its key constructor, while
 * createReferencedDataSet returns an empty PagData. Writes mark the inherited modifiedFields set,
 * and the condition overloads record entries in fieldConditions as PagData does, but these setters
 * make no writability check. toPagKeyObj parses three decimal strings into a new key.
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

public final class PagKeyObj extends DataSetKey implements Cloneable, CMHashable {

    private static final long serialVersionUID = 1L;

    public static final int PAG_PAGDOKKEYI_IDX  = 0;
    public static final int PAG_PAGKAVKEYI_IDX  = 1;
    public static final int PAG_PAGPAVKEYI_IDX  = 2;

    public static final FieldInfo[] FIELDINFO = {
        new FieldInfo(PAG_PAGDOKKEYI_IDX, 9, 2, "pagdokkeyi", 0, 0),
        new FieldInfo(PAG_PAGKAVKEYI_IDX, 9, 2, "pagkavkeyi", 0, 0),
        new FieldInfo(PAG_PAGPAVKEYI_IDX, 9, 2, "pagpavkeyi", 0, 0)
    };

    public final static TableInfo TABLEINFO = new TableInfo("pag", PagKeyObj.FIELDINFO, 0);
    /**
     * Same order as PagData's KEYLIST; getKeyList returns this array itself.
     */
    private final static int[] KEYLIST = {PagKeyObj.PAG_PAGDOKKEYI_IDX,PagKeyObj.PAG_PAGKAVKEYI_IDX,PagKeyObj.PAG_PAGPAVKEYI_IDX};

    private int pagdokkeyi;
    private int pagkavkeyi;
    private int pagpavkeyi;

    public PagKeyObj() {
        super();
        this.clear();
    }

    /**
     * All three indices are marked as modified, so a key made this way counts as fully set for any
     * code that reads modifiedFields.
     */
    public PagKeyObj(
            final int setPagdokkeyi,
            final int setPagkavkeyi,
            final int setPagpavkeyi
    ) {
        super();
        this.clear();
        this.pagdokkeyi = setPagdokkeyi;
        this.pagkavkeyi = setPagkavkeyi;
        this.pagpavkeyi = setPagpavkeyi;
        this.modifiedFields.add(PAG_PAGDOKKEYI_IDX);
        this.modifiedFields.add(PAG_PAGKAVKEYI_IDX);
        this.modifiedFields.add(PAG_PAGPAVKEYI_IDX);
    }

    /**
     * Copies through assign, including the tracking collections; clone depends on this.
     */
    public PagKeyObj(
            final PagKeyObj dataSet
    ) {
        super();
        this.assign(dataSet);
    }

    @Override
    public PagKeyObj clone() {
        return new PagKeyObj(this);
    }

    /**
     * Returns an empty PagData, not one filled from these keys; new PagData(this) gives a row that
     * carries the keys.
     */
    @Override
    public PagData createReferencedDataSet() {
        return new PagData();
    }

    public int numFields() {
        return PagKeyObj.FIELDINFO.length;
    }

    public int getFieldType(
            final int nIdx
    ) {
        return PagKeyObj.FIELDINFO[nIdx].getType();
    }

    public String getFieldName(
            final int nIdx
    ) {
        return PagKeyObj.FIELDINFO[nIdx].getField();
    }

    public int getFieldFlags(
            final int nIdx
    ) {
        return PagKeyObj.FIELDINFO[nIdx].getFlags();
    }

    public int getFieldLen(
            final int nIdx
    ) {
        return PagKeyObj.FIELDINFO[nIdx].getLength();
    }

    @Override
    public PagKeyObj createDataSet() {
        return new PagKeyObj();
    }

    public String getTabName() {
        return PagKeyObj.TABLEINFO.getTable();
    }

    public FieldInfo[] getFieldInfoArr() {
        return PagKeyObj.FIELDINFO;
    }

    public TableInfo getTableInfo() {
        return PagKeyObj.TABLEINFO;
    }

    /**
     * Returns a new empty array on each call: the key object declares no table references, whereas
     * PagData returns PagDataRef's.
     */
    public TableRefInfo[] getTableRefInfo() {
        return new TableRefInfo[0];
    }

    /**
     * Only a PagKeyObj is accepted; a PagData with matching keys is rejected with
     * IllegalArgumentException, and each tracking collection is cleared before its entries are
     * copied.
     */
    public void assign(
            final AbstractDataSet value
    ) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        if (value instanceof PagKeyObj) {
            final PagKeyObj dataSet    = (PagKeyObj) value;
            this.pagdokkeyi            = dataSet.pagdokkeyi;
            this.pagkavkeyi            = dataSet.pagkavkeyi;
            this.pagpavkeyi            = dataSet.pagpavkeyi;
            this.modifiedFields.clear();
            if (dataSet.getModifiedFields() != null) {
                this.modifiedFields.addAll(dataSet.getModifiedFields());
            }
            this.fieldConditions.clear();
            if (dataSet.getFieldConditions() != null) {
                this.fieldConditions.putAll(dataSet.getFieldConditions());
            }
            this.notBindableFields.clear();
            if (dataSet.getNotBindableFields() != null) {
                this.notBindableFields.addAll(dataSet.getNotBindableFields());
            }
        } else {
            throw new IllegalArgumentException("Expected PagKeyObj");
        }
    }

    /**
     * Zeroes the keys and the modified set only; fieldConditions and notBindableFields keep their
     * entries.
     */
    @Override
    public void clear() {
        this.modifiedFields.clear();
        this.pagdokkeyi       = 0;
        this.pagkavkeyi       = 0;
        this.pagpavkeyi       = 0;
    }

    @Override
    public boolean equals(
            final Object value
    ) {
        if (this == value) {
            return true;
        }
        // Because of this instanceof test, a PagKeyObj never equals a PagData even when the keys
        // match, although both produce the same hashCode.
        if (!(value instanceof PagKeyObj)) {
            return false;
        } else {
            final PagKeyObj tmp = (PagKeyObj) value;
            return this.pagdokkeyi == tmp.pagdokkeyi && this.pagkavkeyi == tmp.pagkavkeyi && this.pagpavkeyi == tmp.pagpavkeyi;
        }
    }

    /**
     * This is a helper method for hashCode methods. It improves getting good random hashCodes out of
     * bad hashCodes.
     * 
     * @param x The hashCode
     * @return The "smeared" hashCode
     */
    private final int smear(final int x) {
        // The parameter is final, so the mixing works on a local copy; the steps are the same as
        // PagData.smear and turn 1025 into 1097.
        int psx = x;
        psx ^= (psx >>> 20) ^ (psx >>> 12);
        return psx ^ (psx >>> 7) ^ (psx >>> 4);
    }

    @Override
    public int hashCode() {
        return this.smear(this.pagdokkeyi ^ (this.pagkavkeyi << 10) ^ (this.pagpavkeyi << 21));
    }

    public int getCMHash() {
        // Returns the same value as PagData.getCMHash for matching keys: pagdokkeyi alone.
        return pagdokkeyi;
    }

    // Begin of get methods *********************************************************************************/
    public int getLongField(
            final int nIdx
    ) {
        switch (nIdx) {
            case PagKeyObj.PAG_PAGDOKKEYI_IDX:
                return this.pagdokkeyi;
            case PagKeyObj.PAG_PAGKAVKEYI_IDX:
                return this.pagkavkeyi;
            case PagKeyObj.PAG_PAGPAVKEYI_IDX:
                return this.pagpavkeyi;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    // Begin of set methods *********************************************************************************/
    public void setLongField(
            final int nIdx,
            final int value
    ) {
        // There is no writability check here, unlike PagData.setLongField; an unknown index throws
        // before modifiedFields is touched.
        switch (nIdx) {
            case PagKeyObj.PAG_PAGDOKKEYI_IDX:
                this.pagdokkeyi = value;
                break;
            case PagKeyObj.PAG_PAGKAVKEYI_IDX:
                this.pagkavkeyi = value;
                break;
            case PagKeyObj.PAG_PAGPAVKEYI_IDX:
                this.pagpavkeyi = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        this.modifiedFields.add(nIdx);
    }

    /**
     * Delivers the index field in its biggest "Java - Version"
     * 
     * @param nIdx
     * @return the field value as total number
     */
    @Override
    public int getNumericField(
            final int nIdx
    ) {
        // Returns the same values as getLongField through an accumulator; any index other than 0
        // to 2 throws.
        int retres = 0;
        switch (nIdx) {
            case PagKeyObj.PAG_PAGDOKKEYI_IDX:
                retres = this.pagdokkeyi;
                break;
            case PagKeyObj.PAG_PAGKAVKEYI_IDX:
                retres = this.pagkavkeyi;
                break;
            case PagKeyObj.PAG_PAGPAVKEYI_IDX:
                retres = this.pagpavkeyi;
                break;               
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return retres;
    }    

    public int[] getKeyList() {
        return PagKeyObj.KEYLIST;
    }

    public void setPagdokkeyi(
            final int value
    ) {
        // Unlike the PagData setters, this stores the value without calling assertIsWriteable.
        this.pagdokkeyi = value;
        this.modifiedFields.add(PagKeyObj.PAG_PAGDOKKEYI_IDX);
    }

    public int getPagdokkeyi() {
        return this.pagdokkeyi;
    }

    public void setPagdokkeyi(
            final int value,
            final ConditionEnum condition
    ) {
        // The value is stored and marked first; then the condition replaces any earlier one
        // recorded for this index.
        setPagdokkeyi(value);
        fieldConditions.put(PagKeyObj.PAG_PAGDOKKEYI_IDX, condition);
    }

    public void setPagkavkeyi(
            final int value
    ) {
        this.pagkavkeyi = value;
        this.modifiedFields.add(PagKeyObj.PAG_PAGKAVKEYI_IDX);
    }

    public int getPagkavkeyi() {
        return this.pagkavkeyi;
    }

    public void setPagkavkeyi(
            final int value,
            final ConditionEnum condition
    ) {
        setPagkavkeyi(value);
        fieldConditions.put(PagKeyObj.PAG_PAGKAVKEYI_IDX, condition);
    }

    public void setPagpavkeyi(
            final int value
    ) {
        this.pagpavkeyi = value;
        this.modifiedFields.add(PagKeyObj.PAG_PAGPAVKEYI_IDX);
    }

    public int getPagpavkeyi() {
        return this.pagpavkeyi;
    }

    public void setPagpavkeyi(
            final int value,
            final ConditionEnum condition
    ) {
        setPagpavkeyi(value);
        fieldConditions.put(PagKeyObj.PAG_PAGPAVKEYI_IDX, condition);
    }    
    

    /**
     * Parses each string with Integer.parseInt, so "42" becomes 42, while a null, empty or
     * non-numeric string raises NumberFormatException before any object is made; the arguments map
     * in order to dok, kav and pav.
     */
    public static PagKeyObj toPagKeyObj(String pagdokkeyi,String pagkavkeyi,String pagpavkeyi) {
        return new PagKeyObj(	
        		Integer.parseInt(pagdokkeyi),
        		Integer.parseInt(pagkavkeyi),
        		Integer.parseInt(pagpavkeyi));
    }
    
}
