package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KdcData;
import com.drasalor.lago.model.datasets.SnpData;
import com.drasalor.lago.model.enums.KdcTypeEnum;

import java.util.List;

/**
 * DataSetSelector used to retrieve skip document variant printing.
 *
 */
public class SnpDataSelector extends DataSetSelector {


    /**
     * Creates a new SnpDataSelector of the given catalog keys and document variants link type
     * (currently only document variants link type is supported).<br>
     * The following {@link AbstractDataSet}s are added to this SnpDataSelector:<br>
     * <ul>
     * <li>skip document variants printing ('SnpData')</li>
     * <li>document variants ('DvaData')</li>
     * <li>document headers ('DokData')</li>
     * <li>catalog document settings ('KdcData')</li>
     * </ul>
     * <p>
     * 
     * @param katKeys catalog keys, specify the catalog for which the skip document variants printing is returned. May not be null or empty.
     * @param kdcType catalog document settings type.
     * @throws NullPointerException     if any parameter is null.
     * @throws IllegalArgumentException if keys is empty or kdcType is not supported.
     */
    public SnpDataSelector(List<KatKeyObj> katKeys, KdcTypeEnum kdcType) {
        // This delegates with null document keys, which the full constructor handles like an empty
        // list by adding DokData.
        this(katKeys, kdcType, null);
    }

    /**
     * Creates a new SnpDataSelector of the given catalog keys and document variants link type
     * (currently only document variants link type is supported).<br>
     * The following {@link AbstractDataSet}s are added to this SnpDataSelector:<br>
     * <ul>
     * <li>skip document variants printing ('SnpData')</li>
     * <li>document variants ('DvaData')</li>
     * <li>document headers ('DokData'), if no document header keys are given</li>
     * <li>catalog document settings ('KdcData')</li>
     * </ul>
     * <p>
     * 
     * @param katKeys catalog keys, specify the catalog for which the skip document variants printing is returned. May not be null or empty.
     * @param kdcType catalog document settings type.
     * @param dokKeys document header keys, specify the document headers for which the skip document variants printing is returned. May be null or empty.
     * @throws NullPointerException     if katKeys or kdcType is null.
     * @throws IllegalArgumentException if katKeys is empty or kdcType is not supported.
     */
    public SnpDataSelector(List<KatKeyObj> katKeys, KdcTypeEnum kdcType, List<DokKeyObj> dokKeys) {
        super();
        SafeGuard.notNull(katKeys, "Catalog keys must not be null.");
        // Catalog keys are checked first. kdcType is checked only by the switch, where null throws
        // NullPointerException.
        SafeGuard.notEmptyCollection(katKeys, "Catalog keys must not be empty.");

        switch (kdcType) {
            case DOCUMENT_VARIANT:

                add(katKeys);
                // Given document keys take the place of DokData, and null and empty lists are
                // treated alike.
                if (dokKeys == null || dokKeys.isEmpty()) {
                    add(new DokData());
                } else {
                    add(dokKeys);
                }
                add(new DvaData());
                KdcData kdcData = new KdcData();
                kdcData.setKdctyps(kdcType.value);
                add(kdcData);
                add(new SnpData());
                // Rows are requested distinct, so a row matched through more than one key is
                // returned once.
                setDistinctSelect(true);
                break;

            default:
                // The condition is always true, so any type other than DOCUMENT_VARIANT is
                // rejected before any dataset, including the catalog keys, is added.
                SafeGuard.isFalse(true, "Unsupported type: " + kdcType);
        }
    }

}
