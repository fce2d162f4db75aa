package com.drasalor.webservices.common.lfc.commontexts;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.commontexts.CommonText;
import com.drasalor.webservices.common.transfers.objects.CommonTextTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts CommonText nodes into flat TOs. Child nodes are counted but not converted.
 */
class CommonTextPacker
{
    
    public CommonTextPacker()
    {
        
    }
    
    /**
     * Convert <code>CommonText</code> objects to <code>CommonTextTO</code> objects.
     * 
     * @param texts      common texts entries
     * @return  common text entries as a TO list
     * @throws ComoException      error by loading of data
     */
    public List<CommonTextTO> fillCommonTextsContext(List<CommonText> texts) throws ComoException
    {
        List<CommonTextTO> list = null;

        list = new ArrayList<CommonTextTO>();
        // The output has one TO per input text, in the input order.
        for (int i = 0; i < texts.size(); i++)
        {
            list.add(fillCommonTextContext(texts.get(i)));
        }
        return list;

    }

    /**
     * Convert a <code>CommonText</code> object to a <code>CommonTextTO</code> object.
     * 
     * @param text      common text entry
     * @return  common text entry as a TO
     * @throws ComoException      error by loading of data
     */
    public CommonTextTO fillCommonTextContext(CommonText text) throws ComoException
    {
        CommonTextTO textTO = null;
        textTO = new CommonTextTO();
        textTO.setKey(text.getCommonTextData().getHirkeyi());
        textTO.setCatalogTypeKey(text.getCommonTextData().getHirmaskeyi());
        textTO.setParentCommonTextKey(text.getCommonTextData().getHirhirkeyi());
        textTO.setPositionNumber(text.getCommonTextData().getHirnumi());
        textTO.setName(text.getCommonTextData().getHirbezc());
        // Only the number of direct children is recorded. Their content has to be loaded
        // separately through getCommonTextsChilder.
        textTO.setChildrenCount(text.getChildren().size());
        return textTO;
    }
}
