/*
 * Supplies the master table with the user's WEB UI configurations, keyed by their integer id.
 * preloadRowDatas fetches all of them through the handler, sorts them by name with a locale-aware
 * comparator, and fills an insertion-ordered map that then serves as a row cache. loadRowDatas
 * answers key lookups from that map and falls back to a single-row fetch, which also fills the
 * map. handleRowDataUpdate evicts changed ids so that the next lookup fetches them again. Checked
 * ComoExceptions from the handler are rethrown wrapped in RuntimeException.
 */
package com.drasalor.lago.views.admin.uic2;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.lago.lfc.uiconfig.handler.IUic2Handler;
import com.drasalor.lago.lfc.uiconfig.model.Uic2TableRowModel;
import com.drasalor.lago.model.datasets.UicKeyObj;
import com.drasalor.lago.model.enums.UicType;
import com.drasalor.lago.views.common.AdminDataLoader;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Uic2DataLoader extends AdminDataLoader implements IDataLoader<Uic2TableRowModel> {

   private final StructuredDataInfo structuredDataInfo;
   /**
    * A LinkedHashMap keeps the order in which rows were put, so the iterator returned by
    * preloadRowDatas yields them in name order; all three row methods share this map.
    */
   private Map<Integer, Uic2TableRowModel> uicById = new LinkedHashMap<>();

   // for reloading the values (in case of a change) the data manager has to have
   // access to handler functions
   private final IUic2Handler uicHandler;
   private String userName;
   /**
    * Stays null until getInitialSorting creates the Name default, or until setInitialSorting
    * replaces it.
    */
   private SortKey sortKey;

   public Uic2DataLoader(CMCursorFactory cursorFactory, String userName, IUic2Handler uicHandler, Locale locale) {
      super(cursorFactory, locale);
      this.userName = userName;
      this.structuredDataInfo =
            createStructuredDataInfo(Arrays.asList(Uic2ColumnEnum.values()));

      this.uicHandler = uicHandler;
   }

   @Override
   public StructuredDataInfo getStructuredDataInfo() {
      return structuredDataInfo;
   }

   @Override
   public IColumnValueProvider<Uic2TableRowModel> getColumnValueProvider() {
      return new UicColumnValueProvider();
   }

   @Override
   public int getRowKeyLength() {
      return new UicKeyObj().numFields();
   }

   /**
    * The row key is the single id; loadRowDatas reads it back as key part 0.
    */
   @Override
   public int[] getRowKey(Uic2TableRowModel rowData) {
      return new int[] {
            rowData.getId()
      };
   }

   @Override
   public SortKey getInitialSorting() {
      if (sortKey == null) {
         // Created once and then returned on every call, so the same instance is handed out until
         // setInitialSorting replaces it.
         sortKey = new SortKey(Uic2ColumnEnum.Name.id, false);
      }
      return sortKey;
   }

   @Override
   public void setInitialSorting(SortKey sortKey) {
      this.sortKey = sortKey;
   }

   @Override
   public Iterator<Uic2TableRowModel> preloadRowDatas(String sortColumnId) {
      try {
         // Cleared first so that ids no longer returned for the user do not linger in the cache.
         uicById.clear();
         // sortColumnId is not used; the rows are always ordered by name.
         List<Uic2TableRowModel> configs = uicHandler.getForUser(UicType.WEB, this.userName);
         CMComparator compa = new CMComparator(locale);
         // Compares names with the locale-aware comparator; any pair that involves a null element
         // compares as equal.
         configs.sort((o1, o2) -> o1 != null && o2 != null ? compa.compare(o1.getName(), o2.getName()) : 0);

         for (Uic2TableRowModel config : configs) {
            int id = config.getId();
            // For a duplicate id the later row replaces the value, but the entry keeps its first
            // position in the iteration order.
            uicById.put(id, config);
         }
         return uicById.values().iterator();
      } catch (ComoException e) {
         throw new RuntimeException(e);
      }
   }

   @Override
   public List<Uic2TableRowModel> loadRowDatas(List<IEntryKey> entryKeys) {
      List<Uic2TableRowModel> configs = new ArrayList<>();
      for (IEntryKey iEntryKey : entryKeys) {
         // Only the first key part is used; an id found neither in the cache nor by the handler is
         // skipped, so the result can be shorter than entryKeys.
         int id = iEntryKey.getKeyPart(0);
         Uic2TableRowModel uicFromCache = uicById.get(id);
         if (uicFromCache != null) {
            configs.add(uicFromCache);
         } else {
            Uic2TableRowModel uicFromDb = this.loadFromDbAndUpdateCache(id);
            if (uicFromDb != null) {
               configs.add(uicFromDb);
            }
         }
      }
      return configs;
   }

   @Override
   public void handleRowDataUpdate(List<String> rowDataKeys) {
      for (String key : rowDataKeys) {
         try {
            Integer id = Integer.valueOf(key);
            uicById.remove(id);
         } catch (NumberFormatException e) {
         }
      }
   }

   /**
    * Caches only non-null results, so an id the handler does not know is queried again on every
    * lookup.
    */
   private Uic2TableRowModel loadFromDbAndUpdateCache(int id) {
      try {
         Uic2TableRowModel config = this.uicHandler.getForTable(id);
         if (config != null) {
            uicById.put(id, config);
         }
         return config;
      } catch (ComoException e) {
         throw new RuntimeException(e);
      }
   }

   private class UicColumnValueProvider implements IColumnValueProvider<Uic2TableRowModel> {
      @Override
      public String getValue(String columnId, Uic2TableRowModel config) {
         Uic2ColumnEnum columnEnum = Uic2ColumnEnum.getEnum(columnId);
         String value;
         // Name is the only constant, so the default branch is reached only if more columns are
         // added.
         switch (columnEnum) {
            case Name:
               value = config.getName();
               break;
            default:
               value = "";
         }
         return value;
      }

      @Override
      public DateFormat getDateFormat() {
         // DateFormat.getInstance() uses the JVM default locale, not the locale passed to this
         // loader.
         return DateFormat.getInstance();
      }
   }
}
