package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.lago.model.enums.ShomtysEnum;

import java.util.List;

/**
 * DataSetSelector for master data hierarchies.
 *
 */
public class ShoDataSelector extends DataSetSelector {


    /**
     * Creates a ShoDataSelector, suitable to get master data hierarchies of the given object keys and master type.<br>
     * The following {@link AbstractDataSet}s are added to this ShoDataSelector:<br>
     * <ul>
     * <li>master data hierarchies ('ShoData')</li>
     * <li>additional data (depending on keys and master type), e.g. 'KatData'...</li>
     * </ul>
     * <p> 
     * 
     * @param objKeys object keys that specify the entries for which the master data hierarchies are to be searched. May not be null or empty, all keys must have the same type.
     * @param masterTypeEnum master data hierarchy type. If this is not compatible with objKeys, an IllegalArgumentException is thrown.
     *                Expected MASTER_CATALOG in case of a KtyKeyObj or KatKeyObj; MASTER_CATTYPE in case of a KtyKeyObj.
     * @throws NullPointerException     if any parameter is null, or objKeys contain null.
     * @throws IllegalArgumentException if keys is empty or contains different key types, or masterTypeEnum does not match the objKeys.
     */
    public <T extends DataSetKey> ShoDataSelector(List<T> objKeys, ShomtysEnum masterTypeEnum) {
        super();
        SafeGuard.notNull(objKeys, "Object keys must not be null.");
        SafeGuard.notEmptyCollection(objKeys, "Object keys must not be empty.");
        // Keys are added before the type checks. Only the first key is inspected, so all keys are
        // expected to share its type.
        add(objKeys);

        // A null masterTypeEnum throws NullPointerException here, after the keys were added.
        switch (masterTypeEnum) {
        case MASTER_CATALOG:
            if (objKeys.get(0) instanceof KtyKeyObj) { // catalog type: catalog node
                // Catalog type keys get KatData for MASTER_CATALOG, while catalog keys add nothing
                // extra.
                add(new KatData());
            } else if (objKeys.get(0) instanceof KatKeyObj) { // catalog: catalog node
                // nothing to do
            } else {
                // This is always false in this branch, so MASTER_CATALOG rejects key types other
                // than KtyKeyObj and KatKeyObj.
                SafeGuard.isTrue(objKeys.get(0) instanceof KatKeyObj, "Project keys were expected.");
            }
            break;
        case MASTER_CATTYPE:
            if (objKeys.get(0) instanceof KtyKeyObj) { // catalog type: catalog type node
                // nothing to do
            } else {
                // This is always false here, so MASTER_CATTYPE accepts only KtyKeyObj keys and
                // adds no extra dataset for them.
                SafeGuard.isTrue(objKeys.get(0) instanceof KtyKeyObj, "Project type keys were expected.");
            }
            break;
        default:
            SafeGuard.isTrue(false, "Unsupported master type type.");
        }

        // ShoData carries the type's value and is added for every accepted type, with distinct
        // rows requested.
        ShoData shoData= new ShoData();
        shoData.setShomtys(masterTypeEnum.value);
        add(shoData);
        setDistinctSelect(true);
    }
}
