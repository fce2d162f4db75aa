/*
 * Supplies the work plans of one type for a search field, as AbpData sorted by name. getValues
 * loads them from the master data workplan model on first use and keeps them in abpDatas for later
 * calls.
 */
package com.drasalor.lago.lfc.interaction.searchfolder;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.workplan.model.WfWorkplan;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.AbpTypeEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WorkPlanSearchDataProvider extends SearchDataProvider<AbpData> {

    private ArrayList<AbpData> abpDatas = new ArrayList<>();
    private final AbpTypeEnum abpType;

    public WorkPlanSearchDataProvider(CMCursorFactory cursorFactory, IMasterDataAccessor masterDataAccessor,
                                      KtyKeyObj ktyKey, AbpTypeEnum abpType) {
        super(cursorFactory, masterDataAccessor, ktyKey);
        this.abpType = abpType;
    }

    @Override
    public List<AbpData> getValues() {
        // An empty list counts as not loaded, so when no plan matches, each call scans all plans
        // again.
        if(abpDatas.isEmpty()) {
            try {
                for (WfWorkplan workplan : masterDataAccessor.getWorkplanModel().getAllWorkplans()) {
                    AbpData currentAbp = workplan.createAbpData();
                    // A plan is kept when its type equals abpType and its ktykeyi is the
                    // provider's or 0; with ktykeyi 7, plans for 7 and 0 are kept and plans for 3
                    // are not.
                    if (currentAbp.getAbptyps() == abpType.value
                            && (currentAbp.getAbpktykeyi() == ktyKey.getKtykeyi() || currentAbp.getAbpktykeyi() == 0)) {
                        abpDatas.add(currentAbp);
                    }
                }
                // Sorts by getAbpbezc through a single CMComparator instance.
                Collections.sort(abpDatas, new Comparator<AbpData>() {
                    CMComparator cmComparator = new CMComparator();
                    @Override
                    public int compare(AbpData o1, AbpData o2) {
                        return cmComparator.compare(o1.getAbpbezc(), o2.getAbpbezc());
                    };
                });
            } catch (ComoException e) {
                // ComoException is rethrown as an unchecked RuntimeException.
                throw new RuntimeException(e);
            }
        }
        return abpDatas;
    }
}
