/*
 * Builds page-selection SQL on top of AbstractFilterSQLStatement, with dpg as the base table and
 * the dok, kav, kvt, grd and ras tables reached through the join conditions in a static table
 * list. appendDocumentsClause limits rows to the given document and kav key pairs through a tuple
 * IN clause. getFieldName maps numeric field keys to column names for field lists and ORDER BY.
 */
package com.drasalor.lago.lfc.filter;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.extenders.DocPageSortItemDataExt;

class DocPageFilterSQLStatement extends AbstractFilterSQLStatement
{
   /**
    * Entry 0 is passed to the superclass as the base table, and getTableInfo returns the whole
    * list.
    */
   private static TableInfo[] tableInfo =
   {
         new TableInfo(null, "dpg", null, false, null),
         new TableInfo(null, "dok", "dokkeyi = dpgdokkeyi AND dokkavkeyi = dpgkavkeyi", false, null),
         new TableInfo(null, "dok", "dokkeyi = dpgdokkeyi AND dokkavkeyi = dpgkavkeyi", false, null),
         new TableInfo(null, "kav", "dpg.dpgkavkeyi = kav.kavkeyi", false, null),
         new TableInfo(null, "kvt", "kav.kavkvtkeyi = kvt.kvtkeyi", false, "kav"),
         new TableInfo(null, "grd", "dpg.dpggrdkeyi = grd.grdkeyi", true, null),
         new TableInfo(null, "ras", "dpg.dpgraskeyi = ras.raskeyi", true, "kav"),
   };

   DocPageFilterSQLStatement(boolean isOracle, String upperFunc)
   {
      super(isOracle, tableInfo[0], upperFunc);
   }

   @Override
   protected TableInfo[] getTableInfo()
   {
      return tableInfo;
   }

   public final void appendDocumentsClause(DokKeyObj[] dokKeys)
   {
      // A null array adds no restriction, so every document's pages are selectable.
      if (null != dokKeys)
      {
         InClauseCreator gen = new InClauseCreator(true, "(dpgdokkeyi,dpgkavkeyi)");
         for (int i = 0; i < dokKeys.length; i++)
         {
            // Each key is added as a (dokkeyi, dokkavkeyi) pair that matches the tuple
            // (dpgdokkeyi,dpgkavkeyi).
            gen.addkey(dokKeys[i].getDokkeyi(), dokKeys[i].getDokkavkeyi());
         }
         
         super.appendWhereClause(gen.getClause());
      }
   }
   
   String getFieldName(short fieldKey)
   {
      String fieldName;
      
      // Keys 2 and 5 to 9 take their names from DocPageSortItemDataExt. An unknown key is logged
      // and yields null, the same result as key 0, so callers cannot tell the two apart.
      switch (fieldKey)
      {
      case 1:
         fieldName = "kvtbezc";
         break;
      case 0:
         // Kein Sortierfeld
         fieldName = null;
         break;
      case 3:
         fieldName = "grdbezc";
         break;
      case 4:
         fieldName = "rasbezc";
         break;
      case 2:
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
         fieldName = DocPageSortItemDataExt.GetSortFieldName(fieldKey);
         break;
         
      default:
         String message = "Unknown field: " + fieldKey + " in " + this.getClass().getSimpleName();
         Logger.APPLICATION.log(message);
         fieldName = null;
         break;
      }
      return fieldName;
   }
}
