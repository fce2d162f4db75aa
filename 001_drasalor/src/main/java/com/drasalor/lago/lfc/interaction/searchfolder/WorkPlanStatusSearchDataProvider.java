/*
 * Supplies the statuses of one work plan in sorted order, and maps a status name or status key
 * back to a work plan key. setAbpKey chooses the plan and clears the cached statuses, and
 * getValues loads them on demand. Once abpKey is set, both lookup methods return it without asking
 * the model.
 */
package com.drasalor.lago.lfc.interaction.searchfolder;

import com.drasalor.common.tools.dataset.DataSetComparator;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.workplan.model.WfWorkplan;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WorkPlanStatusSearchDataProvider extends SearchDataProvider<StaData> {

    private AbpKeyObj abpKey;
    private final ArrayList<StaData> status = new ArrayList<>();

    public WorkPlanStatusSearchDataProvider(CMCursorFactory cursorFactory, IMasterDataAccessor masterDataAccessor) {
        // No ktyKey is passed, because this provider finds plans only by abpKey or by status.
        super(cursorFactory, masterDataAccessor, null);
    }

    @Override
    public List<StaData> getValues() {
        // Without an abpKey the empty list is returned, and a plan that has no statuses is
        // reloaded on every call.
        if(abpKey != null && status.isEmpty() ) {
            try {
                WfWorkplan workplan = masterDataAccessor.getWorkplanModel().getWorkplan(abpKey);
                status.addAll(Arrays.asList(workplan.createStaDataList()));
                // The sort order comes from DataSetComparator, built on StaData with the argument
                // 3.
                Comparator<StaData> comparator = DataSetComparator.createComparator(new StaData(), 3);
                Collections.sort(status, comparator);
            } catch (ComoException e) {
                throw new ComoRuntimeException(e);
            }
        }
        return status;
    }

    public void setAbpKey(AbpKeyObj abpKey) {
        // A null key is ignored and the current plan is kept; only a different key clears the
        // statuses.
        if (abpKey != null && !abpKey.equals(this.abpKey)) {
            this.abpKey = abpKey;
            status.clear();
        }
    }

    public AbpKeyObj getAbpDataByStatusName(String staName) {
        if(abpKey != null) {
            return abpKey;
        }
        try {
            WfWorkplan workplan = masterDataAccessor.getWorkplanModel().getWorkplanByStatusName(staName);
            // Null when no work plan has a status with this name.
            if(workplan == null) {
                return null;
            }
            return workplan.createAbpData().createKeyObj();
        } catch (ComoException e) {
            throw new ComoRuntimeException(e);
        }
    }

    public AbpKeyObj getAbpDataByStaKey(StaKeyObj staKey) {
        if(abpKey != null) {
            return abpKey;
        }
        try {
            // Looks up the work plan that owns the given status key.
            WfWorkplan workplan = masterDataAccessor.getWorkplanModel().getWorkplan(staKey);
            return workplan.createAbpData().createKeyObj();
        } catch (ComoException e) {
            throw new ComoRuntimeException(e);
        }
    }
}
