/*
 * Narrows an existing matcher to the advertising circle assignments that are valid for one
 * catalog's date range. It reuses that matcher's folder models and maps unchanged. CMDate's
 * default date marks an unset bound on either side.
 */
package com.drasalor.lago.lfc.advertisingcircle;

import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.model.datasets.AvzData;
import com.drasalor.lago.model.datasets.KatData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProjectAdvertisingCircleMatcher extends AdvertisingCircleMatcher {

    public ProjectAdvertisingCircleMatcher(KatData katData,
                                    AdvertisingCircleMatcher matcher)
    {
        super(getValidProjectAdvertisingCircleAssignments(katData, matcher.avzDataList, CMDate.getDefaultDate()),
              matcher.fullHirModel, matcher.partialHirModel, matcher.hirMap,
              matcher.adcMap, matcher.skipTopNode);
    }

    private static List<AvzData> getValidProjectAdvertisingCircleAssignments(KatData katData, List<AvzData> avzList, Date defaultDate)
    {

        // With a null assignment list, the project matcher starts with an empty, modifiable list.
        return avzList != null
                ? avzList.stream().filter(avzData -> isProjectVariantTypeValid(katData, avzData, defaultDate)).toList()
                : new ArrayList<AvzData>();
    }

    /**
     * An assignment is valid in any of four cases. The catalog has no dates at all. The catalog
     * has no end, and the assignment ends on or after the catalog start or has no end. The
     * assignment starts on or before the catalog end and has no end. The two ranges overlap, with
     * inclusive ends.
     */
    private static boolean isProjectVariantTypeValid(KatData katData, AvzData avzData, Date defaultDate)
    {
        Date katFrom = katData.getKatvfrd();
        Date katTo = katData.getKatvtod();
        Date avzFrom = avzData.getAvzvfrd();
        Date avzTo = avzData.getAvzvtod();
        if (katFrom.equals(defaultDate) && katTo.equals(defaultDate)) {
            return true;
        } else if (katTo.equals(defaultDate) && (!avzTo.before(katFrom) || avzTo.equals(defaultDate))) {
            return true;
        } else if (!avzFrom.after(katTo) && avzTo.equals(defaultDate)) {
            return true;
        } else if (!avzFrom.after(katTo) && !avzTo.before(katFrom)) {
            return true;
        }
        return false;
    }

}
