package com.drasalor.paladino.core.modules.componenthistory;

import com.drasalor.paladino.core.modules.componenthistory.model.ComponentHistoryEntryModel;
import com.drasalor.paladino.core.modules.componenthistory.model.ComponentHistoryModel;

/**
 * This class represents the data provider for loading data for the component history.
 *
 */
public interface ComponentHistoryDataProvider
{
    /**
     * Load component history.
     *
     * @param baseKey
     * base key
     * @param varKey
     * variant key
     * @return history model
     */
    <T extends ComponentHistoryEntryModel> ComponentHistoryModel<T> loadComponent(final int baseKey, final int varKey);

    /**
     * Check if "displayModifiedBy" flag is set.
     *
     * @return displayModifiedBy
     */
    boolean isDisplayModifiedBy();
}
