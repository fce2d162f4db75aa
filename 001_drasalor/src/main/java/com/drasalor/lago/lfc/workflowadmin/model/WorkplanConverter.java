/*
 * Converts between the AbpData dataset and WorkplanModel, copying fields one to one except two
 * flags: the masterplan marker in bit 0 of abpmfgs, and do-not-use from abpdels.
 */
package com.drasalor.lago.lfc.workflowadmin.model;

import com.drasalor.lago.lfc.catalogtype.handler.IProjectTypeHandler;
import com.drasalor.lago.model.datasets.AbpData;

public class WorkplanConverter {
    private static IProjectTypeHandler projectTypeHandler;

    private WorkplanConverter() {
    }

    public static WorkplanModel dataSetToModel(AbpData data) {
        WorkplanModel model = new WorkplanModel();
        model.setId(data.getAbpkeyi());
        model.setName(data.getAbpbezc());
        // Only bit 0 counts: abpmfgs 5 (binary 101) gives true, 4 gives false.
        model.setIsMasterplan((0 != (1 & data.getAbpmfgs())));
        model.setMasterplanId(data.getAbpabpkeyi());
        model.setProjectTypeId(data.getAbpktykeyi());
        // Any non-zero value, not just 1, reads as do-not-use.
        model.setIsDontUse(0 != data.getAbpdels());

        return model;
    }

    public static AbpData modelToDataSet(WorkplanModel model) {
        AbpData data = new AbpData();
        data.setAbpkeyi(model.getId());
        data.setAbpbezc(model.getName());
        data.setAbpktykeyi(model.getProjectTypeId());
        data.setAbpabpkeyi(model.getMasterplanId());
        // bit 0 of the flags holds the masterplan marker
        data.setAbpmfgs(setBit(data.getAbpmfgs(), 0, model.isMasterplan()));
        data.setAbpdels((model.isDontUse() ? (short) 1 : (short) 0));

        return data;
    }

    public static short setBit(short mfgs, int pos, boolean on) {
        // Out-of-range positions return the input unchanged.
        if (pos < 0 || pos > 15) {
            return mfgs;
        }

        int cmpVal = mfgs;
        int cmpPos = 1 << pos;

        if (on) {
            cmpVal = cmpVal | cmpPos;
        } else {
            cmpVal = cmpVal & ~cmpPos;
        }

        // Example: setBit(4, 0, true) gives 5 and setBit(5, 0, false) gives 4; setting bit 15
        // yields a negative short.
        return(short)cmpVal;
    }

    public static void setProjectTypeHandler(IProjectTypeHandler projectTypeHandler) {
        WorkplanConverter.projectTypeHandler = projectTypeHandler;
    }

    private static IProjectTypeHandler getProjectTypeHandler() {
        return WorkplanConverter.projectTypeHandler;
    }

}
