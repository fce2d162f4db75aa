/*
 * Builds a distinct selector for workflow object definitions of one workflow object type. The keys
 * are added first. The switch on wobType then adds a ProData or DokData when catalog keys are
 * given, or checks that the keys match the type. After the switch, a WobData whose wobtyps holds
 * wobType.dbRepresentation is added, and setDistinctSelect(true) is set.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.enums.WorkflowObjType;

import java.util.List;

public class WobDataSelector extends DataSetSelector {


    /**
     * Selects the workflow objects definitions relevant to the key type and the element type
     *
     * @param objKeys list of links keys
     * @param wobType object type
     */
    public <T extends DataSetKey> WobDataSelector(List<T> objKeys, WorkflowObjType wobType) {
        super();
        SafeGuard.notNull(objKeys, "Object keys must not be null.");
        SafeGuard.notEmptyCollection(objKeys, "Object keys must not be empty.");

        add(objKeys);

        // wobType has no null check before this switch, so a null value ends in a
        // NullPointerException here.
        switch (wobType) {

            case DBOBJTYPE_PRO:
                // For the PRO type, KatKeyObj keys add a ProData and ProKeyObj keys add nothing
                // extra. Any other key type fails the check.
                if (objKeys.get(0) instanceof KatKeyObj) {
                    add(new ProData());
                } else {
                    if (!(objKeys.get(0) instanceof ProKeyObj)) {
                        SafeGuard.isTrue(objKeys.get(0) instanceof ProKeyObj, "Element keys were expected.");
                    }
                }
                break;

            case DBOBJTYPE_DOK:
                // Same pattern for documents: Kat keys add a DokData, and otherwise the keys must
                // be DokKeyObj.
                if (objKeys.get(0) instanceof KatKeyObj) {
                    add(new DokData());
                } else {
                    if (!(objKeys.get(0) instanceof DokKeyObj)) {
                        SafeGuard.isTrue(objKeys.get(0) instanceof DokKeyObj, "Document keys were expected.");
                    }
                }
                break;

            case DBOBJTYPE_BLD:
                // Asset links take no extra data object. The keys must be BldKeyObj, so Kat keys
                // are not accepted for this type.
                if (!(objKeys.get(0) instanceof BldKeyObj)) {
                    SafeGuard.isTrue(objKeys.get(0) instanceof BldKeyObj, "Asset keys were expected.");
                }
                break;

            default:
                SafeGuard.isTrue(false, "Unsupported link type.");
        }

        WobData wobData = new WobData();
        wobData.setWobtyps(wobType.dbRepresentation);
        add(wobData);
        setDistinctSelect(true);
    }
}
