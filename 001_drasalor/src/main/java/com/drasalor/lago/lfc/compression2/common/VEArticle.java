/*
 * Article node of the compression tree. In step 0, getEquList feeds the article's own rows into
 * one shared EquList, then the rows of each price and each attribute. compress later reads the
 * groups from such a list and deletes every article variant that does not lead its group. The two
 * factory overrides make the base class build VEPrice and VEAttribute children.
 */
package com.drasalor.lago.lfc.compression2.common;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.compression.ICompressorDataModifier;
import com.drasalor.lago.lfc.compression2.EquArray;
import com.drasalor.lago.lfc.compression2.EquList;
import com.drasalor.lago.lfc.compression2.model.CompressorArticle;
import com.drasalor.lago.lfc.compression2.model.CompressorAttribute;
import com.drasalor.lago.lfc.compression2.model.CompressorPrice;
import com.drasalor.lago.lfc.compression2.model.CompressorStep;
import com.drasalor.lago.lfc.pickup.handlers.ILoggingHandler;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;

import java.util.Set;

class VEArticle extends CompressorArticle
{
    public VEArticle(int artKey)
    {
        super(artKey);
    }

    @Override
    public void getEquList(CompressorStep nStep, Set<AtyKeyObj> atyKeys, EquList equList, ILoggingHandler logHandler)
    {
        switch(nStep)
        {
        case COMPRESSORSTEP_0:
            // The article's rows go in first, keyed by artKey. Prices and attributes then add
            // theirs to the same list, so all three levels share one set of groups.
            super.getEquListContent(artDataArray, 1, equList,  logHandler, articleUserFields, this, false, artKey, CompressorArticle.objectName);
            prices.forEach(o -> o.getEquList(nStep, equList, logHandler));
            attributes.forEach(o -> o.getEquList(nStep, equList, logHandler));
            break;
        // Steps other than step 0 add nothing.
        default:
            break;
        }
    }

    @Override
    public void compress(ICompressorDataModifier dataModifier, ILoggingHandler logHandler, EquList equList) throws ComoException
    {
        // A variant row is deleted when it does not lead its equivalence group. Only the first
        // variant of each group is kept. Example: group [3, 9] keeps variant 3 and deletes 9. A
        // variant in no group is kept.
        for(int nInx = 0; nInx < artDataArray.size(); ++nInx)
        {
            ArtData artData = artDataArray.get(nInx);
            // Groups are looked up by the variant key, not by the article key.
            EquArray array = equList.find(artData.getArtkavkeyi());
            if(array != null && artData.getArtkavkeyi() != array.first())
            {
                // The key pairs article and variant, so only this variant's row is removed and the
                // group's leading variant stays.
                ArtKeyObj artKey = new ArtKeyObj(artData.getArtkeyi(), artData.getArtkavkeyi());
                dataModifier.deleteArticle(artKey);
                super.log("Delete article", logHandler, artKey.getArtkeyi(), "article", artKey.getArtkavkeyi(), "variant");
            }
        }
    }

    @Override
    protected CompressorPrice newCompressorPrice(int nArtKey, short sPrsNum)
    {
        return new VEPrice(nArtKey, sPrsNum);
    }
    
    @Override
    protected  CompressorAttribute newCompressorAttribute(int nArtKey, FtyKeyObj ftyKey)
    {
        return new VEAttribute(nArtKey, ftyKey);
    }
}
