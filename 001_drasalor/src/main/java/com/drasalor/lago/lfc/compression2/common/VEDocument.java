/*
 * Root of the compression tree for one document. getEquList logs the start and stop of the step
 * and remembers the allElements flag. In step 0 it also lets each element add its rows to the
 * shared EquList. compress may first put every catalogue variant that no group holds into the
 * group of the default variant, and then hands over to the base class's level 0 compression.
 */
package com.drasalor.lago.lfc.compression2.common;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.compression.ICompressorDataModifier;
import com.drasalor.lago.lfc.compression.ICompressorDataProvider;
import com.drasalor.lago.lfc.compression2.EquArray;
import com.drasalor.lago.lfc.compression2.EquList;
import com.drasalor.lago.lfc.compression2.model.CompressorDocument;
import com.drasalor.lago.lfc.compression2.model.CompressorElement;
import com.drasalor.lago.lfc.compression2.model.CompressorStep;
import com.drasalor.lago.lfc.pickup.handlers.ILoggingHandler;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.LfsloginData;
import com.drasalor.lago.model.datasets.RakKeyObj;

import java.util.Set;

class VEDocument extends CompressorDocument
{
    /**
     * Set by getEquList and read by compress, whose signature lacks the flag; it stays false if
     * compress runs first.
     */
    private boolean allElements;
    
    public VEDocument(int docKey, int katKey, int pageNo, int pageEnd)
    {
        super(docKey, katKey, pageNo, pageEnd);
    }

    @Override
    public void getEquList(CompressorStep nStep, Set<AtyKeyObj> atyKeys, Set<RakKeyObj> rakKeys, boolean compressSpecials, EquList equList, boolean allElements,
            ILoggingHandler logHandler)
    {
        if(logHandler != null)
        {
            logHandler.log("Start evaluation of level " + nStep);
        }
        this.allElements = allElements;
        switch(nStep)
        {
        case COMPRESSORSTEP_0:
            elements.forEach(element -> element.getEquList(nStep, atyKeys, rakKeys, equList, allElements, logHandler));
            break;
        default:
            break;
        }
        if(logHandler != null)
        {
            logHandler.log("Stop evaluation of level " + nStep);
        }
    }

    @Override
    public void compress(ICompressorDataProvider dataProvider, ICompressorDataModifier dataModifier, LfsloginData login, ILoggingHandler logHandler, EquList equList, EquList attrEquList, KatKeyObj katKey, int nDefElementKavKey, boolean bDeleteAll) throws ComoException
    {
        // This runs only when not all elements were evaluated, no group was found and the document
        // has elements. Example: with default 5 and catalogue variants 7 and 8, variant 7 matches
        // nothing, so the group [5, 7] is created. Variant 8 then finds the default's group, which
        // becomes [5, 7, 8] with the default first.
        if(allElements == false && equList.get().isEmpty() && elements.size() != 0)
        {
            KavData[] kavDataArray= dataProvider.getKavArray(katKey);
            for(int nIny=0; nIny < kavDataArray.length; ++nIny)
            {
                KavData kavData = kavDataArray[nIny];
                EquArray array = equList.find(kavData.getKavkeyi());
                if(array == null)
                {
                    // An unmatched variant joins the default variant's group once that group
                    // exists.
                    array = equList.find(nDefElementKavKey);
                    if(array != null)
                    {
                        array.add(kavData.getKavkeyi());
                    }
                    else
                    {
                        array = new EquArray();
                        array.add(nDefElementKavKey);
                        array.add(kavData.getKavkeyi());
                        equList.add(array);
                    }
                }
            }
        }
        // Runs whether or not the list was filled above.
        super.compressLevel0(dataProvider, dataModifier, login, logHandler, equList, katKey, nDefElementKavKey, bDeleteAll, false, true);
    }

    @Override
    public CompressorElement newCompressorElement(int proKey, Set<Integer> ignoreProFields)
    {
        return new VEElement(proKey, ignoreProFields);
    }
}
