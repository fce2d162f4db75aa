/*
 * Turns a campaign save result into row keys and builds a display row for the first of those keys.
 * It loads the campaign's data through the season model data provider passed in.
 */
package com.drasalor.lago.views.shared.campaigns;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.interaction.campaign.dataprovider.ISeasonModelDataProvider;
import com.drasalor.lago.lfc.interaction.moduleview.ISaveResultAdapter;
import com.drasalor.lago.model.datasets.SaiData;
import com.drasalor.lago.model.datasets.SaiKeyObj;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CampaignResultAdapter implements ISaveResultAdapter<String> {
    private final ISeasonModelDataProvider datapProvider;

    public CampaignResultAdapter(ISeasonModelDataProvider datapProvider) {
        this.datapProvider = datapProvider;
    }

    /**
     * Wraps the result's string form as the single row key. The result is checked with
     * SafeGuard.notNull before toString is called.
     */
    @Override
    public List<String> adaptResult(final Object saveResult) throws RuntimeException {
        SafeGuard.notNull(saveResult, "save result has to be not null!");
        return Arrays.asList(saveResult.toString());
    }

    @Override
    public List<ITransferObject> getAdditionalInfos(final List<String> rowKeys) throws RuntimeException {
        SafeGuard.notEmptyCollection(rowKeys, "row keys have to be not null or empty!");
        SaiKeyObj campaignKey = SaiKeyObj.toSaiKeyObj(rowKeys.get(0));
        SaiData campaignData = (SaiData) datapProvider.load(campaignKey);
        List<ITransferObject> campaignTOs = new ArrayList<>();
        StructuredDataTO campaignTO = new StructuredDataTO();
        if (campaignData != null) {
            campaignTO.setKey(rowKeys.get(0));
            campaignTO.setColumnData(new String[]{campaignData.getSaibezc()});
        }
        campaignTOs.add(campaignTO);
        return campaignTOs;
    }
}
