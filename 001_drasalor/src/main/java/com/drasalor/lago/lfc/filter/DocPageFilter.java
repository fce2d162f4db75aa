/*
 * Finds the dpg page rows that belong to the given documents and match the search items, ordered
 * by the first sort item, and returns each row's dpgdokkeyi, dpgkavkeyi and dpgsnrs values.
 * getDocPageKeys builds and runs the query through getDocPageKeys_Internal. If that finds nothing
 * and document keys were given, it loads those documents, creates their pages with PageCreator,
 * and queries once more. Query building, execution and row fetching all go through the one
 * SQLAccess held by the instance.
 */
package com.drasalor.lago.lfc.filter;

import com.drasalor.common.nullable.NonNull;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.document.page.PageCreator;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SearchfilterData;
import com.drasalor.lago.model.datasets.SortItemData;

import java.util.ArrayList;

public class DocPageFilter
{
   private final SQLAccess acc;
   
   public DocPageFilter(SQLAccess sqlAcc)
   {
      this.acc = sqlAcc;
   }
   
   public SearchfilterData[] getDocPageKeys(DokKeyObj[] docKeys, SearchItemData[] searchItems, SortItemData[] sortItems) throws ComoException
   {
      SearchfilterData[] result = getDocPageKeys_Internal(docKeys, searchItems, sortItems);
      // No pages found: create the pages of the existing documents and query again
      if (0 == result.length && null != docKeys && 0 < docKeys.length)
      {
         DataSetLoader dao = new DataSetLoader(acc);
         DokData[] doksExisting = dao.loadSorted(docKeys, DokData.class);
         
         // Pages are created only when every requested document was loaded, since doksExisting[i]
         // is paired with docKeys[i] by index.
         if (null != doksExisting && doksExisting.length == docKeys.length)
         {
            for (int i = 0; i < docKeys.length; i++)
            {
               PageCreator.addDocumentPages(acc, docKeys[i], doksExisting[i].getDoksnei(), doksExisting[i].getDoksnli());
            }
            
            // The second query's result is returned as is, even if it is still empty; there is no
            // further retry.
            result = getDocPageKeys_Internal(docKeys, searchItems, sortItems);
         }
      }
      
      return result;
   }
   
   @NonNull
   private SearchfilterData[] getDocPageKeys_Internal(DokKeyObj[] docKeys, SearchItemData[] searchItems, SortItemData[] sortItems) throws ComoException
   {
      DocPageFilterSQLStatement generator = new DocPageFilterSQLStatement(WhereClauseGenerator.isOracle(acc), acc.getDb().getUpperFunc());
      generator.addField("dpgdokkeyi");
      generator.addField("dpgkavkeyi");
      generator.addField("dpgsnrs");
      
      // Only the first sort item counts; with no sort items the key is 0.
      short sortKey = (null != sortItems && 0 < sortItems.length) ? sortItems[0].getField() : (short) 0;
      String sortFieldName = generator.getFieldName(sortKey);
      
      boolean addDpgSnrsSubOrder = true;
      // With key 0 the field name is null and no dpgsnrs order is added. Key 2 is ordered by
      // doksnei instead of its mapped name. For any other key, such as 3, the order is grdbezc
      // followed by dpgsnrs to break ties.
      switch (sortKey)
      {
      case 0:
         addDpgSnrsSubOrder = false;
         break;
      case 2:
         sortFieldName = "doksnei";
         addDpgSnrsSubOrder = true;
         break;
         
      default:
         break;
      }
      generator.addOrderBy(sortFieldName);
      if (addDpgSnrsSubOrder)
      {
         generator.addOrderBy("dpgsnrs");
      }
      
      // The documents clause is appended before the search items' clause.
      generator.appendDocumentsClause(docKeys);
      generator.appendWhereClause(searchItems);

      String sql = generator.getSql();
      return fetchKeys(sql);
   }
   
   private SearchfilterData[] fetchKeys(String sqlCmd) throws ComoException
   {
      acc.compile(sqlCmd);
      acc.execute();
      
      ArrayList<SearchfilterData> arrList = new ArrayList<>();
      while (acc.fetch())
      {
         // Columns 0 to 2 follow the addField order set in getDocPageKeys_Internal.
         int docKey = acc.getLongValue(0);
         int kavKey = acc.getLongValue(1);
         short pageOffset = acc.getShortValue(2);
         
         SearchfilterData data = new SearchfilterData();
         data.setKey(docKey);
         data.setKavkey(kavKey);
         // Version is always 0, and key2 carries the dpgsnrs value of the row.
         data.setVersion(0);
         data.setKey2(pageOffset);
         arrList.add(data);
      }
      
      SearchfilterData[] result = new SearchfilterData[arrList.size()];
      arrList.toArray(result);
      return result;
   }
}
