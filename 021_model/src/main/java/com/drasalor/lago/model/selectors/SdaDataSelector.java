package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.SdaData;
import com.drasalor.lago.model.datasets.SdaKeyObj;

import java.util.List;

/**
 * DataSetSelector used to retrieve skip document assignments.
 *
 */
public class SdaDataSelector extends DataSetSelector {

    /**
     * Creates a new SdaDataSelector of keys of a document or catalog. If the objKey is of type {@link KatKeyObj} or {@link DokKeyObj}, the
     * required data will be added to the dataspace. If the objKeys are of type {@link SdaKeyObj}, nothing will happen since the required
     * dataspace is already added by the key.<br>
     * The following {@link AbstractDataSet}s are added to this SdaDataSelector:<br>
     * <ul>
     * <li>skip document assignments ('SdaData') in case {@link KatKeyObj}s or {@link DokKeyObj}s are added</li>
     * <li>(Optional) document header ('DokData') in case a key of type {@link KatKeyObj} is added</li>
     * </ul>
     * <p>
     * 
     * @param objKeys document keys or skipped document keys. May not be null or empty, all keys must have the same type.
     * @throws NullPointerException     if any parameter is null, or objKeys contain null.
     * @throws IllegalArgumentException if keys is empty or contains different key types.
     */
    public <T extends DataSetKey> SdaDataSelector(List<T> objKeys) {
        super();
        SafeGuard.notNull(objKeys, "Object keys must not be null.");
        SafeGuard.notEmptyCollection(objKeys, "Object keys must not be empty.");

        if (!objKeys.isEmpty()) {
            // Only the first key decides which datasets are added, so all keys are expected to
            // share its type.
            add(objKeys);

            // --- Add the required dataspace to the selector
            if (objKeys.get(0) instanceof KatKeyObj) {

                // Catalog keys get the document header data in addition to SdaData, while document
                // keys add SdaData alone.
                add(new DokData());
                add(new SdaData());

            } else if (objKeys.get(0) instanceof DokKeyObj) {

                add(new SdaData());

            } else if (objKeys.get(0) instanceof SdaKeyObj) {

                // Skip document keys bring their own data, so nothing is added for them. A key of
                // any other type adds only the keys.
                SafeGuard.isTrue(objKeys.get(0) instanceof SdaKeyObj, "Skip document assignments were expected.");
            }

        } else {
            add(new SdaData());
        }
    }
}
