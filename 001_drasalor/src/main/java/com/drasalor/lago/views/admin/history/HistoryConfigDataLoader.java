/*
 * Loads and caches the history configuration rows of one project type for a structured table view.
 * preloadRowDatas empties the id-keyed cache and refills it from the handler inside a DbProcedure
 * run by dbTemplate. loadRowDatas then serves requested keys from that cache and falls back to a
 * single-table lookup for misses, caching whatever it finds. setProjectTypeId and
 * handleRowDataUpdate evict entries, so the project type must be set before preloading for the
 * right rows to load. Column values come from an inner provider that fills only the TABLE column.
 */
package com.drasalor.lago.views.admin.history;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.historyconfig.LoggableTables;
import com.drasalor.lago.lfc.historyconfig.handler.IHistoryConfigHandler;
import com.drasalor.lago.lfc.historyconfig.model.HistoryConfigTableEntry;
import com.drasalor.lago.model.datasets.HcoKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.views.common.AdminDataLoader;
import com.drasalor.lago.views.common.DbProcedure;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.DataSetEntryKey;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The HistoryConfigDataLoader class loads the data of the module view that displays the configuration for the change
 * history.<br>
 * Loaded entries are cached by their id.
 */
public class HistoryConfigDataLoader extends AdminDataLoader implements IDataLoader<HistoryConfigTableEntry> {
   
   private final StructuredDataInfo structuredDataInfo;
   
   /**
    * Cache keyed by HistoryConfigTableEntry.getId(). preloadRowDatas and loadFromDbAndUpdateCache
    * fill it, setProjectTypeId and preloadRowDatas empty it, and handleRowDataUpdate removes
    * single ids.
    */
   private Map<Integer, HistoryConfigTableEntry> historyConfigsById = new HashMap<>();
   
   /**
    * Project type whose configuration is loaded; it stays 0 until setProjectTypeId is called.
    */
   private int projectTypeId;
   
   private final IHistoryConfigHandler historyConfigHandler;
   
   private SortKey sortKey;
   
   public HistoryConfigDataLoader(CMCursorFactory cursorFactory, IHistoryConfigHandler historyConfigHandler,
         Locale locale) {
      super(cursorFactory, locale);
      this.structuredDataInfo = createStructuredDataInfo(Arrays.asList(HistoryConfigColumnEnum.values()));
      this.historyConfigHandler = historyConfigHandler;
   }
   
   public int getProjectTypeId() {
      return projectTypeId;
   }
   
   public void setProjectTypeId(int projectTypeId) {
      this.projectTypeId = projectTypeId;
      // Cached entries belong to the previous project type, so without this clear loadRowDatas
      // would keep returning them.
      historyConfigsById.clear();
   }
   
   @Override
   public StructuredDataInfo getStructuredDataInfo() {
      return structuredDataInfo;
   }
   
   @Override
   public IColumnValueProvider<HistoryConfigTableEntry> getColumnValueProvider() {
      return new HistoryConfigColumnValueProvider();
   }
   
   @Override
   public int getRowKeyLength() {
      return new HcoKeyObj().numFields();
   }
   
   @Override
   public int[] getRowKey(HistoryConfigTableEntry rowData) {
      // The row key is the single id, which loadRowDatas reads back as key part 0.
      return new int[] { rowData.getId() };
   }
   
   @Override
   public SortKey getInitialSorting() {
      // Created lazily on the first call, sorting by the TABLE column with the flag false; a key
      // set through setInitialSorting is returned instead.
      if (sortKey == null) {
         sortKey = new SortKey(HistoryConfigColumnEnum.TABLE.id, false);
      }
      return sortKey;
   }
   
   @Override
   public void setInitialSorting(SortKey sortKey) {
      this.sortKey = sortKey;
   }
   
   @Override
   public Iterator<HistoryConfigTableEntry> preloadRowDatas(String sortColumnId) {
      // Clearing first drops entries that the handler no longer returns since the last preload.
      historyConfigsById.clear();
	  DbProcedure loadProc = new DbProcedure() {
		@Override
	     public void run(SQLAccess sqlAcc) throws ComoException {
	        List<HistoryConfigTableEntry> historyConfigs =
	              historyConfigHandler
	        		  .getHistoryConfigTableEntries(HistoryConfigDataLoader.this.projectTypeId);
	        // Entries are stored by id, so a later entry with the same id replaces an earlier one.
	        for (HistoryConfigTableEntry historyConfig : historyConfigs) {
	           int id = historyConfig.getId();
	           historyConfigsById.put(id, historyConfig);
	        }
	     }
	  };
	  try {
		  // The checked ComoException is wrapped unchecked because this method declares no checked
		  // exception.
		  dbTemplate.run(loadProc);
      } 
	  catch (ComoException e) {
		throw new RuntimeException(e);
      }
      // The iterator walks the HashMap values, so row order follows the map, not sortColumnId.
      return historyConfigsById.values().iterator();
   }
   
   @Override
   public List<HistoryConfigTableEntry> loadRowDatas(List<IEntryKey> entryKeys) {
      List<HistoryConfigTableEntry> historyConfig = new ArrayList<>();
      for (IEntryKey iEntryKey : entryKeys) {
         // Example: keys 3 and 7 with only 3 cached give 3 from the cache, then 7 from
         // loadFromDbAndUpdateCache; if that returns null, 7 is left out and the list is shorter
         // than entryKeys.
         int id = iEntryKey.getKeyPart(0);
         HistoryConfigTableEntry hcFromCache = historyConfigsById.get(id);
         if (hcFromCache != null) {
            historyConfig.add(hcFromCache);
            continue;
         }
         HistoryConfigTableEntry projectTypeFromDb = loadFromDbAndUpdateCache(id);
         if (projectTypeFromDb != null) {
            historyConfig.add(projectTypeFromDb);
         }
      }
      return historyConfig;
   }
   
   private HistoryConfigTableEntry loadFromDbAndUpdateCache(int id) {
      try {
         // The row id doubles as the LoggableTables index, which yields the table name the handler
         // looks up.
         LoggableTables table = LoggableTables.getTableByIndex(id);
         HistoryConfigTableEntry historyConfig = historyConfigHandler
               .getHistoryConfigTableEntry(projectTypeId, table.getTableName());
         // A null result is not cached, so the next request for this id asks the handler again.
         if (historyConfig != null) {
            historyConfigsById.put(id, historyConfig);
         }
         return historyConfig;
      }
      catch (ComoException e) {
         throw new RuntimeException(e);
      }
   }
   
   @Override
   public void handleRowDataUpdate(List<String> rowDataKeys) {
      for (String key : rowDataKeys) {
         try {
            // A key such as "12" evicts entry 12 so the next load fetches it again; a non-numeric
            // key is skipped.
            Integer id = Integer.valueOf(key);
            historyConfigsById.remove(id);
         }
         catch (NumberFormatException e) {
            continue;
         }
      }
   }
   
   public String getKeyRowFromKeyObject(int roleKey) {
      // Serializes a DataSetEntryKey built on a KtyKeyObj that wraps the given value.
      return new DataSetEntryKey(new KtyKeyObj(roleKey)).serialize();
   }
   
   private class HistoryConfigColumnValueProvider
         implements IColumnValueProvider<HistoryConfigTableEntry> {
         
      HistoryConfigColumnValueProvider() {
      }
      
      @Override
      public String getValue(String columnId, HistoryConfigTableEntry historyConfig) {
         HistoryConfigColumnEnum columnEnum = HistoryConfigColumnEnum.getEnum(columnId);
         String value;
         // Only TABLE yields a value, the localized table name; every other column gives an empty
         // string.
         switch (columnEnum) {
            case TABLE:
               value = historyConfig.getLocalizedTableName();
               break;
            default:
               value = "";
         }
         return value;
      }
      
      @Override
      public DateFormat getDateFormat() {
         // DateFormat.getInstance returns a short date-time format for the default locale.
         return DateFormat.getInstance();
      }
   }
   
}
