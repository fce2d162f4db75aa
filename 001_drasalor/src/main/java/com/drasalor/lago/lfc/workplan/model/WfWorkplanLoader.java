/*
 * Reads all workplans with their statuses, job templates and template recipients in four queries,
 * fills three lookup tables keyed by the parent key, then assembles the object tree per workplan
 * from memory. The tables must be complete before the workplan loop starts, since each workplan
 * draws from them without further queries.
 */
package com.drasalor.lago.lfc.workplan.model;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.AfnData;
import com.drasalor.lago.model.datasets.AufData;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.enums.JobTypeEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class allows to load ABPs (workplans), STAs (statuses) and AUFs (jobs) that match the defined criteria.
 *
 */
public class WfWorkplanLoader {

    private final SQLAccess sqlAcc;

    public WfWorkplanLoader(final SQLAccess sqlAcc) {
        this.sqlAcc = sqlAcc;
    }

    /**
     * Delivers all workplans in the database. STAs, job template AUFs and their AFNs are preloaded into lookup
     * tables and then assembled per ABP.
     *
     * @return A list of all workplans in the database.
     * @throws ComoException Throws an exception on database error.
     */
    public List<WfWorkplan> getAllWorkplans() throws ComoException {
        final List<WfWorkplan> workplans = new ArrayList<>();

        // Statuses are grouped by the workplan key they belong to; the workplan loop later reads
        // each plan's status list from here.
        final ListMap<Integer, StaData> staLookUp = new ListMap<>();
        final Query<StaData> querySTA = new Query<>("SELECT %A FROM %T", StaData.class, sqlAcc);
        for(StaData staData : querySTA.list()) {
            staLookUp.put(Integer.valueOf(staData.getStaabpkeyi()), staData);
        }

        // Only template jobs are loaded; bind index 0 fills the :1 placeholder, and the rows are
        // filed under their status key.
        final Query<AufData> queryAUF = new Query<>("SELECT %A FROM %T WHERE auftyps = :1", AufData.class, sqlAcc);
        queryAUF.bind(0, JobTypeEnum.TEMPLATE.value);
        final ListMap<Short, AufData> aufLookUp = new ListMap<>();
        for(AufData aufData : queryAUF.list()) {
            aufLookUp.put(Short.valueOf(aufData.getAufstakeys()), aufData);
        }

        // The join with the job table limits recipients to those of template jobs, matching the
        // job query above.
        final Query<AfnData> queryAFN = new Query<>("SELECT %A FROM %T, auf WHERE afnaufkeyi = aufkeyi AND auftyps = :1",
                AfnData.class, sqlAcc);
        queryAFN.bind(0, JobTypeEnum.TEMPLATE.value);

        final ListMap<Integer, AfnData> afnLookUp = new ListMap<>();
        for(AfnData afnData : queryAFN.list()) {
            afnLookUp.add(Integer.valueOf(afnData.getAfnaufkeyi()), afnData);
        }

        final Query<AbpData> queryABP = new Query<>("SELECT %A FROM %T", AbpData.class, sqlAcc);
        for(AbpData abpData : queryABP.list()) {
            //create status
            final List<WfStatus> statuses = new ArrayList<>();
            // Nesting follows the keys: workplan key to statuses, status key to templates, job key
            // to recipients.
            for(StaData staData : staLookUp.get(Integer.valueOf(abpData.getAbpkeyi()))) {
                // create jobs
                final List<WfJobTemplate> jobs = new ArrayList<>();
                for(AufData aufData : aufLookUp.get(Short.valueOf(staData.getStakeys()))) {
                    // create recipients
                    final List<WfRecipient> recipients = new ArrayList<>();
                    for(AfnData afnData : afnLookUp.get(Integer.valueOf(aufData.getAufkeyi()))) {
                        recipients.add(new WfRecipient(afnData));
                    }
                    jobs.add(new WfJobTemplate(aufData, recipients));
                }
                statuses.add(new WfStatus(staData, jobs));
            }

            // All statuses here share one workplan key, so the sort orders them by sort number,
            // e.g. 1, 2, 5.
            Collections.sort(statuses);

            workplans.add(new WfWorkplan(abpData, statuses));
        }

        return workplans;
    }

}
