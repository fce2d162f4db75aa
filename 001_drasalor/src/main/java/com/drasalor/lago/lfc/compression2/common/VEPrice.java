/*
 * Price node under an article: in step 0 it adds its price rows and price user fields to the
 * shared EquList, keyed by the price number; other steps add nothing.
 */
package com.drasalor.lago.lfc.compression2.common;

import com.drasalor.lago.lfc.compression2.EquList;
import com.drasalor.lago.lfc.compression2.model.CompressorPrice;
import com.drasalor.lago.lfc.compression2.model.CompressorStep;
import com.drasalor.lago.lfc.pickup.handlers.ILoggingHandler;

class VEPrice extends CompressorPrice
{
    public VEPrice(int nArtKey, short sPrsNum)
    {
        super(nArtKey, sPrsNum);
    }

    @Override
    public void getEquList(CompressorStep nStep, EquList equList, ILoggingHandler logHandler)
    {
        switch(nStep)
        {
        case COMPRESSORSTEP_0:
            // VEArticle calls this for each price before any attribute.
            super.getEquListContent(prsDataArray, 1, equList,  logHandler, priceUserFields, this, false, prsNum, CompressorPrice.objectName);
            break;
        default:
            break;
        }
    }
}
