package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KdcData;
import com.drasalor.lago.model.datasets.SdsData;
import com.drasalor.lago.model.enums.KdcTypeEnum;

import java.util.List;

/**
 * DataSetSelector used to retrieve skip document variants.
 *
 */
public class SdsDataSelector extends DataSetSelector {


    /**
     * Creates a new SdsDataSelector of the given catalog keys and document variants link type
     * (currently only document variants link type is supported).<br>
     * The following {@link AbstractDataSet}s are added to this SdsDataSelector:<br>
     * <ul>
     * <li>skip document variant ('SdsData')</li>
     * <li>document variants ('DvaData')</li>
     * <li>document headers ('DokData')</li>
     * <li>catalog document settings ('KdcData')</li>
     * </ul>
     * <p>
     * 
     * @param katKeys catalog keys, specify the catalog for which the document variants are returned. May not be null or empty.
     * @param kdcType catalog document settings type.
     * @throws NullPointerException     if any parameter is null.
     * @throws IllegalArgumentException if keys is empty or kdcType is not supported.
     */
    public SdsDataSelector(List<KatKeyObj> katKeys, KdcTypeEnum kdcType) {
        // This delegates with null document keys, which the full constructor treats like an empty
        // list by adding DokData.
        this(katKeys, kdcType, null);
    }

    /**
     * Creates a new SdsDataSelector of the given catalog keys and document variants link type
     * (currently only document variants link type is supported).<br>
     * The following {@link AbstractDataSet}s are added to this SdsDataSelector:<br>
     * <ul>
     * <li>skip document variant ('SdsData')</li>
     * <li>document variants ('DvaData')</li>
     * <li>document headers ('DokData'), if no document header keys are given</li>
     * <li>catalog document settings ('KdcData')</li>
     * </ul>
     * <p>
     * 
     * @param katKeys catalog keys, specify the catalog for which the document variants are returned. May not be null or empty.
     * @param kdcType catalog document settings type.
     * @param dokKeys document header keys, specify the document headers for which the document variants are returned. May be null or empty.
     * @throws NullPointerException     if katKeys or kdcType is null.
     * @throws IllegalArgumentException if katKeys is empty or kdcType is not supported.
     */
    public SdsDataSelector(List<KatKeyObj> katKeys, KdcTypeEnum kdcType, List<DokKeyObj> dokKeys) {
        super();
        SafeGuard.notNull(katKeys, "Catalog keys must not be null.");
        // Catalog keys are checked first. kdcType is checked only by the switch, where null throws
        // NullPointerException.
        SafeGuard.notEmptyCollection(katKeys, "Catalog keys must not be empty.");

        switch (kdcType) {
            case DOCUMENT_VARIANT:

                add(katKeys);
                // Given document keys take the place of DokData. Null and empty are treated the
                // same.
                if (dokKeys == null || dokKeys.isEmpty()) {
                    add(new DokData());
                } else {
                    add(dokKeys);
                }
                add(new DvaData());
                KdcData kdcData = new KdcData();
                kdcData.setKdctyps(kdcType.value);
                add(kdcData);
                add(new SdsData());
                // Rows are requested distinct, so a row matched through more than one key is
                // returned once.
                setDistinctSelect(true);
                break;

            default:
                // The condition is always true, so any type other than DOCUMENT_VARIANT is
                // rejected before any dataset is added.
                SafeGuard.isFalse(true, "Unsupported type: " + kdcType);
        }
    }

}
