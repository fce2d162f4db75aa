package com.drasalor.paladino.ui.ifconnector.components.lighttable.builders;

import com.drasalor.paladino.ui.ifconnector.components.lighttable.items.Asset;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;

/**
 * With the LightTable component, assets are displayed. There are different kinds, with each its own representation.
 */
public interface IAssetBuilder {

    /**
     * This method will be called in order for the Light-Table to work with the correct type of objects.
     * @param paread The original value. This can basically be any object. You can test the type of the object and proceed
     *             accordingly. Your plugin implementation can distinguish between different types of objects.
     *
     * @return An {@link Asset} instance. If an implementation doesn't know what to do, it should return null.
     */
    Asset build(Object paread, StructuredDataInfoTO info);

}
