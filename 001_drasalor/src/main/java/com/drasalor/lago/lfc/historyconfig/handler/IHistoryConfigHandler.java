package com.drasalor.lago.lfc.historyconfig.handler;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.historyconfig.model.HistoryConfigTableEntry;

import java.util.List;

/**
 * Gives access to the history configuration: one entry per listed table for a project type, plus
 * re-creation of all history triggers. In HistoryConfigHandler the entries carry only the table
 * identity and a localized name.
 */
public interface IHistoryConfigHandler {

  /**
   * Retrieves the history config table entries for the given ktykeyi.
   *
   * @param ktykeyi The id of the project type for which the config entries should be
   *                retrieved.
   * @return A list of table entries for the given project type id.
   * @throws ComoException If an error occurs.
   */
  public List<HistoryConfigTableEntry> getHistoryConfigTableEntries(final int ktykeyi) throws ComoException;

  /**
   * @param ktykeyi   The id of the project type for which the config entries should be
   *                  retrieved.
   * @param tableName the name of the table for which the config entries should be retrieved.
   * @return the table entries for the given project type id and table name.
   * @throws ComoException If an error occurs.
   */
  public HistoryConfigTableEntry getHistoryConfigTableEntry(final int ktykeyi,
                                                            final String tableName)
      throws ComoException;

  /**
   * Re-creates all triggers for the history config.
   *
   * @throws ComoException If an error occurs.
   */
  public void createAllTriggers() throws ComoException;

}
