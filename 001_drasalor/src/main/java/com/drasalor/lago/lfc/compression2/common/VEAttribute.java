/*
 * Attribute node under an article: in step 0 it adds its rows and property user fields to the
 * shared EquList, keyed by the feature type key; other steps add nothing.
 */
package com.drasalor.lago.lfc.compression2.common;

import com.drasalor.lago.lfc.compression2.EquList;
import com.drasalor.lago.lfc.compression2.model.CompressorAttribute;
import com.drasalor.lago.lfc.compression2.model.CompressorStep;
import com.drasalor.lago.lfc.pickup.handlers.ILoggingHandler;
import com.drasalor.lago.model.datasets.FtyKeyObj;

class VEAttribute extends CompressorAttribute
{
    public VEAttribute(int nArtKey, FtyKeyObj ftyKey)
    {
        super(nArtKey, ftyKey);
    }

    @Override
    public void getEquList(CompressorStep nStep, EquList equList, ILoggingHandler logHandler)
    {
        switch(nStep)
        {
        case COMPRESSORSTEP_0:
            // VEArticle calls this for every attribute, after all of its prices.
            super.getEquListContent(aflDataArray, 1, equList, logHandler,  propertyUserFields, this, false, ftyKey.getFtykeyi(), CompressorAttribute.objectName);
            break;
        default:
            break;
        }
    }
}
