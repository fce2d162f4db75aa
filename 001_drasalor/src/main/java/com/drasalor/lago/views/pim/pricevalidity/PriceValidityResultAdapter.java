package com.drasalor.lago.views.pim.pricevalidity;

import com.drasalor.lago.lfc.interaction.moduleview.ISaveResultAdapter;
import com.drasalor.webservices.common.transfers.ITransferObject;

import java.util.Collections;
import java.util.List;

/**
 * Save result adapter that returns no row keys and no additional infos.
 */
public class PriceValidityResultAdapter implements ISaveResultAdapter<String> {

    /**
     * The save result is ignored, so callers always receive an empty list of row keys.
     */
    @Override
    public List<String> adaptResult(Object saveResult) {
        return Collections.emptyList();
    }

    /**
     * No additional infos are produced for any row keys, including an empty list.
     */
    @Override
    public List<ITransferObject> getAdditionalInfos(List<String> rowKeys) {
        return Collections.emptyList();
    }
}
