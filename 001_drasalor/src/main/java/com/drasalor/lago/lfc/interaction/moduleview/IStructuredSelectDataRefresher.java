package com.drasalor.lago.lfc.interaction.moduleview;

import java.util.Collection;
import java.util.List;

/**
 * An {@link IStructuredSelectDataRefresher} for refresh action from main view.
 *
 */
interface IStructuredSelectDataRefresher {

    /**
     * Completely reloads the data.
     */
    void reload();

    /**
     * Reloads the data accordingly to the specified row keys
     *
     * @param rowKeys the keys of the rows to be read from the {@link IStructuredSelectPropertyData} to be refreshed.
     */
    void reload(Collection<String> rowKeys);

    /**
     * adds the data accordingly to the list of row keys
     *
     * @param rowKeys the keys of the rows to be read from the {@link IStructuredSelectPropertyData} to be refreshed.
     */
    void addRows(List<String> rowKeys);

}
