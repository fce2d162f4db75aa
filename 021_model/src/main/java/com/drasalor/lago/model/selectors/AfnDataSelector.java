/*
 * Builds AFN selectors from workflow object keys with a workflow object type, from workplan keys
 * with a job type, or from nothing. Each constructor registers any keys first. It then adds data
 * set templates in a fixed order, ending with AfnData. Some templates carry a preset value, and
 * which extra templates are chosen depends only on the class of the first key.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.AfnData;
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

public class AfnDataSelector extends DataSetSelector {

    /**
     * Use this constructor to select AFN records by workflow object keys  .
     *
     * @param objKeys The workflow object keys to select for
     */
    public <T extends DataSetKey> AfnDataSelector(final List<T> objKeys, final WorkflowObjType wobType) {
        super();
        SafeGuard.notNull(objKeys, "Object keys must not be null.");
        SafeGuard.notEmptyCollection(objKeys, "Object keys must not be empty.");

        add(objKeys);

        // A null wobType makes this switch throw NullPointerException, and the keys are already
        // registered by then. Catalog keys add a ProData or DokData template, while keys of the
        // object's own type need none.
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
        // Types other than PRO, DOK and BLD are reported through SafeGuard with 'Unsupported link
        // type.'
        default:
            SafeGuard.isTrue(false, "Unsupported link type.");
            break;
        }

        // For example, DBOBJTYPE_PRO with catalog keys gives this order: keys, ProData, this WOB
        // template holding the PRO database representation, AufData, then AfnData.
        WobData wobData = new WobData();
        wobData.setWobtyps(wobType.dbRepresentation);
        add(wobData);
        add(new AufData());
        add(new AfnData());
    }

    /**
     * Use this constructor to select AFN records by workplan keys and job types.
     *
     * @param abpKeys The workplan object keys to select for
     */
    public <T extends DataSetKey> AfnDataSelector(final List<AbpKeyObj> abpKeys, final JobTypeEnum jobType) {
        super();
        SafeGuard.notNull(abpKeys, "Workplans keys must not be null.");
        SafeGuard.notEmptyCollection(abpKeys, "Workplans keys must not be empty.");

        // The AufData template here carries jobType.value, and StaData sits between it and the
        // workplan keys. A null jobType throws NullPointerException when its value is read.
        add(abpKeys);
        add(new StaData());
        AufData aufData = new AufData();
        aufData.setAuftyps(jobType.value);
        add(aufData);

        add(new AfnData());
    }

    /**
     * Use this constructor to select the AFN records of jobs with AUF key 0.
     *
     */
    public AfnDataSelector() {
        super();
        // No keys are registered, so the AUF key of 0 is the only preset value.
        AufData aufData = new AufData();
        aufData.setAufaufkeyi(0);
        add(aufData);
        add(new AfnData());
    }

}
