/*
 * Builds AUF selectors from workflow object keys with a workflow object type, from workplan keys
 * with a job type, or from nothing. Each constructor registers any keys first, then data set
 * templates ending in AufData. The type-specific templates depend only on the first key's class,
 * and the WOB and AUF templates may carry preset values.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.AufData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.enums.JobTypeEnum;
import com.drasalor.lago.model.enums.WorkflowObjType;

import java.util.List;

public class AufDataSelector extends DataSetSelector {

    /**
     * Use this constructor to select AUF records by workflow object keys  .
     *
     * @param objKeys The workflow object keys to select for
     */
    public <T extends DataSetKey> AufDataSelector(final List<T> objKeys, final WorkflowObjType wobType) {
        super();
        SafeGuard.notNull(objKeys, "Object keys must not be null.");
        SafeGuard.notEmptyCollection(objKeys, "Object keys must not be empty.");

        add(objKeys);

        // A null wobType makes the switch throw NullPointerException. For PRO and DOK, catalog
        // keys add a ProData or DokData template, while keys of the matching type add none. BLD
        // accepts only asset keys.
        switch (wobType) {
        case DBOBJTYPE_PRO:
            if (objKeys.get(0) instanceof KatKeyObj) {
                add(new ProData());
            } else if (!(objKeys.get(0) instanceof ProKeyObj)) {
                SafeGuard.isTrue(objKeys.get(0) instanceof ProKeyObj, "Element keys were expected.");
            }
            break;
        case DBOBJTYPE_DOK:
            if (objKeys.get(0) instanceof KatKeyObj) {
                add(new DokData());
            } else if (!(objKeys.get(0) instanceof DokKeyObj)) {
                SafeGuard.isTrue(objKeys.get(0) instanceof DokKeyObj, "Document keys were expected.");
            }
            break;
        case DBOBJTYPE_BLD:
            if (!(objKeys.get(0) instanceof BldKeyObj)) {
                SafeGuard.isTrue(objKeys.get(0) instanceof BldKeyObj, "Asset keys were expected.");
            }
            break;
        default:
            // Other types are reported through SafeGuard with 'Unsupported link type.'
            SafeGuard.isTrue(false, "Unsupported link type.");
            break;
        }

        // For example, DBOBJTYPE_DOK with catalog keys gives this order: keys, DokData, the WOB
        // template holding the DOK database representation, then AufData.
        WobData wobData = new WobData();
        wobData.setWobtyps(wobType.dbRepresentation);
        add(wobData);
        add(new AufData());
    }

    /**
     * Use this constructor to select AUF records by workplan keys and job types.
     *
     * @param abpKeys The workplan object keys to select for
     */
    public <T extends DataSetKey> AufDataSelector(final List<AbpKeyObj> abpKeys, final JobTypeEnum jobType) {
        super();
        SafeGuard.notNull(abpKeys, "Workplans keys must not be null.");
        SafeGuard.notEmptyCollection(abpKeys, "Workplans keys must not be empty.");

        // StaData sits between the workplan keys and the AufData template that carries
        // jobType.value. A null jobType throws NullPointerException when its value is read.
        add(abpKeys);
        add(new StaData());
        AufData aufData = new AufData();
        aufData.setAuftyps(jobType.value);
        add(aufData);
    }

    /**
     * Use this constructor to select the AUF records with AUF key 0.
     *
     */
    public AufDataSelector() {
        super();
        // No keys are registered, so the AUF key of 0 is the only preset value.
        AufData aufData = new AufData();
        aufData.setAufaufkeyi(0);
        add(aufData);
    }

}
