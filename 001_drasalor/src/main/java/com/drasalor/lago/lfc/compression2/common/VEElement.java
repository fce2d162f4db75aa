/*
 * Element node of the compression tree, holding articles as children and no components. getEquList
 * lets the articles add their rows only when provafs is nonzero or all elements are requested, and
 * it stores that flag. compress then works by group leadership. A variant element loses the local
 * components of its non-leading variants. For a plain element, and only when not all elements were
 * requested, non-leading variant rows are deleted together with article compression, and the
 * default-variant row is synchronized with the leader of every other group.
 */
package com.drasalor.lago.lfc.compression2.common;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.compression.ICompressorDataModifier;
import com.drasalor.lago.lfc.compression2.EquArray;
import com.drasalor.lago.lfc.compression2.EquList;
import com.drasalor.lago.lfc.compression2.model.CompressorArticle;
import com.drasalor.lago.lfc.compression2.model.CompressorComponent;
import com.drasalor.lago.lfc.compression2.model.CompressorElement;
import com.drasalor.lago.lfc.compression2.model.CompressorStep;
import com.drasalor.lago.lfc.pickup.handlers.ILoggingHandler;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RakKeyObj;

import java.util.List;
import java.util.Set;

class VEElement extends CompressorElement
{
    /**
     * Copied from getEquList so compress can choose its path; it is false until getEquList has
     * run.
     */
    private boolean allElements;
    
    public VEElement(int proKey, Set<Integer> ignoreProFields)
    {
        super(proKey, ignoreProFields);
    }

    @Override
    public void getEquList(CompressorStep nStep, Set<AtyKeyObj> atyKeys, Set<RakKeyObj> rakKeys, EquList equList, boolean allElements, ILoggingHandler logHandler)
    {
        this.allElements = allElements;
        switch(nStep)
        {
        case COMPRESSORSTEP_0:
        {
            // Evaluate the articles only if provafs is set or all elements are requested
            if(provafs != 0 || allElements == true)
            {
                // Each article reads the same atyKeys and EquList as the element.
                articles.forEach(article -> article.getEquList(nStep, atyKeys, equList, logHandler));
            }
            break;
        }
        default:
            break;
        }
    }

    @Override
    public void compress(ICompressorDataModifier dataModifier, ILoggingHandler logHandler, EquList equList, int nDefElementKavKey) throws ComoException
    {
        // Variant elements keep their rows and only have local components removed.
        if(isVariant())
        {
            for(int nInx = 0; nInx < proDataArray.size(); ++nInx)
            {
                ProData proData = proDataArray.get(nInx);
                EquArray array = equList.find(proData.getProkavkeyi());
                // A row goes when its variant is in no group and is not the default, or when it is
                // in a group it does not lead. Example: with default 5 and one group [7, 8], rows
                // 5 and 7 stay while rows 8 and 9 go.
                if((array == null && nDefElementKavKey != proData.getProkavkeyi()) || array != null && array.first() != proData.getProkavkeyi())
                {
                    ProKeyObj proKey = new ProKeyObj(proData.getProkeyi(), proData.getProkavkeyi());
                    dataModifier.deleteLocalComponents(proKey);
                    if(logHandler != null)
                    {
                        StringBuilder sBuf = new StringBuilder();
                        sBuf.append("\nDelete local components ");
                        sBuf.append(" element: ");
                        sBuf.append(proKey.getProkeyi());
                        sBuf.append(" variant: ");
                        sBuf.append(proKey.getProkavkeyi());
                        logHandler.log(sBuf.toString());
                    }
                }
            }
        }
        else
        {
            // When all elements were requested, plain element rows are left untouched.
            if(allElements == false)
            {
                for(int nInx = 0; nInx < proDataArray.size(); ++nInx)
                {
                    ProData proData = proDataArray.get(nInx);
                    EquArray array = equList.find(proData.getProkavkeyi());
                    if((array == null && nDefElementKavKey != proData.getProkavkeyi()) || array != null && array.first() != proData.getProkavkeyi())
                    {
                        ProKeyObj proKey = new ProKeyObj(proData.getProkeyi(), proData.getProkavkeyi());
                        // Articles are compressed before the element row is deleted. This runs
                        // once for each deleted row, every time over all articles with the whole
                        // list.
                        for(int nIny = 0; nIny < articles.size(); ++nIny)
                        {
                            CompressorArticle article = articles.get(nIny);
                            article.compress(dataModifier, logHandler, equList);
                        }
                        // Deletion uses both element and variant key, so the other variants of the
                        // element remain.
                        dataModifier.deleteElement(proKey);
                        if(logHandler != null)
                        {
                            StringBuilder sBuf = new StringBuilder();
                            sBuf.append("\nDelete element ");
                            sBuf.append(" element: ");
                            sBuf.append(proKey.getProkeyi());
                            sBuf.append(" variant: ");
                            sBuf.append(proKey.getProkavkeyi());
                            logHandler.log(sBuf.toString());
                        }
                    }
                    else if(proData.getProkavkeyi() == nDefElementKavKey)
                    {
                        List<EquArray> list = equList.get();
                        for(int nIny=0; nIny < list.size(); ++nIny)
                        {
                            array = list.get(nIny);
                            // Groups led by the default variant are skipped. Example: with default
                            // 5 and groups [5, 7] and [9, 10], there is only one synchronize call,
                            // with variant 9.
                            if(array.first() != nDefElementKavKey)
                            {
                                ProKeyObj proKey = new ProKeyObj(proData.getProkeyi(), proData.getProkavkeyi());
                                // Each call carries one leader, so the element is synchronized
                                // once for each group.
                                KavKeyObj[] kavKeyArray = new KavKeyObj[1];
                                kavKeyArray[0] = new KavKeyObj(array.first());
                                dataModifier.synchronizeElement(proKey, kavKeyArray);
                                if(logHandler != null)
                                {
                                    StringBuilder sBuf = new StringBuilder();
                                    sBuf.append("\nSynchronize element ");
                                    sBuf.append(" element: ");
                                    sBuf.append(proKey.getProkeyi());
                                    sBuf.append(" variant: ");
                                    sBuf.append(proKey.getProkavkeyi());
                                    sBuf.append(" variants: ");
                                    sBuf.append(array.first());
                                    logHandler.log(sBuf.toString());
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected CompressorArticle newCompressorArticle(int aezartkeyi)
    {
        return new VEArticle(aezartkeyi);
    }

    @Override
    protected CompressorComponent newCompressorComponent(int komkeyi)
    {
        // No component children are built for this element type.
        return null;
    }
}
