/*
 * Stateless, non-instantiable helper that maps a KtyData record onto a ProjectTypeApiModel, always
 * copying the id and key and copying the name only when the caller asks for details.
 */
package com.drasalor.lago.link.v3.model.projecttype;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.model.datasets.KtyData;

public class ProjectTypeApiModelConverter {

    // ------------------------------------------------------------------------
    // constructors
    // ------------------------------------------------------------------------

    /**
     * hidden constructor
     */
    private ProjectTypeApiModelConverter() {
        // no impl
    }

    // ------------------------------------------------------------------------
    // static methods
    // ------------------------------------------------------------------------

    /**
     * from data to api model
     */
    public static ProjectTypeApiModel toApiModel(final KtyData ktyData, final ResultModeEnum resultMode, final MasterDataCache masterDataCache) {

        // The record is checked up front, before any of its getters is called.
        SafeGuard.notNull(ktyData);

        ProjectTypeApiModel retModel = new ProjectTypeApiModel();
        retModel.setProjectTypeId(ktyData.getKtyinac());
        retModel.setProjectTypeDbKey(ktyData.getKtykeyi());

        // Calling equals on the constant makes a null resultMode harmless: a null mode, like every
        // mode other than DETAILS, leaves the name null.
        if (ResultModeEnum.DETAILS.equals(resultMode)) {
            retModel.setProjectTypeName(ktyData.getKtybezc());
        }

        return retModel;
    }

}
