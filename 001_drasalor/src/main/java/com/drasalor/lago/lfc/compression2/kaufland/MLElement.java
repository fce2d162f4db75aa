/*
 * Collects the equivalence entries of one element for a compression step, then asks its generic
 * properties, components and articles to add theirs to the same EquList. It supplies the concrete
 * article and component types the base class creates, and passes its ignoreRasterCategory1 flag to
 * every component.
 */
package com.drasalor.lago.lfc.compression2.kaufland;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.compression.ICompressorDataModifier;
import com.drasalor.lago.lfc.compression2.EquArray;
import com.drasalor.lago.lfc.compression2.EquList;
import com.drasalor.lago.lfc.compression2.model.CompressorArticle;
import com.drasalor.lago.lfc.compression2.model.CompressorComponent;
import com.drasalor.lago.lfc.compression2.model.CompressorElement;
import com.drasalor.lago.lfc.compression2.model.CompressorGenericProperty;
import com.drasalor.lago.lfc.compression2.model.CompressorStep;
import com.drasalor.lago.lfc.pickup.handlers.ILoggingHandler;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.RakKeyObj;

import java.util.Set;

class MLElement extends CompressorElement
{
    /**
     * Set once in the constructor and handed to each MLComponent made by newCompressorComponent.
     */
    final boolean ignoreRasterCategory1;

    public MLElement(int proKey, Set<Integer> ignoreProFields, boolean ignoreRasterCategory1)
    {
        super(proKey, ignoreProFields);
        this.ignoreRasterCategory1 = ignoreRasterCategory1;
    }

    // Calculate equ-field for every linked object
    @Override
    public void getEquList(CompressorStep step, Set<AtyKeyObj> atyKeys, Set<RakKeyObj> rakKeys, EquList equList, boolean allElements, ILoggingHandler loggingHandler)
    {
        // Nothing is added, for the element or its children, unless the inherited provafs is
        // non-zero or the caller asks for all elements.
        if (provafs != 0 || allElements)
        {
            switch (step)
            {
                case COMPRESSORSTEP_0:
                {
                    // Step 0 groups the element's ProData rows by their prokavkeyi and adds that
                    // grouping under this element's proKey.
                    EquArray array = getEquArray(proDataArray, ProData::getProkavkeyi);
                    addToEquList(equList, array, loggingHandler, proKey, objectName);
                    // Only runs when at least one head-creating user field is configured; a null
                    // or empty set adds nothing more in step 0.
                    if (createHeadarticleUserFields != null && !createHeadarticleUserFields.isEmpty())
                    {
                        // Add user fields that create a head if content differs
                        getEquListContent(proDataArray, 1, equList, loggingHandler, createHeadarticleUserFields, this, true, proKey, objectName);
                    }
                                                                
                    break;
                }
                case COMPRESSORSTEP_1:
                {
                    // Step 1 compares the rows on elementUserFields; any other step value adds
                    // nothing for the element itself but still reaches the loops below.
                    getEquListContent(proDataArray, 1, equList, loggingHandler, elementUserFields, this, false, proKey, objectName);
                    break;
                }
            }
            
            // Children run in a fixed order after the element's own entries: generic properties,
            // then components with rakKeys, then articles with atyKeys.
            for(int nInx = 0;nInx < genericProperties.size(); nInx++)
            {
                CompressorGenericProperty genericProperty = genericProperties.get(nInx);
                genericProperty.getEquList(step, equList, loggingHandler);
            }
            for(int nInx = 0;nInx < components.size(); nInx++)
            {
                CompressorComponent component = components.get(nInx);
                component.getEquList(step, rakKeys, equList, loggingHandler);
            }
            for(int nInx = 0;nInx < articles.size(); nInx++)
            {
                CompressorArticle article = articles.get(nInx);
                article.getEquList(step, atyKeys, equList, loggingHandler);
            }
        }
    }
    
    @Override
    protected CompressorArticle newCompressorArticle(int aezartkeyi)
    {
        return new MLArticle(aezartkeyi);
    }
    
    @Override
    protected CompressorComponent newCompressorComponent(int komkeyi)
    {
        // Components inherit this element's flag, so one element's components all share one
        // setting.
        return new MLComponent(komkeyi, ignoreRasterCategory1);
    }
    
    @Override
    public void compress(ICompressorDataModifier dataModifier, ILoggingHandler loggingHandler, EquList equList, int defKavKey) throws ComoException
    {
    }
}
