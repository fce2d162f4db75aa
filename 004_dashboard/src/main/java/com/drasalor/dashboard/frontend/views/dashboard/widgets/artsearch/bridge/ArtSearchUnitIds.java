/*
 * Ids of the article-search form's group and units, where each id is the constant's name.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.artsearch.bridge;

import com.drasalor.netix.component.common.core.INxId;

enum ArtSearchUnitIds implements INxId {
    GROUP_BASIC,
    UNIT_SETTINGS_TO_APPLY,
    UNIT_SEPARATOR,
    UNIT_PROJECT,
    UNIT_SEARCH_FOLDER;

    @Override
    public String getId() {
        return name();
    }
}
