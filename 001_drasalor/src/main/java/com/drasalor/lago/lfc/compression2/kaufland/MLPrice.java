/*
 * Adds the equivalence entries of one price, keyed by its prsNum, to an EquList for the current
 * compression step. It mirrors the element logic: step 0 groups by kav key, step 1 compares user
 * fields.
 */
package com.drasalor.lago.lfc.compression2.kaufland;

import com.drasalor.lago.lfc.compression2.EquArray;
import com.drasalor.lago.lfc.compression2.EquList;
import com.drasalor.lago.lfc.compression2.model.CompressorPrice;
import com.drasalor.lago.lfc.compression2.model.CompressorStep;
import com.drasalor.lago.lfc.pickup.handlers.ILoggingHandler;
import com.drasalor.lago.model.datasets.PrsData;

class MLPrice extends CompressorPrice
{
    public MLPrice(int artKey, short prsNum)
    {
        super(artKey, prsNum);
    }
        
    @Override
    public void getEquList(CompressorStep step, EquList equList, ILoggingHandler loggingHandler)
    {
        switch (step)
        {
            case COMPRESSORSTEP_0:
            {
                // Groups the price rows by their prskavkeyi and records the grouping under this
                // price's prsNum.
                EquArray array = getEquArray(prsDataArray, PrsData::getPrskavkeyi);
                addToEquList(equList, array, loggingHandler, prsNum, objectName);
                // A null or empty set of head-creating price fields skips the extra content
                // comparison.
                if (createHeadPriceUserFields != null && !createHeadPriceUserFields.isEmpty())
                {
                    // Add price user fields that create a head if content differs
                    getEquListContent(prsDataArray, 1, equList, loggingHandler, createHeadPriceUserFields, this, true, prsNum, objectName);
                }
                
                break;
            }
            case COMPRESSORSTEP_1:
            {
                // Step 1 compares rows on priceUserFields; steps other than 0 and 1 add nothing.
                getEquListContent(prsDataArray, 1, equList, loggingHandler, priceUserFields, this, false, prsNum, objectName);
                break;
            }
        }
    }
}
