/*
 * Identifies the season editor's properties, each by a fixed string id returned from
 * getPropertyId.
 */
package com.drasalor.lago.lfc.interaction.campaign;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;

public enum SeasonPropertyId implements IPropertyId {

    SeasonName("SeasonName"), Clusters("Clusters"), CAMPAIGN_ID("CampaignId");

    private final String id;

    private SeasonPropertyId(String id) {
        this.id = id;
    }

    @Override
    public String getPropertyId() {
        return this.id;
    }
}
