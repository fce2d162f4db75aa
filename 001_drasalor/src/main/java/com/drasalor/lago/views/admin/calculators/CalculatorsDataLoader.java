/*
 * Loads the calculators of one project type from the database and turns them into StructuredDataTO
 * rows for an admin list. preloadRowDatas reads every ScrData row matching the project type key
 * but fills only the sort column. loadRowDatas later re-reads chosen rows by key and fills every
 * column. Each row's key is its integer scrkeyi: convert stores it as a string and getRowKey
 * parses it back. Each call opens its own cursor, and any ComoException is rethrown as an
 * unchecked ServletEditorException.
 */
package com.drasalor.lago.views.admin.calculators;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ScrData;
import com.drasalor.lago.model.datasets.ScrKeyObj;
import com.drasalor.lago.views.admin.lfs.servlets.ServletEditorException;
import com.drasalor.lago.views.common.AdminDataLoader;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.ColumnStructure;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataTOColumnValueProvider;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public class CalculatorsDataLoader extends AdminDataLoader implements IDataLoader<StructuredDataTO> {

   private final StructuredDataInfo structuredDataInfo;
   private final KtyKeyObj projectTypeKey;
   private IDataLoader.SortKey sortKey;

   public CalculatorsDataLoader(CMCursorFactory cursorFactory, Locale locale, KtyKeyObj projectTypeKey) {
      super(cursorFactory, locale);
      this.projectTypeKey = projectTypeKey;
      // The column layout is built once from every enum constant, and the column value provider
      // below reuses its column ids.
      this.structuredDataInfo = new StructuredDataInfo(locale, Arrays.asList(CalculatorsColumnEnum.values()), false);
   }

   @Override
   public StructuredDataInfo getStructuredDataInfo() {
      return structuredDataInfo;
   }

   @Override
   public IColumnValueProvider<StructuredDataTO> getColumnValueProvider() {
      return new StructuredDataTOColumnValueProvider(structuredDataInfo.getColumnIds(), locale);
   }

   @Override
   public int getRowKeyLength() {
      // One key part per row, matching the single int that getRowKey returns and the single part
      // that loadRowDatas reads.
      return 1;
   }

   @Override
   public int[] getRowKey(StructuredDataTO rowData) {
      // The key string comes from String.valueOf(scrkeyi) in convert, so "42" parses back to {42};
      // a non-numeric key would throw NumberFormatException.
      return new int[]{Integer.parseInt(rowData.getKey())};
   }

   @Override
   public Iterator<StructuredDataTO> preloadRowDatas(String sortColumnId) {
      // The cursor closes when this block ends; the returned iterator only maps the list that was
      // already loaded, so it still works after the close.
      try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
         ScrData conditionData = new ScrData();
         conditionData.setScrktykeyi(projectTypeKey.getKtykeyi());
         // Uses a ScrData with only scrktykeyi set as the condition row, so the result holds the
         // calculators of this project type.
         List<ScrData> datas = DataSetTools.getRows(sqlAccess, ScrData.class, new AbstractDataSet[]{conditionData});
         CalculatorsColumnEnum sortColumn = CalculatorsColumnEnum.getEnum(sortColumnId);
         // only the sort column is filled when preloading
         return datas.stream().map(data -> convert(data, sortColumn)).iterator();
      } catch (ComoException e) {
         throw new ServletEditorException(e);
      }
   }

   private StructuredDataTO convertComplete(ScrData data) {
      return convert(data, CalculatorsColumnEnum.values());
   }

   private StructuredDataTO convert(ScrData data, CalculatorsColumnEnum... columns) {
      StructuredDataTO retval = new StructuredDataTO();
      retval.setKey(String.valueOf(data.getScrkeyi()));
      // The structure always spans all columns, but only those passed in get a value, so a
      // preloaded row carries just its sort column.
      ColumnStructure columnStructure = ColumnStructure.createCheckedStructure(Arrays.asList(CalculatorsColumnEnum.values()));
      for(CalculatorsColumnEnum column : columns) {
         String columnValue = getColumnValue(data, column);
         columnStructure.setColumnValue(column, columnValue);
      }
      retval.setColumnData(columnStructure.getColumnValues());
      return retval;
   }

   private String getColumnValue(ScrData data, CalculatorsColumnEnum column) {
         switch(column) {
            case NAME: {
               String columnValue = data.getScrbezc();
               return columnValue;
            }
            default:
               // Any constant without a case here fails at conversion time, so each new column
               // needs its own case.
               throw new ServletEditorException("The column is not supported");
         }
   }

   public List<ScrData> getCalculatorDatas(List<Integer> keyList) {
      // Wraps each integer in a ScrKeyObj and returns the raw ScrData rows without converting
      // them.
      List<ScrKeyObj> calculatorsKeys = keyList.stream().map(s -> new ScrKeyObj(s)).collect(Collectors.toList());
      try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
         return DataSetTools.getRows(sqlAccess, calculatorsKeys);
      } catch (ComoException e) {
         throw new ServletEditorException(e);
      }
   }

   @Override
   public List<StructuredDataTO> loadRowDatas(List<IEntryKey> keys) {
      // Only key part 0 is read, since rows are keyed by one integer.
      List<ScrKeyObj> keyList = keys.stream().map(s -> new ScrKeyObj(s.getKeyPart(0))).collect(Collectors.toList());
      try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
         List<ScrData> calculators = DataSetTools.getRows(sqlAccess, keyList);
         // Unlike preloading, every column is filled here.
         return calculators.stream().map(this::convertComplete).collect(Collectors.toList());
      } catch (ComoException e) {
         throw new ServletEditorException(e);
      }
   }

   @Override
   public SortKey getInitialSorting() {
      // When no sorting has been set, this lazily creates the NAME column with a false flag;
      // passing null to setInitialSorting brings this default back on the next call.
      if (sortKey == null) {
         sortKey = new IDataLoader.SortKey(CalculatorsColumnEnum.NAME.getId(), false);
      }
      return sortKey;
   }

   @Override
   public void setInitialSorting(SortKey sortKey) {
      this.sortKey = sortKey;
   }
}
