/*
 * Declares the price validity operations: a batch upsert whose three flags tune how input is
 * validated and reported, and a lookup of one price validity by its id in a chosen result mode.
 */
package com.drasalor.lago.link.v3.service.pricevalidity;

import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.model.price.upsert.PriceValiditiesUpsertApiModel;
import com.drasalor.lago.link.v3.model.pricevalidity.PriceValidityResultApiModel;
import com.drasalor.lago.link.v3.model.pricevalidity.PriceValidityUpsertResultApiModel;

import java.util.List;

public interface IPriceValidityServiceV3 {

    public PriceValidityUpsertResultApiModel upsert(List<PriceValiditiesUpsertApiModel> validities,
                                                    boolean storePerformanceInfo,
                                                    boolean allowEmptyAssignments, boolean ignoreWrongAssignments);

    /**
     * The implementation returns null when no row has the given id.
     */
    public PriceValidityResultApiModel getPriceValidity(String pricevalidityId, ResultModeEnum resultMode);

}
