/*
 * Converts the result of a save into a list of row keys as strings. Asset key objects give their
 * bldkeyi values, hierarchy rows give their hirkeyi values, and anything else gives null.
 */
package com.drasalor.lago.views.mam.lighttable;

import com.drasalor.lago.lfc.interaction.moduleview.ISaveResultAdapter;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.webservices.common.transfers.ITransferObject;

import java.util.List;
import java.util.stream.Collectors;

public class LightTableViewModelResultAdapter implements ISaveResultAdapter<String>
{
    @Override
    public List<String> adaptResult(Object saveResult)
    {
        // The element type is decided from the first element only, so the list must hold a single
        // type. An empty list or a value that is not a list falls through to null.
        if(saveResult instanceof List && !((List<?>) saveResult).isEmpty() && ((List<?>) saveResult).get(0) instanceof BldKeyObj)
        {
            final List<BldKeyObj> assetKeys = (List<BldKeyObj>) saveResult;

            return assetKeys.stream().map(p_assetKey -> String.valueOf(p_assetKey.getBldkeyi())).collect(Collectors.toList());
        }
        else if(saveResult instanceof List && !((List<?>) saveResult).isEmpty() && ((List<?>) saveResult).get(0) instanceof HirData)
        {
            final List<HirData> hierarchyData = (List<HirData>) saveResult;

            return hierarchyData.stream().map(p_hirData -> String.valueOf(p_hirData.getHirkeyi())).collect(Collectors.toList());
        }
        else
        {
            return null;
        }
    }



    /**
     * No additional transfer objects are supplied for any row key; this always returns null.
     */
    @Override
    public List<ITransferObject> getAdditionalInfos(List<String> rowKeys)
    {
        return null;
    }
}
