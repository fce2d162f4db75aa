/*
 * Builds history-configuration table entries for a project type from the LoggableTables
 * enumeration, and triggers a rebuild of the history triggers. The list method walks the
 * enumeration and hands each visible table to the single-entry method, which fills in the id,
 * table name and localized name. The cursor factory is used only for creating triggers, and the
 * locale only for the localized table name.
 */
package com.drasalor.lago.lfc.historyconfig.handler;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.historyconfig.HistoryTriggerUpdater;
import com.drasalor.lago.lfc.historyconfig.LoggableTables;
import com.drasalor.lago.lfc.historyconfig.model.HistoryConfigTableEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HistoryConfigHandler implements IHistoryConfigHandler {
  private final CMCursorFactory cursorFactory;
  private final Locale locale;

  public HistoryConfigHandler(final CMCursorFactory cursorFactory, final Locale locale) {
    this.cursorFactory = cursorFactory;
    this.locale = locale;
  }

  @Override
  public List<HistoryConfigTableEntry> getHistoryConfigTableEntries(final int ktykeyi)
          throws ComoException {
    final List<HistoryConfigTableEntry> models = new ArrayList<>();
    // Entries come out in the enumeration's declaration order, and tables that are not visible are
    // skipped, so the list may be empty.
    for (final LoggableTables loggableTable : LoggableTables.values()) {
      if (loggableTable.isVisible()) {
        final HistoryConfigTableEntry model = getHistoryConfigTableEntry(ktykeyi,
                loggableTable.getTableName());
        models.add(model);
      }
    }
    return models;
  }

  @Override
  public HistoryConfigTableEntry getHistoryConfigTableEntry(final int ktykeyi,
                                                            final String tableName)
          throws ComoException {
    final HistoryConfigTableEntry entry = new HistoryConfigTableEntry();
    entry.setProjectTypeId(ktykeyi);
    entry.setTableName(tableName);
    // The entry id is the enumeration's index for this table name, not a database key.
    final LoggableTables loggableTable = LoggableTables.find(tableName);
    entry.setId(loggableTable.getIndex());
    entry.setLocalizedTableName(loggableTable.getLocalizedTableName(locale));
    return entry;
  }

  @Override
  public void createAllTriggers()
          throws ComoException {

    // Triggers need a data source, so nothing happens, and no error is raised, when the cursor
    // factory is not data-source aware.
    if (cursorFactory instanceof CMDataSourceAwareCursorFactory) {
      final CMDataSourceAwareCursorFactory dataSourceAwareCursorFactory = (CMDataSourceAwareCursorFactory) cursorFactory;
      HistoryTriggerUpdater.createAllTriggers(dataSourceAwareCursorFactory.getDataSource());
    }
  }
}
