package com.drasalor.paladino.ui.ifconnector.components.lighttable.builders;

import com.drasalor.paladino.ui.ifconnector.components.lighttable.items.Asset;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;

/**
 * The given object already is an {@link Asset}. Therefore it is returned as-is.
 */
public class DefaultAssetBuilder implements IAssetBuilder {

    @Override
    public Asset build(Object paread, StructuredDataInfoTO info) {
        // A non-Asset object makes this cast throw ClassCastException; a null argument is returned
        // as null.
        return (Asset)paread;
    }

}
