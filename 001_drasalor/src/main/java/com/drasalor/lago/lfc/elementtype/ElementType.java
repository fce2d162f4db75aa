package com.drasalor.lago.lfc.elementtype;

import com.drasalor.common.tools.cache.ICacheable;
import com.drasalor.common.tools.cache.ID;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.fields.DataSetFields;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.model.datasets.EtyData;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.PtyKeyObj;

import java.util.HashMap;
import java.util.Map;

/**
 * Cacheable element type. The cache ID depends only on the etykeyi of the key, so two instances
 * built from data with the same key share one ID.
 */
public class ElementType extends DataSetFields implements ICacheable {

    public static final String ELE_USRFLD_PREFIX = "provf";
    public static final int ELE_USRFLD_COUNT = 10;
    private boolean isReadOnly = false;
    private int version = -1;
    /**
     * 30 * 60 * 1000 = 1,800,000 ms, i.e. 30 minutes. The L suffixes keep the product in long
     * arithmetic.
     */
    private long maxLifeTime = 30L * 60L * 1000L;
    /**
     * 20 * 60 * 1000 = 1,200,000 ms, i.e. 20 minutes.
     */
    private long maxUnusedTime = 20L * 60L * 1000L;
    private final EtyKeyObj etyKeyObj;
    private final EtyData etyData;
    private final ID id;
    private PtyKeyObj[] genericPropertyTypeKeys;
    // sort index per generic property type key
    private Map<PtyKeyObj, Integer> pozSortNumbers = new HashMap<>();

    public ElementType(EtyData etyData) {
        super(new ProData());

        SafeGuard.notNull(etyData, "The element type data must be not null");
        // The key is taken from the caller's data before cloning. The instance then keeps the
        // clone, not the caller's object.
        this.etyKeyObj = etyData.createKeyObj();
        this.etyData = etyData.clone();
        this.id = createID(etyKeyObj);
        // Starts as an empty array, not null. The setter clones its argument, so this field never
        // becomes null.
        this.genericPropertyTypeKeys = new PtyKeyObj[0];
    }

//---------------------------------------Interface ICachable-------------------------------------------------------
    public static ID createID(EtyKeyObj etyKeyObj) {
        return new ID(ElementType.class, etyKeyObj.getEtykeyi());
    }

    public EtyData getElementTypeData() {
        return this.etyData;
    }

    public EtyKeyObj getElementTypeDataKey() {
        return this.etyKeyObj;
    }

    /**
     * returns the version of the element type
     *
     * @return version
     */
    public int getVersion() {
        return this.version;
    }


    /**
     * returns the ID of the element type
     *
     * @return ID with class ElementType and key etykeyi
     */
    @Override
    public Object getId() {
        return this.id;
    }

    public long getMaxLifeTime() {
        return maxLifeTime;
    }

    public void setMaxLifeTime(long value) {
        maxLifeTime = value;
    }

    public long getMaxUnusedTime() {
        return maxUnusedTime;
    }

    public void setMaxUnusedTime(long value) {
        maxUnusedTime = value;
    }

    public boolean isReadOnly() {
        return isReadOnly;
    }

    /**
     * One-way switch: no method in this class resets the flag to false.
     */
    public void setReadOnly() {
        this.isReadOnly = true;
    }

    /**
     * Creates the element user fields of an element type
     *
     *
     * @param fieldId the field id of the user field
     * @return the user field, or <code>null</code> if the field id is not a
     * user field id
     */
    public static ILagoField createElementUserField(int fieldId) {
        return ElementTypeTools.createElementUserField(fieldId);
    }

    /**
     * Creates the basic fields which always are defined for an element type
     *
     * @return the basic fields of an element type
     */
    public static ILagoField[] createElementFixedFields() {
        return ElementTypeTools.createElementFixedFields();
    }

//---------------------------------------property types-------------------------------------------------------
    /**
     * method getGenericPropertyTypeKeys
     *
     * @return property type keys
     */
    public PtyKeyObj[] getGenericPropertyTypeKeys() {
        // Callers get the stored array itself, not a copy.
        return this.genericPropertyTypeKeys;
    }

    public void setGenericPropertyTypeKeys(PtyKeyObj[] propTypeKeys) {
        // A null array throws NullPointerException here. The array clone is shallow: the key
        // objects themselves are shared.
        this.genericPropertyTypeKeys = propTypeKeys.clone();
    }

    /**
     * Contains only keys given a sort index through setGenericPropertySortIndex, independent of
     * genericPropertyTypeKeys, in ascending index order. The order of keys with equal indices
     * follows HashMap iteration and is unspecified.
     */
    public PtyKeyObj[] getSortedGenericPropertyTypeKeys() {
        return this.pozSortNumbers.entrySet().stream()
                .sorted(Map.Entry.<PtyKeyObj, Integer>comparingByValue())
                .map(Map.Entry::getKey)
                .toArray(PtyKeyObj[]::new);
    }

    public final void setGenericPropertySortIndex(PtyKeyObj ptyKey, int sortIndex) {
        this.pozSortNumbers.put(ptyKey, sortIndex);
    }

    public final int getGenericPropertySortIndex(PtyKeyObj ptyKey) {
        Integer sortIdx = this.pozSortNumbers.get(ptyKey);
        // -1 marks a key that has no sort index.
        return (sortIdx != null) ? sortIdx : -1;
    }
}
